/*
 * Runs a category game in which each round shows one category word in tvPa and 2 * numBien option
 * views: numBien words that belong to the category and numBien that don't, in random places.
 * Tapping every right option ends the round and shows preguntaFinal, and tapping that loads the
 * next round. A stopwatch (updateTimerThread on customHandler) keeps elapsed time across pauses in
 * timeSwapBuff, and rActividad pauses the game after tiempo ms without a tap. Every wrong tap, and
 * each right tap that still scores, is saved as a Round through app.roundRepository. Back and the
 * panic button return bien, mal and the game and level JSON to the caller.
 */
package com.dalrolix.burulogy.Games.ic_tema;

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
 * First level of the category game, written from Level3Activity with its layout. Each round shows
 * one category and numBien words that belong to it and numBien that don't, in random places on the
 * first 2 * numBien answers; here one and one. The round ends once all right words are tapped.
 */
public class Level1Activity extends Activity {

    /**
     * Subclasses set this in an instance initializer, which runs before onCreate, so cargaPrograma
     * sees their value; 2 * numBien must fit the six botones and numBien the three BienArrays
     * rows.
     */
    int numBien = 1;

    Aplicacion app;
    private int currentApiVersion;

    /**
     * Index i here is the answer number that respuesta receives.
     */
    TextView[] botones = new TextView[6];
    TextView tvPa, tvMal, tvBien, tvPas1, tvPas2, tvStream, preguntaReanudar, preguntaFinal;
    LinearLayout MainLayout;

    /**
     * numRespuestas counts the right words still to tap in this round, malPausa the wrong taps.
     */
    int numRespuestas, malPausa, numArray;
    String[] PalArray;
    String[][] BienArrays, MalArrays;
    List<Integer> numbers = new ArrayList<>();
    /**
     * A random order of the shown answers: the first numBien entries get the right words.
     */
    ArrayList<Integer> PreguntaOrden = new ArrayList<>();

    /**
     * Totals for the whole activity, across rounds; they are what ReturnToDescription sends back.
     */
    int bien = 0, mal = 0;
    int tiempo = 90000;
    Handler handlerActividad = new Handler();

    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;

    private Handler customHandler = new Handler();
    private long startTime = 0L;
    /**
     * timeSwapBuff sums earlier running periods, timeInMilliseconds is the current period since
     * startTime, and updatedTime is their sum.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    int secs, mins, milliseconds;
    /**
     * LastTime is the stopwatch reading in seconds at the previous saved Round, so each Round
     * stores only the gap since then.
     */
    float LastTime = 0, timeFroga = 0;
    List<Round> roundList = new ArrayList<>();

