/*
 * Runs one memory level: a row of ten images, drawn at random from a drawable array, is shown for
 * 15 seconds. Then four ten-cell tables appear: one matches the row and three each swap two cells
 * for other images, and the player taps the match. nuevaPregunta builds every table from the
 * shared lists Pregunta, Posmal1–3 and Mala1–3, the four table listeners judge taps against
 * resBuena, and bienHecho or malHecho store each scored tap as a Round through the application's
 * round repository. A self-reposting runnable drives a cumulative clock, every stopping path banks
 * it into timeSwapBuff, and a 180-second inactivity timeout pauses it behind a resume prompt. The
 * back key and panico send the hit and miss counts and the Game and Level, as JSON, back to the
 * caller.
 */
package com.dalrolix.burulogy.Games.ic_memorizenumbers;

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

/**
 * All fields are used from the main thread. The handlers are built in field initializers while the
 * activity is created, so their posted runnables and the click listeners run on that thread and
 * share the fields without locks. Only IsNetworkAvailable starts extra threads, and those touch no
 * field of the activity.
 */
public class Level6Activity extends Activity {
    ProgressBar mProgressBar;
    int count = 1;
    int minute = 0;
    int countdown = 30;
    /**
     * Clock second, 0 to 59, at which the timer runnable next takes one step off the progress bar.
     * It starts at 1, so the first step falls at 00:01. It is not reset between questions, so the
     * bar follows the cumulative clock: a question resumed at 00:20 with segVida 21 first drops at
     * 00:21.
     */
    int segVida = 1;
    /**
     * Wrong tables tapped in the current question. There are three wrong tables and each disables
     * itself after one tap, so this runs from 0 to 3. preEmpezar sets it back to 0, and bienHecho
     * skips scoring once it has reached 3.
     */
    int cuentaMal=0;
    int rondas=0;
    Handler handler = new Handler();
    /**
     * Hits and misses over all questions played in this activity. They are shown in tvBien and
     * tvMal and sent back as "buenas" and "malas" by ReturnToDescription; nothing here resets
     * them.
     */
    int bien = 0;
    int mal = 0;
    /**
     * Progress bar value for the memorize phase. nuevaPregunta sets both it and the maximum to 15,
     * and the timer lowers it by one per clock second, in step with the 15000 ms after which the
     * reference pattern is hidden.
     */
    int bari = 15;
    /**
     * Inactivity timeout in milliseconds, used by actividad. 180000 ms is 180 seconds, so three
     * minutes without a call to actividad let rActividad pause the clock.
     */
    int tiempo= 180000;
    /**
     * Posts rActividad. actividad removes and reposts on it, so only one timeout is pending at a
     * time.
     */
    Handler handlerActividad=new Handler();
    /**
     * The single fields and the five arrays are filled from the same view ids, so TextView1[0] and
     * text1A are the same cell. The arrays order cells A to J as indices 0 to 9, and Pregunta
     * index i paints cell i in every table. Arrays 1 to 4 are the answer tables and TextViewRes is
     * the reference pattern.
     */
    TextView tvStream, tvBien, tvMal, textFinal, preguntaReanudar,
            text1A,text1B,text1C,text1D,text1E,text1F,text1G,text1H,text1I,text1J,
            text2A,text2B,text2C,text2D,text2E,text2F,text2G,text2H,text2I,text2J,
            text3A,text3B,text3C,text3D,text3E,text3F,text3G,text3H,text3I,text3J,
            text4A,text4B,text4C,text4D,text4E,text4F,text4G,text4H,text4I,text4J,textARes,
            textBRes,textCRes,textDRes,textERes,textFRes,textGRes,textHRes,textIRes,textJRes,
            text_A,text_B,text_C,text_D,text_memoriza,TextView1[]=new TextView[10],TextView2[]=new TextView[10],
            TextView3[]=new TextView[10],TextView4[]=new TextView[10],TextViewRes[]=new TextView[10];

    /**
     * tabla1 to tabla4 are the tappable answer tables, indices 0 to 3 in resBuena terms. tablaRes
     * holds the pattern shown during the memorize phase and is resized to a square in onCreate.
     */
    TableLayout tabla1,tabla2,tabla3,tabla4,tablaRes;
    /**
     * Drawable array from resources. Every image choice is an index into it, turned into a
     * drawable id with getResourceId when a cell is painted. It is recycled in onDestroy.
     */
    TypedArray Imagenes;
    /**
     * Ten image indices, one per cell A to J, that define both the pattern and the correct table.
     * Each index is drawn independently, so duplicates are allowed.
     */
    ArrayList<Integer> Pregunta=new ArrayList<>();
    /**
     * Two distinct cell positions, 0 to 9, changed in the first wrong table; Posmal2 and Posmal3
     * do the same for the second and third. Which of tabla1 to tabla4 they land on depends on
     * resBuena: with resBuena 0 they are tables 2, 3 and 4, with resBuena 2 they are tables 1, 2
     * and 4.
     */
    ArrayList<Integer> Posmal1=new ArrayList<>();
    ArrayList<Integer> Posmal2=new ArrayList<>();
    ArrayList<Integer> Posmal3=new ArrayList<>();
    /**
     * Replacement image indices paired with Posmal1 by position, so Mala1.get(0) goes into cell
     * Posmal1.get(0). Each differs from the pattern's image at that cell. Mala2 and Mala3 pair
     * with Posmal2 and Posmal3 the same way.
     */
    ArrayList<Integer> Mala1=new ArrayList<>();
    ArrayList<Integer> Mala2=new ArrayList<>();
    ArrayList<Integer> Mala3=new ArrayList<>();

