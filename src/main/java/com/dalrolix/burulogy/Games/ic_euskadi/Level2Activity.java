/*
 * A timed quiz screen: it shows a random question with its image, its text and four shuffled
 * answers, counts right and wrong picks, and keeps an elapsed-time clock running. onCreate loads
 * the parallel string arrays, along with the user, game and level from preferences and intent
 * extras, then calls preguntaNueva and starts the clock. Answer listeners score through bienHecho
 * and malHecho, which write Rounds through InsertRoundIntoSQLite. A correct pick calls finJuego,
 * which switches to the second panel until Continue asks the next question. An inactivity
 * runnable, rearmed by actividad on each touch, hides the panels and pauses the clock, and back or
 * the panic button returns the counts, game and level as the result.
 */
package com.dalrolix.burulogy.Games.ic_euskadi;

import android.annotation.SuppressLint;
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

public class Level2Activity extends Activity {
    RelativeLayout MainLayout;
    LinearLayout linear1, linear2;
    Button respuesta1, respuesta2, respuesta3, respuesta4, respuesta5, respuesta6, botonContinuar, botonSalir;
    /**
     * Slots 1 to 4 hold the four answer buttons, so preguntaNueva can place each answer by a
     * shuffled position from 1 to 4; the shuffle never picks slot 0.
     */
    Button[] TextArray = new Button[7];
    ImageView irudia;
    ImageView irudia2;
    TextView texto, pregunta, tvStream, tvBien, tvMal, preguntaFinal, preguntaPais, preguntaCiudad,preguntaReanudar;
    TextView nombre;
    String[] erespuesta1, erespuesta2, erespuesta3, erespuesta4, etexto, epreguntas;
    private int currentApiVersion; // Para ocultar los botones del sistema
    String tiempoTotal;
    int numeroPreguntas = 106;
    /**
     * numAleatorio is the index of the current question in every parallel array; secs, mins and
     * milliseconds are rewritten by updateTimerThread and read by InsertRoundIntoSQLite; bien and
     * mal are the totals returned on exit.
     */
    int numAleatorio, count = 1, secs, mins, milliseconds, bien, mal, minute = 0, countdown = 30;
    int preguntasTotal = 0, preguntasTotalMaximo = 106,
            preguntasRestantes = numeroPreguntas;
    Handler handler = new Handler();
    /**
     * Indices already asked; preguntaNueva keeps drawing until it finds one not listed here, and
     * empties the list once its size reaches erespuesta1.length, so questions can come round
     * again.
     */
    ArrayList<Integer> PreguntasUsadas = new ArrayList<Integer>();
    Aplicacion app;
    /**
     * numLinear is 0 while the question panel is active and 1 after a correct pick, and rActividad
     * and the resume handler use it to choose which panel to hide or show; cuentaMal counts wrong
     * picks on the current question; tiempo is the inactivity delay in milliseconds.
     */
    int numLinear = 0, cuentaMal = 0, tiempo = 300000;
    Handler handlerActividad = new Handler();
    Level level;
    Game game;
    AppUser appUser;
    /**
     * Every Round written in this session, kept in memory next to the stored copy.
     */
    List<Round> roundList = new ArrayList<>();
    Responsable responsable;


    public void actividad() {
        // Removing the pending callback before posting keeps only one timeout queued, so each call
        // restarts the full delay from now instead of adding a second one.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo); // retraso de 5 min
    }

