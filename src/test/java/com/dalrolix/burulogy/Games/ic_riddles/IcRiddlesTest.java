/*
 * Plays riddles level 2 through Play.playsAndReturns, with option picking the right answer or a
 * wrong one among the four options.
 */
package com.dalrolix.burulogy.Games.ic_riddles;

import android.widget.TextView;

import com.dalrolix.burulogy.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcRiddlesTest {

    @Test
    public void level2JudgesAnswersAndReturnsTheScore() {
        Level2Activity level = Play.level(ic_riddles.class, "Nivel 2", Level2Activity.class);
        Play.playsAndReturns(level, () -> option(level, true), () -> option(level, false));
    }

    /** The option showing the right answer, or one that does not. */
    public static TextView option(Level2Activity level, boolean right) {
        for (TextView tv : new TextView[]{level.tvP1, level.tvP2, level.tvP3, level.tvP4}) {
            // An option is right when its text equals BienArray[numArray]; the first option on the
            // wanted side is returned, and null if there is none.
            if (tv.getText().toString().equals(level.BienArray[level.numArray]) == right) return tv;
        }
        return null;
    }
}
