/*
 * Checks the kaleidoscope game's three levels in turn, each filling gameArea with 9, 12 or 16
 * pieces. For each level the test finds a wrong piece and a right piece and clicks them in that
 * order. It then checks the round counts and the router's result after panic. Pieces are told
 * apart by tags: tag_is_number selects number mode, and otherwise tag_is_correct marks the right
 * piece.
 */
package com.dalrolix.burulogy.Games.ic_caleidoscopio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_caleidoscopioTest {

    static int number(View piece) {
        // A number piece is a ViewGroup whose first child is a TextView that holds the number.
        return Integer.parseInt(((TextView) ((ViewGroup) piece).getChildAt(0)).getText().toString());
    }

    @Test
    public void eachLevelFillsItsGridAndJudgesAWrongThenARightPiece() {
        String[] names = {"Nivel 1", "Nivel 2", "Nivel 3"};
        Class<?>[] classes = {Level1Activity.class, Level2Activity.class, Level3Activity.class};
        int[] cells = {9, 12, 16};
        for (int l = 0; l < 3; l++) {
            Activity a = Play.level(ic_caleidoscopio.class, names[l], (Class<? extends Activity>) classes[l]);
            ViewGroup area = a.findViewById(R.id.gameArea);
            assertEquals(cells[l], area.getChildCount());
            View right = null, wrong = null;
            // Only the first piece's tag is read to decide the mode for the whole grid.
            if ((Boolean) area.getChildAt(0).getTag(R.id.tag_is_number)) {
                // numbers: the first to tap is the lowest or the highest, any middle one is wrong
                boolean up = ((TextView) a.findViewById(R.id.instructionText)).getText().toString().endsWith("ascendente");
                for (int i = 0; i < cells[l]; i++) {
                    View p = area.getChildAt(i);
                    // Keeps the lowest number seen so far when ascending, or the highest when
                    // descending.
                    if (right == null || (up ? number(p) < number(right) : number(p) > number(right))) right = p;
                }
                // Any piece other than the right one is wrong here: piece 0 is used unless it is
                // the right one, in which case piece 1 is used.
                wrong = area.getChildAt(0) == right ? area.getChildAt(1) : area.getChildAt(0);
            } else {
                for (int i = 0; i < cells[l]; i++) {
                    View p = area.getChildAt(i);
                    // wrong ends up as the last piece that is not tagged correct.
                    if ((Boolean) p.getTag(R.id.tag_is_correct)) right = p; else wrong = p;
                }
            }
            wrong.performClick();
            right.performClick();
            // The counts grow by one per level, so Play.rounds accumulates across the loop, while
            // each router result holds only that level's one hit and one miss.
            assertEquals(l + 1, Play.rounds(0));
            assertEquals(l + 1, Play.rounds(1));
            a.findViewById(R.id.btPanico).performClick();
            shadowOf(Play.router).receiveResult(Play.next, Activity.RESULT_OK, shadowOf(a).getResultIntent());
            assertEquals(1, shadowOf(Play.router).getResultIntent().getIntExtra("buenas", -1));
            assertEquals(1, shadowOf(Play.router).getResultIntent().getIntExtra("malas", -1));
        }
    }
}
