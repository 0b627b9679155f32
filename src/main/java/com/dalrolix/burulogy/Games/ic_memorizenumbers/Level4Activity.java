/*
 * Runs a picture-memory round: six distinct images from the ic_memorizenumbers array are shown for
 * ten seconds, then four six-cell tables appear, and the player taps the one that matches exactly.
 * Each of the other three tables differs in two cells. preEmpezar resets the per-question state
 * and calls nuevaPregunta, which paints every grid, restarts the session clock and schedules the
 * hide and show steps. A correct tap scores, records a Round and calls finJuego; a wrong tap
 * records a miss and disables that table. The clock (updateTimerThread) and the idle pause
 * (rActividad, rearmed by actividad on each tap) share startTime, timeInMilliseconds and
 * timeSwapBuff, and every stop path banks the running span before it removes the callback.
 */
package com.dalrolix.burulogy.Games.ic_memorizenumbers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

/**
 * Expects Game and Level JSON strings in the launching Intent and hands them back in its result.
 * It calls finish in onStop, so it never outlives leaving the screen.
 */
public class Level4Activity extends Activity {
    /**
     * tabla1 to tabla4 are the answer tables, labelled by text_A to text_D. tablaRes holds the six
     * images to memorize. Each answer table takes the tap as a whole, not per cell.
     */
    TableLayout tabla1, tabla2, tabla3, tabla4, tablaRes;
    /**
     * primerLayout wraps the game. It is hidden while the resume prompt is up, and tapping it only
     * rearms the idle timer.
     */
    LinearLayout primerLayout, lyMal;
    Aplicacion app;
    /**
     * Its id is written into every Round. onCreate builds a fallback user when none is stored.
     */
    AppUser appUser;
    Responsable responsable;
    Game game;
    long lasIdRound;
    /**
     * Its id is stamped on every Round that InsertRoundIntoSQLite stores, and it is returned as
     * JSON in the result.
     */
    Level level;
    int count = 1;
    int minute = 0;
    int countdown = 30;
    /**
     * segVida is the next clock second at which the progress bar drops a step. It wraps to 0 after
     * second 59 and is not reset between questions, so it follows the session clock.
     */
    int segVida = 1;
    /**
     * Counts wrong taps in the current question and is reset by preEmpezar. Once it reaches 3, a
     * correct tap still ends the question but is not scored.
     */
    int cuentaMal = 0;
    int rondas = 0;
    Handler handler = new Handler();
    /**
     * bien and mal are session totals of scored correct and wrong taps. They are returned to the
     * caller as buenas and malas.
     */
    int bien = 0;
    int mal = 0;
    /**
     * bari is the progress value. It is set to 10 for each question and lowered once per clock
     * second, so the bar empties over the ten seconds the reference is shown.
     */
    int bari = 10;
    /**
     * tiempo is the idle delay in milliseconds before rActividad pauses the game: 180000 ms is
     * three minutes.
     */
    int tiempo = 180000;
    /**
     * Only rActividad is posted here, so removeCallbacks on this handler cancels a pending pause
     * without touching the clock.
     */
    Handler handlerActividad = new Handler();
    /**
     * Each array holds one table's cells in column order A to F (index 0 to 5). This is the order
     * that Pregunta and the Posmal positions index into. TextViewRes holds the reference grid.
     */
    TextView[] TextView1 = new TextView[6];
    TextView[] TextView2 = new TextView[6];
    TextView[] TextView3 = new TextView[6];
    TextView[] TextView4 = new TextView[6];
    TextView[] TextViewRes = new TextView[6];
    /**
     * resBuena is the index, 0 to 3, of the table that copies Pregunta exactly. Each table's click
     * handler compares it against its own index.
     */
    int resBuena = 0;
    TextView text1A, text1B, text1C, text1D, text1E, text1F,
            text2A, text2B, text2C, text2D, text2E, text2F,
            text3A, text3B, text3C, text3D, text3E, text3F,
            text4A, text4B, text4C, text4D, text4E, text4F, textARes, textBRes, textCRes, textDRes,
            textERes, textFRes, text_A, text_B, text_C, text_D, tvStream, tvBien, tvMal, textFinal,
            text_memoriza, preguntaReanudar;
    ProgressBar mProgressBar;
    private Button btPanico;
    private int currentApiVersion;
    /**
     * customHandler runs updateTimerThread. The clock stops only when that callback is removed
     * from this handler.
     */
    private Handler customHandler = new Handler();
    /**
     * startTime is the uptime at which the clock last (re)started. The current span is the uptime
     * minus this value.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * timeSwapBuff holds the time banked from earlier spans. updatedTime is timeSwapBuff plus the
     * current span, and it is the value the clock shows.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * LastTime is the session clock, in seconds, at the previously recorded round. Each stored
     * round duration is measured from it.
     */
    float LastTime = 0;

