/*
 * Robolectric tests check the number-ball game's router and levels. Each level name in the start
 * intent must open its own activity, a word-table level must store and return one hit and one
 * miss, and level 4 must store no more rounds once it is left. The cell helper reads the table's
 * words in row order and picks a cell by whether its word occurs more than once.
 */
package com.dalrolix.burulogy.Games.ic_bolanumerica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Ic_bolanumericaTest {

    /** A cell of the word table whose word appears twice (right) or once. */
    static View cell(Activity level, boolean right) {
        TableLayout table = level.findViewById(R.id.tableLayout);
        List<TextView> cells = new ArrayList<>();
        List<String> words = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add((TextView) row.getChildAt(c));
                words.add(cells.get(cells.size() - 1).getText().toString());
            }
        }
        for (TextView cell : cells) {
            String word = cell.getText().toString();
            // A word repeats when its first and last positions differ; the first cell in row order
            // whose state equals right is returned.
            if ((words.indexOf(word) != words.lastIndexOf(word)) == right) return cell;
        }
        // Reached only when no cell of the wanted kind exists.
        throw new AssertionError();
    }

    @Test
    public void aRepeatedWordThenASingleOneAreStoredAndReturned() {
        Intent start = Play.gameIntent(ic_bolanumerica.class, "Nivel 10");
        Activity router = Robolectric.buildActivity(ic_bolanumerica.class, start).setup().get();
        // The router only starts the level, so its Intent is taken and the level launched by hand.
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(Level10Activity.class.getName(), next.getComponent().getClassName());
        // Not idled: the level's clock re-posts itself with no delay until panico stops it.
        Level10Activity level =
                Robolectric.buildActivity(Level10Activity.class, next).create().start().resume().get();
        cell(level, true).performClick();
        cell(level, false).performClick();
        // The repeated word stored the hit and the single word the miss.
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void level4StoresNothingAfterSalir() {
        Level4Activity level = Play.level(ic_bolanumerica.class, "Nivel 4", Level4Activity.class);
        ViewGroup container = level.findViewById(R.id.container);
        Play.idle(8000);
        // Left once the dropped balls have fallen, so none is still in the air.
        while (container.getChildCount() > 1) Play.idle(500);
        level.findViewById(R.id.btPanico).performClick();
        // Android pauses, stops and destroys a finishing activity; Robolectric leaves that to the test.
        assertTrue(level.isFinishing());
        // Tearing down here means the idle below runs with the level fully destroyed.
        Play.controller.pause().stop().destroy();
        int stored = Play.rounds();
        Play.idle(60000);
        // 60 s of idle time must add no round after teardown.
        assertEquals(stored, Play.rounds());
    }

    @Test
    public void eachLevelNameOpensItsClass() {
        String[] names = {"Nivel 1", "Nivel 3", "Nivel 4", "Nivel 6", "Nivel 8"};
        // Names and classes pair by index; Nivel 1 opens Level1Probador rather than a
        // LevelNActivity.
        Class<?>[] levels = {Level1Probador.class, Level3Activity.class, Level4Activity.class,
                Level6Activity.class, Level8Activity.class};
        for (int n = 0; n < names.length; n++) {
            Intent start = Play.gameIntent(ic_bolanumerica.class, names[n]);
            // A fresh router per name; only the first Intent it started is checked.
            Activity router = Robolectric.buildActivity(ic_bolanumerica.class, start).setup().get();
            Intent next = shadowOf(router).getNextStartedActivity();
            assertEquals(levels[n].getName(), next.getComponent().getClassName());
        }
    }
}
