/*
 * Fills the level 7 tiles, with three minutes before the pause: tiles 0 and 1 are products, tile 2
 * a sum and tile 3 a difference, all near a random n from 20 to 79.
 */
package com.dalrolix.burulogy.Games.ic_highestnumber;

import java.util.Random;

/**
 * Level 7: two products ("a x b"), a sum and a difference, all close to one another.
 */
public class G30Level7Activity extends G30Level1Activity {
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
                    a = r.nextInt(8) + 2;
                    // b is n / a within one, so the product stays near n. Example: n 50 and a 7
                    // give b from 6 to 8, so the product is 42 to 56.
                    b = n / a + r.nextInt(3) - 1;
                    v = a * b;
                } else if (k == 2) {
                    a = n / 2 + r.nextInt(17) - 8;
                    b = n / 2 + r.nextInt(17) - 8;
                    v = a + b;
                } else {
                    b = r.nextInt(20) + 5;
                    a = n + r.nextInt(33) - 16 + b;
                    v = a - b;
                }
            } while (!libre(v, k));
            valor[k] = v;
            texto[k] = k < 2 ? a + " x " + b : k == 2 ? a + " + " + b : a + " - " + b;
        }
    }
}
