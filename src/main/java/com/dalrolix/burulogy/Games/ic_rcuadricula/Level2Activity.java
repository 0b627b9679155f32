package com.dalrolix.burulogy.Games.ic_rcuadricula;

/** Level 2: a 4 x 4 grid with five coloured cells. */
public class Level2Activity extends Level1Activity {
    {
        lado = 4;
        encendidas = 5;
    }
}
