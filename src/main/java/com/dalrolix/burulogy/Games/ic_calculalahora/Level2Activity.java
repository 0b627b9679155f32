/*
 * Runs a clock-arithmetic quiz: each question shows a random time and asks for the result of
 * adding or subtracting hours and/or minutes, with six shuffled answer buttons of which exactly
 * one is correct. generateNewQuestion builds the buttons and stores the correct one in
 * correctButton, and handleAnswerClick compares clicks against it by reference. A hit or miss
 * updates the counters and stores a Round through InsertRoundIntoSQLite, which reads the stopwatch
 * fields (mins, secs, milliseconds) written by updateTimerThread. The Level must arrive in the
 * intent extras before any answer is clicked, since every recorded round reads its id. Leaving
 * through back, the panic button or onStop stops the timer and finishes the activity.
 */
package com.dalrolix.burulogy.Games.ic_calculalahora;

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
import android.view.ViewGroup;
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
import java.util.List;
import java.util.Random;

public class Level2Activity extends AppCompatActivity {

    private LinearLayout answerLayout;
    private TextView questionTextView, randomTimeTextView;
    private Button correctButton;
    private float textSize;
    Aplicacion app;
    private int currentApiVersion;

    int rondas = 0;
    int bien = 0;
    int mal = 0;
    /**
     * Round counter and stopwatch text captured at the first miss only; see malHecho.
     */
    int ronda1f;
    String tiempo1f;
    String media = "-";
    long lasIdRound;
    String tiempoTotal;

    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    TextView tvBien, tvMal, tvStream;
    int milliseconds;
    int secs;
    int mins;

    private Handler customHandler = new Handler();

    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Stopwatch reading, in seconds, at the previous recorded round; each new round's duration is
     * measured from here.
     */
    float LastTime = 0;
    float Time1F = 0;

