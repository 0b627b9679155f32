/*
 * Runs a timed running-total arithmetic drill. A starting number from 50 to 299 is shown, then
 * each question adds or subtracts a random operand and shows the result on one of three buttons,
 * with nearby wrong values on the other two. Taps go through the three answer listeners into
 * bienHecho and malHecho, which store Round records through the application's round repository,
 * each with the seconds since the previous stored round. The respuesta fields carry the running
 * total from one question to the next, so sumar, restar, restar1 and restar2 read them before
 * overwriting them. Two main-thread handlers share the clock state: one ticks the elapsed-time
 * display, the other pauses play after 90 seconds without activity and banks the elapsed time
 * until the player resumes.
 */
package com.dalrolix.burulogy.Games.ic_count;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Level6Activity extends Activity {

    /**
     * Drives the elapsed-time display; updateTimerThread reposts itself here, and the pause,
     * onStop and ReturnToDescription remove that callback to stop the clock.
     */
    private Handler customHandler = new Handler();
    /**
     * Uptime in milliseconds at the latest start or resume; the current run segment is measured
     * from it.
     */
    private long startTime = 0L;
    private Button btPanico;
    TextView numero;
    TextView signo;
    TextView res1;
    TextView res2;
    TextView res3;
    TextView pregunta;
    TextView preguntaReanudar;
    TextView botonEmpezar;
    TextView tvStream;
    TextView tvBien;
    TextView tvMal;
    LinearLayout primerLayout;
    int bien;
    int mal;
    int numInicial;
    int random;
    /**
     * Index of the button holding the correct answer, 0 to 2, which the three answer listeners
     * compare against.
     */
    int random0;
    int random1;
    int random2;
    /**
     * Set to 1 by restar when the subtraction would give less than 1, which sends the question to
     * sumar instead; preguntaNueva clears it for each question.
     */
    int comprobador;
    int remenos1;
    int remenos2;
    int secs;
    int mins;
    int milliseconds;
    int operacion;
    /**
     * The three respuesta fields hold the running total between questions and are all equal once a
     * question is set up; during setup only the correct slot is recomputed from them.
     */
    int respuesta1;
    int respuesta2;
    int respuesta3;
    /**
     * Wrong taps on the current question; preguntaNueva resets it to 0, and bienHecho scores
     * nothing once it reaches 2.
     */
    int contadorMal;
    String tiempoTotal;
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds banked from earlier run segments; each pause adds the segment that just ended,
     * so on resume the clock continues from there.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    //JUEGO EN CUESTION ************************************************************************************************************************
    List<Round> roundList = new ArrayList<>();
    AppUser appUser;
    Aplicacion app;



    String[] articulos;
    Responsable responsable;
    Game game;
    Level level;
    /**
     * Elapsed seconds at the previous stored round, so each Round gets only the time since the one
     * before it.
     */
    float LastTime = 0;
    float timeFroga = 0;
    /**
     * Inactivity delay in milliseconds (90 s) before rActividad pauses the game.
     */
    int tiempo = 90000;
    long lasIdRound;
    private int currentApiVersion;

    //HANDLER ****************************************
    Handler handlerActividad = new Handler();
    /**
     * Exclusive upper bound for the start number and the addition operands; draws under 50 are
     * rejected, so both fall in 50 to 299.
     */
    int rangoNumeros = 300;
    /**
     * Same kind of bound for subtraction operands, which fall in 50 to 249.
     */
    int rangoNumerosResta = 250;

    /**
     * Inactivity pause: shows the resume prompt, hides the play area and banks the current segment
     * before stopping the tick, so the display freezes on the time reached.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);

            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);


        }
    };


    /**
     * Clock tick that reposts itself with zero delay, so it runs on every pass of the main looper
     * until a callback removal stops it; InsertRoundIntoSQLite reads the mins, secs and
     * milliseconds it leaves behind.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {


            // Total time is the banked runs plus the current one, e.g. 125430 ms shows as 02:05
            // with 430 left in milliseconds.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_count);
        app = ((Aplicacion) getApplication());

        Gson gson = new Gson();
        // The user is stored as JSON under AppUser; when it is missing or empty, a user is built
        // from the stored Responsable with the negated id (responsable 7 gives user id -7), or
        // with id 0 when there is none.
        SharedPreferences settings = getSharedPreferences(this.app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        this.appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            this.responsable = gson.fromJson(settings.getString("Responsable", ""), Responsable.class);
            if (this.responsable != null) {
                appUser.SetidAppUser(this.responsable.GetidResponsable() * (-1));
            } else {
                appUser.SetidAppUser(0);
            }
        }

        String IntentGame = null;
        String IntentLevel = null;
        // Game and Level arrive as JSON strings in the extras; every stored round reads the
        // level's id, and ReturnToDescription serializes both back into the result.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            IntentGame = extras.getString("Game");
            IntentLevel = extras.getString("Level");
        }
        if (IntentGame != null) {
            this.game = new Gson().fromJson(IntentGame, Game.class);
        }
        if (IntentLevel != null) {
            this.level = new Gson().fromJson(IntentLevel, Level.class);
        }
        currentApiVersion = Build.VERSION.SDK_INT;
        // Sets immersive sticky full screen; the listener below and onWindowFocusChanged apply the
        // same flag set again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final View decorView = getWindow().getDecorView();
        // Showing the status bar clears FULLSCREEN, and the listener then restores the full flag
        // set.
        decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Note that system bars will only be "visible" if none of the
                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        pregunta = (TextView) findViewById(R.id.pregunta);
        signo = (TextView) findViewById(R.id.signo);
        numero = (TextView) findViewById(R.id.numero);
        botonEmpezar = (TextView) findViewById(R.id.botonEmpezar);
        res1 = (TextView) findViewById(R.id.res1);
        res2 = (TextView) findViewById(R.id.res2);
        res3 = (TextView) findViewById(R.id.res3);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        //JUEGO EN CUESTION COMIENZO
        bien = 0;
        mal = 0;
        tvBien.setText(bien + "");
        tvMal.setText(mal + "");
        // Only shows the starting number and seeds the running total; questions begin when
        // botonEmpezar calls preguntaNueva.
        primeraPregunta();
        // Resume after an inactivity pause: a new startTime begins a fresh segment on top of the
        // banked time, and actividad arms the pause again.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
        // Starts the clock, swaps the prompt for the answer buttons and the sign, and asks the
        // first question.
        botonEmpezar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                pregunta.setVisibility(View.INVISIBLE);
                botonEmpezar.setVisibility(View.INVISIBLE);
                res1.setVisibility(View.VISIBLE);
                res2.setVisibility(View.VISIBLE);
                res3.setVisibility(View.VISIBLE);
                signo.setVisibility(View.VISIBLE);

                preguntaNueva();

            }
        });


        // Every tap first restarts the inactivity pause. A correct tap scores, clears the
        // wrong-answer marks and moves to the next question; a wrong one turns the button red and
        // disables it so the same button can't be counted twice, then records a miss.
        res1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                actividad();
                if (random0 == 0) {

                    bienHecho();
                    limpiar();
                    preguntaNueva();
                } else {
                    res1.setTextColor(Color.parseColor("#F44336"));
                    res1.setEnabled(false);
                    malHecho();
                    // Counted after malHecho; two wrong taps leave only the correct button
                    // enabled.
                    contadorMal++;

                }
            }
        });
/**
 * Listener para cuando se pulsa el botón de la respuesta 2 del juego.
 */
        res2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                actividad();
                if (random0 == 1) {

                    bienHecho();
                    limpiar();
                    preguntaNueva();
                } else {
                    res2.setTextColor(Color.parseColor("#F44336"));
                    res2.setEnabled(false);
                    malHecho();
                    contadorMal++;

                }
            }
        });
