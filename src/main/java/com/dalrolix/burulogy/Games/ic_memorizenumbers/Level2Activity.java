/*
 * Runs one level of a memorize-and-pick game. It shows two distinct images from a resource array
 * for five seconds with a draining progress bar, then shows three two-cell tables: one holds the
 * same pair, and the other two each have one cell swapped for another image. A tap is checked
 * against resBuena. A right answer stops the clock and shows a prompt that starts the next
 * question, while a wrong one marks and disables that table. Each answer is stored as a Round with
 * the seconds since the previous one. A self-reposting stopwatch, a 90-second inactivity pause and
 * a back/panic exit that returns the counts tie it together.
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

/**
 * This class has all the game logic in order to overcome the exercise.
 *
 */
public class Level2Activity extends Activity {
    LinearLayout primerLayout, lyMal;
    /**
     * segVida is the next value of the clock's seconds at which the progress bar loses a step.
     * cuentaMal counts wrong taps on the current question and is reset by preEmpezar.
     */
    int count = 1, minute = 0, countdown = 30, segVida = 1, cuentaMal = 0, rondas = 0;
    TableLayout tabla1, tabla2, tabla3, tablaRes;
    Handler handler = new Handler();
    TypedArray Imagenes;
    /**
     * bien and mal count right and wrong taps for the whole session. bari is the progress-bar
     * value, reset to 5 for each question. tiempo is the 90 000 ms inactivity delay used by
     * actividad. ronda1f and tiempo1f are captured at the first wrong tap.
     */
    int bien = 0, mal = 0, bari = 5, tiempo = 90*1000, ronda1f;
    String tiempo1f;
    Handler handlerActividad = new Handler();
    /**
     * The two distinct image indices the player must memorize, in cell order.
     */
    ArrayList<Integer> Pregunta = new ArrayList<Integer>();
    /**
     * Posmal1 and Posmal2 each hold the single cell index replaced in the first and second wrong
     * tables; nuevaPregunta keeps the two different.
     */
    ArrayList<Integer> Posmal1 = new ArrayList<Integer>();
    ArrayList<Integer> Posmal2 = new ArrayList<Integer>();
    /**
     * Mala1 and Mala2 hold the replacement image index for each wrong table. Each differs from
     * both target images, but they may equal each other.
     */
    ArrayList<Integer> Mala1 = new ArrayList<Integer>();
    ArrayList<Integer> Mala2 = new ArrayList<Integer>();
    /**
     * Cell views of the three answer tables and of the target table. Their length of two sets how
     * many images are memorized and which cell positions can be replaced.
     */
    TextView[] TextView1 = new TextView[2];
    TextView[] TextView2 = new TextView[2];
    TextView[] TextView3 = new TextView[2];
    TextView[] TextViewRes = new TextView[2];
    /**
     * Index 0, 1 or 2 of the table (tabla1, tabla2, tabla3) that matches the target; the three
     * click listeners compare against it.
     */
    int resBuena = 0;
    TextView text1A, text1B, text2A, text2B, text3A, text3B, textARes, textBRes;
    TextView text_A, text_B, text_C, text_memoriza;
    TextView preguntaReanudar, textFinal, tvMal, tvBien, tvStream;
    ProgressBar mProgressBar;
    private Handler customHandler = new Handler();
    /**
     * Stopwatch state. startTime is the uptime when the current running stretch began, and
     * timeInMilliseconds is that stretch's length at the last tick. timeSwapBuff is the total of
     * earlier stretches, and updatedTime is their sum.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    long lasIdRound;
    private Button btPanico;
    /**
     * Total elapsed seconds at the previously stored round and at the current one; their
     * difference becomes each Round's time.
     */
    float LastTime=0, timeFroga = 0;

    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    private int currentApiVersion;

