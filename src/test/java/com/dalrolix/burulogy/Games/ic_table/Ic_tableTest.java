/*
 * Plays the table levels. playFirstLetter reads the word and the letter buttons by reflection,
 * taps one letter outside the word and then the first letter, checks that it lands in the first
 * slot, and passes the result through the router. Level 2 must hide each letter at its labelled
 * table cell and ignore a tap after the last letter; the alternative activity must use a
 * LinearLayout on a phone and a RelativeLayout on a tablet.
 */
package com.dalrolix.burulogy.Games.ic_table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Ic_tableTest {

    /** Taps a letter that is not in the word, then the first letter of the word, and leaves. */
    void playFirstLetter(Activity a) {
        List<String> word = ReflectionHelpers.getField(a, "caracteres");
        TextView right = null, wrong = null;
        for (TextView b : (TextView[]) ReflectionHelpers.getField(a, "respuestasArray")) {
            if (b.getText().toString().equals(word.get(0))) right = b;
            // If several buttons qualify, right and wrong each keep the last one in the array.
            if (!word.contains(b.getText().toString())) wrong = b;
        }
        wrong.performClick();
        right.performClick();
        assertEquals(word.get(0), ((TextView) a.findViewById(R.id.textLetra0)).getText().toString());
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        a.findViewById(R.id.btPanico).performClick();
        // The level's result is passed to the router, whose own result must hold the same score.
        shadowOf(Play.router).receiveResult(Play.next, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(1, shadowOf(Play.router).getResultIntent().getIntExtra("buenas", -1));
        assertEquals(1, shadowOf(Play.router).getResultIntent().getIntExtra("malas", -1));
    }

    @Test
    public void level2HidesTheWordInTheTableAndJudgesTheLetters() {
        Level2Activity a = Play.level(ic_table.class, "Nivel 2", Level2Activity.class);
        for (int i = 0; i < a.caracteres.size(); i++) {
            String cell = a.textPosArray[i].getText().toString();
            // A label such as "C4" gives row 2 and column 3, so the letter sits at index 2 * 8 + 3
            // = 19 of the 8-wide table.
            int row = "ABCDEF".indexOf(cell.charAt(0)), col = cell.charAt(1) - '1';
            assertEquals(a.caracteres.get(i), a.posicionesTabla[row * 8 + col].getText().toString());
        }
        playFirstLetter(a);
    }

    @Test
    public void aTapJustAfterTheLastLetterIsIgnored() {
        Level2Activity a = Play.level(ic_table.class, "Nivel 2", Level2Activity.class);
        TextView[] buttons = ReflectionHelpers.getField(a, "respuestasArray");
        for (String letter : a.caracteres) {
            for (TextView b : buttons) {
                // Only visible buttons are tapped: the first one showing each letter, in word
                // order.
                if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(letter)) {
                    b.performClick();
                    break;
                }
            }
        }
        // One more tap goes to the first visible button after the word is complete, and no miss
        // must follow.
        for (TextView b : buttons) {
            if (b.getVisibility() == View.VISIBLE) {
                b.performClick();
                break;
            }
        }
        assertEquals(a.caracteres.size(), Play.rounds(1));
        assertEquals(0, Play.rounds(0));
    }

    @Test
    public void theAlternativeUsesItsPhoneLayout() {
        Level2Activity2_alternative a = Play.level(ic_table.class, "Nivel 2 alternativo", Level2Activity2_alternative.class);
        assertTrue(a.findViewById(R.id.primerLayout) instanceof LinearLayout);
        playFirstLetter(a);
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void onATabletTheAlternativePlacesItsTablesItself() {
        Level2Activity2_alternative a = Play.level(ic_table.class, "Nivel 2 alternativo", Level2Activity2_alternative.class);
        assertTrue(a.findViewById(R.id.primerLayout) instanceof RelativeLayout);
        playFirstLetter(a);
    }
}
