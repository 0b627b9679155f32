/*
 * Runs a maze-choice game. A custom view builds a 9-by-11 maze with three lettered entrances along
 * the top and retries up to 100 times to get a layout where only one randomly chosen entrance
 * still reaches the goal cell in the bottom row. The player taps the entrance they think leads
 * there, and the view calls back into the activity: a correct tap counts a hit and draws a new
 * maze a second later, while a wrong tap counts a miss and vibrates. Each tap is saved as a Round
 * through the application's round repository, timed from a clock the activity keeps updating on
 * the main thread. The back button and the panic button return the hit and miss counts, with the
 * Game and Level as JSON, to the calling screen.
 */
package com.dalrolix.burulogy.Games.ic_bolanumerica;

import android.content.Context;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Activity that hosts the maze view, keeps the hit/miss counters and the running clock, and
 * records a Round per tap.
 */
public class Level1Probador extends AppCompatActivity {

    // Variables del juego
    TextView tvStream, tvBien, tvMal;
    /**
     * Copied into ronda1f on the first miss.
     */
    int rondas = 0;
    /**
     * Hit and miss counters, shown in tvBien/tvMal and returned as "buenas"/"malas" by
     * ReturnToDescription.
     */
    int bien = 0;
    int mal = 0;
    String media = "-";

    // Variables para el laberinto
    private MazeView mazeView;

    Game game;
    Level level;

    // Variables de web service
    AppUser appUser;
    Responsable responsable;
    /**
     * Round counter and clock text captured at the first miss only, because malHecho checks mal ==
     * 1 after incrementing it.
     */
    int ronda1f;
    String tiempo1f;
    /**
     * Clock text as it stood when onStop ran.
     */
    String tiempoTotal;
    Aplicacion app;

    // Variables de tiempo
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * Runs updateTimerThread on the thread that created the activity, so it may touch tvStream
     * directly.
     */
    private Handler customHandler = new Handler();
    /**
     * startTime is the uptime when the clock started; timeSwapBuff holds elapsed time folded in
     * each time the clock is stopped, and updatedTime is their running total.
     */
    private long startTime = 0;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Written by every timer tick and read by InsertRoundIntoSQLite, so a round's time is only as
     * fresh as the last tick.
     */
    int secs ;
    int mins ;
    int milliseconds ;
    /**
     * Clock reading in seconds at the previous recorded round; starting at 0 makes the first
     * round's time count from the start of the screen.
     */
    float LastTime = 0;
    float timeFroga = 0;

    // Variables para rondas
    List<Round> roundList = new ArrayList<>();
    long lasIdRound;

    private int currentApiVersion;

    // CLASE CELDA PARA EL LABERINTO
    private class Cell {
        /**
         * Every wall starts closed and the generator opens passages. Two neighbouring cells each
         * keep their own flag for the wall they share, so removeWall and addWallBetween always
         * change both.
         */
        int x, y;
        boolean topWall = true;
        boolean rightWall = true;
        boolean bottomWall = true;
        boolean leftWall = true;
        /**
         * Used only by generateMazeRecursive.
         */
        boolean visited = false;

