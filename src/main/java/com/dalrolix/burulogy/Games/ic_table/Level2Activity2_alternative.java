/*
 * Runs a letter-finding game. A word from the level-2 word array is hidden letter by letter in a
 * grid of 48 cells labeled A1 to F8, one cell label is shown at a time, and the player must tap,
 * among 16 answer buttons, the letter that cell holds, in word order. onCreate binds the views,
 * positions them on tablets and calls preEmpezar, which resets the board and lets empezarJuego
 * pick the word and fill the grid and buttons. Each answer tap goes through bienHecho or malHecho,
 * which store a Round via InsertRoundIntoSQLite, timed by a cumulative chronometer on
 * customHandler. The chronometer pauses on inactivity, at the end of each word and when the screen
 * is left, and ReturnToDescription hands the hit and miss totals back as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_table;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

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
import java.util.List;
import java.util.Random;

/**
 * Holds all game state in instance fields shared by the click listeners and the two Handler
 * runnables. Both Handlers are created with the activity, so they post to the main thread, where
 * the listeners also run, and these pieces never interleave.
 */
public class Level2Activity2_alternative extends AppCompatActivity {
    /**
     * Parsed from the Level extra. InsertRoundIntoSQLite reads its id for every Round, so it has
     * to be present before the first answer tap.
     */
    Level level;
    /**
     * Parsed from the Game extra; it is only serialized back into the result intent by
     * ReturnToDescription.
     */
    Game game;

    /**
     * Prompt shown by finJuego once every letter of a word is answered; its tap listener starts
     * the next word.
     */
    TextView preguntaFinal;
    /**
     * Prompt shown by rActividad after three minutes without activity, in place of the game
     * layout; its tap listener resumes the clock.
     */
    TextView preguntaReanudar;

    /**
     * Session totals of counted hits and of misses. They are set to 0 only in onCreate, so they
     * run across every word and are returned as buenas and malas.
     */
    int bien;
    int mal;

    long lasIdRound;

    private Button btPanico;
    /**
     * Chronometer display in mm:ss, written on each tick; onStop copies its text into tiempoTotal.
     */
    TextView tvStream;
    TextView tvBien;
    TextView tvMal;

    /**
     * The last tick's split of updatedTime into minutes and seconds; both stay 0 until the first
     * tick runs.
     */
    int mins;
    int secs;

    int milliseconds;

    /**
     * Checked in onWindowFocusChanged, so the immersive flags are reapplied only on API 19
     * (KitKat) and newer.
     */
    private int currentApiVersion;

    //cronometro
    private Handler customHandler = new Handler();
    /**
     * Uptime in ms when the clock was last started or resumed. It is set by preEmpezar and by the
     * resume tap, never by a pause.
     */
    private long startTime = 0L;
    /**
     * Running span measured at the last tick; every pause path adds it to timeSwapBuff before
     * removing the tick.
     */
    long timeInMilliseconds = 0L;
    /**
     * Time banked from earlier running spans. It is only ever added to, so the displayed time and
     * the round times keep counting across words. Example: 40000 ms banked and 5000 ms since the
     * last restart give updatedTime 45000, shown as 00:45.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Clock reading in seconds at the previous recorded round, 0 before the first;
     * InsertRoundIntoSQLite subtracts it to get each round's duration, then replaces it.
     */
    float LastTime = 0;
    /**
     * Clock reading in seconds at the round being recorded.
     */
    float timeFroga = 0;

    //tiempo presencia actividad
    int tiempo = 3 * 60000;

    //handler para que la actividad desaparezca y nos salga una pregunta
    Handler handlerActividad = new Handler();
    /**
     * Inactivity timeout, posted by actividad to fire tiempo = 3 * 60000 = 180000 ms, three
     * minutes, after the latest activity. It swaps the game layout for the resume prompt, hides
     * the end prompt so only one prompt shows, and pauses the clock. It does not re-post itself;
     * the next actividad call, from the resume tap, arms it again.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                preguntaFinal.setVisibility(View.INVISIBLE);
            }
            // Only the container matching tabletSize was assigned in onCreate and the other field
            // is null, so this branch must follow the same test.
            if (tabletSize) {
                layoutR.setVisibility(View.INVISIBLE);
            } else {
                layoutL.setVisibility(View.INVISIBLE);
            }
            // Banks the running span before stopping the tick, so the resume tap can start from a
            // fresh startTime without losing the time already played.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Chronometer tick. The shown time is timeSwapBuff, the time banked before the last stop, plus
     * the time since startTime. Reposting with delay 0 keeps it updating as soon as the main
     * thread is free, until it is removed from customHandler. Example: updatedTime 125432 gives
     * secs 125, then mins 2, secs 5 and milliseconds 432, shown as "02:05".
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // mins, secs and milliseconds are also read by InsertRoundIntoSQLite, so a
            // recorded time is only as fresh as the last tick. Minutes are not wrapped: one hour
            // shows as 60:00.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;

            secs = secs % 60;

            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs) );
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Every Round stored in this session, in order, each carrying the id returned by the
     * repository.
     */
    List<Round> roundList = new ArrayList<>();

    /**
     * Gives the SharedPreferences file name and the roundRepository that stores rounds.
     */
    Aplicacion app;
    /**
     * Owner id written into every Round: the stored AppUser, else a new AppUser carrying the
     * negated Responsable id, else id 0.
     */
    AppUser appUser;

    /**
     * Last chronometer text, mm:ss, captured in onStop.
     */
    String tiempoTotal;

    /**
     * Grid containers, moved by code only on tablets.
     */
    TableLayout tabla1;
    TableLayout tabla2;
    /**
     * textPos and textLetra get padding on tablets, but unlike textPos0 to textPos6 and textLetra0
     * to textLetra6 they are never written by the game logic.
     */
    TextView textPos;
    TextView textPos0;
    TextView textPos1;
    TextView textPos2;
    TextView textPos3;
    TextView textPos4;
    TextView textPos5;
    TextView textPos6;
    TextView textLetra;
    TextView textLetra0;
    TextView textLetra1;
    TextView textLetra2;
    TextView textLetra3;
    TextView textLetra4;
    TextView textLetra5;
    TextView textLetra6;
    /**
     * The 16 answer buttons. Each has its own listener, and respuestasArray holds the same views
     * by index for random filling.
     */
    TextView text_pre1;
    TextView text_pre2;
    TextView text_pre3;
    TextView text_pre4;
    TextView text_pre5;
    TextView text_pre6;
    TextView text_pre7;
    TextView text_pre8;
    TextView text_pre9;
    TextView text_pre10;
    TextView text_pre11;
    TextView text_pre12;
    TextView text_pre13;
    TextView text_pre14;
    TextView text_pre15;
    TextView text_pre16;
    /**
     * textA to textF and textNum1 to textNum8 get padding only; the 48 numbered cells, textA1 to
     * textF8, are the ones filled with letters through posicionesTabla.
     */
    TextView textA;
    TextView textA1;
    TextView textA2;
    TextView textA3;
    TextView textA4;
    TextView textA5;
    TextView textA6;
    TextView textA7;
    TextView textA8;
    TextView textB;
    TextView textB1;
    TextView textB2;
    TextView textB3;
    TextView textB4;
    TextView textB5;
    TextView textB6;
    TextView textB7;
    TextView textB8;
    TextView textC;
    TextView textC1;
    TextView textC2;
    TextView textC3;
    TextView textC4;
    TextView textC5;
    TextView textC6;
    TextView textC7;
    TextView textC8;
    TextView textD;
    TextView textD1;
    TextView textD2;
    TextView textD3;
    TextView textD4;
    TextView textD5;
    TextView textD6;
    TextView textD7;
    TextView textD8;
    TextView textE;
    TextView textE1;
    TextView textE2;
    TextView textE3;
    TextView textE4;
    TextView textE5;
    TextView textE6;
    TextView textE7;
    TextView textE8;
    TextView textF;
    TextView textF1;
    TextView textF2;
    TextView textF3;
    TextView textF4;
    TextView textF5;
    TextView textF6;
    TextView textF7;
    TextView textF8;
    TextView textNum1;
    TextView textNum2;
    TextView textNum3;
    TextView textNum4;
    TextView textNum5;
    TextView textNum6;
    TextView textNum7;
    TextView textNum8;

