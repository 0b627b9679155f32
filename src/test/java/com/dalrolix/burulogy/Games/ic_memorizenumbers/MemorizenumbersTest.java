/*
 * Tests the memorise-numbers game and holds helpers that the other memorise tests share. start
 * opens a level through its router without idling. pictures lists a table's drawable resource ids
 * row by row. likeTheModel counts the answer tables that equal the model table tablaRes. The tests
 * play Nivel 3 through the router with one miss and one right answer. They also check that each of
 * the seven levels shows exactly one table matching the model.
 */
package com.dalrolix.burulogy.Games.ic_memorizenumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemorizenumbersTest {

    /**
     * The answer tables in order, so index i is table i + 1; resBuena in the levels indexes this
     * array.
     */
    public static final int[] TABLES = {R.id.tabla1, R.id.tabla2, R.id.tabla3, R.id.tabla4};

    /**
     * Starts the router with a level name and the level it opens. The levels' clock reposts itself
     * at once, which idling never gets past, so neither is idled.
     */
    public static Activity start(Class<? extends Activity> router, String name, Class<? extends Activity> expected) {
        // Creates the router from the game intent for the name and reads the activity it started;
        // the router itself is not kept.
        Intent next = shadowOf(Robolectric.buildActivity(router, Play.gameIntent(router, name)).create().get()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The intent is reused unchanged, so the level sees whatever extras the router put on it.
        return Robolectric.buildActivity(expected, next).create().start().resume().get();
    }

    /** The pictures a table shows, row by row. */
    public static List<Integer> pictures(Activity game, int table) {
        List<Integer> shown = new ArrayList<>();
        // Each table is a TableLayout of TableRows whose cells show their picture as a background
        // drawable.
        TableLayout t = game.findViewById(table);
        for (int r = 0; r < t.getChildCount(); r++) {
            TableRow row = (TableRow) t.getChildAt(r);
            // getCreatedFromResId gives the resource a drawable was loaded from, so two cells are
            // equal when they show the same picture resource. A background built in code has no
            // resource id.
            for (int c = 0; c < row.getChildCount(); c++) shown.add(shadowOf(row.getChildAt(c).getBackground()).getCreatedFromResId());
        }
        return shown;
    }

    /** How many of the answer tables show the model's pictures. */
    public static int likeTheModel(Activity game) {
        int same = 0;
        // Tables missing from a level's layout are skipped. A table counts only if its cells match
        // tablaRes one for one and in order, so the same pictures in another order do not count.
        for (int table : TABLES) if (game.findViewById(table) != null && pictures(game, table).equals(pictures(game, R.id.tablaRes))) same++;
        return same;
    }

    @Test
    public void nivel3JudgesTheChosenTableAndReturnsThroughTheRouter() {
        Activity router = Robolectric.buildActivity(ic_memorizenumbers.class, Play.gameIntent(ic_memorizenumbers.class, "Nivel 3")).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(Level3Activity.class.getName(), next.getComponent().getClassName());
        Level3Activity game = Robolectric.buildActivity(Level3Activity.class, next).create().start().resume().get();
        // resBuena + 1 modulo 4 is always another of the four tables, e.g. resBuena 3 gives table
        // 0. This tap must score one miss.
        game.findViewById(TABLES[(game.resBuena + 1) % 4]).performClick();
        assertEquals(1, Play.rounds(0));
        game.findViewById(TABLES[game.resBuena]).performClick();
        assertEquals(1, Play.rounds(1));

        game.findViewById(R.id.btPanico).performClick();
        shadowOf(router).receiveResult(next, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        Intent result = shadowOf(router).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
        assertTrue(router.isFinishing());
    }

    @Test
    public void everyLevelShowsExactlyOneTableLikeTheModel() {
        List<Class<? extends Activity>> levels = List.of(Level1Activity.class, Level2Activity.class, Level3Activity.class,
                Level4Activity.class, Level5Activity.class, Level6Activity.class, Level7Activity.class);
        for (int n = 1; n <= 7; n++) {
            // The same n - 1 index maps Nivel 1 to Level1Activity and Nivel 7 to Level7Activity;
            // the message names the failing level.
            assertEquals("Nivel " + n, 1, likeTheModel(start(ic_memorizenumbers.class, "Nivel " + n, levels.get(n - 1))));
        }
    }
}
