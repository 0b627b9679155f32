package com.dalrolix.burulogy.Games.ic_monuments;

/**
 * Level1Activity with four answers.
 */
public class Level2Activity extends Level1Activity {
    {
        respuestas = 4;
    }
}
