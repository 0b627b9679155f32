/*
 * Runs level 3 of a synonym quiz: each round shows one word from PalArray and six choices, one
 * from BienArray and five from MalArray1 to MalArray5, all at the same index, with the correct one
 * placed in a random slot. cargaPrograma builds a round, the onClickP handlers grade taps and pass
 * control to bienHecho or malHecho, and each graded answer is saved as a Round through
 * InsertRoundIntoSQLite. A clock runnable shows elapsed play time, while a second handler pauses
 * the game after 90 seconds without a tap until the resume prompt is touched. Back, the panic
 * button or onStop stop every handler and end the activity; the first two also return the hit and
 * miss totals with the Game and Level JSON as the result.
 */
package com.dalrolix.burulogy.Games.ic_synonyms;

import android.app.Activity;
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

@SuppressWarnings("SpellCheckingInspection")
public class Level3Activity extends Activity implements View.OnClickListener{
    LinearLayout MainLayout, lyVida, lyMal;
    TextView tvP1,tvP2,tvP3,tvP4,tvP5,tvP6, tvPa, tvBien, tvMal,tvVida, tvStream, preguntaReanudar;
    ProgressBar mProgressBar;
    private Button btPanico;

    /**
     * Parallel word arrays indexed by numArray; every one must have at least as many entries as
     * BienArray, because the index is drawn from BienArray.length.
     */
    String[] PalArray , BienArray, MalArray1, MalArray2, MalArray3, MalArray4, MalArray5;
    @SuppressWarnings("FieldCanBeLocal")
    private int currentApiVersion;
    /**
     * Indices already shown in the current pass through BienArray, so no word repeats until every
     * index has been used once.
     */
    List<Integer> numbers = new ArrayList<>();
    /**
     * posicion is the correct choice's slot code (0 to 5, see cargaPrograma), malPausa counts
     * wrong taps in the current round, and bien and mal are running totals for the whole level;
     * tiempo is the inactivity limit, 6*15*1000 = 90000 ms.
     */
    int numArray, bari, count = 1, minute = 0, secs, mins, milliseconds, countdown = 30, rondas = 0, posicion, ronda1f, bien = 0, mal = 0,
    tiempo =6*15*1000,
    malPausa, cualBien, count2;

    /**
     * handler schedules the next round after a correct answer; handlerActividad runs the
     * inactivity pause.
     */
    Handler handler = new Handler(), handlerActividad = new Handler();

    /**
     * fechita is fixed at creation time and is only logged.
     */
    String tiempo1f, media = "-", tiempoTotal, fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    Aplicacion app;
    Responsable responsable;
    AppUser appUser;
    Game game;
    Level level;
    /**
     * Rounds saved during this session, in the order they were answered.
     */
    List<Round> roundList;
    long lasIdRound;

    private Handler customHandler = new Handler();
    private long startTime = 0L;
    /**
     * Clock state: startTime is the uptime when the current running stretch began, timeSwapBuff
     * banks the time from earlier stretches across pauses, and updatedTime is their sum.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * LastTime is the play time in seconds at the previous saved answer, so each Round's duration
     * is measured from that point.
     */
    float LastTime = 0f, timeFroga = 0f;

