/*
 * Runs a timed memory game about money: the player is told a starting amount, sees two purchases
 * appear four seconds apart, and at nine seconds must pick the correct starting or remaining
 * amount from two answer buttons. The flow is preEmpezar to set up an exercise, the start button
 * to run empezarJuego and the stopwatch, the answer buttons to score and call finJuego, and a tap
 * on the final prompt to call preEmpezar again. Two Handlers share the main thread: customHandler
 * drives the stopwatch and the delayed game steps, and handlerActividad pauses play after a minute
 * without input. Each scored answer is stored as a Round through the application's repository, and
 * back or panic returns the hit and miss counts to the caller.
 */
package com.dalrolix.burulogy.Games.ic_events;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class Level1Activity extends AppCompatActivity {

    LinearLayout  primerLayout;
    TextView preguntaReanudar;
    private Button btPanico;
    TextView tvStream;
    TextView tvBien;
    TextView tvMal;

    private int currentApiVersion;
    private Handler customHandler = new Handler();
    /**
     * Set to the uptime at which the current running stretch began; it is reset on every start or
     * resume, so it never holds the total.
     */
    private long  startTime = 0;
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds from earlier stretches, added to whenever the stopwatch is paused or stopped,
     * so the display carries on from the old total after a resume.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Stopwatch total in seconds at the previous stored round, so each Round records only the time
     * since the one before; it starts at 0, so the first round counts from the start.
     */
    float LastTime = 0;
    float timeFroga = 0;


    int mins;
    int secs;
    int milliseconds;
    String tiempoTotal;
    /**
     * Inactivity limit of 60000 ms used by actividad.
     */
    int tiempo = 1000 * 60;
    Handler handlerActividad = new Handler();

    TextView pregunta;
    TextView preguntaFinal;

    TextView text_num1;
    TextView text_num2;
    TextView text_num3;
    TextView text_num4;
    TextView text_num5;

    TextView text_pre1;
    TextView text_pre2;
    TextView text_pre3;
    TextView text_pre4;
    TextView text_pre5;

    Button botonEmpezar;



    ArrayList <String> respuestas =new ArrayList<>();
    /**
     * Article indexes bought in this exercise; compras and precios are filled in step and cleared
     * together, so contadorCompras indexes both.
     */
    ArrayList <Integer> compras =new ArrayList<>();
    ArrayList <Integer> precios =new ArrayList<>();
    /**
     * Shuffled slot order: element 0 is the index in respuestasArray of the correct answer and
     * element 1 that of the wrong one.
     */
    ArrayList <Integer> ordenRespuestas =new ArrayList<>();

    int dineroInicial=0;
    int dineroRestante = 0;
    int dinero = 0;
    int contadorCompras = 0;
    int numPregunta = 0;

    String [] articulos;

    TextView res1;
    TextView res2;
    TextView res3;
    TextView res4;
    TextView res5;
    TextView res6;

    TextView[] respuestasArray = new TextView[6];
    int bien;
    int mal;
    /**
     * Wrong taps in the current exercise, reset by preEmpezar and read by bienHecho to decide
     * whether a correct tap still scores.
     */
    int cuentaMal=0;




    //////////////////////////////////////////////////////////////

    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    long lasIdRound;

    List<Round> roundList = new ArrayList<>();

    Aplicacion app;

    //////////////////////////////////////////////////////////////

    //**********************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_events);
        app = (Aplicacion) getApplication();

        //Recuperamos de las SharedPreferences el objeto Responsable convertido a JSON
        Gson gson = new Gson();

        SharedPreferences settings = this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);

        // Prefers a stored AppUser; when none is stored, a Responsable id is negated, so
        // Responsable 7 plays as user -7, and with neither the id is 0.
        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);

        if (appUser == null){
            appUser = new AppUser();
            responsable = gson.fromJson(settings.getString("Responsable", ""), Responsable.class);
            if (responsable != null){
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }else {
                appUser.SetidAppUser(0);
            }

        }

        /////////////////////////////////////////////////

        /////////////////////////////////////////////////////////
        //Parameters from the Intent
        String paramGame = null;
        String paramLevel = null;

        Bundle datos = this.getIntent().getExtras();

        if (datos != null) {
            paramGame = datos.getString("Game");
            paramLevel = datos.getString("Level");
        }

        ////////////////////////////////
        if (paramGame != null){
            game = new Gson().fromJson(paramGame, Game.class);
        }
        // Level must arrive in the Intent, since InsertRoundIntoSQLite reads its id for every
        // stored round.
        if (paramLevel != null){
            level = new Gson().fromJson(paramLevel, Level.class);
        }
        ////////////////////////////////


        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Hide the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
                {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility)
                    {
                        // Reapplies the immersive flags only when the fullscreen bit has been
                        // cleared, so the listener does not reset flags that are still in force.
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        primerLayout = (LinearLayout)findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);
        tvStream = (TextView)findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        tvBien = (TextView)findViewById(R.id.tvBien);
        tvMal = (TextView)findViewById(R.id.tvMal);
        pregunta = (TextView)findViewById(R.id.pregunta);
        preguntaFinal = (TextView)findViewById(R.id.preguntaFinal);
        text_num1 = (TextView)findViewById(R.id.text_num1);
        text_num2 = (TextView)findViewById(R.id.text_num2);
        text_num3 = (TextView)findViewById(R.id.text_num3);
        text_num4 = (TextView)findViewById(R.id.text_num4);
        text_num5 = (TextView)findViewById(R.id.text_num5);
        text_pre1 = (TextView)findViewById(R.id.text_pre1);
        text_pre2 = (TextView)findViewById(R.id.text_pre2);
        text_pre3 = (TextView)findViewById(R.id.text_pre3);
        text_pre4 = (TextView)findViewById(R.id.text_pre4);
        text_pre5 = (TextView)findViewById(R.id.text_pre5);
        botonEmpezar = (Button)findViewById(R.id.botonEmpezar);
        res1 = (TextView)findViewById(R.id.res1);
        res2 = (TextView)findViewById(R.id.res2);
        res3 = (TextView)findViewById(R.id.res3);
        res4 = (TextView)findViewById(R.id.res4);
        res5 = (TextView)findViewById(R.id.res5);
        res6 = (TextView)findViewById(R.id.res6);

        // Same views as res1 to res6, held by index so the game can place answers by the shuffled
        // slot numbers in ordenRespuestas.
        respuestasArray[0]=(TextView)findViewById(R.id.res1);
        respuestasArray[1]=(TextView)findViewById(R.id.res2);
        respuestasArray[2]=(TextView)findViewById(R.id.res3);
        respuestasArray[3]=(TextView)findViewById(R.id.res4);
        respuestasArray[4]=(TextView)findViewById(R.id.res5);
        respuestasArray[5]=(TextView)findViewById(R.id.res6);

        // inicia contador de acierto y fallo

        bien=0;
        mal=0;
        tvBien.setText(""+bien);
        tvMal.setText(""+mal);

        ////////////////////////////////////////////////

        articulos = getResources().getStringArray(R.array.ic_events_products);

        // redimensiona botones segun tamaño pantalla
        DisplayMetrics dms = getResources().getDisplayMetrics();
        int ancho = dms.widthPixels;
        int alto = dms.heightPixels;

        // Sizes and positions come from screen fractions; on a 1080 by 1920 screen unidadAlto is
        // 240, unidadAncho 154, buttons are 347 by 180, the left column sits at x 192, the right
        // at x 603, and rows sit at y 720, 840 and 1200.
        int unidadAlto = alto/8;
        int unidadAncho = ancho/7;

        int respAltura = ancho/6;
        int respAncho = ancho / 4 + ancho / 14;



        res1.setLayoutParams(new RelativeLayout.LayoutParams(respAncho, respAltura));
        res2.setLayoutParams(new RelativeLayout.LayoutParams(respAncho, respAltura));
        res3.setLayoutParams(new RelativeLayout.LayoutParams(respAncho, respAltura));
        res4.setLayoutParams(new RelativeLayout.LayoutParams(respAncho, respAltura));
        res5.setLayoutParams(new RelativeLayout.LayoutParams(respAncho, respAltura));
        res6.setLayoutParams(new RelativeLayout.LayoutParams(respAncho, respAltura));

        res1.setX(unidadAncho / 4 + unidadAncho);
        res2.setX(unidadAncho / 4 + unidadAncho * 4 - unidadAncho / 3);
        res3.setX(unidadAncho / 4 + unidadAncho);
        res4.setX(unidadAncho / 4 + unidadAncho * 4 - unidadAncho / 3);
        res5.setX(unidadAncho / 4 + unidadAncho);
        res6.setX(unidadAncho / 4 + unidadAncho * 4 - unidadAncho / 3);

        res1.setY(unidadAlto * 3);
        res2.setY(unidadAlto * 3);
        res3.setY(unidadAlto * 3 + unidadAlto / 2);
        res4.setY(unidadAlto * 3 + unidadAlto / 2);
        res5.setY(unidadAlto * 4 + unidadAlto);
        res6.setY(unidadAlto * 4 + unidadAlto);

        //-------------------

        preEmpezar();

        // Ponemos ejecución al contar 1 minuto.
        primerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Taps on the background count as activity only while an exercise is running, that
                // is, when neither the start button nor the final prompt is showing.
                if (botonEmpezar.getVisibility() != View.VISIBLE
                        && preguntaFinal.getVisibility() != View.VISIBLE) {
                    actividad();
                }

            }
        });

        preguntaReanudar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                preguntaReanudar.setVisibility(View.INVISIBLE);

                primerLayout.setVisibility(View.VISIBLE);
                // The answer buttons come back only if the nine-second step has already filled
                // ordenRespuestas; before that they stay hidden until that step shows them.
                if (ordenRespuestas.size() == 2) {
                    res1.setVisibility(View.VISIBLE);
                    res2.setVisibility(View.VISIBLE);
                }


                // A fresh baseline is needed because the time before the pause already sits in
                // timeSwapBuff; keeping the old startTime would count the paused time.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);


                actividad();

            }
        });


        res1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tap resets the inactivity timer first; on a correct answer finJuego then
                // cancels it.
                actividad();
                // res1 is slot 0, so this tap is correct when the shuffle put the right amount in
                // slot 0; the buttons only show after that shuffle, so the list has both entries.
                if(ordenRespuestas.get(0) == 0){

                    bienHecho();
                    finJuego();

                }else{

                    malHecho();

                    // A wrong button is marked and disabled, so it cannot be pressed again and
                    // each exercise has at most one wrong tap.
                    res1.setBackgroundResource(R.drawable.g11buttonback_mal);
                    res1.setEnabled(false);
                }

            }
        });

        res2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                actividad();

                // res2 is slot 1 and is correct when the shuffle put the right amount there.
                if(ordenRespuestas.get(0) == 1){

                    bienHecho();
                    finJuego();

                }else{

                    malHecho();

                    res2.setBackgroundResource(R.drawable.g11buttonback_mal);
                    res2.setEnabled(false);

                }
            }
        });



        preguntaFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                preguntaFinal.setVisibility(View.INVISIBLE);
                preEmpezar();
            }
        });

        botonEmpezar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The stopwatch starts from this baseline and runs by re-posting itself on
                // customHandler.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
                botonEmpezar.setVisibility(View.INVISIBLE);
                empezarJuego();
            }
        });


    }
    //**********************************************************

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //Keep this Activity in Full-Screen mode
        super.onWindowFocusChanged(hasFocus);

        // Focus returns after dialogs or app switches, so the immersive flags are set again on
        // KitKat or later.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    //**********************************************************
    /*
    * TIMER
    * */
    //**********************************************************
    public void actividad(){

        // Removing the pending callback first keeps only one countdown queued, so each call
        // restarts the full minute.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);

    }


    private Runnable rActividad = new Runnable() {

        @Override
        public void run() {

            // Pausing shows the resume prompt, hides the play area and the answer buttons, and
            // stops the stopwatch after moving the current stretch into timeSwapBuff.
            preguntaReanudar.setVisibility(View.VISIBLE);

            if(preguntaFinal.getVisibility() == View.VISIBLE) {
                preguntaFinal.setVisibility(View.INVISIBLE);

            }

            res1.setVisibility(View.INVISIBLE);
            res2.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);


            timeSwapBuff += timeInMilliseconds;
            timeInMilliseconds = 0;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    //**********************************************************
    /*
  * Stopwatch (Thread)
  * */
    private Runnable updateTimerThread = new Runnable() {

        // The total is timeSwapBuff plus the current stretch. For example, 75400 ms gives 75 s,
        // which shows as "01:15", with milliseconds 400.
        public void run() {

            // mins, secs and milliseconds stay in fields because InsertRoundIntoSQLite reads them
            // to time each round.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;

            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(""+String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));


            // A zero delay re-posts the stopwatch as soon as the main thread's queue reaches it
            // again, until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }

    };

    //**********************************************************

    public void preEmpezar(){

        // Resets the screen for a new exercise: the purchase lines are emptied, buttons get the
        // normal background and are enabled but hidden, and the round's lists are cleared.
        cuentaMal = 0;

        botonEmpezar.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.VISIBLE);
        text_num1.setVisibility(View.VISIBLE);
        text_num2.setVisibility(View.VISIBLE);
        text_num3.setVisibility(View.VISIBLE);
        text_num4.setVisibility(View.VISIBLE);
        text_num5.setVisibility(View.VISIBLE);
        text_pre1.setText("");
        text_pre2.setText("");
        text_pre3.setText("");
        text_pre4.setText("");
        text_pre5.setText("");
        text_pre1.setVisibility(View.VISIBLE);
        text_pre2.setVisibility(View.VISIBLE);
        text_pre3.setVisibility(View.VISIBLE);
        text_pre4.setVisibility(View.VISIBLE);
        text_pre5.setVisibility(View.VISIBLE);

        res1.setBackgroundResource(R.drawable.g11buttonback);
        res2.setBackgroundResource(R.drawable.g11buttonback);
        res3.setBackgroundResource(R.drawable.g11buttonback);
        res4.setBackgroundResource(R.drawable.g11buttonback);
        res5.setBackgroundResource(R.drawable.g11buttonback);
        res6.setBackgroundResource(R.drawable.g11buttonback);

        res1.setEnabled(true);
        res2.setEnabled(true);
        res3.setEnabled(true);
        res4.setEnabled(true);
        res5.setEnabled(true);
        res6.setEnabled(true);

        res1.setVisibility(View.INVISIBLE);
        res2.setVisibility(View.INVISIBLE);
        res3.setVisibility(View.INVISIBLE);
        res4.setVisibility(View.INVISIBLE);
        res5.setVisibility(View.INVISIBLE);
        res6.setVisibility(View.INVISIBLE);
        text_num3.setVisibility(View.INVISIBLE);
        text_num4.setVisibility(View.INVISIBLE);
        text_num5.setVisibility(View.INVISIBLE);


        // Borra compras anteriores de ejercicio anterior

        compras.clear();
        precios.clear();
        ordenRespuestas.clear();

        //------------------

        contadorCompras = 0;

        Random rnd = new Random();
        // The draw gives 1 to 11 and raises 1 or 2 by 3, so the start is 3 to 11; a draw of 2
        // becomes 5, which keeps both nextInt bounds in empezarJuego at 1 or more.
        int dineroAltIni = rnd.nextInt(11) + 1;
        System.out.println("DINERO "+dineroAltIni);
        dinero = dineroAltIni;
        if(dinero <= 2)dinero = dineroAltIni+3;

        dineroInicial = dinero;
        pregunta.setText("Empiezas con "+ dinero+"€");

    }

    //**********************************************************

    public void empezarJuego(){

        Random rnd = new Random();
        int idArticulo = rnd.nextInt(articulos.length);
        compras.add(idArticulo);

        // The decrement limits the first price to 1 through start minus 1 and leaves dinero one
        // lower; the next line adds the 1 back, so from 8 a price of 5 leaves 8 + 1 - 1 - 5, which
        // is 3 remaining.
        int precioArticulo = rnd.nextInt(--dinero) + 1;
        precios.add(precioArticulo);
        text_pre1.setText("Compras "+articulos[compras.get(contadorCompras)] +" por "+String.valueOf(precios.get(contadorCompras))+"€.");
        contadorCompras++;
        dineroRestante = dinero+1-precioArticulo;

        // Posted on customHandler, so removeCallbacksAndMessages(null) in onStop and
        // ReturnToDescription also cancels this and the nine-second step.
        customHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Random rnd = new Random();
                int idArticulo = rnd.nextInt(articulos.length);

                // Redraws until the article differs from the first one, so the resource array
                // needs at least two entries or this loop never ends.
                while(compras.contains(idArticulo)){

                    idArticulo = rnd.nextInt(articulos.length);

                }

                compras.add(idArticulo);

                // The second price is 1 through the remaining money, so the remainder can reach 0;
                // with 3 left a price of 2 leaves 1.
                int precioArticulo = rnd.nextInt(dineroRestante)+1;
                precios.add(precioArticulo);
                text_pre2.setText("Compras "+articulos[compras.get(contadorCompras)] +" por "+String.valueOf(precios.get(contadorCompras))+"€.");
                contadorCompras++;
                dineroRestante = dineroRestante - precioArticulo;
            }
        }, 4000);

        customHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                text_num1.setVisibility(View.INVISIBLE);
                text_num2.setVisibility(View.INVISIBLE);
                text_num3.setVisibility(View.INVISIBLE);
                text_num4.setVisibility(View.INVISIBLE);
                text_num5.setVisibility(View.INVISIBLE);
                text_pre1.setVisibility(View.INVISIBLE);
                text_pre2.setVisibility(View.INVISIBLE);
                text_pre3.setVisibility(View.INVISIBLE);
                text_pre4.setVisibility(View.INVISIBLE);
                text_pre5.setVisibility(View.INVISIBLE);


                Random rnd = new Random();

                // Draws 0 or 1 until both are present, giving either 0 then 1 or 1 then 0 with
                // equal chance.
                while (ordenRespuestas.size() < 2) {

                    int orden = rnd.nextInt(2);

                    if (ordenRespuestas.contains(orden)) continue;
                    ordenRespuestas.add(orden);

                }

                System.out.println("orden1: " + String.valueOf(ordenRespuestas.get(0)));
                System.out.println("orden2: " + String.valueOf(ordenRespuestas.get(1)));

                // numPregunta 1 asks for the starting amount and 2 for the remaining amount; the
                // correct value goes in slot ordenRespuestas.get(0) and a value 2 away in the
                // other slot.
                numPregunta = new Random().nextInt(2) + 1;

                if (numPregunta == 1) {

                    pregunta.setText("¿Con cuanto dinero habías empezado?");
                    respuestasArray[ordenRespuestas.get(0)].setText("" + dineroInicial);

                    int desvCorrecto = new Random().nextInt(2) + 1;

                    if (desvCorrecto == 1) {

                        respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroInicial+2));

                    } else {

                        respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroInicial-2));

                    }

                }else if (numPregunta == 2){

                    pregunta.setText("¿Cuanto dinero te queda?");
                    respuestasArray[ordenRespuestas.get(0)].setText("" + dineroRestante);

                    int desvCorrecto = new Random().nextInt(2) + 1;
                    if(desvCorrecto == 1){

                        respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroRestante+2));

                    }else{
                        // When subtracting 2 would go below zero, the wrong answer uses plus 3
                        // instead, so with 1 left the options are 1 and 4.
                        if(dineroRestante-2 < 0) {

                            respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroRestante+3));

                        } else {

                            respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroRestante-2));

                        }
                    }
                }

                res1.setVisibility(View.VISIBLE);
                res2.setVisibility(View.VISIBLE);
            }
        }, 9000);

    }
    //**********************************************************

    public void finJuego(){

        // Moves the running stretch into timeSwapBuff and stops the stopwatch, so the next start
        // resumes from the total, and cancels the inactivity pause so it cannot fire over the
        // final prompt.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        if(preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }

        preguntaFinal.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.INVISIBLE);
        text_num1.setVisibility(View.INVISIBLE);
        text_num2.setVisibility(View.INVISIBLE);
        text_num3.setVisibility(View.INVISIBLE);
        text_num4.setVisibility(View.INVISIBLE);
        text_num5.setVisibility(View.INVISIBLE);
        text_pre1.setVisibility(View.INVISIBLE);
        text_pre2.setVisibility(View.INVISIBLE);
        text_pre3.setVisibility(View.INVISIBLE);
        text_pre4.setVisibility(View.INVISIBLE);
        text_pre5.setVisibility(View.INVISIBLE);
        res1.setVisibility(View.INVISIBLE);
        res2.setVisibility(View.INVISIBLE);
        res3.setVisibility(View.INVISIBLE);
        res4.setVisibility(View.INVISIBLE);
        res5.setVisibility(View.INVISIBLE);
        res6.setVisibility(View.INVISIBLE);


    }

    //**********************************************************

    private void bienHecho(){

        // cuentaMal is 0 or 1, so a correct tap after a wrong one is neither counted nor stored;
        // only a first-try answer scores.
        if (cuentaMal!=1) {
            bien++;
            tvBien.setText(" " + bien);
            this.InsertRoundIntoSQLite(true);
        }
    }

    //**********************************************************

    private void malHecho(){
        // Every wrong tap adds a miss and stores a Round with hit set to 0.
        cuentaMal++;

        mal++;
        tvMal.setText(" "+mal);

        this.InsertRoundIntoSQLite(false);
    }

    //**********************************************************

    public void panico(View v)
    {
        // Takes a View so it matches the onClick handler signature, then leaves the level the same
        // way as the back button.
        ReturnToDescription();
    }

    //**********************************************************

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }


    //**********************************************************

    @Override
    protected void onStop() {

        super.onStop();
        Log.d("log-tag", "MYonStop is called");

        // Leaving the screen saves the shown time, stops the stopwatch and every delayed game
        // step, and finishes the activity, so the level ends rather than waiting to be resumed.
        tiempoTotal = tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacksAndMessages(null);
        handlerActividad.removeCallbacks(rActividad);

        finish();
    }

    //**********************************************************


    public void InsertRoundIntoSQLite(Boolean hit){

        Round _round = new Round();
        Calendar now = Calendar.getInstance();
        // The start date is a 14-digit local-time stamp, year first, taken when the round is
        // stored.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(now.getTimeZone());
        String roundStartDate = df.format(now.getTime()).toString();

        // Rebuilds the total from the stopwatch fields; a display of 01:15 with 400 ms gives 75400
        // ms, or 75.4 s, and after a previous round at 60.0 s the Round stores 15.4 s.
        int  totTime = (mins*60 + secs) * 1000 + milliseconds; // milliseconds
        timeFroga = (float)totTime/1000;

        Log.d("LastTime?: ",  LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs );

        _round.SetidAppUser(appUser.GetidAppUser());
        _round.SetidLevel(level.GetidLevel());
        _round.SetRoundStartDate(roundStartDate);
        _round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit)
            _round.SetHit(1);
        else
            _round.SetHit(0);
        _round.SetisClue(0);
