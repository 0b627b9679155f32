/*
 * Runs a timed visual memory round: a sample symbol from one of four icon sets is shown, hidden
 * after four seconds, and one second later four buttons appear, one carrying the same symbol and
 * three carrying other, distinct symbols from that set. A correct press scores the question,
 * stores a Round through the application's round repository and ends the question via finJuego; a
 * wrong press counts a miss, vibrates and also stores a Round. A tap on textFinal runs limpiar and
 * then nuevaPregunta to start the next question. A play clock driven by updateTimerThread and an
 * idle pause driven by actividad and rActividad share the startTime and timeSwapBuff fields. The
 * back key or ReturnToDescription hands the hit and miss totals, with the Game and Level, back as
 * the activity result.
 */
package com.dalrolix.burulogy.Games.ic_simbols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * State lives in fields shared by the click listeners, the Handler runnables and the question
 * builders, and all of them run on the main thread.
 */
public class G31Level3Activity extends Activity {

    //region Declarations

    Aplicacion app;
    /**
     * Filled from the JSON stored under "AppUser". Its id is copied into every stored Round.
     */
    AppUser appUser;
    Responsable responsable;
    Game game;
    /**
     * Parsed from the "Level" extra; InsertRoundIntoSQLite reads its id for every Round.
     */
    Level level;
    Handler handler = new Handler();
    TextView tvStream,tvVida,tvBien,tvMal,textFinal,preguntaReanudar;
    ImageButton boton1,boton2,boton3,boton4,botonMuestra;
    RelativeLayout primerLayout;
    LinearLayout lyVida,lyMal;
    private Button btPanico;
    int count = 1, minute = 0, countdown = 30 ;
    /**
     * Number of questions started so far, incremented by each nuevaPregunta call.
     */
    int rondas = 0;
    private int currentApiVersion;
    /**
     * bien and mal are session totals of scored hits and misses. Neither is reset between
     * questions, and both are returned by ReturnToDescription.
     */
    int bien = 0;
    int mal = 0;
    /**
     * Idle delay for rActividad: 30 times 1000 times 3 gives 90000 ms without a tap before the
     * game pauses.
     */
    int tiempo = (30*1000)*3;
    /**
     * Schedules only rActividad; see actividad.
     */
    Handler handlerActividad = new Handler();
    /**
     * Misses within the current question, reset by nuevaPregunta. Each button is disabled after a
     * press and three of the four are wrong, so it reaches at most 3.
     */
    int cuentaMal = 0;
    /**
     * tiempo1f holds the clock text at the session's first miss; tiempoTotal holds the clock text
     * when onStop runs.
     */
    String tiempo1f,tiempoTotal;
    /**
     * Question number at the session's first miss.
     */
    int ronda1f;

    /**
     * The three distractor numbers for the current question, as 1-based indexes into the chosen
     * icon list, all distinct and never equal to numAleatorio.
     */
    ArrayList<Integer> Pregunta = new ArrayList<>();
    /**
     * A random order of the slots 1 to 4: the first three entries receive the distractors and
     * entry 3 receives the answer, which is what every button listener compares against.
     */
    ArrayList<Integer> PreguntaOrden = new ArrayList<>();


    /**
     * Each icon list holds ficha1 at index 0, so a number drawn from 1 upward indexes its symbol
     * directly, e.g. CarasIconos.get(5) is e5. CarasIconos and ZodiIconos hold 12 symbols,
     * ManosIconos 9 and AniIconos 10, matching the bounds each builder passes to nextInt.
     */
    ArrayList<Integer> CarasIconos = new ArrayList<>();
    ArrayList<Integer> ZodiIconos = new ArrayList<>();
    ArrayList<Integer> ManosIconos = new ArrayList<>();
    ArrayList<Integer> AniIconos = new ArrayList<>();

    /**
     * Slot 0 is the sample button and slots 1 to 4 are boton1 to boton4, so a PreguntaOrden value
     * indexes it directly.
     */
    ImageButton[] buttonsArray = new ImageButton[6];

