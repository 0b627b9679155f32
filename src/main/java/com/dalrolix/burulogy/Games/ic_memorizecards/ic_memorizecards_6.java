/*
 * Runs a timed card-pairs memory game in an Activity. Each round deals six cards, carrying three
 * letters twice each, into shuffled slots, shows them face-up for a delay that depends on the
 * level, turns them back, and then lets the player reveal two at a time. onClick compares the two
 * labels through the shuffled index list, marks a match or turns a mismatch back, and reports the
 * outcome through bienHecho or malHecho, which update the counters and store a Round row. Three
 * matches end a round, and a prompt deals the next one through cargaPrograma. A self-reposting
 * clock runnable and a 90-second inactivity runnable share startTime, timeSwapBuff and
 * timeInMilliseconds, so every pause banks the elapsed time before the clock is removed. Leaving
 * by back, by panico or by losing all lives hands the hit and miss totals back to the caller.
 */
package com.dalrolix.burulogy.Games.ic_memorizecards;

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
 * Handles taps on every card face itself, and finds the slot a face belongs to from the id of the
 * face's grandparent rather than from the face.
 */
public class ic_memorizecards_6 extends Activity implements View.OnClickListener {

    /**
     * Read once in onCreate and compared with KITKAT in onWindowFocusChanged before the immersive
     * flags are set again.
     */
    private int currentApiVersion;

    /**
     * Taps counted in the current pair, from 0 to 2; set back to 0 right after the second tap is
     * judged.
     */
    int zenbatklik=0;
    /**
     * Slot index, 0 to 7, of the most recent tap; the start value 10 matches no slot, so before
     * any tap it cannot equal lehen_zenbakia.
     */
    int ll_aukeratuta=10;
    /**
     * Slot of the first card of the pair; 11 means no first card yet and is restored after each
     * pair, so a later tap on any slot from 0 to 7 differs from it and counts.
     */
    int lehen_zenbakia=11;
    int bigarren_zenbakia=12;
    /**
     * Matched pairs in the current round; reaching 3 ends the round, since the six cards hold
     * exactly three pairs.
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
     * Stays 0 until panico sets it to 1, which stops toast3Reactivar from showing the memorize
     * toast again.
     */
    int activar=0;

    /**
     * Card labels, read through numbers; each letter appears twice, and that is what makes three
     * pairs.
     */
    String[] PareakArray = {"A","B","C","A","B","C"};
    /**
     * A permutation of 0 to 5, rebuilt each round; entry i is the PareakArray index whose label
     * slot i shows.
     */
    ArrayList<Integer> numbers;
    int count=1;
    int count2;
    int minute=0;
    /**
     * Next seconds value, 0 to 59, at which updateTimerThread lowers bari; it wraps to 0 after 59.
     */
    int segVida=1;// prebiasa segundoarentzat
    /**
     * Countdown ticks for the "3 Vidas" level: cargaPrograma sets it back to 20, each clock second
     * in updateTimerThread lowers it by one, and malHecho sets it to 12 after it reaches 0.
     */
    int bari=20; //Bide partzial morea
    LinearLayout lyVida;
    LinearLayout lyMal;
    ProgressBar mProgressBar;
    /**
     * Lives for the "3 Vidas" level; malHecho hands control back to the caller when this reaches
     * 0.
     */
    int vida=3;
    /**
     * rondas counts rounds dealt; bien and mal count matched and missed pairs and go back to the
     * caller as "buenas" and "malas".
     */
    int rondas=0;
    int bien=0;
    int mal=0;
    //Tiempo máximo en milisegundos hasta que se lanza el Runnable
//(en este caso 90 segundos = 90000 milisegundos = 1 minuto + 30 segundos)
    int tiempo=90000;
    /**
     * Carries only rActividad; actividad cancels it and posts it again, so at most one inactivity
     * deadline is pending.
     */
    Handler handlerActividad = new Handler();
    String media="-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    /**
     * cargaPrograma gives slots 0 to 5 a new flip view and new faces each round; the fields for 6
     * and 7 are declared alongside them.
     */
    G8FlipView flipView0;
    G8FlipView flipView1;
    G8FlipView flipView2;
    G8FlipView flipView3;
    G8FlipView flipView4;
    G8FlipView flipView5;
    G8FlipView flipView6;
    G8FlipView flipView7;
    RelativeLayout frontFace0;
    RelativeLayout frontFace1;
    RelativeLayout frontFace2;
    RelativeLayout frontFace3;
    RelativeLayout frontFace4;
    RelativeLayout frontFace5;
    RelativeLayout frontFace6;
    RelativeLayout frontFace7;
    RelativeLayout backFace0;
    RelativeLayout backFace1;
    RelativeLayout backFace2;
    RelativeLayout backFace3;
    RelativeLayout backFace4;
    RelativeLayout backFace5;
    RelativeLayout backFace6;
    RelativeLayout backFace7;
    LinearLayout cardSlot0;
    LinearLayout cardSlot1;
    LinearLayout cardSlot2;
    LinearLayout cardSlot3;
    LinearLayout cardSlot4;
    LinearLayout cardSlot5;
    LinearLayout cardSlot6;
    LinearLayout cardSlot7;
    /**
     * Continue prompt shown once a round is cleared; rActividad also reads its visibility and
     * skips pausing while it is up.
     */
    TextView bukatuta;
    TextView tvBien;
    TextView tvMal;
    TextView tvVida;
    Toast toast;
    Toast toast2;
    Toast toast3;

