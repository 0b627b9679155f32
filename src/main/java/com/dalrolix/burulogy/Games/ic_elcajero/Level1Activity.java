/*
 * Runs a cash-machine practice game. After a short intro animation, each task card shows a PIN, a
 * balance, an operation and an amount. The player opens the menu, picks the matching operation and
 * types the amount on an on-screen keypad. Each amount check updates the correct and wrong
 * counters, stores a Round through the application's round repository and, when correct, adjusts
 * the balance and draws a new task. A stopwatch runs on the main-thread Handler and is paused
 * after three minutes without taps. Back, panic and the end of time all return the counters and
 * the Game/Level JSON as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_elcajero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level1Activity extends Activity implements
        Animation.AnimationListener {
    /**
     * pn holds the four-digit value shown as the PIN, sd the running balance, ac an index into
     * acciones for the requested operation and im the requested amount; onCreate and cargaPrograma
     * set them and the keypad checks read them.
     */
    int pn,sd,ac,im,r1,r2,r3,r4,r5;

    TextView tvBien,actividad,importe,b1,b2,b3,b4,b5,b6,b7,b8,b9,b000,b0,bcorregir,bcambio,bcontinuar,bcancelar,tvMal;
    TextView entrada,pin,saldo,bt1,bt2,bt3,bt4,bt5,bt6;
    TextView tvVida,preguntaReanudar,tvi1,tvi2,tvop,tvr1,tvr2,tvr3;
    Button botonInicio;
    String escrito;
    LinearLayout linearSuperior,linearInferior,linearInferior1,linearInferior2,linearInferior3,lyMal;
    LinearLayout linearInferior4,linearInicio,linearLeft,linearRight,primerLayout;
    int count=1;
    int minute=0;
    int countdown =30;
    int segVida = 1;
    int vida = 3;
    int rondas = 0;
    /**
     * Index order must match the checks in cargaCajero (bt2=0, bt3=1, bt5=2, bt6=3) and the
     * deposit tests ac==2 in cargaPrograma and bcontinuar.
     */
    String[] acciones = {"Retira dinero","Transferencia","Ingresa","Paga recibo"};
    /**
     * Entries are "<operation> <amount>", added each time the right operation is picked (before
     * the amount is checked); ultimos shows the last four.
     */
    ArrayList<String> movimientos = new ArrayList<String>();
    int bari,count2;
    int i1,i2,i3,ronda1f;
    int contador,op1,rr1,rr2,rr3;
    String tiempo1f;
    Animation animZoomIn;
    /**
     * Correct and wrong answer counts, shown in tvBien/tvMal and handed back by
     * ReturnToDescription.
     */
    int bien=0;
    int mal=0;
    Handler handler=new Handler();
    /**
     * Inactivity delay in milliseconds (three minutes) before rActividad pauses the game.
     */
    int tiempo =180000;
    long lasIdRound;
    Handler handlerActividad=new Handler();
    int min=0;
    int max=30;
    int max2=199;
    int maxop=1;
    private int currentApiVersion;
    int cuentaMal=0;

    String media= "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    TextView tvStream;

    Responsable responsable;
    AppUser appUser;
    Game game;
    Level level;


    // ref to the progress bar
    ProgressBar mProgressBar;

    private Handler customHandler = new Handler();
    private long startTime = 0L;

    /**
     * timeInMilliseconds is the time since startTime in the current run, timeSwapBuff the sum of
     * earlier runs, and updatedTime their total.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    int  secs;
    int mins;
    int milliseconds;

    /**
     * Elapsed seconds at the last stored round, so each Round gets only its own duration.
     */
    float LastTime = (float)0.0;
    float timeFroga =(float)0.0;

    String tiempoTotal;

    /**
     * Rounds stored in this session, each carrying the id returned by the repository.
     */
    List<Round> roundList = new ArrayList<Round>();


    Aplicacion app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_elcajero);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String AppUserSR = sharedPref.getString("AppUser", "");
        appUser = gson.fromJson(AppUserSR, AppUser.class);

        // Fallback when no AppUser can be read: the id becomes the negated Responsable id (7 gives
        // -7), or 0 when neither is stored, and rounds are saved under that id.
        if (appUser == null) {
            appUser = new AppUser();
            String ResponsableSR = sharedPref.getString("Responsable", "");
            responsable = gson.fromJson(ResponsableSR, Responsable.class);

            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }


        // Pasamos por el Description
        Bundle bundle = getIntent().getExtras();
        String GameS = null;
        String LevelS = null;
        // Game and Level arrive as JSON strings. level stays null if absent, yet the stopwatch and
        // InsertRoundIntoSQLite both read it.
        if (bundle != null) {
            GameS = bundle.getString("Game");
            LevelS = bundle.getString("Level");
        }

        if (GameS != null) {
            game = new Gson().fromJson(GameS, Game.class);
        }

        if (LevelS != null) {
            level = new Gson().fromJson(LevelS, Level.class);

        }


        //Hidding Navigation Bar ini  *****
        //Hide navigation bar
        currentApiVersion = Build.VERSION.SDK_INT;

        // Same flag set as onWindowFocusChanged; the listener below reapplies it whenever the
        // system drops fullscreen.
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // This work only for android 4.4+
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Code below is to handle presses of Volume up or Volume down.
        // Without this, after pressing volume buttons, the navigation bar will
        // show up and won't hide
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        //Hidding Navigation Bar fin *****



        // ref to the progress bar
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);


        //la animacion
        entrada = (TextView) findViewById(R.id.entrada);
        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_in);
        animZoomIn.setAnimationListener(this);
        // The zoom starts 1.4 s after creation. Its end (onAnimationEnd) loads the first task, so
        // play cannot begin earlier.
        handler.postDelayed(new Runnable(){
            public void run(){
                entrada.startAnimation(animZoomIn);}}, 1400);
