/*
 * Runs one arithmetic level built on a running total. A starting number is shown, and each
 * question shows a number to add and three candidate totals, of which exactly one is correct.
 * Every tap on a candidate is scored and stored as a Round through the application's round
 * repository. A handler-driven stopwatch supplies the time for each round, and 90 seconds without
 * a tap pause it behind a resume prompt. Back and panic return the hit and miss counts, with the
 * Game and Level received as JSON extras, to the calling activity.
 */
package com.dalrolix.burulogy.Games.ic_count;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import java.util.List;
import java.util.Random;

public class Level2Activity extends Activity {
    Aplicacion app;
    AppUser appUser;

    Game game;
    Level level;
    Responsable responsable;

    /**
     * Drives the stopwatch: updateTimerThread reposts itself here, so the stopwatch keeps running
     * on the main thread until its callbacks are removed.
     */
    private Handler customHandler = new Handler();
    /**
     * Uptime at the latest start or resume. timeInMilliseconds is the span since then.
     * timeSwapBuff banks the spans of earlier running periods, so after a pause the clock
     * continues instead of restarting.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Elapsed seconds at the previously stored round, so each round's duration is the difference
     * from it.
     */
    float LastTime = 0f;
    float timeFroga = 0f;


    /**
     * Split from updatedTime by the stopwatch and read again by InsertRoundIntoSQLite to rebuild
     * the elapsed seconds.
     */
    int secs;
    int mins;
    int milliseconds;
    /**
     * Inactivity delay in milliseconds: 90000 means 90 seconds without activity before the level
     * pauses.
     */
    int tiempo = 90000;

    TextView tvStream;
    private Button btPanico;
    TextView signo;
    TextView pregunta;
    TextView numero;
    TextView res1;
    TextView res2;
    TextView res3;
    LinearLayout primerLayout;
    String[] articulos;
    TextView tvBien;
    TextView tvMal;

    String tiempoTotal;

    TextView botonEmpezar;
    int bien;
    int mal;
    int numInicial;
    int random0;
    /**
     * These three hold the running total. After every question all three are set back to the
     * correct total, so the next addend builds on it rather than on a wrong option.
     */
    int respuesta1;
    int respuesta2;
    int respuesta3;
    /**
     * Wrong taps on the current question, reset by preguntaNueva and checked by bienHecho.
     */
    int contadorMal;
    long lasIdRound;

    Handler handlerActividad = new Handler();
    /**
     * Values come from nextInt(25), which gives 0 to 24. Every caller rejects 0, so the starting
     * number and all addends lie in 1 to 24.
     */
    int rangoNumeros = 25;
    TextView preguntaReanudar;

