/*
 * Runs a maze round loop. MazeView carves a random maze outward from the goal cell, opens four
 * entries in the top row, then walls off routes until exactly one entry still reaches the goal,
 * draws the result and maps touches to entries. Touching the right entry counts a hit, stores a
 * Round and builds a new maze one second later; each wrong entry counts a miss and stores a Round.
 * A self-reposting stopwatch runnable shows the elapsed time, and its readings give each stored
 * round its duration. Back or the panic button returns the counts with the game and level as JSON.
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

/**
 * Level 3: the maze of Level1Activity on a larger grid (13 x 15) with four entries, A to D, of
 * which only one reaches the green goal at the bottom.
 */
public class Level3Activity extends AppCompatActivity {
    TextView tvStream, tvBien, tvMal;
    /**
     * Hits and misses over the whole session, shown in tvBien and tvMal and returned by
     * ReturnToDescription.
     */
    int bien = 0, mal = 0;
    MazeView mazeView;
    Aplicacion app;
    Game game;
    Level level;
    AppUser appUser;

    private Handler customHandler = new Handler();
    private long startTime = 0L;
    /**
     * timeSwapBuff banks the elapsed time when the activity stops or returns. updatedTime is that
     * banked time plus the time since startTime.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    float LastTime = 0f;
    int secs, mins, milliseconds;

    /**
     * Reposts itself with no delay. Example: an updatedTime of 61250 shows "01:01" and leaves
     * milliseconds at 250 for InsertRoundIntoSQLite.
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
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_laberinto);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // With no stored AppUser, the id falls back to the negated responsable id, or to 0 when
        // that is missing too.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            Responsable responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("Game") != null) game = gson.fromJson(extras.getString("Game"), Game.class);
        // A missing Level leaves level null, and InsertRoundIntoSQLite reads it on the first
        // touched entry.
        if (extras != null && extras.getString("Level") != null) level = gson.fromJson(extras.getString("Level"), Level.class);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        tvStream = findViewById(R.id.tvStream);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        // The view is built in code and its constructor already makes the first maze, so the first
        // layout pass can draw it.
        mazeView = new MazeView(this);
        RelativeLayout container = findViewById(R.id.mazeContainer);
        container.addView(mazeView);

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void bienHecho() {
        bien++;
        tvBien.setText(" " + bien);
        InsertRoundIntoSQLite(true);
        Toast.makeText(this, "¡Muy bien!", Toast.LENGTH_SHORT).show();
        // After one second a new maze replaces this one. generateNewMaze clears triedPaths, so the
        // entries can score again.
        new Handler().postDelayed(() -> mazeView.generateNewMaze(), 1000);
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null) v.vibrate(100);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Stores one Round with the gap since the previous stored round. Example: a clock at 0:42.500
     * gives 42.5, so with LastTime 30.0 the round lasts 12.5 seconds.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        float timeFroga = (((mins * 60) + secs) * 1000 + milliseconds) / 1000f;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(df.format(c.getTime()));
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        app.roundRepository.InsertRound(round);
    }

    /**
     * Stops the clock and hands the hit and miss counts and the JSON game and level back as
     * RESULT_OK.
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
     * Banks the time and stops the stopwatch, then finishes. It sets no result itself.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    public void panico(View v) {
        ReturnToDescription();
    }

    /** As Level1Activity's maze; only the grid size and the entries differ. */
    class MazeView extends View {
        /**
         * The goal sits at column 13 / 2 = 6 of the bottom row, 14.
         */
        static final int GRID_WIDTH = 13;
        static final int GRID_HEIGHT = 15;
        final String[] letters = {"A", "B", "C", "D"};
        /**
         * Top-row columns of the entries. Index i pairs with letters[i] and with
         * entryPoints.get(i).
         */
        final int[] entryXPositions = {1, 4, 8, 11};

        /**
         * Indexed grid[x][y], with x the column and y the row, and row 0 at the top.
         */
        Cell[][] grid;
        Paint wallPaint, goalPaint, entryPaint, correctPathPaint, wrongPathPaint, textPaint;
        Random rand = new Random();
        float cellSize;
        int goalX, goalY;
        List<int[]> entryPoints = new ArrayList<>();
        /**
         * Index into entryPoints and letters of the one entry that reaches the goal.
         */
        int correctEntry;
        /**
         * Indexes of the entries touched on the current maze. onDraw colours them, and tocaEntrada
         * uses them to refuse repeats.
         */
        List<Integer> triedPaths = new ArrayList<>();

