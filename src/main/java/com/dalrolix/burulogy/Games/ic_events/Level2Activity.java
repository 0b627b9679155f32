/*
 * Runs a mental-arithmetic round: the player is told a starting amount of money, watches three
 * purchases of distinct products appear four seconds apart, and then picks which of two shown
 * numbers is the starting amount or the money left. onCreate restores the user and the Game and
 * Level from the intent, lays out the answer views and calls preEmpezar. The start button launches
 * the clock and empezarJuego, whose delayed runnables share dinero, dineroRestante, compras and
 * precios with the answer click handlers. A correct pick calls finJuego, whose end prompt leads
 * back to preEmpezar, and each scored answer is stored through the application's round repository.
 * A sixty-second inactivity runnable pauses the clock until the player resumes, while back or
 * panico return the hit and miss counts as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_events;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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

/**
 * Keeps all round state in fields, so every click handler and delayed runnable reads and writes
 * the same money, purchase and answer values on the main thread.
 */
public class Level2Activity extends AppCompatActivity {
    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    /**
     * SDK level read in onCreate; onWindowFocusChanged re-applies the immersive flags only from
     * KitKat up.
     */
    private int currentApiVersion;

    LinearLayout primerLayout;
    TextView tvStream, pregunta, preguntaFinal, text_num1, text_num2, text_num3, text_num4, text_num5,
            text_pre1, text_pre2, text_pre3, text_pre4, text_pre5, preguntaReanudar;

    private Button btPanico;
    Button botonEmpezar;
    TextView tvBien, tvMal;
    /**
     * Session totals of scored hits and misses; preEmpezar never resets them, so they add up
     * across rounds until ReturnToDescription hands them back.
     */
    int bien, mal;
    String[] articulos;

    /**
     * Main-thread handler for both the clock and the purchase runnables, which is why onStop's
     * removeCallbacksAndMessages(null) cancels pending purchases as well as the clock.
     */
    Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds banked before the latest pause; the clock shows this plus the time since
     * startTime, so a pause adds the current run here before the clock stops.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int mins, secs, milliseconds;
    String tiempoTotal;
    /**
     * Clock reading in seconds when the previous Round was stored, so each Round records only the
     * gap since the one before.
     */
    float LastTime=0;
    float timeFroga =0;
    long lasIdRound;
    /**
     * Inactivity delay in milliseconds (60 s) before rActividad pauses the round.
     */
    int tiempo = 60000;
    Handler handlerActividad = new Handler();
    ArrayList<String> respuestas = new ArrayList<String>();
    /**
     * Indexes into articulos of the products bought this round, kept distinct by the checks in
     * empezarJuego.
     */
    ArrayList<Integer> compras = new ArrayList<Integer>();
    ArrayList<Integer> precios = new ArrayList<Integer>();
    /**
     * Random order of the slot indexes 0 and 1; entry 0 names the slot holding the correct value,
     * so res1 is right when it is 0 and res2 when it is 1.
     */
    ArrayList<Integer> ordenRespuestas = new ArrayList<Integer>();
    int dineroInicial = 0;
    /**
     * Money left after the purchases so far; after the third purchase it is the correct answer to
     * the second question.
     */
    int dineroRestante = 0;
    int dinero = 0;
    int contadorCompras = 0;
    int numPregunta = 0;
    TextView res1, res2, res3, res4, res5, res6;
    TextView[] respuestasArray = new TextView[6];
    /**
     * Wrong picks in the current round; with two answers it only reaches 0 or 1, and 1 stops the
     * later correct pick from counting as a hit.
     */
    int cuentaMal = 0;


