package com.dalrolix.burulogy.Games.ic_mathematicaldomino;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * An Activity with all game state in fields, used from the main thread through its Handlers and
 * listeners; only IsNetworkAvailable starts other threads, and those touch just their own flag and
 * the Handler passed in.
 */
public class G26MainActivity3f extends Activity {

    ProgressBar mProgressBar;
    /**
     * tvBien and tvMal show the session's hit and miss counts, rewritten by bienHecho and
     * malHecho.
     */
    TextView tvBien;
    TextView tvMal;
    TextView tvVida;

    TextView preguntaReanudar;
    /**
     * The S answer tiles are the selected look of the plain answer tiles below; each S tile sits
     * at the same position as its plain twin, and at most one slot shows its S tiles at a time.
     */
    ImageButton respuestaAS, respuestaBS, respuestaCS, respuestaDS, respuestaES, respuestaFS, respuestaGS, respuestaHS;
    ImageButton respuestaA,respuestaB,respuestaC,respuestaD,respuestaE,respuestaF, respuestaG, respuestaH;
    /**
     * The board tiles A to H form four pairs, of which A-B, C-D and E-F are used; each Blanco twin
     * covers the same position and stands for the empty slot until a correct placement swaps it
     * for the real tile.
     */
    ImageButton botonA, botonB, botonC, botonD, botonE,botonF, botonG, botonH, botonABlanco,botonBBlanco, botonCBlanco, botonDBlanco, botonEBlanco, botonFBlanco,botonGBlanco, botonHBlanco;
    /**
     * derechaNum1 to derechaNum4 label the board rows and arribaNum1 and arribaNum2 the two
     * columns; textFinal appears when a puzzle is solved and starts the next on tap, and
     * textSelecciona is the prompt shown when a board slot is tapped with no answer selected.
     */
    TextView derechaNum1,derechaNum2,derechaNum3,derechaNum4,arribaNum1,arribaNum2,textFinal, textSelecciona;

    /**
     * Misses made while a given answer slot is selected: counter 1 is for the slot of respuestaA
     * and respuestaB, 2 for C and D, 3 for E and F. They are keyed to the answer slot, not to the
     * board pair that was tapped, and preguntaNueva sets all three back to 0.
     */
    int cuentafichamal1 = 0;
    int cuentafichamal2 = 0;
    int cuentafichamal3 = 0;
    /**
     * Starts at 2 for each puzzle and drops by one on every correct placement, so it tells
     * bienHecho whether the pair being placed is the first, second or third of the puzzle.
     */
    int respuestasfallables = 2;
    /**
     * Each flag turns 1 once its answer slot (1 for A-B, 2 for C-D, 3 for E-F, 4 for G-H) has been
     * placed; the answer listeners test them so a placed slot is not shown again when another slot
     * is selected, and limpiar clears the first three.
     */
    int respuesta1Metida = 0;
    int respuesta2Metida = 0;
    int respuesta3Metida = 0;
    int respuesta4Metida = 0;
    /**
     * Inactivity delay in milliseconds: 180000 ms is three minutes without an actividad() call
     * before rActividad pauses the game.
     */
    int tiempo = 180000;

    /**
     * Carries only rActividad; actividad() removes and reposts it so at most one timeout is
     * pending.
     */
    Handler handlerActividad = new Handler();


    TextView tvStream;
    int bari;

    Aplicacion app;
    AppUser appUser;
    Responsable responsable;

    LinearLayout lyVida, lyMal;

    /**
     * The six half values of the current puzzle in board order A, B, C, D, E, F, so the pairs are
     * indices 0-1, 2-3 and 4-5. The fill loop in preguntaNueva only adds while the size is below
     * 6, so the list has to be emptied by limpiar before every new puzzle.
     */
    ArrayList<Integer> dominoPregunta = new ArrayList<Integer>();

    // ImageButton array
    ImageButton[] buttonsArray = new ImageButton[6];
    /**
     * buttonsArray2 lists the plain answer tiles A to F in the same index order as buttonsArray
     * lists the board tiles, so answer slot k uses indices 2k and 2k+1.
     */
    ImageButton[] buttonsArray2 = new ImageButton[6];

    Handler handler = new Handler();
    int count = 1, count2;;
    int minute = 0;
    int x1, y1, x2, y2;
    int countdown = 30;



    /**
     * mins, secs and milliseconds are written on each chronometer tick and read back by
     * InsertRoundIntoSQLite to time each round.
     */
    int secs, mins, ronda1f, milliseconds;
    LinearLayout primerLayout;
    String tiempo1f;
    TextView bukatuta;
    String tiempoTotal;

    int vida = 3;