    /**
     * Words from the ic_table_words_level2 string array. Each word needs at most 7 characters, the
     * number of letter and position slots. The array must not be empty, since nextInt on a length
     * of 0 throws IllegalArgumentException.
     */
    String[] palabras;
    /**
     * Cell label for each posicionesTabla index: index i has row letter i / 8 and number i % 8 +
     * 1. Example: 19 / 8 = 2 gives C and 19 % 8 = 3 gives 4, so index 19 is C4.
     */
    String[] posiciones = new String[48];
    /**
     * Filler alphabet for grid cells and distractor buttons: 27 one-letter strings, A to Z with Ñ
     * between N and O.
     */
    String[] letras = new String[27];
    /**
     * Grid cells in the same index order as posiciones, so one random index selects both a cell
     * and its label.
     */
    TextView[] posicionesTabla = new TextView[48];
    /**
     * Answer buttons text_pre1 to text_pre16 at indices 0 to 15.
     */
    TextView[] respuestasArray = new TextView[16];
    /**
     * One slot per word letter, showing the label of the cell that holds it. The slot at
     * cuentaRespuestas is grey with white text and all others are black on black, which hides
     * their labels, so the player sees one label at a time.
     */
    TextView[] textPosArray = new TextView[7];
    /**
     * One slot per word letter: '?' on white until answered, then the letter in black on green.
     */
    TextView[] textLetrasArray = new TextView[7];
    /**
     * Current word as one-character strings, in order; cuentaRespuestas indexes it and its size is
     * the word length.
     */
    ArrayList<String> caracteres = new ArrayList<>();
    /**
     * Grid indices already holding a word letter, so each letter lands in its own cell and the
     * filler skips those cells.
     */
    ArrayList<Integer> huecosElegidos = new ArrayList<>();
    /**
     * Button indices already holding a word letter, so each letter gets its own button and the
     * distractors skip them.
     */
    ArrayList<Integer> respuestasElegidas = new ArrayList<>();
    ArrayList<Integer> ordenRespuestas = new ArrayList<>();
    /**
     * Word indices played since the last reset. It is cleared as soon as it holds every index, and
     * a new round of picks then starts.
     */
    ArrayList<Integer> usadas = new ArrayList<>();
    /**
     * Position in caracteres of the letter being asked for. It reaches caracteres.size() when the
     * word is done, and every answer listener then returns at once.
     */
    int cuentaRespuestas = 0;
    /**
     * Letter the current tap must match, copied from caracteres on each tap.
     */
    String caracter;
    /**
     * Misses made on the current letter; bienHecho compares it with letrasFallables and then
     * resets it.
     */
    int cuentaMal = 0;

    Responsable responsable;

    /**
     * Read from the isTablet boolean resource. It decides the layout, which container field is
     * bound and whether views are positioned by code.
     */
    boolean tabletSize;

    LinearLayout layoutL;
    RelativeLayout layoutR;

    /**
     * Number of wrong buttons still open for the current letter. It is 15 of 16 at the start of a
     * word and one fewer after each correct answer, since the matched button stays hidden;
     * preEmpezar restores 15.
     */
    int letrasFallables = 15;

