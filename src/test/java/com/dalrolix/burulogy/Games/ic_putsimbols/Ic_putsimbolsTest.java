/*
 * Plays the put-the-sign levels through the Play helpers: level 1 takes one miss and one hit and
 * must return that score on leaving, and level 4's operation text is parsed to check that only the
 * level's signo makes it true.
 */
package com.dalrolix.burulogy.Games.ic_putsimbols;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_putsimbolsTest {

    /** The sign that does not make "a ? b = c" true is a miss, the one that does a hit. */
    @Test
    public void level1JudgesThePlacedSignAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_putsimbols.class, "Nivel 1", Level1Activity.class);
        assertEquals(2, level.opciones.length);
        // With two options signo is 0 or 1, so 1 - signo is the other one: for signo 1, option 0
        // (the miss) is tapped first.
        level.opciones[1 - level.signo].performClick();
        level.opciones[level.signo].performClick();
        assertEquals(level.a + " " + Level1Activity.SIGNOS[level.signo] + " " + level.b + " = " + level.resultado,
                level.tvOperacion.getText().toString());
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    /** With all four signs, every operation shown is made true by exactly one of them: the right one. */
    @Test
    public void level4OperationsHaveOneTrueSign() {
        Level4Activity level = Play.level(ic_putsimbols.class, "Nivel 4", Level4Activity.class);
        assertEquals(4, level.opciones.length);
        for (int n = 0; n < 50; n++) {
            String[] t = level.tvOperacion.getText().toString().split(" ");
            int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]), c = Integer.parseInt(t[4]);
            // Division counts only when exact, and MIN_VALUE otherwise fills the slot; for "6 ? 3
            // = 2" the values are 9, 3, 18 and 2, so only index 3 matches.
            int[] values = {a + b, a - b, a * b, a % b == 0 ? a / b : Integer.MIN_VALUE};
            int trueSign = -1, count = 0;
            for (int s = 0; s < 4; s++) {
                if (values[s] == c) {
                    trueSign = s;
                    count++;
                }
            }
            assertEquals(1, count);
            assertEquals(level.signo, trueSign);
            // Loads a new operation, so the loop checks 50 of them.
            level.cargaPrograma();
        }
    }
}
