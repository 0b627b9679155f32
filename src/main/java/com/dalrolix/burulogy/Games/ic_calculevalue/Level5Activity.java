package com.dalrolix.burulogy.Games.ic_calculevalue;

import java.util.Random;

/**
 * Level 5: three figures, each equation giving the next one.
 */
public class Level5Activity extends Level1Activity {

    @Override
    String nuevaPregunta(Random r) {
        int a = r.nextInt(9) + 1, b = r.nextInt(9) + 1, c = r.nextInt(9) + 1;
        tvEcuaciones.setText("● + ● = " + (a + a) + "\n● + ▲ = " + (a + b) + "\n▲ + ■ = " + (b + c));
        respuesta = c;
        return "■";
    }
}
