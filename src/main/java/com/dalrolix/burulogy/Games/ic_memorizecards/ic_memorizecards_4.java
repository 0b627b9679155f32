/*
 * Runs one memory-pairs board in an eight-slot grid. Each round, four cards in the middle two rows
 * get a shuffled A/B label. They are shown for ritmoMemoriza ms, then hidden, and the player taps
 * two at a time to find matching labels. onCreate reads the user, Game and Level, lays out the
 * grid, picks rules from the level name and calls cargaPrograma, which deals each round; onClick
 * judges each pair and calls bienHecho or malHecho, which update counters and store a Round
 * through InsertRoundIntoSQLite. A self-reposting clock on customHandler keeps elapsed time across
 * pauses in timeSwapBuff, and an inactivity runnable, restarted by actividad, pauses it after
 * tiempo ms. ReturnToDescription ends the activity with the hit and miss counts.
 */
package com.dalrolix.burulogy.Games.ic_memorizecards;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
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

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The activity is also the click listener for every card face, so all card taps arrive in onClick,
 * which finds the card from the id of its grid slot.
 */
public class ic_memorizecards_4 extends Activity implements OnClickListener {

    /**
     * Card views come in triples of flip view, front face and back face; only triples 2 to 5 are
     * built, in cargaPrograma, and they are rebuilt each round.
     */
    G8FlipView flipView;
    RelativeLayout frontFace;
    RelativeLayout backFace;
    G8FlipView flipView1;
    RelativeLayout frontFace1;
    RelativeLayout backFace1;
    G8FlipView flipView2;
    RelativeLayout frontFace2;
    RelativeLayout backFace2;
    G8FlipView flipView3;
    RelativeLayout frontFace3;
    RelativeLayout backFace3;
    G8FlipView flipView4;
    RelativeLayout frontFace4;
    RelativeLayout backFace4;
    G8FlipView flipView5;
    RelativeLayout frontFace5;
    RelativeLayout backFace5;
    G8FlipView flipView6;
    RelativeLayout frontFace6;
    RelativeLayout backFace6;
    G8FlipView flipView7;
    RelativeLayout frontFace7;
    RelativeLayout backFace7;



    /**
     * Eight slot containers forming a two-column, four-row grid; onClick identifies a tapped card
     * by the id of the slot two levels above the tapped face.
     */
    LinearLayout linearLayout;
    LinearLayout linearLayout1;
    LinearLayout linearLayout2;
    LinearLayout linearLayout3;
    LinearLayout linearLayout4;
    LinearLayout linearLayout5;
    LinearLayout linearLayout6;
    LinearLayout linearLayout7;

    /**
     * Shuffled order of the indices 0 to 3; card k shows PareakArray[numbers.get(k)], and onClick
     * compares labels through the same lookup.
     */
    ArrayList<Integer> numbers;

    LinearLayout primerLayout;
    LinearLayout lyVida;
    LinearLayout lyMal;

    TextView tvBien;
    TextView tvMal;
    TextView tvVida;
    TextView bukatuta;
    TextView preguntaReanudar;

    TextView tvStream;
    ProgressBar mProgressBar;

    Toast toast;
    Toast toast2;
    Toast toast3;


    /**
     * Taps counted in the current attempt; onClick puts it back to 0 after the second counted tap.
     */
    int zenbatklik = 0;
    /**
     * Card index 0 to 3 of the card just tapped, set in onClick; the start values 10, 11 and 12
     * here all lie outside 0 to 3.
     */
    int ll_aukeratuta = 10;
    /**
     * Index of the first card of an attempt; 11 means no card is chosen yet, so any first tap
     * differs from it and is counted, and onClick puts it back to 11 after each pair.
     */
    int lehen_zenbakia = 11;
    int bigarren_zenbakia = 12;
    /**
     * Pairs matched in the current round; reaching 2 clears the round, since four cards hold two
     * pairs.
     */
    int zenbat_bukatuta=0;
    int lehena_bukatuta=0;
    int bigarrena_bukatuta=0;
    int hirugarrena_bukatuta=0;
    int laugarrena_bukatuta=0;
    int bostgarrena_bukatuta=0;
    int seigarrena_bukatuta=0;
    int zazpigarrena_bukatuta=0;
    int zortzigarrena_bukatuta=0;

