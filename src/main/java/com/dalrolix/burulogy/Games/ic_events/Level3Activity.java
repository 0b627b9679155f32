package com.dalrolix.burulogy.Games.ic_events;

import android.view.View;
import android.widget.TextView;

import java.util.Random;

/**
 * Level 3: as Level2Activity with four purchases instead of three, shown 4 s apart; the two-choice
 * question on the starting or the remaining money comes 5 s after the last one.
 */
public class Level3Activity extends Level2Activity {

    @Override
    public void preEmpezar() {
        super.preEmpezar();
        text_num4.setVisibility(View.VISIBLE);
        // Four purchases of at least 1 € each need a start of at least 4.
        if (dinero < 4) {
            dinero += 3;
            dineroInicial = dinero;
            pregunta.setText("Empiezas con " + dinero + "€");
        }
    }

    @Override
    public void empezarJuego() {
        dineroRestante = dineroInicial;
        final TextView[] lineas = {text_pre1, text_pre2, text_pre3, text_pre4};
        for (int k = 0; k < 4; k++) {
            final int compra = k;
            customHandler.postDelayed(new Runnable() {
                public void run() {
                    compra(lineas[compra], 3 - compra);
                }
            }, 4000 * k);
        }
        customHandler.postDelayed(new Runnable() {
            public void run() {
                for (TextView t : new TextView[]{text_num1, text_num2, text_num3, text_num4, text_num5,
                        text_pre1, text_pre2, text_pre3, text_pre4, text_pre5}) {
                    t.setVisibility(View.INVISIBLE);
                }
                Random r = new Random();
                // Slot get(0) gets the right answer and slot get(1) the decoy, as in Level2Activity.
                int correcta = r.nextInt(2);
                ordenRespuestas.add(correcta);
                ordenRespuestas.add(1 - correcta);
                numPregunta = r.nextInt(2) + 1;
                int valor = numPregunta == 1 ? dineroInicial : dineroRestante;
                pregunta.setText(numPregunta == 1 ? "¿Con cuanto dinero habías empezado?" : "¿Cuanto dinero te queda?");
                int decoy = r.nextBoolean() ? valor + 2 : valor - 2 < 0 ? valor + 3 : valor - 2;
                respuestasArray[ordenRespuestas.get(0)].setText("" + valor);
                respuestasArray[ordenRespuestas.get(1)].setText("" + decoy);
                res1.setVisibility(View.VISIBLE);
                res2.setVisibility(View.VISIBLE);
            }
        }, 17000);
    }

    /** One purchase of an article not yet bought, leaving at least 1 € for each of the next ones. */
    void compra(TextView linea, int quedan) {
        Random r = new Random();
        int articulo = r.nextInt(articulos.length);
        while (compras.contains(articulo)) {
            articulo = r.nextInt(articulos.length);
        }
        compras.add(articulo);
        int precio = r.nextInt(dineroRestante - quedan) + 1;
        precios.add(precio);
        linea.setText("Compras " + articulos[articulo] + " por " + precio + "€.");
        contadorCompras++;
        dineroRestante -= precio;
    }
}
