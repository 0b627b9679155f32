/*
 * Runs a five-button ordering game. Each round deals five distinct strings from the mediumB string
 * array onto the buttons, and the player must press them in the order those strings appear in the
 * array. Each press updates the hit or miss tally and stores a Round through the application's
 * round repository; five correct presses deal the next round. A self-reposting runnable drives the
 * clock, which counts down for "30 Segundos" and drains a bar that costs a life for "3 Vidas",
 * while a second handler pauses the clock after 90 seconds without input. The game ends through
 * ReturnToDescription, which hands the tallies back as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_unscramble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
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

public class Level1Activity extends Activity implements View.OnClickListener {

    //Declaracion de Variables Globales
    int countdown = 30;
    /**
     * tiempoTotal snapshots the clock text in onStop; tiempo1f snapshots the clock text at the
     * first miss.
     */
    String tiempoTotal,tiempo1f;
    /**
     * Round number at the first miss, set together with tiempo1f.
     */
    int ronda1f;
    private int currentApiVersion;
    private Button bt1, bt2, bt3, bt4, bt5;
    LinearLayout lyVida, lyMal, cuatro, cinco, primerLayout;
    ProgressBar mProgressBar;
    TextView tvStream, tvBien, tvMal, tvVida, preguntaReanudar;
    /**
     * vida is the lives left in "3 Vidas". secs, mins and milliseconds are the split of elapsed
     * time written by the clock runnable, and segVida is the next secs value at which the bar
     * drops one step.
     */
    int vida = 3, minute = 0, secs, milliseconds, mins, segVida = 1;
    long lasIdRound;
    /**
     * bien and mal are the hit and miss tallies returned as the result; ronda counts dealt rounds.
     */
    int bien = 0, mal = 0, ronda = 0, count = 1, count2;
    String randomStr = "", randomStr3 = "", randomStr5 = "", randomStr7 = "", randomStr9 = "", media = "-";
    /**
     * Each rank is the 1-based position of the matching button's string in the array, so a lower
     * rank must be pressed earlier; a pressed button's rank is raised by 500.
     */
    int rank1, rank2, rank3, rank4, rank5;
    /**
     * cont counts correct presses in the current round, and reaching five deals a new one. bari is
     * the bar level, reset to 10 per round and lowered once per elapsed second. tiempo is the idle
     * limit, 90,000 ms.
     */
    int cont = 0, bari, tiempo = 1000 * 90;
    int cargaArray = R.array.easyB;
    Animation an;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    /**
     * Runs updateTimerThread on the main thread; removing its callback is how the clock is
     * stopped.
     */
    private Handler customHandler = new Handler();
    /**
     * Uptime when the clock last started or resumed.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Elapsed milliseconds banked at each pause or stop, so the shown time is this plus the time
     * since startTime; 40,000 banked plus 5,000 since resuming shows 00:45.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Seconds value at the previously stored Round, used to give each Round the time since the one
     * before.
     */
    float LastTime = 0;
    float timeFroga;

    /**
     * Holds the pending idle timeout rActividad.
     */
    Handler handlerActividad = new Handler();
    //For infoAppUser
    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    /**
     * Every Round stored in this session, each with its repository id set.
     */
    List<Round> roundList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g9activity_first);

        //----------------------------------------Informacion del Jugador---------------------//
        app = (Aplicacion)getApplication();
        Gson gson = new Gson();
        // The user is read as JSON from the app's shared preferences. When none can be read, a
        // fresh AppUser gets the negated responsable id, or 0 when there is no responsable either.
        SharedPreferences sp = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(sp.getString("AppUser", ""), AppUser.class);
        if (appUser == null)
        {
            appUser = new AppUser();
            responsable = gson.fromJson(sp.getString("Responsable", ""), Responsable.class);
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            else
                appUser.SetidAppUser(0);
        }
        // Game and Level arrive as JSON extras. Level must be present, because its name is read
        // below and in the clock and miss handling to choose the mode.
        Bundle extras = getIntent().getExtras();
        String gameJsonTxt = null;
        String levelJsonTxt = null;
        if (extras != null) {
            gameJsonTxt = extras.getString("Game");
            levelJsonTxt = extras.getString("Level");
        }
        if (gameJsonTxt != null) {
            game = new Gson().fromJson(gameJsonTxt, Game.class);
        }
        if (levelJsonTxt != null) {
            level = new Gson().fromJson(levelJsonTxt, Level.class);
        }

        //---------------------Ocultado de botones--------------//
        this.currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Immersive sticky fullscreen hides the status and navigation bars; the listener below
        // reapplies the flags whenever the fullscreen bit clears, i.e. the system shows the bars
        // again.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.GONE);
        Log.w("myApp", "#hasi(0):");
        //----------------------------Vida Buenas y malas-------------------//
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);

        //----------------------------Declaración mapeo Botones-----------------------------//
        bt1 = (Button) findViewById(R.id.bt1);
        bt2 = (Button) findViewById(R.id.bt2);
        bt3 = (Button) findViewById(R.id.bt3);
        bt4 = (Button) findViewById(R.id.bt4);
        bt5 = (Button) findViewById(R.id.bt5);
        cuatro = (LinearLayout) findViewById(R.id.cuatro);
        cinco = (LinearLayout) findViewById(R.id.cinco);
        // bt4 and bt5 start hidden and disabled; cargaPrograma, called below, reveals and enables
        // them.
        bt4.setVisibility(View.INVISIBLE);
        bt4.setEnabled(false);
        cuatro.setVisibility(View.GONE);
        bt5.setVisibility(View.INVISIBLE);
        bt5.setEnabled(false);
        cinco.setVisibility(View.GONE);

        //--------------------------Resize de Botones------------------------//
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Both sides use an eighth of the screen height, so the buttons are square; on a
        // 1920-pixel-tall screen each is 240 by 240 pixels.
        int buttonWidth = height / 8;
        int buttonHeight = height / 8;

        bt1.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        bt2.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        bt3.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        bt4.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        bt5.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        // Only "3 Vidas" shows the lives and the draining bar.
        if (level.GetLevelName().equals("3 Vidas")) {
            tvVida.setText(" " + vida);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
        tvMal.setText(" " + mal);

        // Deals the first round and only then starts the clock, posting the timer runnable with no
        // delay.
        cargaPrograma();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the main layout restarts the idle countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming after an idle pause restarts the clock from a new startTime, so the
                // banked timeSwapBuff carries the earlier time, and re-arms the idle timeout.
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // On KitKat and newer, regaining focus reapplies the same immersive flags, since dialogs
        // or app switches can bring the bars back.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onClick(View v)
    {

    }

    public void actividad(){

        // Removing any pending timeout first means only the latest input counts: the pause fires
        // 90 seconds after the last call, not the first.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // On idle timeout the game area is hidden behind the resume prompt. The elapsed time
            // is banked before the clock runnable is removed, so paused time is not counted.
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    private void cargaPrograma(){
        // Each new deal restarts the idle timeout, refills the bar to 10 and clears the
        // correct-press count.
        actividad();
        bari = 10;
        mProgressBar.setProgress(bari);
        ronda++;
        cont=0;
        //--------------------reset background de botones-------------------------//
        bt1.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt2.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt3.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt4.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt5.setBackgroundResource(R.drawable.g9btn_circle_default);
        an = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an.setRepeatCount(Animation.INFINITE);
        an.setFillAfter(false);
        Log.d("log-tag", "00000000000 ronda: "+ronda);
        an.setDuration(10000);

        //---------------------------------Nivel medio con 5 botones----------------------------------//
        cuatro.setVisibility(View.VISIBLE);
        bt4.setVisibility(View.VISIBLE);
        bt4.setEnabled(true);
        cinco.setVisibility(View.VISIBLE);
        bt5.setVisibility(View.VISIBLE);
        bt5.setEnabled(true);
        cargaArray = R.array.mediumB;

        //-----------------------------Recorrer array string y guardarlo en variable con int random--------------//
        String[] aitor = getResources().getStringArray(cargaArray);
        Random rand = new Random();
        // Each later draw repeats until its string differs from every string already dealt, so the
        // five buttons show distinct text. The array must hold at least five distinct strings for
        // these loops to finish.
        String randomStr = aitor[rand.nextInt(aitor.length)];
        bt1.setEnabled(true);
        bt2.setEnabled(true);
        bt3.setEnabled(true);
        bt1.setText(randomStr);

        do {
            aitor = getResources().getStringArray(cargaArray);
            rand = new Random();
            randomStr3 = aitor[rand.nextInt(aitor.length)];
        }while (randomStr.equals(randomStr3));

        bt2.setText(randomStr3);

        do {
            aitor = getResources().getStringArray(cargaArray);
            rand = new Random();
            randomStr5 = aitor[rand.nextInt(aitor.length)];
        }while (randomStr5.equals(randomStr)||randomStr5.equals(randomStr3));

        bt3.setText(randomStr5);

        do {
            aitor = getResources().getStringArray(cargaArray);
            rand = new Random();
            randomStr7 = aitor[rand.nextInt(aitor.length)];
        }while (randomStr7.equals(randomStr)||randomStr7.equals(randomStr3)||randomStr7.equals(randomStr5));

        bt4.setText(randomStr7);

        do {
            aitor = getResources().getStringArray(cargaArray);
            rand = new Random();
            randomStr9 = aitor[rand.nextInt(aitor.length)];
        }while (randomStr9.equals(randomStr)||randomStr9.equals(randomStr3)||randomStr9.equals(randomStr5)||randomStr9.equals(randomStr7));

        bt5.setText(randomStr9);

        //-----------------------Buscar la posicion de cada texto en el array----------------//
        int index=(Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr));
        int index1=(Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr3));
        int index2=(Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr5));
        rank1 = index +1;
        rank2 = index1 +1;
        rank3 = index2 +1;
        rank4 = (Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr7))+1;
        rank5 = (Arrays.asList(getResources().getStringArray(cargaArray)).indexOf(randomStr9))+1;
        //----------------------------------------------------------------------------------------//
    }

    // Correct press: the button with the lowest rank; +500 takes it out of the comparison
    public void onClickAitor(View v) {

        // Any press, right or wrong, restarts the idle timeout.
        actividad();
        switch (v.getId()) {
            case R.id.bt1:

                // Strict comparison against the other four ranks. The 500 bump works while the
                // array has no more than 500 entries, because every unpressed rank then stays
                // below every pressed one.
                if (rank1 < rank2 && rank1 < rank3 && rank1 < rank4 && rank1 < rank5) {
                    cont++;
                    rank1 = rank1+500;
                    // A correct button switches to the ok drawable, darkened by a gray multiply
                    // filter, and is disabled so it cannot be pressed again until the next deal
                    // re-enables it.
                    bt1.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt1.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt1.setEnabled(false);
                    bienHecho();
                } else{
                    // A wrong press flashes the bad drawable for 100 ms, then restores the
                    // default, and counts a miss; the button stays enabled.
                    bt1.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            bt1.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    };
                    handler.postDelayed(runnable,100);
                    malHecho();
                }
                break;

            case R.id.bt2:

                if (rank2 < rank1 && rank2 < rank3 && rank2 < rank4 && rank2 < rank5) {
                    bt2.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt2.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt2.setEnabled(false);
                    cont++;
                    rank2 = rank2+500;
                    bienHecho();
                } else {
                    bt2.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            bt2.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    };
                    handler.postDelayed(runnable,100);
                    malHecho();
                    }

                break;

            case R.id.bt3:
                if (rank3 < rank1 && rank3 < rank2 && rank3 < rank4 && rank3 < rank5) {
                    bt3.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt3.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt3.setEnabled(false);
                    cont++;
                    rank3 = rank3+500;
                    bienHecho();
                } else {
                    bt3.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            bt3.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    };
                    handler.postDelayed(runnable,100);
                    malHecho();
                    }

                break;

            case R.id.bt4:
                if (rank4 < rank1 && rank4 < rank2 && rank4 < rank3 && rank4 < rank5) {
                    bt4.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt4.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt4.setEnabled(false);
                    cont++;
                    rank4 = rank4+500;
                    bienHecho();
                    } else {
                    bt4.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            bt4.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    };
                    handler.postDelayed(runnable,100);
                    malHecho();
                }
                break;

            case R.id.bt5:
                if (rank5 < rank1 && rank5 < rank2 && rank5 < rank3 && rank5 < rank4) {
                    bt5.setBackgroundResource(R.drawable.g9btn_circle_ok);
                    bt5.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    bt5.setEnabled(false);
                    cont++;
                    rank5 = rank5+500;
                    bienHecho();
                } else {
                    bt5.setBackgroundResource(R.drawable.g9btn_circle_bad);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        public void run() {
                            bt5.setBackgroundResource(R.drawable.g9btn_circle_default);
                        }
                    };
                    handler.postDelayed(runnable,100);
                    malHecho();
                }
                break;

            default:
                // Only bt1 to bt5 are expected here; any other view id throws.
                throw new RuntimeException("Unknow button ID");
        }
        // After the fifth correct press, the next deal waits 200 ms so the last ok state stays
        // visible briefly.
        if(cont==5){
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    cargaPrograma();
                }
            };
            handler.postDelayed(runnable,200);
        }
    }


    public void ReloadActivity(View view){
        // Skipping resets the correct-press count and the backgrounds, then cargaPrograma deals a
        // fresh set and refills the bar.
        ronda++;
        cont=0;
        bt1.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt2.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt3.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt4.setBackgroundResource(R.drawable.g9btn_circle_default);
        bt5.setBackgroundResource(R.drawable.g9btn_circle_default);
        cargaPrograma();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag" , "MYonStop is called");
        // Leaving the screen snapshots the clock text, banks the time, cancels both the clock and
        // the idle timeout, and finishes the activity instead of keeping the game for later.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    //---------------------------------------OPER DE BIEN Y MAL SUMAR-------------------------------//

    private void bienHecho(){
        // Each hit is shown and stored as a Round with the hit flag set.
        bien=bien+1;
        tvBien.setText(" "+bien);

        InsertRoundIntoSQLite(true);
    }


    private void malHecho(){
        mal=mal+1;
        tvMal.setText(" "+mal);
        // Every miss vibrates for 100 ms.
        Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        // Only the first miss records the round and clock text at which it happened.
        if (mal==1){
            ronda1f=ronda;
            tiempo1f=tvStream.getText().toString();
        }
        // In "3 Vidas" a miss costs a life, and at zero lives the game returns its result.
        if (level.GetLevelName().equals("3 Vidas")){
            vida=vida-1;
            tvVida.setText(" "+vida);
            if (vida==0){
                ReturnToDescription();
            }
            // When the bar is empty, as when the clock runnable calls this on timeout, it is
            // refilled to 10. The toast shows only while lives remain, so the last life ends
            // without it.
            if (bari==0){
                Toast toast = Toast.makeText(getApplicationContext(), "OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 120);
                if (vida>0){
                    toast.show();
                }
                bari=10;
            }
        }
        // The miss is stored in every mode, after the lives check.
        InsertRoundIntoSQLite(false);
    }

    private void finTiempo(){
        // The "30 Segundos" countdown ends the game the same way as losing all lives.
        ReturnToDescription();
    }

    public void panico(View v){
        // A panic action ends the game and returns the current tallies.
        ReturnToDescription();
    }

    @Override
    public void onBackPressed(){
        // Back press returns the result rather than just closing.
        ReturnToDescription();
    }

    //-------------------------METODO PARA CRONOMETRO-------------------------//
    private Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {
            // Elapsed time is banked time plus time since startTime; 75,250 ms gives mins 1, secs
            // 15 and milliseconds 250. secs wraps at 60, which the countdown and bar logic below
            // depend on.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            countdown = 30 - secs;
            // The bar drops once each time secs reaches segVida. After 59, segVida is set to 0 so
            // that second 0 of the next minute matches. At secs 1, bari goes from 10 to 9 and
            // segVida becomes 2.
            if (segVida == secs){
                bari = bari-1;
                segVida = segVida+1;
                if (secs==59){
                    segVida = 0;
                }
            }
            switch (level.GetLevelName()) {

                // Countdown is shown as 0:SS with a zero pad; at secs 27 countdown is 3 and shows
                // 0:03. At 30 elapsed seconds it hits 0, ends the game and returns before
                // re-posting, which stops the clock.
                case "30 Segundos":
                    if (countdown < 10) {
                        tvStream.setText("0:0" + countdown);
                    } else {
                        tvStream.setText("0:" + countdown);
                    }
                    if (countdown == 0) {
                        finTiempo();
                        return;
                    }
                    break;

                // An empty bar in "3 Vidas" counts as a miss, which costs a life and refills the
                // bar. With no break, this case falls into default and also shows the mm:ss clock.
                case "3 Vidas":
                    Log.d("Bari: ", bari+"");
                    mProgressBar.setProgress(bari);
                    if (bari == 0) {
                        malHecho();
                    }
                // Other levels, and "3 Vidas" by fall-through, show elapsed time as mm:ss, e.g.
                // 01:15.
                default:
                    tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
                    break;
            }

            // Re-posting with no delay keeps the runnable going on every pass of the main looper
            // until its callbacks are removed.
            customHandler.postDelayed(this, 0);
        }
    };
    /**
     * Builds one Round per press and stores it through the application's round repository, then
     * keeps it in roundList with the id the repository returned, cast to int.
     */
    public void InsertRoundIntoSQLite(Boolean isHit){

        Round newRound = new Round();
        Calendar cal = Calendar.getInstance();
        // The start date is local time as a 14-digit yyyyMMddHHmmss string in the device's time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(cal.getTimeZone());
        String currentLocalTime = dateFormat.format(cal.getTime()).toString();

        // Converts the clock fields to seconds: 1 min, 15 s and 250 ms give (75*1000+250)/1000 =
        // 75.25. TimeSeg is the gap since the previous stored Round, so 75.25 after a press at
        // 70.0 gives 5.25.
        timeFroga = (float) ((((mins * 60) + secs) * 1000) + milliseconds) / 1000;

        newRound.SetidAppUser(appUser.GetidAppUser());
        newRound.SetidLevel(level.GetidLevel());
        newRound.SetRoundStartDate(currentLocalTime);
        newRound.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (isHit)
            newRound.SetHit(1);
        else
            newRound.SetHit(0);
        // Rounds from this screen carry clue flag 0.
        newRound.SetisClue(0);

        long idRound = app.roundRepository.InsertRound(newRound);
        newRound.SetidRound((int) idRound);
        roundList.add(newRound);
    }
    /**
     * Reports connectivity asynchronously. An inner thread tries an HTTP GET to Google and sets
     * responded on success, while the outer thread polls every 100 ms up to timeout and then sends
     * message 1 or 0 to handler.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send within the 'timeout' (in milliseconds)
        new Thread() {
            // volatile so the polling thread sees the write made by the request thread.
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if a request to google succeeds
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception, such as having no network, leaves responded false;
                            // the connection manager is shut down either way.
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
                    // waited grows only while no answer has come, so a timeout of 1,000 ms allows
                    // up to ten 100 ms sleeps. An interrupt ends the wait early, but the finally
                    // block still sends an answer.
                    while(responded == false && waited < timeout) {
                        sleep(100);
                        if(responded == false) {
                            waited += 100;
                        }
                    }
                }
                catch (InterruptedException e) {}
                finally {
                    if (responded) { handler.sendEmptyMessage(1); }
                    else { handler.sendEmptyMessage(0); }
                }
            }
        }.start();
    }
    public void ReturnToDescription(){
        // Banks the time and removes the clock runnable before leaving.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // The result carries the hit and miss counts under "buenas" and "malas", plus Game and
        // Level re-serialised to JSON. RESULT_OK is returned whether the game ended by lives,
        // time, panic or back press.
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
