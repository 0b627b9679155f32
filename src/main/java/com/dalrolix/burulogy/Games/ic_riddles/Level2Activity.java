/*
 * Runs one level of a riddle quiz in which each round shows a riddle and four answers, with the
 * right one at a random slot, while a running clock and an idle timer run on main-thread handlers.
 * Answer clicks go to bienHecho or malHecho, which update the hit and miss counters and save a
 * Round through the application's round repository, timing each one as the gap since the previous
 * save. Pausing for inactivity, stopping or returning folds the elapsed time into timeSwapBuff and
 * stops the clock, and resuming resets startTime so the paused gap is not counted. Leaving by the
 * panic button or back returns the hit and miss counts with the Game and Level JSON as the result.
 */
package com.dalrolix.burulogy.Games.ic_riddles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level2Activity extends Activity implements OnClickListener {

    /**
     * Indices of riddles already shown in the current cycle; the list is cleared once every riddle
     * has been used.
     */
    List<Integer> numbers = new ArrayList<Integer>();

    LinearLayout MainLayout, lyMal, lyVida;
    TextView tvStream, tvBien, tvMal, tvVida, tvPa, tvP1, tvP2, tvP3, tvP4, preguntaReanudar;
    private Button btPanico;

    /**
     * posicion holds the slot 0–3 of the right answer in the current round; malPausa counts wrong
     * clicks in this round and is reset by cargaPrograma.
     */
    int count = 1, numArray, bari, count2, malPausa, posicion;
    int minute = 0, countdown = 30, rondas = 0, cualBien;
    int secs, mins, milliseconds, ronda1f;
    /**
     * tiempo is the idle delay in ms: 240 * 1000 = 240,000 ms, so four minutes without a tap
     * before rActividad pauses the game.
     */
    int bien = 0, mal = 0, tiempo = 240 * (1000);
    String tiempoTotal, tiempo1f;
    /**
     * fechita is fixed when the activity object is built and is only logged.
     */
    String media = "-",
            fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    Handler handler = new Handler();

    String[] PalArray;
    String[] BienArray;
    String[] MalArray1, MalArray2, MalArray3;
    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Level level;
    Game game;
    Handler handlerActividad = new Handler();
    long lasIdRound;

    private int currentApiVersion;


    /**
     * Clock time gathered before the current run; updatedTime adds the time since startTime to it,
     * so paused spans are left out.
     */
    long timeSwapBuff = 0L;
    private android.os.Handler customHandler = new android.os.Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L, updatedTime = 0L;

    /**
     * LastTime is the clock reading in seconds at the previous saved round, so each Round gets its
     * own duration.
     */
    float LastTime = 0, timeFroga = 0;

    // Pauses the game after a period without interaction
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // The game is hidden behind the resume prompt; tapping that prompt restarts the clock
            // and the idle timer.
            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            // Adding the last run to the buffer before stopping keeps the time already played when
            // the clock later restarts from a new startTime.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Clock tick: total = timeSwapBuff + (uptime - startTime). For example, 65,432 ms gives mins
     * 1, secs 5 and milliseconds 432, shown as "01:05". It reposts itself with no delay, so it
     * runs until removeCallbacks is called.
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


    List<Round> roundList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_riddles_level2);

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences prefe = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        // If no user is stored, one is built from the stored Responsable with its id negated
        // (responsable 7 gives user -7), or with id 0 when neither is stored.
        appUser = gson.fromJson(prefe.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefe.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }

        }

        Bundle extras = getIntent().getExtras();

        String gameJson = null, levelJson = null;

        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }

        // game and level stay null without extras, but InsertRoundIntoSQLite reads level, so this
        // activity needs a Level extra.
        if (gameJson != null) {
            game = new Gson().fromJson(gameJson, Game.class);
        }
        if (levelJson != null) {
            level = new Gson().fromJson(levelJson, Level.class);
        }


        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        // Reapplies the immersive flags whenever the system bars come back, which the system
        // signals by clearing the fullscreen bit.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        MainLayout = (LinearLayout) findViewById(R.id.primerLayout);

        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);

        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);

        tvPa = (TextView) findViewById(R.id.tvPa);
        tvP1 = (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);
        tvP3 = (TextView) findViewById(R.id.tvP3);
        tvP4 = (TextView) findViewById(R.id.tvP4);

        PalArray = getResources().getStringArray(R.array.ic_riddlesPal);
        BienArray = getResources().getStringArray(R.array.ic_riddlesBien);
        MalArray1 = getResources().getStringArray(R.array.ic_riddlesMal1);
        MalArray2 = getResources().getStringArray(R.array.ic_riddlesMal2);
        MalArray3 = getResources().getStringArray(R.array.ic_riddlesMal3);

        lyVida.setVisibility(View.GONE);
        tvMal.setText(" " + mal);

        // The first round is loaded before the clock starts, and cargaPrograma also arms the idle
        // timer.
        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the main layout counts as activity and pushes the pause back by another
        // tiempo.
        MainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        preguntaReanudar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                MainLayout.setVisibility(View.VISIBLE);

                // A fresh startTime makes the clock resume from timeSwapBuff instead of counting
                // the paused interval.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();

            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // Regaining focus, for example after a dialog or an app switch, can drop immersive mode,
        // so it is set again here.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Restarts the idle timer: the pending pause is removed before reposting, so only one is
     * queued and it fires tiempo ms after the latest call.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }


    /**
     * Sets up the next round by resetting the four answer views, choosing an unused riddle index
     * and a random slot for the right answer, then filling the views. PalArray and the three
     * MalArray arrays must be at least as long as BienArray, since the index is drawn from
     * BienArray's length.
     */
    private void cargaPrograma() {
        actividad();
        rondas++;
        malPausa = 0;

        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP3.setBackgroundResource(R.drawable.g11buttonback);
        tvP4.setBackgroundResource(R.drawable.g11buttonback);

        tvP1.setEnabled(true);
        tvP2.setEnabled(true);
        tvP3.setEnabled(true);
        tvP4.setEnabled(true);

        Random rand = new Random();
        int n = numbers.size() + 1;

        // Picks a riddle not yet used in the current cycle
        while (numbers.size() < n) {
            // Redraws until an index not yet in numbers comes up; the list is cleared when full,
            // so an index is always free and the loop ends after one addition.
            int random = rand.nextInt(BienArray.length);
            if (!numbers.contains(random)) {
                numbers.add(random);
                numArray = random;
            }
        }

        // With 5 riddles, the fifth round fills the list and clears it, so the sixth round may
        // draw any of the five again.
        if (numbers.size() == BienArray.length) {
            numbers.clear();
        }

        Random randon = new Random();
        posicion = randon.nextInt(4);

        Log.w("myApp", "1.Posicion:" + posicion);
        Log.w("myApp", "2.NumArray:" + numArray);

        Log.w("myApp", "0000.fecha: " + fechita);

        tvPa.setText("" + PalArray[numArray]);

        // Slot mapping: posicion 1 puts the right answer in tvP1, 0 in tvP2, 2 in tvP3 and 3 in
        // tvP4, and each onClickP handler tests the matching value.
        if (posicion == 1) {
            tvP1.setText("" + BienArray[numArray]);
            tvP2.setText("" + MalArray1[numArray]);
            tvP3.setText("" + MalArray2[numArray]);
            tvP4.setText("" + MalArray3[numArray]);
            cualBien = 1;
        } else if (posicion == 0) {
            tvP1.setText("" + MalArray1[numArray]);
            tvP2.setText("" + BienArray[numArray]);
            tvP3.setText("" + MalArray2[numArray]);
            tvP4.setText("" + MalArray3[numArray]);
            cualBien = 0;
        } else if (posicion == 2) {
            tvP1.setText("" + MalArray1[numArray]);
            tvP2.setText("" + MalArray2[numArray]);
            tvP3.setText("" + BienArray[numArray]);
            tvP4.setText("" + MalArray3[numArray]);
            cualBien = 2;
        } else if (posicion == 3) {
            tvP1.setText("" + MalArray1[numArray]);
            tvP2.setText("" + MalArray2[numArray]);
            tvP3.setText("" + MalArray3[numArray]);
            tvP4.setText("" + BienArray[numArray]);
            cualBien = 3;
        }
    }

    /**
     * A right click gives this view the _bien background, disables all four and calls bienHecho. A
     * wrong click marks and disables only this view, so the player can still try the other
     * answers.
     */
    public void onClickP1(View v) {

        actividad();

        if (posicion == 1) {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP1.setEnabled(false);
            malPausa++;
            malHecho();
        }
    }

    public void onClickP2(View v) {

        actividad();

        if (posicion == 0) {
            tvP1.setEnabled(false);
            tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP2.setEnabled(false);
            malPausa++;
            malHecho();
        }
    }

    public void onClickP3(View v) {

        actividad();

        if (posicion == 2) {
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP3.setEnabled(false);
            malPausa++;
            malHecho();
        }
    }

    public void onClickP4(View v) {

        actividad();

        if (posicion == 3) {
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP4.setEnabled(false);
            malPausa++;
            malHecho();
        }
    }

    /**
     * If the three wrong answers were all clicked first (malPausa == 3), the right answer just
     * moves on at once, with no hit counted and no Round saved. Otherwise the hit is counted and
     * saved, and the next round loads after 400 ms so the marked answer stays visible.
     */
    private void bienHecho() {
        if (malPausa != 3) {
            bien++;
            tvBien.setText(" " + bien);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma();
                }
            }, 400);
            InsertRoundIntoSQLite(true);
        }else{
            cargaPrograma();

        }
    }

    /**
     * Each wrong click counts as a miss, vibrates for 100 ms and saves a Round with hit 0. The
     * first miss of the level also records the round number and the clock text at that moment.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);


        vibrator.vibrate(100);
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);

    }

    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Stopping ends the activity: the clock, the idle timer and any pending next-round posts are
     * removed before finish so none of them fires afterwards.
     */
    @Override
    protected void onStop() {
        super.onStop();

        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        finish();

    }

    /**
     * Saves one answer as a Round, sets the id returned by the repository on it and keeps it in
     * roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(calendar.getTimeZone());
        String RoundStartDate = sdf.format(calendar.getTime()).toString();

        // Uses the clock fields last set by updateTimerThread: mins 1, secs 5 and milliseconds 432
        // give 65,432 ms, which is 65.432 s.
        timeFroga = (mins * 60 + secs) * 1000 + milliseconds;
        timeFroga = (float) (timeFroga / 1000.0);

        Log.d("LastTime?: ", "" + LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime)
                + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(RoundStartDate);
        // The round's time is the gap since the previous save, for example 65.432 − 58.0 = 7.432
        // s, and LastTime then moves forward so the next round is measured from here.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }

        round.SetisClue(0);

        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);
    }

    // Sends 1 to the handler if the test page answered within the timeout, 0 otherwise
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // The outer thread waits for the inner request and checks every 100 ms; once waited
        // reaches timeout it stops and reports, even if the request is still running.
        new Thread() {
            // volatile so that the inner thread's write is seen by the polling loop in the outer
            // thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                Thread net = new Thread() {
                    @Override
                    public void run() {
                        HttpGet httpget = new HttpGet("http://www.gamehost.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(httpget);
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // The connection manager is shut down whether the request succeeded or
                            // threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                };
                net.start();
                try {
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } finally {
                    // The report is sent in finally, so an interrupt still sends a result based on
                    // whether a response arrived.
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
     * Stops the clock and returns the counts and the Game and Level JSON to the caller with
     * RESULT_OK before finishing.
     */
    public void ReturnToDescription() {

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));


        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        this.setResult(RESULT_OK, intent);
        this.finish();

    }

    @Override
    public void onClick(View v) {
    }

}
