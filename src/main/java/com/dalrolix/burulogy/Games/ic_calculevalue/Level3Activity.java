package com.dalrolix.burulogy.Games.ic_calculevalue;

import java.util.Random;

/**
 * Level 3: two figures; the first equation gives ●, the second then gives ▲.
 */
public class Level3Activity extends Level1Activity {

    @Override
    String nuevaPregunta(Random r) {
        int a = r.nextInt(9) + 1, b = r.nextInt(9) + 1;
        tvEcuaciones.setText("● + ● = " + (a + a) + "\n● + ▲ = " + (a + b));
        respuesta = b;
        return "▲";
    }
}
