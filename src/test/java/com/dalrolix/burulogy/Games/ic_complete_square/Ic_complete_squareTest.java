/*
 * Tests the Latin-square completion game. In level 1 it finds the empty cell hueco, presses a
 * wrong option and then the right one, and checks the score returned by panic. In level 3 it
 * checks that each row and each column of the 5 x 5 grid holds five different values.
 */
package com.dalrolix.burulogy.Games.ic_complete_square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_complete_squareTest {

    /** A wrong number is a miss, the one the row and column lack is a hit. */
    @Test
    public void level1JudgesTheMissingSymbolAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_complete_square.class, "Nivel 1", Level1Activity.class);
        // The gap cell shows no text.
        assertEquals("", level.celdas[level.hueco].getText().toString());
        int right = level.valor[level.hueco];
        // The hit click takes opciones[v - 1] as showing the value v, so right % 3 always lands on
        // another option. Value 3 gives index 0, showing 1; value 1 gives index 1, showing 2;
        // value 2 gives index 2, showing 3.
        level.opciones[right % 3].performClick();
        level.opciones[right - 1].performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    /** Level 3's 5 x 5 square holds each number once per row and once per column. */
    @Test
    public void level3SquareHasEachSymbolOncePerRowAndColumn() {
        Level3Activity level = Play.level(ic_complete_square.class, "Nivel 3", Level3Activity.class);
        assertEquals(25, level.celdas.length);
        for (int i = 0; i < 5; i++) {
            Set<Integer> fila = new HashSet<>(), columna = new HashSet<>();
            for (int j = 0; j < 5; j++) {
                // valor is row-major: cell i * 5 + j is row i, column j, so j * 5 + i walks down
                // column i.
                fila.add(level.valor[i * 5 + j]);
                columna.add(level.valor[j * 5 + i]);
            }
            // A set of size 5 means the five cells hold no repeated value.
            assertEquals(5, fila.size());
            assertEquals(5, columna.size());
        }
    }
}
