/*
 * A tile-matching puzzle screen. Once the board has been laid out, it stacks six layers of food
 * tiles into a pyramid, with the tiles dealt in trios of the same food. Tapping a tile that
 * nothing covers moves it into a seven-slot tray, and three equal foods next to each other there
 * are removed. Undo and shuffle each count a miss and store a miss round. Clearing both the board
 * and the tray awards points, stores hit rounds and rebuilds the board. A handler loop repeating
 * every 100 ms keeps the clock shown and supplies the round durations, and ReturnToDescription
 * sends the totals back to the caller.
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
import android.widget.Toast;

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
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level2Activity extends Activity {

    /**
     * The tray holds at most this many tiles: onTileClicked ignores taps once the tray is full,
     * and refreshTrayUI splits the tray width into this many slots.
     */
    private static final int TRAY_CAPACITY = 7;
    /**
     * Points added to bien for each cleared board, and also the number of hit rounds stored at
     * that moment.
     */
    private static final int PUNTOS_NIVEL = 2;

    // --- Variables de Juego ---
    Aplicacion app;
    /**
     * Read only when no AppUser is stored, to derive a fallback user id.
     */
    Responsable responsable;
    AppUser appUser;
    Game game;
    Level level;

    // --- UI ---
    private FrameLayout gameBoard;
    private LinearLayout trayContainer;
    TextView tvStream, tvBien, tvMal;
    Vibrator vh;
    private int tileSize;
    private int currentApiVersion;

    // --- Estado ---
    int bien = 0, mal = 0;
    /**
     * Both values are elapsed seconds. LastTime is the time at the last stored round and timeFroga
     * the time at the current one; their difference is the duration saved for the round.
     */
    float LastTime = 0, timeFroga = 0;

    // --- Entidades ---
    private List<Tile> tilesInTray = new ArrayList<>();
    private List<Tile> tilesOnBoard = new ArrayList<>();
    /**
     * Tiles taken from the board, in tap order, that are still in the tray. Matched tiles are
     * dropped from it, so undo only ever brings back a tile the tray still holds.
     */
    private List<Tile> moveStack = new ArrayList<>(); // Pila de undo

    // --- Recursos ---
    private int[] foodDrawables = {
            R.drawable.ic_comida_sushi,
            R.drawable.ic_comida_onigiri,
            R.drawable.ic_comida_dango,
            R.drawable.ic_food_shrimp,
            R.drawable.ic_food_icecream,
            R.drawable.ic_food_ramen,
            R.drawable.ic_food_pudding
    };

    // --- Timer ---
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    private long startTime = 0L;
    int secs, mins, milliseconds;

    /**
     * posX and posY are the tile's top-left corner on the board in pixels, not grid indices, and
     * size is its side in pixels. The return fields snapshot the position for undo, and blocked is
     * kept up to date by refreshBlockStatus.
     */
    private static class Tile extends ImageView {
        public int foodId;
        public int layer;
        public boolean blocked;
        public int size;
        public int posX, posY;
        public int returnX, returnY, returnLayer;

        public Tile(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    /**
     * A slot in the board geometry, in pixels, with its layer. assignedFood stays -1 until the
     * trios are dealt.
     */
    private class Position {
        int x, y, layer;
        int assignedFood = -1;

        Position(int x, int y, int l) {
            this.x = x;
            this.y = y;
            this.layer = l;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_restaurante);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // When nothing is stored, the empty string parses to null with Gson, and the fallback
        // below is taken.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);

        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            // The user id becomes the negated responsable id, e.g. 12 gives -12, or 0 when neither
            // object is stored.
            if (responsable != null) appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            else appUser.SetidAppUser(0);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String gStr = extras.getString("Game");
            String lStr = extras.getString("Level");
            // InsertRoundIntoSQLite reads level.GetidLevel(), so rounds can only be stored when a
            // Level was passed in.
            if (gStr != null) game = new Gson().fromJson(gStr, Game.class);
            if (lStr != null) level = new Gson().fromJson(lStr, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        tvStream = findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        gameBoard = findViewById(R.id.gameBoard);
        trayContainer = findViewById(R.id.trayContainer);

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        findViewById(R.id.btnUndo).setOnClickListener(v -> undoLastMove());
        findViewById(R.id.btnShuffle).setOnClickListener(v -> shuffleBoard());

        // The board's width and height read as 0 until the first layout, so the build waits for
        // it. The listener is then removed so this path builds the board only once; later rebuilds
        // come from shuffle or a win.
        gameBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gameBoard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                startNewLevel();
            }
        });

        // The clock starts at creation, before the first board has been built.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * Throws away every tile and rebuilds a fresh random board. Undo history does not survive a
     * rebuild.
     */
    private void startNewLevel() {
        gameBoard.removeAllViews();
        trayContainer.removeAllViews();
        tilesInTray.clear();
        tilesOnBoard.clear();
        moveStack.clear();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int boardW = gameBoard.getWidth();
        int boardH = gameBoard.getHeight();
        // Only the width has a display fallback; the height is used as measured.
        if (boardW == 0) boardW = displayMetrics.widthPixels;

        // Cálculo Tamaño Tile (Esquemática = 6 de ancho x 8 de alto)
        tileSize = (displayMetrics.widthPixels - 40) / 7;
        // Example: a 1080 px wide screen gives (1080-40)/7 = 148. With a 1200 px high board, 1480
        // > 1200, so the size becomes (1200-50)/10 = 115.
        if ((tileSize * 10) > boardH) tileSize = (boardH - 50) / 10;

        int cX = boardW / 2;
        int cY = boardH / 2;
        // Centres the 6×8 base grid on the board.
        int startX = cX - (tileSize * 6) / 2;
        int startY = cY - (tileSize * 8) / 2;

        // GENERAR GEOMETRÍA
        List<Position> positions = new ArrayList<>();

        // NIVEL 0 (Base) - Rectángulo completo
        // X:0..5, Y:0..7
        addFixedLayer(positions, 0, 0, 5, 0, 7, startX, startY, false);

        // NIVEL 1
        // X:0..4, Y:0..6 (Desplazado 0.5, 0.5)
        addFixedLayer(positions, 1, 0, 4, 0, 6, startX, startY, true);

        // NIVEL 2
        // X:1..4, Y:1..6
        addFixedLayer(positions, 2, 1, 4, 1, 6, startX, startY, false);

        // NIVEL 3
        // X:1..3, Y:1..5 (Desplazado 0.5, 0.5)
        addFixedLayer(positions, 3, 1, 3, 1, 5, startX, startY, true);

        // NIVEL 4
        // X:2..3, Y:2..5
        addFixedLayer(positions, 4, 2, 3, 2, 5, startX, startY, false);

        // NIVEL 5 - Top
        // X:2..2, Y:3..4 (Desplazado 0.5, 0.5)
        addFixedLayer(positions, 5, 2, 2, 3, 4, startX, startY, true);

        // --- ASIGNACIÓN DE COMIDA ---
        while (positions.size() % 3 != 0) positions.remove(positions.size() - 1);

        // Clonamos y REVOLVEMOS las posiciones para repartir los tríos al azar
        List<Position> shuffledPositions = new ArrayList<>(positions);
        Collections.shuffle(shuffledPositions);

        Random r = new Random();
        // Each consecutive trio of shuffled slots gets one random food. Foods can repeat across
        // trios, so one food may appear 6 or 9 times, but every count is a multiple of 3.
        for (int i = 0; i < shuffledPositions.size(); i += 3) {
            int food = foodDrawables[r.nextInt(foodDrawables.length)];
            shuffledPositions.get(i).assignedFood = food;
            shuffledPositions.get(i + 1).assignedFood = food;
            shuffledPositions.get(i + 2).assignedFood = food;
        }

        // Ambas listas comparten los mismos objetos Position, así que 'positions' ya tiene la comida asignada.
        // Se ordena por capa para renderizar de abajo a arriba.
        Collections.sort(positions, (p1, p2) -> p1.layer - p2.layer);

        for (Position p : positions) {
            Tile tile = new Tile(this);
            tile.setImageResource(p.assignedFood);
            tile.foodId = p.assignedFood;
            tile.layer = p.layer;
            tile.posX = p.x;
            tile.posY = p.y;
            tile.size = tileSize;

            tile.setBackgroundResource(R.drawable.tile_background);
            tile.setPadding(6, 6, 6, 6);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileSize, tileSize);
            params.leftMargin = p.x;
            params.topMargin = p.y;
            tile.setLayoutParams(params);

            // The elevation rises by 10 per layer, so higher layers always draw above lower ones.
            tile.setElevation(p.layer * 10f + 2f);

            tile.setOnClickListener(v -> onTileClicked(tile));
            gameBoard.addView(tile);
            tilesOnBoard.add(tile);
        }

        refreshBlockStatus();
    }

    /**
     * Fills a rectangle of grid cells for one layer, one tile apart. An offset layer is shifted
     * half a tile on both axes, so each tile sits over the corners of four tiles below. Example:
     * with tileSize 148, cell x=0 on an offset layer lands at startX+74.
     */
    private void addFixedLayer(List<Position> list, int layer, int minX, int maxX, int minY, int maxY, int startX, int startY, boolean offset) {
        float offX = offset ? tileSize / 2f : 0;
        float offY = offset ? tileSize / 2f : 0;

        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                // El paso entre fichas es exactamente tileSize
                float px = startX + (x * tileSize) + offX;
                float py = startY + (y * tileSize) + offY;

                // Sin margen extra (spacing): las fichas se tocan
                list.add(new Position((int) px, (int) py, layer));
            }
        }
    }

    /**
     * Compares every pair of tiles on the board. A tile is blocked when any tile on a higher layer
     * overlaps it by more than the margin on both axes; blocked tiles are darkened with a grey
     * multiply filter and ignore taps.
     */
    private void refreshBlockStatus() {
        for (Tile current : tilesOnBoard) {
            boolean blocked = false;
            for (Tile other : tilesOnBoard) {
                // Si es igual, o no está encima, ignorar
                if (other == current) continue;
                if (other.layer <= current.layer) continue;

                // Margen de 15 px: solapes menores no cuentan como bloqueo
                if (rectsIntersect(current, other, 15)) {
                    blocked = true;
                    break;
                }
            }
            current.blocked = blocked;
            if (blocked) current.setColorFilter(Color.rgb(100, 100, 100), PorterDuff.Mode.MULTIPLY);
            else current.clearColorFilter();
        }
    }

    /**
     * Shrinks c by the margin on every side before the usual overlap test. A half-offset tile
     * overlapping by half a tile still counts, while a graze of 15 px or less does not.
     */
    private boolean rectsIntersect(Tile c, Tile o, int margin) {
        return c.posX + margin < o.posX + o.size && c.posX + c.size - margin > o.posX &&
                c.posY + margin < o.posY + o.size && c.posY + c.size - margin > o.posY;
    }

    /**
     * Taps on blocked tiles, or any tap while the tray is full, do nothing.
     */
    private void onTileClicked(Tile t) {
        if (t.blocked || tilesInTray.size() >= TRAY_CAPACITY) return;

        // Guardar posición para Undo
        t.returnX = t.posX;
        t.returnY = t.posY;
        t.returnLayer = t.layer;

        gameBoard.removeView(t);
        tilesOnBoard.remove(t);
        moveStack.add(t);

        // Insertar junto a las fichas de la misma comida, o al final
        int insertIdx = tilesInTray.size();
        for (int i = 0; i < tilesInTray.size(); i++) {
            if (tilesInTray.get(i).foodId == t.foodId) {
                insertIdx = i;
                while (insertIdx < tilesInTray.size() && tilesInTray.get(insertIdx).foodId == t.foodId) insertIdx++;
                break;
            }
        }
        tilesInTray.add(insertIdx, t);
        refreshTrayUI(); // Actualiza UI Tray
        // The block status is refreshed after removal so tiles that were just uncovered become
        // tappable. The match check runs before the status check so a final trio empties the tray
        // before the win test.
        refreshBlockStatus(); // La mesa se recalcula cuando sale ficha
        checkForMatch();
        checkGameStatus();
    }

    /**
     * Rebuilds the tray from tilesInTray. Each tile is detached from its previous parent first,
     * because a View can be attached to only one parent. Tray tiles lose their darkening and their
     * clickability.
     */
    private void refreshTrayUI() {
        trayContainer.removeAllViews();

        // Ancho exacto: 7 slots dividiendo el ancho total
        int slotW = trayContainer.getWidth() / TRAY_CAPACITY;
        // Before the tray has been laid out its width is 0, so the display width is used instead.
        if (slotW == 0) slotW = getResources().getDisplayMetrics().widthPixels / TRAY_CAPACITY;

        for (Tile t : tilesInTray) {
            if (t.getParent() != null) ((ViewGroup) t.getParent()).removeView(t);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(slotW - 4, slotW - 4);
            p.setMargins(2, 2, 2, 2);
            t.setLayoutParams(p);

            t.clearColorFilter();
            t.setClickable(false);
            trayContainer.addView(t);
        }
    }

    /**
     * Removes at most one trio per call. Each tap adds one tile, so at most one new trio can have
     * formed.
     */
    private void checkForMatch() {
        if (tilesInTray.size() < 3) return;
        for (int i = 0; i <= tilesInTray.size() - 3; i++) {
            if (tilesInTray.get(i).foodId == tilesInTray.get(i + 1).foodId && tilesInTray.get(i).foodId == tilesInTray.get(i + 2).foodId) {
                Tile t1 = tilesInTray.remove(i);
                Tile t2 = tilesInTray.remove(i);
                Tile t3 = tilesInTray.remove(i);

                moveStack.remove(t1);
                moveStack.remove(t2);
                moveStack.remove(t3);

                refreshTrayUI();
                if (vh != null) vh.vibrate(50);
                return;
            }
        }
    }

    /**
     * The board is won only when both the board and the tray are empty; a full tray with no match
     * never ends the level here.
     */
    private void checkGameStatus() {
        if (tilesOnBoard.isEmpty() && tilesInTray.isEmpty()) {
            Toast.makeText(this, "¡Nivel 2 Completado! +" + PUNTOS_NIVEL + " Puntos", Toast.LENGTH_SHORT).show();
            bien += PUNTOS_NIVEL;
            if (tvBien != null) tvBien.setText(" " + bien);
            // One hit round is stored per level point, 20 ms apart, on the UI thread. The
            // board is rebuilt 2 s later.
            for (int i = 0; i < PUNTOS_NIVEL; i++) customHandler.postDelayed(() -> InsertRoundIntoSQLite(true), i * 20L);
            // The rebuild waits 2 s, leaving time for the toast.
            new Handler().postDelayed(this::startNewLevel, 2000);
        }
    }

    /**
     * Every undo counts as a miss. It puts the newest tray tile back at its saved pixel position
     * and layer and re-attaches its click handler, since the tray had disabled clicks. Then it
     * recomputes blocking so the tiles it covers turn grey again.
     */
    private void undoLastMove() {
        if (moveStack.isEmpty()) { Toast.makeText(this, "Nada que deshacer", Toast.LENGTH_SHORT).show(); return; }
        malHecho();
        Tile t = moveStack.remove(moveStack.size() - 1);
        tilesInTray.remove(t);
        refreshTrayUI();
        t.posX = t.returnX; t.posY = t.returnY; t.layer = t.returnLayer;
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(t.size, t.size);
        p.leftMargin = t.posX; p.topMargin = t.posY;
        t.setLayoutParams(p);
        t.setClickable(true);
        t.setOnClickListener(v -> onTileClicked(t));
        gameBoard.addView(t);
        tilesOnBoard.add(t);
        refreshBlockStatus();
    }

    /**
     * Builds a new random board rather than rearranging the current tiles, and charges a miss for
     * it.
     */
    private void shuffleBoard() {
        malHecho();
        Toast.makeText(this, "Reiniciando nivel...", Toast.LENGTH_SHORT).show();
        startNewLevel();
    }

    /**
     * Records a miss: raises the counter, updates the label, vibrates and stores a round with no
     * hit.
     */
    private void malHecho() {
        mal++;
        if (tvMal != null) tvMal.setText(" " + mal);
        if (vh != null) vh.vibrate(100);
        InsertRoundIntoSQLite(false);
    }

    /**
     * The elapsed time comes from the fields the timer loop last set. Example: 1 min, 5 s and 250
     * ms give 65.25 s; if LastTime was 60.0, the round lasts 5.25 s, and LastTime moves up to
     * 65.25. The date is local time with no separators.
     */
    public void InsertRoundIntoSQLite(Boolean hitBoolean) {
        Round round = new Round();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dt = Calendar.getInstance().getTime();
        String date = dateFormat.format(dt);
        timeFroga = (float) ((mins * 60) + secs + (milliseconds / 1000.0));
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(date);
        round.SetTimeSeg((timeFroga - LastTime));
        LastTime = timeFroga;
        round.SetHit(hitBoolean ? 1 : 0);
        round.SetisClue(0);
        app.roundRepository.InsertRound(round);
    }

    /**
     * Recomputes the elapsed time from startTime on every tick instead of adding up tick lengths.
     * timeSwapBuff is never changed here, so updatedTime is just the time since start. Example:
     * 125430 ms gives secs 125, then mins 2 and secs 5, with 430 ms, shown as 02:05.
     */
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            if (tvStream != null) tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 100);
        }
    };

    /**
     * Stops the clock and returns the hit and miss totals together with the serialised Game and
     * Level to the calling activity.
     */
    public void ReturnToDescription() {
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override public void onBackPressed() { ReturnToDescription(); }
    /**
     * Takes a View so it can serve as a click handler; it leaves exactly as the back button does.
     */
    public void panico(View v) { ReturnToDescription(); }
    /**
     * Removing the callback ends the repeating timer loop once the activity is destroyed.
     */
    @Override protected void onDestroy() { super.onDestroy(); customHandler.removeCallbacks(updateTimerThread); }
}
