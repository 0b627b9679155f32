package com.dalrolix.burulogy.Games.ic_tocapalabra;

import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogy.R;

/**
 * Touch the word: tvPa asks for a word (ic_tocapalabraPal) and four options show it among three
 * look-alikes (ic_tocapalabraMal1..3) at the same index; the player taps the one asked for.
 * It plays as ic_sintaxis' Level 1, with its own layout, options and arrays.
 */
public class Level1Activity extends com.dalrolix.burulogy.Games.ic_sintaxis.Level1Activity {
    {
        layout = R.layout.ic_tocapalabra_level1;
        bienArray = R.array.ic_tocapalabraPal;
        optionIds = new int[]{R.id.tvP1, R.id.tvP2, R.id.tvP3, R.id.tvP4};
        malArrays = new int[]{R.array.ic_tocapalabraMal1, R.array.ic_tocapalabraMal2, R.array.ic_tocapalabraMal3};
    }

    @Override
    protected void cargaPrograma() {
        super.cargaPrograma();
        ((TextView) findViewById(R.id.tvPa)).setText(BienArray[numArray]);
    }

    public void onClickP3(View v) {
        elige(2);
    }

    public void onClickP4(View v) {
        elige(3);
    }
}
