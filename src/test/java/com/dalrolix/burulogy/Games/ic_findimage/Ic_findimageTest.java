/*
 * Checks the ic_findimage levels. Symbols are shown in cells during a fixed preview with the cells
 * disabled, then the player must tap every cell listed in RespuestaSitios. Each right cell stores
 * a hit, and the level ends, showing preguntaFinal, once all of them are found. The Level 6 test
 * also sends the level's result through Play.router to check that the router returns the same
 * counts.
 */
package com.dalrolix.burulogy.Games.ic_findimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Ic_findimageTest {

    @Test
    public void level6HidesEightSymbolsAfter12sAndWantsBothCellsOfTheAskedOne() {
        Level6Activity a = Play.level(ic_findimage.class, "Nivel 6", Level6Activity.class);
        // At 11.5 s of the 12 s preview, the cells are still disabled; the next 500 ms bring the
        // question.
        Play.idle(11500);
        assertFalse(a.cuadros[0].isEnabled());
        Play.idle(500);
        assertEquals("Donde estaba este?", a.textPregunta.getText().toString());
        int wrong = 0;
        while (a.RespuestaSitios.contains(wrong)) wrong++;
        a.cuadros[wrong].performClick();
        a.cuadros[a.RespuestaSitios.get(0)].performClick();
        // The asked symbol sits in two cells, so one found cell does not end the exercise.
        assertEquals(View.INVISIBLE, a.preguntaFinal.getVisibility());
        a.cuadros[a.RespuestaSitios.get(1)].performClick();
        assertEquals(View.VISIBLE, a.preguntaFinal.getVisibility());
        assertEquals(1, Play.rounds(0));
        // Both right cells count, so there are two hits against the one miss.
        assertEquals(2, Play.rounds(1));
        a.findViewById(R.id.btPanico).performClick();
        // Returns the level's result to the router as RESULT_OK; the router must then set its own
        // result with the same counts.
        shadowOf(Play.router).receiveResult(Play.next, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(2, shadowOf(Play.router).getResultIntent().getIntExtra("buenas", -1));
        assertEquals(1, shadowOf(Play.router).getResultIntent().getIntExtra("malas", -1));
    }

    @Test
    public void theOtherLevelsShowTheirCellsForTheirTimeAndEndOnTheFoundCells() {
        String[] names = {"Nivel 1", "Nivel 2", "Nivel 7"};
        Class<?>[] classes = {Level1Activity.class, Level2Activity.class, Level7Activity.class};
        // Per level, the cell count and the preview length in ms; for example, Nivel 7 has 12
        // cells shown for 15000 ms.
        int[] cells = {2, 3, 12}, preview = {4000, 6000, 15000};
        for (int l = 0; l < 3; l++) {
            Activity a = Play.level(ic_findimage.class, names[l], (Class<? extends Activity>) classes[l]);
            // The levels share no type, so the cells and answer sites are read by field name.
            TextView[] cuadros = ReflectionHelpers.getField(a, "cuadros");
            List<Integer> sitios = ReflectionHelpers.getField(a, "RespuestaSitios");
            assertEquals(cells[l], cuadros.length);
            // The cells must still be disabled 500 ms before the preview ends and enabled right at
            // its end.
            Play.idle(preview[l] - 500);
            assertFalse(cuadros[0].isEnabled());
            Play.idle(500);
            assertTrue(cuadros[0].isEnabled());
            for (int s : sitios) cuadros[s].performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.preguntaFinal).getVisibility());
        }
        assertEquals(0, Play.rounds(0));
        // Rounds add up over the three levels: one answer cell each in levels 1 and 2 and two in
        // level 7 make four hits, with no miss.
        assertEquals(1 + 1 + 2, Play.rounds(1));
    }
}
