/*
 * Runs a maze game: a 9×11 grid with three lettered entrances on the top row and a goal cell at
 * the bottom centre, where the player taps the one entrance that reaches the goal. onCreate reads
 * the user from shared preferences and the game and level from intent extras, adds a MazeView to
 * the layout, and starts a stopwatch Runnable. That Runnable keeps the mm:ss display and the
 * mins/secs/milliseconds fields current, and InsertRoundIntoSQLite reads those fields. Taps in
 * MazeView call bienHecho or malHecho, which update the counters and store a Round through the
 * application's round repository. Back and panico return the hit and miss counts with the game and
 * level as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_laberinto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Level1Activity extends AppCompatActivity {
    // Elementos de la interfaz
    TextView tvStream, tvBien, tvMal;
    /**
     * bien and mal count correct and wrong taps across every maze in this session; they are shown
     * in tvBien/tvMal and returned as "buenas"/"malas".
     */
    int rondas = 0, bien = 0, mal = 0;

    private MazeView mazeView;
    Aplicacion app;

    Game game;
    Level level;
    AppUser appUser;
    Responsable responsable;

    int ronda1f;
    String tiempo1f, tiempoTotal;

    // Variables para el cronómetro
    private Handler customHandler = new Handler();
    /**
     * Uptime in ms when the stopwatch was started; the Runnable measures the current run from
     * here.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Time from earlier runs, added in ReturnToDescription and onStop when the Runnable is
     * removed; updatedTime is this buffer plus the current run.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Elapsed seconds at the previously recorded round (0 before the first), so each Round stores
     * the time since the prior scored tap.
     */
    float LastTime = 0f;
    float timeFroga = 0f;

    /**
     * Written by the stopwatch Runnable on each tick and read back by InsertRoundIntoSQLite, so a
     * round's time is that of the latest tick.
     */
    int secs;
    int mins;
    int milliseconds;

    /**
     * Splits the elapsed ms into minutes, seconds and ms. For example, 125430 ms gives secs 125,
     * then mins 2 and secs 5, milliseconds 430, and the display "02:05".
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
            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // A zero delay reposts the Runnable on each pass of the main looper; it keeps running
            // until removeCallbacks in ReturnToDescription or onStop.
            customHandler.postDelayed(this, 0);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_laberinto);
        // The cast needs the app's Application class to be Aplicacion, which supplies the
        // preferences name and roundRepository used below.
        app = ((Aplicacion) this.getApplication());

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // A missing "AppUser" key yields "", which Gson turns into null, so the fallback below
        // runs.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);

        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // With no stored AppUser, rounds go under the negated Responsable id, so
                // Responsable 7 records as idAppUser -7; with neither stored, the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON strings; level is read on every round by
        // InsertRoundIntoSQLite, and both are serialized back in ReturnToDescription.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String gameSerialized = extras.getString("Game");
            String levelSerialized = extras.getString("Level");

            if (gameSerialized != null) {
                game = new Gson().fromJson(gameSerialized, Game.class);
            }
            if (levelSerialized != null) {
                level = new Gson().fromJson(levelSerialized, Level.class);
            }
        }

        // CONFIGURAR MODO INMERSIVO
        setupFullScreen();

        // Inicializar vistas
        tvStream = findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        // Configurar el laberinto personalizado
        mazeView = new MazeView(this);
        RelativeLayout container = findViewById(R.id.mazeContainer);
        container.addView(mazeView);

        // Iniciar el cronómetro
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * Applies immersive sticky flags. It also installs a listener that reapplies them whenever the
     * system reports the fullscreen flag cleared, so hidden bars come back hidden.
     */
    private void setupFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        );
                    }
                }
        );
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again each time the window regains focus.
        if (hasFocus) {
            setupFullScreen();
        }
    }

    /**
     * Called from MazeView.onTouchEvent after the correct entry has been added to triedPaths. That
     * entry stays in the list until generateNewMaze clears it, which blocks further scoring in the
     * meantime.
     */
    private void bienHecho() {
        bien++;
        tvBien.setText(" " + bien);

        // Registrar acierto
        InsertRoundIntoSQLite(true);

        // Generar nuevo laberinto
        Toast.makeText(this, "¡Muy bien!", Toast.LENGTH_SHORT).show();
        // The one-second delay leaves the green entry visible before the maze is replaced. Until
        // then, taps on the untried entries score nothing.
        new Handler().postDelayed(() -> mazeView.generateNewMaze(), 1000);
    }

    /**
     * Called for a wrong entry; the maze stays, so the player can still try the remaining
     * entrances.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);

        // VIBRACIÓN CUANDO SE EQUIVOCA
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(100); // Vibrar por 100ms
        }

        // Registrar error
        InsertRoundIntoSQLite(false);
    }

    /**
     * Builds and stores one Round for the tap just scored. The start date is the current time as
     * yyyyMMddHHmmss, hit is stored as 1 or 0, and isClue is always 0 here.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();

        String strDate;
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        strDate = df.format(c.getTime());

        // Rebuilds elapsed seconds from the last tick: 2 min 5 s 430 ms gives (120+5)*1000+430 =
        // 125430, which becomes 125.43.
        timeFroga = ((mins * 60) + secs) * 1000 + milliseconds;
        timeFroga = timeFroga / 1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(strDate);
        // The round's duration is the gap since the previous scored tap: with LastTime 120.0 and
        // timeFroga 125.43, 5.43 s is stored, and LastTime then becomes 125.43.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);

        app.roundRepository.InsertRound(round);
    }

    /**
     * Stops the stopwatch and adds the current run to the buffer. It returns the counts and the
     * re-serialized game and level with RESULT_OK, then finishes; the back button and panico both
     * route here.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Leaving the screen also stops the timer and finishes the activity, keeping the displayed
     * time in tiempoTotal. No result is set here, so the caller gets whatever was set earlier, or
     * RESULT_CANCELED by default.
     */
    @Override
    protected void onStop() {
        super.onStop();
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Has the (View) signature of an XML onClick handler and behaves like the back button.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    // ==================== CLASE MAZEVIEW ====================
    private class MazeView extends View {
        /**
         * Entrance columns 1, 4, 7 and the goal column GRID_WIDTH/2 = 4 are laid out for these
         * sizes. NUM_ENTRIES must match the three letters and three positions in tryGenerateMaze.
         */
        private static final int GRID_WIDTH = 9;
        private static final int GRID_HEIGHT = 11;
        private static final int NUM_ENTRIES = 3;

        /**
         * Indexed [column][row], with row 0 at the top; replaced on every generation attempt.
         */
        private Cell[][] grid;
        private Paint wallPaint, goalPaint, entryPaint, correctPathPaint, wrongPathPaint, textPaint;
        private Random rand = new Random();

        /**
         * Recomputed from the current view size in both onDraw and onTouchEvent, so drawing and
         * hit-testing agree.
         */
        private float cellSize;
        private int goalX, goalY;
        private List<EntryPoint> entryPoints = new ArrayList<>();
        /**
         * Index into entryPoints of the one entrance that reaches the goal.
         */
        private int correctEntry;
        /**
         * Indices of entrances tapped in the current maze; onDraw colours these, and onTouchEvent
         * uses the list to allow one score per entrance.
         */
        private List<Integer> triedPaths = new ArrayList<>();

        public MazeView(Context context) {
            super(context);
            init();
        }

        /**
         * Goal and correct-entry fills share one green; the first maze is generated once the
         * paints exist.
         */
        private void init() {
            wallPaint = new Paint();
            wallPaint.setColor(Color.BLACK);
            wallPaint.setStrokeWidth(5f);
            wallPaint.setStrokeCap(Paint.Cap.ROUND);

            goalPaint = new Paint();
            goalPaint.setColor(Color.parseColor("#4CAF50"));
            goalPaint.setStyle(Paint.Style.FILL);

            entryPaint = new Paint();
            entryPaint.setColor(Color.parseColor("#2196F3"));
            entryPaint.setStyle(Paint.Style.FILL);

            wrongPathPaint = new Paint();
            wrongPathPaint.setColor(Color.parseColor("#F44336"));
            wrongPathPaint.setStyle(Paint.Style.FILL);

            correctPathPaint = new Paint();
            correctPathPaint.setColor(Color.parseColor("#4CAF50"));
            correctPathPaint.setStyle(Paint.Style.FILL);

            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(50f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
            textPaint.setAntiAlias(true);

            generateNewMaze();
        }

        /**
         * Retries tryGenerateMaze up to 100 times. If all attempts fail, the grid and entries from
         * the last attempt are kept and only a warning is logged. Clearing triedPaths re-enables
         * scoring, and invalidate schedules a redraw.
         */
        public void generateNewMaze() {
            boolean valid = false;
            int intentos = 0;
            final int MAX_INTENTOS = 100;

            while (!valid && intentos < MAX_INTENTOS) {
                valid = tryGenerateMaze();
                intentos++;
            }

            if (!valid) {
                Log.w("MazeView", "Usando fallback después de " + intentos + " intentos");
            }

            triedPaths.clear();
            invalidate();
        }

        /**
         * A depth-first carve from the goal makes a spanning tree, so every cell has exactly one
         * route to the goal. One reachable entrance is chosen at random and its route is
         * protected. Each other entrance then gets a single wall on its route that touches no
         * protected cell, which cuts it off because the maze has no loops. The attempt succeeds
         * only if the chosen entrance still reaches the goal and no other does.
         */
        private boolean tryGenerateMaze() {
            grid = new Cell[GRID_WIDTH][GRID_HEIGHT];
            for (int x = 0; x < GRID_WIDTH; x++) {
                for (int y = 0; y < GRID_HEIGHT; y++) {
                    grid[x][y] = new Cell(x, y);
                }
            }

            goalX = GRID_WIDTH / 2;
            goalY = GRID_HEIGHT - 1;

            for (int x = 0; x < GRID_WIDTH; x++) {
                for (int y = 0; y < GRID_HEIGHT; y++) {
                    grid[x][y].visited = false;
                }
            }
            // Carving starts at the goal cell; since every cell gets visited, the entrance cells
            // are all connected at this point.
            generateMazeRecursive(goalX, goalY);

            entryPoints.clear();
            // Entry i gets letter i and column entryXPositions[i], all on row 0.
            String[] letters = {"A", "B", "C"};
            int[] entryXPositions = {1, 4, 7};

            for (int i = 0; i < NUM_ENTRIES; i++) {
                int x = entryXPositions[i];
                entryPoints.add(new EntryPoint(x, 0, letters[i]));
                // The open top edge matches onDraw, which leaves the outer border out above
                // entrance columns; findPathToGoal never moves above row 0.
                grid[x][0].topWall = false;
            }

            List<Integer> validEntries = new ArrayList<>();
            for (int i = 0; i < NUM_ENTRIES; i++) {
                if (hasPathToGoal(entryPoints.get(i).x, entryPoints.get(i).y)) {
                    validEntries.add(i);
                }
            }

            if (validEntries.isEmpty()) {
                return false;
            }

            // Chosen uniformly among the entrances that currently reach the goal.
            correctEntry = validEntries.get(rand.nextInt(validEntries.size()));
            List<int[]> correctPath = findPathToGoal(entryPoints.get(correctEntry).x, entryPoints.get(correctEntry).y);
            // Cells are stored as "x,y" keys, so the goal cell (4,10) becomes "4,10".
            Set<String> pathCells = new HashSet<>();
            if (correctPath != null) {
                for (int[] cell : correctPath) {
                    pathCells.add(cell[0] + "," + cell[1]);
                }
            }

            for (int i = 0; i < NUM_ENTRIES; i++) {
                if (i != correctEntry && validEntries.contains(i)) {
                    blockPathNearGoal(entryPoints.get(i).x, entryPoints.get(i).y, pathCells);
                }
            }

            boolean hasCorrectPath = hasPathToGoal(entryPoints.get(correctEntry).x, entryPoints.get(correctEntry).y);
            int validCount = 0;
            for (int i = 0; i < NUM_ENTRIES; i++) {
                if (hasPathToGoal(entryPoints.get(i).x, entryPoints.get(i).y)) {
                    validCount++;
                }
            }

            // A wrong entrance whose route joins the correct one at its second cell has no edge
            // clear of protected cells, stays open, and fails the attempt.
            return hasCorrectPath && validCount == 1;
        }

        /**
         * Randomised depth-first search: mark the cell, shuffle the four directions, and for each
         * unvisited neighbour open the wall between and recurse. Directions are 0 up, 1 right, 2
         * down, 3 left, with y increasing downward; recursion can go as deep as all 99 cells.
         */
        private void generateMazeRecursive(int x, int y) {
            grid[x][y].visited = true;
            int[] directions = {0, 1, 2, 3};
            shuffleArray(directions);

            for (int dir : directions) {
                int nx, ny;
                switch (dir) {
                    case 0: nx = x; ny = y - 1; break;
                    case 1: nx = x + 1; ny = y; break;
                    case 2: nx = x; ny = y + 1; break;
                    default: nx = x - 1; ny = y; break;
                }
                if (isValid(nx, ny) && !grid[nx][ny].visited) {
                    removeWall(x, y, nx, ny);
                    generateMazeRecursive(nx, ny);
                }
            }
        }

        /**
         * Adds one wall on the route from the start cell to the goal, where neither cell of the
         * pair lies on protectedPath. The first loop scans from the goal end, pairs (size-2,
         * size-1) down to (1, 2). The second loop repeats those pairs and adds only (0, 1), the
         * edge leaving the entrance cell. For a 12-cell route, pairs (10,11) to (1,2) are tried
         * first, then (0,1). If no pair qualifies, the route stays open.
         */
        private void blockPathNearGoal(int startX, int startY, Set<String> protectedPath) {
            List<int[]> path = findPathToGoal(startX, startY);
            if (path == null || path.size() < 3) return;

            for (int i = path.size() - 2; i >= 1; i--) {
                int[] cell1 = path.get(i);
                int[] cell2 = path.get(i + 1);
                String key1 = cell1[0] + "," + cell1[1];
                String key2 = cell2[0] + "," + cell2[1];

                if (!protectedPath.contains(key1) && !protectedPath.contains(key2)) {
                    addWallBetween(cell1[0], cell1[1], cell2[0], cell2[1]);
                    return;
                }
            }

            for (int i = 0; i < path.size() - 1; i++) {
                int[] cell1 = path.get(i);
                int[] cell2 = path.get(i + 1);
                String key1 = cell1[0] + "," + cell1[1];
                String key2 = cell2[0] + "," + cell2[1];

                if (!protectedPath.contains(key1) && !protectedPath.contains(key2)) {
                    addWallBetween(cell1[0], cell1[1], cell2[0], cell2[1]);
                    return;
                }
            }
        }

        private boolean hasPathToGoal(int startX, int startY) {
            return findPathToGoal(startX, startY) != null;
        }

        /**
         * Breadth-first search through open walls, checking neighbours in the order up, right,
         * down, left. It returns the cells from start to goal inclusive, a one-element list if
         * start is the goal, or null if the goal can't be reached. In a maze without loops this is
         * the only route. Only the current cell's wall flags are read; removeWall and
         * addWallBetween keep both neighbours' flags in step.
         */
        private List<int[]> findPathToGoal(int startX, int startY) {
            boolean[][] visited = new boolean[GRID_WIDTH][GRID_HEIGHT];
            int[][] parentX = new int[GRID_WIDTH][GRID_HEIGHT];
            int[][] parentY = new int[GRID_WIDTH][GRID_HEIGHT];

            for (int x = 0; x < GRID_WIDTH; x++) {
                for (int y = 0; y < GRID_HEIGHT; y++) {
                    // -1 means no parent; reconstruction stops at the start cell, so it never
                    // reads these values.
                    parentX[x][y] = -1;
                    parentY[x][y] = -1;
                }
            }

            List<int[]> queue = new ArrayList<>();
            queue.add(new int[]{startX, startY});
            visited[startX][startY] = true;

            while (!queue.isEmpty()) {
                int[] current = queue.remove(0);
                int cx = current[0], cy = current[1];

                if (cx == goalX && cy == goalY) {
                    List<int[]> path = new ArrayList<>();
                    int x = goalX, y = goalY;
                    // Walks parent links back from the goal, prepending each cell, then prepends
                    // the start cell, which the loop leaves out.
                    while (x != startX || y != startY) {
                        path.add(0, new int[]{x, y});
                        int tempX = parentX[x][y];
                        int tempY = parentY[x][y];
                        x = tempX;
                        y = tempY;
                    }
                    path.add(0, new int[]{startX, startY});
                    return path;
                }

                if (cy > 0 && !grid[cx][cy].topWall && !visited[cx][cy - 1]) {
                    visited[cx][cy - 1] = true;
                    parentX[cx][cy - 1] = cx;
                    parentY[cx][cy - 1] = cy;
                    queue.add(new int[]{cx, cy - 1});
                }

                if (cx < GRID_WIDTH - 1 && !grid[cx][cy].rightWall && !visited[cx + 1][cy]) {
                    visited[cx + 1][cy] = true;
                    parentX[cx + 1][cy] = cx;
                    parentY[cx + 1][cy] = cy;
                    queue.add(new int[]{cx + 1, cy});
                }

                if (cy < GRID_HEIGHT - 1 && !grid[cx][cy].bottomWall && !visited[cx][cy + 1]) {
                    visited[cx][cy + 1] = true;
                    parentX[cx][cy + 1] = cx;
                    parentY[cx][cy + 1] = cy;
                    queue.add(new int[]{cx, cy + 1});
                }

                if (cx > 0 && !grid[cx][cy].leftWall && !visited[cx - 1][cy]) {
                    visited[cx - 1][cy] = true;
                    parentX[cx - 1][cy] = cx;
                    parentY[cx - 1][cy] = cy;
                    queue.add(new int[]{cx - 1, cy});
                }
            }

            return null;
        }

        /**
         * The two cells must be orthogonal neighbours. The wall between them is cleared on both
         * sides; equal x means vertical neighbours, and the smaller y is the upper one.
         */
        private void removeWall(int x1, int y1, int x2, int y2) {
            if (x1 == x2) {
                if (y1 < y2) { grid[x1][y1].bottomWall = false; grid[x2][y2].topWall = false; }
                else { grid[x1][y1].topWall = false; grid[x2][y2].bottomWall = false; }
            } else {
                if (x1 < x2) { grid[x1][y1].rightWall = false; grid[x2][y2].leftWall = false; }
                else { grid[x1][y1].leftWall = false; grid[x2][y2].rightWall = false; }
            }
        }

        /**
         * Mirror of removeWall, setting the facing flags on both cells.
         */
        private void addWallBetween(int x1, int y1, int x2, int y2) {
            if (x1 == x2) {
                if (y1 < y2) { grid[x1][y1].bottomWall = true; grid[x2][y2].topWall = true; }
                else { grid[x1][y1].topWall = true; grid[x2][y2].bottomWall = true; }
            } else {
                if (x1 < x2) { grid[x1][y1].rightWall = true; grid[x2][y2].leftWall = true; }
                else { grid[x1][y1].leftWall = true; grid[x2][y2].rightWall = true; }
            }
        }

        /**
         * Fisher–Yates shuffle: each position from the end swaps with a random index at or below
         * it, so every direction order is equally likely.
         */
        private void shuffleArray(int[] array) {
            for (int i = array.length - 1; i > 0; i--) {
                int index = rand.nextInt(i + 1);
                int temp = array[i];
                array[i] = array[index];
                array[index] = temp;
            }
        }

        /**
         * Cells are square and sized to fit both dimensions, with the maze centred. For a
         * 1080×1800 view, the widths give 120 and the heights 163.6, so cellSize is 120. The maze
         * is then 1080×1320 with offsetX 0 and offsetY 240.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (grid == null) return;

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            float cellWidth = viewWidth / (float) GRID_WIDTH;
            float cellHeight = viewHeight / (float) GRID_HEIGHT;
            cellSize = Math.min(cellWidth, cellHeight);

            float mazeWidth = GRID_WIDTH * cellSize;
            float mazeHeight = GRID_HEIGHT * cellSize;
            float offsetX = (viewWidth - mazeWidth) / 2;
            float offsetY = (viewHeight - mazeHeight) / 2;

            canvas.drawColor(Color.WHITE);

            // Left, right and bottom outer borders; the top border is drawn per column below.
            canvas.drawLine(offsetX, offsetY, offsetX, offsetY + mazeHeight, wallPaint);
            canvas.drawLine(offsetX + mazeWidth, offsetY, offsetX + mazeWidth, offsetY + mazeHeight, wallPaint);
            canvas.drawLine(offsetX, offsetY + mazeHeight, offsetX + mazeWidth, offsetY + mazeHeight, wallPaint);

            // Top border segments are left out above entrance columns, so the entrances appear
            // open.
            for (int x = 0; x < GRID_WIDTH; x++) {
                boolean isEntry = false;
                for (EntryPoint ep : entryPoints) {
                    if (ep.x == x) { isEntry = true; break; }
                }
                if (!isEntry) {
                    float startX = offsetX + (x * cellSize);
                    canvas.drawLine(startX, offsetY, startX + cellSize, offsetY, wallPaint);
                }
            }

            for (int x = 0; x < GRID_WIDTH; x++) {
                for (int y = 0; y < GRID_HEIGHT; y++) {
                    float cx = offsetX + x * cellSize;
                    float cy = offsetY + y * cellSize;

                    if (x == goalX && y == goalY) {
                        canvas.drawRect(cx + 5, cy + 5, cx + cellSize - 5, cy + cellSize - 5, goalPaint);
                    }

                    // Edges on the outer border are skipped because the border lines above already
                    // cover them; walls shared by two cells are drawn from both sides onto the
                    // same line.
                    if (grid[x][y].topWall && y > 0) {
                        canvas.drawLine(cx, cy, cx + cellSize, cy, wallPaint);
                    }
                    if (grid[x][y].rightWall && x < GRID_WIDTH-1) {
                        canvas.drawLine(cx + cellSize, cy, cx + cellSize, cy + cellSize, wallPaint);
                    }
                    if (grid[x][y].bottomWall && y < GRID_HEIGHT-1) {
                        canvas.drawLine(cx, cy + cellSize, cx + cellSize, cy + cellSize, wallPaint);
                    }
                    if (grid[x][y].leftWall && x > 0) {
                        canvas.drawLine(cx, cy, cx, cy + cellSize, wallPaint);
                    }
                }
            }

            for (int i = 0; i < entryPoints.size(); i++) {
                EntryPoint ep = entryPoints.get(i);
                float cx = offsetX + ep.x * cellSize;
                float cy = offsetY + ep.y * cellSize;

                // Untried entrances are blue, a tried correct one green and a tried wrong one red.
                // The +18 moves the text baseline down so the 50 px letter sits near the cell
                // centre.
                Paint paint = entryPaint;
                if (triedPaths.contains(i)) {
                    paint = (i == correctEntry) ? correctPathPaint : wrongPathPaint;
                }

                canvas.drawRect(cx + 4, cy + 4, cx + cellSize - 4, cy + cellSize - 4, paint);
                canvas.drawText(ep.letter, cx + cellSize/2, cy + cellSize/2 + 18, textPaint);
            }
        }

        /**
         * Repeats onDraw's geometry so taps map onto the cells as drawn. Each entrance's hit box
         * reaches half a cell past its cell on every side, two cells square. With cellSize 120 and
         * offsetX 0, entry column 1 accepts x from 60 to 300 and column 4 from 420 to 660. Because
         * the entrances are three columns apart, the boxes never overlap. A touch inside a box is
         * consumed even when it scores nothing.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();

                int viewWidth = getWidth();
                int viewHeight = getHeight();
                float cellWidth = viewWidth / (float) GRID_WIDTH;
                float cellHeight = viewHeight / (float) GRID_HEIGHT;
                cellSize = Math.min(cellWidth, cellHeight);

                float mazeWidth = GRID_WIDTH * cellSize;
                float mazeHeight = GRID_HEIGHT * cellSize;
                float offsetX = (viewWidth - mazeWidth) / 2;
                float offsetY = (viewHeight - mazeHeight) / 2;

                for (int i = 0; i < entryPoints.size(); i++) {
                    EntryPoint ep = entryPoints.get(i);
                    float epx = offsetX + ep.x * cellSize;
                    float epy = offsetY + ep.y * cellSize;

                    if (x >= epx - cellSize*0.5f && x <= epx + cellSize*1.5f &&
                            y >= epy - cellSize*0.5f && y <= epy + cellSize*1.5f) {

                        // Each entry scores once per maze, and none after the correct one.
                        // triedPaths is only cleared when a new maze is generated.
                        if (!triedPaths.contains(i) && !triedPaths.contains(correctEntry)) {
                            triedPaths.add(i);
                            invalidate();

                            if (i == correctEntry) {
                                bienHecho();
                            } else {
                                malHecho();
                            }
                        }
                        return true;
                    }
                }
            }
            return super.onTouchEvent(event);
        }

        /**
         * True when the cell lies inside the 9×11 grid; used by carving to reject neighbours off
         * the edge.
         */
        private boolean isValid(int x, int y) {
            return x >= 0 && x < GRID_WIDTH && y >= 0 && y < GRID_HEIGHT;
        }

        /**
         * A tappable entrance: grid column, row (0 for all entrances created here) and the letter
         * drawn on it.
         */
        private class EntryPoint {
            int x, y;
            String letter;
            EntryPoint(int x, int y, String letter) {
                this.x = x; this.y = y; this.letter = letter;
            }
        }
    }

    /**
     * Every wall starts closed so that carving opens passages only along the tree; visited is used
     * only during carving.
     */
    private class Cell {
        boolean topWall = true;
        boolean rightWall = true;
        boolean bottomWall = true;
        boolean leftWall = true;
        boolean visited = false;
        int x, y;
        Cell(int x, int y) { this.x = x; this.y = y; }
    }
}
