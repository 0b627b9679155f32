/*
 * Tests the mental-calculation game and its router. The level helper starts a level without
 * idling, because the level's clock reposts itself with no delay; answer finds an enabled answer
 * view by its text. The tests cover one miss and one right answer returned as a score, and Nivel 1
 * offering only additions. Scores add up across the written levels within one test, and three
 * lives end the game at the third miss. A last test checks that the router, here and in el cajero,
 * stays open while the level runs and then returns the level's counts as RESULT_OK.
 */
package com.dalrolix.burulogy.Games.ic_mentalcalculations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Games.ic_elcajero.ic_elcajero;
import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_mentalcalculationsTest {
    /**
     * The three answer views that answer searches.
     */
    static final int[] ANSWERS = {R.id.tvr1, R.id.tvr2, R.id.tvr3};

    /**
     * As Play.level, but the level is not idled: its clock re-posts itself with no delay, so the
     * main looper must not be idled until the level has stopped it (panico).
     */
    static <T extends Activity> T level(String name, Class<T> expected) {
        Intent start = Play.gameIntent(ic_mentalcalculations.class, name);
        // setup() runs the router's full start-up; only the level it starts must stay unidled.
        Activity router = Robolectric.buildActivity(ic_mentalcalculations.class, start).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).create().start().resume().get();
    }

    /** The answer view showing that text, or with right == false one that does not. */
    static View answer(Activity level, String text, boolean right) {
        for (int id : ANSWERS) {
            TextView tv = level.findViewById(id);
            // A disabled view is never returned. With right false, the test of text == right picks
            // the first enabled view whose text differs from the given one.
            if (tv.isEnabled() && tv.getText().toString().equals(text) == right) return tv;
        }
        // No enabled view fits, so the test fails with the searched text.
        throw new AssertionError(text);
    }

    @Test
    public void aWrongThenTheRightAnswerAreStoredAndReturned() {
        Level3Activity level = level("Nivel 3", Level3Activity.class);
        // A wrong answer first, then the right one for the same result, gives one miss and one
        // right round.
        answer(level, "" + level.result, false).performClick();
        answer(level, "" + level.result, true).performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void levelOneOnlyAddsAndTheWrittenLevelsScore() {
        Level1Activity one = level("Nivel 1", Level1Activity.class);
        // Eight rounds are each answered right, and each shows "+" as the operator before it is
        // answered.
        for (int i = 0; i < 8; i++) {
            assertEquals("+", ((TextView) one.findViewById(R.id.tvop)).getText().toString());
            answer(one, "" + one.result, true).performClick();
        }
        one.findViewById(R.id.btPanico).performClick();
        // The Nivel 7 level is held as a Level5Activity, and the Nivel 10 level as a
        // Level9Activity, which the assignment requires to be their supertypes.
        Level5Activity plusMinus = level("Nivel 7", Level7Activity.class);
        answer(plusMinus, "" + plusMinus.result, true).performClick();
        plusMinus.findViewById(R.id.btPanico).performClick();
        Level9Activity all = level("Nivel 10", Level10Activity.class);
        // numBueno is compared as text, so it already holds the right answer as a string.
        answer(all, all.numBueno, true).performClick();
        all.findViewById(R.id.btPanico).performClick();
        // The right rounds of all three levels add up: 8 + 1 + 1 = 10.
        assertEquals(10, Play.rounds(1));
    }

    @Test
    public void threeLivesEndTheGameAtTheThirdMiss() {
        // The "3 Vidas" mode opens G11MainActivity and shows the row of lives.
        G11MainActivity level = level("3 Vidas", G11MainActivity.class);
        assertEquals(View.VISIBLE, level.findViewById(R.id.lyVida).getVisibility());
        // Miss, miss, right, miss: the right answer between the misses does not restore a life, so
        // the third miss ends the level with "malas" 3.
        answer(level, "" + level.result, false).performClick();
        answer(level, "" + level.result, false).performClick();
        answer(level, "" + level.result, true).performClick();
        answer(level, "" + level.result, false).performClick();
        assertTrue(level.isFinishing());
        assertEquals(3, shadowOf(level).getResultIntent().getIntExtra("malas", -1));
    }

    @Test
    public void elCajeroAndNivel1StayOpenUnderTheLevelAndPassItsScoreOn() {
        // Play.level, unlike the helper here, idles. It leaves the router and the started intent
        // in Play.router and Play.next for routerPassesTheScoreOn.
        Level1Activity calculos = Play.level(ic_mentalcalculations.class, "Nivel 1", Level1Activity.class);
        answer(calculos, "" + calculos.result, true).performClick();
        routerPassesTheScoreOn(calculos);
        routerPassesTheScoreOn(Play.level(ic_elcajero.class, "Nivel 1", com.dalrolix.burulogy.Games.ic_elcajero.Level1Activity.class));
    }

    /** Salir in the level, then its result handed to Play.router as Android would: the router returns it as RESULT_OK. */
    static void routerPassesTheScoreOn(Activity level) {
        // The router must not have finished while its level is still running.
        assertFalse(Play.router.isFinishing());
        level.findViewById(R.id.btPanico).performClick();
        Intent score = shadowOf(level).getResultIntent();
        // The level's own result code is passed on; the router must answer with RESULT_OK whatever
        // it was, and copy both counts. The defaults -1 and -2 differ, so a missing extra on both
        // sides still fails.
        shadowOf(Play.router).receiveResult(Play.next, shadowOf(level).getResultCode(), score);
        assertEquals(Activity.RESULT_OK, shadowOf(Play.router).getResultCode());
        Intent passed = shadowOf(Play.router).getResultIntent();
        assertEquals(score.getIntExtra("buenas", -1), passed.getIntExtra("buenas", -2));
        assertEquals(score.getIntExtra("malas", -1), passed.getIntExtra("malas", -2));
    }
}
