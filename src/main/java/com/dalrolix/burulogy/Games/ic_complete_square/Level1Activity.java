/*
 * Runs one level of a number-square puzzle. onCreate builds a lado x lado grid of cells and a row
 * of lado number buttons, both sized to the screen, and then cargaPrograma fills a new square with
 * one empty cell. Each button press goes to pulsa, which scores it and records a Round through
 * InsertRoundIntoSQLite; on a right answer it schedules the next square after 800 ms on the shared
 * handler. bien, mal and ultimo carry over from square to square, and ReturnToDescription cancels
 * pending callbacks and returns the counts. lado must be set before onCreate runs, because every
 * array and size comes from it.
 */
package com.dalrolix.burulogy.Games.ic_complete_square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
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
 * Completa el cuadro, level 1: a 3 x 3 square holding the numbers 1 to 3 so that every row and
 * every column has each number once. One cell is empty; the player picks, among the numbers below
 * the square, the one that completes it. Levels 2 and 3 extend this class with a 4 x 4 and a 5 x 5
 * square.
 */
public class Level1Activity extends Activity {
    /** Side of the square, and so the largest number. */
    int lado = 3;
    Aplicacion app;
    AppUser appUser;
    Game game;
    Level level;
    /**
     * Right and wrong presses over the whole session, not per square; these are the counts
     * ReturnToDescription hands back.
     */
    int bien = 0, mal = 0;
    /** Number of each cell, 1 to lado; hueco is the empty cell. */
    int[] valor;
    /**
     * Index into valor and celdas in row-major order: index i is row i / lado and column i % lado.
     */
    int hueco;
    TextView[] celdas;
    Button[] opciones;
    TextView tvBien, tvMal, tvPa;
    /**
     * Runs the delayed next square; ReturnToDescription clears it so that no square loads after
     * leaving.
     */
    Handler handler = new Handler();
    /** Uptime of the previous answer; each Round stores the seconds since then. */
    long ultimo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_complete_square);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        // With no stored user, the id is the responsable's id negated (7 gives -7), or 0 when
        // neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            Responsable responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }
        Bundle extras = getIntent().getExtras();
        // game and level stay null when the extras lack them; level must be present before the
        // first answer, because each Round reads its id.
        if (extras != null && extras.getString("Game") != null) game = gson.fromJson(extras.getString("Game"), Game.class);
        if (extras != null && extras.getString("Level") != null) level = gson.fromJson(extras.getString("Level"), Level.class);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvPa = (TextView) findViewById(R.id.tvPa);
        tvPa.setText("¿Qué número falta en el cuadro?");
        GridLayout cuadro = (GridLayout) findViewById(R.id.cuadro);
        LinearLayout filaOpciones = (LinearLayout) findViewById(R.id.opciones);
        cuadro.setColumnCount(lado);
        // Cell side in pixels. With 1080 x 1920 and lado 3: min(1080, 960) / 3 - 12 = 308, and 308
        // plus 6 + 6 of margin is 320, so three cells fill exactly 960.
        int tam = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 2) / lado - 12;
        celdas = new TextView[lado * lado];
        for (int i = 0; i < celdas.length; i++) {
            celdas[i] = new TextView(this);
            celdas[i].setGravity(Gravity.CENTER);
            celdas[i].setTextSize(28);
            celdas[i].setTextColor(0xFF212121);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = tam;
            params.height = tam;
            params.setMargins(6, 6, 6, 6);
            cuadro.addView(celdas[i], params);
        }
        opciones = new Button[lado];
        for (int k = 0; k < lado; k++) {
            // Copied into a final local for the listener; button k answers the number k + 1.
            final int numero = k + 1;
            opciones[k] = new Button(this);
            opciones[k].setText("" + numero);
            opciones[k].setTextSize(24);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tam * 3 / 4, tam * 3 / 4);
            params.setMargins(6, 6, 6, 6);
            filaOpciones.addView(opciones[k], params);
            opciones[k].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pulsa(numero);
                }
            });
        }
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        cargaPrograma();
        // Set after the first square is shown, so the first Round's time counts from here.
        ultimo = SystemClock.uptimeMillis();
    }

    /**
     * Cell (i, j) holds (fila[i] + columna[j]) % lado + 1: with fila and columna shuffled, each
     * number is once in every row and every column, so the empty cell has exactly one answer.
     */
    void cargaPrograma() {
        List<Integer> fila = barajados(lado), columna = barajados(lado);
        valor = new int[lado * lado];
        // Any of the lado * lado cells, chosen uniformly.
        hueco = (int) (Math.random() * valor.length);
        for (int i = 0; i < valor.length; i++) {
            // Example with lado 3, fila [2,0,1] and columna [1,2,0]: row 1 gives (0+1)%3+1 = 2,
            // then 3, then 1, so each number appears once.
            valor[i] = (fila.get(i / lado) + columna.get(i % lado)) % lado + 1;
            celdas[i].setBackgroundResource(R.drawable.g11buttonback);
            celdas[i].setText(i == hueco ? "" : "" + valor[i]);
        }
        // Re-enables the buttons that a wrong press or the last right answer turned off.
        for (Button b : opciones) {
            b.setBackgroundResource(R.drawable.g11buttonback);
            b.setEnabled(true);
        }
    }

    static List<Integer> barajados(int n) {
        List<Integer> lista = new ArrayList<>();
        for (int i = 0; i < n; i++) lista.add(i);
        Collections.shuffle(lista);
        return lista;
    }

    /** The right number fills the gap and a new square follows; a wrong one turns red and stays off. */
    void pulsa(int numero) {
        Button boton = opciones[numero - 1];
        // valor[hueco] is the number the empty cell hides.
        if (numero == valor[hueco]) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
            celdas[hueco].setText("" + numero);
            celdas[hueco].setBackgroundResource(R.drawable.g11buttonback_bien);
            // All buttons stay off during the 800 ms wait, so the same square cannot score twice.
            for (Button b : opciones) b.setEnabled(false);
            handler.postDelayed(new Runnable() {
                public void run() {
                    cargaPrograma();
                }
            }, 800);
        } else {
            mal++;
            tvMal.setText(" " + mal);
            InsertRoundIntoSQLite(false);
            // The wrong button stays off until the next square, so each wrong number counts at
            // most once per square.
            boton.setBackgroundResource(R.drawable.g11buttonback_mal);
            boton.setEnabled(false);
        }
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends the level; unless ReturnToDescription already set a result, the
        // caller gets RESULT_CANCELED.
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        // Local wall-clock start date, for example 20xx0101093000 as yyyyMMddHHmmss.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(c.getTimeZone());
        long ahora = SystemClock.uptimeMillis();
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fmt.format(c.getTime()));
        // Seconds since the previous answer, right or wrong: 4500 ms gives 4.5.
        round.SetTimeSeg((ahora - ultimo) / 1000f);
        ultimo = ahora;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        // The repository's returned row id, narrowed to int.
        round.SetidRound((int) app.roundRepository.InsertRound(round));
    }

    public void ReturnToDescription() {
        // Drops a pending next square so that it cannot run after finish.
        handler.removeCallbacksAndMessages(null);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
