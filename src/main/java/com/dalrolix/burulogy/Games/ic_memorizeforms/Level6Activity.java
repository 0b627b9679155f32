/*
 * Runs a timed visual-memory question in which ten distinct images drawn from a typed-array
 * resource are shown in a result grid for fifteen seconds, after which four ten-cell tables
 * appear. One table, picked at random, repeats the question exactly; each of the other three
 * copies it with two cells replaced by images outside the question. Tapping a table scores a hit
 * or a miss, and each score is stored as a Round through the application's round repository with
 * the seconds since the previous stored round. A self-reposting runnable on customHandler drives
 * the on-screen clock and a fifteen-step progress bar, while a second runnable, re-armed by every
 * call to actividad, pauses the clock and shows a resume prompt after tiempo milliseconds without
 * input. Back, the panic handler and onStop all stop every handler and finish, and the first two
 * also hand the hit and miss totals and the game and level JSON back as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_memorizeforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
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
import java.util.List;
import java.util.Random;

public class Level6Activity extends Activity {
    int count=1;
    int minute=0;
    int countdown=30;
    /**
     * Clock second at which the progress bar next drops one step; it starts at 1, so the first
     * drop happens one second after the clock starts, and updateTimerThread advances it after each
     * drop.
     */
    int segVida=1;
    /**
     * Wrong taps on the current question, reset by preEmpezar. Each wrong table is disabled after
     * its tap, so with three decoy tables this count reaches at most 3, which is the value
     * bienHecho tests.
     */
    int cuentaMal=0;
    TextView preguntaReanudar,tvBien,tvMal,tvStream,textFinal;
    LinearLayout primerLayout,lyMal;
    ProgressBar mProgressBar;
    int rondas=0;
    AppUser appUser;
    Responsable responsable;
    /**
     * Carries the two delayed runnables posted by nuevaPregunta that hide the question and reveal
     * the tables; ReturnToDescription and onStop clear everything on it with
     * removeCallbacksAndMessages(null).
     */
    Handler handler = new Handler();
    Aplicacion app;
    Game game;
    Level level;
    private Button btPanico;
    TextView text1A ,text1B ,text1C ,text1D ,text1E ,text1F ,text1G ,text1H ,text1I ,text1J ;
    TextView text2A ,text2B ,text2C ,text2D ,text2E ,text2F ,text2G ,text2H ,text2I ,text2J ;
    TextView text3A ,text3B ,text3C ,text3D ,text3E ,text3F ,text3G ,text3H ,text3I ,text3J ;
    TextView text4A ,text4B ,text4C ,text4D ,text4E ,text4F ,text4G ,text4H ,text4I ,text4J ;
    TextView textARes ,textBRes ,textCRes ,textDRes ,textERes ,textFRes ,textGRes ,textHRes ,textIRes ,textJRes ;
    TableLayout tabla1,tabla2,tabla3,tabla4,tablaRes;
    /**
     * Session totals of hits and misses; preEmpezar does not reset them, so they accumulate across
     * questions and are what ReturnToDescription returns as "buenas" and "malas".
     */
    int bien=0,mal=0;
    /**
     * Current progress bar value: nuevaPregunta sets it and the bar maximum to 15, and
     * updateTimerThread lowers it by one per elapsed clock second, so it runs from 15 down to 0
     * over the fifteen-second display.
     */
    int bari = 15;
    /**
     * Inactivity delay in milliseconds used by actividad: 180000 ms is three minutes.
     */
    int tiempo=180000;
    /**
     * Handler that holds only rActividad, so removing callbacks on it cancels the inactivity pause
     * without touching the clock or the reveal runnables.
     */
    Handler handlerActividad = new Handler();
    /**
     * The question: ten distinct indices into Imagenes, one per cell A to J, filled by
     * nuevaPregunta and emptied by preEmpezar.
     */
    ArrayList<Integer>Pregunta=new ArrayList<>();
    /**
     * Cell positions (0 to 9) to alter in the first, second and third decoy table; each list holds
     * two distinct positions once nuevaPregunta has filled it.
     */
    ArrayList<Integer>Posmal1=new ArrayList<>();
    ArrayList<Integer>Posmal2=new ArrayList<>();
    ArrayList<Integer>Posmal3=new ArrayList<>();
    /**
     * Replacement image indices for the first, second and third decoy table, two per list, each
     * absent from Pregunta; entry k goes into the cell at position k of the matching position
     * list.
     */
    ArrayList<Integer>Mala1=new ArrayList<>();
    ArrayList<Integer>Mala2=new ArrayList<>();
    ArrayList<Integer>Mala3=new ArrayList<>();
    /**
     * Drawable list from the ic_memorizeforms array resource; the question and every replacement
     * are indices into it, and onDestroy recycles it.
     */
    TypedArray Imagenes;
    TextView text_A,text_B,text_C,text_D,text_memoriza;
    /**
     * The same cell views as the text1A..text4J and textARes..textJRes fields, in A to J order, so
     * a position value 0 to 9 from the selection loops indexes a cell directly.
     */
    TextView[] TextView1 = new TextView[10];
    TextView[] TextView2 = new TextView[10];
    TextView[] TextView3 = new TextView[10];
    TextView[] TextView4 = new TextView[10];
    TextView[] TextViewRes = new TextView[10];
    /**
     * Index 0 to 3 of the table that matches the question exactly; each table's click listener
     * compares it with its own index.
     */
    int resBuena=0;
    private int currentApiVersion;
    long lasIdRound;
    /**
     * Round counter value and clock text captured by malHecho on the first miss of the session.
     */
    int ronda1f;
    /**
     * Clock text captured in onStop.
     */
    String tiempo1f,tiempoTotal;
    /**
     * Handler that runs updateTimerThread; removing updateTimerThread from it is how the clock is
     * stopped.
     */
    private Handler customHandler = new Handler();
    /**
     * Clock bookkeeping: startTime is the uptime at the latest start or resume, timeInMilliseconds
     * is the time since then, timeSwapBuff holds time banked by earlier runs, and updatedTime is
     * their sum, the value shown.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Clock reading in seconds when the previous round was stored; InsertRoundIntoSQLite subtracts
     * it from the current reading to get each round's duration, then moves it forward.
     */
    float LastTime=0;
    float timeFroga=0;
    /**
     * Last minutes, seconds and milliseconds computed by updateTimerThread, read back by
     * InsertRoundIntoSQLite to time each round.
     */
    int mins, secs, milliseconds;
    /**
     * Inactivity action posted by actividad: shows the resume prompt over the hidden game layout
     * and stops the clock, banking the current run into timeSwapBuff first so the resume handler
     * can start a fresh run with no time lost.
     */
    private Runnable rActividad =new Runnable() {
        @Override
        public void run() {
            // With the end prompt up the clock is already banked and stopped, so the prompt stays.
            if(textFinal.getVisibility()==View.VISIBLE){
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    /**
     * Clock tick that posts itself again with zero delay, so it runs on every pass of the main
     * looper until removed. Example: 75430 ms elapsed gives secs 75, then mins 1, secs 15,
     * milliseconds 430, displayed as "01:15".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // The frequent ticks make the equality hit each second once. Example: from segVida 1,
            // the bar reads 14 at second 1 and 0 at second 15; on second 59 segVida becomes 60,
            // then is set to 0 so the next drop comes at second 0 of the next minute.
            if(segVida==secs){
                bari= bari-1;
                segVida+=1;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: " ,segVida+" secs: "+secs);
                if(secs==59){
                    segVida=0;
                }
            }
            tvStream.setText(""+String.format("%02d", mins) + ":"+ String.format("%02d", secs));
            // Zero delay keeps the display refreshing continuously; only removeCallbacks on
            // customHandler stops it.
            customHandler.postDelayed(this, 0);
        }
    };
    /**
     * Every Round stored by InsertRoundIntoSQLite is also appended here, together with its
     * assigned id.
     */
    List<Round> roundList=new ArrayList<Round>();
    /**
     * Builds the screen in a fixed order: current user from shared preferences, game and level
     * from the intent extras, immersive full screen, view lookups, result-grid sizing, then the
     * first question, then the click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizeforms_level6);
        app = (Aplicacion) getApplication();
        Bundle parametrosExtra;
        SharedPreferences preferences;
        String gameJson=null, levelJson=null;
        Gson gson=new Gson();
        preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // With no stored user, a placeholder user is built whose id is the stored responsible's id
        // negated, or 0 when neither is stored. Example: responsible id 12 gives user id -12.
        appUser = gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(preferences.getString("Responsable", ""), Responsable.class);
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            else
                appUser.SetidAppUser(0);
        }
        //datos del juego y del nivel recibidos en el intent
        parametrosExtra = getIntent().getExtras();
        // Game and Level arrive as JSON strings; a missing extra leaves the field null.
        // InsertRoundIntoSQLite reads level, so a Level extra is needed before the first table
        // tap.
        if (parametrosExtra != null){
            gameJson = parametrosExtra.getString("Game");
            levelJson = parametrosExtra.getString("Level");
        }
        if(gameJson!=null){
            game=new Gson().fromJson(gameJson,Game.class);
        }
        if(levelJson!=null){
            level=new Gson().fromJson(levelJson,Level.class);
        }
        currentApiVersion= Build.VERSION.SDK_INT;
        // Flags that hide the status and navigation bars; the listener below sets them again
        // whenever the system clears the full-screen flag, such as after the user swipes the bars
        // into view.
        final int flags= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView =getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)==0){
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
        primerLayout=(LinearLayout)findViewById(R.id.primerLayout);
        preguntaReanudar=(TextView)findViewById(R.id.preguntaReanudar);
        tvStream=(TextView)findViewById(R.id.tvStream);
        mProgressBar=(ProgressBar)findViewById(R.id.progressbar);
        btPanico=(Button)findViewById(R.id.btPanico);
        lyMal=(LinearLayout)findViewById(R.id.lyMal);
        tvBien=(TextView)findViewById(R.id.tvBien);
        tvMal=(TextView)findViewById(R.id.tvMal);
        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);
        textFinal=(TextView)findViewById(R.id.preguntaFinal);
        text1A=(TextView)findViewById(R.id.text1A);
        text1B=(TextView)findViewById(R.id.text1B);
        text1C=(TextView)findViewById(R.id.text1C);
        text1D=(TextView)findViewById(R.id.text1D);
        text1E=(TextView)findViewById(R.id.text1E);
        text1F=(TextView)findViewById(R.id.text1F);
        text1G=(TextView)findViewById(R.id.text1G);
        text1H=(TextView)findViewById(R.id.text1H);
        text1I=(TextView)findViewById(R.id.text1I);
        text1J=(TextView)findViewById(R.id.text1J);
        text2A=(TextView)findViewById(R.id.text2A);
        text2B=(TextView)findViewById(R.id.text2B);
        text2C=(TextView)findViewById(R.id.text2C);
        text2D=(TextView)findViewById(R.id.text2D);
        text2E=(TextView)findViewById(R.id.text2E);
        text2F=(TextView)findViewById(R.id.text2F);
        text2G=(TextView)findViewById(R.id.text2G);
        text2H=(TextView)findViewById(R.id.text2H);
        text2I=(TextView)findViewById(R.id.text2I);
        text2J=(TextView)findViewById(R.id.text2J);
        text3A=(TextView)findViewById(R.id.text3A);
        text3B=(TextView)findViewById(R.id.text3B);
        text3C=(TextView)findViewById(R.id.text3C);
        text3D=(TextView)findViewById(R.id.text3D);
        text3E=(TextView)findViewById(R.id.text3E);
        text3F=(TextView)findViewById(R.id.text3F);
        text3G=(TextView)findViewById(R.id.text3G);
        text3H=(TextView)findViewById(R.id.text3H);
        text3I=(TextView)findViewById(R.id.text3I);
        text3J=(TextView)findViewById(R.id.text3J);
        text4A=(TextView)findViewById(R.id.text4A);
        text4B=(TextView)findViewById(R.id.text4B);
        text4C=(TextView)findViewById(R.id.text4C);
        text4D=(TextView)findViewById(R.id.text4D);
        text4E=(TextView)findViewById(R.id.text4E);
        text4F=(TextView)findViewById(R.id.text4F);
        text4G=(TextView)findViewById(R.id.text4G);
        text4H=(TextView)findViewById(R.id.text4H);
        text4I=(TextView)findViewById(R.id.text4I);
        text4J=(TextView)findViewById(R.id.text4J);
        textARes=(TextView)findViewById(R.id.textARes);
        textBRes=(TextView)findViewById(R.id.textBRes);
        textCRes=(TextView)findViewById(R.id.textCRes);
        textDRes=(TextView)findViewById(R.id.textDRes);
        textERes=(TextView)findViewById(R.id.textERes);
        textFRes=(TextView)findViewById(R.id.textFRes);
        textGRes=(TextView)findViewById(R.id.textGRes);
        textHRes=(TextView)findViewById(R.id.textHRes);
        textIRes=(TextView)findViewById(R.id.textIRes);
        textJRes=(TextView)findViewById(R.id.textJRes);


        // Array slots reuse the views already bound to the named fields, in cell order A to J.
        TextView1[0] = (TextView) findViewById(R.id.text1A);
        TextView1[1] = (TextView) findViewById(R.id.text1B);
        TextView1[2] = (TextView) findViewById(R.id.text1C);
        TextView1[3] = (TextView) findViewById(R.id.text1D);
        TextView1[4] = (TextView) findViewById(R.id.text1E);
        TextView1[5] = (TextView) findViewById(R.id.text1F);
        TextView1[6] = (TextView) findViewById(R.id.text1G);
        TextView1[7] = (TextView) findViewById(R.id.text1H);
        TextView1[8] = (TextView) findViewById(R.id.text1I);
        TextView1[9] = (TextView) findViewById(R.id.text1J);

        TextView2[0] = (TextView) findViewById(R.id.text2A);
        TextView2[1] = (TextView) findViewById(R.id.text2B);
        TextView2[2] = (TextView) findViewById(R.id.text2C);
        TextView2[3] = (TextView) findViewById(R.id.text2D);
        TextView2[4] = (TextView) findViewById(R.id.text2E);
        TextView2[5] = (TextView) findViewById(R.id.text2F);
        TextView2[6] = (TextView) findViewById(R.id.text2G);
        TextView2[7] = (TextView) findViewById(R.id.text2H);
        TextView2[8] = (TextView) findViewById(R.id.text2I);
        TextView2[9] = (TextView) findViewById(R.id.text2J);

        TextView3[0] = (TextView) findViewById(R.id.text3A);
        TextView3[1] = (TextView) findViewById(R.id.text3B);
        TextView3[2] = (TextView) findViewById(R.id.text3C);
        TextView3[3] = (TextView) findViewById(R.id.text3D);
        TextView3[4] = (TextView) findViewById(R.id.text3E);
        TextView3[5] = (TextView) findViewById(R.id.text3F);
        TextView3[6] = (TextView) findViewById(R.id.text3G);
        TextView3[7] = (TextView) findViewById(R.id.text3H);
        TextView3[8] = (TextView) findViewById(R.id.text3I);
        TextView3[9] = (TextView) findViewById(R.id.text3J);

        TextView4[0] = (TextView) findViewById(R.id.text4A);
        TextView4[1] = (TextView) findViewById(R.id.text4B);
        TextView4[2] = (TextView) findViewById(R.id.text4C);
        TextView4[3] = (TextView) findViewById(R.id.text4D);
        TextView4[4] = (TextView) findViewById(R.id.text4E);
        TextView4[5] = (TextView) findViewById(R.id.text4F);
        TextView4[6] = (TextView) findViewById(R.id.text4G);
        TextView4[7] = (TextView) findViewById(R.id.text4H);
        TextView4[8] = (TextView) findViewById(R.id.text4I);
        TextView4[9] = (TextView) findViewById(R.id.text4J);

        TextViewRes[0] = (TextView) findViewById(R.id.textARes);
        TextViewRes[1] = (TextView) findViewById(R.id.textBRes);
        TextViewRes[2] = (TextView) findViewById(R.id.textCRes);
        TextViewRes[3] = (TextView) findViewById(R.id.textDRes);
        TextViewRes[4] = (TextView) findViewById(R.id.textERes);
        TextViewRes[5] = (TextView) findViewById(R.id.textFRes);
        TextViewRes[6] = (TextView) findViewById(R.id.textGRes);
        TextViewRes[7] = (TextView) findViewById(R.id.textHRes);
        TextViewRes[8] = (TextView) findViewById(R.id.textIRes);
        TextViewRes[9] = (TextView) findViewById(R.id.textJRes);

        tabla1=(TableLayout) findViewById(R.id.tabla1);
        tabla2=(TableLayout) findViewById(R.id.tabla2);
        tabla3=(TableLayout) findViewById(R.id.tabla3);
        tabla4=(TableLayout) findViewById(R.id.tabla4);
        tablaRes=(TableLayout) findViewById(R.id.tablaRes);
        text_A=(TextView)findViewById(R.id.text_A);
        text_B=(TextView)findViewById(R.id.text_B);
        text_C=(TextView)findViewById(R.id.text_C);
        text_D=(TextView)findViewById(R.id.text_D);
        text_memoriza=(TextView)findViewById(R.id.text_memoriza);
        // Needs at least twelve entries, ten distinct ones for the question and two more outside
        // it for each decoy list; with fewer, the selection loops in nuevaPregunta cannot finish.
        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizeforms);
        // The result grid becomes a square with the screen width as side, moved right by a quarter
        // of that width and down by a quarter of the screen height. Example: 1080 by 1920 pixels
        // gives a 1080 square at x 270, y 480.
        int width=getResources().getDisplayMetrics().widthPixels;
        int heigth=getResources().getDisplayMetrics().heightPixels/2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,width);
        tablaRes.setLayoutParams(layoutParams);
        tablaRes.setX(width/4);
        tablaRes.setY(heigth/2);
        // Starts the first question before any listener exists, so the clock, inactivity timer and
        // reveal runnables are all running when the screen first shows.
        preEmpezar();
        // A tap on the game area only restarts the inactivity countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });
        // Resuming starts a new clock run from the current uptime; the time banked by rActividad
        // stays in timeSwapBuff, so the display continues from where it paused.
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
        // Table 1 is index 0. A hit scores and ends the question; a miss scores, marks all ten
        // cells with the wrong-answer drawable and disables the table so it cannot be tapped
        // again.
        tabla1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(resBuena==0){
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView1[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[5].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[6].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[7].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[8].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[9].setBackgroundResource(R.drawable.formas1_mal);
                    tabla1.setEnabled(false);
                }
            }
        });
        // Same handling as the first table, for index 1.
        tabla2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(resBuena==1){
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView2[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[5].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[6].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[7].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[8].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[9].setBackgroundResource(R.drawable.formas1_mal);
                    tabla2.setEnabled(false);
                }
            }
        });
        // Same handling as the first table, for index 2.
        tabla3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(resBuena==2){
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView3[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[5].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[6].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[7].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[8].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[9].setBackgroundResource(R.drawable.formas1_mal);
                    tabla3.setEnabled(false);
                }
            }
        });
        // Same handling as the first table, for index 3.
        tabla4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if(resBuena==3){
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView4[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[1].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[2].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[3].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[4].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[5].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[6].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[7].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[8].setBackgroundResource(R.drawable.formas1_mal);
                    TextView4[9].setBackgroundResource(R.drawable.formas1_mal);
                    tabla4.setEnabled(false);
                }
            }
        });
        // The end prompt starts a fresh question; the session hit and miss totals carry over.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                preEmpezar();

            }
        });
    }

    /**
     * On API 19 or later, the immersive flags are applied again whenever the window regains focus,
     * since dialogs or app switches can bring the system bars back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    /**
     * Restart-style debounce: removing the pending runnable before posting means the pause fires
     * only after tiempo milliseconds with no call here. Example: with tiempo 180000, a tap at 100
     * s pushes the pause from 180 s to 280 s.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad,tiempo);
    }

    ////
    ////	JUEGO
    ////

    //---reiniciar el juego---
    public void preEmpezar(){
        // Per-question reset. The selection loops stop only when a list size equals exactly 10 or
        // 2, so leftover entries would carry a list past that size and its loop would not end; all
        // seven lists are therefore cleared before nuevaPregunta.
        cuentaMal=0;
        text_memoriza.setVisibility(View.VISIBLE);
        tablaRes.setVisibility(View.VISIBLE);
        textFinal.setVisibility(View.INVISIBLE);
        tabla1.setEnabled(true);
        tabla2.setEnabled(true);
        tabla3.setEnabled(true);
        tabla4.setEnabled(true);
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);
        tabla4.setVisibility(View.INVISIBLE);
        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        text_D.setVisibility(View.INVISIBLE);
        Pregunta.clear();
        Posmal1.clear();
        Posmal2.clear();
        Posmal3.clear();
        Mala1.clear();
        Mala2.clear();
        Mala3.clear();
        nuevaPregunta();
    }
    /**
     * Sets up one question: restarts the clock and the fifteen-step bar, picks ten distinct
     * images, chooses the exact table, builds three decoy tables, then schedules the hide at 15 s
     * and the reveal at 16 s.
     */
    public void nuevaPregunta(){
        actividad();
        // timeSwapBuff is not cleared here, so the displayed clock keeps counting the whole
        // session across questions.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // The bar starts full at 15 and empties one step per second, matching the fifteen seconds
        // before the question is hidden.
        bari=15;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);
        // //////////////////////////////////////////////////////////////////////////////
        //////////////////// PREGUNTA /////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////

        //creando el array de la pregunta
        do {
            // Each outer pass adds one index not yet in the question, redrawing inside the inner
            // loop on a repeat; the loop ends at ten indices, one per cell.
            Random rand = new Random();
            int num = rand.nextInt(Imagenes.length());


            if(Pregunta.contains(num)){
                do{
                    num=rand.nextInt(Imagenes.length());
                }while(Pregunta.contains(num));

            }
            Pregunta.add(num);
        } while (Pregunta.size() != TextView1.length);
        //imprimir la pregunta en result
        TextViewRes[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
        TextViewRes[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
        TextViewRes[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
        TextViewRes[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
        TextViewRes[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
        TextViewRes[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
        TextViewRes[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
        TextViewRes[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
        TextViewRes[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
        TextViewRes[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));

        //elegir resbuena random
        Random rand = new Random();
        // Picks uniformly which of the four tables, 0 to 3, shows the question unchanged.
        resBuena = rand.nextInt(4);
        System.out.println("LENGTH -  " +TextView1.length);
        //ASIGNAR EL ARRAY DE LA PREGUNTA A LAS RES ASIGNADAS A RESBUENA

        //////////////////////////////////////////////////////////////////////////////
        ////////////////////// ARRAY-1 /////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////
        if(resBuena==0) {
            // Exact table is the first; the second, third and fourth become decoys using position
            // and image lists 1, 2 and 3 in that order.
            System.out.println("Resbuena -  " + resBuena);
            //asignando el array de la pregunta a TEXT1 y TEXT2
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView1[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView1[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));

            // A decoy starts as a full copy of the question so that only the two overwritten cells
            // differ.
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView2[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView2[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array1
            do {
                // Two distinct cell positions from 0 to 9 for the first decoy.
                Random r = new Random();
                int Low1 = 0;
                int High1 = TextView1.length;
                int num1 = r.nextInt(High1 - Low1) + Low1;

                if(Posmal1.contains(num1)){
                    do{
                        num1=r.nextInt(High1 - Low1) + Low1;
                    }while(Posmal1.contains(num1));

                }
                Posmal1.add(num1);
            } while (Posmal1.size() != 2);

            //creando el array de imagenes falsas para array1
            do {
                // Two distinct replacement images, each redrawn until it is neither in the
                // question nor already chosen, so a replaced cell always shows something that was
                // not memorised.
                Random r2 = new Random();
                int Low2 = 0;
                int High2 = Imagenes.length();
                int num2 = r2.nextInt(High2 - Low2) + Low2;

                if(Pregunta.contains(num2)||Mala1.contains(num2)){
                    do{
                        num2=r2.nextInt(High2 - Low2) + Low2;
                    }while(Pregunta.contains(num2)||Mala1.contains(num2));
                }
                Mala1.add(num2);
            } while (Mala1.size() != 2);
            //mostrando los array en consola
            System.out.println("Posmal1-0 - " + Posmal1.get(0));
            System.out.println("Posmal1-1 - " + Posmal1.get(1));
            System.out.println("Mala1-0 - " + Mala1.get(0));
            System.out.println("Mala1-1 - " + Mala1.get(1));
            //asignar el ruteadi staico de posiciones
            TextView2[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView2[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));
            //////////////////////////////////////////////////////////////////////////////////////

            //////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////ARRAY-2//////////////////////////////////////////
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView3[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView3[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array2
            do {
                Random r3 = new Random();
                int Low3 = 0;
                int High3 = TextView1.length;
                int num3 = r3.nextInt(High3 - Low3) + Low3;

                if(Posmal2.contains(num3)){
                    do{
                        num3=r3.nextInt(High3 - Low3) + Low3;
                    }while(Posmal2.contains(num3));

                }
                Posmal2.add(num3);
                // A second decoy whose two positions are exactly the first decoy's pair, in either
                // order, is redrawn from scratch. Example: Posmal1 [3, 7] rejects [7, 3] but keeps
                // [3, 5]. Only positions are compared, so tables may differ in images alone.
                if(Posmal2.size()==2 ){
                    if(Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))){
                        Posmal2.clear();
                }
                }
            } while (Posmal2.size() != 2);

            //creando el array de imagenes falsas para array2
            do {
                Random r4 = new Random();
                int Low4 = 0;
                int High4 = Imagenes.length();
                int num4 = r4.nextInt(High4 - Low4) + Low4;

                // Checks only the question and this decoy's own list, so two decoy tables may use
                // the same replacement image.
                if(Pregunta.contains(num4)||Mala2.contains(num4)){
                    do{
                        num4=r4.nextInt(High4 - Low4) + Low4;
                    }while(Pregunta.contains(num4)||Mala2.contains(num4));

                }
                Mala2.add(num4);
            } while (Mala2.size() != 2);
            //mostrando el arrar de posiciones malas
            System.out.println("Posmal2-0 - " + Posmal2.get(0));
            System.out.println("Posmal2-1 - " + Posmal2.get(1));
            System.out.println("Mala2-0 - " + Mala2.get(0));
            System.out.println("Mala2-1 - " + Mala2.get(1));
            //asignar el ruteadi staico de posiciones
            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView3[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));
            //////////////////////////////////////////////////////////////////////////////////////

            //////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////ARRAY-3//////////////////////////////////////////
            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView4[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView4[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array3
            do {
                Random r5 = new Random();
                int Low5 = 0;
                int High5 = TextView1.length;
                int num5 = r5.nextInt(High5 - Low5) + Low5;

                if(Posmal3.contains(num5)){
                    do{
                        num5=r5.nextInt(High5 - Low5) + Low5;
                    }while(Posmal3.contains(num5));

                }
                Posmal3.add(num5);
                // The third decoy's pair is redrawn when it equals the first decoy's pair or the
                // second decoy's pair, so the three decoys alter three different position pairs.
                if(Posmal3.size()==2 ){
                    if(Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))){
                        Posmal3.clear();
                    }
                    else if(Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))){
                        Posmal3.clear();
                    }
                }
            } while (Posmal3.size() != 2);

            //creando el array de imagenes falsas para array3
            do {
                Random r6 = new Random();
                int Low6 = 0;
                int High6 = Imagenes.length();
                int num6 = r6.nextInt(High6 - Low6) + Low6;

                if(Pregunta.contains(num6)||Mala3.contains(num6)){
                    do{
                        num6=r6.nextInt(High6 - Low6) + Low6;
                    }while(Pregunta.contains(num6)||Mala3.contains(num6));

                }
                Mala3.add(num6);
            } while (Mala3.size() != 2);
            //mostrando el arrar de posiciones malas
            System.out.println("Posmal3-0 - " + Posmal3.get(0));
            System.out.println("Posmal3-1 - " + Posmal3.get(1));
            System.out.println("Mala3-0 - " + Mala3.get(0));
            System.out.println("Mala3-1 - " + Mala3.get(1));
            //asignar el ruteadi staico de posiciones
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));

        //////////////////////////////////////////////////////////////////////////////////
        ////////////////////// ARRAY-2////////////////////////////////////////////////////
        ////////////////////////////////////////////////////////////////////////////////////
        }else if(resBuena==1){
            // Exact table is the second; the first, third and fourth become decoys using lists 1,
            // 2 and 3.
            System.out.println("Resbuena -  " + resBuena);
            //asignando el array de la pregunta a TEXT2 y TEXT1
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView2[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView2[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));

            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView1[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView1[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));

            //creando el array de posiciones malas de array1
            do {
                Random r7 = new Random();
                int Low7 = 0;
                int High7 = TextView1.length;
                int num7 = r7.nextInt(High7 - Low7) + Low7;

                if(Posmal1.contains(num7)){
                    do{
                        num7=r7.nextInt(High7 - Low7) + Low7;
                    }while(Posmal1.contains(num7));

                }
                Posmal1.add(num7);
            } while (Posmal1.size() != 2);

            //creando el array de imagenes falsas para array1
            do {
                Random r8 = new Random();
                int Low8 = 0;
                int High8 = Imagenes.length();
                int num8 = r8.nextInt(High8 - Low8) + Low8;
                if(Pregunta.contains(num8)||Mala1.contains(num8)){
                    do{
                        num8=r8.nextInt(High8 - Low8) + Low8;
                    }while(Pregunta.contains(num8)||Mala1.contains(num8));

                }
                Mala1.add(num8);
            } while (Mala1.size() != 2);

            //mostrando los array en consola
            System.out.println("Posmal1-0 - " + Posmal1.get(0));
            System.out.println("Posmal1-1 - " + Posmal1.get(1));
            System.out.println("Mala1-0 - " + Mala1.get(0));
            System.out.println("Mala1-1 - " + Mala1.get(1));
            //asignar el ruteadi staico de posiciones
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));
            //////////////////////////////////////////////////////////////////////////////////////


            //////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////ARRAY-2//////////////////////////////////////////
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView3[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView3[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array2
            do {
                Random r9 = new Random();
                int Low9 = 0;
                int High9 = TextView1.length;
                int num9 = r9.nextInt(High9 - Low9) + Low9;

                if(Posmal2.contains(num9)){
                    do{
                        num9=r9.nextInt(High9 - Low9) + Low9;
                    }while(Posmal2.contains(num9));

                }
                Posmal2.add(num9);
                if(Posmal2.size()==2 ){
                    // Same rule as in the first branch: the second decoy may not repeat the first
                    // decoy's position pair.
                    if(Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))){
                        Posmal2.clear();
                    }
                }
            } while (Posmal2.size() != 2);

            //creando el array de imagenes falsas para array2
            do {
                Random r10 = new Random();
                int Low10 = 0;
                int High10 = Imagenes.length();
                int num10 = r10.nextInt(High10 - Low10) + Low10;

                if(Pregunta.contains(num10)||Mala2.contains(num10)){
                    do{
                        num10=r10.nextInt(High10 - Low10) + Low10;
                    }while(Pregunta.contains(num10)||Mala2.contains(num10));

                }
                Mala2.add(num10);
            } while (Mala2.size() != 2);

            //mostrando el arrar de posiciones malas
            System.out.println("Posmal2-0 - " + Posmal2.get(0));
            System.out.println("Posmal2-1 - " + Posmal2.get(1));
            System.out.println("Mala2-0 - " + Mala2.get(0));
            System.out.println("Mala2-1 - " + Mala2.get(1));
            //asignar el ruteadi staico de posiciones
            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView3[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));
            //////////////////////////////////////////////////////////////////////////////////////

            //////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////ARRAY-3//////////////////////////////////////////
            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView4[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView4[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array3
            do {
                Random r11 = new Random();
                int Low11 = 0;
                int High11 = TextView1.length;
                int num11 = r11.nextInt(High11 - Low11) + Low11;

                if(Posmal3.contains(num11)){
                    do{
                        num11=r11.nextInt(High11 - Low11) + Low11;
                    }while(Posmal3.contains(num11));

                }
                Posmal3.add(num11);
                if(Posmal3.size()==2 ){
                    // Same rule as in the first branch: the third decoy's pair must differ from
                    // both earlier pairs.
                    if(Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))){
                        Posmal3.clear();
                    }
                    else if(Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))){
                        Posmal3.clear();
                    }
                }
            } while (Posmal3.size() != 2);

            //creando el array de imagenes falsas para array3
            do {
                Random r12 = new Random();
                int Low12 = 0;
                int High12 = Imagenes.length();
                int num12 = r12.nextInt(High12 - Low12) + Low12;

                if(Pregunta.contains(num12)||Mala3.contains(num12)){
                    do{
                        num12=r12.nextInt(High12 - Low12) + Low12;
                    }while(Pregunta.contains(num12)||Mala3.contains(num12));

                }
                Mala3.add(num12);
            } while (Mala3.size() != 2);
            //mostrando el arrar de posiciones malas
            System.out.println("Posmal3-0 - " + Posmal3.get(0));
            System.out.println("Posmal3-1 - " + Posmal3.get(1));
            System.out.println("Mala3-0 - " + Mala3.get(0));
            System.out.println("Mala3-1 - " + Mala3.get(1));
            //asignar el ruteadi staico de posiciones
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));
        //////////////////////////////////////////////////////////////////////////////////
        //////////////////// ARRAY-3 /////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////
        }else if(resBuena==2){
            // Exact table is the third; the first, second and fourth become decoys using lists 1,
            // 2 and 3.
            System.out.println("Resbuena -  " + resBuena);
            //asignando el array de la pregunta a TEXT3 y TEXT1
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView3[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView3[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));

            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView1[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView1[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));

            //creando el array de posiciones malas de array1
            do {
                Random r13 = new Random();
                int Low13 = 0;
                int High13 = TextView1.length;
                int num13 = r13.nextInt(High13 - Low13) + Low13;

                if(Posmal1.contains(num13)){
                    do{
                        num13=r13.nextInt(High13 - Low13) + Low13;
                    }while(Posmal1.contains(num13));

                }
                Posmal1.add(num13);
            } while (Posmal1.size() != 2);

            //creando el array de imagenes falsas para array1
            do {
                Random r14 = new Random();
                int Low14 = 0;
                int High14 = Imagenes.length();
                int num14 = r14.nextInt(High14 - Low14) + Low14;

                if(Pregunta.contains(num14)||Mala1.contains(num14)){
                    do{
                        num14=r14.nextInt(High14 - Low14) + Low14;
                    }while(Pregunta.contains(num14)||Mala1.contains(num14));

                }
                Mala1.add(num14);
            } while (Mala1.size() != 2);

            //mostrando los array en consola
            System.out.println("Posmal1-0 - " + Posmal1.get(0));
            System.out.println("Posmal1-1 - " + Posmal1.get(1));
            System.out.println("Mala1-0 - " + Mala1.get(0));
            System.out.println("Mala1-1 - " + Mala1.get(1));
            //asignar el ruteadi staico de posiciones
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));
            //////////////////////////////////////////////////////////////////////////////////////

            //////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////ARRAY-2//////////////////////////////////////////
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView2[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView2[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array2
            do {
                Random r15 = new Random();
                int Low15 = 0;
                int High15 = TextView1.length;
                int num15 = r15.nextInt(High15 - Low15) + Low15;

                if(Posmal2.contains(num15)){
                    do{
                        num15=r15.nextInt(High15 - Low15) + Low15;
                    }while(Posmal2.contains(num15));

                }
                Posmal2.add(num15);
                if(Posmal2.size()==2 ){
                    if(Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))){
                        Posmal2.clear();
                    }
                }
            } while (Posmal2.size() != 2);

            //creando el array de imagenes falsas para array2
            do {
                Random r16 = new Random();
                int Low16 = 0;
                int High16 = Imagenes.length();
                int num16 = r16.nextInt(High16 - Low16) + Low16;

                if(Pregunta.contains(num16)||Mala2.contains(num16)){
                    do{
                        num16=r16.nextInt(High16 - Low16) + Low16;
                    }while(Pregunta.contains(num16)||Mala2.contains(num16));

                }
                Mala2.add(num16);
            } while (Mala2.size() != 2);

            //mostrando el arrar de posiciones malas
            System.out.println("Posmal2-0 - " + Posmal2.get(0));
            System.out.println("Posmal2-1 - " + Posmal2.get(1));
            System.out.println("Mala2-0 - " + Mala2.get(0));
            System.out.println("Mala2-1 - " + Mala2.get(1));
            //asignar el ruteadi staico de posiciones
            TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView2[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));
            //////////////////////////////////////////////////////////////////////////////////////

            //////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////ARRAY-3//////////////////////////////////////////
            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView4[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView4[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array3
            do {
                Random r17 = new Random();
                int Low17 = 0;
                int High17 = TextView1.length;
                int num17 = r17.nextInt(High17 - Low17) + Low17;

                if(Posmal3.contains(num17)){
                    do{
                        num17=r17.nextInt(High17 - Low17) + Low17;
                    }while(Posmal3.contains(num17));

                }
                Posmal3.add(num17);
                if(Posmal3.size()==2 ){
                    // Third decoy here is the fourth table; its pair must differ from both earlier
                    // pairs.
                    if(Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))){
                        Posmal3.clear();
                    }
                    else if(Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))){
                        Posmal3.clear();
                    }
                }
            } while (Posmal3.size() != 2);

            //creando el array de imagenes falsas para array3
            do {
                Random r18 = new Random();
                int Low18 = 0;
                int High18 = Imagenes.length();
                int num18 = r18.nextInt(High18 - Low18) + Low18;

                if(Pregunta.contains(num18)||Mala3.contains(num18)){
                    do{
                        num18=r18.nextInt(High18 - Low18) + Low18;
                    }while(Pregunta.contains(num18)||Mala3.contains(num18));

                }
                Mala3.add(num18);
            } while (Mala3.size() != 2);
            //mostrando el arrar de posiciones malas
            System.out.println("Posmal3-0 - " + Posmal3.get(0));
            System.out.println("Posmal3-1 - " + Posmal3.get(1));
            System.out.println("Mala3-0 - " + Mala3.get(0));
            System.out.println("Mala3-1 - " + Mala3.get(1));
            //asignar el ruteadi staico de posiciones
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));
        //////////////////////////////////////////////////////////////////////////////////
        //////////////////// ARRAY-4 /////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////
        }else if(resBuena==3){
            // Exact table is the fourth; the first, second and third become decoys using lists 1,
            // 2 and 3.
            System.out.println("Resbuena -  " + resBuena);
            //asignando el array de la pregunta a TEXT4 y TEXT1
            TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView4[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView4[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));

            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView1[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView1[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));

            //creando el array de posiciones malas de array1
            do {
                Random r19 = new Random();
                int Low19 = 0;
                int High19 = TextView1.length;
                int num19 = r19.nextInt(High19 - Low19) + Low19;

                if(Posmal1.contains(num19)){
                    do{
                        num19=r19.nextInt(High19 - Low19) + Low19;
                    }while(Posmal1.contains(num19));

                }
                Posmal1.add(num19);
            } while (Posmal1.size() != 2);

            //creando el array de imagenes falsas para array1
            do {
                Random r20 = new Random();
                int Low20 = 0;
                int High20 = Imagenes.length();
                int num20 = r20.nextInt(High20 - Low20) + Low20;

                if(Pregunta.contains(num20)||Mala1.contains(num20)){
                    do{
                        num20=r20.nextInt(High20 - Low20) + Low20;
                    }while(Pregunta.contains(num20)||Mala1.contains(num20));

                }
                Mala1.add(num20);
            } while (Mala1.size() != 2);

            //mostrando los array en consola
            System.out.println("Posmal1-0 - " + Posmal1.get(0));
            System.out.println("Posmal1-1 - " + Posmal1.get(1));
            System.out.println("Mala1-0 - " + Mala1.get(0));
            System.out.println("Mala1-1 - " + Mala1.get(1));
            //asignar el ruteadi staico de posiciones
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));
            //////////////////////////////////////////////////////////////////////////////////////

            //////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////ARRAY-2//////////////////////////////////////////
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView2[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView2[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array2
            do {
                Random r21 = new Random();
                int Low21 = 0;
                int High21 = TextView1.length;
                int num21 = r21.nextInt(High21 - Low21) + Low21;

                if(Posmal2.contains(num21)){
                    do{
                        num21=r21.nextInt(High21 - Low21) + Low21;
                    }while(Posmal2.contains(num21));

                }
                Posmal2.add(num21);
                if(Posmal2.size()==2 ){
                    if(Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1))){
                        Posmal2.clear();
                    }
                }
            } while (Posmal2.size() != 2);

            //creando el array de imagenes falsas para array2
            do {
                Random r22 = new Random();
                int Low22 = 0;
                int High22 = Imagenes.length();
                int num22 = r22.nextInt(High22 - Low22) + Low22;

                if(Pregunta.contains(num22)||Mala2.contains(num22)){
                    do{
                        num22=r22.nextInt(High22 - Low22) + Low22;
                    }while(Pregunta.contains(num22)||Mala2.contains(num22));

                }
                Mala2.add(num22);
            } while (Mala2.size() != 2);

            //mostrando el arrar de posiciones malas
            System.out.println("Posmal2-0 - " + Posmal2.get(0));
            System.out.println("Posmal2-1 - " + Posmal2.get(1));
            System.out.println("Mala2-0 - " + Mala2.get(0));
            System.out.println("Mala2-1 - " + Mala2.get(1));
            //asignar el ruteadi staico de posiciones
            TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView2[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));
            //////////////////////////////////////////////////////////////////////////////////////

            //////////////////////////////////////////////////////////////////////////////////////
            ///////////////////////////////////ARRAY-3//////////////////////////////////////////
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
            TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
            TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
            TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
            TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
            TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
            TextView3[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
            TextView3[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
            //creando el array de posiciones malas de array3
            do {
                Random r23 = new Random();
                int Low23 = 0;
                int High23 = TextView1.length;
                int num23 = r23.nextInt(High23 - Low23) + Low23;

                if(Posmal3.contains(num23)){
                    do{
                        num23=r23.nextInt(High23 - Low23) + Low23;
                    }while(Posmal3.contains(num23));

                }
                Posmal3.add(num23);
                if(Posmal3.size()==2 ){
                    if(Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1))){
                        Posmal3.clear();
                    }
                    else if(Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1))){
                        Posmal3.clear();
                    }
                }
            } while (Posmal3.size() != 2);

            //creando el array de imagenes falsas para array3
            do {
                Random r24 = new Random();
                int Low24 = 0;
                int High24 = Imagenes.length();
                int num24 = r24.nextInt(High24 - Low24) + Low24;

                if(Pregunta.contains(num24)||Mala3.contains(num24)){
                    do{
                        num24=r24.nextInt(High24 - Low24) + Low24;
                    }while(Pregunta.contains(num24)||Mala3.contains(num24));

                }
                Mala3.add(num24);
            } while (Mala3.size() != 2);
            //mostrando el arrar de posiciones malas
            System.out.println("Posmal3-0 - " + Posmal3.get(0));
            System.out.println("Posmal3-1 - " + Posmal3.get(1));
            System.out.println("Mala3-0 - " + Mala3.get(0));
            System.out.println("Mala3-1 - " + Mala3.get(1));
            //asignar el ruteadi staico de posiciones
            TextView3[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView3[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));
        }
        // After 15 s the question grid, its label and the bar disappear; after 16 s the four
        // tables and their letters appear, leaving a one-second blank between them. Both runs are
        // on handler, which preEmpezar does not clear.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                tablaRes.setVisibility(View.INVISIBLE);
                text_memoriza.setVisibility(View.INVISIBLE);
            }
        }, 15000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabla1.setVisibility(View.VISIBLE);
                tabla2.setVisibility(View.VISIBLE);
                tabla3.setVisibility(View.VISIBLE);
                tabla4.setVisibility(View.VISIBLE);
                text_A.setVisibility(View.VISIBLE);
                text_B.setVisibility(View.VISIBLE);
                text_C.setVisibility(View.VISIBLE);
                text_D.setVisibility(View.VISIBLE);


            }
        }, 16000);


    }

    //---finjuego cuando se acierta 10 formas---
    public void finJuego(){
        // Ends the question: banks the current clock run, stops the clock and the inactivity
        // timer, swaps any resume prompt for the end prompt, and hides the tables and their
        // letters until a tap on the end prompt.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if(preguntaReanudar.getVisibility()==View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        textFinal.setVisibility(View.VISIBLE);
        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        text_D.setVisibility(View.INVISIBLE);
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);
        tabla4.setVisibility(View.INVISIBLE);
    }
    private void bienHecho(){
        // After three misses the correct table is the only one still enabled; tapping it still
        // ends the question through finJuego, but this guard stores no hit.
        if(cuentaMal!=3){
            //llamda al juego correcto  - InsertRoundIntoSQLite(true)
            bien=bien+1;
            tvBien.setText(" "+bien);
            InsertRoundIntoSQLite(true);
        }
    }
    private void malHecho(){
        //registrar el fallo - InsertRoundIntoSQLite(false)
        cuentaMal=cuentaMal+1;
        mal=mal+1;
        tvMal.setText(" "+mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        // Runs on the first miss of the whole session, since mal is never reset in this activity.
        if(mal==1){
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }
    //---Boton Panico---
    public void panico(View v){
        // Leaves the same way as the back key, returning the result.
        ReturnToDescription();
    }


    /**
     * Replaces the default back behaviour so the result intent with the counts is set before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }
    /**
     * Leaving the foreground ends the activity outright: the clock text is kept in tiempoTotal,
     * every handler is cleared so nothing runs after finish, and finish() is called.
     */
    @Override
    protected void onStop() {
        super.onStop();   // Always call the superclass method first
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal=tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        finish();
    }
    //insertar la ronda en la base de datos local
    public void InsertRoundIntoSQLite(Boolean hit)
    {	Round round = new Round();
        // Builds and stores one Round: current user, level, a start stamp, the seconds since the
        // previous stored round and a hit flag of 1 or 0, with the clue flag 0.
        Calendar cal = Calendar.getInstance();
        // Fourteen-digit year-month-day-hour-minute-second stamp in the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());

        String startDate =sdf.format(cal.getTime()).toString();
        // Clock reading from the last tick converted to seconds. Example: 1:15.430 gives 75430 ms,
        // 75.43 s; with LastTime 60.0 the round lasts 15.43 s and LastTime becomes 75.43.
        timeFroga = (mins*60+secs)*1000 + milliseconds;
        timeFroga=timeFroga/1000;
        Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga+" diferencia: "+ (timeFroga - LastTime) +" TIEMPO REAL JUGADO: "+mins+":"+secs);
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        round.SetTimeSeg(timeFroga - LastTime);//Duracion del evento
        LastTime=timeFroga;
        if(hit)
        {
            round.SetHit(1);
        }
        else
        {
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The value returned by the repository insert becomes the round's id before the round is
        // kept in roundList.
        round.SetidRound((int)app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**
     * Reports connectivity on the given handler as message 1 when a fixed test page is fetched
     * over HTTP within timeout milliseconds, else 0. The caller's thread is never blocked: an
     * outer thread polls while an inner thread does the fetch.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so the inner thread's write is seen by the outer polling loop.
            private volatile boolean responded = false;
            @Override
            public void run()
            {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread()
                {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.appsite.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception leaves responded false, so a failed fetch and a slow
                            // one are reported the same way.
                            client.execute(requestForTest); // can last...
                            responded = true;

                        } catch (Exception e)
                        {
                        }
                        finally
                        {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try
                {
                    int waited = 0;
                    // Polls every 100 ms. Example: timeout 1000 allows up to ten polls; a fetch
                    // finishing at 350 ms is seen at the fourth poll and reported as 1.
                    while( !responded && (waited < timeout ) )
                    {
                        sleep(100);
                        if(!responded )
                        {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e)
                {
                } // do nothing
                finally
                {
                    // Runs even when the sleep is interrupted, so the handler always receives
                    // exactly one answer.
                    if (!responded) {
                        handler.sendEmptyMessage(0);

                    }
                    else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    /**
     * Exit used by back and panic: banks the clock, stops every handler, and returns the session
     * counts plus the game and level as JSON with RESULT_OK before finishing.
     */
    public void ReturnToDescription()
    {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        Intent intent=new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        // Clears any activities above the target when this intent is used to start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * Recycles the image list; nothing may read Imagenes after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Imagenes.recycle();
    }
}