//fin animacion
        Log.w("myApp", "#hasi(0):");

        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);

        tvBien.setText(" " +bien);

        pin = (TextView) findViewById(R.id.pin);
        saldo = (TextView) findViewById(R.id.saldo);
        actividad = (TextView) findViewById(R.id.actividad);
        importe = (TextView) findViewById(R.id.importe);
        botonInicio = (Button) findViewById(R.id.botonInicio);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        linearSuperior = (LinearLayout) findViewById(R.id.linearSuperior);
        linearInferior = (LinearLayout) findViewById(R.id.linearInferior);
        linearInferior1 = (LinearLayout) findViewById(R.id.linearInferior1);
        linearInferior2 = (LinearLayout) findViewById(R.id.linearInferior2);
        linearInferior3 = (LinearLayout) findViewById(R.id.linearInferior3);
        linearInferior4 = (LinearLayout) findViewById(R.id.linearInferior4);
        linearInicio = (LinearLayout) findViewById(R.id.linearInicio);
        linearLeft = (LinearLayout) findViewById(R.id.linearLeft);
        linearRight = (LinearLayout) findViewById(R.id.linearRight);

        //Para que no se vea
        linearSuperior.setVisibility(View.GONE);
        linearInferior.setVisibility(View.GONE);
        linearLeft.setVisibility(View.GONE);
        linearRight.setVisibility(View.GONE);


        //primera interface
        bt1 = (TextView) findViewById(R.id.bt1);
        bt2 = (TextView) findViewById(R.id.bt2);
        bt3 = (TextView) findViewById(R.id.bt3);
        bt4 = (TextView) findViewById(R.id.bt4);
        bt5 = (TextView) findViewById(R.id.bt5);
        bt6 = (TextView) findViewById(R.id.bt6);

        //teclado pin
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
        bcancelar = (TextView) findViewById(R.id.bcancelar);
        bcorregir = (TextView) findViewById(R.id.bcorregir);
        bcambio = (TextView) findViewById(R.id.bcambio);
        bcontinuar = (TextView) findViewById(R.id.bcontinuar);


        mProgressBar.setVisibility(View.GONE);


        //inicio(cronometro)
        tvMal.setText(" " +mal);
        // The stopwatch starts here, before the intro ends, so intro time counts toward the first
        // round's duration.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        //fin(cronometro)


        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });


        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume after a pause. startTime is reset, so the clock continues from
                // timeSwapBuff instead of counting the paused time.
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                actividad();
            }
        });


