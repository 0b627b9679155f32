/*
 * Runs a memory round. Two icons from one randomly picked set are shown in two boxes for four
 * seconds and then blanked, and the player must tap the box that held the icon shown as the
 * prompt. PreEmpezar resets per-question state and calls nuevaPregunta, which picks a set, fills
 * the boxes and schedules MuestraPregunta. A box tap scores through bienHecho or malHecho, each
 * stored as a Round by InsertRoundIntoSQLite, and a right tap ends the question in finJuego. A
 * clock on customHandler feeds the on-screen time and the per-round durations, and an inactivity
 * timer pauses that clock after two minutes without taps. Back, panico and onStop all end the
 * activity, and the first two return the hit and miss totals to the caller.
 */
package com.dalrolix.burulogy.Games.ic_findimage;

import android.app.Activity;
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
import android.widget.ProgressBar;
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
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * All game state lives in fields shared by the click listeners and the Handler runnables, which
 * are posted to Handlers created with the activity and run on the main thread.
 */
public class Level1Activity extends Activity {
    AppUser appUser;
    Aplicacion app;
    Responsable responsable;
    Game game;
    LinearLayout primerLayout, lyMal;
    Level level;
    List<Round> roundList = new ArrayList<Round>();
    TextView text1,text2,textPregunta,preguntaFinal,textPre,preguntaReanudar,textIconos,textIconosRestantes,textFinal,tvBien,tvMal;
    TableLayout tabla;
    /**
     * bien and mal are totals for the whole session and go back in the result intent. cuentaMal
     * counts misses on the current question only and is reset by PreEmpezar, so a question scores
     * a hit only when answered with no miss first. bari is the life bar value; it starts at 4 and
     * drops once per second through segVida.
     */
    int count=1,minute=0,countdown=30,segVida=1,ronda1f,secs, mins, rondas=0,bari=4,bien=0,mal=0,cuentaMal=0;
    TextView[] cuadros = new TextView[2];
    TextView tvStream;

