/*
 * Tests the chronological-order game, which is its own router, by building it directly. step()
 * maps a row to the button showing that step through positionArray. The first test taps the
 * earliest step and then an out-of-order one, and checks the scores returned on back. The second
 * test shows that three misses finish only the 3 Vidas mode.
 */
package com.dalrolix.burulogy.Games.ic_chronologicalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.dalrolix.burulogy.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_chronologicalorderTest {

    /** Starts the game as GameDescritionActivity does, but never idles the looper: its clock reposts itself at once. */
    private static ic_chronologicalorder start(String levelName) {
        return Robolectric.buildActivity(ic_chronologicalorder.class,
                Play.gameIntent(ic_chronologicalorder.class, levelName)).create().start().resume().get();
    }

    /** The button showing the step of the current set at that row (1 = earliest). */
    private static Button step(ic_chronologicalorder a, int row) {
        // positionArray maps a step's order to a button index, and row 1 maps to index 0.
        return a.buttons[a.positionArray[row - 1]];
    }

    @Test
    public void tapsTheEarliestStepThenOneOutOfOrderAndReturnsTheScore() {
        ic_chronologicalorder a = start("Nivel 1");
        // The earliest step's text comes from fila1 at numArray.
        assertEquals(a.fila1[a.numArray], step(a, 1).getText().toString());
        step(a, 1).performClick();
        // Row 3 is out of order when only row 1 has been tapped, so this tap is a miss.
        step(a, 3).performClick();
        assertEquals(1, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
        // Back ends the game and sets a result that carries buenas and malas.
        a.onBackPressed();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void threeMissesEndOnlyTheThreeLivesLevel() {
        ic_chronologicalorder normal = start("Nivel 1");
        // Tapping row 4 at the start is a miss; three of them in Nivel 1 do not finish the
        // activity.
        for (int i = 0; i < 3; i++) step(normal, 4).performClick();
        assertFalse(normal.isFinishing());

        ic_chronologicalorder lives = start("3 Vidas");
        for (int i = 0; i < 3; i++) step(lives, 4).performClick();
        assertTrue(lives.isFinishing());
        // The lives mode returns its three misses under malas.
        assertEquals(3, shadowOf(lives).getResultIntent().getIntExtra("malas", -1));
    }
}
