package com.dalrolix.burulogy.Games.ic_simbols;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class Ic_simbolsTest {

    /** Frames wait for the clock, so the games' timers run only while Play.idle advances it. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Advances the clock in steps, so that timers that post further timers run on time. */
    static void idle(int ms) {
        for (int t = 0; t < ms; t += 100) Play.idle(100);
    }

    /** Level 1 shows the sample, then two symbols: the decoy is a miss, the match a hit. */
    @Test
    public void level1OffersTheMatchAndOneDecoyAndReturnsTheScore() {
        G31Level1Activity level = Play.level(ic_simbols.class, "Nivel 1", G31Level1Activity.class);
        assertEquals(View.VISIBLE, level.botonMuestra.getVisibility());
        idle(5300);
        assertEquals(View.INVISIBLE, level.botonMuestra.getVisibility());
        int shown = 0;
        for (int i = 1; i <= 4; i++) shown += level.buttonsArray[i].getVisibility() == View.VISIBLE ? 1 : 0;
        assertEquals(2, shown);
        level.buttonsArray[level.PreguntaOrden.get(2)].performClick();
        level.buttonsArray[level.PreguntaOrden.get(3)].performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        assertEquals(View.VISIBLE, level.textFinal.getVisibility());
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    /** Level 5 hides the sample after 2 s; level 6 shows the eight symbols 8 s in instead of 5 s. */
    @Test
    public void levels5And6ChangeTheTimes() {
        G31Level5Activity level5 = Play.level(ic_simbols.class, "Nivel 5", G31Level5Activity.class);
        idle(2100);
        assertEquals(View.INVISIBLE, level5.botonMuestra.getVisibility());
        G31Level6Activity level6 = Play.level(ic_simbols.class, "Nivel 6", G31Level6Activity.class);
        idle(5300);
        assertEquals(View.INVISIBLE, level6.boton1.getVisibility());
        idle(3300);
        assertEquals(View.VISIBLE, level6.boton1.getVisibility());
    }
}
