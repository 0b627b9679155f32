/*
 * Runs a timed two-choice quiz: each round draws an unused question index, shows its image, text
 * and question, and puts the correct answer and the other one on two buttons in random order. A
 * correct tap saves a round through the application's round repository, stops the clock and shows
 * the second panel, whose continue button restarts the clock and loads the next question. A wrong
 * tap saves a miss and disables that button. A stopwatch on a main-thread handler pauses behind a
 * resume prompt when the inactivity callback, rearmed by each touch through actividad(), fires.
 */
package com.dalrolix.burulogy.Games.ic_euskadi;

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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Level1Activity extends Activity {
    Aplicacion app;
    AppUser appUser;

    Level level;
    Game game;

    List<Round> roundList = new ArrayList<>();
    Responsable responsable;

    String tiempoTotal;
    ImageView irudia, irudia2;
    TextView texto, pregunta;
    Button respuesta1, respuesta2, respuesta3, respuesta4, respuesta5, respuesta6, botonContinuar,botonSalir;
    TextView preguntaCiudad, preguntaPais, preguntaFinal, nombre, tvBien, tvMal, tvStream, preguntaReanudar;
    String[] epreguntas, etexto, erespuesta1, erespuesta2;
    /**
     * bien and mal are the counted correct and wrong totals shown on screen; numAleatorio is the
     * current question's index into the four string arrays and the image array.
     */
    int numAleatorio, bien, mal, count=1, minute = 0, countdown = 30;
    Handler handler = new Handler();
    /**
     * Indices already asked in the current cycle; preguntaNueva empties it once it holds one index
     * per answer entry, so questions repeat only after all have been asked.
     */
    ArrayList<Integer> PreguntasUsadas = new ArrayList<Integer>();
    LinearLayout linear1, linear2;
    RelativeLayout MainLayout;
    /**
     * numLinear is 0 while the question panel is shown and 1 once a correct answer shows the
     * second panel; cuentaMal counts wrong taps on the current question; tiempo is the inactivity
     * delay in milliseconds, 300000 being five minutes.
     */
    int numLinear = 0, cuentaMal = 0, tiempo = 300000;
    Handler handlerActividad = new Handler();
    /**
     * preguntaNueva fills only slots 1 and 2, because its shuffled order holds only the values 1
     * and 2.
     */
    Button[] TextArray = new Button[7];
    int numeroPreguntas = 106, preguntasTotal = 0, preguntasTotalMaximo = 106,preguntasRestantes=106;
    private int currentApiVersion;

    /**
     * Removing the pending callback first means only the latest touch counts, so the prompt
     * appears tiempo milliseconds after the last interaction rather than the first.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            if (numLinear == 0) {
                linear1.setVisibility(View.GONE);
            } else {
                linear2.setVisibility(View.GONE);
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            // Folding the running segment into timeSwapBuff before stopping the ticks lets the
            // clock resume from the same value; on the second panel finJuego has already zeroed
            // timeInMilliseconds, so nothing is added twice.
            timeSwapBuff += timeInMilliseconds;
            timeInMilliseconds = 0L;
            customHandler.removeCallbacks(updateTimerThread);

        }
    };

    private Handler customHandler = new Handler();
    /**
     * The stopwatch reading is timeSwapBuff, the time banked from earlier running segments, plus
     * timeInMilliseconds, the current segment measured from startTime in uptime milliseconds; each
     * pause adds the segment to the bank and zeroes it.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * LastTime is the stopwatch reading in seconds at the previous saved round, used to get each
     * round's own duration.
     */
    float LastTime=0;
    float timeFroga=0;

    int secs, mins, milliseconds;

    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // For updatedTime 125340, secs is 125, mins 2, then secs becomes 5 and milliseconds
            // 340, shown as 02:05.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposting with no delay runs the update again as soon as the main looper reaches it,
            // until a removeCallbacks call stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    public void preguntaNueva() {
        // Only the first two answer buttons are used. Re-enabling and regraying them undoes the
        // colours and disabled state left by the previous question.
        respuesta3.setVisibility(Button.INVISIBLE);
        respuesta4.setVisibility(Button.INVISIBLE);
        respuesta5.setVisibility(Button.INVISIBLE);
        respuesta6.setVisibility(Button.INVISIBLE);
        actividad();
        numLinear = 0;
        cuentaMal = 0;
        ArrayList<Integer> orden = new ArrayList<Integer>();
        System.out.println("p restantes: " + preguntasRestantes);
        linear2.setVisibility(View.GONE);
        linear1.setVisibility(View.VISIBLE);
        respuesta1.setEnabled(true);
        respuesta2.setEnabled(true);
        respuesta1.setTextColor(Color.DKGRAY);
        respuesta2.setTextColor(Color.DKGRAY);

        Random r = new Random();

        // random order of the two answer slots (1 and 2)
        while (orden.size() < 2) {
            // Drawing 1 or 2 until both are present yields either [1, 2] or [2, 1].
            int p = r.nextInt(2) + 1;
            if (!orden.contains(p)) {
                orden.add(p);
            }
        }

        Random PRandom = new Random();
        // Redraws until an index not used in this cycle comes up; the range comes from epreguntas,
        // so all the arrays are indexed alike.
        numAleatorio = PRandom.nextInt(epreguntas.length);
        while (PreguntasUsadas.contains(numAleatorio)) {
            numAleatorio = PRandom.nextInt(epreguntas.length);
        }
        PreguntasUsadas.add(numAleatorio);
        System.out.println("p: " + numAleatorio);
        System.out.println("p length: " + PreguntasUsadas.size());
        // Once every index has been used the list is emptied, so the next call may pick any
        // question again, including the one just shown.
        if(PreguntasUsadas.size() == erespuesta1.length){
            PreguntasUsadas.clear();
        }

        // getResourceId returns 0 for an entry with no resource, and the TypedArray is recycled
        // once read, as the framework requires.
        TypedArray imgs = getResources().obtainTypedArray(R.array.ic_euskadi_imagenes);

        irudia.setImageResource(imgs.getResourceId(numAleatorio, 0));
        irudia2.setImageResource(imgs.getResourceId(numAleatorio, 0));

        texto.setText(etexto[numAleatorio]);
        pregunta.setText(epreguntas[numAleatorio]);

        imgs.recycle();

        // The click handlers tell the correct answer from the other by comparing the button text
        // with erespuesta1.
        TextArray[orden.get(0)].setText(erespuesta1[numAleatorio]);
        TextArray[orden.get(1)].setText(erespuesta2[numAleatorio]);
    }

    /**
     * Pauses the stopwatch the same way as the inactivity callback, rearms that callback for the
     * second panel, then swaps the question panel for it.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
        actividad();

        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ic_euskadi);
        app =(Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences sesion = getSharedPreferences(app.GetSharedPreferencesName(),
                Context.MODE_PRIVATE);
        appUser = gson.fromJson(sesion.getString("AppUser",""), AppUser.class);
        // If no user could be read, a new one gets the negated Responsable id, e.g. responsable 7
        // gives user -7, or 0 when no Responsable could be read either.
        if(appUser == null){
            appUser = new AppUser();

            responsable = gson.fromJson(sesion.getString("Responsable", ""), Responsable.class);
            if(responsable !=null) {
                appUser.SetidAppUser((responsable.GetidResponsable() * -1));
            }
            else{
                appUser.SetidAppUser(0);
            }
        }
        Bundle extras = getIntent().getExtras();
        String JsonGame = null;
        String JsonLevel = null;
        // level must be present, because InsertRoundIntoSQLite reads its id on every answer;
        // ReturnToDescription sends Game and Level back as JSON.
        if (extras != null) {
            JsonGame = extras.getString("Game");
            JsonLevel = extras.getString("Level");
        }
        // llego el nivel
        if (JsonGame != null) {
            Gson gsonGame = new Gson();
            game = gsonGame.fromJson(JsonGame, Game.class);
        }
        if (JsonLevel != null) {
            Gson gsonLevel = new Gson();
            level = gsonLevel.fromJson(JsonLevel, Level.class);
        }
        //Cojemos la version del dispo
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        //Ponemos lo comandos del modo bloqueo de pantalla
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Reapplies the immersive flags whenever the system reports the fullscreen flag cleared,
        // e.g. after the bars are swiped in.
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    }
                });

        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        MainLayout = (RelativeLayout) findViewById(R.id.MainLayout);

        linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        bien = 0;
        mal = 0;
        tvBien.setText("" + bien);
        tvMal.setText("" + mal);


        erespuesta1 = getResources().getStringArray(R.array.ic_euskadi_respuesta1);
        erespuesta2 = getResources().getStringArray(R.array.ic_euskadi_respuesta2);
        etexto = getResources().getStringArray(R.array.ic_euskadi_texto);
        epreguntas = getResources().getStringArray(R.array.ic_euskadi_preguntas);

        System.out.println("etexto lenght "+etexto.length);
        texto = (TextView) this.findViewById(R.id.texto);
        pregunta = (TextView) this.findViewById(R.id.pregunta);
        respuesta1 = (Button) this.findViewById(R.id.text_res1);
        respuesta2 = (Button) this.findViewById(R.id.text_res2);
        respuesta3 = (Button) this.findViewById(R.id.text_res3);
        respuesta4 = (Button) this.findViewById(R.id.text_res4);
        respuesta5 = (Button) this.findViewById(R.id.text_res5);
        respuesta6 = (Button) this.findViewById(R.id.text_res6);
        botonContinuar = (Button) this.findViewById(R.id.botonContinuar);

        irudia = (ImageView) this.findViewById(R.id.irudiaImageView);
        irudia2 = (ImageView) this.findViewById(R.id.irudiaImageView2);

        TextArray[0] = (Button) this.findViewById(R.id.text_res1);
        TextArray[1] = (Button) this.findViewById(R.id.text_res1);
        TextArray[2] = (Button) this.findViewById(R.id.text_res2);


        respuesta1.setTextColor(Color.DKGRAY);
        respuesta2.setTextColor(Color.DKGRAY);

        // preguntaNueva needs the arrays and views found above; the clock starts right after, so
        // timing begins with the first question.
        preguntaNueva();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);


        respuesta1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                // Disabling the tapped button stops a second tap on it from being counted again;
                // after a wrong tap only the other button stays usable.
                if (respuesta1.getText().equals(erespuesta1[numAleatorio])) {
                    bienHecho();
                    respuesta1.setTextColor(Color.GREEN);
                    respuesta1.setEnabled(false);
                    finJuego();
                } else {
                    malHecho();
                    respuesta1.setTextColor(Color.RED);
                    respuesta1.setEnabled(false);
                }
            }
        });
        respuesta2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                if (respuesta2.getText().equals(erespuesta1[numAleatorio])) {
                    bienHecho();
                    respuesta2.setTextColor(Color.GREEN);
                    respuesta2.setEnabled(false);
                    finJuego();
                } else {
                    malHecho();
                    respuesta2.setTextColor(Color.RED);
                    respuesta2.setEnabled(false);
                }
            }
        });

        botonContinuar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
                // Resetting startTime starts a new segment while timeSwapBuff keeps the banked
                // time, so the clock continues rather than restarting.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                preguntaNueva();
            }
        });

        texto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });
        MainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                // The clock restarts only on the question panel; on the second panel finJuego
                // already stopped it, and it stays stopped until continue is tapped.
                if (numLinear == 0) {
                    linear1.setVisibility(View.VISIBLE);
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                } else {
                    linear2.setVisibility(View.VISIBLE);
                }
                actividad();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Si todavía es compatible, aseguramos que se mantiene
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void bienHecho() {
        // A correct answer after a wrong one on the same question is neither counted nor saved,
        // since cuentaMal is then 1; with two buttons it cannot exceed 1. numLinear still becomes
        // 1, so inactivity handling targets the second panel.
        if (cuentaMal != 1) {
            bien = (bien + 1);
            tvBien.setText("" + bien);
            InsertRoundIntoSQLite(true);
        }
        numLinear = 1;
    }
    private void malHecho() {
        cuentaMal++;
        mal = (mal + 1);
        tvMal.setText("" + mal);
        InsertRoundIntoSQLite(false);
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // Pausing the clock and the inactivity callback keeps posted runnables from touching the
        // views after finish(), so leaving the screen ends the game.
        tiempoTotal = tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(calendar.getTimeZone());
        String fechaConFormato = sdf.format(calendar.getTime()).toString();
        // Converts the last computed stopwatch fields to seconds; e.g. 1:05 and 250 ms give 65.25,
        // and with LastTime 40.0 the round's TimeSeg is 25.25, after which LastTime becomes 65.25.
        timeFroga = ((((mins * 60) + secs) * 1000) + milliseconds)/1000f;
        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " +  (timeFroga-LastTime) + " TIEMPO REAL JUGADO: "+mins+":"+secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fechaConFormato);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) {
            // change hit to 0 or 1
            round.SetHit(1);
        }
        else{
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository's returned row id, narrowed to int, is set on the round before it is kept
        // in roundList.
        int idRound =(int)app.roundRepository.InsertRound(round);
        round.SetidRound(idRound);
        roundList.add(round);
    }

    /**
     * An outer thread starts an inner one that sends a GET to a public web page and sets the
     * shared volatile flag on success, then polls that flag every 100 ms. waited grows only while
     * no reply has come, so a timeout of 250 allows three sleeps, about 300 ms. An interrupt ends
     * the wait early and reports the current flag.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if it is able to connect
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // The connection manager is shut down whether the request succeeded or
                            // threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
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
     * Banks the running segment and stops the clock, then returns the hit and miss counts and the
     * Game and Level JSON to the caller as an OK result before finishing.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);

        //-- GET game & Level
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
    protected void onPause() {
        super.onPause();
        // Asks for a garbage collection each time the activity pauses; the VM may ignore the
        // request.
        System.gc();
    }
}