    /**
     * Fires after tiempo ms without activity: shows the resume prompt, hides the answers and the
     * main layout, and stops the clock until preguntaReanudar is tapped.
     */
    private Runnable rActividad = new Runnable(){
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                preguntaFinal.setVisibility(View.INVISIBLE);
            }
            res1.setVisibility(View.INVISIBLE);
            res2.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Banks the elapsed run before stopping, so the resume handler's fresh startTime
            // carries on from the same total.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }};

    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            // Example: timeSwapBuff 100000 and 25340 ms since startTime give updatedTime 125340,
            // so secs 125, mins 2, secs 5, milliseconds 340, shown as "02:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposts itself with no delay, so the display refreshes on every pass of the main
            // looper until a caller removes this runnable.
            customHandler.postDelayed(this, 0);
        }
    };
    List<Round> roundList = new ArrayList<Round>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_events);

        app = (Aplicacion) this.getApplication();

        Gson gson = new Gson();
        SharedPreferences gsonPreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        // Gson yields null for the empty default, which happens when no user was saved; the block
        // below then builds a placeholder user.
        appUser = gson.fromJson(gsonPreferences.getString("AppUser", ""), AppUser.class);


        if(appUser == null)
        {
            appUser = new AppUser();

            responsable = gson.fromJson(gsonPreferences.getString("Responsable",""), Responsable.class);

            if(responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            else
                appUser.SetidAppUser(0);
        }

        Bundle extras = getIntent().getExtras();
        String GameJSON = null;
        String LevelJSON = null;
        if (extras != null) {
            GameJSON = extras.getString("Game");
            LevelJSON = extras.getString("Level");
        }
        if (GameJSON != null) {
            Gson gsonGame = new Gson();
            game = gsonGame.fromJson(GameJSON, Game.class);
        }

        if (LevelJSON != null) {
            Gson gsonLevel = new Gson();
            level = gsonLevel.fromJson(LevelJSON, Level.class);
        }


        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Full-screen immersive flags; the listener below re-applies them whenever the fullscreen
        // bit is cleared, so the system bars hide again.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        pregunta = (TextView) findViewById(R.id.pregunta);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        text_num1 = (TextView) findViewById(R.id.text_num1);
        text_num2 = (TextView) findViewById(R.id.text_num2);
        text_num3 = (TextView) findViewById(R.id.text_num3);
        text_num4 = (TextView) findViewById(R.id.text_num4);
        text_num5 = (TextView) findViewById(R.id.text_num5);
        text_pre1 = (TextView) findViewById(R.id.text_pre1);
        text_pre2 = (TextView) findViewById(R.id.text_pre2);
        text_pre3 = (TextView) findViewById(R.id.text_pre3);
        text_pre4 = (TextView) findViewById(R.id.text_pre4);
        text_pre5 = (TextView) findViewById(R.id.text_pre5);
        botonEmpezar = (Button) findViewById(R.id.botonEmpezar);

        res1 = (TextView) findViewById(R.id.res1);
        res2 = (TextView) findViewById(R.id.res2);
        res3 = (TextView) findViewById(R.id.res3);
        res4 = (TextView) findViewById(R.id.res4);
        res5 = (TextView) findViewById(R.id.res5);
        res6 = (TextView) findViewById(R.id.res6);

        respuestasArray[0] = (TextView) findViewById(R.id.res1);
        respuestasArray[1] = (TextView) findViewById(R.id.res2);
        respuestasArray[2] = (TextView) findViewById(R.id.res3);
        respuestasArray[3] = (TextView) findViewById(R.id.res4);
        respuestasArray[4] = (TextView) findViewById(R.id.res5);
        respuestasArray[5] = (TextView) findViewById(R.id.res6);

        bien = 0;
        mal = 0;
        tvBien.setText("" + bien);
        tvMal.setText("" + mal);
        articulos = getResources().getStringArray(R.array.ic_events_products);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Sizes come from integer division; on 1080x1920 the answer boxes are 347x180, since
        // 1080/14 + 1080/4 = 77 + 270 and 1080/6 = 180.
        double width = screenWidth / 6;
        int ratioAltura = screenHeight / 8;
        int ratioAnchura = (screenWidth / 14) + (screenWidth / 4);
        int ratioAnchuraMarge = screenWidth / 7;

        res1.setLayoutParams(new RelativeLayout.LayoutParams(ratioAnchura, (int) width));
        res2.setLayoutParams(new RelativeLayout.LayoutParams(ratioAnchura, (int) width));
        res3.setLayoutParams(new RelativeLayout.LayoutParams(ratioAnchura, (int) width));
        res4.setLayoutParams(new RelativeLayout.LayoutParams(ratioAnchura, (int) width));
        res5.setLayoutParams(new RelativeLayout.LayoutParams(ratioAnchura, (int) width));
        res6.setLayoutParams(new RelativeLayout.LayoutParams(ratioAnchura, (int) width));

        // On a 1080-wide screen the margin is 154, so left-column boxes sit at x = 154 + 38 = 192
        // and right-column ones at 616 + 38 - 51 = 603.
        res1.setX((float) ratioAnchuraMarge + ratioAnchuraMarge / 4);
        res2.setX((float) ratioAnchuraMarge * 4 + ratioAnchuraMarge / 4 - (ratioAnchuraMarge / 3));
        res3.setX((float) ratioAnchuraMarge + ratioAnchuraMarge / 4);
        res4.setX((float) ratioAnchuraMarge * 4 + ratioAnchuraMarge / 4 - (ratioAnchuraMarge / 3));
        res5.setX((float) ratioAnchuraMarge + ratioAnchuraMarge / 4);
        res6.setX((float) ratioAnchuraMarge * 4 + ratioAnchuraMarge / 4 - (ratioAnchuraMarge / 3));

        // With ratioAltura 240 on a 1920-high screen, the rows sit at y = 720, 840 and 1200; only
        // res1 and res2 are ever made visible.
        res1.setY(ratioAltura * 3);
        res2.setY(ratioAltura * 3);
        res3.setY(ratioAltura * 3 + ratioAltura / 2);
        res4.setY(ratioAltura * 3 + ratioAltura / 2);
        res5.setY(ratioAltura * 4 + ratioAltura);
        res6.setY(ratioAltura * 4 + ratioAltura);
        // Prepares the first round before any listener exists; the answer views stay invisible
        // until the last step of empezarJuego.
        preEmpezar();


        primerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Taps on the main area only count as activity while a round runs, not on the
                // start screen or the end prompt.
                if (botonEmpezar.getVisibility() != View.VISIBLE
                        && preguntaFinal.getVisibility() != View.VISIBLE) {
                    actividad();
                }
            }
        });


        preguntaReanudar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                res1.setVisibility(View.VISIBLE);
                res2.setVisibility(View.VISIBLE);
                // Restarts the clock with a new startTime; the time paused is lost because
                // rActividad already banked the run into timeSwapBuff.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        res1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                actividad();
                // ordenRespuestas.get(0) is the slot that received the correct value, so slot 0
                // means res1 is right; a correct pick ends the round even after a miss.
                if (ordenRespuestas.get(0) == 0) {
                    bienHecho();
                    finJuego();
                } else {
                    malHecho();
                    // A wrong button is marked and disabled, so it can't be scored twice; only the
                    // other button remains.
                    res1.setBackgroundResource(R.drawable.g11buttonback_mal);
                    res1.setEnabled(false);
                }
            }
        });
        res2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                actividad();
                if (ordenRespuestas.get(0) == 1) {
                    bienHecho();
                    finJuego();
                } else {
                    malHecho();
                    res2.setBackgroundResource(R.drawable.g11buttonback_mal);
                    res2.setEnabled(false);
                }
            }
        });


        preguntaFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                preguntaFinal.setVisibility(View.INVISIBLE);
                // Tapping the end prompt starts a fresh round with new money and cleared purchase
                // lists.
                preEmpezar();
            }
        });

        botonEmpezar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Starts the clock from the banked total and arms the inactivity timer before the
                // purchase sequence is scheduled.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
                botonEmpezar.setVisibility(View.INVISIBLE);
                empezarJuego();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the system bars each time the window regains focus, e.g. after a dialog or
        // notification shade.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION     // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void actividad() {
        // Removing before posting keeps only one pending inactivity timer, so each call restarts
        // the full 60 s.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }


    public void preEmpezar() {
        // Resets per-round state only; the bien and mal totals and the clock carry over.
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
        // Hides the fourth and fifth rows again right after showing all five, since a round uses
        // three purchases.
        text_num4.setVisibility(View.INVISIBLE);
        text_num5.setVisibility(View.INVISIBLE);
        compras.clear();
        precios.clear();
        ordenRespuestas.clear();
        contadorCompras = 0;
        Random r = new Random();
        // nextInt(30) plus 1 gives 1 to 30, and values 1 and 2 become 4 and 5, so the start is 3
        // to 30, leaving at least 1 for the first price range.
        dinero = r.nextInt(30);
        dinero+=1;
        if(dinero<=2)
            dinero=dinero+3;
        dineroInicial = dinero;
        pregunta.setText("Empiezas con " + dinero + "€");

    }

    public void empezarJuego() {
        Random r = new Random();
        // The first product needs no duplicate check because preEmpezar emptied compras.
        int num1 = r.nextInt(articulos.length);
        compras.add(num1);
        dinero -=2;
        // Reserving 2 keeps the first price in 1 to start-2; e.g. start 10 gives dinero 8, a price
        // of 1 to 8, and with price 5 dineroRestante is 10 - 5 = 5.
        int preci1 =r.nextInt(dinero)+1;
        precios.add(preci1);
        text_pre1.setText("Compras " + articulos[compras.get(contadorCompras)] + " por " + String.valueOf(precios.get(contadorCompras)) + "€.");
        contadorCompras++;
        dineroRestante = dinero+2-preci1;

        customHandler.postDelayed(new Runnable() {
            public void run() {
                Random r = new Random();
                int num2 =r.nextInt(articulos.length);
                // Redraws until the product is new, so articulos needs at least three entries for
                // the three purchases.
                while(compras.contains(num2)){
                    num2 =r.nextInt(articulos.length);
                }
                compras.add(num2);
                // Holding back 1 keeps the second price below the money left; e.g. 5 left becomes
                // 4, a price of 1 to 4, and with price 3 the remainder is 4 + 1 - 3 = 2.
                dineroRestante-=1;
                int preci2 =r.nextInt(dineroRestante)+1;
                precios.add(preci2);
                text_pre2.setText("Compras " + articulos[compras.get(contadorCompras)] + " por " + String.valueOf(precios.get(contadorCompras)) + "€.");
                contadorCompras++;
                dineroRestante = dineroRestante + 1 - preci2;
            }
        }, 4000);


        customHandler.postDelayed(new Runnable() {
            public void run() {
                Random r = new Random();
                int num3 =r.nextInt(articulos.length);
                while(compras.contains(num3)){
                    num3 =r.nextInt(articulos.length);
                }
                compras.add(num3);
                // The third price may take everything left; e.g. 2 left allows 1 or 2, so the
                // final remainder is 0 or 1 and never negative.
                int preci3 =r.nextInt(dineroRestante)+1;
                precios.add(preci3);
                text_pre3.setText("Compras " + articulos[compras.get(contadorCompras)] + " por " + String.valueOf(precios.get(contadorCompras)) + "€.");
                contadorCompras++;
                dineroRestante = dineroRestante - preci3;
            }
        }, 8000);


        // At 13 s, five seconds after the third purchase, the list is hidden and the question with
        // its two answers is shown.
        customHandler.postDelayed(new Runnable() {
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

                int totalRes = 2;
                Random randomR = new Random();
                // Draws 0 or 1 until both are present, giving a random order of the two answer
                // slots.
                while (ordenRespuestas.size() < totalRes) {
                    int randR = randomR.nextInt(totalRes);
                    if(ordenRespuestas.contains(randR)){

                    }else{
                        ordenRespuestas.add(randR);
                    }
                }

                System.out.println("orden1: " + String.valueOf(ordenRespuestas.get(0)));
                System.out.println("orden2: " + String.valueOf(ordenRespuestas.get(1)));

                Random rPregunta = new Random();
                // Picks question 1 (starting money) or question 2 (money left) with equal chance.
                int pregRandom = rPregunta.nextInt(2);
                pregRandom +=1;
                numPregunta = pregRandom;

                if(numPregunta == 1) {
                    pregunta.setText("¿Con cuanto dinero habías empezado?");
                    respuestasArray[ordenRespuestas.get(0)].setText("" + dineroInicial);
                    Random rSumaResta = new Random();
                    int sumaOresta1 = rSumaResta.nextInt(2);
                    sumaOresta1 +=1;
                    if(sumaOresta1==1)
                        respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroInicial + 2));
                    else
                        respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroInicial - 2));
                }else if(numPregunta == 2) {
                    pregunta.setText("¿Cuanto dinero te queda?");
                    respuestasArray[ordenRespuestas.get(0)].setText("" + dineroRestante);
                    Random rSumaResta2 = new Random();
                    int sumaOresta2 = rSumaResta2.nextInt(2);
                    sumaOresta2 +=1;
                    if(sumaOresta2==1)
                        respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroRestante + 2));
                    else if((dineroRestante - 2)<0)
                        respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroRestante + 3));
                    else
                        respuestasArray[ordenRespuestas.get(1)].setText("" + (dineroRestante - 2));
                }
                // Only the first two answer slots are shown; the other four stay invisible and
                // disabled from play.
                res1.setVisibility(View.VISIBLE);
                res2.setVisibility(View.VISIBLE);

            }
        }, 13000);

    }

    public void finJuego() {
        // Banks the run and stops both the clock and the inactivity timer, so the end prompt can
        // wait with no pause screen.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        // The end prompt is the only visible control; tapping it calls preEmpezar for the next
        // round.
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

    private void bienHecho() {

        // A hit is counted and stored only when no miss came first in this round.
        if(cuentaMal!=1){
            bien+=1;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }

    }

    private void malHecho() {
        // Every miss is counted and stored at once, so a round can store one miss followed by no
        // hit.
        cuentaMal+=1;
        mal+=1;
        tvMal.setText(" " + mal);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Takes a View so its signature fits a layout click handler; it leaves exactly as the back
     * button does.
     */
    public void panico(View v) {
        ReturnToDescription();
    }


    public void onBackPressed() {
       ReturnToDescription();
    }

    /**
     * Leaving the screen saves the displayed time, cancels the clock, the pending purchases and
     * the inactivity timer, then ends the activity.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal=tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacksAndMessages(null);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit){

        Round newRound = new Round();
        // Start date is the local time as a 14-digit yyyyMMddHHmmss string in the device's time
        // zone.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMddHHmmss");
        mdformat.setTimeZone(calendar.getTimeZone());
        String strDate = mdformat.format(calendar.getTime()).toString();


        // Rebuilds the clock in seconds from the fields the timer last set, e.g. 2:05 and 340 ms
        // give 125.34.
        timeFroga = ((((mins * 60) + secs) * 1000) + (milliseconds)) / 1000f;

        Log.d("LastTime?: ", LastTime+" TimeFroga: " +timeFroga+" diferencia: "+ (timeFroga-LastTime) +" TIEMPO REAL JUGADO: "+mins+":"+secs);
        newRound.SetidAppUser(appUser.GetidAppUser());
        newRound.SetidLevel(level.GetidLevel());
        newRound.SetRoundStartDate(strDate);
        // Stores only the time since the previous stored round; e.g. 125.34 after 100.0 records
        // 25.34, then LastTime becomes 125.34. Requires the Level extra, since level is read here.
        newRound.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;

        if(hit) newRound.SetHit(1);
        else newRound.SetHit(0);

        newRound.SetisClue(0);

        // The repository's returned id is cast to int and kept on the Round added to roundList.
        int idRound =(int) app.roundRepository.InsertRound(newRound);

        newRound.SetidRound(idRound);

        roundList.add(newRound);

    }

    /**
     * Reports reachability to the handler as message 0 or 1 within roughly timeout ms: an inner
     * thread fetches a test page while this thread polls a shared flag every 100 ms, so a 1000 ms
     * timeout allows about ten checks.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)
        final Thread t = new Thread() {
            // Volatile so the polling thread sees the write made by the fetching thread.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.gamesite.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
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
                    int waited = 0;
                    // Stops early once the fetch succeeds; waited only grows while no response has
                    // arrived.
                    while(!responded && (waited < timeout)) {
                        sleep(100);

                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Runs in finally, so even after an interruption the handler always gets
                    // exactly one message.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        };
        t.start();
    }

    public void ReturnToDescription() {
        // Banks the elapsed run and stops the clock before leaving, matching the other exit paths.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent GameDescriptionActivity;
        Gson gson_G = new Gson();
        Gson gson_L = new Gson();

        GameDescriptionActivity = new Intent();

        // The caller receives the session hit and miss totals plus the Game and Level re-encoded
        // as JSON.
        GameDescriptionActivity.putExtra("buenas",bien);
        GameDescriptionActivity.putExtra("malas",mal);
        GameDescriptionActivity.putExtra("Game", gson_G.toJson(game));
        GameDescriptionActivity.putExtra("Level",gson_L.toJson(level));

        GameDescriptionActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, GameDescriptionActivity);

        finish();
    }

}
