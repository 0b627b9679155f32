/*
 * Runs a timed picture quiz in which each question shows a photo and hint from one of two parallel
 * resource lists (boys or girls) and offers four name buttons: one correct, three random
 * distractors from the same list. preguntaNueva sets up a question. The answer listeners score the
 * pick through bienHecho or malHecho, which store attempts as Round rows via
 * InsertRoundIntoSQLite. finJuego then holds for 400 ms before loading the next question. A
 * self-reposting runnable drives the on-screen elapsed clock, and an idle runnable rearmed by
 * actividad hides the quiz after a minute without interaction until the user taps to resume.
 * Leaving returns the hit and miss counts plus the Game and Level as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_famous;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

    Aplicacion app;

    /**
     * Id source for every stored Round; onCreate always leaves it non-null, building a fallback
     * user when none is stored.
     */
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;

    ImageView irudia;
    TextView pregunta;
    TextView preguntaFinal;
    TextView preguntaReanudar;
    Button respuesta1;
    Button respuesta2;
    Button respuesta3;
    Button respuesta4;
    Button respuesta5;
    Button respuesta6;
    TextView pista;
    Button botonPista;
    TextView tvBien;
    TextView tvMal;
    TextView tvStream;
    Button botonSalir;

    /**
     * Running counts of correct and wrong picks, shown in tvBien and tvMal and sent back by
     * ReturnToDescription.
     */
    int bien;
    int mal;
    /**
     * Index of the correct entry in the current list; every answer listener compares its button
     * text with the name at this index.
     */
    int numAleatorio;
    /**
     * 1 selects the boys arrays and 2 the girls arrays, both when building a question and when
     * checking an answer.
     */
    int generoPregunta;

    RelativeLayout MainLayout;

    List<Round> roundList = new ArrayList<Round>();

    int count = 1;

    int minute = 0;
    int countdown = 30;

    Handler handler = new Handler();

    /**
     * Names already asked, used to avoid repeats; cleared once nombresTotal reaches
     * nombresTotalMaximo.
     */
    ArrayList<String> PreguntaUsadas = new ArrayList<String>();
    /**
     * Idle time in milliseconds before rActividad pauses the quiz.
     */
    int tiempo = 60000;

    Handler handlerActividad = new Handler();

    /**
     * Set to 1 once the hint is revealed for the current question, so resuming after an idle pause
     * shows the hint itself instead of the hint button.
     */
    int pistaC = 0;
    /**
     * preguntaNueva only writes indices 1 to 4 here, which onCreate binds to respuesta1 through
     * respuesta4.
     */
    Button[] TextArray = new Button[5];

    /**
     * Wrong picks on the current question; reset by preguntaNueva and checked by bienHecho.
     */
    int cuentaMal = 0;

    String[] nombresChicosArray;
    String[] nombresChicasArray;
    String[] pistasChicosArray;
    String[] pistasChicasArray;
    /**
     * Random index bounds for each list; the Restantes counters track how many questions each list
     * may still supply before both are refilled.
     */
    int numeroNombresChicos = 113;
    int numeroNombresChicas = 60;
    int chicosRestantes = 113;
    int chicasRestantes = 60;
    int nombresTotal = 0;
    /**
     * Equals 113 + 60, the two list sizes together, so the used-name list is cleared after that
     * many correct answers.
     */
    int nombresTotalMaximo = 173;
    private int currentApiVersion;

    String tiempoTotal;

    /**
     * Elapsed clock in seconds at the moment the latest Round was stored.
     */
    float timeFroga = 0.0F;

    // stream
    private Handler customHandler = new Handler();

    /**
     * startTime is the uptime at which the clock last started running, timeSwapBuff holds the time
     * from earlier running stretches, and updatedTime is their sum.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs;
    int mins;
    int milliseconds;
    /**
     * timeFroga of the previous stored Round, so each Round records only the time since the one
     * before.
     */
    float LastTime = 0;

    // Pausa el juego tras un periodo de inactividad
    private Runnable rActividad = new Runnable() {
        // Hides the question and answers, leaving only the resume prompt, and stops the clock so
        // the idle period is not counted.
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            irudia.setVisibility(View.INVISIBLE);
            respuesta1.setVisibility(View.INVISIBLE);
            respuesta2.setVisibility(View.INVISIBLE);
            respuesta3.setVisibility(View.INVISIBLE);
            respuesta4.setVisibility(View.INVISIBLE);
            pregunta.setVisibility(View.INVISIBLE);
            botonPista.setVisibility(View.INVISIBLE);
            pista.setVisibility(View.INVISIBLE);


            // Folds the running stretch into the buffer before zeroing it: with 5000 ms buffered
            // and 8000 ms running, the buffer becomes 13000 and the clock resumes from 00:13.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
            timeInMilliseconds = 0L;
        }
    };

    private Runnable updateTimerThread = new Runnable() {

        // Computes total elapsed milliseconds and shows them as mm:ss. For example, 75400 ms gives
        // secs 75, then mins 1 and secs 15 with milliseconds 400, displayed as "01:15". Reposting
        // with zero delay keeps it running on every main-loop pass until removeCallbacks stops it.
        // The mins, secs and milliseconds it leaves behind are what InsertRoundIntoSQLite reads.
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Removing before posting keeps a single pending pause, so each interaction pushes the pause
     * deadline a full tiempo into the future.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Resets per-question state, picks a list and an unused correct name, draws three distinct
     * distractors, and shuffles all four into the answer buttons along with the matching photo and
     * hint.
     */
    public void preguntaNueva() {

        pistaC = 0;
        actividad();
        cuentaMal = 0;
        ArrayList<Integer> positionRandom = new ArrayList<Integer>();
        ArrayList<Integer> positionRandom2 = new ArrayList<Integer>();

        botonPista.setVisibility(View.VISIBLE);
        pista.setVisibility(View.INVISIBLE);
        pregunta.setVisibility(View.VISIBLE);
        preguntaFinal.setVisibility(View.GONE);
        respuesta1.setEnabled(true);
        respuesta2.setEnabled(true);
        respuesta3.setEnabled(true);
        respuesta4.setEnabled(true);
        respuesta1.setTextColor(Color.DKGRAY);
        respuesta2.setTextColor(Color.DKGRAY);
        respuesta3.setTextColor(Color.DKGRAY);
        respuesta4.setTextColor(Color.DKGRAY);

        // Picks 1 or 2 with equal odds, which the checks below may override.
        generoPregunta = new Random().nextInt(2) + 1;


        // Refills both counters only once both are used up; until then, an empty side forces the
        // question onto the other list.
        if (chicosRestantes <= 0 && chicasRestantes <= 0) {
            chicosRestantes = numeroNombresChicos;
            chicasRestantes = numeroNombresChicas;
        }

        if (chicosRestantes == 0) {
            generoPregunta = 2;
        } else if (chicasRestantes == 0) {
            generoPregunta = 1;
        }

        Random r2 = new Random();
        // Draws values 1 to 4 until all four are present, giving a random ordering of answer
        // slots; the first slot receives the correct name and the rest receive distractors.
        while (positionRandom2.size() < 4) {

            int randomNum = r2.nextInt(4) + 1;
            if (positionRandom2.contains(randomNum)) {
                continue;
            } else {
                positionRandom2.add(randomNum);
            }
        }

        if (generoPregunta == 1) {
            //Este if es para los chicos

            numAleatorio = (new Random().nextInt(numeroNombresChicos) + 1);
            // Redraws until the name has not been asked since PreguntaUsadas was last cleared.
            while (PreguntaUsadas.contains(nombresChicosArray[numAleatorio])) {
                numAleatorio = (new Random().nextInt(numeroNombresChicos) + 1);
            }
            PreguntaUsadas.add(nombresChicosArray[numAleatorio]);

            Random r = new Random();
            // Three distinct indices from the same list, each different from the correct one, so
            // no button repeats a name or duplicates the answer.
            while (positionRandom.size() < 3) {

                int randomNum = r.nextInt(numeroNombresChicos) + 1;
                if (numAleatorio == randomNum || positionRandom.contains(randomNum)) {
                    continue;
                } else {
                    positionRandom.add(randomNum);
                }
            }

            // Photo and hint are read with the same index as the name, so the name, hint and photo
            // arrays must stay in the same order; the TypedArray is recycled once the id is read.
            TypedArray imgs = getResources().obtainTypedArray(R.array.fotoChicos);
            irudia.setImageResource(imgs.getResourceId(numAleatorio, 0));
            pista.setText(pistasChicosArray[numAleatorio]);
            imgs.recycle();

            //Pregunta para los chicos
            TextArray[positionRandom2.get(0)].setText(nombresChicosArray[numAleatorio]);
            TextArray[positionRandom2.get(1)].setText(nombresChicosArray[positionRandom.get(0)]);
            TextArray[positionRandom2.get(2)].setText(nombresChicosArray[positionRandom.get(1)]);
            TextArray[positionRandom2.get(3)].setText(nombresChicosArray[positionRandom.get(2)]);

            chicosRestantes--;
        }

        // Same steps as the boys branch, using the girls arrays and counters.
        if (generoPregunta == 2) {
            //Este if es para las chicas

            numAleatorio = (new Random().nextInt(numeroNombresChicas) + 1);
            while (PreguntaUsadas.contains(nombresChicasArray[numAleatorio])) {
                numAleatorio = (new Random().nextInt(numeroNombresChicas) + 1);
            }

            PreguntaUsadas.add(nombresChicasArray[numAleatorio]);

            Random r = new Random();
            while (positionRandom.size() < 3) {

                int randomNum = r.nextInt(numeroNombresChicas) + 1;
                if (numAleatorio == randomNum || positionRandom.contains(randomNum)) {
                    continue;
                } else {
                    positionRandom.add(randomNum);
                }
            }

            TypedArray imgs = getResources().obtainTypedArray(R.array.fotoChicas);
            irudia.setImageResource(imgs.getResourceId(numAleatorio, 0));
            pista.setText(pistasChicasArray[numAleatorio]);
            imgs.recycle();

            //Pregunta para las chicas
            TextArray[positionRandom2.get(0)].setText(nombresChicasArray[numAleatorio]);
            TextArray[positionRandom2.get(1)].setText(nombresChicasArray[positionRandom.get(0)]);
            TextArray[positionRandom2.get(2)].setText(nombresChicasArray[positionRandom.get(1)]);
            TextArray[positionRandom2.get(3)].setText(nombresChicasArray[positionRandom.get(2)]);

            chicasRestantes--;
        }
    }

    /**
     * Stops the clock and disables the answers so no further tap scores. After 400 ms it restarts
     * the clock from a fresh startTime, so the pause is not counted, and loads the next question.
     * Calling actividad keeps the idle pause from firing during the gap.
     */
    public void finJuego() {

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        actividad();

        respuesta1.setEnabled(false);
        respuesta2.setEnabled(false);
        respuesta3.setEnabled(false);
        respuesta4.setEnabled(false);

        handler.postDelayed(new Runnable() {

            public void run() {

                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);


                preguntaNueva();

            }
        }, 400);


    }

    /**
     * Order matters here: the string arrays, answer buttons and TextArray must be loaded before
     * preguntaNueva runs, and the clock starts only after the first question is on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_famous_layout);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        // Reads the user as JSON from preferences. If none is stored, it builds one whose id is
        // the negated responsable id (responsable 7 gives -7), or 0 when neither is stored.
        SharedPreferences mPrefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String json = null;
        json = mPrefs.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            json = mPrefs.getString("Responsable", "");
            responsable = gson.fromJson(json, Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        String strObj = null;
        String strObj2 = null;
        // Game and Level arrive as JSON strings; level supplies the id stored on each Round, and
        // both are sent back unchanged by ReturnToDescription.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strObj = extras.getString("Game");
            strObj2 = extras.getString("Level");
        }
        if (strObj != null) {
            Gson gson2 = new Gson();
            game = gson2.fromJson(strObj, Game.class);
        }
        if (strObj2 != null) {
            Gson gson3 = new Gson();
            level = gson3.fromJson(strObj2, Level.class);
        }

        // El código que se incluye a continuación sirve para ocultar batería y navegación
        currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Code below is to handle presses of Volume up or Volume down.
        // Without this, after pressing volume buttons, the navigation bar will
        // show up and won't hide
        final View decorView = getWindow().getDecorView();
        // Reapplies the immersive flags whenever the fullscreen bit is cleared, so the system bars
        // hide again.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility2) {
                        if ((visibility2 & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
        // Fin de código para ocultar batería y navegación
        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        MainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
        bien = 0;
        mal = 0;
        tvBien.setText("" + bien);
        tvMal.setText("" + mal);

        nombresChicosArray = getResources().getStringArray(R.array.nombresChicos);
        pistasChicosArray = getResources().getStringArray(R.array.pistasChicos);
        nombresChicasArray = getResources().getStringArray(R.array.nombresChicas);
        pistasChicasArray = getResources().getStringArray(R.array.pistasChicas);
        pregunta = (TextView) findViewById(R.id.pregunta);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        respuesta1 = (Button) findViewById(R.id.text_res1);
        respuesta2 = (Button) findViewById(R.id.text_res2);
        respuesta3 = (Button) findViewById(R.id.text_res3);
        respuesta4 = (Button) findViewById(R.id.text_res4);
        respuesta5 = (Button) findViewById(R.id.text_res5);
        respuesta6 = (Button) findViewById(R.id.text_res6);
        // Only four answer buttons take part in this level.
        respuesta5.setVisibility(View.GONE);
        respuesta6.setVisibility(View.GONE);
        pista = (TextView) findViewById(R.id.pista);
        botonPista = (Button) findViewById(R.id.botonPista);

        TextArray[0] = (Button) findViewById(R.id.text_res1);
        TextArray[1] = (Button) findViewById(R.id.text_res1);
        TextArray[2] = (Button) findViewById(R.id.text_res2);
        TextArray[3] = (Button) findViewById(R.id.text_res3);
        TextArray[4] = (Button) findViewById(R.id.text_res4);

        irudia = (ImageView) findViewById(R.id.irudiaImageView);
        respuesta1.setTextColor(Color.DKGRAY);
        respuesta2.setTextColor(Color.DKGRAY);
        respuesta3.setTextColor(Color.DKGRAY);
        respuesta4.setTextColor(Color.DKGRAY);
        preguntaNueva();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Every press resets the idle timer. A correct pick scores, turns green, is disabled,
        // counts toward nombresTotal and moves on through finJuego. A wrong pick records a miss,
        // turns red and is disabled so it cannot be counted twice, while the question stays open.
        respuesta1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (generoPregunta == 1) { //Preguntas chicos
                    if (respuesta1.getText().equals(nombresChicosArray[numAleatorio])) {

                        bienHecho();

                        respuesta1.setTextColor(Color.GREEN);
                        respuesta1.setEnabled(false);
                        nombresTotal++;
                        // After 173 correct answers the used names are forgotten, so every name
                        // can be drawn again.
                        if (nombresTotal == nombresTotalMaximo) {
                            nombresTotal = 0;
                            PreguntaUsadas.clear();
                        }
                        finJuego();
                    } else {
                        malHecho();
                        respuesta1.setTextColor(Color.RED);
                        respuesta1.setEnabled(false);
                    }
                }

                if (generoPregunta == 2) { //Preguntas chicas
                    if (respuesta1.getText().equals(nombresChicasArray[numAleatorio])) {

                        bienHecho();

                        respuesta1.setTextColor(Color.GREEN);
                        respuesta1.setEnabled(false);
                        nombresTotal++;
                        if (nombresTotal == nombresTotalMaximo) {
                            nombresTotal = 0;
                            PreguntaUsadas.clear();
                        }
                        finJuego();
                    } else {
                        malHecho();
                        respuesta1.setTextColor(Color.RED);
                        respuesta1.setEnabled(false);
                    }
                }
            }

        });

        // Same flow as the first answer button, for the second one.
        respuesta2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (generoPregunta == 1) {  //Preguntas chicos
                    if (respuesta2.getText().equals(nombresChicosArray[numAleatorio])) {

                        bienHecho();

                        respuesta2.setTextColor(Color.GREEN);
                        respuesta2.setEnabled(false);
                        nombresTotal++;
                        if (nombresTotal == nombresTotalMaximo) {
                            nombresTotal = 0;
                            PreguntaUsadas.clear();
                        }
                        finJuego();
                    } else {
                        malHecho();
                        respuesta2.setTextColor(Color.RED);
                        respuesta2.setEnabled(false);
                    }
                }

                if (generoPregunta == 2) { //Preguntas chicas
                    if (respuesta2.getText().equals(nombresChicasArray[numAleatorio])) {

                        bienHecho();

                        respuesta2.setTextColor(Color.GREEN);
                        respuesta2.setEnabled(false);
                        nombresTotal++;
                        if (nombresTotal == nombresTotalMaximo) {
                            nombresTotal = 0;
                            PreguntaUsadas.clear();
                        }
                        finJuego();
                    } else {
                        malHecho();
                        respuesta2.setTextColor(Color.RED);
                        respuesta2.setEnabled(false);
                    }
                }
            }

        });

        // Same flow as the first answer button, for the third one.
        respuesta3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (generoPregunta == 1) { //Preguntas chicos
                    if (respuesta3.getText().equals(nombresChicosArray[numAleatorio])) {

                        bienHecho();

                        respuesta3.setTextColor(Color.GREEN);
                        respuesta3.setEnabled(false);
                        nombresTotal++;
                        if (nombresTotal == nombresTotalMaximo) {
                            nombresTotal = 0;
                            PreguntaUsadas.clear();
                        }
                        finJuego();
                    } else {
                        malHecho();
                        respuesta3.setTextColor(Color.RED);
                        respuesta3.setEnabled(false);
                    }
                }

                if (generoPregunta == 2) { //Preguntas chicas
                    if (respuesta3.getText().equals(nombresChicasArray[numAleatorio])) {

                        bienHecho();

                        respuesta3.setTextColor(Color.GREEN);
                        respuesta3.setEnabled(false);
                        nombresTotal++;
                        if (nombresTotal == nombresTotalMaximo) {
                            nombresTotal = 0;
                            PreguntaUsadas.clear();
                        }
                        finJuego();
                    } else {
                        malHecho();
                        respuesta3.setTextColor(Color.RED);
                        respuesta3.setEnabled(false);
                    }
                }
            }

        });
        // Same flow as the first answer button, for the fourth one.
        respuesta4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                if (generoPregunta == 1) { //Preguntas chicos
                    if (respuesta4.getText().equals(nombresChicosArray[numAleatorio])) {
                        bienHecho();

                        respuesta4.setTextColor(Color.GREEN);
                        respuesta4.setEnabled(false);
                        nombresTotal++;
                        if (nombresTotal == nombresTotalMaximo) {
                            nombresTotal = 0;
                            PreguntaUsadas.clear();
                        }
                        finJuego();
                    } else {
                        malHecho();
                        respuesta4.setTextColor(Color.RED);
                        respuesta4.setEnabled(false);
                    }
                }

                if (generoPregunta == 2) { //Preguntas chicas
                    if (respuesta4.getText().equals(nombresChicasArray[numAleatorio])) {
                        bienHecho();

                        respuesta4.setTextColor(Color.GREEN);
                        respuesta4.setEnabled(false);
                        nombresTotal++;
                        if (nombresTotal == nombresTotalMaximo) {
                            nombresTotal = 0;
                            PreguntaUsadas.clear();
                        }
                        finJuego();
                    } else {

                        malHecho();
                        respuesta4.setTextColor(Color.RED);
                        respuesta4.setEnabled(false);
                    }
                }
            }

        });

        // Background taps count as activity and only push back the idle pause.
        MainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Restores the quiz views, showing the hint or the hint button according to pistaC. It
        // restarts the clock from a new startTime, so the time spent paused is skipped while
        // timeSwapBuff keeps the earlier total, then rearms the idle pause.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                preguntaReanudar.setVisibility(View.INVISIBLE);
                irudia.setVisibility(View.VISIBLE);
                respuesta1.setVisibility(View.VISIBLE);
                respuesta2.setVisibility(View.VISIBLE);
                respuesta3.setVisibility(View.VISIBLE);
                respuesta4.setVisibility(View.VISIBLE);
                pregunta.setVisibility(View.VISIBLE);
                if (pistaC == 0) {
                    botonPista.setVisibility(View.VISIBLE);
                } else {
                    pista.setVisibility(View.VISIBLE);
                }


                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                actividad();
            }
        });

        // Reveals the hint and sets pistaC so a later resume keeps it visible.
        botonPista.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                pistaC = 1;
                botonPista.setVisibility(View.INVISIBLE);
                pista.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reapplies immersive mode whenever the window regains focus, on API 19 and above.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // Immersive mode: Backward compatible to KitKat (API 19).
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
     * After three wrong picks only the correct button remains; pressing it then neither scores nor
     * stores a Round, although finJuego still advances.
     */
    private void bienHecho() {

        if (cuentaMal != 3) {

            bien++;
            tvBien.setText("" + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Each wrong pick is counted and stored as a miss Round.
     */
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText("" + mal);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Takes a View so it can act as a click handler; exits the same way as the back key.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Saves the displayed time, stops the clock, and removes pending callbacks on all three
     * handlers so no runnable touches the views afterward. It then finishes the activity, so
     * leaving the screen ends the game.
     */
    @Override
    protected void onStop() {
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
     * Builds and stores one Round stamped with the user, level and local time, plus the seconds
     * since the previous stored Round, and keeps a copy in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        // Gives a 14-digit local timestamp, from year down to seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String RoundStartDate = sdf.format(cal.getTime()).toString();
        // Converts the clock fields last set by updateTimerThread to seconds: mins 1, secs 15 and
        // milliseconds 400 give 75.4.
        timeFroga = ((((mins * 60) + secs) * 1000) + milliseconds) / 1000.0F;

        Log.d("LastTime?: ", LastTime + " TimeFroma: " + timeFroga);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(RoundStartDate);
        // With the previous Round at 12.5 s and this one at 20.0 s, TimeSeg is 7.5; LastTime then
        // advances to 20.0 for the next Round.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);

        // The repository's long insert result is narrowed to int and kept as the Round id.
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**
     * Reports reachability asynchronously. An inner thread attempts an HTTP GET, while an outer
     * thread polls for its success and sends message 1 (reached) or 0 (not reached within timeout)
     * to the given handler.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // Volatile because the inner request thread writes it while the outer polling thread
            // reads it.
            private volatile boolean responded = false;

            @Override
            public void run() {

                // run on a second thread
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.quizapp.example/test.html");

                        try {
                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            try {
                                httpClient.execute(requestForTest);
                                responded = true;
                            } finally {
                                httpClient.getConnectionManager().shutdown();
                            }
                        } catch (Exception e) {
                            // connection failed, internet connection must not be available or the server is not reacheable
                            // do nothing and "responded" will not be set to 'true'
                        }
                    }


                }.start();

                // Polls in 100 ms steps; with a timeout of 1000, at most ten sleeps pass before
                // answering 0.
                int delay = 0;
                while (true) {

                    try {
                        if (!responded && delay < timeout) {
                            Thread.sleep(100);
                            if (!responded) {
                                delay += 100;
                            }
                        } else {
                            if (responded) {
                                // site was reached within the time, answer 'positively'
                                handler.sendEmptyMessage(1);
                            } else {
                                // site wasn't reached within the time, answer 'negatively'
                                handler.sendEmptyMessage(0);
                            }
                            break;
                        }

                    } catch (InterruptedException e) {
                        // An interrupt still produces an answer, based on whether the request had
                        // succeeded by then.
                        if (responded) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                        break;
                    } catch (Throwable e) {
                        // Any other error sends an answer first and is then rethrown, ending the
                        // polling thread.
                        if (!responded) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                        throw e;
                    }
                }
            }
        }.start();
    }

    /**
     * Stops the clock and returns the hit and miss counts with the Game and Level JSON as an OK
     * result, then finishes.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        Gson gsonIntent = new Gson();
        String jsonString = gsonIntent.toJson(game);
        intent.putExtra("Game", jsonString);
        jsonString = gsonIntent.toJson(level);
        intent.putExtra("Level", jsonString);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Requests a garbage collection each time the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

}
