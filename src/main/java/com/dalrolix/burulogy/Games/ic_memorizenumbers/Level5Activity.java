/*
 * Runs one level of a picture-memory game: a row of eight random images is shown for twelve
 * seconds, then four rows appear and the player taps the one that matches it. onCreate binds the
 * views and listeners and calls preEmpezar, which resets the board and calls nuevaPregunta to draw
 * the images, pick the matching row, build three altered rows and schedule the hide and show
 * steps. A row tap goes through bienHecho or malHecho, which update the counters and store a
 * Round, and a right tap leads to finJuego, whose result text starts the next question. A
 * self-reposting runnable drives an accumulated clock and the progress bar, and a second runnable
 * pauses play after three minutes without activity. The back key and the panic handler return the
 * totals as a result, and onStop also finishes the activity.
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

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Keeps all game state in fields shared by the click listeners, the clock and inactivity runnables
 * and the delayed show and hide runnables. The Handlers are created when the activity is built and
 * in nuevaPregunta, all on the main thread, so every one of these pieces runs there and the fields
 * are read and written without locking.
 */
public class Level5Activity extends Activity{

    LinearLayout lyMal;
    TextView tvBien;
    TextView tvMal;
    ProgressBar mProgressBar;
    /**
     * Parsed from the "Level" intent extra and left null when that extra is absent;
     * InsertRoundIntoSQLite reads its id, so the extra must be present before any row is tapped.
     */
    Level level;
    Game game;

    Responsable responsable;
    /**
     * Owner of every stored round; onCreate makes sure it is non-null, falling back to a negated
     * Responsable id or to 0.
     */
    AppUser appUser;

    /**
     * Shows the accumulated clock as mm:ss; malHecho and onStop read its text back as a snapshot
     * of the current time.
     */
    TextView tvStream;
    int count =1;
    int minute = 0;
    int countdown = 30;
    /**
     * Next clock second at which the progress bar loses one step; it follows the clock's seconds
     * field from 1 to 59 and then wraps to 0. It is not reset between questions, so the bar steps
     * on the running clock's seconds rather than on time since the question appeared.
     */
    int segVida = 1;

    /**
     * Wrong taps on the current question, reset in preEmpezar. With three altered rows it can
     * reach 3, and at that value bienHecho no longer counts the remaining right tap.
     */
    int cuentaMal = 0;
    int rondas = 0;

    Handler handler = new Handler();
    /**
     * Session totals of right and wrong taps; nothing here resets them, and ReturnToDescription
     * hands them back to the caller.
     */
    int bien =0;
    int mal =0;
    private Button btPanico;


    /**
     * Progress-bar value, refilled to 12 each question and lowered once per clock second, so it
     * roughly spans the twelve-second memorize phase.
     */
    int bari = 12;

    /**
     * Inactivity delay used by actividad: 1000 * 6 * 30 = 180000 ms, so three minutes without a
     * call to actividad pauses play.
     */
    int tiempo = 1000 * 6 * 30;
    /**
     * Runs only rActividad; actividad removes any pending copy before posting a new one.
     */
    Handler handlerActividad = new Handler();

    /**
     * Eight distinct indexes into Imagenes, in display order; the reference row and the matching
     * answer row both show exactly this sequence.
     */
    ArrayList<Integer> Pregunta=new ArrayList<Integer>();
    /**
     * Posmal1, Posmal2 and Posmal3 hold the two distinct cell positions (0 to 7) altered in the
     * first, second and third altered rows; Mala1, Mala2 and Mala3 hold the two replacement image
     * indexes for those rows, each outside Pregunta.
     */
    ArrayList<Integer> Posmal1=new ArrayList<Integer>();
    ArrayList<Integer> Posmal2=new ArrayList<Integer>();
    ArrayList<Integer> Posmal3=new ArrayList<Integer>();
    ArrayList<Integer> Mala1=new ArrayList<Integer>();
    ArrayList<Integer> Mala2=new ArrayList<Integer>();
    ArrayList<Integer> Mala3=new ArrayList<Integer>();

    /**
     * Result text shown by finJuego; its visibility also tells rActividad that the clock is
     * already stopped.
     */
    TextView textFinal;
    LinearLayout primerLayout;
    /**
     * Resume prompt shown by rActividad while play is paused; tapping it restarts the clock.
     */
    TextView preguntaReanudar;


