package com.dalrolix.burulogy.Games.ic_tema;

/**
 * Level1Activity with two words that belong to the category and two that don't.
 */
public class Level2Activity extends Level1Activity {
    {
        numBien = 2;
    }
}
