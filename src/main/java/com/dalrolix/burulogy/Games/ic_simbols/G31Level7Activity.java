package com.dalrolix.burulogy.Games.ic_simbols;

/**
 * Level 7: the sample is shown for 2 s, as in G31Level5Activity, and the eight symbols appear 4 s
 * after it hides, as in G31Level6Activity.
 */
public class G31Level7Activity extends G31Level5Activity {

    @Override
    public void visualizarBotones() {
        handler.postDelayed(new Runnable() {
            public void run() {
                G31Level7Activity.super.visualizarBotones();
            }
        }, 3000);
    }
}
