/*
 * Runs a timed multiple-choice synonym game: each round shows one word and four options, one taken
 * from the matching entry of the correct-answer array and three from the three wrong-answer
 * arrays, with the correct one put in a random slot. The onClickP1 to onClickP4 handlers grade a
 * tap and hand off to bienHecho or malHecho, which update the counters and store a Round row whose
 * duration comes from the stopwatch runnable. An inactivity timer, restarted by every tap, hides
 * the board and pauses the stopwatch until the resume prompt is tapped. Back, the panic button or
 * onStop stops all three handlers and ends the screen; the first two also return the hit and miss
 * counts plus the game and level JSON as the result.
 */
package com.dalrolix.burulogy.Games.ic_synonyms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Level2Activity extends Activity implements View.OnClickListener {

    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    LinearLayout lyVida;
    LinearLayout lyMal;
    TextView tvBien;
    TextView tvMal;
    TextView tvVida;
    TextView tvPa;
    TextView tvP1;
    TextView tvP2;
    TextView tvP3;
    TextView tvP4;
    int count = 1;
    int minute = 0;
    int countdown = 30;
    int rondas = 0;
    /**
     * Reset to 4 at the start of each round and pushed to a progress bar that onCreate hides with
     * GONE.
     */
    int bari;
    int bien = 0;
    int mal = 0;
    /**
     * Random slot of the correct answer, 0 to 3; 1 means tvP1, 0 means tvP2, 2 means tvP3 and 3
     * means tvP4.
     */
    int posicion;
    /**
     * Inactivity delay: 3 * 30 * 1000 = 90000 ms, so rActividad runs 90 seconds after the last
     * call to actividad.
     */
    int tiempo = 3 * 30 * 1000;
    /**
     * Wrong taps in the current round; cargaPrograma resets it to 0, and bienHecho checks it for
     * 3.
     */
    int malPausa;
    /**
     * Runs the 400 ms delay before the next round; removeCallbacksAndMessages(null) drops that
     * pending round on exit.
     */
    Handler handler = new Handler();
    Handler handlerActividad = new Handler();
    /**
     * Index of the current entry, shared by all five parallel string arrays below.
     */
    int numArray;
    /**
     * Parallel arrays indexed by numArray; the index is drawn from BienArray.length, so each of
     * the other four must have at least that many entries.
     */
    String[] PalArray;
    String[] BienArray;
    String[] MalArray1;
    String[] MalArray2;
    String[] MalArray3;
    /**
     * Indices already shown since the last reset, so a word is not repeated until every entry has
     * been used.
     */
    List<Integer> numbers = new ArrayList<>();
    Game game;
    Level level;
    long lasIdRound;
    LinearLayout MainLayout;
    /**
     * Round number and stopwatch text recorded at the first wrong tap only.
     */
    int ronda1f;
    String tiempo1f;
    int cualBien;
    int count2;
    String tiempoTotal;
    String media = "-";
    TextView tvStream;
    TextView preguntaReanudar;
    private Button btPanico;
    ProgressBar mProgressBar;
    private int currentApiVersion;

    /**
     * Set once when the activity object is built and only written to the log.
     */
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g27activity_level2);

        //LA APLICACION
        app = (Aplicacion) getApplication();

        //CONSTRUIMOS CON GSON
        Gson gson = new Gson();
        //PREFERENCIAS DE LA APLICACION Y OBTENEMOS EL JSON ALMACENADO DEL USUARIO
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(),
                Context.MODE_PRIVATE);
        //ESTO NOS DA EL USUARIO YA ROLLO JAVA
        appUser = gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
        //SI NO TENEMOS USUARIO COMENZAMOS A CREAR UNO NUEVO
        if (appUser == null) {
            //CREAMOS UN NUEVO USUARIO
            appUser = new AppUser();
            //OBTENEMOS DE LAS PREFERENCIAS SU RESPONSABLE
            responsable = gson.fromJson(preferences.getString("Responsable", ""),
                    Responsable.class);
            //SI HAY RESPONSABLE
            if (responsable != null) {
                //EL USUARIO TOMA SU ID COMO NEGATIVO
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
                //SI NO HAY NI USUARIO NI RESPONSABLE EL USUARIO SERÁ INVITADO (0)
            } else {
                appUser.SetidAppUser(0);
            }
        }

        String stringGame = null;
        String stringLevel = null;

        //OBTENEMOS LOS DATOS QUE MANDAMOS CON EL INTENT
        Bundle extras = getIntent().getExtras();
        // Without extras, game and level stay null; InsertRoundIntoSQLite reads level, so a Level
        // extra must be present before the first answer.
        if (extras != null) {
            stringGame = extras.getString("Game");
            stringLevel = extras.getString("Level");
        }

        //SI EL JUEGO NO ES NULL ACTUALIZAMOS EL OBJETO
        //DEL JUEGO CON EL OBJETO QUE RECIBIMOS POR INTENTO
        if(stringGame != null){
            game = new Gson().fromJson(stringGame,Game.class);
        }
        if(stringLevel != null){
            level = new Gson().fromJson(stringLevel,Level.class);
        }

        // Read later by onWindowFocusChanged to gate the immersive flags on KitKat and newer.
        currentApiVersion = Build.VERSION.SDK_INT;

        //MANTENER MODO INMERSIVO
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        this.getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = this.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system bars come back and clear the fullscreen bit, the same flags are
                // set again so the game stays full screen.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        //TIME DE LA ACTIVIDAD UI
        MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);

        tvPa = (TextView) findViewById(R.id.tvPa);
        tvP1 = (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);
        tvP3 = (TextView) findViewById(R.id.tvP3);
        tvP4 = (TextView) findViewById(R.id.tvP4);

        PalArray = getResources().getStringArray(R.array.G27PalArray);
        BienArray = getResources().getStringArray(R.array.G27BienArray);
        MalArray1 = getResources().getStringArray(R.array.G27MalArray1);
        MalArray2 = getResources().getStringArray(R.array.G27MalArray2);
        MalArray3 = getResources().getStringArray(R.array.G27MalArray3);
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        tvMal.setText(" " + mal);
        // Shows the first round and also arms the inactivity timer through actividad.
        cargaPrograma();

        // Stopwatch base; the elapsed time shown is timeSwapBuff plus the time since this moment.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // A tap anywhere on the board restarts the 90 second inactivity countdown.
        MainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });

        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming swaps the prompt back for the board.
                preguntaReanudar.setVisibility(View.INVISIBLE);
                MainLayout.setVisibility(View.VISIBLE);

                // rActividad already banked the elapsed time into timeSwapBuff, so startTime is
                // reset here to keep the paused interval out of the clock.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The same immersive flags as in onCreate are applied again each time the window regains
        // focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void actividad() {
        // Removing the pending runnable first keeps at most one timer queued, so each call moves
        // the 90 second deadline forward instead of adding a second one.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Prepares a new round: counts it, clears the wrong-tap count, restores the four option
     * backgrounds and enables them, then picks an unused entry and a slot for the answer.
     */
    private void cargaPrograma() {
        actividad();
        rondas++;
        malPausa = 0;
        bari = 4;
        mProgressBar.setProgress(bari);
        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP3.setBackgroundResource(R.drawable.g11buttonback);
        tvP4.setBackgroundResource(R.drawable.g11buttonback);
        tvP1.setEnabled(true);
        tvP2.setEnabled(true);
        tvP3.setEnabled(true);
        tvP4.setEnabled(true);
        Random r = new Random();
        // The limit is the starting size plus one, so the loop redraws until exactly one unused
        // index is added; with 5 entries and {0, 3} used, it repeats until it draws 1, 2 or 4.
        for (int i = numbers.size() + 1; numbers.size() < i; ) {
            int randomInt = r.nextInt(BienArray.length);
            if (!numbers.contains(randomInt)) {
                numbers.add(randomInt);
                numArray = randomInt;
            }
        }
        // Once every index has been used the list is emptied; numArray still holds the index
        // chosen just now, so this round is unaffected.
        if (numbers.size() == BienArray.length) {
            numbers.clear();
        }
        Random rand = new Random();
        // nextInt(4) gives 0 to 3, one value per option view.
        posicion = rand.nextInt((3) + 1);
        Log.w("myApp", "1.Posicion:" + posicion);
        Log.w("myApp", "2.NumArray:" + numArray);
        Log.w("myApp", "0000.fecha: " + fechita);
        tvPa.setText("" + PalArray[numArray]);

        // The wrong answers fill the three free slots in the order MalArray1, MalArray2,
        // MalArray3.
        if (posicion == 1) {
            tvP1.setText("" + BienArray[numArray]);
            tvP2.setText("" + MalArray1[numArray]);
            tvP3.setText("" + MalArray2[numArray]);
            tvP4.setText("" + MalArray3[numArray]);
            cualBien = 1;
        } else if (posicion == 0) {
            tvP1.setText("" + MalArray1[numArray]);
            tvP2.setText("" + BienArray[numArray]);
            tvP3.setText("" + MalArray2[numArray]);
            tvP4.setText("" + MalArray3[numArray]);
            cualBien = 0;
        } else if (posicion == 2) {
            tvP1.setText("" + MalArray1[numArray]);
            tvP2.setText("" + MalArray2[numArray]);
            tvP3.setText("" + BienArray[numArray]);
            tvP4.setText("" + MalArray3[numArray]);
            cualBien = 2;
        } else if (posicion == 3) {
            tvP1.setText("" + MalArray1[numArray]);
            tvP2.setText("" + MalArray2[numArray]);
            tvP3.setText("" + MalArray3[numArray]);
            tvP4.setText("" + BienArray[numArray]);
            cualBien = 3;
        }
    }



    /**
     * Correct when posicion is 1; a right tap locks all four options, a wrong one disables only
     * the tapped option so the player can keep trying.
     */
    public void onClickP1(View V) {
        actividad();
        if (posicion == 1) {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP1.setEnabled(false);
            // Counted before malHecho so bienHecho can later tell whether all three wrong options
            // were tapped.
            malPausa++;
            malHecho();
        }

    }

    /**
     * Same flow as onClickP1 for tvP2, which holds the answer when posicion is 0.
     */
    public void onClickP2(View V) {
        actividad();
        if (posicion == 0) {
            tvP1.setEnabled(false);
            tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {

            tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP2.setEnabled(false);
            malPausa++;
            malHecho();
        }
    }

    /**
     * Same flow as onClickP1 for tvP3, correct when posicion is 2.
     */
    public void onClickP3(View V) {
        actividad();
        if (posicion == 2) {
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP3.setEnabled(false);
            malPausa++;
            malHecho();
        }
    }

    /**
     * Same flow as onClickP1 for tvP4, correct when posicion is 3.
     */
    public void onClickP4(View V) {
        actividad();
        if (posicion == 3) {
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP4.setEnabled(false);
            bienHecho();
        } else {

            tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP4.setEnabled(false);
            malPausa++;
            malHecho();
        }
    }


    private void bienHecho() {

        // With 3 wrong taps the correct option was the only one left, so the tap neither scores
        // nor stores a round and the next round loads at once.
        if (malPausa != 3) {
            bien++;
            tvBien.setText(" " + bien);

            // The 400 ms delay leaves the green background visible before cargaPrograma resets it;
            // the hit row below is stored before this runnable fires.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma();
                }
            }, 400);

            InsertRoundIntoSQLite(true);

        } else {
            cargaPrograma();
        }
    }

    /**
     * Each wrong tap raises the miss count, vibrates for 100 ms and stores a miss row, so one
     * round can add several misses.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        if (mal >= 1) {
            // Only the first miss of the game records its round number and the stopwatch text
            // shown at that moment.
            if (mal == 1) {
                ronda1f = rondas;
                tiempo1f = tvStream.getText().toString();

            }
        }
        InsertRoundIntoSQLite(false);
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    /**
     * Fires after 90 seconds without a tap: the board is hidden behind the resume prompt and the
     * stopwatch stops.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {

            preguntaReanudar.setVisibility(View.VISIBLE);

            MainLayout.setVisibility(View.INVISIBLE);

            //Obtén el valor actual del cronómetro cuando se detuvo.
            timeSwapBuff += timeInMilliseconds;

            // timeInMilliseconds holds the value from the last tick, which is the segment just
            // added to timeSwapBuff.
            customHandler.removeCallbacks(updateTimerThread);
        }
    };


    /**
     * super is not called, so Back sets the result through ReturnToDescription instead of only
     * closing.
     */
    public void onBackPressed() {

        ReturnToDescription();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");

        // Keeps the stopwatch text shown when the screen stopped.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;

        // All three handlers are cleared so no tick, inactivity pause or delayed round runs after
        // finish.
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);


        // Finishing here means leaving the screen ends the game rather than pausing it.
        finish();
    }

    private long startTime = 0L;

    private Handler customHandler = new Handler();

    long timeInMilliseconds = 0L;
    /**
     * Time banked from earlier segments, before the last pause or stop.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    int secs;
    int mins;
    int milliseconds;
    /**
     * Stopwatch seconds at the previous stored round; each new round's duration is measured from
     * it.
     */
    float LastTime = 0;
    float timeFroga = 0;

    List<Round> roundList = new ArrayList<>();

    /**
     * Reposts itself with zero delay, so it runs on each pass of the main loop until removed; with
     * updatedTime 75250, secs 75 becomes mins 1 and secs 15, milliseconds 250, and the text reads
     * 01:15.
     */
    private Runnable updateTimerThread = new Runnable() {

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
     * Builds a Round for the current user and level, stamped with local time as yyyyMMddHHmmss,
     * and stores it through the application's round repository.
     */
    public void InsertRoundIntoSQLite(Boolean hit){

        //NUEVO RONDAS

        Round round = new Round();
        //OBTENEMOS EL TIEMPO ACTUAL
        Calendar c = Calendar.getInstance();
        //FORMATO DE HORA QUE DESEAMOS
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        //ZONA HORARIA ACTUAL CON LA NUESTRA
        df.setTimeZone(c.getTimeZone());
        //OBTENEMOS TIEMPO ACTUAL Y LO PASA A STRING
        String startDate = df.format(c.getTime()).toString();

        // Rebuilds seconds from the last tick fields: mins 1, secs 15 and milliseconds 250 give
        // 75250 / 1000 = 75.25.
        timeFroga = (((mins * 60) + secs) * 1000 + milliseconds) / (float) 1000;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        // The stored duration is the gap since the previous row; with LastTime 60.0 and timeFroga
        // 75.25 it is 15.25 seconds.
        round.SetTimeSeg(timeFroga - LastTime);

        // Moved forward so the next row, hit or miss, measures from this moment.
        LastTime = timeFroga;

        if(hit) {
            round.SetHit(1);
        }else {
            round.SetHit(0);
        }
        // Each round from this screen is marked as not a clue; the row is then inserted, and the
        // id it returns, cast to int, is set on the round before the round is kept in roundList.
        round.SetisClue(0);
        //OBTENEMOS EL ID DE LA RONDA ANTES INSERTADA EN LA TABLA ROUNDSAPP
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        //SE AÑADE LA RONDA A LISTA
        roundList.add(round);
    }

    /**
     * Manda una petición GET a la url para determinar la disponibilidad de red y ejecuta los métodos especificados en el Handler después del tiempo especificado en el timeout
     * @param h Handler
     * @param timeout Tiempo de tolerancia de respuesta del servidor
     */
    public void IsNetworkAvailable(final Handler h, final int timeout){
        // An outer thread polls a flag that an inner thread sets once the GET request returns; the
        // Handler gets message 1 when it answered and 0 when it did not.
        Thread cThread = new Thread() {
            // volatile so the polling thread sees the write made by connectTask.
            private volatile boolean responded = false;
            public void run() {
                Thread connectTask = new Thread(){
                    @Override
                    public void run() {
                        HttpGet httpGet = new HttpGet("http://www.app-server.example/test.html");
                        // Instantiate an HttpClient.
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        try {
                            httpClient.execute(httpGet);
                            //Si ha respondido correctamente
                            responded = true;
                        } catch (Exception ignored) {
                        } finally {
                            // Runs whether or not the request threw, closing the client's
                            // connections.
                            httpClient.getConnectionManager().shutdown();
                        }
                    }
                };
                connectTask.start();
                // Counts waited milliseconds in 100 ms steps; a timeout of 1000 allows up to ten
                // sleeps before message 0 is sent.
                int currentTime = 0;
                while(true){
                    try {
                        //Si no ha conectado y el tiempo es menor al tiempo de espera
                        if(!responded&&currentTime<timeout) {
                            sleep(100);
                            currentTime+=100;
                        }
                        //Si el tiempo se agoto y no ha conectado
                        else if(!responded){
                            h.sendEmptyMessage(0);
                            break;
                        }
                        //Si ha conectado exitosamente
                        else{
                            h.sendEmptyMessage(1);
                            break;
                        }
                    } catch (InterruptedException e) {
                        //Si ha conectado correctamente
                        if(responded) {
                            h.sendEmptyMessage(1);
                            break;
                        }
                        else {
                            h.sendEmptyMessage(0);
                            break;
                        }
                    }
                }
            }
        };
        cThread.start();
    }

    /**
     * Banks the elapsed time, stops every handler and returns the scores with the game and level
     * JSON as an OK result.
     */
    public void ReturnToDescription(){
        //RESPALDAMOS EL TIEMPO ACTUAL
        timeSwapBuff += timeInMilliseconds;
        //QUITAMOS EL RUNNABLE DE LOS REPOST DEL CRONOMETRO
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        //INTENT PARA REGRESAR A LA ACTIVIDAD ANTERIOR
        Intent returnIntent = new Intent();
        //MANDAMOS LA INFORMACION QUE QUEREMOS
        returnIntent.putExtra("buenas", bien);
        // The level is returned as JSON, the same form onCreate reads from the Level extra.
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //ESTABLECEMOS EL RESULTADO Y TERMINAMOS
        setResult(RESULT_OK, returnIntent);
        // The result is set before finish so it is delivered to the caller.
        finish();
    }

}
