/*
 * Drives the ic_euskadi quiz levels under Robolectric. Each test opens a level through Play.level,
 * collects the visible answer buttons with respuestas, taps them, then checks the stored rounds
 * and the buenas/malas extras of the result intent. Play.rounds(1) counts hits and Play.rounds(0)
 * misses, as the matching extras show.
 */
package com.dalrolix.burulogy.Games.ic_euskadi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IcEuskadiTest {

    /** The shown answer buttons, the one with the right answer first. */
    static List<Button> respuestas(Activity a, String correcta) {
        List<Button> shown = new ArrayList<>();
        // Six answer ids are checked, but a level counts only the buttons it has made visible;
        // INVISIBLE and GONE ones are skipped.
        for (int id : new int[]{R.id.text_res1, R.id.text_res2, R.id.text_res3, R.id.text_res4, R.id.text_res5, R.id.text_res6}) {
            Button b = a.findViewById(id);
            // The right answer is inserted at index 0 and any other answer is appended at the end,
            // so visible texts B, A (right), C give [A, B, C].
            if (b.getVisibility() == View.VISIBLE) shown.add(b.getText().equals(correcta) ? 0 : shown.size(), b);
        }
        return shown;
    }

    @Test
    public void nivel3ShowsSixAnswersJudgesAndReturnsScores() {
        Level3Activity a = Play.level(ic_euskadi.class, "Nivel 3", Level3Activity.class);
        // The right answer is the erespuesta1 entry at the level's random index numAleatorio.
        List<Button> shown = respuestas(a, a.erespuesta1[a.numAleatorio]);
        assertEquals(6, shown.size());
        assertEquals(a.erespuesta1[a.numAleatorio], shown.get(0).getText());
        // Index 5 is always a wrong answer, because index 0 holds the right one; this is one miss,
        // then one hit.
        shown.get(5).performClick();
        shown.get(0).performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        // After the right answer, linear2 is shown, and Continuar must bring back linear1 for the
        // next question.
        assertEquals(View.VISIBLE, a.linear2.getVisibility());
        a.botonContinuar.performClick();
        assertEquals(View.VISIBLE, a.linear1.getVisibility());
        // btPanico ends the level, and its result intent carries the one hit and one miss.
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void levelsShowTwoFourAndSixAnswersAndNivel3ScoresNoAnswerFoundByElimination() {
        Level1Activity n1 = Play.level(ic_euskadi.class, "Nivel 1", Level1Activity.class);
        assertEquals(2, respuestas(n1, n1.erespuesta1[n1.numAleatorio]).size());
        Level2Activity n2 = Play.level(ic_euskadi.class, "Nivel 2", Level2Activity.class);
        assertEquals(4, respuestas(n2, n2.erespuesta1[n2.numAleatorio]).size());
        Level3Activity n3 = Play.level(ic_euskadi.class, "Nivel 3", Level3Activity.class);
        List<Button> shown = respuestas(n3, n3.erespuesta1[n3.numAleatorio]);
        // Taps indexes 5 down to 1, all wrong, then 0. The right answer, found only after every
        // other one, stores no hit and no further miss.
        for (int i = 5; i >= 0; i--) shown.get(i).performClick();
        assertEquals(5, Play.rounds(0));
        assertEquals(0, Play.rounds(1));
    }
}
