/*
 * Runs a domino-sum puzzle: preguntaNueva deals four random dominoes with 0 to 6 pips, writes
 * their row and column sums as clues beside a two-by-four board, and shuffles the same dominoes
 * into a tray below. The player taps a tray domino to select it, then taps a blank board slot; the
 * slot handlers judge the move by comparing Drawable references, and bienHecho or malHecho update
 * the hit and miss counters and store a Round through InsertRoundIntoSQLite. One elapsed-time
 * clock, ticked by updateTimerThread on customHandler, runs across puzzles; every stop adds the
 * running segment to timeSwapBuff and every restart resets startTime before reposting. Each tap
 * calls actividad to push back rActividad, which pauses play after five idle minutes. A filled
 * board shows textFinal, whose tap runs limpiar then preguntaNueva, while Back, the panic button
 * and onStop end the activity.
 */
package com.dalrolix.burulogy.Games.ic_mathematicaldomino;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
 * Keeps all game state in plain fields shared by the anonymous click listeners and the Runnables.
 * Every Handler here is created while the activity is constructed, so their Runnables run on the
 * same thread as the click callbacks and these fields are touched from one thread.
 */
public class G26MainActivity extends Activity {
    /**
     * Application object cast in onCreate; InsertRoundIntoSQLite stores every round through its
     * roundRepository.
     */
    Aplicacion app;

    /**
     * The user whose id is stamped on each stored Round. onCreate reads it from shared preferences
     * and builds a fallback when none is stored.
     */
    AppUser appUser;
    /**
     * Parsed from the launching intent's Level extra. InsertRoundIntoSQLite reads its id on every
     * placement, and ReturnToDescription sends it back as JSON, so it has to be set before the
     * first slot tap.
     */
    Level level;
    /**
     * Only passed through: parsed from the Game extra in onCreate and returned unchanged as JSON
     * by ReturnToDescription.
     */
    Game game;
    /**
     * Read only when no AppUser is stored; its id, negated, becomes the user id.
     */
    Responsable responsable;

    /**
     * tvStream shows the running clock as mm:ss; tvBien and tvMal show the session's hit and miss
     * totals.
     */
    TextView tvStream, tvBien, tvMal;
    private Button btPanico;
    /**
     * The clock reading from the most recent tick, split by updateTimerThread.
     * InsertRoundIntoSQLite recombines the three fields, so a round's timing has the resolution of
     * the last tick, not of the tap itself.
     */
    int mins, secs, milliseconds;
    /**
     * Clock text captured in onStop, in the same mm:ss form as tvStream, for example "03:07".
     */
    String tiempoTotal;
    String tiempo1f;
    int ronda1f;
    long lasIdRound;

    /**
     * API level saved in onCreate so onWindowFocusChanged can tell whether sticky immersive flags
     * are available.
     */
    private int currentApiVersion;

    /**
     * derechaNum1 to 4 sit to the right of the four board rows and hold the row sums; arribaNum1
     * and 2 sit above the two board columns and hold the column sums. textFinal is the finish
     * banner: it appears when all four slots are filled, and tapping it deals the next puzzle.
     */
    TextView derechaNum1, derechaNum2, derechaNum3, derechaNum4, arribaNum1, arribaNum2, textFinal;
    /**
     * preguntaReanudar is the pause prompt raised by rActividad and cleared by its own tap.
     * textSelecciona is the hint shown for 1200 ms when a slot is tapped with no tray pair
     * selected.
     */
    TextView bukatuta, textSelecciona, preguntaReanudar,tvVida;
    /**
     * cuentafichamal1 to 4 count wrong slot taps made while tray pair A/B, C/D, E/F or G/H was
     * selected. respuestasfallables starts at 3 for each puzzle and drops by one per correct
     * placement; bienHecho reads it as the number of misses still allowed.
     */
    int cuentafichamal1=0, cuentafichamal2=0, cuentafichamal3=0, cuentafichamal4=0, respuestasfallables=3;
    /**
     * Idle timeout for rActividad: 5*60*1000 = 300000 ms, five minutes after the latest actividad
     * call.
     */
    int tiempo = 5*60*1000;
    /**
     * Tray buttons in their plain look. Each letter pair is one domino, top half first: A/B, C/D,
     * E/F and G/H.
     */
    ImageButton respuestaA,respuestaB,respuestaC,respuestaD,respuestaE,respuestaF,respuestaG,respuestaH;
    /**
     * Selected look of the same tray cells, placed at the same coordinates. Showing a pair's S
     * buttons while hiding its plain ones marks that domino as selected, and the slot handlers
     * test these to learn which domino is being placed.
     */
    ImageButton respuestaAS,respuestaBS,respuestaCS,respuestaDS,respuestaES,respuestaFS,respuestaGS,respuestaHS;
    /**
     * botonA to H show the dealt dominoes on the board and are hidden until placed; the Blanco
     * buttons are the empty slots at the same coordinates, visible until filled. Board cells pair
     * up as slots A over B, C over D, E over F and G over H.
     */
    ImageButton botonA, botonB, botonC, botonD, botonE, botonF, botonG, botonH, botonABlanco, botonBBlanco, botonCBlanco, botonDBlanco, botonEBlanco, botonFBlanco, botonGBlanco, botonHBlanco;
     /**
      * Holds only rActividad; actividad reposts it and the finish, stop and pause paths remove it.
      */
     Handler handlerActividad=new Handler(  );
    /**
     * primerLayout is hidden while paused and shown again on resume; its own tap only restarts the
     * idle countdown. lyVida is hidden in onCreate.
     */
    LinearLayout primerLayout, lyVida, lyMal;
    /**
     * Set to 1 once tray pair A/B, C/D, E/F or G/H sits on the board, whatever slot it went to.
     * The selection handlers skip re-showing a pair whose flag is 1; limpiar sets them back to 0.
     */
    int respuesta1Metida=0, respuesta2Metida=0, respuesta3Metida=0, respuesta4Metida=0;
    /**
     * Eight pip values from 0 to 6, read in pairs: indices 0 and 1 are domino one (cells A over
     * B), 2 and 3 domino two (C over D), 4 and 5 domino three (E over F), 6 and 7 domino four (G
     * over H). limpiar empties it and preguntaNueva refills it.
     */
    ArrayList<Integer> dominoPregunta= new ArrayList<>();
    /**
     * The board buttons indexed like dominoPregunta, so preguntaNueva can paint cell z from value
     * z.
     */
    ImageButton buttonsArray []   = new ImageButton[8];
    /**
     * The tray buttons in the same order; entries 2k and 2k+1 form tray slot k, which is the
     * number fichas assigns in preguntaNueva.
     */
    ImageButton buttonsArray2 []   = new ImageButton[8];
    Handler handler = new Handler();


    int count=1, minute=0;
    int countdown=30, vida=3, rondas=0, zenbatklik=0, bien=0, mal=0;
    String media ="-";
    ProgressBar mProgressBar;

    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    /**
     * Runs only updateTimerThread; calling removeCallbacks on it stops the clock display.
     */
    private Handler customHandler = new Handler();
    /**
     * uptimeMillis at the start of the current running segment. Every restart sets it to now
     * before posting the tick, so the new segment is measured from that moment.
     */
    private long startTime = 0L;

    /**
     * Length of the current segment as of the last tick; each stop site adds it to timeSwapBuff
     * before removing the tick.
     */
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds banked from all finished segments of this session. Nothing here resets it, so
     * the clock keeps adding up across puzzles.
     */
    long timeSwapBuff = 0L;
    /**
     * Banked time plus the current segment, the value the display is built from.
     */
    long updatedTime = 0L;
    /**
     * Clock seconds at the previous stored round and at the current one; InsertRoundIntoSQLite
     * stores their difference as the round's duration. LastTime starts at 0, so the first round is
     * timed from 00:00.
     */
    float LastTime = 0, timeFroga = 0;