    Game game;
    Level level;
    AppUser appUser;
    Responsable responsable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_calculalafecha);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();

        // When no AppUser is stored, a Responsable is tried instead and its id is stored negated,
        // for example responsable id 7 gives user id -7; if neither exists the id is 0.
        SharedPreferences appSharedPrefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String json = appSharedPrefs.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            json = appSharedPrefs.getString("Responsable", "");
            responsable = gson.fromJson(json, Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser((responsable.GetidResponsable())*-1);
            }else {
                appUser.SetidAppUser(0);
            }
        }

        String serializedGame = null;
        String serializedLevel = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serializedGame = extras.getString("Game");
            serializedLevel = extras.getString("Level");
        }

        //Deserializa el Juego
        if (serializedGame != null) {
            game = new Gson().fromJson(serializedGame, Game.class);
        }

        //Deserializa el Nivel
        if (serializedLevel != null) {
            level = new Gson().fromJson(serializedLevel, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-applies the immersive flags whenever the system bars reappear, so the quiz
                // stays fullscreen.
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

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Text size scales with screen width, for example 1080 px wide gives 43.2; setTextSize
        // reads it as scaled pixels.
        textSize = width * 0.04f;

        randomTimeTextView = findViewById(R.id.randomDateTextView);
        questionTextView = findViewById(R.id.questionTextView);
        answerLayout = findViewById(R.id.answerLayout);

        randomTimeTextView.setTextSize(textSize);
        questionTextView.setTextSize(textSize);

        // The first question is built before the stopwatch starts, so its setup time is not
        // counted.
        generateNewQuestion();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs or app switches can drop the immersive flags, so they are
        // set again here.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void generateNewQuestion() {
        // Same view as the answerLayout field; all previous buttons are removed before six new
        // ones are added.
        LinearLayout answerLayout = findViewById(R.id.answerLayout);
        answerLayout.removeAllViews();

        Random random = new Random();
        int hour = random.nextInt(24);
        int minute = random.nextInt(60);
        String randomTimeStr = String.format("%02d:%02d", hour, minute);
        randomTimeTextView.setText(randomTimeStr);

        boolean isTimeAdd = random.nextBoolean();
        int timeType = random.nextInt(3);
        int hours = 0, mins = 0;
        String questionText = "¿Qué hora sería si ";

        switch (timeType) {
            case 0:
                // Largest shift per case: 12 h, 120 min, or 6 h 59 min, so any subtraction stays
                // within 720 minutes.
                hours = random.nextInt(12) + 1;
                questionText += (isTimeAdd ? "le sumamos " : "le restamos ") + hours + (hours == 1 ? " hora?" : " horas?");
                break;
            case 1:
                mins = random.nextInt(120) + 1;
                questionText += (isTimeAdd ? "le sumamos " : "le restamos ") + mins + (mins == 1 ? " minuto?" : " minutos?");
                break;
            case 2:
                hours = random.nextInt(6) + 1;
                mins = random.nextInt(55) + 5;
                questionText += (isTimeAdd ? "le sumamos " : "le restamos ") + hours + (hours == 1 ? " hora" : " horas") + " y " + mins + (mins == 1 ? " minuto?" : " minutos?");
                break;
        }

        questionTextView.setText(questionText);

        // Adding 1440 before the modulo keeps the result non-negative for subtraction; for example
        // 00:30 minus 1 hour gives (30 - 60 + 1440) % 1440 = 1410, which is 23:30.
        int newTotalMinutes = (isTimeAdd ? 1 : -1) * (hours * 60 + mins);
        int correctTotalMinutes = (hour * 60 + minute + newTotalMinutes + 1440) % 1440;
        int correctHour = correctTotalMinutes / 60;
        int correctMinute = correctTotalMinutes % 60;

        String correctTime = String.format("%02d:%02d", correctHour, correctMinute);
        List<Button> answerButtons = new ArrayList<>();
        List<String> usedTimes = new ArrayList<>();
        usedTimes.add(correctTime);

        List<Integer> possibleMinutes = new ArrayList<>();
        possibleMinutes.add(correctMinute);
        // Picks two distinct wrong minutes within -20 to +19 of the correct one, wrapped to 0-59;
        // for example minute 5 with offset -15 gives (5 - 15 + 60) % 60 = 50.
        for (int i = 0; i < 2; i++) {
            int newMinute;
            do {
                newMinute = (correctMinute + (random.nextInt(40) - 20) + 60) % 60;
            } while (possibleMinutes.contains(newMinute));
            possibleMinutes.add(newMinute);
        }

        List<Integer> possibleHours = new ArrayList<>();
        possibleHours.add(correctHour);
        for (int i = 0; i < 2; i++) {
            int newHour;
            do {
                // Offset from -2 to +2 with zero replaced by ±1, so a wrong hour always differs
                // from the correct hour; for example hour 23 plus 2 wraps to 1.
                int hourDiff = random.nextInt(5) - 2;
                if (hourDiff == 0) hourDiff = random.nextBoolean() ? 1 : -1;
                newHour = (correctHour + hourDiff + 24) % 24;
            } while (possibleHours.contains(newHour));
            possibleHours.add(newHour);
        }

        // Button 0 holds the correct time; the others mix pooled hours and minutes. The three
        // distinct hours and three distinct minutes give nine combinations, eight of them wrong,
        // which is enough for the five distractors.
        for (int i = 0; i < 6; i++) {
            Button answerButton = new Button(this);
            answerButton.setTextSize(textSize * 1.1f);
            answerButton.setAllCaps(false);

            String answerTime;
            if (i == 0) {
                correctButton = answerButton;
                answerTime = correctTime;
            } else {
                int attempts = 0;
                do {
                    int newHour = possibleHours.get(random.nextInt(possibleHours.size()));
                    int newMinute = possibleMinutes.get(random.nextInt(possibleMinutes.size()));

                    answerTime = String.format("%02d:%02d", newHour, newMinute);
                    attempts++;

                    // After 30 failed draws the hour moves within -3 to +3 of the correct hour,
                    // for example (correctHour + 21..27) % 24.
                    if (attempts > 30) {
                        newHour = (correctHour + (random.nextInt(7)) + 21) % 24;
                        answerTime = String.format("%02d:%02d", newHour, newMinute);
                    }
                    // After 50 failed draws both parts are rerolled: hour within -5 to +4 and
                    // minute within -15 to +14 of the correct values.
                    if (attempts > 50) {
                        newHour = (correctHour + (random.nextInt(10)) + 19) % 24;
                        newMinute = (correctMinute + (random.nextInt(30)) + 45) % 60;
                        answerTime = String.format("%02d:%02d", newHour, newMinute);
                    }

                } while (usedTimes.contains(answerTime));
                usedTimes.add(answerTime);
            }

            answerButton.setText(answerTime);
            answerButton.setTextColor(Color.parseColor("#333333"));

            // Padding
            float density = getResources().getDisplayMetrics().density;
            // Converts 16 dp to pixels with rounding, for example density 2.0 gives 32.5,
            // truncated to 32.
            int padding = (int) (16 * density + 0.5f);
            answerButton.setPadding(padding, padding, padding, padding);

            // Bordes redondeados (Drawable)
            answerButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_calculalafecha_roundedbutton));

            // Layout margen
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = (int) (6 * density);
            params.setMargins(0, margin, 0, margin);
            answerButton.setLayoutParams(params);

            answerButtons.add(answerButton);
        }

        // Shuffling after building moves the correct answer away from the top slot.
        Collections.shuffle(answerButtons);

        for (final Button button : answerButtons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleAnswerClick((Button) view);
                }
            });
            answerLayout.addView(button);
        }
    }

    private void applyFadeInAnimation(View view) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        view.startAnimation(animation);
    }

    private void handleAnswerClick(Button clickedButton) {
        // Compared by reference, so only the button object generated as correct counts as a hit,
        // not its text.
        if (clickedButton == correctButton) {
            clickedButton.setBackgroundColor(Color.parseColor("#4CAF50"));
            clickedButton.setTextColor(Color.WHITE);
            // All buttons are locked before the delayed transition so the hit cannot be clicked
            // twice or followed by a miss.
            disableAllButtons();
            bienHecho();

            // Waits 600 ms to show the green button, fades out over 300 ms, rebuilds the question
            // while invisible, then fades back in.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerLayout.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            generateNewQuestion();
                            answerLayout.setAlpha(0f);
                            answerLayout.animate().alpha(1f).setDuration(300);
                            enableAllButtons();
                        }
                    });
                }
            }, 600);

        } else {
            // A miss disables only the clicked button, so the player can keep guessing; each
            // further wrong click records another missed round.
            clickedButton.setBackgroundColor(Color.parseColor("#F44336"));
            clickedButton.setTextColor(Color.WHITE);
            clickedButton.setEnabled(false);
            malHecho();
        }
    }

    private void disableAllButtons() {
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            View child = answerLayout.getChildAt(i);
            if (child instanceof Button) child.setEnabled(false);
        }
    }

    private void enableAllButtons() {
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            View child = answerLayout.getChildAt(i);
            if (child instanceof Button) child.setEnabled(true);
        }
    }

    private void bienHecho() {
        bien++;
        tvBien.setText(" " + bien);
        InsertRoundIntoSQLite(true);
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        // Only the first miss stores its round counter and the current stopwatch text.
        if (mal == 1) {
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

    List<Round> roundList = new ArrayList<Round>();


    /**
     * Reposts itself with no delay, so the displayed time is refreshed on each pass of the main
     * looper.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            // timeSwapBuff holds time from earlier runs; for example 75,250 ms total gives mins 1,
            // secs 15 and milliseconds 250, shown as 01:15.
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

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag","MYonStop is called");
        // Keeps the last displayed time before the stopwatch stops.
        tiempoTotal = tvStream.getText().toString();

        // Banks the elapsed time and stops the repost loop; the activity then finishes rather than
        // staying in the background.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();

    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        String dateString;
        Calendar calendar;
        SimpleDateFormat dateFormatter;
        calendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormatter.setTimeZone(calendar.getTimeZone());
        dateString = dateFormatter.format(calendar.getTime()).toString();
        //  ahora obtenemos el tiempo total de la ronda
        //Dividimos el número total de milisegundos entre 1000 para obtener el número total de segundos con decimales incluidos
        float milisecs = ((mins * 60) + secs) * 1000 + milliseconds;
        milisecs = milisecs / 1000;
        Time1F = milisecs;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(dateString);
        // Stores only the time since the previous round, for example 75.25 minus a LastTime of
        // 60.0 gives 15.25 seconds.
        round.SetTimeSeg(Time1F - LastTime);
        LastTime = Time1F;

        if (hit) {
            round.SetHit(1);
        } else {
                round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository's return value, cast to int, becomes the round's id before the round is
        // kept in roundList.
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**
     * Reports connectivity by sending message 0 or 1 on the given handler from a background
     * thread, after an HTTP request or after the timeout.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // Volatile because the inner request thread writes it while the outer thread polls it.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // connect to Google
                new Thread() {
                    @Override
                    public void run() {
                        // The request runs on its own thread so the outer thread can stop waiting
                        // when the timeout ends even if the request blocks.
                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest).close(); // can last...
                            // Set only when execute returns without throwing; any exception leaves
                            // it false.
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            try { client.close(); } catch (Exception e) {}
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls every 100 ms; for example a timeout of 1000 allows up to ten sleeps
                    // before giving up.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // In finally, so exactly one message is sent even when the wait is
                    // interrupted.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Stops the stopwatch and hands back the hit and miss counts plus the serialized Game and
     * Level as the activity result before finishing.
     */
    public void ReturnToDescription (){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        //Prepara el DESCRIPTIONACTIVITY
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas",mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        // The flag is set on the result intent handed to setResult.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, returnIntent);
        finish();

    }

}