    /**
     * These hold updatedTime split into parts at the latest timer tick. InsertRoundIntoSQLite
     * rebuilds the clock reading from them, not from the uptime.
     */
    int milliseconds;
    int mins;
    int secs;

    /**
     * Imagenes holds the drawable ids of the playable images. The values in Pregunta and the Mala
     * lists are indices into it. It is recycled in onDestroy.
     */
    TypedArray Imagenes;

    /**
     * Pregunta holds six distinct image indices for the current question, one per cell, in column
     * order.
     */
    ArrayList<Integer> Pregunta = new ArrayList<>();
    /**
     * Posmal1 to Posmal3 each hold two distinct cell positions (0 to 5) that get replacement
     * images in one of the three wrong tables. No two of these pairs are the same set.
     */
    ArrayList<Integer> Posmal1 = new ArrayList<>();
    ArrayList<Integer> Posmal2 = new ArrayList<>();
    ArrayList<Integer> Posmal3 = new ArrayList<>();
    /**
     * Mala1 to Mala3 each hold two distinct image indices that are not in Pregunta. A swapped cell
     * therefore always shows an image that the reference grid did not show.
     */
    ArrayList<Integer> Mala1 = new ArrayList<>();
    ArrayList<Integer> Mala2 = new ArrayList<>();
    ArrayList<Integer> Mala3 = new ArrayList<>();
    /**
     * timeFroga is the session clock, in seconds with a fraction, at the latest recorded round.
     */
    float timeFroga = 0;
    /**
     * ronda1f and tiempo1f are captured at the session's first wrong tap: the rondas value and the
     * clock text shown at that moment.
     */
    int ronda1f;
    String tiempo1f;
    /**
     * Fires after tiempo ms with no actividad() call. It shows the resume prompt, hides the game,
     * banks the running time and stops the clock. While the result text is showing, the clock is
     * already stopped and it does nothing.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            if (textFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // The resume tap sets a fresh startTime, so this banking step keeps the time played
            // since the last start. Without it, that span would be dropped from the clock.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    /**
     * tiempoTotal holds the clock text (mm:ss) saved in onStop.
     */
    String tiempoTotal;

    /**
     * roundList holds every Round recorded in this session, in order, each with the id the
     * repository returned.
     */
    List<Round> roundList = new ArrayList<Round>();