////////////////////////////////////////////////
        //InsertTeRound into LocalDDBB
        _round.SetidRound((int)app.roundRepository.InsertRound(_round));
////////////////////////////////////////////////


        this.roundList.add(_round);


    }

    /**
     * Starts a worker thread that starts a second thread to fetch a page, then checks every 100 ms
     * until the fetch succeeds or timeout passes, and sends message 1 or 0 to handler.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile makes the inner thread's write visible to the polling loop in the outer
            // thread.
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.testhost.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();

                        try {
                            client.execute(requestForTest); // can last...
                            // Only a fetch that returns without an exception sets the flag; any
                            // failure leaves it false, so the answer is 0.
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();


                try {
                    // The wait grows in 100 ms steps, so a timeout of 250 waits up to 300 ms; the
                    // fetch may keep running after the answer is sent.
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        waited += 100;
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Sent from finally, so an interrupted wait still sends an answer based on the
                    // flag at that moment.
                    if (responded)
                        // we're connected!
                        handler.sendEmptyMessage(1);
                    else
                    {
                        // we're disconnected!
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }.start();

    }
/////////////////////////////////////////////////////////////
    public void ReturnToDescription(){

        // Stops the stopwatch, the delayed game steps and the inactivity timer before leaving, so
        // none of them runs against a finished activity.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacksAndMessages(null);
        handlerActividad.removeCallbacks(rActividad);


        // The result carries the hit and miss counts and the Game and Level as JSON, the same
        // extras this activity reads on start.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas",bien);
        returnIntent.putExtra("malas",mal);

        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));

        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK,returnIntent);
        finish();
    }

    //**********************************************************


}
