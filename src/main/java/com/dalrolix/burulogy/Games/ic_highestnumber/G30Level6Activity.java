/*
 * Fills the level 6 tiles, with three minutes before the pause: tiles 0 and 1 are sums near n and
 * tiles 2 and 3 are differences near n, and cargaPrograma shuffles them afterwards.
 */
package com.dalrolix.burulogy.Games.ic_highestnumber;

import java.util.Random;

/**
 * Level 6: two sums ("a + b") and two differences ("a - b"), all close to one another.
 */
public class G30Level6Activity extends G30Level1Activity {
    {
        tiempo = 60000 * 3;
    }

    @Override
    void nuevosValores(Random r) {
        int n = r.nextInt(60) + 20;
        for (int k = 0; k < 4; k++) {
            int a, b, v;
            do {
                if (k < 2) {
                    a = n / 2 + r.nextInt(17) - 8;
                    b = n / 2 + r.nextInt(17) - 8;
                    v = a + b;
                } else {
                    b = r.nextInt(20) + 5;
                    // b runs from 5 to 24, and a is n plus an offset from -16 to 16 plus b. So a -
                    // b lands from n - 16 to n + 16; for n = 50 that is 34 to 66.
                    a = n + r.nextInt(33) - 16 + b;
                    v = a - b;
                }
            } while (!libre(v, k));
            valor[k] = v;
            texto[k] = k < 2 ? a + " + " + b : a + " - " + b;
        }
    }
}
