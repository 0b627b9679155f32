/*
 * Runs a card-memory game on eight cards that hold four letter pairs. Each round shows the cards
 * for a level-dependent time, turns them back, and the player then picks two at a time to find
 * matching letters. onCreate reads the user, game and level, lays out a 2x4 grid and calls
 * cargaPrograma, which deals a fresh shuffle for each round; onClick judges each pair and scores
 * it through bienHecho or malHecho, both of which record a Round via InsertRoundIntoSQLite. A
 * clock runnable on customHandler sums elapsed time across pauses and rounds and, on the "3 Vidas"
 * level, drains a countdown; a separate runnable pauses the clock after a period without input.
 * Card flips, re-enabling and colouring are sequenced by delayed Handler posts whose delays must
 * stay in order, and back, panico or losing the last life end the game through
 * ReturnToDescription.
 */
package com.dalrolix.burulogy.Games.ic_memorizecards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Handles clicks for all sixteen card faces itself; each card index 0..7 ties together one
 * flipViewN, frontFaceN, backFaceN and cellLayoutN, with index 0 using the unsuffixed names.
 */
public class ic_memorizecards_8 extends Activity implements View.OnClickListener{

    G8FlipView flipView;
    G8FlipView flipView1;
    G8FlipView flipView2;
    G8FlipView flipView3;
    G8FlipView flipView4;
    G8FlipView flipView5;
    G8FlipView flipView6;
    G8FlipView flipView7;
    RelativeLayout frontFace1;
    RelativeLayout backFace1;
    RelativeLayout frontFace;
    RelativeLayout backFace;
    RelativeLayout frontFace2;
    RelativeLayout backFace2;
    RelativeLayout frontFace3;
    RelativeLayout backFace3;
    RelativeLayout frontFace4;
    RelativeLayout backFace4;
    RelativeLayout frontFace5;
    RelativeLayout backFace5;
    RelativeLayout frontFace6;
    RelativeLayout backFace6;
    RelativeLayout frontFace7;
    RelativeLayout backFace7;
    /**
     * Fixed grid slots that live as long as the activity; cargaPrograma swaps the flip view inside
     * each one per round, and onClick maps a click to a card index through these containers' ids.
     */
    LinearLayout cellLayout;
    LinearLayout cellLayout1;
    LinearLayout cellLayout2;
    LinearLayout cellLayout3;
    LinearLayout cellLayout4;
    LinearLayout cellLayout5;
    LinearLayout cellLayout6;
    LinearLayout cellLayout7;
    TextView tvVida;
    TextView tvMal;
    TextView tvBien;
    TextView tvStream;
    TextView preguntaReanudar;
    String tituloTxt;
    String izena;
    TextView bukatuta;
    LinearLayout lyVida;
    LinearLayout lyMal;
    LinearLayout primerLayout;
    /**
     * zenbatklik counts picks in the current pair: 0 before the first, 1 after it, and 2 only
     * briefly while the pair is judged, after which it is reset to 0.
     */
    int zenbatklik = 0;
    /**
     * The start values 10, 11 and 12 lie outside 0..7 and differ from each other, so before any
     * pick lehen_zenbakia never equals ll_aukeratuta; 11 is reused after each pair to mean no
     * first pick yet.
     */
    int ll_aukeratuta = 10;
    int lehen_zenbakia = 11;
    int bigarren_zenbakia = 12;
    /**
     * Pairs found in the current round; reaching 4 means every pair is found and ends the round,
     * after which it goes back to 0.
     */
    int zenbat_bukatuta = 0;
    /**
     * Each flag is set to 1 one second after the card at the matching index, first to eighth, is
     * matched.
     */
    int lehena_bukatuta = 0;
    int bigarrena_bukatuta = 0;
    int hirugarrena_bukatuta = 0;
    int laugarrena_bukatuta = 0;
    int bostgarrena_bukatuta = 0;
    int seigarrena_bukatuta = 0;
    int zazpigarrena_bukatuta = 0;
    int zortzigarrena_bukatuta = 0;
    Toast toast;
    Toast toast2;
    Toast toast3;
    /**
     * toast3Reactivar only shows toast3 while activar is 0.
     */
    int activar = 0;
    /**
     * Set to 1 by panico so a pending 3100 ms reshow of toast3 is skipped once the player has
     * left.
     */
    int salido = 0;

    /**
     * Four letters each listed twice; card i shows PareakArray[numbers.get(i)], so two cards match
     * when their slots are k and k+4, e.g. slots 2 and 6 both give C.
     */
    String[] PareakArray = new String[]{
            "A","B","C","D",
            "A","B","C","D"
    };

    ProgressBar mProgressBar;
    int count2;
    int count = 1;
    int minute=0;
    /**
     * Next clock second at which bari drops by one; it wraps to 0 at second 59 so the decrement
     * keeps firing once per second across each minute boundary.
     */
    int segVida=1;
    /**
     * Countdown drawn by mProgressBar on "3 Vidas": it starts at 20 each round and drops once per
     * clock second, so a miss is forced 20 seconds in; malHecho refills it to 12 after such a
     * timeout.
     */
    int bari = 20;

    /**
     * Lives on "3 Vidas"; each miss removes one and reaching 0 ends the activity.
     */
    int vida = 3;
    /**
     * Rounds started, raised by each cargaPrograma call; ronda1f copies it at the first miss.
     */
    int rondas = 0;
    int ronda1f;

