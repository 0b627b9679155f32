/*
 * Runs a timed mental-arithmetic quiz. For each question, cargaPrograma draws an addition,
 * subtraction, multiplication or division, builds two nearby wrong answers and shuffles all three
 * onto the answer views. The onClick1-3 handlers compare the tapped text with the formatted
 * correct answer; bienHecho or malHecho then update the counters, store a Round through the
 * application's repository and move on. A stopwatch runnable reposts itself on customHandler and,
 * on the "3 Vidas" level, drains a six-step bar that counts as a miss when empty. A separate
 * five-minute inactivity runnable pauses play, and ReturnToDescription stops both runnables and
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

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level9Activity extends Activity {

    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Level level;
    Game game;
    TextView preguntaReanudar, tvi1, tvi2, tvop;
    /**
     * The three answer views; positionArray decides which of them receives the correct value.
     */
    TextView[] tvr = new TextView[3];
    LinearLayout primerLayout, lyVida, lyMal;
    double operationType;
    double firstOperand;
    double secondOperand;

    double thirdOperand;
    double alternativeAnswer2;
    double alternativeAnswer3;
    double alternativeAnswer4;
    double alternativeAnswer5;
    /**
     * resultado2 and resultado3 hold the two wrong options of the current question.
     */
    double tempResult1, tempResult2, tempResult3, resultado2, resultado3;
    DecimalFormat precision, numerosEnunciado;
    /**
     * Permutation of answer slots, reshuffled in place for each question; the view at index 0's
     * value gets the correct answer, the ones at 1 and 2 the distractors.
     */
    int[] positionArray = {0, 1, 2};
    int count = 1;
    int minute = 0;
    int countdown = 30;


    /**
     * bari is the remaining length of the countdown bar, reset to 6 per question and lowered once
     * per elapsed second; mins, secs and milliseconds hold the latest stopwatch reading.
     */
    int mins, secs, bari, count2, milliseconds;
    ProgressBar mProgressBar;


    /**
     * Next value of secs at which bari is lowered; it wraps to 0 after second 59 so the countdown
     * keeps working across minute boundaries.
     */
    int segVida = 1;
    /**
     * Lives left on "3 Vidas"; reaching 0 ends the game.
     */
    int vida = 3;
    int rondas = 0, bien = 0, mal = 0;
    /**
     * ronda1f and tiempo1f record the question number and the clock text at the first miss.
     */
    int ronda1f;
    String tiempo1f;
    /**
     * Milliseconds without activity (5 minutes) before rActividad pauses the game.
     */
    int tiempo = 300000;
    Handler handlerActividad = new Handler();
    int min = 0;                 //Los numeros minimos maximos de las opereciones
    /**
     * With min 0, addition and subtraction operands come from nextInt(900), so they range from 0
     * to 899.
     */
    int max = 899;

    /**
     * Wrong taps on the current question; reset by cargaPrograma and checked by bienHecho.
     */
    int cuentaMal = 0;
    int maxop = 3;
    String media = "-";
    /**
     * numBueno is the correct answer formatted with the question's precision; taps are judged by
     * comparing view text against it.
     */
    String tiempoTotal,numBueno;



    long lasIdRound;
    //per cada partida tindrem un array de rondes
    List<Round> roundList = new ArrayList<>();

    double correctAnswer;
    TextView tvBien, tvMal, tvVida, tvStream;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    private int currentApiVersion;
    private Handler customHandler = new Handler();
    /**
     * Stopwatch state: timeSwapBuff accumulates the time of earlier running spans, so total
     * elapsed is timeSwapBuff + (now - startTime).
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * LastTime is the elapsed seconds at the previously stored round, used to compute each round's
     * own duration.
     */
    float LastTime = 0, timeFroga = 0;

    /**
     * Fires after tiempo ms with no activity: it shows the resume prompt over the hidden game area
     * and banks the running span into timeSwapBuff before stopping the stopwatch, so resuming
     * continues from the same total.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // Acciones que se ejecutan tras los milisegundos
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };



    /**
     * Restores the player from preferences, reads Game and Level from the launching intent, wires
     * the views, loads the first question and starts the stopwatch. level is dereferenced here and
     * in the timer, so the launcher has to pass the Level extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g11activity_main);

        app=(Aplicacion)getApplication();

        Gson gson = new Gson();
        SharedPreferences settings = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);
        // With no stored AppUser, the id is the stored Responsable's id negated (responsable 7
        // gives user -7), or 0 when neither exists.
        if (appUser==null) {
            appUser = new AppUser();
            responsable=  gson.fromJson(settings.getString("Responsable", ""), Responsable.class);
            if (responsable!=null)  appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            else appUser.SetidAppUser(0);
        }


        String jsonStrGame = null;
        String jsonStrLevel = null;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            jsonStrGame = b.getString("Game");
            jsonStrLevel = b.getString("Level");
        }

        if (jsonStrGame!= null) {
            Gson gson1 = new Gson();
            game= gson1.fromJson(jsonStrGame, Game.class);
        }

        if (jsonStrLevel!= null) {
            Gson gson2 = new Gson();
            level = gson2.fromJson(jsonStrLevel, Level.class);
        }


        currentApiVersion = Build.VERSION.SDK_INT;

        // Immersive fullscreen flags, reused by the listener below to hide the bars again.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

// Re-apply immersive mode whenever the system bars become visible again.
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });


        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Hide the progress bar

        mProgressBar.setVisibility(View.INVISIBLE);
        Log.w("myApp", "#hasi(0):");
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);

        tvBien.setText(" " + bien);

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvi1 = (TextView) findViewById(R.id.tvi1);
        tvi2 = (TextView) findViewById(R.id.tvi2);
        tvr[0] = (TextView) findViewById(R.id.tvr1);
        tvr[1] = (TextView) findViewById(R.id.tvr2);
        tvr[2] = (TextView) findViewById(R.id.tvr3);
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


        // The first question is loaded before the stopwatch starts; cargaPrograma also arms the
        // inactivity timer.
        cargaPrograma();


        startTime = SystemClock.uptimeMillis();
        // A zero delay runs the stopwatch on the next main-loop pass; from then on it keeps
        // reposting itself.
        customHandler.postDelayed(updateTimerThread, 0);
        // Any tap on the game area counts as activity and postpones the pause.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // Resuming starts a new running span, while the earlier time stays in
                // timeSwapBuff.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();

            }
        });


    }

    /**
     * Re-applies immersive mode whenever the window regains focus on KitKat or later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT
                && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Keep the app in a stable state when the gestures to show
                            // the bars perform inadvertent clicks
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Restarts the inactivity countdown. Removing the pending rActividad first keeps only one
     * queued, so it fires tiempo ms after the latest call.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);  // Cancelar el Handler
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Starts a new question. It counts the question, refills the bar to 6 and resets the colour
     * and enabled state of the three views. It then draws the operation and operands, computes the
     * correct answer and two distractors, and shuffles them onto the views.
     */
    private void cargaPrograma() {


        actividad();
        cuentaMal = 0;

        rondas++; //sumamos una roda mas

        bari = 6;
        mProgressBar.setProgress(6);

        tvr[0].setTextColor(Color.parseColor("#000000"));
        tvr[1].setTextColor(Color.parseColor("#000000"));
        tvr[2].setTextColor(Color.parseColor("#000000"));
        tvr[0].setEnabled(true);
        tvr[1].setEnabled(true);
        tvr[2].setEnabled(true);

        Random randomGenerator = new Random();



        // Values 0 to 3 select multiplication, addition, subtraction and division; operands and
        // answers show no decimals except for division answers.
        operationType = randomGenerator.nextInt(4);//generamos el tipo d eoperacion
        precision = new DecimalFormat("0");
        numerosEnunciado = new DecimalFormat("0");

        Log.d("log-tag", "--------OP1= " + operationType);

        if (operationType == 1.0) //suma de 3 digitos
        {

            firstOperand = randomGenerator.nextInt(max-min+1) + min;

            secondOperand = randomGenerator.nextInt(max-min+1) + min;
            correctAnswer = firstOperand+secondOperand;
            tvop.setText("+");

        }
        else if (operationType == 2.0)
        {

            firstOperand = randomGenerator.nextInt(max-min+1) + min;

            // Redraws until the second operand is not larger, so differences are never negative,
            // e.g. 250 - 120 = 130.
            do {
                secondOperand = randomGenerator.nextInt(max-min+1) + min;
            }
            while (secondOperand>firstOperand);
            correctAnswer = firstOperand - secondOperand;
            tvop.setText("-");
        }
        else if (operationType == 0.0)  //--------tablas de multiplicar
        {

            // Multiplication uses a first operand from 0 to 298 and a multiplier from 0 to 9 that
            // does not exceed it, e.g. 37 x 6 = 222; when the first is 0, only 0 qualifies.
            firstOperand  =  randomGenerator.nextInt(299);
            do {
                secondOperand = randomGenerator.nextInt(10);
            }
            while (secondOperand>firstOperand);
            correctAnswer = firstOperand*secondOperand;
            tvop.setText("x");

        }
        else if (operationType==3.0)
        {
            // Division answers show two decimals, e.g. 100 / 3 gives 33.33.
            precision = new DecimalFormat("0.00");

            firstOperand = randomGenerator.nextInt(499);
            // The divisor is 1 to 9 and no larger than the dividend, except when the dividend is
            // 0; that case accepts any divisor and yields 0.
            do
            {
                secondOperand = randomGenerator.nextInt(9)+1;
            }
            while (secondOperand>firstOperand && firstOperand>0);

            correctAnswer = firstOperand/secondOperand;
            tvop.setText(":");
        }
        // Single-digit operands get two leading spaces so they line up with longer numbers.
        if(firstOperand<10) tvi1.setText("  "+numerosEnunciado.format(firstOperand));
        else                tvi1.setText(""+numerosEnunciado.format(firstOperand));
        if(secondOperand<10)tvi2.setText("  "+numerosEnunciado.format(secondOperand));
        else                tvi2.setText(""+numerosEnunciado.format(secondOperand));


        // j and h are the distractor offsets, both 1 to 20. Rejecting j == h+1 before h is
        // incremented keeps them different: with j 5, a drawn h of 4 is rejected, while a drawn 9
        // becomes 10.
        int j = randomGenerator.nextInt(20)+1;
        int h = randomGenerator.nextInt(20);
        while (j==h+1) {
            h = randomGenerator.nextInt(20);
        }
        h++;

        Random rr = new Random();

        int heads = rr.nextInt(2);


        System.out.println("RESULT 1 =    " + heads);

        // A coin flip adds or subtracts j; a negative result is clamped to 0, e.g. correct 8 minus
        // 12 gives 0.
        if(heads==0)    resultado2=correctAnswer + j;
        else {
            resultado2 = correctAnswer - j;
            if (resultado2 < 0) {
                resultado2 = 0;

            }
        }


        int heads2 = rr.nextInt(2);

        System.out.println("RESULT 2 =    " + heads2);

        if(heads2==0)    {
            resultado3=correctAnswer + h;
        }
        else
        {
            // If this distractor is also clamped to 0 while the first is already 0, it is replaced
            // by a random 1 to 10 that differs from the correct answer, so the two wrong options
            // do not coincide.
            resultado3 = correctAnswer - h;
            if (resultado3<0)
            {

                resultado3=0;
                if (resultado2==0)
                {
                    resultado3=rr.nextInt(10)+1;
                    while (resultado3==correctAnswer) {
                        resultado3=rr.nextInt(10)+1;
                    }
                }

            }

        }

        // For a correct answer of 0, both distractors are redrawn as distinct values from 1 to 10,
        // since subtracting would have clamped them to 0 too.
        if (correctAnswer==0)
        {
            resultado2=rr.nextInt(10)+1;
            resultado3=rr.nextInt(10)+1;
            while (resultado3==resultado2) {
                resultado3=rr.nextInt(10)+1;
            }
        }


        // The correct text uses the same format as botonera, so a tap is matched by string
        // comparison.
        numBueno=precision.format(correctAnswer);
        shuffleArray(positionArray);


    }

    /**
     * Fisher-Yates shuffle in place: each position i, from the end down, swaps with a random index
     * from 0 to i; botonera then draws the options.
     */
    void shuffleArray(int[] ar) {
        Random rnd = new Random();
        for (int i = ar.length-1; i > 0;i--) {
            int index = rnd.nextInt(i + 1);

            int a = ar[index];

            ar[index] = ar[i];
            ar[i] = a;
        }
        botonera();
    }
    /**
     * Writes the correct answer and the two distractors to the views named by the shuffled
     * positionArray; {2,0,1} puts the correct answer on tvr[2].
     */
    public void botonera(){

            tvr[positionArray[0]].setText("" + precision.format(correctAnswer));
            tvr[positionArray[1]].setText("" + precision.format(resultado2));
            tvr[positionArray[2]].setText("" + precision.format(resultado3));
    }

    /**
     * Each tap restarts the inactivity timer. A wrong pick turns red and is disabled so it cannot
     * be chosen again, and the same question stays unless malHecho moves on.
     */
    public void onClick1(View view) {
        actividad();
        if (tvr[0].getText().toString().equals(numBueno))

                    bienHecho();
                else {
                    tvr[0].setTextColor(Color.parseColor("#F44336"));
                    tvr[0].setEnabled(false);
                    malHecho();
                }



    }

    /**
     * Same check for the second answer view.
     */
    public void onClick2(View view) {
        actividad();
        if (tvr[1].getText().toString().equals(numBueno))


                bienHecho();

            else {
                tvr[1].setTextColor(Color.parseColor("#F44336"));
                tvr[1].setEnabled(false);
                malHecho();
            }

    }

    /**
     * Same check for the third answer view.
     */
    public void onClick3(View view) {
        actividad();
        if (tvr[2].getText().toString().equals(numBueno))
                bienHecho();

            else {
                tvr[2].setTextColor(Color.parseColor("#F44336"));
                tvr[2].setEnabled(false);
                malHecho();
            }

    }

    /**
     * If both distractors were tapped first (cuentaMal is 2), the hit is neither counted nor
     * stored; the next question loads in every case.
     */
    private void bienHecho() {

        if(cuentaMal!=2) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }

        cargaPrograma();
    }

    /**
     * Records a miss. It bumps the per-question and total counters, vibrates for 100 ms and
     * remembers the question number and clock text of the first miss. On "3 Vidas" it costs a life
     * and returns to the caller at 0 lives. When the bar has run out, it also shows a time-up
     * toast and loads a new question. The miss is stored last.
     */
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString(); //el tiempo transcurrido hasta el primer fallo
        }

            if(level.GetLevelName().equals("3 Vidas")) {
                vida--;
                tvVida.setText(" " + vida);
                if (vida==0) {  ReturnToDescription(); }
                if(bari==0) {
                    Toast toast2 = Toast.makeText(getApplicationContext(), "OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
                    toast2.show();
                    cargaPrograma();
                }
            }



        InsertRoundIntoSQLite(false);

    }








    //...................Metodo para cronometro


    private Runnable updateTimerThread = new Runnable() {
        // Stopwatch tick: elapsed time is timeSwapBuff plus the time since startTime, split into
        // minutes, seconds and milliseconds; 125340 ms gives 02:05 and 340 ms. Each time secs
        // reaches segVida the bar loses one step, so on "3 Vidas" a question lasts about 6 seconds
        // before the empty bar counts as a miss. The tick reposts itself with zero delay and runs
        // until removed.
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs %= 60;
            milliseconds = (int) (updatedTime % 1000);
            if (segVida == secs) {
                bari--;
                segVida++;
                if (secs == 59) {
                    segVida = 0;
                }
            }


            // Only "3 Vidas" shows the bar and treats an empty bar as a miss; other levels just
            // run the clock.
            switch (level.GetLevelName()) {
                case "3 Vidas":

                    Log.d("Bari: ", bari + "");
                    mProgressBar.setProgress(bari);

                    //cuando se acabe encima d la barra salta el toast indicando que se acabo el tiempo
                    if (bari == 0) {

                        // Because bari is 0, malHecho reloads the question and refills the bar to
                        // 6, so this fires once per timeout.
                        malHecho();
                    }


                    break;
            }

            // Shown as mm:ss; this text is also read as the first-miss time and the total time.
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }


    };

    private void finTiempo() {
        ReturnToDescription();
    }


    //Controlar el boton del dispositivo para que vuelva atras

    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen banks the elapsed time, keeps the final clock text in tiempoTotal, stops
     * both runnables and finishes the activity, so the game does not continue in the background.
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


    //.................DATABASE


    public void InsertRoundIntoSQLite(Boolean ditxosa) {

        // Builds a Round for the current user and level, stamped yyyyMMddHHmmss in local time,
        // with hit 1 or 0 and no clue. TimeSeg is the seconds since the previously stored round: a
        // clock of 1:05.250 gives 65.25 s, and with LastTime 60.0 the round took 5.25 s. The id
        // returned by the repository insert is set on the round, which is also kept in roundList.
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String sDate = simpleDateFormat.format(calendar.getTime()).toString();
        //let's calculate the time
        float secondsTime =(float)(mins * 60 + secs)*1000;
        secondsTime += milliseconds;
        timeFroga=secondsTime/1000;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(sDate);
        round.SetTimeSeg( (timeFroga-LastTime));
        LastTime=timeFroga;
        if (ditxosa) round.SetHit(1); else round.SetHit(0);
        round.SetisClue(0);



        //hemos guardado el round.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);



    }

    /**
     * Probes connectivity off the main thread. An inner thread issues an HTTP GET to a test page
     * and sets responded on success, while the outer thread polls and then sends message 1
     * (reached) or 0 (not reached) to handler.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for the network connectivity

        Thread t = new Thread() {

            // volatile so the polling thread sees the write made by the request thread.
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
                            client.execute(requestForTest);
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // waited grows only while there is no response, so the loop ends at the first
                    // response or after about timeout ms; a timeout of 3000 allows 30 polls.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // The finally block reports a result even when the sleep is interrupted.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Ends the game: it banks the elapsed time, cancels the stopwatch and inactivity runnables,
     * and returns the hits (buenas), misses (malas) and the Game and Level JSON with RESULT_OK
     * before finishing.
     */
    public void ReturnToDescription() {

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }

}