    /**
     * Loads the player, the game and the level, binds the views, and sizes the reference grid. It
     * starts the first question and wires the taps. Every tap handler calls actividad first, so
     * any touch postpones the idle pause.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizeforms_level4);
        app = ((Aplicacion) getApplication());

        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // Uses a stored AppUser when one can be read. Otherwise it builds one whose id is the
        // stored Responsable's id negated (7 becomes -7), or 0 when neither is stored.
        appUser = gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(preferences.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON strings in the extras. Each stays null when its extra or
        // the whole bundle is missing.
        String gameJson = null;
        String levelJson = null;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            gameJson = bundle.getString("Game");
            levelJson = bundle.getString("Level");
        }
        if (gameJson != null) {
            Gson gsonGame = new Gson();
            game = gsonGame.fromJson(gameJson, Game.class);
        }
        if (levelJson != null) {
            Gson gsonLevel = new Gson();
            level = gsonLevel.fromJson(levelJson, Level.class);
        }
        // Used by onWindowFocusChanged to reapply immersive mode only on KitKat and later.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Hides the status and navigation bars in sticky immersive mode, with a stable,
        // full-screen layout, so the grids use the whole display.
        getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the system shows the bars again (the fullscreen flag is cleared),
                        // the same flags are set at once to hide them.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    }
                });

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        btPanico = (Button) findViewById(R.id.btPanico);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        // The counters start at 0 and are shown with a leading space, in the same format that
        // bienHecho and malHecho use.
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        textFinal = (TextView) findViewById(R.id.preguntaFinal);


        text1A = (TextView) findViewById(R.id.text1A);
        text1B = (TextView) findViewById(R.id.text1B);
        text1C = (TextView) findViewById(R.id.text1C);
        text1D = (TextView) findViewById(R.id.text1D);
        text1E = (TextView) findViewById(R.id.text1E);
        text1F = (TextView) findViewById(R.id.text1F);
        text2A = (TextView) findViewById(R.id.text2A);
        text2B = (TextView) findViewById(R.id.text2B);
        text2C = (TextView) findViewById(R.id.text2C);
        text2D = (TextView) findViewById(R.id.text2D);
        text2E = (TextView) findViewById(R.id.text2E);
        text2F = (TextView) findViewById(R.id.text2F);
        text3A = (TextView) findViewById(R.id.text3A);
        text3B = (TextView) findViewById(R.id.text3B);
        text3C = (TextView) findViewById(R.id.text3C);
        text3D = (TextView) findViewById(R.id.text3D);
        text3E = (TextView) findViewById(R.id.text3E);
        text3F = (TextView) findViewById(R.id.text3F);
        text4A = (TextView) findViewById(R.id.text4A);
        text4B = (TextView) findViewById(R.id.text4B);
        text4C = (TextView) findViewById(R.id.text4C);
        text4D = (TextView) findViewById(R.id.text4D);
        text4E = (TextView) findViewById(R.id.text4E);
        text4F = (TextView) findViewById(R.id.text4F);
        textARes = (TextView) findViewById(R.id.textARes);
        textBRes = (TextView) findViewById(R.id.textBRes);
        textCRes = (TextView) findViewById(R.id.textCRes);
        textDRes = (TextView) findViewById(R.id.textDRes);
        textERes = (TextView) findViewById(R.id.textERes);
        textFRes = (TextView) findViewById(R.id.textFRes);


        // Slot order matters: index i must be column A to F here, because cell i of every table
        // and of TextViewRes is painted from Pregunta.get(i).
        TextView1[0] = (TextView) findViewById(R.id.text1A);
        TextView1[1] = (TextView) findViewById(R.id.text1B);
        TextView1[2] = (TextView) findViewById(R.id.text1C);
        TextView1[3] = (TextView) findViewById(R.id.text1D);
        TextView1[4] = (TextView) findViewById(R.id.text1E);
        TextView1[5] = (TextView) findViewById(R.id.text1F);

        TextView2[0] = (TextView) findViewById(R.id.text2A);
        TextView2[1] = (TextView) findViewById(R.id.text2B);
        TextView2[2] = (TextView) findViewById(R.id.text2C);
        TextView2[3] = (TextView) findViewById(R.id.text2D);
        TextView2[4] = (TextView) findViewById(R.id.text2E);
        TextView2[5] = (TextView) findViewById(R.id.text2F);


        TextView3[0] = (TextView) findViewById(R.id.text3A);
        TextView3[1] = (TextView) findViewById(R.id.text3B);
        TextView3[2] = (TextView) findViewById(R.id.text3C);
        TextView3[3] = (TextView) findViewById(R.id.text3D);
        TextView3[4] = (TextView) findViewById(R.id.text3E);
        TextView3[5] = (TextView) findViewById(R.id.text3F);

        TextView4[0] = (TextView) findViewById(R.id.text4A);
        TextView4[1] = (TextView) findViewById(R.id.text4B);
        TextView4[2] = (TextView) findViewById(R.id.text4C);
        TextView4[3] = (TextView) findViewById(R.id.text4D);
        TextView4[4] = (TextView) findViewById(R.id.text4E);
        TextView4[5] = (TextView) findViewById(R.id.text4F);

        TextViewRes[0] = (TextView) findViewById(R.id.textARes);
        TextViewRes[1] = (TextView) findViewById(R.id.textBRes);
        TextViewRes[2] = (TextView) findViewById(R.id.textCRes);
        TextViewRes[3] = (TextView) findViewById(R.id.textDRes);
        TextViewRes[4] = (TextView) findViewById(R.id.textERes);
        TextViewRes[5] = (TextView) findViewById(R.id.textFRes);


        tabla1 = (TableLayout) findViewById(R.id.tabla1);
        tabla2 = (TableLayout) findViewById(R.id.tabla2);
        tabla3 = (TableLayout) findViewById(R.id.tabla3);
        tabla4 = (TableLayout) findViewById(R.id.tabla4);
        tablaRes = (TableLayout) findViewById(R.id.tablaRes);
        text_A = (TextView) findViewById(R.id.text_A);
        text_B = (TextView) findViewById(R.id.text_B);
        text_C = (TextView) findViewById(R.id.text_C);
        text_D = (TextView) findViewById(R.id.text_D);
        text_memoriza = (TextView) findViewById(R.id.text_memoriza);


        // The TypedArray must be recycled once it is no longer needed; onDestroy does this.
        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizenumbers);


        // mitad is half the screen height; halving it again gives the top offset used below.
        int height = this.getResources().getDisplayMetrics().heightPixels;
        int mitad = height / 2;
        int width = this.getResources().getDisplayMetrics().widthPixels;

        // The reference grid becomes a square whose side is the screen width. It is shifted right
        // by a third of the width and down by a quarter of the height. On a 1080x1920 screen that
        // gives a 1080x1080 grid at x 360, y 480.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width);
        tablaRes.setLayoutParams(param);
        tablaRes.setX(width / 3);
        tablaRes.setY(mitad / 2);


        // The first question starts during onCreate, so the ten-second memorize phase begins as
        // soon as the screen opens.
        preEmpezar();

        // A tap on the background scores nothing; it only rearms the idle timer.
        primerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        // Resuming hides the prompt and shows the game. It restarts the clock from a new
        // startTime, with the earlier time kept in timeSwapBuff, and rearms the idle timer.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        // Table A is correct when resBuena is 0: the tap scores and ends the question. Otherwise
        // it records a miss, paints all six cells with the formas1_mal background, and disables
        // the table so it can't be tapped again this question.
        tabla1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad();
                if (resBuena == 0) {
                    bienHecho();
                    finJuego();

                } else {
                    malHecho();
                    TextView1[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[5].setBackgroundResource(R.drawable.formas1_mal);
                    // preEmpezar re-enables the table and nuevaPregunta repaints every cell, so
                    // this marking lasts only until the next question.
                    tabla1.setEnabled(false);
                }
            }
        });

        // Table B follows the same rule as table A, with index 1.
        tabla2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad();
                if (resBuena == 1) {
                    bienHecho();
                    finJuego();

                } else {
                    malHecho();
                    TextView2[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[5].setBackgroundResource(R.drawable.formas1_mal);
                    tabla2.setEnabled(false);
                }
            }
        });
        // Table C follows the same rule, with index 2.
        tabla3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad();
                if (resBuena == 2) {
                    bienHecho();
                    finJuego();

                } else {
                    malHecho();
                    TextView3[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[5].setBackgroundResource(R.drawable.formas1_mal);
                    tabla3.setEnabled(false);
                }
            }
        });

        // Table D follows the same rule, with index 3.
        tabla4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad();
                if (resBuena == 3) {
                    bienHecho();
                    finJuego();

                } else {
                    malHecho();
                    TextView4[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[5].setBackgroundResource(R.drawable.formas1_mal);
                    tabla4.setEnabled(false);
                }
            }
        });


        // The result text is the only way to the next question. Tapping it starts a new one, and
        // the clock carries on from its banked total.
        textFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad();
                preEmpezar();
            }
        });
    }

    /**
     * Reapplies the immersive flags when the window regains focus, for example after a dialog or
     * the app switcher.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {

            getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Rearms the idle pause. It drops any pending rActividad and posts it again tiempo
     * milliseconds from now, so the pause fires only after three minutes without a call here.
     * Because this is the only place rActividad is posted, at most one pause is pending.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Resets the screen to the memorize phase: it shows the reference grid and the prompt, hides
     * the result, and hides and re-enables the four tables. Then it builds the next question.
     */
    public void preEmpezar() {
        // Clears the miss count for the new question, so bienHecho scores again.
        cuentaMal = 0;
        text_memoriza.setVisibility(View.VISIBLE);
        tablaRes.setVisibility(View.VISIBLE);
        textFinal.setVisibility(View.INVISIBLE);
        tabla1.setEnabled(true);
        tabla2.setEnabled(true);
        tabla3.setEnabled(true);
        tabla4.setEnabled(true);
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);
        tabla4.setVisibility(View.INVISIBLE);
        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        text_D.setVisibility(View.INVISIBLE);