    public void preguntaNueva() {
        // Only four answers are used, so the fifth and sixth buttons are hidden for each question.
        respuesta5.setVisibility(View.INVISIBLE);
        respuesta6.setVisibility(View.INVISIBLE);

        actividad();
        // Both per-question counters are reset here, so the question panel is active again and no
        // earlier wrong picks carry over.
        numLinear = 0;
        cuentaMal = 0;
        List<Integer> buttonsArray = new ArrayList<>();
        int btnValue;


            System.out.println("p restantes: " + preguntasRestantes);

            linear2.setVisibility(View.GONE);
            linear1.setVisibility(View.VISIBLE);
            respuesta1.setEnabled(true);
            respuesta2.setEnabled(true);
            respuesta3.setEnabled(true);
            respuesta4.setEnabled(true);
            respuesta1.setTextColor(Color.DKGRAY);
            respuesta2.setTextColor(Color.DKGRAY);
            respuesta3.setTextColor(Color.DKGRAY);
            respuesta4.setTextColor(Color.DKGRAY);


            Random randomGenerator = new Random();

            // Draws values from 1 to 4 and drops repeats until all four are in the list; for
            // example, draws 3, 1, 3, 4, 2 give [3, 1, 4, 2], which puts the first answer on
            // TextArray[3].
            while (buttonsArray.size() < 4) {
                btnValue = randomGenerator.nextInt(4) + 1;
                // por si aparece un numero repetido
                if (buttonsArray.contains(btnValue)) {
                    continue;
                }

                // se agrega el btnValue
                buttonsArray.add(btnValue);
            }

            // Picks a random question index and redraws while it is already in PreguntasUsadas, so
            // no question repeats until the list is cleared.
            numAleatorio = new Random().nextInt(epreguntas.length);
            while (PreguntasUsadas.contains(numAleatorio)) {
                numAleatorio = new Random().nextInt(epreguntas.length);
            }
            PreguntasUsadas.add(numAleatorio);
            System.out.println("p: " + numAleatorio);
            System.out.println("p length: " + PreguntasUsadas.size());
            if (PreguntasUsadas.size() == erespuesta1.length) {
                PreguntasUsadas.clear();
            }

            // The image array is read with the same index as the string arrays, so its order must
            // match theirs; recycle releases the TypedArray after use.
            TypedArray imgs = getResources().obtainTypedArray(R.array.ic_euskadi_imagenes);
            irudia.setImageResource(imgs.getResourceId(numAleatorio, 0));
            irudia2.setImageResource(imgs.getResourceId(numAleatorio, 0));
            texto.setText(etexto[numAleatorio]);
            pregunta.setText(epreguntas[numAleatorio]);
            imgs.recycle();
            // The listeners compare the clicked text with erespuesta1, so the first answer array
            // always holds the right answer, wherever the shuffle puts it.
            TextArray[buttonsArray.get(0)].setText(erespuesta1[numAleatorio]);
            TextArray[buttonsArray.get(1)].setText(erespuesta2[numAleatorio]);
            TextArray[buttonsArray.get(2)].setText(erespuesta3[numAleatorio]);
            TextArray[buttonsArray.get(3)].setText(erespuesta4[numAleatorio]);


    }

