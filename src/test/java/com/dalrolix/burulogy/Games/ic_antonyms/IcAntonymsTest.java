package com.dalrolix.burulogy.Games.ic_antonyms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcAntonymsTest {

    @Test
    public void level1JudgesAndReturnsScores() {
        Level1Activity a = Play.level(ic_antonyms.class, "Nivel 1", Level1Activity.class);
        String bien = a.BienArray[a.numArray];
        TextView right = a.tvP1.getText().toString().equals(bien) ? a.tvP1 : a.tvP2;
        TextView wrong = right == a.tvP1 ? a.tvP2 : a.tvP1;
        wrong.performClick();
        assertEquals(1, Play.rounds(0));
        Play.idle(500);
        assertEquals(1, Play.rounds(1));
    }
}
