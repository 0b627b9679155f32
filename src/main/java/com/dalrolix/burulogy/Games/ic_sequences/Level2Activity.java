/*
 * Runs one level of a sequence-completion game. Each question shows four items of a sequence and
 * three candidate answers, and one answer continues the sequence. onCreate reads the user and the
 * Game/Level JSON, sizes and places the views from the screen size, and calls Juego, which picks
 * an unused exercise index, shuffles the answer slots and fills either the image views or the text
 * views. An answer click scores through bienHecho or malHecho, which store Rounds, and a correct
 * click calls finJuego to bank the time and show the continue view; clicking that view resets the
 * views and calls Juego again. A stopwatch runnable and a 90-second inactivity runnable share the
 * timing fields, and Back, panico and onStop stop the stopwatch and finish the activity.
 */
package com.dalrolix.burulogy.Games.ic_sequences;

import android.annotation.SuppressLint;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

/**
 * The answer views carry their own anonymous listeners. The interface's onClick near the end of
 * the class is empty, so registering the activity itself as a listener has no effect.
 */
@SuppressLint("SimpleDateFormat")
public class Level2Activity extends Activity implements View.OnClickListener {
    int bari;

    // Full screen
    private int currentApiVersion;
    RelativeLayout primerLayout;

    ImageView pregunta1, pregunta2, pregunta3, pregunta4;
    ImageButton respuesta1, respuesta2, respuesta3;
    ImageButton[] respuestasArray = new ImageButton[3];
    TextView[] respuestasArray2 = new TextView[3];

    /**
     * Permutation of the slots 0..2 built by Juego. Entry 0 is the slot that gets the correct
     * answer and entries 1 and 2 get the distractors, so a click on slot k is correct exactly when
     * get(0) == k.
     */
    ArrayList<Integer> RespuestaOrden = new ArrayList<>();

    /**
     * Parallel drawable arrays indexed by the exercise index. Arrays 1 to 4 hold the sequence, 5
     * holds the correct continuation and the two Mal arrays hold the distractors. All of them are
     * recycled in onDestroy.
     */
    TypedArray Imagen1, Imagen2, Imagen3, Imagen4, Imagen5, ImagenMal1, ImagenMal2;

    /**
     * Read from the same array resources as the TypedArrays, so index i holds the string form of
     * the same entry. These are shown instead of the images when the index is 233 or more.
     */
    String[] Numero1, Numero2, Numero3, Numero4, Numero5, NumeroMal1, NumeroMal2;

    int ronda1f;
    String tiempo1f;
    long lasIdRound;
    /**
     * numArray is the exercise index chosen by Juego. It is still read after the question ends,
     * when the continue click decides which reset to run.
     */
    int numArray, count2, Orden, Pregunta, Ejercicio, Respuesta, Validos, malPausa;

    /**
     * textview and textview1 are both bound to R.id.textview1, so they name the same view.
     */
    TextView res1, res2, res3, num1, num2, num3, num4, textview, textview1, textFinal, textPregunta;

    ImageView res1_fondo, res2_fondo, res3_fondo, num1_fondo, num2_fondo, num3_fondo, num4_fondo;

    TextView preguntaReanudar;
    TextView tvStream, tvP1, tvP2, tvBien, tvMal, tvPa;

    private Button btPanico;
    LinearLayout lyMal;

    int count = 1, minute = 0, countdown = 30, rondas = 0;

    Handler handler = new Handler();

    ProgressBar mProgressBar;
    /**
     * tiempo is the inactivity timeout in milliseconds (90 s) used by actividad. bien and mal
     * count correct and wrong clicks over the whole level and are returned to the caller.
     */
    int bien = 0, mal = 0, tiempo = 90000;

    Responsable responsable;
    Game game;
    Level level;
    Aplicacion app;
    AppUser appUser;
    String tiempoTotal;

    Handler handlerActividad = new Handler();

    /**
     * Wrong clicks on the current question, reset by Juego. bienHecho reads it to skip scoring
     * once both wrong answers were tried.
     */
    int cuentaMal = 0;

