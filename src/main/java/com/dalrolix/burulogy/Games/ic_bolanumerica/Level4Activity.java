/*
 * Runs a timed parity game in which a five-second prompt asking for even or odd numbers alternates
 * with an eight-second phase of numbered balls falling down a container. Correct taps, wrong taps
 * and missed correct balls are counted. Each hit or miss is stored as a Round through the
 * application's round repository, along with the seconds since the previously stored round, taken
 * from a self-reposting stopwatch Runnable. The stopwatch is stopped and restarted across pause,
 * resume, stop and exit, and earlier running time is banked in timeSwapBuff. Back or the panic
 * button returns the hit and miss counts with the game and level JSON as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_bolanumerica;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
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
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level4Activity extends Activity {
    AppUser appUser;
    Game game;
    Responsable responsable;
    Level level;
    Vibrator vh;
    TextView tvStream, tvBien, tvMal;
    /**
     * The bien and mal counters drive the on-screen labels and the result extras. ronda1f and
     * tiempo1f capture state at the first mistake. mins, secs and milliseconds are written by the
     * stopwatch and read when a round is stored.
     */
    int rondas = 0, bien = 0, mal = 0, ronda1f, milliseconds, secs, mins;
    String tiempo1f, media = "-", tiempoTotal, fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    Aplicacion app;
    private TextView messageTextView;
    private FrameLayout container;
    private Handler handler;
    private CountDownTimer messageTimer, ballTimer;
    /**
     * Starts false and is flipped at the start of every prompt, so the first prompt always asks
     * for even numbers.
     */
    private boolean isEvenRound;
    /**
     * Counts balls whose fall animation has not ended yet; transitionToNextRound waits for this to
     * reach zero.
     */
    private int ballsInAnimation = 0;
    private int score, errors;

    //relacionado con los rounds
    private Handler customHandler = new Handler();
    /**
     * Uptime at which the current running segment began; timeSwapBuff holds the milliseconds
     * banked from earlier segments.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * LastTime is the total seconds at the previously stored round, so each Round stores an
     * interval rather than a running total.
     */
    float LastTime = 0f, timeFroga = 0.0f;
    private int currentApiVersion;
    List<Round> roundList = new ArrayList<Round>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_bolas);
        app = (Aplicacion) getApplication();



        //region user info
        Gson gson = new Gson();

        SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String localAppUser = sharedPreferences.getString("AppUser", "");
        // An empty stored string makes Gson return null, so a device with no saved AppUser falls
        // through to the fallback below.
        appUser = gson.fromJson(localAppUser, AppUser.class);
        if(appUser == null) {
            appUser = new AppUser();
            String localResponsable = sharedPreferences.getString("Responsable", "");
            responsable = gson.fromJson(localResponsable, Responsable.class);
            if(responsable!=null) {
                // The responsible's id is negated, so id 7 gives user id -7; with neither record
                // present the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }
            else
                appUser.SetidAppUser(0);
        }
        //endregion



        //region current game
        Bundle extras = getIntent().getExtras();
        String gameJson = null;
        String levelJson = null;
        // Level must arrive in the extras before any round is stored, because
        // InsertRoundIntoSQLite reads its id.
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }

        if (gameJson != null) {
            Gson g = new Gson();
            game = g.fromJson(gameJson, Game.class);
        }

        if (levelJson != null) {
            Gson l = new Gson();
            level = l.fromJson(levelJson, Level.class);
        }
        //endregion



        //region Hide Android mobile UI
        // Se vuelve a establecer cuando la ventana recupera el foco (onWindowFocusChanged)

        currentApiVersion = Build.VERSION.SDK_INT;
        // Ocultar la UI del sistema
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // Reapplies the immersive flags whenever the fullscreen flag is cleared, for
                // example after the user swipes the system bars in.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                }
            }
        });
        //endregion







        tvStream = findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);


        /***juego ronda 4**/
        container = findViewById(R.id.container);
        messageTextView = findViewById(R.id.messageTextView);

        // Starts the prompt–balls cycle, then starts the stopwatch at the current uptime.
        showRandomMessage();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }


    // Sobrecargar el método onWindowFocusChanged
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Establecer la visibilidad específica de la UI según la versión
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    private void showRandomMessage() {
        isEvenRound = !isEvenRound;
        String message = isEvenRound ? "Toca los pares" : "Toca los impares";
        messageTextView.setText(message);

        // Hacer visible el mensaje y aplicar animación de entrada
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setAlpha(0f);
        // Fades in over 250 ms, then blinks. Nine reverse repeats of 500 ms give ten passes, that
        // is 5000 ms, matching messageTimer below.
        messageTextView.animate().alpha(1f).setDuration(250).withEndAction(() -> {
            // Iniciar animación de parpadeo cuando el mensaje aparezca completamente
            ValueAnimator blinkAnimator = ValueAnimator.ofFloat(1f, 0f);
            blinkAnimator.setDuration(500);
            blinkAnimator.setRepeatCount(9); // 5 segundos de parpadeo
            blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
            blinkAnimator.addUpdateListener(animation -> messageTextView.setAlpha((float) animation.getAnimatedValue()));
            blinkAnimator.start();

            // Ocultar el mensaje después de 5 segundos
            messageTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    messageTextView.setVisibility(View.GONE);
                    // Iniciar el ciclo de caída de bolas
                    startDroppingBalls();
                }
            }.start();
        }).start();
    }

    private void startDroppingBalls() {
        // onTick runs about once a second over 8 seconds, dropping about eight balls; onFinish
        // then waits for the balls still falling.
        ballTimer = new CountDownTimer(8000, 1000) { // onTick cada segundo
            @Override
            public void onTick(long millisUntilFinished) {
                dropBall();
            }

            @Override
            public void onFinish() {
                // Transicionar a la siguiente fase después de que todas las bolas hayan caído
                transitionToNextRound();
            }
        }.start();
    }

    private void dropBall() {
        TextView ball = new TextView(this);
        // nextInt(99) gives 0–98, so ball numbers range from 1 to 99.
        ball.setText(String.valueOf(new Random().nextInt(99) + 1));
        ball.setGravity(Gravity.CENTER);
        ball.setTextSize(24f);
        ball.setTypeface(null, Typeface.BOLD);

        // setBackground below replaces this plain color with the oval drawable, whose color is
        // drawn again from the same palette.
        int[] colors = {Color.YELLOW, Color.GREEN, Color.CYAN, Color.LTGRAY};
        ball.setBackgroundColor(colors[new Random().nextInt(colors.length)]);

        // Create a GradientDrawable to make the TextView look like a circle
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize(150, 150); // Set the size of the circle
        gd.setColor(colors[new Random().nextInt(colors.length)]); // Set the color

        // Set the background of the TextView to the GradientDrawable
        ball.setBackground(gd);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(150, 150);
        // A 150×150 px ball starts one ball height above the container, hidden from view.
        params.topMargin = -150; // Start above the view
        // A left margin in [0, width − 150) keeps the whole ball inside horizontally; the
        // container must already be laid out wider than 150 px.
        params.leftMargin = new Random().nextInt(container.getWidth() - 150); // Random horizontal position
        ball.setLayoutParams(params);

        container.addView(ball);

        // Animates topMargin from −150 to the container height so the ball leaves through the
        // bottom, over 3000 to 5999 ms.
        ValueAnimator fallAnimator = ValueAnimator.ofInt(-150, container.getHeight());
        fallAnimator.setDuration(new Random().nextInt(3000) + 3000); // Random speed

        fallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = (int) animation.getAnimatedValue();
                ball.setLayoutParams(params);
            }
        });

        fallAnimator.start();

        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = Integer.parseInt(ball.getText().toString());
                // In an even round, 42 counts as correct and 7 as wrong. A correct tap removes the
                // ball, so its end listener sees no parent and counts no miss. A wrong tap leaves
                // the ball falling, tinted red.
                if ((isEvenRound && number % 2 == 0) || (!isEvenRound && number % 2 != 0)) {
                    // Correct touch
                    score++;
                    bienHecho();
                    container.removeView(ball);
                } else {
                    // Incorrect touch
                    errors++;
                    malHecho();
                    ball.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                }
            }
        });
        // Incremented for every ball created and decremented in the end listener, whether or not
        // the ball was tapped.
        ballsInAnimation++;

        // Remove ball after it falls out of view
        fallAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null parent means the ball was already tapped correctly. A correct ball that
                // is still attached counts as a miss; wrong balls reaching the bottom cost
                // nothing.
                if (ball.getParent() != null) {
                    int number = Integer.parseInt(ball.getText().toString());
                    if ((isEvenRound && number % 2 == 0) || (!isEvenRound && number % 2 != 0)) {
                        // A correct ball was missed
                        errors++;
                        malHecho();
                    }
                    container.removeView(ball); // Remove the ball from the container
                }
                ballsInAnimation--; // Decrement the counter when the animation ends
            }
        });
    }

    private void transitionToNextRound() {
        // esperar que todos los balones terminen la animación
        if (ballsInAnimation>0){
            // Polls once a second until every fall has ended, then shows the next prompt. The
            // handler is kept in a field so onPause can cancel the pending poll.
            handler = new Handler();
            handler.postDelayed(this::transitionToNextRound, 1000);
        }
        else {
            showRandomMessage();
        }
    }




    private void bienHecho(){
        bien++;
        tvBien.setText(" " + String.valueOf(bien));
        InsertRoundIntoSQLite(true);
    }


    private void malHecho() {
        mal++;
        tvMal.setText(" " + String.valueOf(mal));
        Log.d("VIBRA", "VIBRA" + mal);
        // Only the first mistake saves the round count and the stopwatch text shown at that
        // moment.
        if (mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }



    public void panico(View v) {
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
        // Saves the displayed total time, banks elapsed time and stops the stopwatch, then
        // finishes, so leaving the screen ends the game.
        tiempoTotal = tvStream.getText().toString();
        vh.cancel();
        // detener el temporizador
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }


    //region metodos relacionados con los rounds
    public void InsertRoundIntoSQLite(Boolean hit) {//desde aqui debe ir a sqlite
        String sRoundDate;
        long siRoundId;
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        sRoundDate = df.format(c.getTime()).toString();
        // Total seconds from the stopwatch fields. For example, 1 min, 5 s and 250 ms give 65.25;
        // with LastTime at 60.0 the round stores 5.25.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds)/1000f;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(sRoundDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        // The repository returns the new row id as a long, narrowed to int for the Round.
        siRoundId = app.roundRepository.InsertRound(round);
        round.SetidRound((int) siRoundId);
        roundList.add(round);
    }


    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Milliseconds since the current segment began, added to the banked time to get the
            // total.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // For example, updatedTime 125430 gives secs 125, then mins 2, secs 5 and milliseconds
            // 430, displayed as 02:05.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);


            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));

            // Reposts with no delay, so the display keeps refreshing until removeCallbacks is
            // called on customHandler.
            customHandler.postDelayed(this, 0);
        }

    };
    //endregion


    //region Verify internet connection
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // Written by the request thread and read by the waiting thread, so it is volatile.
            private volatile boolean responded = false;

            @Override
            public void run() {

                // set 'responded' to TRUE if is able to connect with google
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();

                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Checks every 100 ms until a response arrives or the timeout passes; a 1000
                    // ms timeout allows at most ten sleeps.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // Runs even after an interrupt: the handler gets 1 if the request completed,
                    // otherwise 0.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }
    //endregion


    public void ReturnToDescription() {
        // detener el temporizador
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        vh.cancel();
        // The caller reads the hit and miss counts plus the game and level, re-serialized as JSON,
        // from this result.
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancelar vibración
        if (vh != null) {
            vh.cancel();
        }

        // Banks the current segment before stopping the stopwatch, and cancels the pending round
        // poll and both CountDownTimers.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Log.d("DebugApp", "onPause: Iniciando.");

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            Log.d("DebugApp", "Handler cancelado.");
        }
        if (messageTimer != null) messageTimer.cancel();
        if (ballTimer != null) ballTimer.cancel();

        Log.d("DebugApp", "onPause: Actividad en pausa, animaciones y handler detenidos.");
        Log.d("DebugApp", "onPause: Finalizado.");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new segment at zero so time spent paused is not counted. Removing first keeps
        // at most one copy of the Runnable queued.
        startTime = SystemClock.uptimeMillis();
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
        customHandler.postDelayed(updateTimerThread, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelar vibración al destruir la actividad
        vh.cancel();
        // Detener el temporizador si se destruye la actividad
        customHandler.removeCallbacks(updateTimerThread);
    }

}
