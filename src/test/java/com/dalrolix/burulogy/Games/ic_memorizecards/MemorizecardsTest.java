/*
 * Checks the ic_memorizecards levels, where cards lie face down in slot layouts and the player
 * turns over two at a time. Helpers reach each card's faces through view children by index and
 * read a card's label to find matching pairs. The tests cover a miss and a hit returned through
 * the router, back during the face-up preview for each level, three misses ending 3 Vidas, and the
 * game class each remaining level name opens.
 */
package com.dalrolix.burulogy.Games.ic_memorizecards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemorizecardsTest {

    /** The card in a slot: a G8FlipView holding the back face (label) and the front face. */
    static ViewGroup card(Activity a, int slot) {
        // Each slot layout holds its card as its first child.
        return (ViewGroup) ((ViewGroup) a.findViewById(slot)).getChildAt(0);
    }

    static String label(Activity a, int slot) {
        // The label is child 1 of the card's back face, child 0; two cards make a pair when their
        // labels are equal.
        return ((TextView) ((ViewGroup) card(a, slot).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** Taps the face-down cards of two slots, as the player turns them over. */
    static void pair(Activity a, int first, int second) {
        // Child 1 of the card is the face that takes the player's tap.
        card(a, first).getChildAt(1).performClick();
        card(a, second).getChildAt(1).performClick();
    }

    @Test
    public void twoPairsJudgesAPairAndReturnsThroughTheRouter() {
        Activity router = Robolectric.buildActivity(ic_memorizecards.class, Play.gameIntent(ic_memorizecards.class, "2 Parejas (Normal)")).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        // 2 Parejas (Normal) must open the four-card game.
        assertEquals(ic_memorizecards_4.class.getName(), next.getComponent().getClassName());
        ic_memorizecards_4 game = Robolectric.buildActivity(ic_memorizecards_4.class, next).setup().get();

        // Its four cards lie in slots 3 to 6; the first card matches one of the other three.
        int[] slots = {R.id.linearlayout3, R.id.linearlayout4, R.id.linearlayout5, R.id.linearlayout6};
        // same is the first later slot whose label equals slot 0's and other the first whose label
        // differs; if none exists, the index runs past the array and the test fails.
        int same = 1, other = 1;
        while (!label(game, slots[same]).equals(label(game, slots[0]))) same++;
        while (label(game, slots[other]).equals(label(game, slots[0]))) other++;
        // An unmatched pair is one miss, then the matching pair is one hit.
        pair(game, slots[0], slots[other]);
        assertEquals(1, Play.rounds(0));
        pair(game, slots[0], slots[same]);
        assertEquals(1, Play.rounds(1));

        game.onBackPressed();
        // The game's result is handed back to the router, which must set the same counts and
        // finish.
        shadowOf(router).receiveResult(next, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        Intent result = shadowOf(router).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
        assertTrue(router.isFinishing());
    }

    /** Back during the face-up preview, and the stop that follows, leave no clock start behind. */
    @Test
    public void backDuringThePreviewLeavesNoClockToStart() throws ClassNotFoundException {
        for (String name : new String[]{"2 Parejas (Normal)", "3 Parejas (Normal)", "4 Parejas (Normal)", "Normal"}) {
            Activity router = Robolectric.buildActivity(ic_memorizecards.class, Play.gameIntent(ic_memorizecards.class, name)).setup().get();
            Intent next = shadowOf(router).getNextStartedActivity();
            // The game class is read from the intent the router started.
            ActivityController<? extends Activity> game = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            game.get().onBackPressed();
            game.pause().stop();
            // The preview's flips run out, but a clock started after the stop would repost itself forever.
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Runs scheduled tasks until the queue is empty, a next task time of zero; the cap of
            // 1000 keeps a clock that reposts itself from looping the test forever.
            for (int task = 0; task < 1000 && !Duration.ZERO.equals(looper.getNextScheduledTaskTime()); task++) looper.runOneTask();
            // The level name is the failure message, so a leftover task shows which game left it.
            assertEquals(name, Duration.ZERO, looper.getNextScheduledTaskTime());
        }
    }

    @Test
    public void threeLivesEndTheGameAtTheThirdMiss() {
        // 3 Vidas opens ic_memorizecards_menu, whose cards start in slot 1.
        ic_memorizecards_menu game = Play.level(ic_memorizecards.class, "3 Vidas", ic_memorizecards_menu.class);
        int[] slots = {R.id.linearlayout1, R.id.linearlayout2, R.id.linearlayout3, R.id.linearlayout4};
        int other = 1;
        while (label(game, slots[other]).equals(label(game, slots[0]))) other++;
        for (int miss = 1; miss <= 3; miss++) {
            // The game must still be running before each of the three misses.
            assertFalse(game.isFinishing());
            pair(game, slots[0], slots[other]);
        }
        assertTrue(game.isFinishing());
        assertEquals(3, shadowOf(game).getResultIntent().getIntExtra("malas", -1));
    }

    @Test
    public void everyOtherLevelNameOpensItsCardGame() {
        String[] names = {"2 Parejas (Lento)", "3 Parejas (Normal)", "3 Parejas (Lento)", "4 Parejas (Normal)", "4 Parejas (Lento)", "Normal"};
        List<Class<? extends Activity>> games = List.of(ic_memorizecards_4.class, ic_memorizecards_6.class, ic_memorizecards_6.class,
                ic_memorizecards_8.class, ic_memorizecards_8.class, ic_memorizecards_menu.class);
        for (int i = 0; i < names.length; i++) {
            // Each name must open its listed class, and the card in slot 3 must have its two
            // faces.
            assertEquals(names[i], 2, card(Play.level(ic_memorizecards.class, names[i], games.get(i)), R.id.linearlayout3).getChildCount());
        }
    }
}