//CREAR NUEVO BANCO
        Random random = new Random();
        // pn falls in 1000..9999. sd runs from 100 to 2000 in steps of 100 (aux 1..20).
        pn = random.nextInt(9000) + 1000;
       int aux = random.nextInt(20) +1;
        sd = aux * 100;



    }



    @Override
    public void onAnimationEnd(Animation animation) {
        // cargaPrograma runs only here, so the first task appears once the intro zoom finishes.
        entrada.setVisibility(View.INVISIBLE);
        cargaPrograma();
        animZoomIn.cancel();
        entrada.clearAnimation();
        entrada.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus on API 19 and later.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            if(hasFocus)
            {
                int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public void actividad(){
        // Dropping any pending pause before reposting keeps a single countdown; each call pushes
        // the pause a full tiempo further away.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private void cargaPrograma(){

        // Showing a task is activity too, so the countdown restarts after every correct answer.
        actividad();

        contador++;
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

//START AL SER GENERADOS, PIN, SALDO, ACTIVIDAD, IMPORTE
        Random random2 = new Random();
        // ac is 0..3 and im is 10..100 in steps of 10.
        ac = random2.nextInt(4);
        im = random2.nextInt(10) + 1;
        im = im*10;
        //Compruebo no ingresar en negativo...
        if(sd-im<=0){
            ac = 2; //para que ingrese
        }



        pin.setText("PIN: "+pn);
        saldo.setText("Saldo: "+sd);
        actividad.setText("Acci\u00f3n: "+acciones[ac]);
        // Every branch prints the same text; importe shows im whatever the operation.
        if(ac == 0)
            importe.setText("Importe: " +im);
        else if(ac == 1)
            importe.setText("Importe: "+im);
        else if(ac == 2)
            importe.setText("Importe: "+im);
        else if(ac == 3)
            importe.setText("Importe: "+im);


    }

    private void cargaCajero(){

        // The menu re-registers all six touch listeners on each call, replacing earlier ones.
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

        //DECISION
        bt1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ultimos();
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        bt2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(ac==0)
                    cargaCajero2();
                else{
                    //MAL
                    mal++;
                    tvMal.setText(" " +mal);
                }
                return false;
            }
        });
        bt3.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(ac==1)
                    cargaCajero2();
                else{
                    //MAL
                    mal++;
                    tvMal.setText(" " +mal);
                }

                return false;
            }
        });
        bt4.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                saldototal();
                return false;
            }
        });
        bt5.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(ac==2)
                    cargaCajero2();
                else{
                    //MAL
                    mal++;
                    tvMal.setText(" " +mal);
                }
                return false;
            }
        });
        bt6.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(ac==3)
                    cargaCajero2();
                else{
                    //MAL
                    mal++;
                    tvMal.setText(" " +mal);
                }
                return false;
            }
        });

    }

