/*
 * Runs a shape-memory game. Two images drawn at random from a typed array are shown for five
 * seconds, then three two-image tables appear and the player must tap the one that repeats the
 * pair exactly. Each question runs preEmpezar, then nuevaPregunta, then a table tap: a correct tap
 * goes through bienHecho and finJuego, and a wrong tap goes through malHecho. Tapping the final
 * prompt starts the next question. A cumulative stopwatch runs on customHandler, a 90-second
 * inactivity timer on handlerActividad pauses play, and each recorded answer is stored as a Round
 * with the seconds since the previous one. Back or panico hands the hit and miss totals plus the
 * Game and Level JSON back as the activity result.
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

public class Level2Activity extends Activity {
    TextView tvBien, tvMal;
    ProgressBar mProgressBar;
    TextView tvStream;
    TextView preguntaReanudar;
    Button btPanico;
    int count = 1;
    int minute = 0;
    int countdown = 30;
    /**
     * Next stopwatch second (0 to 59) at which updateTimerThread takes one step off the progress
     * bar; it wraps to 0 after second 59 and is not reset between questions.
     */
    int segVida = 1;
    /**
     * Wrong taps in the current question, reset by preEmpezar; it reaches 2 once both wrong tables
     * have been tapped.
     */
    int cuentaMal = 0;
    private int currentApiVersion;
    TextView textFinal;
    LinearLayout primerLayout;
    LinearLayout lyMal;
    int rondas = 0;
    Handler handler = new Handler();
    TypedArray Imagenes;
    int bien = 0;
    int mal = 0;
    /**
     * Value shown by mProgressBar; it is set to 5, which is also the bar's maximum, at each new
     * question and lowered once per stopwatch second.
     */
    int bari = 5;
    /**
     * Inactivity window used by actividad: 90 seconds with no tap hides the game and pauses the
     * stopwatch.
     */
    int tiempo = 90000; // milisegundos
    Handler handlerActividad = new Handler();
    /**
     * The two distinct image indices the player must memorize; they are shown in TextViewRes and
     * copied into the matching table.
     */
    ArrayList<Integer> Pregunta = new ArrayList<>();
    /**
     * Slot, 0 or 1, whose image is replaced in the first wrong table; Posmal2 holds the second
     * wrong table's slot and is forced to differ, so the two wrong tables break the pair at
     * opposite positions.
     */
    ArrayList<Integer> Posmal1 = new ArrayList<>();
    ArrayList<Integer> Posmal2 = new ArrayList<>();
    /**
     * Replacement image index for the first wrong table, drawn from outside Pregunta; Mala2 is
     * drawn the same way for the second wrong table and is not checked against Mala1.
     */
    ArrayList<Integer> Mala1 = new ArrayList<>();
    ArrayList<Integer> Mala2 = new ArrayList<>();
    TableLayout tabla1, tabla2, tabla3, tablaRes;
    /**
     * Each array holds the same two views as text1A/text1B and their siblings, indexed by slot so
     * a Posmal value can address a cell directly.
     */
    TextView[] TextView1 = new TextView[2];
    TextView[] TextView2 = new TextView[2];
    TextView[] TextView3 = new TextView[2];
    TextView[] TextViewRes = new TextView[2];
    TextView text1A, text1B, text2A, text2B, text3A, text3B, textARes, textBRes;
    TextView text_A, text_B, text_C, text_memoriza;
    /**
     * Index 0 to 2 of the table (tabla1, tabla2, tabla3) that repeats Pregunta exactly; each
     * table's click handler compares this against its own index.
     */
    int resBuena = 0;
    private Handler customHandler = new Handler();
    /**
     * Stopwatch state: startTime is the uptime when the running segment began, timeInMilliseconds
     * is that segment's length, timeSwapBuff is the banked total of earlier segments, and
     * updatedTime is their sum.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Last split of updatedTime into minutes, seconds within the minute and milliseconds;
     * InsertRoundIntoSQLite reads these later.
     */
    int secs;
    int mins;
    int milliseconds;
    /**
     * Stopwatch reading in seconds at the previous stored round, so each Round gets only the time
     * elapsed since the one before.
     */
    float LastTime = 0;
    float timeFroga = 0;
    /**
     * Every Round stored in this session, each carrying the id returned by the repository.
     */
    List<Round> roundList = new ArrayList<>();
    AppUser appUser;
    Responsable responsable;
    long lasIdRound;
    Game game;
    Level level;
    int ronda1f;
    String tiempoTotal, tiempo1f;
    Aplicacion app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizeforms_level2);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        // The saved user arrives as Gson JSON under "AppUser"; when that key is absent, the empty
        // default makes fromJson return null and a fallback AppUser is built.
        SharedPreferences userPreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String appUserString = userPreferences.getString("AppUser", "");
        appUser = gson.fromJson(appUserString, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            String responsableString = userPreferences.getString("Responsable", "");
            responsable = gson.fromJson(responsableString, Responsable.class);
            if (responsable != null) {
                // With a stored Responsable the user id becomes that id negated, so Responsable 7
                // gives user id -7; with neither record the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // DESERIALIZAR OBJETOS
        String gameCad = null, levelCad = null;
        // Game and Level arrive as JSON strings. If either extra is missing the field stays null,
        // and InsertRoundIntoSQLite needs level to be set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameCad = extras.getString("Game");
            levelCad = extras.getString("Level");
        }
        if (gameCad != null) {
            game = gson.fromJson(gameCad, Game.class);
        }
        if (levelCad != null) {
            level = gson.fromJson(levelCad, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        // These immersive full-screen flags hide the status and navigation bars; the listener
        // below applies them again whenever the system clears the full-screen bit, for example
        // after a swipe reveals the bars.
        final int flags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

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

        primerLayout = (LinearLayout)findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);
        tvStream = (TextView)findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        btPanico = (Button)findViewById(R.id.btPanico);
        lyMal = (LinearLayout)findViewById(R.id.lyMal);
        tvBien = (TextView)findViewById(R.id.tvBien);
        tvMal = (TextView)findViewById(R.id.tvMal);
        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);
        textFinal = (TextView) findViewById(R.id.preguntaFinal);

        text1A = (TextView)findViewById(R.id.text1A);
        text1B = (TextView)findViewById(R.id.text1B);
        text2A = (TextView)findViewById(R.id.text2A);
        text2B = (TextView)findViewById(R.id.text2B);
        text3A = (TextView)findViewById(R.id.text3A);
        text3B = (TextView)findViewById(R.id.text3B);
        textARes = (TextView)findViewById(R.id.textARes);
        textBRes = (TextView)findViewById(R.id.textBRes);

        // These entries point at the same views found just above; the arrays let nuevaPregunta
        // write to a slot chosen at random.
        TextView1[0] = (TextView) findViewById(R.id.text1A);
        TextView1[1] = (TextView) findViewById(R.id.text1B);
        TextView2[0] = (TextView) findViewById(R.id.text2A);
        TextView2[1] = (TextView) findViewById(R.id.text2B);
        TextView3[0] = (TextView) findViewById(R.id.text3A);
        TextView3[1] = (TextView) findViewById(R.id.text3B);
        TextViewRes[0] = (TextView) findViewById(R.id.textARes);
        TextViewRes[1] = (TextView) findViewById(R.id.textBRes);

        tabla1 = (TableLayout)findViewById(R.id.tabla1);
        tabla2 = (TableLayout)findViewById(R.id.tabla2);
        tabla3 = (TableLayout)findViewById(R.id.tabla3);
        tablaRes = (TableLayout)findViewById(R.id.tablaRes);

        text_A = (TextView)findViewById(R.id.text_A);
        text_B = (TextView)findViewById(R.id.text_B);
        text_C = (TextView)findViewById(R.id.text_C);
        text_memoriza = (TextView)findViewById(R.id.text_memoriza);

        // Pool of shape images; Pregunta, Mala1 and Mala2 store indices into it. It is recycled in
        // onDestroy, so nothing may read it after that.
        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizeforms);

        int anchurapixel = (getResources().getDisplayMetrics().widthPixels);
        int alturapixel = (getResources().getDisplayMetrics().heightPixels);
        int tamaño;
        // Makes the memorize table a square one third of the screen width and places it in pixels:
        // on a 1080×1920 screen the side is 360, x is 360 + 120 = 480 and y is 1920 / 4 = 480.
        tamaño = anchurapixel / 3;
        tablaRes.setLayoutParams(new RelativeLayout.LayoutParams(tamaño, tamaño));
        tablaRes.setX(tamaño + tamaño/3);
        tablaRes.setY((alturapixel / 2)/2);

        // Starts the first question, which also starts the stopwatch and the inactivity window.
        preEmpezar();

        // While a question is shown, a tap anywhere on the game area only restarts the inactivity window.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textFinal.getVisibility() != View.VISIBLE) {
                    actividad();
                }
            }
        });

        // Resumes after an inactivity pause: rActividad has already banked the paused time in
        // timeSwapBuff, so a fresh startTime continues the stopwatch from where it stopped.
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

        //HACER EL CLIC EN CADA TABLA

        tabla1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting the window first matters on a wrong tap; on a correct tap finJuego
                // cancels it right after.
                actividad();
                if(resBuena ==0) {
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView1[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView1[1].setBackgroundResource(R.drawable.formas1_mal);
                    tabla1.setEnabled(false);
                }
            }
        });

        // Same handling as tabla1, but this table is correct when resBuena is 1.
        tabla2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(resBuena ==1) {
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView2[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView2[1].setBackgroundResource(R.drawable.formas1_mal);
                    tabla2.setEnabled(false);
                }
            }
        });

        // Same handling as tabla1, but this table is correct when resBuena is 2.
        tabla3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(resBuena ==2) {
                    bienHecho();
                    finJuego();
                }else{
                    malHecho();
                    TextView3[0].setBackgroundResource(R.drawable.formas1_mal);
                    TextView3[1].setBackgroundResource(R.drawable.formas1_mal);
                    tabla3.setEnabled(false);
                }
            }
        });

        // Tapping the final prompt starts the next question with a new pair.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                preEmpezar();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after the notification shade closes, can leave the bars
        // showing, so on KitKat and later the immersive flags are set again.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            final int flags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Resets the inactivity countdown. Removing the pending rActividad before posting keeps at
     * most one queued, so it fires only after a full 90 seconds with no call here.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Fires when the inactivity window runs out: it hides the game area and the final prompt,
     * shows the resume prompt, banks the current segment into timeSwapBuff and stops the stopwatch
     * until preguntaReanudar is tapped.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            if( textFinal.getVisibility() == View.VISIBLE){
                textFinal.setVisibility(View.INVISIBLE);
            }
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Resets per-question state: it clears the wrong-tap count, re-enables the three tables and
     * hides them with their labels, and shows the memorize panel. It also empties the index lists,
     * because the fill loops in nuevaPregunta only run while a list is short and would otherwise
     * reuse the previous question's images.
     */
    public void preEmpezar(){
        cuentaMal = 0;
        text_memoriza.setVisibility(View.VISIBLE);
        tablaRes.setVisibility(View.VISIBLE);
        textFinal.setVisibility(View.INVISIBLE);
        tabla1.setEnabled(true);
        tabla2.setEnabled(true);
        tabla3.setEnabled(true);
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);
        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        Pregunta.clear();
        Posmal1.clear();
        Posmal2.clear();
        Mala1.clear();
        Mala2.clear();
        nuevaPregunta();
    }

    public void nuevaPregunta(){
        actividad();
        // Opens a new stopwatch segment; the total keeps earlier questions through timeSwapBuff.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        bari = 5;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);

        // Draws until Pregunta holds two different indices, re-rolling any repeat. Imagenes needs
        // at least two entries or this never ends, and at least three for the Mala loops below.
        while(Pregunta.size()!= TextView1.length) {
            Random random = new Random();
            int indice = random.nextInt(Imagenes.length());
            if(Pregunta.contains(indice)){
                while(Pregunta.contains(indice)){
                    indice = random.nextInt(Imagenes.length());
                }
            };
            Pregunta.add(indice);
        }
        TextViewRes[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
        TextViewRes[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

       Random rand = new Random();
       // Picks which table (0, 1 or 2) shows the exact pair; the branches below differ only in
       // which two tables become the wrong ones.
       resBuena = rand.nextInt(3);
        System.out.println("LENGTH -  "+TextView1.length);
        // When table 0 is correct, tabla2 takes Mala1 at Posmal1 and tabla3 takes Mala2 at
        // Posmal2.
        if(resBuena == 0){
            System.out.println("Resbuena -  "+resBuena);
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            // Draws one random slot, 0 or 1, for the first wrong table.
            while(Posmal1.size()!=1) {
                Random random = new Random();
                int indice = random.nextInt(TextView1.length);
                Posmal1.add(indice);
            }

            // Replacement image for the first wrong table, re-rolled until it is neither memorized
            // image, so that table can never match the pair.
            while(Mala1.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(Imagenes.length());
                if(Pregunta.contains(indice)){
                    while(Pregunta.contains(indice)){
                        indice = random.nextInt(Imagenes.length());
                    }
                };
                Mala1.add(indice);
            }

            System.out.println("Posmal1-0 - "+ String.valueOf(Posmal1.get(0)));
            System.out.println("Mala1-0 - "+ String.valueOf(Mala1.get(0)));
            TextView2[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            // A draw equal to Posmal1 is cleared and drawn again. With two slots this always ends
            // on the other slot, so Posmal1 [1] gives Posmal2 [0].
            while(Posmal2.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(TextView1.length);
                Posmal2.add(indice);
                if(Posmal2.size()== 1) {
                    if (Posmal1.contains(Posmal2.get(0))) {
                        Posmal2.clear();
                    }
                }
            }
            while(Mala2.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(Imagenes.length());
                if(Pregunta.contains(indice)){
                    while(Pregunta.contains(indice)){
                        indice = random.nextInt(Imagenes.length());
                    }
                };
                Mala2.add(indice);
            }

            System.out.println("Posmal2-0 - "+ String.valueOf(Posmal2.get(0)));
            System.out.println("Mala2-0 - "+ String.valueOf(Mala2.get(0)));
            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
        }else if(resBuena == 1){
            System.out.println("Resbuena -  "+resBuena);
            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            while(Posmal1.size()!=1) {
                Random random = new Random();
                int indice = random.nextInt(TextView1.length);
                Posmal1.add(indice);
            }

            while(Mala1.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(Imagenes.length());
                if(Pregunta.contains(indice)){
                    while(Pregunta.contains(indice)){
                        indice = random.nextInt(Imagenes.length());
                    }
                };
                Mala1.add(indice);
            }

            System.out.println("Posmal1-0 - "+ String.valueOf(Posmal1.get(0)));
            System.out.println("Mala1-0 - "+ String.valueOf(Mala1.get(0)));
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));

            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            while(Posmal2.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(TextView1.length);
                Posmal2.add(indice);
                if(Posmal2.size()== 1) {
                    if (Posmal1.contains(Posmal2.get(0))) {
                        Posmal2.clear();
                    }
                }
            }
            while(Mala2.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(Imagenes.length());
                if(Pregunta.contains(indice)){
                    while(Pregunta.contains(indice)){
                        indice = random.nextInt(Imagenes.length());
                    }
                };
                Mala2.add(indice);
            }

            System.out.println("Posmal2-0 - "+ String.valueOf(Posmal2.get(0)));
            System.out.println("Mala2-0 - "+ String.valueOf(Mala2.get(0)));
            TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
        }else if(resBuena == 2){
            System.out.println("Resbuena -  "+resBuena);
            TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
            TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            while(Posmal1.size()!=1) {
                Random random = new Random();
                int indice = random.nextInt(TextView1.length);
                Posmal1.add(indice);
            }

            while(Mala1.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(Imagenes.length());
                if(Pregunta.contains(indice)){
                    while(Pregunta.contains(indice)){
                        indice = random.nextInt(Imagenes.length());
                    }
                };
                Mala1.add(indice);
            }

            System.out.println("Posmal1-0 - "+ String.valueOf(Posmal1.get(0)));
            System.out.println("Mala1-0 - "+ String.valueOf(Mala1.get(0)));
            TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));

            TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
            TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));

            while(Posmal2.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(TextView1.length);
                Posmal2.add(indice);
                if(Posmal2.size()== 1) {
                    if (Posmal1.contains(Posmal2.get(0))) {
                        Posmal2.clear();
                    }
                }
            }
            while(Mala2.size()!= 1) {
                Random random = new Random();
                int indice = random.nextInt(Imagenes.length());
                if(Pregunta.contains(indice)){
                    while(Pregunta.contains(indice)){
                        indice = random.nextInt(Imagenes.length());
                    }
                };
                Mala2.add(indice);
            }

            System.out.println("Posmal2-0 - "+ String.valueOf(Posmal2.get(0)));
            System.out.println("Mala2-0 - "+ String.valueOf(Mala2.get(0)));
            TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
        }

        // Both delays count from this call. At 5 s the pair and the progress bar are hidden, and
        // after a 1 s blank gap the three tables appear at 6 s. The runnables sit on handler,
        // which onStop clears.
        handler.postDelayed(new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                tablaRes.setVisibility(View.INVISIBLE);
                text_memoriza.setVisibility(View.INVISIBLE);
            }
        }, 5000);  // 5 Segundos cuenta atrás

        handler.postDelayed(new Runnable() {
            public void run() {
                tabla1.setVisibility(View.VISIBLE);
                tabla2.setVisibility(View.VISIBLE);
                tabla3.setVisibility(View.VISIBLE);
                text_A.setVisibility(View.VISIBLE);
                text_B.setVisibility(View.VISIBLE);
                text_C.setVisibility(View.VISIBLE);
            }
        }, 6000);  // 6 Segundos entre pregunta y respuesta
    }

    /**
     * Ends a question. It banks the running segment so the next startTime continues the total,
     * cancels the inactivity window, hides the resume prompt if it is showing, and shows the final
     * prompt in place of the tables.
     */
    public void finJuego(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        handlerActividad.removeCallbacks(rActividad);
        if(preguntaReanudar.getVisibility() == View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        textFinal.setVisibility(View.VISIBLE);
        text_A.setVisibility(View.INVISIBLE);
        text_B.setVisibility(View.INVISIBLE);
        text_C.setVisibility(View.INVISIBLE);
        tabla1.setVisibility(View.INVISIBLE);
        tabla2.setVisibility(View.INVISIBLE);
        tabla3.setVisibility(View.INVISIBLE);
    }

    /**
     * Counts and stores a hit unless both wrong tables were tapped first; in that case cuentaMal
     * is 2 and the remaining correct tap is neither counted nor stored.
     */
    private void bienHecho() {
        if (cuentaMal!=2) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    private void malHecho(){
        cuentaMal++;
        mal++;
        tvMal.setText(" "+mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        // On the first miss of the session, keeps rondas and the stopwatch text at that moment in
        // ronda1f and tiempo1f.
        if (mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Takes a View so it can serve as a click handler; it leaves the game the same way Back does.
     */
    public void panico (View view){
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    // Hilo de tiempo
    private Runnable updateTimerThread = new Runnable() {
        // Runs on every pass of the main loop, because it re-posts itself with no delay. Elapsed
        // time is timeSwapBuff (earlier segments) plus the current segment. For example,
        // updatedTime 65250 gives mins 1, secs 5, milliseconds 250, and the display reads
        // "01:05".
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // When the stopwatch second reaches segVida, the bar loses one step and segVida
            // advances. At second 59 it wraps to 0, so second 0 of the next minute also counts;
            // for example, secs 3 with segVida 3 lowers bari by one and sets segVida to 4.
            if(segVida==secs) {
                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida+" secs: "+secs);
                if(secs ==59){
                    segVida = 0;
                }
            }
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Posting again with zero delay keeps the display current; only the removeCallbacks
            // calls in finJuego, rActividad, onStop and ReturnToDescription stop it.
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onStop() {
        // Leaving the screen ends the game. The display text is kept in tiempoTotal, every pending
        // stopwatch, inactivity and reveal callback is cancelled, and the activity finishes
        // instead of waiting to be resumed.
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Stores one answer as a Round for the current user and level, stamped with the device's local
     * time as yyyyMMddHHmmss.
     */
    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String RoundStartDate = df.format(c.getTime()).toString();

        // Rebuilds the stopwatch reading in seconds from the last timer split: mins 1, secs 5 and
        // milliseconds 250 give 65250 / 1000 = 65.25. With LastTime 60.0 the round gets 5.25
        // seconds, and LastTime becomes 65.25.
        timeFroga = ((mins * 60) + secs) * 1000;
        timeFroga += milliseconds;
        timeFroga /= 1000; //tiempo que froga
        Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);

        round.SetidAppUser(appUser.GetidAppUser()); // 0 es usuario invitado
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(RoundStartDate);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;
        if (hit){ // 0 equivale a mal hecho
            round.SetHit(1);
        }else{
            round.SetHit(0);
        }
        round.SetisClue(0);//0 no es pista?
        // Inserta el registro
        long idRound = app.roundRepository.InsertRound(round);
        // The repository returns the new record's id as a long, which is narrowed to int for the
        // Round.
        round.SetidRound((int)idRound);
        roundList.add(round);
    }

    /**
     * An outer thread starts an inner one that issues the GET and sets responded only if execute
     * returns without throwing. The outer thread polls every 100 ms and stops once responded is
     * set or the wait reaches timeout, so a timeout of 3000 allows up to 30 polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before within the 'timeout' (in milliseconds)
        new Thread() {
            // Declared volatile because the inner thread writes this flag while the outer thread
            // polls it.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page answers
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.connectivity.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            // Shuts the client's connections down whether or not the request
                            // threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Sending from finally means the handler gets exactly one answer, even if the
                    // polling sleep was interrupted.
                    if(!responded) {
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
     * Stops the stopwatch, sets the hit and miss totals and the re-serialized Game and Level as a
     * RESULT_OK result, then finishes.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the TypedArray; the handler callbacks that read it were already cleared in onStop,
        // which runs before this.
        Imagenes.recycle();
    }
}
