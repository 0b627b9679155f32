package com.dalrolix.burulogy.Games.ic_synonyms;

import com.dalrolix.burulogy.R;

/**
 * Level 1: as Level2Activity, but with two options (the synonym and MalArray1) instead of four. It
 * plays as the antonyms' Level 1, with the synonym arrays.
 */
public class Level1Activity extends com.dalrolix.burulogy.Games.ic_antonyms.Level1Activity {
    {
        palArray = R.array.G27PalArray;
        bienArray = R.array.G27BienArray;
        malArray1 = R.array.G27MalArray1;
    }
}
