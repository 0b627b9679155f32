/*
 * Runs a triple-matching tile game: food tiles are stacked in six offset layers on a board, and
 * the player taps uncovered tiles into a seven-slot tray where three equal foods in a row are
 * cleared. startNewLevel builds the board once layout has given it a size, and refreshBlockStatus
 * greys out any tile overlapped by a higher layer. Each tap flows through onTileClicked,
 * refreshTrayUI, checkForMatch and checkGameStatus, sharing the tilesOnBoard, tilesInTray and
 * moveStack lists. Undo and shuffle count as mistakes, a cleared board counts as four hits, and
 * every result is saved as a Round stamped with time from the 100 ms timer.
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

public class Level4Activity extends Activity {

    private int currentApiVersion;
    /**
     * Number of tray slots; tapping is refused once the tray holds this many tiles, and slot width
     * is the tray width divided by it.
     */
    private static final int TRAY_CAPACITY = 7;

    // Vistas
    private FrameLayout gameBoard;
    private LinearLayout trayContainer;
    TextView tvBien, tvMal, tvStream;
    Aplicacion app;
    AppUser appUser;
    Game game;
    Level level;
    Responsable responsable;
    Vibrator vh;

    /**
     * Hit and mistake counters shown on screen and handed back to the caller on exit.
     */
    int bien = 0, mal = 0;
    /**
     * Elapsed seconds at the previous saved round, so each Round stores only the time since the
     * one before.
     */
    float LastTime = 0;
    float timeFroga = 0;

    // Listas de estado
    private List<Tile> tilesInTray = new ArrayList<>();
    private List<Tile> tilesOnBoard = new ArrayList<>();
    /**
     * Tiles in the order they left the board; undo pops the newest one, and matched tiles are
     * taken out so they can't come back.
     */
    private List<Tile> moveStack = new ArrayList<>(); // Para Deshacer (Undo)

    private int tileSize;
    private int[] foodDrawables = {
            // Grupo 1: Japonés
            R.drawable.ic_comida_sushi,      // Sushi

            R.drawable.ic_comida_onigiri,    // Onigiri
            R.drawable.ic_comida_dango,

            R.drawable.ic_food_shrimp,

            // Grupo 2: Ramen / Postre
            R.drawable.ic_food_icecream,

            R.drawable.ic_food_ramen,
            R.drawable.ic_food_pudding,

            // Grupo 3: Rápida Americana
            R.drawable.ic_comida_burger,     // Hamburguesa

            R.drawable.ic_comida_pizza,      // Pizza

            R.drawable.ic_comida_hotdog,

            // Grupo 4: Latina / Otros
            R.drawable.ic_comida_taco,       // Taco

            R.drawable.ic_comida_donut,
            R.drawable.ic_comida_apple,
            R.drawable.ic_comida_soda,
            R.drawable.ic_comida_naranja
    };

    // Clase auxiliar para guardar la posición de las fichas en memoria antes de instanciarlas
    private class Position {
        /**
         * Pixel position on the board and layer index, computed before any view exists.
         */
        int x, y, layer;
        /**
         * Drawable id shared by the three positions of one trio; -1 until assigned.
         */
        int assignedFood = -1;

        Position(int x, int y, int layer) {
            this.x = x;
            this.y = y;
            this.layer = layer;
        }
    }

    // Handler para el Timer
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    private long startTime = 0L;
    int secs, mins, milliseconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_restaurante);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences pref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String AppUserSP = pref.getString("AppUser", "");
        // If no user is stored, a new one gets the responsible person's id negated, or 0 when
        // neither is stored.
        appUser = gson.fromJson(AppUserSP, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            String ResponsableSP = pref.getString("Responsable", "");
            responsable = gson.fromJson(ResponsableSP, Responsable.class);

            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0); // Evitar crash por nulo
            }
        }

        Bundle extras = getIntent().getExtras();
        String gameJson = "";
        String levelJson = "";

        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");

            // Game and Level are each read only when their extra exists, so either can stay null.
            if (gameJson != null) game = new Gson().fromJson(gameJson, Game.class);
            if (levelJson != null) level = new Gson().fromJson(levelJson, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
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

        gameBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the board is built once, not on every later layout pass;
                // waiting for layout gives gameBoard a real width and height.
                gameBoard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                startNewLevel();
            }
        });

        startTime = SystemClock.uptimeMillis();
        // Starts the timer loop at once; updateTimerThread re-posts itself every 100 ms.
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void startNewLevel() {
        gameBoard.removeAllViews();
        trayContainer.removeAllViews();
        tilesInTray.clear();
        tilesOnBoard.clear();
        moveStack.clear();

        // 1. Calcular dimensiones
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = gameBoard.getWidth();
        int screenH = gameBoard.getHeight();
        // Width falls back to the screen width if the board has not been measured; height has no
        // fallback.
        if (screenW == 0) screenW = metrics.widthPixels;

        // Cálculo basado en 8 columnas
        tileSize = (metrics.widthPixels - 40) / 8;

        // Si no cabe a lo alto, ajustamos
        if (tileSize * 11 > screenH) { // 11 filas de bloques aprox
            // Shrinks tiles to fit eleven rows when the board is too short, e.g. 130*11 = 1430 >
            // 1200, so (1200-60)/11 = 103 px.
            tileSize = (screenH - 60) / 11;
        }

        int centerX = screenW / 2;
        int centerY = screenH / 2;

        // ESPACIO PARA ALMACENAR POSICIONES ANTES DE INSTANCIAR
        List<Position> positions = new ArrayList<>();

        // 2. Definir Diseño
        float offsetX = centerX - (tileSize * 8) / 2f;
        // Centres an 8-by-10 tile area on the board.
        float offsetY = centerY - (tileSize * 10) / 2f;

        // Layer 0 (Base): Columnas 0-7, Filas 0-5
        addFixedLayer(positions, 0, 0, 7, 0, 5, offsetX, offsetY, false);

        // Layer 1: Columnas 0-6, Filas 0-4 (desplazada media ficha)
        addFixedLayer(positions, 1, 0, 6, 0, 4, offsetX, offsetY, true);

        // Layer 2: Columnas 1-6, Filas 1-4
        addFixedLayer(positions, 2, 1, 6, 1, 4, offsetX, offsetY, false);

        // Layer 3: Columnas 1-5, Filas 1-3 (desplazada media ficha)
        addFixedLayer(positions, 3, 1, 5, 1, 3, offsetX, offsetY, true);

        // Layer 4: Columnas 2-5, Filas 2-3
        addFixedLayer(positions, 4, 2, 5, 2, 3, offsetX, offsetY, false);

        // Layer 5 (Top): Columnas 2-4, Fila 2 (desplazada media ficha)
        addFixedLayer(positions, 5, 2, 4, 2, 2, offsetX, offsetY, true);

        // Barajamos todas las capas juntas.

        // 1. Aseguramos que la lista sea múltiplo de 3
        while (positions.size() % 3 != 0) {
            // Trims trailing positions until a multiple of three is left so every tile belongs to
            // a trio; 133 loses one, the last top-layer position, leaving 132 tiles in 44 trios.
            positions.remove(positions.size() - 1);
        }

        // 2. Barajado Global
        java.util.List<Position> shuffleMe = new ArrayList<>(positions);
        // A shuffled copy spreads each trio across random layers and places; the original keeps
        // its order for drawing.
        java.util.Collections.shuffle(shuffleMe);

        // 3. Asignación de Tríos
        Random rand = new Random();
        for (int i = 0; i < shuffleMe.size(); i += 3) {
            // Each trio draws a random food, and several trios can share one, so every food's
            // total count stays a multiple of three.
            int commonFood = foodDrawables[rand.nextInt(foodDrawables.length)];

            shuffleMe.get(i).assignedFood = commonFood;
            shuffleMe.get(i+1).assignedFood = commonFood;
            shuffleMe.get(i+2).assignedFood = commonFood;
        }

        // 3. Ordenar por capa para Z-Index
        Collections.sort(positions, (o1, o2) -> o1.layer - o2.layer);

        // 4. INSTANCIACIÓN (Aquí creamos los Tiles)
        for (Position pos : positions) {
            Tile tile = new Tile(this);

            // Usamos la comida asignada para garantizar el match
            tile.setImageResource(pos.assignedFood);

            tile.foodId = pos.assignedFood;
            tile.layer = pos.layer;
            tile.posX = pos.x;
            tile.posY = pos.y;
            tile.size = tileSize;

            // Estilo
            tile.setBackgroundResource(R.drawable.tile_background);
            tile.setPadding(6, 6, 6, 6);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(tileSize, tileSize);
            p.leftMargin = tile.posX;
            p.topMargin = tile.posY;
            tile.setLayoutParams(p);

            // Lógica de sombra/elevación para capas visuales
            tile.setElevation(pos.layer * 8f + 2f);

            tile.setOnClickListener(v -> onTileClicked(tile));

            gameBoard.addView(tile);
            tilesOnBoard.add(tile);
        }

        // Must run after all tiles exist, since blocking depends on every tile above.
        refreshBlockStatus();
    }

    // Método Helper para reducir código gigante
    private void addFixedLayer(List<Position> list, int layer, int colStart, int colEnd, int rowStart, int rowEnd, float offsetX, float offsetY, boolean inset) {
        // Inset layers are shifted half a tile right and down, so they sit over the joints between
        // tiles below.
        float o = inset ? tileSize / 2f : 0;
        for (int y = rowStart; y <= rowEnd; y++) {
            for (int x = colStart; x <= colEnd; x++) {
                list.add(new Position(
                        (int)(offsetX + x * tileSize + o),
                        (int)(offsetY + y * tileSize + o),
                        layer
                ));
            }
        }
    }

    /**
     * Checks every pair of tiles: a tile is blocked if any tile in a higher layer overlaps it, and
     * blocked tiles are darkened by multiplying with grey.
     */
    private void refreshBlockStatus() {
        for (Tile t : tilesOnBoard) {
            boolean isBlocked = false;
            for (Tile other : tilesOnBoard) {
                if (other == t) continue;
                if (other.layer > t.layer) { // Capa superior
                    // The 15 px margin keeps mere edge contact from blocking.
                    if (rectsIntersect(t, other, 15)) { // 15px de tolerancia
                        isBlocked = true;
                        break;
                    }
                }
            }
            t.blocked = isBlocked;
            if (isBlocked) {
                t.setColorFilter(Color.rgb(100, 100, 100), PorterDuff.Mode.MULTIPLY);
            } else {
                t.clearColorFilter();
            }
        }
    }

    /**
     * Shrinks t1 by the tolerance on each side before the overlap test; with 100 px tiles at x 0
     * and 100, 0+100-15 = 85 is not above 100, so neighbours don't touch, while a tile at 50,50
     * does overlap.
     */
    private boolean rectsIntersect(Tile t1, Tile t2, int tolerance) {
        return (t1.posX + tolerance < t2.posX + t2.size) &&
                (t1.posX + t1.size - tolerance > t2.posX) &&
                (t1.posY + tolerance < t2.posY + t2.size) &&
                (t1.posY + t1.size - tolerance > t2.posY);
    }

    private void onTileClicked(Tile tile) {
        // Dejamos que pase si no está bloqueada y hay sitio en bandeja.
        if (tile.blocked || tilesInTray.size() >= TRAY_CAPACITY) return;

        // Guardamos la posición para poder deshacer
        tile.returnX = tile.posX;
        // Kept so undo can put the tile back where it was.
        tile.returnY = tile.posY;
        tile.returnLayer = tile.layer;

        // Mover a bandeja
        gameBoard.removeView(tile);
        tilesOnBoard.remove(tile);

        // Each move is recorded, even one that later forms a match.
        moveStack.add(tile);

        // LÓGICA DE ZONA (Orden por tipo)
        int insertIndex = tilesInTray.size();

        // Buscamos si ya existe una comida de este tipo para agruparla ahí.
        for (int i = 0; i < tilesInTray.size(); i++) {
            // Groups equal foods together: the tile goes after the last of its kind, e.g. tray
            // A,A,B plus A gives A,A,A,B; with no match it is appended.
            if (tilesInTray.get(i).foodId == tile.foodId) {
                // Si lo encontramos, buscamos dónde termina su grupo para insertarla justo al final
                insertIndex = i;
                while (insertIndex < tilesInTray.size() && tilesInTray.get(insertIndex).foodId == tile.foodId) {
                    insertIndex++;
                }
                break; // Ya encontramos su sitio
            }
        }


        // Insertamos en la zona correspondiente en la lista lógica
        tilesInTray.add(insertIndex, tile);

        // Refrescamos en orden.
        refreshTrayUI();

        // Taking a tile off may uncover tiles beneath it.
        refreshBlockStatus(); // Desbloquea otras fichas

        checkForMatch();
        // Runs after the match check so the final trio is removed before the board and tray are
        // tested for empty.
        checkGameStatus();
    }
    private void refreshTrayUI() {
        trayContainer.removeAllViews();
        // Recalcular ancho
        int slotWidth = trayContainer.getWidth() / TRAY_CAPACITY;
        // Falls back to screen width when the tray has not been measured.
        if(slotWidth == 0) slotWidth = getResources().getDisplayMetrics().widthPixels / TRAY_CAPACITY;

        for(Tile t : tilesInTray) {
            // A view can have only one parent, so each tile is detached before being added again.
            if (t.getParent() != null) { // Por seguridad
                ((ViewGroup) t.getParent()).removeView(t);
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(slotWidth-4, slotWidth-4);
            p.setMargins(2,2,2,2);
            t.setLayoutParams(p);
            t.setClickable(false); // Ya no se pueden clicar los iconos de la bandeja para sacarlos
            trayContainer.addView(t);
        }
    }

    private void checkForMatch() {
        if (tilesInTray.size() < 3) return;

        // Only three adjacent equal tiles count, which the grouped insertion ensures when a third
        // copy arrives.
        for (int i = 0; i <= tilesInTray.size() - 3; i++) {
            if (tilesInTray.get(i).foodId == tilesInTray.get(i+1).foodId &&
                    tilesInTray.get(i).foodId == tilesInTray.get(i+2).foodId) {

                // Removing at the same index three times takes three neighbours, since the list
                // shifts left after each removal.
                Tile t1 = tilesInTray.remove(i);
                Tile t2 = tilesInTray.remove(i);
                Tile t3 = tilesInTray.remove(i);

                // Cleared tiles leave the undo history, so undo only returns tiles still in the
                // tray.
                moveStack.remove(t1);
                moveStack.remove(t2);
                moveStack.remove(t3);

                refreshTrayUI();
                if(vh != null) vh.vibrate(50);
                // Stops after one trio; a single tap adds one tile, so at most one trio can form.
                return;
            }
        }
    }

    private void checkGameStatus() {
        // The level is won only when both board and tray are empty.
        if (tilesOnBoard.isEmpty() && tilesInTray.isEmpty()) {
            bien += 4;
            tvBien.setText(" " + bien);

            // Registramos 4 aciertos en segundo plano.
            new Thread(() -> {
                for (int i = 0; i < 4; i++) {
                    InsertRoundIntoSQLite(true);
                    try { Thread.sleep(20); } catch (InterruptedException e) {}
                }
            }).start();

            // Waits two seconds, then builds a fresh board.
            new Handler().postDelayed(this::startNewLevel, 2000);
        }
    }

    private void undoLastMove() {
        if (moveStack.isEmpty()) return;
        // Undo costs a mistake whenever there is something to undo.
        malHecho();
        Tile toReturn = moveStack.remove(moveStack.size() - 1);
        // The tile is taken from the tray before being placed back on the board.
        tilesInTray.remove(toReturn);
        refreshTrayUI();

        // Recuperar posición original
        toReturn.posX = toReturn.returnX;
        toReturn.posY = toReturn.returnY;
        toReturn.layer = toReturn.returnLayer;

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(toReturn.size, toReturn.size);
        p.leftMargin = toReturn.posX;
        p.topMargin = toReturn.posY;
        toReturn.setLayoutParams(p);

        // Reactivar click y añadir al tablero
        toReturn.setOnClickListener(v -> onTileClicked(toReturn));

        gameBoard.addView(toReturn);
        // The tile goes to the end of the board list and view order; its elevation still keeps it
        // in its layer.
        tilesOnBoard.add(toReturn);

        refreshBlockStatus();
    }

    private void shuffleBoard() {
        // Shuffling costs a mistake and rebuilds a new random board, dropping tray and undo
        // history.
        malHecho();
        // Simplemente reiniciamos el nivel regenerando el mapa
        startNewLevel();
    }

    /**
     * Records one mistake: updates the counter, vibrates for 100 ms and saves a missed round.
     */
    private void malHecho() {

        mal++;
        if(tvMal != null) tvMal.setText(" " + mal);
        if(vh != null) vh.vibrate(100);
        InsertRoundIntoSQLite(false);
    }

    // Ficha del tablero
    private static class Tile extends ImageView {
        public int layer;
        public int posX, posY;
        public int size;
        public boolean blocked;
        // foodId aquí es el ID del Drawable (R.drawable.xxx)
        public int foodId;

        /**
         * Board position and layer saved on leaving the board, read back by undo.
         */
        public int returnX, returnY, returnLayer;

        public Tile(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
        }
    }
    /**
     * Every 100 ms, turns elapsed uptime into minutes, seconds and milliseconds, e.g. 125340 ms
     * gives 02:05 with 340 ms left; the fields are updated under the activity lock that
     * InsertRoundIntoSQLite also holds.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            synchronized (Level4Activity.this) {
                timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                updatedTime = timeSwapBuff + timeInMilliseconds;
                secs = (int) (updatedTime / 1000);
                mins = secs / 60;
                secs = secs % 60;
                milliseconds = (int) (updatedTime % 1000);
            }

            if (tvStream != null) {
                // Only minutes and seconds are shown, each padded to two digits.
                tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            }

            customHandler.postDelayed(this, 100);
        }
    };
    public synchronized void InsertRoundIntoSQLite(Boolean Hit) {
        Round round = new Round();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        // Total elapsed seconds from the latest tick, e.g. 2 min 5 s 340 ms gives 125.34.
        timeFroga = (float) (mins * 60 + secs + milliseconds / 1000.0);

        round.SetidAppUser(appUser.GetidAppUser());
        // The level id comes from the Level passed in the intent extras.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(currentDateandTime);

        // Time since the previous round, e.g. 125.34 - 120.0 = 5.34 s; LastTime then moves forward
        // so the next round starts from here.
        float tiempoRonda = timeFroga - LastTime;
        round.SetTimeSeg(tiempoRonda);
        LastTime = timeFroga;

        int hitInt = Hit ? 1 : 0;
        round.SetHit(hitInt);
        round.SetisClue(0); // Siempre 0

        app.roundRepository.InsertRound(round);
    }

    /**
     * Stops the timer, then hands hits, mistakes, Game and Level back to the calling activity as a
     * result before closing.
     */
    public void ReturnToDescription() {
        customHandler.removeCallbacks(updateTimerThread);
        Intent data = new Intent();
        data.putExtra("buenas", bien);
        data.putExtra("malas", mal);
        data.putExtra("Game", new Gson().toJson(game));
        data.putExtra("Level", new Gson().toJson(level));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Takes a View so it can be wired as a click handler; it leaves the game like the back button.
     */
    public void panico(View view) {
        ReturnToDescription();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // IMPORTANTE: Borrar el reloj para que no siga corriendo en segundo plano
        customHandler.removeCallbacks(updateTimerThread);
    }
}
