/*
 * Plays the relations game, which runs its levels in the same activity it is routed from. Level 1
 * must judge answers and return the score with its lives row hidden, and level 2 must show lives
 * and progress.
 */
package com.dalrolix.burulogy.Games.ic_relations;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalrolix.burulogy.Play;

import org.robolectric.Robolectric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcRelationsTest {

    /** The game is its own router: started as GameDescritionActivity starts it. */
    static ic_relations start(String levelName) {
        return Robolectric.buildActivity(ic_relations.class, Play.gameIntent(ic_relations.class, levelName)).setup().get();
    }

    @Test
    public void level1JudgesAnswersAndReturnsTheScore() {
        ic_relations level = start("Nivel 1");
        assertEquals(View.GONE, level.lyVida.getVisibility());
        // Whichever of tvP1 and tvP2 posicion names is the right answer, and the other is the
        // wrong one.
        Play.playsAndReturns(level, () -> level.posicion == 1 ? level.tvP1 : level.tvP2, () -> level.posicion == 1 ? level.tvP2 : level.tvP1);
    }

    /** Only "Nivel 1" hides the lives row and the progress bar. */
    @Test
    public void otherLevelsShowLivesAndProgress() {
        ic_relations level = start("Nivel 2");
        assertEquals(View.VISIBLE, level.lyVida.getVisibility());
        assertEquals(View.VISIBLE, level.mProgressBar.getVisibility());
    }
}
