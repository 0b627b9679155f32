package com.dalrolix.burulogy.Games.ic_tocapalabra;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcTocapalabraTest {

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

    @Test
    public void level1JudgesAnswersAndReturnsTheScore() {
        Level1Activity level = Play.level(ic_tocapalabra.class, "Nivel 1", Level1Activity.class);
        assertEquals(level.tvPa.getText().toString(), level.tvP[level.posicion].getText().toString());
        playsAndReturns(level, () -> level.tvP[level.posicion], () -> level.tvP[(level.posicion + 1) % 4]);
    }
}
