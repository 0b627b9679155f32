package com.dalrolix.burulogy.Games.ic_highestnumber;

/**
 * Level 3: as level 1 with three-digit numbers (100 to 999).
 */
public class G30Level3Activity extends G30Level1Activity {
    {
        minimo = 100;
        maximo = 1000;
    }
}