        // Clearing is required. nuevaPregunta fills each list with loops that run until the list
        // reaches a size, so a list left full from the last question would keep its old values.
        Pregunta.clear();
        Posmal1.clear();
        Posmal2.clear();
        Posmal3.clear();
        Mala1.clear();
        Mala2.clear();
        Mala3.clear();

        nuevaPregunta();


    }

    /**
     * Builds one question and starts its timeline. It rearms the idle timer, restarts the clock on
     * top of timeSwapBuff, and refills the bar. It picks six images and the correct table, then
     * paints all five grids. It schedules the reference to hide at 10 s and the tables to show at
     * 11 s.
     */
    public void nuevaPregunta() {
        actividad();
        // The clock restarts from a new startTime. Any earlier time has already been banked into
        // timeSwapBuff by finJuego or a pause, so the display continues from the session total.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // With bari at 10 and a maximum of 10 the bar is full. The timer lowers it one step per
        // clock second, so it is empty after about ten seconds, when the 10000 ms task hides it.
        bari = 10;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);

        mProgressBar.setMax(bari);


        // Draws image indices until six distinct ones are held, redrawing any repeat in place. The
        // loop ends only if Imagenes has at least six entries. The replacement draws below need at
        // least eight: the six plus two more outside Pregunta.
        while (Pregunta.size() != TextView1.length) {

            Random r = new Random();
            int valor = r.nextInt(Imagenes.length());
            if (Pregunta.contains(valor)) {
                while (Pregunta.contains(valor)) {
                    valor = r.nextInt(Imagenes.length());
                }
            }

            Pregunta.add(valor);
        }
        // Reference grid: cell i shows the image Imagenes gives for Pregunta.get(i).
        TextViewRes[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
        TextViewRes[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
        TextViewRes[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
        TextViewRes[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
        TextViewRes[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
        TextViewRes[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

        Random random = new Random();
        // A uniform draw from 0 to 3 chooses which table is the exact copy. Each branch below
        // paints that table from Pregunta. It gives the other three tables, in table order, swap
        // sets 1, 2 and 3.
        resBuena = random.nextInt(4);
        System.out.println("LENGTH -  " + TextView1.length);
        // resBuena 0: table A is the copy, and tables B, C and D take swap sets 1, 2 and 3.
        if (resBuena == 0) {
            System.out.println("Resbuena -  " + resBuena);
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));


            // Each wrong table is first painted as a full copy, and then only two of its cells are
            // overwritten.
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));


            // Draws two distinct positions, 0 to 5, for swap set 1, for example [4, 1]. The first
            // set has no other constraint.
            while (Posmal1.size() != 2) {

                Random r = new Random();
                int valor = r.nextInt(TextView1.length);
                if (Posmal1.contains(valor)) {
                    while (Posmal1.contains(valor)) {
                        valor = r.nextInt(TextView1.length);
                    }
                }

                Posmal1.add(valor);
            }

            // Draws two distinct image indices that are not in Pregunta, so each swapped cell
            // shows an image that the reference did not.
            while (Mala1.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala1.contains(value)) {
                    while (Pregunta.contains(value) || Mala1.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala1.add(value);
            }
            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Posmal1-1 - " + String.valueOf(Posmal1.get(1)));
            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));
            System.out.println("Mala1-1 - " + String.valueOf(Mala1.get(1)));
            // Cell Posmal1[0] gets image Mala1[0] and cell Posmal1[1] gets Mala1[1]. For example,
            // positions [4, 1] with images [12, 7] change cells E and B.
            TextView2[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView2[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            // Draws like set 1, but once two positions are in, the pair is cleared and drawn again
            // if it is the same set as Posmal1. For example, Posmal1 [4, 1] rejects [1, 4] and
            // accepts [1, 3], so two wrong tables never change exactly the same cells.
            while (Posmal2.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(TextView1.length);
                if (Posmal2.contains(value)) {
                    while (Posmal2.contains(value)) {
                        value = r.nextInt(TextView1.length);
                    }
                }

                Posmal2.add(value);
                // The check runs only when the list is full; clearing it keeps the while loop
                // going for a fresh pair.
                if (Posmal2.size() == 2) {
                    if (Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))) {
                        Posmal2.clear();
                    }
                }
            }

            // Mala2 is checked only against Pregunta and itself, so it may reuse images from
            // Mala1.
            while (Mala2.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala2.contains(value)) {
                    while (Pregunta.contains(value) || Mala2.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala2.add(value);
            }
            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Posmal2-1 - " + String.valueOf(Posmal2.get(1)));
            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));
            System.out.println("Mala2-1 - " + String.valueOf(Mala2.get(1)));
            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView3[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));


            // Table D starts as a full copy before swap set 3 is applied to it.
            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            // Set 3 is redrawn when its pair equals either Posmal1 or Posmal2. All three wrong
            // tables then change different pairs of cells, though two pairs may share one cell.
            while (Posmal3.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(TextView1.length);
                if (Posmal3.contains(value)) {
                    while (Posmal3.contains(value)) {
                        value = r.nextInt(TextView1.length);
                    }
                }

                Posmal3.add(value);
                if (Posmal3.size() == 2) {
                    if (Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    } else if (Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }
                }
            }

            while (Mala3.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala3.contains(value)) {
                    while (Pregunta.contains(value) || Mala3.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala3.add(value);
            }
            System.out.println("Posmal3-0 - " + String.valueOf(Posmal3.get(0)));
            System.out.println("Posmal3-1 - " + String.valueOf(Posmal3.get(1)));
            System.out.println("Mala3-0 - " + String.valueOf(Mala3.get(0)));
            System.out.println("Mala3-1 - " + String.valueOf(Mala3.get(1)));
            // Swap set 3 overwrites two cells of table D, completing the three wrong tables for
            // this branch.
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));


        } else if (resBuena == 1) {
            // resBuena 1: table B is the copy, and tables A, C and D take swap sets 1, 2 and 3.
            System.out.println("Resbuena -  " + resBuena);
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));


            // Table A is painted as a copy here and then becomes the first wrong table.
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            while (Posmal1.size() != 2) {

                Random r = new Random();
                int valor = r.nextInt(TextView1.length);
                if (Posmal1.contains(valor)) {
                    while (Posmal1.contains(valor)) {
                        valor = r.nextInt(TextView1.length);
                    }
                }

                Posmal1.add(valor);
            }

            while (Mala1.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala1.contains(value)) {
                    while (Pregunta.contains(value) || Mala1.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala1.add(value);
            }
            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Posmal1-1 - " + String.valueOf(Posmal1.get(1)));
            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));
            System.out.println("Mala1-1 - " + String.valueOf(Mala1.get(1)));
            // In this branch swap set 1 is applied to table A, since table B is the copy.
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            // Set 2 is drawn as in branch 0 and rejected when it is the same pair as set 1.
            while (Posmal2.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(TextView1.length);
                if (Posmal2.contains(value)) {
                    while (Posmal2.contains(value)) {
                        value = r.nextInt(TextView1.length);
                    }
                }

                Posmal2.add(value);
                if (Posmal2.size() == 2) {
                    if (Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))) {
                        Posmal2.clear();
                    }
                }
            }

            while (Mala2.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala2.contains(value)) {
                    while (Pregunta.contains(value) || Mala2.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala2.add(value);
            }
            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Posmal2-1 - " + String.valueOf(Posmal2.get(1)));
            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));
            System.out.println("Mala2-1 - " + String.valueOf(Mala2.get(1)));
            // Table C takes swap set 2.
            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView3[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));


            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            // Set 3 must differ, as a pair, from both earlier sets before table D takes it.
            while (Posmal3.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(TextView1.length);
                if (Posmal3.contains(value)) {
                    while (Posmal3.contains(value)) {
                        value = r.nextInt(TextView1.length);
                    }
                }

                Posmal3.add(value);
                if (Posmal3.size() == 2) {
                    if (Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    } else if (Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }
                }
            }

            while (Mala3.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala3.contains(value)) {
                    while (Pregunta.contains(value) || Mala3.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala3.add(value);
            }
            System.out.println("Posmal3-0 - " + String.valueOf(Posmal3.get(0)));
            System.out.println("Posmal3-1 - " + String.valueOf(Posmal3.get(1)));
            System.out.println("Mala3-0 - " + String.valueOf(Mala3.get(0)));
            System.out.println("Mala3-1 - " + String.valueOf(Mala3.get(1)));
            // Table D takes swap set 3, so in this branch tables A, C and D each differ from the
            // copy in two cells.
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));


        } else if (resBuena == 2) {
            // resBuena 2: table C is the copy, and tables A, B and D take swap sets 1, 2 and 3.
            System.out.println("Resbuena -  " + resBuena);
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));


            // Table A starts as a full copy and then receives swap set 1.
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            while (Posmal1.size() != 2) {

                Random r = new Random();
                int valor = r.nextInt(TextView1.length);
                if (Posmal1.contains(valor)) {
                    while (Posmal1.contains(valor)) {
                        valor = r.nextInt(TextView1.length);
                    }
                }

                Posmal1.add(valor);
            }

            while (Mala1.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala1.contains(value)) {
                    while (Pregunta.contains(value) || Mala1.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala1.add(value);
            }
            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Posmal1-1 - " + String.valueOf(Posmal1.get(1)));
            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));
            System.out.println("Mala1-1 - " + String.valueOf(Mala1.get(1)));
            // Swap set 1 lands on table A.
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            // Set 2 is drawn with the same rule that rejects a repeat of the set 1 pair.
            while (Posmal2.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(TextView1.length);
                if (Posmal2.contains(value)) {
                    while (Posmal2.contains(value)) {
                        value = r.nextInt(TextView1.length);
                    }
                }

                Posmal2.add(value);
                if (Posmal2.size() == 2) {
                    if (Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))) {
                        Posmal2.clear();
                    }
                }
            }

            while (Mala2.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala2.contains(value)) {
                    while (Pregunta.contains(value) || Mala2.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala2.add(value);
            }
            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Posmal2-1 - " + String.valueOf(Posmal2.get(1)));
            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));
            System.out.println("Mala2-1 - " + String.valueOf(Mala2.get(1)));
            // Here swap set 2 goes to table B, because table C is the copy.
            TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView2[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            // Set 3 is redrawn until its pair differs from both earlier pairs.
            while (Posmal3.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(TextView1.length);
                if (Posmal3.contains(value)) {
                    while (Posmal3.contains(value)) {
                        value = r.nextInt(TextView1.length);
                    }
                }

                Posmal3.add(value);
                if (Posmal3.size() == 2) {
                    if (Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    } else if (Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }
                }
            }

            while (Mala3.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala3.contains(value)) {
                    while (Pregunta.contains(value) || Mala3.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala3.add(value);
            }
            System.out.println("Posmal3-0 - " + String.valueOf(Posmal3.get(0)));
            System.out.println("Posmal3-1 - " + String.valueOf(Posmal3.get(1)));
            System.out.println("Mala3-0 - " + String.valueOf(Mala3.get(0)));
            System.out.println("Mala3-1 - " + String.valueOf(Mala3.get(1)));
            // Table D takes swap set 3.
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));


        } else if (resBuena == 3) {
            // resBuena 3: table D is the copy, and tables A, B and C take swap sets 1, 2 and 3.
            System.out.println("Resbuena -  " + resBuena);
            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));


            // Table A starts as a copy and becomes the first wrong table.
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            while (Posmal1.size() != 2) {

                Random r = new Random();
                int valor = r.nextInt(TextView1.length);
                if (Posmal1.contains(valor)) {
                    while (Posmal1.contains(valor)) {
                        valor = r.nextInt(TextView1.length);
                    }
                }

                Posmal1.add(valor);
            }

            while (Mala1.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala1.contains(value)) {
                    while (Pregunta.contains(value) || Mala1.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala1.add(value);
            }
            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Posmal1-1 - " + String.valueOf(Posmal1.get(1)));
            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));
            System.out.println("Mala1-1 - " + String.valueOf(Mala1.get(1)));
            // Swap set 1 goes to table A.
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            // Set 2 is drawn and checked against set 1 as in the other branches.
            while (Posmal2.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(TextView1.length);
                if (Posmal2.contains(value)) {
                    while (Posmal2.contains(value)) {
                        value = r.nextInt(TextView1.length);
                    }
                }

                Posmal2.add(value);
                if (Posmal2.size() == 2) {
                    if (Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))) {
                        Posmal2.clear();
                    }
                }
            }

            while (Mala2.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala2.contains(value)) {
                    while (Pregunta.contains(value) || Mala2.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala2.add(value);
            }
            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Posmal2-1 - " + String.valueOf(Posmal2.get(1)));
            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));
            System.out.println("Mala2-1 - " + String.valueOf(Mala2.get(1)));
            // Swap set 2 goes to table B.
            TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView2[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));

            // Set 3 must not repeat the pair of set 1 or set 2.
            while (Posmal3.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(TextView1.length);
                if (Posmal3.contains(value)) {
                    while (Posmal3.contains(value)) {
                        value = r.nextInt(TextView1.length);
                    }
                }

                Posmal3.add(value);
                if (Posmal3.size() == 2) {
                    if (Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    } else if (Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }
                }
            }

            while (Mala3.size() != 2) {

                Random r = new Random();
                int value = r.nextInt(Imagenes.length());
                if (Pregunta.contains(value) || Mala3.contains(value)) {
                    while (Pregunta.contains(value) || Mala3.contains(value)) {
                        value = r.nextInt(Imagenes.length());
                    }
                }

                Mala3.add(value);
            }
            System.out.println("Posmal3-0 - " + String.valueOf(Posmal3.get(0)));
            System.out.println("Posmal3-1 - " + String.valueOf(Posmal3.get(1)));
            System.out.println("Mala3-0 - " + String.valueOf(Mala3.get(0)));
            System.out.println("Mala3-1 - " + String.valueOf(Mala3.get(1)));
            // Swap set 3 goes to table C here, since table D is the copy.
            TextView3[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView3[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));

        }

        // At 10 s the memorize phase ends: the bar, the reference grid and the prompt are hidden.
        // Both delays count from this call on their own Handlers, so neither the idle pause nor
        // finJuego cancels them.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                mProgressBar.setVisibility(View.INVISIBLE);
                tablaRes.setVisibility(View.INVISIBLE);
                text_memoriza.setVisibility(View.INVISIBLE);
            }
        }, 10000);

        // At 11 s, one second after the reference disappears, the four tables and their labels
        // appear and can be tapped.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                tabla1.setVisibility(View.VISIBLE);
                tabla2.setVisibility(View.VISIBLE);
                tabla3.setVisibility(View.VISIBLE);
                tabla4.setVisibility(View.VISIBLE);
                text_A.setVisibility(View.VISIBLE);
                text_B.setVisibility(View.VISIBLE);
                text_C.setVisibility(View.VISIBLE);
                text_D.setVisibility(View.VISIBLE);
            }
        }, 11000);


    }


    /**
     * Ends the question after a correct tap. It banks the running span and stops the clock, then
     * cancels the idle pause so the result screen never times out. It hides the prompt if it is
     * up, shows the result text and hides the tables.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        // A pause may have fired just before the tap. Hiding the prompt here keeps it from
        // covering the result.
        if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        textFinal.setVisibility(View.VISIBLE);
        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        text_D.setVisibility(View.INVISIBLE);
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);
        tabla4.setVisibility(View.INVISIBLE);
    }

    /**
     * Session clock tick. It reposts itself with zero delay, so it runs on every pass of the main
     * looper until a stop path removes it.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // The span since the last start; earlier spans are already in timeSwapBuff.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;


            // Worked example: updatedTime 61234 ms gives secs 61, then mins 1, secs 1 and
            // milliseconds 234, shown as "01:01".
            secs = (int) (updatedTime / 1000);
            // Minutes are whole minutes and secs becomes the remainder, 0 to 59.
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // Steps the bar once per new clock second. With segVida at 1, the tick where secs
            // reaches 1 lowers bari from 10 to 9 and moves segVida to 2. Because the clock resumes
            // from its banked value, the stepping picks up where it stopped.
            if (segVida == secs) {
                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);
                // At second 59 segVida is set to 0, so the next match is second 0 of the next
                // minute: 00:59 is followed by a step at 01:00.
                if (secs == 59) {
                    segVida = 0;
                }
            }
            // Shows mm:ss with at least two digits each, for example 01:05. Minutes never wrap, so
            // 100 minutes shows as 100:00.
            tvStream.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            // A zero delay makes this the busiest callback on the UI thread. Any stop path must
            // remove it, or it keeps running.
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Scores a correct tap and stores a hit Round, unless this question already had three wrong
     * taps. In that case the caller still ends the question, but nothing is counted or recorded.
     */
    private void bienHecho() {
        if (cuentaMal != 3) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Records a miss: it counts the tap for the question (cuentaMal) and for the session (mal),
     * vibrates for 100 ms, and stores a Round with hit 0.
     */
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        // Only the first miss of the session is captured; later misses leave ronda1f and tiempo1f
        // unchanged.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * The panic control leaves the game the same way as the back key.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    /**
     * Back never calls super. It always exits through ReturnToDescription, so the caller gets the
     * counts.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the activity. It saves the clock text, banks the running span,
     * removes both the tick and the idle pause so neither runs in the background, then finishes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        this.finish();
    }

    /**
     * Releases the TypedArray obtained in onCreate. Imagenes must not be read after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Imagenes.recycle();
    }

    /**
     * Stores one Round for the latest tap through app.roundRepository. It keeps the Round in
     * roundList with the id the insert returned, narrowed to int.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        // The start date is a 14-digit local timestamp: year, month, day, hour, minute and second
        // run together.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        sdf.setTimeZone(cal.getTimeZone());
        String fechaInicio = sdf.format(cal.getTime()).toString();

        // The session clock in seconds, e.g. mins 1, secs 5, milliseconds 250 gives 65.25. The
        // stored round time is the gap since the previously recorded round (LastTime), so the
        // first round counts from 0.
        timeFroga = (((mins * 60) + secs) * 1000 + milliseconds) / 1000.0f;
        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        // The user id may be the negated Responsable id or 0 when no AppUser was stored, as set up
        // in onCreate.
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fechaInicio);
        // Worked example: rounds recorded at 65.25 s and 80.5 s store 65.25 and 15.25.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        // A Boolean hit becomes 1 or 0; rounds from this screen are always stored with isClue 0.
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository returns the new row id as a long, and the cast keeps only its int value.
        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int) idRound);
        roundList.add(round);

    }

    /**
     * Reachability probe. A watcher thread starts a worker that makes one HTTP GET, then polls the
     * worker's flag every 100 ms and posts the answer to the handler. Any completed response
     * counts as connected, whatever its status code.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile lets the watcher see the worker's write without locking.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to true if is connected
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.status-host.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            HttpResponse response = client.execute(requestForTest); // can last...
                            // Set only after execute returns, so a thrown exception leaves the
                            // answer at not connected.
                            responded = true;
                            // Consuming the body releases the connection before the client is shut
                            // down.
                            EntityUtils.consume(response.getEntity());
                        } catch (Exception e) {
                        } finally {
                            // The client is shut down in finally, whether the request succeeded or
                            // threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // waited grows only on polls that see no response. A timeout of 1000 allows
                    // about ten 100 ms sleeps before 0 is reported. The worker is not stopped; a
                    // late response is simply not reported.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // An interrupt ends polling early and reports whatever the flag holds at that
                    // moment.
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
     * Exit path for back and panic. It banks the clock and stops it, returns RESULT_OK with the
     * counts and the re-serialized Game and Level, then finishes. onStop, which runs as the
     * activity finishes, removes the idle pause.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent intent = new Intent();
        // buenas and malas are session totals, not counts for the last question.
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        // Game and Level go back as JSON, in the same form the caller passed in.
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }


}
