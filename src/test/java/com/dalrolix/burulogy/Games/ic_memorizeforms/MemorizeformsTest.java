/*
 * Tests the memorise-shapes game through its router. The answer tables and the model-matching
 * helpers are borrowed from the memorise-numbers test. Nivel 2 is played for one miss and one
 * right answer, and the score comes back through the router. Niveles 6 and 7 must each show
 * exactly one answer table whose pictures match the model.
 */
package com.dalrolix.burulogy.Games.ic_memorizeforms;

import static com.dalrolix.burulogy.Games.ic_memorizenumbers.MemorizenumbersTest.TABLES;
import static com.dalrolix.burulogy.Games.ic_memorizenumbers.MemorizenumbersTest.likeTheModel;
import static com.dalrolix.burulogy.Games.ic_memorizenumbers.MemorizenumbersTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tables of ic_memorizeforms are those of ic_memorizenumbers, with shapes instead of numbers. */
@RunWith(RobolectricTestRunner.class)
public class MemorizeformsTest {

    @Test
    public void nivel2JudgesTheChosenTableAndReturnsThroughTheRouter() {
        // The router is only created, not idled, so the level it starts can be built without
        // running the level's self-reposting clock.
        Activity router = Robolectric.buildActivity(ic_memorizeforms.class, Play.gameIntent(ic_memorizeforms.class, "Nivel 2")).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(Level2Activity.class.getName(), next.getComponent().getClassName());
        Level2Activity game = Robolectric.buildActivity(Level2Activity.class, next).create().start().resume().get();
        // resBuena is the index of the right table in TABLES. Adding one modulo 3 picks another of
        // the first three tables, e.g. resBuena 2 gives table 0. So this tap must score one miss.
        game.findViewById(TABLES[(game.resBuena + 1) % 3]).performClick();
        assertEquals(1, Play.rounds(0));
        // Tapping the right table scores one round of outcome 1.
        game.findViewById(TABLES[game.resBuena]).performClick();
        assertEquals(1, Play.rounds(1));

        // btPanico ends the level; its result intent goes to the router, which must pass both
        // counts on and finish.
        game.findViewById(R.id.btPanico).performClick();
        shadowOf(router).receiveResult(next, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        Intent result = shadowOf(router).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
        assertTrue(router.isFinishing());
    }

    @Test
    public void nivel6And7ShowExactlyOneTableLikeTheModel() {
        // likeTheModel counts the answer tables whose pictures equal the model table's pictures,
        // in the same order.
        assertEquals(1, likeTheModel(start(ic_memorizeforms.class, "Nivel 6", Level6Activity.class)));
        assertEquals(1, likeTheModel(start(ic_memorizeforms.class, "Nivel 7", Level7Activity.class)));
    }
}
