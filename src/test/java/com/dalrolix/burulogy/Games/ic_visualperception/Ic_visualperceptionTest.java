/*
 * Tests level 2 of ic_visualperception. The sample button's image must come from the same drawable
 * as the tag of the option at muestraRandom. A wrong tap and a right tap must be scored and handed
 * back through the router as its own result.
 */
package com.dalrolix.burulogy.Games.ic_visualperception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Ic_visualperceptionTest {

    @Test
    public void findsTheSampleAmongFourVariantsOfOneShape() {
        // setup runs the router's whole lifecycle, and the router is expected to start
        // G32Level2Activity.
        Activity router = Robolectric.buildActivity(ic_visualperception.class, Play.gameIntent(ic_visualperception.class, "Nivel 2")).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(G32Level2Activity.class.getName(), next.getComponent().getClassName());
        // the level's clock reposts itself with no delay: stop it before the looper idles
        ActivityController<G32Level2Activity> c = Robolectric.buildActivity(G32Level2Activity.class, next).create().start().postCreate(null).resume();
        // Reads customHandler by reflection. Passing null removes all of its callbacks and
        // messages, which stops the reposting clock.
        ReflectionHelpers.<Handler>getField(c.get(), "customHandler").removeCallbacksAndMessages(null);
        G32Level2Activity a = c.visible().get();

        // wrong is the next option index, wrapping after 3, so muestraRandom 3 gives 0.
        int right = a.muestraRandom, wrong = (right + 1) % 4;
        // Option tags hold drawable resource ids, and getCreatedFromResId reports which resource
        // the sample's background was made from. Equality therefore ties the sample to the right
        // option.
        assertEquals(a.buttonsArray[right].getTag(), shadowOf(a.botonMuestra.getBackground()).getCreatedFromResId());
        assertNotEquals(a.buttonsArray[right].getTag(), a.buttonsArray[wrong].getTag());
        a.buttonsArray[wrong].performClick();
        a.buttonsArray[right].performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        assertEquals(View.VISIBLE, a.textFinal.getVisibility());
        a.findViewById(R.id.btPanico).performClick();
        // The level's result is delivered to the router by hand, as Android would do on finish.
        // The router must then set the same counts as its own result.
        shadowOf(router).receiveResult(next, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(1, shadowOf(router).getResultIntent().getIntExtra("buenas", -1));
        assertEquals(1, shadowOf(router).getResultIntent().getIntExtra("malas", -1));
    }
}
