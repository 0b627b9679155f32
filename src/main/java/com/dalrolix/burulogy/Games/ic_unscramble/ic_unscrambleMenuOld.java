/*
 * Runs a timed ordering game. Each round shows three to five distinct strings from a string-array
 * resource, and the player must tap the buttons in the order those strings appear in that array.
 * onCreate reads the user, Game and Level, sets up the screen for the level mode, loads the first
 * round with cargaPrograma and starts updateTimerThread. That timer reposts itself to drive the
 * clock, the countdown or the per-second bar. onClickAitor checks each tap against the orderBt
 * ranks and calls bienHecho or malHecho, each of which stores a Round through app.roundRepository.
 * When enough buttons are cleared it schedules the next round, and ReturnToDescription hands the
 * hit and miss counts back as the result.
 */
package com.dalrolix.burulogy.Games.ic_unscramble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ic_unscrambleMenuOld extends Activity implements View.OnClickListener {

    /**
     * Runs updateTimerThread on the main thread; removing its callbacks is how the clock is
     * paused.
     */
    private Handler customHandler = new Handler();
    /**
     * Uptime at the last start or resume. Elapsed time is timeSwapBuff (time banked before earlier
     * pauses) plus timeInMilliseconds (time since startTime).
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs;
    int mins;
    int milliseconds;
    Animation an;
    /**
     * Seconds left in "30 Segundos" mode, recomputed on each timer pass.
     */
    int countdown = 30;
    /**
     * Lives left in "3 Vidas" mode; malHecho ends the game when this reaches 0.
     */
    int vida = 3;
    int minute = 0;
    /**
     * Value of the per-round progress bar: set to 10 by cargaPrograma and lowered by one each
     * second by the timer; at 0 it counts as a miss in "3 Vidas".
     */
    int bari;
    /**
     * The next value of secs at which bari is lowered; it wraps to 0 after 59 so it keeps
     * following the seconds of each minute.
     */
    int segVida = 1;
    /**
     * Round number, raised at the start of each cargaPrograma; it decides the number of buttons,
     * the string array and the rotation.
     */
    int ronda = 0;
    int count = 1;
    String randomStr = "";
    String randomStr3 = "";
    String randomStr5 = "";
    String randomStr7 = "";
    String randomStr9 = "";
    /**
     * Buttons tapped correctly in the current round; a round ends when it equals the number of
     * active buttons.
     */
    int cont = 0;
    /**
     * Idle time in milliseconds (90 s) before rActividad pauses the game.
     */
    int tiempo = 90000;
    /**
     * String-array resource for the current difficulty; the order of its entries defines the
     * correct tapping order.
     */
    int cargaArray = R.array.easyB;
    int bien = 0;
    int mal = 0;
    /**
     * 1-based index of each button's string in cargaArray. The button with the smallest value is
     * the correct next tap; cleared buttons get 500 added, and unused buttons hold 200 or 300 so
     * they stay above the active ranks.
     */
    int orderBt1;
    int orderBt2;
    int orderBt3;
    int orderBt4;
    int orderBt5;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    int count2;
    long lasIdRound;
    ProgressBar mProgressBar;
    LinearLayout primerLayout;
    TextView preguntaReanudar;


    TextView tvStream, tvBien, tvMal, tvVida;
    Toast toast;

    private Button bt1, bt2, bt3, bt4, bt5;

    LinearLayout lyMal, lyVida;

    LinearLayout cuatro, cinco;

    String tiempoTotal;

    /**
     * Round number and clock text captured at the first miss.
     */
    int ronda1f;
    String tiempo1f;

    private int currentApiVersion;

    Aplicacion app;

    AppUser appUser;

    Level level;

    Game game;

    Responsable responsable;

    /**
     * Every Round stored during this session, in insertion order.
     */
    List<Round> roundList = new ArrayList<Round>();

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g9activity_first);

        app = (Aplicacion)getApplication();

        Gson gson = new Gson();
        // When no AppUser was saved, the empty default string makes Gson return null, which leads
        // into the fallback below.
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);

        // With no stored user, the id becomes the negated Responsable id, or 0 when neither is
        // stored.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(-1 * responsable.GetidResponsable());
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON extras. Level is required, because level is used without a
        // null check below and in the timer.
        Bundle extras = getIntent().getExtras();
        String levelJson = null;
        String gameJson = null;
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }

        if (gameJson != null) {
            game = new Gson().fromJson(gameJson, Game.class);
        }

        if (levelJson != null) {
            level = new Gson().fromJson(levelJson, Level.class);
        }


        currentApiVersion = Build.VERSION.SDK_INT;

        // Hides the status and navigation bars in sticky immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Code below is to handle presses of Volume up or Volume down.
        // Without this, after pressing volume buttons, the navigation bar will
        // show up and won't hide
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Reapplies the same flags whenever the fullscreen bit has been cleared.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    }
                });

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        Log.w("myApp", "#hasi(0):");

        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);

        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);
        bt4 = (Button) findViewById(R.id.bt4);
        bt5 = (Button) findViewById(R.id.bt5);
        cuatro = (LinearLayout) findViewById(R.id.cuatro);
        cinco = (LinearLayout) findViewById(R.id.cinco);

        // Buttons 4 and 5 and their rows stay hidden and disabled until cargaPrograma reaches
        // rounds 3 and 5.
        bt4.setVisibility(View.INVISIBLE);
        bt4.setEnabled(false);
        cuatro.setVisibility(View.GONE);

        bt5.setVisibility(View.INVISIBLE);
        bt5.setEnabled(false);
        cinco.setVisibility(View.GONE);

        // Each button is a square whose side is one eighth of the display height; for example,
        // 1920 px gives 240 px.
        int width=getResources().getDisplayMetrics().widthPixels;
        int height=getResources().getDisplayMetrics().heightPixels/8;

        bt1.setLayoutParams(new LinearLayout.LayoutParams(height,height));
        bt2.setLayoutParams(new LinearLayout.LayoutParams(height,height));
        bt3.setLayoutParams(new LinearLayout.LayoutParams(height,height));
        bt4.setLayoutParams(new LinearLayout.LayoutParams(height,height));
        bt5.setLayoutParams(new LinearLayout.LayoutParams(height,height));

        // The level mode picks the counters shown. "Aumentando Nivel" and "30 Segundos" show
        // misses and hide lives and the bar; "3 Vidas" hides misses and shows lives and the bar.
        if (level.GetLevelName().equals("Aumentando Nivel"))
        {
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            tvMal.setText(" " + mal);
        }
        else if(level.GetLevelName().equals("3 Vidas"))
        {
            lyMal.setVisibility(View.GONE);
            tvVida.setText(" " + vida);
        }
        else if(level.GetLevelName().equals("30 Segundos"))
        {
            tvStream.setText("0:30");
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            tvMal.setText(" " + mal);
        }

        // Loads round 1 (ronda goes from 0 to 1) before the clock starts.
        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the main layout restarts the idle countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This code will always run on the UI thread, therefore is safe to modify UI elements.
                actividad();
            }
        });

        // Resuming sets a new startTime so the paused span is left out; the time before the pause
        // is already banked in timeSwapBuff. It then restarts the timer and re-arms the idle
        // check.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preguntaReanudar.setVisibility(preguntaReanudar.INVISIBLE);
                primerLayout.setVisibility(primerLayout.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

    }

    /**
     * Fired by handlerActividad after tiempo ms with no call to actividad. It shows the resume
     * prompt, banks the elapsed time and stops the clock. The banking must happen before the
     * resume handler resets startTime, or that time would be lost.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(preguntaReanudar.VISIBLE);
            primerLayout.setVisibility(primerLayout.INVISIBLE);


            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Reapplies the immersive flags each time the window regains focus, on KitKat and later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Cancels any pending pause and schedules a new one, so rActividad runs only after tiempo ms
     * pass without another call. It is called from taps, round loads and resume.
     */
    public void actividad(){

        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);

    }

    // --------------------------TiempoDePantalla----------------------------
    Handler handlerActividad = new Handler();


    /**
     * Reposts itself with no delay, so it runs on each pass of the main loop until its callbacks
     * are removed or the countdown ends.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // For example, updatedTime 75345 gives secs 75, then mins 1, secs 15 and milliseconds
            // 345.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);


            // secs is the second within the minute. For example, updatedTime 12345 gives secs 12,
            // milliseconds 345 and countdown 18, shown as "0:18". It reaches 0 at 30 seconds.
            countdown = 30 - secs;

            // Lowers bari once when the clock reaches the second held in segVida. Starting from
            // segVida 1, second 1 takes bari from 10 to 9 and sets segVida to 2. segVida is not
            // reset per round, so a round's first step can come less than a second after it
            // starts.
            if(segVida == secs){
                bari = bari - 1;
                segVida = segVida + 1;
                if(secs == 59){
                    segVida = 0;
                }
            }

            switch (level.GetLevelName()) {
                case "30 Segundos":

                    // Pads single digits: countdown 7 shows "0:07", and 18 shows "0:18".
                    if(countdown < 10){
                        tvStream.setText("0:0" + countdown);
                    }else{
                        tvStream.setText("0" + ":" + countdown);
                    }

                    // Ends the game and returns without reposting, so the timer stops here.
                    if(countdown == 0){
                        finTiempo();
                        return;
                    }

                    break;
                case "3 Vidas":

                    // The bar shows bari, and reaching 0 counts as a miss; malHecho sets bari back
                    // to 10 in this mode, so the same timeout is not counted again. With no break,
                    // this case goes on into default and also shows mm:ss.
                    Log.d("Bari: ", "" + bari);
                    mProgressBar.setProgress(bari);

                    if(bari == 0){
                        malHecho();
                    }
                default:

                    // For example, mins 1 and secs 5 show "01:05".
                    tvStream.setText(String.format("%02d",mins)+ ":" + String.format("%02d",secs));

                    break;
            }

            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Handles taps on the five game buttons and throws for any other view id. The tap first
     * restarts the idle countdown.
     */
    @SuppressLint("SetTextI18n")
    public void onClickAitor(View v) {
        actividad();
        switch (v.getId()) {
            case R.id.bt1:
                // A tap is correct only if this button's rank is below all four others. For
                // example, with ranks 4, 9, 2, 200, 300, bt3 is correct first; after that bt3
                // becomes 502 and bt1 (4) is next. A correct button turns gray, is disabled, and
                // gets 500 added so it no longer counts as smallest.
                if (orderBt1 < orderBt2 && orderBt1 < orderBt3 && orderBt1 < orderBt4 && orderBt1 < orderBt5) {
                    cont++;
                    bt1.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt1.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt1.setEnabled(false);
                    orderBt1 = orderBt1 + 500;

                    bienHecho();
                } else {
                    // A wrong tap flashes the bad background for 100 ms and then restores the
                    // default.
                    bt1.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt1.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    }, 100);
                    malHecho();
                }
                break;
            case R.id.bt2:
                if (orderBt2 < orderBt1 && orderBt2 < orderBt3 && orderBt2 < orderBt4 && orderBt2 < orderBt5) {
                    cont++;
                    bt2.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt2.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt2.setEnabled(false);
                    orderBt2 = orderBt2 + 500;

                    bienHecho();
                } else {
                    bt2.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt2.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    }, 100);

                    malHecho();
                }
                break;
            case R.id.bt3:
                if (orderBt3 < orderBt1 && orderBt3 < orderBt2 && orderBt3 < orderBt4 && orderBt3 < orderBt5) {
                    cont++;
                    bt3.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt3.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt3.setEnabled(false);
                    orderBt3 = orderBt3 + 500;

                    bienHecho();
                } else {
                    bt3.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt3.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    }, 100);
                    malHecho();
                }
                break;
            case R.id.bt4:
                if (orderBt4 < orderBt1 && orderBt4 < orderBt2 && orderBt4 < orderBt3 && orderBt4 < orderBt5) {
                    cont++;
                    bt4.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt4.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt4.setEnabled(false);
                    orderBt4 = orderBt4 + 500;

                    bienHecho();
                } else {
                    bt4.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt4.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    }, 100);

                    malHecho();
                }
                break;
            case R.id.bt5:
                if (orderBt5 < orderBt1 && orderBt5 < orderBt2 && orderBt5 < orderBt3 && orderBt5 < orderBt4) {
                    cont++;
                    bt5.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt5.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt5.setEnabled(false);
                    orderBt5 = orderBt5 + 500;

                    bienHecho();
                } else {
                    bt5.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bt5.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    }, 100);

                    malHecho();
                }
                break;
            default:
                throw new RuntimeException("Unknow button ID");
        }

        // A round is done when cont equals the active button count: 3 for rounds 1–2, 4 for rounds
        // 3–4 and 5 from round 5, as set up in cargaPrograma. The 200 ms delay lets the last
        // button's ok state show before the next round replaces it.
        if (ronda < 3) {
            if (cont == 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cargaPrograma();
                    }
                }, 200);
            }
        }

        if (ronda >= 3 && ronda < 5) {
            if (cont == 4) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cargaPrograma();
                    }
                }, 200);
            }
        }

        if (ronda >= 5) {
            if (cont == 5) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cargaPrograma();
                    }
                }, 200);
            }
        }

    }

    /**
     * Does nothing; taps on the game buttons are handled by onClickAitor.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Starts the next round. It refills the bar, raises ronda, clears cont and the backgrounds,
     * picks the array and strings for the new round, and computes the ranks that onClickAitor
     * checks.
     */
    private void cargaPrograma() {

        actividad();

        bari = 10;
        mProgressBar.setProgress(10);
        ronda++;
        cont = 0;
        bt1.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt2.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt3.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt4.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt5.setBackgroundResource(R.drawable.g9btn_circle_default);


        // Spins each button about its center without end. One turn takes 10 s before round 16 and
        // 5 s from then on, and the animation is only attached from round 4.
        an = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        an.setRepeatCount(Animation.INFINITE); /* Repetir indefinido */
        an.setFillAfter(false);
        Log.d("log-tag", "00000000000 ronda: " + ronda);
        if (ronda < 16) {
            an.setDuration(10000);
        } else {
            an.setDuration(5000);
        }

        if(ronda >= 4)
        {
            bt1.setAnimation(an);
            bt2.setAnimation(an);
            bt3.setAnimation(an);
            bt4.setAnimation(an);
            bt5.setAnimation(an);
        }

        // Shows the round number and dismisses the message after 1 s.
        final Snackbar mensaje = Snackbar.make(findViewById(android.R.id.content), "Ronda: " + ronda, Snackbar.LENGTH_LONG);
        mensaje.show();
        new Handler().postDelayed(mensaje::dismiss, 1000);



        // Difficulty only rises: rounds 1–2 use easyB from the field default, rounds 3–4 use
        // mediumB with four buttons, rounds 5–8 use hardB with five, and round 9 on uses crazyB.
        if (ronda > 2) {
            cuatro.setVisibility(View.VISIBLE);
            bt4.setVisibility(View.VISIBLE);
            bt4.setEnabled(true);

            cargaArray = R.array.mediumB;
        }
        if (ronda > 4) {
            cinco.setVisibility(View.VISIBLE);
            bt5.setVisibility(View.VISIBLE);
            bt5.setEnabled(true);

            cargaArray = R.array.hardB;
        }
        if (ronda > 8) {
            cargaArray = R.array.crazyB;
        }

        // Each string is redrawn until it differs from those already shown. The array must hold at
        // least as many distinct entries as there are active buttons, or a loop never ends.
        Random r1=new Random();

        final String arrayBonito[]= getResources().getStringArray(cargaArray);
        String randomStr =arrayBonito[r1.nextInt(arrayBonito.length)];

        bt1.setEnabled(true);
        bt2.setEnabled(true);
        bt3.setEnabled(true);

        bt1.setText(randomStr);

        final String arrayBonito3[] = getResources().getStringArray(cargaArray);

        do{
            randomStr3 = arrayBonito3[r1.nextInt(arrayBonito3.length)];

        }while(randomStr.equals(randomStr3));
        bt2.setText(randomStr3);

        final String arrayBonito5[] = getResources().getStringArray(cargaArray);

                randomStr5 = arrayBonito5[r1.nextInt(arrayBonito5.length)];
                while (randomStr5.equals(randomStr) || randomStr5.equals(randomStr3)) {
                    randomStr5 = arrayBonito5[r1.nextInt(arrayBonito5.length)];
                }

        bt3.setText(randomStr5);

        if (ronda > 2)
        {
            final String arrayBonito7[]= getResources().getStringArray(cargaArray);

            randomStr7 = arrayBonito7[r1.nextInt(arrayBonito7.length)];

            while(randomStr7.equals(randomStr) || randomStr7.equals(randomStr3) || randomStr7.equals(randomStr5))
            {
                randomStr7 = arrayBonito7[r1.nextInt(arrayBonito7.length)];
            }

            bt4.setText(randomStr7);
        }
        if (ronda > 4)
        {
            final String arrayBonito9[] = getResources().getStringArray(cargaArray);
            randomStr9 = arrayBonito9[r1.nextInt(arrayBonito9.length)];

            while(randomStr9.equals(randomStr) || randomStr9.equals(randomStr3) || randomStr9.equals(randomStr5) || randomStr9.equals(randomStr7))
            {
                randomStr9 = arrayBonito9[r1.nextInt(arrayBonito9.length)];
            }

            bt5.setText(randomStr9);
        }

        // Ranks come from each string's first index in the same array. Because the strings are
        // distinct, the ranks are distinct too, so exactly one button is smallest.
        int orderS1 = Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr);
        int orderS3 = Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr3);
        int orderS5 = Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr5);

        orderBt1 = orderS1 + 1;
        orderBt2 = orderS3 + 1;
        orderBt3 = orderS5 + 1;

        if(ronda > 2)
        {
            int orderS7 = Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr7);
            orderBt4 = orderS7 + 1;
        }
        else {
            // Placeholder ranks for hidden buttons stay above any index of an array shorter than
            // 200 entries, so the active buttons can still be the smallest.
            orderBt4 = 200;
        }

        if(ronda > 4)
        {
            int orderS9 = Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr9);
            orderBt5 = orderS9 + 1;
        }
        else {
            orderBt5 = 300;
        }


    }

    /**
     * Raises ronda, and cargaPrograma raises it again, so each call moves the round number forward
     * by two.
     */
    public void ReloadActivity(View v) {
        ronda++;

        cont=0;

        bt1.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt2.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt3.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt4.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt5.setBackgroundResource(R.drawable.g9btn_circle_default);

        cargaPrograma();
    }

    /**
     * Counts a hit and stores it as a Round with hit set.
     */
    private void bienHecho(){
        bien = bien + 1;
        tvBien.setText(" " + bien);

        InsertRoundIntoSQLite(true);
    }

    /**
     * Counts a miss, vibrates for 100 ms, notes the round and clock text of the first miss,
     * applies the "3 Vidas" rules and stores the Round.
     */
    private void malHecho(){
        mal = mal + 1;
        tvMal.setText(" " + mal);

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);

        if(mal == 1){
            ronda1f = ronda;
            tiempo1f = tvStream.getText().toString();
        }

        // Lives drop only in "3 Vidas"; at 0 the game ends through ReturnToDescription, while the
        // Round below is still stored. The timeout toast shows only while lives remain, and bari
        // is refilled so the timer does not fire again at once.
        if (level.GetLevelName().equals("3 Vidas"))
        {
            vida = vida - 1;
            tvVida.setText(" " + vida);

            if (vida == 0) {
                ReturnToDescription();
            }

            if (bari == 0) {
                Toast toast = Toast.makeText(getApplicationContext(),"OPS! se acabo el tiempo",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT,0,120);
                bari = 10;
                if(vida > 0){
                    toast.show();
                }
            }
        }

        InsertRoundIntoSQLite(false);
    }

    /**
     * Called by the timer when the "30 Segundos" countdown reaches 0.
     */
    private void finTiempo(){
        ReturnToDescription();
    }

    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the game. It keeps the clock text, banks and stops the clock,
     * cancels the idle check and finishes.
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
     * timeFroga at the previous stored Round, so each Round's TimeSeg is the seconds since the
     * previous hit or miss, or since the start.
     */
    float LastTime = 0;

    float timeFroga = 0;

    /**
     * Builds a Round for the user and level with a local yyyyMMddHHmmss start stamp, the time
     * since the last answer and the hit flag, stores it through the repository and keeps it in
     * roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {


        // New objects
        Round round = new Round();

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String formattedDate = simpleDateFormat.format(calendar.getTime()).toString();

        // Generating timeFroga from seconds and milliseconds to float with milliseconds
        timeFroga = ((mins*60 + secs)*1000+milliseconds)/1000F;

        // Mapping round class
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDate);
        // For example, a previous time of 60.0 and a current time of 65.25 give 5.25 s.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;

        // All needed for miss click sql managing
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }

        round.SetisClue(0);

        // The repository returns the new id as a long, which is narrowed to int before it is
        // stored on the Round.
        int idRound = (int) app.roundRepository.InsertRound(round);
        round.SetidRound(idRound);

        roundList.add(round);

    }

    /**
     * Reports on handler, with message 1 if an HTTP GET to a fixed host finishes before timeout ms
     * and 0 otherwise. An inner thread sends the request while the outer thread polls every 100
     * ms; for example, a timeout of 3000 allows up to 30 polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so that the inner thread's write is seen by the polling loop.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with google mobile (responds fast)
                new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception leaves responded false, which is reported as 0.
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
                    // An interrupt ends the wait early, and the finally block still sends an
                    // answer.
                    while (!responded && (waited < timeout)) {
                        sleep(100);

                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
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
     * Banks and stops the clock, returns the hit and miss counts with the Game and Level as JSON
     * under RESULT_OK, and finishes. Every ending path (time out, lives, panic button, back) comes
     * through here.
     */
    public void ReturnToDescription(){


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