    public void finJuego() {
        // Adds the running segment to timeSwapBuff and zeroes it, so the next restart with a fresh
        // startTime continues from the total instead of losing or double counting time.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0;
        customHandler.removeCallbacks(updateTimerThread);
        actividad();
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.VISIBLE);

    }


    /**
     * Fires after tiempo ms without a touch: it hides whichever panel numLinear marks as active,
     * shows the resume prompt and pauses the clock with the same fold-in used by finJuego.
     */
    private Runnable rActividad = new Runnable() {

        public void run() {
            if (numLinear == 0) {
                linear1.setVisibility(View.GONE);
            } else {
                linear2.setVisibility(View.GONE);
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            timeSwapBuff += timeInMilliseconds;
            timeInMilliseconds = 0L;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    /**
     * Elapsed seconds at the previous Round, so each Round's TimeSeg is the time since the last
     * pick; for example, a pick at 125.43 s after one at 100.2 s records 25.23.
     */
    float LastTime = 0;
    float timeFroga = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_euskadi);
        // Initialize app
        app = ((Aplicacion) this.getApplication());

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);

        // If this gives no user, a blank AppUser is created whose id is the saved Responsable id
        // negated (7 becomes -7), or 0 when neither is stored.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);

            if(responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }


        }

        // Game and Level arrive as JSON strings; they are kept as objects so that
        // ReturnToDescription can serialize them back into the result.
        Bundle extras = getIntent().getExtras();
        String mensajeGame = null, mensajeLevel = null;
        if (extras != null) {
            mensajeGame = extras.getString("Game");
            mensajeLevel = extras.getString("Level");

        }

        if (mensajeGame != null) {
            game = new Gson().fromJson(mensajeGame, Game.class);
        }

        if (mensajeLevel != null) {
            level = new Gson().fromJson(mensajeLevel, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        final int flags =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // Hides the status and navigation bars; the listener below reapplies the same flags
        // whenever the fullscreen bit is cleared, such as after the user swipes the bars in.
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

        // These arrays are parallel: index i of each gives question i's text, prompt and four
        // answers.
        erespuesta1 = getResources().getStringArray(R.array.ic_euskadi_respuesta1);
        erespuesta2 = getResources().getStringArray(R.array.ic_euskadi_respuesta2);
        erespuesta3 = getResources().getStringArray(R.array.ic_euskadi_respuesta3);
        erespuesta4 = getResources().getStringArray(R.array.ic_euskadi_respuesta4);
        etexto = getResources().getStringArray(R.array.ic_euskadi_texto);
        epreguntas = getResources().getStringArray(R.array.ic_euskadi_preguntas);
        System.out.println("etexto lenght " + etexto.length);
        texto = (TextView) findViewById(R.id.texto);
        pregunta = (TextView) findViewById(R.id.pregunta);
        respuesta1 = (Button) findViewById(R.id.text_res1);
        respuesta2 = (Button) findViewById(R.id.text_res2);
        respuesta3 = (Button) findViewById(R.id.text_res3);
        respuesta4 = (Button) findViewById(R.id.text_res4);
        respuesta5 = (Button) findViewById(R.id.text_res5);
        respuesta6 = (Button) findViewById(R.id.text_res6);
        botonContinuar = (Button) findViewById(R.id.botonContinuar);
        irudia = (ImageView) findViewById(R.id.irudiaImageView);
        irudia2 = (ImageView) findViewById(R.id.irudiaImageView2);

        TextArray[0] = (Button) findViewById(R.id.text_res1);
        TextArray[1] = (Button) findViewById(R.id.text_res1);
        TextArray[2] = (Button) findViewById(R.id.text_res2);
        TextArray[3] = (Button) findViewById(R.id.text_res3);
        TextArray[4] = (Button) findViewById(R.id.text_res4);

        respuesta1.setTextColor(Color.DKGRAY);
        respuesta2.setTextColor(Color.DKGRAY);
        respuesta3.setTextColor(Color.DKGRAY);
        respuesta4.setTextColor(Color.DKGRAY);


        // preguntaNueva reads every view and array set up above, so it must run after them and
        // before the listeners can fire.
        preguntaNueva();


        // Starts the first timing segment; updateTimerThread measures from this uptime value plus
        // whatever timeSwapBuff already holds.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);


        respuesta1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                actividad();
                // The answer counts as right when the button's text equals the first answer of the
                // current question.
                if (respuesta1.getText().equals(erespuesta1[numAleatorio])) {

                    bienHecho();
                    respuesta1.setTextColor(Color.GREEN);
                    respuesta1.setEnabled(false);

                    // finJuego runs after scoring, so bienHecho reads the clock values before the
                    // timer stops.
                    finJuego();

                } else {
                    malHecho();
                    // The wrong button is disabled so it can't be counted twice; the other buttons
                    // stay active for another try.
                    respuesta1.setTextColor(Color.RED);
                    respuesta1.setEnabled(false);
                }
            }
        });

        respuesta2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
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

        respuesta3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                actividad();
                if (respuesta3.getText().equals(erespuesta1[numAleatorio])) {
                    bienHecho();
                    respuesta3.setTextColor(Color.GREEN);
                    respuesta3.setEnabled(false);
                    // Only this listener increases preguntasTotal.
                    preguntasTotal = preguntasTotal + 1;

                    finJuego();
                } else {
                    malHecho();
                    respuesta3.setTextColor(Color.RED);
                    respuesta3.setEnabled(false);
                }
            }
        });

        respuesta4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                actividad();
                if (respuesta4.getText().equals(erespuesta1[numAleatorio])) {
                    bienHecho();
                    respuesta4.setTextColor(Color.GREEN);
                    respuesta4.setEnabled(false);
                    finJuego();
                } else {
                    malHecho();
                    respuesta4.setTextColor(Color.RED);
                    respuesta4.setEnabled(false);
                }
            }
        });

        botonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                actividad();
                // A new startTime begins a fresh segment, while timeSwapBuff keeps the total from
                // earlier questions, so the shown clock keeps growing.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                preguntaNueva();

            }
        });

        // Funcion para refrescar el reinicio
        texto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                actividad(); // Si estoy tocando la pantalla es importante reiniciar el temporizador
            }
        });

        MainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                actividad(); // Si estoy tocando la pantalla es importante reiniciar el temporizador
            }
        });

        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                // The clock is restarted only on the question panel, because after finJuego the
                // answer panel keeps it stopped until Continue.
                if (numLinear == 0) {
                    linear1.setVisibility(View.VISIBLE);
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                } else {
                    linear2.setVisibility(View.VISIBLE);
                }
                actividad();
 // Si estoy tocando la pantalla es importante reiniciar el temporizador
            }
        });

    }


    // Para ocultar los botones del sistema
    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever the window gets focus back on KitKat or later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // Para ocultar los controles
            final int flags =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    private void bienHecho() {
        // After three wrong picks only the right button is left, so a pick at that point is
        // neither counted nor recorded; numLinear is still set, so the panel logic switches as
        // usual.
        if (cuentaMal != 3) {

            bien = bien + 1;
            tvBien.setText("" + bien);
            InsertRoundIntoSQLite(true);
        }
        numLinear = 1;
    }

    private void malHecho() {
        // Each wrong pick adds to both the per-question counter and the session total, and writes
        // a Round with hit 0.
        cuentaMal = cuentaMal + 1;

        mal = mal + 1;
        tvMal.setText("" + mal);
        InsertRoundIntoSQLite(false);
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Total time is the stored segments plus the current one; for example, 125430 ms gives
            // secs 125, then mins 2, secs 5 and milliseconds 430, shown as "02:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposts itself with no delay, so it runs again and again on the main thread until
            // removeCallbacks stops it.
            customHandler.postDelayed(this, 0);

        }


    };

    private Handler customHandler = new Handler();
    /**
     * startTime is the uptime at which the current segment began, timeSwapBuff is the sum of
     * finished segments, and updatedTime is their total as last computed.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;


    // Para el boton del pánico
    public void panico(View v) {


        // The panic button and the back button both leave through ReturnToDescription.
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {

        ReturnToDescription();
    }


    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }


    @Override
    protected void onStop() {

        // call the superclass method first
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // Saves the shown time and the clock total, stops both handlers so no runnable touches
        // views afterwards, then finishes the activity instead of leaving it paused in the
        // background.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        finish();
    }


    /**
     * Builds one Round for the current pick: the user and level ids, a start stamp, the seconds
     * since the previous Round, the hit flag and no clue; then it stores it and keeps it in
     * roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        // The stamp has the form yearMonthDayHourMinuteSecond in the device time zone, with digits
        // only.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String RoundStartDate = simpleDateFormat.format(calendar.getTime()).toString();
        // Converts the clock fields to seconds: mins 2, secs 5 and milliseconds 430 give (125 *
        // 1000 + 430) / 1000 = 125.43.
        timeFroga = ((mins * 60) + secs);
        timeFroga = (timeFroga * 1000) + milliseconds;
        timeFroga = timeFroga / 1000;


        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);


        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(RoundStartDate);
        round.SetTimeSeg(timeFroga - LastTime);
        // LastTime must be updated only after TimeSeg is set, or each Round would record zero.
        LastTime = timeFroga;
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);

        // The id returned by the repository insert is cast to int and stored back on the Round
        // before it is added to the list.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);


    }


    /**
     * Reports connectivity on the given handler: a worker thread tries one HTTP GET, while this
     * thread polls its flag every 100 ms until the flag is set or timeout ms pass, then sends
     * message 1 or 0.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile makes the inner thread's write visible to the polling loop without locking.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with google
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception is swallowed, so a failed request only leaves
                            // responded false; the connection manager is shut down in every case.
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // waited grows only while there is no answer; with a timeout of 1000 ms the
                    // loop sleeps about ten times before giving up.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // Being in finally, exactly one message is sent even if the sleep is
                    // interrupted.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }

                .

                        start();
    }


    public void ReturnToDescription() {

        // Stops the clock before leaving so no timer update runs after finish.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        // The result carries the right and wrong counts and the game and level as JSON strings, so
        // the calling screen can show the score and reuse the same objects.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, intent);
        finish();
    }
}
