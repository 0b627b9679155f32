package com.dalrolix.burulogy.Games.ic_mentalcalculations;

/**
 * Level 7: additions and subtractions as in Level5Activity, with numbers up to 999.
 */
public class Level7Activity extends Level5Activity {
    {
        max = 999;
    }
}
