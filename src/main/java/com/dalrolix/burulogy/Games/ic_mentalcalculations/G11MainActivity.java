package com.dalrolix.burulogy.Games.ic_mentalcalculations;

import android.os.Bundle;
import android.view.View;

/**
 * "3 Vidas": additions and subtractions as in Level3Activity, whose "3 Vidas" branches give four
 * seconds a question and end the game at the third miss. This screen also shows the lives and the
 * countdown bar that the numbered levels hide.
 */
public class G11MainActivity extends Level3Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvVida.setText(" " + vida);
        lyVida.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }
}
