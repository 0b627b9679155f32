/*
 * Plays Nivel 2 of ic_famous. It opens the hint and checks it against the asked person's entry,
 * taps a wrong name and then the right one, and checks the stored rounds and the extras set when
 * back is pressed.
 */
package com.dalrolix.burulogy.Games.ic_famous;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dalrolix.burulogy.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcFamousTest {

    @Test
    public void nivel2ShowsHintJudgesAndReturnsScores() {
        Level2Activity a = Play.level(ic_famous.class, "Nivel 2", Level2Activity.class);
        // generoPregunta 1 selects the boys' arrays and any other value the girls'; numAleatorio
        // indexes both the names and the hints.
        boolean chico = a.generoPregunta == 1;
        String nombre = (chico ? a.nombresChicosArray : a.nombresChicasArray)[a.numAleatorio];
        a.botonPista.performClick();
        assertEquals(View.VISIBLE, a.pista.getVisibility());
        assertEquals((chico ? a.pistasChicosArray : a.pistasChicasArray)[a.numAleatorio], a.pista.getText().toString());
        Button right = null, wrong = null;
        for (Button b : new Button[]{a.respuesta1, a.respuesta2, a.respuesta3, a.respuesta4}) {
            // wrong ends as the last of the four buttons whose text is not the asked name.
            if (b.getText().equals(nombre)) right = b; else wrong = b;
        }
        wrong.performClick();
        right.performClick();
        assertEquals(1, Play.rounds(0));
        assertEquals(1, Play.rounds(1));
        // Back, like btPanico in other games, sets the result with the counts.
        a.onBackPressed();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(1, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
