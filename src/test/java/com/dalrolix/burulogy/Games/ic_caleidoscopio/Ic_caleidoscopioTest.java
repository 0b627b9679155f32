package com.dalrolix.burulogy.Games.ic_caleidoscopio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Ic_caleidoscopioTest {

    Activity router;
    Intent next;

    /** Play.level, but the level's clock (it reposts itself with no delay) is stopped before the looper idles. */
    <T extends Activity> T level(String name, Class<T> cls) {
        router = Robolectric.buildActivity(ic_caleidoscopio.class, Play.gameIntent(ic_caleidoscopio.class, name)).setup().get();
        next = shadowOf(router).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next).create().start().postCreate(null).resume();
        ReflectionHelpers.<Handler>getField(c.get(), "customHandler").removeCallbacksAndMessages(null);
        return c.visible().get();
    }

    static int number(View piece) {
        return Integer.parseInt(((TextView) ((ViewGroup) piece).getChildAt(0)).getText().toString());
    }

    @Test
    public void eachLevelFillsItsGridAndJudgesAWrongThenARightPiece() {
        String[] names = {"Nivel 1", "Nivel 2", "Nivel 3"};
        Class<?>[] classes = {Level1Activity.class, Level2Activity.class, Level3Activity.class};
        int[] cells = {9, 12, 16};
        for (int l = 0; l < 3; l++) {
            Activity a = level(names[l], (Class<? extends Activity>) classes[l]);
            ViewGroup area = a.findViewById(R.id.gameArea);
            assertEquals(cells[l], area.getChildCount());
            View right = null, wrong = null;
            if ((Boolean) area.getChildAt(0).getTag(R.id.tag_is_number)) {
                // numbers: the first to tap is the lowest or the highest, any middle one is wrong
                boolean up = ((TextView) a.findViewById(R.id.instructionText)).getText().toString().endsWith("ascendente");
                for (int i = 0; i < cells[l]; i++) {
                    View p = area.getChildAt(i);
                    if (right == null || (up ? number(p) < number(right) : number(p) > number(right))) right = p;
                }
                wrong = area.getChildAt(0) == right ? area.getChildAt(1) : area.getChildAt(0);
            } else {
                for (int i = 0; i < cells[l]; i++) {
                    View p = area.getChildAt(i);
                    if ((Boolean) p.getTag(R.id.tag_is_correct)) right = p; else wrong = p;
                }
            }
            wrong.performClick();
            right.performClick();
            assertEquals(l + 1, Play.rounds(0));
            assertEquals(l + 1, Play.rounds(1));
            a.findViewById(R.id.btPanico).performClick();
            shadowOf(router).receiveResult(next, Activity.RESULT_OK, shadowOf(a).getResultIntent());
            assertEquals(1, shadowOf(router).getResultIntent().getIntExtra("buenas", -1));
            assertEquals(1, shadowOf(router).getResultIntent().getIntExtra("malas", -1));
        }
    }
}
