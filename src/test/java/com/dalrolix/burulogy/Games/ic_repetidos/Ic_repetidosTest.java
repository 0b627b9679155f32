/*
 * Plays the repeated-numbers levels. The router must open nothing when rebuilt from saved state
 * and must finish when its level is cancelled; levels 1 and 4 are each memorized, left 7 s, then
 * answered with one new and one repeated number.
 */
package com.dalrolix.burulogy.Games.ic_repetidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Ic_repetidosTest {

    /** The number views in the grid, each inside its own cell. */
    static List<TextView> shown(Activity a) {
        GridLayout grid = a.findViewById(R.id.gridLayout);
        List<TextView> cells = new ArrayList<>();
        // Each grid child is a cell ViewGroup whose first child is the number TextView; any other
        // layout would fail the casts.
        for (int i = 0; i < grid.getChildCount(); i++) cells.add((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0));
        return cells;
    }

    /** The router opens no second level when rebuilt from saved state, and closes when a level ends without a result. */
    @Test
    public void theRouterOpensOneLevelAndClosesOnACancelledOne() {
        // A non-null Bundle makes create see saved state, as after a recreation.
        Activity rebuilt = Robolectric.buildActivity(ic_repetidos.class, Play.gameIntent(ic_repetidos.class, "Nivel 1")).create(new Bundle()).get();
        assertNull(shadowOf(rebuilt).getNextStartedActivity());
        Play.level(ic_repetidos.class, "Nivel 1", Level1Activity.class);
        // Hands the router a cancelled result with no data, as if the level ended without one.
        shadowOf(Play.router).receiveResult(Play.next, Activity.RESULT_CANCELED, null);
        assertTrue(Play.router.isFinishing());
    }

    @Test
    public void tapsARepeatedAndANewNumberAfterTheSevenSeconds() {
        // sizes, classes and names are read in step by l: level 1 shows 4 numbers, level 4 shows
        // 6.
        int[] sizes = {4, 6};
        Class<?>[] classes = {Level1Activity.class, Level4Activity.class};
        String[] names = {"Nivel 1", "Nivel 4"};
        for (int l = 0; l < 2; l++) {
            Activity a = Play.level(ic_repetidos.class, names[l], (Class<? extends Activity>) classes[l]);
            List<String> memorized = new ArrayList<>();
            for (TextView t : shown(a)) memorized.add(t.getText().toString());
            assertEquals(sizes[l], memorized.size());
            // A pause without a stop, as under a system dialog, leaves the game running.
            Play.controller.pause().resume();
            Play.idle(7000);
            assertEquals("Toca los repetidos", ((TextView) a.findViewById(R.id.instructionText)).getText().toString());
            TextView right = null, wrong = null;
            for (TextView t : shown(a)) {
                // A number seen before the 7 s is a repeat and the right tap; the last new one
                // found becomes the wrong tap.
                if (memorized.contains(t.getText().toString())) right = t; else wrong = t;
            }
            wrong.performClick();
            right.performClick();
            // The counts reach l + 1 because rounds from level 1 remain when level 4 is played,
            // while each level's result holds only its own 1 and 1.
            assertEquals(l + 1, Play.rounds(0));
            assertEquals(l + 1, Play.rounds(1));
            a.findViewById(R.id.btPanico).performClick();
            assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("buenas", -1));
            assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("malas", -1));
        }
    }
}
