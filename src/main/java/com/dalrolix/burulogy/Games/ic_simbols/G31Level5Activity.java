package com.dalrolix.burulogy.Games.ic_simbols;

import android.view.View;

/**
 * Level 5: as G31Level4Activity (eight symbols to choose from), but the sample is shown for 2 s
 * instead of 4 s.
 */
public class G31Level5Activity extends G31Level4Activity {

    @Override
    public void nuevaPregunta() {
        super.nuevaPregunta();
        handler.postDelayed(new Runnable() {
            public void run() {
                botonMuestra.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }
}
