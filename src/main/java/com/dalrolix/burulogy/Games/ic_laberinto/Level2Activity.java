/*
 * Runs a maze game. A 15x15 maze is carved outward from its centre cell, and three lettered
 * entries sit on the top row; a maze is accepted when exactly one entry connects to the centre. A
 * tap on an entry goes to MazeView.handleEntryClick, which marks it tried and calls bienHecho or
 * malHecho. These update the counters and store a Round through app.roundRepository; a correct
 * pick also schedules a fresh maze one second later. A Handler-driven runnable keeps the mm:ss
 * display current and fills mins, secs and milliseconds, which InsertRoundIntoSQLite reads to time
 * each round. Back or the panic button returns the hit and miss counts with the Game and Level
 * JSON as RESULT_OK, and onStop finishes the activity in any case.
 */
package com.dalrolix.burulogy.Games.ic_laberinto;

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

public class Level2Activity extends AppCompatActivity
{
    /**
     * Count of correct entry picks this session; mal counts wrong picks. Both are shown in tvBien
     * and tvMal and returned as "buenas" and "malas".
     */
    int bien = 0;
    int mal = 0;
    TextView tvBien, tvMal;
    String media = "-";
    private MazeView mazeView;

    int rondas = 0;
    String tiempoTotal;
    /**
     * Snapshot taken by malHecho at the first miss only: the value of rondas and the timer text at
     * that moment.
     */
    int ronda1f;
    String tiempo1f;
    Game game;
    Level level;
    int mins;
    int secs;
    int milliseconds;

    long lasIdRound;

    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    Aplicacion app;

    /**
     * timer
     */
    TextView tvStream;
    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, the main
     * thread, so updateTimerThread may write to tvStream directly.
     */
    private Handler customHandler = new Handler();
    /**
     * Uptime in milliseconds when onCreate started the clock; the elapsed time on screen is
     * measured from here.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Elapsed milliseconds folded in by onStop and ReturnToDescription, added to the live span to
     * form updatedTime.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Elapsed seconds at the previously stored round, so each Round's TimeSeg is the gap since the
     * one before; timeFroga holds the current elapsed seconds.
     */
    float LastTime = (float) 0.0;
    float timeFroga = (float) 0.0;

    AppUser appUser;
    Responsable responsable;

    /**
     * Inmersive mode
     */
    private int currentApiVersion;