    /**
     * Builds the screen in a fixed order: layout by device type, player id, Game and Level extras,
     * immersive mode, view binding into fields and arrays, tablet positioning, the first word
     * through preEmpezar, then the listeners. preEmpezar writes to nearly every bound view and
     * reads palabras, so binding and loading must come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts give their root the id primerLayout, but it is cast to a RelativeLayout on
        // tablets and to a LinearLayout otherwise, so each is kept in the field of its type.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            setContentView(R.layout.ic_table_level2_alternative);
            layoutR = findViewById(R.id.primerLayout);
        } else {
            setContentView(R.layout.ic_table_level2_old);
            layoutL = findViewById(R.id.primerLayout);
        }

        app = (Aplicacion) getApplication();

        Gson gsonAux = new Gson();
        // The player is read as JSON stored under AppUser in the app's private preferences. When
        // that gives null, a Responsable stored under its own key is used instead.
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gsonAux.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            Gson gson = new Gson();
            responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
            // Example: a Responsable with id 12 yields AppUser id -12; with neither object stored,
            // the id is 0.
            if (responsable != null) {
                //El id de un Responsable se guarda en negativo
                appUser.SetidAppUser((responsable.GetidResponsable()) * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON strings; a missing bundle or key leaves the matching field
        // null.
        Bundle extra = getIntent().getExtras();
        String gameString = null;
        String levelString = null;
        if (extra != null) {
            gameString = extra.getString("Game");
            levelString = extra.getString("Level");
        }

        if (gameString != null) {
            game = new Gson().fromJson(gameString, Game.class);
        }

        if (levelString != null) {
            level = new Gson().fromJson(levelString, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        // Immersive sticky full screen: the status and navigation bars are hidden and the layout
        // extends behind them; a swipe shows the bars only for a moment.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Hide the system bars again whenever they reappear
        final View decorView = getWindow().getDecorView();
        // Only the FULLSCREEN bit is tested; when the system clears it, the whole flag set is
        // applied again.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        // The totals start at 0 only here; preEmpezar does not clear them.
        bien = 0;
        mal = 0;
        tvBien.setText("" + bien);
        tvMal.setText("" + mal);

        tabla1 = (TableLayout) findViewById(R.id.tabla1);
        tabla2 = (TableLayout) findViewById(R.id.tabla2);
        text_pre1 = (TextView) findViewById(R.id.text_pre1);
        text_pre2 = (TextView) findViewById(R.id.text_pre2);
        text_pre3 = (TextView) findViewById(R.id.text_pre3);
        text_pre4 = (TextView) findViewById(R.id.text_pre4);
        text_pre5 = (TextView) findViewById(R.id.text_pre5);
        text_pre6 = (TextView) findViewById(R.id.text_pre6);
        text_pre7 = (TextView) findViewById(R.id.text_pre7);
        text_pre8 = (TextView) findViewById(R.id.text_pre8);
        text_pre9 = (TextView) findViewById(R.id.text_pre9);
        text_pre10 = (TextView) findViewById(R.id.text_pre10);
        text_pre11 = (TextView) findViewById(R.id.text_pre11);
        text_pre12 = (TextView) findViewById(R.id.text_pre12);
        text_pre13 = (TextView) findViewById(R.id.text_pre13);
        text_pre14 = (TextView) findViewById(R.id.text_pre14);
        text_pre15 = (TextView) findViewById(R.id.text_pre15);
        text_pre16 = (TextView) findViewById(R.id.text_pre16);
        // The same views as the text_pre fields, by index, so empezarJuego can place letters on
        // buttons chosen at random while the listeners use the named fields.
        respuestasArray[0] = (TextView) findViewById(R.id.text_pre1);
        respuestasArray[1] = (TextView) findViewById(R.id.text_pre2);
        respuestasArray[2] = (TextView) findViewById(R.id.text_pre3);
        respuestasArray[3] = (TextView) findViewById(R.id.text_pre4);
        respuestasArray[4] = (TextView) findViewById(R.id.text_pre5);
        respuestasArray[5] = (TextView) findViewById(R.id.text_pre6);
        respuestasArray[6] = (TextView) findViewById(R.id.text_pre7);
        respuestasArray[7] = (TextView) findViewById(R.id.text_pre8);
        respuestasArray[8] = (TextView) findViewById(R.id.text_pre9);
        respuestasArray[9] = (TextView) findViewById(R.id.text_pre10);
        respuestasArray[10] = (TextView) findViewById(R.id.text_pre11);
        respuestasArray[11] = (TextView) findViewById(R.id.text_pre12);
        respuestasArray[12] = (TextView) findViewById(R.id.text_pre13);
        respuestasArray[13] = (TextView) findViewById(R.id.text_pre14);
        respuestasArray[14] = (TextView) findViewById(R.id.text_pre15);
        respuestasArray[15] = (TextView) findViewById(R.id.text_pre16);
        textPos = (TextView) findViewById(R.id.textPos);
        textPos0 = (TextView) findViewById(R.id.textPos0);
        textPos1 = (TextView) findViewById(R.id.textPos1);
        textPos2 = (TextView) findViewById(R.id.textPos2);
        textPos3 = (TextView) findViewById(R.id.textPos3);
        textPos4 = (TextView) findViewById(R.id.textPos4);
        textPos5 = (TextView) findViewById(R.id.textPos5);
        textPos6 = (TextView) findViewById(R.id.textPos6);
        // Only the seven numbered position and letter views enter the arrays, which caps a word at
        // seven letters.
        textPosArray[0] = (TextView) findViewById(R.id.textPos0);
        textPosArray[1] = (TextView) findViewById(R.id.textPos1);
        textPosArray[2] = (TextView) findViewById(R.id.textPos2);
        textPosArray[3] = (TextView) findViewById(R.id.textPos3);
        textPosArray[4] = (TextView) findViewById(R.id.textPos4);
        textPosArray[5] = (TextView) findViewById(R.id.textPos5);
        textPosArray[6] = (TextView) findViewById(R.id.textPos6);
        textLetra = (TextView) findViewById(R.id.textPalabra);
        textLetra0 = (TextView) findViewById(R.id.textLetra0);
        textLetra1 = (TextView) findViewById(R.id.textLetra1);
        textLetra2 = (TextView) findViewById(R.id.textLetra2);
        textLetra3 = (TextView) findViewById(R.id.textLetra3);
        textLetra4 = (TextView) findViewById(R.id.textLetra4);
        textLetra5 = (TextView) findViewById(R.id.textLetra5);
        textLetra6 = (TextView) findViewById(R.id.textLetra6);
        textLetrasArray[0] = (TextView) findViewById(R.id.textLetra0);
        textLetrasArray[1] = (TextView) findViewById(R.id.textLetra1);
        textLetrasArray[2] = (TextView) findViewById(R.id.textLetra2);
        textLetrasArray[3] = (TextView) findViewById(R.id.textLetra3);
        textLetrasArray[4] = (TextView) findViewById(R.id.textLetra4);
        textLetrasArray[5] = (TextView) findViewById(R.id.textLetra5);
        textLetrasArray[6] = (TextView) findViewById(R.id.textLetra6);
        letras[0] = "A";
        letras[1] = "B";
        letras[2] = "C";
        letras[3] = "D";
        letras[4] = "E";
        letras[5] = "F";
        letras[6] = "G";
        letras[7] = "H";
        letras[8] = "I";
        letras[9] = "J";
        letras[10] = "K";
        letras[11] = "L";
        letras[12] = "M";
        letras[13] = "N";
        letras[14] = "Ñ";
        letras[15] = "O";
        letras[16] = "P";
        letras[17] = "Q";
        letras[18] = "R";
        letras[19] = "S";
        letras[20] = "T";
        letras[21] = "U";
        letras[22] = "V";
        letras[23] = "W";
        letras[24] = "X";
        letras[25] = "Y";
        letras[26] = "Z";
        // Labels run A1 to A8, then B1 to B8, up to F8. The order must stay in step with
        // posicionesTabla, because a cell's index is also its label's index.
        posiciones[0] = "A1";
        posiciones[1] = "A2";
        posiciones[2] = "A3";
        posiciones[3] = "A4";
        posiciones[4] = "A5";
        posiciones[5] = "A6";
        posiciones[6] = "A7";
        posiciones[7] = "A8";
        posiciones[8] = "B1";
        posiciones[9] = "B2";
        posiciones[10] = "B3";
        posiciones[11] = "B4";
        posiciones[12] = "B5";
        posiciones[13] = "B6";
        posiciones[14] = "B7";
        posiciones[15] = "B8";
        posiciones[16] = "C1";
        posiciones[17] = "C2";
        posiciones[18] = "C3";
        posiciones[19] = "C4";
        posiciones[20] = "C5";
        posiciones[21] = "C6";
        posiciones[22] = "C7";
        posiciones[23] = "C8";
        posiciones[24] = "D1";
        posiciones[25] = "D2";
        posiciones[26] = "D3";
        posiciones[27] = "D4";
        posiciones[28] = "D5";
        posiciones[29] = "D6";
        posiciones[30] = "D7";
        posiciones[31] = "D8";
        posiciones[32] = "E1";
        posiciones[33] = "E2";
        posiciones[34] = "E3";
        posiciones[35] = "E4";
        posiciones[36] = "E5";
        posiciones[37] = "E6";
        posiciones[38] = "E7";
        posiciones[39] = "E8";
        posiciones[40] = "F1";
        posiciones[41] = "F2";
        posiciones[42] = "F3";
        posiciones[43] = "F4";
        posiciones[44] = "F5";
        posiciones[45] = "F6";
        posiciones[46] = "F7";
        posiciones[47] = "F8";

        textNum1 = (TextView) findViewById(R.id.textNum1);
        textNum2 = (TextView) findViewById(R.id.textNum2);
        textNum3 = (TextView) findViewById(R.id.textNum3);
        textNum4 = (TextView) findViewById(R.id.textNum4);
        textNum5 = (TextView) findViewById(R.id.textNum5);
        textNum6 = (TextView) findViewById(R.id.textNum6);
        textNum7 = (TextView) findViewById(R.id.textNum7);
        textNum8 = (TextView) findViewById(R.id.textNum8);
        textA = (TextView) findViewById(R.id.textA);
        textA1 = (TextView) findViewById(R.id.textA1);
        textA2 = (TextView) findViewById(R.id.textA2);
        textA3 = (TextView) findViewById(R.id.textA3);
        textA4 = (TextView) findViewById(R.id.textA4);
        textA5 = (TextView) findViewById(R.id.textA5);
        textA6 = (TextView) findViewById(R.id.textA6);
        textA7 = (TextView) findViewById(R.id.textA7);
        textA8 = (TextView) findViewById(R.id.textA8);
        textB = (TextView) findViewById(R.id.textB);
        textB1 = (TextView) findViewById(R.id.textB1);
        textB2 = (TextView) findViewById(R.id.textB2);
        textB3 = (TextView) findViewById(R.id.textB3);
        textB4 = (TextView) findViewById(R.id.textB4);
        textB5 = (TextView) findViewById(R.id.textB5);
        textB6 = (TextView) findViewById(R.id.textB6);
        textB7 = (TextView) findViewById(R.id.textB7);
        textB8 = (TextView) findViewById(R.id.textB8);
        textC = (TextView) findViewById(R.id.textC);
        textC1 = (TextView) findViewById(R.id.textC1);
        textC2 = (TextView) findViewById(R.id.textC2);
        textC3 = (TextView) findViewById(R.id.textC3);
        textC4 = (TextView) findViewById(R.id.textC4);
        textC5 = (TextView) findViewById(R.id.textC5);
        textC6 = (TextView) findViewById(R.id.textC6);
        textC7 = (TextView) findViewById(R.id.textC7);
        textC8 = (TextView) findViewById(R.id.textC8);
        textD = (TextView) findViewById(R.id.textD);
        textD1 = (TextView) findViewById(R.id.textD1);
        textD2 = (TextView) findViewById(R.id.textD2);
        textD3 = (TextView) findViewById(R.id.textD3);
        textD4 = (TextView) findViewById(R.id.textD4);
        textD5 = (TextView) findViewById(R.id.textD5);
        textD6 = (TextView) findViewById(R.id.textD6);
        textD7 = (TextView) findViewById(R.id.textD7);
        textD8 = (TextView) findViewById(R.id.textD8);
        textE = (TextView) findViewById(R.id.textE);
        textE1 = (TextView) findViewById(R.id.textE1);
        textE2 = (TextView) findViewById(R.id.textE2);
        textE3 = (TextView) findViewById(R.id.textE3);
        textE4 = (TextView) findViewById(R.id.textE4);
        textE5 = (TextView) findViewById(R.id.textE5);
        textE6 = (TextView) findViewById(R.id.textE6);
        textE7 = (TextView) findViewById(R.id.textE7);
        textE8 = (TextView) findViewById(R.id.textE8);
        textF = (TextView) findViewById(R.id.textF);
        textF1 = (TextView) findViewById(R.id.textF1);
        textF2 = (TextView) findViewById(R.id.textF2);
        textF3 = (TextView) findViewById(R.id.textF3);
        textF4 = (TextView) findViewById(R.id.textF4);
        textF5 = (TextView) findViewById(R.id.textF5);
        textF6 = (TextView) findViewById(R.id.textF6);
        textF7 = (TextView) findViewById(R.id.textF7);
        textF8 = (TextView) findViewById(R.id.textF8);
        // Same order as posiciones: index 0 is textA1, 8 is textB1 and 47 is textF8.
        posicionesTabla[0] = (TextView) findViewById(R.id.textA1);
        posicionesTabla[1] = (TextView) findViewById(R.id.textA2);
        posicionesTabla[2] = (TextView) findViewById(R.id.textA3);
        posicionesTabla[3] = (TextView) findViewById(R.id.textA4);
        posicionesTabla[4] = (TextView) findViewById(R.id.textA5);
        posicionesTabla[5] = (TextView) findViewById(R.id.textA6);
        posicionesTabla[6] = (TextView) findViewById(R.id.textA7);
        posicionesTabla[7] = (TextView) findViewById(R.id.textA8);
        posicionesTabla[8] = (TextView) findViewById(R.id.textB1);
        posicionesTabla[9] = (TextView) findViewById(R.id.textB2);
        posicionesTabla[10] = (TextView) findViewById(R.id.textB3);
        posicionesTabla[11] = (TextView) findViewById(R.id.textB4);
        posicionesTabla[12] = (TextView) findViewById(R.id.textB5);
        posicionesTabla[13] = (TextView) findViewById(R.id.textB6);
        posicionesTabla[14] = (TextView) findViewById(R.id.textB7);
        posicionesTabla[15] = (TextView) findViewById(R.id.textB8);
        posicionesTabla[16] = (TextView) findViewById(R.id.textC1);
        posicionesTabla[17] = (TextView) findViewById(R.id.textC2);
        posicionesTabla[18] = (TextView) findViewById(R.id.textC3);
        posicionesTabla[19] = (TextView) findViewById(R.id.textC4);
        posicionesTabla[20] = (TextView) findViewById(R.id.textC5);
        posicionesTabla[21] = (TextView) findViewById(R.id.textC6);
        posicionesTabla[22] = (TextView) findViewById(R.id.textC7);
        posicionesTabla[23] = (TextView) findViewById(R.id.textC8);
        posicionesTabla[24] = (TextView) findViewById(R.id.textD1);
        posicionesTabla[25] = (TextView) findViewById(R.id.textD2);
        posicionesTabla[26] = (TextView) findViewById(R.id.textD3);
        posicionesTabla[27] = (TextView) findViewById(R.id.textD4);
        posicionesTabla[28] = (TextView) findViewById(R.id.textD5);
        posicionesTabla[29] = (TextView) findViewById(R.id.textD6);
        posicionesTabla[30] = (TextView) findViewById(R.id.textD7);
        posicionesTabla[31] = (TextView) findViewById(R.id.textD8);
        posicionesTabla[32] = (TextView) findViewById(R.id.textE1);
        posicionesTabla[33] = (TextView) findViewById(R.id.textE2);
        posicionesTabla[34] = (TextView) findViewById(R.id.textE3);
        posicionesTabla[35] = (TextView) findViewById(R.id.textE4);
        posicionesTabla[36] = (TextView) findViewById(R.id.textE5);
        posicionesTabla[37] = (TextView) findViewById(R.id.textE6);
        posicionesTabla[38] = (TextView) findViewById(R.id.textE7);
        posicionesTabla[39] = (TextView) findViewById(R.id.textE8);
        posicionesTabla[40] = (TextView) findViewById(R.id.textF1);
        posicionesTabla[41] = (TextView) findViewById(R.id.textF2);
        posicionesTabla[42] = (TextView) findViewById(R.id.textF3);
        posicionesTabla[43] = (TextView) findViewById(R.id.textF4);
        posicionesTabla[44] = (TextView) findViewById(R.id.textF5);
        posicionesTabla[45] = (TextView) findViewById(R.id.textF6);
        posicionesTabla[46] = (TextView) findViewById(R.id.textF7);
        posicionesTabla[47] = (TextView) findViewById(R.id.textF8);

        // Loaded after binding and before preEmpezar, which picks the first word from it.
        palabras = getResources().getStringArray(R.array.ic_table_words_level2);

        // On tablets the views are placed in pixels from the screen size, with each term divided
        // separately using integer division. The comments below use a 1920 by 1200 screen as the
        // example.
        if(tabletSize) {
            int anchoPantalla = getResources().getDisplayMetrics().widthPixels;
            int alturaPantalla = getResources().getDisplayMetrics().heightPixels;
            int alturaTablas = alturaPantalla / 7;
            int cuadrado = alturaPantalla / 20;
            int mitad = anchoPantalla / 20;
            // Example: tabla1 X = 480 + 87 = 567 and Y = 171 - 192 = -21; tabla2 X = 480 - 96 =
            // 384 and Y = 600 + 400 = 1000.
            tabla1.setX((anchoPantalla / 4) + (anchoPantalla / 22));
            tabla1.setY(alturaTablas - (anchoPantalla / 10));
            System.out.println("width pixels " + anchoPantalla);
            System.out.println("height pixels " + alturaPantalla);
            tabla2.setX((anchoPantalla / 4) - mitad);
            tabla2.setY((alturaPantalla / 2) + (alturaPantalla / 3));

            // Grid cells and headers get width / 70 padding, 27 px for width 1920; the position
            // and letter slots below get width / 50, 38 px.
            textNum1.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textNum2.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textNum3.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textNum4.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textNum5.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textNum6.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textNum7.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textNum8.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA1.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA2.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA3.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA4.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA5.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA6.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA7.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textA8.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB1.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB2.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB3.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB4.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB5.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB6.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB7.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textB8.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC1.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC2.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC3.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC4.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC5.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC6.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC7.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textC8.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD1.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD2.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD3.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD4.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD5.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD6.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD7.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textD8.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE1.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE2.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE3.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE4.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE5.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE6.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE7.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textE8.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF1.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF2.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF3.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF4.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF5.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF6.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF7.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textF8.setPadding(anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70, anchoPantalla / 70);
            textPos.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textPos0.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textPos1.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textPos2.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textPos3.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textPos4.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textPos5.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textPos6.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textLetra.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textLetra0.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textLetra1.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textLetra2.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textLetra3.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textLetra4.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textLetra5.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);
            textLetra6.setPadding(anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50, anchoPantalla / 50);

            // The answer buttons form four columns of four rows: text_pre1 to 4 in the first
            // column, then 5 to 8, 9 to 12 and 13 to 16. Rows start at height / 2 - height / 16
            // and step by height / 10, which gives Y 525, 645, 765 and 885 for height 1200. The
            // first column's X is 480 - 320 + 192 = 352 for width 1920.
            text_pre1.setX((anchoPantalla / 4) - (anchoPantalla / 6) + (anchoPantalla / 10));
            text_pre1.setY((alturaPantalla / 2) - (alturaPantalla / 16));
            text_pre2.setX((anchoPantalla / 4) - (anchoPantalla / 6) + (anchoPantalla / 10));
            text_pre2.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10));
            text_pre3.setX((anchoPantalla / 4) - (anchoPantalla / 6) + (anchoPantalla / 10));
            text_pre3.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10) + (alturaPantalla / 10));
            text_pre4.setX((anchoPantalla / 4) - (anchoPantalla / 6) + (anchoPantalla / 10));
            text_pre4.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10) + (alturaPantalla / 10) + (alturaPantalla / 10));
            // Second column X = width / 2 - width / 5 + width / 10, which is 960 - 384 + 192 = 768
            // for width 1920.
            text_pre5.setX((anchoPantalla / 2) - (anchoPantalla / 5) + (anchoPantalla / 10));
            text_pre5.setY((alturaPantalla / 2) - (alturaPantalla / 16));
            text_pre6.setX((anchoPantalla / 2) - (anchoPantalla / 5) + (anchoPantalla / 10));
            text_pre6.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10));
            text_pre7.setX((anchoPantalla / 2) - (anchoPantalla / 5) + (anchoPantalla / 10));
            text_pre7.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10) + (alturaPantalla / 10));
            text_pre8.setX((anchoPantalla / 2) - (anchoPantalla / 5) + (anchoPantalla / 10));
            text_pre8.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10) + (alturaPantalla / 10) + (alturaPantalla / 10));
            // Third column X = width / 2 + width / 10, which is 1152 for width 1920.
            text_pre9.setX((anchoPantalla / 2) + (anchoPantalla / 10));
            text_pre9.setY((alturaPantalla / 2) - (alturaPantalla / 16));
            text_pre10.setX((anchoPantalla / 2) + (anchoPantalla / 10));
            text_pre10.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10));
            text_pre11.setX((anchoPantalla / 2) + (anchoPantalla / 10));
            text_pre11.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10) + (alturaPantalla / 10));
            text_pre12.setX((anchoPantalla / 2) + (anchoPantalla / 10));
            text_pre12.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10) + (alturaPantalla / 10) + (alturaPantalla / 10));
            // Fourth column X = width / 2 + width / 5 + width / 10, which is 1536 for width 1920,
            // so the columns sit 416, 384 and 384 px apart.
            text_pre13.setX((anchoPantalla / 2) + (anchoPantalla / 5) + (anchoPantalla / 10));
            text_pre13.setY((alturaPantalla / 2) - (alturaPantalla / 16));
            text_pre14.setX((anchoPantalla / 2) + (anchoPantalla / 5) + (anchoPantalla / 10));
            text_pre14.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10));
            text_pre15.setX((anchoPantalla / 2) + (anchoPantalla / 5) + (anchoPantalla / 10));
            text_pre15.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10) + (alturaPantalla / 10));
            text_pre16.setX((anchoPantalla / 2) + (anchoPantalla / 5) + (anchoPantalla / 10));
            text_pre16.setY((alturaPantalla / 2) - (alturaPantalla / 16) + (alturaPantalla / 10) + (alturaPantalla / 10) + (alturaPantalla / 10));
        }

        // Starts the first word and the clock. Later words start only from the preguntaFinal
        // listener attached below.
        preEmpezar();

        // Undoes rActividad: it restores the game layout, restarts the clock from a new startTime
        // while timeSwapBuff still holds the banked time, and re-arms the inactivity timer, which
        // rActividad does not do itself.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                if (tabletSize) {
                    layoutR.setVisibility(View.VISIBLE);
                } else {
                    layoutL.setVisibility(View.VISIBLE);
                }
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        // Answer button 1, respuestasArray[0]. A match reveals the current letter, records a hit
        // if allowed, and moves the highlight to the next position or ends the word; a miss marks
        // this button and records a miss. The other fifteen listeners repeat this body with their
        // own field.
        text_pre1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the last letter is matched, finJuego only runs 800 ms later; taps in that
                // gap would read past the end of caracteres, so they are dropped here.
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                // Any accepted tap, right or wrong, counts as activity and pushes the inactivity
                // timeout back.
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                // The match compares the button's text with the expected letter. The grid is not
                // consulted; it only tells the player which letter to look for.
                if (text_pre1.getText().equals(caracter)) {
                    // A hidden button takes no taps and only preEmpezar shows it again, so each
                    // button is matched at most once per word.
                    text_pre1.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    // bienHecho reads cuentaMal, the misses on this letter, before resetting it,
                    // so it must run before the next letter starts.
                    bienHecho();
                    // The answered slot goes black on black, hiding its label again.
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    // Last letter: finJuego is posted 800 ms later on a new main-thread Handler,
                    // so the finished word stays visible briefly.
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        // The next slot is highlighted, and activaRespuestas clears the red,
                        // disabled marks left by misses on the previous letter.
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    // A wrong button is disabled and turned red until the next correct answer, so
                    // tapping it again cannot count as a second miss for this letter.
                    text_pre1.setEnabled(false);
                    text_pre1.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 2, respuestasArray[1], first column, second row on tablets. If the word
        // repeats a letter, two buttons show it and either one matches, since only the text is
        // compared.
        text_pre2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre2.getText().equals(caracter)) {
                    text_pre2.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre2.setEnabled(false);
                    text_pre2.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 3, respuestasArray[2]. A button showing a later letter of the word counts
        // as a miss if tapped early, because only the letter at cuentaRespuestas matches; the word
        // must be answered in order.
        text_pre3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre3.getText().equals(caracter)) {
                    text_pre3.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre3.setEnabled(false);
                    text_pre3.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 4, respuestasArray[3], bottom of the first column on tablets. malHecho
        // stores a Round with hit 0 at once, so misses are recorded even when the later correct
        // tap is not counted.
        text_pre4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre4.getText().equals(caracter)) {
                    text_pre4.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre4.setEnabled(false);
                    text_pre4.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 5, respuestasArray[4], top of the second column on tablets. Disabled and
        // invisible buttons receive no taps, which is how a red or answered button stops counting.
        text_pre5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre5.getText().equals(caracter)) {
                    text_pre5.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre5.setEnabled(false);
                    text_pre5.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 6, respuestasArray[5]. cuentaRespuestas is advanced before the size check,
        // so a one-letter word ends on its first correct tap.
        text_pre6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre6.getText().equals(caracter)) {
                    text_pre6.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre6.setEnabled(false);
                    text_pre6.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 7, respuestasArray[6]. Each correct tap lowers letrasFallables in
        // bienHecho, matching the one button this listener hides.
        text_pre7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre7.getText().equals(caracter)) {
                    text_pre7.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre7.setEnabled(false);
                    text_pre7.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 8, respuestasArray[7], bottom of the second column on tablets.
        // textLetrasArray and textPosArray are indexed with cuentaRespuestas before it is
        // incremented, so both refer to the letter just answered.
        text_pre8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre8.getText().equals(caracter)) {
                    text_pre8.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre8.setEnabled(false);
                    text_pre8.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 9, respuestasArray[8], top of the third column on tablets. The
        // early-return guard runs before actividad, so taps after the last letter do not push the
        // inactivity timeout back.
        text_pre9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre9.getText().equals(caracter)) {
                    text_pre9.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre9.setEnabled(false);
                    text_pre9.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 10, respuestasArray[9]. caracter is a shared field overwritten on every
        // tap; only these listeners read it, right after writing it.
        text_pre10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre10.getText().equals(caracter)) {
                    text_pre10.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre10.setEnabled(false);
                    text_pre10.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 11, respuestasArray[10]. The Round for this tap is stored inside bienHecho
        // or malHecho, and its time comes from the last chronometer tick before the tap.
        text_pre11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre11.getText().equals(caracter)) {
                    text_pre11.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre11.setEnabled(false);
                    text_pre11.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 12, respuestasArray[11], bottom of the third column on tablets. After a
        // miss the button stays visible but inert until a correct answer calls activaRespuestas.
        text_pre12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre12.getText().equals(caracter)) {
                    text_pre12.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre12.setEnabled(false);
                    text_pre12.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 13, respuestasArray[12], top of the fourth column on tablets. Distractor
        // buttons never show a letter of the word, so any miss is either a distractor or a word
        // letter tapped out of turn.
        text_pre13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre13.getText().equals(caracter)) {
                    text_pre13.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre13.setEnabled(false);
                    text_pre13.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 14, respuestasArray[13]. Its text keeps the finished word's letter until
        // empezarJuego deals the next word.
        text_pre14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre14.getText().equals(caracter)) {
                    text_pre14.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre14.setEnabled(false);
                    text_pre14.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 15, respuestasArray[14]. The next slot is highlighted only when letters
        // remain; for a seven-letter word, index 7 would be past the end of textPosArray.
        text_pre15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre15.getText().equals(caracter)) {
                    text_pre15.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre15.setEnabled(false);
                    text_pre15.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Answer button 16, respuestasArray[15], bottom of the fourth column on tablets; the last
        // of the sixteen listeners that share this body.
        text_pre16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cuentaRespuestas == caracteres.size()) {
                    return;
                }
                actividad();
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre16.getText().equals(caracter)) {
                    text_pre16.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        activaRespuestas();
                    }
                } else {
                    text_pre16.setEnabled(false);
                    text_pre16.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Starts the next word. preEmpezar restarts the clock on top of the time finJuego banked
        // and re-arms the inactivity timer that finJuego cancelled.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                preguntaFinal.setVisibility(View.INVISIBLE);
                preEmpezar();
            }
        });
    }

    /**
     * Reapplies the immersive flags each time the window gains focus, for example after a dialog
     * closes or the app returns to the front, on API 19 and newer.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Restarts the inactivity countdown. Removing first leaves at most one pending rActividad, so
     * it fires tiempo ms after the latest call rather than after the first.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Resets the board for a new word and hands off to empezarJuego. The four lists are cleared
     * before that call; if they stayed filled, old cell and button indices would block new choices
     * and the new letters would be appended after the old word.
     */
    public void preEmpezar() {
        actividad();
        // A new startTime, with timeSwapBuff kept, resumes the clock from its banked total.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // Per-letter miss tracking starts over for a full set of 16 buttons, with 15 wrong ones
        // for the first letter.
        cuentaMal = 0;
        letrasFallables = 15;
        preguntaFinal.setVisibility(View.INVISIBLE);
        // Clears the red text and disabled state left by misses, and shows again the buttons
        // hidden by correct answers in the previous word.
        text_pre1.setTextColor(Color.parseColor("#000000"));
        text_pre2.setTextColor(Color.parseColor("#000000"));
        text_pre3.setTextColor(Color.parseColor("#000000"));
        text_pre4.setTextColor(Color.parseColor("#000000"));
        text_pre5.setTextColor(Color.parseColor("#000000"));
        text_pre6.setTextColor(Color.parseColor("#000000"));
        text_pre7.setTextColor(Color.parseColor("#000000"));
        text_pre8.setTextColor(Color.parseColor("#000000"));
        text_pre9.setTextColor(Color.parseColor("#000000"));
        text_pre10.setTextColor(Color.parseColor("#000000"));
        text_pre11.setTextColor(Color.parseColor("#000000"));
        text_pre12.setTextColor(Color.parseColor("#000000"));
        text_pre13.setTextColor(Color.parseColor("#000000"));
        text_pre14.setTextColor(Color.parseColor("#000000"));
        text_pre15.setTextColor(Color.parseColor("#000000"));
        text_pre16.setTextColor(Color.parseColor("#000000"));
        text_pre1.setEnabled(true);
        text_pre2.setEnabled(true);
        text_pre3.setEnabled(true);
        text_pre4.setEnabled(true);
        text_pre5.setEnabled(true);
        text_pre6.setEnabled(true);
        text_pre7.setEnabled(true);
        text_pre8.setEnabled(true);
        text_pre9.setEnabled(true);
        text_pre10.setEnabled(true);
        text_pre11.setEnabled(true);
        text_pre12.setEnabled(true);
        text_pre13.setEnabled(true);
        text_pre14.setEnabled(true);
        text_pre15.setEnabled(true);
        text_pre16.setEnabled(true);
        text_pre1.setVisibility(View.VISIBLE);
        text_pre2.setVisibility(View.VISIBLE);
        text_pre3.setVisibility(View.VISIBLE);
        text_pre4.setVisibility(View.VISIBLE);
        text_pre5.setVisibility(View.VISIBLE);
        text_pre6.setVisibility(View.VISIBLE);
        text_pre7.setVisibility(View.VISIBLE);
        text_pre8.setVisibility(View.VISIBLE);
        text_pre9.setVisibility(View.VISIBLE);
        text_pre10.setVisibility(View.VISIBLE);
        text_pre11.setVisibility(View.VISIBLE);
        text_pre12.setVisibility(View.VISIBLE);
        text_pre13.setVisibility(View.VISIBLE);
        text_pre14.setVisibility(View.VISIBLE);
        text_pre15.setVisibility(View.VISIBLE);
        text_pre16.setVisibility(View.VISIBLE);
        // All seven letter slots go back to '?' on white and are hidden; empezarJuego shows only
        // as many as the new word has letters.
        textLetra0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra3.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra4.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra5.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra6.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra0.setText("?");
        textLetra1.setText("?");
        textLetra2.setText("?");
        textLetra3.setText("?");
        textLetra4.setText("?");
        textLetra5.setText("?");
        textLetra6.setText("?");
        textLetra0.setVisibility(View.INVISIBLE);
        textLetra1.setVisibility(View.INVISIBLE);
        textLetra2.setVisibility(View.INVISIBLE);
        textLetra3.setVisibility(View.INVISIBLE);
        textLetra4.setVisibility(View.INVISIBLE);
        textLetra5.setVisibility(View.INVISIBLE);
        textLetra6.setVisibility(View.INVISIBLE);
        // Slot 0 is asked for first, so it starts grey with white text and the others black on
        // black. All slots start hidden until empezarJuego shows the ones the word uses.
        textPos0.setBackgroundColor(Color.parseColor("#808080"));
        textPos0.setTextColor(Color.parseColor("#FFFFFF"));
        textPos1.setBackgroundColor(Color.parseColor("#000000"));
        textPos1.setTextColor(Color.parseColor("#000000"));
        textPos2.setBackgroundColor(Color.parseColor("#000000"));
        textPos2.setTextColor(Color.parseColor("#000000"));
        textPos3.setBackgroundColor(Color.parseColor("#000000"));
        textPos3.setTextColor(Color.parseColor("#000000"));
        textPos4.setBackgroundColor(Color.parseColor("#000000"));
        textPos4.setTextColor(Color.parseColor("#000000"));
        textPos5.setBackgroundColor(Color.parseColor("#000000"));
        textPos5.setTextColor(Color.parseColor("#000000"));
        textPos6.setBackgroundColor(Color.parseColor("#000000"));
        textPos6.setTextColor(Color.parseColor("#000000"));
        textPos0.setVisibility(View.INVISIBLE);
        textPos1.setVisibility(View.INVISIBLE);
        textPos2.setVisibility(View.INVISIBLE);
        textPos3.setVisibility(View.INVISIBLE);
        textPos4.setVisibility(View.INVISIBLE);
        textPos5.setVisibility(View.INVISIBLE);
        textPos6.setVisibility(View.INVISIBLE);
        // Points back at the first letter; caracteres is refilled by empezarJuego right after.
        cuentaRespuestas = 0;
        huecosElegidos.clear();
        respuestasElegidas.clear();
        caracteres.clear();
        ordenRespuestas.clear();
        empezarJuego();
    }