//nueva interface

    private void cargaCajero2(){


        // Logged at selection time, so each time the operation is chosen another entry is added,
        // whatever amount follows.
        movimientos.add(acciones[ac] +" "+im);
        linearLeft.setVisibility(View.GONE);
        linearRight.setVisibility(View.GONE);
        linearInferior1.setVisibility(View.VISIBLE);
        linearInferior2.setVisibility(View.VISIBLE);
        linearInferior3.setVisibility(View.VISIBLE);
        linearInferior4.setVisibility(View.VISIBLE);
        linearInicio.setVisibility(View.VISIBLE);
        pin.setVisibility(View.VISIBLE);
        // pin, saldo and actividad are reused here as prompt, error line and entry buffer.
        pin.setText("Introduzca importe:");
        saldo.setVisibility(View.VISIBLE);
        saldo.setText("");
        actividad.setVisibility(View.VISIBLE);
        actividad.setText("");
        importe.setVisibility(View.GONE);
        botonInicio.setVisibility(View.GONE);

        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed amount exists only as actividad's text, read back on every press. Each
                // key also clears the error line in saldo.
                escrito = actividad.getText().toString();
                actividad.setText(escrito+1);
                saldo.setText("");

            }
        });


        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+2);
                saldo.setText("");

            }
        });

        b3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+3);
                saldo.setText("");
            }
        });

        b4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+4);
                saldo.setText("");

            }
        });

        b5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+5);
                saldo.setText("");

            }
        });

        b6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+6);
                saldo.setText("");
            }
        });

        b7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+7);
                saldo.setText("");
            }
        });

        b8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+8);
                saldo.setText("");
            }
        });

        b9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+9);
                saldo.setText("");
            }
        });

        b0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                actividad.setText(escrito+0);
                saldo.setText("");
            }
        });

        b000.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                // Appends three zeros at once, e.g. "5" becomes "5000".
                actividad.setText(escrito+"000");
                saldo.setText("");
            }
        });

        bcancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actividad.setText("");
                saldo.setText("");
            }
        });

        bcorregir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                escrito = actividad.getText().toString();
                saldo.setText("");

                // Skipped on an empty entry because substring(0, -1) would throw.
                if(escrito.length() != 0){
                    escrito = escrito.substring(0,escrito.length()-1);
                    actividad.setText (escrito);
                }
            }
        });

        // saldototal and ultimos repoint this button back to the menu, so it must be set again
        // every time the amount keypad opens.
        bcontinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                escrito = actividad.getText().toString();
                //El numero que se ingresa este OK?
                if(escrito.isEmpty())
                {
                    //lo lee mal(error)
                    mal++;
                    tvMal.setText(" " +mal);
                }
                else if(ac==2){
                    // BigInteger compares by value at any length. "040" equals 40, and a long
                    // digit string cannot overflow. The entry holds only keypad digits, so parsing
                    // succeeds.
                    if(new BigInteger( escrito ).equals(BigInteger.valueOf(im))){
                        bien++;
                        tvBien.setText(" " +bien);
                        InsertRoundIntoSQLite(true);
                        // A deposit adds the amount. cargaPrograma then draws the next task
                        // against the new balance.
                        sd = sd+im;
                        //MUY BIEN
                        cargaPrograma();
                    }else{
                        saldo.setVisibility(View.VISIBLE);
                        saldo.setText("ERROR, intentalo de nuevo");
                        // The entry is cleared while ac and im stay unchanged, so the player
                        // retries the same task. Each wrong attempt stores a Round with hit 0.
                        actividad.setText("");
                        //CUIDADO: Tengo que setear el Pin?
                        //LO LEE MAL
                        //Guardo el "toque" para cada acierto y error
                        mal++;
                        tvMal.setText(" " +mal);
                        InsertRoundIntoSQLite(false);
                    }

                }else{
                    if(new BigInteger( escrito ).equals(BigInteger.valueOf(im))){
                        bien++;
                        tvBien.setText(" " +bien);
                        InsertRoundIntoSQLite(true);
                        // All non-deposit operations subtract; the guard in cargaPrograma keeps sd
                        // positive.
                        sd = sd-im;
                        //MUY BIEN
                        cargaPrograma();
                    }else{
                        saldo.setVisibility(View.VISIBLE);
                        saldo.setText("ERROR, intentalo de nuevo");
                        actividad.setText("");
                        //CUIDADO: Tengo que setear el Pin?

                        //LO LEE MAL
                        //Guardo el "toque" para cada acierto y error
                        mal++;
                        tvMal.setText(" " +mal);
                        InsertRoundIntoSQLite(false);
                    }
                }
            }
        });

    }

    private void saldototal(){

        // Shows the balance on the keypad screen. Continue only returns to the menu, with no
        // scoring.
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


        bcontinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cargaCajero();
            }
        });

    }

    private void ultimos(){
        // Shows up to the four latest movements, oldest at the top, in the fields the keypad
        // screen reuses.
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


        Log.d("MIERDA1 ",String.valueOf(movimientos.size()));
        // With fin=2, pin and saldo stay blank, actividad shows entry 0 and importe entry 1. With
        // fin=0 the only text is "No hay movimientos".
        int fin =movimientos.size();
        if(fin-4>=0)
            pin.setText(movimientos.get(fin-4));
        if(fin-3>=0)
            saldo.setText(movimientos.get(fin-3));
        if(fin-2>=0)
            actividad.setText(movimientos.get(fin-2));
        if(fin-1>=0)
            importe.setText(movimientos.get(fin-1));
        else
            actividad.setText("No hay movimientos");


        bcontinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cargaCajero();
            }
        });
    }



    /**
     * Takes a View so it can serve as a click handler; moves from the task card to the operation
     * menu.
     */
    public void botonIncio (View view){
        cargaCajero();
    }


    private void finTiempo(){
        // Ends the session the same way as the back and panic paths.
        ReturnToDescription();
    }



    public void panico(View view) {
    // Leaves the game at once, returning the current counters.
    ReturnToDescription();

    }

    @Override
    public void onBackPressed(){
        // Back returns the result through ReturnToDescription instead of the default behaviour.
        ReturnToDescription();
    };