    /**
     * Round number and clock text, captured by malHecho at the first miss only.
     */
    int ronda1f;
    String tiempo1f;
    /**
     * Clock text saved by onStop.
     */
    String tiempoTotal;
    String izena;
    String tituloTxt;
    long lasIdRound;
    TextView tvStream;
    //Tiempos
    private Handler customHandler = new Handler();
    /**
     * Uptime at which the clock last started. timeInMilliseconds is uptime minus this value, and
     * timeSwapBuff holds the time banked before pauses, so updatedTime = timeSwapBuff +
     * timeInMilliseconds is the clock total across pauses and rounds.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Each clock tick splits secs, mins and milliseconds out of updatedTime, and
     * InsertRoundIntoSQLite reads them later, so they keep the last tick's values while the clock
     * is stopped.
     */
    int secs;
    int mins;
    int milliseconds;
    /**
     * Clock total in seconds at the previous stored round; InsertRoundIntoSQLite subtracts it to
     * get each round's own duration.
     */
    float LastTime = 0;
    float timeFroga = 0;
    LinearLayout primerLayout;
    TextView preguntaReanudar;

    Aplicacion app;
    Responsable responsable;
    AppUser appUser;
    /**
     * Every Round stored during this activity, in the order it was stored.
     */
    List<Round> roundList;
    /**
     * Memorize delay in ms: the cards stay face-up this long, and the clock starts only after it,
     * so memorizing time is not counted.
     */
    int ritmoMemoriza;

    Game game;
    Level level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws, and the window
        // is also made fullscreen before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.g8activity_main);

        roundList = new ArrayList<>();
        //AppUser
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences settings;
        settings = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // The stored user is JSON under "AppUser". When no user results, a new one gets the
        // negated Responsable id, so Responsable 7 gives user -7, or 0 when neither is stored.
        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(settings.getString("Responsable",""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            } else appUser.SetidAppUser(0);
        }


