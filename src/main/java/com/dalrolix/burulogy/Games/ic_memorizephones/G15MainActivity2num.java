/*
 * Runs a number-memory game: a nine-digit number is shown while a six-step progress bar drops once
 * per stopwatch second, then four options replace it, one being the number and three copies of it
 * with two digits changed. onCreate reads the user, Game and Level, loads the first round with
 * cargaPrograma1 and starts the stopwatch runnable, which calls cargaPrograma2 when the bar
 * reaches zero. The onClickP handlers route to bienHecho or malHecho, which store a Round and, on
 * a hit, start the next round. A 90-second inactivity runnable, rearmed by actividad on taps and
 * rounds, pauses the stopwatch until the resume prompt is tapped. Back and panico return the
 * counts through ReturnToDescription, while onStop just ends the activity.
 */
package com.dalrolix.burulogy.Games.ic_memorizephones;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class G15MainActivity2num extends Activity {
    /**
     * tiempo is the inactivity delay in milliseconds; cuentaMal counts wrong taps in the current
     * round only and is reset by cargaPrograma1, while bien and mal are totals for the session.
     */
    int bien = 0, mal = 0, cuentaMal = 0, tiempo = 90000;
    Handler handler = new Handler(), handlerActividad = new Handler();
    AppUser appUser;
    Responsable responsable;
    Level level;
    Game game;
    List<Round> roundList = new ArrayList<Round>();
    Aplicacion app;
    private Handler customHandler = new Handler();
    /**
     * bari is the progress bar value, set to 6 per round and lowered once per stopwatch second;
     * segVida is the seconds value (0-59) at which the next lowering happens; tposicion is the 1-4
     * slot holding tBien, the correct number.
     */
    int count = 1, minute = 0, countdown = 30, vida = 3, secs, ronda1f, rondas = 0, bari, tBien, tposicion, segVida = 1;
    int topcion2, topcion3, topcion4;
    String tiempo1f,media = "-",  fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    List<Integer> arrNum1p;
    List<Integer> arrNum2p;
    List<Integer> arrNum3p;
    /**
     * After cargaPrograma1, arrNum holds 35 digits: indices 0-7 are the random tail, then three
     * copies of the full nine-digit number at 8-16, 17-25 and 26-34, each starting with t1;
     * cargaPrograma2 edits the copies in place to build the wrong options.
     */
    List<Integer> arrNum;
    int ar2n1, ar2n2, ar3n1, ar3n2, ar1n1, ar1n2;
    int t1;
    int mins;
    int milliseconds;

    private long startTime = 0L;

    long timeInMilliseconds = 0L;
    /**
     * timeSwapBuff banks the milliseconds counted before the latest pause, so the stopwatch shows
     * timeSwapBuff plus the time since startTime and skips paused spans.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    LinearLayout lyVida, lyMal;
    ProgressBar mProgressBar;
    TextView tvStream, tvBien, tvMal, tvVida, tvop, tvr1, tvr2, tvr3, tvr4, preguntaReanudar;

    LinearLayout primerLayout;

    String tiempoTotal;
    /**
     * LastTime holds the stopwatch seconds at the previously stored Round, so each Round's TimeSeg
     * is the gap since the last answer.
     */
    float LastTime = 0;
    float timeFroga = 0;
    long lasIdRound;
    int count2;

    private int currentApiVersion;

    // TIEMPO INACTIVO
    private Runnable rActividad = new Runnable() {
        // Fires after tiempo ms with no actividad call: swaps the game for the resume prompt and
        // banks the elapsed time before stopping the stopwatch loop; the resume click resets
        // startTime, so the paused span is never counted.
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);


            // Ticks the bar once per new stopwatch second: with a round loaded at 0:10 and segVida
            // 11, bari goes 6 to 5 at 0:11 and reaches 0 at 0:16, which shows the options. bari
            // keeps falling below 0 afterwards, so cargaPrograma2 runs once per round until
            // cargaPrograma1 sets it back to 6.
            if (segVida == secs) {

                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);

                if (bari == 0) {

                    cargaPrograma2();

                }

                // At second 59 segVida has just become 60, which secs never reaches; resetting it
                // to 0 lets the tick fire again when the minute rolls over to :00.
                if (secs == 59) {
                    segVida = 0;
                }
            }

            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // A zero delay reposts this runnable at once, so the clock recomputes continuously on
            // the main thread until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g15activity_main);

        app = ((Aplicacion) getApplication());

        Gson gson = new Gson();
        SharedPreferences userPrefs = getSharedPreferences(app.GetSharedPreferencesName(),
                MODE_PRIVATE);

        appUser = gson.fromJson(userPrefs.getString("AppUser", ""),
                AppUser.class);

        // With no stored AppUser, the id becomes the negated Responsable id (Responsable 12 gives
        // -12), or 0 when neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(
                    userPrefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        String serializedGame = null;
        String serializedLevel = null;

        // Game and Level arrive as JSON strings in the Intent extras; level is read again by
        // InsertRoundIntoSQLite on every answer.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            serializedGame = bundle.getString("Game");
            serializedLevel = bundle.getString("Level");
        }

        if (serializedGame != null) {
            Gson gson2 = new Gson();
            game = gson2.fromJson(serializedGame, Game.class);
        }

        if (serializedLevel != null) {
            Gson gson3 = new Gson();
            level = gson3.fromJson(serializedLevel, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Code below is to handle presses of Volume up or Volume down.
        // Without this, after pressing volume buttons, the navigation bar will
        // show up and won't hide
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);

        tvBien.setText(" " + bien);

        tvr1 = (TextView) findViewById(R.id.tvr1);
        tvr2 = (TextView) findViewById(R.id.tvr2);
        tvr3 = (TextView) findViewById(R.id.tvr3);
        tvr4 = (TextView) findViewById(R.id.tvr4);

        tvop = (TextView) findViewById(R.id.tvop);

            // The lives row stays hidden; only the hit and miss counts are shown in this game.
            lyVida.setVisibility(View.GONE);

        tvMal.setText(" " + mal);

        // The first round is loaded before the stopwatch starts, so bari is 6 when the first tick
        // compares segVida 1 with secs.
        cargaPrograma1();

        startTime = SystemClock.uptimeMillis();

        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the game area rearms the inactivity timer.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });

        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // A new startTime makes the stopwatch continue from the banked timeSwapBuff
                // instead of counting the pause.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();

            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus can leave the system bars showing, so the immersive flags are set again;
        // the check limits this to KitKat and newer, where IMMERSIVE_STICKY exists.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            this.getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }

    // Restarts the inactivity timer
    public void actividad() {
        // remove scheduled executions, if any
        handlerActividad.removeCallbacks(rActividad);
        // schedule the inactivity task after 'tiempo' milliseconds
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private void cargaPrograma1() {

        actividad();
        // Starting a round clears the per-round miss count and counts the round in rondas, which
        // malHecho copies on the first miss.
        cuentaMal = 0;
        rondas++;

        tvop.setVisibility(View.VISIBLE);

        tvr1.setVisibility(View.GONE);
        tvr2.setVisibility(View.GONE);
        tvr3.setVisibility(View.GONE);
        tvr4.setVisibility(View.GONE);

        mProgressBar.setVisibility(View.VISIBLE);

        bari = 6;

        mProgressBar.setProgress(bari);

        Random rand = new Random();

        // The leading digit is one of 9, 6 or 7, never 0, so the nine-digit text parses back to
        // the same digits and stays below Integer.MAX_VALUE (at most 999999999).
        t1 = rand.nextInt(3);

        if (t1 == 0) {
            t1 = 9;
        } else if (t1 == 1) {
            t1 = 6;
        } else if (t1 == 2) {
            t1 = 7;
        }

        arrNum = new ArrayList<Integer>();

        while (arrNum.size() < 8) {
            int random = rand.nextInt(10);
            arrNum.add(random);
        }

        tvop.setText(t1 + String.valueOf(arrNum.get(0)) + String.valueOf(arrNum.get(1)) + String.valueOf(arrNum.get(2))
                + String.valueOf(arrNum.get(3)) + String.valueOf(arrNum.get(4)) + String.valueOf(arrNum.get(5))
                + String.valueOf(arrNum.get(6)) + String.valueOf(arrNum.get(7)));

        // tBien keeps the correct number as an int for the option labels.
        tBien = Integer.parseInt(tvop.getText().toString());
        Log.d("log-tag", "01.tBien " + tBien);

        // Appends three copies of the full number (t1 followed by indices 0-7), so each wrong
        // option can be edited on its own.
        arrNum.add(t1);

        for (int i = 0; i < 8; i++) {
            arrNum.add(arrNum.get(i));
        }

        arrNum.add(t1);

        for (int i = 0; i < 8; i++) {
            arrNum.add(arrNum.get(i));
        }

        arrNum.add(t1);

        for (int i = 0; i < 8; i++) {
            arrNum.add(arrNum.get(i));
        }
    }

    private void cargaPrograma2() {
        actividad();

        // Hides the number and shows the four options, re-enabling them and restoring the neutral
        // background left by the previous round's taps.
        mProgressBar.setVisibility(View.GONE);

        tvop.setVisibility(View.GONE);

        tvr1.setVisibility(View.VISIBLE);
        tvr2.setVisibility(View.VISIBLE);
        tvr3.setVisibility(View.VISIBLE);
        tvr4.setVisibility(View.VISIBLE);

        tvr1.setEnabled(true);
        tvr2.setEnabled(true);
        tvr3.setEnabled(true);
        tvr4.setEnabled(true);

        tvr1.setBackgroundResource(R.drawable.g11buttonback);
        tvr2.setBackgroundResource(R.drawable.g11buttonback);
        tvr3.setBackgroundResource(R.drawable.g11buttonback);
        tvr4.setBackgroundResource(R.drawable.g11buttonback);

        Log.d("log-tag", "06.tBien " + tBien);

        Random randNum = new Random();

        arrNum1p = new ArrayList<Integer>();

        while (arrNum1p.size() < 2) {
            // Picks two distinct positions from 9-16 inside the first copy; index 8, the leading
            // t1, is left out, so every wrong option keeps a non-zero first digit. The second and
            // third copies use 18-25 and 27-34 the same way.
            int random = randNum.nextInt(8) + 9;
            if (!arrNum1p.contains(random))
                arrNum1p.add(random);
        }

        arrNum2p = new ArrayList<Integer>();

        while (arrNum2p.size() < 2) {
            int random = randNum.nextInt(8) + 18;
            if (!arrNum2p.contains(random))
                arrNum2p.add(random);
        }

        arrNum3p = new ArrayList<Integer>();

        while (arrNum3p.size() < 2) {
            int random = randNum.nextInt(8) + 27;
            if (!arrNum3p.contains(random))
                arrNum3p.add(random);
        }

        int n = 10;

        // Redraws until the new digit differs from the one it overwrites, so each wrong option
        // differs from the correct number in exactly two places: tBien 912345678 with positions 10
        // and 13 and new digits 0 and 9 gives 910349678.
        do {
            ar1n1 = randNum.nextInt(n);
        } while (arrNum.get(arrNum1p.get(0)) == ar1n1);

        do {
            ar1n2 = randNum.nextInt(n);
        } while (arrNum.get(arrNum1p.get(1)) == ar1n2);

        // replace two digits of the first copy with different ones
        arrNum.set(arrNum1p.get(0), ar1n1);
        arrNum.set(arrNum1p.get(1), ar1n2);
        tvr2.setText(String.valueOf(arrNum.get(8)) + String.valueOf(arrNum.get(9)) + String.valueOf(arrNum.get(10)) + String.valueOf(arrNum.get(11)) + String.valueOf(arrNum.get(12)) + String.valueOf(arrNum.get(13)) + String.valueOf(arrNum.get(14)) + String.valueOf(arrNum.get(15)) + String.valueOf(arrNum.get(16)));

        // topcion2 is read back from the text before tvr2 may be overwritten in the placement
        // below.
        topcion2 = Integer.parseInt(tvr2.getText().toString());

        do {
            ar2n1 = randNum.nextInt(n);
        } while (arrNum.get(arrNum2p.get(0)) == ar2n1);

        do {
            ar2n2 = randNum.nextInt(n);
        } while (arrNum.get(arrNum2p.get(1)) == ar2n2);

        // replace two digits of the second copy with different ones
        arrNum.set(arrNum2p.get(0), ar2n1);
        arrNum.set(arrNum2p.get(1), ar2n2);
        tvr3.setText(String.valueOf(arrNum.get(17)) + String.valueOf(arrNum.get(18)) + String.valueOf(arrNum.get(19)) + String.valueOf(arrNum.get(20)) + String.valueOf(arrNum.get(21)) + String.valueOf(arrNum.get(22)) + String.valueOf(arrNum.get(23)) + String.valueOf(arrNum.get(24)) + String.valueOf(arrNum.get(25)));

        topcion3 = Integer.parseInt(tvr3.getText().toString());

        do {
            ar3n1 = randNum.nextInt(n);
        } while (arrNum.get(arrNum3p.get(0)) == ar3n1);

        do {
            ar3n2 = randNum.nextInt(n);
        } while (arrNum.get(arrNum3p.get(1)) == ar3n2);

        // replace two digits of the third copy with different ones
        arrNum.set(arrNum3p.get(0), ar3n1);
        arrNum.set(arrNum3p.get(1), ar3n2);
        tvr4.setText(String.valueOf(arrNum.get(26)) + String.valueOf(arrNum.get(27)) + String.valueOf(arrNum.get(28)) + String.valueOf(arrNum.get(29)) + String.valueOf(arrNum.get(30)) + String.valueOf(arrNum.get(31)) + String.valueOf(arrNum.get(32)) + String.valueOf(arrNum.get(33)) + String.valueOf(arrNum.get(34)));

        topcion4 = Integer.parseInt(tvr4.getText().toString());

        // position of the correct answer, from 1 to 4
        Random rand = new Random();

        // Puts tBien in slot tposicion and gives the other three slots the three wrong numbers,
        // each once; with tposicion 3, topcion3 moves to tvr1.
        tposicion = rand.nextInt(4) + 1;

        if (tposicion == 1) {

            tvr1.setText("" + tBien);

            //OTROS TEXTOS

            tvr4.setText("" + topcion4);
            tvr2.setText("" + topcion2);
            tvr3.setText("" + topcion3);

        } else if (tposicion == 2) {

            tvr2.setText("" + tBien);
            //OTROS TEXTOS

            tvr1.setText("" + topcion2);
            tvr4.setText("" + topcion4);
            tvr3.setText("" + topcion3);

        } else if (tposicion == 3) {

            tvr3.setText("" + tBien);

            //OTROS TEXTOS

            tvr1.setText("" + topcion3);
            tvr2.setText("" + topcion2);
            tvr4.setText("" + topcion4);

        } else if (tposicion == 4) {

            tvr4.setText("" + tBien);

            //OTROS TEXTOS
            tvr1.setText("" + topcion4);
            tvr2.setText("" + topcion2);
            tvr3.setText("" + topcion3);

        }
    }


    public void onClickP1(View view) {

        actividad();

        // A wrong tap disables only that option so the player may try another; a right tap locks
        // the other three.
        if (tposicion == 1) {

            tvr1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr2.setEnabled(false);
            tvr3.setEnabled(false);
            tvr4.setEnabled(false);

            bienHecho();

        } else {

            tvr1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr1.setEnabled(false);

            malHecho();
        }
    }

    /**
     * Same rule as onClickP1, for the second slot.
     */
    public void onClickP2(View view) {

        actividad();

        if (tposicion == 2) {

            tvr2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr3.setEnabled(false);
            tvr4.setEnabled(false);

            bienHecho();

        } else {
            tvr2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr2.setEnabled(false);

            malHecho();

        }
    }

    public void onClickP3(View view) {

        actividad();

        if (tposicion == 3) {

            tvr3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr2.setEnabled(false);
            tvr4.setEnabled(false);

            bienHecho();

        } else {
            tvr3.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr3.setEnabled(false);

            malHecho();

        }
    }

    public void onClickP4(View view) {

        actividad();

        if (tposicion == 4) {

            tvr4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr2.setEnabled(false);
            tvr3.setEnabled(false);

            bienHecho();

        } else {
            tvr4.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr4.setEnabled(false);

            malHecho();

        }

    }

    private void bienHecho() {

        tvr1.setEnabled(false);
        tvr2.setEnabled(false);
        tvr3.setEnabled(false);
        tvr4.setEnabled(false);

        // Three misses in a round leave only the correct option; tapping it then starts a new
        // round at once, with no point and no stored Round.
        if (cuentaMal == 3) {

            cargaPrograma1();

        } else {

            bien++;
            tvBien.setText(" " + bien);

            // The 500 ms delay keeps the hit highlight visible before cargaPrograma1 hides the
            // options.
            handler.postDelayed(new Runnable() {
                public void run() {

                    cargaPrograma1();

                }
            }, 500);

            // Stored with the stopwatch fields from the latest tick, not the moment the delayed
            // round loads.
            InsertRoundIntoSQLite(true);
        }
    }

    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(100);

        // The first miss of the session remembers its round number and the clock text.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);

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
        Log.d("log-tag", "MYonStop is called");
        // Leaving the screen banks the time, cancels both runnables and finishes the activity, so
        // a stopped game is not resumed.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        finish();

    }

    public void InsertRoundIntoSQLite(Boolean isHit) {
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String roundStartDate = sdf.format(cal.getTime()).toString();
        // Rebuilds milliseconds from the last tick's fields: 1 min 5 s 250 ms gives 65250 ms, or
        // 65.25 s; with answers at 65.25 s and 70.5 s, TimeSeg stores 65.25 and then 5.25.
        int time = ((mins * 60) + secs) * 1000 + milliseconds;
        timeFroga = (float)time / 1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundStartDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (isHit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }

        //TODO: write isclue
        round.SetisClue(0);

        // The repository returns the new row id, which is set on the Round kept in roundList.
        long id = app.roundRepository.InsertRound(round);
        round.SetidRound((int) id);

        roundList.add(round);
    }

    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)
        new Thread() {
            // volatile makes the inner thread's write visible to the polling loop in the outer
            // thread.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with google
                new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls every 100 ms, so a timeout of 3000 allows about 30 sleeps; an
                    // interrupt ends the wait early and finally still reports the current state.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Exactly one message is sent: 1 if the request finished in time, else 0; a
                    // response after the deadline is not reported.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    public void ReturnToDescription() {

        // Stops both runnables before finishing so no tick or inactivity pause runs on the closing
        // activity.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        Intent intent = new Intent();

        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);

        Gson gsonGame = new Gson();
        String jsonGame = gsonGame.toJson(game);
        intent.putExtra("Game", jsonGame);

        Gson gsonLevel = new Gson();
        String jsonLevel = gsonLevel.toJson(level);
        intent.putExtra("Level", jsonLevel);

        // The caller gets the hit and miss totals plus Game and Level re-serialized as JSON under
        // the keys they arrived with.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);

        finish();
    }
}
