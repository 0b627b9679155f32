/*
 * Runs a memory game screen: six distinct numbers from 0 to 19 are shown for seven seconds, then
 * replaced by a new six-number grid that shares at least one number with the first, and the player
 * taps the shared ones. startNewRound schedules startAnswerPhase on gameHandler,
 * generateRandomNumbers builds both grids and keeps the memorized set in previousNumbers, and
 * handleNumberClick scores each tap and stores it as a Round through the application's repository.
 * Once every shared number is found, a tap on the instruction text or on any cell starts the next
 * round. A chronometer on customHandler drives both the on-screen time and the per-tap durations.
 * cleanupResources, reached from onStop, onDestroy, the back key and panico, halts all timers, and
 * the back paths return the hit and miss counts with the Game and Level JSON as the activity
 * result.
 */
package com.dalrolix.burulogy.Games.ic_repetidos;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ProgressBar;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Level4Activity extends AppCompatActivity {

    /**
     * Number of cells in each grid; the memorize and answer grids both hold exactly this many
     * distinct numbers.
     */
    private static final int GRID_SIZE = 6;
    private static final int MIN_VALUE = 0;
    /**
     * Inclusive upper bound, since numbers are drawn with nextInt(MAX_VALUE + 1), giving 0 to 19;
     * with 20 possible values the six-number draw always finishes.
     */
    private static final int MAX_VALUE = 19;

    Aplicacion app;
    AppUser appUser;
    Responsable responsable;

    Game game;
    Level level;

    private TextView instructionText;
    private GridLayout gridLayout;
    /**
     * How many numbers in the answer grid also appeared in the memorize grid; correctClickCount
     * must reach it to finish a round.
     */
    private int numberOfRepeatedNumbers;
    private int buttonWidth;
    private float textSize;
    private Vibrator vh;
    ProgressBar progressBar;

    private CountDownTimer progressBarTimer;
    private Runnable nextPhaseRunnable;

    /**
     * bien and mal count correct and wrong taps over the whole session and are returned to the
     * caller.
     */
    int rondas = 0, bien = 0, mal = 0;
    /**
     * The numbers shown in the latest memorize phase; the answer phase draws its guaranteed repeat
     * from here and judges every tap against it.
     */
    private ArrayList<Integer> previousNumbers = new ArrayList<>();
    private int correctClickCount = 0;
    private boolean isMemorizingPhase = false;
    private boolean roundCompleted = false;
    String media = "-";
    int ronda1f;
    String tiempo1f;
    String tiempoTotal;
    TextView tvBien;
    TextView tvMal;
    TextView tvStream;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    // Variables de cronómetro
    int secs, mins, milliseconds;

    /**
     * customHandler only runs the chronometer and gameHandler only the switch to the answer phase,
     * so each can be cleared on its own.
     */
    private Handler customHandler = new Handler(), gameHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * Chronometer reading in seconds at the last stored tap, used to turn the running time into a
     * per-tap duration.
     */
    float LastTime = 0;
    float timeFroga = 0;

    private volatile boolean isActivityDestroyed = false;

    // Manejo de versiones de Android
    private int currentApiVersion;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private final Random random = new Random();

    /**
     * Recomputes the elapsed time and reposts itself every 100 ms; for example updatedTime 75,250
     * ms gives secs 75, then mins 1, secs 15 and milliseconds 250, shown as "01:15".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            if (isActivityDestroyed) return;

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d:%02d", mins, secs));
            customHandler.postDelayed(this, 100);
        }
    };

    List<Round> roundList = new ArrayList<Round>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_repetidos);

        // Inicialización de objetos
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences settings = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String json = settings.getString("AppUser", "");
        this.appUser = gson.fromJson(json, AppUser.class);
        if (this.appUser == null) { // no se ha getionado el usuario y es un responsable
            this.appUser = new AppUser();
            String json2 = settings.getString("Responsable", "");
            this.responsable = gson.fromJson(json2, Responsable.class);
            if (this.responsable != null) {
                this.appUser.SetidAppUser(responsable.GetidResponsable() * -1); //para marcar que es usuario responsable hacemos que tenga un id negativo y el valor del id con signo cambiado
            } else {
                this.appUser.SetidAppUser(0);
            }
        }

        //recupero datos
        Bundle extras = getIntent().getExtras();
        String jsonGame = null, jsonLevel = null;
        if (extras != null) {
            jsonGame = extras.getString("Game");    // Obtengo objetos Game y Level
            jsonLevel  = extras.getString("Level");
        }
        if(jsonGame!=null) this.game= new Gson().fromJson(jsonGame,Game.class);
        if(jsonLevel!=null) this.level= new Gson().fromJson(jsonLevel,Level.class);

        // Manejo de interfaz para versiones de Android
        currentApiVersion = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        final View decorView = getWindow().getDecorView();
        // If the system bars come back (the fullscreen bit is cleared), the immersive flags are
        // set again at once.
        decorView.setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                });

        // Inicialización de componentes de UI
        tvStream = (TextView) findViewById(R.id.tvStream);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        vh = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        instructionText = findViewById(R.id.instructionText);
        gridLayout = findViewById(R.id.gridLayout);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Sizes scale with screen width: at 1080 px the instruction text is 54 px, buttonWidth is
        // (1080 / 3 = 360) * 0.9 = 324 px and the number text is about 97 px.
        instructionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05f);
        buttonWidth = (int) ((screenWidth / 3) * 0.9f);
        textSize = buttonWidth * 0.3f;

        // Comienza la primera ronda del juego
        startNewRound();

        // Inicia el cronómetro
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode needs API 19, so the flags are only reapplied on KitKat or later
        // and only when the window regains focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Resets the per-round state and shows the memorize grid. The instruction text loses its
     * "continue" listener so that tapping it during memorization cannot start another round.
     */
    private void startNewRound() {
        if (isActivityDestroyed) return;

        correctClickCount = 0;
        roundCompleted = false;
        isMemorizingPhase = true;
        instructionText.setText("¡Memoriza!");
        instructionText.setOnClickListener(null);
        instructionText.setClickable(false);
        generateRandomNumbers(true);
        progressBar.setVisibility(View.VISIBLE);
        startProgressBar();

        // Programa el siguiente paso
        nextPhaseRunnable = () -> {
            if (!isActivityDestroyed) startAnswerPhase();
        };
        // The 7000 ms delay matches the 7000 ms countdown in startProgressBar, so the bar reaches
        // zero as the answer grid appears.
        gameHandler.postDelayed(nextPhaseRunnable, 7000); // 7 segundos para memorizar
    }

    /**
     * Swaps in the answer grid. The flag is cleared first because generateRandomNumbers reads its
     * parameter, while handleNumberClick reads the field.
     */
    private void startAnswerPhase() {
        if (isActivityDestroyed) return;

        isMemorizingPhase = false;
        instructionText.setText("Toca los repetidos");
        instructionText.setOnClickListener(null);
        instructionText.setClickable(false);
        generateRandomNumbers(false);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds one grid of GRID_SIZE cells. With true it records the numbers as the set to memorize;
     * with false it requires previousNumbers to be filled already, because nextInt on an empty
     * list size throws.
     */
    private void generateRandomNumbers(boolean isMemorizingPhase) {
        if (isActivityDestroyed) return;

        gridLayout.removeAllViews();
        Set<Integer> numbersSet = new HashSet<>();

        while (numbersSet.size() < GRID_SIZE) {
            int randomNum = random.nextInt(MAX_VALUE + 1);
            numbersSet.add(randomNum);
        }

        // The list follows the set's iteration order, not the draw order, and this is the order in
        // which the cells are added.
        ArrayList<Integer> numbersList = new ArrayList<>(numbersSet);

        // One drawn number is removed and a memorized one put in its place, so the grid stays at
        // six numbers with at least one repeat. If the chosen repeat is already present, the loop
        // adds the first memorized number that is missing; with six memorized and five left, one
        // is always found.
        if (!isMemorizingPhase) {
            // Sustituye un número por uno de la fase anterior para que haya al menos un repetido
            Integer repetido = previousNumbers.get(random.nextInt(previousNumbers.size()));
            Integer eliminado = numbersList.get(random.nextInt(numbersList.size()));
            numbersSet.remove(eliminado);

            if (!numbersSet.contains(repetido)) {
                numbersSet.add(repetido);
            } else {
                for (Integer num : previousNumbers) {
                    if (!numbersSet.contains(num)) {
                        numbersSet.add(num);
                        break;
                    }
                }
            }

            // The repeat count covers every overlap, including ones the random draw produced by
            // chance. For example, memorized {2,5,9,11,14,17} and drawn {1,5,6,8,12,19} with
            // repeat 9 replacing 6 give {1,5,8,9,12,19}, so two numbers must be tapped.
            numbersList = new ArrayList<>(numbersSet);
            numberOfRepeatedNumbers = 0;
            for (int num : numbersList) {
                if (previousNumbers.contains(num)) {
                    numberOfRepeatedNumbers++;
                }
            }
        }

        for (int number : numbersList) {
            TextView textView = new TextView(this);
            textView.setText(String.valueOf(number));
            textView.setGravity(android.view.Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setPadding(20, 20, 20, 20);
            textView.setBackgroundResource(android.R.drawable.btn_default);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = buttonWidth;
            params.height = buttonWidth;

            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(params);
            frameLayout.setPadding(20, 20, 20, 20);
            frameLayout.addView(textView);

            // Animación de rotación
            ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "rotationY", 0, 360);
            animator.setDuration(2000);
            animator.start();

            if (!isMemorizingPhase) {
                // The listener sits on the inner TextView, so handleNumberClick colours that view
                // and not its padded frame.
                textView.setOnClickListener(v -> handleNumberClick(v, number));
            }
            gridLayout.addView(frameLayout);
        }

        // The memorized set is replaced only after the grid is built, so the answer phase always
        // compares against the most recent memorize grid.
        if (isMemorizingPhase) {
            previousNumbers.clear();
            previousNumbers.addAll(numbersList);
        }
    }

    private void handleNumberClick(View view, int number) {
        // Ignores taps that arrive after the screen closed, during memorization or after the round
        // is complete.
        if (isActivityDestroyed || isMemorizingPhase || roundCompleted) return;

        if (previousNumbers.contains(number)) {
            view.setBackgroundColor(Color.GREEN);
            // Removing the listener makes each cell count once, so tapping the same repeat again
            // cannot push correctClickCount past the target.
            view.setOnClickListener(null);
            bienHecho();
            correctClickCount++;

            if (correctClickCount == numberOfRepeatedNumbers) {
                roundCompleted = true;
                instructionText.setText("¡Muy bien! Pulsa AQUÍ para seguir");
                instructionText.setClickable(true);
                instructionText.setOnClickListener(v -> {
                    if (roundCompleted && !isActivityDestroyed) startNewRound();
                });
                // Both the frame and its TextView get the next-round listener, so a tap anywhere
                // in a cell continues; the completion check inside the listener stops a second tap
                // from starting a second round.
                for (int i = 0; i < gridLayout.getChildCount(); i++) {
                    View cell = gridLayout.getChildAt(i);
                    View.OnClickListener next = v -> {
                        if (roundCompleted && !isActivityDestroyed) startNewRound();
                    };
                    cell.setOnClickListener(next);
                    ((FrameLayout) cell).getChildAt(0).setOnClickListener(next);
                }
            }
        } else {
            view.setBackgroundColor(Color.RED);
            view.setOnClickListener(null);
            malHecho();
        }
    }

    /**
     * Any previous countdown is cancelled before a new one starts, so two timers never write to
     * the bar. Each tick sets progress to the milliseconds left.
     */
    private void startProgressBar() {
        progressBar.setProgress(7000);
        if (progressBarTimer != null) progressBarTimer.cancel();
        progressBarTimer = new CountDownTimer(7000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isActivityDestroyed) progressBar.setProgress((int) millisUntilFinished);
            }
            public void onFinish() {
                if (!isActivityDestroyed) progressBar.setProgress(0);
            }
        }.start();
    }

    private void bienHecho() {
        if (isActivityDestroyed) return;
        bien++;
        tvBien.setText(" " + bien);
        // Each tap, right or wrong, is stored as its own Round record.
        InsertRoundIntoSQLite(true);
    }

    private void malHecho() {
        if (isActivityDestroyed) return;
        mal++;
        tvMal.setText(" " + mal);
        if (vh != null) vh.vibrate(100);
        // Only the first miss records the round number and the chronometer text at that moment.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    public void panico(View v) {
        cleanupResources();
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        cleanupResources();
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "onStop is called");
        // The last chronometer text is kept as the total time, and the activity then finishes, so
        // leaving the screen always ends the game.
        tiempoTotal = tvStream.getText().toString();
        cleanupResources();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanupResources();
    }

    /**
     * Calling this more than once is harmless: the handlers are cleared again and the timer
     * reference is already null.
     */
    private void cleanupResources() {
        // Every runnable, timer tick and click handler checks this flag, so once the screen stops
        // or closes the game stays stopped.
        isActivityDestroyed = true;
        if (customHandler != null) customHandler.removeCallbacksAndMessages(null);
        if (gameHandler != null) gameHandler.removeCallbacksAndMessages(null);
        if (progressBarTimer != null) {
            progressBarTimer.cancel();
            progressBarTimer = null;
        }
        if (vh != null) vh.cancel();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        if (isActivityDestroyed) return;

        Round roundObj = new Round();
        Calendar toDate = Calendar.getInstance();
        dateFormat.setTimeZone(toDate.getTimeZone());
        String roundStartDate = dateFormat.format(toDate.getTime());
        // Converts the last chronometer tick to seconds, e.g. 1 min 15 s 250 ms gives 75.25; the
        // value can lag the tap by up to the 100 ms tick interval.
        timeFroga = (((60 * mins) + secs) * 1000 + milliseconds) / 1000.0f;

        // Guarda registro en Base de Datos
        roundObj.SetidAppUser(this.appUser.GetidAppUser());
        roundObj.SetidLevel(this.level.GetidLevel());
        roundObj.SetRoundStartDate(roundStartDate);
        // Subtracting LastTime stores the seconds since the previous stored tap, or since the
        // start for the first one, and LastTime then moves forward.
        roundObj.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        roundObj.SetHit(hit ? 1 : 0);
        roundObj.SetisClue(0);
        // The id returned by the repository is put back on the object before it is added to
        // roundList.
        int idRound = (int) app.roundRepository.InsertRound(roundObj);
        roundObj.SetidRound(idRound);
        this.roundList.add(roundObj);
    }

    public void ReturnToDescription() {
        cleanupResources();

        // The elapsed time is folded into timeSwapBuff before leaving, although the chronometer
        // has already been stopped by cleanupResources.
        timeSwapBuff += timeInMilliseconds;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        // Inserta objetos
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        // The result carries the hit and miss counts plus the Game and Level objects serialized
        // back to JSON, so the caller receives them in the same form they were passed in.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
