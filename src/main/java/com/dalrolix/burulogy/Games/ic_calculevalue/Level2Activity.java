/*
 * Level 1 play with only nuevaPregunta replaced; choices, scoring and Round storage are all
 * inherited.
 */
package com.dalrolix.burulogy.Games.ic_calculevalue;

import java.util.Random;

/**
 * Level 2: three equal figures, "● + ● + ● = 12".
 */
public class Level2Activity extends Level1Activity {

    @Override
    String nuevaPregunta(Random r) {
        // a is 1 to 9, so the sum is 3 to 27. For example, a=5 shows 15.
        int a = r.nextInt(9) + 1;
        tvEcuaciones.setText("● + ● + ● = " + (a + a + a));
        respuesta = a;
        return "●";
    }
}
