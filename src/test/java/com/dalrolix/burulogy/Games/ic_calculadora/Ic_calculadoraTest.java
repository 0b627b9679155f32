/*
 * Drives the calculator game as its own activity, built from Play.gameIntent. The test types a
 * wrong result into the first answer field and then the right one, pressing the check button after
 * each, and then presses the panic button to read the good and bad counts back from the result
 * intent.
 */
package com.dalrolix.burulogy.Games.ic_calculadora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Ic_calculadoraTest {

    @Test
    public void judgesTheTypedResultAndReturnsTheScore() {
        // the game is its own router; its clock reposts itself with no delay, so it is stopped before the looper idles
        ActivityController<ic_calculadora> c = Robolectric.buildActivity(ic_calculadora.class,
                Play.gameIntent(ic_calculadora.class, "Nivel 1")).create().start().postCreate(null).resume();
        ic_calculadora game = c.get();
        ReflectionHelpers.<Handler>getField(game, "customHandler").removeCallbacksAndMessages(null);
        c.visible();
        // r1 + 1 never equals r1, so this first check is one miss, counted by Play.rounds(0).
        game.tvr[0].setText(String.valueOf(game.r1 + 1));
        game.findViewById(R.id.btComprobar).performClick();
        assertEquals(1, Play.rounds(0));
        // Typing r1 itself is the hit, counted by Play.rounds(1).
        game.tvr[0].setText(String.valueOf(game.r1));
        game.findViewById(R.id.btComprobar).performClick();
        assertEquals(1, Play.rounds(1));
        // After one miss and one hit, max is expected to be 45.
        assertEquals(45, game.max);
        // Panic ends the game, and its result intent carries the counts as the extras buenas and
        // malas; -1 marks a missing extra.
        game.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(game).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
