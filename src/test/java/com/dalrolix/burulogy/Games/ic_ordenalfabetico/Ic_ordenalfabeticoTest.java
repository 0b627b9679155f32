/*
 * Tests the alphabetical-order game at Nivel 1. The level is opened through its router without
 * idling, because its clock reposts itself at once. The word that sorts first is tapped, which
 * must score a right round, and then the word that sorts last, which must score a miss. The score
 * then comes back from btPanico.
 */
package com.dalrolix.burulogy.Games.ic_ordenalfabetico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_ordenalfabeticoTest {

    /** Starts the level as Play.level does, but never idles the looper: the level's clock reposts itself at once. */
    static <T extends Activity> T open(String levelName, Class<T> level) {
        // The router is only created, and the level is built from the intent it started.
        Activity router = Robolectric.buildActivity(ic_ordenalfabetico.class, Play.gameIntent(ic_ordenalfabetico.class, levelName)).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(level.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(level, next).create().start().resume().get();
    }

    @Test
    public void tapsTheFirstWordInAlphabeticalOrderThenTheLastAndReturnsTheScore() {
        Level1Activity a = open("Nivel 1", Level1Activity.class);
        Button first = null, last = null;
        // ordenado holds the shown words in alphabetical order; index 4 as the last means five
        // answer buttons. If no button shows one of these words, the click below throws.
        for (Button b : a.answerButtons1) {
            if (b.getText().toString().equals(a.ordenado.get(0))) first = b;
            if (b.getText().toString().equals(a.ordenado.get(4))) last = b;
        }
        // Each tap is judged on its own: the first word is right and the last is wrong.
        first.performClick();
        last.performClick();
        assertEquals(1, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
