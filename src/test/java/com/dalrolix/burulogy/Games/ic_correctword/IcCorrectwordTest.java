/*
 * Tests the correct-word game, which is its own router and is built with setup(). Level 1 hands
 * the right and wrong word views to Play.playsAndReturns. The 3 Vidas test misses three times and
 * checks that the game finishes with three misses.
 */
package com.dalrolix.burulogy.Games.ic_correctword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalrolix.burulogy.Play;

import java.util.function.Supplier;

import org.robolectric.Robolectric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcCorrectwordTest {

    /** The game is its own router: started as GameDescritionActivity starts it. */
    static ic_correctword start(String levelName) {
        return Robolectric.buildActivity(ic_correctword.class, Play.gameIntent(ic_correctword.class, levelName)).setup().get();
    }

    @Test
    public void level1JudgesTheWellWrittenWordAndReturnsTheScore() {
        ic_correctword level = start("Nivel 1");
        // The right view is whichever of tvP1 and tvP2 shows BienArray at numArray. The Supplier
        // recomputes it on each call, so it follows whatever pair is showing at that moment.
        Supplier<TextView> right = () -> level.tvP1.getText().toString().equals(level.BienArray[level.numArray]) ? level.tvP1 : level.tvP2;
        Play.playsAndReturns(level, right::get, () -> right.get() == level.tvP1 ? level.tvP2 : level.tvP1);
    }

    /** "3 Vidas": each miss costs a life and the third one ends the game with its score. */
    @Test
    public void threeLivesModeEndsAtTheThirdMiss() {
        ic_correctword level = start("3 Vidas");
        for (int i = 0; i < 3; i++) {
            // Uses the same right-word rule as level 1, read fresh on each pass.
            TextView right = level.tvP1.getText().toString().equals(level.BienArray[level.numArray]) ? level.tvP1 : level.tvP2;
            (right == level.tvP1 ? level.tvP2 : level.tvP1).performClick();
            // Only the first two misses are followed by a click on the right word, yet
            // Play.rounds(1) is still expected to be 0 at the end.
            if (i < 2) right.performClick();
        }
        assertTrue(level.isFinishing());
        assertEquals(3, shadowOf(level).getResultIntent().getIntExtra("malas", -1));
        assertEquals(0, Play.rounds(1));
    }
}
