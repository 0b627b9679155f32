/*
 * Plays the add-or-subtract-a-time game through its level activities, each started with
 * Play.level. answer() rebuilds the asked time from the shown start time and the question text.
 * With it the tests pick the correct option in level 1, check that level 2 offers six options, and
 * set the hour and minute pickers in level 3. Level 1 also passes its panic result back through
 * Play.router and checks the returned scores and level id.
 */
package com.dalrolix.burulogy.Games.ic_calculalahora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class Ic_calculalahoraTest {

    /** The asked time in minutes of the day, from the shown time and "¿Qué hora sería si le sumamos 2 horas y 15 minutos?". */
    static int answer(Activity level) {
        // The shown start time is read as hours and minutes, split at the colon.
        String[] start = ((TextView) level.findViewById(R.id.randomDateTextView)).getText().toString().split(":");
        String q = ((TextView) level.findViewById(R.id.questionTextView)).getText().toString();
        // Hours and minutes are each found as a number followed by an optional space and an h or
        // an m, so a question that lacks one part adds 0 for it.
        Matcher h = Pattern.compile("(\\d+) ?h").matcher(q), m = Pattern.compile("(\\d+) ?m").matcher(q);
        int delta = (h.find() ? Integer.parseInt(h.group(1)) * 60 : 0) + (m.find() ? Integer.parseInt(m.group(1)) : 0);
        // A question that contains restamos subtracts the delta; any other question adds it.
        int t = Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1]) + (q.contains("restamos") ? -delta : delta);
        // Adding 1440 before the modulo wraps across midnight in both directions. Start 23:00 plus
        // 2 h 15 m gives 1515, then 75, which is 01:15. Start 01:00 minus 2 h 15 m gives -75, then
        // 1365, which is 22:45.
        return (t + 1440) % 1440;
    }

    @Test
    public void picksTheRightTimeAmongTheOptionsAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_calculalahora.class, "Nivel 1", Level1Activity.class);
        ViewGroup options = level.findViewById(R.id.answerLayout);
        assertEquals(4, options.getChildCount());
        int a = answer(level);
        // Options are compared as zero-padded HH:MM text, so 75 minutes becomes 01:15.
        String right = String.format("%02d:%02d", a / 60, a % 60);
        View wrong = null, ok = null;
        // After the loop, ok holds the matching option and wrong holds the last option that does
        // not match.
        for (int i = 0; i < 4; i++) {
            TextView option = (TextView) options.getChildAt(i);
            if (option.getText().toString().equals(right)) ok = option; else wrong = option;
        }
        // The wrong pick is clicked first, so the miss and then the hit each add one round.
        wrong.performClick();
        ok.performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        // The level's result is handed to the router as if the level had returned for request code
        // Play.next, and the router then sets its own result.
        shadowOf(Play.router).receiveResult(Play.next, Activity.RESULT_OK, shadowOf(level).getResultIntent());
        Intent result = shadowOf(Play.router).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
        // The Level extra is JSON, and for this game's Nivel 1 it is expected to carry id 7.
        assertEquals(7, new Gson().fromJson(result.getStringExtra("Level"), Level.class).GetidLevel());
    }

    @Test
    public void level2OffersSixTimesAndLevel3IsSetOnThePickers() {
        Level2Activity level2 = Play.level(ic_calculalahora.class, "Nivel 2", Level2Activity.class);
        assertEquals(6, ((ViewGroup) level2.findViewById(R.id.answerLayout)).getChildCount());
        Level3Activity level3 = Play.level(ic_calculalahora.class, "Nivel 3", Level3Activity.class);
        int a = answer(level3);
        NumberPicker hour = level3.findViewById(R.id.hourPicker), minute = level3.findViewById(R.id.minutePicker);
        hour.setValue(a / 60);
        // (a + 1) % 60 is always a different minute from a % 60, so this first check is a miss.
        minute.setValue((a + 1) % 60);
        level3.findViewById(R.id.btnComprobar).performClick();
        // The looper is idled for 1500 ms between the miss and the corrected minute.
        Play.idle(1500);
        minute.setValue(a % 60);
        level3.findViewById(R.id.btnComprobar).performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
    }
}
