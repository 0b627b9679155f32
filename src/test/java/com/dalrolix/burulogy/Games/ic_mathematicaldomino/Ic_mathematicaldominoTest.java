/*
 * Checks ic_mathematicaldomino, where answer dominoes are placed on blanks covering board
 * dominoes. select taps an answer and finds a still-visible blank whose board tile shares that
 * answer's background, for a right placement, or does not share it, for a wrong one. Nivel 2
 * checks a miss and a hit with the btPanico result; Nivel 1 must show textFinal after three right
 * placements.
 */
package com.dalrolix.burulogy.Games.ic_mathematicaldomino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_mathematicaldominoTest {
    /** Upper tile of each board domino and the blank covering it. */
    static final int[][] BOARD = {{R.id.botonA, R.id.botonABlanco}, {R.id.botonC, R.id.botonCBlanco},
            {R.id.botonE, R.id.botonEBlanco}, {R.id.botonG, R.id.botonGBlanco}};

    /** As Play.level, but not idled: the level's clock re-posts itself with no delay. */
    static <T extends Activity> T level(String name, Class<T> expected) {
        Intent start = Play.gameIntent(ic_mathematicaldomino.class, name);
        // The router is set up and the level is read from the intent it started; the level itself
        // is never made visible.
        Activity router = Robolectric.buildActivity(ic_mathematicaldomino.class, start).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).create().start().resume().get();
    }

    /** Selects an answer domino and returns the blank of the board domino it belongs to. */
    static View select(Activity level, int answer, boolean right) {
        level.findViewById(answer).performClick();
        for (int[] place : BOARD) {
            View blank = level.findViewById(place[1]);
            // A match is the very same background Drawable object, compared with ==, not
            // equal-looking images.
            boolean same = level.findViewById(place[0]).getBackground()
                    == level.findViewById(answer).getBackground();
            // The VISIBLE check skips blanks already filled, so the first open place of the wanted
            // kind is returned.
            if (same == right && blank.getVisibility() == View.VISIBLE) return blank;
        }
        // No open place of the wanted kind fails the test.
        throw new AssertionError();
    }

    @Test
    public void aWrongThenTheRightPlaceAreStoredAndReturned() {
        G26MainActivity level = level("Nivel 2", G26MainActivity.class);
        // Tapping the returned blank places the selected answer there: first a wrong place, then
        // the right one.
        select(level, R.id.respuestaA, false).performClick();
        select(level, R.id.respuestaA, true).performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void levelOneIsDoneWithThreeDominoes() {
        G26MainActivity3f level = level("Nivel 1", G26MainActivity3f.class);
        // Nivel 1 uses G26MainActivity3f with three answers, each placed where it belongs.
        for (int answer : new int[]{R.id.respuestaA, R.id.respuestaC, R.id.respuestaE}) {
            select(level, answer, true).performClick();
        }
        assertEquals(View.VISIBLE, level.findViewById(R.id.textFinal).getVisibility());
        assertEquals(3, Play.rounds(1));
    }
}
