/*
 * An Android game screen where the player taps whichever of four tiles has the highest value. Each
 * round shows a plain number, a nearby number, a sum and a difference, placed on the tiles in a
 * random order. Each tap is stored as a Round through the application's round repository and
 * counted as right or wrong. A stopwatch runnable shows the elapsed mm:ss. An inactivity runnable
 * pauses play after three minutes without input. The back and panic actions return the hit and
 * miss counts, with the Game and Level, to the calling activity.
 */
package com.dalrolix.burulogy.Games.ic_highestnumber;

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

public class G30Level5Activity extends Activity {
    private Button btPanico;
    /**
     * tvP[i] is the tile whose value is held in answer(i+1), so tvP[0] pairs with answer1 and
     * tvP[3] with answer4.
     */
    TextView tvBien, tvMal, tvP[] = new TextView[4], tvVida, preguntaReanudar;
    LinearLayout lyVida, lyMal, primerLayout, segundoLayout;
    TextView tvStream;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;

    int count = 1, minute = 0, countdown = 30, rondas = 0;
    Handler handler = new Handler();
    /**
     * cuentaMal counts wrong taps in the current round only; cargaPrograma resets it to zero, and
     * bienHecho compares it against 3.
     */
    int cualBien, cuentaMal = 0;
    int bien = 0, mal = 0;
    int answer1, answer2, answer3, answer4, max1num3,min1num3,max1ken3,min1ken3,min3,max3,pos1num1,max1,min1,pos1num2,pos2num1,num4,num3,totaldel1,pos2num2,sumrest1, sumrest2, spareValue1, spareValue2, spareValue3, spareValue4, posicion;
    int numArray, count2;
    /**
     * A random permutation of 0..3 that places the values on tiles: entry 2 gets num3, entry 3
     * gets num4, entry 0 gets the sum and entry 1 gets the difference.
     */
    List<Integer> posicionN;
    /**
     * 60000 * 3 = 180000 ms, so three minutes without a call to actividad pauses the game.
     */
    int tiempo = 60000 * 3;
    Handler handlerActividad = new Handler();
    long lasIdRound;
    String tiempoTotal;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * Both are in seconds; LastTime holds the stopwatch reading at the previous stored round, so
     * each Round's duration is the gap between two readings.
     */
    float LastTime = 0, timeFroga = 0;
    Aplicacion app;
    int ronda1f;
    String tiempo1f;

    private Handler customHandler = new Handler();

