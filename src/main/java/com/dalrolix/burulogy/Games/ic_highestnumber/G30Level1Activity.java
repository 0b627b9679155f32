/*
 * Runs a timed round loop: cargaPrograma fills four tiles with distinct values from nuevosValores
 * and shuffles them, and each tap goes through pulsa, which scores it as a hit or a miss and
 * stores one Round for it through the application's round repository. A stopwatch runnable reposts
 * itself to show the elapsed mm:ss. A separate inactivity timer, rearmed by actividad on every tap
 * or new round, pauses the stopwatch and hides the tiles after tiempo milliseconds, until the
 * player taps the resume prompt. Back or the panic button returns the hit and miss counts, with
 * the game and level as JSON extras.
 */
package com.dalrolix.burulogy.Games.ic_highestnumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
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
 * Level 1 of the highest-number game, as G30Level2Activity with one-digit numbers: four distinct
 * values go on four tiles and the player taps the largest. G30Level3, 4, 6 and 7 extend this class
 * and change only what the tiles show (minimo/maximo or nuevosValores).
 */
public class G30Level1Activity extends Activity {
    Aplicacion app;
    AppUser appUser;
    Game game;
    Level level;
    /**
     * rondas counts the rounds loaded so far. cuentaMal counts misses in the current round and is
     * reset by cargaPrograma. ronda1f and tiempo1f keep the round number and the clock text of the
     * first miss.
     */
    int rondas = 0, bien = 0, mal = 0, cuentaMal = 0, ronda1f;
    /**
     * minimo is inclusive and maximo exclusive for nuevosValores. maximo - minimo must be at least
     * 4, or the redraw loop there can never find a fourth distinct value.
     */
    int minimo = 0, maximo = 10;
    /** Value and text of each tile, in tile order. The four values are always distinct. */
    int[] valor = new int[4];
    String[] texto = new String[4];
    TextView[] tvP = new TextView[4];
    /**
     * Milliseconds with no tap before rActividad pauses play; 60000 is one minute. Subclass
     * instance initializers set it before onCreate runs, so the first actividad call already uses
     * their value.
     */
    int tiempo = 60000;
    /**
     * handler delays the next round after a hit. handlerActividad carries only the inactivity
     * timeout.
     */
    Handler handler = new Handler(), handlerActividad = new Handler();
    private Handler customHandler = new Handler();
    LinearLayout primerLayout, segundoLayout;
    TextView tvStream, preguntaReanudar, tvBien, tvMal;
    String tiempo1f;
    /**
     * Stopwatch state. timeSwapBuff banks the time from before each pause, so updatedTime is the
     * banked time plus the time since the last startTime.
     */
    int secs, mins, milliseconds;
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * Clock reading, in seconds, at the previously stored round, so each Round records the gap
     * since the tap before it.
     */
    float LastTime = 0;

    /**
     * Fires after tiempo ms without activity. It banks the running time into timeSwapBuff and
     * stops the stopwatch, then shows the resume prompt in place of the tiles.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            segundoLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    /**
     * Reposts itself with no delay, so it runs on every pass of the main thread's queue. Example:
     * an updatedTime of 125400 gives secs 125, then mins 2 and secs 5, and milliseconds 400, and
     * shows "02:05".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g30activity_main);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        // With no stored AppUser, a user is built whose id is the negated responsable id, or 0
        // when neither is stored. Example: responsable 7 gives id -7.
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            Responsable responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }
        Bundle extras = getIntent().getExtras();
        // Game and Level arrive as JSON. A missing Level leaves level null, and
        // InsertRoundIntoSQLite reads it on the first tap.
        if (extras != null && extras.getString("Game") != null) game = gson.fromJson(extras.getString("Game"), Game.class);
        if (extras != null && extras.getString("Level") != null) level = gson.fromJson(extras.getString("Level"), Level.class);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        tvStream = (TextView) findViewById(R.id.tvStream);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        segundoLayout = (LinearLayout) findViewById(R.id.segundoLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvP[0] = (TextView) findViewById(R.id.tvP1);
        tvP[1] = (TextView) findViewById(R.id.tvP2);
        tvP[2] = (TextView) findViewById(R.id.tvP3);
        tvP[3] = (TextView) findViewById(R.id.tvP4);
        findViewById(R.id.lyVida).setVisibility(View.GONE);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        // The first round is loaded, and the inactivity timer armed, before the stopwatch starts.
        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // Taps on the background layouts count only as activity and restart the inactivity
        // timeout.
        View.OnClickListener toque = new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        };
        primerLayout.setOnClickListener(toque);
        segundoLayout.setOnClickListener(toque);
        // Resuming sets startTime to now, so the paused gap is not counted while the banked time
        // carries on.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                segundoLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    /**
     * Removing before posting keeps at most one rActividad queued, so the pause comes tiempo ms
     * after the latest call.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Starts a round: it rearms the timeout, clears the miss count, counts the round, draws new
     * values, shuffles them, and returns every tile to the neutral, enabled state.
     */
    private void cargaPrograma() {
        actividad();
        cuentaMal = 0;
        rondas++;
        Random r = new Random();
        nuevosValores(r);
        // Shuffles values and texts together, so a level may fill them in any fixed order.
        for (int i = 3; i > 0; i--) {
            // Fisher–Yates step: j runs from 0 to i inclusive, so each order of the four tiles is
            // equally likely.
            int j = r.nextInt(i + 1), v = valor[i];
            String t = texto[i];
            valor[i] = valor[j];
            texto[i] = texto[j];
            valor[j] = v;
            texto[j] = t;
        }
        for (int i = 0; i < 4; i++) {
            tvP[i].setBackgroundResource(R.drawable.g11buttonback);
            tvP[i].setEnabled(true);
            tvP[i].setText(texto[i]);
        }
    }

