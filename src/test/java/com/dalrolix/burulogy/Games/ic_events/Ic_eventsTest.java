package com.dalrolix.burulogy.Games.ic_events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class Ic_eventsTest {

    /** Frames wait for the clock, so the games' timers run only while Play.idle advances it. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Level 1: a tap before the start and a minute's pause bring back no answer to tap. */
    @Test
    public void level1ResumesBeforeTheStartWithNoAnswerShown() {
        Level1Activity level = Play.level(ic_events.class, "Nivel 1", Level1Activity.class);
        level.primerLayout.performClick();
        Play.idle(60000);
        level.preguntaReanudar.performClick();
        assertNotEquals(View.VISIBLE, level.res1.getVisibility());
    }

    /**
     * Level 3 lists four purchases, then asks for the starting or the remaining money: the right
     * answer is a hit; in the next exercise the decoy is a miss.
     */
    @Test
    public void level3ListsFourPurchasesAndJudgesTheMoneyQuestion() {
        Level3Activity level = Play.level(ic_events.class, "Nivel 3", Level3Activity.class);
        level.botonEmpezar.performClick();
        Play.idle(12500);
        assertTrue(level.text_pre4.getText().toString().startsWith("Compras "));
        Play.idle(5000);
        assertEquals(4, level.precios.size());
        int gastado = 0;
        for (int precio : level.precios) gastado += precio;
        assertTrue(level.dineroRestante >= 0);
        assertEquals(level.dineroInicial - gastado, level.dineroRestante);
        String right = "" + (level.numPregunta == 1 ? level.dineroInicial : level.dineroRestante);
        assertEquals(right, level.respuestasArray[level.ordenRespuestas.get(0)].getText().toString());
        level.respuestasArray[level.ordenRespuestas.get(0)].performClick();
        level.preguntaFinal.performClick();
        level.botonEmpezar.performClick();
        Play.idle(17500);
        level.respuestasArray[level.ordenRespuestas.get(1)].performClick();
        assertEquals(1, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
