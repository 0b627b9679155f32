/*
 * Runs a timed category game in rounds. Each round shows one category and six shuffled tiles:
 * three answers that belong to it and three that do not. A round ends once all three correct tiles
 * are tapped. cargaPrograma fills the tiles, and the onClickP1 to onClickP6 handlers grade each
 * tap through PreguntaOrden and pass it to bienHecho or malHecho. Those methods save graded taps
 * as Rounds through InsertRoundIntoSQLite. One stopwatch, built from startTime, timeInMilliseconds
 * and timeSwapBuff, runs across all rounds. Each restart sets startTime before posting
 * updateTimerThread, and each stop banks timeInMilliseconds into timeSwapBuff before removing it.
 */
package com.dalrolix.burulogy.Games.ic_tema;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class Level3Activity extends Activity implements View.OnClickListener{

    /**
     * bari is reset to 4 each round. ronda1f and tiempo1f hold the round number and the stopwatch
     * text of the first wrong tap. numArray is the category index shown in the current round.
     */
    int bari, ronda1f, numArray;

    String tiempo1f;

    Aplicacion app;
    private Button btPanico;
    private int currentApiVersion;

    TextView[] botones = new TextView[6];
    TextView  tvPa, tvMal, tvBien, tvP1, tvP2, tvP3, tvP4, tvP5, tvP6, tvPas1, tvPas2, tvStream, preguntaReanudar, preguntaFinal;

    LinearLayout lyVida, lyMal, MainLayout;

    ProgressBar mProgressBar;
    /**
     * Correct tiles still to find in the current round. cargaPrograma resets it to 3, and when a
     * correct tap brings it to 0 the round ends through finJuego.
     */
    int numRespuestas = 3;

    String[] BienArray1;
    String[] BienArray2;
    String[] BienArray3;
    String[] PalArray;
    String[] MalArray1;
    String[] MalArray2;
    String[] MalArray3;

    /**
     * Category indices already shown in the current cycle, so that no category repeats until every
     * one has been used.
     */
    List<Integer> numbers = new ArrayList<>();
    /**
     * rondas counts rounds started, so the first round is 1. malPausa counts wrong taps in the
     * current round and decides in bienHecho whether correct taps still score.
     */
    int count = 1, count2, minute=0, countdown = 30, rondas = 0, cualBien, malPausa;
    Handler handler = new Handler();

    /**
     * Running totals over all rounds, one of scored correct taps and one of wrong taps. Both go
     * back to the caller as buenas and malas in ReturnToDescription.
     */
    int bien=0;
    int mal=0;

    /**
     * A permutation of 0..5. Its first three entries are the tile positions holding correct
     * answers and its last three the positions holding wrong ones.
     */
    ArrayList<Integer> PreguntaOrden = new ArrayList<>();
    TextView tvVida;
    String tiempoTotal, media = "-";

    /**
     * Inactivity delay in milliseconds (90 s) before rActividad pauses the game.
     */
    int tiempo = 90000;
    Handler handlerActividad = new Handler();

    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;

    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    long lasIdRound;
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    /**
     * timeSwapBuff holds the milliseconds banked from earlier running spans, timeInMilliseconds
     * the length of the current span, and updatedTime their sum shown on screen.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    int secs, mins, milliseconds;
    /**
     * LastTime is the stopwatch reading in seconds at the previous saved tap, so each Round stores
     * the time taken since that tap.
     */
    float LastTime = 0,  timeFroga = 0;
    /**
     * Pauses the game after the inactivity delay. It shows the resume prompt, hides the game and
     * banks the running span before stopping the stopwatch, so the idle time is not counted.
     */
    private Runnable rActividad = new Runnable()
    {
        public void run()
        {
            // A finished round has its clock already stopped and banked, so nothing is paused.
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }


    };

    /**
     * Stopwatch tick: adds the current span to the banked time and shows the sum as mm:ss. It then
     * reposts itself with no delay, so it runs again on the next pass of the main thread's queue
     * until removed.
     */
    private Runnable updateTimerThread = new Runnable()
    {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // For 65250 ms this gives secs 65, then mins 1, secs 5 and milliseconds 250, shown as
            // 01:05. Minutes are not wrapped, so 3,600,000 ms shows 60:00.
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
     * Each Round saved while this screen is open, in tap order, carrying the id the repository
     * assigned.
     */
    List<Round> roundList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_tema_level3);

        app = (Aplicacion) getApplication();

        SharedPreferences prefs;

        Gson gson = new Gson();

        prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        // When no user is stored, a stored Responsable supplies a negated id (7 becomes -7) and
        // otherwise the id is 0, so saved rounds always carry some user id.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if(appUser == null){
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if(responsable != null){
                appUser.SetidAppUser(-1*responsable.GetidResponsable());
            }else{
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON extras. A Level must be present, because
        // InsertRoundIntoSQLite reads its id for each saved tap.
        Bundle bundle = getIntent().getExtras();

        String strGame = null;
        String strLevel = null;

        if(bundle != null)
        {
            strGame = bundle.getString("Game");
            strLevel = bundle.getString("Level");
        }

        if(strGame !=null){
            game = new Gson().fromJson(strGame,Game.class);
        }
        if(strLevel !=null){
            level = new Gson().fromJson(strLevel,Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Hides both system bars in sticky immersive mode. The listener below and
        // onWindowFocusChanged apply the same flags again whenever they find them cleared.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Keep the app content behind the bars even if user swipes them up.
                        // Make sure you don't have ANY crucial UI controls in this area!
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        final View decorView = getWindow().getDecorView();

        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            // The bars became visible again: hide them once more.
                            decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            // Set the content to appear under the system bars so that the
                                            // content doesn't resize when the system bars hide and show.
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            // Hide navigation bar
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            // Hide status bar
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            // Keep the app content behind the bars even if user swipes them up.
                                            // Make sure you don't have ANY crucial UI controls in this area!
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            );
                        }
                    }
                });



        tvStream = (TextView) findViewById(R.id.tvStream);

        btPanico = (Button) findViewById(R.id.btPanico);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);

        lyVida=(LinearLayout)findViewById(R.id.lyVida);

        lyMal=(LinearLayout)findViewById(R.id.lyMal);



        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);

        tvVida = (TextView) findViewById(R.id.tvVida);

        tvBien.setText(" " + bien);

        tvPas1 = (TextView)findViewById(R.id.tvPas1);
        tvPas2 = (TextView)findViewById(R.id.tvPas2);

        tvPa = (TextView)findViewById(R.id.tvPa);

        tvP1 = (TextView)findViewById(R.id.tvP1);
        tvP2 = (TextView)findViewById(R.id.tvP2);
        tvP3 = (TextView)findViewById(R.id.tvP3);
        tvP4 = (TextView)findViewById(R.id.tvP4);
        tvP5 = (TextView)findViewById(R.id.tvP5);
        tvP6 = (TextView)findViewById(R.id.tvP6);

        MainLayout = (LinearLayout)findViewById(R.id.MainLayout);

        preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);
        preguntaFinal = (TextView)findViewById(R.id.preguntaFinal);

        PalArray = getResources().getStringArray(R.array.ic_category_categorias);
        BienArray1 = getResources().getStringArray(R.array.ic_category_bien1);
        BienArray2 = getResources().getStringArray(R.array.ic_category_bien2);
        BienArray3 = getResources().getStringArray(R.array.ic_category_bien3);
        MalArray1 = getResources().getStringArray(R.array.ic_category_mal1);
        MalArray2 = getResources().getStringArray(R.array.ic_category_mal2);
        MalArray3 = getResources().getStringArray(R.array.ic_category_mal3);

        // The same six views as tvP1 to tvP6, indexed 0..5 so that PreguntaOrden entries can
        // address them directly.
        botones[0] = (TextView)findViewById(R.id.tvP1);
        botones[1] = (TextView)findViewById(R.id.tvP2);
        botones[2] = (TextView)findViewById(R.id.tvP3);
        botones[3] = (TextView)findViewById(R.id.tvP4);
        botones[4] = (TextView)findViewById(R.id.tvP5);
        botones[5] = (TextView)findViewById(R.id.tvP6);

        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        tvMal.setText(" "+mal);

        // Loads round 1 before the stopwatch starts.
        cargaPrograma();

        // Timer empieza
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Starts the next round. It restarts the stopwatch from the banked total, rearms the
        // inactivity pause and loads new tiles.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
                preguntaFinal.setVisibility(View.INVISIBLE);
                cargaPrograma();
            }
        });

        // A tap anywhere on the layout counts as activity and pushes the pause back by the full
        // delay.
        MainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resumes after an inactivity pause. startTime must be reset here so the paused interval
        // is not added to the total.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                MainLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // When the window gains focus, hide the system UI.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide navigation bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // Keep the app content behind the bars even if user swipes them up.
                    // Make sure you don't have ANY crucial UI controls in this area!
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        }

    }

    /**
     * Ends the current round. It banks and stops the stopwatch and cancels the pending pause. It
     * then hides the category and tiles so they take no more taps, and shows preguntaFinal, whose
     * tap starts the next round.
     */
    public void finJuego() {

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if(preguntaReanudar.getVisibility() == View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }

        tvPas1.setVisibility(View.INVISIBLE);
        tvPas2.setVisibility(View.INVISIBLE);

        tvPa.setVisibility(View.INVISIBLE);

        tvP1.setVisibility(View.INVISIBLE);
        tvP2.setVisibility(View.INVISIBLE);
        tvP3.setVisibility(View.INVISIBLE);
        tvP4.setVisibility(View.INVISIBLE);
        tvP5.setVisibility(View.INVISIBLE);
        tvP6.setVisibility(View.INVISIBLE);
        preguntaFinal.setVisibility(View.VISIBLE);


    }

    /**
     * Rearms the inactivity pause. Removing the pending post first keeps a single rActividad
     * queued, so it fires tiempo ms after the latest call.
     */
    public void actividad (){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
        }

    /**
     * Prepares one round. It resets the per-round counters and shows and re-enables all six tiles
     * with the neutral background. It then picks a category not yet used in this cycle and places
     * its three correct and three wrong answers at random positions.
     */
    private void cargaPrograma() {
        actividad();
        numRespuestas=3;
        rondas++;
        malPausa=0;
        bari=4;
        mProgressBar.setProgress(4);
        tvPas1.setVisibility(View.VISIBLE);
        tvPas2.setVisibility(View.VISIBLE);

        tvPa.setVisibility(View.VISIBLE);
        tvP1.setVisibility(View.VISIBLE);
        tvP2.setVisibility(View.VISIBLE);
        tvP3.setVisibility(View.VISIBLE);
        tvP4.setVisibility(View.VISIBLE);
        tvP5.setVisibility(View.VISIBLE);
        tvP6.setVisibility(View.VISIBLE);

        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP3.setBackgroundResource(R.drawable.g11buttonback);
        tvP4.setBackgroundResource(R.drawable.g11buttonback);
        tvP5.setBackgroundResource(R.drawable.g11buttonback);
        tvP6.setBackgroundResource(R.drawable.g11buttonback);

        tvP1.setEnabled(true);
        tvP2.setEnabled(true);
        tvP3.setEnabled(true);
        tvP4.setEnabled(true);
        tvP5.setEnabled(true);
        tvP6.setEnabled(true);

        Random r = new Random();

        // The loop stops once exactly one new index has joined numbers, which needs numbers not to
        // be full on entry; the clear below ensures that. BienArray1's length sets the number of
        // categories, so PalArray and every Bien and Mal array need at least that many entries.
        int i2 = numbers.size() +1;


        while(numbers.size() < i2){
            int tengo = r.nextInt(BienArray1.length);
            if(!numbers.contains(tengo)){

                numbers.add(tengo);
                numArray = tengo;

            }
        }

        // Once every category has been shown the cycle restarts. With 10 categories the list is
        // cleared after the tenth round, so the eleventh round may pick any of them.
        if(numbers.size() == BienArray1.length){
            numbers.clear();
        }

        tvPa.setText(""+PalArray[numArray]);
        Random orden = new Random();
        PreguntaOrden.clear();

        // Draws random positions until all six appear once, giving a random order of the tiles.
        while(PreguntaOrden.size() < 6){
            int tengo = orden.nextInt(6);
            if(!PreguntaOrden.contains(tengo)){
                PreguntaOrden.add(tengo);
            }
        }

        // Entries 0..2 receive the correct answers, which is exactly what the tap handlers test
        // for.
        botones[PreguntaOrden.get(0)].setText(BienArray1[numArray]);
        botones[PreguntaOrden.get(1)].setText(BienArray2[numArray]);
        botones[PreguntaOrden.get(2)].setText(BienArray3[numArray]);
        botones[PreguntaOrden.get(3)].setText(MalArray1[numArray]);

        botones[PreguntaOrden.get(4)].setText(MalArray2[numArray]);
        botones[PreguntaOrden.get(5)].setText(MalArray3[numArray]);
        }





    /**
     * Grades tile position 0: it is correct only if 0 is among the first three entries of
     * PreguntaOrden. The tile is disabled either way, so each tile is graded once per round, and
     * the third correct tile ends the round.
     */
    public void onClickP1(View v) {

        actividad();

        if(PreguntaOrden.get(0) != 0 && PreguntaOrden.get(1) != 0 && PreguntaOrden.get(2) != 0) {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP1.setEnabled(false);
            malPausa++;
            malHecho();

        } else {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP1.setEnabled(false);
            numRespuestas--;
            bienHecho();

            if(numRespuestas==0){
                finJuego();
            };

        }
        }

    /**
     * Same grading as onClickP1, for tile position 1.
     */
    public void onClickP2(View v) {

        actividad();

        if(PreguntaOrden.get(0) != 1 && PreguntaOrden.get(1) != 1 && PreguntaOrden.get(2) != 1){
            tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP2.setEnabled(false);
            malPausa++;
            malHecho();
        }else{
            tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP2.setEnabled(false);
            numRespuestas--;
            bienHecho();
            if(numRespuestas==0){
                finJuego();
            };
        }
         }

    /**
     * Same grading as onClickP1, for tile position 2.
     */
    public void onClickP3(View v) {
        actividad();

        if(PreguntaOrden.get(0) != 2 && PreguntaOrden.get(1) != 2 && PreguntaOrden.get(2) != 2){
            tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP3.setEnabled(false);
            malPausa++;
            malHecho();
        }else{
            tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP3.setEnabled(false);
            numRespuestas--;
            bienHecho();
            if(numRespuestas==0){
                finJuego();
            };
        }
               }

    /**
     * Same grading as onClickP1, for tile position 3.
     */
    public void onClickP4(View v) {
        actividad();
        if(PreguntaOrden.get(0) != 3 && PreguntaOrden.get(1) != 3 && PreguntaOrden.get(2) != 3){
            tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP4.setEnabled(false);

            malPausa++;
            malHecho();
        }else{
            tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP4.setEnabled(false);
            numRespuestas--;
            bienHecho();
            if(numRespuestas==0){
                finJuego();
            };
        }
              }

    /**
     * Same grading as onClickP1, for tile position 4.
     */
    public void onClickP5(View v) {
        actividad();
        if(PreguntaOrden.get(0) != 4 && PreguntaOrden.get(1) != 4 && PreguntaOrden.get(2) != 4){
            tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP5.setEnabled(false);

            malPausa++;
            malHecho();
        }else{
            tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP5.setEnabled(false);
            numRespuestas--;
            bienHecho();
            if(numRespuestas==0){
                finJuego();
            };
        }
                }

    /**
     * Same grading as onClickP1, for tile position 5.
     */
    public void onClickP6(View v) {
        actividad();
        if(PreguntaOrden.get(0) != 5 && PreguntaOrden.get(1) != 5 && PreguntaOrden.get(2) != 5) {
            tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP6.setEnabled(false);

            malPausa++;
            malHecho();
        }else{
            tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP6.setEnabled(false);
            numRespuestas--;
            bienHecho();
            if(numRespuestas==0){
                finJuego();
            };
        }
       }

    /**
     * Scores and saves a correct tap only while the round has fewer than three wrong taps. Once
     * all three wrong tiles have been tapped, later correct taps still count toward ending the
     * round but are neither scored nor saved.
     */
    private void bienHecho() {
        if(malPausa<3){
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
        }

    /**
     * Each wrong tap is counted, vibrates for 100 ms and is saved. The first wrong tap of the
     * session also records its round number and the stopwatch text on screen.
     */
    private void malHecho(){
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        if(mal==1) {
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Leaves the game the same way as the back key, returning the current counts.
     */
    public void panico(View v){
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        // backbutton was pressed
        ReturnToDescription();


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Leaving the screen ends the game. It stores the shown time, banks and stops the stopwatch,
     * cancels the pause and finishes. No result is set here, so unless ReturnToDescription ran
     * first the caller receives RESULT_CANCELED.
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
     * Saves one round per tap. mins, secs and milliseconds are the values from the last
     * stopwatch tick. The round time is the seconds since the previous saved tap. Example: 1 min 5
     * s 250 ms gives timeFroga 65.25, and with LastTime 60.0 the round time is 5.25 s.
     */
    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String roundDate = sdf.format(cal.getTime()).toString();
        timeFroga = (((mins*60+secs)*1000+milliseconds))/1000F;
        Log.d("LastTime?: ", "" + LastTime + " TimeFroga: " + timeFroga+ " diferencia: " + (timeFroga - LastTime)+" TIEMPO REAL JUGADO: " + mins+":"+secs);

        // Tags the Round with the user resolved in onCreate and the Level taken from the intent.
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());

        round.SetRoundStartDate(roundDate);
        round.SetTimeSeg(timeFroga - LastTime);
        // Updating LastTime after its use makes the next Round measure from this tap.
        LastTime = timeFroga;
        if(hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        // The repository returns the new row id, which is stored back on the Round, narrowed to
        // int.
        long idRound = app.roundRepository.InsertRound(round);

        round.SetidRound((int)idRound);


        roundList.add(round);

    }

    /**
     * Checks connectivity off the main thread. An outer thread starts an inner one that requests a
     * test page, then polls every 100 ms until the request succeeds or timeout ms have passed, and
     * finally sends one message to handler.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        final Thread t = new Thread() {
            // Declared volatile so the polling thread sees the inner thread's write.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.test-host.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any failure leaves responded false, and the client's connection
                            // manager is shut down either way.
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
                    // waited grows only while no answer has come. With timeout 250 the loop sleeps
                    // three times (waited 100, 200, 300) before giving up.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Placed in finally so handler gets exactly one message even if the polling
                    // sleep is interrupted.
                    if (!responded) {  handler.sendEmptyMessage(0); } else { handler.sendEmptyMessage(1); }
                }
            }
        };
        t.start();
    }

    /**
     * Stops the stopwatch and hands the totals back: bien and mal as buenas and malas, with Game
     * and Level re-encoded as JSON, under RESULT_OK so that ic_tema relays them upward.
     */
    public void ReturnToDescription() {

        timeSwapBuff += timeInMilliseconds;
       customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien );
        intent.putExtra("malas", mal );
        intent.putExtra("Game",new Gson().toJson(game));
        intent.putExtra("Level",new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);

        finish();
    }
}