    /**
     * Fires after tiempo with no activity. It swaps the play area for the resume prompt and banks
     * the current span before removing the stopwatch callback, which is what pauses the clock.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    private int currentApiVersion;

    /**
     * Every Round stored during this activity, in the order it was inserted.
     */
    List<Round> roundList = new ArrayList<Round>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_count);

        app = (Aplicacion) getApplication();

        String AppUserStr;
        String ResponsableStr;
        Gson gson = new Gson();
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        AppUserStr = sharedPref.getString("AppUser", "");
        appUser = gson.fromJson(AppUserStr, AppUser.class);

        // When no stored user parses, a user is built here. A stored Responsable gives its id
        // negated (id 12 becomes -12); otherwise the id is 0. Rounds are saved under this id.
        if(appUser == null)
        {
            appUser = new AppUser();
            ResponsableStr = sharedPref.getString("Responsable", "");
            responsable = gson.fromJson(ResponsableStr, Responsable.class);

            if(responsable != null)
            {
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }
            else
            {
                appUser.SetidAppUser(0);
            }
        }

        Bundle extras = getIntent().getExtras();

        String GameStr = null;
        Gson gsonGame;
        String LevelStr = null;
        Gson gsonLevel;

        // Game and Level arrive as JSON strings in the launching intent, and each stays null if
        // its extra is absent. InsertRoundIntoSQLite takes its level id from level.
        if (extras != null) {
            GameStr = extras.getString("Game");
            LevelStr = extras.getString("Level");
        }

        if(GameStr != null) {
            gsonGame = new Gson();
            game = gsonGame.fromJson(GameStr, Game.class);
        }

        if(LevelStr != null) {
            gsonLevel = new Gson();
            level = gsonLevel.fromJson(LevelStr, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decorView = getWindow().getDecorView();
        // Whenever the fullscreen bit clears, the bars are hidden again. Adding the flags with +
        // gives the same value as | because each flag is a distinct single bit.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Note that system bars will only be "visible" if none of the
                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // The system bars are visible: hide them again.

                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    + View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    + View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                    + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    + View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });

        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);

        pregunta = (TextView) findViewById(R.id.pregunta);
        signo = (TextView) findViewById(R.id.signo);
        numero = (TextView) findViewById(R.id.numero);
        botonEmpezar = (TextView) findViewById(R.id.botonEmpezar);
        res1 = (TextView) findViewById(R.id.res1);
        res2 = (TextView) findViewById(R.id.res2);
        res3 = (TextView) findViewById(R.id.res3);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);

        bien = 0;
        mal = 0;

        tvBien.setText(bien + "");
        tvMal.setText(mal + "");

        // Only picks and shows the starting number. The candidates stay hidden and the stopwatch
        // stays stopped until the start button is pressed.
        primeraPregunta();

        // Resuming takes a fresh startTime, so the paused interval is not counted. It then
        // restarts both the stopwatch and the inactivity countdown.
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

        // Starting the stopwatch here means round durations are measured from the first question,
        // not from when the screen opened.
        botonEmpezar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                pregunta.setVisibility(View.INVISIBLE);
                botonEmpezar.setVisibility(View.INVISIBLE);
                res1.setVisibility(View.VISIBLE);
                res2.setVisibility(View.VISIBLE);
                res3.setVisibility(View.VISIBLE);
                signo.setVisibility(View.VISIBLE);
                preguntaNueva();
            }
        });

        // res1 is correct when random0 is 0. bienHecho has to run before preguntaNueva, because
        // preguntaNueva resets contadorMal, which bienHecho reads. A wrong option is disabled, so
        // it cannot be counted twice, and a question can take at most two wrong taps.
        res1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (random0 == 0) {
                    bienHecho();
                    limpiar();
                    preguntaNueva();
                } else {
                    res1.setTextColor(Color.parseColor("#F44336"));
                    res1.setEnabled(false);
                    malHecho();
                    contadorMal++;
                }
            }
        });

        // Same handling for the middle option, which is correct when random0 is 1.
        res2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (random0 == 1) {
                    bienHecho();
                    limpiar();
                    preguntaNueva();
                } else {
                    res2.setTextColor(Color.parseColor("#F44336"));
                    res2.setEnabled(false);
                    malHecho();
                    contadorMal++;
                }
            }
        });

        // Same handling for the last option, which is correct when random0 is 2.
        res3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (random0 == 2) {
                    bienHecho();
                    limpiar();
                    preguntaNueva();
                } else {
                    res3.setTextColor(Color.parseColor("#F44336"));
                    res3.setEnabled(false);
                    malHecho();
                    contadorMal++;
                }
            }
        });

        // Taps on empty space in the play area also count as activity and push the pause back.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever the window regains focus, from KitKat on.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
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
     * Removing before posting keeps at most one pending pause, so each call restarts the full 90
     * second countdown.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * The loop redraws until the value is nonzero. The three running totals all start from this
     * value.
     */
    public void primeraPregunta() {
        Random rn = new Random();
        numInicial = rn.nextInt(rangoNumeros);
        while (numInicial == 0) {
            numInicial = rn.nextInt(rangoNumeros);
        }
        respuesta1 = numInicial;
        respuesta2 = numInicial;
        respuesta3 = numInicial;

        numero.setText(numInicial + "");
    }

    /**
     * Draws the addend res and two distractors, and picks random0 as the slot for the correct
     * total. Each slot shows the previous total plus its own number.
     */
    public void preguntaNueva() {
        actividad();
        contadorMal = 0;
        Random rn = new Random();
        int res = rn.nextInt(rangoNumeros);

        while (res == 0) {
            res = rn.nextInt(rangoNumeros);
        }

        numero.setText(res + "");
        new Random();
        random0 = rn.nextInt(3);
        int num1;
        int num2;
        num1 = new Random().nextInt(rangoNumeros);
        while (num1 == 0) {
            num1 = rn.nextInt(rangoNumeros);
        }
        num2 = new Random().nextInt(rangoNumeros);
        while (num2 == 0) {
            num2 = rn.nextInt(rangoNumeros);
        }
        // After these two loops res, num1 and num2 are pairwise distinct, so the three shown
        // totals differ. The num2 loop also re-checks num1, so changing num2 cannot make it equal
        // num1 again.
        if (num1 == res || num1 == num2) {
            while (num1 == res || num1 == num2) {
                num1 = rn.nextInt(rangoNumeros);
                while (num1 == 0) {
                    num1 = rn.nextInt(rangoNumeros);
                }
            }
        }
        if (num2 == res || num2 == num1) {
            while (num2 == res || num2 == num1) {
                num2 = rn.nextInt(rangoNumeros);
                while (num2 == 0) {
                    num2 = rn.nextInt(rangoNumeros);
                }
            }
        }
        System.out.println("num suma pregunta " + res);
        System.out.println("num suma 1falso " + num1);
        System.out.println("num suma 2falso " + num2);


        // Example: total 5, res 3, num1 7, num2 9, random0 0. The options show 8, 12 and 14, and
        // then all three totals become 8.
        if (random0 == 0) {
            respuesta1 = respuesta1 + res;
            res1.setText(respuesta1 + "");
            respuesta2 = respuesta2 + num1;
            res2.setText(respuesta2 + "");
            respuesta3 = respuesta3 + num2;
            res3.setText(respuesta3 + "");
            respuesta2 = respuesta1;
            respuesta3 = respuesta2;
        } else if (random0 == 1) {
            respuesta1 = respuesta1 + num1;
            res1.setText(respuesta1 + "");
            respuesta2 = respuesta2 + res;
            res2.setText(respuesta2 + "");
            respuesta3 = respuesta3 + num2;
            res3.setText(respuesta3 + "");
            respuesta1 = respuesta2;
            respuesta3 = respuesta1;
        } else {
            respuesta1 = respuesta1 + num2;
            res1.setText(respuesta1 + "");
            respuesta2 = respuesta2 + num1;
            res2.setText(respuesta2 + "");
            respuesta3 = respuesta3 + res;
            res3.setText(respuesta3 + "");
            respuesta1 = respuesta3;
            respuesta2 = respuesta1;
        }


    }

    /**
     * Re-enables the three options and restores their black text before the next question is
     * drawn.
     */
    public void limpiar() {
        res1.setEnabled(true);
        res2.setEnabled(true);
        res3.setEnabled(true);
        res1.setTextColor(Color.parseColor("#000000"));
        res2.setTextColor(Color.parseColor("#000000"));
        res3.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * A hit is not counted when contadorMal is 2, meaning both wrong options were tapped and only
     * the correct one was left.
     */
    public void bienHecho() {
        if(contadorMal != 2){
            bien = bien + 1;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Each wrong tap is counted and stored as a missed round at once.
     */
    public void malHecho() {
        mal = mal + 1;
        tvMal.setText(mal + "");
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
     * Leaving the screen captures the shown mm:ss in tiempoTotal, banks the span, stops both
     * handlers and finishes, so the level is not resumed later.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    //region StreamTimer
    private Runnable updateTimerThread = new Runnable() {
        // Example: updatedTime 75430 gives secs 75, then mins 1, secs 15 and milliseconds 430, so
        // the display shows 01:15.
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // A zero delay reposts the callback straight after each run, so the display refreshes
            // as often as the main looper allows.
            customHandler.postDelayed(this, 0);
        }
    };
    //endregion

    //region SQLite
    public void InsertRoundIntoSQLite(Boolean hit)
    {
        Round round = new Round();

        // The start date is the current local time formatted as yyyyMMddHHmmss in the calendar's
        // default time zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone( c.getTimeZone() );
        String startDate = df.format(c.getTime()).toString();

        // Example: 01:15 with 430 milliseconds gives (75*1000 + 430) / 1000f = 75.43 seconds.
        timeFroga = ((mins*60+secs)*1000 + milliseconds)/1000f;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        // The duration is the time since the previous stored round. For the first round it is the
        // time since the start, because LastTime begins at 0.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if(hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);

        // The value returned by InsertRound is cast to int and kept as the round id.
        round.SetidRound((int)app.roundRepository.InsertRound(round));
        roundList.add(round);
    }
    //endregion

    public void IsNetworkAvailable(final Handler handler, final int timeout)
    {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)
        new Thread() {
            // volatile makes the inner thread's write visible to this thread's polling loop.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with the test page
                new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.app-server.example/test.html");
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
                    // waited grows only while there is no response, so the wait rounds up to whole
                    // 100 ms steps. With timeout 250, the loop stops after three sleeps, once
                    // waited reaches 300.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // The reply is sent in finally, so an interrupted wait still answers,
                    // reporting whatever responded holds at that moment.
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
     * Used by both back and panico. It banks the current span and stops the stopwatch, then hands
     * the hit and miss counts back under "buenas" and "malas", along with the Game and Level
     * re-serialized as JSON.
     */
    public void ReturnToDescription()
    {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent returnDescription=new Intent();
        returnDescription.putExtra("buenas",bien);
        returnDescription.putExtra("malas",mal);

        returnDescription.putExtra("Game", new Gson().toJson(game));

        returnDescription.putExtra("Level", new Gson().toJson(level));

        // CLEAR_TOP is set on the result intent, and RESULT_OK tells the caller that the level
        // ended with counts attached.
        returnDescription.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, returnDescription);
        finish();
    }

}
