/*
 * Uses the _facil image and text arrays in place of the _muy_facil ones that Level0Activity loads,
 * then leaves each round to Level0Activity's Juego.
 */
package com.dalrolix.burulogy.Games.ic_sequences;

import com.dalrolix.burulogy.R;

/**
 * "Nivel 2": Level0Activity played with the _facil arrays, which keep its split (indices below 77
 * are picture questions, the rest text questions).
 */
public class Level1Activity extends Level0Activity {

    /**
     * Set on the first Juego, so the arrays are swapped only once and later rounds reuse them.
     */
    boolean facil;

    @Override
    public void Juego() {
        // Level0Activity.onCreate has loaded the _muy_facil arrays before its first Juego.
        if (!facil) {
            facil = true;
            // recycleImages runs while the TypedArray fields still hold the arrays that
            // Level0Activity loaded, before they are overwritten.
            recycleImages();
            Imagen1 = getResources().obtainTypedArray(R.array.ic_sequences_img1_facil);
            Imagen2 = getResources().obtainTypedArray(R.array.ic_sequences_img2_facil);
            Imagen3 = getResources().obtainTypedArray(R.array.ic_sequences_img3_facil);
            Imagen4 = getResources().obtainTypedArray(R.array.ic_sequences_img4_facil);
            Imagen5 = getResources().obtainTypedArray(R.array.ic_sequences_img5_facil);
            ImagenMal1 = getResources().obtainTypedArray(R.array.ic_sequences_imgMal101_facil);
            ImagenMal2 = getResources().obtainTypedArray(R.array.ic_sequences_imgMal102_facil);
            // The text arrays read the same resource ids as the TypedArrays, so Numero1[i] and
            // entry i of Imagen1 come from the same item.
            Numero1 = getResources().getStringArray(R.array.ic_sequences_img1_facil);
            Numero2 = getResources().getStringArray(R.array.ic_sequences_img2_facil);
            Numero3 = getResources().getStringArray(R.array.ic_sequences_img3_facil);
            Numero4 = getResources().getStringArray(R.array.ic_sequences_img4_facil);
            Numero5 = getResources().getStringArray(R.array.ic_sequences_img5_facil);
            NumeroMal1 = getResources().getStringArray(R.array.ic_sequences_imgMal101_facil);
            NumeroMal2 = getResources().getStringArray(R.array.ic_sequences_imgMal102_facil);
        }
        // The swap comes first, so even the first round uses the _facil arrays.
        super.Juego();
    }
}
