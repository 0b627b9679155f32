package com.dalrolix.burulogy.Games.ic_atention;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.dalrolix.burulogy.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Ic_atentionTest {

    Activity router;
    Intent next;

    /** Play.level, but the level's clock (it reposts itself with no delay) is stopped before the looper idles. */
    <T extends Activity> T level(String name, Class<T> cls) {
        router = Robolectric.buildActivity(ic_atention.class, Play.gameIntent(ic_atention.class, name)).setup().get();
        next = shadowOf(router).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next).create().start().postCreate(null).resume();
        ReflectionHelpers.<Handler>getField(c.get(), "customHandler").removeCallbacksAndMessages(null);
        return c.visible().get();
    }

    @Test
    public void level1ShowsThePictureFor20sAndAHitNeedsNoMissBefore() {
        Level1Activity a = level("Nivel 1", Level1Activity.class);
        Play.idle(15000);
        assertEquals(View.GONE, a.Pregunta.getVisibility());
        Play.idle(5000);
        assertEquals(View.VISIBLE, a.Pregunta.getVisibility());
        a.respuestasArray[a.RespuestaOrden.get(1)].performClick();
        a.respuestasArray[a.RespuestaOrden.get(0)].performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(0, Play.rounds(1));
        a.onBackPressed();
        shadowOf(router).receiveResult(next, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(0, shadowOf(router).getResultIntent().getIntExtra("buenas", -1));
        assertEquals(1, shadowOf(router).getResultIntent().getIntExtra("malas", -1));
    }

    @Test
    public void level2AsksAfter15sAndStoresTheHit() {
        Level2Activity a = level("Nivel 2", Level2Activity.class);
        Play.idle(15000);
        assertEquals(View.VISIBLE, a.Respuesta1.getVisibility());
        assertEquals(a.Preguntas[a.Ejercicio], a.Pregunta.getText().toString());
        a.respuestasArray[a.RespuestaOrden.get(0)].performClick();
        assertEquals(1, Play.rounds(1));
        a.findViewById(com.dalrolix.burulogy.R.id.btPanico).performClick();
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("buenas", -1));
    }
}