    /**
     * Set to 1 by panico so that the delayed second showing of toast3 is skipped.
     */
    int activar=0;

    /**
     * Two copies of each label, so any shuffle of the indices 0 to 3 yields exactly two matching
     * pairs.
     */
    String[] PareakArray = {"A","B","A","B"} ;
    int count = 1;


    int count2;
    int minute = 0;

    int secs;
    int mins;
    int milliseconds;
    int ritmoMemoriza;


    /**
     * Next clock second at which bari drops by one; it wraps to 0 after second 59 so it keeps
     * following secs into the next minute.
     */
    int segVida = 1;
    /**
     * Countdown drawn on the progress bar in "3 Vidas"; cargaPrograma refills it to 20 each round,
     * and malHecho sets it to 12 after it runs out.
     */
    int bari = 20;
    /**
     * Lives left in "3 Vidas"; at 0 malHecho ends the activity.
     */
    int vida = 3;
    int rondas = 0;
    int bien=0;
    int mal = 0;
    /**
     * Inactivity timeout of 90 000 ms, after which rActividad pauses the game.
     */
    int tiempo = (1000*90);
    Handler handlerActividad = new Handler();
    String izena,tiempoTotal,media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    String tiempo1f;
    int ronda1f;


    /**
     * Carries the clock runnable and the delayed clock starts; onStop clears everything queued on
     * it.
     */
    private Handler customHandler = new Handler();

    /**
     * Uptime at which the current clock run began; set again on each start and resume.
     */
    private long startTime = 0L;

    /**
     * timeInMilliseconds is the length of the current run, timeSwapBuff sums the earlier runs and
     * grows each time the clock stops, and updatedTime is their sum, which is the value shown.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    private int	currentApiVersion;
    /**
     * Clock reading in seconds at the previous recorded round; InsertRoundIntoSQLite stores the
     * difference from it as the round time.
     */
    float LastTime = 0;
    float timeFroga = 0;


    String tituloTxt;

    Game game;
    Level level;
    Aplicacion app;
    AppUser appUser;
    long lasIdRound;
    Responsable responsable;

