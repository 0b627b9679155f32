/*
 * Runs one level of a visual-attention memory game: each round shows a random picture for 15
 * seconds while a progress bar drains, then hides it and asks a question with two answer buttons,
 * one holding the correct text. A shared stopwatch (updateTimerThread with startTime and
 * timeSwapBuff) runs while a round is live and is banked and stopped when the round ends, when the
 * player is idle for two minutes, or when the activity stops. Juego starts a round, bienHecho and
 * malHecho score taps and store first-try hits and every miss as Round records through the
 * application's round repository, and finJuego shows the end prompt whose tap starts the next
 * round. Leaving through back or panico returns the hit and miss counts plus the Game and Level
 * JSON to the caller.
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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Expects Game and Level as JSON extras; Level is read by InsertRoundIntoSQLite to tag every
 * stored round.
 */
public class Level2Activity extends Activity {

    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;

    TextView textContadorBien, textContadorMal;
    LinearLayout primerLayout;
    ImageView Imagen;
    ImageView ivp;
    TextView Texto, Pregunta;
    Button Respuesta1, Respuesta2, Respuesta3, Respuesta4;
    TypedArray Imagenes;
    String[] Preguntas, RespuestasCorrectas, RespuestasMalas1, RespuestasMalas2, RespuestasMalas3;
    int Ejercicio;
    int count = 1;
    TextView preguntaReanudar, PreguntaFinal;
    TextView tvBien, tvMal;
    /**
     * bari is the number of steps left on the picture bar, reset to 15 each round; segVida is the
     * next clock second at which the bar loses a step.
     */
    int minute = 0, countdown = 30, segVida = 1, bari = 15, vida = 3, rondas = 0;
    Handler handler = new Handler();

    int cuentaMal = 0;
    /**
     * Answer slots 0 and 1 map to Respuesta1 and Respuesta3, the only two buttons the reveal makes
     * visible.
     */
    Button[] respuestasArray = new Button[2];
    /**
     * Random order of the two slots; element 0 is the slot holding the correct answer, which the
     * click handlers compare against.
     */
    ArrayList<Integer> RespuestaOrden = new ArrayList<Integer>();

    /**
     * Exercise indices used since the last reset, so no picture repeats until every one has been
     * shown.
     */
    ArrayList<Integer> repe = new ArrayList<>();
    TextView tvStream;

    LinearLayout lyVida, lyMal;
    TextView tvr1, tvr2, tvr3, tvr4, tvpr;
    ProgressBar mProgressBar;
    TextView tvVida;

    /**
     * Idle delay in milliseconds before rActividad pauses the game: 120000 ms is two minutes.
     */
    int tiempo = 120000;//1000 * 60 * 2;
    Handler handlerActividad = new Handler();

    int bien = 0, mal = 0;
    String media = "-";
    String fechita= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private Handler customHandler = new Handler();

    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Elapsed play time banked from earlier stopped segments; the clock adds the current segment
     * to it, so time spent paused or on the end prompt is not counted.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int mins, secs, milliseconds;
    String tiempoTotal, tiempo1f;
    /**
     * Round number and clock text at the player's first miss in this session.
     */
    int ronda1f;

    int count2;
    /**
     * Clock value in seconds at the previously recorded round, used to turn the running total into
     * a per-round duration.
     */
    float LastTime = 0;
    float timeFroga = 0;

    private int currentApiVersion;

    /**
     * Rounds stored during this session, each carrying the id the repository returned.
     */
    List<Round> roundList = new ArrayList<>();

    long lasIdRound;