/**
 * Listener para cuando se pulsa el botón de la respuesta 3 del juego.
 */
        res3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                actividad();
                if (random0 == 2) {

                    bienHecho();
                    limpiar();
                    preguntaNueva();
                } else {
                    res3.setTextColor(Color.parseColor("#F44336"));
                    res3.setEnabled(false);
                    malHecho();
                    contadorMal++;
                }
            }
        });
        // Any tap on the play area counts as activity and puts off the pause.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();

            }
        });
    }

    /**
     * On API 19 and up, the immersive flags are set again each time the window regains focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT){
            if(hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }}

    /**
     * Reinicia el temporizador de inactividad que pausa el juego.
     */
    public void actividad() {
        // Removing first leaves a single pending pause, so the 90 s count always restarts from the
        // latest activity.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Método con el que se configura la primera pregunta antes de empezar el juego.
     */
    public void primeraPregunta() {


        // Redrawing until the value is at least 50 gives a start in 50 to 299, and all three
        // respuesta fields take it as the running total.
        Random repetirAleatorio = new Random();
        numInicial = repetirAleatorio.nextInt(rangoNumeros);
        while (numInicial < 50) {
            numInicial = repetirAleatorio.nextInt(rangoNumeros);
        }
        respuesta1 = numInicial;
        respuesta2 = numInicial;
        respuesta3 = numInicial;
        numero.setText("" + numInicial);

        System.out.println("HOLA numInicial " + numInicial);


    }

    /**
     * Método con el que se configura el resto de preguntas del juego.
     */
    public void preguntaNueva() {


        // A new question counts as activity and clears the wrong-tap count that bienHecho checks.
        actividad();

        contadorMal = 0;
        Random op = new Random();
        // 0 picks addition and 1 subtraction with equal odds, though restar can still fall back to
        // addition.
        int operacion = op.nextInt(2);  // número random de si es suma o resta.
        // Cleared here because restar only ever sets it to 1.
        comprobador = 0;
        System.out.println("HOLA OP REAL " + operacion);

////////// OPERACIÓN DE SUMA /////////////////
        if (operacion == 0) {

            sumar();

        }


////////// OPERACIÓN DE RESTA ///////////
        else if (operacion == 1) {

            restar();
        }

    }


///////////////////////////////////// SUMA /////////////////////////////////////////
    public void sumar() {


        Random repetirAleatorio = new Random();
        // Operand in 50 to 299, since smaller draws are redrawn.
        random = repetirAleatorio.nextInt(rangoNumeros);  // número random a sumar al numero inicial.
        while (random < 50) {
            random = repetirAleatorio.nextInt(rangoNumeros);
        }

            System.out.println("HOLA num pregunta " + random);


        signo.setText("+");
        numero.setText("" + random);

        Random respAlea1 = new Random();
        // Slot 0, 1 or 2 that will hold the correct sum.
        random0 = repetirAleatorio.nextInt(3);   // número random de cual es la respuesta buena.

        System.out.println("HOLA respuesta buena " + random0);

        Random numFalso1 = new Random();
        // Offset of 1 to 4 for the first wrong answer; for example, with total 120, operand 75 and
        // offset 3 applied downward, the wrong answer is 192 against the correct 195.
        random1 = numFalso1.nextInt(5);   // número random necesario para sumarlo o restarlo y averiguar el de una respuesta falsa.
        while (random1 == 0) {
            random1 = numFalso1.nextInt(5);
        }
        System.out.println("HOLA random1 " + random1);

        // 0 adds the offset and 1 subtracts it.
        int numFalso1opCompro = numFalso1.nextInt(2);   // número random de si se suma o se resta random1.

        int re1;
        if (numFalso1opCompro == 0) {
            re1 = respuesta1 + random;
            re1 = re1 + random1;
        } else {
            re1 = respuesta1 + random;
            re1 = re1 - random1;
        }
        // Keeps the first wrong answer at 1 or more by redrawing the offset and the direction
        // together.
        while (re1 < 1) {

            random1 = numFalso1.nextInt(5);
            numFalso1opCompro = numFalso1.nextInt(2);
            if (numFalso1opCompro == 0) {
                re1 = respuesta1 + random;
                re1 = re1 + random1;
            } else {
                re1 = respuesta1 + random;
                re1 = re1 - random1;
            }


        }

        System.out.println("HOLA re1 " + re1);


        Random numFalso2 = new Random();
        random2 = numFalso2.nextInt(5);
        while (random2 == 0) {
            random2 = numFalso2.nextInt(5);
        }
        System.out.println("HOLA random2 " + random2);

        int numFalso2opCompro = numFalso1.nextInt(2);

        // The second wrong answer may not repeat both the offset and the direction of the first;
        // when both match, only random2 is redrawn until it differs.
        if (random1 == random2 && numFalso1opCompro == numFalso2opCompro) {
            while (random1 == random2 && numFalso1opCompro == numFalso2opCompro) {
                random2 = numFalso2.nextInt(5);
                while (random2 == 0) {
                    random2 = numFalso2.nextInt(5);
                }
            }
        }


        // Continuing the example, an offset of 2 upward gives 197, so the three candidates are
        // 192, 195 and 197.
        int re2;
        if (numFalso2opCompro == 0) {
            re2 = respuesta1 + random;
            re2 = re2 + random2;
        } else {
            re2 = respuesta1 + random;
            re2 = re2 - random2;
        }


        // Redrawn until it is at least 1, still keeping the rule that it differs from the first in
        // offset or direction.
        while (re2 < 1) {

            random2 = numFalso2.nextInt(5);
            while (random2 == 0) {
                random2 = numFalso2.nextInt(5);
            }
            numFalso2opCompro = numFalso1.nextInt(2);
            if (random1 == random2 && numFalso1opCompro == numFalso2opCompro) {
                while (random1 == random2 && numFalso1opCompro == numFalso2opCompro) {
                    random2 = numFalso2.nextInt(5);
                    while (random2 == 0) {
                        random2 = numFalso2.nextInt(5);
                    }
                }
            }

            if (numFalso2opCompro == 0) {
                re2 = respuesta1 + random;
                re2 = re2 + random2;
            } else {
                re2 = respuesta1 + random;
                re2 = re2 - random2;
            }
        }
        System.out.println("HOLA re2 " + re2);







        System.out.println("num suma NUMERO " + respuesta1);
        System.out.println("num suma pregunta " + random);
        System.out.println("num suma 1falso " + random1);
        System.out.println("num suma 2falso " + random2);

        // The correct sum goes into the chosen slot and the wrong answers fill the other two in
        // order; afterwards all three fields are set to the sum so the next question starts from
        // it. Because the fields were equal beforehand, adding to respuesta2 or respuesta3 gives
        // the same sum, so with random0 1 the buttons read 192, 195, 197.
        if (random0 == 0) {        // si la respuesta correcta es la primera.

            respuesta1 = respuesta1 + random;
            res1.setText("" + respuesta1);
            respuesta2 = re1;
            res2.setText("" + respuesta2);
            respuesta3 = re2;
            res3.setText("" + respuesta3);
            respuesta1 = respuesta1;
            respuesta2 = respuesta1;
            respuesta3 = respuesta1;

        } else if (random0 == 1) {        // si la respuesta correcta es la segunda.

            respuesta1 = re1;
            res1.setText("" + respuesta1);
            respuesta2 = respuesta2 + random;
            res2.setText("" + respuesta2);
            respuesta3 = re2;
            res3.setText("" + respuesta3);
            respuesta1 = respuesta2;
            respuesta2 = respuesta2;
            respuesta3 = respuesta2;


        } else {        // si la respuesta correcta es la tercera.

            respuesta1 = re1;
            res1.setText("" + respuesta1);
            respuesta2 = re2;
            res2.setText("" + respuesta2);
            respuesta3 = respuesta3 + random;
            res3.setText("" + respuesta3);
            respuesta1 = respuesta3;
            respuesta2 = respuesta3;
            respuesta3 = respuesta3;
        }

    }



///////////////////////////////////// RESTA /////////////////////////////////////////
    public void restar() {


        Random repetirAleatorio = new Random();
        // Subtraction operand in 50 to 249.
        random = repetirAleatorio.nextInt(rangoNumerosResta);
        while (random < 50) {
            random = repetirAleatorio.nextInt(rangoNumerosResta);
        }

        // A result below 1 passes the question to sumar, which draws its own operand; for example,
        // total 120 and operand 130 give -10, so an addition to 120 is asked instead.
        if (respuesta1 - random < 1) {
            comprobador = 1;
        }


        System.out.println("HOLA1 random numero " + random);
        System.out.println("HOLA1 comprobador " + comprobador);


        if (comprobador == 0) {

            restar1();

        } else {
            sumar();
        }
    }


//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void restar1() {


        // Only reached when the total minus the operand is at least 1, so the correct difference
        // is positive.
        signo.setText("-");
        numero.setText("" + random);

        Random respAlea1 = new Random();
        // Correct slot for the difference, drawn the same way as in sumar.
        random0 = respAlea1.nextInt(3);

        Random numFalso1 = new Random();
        random1 = numFalso1.nextInt(5);
        while (random1 == 0) {
            random1 = numFalso1.nextInt(5);
        }
        System.out.println("HOLA1 random1 " + random1);

        int numFalso1opCompro = numFalso1.nextInt(2);

        if (numFalso1opCompro == 0) {

            remenos1 = respuesta1 - random;
            remenos1 = remenos1 + random1;
        } else {
            remenos1 = respuesta1 - random;
            remenos1 = remenos1 - random1;
        }

        // Wrong differences are redrawn until they are at least 1; for a correct difference of 2,
        // any downward offset of 2 or more is rejected.
        while (remenos1 < 1) {


            random1 = numFalso1.nextInt(5);
            while (random1 == 0) {
                random1 = numFalso1.nextInt(5);
            }
            numFalso1opCompro = numFalso1.nextInt(2);
            if (numFalso1opCompro == 0) {

                remenos1 = respuesta1 - random;
                remenos1 = remenos1 + random1;
            } else {
                remenos1 = respuesta1 - random;
                remenos1 = remenos1 - random1;
            }
        }

        System.out.println("HOLA1 remenos1 " + remenos1);


        Random numFalso2 = new Random();
        random2 = numFalso2.nextInt(5);
        while (random2 == 0) {
            random2 = numFalso2.nextInt(5);
        }
        System.out.println("HOLA1 random2 " + random2);

        int numFalso2opCompro = numFalso1.nextInt(2);

        // Same rule as in sumar: the second offset and direction may not both repeat the first.
        if (random1 == random2 && numFalso1opCompro == numFalso2opCompro) {
            while (random1 == random2 && numFalso1opCompro == numFalso2opCompro) {
                random2 = numFalso2.nextInt(5);
                while (random2 == 0) {
                    random2 = numFalso2.nextInt(5);
                }
            }
        }

        if (numFalso2opCompro == 0) {

            remenos2 = respuesta1 - random;
            remenos2 = remenos2 + random2;
        } else {
            remenos2 = respuesta1 - random;
            remenos2 = remenos2 - random2;
        }

        // Redrawn until positive while keeping the pair different from the first wrong answer.
        while (remenos2 < 1) {


            random2 = numFalso2.nextInt(5);
            while (random2 == 0) {
                random2 = numFalso2.nextInt(5);
            }
            numFalso2opCompro = numFalso1.nextInt(2);
            if (random1 == random2 && numFalso1opCompro == numFalso2opCompro) {
                while (random1 == random2 && numFalso1opCompro == numFalso2opCompro) {
                    random2 = numFalso2.nextInt(5);
                    while (random2 == 0) {
                        random2 = numFalso2.nextInt(5);
                    }
                }
            }

            if (numFalso2opCompro == 0) {

                remenos2 = respuesta1 - random;
                remenos2 = remenos2 + random2;
            } else {
                remenos2 = respuesta1 - random;
                remenos2 = remenos2 - random2;
            }
        }

        System.out.println("HOLA1 remenos2 " + remenos2);


        System.out.println("operacion " + operacion);
        System.out.println("num resta NUMERO " + respuesta1);
        System.out.println("num resta pregunta " + random);
        System.out.println("num resta 1falso " + random1);
        System.out.println("num resta 2falso " + random2);

        // restar2 places the difference using the remenos fields and the running total, which has
        // not changed yet.
        restar2();
    }