    /**
     * tiempo is the inactivity delay in milliseconds (120000, two minutes) used by actividad.
     * milliseconds is the sub-second part of the last clock tick and is read by
     * InsertRoundIntoSQLite.
     */
    int milliseconds,tiempo = 120000;
    Handler handlerActividad = new Handler();
    ProgressBar mProgressBar;
    Handler handler = new android.os.Handler();
    /**
     * Pregunta holds two distinct indexes into the chosen icon list, and PreguntaOrden is the box
     * order as a permutation of 0 and 1. RespuestaSitios holds the box index (0 for text1, 1 for
     * text2) where the prompt icon sits. PreEmpezar clears all three before each question because
     * the fill loops stop once a list reaches size 2.
     */
    ArrayList<Integer> Pregunta = new ArrayList<Integer>();
    ArrayList<Integer> PreguntaOrden = new ArrayList<Integer>();
    ArrayList<Integer> RespuestaSitios = new ArrayList<Integer>();
    /**
     * These hold the drawable ids of the five icon sets and are filled in get_elements. Each set
     * needs at least two entries, or the distinct-index loop in the matching Pregunta method could
     * not finish.
     */
    ArrayList<Integer> CarasIconos = new ArrayList<Integer>();
    ArrayList<Integer> ManosIconos = new ArrayList<Integer>();
    ArrayList<Integer> AniIconos = new ArrayList<Integer>();
    ArrayList<Integer> FormasIconos = new ArrayList<Integer>();
    ArrayList<Integer> FlechasIconos = new ArrayList<Integer>();
    int numAleatorio=0,numPregunta=0,preguntaElegida;
    /**
     * fechita is formatted once, when the activity object is created.
     */
    String media="-",fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),tiempoTotal,tiempo1f;
    String ejemplo;
    private int currentApiVersion; private Button btPanico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_findimage_level_1);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences sharedPreferencesAppUser = getSharedPreferences(app.GetSharedPreferencesName(),  Context.MODE_PRIVATE);
        //Get appuser from sharedPreferences
        appUser = gson.fromJson(sharedPreferencesAppUser.getString("AppUser", ""), AppUser.class);
        // When no AppUser is stored, a stored Responsable is tried instead, and its id is used
        // negated as the user id (id 5 becomes -5). When neither is stored, the id is 0. Every
        // Round saved later carries this id.
        if(appUser == null){
            appUser = new AppUser();
            responsable = gson.fromJson(sharedPreferencesAppUser.getString("Responsable", ""), Responsable.class);
            if(responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }else{
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON strings in the extras. Level is needed because
        // InsertRoundIntoSQLite reads its id on every answer, and both objects are sent back by
        // ReturnToDescription.
        Bundle bundle = getIntent().getExtras();
        String gameString = null , levelString = null;
        if(bundle != null) {
            gameString = bundle.getString("Game");
            levelString = bundle.getString("Level");
        }
        //We receive the game object
        if(gameString != null){
            Gson localGson = new Gson();
            game = localGson.fromJson(gameString,Game.class);
        }
        //We receive the Level object
        if(levelString != null){
            Gson localGson = new Gson();
            level = localGson.fromJson(levelString,Level.class);
        }
        // Hide the status bar and navigation buttons
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // The listener restores the hidden bars whenever the system reports that the fullscreen
        // flag was cleared, for example after a swipe from the screen edge.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Re-hides the navigation part of the screen
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        // get_elements must run before PreEmpezar, because PreEmpezar uses the views and icon
        // lists that get_elements sets up.
        get_elements();
        PreEmpezar();

        // A tap on the main layout only pushes back the inactivity deadline.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resuming after an inactivity pause restarts the clock from now. timeSwapBuff already
        // holds the time banked by rActividad, so the displayed time continues from where it
        // stopped.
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

        // text1 is box 0, so the answer is right when RespuestaSitios holds 0. A right tap reveals
        // the prompt icon by parsing ejemplo back into its resource id and then ends the question.
        // A wrong tap marks and disables the box, which leaves the other box as the only choice.
        text1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (RespuestaSitios.contains(0)){
                    text1.setEnabled(false);
                    bienHecho();
                    text1.setBackgroundResource(Integer.parseInt(ejemplo));
                    finJuego();
                } else {
                    text1.setBackgroundResource(R.drawable.find_image_mal);
                    text1.setEnabled(false);
                    malHecho();
                }
            }
        });

        // Same check as for text1, against box index 1.
        text2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (RespuestaSitios.contains(1)){
                    text2.setEnabled(false);
                    bienHecho();
                    text2.setBackgroundResource(Integer.parseInt(ejemplo));
                    finJuego();
                } else {
                    text2.setBackgroundResource(R.drawable.find_image_mal);
                    text2.setEnabled(false);
                    malHecho();
                }
            }
        });

        // finJuego shows preguntaFinal. Tapping it starts the next question with new icons and a
        // full life bar.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                PreEmpezar();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied each time the window regains focus on API 19 and later,
        // since losing focus can bring the system bars back.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    /**
     * Runs after tiempo ms with no call to actividad. It shows the resume prompt, hides the board,
     * adds the current run time into timeSwapBuff and stops the clock.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            // With preguntaFinal up the clock is already banked and stopped, so nothing is paused.
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Each user interaction calls this to push the inactivity deadline forward. Removing the
     * pending callback first keeps at most one rActividad queued.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * startTime marks when the clock was last started, and timeSwapBuff accumulates time from
     * earlier runs, so displayed time = timeSwapBuff + time since startTime. Each stop adds
     * timeInMilliseconds to timeSwapBuff before removing the callback.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    private Handler customHandler = new Handler();
    /**
     * LastTime is the clock value in seconds at the previous saved round, so each Round stores
     * only the time since the answer before it.
     */
    float LastTime = 0,timeFroga=0;

    /**
     * Reposts itself with no delay, so it runs again on each pass of the main loop until removed.
     * Example: updatedTime 125300 gives secs 125, then mins 2 and secs 5, with milliseconds 300,
     * shown as 02:05.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;

            milliseconds = (int) (updatedTime % 1000);
            // segVida is the next second at which the life bar drops one step. Starting at 1 with
            // bari 4, the bar reads 3 after one second, 2 after two, and so on. Because secs wraps
            // at 60, segVida is reset to 0 after second 59, so matching resumes at second 0 of the
            // next minute.
            if (segVida == secs){
                bari = bari - 1;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida +" secs: "+ secs);
                if (secs == 59){
                    segVida = 0;
                }

            }
            tvStream.setText("" + String.format("%02d", mins) + ":"        + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Starts a question. It restarts the inactivity timer and the clock, resets the per-question
     * miss count and the life bar, clears the answer lists and disables both boxes for the
     * memorize phase. timeSwapBuff is not cleared, so the clock keeps accumulating across
     * questions.
     */
    public void PreEmpezar(){
        actividad();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        cuentaMal = 0;
        bari = 4;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);
        text1.setEnabled(false);
        text2.setEnabled(false);
        RespuestaSitios.clear();
        Pregunta.clear();
        PreguntaOrden.clear();
        textPre.setVisibility(View.INVISIBLE);
        preguntaFinal.setVisibility(View.INVISIBLE);
        tabla.setVisibility(View.VISIBLE);
        textPregunta.setVisibility(View.VISIBLE);
        textPregunta.setText("Memoriza los símbolos");
        nuevaPregunta();
    }

    /**
     * rondas counts questions started. nextInt(5) + 1 yields 1 to 5, one value per icon set, so
     * every result has a case.
     */
    public void nuevaPregunta(){
        rondas++;

        Random r = new Random();
        int Low = 1;
        int result = r.nextInt(6-Low) + 1;
        numPregunta = result;

        switch (result){
            case 1:
                CarasPregunta();
                break;
            case 2:
                ManosPregunta();
                break;
            case 3:
                AnimalesPregunta();
                break;
            case 4:
                FormasPregunta();
                break;
            case 5:
                FlechasPregunta();
                break;
            default:
                System.out.println("Enter a valid value.");
        }
    }

    /**
     * Picks two distinct icon indexes and a random box order, shows each icon in its box, and
     * makes one of the two the prompt. Example: Pregunta [7,3] with PreguntaOrden [1,0] puts icon
     * 7 in box 1 and icon 3 in box 0. If preguntaElegida is 0, icon 7 becomes the prompt and box 1
     * is added to RespuestaSitios, so text2 is the right answer.
     */
    public void CarasPregunta(){
        Random ro = new Random();
        while (Pregunta.size() < 2) {
            int random = ro.nextInt(CarasIconos.size());
            if (!Pregunta.contains(random)) {
                Pregunta.add(random);
            }
        }
        Random rp = new Random();
        // Drawing 0 or 1 until both have appeared leaves PreguntaOrden as either [0,1] or [1,0].
        while (PreguntaOrden.size() < 2) {
            int random = rp.nextInt(2);
            if (!PreguntaOrden.contains(random)) {
                PreguntaOrden.add(random);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(CarasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(CarasIconos.get(Pregunta.get(1)));

        preguntaElegida = new Random().nextInt(2);
        textPre.setBackgroundResource(CarasIconos.get(Pregunta.get(preguntaElegida)));
        // ejemplo keeps the prompt's drawable id as text, and the box tap handlers parse it back
        // to show the icon in the right box.
        ejemplo = String.valueOf(CarasIconos.get(Pregunta.get(preguntaElegida)));
        if (preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
        }else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        }

        // After 4000 ms, MuestraPregunta covers the icons and enables the boxes.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        MuestraPregunta();
                    }
                },4000);
    }

    /**
     * Same steps as CarasPregunta, using ManosIconos.
     */
    public void ManosPregunta(){
        Random ro = new Random();
        while (Pregunta.size() < 2) {
            int random = ro.nextInt(ManosIconos.size());
            if (!Pregunta.contains(random)) {
                Pregunta.add(random);
            }
        }
        Random rp = new Random();
        while (PreguntaOrden.size() < 2) {
            int random = rp.nextInt(2);
            if (!PreguntaOrden.contains(random)) {
                PreguntaOrden.add(random);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(ManosIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(ManosIconos.get(Pregunta.get(1)));

        preguntaElegida = new Random().nextInt(2);
        textPre.setBackgroundResource(ManosIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(ManosIconos.get(Pregunta.get(preguntaElegida)));
        if (preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
        }else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        }

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        MuestraPregunta();
                    }
                },4000);
    }

    /**
     * Same steps as CarasPregunta, using AniIconos.
     */
    public void AnimalesPregunta(){
        Random ro = new Random();
        while (Pregunta.size() < 2) {
            int random = ro.nextInt(AniIconos.size());
            if (!Pregunta.contains(random)) {
                Pregunta.add(random);
            }
        }
        Random rp = new Random();
        while (PreguntaOrden.size() < 2) {
            int random = rp.nextInt(2);
            if (!PreguntaOrden.contains(random)) {
                PreguntaOrden.add(random);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(AniIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(AniIconos.get(Pregunta.get(1)));

        preguntaElegida = new Random().nextInt(2);
        textPre.setBackgroundResource(AniIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(AniIconos.get(Pregunta.get(preguntaElegida)));
        if (preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
        }else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        }

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        MuestraPregunta();
                    }
                },4000);
    }

    /**
     * Same steps as CarasPregunta, using FormasIconos.
     */
    public void FormasPregunta(){
        Random ro = new Random();
        while (Pregunta.size() < 2) {
            int random = ro.nextInt(FormasIconos.size());
            if (!Pregunta.contains(random)) {
                Pregunta.add(random);
            }
        }
        Random rp = new Random();
        while (PreguntaOrden.size() < 2) {
            int random = rp.nextInt(2);
            if (!PreguntaOrden.contains(random)) {
                PreguntaOrden.add(random);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(FormasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(FormasIconos.get(Pregunta.get(1)));

        preguntaElegida = new Random().nextInt(2);
        textPre.setBackgroundResource(FormasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(FormasIconos.get(Pregunta.get(preguntaElegida)));
        if (preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
        }else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        }

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        MuestraPregunta();
                    }
                },4000);
    }

    /**
     * Same steps as CarasPregunta, using FlechasIconos.
     */
    public void FlechasPregunta(){
        Random ro = new Random();
        while (Pregunta.size() < 2) {
            int random = ro.nextInt(FlechasIconos.size());
            if (!Pregunta.contains(random)) {
                Pregunta.add(random);
            }
        }
        Random rp = new Random();
        while (PreguntaOrden.size() < 2) {
            int random = rp.nextInt(2);
            if (!PreguntaOrden.contains(random)) {
                PreguntaOrden.add(random);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(FlechasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(FlechasIconos.get(Pregunta.get(1)));

        preguntaElegida = new Random().nextInt(2);
        textPre.setBackgroundResource(FlechasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(FlechasIconos.get(Pregunta.get(preguntaElegida)));
        if (preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
        }else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        }

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        MuestraPregunta();
                    }
                },4000);
    }

    /**
     * Ends the memorize phase. Both boxes turn blank and tappable, and the prompt icon and the
     * question text are shown.
     */
    public void MuestraPregunta(){
        cuadros[0].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[1].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[0].setEnabled(true);
        cuadros[1].setEnabled(true);
        textPre.setVisibility(View.VISIBLE);
        textPregunta.setVisibility(View.VISIBLE);
        textPregunta.setText("Donde estaba este?");
    }

    /**
     * Ends a solved question. It banks the elapsed time and stops the clock, then cancels the
     * inactivity timer so no pause prompt appears later. It also clears any pending resume prompt,
     * hides the board and shows preguntaFinal for the next question.
     */
    public void finJuego(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        if(preguntaReanudar.getVisibility() == View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }

        textPre.setVisibility(View.INVISIBLE);
        textPregunta.setVisibility(View.INVISIBLE);
        tabla.setVisibility(View.INVISIBLE);
        preguntaFinal.setVisibility(View.VISIBLE);
    }


    /**
     * Binds the views and fills the icon lists. cuadros points at the same views as text1 and
     * text2, so the Pregunta methods can address a box by the index stored in PreguntaOrden. The
     * icon lists are only appended to here, so a second call would double their entries.
     */
    private void get_elements() {
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        //get bien and mal TextView
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        //Set values on bien and mal TextView
        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        textFinal = (TextView) findViewById(R.id.textFinal);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        cuadros[0] = (TextView) findViewById(R.id.text1);
        cuadros[1] = (TextView) findViewById(R.id.text2);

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

        ManosIconos.add(R.drawable.m1);
        ManosIconos.add(R.drawable.m2);
        ManosIconos.add(R.drawable.m3);
        ManosIconos.add(R.drawable.m4);
        ManosIconos.add(R.drawable.m5);
        ManosIconos.add(R.drawable.m6);
        ManosIconos.add(R.drawable.m7);
        ManosIconos.add(R.drawable.m8);
        ManosIconos.add(R.drawable.m9);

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

        FormasIconos.add(R.drawable.i1);
        FormasIconos.add(R.drawable.i2);
        FormasIconos.add(R.drawable.i3);
        FormasIconos.add(R.drawable.i4);
        FormasIconos.add(R.drawable.i5);
        FormasIconos.add(R.drawable.i6);
        FormasIconos.add(R.drawable.i7);
        FormasIconos.add(R.drawable.i8);

        FlechasIconos.add(R.drawable.f1);
        FlechasIconos.add(R.drawable.f2);
        FlechasIconos.add(R.drawable.f3);
        FlechasIconos.add(R.drawable.f4);
        FlechasIconos.add(R.drawable.f5);
        FlechasIconos.add(R.drawable.f6);
        FlechasIconos.add(R.drawable.f7);
        FlechasIconos.add(R.drawable.f8);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        textPregunta = (TextView) findViewById(R.id.textPregunta);
        textPre = (TextView) findViewById(R.id.textPre);
        textIconos = (TextView) findViewById(R.id.textIconos);
        textIconosRestantes = (TextView) findViewById(R.id.textIconosRestantes);

        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        tabla = (TableLayout) findViewById(R.id.tabla);
    }


    /**
     * A right answer is counted and stored only when the question had no miss. After a miss, the
     * right tap still ends the question but adds nothing.
     */
    private void bienHecho() {
        // if there is not a mal
        if (cuentaMal == 0){
            bien = bien + 1;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Each wrong tap is counted and stored as a miss Round, and cuentaMal stops the later right
     * tap from counting as a hit.
     */
    private void malHecho() {
        cuentaMal = cuentaMal + 1;
        mal = mal + 1;
        tvMal.setText(" " + mal);
        InsertRoundIntoSQLite(false);
    }

    //Return to description activity
    public void panico(View v){
        // Leaves the game the same way as the back key.
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish: it first returns the totals to the caller.
        ReturnToDescription();
    }

    //Stop the timer and close the activity when it is no longer visible
    @Override
    protected void onStop() {
        // Leaving the screen ends the game. The clock text is kept in tiempoTotal, and both timers
        // are stopped so no callback touches the views after finish.
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }


    /**
     * Saves one answer as a Round, timed from the last clock tick. Example: mins 1, secs 5 and
     * milliseconds 250 give 65250 ms, so timeFroga is 65.25. With LastTime 60.0 the Round's
     * TimeSeg is 5.25 s, and LastTime then becomes 65.25. The id returned by the repository insert
     * is cast to int and set on the Round before it is added to roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String formattedDateString = simpleDateFormat.format(calendar.getTime());
        int secsAux = (secs + (mins*60));
        int millisecondsAux = (secsAux * 1000) + milliseconds;
        timeFroga = (float)millisecondsAux / 1000f;

        Log.d("LastTime?: ", LastTime +" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)
                +" TIEMPO REAL JUGADO: "+ mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDateString);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;

        if(hit){
            round.SetHit(1);
        }else{
            round.SetHit(0);
        }
        round.SetisClue(0);
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**  Checks in the background whether the test page can be reached.
     * The given handler receives 1 if it responded or 0 if not, as soon as the answer
     * arrives or the timeout (in milliseconds) runs out.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // An outer thread starts an inner thread that sends the GET, then checks the volatile
        // responded flag every 100 ms. With a timeout of 3000 it waits through at most 30 checks.
        // Any completed response counts as reached, whatever its status code.
        new Thread() {
            private volatile boolean responded = false;

            // Make an http request to the test page
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.appsite.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        // An exception, such as a failed connection, leaves responded false. The
                        // connection manager is shut down in either case.
                        try {
                            // if can get the content, the Internet can be accessed
                            HttpResponse response = client.execute(requestForTest);
                            responded = true;
                            EntityUtils.consumeQuietly(response.getEntity());
                        } catch (Exception e) {
                            // otherwise it has no access to the Internet
                            responded = false;
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                // Wait for the response until the timeout runs out
                try {
                    int waited = 0;
                    // try to sleep this current thread for X time
                    // then check if we had the response from the server
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            // if we had no response, add 0.1 second for the next check
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs after a normal exit or an interrupt, so the handler receives exactly
                    // one message. A reply that arrives after the timeout has no effect on that
                    // message.
                    if (responded) {
                        // send an OK call to the caller handle
                        handler.sendEmptyMessage(1);
                    } else {
                        // send a NO call to the caller handle
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }.start();
    }

    /**
     * Banks and stops the clock, returns bien, mal and the Game and Level JSON as the result, and
     * finishes. finish leads to onStop, which also cancels the inactivity timer.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        //We create a new intent and send data with it
        Intent intent = new Intent();
        intent.putExtra("buenas",bien);
        intent.putExtra("malas",mal);
        intent.putExtra("Game",new Gson().toJson(game));
        intent.putExtra("Level",new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
