/*
 * Runs a timed visual-attention quiz round by round. Each round shows a random image for 20
 * seconds, then a question with two answer buttons, one holding the correct answer. A running
 * clock and a countdown bar are driven by updateTimerThread on customHandler, and every answer is
 * stored through the application's round repository. An idle timeout pauses the clock and asks
 * whether to resume. Tapping the end prompt starts the next round, and back or the panic handler
 * return the hit and miss counts to the caller.
 */
package com.dalrolix.burulogy.Games.ic_atention;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class Level1Activity extends Activity {
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    Aplicacion app;

    /**
     * Every round saved by InsertRoundIntoSQLite, with the id the repository returned.
     */
    List<Round> roundList = new ArrayList<>();

    //variables layout
    TextView textContadorBien;
    TextView textContadorMal;
    LinearLayout primerLayout;
    TextView preguntaReanudar;
    TextView PreguntaFinal;
    TextView Pregunta;
    Button Respuesta1;
    Button Respuesta2;
    Button Respuesta3;
    Button Respuesta4;
    TextView Texto;
    ImageView Imagen;

    ProgressBar mProgressBar;
    TextView tvStream;
    LinearLayout lyVida;
    LinearLayout lyMal;
    /**
     * Next displayed second at which the countdown bar drops one unit; it wraps to 0 after second
     * 59.
     */
    int segVida = 1;
    /**
     * Countdown bar value, reset to 20 at the start of each round.
     */
    int bari = 20;
    int vida = 3;
    /**
     * rondas counts rounds started by Juego; ronda1f stores the round of the first wrong answer.
     */
    int countdown = 30, ronda1f, rondas = 0;
    Handler handler = new Handler();
    Handler handlerActividad = new Handler();
    private int currentApiVersion;
    private Handler customHandler = new Handler();
    String tiempo1f;
    String tiempoTotal;

    // Tras un rato sin interaccion se pausa el cronometro y se pregunta si reanudar
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // With the end prompt up the clock is already banked and stopped, so the prompt stays.
            if (PreguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Banks the time run since startTime, so the clock resumes from the same total when
            // startTime is reset.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    private long startTime = 0L;
    /**
     * timeSwapBuff holds time banked across pauses and rounds; updatedTime is that plus the
     * running stretch since startTime.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    int secs, mins, milliseconds;
    float timeFroga = 0f;
    /**
     * Clock reading in seconds at the last saved round, used to give each round its own duration.
     */
    float LastTime = 0f;
    int count = 1, minute = 0;
    TextView tvBien;
    TextView tvMal;
    TextView tvpr;
    TextView tvVida;
    TextView tvr1, tvr2, tvr3, tvr4;
    int bien = 0;
    int mal = 0;
    String media = "-";

    /**
     * Formatted once, when the activity object is created.
     */
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    TypedArray Imagenes;
    String[] Preguntas;
    int Ejercicio, count2, cuentaMal = 0;
    String[] RespuestasCorrectas;
    String[] RespuestasMalas1;
    String[] RespuestasMalas2;
    String[] RespuestasMalas3;
    /**
     * Only the first and third buttons carry answers; index 0 is text_res1 and index 1 is
     * text_res3.
     */
    Button[] respuestasArray = new Button[2];
    /**
     * Holds a random order of 0 and 1; its first entry is the respuestasArray index that shows the
     * correct answer.
     */
    ArrayList<Integer> RespuestaOrden = new ArrayList<Integer>();
    /**
     * Exercise indices already used, so no image repeats until all have been shown.
     */
    ArrayList<Integer> repe = new ArrayList<Integer>();

    /**
     * Idle timeout in milliseconds, two minutes.
     */
    int tiempo = 120000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_visualatention);

        app = (Aplicacion) this.getApplication();
        Gson gson = new Gson();
        SharedPreferences settings = this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);

        appUser = gson.fromJson(settings.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();

            responsable = gson.fromJson(settings.getString("Responsable", ""), Responsable.class);

            if (responsable != null) {
                // A stored Responsable with id 7 gives a user id of -7.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        Bundle bundle = getIntent().getExtras();
        String GameParam = null, LevelParam = null;
        if (bundle != null) {
            GameParam = bundle.getString("Game");
            LevelParam = bundle.getString("Level");
        }
        if (GameParam != null) {
            game = new Gson().fromJson(GameParam, Game.class);
        }
        if (LevelParam != null) {
            level = new Gson().fromJson(LevelParam, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        getWindow().getDecorView().setSystemUiVisibility(hideSystemBars());
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Puts the immersive flags back whenever the system bars reappear.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(hideSystemBars());
                        }

                    }
                });

        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);

        tvBien.setText(" " + bien);
        lyVida.setVisibility(View.GONE);
        tvMal.setText(" " + mal);

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        textContadorBien = (TextView) findViewById(R.id.tvBien);
        textContadorMal = (TextView) findViewById(R.id.tvMal);
        PreguntaFinal = (TextView) findViewById(R.id.bukatuta);


        Pregunta = (TextView) findViewById(R.id.Pregunta);
        Respuesta1 = (Button) findViewById(R.id.text_res1);
        Respuesta2 = (Button) findViewById(R.id.text_res2);
        Respuesta3 = (Button) findViewById(R.id.text_res3);
        Respuesta4 = (Button) findViewById(R.id.text_res4);
        Texto = (TextView) findViewById(R.id.Texto);
        bien = 0;
        mal = 0;
        textContadorBien.setText("" + bien);
        textContadorMal.setText("" + mal);

        Imagen = (ImageView) findViewById(R.id.Imagen);

        respuestasArray[0] = (Button) findViewById(R.id.text_res1);
        // With two entries, RespuestaOrden yields index 0 for text_res1 and index 1 for text_res3.
        respuestasArray[1] = (Button) findViewById(R.id.text_res3);

        //RAW
        Imagenes = getResources().obtainTypedArray(R.array.Imagenes);

        //STRING ARRAY
        Preguntas = getResources().getStringArray(R.array.Preguntas);
        RespuestasCorrectas = getResources().getStringArray(R.array.RespuestasCorrectas);
        RespuestasMalas1 = getResources().getStringArray(R.array.RespuestasMalas1);
        RespuestasMalas2 = getResources().getStringArray(R.array.RespuestasMalas2);
        RespuestasMalas3 = getResources().getStringArray(R.array.RespuestasMalas3);


        // Starts the first round at once, which also starts the clock and the idle timeout.
        Juego(); // CARGAR LA PRIMERA PANTALLA DEL JUEGO

        //EVENTOS ONCLIK


        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Resuming restarts the running stretch from now; banked time in timeSwapBuff is
                // kept.
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        // Every answer tap first restarts the idle timeout.
        Respuesta1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actividad();
                // This button is correct only when the correct answer was placed at index 0.
                if (RespuestaOrden.get(0) == 0) {
                    bienHecho();
                    // A tapped button is disabled either way, so one button cannot count twice in
                    // a round.
                    Respuesta1.setEnabled(false);
                } else {
                    malHecho();
                    Respuesta1.setTextColor(Color.RED);
                    Respuesta1.setEnabled(false);
                }

            }
        });
        Respuesta2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actividad();
                if (RespuestaOrden.get(0) == 1) {
                    bienHecho();
                    Respuesta2.setEnabled(false);
                } else {
                    malHecho();
                    Respuesta2.setTextColor(Color.RED);
                    Respuesta2.setEnabled(false);
                }

            }
        });
        Respuesta3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actividad();
                // text_res3 is respuestasArray[1], so it holds the correct answer when
                // RespuestaOrden starts with 1.
                if (RespuestaOrden.get(0) == 1) {
                    bienHecho();
                    Respuesta3.setEnabled(false);
                } else {
                    malHecho();
                    Respuesta3.setTextColor(Color.RED);
                    Respuesta3.setEnabled(false);
                }

            }
        });
        Respuesta4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actividad();
                if (RespuestaOrden.get(0) == 3) {
                    bienHecho();
                    Respuesta4.setEnabled(false);
                } else {
                    malHecho();
                    Respuesta4.setTextColor(Color.RED);
                    Respuesta4.setEnabled(false);
                }

            }
        });
        PreguntaFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                actividad();
                // Starts the next round from the end prompt.
                Juego();
            }
        });
    }

    /**
     * Re-applies fullscreen whenever the window regains focus on KitKat or later.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(hideSystemBars());
        }
    }


    private int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    // Interaccion con el usuario
    public void actividad() {
        // Removes the pending pause before posting it again, so only one idle timeout is ever
        // queued.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Sets up one round: resets the round state and restarts the clock, picks an unused exercise,
     * fills the two answer buttons, and after 20 seconds swaps the image for the question.
     */
    public void Juego() {

        //aumentamos el tiempo de interaccion del usuario con el juego
        actividad();
        rondas++;

        //ponemos en 0 las preguntas mal hechas por la ronda y volvemos a lanzar el cronometro
        cuentaMal = 0;
        // The clock continues from timeSwapBuff, which finJuego filled when the previous round
        // ended.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        //PROGRESSBAR: Contador inicial al principio de los 20 segundos
        bari = 20;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);


        //Primero Ponemos el layout del layout inicial
        Texto.setVisibility(View.VISIBLE);
        Pregunta.setVisibility(View.GONE);
        PreguntaFinal.setVisibility(View.INVISIBLE);
        Imagen.setVisibility(View.VISIBLE);
        Respuesta1.setVisibility(View.INVISIBLE);
        Respuesta1.setEnabled(true);
        Respuesta2.setVisibility(View.INVISIBLE);
        Respuesta2.setEnabled(true);
        Respuesta3.setVisibility(View.INVISIBLE);
        Respuesta3.setEnabled(true);
        Respuesta4.setVisibility(View.INVISIBLE);
        Respuesta4.setEnabled(true);
        Respuesta1.setTextColor(Color.GRAY);
        Respuesta2.setTextColor(Color.GRAY);
        Respuesta3.setTextColor(Color.GRAY);
        Respuesta4.setTextColor(Color.GRAY);

        //Nos cargamos el ArrayList con el desordenador de "arrayList de respuesta"
        RespuestaOrden.clear();

        //Pillamos aleatoriamente el numero de pregunta que vamos a hacer con sus imagenes correspondientes

        Random rand = new Random();
        Ejercicio = rand.nextInt(Imagenes.length());

        // Once every image has been used, the used list is cleared; with 5 images, the sixth round
        // draws again from all 5.
        if (repe.size() == Imagenes.length())
            repe.clear();
        // Redraws until an unused index comes up; it ends because the list was cleared if it was
        // full.
        while (repe.contains(Ejercicio)){
            Ejercicio = rand.nextInt(Imagenes.length());
        }
        repe.add(Ejercicio);


        //array con todo el gameplay de la imagen y color del juego
        Imagen.setImageResource(Imagenes.getResourceId(Ejercicio, 0));

        //array com todos los datos de la pregunta
        Pregunta.setText(Preguntas[Ejercicio]);


        Random r = new Random();
        // Draws 0 or 1 until both are present, so the order ends as either [0, 1] or [1, 0].
        while (RespuestaOrden.size() < 2) {
            int i1 = r.nextInt(2);
            if (RespuestaOrden.contains(i1)) {

            } else {
                RespuestaOrden.add(i1);
            }
        }

        //las cargamos en los botones ordenadamente según nos ha salido la "arraylist ordenadora y desordenadora" inicial
        respuestasArray[RespuestaOrden.get(0)].setText(RespuestasCorrectas[Ejercicio]);
        respuestasArray[RespuestaOrden.get(1)].setText(RespuestasMalas1[Ejercicio]);


        // After 20 seconds of showing the image, the question and the two answer buttons are shown
        // and the countdown bar is hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Texto.setVisibility(View.INVISIBLE);
                Pregunta.setVisibility(View.VISIBLE);
                Imagen.setVisibility(View.GONE);
                Respuesta1.setVisibility(View.VISIBLE);
                Respuesta2.setVisibility(View.INVISIBLE);
                Respuesta3.setVisibility(View.VISIBLE);
                Respuesta4.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }, 20000);
    }


    /**
     * Ends a round: banks the clock, stops it and the idle timeout, and leaves only the end prompt
     * visible.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        // Hides the resume prompt too, so it cannot cover the end prompt.
        if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        //PONER TODO INVISSIBLE menos la PreguntaFinal
        Texto.setVisibility(View.INVISIBLE);
        Pregunta.setVisibility(View.GONE);
        PreguntaFinal.setVisibility(View.VISIBLE);
        Imagen.setVisibility(View.GONE);
        Respuesta1.setVisibility(View.INVISIBLE);
        Respuesta2.setVisibility(View.INVISIBLE);
        Respuesta3.setVisibility(View.INVISIBLE);
        Respuesta4.setVisibility(View.INVISIBLE);

    }

    /**
     * A correct answer counts as a hit only if no wrong answer was given in this round. In that
     * case the round is recorded and ends after 300 ms. Otherwise the round ends at once with no
     * new record, since the misses were already saved.
     */
    private void bienHecho() {
        if (cuentaMal == 0) {
            bien++;
            tvBien.setText(" " + bien);
            // Both visible buttons are disabled so nothing more can be tapped during the 300 ms
            // delay.
            Respuesta1.setEnabled(false);
            Respuesta3.setEnabled(false);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finJuego();
                }
            }, 300);

            InsertRoundIntoSQLite(true);

        } else {
            finJuego();
        }
    }

    /**
     * Counts a miss for the round and overall, vibrates, and saves the round as a failure.
     */
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);
        // On the first miss of the session, keeps the round number and the clock text shown at
        // that moment.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }


    /**
     * Click handler bound from the layout; it leaves like the back button does.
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
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // Keeps the last clock text, banks the time, and removes every pending timer and delayed
        // round step before finishing.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        // Finishing here means the game does not go on after the screen is left; it is not
        // resumed.
        finish();
    }



    /**
     * Builds a Round for the current user and level, timestamped now. Its duration is the time
     * since the previous saved round. It needs the Level extra, since level is read without a
     * check. The id returned by the repository's insert is stored back on the round before it is
     * kept in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(calendar.getTimeZone());
        String startDate = df.format(calendar.getTime()).toString();

        // Rebuilds the clock in seconds; 1 minute, 5 seconds and 250 ms give 65.25.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000.0f;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        // With LastTime at 40.0 and the clock at 65.25, the round lasts 25.25 seconds.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**
     * Recomputes the elapsed time on every pass and reposts itself with no delay until removed.
     * For example, 5000 banked ms plus 2500 running give 7500 ms, shown as 00:07.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            // Minutes come from the whole seconds before secs is reduced modulo 60.
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // When the displayed second reaches segVida, the bar loses one unit and the target
            // moves to the next second.
            if (segVida == secs) {
                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", (segVida + " secs: " + secs));
                int calculoVida = bari;
                // After second 59 the target wraps to 0, so the first second of the next minute
                // still matches.
                if (secs == 59)
                    segVida = 0;
            }
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };

    /*
     * Reports whether the network is available through the given handler
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {

            // Volatile so the polling thread sees the write from the request thread.
            private volatile boolean responded = false;

            @Override
            public void run() {

                // set 'responded' to TRUE if is able to connect with the test page
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.testsite.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            // Set only if execute returns without throwing; any exception leaves
                            // it false.
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls every 100 ms; a timeout of 1000 allows about 10 polls before giving
                    // up.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) { // do nothing
                } finally {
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
     * Returns the hit and miss counts with the game and level serialized back to JSON as an OK
     * result, then closes this screen.
     */
    public void ReturnToDescription() {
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
