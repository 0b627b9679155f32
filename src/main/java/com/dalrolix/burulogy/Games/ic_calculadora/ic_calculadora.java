/*
 * Runs a timed mental-arithmetic drill: it shows two operands and an operator, checks the typed
 * answer, logs each attempt as a Round, and hands the hit and miss counts back to the calling
 * screen. onCreate reads the user from preferences and the Game and Level from intent extras, then
 * cargaPrograma builds each problem. onClick1 compares the entry with r1 and routes to bienHecho,
 * which widens the number range and loads a new problem, or malHecho, which narrows it and keeps
 * the same problem. Two Handler runnables share state: a stopwatch writing mm:ss into tvStream,
 * and an inactivity timer that pauses it.
 */
package com.dalrolix.burulogy.Games.ic_calculadora;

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
import android.view.KeyEvent;
import android.view.View;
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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ic_calculadora extends Activity {
    Aplicacion app;
    Game game;
    Responsable responsable;
    AppUser appUser;
    Level level;

    /**
     * i1 and i2 are the displayed operands and r1 the expected answer for the current problem.
     */
    int i1, i2, r1, r2, r3, r4, r5;
    int rr1, rr2, rr3;
    int op1;
    int count = 1;
    int minute = 0;
    int countdown = 30;
    int segVida = 1;
    int rondas = 0;
    int ronda1f;
    /**
     * operator is the bound passed to nextInt, so it is the number of allowed operations: 2 gives
     * + and -, 3 adds x, 4 adds division.
     */
    int operator = 2;
    int bien = 0;
    int mal = 0;
    /**
     * Inactivity delay in milliseconds before rActividad pauses the game; 300000 is five minutes.
     */
    int tiempo = 300000;
    Handler handlerActividad = new Handler();
    TextView tvBien, tvMal, tvi1, tvi2, tvop;
    LinearLayout lyMal;
    String tiempo1f, tiempoTotal, numBueno;
    TextView tvStream, preguntaReanudar;
    TextView [] tvr = new TextView[3];
    int[] positionArray  = {0, 1, 2};

    LinearLayout primerLayout;
    /**
     * max and min bound the addition and subtraction operands; max2/min2 and max3/min3 are only
     * assigned once max passes 200 or 400.
     */
    int max = 30, min = 0, max2, min2, max3, min3, maxop = 3, cuentaMal = 0;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private Handler customHandler = new Handler();;
    long lasIdRound;
    private long startTime = 0L;

    long timeInMilliseconds = 0L;
    /**
     * timeSwapBuff accumulates the milliseconds of earlier running spans, so the stopwatch
     * continues from its old value after a pause instead of restarting at zero.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Elapsed seconds at the previously logged round, so each Round's TimeSeg measures only the
     * time since the prior attempt.
     */
    float LastTime = 0;

    private int currentApiVersion;
    int count2, resultado2, resultado3, resFinal;
    int mins, secs, milliseconds, i3;
    float timeFroga = 0;

    /**
     * Fires when tiempo milliseconds pass without a call to actividad(). It folds the current span
     * into timeSwapBuff before stopping the stopwatch, so resuming later loses no time.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(TextView.VISIBLE);
            primerLayout.setVisibility(LinearLayout.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Re-posts itself with zero delay, so it runs on every pass of the main loop. Example:
     * updatedTime 125430 gives secs 125, then mins 2 and secs 5, shown as 02:05, with milliseconds
     * 430 kept for InsertRoundIntoSQLite.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            customHandler.postDelayed(this, 0);
        }

    };

    List<Round> roundList = new ArrayList<Round>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_calculadora);

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
        // When no AppUser can be read, a fallback user is built: a stored Responsable gives a
        // negative id (id 7 becomes -7), otherwise the id is 0.
        if (appUser==null) {
            appUser = new AppUser();
            responsable = gson.fromJson(preferences.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            }
            else {appUser.SetidAppUser(0);}
        }

        String tGame = null;
        String tLevel = null;
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            tGame = extras.getString("Game");
            tLevel = extras.getString("Level");
        }
        // level must arrive in the extras, because InsertRoundIntoSQLite reads its id on every
        // answer.
        if(tGame != null) {
            game = new Gson().fromJson(tGame, Game.class);
        }
        if(tLevel != null) {
            level = new Gson().fromJson(tLevel, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Re-applies the immersive flags whenever the system bars reappear.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) decorView.setSystemUiVisibility(flags);
            }
        });

        tvStream = (TextView) findViewById(R.id.tvStream);
        Log.w("myApp", "#hasi(0):");
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvi1 = (TextView) findViewById(R.id.tvi1);
        tvi2 = (TextView) findViewById(R.id.tvi2);
        tvr[0] = (TextView) findViewById(R.id.tvr1);
        tvop = (TextView) findViewById(R.id.tvop);
        tvMal.setText(" " + mal);
        // The first problem is built before startTime is set, so the clock starts with a problem
        // on screen.
        cargaPrograma();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });

        // Resuming resets startTime so the new span is measured from now, while timeSwapBuff
        // carries the time already played.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntaReanudar.setVisibility(TextView.INVISIBLE);
                primerLayout.setVisibility(LinearLayout.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returning, for example after a dialog, would otherwise leave the system bars
        // visible.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Removing before posting keeps at most one pending pause, so every tap, answer and new
     * problem pushes the deadline back a full tiempo milliseconds.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private void cargaPrograma() {
        actividad();
        cuentaMal = 0;
        rondas++;
        tvr[0].setTextColor(Color.parseColor("#000000"));
        tvr[0].setEnabled(true);
        tvr[0].setText(null);
        // The thresholds are checked in order, so above 400 the second block overrides the first
        // and operator becomes 4.
        if (max>200) {
            operator=3;
            max2 = 99;
            min2 = 10;
        } else {
            operator=2;
        }
        if (max>400) {
            operator=4;
            max2 = 299;
            min2 = 20;
            max3 = 99;
            min3 = 10;
        }

        Random r = new Random();
        op1 = r.nextInt(operator);
        Log.d("log-tag", "--------OP1= " + op1);
        if (op1==0) {
            // Operands are uniform in [min, max] inclusive; with max 30 each is 0 to 30.
            i1 = r.nextInt((max - min) + 1) + min;
            i2 = r.nextInt((max - min) + 1) + min;
            r1 = i1+i2;
            tvop.setText("+");
        } else if (op1==1) {
            i1 = r.nextInt((max - min) + 1) + min;
            // i2 is redrawn until it does not exceed i1, so the difference is never negative.
            do {
                i2 = r.nextInt((max - min) + 1) + min;
            } while(i2 > i1);
            r1 = i1-i2;
            tvop.setText("-");
        } else if (op1==2) {
            // i1 is in 0..max2-1 and i2 in 0..min2-1, redrawn until i2 <= i1; with max2 99 and
            // min2 10 the second factor is 0 to 9.
            i1 = r.nextInt(max2);
            do {
                i2 = r.nextInt(min2);
            } while(i2 > i1);
            r1 = i1*i2;
            tvop.setText("x");
        } else if (op1==3) {
            // Division is built backwards from the quotient so it is always exact: cociente 12
            // with divisor 4 shows 48 : 4 and r1 becomes 12.
            int cociente = r.nextInt(99);
            int divisor;
            // a quotient of 0 accepts any divisor
            do {
                divisor = r.nextInt(9) + 1;
            } while(divisor > cociente && cociente > 0);
            int dividendo = cociente*divisor;
            i1 = dividendo;
            r1 = dividendo/divisor;
            i2 = divisor;
            tvop.setText(":");
        }

        if (i1<10) {
            tvi1.setText("" + (i1));
        } else {
            tvi1.setText("" + (i1));
        }
        if (i2<10) { tvi2.setText("" + (i2));} else{ tvi2.setText("" + (i2));}

        Log.d("resultado", ": " + r1);
        numBueno = String.valueOf(r1);
    }

    /**
     * Any key press turns the entry text black again, clearing the red colour set after a wrong
     * answer, before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        tvr[0].setTextColor(Color.parseColor("#000000"));

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                tvr[0].setTextColor(Color.parseColor("#000000"));
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onClick1(View v) {
        actividad();
        Log.d("gettext",": "+tvr[0].getText().toString());
        // An empty entry maps to -1, which never matches because every operation produces a
        // non-negative r1.
        int x = tvr[0].getText().toString().isEmpty() ? -1 : Integer.valueOf(tvr[0].getText().toString());
        if (x == r1) {
            bienHecho();
        }
        else {
            tvr[0].setTextColor(Color.parseColor("#F44336"));
            malHecho();
        }
    }

    /**
     * The range grows 15 per hit, so reaching 200 then 215 crosses the threshold that enables
     * multiplication on the next problem.
     */
    private void bienHecho(){
        bien++;
        tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);
        max = max + 15;
        cargaPrograma();
    }

    /**
     * The problem is not replaced, so the player retries the same one. Since max starts at 30 and
     * moves in steps of 15 or 30, shrinking only while above 35 keeps it at 15 or more.
     */
    private void malHecho(){
        mal++;
        tvMal.setText(" "+mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        // Only the first miss records the round number and clock text.
        if (mal==1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
        if (max>35) {
            max = max - 30;
        }
    }

    /**
     * Ends the session the same way as the panic button and the back key.
     */
    private void finTiempo() {
        ReturnToDescription();
    }

    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the foreground ends the session: both handlers are cleared and the activity
     * finishes, with no result set here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    //Database Management
    public void InsertRoundIntoSQLite(Boolean isHit){
        Round newRound = new Round();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String RoundStartDate = simpleDateFormat.format(calendar.getTime()).toString();

        timeFroga = ((mins*60+secs)*1000+milliseconds)/1000.0F;
        newRound.SetidAppUser(appUser.GetidAppUser());
        newRound.SetidLevel(level.GetidLevel());
        newRound.SetRoundStartDate(RoundStartDate);
        newRound.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;
        if (isHit) {
            newRound.SetHit(1);
        }
        else
            newRound.SetHit(0);
        newRound.SetisClue(0);
        newRound.SetidRound((int)app.roundRepository.InsertRound(newRound));

        roundList.add(newRound);
    }

    /**
     * The inner thread tries the request and sets the volatile flag, which the outer thread polls
     * every 100 ms until it is set or timeout is reached. With timeout 3000 that is at most 30
     * polls. An interrupt also falls through to finally, so exactly one message is always sent.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // sends message '0' (not connected) or '1' (connected) on 'handler'
        // the answer is sent once connected or after the 'timeout' (in milliseconds)

        new Thread() {
            // volatile makes the inner thread's write visible to the polling loop.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be reached
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.appserver.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            HttpResponse response = client.execute(requestForTest); // can last...
                            responded = true;
                            EntityUtils.consume(response.getEntity());
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100; // count the time waited
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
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
     * Adds the running span to the stored time and stops the stopwatch, then returns the counts
     * and the re-serialised Game and Level as RESULT_OK.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // Return the score to the Description Activity
        Intent resultIntent2 = new Intent();
        resultIntent2.putExtra("buenas", bien);
        resultIntent2.putExtra("malas", mal);
        resultIntent2.putExtra("Game",(new Gson()).toJson(game));
        resultIntent2.putExtra("Level",(new Gson()).toJson(level));
        resultIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, resultIntent2);
        finish();
    }
}
