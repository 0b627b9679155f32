/*
 * Tests the cash machine game. After idling, the test reads the balance, amount and action the
 * level asks for. It opens the menu, touches the option for that action, and types the amount on
 * the keypad, first off by one and then exact. Other tests show that an over-long number is a miss
 * and that level 2 asks for the PIN first.
 */
package com.dalrolix.burulogy.Games.ic_elcajero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_elcajeroTest {

    /**
     * KEYS is indexed by digit, so KEYS[d] is the key for d.
     */
    static final int[] KEYS = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9};

    /** Types a number on the keypad and presses "Continuar". */
    static void type(Activity level, int number) {
        // Each decimal digit of the number maps to its key through c - '0'.
        for (char c : String.valueOf(number).toCharArray()) level.findViewById(KEYS[c - '0']).performClick();
        level.findViewById(R.id.bcontinuar).performClick();
    }

    /** The menu options answer to touch: actions 0..3 are bt2, bt3, bt5 and bt6. */
    static void touch(View option) {
        // A single ACTION_DOWN event at 0,0 is dispatched; no ACTION_UP follows.
        option.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void carriesOutTheAskedOperationAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_elcajero.class, "Nivel 1", Level1Activity.class);
        // Three seconds of looper time pass before sd, im and ac are read.
        Play.idle(3000);
        int saldo = level.sd, importe = level.im, accion = level.ac;
        level.findViewById(R.id.botonInicio).performClick();
        // ac indexes the four options in the order bt2, bt3, bt5, bt6.
        touch(level.findViewById(new int[]{R.id.bt2, R.id.bt3, R.id.bt5, R.id.bt6}[accion]));
        // An amount one too high is a miss.
        type(level, importe + 1);
        assertEquals(1, Play.rounds(0));
        type(level, importe);
        assertEquals(1, Play.rounds(1));
        // Action 2 adds the amount to the balance; any other action is expected to subtract it.
        assertEquals(accion == 2 ? saldo + importe : saldo - importe, level.sd);
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    /** More digits than an int holds are a wrong amount, not a crash. */
    @Test
    public void aLongNumberIsAMiss() {
        Level1Activity level = Play.level(ic_elcajero.class, "Nivel 1", Level1Activity.class);
        Play.idle(3000);
        level.findViewById(R.id.botonInicio).performClick();
        touch(level.findViewById(new int[]{R.id.bt2, R.id.bt3, R.id.bt5, R.id.bt6}[level.ac]));
        // A 1 followed by four b000 presses builds a number longer than an int can hold.
        level.findViewById(R.id.b1).performClick();
        for (int i = 0; i < 4; i++) level.findViewById(R.id.b000).performClick();
        level.findViewById(R.id.bcontinuar).performClick();
        assertEquals(1, Play.rounds(0));
    }

    @Test
    public void level2AsksForThePinFirst() {
        Level2Activity level = Play.level(ic_elcajero.class, "Nivel 2", Level2Activity.class);
        Play.idle(3000);
        level.findViewById(R.id.botonInicio).performClick();
        // A wrong PIN, then cancel, then the right PIN give one miss and one hit.
        type(level, level.pn + 1);
        level.findViewById(R.id.bcancelar).performClick();
        type(level, level.pn);
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        // Once the right PIN is entered, linearLeft is shown.
        assertEquals(View.VISIBLE, level.findViewById(R.id.linearLeft).getVisibility());
    }
}
