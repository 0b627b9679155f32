/*
 * Runs a timed clock-arithmetic drill: it shows a random time of day, asks what the time would be
 * after adding or subtracting an offset, and the player answers with two wheel pickers and the
 * check button. onCreate loads the user, Game and Level, binds the views, creates the first
 * question and starts a stopwatch runnable that redraws tvStream. Every checked answer updates the
 * hit or miss counter and stores a Round through the application's round repository, timed from
 * the stopwatch. The back key or panico stops the stopwatch and returns both counters with Game
 * and Level as RESULT_OK.
 */
package com.dalrolix.burulogy.Games.ic_calculalahora;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.Round;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Level3Activity extends AppCompatActivity {

    Aplicacion app;
    Game game;
    Level level;
    AppUser appUser;
    Responsable responsable;
    TextView tvStream, tvBien, tvMal;
    /**
     * Hits and misses this session, shown in tvBien and tvMal and returned to the caller as the
     * "buenas" and "malas" extras.
     */
    int bien=0, mal=0;

    private TextView randomTimeTextView;
    private TextView questionTextView;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private Button btnComprobar;
    private TextView feedbackTextView;

    /**
     * Expected answer for the current question; always 0–23 and 0–59 because generateNewQuestion
     * reduces the result modulo one day.
     */
    private int correctHour;
    private int correctMinute;

    private Handler customHandler = new Handler();
    private long startTime = 0L;

    long timeInMilliseconds = 0L;
    /**
     * timeSwapBuff stays 0 in this class, so updatedTime is just the milliseconds since startTime.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs, mins;
    /**
     * LastTime is the stopwatch reading, in seconds, at the previous recorded answer; subtracting
     * it gives each Round only the time spent on that one question.
     */
    float LastTime = 0.0f;
    float timeFroga = 0.0f;

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // For example updatedTime 125400 ms gives 125 seconds, then 2 minutes and 5 seconds,
            // shown as 02:05; minutes are not wrapped at 60.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            tvStream.setText(String.format("%02d:%02d", mins, secs));
            // Re-posts every 200 ms until ReturnToDescription or onDestroy removes it.
            customHandler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_calculalahora_level3);

        app = (Aplicacion) getApplication();
        cargarDatos();
        initUI();
        // initUI must run first, since generateNewQuestion writes to the text views and pickers it
        // binds.
        generateNewQuestion();

        // The clock starts only once the first question is on screen, so it reads 00:00 at that
        // moment.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void cargarDatos() {
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // A missing key yields an empty string, which Gson turns into null, so the fallback below
        // creates a user object with only an id.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            // With a stored Responsable the user id is its id negated, for example 7 becomes -7;
            // with neither stored the id is 0.
            if (responsable != null) appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            else appUser.SetidAppUser(0);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Game and Level arrive as JSON from the launching activity; Level supplies the
            // idLevel of each stored Round and both are sent back on exit.
            game = new Gson().fromJson(extras.getString("Game"), Game.class);
            level = new Gson().fromJson(extras.getString("Level"), Level.class);
        }
    }

    private void initUI() {
        tvStream = findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);

        randomTimeTextView = findViewById(R.id.randomDateTextView);
        questionTextView = findViewById(R.id.questionTextView);
        hourPicker = findViewById(R.id.hourPicker);
        minutePicker = findViewById(R.id.minutePicker);
        btnComprobar = findViewById(R.id.btnComprobar);
        feedbackTextView = findViewById(R.id.feedbackTextView);
        FrameLayout containerHour = findViewById(R.id.containerHour);
        FrameLayout containerMinute = findViewById(R.id.containerMinute);

        tvBien.setText(" "+bien);
        tvMal.setText(" "+ mal);

        // Configurar el Picker de Horas
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // Pads values to two digits, so 7 shows as 07.
        hourPicker.setFormatter(value -> String.format("%02d", value));
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // value changes through scrolling and the container drag rather than typing.
        hourPicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Hours move one per step; minutes, through the last argument, move five per step.
        setupTouchForwarding(containerHour, hourPicker, false);

        // Configurar el Picker de Minutos
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(value -> String.format("%02d", value));
        minutePicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setupTouchForwarding(containerMinute, minutePicker, true);

        btnComprobar.setOnClickListener(v -> checkAnswer());
    }

    /**
     * Turns vertical drags on a container into stepped, wrapping changes of the picker value. Each
     * listener keeps its own lastY and accumulatedDelta, so the hour and minute containers do not
     * affect each other.
     */
    private void setupTouchForwarding(View container, final android.widget.NumberPicker picker, final boolean isMinutes) {
        container.setOnTouchListener(new View.OnTouchListener() {
            private float accumulatedDelta = 0;
            private float lastY;
            private final float ROTATION_THRESHOLD = 12.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        accumulatedDelta = 0;
                        // Consuming ACTION_DOWN is what makes Android deliver the following move
                        // and up events to this listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getRawY();
                        // Dragging upward lowers the raw Y, so the delta is positive and the value
                        // increases; dragging down decreases it.
                        float deltaY = lastY - currentY;
                        accumulatedDelta += deltaY;

                        // Ajustar velocidad según el picker
                        int step = isMinutes ? 5 : 1;

                        // Nothing changes until the accumulated drag exceeds 12 pixels either way;
                        // each crossing applies exactly one step, whatever the drag size.
                        if (Math.abs(accumulatedDelta) > ROTATION_THRESHOLD) {
                            int direction = accumulatedDelta > 0 ? 1 : -1;
                            int currentVal = picker.getValue();
                            int maxVal = picker.getMaxValue();
                            int minVal = picker.getMinValue();
                            int newValue = currentVal + (direction * step);

                            // Lógica de carrusel circular
                            if (newValue > maxVal) {
                                // Wraps past the top: minutes at 57 plus 5 gives 62, which becomes
                                // 0 + (62 - 59 - 1) = 2; hours at 23 plus 1 become 0.
                                newValue = minVal + (newValue - maxVal - 1);
                            } else if (newValue < minVal) {
                                // Wraps past the bottom: minutes at 2 minus 5 gives -3, which
                                // becomes 59 - (0 + 3 - 1) = 57.
                                newValue = maxVal - (minVal - newValue - 1);
                            }

                            picker.setValue(newValue);
                            accumulatedDelta = 0;
                            // The drag is measured again from this point, so the next step needs a
                            // fresh crossing of the threshold.
                            lastY = currentY;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        accumulatedDelta = 0;
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds a random start time and offset, shows the question and stores the expected result in
     * correctHour and correctMinute before moving the pickers.
     */
    private void generateNewQuestion() {
        Random rand = new Random();

        int h = rand.nextInt(24);
        int m = rand.nextInt(60);
        randomTimeTextView.setText(String.format("%02d:%02d", h, m));

        boolean isAdd = rand.nextBoolean();
        String operationText;
        int totalMinutesToChange = 0;

        // Offsets: type 0 is 1–11 whole hours, type 1 is 5–54 minutes, type 2 is 1–5 hours plus
        // 5–54 minutes; isAdd picks the sign for all three.
        int type = rand.nextInt(3);

        if (type == 0) {
            int hours = rand.nextInt(11) + 1; // Máximo 11 horas
            totalMinutesToChange = hours * 60;
            operationText = (isAdd ? "sumamos " : "restamos ") + hours + (hours == 1 ? " hora?" : " horas?");
        } else if (type == 1) {
            int mins = rand.nextInt(50) + 5;
            totalMinutesToChange = mins;
            operationText = (isAdd ? "sumamos " : "restamos ") + mins + " minutos?";
        } else {
            int hours = rand.nextInt(5) + 1;
            int mins = rand.nextInt(50) + 5;
            totalMinutesToChange = (hours * 60) + mins;
            operationText = (isAdd ? "sumamos " : "restamos ") + hours + "h y " + mins + "m?";
        }

        questionTextView.setText("¿Qué hora sería si " + operationText);
        int currentTotalMinutes = h * 60 + m;
        int newTotalMinutes;

        if (isAdd) {
            newTotalMinutes = currentTotalMinutes + totalMinutesToChange;
        } else {
            newTotalMinutes = currentTotalMinutes - totalMinutesToChange;
        }

        // Reduces modulo 1440 minutes, adds 1440 and reduces again because Java's % keeps the
        // sign: 00:30 minus 2 hours gives -90, then 1350, which is 22:30.
        newTotalMinutes = ((newTotalMinutes % 1440) + 1440) % 1440;
        correctHour = newTotalMinutes / 60;
        correctMinute = newTotalMinutes % 60;

        // Pickers start at random values rather than a fixed position, so the player always has to
        // move them to the answer.
        hourPicker.setValue(rand.nextInt(24));
        minutePicker.setValue(rand.nextInt(60));
    }

    /**
     * Compares both pickers with the stored answer; a hit and a miss each record a Round before
     * the feedback shows, and a miss also vibrates for 100 ms.
     */
    private void checkAnswer() {
        int userHour = hourPicker.getValue();
        int userMinute = minutePicker.getValue();

        if (userHour == correctHour && userMinute == correctMinute) {
            bienHecho();
            mostrarFeedback("¡CORRECTO!", "#4CAF50", true);
        } else {
            malHecho();
            mostrarFeedback("INCORRECTO", "#F44336", false);
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v != null) v.vibrate(100);
        }
    }

    private void mostrarFeedback(String mensaje, String colorHex, boolean esCorrecta) {
        // The check button stays disabled during the 1500 ms banner, so repeated presses cannot
        // record extra Rounds for the same answer.
        btnComprobar.setEnabled(false);
        feedbackTextView.setText(mensaje);
        feedbackTextView.setBackgroundColor(Color.parseColor(colorHex));
        feedbackTextView.setVisibility(View.VISIBLE);

        new android.os.Handler().postDelayed(() -> {
            feedbackTextView.setVisibility(View.GONE);
            btnComprobar.setEnabled(true);
            // A new question comes only after a correct answer; after a wrong one the same
            // question stays for another try.
            if (esCorrecta) generateNewQuestion();
        }, 1500);
    }

    private void bienHecho() {
        bien++;
        tvBien.setText(" "+ bien);
        InsertRoundIntoSQLite(true);
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" "+ mal);
        InsertRoundIntoSQLite(false);
    }

    public void InsertRoundIntoSQLite(Boolean Hit){
        Round rn = new Round();
        // RoundStartDate is the moment of answering, formatted as yyyyMMddHHmmss.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String strResult = inputFormat.format(new Date());
        // Stopwatch reading in seconds from the runnable's last update, so it can trail the real
        // elapsed time by up to 200 ms.
        timeFroga = (float) updatedTime / 1000;

        rn.SetidAppUser(appUser.GetidAppUser());
        rn.SetidLevel(level.GetidLevel());
        rn.SetRoundStartDate(strResult);
        // Time for this answer only: answers at 12.4 s and 20.0 s store 12.4 and then 7.6.
        rn.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        rn.SetHit(Hit ? 1 : 0);
        rn.SetisClue(0);

        app.roundRepository.InsertRound(rn);
    }

    public void panico(View v){ ReturnToDescription(); }

    @Override
    public void onBackPressed() { ReturnToDescription(); }

    @Override
    protected void onDestroy() {
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }

    /**
     * Stops the stopwatch and hands the counters plus re-serialized Game and Level to the
     * launching activity as RESULT_OK; the ic_calculalahora router reads these same four extras.
     */
    public void ReturnToDescription() {
        customHandler.removeCallbacks(updateTimerThread);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        setResult(RESULT_OK, intent);
        finish();
    }
}
