package com.dalrolix.burulogy.Games.ic_highestnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ic_highestnumberTest {

    /** What a tile's text is worth: "7", "12 + 30", "50 - 8" or "6 x 9". */
    static int valor(TextView tile) {
        String[] t = tile.getText().toString().split(" ");
        if (t.length == 1) return Integer.parseInt(t[0]);
        int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]);
        return t[1].equals("+") ? a + b : t[1].equals("-") ? a - b : a * b;
    }

    /** Index of the highest tile; checks that it is the only one. */
    static int mayor(Activity level) {
        int[] ids = {R.id.tvP1, R.id.tvP2, R.id.tvP3, R.id.tvP4};
        int best = 0;
        for (int i = 1; i < 4; i++) {
            if (valor(level.findViewById(ids[i])) > valor(level.findViewById(ids[best]))) best = i;
        }
        for (int i = 0; i < 4; i++) {
            assertTrue(i == best || valor(level.findViewById(ids[i])) < valor(level.findViewById(ids[best])));
        }
        return ids[best];
    }

    @Test
    public void tapsTheHighestAndAWrongTileAndReturnsTheScore() {
        G30Level2Activity level = Play.level(ic_highestnumber.class, "Nivel 2", G30Level2Activity.class);
        int best = mayor(level);
        int wrong = best == R.id.tvP1 ? R.id.tvP2 : R.id.tvP1;
        level.findViewById(wrong).performClick();
        level.findViewById(best).performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(level).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
