/*
 * Plays ic_lingo2, which acts as its own router. It guesses every distinct letter of a phrase five
 * at a time, then repeats one letter until the next phrase is missed, and checks that the hits and
 * the miss are stored and returned when back is pressed.
 */
package com.dalrolix.burulogy.Games.ic_lingo2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Ic_lingo2Test {

    /** Taps the on-screen key of each letter, then Enviar. */
    static void guess(ic_lingo2 a, String letters) {
        // Unlike the ic_lingo test, letters are not upper-cased, so key ids are looked up with the
        // phrase's letters as they are.
        for (char c : letters.toCharArray()) {
            a.findViewById(a.getResources().getIdentifier("key" + c, "id", a.getPackageName())).performClick();
        }
        a.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void aSolvedPhraseScoresOneHitForEachGuessLeftAndAMissedOneIsStored() {
        // The game is its own router; it is not idled, since its clock reposts itself at once.
        ic_lingo2 a = Robolectric.buildActivity(ic_lingo2.class, Play.gameIntent(ic_lingo2.class, "Nivel 1")).create().start().resume().get();
        String phrase = ReflectionHelpers.getField(a, "phraseToGuessNoSpaces");
        StringBuilder letters = new StringBuilder();
        // Each letter of the phrase is kept once, in order of first appearance.
        for (char c : phrase.toCharArray()) if (letters.indexOf(String.valueOf(c)) < 0) letters.append(c);
        while (letters.length() % 5 != 0) letters.append(letters.charAt(0));
        for (int i = 0; i < letters.length(); i += 5) guess(a, letters.substring(i, i + 5));
        // Hits are six minus the guesses used: 8 distinct letters pad to 10, which is two guesses
        // and 4 hits.
        int hits = 6 - letters.length() / 5;
        assertEquals(hits, Play.rounds(1));
        // Enviar with an empty row comes before the next phrase.
        a.findViewById(R.id.submitButton).performClick();
        String same = ReflectionHelpers.<String>getField(a, "phraseToGuessNoSpaces").substring(0, 1).repeat(5);
        // Five guesses of one repeated letter must leave the phrase unsolved and store one miss.
        for (int i = 0; i < 5; i++) guess(a, same);
        assertEquals(1, Play.rounds(0));
        a.onBackPressed();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(hits, result.getIntExtra("buenas", -1));
        assertEquals(1, result.getIntExtra("malas", -1));
    }
}