    /**
     * Every Round stored this session, each carrying the id the repository assigned.
     */
    List<Round> roundList = new ArrayList<Round>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_laberinto);
        
        // Load application
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences sharedPref = this.getSharedPreferences(
                app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        
        // ¿AppUser y responsable?
        appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(-1 * responsable.GetidResponsable());
            } else {
                appUser.SetidAppUser(0);
            }
        }
        
        // Game and Level arrive as JSON extras from ic_laberinto.SelectLevel;
        // InsertRoundIntoSQLite reads level, so the Level extra must be present before the first
        // tap.
        Bundle b = getIntent().getExtras();
        String jsonGame = null;
        String jsonLevel = null;
        if (b != null) {
            jsonGame = b.getString("Game");
            jsonLevel = b.getString("Level");
        }
        
        if (jsonGame != null) {
            game = new Gson().fromJson(jsonGame, Game.class);
        }
        if (jsonLevel != null) {
            level = new Gson().fromJson(jsonLevel, Level.class);
        }
        
        // Set the current API version
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Immersive fullscreen; the listener below reapplies these flags whenever the status bar
        // becomes visible again.
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Set the content to appear under the system bars (navigation bar)
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide the navigation bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Hide the status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Get the root view of the activity
        final View decorView = getWindow().getDecorView();

        // Set a system UI visibility change listener
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    // This method is called when the system UI visibility changes
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Check if the status bar is now visible
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            // If visible, hide UI again
                            decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            // Set the content to appear under the system bars (navigation bar)
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            // Hide the navigation bar
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            // Hide the status bar
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    }
                });
        
        // Initialize views
        tvStream = (TextView)findViewById(R.id.tvStream);
        tvBien = (TextView)findViewById(R.id.tvBien);
        tvMal = (TextView)findViewById(R.id.tvMal);
        
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        
        // Initialize maze view
        mazeView = new MazeView(this);
        RelativeLayout container = findViewById(R.id.mazeContainer);
        container.addView(mazeView);
        
        // Start timer
        startTime = SystemClock.uptimeMillis();
        // A delay of 0 runs the first tick on the next pass of the main message loop.
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Check if the API version is greater than or equal to KitKat and if the activity has focus
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // Set the UI visibility to hide elements in fullscreen
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Set the content to appear under the system bars (navigation bar)
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide the navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Hide the status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    // Runnable to update the timer
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Example: updatedTime 83456 gives secs 83, then mins 1, secs 23 and milliseconds 456,
            // shown as "01:23".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposts itself with no delay, so it runs on every loop pass until onStop or
            // ReturnToDescription removes it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Counts the hit and stores it as a round with hit=1. The new maze comes one second later;
     * until then triedPaths holds correctEntry, so taps are ignored and the correct entry shows
     * green.
     */
    private void bienHecho() {
        bien++;
        tvBien.setText(" " + bien);
        InsertRoundIntoSQLite(true);
        
        Toast.makeText(this, "¡Muy bien!", Toast.LENGTH_SHORT).show();
        
        // Generate a new maze after a short delay
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mazeView.generateNewMaze();
            }
        }, 1000);
    }

    /**
     * Counts a miss, vibrates for 100 ms and stores a round with hit=0; the maze stays, so the
     * player can try the remaining entries.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        // Hit the Vibrator
        Vibrator sVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        sVibrator.vibrate(100);
        
        // Only the first miss records ronda1f and tiempo1f; later misses leave them unchanged.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        
        InsertRoundIntoSQLite(false);
    }
    
    // Panic button to exit the activity
    public void panico(View view) {
        ReturnToDescription();   // You need CallBack Methods to get back the result. Remember onActivityResult, startActivityForResult...
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Captures the final display text, folds the live span into timeSwapBuff and stops the ticks.
     * If the activity stops without ReturnToDescription, no result is set, so the caller receives
     * the default RESULT_CANCELED.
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
     * Builds and stores one Round for the pick just made, timed from the fields the last timer
     * tick left, not from a fresh clock read. RoundStartDate is the current local time as a
     * 14-digit yyyyMMddHHmmss string, and isClue is always 0.
     */
    public void InsertRoundIntoSQLite (Boolean hit) {
        // INSERTAMOS UN ROUND
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String stringRoundStartDate = simpleDateFormat.format(calendar.getTime()).toString();
        // Example: at 01:23 with 456 ms this is (60+23)*1000+456 = 83456, then 83.456 s; with
        // LastTime 80.0 the round's TimeSeg is 3.456.
        timeFroga = ((mins * 60) + secs) * 1000 + milliseconds;
        timeFroga = timeFroga / 1000;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(stringRoundStartDate);
        round.SetTimeSeg(timeFroga - LastTime);
        // Updated after TimeSeg is set, so the next round's gap is measured from this one.
        LastTime = timeFroga;
        if(hit){
            round.SetHit(1);
        }
        else{
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository returns the new row id, which is narrowed to int for the Round.
        long lastIdRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int)lastIdRound);
        roundList.add(round);
    }

    /**
     * Reports connectivity to handler as message 1 if an HTTP GET completes within timeout
     * milliseconds, otherwise 0. An inner thread performs the request and an outer thread polls
     * every 100 ms; with timeout 3000 that is at most 30 polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (no Net) or '1' (Net Ok)
        new Thread() {
            // Volatile, so the outer thread sees the write made by the request thread.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // start the thread that sets the responded-variable
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet get = new HttpGet("http://www.google.es");  //can be an extern resource e.g the Homehost of the app
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception, including a failed connection, leaves responded
                            // false, which reports no network.
                            client.execute(get);
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            client.getConnectionManager().shutdown();
                        } } }.start();
                try {
                    int waited = 0;
                    // waited grows only while no response has arrived, so a reply arriving during
                    // a sleep ends the loop at the next check.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        } } }
                catch(InterruptedException e) {} // do nothing
                finally {
                    if (!responded) { handler.sendEmptyMessage(0); } // no Net
                    else { handler.sendEmptyMessage(1); }
                } } }.start();
    }

    /**
     * Stops the clock and hands the session back. The extra keys "buenas", "malas", "Game" and
     * "Level" are the ones ic_laberinto.onActivityResult reads, and RESULT_OK is required for it
     * to pass them on.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("buenas", bien);
        resultIntent.putExtra("malas", mal);
        resultIntent.putExtra("Game", new Gson().toJson(game));
        resultIntent.putExtra("Level", new Gson().toJson(level));
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    // Inner class to represent the maze cell
    private class Cell {
        boolean topWall = true;
        boolean rightWall = true;
        boolean bottomWall = true;
        boolean leftWall = true;
        boolean visited = false;
        int x, y;

        Cell(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    // Custom view for the maze
    private class MazeView extends View {
        /**
         * 15 is odd, so GRID_SIZE / 2 gives a true middle cell at (7,7).
         */
        private static final int GRID_SIZE = 15;
        private Cell[][] grid;
        private Paint wallPaint;
        private Paint pathPaint;
        private Paint textPaint;
        private Paint centerPaint;
        private Paint entryPaint;
        private Paint wrongPathPaint;
        private Paint correctPathPaint;
        private float cellSize;
        private int centerX, centerY;
        /**
         * Columns of the three entries on row 0; list index 0, 1 and 2 is labelled A, B and C.
         * correctEntry and triedPaths hold these indexes, not columns.
         */
        private List<Integer> entryPoints; // Column indices of the entry points
        private int correctEntry;
        private List<Integer> triedPaths;

        public MazeView(Context context) {
            super(context);
            init();
        }

        private void init() {
            wallPaint = new Paint();
            wallPaint.setColor(Color.BLACK);
            wallPaint.setStrokeWidth(3);
            wallPaint.setStyle(Paint.Style.STROKE);

            pathPaint = new Paint();
            pathPaint.setColor(Color.WHITE);
            pathPaint.setStyle(Paint.Style.FILL);

            centerPaint = new Paint();
            centerPaint.setColor(Color.parseColor("#4CAF50")); // Green center
            centerPaint.setStyle(Paint.Style.FILL);

            entryPaint = new Paint();
            entryPaint.setColor(Color.parseColor("#2196F3")); // Blue entries
            entryPaint.setStyle(Paint.Style.FILL);

            wrongPathPaint = new Paint();
            wrongPathPaint.setColor(Color.parseColor("#F44336")); // Red wrong path
            wrongPathPaint.setStyle(Paint.Style.FILL);
            
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE); // White text
            textPaint.setTextSize(60);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(true); // Make text bold

            correctPathPaint = new Paint();
            correctPathPaint.setColor(Color.parseColor("#4CAF50")); // Green for correct path
            correctPathPaint.setStyle(Paint.Style.FILL);

            triedPaths = new ArrayList<>();
            generateNewMaze();
        }

        /**
         * Tries up to 50 mazes. Each try carves a fresh grid from the centre, places three spaced
         * entry columns and opens them. A try is accepted only if hasPathToCenter succeeds for
         * exactly one entry. After 50 failures the last grid is kept with entry A treated as
         * correct.
         */
        public void generateNewMaze() {
            // Initialize grid
            boolean validMaze = false;
            int maxAttempts = 50;
            int attempts = 0;
            
            while (!validMaze && attempts < maxAttempts) {
                attempts++;
                grid = new Cell[GRID_SIZE][GRID_SIZE];
                for (int x = 0; x < GRID_SIZE; x++) {
                    for (int y = 0; y < GRID_SIZE; y++) {
                        grid[x][y] = new Cell(x, y);
                    }
                }

                // Center of maze
                centerX = GRID_SIZE / 2;
                centerY = GRID_SIZE / 2;

                // Generate maze using DFS
                for (int x = 0; x < GRID_SIZE; x++) {
                    for (int y = 0; y < GRID_SIZE; y++) {
                        grid[x][y].visited = false;
                    }
                }
                // The recursive carve reaches every cell of the full grid, so before the entries
                // are edited the maze is a spanning tree rooted at the centre.
                generateMazeRecursive(centerX, centerY);

                // Generate entry points at top (3 entries with better spacing)
                entryPoints = new ArrayList<>();
                Random random = new Random();
                int minSpacing = 3; // Minimum spacing between entries
                
                for (int i = 0; i < 3; i++) {
                    int attempts2 = 0;
                    while (attempts2 < 20) { // Limit attempts to find a good position
                        // Columns 1 to 13, at least 3 apart, with 20 tries per entry. Example:
                        // with A at column 4, column 6 is rejected since |6-4| = 2, and column 7
                        // is accepted.
                        int x = random.nextInt(GRID_SIZE - 2) + 1; // Avoid edges
                        boolean validPosition = true;
                        
                        // Check spacing from existing entries
                        for (int existing : entryPoints) {
                            if (Math.abs(x - existing) < minSpacing) {
                                validPosition = false;
                                break;
                            }
                        }
                        
                        if (validPosition) {
                            entryPoints.add(x);
                            break;
                        }
                        attempts2++;
                    }
                }

                // Ensure we have enough entries
                if (entryPoints.size() < 3) {
                    // A try with fewer than three placed entries is discarded and counts against
                    // the 50.
                    continue; // Try again with new random positions
                }

                // Create entry paths
                for (int i = 0; i < entryPoints.size(); i++) {
                    int x = entryPoints.get(i);
                    // Open the entry cell vertically and close its sides
                    grid[x][0].topWall = false;
                    grid[x][0].bottomWall = false;
                    if (x < GRID_SIZE) {
                        grid[x][1].topWall = false;
                    }
                    grid[x][0].leftWall = true;
                    grid[x][0].rightWall = true;
                }

                // Verify that exactly one path leads to the center
                List<Integer> validEntries = new ArrayList<>();
                for (int i = 0; i < entryPoints.size(); i++) {
                    if (hasPathToCenter(entryPoints.get(i), 0)) {
                        validEntries.add(i);
                    }
                }
                
                // Zero or several entries reaching the centre both reject the try.
                if (validEntries.size() == 1) {
                    correctEntry = validEntries.get(0);
                    validMaze = true;
                }
            }
            
            // If we couldn't generate a valid maze after max attempts, use the last one
            if (!validMaze) {
                correctEntry = 0;
            }

            // Clearing the tried list makes all entries blue again and lets them accept taps.
            triedPaths.clear();
            invalidate();
        }

        /**
         * Randomised depth-first carving: directions 0 to 3 step north, east, south and west in
         * shuffled order. Each unvisited in-bounds neighbour gets the shared wall removed and is
         * carved next. Recursion depth can reach all 225 cells.
         */
        private void generateMazeRecursive(int x, int y) {
            grid[x][y].visited = true;

            int[] directions = {0, 1, 2, 3}; // North, East, South, West
            shuffleArray(directions);

            for (int dir : directions) {
                int nx = x, ny = y;

                switch (dir) {
                    case 0: // North
                        ny = y - 1;
                        break;
                    case 1: // East
                        nx = x + 1;
                        break;
                    case 2: // South
                        ny = y + 1;
                        break;
                    case 3: // West
                        nx = x - 1;
                        break;
                }

                if (isValid(nx, ny) && !grid[nx][ny].visited) {
                    removeWall(x, y, nx, ny);
                    generateMazeRecursive(nx, ny);
                }
            }
        }

        /**
         * Breadth-first search that uses an ArrayList as a FIFO queue. A cell can be queued twice
         * before it is marked, hence the visited check on dequeue. Walls are read only from the
         * current cell's side.
         */
        private boolean hasPathToCenter(int startX, int startY) {
            // Simple BFS to check if there's a path from start to center
            boolean[][] visited = new boolean[GRID_SIZE][GRID_SIZE];
            List<int[]> queue = new ArrayList<>();
            queue.add(new int[]{startX, startY});

            while (!queue.isEmpty()) {
                int[] current = queue.remove(0);
                int x = current[0];
                int y = current[1];

                if (x == centerX && y == centerY) {
                    return true;
                }

                if (visited[x][y]) continue;
                visited[x][y] = true;

                // Check all four directions
                if (y > 0 && !grid[x][y].topWall && !visited[x][y-1]) {
                    queue.add(new int[]{x, y-1});
                }
                if (x < GRID_SIZE-1 && !grid[x][y].rightWall && !visited[x+1][y]) {
                    queue.add(new int[]{x+1, y});
                }
                if (y < GRID_SIZE-1 && !grid[x][y].bottomWall && !visited[x][y+1]) {
                    queue.add(new int[]{x, y+1});
                }
                if (x > 0 && !grid[x][y].leftWall && !visited[x-1][y]) {
                    queue.add(new int[]{x-1, y});
                }
            }

            return false;
        }

        private boolean isValid(int x, int y) {
            return x >= 0 && x < GRID_SIZE && y >= 0 && y < GRID_SIZE;
        }

        /**
         * Expects orthogonally adjacent cells and opens the wall on both sides. Example: (3,4) to
         * (3,5) clears the bottom of (3,4) and the top of (3,5).
         */
        private void removeWall(int x1, int y1, int x2, int y2) {
            if (x1 == x2) { // Vertical move
                if (y1 < y2) { // North to South
                    grid[x1][y1].bottomWall = false;
                    grid[x2][y2].topWall = false;
                } else { // South to North
                    grid[x1][y1].topWall = false;
                    grid[x2][y2].bottomWall = false;
                }
            } else { // Horizontal move
                if (x1 < x2) { // West to East
                    grid[x1][y1].rightWall = false;
                    grid[x2][y2].leftWall = false;
                } else { // East to West
                    grid[x1][y1].leftWall = false;
                    grid[x2][y2].rightWall = false;
                }
            }
        }

        /**
         * Fisher-Yates shuffle in place, so every order of the four directions is equally likely.
         */
        private void shuffleArray(int[] array) {
            Random rnd = new Random();
            for (int i = array.length - 1; i > 0; i--) {
                int index = rnd.nextInt(i + 1);
                int temp = array[index];
                array[index] = array[i];
                array[i] = temp;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (grid == null) return;

            // Square cells sized by the shorter side. Example: a 1080x1920 view gives 72 px cells,
            // drawing the maze in the top-left 1080 px square.
            cellSize = Math.min(getWidth(), getHeight()) / (float) GRID_SIZE;
            canvas.drawColor(Color.WHITE);

            for (int x = 0; x < GRID_SIZE; x++) {
                for (int y = 0; y < GRID_SIZE; y++) {
                    float left = x * cellSize;
                    float top = y * cellSize;

                    // Draw center
                    if (x == centerX && y == centerY) {
                        canvas.drawRect(left, top, left + cellSize, top + cellSize, centerPaint);
                    }

                    // Draw entry points
                    if (y == 0) {
                        for (int i = 0; i < entryPoints.size(); i++) {
                            if (x == entryPoints.get(i)) {
                                // Draw entry point
                                if (triedPaths.contains(i) && i == correctEntry) {
                                    canvas.drawRect(left, top, left + cellSize, top + cellSize, correctPathPaint);
                                } else if (triedPaths.contains(i) && i != correctEntry) {
                                    canvas.drawRect(left, top, left + cellSize, top + cellSize, wrongPathPaint);
                                } else {
                                    canvas.drawRect(left, top, left + cellSize, top + cellSize, entryPaint);
                                }
                                // Draw entry label (A, B, C)
                                String label = i == 0 ? "A" : i == 1 ? "B" : i == 2 ? "C" : "";
                                // The +20 px moves the text baseline down so the 60 px label sits
                                // roughly centred in the cell.
                                canvas.drawText(label, left + (cellSize / 2), top + (cellSize / 2) + 20, textPaint);
                            }
                        }
                    }

                    // Draw walls
                    if (grid[x][y].topWall)
                        canvas.drawLine(left, top, left + cellSize, top, wallPaint);
                    if (grid[x][y].rightWall)
                        canvas.drawLine(left + cellSize, top, left + cellSize, top + cellSize, wallPaint);
                    if (grid[x][y].bottomWall)
                        canvas.drawLine(left, top + cellSize, left + cellSize, top + cellSize, wallPaint);
                    if (grid[x][y].leftWall)
                        canvas.drawLine(left, top, left, top + cellSize, wallPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float touchX = event.getX();
                float touchY = event.getY();

                // Check if touch is in the top area (first two rows)
                if (touchY < cellSize * 2) {
                    int col = (int) (touchX / cellSize);
                    // Check each entry point with a slightly larger touch area
                    for (int i = 0; i < entryPoints.size(); i++) {
                        if (Math.abs(col - entryPoints.get(i)) <= 1) { // Allow touching adjacent cells
                            handleEntryClick(i);
                            return true;
                        }
                    }
                }
            }
            return super.onTouchEvent(event);
        }

        private void handleEntryClick(int entryIndex) {
            // Each entry can be tried once per maze, and once the correct one is tried the board
            // ignores taps until the next maze. One maze therefore yields at most two misses.
            if (triedPaths.contains(entryIndex) || triedPaths.contains(correctEntry)) {
                // Already tried this path, or the board is already solved
                return;
            }

            triedPaths.add(entryIndex);

            if (entryIndex == correctEntry) {
                // Correct path found
                invalidate();
                bienHecho();
            } else {
                // Wrong path
                malHecho();
                invalidate();
            }
        }
    }
}
