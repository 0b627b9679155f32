/*
 * Runs a memory round on a square grid: nuevaRonda picks encendidas random cells, colours them and
 * posts ocultar, which blanks the grid after memoriza ms and sets respondiendo. Taps then go to
 * pulsar, which marks each cell right or wrong, scores it and stores a Round; finding every
 * coloured cell shows preguntaFinal, whose tap starts the next round. The clock runnable reloj
 * updates the elapsed time every second on the same Handler that carries ocultar, so clearing the
 * Handler stops both.
 */
package com.dalrolix.burulogy.Games.ic_rcuadricula;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.Round;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Recuerda la cuadrícula: some cells of a square grid are coloured for a few seconds, then the grid
 * goes blank and the player taps the cells that were coloured. Every tap is stored as a Round.
 */
public class Level1Activity extends Activity {
    // Cells per side, cells coloured per round and ms they stay shown; Level2Activity sets others.
    int lado = 3, encendidas = 3, memoriza = 4000;

    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    TextView tvStream, tvBien, tvMal, textPregunta, preguntaFinal;
    GridLayout cuadricula;
    /**
     * The cell views of the current grid in index order; with columnCount lado, index i is row i /
     * lado, column i % lado.
     */
    List<TextView> celdas = new ArrayList<>();
    /**
     * Indices of the coloured cells of the current round.
     */
    List<Integer> marcadas = new ArrayList<>();
    /**
     * acertadas counts the coloured cells found in the current round.
     */
    int bien = 0, mal = 0, acertadas;
    /**
     * True only while the grid is blank and coloured cells remain to be found; pulsar ignores taps
     * otherwise.
     */
    boolean respondiendo;
    Handler handler = new Handler();
    /**
     * Uptime when the game opened; both the clock and TimeSeg count from it.
     */
    long startTime;
    /**
     * Seconds from startTime at the previous stored answer.
     */
    float LastTime = 0;

    private Runnable reloj = new Runnable() {
        public void run() {
            // e.g. 125 s shows as 02:05.
            int secs = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            tvStream.setText(String.format("%02d:%02d", secs / 60, secs % 60));
            // Reposts itself, so the clock runs until the Handler is cleared.
            handler.postDelayed(this, 1000);
        }
    };

    private Runnable ocultar = new Runnable() {
        public void run() {
            for (TextView celda : celdas) celda.setBackgroundResource(R.color.notselected);
            textPregunta.setText("Toca las casillas que estaban de color");
            respondiendo = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_rcuadricula);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences settings = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);
        // With no AppUser, rounds go under the negated Responsable id, or 0 when there is none.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(settings.getString("Responsable", ""), Responsable.class);
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("Game") != null) game = gson.fromJson(extras.getString("Game"), Game.class);
            if (extras.getString("Level") != null) level = gson.fromJson(extras.getString("Level"), Level.class);
        }

        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        textPregunta = (TextView) findViewById(R.id.textPregunta);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        cuadricula = (GridLayout) findViewById(R.id.cuadricula);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nuevaRonda();
            }
        });

        startTime = SystemClock.uptimeMillis();
        handler.post(reloj);
        nuevaRonda();
    }

    /** Draws a new grid with encendidas coloured cells and hides them after memoriza ms. */
    public void nuevaRonda() {
        respondiendo = false;
        acertadas = 0;
        preguntaFinal.setVisibility(View.INVISIBLE);
        textPregunta.setText("Memoriza las casillas de color");
        marcadas.clear();
        // Every index is shuffled and the first encendidas kept, e.g. 3 of 0..8 on a 3 x 3 grid,
        // so the coloured cells are distinct; encendidas must not exceed lado * lado.
        for (int i = 0; i < lado * lado; i++) marcadas.add(i);
        Collections.shuffle(marcadas);
        // Copied because subList is only a view of the shuffled list.
        marcadas = new ArrayList<>(marcadas.subList(0, encendidas));

        // Each round builds fresh cells, which also brings back every cell disabled by the last
        // round's taps.
        cuadricula.removeAllViews();
        celdas.clear();
        cuadricula.setColumnCount(lado);
        // Each side is the screen width over lado + 1, e.g. 1080 / 4 = 270 px on a 3 x 3 grid.
        int medida = getResources().getDisplayMetrics().widthPixels / (lado + 1);
        for (int i = 0; i < lado * lado; i++) {
            // A final copy of the loop index for the listener.
            final int casilla = i;
            final TextView celda = new TextView(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = medida;
            params.height = medida;
            params.setMargins(4, 4, 4, 4);
            celda.setLayoutParams(params);
            celda.setGravity(Gravity.CENTER);
            celda.setBackgroundResource(marcadas.contains(i) ? R.color.ic_rcuadricula_encendida : R.color.notselected);
            celda.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pulsar(celda, casilla);
                }
            });
            cuadricula.addView(celda);
            celdas.add(celda);
        }
        // Until ocultar runs, respondiendo stays false, so taps while memorising are ignored.
        handler.postDelayed(ocultar, memoriza);
    }

    /** Judges one tap; each cell counts once. The round ends when every coloured cell is found. */
    void pulsar(TextView celda, int casilla) {
        if (!respondiendo || !celda.isEnabled()) return;
        // Disabled before judging, so a second tap on the same cell returns early.
        celda.setEnabled(false);
        if (marcadas.contains(casilla)) {
            celda.setBackgroundResource(R.color.ondo);
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
            // With 3 coloured cells the third hit ends the round even if wrong taps came between;
            // clearing respondiendo stops the remaining cells.
            if (++acertadas == encendidas) {
                respondiendo = false;
                textPregunta.setText("¡Muy bien!");
                preguntaFinal.setVisibility(View.VISIBLE);
            }
        } else {
            // A wrong tap adds to mal but does not end the round.
            celda.setBackgroundResource(R.color.gaizki);
            mal++;
            tvMal.setText(" " + mal);
            InsertRoundIntoSQLite(false);
        }
    }

    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops reloj and any pending ocultar before the activity finishes.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(calendar.getTimeZone());
        // TimeSeg is the time since the previous stored answer, in seconds.
        float ahora = (SystemClock.uptimeMillis() - startTime) / 1000f;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        // Local time as yyyyMMddHHmmss.
        round.SetRoundStartDate(df.format(calendar.getTime()));
        // e.g. answers at 6.5 s and 9.0 s give 2.5 s; the first answer counts from startTime,
        // memorising time included.
        round.SetTimeSeg(ahora - LastTime);
        LastTime = ahora;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        round.SetidRound((int) app.roundRepository.InsertRound(round));
    }

    public void ReturnToDescription() {
        // Cleared first so reloj and ocultar do not run after finish.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
