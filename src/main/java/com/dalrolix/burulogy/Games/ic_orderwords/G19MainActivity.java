/*
 * A word-order memory game: each round shows four distinct random words from a string resource
 * while a ten-step progress bar drains, then hides them and shows the same words shuffled on four
 * buttons, which must be pressed in the order first shown. onCreate loads the user and level,
 * binds the views, starts the first round with cargaPrograma1 and starts the stopwatch runnable
 * updateTimerThread. That runnable shrinks the bar once per stopwatch second and calls
 * cargaPrograma2 when it reaches zero. The onClickP1 to onClickP4 handlers check the pressed word
 * against the position held in pulsacion and hand off to bienHecho or malHecho, and both of those
 * store a Round through InsertRoundIntoSQLite. An inactivity runnable pauses the stopwatch after a
 * quiet period, and ReturnToDescription or onStop cancel every handler and finish, with only
 * ReturnToDescription setting a result that carries the hit and miss counts.
 */
package com.dalrolix.burulogy.Games.ic_orderwords;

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

public class G19MainActivity extends Activity {

    /**
     * Stopwatch minutes, seconds and milliseconds, refreshed on every pass of updateTimerThread
     * and read again by InsertRoundIntoSQLite to time each pick.
     */
    int mins;
    int secs;
    int count2;
    int numArrayS1;
    int numArrayS2;
    int numArrayS3;
    int numArrayS4;
    /**
     * Per-button flags for tvr1 to tvr4, set to 1 once that button has been pressed correctly this
     * round so bienHecho leaves its green background in place; cargaPrograma2 clears them.
     */
    int estoypulsado0;
    int estoypulsado1;
    int estoypulsado2;
    int estoypulsado3;

    LinearLayout primerLayout;
    private int currentApiVersion;

    Aplicacion app;
    Game game;
    Level level;
    AppUser appUser;
    long lasIdRound;
    ArrayList<Integer> numbers;
    ArrayList<Integer> numbers2;
    TextView tvBien, tvMal;
    TextView tvr1, tvr2, tvr3, tvr4, tvr5, tvr6;
    TextView t1, t2, t3, t4, t5, t6;
    TextView tvStream, tvVida;
    LinearLayout lyVida;
    LinearLayout lyMal;
    TextView preguntaReanudar;
    int count = 1;
    int minute = 0;

    String[] todasPalabras;
    int countdown = 30;
    int segVida = 1;
    int milliseconds;
    int vida = 3;
    int ronda1f;
    int rondas = 0;
    String tiempoTotal;
    String tiempo1f;
    Handler handler = new Handler();
    ProgressBar mProgressBar;

    int cuentaMal = 0;
    int respuestaMaxima = 3;

    // Indices into todasPalabras of the four words, in the order they were shown
    int[] numArray = new int[4];
    /**
     * Running totals of correct and wrong presses across the whole session, shown in tvBien and
     * tvMal and returned by ReturnToDescription.
     */
    int bien = 0;
    int numArray1 = 0;
    int numArray2 = 0;
    int numArray3 = 0;
    int numArray4 = 0;
    /**
     * Number of correct presses so far in this round, from 0 to 4, which also selects which
     * memorised word the next press must match.
     */
    int pulsacion = 0;
    /**
     * Remaining steps on the memorisation bar, starting at 10 each round and dropping by one per
     * stopwatch second.
     */
    int bari;
    int mal = 0;


    // Inactivity timeout in milliseconds
    int tiempo = 90000;
    /**
     * Runs rActividad once the tiempo delay passes with no call to actividad.
     */
    Handler handlerActividad = new Handler();