    /**
     * Fires after tiempo ms with no taps: shows the resume prompt, hides the game layout, and
     * banks the running segment into timeSwapBuff before stopping the clock, so resuming continues
     * from the same total.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            // With the end prompt up the clock is already banked and stopped, so the prompt stays.
            if(PreguntaFinal.getVisibility()==View.VISIBLE)return;
            preguntaReanudar.setVisibility(View.VISIBLE);

            primerLayout.setVisibility(View.INVISIBLE);

            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Reposts itself with no delay, so it runs on each pass of the main looper and redraws the
     * mm:ss clock from the banked time plus the current segment.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;

            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // Drains the bar once per new clock second: segVida is the second being waited for.
            // Example: when secs reaches 3 with segVida 3, bari drops by one and segVida becomes
            // 4.
            if (segVida == secs) {
                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);

                // secs wraps from 59 to 0 and never reaches 60, so segVida restarts at 0 to match
                // the first second of the next minute.
                if (secs == 59) {
                    segVida = 0;
                }
            }

            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));

            customHandler.postDelayed(this, 0);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_visualatention);

        app = (Aplicacion)this.getApplication();
        AppUser tmpAppUser;
        Gson gson = new Gson();
        SharedPreferences settings = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String appUserJson = settings.getString("AppUser", "");

        // The stored AppUser decides whom the rounds belong to; without one, a stored Responsable
        // is used with its id negated so it stays apart from real user ids, and with neither the
        // id is 0.
        tmpAppUser = gson.fromJson(appUserJson, AppUser.class);
        if(tmpAppUser == null){ /* Not logged in */
            appUser = new AppUser();
            String responsableJson = settings.getString("Responsable", "");
            Responsable tmpResponsable = gson.fromJson(responsableJson, Responsable.class);
            if (tmpResponsable != null){
                appUser.SetidAppUser(tmpResponsable.GetidResponsable() * -1);
                responsable = tmpResponsable;
            }
            else{
                appUser.SetidAppUser(0);/* Not even responsable*/
            }
        }
        else{
            appUser = tmpAppUser;
        }

        // get passed intent
        String gameJson = null;
        String levelJson = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }
        // Either extra may be missing, leaving game or level null; storing a round reads level.
        if(gameJson != null) game = new Gson().fromJson(gameJson, Game.class);
        if(levelJson != null) level = new Gson().fromJson(levelJson, Level.class);


        // HIDE system UI
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Hide the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        // Immersive sticky mode can still let the bars reappear; whenever the fullscreen flag is
        // cleared the same flags are applied again.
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

        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);

        // The lives row is hidden for this level.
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
        // Only two answer positions are used; Respuesta2 and Respuesta4 stay invisible once the
        // question appears.
        respuestasArray[0] = (Button) findViewById(R.id.text_res1);
        respuestasArray[1] = (Button) findViewById(R.id.text_res3);
        // Imagenes and the five string arrays are parallel: index Ejercicio picks a picture
        // together with its question and answers, so each string array needs at least as many
        // entries as Imagenes.
        Imagenes = getResources().obtainTypedArray(R.array.Imagenes);
        Preguntas = getResources().getStringArray(R.array.Preguntas);
        RespuestasCorrectas = getResources().getStringArray(R.array.RespuestasCorrectas);
        RespuestasMalas1 = getResources().getStringArray(R.array.RespuestasMalas1);
        RespuestasMalas2 = getResources().getStringArray(R.array.RespuestasMalas2);
        RespuestasMalas3 = getResources().getStringArray(R.array.RespuestasMalas3);

        Juego();

        // Any tap on the game area counts as activity and pushes back the idle pause.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        });

        // Resuming opens a new clock segment from now; the time before the pause was already
        // banked by rActividad.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);

                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                actividad();
            }
        });


        // Each answer tap first resets the idle timer, then wins only if its slot matches element
        // 0 of RespuestaOrden; a wrong button turns red and is disabled so it can't be scored
        // twice.
        Respuesta1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();

                // Respuesta1 is slot 0 in respuestasArray.
                if (RespuestaOrden.get(0) == 0) {
                    bienHecho();
                    Respuesta1.setEnabled(false);
                } else {
                    malHecho();

                    Respuesta1.setTextColor(Color.RED);
                    Respuesta1.setEnabled(false);
                }
            }
        });
        Respuesta2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
            public void onClick(View v) {
                actividad();

                // Respuesta3 is slot 1, so it is correct when the correct answer was placed in
                // slot 1.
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
            public void onClick(View v) {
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
        // Tapping the end prompt begins the next round from a fresh clock segment.
        PreguntaFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
                Juego();
            }
        });

    }

    /**
     * Reapplies immersive mode whenever the window regains focus, on KitKat and later where the
     * sticky flag exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Restarts the idle countdown: removing the pending rActividad first keeps only one scheduled,
     * so the pause comes tiempo ms after the latest call.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    public void Juego() {
        actividad();
        // rondas counts rounds begun this session; cuentaMal resets so the first-try check in
        // bienHecho applies per round.
        rondas++;
        cuentaMal = 0;
        //SUMA SEGUNDOS
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // bari returns to 15 to match the 15000 ms the picture stays up, and the max is set to the
        // same value so the bar starts full.
        bari = 15;

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);

        Texto.setVisibility(View.VISIBLE);
        Pregunta.setVisibility(View.GONE);
        PreguntaFinal.setVisibility(View.INVISIBLE);
        Imagen.setVisibility(View.VISIBLE);

        // Answers stay hidden until the picture is withdrawn; re-enabling them and restoring gray
        // text clears the red and disabled state left by the previous round.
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

        RespuestaOrden.clear();

        Random azar = new Random();
        Ejercicio = azar.nextInt(Imagenes.length());

        // Nos aseguramos que no se repita ningun ejercicio aun sin completar el nivel
        if (repe.size() == Imagenes.length()) repe.clear();

        // Imagenes must be non-empty, since nextInt(0) throws. Rerolls until an unused index turns
        // up; the clear above guarantees one exists. With 4 pictures and repe holding 0, 2 and 3,
        // only 1 is accepted.
        while (repe.contains(Ejercicio)) {
            Ejercicio = azar.nextInt(Imagenes.length());
        }
        repe.add(Ejercicio);

        Imagen.setImageResource(Imagenes.getResourceId(Ejercicio, 0));
        Pregunta.setText(Preguntas[Ejercicio]);

        Random orden = new Random();

        // Draws 0 or 1 until both are present, giving a random order of the two slots: either [0,
        // 1] or [1, 0].
        while (RespuestaOrden.size() < 2) {
            int numeroAgregar = orden.nextInt(2);
            if (RespuestaOrden.contains(numeroAgregar)) {
            } else {
                RespuestaOrden.add(numeroAgregar);
            }
        }

        // The correct answer goes into the slot named by element 0 and the first wrong answer into
        // the other.
        respuestasArray[RespuestaOrden.get(0)].setText(RespuestasCorrectas[Ejercicio]);
        respuestasArray[RespuestaOrden.get(1)].setText(RespuestasMalas1[Ejercicio]);

        // After 15 seconds the picture gives way to the question and the two answer buttons, and
        // the bar is hidden with it.
        handler.postDelayed(new Runnable() {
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
        }, 15000);
    }


    /**
     * Ends a round: banks the running segment and stops the clock, cancels the idle pause so it
     * can't cover the end prompt, and leaves only the end prompt visible.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        handlerActividad.removeCallbacks(rActividad);

        Texto.setVisibility(View.INVISIBLE);
        Pregunta.setVisibility(View.GONE);
        PreguntaFinal.setVisibility(View.VISIBLE);
        Imagen.setVisibility(View.GONE);
        // A resume prompt shown earlier would otherwise stay up beside the end prompt.
        if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }

        Respuesta1.setVisibility(View.INVISIBLE);
        Respuesta2.setVisibility(View.INVISIBLE);
        Respuesta3.setVisibility(View.INVISIBLE);
        Respuesta4.setVisibility(View.INVISIBLE);

    }

    /**
     * A correct tap scores and is recorded only when it is the round's first tap (cuentaMal 0);
     * after a miss it just ends the round. Both visible answers are disabled so no second tap can
     * land in the 300 ms before finJuego runs.
     */
    private void bienHecho() {
        if(cuentaMal == 0) {
            bien += 1;
            tvBien.setText(" " + bien);
            Respuesta1.setEnabled(false);
            Respuesta3.setEnabled(false);


            handler.postDelayed(new Runnable() {
                public void run() {
                    finJuego();
                }
            }, 300);
            InsertRoundIntoSQLite(true);
        }
        else{
            finJuego();
        }
    }

    /**
     * Every miss counts, vibrates for 100 ms and is stored as its own round with hit 0; the round
     * stays open so the other answer can still be tapped.
     */
    private void malHecho() {
        cuentaMal++;
        mal += 1;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        // mal equals 1 only on the session's first miss, so these keep the round and clock of that
        // first miss.
        if(mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);
    }


    /**
     * Leaves the level with the same result as the back button.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {

        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the level: the clock text is saved, the segment is banked, every
     * pending clock tick, idle pause, reveal and delayed finJuego is cancelled, and the activity
     * finishes.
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
     * Stores one Round through app.roundRepository and keeps it in roundList with the returned id.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round rd = new Round();

        //RoundDateTime

        Calendar c = Calendar.getInstance();
        // The start date is local time as a 14-digit yyyyMMddHHmmss string.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime());
        formattedDate = formattedDate.toString();

        // Clock value in seconds from the last timer tick; TimeSeg is the difference from the
        // previously recorded round. Example: at 01:05 plus 250 ms, (65*1000+250)/1000f is 65.25,
        // and with LastTime 40.0 the round took 25.25 s.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000f;

        rd.SetidAppUser(appUser.GetidAppUser());
        rd.SetidLevel(level.GetidLevel());
        rd.SetRoundStartDate(formattedDate);
        rd.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (hit) {
            rd.SetHit(1);
        } else {
            rd.SetHit(0);

        }
        rd.SetisClue(0);

        // The repository's long id is narrowed to int.
        int idRound = (int) app.roundRepository.InsertRound(rd);
        rd.SetidRound(idRound);

        roundList.add(rd);
    }

    /**
     * Reports reachability of a test page without blocking the caller: a watcher thread starts a
     * request thread, polls its responded flag every 100 ms for up to timeout ms, then sends
     * message 1 to handler if a response arrived, otherwise 0.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        Thread t = new Thread() {
            // volatile so the watcher thread sees the write made by the request thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set up a new thread to asnyc
                // attempt to contact the server
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.appserver.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception, including having no network, leaves responded false,
                            // so the watcher reports 0 once the timeout runs out.
                            HttpResponse response = client.execute(requestForTest); // can last...
                            responded = true;
                            // Consuming the entity releases the connection before the manager is
                            // shut down in finally.
                            EntityUtils.consume(response.getEntity());
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };
                t.start();

                // while we are waiting sleep for timeout
                // then check to see if the request thread responds
                try {
                    int waited = 0;
                    // waited grows only while no response has come; a timeout that is not a
                    // multiple of 100 rounds up, so 250 allows three sleeps, ending at 300 ms.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } finally {
                    // An interrupt ends the wait early, and this finally still reports whatever
                    // responded holds at that moment.
                    if (responded) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        t.start();

    }

    /**
     * Hands bien and mal back as buenas and malas, with Game and Level re-serialised, under
     * RESULT_OK to the activity that started this one, then finishes.
     */
    public void ReturnToDescription() {
        Intent resultado = new Intent();
        resultado.putExtra("buenas", bien);
        resultado.putExtra("malas", mal);
        resultado.putExtra("Game", new Gson().toJson(game));
        resultado.putExtra("Level", new Gson().toJson(level));
        resultado.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, resultado);
        finish();
    }
}
