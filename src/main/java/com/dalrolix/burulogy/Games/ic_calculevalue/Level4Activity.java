/*
 * Level 1 play with nuevaPregunta replaced. ● comes from its triple sum, and ▲ from the second
 * equation.
 */
package com.dalrolix.burulogy.Games.ic_calculevalue;

import java.util.Random;

/**
 * Level 4: two figures in equations of three terms.
 */
public class Level4Activity extends Level1Activity {

    @Override
    String nuevaPregunta(Random r) {
        // For example, a=2 and b=5 show 6 and 12. ● is 2, so ▲ + ▲ = 10 and ▲ = 5.
        int a = r.nextInt(9) + 1, b = r.nextInt(9) + 1;
        tvEcuaciones.setText("● + ● + ● = " + (a + a + a) + "\n● + ▲ + ▲ = " + (a + b + b));
        respuesta = b;
        return "▲";
    }
}