    //Pregunta
    TextView text1A, text1B, text1C, text1D, text1E,text1F,text1G,text1H;
    TextView text2A, text2B, text2C, text2D, text2E,text2F,text2G,text2H;
    TextView text3A, text3B, text3C, text3D, text3E,text3F,text3G,text3H;
    TextView text4A, text4B, text4C, text4D, text4E,text4F,text4G,text4H;
    TextView textARes, textBRes, textCRes, textDRes, textERes,textFRes,textGRes,textHRes;

    /**
     * These arrays hold the same views as the named fields above, in column order (index 0 is
     * column A, index 7 is column H), so the question logic can fill and alter cells by position.
     */
    TextView [] TextView1 = new TextView [8];
    TextView [] TextView2 = new TextView [8];
    TextView [] TextView3 = new TextView [8];
    TextView [] TextView4 = new TextView [8];
    TextView [] TextViewRes = new TextView [8];

    /**
     * tabla1 to tabla4 are the tappable answer rows whose cells are TextView1 to TextView4; their
     * row index (0 for tabla1) is compared with resBuena. tablaRes is the reference row whose
     * cells are TextViewRes.
     */
    TableLayout tabla1,tabla2,tabla3,tabla4,tablaRes;

    TextView text_A, text_B, text_C, text_D, text_memoriza;
    /**
     * Row index 0 to 3 of the answer row that repeats Pregunta unchanged, drawn at random for each
     * question.
     */
    int resBuena = 0;


    Aplicacion app;

    /**
     * Resource array of image drawables; the integers in Pregunta and the Mala lists are indexes
     * into it. onDestroy recycles it, so it must not be read after that.
     */
    TypedArray Imagenes;

    /**
     * Every Round stored in this session, in the order they were inserted.
     */
    List<Round> roundList = new ArrayList<Round>();


    //CRONOMETRO
    private long startTime = 0L;
    /**
     * Runs only updateTimerThread, which reposts itself until one of the stop points removes it.
     */
    private Handler customHandler = new Handler();
    /**
     * timeInMilliseconds is the length of the current running stretch since startTime,
     * timeSwapBuff banks the stretches already finished, and updatedTime is their sum. Each stop
     * point adds timeInMilliseconds to timeSwapBuff before removing the runnable, and each restart
     * resets startTime, so the clock total excludes paused and stopped time.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * LastTime is the clock reading in seconds at the previous stored round and timeFroga the
     * reading at the current one; their difference is the time charged to a round.
     */
    float LastTime = 0;
    float timeFroga = 0;

    /**
     * Snapshot taken at the first wrong tap of the session: the rondas value and the clock text at
     * that moment.
     */
    int ronda1f;
    String tiempo1f, tiempoTotal;

    /**
     * Last values computed by updateTimerThread; InsertRoundIntoSQLite rebuilds the elapsed time
     * from them rather than reading the clock again.
     */
    int secs, mins, milliseconds;

    /**
     * Read once in onCreate and used by onWindowFocusChanged to decide whether to reapply
     * immersive mode.
     */
    private int currentApiVersion;