    /**
     * 1-based index of the answer symbol in the current icon list; the sample switch uses the same
     * number.
     */
    int numAleatorio = 0;
    /**
     * Selects the builder: 1 runs CarasPregunta, 2 ZodiacosPregunta, 3 ManosPregunta and 4
     * AnimalesPregunta.
     */
    int numPregunta = 0;
    /**
     * Correct presses in the current question. limpiar resets it, and reaching 1 ends the
     * question.
     */
    int correctas = 0;

    String media = "-";
    String fechita = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());

    //endregion

    //region Tiempo
    private Handler customHandler = new Handler();
    /**
     * Uptime in ms at which the current running clock segment began; it is set again on every
     * start or resume.
     */
    private long startTime = 0L;
    /**
     * timeInMilliseconds is the running segment, timeSwapBuff the sum of earlier banked segments
     * and updatedTime their total. Stopping the clock must first add timeInMilliseconds to
     * timeSwapBuff, or that segment is lost at the next start.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * Seconds of play at the last stored Round; each Round's time is measured from it.
     */
    float LastTime = 0;
    /**
     * Total play time in seconds at the moment a Round is stored.
     */
    float timeFroga = 0;
    /**
     * Split form of updatedTime, written by updateTimerThread and read by InsertRoundIntoSQLite,
     * so a Round's time is only as fresh as the last clock tick.
     */
    int secs, mins, milliseconds;
    //endregion

    //region Funcionalidades

    private Runnable rActividad = new Runnable() {
        // Runs after tiempo ms without a tap, because actividad reposts it on every tap. It shows
        // the resume prompt, hides the game layout and stops the play clock.
        public void run() {

            // A finished question has its clock already stopped and banked, so nothing is paused.
            if (textFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);


            primerLayout.setVisibility(View.INVISIBLE);

            // Banking the running segment lets the resume listener restart from a new startTime
            // without losing time. For example, 40000 ms banked plus a 50000 ms segment leaves
            // 90000 in timeSwapBuff, and the clock resumes from 01:30.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Each run recomputes the time from uptime instead of counting ticks, so a delayed run does
     * not make the display drift.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            // Total play time is the frozen total plus the running segment, e.g. timeSwapBuff
            // 65000 plus 7250 gives 72250 ms, shown as "01:12" with 250 kept in milliseconds.
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // A zero delay reposts the runnable for the next pass of the message loop, so it keeps
            // running until removeCallbacks stops it. Posting it a second time without a removal
            // first would start a second loop.
            customHandler.postDelayed(this, 0);
        }

    };

    //endregion

    //REGION SQlite

    List<Round> roundList = new ArrayList<>();

    //endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order: read the user and the Game and Level extras, enter immersive mode, size and
        // place the buttons, fill the icon lists, then build the first question before the
        // listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g31activity_level3);

        //region Get AppUser

        Gson gson = new Gson();
        app = (com.dalrolix.burulogy.Aplicacion)this.getApplication();
        SharedPreferences preferencesUser = this.getSharedPreferences(((Aplicacion)this.getApplication()).GetSharedPreferencesName(), this.MODE_PRIVATE);
        String jsonObjeto = preferencesUser.getString("AppUser", "");
        appUser= gson.fromJson(jsonObjeto, AppUser.class);
        // When no AppUser is stored, the id comes from the stored Responsable id negated (e.g. 7
        // becomes -7), or is 0 when neither is stored.
        if (appUser==null){
            appUser = new AppUser();
            String jsonResponsable= preferencesUser.getString("Responsable", "");
            responsable= gson.fromJson(jsonResponsable, Responsable.class);
            if (responsable!=null){
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }else{
                appUser.SetidAppUser(0);
            }
        }
        //endregion

        //region Intent Game

        Bundle extras = getIntent().getExtras();
        String jsonGame = null;
        String jsonLevel = null;
        if(extras !=null)
        {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }
        if (jsonGame!=null){
            game = gson.fromJson(jsonGame, Game.class);
        }
        if (jsonLevel!=null){
            level = gson.fromJson(jsonLevel, Level.class);
        }

        //endregion

        //region Set Systems

        // Get the Android version in an integer
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Flags for the immersive full-screen mode
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
               | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
               | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
               | View.SYSTEM_UI_FLAG_FULLSCREEN
               | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
               | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Make the window Immersive. First rule is hiding the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Second rule is to add a listener that keeps re-applying the flags
        final View decorView = getWindow().getDecorView();
        decorView
              .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                 @Override
                 public void onSystemUiVisibilityChange(int visibility) {
                    // Only the fullscreen bit is tested: when the system bars return, e.g. after a
                    // swipe clears that bit, the full flag set is applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                       decorView.setSystemUiVisibility(flags);
                    }
                 }
              });
        //endregion

        //region Views

        primerLayout = (RelativeLayout) findViewById(R.id.primerLayout);

        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);


        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);

        lyVida = (LinearLayout)findViewById(R.id.lyVida);
        lyMal = (LinearLayout)findViewById(R.id.lyMal);

        tvBien = (TextView)findViewById(R.id.tvBien);
        tvMal = (TextView)findViewById(R.id.tvMal);
        tvVida = (TextView)findViewById(R.id.tvVida);


        tvBien.setText(" " + bien);
        lyVida.setVisibility(View.GONE);

        tvMal.setText(" " + mal);

        textFinal = (TextView) findViewById(R.id.textFinal);

        boton1 = (ImageButton) findViewById(R.id.boton1);
        boton2 = (ImageButton) findViewById(R.id.boton2);
        boton3 = (ImageButton) findViewById(R.id.boton3);
        boton4 = (ImageButton) findViewById(R.id.boton4);

        botonMuestra = (ImageButton) findViewById(R.id.botonMuestra);



        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        //region Set Positions

        int posicion = width/4;

        // Each button is a quarter of the screen width less 10 px wide and that quarter plus 26 px
        // tall; e.g. a width of 1080 gives posicion 270 and buttons of 260 by 296.
        boton1.setLayoutParams(new RelativeLayout.LayoutParams(posicion-10,posicion+26));
        boton2.setLayoutParams(new RelativeLayout.LayoutParams(posicion-10,posicion+26));
        boton3.setLayoutParams(new RelativeLayout.LayoutParams(posicion-10,posicion+26));
        boton4.setLayoutParams(new RelativeLayout.LayoutParams(posicion-10,posicion+26));
        botonMuestra.setLayoutParams(new RelativeLayout.LayoutParams(posicion-10,posicion+26));

        int filah = height/2;

        // The sample is placed at half the width minus half a quarter, e.g. 540 - 135 = 405. Its Y
        // is half the height minus (posicion-26)/2, e.g. 960 - 122 = 838 on a 1920 px tall screen.
        botonMuestra.setX((width/2)-(posicion/2));
        botonMuestra.setY((filah)-((posicion-26)/2));

        // Left edges of 8, posicion+6, 2*posicion+4 and 3*posicion+2 leave 8 px between the 260 px
        // buttons, e.g. 8, 276, 544 and 812 on a 1080 px screen, with the last ending at 1072.
        boton1.setX(8);
        boton2.setX(posicion+6);
        boton3.setX((posicion*2)+4);
        boton4.setX((posicion*3)+2);

        // The row sits at half the height minus (posicion+36)/2, e.g. 960 - 153 = 807 on a 1920 by
        // 1080 screen.
        boton1.setY((filah)-((posicion+36)/2));
        boton2.setY((filah)-((posicion+36)/2));
        boton3.setY((filah)-((posicion+36)/2));
        boton4.setY((filah)-((posicion+36)/2));

        //endregion

        buttonsArray[0]=(ImageButton)findViewById(R.id.botonMuestra);
        buttonsArray[1]=(ImageButton)findViewById(R.id.boton1);
        buttonsArray[2]=(ImageButton)findViewById(R.id.boton2);
        buttonsArray[3]=(ImageButton)findViewById(R.id.boton3);
        buttonsArray[4]=(ImageButton)findViewById(R.id.boton4);

        //endregion

        CarasIconos.add(R.drawable.ficha1);
        // The order of these adds must match the drawables in the CarasPregunta switch, so that
        // the sample and the correct button show the same image. The same holds for the other
        // three lists and their switches.
        CarasIconos.add(R.drawable.e1);
        CarasIconos.add(R.drawable.e2);
        CarasIconos.add(R.drawable.e3);
        CarasIconos.add(R.drawable.e4);
        CarasIconos.add(R.drawable.e5);
        CarasIconos.add(R.drawable.e6);
        CarasIconos.add(R.drawable.e7);
        CarasIconos.add(R.drawable.e8);
        CarasIconos.add(R.drawable.e9);
        CarasIconos.add(R.drawable.e10);
        CarasIconos.add(R.drawable.e11);
        CarasIconos.add(R.drawable.e12);

        ZodiIconos.add(R.drawable.ficha1);
        ZodiIconos.add(R.drawable.z1);
        ZodiIconos.add(R.drawable.z2);
        ZodiIconos.add(R.drawable.z3);
        ZodiIconos.add(R.drawable.z4);
        ZodiIconos.add(R.drawable.z5);
        ZodiIconos.add(R.drawable.z6);
        ZodiIconos.add(R.drawable.z7);
        ZodiIconos.add(R.drawable.z8);
        ZodiIconos.add(R.drawable.z9);
        ZodiIconos.add(R.drawable.z10);
        ZodiIconos.add(R.drawable.z11);
        ZodiIconos.add(R.drawable.z12);

        ManosIconos.add(R.drawable.ficha1);
        ManosIconos.add(R.drawable.m1);
        ManosIconos.add(R.drawable.m2);
        ManosIconos.add(R.drawable.m3);
        ManosIconos.add(R.drawable.m4);
        ManosIconos.add(R.drawable.m5);
        ManosIconos.add(R.drawable.m6);
        ManosIconos.add(R.drawable.m7);
        ManosIconos.add(R.drawable.m8);
        ManosIconos.add(R.drawable.m9);


        AniIconos.add(R.drawable.ficha1);
        AniIconos.add(R.drawable.a1);
        AniIconos.add(R.drawable.a2);
        AniIconos.add(R.drawable.a3);
        AniIconos.add(R.drawable.a4);
        AniIconos.add(R.drawable.a5);
        AniIconos.add(R.drawable.a6);
        AniIconos.add(R.drawable.a7);
        AniIconos.add(R.drawable.a8);
        AniIconos.add(R.drawable.a9);
        AniIconos.add(R.drawable.a10);


        // The first question's clock segment and idle timer start inside nuevaPregunta.
        nuevaPregunta();


        // Taps on the background only restart the idle countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                actividad();

            }
        });




        // Resuming restarts the clock from a fresh startTime, on top of the time that rActividad
        // banked, and re-arms the idle countdown.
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



        // The answer slot is PreguntaOrden.get(3). A match marks the button as right and counts
        // toward correctas; a mismatch marks it as wrong. In both cases the button is disabled, so
        // it cannot be scored twice.
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // actividad runs first, so any press, right or wrong, postpones the pause.
                actividad();

                if (PreguntaOrden.get(3) == 1){

                    boton1.setBackgroundResource(R.drawable.fichabien);
                    boton1.setEnabled(false);
                    correctas++;
                    bienHecho();


                }else{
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

                // boton2 is correct only when the answer was placed at buttonsArray[2].
                if (PreguntaOrden.get(3) == 2){

                    boton2.setBackgroundResource(R.drawable.fichabien);
                    boton2.setEnabled(false);
                    correctas++;
                    bienHecho();


                }else{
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

                // boton3 is correct only when the answer was placed at buttonsArray[3].
                if (PreguntaOrden.get(3) == 3){

                    boton3.setBackgroundResource(R.drawable.fichabien);
                    boton3.setEnabled(false);
                    correctas++;
                    bienHecho();

                }else{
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

                // boton4 is correct only when the answer was placed at buttonsArray[4].
                if (PreguntaOrden.get(3) == 4){

                    boton4.setBackgroundResource(R.drawable.fichabien);
                    boton4.setEnabled(false);
                    correctas++;
                    bienHecho();

                }else{
                    boton4.setBackgroundResource(R.drawable.fichamal);
                    boton4.setEnabled(false);
                    malHecho();


                }

            }
        });

        // textFinal is visible only after finJuego ends a question. limpiar empties Pregunta and
        // PreguntaOrden; if they were still full, the builders' loops would add nothing and reuse
        // the last question's slots and distractors.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                actividad();
                limpiar();
                nuevaPregunta();

            }
        });

    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // IMMERSIVE_STICKY exists only from KitKat (API 19), hence the version check. Regaining
        // focus reapplies the same flags that onCreate sets.
        if(currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Restarts the idle countdown. Removing the pending rActividad first keeps only one pause
     * scheduled, tiempo ms after the latest call.
     */
    public void actividad(){

        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }


    /**
     * Starts a clock segment and the idle countdown, resets the per-question miss count, then
     * picks one of the four builders by a uniform draw of 1 to 4.
     */
    public void nuevaPregunta() {

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        actividad();

        cuentaMal = 0;

        rondas++;

        Random random = new Random();
        numPregunta = random.nextInt(4) + 1;

        if (numPregunta == 1) {
            CarasPregunta();

        }
        if (numPregunta == 2) {
            ZodiacosPregunta();
        }

        if (numPregunta == 3) {
            ManosPregunta();
        }
        if (numPregunta == 4) {
            AnimalesPregunta();
        }

    }


    /**
     * Draws the answer from 1 to 12, sets the sample, schedules the reveal, picks three
     * distractors and fills the four slots. The other three builders follow the same steps with
     * their own list and range.
     */
    public void CarasPregunta() {
        Random randomNum = new Random();
        numAleatorio = randomNum.nextInt(12) + 1;

        // The switch shows the same drawable that CarasIconos holds at index numAleatorio, so the
        // sample and the answer button look alike.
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



        // The sample hides after 4000 ms, and the buttons appear 1000 ms after that. From the
        // second question on, the buttons stay hidden by finJuego until then, so no choices show
        // for the first 5 s.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                botonMuestra.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();


                    }
                }, 1000);

            }
        }, 4000);


        Random pregunta = new Random();
        // Rejection sampling picks three distinct distractors from 1 to 12 other than the answer;
        // it always ends because 11 candidates remain. Pregunta must be empty on entry, or the
        // loop adds nothing.
        while (Pregunta.size() < 3) {
            int numPreguntaAleatoria = pregunta.nextInt(12) + 1;

            if (!Pregunta.contains(numPreguntaAleatoria) && numPreguntaAleatoria != numAleatorio)
                Pregunta.add(numPreguntaAleatoria);


        }

        Random preguntaPosicion = new Random();
        // Draws from 1 to 4 until every slot appears once, giving a random order such as [3, 1, 4,
        // 2], which puts the answer on boton2.
        while(PreguntaOrden.size()<4){
            int numPosicion = preguntaPosicion.nextInt(4)+1;

            if(PreguntaOrden.contains(numPosicion)){


            }else {

                PreguntaOrden.add(numPosicion);


            }
        }

        // Every slot from 1 to 4 receives a new image here, which also replaces the fichabien or
        // fichamal background left by the previous question.
        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(CarasIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(CarasIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(CarasIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(CarasIconos.get(numAleatorio));

    }


    /**
     * Same steps as CarasPregunta, using ZodiIconos and answers from 1 to 12.
     */
    public void ZodiacosPregunta() {

        Random randomNum = new Random();
        numAleatorio = randomNum.nextInt(12) + 1;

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

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                botonMuestra.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();


                    }
                }, 1000);

            }
        }, 4000);


        Random pregunta = new Random();
        while (Pregunta.size() < 3) {
            int numPreguntaAleatoria = pregunta.nextInt(12) + 1;

            if (!Pregunta.contains(numPreguntaAleatoria) && numPreguntaAleatoria != numAleatorio)
                Pregunta.add(numPreguntaAleatoria);


        }

        Random preguntaPosicion = new Random();
        while(PreguntaOrden.size()<4){
            int numPosicion = preguntaPosicion.nextInt(4)+1;

            if(PreguntaOrden.contains(numPosicion)){


            }else {

                PreguntaOrden.add(numPosicion);


            }
        }

        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(ZodiIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(ZodiIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(ZodiIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(ZodiIconos.get(numAleatorio));

    }


    /**
     * Same steps, using ManosIconos and a range of 1 to 9. Excluding the answer leaves 8
     * candidates for the three distractors.
     */
    public void ManosPregunta() {

        Random randomNum = new Random();
        numAleatorio = randomNum.nextInt(9) + 1;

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

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                botonMuestra.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();


                    }
                }, 1000);

            }
        }, 4000);


        Random pregunta = new Random();
        while (Pregunta.size() < 3) {
            int numPreguntaAleatoria = pregunta.nextInt(9) + 1;

            if (!Pregunta.contains(numPreguntaAleatoria) && numPreguntaAleatoria != numAleatorio)
                Pregunta.add(numPreguntaAleatoria);


        }

        Random preguntaPosicion = new Random();
        while(PreguntaOrden.size()<4){
            int numPosicion = preguntaPosicion.nextInt(4)+1;

            if(PreguntaOrden.contains(numPosicion)){


            }else {

                PreguntaOrden.add(numPosicion);


            }
        }

        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(ManosIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(ManosIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(ManosIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(ManosIconos.get(numAleatorio));

    }


    /**
     * Same steps, using AniIconos and a range of 1 to 10.
     */
    public void AnimalesPregunta() {

        Random randomNum = new Random();
        numAleatorio = randomNum.nextInt(10) + 1;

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

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                botonMuestra.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        visualizarBotones();


                    }
                }, 1000);

            }
        }, 4000);


        Random pregunta = new Random();
        while (Pregunta.size() < 3) {
            int numPreguntaAleatoria = pregunta.nextInt(10) + 1;

            if (!Pregunta.contains(numPreguntaAleatoria) && numPreguntaAleatoria != numAleatorio)
                Pregunta.add(numPreguntaAleatoria);


        }

        Random preguntaPosicion = new Random();
        while(PreguntaOrden.size()<4){
            int numPosicion = preguntaPosicion.nextInt(4)+1;

            if(PreguntaOrden.contains(numPosicion)){


            }else {

                PreguntaOrden.add(numPosicion);


            }
        }

        buttonsArray[PreguntaOrden.get(0)].setBackgroundResource(AniIconos.get(Pregunta.get(0)));
        buttonsArray[PreguntaOrden.get(1)].setBackgroundResource(AniIconos.get(Pregunta.get(1)));
        buttonsArray[PreguntaOrden.get(2)].setBackgroundResource(AniIconos.get(Pregunta.get(2)));
        buttonsArray[PreguntaOrden.get(3)].setBackgroundResource(AniIconos.get(numAleatorio));

    }


    /**
     * Resets per-question state before the next build: it hides textFinal, brings back the sample
     * that the reveal timer hid, re-enables the buttons disabled by presses, and empties the slot
     * and distractor lists.
     */
    public void limpiar() {


        textFinal.setVisibility(View.INVISIBLE);
        botonMuestra.setVisibility(View.VISIBLE);
        correctas = 0;

        boton1.setEnabled(true);
        boton2.setEnabled(true);
        boton3.setEnabled(true);
        boton4.setEnabled(true);

        Pregunta.clear();
        PreguntaOrden.clear();

    }

    /**
     * Ends the current question. It banks the running clock segment and stops both the clock and
     * the idle countdown, so the clock stays frozen while the result is shown.
     */
    public void finJuego(){

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);



        if (preguntaReanudar.getVisibility()== View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);

        }
        textFinal.setVisibility(View.VISIBLE);

        // The buttons stay out of play until the next question's reveal timer calls
        // visualizarBotones.
        boton1.setVisibility(View.INVISIBLE);
        boton2.setVisibility(View.INVISIBLE);
        boton3.setVisibility(View.INVISIBLE);
        boton4.setVisibility(View.INVISIBLE);
    }

    public void visualizarBotones() {
        boton1.setVisibility(View.VISIBLE);
        boton2.setVisibility(View.VISIBLE);
        boton3.setVisibility(View.VISIBLE);
        boton4.setVisibility(View.VISIBLE);
    }


    /**
     * A correct press scores only when cuentaMal is not 3, that is, when the player did not press
     * all three wrong buttons first. Two misses and then a hit still add to bien and store a hit
     * Round; three misses and then the hit store nothing. In both cases the first correct press
     * ends the question, because correctas starts at 0.
     */
    private void bienHecho() {


        if (cuentaMal!= 3){
            bien++;
            tvBien.setText(" " + bien);

            InsertRoundIntoSQLite(true);
        }

        if (correctas == 1){
            finJuego();
        }
    }

    /**
     * Each wrong press adds to the question's cuentaMal and the session's mal, vibrates for 100 ms
     * and stores a miss Round.
     */
    private void malHecho() {

        cuentaMal++;
        mal ++;
        tvMal.setText(" " + mal);

        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100); //0.1 segundo/s

        // mal is never reset, so this records the question number and clock of the session's first
        // miss only.
        if (mal==1){
            ronda1f = rondas;
            tiempo1f=tvStream.getText().toString();
        }



        InsertRoundIntoSQLite(false);
    }

    /**
     * Takes a View so it can serve as a click callback; it leaves the game the same way the back
     * key does.
     */
    public void panico(View v){
        ReturnToDescription();

    }

    @Override
    public void onBackPressed(){

        ReturnToDescription();
    }



    /**
     * Leaving the screen ends the activity: the clock text is kept in tiempoTotal, the segment is
     * banked, both timers are stopped and finish is called, so the game does not resume later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");

        tiempoTotal=tvStream.getText().toString();



        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);


        finish();


    }



    /**
     * Builds one Round per answer press, with the user id, the level id, a start stamp and the
     * seconds since the previous stored Round. It inserts the Round through app.roundRepository
     * and keeps it in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        //region Round Object

        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        // The stamp is 14 digits, from year to second with no separators, taken in the device's
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String roundStartDate= sdf.format(cal.getTime()).toString();
        // Rebuilds total seconds from the timer's last split; e.g. 1 min 12 s 250 ms gives 72.25,
        // and with LastTime at 60.5 the Round gets 11.75 s.
        timeFroga=((mins*60+secs)*1000+milliseconds)/1000f;
        Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);


        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundStartDate);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        if(hit){
            round.SetHit(1);
        }
        else{
            round.SetHit(0);
        }
        // Every Round from this screen is stored with isClue 0.
        round.SetisClue(0);

        //endregion

        //region SQLite

        round.SetidRound((int)app.roundRepository.InsertRound(round));

        // The id returned by the repository is cast to int and set on the Round before the Round
        // is kept in roundList.
        roundList.add(round);


        //endregion

    }

    /**
     * Answers on the caller's handler from a background thread. An inner thread tries a GET to a
     * fixed test address while the outer thread polls every 100 ms until a response arrives or the
     * timeout passes.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so that the inner thread's write is seen by the polling loop in the outer
            // thread.
            private volatile boolean responded = false;
            @Override
            public void run() {



                // set 'responded' to TRUE if is able to connect with the test server
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://connectivity-check.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();

                        try {
                            client.execute(requestForTest); // can last...
                            // Any response, whatever its HTTP status, counts as connected; only an
                            // exception from execute leaves responded false.
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            // Shutting down the connection manager releases the client's
                            // connections whether or not the request succeeded.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // waited grows only while there is no response; e.g. a 1000 ms timeout allows
                    // ten sleeps before message 0 is sent. The inner thread keeps running past the
                    // timeout, and a late success changes nothing.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // The finally block sends exactly one message, even when the sleep is
                    // interrupted.
                    if (responded) { handler.sendEmptyMessage(1); }
                    else { handler.sendEmptyMessage(0); }
                }
            }
        }.start();
    }



    /**
     * Stops the clock and returns RESULT_OK with the session's hit and miss totals, plus the Game
     * and Level serialised back to JSON under the same keys they arrived with, then finishes.
     */
    public void ReturnToDescription(){

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas",mal);
        Gson gson = new Gson();
        String jsonGame = gson.toJson(game);
        returnIntent.putExtra("Game",jsonGame);
        String jsonLevel = gson.toJson(level);
        returnIntent.putExtra("Level",jsonLevel);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK,returnIntent);

        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();

    }

}