        MazeView(Context context) {
            super(context);
            wallPaint = paint(Color.BLACK);
            wallPaint.setStrokeWidth(5f);
            wallPaint.setStrokeCap(Paint.Cap.ROUND);
            goalPaint = paint(Color.parseColor("#4CAF50"));
            entryPaint = paint(Color.parseColor("#2196F3"));
            wrongPathPaint = paint(Color.parseColor("#F44336"));
            correctPathPaint = paint(Color.parseColor("#4CAF50"));
            textPaint = paint(Color.WHITE);
            textPaint.setTextSize(40f);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
            textPaint.setAntiAlias(true);
            generateNewMaze();
        }

        Paint paint(int color) {
            Paint p = new Paint();
            p.setColor(color);
            p.setStyle(Paint.Style.FILL);
            return p;
        }

        /**
         * Makes up to 100 attempts. If none succeeds, the grid of the last attempt is kept as it
         * is.
         */
        void generateNewMaze() {
            boolean valid = false;
            for (int intentos = 0; !valid && intentos < 100; intentos++) {
                valid = tryGenerateMaze();
            }
            triedPaths.clear();
            invalidate();
        }

        /**
         * Builds a fresh grid of closed cells and carves it from the goal. Because the carving
         * reaches every cell, all four entries reach the goal at first. One reachable entry is
         * chosen at random, and each other entry gets one wall on its route off the chosen route.
         * The attempt succeeds only when the chosen entry alone still reaches the goal.
         */
        boolean tryGenerateMaze() {
            grid = new Cell[GRID_WIDTH][GRID_HEIGHT];
            for (int x = 0; x < GRID_WIDTH; x++) {
                for (int y = 0; y < GRID_HEIGHT; y++) grid[x][y] = new Cell();
            }
            goalX = GRID_WIDTH / 2;
            goalY = GRID_HEIGHT - 1;
            generateMazeRecursive(goalX, goalY);

            entryPoints.clear();
            for (int x : entryXPositions) {
                entryPoints.add(new int[]{x, 0});
                // Opening the top wall only marks the entry. Path searches never step above row 0,
                // so a route starts at the entry cell itself.
                grid[x][0].topWall = false;
            }
            List<Integer> validEntries = new ArrayList<>();
            for (int i = 0; i < entryPoints.size(); i++) {
                if (findPathToGoal(entryPoints.get(i)[0], 0) != null) validEntries.add(i);
            }
            if (validEntries.isEmpty()) return false;

            correctEntry = validEntries.get(rand.nextInt(validEntries.size()));
            // Cells of the correct route, keyed as "x,y" strings. Walls must never touch them.
            Set<String> pathCells = new HashSet<>();
            for (int[] cell : findPathToGoal(entryPoints.get(correctEntry)[0], 0)) pathCells.add(cell[0] + "," + cell[1]);
            for (int i = 0; i < entryPoints.size(); i++) {
                if (i != correctEntry && validEntries.contains(i)) blockPathNearGoal(entryPoints.get(i)[0], 0, pathCells);
            }
            int validCount = 0;
            for (int[] ep : entryPoints) {
                if (findPathToGoal(ep[0], 0) != null) validCount++;
            }
            return findPathToGoal(entryPoints.get(correctEntry)[0], 0) != null && validCount == 1;
        }

        /**
         * Depth-first carving: each cell opens a wall to each unvisited neighbour, in a shuffled
         * order, and recurses into it. Every cell ends up joined to the goal by exactly one route.
         * The recursion can go as deep as 13 x 15 = 195 cells.
         */
        void generateMazeRecursive(int x, int y) {
            grid[x][y].visited = true;
            int[] directions = {0, 1, 2, 3};
            for (int i = 3; i > 0; i--) {
                int j = rand.nextInt(i + 1), t = directions[i];
                directions[i] = directions[j];
                directions[j] = t;
            }
            for (int dir : directions) {
                // Direction codes: 0 up, 1 right, 2 down, 3 left. y grows downward.
                int nx = x + (dir == 1 ? 1 : dir == 3 ? -1 : 0);
                int ny = y + (dir == 0 ? -1 : dir == 2 ? 1 : 0);
                if (nx >= 0 && nx < GRID_WIDTH && ny >= 0 && ny < GRID_HEIGHT && !grid[nx][ny].visited) {
                    setWall(x, y, nx, ny, false);
                    generateMazeRecursive(nx, ny);
                }
            }
        }

