package com.dalrolix.burulogy.Games.ic_complete_square;

/**
 * Level 2: a 4 x 4 square with the numbers 1 to 4.
 */
public class Level2Activity extends Level1Activity {
    {
        lado = 4;
    }
}
