/*
 * Checks the grid-memory levels: a tap before the coloured cells hide scores nothing, then one
 * wrong cell and every marked cell are tapped; level 2 is only checked for its grid size and
 * marked count.
 */
package com.dalrolix.burulogy.Games.ic_rcuadricula;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_rcuadriculaTest {

    @Test
    public void level1HidesTheColouredCellsThenJudgesTheTaps() {
        Level1Activity a = Play.level(ic_rcuadricula.class, "Nivel 1", Level1Activity.class);
        assertEquals(9, a.celdas.size());
        a.celdas.get(a.marcadas.get(0)).performClick();
        assertEquals(0, Play.rounds());
        // Advances the clock 4 s so the memorizing phase ends and taps are judged.
        Play.idle(4000);
        // wrong becomes the lowest cell index not in marcadas.
        int wrong = 0;
        while (a.marcadas.contains(wrong)) wrong++;
        a.celdas.get(wrong).performClick();
        for (int m : a.marcadas) a.celdas.get(m).performClick();
        assertEquals(1, Play.rounds(0));
        // Three hits means level 1 marks three cells; with all of them found, the final question
        // shows.
        assertEquals(3, Play.rounds(1));
        assertEquals(View.VISIBLE, a.preguntaFinal.getVisibility());
        a.findViewById(R.id.btPanico).performClick();
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("buenas", -1));
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("malas", -1));
    }

    @Test
    public void level2HasALargerGridWithMoreCells() {
        Level2Activity a = Play.level(ic_rcuadricula.class, "Nivel 2", Level2Activity.class);
        assertEquals(16, a.celdas.size());
        assertEquals(5, a.marcadas.size());
    }
}