        Cell(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    // CLASE VISTA DEL LABERINTO
    private class MazeView extends View {
        /**
         * Indexed [x][y]: x is the column from 0 to 8 and y the row from 0 to 10, with row 0 at
         * the top.
         */
        private Cell[][] grid;
        private static final int GRID_WIDTH = 9;
        private static final int GRID_HEIGHT = 11;
        private static final int MIN_PATH_LENGTH = 6; // Paso del camino donde se bloquea una entrada incorrecta
        private Paint wallPaint, goalPaint, entryPaint, wrongPathPaint, correctPathPaint, textPaint;
        private float cellSize;

        // Control del juego
        private int goalX, goalY;
        /**
         * Holds A, B and C in that order; correctEntry indexes into it, and triedPaths keeps the
         * indices tapped on the current maze.
         */
        private List<EntryPoint> entryPoints;
        private int correctEntry;
        private List<Integer> triedPaths;
        private Random rand;

        // Configuración
        private static final int NUM_ENTRIES = 3;

        /**
         * An entrance cell and the letter drawn on it.
         */
        private class EntryPoint {
            int x, y;
            String letter;

            EntryPoint(int x, int y, String letter) {
                this.x = x;
                this.y = y;
                this.letter = letter;
            }
        }


        public MazeView(android.content.Context context) {
            super(context);
            // Building the paints and the first maze here means the grid is ready before the first
            // onDraw.
            init();
        }

        private void init() {
            wallPaint = new Paint();
            wallPaint.setColor(Color.BLACK);
            wallPaint.setStrokeWidth(4);
            wallPaint.setStyle(Paint.Style.STROKE);
            wallPaint.setStrokeCap(Paint.Cap.SQUARE);

            goalPaint = new Paint();
            goalPaint.setColor(Color.parseColor("#4CAF50")); // Verde
            goalPaint.setStyle(Paint.Style.FILL);

            entryPaint = new Paint();
            entryPaint.setColor(Color.parseColor("#2196F3")); // Azul
            entryPaint.setStyle(Paint.Style.FILL);

            wrongPathPaint = new Paint();
            wrongPathPaint.setColor(Color.parseColor("#F44336")); // Rojo
            wrongPathPaint.setStyle(Paint.Style.FILL);

            correctPathPaint = new Paint();
            correctPathPaint.setColor(Color.parseColor("#4CAF50")); // Verde
            correctPathPaint.setStyle(Paint.Style.FILL);

            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            // Text size 55 goes with the 18-pixel baseline shift in onDraw to roughly centre the
            // letter.
            textPaint.setTextSize(55);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(true);

            triedPaths = new ArrayList<>();
            entryPoints = new ArrayList<>();
            rand = new Random();

            generateNewMaze();
        }

        /**
         * Builds a maze, opens the three entrances, cuts one wall on the route of each wrong
         * entrance, then checks by search that only the correct entrance reaches the goal; an
         * attempt that fails any step is thrown away and redone.
         */
        public void generateNewMaze() {
            int maxAttempts = 100;
            int attempts = 0;
            boolean validMaze = false;

            // Each attempt starts from a fresh grid, so walls added by an earlier attempt's
            // blocking never carry over.
            while (!validMaze && attempts < maxAttempts) {
                attempts++;

                // Inicializar grid
                grid = new Cell[GRID_WIDTH][GRID_HEIGHT];
                for (int x = 0; x < GRID_WIDTH; x++) {
                    for (int y = 0; y < GRID_HEIGHT; y++) {
                        grid[x][y] = new Cell(x, y);
                    }
                }

                // Colocar meta en el centro de la fila inferior
                goalX = 4;
                // Column 4 is the middle of columns 0 to 8, and GRID_HEIGHT - 1 is the bottom row.
                goalY = GRID_HEIGHT - 1;

                // Generar laberinto
                for (int x = 0; x < GRID_WIDTH; x++) {
                    for (int y = 0; y < GRID_HEIGHT; y++) {
                        grid[x][y].visited = false;
                    }
                }
                // The depth-first carve starts at the goal and visits every cell, so the result is
                // a tree with exactly one route between any two cells. That is why closing one
                // wall on a route cuts that entrance off completely.
                generateMazeRecursive(goalX, goalY);

                // Configurar entradas
                entryPoints.clear();
                String[] letters = {"A", "B", "C"};
                // Entrances sit three columns apart, which keeps their enlarged tap areas in
                // onTouchEvent from overlapping.
                int[] entrancesPosicion = {1, 4, 7};

                for (int i = 0; i < NUM_ENTRIES; i++) {
                    entryPoints.add(new EntryPoint(entrancesPosicion[i], 0, letters[i]));
                }

                // Chosen before blocking so that only the other two entrances get a wall added.
                correctEntry = rand.nextInt(NUM_ENTRIES);

                // Abrir entradas
                for (EntryPoint entry : entryPoints) {
                    // Opens the top side of each entrance cell; onDraw also leaves the outer
                    // border open above these columns.
                    grid[entry.x][entry.y].topWall = false;
                }

                // Bloquear entradas incorrectas con validación
                boolean allWrongBlocked = true;
                // If an earlier block already cut this entrance off, findPathToGoal finds no
                // route, blockPathToGoal returns false and the whole attempt is retried.
                for (int i = 0; i < entryPoints.size(); i++) {
                    if (i != correctEntry) {
                        if (!blockPathToGoal(entryPoints.get(i))) {
                            allWrongBlocked = false;
                            break;
                        }
                    }
                }

                if (!allWrongBlocked) {
                    continue;
                }

                // Verificar que hay camino desde entrada correcta
                EntryPoint correct = entryPoints.get(correctEntry);
                // Closing a wall on a wrong entrance's route also cuts the correct entrance off
                // when both routes run through that wall, so the correct one is checked again
                // here.
                if (!hasPathToGoal(correct.x, correct.y)) {
                    continue;
                }

                // Verificar que NO hay camino desde entradas incorrectas
                boolean allWrongBlockedConfirmed = true;
                // Second pass confirms by plain reachability that every wrong entrance is really
                // cut off.
                for (int i = 0; i < entryPoints.size(); i++) {
                    if (i != correctEntry) {
                        EntryPoint wrong = entryPoints.get(i);
                        if (hasPathToGoal(wrong.x, wrong.y)) {
                            allWrongBlockedConfirmed = false;
                            break;
                        }
                    }
                }

                if (allWrongBlockedConfirmed) {
                    validMaze = true;
                }
            }

            // After 100 failed attempts the last attempt's maze is kept as it stands and only a
            // warning is logged.
            if (!validMaze) {
                android.util.Log.w("MazeView", "Fallback usado después de " + attempts + " intentos");
            }

            // Clearing the tried list turns every letter back to blue; invalidate schedules the
            // redraw.
            triedPaths.clear();
            invalidate();
        }

        /**
         * Recursive backtracker: it marks the cell, tries the four directions in random order and
         * carves into each unvisited neighbour before trying the next. Recursion can go as deep as
         * the 99 cells of the grid.
         */
        private void generateMazeRecursive(int x, int y) {
            grid[x][y].visited = true;
            int[] directions = {0, 1, 2, 3};
            shuffleArray(directions);

            for (int dir : directions) {
                int newX = x, newY = y;

                switch (dir) {
                    // Direction codes are 0 up, 1 right, 2 down and 3 left, the same codes
                    // findPathToGoal uses.
                    case 0: newY = y - 1; break;
                    case 1: newX = x + 1; break;
                    case 2: newY = y + 1; break;
                    case 3: newX = x - 1; break;
                }

                if (isValid(newX, newY) && !grid[newX][newY].visited) {
                    removeWall(x, y, newX, newY);
                    generateMazeRecursive(newX, newY);
                }
            }
        }

        /**
         * Closes the wall between two consecutive cells on the shortest route from the entrance to
         * the goal, a few steps in from the entrance. It returns false when there is no route, so
         * nothing was closed.
         */
        private boolean blockPathToGoal(EntryPoint entry) {
            List<int[]> path = findPathToGoal(entry.x, entry.y);

            if (path != null && path.size() >= 2) {
                // With a 15-cell route blockIndex is min(6, 14) = 6, so the wall between route
                // cells 5 and 6 closes. With a 3-cell route it is min(6, 2) = 2, between cells 1
                // and 2.
                int blockIndex = Math.min(MIN_PATH_LENGTH, path.size() - 1);
                if (blockIndex < 1) blockIndex = 1;

                int[] point1 = path.get(blockIndex - 1);
                int[] point2 = path.get(blockIndex);

                addWallBetween(point1[0], point1[1], point2[0], point2[1]);
                return true;
            }
            return false;
        }

        /**
         * Breadth-first search that returns the cells from start to goal inclusive, or null. Each
         * cell stores the cell it was reached from, so the route is rebuilt backwards from the
         * goal.
         */
        private List<int[]> findPathToGoal(int startX, int startY) {
            boolean[][] visited = new boolean[GRID_WIDTH][GRID_HEIGHT];
            int[][] parentX = new int[GRID_WIDTH][GRID_HEIGHT];
            int[][] parentY = new int[GRID_WIDTH][GRID_HEIGHT];

            for (int x = 0; x < GRID_WIDTH; x++) {
                for (int y = 0; y < GRID_HEIGHT; y++) {
                    parentX[x][y] = -1;
                    parentY[x][y] = -1;
                }
            }

            // An ArrayList used as a FIFO queue: appending at the end and removing at index 0
            // keeps breadth-first order.
            List<int[]> queue = new ArrayList<>();
            queue.add(new int[]{startX, startY});
            visited[startX][startY] = true;

            while (!queue.isEmpty()) {
                int[] current = queue.remove(0);
                int x = current[0], y = current[1];

                if (x == goalX && y == goalY) {
                    List<int[]> path = new ArrayList<>();
                    int curX = goalX, curY = goalY;

                    // Walks the parent links back from the goal and prepends each cell; the
                    // start's parent stays -1 but is never read because the loop stops on reaching
                    // the start.
                    while (!(curX == startX && curY == startY)) {
                        path.add(0, new int[]{curX, curY});
                        int tmpX = parentX[curX][curY];
                        int tmpY = parentY[curX][curY];
                        curX = tmpX;
                        curY = tmpY;
                    }
                    path.add(0, new int[]{startX, startY});
                    return path;
                }

                // Each entry is the neighbour's x, its y and the direction code used to pick which
                // wall of the current cell to test.
                int[][] neighbors = {
                        {x, y - 1, 0}, {x + 1, y, 1}, {x, y + 1, 2}, {x - 1, y, 3}
                };

                for (int[] neighbor : neighbors) {
                    int nx = neighbor[0], ny = neighbor[1], dir = neighbor[2];

                    if (isValid(nx, ny) && !visited[nx][ny]) {
                        boolean hasWall = false;
                        switch (dir) {
                            // Reads the current cell's side only; this works because both
                            // neighbours' flags are kept in step.
                            case 0: hasWall = grid[x][y].topWall; break;
                            case 1: hasWall = grid[x][y].rightWall; break;
                            case 2: hasWall = grid[x][y].bottomWall; break;
                            case 3: hasWall = grid[x][y].leftWall; break;
                        }

                        if (!hasWall) {
                            // Marking on enqueue means each cell is queued once, and its first
                            // discovery gives the shortest route.
                            visited[nx][ny] = true;
                            parentX[nx][ny] = x;
                            parentY[nx][ny] = y;
                            queue.add(new int[]{nx, ny});
                        }
                    }
                }
            }
            // Null means the goal cannot be reached from the start.
            return null;
        }

        /**
         * Closes the wall shared by two adjacent cells on both sides. The cells must be
         * neighbours; equal x means they are stacked vertically.
         */
        private void addWallBetween(int x1, int y1, int x2, int y2) {
            if (x1 == x2) {
                if (y1 < y2) {
                    grid[x1][y1].bottomWall = true;
                    grid[x2][y2].topWall = true;
                } else {
                    grid[x1][y1].topWall = true;
                    grid[x2][y2].bottomWall = true;
                }
            } else {
                if (x1 < x2) {
                    grid[x1][y1].rightWall = true;
                    grid[x2][y2].leftWall = true;
                } else {
                    grid[x1][y1].leftWall = true;
                    grid[x2][y2].rightWall = true;
                }
            }
        }

        /**
         * Breadth-first reachability test from the start cell to the goal that returns only true
         * or false.
         */
        private boolean hasPathToGoal(int startX, int startY) {
            boolean[][] visited = new boolean[GRID_WIDTH][GRID_HEIGHT];
            List<int[]> queue = new ArrayList<>();
            queue.add(new int[]{startX, startY});

            while (!queue.isEmpty()) {
                int[] current = queue.remove(0);
                int x = current[0], y = current[1];

                // The goal test comes before the visited test, so reaching the goal returns true
                // at once.
                if (x == goalX && y == goalY) return true;
                // Cells are marked when they are taken off the queue, so one cell can be queued
                // twice; this check skips the repeat.
                if (!isValid(x, y) || visited[x][y]) continue;
                visited[x][y] = true;

                if (y > 0 && !grid[x][y].topWall && !visited[x][y - 1]) {
                    queue.add(new int[]{x, y - 1});
                }
                if (x < GRID_WIDTH - 1 && !grid[x][y].rightWall && !visited[x + 1][y]) {
                    queue.add(new int[]{x + 1, y});
                }
                if (y < GRID_HEIGHT - 1 && !grid[x][y].bottomWall && !visited[x][y + 1]) {
                    queue.add(new int[]{x, y + 1});
                }
                if (x > 0 && !grid[x][y].leftWall && !visited[x - 1][y]) {
                    queue.add(new int[]{x - 1, y});
                }
            }
            return false;
        }

        /**
         * Opens the wall shared by two adjacent cells, clearing the flag on both so every search
         * sees the same passage.
         */
        private void removeWall(int x1, int y1, int x2, int y2) {
            if (x1 == x2) {
                if (y1 < y2) {
                    grid[x1][y1].bottomWall = false;
                    grid[x2][y2].topWall = false;
                } else {
                    grid[x1][y1].topWall = false;
                    grid[x2][y2].bottomWall = false;
                }
            } else {
                if (x1 < x2) {
                    grid[x1][y1].rightWall = false;
                    grid[x2][y2].leftWall = false;
                } else {
                    grid[x1][y1].leftWall = false;
                    grid[x2][y2].rightWall = false;
                }
            }
        }

        /**
         * Fisher–Yates shuffle: each position from the end swaps with a random index at or below
         * it.
         */
        private void shuffleArray(int[] array) {
            for (int i = array.length - 1; i > 0; i--) {
                int j = rand.nextInt(i + 1);
                int temp = array[i];
                array[i] = array[j];
                array[j] = temp;
            }
        }

        /**
         * Draws the maze scaled to fit the view and centred, then the goal square and the coloured
         * entrance squares with their letters.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (grid == null) return;

            int canvasWidth = getWidth();
            int canvasHeight = getHeight();

            // For a 900×1320 view, 900/9 = 100 and 1320/11 = 120, so cellSize is 100, offsetX is 0
            // and offsetY is (1320 − 1100)/2 = 110.
            cellSize = Math.min(
                    (float) canvasWidth / GRID_WIDTH,
                    (float) canvasHeight / GRID_HEIGHT
            );

            float offsetX = (canvasWidth - (cellSize * GRID_WIDTH)) / 2.0f;
            float offsetY = (canvasHeight - (cellSize * GRID_HEIGHT)) / 2.0f;

            canvas.drawColor(Color.WHITE);

            // Borde exterior
            float right = offsetX + cellSize * GRID_WIDTH;
            float bottom = offsetY + cellSize * GRID_HEIGHT;
            // The left, right and bottom edges are always closed; the top edge is drawn per column
            // below.
            canvas.drawLine(offsetX, offsetY, offsetX, bottom, wallPaint);
            canvas.drawLine(right, offsetY, right, bottom, wallPaint);
            canvas.drawLine(offsetX, bottom, right, bottom, wallPaint);

            // Pared superior exterior, salvo en las columnas con entrada
            for (int x = 0; x < GRID_WIDTH; x++) {
                // Determinar si esta columna tiene entrada
                boolean hasEntry = false;
                for (EntryPoint entry : entryPoints) {
                    if (entry.x == x) {
                        hasEntry = true;
                        break;
                    }
                }

                // Columns with an entrance keep a gap in the outer top line.
                if (!hasEntry) {
                    // Columna sin entrada - dibujar pared superior completa
                    float cellX = offsetX + x * cellSize;
                    canvas.drawLine(cellX, offsetY, cellX + cellSize, offsetY, wallPaint);
                }
            }

            // Dibujar resto de paredes del laberinto
            for (int x = 0; x < GRID_WIDTH; x++) {
                for (int y = 0; y < GRID_HEIGHT; y++) {
                    float cellX = offsetX + x * cellSize;
                    float cellY = offsetY + y * cellSize;

                    // Dibujar meta
                    if (x == goalX && y == goalY) {
                        canvas.drawRect(cellX + 3, cellY + 3,
                                cellX + cellSize - 3, cellY + cellSize - 3,
                                goalPaint);
                    }

                    // Paredes interiores (los bordes exteriores ya están dibujados)
                    if (grid[x][y].topWall && y > 0) {
                        canvas.drawLine(cellX, cellY, cellX + cellSize, cellY, wallPaint);
                    }
                    // Border walls are skipped because the outer lines already cover them; a
                    // shared interior wall can be drawn twice at the same spot.
                    if (grid[x][y].rightWall && x < GRID_WIDTH - 1) {
                        canvas.drawLine(cellX + cellSize, cellY,
                                cellX + cellSize, cellY + cellSize, wallPaint);
                    }
                    if (grid[x][y].bottomWall && y < GRID_HEIGHT - 1) {
                        canvas.drawLine(cellX, cellY + cellSize,
                                cellX + cellSize, cellY + cellSize, wallPaint);
                    }
                    if (grid[x][y].leftWall && x > 0) {
                        canvas.drawLine(cellX, cellY, cellX, cellY + cellSize, wallPaint);
                    }
                }
            }

            // Dibujar entradas
            for (int i = 0; i < entryPoints.size(); i++) {
                EntryPoint entry = entryPoints.get(i);
                float cellX = offsetX + entry.x * cellSize;
                float cellY = offsetY + entry.y * cellSize;

                Paint bgPaint = entryPaint;
                // A tapped correct entrance turns green, a tapped wrong one turns red, and an
                // untapped one stays blue.
                if (triedPaths.contains(i) && i == correctEntry) {
                    bgPaint = correctPathPaint;
                } else if (triedPaths.contains(i)) {
                    bgPaint = wrongPathPaint;
                }

                canvas.drawRect(cellX + 3, cellY + 3,
                        cellX + cellSize - 3, cellY + cellSize - 3,
                        bgPaint);

                // Shifts the baseline down so the size-55 letter sits about in the middle of the
                // cell.
                float textY = cellY + (cellSize / 2) + 18;
                canvas.drawText(entry.letter, cellX + (cellSize / 2), textY, textPaint);
            }
        }

        /**
         * Maps a touch-down to an entrance using the same layout formula as onDraw, so taps line
         * up with what is drawn.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();

                int canvasWidth = getWidth();
                int canvasHeight = getHeight();
                cellSize = Math.min(
                        (float) canvasWidth / GRID_WIDTH,
                        (float) canvasHeight / GRID_HEIGHT
                );
                float offsetX = (canvasWidth - (cellSize * GRID_WIDTH)) / 2.0f;
                float offsetY = (canvasHeight - (cellSize * GRID_HEIGHT)) / 2.0f;

                for (int i = 0; i < entryPoints.size(); i++) {
                    EntryPoint entry = entryPoints.get(i);
                    float cellX = offsetX + entry.x * cellSize;
                    float cellY = offsetY + entry.y * cellSize;

                    // Each tap area reaches 0.8 of a cell beyond the entrance cell on every side,
                    // 2.6 cells in all. For column 1 that spans x from 0.2 to 2.8 cells past
                    // offsetX, clear of column 4's area, which starts at 3.2.
                    if (x >= cellX - cellSize * 0.8f &&
                            x <= cellX + cellSize + cellSize * 0.8f &&
                            y >= cellY - cellSize * 0.8f &&
                            y <= cellY + cellSize + cellSize * 0.8f) {

                        // The first matching entrance wins and the event is consumed; other
                        // actions and taps outside every area go to the default handling.
                        handleEntryClick(i);
                        return true;
                    }
                }
            }
            return super.onTouchEvent(event);
        }

        /**
         * A repeated tap on the same entrance is ignored. A wrong tap leaves the other entrances
         * open to try, and a correct tap hands control to bienHecho, which redraws a new maze
         * later.
         */
        private void handleEntryClick(int entryIndex) {
            if (triedPaths.contains(entryIndex)) return;
            triedPaths.add(entryIndex);

            if (entryIndex == correctEntry) {
                invalidate();
                bienHecho(); // Llamar solo si es correcto
            } else {
                malHecho();
                invalidate();
            }
        }

        private boolean isValid(int x, int y) {
            return x >= 0 && x < GRID_WIDTH && y >= 0 && y < GRID_HEIGHT;
        }
    }



    /**
     * Loads the user, Game and Level, sets up full screen, adds the maze view to its container and
     * starts the clock.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_laberinto);

        app = (Aplicacion) getApplication();
        SharedPreferences settings;
        Gson gson = new Gson();
        settings = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // The user is read from JSON in shared preferences; getString defaults to an empty string
        // when the key is missing.
        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);

        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(settings.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // With no app user, the responsible's id is stored negated; with neither, the id
                // is 0.
                appUser.SetidAppUser(-1 * responsable.GetidResponsable());
            } else {
                appUser.SetidAppUser(0);
            }
        }

        String gameJson = null;
        String levelJson = null;
        // If no Level extra arrives, level stays null and the first InsertRoundIntoSQLite call
        // throws on level.GetidLevel().
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }

        if (gameJson != null) {
            Gson gsons = new Gson();
            this.game = gsons.fromJson(gameJson, Game.class);
        }

        if (levelJson != null) {
            Gson gsons = new Gson();
            this.level = gsons.fromJson(levelJson, Level.class);
        }

        // Configurar pantalla completa
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Immersive sticky full screen that hides both the status bar and the navigation bar.
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        // Re-applies the flags whenever the system clears the full-screen flag, for example after
        // the user swipes the bars in.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        // Inicializar vistas
        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);

        // The leading space matches the format used each time the counters change.
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        // Crear vista del laberinto
        mazeView = new MazeView(this);
        RelativeLayout mazeContainer = findViewById(R.id.mazeContainer);
        mazeContainer.addView(mazeView);

        // Iniciar contador
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs or app switches, which can drop the immersive flags; they
        // are set again then.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Counts a hit, saves it as a round, and after 1000 ms replaces the maze, which also clears
     * triedPaths.
     */
    private void bienHecho() {
        bien++;
        tvBien.setText(" " + bien);
        InsertRoundIntoSQLite(true);
        Toast.makeText(this, "¡Muy bien!", Toast.LENGTH_SHORT).show();

        // A Handler made here binds to the calling thread's looper, which is the UI thread since
        // taps arrive there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mazeView.generateNewMaze();
            }
        }, 1000);
    }

    /**
     * Counts a miss, vibrates for 100 ms and saves a round with hit = 0.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        // Only the first miss records the round counter and the clock text.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Same exit as the back button.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen for any reason stops the clock and finishes the activity, so a game
     * cannot be resumed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    /**
     * Builds a Round with the user, level, current date-time and the seconds since the previous
     * round, inserts it through the repository and keeps it with its new id in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar myCalendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(myCalendar.getTimeZone());
        String nowDate = df.format(myCalendar.getTime()).toString();

        // Turns the last clock tick into seconds: mins 1, secs 5 and milliseconds 250 give
        // (65·1000 + 250)/1000 = 65.25.
        timeFroga = (float) ((mins * 60 + secs) * 1000 + milliseconds) / 1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(nowDate);
        // If the previous round was at 60.0 s, this round's time is 65.25 − 60.0 = 5.25 s;
        // LastTime then moves up to 65.25.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);

        // The returned long id is narrowed to int when stored on the round.
        long insertedId = app.roundRepository.InsertRound(round);
        round.SetidRound((int) insertedId);
        roundList.add(round);
    }

    /**
     * Checks connectivity off the main thread: an inner thread issues an HTTP GET while the outer
     * thread polls every 100 ms for up to timeout ms, then sends message 1 to the handler if a
     * response came or 0 if not.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        Thread t = new Thread() {
            // Volatile so the inner request thread's write is seen by the polling loop in the
            // outer thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest);
                            responded = true;
                        } catch (Exception e) {
                            // Sin respuesta: se queda como no disponible
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };
                t.start();

                int waited = 0;
                try {
                    // With timeout 3000 this polls at most 30 times; waited stops growing once a
                    // response is seen.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // Se deja de esperar y se informa del estado actual
                } finally {
                    // Runs in finally, so the handler gets exactly one message even when the wait
                    // is interrupted.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Stops the clock and returns the counts plus the Game and Level as JSON to the caller with
     * RESULT_OK.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent result = new Intent();
        result.putExtra("buenas", bien);
        result.putExtra("malas", mal);
        Gson gson = new Gson();
        result.putExtra("Game", gson.toJson(game));
        result.putExtra("Level", gson.toJson(this.level));
        result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Clock tick: it computes the elapsed time, splits it into minutes, seconds and milliseconds,
     * and shows mm:ss.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // With updatedTime 125430 ms, secs becomes 125, mins 2, secs 5 and milliseconds 430,
            // so the label shows "02:05".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Zero delay re-posts the tick straight away, so it keeps running until
            // removeCallbacks in onStop or ReturnToDescription.
            customHandler.postDelayed(this, 0);
        }
    };
}