    /**
     * Index, 0 to 3, of the table that matches the pattern. It is drawn in nuevaPregunta and
     * compared by each table's click listener.
     */
    int resBuena = 0;
    LinearLayout lyMal, primerLayout;
    private Button btPanico;
    /**
     * Runs updateTimerThread. The clock starts when that runnable is posted here and stops when it
     * is removed.
     */
    private Handler customHandler = new Handler();
    /**
     * Clock text captured when the activity stops.
     */
    String tiempoTotal;
    private int currentApiVersion;
    /**
     * Uptime in milliseconds at which the current running stretch of the clock began. It is reset
     * each time the clock starts or resumes, so paused time is not counted.
     */
    private long startTime = 0L;
    /**
     * Length in milliseconds of the current running stretch, recomputed on every tick. The
     * stopping paths add it to timeSwapBuff.
     */
    long timeInMilliseconds = 0L;
    /**
     * Clock time banked from earlier stretches, in milliseconds. It only grows, so the clock
     * carries over from one question to the next instead of starting at zero.
     */
    long timeSwapBuff = 0L;
    /**
     * timeSwapBuff plus the current stretch, which is the total shown on the clock.
     */
    long updatedTime = 0L;
    /**
     * Split of updatedTime, redone on every tick: secs 0 to 59, mins with no upper bound,
     * milliseconds 0 to 999. InsertRoundIntoSQLite rebuilds a time from these, so it sees the
     * clock as of the last tick.
     */
    int secs;
    int mins;
    int milliseconds;
    /**
     * Clock reading in seconds at the previously stored Round, starting at 0. Each Round's
     * duration is measured from it.
     */
    float LastTime = 0;
    /**
     * Clock reading in seconds, computed when a Round is stored.
     */
    float timeFroga = 0;
    long lasIdRound;
    Game game;
    Level level;
    Aplicacion app;
    /**
     * Player whose id goes on every Round: a stored AppUser's own id, the negated Responsable id,
     * or 0 when neither is stored.
     */
    AppUser appUser;
    Responsable responsable;
    /**
     * Clock text and rondas value copied by malHecho at the first miss of the activity.
     */
    String tiempo1f;
    int ronda1f;