//////////////////////////////////////////////////////////////////

    public void restar2() {

        // Mirrors the placement in sumar: the correct difference goes in the chosen slot, then all
        // three fields take it as the new running total; for example, total 120, operand 70 and
        // random0 2 show both wrong answers first and 50 on the third button.
        if (random0 == 0) {        // si la respuesta correcta es la primera.

            respuesta1 = respuesta1 - random;
            res1.setText("" + respuesta1);
            respuesta2 = remenos1;
            res2.setText("" + respuesta2);
            respuesta3 = remenos2;
            res3.setText("" + respuesta3);
            respuesta1 = respuesta1;
            respuesta2 = respuesta1;
            respuesta3 = respuesta1;

        } else if (random0 == 1) {        // si la respuesta correcta es la segunda.

            respuesta1 = remenos1;
            res1.setText("" + respuesta1);
            respuesta2 = respuesta2 - random;
            res2.setText("" + respuesta2);
            respuesta3 = remenos2;
            res3.setText("" + respuesta3);
            respuesta1 = respuesta2;
            respuesta2 = respuesta2;
            respuesta3 = respuesta2;


        } else {        // si la respuesta correcta es la tercera.

            respuesta1 = remenos1;
            res1.setText("" + respuesta1);
            respuesta2 = remenos2;
            res2.setText("" + respuesta2);
            respuesta3 = respuesta3 - random;
            res3.setText("" + respuesta3);
            respuesta1 = respuesta3;
            respuesta2 = respuesta3;
            respuesta3 = respuesta3;
        }


    }
