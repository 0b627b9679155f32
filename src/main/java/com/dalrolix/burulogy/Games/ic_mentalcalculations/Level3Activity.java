/*
 * Runs one timed mental-arithmetic level on Android. Each round shows two operands from 0 to 10
 * joined by + or -, with three candidate answers in random order. Every tap is scored, and each
 * hit or miss is stored as a Round through the application's repository. A main-thread Handler
 * drives a stopwatch that re-posts itself, and a second Handler pauses the game after three
 * minutes without a tap. The level named "3 Vidas" adds lives and a per-round countdown, where an
 * expired countdown counts as a miss. Leaving the level returns the hit and miss totals, plus the
 * Game and Level as JSON, as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_mentalcalculations;

import android.app.Activity;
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

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * All fields are read and written from main-thread callbacks (clicks and Handler runnables), so
 * they need no locking.
 */
public class Level3Activity extends Activity {

    Game game;
    Level level;
    Aplicacion app;
    Responsable responsable;
    AppUser appUser;
    ProgressBar mProgressBar;
    LinearLayout lyVida, lyMal,
            primerLayout;
    TextView tvMal, tvBien, tvVida, preguntaReanudar,
            tvi1, tvi2, tvr1, tvr2, tvr3, tvop, tvStream;
    /**
     * min and max bound both operands to 0..10. maxop with min makes op1 either 0 or 1. answer4
     * and answer5 mirror answer2 and answer3 for the distinctness checks.
     */
    int operand1, operand2, operand3, choice1, choice2, choice3,
            result, answer2, answer3, answer4, answer5, count = 1, minute = 0,
            min = 0, max = 10, max2 = 199, op1, maxop = 1;
    /**
     * tiempo is the inactivity timeout in ms (180000 = 3 min). bari is the countdown ticks left in
     * the round. segVida is the next stopwatch second that will consume a tick. vida is the lives
     * left in "3 Vidas".
     */
    int mins, secs, countdown = 30, segVida = 1, bari, vida = 3, rondas = 0,
            bien = 0, mal = 0, tiempo = 180000, ronda1f, milliseconds, count2;
    Handler handlerActividad = new Handler();
    /**
     * Wrong picks within the current round only; cargaPrograma resets it to 0.
     */
    int cuentaMal = 0;
    String media = "-", tiempoTotal, tiempo1f;
    long lasIdRound;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private int currentApiVersion;

    // handler to update the time tvStream
    private Handler customHandler = new Handler();
    /**
     * uptimeMillis at the start of the current running stretch; reset on every resume so paused
     * time is excluded.
     */
    private long startTime = 0L;
    /**
     * timeSwapBuff banks the ms of earlier stretches before each pause or stop; timeInMilliseconds
     * is the length of the current stretch.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L,
            updatedTime = 0L;

    float LastTime = 0, timeFroga = 0; // utilizado para calcular el tiempo
    // entre rondas.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g11activity_main);
        app = (Aplicacion) this.getApplication();

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // An absent key yields an empty string, which Gson parses to null, so the fallback below
        // then runs.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class); // Sacamos el appUser (usuario de la aplicacion)

        /*--------------------------------------------------------------------------------------------------------------------------------*/
        /*--Si no existe AppUser se crea uno a partir del Responsable-------------------------------------------------------------------*/
        /*-------------------------------------------------------------------------------------------------------------------------------*/
        if (appUser == null) // si el appUser es nulo cremos uno rápido copiando el responsable
        {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // A negative id marks rounds played under the responsable; with neither object
                // stored, id 0 is used.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1); // multiplico por -1 para saber que son estadisticas creadas por el responsable.
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON extras; level is dereferenced without a check further
        // down, so the caller must pass "Level".
        Bundle extras = getIntent().getExtras();
        String JSONGame = null, JSONLevel;
        if (extras != null) {
            JSONGame = extras.getString("Game"); // recuperamos el Game
            JSONLevel = extras.getString("Level"); // recuperamos el Level
        } else {
            JSONLevel = null;
        }
        if (JSONGame != null) {
            game = new Gson().fromJson(JSONGame, Game.class);
        }
        if (JSONLevel != null) {
            level = new Gson().fromJson(JSONLevel, Level.class);
        }



		/*--------------------------------------------------------------------------------------------------------------------------------*/
        /*------------------------------------------------desactivar botones y otros...------------------------------------------------*/
        /*-------------------------------------------------------------------------------------------------------------------------------*/

        currentApiVersion = android.os.Build.VERSION.SDK_INT;


        // Immersive-sticky fullscreen: the status and navigation bars are hidden and the layout is
        // drawn as if they were absent.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN

                // This option will make bars disappear by doing clicks
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // re-apply the flags whenever the system bars become visible again
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A cleared fullscreen bit means the bars came back, so the full flag set
                        // is applied again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });



        /*--------------------------------------------------------------------------------------------------------------------------------*/
        /*---------------------------------------------------cogemos Controllers------------------------------------------------------*/
        /*--------------------------------------------------------------------------------------------------------------------------------*/

        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        Log.w("myApp", "#hasi(0):");

        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);

