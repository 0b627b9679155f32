/*
 * Checks the ic_highestnumber levels, where four tiles show numbers or sums, differences or
 * products and the player taps the highest. A local level helper opens a level through the router
 * without idling the looper. valor works out what each tile is worth, and mayor picks the highest
 * and requires it to be unique. One test checks a miss, a hit and the btPanico result; the other
 * checks each level's tile format and stores one hit per level.
 */
package com.dalrolix.burulogy.Games.ic_highestnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_highestnumberTest {
    /**
     * The four tiles, in the order mayor scans them.
     */
    static final int[] TILES = {R.id.tvP1, R.id.tvP2, R.id.tvP3, R.id.tvP4};

    /**
     * As Play.level, but the level is not idled: its clock re-posts itself with no delay, so the
     * main looper must not be idled until the level has stopped it (panico).
     */
    static <T extends Activity> T level(String name, Class<T> expected) {
        Intent start = Play.gameIntent(ic_highestnumber.class, name);
        // The router is fully set up, and the level it starts is read from the intent it fired.
        Activity router = Robolectric.buildActivity(ic_highestnumber.class, start).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The level is created, started and resumed but never made visible or idled.
        return Robolectric.buildActivity(expected, next).create().start().resume().get();
    }

    /** What a tile's text is worth: "7", "12 + 30", "50 - 8" or "6 x 9". */
    static int valor(Activity level, int id) {
        // Splits on single spaces, so "12 + 30" becomes ["12", "+", "30"].
        String[] t = ((TextView) level.findViewById(id)).getText().toString().split(" ");
        if (t.length == 1) return Integer.parseInt(t[0]);
        int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]);
        // Any operator other than + or - is taken as a product: "6 x 9" gives 54 and "50 - 8"
        // gives 42.
        return t[1].equals("+") ? a + b : t[1].equals("-") ? a - b : a * b;
    }

    /** The id of the highest tile, checking that no other tile equals it. */
    static int mayor(Activity level) {
        int best = TILES[0];
        // The strict > keeps the first of any tied tiles; the next line then fails the test on
        // such a tie.
        for (int id : TILES) if (valor(level, id) > valor(level, best)) best = id;
        for (int id : TILES) assertTrue(id == best || valor(level, id) < valor(level, best));
        return best;
    }

    @Test
    public void aWrongTileThenTheHighestAreStoredAndReturned() {
        G30Level2Activity level = level("Nivel 2", G30Level2Activity.class);
        int best = mayor(level);
        // The first tile is the miss unless it is the highest, in which case the second tile is
        // used.
        level.findViewById(best == TILES[0] ? TILES[1] : TILES[0]).performClick();
        level.findViewById(best).performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void eachWrittenLevelShowsOneHighestTileOfItsKind() {
        Class<?>[] levels = {G30Level1Activity.class, G30Level3Activity.class, G30Level4Activity.class,
                G30Level6Activity.class, G30Level7Activity.class};
        String[] names = {"Nivel 1", "Nivel 3", "Nivel 4", "Nivel 6", "Nivel 7"};
        // Whole-text patterns per level: single digits (Nivel 1), three-digit numbers (Nivel 3), a
        // number or a sum (Nivel 4), sums or differences (Nivel 6), and these or products (Nivel
        // 7).
        String[] kinds = {"\\d", "\\d{3}", "\\d+( \\+ \\d+)?", "\\d+ [-+] \\d+", "\\d+ [-+x] \\d+"};
        for (int n = 0; n < levels.length; n++) {
            Activity level = level(names[n], levels[n].asSubclass(Activity.class));
            for (int id : TILES) {
                assertTrue(((TextView) level.findViewById(id)).getText().toString().matches(kinds[n]));
            }
            level.findViewById(mayor(level)).performClick();
            // Hits add up across the levels, so after the n-th level there are n + 1.
            assertEquals(n + 1, Play.rounds(1));
            // btPanico stops each level's clock before the next level is opened.
            level.findViewById(R.id.btPanico).performClick();
        }
    }
}
