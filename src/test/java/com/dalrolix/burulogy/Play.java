package com.dalrolix.burulogy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Supplier;

/** Starts a game as GameDescritionActivity does and follows it to the level that its router opens. */
public final class Play {

    private Play() {
    }

    /** The extras GameDescritionActivity hands to a game: Game and Level as Gson JSON. */
    public static Intent gameIntent(Class<? extends Activity> router, String levelName) {
        String folder = router.getPackage().getName().substring(router.getPackage().getName().lastIndexOf('.') + 1);
        Game game = new Game();
        game.SetidGame(1);
        game.SetName(folder);
        game.SetGamePhoto(folder);
        Level level = new Level();
        level.SetidLevel(7);
        level.SetidGame(1);
        level.SetLevelName(levelName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), router);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        return intent;
    }

    /** The router, the intent it started and the level's controller, of the last {@link #level} call. */
    public static Activity router;
    public static Intent next;
    public static ActivityController<? extends Activity> controller;

    /** Starts the router with that level name, checks that it opens the expected class, and starts that class. */
    public static <T extends Activity> T level(Class<? extends Activity> routerClass, String levelName, Class<T> expected) {
        return level(gameIntent(routerClass, levelName), expected);
    }

    /**
     * Starts the router that the intent names, checks that it opens the expected class, and starts that class.
     * The games' clock (customHandler) reposts itself with no delay, so it is stopped before the looper idles.
     */
    public static <T extends Activity> T level(Intent routerIntent, Class<T> expected) {
        router = Screens.open(routerIntent);
        next = shadowOf(router).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> level = Robolectric.buildActivity(expected, next).create().start().postCreate(null).resume();
        controller = level;
        for (Class<?> c = expected; c != Activity.class; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field clock = c.getDeclaredField("customHandler");
                clock.setAccessible(true);
                ((android.os.Handler) clock.get(level.get())).removeCallbacksAndMessages(null);
            } catch (ReflectiveOperationException noClockHere) {
                continue;
            }
            break;
        }
        return level.visible().get();
    }

    /** Taps the right option, then, in the next round, a wrong one, then Salir: one hit and one miss stored and returned. */
    public static void playsAndReturns(Activity level, Supplier<View> right, Supplier<View> wrong) {
        right.get().performClick();
        idle(400);
        wrong.get().performClick();
        assertEquals(1, rounds(0));
        assertEquals(1, rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
        assertEquals(7, new Gson().fromJson(result.getStringExtra("Level"), Level.class).GetidLevel());
    }

    /** Runs the main looper's delayed tasks (game timers) for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Rounds stored in the local SQLite database. */
    public static int rounds() {
        return ((Aplicacion) RuntimeEnvironment.getApplication()).roundRepository.SelectRoundsCount();
    }

    /** Hits (1) or misses (0) stored among the rounds. */
    public static int rounds(int hit) {
        return Screens.local("SELECT COUNT(*) FROM Round WHERE Hit = ?", hit);
    }
}
