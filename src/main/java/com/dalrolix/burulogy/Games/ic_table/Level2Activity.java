/*
 * Runs a letter-grid puzzle. Each letter of a word is hidden at a distinct random cell of a 6-by-8
 * grid labelled A1 to F8, and the other cells get random letters. Shown each letter's coordinate
 * in turn, the player must tap the tile carrying that letter among 16 answer tiles. preEmpezar
 * resets the board and calls empezarJuego to deal a word. The tile handlers advance
 * cuentaRespuestas, record each tap through InsertRoundIntoSQLite, and call finJuego after the
 * last letter; its end prompt leads back to preEmpezar. Main-thread handlers drive a stopwatch and
 * a three-minute inactivity timeout, and ReturnToDescription sends hit and miss totals back as the
 * activity result.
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
 * Game state lives in instance fields shared by the click listeners, the two Runnables and the
 * helper methods, all of which run on the main thread. Only IsNetworkAvailable starts other
 * threads, and those touch none of this state.
 */
public class Level2Activity extends AppCompatActivity {
    /**
     * Read from shared preferences only when no AppUser is stored; its id, negated, then becomes
     * the user id written into every Round.
     */
    Responsable responsable;
    AppUser appUser;
    Aplicacion app;

    // Variables para el uso del cronómetro
    private Handler customHandler = new Handler();
    /**
     * Uptime in milliseconds at which the current stopwatch segment began; set by preEmpezar and
     * again by the resume prompt.
     */
    private long startTime = 0L;
    /**
     * Length of the current segment, refreshed by each updateTimerThread run and added to
     * timeSwapBuff whenever the clock stops.
     */
    long timeInMilliseconds = 0L;
    /**
     * Sum of all finished segments. It is never reset, so the clock keeps counting across words
     * and pauses rather than restarting at zero for each word.
     */
    long timeSwapBuff = 0L;
    /**
     * timeSwapBuff plus the current segment, which is the total shown on tvStream.
     */
    long updatedTime = 0L;
    /**
     * Value of timeFroga when the previous Round was recorded, in seconds. It starts at 0, so the
     * first Round's time runs from the start of the stopwatch.
     */
    float LastTime = 0f; // variable para almacenar el momento exacto en que se produce cada evento
    /**
     * Stopwatch reading in seconds with a fractional part, rebuilt from mins, secs and
     * milliseconds each time a Round is recorded.
     */
    float timeFroga = 0f; // variable para almacenar el momento exacto en que se produce cada evento
    /**
     * Split of updatedTime written by updateTimerThread and read back by InsertRoundIntoSQLite, so
     * a Round uses the reading of the latest tick rather than the exact moment of the tap.
     */
    int secs, mins, milliseconds;

    /**
     * Platform API level, captured once in onCreate and checked in onWindowFocusChanged.
     */
    private int currentApiVersion; // VARIABLE PARA CONTROLAR LAS NUEVAS NAVEGACIONES

    /**
     * Inactivity timeout: 3 * 60 * 1000 = 180,000 ms.
     */
    int tiempo = 3 * 60 * 1000; //3 minutos
    /**
     * Runs rActividad; actividad() clears and reposts it on each interaction, so it fires only
     * after a full idle period.
     */
    Handler handlerActividad = new Handler();

