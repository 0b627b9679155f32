/*
 * Runs a timed memory game: a short shopping story appears line by line, and the player then
 * answers one question about it by tapping one of six answer tiles. preEmpezar draws a starting
 * sum. The start button runs empezarJuego, which shows the first purchase at once and queues four
 * buy-or-return steps plus the question on customHandler. The tile listeners score each tap
 * through bienHecho and malHecho until finJuego closes the round. A clock on customHandler and a
 * 90-second idle timeout on handlerActividad run alongside, and every scored tap is stored as a
 * Round through the application's repository.
 */
package com.dalrolix.burulogy.Games.ic_events;

import android.app.Activity;
import android.content.Context;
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

/**
 * All game state lives in fields. preEmpezar resets the per-round fields at the start of each
 * round, while the hit and miss totals and the clock total carry over until the activity returns
 * to its caller.
 */
public class Level4Activity extends AppCompatActivity {
    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    /**
     * bien and mal count scored hits and misses over every round played on this screen. preEmpezar
     * never clears them, and ReturnToDescription hands them back as "buenas" and "malas".
     */
    int bien, mal;
    private Button btPanico;
    private int currentApiVersion;
    TextView tvStream, tvBien, tvMal, pregunta, preguntaFinal, text_num1, text_num2, text_num3, text_num4, text_num5, text_pre1, text_pre2, text_pre3, text_pre4, text_pre5, res1, res2, res3, res4, res5, res6;
    /**
     * Holds the same six tiles as res1..res6, in slot order 0 to 5, so a slot number taken from
     * ordenRespuestas selects the matching tile.
     */
    TextView[] respuestasArray;
    Button botonEmpezar;
    LinearLayout primerLayout;
    TextView preguntaReanudar;
    
    /**
     * Carries both the repeating clock runnable and the five delayed story steps, so
     * removeCallbacksAndMessages(null) in onStop cancels all of them at once.
     */
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Adds up the elapsed time of earlier running spells. Every pause (finJuego, rActividad,
     * ReturnToDescription, onStop) folds timeInMilliseconds into it, so the clock resumes from the
     * running total instead of from zero.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    float LastTime = 0; //time of the last recorded round
    float timeFroga = 0;
    int mins, secs, milliseconds;
    /**
     * Idle delay in milliseconds for handlerActividad: 90000 means 90 seconds without a counted
     * tap before rActividad pauses the game.
     */
    int tiempo = 90000;
    Handler handlerActividad = new Handler();
    
    ArrayList<String> respuestas = new ArrayList<>();
    /**
     * Holds articulos indices of the items currently in the bag, in purchase order. comprasItem
     * (names) and precios (prices) stay parallel to it, so a return removes the same position from
     * all three.
     */
    ArrayList<Integer> compras = new ArrayList<>();
    ArrayList<String> comprasItem = new ArrayList<>();
    /**
     * Lists every item bought during the round, returned ones included, so purchase steps from the
     * third on never pick an item that was already bought and returned.
     */
    ArrayList<Integer> comprasRegistro = new ArrayList<>();
    /**
     * Returned items by articulos index; devolucionesItem keeps their names, which the tile check
     * for the returned-products question compares against.
     */
    ArrayList<Integer> devoluciones = new ArrayList<>();
    ArrayList<String> devolucionesItem = new ArrayList<>();
    ArrayList<Integer> precios = new ArrayList<>();
    /**
     * Becomes a shuffled permutation of tile slots 0..5. For the two money questions, its first
     * entry is the slot of the correct tile.
     */
    ArrayList<Integer> ordenRespuestas = new ArrayList<>();
    String[] articulos;
    int dineroInicial = 0;
    int dineroRestante = 0;
    /**
     * Starts as the drawn sum. empezarJuego lowers it by 10 to bound the first price, while
     * dineroInicial keeps the original sum for question 1.
     */
    int dinero = 0;
    /**
     * Equals the bag size after each story step and also serves as the index of the item just
     * bought when its line is written. The question step then counts it down to zero.
     */
    int contadorCompras = 0;
    /**
     * Counts returns. The question step uses it to rule out question 3 when nothing was returned,
     * then counts it down while writing returned names.
     */
    int contadorDevoluciones = 0;
    /**
     * Selects the question: 1 asks the starting money, 2 the money left, 3 the returned items and
     * 4 the bag contents. It also decides how a tile tap is checked.
     */
    int numPregunta = 0;
    /**
     * First counts the correct tiles written for questions 3 and 4. Each correct tap then lowers
     * it, and the round ends when it reaches zero.
     */
    int cont = 0;
    /**
     * Counts wrong taps in the current round only. Once it reaches 4 or 5, bienHecho no longer
     * scores a correct tap.
     */
    int cuentaMal = 0;
    String tiempoTotal;

