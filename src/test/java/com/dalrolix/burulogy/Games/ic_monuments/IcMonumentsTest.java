/*
 * Tests the monuments quiz. Each level shows a subset of six answer buttons; respuestas lists the
 * buttons still in the layout with the right place first. Nivel 1 shows two answers, Nivel 2 four
 * and Nivel 3 six. Nivel 1 is played right then wrong and returns its score. At Nivel 2 the right
 * answer, reached only after three misses, scores nothing.
 */
package com.dalrolix.burulogy.Games.ic_monuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IcMonumentsTest {

    /** The answer buttons left in the layout, the one with the right place first. */
    static List<Button> respuestas(Level3Activity a) {
        // Pregunta 1 asks for the country of monument numAleatorio; any other value asks for its
        // city.
        String correcta = a.Pregunta == 1 ? a.paisesArray[a.numAleatorio] : a.ciudadesArray[a.numAleatorio];
        List<Button> shown = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // A button with no parent has been removed from the layout. The right button is
            // inserted at 0 and the others are appended, so its position ends up first.
            if (a.TextArray[i].getParent() != null) shown.add(a.TextArray[i].getText().equals(correcta) ? 0 : shown.size(), a.TextArray[i]);
        }
        // Fails if no shown button holds the right place.
        assertEquals(correcta, shown.get(0).getText());
        return shown;
    }

    @Test
    public void nivel1ShowsTwoAnswersJudgesAndReturnsScores() {
        Level1Activity a = Play.level(ic_monuments.class, "Nivel 1", Level1Activity.class);
        assertEquals(2, respuestas(a).size());
        respuestas(a).get(0).performClick();
        assertEquals(1, Play.rounds(1));
        // The looper is idled between rounds, so the buttons are read afresh from the next
        // question.
        Play.idle(400);
        respuestas(a).get(1).performClick();
        assertEquals(1, Play.rounds(0));
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void nivel2ShowsFourAnswersNivel3SixAndAnAnswerFoundByEliminationScoresNothing() {
        Level3Activity n3 = Play.level(ic_monuments.class, "Nivel 3", Level3Activity.class);
        assertEquals(6, respuestas(n3).size());
        Level2Activity a = Play.level(ic_monuments.class, "Nivel 2", Level2Activity.class);
        List<Button> shown = respuestas(a);
        assertEquals(4, shown.size());
        // At Nivel 2, TextArray[5] is one of the removed buttons.
        assertNull(a.TextArray[5].getParent());
        // The buttons are tapped from last to first, so the three wrong ones come before the right
        // one. That gives three misses and no right round.
        for (int i = 3; i >= 0; i--) shown.get(i).performClick();
        assertEquals(3, Play.rounds(0));
        assertEquals(0, Play.rounds(1));
    }
}