    /**
     * Reads the user, Game and Level, lays out the grid, applies the level's rules and deals the
     * first round; the clock is started only once the memorizing time has passed.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.g8activity_main);

        app = (Aplicacion)this.getApplication();

        Gson gson = new Gson();

        // The stored user is JSON. If none is stored, a new user is made whose id is the negated
        // id of the stored Responsable, or 0 if neither is stored. Example: a Responsable with id
        // 7 gives user id -7.
        SharedPreferences sp = getSharedPreferences(app.GetSharedPreferencesName(), Activity.MODE_PRIVATE);
        appUser = gson.fromJson(sp.getString("AppUser", ""), AppUser.class);

        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(sp.getString("Responsable", ""), Responsable.class);
            if (responsable != null) appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            else appUser.SetidAppUser(0);
        }

        // Game and Level arrive as JSON extras. A Level must be present, because its name is
        // switched on below and again on every clock tick.
        Bundle extras = getIntent().getExtras();
        String jsonGame = null;
        String jsonLevel = null;
        if (extras != null) {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }
        if (jsonGame != null) game = new Gson().fromJson(jsonGame, Game.class);
        if (jsonLevel != null) level = new Gson().fromJson(jsonLevel, Level.class);


        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Immersive full-screen flags; the listener below reapplies them whenever the system
        // clears the full-screen bit.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });


        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);

        Log.w("myApp", "#hasi(0):");
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);


        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);
        bukatuta = (TextView) findViewById(R.id.bukatuta);


        linearLayout= (LinearLayout) findViewById(R.id.linearlayout1);
        linearLayout1= (LinearLayout) findViewById(R.id.linearlayout2);
        linearLayout2= (LinearLayout) findViewById(R.id.linearlayout3);
        linearLayout3= (LinearLayout) findViewById(R.id.linearlayout4);

        linearLayout4= (LinearLayout) findViewById(R.id.linearlayout5);
        linearLayout5= (LinearLayout) findViewById(R.id.linearlayout6);
        linearLayout6= (LinearLayout) findViewById(R.id.linearlayout7);
        linearLayout7= (LinearLayout) findViewById(R.id.linearlayout8);



        // toast3 is built for every level, but only the "2 Parejas" levels show it, and panico
        // cancels it.
        toast3 = Toast.makeText(this, "MEMORIZALAS!", Toast.LENGTH_LONG);
        LinearLayout toastContainer3 = (LinearLayout) toast3.getView();

        int width = getResources().getDisplayMetrics().widthPixels;
        // Each card takes a fifth of the screen height
        int height4 = getResources().getDisplayMetrics().heightPixels / 5;
        // Cards are square, with a side of one fifth of the screen height.
        int width4 = height4;

        int width2 = width/2;


        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(width4,height4));
        linearLayout1.setLayoutParams(new FrameLayout.LayoutParams(width4,height4));
        linearLayout2.setLayoutParams(new FrameLayout.LayoutParams(width4,height4));
        linearLayout3.setLayoutParams(new FrameLayout.LayoutParams(width4,height4));

        linearLayout4.setLayoutParams(new FrameLayout.LayoutParams(width4,height4));
        linearLayout5.setLayoutParams(new FrameLayout.LayoutParams(width4,height4));
        linearLayout6.setLayoutParams(new FrameLayout.LayoutParams(width4,height4));
        linearLayout7.setLayoutParams(new FrameLayout.LayoutParams(width4,height4));

        // The left column ends 20 px left of the screen's centre line and the right column starts
        // on it. Example: a 1080×1920 screen gives height4 384, a left x of 540−384−20 = 136 and a
        // right x of 540.
        linearLayout.setX(width2-width4-20);
        linearLayout1.setX(width2);
        linearLayout2.setX(width2-width4-20);
        linearLayout3.setX(width2);

        linearLayout4.setX(width2-width4-20);
        linearLayout5.setX(width2);
        linearLayout6.setX(width2-width4-20);
        linearLayout7.setX(width2);

        // Each row is height4 plus 10 px below the one before. With height4 384 the rows sit at y
        // = 30, 424, 818 and 1212.
        linearLayout.setY(30);
        linearLayout1.setY(30);
        linearLayout2.setY(40+(height4));
        linearLayout3.setY(40+(height4));
        linearLayout4.setY(50+((height4)*2));
        linearLayout5.setY(50+((height4)*2));
        linearLayout6.setY(60+((height4)*3));
        linearLayout7.setY(60+((height4)*3));







        tvStream.setText("00:00");
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        tvMal.setText(" " + mal);
        // Memorizing time in ms: how long the cards stay face up, and how long the clock waits
        // before it starts.
        ritmoMemoriza = 3500;

        // The level name picks the rules: only "3 Vidas" shows lives and the countdown bar, and "2
        // Parejas (Lento)" doubles the memorizing time to 7000 ms.
        switch (level.GetLevelName()){

            case "3 Vidas":
                lyMal.setVisibility(View.GONE);
                lyVida.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                tvVida.setText(" " + vida);;
                ritmoMemoriza = 3500;
                break;

            case "2 Parejas (Lento)":
                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" " + mal);
                ritmoMemoriza = 7000;
                toast3.show();

                // Shows toast3 a second time after 3100 ms, unless panico has set activar, so the
                // prompt covers more of the longer memorizing time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reactivar
                        toast3Reactivar();
                    }
                }, 3100);

                break;

            case "2 Parejas (Normal)":
                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" " + mal);
                ritmoMemoriza = 3500;
                toast = Toast.makeText(this, "MEMORIZALAS!", Toast.LENGTH_LONG);
                LinearLayout toastContainer = (LinearLayout) toast.getView();
                toast.show();
                break;

            default:
                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" " + mal);
                ritmoMemoriza = 3500;
                break;
        }


        // Must run after ritmoMemoriza is set, since cargaPrograma uses it to time the hiding flip
        // and the re-enabling of taps.
        cargaPrograma();

        // Aquí se memoriza y se le manda al cronómetro

        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The clock is started ritmoMemoriza ms after the round is dealt, so the
                // memorizing time is not counted.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
            }
        }, ritmoMemoriza);

        // Touching the board only restarts the inactivity countdown.
        primerLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad();
            }

        });

        preguntaReanudar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resumes after an inactivity pause by showing the board again and starting a new
                // clock run; timeSwapBuff already holds the time from before the pause.
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }

        });
    }

    /**
     * Reapplies the immersive flags each time the window regains focus, on API 19 and later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Restarts the inactivity countdown. Removing the pending rActividad first keeps only one
     * queued, so the pause fires tiempo ms after the latest call.
     */
    public void actividad()
    {
        handlerActividad.removeCallbacks(rActividad);

        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // A cleared round waiting on the continue prompt has no clock running and is not paused.
            if (bukatuta.getVisibility() == View.VISIBLE) return;
            // Pausing hides the board, folds the current run into timeSwapBuff and stops the
            // clock; the preguntaReanudar listener undoes this.
            preguntaReanudar.setVisibility(View.VISIBLE);

            primerLayout.setVisibility(View.INVISIBLE);

            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Clock loop: it reposts itself with no delay, so it runs on every pass of the main thread's
     * queue until it is removed from customHandler.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Example: updatedTime 75250 gives secs 75, then mins 1, secs 15 and milliseconds
            // 250, shown as "01:15".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // Drops bari once per new clock second. Example: with segVida 5, the first tick where
            // secs is 5 lowers bari and sets segVida to 6; at secs 59 segVida wraps to 0 to match
            // the next minute.
            if (segVida==secs) {

                bari--;
                segVida++;
                if (secs==59) segVida= 0;

            }

            // 3 Vidas
            switch (level.GetLevelName()){

                case "3 Vidas":
                    Log.d("Bari: ", ""+bari);
                    mProgressBar.setProgress(bari);

                    // malHecho sets bari to 12 when it finds it at 0, so a timeout is counted once
                    // rather than on every tick.
                    if (bari==0) malHecho();

            }

            // Shown as minutes and seconds, each padded to two digits.
            tvStream.setText(""+String.format("%02d", mins) + ":" + String.format("%02d", secs));

            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Deals a new round. It restarts the inactivity countdown, counts the round and refills bari.
     * It then replaces the four cards, shows their labels for ritmoMemoriza ms, hides them and
     * enables taps again.
     */
    @SuppressLint("ResourceAsColor") private void cargaPrograma() {

        actividad();

        rondas++;
        bari = 20;
        mProgressBar.setProgress(20);
        bukatuta.setVisibility(View.INVISIBLE);

        // Takes the previous round's cards out of their slots, so that each slot holds only the
        // new card added below.
        linearLayout2.removeView(flipView2);
        linearLayout3.removeView(flipView3);
        linearLayout4.removeView(flipView4);
        linearLayout5.removeView(flipView5);

        numbers = new ArrayList<>();
        Random random = new Random();

        // Draws values from 0 to 3 and keeps only unseen ones until all four are in, which gives a
        // random ordering of the four indices.
        while (numbers.size() < 4) {

            int index = random.nextInt(4);

            if (!numbers.contains(index)) {

                numbers.add(index);

            }

        }

        Log.w("myApp", "numbers(0):" + String.valueOf(numbers.get(0)));
        Log.w("myApp", "numbers(1):" + String.valueOf(numbers.get(1)));
        Log.w("myApp", "numbers(2):" + String.valueOf(numbers.get(2)));

        // Card k (k from 0 to 3) goes into linearLayout(k+2). The second child of its back face
        // shows its label, both faces are scaled to 80%, and both report taps to onClick.
        frontFace2 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace2 = (RelativeLayout) View.inflate(this, R.layout.g8back_face, null);

        backFace2.setScaleY((float) 0.8);
        backFace2.setScaleX((float) 0.8);

        frontFace2.setScaleY((float) 0.8);
        frontFace2.setScaleX((float) 0.8);
        flipView2 = new G8FlipView(this, frontFace2, backFace2);

        flipView2.setAnimationDuration(600L);
        flipView2.setDirection(1); // vertical or horizontal.
        flipView2.setPivot(1); // middle pivot or default pivot.
        linearLayout2.addView(flipView2);

        TextView tv222 = (TextView)backFace2.getChildAt(1);
        tv222.setText(PareakArray[numbers.get(0)]);

        frontFace2.setOnClickListener(this);
        backFace2.setOnClickListener(this);

        frontFace3 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace3 = (RelativeLayout) View.inflate(this, R.layout.g8back_face, null);

        backFace3.setScaleY((float) 0.8);
        backFace3.setScaleX((float) 0.8);

        frontFace3.setScaleY((float) 0.8);
        frontFace3.setScaleX((float) 0.8);
        flipView3 = new G8FlipView(this, frontFace3, backFace3);

        flipView3.setAnimationDuration(600L);
        flipView3.setDirection(1); // vertical or horizontal.
        flipView3.setPivot(1); // middle pivot or default pivot.
        linearLayout3.addView(flipView3);

        TextView tv333 = (TextView)backFace3.getChildAt(1);
        tv333.setText(PareakArray[numbers.get(1)]);

        frontFace3.setOnClickListener(this);
        backFace3.setOnClickListener(this);

        frontFace4 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace4 = (RelativeLayout) View.inflate(this, R.layout.g8back_face, null);

        backFace4.setScaleY((float) 0.8);
        backFace4.setScaleX((float) 0.8);

        frontFace4.setScaleY((float) 0.8);
        frontFace4.setScaleX((float) 0.8);
        flipView4 = new G8FlipView(this, frontFace4, backFace4);

        flipView4.setAnimationDuration(600L);
        flipView4.setDirection(1); // vertical or horizontal.
        flipView4.setPivot(1); // middle pivot or default pivot.
        linearLayout4.addView(flipView4);

        TextView tv444 = (TextView)backFace4.getChildAt(1);
        tv444.setText(PareakArray[numbers.get(2)]);

        frontFace4.setOnClickListener(this);
        backFace4.setOnClickListener(this);

        frontFace5 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
        backFace5 = (RelativeLayout) View.inflate(this, R.layout.g8back_face, null);

        backFace5.setScaleY((float) 0.8);
        backFace5.setScaleX((float) 0.8);

        frontFace5.setScaleY((float) 0.8);
        frontFace5.setScaleX((float) 0.8);
        flipView5 = new G8FlipView(this, frontFace5, backFace5);

        flipView5.setAnimationDuration(600L);
        flipView5.setDirection(1); // vertical or horizontal.
        flipView5.setPivot(1); // middle pivot or default pivot.
        linearLayout5.addView(flipView5);

        TextView tv555 = (TextView)backFace5.getChildAt(1);
        tv555.setText(PareakArray[numbers.get(3)]);

        frontFace5.setOnClickListener(this);
        backFace5.setOnClickListener(this);

        // With the faces disabled, all four cards flip quickly (100 ms) to show their labels.
        // After ritmoMemoriza they flip back over 600 ms, and taps are enabled 800 ms after that,
        // once the flip has ended.
        flipView2.setAnimationDuration(100L);
        flipView3.setAnimationDuration(100L);
        flipView4.setAnimationDuration(100L);
        flipView5.setAnimationDuration(100L);

        frontFace2.setEnabled(false);
        frontFace3.setEnabled(false);
        frontFace4.setEnabled(false);
        frontFace5.setEnabled(false);

        backFace2.setEnabled(false);
        backFace3.setEnabled(false);
        backFace4.setEnabled(false);
        backFace5.setEnabled(false);

        flipView2.flip();
        flipView3.flip();
        flipView4.flip();
        flipView5.flip();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                flipView2.setAnimationDuration(600L);
                flipView3.setAnimationDuration(600L);
                flipView4.setAnimationDuration(600L);
                flipView5.setAnimationDuration(600L);

                flipView2.flip();
                flipView3.flip();
                flipView4.flip();
                flipView5.flip();
            }
        }, ritmoMemoriza);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frontFace2.setEnabled(true);
                frontFace3.setEnabled(true);
                frontFace4.setEnabled(true);
                frontFace5.setEnabled(true);
                backFace2.setEnabled(true);
                backFace3.setEnabled(true);
                backFace4.setEnabled(true);
                backFace5.setEnabled(true);

            }
        }, ritmoMemoriza+800);



    }


    @SuppressLint("ResourceAsColor") @Override

    public void onClick(View v) {

        actividad();

        // Each face sits in a flip view inside a grid slot, so the grandparent's id names the
        // slot; slots linearlayout3 to linearlayout6 map to card indices 0 to 3.
        View vieww =(View)v.getParent().getParent();
        if (zenbatklik < 2) {
            switch(vieww.getId()) {
                case R.id.linearlayout1:
                    flipView.flip();
                    ll_aukeratuta = 0;
                    backFace.setEnabled(false);
                    ColorDrawable colorDrawable= (ColorDrawable) backFace.getChildAt(1).getBackground();
                    colorDrawable.setColor(getResources().getColor(R.color.notselected));
                    break;
                case R.id.linearlayout2:
                    flipView1.flip();
                    ll_aukeratuta = 1;
                    backFace1.setEnabled(false);

                    ColorDrawable colorDrawable1= (ColorDrawable) backFace1.getChildAt(1).getBackground();
                    colorDrawable1.setColor(getResources().getColor(R.color.notselected));

                    break;
                case R.id.linearlayout3:
                    flipView2.flip();
                    ll_aukeratuta = 0;
                    // Disabling the shown back face stops a second tap on the same card; its label
                    // background is set to the neutral colour.
                    backFace2.setEnabled(false);

                    ColorDrawable colorDrawable2= (ColorDrawable) backFace2.getChildAt(1).getBackground();
                    colorDrawable2.setColor(getResources().getColor(R.color.notselected));

                    break;
                case R.id.linearlayout4:
                    flipView3.flip();
                    ll_aukeratuta = 1;
                    backFace3.setEnabled(false);

                    ColorDrawable colorDrawable3= (ColorDrawable) backFace3.getChildAt(1).getBackground();
                    colorDrawable3.setColor(getResources().getColor(R.color.notselected));

                    break;
                case R.id.linearlayout5:
                    flipView4.flip();
                    ll_aukeratuta = 2;
                    backFace4.setEnabled(false);

                    ColorDrawable colorDrawable4= (ColorDrawable) backFace4.getChildAt(1).getBackground();
                    colorDrawable4.setColor(getResources().getColor(R.color.notselected));

                    break;
                case R.id.linearlayout6:
                    flipView5.flip();
                    ll_aukeratuta = 3;
                    backFace5.setEnabled(false);

                    ColorDrawable colorDrawable5= (ColorDrawable) backFace5.getChildAt(1).getBackground();
                    colorDrawable5.setColor(getResources().getColor(R.color.notselected));

                    break;
                case R.id.linearlayout7:
                    flipView6.flip();
                    ll_aukeratuta = 6;
                    backFace6.setEnabled(false);

                    ColorDrawable colorDrawable6= (ColorDrawable) backFace6.getChildAt(1).getBackground();
                    colorDrawable6.setColor(getResources().getColor(R.color.notselected));

                    break;
                case R.id.linearlayout8:
                    flipView7.flip();
                    ll_aukeratuta = 7;
                    backFace7.setEnabled(false);

                    ColorDrawable colorDrawable7= (ColorDrawable) backFace7.getChildAt(1).getBackground();
                    colorDrawable7.setColor(getResources().getColor(R.color.notselected));

                    break;
            }
        }

        Log.w("myApp", "lehen zenbakia:"+lehen_zenbakia+"bigarren zenbakia:"+ll_aukeratuta);


        // A tap counts only when it is not the card already chosen first; since lehen_zenbakia is
        // 11 between attempts, every first tap counts.
        if (lehen_zenbakia != ll_aukeratuta) {

            zenbatklik++;

            Log.w("myApp", "kaixo");

            if (zenbatklik==1) {

                lehen_zenbakia=ll_aukeratuta;
            }

            Log.w("myApp", "lehen zenbakia:"+lehen_zenbakia+"bigarren zenbakia:"+ll_aukeratuta);

            // On the second card both chosen cards are disabled. Exactly two of the four index
            // checks match, because the two indices differ and both lie in 0 to 3.
            if (zenbatklik==2){

                bigarren_zenbakia=ll_aukeratuta;

                // N PAIRS

                if (lehen_zenbakia==0||bigarren_zenbakia==0){

                    frontFace2.setEnabled(false);
                    backFace2.setEnabled(false);

                }

                if (lehen_zenbakia==1||bigarren_zenbakia==1){

                    frontFace3.setEnabled(false);
                    backFace3.setEnabled(false);

                }

                if (lehen_zenbakia==2||bigarren_zenbakia==2){

                    frontFace4.setEnabled(false);
                    backFace4.setEnabled(false);

                }

                if (lehen_zenbakia==3||bigarren_zenbakia==3){

                    frontFace5.setEnabled(false);
                    backFace5.setEnabled(false);

                }



                // A pair matches when both cards show the same label. Example: numbers [2,0,3,1]
                // gives the labels A, A, B, B, so cards 0 and 1 match and cards 0 and 2 do not.
                if (PareakArray[numbers.get(lehen_zenbakia)]
                        .equals(PareakArray[numbers.get(bigarren_zenbakia)])) {

                    zenbat_bukatuta++;

                    // N PAIRS

                    if (lehen_zenbakia==0||bigarren_zenbakia==0){

                        // After 1000 ms the matched card gets the right-answer frame and colour;
                        // it stays disabled until the next round replaces it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lehena_bukatuta=1;


                                backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);

                    }

                    if (lehen_zenbakia==1||bigarren_zenbakia==1){

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bigarrena_bukatuta=1;


                                backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);

                    }

                    if (lehen_zenbakia==2||bigarren_zenbakia==2){

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hirugarrena_bukatuta=1;


                                backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);

                    }

                    if (lehen_zenbakia==3||bigarren_zenbakia==3){

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                laugarrena_bukatuta=1;


                                backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                                backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
                            }
                        }, 1000);

                    }

                    // The second pair clears the round: the clock stops with its time kept in
                    // timeSwapBuff, and the inactivity pause is cancelled.
                    if (zenbat_bukatuta==2){

                        timeSwapBuff += timeInMilliseconds;
                        customHandler.removeCallbacks(updateTimerThread);
                        handlerActividad.removeCallbacks(rActividad);

                        if (preguntaReanudar.getVisibility()==View.VISIBLE) preguntaReanudar.setVisibility(View.INVISIBLE);

                        Toast toast = Toast.makeText(getApplicationContext(), R.string.muybien, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 120);
                        toast.show();

                        count = count2 =count;
                        zenbat_bukatuta=0;

                        // One second later the continue prompt appears. Tapping it deals a new
                        // round, repeats the memorize toast for the "2 Parejas" levels and
                        // restarts the clock after ritmoMemoriza, which adds to the kept time.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bukatuta.setVisibility(View.VISIBLE);
                                zenbat_bukatuta=0;

                                bukatuta.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        cargaPrograma();
                                        switch (level.GetLevelName()){

                                            case "2 Parejas (Lento)":

                                                toast3.show();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Reactivar
                                                        toast3Reactivar();
                                                    }
                                                }, 3100);

                                                break;

                                            case "2 Parejas (Normal)":
                                                toast3.show();
                                                break;

                                        }

                                        customHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startTime = SystemClock.uptimeMillis();
                                                customHandler.postDelayed(updateTimerThread, 0);
                                            }
                                        }, ritmoMemoriza);

                                    }

                                });
                            }
                        }, 1000);

                    }

                    // Runs for every matched pair, including the pair that clears the round.
                    bienHecho();

                }

                else {

                    if (lehen_zenbakia==0||bigarren_zenbakia==0){

                        // On a mismatch, each chosen card flips face down after 1000 ms and gets
                        // the wrong-answer frame and colour. At 1800 ms it is enabled again and
                        // its colours are reset, so it can be chosen again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView2.flip();
                                backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace2.setEnabled(true);
                                backFace2.setEnabled(true);
                                backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }

                    if (lehen_zenbakia==1||bigarren_zenbakia==1){

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView3.flip();
                                backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace3.setEnabled(true);
                                backFace3.setEnabled(true);
                                backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }

                    if (lehen_zenbakia==2||bigarren_zenbakia==2){

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView4.flip();
                                backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace4.setEnabled(true);
                                backFace4.setEnabled(true);
                                backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }

                    if (lehen_zenbakia==3||bigarren_zenbakia==3){

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flipView5.flip();
                                backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                                backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                            }
                        }, 1000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frontFace5.setEnabled(true);
                                backFace5.setEnabled(true);
                                backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                                backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                            }
                        }, 1800);
                    }
                    malHecho();
                }
                // Resets the attempt so that the next tap starts a new pair.
                zenbatklik = 0;
                lehen_zenbakia = 11;
            }

        }

    }

    /**
     * Counts a hit, updates its label and stores a hit round.
     */
    private void bienHecho() {

        bien++;
        tvBien.setText(" " + bien);

        InsertRoundIntoSQLite(true);
    }

    /**
     * Called for a mismatched pair and, in "3 Vidas", when bari reaches 0. It counts a miss,
     * vibrates for 100 ms and stores a miss round.
     */
    private void malHecho() {

        mal++;
        tvMal.setText(" " + mal);

        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vib.vibrate(100);

        // On the first miss, the round number and the clock text of that moment are kept in
        // ronda1f and tiempo1f.
        if (mal==1) {
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }

        switch (level.GetLevelName()){

            case "3 Vidas":

                vida--;
                tvVida.setText(" " + vida);

                // With no lives left the activity ends with its results, and the timeout toast
                // below is not shown.
                if (vida==0) ReturnToDescription();

                if (bari==0) {
                    Toast toast = Toast.makeText(getApplicationContext(), "OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 120);
                    if (vida > 0) toast.show();
                    // After a timeout, the bar restarts at 12 rather than 20 for the rest of the
                    // round.
                    bari = 12;
                }

                break;
        }

        InsertRoundIntoSQLite(false);

    }

    /**
     * Shows toast3 again unless panico has set activar.
     */
    private void toast3Reactivar (){
        if (activar==0) toast3.show();
    }

    /**
     * Leaves the game at once. It cancels the memorize toast of the current level; for "2 Parejas
     * (Lento)" it also blocks the delayed repeat. Then it returns the results.
     */
    public void panico(View view) {

        switch (level.GetLevelName()){

            case "2 Parejas (Lento)":
                activar=1;
                toast3.cancel();
                break;

            case "2 Parejas (Normal)":
                toast.cancel();
                break;

        }

        ReturnToDescription();

    }

    /**
     * Back returns the results the same way panico does.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the foreground ends the game. The clock text and elapsed time are kept, every task
     * queued on customHandler is dropped, the pause runnable is cancelled and the activity
     * finishes. Card work posted through the separate Handler objects in cargaPrograma and onClick
     * is not removed here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");

        tiempoTotal = tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacksAndMessages(null);
        handlerActividad.removeCallbacks(rActividad);
        finish();

    }



    /**
     * Stores one Round for the last attempt: user, level, local timestamp, hit flag and the
     * seconds since the previous stored attempt. The round is then kept in roundList with the id
     * the repository returned.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();

        // The timestamp uses the format yyyyMMddHHmmss in the device's time zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String startDate = df.format(c.getTime()).toString();

        // Clock reading in seconds, taken from the last tick's fields. Example: mins 1, secs 15
        // and milliseconds 250 give 75.25; with LastTime 60.0 the stored round time is 15.25.
        timeFroga = (float)(((mins*60)+secs)*1000+milliseconds)/1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        if (hit) round.SetHit(1);
        else round.SetHit(0);
        round.SetisClue(0);

        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);

    }

    /**
     * Rounds stored during this activity, in order.
     */
    List<Round> roundList = new ArrayList<Round>();


    /**
     * Checks connectivity off the main thread and reports to handler: message 1 if a request gets
     * a response within timeout ms, otherwise 0.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {

        new Thread() {
            // volatile so the waiting thread sees the flag set by the request thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // The inner thread makes one request to a fixed web address. Any exception leaves
                // responded false, and the connection manager is shut down whether or not the call
                // returns.
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        try {
                            DefaultHttpClient client = new DefaultHttpClient();
                            try {
                                client.execute(requestForTest);
                                responded = true;
                            } finally {
                                client.getConnectionManager().shutdown();
                            }
                        } catch (Exception e) {

                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls every 100 ms. Example: a timeout of 3000 allows up to 30 sleeps before
                    // giving up, and an interrupt ends the wait early. The finally block sends
                    // exactly one message in every case.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {

                } finally {
                    if (responded) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }.start();
    }


    /**
     * Stops the clock and puts the hit and miss counts plus the Game and Level JSON into the
     * result. It then finishes with RESULT_OK.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game",new Gson().toJson(game));
        returnIntent.putExtra("Level",new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