    /**
     * Every Round inserted in this session, each carrying the id returned by the repository.
     */
    List<Round> roundList = new ArrayList<Round>();
    Aplicacion app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizeforms_level2);

        // A stored AppUser JSON is used if it parses. Otherwise a new user gets the stored
        // Responsable's id negated, or 0 when neither is stored.
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences settings = this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(settings.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON strings in the intent extras. level must be present
        // because InsertRoundIntoSQLite reads its id, and ReturnToDescription echoes both back.
        Bundle extras = getIntent().getExtras();
        String gameString = null;
        String levelString = null;

        if (extras != null) {
            gameString = extras.getString("Game");
            levelString = extras.getString("Level");
        }

        if (gameString != null){
            game = gson.fromJson(gameString, Game.class);
        }

        if (levelString != null){
            level =gson.fromJson(levelString, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        // Immersive sticky full screen hides the navigation and status bars and lays out content
        // as if they were absent, so the layout does not shift when the bars briefly appear.
        final int flags =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // This work only for android 4.4+
        getWindow().getDecorView().setSystemUiVisibility(flags);

// Code below is to handle presses of Volume up or Volume down.
// Without this, after pressing volume buttons, the navigation bar will
// show up and won't hide
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Acts only when the full-screen bit has been cleared, so re-applying the
                        // flags does not keep re-triggering this callback.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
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
        text2A = (TextView) findViewById(R.id.text2A);
        text2B = (TextView) findViewById(R.id.text2B);
        text3A = (TextView) findViewById(R.id.text3A);
        text3B = (TextView) findViewById(R.id.text3B);
        textARes = (TextView) findViewById(R.id.textARes);
        textBRes = (TextView) findViewById(R.id.textBRes);

        //Array de TextViews - parte A
        TextView1[0] = (TextView) findViewById(R.id.text1A);
        TextView1[1] = (TextView) findViewById(R.id.text1B);
        TextView2[0] = (TextView) findViewById(R.id.text2A);
        TextView2[1] = (TextView) findViewById(R.id.text2B);
        TextView3[0] = (TextView) findViewById(R.id.text3A);
        TextView3[1] = (TextView) findViewById(R.id.text3B);
        TextViewRes[0] = (TextView) findViewById(R.id.textARes);
        TextViewRes[1] = (TextView) findViewById(R.id.textBRes);

        //Tablas
        tabla1 = (TableLayout) findViewById(R.id.tabla1);
        tabla2 = (TableLayout) findViewById(R.id.tabla2);
        tabla3 = (TableLayout) findViewById(R.id.tabla3);
        tablaRes = (TableLayout) findViewById(R.id.tablaRes);

// TextViews de A B C
        text_A = (TextView) findViewById(R.id.text_A);
        text_B = (TextView) findViewById(R.id.text_B);
        text_C = (TextView) findViewById(R.id.text_C);
        text_memoriza = (TextView) findViewById(R.id.text_memoriza);

        // Typed array of drawable references. Each index drawn in nuevaPregunta is turned into a
        // drawable id with getResourceId, and onDestroy recycles the array.
        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizenumbers);


        int DisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int DisplayHeight = getResources().getDisplayMetrics().heightPixels;

        // The target table is a square one third of the screen width, placed at x = width/3 +
        // width/9 and y = height/4. On a 1080 x 1920 screen that is 360 px square at (480, 480).
        int proporcion = DisplayWidth / 3;
        int altura1 = DisplayHeight / 2;

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(proporcion, proporcion);
        tablaRes.setLayoutParams(lp);
        tablaRes.setX(proporcion + proporcion / 3);
        tablaRes.setY(altura1 / 2);

        // Starts the first question, which also starts the stopwatch and the inactivity countdown.
        preEmpezar();

        // A tap anywhere on the game area only restarts the 90 s inactivity countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resuming starts a new timing stretch from now. rActividad already added the time before
        // the pause to timeSwapBuff, so the pause itself is not counted.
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

        // Each table listener first restarts the inactivity countdown. A match with resBuena
        // counts a hit and ends the question. A miss counts an error, paints both cells with the
        // wrong-answer background and disables the table so the same miss cannot be counted twice.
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
                    tabla1.setEnabled(false);

                }
            }
        });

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
                    tabla2.setEnabled(false);

                }
            }
        });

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
                    tabla3.setEnabled(false);

                }
            }
        });

        // Tapping the result text starts a fresh question. The wrong-answer backgrounds disappear
        // there because nuevaPregunta repaints every cell.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                preEmpezar();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final int flags =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // Focus returning after dialogs or app switches can drop the immersive flags, so they are
        // set again. The version check limits this to KitKat (Android 4.4) and later.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {

            // This work only for android 4.4+
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    //Control de actividad sin interaccion en tiempos dalojados
    public void actividad() {
        // Removing the pending check first means only one 90 s countdown is ever queued, measured
        // from the latest call.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }


    //Control de actividad sin interaccion en tiempos dalojados RUN
    private Runnable rActividad = new Runnable() {
        // Runs after 90 s without interaction. It hides the game, shows the resume prompt and
        // banks the elapsed time so the clock can stop. While the result text is showing, the
        // clock is already stopped and it does nothing.
        public void run() {
            if (textFinal.getVisibility() == View.VISIBLE){return;}
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };


    //PREGUNTA
    public void preEmpezar() {
        // A new question starts with no wrong taps, so bienHecho can count a hit again.
        cuentaMal = 0;
        text_memoriza.setVisibility(View.VISIBLE);
        tablaRes.setVisibility(View.VISIBLE);
        textFinal.setVisibility(View.INVISIBLE);
        tabla1.setEnabled(true);
        tabla2.setEnabled(true);
        tabla3.setEnabled(true);
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);
        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        // The lists must be emptied because nuevaPregunta fills each one only while its size
        // differs from the wanted count. Stale entries would make it reuse the previous images and
        // positions.
        Pregunta.clear();
        Posmal1.clear();
        Posmal2.clear();
        Mala1.clear();
        Mala2.clear();
        nuevaPregunta();
    }

    public void nuevaPregunta() {

        actividad();
        // The stopwatch starts a new stretch. On the first question nothing has run yet, and
        // before later ones finJuego has already banked time and removed the tick, so earlier time
        // sits in timeSwapBuff.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // The bar starts full at 5, and updateTimerThread removes one step per elapsed second, so
        // it empties about when the target is hidden at 5 s.
        bari = 5;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);

        // Draws image indices until there is one per cell, redrawing any repeat. Imagenes needs at
        // least two entries for this loop to end, and at least three for the replacement draws
        // below.
        while (Pregunta.size() != TextView1.length) {
            Random rn = new Random();
            int ran = rn.nextInt(Imagenes.length());
            if (Pregunta.contains(ran)) {
                while (Pregunta.contains(ran)) {
                    ran = rn.nextInt(Imagenes.length());
                }
            }
            Pregunta.add(ran);
        }

        TextViewRes[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
        TextViewRes[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

        Random ranres = new Random();
        // Picks which of the three tables shows the target unchanged. The branches below differ
        // only in which tables take the right role and the two wrong roles.
        resBuena = ranres.nextInt(3);
        System.out.println("LENGTH -  " + TextView1.length);

        if (resBuena == 0) {


            // Table 1 is right; tables 2 and 3 start as copies of the target and each gets one
            // cell replaced.
            System.out.println("Resbuena -  " + resBuena);

            //Dar valores a la tabla Buena
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            //Dar valores a la tabla Mala1
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            // One cell position, 0 or 1, for the first wrong table; any value is accepted.
            while (Posmal1.size() != 1) {
                Random rnum = new Random();
                int ransMal = rnum.nextInt(TextView1.length);
                Posmal1.add(ransMal);
            }
            // One replacement image that is neither target image, so the wrong table always
            // differs visibly from the target.
            while (Mala1.size() != 1) {
                Random rn2 = new Random();
                int ran2 = rn2.nextInt(Imagenes.length());
                if (Pregunta.contains(ran2)) {
                    while (Pregunta.contains(ran2)) {
                        ran2 = rn2.nextInt(Imagenes.length());
                    }
                }
                Mala1.add(ran2);
            }


            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));

            TextView2[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));


            //Dar valores a la tabla Mala2
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            // A position equal to Posmal1 is cleared and redrawn, so with two cells Posmal2 is
            // always the other one. If Posmal1 is [0], the first wrong table changes its left cell
            // and the second its right cell.
            while (Posmal2.size() != 1) {
                Random rnum2 = new Random();
                int ransMal2 = rnum2.nextInt(TextView1.length);
                Posmal2.add(ransMal2);
                if (Posmal2.size() == 1) {
                    if (Posmal1.contains(Posmal2.get(0))) {
                        Posmal2.clear();
                    }
                }
            }
            while (Mala2.size() != 1) {
                Random rn2 = new Random();
                int ran2 = rn2.nextInt(Imagenes.length());
                if (Pregunta.contains(ran2)) {
                    while (Pregunta.contains(ran2)) {
                        ran2 = rn2.nextInt(Imagenes.length());
                    }
                }
                Mala2.add(ran2);
            }

            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));

            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
        } else if (resBuena == 1) {

            // Table 2 is right; tables 1 and 3 receive the replacements, drawn the same way as
            // above.
            System.out.println("Resbuena -  " + resBuena);

            //Dar valores a la tabla Buena
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            //Dar valores a la tabla Mala1
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            while (Posmal1.size() != 1) {
                Random rnum = new Random();
                int ransMal = rnum.nextInt(TextView1.length);
                Posmal1.add(ransMal);
            }
            while (Mala1.size() != 1) {
                Random rn2 = new Random();
                int ran2 = rn2.nextInt(Imagenes.length());
                if (Pregunta.contains(ran2)) {
                    while (Pregunta.contains(ran2)) {
                        ran2 = rn2.nextInt(Imagenes.length());
                    }
                }
                Mala1.add(ran2);
            }


            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));

            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));


            //Dar valores a la tabla Mala2
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            while (Posmal2.size() != 1) {
                Random rnum2 = new Random();
                int ransMal2 = rnum2.nextInt(TextView1.length);
                Posmal2.add(ransMal2);
                if (Posmal2.size() == 1) {
                    if (Posmal1.contains(Posmal2.get(0))) {
                        Posmal2.clear();
                    }
                }
            }
            while (Mala2.size() != 1) {
                Random rn2 = new Random();
                int ran2 = rn2.nextInt(Imagenes.length());
                if (Pregunta.contains(ran2)) {
                    while (Pregunta.contains(ran2)) {
                        ran2 = rn2.nextInt(Imagenes.length());
                    }
                }
                Mala2.add(ran2);
            }

            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));

            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
        } else if (resBuena == 2) {

            // Table 3 is right; tables 1 and 2 receive the replacements, drawn the same way as
            // above.
            System.out.println("Resbuena -  " + resBuena);


            //Dar valores a la tabla Buena
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            //Dar valor a la tabla Mala1
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            while (Posmal1.size() != 1) {
                Random rnum = new Random();
                int ransMal = rnum.nextInt(TextView1.length);
                Posmal1.add(ransMal);
            }
            while (Mala1.size() != 1) {
                Random rn2 = new Random();
                int ran2 = rn2.nextInt(Imagenes.length());
                if (Pregunta.contains(ran2)) {
                    while (Pregunta.contains(ran2)) {
                        ran2 = rn2.nextInt(Imagenes.length());
                    }
                }
                Mala1.add(ran2);
            }


            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));

            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));

            //Dar valor a la tabla Mala2
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            while (Posmal2.size() != 1) {
                Random rnum2 = new Random();
                int ransMal2 = rnum2.nextInt(TextView1.length);
                Posmal2.add(ransMal2);
                if (Posmal2.size() == 1) {
                    if (Posmal1.contains(Posmal2.get(0))) {
                        Posmal2.clear();
                    }
                }
            }
            while (Mala2.size() != 1) {
                Random rn2 = new Random();
                int ran2 = rn2.nextInt(Imagenes.length());
                if (Pregunta.contains(ran2)) {
                    while (Pregunta.contains(ran2)) {
                        ran2 = rn2.nextInt(Imagenes.length());
                    }
                }
                Mala2.add(ran2);
            }

            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));

            TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
        }


        // After 5 s the target and the bar are hidden. The answer tables appear one second later;
        // until then they are invisible and cannot be tapped.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                tablaRes.setVisibility(View.INVISIBLE);
                text_memoriza.setVisibility(View.INVISIBLE);
            }
        }, 5*1000);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                tabla1.setVisibility(View.VISIBLE);
                tabla2.setVisibility(View.VISIBLE);
                tabla3.setVisibility(View.VISIBLE);
                text_A.setVisibility(View.VISIBLE);
                text_B.setVisibility(View.VISIBLE);
                text_C.setVisibility(View.VISIBLE);
            }
        }, 6*1000);
    }

    public void finJuego() {
        // Banks the current stretch and stops the clock before the result shows. Cancelling the
        // inactivity check keeps the resume prompt from covering the result.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        handlerActividad.removeCallbacks(rActividad);

        if (preguntaReanudar.getVisibility() == View.VISIBLE) {preguntaReanudar.setVisibility(View.INVISIBLE);}
        // textFinal's listener starts the next question through preEmpezar.
        textFinal.setVisibility(View.VISIBLE);
        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);

    }

    private void bienHecho() {
        // A hit counts only while fewer than two wrong taps were made on this question. After both
        // wrong tables were tapped, the last table is neither scored nor stored, although the
        // caller still ends the question.
        if (cuentaMal != 2) {
            bien++;
            tvBien.setText(" " + bien);
            //Insertar en SQLite
            InsertRoundIntoSQLite(true);
        }
    }

    private void malHecho() {
        // Every wrong tap is counted and stored as a missed Round, including later taps on the
        // same question.
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);

        // Vibrating requires the VIBRATE permission to be declared in the manifest.
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);

        // On the session's first error, the round counter and the clock text are kept in ronda1f
        // and tiempo1f.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        //Insertar en SQLite
        InsertRoundIntoSQLite(false);
    }

    /**
     * Stopwatch tick on the main thread. Total time is banked time plus the current stretch, split
     * into minutes, seconds within the minute and milliseconds. For 65 000 ms banked and 2 500 ms
     * running, it shows 01:07 and keeps 500 ms.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // segVida stays one second ahead of secs, so each new second removes one bar step.
            // After 59 it wraps to 0 to match the next minute's first second. bari keeps falling
            // past zero, but the bar does not show values below 0.
            if (segVida == secs) {
                bari = bari - 1;
                segVida = segVida + 1;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);

                if (secs == 59) {
                    segVida = 0;
                }
            }


            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));

            // Reposting with no delay makes the tick run on every pass of the main looper until
            // removeCallbacks is called.
            customHandler.postDelayed(this, 0);
        }


    };

    /**
     * Last computed clock parts, also read by InsertRoundIntoSQLite.
     */
    int mins, secs, milliseconds;

    /**
     * Panic button handler, with the same effect as pressing back.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Clock text at the moment the activity was last stopped.
     */
    String tiempoTotal;

    @Override
    protected void onStop() {
        super.onStop();  // Siempre llamamos a la superclase primero
        Log.d("log-tag", "MYonStop is called");

        tiempoTotal = tvStream.getText().toString();

        // Banks time and cancels both the stopwatch and the inactivity check so neither keeps
        // running after the screen is left. finish then closes the activity rather than keeping it
        // in the background.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the typed array; Imagenes must not be read after this.
        Imagenes.recycle();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round newRound = new Round();
        // The start date is the current local time as a 14-digit yyyyMMddHHmmss string.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String startDate = df.format(c.getTime()).toString();

        // Total elapsed seconds from the last clock tick. For example, 1 min, 7 s and 500 ms gives
        // 67500 ms, then 67.5 s.
        timeFroga = ((secs + (mins * 60)) * 1000) + milliseconds;
        timeFroga = timeFroga / 1000;


        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        newRound.SetidAppUser(appUser.GetidAppUser());
        newRound.SetidLevel(level.GetidLevel());
        newRound.SetRoundStartDate(startDate);
        // Round time is the gap since the previous stored round: with LastTime at 60.0 it is 7.5
        // s. Updating LastTime right after makes the next round measure from here. Paused time is
        // excluded because the clock is stopped then.
        newRound.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) {
            newRound.SetHit(1);
        } else {
            newRound.SetHit(0);
        }
        newRound.SetisClue(0);

        // The id returned by the repository's insert is narrowed to int and stored on the round
        // before it joins roundList.
        newRound.SetidRound(Integer.valueOf((int) app.roundRepository.InsertRound(newRound))); //setting new id


        roundList.add(newRound);
    }

    /**
     * Checks reachability without blocking the caller. An outer thread starts a request thread,
     * then polls every 100 ms until the request answers or timeout ms pass, and finally reports
     * through handler.
     */
    public void IsNetworkAvailable(final Handler handler,
                                   final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before of 'timeout' (in milliseconds)

        new Thread() {
            // volatile so the polling thread sees the request thread's write.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be reached
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet(
                                "http://www.testhost.example/test.html");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            HttpResponse response = client.execute(requestForTest); // can last...
                            // Any response counts as reachable, whatever its status. Exceptions
                            // are swallowed and leave responded false.
                            responded = true;
                            EntityUtils.consume(response.getEntity());
                        } catch (Exception e) {
                        } finally {
                            // The connection manager is shut down whether or not the request
                            // succeeded.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // With a timeout of 1000 the loop sleeps at most ten times. The request thread
                    // is not stopped when the loop gives up, and a later answer has no effect.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // The finally block reports even if sleep is interrupted, using whatever
                    // responded holds at that moment.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();

    }

    public void ReturnToDescription(){
        // Stops the clock; onStop cancels the inactivity check once the activity finishes.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        //Send to Tutorial to Description
        Intent intent = new Intent();
        // The result carries the session's hit and miss counts, plus the Game and Level back as
        // JSON.
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);

        Gson gson = new Gson();

        intent.putExtra("Game", gson.toJson(game));
        intent.putExtra("Level", gson.toJson(level));

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The starting activity receives this intent with RESULT_OK, and finish then closes the
        // level.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
