/*
 * Plays the sequences levels without Play.level, since open starts each level itself and never
 * idles the looper. Level 2 takes a right and a wrong next item and must return that score.
 * Answering right until question 77 checks that the text slots then show an answer from the facil
 * list and no empty text.
 */
package com.dalrolix.burulogy.Games.ic_sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_sequencesTest {

    /** Starts the level as Play.level does, but never idles the looper: the level's clock reposts itself at once. */
    static <T extends Activity> T open(String levelName, Class<T> level) {
        Activity router = Robolectric.buildActivity(ic_sequences.class, Play.gameIntent(ic_sequences.class, levelName)).create().get();
        // The router's first started intent names the level class it chose for levelName.
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(level.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(level, next).create().start().resume().get();
    }

    /** Answer slot k (0-2) among the views the current question uses: pictures below index 77, texts from it on. */
    static View slot(Level0Activity a, int k) {
        int[] pictures = {R.id.respuesta1, R.id.respuesta2, R.id.respuesta3};
        int[] texts = {R.id.res1, R.id.res2, R.id.res3};
        // Questions from numArray 77 on use the text views res1 to res3, and earlier ones use the
        // pictures.
        return a.findViewById((a.numArray >= 77 ? texts : pictures)[k]);
    }

    @Test
    public void level2TakesTheRightNextItemThenAWrongOneAndReturnsTheScore() {
        Level1Activity a = open("Nivel 2", Level1Activity.class);
        // RespuestaOrden.get(0) is the slot holding the right item; tapping textFinal moves to the
        // next question, where slot get(1) gives a wrong one.
        slot(a, a.RespuestaOrden.get(0)).performClick();
        a.textFinal.performClick();
        slot(a, a.RespuestaOrden.get(1)).performClick();
        assertEquals(1, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void textQuestionsOfTheFacilListsShowTheirNumbersOrLetters() {
        // Opening levels 1, 3 and 4 checks only that each name routes to its class.
        open("Nivel 1", Level0Activity.class);
        open("Nivel 3", Level2Activity.class);
        open("Nivel 4", Level3Activity.class);
        Level1Activity a = open("Nivel 2", Level1Activity.class);
        // Each pass answers right and advances, so numArray reaches 77, the first text question.
        while (a.numArray < 77) {
            slot(a, a.RespuestaOrden.get(0)).performClick();
            a.textFinal.performClick();
        }
        assertEquals(View.VISIBLE, a.res1.getVisibility());
        assertEquals(View.INVISIBLE, a.respuesta1.getVisibility());
        String[] right = a.getResources().getStringArray(R.array.ic_sequences_img5_facil);
        assertEquals(right[a.numArray], ((TextView) slot(a, a.RespuestaOrden.get(0))).getText().toString());
        for (TextView t : new TextView[]{a.num1, a.num4, a.res1, a.res2, a.res3}) assertFalse(t.getText().toString().isEmpty());
    }
}