    /**
     * Picks the next word and deals it out. Its letters go to random distinct grid cells with
     * their labels in the position slots, the remaining cells get random letters, the letters go
     * to random distinct buttons, and the remaining buttons get letters not in the word. It
     * expects preEmpezar to have cleared caracteres, huecosElegidos and respuestasElegidas.
     */
    public void empezarJuego() {
        int numero = 0;
        Random rnd = new Random();
        // Draws until an index not in usadas appears. usadas is cleared right after it comes to
        // hold every index, so at this point it never holds them all and a free index exists.
        // Example: with 5 words, the fifth pick clears usadas, so the sixth pick may repeat the
        // fifth word.
        numero = rnd.nextInt(palabras.length);
        while (usadas.contains(numero)) {
            numero = rnd.nextInt(palabras.length);
        }
        usadas.add(numero);
        System.out.println("Nº PALABRA: " + numero);
        if (usadas.size() == palabras.length) {
            usadas.clear();
        }
        char caracter1 = 0;
        int cont = 0;
        // Each character becomes its own string, so a space or any other character in a word is
        // dealt out like a letter.
        int cuenta = palabras[numero].length();
        while (cuenta != 0) {
            caracter1 = palabras[numero].charAt(cont);
            caracteres.add(String.valueOf(caracter1));
            cont++;
            cuenta--;
        }
        // Shows one letter slot per character; a word longer than seven characters would index
        // past textLetrasArray.
        cuenta = caracteres.size();
        cont = 0;
        while (cuenta != 0) {
            textLetrasArray[cont].setVisibility(View.VISIBLE);
            cont++;
            cuenta--;
        }
        // Each letter gets a grid cell not yet chosen: the cell shows the letter and the slot at
        // the same position shows the cell's label. Example: letter 0 drawn to index 19 appears in
        // textC4 while textPos0 reads C4.
        cuenta = caracteres.size();
        int contPosArray = 0;
        while (cuenta != 0) {
            rnd = new Random();
            numero = rnd.nextInt(posicionesTabla.length);
            while (huecosElegidos.contains(numero)) {
                numero = rnd.nextInt(posicionesTabla.length);
            }
            huecosElegidos.add(numero);
            posicionesTabla[numero].setText(caracteres.get(contPosArray));
            textPosArray[contPosArray].setText(posiciones[numero]);
            textPosArray[contPosArray].setVisibility(View.VISIBLE);
            contPosArray++;
            cuenta--;
        }
        // Cells not holding a word letter get any of the 27 letters, repeats allowed. A word
        // letter can therefore also appear in other cells, and only the label says which cell to
        // read.
        cuenta = posicionesTabla.length;
        contPosArray = 0;
        while (cuenta != 0) {
            if (!huecosElegidos.contains(contPosArray)) {
                rnd = new Random();
                numero = rnd.nextInt(letras.length);
                posicionesTabla[contPosArray].setText(letras[numero]);
            }
            contPosArray++;
            cuenta--;
        }
        // Each letter gets its own random button, drawn until an unused one comes up. With 16
        // buttons this ends only for words of at most 16 letters, and a repeated letter lands on
        // two buttons.
        cuenta = caracteres.size();
        System.out.println("CARAC " + caracteres.size());
        cont = 0;
        while (cuenta != 0) {
            rnd = new Random();
            numero = rnd.nextInt(respuestasArray.length);
            while (respuestasElegidas.contains(numero)) {
                numero = rnd.nextInt(respuestasArray.length);
            }
            respuestasElegidas.add(numero);
            respuestasArray[numero].setText(caracteres.get(cont));
            cont++;
            cuenta--;
        }
        // Remaining buttons get letters drawn until one is not in the word, so the only buttons
        // matching a letter are those dealt above; distractors may repeat among themselves.
        int i = 0;
        while (i != respuestasArray.length) {
            if (!respuestasElegidas.contains(i)) {
                rnd = new Random();
                numero = rnd.nextInt(letras.length);
                while (caracteres.contains(letras[numero])) {
                    numero = rnd.nextInt(letras.length);
                }
                respuestasArray[i].setText(letras[numero]);
            }
            i++;
        }
    }

