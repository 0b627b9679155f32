/*
 * Runs a rhythm game on a custom view: arrow balls fall down the centre towards a target ring and
 * the player presses the matching arrow while a ball is inside it. A Choreographer callback, held
 * to about 30 frames a second, moves balls and floating texts in updateGame, refreshes clock and
 * score in updateTimer and redraws GameView. Each hit or miss adds a Round to an in-memory buffer,
 * which flushDatabase writes on a helper thread when the player leaves or the activity stops. Play
 * time is accumulatedTime plus the time since gameStartTime, so time in onPause or on the
 * two-minute score card is left out.
 */
package com.dalrolix.burulogy.Games.ic_ritmo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Level 2: the rhythm game of Level1Activity, faster. Balls cross the shaded zone in 1.1 s instead
 * of 1.6 s and a new one may come every 1.5 s instead of 2.2 s; the player presses the arrow of the
 * ball that is inside the target.
 */
public class Level2Activity extends AppCompatActivity {
    Game game;
    Level level;
    int bien = 0, mal = 0;
    TextView tvBien, tvMal, tvStream;
    Aplicacion app;
    AppUser appUser;
    /**
     * Rounds not yet written; flushDatabase moves them out.
     */
    ArrayList<Round> ramBuffer = new ArrayList<>();
    /**
     * The four arrow buttons, indexed by direction as in SYMBOLS.
     */
    View[] flechas = new View[4];

    static final long BALL_SPAWN_INTERVAL = 1500;
    static final float CROSSING_SECONDS = 1.1f;
    static final String[] SYMBOLS = {"←", "→", "↑", "↓"};
    /**
     * About 33.3 ms, so the frame callback does work at most 30 times a second.
     */
    static final long FRAME_TIME_NS = 1_000_000_000L / 30;
    /**
     * Ms within which a further press on any arrow button is ignored.
     */
    static final long DOUBLE_TAP_THRESHOLD = 400;

    /** A falling ball: direction 0 left, 1 right, 2 up, 3 down. */
    static class FallingBall {
        float y;
        int direction;
    }

    /**
     * A score label that rises, grows and fades from the target.
     */
    static class FloatingText {
        String text;
        float y;
        int color, alpha = 255;
        float scale = 1f;
    }

    List<FallingBall> balls = new ArrayList<>();
    List<FloatingText> floatingTexts = new ArrayList<>();
    Random random = new Random();
    final Calendar calendar = Calendar.getInstance();
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * Sizes in pixels, set once in onCreate from the screen size.
     */
    float targetCircleRadius, shadowedZoneRadius, targetCircleY, ballRadius, ballSpeedPerSecond;
    int screenHeight, screenWidth;
    /**
     * gameStartTime uses uptime, lastSpawnTime and lastButtonPressTime the wall clock, and the
     * frame times nanoseconds; each is compared only with its own clock.
     */
    long gameStartTime, accumulatedTime, lastSpawnTime, lastFrameTime, nextFrameTime, lastButtonPressTime;
    /**
     * lastMotivationalPauseMinute counts the 120 s blocks already paused for; lastSecondsCached is
     * the last whole second shown.
     */
    int lastMotivationalPauseMinute = 0, lastSecondsCached = -1;
    boolean isRunning = false, motivationalPauseShowing = false;
    int flashColor = Color.TRANSPARENT;
    /**
     * Falls from 1 to 0 in half a second after each triggerFlash.
     */
    float flashAlpha = 0f;
    GameView gameView;
    Choreographer choreographer;

