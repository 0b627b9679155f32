/*
 * Runs one memory round: six squares show distinct colors drawn from a typed drawable array, go
 * blank after twelve seconds, and the player rebuilds them by tapping each square to cycle its
 * color, then confirms. PreEmpezar resets the shared question state and calls nuevaPregunta, which
 * picks the colors and schedules the blanking. The confirm handler compares the chosen colors,
 * updates the hit and miss counters, stores a Round through the application's repository and calls
 * finJuego; tapping the result text starts over. A Runnable on customHandler keeps a running clock
 * that feeds both the on-screen time and each round's duration.
 */
package com.dalrolix.burulogy.Games.ic_memorizecolors;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level4Activity extends Activity {

    TextView text1, text2, text3, text4, text5, text6, tvStream, tvBien, tvMal;
    /**
     * Total elapsed seconds at the previous recorded round; each Round stores the difference from
     * it, so the first round counts from the start of the clock.
     */
    float LastTime = 0.0f;
    /**
     * Same six views as text1 to text6, indexed 0 to 5, used when painting a new question.
     */
    TextView[] cuadros;
    TextView text_memoriza;
    ProgressBar mProgressBar;

    int ronda1f = 0;
    String tiempo1f, tiempoTotal;
    Button btPanico, botonConfirmar;
    /**
     * Second value at which the clock runnable next shrinks the progress bar; it wraps to 0 after
     * second 59 so it matches again when the minute rolls over.
     */
    int segVida = 1;
    TableLayout tabla;
    LinearLayout lyMal;
    /**
     * Remaining ticks on the progress bar, reset to 12 for each question to line up with the 12000
     * ms memorize delay.
     */
    int bari = 12;
    /**
     * pri1 to pri6 hold the color index each square currently shows; -1 means not yet tapped,
     * which can never equal a drawn index since those are 0 or more.
     */
    int bien = 0, mal = 0, pri1 = -1, pri2 = -1, pri3 = -1, pri4 = -1, pri5 = -1, pri6 = -1, count = 1, minute = 0, countdown = 30;
    int mins = 0, rondas = 0;
    Handler handler = new Handler();
    /**
     * Pregunta holds the seven distinct color indices of the current question; ColoresUsados
     * receives the same values in the same order and is the list the squares cycle through.
     */
    ArrayList<Integer> Pregunta = new ArrayList<>(), PreguntaRepetidas = new ArrayList<>(), ColoresUsados = new ArrayList<>();
    int numAleatorio, numPregunta;
    TextView preguntaFinal, textFinal;
    /**
     * Per-square cursors into ColoresUsados: the position whose color the next tap on that square
     * will show.
     */
    int color6, color5, color4, color3, color2, color1;
    TypedArray Imagenes;

    Level level;
    Game game;
    long lasIdRound;
    Responsable responsable;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    Aplicacion app;
    AppUser appUser;
    List<Round> roundList = new ArrayList<>();

    private int currentApiVersion;

    //          Variables Cronometro y todo lo que sea tiempo
    private Handler customHandler = new Handler();
    /**
     * Uptime in ms when the clock started; elapsed time is measured from here.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Time accumulated before the clock was last stopped, added to the current run in the clock
     * runnable.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs, milliseconds;
    float timeFroga = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizecolors_level4);
        app = ((Aplicacion) this.getApplication());
        Gson gson = new Gson();
        SharedPreferences settings = this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE); //Shared Preferences
        // The user is read as JSON from shared preferences; if none is obtained, one is built
        // below.
        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);
        if (appUser == null) { //Si no hay appuser (Primera vez que se ejecuta la app)
            appUser = new AppUser();
            responsable = gson.fromJson(settings.getString("Responsable", ""), Responsable.class);
            if (responsable != null) { //Si hay responsable
                // A responsible id of 5 gives an AppUser id of -5, so rounds played by a
                // responsible person are stored under a negative id; with neither record the id is
                // 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1); //Le pongo un id de appuser negativo, para poder distinguir como appuser cuando es responsable
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON in the intent extras and stay null if missing; level must
        // be set before the first confirm, since each stored round reads its id.
        Bundle extras = getIntent().getExtras();
        String jsonGame = null, jsonLevel = null;
        if (extras != null) {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }
        if (jsonGame != null) {
            game = new Gson().fromJson(jsonGame, Game.class);
        }
        if (jsonLevel != null) {
            level = new Gson().fromJson(jsonLevel, Level.class);
        }
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        //------FULLSCREEN------
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Restores the same immersive flags whenever the system bars come back, detected by the
        // fullscreen bit being cleared in the reported visibility.
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
        //------FIN------

        //       Encontrar elementos por ID
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        botonConfirmar = (Button) findViewById(R.id.botonConfirmar);
        textFinal = (TextView) findViewById(R.id.textFinal);
        text_memoriza = (TextView) findViewById(R.id.text_memoriza);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);
        cuadros = new TextView[6];
        cuadros[0] = (TextView) findViewById(R.id.text1);
        cuadros[1] = (TextView) findViewById(R.id.text2);
        cuadros[2] = (TextView) findViewById(R.id.text3);
        cuadros[3] = (TextView) findViewById(R.id.text4);
        cuadros[4] = (TextView) findViewById(R.id.text5);
        cuadros[5] = (TextView) findViewById(R.id.text6);
        // Color drawables; a color index is a position in this array, turned into a drawable with
        // getResourceId. It needs at least seven entries for nuevaPregunta to finish.
        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizecolors);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        tabla = (TableLayout) findViewById(R.id.tabla);
        // Starts the first question; it must run after all views are found, since it enables,
        // hides and paints them.
        PreEmpezar();



        text1.setOnClickListener(new View.OnClickListener() //Boton para cambiar color del Primer Cuadrado
        {

            @Override
            public void onClick(View v) {
                // Each tap shows the color at the cursor and advances it; at the last position it
                // shows that color and wraps to 0. With seven colors and color1 at 6, the tap
                // shows ColoresUsados[6] and resets color1 to 0.
                if (color1 == ColoresUsados.size() - 1) {
                    pri1 = (int) ColoresUsados.get(color1);
                    text1.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color1), 0));
                    color1 = 0;
                } else {
                    text1.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color1), 0));
                    pri1 = (int) ColoresUsados.get(color1);
                    color1++;
                }

                System.out.println("c1 " + pri1);
                // Square 1 is paired with Pregunta[0], matching nuevaPregunta and the confirm
                // check.
                System.out.println("pregunta1 " + String.valueOf(Pregunta.get(0)));
            }
        });

        text2.setOnClickListener(new View.OnClickListener() //Boton para cambiar color del Segundo Cuadrado
        {

            @Override
            public void onClick(View v) {


                if (color2 == ColoresUsados.size() - 1) {
                    pri2 = (int) ColoresUsados.get(color2);
                    text2.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color2), 0));
                    color2 = 0;
                } else {
                    text2.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color2), 0));
                    pri2 = (int) ColoresUsados.get(color2);
                    color2++;
                }

                System.out.println("c2 " + pri2);
                // Square 2 is paired with Pregunta[2], matching where nuevaPregunta painted it and
                // what the confirm check expects.
                System.out.println("pregunta2 " + String.valueOf(Pregunta.get(2)));
            }
        });

        text3.setOnClickListener(new View.OnClickListener() //Boton para cambiar color del Tercer Cuadrado
        {

            @Override
            public void onClick(View v) {
                if (color3 == ColoresUsados.size() - 1) {
                    pri3 = (int) ColoresUsados.get(color3);
                    text3.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color3), 0));
                    color3 = 0;
                } else {
                    text3.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color3), 0));
                    pri3 = (int) ColoresUsados.get(color3);
                    color3 = color3 + 1;
                }
                System.out.println("c3 " + pri3);
                // Square 3 is paired with Pregunta[1].
                System.out.println("pregunta3 " + String.valueOf(Pregunta.get(1)));
            }
        });

        text4.setOnClickListener(new View.OnClickListener() //Boton para cambiar color del Cuarto Cuadrado
        {

            @Override
            public void onClick(View v) {
                if (color4 == ColoresUsados.size() - 1) {
                    pri4 = (int) ColoresUsados.get(color4);
                    text4.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color4), 0));
                    color4 = 0;
                } else {
                    text4.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color4), 0));
                    pri4 = (int) ColoresUsados.get(color4);
                    color4 = color4 + 1;
                }
                System.out.println("c4 " + pri4);
                // Square 4 is paired with Pregunta[4].
                System.out.println("pregunta4 " + String.valueOf(Pregunta.get(4)));
            }
        });

        text5.setOnClickListener(new View.OnClickListener() //Boton para cambiar color del Quinto Cuadrado
        {

            @Override
            public void onClick(View v) {
                if (color5 == ColoresUsados.size() - 1) {
                    pri5 = (int) ColoresUsados.get(color5);
                    text5.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color5), 0));
                    color5 = 0;
                } else {
                    text5.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color5), 0));
                    pri5 = (int) ColoresUsados.get(color5);
                    color5 = color5 + 1;
                }
                System.out.println("c5 " + pri5);
                // Square 5 is paired with Pregunta[3].
                System.out.println("pregunta5 " + String.valueOf(Pregunta.get(3)));
            }
        });

        text6.setOnClickListener(new View.OnClickListener() //Boton para cambiar color del Sexto Cuadrado
        {

            @Override
            public void onClick(View v) {
                if (color6 == ColoresUsados.size() - 1) {
                    pri6 = (int) ColoresUsados.get(color6);
                    text6.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color6), 0));
                    color6 = 0;
                } else {
                    text6.setBackgroundResource(Imagenes.getResourceId((int) ColoresUsados.get(color6), 0));
                    pri6 = (int) ColoresUsados.get(color6);
                    color6 = color6 + 1;
                }
                System.out.println("c6 " + pri6);
                // Square 6 is paired with Pregunta[5]; Pregunta[6] is never painted on a square
                // but stays in ColoresUsados as an extra color to cycle through.
                System.out.println("pregunta6 " + String.valueOf(Pregunta.get(5)));
            }
        });

        botonConfirmar.setOnClickListener(new View.OnClickListener() //Boton de Confirmacion
        {
            @Override
            public void onClick(View v) {
                System.out.println("c1 " + pri1 + "p1 " + String.valueOf(Pregunta.get(0)));
                System.out.println("c2 " + pri2 + "p2 " + String.valueOf(Pregunta.get(2)));
                System.out.println("c3 " + pri3 + "p3 " + String.valueOf(Pregunta.get(1)));
                System.out.println("c4 " + pri4 + "p4 " + String.valueOf(Pregunta.get(4)));
                System.out.println("c5 " + pri5 + "p5 " + String.valueOf(Pregunta.get(3)));
                System.out.println("c6 " + pri6 + "p6 " + String.valueOf(Pregunta.get(5)));
                // A hit needs all six squares to show the color painted on them, using the same
                // index pairing as nuevaPregunta; any untouched square still holds -1 and fails
                // the check.
                if ((pri1 == (int) Pregunta.get(0))
                        && (pri2 == (int) Pregunta.get(2))
                        && (pri3 == (int) Pregunta.get(1))
                        && (pri4 == (int) Pregunta.get(4))
                        && (pri5 == (int) Pregunta.get(3))
                        && (pri6 == (int) Pregunta.get(5))) {

                    // Either branch records the round, then finJuego hides the board and reveals
                    // preguntaFinal as the way to the next question.
                    bienHecho();
                    preguntaFinal.setText(R.string.bienotra);
                    finJuego();

                } else {
                    malHecho();
                    preguntaFinal.setText(R.string.malotra);
                    finJuego();
                }
            }
        });


        // Tapping the result text starts a new question with freshly drawn colors.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreEmpezar();
            }
        });

        // Starts the clock; the runnable reposts itself until removeCallbacks stops it.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode whenever the window regains focus on KitKat or later, so the
        // bars hidden in onCreate stay hidden after focus returns.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Each run computes elapsed time as timeSwapBuff plus uptime since startTime, splits it into
     * minutes, seconds within the minute and milliseconds, and shows mm:ss. InsertRoundIntoSQLite
     * reads these same fields.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Example: updatedTime 65250 gives secs 65, then mins 1, secs 5 and milliseconds 250,
            // shown as 01:05.
            secs = (int) (updatedTime / 1000);

            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // Matches once per second because segVida moves ahead right after matching; at secs 1,
            // bari drops from 12 to 11 and segVida becomes 2.
            if (segVida == secs) //1 Segundo
            {
                bari = bari - 1;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);
                // After second 59 the next match must be secs 0 of the new minute, so segVida
                // wraps to 0.
                if (secs == 59) {
                    segVida = 0;
                }
                ;

            }


            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposts itself with no delay, so the display refreshes as often as the main thread's
            // queue allows.
            customHandler.postDelayed(this, 0);
        }

    };


    /**
     * Clearing Pregunta is required: nuevaPregunta only adds while the list holds fewer than seven
     * values, so a full list would be reused as is. Resetting pri1 to pri6 to -1 makes any
     * untouched square fail the next check.
     */
    public void PreEmpezar() {


        Pregunta.clear();
        PreguntaRepetidas.clear();
        ColoresUsados.clear();
        pri1 = -1;
        pri2 = -1;
        pri3 = -1;
        pri4 = -1;
        pri5 = -1;
        pri6 = -1;

        // Squares stay disabled during the memorize phase so taps cannot change them; the delayed
        // runnable in nuevaPregunta enables them.
        text1.setEnabled(false);
        text2.setEnabled(false);
        text3.setEnabled(false);
        text4.setEnabled(false);
        text5.setEnabled(false);
        text6.setEnabled(false);
        botonConfirmar.setVisibility(Button.VISIBLE);
        preguntaFinal.setVisibility(TextView.INVISIBLE);
        tabla.setVisibility(TableLayout.VISIBLE);
        botonConfirmar.setVisibility(Button.INVISIBLE);
        text_memoriza.setText("¡Memoriza los colores!");
        text_memoriza.setVisibility(TextView.VISIBLE);
        nuevaPregunta();

    }


    public void nuevaPregunta() {
        // The bar starts full at 12, and the clock runnable takes one off per second, counting
        // down the twelve-second memorize phase.
        bari = 12;
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);
        Random r = new Random();

        // Draws random indices and keeps only new ones until seven distinct values exist; draws 3,
        // 8, 3, 1 keep 3, 8, 1.
        while (Pregunta.size() < 7)  //Se generaran 7 numeros distintos
        {

            int nuevoNum = r.nextInt(Imagenes.length());

            if (!Pregunta.contains(nuevoNum)) //Revisa si el numero esta en el ArrayList, si ya existe saltara y no lo agregara
            {
                Pregunta.add(nuevoNum);
                ColoresUsados.add(nuevoNum);
            }

        }



        // Squares are painted in the order Pregunta 0, 2, 1, 4, 3, 5; the tap handlers and the
        // confirm check use the same pairing.
        cuadros[0].setBackgroundResource(Imagenes.getResourceId((int) Pregunta.get(0), 0)); //Imagenes esta declarado como variable general
        cuadros[1].setBackgroundResource(Imagenes.getResourceId((int) Pregunta.get(2), 0));
        cuadros[2].setBackgroundResource(Imagenes.getResourceId((int) Pregunta.get(1), 0));
        cuadros[3].setBackgroundResource(Imagenes.getResourceId((int) Pregunta.get(4), 0));
        cuadros[4].setBackgroundResource(Imagenes.getResourceId((int) Pregunta.get(3), 0));
        cuadros[5].setBackgroundResource(Imagenes.getResourceId((int) Pregunta.get(5), 0));

        // All six cursors start at one shared random position, so the first tap on any square
        // shows that same color.
        int ale = r.nextInt(ColoresUsados.size());
        color1 = ale;
        color2 = ale;
        color3 = ale;
        color4 = ale;
        color5 = ale;
        color6 = ale;

        Handler handler = new Handler();
        // After 12000 ms the squares turn blank, become tappable, the prompt changes and the
        // confirm button appears.
        handler.postDelayed(new Runnable() {

            public void run() {
                text1.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text2.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text3.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text4.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text5.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text6.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text1.setEnabled(true);
                text2.setEnabled(true);
                text3.setEnabled(true);
                text4.setEnabled(true);
                text5.setEnabled(true);
                text6.setEnabled(true);
                text_memoriza.setText("¡Coloca los colores!");
                botonConfirmar.setVisibility(Button.VISIBLE);
            }
        }, 12000);

    }

    /**
     * Hides the board, confirm button and prompt, and shows preguntaFinal, whose tap starts the
     * next question.
     */
    public void finJuego() {
        tabla.setVisibility(TableLayout.INVISIBLE);
        botonConfirmar.setVisibility(Button.INVISIBLE);
        text_memoriza.setVisibility(TextView.INVISIBLE);
        preguntaFinal.setVisibility(TextView.VISIBLE);
    }

    /**
     * Counts a hit, shows the new total and stores the round as a hit.
     */
    private void bienHecho() {
        bien++;
        tvBien.setText(" " + bien);
        InsertRoundIntoSQLite(true);
    }

    /**
     * Counts a miss, shows the new total and stores the round as a miss.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Public and taking a View so it can serve as a click handler; it leaves the level the same
     * way as the back button.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends the level: the displayed time is kept in tiempoTotal, elapsed
        // time is added to timeSwapBuff, the clock stops and the activity finishes.
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    /**
     * Stores a Round with the user id, the level id, a start stamp formatted as yyyyMMddHHmmss in
     * the local time zone, the hit flag, a clue flag of 0 and the seconds since the previous
     * round. The id returned by the repository is set on the round before it joins roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String fechita = df.format(c.getTime()).toString();
        // Total clock time in seconds as a float; mins 1, secs 5 and milliseconds 250 give
        // (65*1000+250)/1000 = 65.25.
        timeFroga = (float) ((mins * 60 + secs) * 1000 + milliseconds) / 1000;



        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);


        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fechita);
        // With LastTime 40.0 and timeFroga 65.25 the round lasted 25.25 s; LastTime then moves to
        // 65.25 for the next round.
        round.SetTimeSeg((timeFroga - LastTime));
        LastTime = timeFroga;
        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        long lastIdRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int) lastIdRound);

        roundList.add(round);
    }

    /**
     * Checks reachability on background threads and posts the answer to the given handler: message
     * 1 if a test page answered within timeout ms, 0 otherwise. Using the handler lets the result
     * reach the thread that owns it.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) { //Handler es para mandar el mensaje de ruta exitosa o no al thread principal
        // checks whether a test page can be reached within the timeout
        new Thread() {
            // volatile so the write from the request thread is seen by the polling thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page answers

                new Thread() {
                    @Override
                    public void run() {
                        // The request runs on its own thread so the poll below can give up at the
                        // timeout while the request may still be running; any exception leaves
                        // responded false.
                        HttpGet requestForTest = new HttpGet("http://www.testhost.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {

                        } finally {
                            // Connections are released whether the request succeeded or threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    // Polls every 100 ms; with a timeout of 3000 it gives up after about 30
                    // sleeps.
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);

                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs even if the sleep is interrupted, so the handler gets exactly one
                    // message.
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
     * Returns to the caller with RESULT_OK, carrying the hit and miss counts and the Game and
     * Level as JSON, after adding elapsed time to timeSwapBuff and stopping the clock.
     */
    public void ReturnToDescription() {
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

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the color array; no getResourceId call may run on it after this.
        if (Imagenes != null) {
            Imagenes.recycle();
        }
    }

}
