package com.dalrolix.burulogy.Games.ic_putsimbols;

/**
 * Level 4: the four signs, with numbers up to 20.
 */
public class Level4Activity extends Level1Activity {
    {
        signos = 4;
        maximo = 20;
    }
}
