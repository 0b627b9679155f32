package com.dalrolix.burulogy.Games.ic_tocapalabra;

import static org.junit.Assert.assertEquals;

import com.dalrolix.burulogy.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcTocapalabraTest {

    @Test
    public void level1JudgesAnswersAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_tocapalabra.class, "Nivel 1", Level1Activity.class);
        assertEquals(level.tvPa.getText().toString(), level.tvP[level.posicion].getText().toString());
        Play.playsAndReturns(level, () -> level.tvP[level.posicion], () -> level.tvP[(level.posicion + 1) % 4]);
    }
}
