package com.dalrolix.burulogy.Games.ic_simbols;

import android.view.View;

/**
 * Level 2: as G31Level3Activity, but only three symbols are offered after the sample hides: the
 * match and two decoys (the first decoy stays hidden).
 */
public class G31Level2Activity extends G31Level3Activity {

    @Override
    public void visualizarBotones() {
        super.visualizarBotones();
        buttonsArray[PreguntaOrden.get(0)].setVisibility(View.INVISIBLE);
    }
}
