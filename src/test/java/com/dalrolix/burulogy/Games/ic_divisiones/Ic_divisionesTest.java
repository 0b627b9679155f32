/*
 * Tests level 2 of the long-division game. It starts the game router, checks that the router
 * launches Level2Divisor, and builds that level from the started intent without idling. It then
 * presses one wrong digit key, followed by the expected digit for each step until tvOtra appears.
 * Finally it checks the shown quotient, the counts and the panic result.
 */
package com.dalrolix.burulogy.Games.ic_divisiones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_divisionesTest {

    @Test
    public void aWholeDivisionIsWorkedDigitByDigitStoredAndReturned() {
        Intent start = Play.gameIntent(ic_divisiones.class, "Nivel 2");
        Activity router = Robolectric.buildActivity(ic_divisiones.class, start).setup().get();
        // The intent the router started is reused to build the level.
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(Level2Divisor.class.getName(), next.getComponent().getClassName());
        // Not idled: the level's clock re-posts itself with no delay until panico stops it.
        Level2Divisor level =
                Robolectric.buildActivity(Level2Divisor.class, next).create().start().resume().get();
        int[] keys = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4,
                R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        int digit = level.digitosResultado.get(0);
        // (digit + 1) % 10 always differs from the first expected digit, with 9 wrapping to 0, so
        // this press is the miss.
        level.findViewById(keys[(digit + 1) % 10]).performClick();
        int presses = 0;
        // Keys are pressed until tvOtra becomes visible, and each of these presses is counted.
        while (level.findViewById(R.id.tvOtra).getVisibility() != View.VISIBLE) {
            // Whole-part digits come from digitosResultado at indiceDigitoActual. Once
            // enFaseDecimal is set, the single digit resultadoDecimal is expected instead.
            digit = level.enFaseDecimal ? level.resultadoDecimal
                    : level.digitosResultado.get(level.indiceDigitoActual);
            level.findViewById(keys[digit]).performClick();
            presses++;
        }
        String quotient = ((TextView) level.findViewById(R.id.tvR1)).getText().toString();
        // An exact division shows the integer result alone; otherwise it shows the result, a comma
        // and the decimal digit. For example, 7 / 2 is shown as 3,5.
        assertEquals(level.numEntero % level.numQdivide == 0 ? "" + level.resultado
                : level.resultado + "," + level.resultadoDecimal, quotient);
        assertEquals(1, Play.rounds(0));
        // Each correct key press counts as one hit, so hits equal presses.
        assertEquals(presses, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(presses, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