    /**
     * Loads the user and the Game and Level extras, forces immersive full screen, binds every
     * view, sizes the reference row, starts the first question and installs the tap listeners.
     * preEmpezar runs before the listeners are set, which is harmless because the answer rows stay
     * hidden for thirteen seconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizeforms_level5);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // Reads the stored AppUser JSON; when nothing usable is stored the result is null and a
        // placeholder user is built below.
        appUser = gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
        if (appUser == null)
        {
            appUser = new AppUser();
            responsable = gson.fromJson(preferences.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // Without a stored AppUser, the Responsable id is stored negated, so such rounds
                // carry a negative user id; with neither, the id is 0. Example: a Responsable id
                // of 7 gives idAppUser -7.
                appUser.SetidAppUser( responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser( 0);
            }
        }
        String gameData = null;
        String levelData = null;

        // Game and Level arrive as JSON strings; either may be missing, which leaves the matching
        // field null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameData = extras.getString("Game");
            levelData= extras.getString("Level");
        }

        if (gameData != null) {
            game = new Gson().fromJson(gameData, Game.class);
        }
        if (levelData != null) {
            level = new Gson().fromJson(levelData, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Immersive sticky full screen: status and navigation bars hidden, and the layout placed
        // as if they were absent so it does not jump when they show briefly.
        final int flags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The system clears the FULLSCREEN flag when the user reveals the bars;
                        // reapplying the same flags hides them again.
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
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

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);


        textFinal = (TextView) findViewById(R.id.preguntaFinal);


        text1A = (TextView) findViewById(R.id.text1A);
        text1B = (TextView) findViewById(R.id.text1B);
        text1C = (TextView) findViewById(R.id.text1C);
        text1D = (TextView) findViewById(R.id.text1D);
        text1E = (TextView) findViewById(R.id.text1E);
        text1F = (TextView) findViewById(R.id.text1F);
        text1G = (TextView) findViewById(R.id.text1G);
        text1H = (TextView) findViewById(R.id.text1H);

        text2A = (TextView) findViewById(R.id.text2A);
        text2B = (TextView) findViewById(R.id.text2B);
        text2C = (TextView) findViewById(R.id.text2C);
        text2D = (TextView) findViewById(R.id.text2D);
        text2E = (TextView) findViewById(R.id.text2E);
        text2F = (TextView) findViewById(R.id.text2F);
        text2G = (TextView) findViewById(R.id.text2G);
        text2H = (TextView) findViewById(R.id.text2H);

        text3A = (TextView) findViewById(R.id.text3A);
        text3B = (TextView) findViewById(R.id.text3B);
        text3C = (TextView) findViewById(R.id.text3C);
        text3D = (TextView) findViewById(R.id.text3D);
        text3E = (TextView) findViewById(R.id.text3E);
        text3F = (TextView) findViewById(R.id.text3F);
        text3G = (TextView) findViewById(R.id.text3G);
        text3H = (TextView) findViewById(R.id.text3H);

        text4A = (TextView) findViewById(R.id.text4A);
        text4B = (TextView) findViewById(R.id.text4B);
        text4C = (TextView) findViewById(R.id.text4C);
        text4D = (TextView) findViewById(R.id.text4D);
        text4E = (TextView) findViewById(R.id.text4E);
        text4F = (TextView) findViewById(R.id.text4F);
        text4G = (TextView) findViewById(R.id.text4G);
        text4H = (TextView) findViewById(R.id.text4H);

        textARes = (TextView) findViewById(R.id.textARes);
        textBRes = (TextView) findViewById(R.id.textBRes);
        textCRes = (TextView) findViewById(R.id.textCRes);
        textDRes = (TextView) findViewById(R.id.textDRes);
        textERes = (TextView) findViewById(R.id.textERes);
        textFRes = (TextView) findViewById(R.id.textFRes);
        textGRes = (TextView) findViewById(R.id.textGRes);
        textHRes = (TextView) findViewById(R.id.textHRes);

        // The arrays are filled from the same ids as the named fields, so both point to the same
        // views; the question and tap logic only go through the arrays.
        TextView1[0] = (TextView) findViewById(R.id.text1A);
        TextView1[1] = (TextView) findViewById(R.id.text1B);
        TextView1[2] = (TextView) findViewById(R.id.text1C);
        TextView1[3] = (TextView) findViewById(R.id.text1D);
        TextView1[4] = (TextView) findViewById(R.id.text1E);
        TextView1[5] = (TextView) findViewById(R.id.text1F);
        TextView1[6] = (TextView) findViewById(R.id.text1G);
        TextView1[7] = (TextView) findViewById(R.id.text1H);

        TextView2[0] = (TextView) findViewById(R.id.text2A);
        TextView2[1] = (TextView) findViewById(R.id.text2B);
        TextView2[2] = (TextView) findViewById(R.id.text2C);
        TextView2[3] = (TextView) findViewById(R.id.text2D);
        TextView2[4] = (TextView) findViewById(R.id.text2E);
        TextView2[5] = (TextView) findViewById(R.id.text2F);
        TextView2[6] = (TextView) findViewById(R.id.text2G);
        TextView2[7] = (TextView) findViewById(R.id.text2H);

        TextView3[0] = (TextView) findViewById(R.id.text3A);
        TextView3[1] = (TextView) findViewById(R.id.text3B);
        TextView3[2] = (TextView) findViewById(R.id.text3C);
        TextView3[3] = (TextView) findViewById(R.id.text3D);
        TextView3[4] = (TextView) findViewById(R.id.text3E);
        TextView3[5] = (TextView) findViewById(R.id.text3F);
        TextView3[6] = (TextView) findViewById(R.id.text3G);
        TextView3[7] = (TextView) findViewById(R.id.text3H);

        TextView4[0] = (TextView) findViewById(R.id.text4A);
        TextView4[1] = (TextView) findViewById(R.id.text4B);
        TextView4[2] = (TextView) findViewById(R.id.text4C);
        TextView4[3] = (TextView) findViewById(R.id.text4D);
        TextView4[4] = (TextView) findViewById(R.id.text4E);
        TextView4[5] = (TextView) findViewById(R.id.text4F);
        TextView4[6] = (TextView) findViewById(R.id.text4G);
        TextView4[7] = (TextView) findViewById(R.id.text4H);

        TextViewRes[0] = (TextView) findViewById(R.id.textARes);
        TextViewRes[1] = (TextView) findViewById(R.id.textBRes);
        TextViewRes[2] = (TextView) findViewById(R.id.textCRes);
        TextViewRes[3] = (TextView) findViewById(R.id.textDRes);
        TextViewRes[4] = (TextView) findViewById(R.id.textERes);
        TextViewRes[5] = (TextView) findViewById(R.id.textFRes);
        TextViewRes[6] = (TextView) findViewById(R.id.textGRes);
        TextViewRes[7] = (TextView) findViewById(R.id.textHRes);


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


        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizenumbers);

        // Places the reference row as a square one screen width wide, shifted right by a third of
        // the width and down by a quarter of the height. Example: on a 1080 by 1920 pixel screen
        // it is 1080 by 1080 at x = 360, y = 480.
        int anchoPantallas = getResources().getDisplayMetrics().widthPixels;
        int altoPantallas = getResources().getDisplayMetrics().heightPixels;
        int alt = altoPantallas/2;

        tablaRes.setLayoutParams(new RelativeLayout.LayoutParams( anchoPantallas, anchoPantallas));
        tablaRes.setX(anchoPantallas/3);
        tablaRes.setY(alt/2);



        // Starts the first question at once, which also starts the clock and the inactivity
        // countdown.
        preEmpezar();



        // A tap anywhere on the game area only restarts the three-minute inactivity countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });
        // Resumes after an inactivity pause: shows the game again and restarts the clock from a
        // fresh startTime, since rActividad already banked the earlier stretch, then rearms the
        // inactivity countdown.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                actividad();
            }
        });



        // First row, right when resBuena is 0. A right tap scores and ends the question; a wrong
        // tap scores a miss, paints all eight cells with the wrong-answer drawable and disables
        // the row. The other three row listeners follow the same pattern with indexes 1, 2 and 3.
        tabla1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any row tap counts as activity, so the inactivity countdown restarts before the
                // answer is judged.
                actividad();
                if(resBuena == 0){
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView1[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[5].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[6].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[7].setBackgroundResource(R.drawable.formas1_mal);
                    // A disabled view performs no click, so each wrong row adds to cuentaMal at
                    // most once per question; preEmpezar enables it again.
                    tabla1.setEnabled(false);
                }
            }

        });

        // Second row, right when resBuena is 1; otherwise painted with the wrong-answer drawable
        // and disabled.
        tabla2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(resBuena == 1){
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView2[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[5].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[6].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[7].setBackgroundResource(R.drawable.formas1_mal);
                    tabla2.setEnabled(false);
                }
            }

        });

        // Third row, right when resBuena is 2; otherwise painted with the wrong-answer drawable
        // and disabled.
        tabla3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(resBuena == 2){
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView3[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[5].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[6].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[7].setBackgroundResource(R.drawable.formas1_mal);
                    tabla3.setEnabled(false);
                }
            }
        });

        // Fourth row, right when resBuena is 3; otherwise painted with the wrong-answer drawable
        // and disabled.
        tabla4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(resBuena == 3){
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView4[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[5].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[6].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[7].setBackgroundResource(R.drawable.formas1_mal);
                    tabla4.setEnabled(false);
                }
            }
        });


        // The result text starts the next question: preEmpezar clears the lists, re-enables the
        // rows and calls nuevaPregunta, which restarts the clock that finJuego stopped.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                preEmpezar();
            }
        });

    }

    /**
     * Reapplies immersive mode each time the window regains focus, on KitKat and later, so the
     * bars hide again once focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }



    /**
     * Restarts the inactivity countdown. Removing the pending rActividad before posting keeps at
     * most one copy queued, so the pause fires 180000 ms after the latest call, not after the
     * first.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);

    }


    /**
     * Inactivity pause. It shows the resume prompt, hides the game, then banks the elapsed time
     * and stops the clock. A tap on preguntaReanudar undoes this. While the result text is
     * showing, the clock is already stopped and it does nothing.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {

            if (textFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);

            // Example: with 40000 ms banked and 25000 ms into this stretch, timeSwapBuff becomes
            // 65000, and after resume the clock continues from 01:05.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);

        }
    };




    /**
     * Resets the board for a new question: shows the reference row and memorize prompt, hides the
     * result text, the answer rows and their labels, re-enables all rows, zeroes cuentaMal and
     * empties every list. The lists must be empty before nuevaPregunta, whose loops only fill them
     * up to a size and would otherwise keep the previous question's values.
     */
    public void preEmpezar(){

        cuentaMal=0;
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
     * Builds and times one question. It draws eight distinct images for the reference row, picks
     * the matching row at random, fills each of the four rows with the same sequence and then
     * alters two cells in each of the three other rows, and finally schedules the memorize phase
     * to end at 12000 ms and the answer rows to appear at 13000 ms.
     */
    public void nuevaPregunta() {

        actividad();

        // Opens a new clock stretch; timeSwapBuff keeps the earlier total, so the clock continues
        // across questions instead of restarting from zero.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // The bar is refilled to 12 steps; updateTimerThread removes one per clock second.
        bari = 12;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);

        //Pregunta
        while(Pregunta.size()!=TextView1.length){
            // Rejection sampling: a drawn index already in Pregunta is redrawn until unused, so
            // the eight indexes are distinct. Imagenes needs at least eight entries for this loop
            // and at least ten for the replacement loops below, or these loops never finish.
            Random  random = new Random();
            int randomNumber = random.nextInt(Imagenes.length());
            if(Pregunta.contains(randomNumber)){
                do {
                    randomNumber = random.nextInt(Imagenes.length());
                } while (Pregunta.contains(randomNumber));
            }
            Pregunta.add(randomNumber);
        }

        TextViewRes[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
        TextViewRes[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
        TextViewRes[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
        TextViewRes[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
        TextViewRes[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
        TextViewRes[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
        TextViewRes[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
        TextViewRes[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));



        //RESULTADO DE LA PREGUNTA


        Random ranNum = new Random();
        // Values 0 to 3 select tabla1 to tabla4 as the matching row; the four branches below
        // differ only in which rows receive the alterations.
        resBuena = ranNum.nextInt(4);
        System.out.println("LENGTH -  " + TextView1.length);

        // Matching row is row 1; rows 2, 3 and 4 are altered with the first, second and third
        // position and image pairs.
        if(resBuena == 0 ){

            System.out.println("Resbuena -  " + resBuena);
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));


            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            // Two distinct cell positions out of eight, drawn by the same rejection sampling as
            // Pregunta.
            while(Posmal1.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal1.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal1.contains(randomNumber));
                }
                Posmal1.add(randomNumber);
            }

            // Two distinct replacement images, none taken from Pregunta, so a replaced cell always
            // holds an index the reference row does not show.
            while(Mala1.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala1.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala1.contains(randomNumber));
                }
                Mala1.add(randomNumber);
            }

            System.out.println("Posmal1-0 - " + Posmal1.get(0));
            System.out.println("Posmal1-1 - " + Posmal1.get(1));
            System.out.println("Mala1-0 - " + Mala1.get(0));
            System.out.println("Mala1-1 - " + Mala1.get(1));

            // Row 2 is now the sequence with its two chosen cells swapped for outside images.
            TextView2[Posmal1.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView2[Posmal1.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));


            // A second pair equal as a set to Posmal1 is discarded and redrawn, whatever its
            // order. Each altered row shows outside images exactly at its own positions, so two
            // rows with different position sets differ in the image index of at least one cell.
            // Example: with Posmal1 {2, 5}, a draw of {5, 2} is cleared and {5, 6} is kept.
            while(Posmal2.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal2.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal2.contains(randomNumber));
                }
                Posmal2.add(randomNumber);

                // Clearing drops the size back to 0, so the outer loop draws both positions again.
                if(Posmal2.size() == 2){
                    if(Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))) {
                        Posmal2.clear();
                    }

                }

            }

            while(Mala2.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala2.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala2.contains(randomNumber));
                }
                Mala2.add(randomNumber);
            }

            System.out.println("Posmal2-0 - " + Posmal2.get(0));
            System.out.println("Posmal2-1 - " + Posmal2.get(1));
            System.out.println("Mala2-0 - " + Mala2.get(0));
            System.out.println("Mala2-1 - " + Mala2.get(1));

            TextView3[Posmal2.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView3[Posmal2.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            // The third pair must differ as a set from both earlier pairs; on a clash it is
            // cleared and both positions are redrawn.
            while(Posmal3.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal3.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal3.contains(randomNumber));
                }
                Posmal3.add(randomNumber);

                if(Posmal3.size() == 2){
                    if(Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }else if(Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }
                }

            }

            // Mala lists are drawn independently, so two altered rows may reuse the same outside
            // image; they still differ through their positions.
            while(Mala3.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala3.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala3.contains(randomNumber));
                }
                Mala3.add(randomNumber);
            }

            System.out.println("Posmal3-0 - " + Posmal3.get(0));
            System.out.println("Posmal3-1 - " + Posmal3.get(1));
            System.out.println("Mala3-0 - " + Mala3.get(0));
            System.out.println("Mala3-1 - " + Mala3.get(1));

            TextView4[Posmal3.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));



        }else if(resBuena == 1 ) {

            // Matching row is row 2; rows 1, 3 and 4 are altered with the first, second and third
            // pairs.
            System.out.println("Resbuena -  " + resBuena);

            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            while(Posmal1.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal1.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal1.contains(randomNumber));
                }
                Posmal1.add(randomNumber);
            }

            while(Mala1.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala1.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala1.contains(randomNumber));
                }
                Mala1.add(randomNumber);
            }

            System.out.println("Posmal1-0 - " + Posmal1.get(0));
            System.out.println("Posmal1-1 - " + Posmal1.get(1));
            System.out.println("Mala1-0 - " + Mala1.get(0));
            System.out.println("Mala1-1 - " + Mala1.get(1));

            TextView1[Posmal1.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));


            while(Posmal2.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal2.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal2.contains(randomNumber));
                }
                Posmal2.add(randomNumber);

                if(Posmal2.size() == 2){
                    if(Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))) {
                        Posmal2.clear();
                    }

                }

            }

            while(Mala2.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala2.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala2.contains(randomNumber));
                }
                Mala2.add(randomNumber);
            }

            System.out.println("Posmal2-0 - " + Posmal2.get(0));
            System.out.println("Posmal2-1 - " + Posmal2.get(1));
            System.out.println("Mala2-0 - " + Mala2.get(0));
            System.out.println("Mala2-1 - " + Mala2.get(1));

            TextView3[Posmal2.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView3[Posmal2.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            while(Posmal3.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal3.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal3.contains(randomNumber));
                }
                Posmal3.add(randomNumber);

                if(Posmal3.size() == 2){
                    if(Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }else if(Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }
                }

            }

            while(Mala3.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala3.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala3.contains(randomNumber));
                }
                Mala3.add(randomNumber);
            }

            System.out.println("Posmal3-0 - " + Posmal3.get(0));
            System.out.println("Posmal3-1 - " + Posmal3.get(1));
            System.out.println("Mala3-0 - " + Mala3.get(0));
            System.out.println("Mala3-1 - " + Mala3.get(1));

            TextView4[Posmal3.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));



        }else if(resBuena == 2 ) {

            // Matching row is row 3; rows 1, 2 and 4 are altered with the first, second and third
            // pairs.
            System.out.println("Resbuena -  " + resBuena);

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            while(Posmal1.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal1.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal1.contains(randomNumber));
                }
                Posmal1.add(randomNumber);
            }

            while(Mala1.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala1.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala1.contains(randomNumber));
                }
                Mala1.add(randomNumber);
            }

            System.out.println("Posmal1-0 - " + Posmal1.get(0));
            System.out.println("Posmal1-1 - " + Posmal1.get(1));
            System.out.println("Mala1-0 - " + Mala1.get(0));
            System.out.println("Mala1-1 - " + Mala1.get(1));

            TextView1[Posmal1.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            while(Posmal2.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal2.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal2.contains(randomNumber));
                }
                Posmal2.add(randomNumber);

                if(Posmal2.size() == 2){
                    if(Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))) {
                        Posmal2.clear();
                    }

                }

            }

            while(Mala2.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala2.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala2.contains(randomNumber));
                }
                Mala2.add(randomNumber);
            }

            System.out.println("Posmal2-0 - " + Posmal2.get(0));
            System.out.println("Posmal2-1 - " + Posmal2.get(1));
            System.out.println("Mala2-0 - " + Mala2.get(0));
            System.out.println("Mala2-1 - " + Mala2.get(1));

            TextView2[Posmal2.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView2[Posmal2.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            while(Posmal3.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal3.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal3.contains(randomNumber));
                }
                Posmal3.add(randomNumber);

                if(Posmal3.size() == 2){
                    if(Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }else if(Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }
                }

            }

            while(Mala3.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala3.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala3.contains(randomNumber));
                }
                Mala3.add(randomNumber);
            }

            System.out.println("Posmal3-0 - " + Posmal3.get(0));
            System.out.println("Posmal3-1 - " + Posmal3.get(1));
            System.out.println("Mala3-0 - " + Mala3.get(0));
            System.out.println("Mala3-1 - " + Mala3.get(1));

            TextView4[Posmal3.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));



        }else if(resBuena == 3 ) {

            // Matching row is row 4; rows 1, 2 and 3 are altered with the first, second and third
            // pairs, so here Mala3 lands on row 3.
            System.out.println("Resbuena -  " + resBuena);

            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            while(Posmal1.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal1.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal1.contains(randomNumber));
                }
                Posmal1.add(randomNumber);
            }

            while(Mala1.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala1.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala1.contains(randomNumber));
                }
                Mala1.add(randomNumber);
            }

            System.out.println("Posmal1-0 - " + Posmal1.get(0));
            System.out.println("Posmal1-1 - " + Posmal1.get(1));
            System.out.println("Mala1-0 - " + Mala1.get(0));
            System.out.println("Mala1-1 - " + Mala1.get(1));

            TextView1[Posmal1.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            while(Posmal2.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal2.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal2.contains(randomNumber));
                }
                Posmal2.add(randomNumber);

                if(Posmal2.size() == 2){
                    if(Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))) {
                        Posmal2.clear();
                    }

                }

            }

            while(Mala2.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala2.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala2.contains(randomNumber));
                }
                Mala2.add(randomNumber);
            }

            System.out.println("Posmal2-0 - " + Posmal2.get(0));
            System.out.println("Posmal2-1 - " + Posmal2.get(1));
            System.out.println("Mala2-0 - " + Mala2.get(0));
            System.out.println("Mala2-1 - " + Mala2.get(1));

            TextView2[Posmal2.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView2[Posmal2.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));

            while(Posmal3.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(TextView1.length);
                if(Posmal3.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(TextView1.length);
                    } while (Posmal3.contains(randomNumber));
                }
                Posmal3.add(randomNumber);

                if(Posmal3.size() == 2){
                    if(Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }else if(Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))) {
                        Posmal3.clear();
                    }
                }

            }

            while(Mala3.size()!=2){
                Random  random = new Random();
                int randomNumber = random.nextInt(Imagenes.length());
                if(Pregunta.contains(randomNumber) || Mala3.contains(randomNumber)){
                    do {
                        randomNumber = random.nextInt(Imagenes.length());
                    } while (Pregunta.contains(randomNumber) || Mala3.contains(randomNumber));
                }
                Mala3.add(randomNumber);
            }

            System.out.println("Posmal3-0 - " + Posmal3.get(0));
            System.out.println("Posmal3-1 - " + Posmal3.get(1));
            System.out.println("Mala3-0 - " + Mala3.get(0));
            System.out.println("Mala3-1 - " + Mala3.get(1));

            TextView3[Posmal3.get(0)] .setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView3[Posmal3.get(1)] .setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));



        }

        // At 2 * 6000 = 12000 ms the memorize phase ends and the bar, reference row and prompt are
        // hidden. These posts use their own Handlers and no stop point removes them, so they still
        // run if play was paused in the meantime.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                mProgressBar.setVisibility(View.INVISIBLE);
                tablaRes.setVisibility(View.INVISIBLE);
                text_memoriza.setVisibility(View.INVISIBLE);

            }
        }, (2 * 6000) );


        // One second later, at 13000 ms, the four answer rows and their labels appear, leaving a
        // blank second between memorizing and choosing.
        new Handler().postDelayed(new Runnable() {
            @Override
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
        }, ((2 * 6000) + 1000));

    }




    /**
     * Ends a question after a right tap: banks the stretch and stops the clock, cancels the
     * inactivity pause, hides any resume prompt and the answer rows, and shows the result text.
     * The clock stays stopped until that text is tapped, so time spent on the result screen is not
     * counted.
     */
    public void finJuego(){

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        handlerActividad.removeCallbacks(rActividad);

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
     * Clock tick: recomputes the accumulated time, steps the progress bar and shows mm:ss, then
     * reposts itself with no delay, so it runs on each pass of the main loop until a stop point
     * removes it. Example: timeSwapBuff 65000 plus 3500 ms in this stretch gives updatedTime
     * 68500, so mins 1, secs 8, milliseconds 500 and the text 01:08.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);


            // Steps the bar once per new second by exact match: the first tick that sees secs
            // equal to segVida lowers bari and moves segVida on. Example: at secs 5 with segVida
            // 5, bari drops by one and segVida becomes 6, so later ticks in the same second do
            // nothing.
            if (segVida == secs){
                bari--;
                segVida++;

                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ",segVida +" secs: "+secs);


                // After second 59 segVida is 60, which secs never reaches; setting it to 0 lets
                // the bar step again at the top of the next minute.
                if(secs == 59){
                    segVida = 0;
                }

            }

            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs) );

            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Counts a right tap and stores a hit round, unless cuentaMal is 3. After three wrong rows the
     * matching one is the only choice left, so that tap is neither counted nor stored, though
     * finJuego still ends the question.
     */
    private void bienHecho() {
        if(cuentaMal !=3) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Counts a wrong tap in both the per-question and session counters, vibrates for 100 ms and
     * stores a miss round.
     */
    private void malHecho() {

        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        // On the first miss of the session only, since mal is never reset here, snapshots rondas
        // and the clock text into ronda1f and tiempo1f.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);
    }

    /**
     * Takes a View so it can serve as a click handler; leaves the level the same way as the back
     * key.
     */
    public void panico(View view)
    {
        ReturnToDescription();
    }

    /**
     * Back returns the session totals as a result instead of only closing the screen.
     */
    @Override
    public void onBackPressed()
    {
        ReturnToDescription();
    }
    /**
     * Any stop ends the activity: the clock text is kept in the tiempoTotal field, the stretch is
     * banked, both the clock and inactivity runnables are removed and finish is called. The
     * delayed hide and show posts from nuevaPregunta are not removed here.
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
     * Releases the TypedArray; from here on Imagenes must not be read.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Imagenes.recycle();
    }

    /**
     * Builds a Round for the current user and level with a local timestamp, the hit flag and the
     * time since the previous stored round, inserts it through app.roundRepository, then keeps the
     * returned id on the object and the object in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit)
    {
        Round rondaReady = new Round();

        Calendar c = Calendar.getInstance();

        // Timestamp as fourteen digits from year down to seconds, in the device's default time
        // zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime()).toString();


        // This local int hides the String field of the same name. It rebuilds the clock reading
        // from the last tick's fields in ms, then in seconds. Example: mins 1, secs 8,
        // milliseconds 500 gives 68500 ms, or 68.5 s; with LastTime 60.0 the round is charged 8.5
        // s and LastTime becomes 68.5. The first round of a session is charged from 0.
        int tiempoTotal =(( ( (mins*60) + secs) *1000) + milliseconds ) ;
        timeFroga = (float)tiempoTotal / 1000;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs );


        rondaReady.SetidAppUser(appUser.GetidAppUser());
        rondaReady.SetidLevel(level.GetidLevel());
        rondaReady.SetRoundStartDate(formattedDate);
        rondaReady.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (hit)
        {
            rondaReady.SetHit(1);
        }
        else
        {
            rondaReady.SetHit(0);
        }
        // Rounds stored here are never marked as using a clue.
        rondaReady.SetisClue(0);
        // The repository's insert result is narrowed to int and stored as the round id.
        rondaReady.SetidRound((int) app.roundRepository.InsertRound( rondaReady));
        roundList.add(rondaReady);


    }
    /**
     * Checks reachability off the main thread and reports on the given handler: message code 1 if
     * an HTTP GET to a fixed test page completes within timeout milliseconds, 0 otherwise. One
     * thread performs the request while the outer thread polls a shared flag.
     */
    public void IsNetworkAvailable(final Handler handler,
                                   final int timeout) {
        final String strTestConn = "http://www.testsite.example/test.html";
        new Thread() {
            // volatile so the polling thread sees the request thread's write without further
            // synchronization.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be reached

                new Thread() {
                    @Override
                    public void run() {

                        HttpGet requestForTest = new HttpGet(strTestConn);

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest);

                            // Set only when execute returns without throwing; any HTTP status
                            // counts as a response, and any exception leaves the flag false.
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // The connection manager is shut down whether the request succeeded or
                            // failed.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                // Polls every 100 ms; waited only grows while there is no response, so a timeout
                // of 3000 allows about 30 polls. An interrupt ends the wait early and the result
                // reflects the flag at that moment.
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
                    // The finally block sends exactly one message per call, even after an
                    // interrupt, so the caller always gets an answer.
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
     * Banks and stops the clock, then finishes with RESULT_OK and an intent carrying the session's
     * right and wrong totals plus the Game and Level serialized back to JSON. The inactivity
     * runnable is not removed here; onStop removes it.
     */
    public void ReturnToDescription()
    {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game",  new Gson().toJson(game));
        intent.putExtra("Level",  new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
