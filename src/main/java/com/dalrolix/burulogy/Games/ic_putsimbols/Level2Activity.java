/*
 * Raises signos before onCreate runs, so Level1Activity builds and draws with three signs.
 */
package com.dalrolix.burulogy.Games.ic_putsimbols;

/**
 * Level 2: +, − and ×.
 */
public class Level2Activity extends Level1Activity {
    {
        signos = 3;
    }
}
