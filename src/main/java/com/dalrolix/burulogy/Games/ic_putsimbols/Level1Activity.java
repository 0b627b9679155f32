/*
 * Shows one operation with its sign hidden and lets the player tap the sign that completes it.
 * onCreate builds one button per offered sign, then cargaPrograma draws an operation that exactly
 * one offered sign satisfies. Each tap goes to pulsa, which scores it, stores a Round through
 * InsertRoundIntoSQLite and, on a right answer, schedules the next operation. The fields signos
 * and maximo are read when onCreate and cargaPrograma run, so subclasses set them in instance
 * initializers.
 */
package com.dalrolix.burulogy.Games.ic_putsimbols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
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
import java.util.Calendar;
import java.util.Random;

/**
 * Coloca los símbolos, level 1: an operation with its sign left out, "7 ? 3 = 10"; the player
 * places the sign that makes it true. Level 1 offers + and −; levels 2 to 4 extend this class and
 * add × and ÷ and larger numbers.
 */
public class Level1Activity extends Activity {
    static final String[] SIGNOS = {"+", "−", "×", "÷"};
    /** How many of SIGNOS are offered, and the largest number drawn. */
    int signos = 2, maximo = 10;
    Aplicacion app;
    AppUser appUser;
    Game game;
    Level level;
    /**
     * Counts of right and wrong taps, returned to the caller as buenas and malas.
     */
    int bien = 0, mal = 0;
    /** The operation a (signo) b = resultado; signo indexes SIGNOS. */
    int a, b, resultado, signo;
    /**
     * One button per offered sign; index s shows SIGNOS[s] and reports s to pulsa.
     */
    Button[] opciones;
    TextView tvBien, tvMal, tvPa, tvOperacion;
    Handler handler = new Handler();
    Random random = new Random();
    /** Uptime of the previous answer; each Round stores the seconds since then. */
    long ultimo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_putsimbols);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            Responsable responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            // The fallback id is the Responsable id with its sign flipped, e.g. 12 becomes -12, or
            // 0 when no Responsable is stored.
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("Game") != null) game = gson.fromJson(extras.getString("Game"), Game.class);
        if (extras != null && extras.getString("Level") != null) level = gson.fromJson(extras.getString("Level"), Level.class);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvPa = (TextView) findViewById(R.id.tvPa);
        tvOperacion = (TextView) findViewById(R.id.tvOperacion);
        tvPa.setText("Coloca el signo que hace cierta la operación.");
        LinearLayout fila = (LinearLayout) findViewById(R.id.opciones);
        opciones = new Button[signos];
        for (int s = 0; s < signos; s++) {
            // A final copy of the loop index, so each listener reports its own sign.
            final int pulsado = s;
            opciones[s] = new Button(this);
            opciones[s].setText(SIGNOS[s]);
            opciones[s].setTextSize(32);
            // 64 dp in pixels, e.g. 192 px at density 3, so the buttons keep the same physical
            // size on any screen.
            int lado = (int) (64 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lado, lado);
            params.setMargins(8, 8, 8, 8);
            fila.addView(opciones[s], params);
            opciones[s].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pulsa(pulsado);
                }
            });
        }
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        cargaPrograma();
        // Starts the time for the first answer once the first operation is shown.
        ultimo = SystemClock.uptimeMillis();
    }

    /** Draws operations until only one of the offered signs makes it true (2 ? 2 = 4 is drawn again). */
    void cargaPrograma() {
        do {
            // The hidden sign is picked first, then a and b are shaped so that sign gives a whole,
            // non-negative result.
            signo = random.nextInt(signos);
            a = random.nextInt(maximo) + 1;
            b = random.nextInt(maximo) + 1;
            // Subtraction puts the larger number first, so a draw of 3 and 7 becomes 7 − 3 = 4.
            if (signo == 1 && a < b) {
                int t = a;
                a = b;
                b = t;
            }
            // Division is built back from a product: a=6, b=3 becomes 18 ÷ 3 = 6, exact because b
            // is at least 1.
            if (signo == 3) a = a * b;
            resultado = valor(a, b, signo);
        } while (validos() != 1);
        tvOperacion.setText(a + " ? " + b + " = " + resultado);
        // Resets the colours and enabled state left by the previous operation's taps.
        for (Button boton : opciones) {
            boton.setBackgroundResource(R.drawable.g11buttonback);
            boton.setEnabled(true);
        }
    }

    /** The value of a (s) b; a division that is not exact has none. */
    static Integer valor(int a, int b, int s) {
        if (s == 0) return a + b;
        if (s == 1) return a - b;
        if (s == 2) return a * b;
        // b is never 0 here, since draws start at 1.
        return a % b == 0 ? a / b : null;
    }

    /** How many of the offered signs make the shown operation true. */
    int validos() {
        int n = 0;
        for (int s = 0; s < signos; s++) {
            // Integer.equals is false for the null of an inexact division, e.g. 7 ÷ 3, so that
            // sign is not counted.
            if (Integer.valueOf(resultado).equals(valor(a, b, s))) n++;
        }
        return n;
    }

    /** The right sign completes the operation and a new one follows; a wrong one turns red and stays off. */
    void pulsa(int s) {
        // Since exactly one offered sign fits, comparing with signo alone judges the tap.
        if (s == signo) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
            tvOperacion.setText(a + " " + SIGNOS[s] + " " + b + " = " + resultado);
            opciones[s].setBackgroundResource(R.drawable.g11buttonback_bien);
            // All buttons stay off until cargaPrograma re-enables them, so the answer can't be
            // scored again during the 800 ms.
            for (Button boton : opciones) boton.setEnabled(false);
            handler.postDelayed(new Runnable() {
                public void run() {
                    cargaPrograma();
                }
            }, 800);
        } else {
            mal++;
            tvMal.setText(" " + mal);
            InsertRoundIntoSQLite(false);
            opciones[s].setBackgroundResource(R.drawable.g11buttonback_mal);
            // Only the wrong button goes off; the right one stays enabled, so the player can keep
            // trying.
            opciones[s].setEnabled(false);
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
        // finish here sets no result, so the caller gets the default cancelled result unless
        // ReturnToDescription already set one.
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(c.getTimeZone());
        // Uptime is not moved by wall-clock changes; e.g. ultimo 2000 and ahora 5300 give a
        // TimeSeg of 3.3 s.
        long ahora = SystemClock.uptimeMillis();
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        // The start date is local time as yyyyMMddHHmmss in the device's time zone.
        round.SetRoundStartDate(fmt.format(c.getTime()));
        round.SetTimeSeg((ahora - ultimo) / 1000f);
        // Every answer restarts the interval, so the answer after a right one also counts the 800
        // ms pause.
        ultimo = ahora;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        // The row id returned by the repository is cast to int.
        round.SetidRound((int) app.roundRepository.InsertRound(round));
    }

    public void ReturnToDescription() {
        // Cancels a pending cargaPrograma so it cannot touch the views after finish.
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
