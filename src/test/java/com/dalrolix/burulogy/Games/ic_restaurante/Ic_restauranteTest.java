/*
 * Plays the triple-matching tile board: tiles are read by reflection, and a greedy player takes
 * tiles until the board is empty, then checks that the tray ends empty too. Level 1 counts one
 * undo as a miss and a cleared board as one hit; level 6 counts ten hits for a cleared board.
 */
package com.dalrolix.burulogy.Games.ic_restaurante;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Ic_restauranteTest {

    /** A public field of the level's own Tile class. */
    static int tile(View t, String field) throws Exception {
        Object v = t.getClass().getField(field).get(t);
        // Boolean fields read as 1 or 0, and any other field is cast to Integer.
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : (Integer) v;
    }

    /** Clears the board: takes a free tile that completes a triple, else one matching the tray, else the highest. */
    static void clearBoard(Activity level) throws Exception {
        ViewGroup board = level.findViewById(R.id.gameBoard), tray = level.findViewById(R.id.trayContainer);
        while (board.getChildCount() > 0) {
            Map<Integer, Integer> inTray = new HashMap<>(), free = new HashMap<>();
            // Counts per foodId of the tiles in the tray and of the unblocked tiles on the board.
            for (int i = 0; i < tray.getChildCount(); i++) inTray.merge(tile(tray.getChildAt(i), "foodId"), 1, Integer::sum);
            for (int i = 0; i < board.getChildCount(); i++) {
                if (tile(board.getChildAt(i), "blocked") == 0) free.merge(tile(board.getChildAt(i), "foodId"), 1, Integer::sum);
            }
            View best = null;
            int bestScore = -1;
            for (int i = 0; i < board.getChildCount(); i++) {
                View t = board.getChildAt(i);
                if (tile(t, "blocked") == 1) continue;
                int food = tile(t, "foodId"), held = inTray.getOrDefault(food, 0);
                // A tile that completes a triple scores over 1000, each matching tray tile adds
                // 100, and the layer breaks ties: with 2 held and 1 free, the score is 1000 + 200
                // + layer.
                int score = (held + free.get(food) >= 3 ? 1000 : 0) + held * 100 + tile(t, "layer");
                if (score > bestScore) { best = t; bestScore = score; }
            }
            best.performClick();
        }
        assertEquals(0, tray.getChildCount());
    }

    @Test
    public void clearingTheBoardIsAHitAndUndoAMiss() throws Exception {
        Level1Activity level = Play.level(ic_restaurante.class, "Nivel 1", Level1Activity.class);
        ViewGroup board = level.findViewById(R.id.gameBoard);
        assertEquals(54, board.getChildCount());
        int i = 0;
        while (tile(board.getChildAt(i), "blocked") == 1) i++;
        board.getChildAt(i).performClick();
        level.findViewById(R.id.btnUndo).performClick();
        assertEquals(1, Play.rounds(0));
        clearBoard(level);
        // The hit is only checked after 300 ms of wall-clock time.
        Thread.sleep(300);
        assertEquals(1, Play.rounds(1));
        // Leaving with back must set the result intent read next.
        level.onBackPressed();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void level6IsRoutedAndAClearedBoardCountsTenHits() throws Exception {
        Level6Activity level = Play.level(ic_restaurante.class, "Nivel 6", Level6Activity.class);
        clearBoard(level);
        assertEquals(10, Play.rounds(1));
    }
}
