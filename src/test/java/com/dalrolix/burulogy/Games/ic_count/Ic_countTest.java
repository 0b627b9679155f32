/*
 * Tests the running-total game. begin() presses the start button and computes the first total from
 * the number shown before the press and the signed number shown after it. answer() picks, among
 * three answers, the one showing the total or one that does not. The tests answer wrong and then
 * right in level 2, keep the running total over six rounds in level 4, and answer once in level 6.
 */
package com.dalrolix.burulogy.Games.ic_count;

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
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_countTest {

    static String text(Activity level, int id) {
        // Text is trimmed, so padded answers still compare equal to the plain number.
        return ((TextView) level.findViewById(id)).getText().toString().trim();
    }

    /** The answer showing the running total (right), or another one. */
    static View answer(Activity level, int total, boolean right) {
        for (int id : new int[]{R.id.res1, R.id.res2, R.id.res3}) {
            // When right is true this returns the first answer equal to the total; when false, the
            // first answer that differs.
            if (text(level, id).equals("" + total) == right) return level.findViewById(id);
        }
        throw new AssertionError(total);
    }

    /** Starts the level and returns the first total: the shown number plus or minus the next one. */
    static int begin(Activity level) {
        // The number shown before start is the starting total. After start, numero and signo show
        // the first step.
        int total = Integer.parseInt(text(level, R.id.numero));
        level.findViewById(R.id.botonEmpezar).performClick();
        int n = Integer.parseInt(text(level, R.id.numero));
        // For example, 5 shown at first, then - and 3 after start, gives a total of 2.
        return text(level, R.id.signo).equals("+") ? total + n : total - n;
    }

    @Test
    public void aWrongThenTheRightTotalAreStoredAndReturned() {
        Level2Activity level = Play.level(ic_count.class, "Nivel 2", Level2Activity.class);
        int total = begin(level);
        answer(level, total, false).performClick();
        answer(level, total, true).performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void levelsFourAndSixKeepTheRunningTotal() {
        Activity four = Play.level(ic_count.class, "Nivel 4", Level4Activity.class);
        int total = begin(four);
        for (int i = 0; i < 6; i++) {
            answer(four, total, true).performClick();
            // After each right answer, the next number and sign shown are folded into the total.
            int n = Integer.parseInt(text(four, R.id.numero));
            total = text(four, R.id.signo).equals("+") ? total + n : total - n;
        }
        // Panic on level 4 ends it before level 6 is started.
        four.findViewById(R.id.btPanico).performClick();
        Activity six = Play.level(ic_count.class, "Nivel 6", Level6Activity.class);
        answer(six, begin(six), true).performClick();
        six.findViewById(R.id.btPanico).performClick();
        // Six hits in level 4 plus one hit in level 6 make seven.
        assertEquals(7, Play.rounds(1));
    }
}