    /**
     * Collects every Round inserted during this activity, each carrying the id that the repository
     * returned.
     */
    List<Round> roundList = new ArrayList<Round>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_events);
        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        // The user is read as JSON from the app's private preferences. A missing key yields an
        // empty string, which Gson parses to null, and that triggers the fallback below.
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // Without a stored AppUser, Rounds are owned by the negated Responsable id (for
                // example, id 7 becomes -7), or by 0 when neither object is stored.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }
            else {
                appUser.SetidAppUser(0);
            }
        }
        /*********************************************
         *   Recover Game and Level from Descriptions
         * ********************************************/
        Bundle extras = getIntent().getExtras();
        // Game and Level arrive as JSON extras, and each stays null when its extra is absent.
        // InsertRoundIntoSQLite reads level, so the Level extra must be supplied before any tile
        // is scored.
        String jGame = null, jLevel = null;
        if (extras != null) {
            jGame = extras.getString("Game");
            jLevel = extras.getString("Level");

        }

        if (jGame != null) {
            Gson gsonGame = new Gson();
            game =  gsonGame.fromJson(jGame, Game.class);
        }

        if (jLevel != null) {
            Gson gsonLevel= new Gson();
            level =  gsonLevel.fromJson(jLevel, Level.class);
        }
        currentApiVersion = Build.VERSION.SDK_INT;
        // Immersive sticky full screen hides the status and navigation bars. The listener below
        // and onWindowFocusChanged reapply the same flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Hide the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A cleared fullscreen bit means the bars have come back, so only in that
                        // case are the flags set again.
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    }
                });

        primerLayout = findViewById(R.id.primerLayout);
        preguntaReanudar = findViewById(R.id.preguntaReanudar);
        tvStream = findViewById(R.id.tvStream);
        btPanico = findViewById(R.id.btPanico);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);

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

        respuestasArray = new TextView[6];
        respuestasArray[0] = (TextView) findViewById(R.id.res1);
        respuestasArray[1] = (TextView) findViewById(R.id.res2);
        respuestasArray[2] = (TextView) findViewById(R.id.res3);
        respuestasArray[3] = (TextView) findViewById(R.id.res4);
        respuestasArray[4] = (TextView) findViewById(R.id.res5);
        respuestasArray[5] = (TextView) findViewById(R.id.res6);

        bien = 0;
        mal = 0;
        tvBien.setText(bien + "");
        tvMal.setText(mal + "");
        articulos = getResources().getStringArray(R.array.ic_events_products);

        // Tile size and position follow the screen size: altura is one eighth of the height and
        // anchoHor one seventh of the width. On a 1080x1920 screen, altura is 240, anchoHor is
        // 154, and each tile is 270+77 = 347 wide and 180 high.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int ancho = displayMetrics.widthPixels;
        int altura = displayMetrics.heightPixels/8;
        int anchoHor = ancho/7;

        int altoBoton = ancho/6;
        int anchoBoton = ancho/4 + ancho/14;

        /*                BUTTONS PARAMS             */
        res1.setLayoutParams(new RelativeLayout.LayoutParams(anchoBoton, altoBoton));
        res2.setLayoutParams(new RelativeLayout.LayoutParams(anchoBoton, altoBoton));
        res3.setLayoutParams(new RelativeLayout.LayoutParams(anchoBoton, altoBoton));
        res4.setLayoutParams(new RelativeLayout.LayoutParams(anchoBoton, altoBoton));
        res5.setLayoutParams(new RelativeLayout.LayoutParams(anchoBoton, altoBoton));
        res6.setLayoutParams(new RelativeLayout.LayoutParams(anchoBoton, altoBoton));

        /*                BUTTONS X        margen + button                                        */
        res1.setX(anchoHor + anchoHor/4);    res2.setX(anchoHor*4 + anchoHor/4 -anchoHor/3);
        res3.setX(anchoHor + anchoHor/4);    res4.setX(anchoHor*4 + anchoHor/4- anchoHor/3);
        res5.setX(anchoHor + anchoHor/4);    res6.setX(anchoHor*4 + anchoHor/4- anchoHor/3);
        /*                BUTTONS Y        margen + button                                        */
        res1.setY(altura*2);                res2.setY(altura*2);
        res3.setY(altura*3 + altura/2);     res4.setY(altura*3 + altura/2);
        res5.setY(altura*4 + altura);       res6.setY(altura*4 + altura);

        // Must run before any listener can fire, because it draws the starting sum, shows the
        // start button and hides the tiles.
        preEmpezar();

        // A tap on the main layout restarts the idle countdown only while a story or question is
        // in progress, never on the start or final screen.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (botonEmpezar.getVisibility() != View.VISIBLE
                        && preguntaFinal.getVisibility() != View.VISIBLE) {
                    actividad();
                }
            }
        });

        // Resuming after an idle pause restores the layout and tiles and restarts the clock from a
        // fresh startTime; rActividad has already folded the earlier elapsed time into
        // timeSwapBuff. The story steps already queued on customHandler were not cancelled by the
        // pause.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                res1.setVisibility(View.VISIBLE);
                res2.setVisibility(View.VISIBLE);
                res3.setVisibility(View.VISIBLE);
                res4.setVisibility(View.VISIBLE);
                res5.setVisibility(View.VISIBLE);
                res6.setVisibility(View.VISIBLE);

                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        // All six tile listeners follow the same pattern for their own slot. Each first restarts
        // the idle countdown. For questions 4 and 3, the tile text must appear among the bag names
        // or the returned names; each hit lowers cont, and the round ends once every correct tile
        // is found. For questions 1 and 2, only slot ordenRespuestas.get(0) is correct, and one
        // hit ends the round. A tapped wrong tile, or a hit for questions 3 and 4, is disabled so
        // that it cannot be counted twice.
        res1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(numPregunta == 4){
                    if (comprasItem.contains(res1.getText())) {
                        bienHecho();
                        cont--;
                        res1.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res1.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res1.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res1.setEnabled(false);
                    }
                }else if(numPregunta == 3){
                    if (devolucionesItem.contains(res1.getText())) {
                        bienHecho();
                        cont--;
                        res1.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res1.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res1.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res1.setEnabled(false);
                    }
                }else{
                    // This tile is slot 0. For example, if ordenRespuestas starts with 3, then
                    // respuestasArray[3], which is res4, holds the correct amount, and a tap here
                    // is a miss.
                    if (ordenRespuestas.get(0) == 0) {
                        bienHecho();
                        finJuego();
                    }
                    else{
                        malHecho();
                        res1.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res1.setEnabled(false);
                    }
                }
            }
        });

        res2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(numPregunta == 4){
                    if (comprasItem.contains(res2.getText())) {
                        bienHecho();
                        cont--;
                        res2.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res2.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res2.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res2.setEnabled(false);
                    }
                }else if(numPregunta == 3){
                    if (devolucionesItem.contains(res2.getText())) {
                        bienHecho();
                        cont--;
                        res2.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res2.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res2.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res2.setEnabled(false);
                    }
                }else{
                    // Slot 1, so this tile is correct only when the shuffled correct slot is 1;
                    // the same pattern gives slots 2 to 5 for res3 to res6.
                    if (ordenRespuestas.get(0) == 1) {
                        bienHecho();
                        finJuego();
                    }
                    else{
                        malHecho();
                        res2.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res2.setEnabled(false);
                    }
                }
            }
        });

        res3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(numPregunta == 4){
                    if (comprasItem.contains(res3.getText())) {
                        bienHecho();
                        cont--;
                        res3.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res3.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res3.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res3.setEnabled(false);
                    }
                }else if(numPregunta == 3){
                    if (devolucionesItem.contains(res3.getText())) {
                        bienHecho();
                        cont--;
                        res3.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res3.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res3.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res3.setEnabled(false);
                    }
                }else{
                    if (ordenRespuestas.get(0) == 2) {
                        bienHecho();
                        finJuego();
                    }
                    else{
                        malHecho();
                        res3.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res3.setEnabled(false);
                    }
                }
            }
        });

        res4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(numPregunta == 4){
                    if (comprasItem.contains(res4.getText())) {
                        bienHecho();
                        cont--;
                        res4.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res4.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res4.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res4.setEnabled(false);
                    }
                }else if(numPregunta == 3){
                    if (devolucionesItem.contains(res4.getText())) {
                        bienHecho();
                        cont--;
                        res4.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res4.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res4.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res4.setEnabled(false);
                    }
                }else{
                    if (ordenRespuestas.get(0) == 3) {
                        bienHecho();
                        finJuego();
                    }
                    else{
                        malHecho();
                        res4.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res4.setEnabled(false);
                    }
                }
            }
        });

        res5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(numPregunta == 4){
                    if (comprasItem.contains(res5.getText())) {
                        bienHecho();
                        cont--;
                        res5.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res5.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res5.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res5.setEnabled(false);
                    }
                }else if(numPregunta == 3){
                    if (devolucionesItem.contains(res5.getText())) {
                        bienHecho();
                        cont--;
                        res5.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res5.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res5.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res5.setEnabled(false);
                    }
                }else{
                    if (ordenRespuestas.get(0) == 4) {
                        bienHecho();
                        finJuego();
                    }
                    else{
                        malHecho();
                        res5.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res5.setEnabled(false);
                    }
                }
            }
        });

        res6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(numPregunta == 4){
                    if (comprasItem.contains(res6.getText())) {
                        bienHecho();
                        cont--;
                        res6.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res6.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res6.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res6.setEnabled(false);
                    }
                }else if(numPregunta == 3){
                    if (devolucionesItem.contains(res6.getText())) {
                        bienHecho();
                        cont--;
                        res6.setBackgroundResource(R.drawable.g11buttonback_bien);
                        res6.setEnabled(false);
                        if (cont == 0){
                            finJuego();
                        }
                    }
                    else{
                        malHecho();
                        res6.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res6.setEnabled(false);
                    }
                }else{
                    if (ordenRespuestas.get(0) == 5) {
                        bienHecho();
                        finJuego();
                    }
                    else{
                        malHecho();
                        res6.setBackgroundResource(R.drawable.g11buttonback_mal);
                        res6.setEnabled(false);
                    }
                }
            }
        });

    // Tapping the end-of-round prompt starts a new round. preEmpezar clears the lists, counters
    // and tile colours, while bien, mal and the clock total carry over.
    preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntaFinal.setVisibility(View.INVISIBLE);
                preEmpezar();
            }
        });

        // The clock and idle countdown start first, and the start button is hidden before the
        // story begins so that layout taps count from then on. empezarJuego then writes the first
        // line and queues the rest.
        botonEmpezar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        // Reapplies the immersive flags each time the window regains focus, on KitKat or later.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    /**
     * Cancelling the pending rActividad before reposting leaves only the latest activity's
     * 90-second countdown queued.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }
    /**
     * Resets the per-round state and shows the start screen with the tiles hidden. The lists must
     * be empty here because every story step appends to them and the question step indexes them
     * from position zero.
     */
    public void preEmpezar(){
        cuentaMal = 0;
        botonEmpezar.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.VISIBLE);
        text_num1.setVisibility(View.VISIBLE);
        text_num2.setVisibility(View.VISIBLE); text_num3.setVisibility(View.VISIBLE);
        text_num4.setVisibility(View.VISIBLE); text_num5.setVisibility(View.VISIBLE);
        text_pre1.setText(""); text_pre2.setText(""); text_pre3.setText("");
        text_pre4.setText(""); text_pre5.setText("");
        text_pre1.setVisibility(View.VISIBLE); text_pre2.setVisibility(View.VISIBLE); text_pre3.setVisibility(View.VISIBLE);
        text_pre4.setVisibility(View.VISIBLE); text_pre5.setVisibility(View.VISIBLE);
        res1.setBackgroundResource(R.drawable.g11buttonback); res2.setBackgroundResource(R.drawable.g11buttonback);
        res3.setBackgroundResource(R.drawable.g11buttonback); res4.setBackgroundResource(R.drawable.g11buttonback);
        res5.setBackgroundResource(R.drawable.g11buttonback); res6.setBackgroundResource(R.drawable.g11buttonback);
        res1.setEnabled(true); res2.setEnabled(true); res3.setEnabled(true); res4.setEnabled(true);
        res5.setEnabled(true); res6.setEnabled(true);
        res1.setVisibility(View.INVISIBLE); res2.setVisibility(View.INVISIBLE); res3.setVisibility(View.INVISIBLE);
        res4.setVisibility(View.INVISIBLE); res5.setVisibility(View.INVISIBLE); res6.setVisibility(View.INVISIBLE);
        compras.clear();    comprasItem.clear();    comprasRegistro.clear();
        precios.clear();    devoluciones.clear();   devolucionesItem.clear();
        ordenRespuestas.clear();    contadorCompras = 0;    contadorDevoluciones = 0;
        cont = 0;
        Random r = new Random();
        // Draws a starting sum from 20 to 60: nextInt(60) gives 0..59, any draw below 19 is
        // redrawn, so aux ends in 19..59 and dinero is aux+1.
        int aux = r.nextInt(60);
        while(aux + 1 < 20){
            aux = r.nextInt(60);
        }
        dinero = aux + 1;
        dineroInicial = dinero;
        pregunta.setText("Empiezas con " + dinero + "€");
    }

    /**
     * Writes five story lines. The first purchase appears at once; runnables at 4, 8, 12 and 16
     * seconds each add a purchase or a return; at 20 seconds the lines are hidden and a question
     * is set. The steps share the lists, counters and dineroRestante, and they rely on running in
     * this time order.
     */
    public void empezarJuego(){

        Random r = new Random();
        int aux = r.nextInt(articulos.length);
        compras.add(aux);
        comprasItem.add(articulos[aux]);
        comprasRegistro.add(aux);
        // Holding back 10 caps the first price at the starting sum minus 10. For example, a start
        // of 30 leaves dinero at 20 and a price of 1..20; with a price of 7, dineroRestante
        // becomes 30-7 = 23.
        dinero = dinero - 10;
        aux = r.nextInt(dinero)+1;
        precios.add(aux);
        text_pre1.setText("Compras "+ articulos[compras.get(contadorCompras)] + " por " + String.valueOf(precios.get(contadorCompras)) + "€.");
        // The reserves shrink step by step (10, then 4, 3, 2 and 1), so after each purchase the
        // money left is at least the next reserve. Subtracting that reserve therefore never drops
        // below 1, and nextInt always gets a positive bound; returns only add money.
        contadorCompras++; dineroRestante = dinero+10-aux;

        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Random r = new Random();
                // At the second step the bag always holds exactly one item, so a return needs no
                // size check. Checking duplicates against compras covers the same items as
                // comprasRegistro at this point.
                if(r.nextInt(2) == 0){
                    Random r1 = new Random(); int aux = r1.nextInt(articulos.length);
                    while (compras.contains(aux)){
                        aux = r1.nextInt(articulos.length);
                    }
                    compras.add(aux);
                    comprasItem.add(articulos[aux]);
                    comprasRegistro.add(aux);
                    dineroRestante = dineroRestante - 4;
                    // Prices this purchase from 1 up to the money left minus the 4 held back, and
                    // then adds the reserve back, so dineroRestante ends as the old balance minus
                    // the price.
                    aux = r.nextInt(dineroRestante)+1;
                    precios.add(aux);
                    text_pre2.setText("Compras "+ articulos[compras.get(contadorCompras)] + " por " + String.valueOf(precios.get(contadorCompras)) + "€.");
                    contadorCompras++; dineroRestante = dineroRestante+4-aux;

                }else{
                    // A return picks a random bag position, records it as returned, removes that
                    // position from compras, comprasItem and precios together, and refunds its
                    // price. contadorCompras drops by one so it keeps matching the bag size.
                    Random r1 = new Random(); int aux = r1.nextInt(compras.size());
                    devoluciones.add(compras.get(aux));
                    devolucionesItem.add(articulos[compras.get(aux)]);
                    text_pre2.setText("Devuelves "+ articulos[compras.get(aux)]);
                    contadorCompras--; contadorDevoluciones++; comprasItem.remove(aux); compras.remove(aux);
                    dineroRestante = dineroRestante + precios.get(aux);
                    precios.remove(aux);
                }
            }
        }, 4*1000);
        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Random r = new Random();
                int a = r.nextInt(2);
                // From the third step on, an empty bag forces a purchase, so a return always has
                // an item to take. New items are drawn outside comprasRegistro, so a returned item
                // is never bought back.
                if((compras.size() == 0) || (a == 0)){
                    Random r1 = new Random(); int aux = r1.nextInt(articulos.length);
                    while (comprasRegistro.contains(aux)){
                        aux = r1.nextInt(articulos.length);
                    }
                    compras.add(aux);
                    comprasItem.add(articulos[aux]);
                    comprasRegistro.add(aux);
                    dineroRestante = dineroRestante - 3;
                    aux = r.nextInt(dineroRestante)+1;
                    precios.add(aux);
                    text_pre3.setText("Compras "+ articulos[compras.get(contadorCompras)] + " por " + String.valueOf(precios.get(contadorCompras)) + "€.");
                    contadorCompras++; dineroRestante = dineroRestante+3-aux;
                }else{
                    Random r1 = new Random(); int aux = r1.nextInt(compras.size());
                    devoluciones.add(compras.get(aux));
                    devolucionesItem.add(articulos[compras.get(aux)]);
                    text_pre3.setText("Devuelves "+ articulos[compras.get(aux)]);
                    contadorCompras--; contadorDevoluciones++; comprasItem.remove(aux); compras.remove(aux);
                    dineroRestante = dineroRestante + precios.get(aux);
                    precios.remove(aux);
                }
            }
        }, 8*1000);
        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Random r = new Random();
                int a = r.nextInt(2);
                if((compras.size() == 0) || (a == 0)){
                    Random r1 = new Random(); int aux = r1.nextInt(articulos.length);
                    while (comprasRegistro.contains(aux)){
                        aux = r1.nextInt(articulos.length);
                    }
                    compras.add(aux);
                    comprasItem.add(articulos[aux]);
                    comprasRegistro.add(aux);
                    dineroRestante = dineroRestante - 2;
                    aux = r.nextInt(dineroRestante)+1;
                    precios.add(aux);
                    text_pre4.setText("Compras "+ articulos[compras.get(contadorCompras)] + " por " + String.valueOf(precios.get(contadorCompras)) + "€.");
                    contadorCompras++; dineroRestante = dineroRestante+2-aux;
                }else{
                    Random r1 = new Random(); int aux = r1.nextInt(compras.size());
                    devoluciones.add(compras.get(aux));
                    devolucionesItem.add(articulos[compras.get(aux)]);
                    text_pre4.setText("Devuelves "+ articulos[compras.get(aux)]);
                    contadorCompras--; contadorDevoluciones++; comprasItem.remove(aux); compras.remove(aux);
                    dineroRestante = dineroRestante + precios.get(aux);
                    precios.remove(aux);
                }
            }
        }, 12*1000);
        // The bag starts with one item and each of the four steps adds or removes exactly one. It
        // therefore ends with 5, 3 or 1 items after 0, 1 or 2 returns, and a round never has more
        // than two returns.
        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Random r = new Random();
                int a = r.nextInt(2);
                if((compras.size() == 0) || (a == 0)){
                    Random r1 = new Random(); int aux = r1.nextInt(articulos.length);
                    while (comprasRegistro.contains(aux)){
                        aux = r1.nextInt(articulos.length);
                    }
                    compras.add(aux);
                    comprasItem.add(articulos[aux]);
                    comprasRegistro.add(aux);
                    dineroRestante = dineroRestante - 1;
                    aux = r.nextInt(dineroRestante)+1;
                    precios.add(aux);
                    text_pre5.setText("Compras "+ articulos[compras.get(contadorCompras)] + " por " + String.valueOf(precios.get(contadorCompras)) + "€.");
                    contadorCompras++; dineroRestante = dineroRestante+1-aux;
                }else{
                    Random r1 = new Random(); int aux = r1.nextInt(compras.size());
                    devoluciones.add(compras.get(aux));
                    devolucionesItem.add(articulos[compras.get(aux)]);
                    text_pre5.setText("Devuelves "+ articulos[compras.get(aux)]);
                    contadorCompras--; contadorDevoluciones++; comprasItem.remove(aux); compras.remove(aux);
                    dineroRestante = dineroRestante + precios.get(aux);
                    precios.remove(aux);
                }
            }
        }, 16*1000);
        //ListaCompra con 5 objetos y precios, con devoluciones y pregunta sobre los objetos.

        //20 segundos escuchando
        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                text_num1.setVisibility(View.INVISIBLE);text_num2.setVisibility(View.INVISIBLE);
                text_num3.setVisibility(View.INVISIBLE);text_num4.setVisibility(View.INVISIBLE);
                text_num5.setVisibility(View.INVISIBLE);text_pre1.setVisibility(View.INVISIBLE);
                text_pre2.setVisibility(View.INVISIBLE);text_pre3.setVisibility(View.INVISIBLE);
                text_pre4.setVisibility(View.INVISIBLE);text_pre5.setVisibility(View.INVISIBLE);

                Random r = new Random();
                // Rejection shuffle: draws 0..5 until all six distinct slots have been listed,
                // which fixes where the correct answers go.
                while (ordenRespuestas.size() < 6) {
                    int z = r.nextInt(6);
                    if (!ordenRespuestas.contains(z)) {
                        ordenRespuestas.add(z);
                    }
                }
                System.out.println("orden1: "+String.valueOf(ordenRespuestas.get(0)));
                System.out.println("orden2: "+String.valueOf(ordenRespuestas.get(1)));

                Random r1 = new Random();
                // Picks a question from 1 to 4. Question 3 is redrawn when nothing was returned,
                // so it always has at least one correct tile.
                int i = r1.nextInt(4)+1;

                if (contadorDevoluciones == 0){
                    while(i==3){
                        i = r1.nextInt(4)+1;
                    }
                }
                numPregunta = i;
                System.out.println("PREGUNTA: "+numPregunta);

                // Question 1 shows distractors at distances 1 to 5 from the starting sum, each
                // above or below by a coin flip. For example, a start of 35 could show 37, 32, 39,
                // 30 and 36; every value differs because the distances differ.
                if (numPregunta == 1){
                    pregunta.setText("¿Con cuanto dinero habías empezado?");
                    respuestasArray[ordenRespuestas.get(0)].setText(dineroInicial + "");
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(1)].setText((dineroInicial + 2) + "");
                    }else{respuestasArray[ordenRespuestas.get(1)].setText((dineroInicial - 2) + "");}
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(2)].setText((dineroInicial + 3) + "");
                    }else{respuestasArray[ordenRespuestas.get(2)].setText((dineroInicial - 3) + "");}
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(3)].setText((dineroInicial + 4) + "");
                    }else{respuestasArray[ordenRespuestas.get(3)].setText((dineroInicial - 4) + "");}
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(4)].setText((dineroInicial + 5) + "");
                    }else{respuestasArray[ordenRespuestas.get(4)].setText((dineroInicial - 5) + "");}
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(5)].setText((dineroInicial + 1) + "");
                    }else{respuestasArray[ordenRespuestas.get(5)].setText((dineroInicial - 1) + "");}
                }else if(numPregunta == 2){
                    // Question 2 shows distractors at distances 2 to 6. When the lower choice
                    // would be negative, one more than the upper value is used instead; for
                    // example, with 1 left, 1-2 is negative, so 4 is shown.
                    pregunta.setText("¿Cuanto dinero te queda?");
                    respuestasArray[ordenRespuestas.get(0)].setText(dineroRestante + "");
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(1)].setText((dineroRestante + 2) + "");
                    }else{if((dineroRestante-2) < 0){respuestasArray[ordenRespuestas.get(1)].setText((dineroRestante + 3) + "");
                    }else{respuestasArray[ordenRespuestas.get(1)].setText((dineroRestante - 2) + "");}}
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(2)].setText((dineroRestante + 3) + "");
                    }else{if((dineroRestante-3) < 0){respuestasArray[ordenRespuestas.get(2)].setText((dineroRestante + 4) + "");
                    }else{respuestasArray[ordenRespuestas.get(2)].setText((dineroRestante - 3) + "");}}
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(3)].setText((dineroRestante + 4) + "");
                    }else{if((dineroRestante-4) < 0){respuestasArray[ordenRespuestas.get(3)].setText((dineroRestante + 5) + "");
                    }else{respuestasArray[ordenRespuestas.get(3)].setText((dineroRestante - 4) + "");}}
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(4)].setText((dineroRestante + 5) + "");
                    }else{if((dineroRestante-5) < 0){respuestasArray[ordenRespuestas.get(4)].setText((dineroRestante + 6) + "");
                    }else{respuestasArray[ordenRespuestas.get(4)].setText((dineroRestante - 5) + "");}}
                    i = new Random().nextInt(2)+1;
                    if(i == 1){respuestasArray[ordenRespuestas.get(5)].setText((dineroRestante + 6) + "");
                    }else{if((dineroRestante-6) < 0){respuestasArray[ordenRespuestas.get(5)].setText((dineroRestante + 7) + "");
                    }else{respuestasArray[ordenRespuestas.get(5)].setText((dineroRestante - 6) + "");}}
                }else if(numPregunta == 3){
                    pregunta.setText("¿Que productos has devuelto?");
                    // Writes the returned names into the first slots; afterwards cont equals the
                    // number of returns (1 or 2) and contadorDevoluciones is zero. The loop below
                    // only ends once five distinct articles outside devoluciones exist, so
                    // articulos must hold at least that many.
                    while(contadorDevoluciones != 0){
                        respuestasArray[ordenRespuestas.get(cont)].setText(articulos[devoluciones.get(cont)]);
                        contadorDevoluciones--; cont++;
                    }

                    List<Integer> respuestas = new ArrayList<Integer>(); respuestas.clear();
                    Random r2 = new Random();
                    while(respuestas.size()<5){
                        i = r2.nextInt(articulos.length);
                        if(!respuestas.contains(i)){
                            if(!devoluciones.contains(i)){
                                respuestas.add(i);
                            }
                        }
                    }

                    // With one return, the five distractors fill slots 1 to 5. With two, slots 2
                    // to 5 take four of them.
                    if (cont == 1){
                        respuestasArray[ordenRespuestas.get(1)].setText(articulos[respuestas.get(0)]);
                        respuestasArray[ordenRespuestas.get(2)].setText(articulos[respuestas.get(1)]);
                        respuestasArray[ordenRespuestas.get(3)].setText(articulos[respuestas.get(2)]);
                        respuestasArray[ordenRespuestas.get(4)].setText(articulos[respuestas.get(3)]);
                        respuestasArray[ordenRespuestas.get(5)].setText(articulos[respuestas.get(4)]);
                    }
                    if (cont == 2){
                        respuestasArray[ordenRespuestas.get(2)].setText(articulos[respuestas.get(1)]);
                        respuestasArray[ordenRespuestas.get(3)].setText(articulos[respuestas.get(2)]);
                        respuestasArray[ordenRespuestas.get(4)].setText(articulos[respuestas.get(3)]);
                        respuestasArray[ordenRespuestas.get(5)].setText(articulos[respuestas.get(4)]);
                    }
                }else if(numPregunta == 4){
                    pregunta.setText("¿Que productos tienes en la bolsa?");
                    // Writes the bag items into the first slots, leaving cont at the bag size (1,
                    // 3 or 5). The distractor loop only ends once six distinct articles outside
                    // the bag exist, so articulos needs at least six entries beyond the bag.
                    while(contadorCompras != 0){
                        respuestasArray[ordenRespuestas.get(cont)].setText(articulos[compras.get(cont)]);
                        contadorCompras--; cont++;
                    }

                    List<Integer> respuestas = new ArrayList<Integer>(); respuestas.clear();
                    Random r2 = new Random();
                    while(respuestas.size()<6){
                        i = r2.nextInt(articulos.length);
                        if(!respuestas.contains(i)){
                            if(!compras.contains(i)){
                                respuestas.add(i);
                            }
                        }
                    }
                    // Fills the slots left after the bag items with distractors, in shuffled slot
                    // order. The branch taken depends on how many bag items were written.
                    if (cont == 1){
                        respuestasArray[ordenRespuestas.get(1)].setText(articulos[respuestas.get(0)]);
                        respuestasArray[ordenRespuestas.get(2)].setText(articulos[respuestas.get(1)]);
                        respuestasArray[ordenRespuestas.get(3)].setText(articulos[respuestas.get(2)]);
                        respuestasArray[ordenRespuestas.get(4)].setText(articulos[respuestas.get(3)]);
                        respuestasArray[ordenRespuestas.get(5)].setText(articulos[respuestas.get(4)]);
                    }
                    if (cont == 2){
                        respuestasArray[ordenRespuestas.get(2)].setText(articulos[respuestas.get(0)]);
                        respuestasArray[ordenRespuestas.get(3)].setText(articulos[respuestas.get(1)]);
                        respuestasArray[ordenRespuestas.get(4)].setText(articulos[respuestas.get(2)]);
                        respuestasArray[ordenRespuestas.get(5)].setText(articulos[respuestas.get(3)]);
                    }
                    if (cont == 3){
                        respuestasArray[ordenRespuestas.get(3)].setText(articulos[respuestas.get(0)]);
                        respuestasArray[ordenRespuestas.get(4)].setText(articulos[respuestas.get(1)]);
                        respuestasArray[ordenRespuestas.get(5)].setText(articulos[respuestas.get(2)]);
                    }
                    if (cont == 4){
                        respuestasArray[ordenRespuestas.get(4)].setText(articulos[respuestas.get(0)]);
                        respuestasArray[ordenRespuestas.get(5)].setText(articulos[respuestas.get(1)]);
                    }
                    if (cont == 5){
                        respuestasArray[ordenRespuestas.get(5)].setText(articulos[respuestas.get(0)]);
                    }
                }

                // The tiles appear only now, after every text is set, so no tap can land on stale
                // text from the previous round.
                res1.setVisibility(View.VISIBLE);res2.setVisibility(View.VISIBLE);res3.setVisibility(View.VISIBLE);
                res4.setVisibility(View.VISIBLE);res5.setVisibility(View.VISIBLE);res6.setVisibility(View.VISIBLE);

            }
        }, 4*5*1000);
    }
    /**
     * Ends the round by pausing the clock (its elapsed time goes into timeSwapBuff), cancelling
     * the idle countdown, and showing the final prompt over a cleared screen. The resume prompt is
     * hidden too, in case an idle pause was showing.
     */
    public void finJuego(){
        timeSwapBuff += timeInMilliseconds;customHandler.removeCallbacks(updateTimerThread); handlerActividad.removeCallbacks(rActividad);
        timeInMilliseconds = 0L;
        if(preguntaReanudar.getVisibility() == View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        preguntaFinal.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.INVISIBLE);
        text_num1.setVisibility(View.INVISIBLE);text_num2.setVisibility(View.INVISIBLE);text_num3.setVisibility(View.INVISIBLE);
        text_num4.setVisibility(View.INVISIBLE);text_num5.setVisibility(View.INVISIBLE);
        text_pre1.setVisibility(View.INVISIBLE);text_pre2.setVisibility(View.INVISIBLE);text_pre3.setVisibility(View.INVISIBLE);
        text_pre4.setVisibility(View.INVISIBLE);text_pre5.setVisibility(View.INVISIBLE);
        res1.setVisibility(View.INVISIBLE);res2.setVisibility(View.INVISIBLE);res3.setVisibility(View.INVISIBLE);
        res4.setVisibility(View.INVISIBLE);res5.setVisibility(View.INVISIBLE);res6.setVisibility(View.INVISIBLE);
    }
    private void bienHecho() {
        // A correct tap is counted and stored only while fewer than 4, or more than 5, wrong taps
        // have been made this round. With six tiles and one correct answer for questions 1 and 2,
        // a hit after four or five misses scores nothing, though the round still ends.
        if(cuentaMal != 4 && cuentaMal != 5){
            bien = bien + 1;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }
    /**
     * Every wrong tap is counted, shown and stored as a Round with hit 0, regardless of how many
     * came before.
     */
    private void malHecho() {
        cuentaMal++;
        mal = mal + 1;
        tvMal.setText(" " + mal);
        InsertRoundIntoSQLite(false);
    }
    /**
     * Leaves the game the same way as the back key, returning the scores to the caller.
     */
    public void panico(View view){
        ReturnToDescription();
    }
    @Override
    public void onBackPressed(){
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the game. The clock text is kept in tiempoTotal, every queued story
     * step and clock tick is cancelled along with the idle countdown, and the activity finishes,
     * so nothing keeps running in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();

        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacksAndMessages(null);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    /**
     * Fires after 90 idle seconds. It hides the tiles, the main layout and any final prompt, shows
     * the resume prompt, and pauses the clock by folding its elapsed time into timeSwapBuff.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            if(preguntaFinal.getVisibility() == View.VISIBLE){
                preguntaFinal.setVisibility(View.INVISIBLE);
            }
            res1.setVisibility(View.INVISIBLE);res2.setVisibility(View.INVISIBLE);res3.setVisibility(View.INVISIBLE);
            res4.setVisibility(View.INVISIBLE);res5.setVisibility(View.INVISIBLE);res6.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;customHandler.removeCallbacks(updateTimerThread);
            timeInMilliseconds = 0L;
        }
    };
    /**
     * Computes the shown time as timeSwapBuff plus the time since startTime. For example, an
     * updatedTime of 75230 ms gives secs 75, so mins 1, secs 15 and milliseconds 230, shown as
     * "01:15".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000); mins = secs / 60; secs %= 60;
            milliseconds = (int)(updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposting itself with no delay keeps the clock refreshing on the main thread until
            // one of the pause paths removes it.
            customHandler.postDelayed(this, 0);

        }
    };
    /**
     * Stores one scored tap as a Round with a local yyyyMMddHHmmss start stamp, the user and level
     * ids, and the hit flag. The round time is the seconds since the previous stored tap.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String cHoy= df.format(c.getTime()).toString();


        // Rebuilds the current clock reading in seconds from the fields set by updateTimerThread.
        // For example, 1:15 and 230 ms gives 75.23; with LastTime at 60.0, the round is stored as
        // 15.23 seconds.
        timeFroga = (((mins * 60) + secs) * 1000 + milliseconds) / 1000f;
        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(cHoy);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);

        // The id returned by the repository is narrowed to int and kept on the Round before it is
        // added to roundList.
        long rid = app.roundRepository.InsertRound(round);
        round.SetidRound((int) rid);
        roundList.add(round);
    }
    /**
     * Answers on the given handler with message 1 if a test page could be fetched within timeout
     * milliseconds, and 0 otherwise. An inner thread performs the blocking request and sets the
     * volatile flag, while the outer thread polls that flag every 100 ms.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.testsite.example/test.html");

                        try {
                            DefaultHttpClient client = new DefaultHttpClient();
                            try {
                                client.execute(requestForTest); // can last...
                                responded = true;
                            } finally {
                                // The client's connection manager is shut down whether the request
                                // succeeds or fails. Any exception leaves responded false, so the
                                // caller gets 0.
                                client.getConnectionManager().shutdown();
                            }
                        }
                        catch (Exception e) {
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // waited grows only while no answer has arrived. For a timeout of 2000, the
                    // loop gives up after about twenty 100 ms sleeps.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Sending from finally guarantees exactly one reply, even if the polling sleep
                    // is interrupted.
                    if (responded) { handler.sendEmptyMessage(1); }
                    else { handler.sendEmptyMessage(0); }
                }
            }
        }.start();
    }
    /**
     * Pauses the clock and returns the hit and miss totals, together with Game and Level
     * re-serialised as JSON, as an OK result, then finishes. The caller thus gets back the same
     * extras it sent, plus the scores.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;customHandler.removeCallbacks(updateTimerThread);
        Intent i = new Intent();
        i.putExtra("buenas", bien);
        i.putExtra("malas", mal);
        i.putExtra("Game", new Gson().toJson(game));
        i.putExtra("Level", new Gson().toJson(level));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.setResult(Activity.RESULT_OK, i);
        finish();
    }
}