    private int currentApiVersion;
    int rondas =0;
    /**
     * bien and mal count scored correct placements and wrong placements over the whole activity,
     * across puzzles, and ReturnToDescription hands them to the caller.
     */
    int zenbatklik = 0, bien = 0, mal = 0;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
            new Date());
    /**
     * Carries only updateTimerThread; removing its callbacks is the way every pause path stops the
     * chronometer.
     */
    private Handler customHandler = new Handler();
    /**
     * startTime is the uptime at which the current running span began, timeSwapBuff the sum of
     * earlier finished spans, timeInMilliseconds the current span at the last tick and updatedTime
     * the total shown.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * LastTime holds the elapsed seconds at the previously stored round and timeFroga the value
     * for the round being stored; their difference is the duration saved in each Round.
     */
    float LastTime = 0;
    float timeFroga = 0;

    /**
     * Every Round stored during this activity, each carrying the id the repository returned.
     */
    List<Round> roundList = new ArrayList<Round>();

    Game game;
    Level level;
    long lasIdRound;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why both window
        // calls come ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.g26activity_main);

        // Works out the player id for stored rounds: a saved AppUser JSON is tried first, then a
        // saved Responsable, and with neither the id becomes 0.
        app = (Aplicacion) getApplication();
        AppUser appUser = null;
        Responsable responsable = null; // Los responsables tienen id negativos en AppUsers
        Gson gson = new Gson();
        SharedPreferences mPrefs = this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // getString falls back to an empty string, and Gson returns null for empty input, which is
        // what sends control into the fallback below.
        String json = mPrefs.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);
        if (appUser == null){
            appUser = new AppUser();
            json = mPrefs.getString("Responsable", "");
            responsable = gson.fromJson(json,Responsable.class);
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            else
                appUser.SetidAppUser(0);
        }
        // The locals above shadow the fields of the same names, so the results have to be copied
        // into the fields here for InsertRoundIntoSQLite to see them.
        this.appUser = appUser;
        this.responsable = responsable;



        // Game and Level come as JSON strings in the launching Intent; each stays null when its
        // extra is absent, and InsertRoundIntoSQLite reads level, so rounds can only be stored
        // when the Level extra was supplied.
        Bundle extras = getIntent().getExtras();
        String gameJsonString = null;
        String levelJsonString = null;
        if (extras != null) {
            gameJsonString = extras.getString("Game");
            levelJsonString = extras.getString("Level");
        }
        if (gameJsonString != null) {
            Gson gson2 = new Gson();
            this.game = gson2.fromJson(gameJsonString, Game.class);
        }
        if (levelJsonString != null) {
            Gson gson2 = new Gson();
            this.level = gson2.fromJson(levelJsonString, Level.class);
        }
        // Kept for onWindowFocusChanged, which reapplies the flags only on KitKat and later.
        currentApiVersion = Build.VERSION.SDK_INT;
        // Immersive sticky mode: status and navigation bars hidden, with the content laid out
        // behind them so it keeps its place when the bars briefly reappear.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        // When the bars come back, the reported visibility lacks SYSTEM_UI_FLAG_FULLSCREEN, and
        // the same flags are set again to hide them.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = findViewById(R.id.progressbar);
        Log.w("myApp", "#hasi(0):");

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);

        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        lyVida = (LinearLayout) findViewById(R.id.lyVida);

        lyMal = (LinearLayout) findViewById(R.id.lyMal);

        tvBien = (TextView) findViewById(R.id.tvBien);


        tvMal = (TextView) findViewById(R.id.tvMal);

        tvVida = (TextView) findViewById(R.id.tvVida);
        // Both counters start at 0 here; bienHecho and malHecho rewrite these labels as the game
        // goes on.
        tvBien.setText(" " + bien);
        // The lives row and the progress bar are hidden for this game.
        lyVida.setVisibility(LinearLayout.GONE);
        mProgressBar.setVisibility(LinearLayout.GONE);
        tvMal.setText(" " + mal);

        derechaNum1 = (TextView) findViewById(R.id.derechaNum1);
        derechaNum2 = (TextView) findViewById(R.id.derechaNum2);
        derechaNum3 = (TextView) findViewById(R.id.derechaNum3);
        derechaNum4 = (TextView) findViewById(R.id.derechaNum4);
        arribaNum1 = (TextView) findViewById(R.id.arribaNum1);
        arribaNum2 = (TextView) findViewById(R.id.arribaNum2);

        textFinal = (TextView) findViewById(R.id.textFinal);
        textSelecciona = (TextView) findViewById(R.id.textSelecciona);

        // Board tiles A-B, C-D and E-F hold the three puzzle pairs; they stay hidden behind their
        // Blanco twins until the matching answer slot is placed on them.
        botonA = (ImageButton) findViewById(R.id.botonA);
        botonB = (ImageButton) findViewById(R.id.botonB);
        botonC = (ImageButton) findViewById(R.id.botonC);
        botonD = (ImageButton) findViewById(R.id.botonD);
        botonE = (ImageButton) findViewById(R.id.botonE);
        botonF = (ImageButton) findViewById(R.id.botonF);
        botonG = (ImageButton) findViewById(R.id.botonG);
        botonH = (ImageButton) findViewById(R.id.botonH);

        // Only the first empty slot gets a light gray multiply filter; a later
        // setBackgroundResource on that button installs a new drawable, so the filter does not
        // carry over.
        botonABlanco = (ImageButton) findViewById(R.id.botonABlanco);
        botonABlanco.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        botonBBlanco = (ImageButton) findViewById(R.id.botonBBlanco);
        botonCBlanco = (ImageButton) findViewById(R.id.botonCBlanco);
        botonDBlanco = (ImageButton) findViewById(R.id.botonDBlanco);
        botonEBlanco = (ImageButton) findViewById(R.id.botonEBlanco);
        botonFBlanco = (ImageButton) findViewById(R.id.botonFBlanco);
        botonGBlanco = (ImageButton) findViewById(R.id.botonGBlanco);
        botonHBlanco = (ImageButton) findViewById(R.id.botonHBlanco);

        // Plain answer tiles: three slots of two tiles each, A-B, C-D and E-F, each showing the
        // values of one puzzle pair once preguntaNueva has run.
        respuestaA = (ImageButton) findViewById(R.id.respuestaA);
        respuestaB = (ImageButton) findViewById(R.id.respuestaB);
        respuestaC = (ImageButton) findViewById(R.id.respuestaC);
        respuestaD = (ImageButton) findViewById(R.id.respuestaD);
        respuestaE = (ImageButton) findViewById(R.id.respuestaE);
        respuestaF = (ImageButton) findViewById(R.id.respuestaF);
        respuestaG = (ImageButton) findViewById(R.id.respuestaG);
        respuestaH = (ImageButton) findViewById(R.id.respuestaH);

        respuestaAS = (ImageButton) findViewById(R.id.respuestaAS);
        respuestaBS = (ImageButton) findViewById(R.id.respuestaBS);
        respuestaCS = (ImageButton) findViewById(R.id.respuestaCS);
        respuestaDS = (ImageButton) findViewById(R.id.respuestaDS);
        respuestaES = (ImageButton) findViewById(R.id.respuestaES);
        respuestaFS = (ImageButton) findViewById(R.id.respuestaFS);
        respuestaGS = (ImageButton) findViewById(R.id.respuestaGS);
        respuestaHS = (ImageButton) findViewById(R.id.respuestaHS);

        // G and H would form a fourth board pair and answer slot, but the game uses three pairs,
        // so every G and H view is removed from layout.
        botonG.setVisibility(ImageButton.GONE);
        botonGBlanco.setVisibility(ImageButton.GONE);
        respuestaG.setVisibility(ImageButton.GONE);
        respuestaGS.setVisibility(ImageButton.GONE);

        botonH.setVisibility(ImageButton.GONE);
        botonHBlanco.setVisibility(ImageButton.GONE);
        respuestaH.setVisibility(ImageButton.GONE);
        respuestaHS.setVisibility(ImageButton.GONE);


        // Index order matters: preguntaNueva paints buttonsArray[i] from dominoPregunta.get(i), so
        // index 0 must be A and index 5 must be F.
        buttonsArray[0] = ((ImageButton) findViewById(R.id.botonA));
        buttonsArray[1] = ((ImageButton) findViewById(R.id.botonB));
        buttonsArray[2] = ((ImageButton) findViewById(R.id.botonC));
        buttonsArray[3] = ((ImageButton) findViewById(R.id.botonD));
        buttonsArray[4] = ((ImageButton) findViewById(R.id.botonE));
        buttonsArray[5] = ((ImageButton) findViewById(R.id.botonF));

        // preguntaNueva writes answer slot k into indices 2k and 2k+1, for example slot 1 into
        // respuestaC and respuestaD, so this order has to match the slot numbering of the S tiles.
        buttonsArray2[0] = ((ImageButton) findViewById(R.id.respuestaA));
        buttonsArray2[1] = ((ImageButton) findViewById(R.id.respuestaB));
        buttonsArray2[2] = ((ImageButton) findViewById(R.id.respuestaC));
        buttonsArray2[3] = ((ImageButton) findViewById(R.id.respuestaD));
        buttonsArray2[4] = ((ImageButton) findViewById(R.id.respuestaE));
        buttonsArray2[5] = ((ImageButton) findViewById(R.id.respuestaF));

        // Tile size follows the screen width: imgAltura is width / 7, and each tile is imgAltura -
        // 10 wide by imgAltura tall. On a 1080 px wide screen imgAltura is 154, so tiles are 144
        // by 154 px.
        int altura = getResources().getDisplayMetrics().heightPixels;
        int ancho = getResources().getDisplayMetrics().widthPixels;

        int imgAltura = ancho/7;
        int imgAnchura = altura/12;
        Log.d("00000OTE","00altura: "+altura+" ancho: "+ancho);

        arribaNum1.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        arribaNum2.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));

        derechaNum1.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        derechaNum2.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        derechaNum3.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        derechaNum4.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));

        botonABlanco.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonA.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonBBlanco.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonB.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonCBlanco.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonC.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonDBlanco.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonD.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonEBlanco.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonE.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonFBlanco.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonF.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonGBlanco.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonG.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonHBlanco.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        botonH.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));

        respuestaA.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaAS.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaB.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaBS.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaC.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaCS.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaD.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaDS.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaE.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaES.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaF.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));
        respuestaFS.setLayoutParams(new RelativeLayout.LayoutParams(imgAltura-10, imgAltura));

        // Left column x is ancho/2 - imgAltura - imgAltura/4; with 1080 and 154 that is 540 - 154
        // - 38 = 348, and mitad below repeats the same value for the left board tiles.
        arribaNum1.setX(ancho/2-imgAltura-imgAltura/4);
        arribaNum1.setY(0);

        int mitad = ancho/2-imgAltura-imgAltura/4;

        // The top pair sits at y = imgAltura and imgAltura*2 - 2, so its two 154 px halves at 154
        // and 306 overlap by 2 px and read as one domino.
        botonABlanco.setX(mitad);
        botonABlanco.setY(imgAltura);
        botonA.setX(mitad);
        botonA.setY(imgAltura);
        botonBBlanco.setX(mitad);
        botonBBlanco.setY(imgAltura*2-2);
        botonB.setX(mitad);
        botonB.setY(imgAltura*2-2);

        // The right column starts at ancho/2 + imgAltura/4, which is 578 in the example, leaving
        // 578 - (348 + 144) = 86 px between the columns; arribaNum2 above it shows the C+D sum.
        arribaNum2.setX(ancho/2+imgAltura/4);
        arribaNum2.setY(0);


        botonCBlanco.setX(ancho/2+imgAltura/4);
        botonCBlanco.setY(imgAltura);
        botonC.setX(ancho/2+imgAltura/4);
        botonC.setY(imgAltura);
        botonDBlanco.setX(ancho/2+imgAltura/4);
        botonDBlanco.setY(imgAltura*2-2);
        botonD.setX(ancho/2+imgAltura/4);
        botonD.setY(imgAltura*2-2);
        // derechaNum1 and derechaNum2 sit one tile right of the right column, at 578 + 154 = 732
        // in the example, beside the rows of A and C and of B and D.
        derechaNum1.setX(ancho/2+imgAltura/4+imgAltura);
        derechaNum1.setY(imgAltura);
        derechaNum2.setX(ancho/2+imgAltura/4+imgAltura);
        derechaNum2.setY(imgAltura*2-2);

        // The lower block starts half a tile below the top block: y = imgAltura*3 + imgAltura/2,
        // which is 154*3 + 77 = 539, and 691 for its second half. E-F is on the left, and the
        // hidden G-H would be on the right.
        botonEBlanco.setX(mitad);
        botonEBlanco.setY(imgAltura*3+imgAltura/2);
        botonE.setX(mitad);
        botonE.setY(imgAltura*3+imgAltura/2);
        botonFBlanco.setX(mitad);
        botonFBlanco.setY(imgAltura*4+imgAltura/2-2);
        botonF.setX(mitad);
        botonF.setY(imgAltura*4+imgAltura/2-2);
        botonGBlanco.setX(ancho/2+imgAltura/4);
        botonGBlanco.setY(imgAltura*3+imgAltura/2);
        botonG.setX(ancho/2+imgAltura/4);
        botonG.setY(imgAltura*3+imgAltura/2);
        botonHBlanco.setX(ancho/2+imgAltura/4);
        botonHBlanco.setY(imgAltura*4+imgAltura/2-2);
        botonH.setX(ancho/2+imgAltura/4);
        botonH.setY(imgAltura*4+imgAltura/2-2);

        // derechaNum3 and derechaNum4 label the lower rows; with G and H hidden, each of those
        // rows holds a single tile.
        derechaNum3.setX(ancho/2+imgAltura/4+imgAltura);
        derechaNum3.setY(imgAltura*3+imgAltura/2);
        derechaNum4.setX(ancho/2+imgAltura/4+imgAltura);
        derechaNum4.setY(imgAltura*4+imgAltura/2-2);


        // The answer row has three slots at x = ancho/2 - imgAltura - imgAltura/2 - imgAltura/4,
        // ancho/2 - imgAltura/2 and ancho/2 + imgAltura/2 + imgAltura/4. With 1080 and 154 that is
        // 271, 463 and 655, and the halves sit at y 962 and 1114.
        respuestaA.setX(ancho/2-imgAltura-imgAltura/2-imgAltura/4);
        respuestaA.setY(imgAltura*6+imgAltura/4);
        respuestaAS.setX(ancho/2-imgAltura-imgAltura/2-imgAltura/4);
        respuestaAS.setY(imgAltura*6+imgAltura/4);

        respuestaB.setX(ancho/2-imgAltura-imgAltura/2-imgAltura/4);
        respuestaB.setY(imgAltura*7-2+imgAltura/4);
        respuestaBS.setX(ancho/2-imgAltura-imgAltura/2-imgAltura/4);
        respuestaBS.setY(imgAltura*7-2+imgAltura/4);


        respuestaC.setX(ancho/2-imgAltura/2);
        respuestaC.setY(imgAltura*6+imgAltura/4);
        respuestaCS.setX(ancho/2-imgAltura/2);
        respuestaCS.setY(imgAltura*6+imgAltura/4);

        respuestaD.setX(ancho/2-imgAltura/2);
        respuestaD.setY(imgAltura*7-2+imgAltura/4);
        respuestaDS.setX(ancho/2-imgAltura/2);
        respuestaDS.setY(imgAltura*7-2+imgAltura/4);

        respuestaE.setX(ancho/2+imgAltura/2+imgAltura/4);
        respuestaE.setY(imgAltura*6+imgAltura/4);
        respuestaES.setX(ancho/2+imgAltura/2+imgAltura/4);
        respuestaES.setY(imgAltura*6+imgAltura/4);

        respuestaF.setX(ancho/2+imgAltura/2+imgAltura/4);
        respuestaF.setY(imgAltura*7-2+imgAltura/4);
        respuestaFS.setX(ancho/2+imgAltura/2+imgAltura/4);
        respuestaFS.setY(imgAltura*7-2+imgAltura/4);

        // Builds the first puzzle and starts the chronometer and the inactivity timer; it has to
        // run after the arrays and views above are set, because it paints through them.
        preguntaNueva();

        // A tap anywhere on the main layout counts as activity and pushes the pause back to 180000
        // ms from now.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        });

        // Resume after an inactivity pause: rActividad already added the running span to
        // timeSwapBuff, so starting a fresh span here keeps the displayed time continuous, and
        // actividad() arms the next timeout.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preguntaReanudar.setVisibility(LinearLayout.INVISIBLE);
                primerLayout.setVisibility(LinearLayout.VISIBLE);
                startTime = SystemClock.uptimeMillis(); // chronometer
                customHandler.postDelayed(updateTimerThread, 0); // chronometer

                actividad();

            }
        });

        // Selecting answer slot 1: its plain tiles are swapped for its S tiles, and slots 2 and 3
        // get their plain tiles back unless already placed. The board listeners read which S tile
        // is visible to know which slot is being placed.
        respuestaA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaA.setVisibility(View.INVISIBLE);
                respuestaB.setVisibility(View.INVISIBLE);
                // Slot 2 comes back only while respuesta2Metida is 0, so a pair already on the
                // board never reappears in the answer row.
                if(respuesta2Metida==0) {
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                // Only slot 1's S tiles stay visible; clearing every other S tile, including G and
                // H, leaves a single selected slot for the board listeners to find.
                respuestaAS.setVisibility(View.VISIBLE);
                respuestaBS.setVisibility(View.VISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);

            }
        });

        // Tapping a selected tile deselects slot 1 and restores its plain tiles; with no S tile
        // visible, the next board tap shows textSelecciona instead of judging.
        respuestaAS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaA.setVisibility(View.VISIBLE);
                respuestaB.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);

            }
        });

        // Either half of a slot selects the whole slot, so this repeats the respuestaA handling.
        respuestaB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaA.setVisibility(View.INVISIBLE);
                respuestaB.setVisibility(View.INVISIBLE);
                if(respuesta2Metida==0) {
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                respuestaAS.setVisibility(View.VISIBLE);
                respuestaBS.setVisibility(View.VISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);

            }
        });

        // Either selected half deselects slot 1, as with respuestaAS.
        respuestaBS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaA.setVisibility(View.VISIBLE);
                respuestaB.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);

            }
        });

        // Selecting answer slot 2 (C-D): slot 1 comes back only while respuesta1Metida is 0 and
        // slot 3 only while respuesta3Metida is 0.
        respuestaC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaC.setVisibility(View.INVISIBLE);
                respuestaD.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0) {
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                respuestaCS.setVisibility(View.VISIBLE);
                respuestaDS.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);

            }
        });

        // Deselects slot 2 and restores its plain tiles.
        respuestaCS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaC.setVisibility(View.VISIBLE);
                respuestaD.setVisibility(View.VISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);

            }
        });

        // Either half selects slot 2, as with respuestaC.
        respuestaD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaC.setVisibility(View.INVISIBLE);
                respuestaD.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0) {
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                respuestaCS.setVisibility(View.VISIBLE);
                respuestaDS.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);

            }
        });

        // Deselects slot 2, as with respuestaCS.
        respuestaDS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaC.setVisibility(View.VISIBLE);
                respuestaD.setVisibility(View.VISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);

            }
        });

        // Selecting answer slot 3 (E-F): slots 1 and 2 come back only where their placed flags are
        // still 0.
        respuestaE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaE.setVisibility(View.INVISIBLE);
                respuestaF.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0) {
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta2Metida==0){
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                // Slot 3's S tiles become the only visible ones; G and H are cleared too.
                respuestaES.setVisibility(View.VISIBLE);
                respuestaFS.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);

            }
        });

        // Deselects slot 3 and restores its plain tiles.
        respuestaES.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaE.setVisibility(View.VISIBLE);
                respuestaF.setVisibility(View.VISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);

            }
        });

        // Either half selects slot 3, as with respuestaE.
        respuestaF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaE.setVisibility(View.INVISIBLE);
                respuestaF.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0) {
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta2Metida==0){
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                respuestaES.setVisibility(View.VISIBLE);
                respuestaFS.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);

            }
        });

        // Deselects slot 3, as with respuestaES.
        respuestaFS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                respuestaE.setVisibility(View.VISIBLE);
                respuestaF.setVisibility(View.VISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);

            }
        });

        // Board slot A-B, top of the left column. The visible S tile decides which answer slot is
        // being placed, tested in the order 1, 2, 3 and then G-H. A placement is right only when
        // the slot's two tiles hold the very Drawable objects botonA and botonB hold;
        // preguntaNueva passed them by reference, so == compares identity rather than the numbers
        // shown.
        botonABlanco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();

                //comprobar si respuestaAS esta visible, esto significa que evaluará arriba o abajo de la primera pareja
                if(respuestaAS.getVisibility()==View.VISIBLE) {


                    // The halves must match in order, answer A against botonA and answer B against
                    // botonB.
                    if ((respuestaA.getBackground() == botonA.getBackground()) && (respuestaB.getBackground() == botonB.getBackground())) {
                        // bienHecho has to run before the S tiles are hidden, because it reads
                        // respuestaAS to find out which slot's miss count to check.
                        bienHecho();
                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);

                        // Slot 1 is now on the board, so selecting another slot will not bring it
                        // back.
                        respuesta1Metida = 1;

                    } else {
                        // The miss is counted against answer slot 1, whichever board pair was
                        // tapped; bienHecho later compares this count with respuestasfallables.
                        cuentafichamal1++;
                        malHecho();
                        // Flashes both empty tiles of this pair with the miss drawable; 750 ms
                        // later a new main-thread Handler sets both to ficha0.
                        botonABlanco.setBackgroundResource(R.drawable.fichamald);
                        botonBBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonABlanco.setBackgroundResource(R.drawable.ficha0);
                                botonBBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaCS.getVisibility()==View.VISIBLE){


                    // Answer slot 2 tried on board pair A-B; a right answer here marks
                    // respuesta2Metida instead of the first flag.
                    if ((respuestaC.getBackground() == botonA.getBackground()) && (respuestaD.getBackground() == botonB.getBackground())) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);

                        respuesta2Metida = 1;

                    } else {
                        // The miss goes to slot 2's counter.
                        cuentafichamal2++;
                        malHecho();
                        botonABlanco.setBackgroundResource(R.drawable.fichamald);
                        botonBBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonABlanco.setBackgroundResource(R.drawable.ficha0);
                                botonBBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaES.getVisibility()==View.VISIBLE){


                    // Answer slot 3 tried on board pair A-B.
                    if ((respuestaE.getBackground() == botonA.getBackground()) && (respuestaF.getBackground() == botonB.getBackground())) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);

                        respuesta3Metida = 1;

                    } else {
                        // The miss goes to slot 3's counter.
                        cuentafichamal3++;
                        malHecho();
                        botonABlanco.setBackgroundResource(R.drawable.fichamald);
                        botonBBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonABlanco.setBackgroundResource(R.drawable.ficha0);
                                botonBBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaGS.getVisibility()==View.VISIBLE) {


                    // The G-H answer slot uses the same identity test; a miss here raises mal but
                    // no cuentafichamal counter.
                    if ((respuestaG.getBackground() == botonA.getBackground()) && (respuestaH.getBackground() == botonB.getBackground())) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);

                        respuesta4Metida = 1;

                    } else {
                        malHecho();
                        botonABlanco.setBackgroundResource(R.drawable.fichamald);
                        botonBBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonABlanco.setBackgroundResource(R.drawable.ficha0);
                                botonBBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }

                }else{
                    // No answer slot is selected, so nothing is judged or counted; the prompt
                    // shows for 1200 ms, and every tap posts its own hide.
                    textSelecciona.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }

                // Completion check: the Blanco tiles are hidden only in pairs and only on a
                // correct placement, so one hidden tile per board pair means all three pairs are
                // placed. The span is added to timeSwapBuff before the ticker stops, so the total
                // carries into the next puzzle, and removing rActividad keeps the pause prompt
                // from covering textFinal.
                if ((botonABlanco.getVisibility() == View.INVISIBLE) && (botonCBlanco.getVisibility() == View.INVISIBLE) && (botonEBlanco.getVisibility() == View.INVISIBLE)) {

                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    // Clears a pause prompt that is still on screen so that only textFinal shows.
                    if(preguntaReanudar.getVisibility()==TextView.VISIBLE) {
                        preguntaReanudar.setVisibility(TextView.INVISIBLE);
                    }

                    textFinal.setVisibility(TextView.VISIBLE);
                }
            }
        });

        // The lower half of board pair A-B accepts the same placements as the upper half, with the
        // same identity tests, flags and miss counters.
        botonBBlanco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                //comprobar si respuestaAS esta visible, esto significa que evaluará arriba o abajo de la primera pareja
                if(respuestaAS.getVisibility()==View.VISIBLE) {


                    // Slot 1 against board pair A-B, in order A then B.
                    if ((respuestaA.getBackground() == botonA.getBackground()) && (respuestaB.getBackground() == botonB.getBackground())) {

                        bienHecho();

                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);
                        respuesta1Metida = 1;

                    } else {
                        cuentafichamal1++;
                        malHecho();
                        botonABlanco.setBackgroundResource(R.drawable.fichamald);
                        botonBBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonABlanco.setBackgroundResource(R.drawable.ficha0);
                                botonBBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaCS.getVisibility()==View.VISIBLE){


                    // Slot 2 against board pair A-B.
                    if ((respuestaC.getBackground() == botonA.getBackground()) && (respuestaD.getBackground() == botonB.getBackground())) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);

                        respuesta2Metida = 1;

                    } else {
                        cuentafichamal2++;
                        malHecho();
                        botonABlanco.setBackgroundResource(R.drawable.fichamald);
                        botonBBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonABlanco.setBackgroundResource(R.drawable.ficha0);
                                botonBBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaES.getVisibility()==View.VISIBLE){


                    // Slot 3 against board pair A-B.
                    if ((respuestaE.getBackground() == botonA.getBackground()) && (respuestaF.getBackground() == botonB.getBackground())) {

                        bienHecho();

                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);

                        respuesta3Metida = 1;

                    } else {
                        cuentafichamal3++;
                        malHecho();
                        botonABlanco.setBackgroundResource(R.drawable.fichamald);
                        botonBBlanco.setBackgroundResource(R.drawable.fichamald);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonABlanco.setBackgroundResource(R.drawable.ficha0);
                                botonBBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaGS.getVisibility()==View.VISIBLE) {


                    if ((respuestaG.getBackground() == botonA.getBackground()) && (respuestaH.getBackground() == botonB.getBackground())) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);

                        respuesta4Metida = 1;

                    } else {
                        malHecho();
                        botonABlanco.setBackgroundResource(R.drawable.fichamald);
                        botonBBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonABlanco.setBackgroundResource(R.drawable.ficha0);
                                botonBBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }

                }else{
                    textSelecciona.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }

                // Same completion check as for the upper half: one hidden Blanco tile in each
                // board pair.
                if ((botonABlanco.getVisibility() == View.INVISIBLE) && (botonCBlanco.getVisibility() == View.INVISIBLE) && (botonEBlanco.getVisibility() == View.INVISIBLE)) {

                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility()==TextView.VISIBLE) {
                        preguntaReanudar.setVisibility(TextView.INVISIBLE);
                    }

                    textFinal.setVisibility(TextView.VISIBLE);
                }
            }
        });

        // Board slot C-D, top of the right column: the same checks as for A-B, but the selected
        // slot is compared with botonC and botonD, and a right answer hides botonCBlanco and
        // botonDBlanco.
        botonCBlanco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                //comprobar si respuestaAS esta visible, esto significa que evaluará arriba o abajo de la primera pareja
                if(respuestaAS.getVisibility()==View.VISIBLE) {


                    // Slot 1 on board pair C-D: answer A must hold botonC's drawable and answer B
                    // botonD's.
                    if ((respuestaA.getBackground() == botonC.getBackground()) && (respuestaB.getBackground() == botonD.getBackground())) {

                        bienHecho();

                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta1Metida = 1;

                    } else {
                        // Misses are still charged to the selected answer slot, here slot 1, not
                        // to the board pair.
                        cuentafichamal1++;
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaCS.getVisibility()==View.VISIBLE){


                    // Slot 2 on board pair C-D.
                    if ((respuestaC.getBackground() == botonC.getBackground()) && (respuestaD.getBackground() == botonD.getBackground())) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);

                        respuesta2Metida = 1;

                    } else {
                        cuentafichamal2++;
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaES.getVisibility()==View.VISIBLE){


                    // Slot 3 on board pair C-D.
                    if ((respuestaE.getBackground() == botonC.getBackground()) && (respuestaF.getBackground() == botonD.getBackground())) {

                        bienHecho();

                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);

                        respuesta3Metida = 1;

                    } else {
                        cuentafichamal3++;
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaGS.getVisibility()==View.VISIBLE) {


                    // G-H slot on board pair C-D; a miss here counts in mal only.
                    if ((respuestaG.getBackground() == botonC.getBackground()) && (respuestaH.getBackground() == botonD.getBackground())) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta4Metida = 1;

                    } else {
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }

                }else{
                    textSelecciona.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }

                // Completion check, the same three Blanco tiles as in every board listener.
                if ((botonABlanco.getVisibility() == View.INVISIBLE) && (botonCBlanco.getVisibility() == View.INVISIBLE) && (botonEBlanco.getVisibility() == View.INVISIBLE)) {

                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility()==TextView.VISIBLE) {
                        preguntaReanudar.setVisibility(TextView.INVISIBLE);
                    }

                    textFinal.setVisibility(TextView.VISIBLE);
                }
            }
        });

        // Lower half of board pair C-D, judged the same way as botonCBlanco.
        botonDBlanco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                //comprobar si respuestaAS esta visible, esto significa que evaluará arriba o abajo de la primera pareja
                if(respuestaAS.getVisibility()==View.VISIBLE) {


                    // Slot 1 on board pair C-D, checked from the lower half.
                    if ((respuestaA.getBackground() == botonC.getBackground()) && (respuestaB.getBackground() == botonD.getBackground())) {


                        bienHecho();

                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta1Metida = 1;

                    } else {
                        cuentafichamal1++;
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaCS.getVisibility()==View.VISIBLE){


                    // Slot 2 on board pair C-D, checked from the lower half.
                    if ((respuestaC.getBackground() == botonC.getBackground()) && (respuestaD.getBackground() == botonD.getBackground())) {

                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);

                        respuesta2Metida = 1;

                    } else {
                        cuentafichamal2++;
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaES.getVisibility()==View.VISIBLE){


                    // Slot 3 on board pair C-D, checked from the lower half.
                    if ((respuestaE.getBackground() == botonC.getBackground()) && (respuestaF.getBackground() == botonD.getBackground())) {

                        bienHecho();

                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);

                        respuesta3Metida = 1;

                    } else {
                        cuentafichamal3++;
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaGS.getVisibility()==View.VISIBLE) {


                    if ((respuestaG.getBackground() == botonC.getBackground()) && (respuestaH.getBackground() == botonD.getBackground())) {

                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta4Metida = 1;

                    } else {
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }

                }else{
                    textSelecciona.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }

                // Completion check after any placement from this half.
                if ((botonABlanco.getVisibility() == View.INVISIBLE) && (botonCBlanco.getVisibility() == View.INVISIBLE) && (botonEBlanco.getVisibility() == View.INVISIBLE)) {

                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility()==TextView.VISIBLE) {
                        preguntaReanudar.setVisibility(TextView.INVISIBLE);
                    }

                    textFinal.setVisibility(TextView.VISIBLE);
                }
            }
        });

        // Board slot E-F, the lower pair of the left column: the selected slot is compared with
        // botonE and botonF, and a right answer reveals them in place of their Blanco tiles.
        botonEBlanco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();

                //comprobar si respuestaAS esta visible, esto significa que evaluará arriba o abajo de la primera pareja
                if(respuestaAS.getVisibility()==View.VISIBLE) {


                    // Slot 1 on board pair E-F: answer A against botonE, answer B against botonF.
                    if ((respuestaA.getBackground() == botonE.getBackground()) && (respuestaB.getBackground() == botonF.getBackground())) {

                        bienHecho();


                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta1Metida = 1;

                    } else {
                        cuentafichamal1++;
                        malHecho();
                        botonEBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonFBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonEBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonFBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaCS.getVisibility()==View.VISIBLE){


                    // Slot 2 on board pair E-F.
                    if ((respuestaC.getBackground() == botonE.getBackground()) && (respuestaD.getBackground() == botonF.getBackground())) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);

                        respuesta2Metida = 1;

                    } else {
                        cuentafichamal2++;
                        malHecho();
                        botonEBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonFBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonEBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonFBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaES.getVisibility()==View.VISIBLE){


                    // Slot 3 on board pair E-F.
                    if ((respuestaE.getBackground() == botonE.getBackground()) && (respuestaF.getBackground() == botonF.getBackground())) {

                        bienHecho();

                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);

                        respuesta3Metida = 1;

                    } else {
                        cuentafichamal3++;
                        malHecho();
                        botonEBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonFBlanco.setBackgroundResource(R.drawable.fichamald);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonEBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonFBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaGS.getVisibility()==View.VISIBLE) {


                    // G-H slot on board pair E-F; a miss here counts in mal only.
                    if ((respuestaG.getBackground() == botonE.getBackground()) && (respuestaH.getBackground() == botonF.getBackground())) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta4Metida = 1;

                    } else {
                        malHecho();
                        botonEBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonFBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonEBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonFBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }

                }else{
                    textSelecciona.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }

                // Completion check; filling E-F last is one way to reach it.
                if ((botonABlanco.getVisibility() == View.INVISIBLE) && (botonCBlanco.getVisibility() == View.INVISIBLE) && (botonEBlanco.getVisibility() == View.INVISIBLE)) {

                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility()==TextView.VISIBLE) {
                        preguntaReanudar.setVisibility(TextView.INVISIBLE);
                    }

                    textFinal.setVisibility(TextView.VISIBLE);
                }
            }
        });

        // Lower half of board pair E-F, judged the same way as botonEBlanco.
        botonFBlanco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                //comprobar si respuestaAS esta visible, esto significa que evaluará arriba o abajo de la primera pareja
                if(respuestaAS.getVisibility()==View.VISIBLE) {

                    // Slot 1 on board pair E-F, checked from the lower half.
                    if ((respuestaA.getBackground() == botonE.getBackground()) && (respuestaB.getBackground() == botonF.getBackground())) {

                        bienHecho();

                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);

                        respuesta1Metida = 1;

                    } else {
                        cuentafichamal1++;
                        malHecho();
                        botonEBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonFBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonEBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonFBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaCS.getVisibility()==View.VISIBLE){


                    // Slot 2 on board pair E-F, checked from the lower half.
                    if ((respuestaC.getBackground() == botonE.getBackground()) && (respuestaD.getBackground() == botonF.getBackground())) {

                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);

                        respuesta2Metida = 1;

                    } else {
                        cuentafichamal2++;
                        malHecho();
                        botonEBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonFBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonEBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonFBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaES.getVisibility()==View.VISIBLE){


                    // Slot 3 on board pair E-F, checked from the lower half.
                    if ((respuestaE.getBackground() == botonE.getBackground()) && (respuestaF.getBackground() == botonF.getBackground())) {
                        bienHecho();

                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);

                        respuesta3Metida = 1;

                    } else {
                        cuentafichamal3++;
                        malHecho();
                        botonEBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonFBlanco.setBackgroundResource(R.drawable.fichamald);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonEBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonFBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }
                }else if(respuestaGS.getVisibility()==View.VISIBLE) {


                    if ((respuestaG.getBackground() == botonE.getBackground()) && (respuestaH.getBackground() == botonF.getBackground())) {
                        bienHecho();

                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta4Metida = 1;

                    } else {
                        malHecho();
                        botonEBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonFBlanco.setBackgroundResource(R.drawable.fichamald);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonEBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonFBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);

                    }

                }else{
                    textSelecciona.setVisibility(View.VISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }

                // Completion check after any placement from this half.
                if ((botonABlanco.getVisibility() == View.INVISIBLE) && (botonCBlanco.getVisibility() == View.INVISIBLE) && (botonEBlanco.getVisibility() == View.INVISIBLE)) {

                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility()==TextView.VISIBLE) {
                        preguntaReanudar.setVisibility(TextView.INVISIBLE);
                    }

                    textFinal.setVisibility(TextView.VISIBLE);
                }
            }
        });

        // Next puzzle: limpiar empties dominoPregunta and resets the board, which preguntaNueva
        // needs before it draws six new values; preguntaNueva then restarts the chronometer and
        // the inactivity timer.
        textFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                limpiar();
                preguntaNueva();

            }
        });
    }

    /**
     * Regaining focus after a dialog or an app switch can bring the bars back, so the immersive
     * flags are applied again on KitKat and later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    // Pauses the game after a period of inactivity and asks the player to resume
    private Runnable rActividad = new Runnable() {
        // Runs on the main looper once 180000 ms pass without a call to actividad().
        @Override
        public void run() {
            // A solved puzzle has already stopped the chronometer and is waiting on textFinal.
            if(textFinal.getVisibility()==TextView.VISIBLE) {
                return;
            }
            // Hides the board behind the resume prompt and pauses the chronometer the same way
            // completion does, by adding the span to timeSwapBuff before removing the ticker.
            // Nothing reposts this runnable until the player taps the prompt or the layout.
            preguntaReanudar.setVisibility(LinearLayout.VISIBLE);

            primerLayout.setVisibility(LinearLayout.INVISIBLE);

            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }

    };

    /**
     * Chronometer tick. It shows the total elapsed time as mm:ss in tvStream and keeps mins, secs
     * and milliseconds for InsertRoundIntoSQLite(). It reposts itself with no delay, so it
     * runs on every pass of the main looper until removeCallbacks stops it.
     */
    private Runnable updateTimerThread = new Runnable() {

        // Every path that posts this runnable sets startTime first, so the span is measured from
        // the latest start or resume.
        public void run() {
            //* Find difference between current and start time
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            //* Add the difference with previous stored elapsed time in milliseconds
            updatedTime = timeSwapBuff + timeInMilliseconds;
            //* Get total seconds from updatedTime
            secs = (int) (updatedTime / 1000);
            //* Split total seconds into minutes and seconds
            mins = secs / 60;
            // Worked example: timeSwapBuff 65000 plus a running span of 2500 gives updatedTime
            // 67500. That is 67 s, so mins 1, secs 7 and milliseconds 500, shown as 01:07.
            // Minutes are not wrapped at 60.
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // %02d only pads, so a total past 99 minutes prints with three digits.
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            //* Endless recursive call to make continuous stop watch.
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Restarts the inactivity countdown; removing the old post first keeps only one pending, so
     * the pause comes 180000 ms after the latest interaction rather than the first.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Builds a puzzle: draws six half values, redraws when two pairs would have the same sum,
     * paints the board tiles, writes the row and column sums, and places the three pairs into the
     * answer slots in a shuffled order. dominoPregunta must be empty on entry, as limpiar leaves
     * it.
     */
    public void preguntaNueva() {


        actividad();
        // Starts a new running span on top of whatever timeSwapBuff already holds, so the time
        // shown is the total over all puzzles of this activity.
        startTime = SystemClock.uptimeMillis(); // chronometer
        customHandler.postDelayed(updateTimerThread, 0);


        // Per-puzzle scoring state: no misses on any slot yet, and respuestasfallables at 2, since
        // no pair has been placed.
        cuentafichamal1 = 0;
        cuentafichamal2 = 0;
        cuentafichamal3 = 0;
        respuestasfallables = 2;
        Random random = new Random();

        while (dominoPregunta.size() < 6) {

            // nextInt(5) yields 0 to 4, so each half is 0 to 4 and each pair sums 0 to 8.
            int randomNum = random.nextInt(5);

            dominoPregunta.add(randomNum);
            System.out.println(randomNum);

        }

        // Rejects puzzles in which two pairs share a sum, A+B against C+D or E+F here and C+D
        // against E+F below. For example 1,3 / 2,2 / 0,4 gives 4, 4 and 4 and is redrawn; limpiar
        // empties the list so the call draws six fresh values.
        if (((dominoPregunta.get(0) + dominoPregunta.get(1)) == (dominoPregunta.get(2) + dominoPregunta.get(3))) || ((dominoPregunta.get(0) + dominoPregunta.get(1)) == (dominoPregunta.get(4) + dominoPregunta.get(5)))) {
            limpiar();
            preguntaNueva();
        }
        if (dominoPregunta.get(2) + dominoPregunta.get(3) == (dominoPregunta.get(4) + dominoPregunta.get(5))) {
            limpiar();
            preguntaNueva();
        }

        // Paints board tile i from value i.
        for (int i = 0; i < dominoPregunta.size(); i++){
            System.out.println("ei " + i + "    " + String.valueOf(dominoPregunta.get(i)));
            switch (dominoPregunta.get(i)) {
                case 0:
                    buttonsArray[i].setBackgroundResource(R.drawable.ficha0ok);
                    break;
                case 1:
                    buttonsArray[i].setBackgroundResource(R.drawable.ficha1ok);
                    break;
                case 2:
                    buttonsArray[i].setBackgroundResource(R.drawable.ficha2d);
                    break;
                case 3:
                    buttonsArray[i].setBackgroundResource(R.drawable.ficha3d);
                    break;
                case 4:
                    buttonsArray[i].setBackgroundResource(R.drawable.ficha4d);
                    break;
                case 5:
                    buttonsArray[i].setBackgroundResource(R.drawable.ficha5d);
                    break;
                case 6:
                    buttonsArray[i].setBackgroundResource(R.drawable.ficha6d);
                    break;
            }

        }

        // Row sums beside the board: row 1 is A+C, row 2 is B+D, and rows 3 and 4 hold just E and
        // F because G and H are hidden. For 1,3 / 2,0 / 4,1 the labels read 3, 3, 4 and 1.
        String f1Text = ""+(dominoPregunta.get(0)+dominoPregunta.get(2));
        derechaNum1.setText(f1Text);
        String f2Text = ""+(dominoPregunta.get(1)+dominoPregunta.get(3));
        derechaNum2.setText(f2Text);
        String f3Text = ""+(String.valueOf(dominoPregunta.get(4)));
        derechaNum3.setText(f3Text);
        String f4Text = ""+ (String.valueOf(dominoPregunta.get(5)));
        derechaNum4.setText(f4Text);

        // Column sums above the board: the left column holds A, B, E and F and the right column
        // only C and D, so 1,3 / 2,0 / 4,1 gives 9 and 2.
        String f5Text = ""+ ((dominoPregunta.get(0)+dominoPregunta.get(1))+(dominoPregunta.get(4)+dominoPregunta.get(5)));
        arribaNum1.setText(f5Text);
        String f6Text = ""+ ((dominoPregunta.get(2)+dominoPregunta.get(3)));
        arribaNum2.setText(f6Text);


        // Draws a random order of the answer slots 0, 1 and 2, retrying on repeats until all three
        // are present, for example 2, 0, 1.
        ArrayList<Integer> fichas = new ArrayList<>();
        Random random2 = new Random();
        while (fichas.size() < 3){

            int randomFicha = random2.nextInt(3);

            if(fichas.contains(randomFicha)){
                continue;
            }else{
                fichas.add(randomFicha);
                System.out.println("fichas  " + randomFicha);
            }
        }
        System.out.println("fondo  " + botonA.getBackground());

        // These flags hand pair A-B to the first slot in fichas, C-D to the second and E-F to the
        // third. With fichas 2, 0, 1, A-B goes to answer slot 3 (E-F), C-D to slot 1 (A-B) and E-F
        // to slot 2 (C-D).
        int fichaPareja1Metida = 0;
        int fichaPareja2Metida = 0;
        int fichaPareja3Metida = 0;

        // The pairs A-B, C-D and E-F are placed, in that order, into the answer slots drawn in fichas
        for (int s = 0; s < fichas.size(); s++){
            // Case 0 fills answer slot 1 (respuestaA and respuestaB with their S tiles), case 1
            // slot 2 (C and D) and case 2 slot 3 (E and F).
            switch (fichas.get(s)) {
                case 0:
                    if(fichaPareja1Metida==0){
                        // The answer tiles receive the board tiles' own Drawable objects, which is
                        // what lets the board listeners' == test succeed for the right slot and
                        // fail for any other.
                        buttonsArray2[0].setBackground(botonA.getBackground());
                        buttonsArray2[1].setBackground(botonB.getBackground());
                        // The S tile gets the selected-look drawable for the same value as the
                        // half it covers, so the numbers stay visible while the slot is selected.
                        switch (dominoPregunta.get(0)){
                            case 0:
                                respuestaAS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;
                            case 1:
                                respuestaAS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                break;
                            case 2:
                                respuestaAS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;
                            case 3:
                                respuestaAS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;
                            case 4:
                                respuestaAS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;
                            case 5:
                                respuestaAS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;
                            case 6:
                                respuestaAS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                break;
                        }
                        switch (dominoPregunta.get(1)){
                            case 0:
                                respuestaBS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;
                            case 1:
                                respuestaBS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                break;
                            case 2:
                                respuestaBS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;
                            case 3:
                                respuestaBS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;
                            case 4:
                                respuestaBS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;
                            case 5:
                                respuestaBS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;
                            case 6:
                                respuestaBS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                break;
                        }
                        // Pair A-B is placed, so the next iteration takes pair C-D, whichever slot
                        // it draws.
                        fichaPareja1Metida=1;
                    }else{
                        // Pair A-B already has a slot, so this slot takes C-D, or E-F when C-D is
                        // placed as well.
                        if(fichaPareja2Metida==0){
                            buttonsArray2[0].setBackground(botonC.getBackground());
                            buttonsArray2[1].setBackground(botonD.getBackground());
                            switch (dominoPregunta.get(2)){
                                case 0:
                                    respuestaAS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                    break;
                                case 1:
                                    respuestaAS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                    break;
                                case 2:
                                    respuestaAS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                    break;
                                case 3:
                                    respuestaAS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                    break;
                                case 4:
                                    respuestaAS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                    break;
                                case 5:
                                    respuestaAS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                    break;
                                case 6:
                                    respuestaAS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                    break;
                            }
                            switch (dominoPregunta.get(3)){
                                case 0:
                                    respuestaBS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                    break;
                                case 1:
                                    respuestaBS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                    break;
                                case 2:
                                    respuestaBS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                    break;
                                case 3:
                                    respuestaBS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                    break;
                                case 4:
                                    respuestaBS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                    break;
                                case 5:
                                    respuestaBS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                    break;
                                case 6:
                                    respuestaBS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                    break;
                            }
                            // Pair C-D is placed, so only E-F is left for the last slot.
                            fichaPareja2Metida=1;
                        }else{
                            if(fichaPareja3Metida==0){
                                buttonsArray2[0].setBackground(botonE.getBackground());
                                buttonsArray2[1].setBackground(botonF.getBackground());
                                switch (dominoPregunta.get(4)){
                                    case 0:
                                        respuestaAS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                        break;
                                    case 1:
                                        respuestaAS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                        break;
                                    case 2:
                                        respuestaAS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                        break;
                                    case 3:
                                        respuestaAS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                        break;
                                    case 4:
                                        respuestaAS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                        break;
                                    case 5:
                                        respuestaAS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                        break;
                                    case 6:
                                        respuestaAS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                        break;
                                }
                                switch (dominoPregunta.get(5)){
                                    case 0:
                                        respuestaBS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                        break;
                                    case 1:
                                        respuestaBS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                        break;
                                    case 2:
                                        respuestaBS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                        break;
                                    case 3:
                                        respuestaBS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                        break;
                                    case 4:
                                        respuestaBS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                        break;
                                    case 5:
                                        respuestaBS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                        break;
                                    case 6:
                                        respuestaBS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                        break;
                                }
                                fichaPareja3Metida=1;
                            }
                        }
                    }
                    break;
                // Answer slot 2 (respuestaC and respuestaD), filled with whichever pair is next in
                // order.
                case 1:
                    if(fichaPareja1Metida==0){
                        // Slot 2 takes pair A-B when fichas lists it first.
                        buttonsArray2[2].setBackground(botonA.getBackground());
                        buttonsArray2[3].setBackground(botonB.getBackground());
                        switch (dominoPregunta.get(0)){
                            case 0:
                                respuestaCS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;
                            case 1:
                                respuestaCS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                break;
                            case 2:
                                respuestaCS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;
                            case 3:
                                respuestaCS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;
                            case 4:
                                respuestaCS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;
                            case 5:
                                respuestaCS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;
                            case 6:
                                respuestaCS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                break;
                        }
                        switch (dominoPregunta.get(1)){
                            case 0:
                                respuestaDS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;
                            case 1:
                                respuestaDS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                break;
                            case 2:
                                respuestaDS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;
                            case 3:
                                respuestaDS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;
                            case 4:
                                respuestaDS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;
                            case 5:
                                respuestaDS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;
                            case 6:
                                respuestaDS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                break;
                        }
                        fichaPareja1Metida=1;
                    }else{
                        if(fichaPareja2Metida==0){
                            // Slot 2 takes pair C-D when it comes second in fichas.
                            buttonsArray2[2].setBackground(botonC.getBackground());
                            buttonsArray2[3].setBackground(botonD.getBackground());
                            switch (dominoPregunta.get(2)){
                                case 0:
                                    respuestaCS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                    break;
                                case 1:
                                    respuestaCS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                    break;
                                case 2:
                                    respuestaCS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                    break;
                                case 3:
                                    respuestaCS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                    break;
                                case 4:
                                    respuestaCS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                    break;
                                case 5:
                                    respuestaCS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                    break;
                                case 6:
                                    respuestaCS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                    break;
                            }
                            switch (dominoPregunta.get(3)){
                                case 0:
                                    respuestaDS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                    break;
                                case 1:
                                    respuestaDS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                    break;
                                case 2:
                                    respuestaDS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                    break;
                                case 3:
                                    respuestaDS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                    break;
                                case 4:
                                    respuestaDS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                    break;
                                case 5:
                                    respuestaDS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                    break;
                                case 6:
                                    respuestaDS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                    break;
                            }
                            fichaPareja2Metida=1;
                        }else{
                            if(fichaPareja3Metida==0) {
                                // Slot 2 takes pair E-F when it comes last in fichas.
                                buttonsArray2[2].setBackground(botonE.getBackground());
                                buttonsArray2[3].setBackground(botonF.getBackground());
                                switch (dominoPregunta.get(4)){
                                    case 0:
                                        respuestaCS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                        break;
                                    case 1:
                                        respuestaCS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                        break;
                                    case 2:
                                        respuestaCS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                        break;
                                    case 3:
                                        respuestaCS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                        break;
                                    case 4:
                                        respuestaCS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                        break;
                                    case 5:
                                        respuestaCS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                        break;
                                    case 6:
                                        respuestaCS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                        break;
                                }
                                switch (dominoPregunta.get(5)){
                                    case 0:
                                        respuestaDS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                        break;
                                    case 1:
                                        respuestaDS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                        break;
                                    case 2:
                                        respuestaDS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                        break;
                                    case 3:
                                        respuestaDS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                        break;
                                    case 4:
                                        respuestaDS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                        break;
                                    case 5:
                                        respuestaDS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                        break;
                                    case 6:
                                        respuestaDS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                        break;
                                }
                                fichaPareja3Metida = 1;
                            }
                        }
                    }

                    break;
                // Answer slot 3 (respuestaE and respuestaF), filled the same way.
                case 2:
                    if(fichaPareja1Metida==0){
                        // Slot 3 takes pair A-B when fichas lists it first.
                        buttonsArray2[4].setBackground(botonA.getBackground());
                        buttonsArray2[5].setBackground(botonB.getBackground());
                        switch (dominoPregunta.get(0)){
                            case 0:
                                respuestaES.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;
                            case 1:
                                respuestaES.setBackgroundResource(R.drawable.ficha1seleccionada);
                                break;
                            case 2:
                                respuestaES.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;
                            case 3:
                                respuestaES.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;
                            case 4:
                                respuestaES.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;
                            case 5:
                                respuestaES.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;
                            case 6:
                                respuestaES.setBackgroundResource(R.drawable.ficha6seleccionada);
                                break;
                        }
                        switch (dominoPregunta.get(1)){
                            case 0:
                                respuestaFS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;
                            case 1:
                                respuestaFS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                break;
                            case 2:
                                respuestaFS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;
                            case 3:
                                respuestaFS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;
                            case 4:
                                respuestaFS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;
                            case 5:
                                respuestaFS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;
                            case 6:
                                respuestaFS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                break;
                        }
                        fichaPareja1Metida=1;
                    }else{
                        if(fichaPareja2Metida==0){
                            // Slot 3 takes pair C-D when it comes second in fichas.
                            buttonsArray2[4].setBackground(botonC.getBackground());
                            buttonsArray2[5].setBackground(botonD.getBackground());
                            switch (dominoPregunta.get(2)){
                                case 0:
                                    respuestaES.setBackgroundResource(R.drawable.ficha0seleccionada);
                                    break;
                                case 1:
                                    respuestaES.setBackgroundResource(R.drawable.ficha1seleccionada);
                                    break;
                                case 2:
                                    respuestaES.setBackgroundResource(R.drawable.ficha2seleccionada);
                                    break;
                                case 3:
                                    respuestaES.setBackgroundResource(R.drawable.ficha3seleccionada);
                                    break;
                                case 4:
                                    respuestaES.setBackgroundResource(R.drawable.ficha4seleccionada);
                                    break;
                                case 5:
                                    respuestaES.setBackgroundResource(R.drawable.ficha5seleccionada);
                                    break;
                                case 6:
                                    respuestaES.setBackgroundResource(R.drawable.ficha6seleccionada);
                                    break;
                            }
                            switch (dominoPregunta.get(3)){
                                case 0:
                                    respuestaFS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                    break;
                                case 1:
                                    respuestaFS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                    break;
                                case 2:
                                    respuestaFS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                    break;
                                case 3:
                                    respuestaFS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                    break;
                                case 4:
                                    respuestaFS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                    break;
                                case 5:
                                    respuestaFS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                    break;
                                case 6:
                                    respuestaFS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                    break;
                            }
                            fichaPareja2Metida=1;
                        }else{
                            if(fichaPareja3Metida==0){
                                // Slot 3 takes pair E-F when it comes last in fichas.
                                buttonsArray2[4].setBackground(botonE.getBackground());
                                buttonsArray2[5].setBackground(botonF.getBackground());
                                switch (dominoPregunta.get(4)){
                                    case 0:
                                        respuestaES.setBackgroundResource(R.drawable.ficha0seleccionada);
                                        break;
                                    case 1:
                                        respuestaES.setBackgroundResource(R.drawable.ficha1seleccionada);
                                        break;
                                    case 2:
                                        respuestaES.setBackgroundResource(R.drawable.ficha2seleccionada);
                                        break;
                                    case 3:
                                        respuestaES.setBackgroundResource(R.drawable.ficha3seleccionada);
                                        break;
                                    case 4:
                                        respuestaES.setBackgroundResource(R.drawable.ficha4seleccionada);
                                        break;
                                    case 5:
                                        respuestaES.setBackgroundResource(R.drawable.ficha5seleccionada);
                                        break;
                                    case 6:
                                        respuestaES.setBackgroundResource(R.drawable.ficha6seleccionada);
                                        break;
                                }
                                switch (dominoPregunta.get(5)){
                                    case 0:
                                        respuestaFS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                        break;
                                    case 1:
                                        respuestaFS.setBackgroundResource(R.drawable.ficha1seleccionada);
                                        break;
                                    case 2:
                                        respuestaFS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                        break;
                                    case 3:
                                        respuestaFS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                        break;
                                    case 4:
                                        respuestaFS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                        break;
                                    case 5:
                                        respuestaFS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                        break;
                                    case 6:
                                        respuestaFS.setBackgroundResource(R.drawable.ficha6seleccionada);
                                        break;
                                }
                                fichaPareja3Metida=1;
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Resets the board for a new puzzle: empty slots shown, real board tiles hidden, all answer
     * tiles shown and the placed flags cleared. The chronometer, the counters and the miss counts
     * are left to preguntaNueva and bienHecho.
     */
    public void limpiar() {

        // Emptying the list is what lets the fill loop in preguntaNueva draw six new values.
        dominoPregunta.clear();

        botonABlanco.setVisibility(ImageButton.VISIBLE);
        botonBBlanco.setVisibility(ImageButton.VISIBLE);
        botonCBlanco.setVisibility(ImageButton.VISIBLE);
        botonDBlanco.setVisibility(ImageButton.VISIBLE);
        botonEBlanco.setVisibility(ImageButton.VISIBLE);
        botonFBlanco.setVisibility(ImageButton.VISIBLE);

        botonA.setVisibility(ImageButton.INVISIBLE);
        botonB.setVisibility(ImageButton.INVISIBLE);
        botonC.setVisibility(ImageButton.INVISIBLE);
        botonD.setVisibility(ImageButton.INVISIBLE);
        botonE.setVisibility(ImageButton.INVISIBLE);
        botonF.setVisibility(ImageButton.INVISIBLE);

        respuestaA.setVisibility(ImageButton.VISIBLE);
        respuestaB.setVisibility(ImageButton.VISIBLE);
        respuestaC.setVisibility(ImageButton.VISIBLE);
        respuestaD.setVisibility(ImageButton.VISIBLE);
        respuestaE.setVisibility(ImageButton.VISIBLE);
        respuestaF.setVisibility(ImageButton.VISIBLE);

        respuesta1Metida = 0;
        respuesta2Metida = 0;
        respuesta3Metida = 0;

        // Once textFinal is hidden, rActividad can pause the game again, since it returns early
        // only while textFinal is visible.
        textFinal.setVisibility(TextView.INVISIBLE);

    }

    /**
     * Records a hit only if the placed slot stayed within the miss budget for its position in the
     * puzzle, and always moves respuestasfallables on. It must be called while the slot's S tile
     * is still visible.
     */
    public void bienHecho(){

        System.out.println(cuentafichamal1+" cuenta1");
        System.out.println(cuentafichamal2+" cuenta2");
        System.out.println(cuentafichamal3+" cuenta3");
        System.out.println(respuestasfallables+ " fallables");

        // First pair placed (respuestasfallables 2) scores with 0 or 1 misses; the second (1) only
        // with 0; the third (0) fails the first test, since no count is below 0, and scores in the
        // else branch with 0 or 1 misses. So slot 2 placed second after one miss has
        // cuentafichamal2 1, and no hit is recorded.
        if(respuestaAS.getVisibility()==View.VISIBLE) {
            if(cuentafichamal1<respuestasfallables){

                bien++;
                tvBien.setText("" + bien);
                InsertRoundIntoSQLite(true);
            }else if((respuestasfallables==0)&&(cuentafichamal1<2)){
                bien++;
                tvBien.setText("" + bien);
                InsertRoundIntoSQLite(true);
            }
        }else if(respuestaCS.getVisibility()==View.VISIBLE){
            if(cuentafichamal2<respuestasfallables){

                bien++;
                tvBien.setText("" + bien);
                InsertRoundIntoSQLite(true);
            }else if((respuestasfallables==0) && (cuentafichamal2<2)){
                bien++;
                tvBien.setText("" + bien);
                InsertRoundIntoSQLite(true);
            }
        }else if(respuestaES.getVisibility()==View.VISIBLE){
            if(cuentafichamal3<respuestasfallables){

                bien++;
                tvBien.setText("" + bien);
                InsertRoundIntoSQLite(true);
            }else if((respuestasfallables==0) && (cuentafichamal3<2)){
                bien++;
                tvBien.setText("" + bien);
                InsertRoundIntoSQLite(true);
            }
        }

        // Decremented even when no hit was recorded, so the position in the puzzle, not the score,
        // sets the next budget.
        respuestasfallables--;
    }

    /**
     * Every wrong placement counts and is stored as a round with hit 0, whatever slot was
     * selected.
     */
    public void malHecho(){

        mal++;
        tvMal.setText("" + mal);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Leaves the game the same way as the back button, handing the session counts back.
     */
    public void panico(View view){
        ReturnToDescription();
    }

    /**
     * Replaces the default back handling so the caller receives the result Intent before the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the game: both timers stop and the activity finishes, so coming back
     * does not resume this puzzle. tiempoTotal keeps the last displayed time.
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
     * Stores one Round for a hit or a miss, timed from the previous stored round. It reads mins,
     * secs and milliseconds as the last tick left them, so the duration is measured up to that
     * tick.
     */
    public void InsertRoundIntoSQLite(Boolean hit)
    {
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        // The round date is the current moment in the calendar's default time zone, written as
        // fourteen digits from year to second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String roundStartDate = sdf.format(cal.getTime()).toString();
        // Elapsed seconds at the last tick; for example mins 1, secs 7 and milliseconds 500
        // give 67.5.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000f ;
        Log.d("LastTime?: ", ""+LastTime+" TimeFroga: "+timeFroga+" diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: "+this.mins+":"+this.secs);

        // Needs appUser and level; onCreate always sets appUser, while level is set only when the
        // Level extra was present.
        round.SetidAppUser(this.appUser.GetidAppUser());
        round.SetidLevel(this.level.GetidLevel());
        round.SetRoundStartDate(roundStartDate);
        // The duration is the gap since the previous round: with LastTime 60.0 and timeFroga 67.5
        // the round lasts 7.5 s. The first round measures from 0, and since the chronometer total
        // spans puzzles, each new puzzle continues from the same baseline.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        // The repository returns the new row id as a long, which is narrowed to int for the Round.
        long idConseguido = app.roundRepository.InsertRound(round);
        round.SetidRound((int)idConseguido);
        roundList.add(round);

    }

    /**
     * Two threads: the inner one sends the request and sets responded, and the outer one polls
     * every 100 ms and reports to handler, so the handler gets one message whether the request
     * finishes, fails or runs past the timeout.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // sends message '0' (not connected) or '1' (connected) to 'handler'
        // once the test page answers or the 'timeout' (in milliseconds) runs out

        new Thread() {
            // volatile so the polling thread sees the request thread's write without locking.
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page can be reached
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://test-server.example/test.html");

                        DefaultHttpClient testClient = new DefaultHttpClient();
                        try {
                            // Any exception leaves responded false, so a failed request reports 0,
                            // just as a timeout does.
                            testClient.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            // Shutting down the connection manager in finally releases the client
                            // whether the request worked or not.
                            testClient.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // waited grows in 100 ms steps, so a timeout of 3000 allows up to 30 sleeps,
                    // and one that is not a multiple of 100 rounds up: 250 waits 300 ms. The
                    // request is not cancelled, so it can still be running after 0 is sent.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Sent from finally, so an interrupted sleep still produces a message, based
                    // on whatever responded holds at that moment.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Stops both timers, then hands bien, mal and the Game and Level JSON back to the caller with
     * RESULT_OK and finishes. A null game or level is sent as the JSON text null.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        Intent resultadoIntent = new Intent();
        resultadoIntent.putExtra("buenas", bien);
        resultadoIntent.putExtra("malas", mal);
        resultadoIntent.putExtra("Game", new Gson().toJson(game));
        resultadoIntent.putExtra("Level", new Gson().toJson(level));
        resultadoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, resultadoIntent);
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        System.gc(); //call the garbage collector
    }
}
