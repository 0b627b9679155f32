/*
 * Plays level 1 of ic_tocapalabra through Play.playsAndReturns, passing one supplier for the right
 * option and one for a wrong option.
 */
package com.dalrolix.burulogy.Games.ic_tocapalabra;


import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcTocapalabraTest {

    @Test
    public void level1JudgesAnswersAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_tocapalabra.class, "Nivel 1", Level1Activity.class);
        int[] ids = {R.id.tvP1, R.id.tvP2, R.id.tvP3, R.id.tvP4};
        java.util.function.IntSupplier right = () -> {
            String asked = ((TextView) level.findViewById(R.id.tvPa)).getText().toString();
            // Scans the four options for the text shown in tvPa. The loop stops only on a match;
            // if nothing matches, ids[4] throws ArrayIndexOutOfBoundsException.
            for (int i = 0; ; i++) {
                if (((TextView) level.findViewById(ids[i])).getText().toString().equals(asked)) return i;
            }
        };
        // The wrong option is the one after the right one, wrapping with % 4, so a right index of
        // 3 gives option 0.
        Play.playsAndReturns(level, () -> level.findViewById(ids[right.getAsInt()]),
                () -> level.findViewById(ids[(right.getAsInt() + 1) % 4]));
    }
}
