/*
 * Runs a timed subtraction quiz. Each question shows two numbers from 0 to 30, the larger first,
 * with three candidate differences, one of them correct. cargaPrograma builds each question, the
 * onClick1 to onClick3 handlers check the choice and route to bienHecho or malHecho, and each
 * scored answer is stored as a Round with the seconds since the previous one. updateTimerThread
 * drives the on-screen clock and, on the "3 Vidas" level, a four-step countdown per question.
 * Three minutes without a tap pause the clock behind a resume prompt, and ReturnToDescription
 * hands the hit and miss counts back to the caller.
 */
package com.dalrolix.burulogy.Games.ic_mentalcalculations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class Level2Activity extends Activity {
    private int currentApiVersion;
    int count =1;
    int minute = 0;
    int countdown =30;
    /**
     * Clock second (0..59) at which updateTimerThread next lowers bari; it wraps from 59 to 0
     * along with the clock.
     */
    int segVida = 1;
    int vida = 3;
    Aplicacion app;
    Game game;
    AppUser appUser;
    Responsable responsable;
    Level level;
    int rondas = 0;
    int bien = 0;
    int mal = 0;
    int i1,i2, i3;
    int op1, r1,r2,r3,r4,r5, rr1,rr2, rr3;
    /**
     * Inactivity delay used by actividad: 180000 ms is three minutes without a tap before
     * rActividad pauses the game.
     */
    int tiempo=180000;
    Handler handlerActividad = new Handler();
    LinearLayout lyVida, lyMal;
    TextView tvBien, tvMal, tvVida;
    LinearLayout primerLayout;
    TextView preguntaReanudar;
    /**
     * Operand range for cargaPrograma: both numbers are drawn from min to max inclusive, that is
     * 0..30.
     */
    int min=0, max=30, max2=199, maxop=1;
    TextView tvi1,tvi2,tvr1,tvr2,tvr3,tvop;
    ProgressBar mProgressBar;
    /**
     * Countdown steps left for the current question; cargaPrograma resets it to 4 and
     * updateTimerThread takes one off per new clock second.
     */
    int bari;
    /**
     * Wrong choices made on the current question; with three buttons, a value of 2 means only the
     * correct one is left.
     */
    int cuentaMal = 0;
    long lasIdRound;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    String tiempo1f;
    String tiempoTotal;
    int ronda1f;
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    TextView tvStream;
    long timeInMilliseconds = 0L;
    /**
     * Elapsed time banked at each pause or stop; updateTimerThread adds the running interval since
     * startTime to it, so the clock resumes where it left off.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs,mins,milliseconds,count2;
    /**
     * Game time in seconds of the last stored round; InsertRoundIntoSQLite subtracts it to get
     * each round's duration.
     */
    float LastTime=0.0f;
    float timeFroga=0.0f;
    List<Round> roundList = new ArrayList<Round>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g11activity_main);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences settings = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // If no stored user is found, a placeholder user is built whose id is the negated
        // responsable id, or 0 when neither is stored.
        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(settings.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            } else {
                appUser.SetidAppUser(0);
            }
        }
        String stringGame = null;
        String stringLevel = null;
        // Game and Level arrive as JSON strings in the launching intent; level is read by the name
        // checks and by every stored round, and both are sent back in ReturnToDescription.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stringGame = bundle.getString("Game");
            stringLevel = bundle.getString("Level");
        }
        if (stringGame != null) {
            game = new Gson().fromJson(stringGame, Game.class);
        }
        if (stringLevel != null) {
            level = new Gson().fromJson(stringLevel, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Whenever the fullscreen bit is cleared and the system bars reappear, the same immersive
        // flags are applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        Log.w("myApp", "#hasi(0):");

        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);

        tvBien.setText(" "+bien);

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvi1= (TextView)findViewById(R.id.tvi1);
        tvi2= (TextView)findViewById(R.id.tvi2);

        tvr1 = (TextView)findViewById(R.id.tvr1);
        tvr2 = (TextView)findViewById(R.id.tvr2);
        tvr3 = (TextView)findViewById(R.id.tvr3);
        tvop = (TextView)findViewById(R.id.tvop);

        // Only "3 Vidas" shows the lives and the countdown bar.
        if (level.GetLevelName().equals("3 Vidas")) {
            tvVida.setText(" "+vida);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
        tvMal.setText(" "+mal);
        // The first question is built before the clock starts; startTime marks zero for
        // updateTimerThread, which then re-posts itself.
        cargaPrograma();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the play area restarts the inactivity countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resuming starts a new interval from now; the time before the pause is already in
        // timeSwapBuff, so the clock continues rather than jumping.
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
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window gains focus, hide the system UI.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
    /**
     * Removing the pending rActividad first keeps only one scheduled, so it fires only after
     * tiempo ms pass with no call here.
     */
    public void  actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo );
    }

    private Runnable rActividad = new Runnable(){
        public void run(){
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);

            // Banks the running interval before stopping the clock so the resumed clock continues
            // from the same total.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Builds the next question: resets the per-question state and countdown, draws the operands,
     * then makes two distinct wrong answers near the right one and spreads all three over the
     * buttons.
     */
    private void cargaPrograma(){
        actividad();
        cuentaMal=0;
        rondas++;
        bari=4;
        mProgressBar.setProgress(bari);

        tvr1.setTextColor(Color.parseColor("#000000"));
        tvr2.setTextColor(Color.parseColor("#000000"));
        tvr3.setTextColor(Color.parseColor("#000000"));

        tvr1.setEnabled(true);
        tvr2.setEnabled(true);
        tvr3.setEnabled(true);

        Random rd = new Random();
        i1 = rd.nextInt(max - min+ 1)+min;
        // Redraws the second number until it is not above the first, so the difference r1 is never
        // negative; for example i1=25 and i2=7 give r1=18.
        do {
            i2 = rd.nextInt(max - min+ 1)+min;
            i3=i2;
        } while (i2>i1);
        op1 = rd.nextInt(maxop - min + 1) + min;
        op1=2;

        r1 = i1 - i2;
        tvop.setText("-");

        // Wrong answers come from r1-20 to r1+20 with the lower bound clamped to 0; for r1=18 that
        // is 0..38, for r1=0 it is 0..20.
        int maxi = r1+20;
        int mini = r1-20;

        if(mini<0){
            mini = 0;
        }

        if(i1<10) {
            tvi1.setText("  "+i1);
        }
        else {
            tvi1.setText(""+i1);
        }
        if(i2<10) {
            tvi2.setText("  "+i2);
        }
        else {
            tvi2.setText("" + i2);
        }

        // r2 is redrawn until it differs from r1; r4 keeps its value for the next check.
        do {
            r2 = rd.nextInt(maxi-mini + 1)+mini;
            r4 = r2;
        } while (r2 == r1);

        // r3 must differ from both the answer and r2, so the three choices are distinct; the range
        // always holds at least 21 values, so both loops end.
        do {
            r3 = rd.nextInt(maxi-mini + 1)+mini;
            r5 = r3;
        } while (r3 == r1 || r3 == r4);
        // shuffle the three answers across the buttons
        int rs[] = {r1, r2, r3};
        // Since r1, r2 and r3 are distinct, picking until each value differs from the earlier
        // picks yields a permutation, so exactly one button shows r1.
        rr1 = rs[new Random().nextInt(3)];
        do {
            rr2 = rs[new Random().nextInt(3)];
        } while (rr2 == rr1);
        do {
            rr3 = rs[new Random().nextInt(3)];
        } while (rr3 == rr2 || rr3 == rr1);

        tvr1.setText("" + rr1);
        tvr2.setText("" + rr2);
        tvr3.setText("" + rr3);

    }

    /**
     * Each button handler compares its shown value with r1; a wrong button turns red and is
     * disabled so it can't be picked twice for the same question.
     */
    public void onClick1(View view) {
        actividad();
        if (r1 == rr1) {
            bienHecho();
        } else {
            tvr1.setTextColor(Color.parseColor("#F44336"));
            tvr1.setEnabled(false);
            malHecho();
        }
    }

    public void onClick2(View view) {
        actividad();
        if (r1 == rr2) {
            bienHecho();
        } else {
            tvr2.setTextColor(Color.parseColor("#F44336"));
            tvr2.setEnabled(false);
            malHecho();
        }
    }

    public void onClick3(View view) {
        actividad();
        if (r1 == rr3){
            bienHecho();
        }
        else {
            tvr3.setTextColor(Color.parseColor("#F44336"));
            tvr3.setEnabled(false);
            malHecho();
        }
    }

    /**
     * Counts and stores a hit unless both wrong buttons were already tried; either way a new
     * question follows.
     */
    private void bienHecho(){
        if (cuentaMal != 2){
            bien++;
            tvBien.setText(" "+bien);
            InsertRoundIntoSQLite(true);
        }
        cargaPrograma();
    }

    /**
     * Handles a miss, either a wrong tap or, on "3 Vidas", the countdown reaching zero.
     */
    private void malHecho(){
        cuentaMal++;
        mal++;
        tvMal.setText(" "+mal);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        // The first miss of the session records its question number and the clock text at that
        // moment.
        if (mal == 1){
            ronda1f=rondas;
            tiempo1f =tvStream.getText().toString();
        }
        if (level.GetLevelName().equals("3 Vidas")) {
            vida--;
            tvVida.setText(" "+vida);
            // Losing the last life ends the session and returns the result to the caller.
            if (vida==0){
                ReturnToDescription();
            }
            // bari is 0 here when the miss came from the countdown, so a new question replaces the
            // timed-out one; a wrong tap with time left keeps the same question.
            if (bari == 0) {
                Toast toast = Toast.makeText(getApplicationContext(), "OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
                toast.show();
                cargaPrograma();
            }
        }
        // Every miss is stored as a round, including one caused by the countdown.
        InsertRoundIntoSQLite(false);
    }

    private void finTiempo(){
        ReturnToDescription();
    }

    public void panico(View view){
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        // Leaving the screen keeps the clock text in tiempoTotal, banks the time, stops both
        // handlers and finishes the activity, so nothing keeps running in the background.
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Elapsed time is the banked total plus the interval since the last start; for example
            // 65250 ms shows 01:05 with milliseconds 250.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;

            milliseconds = (int) (updatedTime % 1000);

            // One step per new second: when the clock reaches segVida, bari drops and segVida
            // moves on. Since segVida is not reset per question, a full bar of 4 empties three to
            // four seconds after a question appears.
            if(segVida ==secs) {
                bari = bari - 1;
                segVida++;
                if (secs == 59) {
                    segVida = 0;
                }
            }

            switch (level.GetLevelName()) {
                case "3 Vidas" : {
                Log.d("Bari: ", "" + bari);
                    mProgressBar.setProgress(bari);
                // An emptied bar counts as a miss; malHecho then loads a new question, which
                // refills bari to 4, unless that miss took the last life.
                if (bari ==0){
                    malHecho();
                        }
                    }
            }
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            // Re-posting with no delay keeps the clock updating on every pass of the main loop
            // until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Stores one answer as a Round and keeps it in roundList; the id returned by the repository is
     * copied onto the round.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round  = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(c.getTimeZone());
        String roundstartdate = sdf.format(c.getTime()).toString();

        // Game time of this answer from the last clock tick: 1:05 and 250 ms give 65250 ms, or
        // 65.25 s; with LastTime at 61.0, TimeSeg is 4.25 s spent on this answer.
        int s=(((mins*60)+secs)*1000)+(milliseconds);
        timeFroga = s/1000.0f;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundstartdate);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;
        if(hit==true){
            round.SetHit(1);
        }
        else{
            round.SetHit(0);
        }

        round.SetisClue(0);

        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int) idRound);
        roundList.add(round);
    }

    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // Shared by both threads; volatile makes the inner thread's write visible to the
            // polling loop.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with google mobile (responds fast)
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            HttpResponse response = client.execute(requestForTest); // can last...
                            responded = true;
                            EntityUtils.consume(response.getEntity());
                        }
                        catch (Exception e) {
                        }
                        finally {
                            // The connection manager is shut down whether the request succeeded or
                            // threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls in 100 ms steps, so a timeout of 1000 allows about ten sleeps; an
                    // interrupt ends the wait early and the finally block still sends an answer.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    if(!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Ends the session: banks and stops the clock, returns the hit and miss counts with the Game
     * and Level JSON as RESULT_OK, then finishes.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent result = new Intent();
        result.putExtra("buenas", bien);
        result.putExtra("malas", mal);
        result.putExtra("Game", new Gson().toJson(game));
        result.putExtra("Level", new Gson().toJson(level));
        result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, result);
        Level2Activity.this.finish();
    }

}
