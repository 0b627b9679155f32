/*
 * Checks ic_locations, where the player joins the start half of a place name to its end half. unir
 * taps a start and then the shown end of a chosen place. The tests check one right and one wrong
 * join with the returned counts, the routing of the other level names, and that 3 Vidas finishes
 * on its third miss.
 */
package com.dalrolix.burulogy.Games.ic_locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolix.burulogy.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IcLocationsTest {

    /** Taps the start of place i and then the end of place j. */
    static void unir(Level1Activity a, int i, int j) {
        a.TVHasiArray[i].performClick();
        // numbers1 gives, for place j, the position in TVBukatuArray where its end half is shown.
        a.TVBukatuArray[a.numbers1.indexOf(j)].performClick();
    }

    @Test
    public void nivel1JoinsHalvesOfPlaceNamesAndReturnsScores() {
        Level1Activity a = Play.level(ic_locations.class, "Nivel 1", Level1Activity.class);
        // Start 0 joined to its own end must spell a name listed in villes.
        String lugar = a.TVHasiArray[0].getText().toString() + a.TVBukatuArray[a.numbers1.indexOf(0)].getText();
        assertTrue(Arrays.asList(a.villes).contains(lugar));
        unir(a, 0, 0);
        // Start 1 with the end of place 2 is a wrong join.
        unir(a, 1, 2);
        assertEquals(1, Play.rounds(1));
        assertEquals(1, Play.rounds(0));
        a.onBackPressed();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void otherLevelsOpenTheSameGameAndThreeLivesEndsAfterTheThirdMiss() {
        // Each of these level names must route to the same Level1Activity.
        for (String nivel : new String[]{"3 Vidas", "30 Segundos"}) Play.level(ic_locations.class, nivel, Level1Activity.class);
        // Not made visible: setup() would let the looper run the level's one-second life clock
        // on to its 90 s idle pause, which takes all three lives by itself.
        Level1Activity vidas = Robolectric.buildActivity(Level1Activity.class,
                Play.gameIntent(ic_locations.class, "3 Vidas")).create().start().resume().get();
        // Joining start 0 to the end of place 1 is a miss each time, and the third miss ends the
        // game.
        unir(vidas, 0, 1);
        unir(vidas, 0, 1);
        assertFalse(vidas.isFinishing());
        unir(vidas, 0, 1);
        assertTrue(vidas.isFinishing());
        assertEquals(3, shadowOf(vidas).getResultIntent().getIntExtra("malas", -1));
    }
}
