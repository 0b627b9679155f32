package com.dalrolix.burulogy.Games.ic_euskadi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrolix.burulogy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Six-answer quiz: Level2Activity with all six answer buttons in play. ic_euskadi_respuesta5 and
 * ic_euskadi_respuesta6 hold two more wrong answers. As in the lower levels, the right answer
 * counts only if it was not found by elimination, here after all five wrong ones.
 */
public class Level3Activity extends Level2Activity {

    String[] erespuesta5, erespuesta6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (final Button respuesta : new Button[]{respuesta1, respuesta2, respuesta3, respuesta4, respuesta5, respuesta6}) {
            respuesta.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    actividad();
                    if (respuesta.getText().equals(erespuesta1[numAleatorio])) {
                        if (cuentaMal != 5) {
                            bien = bien + 1;
                            tvBien.setText("" + bien);
                            InsertRoundIntoSQLite(true);
                        }
                        numLinear = 1;
                        respuesta.setTextColor(Color.GREEN);
                        respuesta.setEnabled(false);
                        finJuego();
                    } else {
                        cuentaMal = cuentaMal + 1;
                        mal = mal + 1;
                        tvMal.setText("" + mal);
                        InsertRoundIntoSQLite(false);
                        respuesta.setTextColor(Color.RED);
                        respuesta.setEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public void preguntaNueva() {
        // Level2Activity's onCreate calls this before it returns, so the two extra arrays load here.
        if (erespuesta5 == null) {
            erespuesta5 = getResources().getStringArray(R.array.ic_euskadi_respuesta5);
            erespuesta6 = getResources().getStringArray(R.array.ic_euskadi_respuesta6);
        }
        super.preguntaNueva();
        List<String> respuestas = new ArrayList<>(Arrays.asList(erespuesta1[numAleatorio], erespuesta2[numAleatorio],
                erespuesta3[numAleatorio], erespuesta4[numAleatorio], erespuesta5[numAleatorio], erespuesta6[numAleatorio]));
        Collections.shuffle(respuestas);
        Button[] botones = {respuesta1, respuesta2, respuesta3, respuesta4, respuesta5, respuesta6};
        for (int i = 0; i < botones.length; i++) {
            botones[i].setText(respuestas.get(i));
            botones[i].setVisibility(View.VISIBLE);
            botones[i].setEnabled(true);
            botones[i].setTextColor(Color.DKGRAY);
        }
    }
}