/////////// LIMPIEZA DE COLORES /////////////////////////////////////////
    public void limpiar() {

        // Undoes the red marking and the disabling from wrong taps before the next question is
        // shown.
        res1.setEnabled(true);
        res2.setEnabled(true);
        res3.setEnabled(true);
        res1.setTextColor(Color.parseColor("#000000"));
        res2.setTextColor(Color.parseColor("#000000"));
        res3.setTextColor(Color.parseColor("#000000"));
    }
    public void bienHecho(){
        // After two wrong taps the only enabled button is the correct one; tapping it then moves
        // on without a hit or a stored round.
        if (contadorMal!=2){
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);}
    }
    public void malHecho (){

        // Every wrong tap is counted and stored as a missed round, so one question can add up to
        // two misses.
        mal++;
        tvMal.setText(mal + "");
        InsertRoundIntoSQLite(false);
    }

    //FIN JUEGO ****************************************************************************************************************************


    public void panico(View view){
        // Panic exit, which ends the game the same way as the back button.
        ReturnToDescription();
    }

    @Override
    public void onBackPressed(){
        // Back press hands the scores to the calling activity through ReturnToDescription instead
        // of just closing.
        ReturnToDescription();
    }


    /**
     * The activity finishes itself as soon as it stops, so leaving the app ends the game; the
     * clock and the pending pause are cancelled, and the displayed time is kept in tiempoTotal.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        this.tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean acierto) {
        Round InsertedRound = new Round();
        Calendar myCalendar = Calendar.getInstance();
        // Start stamp as a 14-digit local timestamp from year down to second, in the device's time
        // zone.
        SimpleDateFormat toDate = new SimpleDateFormat("yyyyMMddHHmmss");
        toDate.setTimeZone(myCalendar.getTimeZone());
        String roundStartDate = toDate.format(myCalendar.getTime()).toString();
        // Elapsed seconds from the last tick's display fields; for example, 1:05 plus 250 ms gives
        // 65.25, and with LastTime at 12.5 this round stores 52.75 s.
        timeFroga = ((mins * 60) + secs) * 1000 + milliseconds;
        timeFroga = timeFroga / 1000;
        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        InsertedRound.SetidAppUser(this.appUser.GetidAppUser()); //tipo int
        InsertedRound.SetidLevel(this.level.GetidLevel());
        InsertedRound.SetRoundStartDate(roundStartDate);
        InsertedRound.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (acierto) {
            InsertedRound.SetHit(1);
        } else {
            InsertedRound.SetHit(0);
        }
        InsertedRound.SetisClue(0);

        // The id the repository returns is narrowed to int and set on the Round, which is also
        // added to roundList for this session.
        InsertedRound.SetidRound((int) this.app.roundRepository.InsertRound(InsertedRound)); //tipo int
        this.roundList.add(InsertedRound);
    }

    /**
     * Reports connectivity asynchronously: one thread fetches a test page while another polls
     * every 100 ms, then sends 1 on the handler if any response arrived in time and 0 otherwise.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // Volatile so that the polling loop sees the fetching thread's write.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.site.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any completed response counts, whatever its status code; an
                            // exception leaves responded false.
                            HttpResponse response = client.execute(requestForTest); // can last...
                            responded = true;
                            EntityUtils.consume(response.getEntity());
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // waited grows by 100 after each sleep that ends without a response, so the
                    // wait rounds up to a multiple of 100 ms; a timeout of 250 gives up after 300
                    // ms.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // An interrupt ends the wait early, and the handler still gets an answer from
                    // this finally block.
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
     * Banks the time and stops the clock, then returns buenas and malas with the Game and Level as
     * JSON under RESULT_OK; the result intent also carries FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(this.game));
        returnIntent.putExtra("Level", new Gson().toJson(this.level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