    /**
     * Ends a word. It banks the elapsed span and stops the clock, cancels the inactivity timeout
     * so the end prompt waits for a tap, and shows preguntaFinal, hiding the resume prompt if it
     * was up.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        preguntaFinal.setVisibility(View.VISIBLE);
        if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        preguntaFinal.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the marks left by misses on the previous letter: every button goes back to black text
     * and enabled. Visibility is untouched, so buttons already matched in this word stay hidden.
     */
    public void activaRespuestas() {
        text_pre1.setTextColor(Color.parseColor("#000000"));
        text_pre2.setTextColor(Color.parseColor("#000000"));
        text_pre3.setTextColor(Color.parseColor("#000000"));
        text_pre4.setTextColor(Color.parseColor("#000000"));
        text_pre5.setTextColor(Color.parseColor("#000000"));
        text_pre6.setTextColor(Color.parseColor("#000000"));
        text_pre7.setTextColor(Color.parseColor("#000000"));
        text_pre8.setTextColor(Color.parseColor("#000000"));
        text_pre9.setTextColor(Color.parseColor("#000000"));
        text_pre10.setTextColor(Color.parseColor("#000000"));
        text_pre11.setTextColor(Color.parseColor("#000000"));
        text_pre12.setTextColor(Color.parseColor("#000000"));
        text_pre13.setTextColor(Color.parseColor("#000000"));
        text_pre14.setTextColor(Color.parseColor("#000000"));
        text_pre15.setTextColor(Color.parseColor("#000000"));
        text_pre16.setTextColor(Color.parseColor("#000000"));
        text_pre1.setEnabled(true);
        text_pre2.setEnabled(true);
        text_pre3.setEnabled(true);
        text_pre4.setEnabled(true);
        text_pre5.setEnabled(true);
        text_pre6.setEnabled(true);
        text_pre7.setEnabled(true);
        text_pre8.setEnabled(true);
        text_pre9.setEnabled(true);
        text_pre10.setEnabled(true);
        text_pre11.setEnabled(true);
        text_pre12.setEnabled(true);
        text_pre13.setEnabled(true);
        text_pre14.setEnabled(true);
        text_pre15.setEnabled(true);
        text_pre16.setEnabled(true);
    }