        tvBien = ((TextView) findViewById(R.id.tvBien));
        tvMal = ((TextView) findViewById(R.id.tvMal));
        tvVida = ((TextView) findViewById(R.id.tvVida));
        tvBien.setText(" " + bien);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvi1 = (TextView) findViewById(R.id.tvi1);
        tvi2 = (TextView) findViewById(R.id.tvi2);
        tvr1 = (TextView) findViewById(R.id.tvr1);
        tvr2 = (TextView) findViewById(R.id.tvr2);
        tvr3 = (TextView) findViewById(R.id.tvr3);
        tvop = (TextView) findViewById(R.id.tvop);

        // Only "3 Vidas" shows the lives and the countdown bar.
        if (level.GetLevelName().equals("3 Vidas")) {
            tvVida.setText(" " + vida);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
        tvMal.setText(" " + mal);

        /*--------------------------------------------------------------------------------------------------------------------------------*/
        /*------------------------------------------------Carga Programa--------------------------------------------------------------*/
        /*--------------------------------------------------------------------------------------------------------------------------------*/
        cargaPrograma();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        /*--------------------------------------------------------------------------------------------------------------------------------*/
        /*------------------------------------------------Click Listerners------------------------------------------------------------*/
        /*--------------------------------------------------------------------------------------------------------------------------------*/
        primerLayout.setOnClickListener(new View.OnClickListener() {

            // Any tap on the game area pushes back the inactivity pause.
            public void onClick(View view) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // The banked time in timeSwapBuff is kept, so the clock resumes from where it
                // paused.
                startTime = SystemClock.uptimeMillis(); // para que inicie
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can return with the bars visible (for example after a dialog), so immersive mode
        // is set again on KitKat and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    // llama cada vez que pulsas
    public void actividad() {
        // Removing before posting keeps a single pending timeout; each call moves the deadline to
        // 180 s after the latest tap.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private Runnable rActividad = new Runnable() {

        @Override
        public void run() {

            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // The running stretch is banked before the stopwatch stops, so a later resume adds to
            // the same total.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /*--------------------------------------------------------------------------------------------------------------------------------*/
    /*------------------------------------------------Carga Programa--------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------------------------------------------*/

    private void cargaPrograma() {

        // Starting a round also counts as activity and restarts the inactivity timeout.
        actividad();
        cuentaMal = 0;
        rondas++;
        // Four ticks of one stopwatch second each; in "3 Vidas" the bar shows them and the round
        // is lost when they reach 0.
        bari = 4;
        mProgressBar.setProgress(4);

        tvr1.setTextColor(Color.parseColor("#000000")); // reseteamos el color de los botones
        tvr2.setTextColor(Color.parseColor("#000000"));
        tvr3.setTextColor(Color.parseColor("#000000"));

        tvr1.setEnabled(true);
        tvr2.setEnabled(true);
        tvr3.setEnabled(true);

        Random rn = new Random();

        // nextInt(11) + 0 gives an operand in 0..10 inclusive.
        operand1 = rn.nextInt(max - min + 1) + min; // Random number Text Views
        // Redrawn until operand2 <= operand1, so subtraction never goes below 0; operand1 = 0
        // forces operand2 = 0.
        do {
            operand3 = operand2 = rn.nextInt(max - min + 1) + min;
        }
        while (operand2 > operand1); // para que no existan numeros negativos en el resultado

        // nextInt(2) gives 0 or 1: 1 selects addition, 0 subtraction. Results therefore range from
        // 0 to 20.
        op1 = rn.nextInt(maxop - min + 1) + min;

        if (op1 == 1) {
            result = operand1 + operand2;
            tvop.setText("+");
        } else {
            result = operand1 - operand2;
            tvop.setText("-");
        }


        // Distractors come from result ± 20, clamped at 0; for example result 3 gives the window
        // 0..23.
        int limitSuperior = result + 20;
        int limitInferior = result - 20;
        if (limitInferior < 0) {
            limitInferior = 0;
        }
        // Two leading spaces pad single-digit operands so they line up with two-digit ones.
        if (operand1 < 10) {
            tvi1.setText("  " + operand1);
        } else {
            tvi1.setText("" + operand1);
        }

        if (operand2 < 10) {
            tvi2.setText("  " + operand2);
        } else {
            tvi2.setText("" + operand2);
        }

        // The window always holds at least 21 values (result 0 gives 0..20), so two distractors
        // different from result and from each other always exist and both loops end.
        do {
            answer4 = answer2 = rn.nextInt(limitSuperior - limitInferior + 1) + limitInferior;
        } while (answer2 == result);
        do {
            answer5 = answer3 = rn.nextInt(limitSuperior - limitInferior + 1) + limitInferior;
        } while ((answer3 == result) || (answer3 == answer4));

        // The three values are distinct, so the retry loops below pick each one exactly once,
        // which shuffles which button holds the right answer.
        int[] IntArray = {result, answer2, answer3};
        int index = new Random().nextInt(IntArray.length);
        choice1 = IntArray[index];
        do {
            index = new Random().nextInt(IntArray.length);
            choice2 = IntArray[index];
        }
        while (choice2 == choice1);
        do {
            index = new Random().nextInt(IntArray.length);
            choice3 = IntArray[index];
        }
        while ((choice3 == choice2) || (choice3 == choice1));

        tvr1.setText("" + choice1);
        tvr2.setText("" + choice2);
        tvr3.setText("" + choice3);
    }

    // cuando pulsas los botones
    public void onClick1(View v) {
        actividad();
        // The choices are distinct, so exactly one of the three buttons matches result.
        if (result == choice1) {
            bienHecho();
        } else {
            // The wrong button turns red and is disabled so it can't be picked twice; the round
            // stays open for another try.
            tvr1.setTextColor(Color.parseColor("#F44336"));
            tvr1.setEnabled(false);
            malHecho();

        }
    }

    public void onClick2(View v) {
        actividad();
        if (result == choice2) {

            bienHecho();
        } else {
            tvr2.setTextColor(Color.parseColor("#F44336"));
            tvr2.setEnabled(false);
            malHecho();
        }
    }

    public void onClick3(View v) {
        actividad();
        if (result == choice3) {

            bienHecho();

        } else {
            tvr3.setTextColor(Color.parseColor("#F44336"));
            tvr3.setEnabled(false);
            malHecho();
        }
    }

    private void bienHecho() {
        // cuentaMal == 2 means both wrong buttons were already tapped, so the last remaining
        // answer is neither scored nor stored, though the next round still loads. One earlier miss
        // still allows a scored hit.
        if (cuentaMal != 2) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
        cargaPrograma();
    }

    private void malHecho() {
        // mal is the level-wide total shown on screen; cuentaMal only blocks scoring within this
        // round.
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
        v.vibrate(100);
        // On the first miss, the round number and the clock text are saved as a snapshot.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }


        /*--------------------------------------------------------------------------------------------------------------------------------*/
        /*-----------------------------------------------LOS 3 FALLOS-------------------------------------------------------------------*/
        /*--------------------------------------------------------------------------------------------------------------------------------*/


        if (level.GetLevelName().equals("3 Vidas")) {
            // In "3 Vidas" every miss costs a life, whether a wrong tap or an expired countdown.
            vida--;
            tvVida.setText(" " + vida);
            // si pierdes las 3 vidas vuelves al menu principal
            if (vida == 0) {
                ReturnToDescription();
            }
            // bari == 0 means this call came from the countdown. The new round resets bari to 4,
            // so the stopwatch's zero check fires only once.
            if (bari == 0) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
                toast.show();
                cargaPrograma();
            }
        }
        // Every miss is stored, including countdown expiries, with hit set to 0.
        InsertRoundIntoSQLite(false);

    }

    private void finTiempo() {
        ReturnToDescription();
    }

    /*-------------------------------------------------------------------------------------------------------------------------------*/
    /*-----------------------------------------------------------------Cronometro------------------------------------------------*/
    /*-------------------------------------------------------------------------------------------------------------------------------*/

    private Runnable updateTimerThread = new Runnable() {

        // Runs on every main-loop pass because it re-posts itself with no delay. Shown time is
        // timeSwapBuff (time banked before pauses) plus time since startTime, e.g. 65432 ms gives
        // mins 1, secs 5, milliseconds 432.
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // One tick is consumed when the clock reaches segVida, then segVida moves on. For
            // example, secs 1 makes bari 3 and segVida 2. At 59 it wraps to 0, because secs rolls
            // from 59 to 0.
            if (segVida == secs) {
                bari--;

                segVida++;
                if (secs == 59) {
                    segVida = 0;
                }
            }


            // Only "3 Vidas" acts on the countdown; in other levels bari keeps falling but nothing
            // reads it.
            switch (level.GetLevelName()) {
                case "3 Vidas":
                    Log.d("Bari: ", "" + bari);
                    mProgressBar.setProgress(bari);
                    // An expired countdown is treated as a wrong answer through the same miss
                    // path.
                    if (bari == 0) {
                        malHecho();
                    }
                    break;
            }

            // Only mm:ss is displayed; milliseconds are kept for round timing but not shown.
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            customHandler.postDelayed(this, 0);
        }

    };


    /*-------------------------------------------------------------------------------------------------------------------------------*/
    /*-----------------------------------------------------------------Salir Level----------------------------------------------*/
    /*-------------------------------------------------------------------------------------------------------------------------------*/

    public void panico(View v) {
        // The on-screen exit button ends the level the same way as Back.
        ReturnToDescription();
    }

    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // The final clock text is captured before the stopwatch stops.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        // Finishing in onStop means any move to the background ends the level instead of pausing
        // it.
        finish();
    }


    /*-------------------------------------------------------------------------------------------------------------------------------*/
    /*-----------------------------------------------------------------Insert Round into SQLite----------------------------------------------*/
    /*-------------------------------------------------------------------------------------------------------------------------------*/

    List<Round> roundList = new ArrayList<Round>();

    /**
     * Builds and stores one Round for the answer just given; Hit true stores 1, false stores 0.
     */
    public void InsertRoundIntoSQLite(Boolean Hit) {
        Round round = new Round();

        Calendar calendar = Calendar.getInstance();
        // The start date is stored as a compact yyyyMMddHHmmss string in the calendar's time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());

        String RoundStartDate = simpleDateFormat.format(calendar.getTime()).toString();
        // Elapsed time in seconds as a float, for example 1 min 5 s 432 ms gives 65.432.
        timeFroga = ((mins * 60) + secs) * 1000 + milliseconds;
        timeFroga = timeFroga / 1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(RoundStartDate);
        // TimeSeg is the time since the previous stored round, or since the start for the first
        // one. For example, LastTime 12.5 and now 15.25 give 2.75.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (Hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository returns the new row id as a long, which is narrowed to int.
        round.SetidRound((int) app.roundRepository.InsertRound(round)); //insert de los datos en RoundTable y me devuelve el ID de la ronda
        roundList.add(round);

    }


    /*-------------------------------------------------------------------------------------------------------------------------------*/
    /*----------------------------------------comprobar si hay conexion a internet, ya sea por WiFi o por DATOS.--------------------*/
    /*--------------------------el handler: gestor de mensajes para sincronizar procesos--------------------------------------------*/
    /*-------------------------------------------------------------------------------------------------------------------------------*/
    // en el caso de que este el wifi encendido pero no haya internet, este hilo se asegura de ver si hay internet o no.
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for the network availability to google
        new Thread() {
            // Written by the request thread and polled by the waiting thread, hence volatile.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // The request runs on its own thread so the outer thread can give up after
                // timeout; any exception leaves responded false.
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest);
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // The connection manager is shut down whether the request succeeded or
                            // failed.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // espera en pasos de 100 ms hasta que responda o se agote el timeout
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            // Only unanswered polls add to waited, so timeout 1000 allows at most
                            // 10 polls of 100 ms.
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } finally {
                    // The finally block sends exactly one message: what = 1 if the request
                    // answered in time, 0 on timeout, failure or interruption.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();

    }

    public void ReturnToDescription() {
        // The running stretch is banked and the stopwatch stopped before the result is built.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent1 = new Intent();
        // The caller receives the level totals of hits and misses.
        intent1.putExtra("buenas", bien);
        intent1.putExtra("malas", mal);

        // para mandar nuestro juego y nivel a la anterior actividad
        intent1.putExtra("Game", new Gson().toJson(game));
        intent1.putExtra("Level", new Gson().toJson(level));

        // Activities above the caller in the task are cleared when this result returns.
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The result is set before finish so the caller's result callback receives these extras.
        setResult(RESULT_OK, intent1);
        finish();
    }
}