    /**
     * Fires when no tap has reset the countdown for tiempo ms. Hiding MainLayout blocks the
     * choices, and banking timeInMilliseconds before removing the clock callbacks keeps the
     * elapsed time, which the resume handler continues from a fresh startTime.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            // Pause the game after a period of inactivity
            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Clock tick. Total time is timeSwapBuff plus the time since startTime. For example, 125300 ms
     * gives mins 2, secs 5 and milliseconds 300, shown as "02:05". It reposts itself with no
     * delay, so it keeps running until its callbacks are removed.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));

                    customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.g27activity_level3);

        app = (Aplicacion) getApplication();
        roundList = new ArrayList<>();

        Gson gson = new Gson();
        // An absent key yields an empty string, which Gson turns into null, leading into the
        // fallback below.
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);

        if (appUser == null){
            //If there is a Responsable on the shared preference, the responsable plus the an AppUser are created
            appUser = new AppUser();
            responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
            if ( responsable != null ) {
                // A player without a stored AppUser gets the negated Responsable id, e.g.
                // Responsable 7 becomes AppUser -7; this id is stamped on every saved Round.
                appUser.SetidAppUser( responsable.GetidResponsable()*-1 );
            } else {
                appUser.SetidAppUser( 0 ); // This shouldn't happen
            }
        }

        //I will recover the data in case the values were sent to it
        String sgame = null, slevel = null;
        // Game and Level arrive as JSON strings; the Level extra is needed, because
        // InsertRoundIntoSQLite reads the level id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sgame = extras.getString("Game");
            slevel = extras.getString("Level");
        }
        if ( sgame != null ) {
            game = new Gson().fromJson(sgame, Game.class);
        }
        if ( slevel != null ) {
            level = new Gson().fromJson(slevel, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Immersive sticky fullscreen: hides the status and navigation bars and lets swiped-in
        // bars hide again on their own.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the system clears fullscreen, e.g. after the bars are revealed, the
                        // same flags are applied again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        MainLayout =  findViewById(R.id.MainLayout);
        preguntaReanudar =  findViewById(R.id.preguntaReanudar);
        tvStream =  findViewById(R.id.tvStream);
        btPanico =  findViewById(R.id.btPanico);
        mProgressBar = findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);

        lyVida =  findViewById(R.id.lyVida);
        lyMal =  findViewById(R.id.lyMal);

        tvBien =  findViewById(R.id.tvBien);
        tvMal =  findViewById(R.id.tvMal);
        tvVida =  findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);

        tvPa =  findViewById(R.id.tvPa);
        tvP1 =  findViewById(R.id.tvP1);
        tvP2 =  findViewById(R.id.tvP2);
        tvP3 =  findViewById(R.id.tvP3);
        tvP4 =  findViewById(R.id.tvP4);
        tvP5 =  findViewById(R.id.tvP5);
        tvP6 =  findViewById(R.id.tvP6);

        PalArray = getResources().getStringArray(R.array.G27PalArray);
        BienArray = getResources().getStringArray(R.array.G27BienArray);
        MalArray1 = getResources().getStringArray(R.array.G27MalArray1);
        MalArray2 = getResources().getStringArray(R.array.G27MalArray2);
        MalArray3 = getResources().getStringArray(R.array.G27MalArray3);
        MalArray4 = getResources().getStringArray(R.array.G27MalArray4);
        MalArray5 = getResources().getStringArray(R.array.G27MalArray5);

        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        tvMal.setText(" " + mal);

        // Builds the first round before the clock starts; cargaPrograma also arms the inactivity
        // countdown.
        cargaPrograma();

        // The clock starts here with nothing banked in timeSwapBuff.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Taps on the background also count as activity and push the pause back.
        MainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });

        // Resuming restarts the clock from a fresh startTime while timeSwapBuff keeps the earlier
        // time, so the display continues where it stopped.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Regaining focus can bring the bars back, so the fullscreen flags are reapplied on KitKat
        // and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Restarts the inactivity countdown; removing the pending rActividad first means only the
     * latest call counts, so the pause fires tiempo ms after the last tap.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Does nothing; grading happens in onClickP1 to onClickP6.
     */
    @Override
    public void onClick(View view) {}

