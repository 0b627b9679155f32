package com.dalrolix.burulogy.Games.ic_highestnumber;

import java.util.Random;

/**
 * Level 4: two tiles show a number and two show a sum ("a + b"), all close to one another, with
 * more time before the pause, as in G30Level5Activity.
 */
public class G30Level4Activity extends G30Level1Activity {
    {
        tiempo = 60000 * 3;
    }

    @Override
    void nuevosValores(Random r) {
        int n = r.nextInt(60) + 20;
        for (int k = 0; k < 4; k++) {
            int a, b;
            do {
                a = n / 2 + r.nextInt(17) - 8;
                b = n / 2 + r.nextInt(17) - 8;
            } while (!libre(a + b, k));
            valor[k] = a + b;
            texto[k] = k < 2 ? "" + (a + b) : a + " + " + b;
        }
    }
}
