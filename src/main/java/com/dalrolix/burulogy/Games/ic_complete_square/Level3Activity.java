package com.dalrolix.burulogy.Games.ic_complete_square;

/**
 * Level 3: a 5 x 5 square with the numbers 1 to 5.
 */
public class Level3Activity extends Level1Activity {
    {
        lado = 5;
    }
}