    /**
     * Sets up one round: resets per-round state, restyles and re-enables all six choices, draws a
     * word index not yet used in this pass, then picks the slot for the correct answer.
     */
    private void cargaPrograma(){
        actividad(); //Posibilidad de pausa, bloquea touch
        // rondas counts rounds started, including the first; malHecho copies it on the first
        // error.
        rondas++;
        malPausa = 0;

        // bari is reset to 4 and written to the progress bar, which onCreate hides.
        bari = 4;
        mProgressBar.setProgress(bari);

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

        //CODIGO PARA SELECCIONAR EL NUMERO, VALIDANDO EL ANTERIOR, VALIDAR SI YA SE TERMINARON

            int numberToAdd;
            Random random = new Random();
            // Loops until exactly one new index is added, redrawing any index already in numbers.
            // Example with 10 words and 3 used: each draw lands on one of the 7 unused indices
            // with probability 7/10.
            int targetSize = numbers.size() + 1;
            while (numbers.size() < targetSize)
            {
                numberToAdd = random.nextInt(BienArray.length);
                if (!numbers.contains(numberToAdd))
                {
                    numbers.add(numberToAdd);
                    numArray = numberToAdd;
                }
            }

            // Once every index has been used the list is emptied so the next round starts a new
            // pass; the index just drawn stays in numArray for this round.
            if (numbers.size() == BienArray.length)
            {
                numbers.clear();
            }

        // Slot code 0 to 5: code 1 puts the correct word in tvP1 and code 0 in tvP2, while codes 2
        // to 5 put it in tvP3 to tvP6. The onClickP handlers test these same codes, so the mapping
        // must change in both places together.
        posicion = new Random().nextInt(6);

        Log.w("myApp", "1.Posicion:" + posicion);
        Log.w("myApp", "2.NumArray:" + numArray);
        Log.w("myApp", "0000.fecha: " + fechita);

        tvPa.setText ("" + PalArray[numArray]);

        // In every layout the five wrong words keep the order MalArray1 to MalArray5 in the
        // remaining slots; e.g. code 3 gives Mal1, Mal2, Mal3, correct, Mal4, Mal5.
        if(posicion == 1){
            tvP1.setText ("" + BienArray[numArray]);
            tvP2.setText ("" + MalArray1[numArray]);
            tvP3.setText ("" + MalArray2[numArray]);
            tvP4.setText ("" + MalArray3[numArray]);
            tvP5.setText ("" + MalArray4[numArray]);
            tvP6.setText ("" + MalArray5[numArray]);
            cualBien = 1;
        } else if(posicion == 0) {
            tvP1.setText ("" + MalArray1[numArray]);
            tvP2.setText ("" + BienArray[numArray]);
            tvP3.setText ("" + MalArray2[numArray]);
            tvP4.setText ("" + MalArray3[numArray]);
            tvP5.setText ("" + MalArray4[numArray]);
            tvP6.setText ("" + MalArray5[numArray]);
            cualBien = 0;
        } else if(posicion == 2) {
            tvP1.setText ("" + MalArray1[numArray]);
            tvP2.setText ("" + MalArray2[numArray]);
            tvP3.setText ("" + BienArray[numArray]);
            tvP4.setText ("" + MalArray3[numArray]);
            tvP5.setText ("" + MalArray4[numArray]);
            tvP6.setText ("" + MalArray5[numArray]);
            cualBien = 2;
        } else if(posicion == 3) {
            tvP1.setText ("" + MalArray1[numArray]);
            tvP2.setText ("" + MalArray2[numArray]);
            tvP3.setText ("" + MalArray3[numArray]);
            tvP4.setText ("" + BienArray[numArray]);
            tvP5.setText ("" + MalArray4[numArray]);
            tvP6.setText ("" + MalArray5[numArray]);
            cualBien = 3;
        } else if(posicion == 4) {
            tvP1.setText ("" + MalArray1[numArray]);
            tvP2.setText ("" + MalArray2[numArray]);
            tvP3.setText ("" + MalArray3[numArray]);
            tvP4.setText ("" + MalArray4[numArray]);
            tvP5.setText ("" + BienArray[numArray]);
            tvP6.setText ("" + MalArray5[numArray]);
            cualBien = 4;
        } else if(posicion == 5) {
            tvP1.setText ("" + MalArray1[numArray]);
            tvP2.setText ("" + MalArray2[numArray]);
            tvP3.setText ("" + MalArray3[numArray]);
            tvP4.setText ("" + MalArray4[numArray]);
            tvP5.setText ("" + MalArray5[numArray]);
            tvP6.setText ("" + BienArray[numArray]);
            cualBien = 5;
        }
    }

