package com.dalrolix.burulogy.Games.ic_simbols;

import android.view.View;

/**
 * Level 1: as G31Level3Activity, but only two symbols are offered after the sample hides: the
 * match and one decoy (the first two decoys stay hidden).
 */
public class G31Level1Activity extends G31Level3Activity {

    @Override
    public void visualizarBotones() {
        super.visualizarBotones();
        buttonsArray[PreguntaOrden.get(0)].setVisibility(View.INVISIBLE);
        buttonsArray[PreguntaOrden.get(1)].setVisibility(View.INVISIBLE);
    }
}