    int bien = 0;
    int mal = 0;
    /**
     * Milliseconds the cards stay revealed, set per level in onCreate (3500 or 7000); the same
     * delay also holds back the clock start and the enabling of the cards.
     */
    int ritmoMemoriza;
    /**
     * Inactivity limit for rActividad in milliseconds: 90000 is 90 seconds.
     */
    int tiempo = 90000;
    /**
     * Carries only rActividad, so actividad() can cancel and re-post it without touching the clock
     * posts on customHandler.
     */
    Handler handlerActividad = new Handler();

    /**
     * Random order of 0..7 for the current round, rebuilt by each cargaPrograma call.
     */
    ArrayList<Integer> numbers;

    long lasIdRound;

    String media = "-";
    String tiempo1f;
    /**
     * Timestamp taken once, when the activity object is created.
     */
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    String tiempoTotal;

    private int currentApiVersion;

    /**
     * Runs the clock tick and the delayed clock starts; onStop clears all of its pending posts at
     * once.
     */
    private Handler customHandler = new Handler();

    int secs;
    int mins;
    int milliseconds;
    /**
     * startTime marks when the clock last started, timeInMilliseconds is the time since then,
     * timeSwapBuff the banked time of earlier runs and updatedTime their sum. Each stop adds
     * timeInMilliseconds into timeSwapBuff, so the total carries over pauses and rounds.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * Clock reading in seconds at the previous recorded Round; each new Round's TimeSeg is
     * measured from it.
     */
    float LastTime = 0;
    float timeFroga = 0;


    Game game;
    Level level;

    Responsable responsable;
    AppUser appUser;

    Aplicacion app;

    /**
     * Every Round inserted by this activity, in insertion order.
     */
    List<Round> roundList = new ArrayList<>();

