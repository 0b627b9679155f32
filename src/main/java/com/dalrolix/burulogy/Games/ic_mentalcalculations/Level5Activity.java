/*
 * Runs a timed mental-arithmetic drill. Each round shows two numbers from 0 to 199 joined by plus
 * or minus, with three candidate answers: the correct one and two nearby decoys. Answer taps go
 * through onClick1 to onClick3 into bienHecho or malHecho, which count the result, store a Round
 * through the application's round repository and, on a hit, start the next round via
 * cargaPrograma. A Handler loop keeps a pausable mm:ss clock and, for the level named "3 Vidas",
 * drains a four-step per-round countdown and a stock of three lives. A separate inactivity timer
 * pauses the clock and shows a resume prompt, while back, the panic action or losing every life
 * hands the hit and miss counts, game and level back as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_mentalcalculations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.Round;
import com.google.gson.Gson;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level5Activity extends Activity {

    Aplicacion app;

    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;

    private int currentApiVersion;
    TextView tvStream, preguntaReanudar;
    ProgressBar mProgressBar;
    int count = 1, milliseconds, minute = 0, secs, mins, countdown = 30;
    int segVida = 1, vida = 3;
    int rondas = 0, ronda1f;
    int bien = 0, mal = 0;
    LinearLayout primerLayout, lyVida, lyMal;
    TextView tvBien, tvMal, tvVida;
    int tiempo = 180000;
    Handler handlerActividad = new Handler();
    int bari;
    /**
     * min and max bound both operands, and min with maxop also bounds the drawn operation code.
     */
    int min = 0, max = 199, max2 = 199, maxop = 1, operand1, operand2, operand3;
    int operation, result, decoyA, decoyB, choice1, choice2, choice3, decoyACopy, decoyBCopy;
    TextView tvi1, tvi2, tvop, tvr1, tvr2, tvr3;
    int cuentaMal = 0;
    int count2;

    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    String tiempo1f, tiempoTotal;
    long lasIdRound;

    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Clock reading in seconds at the last stored round, used to derive each round's duration.
     */
    float LastTime = 0;
    float timeFroga = 0;

    List<Round> roundList = new ArrayList<Round>();

    /**
     * Fires after tiempo milliseconds (three minutes) without a call to actividad: it hides the
     * game, shows the resume prompt and banks the elapsed time into timeSwapBuff so the clock can
     * continue from there once resumed.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);

            // pregunta si quiere reanudar la prueba
        }

    };

    /**
     * Reposts itself with no delay, so it runs continuously on the main thread until its callbacks
     * are removed. The shown time is timeSwapBuff plus the time since startTime, so pauses and
     * resumes add up; 65250 ms gives mins 1, secs 5, milliseconds 250 and shows 01:05.
     */
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // segVida holds the next second value at which one step is taken from bari, so bari
            // falls once per second; after secs 59 it wraps to 0 so the tick at the minute
            // boundary, when secs returns to 0, still matches.
            if (segVida == secs) {
                bari--;
                segVida++;
                if (secs == 59) {
                    segVida = 0;
                }
            }

            switch (level.GetLevelName()) {

                case "3 Vidas":

                    Log.d("Bari: ", "" + bari);
                    mProgressBar.setProgress(bari);
                    // An empty countdown counts as a wrong answer; malHecho then loads a new
                    // round, which refills bari to 4.
                    if(bari == 0){
                        malHecho();
                    }
                    break;

            }

            tvStream.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g11activity_main);

        app = ((Aplicacion) this.getApplication());

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), this.MODE_PRIVATE);
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        // Without a stored AppUser, a user is built from the stored Responsable with its id
        // negated (id 7 becomes -7), or with id 0 when neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        Bundle mBundle = getIntent().getExtras();
        String jsonStrGame = null;
        String jsonStrLevel = null;
        if (mBundle != null) {
            jsonStrGame = mBundle.getString("Game");
            jsonStrLevel = mBundle.getString("Level");
        }
        // Game and Level arrive as JSON strings in the intent extras; level must be present, since
        // its name is read unconditionally below and on every timer tick.
        if (jsonStrGame != null) {
            game = new Gson().fromJson(jsonStrGame, Game.class);
        }
        if (jsonStrLevel != null) {
            level = new Gson().fromJson(jsonStrLevel, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Hide the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        // Re-applies flags whenever the fullscreen bit is cleared, so bars shown by a swipe are
        // hidden again.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);

        Log.w("myApp", "#hasi(0):");

        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvi1 = (TextView) findViewById(R.id.tvi1);
        tvi2 = (TextView) findViewById(R.id.tvi2);
        tvr1 = (TextView) findViewById(R.id.tvr1);
        tvr2 = (TextView) findViewById(R.id.tvr2);
        tvr3 = (TextView) findViewById(R.id.tvr3);
        tvop = (TextView) findViewById(R.id.tvop);
        // Only "3 Vidas" shows the lives and the countdown bar.
        if (level.GetLevelName().equals("3 Vidas")) {
            tvVida.setText(" " + vida);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
        tvMal.setText(" " + mal);

        // The first round is loaded before the clock starts; cargaPrograma also arms the
        // inactivity timer.
        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the game area counts as activity and postpones the resume prompt by another
        // tiempo milliseconds.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        });

        // Resuming resets startTime, so the paused gap is left out and the clock continues from
        // the value banked in timeSwapBuff.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }

        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The sticky immersive flag exists only from KitKat on, so the flags are re-applied on
        // regaining focus only there.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Cancels any pending rActividad before posting a new one, so at most one inactivity timeout
     * is pending and it counts from the latest call.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Sets up one round: resets the per-round miss count and the countdown to 4, re-enables the
     * three answer views in black, then draws the numbers.
     */
    private void cargaPrograma() {
        actividad();
        cuentaMal = 0;

        rondas++;

        bari = 4;
        mProgressBar.setProgress(bari);

        tvr1.setTextColor(Color.parseColor("#000000"));
        tvr2.setTextColor(Color.parseColor("#000000"));
        tvr3.setTextColor(Color.parseColor("#000000"));
        tvr1.setEnabled(true);
        tvr2.setEnabled(true);
        tvr3.setEnabled(true);

        Random r = new Random();
        operand1 = r.nextInt(max - min + 1) + min;
        // operand2 is redrawn until it is not larger than operand1, so a subtraction never goes
        // below zero.
        do {
            operand2 = r.nextInt(max - min + 1) + min;
            operand3 = operand2;
        } while (operand2 > operand1);

        // With min 0 and maxop 1 this yields 0 or 1 with about even odds; 1 means addition and 0
        // subtraction.
        operation = r.nextInt(maxop - min + 1) + min;

        if (operation == 1) {
            result = operand1 + operand2;
            tvop.setText("+");
        } else {
            result = operand1 - operand2;
            tvop.setText("-");
        }

        // Decoys come from a window of 20 either side of the result, clamped at 0; for result 5
        // the window is 0 to 25, and it always holds at least 21 values.
        int max_res = result + 20;
        int min_res = result - 20;
        if (min_res < 0)
            min_res = 0;

        if (operand1 < 10)
            tvi1.setText("  " + operand1);
        else
            tvi1.setText("" + operand1);

        if (operand2 < 10)
            tvi2.setText("  " + operand2);
        else
            tvi2.setText("" + operand2);

        // The first decoy is redrawn until it differs from the result, the second until it differs
        // from both, so the three values are distinct.
        do {
            decoyA = r.nextInt(max_res - min_res + 1) + min_res;
            decoyACopy = decoyA;
        } while (decoyA == result);

        do {
            decoyB = r.nextInt(max_res - min_res + 1) + min_res;
            decoyBCopy = decoyB;
        } while (decoyB == result || decoyB == decoyACopy);

        int[] array = {result, decoyA, decoyB};

        // Because the three values are distinct, drawing random indices and rejecting repeats by
        // value gives each of choice1 to choice3 a different entry, a random ordering of the
        // correct answer and decoys.
        choice1 = array[new Random().nextInt(3)];

        do {
            choice2 = array[new Random().nextInt(3)];
        } while (choice2 == choice1);

        do {
            choice3 = array[new Random().nextInt(3)];
        } while (choice3 == choice2 || choice3 == choice1);

        tvr1.setText("" + choice1);
        tvr2.setText("" + choice2);
        tvr3.setText("" + choice3);

    }

    /**
     * Each answer handler first restarts the inactivity timer; a wrong pick is turned red and
     * disabled so it cannot be chosen twice in the same round.
     */
    public void onClick1(View v) {
        actividad();

        if (result == choice1) {
            bienHecho();
        } else {
            tvr1.setTextColor(Color.parseColor("#F44336"));
            tvr1.setEnabled(false);
            malHecho();
        }
    }

    public void onClick2(View v) {
        actividad();

        if (result == choice2) {
            bienHecho();
        } else {
            tvr2.setTextColor(Color.parseColor("#F44336"));
            tvr2.setEnabled(false);
            malHecho();
        }
    }

    public void onClick3(View v) {
        actividad();

        if (result == choice3) {
            bienHecho();
        } else {
            tvr3.setTextColor(Color.parseColor("#F44336"));
            tvr3.setEnabled(false);
            malHecho();
        }

    }

    /**
     * After two misses in a round only the correct answer remains enabled, so when cuentaMal is 2
     * the hit is neither counted nor stored, yet the next round still loads.
     */
    private void bienHecho() {

        if (cuentaMal != 2) {
            bien++;
            tvBien.setText(" " + bien);

            // ronda acertada
            InsertRoundIntoSQLite(true);
        }

        cargaPrograma();
    }

    /**
     * Records a miss: counts it, vibrates for 100 ms and, on the first miss of the session, keeps
     * the round number and clock text in ronda1f and tiempo1f.
     */
    private void malHecho() {

        cuentaMal++;

        mal++;
        tvMal.setText(" " + mal);

        // ronda no acertada
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        // In "3 Vidas" each miss costs a life and zero lives returns to the description screen; a
        // miss caused by the empty countdown also shows a toast and moves straight to a new round.
        switch (level.GetLevelName()) {
            case "3 Vidas":

                vida--;
                tvVida.setText(" " + vida);
                if (vida == 0) {
                    ReturnToDescription();
                }

                if(bari == 0){
                    Toast toast = Toast.makeText(getApplicationContext(), "OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
                    toast.show();
                    cargaPrograma();
                }

                break;
        }

        // The miss row is stored after the branch above, so when the countdown ran out it is
        // written after the next round has been drawn.
        InsertRoundIntoSQLite(false);
    }

    private void finTiempo() {
        ReturnToDescription();
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    /**
     * Back, like the panic action, ends the session and reports the current counts.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Stopping ends the session: the clock and inactivity timer are halted and the activity
     * finishes, so a round is not kept for later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        finish();
    }

    /**
     * Builds one Round row with a yyyyMMddHHmmss local start stamp, the user and level ids, the
     * hit flag, clue flag 0 and the seconds since the previous stored row; the repository's
     * returned id is set back on the object, which is also kept in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar roundStartCalendar = Calendar.getInstance();
        SimpleDateFormat roundStartDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        roundStartDateFormat.setTimeZone(roundStartCalendar.getTimeZone());
        String RoundStartDateString = roundStartDateFormat.format(roundStartCalendar.getTime()).toString();

        // Converts the clock reading to seconds and stores the difference to LastTime: at 1:05.250
        // timeFroga is 65.25, and with LastTime 60.0 the round took 5.25 s.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000F;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(RoundStartDateString);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);

        long IdRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int) IdRound);
        roundList.add(round);
    }

    /**
     * Hides the status and navigation bars and lays content out behind them; the sticky immersive
     * mode lets a swipe show the bars only briefly.
     */
    final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // sends message '0' (not connected) or '1' (connected) on 'handler'
        // once connected or after 'timeout' (in milliseconds)

        new Thread() {
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if a request to google succeeds
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // The report sits in finally, so one message goes out even if the waiting
                    // thread is interrupted.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    /**
     * Halts both timers before finishing and hands back the hit and miss counts plus the game and
     * level, re-serialised as JSON, as the RESULT_OK data.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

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
