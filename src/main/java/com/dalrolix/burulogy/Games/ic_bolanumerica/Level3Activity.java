/*
 * Runs a timed reaction game in which a ball bounces around a SurfaceView and stops from time to
 * time, showing four buttons with distinct random numbers on it. Tapping the largest number counts
 * as a hit. Any other tap, or no tap within 2 seconds, counts as a miss. `handler` drives the
 * roughly 16 ms move loop, the button rounds, the timeouts and the colour flashes, while
 * `customHandler` ticks an mm:ss stopwatch every 100 ms. Each answer updates the counters and
 * stores a Round with the seconds since the previous answer. The back button and `panico` return
 * the hit and miss counts plus the Game and Level JSON as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_bolanumerica;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level3Activity extends Activity {
    Game game;
    Level level;
    Responsable responsable;
    AppUser appUser;
    Aplicacion app;

    /**
     * Read once in onCreate so onWindowFocusChanged can skip re-applying the immersive flags below
     * KitKat.
     */
    private int currentApiVersion;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Paint circlePaint;
    private Button upperButton, lowerButton, leftButton, rightButton;
    /**
     * The centre is held in ints, so `circleX += velocityX` truncates toward zero each frame: 100
     * plus 1.7 gives 101, while 100 minus 1.7 gives 98.3, stored as 98.
     */
    private int circleX, circleY, circleRadius;
    private float velocityX, velocityY;
    private Random random;
    private Handler handler;

    private int buttonWidth, buttonHeight;

    private static final int COLOR_YELLOW = Color.parseColor("#FFEB3B");
    private static final int COLOR_GREEN = Color.GREEN;
    private static final int COLOR_RED = Color.RED;

    /**
     * Holds the four values for the current round in the order upper, lower, left, right;
     * getMaxValue reads it to judge a tap.
     */
    private final int[] randomNumbers = new int[4];
    /**
     * Kept as fields so each repost reuses the same Runnable instance.
     */
    private final Runnable moveCircleRunnable = this::moveCircle;
    private final Runnable showButtonsRandomlyRunnable = this::showButtonsRandomly;

    /**
     * shouldMove freezes the ball while buttons are up; buttonsEnabled makes sure only one of a
     * tap or the timeout can score a round.
     */
    private boolean shouldMove = true;
    private boolean buttonsEnabled = false;
    private Runnable timeoutRunnable;

    TextView tvStream, tvBien, tvMal;
    int rondas = 0, bien = 0, mal = 0;
    String media = "-", tiempoTotal, tiempo1f;
    /**
     * Set only at the first miss, from the round counter and the stopwatch text at that moment.
     */
    int ronda1f;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    Vibrator vh;

    private Handler customHandler = new Handler();

    /**
     * startTime is the uptime at the latest (re)start, timeSwapBuff sums the time elapsed before
     * each stop, and updatedTime is their running total.
     */
    private long startTime = 0L, timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;

    int secs, mins, milliseconds;
    /**
     * Total seconds at the previous recorded answer, so each Round stores only the time since
     * then.
     */
    float LastTime = 0f;
    float timeFroga = 0f;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    List<Round> roundList = new ArrayList<>();


    /**
     * Converts total milliseconds to the display: 125340 ms gives secs 125, so mins 2, secs 5 and
     * milliseconds 340, shown as "02:05". It reposts itself every 100 ms until its handler's queue
     * is cleared.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_bolanumericalv3);
        app = (Aplicacion)getApplication();

        Gson gson;
        gson = new Gson();
        // With no saved AppUser, a saved Responsable id is stored negated (7 becomes -7); with
        // neither, the id is 0.
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        appUser = gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
        if(appUser == null){
            appUser = new AppUser();

            responsable = gson.fromJson(preferences.getString("Responsable", ""), Responsable.class);
            if(responsable != null){
                appUser.SetidAppUser((responsable.GetidResponsable())*-1);
            }else{
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON extras and are serialized back unchanged in
        // ReturnToDescription; either stays null if its extra is absent.
        String juegoJson = null, levelJson;
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            juegoJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }else{
            levelJson = null;
        }
        if (juegoJson != null) {
            gson = new Gson();
            game = gson.fromJson(juegoJson, Game.class);
        }
        if (levelJson != null) {
            gson = new Gson();
            level = gson.fromJson(levelJson, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        // The listener re-applies the immersive flags whenever the FULLSCREEN bit is cleared,
        // which happens when the system bars come back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });

        tvStream = findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);

        vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // init must run before the layout listener and click listeners below, because it assigns
        // surfaceView, the buttons, random and handler.
        init();

        // Waits for the first layout so the surface size is known, then unregisters itself so it
        // runs once. The start point keeps the whole circle inside: with width 1080 and radius
        // 270, circleX = nextInt(540) + 270, which falls in 270..809.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                circleX = random.nextInt(surfaceView.getWidth() - 2 * circleRadius) + circleRadius;
                circleY = random.nextInt(surfaceView.getHeight() - 2 * circleRadius) + circleRadius;

                // Each axis is resampled until its speed is at least 1, so the ball never stalls
                // on an axis; the range is (-10, 10).
                do {
                    velocityX = random.nextFloat() * 20 - 10;
                } while (Math.abs(velocityX) < 1);

                do {
                    velocityY = random.nextFloat() * 20 - 10;
                } while (Math.abs(velocityY) < 1);

                // Starts the self-reposting move loop; the first set of buttons appears after 500
                // ms.
                moveCircle();
                handler.postDelayed(() -> showButtonsRandomly(), 500);
            }
        });

        // The flag is cleared and the timeout removed before judging, so a second tap or the
        // pending timeout cannot score the same round. The button's label is parsed back to an int
        // and compared with the round's maximum.
        View.OnClickListener buttonClickListener = v -> {
            if (!buttonsEnabled) return;
            buttonsEnabled = false;
            disableButtons();
            handler.removeCallbacks(timeoutRunnable);

            int selected = Integer.parseInt(((Button) v).getText().toString());
            boolean correct = getMaxValue() == selected;
            checkAnswer(correct);
        };

        upperButton.setOnClickListener(buttonClickListener);
        lowerButton.setOnClickListener(buttonClickListener);
        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs or app switches, which can drop the immersive flags.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void init() {
        surfaceView = findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();

        upperButton = findViewById(R.id.upperButton);
        lowerButton = findViewById(R.id.lowerButton);
        leftButton = findViewById(R.id.leftButton);
        rightButton = findViewById(R.id.rightButton);

        circlePaint = new Paint();
        circlePaint.setColor(COLOR_YELLOW);

        // Everything scales from the screen width: at 1080 px the radius is 270, buttons are 261
        // by 162, and the text is 75 px.
        circleRadius = getResources().getDisplayMetrics().widthPixels / 4;

        buttonWidth = (int) (circleRadius * 0.97);
        buttonHeight = (int) (circleRadius * 0.6);
        float textSize = (circleRadius / 3.6f);

        upperButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        lowerButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        leftButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        rightButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));

        upperButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        lowerButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        leftButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        rightButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        random = new Random();
        handler = new Handler();

        // These values are overwritten by the layout listener before the first move.
        velocityX = random.nextFloat() * 12 - 6;
        velocityY = random.nextFloat() * 12 - 6;
    }

    /**
     * Advances the ball by its velocity and bounces it off each edge by clamping it to the edge
     * and reversing that axis. For example, x = 805 with vx = 8 on a 1080-wide surface with r =
     * 270 goes to 813, past the limit of 810, so it is set to 810 and vx becomes -8. The loop
     * reposts every 16 ms, about 60 frames per second, even while frozen, so visible buttons keep
     * tracking the ball.
     */
    private void moveCircle() {
        if (shouldMove) {
            circleX += velocityX;
            circleY += velocityY;

            if (circleX < circleRadius) {
                circleX = circleRadius;
                velocityX = -velocityX;
            } else if (circleX > surfaceView.getWidth() - circleRadius) {
                circleX = surfaceView.getWidth() - circleRadius;
                velocityX = -velocityX;
            }

            if (circleY < circleRadius) {
                circleY = circleRadius;
                velocityY = -velocityY;
            } else if (circleY > surfaceView.getHeight() - circleRadius) {
                circleY = surfaceView.getHeight() - circleRadius;
                velocityY = -velocityY;
            }

            draw();
        }

        if (upperButton.getVisibility() == View.VISIBLE) {
            positionButtonsOnBall();
        }

        handler.postDelayed(moveCircleRunnable, 16);
    }

    /**
     * Pins the buttons just inside the circle's bounding square: upper at top centre, lower at
     * bottom centre, left and right at mid height. With centre (500, 800), r 270 and width 261,
     * the upper button lands at (369.5, 530).
     */
    private void positionButtonsOnBall() {
        upperButton.setX(circleX - buttonWidth / 2f);
        upperButton.setY(circleY - circleRadius);
        lowerButton.setX(circleX - buttonWidth / 2f);
        lowerButton.setY(circleY + circleRadius - buttonHeight);
        leftButton.setX(circleX - circleRadius);
        leftButton.setY(circleY - buttonHeight / 2f);
        rightButton.setX(circleX + circleRadius - buttonWidth);
        rightButton.setY(circleY - buttonHeight / 2f);
    }

    /**
     * Drawing is skipped while the surface is invalid, and the canvas is unlocked in finally so it
     * is always released.
     */
    private void draw() {
        if (surfaceHolder.getSurface().isValid()) {
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.WHITE);
                    canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
                }
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * One round runs as follows: freeze the ball, label, place, show and enable the buttons, arm a
     * 2000 ms timeout that counts as a miss, then at 2200 ms hide the buttons, reset to yellow,
     * schedule the next round 2000 to 3999 ms later and resume movement.
     */
    private void showButtonsRandomly() {
        shouldMove = false;
        generateUniqueNumbers();

        upperButton.setText(String.valueOf(randomNumbers[0]));
        lowerButton.setText(String.valueOf(randomNumbers[1]));
        leftButton.setText(String.valueOf(randomNumbers[2]));
        rightButton.setText(String.valueOf(randomNumbers[3]));

        positionButtonsOnBall();

        upperButton.setVisibility(View.VISIBLE);
        lowerButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        upperButton.setEnabled(true);
        lowerButton.setEnabled(true);
        leftButton.setEnabled(true);
        rightButton.setEnabled(true);
        buttonsEnabled = true;

        timeoutRunnable = () -> {
            if (buttonsEnabled) {
                buttonsEnabled = false;
                checkAnswer(false);
            }
        };
        // This is posted before the hide step below, which waits a further 200 ms so the
        // feedback flash stays visible.
        handler.postDelayed(timeoutRunnable, 2000);

        handler.postDelayed(() -> {
            upperButton.setVisibility(View.GONE);
            lowerButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);

            circlePaint.setColor(COLOR_YELLOW);
            draw();

            // By this point the timeout has either fired or been removed by a tap, so removing it
            // again has no effect.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(showButtonsRandomlyRunnable, 2000 + random.nextInt(2000));
            shouldMove = true;
        }, 2000 + 200);
    }

    /**
     * Fills all four slots with distinct values from 1 to 199; i advances only when the drawn
     * value differs from every slot already filled.
     */
    private void generateUniqueNumbers() {
        for (int i = 0; i < 4; ) {
            int num = random.nextInt(199) + 1;
            boolean unique = true;
            for (int j = 0; j < i; j++) {
                if (randomNumbers[j] == num) {
                    unique = false;
                    break;
                }
            }
            if (unique) {
                randomNumbers[i] = num;
                i++;
            }
        }
    }

    /**
     * Flashes the ball green or red for 200 ms, records the result, then goes back to yellow. Any
     * running vibration is cancelled first.
     */
    private void checkAnswer(boolean isCorrect) {
        vh.cancel();
        if (isCorrect) {
            circlePaint.setColor(COLOR_GREEN);
            bienHecho();
        } else {
            circlePaint.setColor(COLOR_RED);
            malHecho();
        }
        draw();

        handler.postDelayed(() -> {
            circlePaint.setColor(COLOR_YELLOW);
            draw();
        }, 200);
    }

    /**
     * The four values are distinct, so exactly one button holds this maximum.
     */
    private int getMaxValue() {
        int max = randomNumbers[0];
        for (int i = 1; i < 4; i++) {
            if (randomNumbers[i] > max) {
                max = randomNumbers[i];
            }
        }
        return max;
    }

    private void disableButtons() {
        upperButton.setEnabled(false);
        lowerButton.setEnabled(false);
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
    }

    private void bienHecho() {
        bien++;
        tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" "+mal);
        // Only the first miss captures these, because later misses leave mal above 1.
        if(mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed(){
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Banks the time elapsed so far and drops every pending callback, which stops the move
        // loop, the rounds and the stopwatch until onRestart.
        timeSwapBuff += timeInMilliseconds;
        cleanUpGame();
    }

    /**
     * Puts the game back into a clean moving state: any round cut short by onStop is dropped with
     * its buttons hidden, then the move loop, the next round and the stopwatch are started again.
     * The clock continues from timeSwapBuff because startTime is reset.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        buttonsEnabled = false;
        disableButtons();
        upperButton.setVisibility(View.GONE);
        lowerButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        circlePaint.setColor(COLOR_YELLOW);
        shouldMove = true;
        moveCircle();
        handler.postDelayed(showButtonsRandomlyRunnable, 2000 + random.nextInt(2000));
        timeInMilliseconds = 0L;
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * The elapsed time comes from the last stopwatch tick, so it moves in steps of about 100 ms.
     * For example, 2:05.340 gives 125.34 s, and with LastTime at 120.0 the round stores 5.34 s.
     * The id returned by the repository is cast to int and set on the Round before it is kept in
     * roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        String fechaActual;
        dateFormat.setTimeZone(calendar.getTimeZone());
        fechaActual = dateFormat.format(calendar.getTime());

        timeFroga = ((((mins*60)+secs)*1000)+milliseconds)/1000f;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fechaActual);
        round.SetTimeSeg(timeFroga - LastTime);

        LastTime = timeFroga;

        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);

        round.SetidRound((int)app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**
     * Stops the stopwatch, returns the hit and miss counts with the Game and Level re-serialized,
     * clears pending work and closes the activity.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Gson gson = new Gson();
        Intent resultIntent = new Intent();

        resultIntent.putExtra("buenas", bien);
        resultIntent.putExtra("malas", mal);
        resultIntent.putExtra("Game", gson.toJson(game));
        resultIntent.putExtra("Level", gson.toJson(level));
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, resultIntent);
        cleanUpGame();
        finish();
    }

    /**
     * Only vibration stops here; the loops keep running until onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (vh != null) {
            vh.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUpGame();
    }

    /**
     * Called from onStop, onDestroy and ReturnToDescription, so it may run more than once.
     * `removeCallbacksAndMessages(null)` drops every pending task on each handler: the move loop,
     * the round cycle, the timeout, the flash revert and the stopwatch tick.
     */
    private void cleanUpGame() {
        if (vh != null) {
            vh.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (customHandler != null) {
            customHandler.removeCallbacksAndMessages(null);
        }
    }
}
