/*
 * Runs a stacked-tile matching game: 273 food tiles are laid out in seven overlapping layers, the
 * player moves uncovered tiles into a seven-slot tray, and three equal tiles in the tray
 * disappear. onCreate restores the user and the Game/Level extras, starts a 100 ms timer and waits
 * for the board's first layout before startNewLevel builds the board. Each pick goes through
 * onTileClicked, which places the tile in the tray, recomputes which tiles are covered, clears a
 * triple and checks for an empty board. Undo and shuffle each count as one mistake, and every hit
 * or mistake is stored as a Round whose duration comes from the shared timer fields.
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Level6Activity extends Activity  {

    Aplicacion app;
    /**
     * Scores shown on screen and returned to the caller: bien rises by 10 per cleared board, mal
     * by 1 per undo or shuffle.
     */
    int bien = 0, mal = 0;
    TextView tvStream;
    TextView tvBien, tvMal;
    private int currentApiVersion;
    Game game;
    Level level;
    Responsable responsable;
    AppUser appUser;
    Vibrator vh;

    private FrameLayout gameBoard;
    private LinearLayout trayContainer;
    /**
     * While in play a tile sits in one of these two lists; a tile removed as part of a triple
     * leaves both.
     */
    private List<Tile> tilesInTray = new ArrayList<>();
    private List<Tile> tilesOnBoard = new ArrayList<>();

    private int tileSize;
    /**
     * At seven tiles no triple can be left in the tray, because checkForMatch runs after every
     * insert, so from then on only undo frees a slot.
     */
    private static final int TRAY_CAPACITY = 7;

    /**
     * A food is drawn at random for each triple, so one food can fill several triples while
     * another is never used.
     */
    private int[] foodDrawables = {
            R.drawable.ic_comida_sushi, R.drawable.ic_comida_onigiri, R.drawable.ic_comida_dango,
            R.drawable.ic_food_shrimp, R.drawable.ic_food_icecream, R.drawable.ic_food_ramen,
            R.drawable.ic_food_pudding, R.drawable.ic_comida_burger, R.drawable.ic_comida_pizza,
            R.drawable.ic_comida_hotdog, R.drawable.ic_comida_taco, R.drawable.ic_comida_donut,
            R.drawable.ic_comida_apple, R.drawable.ic_comida_soda, R.drawable.ic_comida_naranja,
            R.drawable.ic_comida_watermelon, R.drawable.ic_comida_cheese, R.drawable.ic_comida_fries,
            R.drawable.ic_comida_egg, R.drawable.ic_comida_pera
    };

    /**
     * A planned tile spot in board pixels; assignedFood stays -1 until startNewLevel gives it a
     * food.
     */
    private class Position {
        int x, y, layer;
        int assignedFood = -1;
        Position(int x, int y, int layer) { this.x = x; this.y = y; this.layer = layer; }
    }

    /**
     * An ImageView that carries its board placement: posX/posY are its left/top margins in the
     * board, and the return fields keep the spot it was picked from so undo can put it back.
     */
    private static class Tile extends ImageView {
        public int layer;
        public int posX, posY;
        public int size;
        public int foodId;
        public boolean blocked;
        public int returnX, returnY, returnLayer;

        public Tile(android.content.Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    float LastTime = 0;
    float timeFroga = 0;
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    /**
     * timeSwapBuff is never changed here, so updatedTime is simply the time since startTime.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    int secs, mins, milliseconds;

    /**
     * Reposts itself every 100 ms until its callbacks are removed. Example: updatedTime 125400
     * gives secs 125, then mins 2, secs 5 and milliseconds 400, shown as "02:05".
     * InsertRoundIntoSQLite reads these fields.
     */
    private Runnable updateTimerThread = new Runnable() {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_restaurante);

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences sharedpreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        String jsonAppUserResponse = sharedpreferences.getString("AppUser", "");
        appUser = gson.fromJson(jsonAppUserResponse, AppUser.class);
        // Gson returns null for the empty default string, so this branch also covers a first run.
        // The id then falls back to the negated Responsable id, or 0 when neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            String jsonResponsableResponse = sharedpreferences.getString("Responsable", "");
            Responsable resp = gson.fromJson(jsonResponsableResponse, Responsable.class);

            if (resp != null) {
                appUser.SetidAppUser(resp.GetidResponsable() * -1);
                this.responsable = resp;
            } else {
                appUser.SetidAppUser(0);
            }
        }
        Bundle parameters = getIntent().getExtras();
        if (parameters != null) {
            String StrGame = parameters.getString("Game");
            String StrLevel = parameters.getString("Level");

            if (StrGame != null) {
                Type gameType = new TypeToken<Game>() {}.getType();
                game = new Gson().fromJson(StrGame, gameType);
            }
            if (StrLevel != null) {
                Type levelType = new TypeToken<Level>() {}.getType();
                level = new Gson().fromJson(StrLevel, levelType);
            }
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        gameBoard = (FrameLayout) findViewById(R.id.gameBoard);
        trayContainer = (LinearLayout) findViewById(R.id.trayContainer);

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        findViewById(R.id.btnUndo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { undoLastMove(); }
        });
        findViewById(R.id.btnShuffle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { shuffleBoard(); }
        });

        // The board reports width and height 0 until its first layout pass, so it is built here.
        // The listener removes itself first so that later layouts don't rebuild the board.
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

    private void startNewLevel() {
        gameBoard.removeAllViews();
        trayContainer.removeAllViews();
        tilesInTray.clear();
        tilesOnBoard.clear();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int wBoard = gameBoard.getWidth();
        int hBoard = gameBoard.getHeight();
        if(wBoard == 0) wBoard = displaymetrics.widthPixels;

        // Example: a 1080 px wide screen gives (1080 - 40) / 8 = 130. If the board is only 1300 px
        // tall, 130 * 11 = 1430 is too much, so the size becomes (1300 - 60) / 11 = 112.
        tileSize = (displaymetrics.widthPixels - 40) / 8;

        if (tileSize * 11 > hBoard) tileSize = (hBoard - 60) / 11;

        int centerX = wBoard / 2;
        int centerY = hBoard / 2;

        List<Position> layout = new ArrayList<>();

        // Centres an 8 by 10 tile block, the extent of layer 0, on the board.
        float startX = centerX - (tileSize * 8) / 2f;
        float startY = centerY - (tileSize * 10) / 2f;

        // CAPA 0: Base grande
        addFixedLayer(layout, 0, 0, 7, 0, 9, startX, startY, false);
        // CAPA 1: Mediano
        addFixedLayer(layout, 1, 0, 6, 0, 8, startX, startY, true);
        // CAPA 2: Pequeño
        addFixedLayer(layout, 2, 1, 6, 1, 8, startX, startY, false);
        // CAPA 3: Muy pequeño
        addFixedLayer(layout, 3, 1, 5, 1, 7, startX, startY, true);
        // CAPA 4: Torre
        addFixedLayer(layout, 4, 2, 5, 2, 7, startX, startY, false);
        // CAPA 5: Top 1
        addFixedLayer(layout, 5, 2, 4, 2, 6, startX, startY, true);
        // CAPA 6: Top 2
        addFixedLayer(layout, 6, 3, 4, 3, 6, startX, startY, false);

        // Quitamos las piezas sobrantes para que el total sea múltiplo de 3.
        int remainder = layout.size() % 3;
        // The seven layers give 80 + 63 + 48 + 35 + 24 + 15 + 8 = 273 spots, which is 91 triples,
        // so this loop removes nothing. Any removal would take the first layer-0 spots.
        for (int i = 0; i < remainder; i++) {
            layout.remove(0);
        }

        // The copy holds the same Position objects, so foods assigned through the shuffled copy
        // show up in layout as well.
        List<Position> toFill = new ArrayList<>(layout);
        Collections.shuffle(toFill);
        Random rng = new Random();

        // Each run of three consecutive shuffled spots gets one food, so every food's count is a
        // multiple of three and the board can be cleared.
        for (int i = 0; i < toFill.size(); i += 3) {
            int food = foodDrawables[rng.nextInt(foodDrawables.length)];
            toFill.get(i).assignedFood = food;
            toFill.get(i+1).assignedFood = food;
            toFill.get(i+2).assignedFood = food;
        }

        // Orders the spots by layer so that lower tiles are added to the board first and higher
        // tiles are drawn over them.
        Collections.sort(layout, new Comparator<Position>() {
            @Override
            public int compare(Position p1, Position p2) {
                return p1.layer - p2.layer;
            }
        });

        for (final Position p : layout) {
            final Tile tile = new Tile(this);
            tile.setImageResource(p.assignedFood);
            tile.foodId = p.assignedFood;
            tile.layer = p.layer;
            tile.posX = p.x;
            tile.posY = p.y;
            tile.size = tileSize;
            tile.setBackgroundResource(R.drawable.tile_background);
            tile.setPadding(6, 6, 6, 6);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileSize, tileSize);
            params.leftMargin = tile.posX;
            params.topMargin = tile.posY;
            tile.setLayoutParams(params);
            // Elevation rises by 10 per layer, which keeps higher layers drawn on top.
            tile.setElevation(p.layer * 10 + 2);

            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { onTileClicked(tile); }
            });

            gameBoard.addView(tile);
            tilesOnBoard.add(tile);
        }
        refreshBlockStatus();
        Toast.makeText(this, "NIVEL FINAL: El Bloque (+10 Puntos)", Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds one rectangular grid of spots, from minX to maxX and minY to maxY in tile units. With
     * diff the grid moves half a tile right and down, so each tile sits over the corners of up to
     * four tiles below it. Example: with tileSize 100, cell x=0 of an offset layer starts 50 px
     * right of layer 0's x=0.
     */
    private void addFixedLayer(List<Position> list, int layer, int minX, int maxX, int minY, int maxY, float startX, float startY, boolean diff) {
        float extraX = diff ? tileSize / 2f : 0;
        float extraY = diff ? tileSize / 2f : 0;
        float s_X = startX + extraX;
        float s_Y = startY + extraY;

        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                int px = (int) (s_X + x * tileSize);
                int py = (int) (s_Y + y * tileSize);
                list.add(new Position(px, py, layer));
            }
        }
    }

    /**
     * A tile counts as blocked if any tile on a higher layer overlaps it. This is checked against
     * every tile, so the cost is quadratic in the board size. Blocked tiles are darkened, and a
     * tile that is no longer covered loses its filter.
     */
    private void refreshBlockStatus() {
        for (Tile t : tilesOnBoard) {
            boolean blocked = false;
            for (Tile other : tilesOnBoard) {
                if (other == t) continue;
                if (other.layer > t.layer) {
                    if (rectsIntersect(t, other, 15)) { blocked = true; break; }
                }
            }
            t.blocked = blocked;
            if (blocked) t.setColorFilter(Color.rgb(100, 100, 100), PorterDuff.Mode.MULTIPLY);
            else t.clearColorFilter();
        }
    }

    /**
     * Only the first rectangle shrinks by threshold on each side, so the higher tile has to reach
     * more than 15 px into the lower one. Example: with size 100, a lower tile at x 0 becomes
     * 15..85, and a higher tile at x 50..150 still overlaps it.
     */
    private boolean rectsIntersect(Tile t1, Tile t2, int threshold) {
        int l1 = t1.posX + threshold, r1 = t1.posX + t1.size - threshold;
        int t1y = t1.posY + threshold, b1 = t1.posY + t1.size - threshold;
        int l2 = t2.posX, r2 = t2.posX + t2.size;
        int t2y = t2.posY, b2 = t2.posY + t2.size;
        return (l1 < r2 && r1 > l2 && t1y < b2 && b1 > t2y);
    }

    /**
     * Blocked picks only vibrate, and picks into a full tray are ignored. Otherwise the tile moves
     * from the board into the tray. The calls that follow run in order: the tray is redrawn, tiles
     * that are now uncovered are released, a triple is cleared, and then an empty board is
     * detected.
     */
    private void onTileClicked(Tile tile) {
        if (tile.blocked) {
            if (vh != null) vh.vibrate(30);
            return;
        }
        if (tilesInTray.size() >= TRAY_CAPACITY) return;

        tile.returnX = tile.posX; tile.returnY = tile.posY; tile.returnLayer = tile.layer;
        gameBoard.removeView(tile);
        tilesOnBoard.remove(tile);

        // Equal foods are kept next to each other by inserting after the first run of the same
        // food, or at the end if there is none. Example: picking B into [A, B, B] gives index 3;
        // picking A gives [A, A, B, B].
        int insertIdx = tilesInTray.size();
        for(int i=0; i<tilesInTray.size(); i++) {
            if(tilesInTray.get(i).foodId == tile.foodId) {
                int last = i; while(last<tilesInTray.size() && tilesInTray.get(last).foodId == tile.foodId) last++;
                insertIdx = last; break;
            }
        }
        tilesInTray.add(insertIdx, tile);
        refreshTrayUI();
        refreshBlockStatus();
        checkForMatch();
        checkGameStatus();
    }

    /**
     * Slot width is the tray width split into seven, or the screen width split into seven before
     * the tray has been laid out. The views are rebuilt from tilesInTray, so tiles removed from
     * the list also leave the screen.
     */
    private void refreshTrayUI() {
        trayContainer.removeAllViews();
        int slotWidth = trayContainer.getWidth() / TRAY_CAPACITY;
        if(slotWidth == 0) slotWidth = getResources().getDisplayMetrics().widthPixels / TRAY_CAPACITY;
        for (Tile t : tilesInTray) {
            // A view can't be added while it still has a parent, so it is detached first.
            if (t.getParent() != null) ((ViewGroup) t.getParent()).removeView(t);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(slotWidth - 4, slotWidth - 4);
            params.setMargins(2,2,2,2);
            t.setLayoutParams(params);
            t.clearColorFilter();
            // Tray tiles stop responding to taps; undo makes them clickable again.
            t.setClickable(false);
            trayContainer.addView(t);
        }
    }

    /**
     * Because onTileClicked keeps equal foods adjacent, any triple appears as three neighbours.
     * Only the first triple found is removed per call.
     */
    private void checkForMatch() {
        if (tilesInTray.size() < 3) return;
        for (int i = 0; i <= tilesInTray.size() - 3; i++) {
            if (tilesInTray.get(i).foodId == tilesInTray.get(i+1).foodId &&
                    tilesInTray.get(i).foodId == tilesInTray.get(i+2).foodId) {
                tilesInTray.remove(i); tilesInTray.remove(i); tilesInTray.remove(i);
                refreshTrayUI();
                if (vh != null) vh.vibrate(50);
                return;
            }
        }
    }

    /**
     * Runs once both the board and the tray are empty. The next board is built after 2 s.
     */
    private void checkGameStatus() {
        if (tilesOnBoard.isEmpty() && tilesInTray.isEmpty()) {
            bien += 10;
            if (tvBien != null) tvBien.setText(" " + bien);
            // Ten hit rounds record the +10. Only the first carries the elapsed time, because
            // LastTime is updated at once and the other nine get about 0.
            for(int i = 0; i < 10; i++) {
                InsertRoundIntoSQLite(true);
            }
            new android.os.Handler().postDelayed(new Runnable() { @Override public void run() { startNewLevel(); } }, 2000);
        }
    }

    /**
     * Takes the last tile in tray order, which is the most recent pick only when that tile was
     * added at the end. Each undo counts as a mistake before the tile goes back to the spot and
     * layer it came from.
     */
    private void undoLastMove() {
        if (tilesInTray.isEmpty()) return;
        malHecho();
        final Tile tile = tilesInTray.remove(tilesInTray.size() - 1);
        refreshTrayUI();
        tile.posX = tile.returnX; tile.posY = tile.returnY; tile.layer = tile.returnLayer;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tile.size, tile.size);
        params.leftMargin = tile.posX; params.topMargin = tile.posY;
        tile.setLayoutParams(params);
        // Setting a listener makes the view clickable again after refreshTrayUI disabled it.
        tile.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onTileClicked(tile); } });
        gameBoard.addView(tile);
        tilesOnBoard.add(tile);
        refreshBlockStatus();
    }

    /**
     * Only the foods are swapped among board tiles; positions, layers and the count of each food
     * stay the same.
     */
    private void shuffleBoard() {
        if (tilesOnBoard.isEmpty()) return;
        malHecho();
        List<Integer> foodList = new ArrayList<>();
        for (Tile t : tilesOnBoard) foodList.add(t.foodId);
        Collections.shuffle(foodList);
        for(int i=0; i<tilesOnBoard.size(); i++) {
            tilesOnBoard.get(i).foodId = foodList.get(i);
            tilesOnBoard.get(i).setImageResource(foodList.get(i));
        }
        refreshBlockStatus();
    }

    /**
     * Records one mistake: counter, label, vibration and a miss round.
     */
    private void malHecho() {
        mal++;
        if(tvMal != null) tvMal.setText(" " + mal);
        if(vh != null) vh.vibrate(100);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Stores a round whose duration is the time since the previous stored round. Example: mins 1,
     * secs 5, milliseconds 300 give 65.3; with LastTime 60.0 the round gets 5.3 s. The date is a
     * yyyyMMddHHmmss string.
     */
    public void InsertRoundIntoSQLite(Boolean buena){
        Round round = new Round();
        String fecha = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        timeFroga = (float) (mins * 60 + secs + milliseconds/1000.0);
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fecha);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(buena ? 1 : 0);
        round.SetisClue(0);
        app.roundRepository.InsertRound(round);
    }

    /**
     * Stops the timer and hands the scores and re-serialised game and level back to the starting
     * activity as RESULT_OK.
     */
    public void ReturnToDescription(){
        customHandler.removeCallbacks(updateTimerThread);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("buenas", bien);
        resultIntent.putExtra("malas", mal);
        resultIntent.putExtra("Game", new Gson().toJson(game));
        resultIntent.putExtra("Level", new Gson().toJson(level));
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override public void onBackPressed() { ReturnToDescription(); }
    /**
     * The View parameter gives this method the signature Android expects for a click handler named
     * in a layout.
     */
    public void panico(View view) { ReturnToDescription(); }
    @Override protected void onDestroy() { super.onDestroy(); customHandler.removeCallbacks(updateTimerThread); }
}
