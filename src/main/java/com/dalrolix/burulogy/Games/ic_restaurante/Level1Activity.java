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

// CLASE PRINCIPAL
// Esta clase es la encargada de:
// Guardar las rondas ganadas y perdidas en la base de datos
// Generador de nivel (Organización espacial de los tiles en capas)
// Pintar el tablero y la bandeja de comida
// Detectar tripletas iguales en la bandeja
// Cambiar o actualizar los puntos buenos, malos y el tiempo que ha sido utilizado en el nivel.
public class Level1Activity extends Activity {
    // PUNTOS DEL NIVEL 1
    private static final int PUNTOS_NIVEL_1 = 1;
    private static final int TRAY_CAPACITY = 7;

    private FrameLayout gameBoard;
    private LinearLayout trayContainer;

    private List<Tile> tilesInTray = new ArrayList<>();
    private List<Tile> tilesOnBoard = new ArrayList<>();
    private List<Tile> moveStack = new ArrayList<>();

    private int tileSize = 0;

    private int[] foodDrawables = {
            R.drawable.ic_comida_sushi,
            R.drawable.ic_comida_onigiri,
            R.drawable.ic_comida_dango,
            R.drawable.ic_food_shrimp,
            R.drawable.ic_food_icecream,
            R.drawable.ic_food_ramen,
            R.drawable.ic_food_pudding,
    };


// CONTADORES DE RONDAS BUENAS Y RONDAS MALAS
    int bien = 0;
    int mal = 0;
// VARIABLES DE ESTADO DE LA RONDA (guardado en SQLite)
    Aplicacion app;
    int secs;
    int mins;
    int milliseconds;
    AppUser appUser;
    Game game;
    Level level;
    Responsable responsable;
// LASTIME. TIEMPO DE LA RONDA ANTERIOR; SE RESTA DEL TIEMPO ACTUAL PARA GUARDAR LA DURACION EN LA BASE DE DATOS
    float LastTime = 0;

    private int currentApiVersion;

    // VARIABLES PARA EL STREAMING DE CONTEO DEL TIEMPO EN EL NIVEL
    TextView tvStream;
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    private long startTime = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;


    // TextView para buenas y malas, aquí se guarda el texto.
    TextView tvBien;
    TextView tvMal;

    float timeFroga=0;
    Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_restaurante);

        app=(Aplicacion)getApplication();
        Gson gson=new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String appUserString = prefs.getString("AppUser","");
        appUser = gson.fromJson(appUserString, AppUser.class);
        // Without a stored AppUser, rounds are recorded under the negated Responsable id, or 0
        // when neither is stored.
        if( appUser==null)
        {
            appUser = new AppUser();
            String responsableString = prefs.getString("Responsable","");
            responsable = gson.fromJson(responsableString, Responsable.class);
            if( responsable!=null)
                appUser.SetidAppUser(responsable.GetidResponsable()*(-1));
            else
                appUser.SetidAppUser(0);
        }

        //RECUPERAMOS EL JUEGO Y NIVEL ACTUAL ANTES DE INICIALIZAR LOS COMPONENTES
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            String jsonGame = extras.getString("Game");
            String jsonLevel = extras.getString("Level");
            if(jsonGame!=null )
                game=new Gson().fromJson(jsonGame, Game.class);

            if(jsonLevel!=null )
                level=new Gson().fromJson(jsonLevel, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; getWindow().getDecorView().setSystemUiVisibility(flags);


        tvStream = (TextView) findViewById(R.id.tvStream);
// Bien determina juegos bien elegidos
        tvBien = (TextView) findViewById(R.id.tvBien);
// Mal determina juegos mal elegidos
        tvMal = (TextView) findViewById(R.id.tvMal);

        gameBoard = findViewById(R.id.gameBoard);
        trayContainer = findViewById(R.id.trayContainer);

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);


        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        findViewById(R.id.btnUndo).setOnClickListener(v -> undoLastMove());
// BOTÓN DE REINICIO
        findViewById(R.id.btnShuffle).setOnClickListener(v -> shuffleBoard());

        // ESTO ES NECESARIO PARA QUE DIBUJE DESPUES QUE CALCULA LA PANTALLA
        gameBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the level is built only once, after the board
                // has real dimensions.
                gameBoard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                startNewLevel();
            }
        });
// Inicia stream de tiempo.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void startNewLevel() {
        // Limpia todo
        gameBoard.removeAllViews();
        trayContainer.removeAllViews();
        tilesInTray.clear();
        tilesOnBoard.clear();
        moveStack.clear();

        int boardW = gameBoard.getWidth();
        int boardH = gameBoard.getHeight();

