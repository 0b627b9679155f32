package com.dalrolix.burulogy.Games.ic_sayings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.Level;
import com.google.gson.Gson;

import java.util.function.Supplier;

import org.robolectric.Robolectric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcSayingsTest {

    /** Taps the right option, then, in the next round, a wrong one, then Salir: one hit and one miss stored and returned. */
    static void playsAndReturns(Activity level, Supplier<View> right, Supplier<View> wrong) {
        right.get().performClick();
        Play.idle(400);
        wrong.get().performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
        assertEquals(7, new Gson().fromJson(result.getStringExtra("Level"), Level.class).GetidLevel());
    }

    /** The game is its own router: started as GameDescritionActivity starts it. */
    static ic_sayings start(String levelName) {
        return Robolectric.buildActivity(ic_sayings.class, Play.gameIntent(ic_sayings.class, levelName)).setup().get();
    }

    @Test
    public void level1JudgesAnswersAndReturnsTheScore() {
        ic_sayings level = start("Nivel 1");
        assertEquals(View.GONE, level.lyVida.getVisibility());
        Supplier<TextView> right = () -> level.tvP1.getText().toString().equals(level.BienArray[level.numArray]) ? level.tvP1 : level.tvP2;
        playsAndReturns(level, right::get, () -> right.get() == level.tvP1 ? level.tvP2 : level.tvP1);
    }

    /** Only "Nivel 1" hides the lives row. */
    @Test
    public void otherLevelsShowLivesAndProgress() {
        ic_sayings level = start("Nivel 2");
        assertEquals(View.VISIBLE, level.lyVida.getVisibility());
    }
}
