/*
 * Robolectric tests check the attention levels' timing and scoring through Play, which opens a
 * level, advances the clock with idle and counts stored rounds.
 */
package com.dalrolix.burulogy.Games.ic_atention;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dalrolix.burulogy.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_atentionTest {

    @Test
    public void level1ShowsThePictureFor20sAndAHitNeedsNoMissBefore() {
        Level1Activity a = Play.level(ic_atention.class, "Nivel 1", Level1Activity.class);
        Play.idle(15000);
        // After 15 s the question is still hidden; only the further 5 s shows it.
        assertEquals(View.GONE, a.Pregunta.getVisibility());
        Play.idle(5000);
        assertEquals(View.VISIBLE, a.Pregunta.getVisibility());
        // A wrong answer first: RespuestaOrden entry 1 is a wrong button and entry 0 the right
        // one, so the counts show the later right tap stores no hit.
        a.respuestasArray[a.RespuestaOrden.get(1)].performClick();
        a.respuestasArray[a.RespuestaOrden.get(0)].performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(0, Play.rounds(1));
        a.onBackPressed();
        // Robolectric does not deliver results, so the level's result is handed to the router by
        // hand, which must then report 0 hits and 1 miss.
        shadowOf(Play.router).receiveResult(Play.next, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(0, shadowOf(Play.router).getResultIntent().getIntExtra("buenas", -1));
        assertEquals(1, shadowOf(Play.router).getResultIntent().getIntExtra("malas", -1));
    }

    @Test
    public void level2AsksAfter15sAndStoresTheHit() {
        Level2Activity a = Play.level(ic_atention.class, "Nivel 2", Level2Activity.class);
        Play.idle(15000);
        assertEquals(View.VISIBLE, a.Respuesta1.getVisibility());
        assertEquals(a.Preguntas[a.Ejercicio], a.Pregunta.getText().toString());
        a.respuestasArray[a.RespuestaOrden.get(0)].performClick();
        assertEquals(1, Play.rounds(1));
        a.findViewById(com.dalrolix.burulogy.R.id.btPanico).performClick();
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("buenas", -1));
    }
}
