package com.dalrolix.burulogy.Games.ic_memorizenumbers;

import com.dalrolix.burulogy.R;

/**
 * Nivel 1: a single number to remember, shown for three seconds, then found among three tables
 * as in Nivel 2, each wrong table showing another number.
 */
public class Level1Activity extends Level3Activity {
    {
        layout = R.layout.ic_memorizeforms_level1;
        segundos = 3;
        cambios = 1;
        tiempo = 90000;
    }
}
