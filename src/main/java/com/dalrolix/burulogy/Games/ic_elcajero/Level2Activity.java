/*
 * Runs a cash-machine practice game in which each task shows a PIN, a balance, an action and an
 * amount. The player types the PIN when asked, picks the button for that action and types the
 * amount, and right and wrong answers are counted and stored as Round records. onCreate loads the
 * user, game and level, draws the PIN and starting balance, and starts the clock; the intro
 * animation's end calls cargaPrograma, which deals each task. The screen methods metePin,
 * cargaCajero, cargaCajero2, saldototal and ultimos switch the visible panels and rebind the
 * shared keypad and continue button, with the pn, sd, im, ac, contador and movimientos fields
 * carrying the state between them. updateTimerThread keeps a mm:ss clock and, on "3 Vidas", drains
 * a per-task bar; rActividad pauses the clock after three minutes without input.
 */
package com.dalrolix.burulogy.Games.ic_elcajero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Implements AnimationListener so the end of the intro zoom can hand over to the first task. The
 * Handlers are built with the instance on the main thread, so the timer Runnables run on the same
 * thread as the click handlers and can share fields and views.
 */
public class Level2Activity extends Activity implements Animation.AnimationListener {
    /**
     * Shows the running game clock as mm:ss. Its text is also read back to record when the first
     * miss happened and when the activity stops.
     */
    TextView tvStream;
    /**
     * Intro view that is zoomed in and then removed; the game panels stay hidden until its
     * animation ends.
     */
    TextView entrada;
    Animation animZoomIn;

    TextView tvi1;
    TextView tvi2;
    TextView tvop;
    TextView tvr1;
    TextView tvr2;
    TextView tvr3;



    // variables TIEMPO
    private int currentApiVersion;
    /**
     * Per-task bar fed from bari each timer tick; it is hidden unless the level is "3 Vidas".
     */
    ProgressBar mProgressBar;




    int count = 1;
    int minute = 00;
    int countdown=30;
    /**
     * Next value of the clock's seconds field at which the bar loses one step; updateTimerThread
     * advances it and wraps it to 0 after 59.
     */
    int segVida = 1;
    /**
     * Lives left on the "3 Vidas" level; malHecho takes one per miss and ends the game at 0.
     */
    int vida = 3;

    int rondas=0;
    int secs, mins, milliseconds;



    // variables ELCAJERO

    String [] acciones={"Retira dinero","Transferencia","Ingresa","Paga recibo"};
    /**
     * Log of action screens opened, each as the action label plus amount, e.g. "Ingresa 40".
     * ultimos shows the last four. Entries are added when the amount screen opens, before the
     * amount is checked.
     */
    ArrayList<String> movimientos = new ArrayList<String>();
    /**
     * pn is the PIN (1000 to 9999), sd the running balance, and im the current task's amount (10
     * to 100 in steps of 10).
     */
    int pn,sd,im;
    /**
     * Number of amount screens opened since the PIN was last accepted. At 0 the Inicio button asks
     * for the PIN; it is set back to 0 after a correct PIN or after the sixth correct amount.
     */
    int contador=0;

    TextView tvBien, tvMal, tvVida, pin, saldo, actividad, importe;
    /**
     * Score counters shown in tvBien and tvMal and returned to the caller by ReturnToDescription.
     */
    int bien=0, mal=0;
    /**
     * Index into acciones for the current task: 0 withdraw, 1 transfer, 2 deposit, 3 pay bill.
     * Only 2 adds to the balance; the others subtract.
     */
    int ac;
    Button botonInicio;
    LinearLayout primerLayout,lyMal,linearLeft, linearRight,linearSuperior,linearInferior, linearInferior1, linearInferior2, linearInferior3,linearInferior4,   linearInicio;
    TextView preguntaReanudar;


    TextView bt1, bt2, bt3, bt4, bt5, bt6, b000, b0, b1, b2, b3, b4, b5, b6, b7, b8, b9,bcancelar, bcorregir,bcambio,bcontinuar;
    /**
     * Scratch copy of the typed text, read from actividad before each key edits it.
     */
    String escrito;