    /** Four distinct numbers from minimo to maximo - 1. */
    void nuevosValores(Random r) {
        for (int k = 0; k < 4; k++) {
            int v;
            // Rejection sampling: the value is redrawn until it differs from those already placed.
            // With minimo 0 and maximo 10 each draw is 0 to 9.
            do {
                v = r.nextInt(maximo - minimo) + minimo;
            } while (!libre(v, k));
            valor[k] = v;
            texto[k] = "" + v;
        }
    }

    /** True when v differs from the first k values. */
    boolean libre(int v, int k) {
        for (int i = 0; i < k; i++) {
            if (valor[i] == v) return false;
        }
        return true;
    }

    public void onClickP1(View v) {
        pulsa(0);
    }

    public void onClickP2(View v) {
        pulsa(1);
    }

    public void onClickP3(View v) {
        pulsa(2);
    }

    public void onClickP4(View v) {
        pulsa(3);
    }

    /** As in G30Level2Activity: right only when strictly above the other three tiles. */
    private void pulsa(int p) {
        // Every tap, right or wrong, rearms the inactivity timeout.
        actividad();
        boolean mayor = true;
        // Example: with values 4, 9, 2, 6, tapping the 9 is a hit, while tapping the 6 finds 9 >=
        // 6 and misses.
        for (int i = 0; i < 4; i++) {
            if (i != p && valor[i] >= valor[p]) mayor = false;
        }
        if (mayor) {
            tvP[p].setBackgroundResource(R.drawable.g11buttonback_bien);
            // A hit disables every tile, so nothing more scores until the next round. A miss
            // disables only the tapped tile, so the player can try the rest.
            for (TextView tv : tvP) tv.setEnabled(false);
            bienHecho();
        } else {
            tvP[p].setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP[p].setEnabled(false);
            malHecho();
        }
    }

    private void bienHecho() {
        // cuentaMal equal to 3 means the other three tiles were all missed and only the largest is
        // left. That tap is neither stored nor counted, and the next round loads at once.
        if (cuentaMal != 3) {
            InsertRoundIntoSQLite(true);
            bien++;
            tvBien.setText(" " + bien);
            // The 500 ms delay keeps the green tile on screen before the refresh. onStop clears
            // this handler, so the refresh cannot fire after the activity stops.
            handler.postDelayed(new Runnable() {
                public void run() {
                    cargaPrograma();
                }
            }, 500);
        } else {
            cargaPrograma();
        }
    }

    private void malHecho() {
        cuentaMal++;
        InsertRoundIntoSQLite(false);
        mal++;
        tvMal.setText(" " + mal);
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        // Only the session's first miss records its round and clock text.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Banks the time and cancels all three timers so none fires after the activity is gone, then
     * finishes. It sets no result itself.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Stores one Round: a yyyyMMddHHmmss timestamp in the calendar's time zone, the seconds since
     * the previous stored round, hit as 1 or 0, and no clue. The id returned by the insert is kept
     * on the Round.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round r = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(c.getTimeZone());
        // Uses the stopwatch fields last set by updateTimerThread. Example: a clock at 1:05.400
        // gives 65.4, so with LastTime 60.0 the round takes 5.4 seconds.
        float timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000f;
        r.SetidAppUser(appUser.GetidAppUser());
        r.SetidLevel(level.GetidLevel());
        r.SetRoundStartDate(fmt.format(c.getTime()));
        r.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        r.SetHit(hit ? 1 : 0);
        r.SetisClue(0);
        r.SetidRound((int) app.roundRepository.InsertRound(r));
    }

    /**
     * Banks the time and stops the stopwatch so the clock stays fixed, then hands the counts and
     * the JSON game and level back as RESULT_OK.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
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
