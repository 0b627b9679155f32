/*
 * Runs a timed memory drill. A nine-digit number is shown for a few seconds, and the player must
 * then pick it from four look-alike options. onCreate loads the user and level, then
 * cargaPrograma1 draws a number. updateTimerThread, a zero-delay loop on the main thread, drives
 * both the elapsed clock and the per-round countdown, and when that countdown reaches zero
 * cargaPrograma2 builds the options. Clicks on the options score through bienHecho and malHecho,
 * which store each answer via InsertRoundIntoSQLite, while actividad and rActividad pause the
 * clock after 90 s without input and ReturnToDescription or onStop stop both handlers and finish
 * the activity.
 */
package com.dalrolix.burulogy.Games.ic_memorizephones;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class G15MainActivity extends Activity {

    int count = 1;
    int count2;
    int minute=0;
    int countdown = 30;
    /**
     * Wrong picks within the current round; reset by cargaPrograma1 and compared with 3 in
     * bienHecho.
     */
    int cuentaMal= 0;
    int vida = 3;
    /**
     * Rounds started so far, raised by each cargaPrograma1; malHecho copies it into ronda1f on the
     * first wrong answer of the session.
     */
    int rondas = 0;
    TextView tvStream;
    TextView tvBien;
    TextView tvMal;
    TextView tvVida;
    TextView preguntaReanudar;
    LinearLayout primerLayout;
    ProgressBar mProgressBar;
    int numArray;
    /**
     * Seconds left to memorise the number. It is set to 6 per round and lowered once per clock
     * second, and cargaPrograma2 runs when it reaches 0. It keeps going negative afterwards until
     * the next round resets it, so the options are built only once per round.
     */
    int bari;
    int cualBien;
    int posicion;
    long lasIdRound;
    LinearLayout lyVida;
    LinearLayout lyMal;
    /**
     * Next clock second (0–59) at which the countdown ticks. It is not reset per round, so ticks
     * fall on whole seconds of the overall clock and the first tick of a round can come sooner
     * than a full second after it starts.
     */
    int segVida = 1;
    Handler handler = new Handler();
    int t1,t2,t3,t4,t5,t6,t7,t8,t9;
    TextView tvop,tvr1,tvr2,tvr3,tvr4;
    int tBien;
    /**
     * Three copies of the correct digits, one per wrong option; cargaPrograma2 overwrites four
     * positions in each.
     */
    List<Integer> arrNum2 = new ArrayList<>();
    List<Integer> arrNum = new ArrayList<>();
    List<Integer> arrNum3 = new ArrayList<>();

    int tp1,tp2,tp3,tp4,tt1,tt2,tt3,tt4;
    int bien = 0, mal = 0;
    /**
     * Idle delay in milliseconds (90 s) before rActividad pauses the game.
     */
    int tiempo = 90000;
    Handler handlerActividad = new Handler();

    int tb1,td1,tc1;
    int tb2,td2,tc2;
    int tb3,td3,tc3;
    int tb4,td4,tc4;
    int tb5,td5,tc5;
    int tb6,td6,tc6;
    int tb7,td7,tc7;
    int tb8,td8,tc8;
    int tb9,td9,tc9;

    Responsable responsable;
    Game game;
    Level level;
    AppUser appUser;
    Aplicacion app;
    String media  = "-";
    int milliseconds,secs,mins;
    String tiempo1f,tiempoTotal;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    int prueba1;
    int ronda1f;
    private Handler customHandler = new Handler();

    /**
     * Clock state: startTime marks the latest start or resume, timeInMilliseconds is the time
     * since then, and timeSwapBuff banks time from earlier runs so a pause and resume keeps
     * counting from where it stopped.
     */
    private long startTime = 0L;

    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Clock reading in seconds at the previously stored round, used to turn the running clock into
     * per-answer durations.
     */
    float LastTime =0;
    float timeFroga = 0;
    private int currentApiVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g15activity_main);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        // Uses the cached AppUser if one parses; otherwise builds a placeholder whose id is the
        // negated Responsable id, e.g. Responsable 12 gives -12, or 0 when no Responsable is
        // stored either.
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String jsonAppUser = prefs.getString("AppUser", "");
        AppUser appUserCache = gson.fromJson(jsonAppUser, AppUser.class);
        if(appUserCache == null) {
            appUser = new AppUser();
            String jsonResponsable = prefs.getString("Responsable", "");
            responsable = gson.fromJson(jsonResponsable, Responsable.class);
            if(responsable != null) { appUser.SetidAppUser(responsable.GetidResponsable() * -1); }
            else { appUser.SetidAppUser(0); }
        } else { appUser = appUserCache; }

        String serializedGame = null;
        String serializedLevel = null;
        // Game and Level arrive as JSON extras and stay null if absent; level is dereferenced in
        // InsertRoundIntoSQLite, so the Level extra is needed once any answer is recorded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serializedGame = extras.getString("Game");
            serializedLevel = extras.getString("Level");
        }
        if(serializedGame!=null) { game = new Gson().fromJson(serializedGame, Game.class); }
        if(serializedLevel!=null) { level = new Gson().fromJson(serializedLevel, Level.class); }

        // Read Android version.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // First make call.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Then setting listener.
        final View decorView = getWindow().getDecorView();
        // Re-hides the bars whenever the system shows the navigation bar again, e.g. after a swipe
        // from the screen edge.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);
        tvr1= (TextView) findViewById(R.id.tvr1);
        tvr2= (TextView) findViewById(R.id.tvr2);
        tvr3= (TextView) findViewById(R.id.tvr3);
        tvr4= (TextView) findViewById(R.id.tvr4);
        tvop = (TextView) findViewById(R.id.tvop);
        lyVida.setVisibility(View.GONE);
        tvMal.setText(" "+mal);

        // Draws the first number before the clock starts; cargaPrograma1 also arms the idle timer.
        cargaPrograma1();

        // updateTimerThread reposts itself, so this single post keeps the clock running until
        // removeCallbacks is called.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the game area counts as activity and restarts the 90 s idle timer.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resuming after an idle pause: a fresh startTime added to the banked timeSwapBuff makes
        // the clock continue from the paused value instead of counting the idle time.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus after dialogs or app switches can drop immersive mode, so the flags are
        // reapplied here on KitKat and newer.
        if(currentApiVersion >=  Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Restarts the idle countdown. Removing the pending rActividad first means only the latest
     * call counts, so the pause comes 90 s after the last tap, answer or round change.
     */
    public void  actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed (rActividad,tiempo);}

    /**
     * Idle pause: swaps the game for the resume prompt, banks the elapsed time into timeSwapBuff
     * and stops the clock loop, which also freezes the countdown in bari.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Clock tick, reposted with zero delay so it runs on every main-thread loop pass. Example:
     * updatedTime 75250 gives secs 75, then mins 1, secs 15 and milliseconds 250, shown as 01:15.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // Fires once when the clock reaches segVida. At second 59, segVida would become 60,
            // which secs never reaches, so it is wrapped to 0 to tick again at second 00 of the
            // next minute.
            if (segVida == secs) {

                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: "+ secs);

                // Only the exact step to 0 shows the options; later ticks move bari below 0
                // without effect.
                if (bari == 0) {
                    cargaPrograma2();
                }
                if (secs == 59) {segVida = 0;}

            }

            tvStream.setText(String.format("%02d", mins)
                    + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Starts a round: resets the wrong-pick count, shows the number view and a full countdown of
     * 6, and draws nine digits into three identical lists.
     */
    private void cargaPrograma1() {

        actividad();
        cuentaMal = 0;
        rondas++;
        tvop.setVisibility(View.VISIBLE);
        tvr1.setVisibility(View.GONE);
        tvr2.setVisibility(View.GONE);
        tvr3.setVisibility(View.GONE);
        tvr4.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        bari = 6;
        mProgressBar.setProgress(bari);
        Random r = new Random();
        // The first digit is one of three values mapped to 9, 6 or 7, so it is never 0 and the
        // nine-digit text keeps its length when parsed to an int and printed back; the largest
        // value, 999999999, still fits in an int.
        t1 = r.nextInt(3);
        t2 = r.nextInt(10);
        t3 = r.nextInt(10);
        t4 = r.nextInt(10);
        t5 = r.nextInt(10);
        t6 = r.nextInt(10);
        t7 = r.nextInt(10);
        t8 = r.nextInt(10);
        t9 = r.nextInt(10);

        if (t1==0) { t1=9; }
        else if (t1==1) { t1=6; }
        else if (t1==2) { t1=7; }

        arrNum.clear();
        arrNum2.clear();
        arrNum3.clear();

        arrNum.add(t1);
        arrNum.add(t2);
        arrNum.add(t3);
        arrNum.add(t4);
        arrNum.add(t5);
        arrNum.add(t6);
        arrNum.add(t7);
        arrNum.add(t8);
        arrNum.add(t9);

        arrNum2.add(t1);
        arrNum2.add(t2);
        arrNum2.add(t3);
        arrNum2.add(t4);
        arrNum2.add(t5);
        arrNum2.add(t6);
        arrNum2.add(t7);
        arrNum2.add(t8);
        arrNum2.add(t9);

        arrNum3.add(t1);
        arrNum3.add(t2);
        arrNum3.add(t3);
        arrNum3.add(t4);
        arrNum3.add(t5);
        arrNum3.add(t6);
        arrNum3.add(t7);
        arrNum3.add(t8);
        arrNum3.add(t9);

        // tBien holds the number as an int; options are compared and displayed as ints, which
        // keeps all nine digits because no option begins with 0.
        tvop.setText("" + t1 + t2 + t3 + t4 + t5 + t6 + t7 + t8 + t9);
        tBien = Integer.parseInt(tvop.getText().toString());
        Log.d("log-tag", "01.tBien " + tBien);
    }

    /**
     * Ends the memorising phase: hides the number, re-enables all four option buttons with the
     * neutral background and fills them, arming the idle timer again.
     */
    private void cargaPrograma2() {

        actividad();
        mProgressBar.setVisibility(View.GONE);
        tvop.setVisibility(View.GONE);
        tvr1.setVisibility(View.VISIBLE);
        tvr2.setVisibility(View.VISIBLE);
        tvr3.setVisibility(View.VISIBLE);
        tvr4.setVisibility(View.VISIBLE);
        tvr1.setEnabled(true);
        tvr2.setEnabled(true);
        tvr3.setEnabled(true);
        tvr4.setEnabled(true);
        tvr1.setBackgroundResource(R.drawable.g11buttonback);
        tvr2.setBackgroundResource(R.drawable.g11buttonback);
        tvr3.setBackgroundResource(R.drawable.g11buttonback);
        tvr4.setBackgroundResource(R.drawable.g11buttonback);

        Random s ;
        Log.d("log-tag", "06.tBien " + tBien);
        s = new Random();
        // Build three wrong options by replacing four distinct digits (never the first) of the right number
        while (true) {
            // Positions come from 1..8 and must be pairwise distinct, so index 0 always keeps the
            // leading 9, 6 or 7. Replacement digits come from 0..9 and can equal the old digit, so
            // an option may differ from the answer in fewer than four places, or none.
            tp1 = s.nextInt(8) + 1;
            do {
                tp2 = s.nextInt(8) + 1;
                tp3 = s.nextInt(8) + 1;
                tp4 = s.nextInt(8) + 1;
            } while (!(tp1 != tp2 && tp1 != tp3 && tp1 != tp4 && tp2 != tp3 && tp2 != tp4 && tp3 != tp4));

            Log.d("log-tag", "01.tp1: " + tp1 + " 02.tp2: " + tp2 + " 03.tp3: " + tp3 + " 04.tp4: " + tp4);
            tt1 = s.nextInt(10);
            tt2 = s.nextInt(10);
            tt3 = s.nextInt(10);
            tt4 = s.nextInt(10);

            // remove(int) removes by index because tp1 is a primitive int; the add at the same
            // index puts the new digit back, keeping nine elements.
            arrNum.remove(tp1);
            arrNum.add(tp1,tt1);
            arrNum.remove(tp2);
            arrNum.add(tp2,tt2);
            arrNum.remove(tp3);
            arrNum.add(tp3,tt3);
            arrNum.remove(tp4);
            arrNum.add(tp4,tt4);

            // tvr1 serves as scratch text for parsing each option; its final text is set only
            // after the distinctness check.
            tvr1.setText(""+arrNum.get(0)+arrNum.get(1)+arrNum.get(2)+arrNum.get(3)+arrNum.get(4)+arrNum.get(5)+arrNum.get(6)+arrNum.get(7)+arrNum.get(8));
            topcion2 = Integer.parseInt(tvr1.getText().toString());

            tp1 = s.nextInt(8) + 1;
            do {
                tp2 = s.nextInt(8) + 1;
                tp3 = s.nextInt(8) + 1;
                tp4 = s.nextInt(8) + 1;
            } while (!(tp1 != tp2 && tp1 != tp3 && tp1 != tp4 && tp2 != tp3 && tp2 != tp4 && tp3 != tp4));

            Log.d("log-tag", "01.tp1: " + tp1 + " 02.tp2: " + tp2 + " 03.tp3: " + tp3 + " 04.tp4: " + tp4);
            tt1 = s.nextInt(10);
            tt2 = s.nextInt(10);
            tt3 = s.nextInt(10);
            tt4 = s.nextInt(10);

            arrNum2.remove(tp1);
            arrNum2.add(tp1,tt1);
            arrNum2.remove(tp2);
            arrNum2.add(tp2,tt2);
            arrNum2.remove(tp3);
            arrNum2.add(tp3,tt3);
            arrNum2.remove(tp4);
            arrNum2.add(tp4,tt4);
            tvr1.setText(""+arrNum2.get(0)+arrNum2.get(1)+arrNum2.get(2)+arrNum2.get(3)+arrNum2.get(4)+arrNum2.get(5)+arrNum2.get(6)+arrNum2.get(7)+arrNum2.get(8));
            topcion3 = Integer.parseInt(tvr1.getText().toString());

            tp1 = s.nextInt(8) + 1;
            do {
                tp2 = s.nextInt(8) + 1;
                tp3 = s.nextInt(8) + 1;
                tp4 = s.nextInt(8) + 1;
            } while (!(tp1 != tp2 && tp1 != tp3 && tp1 != tp4 && tp2 != tp3 && tp2 != tp4 && tp3 != tp4));

            Log.d("log-tag", "01.tp1: " + tp1 + " 02.tp2: " + tp2 + " 03.tp3: " + tp3 + " 04.tp4: " + tp4);
            tt1 = s.nextInt(10);
            tt2 = s.nextInt(10);
            tt3 = s.nextInt(10);
            tt4 = s.nextInt(10);

            arrNum3.remove(tp1);
            arrNum3.add(tp1,tt1);
            arrNum3.remove(tp2);
            arrNum3.add(tp2,tt2);
            arrNum3.remove(tp3);
            arrNum3.add(tp3,tt3);
            arrNum3.remove(tp4);
            arrNum3.add(tp4,tt4);
            tvr1.setText(""+arrNum3.get(0)+arrNum3.get(1)+arrNum3.get(2)+arrNum3.get(3)+arrNum3.get(4)+arrNum3.get(5)+arrNum3.get(6)+arrNum3.get(7)+arrNum3.get(8));
            topcion4 = Integer.parseInt(tvr1.getText().toString());

            // Retries the whole draw until the answer and the three options are all different. The
            // lists are not refilled between attempts, so a retry edits the digits the previous
            // attempt already changed.
            if (tBien != topcion2 && tBien != topcion3 && tBien != topcion4 && topcion2 != topcion3 && topcion2 != topcion4 && topcion3 != topcion4) {

                Random r = new Random();
                // tposicion (1..4) picks the button that shows the answer, and the onClickP
                // handlers compare against it. Example: 3 puts tBien on tvr3 and topcion3 on tvr1,
                // while tvr2 and tvr4 show topcion2 and topcion4.
                tposicion = r.nextInt(4) + 1;
                if (tposicion == 1) {
                    tvr1.setText("" + tBien);
                    tvr4.setText("" + topcion4);
                    tvr2.setText("" + topcion2);
                    tvr3.setText("" + topcion3);
                } else if (tposicion == 2) {
                    tvr2.setText("" + tBien);
                    tvr1.setText("" + topcion2);
                    tvr4.setText("" + topcion4);
                    tvr3.setText("" + topcion3);
                } else if (tposicion == 3) {
                    tvr3.setText("" + tBien);
                    tvr1.setText("" + topcion3);
                    tvr2.setText("" + topcion2);
                    tvr4.setText("" + topcion4);
                } else if (tposicion == 4) {
                    tvr4.setText("" + tBien);
                    tvr1.setText("" + topcion4);
                    tvr2.setText("" + topcion2);
                    tvr3.setText("" + topcion3);

                }
                return;
            }
        }

    }

    /**
     * Button index holding the correct answer, and the three wrong options as parsed ints; written
     * by cargaPrograma2.
     */
    int tposicion;
    int topcion2,topcion3 ,topcion4;


    /**
     * Each onClickP method resets the idle timer, then either marks its button correct, disables
     * the other three and scores, or marks it wrong and disables only itself so the remaining
     * buttons can still be chosen.
     */
    public void onClickP1(View view) {
        actividad();
        if (tposicion == 1) {

            tvr1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr2.setEnabled(false);
            tvr3.setEnabled(false);
            tvr4.setEnabled(false);
            bienHecho();

        } else {
            tvr1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr1.setEnabled(false);
            malHecho();
        }

    }

    /**
     * Same flow as onClickP1, for the second button.
     */
    public void onClickP2(View view) {
        actividad();
        if (tposicion == 2) {
            tvr2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr3.setEnabled(false);
            tvr4.setEnabled(false);
            bienHecho();
        } else {
            tvr2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr2.setEnabled(false);
            malHecho();
        }
    }

    public void onClickP3(View view) {
        actividad();
        if (tposicion == 3) {
            tvr3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr2.setEnabled(false);
            tvr4.setEnabled(false);
            bienHecho();
        } else {
            tvr3.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr3.setEnabled(false);
            malHecho();
        }
    }

    public void onClickP4(View view) {
        actividad();
        if (tposicion == 4) {
            tvr4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr2.setEnabled(false);
            tvr3.setEnabled(false);
            bienHecho();
        } else {
            tvr4.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr4.setEnabled(false);
            malHecho();
        }
    }

    /**
     * Rounds stored during this session, in answer order.
     */
    List<Round> roundList = new ArrayList<>();
    /**
     * Scores a correct pick unless the round already had three wrong picks. With cuentaMal at 3,
     * only the answer button is still enabled, so that click just starts the next round with no
     * point and no stored round. Otherwise all buttons lock, bien rises and the next number
     * appears 300 ms later, leaving the green background visible briefly.
     */
    private void bienHecho() {
        if(cuentaMal!=3) {
        tvr1.setEnabled(false);
        tvr2.setEnabled(false);
        tvr3.setEnabled(false);
        tvr4.setEnabled(false);
        bien++;
        tvBien.setText(" " + bien);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma1();
                }
            }, 300);
            InsertRoundIntoSQLite(true);
        } else { cargaPrograma1(); }
    }

    /**
     * Records a miss: counts it for the round and the session, vibrates for 100 ms, and on the
     * session's first miss keeps the round number and the clock text.
     */
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        if (mal==1) {
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Leaves for the description screen; the back button takes the same path.
     */
    public void panico(View view) { ReturnToDescription(); }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        // Leaving the foreground ends the game: the clock text is kept in tiempoTotal, elapsed
        // time is banked, both handlers are cleared so no tick touches the views after finish, and
        // the activity finishes.
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal =  tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    /**
     * Stores one answer through app.roundRepository and keeps the returned id, cast to int. hit
     * must not be null, because the if unboxes it.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String startDate = sdf.format(cal.getTime()).toString();

        // Uses the fields last set by updateTimerThread, so the reading is at most one tick old.
        int totalsegundos = mins*60+secs;
        int tiempototal = totalsegundos*1000+ milliseconds;

        timeFroga=(float) tiempototal/1000 ;

        round.SetidAppUser(appUser.GetidAppUser());round.SetidLevel(level.GetidLevel());round.SetRoundStartDate(startDate);
        // The duration is the clock now minus LastTime. For example, at 0:20.300 after a previous
        // round at 12.5 s, TimeSeg is 7.8.
        round.SetTimeSeg(timeFroga-LastTime);LastTime=timeFroga;
        if(hit) { round.SetHit(1); } else { round.SetHit(0); }
        round.SetisClue(0);
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**
     * Reports connectivity to handler. A helper thread sends one request, the outer thread polls
     * every 100 ms, and afterwards sends message 1 if the request returned within timeout ms or 0
     * otherwise; for example, timeout 3000 allows about 30 polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // Ask for a result within timeout milliseconds
        new Thread() {
            // volatile so the polling thread sees the write made by the request thread.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // Make a thread to request google and see if we got a respond
                Thread checkActive = new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };

                checkActive.start();
                int waited = 0;
                try {
                    while ((!responded) && (waited < timeout)) {
                        sleep(100);
                        if(responded != true) {  waited += 100;}
                    }
                } catch (InterruptedException e) {
                } finally {
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Stops the clock and idle timer, then passes bien and mal as buenas and malas, plus the
     * re-serialised Game and Level, back to the caller with RESULT_OK before finishing.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);

        Gson gson = new Gson();
        String serializedGame = gson.toJson(game);
        intent.putExtra("Game", serializedGame);

        String serializedLevel = gson.toJson(level);
        intent.putExtra("Level", serializedLevel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }





}
