package com.dalrolix.burulogy.Games.ic_mentalcalculations;

/**
 * Level 8: the four operations as in Level9Activity, with additions and subtractions of numbers up
 * to 499.
 */
public class Level8Activity extends Level9Activity {
    {
        max = 499;
    }
}