    /**
     * Pauses the game unless the round-end prompt is showing; resuming later resets startTime, so
     * the paused interval is not counted.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            // Folding the current period in before stopping keeps it, since the next start resets
            // startTime.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Example: updatedTime 75250 ms gives secs 75, then mins 1, secs 15 and milliseconds 250,
     * shown as "01:15".
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposting with zero delay runs this on each pass of the message loop until
            // removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_tema_level3);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // When no stored AppUser is parsed, a fallback id is used: the negated Responsable id (id
        // 7 gives -7), or 0 with neither.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(-1 * responsable.GetidResponsable());
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // game and level stay null without these extras, but level must be set before the first
        // Round is saved.
        Bundle bundle = getIntent().getExtras();
        String strGame = null;
        String strLevel = null;
        if (bundle != null) {
            strGame = bundle.getString("Game");
            strLevel = bundle.getString("Level");
        }
        if (strGame != null) {
            game = new Gson().fromJson(strGame, Game.class);
        }
        if (strLevel != null) {
            level = new Gson().fromJson(strLevel, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Reapplies the immersive flags whenever the system bars come back into view.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        tvStream = (TextView) findViewById(R.id.tvStream);
        // The shared layout's progress bar and lives row are not used here.
        findViewById(R.id.progressbar).setVisibility(View.GONE);
        findViewById(R.id.lyVida).setVisibility(View.GONE);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        tvPas1 = (TextView) findViewById(R.id.tvPas1);
        tvPas2 = (TextView) findViewById(R.id.tvPas2);
        tvPa = (TextView) findViewById(R.id.tvPa);
        botones[0] = (TextView) findViewById(R.id.tvP1);
        botones[1] = (TextView) findViewById(R.id.tvP2);
        botones[2] = (TextView) findViewById(R.id.tvP3);
        botones[3] = (TextView) findViewById(R.id.tvP4);
        botones[4] = (TextView) findViewById(R.id.tvP5);
        botones[5] = (TextView) findViewById(R.id.tvP6);
        MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);

        // The same index-parallel arrays as Level3Activity; only the first numBien of each side are used.
        PalArray = getResources().getStringArray(R.array.ic_category_categorias);
        BienArrays = new String[][]{getResources().getStringArray(R.array.ic_category_bien1),
                getResources().getStringArray(R.array.ic_category_bien2),
                getResources().getStringArray(R.array.ic_category_bien3)};
        MalArrays = new String[][]{getResources().getStringArray(R.array.ic_category_mal1),
                getResources().getStringArray(R.array.ic_category_mal2),
                getResources().getStringArray(R.array.ic_category_mal3)};

        // Loading the first round also arms the inactivity countdown through actividad.
        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // timeSwapBuff is kept, so the clock resumes from where finJuego stopped it.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
                preguntaFinal.setVisibility(View.INVISIBLE);
                cargaPrograma();
            }
        });
        // A tap on the background counts as activity and restarts the countdown.
        MainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                MainLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The same flags are set again each time the window regains focus, on KitKat and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Ends a round, not the activity. A background tap while preguntaFinal shows can repost
     * rActividad, which then returns early on its visibility check.
     */
    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        tvPas1.setVisibility(View.INVISIBLE);
        tvPas2.setVisibility(View.INVISIBLE);
        tvPa.setVisibility(View.INVISIBLE);
        for (TextView boton : botones) {
            boton.setVisibility(View.INVISIBLE);
        }
        preguntaFinal.setVisibility(View.VISIBLE);
    }

    public void actividad() {
        // Removing first keeps at most one countdown pending.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private void cargaPrograma() {
        actividad();
        numRespuestas = numBien;
        malPausa = 0;
        tvPas1.setVisibility(View.VISIBLE);
        tvPas2.setVisibility(View.VISIBLE);
        tvPa.setVisibility(View.VISIBLE);
        for (int i = 0; i < botones.length; i++) {
            // With numBien 1, botones 0 and 1 show and 2 to 5 are GONE, so they take no space.
            botones[i].setVisibility(i < 2 * numBien ? View.VISIBLE : View.GONE);
            botones[i].setBackgroundResource(R.drawable.g11buttonback);
            botones[i].setEnabled(true);
        }

        // No category repeats until all have been shown, as in Level3Activity.
        Random r = new Random();
        // Draws until one unused category index is added. Example with three categories: rounds
        // may pick 2, 0, 1, and the list is then cleared for a new cycle.
        int i2 = numbers.size() + 1;
        while (numbers.size() < i2) {
            int tengo = r.nextInt(PalArray.length);
            if (!numbers.contains(tengo)) {
                numbers.add(tengo);
                numArray = tengo;
            }
        }
        // Clearing after the pick still shows the cycle's last category this round.
        if (numbers.size() == PalArray.length) {
            numbers.clear();
        }
        tvPa.setText("" + PalArray[numArray]);

        PreguntaOrden.clear();
        // Builds a random order of 0 to 2 * numBien - 1 by rejecting repeats. Example numBien 2,
        // order [3, 0, 2, 1]: right words go to botones 3 and 0, wrong words to 2 and 1.
        while (PreguntaOrden.size() < 2 * numBien) {
            int tengo = r.nextInt(2 * numBien);
            if (!PreguntaOrden.contains(tengo)) {
                PreguntaOrden.add(tengo);
            }
        }
        for (int i = 0; i < numBien; i++) {
            // Row i of each array list one word per category, so column numArray gives the words
            // for the category shown.
            botones[PreguntaOrden.get(i)].setText(BienArrays[i][numArray]);
            botones[PreguntaOrden.get(numBien + i)].setText(MalArrays[i][numArray]);
        }
    }

    /**
     * Each onClickPn passes its option's index to respuesta.
     */
    public void onClickP1(View v) {
        respuesta(0);
    }

    public void onClickP2(View v) {
        respuesta(1);
    }

    public void onClickP3(View v) {
        respuesta(2);
    }

    public void onClickP4(View v) {
        respuesta(3);
    }

    public void onClickP5(View v) {
        respuesta(4);
    }

    public void onClickP6(View v) {
        respuesta(5);
    }

    /**
     * Answer i is right only if it is among the first numBien entries of PreguntaOrden. A tapped
     * answer is disabled so it counts once.
     */
    private void respuesta(int i) {
        // Any answer tap also restarts the inactivity countdown.
        actividad();
        // Example with order [3, 0, 2, 1] and numBien 2: tapping 0 is right, tapping 2 is wrong.
        if (!PreguntaOrden.subList(0, numBien).contains(i)) {
            botones[i].setBackgroundResource(R.drawable.g11buttonback_mal);
            botones[i].setEnabled(false);
            malPausa++;
            malHecho();
        } else {
            botones[i].setBackgroundResource(R.drawable.g11buttonback_bien);
            botones[i].setEnabled(false);
            numRespuestas--;
            bienHecho();
            // Wrong taps never end a round; only the last right one does.
            if (numRespuestas == 0) {
                finJuego();
            }
        }
    }

    /**
     * As in Level3Activity, right taps score only while not every wrong word has been tapped.
     */
    private void bienHecho() {
        // Example numBien 2: after two wrong taps in a round, further right taps add nothing to
        // bien and save no Round, yet still count toward ending the round.
        if (malPausa < numBien) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        // A 100 ms vibration marks each wrong tap.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        InsertRoundIntoSQLite(false);
    }

    /**
     * The panic button leaves the same way as back.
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
        // Leaving the screen ends the level; unless ReturnToDescription already set a result, the
        // caller gets the default RESULT_CANCELED.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        // The timestamp is local time as fourteen digits, year first down to seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String roundDate = sdf.format(cal.getTime()).toString();
        // mins, secs and milliseconds come from the last timer tick. Example: 1 min, 15 s, 250 ms
        // gives 75.25; with LastTime 70.0 the Round stores 5.25.
        timeFroga = (((mins * 60 + secs) * 1000 + milliseconds)) / 1000F;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        // The id the repository returns is narrowed to int and kept on the Round, which is also
        // held in roundList.
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    public void ReturnToDescription() {
        // The clock is stopped before the result is built so no tick runs while the activity
        // finishes.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        // bien and mal go back with RESULT_OK, along with game and level as JSON, so the caller
        // can parse them again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
