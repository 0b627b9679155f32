/*
 * Plays the shopping levels: buy reads the budget and the visible prices, tries every subset for
 * one that sums to the budget, ticks it and pays. Level 1 first pays an empty ticket for a miss
 * and returns its score through the router; the higher levels show more products.
 */
package com.dalrolix.burulogy.Games.ic_shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Ic_shoppingTest {

    static final int[] PRODUCTS = {R.id.text_pre1, R.id.text_pre2, R.id.text_pre3, R.id.text_pre4,
            R.id.text_pre5, R.id.text_pre6, R.id.text_pre7, R.id.text_pre8};

    /** Puts on the ticket shown products ("Pan por 4€") that add up to "Dispones de N€", pays, and returns how many were shown. */
    static int buy(Activity level) {
        List<TextView> shown = new ArrayList<>();
        for (int id : PRODUCTS) {
            TextView p = level.findViewById(id);
            if (p.getVisibility() == View.VISIBLE) shown.add(p);
        }
        // Every non-digit is dropped, so "Dispones de 12€" gives 12.
        int budget = Integer.parseInt(((TextView) level.findViewById(R.id.pregunta)).getText().toString().replaceAll("\\D", ""));
        // Each bit of set selects one product, so 8 shown products give 256 sets. The first set
        // whose prices sum to the budget is tapped; if none does, nothing is tapped before paying.
        for (int set = 0; set < 1 << shown.size(); set++) {
            int sum = 0;
            for (int i = 0; i < shown.size(); i++) {
                // The regex keeps the number before €, so "Pan por 4€" gives 4.
                if ((set >> i & 1) == 1) sum += Integer.parseInt(shown.get(i).getText().toString().replaceAll(".* (\\d+)€", "$1"));
            }
            if (sum != budget) continue;
            for (int i = 0; i < shown.size(); i++) if ((set >> i & 1) == 1) shown.get(i).performClick();
            break;
        }
        level.findViewById(R.id.botonComprar).performClick();
        return shown.size();
    }

    @Test
    public void paysTheExactBudgetAndReturnsTheScore() {
        Level0Activity level = Play.level(ic_shopping.class, "Nivel 1", Level0Activity.class);
        level.findViewById(R.id.botonComprar).performClick();
        assertEquals(1, Play.rounds(0));
        assertFalse(level.findViewById(R.id.botonComprar).isEnabled());
        // Paying disables the button, and the clock moves 1.5 s before the next ticket is filled.
        Play.idle(1500);
        assertEquals(3, buy(level));
        assertEquals(1, Play.rounds(1));
        level.findViewById(R.id.btPanico).performClick();
        // The level's result is handed to the router, whose own result must carry the same score.
        shadowOf(Play.router).receiveResult(Play.next, Activity.RESULT_OK, shadowOf(level).getResultIntent());
        Intent result = shadowOf(Play.router).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }

    @Test
    public void higherLevelsShowMoreProducts() {
        assertEquals(4, buy(Play.level(ic_shopping.class, "Nivel 2", Level1Activity.class)));
        assertEquals(6, buy(Play.level(ic_shopping.class, "Nivel 3", Level2Activity.class)));
        assertEquals(8, buy(Play.level(ic_shopping.class, "Nivel 4", Level3Activity.class)));
        assertEquals(8, buy(Play.level(ic_shopping.class, "Nivel 5", Level4Activity.class)));
        // Each level counts one hit, so the four buys add up to 4.
        assertEquals(4, Play.rounds(1));
    }
}
