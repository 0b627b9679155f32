/*
 * Tests ic_unscramble: normal play, the "3 Vidas" and "30 Segundos" modes, and the "Aumentando
 * Nivel" route. Levels are opened without idling the main looper, so the level's clock advances
 * only when tick runs a single task. Letters are chosen by their rank fields, which makes each tap
 * known to be in order or out of order.
 */
package com.dalrolix.burulogy.Games.ic_unscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ic_unscrambleTest {

    /** Starts the level as Play.level does, but never idles the looper: the level's clock reposts itself at once. */
    static <T extends Activity> T open(String levelName, Class<T> level) {
        // The router is only created and is expected to start a level at once. Its next started
        // Intent both names the level class and is used to build it.
        Activity router = Robolectric.buildActivity(ic_unscramble.class, Play.gameIntent(ic_unscramble.class, levelName)).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(level.getName(), next.getComponent().getClassName());
        // create, start and resume run the lifecycle without idling, which leaves the clock's post
        // waiting in the queue.
        return Robolectric.buildActivity(level, next).create().start().resume().get();
    }


    /**
     * The five letter buttons, listed in the same order as rank1 to rank5 in letter.
     */
    private static final int[] BUTTONS = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5};

    /** The button whose letter comes first (lowest rank) or last (highest rank). */
    private static View letter(Level1Activity a, boolean first) {
        // Pairs rank1..rank5 with BUTTONS by index. For example, ranks {3,1,4,5,2} pick index 1
        // (bt2) as the first letter and index 3 (bt4) as the last. The comparison is strict, so on
        // a tie the lowest index wins.
        int[] ranks = {a.rank1, a.rank2, a.rank3, a.rank4, a.rank5};
        int k = 0;
        for (int i = 1; i < 5; i++) if (first ? ranks[i] < ranks[k] : ranks[i] > ranks[k]) k = i;
        return a.findViewById(BUTTONS[k]);
    }

    /** Moves the clock on and lets the level's clock tick once. */
    private static void tick(int seconds) {
        // Moves the shadow clock forward, then runs exactly one main-looper task. It uses
        // runOneTask rather than idle because the clock reposts itself immediately.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void tapsTheFirstLetterThenOneOutOfOrderAndReturnsTheScore() {
        Level1Activity a = open("Nivel 1", Level1Activity.class);
        // The lowest-ranked letter is a correct first tap. The highest-ranked letter is out of
        // order, giving one hit and one miss.
        letter(a, true).performClick();
        letter(a, false).performClick();
        assertEquals(1, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void threeLivesEndsOnTheThirdMissAndAumentandoNivelStartsWithThreeLetters() {
        Level1Activity lives = open("3 Vidas", Level1Activity.class);
        assertEquals(View.VISIBLE, lives.findViewById(R.id.lyVida).getVisibility());
        assertEquals(View.VISIBLE, lives.findViewById(R.id.progressbar).getVisibility());
        // Three out-of-order taps use up the three lives, and the level must be finishing after
        // the third.
        for (int i = 0; i < 3; i++) letter(lives, false).performClick();
        assertTrue(lives.isFinishing());

        // "Aumentando Nivel" routes to ic_unscrambleMenuOld, not Level1Activity. It must start
        // with bt3 shown and bt4 INVISIBLE.
        ic_unscrambleMenuOld rising = open("Aumentando Nivel", ic_unscrambleMenuOld.class);
        assertEquals(View.VISIBLE, rising.findViewById(R.id.bt3).getVisibility());
        assertEquals(View.INVISIBLE, rising.findViewById(R.id.bt4).getVisibility());
    }

    @Test
    public void thirtySecondsEndsTheLevelOnItsClock() {
        Level1Activity clock = open("30 Segundos", Level1Activity.class);
        // After 29 seconds and one tick the level is still running. One more second reaches 30,
        // and that tick must end the level.
        tick(29);
        assertFalse(clock.isFinishing());
        tick(1);
        assertTrue(clock.isFinishing());
    }
}