    int formaRandom;
    /**
     * Exercise indices already asked in the current cycle, so Juego does not repeat one until all
     * have been used.
     */
    List<Integer> formaRepe = new ArrayList<>();

    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); // Find todays date

    private Handler customHandler = new Handler();

    /**
     * startTime is the uptime at which the running stopwatch segment began, and timeSwapBuff is
     * the sum of the finished segments. The displayed total therefore leaves out pauses and the
     * gaps between questions.
     */
    private long startTime = 0L;

    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs;
    int mins;
    int milliseconds;
    /**
     * LastTime is the total play time, in seconds, at the previously stored Round; timeFroga is
     * the same total at the current one.
     */
    float LastTime = 0;
    float timeFroga = 0;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_sequences);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences sp = getSharedPreferences(app.GetSharedPreferencesName(),
                MODE_PRIVATE);
        // If no user object is parsed, a new one gets the negated id of the stored responsible, so
        // 7 becomes -7, or 0 when no responsible is stored either.
        appUser = gson.fromJson(sp.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(sp.getString("Responsable", ""),
                    Responsable.class);
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            else
                appUser.SetidAppUser(0);
        }

        String GameJsonString = null, LevelJsonString = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            GameJsonString = extras.getString("Game");
            LevelJsonString = extras.getString("Level");
        }
        // Game and Level stay null when the extras lack them. InsertRoundIntoSQLite reads level,
        // so scoring a click needs the Level extra.
        if (GameJsonString != null) {
            Gson gson1 = new Gson();
            game = gson1.fromJson(GameJsonString, Game.class);
        }
        if (LevelJsonString != null) {
            Gson gson1 = new Gson();
            level = gson1.fromJson(LevelJsonString, Level.class);
        }

        // Full screen
        currentApiVersion = Build.VERSION.SDK_INT;
        // Immersive sticky mode hides the status and navigation bars and lays the content out
        // behind them.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Hide the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        // Re-applies the flags whenever the FULLSCREEN bit is cleared, that is, whenever the bars
        // come back, for example after a swipe from the screen edge.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
        primerLayout = (RelativeLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);

        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);

        textFinal = (TextView) findViewById(R.id.bukatuta);
        textPregunta = (TextView) findViewById(R.id.textPregunta);

        textview1 = (TextView) findViewById(R.id.textview1);
        bien = 0;
        mal = 0;

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);


        pregunta1 = (ImageView) findViewById(R.id.pregunta1);
        pregunta2 = (ImageView) findViewById(R.id.pregunta2);
        pregunta3 = (ImageView) findViewById(R.id.pregunta3);
        pregunta4 = (ImageView) findViewById(R.id.pregunta4);

        textview = (TextView) findViewById(R.id.textview1);

        respuesta1 = (ImageButton) findViewById(R.id.respuesta1);
        respuesta2 = (ImageButton) findViewById(R.id.respuesta2);
        respuesta3 = (ImageButton) findViewById(R.id.respuesta3);

        respuestasArray[0] = (ImageButton) findViewById(R.id.respuesta1);
        respuestasArray[1] = (ImageButton) findViewById(R.id.respuesta2);
        respuestasArray[2] = (ImageButton) findViewById(R.id.respuesta3);

        Imagen1 = getResources().obtainTypedArray(R.array.ic_sequences_img1_medio);
        Imagen2 = getResources().obtainTypedArray(R.array.ic_sequences_img2_medio);
        Imagen3 = getResources().obtainTypedArray(R.array.ic_sequences_img3_medio);
        Imagen4 = getResources().obtainTypedArray(R.array.ic_sequences_img4_medio);
        Imagen5 = getResources().obtainTypedArray(R.array.ic_sequences_img5_medio);
        ImagenMal1 = getResources().obtainTypedArray(R.array.ic_sequences_imgMal101_medio);
        ImagenMal2 = getResources().obtainTypedArray(R.array.ic_sequences_imgMal102_medio);

        num1 = (TextView) findViewById(R.id.num1);
        num1_fondo = (ImageView) findViewById(R.id.num1_fondo);
        num2 = (TextView) findViewById(R.id.num2);
        num2_fondo = (ImageView) findViewById(R.id.num2_fondo);
        num3 = (TextView) findViewById(R.id.num3);
        num3_fondo = (ImageView) findViewById(R.id.num3_fondo);
        num4 = (TextView) findViewById(R.id.num4);
        num4_fondo = (ImageView) findViewById(R.id.num4_fondo);

        res1 = (TextView) findViewById(R.id.res1);
        res1_fondo = (ImageView) findViewById(R.id.res1_fondo);
        res2 = (TextView) findViewById(R.id.res2);
        res2_fondo = (ImageView) findViewById(R.id.res2_fondo);
        res3 = (TextView) findViewById(R.id.res3);
        res3_fondo = (ImageView) findViewById(R.id.res3_fondo);

        respuestasArray2[0] = (TextView) findViewById(R.id.res1);
        respuestasArray2[1] = (TextView) findViewById(R.id.res2);
        respuestasArray2[2] = (TextView) findViewById(R.id.res3);

        Numero1 = getResources().getStringArray(R.array.ic_sequences_img1_medio);
        Numero2 = getResources().getStringArray(R.array.ic_sequences_img2_medio);
        Numero3 = getResources().getStringArray(R.array.ic_sequences_img3_medio);
        Numero4 = getResources().getStringArray(R.array.ic_sequences_img4_medio);
        Numero5 = getResources().getStringArray(R.array.ic_sequences_img5_medio);
        NumeroMal1 = getResources().getStringArray(R.array.ic_sequences_imgMal101_medio);
        NumeroMal2 = getResources().getStringArray(R.array.ic_sequences_imgMal102_medio);

        // The layout is a grid of sevenths of the width and eighths of the height, and answers are
        // a sixth of the width. On a 1080x1920 screen this gives Width 154, Height 240 and
        // answerSize 180 (integer division).
        int Width = getResources().getDisplayMetrics().widthPixels;
        int Height = getResources().getDisplayMetrics().heightPixels;

        int answerSize = Width / 6;

        Width = Width / 7;
        Height = Height / 8;

        pregunta1.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        pregunta2.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        pregunta3.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        pregunta4.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        textview.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        respuesta1.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));
        respuesta2.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));
        respuesta3.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));

        num1.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        num2.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        num3.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        num4.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));

        num1_fondo.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        num2_fondo.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        num3_fondo.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));
        num4_fondo.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));

        textview.setLayoutParams(new RelativeLayout.LayoutParams(Width, Width));

        res1.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));
        res1_fondo.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));
        res2.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));
        res2_fondo.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));
        res3.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));
        res3_fondo.setLayoutParams(new RelativeLayout.LayoutParams(answerSize, answerSize));

        // In that example the question cells sit at x 77, 269, 462 and 655, with the label at 847,
        // all on row y 480.
        pregunta1.setX((Width / 2));
        pregunta2.setX(Width + (Width / 2) + (Width / 4));
        pregunta3.setX(Width * 3);
        pregunta4.setX(Width * 4 + (Width / 2) - (Width / 4));
        textview.setX(Width * 5 + (Width / 2));

        // The answer x positions come out as 231, 424 and 616. The +Width/4 and -Width/4 in the
        // third position cancel out.
        respuesta1.setX(Width + (Width / 2));
        respuesta2.setX(Width * 3 - (Width / 4));
        respuesta3.setX(Width * 4 + (Width / 4) - (Width / 4));

        pregunta1.setY(Height * 2);
        pregunta2.setY(Height * 2);
        pregunta3.setY(Height * 2);
        pregunta4.setY(Height * 2);
        textview.setY(Height * 2);

        textPregunta.setY(Height * 3 + (Height / 2));

        // Answers sit at 4.5 rows (1080 in the example), below the prompt at 3.5 rows (840).
        respuesta1.setY(Height * 4 + (Height / 2));
        respuesta2.setY(Height * 4 + (Height / 2));
        respuesta3.setY(Height * 4 + (Height / 2));

        // The text views and their backgrounds reuse the coordinates of the image views, so either
        // mode appears in the same places.
        num1.setX((Width / 2));
        num2.setX(Width + (Width / 2) + (Width / 4));
        num3.setX(Width * 3);
        num4.setX(Width * 4 + (Width / 2) - (Width / 4));
        textview.setX(Width * 5 + (Width / 2));

        res1.setX(Width + (Width / 2));
        res2.setX(Width * 3 - (Width / 4));
        res3.setX(Width * 4 + (Width / 4) - (Width / 4));

        num1_fondo.setX((Width / 2));
        num2_fondo.setX(Width + (Width / 2) + (Width / 4));
        num3_fondo.setX(Width * 3);
        num4_fondo.setX(Width * 4 + (Width / 2) - (Width / 4));

        res1_fondo.setX(Width + (Width / 2));
        res2_fondo.setX(Width * 3 - (Width / 4));
        res3_fondo.setX(Width * 4 + (Width / 4) - (Width / 4));

        num1.setY(Height * 2);
        num2.setY(Height * 2);
        num3.setY(Height * 2);
        num4.setY(Height * 2);
        textview.setY(Height * 2);

        num1_fondo.setY(Height * 2);
        num2_fondo.setY(Height * 2);
        num3_fondo.setY(Height * 2);
        num4_fondo.setY(Height * 2);

        textPregunta.setY(Height * 3 + (Height / 2));

        res1.setY(Height * 4 + (Height / 2));
        res2.setY(Height * 4 + (Height / 2));
        res3.setY(Height * 4 + (Height / 2));

        res1_fondo.setY(Height * 4 + (Height / 2));
        res2_fondo.setY(Height * 4 + (Height / 2));
        res3_fondo.setY(Height * 4 + (Height / 2));

        tvMal.setText(" " + mal);

        // Juego must run only after all views and arrays are bound, because it fills them. It also
        // starts the stopwatch and the inactivity timeout.
        Juego();

        // Any touch on the background counts as activity and postpones the pause.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        });

        preguntaReanudar.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("CommitPrefEdits")
            public void onClick(View v) {
                // Starting a new segment from now keeps the paused span out of the total, because
                // rActividad already banked the time before stopping.
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);

                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                actividad();
            }
        });

        // A correct click ends the question. A wrong click marks the slot and disables it so it
        // cannot be counted twice, while the other slots stay open.
        respuesta1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (RespuestaOrden.get(0) == 0) {
                    bienHecho();
                    respuesta1.setEnabled(false);
                    finJuego();
                } else {
                    malHecho();
                    respuesta1.setImageResource(R.drawable.sec_fondomal);
                    respuesta1.setEnabled(false);
                }
            }
        });

        respuesta2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (RespuestaOrden.get(0) == 1) {
                    bienHecho();
                    respuesta2.setEnabled(false);
                    finJuego();
                } else {
                    malHecho();
                    respuesta2.setImageResource(R.drawable.sec_fondomal);
                    respuesta2.setEnabled(false);
                }
            }
        });

        respuesta3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (RespuestaOrden.get(0) == 2) {
                    bienHecho();
                    respuesta3.setEnabled(false);
                    finJuego();
                } else {
                    malHecho();
                    respuesta3.setImageResource(R.drawable.sec_fondomal);
                    respuesta3.setEnabled(false);
                }
            }
        });

        // Text-mode twins of the image listeners. The wrong mark goes on the background view,
        // because the slot itself is text.
        res1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (RespuestaOrden.get(0) == 0) {
                    bienHecho();
                    res1.setEnabled(false);
                    finJuego();

                } else {
                    malHecho();
                    res1_fondo.setImageResource(R.drawable.sec_fondomal);
                    res1.setEnabled(false);
                }
            }
        });

        res2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (RespuestaOrden.get(0) == 1) {
                    bienHecho();
                    res2.setEnabled(false);
                    finJuego();

                } else {
                    malHecho();
                    res2_fondo.setImageResource(R.drawable.sec_fondomal);
                    res2.setEnabled(false);
                }
            }
        });

        res3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (RespuestaOrden.get(0) == 2) {
                    bienHecho();

                    res3.setEnabled(false);
                    finJuego();

                } else {
                    malHecho();
                    res3_fondo.setImageResource(R.drawable.sec_fondomal);
                    res3.setEnabled(false);
                }
            }
        });

        // numArray still holds the finished question's index here, so the reset for that
        // question's mode runs. Juego then picks the next index and sets visibility for its own
        // mode.
        textFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (numArray >= 233) {
                    nuevaPregunta2();
                } else {
                    nuevaPregunta();
                }
            }
        });
    }

    /**
     * Every stored Round in insertion order, each carrying the id returned by the repository.
     */
    List<Round> roundList = new ArrayList<>();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies immersive mode each time the window regains focus, on API 19 and up.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * Restarts the inactivity countdown. Removing the pending run first keeps a single one
     * scheduled, so the pause fires tiempo ms after the latest click. Called from every click
     * handler and from Juego.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Runs after the inactivity timeout: during a question it hides the game, shows the resume
     * prompt and stops the clock.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            // A finished question has its clock already stopped and banked, so nothing is paused.
            if (textFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);

            // Banks the running segment before stopping, so resuming from a fresh startTime loses
            // no play time.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Prepares the next question after an image-mode question has ended. The red marks on wrong
     * answers need no reset here, because Juego sets an image on all three slots.
     */
    public void nuevaPregunta() {
        pregunta1.setVisibility(View.VISIBLE);
        pregunta2.setVisibility(View.VISIBLE);
        pregunta3.setVisibility(View.VISIBLE);
        pregunta4.setVisibility(View.VISIBLE);
        respuesta1.setVisibility(View.VISIBLE);
        respuesta1.setEnabled(true);
        respuesta2.setVisibility(View.VISIBLE);
        respuesta2.setEnabled(true);
        respuesta3.setVisibility(View.VISIBLE);
        respuesta3.setEnabled(true);
        textview1.setVisibility(View.VISIBLE);
        textPregunta.setVisibility(View.VISIBLE);

        // Clearing is required because Juego's shuffle loop only adds while fewer than three
        // entries exist. Otherwise the old slot order would stay and get(0) would still point at
        // the previous correct slot.
        RespuestaOrden.clear();
        Juego();
    }


    /**
     * Text-mode counterpart of nuevaPregunta. The backgrounds must go back to sec_fondo here,
     * because Juego sets only the text and a wrong click's mark would otherwise remain.
     */
    public void nuevaPregunta2() {
        num1.setVisibility(View.VISIBLE);
        num1_fondo.setVisibility(View.VISIBLE);
        num2.setVisibility(View.VISIBLE);
        num2_fondo.setVisibility(View.VISIBLE);
        num3.setVisibility(View.VISIBLE);
        num3_fondo.setVisibility(View.VISIBLE);
        num4.setVisibility(View.VISIBLE);
        num4_fondo.setVisibility(View.VISIBLE);

        res1_fondo.setImageResource(R.drawable.sec_fondo);
        res2_fondo.setImageResource(R.drawable.sec_fondo);
        res3_fondo.setImageResource(R.drawable.sec_fondo);

        res1.setVisibility(View.VISIBLE);
        res1_fondo.setVisibility(View.VISIBLE);
        res1.setEnabled(true);
        res2.setVisibility(View.VISIBLE);
        res2_fondo.setVisibility(View.VISIBLE);
        res2.setEnabled(true);
        res3.setVisibility(View.VISIBLE);
        res3_fondo.setVisibility(View.VISIBLE);
        res3.setEnabled(true);
        textview1.setVisibility(View.VISIBLE);
        textPregunta.setVisibility(View.VISIBLE);

        RespuestaOrden.clear();
        Juego();
    }

    /**
     * Asks one question. It restarts the inactivity timeout and the per-question miss count,
     * starts a new stopwatch segment, picks the exercise and fills the answers. Callers must have
     * cleared RespuestaOrden first.
     */
    public void Juego() {
        actividad();
        cuentaMal = 0;

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        textFinal.setVisibility(View.INVISIBLE);

        Random rand = new Random();

        // Pick one exercise index not used yet
        int target = formaRepe.size() + 1;
        // target is one above the current size, so the loop draws until it adds one index not
        // asked yet. With 3 indices asked, it stops at the first draw outside them. Imagen1 must
        // not be empty, because nextInt(0) throws.
        while (formaRepe.size() < target) {
            formaRandom = rand.nextInt(Imagen1.length());
            if (formaRepe.contains(formaRandom) == false) {
                formaRepe.add(formaRandom);
                numArray = formaRandom;
            }
        }


        // Once every index has been asked, the history is emptied so the next call starts a new
        // cycle. The index just picked can then come up again right away.
        if (formaRepe.size() == Imagen1.length()) {
            formaRepe.clear();
        }

        System.out.println("NUM1   " + Imagen1.length());
        System.out.println("NUM2   " + Imagen2.length());
        System.out.println("NUM3   " + Imagen3.length());
        System.out.println("NUM4   " + Imagen4.length());
        System.out.println("NUM5   " + Imagen5.length());
        System.out.println("NUM9   " + ImagenMal1.length());
        System.out.println("NUM0   " + ImagenMal2.length());

        Log.d("00000000000", "total: " + Imagen1.length());
        Log.d("11111111111", "total: " + numArray);

        rand = new Random();
        // Draws from 0..2 until all three values are present, giving a random permutation. Draws
        // 2, 2, 0, 1 yield [2, 0, 1], so the correct answer goes to slot 2.
        while (RespuestaOrden.size() < 3) {
            int numero = (rand.nextInt(3));
            if (RespuestaOrden.contains(numero) == false) {
                RespuestaOrden.add(numero);
            }
        }

        // Indices from 233 up are shown as text in the num/res views, and lower ones as images in
        // the pregunta/respuesta views. Each branch hides and disables the other mode's answers so
        // they cannot be clicked.
        if (numArray >= 233) {

            pregunta1.setVisibility(View.INVISIBLE);
            pregunta2.setVisibility(View.INVISIBLE);
            pregunta3.setVisibility(View.INVISIBLE);
            pregunta4.setVisibility(View.INVISIBLE);
            respuesta1.setVisibility(View.INVISIBLE);
            respuesta2.setVisibility(View.INVISIBLE);
            respuesta3.setVisibility(View.INVISIBLE);
            respuesta1.setEnabled(false);
            respuesta2.setEnabled(false);
            respuesta3.setEnabled(false);

            num1.setVisibility(View.VISIBLE);
            num1_fondo.setVisibility(View.VISIBLE);
            num2.setVisibility(View.VISIBLE);
            num2_fondo.setVisibility(View.VISIBLE);
            num3.setVisibility(View.VISIBLE);
            num4_fondo.setVisibility(View.VISIBLE);
            num4.setVisibility(View.VISIBLE);
            num3_fondo.setVisibility(View.VISIBLE);
            res1.setVisibility(View.VISIBLE);
            res1_fondo.setVisibility(View.VISIBLE);
            res2.setVisibility(View.VISIBLE);
            res2_fondo.setVisibility(View.VISIBLE);
            res3.setVisibility(View.VISIBLE);
            res3_fondo.setVisibility(View.VISIBLE);
            res1.setEnabled(true);
            res2.setEnabled(true);
            res3.setEnabled(true);

            num1.setText(Numero1[numArray]);
            num2.setText(Numero2[numArray]);
            num3.setText(Numero3[numArray]);
            num4.setText(Numero4[numArray]);

            // The correct text goes to the slot named by entry 0 and the two distractors to the
            // other two slots.
            respuestasArray2[RespuestaOrden.get(0)].setText(Numero5[numArray]);
            respuestasArray2[RespuestaOrden.get(1)].setText(NumeroMal1[numArray]);
            respuestasArray2[RespuestaOrden.get(2)].setText(NumeroMal2[numArray]);

        } else {
            num1.setVisibility(View.INVISIBLE);
            num1_fondo.setVisibility(View.INVISIBLE);
            num2.setVisibility(View.INVISIBLE);
            num2_fondo.setVisibility(View.INVISIBLE);
            num3.setVisibility(View.INVISIBLE);
            num3_fondo.setVisibility(View.INVISIBLE);
            num4.setVisibility(View.INVISIBLE);
            num4_fondo.setVisibility(View.INVISIBLE);
            res1.setVisibility(View.INVISIBLE);
            res1_fondo.setVisibility(View.INVISIBLE);
            res2.setVisibility(View.INVISIBLE);
            res2_fondo.setVisibility(View.INVISIBLE);
            res3.setVisibility(View.INVISIBLE);
            res3_fondo.setVisibility(View.INVISIBLE);
            res1.setEnabled(false);
            res2.setEnabled(false);
            res3.setEnabled(false);

            pregunta1.setVisibility(View.VISIBLE);
            pregunta2.setVisibility(View.VISIBLE);
            pregunta3.setVisibility(View.VISIBLE);
            pregunta4.setVisibility(View.VISIBLE);
            respuesta1.setVisibility(View.VISIBLE);
            respuesta2.setVisibility(View.VISIBLE);
            respuesta3.setVisibility(View.VISIBLE);
            respuesta1.setEnabled(true);
            respuesta2.setEnabled(true);
            respuesta3.setEnabled(true);

            pregunta1.setImageResource(Imagen1.getResourceId(numArray, 0));
            pregunta2.setImageResource(Imagen2.getResourceId(numArray, 0));
            pregunta3.setImageResource(Imagen3.getResourceId(numArray, 0));
            pregunta4.setImageResource(Imagen4.getResourceId(numArray, 0));

            // Same slot assignment as the text branch, applied to the image buttons, which
            // overwrites any wrong mark left from an earlier question.
            respuestasArray[RespuestaOrden.get(0)].setImageResource(Imagen5.getResourceId(numArray, 0));
            respuestasArray[RespuestaOrden.get(1)].setImageResource(ImagenMal1.getResourceId(numArray, 0));
            respuestasArray[RespuestaOrden.get(2)].setImageResource(ImagenMal2.getResourceId(numArray, 0));
        }
    }

    /**
     * Ends the current question after a correct click. It banks and stops the stopwatch, cancels
     * the inactivity timeout and hides both modes' views, leaving textFinal as the way to
     * continue.
     */
    public void finJuego() {
        // Accumulate the elapsed time
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        handlerActividad.removeCallbacks(rActividad);

         // Hides the resume prompt in case it is showing when the question ends.
         if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }

        textFinal.setVisibility(View.VISIBLE);
        pregunta1.setVisibility(View.INVISIBLE);
        pregunta2.setVisibility(View.INVISIBLE);
        pregunta3.setVisibility(View.INVISIBLE);
        pregunta4.setVisibility(View.INVISIBLE);
        respuesta1.setVisibility(View.INVISIBLE);
        respuesta2.setVisibility(View.INVISIBLE);
        respuesta3.setVisibility(View.INVISIBLE);
        textPregunta.setVisibility(View.INVISIBLE);
        textview1.setVisibility(View.INVISIBLE);

        num1.setVisibility(View.INVISIBLE);
        num1_fondo.setVisibility(View.INVISIBLE);

        num2.setVisibility(View.INVISIBLE);
        num2_fondo.setVisibility(View.INVISIBLE);

        num3.setVisibility(View.INVISIBLE);
        num3_fondo.setVisibility(View.INVISIBLE);

        num4.setVisibility(View.INVISIBLE);
        num4_fondo.setVisibility(View.INVISIBLE);

        res1.setVisibility(View.INVISIBLE);
        res1_fondo.setVisibility(View.INVISIBLE);

        res2.setVisibility(View.INVISIBLE);
        res2_fondo.setVisibility(View.INVISIBLE);

        res3.setVisibility(View.INVISIBLE);
        res3_fondo.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Scores a correct click only if both wrong answers have not already been tried. After two
     * misses the remaining answer is the only choice, so it counts neither as a hit nor as a
     * Round. With one earlier miss (cuentaMal 1), the click still scores.
     */
    private void bienHecho() {
        if (cuentaMal != 2) {
            bien++;
            tvBien.setText(" " + bien);

            InsertRoundIntoSQLite(true);
        }
    }


    /**
     * Each wrong click adds to mal, vibrates for 100 ms and stores a miss Round. The first miss of
     * the level also keeps the round counter and the current clock text in ronda1f and tiempo1f.
     */
    private void malHecho() {
        cuentaMal++;

        mal++;
        tvMal.setText(" " + mal);

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);
    }

    /**
     * Takes a View so it matches the click-handler signature, and leaves the level the same way as
     * Back.
     */
    public void panico(View V) {
        ReturnToDescription();
    }

    /**
     * Returns the scores to the caller instead of only finishing.
     */
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the level. The clock text is kept in tiempoTotal, the time is
     * banked, both runnables are removed so they cannot touch the views later, and the activity
     * finishes without setting a result itself.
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
     * Builds and stores one Round for the current click. The start date is the current local time
     * formatted as yyyyMMddHHmmss, TimeSeg is the seconds since the previous stored Round, and the
     * id returned by the repository is written back before the Round joins roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        // NEW ROUND REGISTER
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String startDate;
        startDate = simpleDateFormat.format(calendar.getTime()).toString();

        // Total play time in seconds, taken from the last stopwatch tick. For 1 min 5 s 300 ms
        // this gives (65*1000+300)/1000 = 65.3; with LastTime 58.0 the round gets TimeSeg 7.3, and
        // LastTime moves to 65.3.
        timeFroga = (mins * 60 + secs) * 1000 + milliseconds;

        timeFroga = timeFroga / 1000;

        Log.d("LastTime?: ", "" + LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);

        // The repository's return value is narrowed to int before being used as the id.
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);

    }

    /**
     * Two threads cooperate here. The inner one performs a single GET and flips responded if the
     * call returns without throwing. The outer one polls that flag, then posts the result.
     */
    public void IsNetworkAvailable(final Handler handler,
                                   final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)
        final String url = "http://www.google.es";

        new Thread() {
            // volatile so the write made by the request thread is visible to the polling loop.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if it is able to connect
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest;
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            requestForTest = new HttpGet(url);
                            client.execute(
                                    requestForTest);
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // With timeout 1000 the loop sleeps at most ten times, and a response ends it
                    // at the next 100 ms check. The request thread is not stopped on timeout, and
                    // a later success no longer changes the message sent.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException ignored) {
                } // do nothing
                finally {
                    // Also runs after an interrupt, so a message is still sent, based on whether a
                    // response had arrived by then.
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
     * Hands the level's correct and wrong counts, plus Game and Level as JSON, back to the calling
     * activity with RESULT_OK, then finishes.
     */
    public void ReturnToDescription() {
        // Accumulate the elapsed time
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);

        Gson gson = new Gson();
        returnIntent.putExtra("Game", gson.toJson(game));
        returnIntent.putExtra("Level", gson.toJson(level));

        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Stopwatch tick: the total is the banked time plus the running segment. For example, 125340
     * ms shows as 02:05, and milliseconds 340 is kept for InsertRoundIntoSQLite. It reposts itself
     * with no delay, so it runs repeatedly on the main thread until removeCallbacks stops it.
     */
    private Runnable updateTimerThread = new Runnable() {
        @SuppressLint("DefaultLocale")
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;

            milliseconds = (int) (updatedTime % 1000);

            // Only minutes and seconds are shown
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            customHandler.postDelayed(this, 0);
        }
    };


    @Override
    protected void onPause() {
        super.onPause();

        System.gc();
    }

    /**
     * Releases the typed arrays before the base call. Nothing may read Imagen1 to ImagenMal2 after
     * this point.
     */
    @Override
    protected void onDestroy() {
        Imagen1.recycle();
        Imagen2.recycle();
        Imagen3.recycle();
        Imagen4.recycle();
        Imagen5.recycle();
        ImagenMal1.recycle();
        ImagenMal2.recycle();
        super.onDestroy();
    }
}