    /**
     * Setup order matters. Identity and Game/Level are read first, and every view is looked up
     * before preEmpezar, because nuevaPregunta paints those views and starts the clock. The
     * listeners are attached last, and the first question starts as soon as the screen is created,
     * with no tap needed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizeforms_level6);

        // The cast needs the manifest to declare Aplicacion as the application class; it supplies
        // the preferences name and roundRepository.
        app = (Aplicacion) getApplication();


        Gson gson = new Gson();
        String AppUserStrPref = "";

        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(),
                Context.MODE_PRIVATE);

        // A missing key yields "", and Gson's fromJson returns null for an empty string, which
        // sends control to the fallback below.
        AppUserStrPref = prefs.getString("AppUser", "");
        appUser = gson.fromJson(AppUserStrPref, AppUser.class);

        // if there is no stored AppUser, fall back to the stored Responsable

        if (appUser == null) {
            appUser = new AppUser();
            String ResponsableStrPref = prefs.getString("Responsable", "");
            responsable = gson.fromJson(ResponsableStrPref, Responsable.class);

            // For example, a Responsable with id 7 plays as -7, so every Round stored in this
            // level carries -7 as its user id.
            if (responsable != null) {
                // use the negated responsable id
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            } else {
                // keep idAppUer with value 0
                appUser.SetidAppUser(0);
            }
        }

        String gameJson = null;
        String levelJson = null;
        // Without extras, both JSON strings stay null and so do game and level. level is
        // dereferenced when a Round is stored, so callers have to pass "Level".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }

        if (gameJson != null) {
            game = gson.fromJson(gameJson, Game.class);
        }

        if (levelJson != null) {
            level = gson.fromJson(levelJson, Level.class);
        }


        // this code will hide navigation and status bar
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Sticky immersive mode: bars are hidden, and content is laid out as if they were absent,
        // so the layout does not shift when the bars are swiped in briefly.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Code below is to handle presses of Volume up or Volume down.
        // Without this, after pressing volume buttons, the navigation bar will
        // show up and won't hide
        final View decorView = getWindow().getDecorView();
        // The system can clear the flags set above. This listener puts them back whenever the
        // FULLSCREEN bit drops out of the reported visibility.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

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
        btPanico=(Button) findViewById(R.id.btPanico);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        // The leading space matches the format used by every later update of these counters.
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        textFinal = (TextView) findViewById(R.id.preguntaFinal);



        text1A=(TextView) findViewById(R.id.text1A);
        text1B=(TextView) findViewById(R.id.text1B);
        text1C=(TextView) findViewById(R.id.text1C);
        text1D=(TextView) findViewById(R.id.text1D);
        text1E=(TextView) findViewById(R.id.text1E);
        text1F=(TextView) findViewById(R.id.text1F);
        text1G=(TextView) findViewById(R.id.text1G);
        text1H=(TextView) findViewById(R.id.text1H);
        text1I=(TextView) findViewById(R.id.text1I);
        text1J=(TextView) findViewById(R.id.text1J);

        text2A=(TextView) findViewById(R.id.text2A);
        text2B=(TextView) findViewById(R.id.text2B);
        text2C=(TextView) findViewById(R.id.text2C);
        text2D=(TextView) findViewById(R.id.text2D);
        text2E=(TextView) findViewById(R.id.text2E);
        text2F=(TextView) findViewById(R.id.text2F);
        text2G=(TextView) findViewById(R.id.text2G);
        text2H=(TextView) findViewById(R.id.text2H);
        text2I=(TextView) findViewById(R.id.text2I);
        text2J=(TextView) findViewById(R.id.text2J);

        text3A=(TextView) findViewById(R.id.text3A);
        text3B=(TextView) findViewById(R.id.text3B);
        text3C=(TextView) findViewById(R.id.text3C);
        text3D=(TextView) findViewById(R.id.text3D);
        text3E=(TextView) findViewById(R.id.text3E);
        text3F=(TextView) findViewById(R.id.text3F);
        text3G=(TextView) findViewById(R.id.text3G);
        text3H=(TextView) findViewById(R.id.text3H);
        text3I=(TextView) findViewById(R.id.text3I);
        text3J=(TextView) findViewById(R.id.text3J);

        text4A=(TextView) findViewById(R.id.text4A);
        text4B=(TextView) findViewById(R.id.text4B);
        text4C=(TextView) findViewById(R.id.text4C);
        text4D=(TextView) findViewById(R.id.text4D);
        text4E=(TextView) findViewById(R.id.text4E);
        text4F=(TextView) findViewById(R.id.text4F);
        text4G=(TextView) findViewById(R.id.text4G);
        text4H=(TextView) findViewById(R.id.text4H);
        text4I=(TextView) findViewById(R.id.text4I);
        text4J=(TextView) findViewById(R.id.text4J);

        textARes=(TextView) findViewById(R.id.textARes);
        textBRes=(TextView) findViewById(R.id.textBRes);
        textCRes=(TextView) findViewById(R.id.textCRes);
        textDRes=(TextView) findViewById(R.id.textDRes);
        textERes=(TextView) findViewById(R.id.textERes);
        textFRes=(TextView) findViewById(R.id.textFRes);
        textGRes=(TextView) findViewById(R.id.textGRes);
        textHRes=(TextView) findViewById(R.id.textHRes);
        textIRes=(TextView) findViewById(R.id.textIRes);
        textJRes=(TextView) findViewById(R.id.textJRes);

        // The arrays reuse the ids looked up above, so nuevaPregunta and the listeners can address
        // cells by number instead of by field.
        TextView1[0]=(TextView) findViewById(R.id.text1A);
        TextView1[1]=(TextView) findViewById(R.id.text1B);
        TextView1[2]=(TextView) findViewById(R.id.text1C);
        TextView1[3]=(TextView) findViewById(R.id.text1D);
        TextView1[4]=(TextView) findViewById(R.id.text1E);
        TextView1[5]=(TextView) findViewById(R.id.text1F);
        TextView1[6]=(TextView) findViewById(R.id.text1G);
        TextView1[7]=(TextView) findViewById(R.id.text1H);
        TextView1[8]=(TextView) findViewById(R.id.text1I);
        TextView1[9]=(TextView) findViewById(R.id.text1J);

        TextView2[0]=(TextView) findViewById(R.id.text2A);
        TextView2[1]=(TextView) findViewById(R.id.text2B);
        TextView2[2]=(TextView) findViewById(R.id.text2C);
        TextView2[3]=(TextView) findViewById(R.id.text2D);
        TextView2[4]=(TextView) findViewById(R.id.text2E);
        TextView2[5]=(TextView) findViewById(R.id.text2F);
        TextView2[6]=(TextView) findViewById(R.id.text2G);
        TextView2[7]=(TextView) findViewById(R.id.text2H);
        TextView2[8]=(TextView) findViewById(R.id.text2I);
        TextView2[9]=(TextView) findViewById(R.id.text2J);

        TextView3[0]=(TextView) findViewById(R.id.text3A);
        TextView3[1]=(TextView) findViewById(R.id.text3B);
        TextView3[2]=(TextView) findViewById(R.id.text3C);
        TextView3[3]=(TextView) findViewById(R.id.text3D);
        TextView3[4]=(TextView) findViewById(R.id.text3E);
        TextView3[5]=(TextView) findViewById(R.id.text3F);
        TextView3[6]=(TextView) findViewById(R.id.text3G);
        TextView3[7]=(TextView) findViewById(R.id.text3H);
        TextView3[8]=(TextView) findViewById(R.id.text3I);
        TextView3[9]=(TextView) findViewById(R.id.text3J);

        TextView4[0]=(TextView) findViewById(R.id.text4A);
        TextView4[1]=(TextView) findViewById(R.id.text4B);
        TextView4[2]=(TextView) findViewById(R.id.text4C);
        TextView4[3]=(TextView) findViewById(R.id.text4D);
        TextView4[4]=(TextView) findViewById(R.id.text4E);
        TextView4[5]=(TextView) findViewById(R.id.text4F);
        TextView4[6]=(TextView) findViewById(R.id.text4G);
        TextView4[7]=(TextView) findViewById(R.id.text4H);
        TextView4[8]=(TextView) findViewById(R.id.text4I);
        TextView4[9]=(TextView) findViewById(R.id.text4J);


        TextViewRes[0]=(TextView) findViewById(R.id.textARes);
        TextViewRes[1]=(TextView) findViewById(R.id.textBRes);
        TextViewRes[2]=(TextView) findViewById(R.id.textCRes);
        TextViewRes[3]=(TextView) findViewById(R.id.textDRes);
        TextViewRes[4]=(TextView) findViewById(R.id.textERes);
        TextViewRes[5]=(TextView) findViewById(R.id.textFRes);
        TextViewRes[6]=(TextView) findViewById(R.id.textGRes);
        TextViewRes[7]=(TextView) findViewById(R.id.textHRes);
        TextViewRes[8]=(TextView) findViewById(R.id.textIRes);
        TextViewRes[9]=(TextView) findViewById(R.id.textJRes);

        tabla1=(TableLayout) findViewById(R.id.tabla1);
        tabla2=(TableLayout) findViewById(R.id.tabla2);
        tabla3=(TableLayout) findViewById(R.id.tabla3);
        tabla4=(TableLayout) findViewById(R.id.tabla4);
        tablaRes=(TableLayout) findViewById(R.id.tablaRes);


        text_A= (TextView) findViewById(R.id.text_A);
        text_B= (TextView) findViewById(R.id.text_B);
        text_C= (TextView) findViewById(R.id.text_C);
        text_D= (TextView) findViewById(R.id.text_D);
        text_memoriza= (TextView) findViewById(R.id.text_memoriza);
        // Fetched before preEmpezar, which draws indices from it right away.
        Imagenes=getResources().obtainTypedArray(R.array.ic_memorizenumbers);

        // Full screen width and half the screen height in pixels, used to size and place the
        // reference table.
        int TableWidth=getResources().getDisplayMetrics().widthPixels;
        int TableHeight=getResources().getDisplayMetrics().heightPixels/2;


        // A square with sides equal to the screen width, for example 1080 by 1080 on a 1080 by
        // 1920 screen.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                TableWidth, TableWidth);

        tablaRes.setLayoutParams(parms);

        // Shifted right by a quarter of the width and down by a quarter of the height: 270 and 480
        // pixels on a 1080 by 1920 screen.
        tablaRes.setX(TableWidth/4);
        tablaRes.setY(TableHeight/2);


        // Builds and shows the first question, then starts the clock and the inactivity timeout.
        preEmpezar();


        // Any tap on the main layout counts as activity and pushes the pause back by the full
        // timeout, without changing the game.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resume after an inactivity pause: the layout comes back and the clock restarts from the
        // banked time.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);

                // A fresh startTime means the paused interval is not counted. The time before the
                // pause is already in timeSwapBuff.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                actividad();
            }
        });


        // Tap on the first answer table. The other three listeners are the same, each with its own
        // index and cell array. The timeout is reset first, whatever the outcome.
        tabla1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               actividad();
                // Correct table: score, then end the question. finJuego hides the tables, so no
                // second tap can land on this question.
                if (resBuena==0){
                   bienHecho();
                   finJuego();
                }else{
                   // Wrong table: count the miss, paint all ten cells with the miss background and
                   // disable the table. Further taps on it are then ignored, and cuentaMal cannot
                   // pass 3. nuevaPregunta repaints every cell, so the marking lasts only until
                   // the next question.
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
        // Same check as the first table, against index 1.
        tabla2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                actividad();
                if (resBuena==1){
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
        // Same check against index 2 for the third table.
        tabla3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               actividad();
                if (resBuena==2){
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
        // Same check against index 3 for the fourth table.
        tabla4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                actividad();
                if (resBuena==3){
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

        // The result prompt, shown by finJuego, starts the next question when tapped.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                preEmpezar();
            }
        });
    }

    // restart the inactivity timeout
    public void actividad(){
        // Removing before posting leaves exactly one pending timeout, so each call moves the
        // deadline to 180 seconds after the latest call. nuevaPregunta, the resume prompt, the
        // main layout, the result prompt and every table tap call it.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad,tiempo);
    }

    /**
     * Fires once the timeout passes with no call to actividad. If the question is still running,
     * it hides the game behind the resume prompt and stops the clock. It does not cancel the
     * 15-second and 16-second posts from nuevaPregunta, so the memorize phase keeps running while
     * paused.
     */
    private Runnable rActividad=new Runnable() {
        @Override
        public void run() {
            // While the result prompt is showing, the clock is already stopped, so nothing pauses.
            if(textFinal.getVisibility()== View.VISIBLE) {
                return;
            }
            // primerLayout becomes invisible, so its tap listener no longer fires until the prompt
            // is tapped.
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);

            // record that the user has stopped the timer:
            timeSwapBuff += timeInMilliseconds;
            // Stopping the clock right after banking keeps timeSwapBuff equal to the time shown
            // when the pause began.
            customHandler.removeCallbacks(updateTimerThread);

        }
    };

    /**
     * Resets per-question state and builds a new question. It is called once from onCreate and
     * again each time the result prompt is tapped.
     */
    public void preEmpezar(){
        // A fresh miss count lets bienHecho score again.
        cuentaMal = 0;
        text_memoriza.setVisibility(View.VISIBLE);
        tablaRes.setVisibility(View.VISIBLE);
        textFinal.setVisibility(View.INVISIBLE);
        // Wrong tables tapped in the previous question were disabled; all four accept taps again.
        tabla1.setEnabled(true);
        tabla2.setEnabled(true);
        tabla3.setEnabled(true);
        tabla4.setEnabled(true);


        // Answer tables and their labels stay hidden through the memorize phase and appear 16
        // seconds after nuevaPregunta starts.
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);
        tabla4.setVisibility(View.INVISIBLE);

        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        text_D.setVisibility(View.INVISIBLE);

        //Limpiar ArrayList
        Pregunta.clear();
        // The loops in nuevaPregunta add entries until a list reaches 10 or 2. Leftovers from the
        // previous question would otherwise be kept instead of drawn fresh.
        Posmal1.clear();
        Posmal2.clear();
        Posmal3.clear();
        Mala1.clear();
        Mala2.clear();
        Mala3.clear();

        nuevaPregunta();
    }

    // the table at index resBuena shows the question unchanged; each other table
    // shows it with two cells replaced by different images
    public void nuevaPregunta(){

        // Builds one question from the cleared lists. It draws the pattern, picks the correct
        // table, paints the other three with two changed cells each, and schedules the switch from
        // pattern to tables. The timeout and the clock start here, so the memorize phase counts as
        // play time.
        actividad();
        // startTime marks the start of this stretch. Earlier time stays in timeSwapBuff, so the
        // clock picks up where finJuego stopped it.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Reset for each question to match the 15-second memorize window; the bar loses one step
        // per clock second.
        bari =  15;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);

            // Draws ten image indices, one per cell. Each draw is independent, so repeats such as
            // 3, 0, 3 are possible.
            while (Pregunta.size() != TextView1.length) {
                int Resultado = new Random().nextInt(Imagenes.length());
                Pregunta.add(Resultado);
           }

            // Paints the reference pattern cell by cell from Pregunta.
            TextViewRes [0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0),0));
            TextViewRes [1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1),0));
            TextViewRes [2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2),0));
            TextViewRes [3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3),0));
            TextViewRes [4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4),0));
            TextViewRes [5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5),0));
            TextViewRes [6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6),0));
            TextViewRes [7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7),0));
            TextViewRes [8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8),0));
            TextViewRes [9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9),0));

        // Uniform pick of the correct table, 0 to 3, so exactly one of the four branches below
        // runs.
        resBuena = new Random().nextInt(4);

        System.out.println("LENGTH -  " + String.valueOf(TextView1.length));

        // Each branch paints the correct table as an exact copy of Pregunta. It then fills the
        // other three, in table order, with Posmal1/Mala1, Posmal2/Mala2 and Posmal3/Mala3. Here
        // the correct table is the first, so the changes go to tables 2, 3 and 4.
        if(resBuena == 0) {
            System.out.println("Resbuena -  " + String.valueOf(resBuena));

            // Every cell of the correct table matches the reference cell with the same index.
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

            // A wrong table starts as a full copy of the pattern. Only the two positions drawn
            // below are then overwritten.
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

            // Draws two different cell positions. The inner loop redraws while the candidate is
            // already in the list: a second 4 is redrawn until it gives another value, such as 8.
            // contains compares boxed Integer values with equals.
            while (Posmal1.size() != 2) {
                Random r = new Random();
                int j;
                j = (r.nextInt(TextView1.length));
                if (Posmal1.contains(j)) {
                    while (Posmal1.contains(j)) {
                        j = (r.nextInt(TextView1.length));
                    }
                }
                Posmal1.add(j);
            }
            // Picks, for each chosen position, a replacement image that differs from the pattern's
            // image there. Pregunta.get returns an Integer and Resultado is an int, so == unboxes
            // and compares values. The array needs at least two images, or no different index
            // exists and the loop cannot end.
            while (Mala1.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                // For example, if cell Posmal1.get(0) shows image 2 and the draw is 2, it is
                // redrawn until it is not 2, say 5.
                if (Mala1.size() == 0 && Pregunta.get(Posmal1.get(0)) == Resultado) {
                    while ((Pregunta.get(Posmal1.get(0)) == Resultado)) {
                        Resultado = new Random().nextInt(Imagenes.length());
                    }
                }
                if (Mala1.size() == 1 && Pregunta.get(Posmal1.get(1)) == Resultado) {
                    while ((Pregunta.get(Posmal1.get(1)) == Resultado)) {
                        Resultado = new Random().nextInt(Imagenes.length());
                    }
                }
                Mala1.add(Resultado);
            }

            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Posmal1-1 - " + String.valueOf(Posmal1.get(1)));

            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));
            System.out.println("Mala1-1 - " + String.valueOf(Mala1.get(1)));

            // Overwrites exactly two cells, so this table differs from the pattern in two places.
            TextView2[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView2[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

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

            // Same draw as above, plus a rejection: if both positions equal Posmal1's pair, the
            // list is cleared and drawn again. With Posmal1 {3, 7}, {7, 3} is discarded while {3,
            // 5} is kept, so the second wrong table never changes the same pair of cells as the
            // first.
            while (Posmal2.size() != 2) {
                Random r1 = new Random();
                int m;
                m = (r1.nextInt(TextView1.length));
                if (Posmal2.contains(m)) {
                    while (Posmal2.contains(m)) {
                        m = (r1.nextInt(TextView1.length));
                    }
                }
                Posmal2.add(m);
                if (Posmal2.size() == 2) {
                    if (Posmal1.contains(Posmal2.get(0)) && (Posmal1.contains(Posmal2.get(1)))) {
                        Posmal2.clear();
                    }
                }
            }

            // Replacement images for the second wrong table, each differing from the pattern at
            // its cell, as for Mala1.
            while (Mala2.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala2.size() == 0) {
                    if (Pregunta.get(Posmal2.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal2.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala2.size() == 1) {
                    if (Pregunta.get(Posmal2.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal2.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala2.add(Resultado);
            }

            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Posmal2-1 - " + String.valueOf(Posmal2.get(1)));

            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));
            System.out.println("Mala2-1 - " + String.valueOf(Mala2.get(1)));

            // The second wrong table gets its two changes.
            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView3[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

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

            // Rejects a pair equal to Posmal1's or Posmal2's. The three wrong tables therefore
            // change three different pairs of cells, though single cells may be shared.
            while (Posmal3.size() != 2) {
                Random r2 = new Random();
                int k;
                k = (r2.nextInt(TextView1.length));
                if (Posmal3.contains(k)) {
                    while (Posmal3.contains(k)) {
                        k = (r2.nextInt(TextView1.length));
                    }
                }
                Posmal3.add(k);
                if (Posmal3.size() == 2) {
                    if (Posmal1.contains(Posmal3.get(0)) && (Posmal1.contains(Posmal3.get(1)))) {
                        Posmal3.clear();
                    } else if (Posmal2.contains(Posmal3.get(0)) && (Posmal2.contains(Posmal3.get(1)))) {
                        Posmal3.clear();
                    }
                }
            }

            // Replacement images for the third wrong table, drawn the same way as Mala1 and Mala2.
            while (Mala3.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala3.size() == 0) {
                    if (Pregunta.get(Posmal3.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal3.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala3.size() == 1) {
                    if (Pregunta.get(Posmal3.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal3.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala3.add(Resultado);
            }


            System.out.println("Posmal3-0 - " + String.valueOf(Posmal3.get(0)));
            System.out.println("Posmal3-1 - " + String.valueOf(Posmal3.get(1)));

            System.out.println("Mala3-0 - " + String.valueOf(Mala3.get(0)));
            System.out.println("Mala3-1 - " + String.valueOf(Mala3.get(1)));

            // The third wrong table gets its two changes; all four tables are now painted.
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));


       }else if(resBuena==1){

            System.out.println("Resbuena -  " + String.valueOf(resBuena));

            // The correct table is the second. The first, third and fourth take Posmal1, Posmal2
            // and Posmal3, in that order.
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

            // Same distinct-position draw as in the first branch.
            while (Posmal1.size() != 2) {
                Random r = new Random();
                int j;
                j = (r.nextInt(TextView1.length));
                if (Posmal1.contains(j)) {
                    while (Posmal1.contains(j)) {
                        j = (r.nextInt(TextView1.length));
                    }
                }
                Posmal1.add(j);
            }
            while (Mala1.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala1.size() == 0) {
                    if (Pregunta.get(Posmal1.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal1.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala1.size() == 1) {
                    if (Pregunta.get(Posmal1.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal1.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala1.add(Resultado);
            }

            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Posmal1-1 - " + String.valueOf(Posmal1.get(1)));

            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));
            System.out.println("Mala1-1 - " + String.valueOf(Mala1.get(1)));

            // The first table is the first wrong one in this branch.
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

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

            while (Posmal2.size() != 2) {
                Random r1 = new Random();
                int m;
                m = (r1.nextInt(TextView1.length));
                if (Posmal2.contains(m)) {
                    while (Posmal2.contains(m)) {
                        m = (r1.nextInt(TextView1.length));
                    }
                }
                Posmal2.add(m);
                if (Posmal2.size() == 2) {
                    if (Posmal1.contains(Posmal2.get(0)) && (Posmal1.contains(Posmal2.get(1)))) {
                        Posmal2.clear();
                    }
                }
            }

            while (Mala2.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala2.size() == 0) {
                    if (Pregunta.get(Posmal2.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal2.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala2.size() == 1) {
                    if (Pregunta.get(Posmal2.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal2.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala2.add(Resultado);
            }

            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Posmal2-1 - " + String.valueOf(Posmal2.get(1)));

            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));
            System.out.println("Mala2-1 - " + String.valueOf(Mala2.get(1)));

            // The third table gets the second pair of changes.
            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView3[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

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

            while (Posmal3.size() != 2) {
                Random r2 = new Random();
                int k;
                k = (r2.nextInt(TextView1.length));
                if (Posmal3.contains(k)) {
                    while (Posmal3.contains(k)) {
                        k = (r2.nextInt(TextView1.length));
                    }
                }
                Posmal3.add(k);
                if (Posmal3.size() == 2) {
                    if (Posmal1.contains(Posmal3.get(0)) && (Posmal1.contains(Posmal3.get(1)))) {
                        Posmal3.clear();
                    } else if (Posmal2.contains(Posmal3.get(0)) && (Posmal2.contains(Posmal3.get(1)))) {
                        Posmal3.clear();
                    }
                }
            }

            while (Mala3.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala3.size() == 0) {
                    if (Pregunta.get(Posmal3.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal3.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala3.size() == 1) {
                    if (Pregunta.get(Posmal3.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal3.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala3.add(Resultado);
            }


            System.out.println("Posmal3-0 - " + String.valueOf(Posmal3.get(0)));
            System.out.println("Posmal3-1 - " + String.valueOf(Posmal3.get(1)));

            System.out.println("Mala3-0 - " + String.valueOf(Mala3.get(0)));
            System.out.println("Mala3-1 - " + String.valueOf(Mala3.get(1)));

            // The fourth table gets the third pair of changes.
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));


        }else if(resBuena==2){

            System.out.println("Resbuena -  " + String.valueOf(resBuena));

            // The correct table is the third; changes go to the first, second and fourth.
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

            while (Posmal1.size() != 2) {
                Random r = new Random();
                int j;
                j = (r.nextInt(TextView1.length));
                if (Posmal1.contains(j)) {
                    while (Posmal1.contains(j)) {
                        j = (r.nextInt(TextView1.length));
                    }
                }
                Posmal1.add(j);
            }
            while (Mala1.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala1.size() == 0) {
                    if (Pregunta.get(Posmal1.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal1.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala1.size() == 1) {
                    if (Pregunta.get(Posmal1.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal1.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala1.add(Resultado);
            }

            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Posmal1-1 - " + String.valueOf(Posmal1.get(1)));

            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));
            System.out.println("Mala1-1 - " + String.valueOf(Mala1.get(1)));

            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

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

            while (Posmal2.size() != 2) {
                Random r1 = new Random();
                int m;
                m = (r1.nextInt(TextView1.length));
                if (Posmal2.contains(m)) {
                    while (Posmal2.contains(m)) {
                        m = (r1.nextInt(TextView1.length));
                    }
                }
                Posmal2.add(m);
                if (Posmal2.size() == 2) {
                    if (Posmal1.contains(Posmal2.get(0)) && (Posmal1.contains(Posmal2.get(1)))) {
                        Posmal2.clear();
                    }
                }
            }

            while (Mala2.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala2.size() == 0) {
                    if (Pregunta.get(Posmal2.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal2.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala2.size() == 1) {
                    if (Pregunta.get(Posmal2.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal2.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala2.add(Resultado);
            }

            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Posmal2-1 - " + String.valueOf(Posmal2.get(1)));

            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));
            System.out.println("Mala2-1 - " + String.valueOf(Mala2.get(1)));

            // Here the second table is the second wrong one.
            TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView2[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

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

            while (Posmal3.size() != 2) {
                Random r2 = new Random();
                int k;
                k = (r2.nextInt(TextView1.length));
                if (Posmal3.contains(k)) {
                    while (Posmal3.contains(k)) {
                        k = (r2.nextInt(TextView1.length));
                    }
                }
                Posmal3.add(k);
                if (Posmal3.size() == 2) {
                    if (Posmal1.contains(Posmal3.get(0)) && (Posmal1.contains(Posmal3.get(1)))) {
                        Posmal3.clear();
                    } else if (Posmal2.contains(Posmal3.get(0)) && (Posmal2.contains(Posmal3.get(1)))) {
                        Posmal3.clear();
                    }
                }
            }

            while (Mala3.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala3.size() == 0) {
                    if (Pregunta.get(Posmal3.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal3.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala3.size() == 1) {
                    if (Pregunta.get(Posmal3.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal3.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala3.add(Resultado);
            }


            System.out.println("Posmal3-0 - " + String.valueOf(Posmal3.get(0)));
            System.out.println("Posmal3-1 - " + String.valueOf(Posmal3.get(1)));

            System.out.println("Mala3-0 - " + String.valueOf(Mala3.get(0)));
            System.out.println("Mala3-1 - " + String.valueOf(Mala3.get(1)));

            // The fourth table takes the third pair.
            TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));


        }else  if(resBuena==3){

            System.out.println("Resbuena -  " + String.valueOf(resBuena));

            // The correct table is the fourth; changes go to the first, second and third.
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

            while (Posmal1.size() != 2) {
                Random r = new Random();
                int j;
                j = (r.nextInt(TextView1.length));
                if (Posmal1.contains(j)) {
                    while (Posmal1.contains(j)) {
                        j = (r.nextInt(TextView1.length));
                    }
                }
                Posmal1.add(j);
            }
            while (Mala1.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala1.size() == 0) {
                    if (Pregunta.get(Posmal1.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal1.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala1.size() == 1) {
                    if (Pregunta.get(Posmal1.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal1.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala1.add(Resultado);
            }

            System.out.println("Posmal1-0 - " + String.valueOf(Posmal1.get(0)));
            System.out.println("Posmal1-1 - " + String.valueOf(Posmal1.get(1)));

            System.out.println("Mala1-0 - " + String.valueOf(Mala1.get(0)));
            System.out.println("Mala1-1 - " + String.valueOf(Mala1.get(1)));

            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
            TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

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

            while (Posmal2.size() != 2) {
                Random r1 = new Random();
                int m;
                m = (r1.nextInt(TextView1.length));
                if (Posmal2.contains(m)) {
                    while (Posmal2.contains(m)) {
                        m = (r1.nextInt(TextView1.length));
                    }
                }
                Posmal2.add(m);
                if (Posmal2.size() == 2) {
                    if (Posmal1.contains(Posmal2.get(0)) && (Posmal1.contains(Posmal2.get(1)))) {
                        Posmal2.clear();
                    }
                }
            }

            while (Mala2.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala2.size() == 0) {
                    if (Pregunta.get(Posmal2.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal2.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala2.size() == 1) {
                    if (Pregunta.get(Posmal2.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal2.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala2.add(Resultado);
            }

            System.out.println("Posmal2-0 - " + String.valueOf(Posmal2.get(0)));
            System.out.println("Posmal2-1 - " + String.valueOf(Posmal2.get(1)));

            System.out.println("Mala2-0 - " + String.valueOf(Mala2.get(0)));
            System.out.println("Mala2-1 - " + String.valueOf(Mala2.get(1)));

            // The second table takes the second pair.
            TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
            TextView2[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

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

            while (Posmal3.size() != 2) {
                Random r2 = new Random();
                int k;
                k = (r2.nextInt(TextView1.length));
                if (Posmal3.contains(k)) {
                    while (Posmal3.contains(k)) {
                        k = (r2.nextInt(TextView1.length));
                    }
                }
                Posmal3.add(k);
                if (Posmal3.size() == 2) {
                    if (Posmal1.contains(Posmal3.get(0)) && (Posmal1.contains(Posmal3.get(1)))) {
                        Posmal3.clear();
                    } else if (Posmal2.contains(Posmal3.get(0)) && (Posmal2.contains(Posmal3.get(1)))) {
                        Posmal3.clear();
                    }
                }
            }

            while (Mala3.size() != 2) {
                int Resultado = new Random().nextInt(Imagenes.length());
                if (Mala3.size() == 0) {
                    if (Pregunta.get(Posmal3.get(0)) == Resultado) {
                        while ((Pregunta.get(Posmal3.get(0)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                if (Mala3.size() == 1) {
                    if (Pregunta.get(Posmal3.get(1)) == Resultado) {
                        while ((Pregunta.get(Posmal3.get(1)) == Resultado)) {
                            Resultado = new Random().nextInt(Imagenes.length());
                        }
                    }
                }
                Mala3.add(Resultado);
            }


            System.out.println("Posmal3-0 - " + String.valueOf(Posmal3.get(0)));
            System.out.println("Posmal3-1 - " + String.valueOf(Posmal3.get(1)));

            System.out.println("Mala3-0 - " + String.valueOf(Mala3.get(0)));
            System.out.println("Mala3-1 - " + String.valueOf(Mala3.get(1)));

            // The third table is the last wrong one in this branch.
            TextView3[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
            TextView3[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));
        }

        // After 15 seconds, the pattern, its label and the progress bar disappear. These posts go
        // through new handlers on the main thread, and nothing in this class removes them, so they
        // fire even while the clock is paused.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                tablaRes.setVisibility(View.INVISIBLE);
                text_memoriza.setVisibility(View.INVISIBLE);

            }
        }, 15000L);

        // One second later, the four answer tables and their labels appear, leaving one second
        // with neither pattern nor tables on screen.
        new Handler().postDelayed(new Runnable() {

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
        }, 16000L);

    }

    /**
     * Ends the current question after a correct tap. It banks and stops the clock, cancels the
     * inactivity timeout, and swaps the tables for the result prompt, whose tap starts the next
     * question through preEmpezar.
     */
    public void finJuego(){
        // record that the user has stopped the timer:
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // With the timeout cancelled, waiting on the result prompt never triggers a pause; the
        // next call to actividad re-arms it.
        handlerActividad.removeCallbacks(rActividad);

        if(preguntaReanudar.getVisibility()== View.VISIBLE){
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

    /**
     * Reapplies the immersive flags each time the window regains focus on KitKat or later, for
     * example after another window such as a dialog had focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Code below is to handle presses of Volume up or Volume down.
        // Without this, after pressing volume buttons, the navigation bar will
        // show up and won't hide
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Counts and stores a hit, unless the player tapped all three wrong tables first. After misses
     * on tables 1 and 3, cuentaMal is 2 and the hit counts. After misses on 1, 2 and 4, it is 3,
     * only the correct table is still enabled, and that tap ends the question with no point and no
     * stored Round.
     */
    private void bienHecho() {
        if (cuentaMal!=3) {
            bien += 1;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Counts a miss for both the current question and the whole level, vibrates for 100 ms through
     * the system vibrator service, and stores a Round with Hit 0. Every wrong tap produces a
     * Round, unlike hits.
     */
    private void malHecho() {
        cuentaMal+=1;
        mal += 1;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);

        // mal only grows, so this runs once per activity, at the first miss, and keeps the clock
        // text and rondas from that moment.
        if (mal==1){
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);
    }

    /**
     * Takes a View, the form that a layout's android:onClick attribute calls; nothing in this
     * class calls it. It leaves the level the same way as the back key.
     */
    public void panico(View v){
        ReturnToDescription();
    }

    /**
     * Back does not simply close the screen. It goes through ReturnToDescription, so the caller
     * receives the counts and the objects.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Clock tick: recomputes the total time, steps the progress bar once per clock second and
     * shows mm:ss. It reposts itself with no delay, so it runs again whenever the main looper
     * reaches it, until a stopping path removes it.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Total shown time = time banked before the last pause + time since startTime. For
            // example, 65000 + 2500 = 67500 ms gives secs 67, mins 1, secs 7 and milliseconds
            // 500, shown as "01:07".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // once per second, shrink the progress bar by one step
            if (segVida == secs) {
                bari -= 1;
                segVida += 1;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);
                // At second 59, segVida has just become 60, which secs never reaches, so it wraps
                // to 0 and the next minute's :00 takes the next step. For example, 01:59 drops the
                // bar and sets segVida to 0, then 02:00 drops it again and sets 1.
                if (secs == 59) {
                    segVida = 0;
                }
            }

            // Only minutes and seconds are shown; milliseconds are kept for stored Rounds. %02d is
            // a minimum width, so minutes past 99 widen the text.
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Leaving the screen ends the level: the clock text is saved, the clock and the timeout stop,
     * and the activity finishes. Unlike ReturnToDescription, it calls no setResult itself.
     */
    @Override
    protected void onStop(){
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal=tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        // Finishing here means the level cannot be resumed after the app goes to the background.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the typed array once the activity is gone; nuevaPregunta is its only reader.
        Imagenes.recycle();
    }

    /**
     * Stores one answer as a Round: timestamp, player, level, seconds since the previous stored
     * Round, hit flag, and clue flag 0. The row goes through app.roundRepository, the returned id
     * is set on the Round, and the Round is kept in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean Hit) {

        Round round = new Round();

        // capture the date and time of the round
        Calendar cal = Calendar.getInstance();
        // A 14-digit local timestamp from year down to second. The formatter gets the calendar's
        // time zone, so both use the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());

        String Date = sdf.format(cal.getTime()).toString();

        // Clock time in seconds with millisecond precision; mins 1, secs 7 and milliseconds
        // 500 give 67.5.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000.0F;

        Log.d("LastTime?: ", LastTime +" TimeFroga: "+ timeFroga +" diferencia: "+ (timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);

        round.SetidAppUser(appUser.GetidAppUser());
        // level comes from the "Level" extra; if that extra was absent, this line throws a
        // NullPointerException.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(Date);
        // Time for this answer only: the clock at this answer minus the clock at the previous one.
        // Answers at 12.5 s and 20.0 s give 12.5 and then 7.5. The clock runs across questions and
        // memorize phases, so the span includes both.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;

        if (Hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);

        // The repository returns a long id; narrowing it to int keeps only the low 32 bits.
        long RoundID = app.roundRepository.InsertRound(round);
        round.SetidRound((int) RoundID);

        roundList.add(round);
    }

    /**
     * Every Round stored by InsertRoundIntoSQLite during this activity, in the order stored.
     */
    List<Round> roundList = new ArrayList<>();

    /**
     * Checks reachability without blocking the caller. An inner thread tries an HTTP GET while an
     * outer thread polls a flag every 100 ms. The outer thread then sends one empty message to the
     * given handler, whose thread receives it: 1 if the request completed, 0 otherwise.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // sends message '0' (not connected) or '1' (connected) on 'handler'
        // the answer is sent once a response arrives or the 'timeout' (in milliseconds) runs out

        new Thread() {
            // Written by the inner request thread and read by the polling thread; volatile makes
            // that write visible to the poller.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.testsite.example/test.html");
                        // A new client is created for each check and shut down in finally, whether
                        // the request worked or threw.
                        DefaultHttpClient client = new DefaultHttpClient();

                        try {
                            // Any exception, including a connection failure, is swallowed and
                            // leaves responded false, so the result becomes 0.
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {

                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    // Counts only sleeps that end without a response. A timeout of 1000 allows ten
                    // 100 ms sleeps, about one second; a timeout of 0 or less skips the loop and
                    // reports at once. The request thread is not stopped when the wait ends.
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // The finally block sends the message even if the sleep is interrupted, so the
                    // handler gets exactly one message per call.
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
     * Leaves the level and hands the outcome back. It stops the clock, puts the hit and miss
     * counts and the Game and Level, as JSON, into a result Intent, sets RESULT_OK and finishes.
     */
    public void ReturnToDescription() {

        // record that the user has stopped the timer:
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        // pass the result to the calling Intent and return

            Intent intent = new Intent();
            // "buenas" and "malas" carry the totals for the whole activity, not just the last
            // question.
            intent.putExtra("buenas", bien);
            intent.putExtra("malas", mal);

            // pass the game object back
            // Gson writes a null game as "null", so the extra is present even when no Game extra
            // arrived.
            String jsonGame = new Gson().toJson(game);
            intent.putExtra("Game", jsonGame);

            // pass the level object back
            String jsonLevel = new Gson().toJson(level);
            // The caller gets both objects back as JSON strings, under the same keys it used to
            // pass them in.
            intent.putExtra("Level", jsonLevel);

        // tell this activity to finish and go back to calling activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // setResult has to come before finish for the caller to receive this Intent.
        setResult(RESULT_OK, intent);
        finish();

    }

}
