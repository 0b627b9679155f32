/*
 * Plays the sayings game, which runs its levels in the routed activity: level 1 hides the lives
 * row and is played through playsAndReturns, while level 2 shows the row.
 */
package com.dalrolix.burulogy.Games.ic_sayings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;

import java.util.function.Supplier;

import org.robolectric.Robolectric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcSayingsTest {

    /** The game is its own router: started as GameDescritionActivity starts it. */
    static ic_sayings start(String levelName) {
        return Robolectric.buildActivity(ic_sayings.class, Play.gameIntent(ic_sayings.class, levelName)).setup().get();
    }

    @Test
    public void level1JudgesAnswersAndReturnsTheScore() {
        ic_sayings level = start("Nivel 1");
        assertEquals(View.GONE, level.lyVida.getVisibility());
        // Level 1 offers only tvP1 and tvP2, so the right one is tvP1 when its text equals
        // BienArray[numArray] and tvP2 otherwise; the wrong one is the other.
        Supplier<TextView> right = () -> level.tvP1.getText().toString().equals(level.BienArray[level.numArray]) ? level.tvP1 : level.tvP2;
        Play.playsAndReturns(level, right::get, () -> right.get() == level.tvP1 ? level.tvP2 : level.tvP1);
    }

    /** Only "Nivel 1" hides the lives row. */
    @Test
    public void otherLevelsShowLivesAndProgress() {
        ic_sayings level = start("Nivel 2");
        assertEquals(View.VISIBLE, level.lyVida.getVisibility());
    }
}
