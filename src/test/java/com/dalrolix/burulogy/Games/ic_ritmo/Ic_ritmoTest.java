package com.dalrolix.burulogy.Games.ic_ritmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class Ic_ritmoTest {

    /** Frames wait for the clock, so the games' timers run only while Play.idle advances it. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Level 2: the arrow of a ball inside the shaded zone is a hit (two if perfect); an arrow with
     * no ball in the zone is a miss. Salir writes the rounds and returns the score.
     */
    @Test
    public void level2JudgesTheArrowsAndReturnsTheScore() throws Exception {
        Level2Activity level = Play.level(ic_ritmo.class, "Nivel 2", Level2Activity.class);
        Level2Activity.FallingBall ball = null;
        // Balls come 1.5 s of wall-clock time apart and fall with the frames' (simulated) time; the
        // first frame, timed against the wall clock, goes by before any ball is out.
        Play.idle(50);
        Thread.sleep(1600);
        for (int t = 0; t < 400 && ball == null; t++) {
            Play.idle(50);
            for (Level2Activity.FallingBall b : level.balls) {
                if (Math.abs(b.y - level.targetCircleY) + level.ballRadius <= level.shadowedZoneRadius) ball = b;
            }
        }
        level.flechas[ball.direction].performClick();
        assertTrue(level.bien >= 1);
        Thread.sleep(450); // presses closer than 400 ms count once
        level.flechas[0].performClick();
        assertEquals(1, level.mal);
        level.findViewById(R.id.btPanico).performClick();
        for (int t = 0; t < 50 && Play.rounds() < level.bien + level.mal; t++) Thread.sleep(100);
        assertEquals(level.bien, Play.rounds(1));
        assertEquals(level.mal, Play.rounds(0));
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(level.bien, result.getIntExtra("buenas", -1));
        assertEquals(level.mal, result.getIntExtra("malas", -1));
    }
}
