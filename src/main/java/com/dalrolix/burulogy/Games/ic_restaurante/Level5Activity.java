/*
 * Runs a tile-matching game in an Activity: it builds a layered pyramid of food tiles on a
 * FrameLayout, lets the player move uncovered tiles into a seven-slot tray, and discards any three
 * equal tiles that sit together there. onCreate restores the user from SharedPreferences and the
 * game and level from intent extras, then starts a 100 ms clock. It waits for the first layout
 * pass before calling startNewLevel, because the tile size depends on the measured board. Each
 * click runs onTileClicked, then refreshTrayUI, refreshBlockStatus, checkForMatch and
 * checkGameStatus, all working on the shared lists tilesOnBoard, tilesInTray and moveStack.
 * Clearing the board, undo and restart each log a Round, and back or panico return the hit and
 * miss counts as the Activity result.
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
import java.util.List;
import java.util.Random;

public class Level5Activity extends Activity {


    /*************************************************************************************************/


    Aplicacion app;

    // Variables propias del juego...

    Game game;
    Level level;

    /***DATOS DEL USUARIO***/
    AppUser appUser;
    Responsable responsable;

    /***Contadores***/
    TextView tvStream;
    TextView tvBien;
    TextView tvMal;

    /**
     * Hits: checkGameStatus adds 6 each time a board is fully cleared.
     */
    int bien=0;
    /**
     * Misses: malHecho adds one for each undo or restart.
     */
    int mal=0;

    // coger milisegundos de este nivel para rounds.
    float LastTime=0;

    // present time
    float timeFroga = 0;

    // minutos
    int	mins;
    // segundos
    int secs;
    // milisegundos
    int milliseconds;

