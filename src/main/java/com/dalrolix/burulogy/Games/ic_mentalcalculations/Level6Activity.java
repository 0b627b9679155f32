package com.dalrolix.burulogy.Games.ic_mentalcalculations;

/**
 * Level 6: additions and subtractions as in Level5Activity, with numbers up to 499.
 */
public class Level6Activity extends Level5Activity {
    {
        max = 499;
    }
}
