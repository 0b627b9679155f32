/*
 * Runs a rhythm game screen: balls carrying an arrow symbol fall down the centre of a custom view
 * toward a fixed target circle, and the player presses one of four arrow buttons to match the ball
 * nearest the target. A Choreographer frame callback, throttled to about 30 frames per second,
 * calls updateGame (spawning, moving and expiring balls, fading feedback) and then updateTimer,
 * and invalidates GameView, whose onDraw reads the same balls, floatingTexts and flash fields.
 * Each hit or miss goes through bienHecho or malHecho into an in-memory Round list, which
 * flushDatabase hands to a background thread when the player leaves or the activity stops. Play
 * time is accumulatedTime plus the span since gameStartTime, so every stop (onPause and the
 * motivational overlay every two minutes) must add the current span to accumulatedTime before
 * stopping the loop.
 */
package com.dalrolix.burulogy.Games.ic_ritmo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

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
import cz.msebera.android.httpclient.params.HttpConnectionParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Game state is read and written by the frame callback, the arrow button listeners and
 * GameView.onDraw, all created or registered from onCreate on the activity's main thread.
 */
public class Level1Activity extends AppCompatActivity {
    Game game;
    Level level;
    /**
     * Running hit and miss counts; a perfect hit adds 2 to bien, and both values go to the
     * on-screen counters, the pause statistics and the result Intent.
     */
    int bien = 0;
    int mal = 0;
    private TextView tvBien;
    private TextView tvMal;
    Aplicacion app;

    AppUser appUser;
    Responsable responsable;
    /**
     * Rounds recorded since the last flush; flushDatabase copies and clears it in one step, so
     * each Round is handed to the repository in only one batch.
     */
    private ArrayList<Round> ramBuffer = new ArrayList<>();
    private View btnLeft, btnRight, btnUp, btnDown;
    private TextView tvStream;

    // Game variables
    private class FallingBall {
        /**
         * Ball centre in GameView pixels; spawnBall fixes x at the horizontal centre and only y
         * changes afterwards.
         */
        float x, y;
        /**
         * Uses the same 0..3 values passed to createArrowImageButton, so handleArrowPress compares
         * them directly.
         */
        int direction; // 0->LEFT, 1->RIGHT, 2->UP, 3->DOWN
        String symbol;
    }

    // Texto flotante para feedback
    private class FloatingText {
        String text;
        float x, y;
        int color;
        /**
         * Starts at 255 and drops by (int)(300 * deltaTime) each frame; at the 0.1 s cap a frame
         * removes 30, and the text is removed once alpha reaches 0 or below.
         */
        int alpha;
        /**
         * Multiplies the base text size ballRadius * 1.2 in onDraw and grows by 0.3 per second.
         */
        float scale;
    }

    // Lista para almacenar textos flotantes
    private List<FloatingText> floatingTexts = new ArrayList<>();
    
    // Referencias reutilizables para fechas
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Used only by the flushDatabase worker, together with calendar, to stamp rounds with a
     * 14-digit local date-time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * Kept in spawn order; since every ball starts at the same y and falls at the same speed, the
     * last element is always the highest one.
     */
    private List<FallingBall> balls = new ArrayList<>();
    private Random random = new Random();

    /**
     * These sizes are all derived from the screen width in onCreate; the target centre comes from
     * the screen height.
     */
    private float targetCircleRadius; // Radio del círculo objetivo
    private float shadowedZoneRadius; // Radio de la zona sombreada
    private float targetCircleY; // Centro Y del círculo objetivo
    private float ballRadius; // Radio de las bolas que caen
    private float ballSpeedPerSecond; // Velocidad de caída en píxeles/segundo
    /**
     * Minimum gap in milliseconds between spawns, measured against lastSpawnTime with
     * System.currentTimeMillis.
     */
    private static final long BALL_SPAWN_INTERVAL = 2200; // 2.2 segundos entre bolas

    // Direcciones posibles de las flechas
    private static final int[] ARROW_DIRECTIONS = { 0, 1, 2, 3 }; // LEFT, RIGHT, UP, DOWN

    /**
     * SystemClock.uptimeMillis at the start of the current running stretch; reset by each
     * startGameLoop.
     */
    private long gameStartTime = 0;
    /**
     * Milliseconds played in earlier stretches, added whenever the loop is stopped by onPause or
     * the motivational pause.
     */
    private long accumulatedTime = 0; // Tiempo acumulado antes de pausas
    /**
     * Wall-clock time of the last spawn, also reset on start and on leaving the pause so the next
     * ball waits a full interval.
     */
    private long lastSpawnTime = 0;
    /**
     * Nanosecond timestamp of the last processed frame, on the same time base as Choreographer
     * frame times.
     */
    private long lastFrameTime = 0;