    /**
     * Fires after tiempo ms with no actividad() call: it swaps the play area for the
     * preguntaReanudar prompt and banks and stops the clock; tapping the prompt restarts both.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            // A finished round has already stopped the clock and waits on bukatuta, so there is
            // nothing to pause.
            if(bukatuta.getVisibility()==View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);

            primerLayout.setVisibility(View.INVISIBLE);
            // Bank the current run before stopping, so the next start, which resets startTime,
            // resumes from the same total.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Clock tick: recomputes total elapsed time, drives the "3 Vidas" countdown and shows mm:ss.
     * It re-posts itself with no delay, so it runs on each pass of the main thread's message loop
     * until its callbacks are removed.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // Split into parts, e.g. updatedTime 75250 gives secs 75, then mins 1, secs 15 and
            // milliseconds 250; mins does not wrap at 60.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // With segVida 1, the tick at 0:01 lowers bari from 20 to 19 and moves segVida to 2.
            // At 0:59 segVida would become 60, which secs never reaches, so it is set to 0 to
            // catch the next minute's 0:00.
            if(segVida==secs){

                bari--;
                segVida++;
                if(secs==59){
                    segVida=0;
                }
            }

            // Only "3 Vidas" shows the countdown or acts on it; on other levels bari keeps
            // counting down unseen.
            switch (level.GetLevelName()){
                case "3 Vidas": {
                    Log.d("Bari: ", "" + bari);
                    mProgressBar.setProgress(bari);
                    // malHecho sets bari to 12 when it finds it at 0, which stops this check from
                    // firing again on the next tick.
                    if(bari==0){
                        malHecho();
                    }
                }
                break;
            }
            tvStream.setText(String.format("%02d", mins) + ":"+ String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Precondition: the intent carries a "Level" extra, because level.GetLevelName() is read below
     * without a null check. Views and level settings must be ready before cargaPrograma deals the
     * first round, and the clock starts only ritmoMemoriza ms later, when the cards turn back.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.g8activity_main);

        app = ((Aplicacion) ic_memorizecards_8.this.getApplication());

        Gson gson = new Gson();

        //region Base de datos en shared preferences

        SharedPreferences prefs = this.getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        // prefs.getString falls back to an empty string when no user is saved, and Gson returns
        // null for empty input, which leads into the fallback below.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);

        if(appUser == null){
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // Without a saved AppUser, the saved Responsable id is stored negated, e.g. 7
                // becomes -7; with neither saved, the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        //endregion

        Bundle bundle = getIntent().getExtras();

        String strGame = null;
        String strLevel = null;
        if(bundle != null){
            strGame  = bundle.getString("Game");
            strLevel = bundle.getString("Level");
        }

        if(strGame != null){
            //region GAME
            Gson gsonGame = new Gson();
            this.game = gsonGame.fromJson(strGame, Game.class);
            //endregion
        }

        if(strLevel != null){

            Gson gsonLevel = new Gson();
            this.level = gsonLevel.fromJson(strLevel,Level.class);

        }

        // Kept for onWindowFocusChanged, which re-applies these flags only on KitKat or later.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Immersive full screen; the listener below re-applies the same flags whenever the system
        // clears the full-screen bit, e.g. after the user swipes the bars in.
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
        primerLayout    = (LinearLayout)findViewById(R.id.primerLayout);
        preguntaReanudar= (TextView)findViewById(R.id.preguntaReanudar);
        tvStream        = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        Log.w("myApp","#hasi(0):");
        lyVida = (LinearLayout)findViewById(R.id.lyVida);
        lyMal = (LinearLayout)findViewById(R.id.lyMal);
        tvBien = (TextView)findViewById(R.id.tvBien);
        tvMal =  (TextView)findViewById(R.id.tvMal);
        tvVida = (TextView)findViewById(R.id.tvVida);
        tvBien.setText(" "+bien);
        bukatuta        = (TextView)findViewById(R.id.bukatuta);
        cellLayout = (LinearLayout) findViewById(R.id.linearlayout1);
        cellLayout1 = (LinearLayout) findViewById(R.id.linearlayout2);
        cellLayout2 = (LinearLayout) findViewById(R.id.linearlayout3);
        cellLayout3 = (LinearLayout) findViewById(R.id.linearlayout4);
        cellLayout4 = (LinearLayout) findViewById(R.id.linearlayout5);
        cellLayout5 = (LinearLayout) findViewById(R.id.linearlayout6);
        cellLayout6 = (LinearLayout) findViewById(R.id.linearlayout7);
        cellLayout7 = (LinearLayout) findViewById(R.id.linearlayout8);
        salido = 0;
        toast3 = Toast.makeText(this, "MEMORIZALAS!", Toast.LENGTH_LONG);
        LinearLayout toastLayoutGroup3 = (LinearLayout) toast3.getView();
        toast3.setGravity(Gravity.BOTTOM, 0, 0);
        toast = Toast.makeText(this, "MEMORIZALAS!", Toast.LENGTH_LONG);
        LinearLayout toastLayoutGroup = (LinearLayout) toast.getView();
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        // Each cell is a square one fifth of the screen height; the left column ends 20 px left of
        // centre and the right column starts at centre. With height 1920 and width 1080, alt is
        // 384, the left column sits at x=136 and the right at 540.
        int horizontalReso = getResources().getDisplayMetrics().widthPixels;
        int alt = getResources().getDisplayMetrics().heightPixels/5;
        int mitad =  horizontalReso/2;
        cellLayout.setLayoutParams(new FrameLayout.LayoutParams(alt,alt));
        cellLayout1.setLayoutParams(new FrameLayout.LayoutParams(alt,alt));
        cellLayout2.setLayoutParams(new FrameLayout.LayoutParams(alt,alt));
        cellLayout3.setLayoutParams(new FrameLayout.LayoutParams(alt,alt));
        cellLayout4.setLayoutParams(new FrameLayout.LayoutParams(alt,alt));
        cellLayout5.setLayoutParams(new FrameLayout.LayoutParams(alt,alt));
        cellLayout6.setLayoutParams(new FrameLayout.LayoutParams(alt,alt));
        cellLayout7.setLayoutParams(new FrameLayout.LayoutParams(alt,alt));
        // Even card indices (cellLayout, 2, 4, 6) go left and odd ones right, so cards fill the
        // grid row by row.
        cellLayout.setX(mitad-alt-20);
        cellLayout2.setX(mitad-alt-20);
        cellLayout4.setX(mitad-alt-20);
        cellLayout6.setX(mitad-alt-20);
        cellLayout1.setX(mitad);
        cellLayout3.setX(mitad);
        cellLayout5.setX(mitad);
        cellLayout7.setX(mitad);
        // Rows start at y=30 and step by alt+10, leaving a 10 px gap; with alt 384 the rows sit at
        // 30, 424, 818 and 1212.
        cellLayout.setY(30);
        cellLayout2.setY(alt+40);
        cellLayout4.setY(alt*2+50);
        cellLayout6.setY(alt*3+60);
        cellLayout1.setY(30);
        cellLayout3.setY(alt+40);
        cellLayout5.setY(alt*2+50);
        cellLayout7.setY(alt*3+60);
        tvStream.setText("00"+":"+"00");

        // The level name decides which counters show and how long the cards stay revealed; an
        // unknown name behaves like the normal pairs level but shows no toast.
        switch(level.GetLevelName()) {
            case "3 Vidas":
                lyMal.setVisibility(View.GONE);
                tvVida.setText(" " + vida);
                ritmoMemoriza = 3500;
                break;
            case "4 Parejas (Normal)":
                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" " + mal);
                ritmoMemoriza = 3500;
                toast.show();
                break;
            case "4 Parejas (Lento)":
                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" " + mal);
                ritmoMemoriza = 7000;
                toast3.show();
                // On the slow level the reminder toast is shown again 3100 ms later, unless panico
                // has already set salido.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(salido==0){
                            toast3Reactivar();
                        }
                    }
                }, 3100);
                break;
            default:
                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" " + mal);
                ritmoMemoriza = 3500;
                break;
        }
        // Deals the first round; this also starts the inactivity timer through actividad().
        cargaPrograma();

        // The clock starts only when the cards turn back, ritmoMemoriza ms after dealing, so
        // memorising time is not counted.
        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread,0);
            }
        },ritmoMemoriza);

        // Any tap on the play area counts as activity and postpones the inactivity pause.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });

        // Resumes after an inactivity pause: resetting startTime leaves the paused span out, while
        // timeSwapBuff still holds the banked total.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread,0);
                actividad();
            }
        });

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Restarts the inactivity countdown; removing any pending rActividad first keeps at most one
     * queued, so the pause fires tiempo ms after the latest call.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Deals a round: it replaces the eight flip views with freshly inflated cards on a new
     * shuffle, reveals them, turns them back after ritmoMemoriza and enables clicks 800 ms after
     * that. It also resets the inactivity timer and the "3 Vidas" countdown; the callers start the
     * clock.
     */
    private void cargaPrograma() {
        // implementation of flip animation
        actividad();
        rondas++;
        bari = 20;
        mProgressBar.setProgress(20);
        bukatuta.setVisibility(View.INVISIBLE);
        // Drop the previous round's flip views so each container holds only the new card.
        cellLayout.removeView(flipView);
        cellLayout1.removeView(flipView1);
        cellLayout2.removeView(flipView2);
        cellLayout3.removeView(flipView3);
        cellLayout4.removeView(flipView4);
        cellLayout5.removeView(flipView5);
        cellLayout6.removeView(flipView6);
        cellLayout7.removeView(flipView7);
        // Rejection sampling: draw from 0..7 and keep only unseen values until all eight are in,
        // which yields a random permutation.
        numbers = new ArrayList<Integer>();
        // Add elements to the arraylist
        Random rand = new Random();
        while (numbers.size()<8){
            int Candidate = rand.nextInt(8);
            if(!numbers.contains(Candidate)) {
                numbers.add(Candidate);
            }
        }
        Log.w("myApp","numbers(0):" + String.valueOf(numbers.get(0)));
        Log.w("myApp","numbers(1):" + String.valueOf(numbers.get(1)));
        Log.w("myApp","numbers(2):" + String.valueOf(numbers.get(2)));
        // backFace carries the card's letter in its child at index 1; the 0.8 scale leaves a
        // margin inside each cell.
        frontFace = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace = (RelativeLayout) View.inflate(this,R.layout.g8back_face,null);
        backFace.setScaleY((float)0.8);
        backFace.setScaleX((float)0.8);
        frontFace.setScaleY((float)0.8);
        frontFace.setScaleX((float)0.8);
        // The 600 ms set here is overridden to 100 ms below for the quick reveal, and restored
        // before the turn-back.
        flipView = new G8FlipView(this, frontFace, backFace);
        flipView.setAnimationDuration(600);
        flipView.setDirection(1);
        flipView.setPivot(1);
        cellLayout.addView(flipView);
        // Card 0 shows the letter at slot numbers.get(0); cards 1 to 7 repeat the same pattern
        // with their own index.
        TextView textView = (TextView) backFace.getChildAt(1);
        textView.setText(PareakArray[numbers.get(0)]);
        // Both faces report to this activity's onClick, which finds the card from its container's
        // id.
        frontFace.setOnClickListener(this);
        backFace.setOnClickListener(this);

        frontFace1 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace1 = (RelativeLayout) View.inflate(this,R.layout.g8back_face,null);
        backFace1.setScaleY((float)0.8);
        backFace1.setScaleX((float)0.8);
        frontFace1.setScaleY((float)0.8);
        frontFace1.setScaleX((float)0.8);
        flipView1 = new G8FlipView(this, frontFace1, backFace1);
        flipView1.setAnimationDuration(600);
        flipView1.setDirection(1);
        flipView1.setPivot(1);
        cellLayout1.addView(flipView1);
        TextView textView1 = (TextView) backFace1.getChildAt(1);
        textView1.setText(PareakArray[numbers.get(1)]);
        frontFace1.setOnClickListener(this);
        backFace1.setOnClickListener(this);

        frontFace2 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace2 = (RelativeLayout) View.inflate(this,R.layout.g8back_face,null);
        backFace2.setScaleY((float)0.8);
        backFace2.setScaleX((float)0.8);
        frontFace2.setScaleY((float)0.8);
        frontFace2.setScaleX((float)0.8);
        flipView2 = new G8FlipView(this, frontFace2, backFace2);
        flipView2.setAnimationDuration(600);
        flipView2.setDirection(1);
        flipView2.setPivot(1);
        cellLayout2.addView(flipView2);
        TextView textView2 = (TextView) backFace2.getChildAt(1);
        textView2.setText(PareakArray[numbers.get(2)]);
        frontFace2.setOnClickListener(this);
        backFace2.setOnClickListener(this);

        frontFace3 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace3 = (RelativeLayout) View.inflate(this,R.layout.g8back_face,null);
        backFace3.setScaleY((float)0.8);
        backFace3.setScaleX((float)0.8);
        frontFace3.setScaleY((float)0.8);
        frontFace3.setScaleX((float)0.8);
        flipView3 = new G8FlipView(this, frontFace3, backFace3);
        flipView3.setAnimationDuration(600);
        flipView3.setDirection(1);
        flipView3.setPivot(1);
        cellLayout3.addView(flipView3);
        TextView textView3 = (TextView) backFace3.getChildAt(1);
        textView3.setText(PareakArray[numbers.get(3)]);
        frontFace3.setOnClickListener(this);
        backFace3.setOnClickListener(this);

        frontFace4 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace4 = (RelativeLayout) View.inflate(this,R.layout.g8back_face,null);
        backFace4.setScaleY((float)0.8);
        backFace4.setScaleX((float)0.8);
        frontFace4.setScaleY((float)0.8);
        frontFace4.setScaleX((float)0.8);
        flipView4 = new G8FlipView(this, frontFace4, backFace4);
        flipView4.setAnimationDuration(600);
        flipView4.setDirection(1);
        flipView4.setPivot(1);
        cellLayout4.addView(flipView4);
        TextView textView4 = (TextView) backFace4.getChildAt(1);
        textView4.setText(PareakArray[numbers.get(4)]);
        frontFace4.setOnClickListener(this);
        backFace4.setOnClickListener(this);

        frontFace5 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace5 = (RelativeLayout) View.inflate(this,R.layout.g8back_face,null);
        backFace5.setScaleY((float)0.8);
        backFace5.setScaleX((float)0.8);
        frontFace5.setScaleY((float)0.8);
        frontFace5.setScaleX((float)0.8);
        flipView5 = new G8FlipView(this, frontFace5, backFace5);
        flipView5.setAnimationDuration(600);
        flipView5.setDirection(1);
        flipView5.setPivot(1);
        cellLayout5.addView(flipView5);
        TextView textView5 = (TextView) backFace5.getChildAt(1);
        textView5.setText(PareakArray[numbers.get(5)]);
        frontFace5.setOnClickListener(this);
        backFace5.setOnClickListener(this);

        frontFace6 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace6 = (RelativeLayout) View.inflate(this,R.layout.g8back_face,null);
        backFace6.setScaleY((float)0.8);
        backFace6.setScaleX((float)0.8);
        frontFace6.setScaleY((float)0.8);
        frontFace6.setScaleX((float)0.8);
        flipView6 = new G8FlipView(this, frontFace6, backFace6);
        flipView6.setAnimationDuration(600);
        flipView6.setDirection(1);
        flipView6.setPivot(1);
        cellLayout6.addView(flipView6);
        TextView textView6 = (TextView) backFace6.getChildAt(1);
        textView6.setText(PareakArray[numbers.get(6)]);
        frontFace6.setOnClickListener(this);
        backFace6.setOnClickListener(this);

        frontFace7 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace7 = (RelativeLayout) View.inflate(this,R.layout.g8back_face,null);
        backFace7.setScaleY((float)0.8);
        backFace7.setScaleX((float)0.8);
        frontFace7.setScaleY((float)0.8);
        frontFace7.setScaleX((float)0.8);
        flipView7 = new G8FlipView(this, frontFace7, backFace7);
        flipView7.setAnimationDuration(600);
        flipView7.setDirection(1);
        flipView7.setPivot(1);
        cellLayout7.addView(flipView7);
        TextView textView7 = (TextView) backFace7.getChildAt(1);
        textView7.setText(PareakArray[numbers.get(7)]);
        frontFace7.setOnClickListener(this);
        backFace7.setOnClickListener(this);

        // Quick reveal: 100 ms flips with every face disabled, so nothing can be picked during the
        // memorise phase.
        flipView.setAnimationDuration(100);
        flipView1.setAnimationDuration(100);
        flipView2.setAnimationDuration(100);
        flipView3.setAnimationDuration(100);
        flipView4.setAnimationDuration(100);
        flipView5.setAnimationDuration(100);
        flipView6.setAnimationDuration(100);
        flipView7.setAnimationDuration(100);
        frontFace.setEnabled(false);
        frontFace1.setEnabled(false);
        frontFace2.setEnabled(false);
        frontFace3.setEnabled(false);
        frontFace4.setEnabled(false);
        frontFace5.setEnabled(false);
        frontFace6.setEnabled(false);
        frontFace7.setEnabled(false);
        backFace.setEnabled(false);
        backFace1.setEnabled(false);
        backFace2.setEnabled(false);
        backFace3.setEnabled(false);
        backFace4.setEnabled(false);
        backFace5.setEnabled(false);
        backFace6.setEnabled(false);
        backFace7.setEnabled(false);
        flipView.flip();
        flipView1.flip();
        flipView2.flip();
        flipView3.flip();
        flipView4.flip();
        flipView5.flip();
        flipView6.flip();
        flipView7.flip();


        // After ritmoMemoriza the cards flip again at the 600 ms speed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                flipView.setAnimationDuration(600);
                flipView1.setAnimationDuration(600);
                flipView2.setAnimationDuration(600);
                flipView3.setAnimationDuration(600);
                flipView4.setAnimationDuration(600);
                flipView5.setAnimationDuration(600);
                flipView6.setAnimationDuration(600);
                flipView7.setAnimationDuration(600);
                flipView.flip();
                flipView1.flip();
                flipView2.flip();
                flipView3.flip();
                flipView4.flip();
                flipView5.flip();
                flipView6.flip();
                flipView7.flip();
            }
        },ritmoMemoriza);

        // Clicks open ritmoMemoriza+800 ms after dealing, which is 800 ms after the turn-back
        // begins and longer than its 600 ms duration; e.g. 3500 ms levels enable at 4300 ms.
        Handler handlerTiempo = new Handler();
        handlerTiempo.postDelayed(new Runnable() {
            @Override
            public void run() {
                frontFace.setEnabled(true);
                frontFace1.setEnabled(true);
                frontFace2.setEnabled(true);
                frontFace3.setEnabled(true);
                frontFace4.setEnabled(true);
                frontFace5.setEnabled(true);
                frontFace6.setEnabled(true);
                frontFace7.setEnabled(true);
                backFace.setEnabled(true);
                backFace1.setEnabled(true);
                backFace2.setEnabled(true);
                backFace3.setEnabled(true);
                backFace4.setEnabled(true);
                backFace5.setEnabled(true);
                backFace6.setEnabled(true);
                backFace7.setEnabled(true);
            }
        },ritmoMemoriza+800);

    }

    /**
     * Handles a pick. The first click of a pair is stored in lehen_zenbakia and the second in
     * bigarren_zenbakia, and then their letters are compared. A match colours both cards after 1 s
     * and leaves them disabled; a mismatch turns both back after 1 s and re-enables them after 1.8
     * s. zenbatklik and lehen_zenbakia reset straight away, so other cards can be picked while
     * these delays run.
     */
    @Override
    public void onClick(View v) {

        actividad();

        // The container id is read from the clicked face's grandparent, so this relies on each
        // face sitting directly inside a G8FlipView that is placed in its cellLayout.
        int id = ((View) v.getParent().getParent()).getId();

        // At most two cards flip per pair; the clicked card's back face is disabled and given the
        // notselected colour.
        if(zenbatklik<2) {
            switch (id) {
                case R.id.linearlayout1:
                    flipView.flip();
                    ll_aukeratuta = 0;
                    backFace.setEnabled(false);
                    ((ColorDrawable) backFace.getChildAt(1).getBackground()).setColor(getResources().getColor(R.color.notselected));
                    break;
                case R.id.linearlayout2:
                    flipView1.flip();
                    ll_aukeratuta = 1;
                    backFace1.setEnabled(false);
                    ((ColorDrawable) backFace1.getChildAt(1).getBackground()).setColor(getResources().getColor(R.color.notselected));
                    break;
                case R.id.linearlayout3:
                    flipView2.flip();
                    ll_aukeratuta = 2;
                    backFace2.setEnabled(false);
                    ((ColorDrawable) backFace2.getChildAt(1).getBackground()).setColor(getResources().getColor(R.color.notselected));
                    break;
                case R.id.linearlayout4:
                    flipView3.flip();
                    ll_aukeratuta = 3;
                    backFace3.setEnabled(false);
                    ((ColorDrawable) backFace3.getChildAt(1).getBackground()).setColor(getResources().getColor(R.color.notselected));
                    break;
                case R.id.linearlayout5:
                    flipView4.flip();
                    ll_aukeratuta = 4;
                    backFace4.setEnabled(false);
                    ((ColorDrawable) backFace4.getChildAt(1).getBackground()).setColor(getResources().getColor(R.color.notselected));
                    break;
                case R.id.linearlayout6:
                    flipView5.flip();
                    ll_aukeratuta = 5;
                    backFace5.setEnabled(false);
                    ((ColorDrawable) backFace5.getChildAt(1).getBackground()).setColor(getResources().getColor(R.color.notselected));
                    break;
                case R.id.linearlayout7:
                    flipView6.flip();
                    ll_aukeratuta = 6;
                    backFace6.setEnabled(false);
                    ((ColorDrawable) backFace6.getChildAt(1).getBackground()).setColor(getResources().getColor(R.color.notselected));
                    break;
                case R.id.linearlayout8:
                    flipView7.flip();
                    ll_aukeratuta = 7;
                    backFace7.setEnabled(false);
                    ((ColorDrawable) backFace7.getChildAt(1).getBackground()).setColor(getResources().getColor(R.color.notselected));
                    break;
            }
        }
        Log.w("myApp","lehen zenbakia:"+lehen_zenbakia+ "bigarren zenbakia:"+ll_aukeratuta);
        // Clicking again on the card already held as the first pick leaves lehen_zenbakia equal to
        // ll_aukeratuta, so it is not counted as the second pick.
        if(lehen_zenbakia!=ll_aukeratuta) {
            zenbatklik++;
            Log.w("myApp", "kaixo");
            // The first pick only records its index; nothing is judged until the second.
            if (zenbatklik == 1) {
                lehen_zenbakia = ll_aukeratuta;
            }
            Log.w("myApp","lehen zenbakia:"+lehen_zenbakia+ "bigarren zenbakia:"+ll_aukeratuta);
            if (zenbatklik == 2) {
                bigarren_zenbakia = ll_aukeratuta;
                // Lock both picked cards while the result shows; matched cards are not re-enabled
                // for the rest of the round.
                if(lehen_zenbakia==0||bigarren_zenbakia==0){
                    frontFace.setEnabled(false);
                    backFace.setEnabled(false);
                }
                if(lehen_zenbakia==1||bigarren_zenbakia==1){
                    frontFace1.setEnabled(false);
                    backFace1.setEnabled(false);
                }
                if(lehen_zenbakia==2||bigarren_zenbakia==2){
                    frontFace2.setEnabled(false);
                    backFace2.setEnabled(false);
                }
                if(lehen_zenbakia==3||bigarren_zenbakia==3){
                    frontFace3.setEnabled(false);
                    backFace3.setEnabled(false);
                }
                if(lehen_zenbakia==4||bigarren_zenbakia==4){
                    frontFace4.setEnabled(false);
                    backFace4.setEnabled(false);
                }
                if(lehen_zenbakia==5||bigarren_zenbakia==5){
                    frontFace5.setEnabled(false);
                    backFace5.setEnabled(false);
                }
                if(lehen_zenbakia==6||bigarren_zenbakia==6){
                    frontFace6.setEnabled(false);
                    backFace6.setEnabled(false);
                }
                if(lehen_zenbakia==7||bigarren_zenbakia==7){
                    frontFace7.setEnabled(false);
                    backFace7.setEnabled(false);
                }

                // Cards match when their slots hold the same letter, e.g. slots 1 and 5 both give
                // B.
                if (PareakArray[numbers.get(lehen_zenbakia)].equals(PareakArray[numbers.get(bigarren_zenbakia)])) {
                    zenbat_bukatuta++;
                    // The 1000 ms delay is longer than the 600 ms flip, so the matched colours
                    // appear after the second card has turned.
                    if(lehen_zenbakia==0||bigarren_zenbakia==0){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lehena_bukatuta = 1;
                                backFace.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);
                    }
                    if(lehen_zenbakia==1||bigarren_zenbakia==1){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bigarrena_bukatuta = 1;
                                backFace1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace1.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);
                    }
                    if(lehen_zenbakia==2||bigarren_zenbakia==2){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hirugarrena_bukatuta = 1;
                                backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);
                    }
                    if(lehen_zenbakia==3||bigarren_zenbakia==3){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                laugarrena_bukatuta = 1;
                                backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);
                    }
                    if(lehen_zenbakia==4||bigarren_zenbakia==4){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bostgarrena_bukatuta = 1;
                                backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);
                    }
                    if(lehen_zenbakia==5||bigarren_zenbakia==5){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                seigarrena_bukatuta = 1;
                                backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);
                    }
                    if(lehen_zenbakia==6||bigarren_zenbakia==6){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                zazpigarrena_bukatuta = 1;
                                backFace6.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace6.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);
                    }
                    if(lehen_zenbakia==7||bigarren_zenbakia==7){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                zortzigarrena_bukatuta = 1;
                                backFace7.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace7.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);
                    }
                    // Fourth pair found, so the round is over: the clock is banked and stopped and
                    // the inactivity pause is cancelled, since no input is expected until bukatuta
                    // is tapped.
                    if (zenbat_bukatuta == 4) {
                        timeSwapBuff += timeInMilliseconds;
                        customHandler.removeCallbacks(updateTimerThread);
                        handlerActividad.removeCallbacks(rActividad);
                        // Clears a pause prompt that may have appeared just before the final pair.
                        if(preguntaReanudar.getVisibility()==View.VISIBLE){
                            preguntaReanudar.setVisibility(View.INVISIBLE);
                        }

                        Toast toast = Toast.makeText(getApplicationContext(), R.string.muybien, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 120);
                        toast.show();
                        count2 = count;
                        count = count2;
                        zenbat_bukatuta = 0;

                        // After 1 s bukatuta appears; tapping it deals the next round, replays the
                        // level's reminder toast and restarts the clock once the new cards turn
                        // back.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bukatuta.setVisibility(View.VISIBLE);
                                zenbat_bukatuta = 0;
                                // A new listener is set each time a round ends, replacing the
                                // previous one.
                                bukatuta.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        cargaPrograma();
                                        switch (level.GetLevelName()) {
                                            // Only the two pairs levels replay the reminder; "3
                                            // Vidas" and unknown levels show none.
                                            case "4 Parejas (Normal)":
                                                toast3.show();
                                                break;
                                            case "4 Parejas (Lento)":
                                                toast3.show();
                                                Handler h = new Handler();
                                                h.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(salido==0){
                                                            toast3Reactivar();
                                                        }
                                                    }
                                                }, 3100);
                                                break;
                                        }

                                        customHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startTime = SystemClock.uptimeMillis();
                                                customHandler.postDelayed(updateTimerThread,0);
                                            }
                                        },ritmoMemoriza);

                                    }
                                });
                            }
                        }, 1000);

                    }
                    // Every matched pair is recorded, including the last one, after the round-end
                    // check.
                    bienHecho();
                } else {

                    // Mismatch: each card turns back after 1 s in the wrong colours, then after
                    // 1.8 s it is re-enabled and restored to its neutral look, so it cannot be
                    // clicked mid-animation.
                    if(lehen_zenbakia==0||bigarren_zenbakia==0){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView.flip();
                                backFace.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace.setEnabled(true);
                                backFace.setEnabled(true);
                                backFace.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    if(lehen_zenbakia==1||bigarren_zenbakia==1){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView1.flip();
                                backFace1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace1.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace1.setEnabled(true);
                                backFace1.setEnabled(true);
                                backFace1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace1.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    if(lehen_zenbakia==2||bigarren_zenbakia==2){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView2.flip();
                                backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace2.setEnabled(true);
                                backFace2.setEnabled(true);
                                backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    if(lehen_zenbakia==3||bigarren_zenbakia==3){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView3.flip();
                                backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace3.setEnabled(true);
                                backFace3.setEnabled(true);
                                backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    if(lehen_zenbakia==4||bigarren_zenbakia==4){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView4.flip();
                                backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace4.setEnabled(true);
                                backFace4.setEnabled(true);
                                backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    if(lehen_zenbakia==5||bigarren_zenbakia==5){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView5.flip();
                                backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace5.setEnabled(true);
                                backFace5.setEnabled(true);
                                backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    if(lehen_zenbakia==6||bigarren_zenbakia==6){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView6.flip();
                                backFace6.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace6.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace6.setEnabled(true);
                                backFace6.setEnabled(true);
                                backFace6.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace6.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    if(lehen_zenbakia==7||bigarren_zenbakia==7){
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView7.flip();
                                backFace7.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace7.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace7.setEnabled(true);
                                backFace7.setEnabled(true);
                                backFace7.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace7.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    // Counts the miss and, on "3 Vidas", costs a life.
                    malHecho();
                }
                // Ready for the next pair; 11 restores the out-of-range no-first-pick value.
                zenbatklik=0;
                lehen_zenbakia=11;
            }
        }
    }

    /**
     * Counts a found pair, refreshes its label and records a hit Round.
     */
    private void bienHecho() {
        bien++;
        tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);
    }

    /**
     * Counts a miss, which comes from a wrong pair or, on "3 Vidas", from the countdown reaching
     * 0; either way a missed Round is recorded.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" "+mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        // The first miss of the activity stores the round number and the clock text at that
        // moment.
        if(mal==1){
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }

        switch(level.GetLevelName()) {
            case "3 Vidas":
                vida--;
                tvVida.setText(" " + vida);

                // ReturnToDescription finishes the activity, but this method carries on, so the
                // miss below is still recorded.
                if(vida==0) {
                    ReturnToDescription();
                }

                // Timeout miss: the warning shows only if lives remain, and the countdown refills
                // to 12, not 20, so the next timeout comes 12 seconds later.
                if(bari==0){
                    Toast toast = Toast.makeText(getApplicationContext(),"OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0, 120);
                    if(vida>0) {
                        toast.show();
                    }
                    bari=12;
                }
                break;
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Shows the reminder toast again while activar is 0; it is reached only through the delayed
     * posts that first check salido.
     */
    private void toast3Reactivar() {
        if(activar==0) {
            toast3.show();
        }
    }

    /**
     * Leaves the game: cancels both reminder toasts, sets salido so a pending reshow is skipped,
     * and returns the scores.
     */
    public void panico(View v){
        toast.cancel();
        toast3.cancel();
        salido = 1;
        ReturnToDescription();
    }

    /**
     * Back returns the scores through ReturnToDescription instead of the default finish.
     */
    @Override
    public void onBackPressed() {

        ReturnToDescription();

    }

    /**
     * Leaving the screen ends the activity instead of pausing it: the clock is banked, the pending
     * clock posts and the inactivity pause are cancelled, and finish() is called; only
     * ReturnToDescription sets a result.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        // removeCallbacksAndMessages(null) clears every pending post on customHandler, including a
        // clock start still waiting out ritmoMemoriza.
        customHandler.removeCallbacksAndMessages(null);
        handlerActividad.removeCallbacks(rActividad);
        finish();

    }

    /**
     * Builds one Round for the result just scored, inserts it through app.roundRepository and
     * keeps it in roundList. TimeSeg is the clock time since the previous record: a clock at
     * 1:05.250 gives 65.25 s, and with LastTime 40.0 the Round gets 25.25.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        //region Tomamos fecha y hora
        Round round = new Round();

        java.util.Calendar calendar = Calendar.getInstance();
        // Start date is the current local time as yyyyMMddHHmmss, in the calendar's default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());

        String startDate = simpleDateFormat.format(calendar.getTime());

        // Uses the values the clock tick last wrote; before the clock first runs they are all 0.
        timeFroga = mins * 60 * 1000 + secs * 1000 + milliseconds; //Pasamos tiempo a milisegundos

        timeFroga /= 1000; //Lo convertimos a segundos

        //endregion

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        round.SetTimeSeg(timeFroga - LastTime);

        LastTime = timeFroga;

        if(hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }

        //Presuponemos que no hemos pedido auyda, asi que isClue siempre tendrá valor 0
        round.SetisClue(0);

        //Insertamos en la base de datos y pedimos el idRound
        long idRound = app.roundRepository.InsertRound(round);
        // The repository returns a long id, narrowed to int for the Round.
        round.SetidRound((int)idRound);

        this.roundList.add(round);

    }

    /**
     * Checks connectivity off the main thread. A worker sends one HTTP GET while a watcher polls a
     * flag every 100 ms for up to timeout ms, then sends message 1 to handler if the request
     * completed or 0 otherwise; e.g. timeout 1000 allows at most ten polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout)
    {
        Thread t = new Thread()
        {
            // Written by the request thread and read by the polling loop; volatile makes the write
            // visible across the two threads.
            private volatile boolean responded = false;

            @Override
            public void run()
            {
                Thread t1 = new Thread()
                {
                    @Override
                    public void run()
                    {
                        HttpGet httpget = new HttpGet("http://www.google.es");
                        HttpClient httpclient = new DefaultHttpClient();
                        try
                        {
                            // Any exception, including a failed connection, leaves responded
                            // false.
                            httpclient.execute(httpget);
                            responded = true;
                        }
                        catch (Exception e)
                        {}
                        finally
                        {
                            // The connection manager is shut down whether or not the request
                            // succeeded.
                            httpclient.getConnectionManager().shutdown();
                        }
                    }
                };

                // The request runs on its own thread so the polling loop below can give up at
                // timeout even while execute is still blocked.
                t1.start();

                int waited = 0;
                try
                {
                    // waited grows only while no response has arrived, so the loop ends as soon as
                    // responded is set or the timeout is used up.
                    while (!responded && (waited < timeout))
                    {
                        sleep(100);
                        if (!responded)
                        {
                            waited += 100;
                        }
                    }
                }
                catch (InterruptedException e)
                {}
                finally
                {
                    // a single result is reported once waiting ends
                    if (responded)
                    {
                        handler.sendEmptyMessage(1);
                    }
                    else
                    {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        t.start();
    }


    /**
     * Ends the game: banks and stops the clock, then hands back bien and mal as "buenas" and
     * "malas", with the game and level re-serialised as JSON, under RESULT_OK.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
