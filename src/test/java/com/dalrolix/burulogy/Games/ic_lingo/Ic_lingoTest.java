/*
 * Plays the ic_lingo word levels by tapping on-screen letter keys and Enviar. open starts a level
 * without idling. Nivel 2 checks that wrong words store nothing and that finding the word scores
 * five hits. Nivel 1 guesses every distinct letter of a phrase for six hits, then misses the next
 * phrase once.
 */
package com.dalrolix.burulogy.Games.ic_lingo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrolix.burulogy.Play;
import com.dalrolix.burulogy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Ic_lingoTest {

    /** Starts the level as Play.level does, but never idles the looper: the level's clock reposts itself at once. */
    static <T extends Activity> T open(String levelName, Class<T> level) {
        // The router is only created; its started intent names the level class, which must be the
        // expected one.
        Activity router = Robolectric.buildActivity(ic_lingo.class, Play.gameIntent(ic_lingo.class, levelName)).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(level.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(level, next).create().start().resume().get();
    }

    /** Taps the on-screen key of each letter, then Enviar. */
    static void guess(Activity a, String letters) {
        for (char c : letters.toUpperCase().toCharArray()) {
            // Key views are found by resource name, "key" plus the upper-case letter;
            // getIdentifier yields 0 for a letter with no such id.
            a.findViewById(a.getResources().getIdentifier("key" + c, "id", a.getPackageName())).performClick();
        }
        a.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void level2ScoresTheAttemptsLeftWhenTheWordIsFound() {
        Level2Activity a = open("Nivel 2", Level2Activity.class);
        // The secret word is read from the level by field name.
        String word = ReflectionHelpers.getField(a, "wordToGuess");
        guess(a, "xxxxx");
        // Five deletes, one for each letter of the five-letter guess just sent.
        for (int i = 0; i < 5; i++) a.onDeleteClick(null);
        // A word other than the secret one, either perro or gatos.
        guess(a, word.equals("perro") ? "gatos" : "perro");
        // Wrong words leave no stored round while the level goes on.
        assertEquals(0, Play.rounds());
        guess(a, word);
        assertEquals(5, Play.rounds(1));
        a.findViewById(R.id.btPanico).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(5, result.getIntExtra("buenas", -1));
        assertEquals(0, result.getIntExtra("malas", -1));
    }

    @Test
    public void level1StoresASolvedPhraseAndAMissedOne() {
        Level1Activity a = open("Nivel 1", Level1Activity.class);
        StringBuilder letters = new StringBuilder();
        for (char c : ReflectionHelpers.<String>getField(a, "phraseToGuessNoSpaces").toCharArray()) {
            if (letters.indexOf(String.valueOf(c)) < 0) letters.append(c);
        }
        while (letters.length() % 5 != 0) letters.append(letters.charAt(0));
        for (int i = 0; i < letters.length(); i += 5) guess(a, letters.substring(i, i + 5));
        // Solving this phrase must store six hits.
        assertEquals(6, Play.rounds(1));
        // Enviar with no letters typed comes before the next phrase's guesses.
        a.findViewById(R.id.submitButton).performClick();
        // Five copies of the new phrase's first letter, sent five times, must end with one miss
        // and not a solve.
        String same = ReflectionHelpers.<String>getField(a, "phraseToGuessNoSpaces").substring(0, 1).repeat(5);
        for (int i = 0; i < 5; i++) guess(a, same);
        assertEquals(1, Play.rounds(0));
        // Back sets the result, whose malas extra must hold the one miss.
        a.onBackPressed();
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("malas", -1));
    }
}