    /**
     * startTime is the uptime at the last start or resume, timeInMilliseconds is the time since
     * then, timeSwapBuff is the time banked before earlier pauses, and updatedTime is their sum.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int malPausa;
    int mins;
    int secs;
    int milliseconds;
    private long startTime = 0L;

    List<Round> roundList = new ArrayList<Round>();
    private int currentApiVersion;

    /**
     * Runs when the inactivity delay expires. It hides both play layouts and shows the resume
     * prompt. It banks the running interval into timeSwapBuff and stops the stopwatch, so the idle
     * time is not counted.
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

    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Example: if updatedTime is 125430, secs is 125, then mins 2 and secs 5, milliseconds
            // 430, and the display reads "02:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposting with zero delay makes the runnable repeat on every turn of the main loop
            // until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g30activity_main);
        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        // Takes the user from the stored JSON. If there is none, it falls back to the stored
        // Responsable's id negated (id 7 becomes -7), or to 0 when neither is stored.
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String json = prefs.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            json = prefs.getString("Responsable", "");
            responsable = gson.fromJson(json, Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }


        String gameJ = null;
        String levelJ = null;
        // Level must arrive in the extras, because every stored round reads its id; Game is only
        // passed back on return.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameJ = extras.getString("Game");

            levelJ = extras.getString("Level");
        }
        if (gameJ != null) {
            Gson gsonGame = new Gson();
            game = gsonGame.fromJson(gameJ, Game.class);
        }
        if (levelJ != null) {
            Gson gsonLevel = new Gson();
            level = gsonLevel.fromJson(levelJ, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        // Keeps the screen in immersive fullscreen; the listener reapplies the flags whenever the
        // fullscreen bit is cleared, such as after the bars are revealed.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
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
        tvBien.setText(" " + bien);
        tvP[0] = (TextView) findViewById(R.id.tvP1);
        tvP[1] = (TextView) findViewById(R.id.tvP2);
        tvP[2] = (TextView) findViewById(R.id.tvP3);
        tvP[3] = (TextView) findViewById(R.id.tvP4);
        lyVida.setVisibility(View.GONE);
        tvMal.setText(" " + mal);
        // The first round is built before startTime is set, so the clock starts only once the
        // tiles are filled.
        cargaPrograma();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // Touches on either play area count as activity and push back the inactivity pause.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        });
        segundoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        });
        // Resuming resets startTime, so the stopwatch continues from timeSwapBuff and leaves out
        // the paused interval, then restarts the inactivity countdown.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can drop the immersive flags, so they are set again whenever focus returns
        // on API 19 or later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Removing any pending runnable before reposting means at most one pause is scheduled, with
     * its deadline three minutes after the latest call.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }


    /**
     * Starts a new round. It counts it in rondas, resets the tiles, then fills answer1..answer4
     * and the tile texts from fresh random values.
     */
    private void cargaPrograma() {

        actividad();
        cuentaMal = 0;
        rondas ++;

        tvP[0].setBackgroundResource(R.drawable.g11buttonback);
        tvP[1].setBackgroundResource(R.drawable.g11buttonback);
        tvP[2].setBackgroundResource(R.drawable.g11buttonback);
        tvP[3].setBackgroundResource(R.drawable.g11buttonback);

        tvP[0].setEnabled(true);
        tvP[1].setEnabled(true);
        tvP[2].setEnabled(true);
        tvP[3].setEnabled(true);

        posicionN = new ArrayList<Integer>();
        Random r2 = new Random();

        // Rejection sampling: draws in 0..3 are discarded until each of the four positions appears
        // once.
        while (posicionN.size() < 4) {
            int random = r2.nextInt(4);
            if (posicionN.contains(random)) {
                continue;
            }
            posicionN.add(random);
        }


        Random r = new Random();
        // The local num3 lies in 24..119 and is copied into the field so that the later range
        // fields can use it.
        int num3 = r.nextInt(96)+24;
        this.num3 = num3;
        max3 = num3+20;
        min3 = num3-20;
        // nextInt(40) + (num3-20) gives num4 in num3-20..num3+19; redraws until it differs from
        // num3.
        do {
            num4 = r.nextInt(max3-min3) + min3;
        }
        while (num3 == num4);
        // Integer division sets the ranges. For num3 = 60 they are 60..80 and 10..25 for the
        // difference, and 20..40 for the sum addends. Each width is always 20, 15 or 20, so every
        // nextInt bound stays positive.
        max1num3 = num3/3*4;
        min1num3 = num3/3*4-20;
        max1ken3 = num3/4+10;
        min1ken3 = num3/4-5;

        max1 = num3/2+10;
        min1 = num3/2-10;
        Log.d("log-tag", "y ahora?? llego hasta aqqui "  );
        // Stores num3 in the answer field that matches its tile index, so the click handlers
        // compare the same values the tiles display.
        switch (posicionN.get(2)) {
            case 0:
                answer1 = num3;
                break;
            case 1:
                answer2 = num3;
                break;
            case 2:
                answer3 = num3;
                break;
            case 3:
                answer4 = num3;
                break;
        }

        tvP[posicionN.get(2)].setText("" + num3);

        switch (posicionN.get(3)) {
            case 0:
                answer1 = num4;
                break;
            case 1:
                answer2 = num4;
                break;
            case 2:
                answer3 = num4;
                break;
            case 3:
                answer4 = num4;
                break;
        }

        tvP[posicionN.get(3)].setText("" + num4);

        Log.d("log-tag", "hago el random1 ?? "   );
        // Each addend is drawn from num3/2-10 to num3/2+9; for num3 = 60 the sum falls in 40..78.
        // It is redrawn until it equals neither num3 nor num4.
        do {
            pos1num1 = r.nextInt(max1-min1) + min1;
            pos2num1 = r.nextInt(max1-min1) + min1;
        }
        while (pos1num1+pos2num1==num3||pos1num1+pos2num1==num4);

        Log.d("log-tag", "salgo del random2 y voy al txutxe2 ?? "   );


        totaldel1 = pos1num1+pos2num1;

        switch (posicionN.get(0)) {
            case 0:
                answer1 = totaldel1;
                break;
            case 1:
                answer2 = totaldel1;
                break;
            case 2:
                answer3 = totaldel1;
                break;
            case 3:
                answer4 = totaldel1;
                break;
        }

        tvP[posicionN.get(0)].setText(pos1num1 + " + " + pos2num1);

        Log.d("log-tag", "hago el random2 ?? "   );
            // For num3 = 60 the minuend is 60..79 and the subtrahend is 10..24, giving differences
            // of 36..69. The pair is redrawn until the difference matches none of the three values
            // already placed.
            do {
                pos1num2 = r.nextInt(max1num3 - min1num3) + min1num3;
                pos2num2 = r.nextInt(max1ken3 - min1ken3) + min1ken3;
            }
            while (pos1num2-pos2num2==num3||pos1num2-pos2num2==num4||pos1num2-pos2num2==totaldel1);
        Log.d("log-tag", "salgo del random2 y voy al txutxe2 ?? "   );


        switch (posicionN.get(1)) {
            case 0:
                answer1 = pos1num2-pos2num2;
                break;
            case 1:
                answer2 = pos1num2-pos2num2;
                break;
            case 2:
                answer3 = pos1num2-pos2num2;
                break;
            case 3:
                answer4 = pos1num2-pos2num2;
                break;
        }



        tvP[posicionN.get(1)].setText(pos1num2 + " - " + pos2num2);
        Log.d("log-tag", "posicion a: " + answer1);
        Log.d("log-tag", "posicion b: " + answer2);
        Log.d("log-tag", "posicion c: " + answer3);
        Log.d("log-tag", "posicion d: " + answer4);





    }