    Responsable responsable;
    /**
     * Every Round stored during this activity, in the order it was inserted.
     */
    List<Round> roundList;


    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g19activity_main);
        app = ((Aplicacion) getApplication());
        roundList = new ArrayList<Round>();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // An absent or empty "AppUser" preference leaves appUser null, which triggers the fallback
        // below.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
           responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);//Value by default if there is no user selected
            else
                appUser.SetidAppUser(0);//No responsable either, use 0
        }
        Bundle parametros = this.getIntent().getExtras();
        String GameString = null;
        String LevelString = null;
        if (parametros != null) {
            GameString = parametros.getString("Game");
            LevelString = parametros.getString("Level");


        }
        // level is only set when the Level extra is present, and InsertRoundIntoSQLite
        // dereferences it on every pick.
        if (GameString != null)
            game = new Gson().fromJson(GameString, Game.class);
        if (LevelString != null)
            level = new Gson().fromJson(LevelString, Level.class);

        currentApiVersion = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The system can drop out of fullscreen, for example when the user swipes
                        // the bars in. When the fullscreen bit is found cleared, the same
                        // immersive flags are applied again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    }
                });


        primerLayout = findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);
        // The word list must be loaded before cargaPrograma1, which draws indices from it.
        todasPalabras = getResources().getStringArray(R.array.G19palabras);


        tvr1 = findViewById(R.id.tvr1);
        tvr2 = findViewById(R.id.tvr2);
        tvr3 = findViewById(R.id.tvr3);
        tvr4 = findViewById(R.id.tvr4);
        tvr5 = findViewById(R.id.tvr5);
        tvr6 = findViewById(R.id.tvr6);

        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        t4 = findViewById(R.id.t4);
        t5 = findViewById(R.id.t5);
        t6 = findViewById(R.id.t6);

        // The layout has six word and button slots, but this game uses only the first four.
        tvr5.setVisibility(View.GONE);
        tvr6.setVisibility(View.GONE);
        t5.setVisibility(View.GONE);
        t6.setVisibility(View.GONE);


        lyVida.setVisibility(View.GONE);
        tvMal.setText(" " + mal);

        // The first round is set up before the stopwatch starts, so bari is already 10 when
        // updateTimerThread first checks it.
        cargaPrograma1();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // Any tap on the game area restarts the inactivity countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // Resuming resets startTime. The time before the pause was already added to
                // timeSwapBuff by rActividad, so the paused interval is not counted.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // Immersive sticky mode is reapplied whenever the window regains focus, for example after
        // a dialog or the notification shade closes.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }


    }

    /**
     * Restarts the inactivity countdown by dropping any pending rActividad and posting it again
     * tiempo ms later. It is called on every tap and at the start of each phase.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    // Pauses the game and asks to resume after a period of inactivity
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Elapsed time is added to timeSwapBuff before the timer is removed, so the stopwatch
            // carries on from the same value when play resumes.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);


        }
    };


    /**
     * Starts a round: it resets the per-round counters, refills the bar and shows four new words.
     * It is called from onCreate and 500 ms after the fourth correct pick.
     */
    private void cargaPrograma1() {
        actividad();
        cuentaMal = 0;
        respuestaMaxima = 3;
        // rondas counts the rounds started, and malHecho reads it to record the round of the first
        // miss.
        rondas++;

        pulsacion = 0;
        mProgressBar.setVisibility(View.VISIBLE);
        bari = 10;
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);
        numbers = new ArrayList<Integer>();

        Random rand = new Random();
        // Rejection sampling gives four distinct indices, so todasPalabras must hold at least four
        // entries or this loop never ends.
        while (numbers.size() < 4) {
            int random = rand.nextInt(todasPalabras.length);
            if (!numbers.contains(random)) {

                numbers.add(random);
            }
        }

        numArray[0] = numbers.get(0);
        numArray[1] = numbers.get(1);
        numArray[2] = numbers.get(2);
        numArray[3] = numbers.get(3);

        // The four indices are copied into scalar fields, which the click handlers use to check
        // the order.
        numArray1 = numArray[0];
        numArray2 = numArray[1];
        numArray3 = numArray[2];
        numArray4 = numArray[3];

        Log.d("log-tag", "0000.: " + numArray[0]);
        Log.d("log-tag", "0001.: " + numArray[1]);
        Log.d("log-tag", "0002.: " + numArray[2]);
        Log.d("log-tag", "0003.: " + numArray[3]);

        // The answer buttons stay hidden during memorisation and are shown again by
        // cargaPrograma2.
        tvr1.setVisibility(View.GONE);
        tvr2.setVisibility(View.GONE);
        tvr3.setVisibility(View.GONE);
        tvr4.setVisibility(View.GONE);


        t1.setVisibility(View.VISIBLE);
        t2.setVisibility(View.VISIBLE);
        t3.setVisibility(View.VISIBLE);
        t4.setVisibility(View.VISIBLE);


        t1.setText(todasPalabras[numArray[0]]);
        t2.setText(todasPalabras[numArray[1]]);
        t3.setText(todasPalabras[numArray[2]]);
        t4.setText(todasPalabras[numArray[3]]);


    }

    /**
     * Switches from memorising to answering: it hides the words, resets the four buttons to the
     * neutral background, re-enables them and assigns the words in shuffled order.
     */
    private void cargaPrograma2() {

        actividad();
        mProgressBar.setVisibility(View.GONE);
        t1.setVisibility(View.GONE);
        t2.setVisibility(View.GONE);
        t3.setVisibility(View.GONE);
        t4.setVisibility(View.GONE);

        // Buttons may still be green or disabled from the previous round, so both background and
        // enabled state are reset here.
        tvr1.setBackgroundResource(R.drawable.g11buttonback);
        tvr2.setBackgroundResource(R.drawable.g11buttonback);
        tvr3.setBackgroundResource(R.drawable.g11buttonback);
        tvr4.setBackgroundResource(R.drawable.g11buttonback);
        estoypulsado0 = 0;
        estoypulsado1 = 0;
        estoypulsado2 = 0;
        estoypulsado3 = 0;


        tvr1.setVisibility(View.VISIBLE);
        tvr2.setVisibility(View.VISIBLE);
        tvr3.setVisibility(View.VISIBLE);
        tvr4.setVisibility(View.VISIBLE);
        tvr1.setEnabled(true);
        tvr2.setEnabled(true);
        tvr3.setEnabled(true);
        tvr4.setEnabled(true);


        numbers2 = new ArrayList<Integer>();

        Random rand = new Random();
        // Builds a random permutation of 0 to 3 by rejection, so numbers2 always ends up with
        // exactly four distinct values.
        while (numbers2.size() <= 3) {
            int random = rand.nextInt(4);
            if (!numbers2.contains(random)) {
                numbers2.add(random);
            }
        }

        Log.d("log-tag", "0004.: " + numbers2.get(0));
        Log.d("log-tag", "0005.: " + numbers2.get(1));
        Log.d("log-tag", "0006.: " + numbers2.get(2));
        Log.d("log-tag", "0007.: " + numbers2.get(3));


        // Button i shows memorised word numbers2[i]. For example, numbers2 = [2, 0, 3, 1] puts the
        // third word shown on tvr1 and the first on tvr2.
        tvr1.setText(todasPalabras[numArray[numbers2.get(0)]]);
        tvr2.setText(todasPalabras[numArray[numbers2.get(1)]]);
        tvr3.setText(todasPalabras[numArray[numbers2.get(2)]]);
        tvr4.setText(todasPalabras[numArray[numbers2.get(3)]]);


    }

    /**
     * Correct only if the button's text equals the word expected at position pulsacion. A correct
     * button is turned green and disabled so it cannot be pressed again, and every other press is
     * a miss.
     */
    public void onClickP1(View v) {
        actividad();
        // The comparison is by text, so the button's position does not matter, only which word it
        // shows.
        if (pulsacion == 0 && tvr1.getText().toString().equals(todasPalabras[numArray1])) {

            tvr1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            estoypulsado0 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 1 && tvr1.getText().toString().equals(todasPalabras[numArray2])) {

            tvr1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            estoypulsado0 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 2 && tvr1.getText().toString().equals(todasPalabras[numArray3])) {

            tvr1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            estoypulsado0 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 3 && tvr1.getText().toString().equals(todasPalabras[numArray4])) {

            tvr1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            estoypulsado0 = 1;
            pulsacion++;
            bienHecho();


        } else {
            // On a miss the button stays enabled and stays red until the next correct pick resets
            // it in bienHecho.
            tvr1.setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }


    }

    /**
     * Same check as onClickP1, applied to tvr2 and its flag estoypulsado1.
     */
    public void onClickP2(View v) {
        actividad();
        if (pulsacion == 0 && tvr2.getText().toString().equals(todasPalabras[numArray1])) {

            tvr2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr2.setEnabled(false);
            estoypulsado1 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 1 && tvr2.getText().toString().equals(todasPalabras[numArray2])) {

            tvr2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr2.setEnabled(false);
            estoypulsado1 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 2 && tvr2.getText().toString().equals(todasPalabras[numArray3])) {

            tvr2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr2.setEnabled(false);
            estoypulsado1 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 3 && tvr2.getText().toString().equals(todasPalabras[numArray4])) {

            tvr2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr2.setEnabled(false);
            estoypulsado1 = 1;
            pulsacion++;
            bienHecho();


        } else {
            tvr2.setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }


    }

    /**
     * Same check as onClickP1, applied to tvr3 and its flag estoypulsado2.
     */
    public void onClickP3(View v) {
        actividad();
        if (pulsacion == 0 && tvr3.getText().toString().equals(todasPalabras[numArray1])) {

            tvr3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr3.setEnabled(false);
            estoypulsado2 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 1 && tvr3.getText().toString().equals(todasPalabras[numArray2])) {

            tvr3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr3.setEnabled(false);
            estoypulsado2 = 1;
            pulsacion++;
            bienHecho();

        } else if (pulsacion == 2 && tvr3.getText().toString().equals(todasPalabras[numArray3])) {

            tvr3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr3.setEnabled(false);
            estoypulsado2 = 1;
            pulsacion++;
            bienHecho();

        } else if (pulsacion == 3 && tvr3.getText().toString().equals(todasPalabras[numArray4])) {

            tvr3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr3.setEnabled(false);
            estoypulsado2 = 1;
            pulsacion++;
            bienHecho();

        } else {
            tvr3.setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }

    }

    /**
     * Same check as onClickP1, applied to tvr4 and its flag estoypulsado3.
     */
    public void onClickP4(View v) {
        actividad();
        if (pulsacion == 0 && tvr4.getText().toString().equals(todasPalabras[numArray1])) {

            tvr4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr4.setEnabled(false);
            estoypulsado3 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 1 && tvr4.getText().toString().equals(todasPalabras[numArray2])) {

            tvr4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr4.setEnabled(false);
            estoypulsado3 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 2 && tvr4.getText().toString().equals(todasPalabras[numArray3])) {

            tvr4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr4.setEnabled(false);
            estoypulsado3 = 1;
            pulsacion++;
            bienHecho();


        } else if (pulsacion == 3 && tvr4.getText().toString().equals(todasPalabras[numArray4])) {

            tvr4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr4.setEnabled(false);
            estoypulsado3 = 1;
            pulsacion++;
            bienHecho();


        } else {
            tvr4.setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }


    }

    private void bienHecho() {
        // A point is withheld when cuentaMal reaches respuestaMaxima, which starts at 3 each
        // round and drops by one per correct pick. That count matches the wrong buttons still
        // enabled, so 3 misses before the first correct pick score nothing. On the last pick
        // respuestaMaxima is 0, and the second test keeps that pick scoring even though cuentaMal
        // is then also 0.
        if (cuentaMal < respuestaMaxima || respuestaMaxima == 0) {
            bien++;
            tvBien.setText(" " + bien);
        }
        System.out.println(cuentaMal + " cuenta");
        System.out.println(respuestaMaxima + " respuestamax");
        // The miss count restarts for the next pick, and one fewer wrong button remains from here
        // on.
        cuentaMal = 0;
        respuestaMaxima--;
        // Buttons not yet picked correctly go back to the neutral background, which clears red
        // marks left by earlier misses.
        if (estoypulsado0 == 0) {
            tvr1.setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado1 == 0) {
            tvr2.setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado2 == 0) {
            tvr3.setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado3 == 0) {
            tvr4.setBackgroundResource(R.drawable.g11buttonback);
        }


        // After the fourth correct pick a new round starts 500 ms later on handler, so the last
        // green button is visible briefly; onStop and ReturnToDescription clear that handler.
        if (pulsacion == 4) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma1();
                }
            }, 500);
        }
        // Each correct pick is stored as its own hit Round, including the fourth, which is
        // inserted before the delayed new round starts.
        InsertRoundIntoSQLite(true);//Insert round into sqlite

    }

    /**
     * Records a wrong press: it counts it against the current pick and the session total, vibrates
     * and stores a miss Round.
     */
    private void malHecho() {

        cuentaMal++;
        mal++;

        tvMal.setText(" " + mal);
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);
        // Only the very first miss of the session saves the round number and the stopwatch text
        // shown at that moment.
        if (mal == 1) {
            ronda1f = (rondas);
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);//Insert round into sqlite

    }


    // STOPWATCH

    private Handler customHandler = new Handler();

    /**
     * Uptime at the last start or resume. Time from before a pause is kept in timeSwapBuff
     * instead.
     */
    private long startTime = 0;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Stopwatch value, in seconds, at the previously stored Round; InsertRoundIntoSQLite subtracts
     * it to get each pick's duration.
     */
    float LastTime = 0f;
    float timeFroga = 0f;

    /**
     * Main loop of the game: it updates the mm:ss display and drives the memorisation bar from the
     * stopwatch seconds.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {


            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            // timeSwapBuff holds the time accumulated before the last pause. For example, 125430
            // ms gives mins 2, secs 5 and milliseconds 430, shown as "02:05".
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // Once per second, shrink the memorisation bar; when empty, show the answer buttons
            if (segVida == secs) {
                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);
                // The bar keeps shrinking during the answer phase too, but cargaPrograma2 runs
                // only when it passes exactly 0. The next cargaPrograma1 resets bari to 10.
                if (bari == 0)
                    cargaPrograma2();


                // secs wraps from 59 to 0. Here segVida was just raised to 60, so it is set to 0
                // to match the first second of the next minute.
                if (secs == 59) {
                    segVida = 0;
                }
            }

            tvStream.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposts itself with no delay, so it runs on every pass of the main looper until
            // removed. This is how it catches each change of secs.
            customHandler.postDelayed(this, 0);
        }

    };


    /**
     * Handler for an on-screen button: it leaves the game and returns the score.
     */
    public void panico(View v) {

        ReturnToDescription();

    }

    @Override
    public void onBackPressed() {

        ReturnToDescription();

    }


    /**
     * Leaving the activity stops all timers and finishes it without calling setResult, so no score
     * is passed back this way.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // Keeps the last displayed stopwatch text as the total time.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);

        finish();


    }


    /**
     * Stores one pick as a Round with the user, level, a device-time-zone timestamp and the
     * seconds since the previous stored pick.
     */
    public void InsertRoundIntoSQLite(Boolean IsOk) {
        Round r = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String RoundDate = df.format(c.getTime()).toString();
        // Converts the stopwatch to seconds, for example mins 1, secs 5 and milliseconds 250 give
        // 65.25. The values come from the last timer pass, not from the current clock.
        timeFroga = ((float) (((mins * 60) + secs) * 1000 + milliseconds)) / (float) 1000;


        r.SetidAppUser(appUser.GetidAppUser());
        r.SetidLevel(level.GetidLevel());
        r.SetRoundStartDate(RoundDate);
        // LastTime starts at 0, so the first pick's time is counted from the start of the game.
        r.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (IsOk)
            r.SetHit(1);
        else
            r.SetHit(0);
        r.SetisClue(0);//This level does not have clue system
        // The id returned by the repository is cast to int and stored on the Round.
        r.SetidRound((int) app.roundRepository.InsertRound(r));
        roundList.add(r);

    }

    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // sends message '0' (not connected) or '1' (connected) on 'handler'
        // the answer is sent within the 'timeout' (in milliseconds)

        new Thread() {
            // Written by the request thread and polled by this thread, so it is volatile and each
            // change is seen.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if able to connect to google
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any response counts as connected; a failed request is caught and
                            // leaves responded false.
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
                    // Polls every 100 ms. waited grows only while there is no response, so a
                    // timeout of 3000 allows at most 30 polls.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // The reply is sent in finally, so an interrupted wait still gets an answer of
                    // 0 or 1.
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
     * Ends the game from the back key or the on-screen button. It folds the elapsed time into
     * timeSwapBuff, cancels every pending runnable so no round or pause fires after finish, and
     * returns the hit and miss counts with the Game and Level serialised back to JSON.
     */
    public void ReturnToDescription() {

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        Intent resultado = new Intent();
        resultado.putExtra("buenas", bien);
        resultado.putExtra("malas", mal);
        resultado.putExtra("Game", new Gson().toJson(game));
        resultado.putExtra("Level", new Gson().toJson(level));
        resultado.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, resultado);

        finish();
    }


}