// PARA EVITAR ERRORES AL INICIAR (Si el ancho es 0, espera).
        if (boardW == 0 || boardH == 0) return;

        // Capa 1 tiene 6 filas x 5 columnas.
        tileSize = boardW / 6;

        // Offsets para que las capas se sientan más como "pila" visual.
        int offsetX1 = tileSize / 2;
        int offsetY1 = tileSize / 2;

        // Centro de la pantalla de juego.
        int centerX = boardW / 2;
        int centerY = boardH / 2;

        // AHORA GENERA LAS POSICIONES DE 3 CAPAS (5x6, 4x5 Y 2x3)
        List<Position> allPositions = new ArrayList<>();
        addLayerRect(allPositions, 0, 5, 6, centerX, centerY, offsetX1, offsetY1);
        // Layer 1 is shifted by a quarter tile, so its tiles straddle the layer-0 tiles beneath
        // them.
        addLayerRect(allPositions, 1, 4, 5, centerX + offsetX1 / 2, centerY + offsetY1 / 2, offsetX1, offsetY1);
        addLayerRect(allPositions, 2, 2, 3, centerX, centerY, offsetX1, offsetY1);

        // QUITA POSICIONES SOBRANTES HASTA QUE EL TOTAL SEA MULTIPLO DE 3
        while (allPositions.size() % 3 != 0) {
            allPositions.remove(allPositions.size() - 1);
        }


        // Prepara IDs de comida
        List<Integer> foodIds = new ArrayList<>();
        int tripletsNeeded = allPositions.size() / 3;

        // USA COMO MAXIMO 6 TIPOS DE COMIDA
        int maxUniqueFoods = Math.min(6, foodDrawables.length);

        // AQUÍ PREPARAMOS POR TRIPLETES
        // Ejemplo: Tenemos 25 posiciones -> 8 tripletas.
        for (int i = 0; i < tripletsNeeded; i++) {
            int foodIndex = i % maxUniqueFoods;
            int foodId = foodDrawables[foodIndex];
            foodIds.add(foodId);
            foodIds.add(foodId);
            foodIds.add(foodId);
        }


        Collections.shuffle(foodIds);
        // Positions are already grouped by layer and the sort is stable, so this leaves their
        // order unchanged. Only the food order is random.
        Collections.sort(allPositions, (p1, p2) -> Integer.compare(p1.layer, p2.layer));

        // Creación de los tiles
        for (int i = 0; i < foodIds.size(); i++) {
            Tile tile = new Tile(this);
            tile.setImageResource(foodIds.get(i));
            tile.foodId = foodIds.get(i);

            Position pos = allPositions.get(i);
            tile.layer = pos.layer;
            tile.posX = pos.x;
            tile.posY = pos.y;
            tile.size = tileSize;

            // ESTILO VISUAL DE CADA TILE (CUADRADITO)
            tile.setBackgroundResource(R.drawable.tile_background);
            tile.setPadding(8,8,8,8);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tileSize, tileSize);
            params.leftMargin = tile.posX;
            params.topMargin = tile.posY;
            tile.setLayoutParams(params);

            // ELEVACIÓN 3D
            tile.setElevation(5 + (tile.layer * 10));

            tile.setOnClickListener(v -> onTileClicked(tile));
            gameBoard.addView(tile);
            tilesOnBoard.add(tile);
        }


