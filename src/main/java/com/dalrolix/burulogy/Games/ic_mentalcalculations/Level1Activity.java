package com.dalrolix.burulogy.Games.ic_mentalcalculations;

/**
 * Level 1: additions of two numbers from 1 to 10. It is Level3Activity with min = 1, which also
 * fixes op1 = nextInt(maxop - min + 1) + min at 1, the addition.
 */
public class Level1Activity extends Level3Activity {
    {
        min = 1;
    }
}
