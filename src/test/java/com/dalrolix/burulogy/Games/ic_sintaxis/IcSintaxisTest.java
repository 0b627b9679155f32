/*
 * Plays syntax level 1, whose right answer sits in tvP[posicion] and whose wrong one is in the
 * other of the two slots, 1 - posicion.
 */
package com.dalrolix.burulogy.Games.ic_sintaxis;

import static org.junit.Assert.assertEquals;

import com.dalrolix.burulogy.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcSintaxisTest {

    @Test
    public void level1JudgesAnswersAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_sintaxis.class, "Nivel 1", Level1Activity.class);
        assertEquals(level.BienArray[level.numArray], level.tvP[level.posicion].getText().toString());
        Play.playsAndReturns(level, () -> level.tvP[level.posicion], () -> level.tvP[1 - level.posicion]);
    }
}
