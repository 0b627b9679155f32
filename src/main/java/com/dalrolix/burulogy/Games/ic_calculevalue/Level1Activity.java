/*
 * Runs one "Calcula el valor" puzzle screen. onCreate loads the player from shared preferences and
 * reads the Game and Level JSON extras. It then binds the views and calls cargaPrograma, which
 * asks the overridable nuevaPregunta for the equations and the right value. cargaPrograma builds
 * and shuffles three choices around that value. Each tap goes through pulsa, which updates the
 * counters, stores a Round through app.roundRepository and, on a right answer, loads the next
 * question. ReturnToDescription hands the hit and miss counts back to the calling screen.
 */
package com.dalrolix.burulogy.Games.ic_calculevalue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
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
import java.util.Calendar;
import java.util.Random;

/**
 * Calcula el valor, level 1. Each figure stands for a number from 1 to 9; the equations tell what
 * some figures add up to, and the player picks among three answers the value of the figure asked
 * for. Levels 2 to 5 extend this class and change only the equations (nuevaPregunta).
 */
public class Level1Activity extends Activity {
    Aplicacion app;
    AppUser appUser;
    Game game;
    Level level;
    /**
     * bien and mal are running totals for the whole session. cuentaMal counts misses on the
     * current question only and is reset by cargaPrograma. respuesta is written by nuevaPregunta.
     */
    int bien = 0, mal = 0, cuentaMal = 0, respuesta;
    /**
     * opciones[i] is the value shown in tvr[i] and the value pulsa(i) compares against respuesta.
     */
    int[] opciones = new int[3];
    TextView tvBien, tvMal, tvEcuaciones, tvPregunta;
    TextView[] tvr = new TextView[3];
    /** Uptime of the previous answer; each Round stores the seconds since then. */
    long ultimo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_calculevalue);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // With no stored AppUser, the id becomes the stored Responsable's id negated (for example
        // 7 gives -7), or 0 when that is missing too.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            Responsable responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }
        Bundle extras = getIntent().getExtras();
        // level must be present before the first answer, because InsertRoundIntoSQLite reads its
        // id.
        if (extras != null && extras.getString("Game") != null) game = gson.fromJson(extras.getString("Game"), Game.class);
        if (extras != null && extras.getString("Level") != null) level = gson.fromJson(extras.getString("Level"), Level.class);

        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvEcuaciones = (TextView) findViewById(R.id.tvEcuaciones);
        tvPregunta = (TextView) findViewById(R.id.tvPregunta);
        tvr[0] = (TextView) findViewById(R.id.tvr1);
        tvr[1] = (TextView) findViewById(R.id.tvr2);
        tvr[2] = (TextView) findViewById(R.id.tvr3);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        cargaPrograma();
        // The clock starts after the first question is drawn, so the first Round's time runs from
        // here.
        ultimo = SystemClock.uptimeMillis();
    }

    void cargaPrograma() {
        cuentaMal = 0;
        Random r = new Random();
        // nuevaPregunta must run before the choices are built, since it is what sets respuesta.
        tvPregunta.setText("¿Cuánto vale " + nuevaPregunta(r) + "?");
        // Two wrong answers within 3 of the right one, never below 0, all three distinct.
        opciones[0] = respuesta;
        for (int k = 1; k < 3; k++) {
            int v;
            do {
                // r.nextInt(7) - 3 is an offset from -3 to +3. With respuesta 1, the candidates
                // are -2 to 4 and the negatives are redrawn. respuesta is 1 to 9 in every level
                // shown, so at least four usable values exist and the loop ends.
                v = respuesta + r.nextInt(7) - 3;
            } while (v < 0 || v == opciones[0] || (k == 2 && v == opciones[1]));
            opciones[k] = v;
        }
        // Shuffles the three slots so the right answer can land in any slot. i=2 swaps slot 2 with
        // a slot from 0 to 2, then i=1 swaps slot 1 with slot 0 or 1.
        for (int i = 2; i > 0; i--) {
            int j = r.nextInt(i + 1), v = opciones[i];
            opciones[i] = opciones[j];
            opciones[j] = v;
        }
        // Restores the colour and enables the choices, undoing the misses marked on the previous
        // question.
        for (int i = 0; i < 3; i++) {
            tvr[i].setText("" + opciones[i]);
            tvr[i].setTextColor(Color.BLACK);
            tvr[i].setEnabled(true);
        }
    }

    /** Shows the equations, sets respuesta and returns the figure asked for. Here: "● + ● = 8". */
    String nuevaPregunta(Random r) {
        // a is 1 to 9, so the sum shown is 2 to 18. For example, a=4 shows "● + ● = 8" with
        // respuesta 4.
        int a = r.nextInt(9) + 1;
        tvEcuaciones.setText("● + ● = " + (a + a));
        respuesta = a;
        return "●";
    }

    public void onClick1(View v) {
        pulsa(0);
    }

    public void onClick2(View v) {
        pulsa(1);
    }

    public void onClick3(View v) {
        pulsa(2);
    }

    /** As in the mental-calculation levels: after two misses the last answer left is not scored. */
    void pulsa(int i) {
        if (opciones[i] == respuesta) {
            // With three choices, two misses leave only the right one, so that tap stores no Round
            // and only moves on.
            if (cuentaMal != 2) {
                bien++;
                tvBien.setText(" " + bien);
                InsertRoundIntoSQLite(true);
            }
            cargaPrograma();
        } else {
            // A wrong choice turns red and is disabled, so it cannot be missed twice.
            tvr[i].setTextColor(Color.parseColor("#F44336"));
            tvr[i].setEnabled(false);
            cuentaMal++;
            mal++;
            tvMal.setText(" " + mal);
            InsertRoundIntoSQLite(false);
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
        // The activity finishes whenever it stops, so a level left in the background is never
        // resumed.
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(c.getTimeZone());
        long ahora = SystemClock.uptimeMillis();
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fmt.format(c.getTime()));
        // Seconds since the previous answer. With ultimo 10000 and ahora 12500, this gives 2.5.
        round.SetTimeSeg((ahora - ultimo) / 1000f);
        ultimo = ahora;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        // The id returned by the repository is narrowed to int and kept on the Round.
        round.SetidRound((int) app.roundRepository.InsertRound(round));
    }

    public void ReturnToDescription() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        // Sends bien and mal, with Game and Level serialized again, back to the caller as
        // RESULT_OK.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
