package com.dalrolix.burulogy.Games.ic_monuments;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Level3Activity with fewer answers: the right name and respuestas - 1 of the names Level3Activity
 * drew as distractors, in random order on the first buttons; the other buttons are taken out of
 * the layout. As in Level3Activity, a right answer found only after every wrong one scores nothing.
 */
public class Level1Activity extends Level3Activity {

    int respuestas = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = respuestas + 1; i <= 6; i++) {
            ((ViewGroup) TextArray[i].getParent()).removeView(TextArray[i]);
        }
    }

    @Override
    public void preguntaNueva() {
        super.preguntaNueva();
        String correcta = Pregunta == 1 ? paisesArray[numAleatorio] : ciudadesArray[numAleatorio];
        List<String> nombres = new ArrayList<String>();
        for (int i = 1; i <= 6 && nombres.size() < respuestas - 1; i++) {
            if (!TextArray[i].getText().equals(correcta)) nombres.add(TextArray[i].getText().toString());
        }
        nombres.add(correcta);
        Collections.shuffle(nombres);
        for (int i = 1; i <= respuestas; i++) TextArray[i].setText(nombres.get(i - 1));
    }

    @Override
    public void InsertRoundIntoSQLite(Boolean hit) {
        super.InsertRoundIntoSQLite(hit);
        // Level3Activity's bienHecho scores nothing once cuentaMal is 5, all its wrong answers;
        // here all wrong answers are respuestas - 1.
        if (!hit && cuentaMal == respuestas - 1) cuentaMal = 5;
    }
}
