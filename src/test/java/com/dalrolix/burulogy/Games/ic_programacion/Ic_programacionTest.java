/*
 * Tests the programming quiz with the Choreographer paused, so frame callbacks run only when
 * Play.idle moves the clock. Nivel 3 is checked for its twelve-cell table and a type label drawn
 * from TiposArray. It is then played for one miss and one right answer. For Niveles 1, 2 and 4,
 * the question kind read over ten questions must stay between 1 and the level's largest kind.
 */
package com.dalrolix.burulogy.Games.ic_programacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class Ic_programacionTest {

    /** Frames wait for the clock, so the games' timers run only while Play.idle advances it. */
    @Before
    public void pauseFrames() {
        // Paused frames wait for the clock, so the timers do not advance while a test only taps.
        ShadowChoreographer.setPaused(true);
    }

    /** Option 0 of PreguntaOrden is always right; option 5 never is (at most three are right). */
    @Test
    public void level3JudgesAWrongAndARightAnswerAndReturnsTheScore() {
        Level3Activity level = Play.level(ic_programacion.class, "Nivel 3", Level3Activity.class);
        // Nivel 3 lays out twelve cells in tabla1.
        assertEquals(12, level.tabla1.getChildCount());
        assertTrue(java.util.Arrays.asList(level.TiposArray).contains(level.tipo[0].getText().toString()));
        // PreguntaOrden orders the buttons so that its entry 0 is a right option and entry 5 is
        // not. Tapping 5 then 0 gives one miss and one right round.
        level.botones[level.PreguntaOrden.get(5)].performClick();
        level.botones[level.PreguntaOrden.get(0)].performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    /** Levels 1, 2 and 4 ask only some of the six kinds of question. */
    @Test
    public void levels1To4AskOnlyTheirKindsOfQuestion() {
        // Nivel 1 may ask kinds 1 to 2, and Niveles 2 and 4 kinds 1 to 4.
        askedKinds(Play.level(ic_programacion.class, "Nivel 1", Level1Activity.class), 2);
        askedKinds(Play.level(ic_programacion.class, "Nivel 2", Level2Activity.class), 4);
        askedKinds(Play.level(ic_programacion.class, "Nivel 4", Level4Activity.class), 4);
    }

    static void askedKinds(android.app.Activity level, int max) {
        for (int i = 0; i < 10; i++) {
            // Each level passed here must be a Level3Activity or a Level5Activity, or the cast
            // throws; numPregunta is read from whichever it is.
            int kind = level instanceof Level3Activity ? ((Level3Activity) level).numPregunta : ((Level5Activity) level).numPregunta;
            assertTrue("question kind " + kind, kind >= 1 && kind <= max);
            // preguntaFinal is tapped after each read so the next of the ten reads sees a new
            // question.
            level.findViewById(R.id.preguntaFinal).performClick();
        }
    }
}