    LinearLayout primerLayout, linear1, linear2, linear3;
    TextView tvStream, tvBien, tvMal, linea1, linea2;
    /**
     * Candidate words from the ic_table_words_level2 array. The array must not be empty, since
     * nextInt needs a positive bound. Each word must have at most seven characters, because
     * empezarJuego indexes the seven letter slots and seven coordinate labels by letter position.
     */
    String[] palabras;
    private Button btPanico;
    TextView textPos0, textPos1, textPos2, textPos3, textPos4, textPos5, textPos6, textLetra0, textLetra1, textLetra2, textLetra3, textLetra4, textLetra5, textLetra6;
    TextView text_pre1, text_pre2, text_pre3, text_pre4, text_pre5, text_pre6, text_pre7, text_pre8, text_pre9, text_pre10, text_pre11, text_pre12, text_pre13, text_pre14, text_pre15, text_pre16;
    TextView textNum1, textNum2, textNum3, textNum4, textNum5, textNum6, textNum7, textNum8;
    TextView textA, textA1, textA2, textA3, textA4, textA5, textA6, textA7, textA8;
    TextView textB, textB1, textB2, textB3, textB4, textB5, textB6, textB7, textB8;
    TextView textC, textC1, textC2, textC3, textC4, textC5, textC6, textC7, textC8;
    TextView textD, textD1, textD2, textD3, textD4, textD5, textD6, textD7, textD8;
    TextView textE, textE1, textE2, textE3, textE4, textE5, textE6, textE7, textE8;
    TextView textF, textF1, textF2, textF3, textF4, textF5, textF6, textF7, textF8;
    /**
     * The 16 answer tiles, in the same order as text_pre1 to text_pre16; empezarJuego picks tile
     * indices from this array.
     */
    TextView[] respuestasArray;
    /**
     * Seven coordinate labels and seven letter slots, one pair per letter position of the current
     * word.
     */
    TextView[] textPosArray, textLetrasArray;
    /**
     * Coordinate names of the 48 grid cells. Index i is row letter i / 8 and column i % 8 + 1.
     */
    String[] posiciones = new String[48];
    /**
     * A to Z plus Ñ, 27 entries, used for the filler cells and for the wrong-answer tiles.
     */
    String[] letras = new String[27];
    /**
     * Letter expected for the current coordinate, set again on each tile tap.
     */
    String caracter;
    /**
     * Grid cells in the same index order as posiciones, so posicionesTabla[i] is the cell named
     * posiciones[i].
     */
    TextView[] posicionesTabla = new TextView[48];
    /**
     * Letters of the current word in order. cuentaRespuestas indexes it, and its size is the
     * number of letters the player must find.
     */
    ArrayList<String> caracteres = new ArrayList<>();
    /**
     * Grid indices already holding word letters. It keeps two letters from sharing a cell and lets
     * the filler pass skip those cells.
     */
    ArrayList<Integer> huecosElegidos = new ArrayList<>();
    /**
     * Tile indices already holding word letters, so the distractor pass skips them.
     */
    ArrayList<Integer> respuestasElegidas = new ArrayList<>();
    ArrayList<Integer> ordenRespuestas = new ArrayList<>();
    /**
     * Word indices already dealt. The list is kept across words so a word is not repeated until
     * all have been played.
     */
    ArrayList<Integer> usadas = new ArrayList<>();
    TextView preguntaReanudar, preguntaFinal;
    /**
     * bien and mal total hits and misses over the whole activity. cuentaRespuestas is the position
     * of the letter being asked, and cuentaMal counts wrong taps on that letter. letrasFallables
     * is the wrong-tap count at which bienHecho stops crediting a hit.
     */
    int bien, mal, cuentaRespuestas = 0, cuentaMal = 0, letrasFallables = 15;