// ESTO PARA CHECAR LOS CUADROS QUE NO SON MOVIBLES
        refreshBlockStatus();
    }

    private void addLayerRect(List<Position> list, int layer, int cols, int rows, int cx, int cy, int ox, int oy) {
        // Calculamos el tamaño de la matriz para centrarla
        int startX = cx - (cols * ox*2) / 2 ;
        int startY = cy - (rows * oy*2)/ 2 ;

        for(int r=0; r<rows; r++) {
            for(int c=0; c<cols; c++) {
                list.add(new Position(startX + c * (ox * 2), startY + r * (oy * 2), layer));
            }
        }
    }


    private void refreshBlockStatus() {
        for (Tile t : tilesOnBoard) {
            boolean blocked = false;
            int overlapMargin = (int)(t.size * 0.05f);

            for (Tile other : tilesOnBoard) {
                if (other == t) continue;
                if (other.layer > t.layer) {
                    // Two tiles overlap on an axis when their distance is under size - 2*margin.
                    // For size 100 the margin is 5, so a higher tile blocks this one only if it is
                    // less than 90 px away on both X and Y.
                    boolean overlapX = (t.posX + overlapMargin < other.posX + other.size - overlapMargin) &&
                            (t.posX + t.size - overlapMargin > other.posX + overlapMargin);
                    boolean overlapY = (t.posY + overlapMargin < other.posY + other.size - overlapMargin) &&
                            (t.posY + t.size - overlapMargin > other.posY + overlapMargin);

                    if (overlapX && overlapY) {
                        blocked = true;
                        break;
                    }
                }
            }

            t.blocked = blocked;
// MODO GRIS (DESBLOQUEADO Y BLOQUEADO)
            if (blocked) t.setColorFilter(Color.rgb(100,100,100), PorterDuff.Mode.MULTIPLY);
            else t.clearColorFilter();
        }
    }

    private void onTileClicked(Tile tile) {
        if (tile.blocked) return;
        // With 7 tiles in the tray and no triplet, further clicks are ignored. Only undo or
        // shuffle frees space.
        if (tilesInTray.size() >= TRAY_CAPACITY) return;

// GUARDA LA POSICION DEL TILE PARA PODER DESHACER
        tile.returnX = tile.posX;
        tile.returnY = tile.posY;
        tile.returnLayer = tile.layer;

        // Remueve el tile
        gameBoard.removeView(tile);
        tilesOnBoard.remove(tile);
        moveStack.add(tile);

        // Inserta el tile justo despues de los del mismo tipo; si no hay ninguno, al final
        int insertIndex = tilesInTray.size();
        for (int i=0; i<tilesInTray.size(); i++) {
            if (tilesInTray.get(i).foodId == tile.foodId) {
                insertIndex = i;
                while(insertIndex < tilesInTray.size() && tilesInTray.get(insertIndex).foodId == tile.foodId) {
                    insertIndex++;
                }
                break;
            }
        }
        tilesInTray.add(insertIndex, tile);

        refreshTrayUI();
        refreshBlockStatus();
        // The order matters. The match must be removed before checkGameStatus, so clearing the
        // last triplet leaves both lists empty and counts as a win.
        checkForMatch();
        checkGameStatus();
    }

    private void refreshTrayUI() {
        trayContainer.removeAllViews();

// AQUÍ ELIGE 7 CELDAS DE COMIDA
        int slotSize = trayContainer.getWidth() / TRAY_CAPACITY;
        // The tray may not be measured yet, so 100 px is used as a fallback slot size.
        if(slotSize == 0) slotSize = 100;

        for(Tile t : tilesInTray) {
            // Remueve el tile de los views
            if(t.getParent() != null) ((ViewGroup)t.getParent()).removeView(t);

            // Coloca al tile como con un linear layout
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(slotSize - 6, slotSize - 6);
            params.setMargins(3,3,3,3);
            t.setLayoutParams(params);

            // Resetea la altura
            t.setElevation(0);
            t.clearColorFilter();
            // Tiles in the tray must not react to clicks. Undo re-attaches the listener, which
            // makes the tile clickable again.
            t.setClickable(false);

            trayContainer.addView(t);
        }
    }

    private void checkForMatch() {
        if (tilesInTray.size() < 3) return;
        // Busca tres tiles iguales seguidos en la bandeja y los elimina
        for (int i=0; i <= tilesInTray.size() - 3; i++) {
            if (tilesInTray.get(i).foodId == tilesInTray.get(i+1).foodId &&
                    tilesInTray.get(i).foodId == tilesInTray.get(i+2).foodId) {

                // All three removals use index i because the list shifts left after each removal.
                Tile t1 = tilesInTray.remove(i);
                Tile t2 = tilesInTray.remove(i);
                Tile t3 = tilesInTray.remove(i);

                // Removemos su stack
                moveStack.remove(t1); moveStack.remove(t2); moveStack.remove(t3);

                refreshTrayUI();
                if(vibrator != null) vibrator.vibrate(50);
                break;
            }
        }
    }

    private void checkGameStatus() {
        if (tilesOnBoard.isEmpty() && tilesInTray.isEmpty()) {
// GANESTES UN PUNTO
            Toast.makeText(this, "\u00a1Nivel 1 Completado! +1 Punto", Toast.LENGTH_SHORT).show();
            bien++;
            tvBien.setText(" " + bien);

            // The win path saves its round on a separate thread, while malHecho saves on the
            // calling thread.
            new Thread(() -> { InsertRoundIntoSQLite(true); try{Thread.sleep(20);}catch(InterruptedException e){} }).start();

// NUEVO NIVEL TRAS 2 SEGUNDOS
            new Handler().postDelayed(this::startNewLevel, 2000);
        }
    }

    private void undoLastMove() {
        if (moveStack.isEmpty()) {
            Toast.makeText(this, "Nada que deshacer", Toast.LENGTH_SHORT).show();
            return;
        }
        // An undo always counts as a mistake and saves a failed round before the tile is restored.
        malHecho();

        // Restaura la posición previa.
        Tile lastTile = moveStack.remove(moveStack.size() - 1);

        tilesInTray.remove(lastTile);
        // The tray is redrawn before the tile is re-added to the board, which detaches it from the
        // tray first.
        refreshTrayUI();

        // Volvemos el tile a su posición anterior
        lastTile.posX = lastTile.returnX;
        lastTile.posY = lastTile.returnY;
        lastTile.layer = lastTile.returnLayer;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lastTile.size, lastTile.size);
        params.leftMargin = lastTile.posX;
        params.topMargin = lastTile.posY;
        lastTile.setLayoutParams(params);
        lastTile.setElevation(5 + (lastTile.layer * 10));
        lastTile.clearColorFilter();
        lastTile.setClickable(true);
        // Agregamos el listener al clic
        lastTile.setOnClickListener(v -> onTileClicked(lastTile));

        gameBoard.addView(lastTile);
        tilesOnBoard.add(lastTile);
        // This recomputes every tile. The restored tile gets grey again if a higher tile covers
        // it, and the tiles it covers are greyed too.
        refreshBlockStatus();
    }

    private void shuffleBoard() {
        // Shuffle regenerates a whole new level rather than rearranging the tiles, and it also
        // counts as a mistake.
        malHecho();
        Toast.makeText(this, "Reiniciando tablero...", Toast.LENGTH_SHORT).show();
        startNewLevel();
    }
