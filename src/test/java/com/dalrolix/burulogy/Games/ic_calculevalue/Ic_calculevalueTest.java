/*
 * Tests the which-figure-is-worth-what game. solve() reads the shown equations and the question
 * and works out the value of the asked figure. answer() finds, among the three options, one that
 * shows that value or one that does not. The tests click a wrong and then a right answer in level
 * 1, and a right answer in each of levels 2 to 5, checking the round counts and the panic result.
 */
package com.dalrolix.burulogy.Games.ic_calculevalue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Ic_calculevalueTest {

    static String text(Activity level, int id) {
        return ((TextView) level.findViewById(id)).getText().toString();
    }

    /** Works out the figure asked for from the shown equations, one unknown figure at a time. */
    static int solve(Activity level) {
        // Stripping the question wording leaves only the name of the asked figure.
        String asked = text(level, R.id.tvPregunta).replace("¿Cuánto vale ", "").replace("?", "");
        Map<String, Integer> known = new HashMap<>();
        // Passes over the equation lines repeat until the asked figure is known, because a line
        // may only become solvable after another line has fixed one of its figures.
        while (!known.containsKey(asked)) {
            for (String line : text(level, R.id.tvEcuaciones).split("\n")) {
                String[] sides = line.split(" = ");
                // rest starts at the right-hand total and loses each known term. unknown counts
                // how many times the single unknown figure appears in the line.
                int rest = Integer.parseInt(sides[1]), unknown = 0;
                String figure = null;
                for (String term : sides[0].split(" \\+ ")) {
                    if (known.containsKey(term)) rest -= known.get(term);
                    else if (figure == null || figure.equals(term)) { figure = term; unknown++; }
                    else unknown = -99;
                }
                // With one unknown figure appearing unknown times, its value is rest divided by
                // that count. For example, A + A + B = 10 with B known as 4 gives rest 6 and
                // unknown 2, so A = 3.
                if (unknown > 0) known.put(figure, rest / unknown);
            }
        }
        return known.get(asked);
    }

    static View answer(Activity level, int value, boolean right) {
        for (int id : new int[]{R.id.tvr1, R.id.tvr2, R.id.tvr3}) {
            // When right is true this returns the first option whose text equals the value; when
            // false, the first option whose text differs.
            if (text(level, id).equals("" + value) == right) return level.findViewById(id);
        }
        // If no option fits, the test fails with the value as the message.
        throw new AssertionError(value);
    }

    @Test
    public void aWrongThenTheRightValueAreStoredAndReturned() {
        Level1Activity level = Play.level(ic_calculevalue.class, "Nivel 1", Level1Activity.class);
        answer(level, solve(level), false).performClick();
        answer(level, solve(level), true).performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void everyLevelAsksAFigureItsEquationsDetermine() {
        String[] names = {"Nivel 2", "Nivel 3", "Nivel 4", "Nivel 5"};
        Class<?>[] levels = {Level2Activity.class, Level3Activity.class, Level4Activity.class,
                Level5Activity.class};
        for (int n = 0; n < names.length; n++) {
            Activity level = Play.level(ic_calculevalue.class, names[n],
                    levels[n].asSubclass(Activity.class));
            answer(level, solve(level), true).performClick();
            // Play.rounds(1) is expected to grow by one per level, so the hit count carries across
            // the levels in this loop.
            assertEquals(n + 1, Play.rounds(1));
        }
    }
}
