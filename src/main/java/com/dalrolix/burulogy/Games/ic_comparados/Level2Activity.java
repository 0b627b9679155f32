/*
 * Runs a same-or-different game: two 12-character strings are shown, and the player taps tvr1 when
 * they match or tvr2 when they differ. cargaPrograma builds each pair, and onClick1 and onClick2
 * judge the tap and hand off to bienHecho or malHecho, which update the counters and save a Round
 * through the application's round repository. A handler-driven timer shows elapsed time in
 * tvStream and also feeds the per-round durations, so its fields must be current when a round is
 * saved. The panic button and back both return the counts with RESULT_OK, while onStop closes the
 * activity without setting a result.
 */
package com.dalrolix.burulogy.Games.ic_comparados;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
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

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level2Activity extends Activity implements View.OnClickListener {

    //APPUSER - APPLICATION
    Aplicacion app;
    /**
     * Owner of every saved Round, set in onCreate from stored JSON, or from a negated Responsable
     * id, or 0.
     */
    AppUser appUser;
    Responsable responsable;

    Game game;
    Level level;

    int count2;
    int count = 1;
    int minute=0;
    int countdown=30;
    int rondas =0;
    Handler handler = new Handler();

    LinearLayout lyVida, lyMal;
    TextView tvBien, tvMal, preguntaReanudar, tvStream, tvPa, tvs1, tvs2, tvr1, tvr2;
    /**
     * Counts only pairs whose first tap was right, and is returned to the caller as "buenas",
     * while mal is returned as "malas".
     */
    int bien = 0;
    int mal = 0;
    String media = "-";
    /**
     * malPausa is 1 once a wrong tap was made on the current pair and is reset to 0 by
     * cargaPrograma. randomNum 0 means the shown pair differs and 1 means it is identical.
     */
    int cualBien, randomNum, malPausa, posicion;
    String randomString1, randomString2, tiempo1f, tiempoTotal;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    int ronda1f;

    private Button btPanico;
    private int currentApiVersion;

    private Handler customHandler = new Handler();
    /**
     * Timer state: startTime is the uptime base set in onCreate, and timeSwapBuff holds time
     * banked when the timer is stopped.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Elapsed seconds at the previous saved round, so each Round stores only its own duration.
     */
    float LastTime = 0;
    float timeFroga = 0;
    long lasIdRound;

    int mins, secs, milliseconds;

    /**
     * Pool for the random strings; each position picks one of these characters uniformly.
     */
    String caracteres = "abcdefghijkmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*()_+-=[]{}|;':,./<>?";
    Random rnd = new Random();
    int numArray;

    //OBJECT DATABASE-TABLES
    List<Round> roundList = new ArrayList<Round>();


    /**
     * Elapsed play time is timeSwapBuff plus the time since startTime. For example, 75250 ms gives
     * mins 1, secs 15 and milliseconds 250, shown as "01:15". It reposts itself with no delay
     * until removeCallbacks stops it.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            // A zero delay queues the next tick right after this one on the main thread, so the
            // display refreshes as often as the looper runs it.
            customHandler.postDelayed(this, 0);
        }

    };


    /**
     * Loads the player, and the game and level passed as JSON extras, sets up immersive full
     * screen and the views, then shows the first pair and starts the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_comparados);

        app = (Aplicacion)getApplication();

        //ASIGNATION APPUSER
        Gson gson = new Gson();

        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        // Gson gives null when no AppUser is stored. A stored Responsable id is then negated, e.g.
        // 7 becomes -7, and with neither stored the id is 0.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if(responsable != null){
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }else{
                appUser.SetidAppUser(0);
            }

        }

        //RECEIVE GAME AND LEVEL FOR THEIR LABELS
        Bundle extras = getIntent().getExtras();
        String gameS = null;
        String levelS = null;
        if (extras != null) {
            gameS = extras.getString("Game");
            levelS = extras.getString("Level");
        }

        if (gameS != null) {
            game = gson.fromJson(gameS, Game.class);
        }

        // level must be set here, because InsertRoundIntoSQLite reads its id on every answer.
        if (levelS != null) {
            level = gson.fromJson(levelS, Level.class);
        }


        //HIDE THE NAVBAR, IT COMES BACK AFTER A TAP
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Sets the immersive flags again whenever the fullscreen flag is cleared, for example
        // after a swipe brings the bars back.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);
        tvStream = (TextView)findViewById(R.id.tvStream);
        btPanico = (Button)findViewById(R.id.btPanico);
        lyMal = (LinearLayout)findViewById(R.id.lyMal);
        tvBien = (TextView)findViewById(R.id.tvBien);
        tvMal = (TextView)findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvPa = (TextView)findViewById(R.id.tvPa);
        tvs1 = (TextView)findViewById(R.id.tvs1);
        tvs2 = (TextView)findViewById(R.id.tvs2);
        tvr1 = (TextView)findViewById(R.id.tvres1);
        tvr2 = (TextView)findViewById(R.id.tvres2);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int altPant = metrics.heightPixels;
        float density = metrics.density;
        float widthDpi = metrics.widthPixels / metrics.density;

        // Text size follows the screen width in dp. For example, 1080 px at density 3 gives 360 dp
        // and a size of 22.5, which setTextSize reads as sp.
        float tamano = widthDpi / 16;

        tvs1.setTextSize(tamano);
        tvs2.setTextSize(tamano);

        tvMal.setText(" " + mal);
        cargaPrograma();
        // startTime is taken after the first pair is shown, and the zero-delay post starts the
        // ticking.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * When the window regains focus on KitKat or later, the immersive flags are applied again.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Resets both answer buttons and malPausa. It builds randomString1 from 12 pool characters,
     * and randomString2 by overwriting one random position of a copy with another pool character.
     * randomNum picks the pair shown: 0 shows both strings, and 1 shows randomString1 twice.
     */
    private void cargaPrograma() {

        malPausa = 0;
        tvr1.setBackgroundResource(R.drawable.g11buttonback);
        tvr2.setBackgroundResource(R.drawable.g11buttonback);
        tvr1.setEnabled(true);
        tvr2.setEnabled(true);

        int count = 12;
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            int character = rnd.nextInt(caracteres .length());
            builder.append(caracteres .charAt(character));
        }
        randomString1 = builder.toString();

        StringBuilder builder2 = new StringBuilder(randomString1);
        builder2.setCharAt(rnd.nextInt(12), caracteres.charAt((rnd.nextInt(caracteres.length()))));

        randomString2 = builder2.toString();

        // nextInt(2) gives 0 or 1 with equal chance.
        randomNum = new Random().nextInt((1 - 0) + 1) + 0;

        if (randomNum == 0) {
            tvs1.setText(randomString1);
            tvs2.setText(randomString2);

        } else {
            tvs1.setText(randomString1);
            tvs2.setText(randomString1);
        }

    }

    /**
     * tvr1 answers "same". A right tap disables both buttons. A wrong tap disables only tvr1 and
     * sets malPausa, which leaves tvr2 as the way on to the next pair.
     */
    public void onClick1(View v) {
        if (tvs1.getText().equals(tvs2.getText())) {
            tvr1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr2.setEnabled(false);
            bienHecho();
        } else {
            tvr1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr1.setEnabled(false);
            malPausa = 1;
            malHecho();
        }
    }

    /**
     * tvr2 answers "different" and mirrors onClick1, with the roles of the two buttons swapped.
     */
    public void onClick2(View v) {
        if (!tvs1.getText().equals(tvs2.getText())) {
            tvr2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr2.setEnabled(false);
            tvr1.setEnabled(false);
            bienHecho();
        } else {
            tvr2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr2.setEnabled(false);
            malPausa = 1;
            malHecho();
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * On a first-try hit it counts the hit, saves a hit Round and shows the next pair after 500
     * ms, so the green background stays visible until cargaPrograma resets it. After an earlier
     * miss on the same pair it moves on at once, without counting or saving.
     */
    private void bienHecho() {
        if (malPausa == 0){
            bien++;
            tvBien.setText(" " + bien);
            handler.postDelayed(new Runnable(){
                public void run(){
                    cargaPrograma();
                }}, 500);

            //Save data to database
            InsertRoundIntoSQLite(true);
        }else{
            cargaPrograma();
        }
    }

    /**
     * Counts the miss, vibrates for 100 ms and saves a miss Round. The pair stays on screen until
     * the other button is tapped. On the first miss the round number and clock text are kept in
     * ronda1f and tiempo1f.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v2 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v2.vibrate(100);
        //Save data to database
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    //PANICO
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Stopping closes the level. The clock text is kept, the running time is banked, and the timer
     * is removed so no more ticks follow. finish() then leaves the result unset.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        //REGISTER IN APP
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    /**
     * Precondition: level must be non-null, which requires the "Level" extra. mins, secs and
     * milliseconds come from the last timer tick.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDate.setTimeZone(calendar.getTimeZone());
        String now = simpleDate.format(calendar.getTime()).toString();

        //Elapsed time in seconds
        timeFroga = (((mins * 60) + secs) * 1000 + milliseconds) / (float)1000;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        //Save the new answer in our database
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(now);
        // Duration since the previous save, e.g. 75.25 - 70.0 = 5.25 s. The first round measures
        // from 0.
        round.SetTimeSeg(timeFroga - LastTime);

        LastTime = timeFroga;

        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }

        round.SetisClue(0);

        // The id returned by the repository is narrowed to int and becomes the round's id before
        // the round is kept in roundList.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);

    }

    /**
     * An outer thread starts an inner thread that fetches a test page, and the inner thread sets
     * responded on success. The outer thread polls every 100 ms until the page responds or timeout
     * ms pass, so 3000 allows 30 checks. It then sends 1 if the page was fetched in time and 0
     * otherwise, including after an interruption.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile makes the fetch thread's write visible to the polling loop.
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
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            // Runs in finally, so the connection manager is shut down whether the
                            // request succeeded or threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Used by the panic button and by back. It banks and stops the timer, then returns the counts
     * plus the Game and Level JSON with RESULT_OK for the launcher to relay.
     */
    public void ReturnToDescription(){
        //REGISTER IN APP
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas",bien);
        returnIntent.putExtra("malas",mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
