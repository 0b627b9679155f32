/*
 * Tests the word-order game at Nivel 1. The four words to remember are read while they show and
 * the answer views are hidden. Ten clock ticks are driven by hand, one task per second, which ends
 * the memory phase and hides the words. The view holding the first word is then tapped, which must
 * be right, and the one holding the last word, which must be a miss. The score comes back from
 * btPanico.
 */
package com.dalrolix.burulogy.Games.ic_orderwords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ic_orderwordsTest {

    /** Starts the level as Play.level does, but never idles the looper: the level's clock reposts itself at once. */
    static <T extends Activity> T open(String levelName, Class<T> level) {
        // The router is only created; the level built from its started intent is never idled.
        Activity router = Robolectric.buildActivity(ic_orderwords.class, Play.gameIntent(ic_orderwords.class, levelName)).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(level.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(level, next).create().start().resume().get();
    }

    @Test
    public void remembersTheFourWordsTapsTheFirstThenTheLastAndReturnsTheScore() {
        G19MainActivity a = open("Nivel 1", G19MainActivity.class);
        // t1 and t4 hold the first and last of the four words, read before the level hides them.
        String first = a.t1.getText().toString(), last = a.t4.getText().toString();
        // The answer views stay gone while the words are shown.
        assertEquals(View.GONE, a.tvr1.getVisibility());
        for (int i = 0; i < 10; i++) {
            // the memory bar drops once a second, on the clock's tick
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // After ten ticks the words are hidden and the question stage has begun.
        assertEquals(View.GONE, a.t1.getVisibility());
        TextView right = null, wrong = null;
        for (TextView t : new TextView[]{a.tvr1, a.tvr2, a.tvr3, a.tvr4}) {
            // Answer views are matched by text, so the words are expected to be distinct; if a
            // word were not offered, a click below would throw.
            if (t.getText().toString().equals(first)) right = t;
            if (t.getText().toString().equals(last)) wrong = t;
        }
        right.performClick();
        wrong.performClick();
        assertEquals(1, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