    /**
     * Each handler first resets the inactivity countdown. A correct tap disables all six choices
     * so no second tap can score before the next round loads; a wrong tap disables only that
     * choice and the player keeps trying.
     */
    public void onClickP1(View view) {
        actividad(); //Posibilidad de pausa, bloquea touch
        // tvP1 holds the correct word for code 1, not 0; see cargaPrograma.
        if(posicion == 1) {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);
            bienHecho();
        } else {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP1.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }
    }

    public void onClickP2(View view) {
        actividad(); //Posibilidad de pausa, bloquea touch
        // tvP2 holds the correct word for code 0.
        if(posicion == 0) {
            tvP1.setEnabled(false);
            tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);
            bienHecho();
        } else {
            tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP2.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }
    }

    public void onClickP3(View view) {
        actividad(); //Posibilidad de pausa, bloquea touch
        if(posicion == 2) {
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);
            bienHecho();
        } else {
            tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP3.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }
    }

    public void onClickP4(View view) {
        actividad(); //Posibilidad de pausa, bloquea touch
        if(posicion == 3) {
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);
            bienHecho();
        } else {
            tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP4.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }
    }

    public void onClickP5(View view) {
        actividad(); //Posibilidad de pausa, bloquea touch
        if(posicion == 4) {
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);
            bienHecho();
        } else {
            tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP5.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }
    }

    public void onClickP6(View view) {
        actividad(); //Posibilidad de pausa, bloquea touch
        if(posicion == 5) {
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP6.setEnabled(false);
            bienHecho();
        } else {
            tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP6.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }
    }

    /**
     * Scores a correct tap unless malPausa is 5, meaning all five wrong choices were tapped first
     * in this round; then the next round loads at once with no point and no saved Round.
     */
    private void bienHecho(){

        if (malPausa != 5) {

            bien = bien + 1;
            tvBien.setText(" " + bien);

            // The 400 ms delay keeps the correct highlight visible before cargaPrograma rebuilds
            // the choices; onStop and ReturnToDescription cancel it.
            handler.postDelayed(new Runnable() {
                public void run() {
                    cargaPrograma();
                }
            }, 400);

            // Saved right away, so the round time is taken at the tap, not after the delay.
            InsertRoundIntoSQLite(true);
        } else {
            cargaPrograma();
        }
    }

    /**
     * Counts a miss, vibrates for 100 ms and saves a Round with hit 0; the round stays open.
     */
    private void malHecho(){
        mal =  mal + 1;
        tvMal.setText(" " + mal);

        //vibration only when theres an error
        ((Vibrator) getSystemService (VIBRATOR_SERVICE)).vibrate(100);

        // Only the level's first error records its round number and the clock text, e.g. round 3
        // at "01:12".
        if (mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the game: the clock text is kept in tiempoTotal, all three handlers
     * are cleared so no runnable touches the finished activity, and the activity finishes without
     * setting a result here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);

        finish();
    }

    /**
     * Saves one answer. The start date is the current local time as yyyyMMddHHmmss, and TimeSeg is
     * the play time since the previous saved answer, taken from the clock fields, which change
     * only while the clock runs, so paused time is left out.
     */
    public void InsertRoundIntoSQLite (Boolean hit) {
        Round round = new Round();
        Calendar calendar;
        calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String roundStartDate = simpleDateFormat.format(calendar.getTime()).toString();

        // Play time in seconds as a float; e.g. mins 2, secs 5, milliseconds 300 give 125.3, and
        // with LastTime 120.0 this round lasted 5.3 s.
        timeFroga = (float)((((mins*60)+secs)*1000)+milliseconds);
        timeFroga /= 1000;

        Log.d("LastTime?: ", "" + LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga-LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser( appUser.GetidAppUser() );
        round.SetidLevel( level.GetidLevel() );
        round.SetRoundStartDate( roundStartDate );
        round.SetTimeSeg( timeFroga-LastTime);

        LastTime = timeFroga;

        if ( hit ) {
            round.SetHit( 1 );
        }else {
            round.SetHit( 0 );
        }
        round.SetisClue( 0 );
        // The repository returns a long id, narrowed to int for the Round.
        round.SetidRound ((int) app.roundRepository.InsertRound( round ));
        roundList.add(round);
    }

    /**
     * Reports connectivity on handler: message 1 if the test page was fetched within timeout ms, 0
     * otherwise. An inner thread makes the request while the outer one polls every 100 ms, so the
     * answer comes after about timeout plus 100 ms at most; e.g. timeout 1000 allows 10 polls.
     */
    public void IsNetworkAvailable (final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so the request thread's write is seen by the polling thread.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://connectivity-check.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // Runs whether or not the request succeeded; a failure just leaves
                            // responded false.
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
                } catch(InterruptedException e) {} // do nothing
                finally {
                    // Sent from finally, so even an interrupted wait still answers, with 0 unless
                    // the request had already succeeded.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    //Return the results to the description screen
    public void ReturnToDescription (){
        // Stops the clock and cancels the pending pause and next-round runnables before finishing,
        // as onStop does.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);

        Intent data = new Intent();
        // buenas and malas carry the hit and miss totals; Game and Level go back as JSON so the
        // caller can rebuild them.
        data.putExtra("buenas", bien);
        data.putExtra("malas", mal);
        data.putExtra("Game", new Gson().toJson(game));
        data.putExtra("Level", new Gson().toJson(level));

        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, data);
        finish();
    }

}
