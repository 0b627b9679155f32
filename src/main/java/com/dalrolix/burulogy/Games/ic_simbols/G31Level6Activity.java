package com.dalrolix.burulogy.Games.ic_simbols;

/**
 * Level 6: as G31Level4Activity (eight symbols to choose from), but the symbols appear 4 s after
 * the sample hides instead of 1 s.
 */
public class G31Level6Activity extends G31Level4Activity {

    @Override
    public void visualizarBotones() {
        handler.postDelayed(new Runnable() {
            public void run() {
                G31Level6Activity.super.visualizarBotones();
            }
        }, 3000);
    }
}