        //Games
        String tempGame = null;
        String tempLevel = null;
        // Game and Level arrive as JSON strings in the intent extras; a Level is required, because
        // level.GetLevelName() is called below with no null check.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tempGame = extras.getString("Game");
            tempLevel = extras.getString("Level");
        }
        if (tempGame != null) {
            Gson game_gson = new Gson();
            game = game_gson.fromJson(tempGame, Game.class);
        }
        if (tempLevel != null) {
            Gson level_gson = new Gson();
            level = level_gson.fromJson(tempLevel, Level.class);
        }


        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN is ORed in twice, which leaves the value unchanged.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Whenever the fullscreen bit is cleared, for example when the user reveals the system
        // bars, the same flags are applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }});

        primerLayout=(LinearLayout)findViewById(R.id.primerLayout);
        preguntaReanudar=(TextView)findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        Log.w("myApp", "#hasi(0):");

        //Texts
        lyVida=(LinearLayout)findViewById(R.id.lyVida);
        lyMal=(LinearLayout)findViewById(R.id.lyMal);
        tvBien=(TextView)findViewById(R.id.tvBien);
        tvMal=(TextView)findViewById(R.id.tvMal);
        tvVida=(TextView)findViewById(R.id.tvVida);
        tvBien.setText(" "+bien);
        bukatuta=(TextView)findViewById(R.id.bukatuta);
        cardSlot0=(LinearLayout)findViewById(R.id.linearlayout1);
        cardSlot1=(LinearLayout)findViewById(R.id.linearlayout2);
        cardSlot2=(LinearLayout)findViewById(R.id.linearlayout3);
        cardSlot3=(LinearLayout)findViewById(R.id.linearlayout4);
        cardSlot4=(LinearLayout)findViewById(R.id.linearlayout5);
        cardSlot5=(LinearLayout)findViewById(R.id.linearlayout6);
        cardSlot6=(LinearLayout)findViewById(R.id.linearlayout7);
        cardSlot7=(LinearLayout)findViewById(R.id.linearlayout8);

        // Built once and reused: the slow level shows it twice, and later rounds show it from the
        // bukatuta click handler.
        toast3=Toast.makeText(ic_memorizecards_6.this, "MEMORIZALAS!", Toast.LENGTH_LONG);
        LinearLayout toastContainer3 = (LinearLayout) toast3.getView();


        // Slot sizes come from the screen height: cuadros is a fifth of it, and the offsets are a
        // twelfth and a twenty-fourth. For a 1920x1080 screen, cuadros = 216, desfaseRight = 90
        // and desfaseDown = 45.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int cuadros = (height/5);
        int desfaseRight = (height/12);
        int desfaseDown = (height/24);

        cardSlot0 .setLayoutParams(new FrameLayout.LayoutParams(cuadros, cuadros));
        cardSlot1 .setLayoutParams(new FrameLayout.LayoutParams(cuadros, cuadros));
        cardSlot2 .setLayoutParams(new FrameLayout.LayoutParams(cuadros, cuadros));
        cardSlot3 .setLayoutParams(new FrameLayout.LayoutParams(cuadros, cuadros));
        cardSlot4 .setLayoutParams(new FrameLayout.LayoutParams(cuadros, cuadros));
        cardSlot5 .setLayoutParams(new FrameLayout.LayoutParams(cuadros, cuadros));
        cardSlot6 .setLayoutParams(new FrameLayout.LayoutParams(cuadros, cuadros));
        cardSlot7 .setLayoutParams(new FrameLayout.LayoutParams(cuadros, cuadros));

        // Two columns sit around the middle. With width 1920, centro = 960, the left column is at
        // x = 960 - 216 - 20 = 724 and the right column at 960, which leaves a 20 px gap.
        int centro= width/2;

        int x1l= centro-cuadros-20;

        int x2l= centro;

        cardSlot0.setX(x1l);
        cardSlot1.setX(x2l);
        cardSlot2.setX(x1l);
        cardSlot3.setX(x2l);
        cardSlot4.setX(x1l);
        cardSlot5.setX(x2l);
        cardSlot6.setX(x1l);
        cardSlot7.setX(x2l);

        // Three rows. Continuing the 1080 example: y1u = 216 - 90 + 10 = 136, y2u = 216 + 90 + 45
        // + 20 = 371 and y3u = 432 + 90 + 45 + 35 = 602. Rows are set for slots 0 to 5 only.
        int y1u = cuadros-desfaseRight+10;
        int y2u = cuadros+desfaseRight+desfaseDown+20;
        int y3u = 2*cuadros+desfaseRight+desfaseDown+35;

        cardSlot0.setY(y1u);
        cardSlot1.setY(y1u);
        cardSlot2.setY(y2u);
        cardSlot3.setY(y2u);
        cardSlot4.setY(y3u);
        cardSlot5.setY(y3u);

        // Defaults applied before the level switch; the cases below repeat or override them.
        tvStream.setText("00:00");
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        tvMal.setText(" "+mal);
        ritmoMemoriza=3500;
        String info;
        info = level.GetLevelName();
        // Level names are compared as exact strings; any other name takes the default branch,
        // which uses the same values as the normal pace.
        switch(info)
        {
            case "3 Parejas (Normal)":

                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" "+mal);
                ritmoMemoriza=3500;

                toast = Toast.makeText(ic_memorizecards_6.this, "MEMORIZALAS!", Toast.LENGTH_LONG);
                LinearLayout toastContainer = (LinearLayout) toast.getView();
                toast.show();

                break;

            // The slow pace doubles the memorize delay to 7000 ms and shows the long toast a
            // second time after 3100 ms so it stays up longer, unless panico has set activar.
            case "3 Parejas (Lento)":

                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" "+mal);
                ritmoMemoriza=7000;

                toast3.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        toast3Reactivar();
                    }

                }, 3100);

                break;

            // Lives mode hides the miss row and writes the life count; the countdown in
            // updateTimerThread acts only under this level name.
            case "3 Vidas":

                lyMal.setVisibility(View.GONE);
                tvVida.setText(" "+vida);
                ritmoMemoriza=3500;

                break;

            default:

                lyVida.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                tvMal.setText(" "+mal);
                ritmoMemoriza=3500;
                break;
        }

        // The first round is dealt here; the bukatuta click handler deals the later rounds.
        cargaPrograma();

        // The clock starts only after ritmoMemoriza, when the cards turn back, and startTime is
        // taken at that moment, so the face-up phase is never counted.
        customHandler.postDelayed(new Runnable() {
            public void run() {
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
            }

        }, ritmoMemoriza);

        // Any tap on the main area pushes the 90-second inactivity deadline back.
        primerLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {

                actividad();
            }
        });

        // Resuming restarts the clock from a new startTime while timeSwapBuff keeps what was
        // banked at the pause, so the shown time carries on instead of jumping back.
        preguntaReanudar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

    }

    /**
     * Regaining focus can drop the immersive flags, so on API 19 and above they are set again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    /**
     * Fires after tiempo ms with no call to actividad. It pauses the game by hiding the board,
     * showing the resume prompt, banking the running segment into timeSwapBuff and removing the
     * clock tick. Banking must come first: the resume handler resets startTime, and the segment
     * would otherwise be lost.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // A cleared round waiting on the continue prompt has no clock running and is not paused.
            if(bukatuta.getVisibility()==View.VISIBLE) return;

            //código a ejecutar cuando se cumpla el tiempo del runnable (1min y 30seg)

            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);

        }
    };

    /**
     * Called on every tap, at each deal and on resume; removing before posting keeps a single
     * pending rActividad, so its deadline is always tiempo ms after the latest call.
     */
    public void actividad() {

        //resetea "handlerActividad" al último tiempo indicado (tiempo) sin reiniciarlo

        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Posts itself again with no delay, so it runs on the main thread as often as the looper
     * allows until removeCallbacks stops it. For example, timeSwapBuff 30000 plus 45500 ms since
     * startTime gives updatedTime 75500; secs 75 becomes mins 1 and secs 15, milliseconds is 500,
     * and the display reads "01:15".
     */
    private Runnable updateTimerThread = new Runnable()

    {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // bari drops once each time secs reaches segVida. Starting from segVida 1, at second 1
            // bari becomes 19 and segVida 2; at second 59 segVida wraps to 0, so the next drop
            // comes when the minute rolls over.
            if (segVida==secs){
                bari--;
                segVida++;
                if(secs==59){segVida=0;}}
            String info = level.GetLevelName();
            switch(info){
                case "3 Vidas":
                    Log.d("Bari: ", ""+bari);
                    mProgressBar.setProgress(bari);
                    // A countdown that reaches 0 counts as a miss; malHecho sets bari to 12, so
                    // later ticks do not call it again on every pass.
                    if(bari==0){
                        malHecho();}
                    break;
                default: break;
            }

            // Shows only whole minutes and seconds, each padded to two digits; minutes past 99
            // simply take more digits.
            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Deals a round. It re-arms the inactivity deadline, resets the countdown, removes the
     * previous round's flip views, shuffles, and builds six new cards, which are shown face-up,
     * turned back after ritmoMemoriza and made tappable 800 ms later.
     */
    private void cargaPrograma(){
        actividad();
        rondas=rondas+1;
        bari=20;///Inicia
        mProgressBar.setProgress(20);
        // Hides the continue prompt, so rActividad can pause this round again.
        bukatuta.setVisibility(View.INVISIBLE);
        // Each old flip view must leave its slot before the new one is added, or the slot would
        // hold both cards.
        cardSlot0.removeView(flipView0);
        cardSlot1.removeView(flipView1);
        cardSlot2.removeView(flipView2);
        cardSlot3.removeView(flipView3);
        cardSlot4.removeView(flipView4);
        cardSlot5.removeView(flipView5);

        // Draws until six distinct values from 0 to 5 are collected, which gives a random
        // permutation; repeated draws are simply discarded. For example, numbers [3,0,5,1,4,2]
        // gives slot labels A, A, C, B, B, C, so slots 0 and 1 form a pair.
        numbers = new ArrayList<Integer>();
        Random rand = new Random();
        while (numbers.size() < 6) {

            int randomNum = rand.nextInt(6);
            if (!numbers.contains(randomNum)) {
                numbers.add(randomNum);
            }
        }

        //Orden correcto de las tarjetas en slots
        Log.w("myApp", "numbers(0):" + String.valueOf(numbers.get(0)));
        Log.w("myApp", "numbers(1):" + String.valueOf(numbers.get(1)));
        Log.w("myApp", "numbers(2):" + String.valueOf(numbers.get(2)));

        //Logica primera a la izquierda
        frontFace0 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8front_face, null);
        backFace0 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8back_face, null);
        backFace0.setScaleY((float) 0.8);
        backFace0.setScaleX((float) 0.8);
        frontFace0.setScaleY((float) 0.8);
        frontFace0.setScaleX((float) 0.8);
        // Each card is a G8FlipView built from a front face and a back face, both scaled to 0.8 of
        // their size.
        flipView0 = new G8FlipView(ic_memorizecards_6.this, frontFace0, backFace0);
        flipView0.setAnimationDuration(600);
        flipView0.setDirection(1);
        flipView0.setPivot(1);
        // onClick finds the slot through the tapped face's grandparent id, so this flip view has
        // to be added directly to its slot.
        cardSlot0.addView(flipView0);

        // The label goes in the back face's second child; onClick later recolors that child's
        // background, and the result handlers repaint children 0 and 1.
        TextView qTextView0 = (TextView) backFace0.getChildAt(1);
        qTextView0.setText(PareakArray[numbers.get(0)]);

        // Both faces send taps to this activity's onClick; they stay disabled until the memorize
        // phase ends.
        frontFace0.setOnClickListener(this);
        backFace0.setOnClickListener(this);

        //Logica primera a la derecha
        frontFace1 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8front_face, null);
        backFace1 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8back_face, null);
        backFace1.setScaleY((float) 0.8);
        backFace1.setScaleX((float) 0.8);
        frontFace1.setScaleY((float) 0.8);
        frontFace1.setScaleX((float) 0.8);
        flipView1 = new G8FlipView(ic_memorizecards_6.this, frontFace1, backFace1);
        flipView1.setAnimationDuration(600);
        flipView1.setDirection(1);
        flipView1.setPivot(1);
        cardSlot1.addView(flipView1);

        TextView qTextView = (TextView) backFace1.getChildAt(1);
        qTextView.setText(PareakArray[numbers.get(1)]);

        frontFace1.setOnClickListener(this);
        backFace1.setOnClickListener(this);

        //Logica segunda a la izquierda
        frontFace2 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8front_face, null);
        backFace2 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8back_face, null);
        backFace2.setScaleY((float) 0.8);
        backFace2.setScaleX((float) 0.8);
        frontFace2.setScaleY((float) 0.8);
        frontFace2.setScaleX((float) 0.8);
        flipView2 = new G8FlipView(ic_memorizecards_6.this, frontFace2, backFace2);
        flipView2.setAnimationDuration(600);
        flipView2.setDirection(1);
        flipView2.setPivot(1);
        cardSlot2.addView(flipView2);

        TextView qTextView2 = (TextView) backFace2.getChildAt(1);
        qTextView2.setText(PareakArray[numbers.get(2)]);

        frontFace2.setOnClickListener(this);
        backFace2.setOnClickListener(this);

        //Logica segunda a la derecha
        frontFace3 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8front_face, null);
        backFace3 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8back_face, null);
        backFace3.setScaleY((float) 0.8);
        backFace3.setScaleX((float) 0.8);
        frontFace3.setScaleY((float) 0.8);
        frontFace3.setScaleX((float) 0.8);
        flipView3 = new G8FlipView(ic_memorizecards_6.this, frontFace3, backFace3);
        flipView3.setAnimationDuration(600);
        flipView3.setDirection(1);
        flipView3.setPivot(1);
        cardSlot3.addView(flipView3);

        TextView qTextView3 = (TextView) backFace3.getChildAt(1);
        qTextView3.setText(PareakArray[numbers.get(3)]);

        frontFace3.setOnClickListener(this);
        backFace3.setOnClickListener(this);

        //Logica tercera a la izquierda
        frontFace4 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8front_face, null);
        backFace4 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8back_face, null);
        backFace4.setScaleY((float) 0.8);
        backFace4.setScaleX((float) 0.8);
        frontFace4.setScaleY((float) 0.8);
        frontFace4.setScaleX((float) 0.8);
        flipView4 = new G8FlipView(ic_memorizecards_6.this, frontFace4, backFace4);
        flipView4.setAnimationDuration(600);
        flipView4.setDirection(1);
        flipView4.setPivot(1);
        cardSlot4.addView(flipView4);

        TextView qTextView4 = (TextView) backFace4.getChildAt(1);
        qTextView4.setText(PareakArray[numbers.get(4)]);

        frontFace4.setOnClickListener(this);
        backFace4.setOnClickListener(this);

        //Logica tercera a la derecha
        frontFace5 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8front_face, null);
        backFace5 = (RelativeLayout) View.inflate(ic_memorizecards_6.this, R.layout.g8back_face, null);
        backFace5.setScaleY((float) 0.8);
        backFace5.setScaleX((float) 0.8);
        frontFace5.setScaleY((float) 0.8);
        frontFace5.setScaleX((float) 0.8);
        flipView5 = new G8FlipView(ic_memorizecards_6.this, frontFace5, backFace5);
        flipView5.setAnimationDuration(600);
        flipView5.setDirection(1);
        flipView5.setPivot(1);
        cardSlot5.addView(flipView5);

        TextView qTextView5 = (TextView) backFace5.getChildAt(1);
        qTextView5.setText(PareakArray[numbers.get(5)]);

        frontFace5.setOnClickListener(this);
        backFace5.setOnClickListener(this);

        // The opening flip uses a 100 ms animation so the labels appear almost at once; the usual
        // 600 ms is restored for the flip back.
        flipView0.setAnimationDuration(100);
        flipView1.setAnimationDuration(100);
        flipView2.setAnimationDuration(100);
        flipView3.setAnimationDuration(100);
        flipView4.setAnimationDuration(100);
        flipView5.setAnimationDuration(100);

        // Faces are disabled so no card can be tapped while the labels are visible.
        frontFace0.setEnabled(false);
        frontFace1.setEnabled(false);
        frontFace2.setEnabled(false);
        frontFace3.setEnabled(false);
        frontFace4.setEnabled(false);
        frontFace5.setEnabled(false);

        backFace0.setEnabled(false);
        backFace1.setEnabled(false);
        backFace2.setEnabled(false);
        backFace3.setEnabled(false);
        backFace4.setEnabled(false);
        backFace5.setEnabled(false);

        flipView0.flip();
        flipView1.flip();
        flipView2.flip();
        flipView3.flip();
        flipView4.flip();
        flipView5.flip();

        // After ritmoMemoriza, 3500 or 7000 ms, all six cards flip again with the slower
        // animation; this fires at the same moment the clock starts in onCreate or in the bukatuta
        // handler.
        Handler handler = new Handler();
       handler.postDelayed(new Runnable() {
            public void run() {
                flipView0.setAnimationDuration(600);
                flipView1.setAnimationDuration(600);
                flipView2.setAnimationDuration(600);
                flipView3.setAnimationDuration(600);
                flipView4.setAnimationDuration(600);
                flipView5.setAnimationDuration(600);

                flipView0.flip();
                flipView1.flip();
                flipView2.flip();
                flipView3.flip();
                flipView4.flip();
                flipView5.flip();
            }

        }, ritmoMemoriza);

        // Taps are allowed ritmoMemoriza + 800 ms after the deal, which is 200 ms after the 600 ms
        // flip back would end.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            public void run() {
               frontFace0.setEnabled(true);
               frontFace1.setEnabled(true);
               frontFace2.setEnabled(true);
               frontFace3.setEnabled(true);
               frontFace4.setEnabled(true);
               frontFace5.setEnabled(true);

               backFace0.setEnabled(true);
               backFace1.setEnabled(true);
               backFace2.setEnabled(true);
               backFace3.setEnabled(true);
               backFace4.setEnabled(true);
               backFace5.setEnabled(true);

            }

        }, ritmoMemoriza+800);


    }

    /**
     * Runs for any enabled card face. The first tap of a pair stores its slot in lehen_zenbakia.
     * The second tap is compared by label, both cards are locked, and delayed handlers either
     * paint them as matched or turn them back; the pair state is then reset.
     */
    @Override
    public void onClick(View view) {
        actividad();
        // The tapped face's grandparent is the slot LinearLayout, and its id identifies the card.
        View myView = (View)view.getParent().getParent();
        int id = myView.getId();
        if (zenbatklik<2){
        switch (id) {
            case R.id.linearlayout1:
                flipView0.flip();
                ll_aukeratuta=0;
                backFace0.setEnabled(false);
                // The cast expects the label's background to be a plain color drawable; it is set
                // to the unselected color, which the delayed result handlers later replace.
                ColorDrawable colorDrawable0 = (ColorDrawable) backFace0.getChildAt(1).getBackground();
                colorDrawable0.setColor(getResources().getColor(R.color.notselected));
                break;
            case R.id.linearlayout2:
                flipView1.flip();
                ll_aukeratuta=1;
                backFace1.setEnabled(false);
                ColorDrawable colorDrawable1 = (ColorDrawable) backFace1.getChildAt(1).getBackground();
                colorDrawable1.setColor(getResources().getColor(R.color.notselected));
                break;
            case R.id.linearlayout3:
                flipView2.flip();
                ll_aukeratuta=2;
                backFace2.setEnabled(false);
                ColorDrawable colorDrawable2 = (ColorDrawable) backFace2.getChildAt(1).getBackground();
                colorDrawable2.setColor(getResources().getColor(R.color.notselected));
                break;
            case R.id.linearlayout4:
                flipView3.flip();
                ll_aukeratuta=3;
                backFace3.setEnabled(false);
                ColorDrawable colorDrawable3 = (ColorDrawable) backFace3.getChildAt(1).getBackground();
                colorDrawable3.setColor(getResources().getColor(R.color.notselected));
                break;
            case R.id.linearlayout5:
                flipView4.flip();
                ll_aukeratuta=4;
                backFace4.setEnabled(false);
                ColorDrawable colorDrawable4 = (ColorDrawable) backFace4.getChildAt(1).getBackground();
                colorDrawable4.setColor(getResources().getColor(R.color.notselected));
                break;
            case R.id.linearlayout6:
                flipView5.flip();
                ll_aukeratuta=5;
                backFace5.setEnabled(false);
                ColorDrawable colorDrawable5 = (ColorDrawable) backFace5.getChildAt(1).getBackground();
                colorDrawable5.setColor(getResources().getColor(R.color.notselected));
                break;
            case R.id.linearlayout7:
                flipView6.flip();
                ll_aukeratuta=6;
                backFace6.setEnabled(false);
                ColorDrawable colorDrawable6 = (ColorDrawable) backFace6.getChildAt(1).getBackground();
                colorDrawable6.setColor(getResources().getColor(R.color.notselected));
                break;
            case R.id.linearlayout8:
                flipView7.flip();
                ll_aukeratuta=7;
                backFace7.setEnabled(false);
                ColorDrawable colorDrawable7 = (ColorDrawable) backFace7.getChildAt(1).getBackground();
                colorDrawable7.setColor(getResources().getColor(R.color.notselected));
                break;
        }
    }

        Log.w("myApp", "lehen zenbakia:" + lehen_zenbakia + "bigarren zenbakia:" + ll_aukeratuta);
        // A tap on the slot already held as the first card changes nothing, so one card cannot
        // count as both halves of a pair.
        if (lehen_zenbakia!=ll_aukeratuta){
            zenbatklik++;
            Log.w("myApp", "kaixo");
            if (zenbatklik==1)lehen_zenbakia=ll_aukeratuta;
            Log.w("myApp", "lehen zenbakia:" + lehen_zenbakia + "bigarren zenbakia:" + ll_aukeratuta);
            // Only the two chosen slots are disabled while the outcome is pending; the other cards
            // stay tappable during the feedback delay.
            if (zenbatklik==2){
                bigarren_zenbakia=ll_aukeratuta;
                if((lehen_zenbakia==0)||(bigarren_zenbakia==0)){

                    frontFace0.setEnabled(false);
                    backFace0.setEnabled(false);
                }
                if((lehen_zenbakia==1)||(bigarren_zenbakia==1)){

                    frontFace1.setEnabled(false);
                    backFace1.setEnabled(false);
                }
                if((lehen_zenbakia==2)||(bigarren_zenbakia==2)){

                    frontFace2.setEnabled(false);
                    backFace2.setEnabled(false);
                }
                if((lehen_zenbakia==3)||(bigarren_zenbakia==3)){

                    frontFace3.setEnabled(false);
                    backFace3.setEnabled(false);
                }
                if((lehen_zenbakia==4)||(bigarren_zenbakia==4)){

                    frontFace4.setEnabled(false);
                    backFace4.setEnabled(false);
                }
                if((lehen_zenbakia==5)||(bigarren_zenbakia==5)){

                    frontFace5.setEnabled(false);
                    backFace5.setEnabled(false);
                }
// Compares the two labels through numbers. With numbers [3,0,5,1,4,2], slots 0 and 1 show
// PareakArray[3] and PareakArray[0], both "A", so they match.
if (PareakArray[numbers.get(lehen_zenbakia)].equals(PareakArray[numbers.get(bigarren_zenbakia)])){
    // Matched cards are painted as correct after 1000 ms and are never enabled again, so they stay
    // shown and locked until the next deal replaces them.
    zenbat_bukatuta=zenbat_bukatuta+1;
    if((lehen_zenbakia==0)||(bigarren_zenbakia==0)){
        Handler handler0 = new Handler();
        handler0.postDelayed(new Runnable() {
            public void run() {
                lehena_bukatuta=1;
                backFace0.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                backFace0.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
            }

        }, 1000);

    }
    if((lehen_zenbakia==1)||(bigarren_zenbakia==1)){
        Handler handler0 = new Handler();
        handler0.postDelayed(new Runnable() {
            public void run() {
                bigarrena_bukatuta=1;
                backFace1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                backFace1.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
            }

        }, 1000);

    }
    if((lehen_zenbakia==2)||(bigarren_zenbakia==2)){
        Handler handler0 = new Handler();
        handler0.postDelayed(new Runnable() {
            public void run() {
                hirugarrena_bukatuta=1;
                backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
            }

        }, 1000);

    }
    if((lehen_zenbakia==3)||(bigarren_zenbakia==3)){
        Handler handler0 = new Handler();
        handler0.postDelayed(new Runnable() {
            public void run() {
                laugarrena_bukatuta=1;
                backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
            }

        }, 1000);

    }
    if((lehen_zenbakia==4)||(bigarren_zenbakia==4)){
        Handler handler0 = new Handler();
        handler0.postDelayed(new Runnable() {
            public void run() {
                bostgarrena_bukatuta=1;
                backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
            }

        }, 1000);

    }
    if((lehen_zenbakia==5)||(bigarren_zenbakia==5)){
        Handler handler0 = new Handler();
        handler0.postDelayed(new Runnable() {
            public void run() {
                seigarrena_bukatuta=1;
                backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
                backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
            }

        }, 1000);

    }

    // On the third pair, the running segment is banked and both the clock and the inactivity
    // deadline are stopped, so no pause can fire while the continue prompt is up.
    if (zenbat_bukatuta==3){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if (preguntaReanudar.getVisibility()==View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }

        Toast toast5 = Toast.makeText(ic_memorizecards_6.this, R.string.muybien, Toast.LENGTH_SHORT);
        LinearLayout toastContainer5 = (LinearLayout) toast5.getView();
        toast5.show();
                count2=count;

        // Set back to 0 here and again in the delayed handler, so a new round always starts
        // counting from zero.
        zenbat_bukatuta=0;
        // After 1000 ms, in step with the last card's repaint, the continue prompt appears.
        // Tapping it deals the next round, shows the memorize toast again as the level requires,
        // and restarts the clock after ritmoMemoriza; each round sets a new listener that replaces
        // the previous one.
        Handler handler0 = new Handler();
        handler0.postDelayed(new Runnable() {
            public void run() {
                bukatuta.setVisibility(View.VISIBLE);
                zenbat_bukatuta=0;
                bukatuta.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        cargaPrograma();

                                String info = level.GetLevelName();
                                switch(info){
                                    case "3 Parejas (Normal)":
                                        toast3.show();
                                        break;
                                    case "3 Parejas (Lento)":
                                        toast3.show();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                toast3Reactivar();
                                            }
                                        }, 3100);
                                        break;

                                }
                        customHandler.postDelayed(new Runnable() {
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
                // Runs for every match, including the one that ends the round.
                bienHecho();
            }else{
        // On a mismatch, each chosen card is flipped again after 1000 ms and its back face painted
        // with the wrong drawable and color; at 1800 ms it is enabled again and given its neutral
        // look.
        if ((lehen_zenbakia==0)||(bigarren_zenbakia==0))
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    flipView0.flip();
                    backFace0.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                    backFace0.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                }



            }, 1000);
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    frontFace0.setEnabled(true);
                    backFace0.setEnabled(true);
                    backFace0.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                    backFace0.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                }

            }, 1800);

        }if ((lehen_zenbakia==1)||(bigarren_zenbakia==1))
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    flipView1.flip();
                    backFace1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                    backFace1.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                }


            }, 1000);
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    frontFace1.setEnabled(true);
                    backFace1.setEnabled(true);
                    backFace1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                    backFace1.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                }

            }, 1800);

        }if ((lehen_zenbakia==2)||(bigarren_zenbakia==2))
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    flipView2.flip();
                    backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                    backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                }


            }, 1000);
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    frontFace2.setEnabled(true);
                    backFace2.setEnabled(true);
                    backFace2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                    backFace2.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                }

            }, 1800);

        }if ((lehen_zenbakia==3)||(bigarren_zenbakia==3))
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    flipView3.flip();
                    backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                    backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                }


            }, 1000);
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    frontFace3.setEnabled(true);
                    backFace3.setEnabled(true);
                    backFace3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                    backFace3.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                }

            }, 1800);

        }if ((lehen_zenbakia==4)||(bigarren_zenbakia==4))
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    flipView4.flip();
                    backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                    backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                }


            }, 1000);
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    frontFace4.setEnabled(true);
                    backFace4.setEnabled(true);
                    backFace4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                    backFace4.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                }

            }, 1800);

        }if ((lehen_zenbakia==5)||(bigarren_zenbakia==5))
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    flipView5.flip();
                    backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
                    backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
                }


            }, 1000);
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    frontFace5.setEnabled(true);
                    backFace5.setEnabled(true);
                    backFace5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
                    backFace5.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
                }

            }, 1800);

        }

    // Counted at once rather than after the delay, so in lives mode the life is lost before the
    // cards turn.
    malHecho();
}

        // Reset after every judged pair; 11 again means no first card.
        zenbatklik=0;
        lehen_zenbakia=11;
}
    }
    }

    /**
     * Adds a hit to bien, shows the new total and stores a Round marked as a hit.
     */
    private void bienHecho(){
        bien=bien+1;
        tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);
    }

    /**
     * Counts a miss, which comes either from a wrong pair or, in lives mode, from the countdown
     * reaching 0. It vibrates for 100 ms, which needs the vibrate permission, and stores a Round
     * marked as a miss.
     */
    private void malHecho(){

        mal=mal+1;
        tvMal.setText(" "+mal);
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        // Only the first miss of the activity records its round and clock text.
        if(mal==1){ronda1f=rondas;tiempo1f=tvStream.getText().toString();}
        String info = level.GetLevelName();
        switch(info){
            case "3 Vidas":
                vida=vida-1;
                tvVida.setText(" "+vida);
                // At 0 lives the activity goes back to the caller; finish() does not end this
                // method, so the miss is still stored below.
                if(vida==0){
                    ReturnToDescription();
                }
                // The timeout message appears only while lives remain; setting bari to 12 gives
                // the next countdown 12 seconds instead of the 20 a new round gets.
                if(bari==0){
                    Toast toast1 = Toast.makeText(getApplicationContext(),"OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER,0,120);

                    if (vida > 0) {
                        toast1.show();
                    }
                    bari=12;
                }
                break;

        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Second show of toast3, posted 3100 ms after the first; skipped once panico has set activar
     * to 1.
     */
    private void toast3Reactivar (){
        if (activar==0){
            toast3.show();}
    }

    /**
     * Takes a View so it can serve as a click handler. It cancels the level's memorize toast,
     * blocks the pending second show for the slow level, and goes back to the caller.
     */
    public void panico(View view) {

        String info = level.GetLevelName();
        switch(info){
            case "3 Parejas (Normal)":
                toast.cancel();
                break;
            case "3 Parejas (Lento)":
                activar=1;
                toast3.cancel();
                break;

        }

        ReturnToDescription();
    }

    /**
     * Back goes through ReturnToDescription, so the caller gets the totals this way too.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * The activity never survives being stopped. It saves the clock text, banks the elapsed time,
     * clears every runnable posted through customHandler, including a pending clock start, cancels
     * the inactivity deadline and finishes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal=tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacksAndMessages(null);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }
    /**
     * Builds and stores one Round per judged outcome. Its duration is the clock total at the last
     * tick minus the total at the previous stored round: at 01:15.500, timeFroga is
     * ((1*60+15)*1000+500)/1000 = 75.5, and with LastTime 60.0 the round gets 15.5 seconds.
     */
    public void InsertRoundIntoSQLite(Boolean hitBoolean) {

        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        // The start date is written as yyyyMMddHHmmss in the calendar's time zone, which is the
        // device default.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMddHHmmss");
        mdformat.setTimeZone(calendar.getTimeZone());
        String roundStartDateStr = mdformat.format(calendar.getTime()).toString();
        // Uses mins, secs and milliseconds from the latest clock tick, so a result judged while
        // the clock is stopped gets the time of that last tick.
        timeFroga = ((((mins*60)+secs)*1000)+milliseconds)/1000f;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundStartDateStr);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        if (hitBoolean) round.SetHit(1); else round.SetHit(0);
        round.SetisClue(0);
        // The id returned by the repository insert is narrowed to int and stored on the Round
        // before the Round is kept in roundList.
        round.SetidRound((int)(app.roundRepository.InsertRound(round)));
        roundList.add(round);

    }

    /**
     * Sends message 1 to handler if a GET to a fixed web address completes within timeout ms, and
     * 0 otherwise. One thread runs the request and another polls a shared flag every 100 ms, so
     * with timeout 1000 the poller sleeps at most 10 times before it reports.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {

        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {

            // Declared volatile because the request thread writes it and the polling thread reads
            // it.
            private volatile boolean responded = false;

            @Override
            public void run() {

                // ping task

                new Thread(){

                    @Override
                    public void run() {
                        HttpGet get = new HttpGet("http://www.google.es");
                        HttpClient client = new DefaultHttpClient();

                        // Any completed response counts, whatever its status; an exception leaves
                        // responded false.
                        try{
                            client.execute(get);
                            responded = true;
                        }catch(Exception ex){
                            // empty
                        }finally{
                            // Shutting down the connection manager releases the connection whether
                            // or not the request succeeded.
                            client.getConnectionManager().shutdown();
                        }
                    }

                }.start();

                // end ping task

                try {
                    int waited = 0;
                    // waited grows only while no answer has come, so a reply that arrives during
                    // the last sleep still reports 1.
                    while(!responded && (waited < timeout)) {
                        // An interrupt during this sleep skips to finally, which reports whatever
                        // responded holds at that moment.
                        sleep(100);
                        if(!responded) {
                            waited += 100;
                        }
                    }
                } catch(InterruptedException ex) {
                    // empty
                } finally {
                    // message 0 = not connected
                    if(!responded) {
                        handler.sendEmptyMessage(0);
                    }else{
                        // message 1 = connected
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }
    /**
     * Stops the clock, hands back bien, mal and the Game and Level serialised to JSON again with
     * RESULT_OK, and finishes; onStop, which follows finish, clears the inactivity deadline.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level",new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }
}