        /** Walls the first edge, counted from the goal, whose two cells are off the correct route. */
        void blockPathNearGoal(int startX, int startY, Set<String> protectedPath) {
            // The path ends at the goal, so i counts down from the edges nearest the goal.
            // Example: for a path e, p, q, j, ... goal, where j onward lies on the correct route,
            // edge (q, j) is skipped because j is protected, and (p, q) is walled. Paths of fewer
            // than three cells, or whose every edge touches the route, get no wall.
            List<int[]> path = findPathToGoal(startX, startY);
            if (path == null || path.size() < 3) return;
            for (int i = path.size() - 2; i >= 0; i--) {
                int[] a = path.get(i), b = path.get(i + 1);
                if (!protectedPath.contains(a[0] + "," + a[1]) && !protectedPath.contains(b[0] + "," + b[1])) {
                    setWall(a[0], a[1], b[0], b[1], true);
                    return;
                }
            }
        }

        /** Breadth-first search through open walls: the cells from start to goal, or null. */
        List<int[]> findPathToGoal(int startX, int startY) {
            // parent is indexed by x * GRID_HEIGHT + y; cell (2, 3) is slot 33. The path is
            // rebuilt from the goal backwards by following parents, inserting each cell at the
            // front.
            int[][] parent = new int[GRID_WIDTH * GRID_HEIGHT][];
            boolean[][] visited = new boolean[GRID_WIDTH][GRID_HEIGHT];
            List<int[]> queue = new ArrayList<>();
            queue.add(new int[]{startX, startY});
            visited[startX][startY] = true;
            while (!queue.isEmpty()) {
                // remove(0) makes the list a FIFO queue, so the first path found is a shortest
                // one.
                int[] c = queue.remove(0);
                if (c[0] == goalX && c[1] == goalY) {
                    List<int[]> path = new ArrayList<>();
                    for (int[] p = c; p != null; p = parent[p[0] * GRID_HEIGHT + p[1]]) path.add(0, p);
                    return path;
                }
                Cell cell = grid[c[0]][c[1]];
                // Neighbours are tried up, right, down, left. The bounds checks keep the search
                // inside the grid even where an outer wall is open.
                int[][] next = {
                        c[1] > 0 && !cell.topWall ? new int[]{c[0], c[1] - 1} : null,
                        c[0] < GRID_WIDTH - 1 && !cell.rightWall ? new int[]{c[0] + 1, c[1]} : null,
                        c[1] < GRID_HEIGHT - 1 && !cell.bottomWall ? new int[]{c[0], c[1] + 1} : null,
                        c[0] > 0 && !cell.leftWall ? new int[]{c[0] - 1, c[1]} : null};
                for (int[] n : next) {
                    if (n != null && !visited[n[0]][n[1]]) {
                        visited[n[0]][n[1]] = true;
                        parent[n[0] * GRID_HEIGHT + n[1]] = c;
                        queue.add(n);
                    }
                }
            }
            return null;
        }

        /** Opens or closes the wall between two orthogonal neighbours, on both sides. */
        void setWall(int x1, int y1, int x2, int y2, boolean wall) {
            if (x1 == x2) {
                // Vertical neighbours share a column, and the one with the smaller y is the upper
                // cell.
                Cell upper = grid[x1][Math.min(y1, y2)], lower = grid[x1][Math.max(y1, y2)];
                upper.bottomWall = wall;
                lower.topWall = wall;
            } else {
                Cell left = grid[Math.min(x1, x2)][y1], right = grid[Math.max(x1, x2)][y1];
                left.rightWall = wall;
                right.leftWall = wall;
            }
        }

