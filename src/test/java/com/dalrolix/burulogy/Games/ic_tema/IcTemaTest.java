/*
 * Drives the ic_tema levels under Robolectric and picks word buttons from the activity's own
 * fields, so each tap is known to be right or wrong. Level 1 is checked from the first tap through
 * to the result Intent. Level 2 is checked only for how many words it shows and for the tally
 * after every shown word is tapped.
 */
package com.dalrolix.burulogy.Games.ic_tema;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcTemaTest {

    /**
     * Counts the botones entries that are VISIBLE, which gives the number of words the level
     * shows. Hidden buttons in the layout are not counted.
     */
    static int visibles(Level1Activity a) {
        int n = 0;
        for (TextView b : a.botones) if (b.getVisibility() == View.VISIBLE) n++;
        return n;
    }

    @Test
    public void nivel1ShowsOneRightAndOneWrongWordJudgesAndReturnsScores() {
        Level1Activity a = Play.level(ic_tema.class, "Nivel 1", Level1Activity.class);
        assertEquals(2, visibles(a));
        // PreguntaOrden.get(0) indexes botones to reach the button that should hold
        // BienArrays[0][numArray], the right word for the current question.
        TextView right = a.botones[a.PreguntaOrden.get(0)];
        assertEquals(a.BienArrays[0][a.numArray], right.getText().toString());
        right.performClick();
        assertEquals(1, Play.rounds(1));
        assertEquals(View.VISIBLE, a.preguntaFinal.getVisibility());
        // Tapping preguntaFinal moves to the next question, so the second tap is judged on its own
        // and is expected to count as a miss.
        a.preguntaFinal.performClick();
        a.botones[a.PreguntaOrden.get(1)].performClick();
        assertEquals(1, Play.rounds(0));
        // btPanico ends the level, and its result Intent must carry one "buenas" and one "malas".
        // The -1 default makes a missing extra fail the assertion.
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void nivel2ShowsFourWordsAndScoresNothingOnceBothWrongOnesAreTapped() {
        Level2Activity a = Play.level(ic_tema.class, "Nivel 2", Level2Activity.class);
        assertEquals(4, visibles(a));
        // Taps the four shown words from position 3 down to 0. The test expects two misses, no
        // hit, and preguntaFinal shown, so the question is expected to end once both wrong words
        // are tapped.
        for (int i = 3; i >= 0; i--) a.botones[a.PreguntaOrden.get(i)].performClick();
        assertEquals(2, Play.rounds(0));
        assertEquals(0, Play.rounds(1));
        assertEquals(View.VISIBLE, a.preguntaFinal.getVisibility());
    }
}
