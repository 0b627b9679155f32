/*
 * Runs one level of a sequence game: each question shows four items of a series, either as images
 * or as text, plus three choices, one of which continues the series. Juego picks a question index
 * not yet asked since the pool was last reset. It shuffles the three answer slots into
 * RespuestaOrden, whose first entry marks the slot holding the right answer, and fills the views
 * from parallel resource arrays read at that index. Answer clicks score through bienHecho and
 * malHecho, which store Round records with the seconds since the previous record. A right pick
 * calls finJuego, which stops the clock and shows the end text, and tapping that text loads the
 * next question. A chronometer runnable and an inactivity runnable, the latter re-armed by
 * actividad on each handled touch, share startTime, timeSwapBuff and timeInMilliseconds; back,
 * panico and onStop all stop the clock before the activity finishes.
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

/**
 * All game state lives in fields shared by callbacks on the main thread; the Handlers are created
 * with the activity, so their runnables also run on the main thread and need no locking.
 */
public class Level3Activity extends Activity implements View.OnClickListener {

    private Button btPanico;
    private int currentApiVersion;
    AppUser appUser;
    Responsable responsable;
    Aplicacion app;
    Game game;
    Level level;
    ProgressBar mProgressBar;
    int count = 1, minute = 0;
    int countdown = 30;
    int rondas = 0;

    ImageView pregunta1;
    ImageView pregunta2;
    ImageView pregunta3;
    ImageView pregunta4;
    TextView textview;
    ImageView res1_fondo, res2_fondo, res3_fondo; //fondo de cada respuesta
    ImageView num1_fondo, num2_fondo, num3_fondo, num4_fondo;
    int Pregunta, Respuesta;
    int Ejercicio, Orden, Validos;
    Handler handler = new Handler();

    int bien = 0;
    int mal = 0;
    TextView tvBien;
    TextView tvMal;
    TextView tvStream;
    TextView tvP1, tvP2, tvPa;
    TextView textFinal, textPregunta, textview1;

    /**
     * Text form of the same array resources that Imagen1 to Imagen5 and ImagenMal1/ImagenMal2 read
     * as drawables. Entry i of every array belongs to question i, and numArray is drawn from
     * Imagen1's length, so each array must be at least that long.
     */
    String[] Numero1, Numero2, Numero3, Numero4, Numero5;
    String[] NumeroMal1, NumeroMal2;
    ImageButton respuesta1, respuesta2, respuesta3;
    TextView num1, num2, num3, num4;
    TextView res1, res2, res3;
    /**
     * Obtained in onCreate and recycled in onDestroy, so Juego must not run after the activity is
     * destroyed.
     */
    TypedArray Imagen1, Imagen2, Imagen3, Imagen4, Imagen5, ImagenMal1, ImagenMal2;
    /**
     * Permutation of 0, 1 and 2 built by Juego: entry 0 is the slot of the correct answer, entries
     * 1 and 2 the slots of the two wrong ones. The answer listeners compare their own slot index
     * with entry 0.
     */
    ArrayList<Integer> RespuestaOrden = new ArrayList<>();
    /**
     * Question indices already asked; Juego empties it once every index has been used.
     */
    List<Integer> formaRepe = new ArrayList<>();
    /**
     * Wrong picks on the current question; Juego resets it, and bienHecho reads it to decide
     * whether a late hit still counts.
     */
    int cuentaMal = 0;
    /**
     * Index of the current question into all the image and text arrays; the end-text listener also
     * reads it to choose which views to reset.
     */
    int formaRandom, numArray;

    TextView preguntaReanudar;
    LinearLayout lyMal;
    RelativeLayout primerLayout;

    /**
     * Slot-to-view tables, so that RespuestaOrden entries can address the image buttons and the
     * text answers by number.
     */
    ImageButton[] respuestasArray = new ImageButton[3];
    TextView[] respuestasArray2 = new TextView[3];

    int malPausa;
    /**
     * Inactivity delay in milliseconds given to postDelayed by actividad: 90000 ms is 90 seconds
     * without a handled touch before rActividad pauses the game.
     */
    int tiempo = 90000;

    int bari;
    String tiempoTotal;

    Handler handlerActividad = new Handler();
    int ronda1f; // registro de la ronda 1F
    String tiempo1f; // registro de tiempo 1F

    String media = "-";
    long lasIdRound;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    //CHRONOMETRO
    private Handler customHandler = new Handler();

