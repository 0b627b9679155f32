package com.dalrolix.burulogy.Games.ic_memorizenumbers;

import com.dalrolix.burulogy.R;

/**
 * Nivel 7: twelve numbers on the ic_memorizeforms_level7 layout, shown for fifteen seconds as the
 * twelve shapes of the Nivel 7 of ic_memorizeforms are, then found among four tables.
 */
public class Level7Activity extends Level3Activity {
    {
        layout = R.layout.ic_memorizeforms_level7;
        segundos = 15;
    }
}
