package com.dalrolix.burulogy.Games.ic_mentalcalculations;

/**
 * Level 10: the four operations as in Level9Activity, with additions and subtractions of numbers
 * up to 1999.
 */
public class Level10Activity extends Level9Activity {
    {
        max = 1999;
    }
}
