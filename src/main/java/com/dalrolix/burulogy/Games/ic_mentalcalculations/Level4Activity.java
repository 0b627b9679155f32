package com.dalrolix.burulogy.Games.ic_mentalcalculations;

/**
 * Level 4: additions and subtractions as in Level5Activity, with numbers up to 99.
 */
public class Level4Activity extends Level5Activity {
    {
        max = 99;
    }
}
