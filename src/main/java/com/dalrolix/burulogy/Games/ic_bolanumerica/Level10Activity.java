/*
 * Runs a word-spotting game on a grid of 8 rows by 3 cells, filled with 24 words from a string
 * resource. Four of the words appear twice, and the player taps cells to find those pairs. Tapping
 * a paired word colours both copies green and counts a hit, while tapping any other word turns
 * that cell red and counts a miss. Every hit or miss is stored as a Round through the
 * application's round repository, together with the seconds since the previous one, which are read
 * from a timer that a Handler drives and that shows mm:ss. Leaving through back or the panic
 * button stops the timer and returns the hit and miss counts, plus the game and level as JSON, to
 * the caller.
 */
package com.dalrolix.burulogy.Games.ic_bolanumerica;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.Round;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Level10Activity extends Activity {

    /**
     * Pool of candidate words. It needs at least 24 distinct entries, or the loops in selectWords
     * cannot reach their target sizes.
     */
    private String[] words;
    /**
     * Holds the four words placed twice in the current grid. handleCellClick treats membership in
     * this set as a hit, and initializeGame rebuilds it for every grid.
     */
    private Set<String> repeatedWords;
    /**
     * Counts the pairs found in the current grid, and reaching 4 completes it.
     */
    private int foundWords;
    private TableLayout tableLayout;
    private TextView messageTextView;
    private Handler handler;

    int rondas=0;
    int bien=0;
    int mal=0;
    /**
     * ronda1f and tiempo1f capture the round counter and the shown time at the first miss only.
     */
    int ronda1f;
    /**
     * Written by the timer runnable on each pass and read by InsertRoundIntoSQLite to compute
     * elapsed seconds.
     */
    int mins, secs, milliseconds;
    String tiempoTotal,tiempo1f;
    TextView tvStream,tvBien,tvMal;
    private int currentApiVersion;
    Vibrator vh;
    String media="-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private Handler customHandler = new Handler();
    /**
     * startTime is the uptime at the latest (re)start, timeInMilliseconds is the time since then,
     * and timeSwapBuff accumulates earlier running segments, so updatedTime is their sum.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Elapsed seconds at the previously stored round, so each Round stores only the gap since the
     * one before it.
     */
    float LastTime=0;
    float timeFroga=0;

    Aplicacion app;
    AppUser appUser;
    Game game;
    Level level;
    Responsable responsable;

    /**
     * Collects every Round inserted during this session, in order of insertion.
     */
    List<Round> roundList= new ArrayList<Round>();



    /**
     * Derives minutes, seconds and milliseconds from the total time, for example 125430 ms gives
     * 125 s, which becomes mins 2, secs 5, ms 430 and shows "02:05". It reposts itself with zero
     * delay, so it runs on every main-looper pass until removeCallbacks stops it.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(""+String.format("%02d", mins)+":"+String.format("%02d", secs));

            customHandler.postDelayed(this, 0);
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_atencionsostenida);

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        // The user comes from JSON stored in shared preferences.
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        Type type = new TypeToken<AppUser>() {}.getType();
        appUser = gson.fromJson(prefs.getString("AppUser", ""), type);
        // If no AppUser is stored, the id falls back to the negated Responsable id, so Responsable
        // 7 gives -7, and with neither stored the id is 0.
        if(appUser==null){
            appUser = new AppUser();
            type = new TypeToken<Responsable>() {}.getType();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), type);
            if(responsable!=null) appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            else appUser.SetidAppUser(0);
        }

        String sGame = null;
        String sLevel = null;
        // Game and Level arrive as JSON extras. level must be set before the first tap, because
        // InsertRoundIntoSQLite reads its id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sGame = extras.getString("Game");
            sLevel = extras.getString("Level");
        }


        if(sGame!=null) {

            Gson googleJson = new Gson();
            game = googleJson.fromJson(sGame, Game.class);

        }

        if(sLevel!=null) {

            Gson googleJson = new Gson();
            level = googleJson.fromJson(sLevel, Level.class);

        }


        //quitamos barras de sistema (inmersion)
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Immersive sticky fullscreen. The listener below reapplies these flags whenever the
        // fullscreen bit is cleared, for example after the user swipes the bars in.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }

        });

        tvStream=(TextView)findViewById(R.id.tvStream);


        tvBien=(TextView)findViewById(R.id.tvBien);
        tvMal=(TextView)findViewById(R.id.tvMal);

        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);

        vh =(Vibrator) getSystemService(VIBRATOR_SERVICE);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        // Loaded before initializeGame, because selectWords draws from this array.
        words = getResources().getStringArray(R.array.ic_ordenalfabetico);

        // Initialize the game
        initializeGame();

        // Starts the first timing segment. onResume also resets startTime and reposts the
        // runnable.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);


    }

    /**
     * Reapplies the same immersive flags each time the window regains focus, on KitKat and later.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Resets the pair count and the repeated set before fillTable, because selectWords keeps
     * adding pairs only until the set holds four. enableAllCells(true) then clears any green or
     * red backgrounds.
     */
    private void initializeGame() {
        foundWords = 0;
        repeatedWords = new HashSet<>();
        messageTextView.setText("Encuentra las 4 palabras repetidas:");
        fillTable();
        enableAllCells(true);
    }

    /**
     * Removes the previous grid first. Each cell takes the word at index i*3+j, so row 2, column 1
     * uses index 7.
     */
    private void fillTable() {
        tableLayout.removeAllViews();
        List<String> selectedWords = selectWords();
        for (int i = 0; i < 8; i++) {
            TableRow tableRow = new TableRow(this);
            for (int j = 0; j < 3; j++) {
                TextView cell = createCell(selectedWords.get(i * 3 + j));
                tableRow.addView(cell);
            }
            tableLayout.addView(tableRow);
        }
        // Llamada a adjustTextSize después de que la vista ha sido dibujada
        tableLayout.post(new Runnable() {
            @Override
            public void run() {
                adjustTextSize();
            }
        });
    }

    /**
     * Applies the 16 to 36 size range to every cell of the grid.
     */
    private void adjustTextSize() {
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            for (int j = 0; j < tableRow.getChildCount(); j++) {
                TextView cell = (TextView) tableRow.getChildAt(j);
                adjustTextSizeForCell(cell, 16, 36);
            }
        }
    }

    /**
     * Measures on a copy of the view's paint, so the view's own paint is not changed while sizes
     * are being tried.
     */
    private void adjustTextSizeForCell(TextView textView, int minSize, int maxSize) {
        int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int availableHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();

        Paint paint = new Paint();
        paint.set(textView.getPaint());

        // Iterar para reducir el tamaño de texto hasta que quepa en la celda
        int textSize = maxSize;
        // Counts down from maxSize and stops at the first size that fits. If no size fits, the
        // loop ends at minSize. Example: a word measuring 300 px in a 120 px cell needs ceil(2.5)
        // = 3 lines, so the height needed is three line heights.
        for (; textSize > minSize; textSize--) {
            paint.setTextSize(textSize);
            float width = paint.measureText(textView.getText().toString());
            int numLines = 1;
            if (width > availableWidth) {
                numLines = (int) Math.ceil(width / availableWidth);
            }
            float height = (paint.descent() - paint.ascent()) * numLines;
            if (height <= availableHeight) {
                break;
            }
        }

        // The chosen number is applied as pixels, not sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * The click lambda captures both the view and its word, so handleCellClick never has to read
     * the text back.
     */
    private TextView createCell(final String word) {
        TextView textView = new TextView(this);
        textView.setText(word);
        textView.setPadding(10, 25, 10, 25);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setOnClickListener(v -> handleCellClick(textView, word));
        return textView;
    }

    /**
     * The first loop picks four distinct words and adds each one twice, giving 8 entries. The
     * second loop adds 16 words that are not already used, bringing the total to 24. uniqueWords
     * keeps the singles from repeating each other or any pair, and the shuffle scatters the pairs
     * across the grid.
     */
    private List<String> selectWords() {
        List<String> selectedWords = new ArrayList<>();
        Set<String> uniqueWords = new HashSet<>();
        Random random = new Random();

        while (repeatedWords.size() < 4) {
            String word = words[random.nextInt(words.length)];
            if (!repeatedWords.contains(word)) {
                repeatedWords.add(word);
                selectedWords.add(word);
                selectedWords.add(word); // add twice for repeated
                uniqueWords.add(word);
            }
        }

        while (selectedWords.size() < 24) {
            String word = words[random.nextInt(words.length)];
            if (!uniqueWords.contains(word)) {
                selectedWords.add(word);
                uniqueWords.add(word);
            }
        }

        Collections.shuffle(selectedWords);
        return selectedWords;
    }

    /**
     * Disabled cells are ignored, so taps on a found pair or on a cell already marked red count
     * nothing. A hit disables both copies, so each pair is counted once, and the fourth hit calls
     * gameCompleted.
     */
    private void handleCellClick(TextView textView, String word) {
        if (textView.isEnabled() && repeatedWords.contains(word)) {
            colorRepeatedWords(word, Color.GREEN);
            bienHecho();
            foundWords++;
            if (foundWords == 4) {
                gameCompleted();
            }
        } else if (textView.isEnabled()) {
            textView.setBackgroundColor(Color.RED);
            textView.setEnabled(false);
            malHecho();
        }
    }

    /**
     * Matches cells by their text, so both copies of the pair are coloured and disabled together.
     */
    private void colorRepeatedWords(String word, int color) {
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            for (int j = 0; j < tableRow.getChildCount(); j++) {
                TextView cell = (TextView) tableRow.getChildAt(j);
                if (cell.getText().equals(word)) {
                    cell.setBackgroundColor(color);
                    cell.setTextColor(Color.BLACK);
                    cell.setEnabled(false);
                }
            }
        }
    }

    /**
     * Disables all cells, then fades the message between black and red. That is 1 run plus 5
     * repeats of 500 ms in reverse mode, about 3 s, and it ends on black. Tapping the message or
     * the table afterwards starts a fresh grid.
     */
    private void gameCompleted() {
        enableAllCells(false);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.BLACK, Color.RED);
        colorAnimation.setDuration(500);
        colorAnimation.setRepeatCount(5);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                messageTextView.setTextColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();

        messageTextView.setText("¡Muy bien! Encontraste las 4 palabras (pulsa AQUI para continuar)");
        messageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeGame();
            }
        });
        tableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeGame();
            }
        });
    }

    /**
     * Colours are reset only when enabling, so disabling keeps the green and red marks visible.
     */
    private void enableAllCells(boolean enabled) {
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            for (int j = 0; j < tableRow.getChildCount(); j++) {
                TextView cell = (TextView) tableRow.getChildAt(j);
                cell.setEnabled(enabled);
                if (enabled) {
                    cell.setBackgroundColor(Color.TRANSPARENT);
                    cell.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Updates the hit counter and stores a hit Round.
     */
    private void bienHecho(){
        bien++;
        tvBien.setText(" "+bien);

        InsertRoundIntoSQLite((Boolean) true);
    }

    /**
     * Updates the miss counter, records the first-miss snapshot and stores a miss Round.
     */
    private void malHecho(){
        mal++;
        tvMal.setText(" "+mal);
        Log.d("VIBRA", "VIBRA"+mal);

        if(mal==1){
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }

        InsertRoundIntoSQLite((Boolean) false);

    }

    /**
     * Delegates to ReturnToDescription, the same as the back button.
     */
    public void panico(View v){
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
       ReturnToDescription();
    }

    /**
     * Saves the final shown time, stops the vibrator and the timer, and finishes, so moving away
     * from the screen ends the game.
     */
    @Override
    protected void onStop() {
        super.onStop();

        Log.d("log-tag", "MYonStop is called");

        tiempoTotal=tvStream.getText().toString();

        vh.cancel();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    /**
     * Builds one Round per tap, with a start date in yyyyMMddHHmmss format in the device time
     * zone.
     */
    public void InsertRoundIntoSQLite(Boolean hit){

        Round round = new Round();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new  SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String fecha=simpleDateFormat.format(calendar.getTime()).toString();

        // Elapsed seconds come from the last timer pass, for example mins 1, secs 12, ms 500 gives
        // 72.5. With LastTime at 60.0, TimeSeg becomes 12.5.
        timeFroga=(((mins*60)+secs)*1000+milliseconds)/1000.0f;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fecha);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;

        if(hit)round.SetHit(1);
        else round.SetHit(0);

        round.SetisClue(0);

        // The repository's returned id is cast to int and stored on the Round before it is added
        // to roundList.
        round.SetidRound((int)app.roundRepository.InsertRound(round));

        roundList.add(round);


    }


    /**
     * Reports connectivity to responseHandler as message 1 if an HTTP GET got any response and 0
     * otherwise. A watcher thread starts the request thread, then polls every 100 ms until a
     * response arrives or timeout milliseconds have been waited, so a timeout of 1000 gives at
     * most about 10 polls.
     */
    public void IsNetworkAvailable(final Handler responseHandler, final int timeout) {
        Thread t = new Thread() {
            // volatile, so the watcher thread sees the flag that the request thread sets.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // Thread para realizar la llamada
                Thread callThread = new Thread() {

                    @Override
                    public void run() {
                        // Creamos un objeto HttpGet con la dirección que queremos visitar
                        HttpGet httpGet = new HttpGet("http://www.google.es");

                        try {
                            // Creamos un objeto DefaultHttpClient para ejecutar la llamada GET
                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            try {
                                httpClient.execute(httpGet);

                                // Notificamos que hemos tenido respuesta
                                responded = true;
                            } finally {
                                httpClient.getConnectionManager().shutdown();
                            }
                        }
                        catch (Exception e) {
                            // No hacemos nada, si llegamos aquí
                            // significa que no hay conexión y el
                            // valor de responded seguirá siendo false
                        }
                    }
                };

                callThread.start();

                // Mantenemos este hilo vivo mientras el de la llamada
                // siga en ejecución
                try {
                    int waited = 0;

                    while (!responded && (waited < timeout)) {
                        sleep(100);

                        if (!responded) {
                            waited += 100;
                        }
                    }
                }
                catch (InterruptedException e) {
                    // No hacemos nada
                }
                finally {
                    // Inside finally, so a message is sent even when the sleep is interrupted.
                    if (!responded) {
                        // No ha habido respuesta
                        responseHandler.sendEmptyMessage(0);
                    }
                    else {
                        // Ha habido respuesta
                        responseHandler.sendEmptyMessage(1);
                    }

                }
            }
        };

        t.start();
    }

    /**
     * Folds the running segment into timeSwapBuff, stops the timer and vibrator, and returns the
     * counts plus Game and Level re-encoded as JSON.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        vh.cancel();
        Intent data = new Intent();
        data.putExtra("buenas", bien);
        data.putExtra("malas", mal);
        data.putExtra("Game", new Gson().toJson(game));
        data.putExtra("Level", new Gson().toJson(level));
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, data);
        finish();
    }



    @Override
    protected void onPause() {
        super.onPause();
        if(vh!=null) vh.cancel();
        // Adds the current segment to timeSwapBuff and zeroes it, so the fresh startTime set in
        // onResume does not count the paused time or the same segment twice.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
        Log.d("DebugApp", "onPause: Iniciando.");
        Log.d("DebugApp", "onPause: Finalizado.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes any pending copy first, so only one timer loop runs after resuming.
        customHandler.removeCallbacks(updateTimerThread);
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    protected void onDestroy() {
        // Stops the vibrator and the timer loop, so the runnable is not left posted after the
        // activity is gone.
        super.onDestroy();
        vh.cancel();
        customHandler.removeCallbacks(updateTimerThread);
    }



}