        /**
         * The cell size is the largest square that fits both ways, and the returned offsets centre
         * the maze. Example: a 650 x 900 view gives min(50, 60) = 50, so the offsets are 0 and
         * (900 - 750) / 2 = 75.
         */
        float[] geometry() {
            cellSize = Math.min(getWidth() / (float) GRID_WIDTH, getHeight() / (float) GRID_HEIGHT);
            return new float[]{(getWidth() - GRID_WIDTH * cellSize) / 2, (getHeight() - GRID_HEIGHT * cellSize) / 2};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (grid == null) return;
            float[] o = geometry();
            float mazeWidth = GRID_WIDTH * cellSize, mazeHeight = GRID_HEIGHT * cellSize;
            canvas.drawColor(Color.WHITE);
            // Left, right and bottom borders are drawn whole. The top border is drawn per column,
            // skipping the entry columns.
            canvas.drawLine(o[0], o[1], o[0], o[1] + mazeHeight, wallPaint);
            canvas.drawLine(o[0] + mazeWidth, o[1], o[0] + mazeWidth, o[1] + mazeHeight, wallPaint);
            canvas.drawLine(o[0], o[1] + mazeHeight, o[0] + mazeWidth, o[1] + mazeHeight, wallPaint);
            for (int x = 0; x < GRID_WIDTH; x++) {
                boolean isEntry = false;
                for (int ex : entryXPositions) isEntry |= ex == x;
                if (!isEntry) canvas.drawLine(o[0] + x * cellSize, o[1], o[0] + (x + 1) * cellSize, o[1], wallPaint);
                for (int y = 0; y < GRID_HEIGHT; y++) {
                    float cx = o[0] + x * cellSize, cy = o[1] + y * cellSize;
                    if (x == goalX && y == goalY) canvas.drawRect(cx + 5, cy + 5, cx + cellSize - 5, cy + cellSize - 5, goalPaint);
                    // Only top and right walls are drawn per cell, since setWall keeps both sides
                    // of a wall equal. Row 0 tops and last-column rights are left to the border
                    // lines.
                    if (grid[x][y].topWall && y > 0) canvas.drawLine(cx, cy, cx + cellSize, cy, wallPaint);
                    if (grid[x][y].rightWall && x < GRID_WIDTH - 1) canvas.drawLine(cx + cellSize, cy, cx + cellSize, cy + cellSize, wallPaint);
                }
            }
            for (int i = 0; i < entryPoints.size(); i++) {
                float cx = o[0] + entryPoints.get(i)[0] * cellSize, cy = o[1];
                // Untried entries are blue. A tried entry is green if it is the correct one and
                // red otherwise.
                Paint paint = !triedPaths.contains(i) ? entryPaint : i == correctEntry ? correctPathPaint : wrongPathPaint;
                canvas.drawRect(cx + 4, cy + 4, cx + cellSize - 4, cy + cellSize - 4, paint);
                // Draws the letter at the centre of the entry square, with the baseline pushed
                // down 14 px for the 40 px text.
                canvas.drawText(letters[i], cx + cellSize / 2, cy + cellSize / 2 + 14, textPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float[] o = geometry();
                for (int i = 0; i < entryPoints.size(); i++) {
                    float epx = o[0] + entryPoints.get(i)[0] * cellSize, epy = o[1];
                    // The touch box is two cells wide and tall, reaching half a cell past each
                    // side of the entry square. The first entry in list order whose box holds the
                    // touch wins.
                    if (event.getX() >= epx - cellSize * 0.5f && event.getX() <= epx + cellSize * 1.5f
                            && event.getY() >= epy - cellSize * 0.5f && event.getY() <= epy + cellSize * 1.5f) {
                        tocaEntrada(i);
                        return true;
                    }
                }
            }
            return super.onTouchEvent(event);
        }

        /** Each entry scores once per maze, and none after the correct one. */
        void tocaEntrada(int i) {
            if (triedPaths.contains(i) || triedPaths.contains(correctEntry)) return;
            triedPaths.add(i);
            invalidate();
            if (i == correctEntry) bienHecho();
            else malHecho();
        }
    }

    /**
     * All four walls start closed, and carving opens them. visited is used only while carving.
     */
    static class Cell {
        boolean topWall = true, rightWall = true, bottomWall = true, leftWall = true, visited = false;
    }
}
