/*
 * Runs a timed quiz screen: it shows a random clock time and a question that adds or subtracts a
 * time, and the player picks the result from four shuffled buttons. onCreate restores the user id,
 * game and level from preferences and intent extras as JSON. It then builds the first question and
 * starts a self-reposting timer that writes mm:ss into tvStream. Each click goes through
 * handleAnswerClick, which bumps the bien or mal counter and stores a Round through
 * InsertRoundIntoSQLite, timed as the gap since the previous stored round. A correct pick locks
 * the buttons and fades in a new question; back, the panico button or onStop stop the timer and
 * finish the screen, and ReturnToDescription also sends the counters back.
 */
package com.dalrolix.burulogy.Games.ic_calculalahora;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Level1Activity extends AppCompatActivity {

    private TextView randomTimeTextView;
    private TextView questionTextView;
    private LinearLayout answerLayout;
    private Button correctButton;
    /**
     * Base text size, 4% of the screen width in pixels, given to setTextSize, which reads it as
     * sp; e.g. a width of 1080 gives 43.2.
     */
    private float textSize;
    private int currentApiVersion;

    /**
     * Latest split of the running clock, written by updateTimerThread and read by
     * InsertRoundIntoSQLite to time each round.
     */
    int milliseconds;
    int secs;
    int mins;
    TextView tvStream;
    TextView tvBien;
    TextView tvMal;
    int rondas = 0;
    int bien = 0;
    int mal = 0;
    String media = "-";

    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    /**
     * Snapshot of rondas and of the clock text, taken when the first wrong answer is counted.
     */
    int ronda1f;
    String tiempo1f;
    String tiempoTotal;

    /**
     * Created together with the activity on the main thread, so updateTimerThread runs on the UI
     * thread and may update tvStream.
     */
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Elapsed time banked when the clock is stopped; updatedTime adds the current run to it.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Clock reading, in seconds, at the last stored round; each Round's time is the difference
     * from it.
     */
    float LastTime = 0;
    float timeFroga = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_calculalafecha);

        app = (Aplicacion) getApplication();

        final Gson gson = new Gson();

        // A stored AppUser wins; without one, the Responsable id is negated (e.g. 7 becomes -7),
        // and with neither the id is 0.
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String json = prefs.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);

        if (appUser == null) {
            appUser = new AppUser();
            json = prefs.getString("Responsable", "");
            responsable = gson.fromJson(json, Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON strings; a missing extra leaves the field null, and
        // InsertRoundIntoSQLite needs level to be set.
        Bundle bundle = this.getIntent().getExtras();
        String serializedGame = null;
        String serializedLevel = null;
        if (bundle != null) {
            serializedGame = bundle.getString("Game");
            serializedLevel = bundle.getString("Level");
        }

        if (serializedGame != null) {
            game = new Gson().fromJson(serializedGame, Game.class);
        }
        if (serializedLevel != null) {
            level = new Gson().fromJson(serializedLevel, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Showing the system bars clears the fullscreen flag; this listener puts the same
        // immersive flags back.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        tvStream = findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        textSize = width * 0.04f;

        randomTimeTextView = findViewById(R.id.randomDateTextView);
        questionTextView = findViewById(R.id.questionTextView);
        answerLayout = findViewById(R.id.answerLayout);

        randomTimeTextView.setTextSize(textSize);
        questionTextView.setTextSize(textSize);

        generateNewQuestion();

        // The start time is taken after the first question is built, so the clock counts from when
        // it is on screen.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode on API 19 and up each time the window regains focus.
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

    private void generateNewQuestion() {
        // Limpiar vistas anteriores
        LinearLayout answerLayout = findViewById(R.id.answerLayout);
        answerLayout.removeAllViews();

        // Generar nueva hora aleatoria (solo múltiplos de 15 minutos)
        Random random = new Random();
        // The start is any hour with a quarter-hour minute, so one of 96 values from 00:00 to
        // 23:45.
        int hours = random.nextInt(24);
        int[] validMinutes = {0, 15, 30, 45};
        int minutes = validMinutes[random.nextInt(validMinutes.length)];
        String startTime = String.format("%02d:%02d", hours, minutes);
        randomTimeTextView.setText(startTime);

        // Determinar si es suma o resta
        boolean isAdition = random.nextBoolean();

        // Generar tiempo a sumar o restar
        int addHours = 0;
        int addMinutes = 0;
        // typeQ picks the form of the offset: 1 to 12 whole hours, 15 to 120 minutes in steps of
        // 15, or 1 to 6 hours plus 15, 30 or 45 minutes.
        int typeQ = random.nextInt(3);
        String question="¿Qué hora sería si ";

        switch (typeQ) {
            case 0:
                addHours = random.nextInt(12) + 1;
                question+=(isAdition?"le sumamos ":"le restamos ")+addHours+(addHours==1?" hora?":" horas?");
                break;
            case 1:
                int totalMinutes = 15 + random.nextInt(8) * 15;
                addMinutes=totalMinutes;
                question+=(isAdition?"le sumamos ":"le restamos ")+totalMinutes+(totalMinutes==1?" minuto?":" minutos?");
                break;
            case 2:
                addHours = random.nextInt(6) + 1;
                int[] validAddMinutes = {15, 30, 45};
                addMinutes = validAddMinutes[random.nextInt(validAddMinutes.length)];
                question+=(isAdition?"le sumamos ":"le restamos ")+addHours+(addHours==1?" hora":" horas")+" y "+addMinutes+(addMinutes==1?" minuto?":" minutos?");
                break;
        }

        // Asignar la pregunta
        questionTextView.setText(question);

        // Calcular respuesta correcta
        int addTotalMinutes = addHours * 60 + addMinutes;
        int startTotalMinutes = hours * 60 + minutes;
        // Works in minutes since midnight; e.g. 23:45 plus 1 hour and 30 minutes gives 1425 + 90 =
        // 1515.
        int resultTotalMinutes = isAdition
                ? startTotalMinutes + addTotalMinutes
                : startTotalMinutes - addTotalMinutes;

        // Adding 1440 before the modulo keeps subtractions positive, since no offset exceeds 720
        // minutes; 1515 wraps to 75, shown as 01:15, and 00:15 minus 45 minutes gives -30, then
        // 1410, shown as 23:30.
        resultTotalMinutes = (resultTotalMinutes + 1440) % 1440; // Normalizar dentro de 24h

        int resultHours = resultTotalMinutes / 60;
        int resultMinutes = resultTotalMinutes % 60;
        String correctAnswer = String.format("%02d:%02d", resultHours, resultMinutes);

        // Generar opciones de respuesta
        Set<String> usedOptions = new HashSet<>();
        usedOptions.add(correctAnswer);

        List<Button> buttonList = new ArrayList<>(); // Botones que se mezclarán antes de añadirlos

        for (int i = 0; i < 4; i++) {
            Button button = new Button(this);
            button.setTextSize(textSize * 1.2f); // Tamaño de texto más grande
            button.setAllCaps(false); // No forzar mayúsculas

            String option;

            // Button 0 is always the right answer; its reference is kept in correctButton because
            // the shuffle below moves it to another position.
            if (i == 0) {
                // Opción correcta
                correctButton = button;
                option = correctAnswer;
            } else {
                // Opciones incorrectas
                do {
                    // Wrong answers sit 15 to 90 minutes from the result in quarter-hour steps. A
                    // nonzero offset of at most 90 can never wrap onto the correct time, and the
                    // 12 candidates are distinct, so the retry loop always finds three different
                    // ones.
                    int randomOffset = new int[]{-90, -75, -60, -45, -30, -15, 15, 30, 45, 60, 75, 90}[random.nextInt(12)];
                    int randomMinutes = (resultTotalMinutes + randomOffset + 1440) % 1440;
                    int optionHours = randomMinutes / 60;
                    int optionMinutes = randomMinutes % 60;
                    option = String.format("%02d:%02d", optionHours, optionMinutes);
                } while (usedOptions.contains(option));

                usedOptions.add(option);
            }

            // Configurar texto y estilo del botón
            button.setText(option);
            button.setTextColor(Color.parseColor("#333333")); // Texto gris oscuro
            button.setTextSize(textSize * 1.1f);

            // MARGEN Y TAMAÑO
            float scale = getResources().getDisplayMetrics().density;
            // Converts 18 dp to pixels with rounding, e.g. a density of 2.0 gives 36.
            int padding = (int) (18 * scale + 0.5f); // dp a px
            button.setPadding(padding, padding, padding, padding);

            // FONDO REDONDEADO
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_calculalafecha_roundedbutton));

            // MÁRGENES ENTRE BOTONES
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(0, (int) (8 * scale), 0, (int) (8 * scale)); // Espaciado entre botones
            button.setLayoutParams(lp);

            // Agregar botón a la lista
            buttonList.add(button);
        }

// Mezclar botones
        Collections.shuffle(buttonList);

// Añadir listeners y al layout
        for (Button optionButton : buttonList) {
            // Listeners and layout order are set after the shuffle, so the correct answer lands in
            // a random slot.
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAnswerClick((Button) v);
                }
            });
            answerLayout.addView(optionButton);
        }
    }


    private void applyFadeInAnimation(View view) {
        // Efecto fade-in
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000); // Duración de la animación en milisegundos
        view.startAnimation(fadeIn);
    }

    private void handleAnswerClick(Button clickedButton) {
        // An identity comparison with the button saved in generateNewQuestion decides whether the
        // answer is right or wrong.
        if (clickedButton == correctButton) {
            clickedButton.setBackgroundColor(Color.parseColor("#4CAF50")); // Verde
            clickedButton.setTextColor(Color.WHITE);
            // Every button is disabled so that no further click is counted while the transition
            // runs.
            disableAllButtons();
            bienHecho();
            // After 600 ms the old answers fade out over 300 ms; only then is the new question
            // built, so the player never sees the options swap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fade out
                    answerLayout.animate()
                            .alpha(0f)
                            .setDuration(300)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // Al terminar fade out, mostrar nueva pregunta
                                    generateNewQuestion();
                                    // Alpha is still 0 after the fade out; setting it first makes
                                    // the fade in start from fully transparent.
                                    answerLayout.setAlpha(0f);
                                    answerLayout.animate()
                                            .alpha(1f)
                                            .setDuration(300);
                                    enableAllButtons();
                                }
                            });
                }
            }, 600);
        } else {
            clickedButton.setBackgroundColor(Color.parseColor("#F44336")); // Rojo
            clickedButton.setTextColor(Color.WHITE);
            // Only the wrong button is disabled, so the player can keep trying the same question,
            // and each miss is stored as its own round.
            clickedButton.setEnabled(false);
            malHecho();


        }
    }

    private void disableAllButtons() {
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            View v = answerLayout.getChildAt(i);
            if (v instanceof Button) {
                v.setEnabled(false);
            }
        }
    }

    private void enableAllButtons() {
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            View v = answerLayout.getChildAt(i);
            if (v instanceof Button) {
                v.setEnabled(true);
            }
        }
    }

    private void bienHecho(){
        bien+=1;
        tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);
    }

    private void malHecho(){
        mal+=1;
        tvMal.setText(" "+mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        // Only the first miss records where the run stood; later misses leave ronda1f and tiempo1f
        // unchanged.
        if(mal==1) {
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

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // Leaving the screen banks the elapsed time, stops the clock and finishes the activity, so
        // no result is set on this path.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            // Elapsed run time plus banked time; e.g. 125340 ms gives 02:05, with 340 left in
            // milliseconds.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposts itself with no delay, so the clock refreshes on every pass of the main
            // looper until removeCallbacks is called.
            customHandler.postDelayed(this, 0);
        }
    };

    Game game;
    Level level;
    long lasIdRound;
    List<Round> roundList = new ArrayList<>();
    Aplicacion app;
    Responsable responsable;
    AppUser appUser;

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar cal = java.util.Calendar.getInstance();
        // The start stamp is the local wall-clock time, written as 14 digits with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String startDate = sdf.format(cal.getTime()).toString();

        // Rebuilds the clock reading in seconds from the timer's split; e.g. 2 min, 5 s and 340 ms
        // give 125.34.
        timeFroga = ((((mins * 60) + secs) * 1000) + milliseconds) / 1000f;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        // Stores only the seconds since the previous stored round, or since the clock started for
        // the first round.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);

        // The repository returns the new row id as a long, which is narrowed to int for the Round.
        long idRound = app.roundRepository.InsertRound(round);

        round.SetidRound((int) idRound);

        roundList.add(round);
    }

    /**
     * Checks connectivity off the main thread and reports through handler: message 1 if a request
     * to Google succeeded within timeout milliseconds, otherwise 0.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        new Thread() {
            // volatile because the inner request thread writes this flag and the outer polling
            // thread reads it.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // The request runs on its own thread so the outer thread can give up at the
                // timeout even while the request still hangs; any exception just leaves responded
                // false.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            HttpGet requestForTest = new HttpGet("http://www.google.es");
                            DefaultHttpClient mHttpClient = new DefaultHttpClient();
                            try {
                                mHttpClient.execute(requestForTest);
                                responded = true;
                            } finally {
                                mHttpClient.getConnectionManager().shutdown();
                            }
                        } catch (Exception e) {
                        }
                    }
                }.start();
                try {
                    // Polls every 100 ms; e.g. a timeout of 3000 allows about 30 checks before 0
                    // is reported.
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } finally {
                    // Placed in finally so that a result message is sent even when the wait is
                    // interrupted.
                    if (responded) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }.start();
    }

    public void ReturnToDescription() {
        // Banks the elapsed time and stops the clock before leaving.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent returnIntent = new Intent();
        // The caller gets both counters and the same game and level back as JSON, with RESULT_OK.
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);

        Gson gson = new Gson();

        returnIntent.putExtra("Game", gson.toJson(game));
        returnIntent.putExtra("Level", gson.toJson(level));

        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
