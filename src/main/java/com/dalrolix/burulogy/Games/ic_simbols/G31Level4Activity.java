/*
 * Runs a visual-memory game. Each round shows one icon alone for 4 s, hides it, and a second later
 * shows eight buttons, exactly one of which carries the same icon. nuevaPregunta picks one of six
 * icon sets and calls that set's method, which fills the shared lists Pregunta and PreguntaOrden
 * and paints every button. Each button's listener compares its own number with
 * PreguntaOrden.get(7) and calls bienHecho or malHecho; these store a Round and call finJuego on
 * the first hit or the third miss. A chronometer banks its time in timeSwapBuff across rounds and
 * pauses, and a 90 s inactivity timer pauses play behind preguntaReanudar.
 */
package com.dalrolix.burulogy.Games.ic_simbols;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * All state lives in fields shared by the listeners and runnables below. The three Handlers are
 * created with the activity on the main thread, so every callback that touches these fields runs
 * there; the threads in IsNetworkAvailable touch only their own flag.
 */
public class G31Level4Activity extends Activity {
    RelativeLayout primerLayout;
    TextView preguntaReanudar;
    TextView tvStream;
    private Button btPanico;
    TextView tvBien, tvMal,tvVida;
    TextView textFinal,textFinal2;
    LinearLayout lyVida,lyMal;
    ImageButton boton1,boton2,boton3,boton4,boton5,boton6,boton7,boton8,botonMuestra;
    int count = 1;
    int minute = 0;
    int countdown = 30;
    /**
     * Counts rounds started. nuevaPregunta raises it before building each round, so the first
     * round is 1, and malHecho copies it into ronda1f on the first miss.
     */
    int rondas = 0;
    /**
     * Runs the delayed steps that hide the sample and then show the buttons; onStop clears it with
     * removeCallbacksAndMessages(null).
     */
    Handler handler = new Handler();
    /**
     * Hit and miss totals over every round of this activity. They are never reset, and
     * ReturnToDescription returns them as buenas and malas.
     */
    int bien = 0;
    int mal = 0;
    /**
     * Misses since the round began or since the last hit. The third one ends the round with
     * textFinal2 instead of textFinal.
     */
    int cuentaerrores = 0;
    /**
     * Inactivity delay for rActividad in milliseconds: 90 * 1000 = 90000, so 90 s without a
     * counted tap pauses the game.
     */
    int tiempo = 90 * 1000;
    /**
     * Carries only rActividad. actividad() re-posts it on each interaction, so it fires only after
     * tiempo ms with no such call.
     */
    Handler handlerActividad = new Handler();
    /**
     * Icon indices for the seven decoy buttons of the current round. They are distinct, lie
     * between 1 and the set size, and never equal numAleatorio.
     */
    ArrayList<Integer> Pregunta= new ArrayList<Integer>();
    /**
     * Button numbers 1 to 8 in random order, each once. Entries 0 to 6 get the decoys, and entry 7
     * names the button with the matching icon, which every listener tests.
     */
    ArrayList<Integer> PreguntaOrden= new ArrayList<Integer>();
    /**
     * Each icon list keeps ficha1 at index 0, so index k holds the drawable whose name ends in k.
     * The picks start at 1, so index 0 is never drawn.
     */
    ArrayList<Integer> CarasIconos= new ArrayList<Integer>();
    ArrayList<Integer> ZodiIconos= new ArrayList<Integer>();
    ArrayList<Integer> ManosIconos= new ArrayList<Integer>();
    ArrayList<Integer> AniIconos= new ArrayList<Integer>();
    ArrayList<Integer> FormasIconos= new ArrayList<Integer>();
    ArrayList<Integer> FlechasIconos= new ArrayList<Integer>();
    /**
     * Slot 0 is the sample button and slots 1 to 8 are boton1 to boton8, so a PreguntaOrden value
     * equals the number in the button's name.
     */
    ImageButton[] buttonsArray = new ImageButton[9];
    /**
     * Misses in the current round. nuevaPregunta resets it, and bienHecho counts a hit only while
     * it is not 7.
     */
    int cuentaMal = 0;
    private int currentApiVersion;
    /**
     * Index of the sample icon in the current set. The same index picks the matching button's
     * icon.
     */
    int numAleatorio = 0;
    /**
     * Which set-building method this round uses, 1 to 6, in the order of nuevaPregunta's checks:
     * CarasPregunta, ZodiacosPregunta, ManosPregunta, AnimalesPregunta, FormasPregunta,
     * FlechasPregunta.
     */
    int numPregunta = 0;
    /**
     * Hits in the current round. limpiar zeroes it, and the first hit ends the round.
     */
    int correctas = 0;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * uptimeMillis at the start of the current clock run. nuevaPregunta sets it, and so does
     * resuming from preguntaReanudar.
     */
    private long startTime = 0L; //tv cronometro
    private Handler customHandler = new Handler(); //tv cronometro
    long timeInMilliseconds = 0L; //tv cronometro
    /**
     * Milliseconds banked from earlier runs. Each stop point adds timeInMilliseconds, so the
     * display keeps counting across rounds and pauses instead of restarting at zero.
     */
    long timeSwapBuff = 0L; //tv cronometro
    long updatedTime = 0L; //tv cronometro
    int secs, ronda1f,mins,milliseconds; //tv cronometro
    /**
     * Clock reading, in seconds, at the last stored answer. InsertRoundIntoSQLite subtracts it to
     * get each answer's span.
     */
    float LastTime = 0; //tv cronometro
    float timeFroga = 0; //tv cronometro
    /**
     * tiempo1f keeps the clock text at the first miss of the activity, and tiempoTotal keeps the
     * clock text when onStop runs.
     */
    String tiempo1f , tiempoTotal;
    ////PARA ACTIVIDAD PANICO///
    private Runnable rActividad = new Runnable() {
        public void run() {
            // A finished round has its clock already stopped and banked, so nothing is paused.
            if(textFinal.getVisibility() == View.VISIBLE || textFinal2.getVisibility() == View.VISIBLE){
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Banking before stopping the clock keeps this run's time. The resume tap then starts
            // a new run from a fresh startTime.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    ////PARA EL TIEMPO DE JUGO (CRONOMETRO)///
    private Runnable updateTimerThread = new Runnable() {
        public void run()
        {
            // The total is the time banked before the current run plus the time since startTime.
            // For example, timeSwapBuff 65000 and 3500 ms since startTime give 68500 ms. That
            // shows as "01:08" and leaves milliseconds at 500. Minutes are not wrapped at 60.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int)(updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // A zero delay queues the next tick at once, so the display updates as often as the
            // main thread allows. removeCallbacks drops every queued copy, so one call stops the
            // loop.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Both arrive as JSON extras. Level's id tags every stored Round, and both go back to the
     * caller unchanged.
     */
    Level level;
    Game game;
    AppUser appUser;
    /**
     * Every Round stored in this activity, in answer order, each carrying the id the repository
     * returned.
     */
    List<Round> roundList = new ArrayList<Round>();
    long lasIdRound;
    Responsable responsable;
    Aplicacion app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g31activity_level4);
        app = (Aplicacion)getApplication();
        Gson gson = new Gson();
        // The private preferences file is named by the application object; the user is read from
        // its AppUser key.
        SharedPreferences oSharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        appUser = gson.fromJson(oSharedPreferences.getString("AppUser", ""), AppUser.class);
        // With no stored AppUser, the id is the stored Responsable's id negated (idResponsable 7
        // gives -7), or 0 when neither is stored.
        if(appUser == null){
            appUser = new AppUser();
            responsable = gson.fromJson(oSharedPreferences.getString("Responsable", ""), Responsable.class);
            if(responsable != null){
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            }
            else{
                appUser.SetidAppUser(0);
            }
        }
        // Missing extras leave game or level null. level is read on every stored answer, so the
        // Level extra must be present before the first tap.
        String jsonGame = null,jsonLevel=null;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }
        if (jsonGame != null) {
            Gson gsonGame = new Gson();
            game = gsonGame.fromJson(jsonGame, Game.class);
        }
        if (jsonLevel != null) {
            Gson gsonLevel = new Gson();
            level = gsonLevel.fromJson(jsonLevel, Level.class);
        }
        //Para la pantalla completa//
        currentApiVersion = Build.VERSION.SDK_INT;
        // Hides both system bars and lays content out beneath them. IMMERSIVE_STICKY lets a swipe
        // show the bars briefly without leaving immersive mode.
        final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Re-apply the fullscreen flags whenever the system bars become visible
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
        primerLayout = (RelativeLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button)findViewById(R.id.btPanico);
        lyVida = (LinearLayout)findViewById(R.id.lyVida);
        lyMal = (LinearLayout)findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        // The score labels start at 0 with a leading space, the same format that bienHecho and
        // malHecho use.
        tvBien.setText(" " + bien);
        lyVida.setVisibility(View.GONE);
        tvMal.setText(" " + mal);
        textFinal = (TextView) findViewById(R.id.textFinal);
        textFinal2 = (TextView) findViewById(R.id.textFinal2);
        boton1 = (ImageButton) findViewById(R.id.boton1);
        boton2 = (ImageButton) findViewById(R.id.boton2);
        boton3 = (ImageButton) findViewById(R.id.boton3);
        boton4 = (ImageButton) findViewById(R.id.boton4);
        boton5 = (ImageButton) findViewById(R.id.boton5);
        boton6 = (ImageButton) findViewById(R.id.boton6);
        boton7 = (ImageButton) findViewById(R.id.boton7);
        boton8 = (ImageButton) findViewById(R.id.boton8);
        botonMuestra = (ImageButton) findViewById(R.id.botonMuestra);
        // obtenemos el tamaño de la pantalla

        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        int margen = 10;
        // Each button is a quarter of the screen width less margen wide, and 26 px taller than a
        // quarter. For width 1080 that gives 260 by 296.
        boton1.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        boton2.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        boton3.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        boton4.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        boton5.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        boton6.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        boton7.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        boton8.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        botonMuestra.setLayoutParams(new RelativeLayout.LayoutParams((width/4)-margen, (width/4)+26));
        // Centres the sample horizontally: for width 1080 the left edge is 540 - 135 = 405. Its
        // top is half the height less half of (width/4 - 26), so for height 1920 it is 960 - 122 =
        // 838.
        botonMuestra.setX((width / 2) - (width/4/2)); //ancho/2
        botonMuestra.setY((height / 2)-((width/4)-26)/2); // alto/2
        //PRIMERA FILA//
        boton1.setX(8.0f);
        boton1.setY((float)(height/2));
        boton2.setX((float)((width/4)+6));
        boton2.setY((float)(height/2));
        boton3.setX((float)((width/4)*2+4));
        boton3.setY((float)(height/2));
        boton4.setX((float)((width/4)*3+2));
        boton4.setY((float)(height/2));
        //SEGUNDA FILA//
        boton5.setX(8.0f);
        boton5.setY((float)((height/2)-((width/4)+36)));
        boton6.setX((float)((width/4)+6));
        boton6.setY((float)((height/2)-((width/4)+36)));
        boton7.setX((float)((width/4)*2+4));
        boton7.setY((float)((height/2)-((width/4)+36)));
        boton8.setX((float)((width/4)*3+2));
        boton8.setY((float)((height/2)-((width/4)+36)));
        //RELLENAMOS EL ARRAY DE BOTONES//
        buttonsArray[0] = (ImageButton) findViewById(R.id.botonMuestra);
        buttonsArray[1] = (ImageButton) findViewById(R.id.boton1);
        buttonsArray[2] = (ImageButton) findViewById(R.id.boton2);
        buttonsArray[3] = (ImageButton) findViewById(R.id.boton3);
        buttonsArray[4] = (ImageButton) findViewById(R.id.boton4);
        buttonsArray[5] = (ImageButton) findViewById(R.id.boton5);
        buttonsArray[6] = (ImageButton) findViewById(R.id.boton6);
        buttonsArray[7] = (ImageButton) findViewById(R.id.boton7);
        buttonsArray[8] = (ImageButton) findViewById(R.id.boton8);

        //////////////CARAS//////////////
        CarasIconos.add(R.drawable.ficha1);          //0//transparente predeterminado//
        CarasIconos.add(R.drawable.e1);           //1//
        CarasIconos.add(R.drawable.e2);           //2//
        CarasIconos.add(R.drawable.e3);           //3//
        CarasIconos.add(R.drawable.e4);           //4//
        CarasIconos.add(R.drawable.e5);           //5//
        CarasIconos.add(R.drawable.e6);           //6//
        CarasIconos.add(R.drawable.e7);           //7//
        CarasIconos.add(R.drawable.e8);           //8//
        CarasIconos.add(R.drawable.e9);           //9//
        CarasIconos.add(R.drawable.e10);          //10//
        CarasIconos.add(R.drawable.e11);          //11//
        CarasIconos.add(R.drawable.e12);          //12//
//////////////ZODIACO//////////////
        ZodiIconos.add(R.drawable.ficha1);          //0//transparente predeterminado//
        ZodiIconos.add(R.drawable.z1);           //1//
        ZodiIconos.add(R.drawable.z2);           //2//
        ZodiIconos.add(R.drawable.z3);           //3//
        ZodiIconos.add(R.drawable.z4);           //4//
        ZodiIconos.add(R.drawable.z5);           //5//
        ZodiIconos.add(R.drawable.z6);           //6//
        ZodiIconos.add(R.drawable.z7);           //7//
        ZodiIconos.add(R.drawable.z8);           //8//
        ZodiIconos.add(R.drawable.z9);           //9//
        ZodiIconos.add(R.drawable.z10);          //10//
        ZodiIconos.add(R.drawable.z11);          //11//
        ZodiIconos.add(R.drawable.z12);          //12//
//////////////MANOS//////////////
        ManosIconos.add(R.drawable.ficha1);          //0//transparente predeterminado//
        ManosIconos.add(R.drawable.m1);           //1//
        ManosIconos.add(R.drawable.m2);           //2//
        ManosIconos.add(R.drawable.m3);           //3//
        ManosIconos.add(R.drawable.m4);           //4//
        ManosIconos.add(R.drawable.m5);           //5//
        ManosIconos.add(R.drawable.m6);           //6//
        ManosIconos.add(R.drawable.m7);           //7//
        ManosIconos.add(R.drawable.m8);           //8//
        ManosIconos.add(R.drawable.m9);           //9//
//////////////ANIMALES//////////////
        AniIconos.add(R.drawable.ficha1);          //0//transparente predeterminado//
        AniIconos.add(R.drawable.a1);           //1//
        AniIconos.add(R.drawable.a2);           //2//
        AniIconos.add(R.drawable.a3);           //3//
        AniIconos.add(R.drawable.a4);           //4//
        AniIconos.add(R.drawable.a5);           //5//
        AniIconos.add(R.drawable.a6);           //6//
        AniIconos.add(R.drawable.a7);           //7//
        AniIconos.add(R.drawable.a8);           //8//
        AniIconos.add(R.drawable.a9);           //9//
        AniIconos.add(R.drawable.a10);          //10//
//////////////FORMAS//////////////
        FormasIconos.add(R.drawable.ficha1);          //0//transparente predeterminado//
        FormasIconos.add(R.drawable.i1);           //1//
        FormasIconos.add(R.drawable.i2);           //2//
        FormasIconos.add(R.drawable.i3);           //3//
        FormasIconos.add(R.drawable.i4);           //4//
        FormasIconos.add(R.drawable.i5);           //5//
        FormasIconos.add(R.drawable.i6);           //6//
        FormasIconos.add(R.drawable.i7);           //7//
        FormasIconos.add(R.drawable.i8);           //8//
//////////////FLECHAS//////////////
        FlechasIconos.add(R.drawable.ficha1);          //0//transparente predeterminado//
        FlechasIconos.add(R.drawable.f1);           //1//
        FlechasIconos.add(R.drawable.f2);           //2//
        FlechasIconos.add(R.drawable.f3);           //3//
        FlechasIconos.add(R.drawable.f4);           //4//
        FlechasIconos.add(R.drawable.f5);           //5//
        FlechasIconos.add(R.drawable.f6);           //6//
        FlechasIconos.add(R.drawable.f7);           //7//
        FlechasIconos.add(R.drawable.f8);           //8//

        // Starts the first round, including the clock and the inactivity timer.
        nuevaPregunta();
        // A tap anywhere on the play area counts as activity and only restarts the 90 s timer.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                actividad();
            }
        });
        // Resumes from the pause by restoring the play area and starting a fresh clock run; the
        // time from before the pause stays in timeSwapBuff.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis(); //tv cronometro
                customHandler.postDelayed(updateTimerThread, 0); //tv cronometro
                actividad();
            }
        });
        // Every button listener first resets the inactivity timer. It wins only if
        // PreguntaOrden.get(7) equals its own number, and either way the button is disabled so it
        // cannot be answered twice in a round.
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (PreguntaOrden.get(7) == 1) {
                    // The fichabien or fichamal background covers the icon until the next round
                    // repaints all eight buttons.
                    boton1.setBackgroundResource(R.drawable.fichabien);
                    boton1.setEnabled(false);
                    correctas++;
                    bienHecho();
                } else {
                    boton1.setBackgroundResource(R.drawable.fichamal);
                    boton1.setEnabled(false);
                    malHecho();
                }
            }
        });
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (PreguntaOrden.get(7)== 2) {
                    boton2.setBackgroundResource(R.drawable.fichabien);
                    boton2.setEnabled(false);
                    correctas++;
                    bienHecho();
                } else {
                    boton2.setBackgroundResource(R.drawable.fichamal);
                    boton2.setEnabled(false);
                    malHecho();
                }
            }
        });
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (PreguntaOrden.get(7)== 3) {
                    boton3.setBackgroundResource(R.drawable.fichabien);
                    boton3.setEnabled(false);
                    correctas++;
                    bienHecho();
                } else {
                    boton3.setBackgroundResource(R.drawable.fichamal);
                    boton3.setEnabled(false);
                    malHecho();
                }
            }
        });
        boton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (PreguntaOrden.get(7)== 4) {
                    boton4.setBackgroundResource(R.drawable.fichabien);
                    boton4.setEnabled(false);
                    correctas++;
                    bienHecho();
                } else {
                    boton4.setBackgroundResource(R.drawable.fichamal);
                    boton4.setEnabled(false);
                    malHecho();
                }
            }
        });
        boton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (PreguntaOrden.get(7)== 5) {
                    boton5.setBackgroundResource(R.drawable.fichabien);
                    boton5.setEnabled(false);
                    correctas++;
                    bienHecho();
                } else {
                    boton5.setBackgroundResource(R.drawable.fichamal);
                    boton5.setEnabled(false);
                    malHecho();
                }
            }
        });
        boton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (PreguntaOrden.get(7) == 6) {
                    boton6.setBackgroundResource(R.drawable.fichabien);
                    boton6.setEnabled(false);
                    correctas++;
                    bienHecho();
                } else {
                    boton6.setBackgroundResource(R.drawable.fichamal);
                    boton6.setEnabled(false);
                    malHecho();
                }
            }
        });
        boton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (PreguntaOrden.get(7)== 7) {
                    boton7.setBackgroundResource(R.drawable.fichabien);
                    boton7.setEnabled(false);
                    correctas++;
                    bienHecho();
                } else {
                    boton7.setBackgroundResource(R.drawable.fichamal);
                    boton7.setEnabled(false);
                    malHecho();
                }
            }
        });
        boton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (PreguntaOrden.get(7)== 8) {
                    boton8.setBackgroundResource(R.drawable.fichabien);
                    boton8.setEnabled(false);
                    correctas++;
                    bienHecho();
                } else {
                    boton8.setBackgroundResource(R.drawable.fichamal);
                    boton8.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Tapping the end text after a hit starts the next round. limpiar must run first so that
        // both lists are empty when nuevaPregunta refills them.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                limpiar();
                nuevaPregunta();
            }
        });
        // The same restart, reached after three misses.
        textFinal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                limpiar();
                nuevaPregunta();
            }
        });
    }
    /**
     * Re-applies the fullscreen flags when the window regains focus, but only on KITKAT or later,
     * the level that added IMMERSIVE_STICKY.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus){
            final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
    /**
     * Cancels any pending pause and schedules a new one tiempo ms ahead, so the pause fires only
     * after 90 s with no call here.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo );
    }
    /**
     * Starts a round with a new clock run, a fresh inactivity timer, zeroed per-round miss counts
     * and a random set. It relies on limpiar having emptied Pregunta and PreguntaOrden; with 7 and
     * 8 entries left over, the set method's loops do nothing and the previous picks stay.
     */
    public void nuevaPregunta(){
        startTime = SystemClock.uptimeMillis(); //tv cronometro
        customHandler.postDelayed(updateTimerThread, 0); //tv cronometro
        actividad();
        cuentaMal = 0;
        cuentaerrores = 0;
        rondas++;
        Random rand = new Random();
        // nextInt(6) gives 0 to 5, so numPregunta is 1 to 6 and exactly one branch below runs.
        numPregunta = rand.nextInt(6)+1;
        if(numPregunta == 1){
            CarasPregunta(); //SELECCIONAMOS LA CAPSULA DE LA MUESTRA//
        }
        if(numPregunta == 2){
            ZodiacosPregunta(); //SELECCIONAMOS LA CAPSULA DE LA MUESTRA//
        }
        if(numPregunta == 3){
            ManosPregunta(); //SELECCIONAMOS LA CAPSULA DE LA MUESTRA//
        }
        if(numPregunta == 4){
            AnimalesPregunta(); //SELECCIONAMOS LA CAPSULA DE LA MUESTRA//
        }
        if(numPregunta == 5){
            FormasPregunta(); //SELECCIONAMOS LA CAPSULA DE LA MUESTRA//
        }
        if(numPregunta == 6){
            FlechasPregunta(); //SELECCIONAMOS LA CAPSULA DE LA MUESTRA//
        }
    }
    /**
     * Builds a round from the 12 CarasIconos icons: it picks the sample, schedules its hiding,
     * draws seven decoys and a button order, and paints all eight buttons.
     */
    public void CarasPregunta(){
        Random rand = new Random();
        // A value from 1 to 12. The switch puts drawable e<n> on the sample, the same drawable
        // CarasIconos.get(n) gives the matching button.
        numAleatorio = rand.nextInt(12)+1;
        switch (numAleatorio) {
            case 1:
                buttonsArray[0].setBackgroundResource(R.drawable.e1);
                break;
            case 2:
                buttonsArray[0].setBackgroundResource(R.drawable.e2);
                break;
            case 3:
                buttonsArray[0].setBackgroundResource(R.drawable.e3);
                break;
            case 4:
                buttonsArray[0].setBackgroundResource(R.drawable.e4);
                break;
            case 5:
                buttonsArray[0].setBackgroundResource(R.drawable.e5);
                break;
            case 6:
                buttonsArray[0].setBackgroundResource(R.drawable.e6);
                break;
            case 7:
                buttonsArray[0].setBackgroundResource(R.drawable.e7);
                break;
            case 8:
                buttonsArray[0].setBackgroundResource(R.drawable.e8);
                break;
            case 9:
                buttonsArray[0].setBackgroundResource(R.drawable.e9);
                break;
            case 10:
                buttonsArray[0].setBackgroundResource(R.drawable.e10);
                break;
            case 11:
                buttonsArray[0].setBackgroundResource(R.drawable.e11);
                break;
            case 12:
                buttonsArray[0].setBackgroundResource(R.drawable.e12);
                break;
        }
        // The sample stays visible for 4000 ms, is then hidden, and the eight buttons appear 1000
        // ms later, 5 s after the round starts. Only onStop removes these callbacks, so they still
        // fire if the round is paused or ended within those 5 s.
        handler.postDelayed(new Runnable() {
            public void run() {
                botonMuestra.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();
                    }

                }, 1000);
            }

        }, 4000);
        int numeroInicio;
        int numeroMax = 12;
        Random rand2 = new Random();
        // Draws until seven distinct decoys exist, rejecting repeats and the sample index. With 11
        // allowed values the loop ends, though rejections grow as the list fills.
        while(Pregunta.size() < 7)   //elegimos 7 números de uno en uno
        {
            numeroInicio = rand2.nextInt(numeroMax)+1;
            if((!Pregunta.contains(numeroInicio)) && (numeroInicio != numAleatorio))  //si no lo encontramos en el array, lo añadimos
            { Pregunta.add(numeroInicio); }  //si ya existe, repetimos la iteración para volver a intentarlo
        }
        numeroInicio = 0;
        numeroMax = 8;
        Random rand3 = new Random();
        // Rejection sampling of all eight numbers 1 to 8 yields a shuffle, so every button gets
        // painted and the previous round's marks are replaced.
        while(PreguntaOrden.size() < 8)   //elegimos 8 números de uno en uno
        {
            numeroInicio = rand3.nextInt(numeroMax)+1;
            if (PreguntaOrden.contains(numeroInicio))
                continue;  //si ya existe, repetimos la iteración para volver a intentarlo
            PreguntaOrden.add(numeroInicio);   //añadimos los botones
        }
        // Paints decoys on the buttons named by entries 0 to 6. For example, the order
        // [3,7,1,8,2,5,6,4] puts the match on boton4.
        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(CarasIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(CarasIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(CarasIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(CarasIconos.get(Pregunta.get(3)));
        buttonsArray[PreguntaOrden.get(4)].setBackgroundResource(CarasIconos.get(Pregunta.get(4)));
        buttonsArray[PreguntaOrden.get(5)].setBackgroundResource(CarasIconos.get(Pregunta.get(5)));
        buttonsArray[PreguntaOrden.get(6)].setBackgroundResource(CarasIconos.get(Pregunta.get(6)));
        // The matching icon goes on the button at entry 7, the one every listener compares
        // against.
        buttonsArray[PreguntaOrden.get(7)].setBackgroundResource(CarasIconos.get(numAleatorio));

    }
    /**
     * The same round build as CarasPregunta, over the 12 ZodiIconos icons.
     */
    public void ZodiacosPregunta(){
        Random rand = new Random();
        // A value from 1 to 12. The sample gets z<n>, and the matching button gets
        // ZodiIconos.get(n), the same drawable.
        numAleatorio = rand.nextInt(12)+1;
        switch (numAleatorio) {
            case 1:
                buttonsArray[0].setBackgroundResource(R.drawable.z1);
                break;
            case 2:
                buttonsArray[0].setBackgroundResource(R.drawable.z2);
                break;
            case 3:
                buttonsArray[0].setBackgroundResource(R.drawable.z3);
                break;
            case 4:
                buttonsArray[0].setBackgroundResource(R.drawable.z4);
                break;
            case 5:
                buttonsArray[0].setBackgroundResource(R.drawable.z5);
                break;
            case 6:
                buttonsArray[0].setBackgroundResource(R.drawable.z6);
                break;
            case 7:
                buttonsArray[0].setBackgroundResource(R.drawable.z7);
                break;
            case 8:
                buttonsArray[0].setBackgroundResource(R.drawable.z8);
                break;
            case 9:
                buttonsArray[0].setBackgroundResource(R.drawable.z9);
                break;
            case 10:
                buttonsArray[0].setBackgroundResource(R.drawable.z10);
                break;
            case 11:
                buttonsArray[0].setBackgroundResource(R.drawable.z11);
                break;
            case 12:
                buttonsArray[0].setBackgroundResource(R.drawable.z12);
                break;
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                botonMuestra.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();
                    }

                }, 1000);
            }

        }, 4000);
        int numeroInicio;
        int numeroMax = 12;
        Random rand2 = new Random();
        // Seven distinct decoys from 1 to 12, skipping numAleatorio.
        while(Pregunta.size() < 7)   //elegimos 7 números de uno en uno
        {
            numeroInicio = rand2.nextInt(numeroMax)+1;
            if((!Pregunta.contains(numeroInicio)) && (numeroInicio != numAleatorio))  //si no lo encontramos en el array, lo añadimos
            { Pregunta.add(numeroInicio); }  //si ya existe, repetimos la iteración para volver a intentarlo
        }
        numeroInicio = 0;
        numeroMax = 8;
        Random rand3 = new Random();
        // A shuffle of buttons 1 to 8.
        while(PreguntaOrden.size() < 8)   //elegimos 8 números de uno en uno
        {
            numeroInicio = rand3.nextInt(numeroMax)+1;
            if (PreguntaOrden.contains(numeroInicio))
                continue;  //si ya existe, repetimos la iteración para volver a intentarlo
            PreguntaOrden.add(numeroInicio);   //añadimos los botones
        }
        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(ZodiIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(ZodiIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(ZodiIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(ZodiIconos.get(Pregunta.get(3)));
        buttonsArray[PreguntaOrden.get(4)].setBackgroundResource(ZodiIconos.get(Pregunta.get(4)));
        buttonsArray[PreguntaOrden.get(5)].setBackgroundResource(ZodiIconos.get(Pregunta.get(5)));
        buttonsArray[PreguntaOrden.get(6)].setBackgroundResource(ZodiIconos.get(Pregunta.get(6)));
        // Entry 7 of the order gets the sample's icon.
        buttonsArray[PreguntaOrden.get(7)].setBackgroundResource(ZodiIconos.get(numAleatorio));

    }
    /**
     * The same build over the nine ManosIconos icons. With the sample excluded, the decoys are
     * seven of the remaining eight.
     */
    public void ManosPregunta(){
        Random rand = new Random();
        numAleatorio = rand.nextInt(9)+1;
        switch (numAleatorio) {
            case 1:
                buttonsArray[0].setBackgroundResource(R.drawable.m1);
                break;
            case 2:
                buttonsArray[0].setBackgroundResource(R.drawable.m2);
                break;
            case 3:
                buttonsArray[0].setBackgroundResource(R.drawable.m3);
                break;
            case 4:
                buttonsArray[0].setBackgroundResource(R.drawable.m4);
                break;
            case 5:
                buttonsArray[0].setBackgroundResource(R.drawable.m5);
                break;
            case 6:
                buttonsArray[0].setBackgroundResource(R.drawable.m6);
                break;
            case 7:
                buttonsArray[0].setBackgroundResource(R.drawable.m7);
                break;
            case 8:
                buttonsArray[0].setBackgroundResource(R.drawable.m8);
                break;
            case 9:
                buttonsArray[0].setBackgroundResource(R.drawable.m9);
                break;
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                botonMuestra.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();
                    }

                }, 1000);
            }

        }, 4000);
        int numeroInicio;
        int numeroMax = 9;
        Random rand2 = new Random();
        // The loop ends because eight values remain once the sample is excluded. Late draws are
        // often rejected.
        while(Pregunta.size() < 7)   //elegimos 7 números de uno en uno
        {
            numeroInicio = rand2.nextInt(numeroMax)+1;
            if((!Pregunta.contains(numeroInicio)) && (numeroInicio != numAleatorio))  //si no lo encontramos en el array, lo añadimos
            { Pregunta.add(numeroInicio); }  //si ya existe, repetimos la iteración para volver a intentarlo
        }
        numeroInicio = 0;
        numeroMax = 8;
        Random rand3 = new Random();
        while(PreguntaOrden.size() < 8)   //elegimos 8 números de uno en uno
        {
            numeroInicio = rand3.nextInt(numeroMax)+1;
            if (PreguntaOrden.contains(numeroInicio))
                continue;  //si ya existe, repetimos la iteración para volver a intentarlo
            PreguntaOrden.add(numeroInicio);   //añadimos los botones
        }
        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(ManosIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(ManosIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(ManosIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(ManosIconos.get(Pregunta.get(3)));
        buttonsArray[PreguntaOrden.get(4)].setBackgroundResource(ManosIconos.get(Pregunta.get(4)));
        buttonsArray[PreguntaOrden.get(5)].setBackgroundResource(ManosIconos.get(Pregunta.get(5)));
        buttonsArray[PreguntaOrden.get(6)].setBackgroundResource(ManosIconos.get(Pregunta.get(6)));
        // The matching icon goes on the button at entry 7.
        buttonsArray[PreguntaOrden.get(7)].setBackgroundResource(ManosIconos.get(numAleatorio));

    }
    /**
     * The same build over the ten AniIconos icons; the decoys are seven of the other nine.
     */
    public void AnimalesPregunta(){
        Random rand = new Random();
        numAleatorio = rand.nextInt(10)+1;
        switch (numAleatorio) {
            case 1:
                buttonsArray[0].setBackgroundResource(R.drawable.a1);
                break;
            case 2:
                buttonsArray[0].setBackgroundResource(R.drawable.a2);
                break;
            case 3:
                buttonsArray[0].setBackgroundResource(R.drawable.a3);
                break;
            case 4:
                buttonsArray[0].setBackgroundResource(R.drawable.a4);
                break;
            case 5:
                buttonsArray[0].setBackgroundResource(R.drawable.a5);
                break;
            case 6:
                buttonsArray[0].setBackgroundResource(R.drawable.a6);
                break;
            case 7:
                buttonsArray[0].setBackgroundResource(R.drawable.a7);
                break;
            case 8:
                buttonsArray[0].setBackgroundResource(R.drawable.a8);
                break;
            case 9:
                buttonsArray[0].setBackgroundResource(R.drawable.a9);
                break;
            case 10:
                buttonsArray[0].setBackgroundResource(R.drawable.a10);
                break;
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                botonMuestra.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();
                    }

                }, 1000);
            }

        }, 4000);
        int numeroInicio;
        int numeroMax = 10;
        Random rand2 = new Random();
        // Seven distinct decoys from 1 to 10, skipping the sample index.
        while(Pregunta.size() < 7)   //elegimos 7 números de uno en uno
        {
            numeroInicio = rand2.nextInt(numeroMax)+1;
            if((!Pregunta.contains(numeroInicio)) && (numeroInicio != numAleatorio))  //si no lo encontramos en el array, lo añadimos
            { Pregunta.add(numeroInicio); }  //si ya existe, repetimos la iteración para volver a intentarlo
        }
        numeroInicio = 0;
        numeroMax = 8;
        Random rand3 = new Random();
        while(PreguntaOrden.size() < 8)   //elegimos 8 números de uno en uno
        {
            numeroInicio = rand3.nextInt(numeroMax)+1;
            if (PreguntaOrden.contains(numeroInicio))
                continue;  //si ya existe, repetimos la iteración para volver a intentarlo
            PreguntaOrden.add(numeroInicio);   //añadimos los botones
        }
        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(AniIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(AniIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(AniIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(AniIconos.get(Pregunta.get(3)));
        buttonsArray[PreguntaOrden.get(4)].setBackgroundResource(AniIconos.get(Pregunta.get(4)));
        buttonsArray[PreguntaOrden.get(5)].setBackgroundResource(AniIconos.get(Pregunta.get(5)));
        buttonsArray[PreguntaOrden.get(6)].setBackgroundResource(AniIconos.get(Pregunta.get(6)));
        // The matching icon goes on the button at entry 7.
        buttonsArray[PreguntaOrden.get(7)].setBackgroundResource(AniIconos.get(numAleatorio));

    }
    /**
     * The same build over the eight FormasIconos icons. Only seven values remain once the sample
     * is excluded, so the decoys are always all the other icons of the set, in random order.
     */
    public void FormasPregunta(){
        Random rand = new Random();
        numAleatorio = rand.nextInt(8)+1;
        switch (numAleatorio) {
            case 1:
                buttonsArray[0].setBackgroundResource(R.drawable.i1);
                break;
            case 2:
                buttonsArray[0].setBackgroundResource(R.drawable.i2);
                break;
            case 3:
                buttonsArray[0].setBackgroundResource(R.drawable.i3);
                break;
            case 4:
                buttonsArray[0].setBackgroundResource(R.drawable.i4);
                break;
            case 5:
                buttonsArray[0].setBackgroundResource(R.drawable.i5);
                break;
            case 6:
                buttonsArray[0].setBackgroundResource(R.drawable.i6);
                break;
            case 7:
                buttonsArray[0].setBackgroundResource(R.drawable.i7);
                break;
            case 8:
                buttonsArray[0].setBackgroundResource(R.drawable.i8);
                break;
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                botonMuestra.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();
                    }

                }, 1000);
            }

        }, 4000);
        int numeroInicio;
        int numeroMax = 8;
        Random rand2 = new Random();
        // Every value from 1 to 8 except numAleatorio ends up in Pregunta; the loop runs until
        // random draws have hit all seven.
        while(Pregunta.size() < 7)   //elegimos 7 números de uno en uno
        {
            numeroInicio = rand2.nextInt(numeroMax)+1;
            if((!Pregunta.contains(numeroInicio)) && (numeroInicio != numAleatorio))  //si no lo encontramos en el array, lo añadimos
            { Pregunta.add(numeroInicio); }  //si ya existe, repetimos la iteración para volver a intentarlo
        }
        numeroInicio = 0;
        numeroMax = 8;
        Random rand3 = new Random();
        while(PreguntaOrden.size() < 8)   //elegimos 8 números de uno en uno
        {
            numeroInicio = rand3.nextInt(numeroMax)+1;
            if (PreguntaOrden.contains(numeroInicio))
                continue;  //si ya existe, repetimos la iteración para volver a intentarlo
            PreguntaOrden.add(numeroInicio);   //añadimos los botones
        }
        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(FormasIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(FormasIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(FormasIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(FormasIconos.get(Pregunta.get(3)));
        buttonsArray[PreguntaOrden.get(4)].setBackgroundResource(FormasIconos.get(Pregunta.get(4)));
        buttonsArray[PreguntaOrden.get(5)].setBackgroundResource(FormasIconos.get(Pregunta.get(5)));
        buttonsArray[PreguntaOrden.get(6)].setBackgroundResource(FormasIconos.get(Pregunta.get(6)));
        buttonsArray[PreguntaOrden.get(7)].setBackgroundResource(FormasIconos.get(numAleatorio));

    }
    /**
     * The same build over the eight FlechasIconos icons, so here too the decoys are all seven
     * other icons.
     */
    public void FlechasPregunta(){
        Random rand = new Random();
        numAleatorio = rand.nextInt(8)+1;
        switch (numAleatorio) {
            case 1:
                buttonsArray[0].setBackgroundResource(R.drawable.f1);
                break;
            case 2:
                buttonsArray[0].setBackgroundResource(R.drawable.f2);
                break;
            case 3:
                buttonsArray[0].setBackgroundResource(R.drawable.f3);
                break;
            case 4:
                buttonsArray[0].setBackgroundResource(R.drawable.f4);
                break;
            case 5:
                buttonsArray[0].setBackgroundResource(R.drawable.f5);
                break;
            case 6:
                buttonsArray[0].setBackgroundResource(R.drawable.f6);
                break;
            case 7:
                buttonsArray[0].setBackgroundResource(R.drawable.f7);
                break;
            case 8:
                buttonsArray[0].setBackgroundResource(R.drawable.f8);
                break;
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                botonMuestra.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();
                    }

                }, 1000);
            }

        }, 4000);
        int numeroInicio;
        int numeroMax = 8;
        Random rand2 = new Random();
        // As in FormasPregunta, the loop must draw each of the seven non-sample values before it
        // stops.
        while(Pregunta.size() < 7)   //elegimos 7 números de uno en uno
        {
            numeroInicio = rand2.nextInt(numeroMax)+1;
            if((!Pregunta.contains(numeroInicio)) && (numeroInicio != numAleatorio))  //si no lo encontramos en el array, lo añadimos
            { Pregunta.add(numeroInicio); }  //si ya existe, repetimos la iteración para volver a intentarlo
        }
        numeroInicio = 0;
        numeroMax = 8;
        Random rand3 = new Random();
        while(PreguntaOrden.size() < 8)   //elegimos 8 números de uno en uno
        {
            numeroInicio = rand3.nextInt(numeroMax)+1;
            if (PreguntaOrden.contains(numeroInicio))
                continue;  //si ya existe, repetimos la iteración para volver a intentarlo
            PreguntaOrden.add(numeroInicio);   //añadimos los botones
        }
        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(FlechasIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(FlechasIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(FlechasIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(FlechasIconos.get(Pregunta.get(3)));
        buttonsArray[PreguntaOrden.get(4)].setBackgroundResource(FlechasIconos.get(Pregunta.get(4)));
        buttonsArray[PreguntaOrden.get(5)].setBackgroundResource(FlechasIconos.get(Pregunta.get(5)));
        buttonsArray[PreguntaOrden.get(6)].setBackgroundResource(FlechasIconos.get(Pregunta.get(6)));
        // The matching icon goes on the button at entry 7.
        buttonsArray[PreguntaOrden.get(7)].setBackgroundResource(FlechasIconos.get(numAleatorio));

    }
    /**
     * Resets per-round state before nuevaPregunta. The buttons stay invisible from finJuego until
     * visualizarBotones runs 5 s into the next round, and the set method repaints their
     * backgrounds.
     */
    public void limpiar(){

        textFinal.setVisibility(View.INVISIBLE);
        textFinal2.setVisibility(View.INVISIBLE);
        botonMuestra.setVisibility(View.VISIBLE);
        correctas = 0;
        boton1.setEnabled(true);
        boton2.setEnabled(true);
        boton3.setEnabled(true);
        boton4.setEnabled(true);
        boton5.setEnabled(true);
        boton6.setEnabled(true);
        boton7.setEnabled(true);
        boton8.setEnabled(true);
        Pregunta.clear();
        PreguntaOrden.clear();

    }
    /**
     * Ends a round: it banks the clock run, stops the clock and the inactivity timer, clears any
     * pause prompt and shows textFinal over hidden buttons. malHecho swaps textFinal for
     * textFinal2 after calling it, so the order there matters.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if(preguntaReanudar.getVisibility() == View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        textFinal.setVisibility(View.VISIBLE);
        boton1.setVisibility(View.INVISIBLE);
        boton2.setVisibility(View.INVISIBLE);
        boton3.setVisibility(View.INVISIBLE);
        boton4.setVisibility(View.INVISIBLE);
        boton5.setVisibility(View.INVISIBLE);
        boton6.setVisibility(View.INVISIBLE);
        boton7.setVisibility(View.INVISIBLE);
        boton8.setVisibility(View.INVISIBLE);
    }
    /**
     * Runs 5 s into each round from the runnable the set method posts.
     */
    public void visualizarBotones(){
        boton1.setVisibility(View.VISIBLE);
        boton2.setVisibility(View.VISIBLE);
        boton3.setVisibility(View.VISIBLE);
        boton4.setVisibility(View.VISIBLE);
        boton5.setVisibility(View.VISIBLE);
        boton6.setVisibility(View.VISIBLE);
        boton7.setVisibility(View.VISIBLE);
        boton8.setVisibility(View.VISIBLE);
    }
    /**
     * Handles a correct tap. It clears the miss streak, counts and stores a hit unless cuentaMal
     * is 7, and ends the round.
     */
    private void bienHecho(){

        cuentaerrores = 0;
        if(cuentaMal != 7){
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
        // Only one button carries the match, so the first hit is the only one and always ends the
        // round.
        if(correctas == 1){
            finJuego();
        }
    }
    /**
     * Handles a wrong tap. It raises both miss counters, updates the label, vibrates for 100 ms,
     * stores a miss and ends the round at the third miss since the last hit.
     */
    private void malHecho(){
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator vibrator = (Vibrator)this .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        // Only the first miss of the whole activity records its round number and the clock text;
        // later misses leave them unchanged.
        if(mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
        cuentaerrores++;
        // With three wrong taps, cuentaerrores goes 1, 2, 3 and the round ends. finJuego shows
        // textFinal, which is then swapped for textFinal2, so only textFinal2's listener can be
        // tapped.
        if(cuentaerrores == 3){
            finJuego();
            textFinal.setVisibility(View.INVISIBLE);
            textFinal2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Leaves the game through the same result path as the back key.
     */
    public void panico(View view) {
        ReturnToDescription();
    }
    /**
     * Replaces the default back action so the caller always receives the totals.
     */
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag","MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        // A null token removes every pending runnable and message on handler, including the sample
        // and button steps of an unfinished round.
        handler.removeCallbacksAndMessages(null);
        this.finish();
    }
    /**
     * Stores one Round per answer with the user, the level, a local timestamp, the time since the
     * previous answer and the hit flag. The repository's returned id is set on the Round before it
     * joins roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        // Uses the calendar's default time zone, so the timestamp is local time. A time of
        // 14:05:09 ends the string with 140509.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(calendar.getTimeZone());
        String currentDateandTime = dateFormat.format(calendar.getTime()).toString();
        // This is the time on the chronometer at its last tick, in seconds. For example, mins 1,
        // secs 8 and milliseconds 500 give 68.5. TimeSeg stores the gap since the previous
        // stored answer: with LastTime at 60.0 it is 8.5. LastTime then moves to 68.5, so each
        // answer gets only its own span. These fields change only while updateTimerThread runs, so
        // they stay fixed while the clock is stopped.
        timeFroga = (((mins * 60 + secs) * 1000) + milliseconds)/1000.0f;
        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);
        round.SetidAppUser(appUser.GetidAppUser());
        // level must be non-null here, so the Level extra is required before the first answer.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(currentDateandTime);
        round.SetTimeSeg((timeFroga - LastTime));
        LastTime = timeFroga;
        if(hit){
            round.SetHit(1);
        }
        else{
            round.SetHit(0);
        }
        // isClue is set to 0 for every Round this activity stores.
        round.SetisClue(0);
        // The repository returns a long; the cast keeps only its low 32 bits as the Round id.
        round.SetidRound((int)app.roundRepository.InsertRound(round));
        roundList.add(round);
    }
    /**
     * Reports connectivity asynchronously. An inner thread tries one HTTP GET while this outer
     * thread polls every 100 ms until the request succeeds or timeout ms pass, then sends the
     * result.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)
        new Thread() {
            // volatile, so the polling thread sees the inner thread's write without a lock.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.quizhost.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception, such as no route to the server, leaves responded
                            // false; the response itself is not read.
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            // Shutting down the manager releases the connection whether or not the
                            // request succeeded.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();
                try {
                    int waited = 0;
                    // For timeout 3000 the loop sleeps at most 30 times. waited grows only while
                    // no answer has come, and a success ends the loop at the next check.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // The message is sent from the polling thread; the handler's looper decides
                    // which thread handles it.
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
     * Banks the clock, stops it and finishes with RESULT_OK, carrying the hit and miss totals and
     * the unchanged Game and Level as JSON. The inactivity and sample callbacks stay pending here,
     * and onStop, which follows finish, removes them.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas",bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, returnIntent);
        this.finish();
    }
    /**
     * Only requests a garbage collection. No game state is saved here, since onStop ends the game.
     */
    protected void onPause(){
        super.onPause();
        System.gc();
    }
}