    /**
     * Uptime at the start of the current running period of the clock; it is reset each time the
     * clock starts or resumes.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds banked from earlier running periods; every stop path adds timeInMilliseconds
     * here before removing the timer.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs;
    int mins;
    /**
     * Split form of the clock's last computed value, read by InsertRoundIntoSQLite to get the time
     * of a round.
     */
    int milliseconds;
    int count2;
    /**
     * LastTime is the clock value in seconds at the previously stored round; timeFroga is the
     * value at the current one.
     */
    float LastTime = 0, timeFroga = 0;

    /**
     * Runs after tiempo ms with no interaction. During a question it pauses the game: it shows the
     * resume prompt, hides the board and stops the clock.
     */
    private Runnable rActividad = new Runnable() {

        @Override
        public void run() {
            // A finished question has its clock already stopped and banked, so nothing is paused.
            if (textFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            // ponemos el boton pause en visible
            preguntaReanudar.setVisibility(View.VISIBLE);

            primerLayout.setVisibility(View.INVISIBLE);
            // Banking the current period lets the resume listener start a fresh period from a new
            // startTime without losing the time already played.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            // The clock time is the sum of the earlier running periods (timeSwapBuff) and the
            // current one. For example, 83,456 ms gives mins 1, secs 23, milliseconds 456 and
            // shows "01:23".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposting with no delay refreshes the display on every pass of the main looper until
            // removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Rounds stored during this activity, each carrying the id that the repository returned.
     */
    List<Round> roundList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_sequences);

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        //ID_AppUser
        String sAppUser = prefs.getString("AppUser", "");
        appUser = gson.fromJson(sAppUser, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            //Si no hay appuser almacenamos el id del responsable en negativo
            String sResponsable = prefs.getString("Responsable", "");
            responsable = gson.fromJson(sResponsable, Responsable.class);
            // For example, a stored responsible with id 7 makes the rounds carry user id -7.
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            else appUser.SetidAppUser(0);
        }

        //Cogemos el Game y el LEvel que nos pasaa la actividad llamadora
        String jsonGame = null;
        String jsonLevel = null;

        // Game and Level arrive as JSON extras and stay null when absent. InsertRoundIntoSQLite
        // calls level.GetidLevel, so the caller has to supply Level.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }
        if (jsonGame != null) {
            game = gson.fromJson(jsonGame, Game.class);
        }
        if (jsonLevel != null) {
            level = gson.fromJson(jsonLevel, Level.class);
        }

        /////FULL SCREEN//////////
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Whenever the fullscreen flag is cleared, for instance when the system bars are brought
        // back, the same immersive flags are applied again.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
        /////FIN FULL////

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

        // The same three buttons as respuesta1 to respuesta3, stored again so Juego can reach them
        // by slot number.
        respuestasArray[0] = (ImageButton) findViewById(R.id.respuesta1);
        respuestasArray[1] = (ImageButton) findViewById(R.id.respuesta2);
        respuestasArray[2] = (ImageButton) findViewById(R.id.respuesta3);
        Imagen1 = getResources().obtainTypedArray(R.array.ic_sequences_img1);
        Imagen2 = getResources().obtainTypedArray(R.array.ic_sequences_img2);
        Imagen3 = getResources().obtainTypedArray(R.array.ic_sequences_img3);
        Imagen4 = getResources().obtainTypedArray(R.array.ic_sequences_img4);
        Imagen5 = getResources().obtainTypedArray(R.array.ic_sequences_img5);
        ImagenMal1 = getResources().obtainTypedArray(R.array.ic_sequences_imgMal101);
        ImagenMal2 = getResources().obtainTypedArray(R.array.ic_sequences_imgMal102);

        //TEXTVIEW PARA NUMEROS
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

        // String views of the same resource ids as the TypedArrays above, used when a question is
        // shown as text.
        Numero1 = getResources().getStringArray(R.array.ic_sequences_img1);
        Numero2 = getResources().getStringArray(R.array.ic_sequences_img2);
        Numero3 = getResources().getStringArray(R.array.ic_sequences_img3);
        Numero4 = getResources().getStringArray(R.array.ic_sequences_img4);
        Numero5 = getResources().getStringArray(R.array.ic_sequences_img5);

        NumeroMal1 = getResources().getStringArray(R.array.ic_sequences_imgMal101);
        NumeroMal2 = getResources().getStringArray(R.array.ic_sequences_imgMal102);
        /*
         * dimensiones de pantalla
         * */
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        //getting the height and width per object
        int heightPerPopUp = screenHeight / 8;
        int widthPerPopUp = screenWidth / 7;
        int widthPerRes = screenWidth / 6;

//Posiciones X
        int parentLeftTab = (widthPerPopUp / 2);
        int parentLeft1 = parentLeftTab + widthPerPopUp;
        int parentLeft3 = widthPerPopUp * 3;
        int parentLeft4 = (widthPerPopUp * 4) + parentLeftTab - (widthPerPopUp / 4);
        int parentTextRespuesta = widthPerPopUp * 5 + parentLeftTab;

        int parentResp2 = parentLeft3 - (widthPerPopUp / 4);
        int parentResp3 = (widthPerPopUp * 4) + (widthPerPopUp / 4) - (widthPerPopUp / 4);


//Setting the params of each imageView and each TextView
        pregunta1.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        pregunta2.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        pregunta3.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        pregunta4.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        textview.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        respuesta1.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));
        respuesta2.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));
        respuesta3.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));
        num1.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        num2.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        num3.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        num4.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        num1_fondo.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        num2_fondo.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        num3_fondo.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        num4_fondo.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        textview.setLayoutParams(new RelativeLayout.LayoutParams(widthPerPopUp, widthPerPopUp));
        res1.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));
        res1_fondo.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));
        res2.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));
        res2_fondo.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));
        res3.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));
        res3_fondo.setLayoutParams(new RelativeLayout.LayoutParams(widthPerRes, widthPerRes));

        pregunta1.setX(parentLeftTab);
        pregunta2.setX(parentLeft1 + (parentLeftTab / 2));
        pregunta3.setX(parentLeft3);
        //var para posicionar todo en el centro
        pregunta4.setX(parentLeft4);
        textview.setX(parentLeftTab + widthPerPopUp * 5);
        respuesta1.setX(parentLeft1);
        respuesta2.setX(parentResp2);
        respuesta3.setX(parentResp3);

