/*
 * Tests the same-or-different strings game through Play.level. right() compares the two shown
 * strings and returns the button to press: tvres1 when they are equal and tvres2 when they differ.
 * Level 1 takes a hit and then a miss and returns one of each through the router. Levels 1 and 2
 * are checked to show 6 and 12 characters.
 */
package com.dalrolix.burulogy.Games.ic_comparados;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_comparadosTest {

    /** "Iguales" is right when the two shown strings are the same, "Distintas" otherwise. */
    static int right(Activity level) {
        String s1 = ((TextView) level.findViewById(R.id.tvs1)).getText().toString();
        String s2 = ((TextView) level.findViewById(R.id.tvs2)).getText().toString();
        return s1.equals(s2) ? R.id.tvres1 : R.id.tvres2;
    }

    @Test
    public void judgesSameOrDifferentAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_comparados.class, "Nivel 1", Level1Activity.class);
        assertEquals(6, level.tvs1.getText().length());
        level.findViewById(right(level)).performClick();
        assertEquals(1, Play.rounds(1));
        // right() is read again after Play.idle(500), on the pair shown at that point.
        Play.idle(500);
        // Pressing the button opposite to the right one is the miss.
        level.findViewById(right(level) == R.id.tvres1 ? R.id.tvres2 : R.id.tvres1).performClick();
        assertEquals(1, Play.rounds(0));
        // Back ends the level, and its result is then passed to the router under request
        // Play.next.
        level.onBackPressed();
        shadowOf(Play.router).receiveResult(Play.next, Activity.RESULT_OK, shadowOf(level).getResultIntent());
        Intent result = shadowOf(Play.router).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void level2ComparesTwelveCharacters() {
        Level2Activity level = Play.level(ic_comparados.class, "Nivel 2", Level2Activity.class);
        assertEquals(12, level.tvs1.getText().length());
        level.findViewById(right(level)).performClick();
        assertEquals(1, Play.rounds(1));
    }
}