    boolean tabletSize;
    Game game;
    Level level;
    long lasIdRound;
    /**
     * Every Round inserted in this session, in tap order.
     */
    List<Round> roundList = new ArrayList();
    /**
     * Clock text captured in onStop.
     */
    String tiempoTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_table_level2);

        // Selects the larger padding ratio below on tablet layouts.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        // Stored user data lives in the application's named preferences file, read privately.
        SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        String responsableJson = sharedPreferences.getString("Responsable", "");
        String appUserJson = sharedPreferences.getString("AppUser", "");

        // A stored AppUser is used as is; only when none could be parsed is a new one built from
        // the stored Responsable.
        appUser = gson.fromJson(appUserJson, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();

            responsable = gson.fromJson(responsableJson, Responsable.class);

            // The fallback user id is the Responsable's id negated, so id 7 becomes -7; with no
            // Responsable stored it is 0.
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));

            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON strings in the intent extras. They are echoed back in
        // ReturnToDescription. Every InsertRoundIntoSQLite call reads the level's id, so the Level
        // extra is needed before the first tap.
        Bundle bundle = getIntent().getExtras();
        String _gameJson = null;
        String _levelJson = null;
        if (bundle != null) {
            _gameJson = bundle.getString("Game");
            _levelJson = bundle.getString("Level");
        }
        // Each object is parsed only when its extra is present; otherwise the field stays null.
        if (_gameJson != null)
            game = new Gson().fromJson(_gameJson, Game.class);
        if (_levelJson != null)
            level = new Gson().fromJson(_levelJson, Level.class);

        // Saved for onWindowFocusChanged.
        currentApiVersion = Build.VERSION.SDK_INT;

        // Hides the status and navigation bars. The sticky flag lets a swipe show them briefly
        // without leaving immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        final View decorView = getWindow().getDecorView();
        // If the bars come back, the listener sees the fullscreen flag cleared and applies the
        // same flags again at once, so the board stays full screen.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                        }

                    }
                });

        // Getting references to the views of the layout
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        linea1 = (TextView) findViewById(R.id.linea1);
        linea2 = (TextView) findViewById(R.id.linea2);

        // Set only here and not in preEmpezar, so the counters accumulate over every word played
        // in this activity.
        bien = 0;
        mal = 0;
        tvBien.setText("" + bien);
        tvMal.setText("" + mal);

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

        // Same views as text_pre1 to text_pre16, collected so empezarJuego can place letters by
        // index. respuestasArray[0] is text_pre1 and respuestasArray[15] is text_pre16.
        respuestasArray = new TextView[]{(TextView) findViewById(R.id.text_pre1), (TextView) findViewById(R.id.text_pre2),
                (TextView) findViewById(R.id.text_pre3), (TextView) findViewById(R.id.text_pre4), (TextView) findViewById(R.id.text_pre5),
                (TextView) findViewById(R.id.text_pre6), (TextView) findViewById(R.id.text_pre7), (TextView) findViewById(R.id.text_pre8),
                (TextView) findViewById(R.id.text_pre9), (TextView) findViewById(R.id.text_pre10), (TextView) findViewById(R.id.text_pre11),
                (TextView) findViewById(R.id.text_pre12), (TextView) findViewById(R.id.text_pre13), (TextView) findViewById(R.id.text_pre14),
                (TextView) findViewById(R.id.text_pre15), (TextView) findViewById(R.id.text_pre16)};

        textPos0 = (TextView) findViewById(R.id.textPos0);
        textPos1 = (TextView) findViewById(R.id.textPos1);
        textPos2 = (TextView) findViewById(R.id.textPos2);
        textPos3 = (TextView) findViewById(R.id.textPos3);
        textPos4 = (TextView) findViewById(R.id.textPos4);
        textPos5 = (TextView) findViewById(R.id.textPos5);
        textPos6 = (TextView) findViewById(R.id.textPos6);

        // textPosArray[i] shows the coordinate of the word's i-th letter; the tile handlers
        // highlight entry cuentaRespuestas.
        textPosArray = new TextView[]{(TextView) findViewById(R.id.textPos0), (TextView) findViewById(R.id.textPos1), (TextView) findViewById(R.id.textPos2),
                (TextView) findViewById(R.id.textPos3), (TextView) findViewById(R.id.textPos4), (TextView) findViewById(R.id.textPos5),
                (TextView) findViewById(R.id.textPos6)};

        textLetra0 = (TextView) findViewById(R.id.textLetra0);
        textLetra1 = (TextView) findViewById(R.id.textLetra1);
        textLetra2 = (TextView) findViewById(R.id.textLetra2);
        textLetra3 = (TextView) findViewById(R.id.textLetra3);
        textLetra4 = (TextView) findViewById(R.id.textLetra4);
        textLetra5 = (TextView) findViewById(R.id.textLetra5);
        textLetra6 = (TextView) findViewById(R.id.textLetra6);

        // textLetrasArray[i] shows a question mark until the i-th letter is found, then the letter
        // on green.
        textLetrasArray = new TextView[]{(TextView) findViewById(R.id.textLetra0), (TextView) findViewById(R.id.textLetra1),
                (TextView) findViewById(R.id.textLetra2), (TextView) findViewById(R.id.textLetra3), (TextView) findViewById(R.id.textLetra4),
                (TextView) findViewById(R.id.textLetra5), (TextView) findViewById(R.id.textLetra6),};

        // Filler alphabet. Its size, 27, is the bound passed to nextInt when picking random
        // letters.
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

        // Example: index 19 gives 19 / 8 = 2, row C, and 19 % 8 + 1 = 4, so C4. These strings are
        // what the player reads on the coordinate labels.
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

        // The column header views (textNum) and the row header views (textA to textF) get the same
        // padding as the cells further down.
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

        // Order must match posiciones: a cell sits at 8 * row + (column - 1), so B1 is 8 and F8 is
        // 47. A mismatch would make a label name a cell other than the one holding the letter.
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

        // The three board groups that finJuego hides and preEmpezar shows again.
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        linear3 = (LinearLayout) findViewById(R.id.linear3);

        // Loaded once; empezarJuego picks from it by random index.
        palabras = getResources().getStringArray(R.array.ic_table_words_level2);

        // Padding is a fraction of the screen width: width / 50 on tablets and width / 120
        // otherwise. A 1080-pixel phone gets 9 px and a 1200-pixel tablet gets 24 px, with integer
        // division truncating any remainder.
        int ancho = getResources().getDisplayMetrics().widthPixels;
        int alto = getResources().getDisplayMetrics().heightPixels;
        int padding;
        if (tabletSize) {
            padding = ancho / 50;
        } else {
            padding = ancho/120;
        }

        //padding
        textNum1.setPadding(padding, padding, padding, padding);
        textNum2.setPadding(padding, padding, padding, padding);
        textNum3.setPadding(padding, padding, padding, padding);
        textNum4.setPadding(padding, padding, padding, padding);
        textNum5.setPadding(padding, padding, padding, padding);
        textNum6.setPadding(padding, padding, padding, padding);
        textNum7.setPadding(padding, padding, padding, padding);
        textNum8.setPadding(padding, padding, padding, padding);
        textA.setPadding(padding, padding, padding, padding);
        textA1.setPadding(padding, padding, padding, padding);
        textA2.setPadding(padding, padding, padding, padding);
        textA3.setPadding(padding, padding, padding, padding);
        textA4.setPadding(padding, padding, padding, padding);
        textA5.setPadding(padding, padding, padding, padding);
        textA6.setPadding(padding, padding, padding, padding);
        textA7.setPadding(padding, padding, padding, padding);
        textA8.setPadding(padding, padding, padding, padding);
        textB.setPadding(padding, padding, padding, padding);
        textB1.setPadding(padding, padding, padding, padding);
        textB2.setPadding(padding, padding, padding, padding);
        textB3.setPadding(padding, padding, padding, padding);
        textB4.setPadding(padding, padding, padding, padding);
        textB5.setPadding(padding, padding, padding, padding);
        textB6.setPadding(padding, padding, padding, padding);
        textB7.setPadding(padding, padding, padding, padding);
        textB8.setPadding(padding, padding, padding, padding);
        textC.setPadding(padding, padding, padding, padding);
        textC1.setPadding(padding, padding, padding, padding);
        textC2.setPadding(padding, padding, padding, padding);
        textC3.setPadding(padding, padding, padding, padding);
        textC4.setPadding(padding, padding, padding, padding);
        textC5.setPadding(padding, padding, padding, padding);
        textC6.setPadding(padding, padding, padding, padding);
        textC7.setPadding(padding, padding, padding, padding);
        textC8.setPadding(padding, padding, padding, padding);
        textD.setPadding(padding, padding, padding, padding);
        textD1.setPadding(padding, padding, padding, padding);
        textD2.setPadding(padding, padding, padding, padding);
        textD3.setPadding(padding, padding, padding, padding);
        textD4.setPadding(padding, padding, padding, padding);
        textD5.setPadding(padding, padding, padding, padding);
        textD6.setPadding(padding, padding, padding, padding);
        textD7.setPadding(padding, padding, padding, padding);
        textD8.setPadding(padding, padding, padding, padding);
        textE.setPadding(padding, padding, padding, padding);
        textE1.setPadding(padding, padding, padding, padding);
        textE2.setPadding(padding, padding, padding, padding);
        textE3.setPadding(padding, padding, padding, padding);
        textE4.setPadding(padding, padding, padding, padding);
        textE5.setPadding(padding, padding, padding, padding);
        textE6.setPadding(padding, padding, padding, padding);
        textE7.setPadding(padding, padding, padding, padding);
        textE8.setPadding(padding, padding, padding, padding);
        textF.setPadding(padding, padding, padding, padding);
        textF1.setPadding(padding, padding, padding, padding);
        textF2.setPadding(padding, padding, padding, padding);
        textF3.setPadding(padding, padding, padding, padding);
        textF4.setPadding(padding, padding, padding, padding);
        textF5.setPadding(padding, padding, padding, padding);
        textF6.setPadding(padding, padding, padding, padding);
        textF7.setPadding(padding, padding, padding, padding);
        textF8.setPadding(padding, padding, padding, padding);

        // Deals the first word and starts both the stopwatch and the inactivity timer.
        preEmpezar();

        // A tap anywhere on the board only counts as activity, pushing the three-minute timeout
        // back.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });
        // Shown by rActividad after three idle minutes. Resuming starts a fresh segment from now,
        // and the paused time already sits in timeSwapBuff, so the display continues from where it
        // stopped.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // Se inicializa el cronometro
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
        // Handler for the first tile; the other 15 follow the same steps. A tap first rearms the
        // inactivity timer and is then ignored once every letter has been found, which covers taps
        // in the 800 ms before finJuego runs. Otherwise the tile's text is compared with the
        // letter at the highlighted coordinate.
        text_pre1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre1.getText().equals(caracter)) {
                    // Correct: the tile is hidden so it cannot be tapped again for a later letter,
                    // and the slot at the current position shows the letter on green.
                    text_pre1.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    // Runs before cuentaRespuestas moves on, while cuentaMal still holds the wrong
                    // taps made on this letter.
                    bienHecho();
                    // Black text on a black background hides the coordinate just solved.
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
                    textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    // Example with a three-letter word: after the first correct tap
                    // cuentaRespuestas becomes 1 and label 1 is highlighted. After the third it
                    // becomes 3, equal to caracteres.size(), so the word ends.
                    cuentaRespuestas++;
                    if (cuentaRespuestas == caracteres.size()) {
                        // The 800 ms delay leaves the green letter on screen before finJuego hides
                        // the board.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finJuego();
                            }
                        }, 800);
                    } else {
                        // Grey background with white text marks the next coordinate to solve.
                        textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#808080"));
                        textPosArray[cuentaRespuestas].setTextColor(Color.parseColor("#FFFFFF"));
                        // Wrong taps disabled some tiles for the letter just solved; they are
                        // enabled again for the next one.
                        activaRespuestas();
                    }
                } else {
                    // Wrong: the tile turns red and is disabled until the next correct answer or
                    // the next word, so one mistaken tile cannot be counted twice for the same
                    // letter.
                    text_pre1.setEnabled(false);
                    text_pre1.setTextColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
        // Tile respuestasArray[1]; same flow as the first tile's handler.
        text_pre2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre2.getText().equals(caracter)) {
                    text_pre2.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[2]; same flow as the first tile's handler.
        text_pre3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre3.getText().equals(caracter)) {
                    text_pre3.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[3]; same flow as the first tile's handler.
        text_pre4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre4.getText().equals(caracter)) {
                    text_pre4.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[4]; same flow as the first tile's handler.
        text_pre5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre5.getText().equals(caracter)) {
                    text_pre5.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[5]; same flow as the first tile's handler.
        text_pre6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre6.getText().equals(caracter)) {
                    text_pre6.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[6]; same flow as the first tile's handler.
        text_pre7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre7.getText().equals(caracter)) {
                    text_pre7.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[7]; same flow as the first tile's handler.
        text_pre8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre8.getText().equals(caracter)) {
                    text_pre8.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[8]; same flow as the first tile's handler.
        text_pre9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre9.getText().equals(caracter)) {
                    text_pre9.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[9]; same flow as the first tile's handler.
        text_pre10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre10.getText().equals(caracter)) {
                    text_pre10.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[10]; same flow as the first tile's handler.
        text_pre11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre11.getText().equals(caracter)) {
                    text_pre11.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[11]; same flow as the first tile's handler.
        text_pre12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre12.getText().equals(caracter)) {
                    text_pre12.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[12]; same flow as the first tile's handler.
        text_pre13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre13.getText().equals(caracter)) {
                    text_pre13.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[13]; same flow as the first tile's handler.
        text_pre14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre14.getText().equals(caracter)) {
                    text_pre14.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[14]; same flow as the first tile's handler.
        text_pre15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre15.getText().equals(caracter)) {
                    text_pre15.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // Tile respuestasArray[15], the last one; same flow as the first tile's handler.
        text_pre16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                actividad();
                if (cuentaRespuestas >= caracteres.size()) return;
                caracter = caracteres.get(cuentaRespuestas);
                if (text_pre16.getText().equals(caracter)) {
                    text_pre16.setVisibility(View.INVISIBLE);
                    textLetrasArray[cuentaRespuestas].setText(caracteres.get(cuentaRespuestas));
                    textLetrasArray[cuentaRespuestas].setTextColor(Color.parseColor("#000000"));
                    textLetrasArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#00FF00"));//verde
                    bienHecho();
                    textPosArray[cuentaRespuestas].setBackgroundColor(Color.parseColor("#000000"));//se roba el texto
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
        // The end prompt starts another word. bien and mal keep their totals, and the clock
        // resumes from the banked time.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                preguntaFinal.setVisibility(View.INVISIBLE);
                preEmpezar();
            }
        });

    }

    // Método para el apartado visual que viene de Android 4.4
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window gains focus, hide the system UI.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * Fires three minutes after the last actividad() call.
     */
    private Runnable rActividad = new Runnable() {//no hay actividad en 3 minutos
        @Override
        public void run() {
            // With the end prompt up the clock is already banked and stopped, so the prompt stays.
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            // Pauses the game. The resume prompt replaces the board and the running segment is
            // banked before updates stop, so resuming continues the same total.
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            // Se elimina el hilo
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Stopwatch tick. It reposts itself with zero delay, so it runs again on each pass of the main
     * looper until removeCallbacks stops it.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            // Elapsed time of the current segment; adding the banked time gives the total shown.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Pasamos los datos a un tipo int para que de aqui en adelante dejen de ser
            // milisegundos y puedan convertirse a segundos y minutos.
            secs = (int) (updatedTime / 1000);
            // Example: 125,400 ms gives secs 125, so mins 2 and secs 5. milliseconds is 400,
            // and the display reads "02:05".
            mins = secs / 60;
            secs = secs % 60;

            // Kept for the fractional part used in InsertRoundIntoSQLite; the display shows only
            // minutes and seconds.
            milliseconds = (int) (updatedTime % 1000);
            // Minutes are not wrapped, so past 99 minutes the field grows to three digits.
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Removing before posting keeps at most one pending timeout, so each call moves the deadline
     * to three minutes from now.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Resets the per-word state and deals a new word. It is called from onCreate and from the end
     * prompt. In both cases updateTimerThread is not posted, since on the end prompt finJuego has
     * removed it, so posting it here starts a single tick chain.
     */
    public void preEmpezar() {
        actividad();
        // Se inicializa el cronometro
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // The per-word wrong-tap limit starts at 15, one fewer than the 16 tiles.
        cuentaMal = 0;
        letrasFallables = 15;
        preguntaFinal.setVisibility(View.INVISIBLE);
        linear1.setVisibility(View.VISIBLE);
        linear2.setVisibility(View.VISIBLE);
        linear3.setVisibility(View.VISIBLE);
        linea1.setVisibility(View.VISIBLE);
        linea2.setVisibility(View.VISIBLE);

        //colores de las respuestas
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

        //activar botones de respuesta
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

        //fondo blanco -> la interrogación gris
        textLetra0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra3.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra4.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra5.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textLetra6.setBackgroundColor(Color.parseColor("#FFFFFF"));

        //letras de la tabla
        textLetra0.setText("?");
        textLetra1.setText("?");
        textLetra2.setText("?");
        textLetra3.setText("?");
        textLetra4.setText("?");
        textLetra5.setText("?");
        textLetra6.setText("?");

        // All seven slots are hidden here; empezarJuego shows only as many as the word has
        // letters.
        textLetra0.setVisibility(View.INVISIBLE);
        textLetra1.setVisibility(View.INVISIBLE);
        textLetra2.setVisibility(View.INVISIBLE);
        textLetra3.setVisibility(View.INVISIBLE);
        textLetra4.setVisibility(View.INVISIBLE);
        textLetra5.setVisibility(View.INVISIBLE);
        textLetra6.setVisibility(View.INVISIBLE);

        //resaltar la primera posicion
        textPos0.setBackgroundColor(Color.parseColor("#808080"));//color gris
        textPos0.setTextColor(Color.parseColor("#FFFFFF"));//color blanco
        // The other labels are black on black, so they stay unreadable even once shown, until the
        // tile handlers highlight them one by one.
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
        // Hidden until empezarJuego fills in the coordinates of the new word.
        textPos0.setVisibility(View.INVISIBLE);
        textPos1.setVisibility(View.INVISIBLE);
        textPos2.setVisibility(View.INVISIBLE);
        textPos3.setVisibility(View.INVISIBLE);
        textPos4.setVisibility(View.INVISIBLE);
        textPos5.setVisibility(View.INVISIBLE);
        textPos6.setVisibility(View.INVISIBLE);

        // The per-word lists are cleared before dealing. empezarJuego appends to them, so without
        // this the new word's letters would follow the old ones and the old cells and tiles would
        // stay blocked.
        cuentaRespuestas = 0;
        huecosElegidos.clear();
        respuestasElegidas.clear();
        caracteres.clear();
        ordenRespuestas.clear();

        empezarJuego();
    }

    /**
     * Deals one word in four passes. Letters go into distinct grid cells and random filler into
     * the rest. Letters then go onto distinct answer tiles, and distractors that match no word
     * letter fill the remaining tiles.
     */
    public void empezarJuego() {

        int num, respuestaBien, posicion;
        boolean repetida;

        Random rndPalabra = new Random();
        // Rerolls until an index not in usadas comes up. The loop always ends, because usadas is
        // cleared once it holds every index, so at least one index is free on each call.
        int valor = rndPalabra.nextInt(palabras.length); // VARIABLE PARA ELEGIR LA STRING.

        do {
            repetida = false;
            if (usadas.contains(valor)) {
                repetida = true;
                valor = rndPalabra.nextInt(palabras.length);
            }

        } while (repetida);

        // Example with 5 words: the fifth pick fills usadas and clears it, so the next word may be
        // any of the five, including the one just dealt.
        usadas.add(valor);
        System.out.println("Nº PALABRA: " + valor);
        if (usadas.size() == palabras.length)
            usadas.clear();

        // Splits the word into one-character strings in order, so SOL gives S, O, L. The loop
        // counts num down from the length rather than testing i.
        num = palabras[valor].length();

        for (int i = 0; num != 0; i++) {

            char carac = palabras[valor].charAt(i);
            caracteres.add(String.valueOf(carac));

            num--;
        }

        num = caracteres.size();

        // Shows one letter slot per letter; a seven-letter word shows all of them.
        for (int i = 0; num != 0; i++) {
            textLetrasArray[i].setVisibility(View.VISIBLE);

            num--;
        }

        //Posiciones
        num = caracteres.size();

        // Each letter gets a grid cell not yet in huecosElegidos, redrawn until a free one comes
        // up. With at most seven letters and 48 cells, a free cell always exists.
        for (int i = 0; num != 0; i++) {
            Random rnd = new Random();
            posicion = rnd.nextInt(posicionesTabla.length);
            if (huecosElegidos.contains(posicion)) {
                do {
                    repetida = false;
                    if (huecosElegidos.contains(posicion)) {
                        repetida = true;
                        posicion = rnd.nextInt(posicionesTabla.length);
                    }

                } while (repetida);
            }
            huecosElegidos.add(posicion);

            // The cell shows the letter, and the i-th coordinate label shows that cell's name. A
            // letter placed at index 19 makes label i read C4.
            posicionesTabla[posicion].setText(caracteres.get(i));

            textPosArray[i].setText(posiciones[posicion]);
            textPosArray[i].setVisibility(View.VISIBLE);

            num--;
        }

        // Every cell not holding a word letter gets a random letter from letras. Filler can repeat
        // word letters, so other cells may show the same letter as the one being asked.
        num = posicionesTabla.length;

        for (int i = 0; num != 0; i++) {
            if (huecosElegidos.contains(i)) {
            } else {
                Random rnd = new Random();
                int valorLetra = rnd.nextInt(letras.length);
                posicionesTabla[i].setText(letras[valorLetra]);
            }

            num--;
        }

        num = caracteres.size();

        // ******************** RESPUESTAS

        System.out.println("CARAC " + caracteres.size());

        // Each word letter goes onto a distinct random answer tile. A word with a repeated letter
        // puts it on two tiles, and a tap on either counts as correct when that letter is asked;
        // the untapped one stays for the later occurrence.
        for (int i = 0; num != 0; i++) {
            Random rnd = new Random();
            respuestaBien = rnd.nextInt(respuestasArray.length);
            if (respuestasElegidas.contains(respuestaBien)) {
                do {
                    repetida = false;
                    if (respuestasElegidas.contains(respuestaBien)) {
                        repetida = true;
                        respuestaBien = rnd.nextInt(respuestasArray.length);
                    }

                } while (repetida);
            }
            respuestasElegidas.add(respuestaBien);

            respuestasArray[respuestaBien].setText(caracteres.get(i));

            num--;
        }

        // The remaining tiles get letters redrawn until they are not in caracteres, so no
        // distractor matches any letter of the word. Distractors may still repeat one another.
        for (int i = 0; i != respuestasArray.length; i++) {
            if (respuestasElegidas.contains(i)) {

            } else {
                Random rnd = new Random();
                int valor1 = rnd.nextInt(letras.length);

                if (caracteres.contains(letras[valor1])) {
                    do {
                        repetida = false;
                        if (caracteres.contains(letras[valor1])) {
                            repetida = true;
                            valor1 = rnd.nextInt(letras.length);
                        }

                    } while (repetida);
                }
                respuestasArray[i].setText(letras[valor1]);
            }
        }

    }

    /**
     * Ends the current word. It banks the running segment, stops the stopwatch and the inactivity
     * timer, hides the board and shows the end prompt. Removing rActividad here keeps the resume
     * prompt from appearing over the end prompt.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;

        // Se elimina el hilo
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        preguntaFinal.setVisibility(View.VISIBLE);
        // A resume prompt left visible is hidden so that only the end prompt shows.
        if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        linear1.setVisibility(View.INVISIBLE);
        linear2.setVisibility(View.INVISIBLE);
        linear3.setVisibility(View.INVISIBLE);
        preguntaFinal.setVisibility(View.VISIBLE);
        linea1.setVisibility(View.INVISIBLE);
        linea2.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores black text and the enabled state on all 16 tiles after a correct answer. Tiles
     * already used stay invisible, since their visibility is left untouched.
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

        //activar botones de respuesta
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

    //respuesta correcta
    private void bienHecho() {
        if (cuentaMal != letrasFallables) {
            bien++;
            tvBien.setText(" " + bien);
            //***** INSERT ROUND -> SOLO SEGÚN SQLITE
            InsertRoundIntoSQLite(true);
        }
        // Each solved letter removes one tile, so the limit drops by one and the wrong-tap count
        // starts over for the next letter.
        letrasFallables--;
        cuentaMal = 0;
    }

    //pulsar respuesta mal
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        //***** INSERT ROUND -> SOLO SEGÚN SQLITE
        InsertRoundIntoSQLite(false);
    }

    /**
     * Takes a View so it can serve as a click handler; the panic button leaves the game the same
     * way as Back.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    /**
     * Back does not simply close the screen; it returns the scores as the activity result first.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the game. The shown time is kept in tiempoTotal and the running
     * segment is banked. Both handlers are then cleared so no Runnable touches the views
     * afterwards, and the activity finishes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        // Se guarda el tiempo del cronometro
        timeSwapBuff += timeInMilliseconds;
        // Se elimina el hilo
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        finish();
    }

    /**
     * Builds and stores one Round per tap. It holds the user and level ids, a yyyyMMddHHmmss
     * timestamp in the device time zone, the seconds since the previous Round, hit as 1 or 0, and
     * isClue 0. The id returned by the repository is set on the Round, which is also appended to
     * roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round r = new Round();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(cal.getTimeZone());
        // The timestamp is the wall-clock moment of the tap, independent of the stopwatch.
        String roundStartDate = simpleDateFormat.format(cal.getTime()).toString();

        // Rebuilds the shown stopwatch time as seconds with a fraction. Example: mins 2, secs 5,
        // milliseconds 400 gives (125 * 1000 + 400) / 1000 = 125.4.
        timeFroga = (((mins*60)+secs)*1000)+milliseconds;
        timeFroga=timeFroga/1000;

        Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime) + " TIEMPO REAL JUGADO: "+(mins)+":"+(secs));

        // level must be non-null here; it comes from the Level extra read in onCreate.
        r.SetidAppUser(appUser.GetidAppUser());
        r.SetidLevel(level.GetidLevel());
        r.SetRoundStartDate(roundStartDate);
        // Time since the previous tap: a previous reading of 120.0 and a current one of 125.4 give
        // 5.4. LastTime is not reset between words, so the first tap of a new word measures from
        // the last tap of the previous word on the continuing clock.
        r.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;

        if (hit)
            r.SetHit(1);
        else
            r.SetHit(0);

        r.SetisClue(0);

        // InsertRound returns a long, which is cast to int for the Round's id.
        r.SetidRound((int) app.roundRepository.InsertRound(r));
        roundList.add(r);
    }

    /**
     * Reports connectivity to handler as message what 0 or 1. An outer thread starts a worker that
     * tries an HTTP GET of a fixed test page, then polls a volatile flag every 100 ms until it is
     * set or timeout ms have passed. Example: a timeout of 1000 allows up to ten 100 ms sleeps
     * before 0 is sent. The worker may still be running after the answer, and it shuts down its
     * own client.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // Written by the worker thread and read by the polling thread; volatile makes the
            // write visible to the poller.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.network-check.example/test.html");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // waited grows only while no response has arrived, so a response stops the
                    // loop at the next check.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // Runs even after an interrupt, so the handler always receives exactly one
                    // message.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    /**
     * Banks the running time, stops the stopwatch and finishes with RESULT_OK. The result intent
     * carries bien as buenas, mal as malas, and Game and Level re-serialized to JSON for the
     * caller.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;

        // Se elimina el hilo
        customHandler.removeCallbacks(updateTimerThread);
        // Enviamos las preguntas acertadas y las preguntas falladas

        Intent data = new Intent();
        data.putExtra("buenas", bien);
        data.putExtra("malas", mal);
        data.putExtra("Game", new Gson().toJson(game));
        data.putExtra("Level", new Gson().toJson(level));
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * Requests a garbage collection each time the activity pauses; the request is only a hint to
     * the runtime.
     */
    @Override
    protected void onPause() {
        super.onPause();

        System.gc();
    }

}
