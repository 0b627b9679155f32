package com.dalrolix.burulogy.Games.ic_memorizecolors;

import android.content.res.TypedArray;

import com.dalrolix.burulogy.R;

/**
 * Nivel 2 plays as Nivel 1, two squares to colour again, but its colours come from the full set
 * (R.array.ic_memorizecolors) instead of the easy one, as Nivel 4 and Nivel 5 do.
 */
public class Level2Activity extends Level1Activity {

    TypedArray colores;

    @Override
    public void nuevaPregunta() {
        // The first question swaps the easy set read in onCreate for the full one.
        if (colores == null) {
            Imagenes.recycle();
            Imagenes = colores = getResources().obtainTypedArray(R.array.ic_memorizecolors);
        }
        super.nuevaPregunta();
    }
}