    /**
     * Clock tick. It reads SystemClock.uptimeMillis, which counts from boot, leaves out deep sleep
     * and ignores wall-clock changes. Stopping the clock takes removeCallbacks on customHandler,
     * and each stop site first adds timeInMilliseconds to timeSwapBuff so the running segment is
     * kept.
     */
    private Runnable updateTimerThread = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {

            // Shown time = time banked from earlier segments + the current segment. Example:
            // timeSwapBuff 65000 and 5250 ms since startTime give 70250 ms, so secs 70, mins 1,
            // secs 10, milliseconds 250, and the display reads "01:10".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // %02d pads to two digits, so 1 minute 5 seconds shows as 01:05. Minutes are not
            // wrapped at the hour: 100 minutes shows as 100:00.
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            // Reposts itself with no delay, so the text is refreshed each time the main message
            // queue reaches it, until a removeCallbacks call stops it.
            customHandler.postDelayed(this, 0);
         }
    };

    // Tras el tiempo de inactividad, pausa el cronómetro y pide reanudar
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {

            // On the finish screen the clock has already been stopped and banked, so returning
            // here keeps textFinal up and avoids adding the last segment to timeSwapBuff a second
            // time.
            if (textFinal.getVisibility()==View.VISIBLE            ){
                return;
            }
            // The prompt takes the board's place. Its tap listener, set in onCreate, restarts the
            // clock and rearms this Runnable.
            preguntaReanudar.setVisibility(        View.VISIBLE    );
            primerLayout.setVisibility(View.INVISIBLE);
            // Banking comes before removing the tick, as at every stop site; the resume tap then
            // starts a fresh segment from a new startTime.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };



    /**
     * Every Round stored during this activity, appended by InsertRoundIntoSQLite after the
     * repository assigns its id.
     */
    List<Round> roundList=new ArrayList<Round>();

    /**
     * Builds the screen. It restores the user plus the Game and Level passed in, sets immersive
     * mode, finds every view, sizes and places the cells from the screen width, deals the first
     * puzzle and then attaches the click listeners. preguntaNueva runs before the listeners are
     * set, which is harmless because no tap is handled until onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ocultamos la barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Ocultamos la barra de estado
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Comes after requestWindowFeature, since Android accepts window features only before
        // content is set.
        setContentView(R.layout.g26activity_main);
        // Kept for the preference file name and for the round repository used when saving
        // attempts.
        app=(Aplicacion) getApplication()    ;

        Gson gson = new Gson();

        // The preference file name comes from the Application; the user and its fallback are
        // stored there as JSON strings.
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(preferences.getString("AppUser","") ,AppUser.class);

        // With no stored AppUser, a new one is made with an id taken from the stored Responsable,
        // negated: Responsable id 12 gives user id -12. With neither stored, the id is 0.
        if (appUser==null){
            appUser= new AppUser();
            responsable=gson.fromJson(preferences.getString("Responsable","")  ,Responsable.class);
            if(responsable!=null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }else{
                appUser.SetidAppUser( 0);
            }
        }

        Intent lastIntent =   getIntent();   ;
        Bundle oBundle = lastIntent.getExtras()  ;
        String strGame =null,strLevel = null;


        // Extras may be absent; game and level then stay null, and both are read later when rounds
        // are saved and when the result is sent back.
        if (oBundle != null){
            strGame = oBundle.getString("Game");
            strLevel = oBundle.getString("Level");
        }

        if (strGame != null) {
            gson = new Gson();
            this.game = gson.fromJson(strGame, Game.class);
        }

        if (strLevel != null) {
            gson = new Gson();
            this.level = gson.fromJson(strLevel, Level.class);
        }


        // Modo immersive
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Hides the status and navigation bars and lets the layout use their space;
        // IMMERSIVE_STICKY brings the bars back only briefly after a swipe.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Volvemos a ocultar las barras cuando el sistema las muestra
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The system clears SYSTEM_UI_FLAG_FULLSCREEN when the bars come back;
                        // reapplying the full flag set hides them again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        Log.w("myApp", "#hasi(0):");
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        // Both counters start at zero and then change only through bienHecho and malHecho.
        tvBien.setText(" "+bien  );

        // The lives row and the progress bar are hidden; this game keeps no lives.
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        tvMal.setText(" "+mal );
        derechaNum1= (TextView) findViewById(R.id.derechaNum1);
        derechaNum2= (TextView) findViewById(R.id.derechaNum2);
        derechaNum3= (TextView) findViewById(R.id.derechaNum3);
        derechaNum4= (TextView) findViewById(R.id.derechaNum4);
        arribaNum1= (TextView) findViewById(R.id.arribaNum1);
        arribaNum2= (TextView) findViewById(R.id.arribaNum2);
        textFinal= (TextView) findViewById(R.id.textFinal);
        textSelecciona = (TextView) findViewById(R.id.textSelecciona);

        botonA=(ImageButton) findViewById(R.id.botonA);
        botonB=(ImageButton) findViewById(R.id.botonB);
        botonC=(ImageButton) findViewById(R.id.botonC);
        botonD=(ImageButton) findViewById(R.id.botonD);
        botonE=(ImageButton) findViewById(R.id.botonE);
        botonF=(ImageButton) findViewById(R.id.botonF);
        botonG=(ImageButton) findViewById(R.id.botonG);
        botonH=(ImageButton) findViewById(R.id.botonH);
        botonABlanco=(ImageButton) findViewById(R.id.botonABlanco);
        botonBBlanco=(ImageButton) findViewById(R.id.botonBBlanco);
        botonCBlanco=(ImageButton) findViewById(R.id.botonCBlanco);
        botonDBlanco=(ImageButton) findViewById(R.id.botonDBlanco);
        botonEBlanco=(ImageButton) findViewById(R.id.botonEBlanco);
        botonFBlanco=(ImageButton) findViewById(R.id.botonFBlanco);
        botonGBlanco=(ImageButton) findViewById(R.id.botonGBlanco);
        botonHBlanco=(ImageButton) findViewById(R.id.botonHBlanco);
        respuestaA=(ImageButton) findViewById(R.id.respuestaA);
        respuestaB=(ImageButton) findViewById(R.id.respuestaB);
        respuestaC=(ImageButton) findViewById(R.id.respuestaC);
        respuestaD=(ImageButton) findViewById(R.id.respuestaD);
        respuestaE=(ImageButton) findViewById(R.id.respuestaE);
        respuestaF=(ImageButton) findViewById(R.id.respuestaF);
        respuestaG=(ImageButton) findViewById(R.id.respuestaG);
        respuestaH=(ImageButton) findViewById(R.id.respuestaH);
        respuestaAS=(ImageButton) findViewById(R.id.respuestaAS);
        respuestaBS=(ImageButton) findViewById(R.id.respuestaBS);
        respuestaCS=(ImageButton) findViewById(R.id.respuestaCS);
        respuestaDS=(ImageButton) findViewById(R.id.respuestaDS);
        respuestaES=(ImageButton) findViewById(R.id.respuestaES);
        respuestaFS=(ImageButton) findViewById(R.id.respuestaFS);
        respuestaGS=(ImageButton) findViewById(R.id.respuestaGS);
        respuestaHS=(ImageButton) findViewById(R.id.respuestaHS);
        // These entries are the same views as botonA to H, fetched again by id so preguntaNueva
        // can reach them by index.
        buttonsArray[0]=(ImageButton) findViewById(R.id.botonA);
        buttonsArray[1]=(ImageButton) findViewById(R.id.botonB);
        buttonsArray[2]=(ImageButton) findViewById(R.id.botonC);
        buttonsArray[3]=(ImageButton) findViewById(R.id.botonD);
        buttonsArray[4]=(ImageButton) findViewById(R.id.botonE);
        buttonsArray[5]=(ImageButton) findViewById(R.id.botonF);
        buttonsArray[6]=(ImageButton) findViewById(R.id.botonG);
        buttonsArray[7]=(ImageButton) findViewById(R.id.botonH);
        // The tray views again, in the order preguntaNueva's tray slots use: index 2k is a slot's
        // top half, 2k+1 its bottom half.
        buttonsArray2[0]=(ImageButton) findViewById(R.id.respuestaA);
        buttonsArray2[1]=(ImageButton) findViewById(R.id.respuestaB);
        buttonsArray2[2]=(ImageButton) findViewById(R.id.respuestaC);
        buttonsArray2[3]=(ImageButton) findViewById(R.id.respuestaD);
        buttonsArray2[4]=(ImageButton) findViewById(R.id.respuestaE);
        buttonsArray2[5]=(ImageButton) findViewById(R.id.respuestaF);
        buttonsArray2[6]=(ImageButton) findViewById(R.id.respuestaG);
        buttonsArray2[7]=(ImageButton) findViewById(R.id.respuestaH);



        botonABlanco.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);

        // Every size and position below derives from the screen width, so the layout adapts to the
        // device rather than to fixed units.
        int anchoPantalla = getResources().getDisplayMetrics().widthPixels; //obtenemos el ancho en pixeles
        int altoPantalla = getResources().getDisplayMetrics().heightPixels; //obtenemos el alto en pixeles

        // One cell unit is a seventh of the screen width. On a 1080 px wide screen that is 154 px.
        int sumaparaancho= anchoPantalla/7;
        int sumaparaalto=altoPantalla/12;

        Log.d("00000OTE", "00altura: "+altoPantalla+" ancho: "+anchoPantalla);

        // Each cell is ten pixels narrower than it is tall: 144 by 154 px on a 1080 px wide
        // screen. Blank, filled and tray cells all share this size, so a placed domino covers its
        // slot exactly.
        arribaNum1.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        arribaNum2.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        derechaNum1.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        derechaNum2.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        derechaNum3.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        derechaNum4.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));

        botonABlanco.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonA.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonBBlanco.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonB.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonCBlanco.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonC.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonDBlanco.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonD.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonEBlanco.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonE.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonFBlanco.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonF.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonGBlanco.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonG.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonHBlanco.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        botonH.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));

        respuestaA.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaAS.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaB.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaBS.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaC.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaCS.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaD.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaDS.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaE.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaES.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaF.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaFS.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaG.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaGS.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaH.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));
        respuestaHS.setLayoutParams(new RelativeLayout.LayoutParams(sumaparaancho-10,sumaparaancho));


        // Board columns sit either side of the screen centre. With width 1080 and unit 154 (a
        // quarter unit is 38), the left column is at x 540 - (154 + 38) = 348 and the right column
        // at 540 + 38 = 578. The clue column sits one unit further right, at 732.
        arribaNum1.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        arribaNum1.setY(0);
        arribaNum2.setX(anchoPantalla/2+sumaparaancho/4);
        arribaNum2.setY(0);
        derechaNum1.setX(anchoPantalla/2+sumaparaancho/4+sumaparaancho);
        // Row clues line up with the board rows. The second row starts at twice the unit minus 2,
        // so the two halves of each domino overlap by 2 px.
        derechaNum1.setY(sumaparaancho);
        derechaNum2.setX(anchoPantalla/2+sumaparaancho/4+sumaparaancho);
        derechaNum2.setY(sumaparaancho*2-2);

        // Board rows fall at y = unit, 2·unit − 2, 3·unit + unit/2 and 4·unit + unit/2 − 2; with
        // unit 154 that is 154, 306, 539 and 691. This leaves a gap of about half a unit between
        // the top and bottom dominoes. Each blank cell shares its coordinates with the filled cell
        // that replaces it.
        botonABlanco.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        botonABlanco.setY(sumaparaancho);
        botonA.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        botonA.setY(sumaparaancho);
        botonBBlanco.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        botonBBlanco.setY(sumaparaancho*2-2);
        botonB.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        botonB.setY(sumaparaancho*2-2);
        botonCBlanco.setX(anchoPantalla/2+sumaparaancho/4);
        botonCBlanco.setY(sumaparaancho);
        botonC.setX(anchoPantalla/2+sumaparaancho/4);
        botonC.setY(sumaparaancho);
        botonDBlanco.setX(anchoPantalla/2+sumaparaancho/4);
        botonDBlanco.setY(sumaparaancho*2-2);
        botonD.setX(anchoPantalla/2+sumaparaancho/4);
        botonD.setY(sumaparaancho*2-2);
        botonEBlanco.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        botonEBlanco.setY(sumaparaancho*3+sumaparaancho/2);
        botonE.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        botonE.setY(sumaparaancho*3+sumaparaancho/2);
        botonFBlanco.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        botonFBlanco.setY(sumaparaancho*4+sumaparaancho/2-2);
        botonF.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        botonF.setY(sumaparaancho*4+sumaparaancho/2-2);
        botonGBlanco.setX(anchoPantalla/2+sumaparaancho/4);
        botonGBlanco.setY(sumaparaancho*3+sumaparaancho/2);
        botonG.setX(anchoPantalla/2+sumaparaancho/4);
        botonG.setY(sumaparaancho*3+sumaparaancho/2);
        botonHBlanco.setX(anchoPantalla/2+sumaparaancho/4);
        botonHBlanco.setY(sumaparaancho*4+sumaparaancho/2-2);
        botonH.setX(anchoPantalla/2+sumaparaancho/4);
        botonH.setY(sumaparaancho*4+sumaparaancho/2-2);
        derechaNum3.setX(anchoPantalla/2+sumaparaancho/4+sumaparaancho);
        derechaNum3.setY(sumaparaancho*3+sumaparaancho/2);
        derechaNum4.setX(anchoPantalla/2+sumaparaancho/4+sumaparaancho);
        derechaNum4.setY(sumaparaancho*4+sumaparaancho/2-2);


        // The tray has four columns, at x = width/2 − 2¾ units, width/2 − 1¼ units, width/2 + ¼
        // unit and width/2 + 1¾ units; with width 1080 and unit 154 that is 117, 348, 578 and 809.
        // The middle two match the board columns. The two tray rows are at 6¼ and 7¼ units less 2
        // px: 962 and 1114.
        respuestaA.setX(anchoPantalla/2-sumaparaancho*2-sumaparaancho/2-sumaparaancho/4);
        respuestaA.setY(sumaparaancho*6+sumaparaancho/4);
        respuestaAS.setX(anchoPantalla/2-sumaparaancho*2-sumaparaancho/2-sumaparaancho/4);
        respuestaAS.setY(sumaparaancho*6+sumaparaancho/4);
        respuestaB.setX(anchoPantalla/2-sumaparaancho*2-sumaparaancho/2-sumaparaancho/4);
        respuestaB.setY(sumaparaancho*7-2+sumaparaancho/4);
        respuestaBS.setX(anchoPantalla/2-sumaparaancho*2-sumaparaancho/2-sumaparaancho/4);
        respuestaBS.setY(sumaparaancho*7-2+sumaparaancho/4);


        respuestaC.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        respuestaC.setY(sumaparaancho*6+sumaparaancho/4);
        respuestaCS.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        respuestaCS.setY(sumaparaancho*6+sumaparaancho/4);
        respuestaD.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        respuestaD.setY(sumaparaancho*7-2+sumaparaancho/4);
        respuestaDS.setX(anchoPantalla/2-(sumaparaancho+sumaparaancho/4));
        respuestaDS.setY(sumaparaancho*7-2+sumaparaancho/4);

        respuestaE.setX(anchoPantalla/2+sumaparaancho/4);
        respuestaE.setY(sumaparaancho*6+sumaparaancho/4);
        respuestaES.setX(anchoPantalla/2+sumaparaancho/4);
        respuestaES.setY(sumaparaancho*6+sumaparaancho/4);
        respuestaF.setX(anchoPantalla/2+sumaparaancho/4);
        respuestaF.setY(sumaparaancho*7-2+sumaparaancho/4);
        respuestaFS.setX(anchoPantalla/2+sumaparaancho/4);
        respuestaFS.setY(sumaparaancho*7-2+sumaparaancho/4);

        respuestaG.setX(anchoPantalla/2+sumaparaancho/4+sumaparaancho+sumaparaancho/2);
        respuestaG.setY(sumaparaancho*6+sumaparaancho/4);
        respuestaGS.setX(anchoPantalla/2+sumaparaancho/4+sumaparaancho+sumaparaancho/2);
        respuestaGS.setY(sumaparaancho*6+sumaparaancho/4);
        respuestaH.setX(anchoPantalla/2+sumaparaancho/4+sumaparaancho+sumaparaancho/2);
        respuestaH.setY(sumaparaancho*7-2+sumaparaancho/4);
        respuestaHS.setX(anchoPantalla/2+sumaparaancho/4+sumaparaancho+sumaparaancho/2);
        respuestaHS.setY(sumaparaancho*7-2+sumaparaancho/4);


        // Deals the first puzzle and starts the clock. Board and tray visibility at this point
        // come from the layout file, since limpiar has not run yet.
        preguntaNueva();

        // A tap anywhere on the board only restarts the idle countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });

        // Undoes a pause: the prompt and board swap back, startTime is set to now before the tick
        // is posted so the paused time is not counted, and actividad rearms the idle timer.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        // Selects tray pair A/B. Both plain halves disappear and the selected halves, AS and BS,
        // appear in the same spots, so the domino looks highlighted rather than moved. Every other
        // pair that has not been placed gets its plain images back, undoing any earlier selection.
        respuestaA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap handler opens with actividad, so any interaction pushes the automatic
                // pause five minutes further away.
                actividad();
                respuestaA.setVisibility(View.INVISIBLE);
                respuestaB.setVisibility(View.INVISIBLE);
                // respuesta2Metida is 1 once tray pair C/D is on the board; showing it again would
                // offer a domino that has already been placed.
                if(respuesta2Metida==0){
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                if(respuesta4Metida==0){
                    respuestaG.setVisibility(View.VISIBLE);
                    respuestaH.setVisibility(View.VISIBLE);
                }
                // Only this pair's selected overlays stay visible. The board handlers test AS, CS,
                // ES and GS in that order to find the selected domino, so clearing the others is
                // what makes the test pick this pair.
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
        // Deselects pair A/B by swapping its overlays back for the plain images. Other pairs are
        // left as they are, since selecting A/B already restored every unplaced pair; with nothing
        // selected, a slot tap only shows textSelecciona.
        respuestaAS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaA.setVisibility(View.VISIBLE);
                respuestaB.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);

            }
        });
        // Same effect as tapping respuestaA. Either half selects the whole domino, because the two
        // halves are always shown, hidden and judged together.
        respuestaB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaA.setVisibility(View.INVISIBLE);
                respuestaB.setVisibility(View.INVISIBLE);
                if(respuesta2Metida==0){
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                if(respuesta4Metida==0){
                    respuestaG.setVisibility(View.VISIBLE);
                    respuestaH.setVisibility(View.VISIBLE);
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
        // Same as respuestaAS: tapping the lower selected half also deselects the whole pair.
        respuestaBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaA.setVisibility(View.VISIBLE);
                respuestaB.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);
            }
        });
        // Selects tray pair C/D, with respuesta1Metida, 3 and 4 deciding which other pairs return.
        // Example: with A/B already placed and E/F selected, tapping C hides C/D, shows CS and DS,
        // brings E/F back, leaves A/B hidden and clears ES and FS.
        respuestaC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaC.setVisibility(View.INVISIBLE);
                respuestaD.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0){
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                if(respuesta4Metida==0){
                    respuestaG.setVisibility(View.VISIBLE);
                    respuestaH.setVisibility(View.VISIBLE);
                }
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);
                respuestaCS.setVisibility(View.VISIBLE);
                respuestaDS.setVisibility(View.VISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);
            }
        });
        // Deselects pair C/D, restoring its plain images without touching the other pairs.
        respuestaCS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaC.setVisibility(View.VISIBLE);
                respuestaD.setVisibility(View.VISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);
            }
        });
        // Lower half of pair C/D; same effect as tapping respuestaC, including which placed pairs
        // stay hidden.
        respuestaD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaC.setVisibility(View.INVISIBLE);
                respuestaD.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0){
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                if(respuesta4Metida==0){
                    respuestaG.setVisibility(View.VISIBLE);
                    respuestaH.setVisibility(View.VISIBLE);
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
        // Lower selected half of pair C/D; same deselection as respuestaCS.
        respuestaDS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaC.setVisibility(View.VISIBLE);
                respuestaD.setVisibility(View.VISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);
            }
        });
        // Selects tray pair E/F. Pairs A/B, C/D and G/H come back unless their placement flags are
        // 1, and the overlays of every other pair are cleared.
        respuestaE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaE.setVisibility(View.INVISIBLE);
                respuestaF.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0){
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta2Metida==0){
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                if(respuesta4Metida==0){
                    respuestaG.setVisibility(View.VISIBLE);
                    respuestaH.setVisibility(View.VISIBLE);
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
        // Deselects pair E/F; the other tray pairs keep their current state.
        respuestaES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaE.setVisibility(View.VISIBLE);
                respuestaF.setVisibility(View.VISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
            }
        });
        // Lower half of pair E/F, handled exactly like respuestaE so either half selects the
        // domino.
        respuestaF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaE.setVisibility(View.INVISIBLE);
                respuestaF.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0){
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta2Metida==0){
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                if(respuesta4Metida==0){
                    respuestaG.setVisibility(View.VISIBLE);
                    respuestaH.setVisibility(View.VISIBLE);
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
        // Lower selected half of pair E/F; same deselection as respuestaES.
        respuestaFS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaE.setVisibility(View.VISIBLE);
                respuestaF.setVisibility(View.VISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
            }
        });
        // Selects tray pair G/H, the last of the four, with respuesta1Metida, 2 and 3 guarding
        // which other pairs reappear.
        respuestaG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaG.setVisibility(View.INVISIBLE);
                respuestaH.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0){
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta2Metida==0){
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                respuestaGS.setVisibility(View.VISIBLE);
                respuestaHS.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
            }
        });
        // Deselects pair G/H by restoring its plain images.
        respuestaGS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaG.setVisibility(View.VISIBLE);
                respuestaH.setVisibility(View.VISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);
            }
        });
        // Lower half of pair G/H; same effect as tapping respuestaG.
        respuestaH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaG.setVisibility(View.INVISIBLE);
                respuestaH.setVisibility(View.INVISIBLE);
                if(respuesta1Metida==0){
                    respuestaA.setVisibility(View.VISIBLE);
                    respuestaB.setVisibility(View.VISIBLE);
                }
                if(respuesta2Metida==0){
                    respuestaC.setVisibility(View.VISIBLE);
                    respuestaD.setVisibility(View.VISIBLE);
                }
                if(respuesta3Metida==0){
                    respuestaE.setVisibility(View.VISIBLE);
                    respuestaF.setVisibility(View.VISIBLE);
                }
                respuestaGS.setVisibility(View.VISIBLE);
                respuestaHS.setVisibility(View.VISIBLE);
                respuestaAS.setVisibility(View.INVISIBLE);
                respuestaBS.setVisibility(View.INVISIBLE);
                respuestaCS.setVisibility(View.INVISIBLE);
                respuestaDS.setVisibility(View.INVISIBLE);
                respuestaES.setVisibility(View.INVISIBLE);
                respuestaFS.setVisibility(View.INVISIBLE);
            }
        });
        // Lower selected half of pair G/H; same deselection as respuestaGS.
        respuestaHS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                respuestaG.setVisibility(View.VISIBLE);
                respuestaH.setVisibility(View.VISIBLE);
                respuestaGS.setVisibility(View.INVISIBLE);
                respuestaHS.setVisibility(View.INVISIBLE);
            }
        });


        // Slot one, cells A over B at the top left. It judges the selected tray pair against the
        // domino dealt for these cells, then checks whether the puzzle is complete. botonBBlanco
        // runs the same logic, so the slot accepts a tap on either half.
        botonABlanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                actividad();
                // The selected pair is found by which S overlay is visible. Each selection handler
                // hides the other pairs' overlays, so the first match is the pair the player
                // chose.
                if(respuestaAS.getVisibility()==View.VISIBLE) {
                // == compares Drawable references, not pictures. preguntaNueva gave each tray
                // button the very Drawable object of the board cell it copies, so this passes
                // exactly when tray pair A/B carries domino one. Example: if domino two was dealt
                // into tray A/B, respuestaA holds botonC's Drawable; the test fails here and
                // passes on slot two.
                if(    respuestaA.getBackground()==botonA.getBackground()        && respuestaB.getBackground() == botonB.getBackground()      ) {
                    // bienHecho works out the pair and its miss count by checking whether
                    // respuestaAS is visible, so it has to run before respuestaAS is hidden just
                    // below.
                    bienHecho();
                    respuestaAS.setVisibility(View.INVISIBLE);
                    respuestaBS.setVisibility(View.INVISIBLE);
                    // Swapping the blank cells for the dealt ones shows the placed domino. The
                    // hidden botonABlanco is also what the completion test below reads.
                    botonABlanco.setVisibility(View.INVISIBLE);
                    botonBBlanco.setVisibility(View.INVISIBLE);
                    botonA.setVisibility(View.VISIBLE);
                    botonB.setVisibility(View.VISIBLE);
                    // Keeps tray pair A/B hidden when other pairs are selected later in this
                    // puzzle; limpiar clears it for the next one.
                    respuesta1Metida=1;
                }
                else{
                        // The miss is charged to the selected tray pair, not to the slot.
                        // cuentafichamal1 feeds bienHecho's scoring when pair A/B is finally
                        // placed, and the selection stays, so the player can try another slot
                        // straight away.
                        cuentafichamal1++;
                        malHecho();
                        // The slot shows fichamald for 750 ms and then ficha0. Each miss posts its
                        // own delayed reset, so rapid misses all end on the same ficha0 image.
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

                }
                else if(respuestaCS.getVisibility()==View.VISIBLE) {
                    // Tray pair C/D on slot one, correct only if it carries domino one's
                    // Drawables. A success sets respuesta2Metida, the flag of tray pair C/D, even
                    // though the domino lands in slot one.
                    if(    respuestaC.getBackground()==botonA.getBackground()        && respuestaD.getBackground() == botonB.getBackground()      ) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);
                        respuesta2Metida=1;
                    }
                    else{
                        // The miss counts against tray pair C/D through cuentafichamal2, whichever
                        // slot was tapped.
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

                }
                else if(respuestaES.getVisibility()==View.VISIBLE) {
                    // Tray pair E/F on slot one. On success respuesta3Metida keeps E/F out of
                    // later selections.
                    if(    respuestaE.getBackground()==botonA.getBackground()        && respuestaF.getBackground() == botonB.getBackground()      ) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);
                        respuesta3Metida=1;
                    }
                    else{
                        // A wrong try with pair E/F selected adds to cuentafichamal3 and stores a
                        // miss round through malHecho.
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

                }
                else if(respuestaGS.getVisibility()==View.VISIBLE) {
                    // Tray pair G/H on slot one. A pass sets respuesta4Metida and hides the GS and
                    // HS overlays.
                    if(    respuestaG.getBackground()==botonA.getBackground()        && respuestaH.getBackground() == botonB.getBackground()      ) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);
                        respuesta4Metida=1;
                    }
                    else{
                        // The same 750 ms red flash as the other branches, charged to pair G/H.
                        cuentafichamal4++;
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

                }
                else{
                    // No pair selected: textSelecciona shows for 1200 ms and neither counter
                    // changes, so a stray tap on a blank costs nothing.
                    textSelecciona.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                                textSelecciona.setVisibility(View.INVISIBLE);
                                }
                    }, 1200);
                }



                // Completion test, run after every slot tap. Each success hides both blanks of a
                // slot together, so the four top blanks being hidden means all four dominoes are
                // placed. The clock segment is banked before the tick is removed, and the idle
                // timer is cancelled so rActividad cannot hide the board on the finish screen. Any
                // pending pause prompt is cleared as well.
                if(botonABlanco.getVisibility() == View.INVISIBLE && botonCBlanco.getVisibility() == View.INVISIBLE && botonEBlanco.getVisibility() == View.INVISIBLE && botonGBlanco.getVisibility() == View.INVISIBLE){
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility() == View.VISIBLE){
                        preguntaReanudar.setVisibility(View.INVISIBLE);
                    }
                    // textFinal's tap deals the next puzzle, and rActividad reads its visibility
                    // to skip pausing.
                    textFinal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Lower cell of slot one. It repeats the botonABlanco checks against botonA and botonB, so
        // the result is the same whichever half was tapped.
        botonBBlanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(respuestaAS.getVisibility()==View.VISIBLE) {
                    // Same reference test as on the upper cell: tray pair A/B must hold the
                    // Drawables of cells A and B.
                    if(    respuestaA.getBackground()==botonA.getBackground()        && respuestaB.getBackground() == botonB.getBackground()      ) {
                        bienHecho();
                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);
                        respuesta1Metida=1;
                    }
                    else{
                        // Misses on the lower cell count against the selected pair, like those on
                        // the upper cell, and flash both blanks of the slot.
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

                }
                else if(respuestaCS.getVisibility()==View.VISIBLE) {
                    // The branches come in the same order (A/B, C/D, E/F, G/H) as in botonABlanco.
                    // Only one pair's overlays are left visible by the selection handlers, so the
                    // order does not change the outcome.
                    if(    respuestaC.getBackground()==botonA.getBackground()        && respuestaD.getBackground() == botonB.getBackground()      ) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);
                        respuesta2Metida=1;

                    }
                    else{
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

                }
                else if(respuestaES.getVisibility()==View.VISIBLE) {
                    if(    respuestaE.getBackground()==botonA.getBackground()        && respuestaF.getBackground() == botonB.getBackground()      ) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);
                        respuesta3Metida=1;

                    }
                    else{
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

                }
                else if(respuestaGS.getVisibility()==View.VISIBLE) {
                    if(    respuestaG.getBackground()==botonA.getBackground()        && respuestaH.getBackground() == botonB.getBackground()      ) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonABlanco.setVisibility(View.INVISIBLE);
                        botonBBlanco.setVisibility(View.INVISIBLE);
                        botonA.setVisibility(View.VISIBLE);
                        botonB.setVisibility(View.VISIBLE);
                        respuesta4Metida=1;
                    }
                    else{
                        cuentafichamal4++;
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

                }
                else{
                    textSelecciona.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }



                // The completion test is repeated in every slot handler because any of the eight
                // blank cells can receive the last domino.
                if(botonABlanco.getVisibility() == View.INVISIBLE && botonCBlanco.getVisibility() == View.INVISIBLE && botonEBlanco.getVisibility() == View.INVISIBLE && botonGBlanco.getVisibility() == View.INVISIBLE){
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility() == View.VISIBLE){
                        preguntaReanudar.setVisibility(View.INVISIBLE);
                    }
                    textFinal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Slot two, cells C over D at the top right. Same flow as slot one, but judged against
        // botonC and botonD, whose Drawables belong to domino two. Example: with fichas [1,0,3,2],
        // domino two sits in tray A/B, so selecting A/B and tapping here scores and sets
        // respuesta1Metida.
        botonCBlanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(respuestaAS.getVisibility()==View.VISIBLE) {
                    if(    respuestaA.getBackground()==botonC.getBackground()        && respuestaB.getBackground() == botonD.getBackground()      ) {
                        bienHecho();
                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta1Metida=1;
                    }
                    else{
                        // The slot keeps no tally of its own; only the selected tray pair's
                        // cuentafichamal rises.
                        cuentafichamal1++;
                        malHecho();
                        // Only the two cells of this slot flash; the other slots and the tray are
                        // unaffected.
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

                }
                else if(respuestaCS.getVisibility()==View.VISIBLE) {
                    // Tray pair C/D on slot two: correct when fichas placed domino two in tray
                    // slot C/D.
                    if(    respuestaC.getBackground()==botonC.getBackground()        && respuestaD.getBackground() == botonD.getBackground()      ) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta2Metida=1;
                    }
                    else{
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

                }
                else if(respuestaES.getVisibility()==View.VISIBLE) {
                    if(    respuestaE.getBackground()==botonC.getBackground()        && respuestaF.getBackground() == botonD.getBackground()      ) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta3Metida=1;
                    }
                    else{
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

                }
                else if(respuestaGS.getVisibility()==View.VISIBLE) {
                    if(    respuestaG.getBackground()==botonC.getBackground()        && respuestaH.getBackground() == botonD.getBackground()      ) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta4Metida=1;
                    }
                    else{
                        cuentafichamal4++;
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

                }
                else{
                    textSelecciona.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }



                // Same completion test; it passes only once slots one to four have all hidden
                // their top blanks.
                if(botonABlanco.getVisibility() == View.INVISIBLE && botonCBlanco.getVisibility() == View.INVISIBLE && botonEBlanco.getVisibility() == View.INVISIBLE && botonGBlanco.getVisibility() == View.INVISIBLE){
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility() == View.VISIBLE){
                        preguntaReanudar.setVisibility(View.INVISIBLE);
                    }
                    textFinal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Lower cell of slot two, with the same tests as botonCBlanco.
        botonDBlanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(respuestaAS.getVisibility()==View.VISIBLE) {
                    // Tray pair A/B on slot two passes only if it holds botonC and botonD's
                    // Drawables.
                    if(    respuestaA.getBackground()==botonC.getBackground()        && respuestaB.getBackground() == botonD.getBackground()      ) {
                        bienHecho();
                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta1Metida=1;
                    }
                    else{
                        cuentafichamal1++;
                        malHecho();
                        botonCBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonDBlanco.setBackgroundResource(R.drawable.fichamald);
                        // A new Handler per miss, bound to the main thread; it only restores the
                        // slot image and changes no score.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonCBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonDBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else if(respuestaCS.getVisibility()==View.VISIBLE) {
                    // Pair C/D on slot two; a pass sets respuesta2Metida and hides CS and DS.
                    if(    respuestaC.getBackground()==botonC.getBackground()        && respuestaD.getBackground() == botonD.getBackground()      ) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta2Metida=1;
                    }
                    else{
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

                }
                else if(respuestaES.getVisibility()==View.VISIBLE) {
                    if(    respuestaE.getBackground()==botonC.getBackground()        && respuestaF.getBackground() == botonD.getBackground()      ) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta3Metida=1;
                    }
                    else{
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

                }
                else if(respuestaGS.getVisibility()==View.VISIBLE) {
                    if(    respuestaG.getBackground()==botonC.getBackground()        && respuestaH.getBackground() == botonD.getBackground()      ) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonCBlanco.setVisibility(View.INVISIBLE);
                        botonDBlanco.setVisibility(View.INVISIBLE);
                        botonC.setVisibility(View.VISIBLE);
                        botonD.setVisibility(View.VISIBLE);
                        respuesta4Metida=1;
                    }
                    else{
                        cuentafichamal4++;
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

                }
                else{
                    textSelecciona.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }



                // Completion test, identical to the upper cell's.
                if(botonABlanco.getVisibility() == View.INVISIBLE && botonCBlanco.getVisibility() == View.INVISIBLE && botonEBlanco.getVisibility() == View.INVISIBLE && botonGBlanco.getVisibility() == View.INVISIBLE){
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility() == View.VISIBLE){
                        preguntaReanudar.setVisibility(View.INVISIBLE);
                    }
                    textFinal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Slot three, cells E over F at the bottom left, judged against domino three's Drawables
        // on botonE and botonF.
        botonEBlanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(respuestaAS.getVisibility()==View.VISIBLE) {
                    // Pair A/B passes here only when fichas dealt domino three into tray slot A/B.
                    if(    respuestaA.getBackground()==botonE.getBackground()        && respuestaB.getBackground() == botonF.getBackground()      ) {
                        bienHecho();
                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta1Metida=1;
                    }
                    else{
                        // Misses here raise cuentafichamal1, which lowers the chance that pair A/B
                        // scores when it is finally placed.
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

                }
                else if(respuestaCS.getVisibility()==View.VISIBLE) {
                    if(    respuestaC.getBackground()==botonE.getBackground()        && respuestaD.getBackground() == botonF.getBackground()      ) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta2Metida=1;
                    }
                    else{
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

                }
                else if(respuestaES.getVisibility()==View.VISIBLE) {
                    // Pair E/F on slot three: correct when domino three went to tray slot E/F, so
                    // that fichas.get(2) was 2.
                    if(    respuestaE.getBackground()==botonE.getBackground()        && respuestaF.getBackground() == botonF.getBackground()      ) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta3Metida=1;
                    }
                    else{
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

                }
                else if(respuestaGS.getVisibility()==View.VISIBLE) {
                    // Pair G/H on slot three. With fichas [1,0,3,2], domino three sits in tray
                    // G/H, so this branch scores.
                    if(    respuestaG.getBackground()==botonE.getBackground()        && respuestaH.getBackground() == botonF.getBackground()      ) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta4Metida=1;
                    }
                    else{
                        cuentafichamal4++;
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

                }
                else{
                    textSelecciona.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }



                // Completion test after a slot three tap.
                if(botonABlanco.getVisibility() == View.INVISIBLE && botonCBlanco.getVisibility() == View.INVISIBLE && botonEBlanco.getVisibility() == View.INVISIBLE && botonGBlanco.getVisibility() == View.INVISIBLE){
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility() == View.VISIBLE){
                        preguntaReanudar.setVisibility(View.INVISIBLE);
                    }
                    textFinal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Lower cell of slot three, with the same tests as botonEBlanco.
        botonFBlanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(respuestaAS.getVisibility()==View.VISIBLE) {
                    // Reference test against cells E and F, as on the upper cell.
                    if(    respuestaA.getBackground()==botonE.getBackground()        && respuestaB.getBackground() == botonF.getBackground()      ) {
                        bienHecho();
                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta1Metida=1;
                    }
                    else{
                        // Miss charged to pair A/B and stored through malHecho, with a 750 ms red
                        // flash on slot three.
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

                }
                else if(respuestaCS.getVisibility()==View.VISIBLE) {
                    if(    respuestaC.getBackground()==botonE.getBackground()        && respuestaD.getBackground() == botonF.getBackground()      ) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta2Metida=1;
                    }
                    else{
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

                }
                else if(respuestaES.getVisibility()==View.VISIBLE) {
                    if(    respuestaE.getBackground()==botonE.getBackground()        && respuestaF.getBackground() == botonF.getBackground()      ) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta3Metida=1;
                    }
                    else{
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

                }
                else if(respuestaGS.getVisibility()==View.VISIBLE) {
                    // Pair G/H on slot three via the lower cell; a pass sets respuesta4Metida.
                    if(    respuestaG.getBackground()==botonE.getBackground()        && respuestaH.getBackground() == botonF.getBackground()      ) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonEBlanco.setVisibility(View.INVISIBLE);
                        botonFBlanco.setVisibility(View.INVISIBLE);
                        botonE.setVisibility(View.VISIBLE);
                        botonF.setVisibility(View.VISIBLE);
                        respuesta4Metida=1;
                    }
                    else{
                        cuentafichamal4++;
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

                }
                else{
                    textSelecciona.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }



                // Completion test after a lower-cell tap on slot three.
                if(botonABlanco.getVisibility() == View.INVISIBLE && botonCBlanco.getVisibility() == View.INVISIBLE && botonEBlanco.getVisibility() == View.INVISIBLE && botonGBlanco.getVisibility() == View.INVISIBLE){
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility() == View.VISIBLE){
                        preguntaReanudar.setVisibility(View.INVISIBLE);
                    }
                    textFinal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Slot four, cells G over H at the bottom right, judged against domino four's Drawables on
        // botonG and botonH.
        botonGBlanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(respuestaAS.getVisibility()==View.VISIBLE) {
                    // Pair A/B passes here only when fichas.get(3) was 0, that is when domino four
                    // went to tray slot A/B.
                    if(    respuestaA.getBackground()==botonG.getBackground()        && respuestaB.getBackground() == botonH.getBackground()      ) {
                        bienHecho();
                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonGBlanco.setVisibility(View.INVISIBLE);
                        botonHBlanco.setVisibility(View.INVISIBLE);
                        botonG.setVisibility(View.VISIBLE);
                        botonH.setVisibility(View.VISIBLE);
                        respuesta1Metida=1;
                    }
                    else{
                        // Miss on slot four charged to pair A/B.
                        cuentafichamal1++;
                        malHecho();
                        botonGBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonHBlanco.setBackgroundResource(R.drawable.fichamald);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonGBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonHBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else if(respuestaCS.getVisibility()==View.VISIBLE) {
                    if(    respuestaC.getBackground()==botonG.getBackground()        && respuestaD.getBackground() == botonH.getBackground()      ) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonGBlanco.setVisibility(View.INVISIBLE);
                        botonHBlanco.setVisibility(View.INVISIBLE);
                        botonG.setVisibility(View.VISIBLE);
                        botonH.setVisibility(View.VISIBLE);
                        respuesta2Metida=1;
                    }
                    else{
                        cuentafichamal2++;
                        malHecho();
                        botonGBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonHBlanco.setBackgroundResource(R.drawable.fichamald);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonGBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonHBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else if(respuestaES.getVisibility()==View.VISIBLE) {
                    if(    respuestaE.getBackground()==botonG.getBackground()        && respuestaF.getBackground() == botonH.getBackground()      ) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonGBlanco.setVisibility(View.INVISIBLE);
                        botonHBlanco.setVisibility(View.INVISIBLE);
                        botonG.setVisibility(View.VISIBLE);
                        botonH.setVisibility(View.VISIBLE);
                        respuesta3Metida=1;
                    }
                    else{
                        cuentafichamal3++;
                        malHecho();
                        botonGBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonHBlanco.setBackgroundResource(R.drawable.fichamald);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonGBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonHBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else if(respuestaGS.getVisibility()==View.VISIBLE) {
                    // Pair G/H on slot four: correct when domino four stayed in the tray slot that
                    // shares its letters.
                    if(    respuestaG.getBackground()==botonG.getBackground()        && respuestaH.getBackground() == botonH.getBackground()      ) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonGBlanco.setVisibility(View.INVISIBLE);
                        botonHBlanco.setVisibility(View.INVISIBLE);
                        botonG.setVisibility(View.VISIBLE);
                        botonH.setVisibility(View.VISIBLE);
                        respuesta4Metida=1;
                    }
                    else{
                        cuentafichamal4++;
                        malHecho();
                        botonGBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonHBlanco.setBackgroundResource(R.drawable.fichamald);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonGBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonHBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else{
                    textSelecciona.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }



                // Completion test after a slot four tap.
                if(botonABlanco.getVisibility() == View.INVISIBLE && botonCBlanco.getVisibility() == View.INVISIBLE && botonEBlanco.getVisibility() == View.INVISIBLE && botonGBlanco.getVisibility() == View.INVISIBLE){
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility() == View.VISIBLE){
                        preguntaReanudar.setVisibility(View.INVISIBLE);
                    }
                    textFinal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Lower cell of slot four, with the same tests as botonGBlanco.
        botonHBlanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(respuestaAS.getVisibility()==View.VISIBLE) {
                    // Reference test against cells G and H, as on the upper cell.
                    if(    respuestaA.getBackground()==botonG.getBackground()        && respuestaB.getBackground() == botonH.getBackground()      ) {
                        bienHecho();
                        respuestaAS.setVisibility(View.INVISIBLE);
                        respuestaBS.setVisibility(View.INVISIBLE);
                        botonGBlanco.setVisibility(View.INVISIBLE);
                        botonHBlanco.setVisibility(View.INVISIBLE);
                        botonG.setVisibility(View.VISIBLE);
                        botonH.setVisibility(View.VISIBLE);
                        respuesta1Metida=1;
                    }
                    else{
                        cuentafichamal1++;
                        malHecho();
                        botonGBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonHBlanco.setBackgroundResource(R.drawable.fichamald);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonGBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonHBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else if(respuestaCS.getVisibility()==View.VISIBLE) {
                    if(    respuestaC.getBackground()==botonG.getBackground()        && respuestaD.getBackground() == botonH.getBackground()      ) {
                        bienHecho();
                        respuestaCS.setVisibility(View.INVISIBLE);
                        respuestaDS.setVisibility(View.INVISIBLE);
                        botonGBlanco.setVisibility(View.INVISIBLE);
                        botonHBlanco.setVisibility(View.INVISIBLE);
                        botonG.setVisibility(View.VISIBLE);
                        botonH.setVisibility(View.VISIBLE);
                        respuesta2Metida=1;
                    }
                    else{
                        cuentafichamal2++;
                        malHecho();
                        botonGBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonHBlanco.setBackgroundResource(R.drawable.fichamald);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonGBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonHBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else if(respuestaES.getVisibility()==View.VISIBLE) {
                    if(    respuestaE.getBackground()==botonG.getBackground()        && respuestaF.getBackground() == botonH.getBackground()      ) {
                        bienHecho();
                        respuestaES.setVisibility(View.INVISIBLE);
                        respuestaFS.setVisibility(View.INVISIBLE);
                        botonGBlanco.setVisibility(View.INVISIBLE);
                        botonHBlanco.setVisibility(View.INVISIBLE);
                        botonG.setVisibility(View.VISIBLE);
                        botonH.setVisibility(View.VISIBLE);
                        respuesta3Metida=1;
                    }
                    else{
                        cuentafichamal3++;
                        malHecho();
                        botonGBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonHBlanco.setBackgroundResource(R.drawable.fichamald);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonGBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonHBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else if(respuestaGS.getVisibility()==View.VISIBLE) {
                    // Pair G/H via the lower cell of slot four; a pass sets respuesta4Metida.
                    if(    respuestaG.getBackground()==botonG.getBackground()        && respuestaH.getBackground() == botonH.getBackground()      ) {
                        bienHecho();
                        respuestaGS.setVisibility(View.INVISIBLE);
                        respuestaHS.setVisibility(View.INVISIBLE);
                        botonGBlanco.setVisibility(View.INVISIBLE);
                        botonHBlanco.setVisibility(View.INVISIBLE);
                        botonG.setVisibility(View.VISIBLE);
                        botonH.setVisibility(View.VISIBLE);
                        respuesta4Metida=1;
                    }
                    else{
                        // Miss charged to pair G/H, with cells G and H flashing for 750 ms.
                        cuentafichamal4++;
                        malHecho();
                        botonGBlanco.setBackgroundResource(R.drawable.fichamald);
                        botonHBlanco.setBackgroundResource(R.drawable.fichamald);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                botonGBlanco.setBackgroundResource(R.drawable.ficha0);
                                botonHBlanco.setBackgroundResource(R.drawable.ficha0);
                            }
                        }, 750);
                    }

                }
                else{
                    textSelecciona.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textSelecciona.setVisibility(View.INVISIBLE);
                        }
                    }, 1200);
                }



                // Completion test after a lower-cell tap on slot four.
                if(botonABlanco.getVisibility() == View.INVISIBLE && botonCBlanco.getVisibility() == View.INVISIBLE && botonEBlanco.getVisibility() == View.INVISIBLE && botonGBlanco.getVisibility() == View.INVISIBLE){
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);
                    handlerActividad.removeCallbacks(rActividad);

                    if(preguntaReanudar.getVisibility() == View.VISIBLE){
                        preguntaReanudar.setVisibility(View.INVISIBLE);
                    }
                    textFinal.setVisibility(View.VISIBLE);
                }
            }
        });

// Next puzzle. actividad rearms the idle timer that the completion test cancelled, limpiar resets
// the board and empties dominoPregunta, and preguntaNueva deals and restarts the clock without
// clearing timeSwapBuff, so the shown time carries on from the finished puzzle.
textFinal.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        actividad();
        limpiar();
        preguntaNueva();
    }
});
    }

    /**
     * Reactivamos el modo inmersivo al recuperar el foco de la ventana.
     */

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // IMMERSIVE_STICKY exists from KITKAT on; on earlier levels the flags are not reapplied
        // here. Regaining focus, for example after a dialog or the task switcher, reapplies them,
        // because the system may have shown the bars in between.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Debounced idle timer. Removing before posting leaves a single pending rActividad, due tiempo
     * ms after the latest call. Example: taps at 0 s and 200 s move the pause from 300 s to 500 s.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Deals and lays out one puzzle. It rearms the idle timer, starts a clock segment and resets
     * the per-puzzle tallies, then draws eight pip values and redeals while any rejection check
     * matches. Finally it paints the board, writes the six clue sums and puts the four dominoes
     * into the tray in random order. It expects dominoPregunta to be empty, as it is at start and
     * after limpiar.
     */
    public void preguntaNueva(){
        actividad();
        // A new running segment starts while timeSwapBuff is left alone, so the display keeps
        // adding up: finishing one puzzle at 01:10 and dealing the next resumes the clock from
        // 01:10.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // Miss tallies and the allowance are per puzzle; without this reset the previous puzzle's
        // misses would cut into the next one's scoring.
        cuentafichamal1=0;
        cuentafichamal2=0;
        cuentafichamal3=0;
        cuentafichamal4=0;
        respuestasfallables=3;

        Random rand = new Random();
        // Draws only while fewer than eight values are held, so it relies on the list being empty
        // on entry; a list that was already full would keep the old values.
        while (dominoPregunta.size() < 8) {
            // nextInt(7) returns 0 to 6 inclusive, the range the board and tray images below
            // cover.
            int randomNum = rand.nextInt(7);

            dominoPregunta.add(randomNum);
            System.out.println( randomNum

            );

        }
        // Redeals when domino one's sum equals that of domino two, three or four. Example: (2,3)
        // and (1,4) both total 5.
        if(dominoPregunta.get(0) + dominoPregunta.get(1) == dominoPregunta.get(2) + dominoPregunta.get(3) || dominoPregunta.get(0) + dominoPregunta.get(1) == dominoPregunta.get(4) + dominoPregunta.get(5) || dominoPregunta.get(0) + dominoPregunta.get(1) == dominoPregunta.get(6) + dominoPregunta.get(7)){

            // limpiar empties dominoPregunta and restores the board, so the nested preguntaNueva
            // draws and lays out a fresh deal. When it returns, this call goes on with the
            // remaining checks and the layout below, using the list the nested call filled, so the
            // deal finally shown has passed every check.
            limpiar();
            preguntaNueva();

        }
        // Redeals when domino two's sum matches domino three's or four's.
        if(dominoPregunta.get(2) + dominoPregunta.get(3) == dominoPregunta.get(4) + dominoPregunta.get(5) || dominoPregunta.get(2) + dominoPregunta.get(3) == dominoPregunta.get(6) + dominoPregunta.get(7)){

            limpiar();
            preguntaNueva();

        }
        // The last of the six pairwise sum comparisons. Together with the two checks above, it
        // leaves four distinct domino sums, for example 8, 3, 4 and 10.
        if(dominoPregunta.get(4) + dominoPregunta.get(5) == dominoPregunta.get(6) + dominoPregunta.get(7)){

            limpiar();
            preguntaNueva();

        }
        // Redeals when the two column clues would be equal. The left column holds dominoes one and
        // three (indices 0, 1, 4, 5) and the right column dominoes two and four. Example:
        // [2,5,1,3,4,1,6,2] gives 12 and 12.
        if(dominoPregunta.get(0) + dominoPregunta.get(1) + dominoPregunta.get(4) + dominoPregunta.get(5)  == dominoPregunta.get(2) + dominoPregunta.get(3) + dominoPregunta.get(6) + dominoPregunta.get(7)){

            limpiar();
            preguntaNueva();

        }
        // Redeals when the row clues of the top two rows would repeat for the bottom two rows.
        // Example: [1,2,3,0,2,1,2,1] gives row sums 4 and 2 on top and 4 and 2 below.
        if(dominoPregunta.get(0) + dominoPregunta.get(2) == dominoPregunta.get(4) + dominoPregunta.get(6) &&  dominoPregunta.get(1) + dominoPregunta.get(3) == dominoPregunta.get(5) + dominoPregunta.get(7)){

            limpiar();
            preguntaNueva();
        }

        // Paints each board cell with the image for its pip value; buttonsArray[z] is the cell for
        // dominoPregunta[z]. Each setBackgroundResource call gives the button its own Drawable
        // object, and the tray copies that reference further down.
        for(int z=0; z<dominoPregunta.size(); z++) {
            System.out.println( "ei "+z+"    "+String.valueOf( dominoPregunta.get(z)));

            switch (dominoPregunta.get(z)) {
                case 0:
                    buttonsArray[z].setBackgroundResource(R.drawable.ficha0ok);
                    break;

                case 1:
                    buttonsArray[z].setBackgroundResource(R.drawable.ficha1ok);
                    break;

                case 2:
                    buttonsArray[z].setBackgroundResource(R.drawable.ficha2d);
                    break;

                case 3:
                    buttonsArray[z].setBackgroundResource(R.drawable.ficha3d);
                    break;

                case 4:
                    buttonsArray[z].setBackgroundResource(R.drawable.ficha4d);
                    break;

                case 5:
                    buttonsArray[z].setBackgroundResource(R.drawable.ficha5d);
                    break;

                case 6:
                    buttonsArray[z].setBackgroundResource(R.drawable.ficha6d);
                    break;

            }
        }


        // Clues: each row sum adds the left and right cells of that row, and each column sum adds
        // the four cells of that column. Example: [3,5,1,2,4,0,6,4] gives row sums 4, 7, 10 and 4
        // and column sums 12 and 13. Row sums may repeat; only the checks above constrain them.
        String derecha1TextView = ""+(dominoPregunta.get(0)+dominoPregunta.get(2));
        derechaNum1.setText(derecha1TextView);
        String derecha2TextView = ""+(dominoPregunta.get(1)+dominoPregunta.get(3));
        derechaNum2.setText(derecha2TextView);
        String derecha3TextView = ""+(dominoPregunta.get(4)+dominoPregunta.get(6));
        derechaNum3.setText(derecha3TextView);
        String derecha4TextView = ""+(dominoPregunta.get(5)+dominoPregunta.get(7));
        derechaNum4.setText(derecha4TextView);
        String arriba1TextView = ""+(dominoPregunta.get(0)+dominoPregunta.get(1)+dominoPregunta.get(4)+dominoPregunta.get(5));
        arribaNum1.setText(arriba1TextView);
        String arriba2TextView = ""+(dominoPregunta.get(2)+dominoPregunta.get(3)+dominoPregunta.get(6)+dominoPregunta.get(7));
        arribaNum2.setText(arriba2TextView);


        // Orden aleatorio de las cuatro fichas en las casillas de respuesta
        ArrayList<Integer> fichas = new ArrayList<>();
        Random randFichas = new Random();
        // Ends once all four values have been drawn, which takes about 4 × (1 + 1/2 + 1/3 + 1/4) ≈
        // 8.3 draws on average.
        while(fichas.size()<4){
            int randomFicha  = randFichas.nextInt(4);
            if(!fichas.contains(randomFicha)){
                fichas.add(randomFicha);
                System.out.println( "fichas  "+randomFicha

                );
            }
        }
        Drawable myDrawable = botonA.getBackground();
        System.out.println( "fondo  "+myDrawable

        );
        // Exactly one of these flags turns true on each pass, in order, so pass s always takes
        // branch s whatever tray slot it targets: domino s goes to slot fichas.get(s). Example:
        // fichas [2,0,3,1] puts domino one in E/F, two in A/B, three in G/H and four in C/D.
        boolean primera=false,segunda=false,tercera=false, cuarta=false;

        for (int s=0; s<fichas.size(); s++){
            switch (fichas.get(s)) {
                case 0:
                    if (primera==false){
                        // The tray button takes the board button's Drawable object itself; that
                        // shared reference is what the slot handlers' == test looks for.
                        buttonsArray2[0].setBackground(botonA.getBackground());
                        buttonsArray2[1].setBackground(botonB.getBackground());

                        // The selected overlays are not copied but loaded from the
                        // ficha…seleccionada images matching the same pips, so selection shows the
                        // same domino in another style. Example: pips 3 and 5 give respuestaAS
                        // ficha3seleccionada and respuestaBS ficha5seleccionada.
                        switch (dominoPregunta.get(0)) {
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
                        switch (dominoPregunta.get(1)) {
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
                        // Marks domino one as dealt; the next pass falls through to the segunda
                        // branch.
                        primera=true;
                    }
                    else if (segunda==false){
                        // Domino two, cells C and D, landing in tray slot A/B, with its selected
                        // images taken from values 2 and 3.
                        buttonsArray2[0].setBackground(botonC.getBackground());
                        buttonsArray2[1].setBackground(botonD.getBackground());

                        switch (dominoPregunta.get(2)) {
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
                        switch (dominoPregunta.get(3)) {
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
                        segunda=true;
                    }
                    else if (tercera==false) {
                        // Domino three, cells E and F, in tray slot A/B.
                        buttonsArray2[0].setBackground(botonE.getBackground());
                        buttonsArray2[1].setBackground(botonF.getBackground());

                        switch (dominoPregunta.get(4)) {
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
                        switch (dominoPregunta.get(5)) {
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
                        tercera=true;
                    }
                    else if (cuarta==false) {
                        // Domino four, cells G and H, in tray slot A/B; this is the last branch
                        // any pass can reach.
                        buttonsArray2[0].setBackground(botonG.getBackground());
                        buttonsArray2[1].setBackground(botonH.getBackground());

                        switch (dominoPregunta.get(6)) {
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
                        switch (dominoPregunta.get(7)) {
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
                        cuarta=true;
                    }
                    // A pass finding all four flags set would change nothing, but with four passes
                    // and one flag set per pass that state is never reached.
                    break;

                // Tray slot C/D: the same four branches as slot A/B, writing to buttonsArray2[2]
                // and [3] and to the CS and DS overlays.
                case 1:
                    if (primera==false){
                        buttonsArray2[2].setBackground(botonA.getBackground());
                        buttonsArray2[3].setBackground(botonB.getBackground());

                        switch (dominoPregunta.get(0)) {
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
                        switch (dominoPregunta.get(1)) {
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
                        primera=true;
                    }
                    else if (segunda==false) {
                        buttonsArray2[2].setBackground(botonC.getBackground());
                        buttonsArray2[3].setBackground(botonD.getBackground());

                        switch (dominoPregunta.get(2)) {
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
                        switch (dominoPregunta.get(3)) {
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
                        segunda=true;
                    }
                    else if (tercera==false) {
                        buttonsArray2[2].setBackground(botonE.getBackground());
                        buttonsArray2[3].setBackground(botonF.getBackground());


                        switch (dominoPregunta.get(4)) {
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
                        switch (dominoPregunta.get(5)) {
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
                        tercera=true;
                    }
                    else if (cuarta==false) {
                        buttonsArray2[2].setBackground(botonG.getBackground());
                        buttonsArray2[3].setBackground(botonH.getBackground());


                        switch (dominoPregunta.get(6)) {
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
                        switch (dominoPregunta.get(7)) {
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
                        cuarta=true;
                    }
                    break;

                // Tray slot E/F: buttonsArray2[4] and [5] with the ES and FS overlays.
                case 2:
                    if (primera==false){
                        buttonsArray2[4].setBackground(botonA.getBackground());
                        buttonsArray2[5].setBackground(botonB.getBackground());

                        switch (dominoPregunta.get(0)) {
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
                        switch (dominoPregunta.get(1)) {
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
                        primera=true;
                    }
                    else if (segunda==false) {
                        buttonsArray2[4].setBackground(botonC.getBackground());
                        buttonsArray2[5].setBackground(botonD.getBackground());

                        switch (dominoPregunta.get(2)) {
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
                        switch (dominoPregunta.get(3)) {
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
                        segunda=true;
                    }
                    else if (tercera==false) {
                        buttonsArray2[4].setBackground(botonE.getBackground());
                        buttonsArray2[5].setBackground(botonF.getBackground());


                        switch (dominoPregunta.get(4)) {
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
                        switch (dominoPregunta.get(5)) {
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
                        tercera=true;
                    }
                    else if (cuarta==false) {
                        buttonsArray2[4].setBackground(botonG.getBackground());
                        buttonsArray2[5].setBackground(botonH.getBackground());


                        switch (dominoPregunta.get(6)) {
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
                        switch (dominoPregunta.get(7)) {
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
                        cuarta=true;
                    }
                    break;

                // Tray slot G/H: buttonsArray2[6] and [7] with the GS and HS overlays.
                case 3:
                    if (primera==false){
                        buttonsArray2[6].setBackground(botonA.getBackground());
                        buttonsArray2[7].setBackground(botonB.getBackground());

                        switch (dominoPregunta.get(0)) {
                            case 0:
                                respuestaGS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;

                            case 1:
                                respuestaGS.setBackgroundResource(R.drawable.ficha1seleccionada);

                                break;

                            case 2:
                                respuestaGS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;

                            case 3:
                                respuestaGS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;

                            case 4:
                                respuestaGS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;

                            case 5:
                                respuestaGS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;

                            case 6:
                                respuestaGS.setBackgroundResource(R.drawable.ficha6seleccionada);

                                break;

                        }
                        switch (dominoPregunta.get(1)) {
                            case 0:
                                respuestaHS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;

                            case 1:
                                respuestaHS.setBackgroundResource(R.drawable.ficha1seleccionada);

                                break;

                            case 2:
                                respuestaHS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;

                            case 3:
                                respuestaHS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;

                            case 4:
                                respuestaHS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;

                            case 5:
                                respuestaHS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;

                            case 6:
                                respuestaHS.setBackgroundResource(R.drawable.ficha6seleccionada);

                                break;

                        }
                        primera=true;
                    }
                    else if (segunda==false) {
                        buttonsArray2[6].setBackground(botonC.getBackground());
                        buttonsArray2[7].setBackground(botonD.getBackground());

                        switch (dominoPregunta.get(2)) {
                            case 0:
                                respuestaGS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;

                            case 1:
                                respuestaGS.setBackgroundResource(R.drawable.ficha1seleccionada);

                                break;

                            case 2:
                                respuestaGS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;

                            case 3:
                                respuestaGS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;

                            case 4:
                                respuestaGS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;

                            case 5:
                                respuestaGS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;

                            case 6:
                                respuestaGS.setBackgroundResource(R.drawable.ficha6seleccionada);

                                break;

                        }
                        switch (dominoPregunta.get(3)) {
                            case 0:
                                respuestaHS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;

                            case 1:
                                respuestaHS.setBackgroundResource(R.drawable.ficha1seleccionada);

                                break;

                            case 2:
                                respuestaHS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;

                            case 3:
                                respuestaHS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;

                            case 4:
                                respuestaHS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;

                            case 5:
                                respuestaHS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;

                            case 6:
                                respuestaHS.setBackgroundResource(R.drawable.ficha6seleccionada);

                                break;

                        }
                        segunda=true;
                    }
                    else if (tercera==false) {
                        buttonsArray2[6].setBackground(botonE.getBackground());
                        buttonsArray2[7].setBackground(botonF.getBackground());


                        switch (dominoPregunta.get(4)) {
                            case 0:
                                respuestaGS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;

                            case 1:
                                respuestaGS.setBackgroundResource(R.drawable.ficha1seleccionada);

                                break;

                            case 2:
                                respuestaGS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;

                            case 3:
                                respuestaGS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;

                            case 4:
                                respuestaGS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;

                            case 5:
                                respuestaGS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;

                            case 6:
                                respuestaGS.setBackgroundResource(R.drawable.ficha6seleccionada);

                                break;

                        }
                        switch (dominoPregunta.get(5)) {
                            case 0:
                                respuestaHS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;

                            case 1:
                                respuestaHS.setBackgroundResource(R.drawable.ficha1seleccionada);

                                break;

                            case 2:
                                respuestaHS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;

                            case 3:
                                respuestaHS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;

                            case 4:
                                respuestaHS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;

                            case 5:
                                respuestaHS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;

                            case 6:
                                respuestaHS.setBackgroundResource(R.drawable.ficha6seleccionada);

                                break;

                        }
                        tercera=true;
                    }
                    else if (cuarta==false) {
                        buttonsArray2[6].setBackground(botonG.getBackground());
                        buttonsArray2[7].setBackground(botonH.getBackground());


                        switch (dominoPregunta.get(6)) {
                            case 0:
                                respuestaGS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;

                            case 1:
                                respuestaGS.setBackgroundResource(R.drawable.ficha1seleccionada);

                                break;

                            case 2:
                                respuestaGS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;

                            case 3:
                                respuestaGS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;

                            case 4:
                                respuestaGS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;

                            case 5:
                                respuestaGS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;

                            case 6:
                                respuestaGS.setBackgroundResource(R.drawable.ficha6seleccionada);

                                break;

                        }
                        switch (dominoPregunta.get(7)) {
                            case 0:
                                respuestaHS.setBackgroundResource(R.drawable.ficha0seleccionada);
                                break;

                            case 1:
                                respuestaHS.setBackgroundResource(R.drawable.ficha1seleccionada);

                                break;

                            case 2:
                                respuestaHS.setBackgroundResource(R.drawable.ficha2seleccionada);
                                break;

                            case 3:
                                respuestaHS.setBackgroundResource(R.drawable.ficha3seleccionada);
                                break;

                            case 4:
                                respuestaHS.setBackgroundResource(R.drawable.ficha4seleccionada);
                                break;

                            case 5:
                                respuestaHS.setBackgroundResource(R.drawable.ficha5seleccionada);
                                break;

                            case 6:
                                respuestaHS.setBackgroundResource(R.drawable.ficha6seleccionada);

                                break;

                        }
                        cuarta=true;
                    }
                    break;

            }
        }
    }


    /**
     * Método limpiar el tablero al resolver. Borra todo, y vuelve a mostrar los dominó-botones necesarios para esta operación.
     * */

    public void limpiar(){
        // Emptying the list is what lets preguntaNueva's while loop draw eight new values.
        dominoPregunta.clear();
        // Slots go back to blank and dealt dominoes are hidden, the state that the completion test
        // and the slot handlers start from.
        botonABlanco.setVisibility(View.VISIBLE);
        botonBBlanco.setVisibility(View.VISIBLE);
        botonCBlanco.setVisibility(View.VISIBLE);
        botonDBlanco.setVisibility(View.VISIBLE);
        botonEBlanco.setVisibility(View.VISIBLE);
        botonFBlanco.setVisibility(View.VISIBLE);
        botonGBlanco.setVisibility(View.VISIBLE);
        botonHBlanco.setVisibility(View.VISIBLE);
        botonA.setVisibility(View.INVISIBLE);
        botonB.setVisibility(View.INVISIBLE);
        botonC.setVisibility(View.INVISIBLE);
        botonD.setVisibility(View.INVISIBLE);
        botonE.setVisibility(View.INVISIBLE);
        botonF.setVisibility(View.INVISIBLE);
        botonG.setVisibility(View.INVISIBLE);
        botonH.setVisibility(View.INVISIBLE);
        // All eight plain tray images come back; the selected overlays are left as they are.
        respuestaA.setVisibility(View.VISIBLE);
        respuestaB.setVisibility(View.VISIBLE);
        respuestaC.setVisibility(View.VISIBLE);
        respuestaD.setVisibility(View.VISIBLE);
        respuestaE.setVisibility(View.VISIBLE);
        respuestaF.setVisibility(View.VISIBLE);
        respuestaG.setVisibility(View.VISIBLE);
        respuestaH.setVisibility(View.VISIBLE);
        // Clearing the placement flags lets the selection handlers show every tray pair again.
        respuesta1Metida=0;
        respuesta2Metida=0;
        respuesta3Metida=0;
        respuesta4Metida=0;
        // Hiding textFinal also lets rActividad pause play again, since it returns early while
        // textFinal is visible.
        textFinal.setVisibility(View.INVISIBLE);

    }

    /**
     * Método para realizar una serie de acciones si el usuario coloca la ficha en el hueco correcto.
     * */

    public void bienHecho(){
        // Debug output of the tallies that the tests below read.
        System.out.println( cuentafichamal1+" cuenta1"

        );
        System.out.println( cuentafichamal2+" cuenta2"

        );
        System.out.println( cuentafichamal3+" cuenta3"

        );

        System.out.println( respuestasfallables+" fallables"

        );
        // Which pair was placed is read from the overlay that is still visible, so callers must
        // run this before hiding AS, CS, ES or GS. A correct placement scores only if that pair's
        // misses stay under the current allowance.
        if(respuestaAS.getVisibility()==View.VISIBLE) {
            // The allowance is 3, 2, 1 and then 0 for the first to fourth placement. The first
            // domino placed scores with up to 2 misses, the second with up to 1 and the third only
            // with none.
            if(cuentafichamal1<respuestasfallables){
                bien++       ;       tvBien.setText(""+bien);
                InsertRoundIntoSQLite(true);

            }
            else if(respuestasfallables==0 && cuentafichamal1<2){
                // With the allowance at 0 (the fourth placement) the first test cannot pass; this
                // one scores the last domino if it had at most one miss.
                bien++       ;       tvBien.setText(""+bien);
                InsertRoundIntoSQLite(true);

            }
        }
        else if(respuestaCS.getVisibility()==View.VISIBLE) {
            if(cuentafichamal2<respuestasfallables){
                bien++       ;       tvBien.setText(""+bien);
                InsertRoundIntoSQLite(true);

            }
            else if(respuestasfallables==0 && cuentafichamal2<2){
                bien++       ;       tvBien.setText(""+bien);
                InsertRoundIntoSQLite(true);

            }
        }
        else if(respuestaES.getVisibility()==View.VISIBLE) {
            if(cuentafichamal3<respuestasfallables){
                bien++       ;       tvBien.setText(""+bien);
                InsertRoundIntoSQLite(true);

            }
            else if(respuestasfallables==0 && cuentafichamal3<2){
                bien++       ;       tvBien.setText(""+bien);
                InsertRoundIntoSQLite(true);

            }
        }
        else if(respuestaGS.getVisibility()==View.VISIBLE) {
            if(cuentafichamal4<respuestasfallables){
                bien++       ;       tvBien.setText(""+bien);
                InsertRoundIntoSQLite(true);

            }
            else if(respuestasfallables==0 && cuentafichamal4<2){
                bien++       ;       tvBien.setText(""+bien);
                InsertRoundIntoSQLite(true);

            }
        }
        // Runs on every correct placement, scored or not. Example: misses of 1, 3, 0 and 1 on the
        // four placements score the first (1 < 3), not the second (3 ≥ 2), the third (0 < 1) and
        // the fourth (1 < 2), adding 3 to bien. A placement that does not score stores no round.
        respuestasfallables--;

    }

    /**
     * Método para realizar una serie de acciones si el usuario coloca la ficha en un hueco incorrecto.
     * */

    public void malHecho(){
        // Every wrong slot tap counts, with no cap per puzzle, and is stored as a round with hit
        // 0, timed from the previous stored round.
        mal++   ;     tvMal.setText(""+mal);
        InsertRoundIntoSQLite(false);
    }



    /**
     * Botón de pánico: suspende el minijuego y vuelve a la descripción.
     */

    public void panico(View v) {
        // Same exit as Back: the counts and the Game and Level go back to the caller through
        // ReturnToDescription.
        ReturnToDescription();
    }

    /**
     * Al pulsar el botón "Atrás" volvemos a la descripción del juego.
     */

    @Override
    public void onBackPressed() {
        // Replaces the default Back handling so the caller always gets the result intent. super is
        // not called, and ReturnToDescription finishes the activity itself.
        ReturnToDescription();
    }

    /**
     * Al dejar de estar visible, paramos el cronómetro y cerramos la actividad.
     */

    @Override
    protected void onStop(){
        // Leaving the screen ends the game: the clock is banked and stopped, the idle timer is
        // cancelled and the activity is finished, so there is no path back into a game in
        // progress.
        super.onStop();

        Log.d("log-tag", "MYonStop is called");

        // Captures the shown time, for example "03:07", before the tick is removed.
        tiempoTotal= tvStream.getText().toString();


        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();

    }




    /**
     * Stores one attempt as a Round: user and level ids, a timestamp, the hit flag, a clue flag of
     * 0 and the clock seconds since the previous stored attempt. The id returned by
     * roundRepository.InsertRound is set on the Round, which is then added to roundList. appUser
     * and level must be non-null here, and level is set only from the Level extra.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round=new Round();
        Calendar calendar = Calendar.getInstance();
        // Fourteen digits from year down to seconds, in the device's current time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(calendar.getTimeZone());
        String strDateTime= df.format(calendar.getTime()).toString();

        // Seconds on the clock at the last tick. Example: mins 1, secs 10, milliseconds 250
        // gives ((60 + 10) * 1000 + 250) / 1000f = 70.25.
        timeFroga = ((mins*60 + secs)*1000 + milliseconds)/1000f;

        Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga +" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs  );

        // The id may be negative or 0 when onCreate had to build the fallback user.
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(strDateTime)   ;
        // Time since the previous stored round. Example: LastTime 70.25 and timeFroga 82.5 give
        // 12.25 s. Time spent paused or on the finish screen is not counted, since the clock is
        // stopped then.
        round.SetTimeSeg(timeFroga-LastTime)  ;
        // Moving the mark forward makes the next round's duration start here.
        LastTime =         timeFroga;
        if (hit) {
            round.SetHit(1)   ;
        }else{
            round.SetHit(0)   ;
        }
        round.SetisClue(0)   ;
        // InsertRound's result is narrowed to int for the Round's id.
        round.SetidRound((int)app.roundRepository.InsertRound(round));
        roundList.add(round);

    }





    public void IsNetworkAvailable(final Handler handler,
                                   final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)
        new Thread() {
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page answers
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.sample-host.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Stops the clock in the usual order, banking first and then removing the tick. It returns
     * RESULT_OK with the hit count under "buenas", the miss count under "malas" and the Game and
     * Level serialised back to JSON. finish() then leads to onStop, which also cancels the idle
     * timer.
     */
    public void ReturnToDescription(){


        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent resultadoIntent = new Intent();
        // The session totals across every puzzle dealt in this activity, not just the current one.
        resultadoIntent.putExtra("buenas", bien);
        resultadoIntent.putExtra("malas", mal);
        resultadoIntent.putExtra("Game", new Gson().toJson(this.game));
        resultadoIntent.putExtra("Level", new Gson().toJson(this.level));

        resultadoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, resultadoIntent);
        finish();

    }


    /**
     * System.gc only requests a collection; the runtime is free to ignore it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }
}