    final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // A callback that arrives after stopGameLoop does nothing and is not reposted.
            if (!isRunning) return;
            // Frames before nextFrameTime are skipped but the callback stays posted, so on a 60 Hz
            // display about every other frame does work.
            if (frameTimeNanos < nextFrameTime) {
                choreographer.postFrameCallback(this);
                return;
            }
            nextFrameTime = frameTimeNanos + FRAME_TIME_NS;
            // Capped at 0.1 s, so after a stall balls move at most 0.1 s worth instead of jumping
            // past the target.
            float deltaTime = Math.min((frameTimeNanos - lastFrameTime) / 1_000_000_000.0f, 0.1f);
            lastFrameTime = frameTimeNanos;
            updateGame(deltaTime);
            updateTimer();
            gameView.invalidate();
            choreographer.postFrameCallback(this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_ritmo);
        app = (Aplicacion) getApplication();
        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" 0");
        tvMal.setText(" 0");
        tvStream.setText("00:00");

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            Responsable responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("Game") != null) game = gson.fromJson(extras.getString("Game"), Game.class);
        if (extras != null && extras.getString("Level") != null) level = gson.fromJson(extras.getString("Level"), Level.class);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // At 1080 px width the ball radius is 64.8, the target 84.24 and the shaded zone 126.36
        // px.
        ballRadius = screenWidth * 0.06f;
        targetCircleRadius = ballRadius * 1.3f;
        shadowedZoneRadius = targetCircleRadius * 1.5f;
        // GameView is 65% of the screen tall and draws in its own coordinates, so this puts the
        // target near 77% of the view's height.
        targetCircleY = screenHeight * 0.5f;
        // A ball touching the zone's edge has its centre shadowedZoneRadius + ballRadius above the
        // target, so this speed centres it in CROSSING_SECONDS; at 1080 px, 191.16 / 1.1 ≈ 173.8
        // px/s.
        ballSpeedPerSecond = (shadowedZoneRadius + ballRadius) / CROSSING_SECONDS;

        LinearLayout mainLayout = findViewById(R.id.lyfirst);
        // The layout's own children are replaced by GameView and a row of arrow buttons.
        mainLayout.removeAllViews();
        mainLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        gameView = new GameView(this);
        gameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.65f)));
        mainLayout.addView(gameView);
        LinearLayout buttonsLayout = new LinearLayout(this);
        buttonsLayout.setGravity(Gravity.CENTER);
        int buttonSize = (int) (screenWidth * 0.19f);
        int[] arrows = {R.drawable.ic_arrow_left, R.drawable.ic_arrow_right, R.drawable.ic_arrow_up, R.drawable.ic_arrow_down};
        // Button d sends direction d, matching SYMBOLS and FallingBall.direction.
        for (int d = 0; d < 4; d++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
            params.setMargins(10, 20, 10, 20);
            flechas[d] = createArrowImageButton(arrows[d], d, params);
            buttonsLayout.addView(flechas[d]);
        }
        mainLayout.addView(buttonsLayout);
        choreographer = Choreographer.getInstance();
    }

    View createArrowImageButton(int drawableRes, final int direction, LinearLayout.LayoutParams params) {
        ImageButton button = new ImageButton(this);
        button.setLayoutParams(params);
        button.setBackground(ContextCompat.getDrawable(this, R.drawable.button_arrow_background));
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, drawableRes));
        DrawableCompat.setTint(drawable, Color.parseColor("#1A237E"));
        button.setImageDrawable(drawable);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 15% padding on each side keeps the arrow within the inner 70% of the button.
        int padding = (int) (params.width * 0.15f);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = System.currentTimeMillis();
                // lastButtonPressTime is shared by all four buttons, so quick presses on different
                // arrows are dropped too.
                if (now - lastButtonPressTime < DOUBLE_TAP_THRESHOLD) return;
                lastButtonPressTime = now;
                handleArrowPress(direction);
            }
        });
        return button;
    }

    void startGameLoop() {
        // Keeps a second start from posting another callback or resetting gameStartTime, which
        // would lose the time played since it.
        if (isRunning) return;
        isRunning = true;
        gameStartTime = SystemClock.uptimeMillis();
        lastFrameTime = System.nanoTime();
        lastSpawnTime = System.currentTimeMillis();
        choreographer.postFrameCallback(frameCallback);
    }

    void stopGameLoop() {
        isRunning = false;
        choreographer.removeFrameCallback(frameCallback);
    }

    void updateGame(float deltaTime) {
        long currentTime = System.currentTimeMillis();
        // A new ball needs the last ball to have fallen 2.5 radii and BALL_SPAWN_INTERVAL to have
        // passed; at 173.8 px/s the fall from −64.8 to 162 px takes about 1.3 s, so the 1.5 s
        // interval decides.
        if ((balls.isEmpty() || balls.get(balls.size() - 1).y >= ballRadius * 2.5f)
                && currentTime - lastSpawnTime >= BALL_SPAWN_INTERVAL) {
            FallingBall ball = new FallingBall();
            // Its bottom edge starts at the view's top, so it enters from above.
            ball.y = -ballRadius;
            ball.direction = random.nextInt(4);
            balls.add(ball);
            lastSpawnTime = currentTime;
        }
        // Iterates backwards so removing index i doesn't skip the next ball.
        for (int i = balls.size() - 1; i >= 0; i--) {
            FallingBall ball = balls.get(i);
            ball.y += ballSpeedPerSecond * deltaTime;
            // A ball whose top edge has left the zone counts as a miss for the player.
            if (ball.y > targetCircleY + shadowedZoneRadius + ballRadius) {
                balls.remove(i);
                triggerFlash(Color.RED);
                malHecho();
            }
        }
        Iterator<FloatingText> iterator = floatingTexts.iterator();
        while (iterator.hasNext()) {
            FloatingText text = iterator.next();
            // Rises at 30% of ball speed, grows 0.3 scale per second and loses about 10 alpha per
            // frame at 30 fps, so it lasts about 26 frames.
            text.y -= ballSpeedPerSecond * 0.3f * deltaTime;
            text.scale += 0.3f * deltaTime;
            text.alpha -= (int) (300 * deltaTime);
            if (text.alpha <= 0) iterator.remove();
        }
        if (flashAlpha > 0) flashAlpha = Math.max(0, flashAlpha - deltaTime * 2f);
    }

    void updateTimer() {
        final int totalSeconds = (int) ((accumulatedTime + SystemClock.uptimeMillis() - gameStartTime) / 1000);
        // Texts are set only when the whole second changes, not every frame.
        if (totalSeconds == lastSecondsCached) return;
        lastSecondsCached = totalSeconds;
        tvStream.setText(String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60));
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        // e.g. at 240 s, 240 / 120 = 2 exceeds 1, so the second card shows once.
        if (totalSeconds / 120 > lastMotivationalPauseMinute) {
            lastMotivationalPauseMinute = totalSeconds / 120;
            showMotivationalPause();
        }
    }

    /** As in Level1Activity: the ball nearest the target is judged and removed; a perfect hit counts twice. */
    void handleArrowPress(int pressedDirection) {
        FallingBall targetBall = null;
        for (FallingBall ball : balls) {
            // Nearest by vertical distance; on a tie the earlier ball in the list is kept.
            if (targetBall == null || Math.abs(ball.y - targetCircleY) < Math.abs(targetBall.y - targetCircleY)) targetBall = ball;
        }
        // A press with no ball on screen counts as a miss.
        if (targetBall == null) {
            triggerFlash(Color.RED);
            malHecho();
            return;
        }
        float distance = Math.abs(targetBall.y - targetCircleY);
        boolean correctDirection = targetBall.direction == pressedDirection;
        // The judged ball is removed on a miss too, so a wrong arrow costs that ball.
        balls.remove(targetBall);
        // Perfect needs the whole ball inside the target: at 1080 px width, distance ≤ 84.24 −
        // 64.8 = 19.44 px; BIEN allows up to 126.36 − 64.8 = 61.56 px.
        if (correctDirection && distance + ballRadius <= targetCircleRadius) {
            triggerFlash(Color.GREEN);
            addFloatingText("¡PERFECTO!\nx2", Color.parseColor("#FFC107"));
            bienHecho();
            bienHecho();
        } else if (correctDirection && distance + ballRadius <= shadowedZoneRadius) {
            triggerFlash(Color.GREEN);
            addFloatingText("¡BIEN!", Color.parseColor("#4CAF50"));
            bienHecho();
        } else {
            triggerFlash(Color.RED);
            malHecho();
        }
    }

    void triggerFlash(int color) {
        flashColor = color;
        flashAlpha = 1.0f;
    }

    void addFloatingText(String text, int color) {
        FloatingText ft = new FloatingText();
        ft.text = text;
        ft.color = color;
        ft.y = targetCircleY;
        floatingTexts.add(ft);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the score card is up the loop stays stopped until CONTINUAR.
        if (!motivationalPauseShowing) startGameLoop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when running, because showMotivationalPause already added its share before
        // stopping.
        if (isRunning) accumulatedTime += SystemClock.uptimeMillis() - gameStartTime;
        stopGameLoop();
    }

    void bienHecho() {
        bien++;
        saveToBuffer(true);
    }

    void malHecho() {
        mal++;
        saveToBuffer(false);
    }

    void saveToBuffer(boolean isGood) {
        Round round = new Round();
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        // TimeSeg is total play time at the answer, not the time since the previous one; e.g. a
        // hit at 1 min 5 s stores 65.0.
        round.SetTimeSeg((accumulatedTime + SystemClock.uptimeMillis() - gameStartTime) / 1000.0f);
        round.SetHit(isGood ? 1 : 0);
        // Filled in by flushDatabase when the buffer is written.
        round.SetRoundStartDate("");
        round.SetisClue(0);
        ramBuffer.add(round);
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    public void ReturnToDescription() {
        stopGameLoop();
        // The buffer is written before the result is returned; the onStop that follows finds it
        // empty.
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

    @Override
    protected void onStop() {
        super.onStop();
        stopGameLoop();
        // Stopping the screen also writes the buffer and ends the game.
        flushDatabase();
        finish();
    }

    /** As in Level1Activity, the buffered rounds are written on a helper thread, all with the flush time. */
    void flushDatabase() {
        if (ramBuffer.isEmpty()) return;
        // Copied and cleared on the main thread, so later rounds go to a fresh buffer and none is
        // written twice.
        final ArrayList<Round> buffer = new ArrayList<>(ramBuffer);
        ramBuffer.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                calendar.setTimeInMillis(System.currentTimeMillis());
                String date = dateFormat.format(calendar.getTime());
                for (Round round : buffer) {
                    round.SetRoundStartDate(date);
                    app.roundRepository.InsertRound(round);
                }
            }
        }).start();
    }

    /** Every two minutes of play the game stops on a card with the score until CONTINUAR is pressed. */
    void showMotivationalPause() {
        // Adds the time played since the last start before stopping, so time on the card is not
        // counted.
        accumulatedTime += SystemClock.uptimeMillis() - gameStartTime;
        stopGameLoop();
        motivationalPauseShowing = true;
        final RelativeLayout root = findViewById(R.id.rootLayout);
        final RelativeLayout overlay = new RelativeLayout(this);
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundColor(Color.parseColor("#DD000000"));
        // Clickable so taps on the dark overlay don't reach the arrow buttons below.
        overlay.setClickable(true);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(60, 60, 60, 60);
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        card.setLayoutParams(cardParams);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(Color.WHITE);
        cardBg.setCornerRadius(30f);
        card.setBackground(cardBg);
        int total = bien + mal;
        TextView tvStats = new TextView(this);
        // Integer percentage: 8 of 10 gives 80 and the praise text, 7 of 9 gives 77 and the
        // encouragement, no answers gives the opening text.
        tvStats.setText((total == 0 ? "¡Vamos allá!" : bien * 100 / total >= 80 ? "¡MUY BIEN! Sigue así" : "¡ÁNIMO! Sigue practicando")
                + "\n\nAciertos: " + bien + " • Fallos: " + mal);
        tvStats.setTextSize(20);
        tvStats.setTextColor(Color.parseColor("#333333"));
        tvStats.setGravity(Gravity.CENTER);
        card.addView(tvStats);
        Button btnGo = new Button(this);
        btnGo.setText("CONTINUAR");
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
                motivationalPauseShowing = false;
                lastFrameTime = System.nanoTime();
                lastSpawnTime = System.currentTimeMillis();
                // startGameLoop restarts gameStartTime, so the clock resumes on top of
                // accumulatedTime.
                startGameLoop();
            }
        });
        card.addView(btnGo);
        overlay.addView(card);
        root.addView(overlay);
    }

    class GameView extends View {
        Paint ballPaint = paint(Color.parseColor("#6750A4"), Paint.Style.FILL);
        Paint targetFillPaint = paint(Color.parseColor("#25FFFFFF"), Paint.Style.FILL);
        Paint targetPaint = paint(Color.WHITE, Paint.Style.STROKE);
        Paint shadowPaint = paint(Color.parseColor("#40808080"), Paint.Style.FILL);
        Paint shadowRingPaint = paint(Color.parseColor("#80808080"), Paint.Style.STROKE);
        Paint arrowPaint = paint(Color.WHITE, Paint.Style.FILL);
        Paint floatingTextPaint = paint(Color.WHITE, Paint.Style.FILL);
        Paint flashPaint = paint(Color.WHITE, Paint.Style.FILL);

        GameView(Context context) {
            super(context);
            targetPaint.setStrokeWidth(14);
            shadowRingPaint.setStrokeWidth(4);
            // Arrow glyph sized at 1.4 ball radii and centred on x.
            arrowPaint.setTextSize(ballRadius * 1.4f);
            arrowPaint.setTextAlign(Paint.Align.CENTER);
            arrowPaint.setFakeBoldText(true);
            floatingTextPaint.setTextAlign(Paint.Align.CENTER);
            floatingTextPaint.setFakeBoldText(true);
        }

        Paint paint(int color, Paint.Style style) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(color);
            p.setStyle(style);
            return p;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Every ball and label is drawn on the view's horizontal centre.
            float centerX = screenWidth / 2f;
            // Layers are drawn in order, each over the last: zone, target, flash, balls, texts.
            canvas.drawCircle(centerX, targetCircleY, shadowedZoneRadius, shadowPaint);
            canvas.drawCircle(centerX, targetCircleY, shadowedZoneRadius, shadowRingPaint);
            canvas.drawCircle(centerX, targetCircleY, targetCircleRadius, targetFillPaint);
            canvas.drawCircle(centerX, targetCircleY, targetCircleRadius, targetPaint);
            if (flashAlpha > 0) {
                flashPaint.setColor(flashColor);
                // At most 180 of 255, so the target ring shows through the flash.
                flashPaint.setAlpha((int) (flashAlpha * 180));
                canvas.drawCircle(centerX, targetCircleY, targetCircleRadius, flashPaint);
            }
            for (FallingBall ball : balls) {
                canvas.drawCircle(centerX, ball.y, ballRadius, ballPaint);
                // The baseline is moved down 0.35 text sizes so the glyph sits about centred on
                // the ball.
                canvas.drawText(SYMBOLS[ball.direction], centerX, ball.y + arrowPaint.getTextSize() * 0.35f, arrowPaint);
            }
            for (FloatingText text : floatingTexts) {
                floatingTextPaint.setColor(text.color);
                floatingTextPaint.setAlpha(Math.max(0, text.alpha));
                floatingTextPaint.setTextSize(ballRadius * 1.2f * text.scale);
                String[] lines = text.text.split("\n");
                float lineHeight = floatingTextPaint.getTextSize();
                // Centres the lines on text.y; for two lines of height h the first baseline is at
                // y − 0.2h.
                float startY = text.y - lines.length * lineHeight / 2f + lineHeight * 0.8f;
                for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], centerX, startY + i * lineHeight, floatingTextPaint);
            }
        }
    }
}
