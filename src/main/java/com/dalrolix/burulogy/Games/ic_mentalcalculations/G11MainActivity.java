package com.dalrolix.burulogy.Games.ic_mentalcalculations;

/**
 * "3 Vidas": additions and subtractions as in Level3Activity, whose "3 Vidas" branches show the
 * lives and the countdown bar, give four seconds a question and end the game at the third miss.
 */
public class G11MainActivity extends Level3Activity {
}