/*******************************************************************************************************
 /* Vibraci칩n cuando se equivoca    */

    Vibrator vh;

    /*ANDROID VERSION*/

    private int currentApiVersion;

    /*******************************************************************************************************/

    private FrameLayout gameBoard;
    private LinearLayout trayContainer;

    // Tamaño de pieza, calculado según la pantalla
    private int tileSize;

    /**
     * onTileClicked refuses new tiles once the tray holds this many, and refreshTrayUI divides the
     * tray width by it to size each slot.
     */
    private static final int TRAY_CAPACITY = 7;

    // Listas y Stacks
    private List<Tile> tilesInTray = new ArrayList<>();
    /**
     * Tiles still on the board. Only these are checked for covering, so a tile that is taken away
     * uncovers the tiles beneath it.
     */
    private List<Tile> tilesOnBoard = new ArrayList<>();
    /**
     * Tiles in the order they were clicked. checkForMatch drops matched tiles from it, so undo can
     * only bring back tiles still sitting in the tray.
     */
    private List<Tile> moveStack = new ArrayList<>(); // Para el Undo global

    // Lista de recursos de tus im치genes existentes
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
            R.drawable.ic_comida_donut,
            R.drawable.ic_comida_apple,
            R.drawable.ic_comida_soda,
            R.drawable.ic_comida_naranja,
            R.drawable.ic_comida_watermelon,
            R.drawable.ic_comida_cheese,
            R.drawable.ic_comida_fries
    };

    /**
     * Keeps each tile's game state on its view. posX and posY are the same pixel margins used for
     * its FrameLayout placement, and with size they form the square that rectsIntersect tests.
     */
    private static class Tile extends ImageView {

        public int foodId;

        // Posición en píxeles dentro del tablero y capa, usadas para las colisiones
        public int posX, posY, layer;

        // Posiciones de retorno para el UNDO
        public int returnX, returnY, returnLayer;

        public int size;
        /**
         * Set by refreshBlockStatus. onTileClicked ignores tiles with this flag.
         */
        public boolean blocked;

        public Tile(Context context) {
            super(context);
            this.setScaleType(ScaleType.FIT_CENTER);
        }
    }

    /*****************************************************************************************************************/

    /***BUCLE DE TIEMPO***/

    private Handler customHandler = new Handler();

    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Reschedules itself every 100 ms until removeCallbacks is called in ReturnToDescription or
     * onDestroy. The mins, secs and milliseconds fields it fills are also read by
     * InsertRoundIntoSQLite.
     */
    private Runnable updateTimerThread = new Runnable()
    {
        public void run()
        {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Example: updatedTime 75340 gives secs 75, then mins 1, secs 15 and milliseconds 340,
            // shown as "01:15".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            if(tvStream != null)
                tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));

            customHandler.postDelayed(this, 100);
        }

    };

    /*********************************************/

    /*****************************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_restaurante);

        // The stored AppUser is JSON. Gson returns null for an empty string, so a missing
        // preference falls through to the block below.
        app = ((Aplicacion) getApplication());
        Gson gson = new Gson();

        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        String strRetrievedAppUser = preferences.getString("AppUser", "");

        this.appUser = gson.fromJson(strRetrievedAppUser, AppUser.class);

        if (this.appUser == null) {

            this.appUser = new AppUser();

            // Primero recuperamos la info del usuario responsable

            String strRetrievedResponsable = preferences.getString("Responsable", "");

            this.responsable = gson.fromJson(strRetrievedResponsable, Responsable.class);

            if (this.responsable != null) {

                // With no stored user, the id is the responsible person's id negated (12 becomes
                // -12), or 0 if there is none.
                this.appUser.SetidAppUser(this.responsable.GetidResponsable() * (-1));

            } else {

                this.appUser.SetidAppUser(0);
            }

        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Game and Level travel as JSON. InsertRoundIntoSQLite reads level's id, and
            // ReturnToDescription serializes both back into the result.
            String jsonGame = extras.getString("Game");
            String jsonLevel = extras.getString("Level");

            if (jsonGame != null)
                this.game = new Gson().fromJson(jsonGame, Game.class);

            if (jsonLevel != null)
                this.level = new Gson().fromJson(jsonLevel, Level.class);

        }

        /*ANDROID VERSION*/

        currentApiVersion = Build.VERSION.SDK_INT;
        // Hides the navigation bar and lays content full screen. Sticky immersive mode lets a
        // swipe reveal the bars only for a moment.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);

        gameBoard = findViewById(R.id.gameBoard);
        trayContainer = findViewById(R.id.trayContainer);

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Configurar botones
        findViewById(R.id.btnUndo).setOnClickListener(v -> undoLastMove());
        findViewById(R.id.btnShuffle).setOnClickListener(v -> shuffleBoard());

        // Listener global para calcular tama침os cuando se dibuja la pantalla
        gameBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The board has zero width and height until it is laid out. The listener removes
                // itself first, so adding tiles later does not start another level.
                gameBoard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                startNewLevel();
            }
        });

        // The clock starts at creation, before the board is built, and startNewLevel does not
        // reset it.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }

    /**
     * Called after the first layout, 2 seconds after a board is cleared, and on restart. It wipes
     * all three lists and both containers before building a new layout.
     */
    private void startNewLevel() {
        // 1. Limpiar todo
        gameBoard.removeAllViews();
        trayContainer.removeAllViews();
        tilesInTray.clear();
        tilesOnBoard.clear();
        moveStack.clear();

        // 2. Calcular tama침os
        // Obtenemos dimensiones reales de la pantalla actual
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a display 1080 px wide gives maxTileWidth (1080-40)/7 = 148. On a board 1400 px
        // tall, 148*10 = 1480 does not fit, so tileSize becomes (1400-50)/10 = 135. The width
        // limit comes from the display, not the board.
        int screenWidth = gameBoard.getWidth();
        int screenHeight = gameBoard.getHeight();

        // Si el gameboard a 칰n no se ha medido (casos excepcionales), usamos metrics
        if (screenWidth == 0) screenWidth = metrics.widthPixels;

        // Calculamos el tama침o m치ximo posible manteniendo la cuadr칤cula de 7x10
        int maxTileWidth = (metrics.widthPixels - 40) / 7;
        int maxTileHeight = (screenHeight - 50) / 10;

        // Si a lo ancho no caben las 10 filas en altura, usamos el tamaño según la altura
        tileSize = maxTileWidth;
        if (tileSize * 10 > screenHeight) {
            tileSize = maxTileHeight;
        }

        // 3. Calcular MATRIZ de CENTRADO
        int boardW = 7 * tileSize; // 7 Fichas de ancho

        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;

        // Coordenada (0,0) de la fila superior izquierda visual
        float startX = centerX - (boardW / 2.0f);
        // Centres the 9 rows of the base layer vertically. The upper layers stay inside those
        // rows.
        float startY = centerY - ((9 * tileSize) / 2.0f);
        // ---------------- CONSTRUCCI칍N DEL NIVEL (CORRECTO MAHJONG REAL) ----------------

        List<Position> layout = new ArrayList<>();

// Capa 0 (base)
        addFixedLayer(layout, 0, 0, 6, 0, 8, startX, startY, false);

// Capa 1
        addFixedLayer(layout, 1, 0, 5, 0, 7, startX, startY, true);

// Capa 2
        addFixedLayer(layout, 2, 1, 5, 1, 7, startX, startY, false);

// Capa 3
        addFixedLayer(layout, 3, 1, 4, 1, 6, startX, startY, true);

// Capa 4
        addFixedLayer(layout, 4, 2, 4, 2, 6, startX, startY, false);

// Capa 5
        addFixedLayer(layout, 5, 2, 3, 3, 5, startX, startY, true);

// Capa 6
        addFixedLayer(layout, 6, 3, 4, 4, 5, startX, startY, false);

// Capa 7 (pico)
        addFixedLayer(layout, 7, 3, 3, 4, 4, startX, startY, true);

// --------------------------------------------------------------------------
// 3. Validar que tenemos posiciones suficientes para completar 3 en 3
// --------------------------------------------------------------------------
        while (layout.size() % 3 != 0) {
            // The eight layers give 59 + 48 + 35 + 24 + 15 + 6 + 4 + 1 = 192 positions, counting
            // the base layer's four missing corners. 192 is a multiple of 3, so this loop removes
            // nothing with these bounds.
            layout.remove(0); // elimina extras para asegurar m칰ltiplos de 3
        }

// Mezclar posiciones aleatoriamente
        List<Position> availablePos = new ArrayList<>(layout);
        // The copy holds the same Position objects, so food set through availablePos also shows up
        // in layout. Shuffling scatters each triple across the layers.
        Collections.shuffle(availablePos);

        Random random = new Random();

// --------------------------------------------------------------------------
// 3. ASIGNAR GRUPOS DE 3 FICHAS CON EL MISMO DIBUJO
// --------------------------------------------------------------------------
        for (int i = 0; i < availablePos.size(); i += 3) {

            // Each run of three positions shares one random drawable. A drawable can be picked for
            // several triples, but every food count stays a multiple of 3, so every tile can in
            // principle be matched.
            int drawable = foodDrawables[random.nextInt(foodDrawables.length)];

            availablePos.get(i).assignedFood = drawable;
            availablePos.get(i + 1).assignedFood = drawable;
            availablePos.get(i + 2).assignedFood = drawable;
        }

// --------------------------------------------------------------------------
// 4. ORDENAR POR CAPAS
// --------------------------------------------------------------------------
        Collections.sort(layout, (a, b) -> a.layer - b.layer);

        // 5. Crear VISTAS (Tiles)
        for (Position p : layout) {
            // layout was sorted by layer just before this, and Collections.sort is stable. Lower
            // layers are added to the board first, and elevation (2 + 10 per layer, up to 72 for
            // layer 7) keeps higher layers drawn on top.
            Tile tile = new Tile(this);
            tile.setImageResource(p.assignedFood);
            tile.foodId = p.assignedFood;

            tile.layer = p.layer;
            // Las posiciones ya vienen en píxeles
            tile.posX = p.x;
            tile.posY = p.y;

            tile.size = tileSize;


            tile.setBackgroundResource(R.drawable.tile_background);

            // The 6 px padding insets the image inside the tile_background frame.
            int margin = 6;
            tile.setPadding(margin, margin, margin, margin);

            // Par치metros de layout (absoluto dentro del FrameLayout)
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileSize, tileSize);
            params.leftMargin = tile.posX;
            params.topMargin = tile.posY;
            tile.setLayoutParams(params);

            // Dar sombra para efecto 3D
            tile.setElevation(2f + (p.layer * 10f));

            // Listener de CLICK
            tile.setOnClickListener(v -> onTileClicked(tile));

            gameBoard.addView(tile);
            tilesOnBoard.add(tile);
        }

        // Runs only after every tile exists, because a tile's blocked state depends on all tiles
        // above it.
        refreshBlockStatus();
    }

    // ---------------------------------------------------------------------------