    /**
     * Earliest frame time at which the next frame is processed; on a 60 Hz display, with vsync
     * every 16.7 ms and FRAME_TIME_NS of 33,333,333 ns, about every other vsync is skipped.
     */
    private long nextFrameTime = 0;
    private static final long FRAME_TIME_NS = 1_000_000_000L / 30;
    private int currentApiVersion;
    private int screenHeight;
    private int screenWidth;

    // Variables para el efecto de flash y pausas motivacionales
    private int lastMotivationalPauseMinute = 0;
    /**
     * Starts at -1 so the first updateTimer call always posts a UI refresh, even at 0 seconds.
     */
    private int lastSecondsCached = -1;

    // Variables de optimización
    private boolean isRunning = false;
    /**
     * True while the motivational overlay is up, so onResume does not restart the loop behind it;
     * only the CONTINUAR button clears it.
     */
    private boolean motivationalPauseShown = false;

    private int flashColor = Color.TRANSPARENT;
    /**
     * Goes from 1 down to 0 in updateGame; onDraw maps it to at most 180 of 255 alpha.
     */
    private float flashAlpha = 0f;
    

    // Hilo auxiliar "DB_Writer"
    private HandlerThread dbThread;
    /**
     * Bound to the DB_Writer looper; that thread is ended with quitSafely in onStop.
     */
    private Handler dbHandler;
    
    // TIMESTAMP para evitar clicks rápidos duplicados
    private long lastButtonPressTime = 0;
    /**
     * lastButtonPressTime is one field for all four buttons, so pressing LEFT then RIGHT within
     * 400 ms drops the RIGHT press too.
     */
    private static final long DOUBLE_TAP_THRESHOLD = 400; // 400ms entre clicks

    // Vista personalizada
    private GameView gameView;
    
    // Choreographer para sincronizar con VSYNC
    private Choreographer choreographer;
    /**
     * Drives the loop: it re-posts itself every vsync while running, and stopGameLoop removes any
     * pending post.
     */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // A callback already queued when the loop stopped ends here without re-posting, which
            // ends the chain.
            if (!isRunning) return;
            
            // Control de 30 FPS usando nanosegundos
            if (frameTimeNanos < nextFrameTime) {
                // No es tiempo todavía, registrar siguiente callback
                choreographer.postFrameCallback(this);
                return;
            }
            
            // Actualizar tiempo del próximo frame (33.33ms para 30 FPS)
            nextFrameTime = frameTimeNanos + FRAME_TIME_NS;
            
            // Calcular delta time en segundos
            // Choreographer frame times share the System.nanoTime() time base that startGameLoop
            // uses to seed lastFrameTime. Below, deltaTime is capped at 0.1 s, so one frame never
            // moves a ball more than a tenth of ballSpeedPerSecond.
            float deltaTime = (frameTimeNanos - lastFrameTime) / 1_000_000_000.0f;
            lastFrameTime = frameTimeNanos;

            // Limitar deltaTime para evitar saltos grandes
            if (deltaTime > 0.1f) deltaTime = 0.1f;

            // Actualizar lógica del juego
            updateGame(deltaTime);

            // Actualizar display del tiempo (ya tiene throttling interno)
            updateTimer();

            // Invalidar vista para trigger onDraw()
            if (gameView != null) {
                gameView.invalidate();
            }