    /**
     * A tap is right only if this tile's value is strictly greater than all three others. A right
     * tap locks every tile. A wrong tap locks only this tile, so the player can keep trying in the
     * same round.
     */
    public void onClickP1(View view) {
        actividad();
        if (answer1 > answer2 && answer1 > answer3 && answer1 > answer4) {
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
     * Same rule as onClickP1, applied to the second tile and answer2.
     */
    public void onClickP2(View view) {
        actividad();
        if (answer2 > answer1 && answer2 > answer3 && answer2 > answer4) {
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
     * Same rule as onClickP1, applied to the third tile and answer3.
     */
    public void onClickP3(View view) {
        actividad();
        if (answer3 > answer2 && answer3 > answer1 && answer3 > answer4) {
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
     * Same rule as onClickP1, applied to the fourth tile and answer4.
     */
    public void onClickP4(View view) {
        actividad();
        if (answer4 > answer2 && answer4 > answer3 && answer4 > answer1) {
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
     * After three wrong taps, the remaining tile is taken without storing a hit or raising the
     * count, and the next round loads at once. Otherwise the hit is stored and the next round
     * follows after 500 ms so the marked tile stays visible.
     */
    private void bienHecho() {
        if (cuentaMal != 3) {
            InsertRoundIntoSQLite(true);
            bien++;
            tvBien.setText(" " + bien);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma();
                }
            }, 500);
        } else {
            cargaPrograma();
        }


    }

    /**
     * Each wrong tap is stored and counted, and the device vibrates for 100 ms. On the first miss
     * of the session, the round number and the displayed time are kept.
     */
    private void malHecho() {
        cuentaMal++;
        InsertRoundIntoSQLite(false);
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }


    }

    public void panico(View v) {

        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }


    /**
     * Leaving the screen ends the game. The final time is read, all runnables are removed so none
     * fire on the finished activity, and the activity finishes.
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
     * Builds one Round from the stopwatch fields as of their last tick. Example: mins 1, secs 5,
     * milliseconds 200 gives 65.2 s; with LastTime 58.7, TimeSeg is 6.5. The start date uses the
     * yyyyMMddHHmmss format, and the id comes from the repository insert, cast to int.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000f;
        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(df.format(c.getTime()).toString());
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer is sent at the latest after 'timeout' milliseconds

        new Thread() {
            // Volatile because the inner request thread writes this flag while the outer thread
            // polls it.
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
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                // Polls every 100 ms. If interrupted, it stops waiting early, and the finally
                // block still sends exactly one reply.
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
     * Stops the stopwatch, the inactivity runnable and any pending next round. It then returns
     * RESULT_OK with the hit count as "buenas", the miss count as "malas", and Game and Level
     * re-serialised as JSON.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", (new Gson().toJson(game)));
        returnIntent.putExtra("Level", (new Gson().toJson(level)));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

}
