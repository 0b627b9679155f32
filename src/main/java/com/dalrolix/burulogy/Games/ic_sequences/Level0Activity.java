/*
 * Runs one exercise screen in which the player completes a sequence: four items are shown in a row
 * and one of three choices finishes it. Juego picks an unused question index, shuffles the slot
 * order in RespuestaOrden, and fills either image views or text cells from parallel resource
 * arrays, depending on whether the index is at least 77. Each answer tap goes through malHecho or
 * bienHecho, which update the counters and store a Round through the application's round
 * repository. A correct tap calls finJuego, which shows the continue view, and tapping that view
 * loads the next question. One Handler drives a clock that adds up play time across questions, a
 * second Handler pauses the game after tiempo milliseconds without a tap, and leaving the screen
 * returns the hit and miss counts as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_sequences;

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

public class Level0Activity extends Activity implements View.OnClickListener {

    Game game;
    Level level;
    /**
     * Only read in onCreate when no AppUser is stored, to derive a fallback user id.
     */
    Responsable responsable;
    /**
     * Owner of every stored Round; onCreate always leaves it non-null.
     */
    AppUser appUser;
    Aplicacion app;
    RelativeLayout primerLayout;
    TextView preguntaReanudar;
    TextView tvStream, tvBien, tvMal, tvPa;

    TextView tvP1, tvP2;
    LinearLayout lyMal;
    ProgressBar mProgressBar;

    TextView textview1;
    int Ejercicio;
    /**
     * Session totals returned to the caller by ReturnToDescription; unlike cuentaMal they are
     * never reset between questions.
     */
    int bien, mal;
    int Pregunta, Respuesta, bari, Orden, Validos;
    TextView textPregunta;
    /**
     * Last clock split written by updateTimerThread, together with secs and mins below;
     * InsertRoundIntoSQLite reads these fields rather than the clock itself, so they lag by at
     * most one timer pass.
     */
    int milliseconds;
    int secs, mins;
    String tiempoTotal, tiempo1f;
    /**
     * Value of rondas and clock text captured at the first miss of the session, when mal becomes
     * 1.
     */
    int ronda1f;
    TextView num1, num2, num3, num4;
    TextView res1, res2, res3;
    ImageView num1_fondo, num2_fondo, num3_fondo, num4_fondo;
    ImageView res1_fondo, res2_fondo, res3_fondo;
    /**
     * Inactivity timeout in milliseconds (90 s) before rActividad hides the game behind the resume
     * prompt.
     */
    int tiempo = 90000;
    /**
     * Wrong taps in the current question, reset by Juego; it can reach at most 2 because each
     * wrong choice is disabled after its tap.
     */
    int cuentaMal = 0;
    private Button btPanico;
    private int currentApiVersion;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_sequences);

        // The stored AppUser JSON is used if present. Gson yields null for the missing (empty)
        // entry, and that null sends control into the fallback: a new AppUser whose id is the
        // negated Responsable id (Responsable 12 gives -12), or 0 when neither entry exists.
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences sP = this.getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String valor = sP.getString("AppUser", "");
        appUser = gson.fromJson(valor, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            valor = sP.getString("Responsable", "");
            responsable = gson.fromJson(valor, Responsable.class);
            if (this.responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }
        // Game and Level arrive as JSON extras; without them the fields stay null, and level is
        // dereferenced by InsertRoundIntoSQLite on the first answer tap.
        String Jgame = null, Jlevel = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Jgame = extras.getString("Game");
            Jlevel = extras.getString("Level");
        }
        if (Jgame != null) {
            game = gson.fromJson(Jgame, Game.class);
        }
        if (Jlevel != null) {
            level = gson.fromJson(Jlevel, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        // The LAYOUT_* flags let content extend under the system bars and keep its size stable as
        // they show and hide; the remaining flags hide both bars in sticky immersive mode.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Hides the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Reapplies the flags only when the status bar has come back (FULLSCREEN bit
                // cleared), not on every visibility change.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        primerLayout = findViewById(R.id.primerLayout);
        preguntaReanudar = findViewById(R.id.preguntaReanudar);

        tvStream = findViewById(R.id.tvStream);
        btPanico = findViewById(R.id.btPanico);
        lyMal = findViewById(R.id.lyMal);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        textFinal = findViewById(R.id.bukatuta);
        textPregunta = findViewById(R.id.textPregunta);
        textview1 = findViewById(R.id.textview1);

        // Counters start at zero on each launch; no score is restored from an earlier instance.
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

        // Slot-indexed views: Juego writes each answer into
        // respuestasArray[RespuestaOrden.get(k)], and the click handlers treat respuesta1 as slot
        // 0, respuesta2 as 1 and respuesta3 as 2, so this order must match them.
        respuestasArray[0] = (ImageButton) findViewById(R.id.respuesta1);
        respuestasArray[1] = (ImageButton) findViewById(R.id.respuesta2);
        respuestasArray[2] = (ImageButton) findViewById(R.id.respuesta3);

        // Resource arrays for the four sequence items (1 to 4), the correct answer (5) and two
        // wrong answers. All are read with the same question index, so each must be at least as
        // long as Imagen1, whose length bounds the random pick. They are held until recycleImages
        // runs in onDestroy.
        Imagen1 = this.getResources().obtainTypedArray(R.array.ic_sequences_img1_muy_facil);
        Imagen2 = this.getResources().obtainTypedArray(R.array.ic_sequences_img2_muy_facil);
        Imagen3 = this.getResources().obtainTypedArray(R.array.ic_sequences_img3_muy_facil);
        Imagen4 = this.getResources().obtainTypedArray(R.array.ic_sequences_img4_muy_facil);
        Imagen5 = this.getResources().obtainTypedArray(R.array.ic_sequences_img5_muy_facil);

        ImagenMal1 = this.getResources().obtainTypedArray(R.array.ic_sequences_imgMal101_muy_facil);
        ImagenMal2 = this.getResources().obtainTypedArray(R.array.ic_sequences_imgMal102_muy_facil);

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

        // Text counterparts of respuestasArray, in the same slot order.
        respuestasArray2[0] = (TextView) findViewById(R.id.res1);
        respuestasArray2[1] = (TextView) findViewById(R.id.res2);
        respuestasArray2[2] = (TextView) findViewById(R.id.res3);

        // The same array resources read as strings, used when the question index selects text
        // cells instead of images.
        Numero1 = getResources().getStringArray(R.array.ic_sequences_img1_muy_facil);
        Numero2 = getResources().getStringArray(R.array.ic_sequences_img2_muy_facil);
        Numero3 = getResources().getStringArray(R.array.ic_sequences_img3_muy_facil);
        Numero4 = getResources().getStringArray(R.array.ic_sequences_img4_muy_facil);
        Numero5 = getResources().getStringArray(R.array.ic_sequences_img5_muy_facil);

        NumeroMal1 = getResources().getStringArray(R.array.ic_sequences_imgMal101_muy_facil);
        NumeroMal2 = getResources().getStringArray(R.array.ic_sequences_imgMal102_muy_facil);

        ///////// pantalla
        int WidthTotal = getResources().getDisplayMetrics().widthPixels;
        int HeightTotal = getResources().getDisplayMetrics().heightPixels;
        int area = HeightTotal / 8;

        int altoAncho = WidthTotal / 7;
        int altoRespuestas = WidthTotal / 6;
        pregunta1.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        pregunta2.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        pregunta3.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        pregunta4.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        textview.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));

        respuesta1.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));
        respuesta2.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));
        respuesta3.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));

        num1.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        num2.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        num3.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        num4.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));

        num1_fondo.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        num2_fondo.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        num3_fondo.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        num4_fondo.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));
        textview.setLayoutParams(new RelativeLayout.LayoutParams(altoAncho, altoAncho));

        res1.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));
        res1_fondo.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));
        res2.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));
        res2_fondo.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));
        res3.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));
        res3_fondo.setLayoutParams(new RelativeLayout.LayoutParams(altoRespuestas, altoRespuestas));

        // With altoAncho 150 and integer division (150 / 4 = 37), the items land at x 75, 262, 450
        // and 638, the fifth cell at 825, and the answers at 225, 413 and 600.
        pregunta1.setX(altoAncho / 2);
        pregunta2.setX(altoAncho + altoAncho / 2 + altoAncho / 4);
        pregunta3.setX(altoAncho * 3);
        pregunta4.setX(altoAncho / 2 - altoAncho / 4 + altoAncho * 4);
        textview.setX(altoAncho / 2 + altoAncho * 5);

        respuesta1.setX(altoAncho + altoAncho / 2);
        respuesta2.setX(altoAncho * 3 - altoAncho / 4);
        respuesta3.setX(altoAncho * 4 + altoAncho / 4 - altoAncho / 4);

        pregunta1.setY(area * 2);
        pregunta2.setY(area * 2);
        pregunta3.setY(area * 2);
        pregunta4.setY(area * 2);
        textview.setY(area * 2);
        textPregunta.setY((area / 2) + (area * 3));
        respuesta1.setY((area / 2) + area * 4);

        respuesta2.setY((area / 2) + area * 4);
        respuesta3.setY((area / 2) + area * 4);
        pregunta1.setY(area * 2);
        pregunta2.setY(area * 2);
        pregunta3.setY(area * 2);
        pregunta4.setY(area * 2);
        textview.setY(area * 2);
        textPregunta.setY((area / 2) + (area * 3));
        respuesta1.setY((area / 2) + area * 4);
        respuesta2.setY((area / 2) + area * 4);
        respuesta3.setY((area / 2) + area * 4);

        // Text cells and their background images take the coordinates of the matching image views,
        // so both question styles occupy the same spots on screen.
        num1.setX(altoAncho / 2);
        num1_fondo.setX(altoAncho / 2);

        num2.setX(altoAncho + altoAncho / 2 + altoAncho / 4);
        num2_fondo.setX(altoAncho + altoAncho / 2 + altoAncho / 4);

        num3.setX(altoAncho * 3);
        num3_fondo.setX(altoAncho * 3);

        num4.setX(altoAncho / 2 - altoAncho / 4 + altoAncho * 4);
        num4_fondo.setX(altoAncho / 2 - altoAncho / 4 + altoAncho * 4);

        textview.setX(altoAncho / 2 + altoAncho * 5);

        res1.setX(altoAncho + altoAncho / 2);
        res1_fondo.setX(altoAncho + altoAncho / 2);

        res2.setX(altoAncho * 3 - altoAncho / 4);
        res2_fondo.setX(altoAncho * 3 - altoAncho / 4);

        res3.setX(altoAncho * 4 + altoAncho / 4 - altoAncho / 4);
        res3_fondo.setX(altoAncho * 4 + altoAncho / 4 - altoAncho / 4);

        num1.setY(area * 2);
        num1_fondo.setY(area * 2);

        num2.setY(area * 2);
        num2_fondo.setY(area * 2);

        num3.setY(area * 2);
        num3_fondo.setY(area * 2);

        num4.setY(area * 2);
        num4_fondo.setY(area * 2);

        textview.setY(area * 2);

        textPregunta.setY((area / 2) + (area * 3));

        res1.setY((area / 2) + area * 4);
        res1_fondo.setY((area / 2) + area * 4);

        res2.setY((area / 2) + area * 4);
        res2_fondo.setY((area / 2) + area * 4);

        res3.setY((area / 2) + area * 4);
        res3_fondo.setY((area / 2) + area * 4);

        tvMal.setText(" " + mal);

        // Starts the first question, the clock and the inactivity timer; it must follow the view
        // lookups and array loads above.
        Juego();



        // Any tap on the game area counts as activity and restarts the inactivity countdown.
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

                // If the pause came while the continue view was showing, finJuego had already
                // stopped the clock, so only that view comes back. Otherwise the clock restarts
                // from a fresh startTime, while timeSwapBuff keeps the time banked before the
                // pause.
                if (finPregunta) {
                    textFinal.setVisibility(View.VISIBLE);
                } else {
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                }

                actividad();
            }
        });

        respuesta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                // RespuestaOrden.get(0) is the slot that holds the correct answer, and this button
                // is slot 0. A correct tap ends the question. A wrong tap swaps in the
                // sec_fondomal image and disables the button, so the same choice cannot be counted
                // twice.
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
            @Override
            public void onClick(View view) {
                actividad();
                // Same check for slot 1.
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
            @Override
            public void onClick(View view) {
                actividad();
                // Same check for slot 2.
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

        res1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                // Text-mode twin of respuesta1: the wrong mark goes on the background image
                // res1_fondo because the cell itself is a TextView.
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
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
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

        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                // Branches on the index of the question just finished, so the reset matches the
                // views that were in use. The text path also restores the res*_fondo backgrounds
                // marked by wrong taps, which Juego never rewrites. Juego then picks the next
                // index and sets visibility for whichever style it needs.
                if (numArray >= 77) {
                    nuevaPregunta2();
                } else {
                    nuevaPregunta();
                }
            }
        });

    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus can drop the immersive flags, so they are set again.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Restarts the inactivity countdown. Removing the pending callback first keeps at most one
     * rActividad queued, so the pause fires tiempo ms after the latest call. Each answer tap, each
     * tap on the game area and each new question calls it.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    // Pauses the game after a period without interaction
    private Runnable rActividad = new Runnable() {

        // On timeout the game is hidden behind the resume prompt, elapsed time of a running clock
        // is banked and the clock stops until the prompt is tapped.
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            // Remembers whether the question was already answered, so the resume tap knows not to
            // restart the clock.
            finPregunta = textFinal.getVisibility() == View.VISIBLE;
            if (finPregunta) {
                textFinal.setVisibility(View.INVISIBLE);
            } else {
                timeSwapBuff += timeInMilliseconds;
            }
            primerLayout.setVisibility(View.INVISIBLE);
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    private Handler customHandler = new Handler();
    boolean finPregunta = false;
    long lasIdRound;
    /**
     * Clock state: startTime marks the start of the current running stretch, timeSwapBuff holds
     * milliseconds banked from earlier stretches, and updatedTime is their sum as last shown. Each
     * stop point (finJuego, the pause, onStop, ReturnToDescription) adds timeInMilliseconds to
     * timeSwapBuff.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Clock readings in seconds at the previous and the current stored round; their difference
     * becomes each Round's TimeSeg.
     */
    float LastTime = 0, timeFroga = 0;

    /**
     * Reposts itself with no delay, so it runs on every pass of the main loop while active. For
     * example, updatedTime 125430 shows "02:05" and leaves milliseconds at 430. Past 99
     * minutes the minutes field grows beyond two digits.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Elapsed time of the running stretch only; adding the banked buffer makes the display
            // cumulative across questions and pauses.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Restores the image-style views hidden by finJuego, clears the slot order and loads the next
     * question. Answer images marked by wrong taps need no reset here, because Juego sets a new
     * image on all three buttons.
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


        // Without this clear, the loop in Juego would find three entries and keep the previous
        // order.
        RespuestaOrden.clear();
        Juego();
    }

    /**
     * Text-style counterpart of nuevaPregunta; it also puts the plain sec_fondo background back on
     * the three answer cells.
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

    //RANDOM
    int rondas = 0;
    Handler handler = new Handler();
    /**
     * Index of the current question into every resource array; at 77 or above the question uses
     * text cells.
     */
    int numArray;
    TypedArray Imagen1;
    TypedArray Imagen2;
    TypedArray Imagen3;
    TypedArray Imagen4;
    TypedArray Imagen5;
    TypedArray ImagenMal1;
    TypedArray ImagenMal2;

    String[] Numero1;
    String[] Numero2;
    String[] Numero3;
    String[] Numero4;
    String[] Numero5;

    String[] NumeroMal1;
    String[] NumeroMal2;

    ImageView pregunta1, pregunta2, pregunta3, pregunta4;

    ImageButton respuesta1, respuesta2, respuesta3;
    ImageButton[] respuestasArray = new ImageButton[3];
    TextView[] respuestasArray2 = new TextView[3];
    TextView textview;
    TextView textFinal;
    /**
     * A permutation of 0, 1 and 2: entry 0 is the slot of the correct answer, and entries 1 and 2
     * are the slots of the first and second wrong answers. For example, [2, 0, 1] puts the answer
     * in the third slot.
     */
    ArrayList<Integer> RespuestaOrden = new ArrayList<Integer>();
    /**
     * Indices already used in the current cycle; cleared once every index has been shown, so no
     * question repeats until all have appeared.
     */
    List<Integer> formaRepe = new ArrayList<Integer>();

    int formaRandom;

    //TIME
    int count = 1, count2;
    int minute = 0;
    int countdown = 30;
    int malPausa;
    //SQL
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());


    /**
     * Closes a question after a correct tap. It banks the clock and stops it, and it stops the
     * inactivity timer so no pause prompt appears on the continue screen. It then hides both
     * question styles so only textFinal remains.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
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

    /**
     * Loads a question: restarts the inactivity timer, resets the per-question miss count and
     * starts a new clock stretch. It then picks the index, shuffles the slots and fills the view
     * style the index needs. Callers must clear RespuestaOrden beforehand.
     */
    public void Juego() {
        actividad();
        cuentaMal = 0;
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        textFinal.setVisibility(View.INVISIBLE);
        Random rand = new Random(); //instance of random class
        // upperbound is one above the current size, so the loop adds exactly one index not yet in
        // formaRepe, retrying on repeats. With three questions, calls might pick 2, then 0, then
        // the only remaining 1; the list then holds all three and is cleared for a new cycle.
        // Imagen1 must be non-empty, since nextInt(0) throws.
        int upperbound = (formaRepe.size() + 1);
        while (formaRepe.size() < upperbound) {
            formaRandom = rand.nextInt(Imagen1.length());
            if (!formaRepe.contains(formaRandom)) {
                formaRepe.add(formaRandom);
                numArray = formaRandom;
            }
        }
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

        Random random = new Random();
        while (RespuestaOrden.size() < 3) {
            //Se usa Random para obtener un número entre 0 y 2, ambos inclusives
            int ran = random.nextInt(3);
            //Aquí se usa RespuestaOrden.contains(ran) para verificar si el número ya está en RespuestaOrden.
            // Este método contains() proviene de un objeto ArrayList.
            if (RespuestaOrden.contains(ran)) {
                //Si el número ya existe, entonces se regresa al inicio del bucle.
                continue;
            }
            //Si no existe ese número en RespuestaOrden, entonces se agrega a la lista.
            RespuestaOrden.add(ran);
        }

        // Text branch: hides and disables the image controls and shows the text cells. Slot
        // RespuestaOrden.get(0) gets the Numero5 entry, which the click handlers accept as
        // correct.
        if (numArray >= 77) {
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

            // Same slot mapping as the text branch: Imagen5 goes into the correct slot and the two
            // wrong images into the other two.
            respuestasArray[RespuestaOrden.get(0)].setImageResource(Imagen5.getResourceId(numArray, 0));
            respuestasArray[RespuestaOrden.get(1)].setImageResource(ImagenMal1.getResourceId(numArray, 0));
            respuestasArray[RespuestaOrden.get(2)].setImageResource(ImagenMal2.getResourceId(numArray, 0));
        }
    }

    /**
     * Records one miss: the per-question and session counters rise, the device vibrates for 100
     * ms, and a round with hit 0 is stored.
     */
    private void malHecho() {

        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        if(mal==1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Counts and stores a hit unless both wrong choices were already tapped (cuentaMal 2), so an
     * answer found by elimination is neither scored nor recorded. For example, wrong, wrong,
     * correct scores nothing, while wrong, correct adds one to bien; finJuego runs in either case.
     */
    private void bienHecho() {
        if (cuentaMal != 2) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Leaves through the same path as the back button; the View argument is not used.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends the exercise. The clock text is kept in tiempoTotal and elapsed
        // time is banked. Both handlers are stopped so no callback runs on the stopped activity,
        // and finish() closes it rather than allowing a later resume.
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    Handler handlerActividad = new Handler();

    // stores the round with its start date and the time spent since the previous round

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();

        Calendar c = Calendar.getInstance();
        // The start date is stamped as yyyyMMddHHmmss in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String date = df.format(c.getTime()).toString();

        int segundos = (mins) * 60 + (secs);
        timeFroga = segundos * 1000 + milliseconds;
        timeFroga = timeFroga / 1000;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(date);

        round.SetTimeSeg(timeFroga - LastTime);
        // Moving LastTime forward makes the next round measure only its own interval.
        LastTime = timeFroga;

        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }

        round.SetisClue(0);

        // The id returned by the repository is narrowed to int before it is set on the round,
        // which is also kept in roundList.
        long id = app.roundRepository.InsertRound(round);

        round.SetidRound((int) id);
        roundList.add(round);
    }

    List<Round> roundList = new ArrayList<Round>();

    /**
     * Checks if an internet connection exists.
     * params: h is a Handler that notifies the UI thread about the results in form of Message objects
     */
    public void IsNetworkAvailable(final Handler h, final int timeout) {
        //starts a new Thread to prevent the process to lock the UI thread (no input would be possible until the request)
        Thread t = new Thread() {

            // volatile because the request thread writes it and the polling thread reads it;
            // without volatile the poller might never see the update.
            private volatile boolean responded = false;

            @Override
            public void run() {
                //thread starts a new Thread to send a request
                Thread t2 = new Thread() {
                    public void run() {
                        //sends a HTTP request
                        HttpGet get = new HttpGet("http://www.google.es");
                        //using apache HTTP client to get a response
                        DefaultHttpClient client = new DefaultHttpClient();

                        try {
                            // Any response counts, whatever its status code; any exception leaves
                            // responded false.
                            client.execute(get);
                            //sets the variable to true if a response has been received
                            responded = true;

                        } catch (Exception e) {

                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };

                //executes the request
                t2.start();

                //variable used to count the time
                int count = 0;

                //continues until a response has been received or the timeout has been reached
                try {
                    // Checks the flag every 100 ms until it is set or count reaches timeout, so
                    // the wait is rounded up to a multiple of 100 ms. A timeout of 250 checks at
                    // 0, 100 and 200 ms and gives up at 300.
                    while (!responded && (count < timeout)) {
                        sleep(100);
                        //increases with every iteration
                        count += 100;
                    }
                }
                //an interruption ends the wait early
                catch (InterruptedException e) {
                }
                //sends an empty message to the global handler: 1 if the request was responded, 0 otherwise
                finally {
                    // The message goes to h's own looper, so the caller handles it on that thread.
                    // If the timeout wins, the request thread keeps running and its late result is
                    // not reported.
                    if (!responded) {
                        h.sendEmptyMessage(0);
                    } else {
                        h.sendEmptyMessage(1);
                    }
                }
            }
        };

        //executes the code (request) written above
        t.start();

    }

    /**
     * Returns to the caller with the session's hit and miss counts, plus Game and Level
     * re-serialised as JSON, set as the activity result before finishing.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent i = new Intent();
        i.putExtra("buenas", bien);
        i.putExtra("malas", mal);
        Gson gson = new Gson();
        i.putExtra("Game", gson.toJson(game));
        gson = new Gson();
        i.putExtra("Level", gson.toJson(level));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Recycles before super.onDestroy; the TypedArrays must not be read after this point.
        recycleImages();
        super.onDestroy();
    }

    /** Releases the seven image arrays; Level1Activity also calls it before loading its own. */
    void recycleImages() {
        Imagen1.recycle();
        Imagen2.recycle();
        Imagen3.recycle();
        Imagen4.recycle();
        Imagen5.recycle();
        ImagenMal1.recycle();
        ImagenMal2.recycle();
    }
}
