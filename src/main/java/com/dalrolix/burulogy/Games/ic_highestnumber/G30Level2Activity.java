/*
 * Runs a timed game where the player must tap the highest of four numbers shown on four tiles,
 * inside a full-screen Activity. onCreate loads the player from shared preferences and reads Game
 * and Level from the intent extras. It then deals the first round with cargaPrograma and starts a
 * stopwatch that is redrawn by a self-reposting Runnable on customHandler. Each onClickPn handler
 * compares its tile's value with the other three. A correct tap goes through bienHecho, which
 * records a hit and deals again; a wrong tap goes through malHecho, which records a miss. Every
 * tap and every deal re-arms a 60 second inactivity timer that hides the board and freezes the
 * stopwatch until the player taps the resume prompt.
 */
package com.dalrolix.burulogy.Games.ic_highestnumber;

import android.annotation.SuppressLint;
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

public class G30Level2Activity extends Activity {
    Aplicacion app;
    AppUser                     appUser;
    Responsable                 responsable;
    private int                 currentApiVersion;
    Game game;
    Level level;
    int                         count                    = 1;
    int                         minute                   = 0;
    int                         countdown                = 30;
    int                         rondas                   = 0;
    Handler                     handler                  = new Handler();
    int                         bien                     = 0;
    int                         mal                      = 0;
    int                         cuentaMal                = 0;
    /**
     * valueP1 to valueP4 hold the number shown on tiles tvP[0] to tvP[3] and are what the
     * onClickPn handlers compare. ronda1f and totaldel1 sit alongside them: ronda1f keeps the
     * round number at the session's first miss.
     */
    int                         max1, min1, max3, min3, max1ken3, min1ken3, max1num3,min1num3,num1,num2,num3,num4,valueP1,valueP2,valueP3,valueP4,ronda1f,totaldel1;
    TextView[]                  tvP                      = new TextView[4];
    List<Integer>              posicionN;
    List<Integer>              numeros;
    //Este es el tiempo de la actividad
    int                         tiempo                   = 60000;
    /**
     * Runs rActividad once tiempo milliseconds pass with no call to actividad().
     */
    Handler                     handlerActividad         = new Handler();
    String media = "-";
    long lasIdRound;
    LinearLayout primerLayout, segundoLayout,lyVida,lyMal;
    TextView tvStream,preguntaReanudar,tvBien,tvMal,tvVida;
    private Button btPanico;
    int malPausa,pos1num1,pos1num2,pos2num1,pos2num2;
    int secs,mins,milliseconds;
    String tiempo1f;
    String tiempoTotal;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    //Variables del cronometro.
    private Handler customHandler = new Handler();
    /**
     * startTime is the uptime at which the current stopwatch segment began, and timeSwapBuff sums
     * earlier segments, so the shown time is timeSwapBuff plus (now - startTime). For example, a
     * pause after 45 s followed by a resume shows 00:55 ten seconds later.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L,timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * LastTime is the stopwatch reading in seconds when the previous round was recorded; timeFroga
     * is the current reading, and their difference is the round's duration.
     */
    float LastTime = 0,timeFroga =0;
    /**
     * Inactivity pause: hides both tile layouts and shows the resume prompt. It folds the running
     * segment into timeSwapBuff before stopping the ticks, so the resume handler can reset
     * startTime without losing elapsed time.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            segundoLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    /**
     * Reposts itself with no delay, so it recomputes on every main-loop pass until removed. It
     * also fills mins, secs and milliseconds, which InsertRoundIntoSQLite reads. Example:
     * updatedTime 125430 gives secs 125, mins 2, secs 5, milliseconds 430, shown as "02:05".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };
    /**
     * Every Round written in this session, in insertion order, each carrying the id the repository
     * returned.
     */
    List<Round> roundList = new ArrayList<Round>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g30activity_main);
        app = (Aplicacion)getApplication();
        Gson gson=new Gson();
        // With no stored AppUser, Gson yields null and the fallback below builds one.
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser=gson.fromJson(sharedPref.getString("AppUser","")  , AppUser.class);

        if (appUser==null)
        {
            appUser=new AppUser();

            responsable=gson.fromJson(sharedPref.getString("Responsable","")  , Responsable.class);
            if (responsable!= null)
            {

                // A player taken from a Responsable gets that id negated, e.g. responsable 7
                // becomes AppUser -7; with neither stored, the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }
            else {

                appUser.SetidAppUser(0);
            }
        }

        // Game and Level stay null when their extras are missing. InsertRoundIntoSQLite
        // dereferences level on the first tap, so the starting intent must carry a "Level" JSON
        // string.
        String juegoSP= null;
        String nivelSP = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            juegoSP = extras.getString("Game");
            nivelSP = extras.getString("Level");
        }
        if (juegoSP!=null)
        {
            game = new Gson().fromJson(juegoSP, Game.class);
        }
        if (nivelSP != null)
        {
            level = new Gson().fromJson(nivelSP, Level.class);
        }

        // Get the Android API level (version) of the user's phone
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Hide the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        final View decorView = getWindow().getDecorView();
        // Whenever the system bars come back (the FULLSCREEN bit is cleared), the immersive flags
        // are applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        segundoLayout = (LinearLayout) findViewById(R.id.segundoLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" "+bien);
        tvP[0] = (TextView) findViewById(R.id.tvP1);
        tvP[1] = (TextView) findViewById(R.id.tvP2);
        tvP[2] = (TextView) findViewById(R.id.tvP3);
        tvP[3] = (TextView) findViewById(R.id.tvP4);
        // The lives row is hidden; only the hit and miss counters are shown.
        lyVida.setVisibility(View.GONE);
        tvMal.setText(" " + mal);
        // Dealing the first round also arms the inactivity timer through actividad(), before the
        // stopwatch starts.
        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        segundoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        // Resuming starts a new stopwatch segment from the current uptime; time from before the
        // pause is already in timeSwapBuff. The call to actividad() re-arms the pause.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                segundoLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }


    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // when our activity gains focus, we set the full screen mode
        if ((currentApiVersion >= Build.VERSION_CODES.KITKAT) && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Removing before posting keeps at most one pending pause, so the 60 s deadline always counts
     * from the latest interaction.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Deals a round: resets the wrong-tap count for the round, bumps rondas, restores and enables
     * all four tiles, then assigns four new numbers.
     */
    private void cargaPrograma() {
        actividad();
        cuentaMal = 0;
        rondas++;
        tvP[0].setBackgroundResource(R.drawable.g11buttonback);
        tvP[1].setBackgroundResource(R.drawable.g11buttonback);
        tvP[2].setBackgroundResource(R.drawable.g11buttonback);
        tvP[3].setBackgroundResource(R.drawable.g11buttonback);
        tvP[0].setEnabled(true);
        tvP[1].setEnabled(true);
        tvP[2].setEnabled(true);
        tvP[3].setEnabled(true);

        // Rejection sampling until all of 0..3 are drawn, so posicionN is a random permutation of
        // the tile indexes.
        posicionN = new ArrayList<Integer>();
        Random r = new Random();
        while (posicionN.size() < 4) {
            int x = r.nextInt(4);
            if (!posicionN.contains(x)) {
                posicionN.add(x);
            }
        }

        // Four distinct values in 0..99. Because they are distinct, exactly one tile is strictly
        // greater than the other three, and the strict comparisons in onClickPn have a single
        // winner.
        numeros= new ArrayList<Integer>();
        Random s = new Random();
        while (numeros.size() < 4) {
            int y = s.nextInt(100);
            if (!numeros.contains(y)) {
                numeros.add(y);
            }
        }
        max1= 15;min1=0;max1num3=31;min1num3=11;max1ken3=11;min1ken3=0;
        // Each numeros entry goes to the tile named by posicionN: numeros[0] to posicionN[2], [1]
        // to [3], [2] to [0], [3] to [1]. Since posicionN is a permutation, all four valueP fields
        // are overwritten every round. Example: posicionN [2,0,3,1] and numeros [40,7,91,15] give
        // P4=40, P2=7, P3=91, P1=15, so P3 is the correct tile.
        switch (posicionN.get(2)) {
            case 0:
                valueP1 = numeros.get(0);
                break;
            case 1:
                valueP2 = numeros.get(0);
                break;
            case 2:
                valueP3 = numeros.get(0);
                break;
            case 3:
                valueP4 = numeros.get(0);
                break;
        }
        // The text is set from the same numeros entry as the value field, so what is shown matches
        // what is compared.
        tvP[posicionN.get(2)].setText(""+String.valueOf(numeros.get(0)));
        switch (posicionN.get(3)) {
            case 0:
                valueP1 = numeros.get(1);
                break;
            case 1:
                valueP2 = numeros.get(1);
                break;
            case 2:
                valueP3 = numeros.get(1);
                break;
            case 3:
                valueP4 = numeros.get(1);
                break;
        }
        tvP[posicionN.get(3)].setText(""+String.valueOf(numeros.get(1)));
        switch (posicionN.get(0)) {
            case 0:
                valueP1 = numeros.get(2);
                break;
            case 1:
                valueP2 = numeros.get(2);
                break;
            case 2:
                valueP3 = numeros.get(2);
                break;
            case 3:
                valueP4 = numeros.get(2);
                break;
        }
        tvP[posicionN.get(0)].setText(""+String.valueOf(numeros.get(2)));
        switch (posicionN.get(1)) {
            case 0:
                valueP1 = numeros.get(3);
                break;
            case 1:
                valueP2 = numeros.get(3);
                break;
            case 2:
                valueP3 = numeros.get(3);
                break;
            case 3:
                valueP4 = numeros.get(3);
                break;
        }
        tvP[posicionN.get(1)].setText(""+String.valueOf(numeros.get(3)));



        Log.d("log-tag", "posicion a: " + valueP1);
        Log.d("log-tag", "posicion b: " + valueP2);
        Log.d("log-tag", "posicion c: " + valueP3);
        Log.d("log-tag", "posicion d: " + valueP4);


    }

    /**
     * Tile 1 is correct only if its value beats each of the others. A correct tap disables all
     * four tiles until the next deal; a wrong tap disables only this tile, so the player can keep
     * trying the rest.
     */
    public void onClickP1(View v) {
        actividad();
        if (valueP1 > valueP2 && valueP1 > valueP3 && valueP1 > valueP4) {
            tvP[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP[0].setEnabled(false);
            tvP[1].setEnabled(false);
            tvP[2].setEnabled(false);
            tvP[3].setEnabled(false);
            bienHecho();
        } else {
            tvP[0].setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP[0].setEnabled(false);
            malPausa = 1;
            malHecho();
        }
    }

    /**
     * Same as onClickP1 for tile 2 (tvP[1], valueP2).
     */
    public void onClickP2(View v) {
        actividad();
        if (valueP2 > valueP1 && valueP2 > valueP3 && valueP2 > valueP4) {
            tvP[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP[0].setEnabled(false);
            tvP[1].setEnabled(false);
            tvP[2].setEnabled(false);
            tvP[3].setEnabled(false);
            bienHecho();
        } else {
            tvP[1].setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP[1].setEnabled(false);
            malPausa = 1;
            malHecho();
        }
    }

    /**
     * Same as onClickP1 for tile 3 (tvP[2], valueP3).
     */
    public void onClickP3(View v) {
        actividad();
        if (valueP3 > valueP2 && valueP3 > valueP1 && valueP3 > valueP4) {
            tvP[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP[0].setEnabled(false);
            tvP[1].setEnabled(false);
            tvP[2].setEnabled(false);
            tvP[3].setEnabled(false);
            bienHecho();
        } else {
            tvP[2].setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP[2].setEnabled(false);
            malPausa = 1;
            malHecho();
        }
    }

    /**
     * Same as onClickP1 for tile 4 (tvP[3], valueP4).
     */
    public void onClickP4(View v) {
        actividad();
        if (valueP4 > valueP2 && valueP4 > valueP3 && valueP4 > valueP1) {
            tvP[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP[0].setEnabled(false);
            tvP[1].setEnabled(false);
            tvP[2].setEnabled(false);
            tvP[3].setEnabled(false);
            bienHecho();
        } else {
            tvP[3].setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP[3].setEnabled(false);
            malPausa = 1;
            malHecho();
        }
    }

    /**
     * With four tiles, cuentaMal can reach 3 only after all three wrong tiles were tapped. In that
     * case the final correct tap is neither recorded nor counted, and the next round deals at
     * once. Otherwise the hit is stored and counted, and the deal waits 500 ms so the marked tile
     * stays visible.
     */
    private void bienHecho() {
        if (cuentaMal != 3) {
            InsertRoundIntoSQLite(true);
            bien++;
            tvBien.setText(" " + bien);
            handler.postDelayed(new Runnable() {
                public void run() {
                    cargaPrograma();

                }
            }, 500);
        } else {
            cargaPrograma();
        }
    }

    /**
     * Every wrong tap stores a miss round and vibrates for 100 ms. On the session's first miss it
     * also keeps the round number and the stopwatch text.
     */
    private void malHecho() {
        cuentaMal++;
        InsertRoundIntoSQLite(false);
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
    }

    /**
     * Leaves with the same result as the back button.
     */
    public void panico(View view) {
        ReturnToDescription();

    }
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    };
    /**
     * Leaving the screen ends the session. All three handlers are cleared, including a pending 500
     * ms deal on handler, so no callback touches the views after finish().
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
        this.finish();



    }
    /**
     * Builds one Round for the current tap: a local-time yyyyMMddHHmmss date, the seconds since
     * the previous recorded round, and hit 1 or 0. It stores the Round through the repository and
     * keeps it with its new id. Example: LastTime 12.5 with the stopwatch at 0:20.250 gives
     * timeFroga 20.25 and TimeSeg 7.75.
     */
    public void InsertRoundIntoSQLite(Boolean hit)
    {

        // Insert round
        Round r = new Round();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt .setTimeZone(c.getTimeZone());
        String roundDate = fmt.format(c.getTime()).toString();
        //Agregar los segundos del cronometro a LAST TIME.
        int SecAux = (mins * 60)+ secs;
        int MilAux = (SecAux * 1000) + milliseconds;
        // This rebuilds the reading from the values last set by updateTimerThread, so it can lag
        // the true time by at most one tick.
        timeFroga = (float) MilAux/1000;
        Log.d("LastTime?: ",""+ LastTime+" TimeFroga: "+ timeFroga+" diferencia: "+ (timeFroga - LastTime) +" TIEMPO REAL JUGADO: "+mins+":"+secs);
        r.SetidAppUser(appUser.GetidAppUser());
        r.SetidLevel(level.GetidLevel());
        r.SetRoundStartDate(roundDate);
        r.SetTimeSeg(timeFroga - LastTime);
        LastTime =  timeFroga;
        if (hit)
        {
            r.SetHit(1);
        }
        else
        {
            r.SetHit(0);
        }
        r.SetisClue(0);
        r.SetidRound((int)app.roundRepository.InsertRound(r));
        roundList.add(r);

    }

    /**
     * Reports connectivity to handler as message 1 if an HTTP GET completes within timeout
     * milliseconds, otherwise as message 0. An inner thread makes the request while the outer
     * thread polls every 100 ms; timeout 3000 allows up to 30 polls. The answer is sent from
     * finally, so an interrupted wait still reports. responded is volatile so the polling thread
     * sees the inner thread's write.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with
                // google
                new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet(
                                "http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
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
     * Freezes the stopwatch and returns RESULT_OK with the hit and miss counts ("buenas", "malas")
     * plus Game and Level re-serialized to JSON, then finishes.
     */
    public void ReturnToDescription()
    {

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();

        returnIntent.putExtra("buenas",bien);
        returnIntent.putExtra("malas",mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));

        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK,returnIntent);
        finish();

    }
}
