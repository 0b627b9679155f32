/*
 * Plays the synonyms levels. right finds the option showing the synonym by looking up the asked
 * word in G27PalArray and taking the same index of G27BienArray; check taps every wrong option and
 * then the right one.
 */
package com.dalrolix.burulogy.Games.ic_synonyms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcSynonymsTest {

    @Test
    public void level1JudgesTwoOptionsAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_synonyms.class, "Nivel 1", Level1Activity.class);
        Supplier<View> right = () -> right(level, 2);
        // Level 1 has two options, so the wrong one is whichever of tvP1 and tvP2 right did not
        // return.
        Play.playsAndReturns(level, right, () -> level.findViewById(right.get().getId() == R.id.tvP1 ? R.id.tvP2 : R.id.tvP1));
    }

    /** Levels 2 and 3 show 4 and 6 options; once every wrong one is tapped, the right tap scores no hit. */
    @Test
    public void levels2And3ScoreNoHitForTheLastOptionLeft() {
        check(Play.level(ic_synonyms.class, "Nivel 2", Level2Activity.class), 4);
        check(Play.level(ic_synonyms.class, "Nivel 3", Level3Activity.class), 6);
        assertEquals(0, Play.rounds(1));
        // No hits but 3 + 5 misses: these are the wrong options of levels 2 and 3, and the right
        // tap, left for last, scores nothing.
        assertEquals(3 + 5, Play.rounds(0));
    }

    /** The option that shows the synonym of the word asked. */
    static View right(Activity level, int n) {
        String pal = ((TextView) level.findViewById(R.id.tvPa)).getText().toString();
        String bien = level.getResources().getStringArray(R.array.G27BienArray)[
                java.util.Arrays.asList(level.getResources().getStringArray(R.array.G27PalArray)).indexOf(pal)];
        int[] ids = {R.id.tvP1, R.id.tvP2, R.id.tvP3, R.id.tvP4, R.id.tvP5, R.id.tvP6};
        for (int i = 0; i < n; i++) {
            TextView tv = level.findViewById(ids[i]);
            // Only the first n of the six option views are searched, and null is returned if none
            // shows the synonym.
            if (tv.getText().toString().equals(bien)) return tv;
        }
        return null;
    }

    static void check(Activity level, int n) {
        View right = right(level, n);
        int[] ids = {R.id.tvP1, R.id.tvP2, R.id.tvP3, R.id.tvP4, R.id.tvP5, R.id.tvP6};
        for (int i = 0; i < n; i++) {
            // Every option but the right one is tapped first, in id order.
            if (ids[i] != right.getId()) level.findViewById(ids[i]).performClick();
        }
        right.performClick();
    }
}