// PARA CONTAR MALAS
    private void malHecho() {
// SUMAR MAL
        mal++;
        if(tvMal != null) tvMal.setText(" " + mal);
        if(vibrator != null) vibrator.vibrate(100);
        // REGISTRAR QUE FALLAMOS LA ELECCION
        InsertRoundIntoSQLite(false);
    }

// ESTO SIRVE PARA GUARDAR UNA RONDA EN SQLITE CON SU DURACION
    public void InsertRoundIntoSQLite(Boolean hit)
    {
        Round round =new Round();
        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
        String roundStartDate=simpleDateFormat.format(calendar.getTime());
        // This is the total elapsed time in seconds. For example, mins=1, secs=5, milliseconds=250
        // gives 65.25.
        timeFroga=(float)(((mins)*60)+secs+(milliseconds/1000.0));


        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundStartDate);
        // Only the time since the last saved round is stored. For example, 65.25 - 40.0 gives
        // 25.25 s. LastTime then moves forward so the next round measures from here.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        // A hit is 1 for a completed level and 0 for an undo or a shuffle.
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);

        app.roundRepository.InsertRound(round);
    }

    ///////*******************CODIGO DE VOLVER A UI DESCRIPTION
    public void ReturnToDescription()
    {
        // STOPEAR TIMER
        timeSwapBuff+=timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent data = new Intent();
//LOS DATOS BAKANES AQUI
        data.putExtra("buenas", bien);
        data.putExtra("malas", mal);
        data.putExtra("Game", new Gson().toJson(game));
        data.putExtra("Level",  new Gson().toJson(level));
        setResult(RESULT_OK, data);
        finish(); // AQUÍ TERMINA
    }

// BOTÓN DE PRIMEROS AUXILIOS
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    public void panico(View view) {
        ReturnToDescription();
    }
// TIMER QUE ACTUALIZA EL TIEMPO DEL NIVEL
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // mins is not wrapped at 60, so the display shows 60:00 and beyond.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs %= 60;
            milliseconds = (int) (updatedTime % 1000);

// ESTO SETTEA LA VARIABLE MINUTOS Y SEGUNDOS Y MOSTRARLO EN LA APP
            if(tvStream != null) {

                tvStream.setText("" + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs));
            }

            // The timer reschedules itself every 10 ms until ReturnToDescription or onDestroy
            // removes it.
            customHandler.postDelayed(this, 10);
        }
    };
    @Override protected void onDestroy() { super.onDestroy(); customHandler.removeCallbacks(updateTimerThread); }

    private static class Tile extends ImageView {
        public int foodId, layer, posX, posY, size;
        public boolean blocked;

        /**
         * These snapshot the board position at the time of the click, so undo can restore it.
         */
        public int returnX, returnY, returnLayer;

        public Tile(Context c) {
            super(c);
            setScaleType(ScaleType.FIT_CENTER);
        }
    }
    private class Position { int x, y, layer; public Position(int x, int y, int layer) { this.x=x; this.y=y; this.layer=layer; } }
}