            // Registrar siguiente frame
            choreographer.postFrameCallback(this);
        }
    };

    /**
     * Sets up views, the DB_Writer thread, the player identity, the received Game and Level,
     * immersive mode and all sizes; the loop itself starts in onResume, which needs choreographer
     * already set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_ritmo);
        app = (Aplicacion) getApplication();

        // Inicializar UI
        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" 0");
        tvMal.setText(" 0");
        tvStream.setText("00:00");
        
        // Iniciar el hilo auxiliar
        dbThread = new HandlerThread("DB_Writer");
        dbThread.start();
        dbHandler = new Handler(dbThread.getLooper());

        // Inicializar Gson y obtener preferencias
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // Reads the player stored as JSON in shared preferences; if none can be read, a fallback
        // user is built below.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);

        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // A responsable id becomes a negative user id, for example 12 gives -12; with no
                // responsable the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Recibir datos del activity anterior
        Bundle extras = getIntent().getExtras();
        String mGame = null, mLevel = null;
        if (extras != null) {
            mGame = extras.getString("Game");
            mLevel = extras.getString("Level");
        }
        if (mGame != null) {
            game = new Gson().fromJson(mGame, Game.class);
        }
        if (mLevel != null) {
            level = new Gson().fromJson(mLevel, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Hides status and navigation bars in sticky immersive mode; onWindowFocusChanged
        // reapplies the same flags.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // Ocultar la UI del sistema (barra de estado y de navegación)
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Inicializar variables del juego
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Ajusta los tamaños
        ballRadius = screenWidth * 0.06f;

        // Círculo objetivo pequeño (cabe justo dentro)
        targetCircleRadius = ballRadius * 1.3f;

        // Zona sombreada / Clasificación (aprox 50% más grande)
        shadowedZoneRadius = targetCircleRadius * 1.5f;
        // Measured in GameView coordinates although the view is only 65% of the screen tall, so
        // the target sits at about 0.5 / 0.65 = 77% of the view height.
        targetCircleY = screenHeight * 0.5f;
        // A ball needs 1.6 s to move shadowedZoneRadius + ballRadius, so 3.2 s from first touching
        // the shaded zone to leaving it; with the sizes above that is 191.16 / 1.6 = 119.475 px
        // per second.
        ballSpeedPerSecond = (shadowedZoneRadius + ballRadius) / 1.6f;

        // Must run after the sizes above are computed, because GameView and the buttons read them.
        initializeGame();
        choreographer = Choreographer.getInstance();
    }

    /**
     * Replaces the contents of lyfirst with the game view on top and a centred row of four arrow
     * buttons below it.
     */
    private void initializeGame() {
        LinearLayout mainLayout = findViewById(R.id.lyfirst);

        mainLayout.removeAllViews();
        mainLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));

        gameView = new GameView(this);
        // Definir altura en píxeles (65% del alto de pantalla)
        int gameViewHeight = (int) (screenHeight * 0.65f);

        RelativeLayout.LayoutParams gameViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                gameViewHeight); // Altura en px (int)
        gameView.setLayoutParams(gameViewParams);
        mainLayout.addView(gameView);

        // ===== PANEL DE BOTONES =====
        LinearLayout buttonsLayout = new LinearLayout(this);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.setMargins(20, 20, 20, 20);
        buttonsLayout.setLayoutParams(buttonsParams);

        // Botones de flechas
        int buttonSize = (int) (screenWidth * 0.19f);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        btnParams.setMargins(10, 0, 10, 0);

        // The second argument is the direction each button reports and must match
        // FallingBall.direction values.
        btnLeft = createArrowImageButton(R.drawable.ic_arrow_left, 0, btnParams);
        btnRight = createArrowImageButton(R.drawable.ic_arrow_right, 1, btnParams);
        btnUp = createArrowImageButton(R.drawable.ic_arrow_up, 2, btnParams);
        btnDown = createArrowImageButton(R.drawable.ic_arrow_down, 3, btnParams);

        buttonsLayout.addView(btnLeft);
        buttonsLayout.addView(btnRight);
        buttonsLayout.addView(btnUp);
        buttonsLayout.addView(btnDown);

        mainLayout.addView(buttonsLayout);
    }

    /**
     * Returns at once if already running; otherwise it resets all three clocks, so any earlier
     * play time must already be in accumulatedTime.
     */
    private void startGameLoop() {
        if (isRunning) return;
        isRunning = true;
        
        gameStartTime = SystemClock.uptimeMillis();   // reloj monotónico
        // Seeding with System.nanoTime keeps the first deltaTime small, since frame times use the
        // same time base.
        lastFrameTime = System.nanoTime();            // tiempo para dt
        lastSpawnTime = System.currentTimeMillis();   // para la lógica de spawn en ms
        
        // Iniciar Choreographer (sincronización con VSYNC)
        choreographer.postFrameCallback(frameCallback);
    }


    /**
     * Does not update accumulatedTime; callers that need play time kept add the current stretch
     * before calling this.
     */
    private void stopGameLoop() {
        isRunning = false;
        // Detener Choreographer
        choreographer.removeFrameCallback(frameCallback);
    }

    private void updateGame(float deltaTime) {
        long currentTime = System.currentTimeMillis();

        // Generar nuevas bolas
        if (balls.isEmpty() ||
                balls.get(balls.size() - 1).y >= ballRadius * 2.5f) {

            if (currentTime - lastSpawnTime >= BALL_SPAWN_INTERVAL) {
                spawnBall();
                lastSpawnTime = currentTime;
            }
        }

        // Mover bolas hacia abajo y eliminar las fuera de pantalla
        float moveDistance = ballSpeedPerSecond * deltaTime;
        // Iterates backwards so remove(i) does not shift balls not yet visited.
        for (int i = balls.size() - 1; i >= 0; i--) {
            FallingBall ball = balls.get(i);
            ball.y += moveDistance;

            // Si la bola sale de la zona sombreada sin ser tocada/procesada
            if (ball.y > targetCircleY + shadowedZoneRadius + ballRadius) {
                balls.remove(i);
                // Mostrar feedback visual
                triggerFlash(Color.RED);
                malHecho(); // Registrar fallo
            }
        }
        // Actualizar textos flotantes
        Iterator<FloatingText> iterator = floatingTexts.iterator();
        while (iterator.hasNext()) {
            FloatingText text = iterator.next();
            // Text rises at 30% of ball speed while it grows and fades.
            text.y -= ballSpeedPerSecond * 0.3f * deltaTime; 
            text.scale += 0.3f * deltaTime;
            text.alpha -= (int) (300 * deltaTime);

            if (text.alpha <= 0) {
                iterator.remove();
            }
        }

        // Actualizar efecto de flash
        if (flashAlpha > 0) {
            // Falling by 2 per second, a full flash lasts 0.5 s.
            flashAlpha -= deltaTime * 2f; // Se desvanece en 0.5s aprox
            if (flashAlpha < 0) flashAlpha = 0;
        }
    }

    /**
     * Shows play time as mm:ss and refreshes the counters only when the whole second changes, so a
     * hit appears on screen at the next second tick.
     */
    private void updateTimer() {
        long elapsed = accumulatedTime + (SystemClock.uptimeMillis() - gameStartTime);
        int totalSeconds = (int) (elapsed / 1000);
        if (totalSeconds == lastSecondsCached) return; // sin cambios en segundos → no toques UI
        lastSecondsCached = totalSeconds;

        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        // minutes and seconds are effectively final locals, so the posted Runnable shows the
        // values of this tick.
        tvStream.post(new Runnable() {
            @Override
            public void run() {
                tvStream.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
                tvBien.setText(" " + bien);
                tvMal.setText(" " + mal);
            }
        });

        // For example, at 240 s this gives 2, above the stored 1, so a pause opens; paused time is
        // not counted, so pauses come after every 120 s of play.
        int currentMotivationalMinute = totalSeconds / 120;
        if (currentMotivationalMinute > lastMotivationalPauseMinute) {
            lastMotivationalPauseMinute = currentMotivationalMinute;
            showMotivationalPause();
        }
    }

    /**
     * Builds one square, tinted arrow button whose click reports the given direction to
     * handleArrowPress.
     */
    private View createArrowImageButton(int drawableRes, final int direction, LinearLayout.LayoutParams params) {
        ImageButton button = new ImageButton(this);
        button.setLayoutParams(params);

        button.setBackground(ContextCompat.getDrawable(this, R.drawable.button_arrow_background));

        // Aplicamos un Tint (Tintado) explícito
        Drawable drawable = ContextCompat.getDrawable(this, drawableRes);

        // Soporte para versiones antiguas y nuevas (Wrap)
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, Color.parseColor("#1A237E")); // Tinta oscura para que se vea bien
        button.setImageDrawable(drawable);

        button.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Padding
        int paddingPixel = (int) (params.width * 0.15f);
        button.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

        // DESACTIVAR animaciones del botón que podrían causar inputs fantasma
        button.setStateListAnimator(null);
        // 8 dp converted to pixels with the display density.
        button.setElevation(8f * getResources().getDisplayMetrics().density);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ANTI-DOBLE-CLICK: Evitar que un click genere 2 respuestas
                long now = System.currentTimeMillis();
                if (now - lastButtonPressTime < DOUBLE_TAP_THRESHOLD) {
                    return; // Ignorar click duplicado
                }
                lastButtonPressTime = now;
                
                handleArrowPress(direction);
            }
        });

        return button;
    }

    /**
     * Judges a press against the ball whose centre is vertically nearest the target centre; on
     * equal distance the earlier, older ball is kept because the test is strict.
     */
    private void handleArrowPress(int pressedDirection) {
        float bestDistance = Float.MAX_VALUE;
        FallingBall targetBall = null;

        // Buscar la bola más cercana (en Y) al círculo objetivo
        for (FallingBall ball : balls) {
            float distanceToTarget = Math.abs(ball.y - targetCircleY);
            if (distanceToTarget < bestDistance) {
                bestDistance = distanceToTarget;
                targetBall = ball;
            }
        }

        // A press with no ball on screen counts as a miss.
        if (targetBall == null) {
            // No hay bolas en pantalla -> FALLO
            triggerFlash(Color.RED);
            malHecho();
            return;
        }

        float distance = Math.abs(targetBall.y - targetCircleY);
        boolean correctDirection = (targetBall.direction == pressedDirection);
        
        // Criterios de éxito espaciales
        // Perfecto: Dentro del círculo blanco (pequeño)
        boolean isPerfect = (distance + ballRadius) <= targetCircleRadius;
        // Bien: Dentro de la zona sombreada (grande)
        boolean isGood = (distance + ballRadius) <= shadowedZoneRadius;

        // La bola pulsada se elimina siempre, acierte o no el jugador
        balls.remove(targetBall);

        // A perfect hit records two Rounds with hit 1 through the two bienHecho calls.
        if (correctDirection && isPerfect) {
            triggerFlash(Color.GREEN);
            addFloatingText("¡PERFECTO!\nx2", Color.parseColor("#FFC107")); // Amarillo/Dorado para destacar
            bienHecho(); // +1
            bienHecho(); // +1 Extra por ser perfecto
        } else if (correctDirection && isGood) {
            triggerFlash(Color.GREEN);
            addFloatingText("¡BIEN!", Color.parseColor("#4CAF50")); // Verde estándar
            bienHecho();
        } else {
            // Fallo por dirección o por estar fuera de la zona sombreada
            triggerFlash(Color.RED);
            malHecho();
        }
    }

    /**
     * The latest result replaces any flash still fading.
     */
    private void triggerFlash(int color) {
        flashColor = color;
        flashAlpha = 1.0f; // Opacidad máxima
    }

    /**
     * Places the text at the target centre fully opaque at normal size; updateGame then moves,
     * grows and fades it.
     */
    private void addFloatingText(String text, int color) {
        FloatingText ft = new FloatingText();
        ft.text = text;
        ft.color = color;
        // Posición centrada en el círculo objetivo
        ft.x = screenWidth / 2f;
        ft.y = targetCircleY;
        ft.alpha = 255;
        ft.scale = 1.0f;
        floatingTexts.add(ft);
    }

    /**
     * Picks one of the four directions with equal chance and appends the ball to the end of balls,
     * which the spawn test relies on.
     */
    private void spawnBall() {
        FallingBall ball = new FallingBall();
        ball.x = screenWidth / 2f; // X fijo en el centro de la pantalla
        // With the centre at -ballRadius the bottom edge sits exactly at the view's top edge.
        ball.y = -ballRadius; // Empieza arriba, fuera de la pantalla

        // Seleccionar dirección aleatoria del array de direcciones válidas
        ball.direction = ARROW_DIRECTIONS[random.nextInt(ARROW_DIRECTIONS.length)];

        // Asignar símbolo según dirección
        switch (ball.direction) {
            case 0: // LEFT
                ball.symbol = "←";
                break;
            case 1: // RIGHT
                ball.symbol = "→";
                break;
            case 2: // UP
                ball.symbol = "↑";
                break;
            case 3: // DOWN
                ball.symbol = "↓";
                break;
            default:
                ball.symbol = "?";
                break;
        }

        balls.add(ball);
    }

    /**
     * Reapplies the immersive flags whenever the window regains focus on KitKat or newer, since
     * the bars can come back on user interaction.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(flags);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does not restart the loop while the motivational overlay is still open; its CONTINUAR
        // button restarts it.
        if (!motivationalPauseShown) startGameLoop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isRunning check keeps the current stretch from being added twice when the loop was
        // already stopped, for example by the motivational pause.
        if (isRunning) accumulatedTime += SystemClock.uptimeMillis() - gameStartTime;
        stopGameLoop();
    }

    private void bienHecho() {
        bien++;
        saveToBuffer(true);
    }

    private void malHecho() {
        mal++;
        saveToBuffer(false);
    }

    // Simplified buffer
    private void saveToBuffer(boolean isGood) {
        Round round = new Round();
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        long elapsed = accumulatedTime + (SystemClock.uptimeMillis() - gameStartTime);
        round.SetTimeSeg(elapsed / 1000.0f);
        round.SetHit(isGood ? 1 : 0);
        round.SetRoundStartDate("");
        round.SetisClue(0);

        ramBuffer.add(round);
    }

    // Al retroceder se vuelca todo a la bbdd de manera iterativa
    @Override
    public void onBackPressed() {
        // Back leaves through the same path as the panic handler, so results are returned and
        // rounds flushed.
        ReturnToDescription();
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    /**
     * Stops the loop, flushes rounds, and returns the counts plus the Game and Level as JSON to
     * the calling activity before finishing.
     */
    public void ReturnToDescription() {
        stopGameLoop();
        flushDatabase();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Flushes anything still buffered; after ReturnToDescription the list is empty, so the early
     * return in flushDatabase prevents a second insert. Stopping also finishes the activity, so a
     * session does not survive leaving the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopGameLoop();
        flushDatabase();
        if (dbThread != null) dbThread.quitSafely();
        finish();
    }

    /**
     * Takes a snapshot and clears the list on the calling thread, then inserts the snapshot on a
     * new thread; every round in one batch gets the same start date because the time is read once.
     */
    private void flushDatabase() {
        if (ramBuffer.isEmpty())
            return;

        final ArrayList<Round> buffer = new ArrayList<>(ramBuffer);
        ramBuffer.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                for (Round round : buffer) {
                    calendar.setTimeInMillis(currentTimeMillis);
                    round.SetRoundStartDate(dateFormat.format(calendar.getTime()));
                    app.roundRepository.InsertRound(round);
                }
            }
        }).start();
    }

    /**
     * Runs from updateTimer inside a frame while running, so adding the current stretch here keeps
     * play time exact before the loop stops.
     */
    private void showMotivationalPause() {
        accumulatedTime += SystemClock.uptimeMillis() - gameStartTime;
        motivationalPauseShown = true;
        stopGameLoop();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Crear overlay semi-transparente
                RelativeLayout overlay = new RelativeLayout(Level1Activity.this);
                overlay.setLayoutParams(
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                overlay.setBackgroundColor(Color.parseColor("#DD000000")); // Negro semi-transparente
                // A clickable full-screen overlay takes all touches, so the arrow buttons
                // underneath cannot be pressed during the pause.
                overlay.setClickable(true);

                // Contenedor central con fondo
                LinearLayout centerContainer = new LinearLayout(Level1Activity.this);
                centerContainer.setOrientation(LinearLayout.VERTICAL);
                centerContainer.setGravity(Gravity.CENTER);
                centerContainer.setPadding(60, 60, 60, 60);

                RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                        (int) (screenWidth * 0.85f),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                centerContainer.setLayoutParams(centerParams);

                // Fondo del contenedor
                android.graphics.drawable.GradientDrawable footerBg = new android.graphics.drawable.GradientDrawable();
                footerBg.setColor(Color.WHITE);
                footerBg.setCornerRadius(30f);
                centerContainer.setBackground(footerBg);

                // Emoji/Icono grande
                String emoji = getMotivationalEmoji();
                TextView tvEmoji = new TextView(Level1Activity.this);
                tvEmoji.setText(emoji);
                tvEmoji.setTextSize(64);
                tvEmoji.setGravity(Gravity.CENTER);
                centerContainer.addView(tvEmoji);

                // Título motivacional
                String title = getMotivationalMessage();
                TextView tvTitle = new TextView(Level1Activity.this);
                tvTitle.setText(title);
                tvTitle.setTextSize(24);
                tvTitle.setTextColor(Color.parseColor("#333333"));
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setTypeface(tvTitle.getTypeface(), android.graphics.Typeface.BOLD);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(0, 30, 0, 30);
                tvTitle.setLayoutParams(titleParams);
                centerContainer.addView(tvTitle);

                // Estadísticas rápidas
                int total = bien + mal;
                // Integer percentage, for example 7 hits out of 9 gives 700 / 9 = 77.
                int percentage = total > 0 ? (bien * 100 / total) : 0;
                TextView tvStats = new TextView(Level1Activity.this);
                tvStats.setText("Aciertos: " + bien + " • Fallos: " + mal + " • " + percentage + "%");
                tvStats.setTextSize(16);
                tvStats.setTextColor(Color.parseColor("#666666"));
                tvStats.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams statsParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                statsParams.setMargins(0, 0, 0, 40);
                tvStats.setLayoutParams(statsParams);
                centerContainer.addView(tvStats);

                // Botón continuar
                Button btnGo = new Button(Level1Activity.this);
                btnGo.setText("CONTINUAR");
                btnGo.setTextSize(20);
                btnGo.setTextColor(Color.WHITE);
                btnGo.setTypeface(btnGo.getTypeface(), android.graphics.Typeface.BOLD);
                btnGo.setPadding(80, 30, 80, 30);

                android.graphics.drawable.GradientDrawable btnBg = new android.graphics.drawable.GradientDrawable();
                btnBg.setColor(Color.parseColor("#6750A4"));
                btnBg.setCornerRadius(50f);
                btnGo.setBackground(btnBg);

                btnGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the overlay and resets the frame and spawn clocks so the first
                        // frame after the pause has a small deltaTime and the next ball waits a
                        // full interval; startGameLoop then starts a new play stretch.
                        RelativeLayout root = findViewById(R.id.rootLayout);
                        root.removeView(overlay);
                        // Reiniciar tiempo para evitar saltos gigantes al volver del popup
                        lastFrameTime = System.nanoTime();
                        lastSpawnTime = System.currentTimeMillis();
                        motivationalPauseShown = false;
                        startGameLoop();
                    }
                });
                centerContainer.addView(btnGo);

                overlay.addView(centerContainer);

                RelativeLayout root = findViewById(R.id.rootLayout);
                root.addView(overlay);

                // Animación de entrada
                overlay.setAlpha(0f);
                centerContainer.setScaleX(0.8f);
                centerContainer.setScaleY(0.8f);
                overlay.animate().alpha(1f).setDuration(300);
                centerContainer.animate().scaleX(1f).scaleY(1f).setDuration(300);
            }
        });
    }

    /**
     * Chooses a random message from one of four tiers by hit ratio; for example 19 hits of 20
     * gives 0.95 and reaches the top tier.
     */
    private String getMotivationalMessage() {
        int total = bien + mal;
        if (total == 0)
            return "¡Vamos allá!";

        float percentage = (float) bien / total;

        if (percentage >= 0.95f) {
            String[] messages = {
                    "¡EXCELENTE! Eres increíble",
                    "¡PERFECTO! Dominas el juego",
                    "¡IMPRESIONANTE! Sigue así",
                    "¡BRUTAL! Estás en racha"
            };
            return messages[random.nextInt(messages.length)];
        } else if (percentage >= 0.8f) {
            String[] messages = {
                    "¡MUY BIEN! Lo estás bordando",
                    "¡GENIAL! Gran precisión",
                    "¡FANTÁSTICO! Vas muy bien",
                    "¡BIEN HECHO! Sigue así"
            };
            return messages[random.nextInt(messages.length)];
        } else if (percentage >= 0.6f) {
            String[] messages = {
                    "¡BIEN! Le estás cogiendo el tranquillo",
                    "¡SIGUE ASÍ! Cada vez mejor",
                    "¡ADELANTE! Vas mejorando",
                    "¡BUEN TRABAJO! Poco a poco"
            };
            return messages[random.nextInt(messages.length)];
        } else {
            String[] messages = {
                    "¡NO PARES! Tómate tu tiempo",
                    "¡TRANQUILO! Nadie nace sabiendo",
                    "¡ÁNIMO! Sigue practicando",
                    "¡ADELANTE! Cada intento cuenta"
            };
            return messages[random.nextInt(messages.length)];
        }
    }

    /**
     * Uses the same tiers and thresholds as getMotivationalMessage, so the emoji and title agree.
     */
    private String getMotivationalEmoji() {
        int total = bien + mal;
        if (total == 0)
            return "🎮";

        float percentage = (float) bien / total;

        if (percentage >= 0.95f) {
            return "🏆";
        } else if (percentage >= 0.8f) {
            return "⭐";
        } else if (percentage >= 0.6f) {
            return "💪";
        } else {
            return "🎯";
        }
    }

    /**
     * On a new thread, sends one HTTP GET with the given timeout and reports to handler with
     * message 1 if execute returned a response of any status, or 0 if it threw.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        Thread t = new Thread() {
            private boolean responded = false;

            @Override
            public void run() {
                DefaultHttpClient client = null;
                try {
                    HttpGet httpGet = new HttpGet("http://www.google.es");
                    client = new DefaultHttpClient();
                    // The timeout, in milliseconds, applies both to connecting and to waiting for
                    // data.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
                    HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
                    client.execute(httpGet);
                    responded = true;
                } catch (Exception ignored) {
                } finally {
                    // Runs even after an exception, releasing the client's connections before the
                    // result message is sent.
                    if (client != null) client.getConnectionManager().shutdown();
                }
                if (responded == false)
                    handler.sendEmptyMessage(0);
                else
                    handler.sendEmptyMessage(1);
            }
        };
        t.start();
    }

    /**
     * Draws, from bottom to top, the shaded zone, the target circle, the flash, the balls and the
     * floating texts, all from the activity's shared fields.
     */
    private class GameView extends View {
        private Paint ballPaint;
        private Paint targetPaint;
        private Paint targetFillPaint; // Paint para el relleno del círculo
        private Paint shadowPaint;
        private Paint shadowRingPaint;
        private Paint arrowPaint;
        private Paint floatingTextPaint;
        private Paint flashPaint; // Paint para el efecto de flash en el círculo

        public GameView(Context context) {
            super(context);

            // Configurar Paints (minimalista, limpio)
            ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ballPaint.setStyle(Paint.Style.FILL);
            // Púrpura Material 3 (M3 Primary)
            ballPaint.setColor(Color.parseColor("#6750A4"));

            // Relleno del círculo objetivo
            // Blanco semi-transparente para "iluminar" los brillos cercanos
            targetFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            targetFillPaint.setColor(Color.parseColor("#25FFFFFF")); // 15% White (Sutil pero visible)
            targetFillPaint.setStyle(Paint.Style.FILL);

            // Círculo objetivo: BLANCO para que "brille" sobre el fondo gris claro
            targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            targetPaint.setColor(Color.WHITE);
            targetPaint.setStyle(Paint.Style.STROKE);
            targetPaint.setStrokeWidth(14); // Línea más definida para que destaque

            // Zona sombreada: gris sutil semi-transparente
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(Color.parseColor("#40808080")); // Gris 25% opacidad - suave

            shadowRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowRingPaint.setColor(Color.parseColor("#80808080")); // Borde gris visible
            shadowRingPaint.setStyle(Paint.Style.STROKE);
            shadowRingPaint.setStrokeWidth(4);

            // Flechas: Blancas para máximo contraste sobre el púrpura oscuro
            arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            arrowPaint.setColor(Color.WHITE);
            // Arrow glyphs are 1.4 times the ball radius, for example 90.72 px for a 64.8 px
            // radius.
            arrowPaint.setTextSize(ballRadius * 1.4f);
            arrowPaint.setTextAlign(Paint.Align.CENTER);
            arrowPaint.setTypeface(
                    android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT,
                            android.graphics.Typeface.BOLD));

            // Texto de feedback
            floatingTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            floatingTextPaint.setTextAlign(Paint.Align.CENTER);
            floatingTextPaint.setTypeface(
                    android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT,
                            android.graphics.Typeface.BOLD));

            // Paint para el flash de acierto/fallo (el flash va al círculo)
            flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            flashPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Same x as every ball, so balls fall straight through the circles' centre.
            float centerX = screenWidth / 2f;

            // 1. Zona Sombreada (Clasificación) -> Debe quedarse quieta y tapar el target
            // círculo
            canvas.drawCircle(centerX, targetCircleY, shadowedZoneRadius, shadowPaint);
            
            // 2. Borde de la Zona Sombreada (Anillo exterior) -> También quieto
            canvas.drawCircle(centerX, targetCircleY, shadowedZoneRadius, shadowRingPaint);

            // 3. Círculo Objetivo Interno (Target Pequeño) -> Letras flotan, círculo quieto
            // Añadir relleno semi-transparente
            canvas.drawCircle(centerX, targetCircleY, targetCircleRadius, targetFillPaint);
            // Dibuja el borde del target
            canvas.drawCircle(centerX, targetCircleY, targetCircleRadius, targetPaint);

            // 3. Flash sobre el círculo objetivo
            if (flashAlpha > 0) {
                flashPaint.setColor(flashColor);
                
                // Alpha máximo de 180/255 para que la bola siga viéndose bajo el flash
                flashPaint.setAlpha((int) (flashAlpha * 180)); 

                canvas.drawCircle(centerX, targetCircleY, targetCircleRadius, flashPaint);
            }

            // 4. Bolas (Debajo del texto e interacción)
            for (int i = 0; i < balls.size(); i++) {
                FallingBall ball = balls.get(i);
                canvas.drawCircle(ball.x, ball.y, ballRadius, ballPaint);

                // Calcula altura de baseline para centrar verticalmente
                float baselineY = ball.y + (arrowPaint.getTextSize() * 0.35f);
                canvas.drawText(ball.symbol, ball.x, baselineY, arrowPaint);
            }

            // 5. Textos flotantes (¡BIEN! / ¡PERFECTO!) -> ENCIMA de todo
            for (FloatingText text : floatingTexts) {
                floatingTextPaint.setColor(text.color);
                // Clamped so setAlpha always gets a value from 0 upward.
                floatingTextPaint.setAlpha(Math.max(0, text.alpha));
                floatingTextPaint.setTextSize(ballRadius * 1.2f * text.scale);

                // Canvas.drawText does not break lines, so texts with a newline are drawn one line
                // at a time.
                if (text.text.contains("\n")) {
                    String[] lines = text.text.split("\n");
                    float lineHeight = floatingTextPaint.getTextSize();
                    // Centrado vertical simple del bloque
                    float totalHeight = lines.length * lineHeight;
                    // For the perfect text at scale 1 with ballRadius 64.8, size is 77.76, so the
                    // first baseline is y - 15.55 and the second y + 62.21.
                    float startY = text.y - (totalHeight / 2f) + (lineHeight * 0.8f); // Ajuste fino

                    for (int i = 0; i < lines.length; i++) {
                        canvas.drawText(lines[i], text.x, startY + (i * lineHeight), floatingTextPaint);
                    }
                } else {
                    canvas.drawText(text.text, text.x, text.y, floatingTextPaint);
                }
            }

        }
    }
}
