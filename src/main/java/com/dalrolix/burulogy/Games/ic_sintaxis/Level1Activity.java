/*
 * Runs a timed quiz. cargaPrograma picks an index not yet shown and puts the right sentence on a
 * random option and the wrong ones on the rest. elige then scores each tap, saves it as a Round
 * and reloads after a right answer. A clock on customHandler starts in onCreate, and ninety
 * seconds with no actividad call hides the board until preguntaReanudar is tapped. The clock, the
 * pause and InsertRoundIntoSQLite all share the elapsed-time fields. Values that a subclass sets
 * in its field initializers are in place before onCreate reads them.
 */
package com.dalrolix.burulogy.Games.ic_sintaxis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Syntax: two sentences, one well built (ic_sintaxisBien) and one badly built (ic_sintaxisMal) at the
 * same index; the player taps the well-built one.
 * Each tap is stored as a Round; panico or back returns buenas/malas/Game/Level.
 * ic_tocapalabra's Level 1 plays the same way with its own layout, options and arrays.
 */
public class Level1Activity extends Activity {

    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    protected String[] BienArray;
    /** Wrong answers: one array per wrong option, read at the same index as BienArray. */
    String[][] MalArrays;
    /** Layout, option views and arrays of this game. */
    protected int layout = R.layout.ic_sintaxis_level1, bienArray = R.array.ic_sintaxisBien;
    /**
     * malArrays needs at least optionIds.length - 1 entries, because cargaPrograma reads one wrong
     * array for each option other than posicion. Each wrong array must reach every index of
     * BienArray.
     */
    protected int[] optionIds = {R.id.tvP1, R.id.tvP2}, malArrays = {R.array.ic_sintaxisMal};
    LinearLayout MainLayout;
    TextView tvStream, tvBien, tvMal, preguntaReanudar;
    TextView[] tvP;
    /**
     * Indices already used in the current cycle.
     */
    List<Integer> numbers = new ArrayList<Integer>();
    protected int numArray;
    /**
     * posicion is the option that holds the right sentence, and malPausa counts wrong taps in the
     * current round. bien and mal are the running totals that are shown and returned.
     */
    int posicion, malPausa, bien = 0, mal = 0;
    /**
     * Inactivity limit in ms, where 90000 is 90 s.
     */
    int tiempo = 90000;
    Handler handler = new Handler();
    Handler handlerActividad = new Handler();

    private Handler customHandler = new Handler();
    /**
     * startTime marks the last start or restart of the clock, and timeSwapBuff holds the time
     * banked before it. Their sum is updatedTime, the value the clock shows.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int mins, secs, milliseconds;
    /**
     * LastTime is the clock value, in seconds, at the last saved Round, so each Round stores only
     * the time since then.
     */
    float LastTime = 0;
    float timeFroga = 0;

    /**
     * Hides the board, shows the resume prompt, banks the running time into timeSwapBuff and stops
     * the clock, so the paused span is not counted.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Example: timeSwapBuff 60000 and 15432 ms since startTime give updatedTime 75432, so
            // secs 75, mins 1, secs 15 and milliseconds 432, shown as 01:15.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // With no stored AppUser, a new one is made whose id is the negated Responsable id (7
        // becomes -7), or 0 when no Responsable is stored.
        appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("Game") != null) {
            game = gson.fromJson(extras.getString("Game"), Game.class);
        }
        if (extras != null && extras.getString("Level") != null) {
            level = gson.fromJson(extras.getString("Level"), Level.class);
        }

        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvP = new TextView[optionIds.length];
        for (int i = 0; i < tvP.length; i++) tvP[i] = (TextView) findViewById(optionIds[i]);

        BienArray = getResources().getStringArray(bienArray);
        MalArrays = new String[malArrays.length][];
        for (int i = 0; i < malArrays.length; i++) MalArrays[i] = getResources().getStringArray(malArrays[i]);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        MainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                MainLayout.setVisibility(View.VISIBLE);
                // The paused time is already banked, so restarting from now resumes the clock
                // where it stopped.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    /**
     * Restarts the inactivity countdown, and every tap and every new round calls it.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    protected void cargaPrograma() {
        actividad();
        // Each round starts with no wrong taps, and every option is re-enabled with the neutral
        // background, which undoes elige's marks.
        malPausa = 0;
        for (TextView t : tvP) {
            t.setBackgroundResource(R.drawable.g11buttonback);
            t.setEnabled(true);
        }

        // One index not yet used in this cycle; the cycle restarts once all have been shown.
        Random rand = new Random();
        // Example: with 3 sentences and numbers [2, 0], draws repeat until 1 comes up. numbers
        // then holds 3 entries and is cleared, so the next round may pick any index again.
        // BienArray must be non-empty, because nextInt(0) throws.
        int siguiente = numbers.size() + 1;
        while (numbers.size() < siguiente) {
            int nextInt = rand.nextInt(BienArray.length);
            if (!numbers.contains(nextInt)) {
                numbers.add(nextInt);
                numArray = nextInt;
            }
        }
        if (numbers.size() == BienArray.length) {
            numbers.clear();
        }

        // posicion is the option that shows the right answer; the wrong ones fill the others in order.
        posicion = new Random().nextInt(tvP.length);
        // With two options and posicion 1, tvP[0] gets MalArrays[0][numArray] and tvP[1] the right
        // sentence; m advances only on wrong options.
        for (int i = 0, m = 0; i < tvP.length; i++) {
            tvP[i].setText(i == posicion ? BienArray[numArray] : MalArrays[m++][numArray]);
        }
    }

    public void onClickP1(View v) {
        elige(0);
    }

    public void onClickP2(View v) {
        elige(1);
    }

    protected void elige(int p) {
        actividad();
        // A right tap disables every option, so no second tap counts before the reload. A wrong
        // tap disables only that option, so it cannot be counted twice.
        if (p == posicion) {
            tvP[p].setBackgroundResource(R.drawable.g11buttonback_bien);
            for (TextView t : tvP) t.setEnabled(false);
            bienHecho();
        } else {
            tvP[p].setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP[p].setEnabled(false);
            malPausa++;
            malHecho();
        }
    }

    private void bienHecho() {
        // Once every wrong option has been tapped the right one is the only one left: that tap scores nothing.
        if (malPausa != tvP.length - 1) {
            bien++;
            tvBien.setText(" " + bien);
            // The 400 ms delay keeps the green background visible before cargaPrograma resets it,
            // while the Round is saved at once.
            handler.postDelayed(new Runnable() {
                public void run() {
                    cargaPrograma();
                }
            }, 400);
            InsertRoundIntoSQLite(true);
        } else {
            cargaPrograma();
        }
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        InsertRoundIntoSQLite(false);
    }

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
        // Leaving the screen banks the time and removes every pending callback, so none runs after
        // finish ends the game.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        // timeFroga is the clock's last shown value in seconds: 1 min 15 s 432 ms gives 75.432.
        // After 70.0, the Round stores 5.432.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000.0f;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(df.format(c.getTime()));
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        round.SetidRound((int) app.roundRepository.InsertRound(round));
    }

    public void ReturnToDescription() {
        // Banks and stops the clock, then returns both totals, with Game and Level as JSON; a null
        // one goes as the text "null".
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
}
