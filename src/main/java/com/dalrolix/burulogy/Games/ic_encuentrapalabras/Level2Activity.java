package com.dalrolix.burulogy.Games.ic_encuentrapalabras;

import android.os.Bundle;
import android.view.View;

/**
 * Level 2 of the word-finding game: Level 3 with four words instead of six, taken from the first
 * four of its arrays. The fifth and sixth words stay empty and hidden, like their fields, so the
 * check compares the four shown words with the four typed ones.
 */
public class Level2Activity extends Level3Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pal5 = pal6 = new String[]{""};
        numbers5.clear();
        numbers6.clear();
        textView5.setText("");
        textView6.setText("");
        textView5.setVisibility(View.GONE);
        textView6.setVisibility(View.GONE);
        nivel3LL.setVisibility(View.GONE);
    }

    /** A right answer scores one point a word: Level 3 has just added 6, this level shows 4. */
    @Override
    public void InsertRoundIntoSQLite(Boolean hit) {
        if (hit) {
            bien = bien - 2;
            tvBien.setText(" " + bien);
        }
        super.InsertRoundIntoSQLite(hit);
    }
}
