package com.dalrolix.burulogy.Games.ic_putsimbols;

/**
 * Level 3: the four signs +, −, × and ÷.
 */
public class Level3Activity extends Level1Activity {
    {
        signos = 4;
    }
}
