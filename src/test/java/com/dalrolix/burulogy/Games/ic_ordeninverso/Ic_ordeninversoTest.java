/*
 * Tests the reverse-order game at Nivel 2. The level is opened through its router without idling,
 * and the shown number is read. The option equal to that number reversed is picked, which must be
 * right, and then another option, which must be a miss. The one-and-one score then comes back from
 * btPanico.
 */
package com.dalrolix.burulogy.Games.ic_ordeninverso;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_ordeninversoTest {

    /** Starts the level as Play.level does, but never idles the looper: the level's clock reposts itself at once. */
    static <T extends Activity> T open(String levelName, Class<T> level) {
        Activity router = Robolectric.buildActivity(ic_ordeninverso.class, Play.gameIntent(ic_ordeninverso.class, levelName)).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(level.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(level, next).create().start().resume().get();
    }

    @Test
    public void picksTheNumberBackwardsThenAnotherAndReturnsTheScore() {
        Level2Activity a = open("Nivel 2", Level2Activity.class);
        String shown = ((TextView) a.findViewById(R.id.tv_number)).getText().toString();
        // The four radio options of the level.
        int[] ids = {R.id.rb_option1, R.id.rb_option2, R.id.rb_option3, R.id.rb_option4};
        RadioButton right = null, wrong = null;
        for (int id : ids) {
            RadioButton rb = a.findViewById(id);
            // An option is right when it equals the shown text reversed, e.g. "123" needs "321".
            // The other options are wrong, and the last of them in order is kept.
            if (rb.getText().toString().equals(new StringBuilder(shown).reverse().toString())) right = rb;
            else wrong = rb;
        }
        // The right option scores one round of outcome 1 and the other scores one miss.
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