// A침adir una capa completa sin huecos, con offset opcional
// ---------------------------------------------------------------------------
    private void addFixedLayer(List<Position> list, int layer, int colStart, int colEnd, int rowStart, int rowEnd, float startX, float startY, boolean offset) {
        for (int row = rowStart; row <= rowEnd; row++) {
            for (int col = colStart; col <= colEnd; col++) {
                float px = startX + col * tileSize + (offset ? tileSize / 2.0f : 0);
                float py = startY + row * tileSize + (offset ? tileSize / 2.0f : 0);
                // Skips the base layer's four corner cells only.
                if (layer == 0 && (row == 0 || row == 8) && (col == 0 || col == 6)) continue;
                list.add(new Position((int)px, (int)py, layer));

            }
        }
    }

    // --- L칍GICA DE BLOQUEO REAL ---
    // Revisa colisiones con tolerancia generosa para no estar bloqueado por "estar cerca".
    private void refreshBlockStatus() {
        // Compares every pair of board tiles. A tile is blocked when any tile on a strictly higher
        // layer overlaps it by more than 15 px. Blocked tiles are darkened by multiplying with
        // grey.
        for (Tile current : tilesOnBoard) {
            boolean isBlocked = false;
            for (Tile other : tilesOnBoard) {
                // No me puede tapar uno de la misma capa o inferior
                if (other == current || other.layer <= current.layer) continue;

                // Colisión con 15px de margen de error visual
                if (rectsIntersect(current, other, 15)) {
                    // One covering tile is enough, so the search stops at the first one.
                    isBlocked = true;
                    break;
                }
            }
            current.blocked = isBlocked;
            // Opacidad visual
            if (isBlocked) current.setColorFilter(Color.rgb(100, 100, 100), PorterDuff.Mode.MULTIPLY);
            else current.clearColorFilter();
        }
    }

    /**
     * Shrinks t1 by the tolerance on each side before a normal rectangle overlap test. With size
     * 135, t1 at x 0 and t2 at x 67 (a half-tile offset): 15 < 202 and 120 > 67, so they overlap.
     * With t2 at 125, 120 > 125 fails, so a 10 px overlap does not block.
     */
    private boolean rectsIntersect(Tile t1, Tile t2, int tolerance) {
        return (t1.posX + tolerance < t2.posX + t2.size) && (t1.posX + t1.size - tolerance > t2.posX) &&
                (t1.posY + tolerance < t2.posY + t2.size) && (t1.posY + t1.size - tolerance > t2.posY);
    }

    // ---------------- GESTI칍N DE MOVIMIENTOS ----------------

    private void onTileClicked(Tile tile) {
        // Clicks on covered tiles, or when the tray is full, do nothing.
        if (tile.blocked || tilesInTray.size() >= TRAY_CAPACITY) return;

        // Guardar estado para UNDO
        tile.returnX = tile.posX;
        // Saves the board position so undoLastMove can put the tile back exactly where it was.
        tile.returnY = tile.posY;
        tile.returnLayer = tile.layer;

        // Mover a la bandeja
        gameBoard.removeView(tile);
        tilesOnBoard.remove(tile);
        moveStack.add(tile);

        // Insertar en slot vac칤o que agrupe colores iguales
        int insertIndex = tilesInTray.size();
        // Puts the tile right after the first run of tiles with the same food, or at the end if
        // there is none. Example: tray A,B,B,C plus a new B gives index 3, so the tray becomes
        // A,B,B,B,C. Keeping equal foods next to each other is what lets checkForMatch test only
        // neighbouring triples.
        for (int i = 0; i < tilesInTray.size(); i++) {
            if (tilesInTray.get(i).foodId == tile.foodId) {
                insertIndex = i;
                while(insertIndex < tilesInTray.size() && tilesInTray.get(insertIndex).foodId == tile.foodId) {
                    insertIndex++;
                }
                break;
            }
        }
        tilesInTray.add(insertIndex, tile);

        // Order matters: the lifted tile may uncover others, and the match has to be removed
        // before checkGameStatus tests whether both lists are empty.
        refreshTrayUI();
        refreshBlockStatus();
        checkForMatch();
        checkGameStatus();
    }

    /**
     * Rebuilds the tray from tilesInTray each time. Example: a tray 1050 px wide gives 150 px
     * slots, holding 146 px tiles with 2 px margins.
     */
    private void refreshTrayUI() {
        trayContainer.removeAllViews();

        // Ajustar tama침o en bandeja
        int traySlotWidth = trayContainer.getWidth() / TRAY_CAPACITY;
        // Si a칰n no se midi칩, usamos un fallback
        if (traySlotWidth == 0) traySlotWidth = getResources().getDisplayMetrics().widthPixels / TRAY_CAPACITY;

        for (Tile t : tilesInTray) {
            // Desvincular si tiene padre
            if (t.getParent() != null) ((ViewGroup)t.getParent()).removeView(t);

            // A view can have only one parent, so any previous parent is detached before addView.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(traySlotWidth - 4, traySlotWidth - 4);
            lp.setMargins(2,2,2,2);
            t.setLayoutParams(lp);
            t.clearColorFilter(); // Se ve brillante en la bandeja
            // Tiles in the tray ignore touches. undoLastMove turns clicks back on.
            t.setClickable(false); // No se puede tocar en la bandeja
            trayContainer.addView(t);
        }
    }

    // ---------------- REGLA DE MATCH ----------------

    private void checkForMatch() {
        // Removes at most the first run of three equal foods and then returns. Because insertion
        // groups equal foods, a single click completes at most one triple.
        if (tilesInTray.size() < 3) return;
        for (int i = 0; i <= tilesInTray.size() - 3; i++) {
            // Si las 3 son iguales
            if (tilesInTray.get(i).foodId == tilesInTray.get(i+1).foodId &&
                    tilesInTray.get(i).foodId == tilesInTray.get(i+2).foodId) {

                // Each remove shifts the list left, so index i is taken out three times in a row.
                Tile t1 = tilesInTray.remove(i);
                Tile t2 = tilesInTray.remove(i);
                Tile t3 = tilesInTray.remove(i);

                // Matched tiles are also dropped from the undo history and are not kept in any
                // list.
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
     * Counts a win only when the board and the tray are both empty. A win adds 6 hits, writes 6
     * hit rounds and builds a new level 2 seconds later.
     */
    private void checkGameStatus() {
        if (tilesOnBoard.isEmpty() && tilesInTray.isEmpty()) {
            bien += 6; // Premio
            if(tvBien != null) tvBien.setText(" " + bien);

            // Only the first of these six rounds gets the time since the previous round. The other
            // five record about 0, because the clock fields have not changed between calls.
            for(int i=0; i<6; i++) InsertRoundIntoSQLite(true);

            // Esperar un poco y crear nuevo nivel
            new android.os.Handler().postDelayed(this::startNewLevel, 2000);
        }
    }

    // ------------ BOTONES ----------------

    private void undoLastMove() {
        // An empty history shows a message without a penalty. Otherwise the penalty is counted
        // before the move is undone.
        if (moveStack.isEmpty()) {
            Toast.makeText(this, "Nada que deshacer", Toast.LENGTH_SHORT).show();
            return;
        }
        malHecho(); // Penalización

        // Takes back the most recently clicked tile that is still in the tray.
        Tile m = moveStack.remove(moveStack.size() - 1);
        tilesInTray.remove(m);
        refreshTrayUI();

        // Restores the saved pixel position and layer. The tile keeps its earlier elevation, so it
        // draws at its old height again.
        m.posX = m.returnX;
        m.posY = m.returnY;
        m.layer = m.returnLayer;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m.size, m.size);
        params.leftMargin = m.posX;
        params.topMargin = m.posY;
        m.setLayoutParams(params);
        m.setClickable(true);
        m.setOnClickListener(v -> onTileClicked(m));

        // After the tile is back on the board, blocking is recomputed, so the tiles under it
        // become covered again.
        gameBoard.addView(m);
        tilesOnBoard.add(m);

        refreshBlockStatus();
    }

    /**
     * Rather than rearranging the current tiles, this counts a miss and builds a whole new random
     * level. Any tiles in the tray are thrown away.
     */
    private void shuffleBoard() {
        // Penalizaci칩n y reinicio
        malHecho();
        Toast.makeText(this, "Reiniciando nivel...", Toast.LENGTH_SHORT).show();
        startNewLevel();
    }

    /**
     * Records one miss: raises the counter, vibrates for 100 ms and stores a round that is not a
     * hit.
     */
    private void malHecho(){

        mal++;
        if (tvMal != null)
            tvMal.setText(" " + mal);

        if (vh != null) vh.vibrate(100);
        InsertRoundIntoSQLite(false);

    }

    /********************************************************************************************/

    public void InsertRoundIntoSQLite(Boolean hit)
    {

        // Each round stores the seconds since the previous round. Example: a previous round at
        // 30.5 s and a clock of 42.25 s give TimeSeg 11.75, and LastTime becomes 42.25.
        Round round = new Round();

        // The start date is local time, formatted as year through seconds with no separators.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());

        // Calcula el tiempo actual en segundos (minutos + secs + ms/1000)

        timeFroga = (float)((mins * 60) + secs + (((double)milliseconds)/1000.0d));

        round.SetidAppUser(this.appUser.GetidAppUser());
        round.SetidLevel(this.level.GetidLevel());
        round.SetRoundStartDate(timeStamp);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);

        app.roundRepository.InsertRound(round);

    }

    public void ReturnToDescription()
    {
        // Stops the clock before finishing, then hands the counts and the unchanged game and level
        // JSON back to the caller.
        customHandler.removeCallbacks(updateTimerThread);

        Intent result = new Intent();
        result.putExtra("buenas", bien);
        result.putExtra("malas", mal);
        result.putExtra("Game", (new Gson()).toJson(this.game));
        result.putExtra("Level", (new Gson()).toJson(this.level));
        setResult(RESULT_OK, result);
        finish();

    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaves the game the same way the back button does.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer Runnable from rescheduling itself after the Activity is gone.
        customHandler.removeCallbacks(updateTimerThread);
    }

    // Clase auxiliar para calcular posiciones matem치ticas
    private class Position {
        /**
         * A pixel position and layer for one tile slot. assignedFood holds -1 until startNewLevel
         * gives it a drawable.
         */
        int x, y, layer, assignedFood = -1;

        Position(int x, int y, int layer) {

            this.x = x;
            this.y = y;
            this.layer = layer;

        }
    }
}
