package com.dalrolix.burulogy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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

    /** Starts the router with that level name, checks that it opens the expected class, and starts that class. */
    public static <T extends Activity> T level(Class<? extends Activity> router, String levelName, Class<T> expected) {
        Activity started = Robolectric.buildActivity(router, gameIntent(router, levelName)).setup().get();
        Intent next = shadowOf(started).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the main looper's delayed tasks (game timers) for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Rounds stored in the local SQLite database. */
    public static int rounds() {
        return (int) ((Aplicacion) RuntimeEnvironment.getApplication()).roundRepository.SelectRoundsCount();
    }

    /** Hits (1) or misses (0) stored among the rounds. */
    public static int rounds(int hit) {
        return Screens.local("SELECT COUNT(*) FROM Round WHERE Hit = ?", hit);
    }
}
