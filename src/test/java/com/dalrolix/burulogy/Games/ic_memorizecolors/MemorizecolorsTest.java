/*
 * Tests the memorise-colours game through its router activity, which picks the level from the name
 * in Play.gameIntent and starts it. The level is then built by hand from the started intent,
 * because its clock reposts itself and idling the looper would never end. The first test plays two
 * rounds at Nivel 1, one right and one missed, and then passes the level's result back to the
 * router. The other tests open each remaining level, and check the Nivel 5 rule that an untouched
 * square is a miss.
 */
package com.dalrolix.burulogy.Games.ic_memorizecolors;

import static com.dalrolix.burulogy.Games.ic_memorizenumbers.MemorizenumbersTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Robolectric runs each test on a simulated Android; Play keeps the scored rounds that Play.rounds
 * reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class MemorizecolorsTest {

    @Test
    public void nivel1JudgesThePlacedColoursAndReturnsThroughTheRouter() {
        // Only create() is called on the router, so it has run its level choice but nothing else
        // on the main looper.
        Activity router = Robolectric.buildActivity(ic_memorizecolors.class, Play.gameIntent(ic_memorizecolors.class, "Nivel 1")).create().get();
        // The router's only job here is to start the level; its started intent is both checked and
        // reused to build the level.
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(Level1Activity.class.getName(), next.getComponent().getClassName());
        // The level's clock reposts itself at once, which idling never gets past.
        Level1Activity game = Robolectric.buildActivity(Level1Activity.class, next).create().start().resume().get();

        // Each tap shows the next colour of the cycle; square 1 must show Pregunta[1], square 2 Pregunta[0].
        while (game.pri1 != game.Pregunta.get(1)) game.findViewById(R.id.text1).performClick();
        while (game.pri2 != game.Pregunta.get(0)) game.findViewById(R.id.text2).performClick();
        // With both squares set to match the question, the confirm is expected to be stored as one
        // round of outcome 1, the right answers.
        game.findViewById(R.id.botonConfirmar).performClick();
        assertEquals(1, Play.rounds(1));
        // The second round is confirmed after a tap on preguntaFinal without the squares being set
        // to its answer, and it must count as one miss (outcome 0).
        game.findViewById(R.id.preguntaFinal).performClick();
        game.findViewById(R.id.botonConfirmar).performClick();
        assertEquals(1, Play.rounds(0));

        // btPanico ends the level and leaves its result intent; receiveResult delivers that intent
        // to the router as Android would on return.
        game.findViewById(R.id.btPanico).performClick();
        shadowOf(router).receiveResult(next, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        Intent result = shadowOf(router).getResultIntent();
        // The router passes on the level's counts: one right ("buenas") and one miss ("malas").
        // The -1 defaults make a missing extra fail.
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
        assertTrue(router.isFinishing());
    }

    @Test
    public void everyOtherLevelOpensAndColoursItsSquares() {
        List<Class<? extends Activity>> levels = List.of(Level2Activity.class, Level3Activity.class, Level4Activity.class,
                Level5Activity.class, Level5Activity_old.class);
        // The level number maps to list index n - 2, so Nivel 2 opens Level2Activity and Nivel 6
        // opens Level5Activity_old.
        for (int n = 2; n <= 6; n++) {
            Activity game = start(ic_memorizecolors.class, "Nivel " + n, levels.get(n - 2));
            // A plain ColorDrawable background on square 1 shows the level has coloured its
            // squares.
            assertTrue("Nivel " + n, game.findViewById(R.id.text1).getBackground() instanceof ColorDrawable);
            // Nivel 2 differs from Nivel 1 only in drawing from the full set of colours.
            if (n == 2) assertEquals(10, ((Level2Activity) game).Imagenes.length());
        }
    }

    /** Nivel 5: a square left untouched is no answer, even where the colour it would show first is the right one. */
    @Test
    public void nivel5UntouchedSquaresAreAMiss() {
        Level5Activity game = (Level5Activity) start(ic_memorizecolors.class, "Nivel 5", Level5Activity.class);
        // The colour fields are set directly, with no tap, so every square holds colour 1 without
        // the level having recorded a touch.
        game.color1 = game.color2 = game.color3 = game.color4 = game.color5 = game.color6 = game.color7 = game.color8 = game.color9 = 1;
        // The confirm must score no right round and exactly one miss.
        game.findViewById(R.id.botonConfirmar).performClick();
        assertEquals(0, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
    }
}
