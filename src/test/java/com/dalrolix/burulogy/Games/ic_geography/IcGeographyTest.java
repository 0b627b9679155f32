/*
 * Plays the ic_geography map game. It lifts a finger off the map, taps one wrong country, then
 * taps each asked country at the cell CELDAS gives for it. After 800 ms the game must be
 * finishing, with 36 hits and 1 miss.
 */
package com.dalrolix.burulogy.Games.ic_geography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcGeographyTest {

    /** One cell (column, row) of each country on the 10 x 9 map drawable ic_geography_mapa. */
    static final String CELDAS = "Islandia 00,Noruega 40,Suecia 50,Finlandia 60,Rusia 80,Irlanda 12,Reino Unido 22,"
            + "Dinamarca 42,Estonia 62,Holanda 33,Alemania 43,Polonia 53,Letonia 63,Francia 24,Bélgica 34,Lituania 64,"
            + "Bielorrusia 74,Suiza 35,República Checa 45,Eslovaquia 55,Hungría 65,Ucrania 85,Portugal 06,España 16,"
            + "Austria 36,Eslovenia 46,Croacia 56,Rumania 66,Moldavia 76,Italia 37,Bosnia 47,Serbia 57,Bulgaria 67,"
            + "Turquía 87,Albania 48,Grecia 58";

    /** Taps the map where it shows that country, as a finger lifted there. */
    static void tocar(ImageView mapa, String pais) {
        // Points at the column digit that follows the name and its space; for "Suecia", i lands on
        // the '5' of "50".
        int i = CELDAS.indexOf(pais + " ") + pais.length() + 1;
        // Centre of the column: for column 5 on a 1000 px wide map, (5 + 0.5) * 1000 / 10 = 550.
        float x = (CELDAS.charAt(i) - '0' + 0.5f) * mapa.getWidth() / 10;
        // Rows split the height in 9; row 0 on a 900 px map gives (0 + 0.5) * 900 / 9 = 50.
        float y = (CELDAS.charAt(i + 1) - '0' + 0.5f) * mapa.getHeight() / 9;
        // Only ACTION_UP is sent, since the game answers when a finger is lifted.
        mapa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void everyCountryIsFoundOnTheMapAndTheGameEndsWithTheScores() {
        G16MainActivity a = Play.level(ic_geography.class, "Nivel 1", G16MainActivity.class);
        ImageView mapa = a.findViewById(R.id.irudiaImageView);
        // A finger lifted off the map is no answer.
        mapa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -5, -5, 0));
        // Taps a country other than the asked one: Portugal if España is asked, otherwise España,
        // for exactly one miss.
        tocar(mapa, a.textPais.getText().toString().equals("España") ? "Portugal" : "España");
        assertEquals(1, Play.rounds(0));
        // CELDAS lists 36 countries, and each right tap moves textPais on to the next country to
        // find.
        for (int i = 0; i < 36; i++) tocar(mapa, a.textPais.getText().toString());
        assertEquals(36, Play.rounds(1));
        // The game finishes only after a delay that follows the last country.
        Play.idle(800);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(36, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