//pararse
    @Override
    protected void onStop()
    {
        // Leaving the screen ends the session: both handlers stop and the activity finishes.
        // tiempoTotal keeps the last displayed mm:ss.
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();

           timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
            handlerActividad.removeCallbacks(rActividad);
        finish();

    }


    public void InsertRoundIntoSQLite(Boolean isCorrect) {

        // Builds and stores one Round per amount check and appends it to roundList. level must be
        // non-null here.
        Round round = new Round();

        Calendar cal = Calendar.getInstance();
        // The timestamp uses the device's local time zone, formatted as yyyyMMddHHmmss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String timeStamp = sdf.format(cal.getTime()).toString();

        // The cast applies before dividing, so fractions survive. For example, mins=1, secs=5,
        // milliseconds=250 gives 65250/1000 = 65.25.
        timeFroga =  (float) ((mins * 60 + secs)*1000 + milliseconds)/1000; //Para mantener decimales

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(timeStamp);
        // Duration since the previous stored round: with LastTime 60.0 and timeFroga 65.25 this is
        // 5.25 s. The first round measures from activity start.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (isCorrect == true)
            round.SetHit(1);
        else
            round.SetHit(0);

        round.SetisClue(0);

        // The repository's row id is narrowed to int for the Round.
        long roundId = app.roundRepository.InsertRound(round);
        round.SetidRound((int) roundId);

        roundList.add(round);

    }



// modulo timer
private Runnable rActividad=new Runnable(){
    // Runs after tiempo ms without activity. It shows the resume prompt, hides the game layout and
    // pauses the stopwatch.
    public void run(){

        preguntaReanudar.setVisibility(View.VISIBLE);

        primerLayout.setVisibility(View.INVISIBLE);
        //Funcion cronometro
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
    }
};

    //cronometro
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Elapsed time is the stored total plus the current run since startTime.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // For example, updatedTime 75300 gives secs 75, then mins 1, secs 15 and milliseconds
            // 300.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // Decrements bari once per new second. At secs=1 with segVida 1, bari drops and
            // segVida becomes 2. After second 59, segVida wraps to 0 to match the next minute's
            // first second.
            if(segVida == secs){
               bari--;
                segVida++;
                if(secs==59){
                    segVida=0;
                }
            }
            // The bar is updated only for the level named "3 Vidas". A null level or level name
            // throws here, because switching on a null String fails.
            switch (level.GetLevelName()){
                case "3 Vidas":
                    Log.d("Bari: ",""+bari);
                    mProgressBar.setProgress(bari);
            }

            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // A zero delay reposts at once, so this runs over and over on the main thread while
            // the display changes once a second.
            customHandler.postDelayed(this, 0);
        }

    };
    /**
     * Reports reachability on handler: message 1 if a test request to a fixed public web address
     * completes within timeout ms, otherwise 0. The request and the waiting each run on their own
     * background thread.
     */
    public void IsNetworkAvailable(final Handler handler,  final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile because the request thread writes it and the polling thread reads it.
            private volatile boolean responded = false;

            @Override
            public void run() {

                // set 'responded' to TRUE if is able to connect with google mobile (responds fast)
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception, including a failed connection, leaves responded
                            // false. The connection manager is shut down either way.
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
                    // With timeout 1000 the loop sleeps at most ten times for 100 ms each. A
                    // timeout of 0 or less skips the wait, so the answer is almost always 0.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Sent from finally, so exactly one answer goes out even if the wait is
                    // interrupted.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }



    public void ReturnToDescription() {
        // Stop clock
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent mIntent = new Intent();
        mIntent.putExtra("buenas", bien);
        mIntent.putExtra("malas", mal);
        mIntent.putExtra("Game", new Gson().toJson(game));
        mIntent.putExtra("Level", new Gson().toJson(level));
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }


}