//Posiciones Y
        int parentPregunta = 2 * heightPerPopUp;
        int parentTextPregunta = 3 * heightPerPopUp + (heightPerPopUp / 2);
        int parentRespuesta = 4 * heightPerPopUp + (heightPerPopUp / 2);

        pregunta1.setY(parentPregunta);
        pregunta2.setY(parentPregunta);
        pregunta3.setY(parentPregunta);
        pregunta4.setY(parentPregunta);
        textview.setY(parentPregunta);

        textPregunta.setY(parentTextPregunta);

        respuesta1.setY(parentRespuesta);
        respuesta2.setY(parentRespuesta);
        respuesta3.setY(parentRespuesta);


        pregunta1.setY(parentPregunta);
        pregunta2.setY(parentPregunta);
        pregunta3.setY(parentPregunta);
        pregunta4.setY(parentPregunta);
        textview.setY(parentPregunta);
        textPregunta.setY(parentTextPregunta);
        respuesta1.setY(parentRespuesta);
        respuesta2.setY(parentRespuesta);
        respuesta3.setY(parentRespuesta);

        // The text views and their background images take the same cells as the image views, so
        // both kinds of question share one layout.
        num1.setX(parentLeftTab);
        num1_fondo.setX(parentLeftTab);
        num2.setX(parentLeft1 + (parentLeftTab / 2));
        num2_fondo.setX(parentLeft1 + (parentLeftTab / 2));
        num3.setX(parentLeft3);
        num3_fondo.setX(parentLeft3);

        //var para posicionar todo en el centro
        num4.setX(parentLeft4);
        num4_fondo.setX(parentLeft4);
        textview.setX(parentTextRespuesta);
        res1.setX(parentLeft1);
        res1_fondo.setX(parentLeft1);
        res2.setX(parentResp2);
        res2_fondo.setX(parentResp2);
        res3.setX(parentResp3);
        res3_fondo.setX(parentResp3);

        num1.setY(parentPregunta);
        num1_fondo.setY(parentPregunta);
        num2.setY(parentPregunta);
        num2_fondo.setY(parentPregunta);
        num3.setY(parentPregunta);
        num3_fondo.setY(parentPregunta);
        num4.setY(parentPregunta);
        num4_fondo.setY(parentPregunta);
        textview.setY(parentPregunta);

        textPregunta.setY(parentTextPregunta);
        res1.setY(parentRespuesta);
        res1_fondo.setY(parentRespuesta);
        res2.setY(parentRespuesta);
        res2_fondo.setY(parentRespuesta);
        res3.setY(parentRespuesta);
        res3_fondo.setY(parentRespuesta);

        tvMal.setText(" " + mal);

        // The first question is loaded before the listeners below are attached; no click can
        // arrive until onCreate has returned.
        Juego();

        // A tap on empty board space only restarts the inactivity countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        // Resuming starts a new clock period from now; the paused time was already banked by
        // rActividad.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // se reanuda el tiempo de juego si estaba pausado
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        // For example, with RespuestaOrden [2, 0, 1] the right answer sits in respuesta3. A tap on
        // respuesta1 counts as a miss, swaps its picture for the wrong-answer background and
        // disables it; the wrong choices stay disabled until the next question.
        respuesta1.setOnClickListener(new View.OnClickListener() {
            @Override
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
            @Override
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
            @Override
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

        // Text-answer versions of the same rule; since the text view holds the answer, the miss is
        // shown on its background image instead.
        res1.setOnClickListener(new View.OnClickListener() {
            @Override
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
            @Override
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
            @Override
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


        // numArray still holds the question just finished and only decides which set of views is
        // reset first. Both paths clear RespuestaOrden and call Juego, which picks the image or
        // text layout from the new index.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Immersive mode is applied again on each focus gain, on API 19 or later only.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Removing the pending rActividad first keeps at most one countdown queued, so each call
     * restarts the full 90 seconds.
     */
    public void actividad() {
        // reseteamos el reloj
        handlerActividad.removeCallbacks(rActividad);
        // si no pasa nada se ejecuta rActividad cuando pasa el tiempo
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Clearing RespuestaOrden is required: Juego only shuffles while the list holds fewer than 3
     * entries, so an unchanged list would keep the old answer order. Juego hides whichever view
     * set the new question does not use.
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
        RespuestaOrden.clear();

        Juego();
    }

    /**
     * Restores the normal background on the three text answers, which a miss may have replaced,
     * before reusing them.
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
     * Starts a question: it arms the inactivity countdown, resets the miss count and opens a new
     * clock period, with earlier time kept in timeSwapBuff.
     */
    public void Juego() {
        actividad();
        cuentaMal = 0;
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        textFinal.setVisibility(View.INVISIBLE);

        Random rand = new Random();

        // PARA NO REPETIR PREGUNTA FORMA
        int formaTarget = formaRepe.size() + 1;
        while (formaRepe.size() < formaTarget) {
            formaRandom = rand.nextInt(Imagen1.length());
            if (formaRepe.contains(formaRandom)) {
                continue;
            } else {
                formaRepe.add(formaRandom);
            }
            // Reached only after an add, because a repeated draw continues past it.
            numArray = formaRandom;
        }
        // Once every index has been used the list is emptied, so with N questions each one is
        // asked once per N questions, and the next draw may repeat the last one.
        if (formaRepe.size() == Imagen1.length()) { // ya han salido todas: se vuelve a empezar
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

        // PARA NO REPETIR RESPUESTAS FORMAS
        Random randRespuesta = new Random();
        // Fills RespuestaOrden with 0, 1 and 2 in random order; it relies on the list being empty
        // on entry, which onCreate and both nuevaPregunta methods ensure.
        while (RespuestaOrden.size() < 3) {
            int aRespuestaRandom = randRespuesta.nextInt(3);
            if (RespuestaOrden.contains(aRespuestaRandom)) {
                continue;
            }
            RespuestaOrden.add(aRespuestaRandom);
        }
        // An index of 283 or more uses the text views and disables the image buttons; a lower
        // index does the reverse.
        if (numArray >= 283) {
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
            num3_fondo.setVisibility(View.VISIBLE);
            num4.setVisibility(View.VISIBLE);
            num4_fondo.setVisibility(View.VISIBLE);
            res1.setVisibility(View.VISIBLE);
            res1_fondo.setVisibility(View.VISIBLE);
            res2.setVisibility(View.VISIBLE);
            res2_fondo.setVisibility(View.VISIBLE);
            res3.setVisibility(View.VISIBLE);
            res3_fondo.setVisibility(View.VISIBLE);

            res1.setEnabled(true);
            res2.setEnabled(true);
            res3.setEnabled(true);

            num1.setText(Numero1[(numArray)]);
            num2.setText(Numero2[(numArray)]);
            num3.setText(Numero3[(numArray)]);
            num4.setText(Numero4[(numArray)]);
            // For example, with RespuestaOrden [1, 2, 0], res2 shows the Numero5 entry (the right
            // one), res3 the NumeroMal1 entry and res1 the NumeroMal2 entry.
            respuestasArray2[RespuestaOrden.get(0)].setText(Numero5[(numArray)]);
            respuestasArray2[RespuestaOrden.get(1)].setText(NumeroMal1[(numArray)]);
            respuestasArray2[RespuestaOrden.get(2)].setText(NumeroMal2[(numArray)]);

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
            // An array entry that is not a resource yields the default 0 here.
            pregunta1.setImageResource(Imagen1.getResourceId(numArray, 0));
            pregunta2.setImageResource(Imagen2.getResourceId(numArray, 0));
            pregunta3.setImageResource(Imagen3.getResourceId(numArray, 0));
            pregunta4.setImageResource(Imagen4.getResourceId(numArray, 0));

            respuestasArray[RespuestaOrden.get(0)].setImageResource(Imagen5.getResourceId(numArray, 0));
            respuestasArray[RespuestaOrden.get(1)].setImageResource(ImagenMal1.getResourceId(numArray, 0));
            respuestasArray[RespuestaOrden.get(2)].setImageResource(ImagenMal2.getResourceId(numArray, 0));
        }
    }

    /**
     * Ends the question after a right pick. The current period is banked before the clock stops so
     * the next Juego continues the total. The inactivity countdown is cancelled so the end screen
     * cannot be paused. A pending resume prompt is hidden in case it is showing.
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
     * With three choices, two misses leave only the right one, so that pick adds nothing; a single
     * earlier miss still lets the hit count and be stored.
     */
    private void bienHecho() {
        // tras dos fallos en la misma pregunta el acierto no cuenta
        if (cuentaMal != 2) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Each miss adds to both the per-question count and the session count, vibrates for 100 ms and
     * stores a round with hit 0.
     */
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(100);

        // registro de la ronda 1f y tiempo 1f
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Leaves the level exactly as the back button does.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Banks the time, stops both timers and finishes, so the level never resumes from the
     * background. No result is set here, so the caller sees whatever was set earlier, cancelled by
     * default.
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
     * Stores one answer as a Round. The clock value comes from the mins, secs and milliseconds
     * computed at the timer's last tick. For example, with the previous round at 12.5 s and the
     * clock at 1:05.250, timeFroga is 65.25, TimeSeg is 52.75 and LastTime becomes 65.25.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());

        String startDate = sdf.format(cal.getTime()).toString();
        long idRound;
        timeFroga = (((mins * 60 + secs) * 1000 + milliseconds)) / (float) 1000;
        float ms = timeFroga - LastTime;
        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + ms + " TIEMPO REAL JUGADO: " + mins + ":" + secs);
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;
        if (hit) {
            round.SetHit(1);
        } else round.SetHit(0);
        round.SetisClue(0);
        // The repository's id is narrowed to int before being kept on the round and added to
        // roundList.
        idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int) idRound);

        roundList.add(round);

    }

    /**
     * comprueba la conexion a internet
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // Volatile, so the polling thread sees the write made by the request thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with Google

                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        // Any exception, a failed connection included, leaves responded false; the
                        // client is shut down in either case.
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
                    // Checks every 100 ms; with a timeout of 1000 the loop sleeps at most ten
                    // times. The request thread is left running after the timeout.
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
                    // The finally block sends exactly one message even if the wait is interrupted.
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
     * Banks and stops the clock, then returns the hit and miss counts along with the game and
     * level JSON as an OK result before finishing.
     */
    public void ReturnToDescription() {


        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        Gson gson = new Gson();
        String sGame = gson.toJson(game);
        intent.putExtra("Game", sGame);
        String sLevel = gson.toJson(level);
        intent.putExtra("Level", sLevel);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * After recycling, the TypedArrays must not be read again; the Numero string arrays are plain
     * arrays and are not affected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Imagen1.recycle();
        Imagen2.recycle();
        Imagen3.recycle();
        Imagen4.recycle();
        Imagen5.recycle();
        ImagenMal1.recycle();
        ImagenMal2.recycle();
    }

}
