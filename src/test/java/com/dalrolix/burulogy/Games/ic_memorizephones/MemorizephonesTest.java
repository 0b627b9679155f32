/*
 * Tests the memorise-phone-numbers game. The game's clock is driven by hand, one second at a time,
 * since it reposts itself and idling never ends. Nivel 1 is played for one miss and one right
 * answer, and the counts are returned through the router. A second test compares the four offered
 * numbers with the shown one: exactly one must match. At Nivel 1 each other number may differ in
 * up to four of nine characters, and at Nivel 2 in exactly two.
 */
package com.dalrolix.burulogy.Games.ic_memorizephones;

import static com.dalrolix.burulogy.Games.ic_memorizenumbers.MemorizenumbersTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MemorizephonesTest {

    /**
     * The four answer views; tposicion in the level is the 1-based position of the right one.
     */
    static final int[] OPTIONS = {R.id.tvr1, R.id.tvr2, R.id.tvr3, R.id.tvr4};

    /** Runs the game clock, which reposts itself at once, one second at a time, task by task. */
    static void seconds(int n) {
        for (int s = 0; s < n; s++) {
            // Moving the clock one second makes the clock's delayed post due. Then at most three
            // queued tasks run, one at a time, instead of idling the looper.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void nivel1JudgesTheChosenNumberAndReturnsThroughTheRouter() {
        Activity router = Robolectric.buildActivity(ic_memorizephones.class, Play.gameIntent(ic_memorizephones.class, "Nivel 1")).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(G15MainActivity.class.getName(), next.getComponent().getClassName());
        G15MainActivity game = Robolectric.buildActivity(G15MainActivity.class, next).create().start().resume().get();
        // Six seconds of game time pass before any answer is tapped.
        seconds(6);
        // tposicion % 4 gives an index other than the right one, tposicion - 1. For example,
        // tposicion 4 gives index 0 and tposicion 1 gives index 1, so this tap is a miss.
        game.findViewById(OPTIONS[game.tposicion % 4]).performClick();
        assertEquals(1, Play.rounds(0));
        game.findViewById(OPTIONS[game.tposicion - 1]).performClick();
        assertEquals(1, Play.rounds(1));
        // The chosen number takes no second tap before the next round.
        assertFalse(game.findViewById(OPTIONS[game.tposicion - 1]).isEnabled());

        // Here the level is left with the back key rather than btPanico, and it must still leave a
        // result for the router.
        game.onBackPressed();
        shadowOf(router).receiveResult(next, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        Intent result = shadowOf(router).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
        assertTrue(router.isFinishing());
    }

    @Test
    public void wrongNumbersDifferInUpToFourDigitsAtNivel1AndInTwoAtNivel2() {
        // Both levels are started before the clock runs, so the shared main looper ticks both of
        // them through the same six seconds.
        Activity[] games = {start(ic_memorizephones.class, "Nivel 1", G15MainActivity.class),
                start(ic_memorizephones.class, "Nivel 2", G15MainActivity2num.class)};
        seconds(6);
        for (int level = 0; level < 2; level++) {
            String shown = ((TextView) games[level].findViewById(R.id.tvop)).getText().toString();
            int right = 0;
            for (int id : OPTIONS) {
                String option = ((TextView) games[level].findViewById(id)).getText().toString();
                int differ = 0;
                // Character-by-character comparison of the first nine characters, so every option
                // and the shown number must have at least nine.
                for (int i = 0; i < 9; i++) if (option.charAt(i) != shown.charAt(i)) differ++;
                if (differ == 0) right++;
                else assertTrue(option + " / " + shown, level == 0 ? differ <= 4 : differ == 2);
            }
            // Exactly one option equals the shown number.
            assertEquals(1, right);
        }
    }
}
