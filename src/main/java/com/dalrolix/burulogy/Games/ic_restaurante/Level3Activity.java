/*
 * A tile-matching game screen that lays out a four-layer stack of food tiles and dims any tile
 * covered by a higher layer. Tapping an uncovered tile moves it into a seven-slot tray, next to
 * tiles of the same food, and three neighbouring identical tiles are cleared. When the board and
 * tray are both empty, three hits are scored and recorded, and the level is rebuilt. Undo and
 * shuffle each count as a miss and record a failed round. A handler-driven clock shows elapsed
 * time and supplies each round's duration to the application's round repository, and leaving
 * returns the counts and the game and level as the result.
 */
package com.dalrolix.burulogy.Games.ic_restaurante;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Level3Activity extends Activity {
    Game game;
    Level level;
    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    TextView tvBien, tvMal, tvStream;
    /**
     * bien counts hits and rises by three per cleared board; mal counts misses; secs, mins and
     * milliseconds are written by the timer and read when a round is recorded.
     */
    int bien = 0, mal = 0, secs, mins, milliseconds;
    /**
     * Elapsed seconds at the current and previous recorded round; their difference becomes each
     * round's duration.
     */
    float LastTime = 0, timeFroga = 0;

    Vibrator vh;
    private int currentApiVersion;

    private FrameLayout gameBoard;
    private LinearLayout trayContainer;

    /**
     * The tray list is kept ordered so equal foods sit side by side; moveStack holds tiles taken
     * from the board that are still in the tray, in the order they were taken.
     */
    private List<Tile> tilesInTray = new ArrayList<>();
    private List<Tile> tilesOnBoard = new ArrayList<>();
    private List<Tile> moveStack = new ArrayList<>();

    // Recursos de comida
    private int[] foodDrawables = {
            R.drawable.ic_comida_sushi,
            R.drawable.ic_comida_onigiri,
            R.drawable.ic_comida_dango,
            R.drawable.ic_food_shrimp,
            R.drawable.ic_food_icecream,
            R.drawable.ic_food_ramen,
            R.drawable.ic_food_pudding,
            R.drawable.ic_comida_burger,
            R.drawable.ic_comida_pizza,
            R.drawable.ic_comida_hotdog,
            R.drawable.ic_comida_taco,
            R.drawable.ic_comida_donut
    };

    /**
     * Both the tap limit and the divisor that sizes each tray cell.
     */
    private static final int TRAY_CAPACITY = 7;
    /**
     * Set in startNewLevel before addFixedLayer runs, because that method places tiles in steps of
     * this size.
     */
    private int tileSize;

    // --- VARIABLES PARA CONTROL PRECISO DE TIEMPO ---
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;

    /**
     * Reposts itself every 100 ms until removed. Example: updatedTime 75340 gives 75 s, so mins 1,
     * secs 15, milliseconds 340, shown as 01:15.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            if(tvStream != null) {
                tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            }
            customHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_restaurante);

        app = ((Aplicacion) this.getApplication());
        Gson gson = new Gson();
        SharedPreferences settings = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        String Json = settings.getString("AppUser", "");
        appUser = gson.fromJson(Json, AppUser.class);

        // With no stored AppUser, the id falls back to the negated responsible id (7 becomes -7),
        // or 0 when neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            Json = settings.getString("Responsable", "");
            responsable = gson.fromJson(Json, Responsable.class);
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            else
                appUser.SetidAppUser(0);
        }

        // InsertRoundIntoSQLite reads the level's id, so the Level extra is needed before any
        // round is recorded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String _game = extras.getString("Game");
            String _level = extras.getString("Level");
            if (_game != null) game = new Gson().fromJson(_game, Game.class);
            if (_level != null) level = new Gson().fromJson(_level, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        tvStream = findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        gameBoard = findViewById(R.id.gameBoard);
        trayContainer = findViewById(R.id.trayContainer);

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        vh = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        findViewById(R.id.btnUndo).setOnClickListener(v -> undoLastMove());
        findViewById(R.id.btnShuffle).setOnClickListener(v -> shuffleBoard());

        // The board has no size until it is laid out, so the level is built on the first layout
        // pass, and the listener is removed so later passes do not rebuild it.
        gameBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gameBoard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                startNewLevel();
            }
        });

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * Clears every view and list, then places a fresh set of tiles with random food triples.
     */
    private void startNewLevel() {
        gameBoard.removeAllViews();
        trayContainer.removeAllViews();
        tilesInTray.clear();
        tilesOnBoard.clear();
        moveStack.clear();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = gameBoard.getWidth();
        int height = gameBoard.getHeight();
        // Width falls back to the screen width; height has no fallback.
        if (width == 0) width = dm.widthPixels;

        // Fits six columns into the screen width less 40 px, then shrinks to nine rows if they are
        // too tall. Example: 1080 px gives 173; nine rows need 1557, so a 1400 px board gives
        // (1400-50)/9 = 150.
        tileSize = (dm.widthPixels - 40) / 6;

        int dynamicHeight = tileSize * 9;
        if (dynamicHeight > height) {
            tileSize = (height - 50) / 9;
        }

        int centerX = width / 2;
        int centerY = height / 2;
        // The 6 by 9 cell grid is centred on the board.
        float startX = centerX - ((6 * tileSize) / 2f);
        float startY = centerY - ((9 * tileSize) / 2f);
        List<Position> placedPositions = new ArrayList<>();

        // --- ZONA: PISO (Layer 0 y 1) ---
        addFixedLayer(placedPositions, 0, 0, 5, 2, 6, startX, startY, false);
        // Layers hold 30, 16, 4 and 4 tiles, 54 in all. Layers 1 and 3 are offset by half a tile,
        // so each of their tiles straddles up to four tiles below.
        addFixedLayer(placedPositions, 1, 1, 4, 2, 5, startX, startY, true);

        // --- ZONA: AGARRADERAS (Layer 2 y 3) ---
        addFixedLayer(placedPositions, 2, 2, 3, 3, 4, startX, startY, false);
        addFixedLayer(placedPositions, 3, 2, 3, 3, 4, startX, startY, true);

        // Trims the count to a multiple of three so every food can be fully matched; 54 already
        // divides by three.
        while (placedPositions.size() % 3 != 0) {
            placedPositions.remove(placedPositions.size() - 1);
        }

        // The shuffled copy shares the same Position objects, so foods assigned through it appear
        // in placedPositions. Each run of three random positions gets one random food, and foods
        // may repeat across triples.
        List<Position> shuffled = new ArrayList<>(placedPositions);
        Collections.shuffle(shuffled);
        Random rng = new Random();
        for (int i = 0; i < shuffled.size(); i += 3) {
            int res = foodDrawables[rng.nextInt(foodDrawables.length)];
            shuffled.get(i).assignedFood = res;
            shuffled.get(i + 1).assignedFood = res;
            shuffled.get(i + 2).assignedFood = res;
        }

        // Lower layers are added first so higher layers draw on top.
        Collections.sort(placedPositions, (a, b) -> a.layer - b.layer);

        for (Position pos : placedPositions) {
            Tile t = new Tile(this);
            t.setImageResource(pos.assignedFood);
            t.foodId = pos.assignedFood;
            t.layer = pos.layer;
            t.posX = pos.x;
            t.posY = pos.y;
            t.size = tileSize;

            t.setBackgroundResource(R.drawable.tile_background);
            t.setPadding(6, 6, 6, 6);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(tileSize, tileSize);
            p.leftMargin = t.posX;
            p.topMargin = t.posY;
            t.setLayoutParams(p);

            // Elevation also rises with the layer: layer 3 gets 35.
            t.setElevation(5f + (pos.layer * 10f));
            t.setOnClickListener(v -> onTileClicked(t));

            gameBoard.addView(t);
            tilesOnBoard.add(t);
        }
        refreshBlockStatus();
    }

    /**
     * Column and row ranges are inclusive; pixel positions are cast to int after adding the
     * optional half-tile offset.
     */
    private void addFixedLayer(List<Position> list, int layer, int startCol, int endCol, int startRow, int endRow, float startX, float startY, boolean offset) {
        float ox = offset ? (tileSize / 2f) : 0;
        float oy = offset ? (tileSize / 2f) : 0;

        for(int y = startRow; y <= endRow; y++) {
            for(int x = startCol; x <= endCol; x++) {
                list.add(new Position((int)(startX + x * tileSize + ox), (int)(startY + y * tileSize + oy), layer));
            }
        }
    }

    /**
     * Compares every pair of tiles: a tile is blocked when any tile on a higher layer overlaps it,
     * and blocked tiles are darkened with a multiply filter.
     */
    private void refreshBlockStatus() {
        for (Tile t : tilesOnBoard) {
            boolean blocked = false;
            for (Tile other : tilesOnBoard) {
                if (other == t) continue;
                if (other.layer > t.layer) {
                    if (rectsIntersect(t, other, 15)) {
                        blocked = true;
                        break;
                    }
                }
            }

            t.blocked = blocked;
            if (blocked) {
                t.setColorFilter(Color.rgb(100, 100, 100), PorterDuff.Mode.MULTIPLY);
            } else {
                t.clearColorFilter();
            }
        }
    }

    /**
     * Only t1 is shrunk by the tolerance, and the inequalities are strict, so touching edges or
     * slight overlaps do not block. Example: size 150, t1 at 0 becomes 15..135 and t2 at 75 spans
     * 75..225, so they intersect.
     */
    private boolean rectsIntersect(Tile t1, Tile t2, int tolerance) {
        int x1 = t1.posX + tolerance;
        int y1 = t1.posY + tolerance;
        int r1 = t1.posX + t1.size - tolerance;
        int b1 = t1.posY + t1.size - tolerance;
        int x2 = t2.posX;
        int y2 = t2.posY;
        int r2 = t2.posX + t2.size;
        int b2 = t2.posY + t2.size;
        return !(x1 >= r2 || r1 <= x2 || y1 >= b2 || b1 <= y2);
    }

    /**
     * Saves the board position for undo, then inserts the tile right after the existing run of its
     * food, or at the end. Example: [A,A,B] plus A gives [A,A,A,B].
     */
    private void onTileClicked(Tile t) {
        if (t.blocked) return;
        if (tilesInTray.size() >= TRAY_CAPACITY) return;

        t.returnX = t.posX;
        t.returnY = t.posY;
        t.returnLayer = t.layer;

        gameBoard.removeView(t);
        tilesOnBoard.remove(t);
        moveStack.add(t);

        int insertIndex = tilesInTray.size();
        for(int i = 0; i < tilesInTray.size(); i++) {
            if(tilesInTray.get(i).foodId == t.foodId) {
                insertIndex = i;
                while(insertIndex < tilesInTray.size() && tilesInTray.get(insertIndex).foodId == t.foodId) {
                    insertIndex++;
                }
                break;
            }
        }
        tilesInTray.add(insertIndex, t);

        // Block status is refreshed because the removed tile may uncover others. The match check
        // runs before the win check so that clearing the last triple can empty the tray.
        refreshTrayUI();
        refreshBlockStatus();
        checkForMatch();
        checkGameStatus();
    }

    /**
     * Rebuilds the tray children, with each cell being a seventh of the tray width, or of the
     * screen width if the tray is not yet measured.
     */
    private void refreshTrayUI() {
        trayContainer.removeAllViews();
        int totalW = trayContainer.getWidth();
        int cellSize = totalW / TRAY_CAPACITY;
        if (cellSize == 0) cellSize = getResources().getDisplayMetrics().widthPixels / TRAY_CAPACITY;

        for (Tile t : tilesInTray) {
            // A view can have only one parent, so the tile is detached before being added again.
            if (t.getParent() != null) ((ViewGroup) t.getParent()).removeView(t);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellSize - 4, cellSize - 4);
            lp.setMargins(2,2,2,2);
            t.setLayoutParams(lp);
            // Tray tiles ignore taps; undo sets a click listener again, which makes the tile
            // clickable on the board.
            t.setClickable(false);
            trayContainer.addView(t);
        }
    }

    /**
     * Removes the first run of three equal foods and returns, since grouped insertion of one tile
     * can complete at most one triple. Matched tiles also leave moveStack, so undo cannot bring
     * them back.
     */
    private void checkForMatch() {
        if (tilesInTray.size() < 3) return;

        for (int i = 0; i <= tilesInTray.size() - 3; i++) {
            Tile t1 = tilesInTray.get(i);
            Tile t2 = tilesInTray.get(i+1);
            Tile t3 = tilesInTray.get(i+2);

            if (t1.foodId == t2.foodId && t1.foodId == t3.foodId) {
                tilesInTray.remove(t1);
                tilesInTray.remove(t2);
                tilesInTray.remove(t3);

                moveStack.remove(t1);
                moveStack.remove(t2);
                moveStack.remove(t3);

                refreshTrayUI();
                if(vh != null) vh.vibrate(50);
                return;
            }
        }
    }

    /**
     * Records three successful rounds 0, 20 and 40 ms apart, so the first carries the full time
     * since the last record and the others carry almost none, then rebuilds the level after two
     * seconds.
     */
    private void checkGameStatus() {
        if (tilesOnBoard.isEmpty() && tilesInTray.isEmpty()) {
            bien += 3;
            tvBien.setText(" " + bien);
            for(int i=0; i<3; i++) {
                customHandler.postDelayed(() -> InsertRoundIntoSQLite(true), i * 20L);
            }
            new Handler().postDelayed(this::startNewLevel, 2000);
        }
    }

    /**
     * Counts a miss first, then returns the most recent tile still in the tray to its saved
     * position and layer, and re-dims the tiles it covers.
     */
    private void undoLastMove() {
        if (moveStack.isEmpty()) return;
        malHecho();
        Tile t = moveStack.remove(moveStack.size() - 1);
        tilesInTray.remove(t);
        refreshTrayUI();

        t.posX = t.returnX;
        t.posY = t.returnY;
        t.layer = t.returnLayer;

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(t.size, t.size);
        p.leftMargin = t.posX;
        p.topMargin = t.posY;
        t.setLayoutParams(p);

        t.setOnClickListener(v -> onTileClicked(t));
        gameBoard.addView(t);
        tilesOnBoard.add(t);
        refreshBlockStatus();
    }

    /**
     * Counts a miss, then rebuilds the whole level with new random foods, emptying the tray as
     * well.
     */
    private void shuffleBoard() {
        malHecho();
        startNewLevel();
    }

    /**
     * Each miss updates the counter, vibrates for 100 ms and records a failed round.
     */
    private void malHecho() {
        mal++;
        if(tvMal != null) tvMal.setText(" " + mal);
        if(vh != null) vh.vibrate(100);
        InsertRoundIntoSQLite(false);
    }

    /**
     * TimeSeg is the time in seconds since the previous recorded round. Example: the last record
     * at 12.5 s and now at 20.25 s gives 7.75.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        String currentDate = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        timeFroga = (float) (mins * 60 + secs + milliseconds / 1000.0);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(currentDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);

        app.roundRepository.InsertRound(round);
    }

    /**
     * Stops the clock and returns the hit and miss counts under "buenas" and "malas", along with
     * the game and level as JSON.
     */
    public void ReturnToDescription() {
        customHandler.removeCallbacks(updateTimerThread);
        Intent i = new Intent();
        i.putExtra("buenas", bien);
        i.putExtra("malas", mal);
        i.putExtra("Game", new Gson().toJson(game));
        i.putExtra("Level", new Gson().toJson(level));
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onBackPressed(){
        ReturnToDescription();
    }

    /**
     * Takes a View so it can act as a click handler; it behaves like back.
     */
    public void panico(View view) { ReturnToDescription(); }

    private class Position {
        int x, y, layer;
        /**
         * Stays -1 until the triple assignment in startNewLevel.
         */
        int assignedFood = -1;
        Position(int x, int y, int l) { this.x = x; this.y = y; this.layer = l; }
    }

    /**
     * Keeps board coordinates apart from its layout params, because overlap tests and undo read
     * posX and posY.
     */
    private static class Tile extends ImageView {
        public int foodId;
        public int layer;
        public int size;
        public int posX, posY;
        /**
         * The board position and layer saved when the tile is tapped and restored by undo.
         */
        public int returnX, returnY, returnLayer;
        public boolean blocked;
        public Tile(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting timer once the activity is gone.
        customHandler.removeCallbacks(updateTimerThread);
    }
}
