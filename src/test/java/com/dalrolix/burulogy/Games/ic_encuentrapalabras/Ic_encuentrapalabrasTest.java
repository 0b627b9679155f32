/*
 * Tests the find-the-words game. open() starts the router, checks which level it launches, and
 * builds that level without idling. Level 1 accepts its two words typed in swapped order, and then
 * a wrong word is a miss. Level 2 hides the fifth word and the level-3 row, and each round of four
 * right words adds four to bien before the clock brings new words.
 */
package com.dalrolix.burulogy.Games.ic_encuentrapalabras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ic_encuentrapalabrasTest {

    /** Starts the level as Play.level does, but never idles the looper: the level's clock reposts itself at once. */
    static <T extends Activity> T open(String levelName, Class<T> level) {
        // Only create() is run on the router, which is enough for it to start the level.
        Activity router = Robolectric.buildActivity(ic_encuentrapalabras.class, Play.gameIntent(ic_encuentrapalabras.class, levelName)).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        // The level name must lead to the given level class.
        assertEquals(level.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(level, next).create().start().resume().get();
    }

    @Test
    public void level1TakesTheTwoWordsInEitherOrderAndReturnsTheScore() {
        Level1Activity a = open("Nivel 1", Level1Activity.class);
        // Each field gets the other field's word, so the check passes regardless of order.
        a.editText1.setText(a.textView2.getText());
        a.editText2.setText(a.textView1.getText());
        a.comprobar.performClick();
        // Changing one field to nada turns the next check into a miss.
        a.editText1.setText("nada");
        a.comprobar.performClick();
        assertEquals(1, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        // buenas is 2 while Play.rounds(1) is 1, because one round of two words counts two good
        // words.
        assertEquals(2, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void level2AsksForFourWordsAndScoresOneAWord() {
        Level2Activity a = open("Nivel 2", Level2Activity.class);
        assertEquals(View.GONE, a.textView5.getVisibility());
        assertEquals(View.GONE, a.nivel3LL.getVisibility());
        for (int round = 1; round <= 2; round++) {
            a.editText1.setText(a.textView1.getText());
            a.editText2.setText(a.textView2.getText());
            a.editText3.setText(a.textView3.getText());
            a.editText4.setText(a.textView4.getText());
            a.comprobar.performClick();
            // bien counts words, four per round: 4 after the first round and 8 after the second.
            assertEquals(4 * round, a.bien);
            // the next four words come a second later
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // Running three tasks one by one keeps the reposting clock from looping; after them
            // the fields are expected to be empty again.
            for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals("", a.editText1.getText().toString());
            assertEquals("", a.textView5.getText().toString());
        }
        // Two rounds of four right words make two hits.
        assertEquals(2, Play.rounds(1));
    }
}