    /**
     * Counts and records a hit unless every wrong button still open was tried first. Example: on
     * the first letter, 15 misses then the match give cuentaMal 15 == letrasFallables 15, so
     * nothing is counted. With 3 misses then the match, 3 != 15, so bien rises and a Round with
     * hit 1 is stored.
     */
    private void bienHecho(){
        if(cuentaMal!=letrasFallables) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
        // Runs on every correct answer, counted or not: one fewer wrong button is open for the
        // next letter, and its misses start from 0.
        letrasFallables--;
        cuentaMal = 0;
    }

    /**
     * Every miss raises mal and stores a Round with hit 0; the disabling in the listeners keeps
     * each wrong button to one miss per letter.
     */
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Leaves the game the same way as the back key, handing back the totals.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    /**
     * Replaces the default back action, so leaving by back also sets the result with the totals.
     */
    @Override
    public void onBackPressed() {
       ReturnToDescription();
    }

    /**
     * Any stop, such as switching to another app, ends the screen. The displayed time is saved in
     * tiempoTotal, the clock is banked and stopped, the inactivity timeout is cancelled and finish
     * is called. No result is set here, so one is returned only if ReturnToDescription ran first;
     * its finish also leads here, which cancels its pending timeout.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    /**
     * Stores one answer as a Round with the player id, level id, start date, seconds since the
     * previous stored round, hit flag and clue flag 0. It then keeps the Round in roundList with
     * the id the repository returns.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();

        Calendar calendar = Calendar.getInstance();

        // The start date is the current local time as 14 digits: year, month, day, hour, minute
        // and second.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(calendar.getTimeZone());
        String RoundStartDate = df.format(calendar.getTime()).toString();

        // Chronometer reading in seconds, as left by its last tick. For example, mins 1, secs 5
        // and milliseconds 250 give (65 * 1000 + 250) / 1000 = 65.25. The cast to float comes
        // before the division, so the milliseconds are kept.
        timeFroga = (float) ((mins * 60 + secs) * 1000 + milliseconds) / 1000;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        // appUser is non-null after onCreate, but level comes from the extras and must have been
        // present.
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(RoundStartDate);

        // The duration is the clock time since the previous stored round, hit or miss, across
        // words too; pauses are excluded because the clock stops during them. Example: LastTime
        // 65.25 and timeFroga 70.5 give 5.25 s; the first round of a session measures from 0.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (hit) {
            round.SetHit(1);
        }
        else {
            round.SetHit(0);
        }

        // Only clue flag 0 is written by this activity.
        round.SetisClue(0);

        // The repository's return value, cast to int, becomes the round id.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);
    }

    /**
     * Reports connectivity by fetching a test page on a worker thread while a second thread waits
     * for it; the waiting thread delivers exactly one message to the handler.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // Set by the request thread and polled by the waiting thread; volatile makes the write
            // visible between them.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        // Fetches a fixed test page. Any exception leaves responded false, and the
                        // finally block shuts the client's connection manager down either way.
                        HttpGet requestForTest;
                        requestForTest = new HttpGet("http://www.testsite.example/test.html");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {}
                        finally { client.getConnectionManager().shutdown(); }
                    }
                }.start();

                try {
                    int waited = 0;

                    // Polls every 100 ms until the request succeeds or the waited total reaches
                    // timeout. Example: timeout 1000 allows up to 10 sleeps, about a second. A
                    // timeout of 0 or less skips the wait and reports the flag as it stands.
                    while(!responded && (waited < timeout)) {
                        sleep(100);

                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // The finally block sends the result even if the wait is interrupted. The
                    // request thread keeps running, and a late success sends nothing more.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Leaves the game. It banks the elapsed span and stops the clock, returns RESULT_OK with the
     * hit and miss totals under buenas and malas and the Game and Level as JSON, then finishes.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas",bien);
        intent.putExtra("malas",mal);
        intent.putExtra("Game",new Gson().toJson(game));
        intent.putExtra("Level",new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Asks the VM for a garbage collection on every pause; System.gc is only a request.
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }
}