    Handler handler = new Handler();
    /**
     * Inactivity delay in milliseconds for rActividad: 180000 ms is three minutes.
     */
    int tiempo=180000;
    Handler handlerActividad = new Handler();
    int min = 0;
    int max = 30;
    int max2= 199;
    int ronda1f;
    String tiempo1f;
    int maxop=1;
    /**
     * bari is the seconds left on the per-task bar, refilled to 60 by cargaPrograma. cuentaMal
     * counts calls to malHecho and stops bienHecho from scoring while it equals 2.
     */
    int cuentaMal=0,i1,i2,op1,i3,bari=60;
    String media= "-";
    int r1,r2,r3,r4,r5,rr1,rr2,rr3;
    String tiempoTotal;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());



    long lasIdRound;

    AppUser appUser;
    /**
     * Filled only when no AppUser is stored; its id then stands in for the player's id, negated.
     */
    Responsable responsable;

    // Time variables
    private Handler customHandler = new Handler();

    /**
     * Uptime at the last start or resume of the clock; elapsed time since then is added to
     * timeSwapBuff.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds banked from earlier running spells. Each stop adds the current spell to it, so
     * a resume continues the count instead of starting from zero.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Game time in seconds at the last stored round; InsertRoundIntoSQLite subtracts it to get
     * each round's duration.
     */
    float LastTime=0.0f;
    float timeFroga=0.0f;

    Aplicacion app;

    Game game;
    Level level;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_elcajero);
        // The Application subclass supplies the preferences file name and the roundRepository used
        // by InsertRoundIntoSQLite.
        app = (Aplicacion) getApplication();

        Gson gson = new Gson();

        // The player comes from the stored AppUser JSON. If none is stored, a stored Responsable's
        // id is used negated (id 7 becomes -7), and if neither exists the id is 0. Every Round
        // carries this id.
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String json = preferences.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            json = preferences.getString("Responsable", "");
            responsable = gson.fromJson(json, Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }
            else {
                appUser.SetidAppUser(0);
            }
        }

        // traer el juego

        String sGame = null;
        String sLevel = null;
        // Game and Level arrive as JSON strings in the intent extras and are sent back unchanged
        // by ReturnToDescription.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sGame = extras.getString("Game");
            sLevel = extras.getString("Level");
        }

        if (sGame != null) {
            game = new Gson().fromJson(sGame, Game.class);
        }
        if (sLevel != null) {
            level = new Gson().fromJson(sLevel, Level.class);
        }


        // define some stuff
        currentApiVersion = Build.VERSION.SDK_INT;

        // Hides the status and navigation bars in sticky immersive mode. The listener reapplies
        // the same flags whenever the system clears the fullscreen bit, for example after a swipe
        // brings the bars back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });

        tvStream = (TextView) findViewById(R.id.tvStream);
        entrada = (TextView) findViewById(R.id.entrada);
        mProgressBar=(ProgressBar)findViewById(R.id.progressbar);

        // The zoom starts 1400 ms after creation. Its end, in onAnimationEnd, loads the first
        // task, so nothing can be played before then.
        animZoomIn=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animZoomIn.setAnimationListener(this);

        handler.postDelayed(new Runnable() {
            public void run() {
                entrada.startAnimation(animZoomIn);}

        }, 1400);
        Log.w("myApp", "#hasi(0):");

        // etoy el juego del cajero

        lyMal = (LinearLayout ) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);
        pin = (TextView) findViewById(R.id.pin);
        saldo = (TextView) findViewById(R.id.saldo);
        actividad = (TextView) findViewById(R.id.actividad);
        importe = (TextView) findViewById(R.id.importe);
        botonInicio = (Button) findViewById(R.id.botonInicio);

        //pon todo como invisible
        primerLayout = (LinearLayout) findViewById (R.id.primerLayout);
        preguntaReanudar=(TextView) findViewById(R.id.preguntaReanudar);

        linearSuperior=(LinearLayout) findViewById(R.id.linearSuperior);
        linearInferior=(LinearLayout) findViewById(R.id.linearInferior);
        linearInferior1 =(LinearLayout) findViewById(R.id.linearInferior1);
        linearInferior2 =(LinearLayout) findViewById(R.id.linearInferior2);
        linearInferior3 =(LinearLayout) findViewById(R.id.linearInferior3);
        linearInferior4 =(LinearLayout) findViewById(R.id.linearInferior4);

        linearInicio =(LinearLayout) findViewById(R.id.linearInicio);
        linearLeft =(LinearLayout) findViewById(R.id.linearLeft);
        linearRight=(LinearLayout) findViewById(R.id.linearRight);

        // Hides the game panels until cargaPrograma shows the first task card.
        linearSuperior.setVisibility(View.GONE);
        linearInferior.setVisibility(View.GONE);
        linearLeft.setVisibility(View.GONE);
        linearRight.setVisibility(View.GONE);

        bt1 = (TextView) findViewById(R.id.bt1);
        bt2 = (TextView) findViewById(R.id.bt2);
        bt3 = (TextView) findViewById(R.id.bt3);
        bt4 = (TextView) findViewById(R.id.bt4);
        bt5 = (TextView) findViewById(R.id.bt5);
        bt6 = (TextView) findViewById(R.id.bt6);

        b000 = (TextView) findViewById(R.id.b000);
        b0 = (TextView) findViewById(R.id.b0);
        b1 = (TextView) findViewById(R.id.b1);
        b2 = (TextView) findViewById(R.id.b2);
        b3 = (TextView) findViewById(R.id.b3);
        b4 = (TextView) findViewById(R.id.b4);
        b5 = (TextView) findViewById(R.id.b5);
        b6 = (TextView) findViewById(R.id.b6);
        b7 = (TextView) findViewById(R.id.b7);
        b8 = (TextView) findViewById(R.id.b8);
        b9 = (TextView) findViewById(R.id.b9);
        bcancelar=(TextView) findViewById(R.id.bcancelar);
        bcorregir=(TextView) findViewById(R.id.bcorregir);
        bcambio=(TextView) findViewById(R.id.bcambio);
        bcontinuar=(TextView) findViewById(R.id.bcontinuar);

        // Only "3 Vidas" shows the lives and the draining bar.
        if (level.GetLevelName().equals("3 Vidas")) {
            tvVida.setText(" " + vida);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
        tvMal.setText(" " + mal);

        // start timer function
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // A tap anywhere on the main layout restarts the three-minute inactivity countdown.
        primerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                actividad();
            }
        });

        // Resume after an inactivity pause. startTime restarts from now while timeSwapBuff keeps
        // the banked time, so the clock continues where it stopped. rActividad removed the
        // Runnable before, so posting it again leaves only one timer loop.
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

        // nextInt(9000)+1000 gives a four-digit PIN from 1000 to 9999. The balance is
        // nextInt(20)+1 times 100, so a whole hundred from 100 to 2000. Both are kept for the
        // whole game.
        Random random = new Random();
        pn = random.nextInt((9999 - 1000) + 1) + 1000;

        int min2 = 1;
        int max2 = 20;

        sd = random.nextInt((max2 - min2) + 1) + min2;

        sd= (sd)*100;


    }

    @Override
    public void onAnimationStart(Animation animation) {
        return;

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the intro and loads the first task. The animation is then cancelled and cleared
        // before the view goes GONE, so it no longer takes layout space.
        entrada.setVisibility(View.INVISIBLE);
        cargaPrograma();

        animZoomIn.cancel();
        entrada.clearAnimation();

        entrada.setVisibility(View.GONE);



    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the immersive flags each time the window regains focus, for example after
        // returning from another window, on API 19 and up.
        super.onWindowFocusChanged(hasFocus);
        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    /**
     * Runs only if tiempo ms pass without a call to actividad(). It swaps the main layout for the
     * resume prompt, banks the elapsed time and stops the clock, so paused time neither counts nor
     * drains the bar.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {

            preguntaReanudar.setVisibility (View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);

            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);

        }
    };

    /**
     * Removing before posting keeps at most one pending timeout. Each call moves the deadline to
     * three minutes from now.
     */
    public void actividad()
    {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);

    }




  // hay que meter aqui el pin del cliente

    private void metePin(){

        // Shows the PIN screen: keypad rows visible, a prompt in saldo, and actividad cleared so
        // it holds only the typed digits.
        linearLeft.setVisibility(View.GONE);
        linearRight.setVisibility(View.GONE);
        linearInferior1.setVisibility(View.VISIBLE);
        linearInferior2.setVisibility(View.VISIBLE);
        linearInferior3.setVisibility(View.VISIBLE);
        linearInferior4.setVisibility(View.VISIBLE);
        linearInicio.setVisibility(View.VISIBLE);
        pin.setVisibility(View.GONE);
        saldo.setVisibility(View.VISIBLE);
        saldo.setText("Introduce PIN");
        actividad.setVisibility(View.VISIBLE);
        actividad.setText("");
        importe.setVisibility(View.GONE);
        botonInicio.setVisibility(View.GONE);

        // Digit keys append to actividad. setOnClickListener replaces whatever listener the
        // previous screen set, so the shared keypad always follows the most recently shown screen.
        b1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "1");
            }
        });
        b2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "2");
            }
        });
        b3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "3");
            }
        });
        b4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "4");
            }
        });
        b5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "5");
            }
        });
        b6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "6");
            }
        });
        b7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "7");
            }
        });
        b8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "8");
            }
        });
        b9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "9");
            }
        });
        b0.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "0");
            }
        });
        // Appends three zeros at once, so "4" becomes "4000".
        b000.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "000");
            }
        });
        bcancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                actividad.setText("");

            }
        });
        // Backspace. Empty text is left alone, so substring is never called with a negative end.
        bcorregir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                escrito = actividad.getText().toString();

                if (escrito.length()!=0)
                {
                    escrito = escrito.substring(0, escrito.length() - 1);
                    actividad.setText(escrito);
                }

            }
        });

        bcontinuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();
                // An empty submit raises the visible miss count but stores no Round.
                if (escrito.equals(""))
                {
                    mal++;
                    tvMal.setText(" " + mal);
                }
                else {
                    Log.d("putopin:",":"+ pn + "escrito:" + escrito);
                    // Compared as BigInteger, so any number of typed digits parses.
                    if (new BigInteger(escrito).equals(BigInteger.valueOf(pn)))
                    {
                        bien++;
                        tvBien.setText(" " + bien);
                        // Correct PIN: a hit is stored, contador is set back to 0 and the action
                        // menu opens. The task is unchanged, so the next step is choosing its
                        // action.
                        InsertRoundIntoSQLite(true);
                        contador=0;
                        cargaCajero();
                    }
                    else
                    {
                        // Wrong PIN: the prompt is replaced by an error, the entry is cleared and
                        // a miss is stored. The player stays on the PIN screen to retry.
                        saldo.setText("ERROR, intentalo de nuevo");
                        actividad.setText("");
                        mal++;
                        tvMal.setText(" " + mal);
                        InsertRoundIntoSQLite(false);
                    }
                }
            }
        });

    }


    /**
     * Deals a new task and shows the task card with its Inicio button. It runs after the intro,
     * after each correct amount, and from bienHecho and from malHecho on timeout. It restarts the
     * inactivity countdown and refills the bar. The PIN and balance carry over; only the action
     * and amount are redrawn.
     */
    private void cargaPrograma() {


        actividad();
        // Each task starts with a full bar: 60 seconds, the bar's android:max.
        bari = 60;
        linearSuperior.setVisibility(View.VISIBLE);
        linearInferior.setVisibility(View.VISIBLE);
        linearLeft.setVisibility(View.GONE);
        linearRight.setVisibility(View.GONE);
        linearInferior1.setVisibility(View.GONE);
        linearInferior2.setVisibility(View.GONE);
        linearInferior3.setVisibility(View.GONE);
        linearInferior4.setVisibility(View.GONE);
        linearInicio.setVisibility(View.VISIBLE);
        pin.setVisibility(View.VISIBLE);
        saldo.setVisibility(View.VISIBLE);
        actividad.setVisibility(View.VISIBLE);
        importe.setVisibility(View.VISIBLE);
        botonInicio.setVisibility(View.VISIBLE);

        int min2 = 0;
        int max2 = 3;

        Random random = new Random();
        // ac is nextInt(4), so 0 to 3. im is (nextInt(10)+1)*10, so 10 to 100.
        ac = random.nextInt((max2 - min2) + 1) + min2;

        min2 = 1;
        max2 = 10;

        im=random.nextInt((max2 - min2) + 1) + min2;

        im=im*10;

        // If the amount would bring the balance to zero or below, the task becomes a deposit
        // (index 2). For example, sd 100 and im 100 give 0, so ac becomes 2. The subtracting
        // actions therefore always leave at least 10.
        if (sd-im<=0){ac=2;}

        pin.setText("PIN: "+pn);
        saldo.setText("Saldo: "+sd);
        actividad.setText("Acción: "+acciones[ac]);
        // All four cases set the same amount label, so the card reads the same whatever the
        // action.
        switch (ac)
        {
            case 0:
                importe.setText("Importe: "+ im);
                break;
            case 1:
                importe.setText("Importe: "+ im);
                break;
            case 2:
                importe.setText("Importe: "+ im);
                break;
            case 3:
                importe.setText("Importe: "+ im);
                break;
        }

    }


    private void cargaCajero(){

        // Action menu: side button columns shown, keypad and task card hidden.
        linearLeft.setVisibility(View.VISIBLE);
        linearRight.setVisibility(View.VISIBLE);
        linearInferior1.setVisibility(View.GONE);
        linearInferior2.setVisibility(View.GONE);
        linearInferior3.setVisibility(View.GONE);
        linearInferior4.setVisibility(View.GONE);
        linearInicio.setVisibility(View.GONE);
        pin.setVisibility(View.GONE);
        saldo.setVisibility(View.GONE);
        actividad.setVisibility(View.GONE);
        importe.setVisibility(View.GONE);
        botonInicio.setVisibility(View.GONE);

        // bt1 opens the recent-movements view and bt4 the balance view; neither changes the score.
        // Each touch listener returns false, so the touch is not consumed.
        bt1.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                ultimos();
                return false;
            }
        });

        // bt2, bt3, bt5 and bt6 stand for actions 0, 1, 2 and 3. Only the button matching ac opens
        // amount entry; any other counts a visible miss without storing a Round.
        bt2.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (ac==0){
                    cargaCajero2();
                }
                else {
                    mal++;
                    tvMal.setText(" " + mal);
                }
                return false;
            }
        });

        bt3.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (ac==1){
                    cargaCajero2();
                }
                else {
                    mal++;
                    tvMal.setText(" " + mal);
                }
                return false;
            }
        });

        bt4.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                saldototal();
                return false;
            }
        });

        bt5.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (ac==2){
                    cargaCajero2();
                }
                else {
                    mal++;
                    tvMal.setText(" " + mal);
                }
                return false;
            }
        });

        bt6.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (ac==3){
                    cargaCajero2();
                }
                else {
                    mal++;
                    tvMal.setText(" " + mal);
                }
                return false;
            }
        });


    }


    private void cargaCajero2(){


        // The count and the log entry are added before the amount is checked, so a mistyped amount
        // still leaves them in place. Retrying on this screen does not add them again.
        contador++;
        movimientos.add(acciones[ac]+" "+im);
        linearLeft.setVisibility(View.GONE);
        linearRight.setVisibility(View.GONE);
        linearInferior1.setVisibility(View.VISIBLE);
        linearInferior2.setVisibility(View.VISIBLE);
        linearInferior3.setVisibility(View.VISIBLE);
        linearInferior4.setVisibility(View.VISIBLE);
        linearInicio.setVisibility(View.VISIBLE);
        pin.setVisibility(View.VISIBLE);
        pin.setText("Introduzca importe:");
        saldo.setVisibility(View.VISIBLE);
        saldo.setText("");
        actividad.setVisibility(View.VISIBLE);
        actividad.setText("");
        importe.setVisibility(View.GONE);

        botonInicio.setVisibility(View.GONE);

        // Digit keys here also clear saldo, which removes an earlier error message as soon as the
        // player types again.
        b1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "1");
                saldo.setText("");
            }
        });
        b2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "2");
                saldo.setText("");
            }
        });
        b3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "3");
                saldo.setText("");
            }
        });
        b4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "4");
                saldo.setText("");
            }
        });
        b5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "5");
                saldo.setText("");
            }
        });
        b6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "6");
                saldo.setText("");
            }
        });
        b7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "7");
                saldo.setText("");
            }
        });
        b8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "8");
                saldo.setText("");
            }
        });
        b9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "9");
                saldo.setText("");
            }
        });
        b0.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "0");
                saldo.setText("");
            }
        });
        b000.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();

                actividad.setText(escrito + "000");
                saldo.setText("");
            }
        });
        bcancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                actividad.setText("");
                saldo.setText("");

            }
        });
        bcorregir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                escrito = actividad.getText().toString();
                saldo.setText("");
                if (escrito.length()!=0)
                {
                    escrito = escrito.substring(0, escrito.length() - 1);
                    actividad.setText(escrito );
                }

            }
        });



        bcontinuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                escrito = actividad.getText().toString();
                if (escrito.equals(""))
                {
                    mal++;
                    tvMal.setText(" " + mal);
                }
                else {

                    // A deposit adds the amount and every other action subtracts it. With sd 500
                    // and im 40, a deposit gives 540 and a withdrawal 460.
                    if (ac == 2) {

                        // Both sides are compared as BigInteger values with equals, so any
                        // number of typed digits is parsed and compared by value.
                        if (new BigInteger(escrito).equals(BigInteger.valueOf(im))) {
                            bien++;
                            tvBien.setText(" " + bien);
                            InsertRoundIntoSQLite(true);
                            sd = sd + im;
                            // Trace: after the PIN, contador is 0. Each opened amount screen adds
                            // one, so the sixth correct amount sees 6, resets it to 0, and the
                            // next Inicio asks for the PIN again.
                            if (contador==6){contador=0;}
                            // Deals the next task card; the updated balance carries into it.
                            cargaPrograma();
                        } else {

                            // Wrong amount: an error is shown in saldo, the entry is cleared and a
                            // miss is stored. The balance is untouched and the player stays here
                            // to retry.
                            saldo.setVisibility(View.VISIBLE);
                            saldo.setText("ERROR, intentalo de nuevo");
                            actividad.setText("");
                            mal++;
                            tvMal.setText(" " + mal);
                            InsertRoundIntoSQLite(false);
                        }
                    } else {
                        if (new BigInteger(escrito).equals(BigInteger.valueOf(im))) {
                            bien++;
                            tvBien.setText(" " + bien);
                            InsertRoundIntoSQLite(true);
                            sd = sd - im;
                            if (contador==6){contador=0;}
                            cargaPrograma();
                        } else {
                            saldo.setVisibility(View.VISIBLE);
                            saldo.setText("ERROR, intentalo de nuevo");
                            actividad.setText("");
                            mal++;
                            tvMal.setText(" " + mal);
                            InsertRoundIntoSQLite(false);
                        }
                    }
                }
            }
        });


    }

    /**
     * Balance view: shows e.g. "SALDO: 540" in actividad. Continue returns to the action menu; the
     * score does not change.
     */
    private void saldototal()
    {

        linearLeft.setVisibility(View.GONE);
        linearRight.setVisibility(View.GONE);
        linearInferior1.setVisibility(View.VISIBLE);
        linearInferior2.setVisibility(View.VISIBLE);
        linearInferior3.setVisibility(View.VISIBLE);
        linearInferior4.setVisibility(View.VISIBLE);
        linearInicio.setVisibility(View.VISIBLE);
        pin.setVisibility(View.GONE);
        saldo.setVisibility(View.GONE);
        actividad.setVisibility(View.VISIBLE);
        actividad.setText("SALDO: "+sd);
        importe.setVisibility(View.GONE);
        botonInicio.setVisibility(View.GONE);

        bcontinuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                cargaCajero();
            }
        });


    }

    /**
     * Shows up to the last four movimientos entries, oldest first, across pin, saldo, actividad
     * and importe. With two entries, pin and saldo stay blank, actividad gets entry 0 and importe
     * entry 1. With none, actividad shows "No hay movimientos".
     */
    private void ultimos()
        {


            linearLeft.setVisibility(View.GONE);
            linearRight.setVisibility(View.GONE);
            linearInferior1.setVisibility(View.VISIBLE);
            linearInferior2.setVisibility(View.VISIBLE);
            linearInferior3.setVisibility(View.VISIBLE);
            linearInferior4.setVisibility(View.VISIBLE);
            linearInicio.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
            saldo.setVisibility(View.VISIBLE);
            actividad.setVisibility(View.VISIBLE);
            importe.setVisibility(View.VISIBLE);
            botonInicio.setVisibility(View.GONE);

            pin.setText("");
            saldo.setText("");
            actividad.setText("");
            importe.setText("");

            Log.d("MIERDA1 ", String.valueOf(movimientos.size()));

            int fin= movimientos.size();

            if (fin-4>=0){pin.setText(movimientos.get(movimientos.size()-4));}
            if (fin-3>=0){saldo.setText(movimientos.get(movimientos.size()-3));}
            if (fin-2>=0){actividad.setText(movimientos.get(movimientos.size()-2));}
            if (fin-1>=0){importe.setText(movimientos.get(movimientos.size()-1));}
            else{actividad.setText("No hay movimientos");}

            // Continue returns to the action menu from this view.
            bcontinuar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    cargaCajero();
                }
            });




    }




    // Button Actions
    public void botonIncio(View view)
    {

        Log.d("contador: ",""+contador);
        // Inicio on the task card opens the PIN screen when contador is 0 (first task, or after
        // six transactions) and otherwise goes straight to the menu. The public View-taking
        // signature is the form Android needs for a layout onClick handler.
        if (contador==0){metePin();}
        else {cargaCajero();}
    }



    /**
     * The three handlers compare r1 with rr1, rr2 and rr3 in turn. Each restarts the inactivity
     * countdown. A wrong pick is turned red (#F44336) and disabled, so it cannot be chosen twice,
     * before malHecho runs.
     */
    public void onClick1 (View view)
    {
        actividad();
        if (r1==rr1){ bienHecho();}
        else
        {
            tvr1.setTextColor(Color.parseColor("#F44336"));
            tvr1.setEnabled(false);
            malHecho();
        }
    }

    public void onClick2(View view)
    {
        actividad();
        if (r1==rr2){bienHecho();}
        else
        {
            tvr2.setTextColor(Color.parseColor("#F44336"));
            tvr2.setEnabled(false);
            malHecho();
        }
    }

    public void onClick3(View view)
    {
        actividad();
        if (r1==rr3){bienHecho();}
        else
        {
            tvr3.setTextColor(Color.parseColor("#F44336"));
            tvr3.setEnabled(false);
            malHecho();
        }
    }


    /**
     * A hit is counted and stored unless cuentaMal is exactly 2. Either way a new task is dealt,
     * which refills the bar.
     */
    private void bienHecho()
    {
        if (cuentaMal!=2)
        {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
        cargaPrograma();
    }

    /**
     * Shared miss path for the tvr choices and for the bar timeout. It counts the miss, vibrates,
     * takes a life on "3 Vidas", and always stores a miss Round at the end.
     */
    private void malHecho()
    {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);

        // 100 ms vibration as feedback for the miss.
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        // On the very first miss of the game, keeps the round count and the clock text at that
        // moment.
        if(mal==1)
        {
            ronda1f=rondas;
            tiempo1f= tvStream.getText().toString();
        }

        // Lives apply only on "3 Vidas"; on other levels a miss costs nothing beyond the count.
        if(level.GetLevelName().equals("3 Vidas"))
        {
            --vida;
            tvVida.setText(" " + vida);
            if (vida==0)
            {
                ReturnToDescription();
            }
            // bari is 0 only when the timer called this after the bar emptied. A toast reports it
            // and cargaPrograma refills the bar to 60, so the next tick does not see 0 again.
            if (bari==0){
                Toast toast = Toast.makeText(getApplicationContext(), "OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 120);
                toast.show();
                cargaPrograma();
            }


        }
        // Every call stores a miss, including timeouts, so a timeout appears as a Round with hit
        // 0.
        InsertRoundIntoSQLite(false);

    }



    private void finTiempo()
    {
        // Ends the game the same way as the panic button and the back key.
        ReturnToDescription();

    }

    // Llamada de parte del boton
    public void panico(View view)
    {
        // Panic button: ends the game and returns the scores so far.
        ReturnToDescription();
    }

    // Llamada de parte del sistema
    @Override
    public void onBackPressed()
    {
        // Back does not just close the screen; it returns the scores through ReturnToDescription.
        ReturnToDescription();
    }

    // Para el juego
    @Override
    protected void onStop()
    {
        // Leaving the screen ends the game. It keeps the clock text, banks the time, stops both
        // the clock and the inactivity timeout, and finishes, so a game cannot continue after the
        // activity stops.
        super.onStop();

        Log.d("log-tag","MYonStop is called");

        tiempoTotal= tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }


    /**
     * Stores one Round for the latest answer and keeps it in roundList. Its duration comes from
     * the clock fields last set by updateTimerThread, which keep their values while the clock is
     * paused.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());

        // Start stamp in local time, in the form yyyyMMddHHmmss.
        String roundStartDate = sdf.format(cal.getTime()).toString();

        // Game time in seconds from the clock fields: mins 1, secs 7 and milliseconds 500 give
        // (67*1000+500)/1000 = 67.5.
        timeFroga = (( (60*mins)+secs)*1000 + milliseconds)/1000.0f;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundStartDate);
        // Duration since the previous stored round. With LastTime 60.0 and 67.5 now, this gives
        // 7.5 s; the first round is measured from 0.
        round.SetTimeSeg(timeFroga-LastTime);

        LastTime=timeFroga;

        if (hit) {
            round.SetHit(1);
        }
        else {
            round.SetHit(0);
        }

        round.SetisClue(0);

        // The id returned by the repository insert is cast to int and put back on the Round.
        round.SetidRound((int)app.roundRepository.InsertRound(round));
        // Rounds are also kept in memory in insert order.
        roundList.add(round);

    }

    /**
     * Uses two threads. The inner one performs a blocking GET while the outer one polls its result
     * every 100 ms, so a slow request cannot hold the answer beyond roughly the timeout. The
     * Handler receives exactly one message, 0 or 1.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so the outer thread sees the write made by the inner request thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with google
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any completed request counts as connected, whatever its status. An
                            // exception leaves responded false.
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
                    // With a timeout of 250, sleeps happen at waited 0, 100 and 200, so the answer
                    // comes after about 300 ms if no response arrives.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {} // do nothing
                finally {
                    // The finally sends the answer even after an interrupt. A request that
                    // succeeds after 0 was sent is not reported again.
                    if (!responded) { handler.sendEmptyMessage(0);}
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    List<Round> roundList = new ArrayList<Round>();


    /**
     * Banks the elapsed time, stops the clock, and returns RESULT_OK with the hit and miss counts
     * plus the Game and Level JSON it was started with, then finishes.
     */
    public void ReturnToDescription() {

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent returnIntent = new Intent();

        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK,returnIntent);
        finish();
    }




    /* **********************
     *                      *
     *   TIME ROUTINES      *
     *                      *
     ************************/

    private Runnable updateTimerThread = new Runnable()
    {
        public void run()
        {
            // Total time is the banked time plus time since the last (re)start: 65000 ms banked
            // plus 2500 ms shows "01:07", with 500 ms in milliseconds.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // Detecta consos de vida cada segundo perdido.
            // hay que integrarlo con las reglas
            if (segVida==secs)
            {
                // Trace: segVida starts at 1, so at 00:01 bari goes from 60 to 59 and segVida
                // becomes 2. The bar therefore loses one step per clock second.
                bari--;
                segVida++;
                // After second 59, segVida wraps to 0 so the bar keeps draining at second 0 of the
                // next minute.
                if(secs==59){segVida=0;}
            }

            // Only "3 Vidas" uses the bar; "1 Round" and other level names just keep the clock.
            switch (level.GetLevelName())
            {
                case "3 Vidas":
                    Log.d("Bari: ",""+bari);
                    mProgressBar.setProgress(bari);
                    // An empty bar counts as a miss; malHecho then deals a new task, which refills
                    // it.
                    if (bari==0){
                        malHecho();

                    }
                    break;
                case "1 Round":
                    break;
                default:
            }
            // Shows minutes and seconds zero-padded to two digits each, e.g. 01:07. Minutes are
            // not capped at 59.
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));

            // Reposts with no delay, so the tick runs again as soon as the main loop is free. It
            // stops only when removeCallbacks takes it off the queue.
            customHandler.postDelayed(this, 0);

        }
    };



}
