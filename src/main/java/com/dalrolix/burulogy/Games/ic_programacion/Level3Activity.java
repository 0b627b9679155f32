/*
 * Runs a quiz over a randomly built TV schedule of twelve slots, each with an hour, a programme
 * type and a programme name, and asks one of six kinds of question on six answer buttons.
 * cargaPrograma builds the schedule through prepararHoras, prepararTipos and prepararNombres in
 * that order, then a Pregunta method puts the correct answers on the buttons named by
 * PreguntaOrden, which the onClickP handlers read back to judge each tap. Every judged tap is
 * stored as a Round with the seconds since the previous answer. A clock banks its time on every
 * pause, and ninety seconds without input pause the game until the player resumes.
 */
package com.dalrolix.burulogy.Games.ic_programacion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Activity that keeps all game state in fields shared across rounds. The scores bien and mal add
 * up over the whole visit, while the schedule lists, per-round counters and button states are
 * reset by PrecargaPrograma and cargaPrograma at the start of each round. It implements
 * View.OnClickListener, but its onClick body is empty; answer, table and panic taps arrive through
 * the public methods that take a View.
 */
public class Level3Activity extends Activity implements View.OnClickListener {

    /**
     * Application object; it supplies the shared-preferences name read in onCreate and the round
     * repository that InsertRoundIntoSQLite writes to.
     */
    Aplicacion app;
    /**
     * User whose id is stamped on every stored Round. When no AppUser is stored, onCreate creates
     * one whose id is the negated responsable id, or 0 when there is no responsable either.
     */
    AppUser appUser;

    /**
     * Read only when no AppUser is stored; only its id is used, negated, as the id of the new app
     * user.
     */
    Responsable responsable;
    /**
     * Parsed from the Game JSON extra and sent back unchanged as JSON by ReturnToDescription;
     * stays null when the extra is absent.
     */
    Game game;
    /**
     * Parsed from the Level JSON extra; its id is written on each stored Round and the whole
     * object is returned as JSON by ReturnToDescription.
     */
    Level level;

    List<Integer> numbers = new ArrayList<Integer>();
    int count = 1;
    int minute = 0;
    int countdown = 30;
    int rondas = 0;
    /**
     * numPregunta holds the question kind 1 to 6 picked by cargaPrograma. For kinds 5 and 6,
     * numRespuestas is how many buttons are correct (1 to 3) and numRespuestas2 is how many
     * correct taps are still needed; the round ends when it reaches 0. numTipo records the 1-based
     * type a kind 5 or 6 question asks about.
     */
    int numRespuestas, numRespuestas2, numPregunta, numTipo, numArray, posicion;
    /**
     * Set to 4 at the start of each round and written to the progress bar, which onCreate hides.
     */
    int bari;

    Handler handler = new Handler();

    /**
     * Correct answers over the whole visit; shown in tvBien and returned as the buenas extra by
     * ReturnToDescription.
     */
    int bien = 0;
    /**
     * 0 while the question and buttons are shown, 1 while the schedule table is shown.
     * onClickVerTabla toggles it, PrecargaPrograma resets it to 0, and the resume handler reads it
     * to decide whether the table comes back.
     */
    int visible = 0;
    /**
     * Wrong taps over the whole visit; shown in tvMal and returned as the malas extra.
     */
    int mal = 0;
    private Button btPanico;
    /**
     * SDK level cached in onCreate; onWindowFocusChanged reapplies the immersive flags only from
     * KitKat on.
     */
    private int currentApiVersion;

    /**
     * preguntaReanudar is the resume prompt shown by the inactivity timeout. preguntaFinal is the
     * banner shown when a round ends, and tapping it starts the next round.
     */
    TextView preguntaReanudar, preguntaFinal;

    /**
     * The six answer views tvP1 to tvP6 at indices 0 to 5. The Pregunta methods write answers
     * through this array, and index k here is the button that onClickP(k+1) judges by comparing k
     * with entries of PreguntaOrden.
     */
    TextView[] botones = new TextView[6];
    /**
     * Hour column of the schedule, one view per slot 0 to 11 (table rows B to M). The same slot
     * index ties hora, tipo and nombre together into one programme.
     */
    TextView[] hora = new TextView[12];
    /**
     * Type column of the schedule. It holds TiposArray labels chosen by prepararTipos, and the
     * Pregunta methods compare these texts with literal type names.
     */
    TextView[] tipo = new TextView[12];
    /**
     * Name column of the schedule, filled by prepararNombres from the name list that matches each
     * slot's type.
     */
    TextView[] nombre = new TextView[12];

    ProgressBar mProgressBar;

    LinearLayout lyVida, lyMal, MainLayout;

    /**
     * tvPa shows the question, tvP1 to tvP6 are the answer buttons, tvVerTabla switches between
     * question and table, and tvStream shows the clock as mm:ss.
     */
    TextView tvPa, tvP1, tvP2, tvP3, tvP4, tvP5, tvP6, tvBien, tvMal, tvVida, tvStream, tvVerTabla, tvVerTabla2;
    TextView textB1, textB2, textB3, textC1, textC2, textC3, textD1, textD2, textD3, textE1, textE2, textE3
            , textF1, textF2, textF3, textG1, textG2, textG3, textH1, textH2, textH3, textI1, textI2, textI3, textJ1, textJ2, textJ3,
            textK1, textK2, textK3, textL1, textL2, textL3, textM1, textM2, textM3;

    /**
     * cuentaMal counts wrong taps in the current round; PrecargaPrograma resets it, and bienHecho
     * stops scoring once it reaches 5. malPausa also counts wrong taps per round and is reset in
     * cargaPrograma.
     */
    int cualBien, cuentaMal, malPausa, count2;
    /**
     * A random ordering of 0 to 5, rebuilt every round, that maps answer position to button index.
     * Entry 0 is the button with the answer (or the first correct answer), entries 1 and 2 take
     * the further correct answers of kinds 5 and 6, and the rest take distractors. Example:
     * [3,0,5,1,2,4] puts the answer on botones[3], which is tvP4.
     */
    ArrayList<Integer> PreguntaOrden = new ArrayList<>();
    /**
     * Five distinct slot indices that supply the distractor buttons. They exclude the asked slot,
     * or every slot of the asked type. cargaPrograma empties the list and the chosen Pregunta
     * method fills it.
     */
    ArrayList<Integer> OtrasRespuestas = new ArrayList<>();
    /**
     * Minute choice per slot, 0 to 3; prepararHoras turns it into :00, :15, :30 or :45.
     */
    ArrayList<Integer> preparaHoras = new ArrayList<>();
    /**
     * Type index 0 to 6 for each slot, built by prepararTipos; prepararNombres reads it to choose
     * the name list for each slot.
     */
    ArrayList<Integer> preparaTipos = new ArrayList<>();
    ArrayList<Integer> preparaNombres = new ArrayList<>();
    ArrayList<Integer> tiposTabla = new ArrayList<>();
    /**
     * guardaTipo1 to guardaTipo7 hold, for type index 0 to 6, the slots that received that type,
     * in ascending slot order. Pregunta5 and Pregunta6 use them as the set of correct answers.
     */
    ArrayList<Integer> guardaTipo1 = new ArrayList<>();
    ArrayList<Integer> guardaTipo2 = new ArrayList<>();
    ArrayList<Integer> guardaTipo3 = new ArrayList<>();
    ArrayList<Integer> guardaTipo4 = new ArrayList<>();
    ArrayList<Integer> guardaTipo5 = new ArrayList<>();
    ArrayList<Integer> guardaTipo6 = new ArrayList<>();
    ArrayList<Integer> guardaTipo7 = new ArrayList<>();
    /**
     * Indices already drawn from each name list this round, one list per type, so no name repeats
     * within a type in one schedule.
     */
    ArrayList<Integer> peliculasUsadas = new ArrayList<>();
    ArrayList<Integer> seriesUsadas = new ArrayList<>();
    ArrayList<Integer> documentalesUsadas = new ArrayList<>();
    ArrayList<Integer> informativosUsadas = new ArrayList<>();
    ArrayList<Integer> concursosUsadas = new ArrayList<>();
    ArrayList<Integer> realitysUsadas = new ArrayList<>();
    ArrayList<Integer> deportesUsadas = new ArrayList<>();
    /**
     * tipo1 to tipo7 count the slots that received type index 0 to 6 this round. prepararTipos
     * caps each count at 3, and Pregunta5 and Pregunta6 use the count to decide how many correct
     * buttons to fill.
     */
    int tipo1 = 0;
    int tipo2 = 0;
    int tipo3 = 0;
    int tipo4 = 0;
    int tipo5 = 0;
    int tipo6 = 0;
    int tipo7 = 0;
    /**
     * String arrays loaded once in onCreate: one name list per type, and TiposArray with the type
     * labels. prepararTipos shows TiposArray[k] for type index k, so the resource order fixes
     * which label each index stands for.
     */
    String[] PelisArray, SeriesArray, DocumentalesArray, InformativosArray, ConcursosArray, RealitysArray, DeportesArray, TiposArray;

    int ronda1f;
    String tiempo1f;
    /**
     * Schedule table, shown in place of the question when the player toggles it with tvVerTabla.
     */
    TableLayout tabla1;
    /**
     * Inactivity delay of rActividad in milliseconds; 90000 ms means ninety seconds without a call
     * to actividad pause the game.
     */
    int tiempo = 90000;
    /**
     * Runs only rActividad. Because it is separate from customHandler, cancelling the pause
     * timeout leaves the clock running, and stopping the clock leaves the timeout in place.
     */
    Handler handlerActividad = new Handler();

    /**
     * The last clock reading split into parts by updateTimerThread. InsertRoundIntoSQLite rebuilds
     * seconds from these fields, so a stored time is as recent as the last tick.
     */
    int milliseconds, secs, mins;
    String media = "-";
    long lasIdRound;
    /**
     * Start time formatted once, when the activity is constructed, as yyyy-MM-dd HH:mm:ss.
     * tiempoTotal receives the clock text in onStop.
     */
    String tiempoTotal, fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * Posts updateTimerThread on the main thread; removing that callback is how every pause stops
     * the clock.
     */
    private Handler customHandler = new Handler();
    /**
     * Uptime at which the current running stretch began. cargaPrograma resets it for each round
     * and the resume handler resets it after each pause.
     */
    private long startTime = 0L;
    /**
     * timeInMilliseconds is the length of the current running stretch, timeSwapBuff is the banked
     * total of all earlier stretches, and updatedTime is their sum, which is the time shown. Each
     * pause adds the stretch to timeSwapBuff, and the next stretch then starts from zero.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Clock reading in seconds at the previous stored answer. InsertRoundIntoSQLite subtracts it
     * to get the duration of each answer.
     */
    float LastTime = 0;
    /**
     * Clock reading in seconds, with a millisecond fraction, at the answer being stored.
     */
    float timeFroga = 0;

    /**
     * Restores the user, parses the Game and Level extras, enters immersive fullscreen, binds
     * views and resource lists, and loads the first round. The round-end, activity and resume
     * listeners are wired after that. PrecargaPrograma runs before the listeners are set, so the
     * first round is already on screen, with the clock and timeout running, when the layout first
     * shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_programacion);
        app = ((Aplicacion)getApplication());

        // A missing AppUser key yields an empty string, for which Gson returns null, and the
        // fallback below then builds a user.
        Gson gson = new Gson();
        SharedPreferences sp = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        appUser = gson.fromJson(sp.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(sp.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // The id stored on each Round becomes the negated responsable id, so responsable
                // 12 gives user -12. Without a responsable the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Both extras are optional; if they are absent, game and level stay null.
        String gamePet = null, levelPet = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gamePet = extras.getString("Game");
            levelPet = extras.getString("Level");
        }
        if (gamePet != null) game = new Gson().fromJson(gamePet, Game.class);
        if (levelPet != null) level = new Gson().fromJson(levelPet, Level.class);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Hides the status and navigation bars and lets the layout extend under them.
        // IMMERSIVE_STICKY lets the bars show briefly after a swipe without leaving the mode. The
        // same flags are reapplied by the listener below and by onWindowFocusChanged.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // re-enter immersive mode when the system bars come back
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        // tvStream is the clock display that updateTimerThread rewrites on every tick.
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);

        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        // Shows the starting score of 0 before any answer is given.
        tvBien.setText(" " + bien);

        tvPa = (TextView) findViewById(R.id.tvPa);
        tvP1 = (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);
        tvP3 = (TextView) findViewById(R.id.tvP3);
        tvP4 = (TextView) findViewById(R.id.tvP4);
        tvP5 = (TextView) findViewById(R.id.tvP5);
        tvP6 = (TextView) findViewById(R.id.tvP6);
        tvVerTabla = (TextView) findViewById(R.id.tvVerTabla);
        tvVerTabla2 = (TextView) findViewById(R.id.tvVerTabla2);

        textB1 = (TextView) findViewById(R.id.textB1);
        textB2 = (TextView) findViewById(R.id.textB2);
        textB3 = (TextView) findViewById(R.id.textB3);
        textC1 = (TextView) findViewById(R.id.textC1);
        textC2 = (TextView) findViewById(R.id.textC2);
        textC3 = (TextView) findViewById(R.id.textC3);
        textD1 = (TextView) findViewById(R.id.textD1);
        textD2 = (TextView) findViewById(R.id.textD2);
        textD3 = (TextView) findViewById(R.id.textD3);
        textE1 = (TextView) findViewById(R.id.textE1);
        textE2 = (TextView) findViewById(R.id.textE2);
        textE3 = (TextView) findViewById(R.id.textE3);
        textF1 = (TextView) findViewById(R.id.textF1);
        textF2 = (TextView) findViewById(R.id.textF2);
        textF3 = (TextView) findViewById(R.id.textF3);
        textG1 = (TextView) findViewById(R.id.textG1);
        textG2 = (TextView) findViewById(R.id.textG2);
        textG3 = (TextView) findViewById(R.id.textG3);
        textH1 = (TextView) findViewById(R.id.textH1);
        textH2 = (TextView) findViewById(R.id.textH2);
        textH3 = (TextView) findViewById(R.id.textH3);
        textI1 = (TextView) findViewById(R.id.textI1);
        textI2 = (TextView) findViewById(R.id.textI2);
        textI3 = (TextView) findViewById(R.id.textI3);
        textJ1 = (TextView) findViewById(R.id.textJ1);
        textJ2 = (TextView) findViewById(R.id.textJ2);
        textJ3 = (TextView) findViewById(R.id.textJ3);
        textK1 = (TextView) findViewById(R.id.textK1);
        textK2 = (TextView) findViewById(R.id.textK2);
        textK3 = (TextView) findViewById(R.id.textK3);
        textL1 = (TextView) findViewById(R.id.textL1);
        textL2 = (TextView) findViewById(R.id.textL2);
        textL3 = (TextView) findViewById(R.id.textL3);
        textM1 = (TextView) findViewById(R.id.textM1);
        textM2 = (TextView) findViewById(R.id.textM2);
        textM3 = (TextView) findViewById(R.id.textM3);

        // botones repeats the tvP1 to tvP6 lookups so that the Pregunta methods can address the
        // buttons by index.
        botones[0] = (TextView) findViewById(R.id.tvP1);
        botones[1] = (TextView) findViewById(R.id.tvP2);
        botones[2] = (TextView) findViewById(R.id.tvP3);
        botones[3] = (TextView) findViewById(R.id.tvP4);
        botones[4] = (TextView) findViewById(R.id.tvP5);
        botones[5] = (TextView) findViewById(R.id.tvP6);

        // In rows B to M, the view ending in 1 holds the hour, the one ending in 2 the type and
        // the one ending in 3 the name. hora, tipo and nombre index those rows as 0 to 11.
        hora[0] = (TextView) findViewById(R.id.textB1);
        hora[1] = (TextView) findViewById(R.id.textC1);
        hora[2] = (TextView) findViewById(R.id.textD1);
        hora[3] = (TextView) findViewById(R.id.textE1);
        hora[4] = (TextView) findViewById(R.id.textF1);
        hora[5] = (TextView) findViewById(R.id.textG1);
        hora[6] = (TextView) findViewById(R.id.textH1);
        hora[7] = (TextView) findViewById(R.id.textI1);
        hora[8] = (TextView) findViewById(R.id.textJ1);
        hora[9] = (TextView) findViewById(R.id.textK1);
        hora[10] = (TextView) findViewById(R.id.textL1);
        hora[11] = (TextView) findViewById(R.id.textM1);

        tipo[0] = (TextView) findViewById(R.id.textB2);
        tipo[1] = (TextView) findViewById(R.id.textC2);
        tipo[2] = (TextView) findViewById(R.id.textD2);
        tipo[3] = (TextView) findViewById(R.id.textE2);
        tipo[4] = (TextView) findViewById(R.id.textF2);
        tipo[5] = (TextView) findViewById(R.id.textG2);
        tipo[6] = (TextView) findViewById(R.id.textH2);
        tipo[7] = (TextView) findViewById(R.id.textI2);
        tipo[8] = (TextView) findViewById(R.id.textJ2);
        tipo[9] = (TextView) findViewById(R.id.textK2);
        tipo[10] = (TextView) findViewById(R.id.textL2);
        tipo[11] = (TextView) findViewById(R.id.textM2);

        nombre[0] = (TextView) findViewById(R.id.textB3);
        nombre[1] = (TextView) findViewById(R.id.textC3);
        nombre[2] = (TextView) findViewById(R.id.textD3);
        nombre[3] = (TextView) findViewById(R.id.textE3);
        nombre[4] = (TextView) findViewById(R.id.textF3);
        nombre[5] = (TextView) findViewById(R.id.textG3);
        nombre[6] = (TextView) findViewById(R.id.textH3);
        nombre[7] = (TextView) findViewById(R.id.textI3);
        nombre[8] = (TextView) findViewById(R.id.textJ3);
        nombre[9] = (TextView) findViewById(R.id.textK3);
        nombre[10] = (TextView) findViewById(R.id.textL3);
        nombre[11] = (TextView) findViewById(R.id.textM3);

        tabla1 = (TableLayout) findViewById(R.id.tabla1);
        MainLayout = (LinearLayout) findViewById(R.id.MainLayout);

        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);

        // Name lists per type plus the type labels. prepararNombres draws up to three distinct
        // entries from one list, so each list needs at least three entries for its draw loop to
        // finish.
        PelisArray = getResources().getStringArray(R.array.ic_programacion_peliculas);
        SeriesArray = getResources().getStringArray(R.array.ic_programacion_series);
        DocumentalesArray = getResources().getStringArray(R.array.ic_programacion_documentales);
        InformativosArray = getResources().getStringArray(R.array.ic_programacion_informativos);
        ConcursosArray = getResources().getStringArray(R.array.ic_programacion_concurso);
        RealitysArray = getResources().getStringArray(R.array.ic_programacion_reality);
        DeportesArray = getResources().getStringArray(R.array.ic_programacion_deportes);
        TiposArray = getResources().getStringArray(R.array.ic_programacion_tipos);

        // The lives row and the progress bar stay hidden in this level.
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        tvMal.setText(" " + mal);
        // Builds and shows the first round; this also starts the clock and the inactivity timeout.
        PrecargaPrograma();


        // Tapping the end-of-round banner rearms the inactivity timeout, hides the banner and
        // loads a fresh round. The scores carry over, and the schedule and question are rebuilt
        // from scratch.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
                preguntaFinal.setVisibility(View.INVISIBLE);
                PrecargaPrograma();
            }
        });

        // Any tap on the main layout counts as activity and pushes the pause back by another full
        // delay.
        MainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();
            }
        });

        // Resumes after an inactivity pause. It shows the layout, and the table again if that was
        // showing, starts a new clock stretch from now and rearms the timeout. rActividad has
        // already added the interrupted stretch to timeSwapBuff, so the clock continues from where
        // it stopped.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);

                if (visible == 0){
                    MainLayout.setVisibility(View.VISIBLE);
                } else {
                    tabla1.setVisibility(View.VISIBLE);
                    MainLayout.setVisibility(View.VISIBLE);
                }
                // startTime has to be reset before the timer runs again; otherwise the time spent
                // paused would count as play.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                actividad();
            }
        });
    }

    /**
     * Reapplies the immersive flags whenever the window regains focus on KitKat or later, because
     * dialogs or switching apps can bring the system bars back.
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
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    // restarts the inactivity countdown that pauses the game
    public void actividad(){
        // Removing the pending callback first keeps only one timeout queued, so the delay always
        // counts from the most recent call.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Pause action that fires after tiempo ms without activity. It shows the resume prompt, hides
     * the game and the table, banks the current stretch into timeSwapBuff and stops the clock. The
     * resume handler undoes all of this.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            // With preguntaFinal up the clock is already banked and stopped, so nothing pauses.
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            // The resume prompt replaces the game; tapping it is the only way back, apart from
            // leaving the level.
            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            tabla1.setVisibility(View.INVISIBLE);

            // Adds the stretch measured at the last tick to the banked total, so the pause itself
            // is never counted. Example: 20000 ms banked plus a 15000 ms stretch gives 35000 ms,
            // which shows as 00:35 when play resumes.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Resets per-round button state before every round: all six buttons get the neutral background
     * and are enabled, the question is shown and the table hidden, and the wrong-tap count and
     * table toggle are cleared. It then hands over to cargaPrograma. The first round and every
     * round started from preguntaFinal both come through here.
     */
    private void PrecargaPrograma(){
        System.out.println("ENTRO PrecargaPrograma");
        // Clearing cuentaMal lets bienHecho score again; it stops scoring once a round reaches
        // five wrong taps.
        cuentaMal = 0;
        visible = 0;
        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP3.setBackgroundResource(R.drawable.g11buttonback);
        tvP4.setBackgroundResource(R.drawable.g11buttonback);
        tvP5.setBackgroundResource(R.drawable.g11buttonback);
        tvP6.setBackgroundResource(R.drawable.g11buttonback);

        // The answer handlers disable every button they judge, so without re-enabling them here
        // those buttons would not respond in the next round.
        tvP1.setEnabled(true);
        tvP2.setEnabled(true);
        tvP3.setEnabled(true);
        tvP4.setEnabled(true);
        tvP5.setEnabled(true);
        tvP6.setEnabled(true);

        // The table might have been left showing when the round ended; each round opens on the
        // question.
        tabla1.setVisibility(View.INVISIBLE);
        tvPa.setVisibility(View.VISIBLE);
        tvP1.setVisibility(View.VISIBLE);
        tvP2.setVisibility(View.VISIBLE);
        tvP3.setVisibility(View.VISIBLE);
        tvP4.setVisibility(View.VISIBLE);
        tvP5.setVisibility(View.VISIBLE);
        tvP6.setVisibility(View.VISIBLE);
        // finJuego hid the table toggle, so it is brought back for the new round.
        tvVerTabla.setVisibility(View.VISIBLE);
        System.out.println("SALGO PrecargaPrograma");
        cargaPrograma();
    }

    /**
     * Builds one round. It restarts the clock stretch and the inactivity timeout, writes the hour
     * prefixes, shuffles the button order, fills the schedule columns and picks one of six kinds
     * of question at random. The fillers must run in this order, since prepararNombres reads the
     * types chosen by prepararTipos and the Pregunta methods read all three columns together with
     * PreguntaOrden.
     */
    private void cargaPrograma(){
        System.out.println("ENTRO cargaPrograma");

        // Both lists grow by appending and their loops stop at a fixed size, so they must start
        // empty each round; otherwise the shuffle loop would end at once and the distractors would
        // come from the previous round.
        PreguntaOrden.clear();
        OtrasRespuestas.clear();

        // Starts a new clock stretch. finJuego banked the previous round's time, so the displayed
        // clock keeps adding up across rounds, and the time the round-end banner was up is not
        // counted.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        actividad();

        // Counts the rounds loaded during this visit.
        rondas++;
        malPausa = 0;
        // The progress value is reset to 4 for every round.
        bari = 4;
        mProgressBar.setProgress(bari);

        // The hour prefixes are rewritten every round because prepararHoras appends minutes to the
        // current text. Without this reset, a slot would read for example 8:1530 in the second
        // round.
        hora[0].setText("8:");
        hora[1].setText("9:");
        hora[2].setText("10:");
        hora[3].setText("11:");
        hora[4].setText("12:");
        hora[5].setText("13:");
        hora[6].setText("14:");
        hora[7].setText("15:");
        hora[8].setText("16:");
        hora[9].setText("17:");
        hora[10].setText("18:");
        hora[11].setText("19:");

        Random random = new Random();
        // Draws until six distinct values from 0 to 5 are held, which gives a random ordering.
        // Repeats are dropped and drawn again: the draws 2, 2, 5 keep 2 only once.
        while (PreguntaOrden.size() < 6) {
            int current = random.nextInt(6);
            if (!PreguntaOrden.contains(current)) {
                PreguntaOrden.add(current);
            }
        }
        prepararHoras();
        prepararTipos();
        prepararNombres();

        Random rnd = new Random();
        // Uniform choice of question kind: 0 to 5 select Pregunta1 to Pregunta6, and each one sets
        // numPregunta to its own number.
        int cualPregunta = rnd.nextInt(6);

        System.out.println("SALGO cargaPrograma");
        if (cualPregunta == 0){
            Pregunta1();
        } else if (cualPregunta == 1){
            Pregunta2();
        } else if (cualPregunta == 2){
            Pregunta3();
        } else if (cualPregunta == 3){
            Pregunta4();
        } else if (cualPregunta == 4){
            Pregunta5();
        } else if (cualPregunta == 5){
            Pregunta6();
        }
    }

    /**
     * Appends a random quarter hour to each slot's hour prefix: choice 0, 1, 2 or 3 gives 00, 15,
     * 30 or 45, so slot 0 with choice 2 reads 8:30. Minutes may repeat, but the hours stay in slot
     * order from 8 to 19, so every slot's hour text is different.
     */
    public void prepararHoras(){
        System.out.println("ENTRO prepararHoras");
        preparaHoras.clear();

        Random random = new Random();

        // Twelve independent draws, one per slot, kept in preparaHoras in slot order.
        while (preparaHoras.size() < 12) {
            int current = 0;
            current = random.nextInt(4);
            preparaHoras.add(current);
        }

        for (int i=0;i < 12;i++){
            if (preparaHoras.get(i) == 0){
                hora[i].setText(hora[i].getText() + "00");
            } else if (preparaHoras.get(i) == 1){
                hora[i].setText(hora[i].getText() + "15");
            } else if (preparaHoras.get(i) == 2){
                hora[i].setText(hora[i].getText() + "30");
            } else if (preparaHoras.get(i) == 3){
                hora[i].setText(hora[i].getText() + "45");
            }
        }
        System.out.println("SALGO prepararHoras");
    }

    /**
     * Assigns a type index 0 to 6 to each of the twelve slots, with at most three slots per type.
     * guardaTipoN records the slots of each type and tipoN its count, and the type label is then
     * written into the tipo column. Seven types with three places each give 21 places, so twelve
     * slots can always be filled and the loop ends.
     */
    public void prepararTipos(){
        System.out.println("ENTRO prepararTipos");
        preparaTipos.clear();

        // The slot lists and counts are per round. Pregunta5 and Pregunta6 rely on them matching
        // this round's column exactly, so anything left from the previous round would produce
        // wrong answers.
        guardaTipo1.clear();
        guardaTipo2.clear();
        guardaTipo3.clear();
        guardaTipo4.clear();
        guardaTipo5.clear();
        guardaTipo6.clear();
        guardaTipo7.clear();

        tipo1 = 0;
        tipo2 = 0;
        tipo3 = 0;
        tipo4 = 0;
        tipo5 = 0;
        tipo6 = 0;
        tipo7 = 0;

        Random random = new Random();

        // at most 3 slots per type
        while (preparaTipos.size() < 12) {
            // Each draw is uniform over the seven types; a draw for a full type changes nothing
            // and the loop draws again.
            int current = 0;
            current = random.nextInt(7);
            System.out.println("preparatipos size " + preparaTipos.size());
            if (current == 0){
                // A type that already has three slots is skipped; the size check in the loop
                // condition then asks for another draw.
                if (tipo1 != 3){
                    // The slot index equals the list size taken before the add, so guardaTipo1
                    // records the slot where this type lands; a Película drawn when four slots are
                    // filled is stored as slot 4.
                    guardaTipo1.add(preparaTipos.size());
                    preparaTipos.add(current);
                    ++tipo1;
                }
            } else if (current == 1){
                if (tipo2 != 3){
                    guardaTipo2.add(preparaTipos.size());
                    preparaTipos.add(current);
                    ++tipo2;
                }
            } else if (current == 2){
                if (tipo3 != 3){
                    guardaTipo3.add(preparaTipos.size());
                    preparaTipos.add(current);
                    ++tipo3;
                }
            } else if (current == 3){
                if (tipo4 != 3){
                    guardaTipo4.add(preparaTipos.size());
                    preparaTipos.add(current);
                    ++tipo4;
                }
            } else if (current == 4){
                if (tipo5 != 3){
                    guardaTipo5.add(preparaTipos.size());
                    preparaTipos.add(current);
                    ++tipo5;
                }
            } else if (current == 5){
                if (tipo6 != 3){
                    guardaTipo6.add(preparaTipos.size());
                    preparaTipos.add(current);
                    ++tipo6;
                }
            } else if (current == 6){
                if (tipo7 != 3){
                    guardaTipo7.add(preparaTipos.size());
                    preparaTipos.add(current);
                    ++tipo7;
                }
            }
        }
        System.out.println("TAMAÑO prepararTipos" + preparaTipos.size());
        System.out.println("TAMAÑO TiposArray" + TiposArray.length);

        System.out.println("preparatipos 0 " + String.valueOf(preparaTipos.get(0)));
        System.out.println("preparatipos 1 " + String.valueOf(preparaTipos.get(1)));
        System.out.println("preparatipos 2 " + String.valueOf(preparaTipos.get(2)));
        System.out.println("preparatipos 3 " + String.valueOf(preparaTipos.get(3)));
        System.out.println("preparatipos 4 " + String.valueOf(preparaTipos.get(4)));
        System.out.println("preparatipos 5 " + String.valueOf(preparaTipos.get(5)));
        System.out.println("preparatipos 6 " + String.valueOf(preparaTipos.get(6)));
        System.out.println("preparatipos 7 " + String.valueOf(preparaTipos.get(7)));
        System.out.println("preparatipos 8 " + String.valueOf(preparaTipos.get(8)));
        System.out.println("preparatipos 9 " + String.valueOf(preparaTipos.get(9)));
        System.out.println("preparatipos 10 " + String.valueOf(preparaTipos.get(10)));
        System.out.println("preparatipos 11 " + String.valueOf(preparaTipos.get(11)));

        // Reads the seventh label, so TiposArray must have at least seven entries.
        System.out.println("tipo6 " + TiposArray[6]);

        // Type index k shows TiposArray[k]. The literals that Pregunta3 to Pregunta6 compare
        // against must equal these labels for their branches to run.
        for (int i=0;i < 12;i++){
            if (preparaTipos.get(i) == 0){
                tipo[i].setText(TiposArray[0]);
            } else if (preparaTipos.get(i) == 1){
                tipo[i].setText(TiposArray[1]);
            } else if (preparaTipos.get(i) == 2){
                tipo[i].setText(TiposArray[2]);
            } else if (preparaTipos.get(i) == 3){
                tipo[i].setText(TiposArray[3]);
            } else if (preparaTipos.get(i) == 4){
                tipo[i].setText(TiposArray[4]);
            } else if (preparaTipos.get(i) == 5){
                tipo[i].setText(TiposArray[5]);
            } else if (preparaTipos.get(i) == 6){
                tipo[i].setText(TiposArray[6]);
            }
        }
        System.out.println("SALGO prepararTipos");
    }

    /**
     * Gives each slot a programme name from the list of its type and never reuses an index within
     * one type in the same round. A collision is drawn again until a free index appears, so a type
     * with three slots needs a list with at least three entries.
     */
    public void prepararNombres(){
        System.out.println("ENTRO prepararNombres");
        preparaNombres.clear();

        // Clearing here lets names come back in later rounds while keeping them unique within one
        // schedule.
        peliculasUsadas.clear();
        seriesUsadas.clear();
        documentalesUsadas.clear();
        informativosUsadas.clear();
        concursosUsadas.clear();
        realitysUsadas.clear();
        deportesUsadas.clear();

        Random rnd = new Random();
        int cualNombre = 0;
        // Type index 0 uses PelisArray, 1 SeriesArray, 2 DocumentalesArray, 3 InformativosArray, 4
        // ConcursosArray, 5 RealitysArray and 6 DeportesArray.
        for (int i=0;i<12;++i){
            if (preparaTipos.get(i) == 0){
                cualNombre = rnd.nextInt(PelisArray.length);
                if (peliculasUsadas.contains(cualNombre)){
                    // Each retry succeeds with chance (n - u) / n, where the list has n entries
                    // and u are already used; with 2 of 5 used, each retry succeeds three times in
                    // five.
                    while (peliculasUsadas.contains(cualNombre)){
                        cualNombre = rnd.nextInt(PelisArray.length);
                    }
                }
                // The chosen index is recorded before the name is shown, so the next slot of this
                // type cannot draw it again.
                peliculasUsadas.add(cualNombre);
                System.out.println("Meto peli " + PelisArray[cualNombre]);
                nombre[i].setText(PelisArray[cualNombre]);
            }else if (preparaTipos.get(i) == 1){
                cualNombre = rnd.nextInt(SeriesArray.length);
                if (seriesUsadas.contains(cualNombre)){
                    while (seriesUsadas.contains(cualNombre)){
                        cualNombre = rnd.nextInt(SeriesArray.length);
                    }
                }
                seriesUsadas.add(cualNombre);
                System.out.println("Meto serie " + SeriesArray[cualNombre]);
                nombre[i].setText(SeriesArray[cualNombre]);
            }else if (preparaTipos.get(i) == 2) {
                cualNombre = rnd.nextInt(DocumentalesArray.length);
                if (documentalesUsadas.contains(cualNombre)){
                    while (documentalesUsadas.contains(cualNombre)){
                        cualNombre = rnd.nextInt(DocumentalesArray.length);
                    }
                }
                documentalesUsadas.add(cualNombre);
                System.out.println("Meto documental " + DocumentalesArray[cualNombre]);
                nombre[i].setText(DocumentalesArray[cualNombre]);
            }else if (preparaTipos.get(i) == 3) {
                cualNombre = rnd.nextInt(InformativosArray.length);
                if (informativosUsadas.contains(cualNombre)){
                    while (informativosUsadas.contains(cualNombre)){
                        cualNombre = rnd.nextInt(InformativosArray.length);
                    }
                }
                informativosUsadas.add(cualNombre);
                System.out.println("Meto informativo " + InformativosArray[cualNombre]);
                nombre[i].setText(InformativosArray[cualNombre]);
            }else if (preparaTipos.get(i) == 4) {
                cualNombre = rnd.nextInt(ConcursosArray.length);
                if (concursosUsadas.contains(cualNombre)){
                    while (concursosUsadas.contains(cualNombre)){
                        cualNombre = rnd.nextInt(ConcursosArray.length);
                    }
                }
                concursosUsadas.add(cualNombre);
                System.out.println("Meto concurso " + ConcursosArray[cualNombre]);
                nombre[i].setText(ConcursosArray[cualNombre]);
            }else if (preparaTipos.get(i) == 5) {
                cualNombre = rnd.nextInt(RealitysArray.length);
                if (realitysUsadas.contains(cualNombre)){
                    while (realitysUsadas.contains(cualNombre)){
                        cualNombre = rnd.nextInt(RealitysArray.length);
                    }
                }
                realitysUsadas.add(cualNombre);
                System.out.println("Meto reality " + RealitysArray[cualNombre]);
                nombre[i].setText(RealitysArray[cualNombre]);
            }else if (preparaTipos.get(i) == 6) {
                cualNombre = rnd.nextInt(DeportesArray.length);
                if (deportesUsadas.contains(cualNombre)){
                    while (deportesUsadas.contains(cualNombre)){
                        cualNombre = rnd.nextInt(DeportesArray.length);
                    }
                }
                deportesUsadas.add(cualNombre);
                System.out.println("Meto deportes " + DeportesArray[cualNombre]);
                nombre[i].setText(DeportesArray[cualNombre]);
            }
        }
        System.out.println("SALGO prepararNombres");
    }

    /**
     * Question "what is on at hour X". It picks a random slot, asks for its hour, puts that slot's
     * name on button PreguntaOrden[0] and the names of five other slots on the remaining buttons.
     * There is a single correct button, which the branch for kinds 1 to 4 of each onClickP handler
     * checks.
     */
    public void Pregunta1(){
        // numPregunta tells the click handlers that this question has one correct button, at
        // PreguntaOrden[0].
        numPregunta = 1;
        Random rnd = new Random();
        int cualNombre = rnd.nextInt(12);
        tvPa.setText("Que emiten a las " + hora[cualNombre].getText() + " ?");
        Random random = new Random();
        // Draws five distinct slots other than the asked one. Eleven candidates are available, so
        // the loop always ends; repeats and the asked slot itself are drawn again.
        while (OtrasRespuestas.size() < 5) {
            int current = random.nextInt(12);
            if(!OtrasRespuestas.contains(current) && current != cualNombre){
                OtrasRespuestas.add(current);
            }
        }
        // Position 0 holds the correct answer. With PreguntaOrden [4,1,0,5,3,2] the answer lands
        // on botones[4], which is tvP5, and onClickP5 is the only handler that finds
        // PreguntaOrden.get(0) == 4.
        botones[PreguntaOrden.get(0)].setText(nombre[cualNombre].getText());
        botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
        botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
        botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
        botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
        botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

    }

    /**
     * Question "at what hour is programme X". It uses the same draw as Pregunta1 with the roles
     * swapped, so the answer is the hour text of the chosen slot. Every slot has its own hour
     * prefix, so no two buttons show the same hour and only one of them matches.
     */
    public void Pregunta2(){
        numPregunta = 2;
        Random rnd = new Random();
        int cualNombre = rnd.nextInt(12);
        tvPa.setText("A que hora emiten '" + nombre[cualNombre].getText() + "' ?");
        Random random = new Random();
        while (OtrasRespuestas.size() < 5) {
            int current = random.nextInt(12);
            if(!OtrasRespuestas.contains(current) && current != cualNombre){
                OtrasRespuestas.add(current);
            }
        }
        // The correct hour goes to the button at PreguntaOrden[0] and the hours of the five
        // distractor slots fill the other five.
        botones[PreguntaOrden.get(0)].setText(hora[cualNombre].getText());
        botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
        botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
        botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
        botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
        botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

    }

    /**
     * Question "what type is programme X". It picks a slot and fills the buttons with type labels
     * instead of schedule cells. Each branch puts the slot's own label on PreguntaOrden[0] and
     * five of the other six labels on the rest, so one type is always left out. The branch is
     * chosen by comparing the slot's type text with literal labels; if none match, no button text
     * is set.
     */
    public void Pregunta3(){
        numPregunta = 3;
        Random rnd = new Random();
        int cualNombre = rnd.nextInt(12);
        tvPa.setText("Que tipo de programa es '" + nombre[cualNombre].getText() + "' ?");

        System.out.println("tipos array 0 " + TiposArray[0]);
        System.out.println("tipo hhora " + tipo[cualNombre].getText());
        System.out.println("hhora " + cualNombre);
        // Película: answer TiposArray[0], distractors 1 to 5; label 6 is left out.
        if (tipo[cualNombre].getText().equals("Película")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        // Serie: answer TiposArray[1], distractors 0, 2, 3, 4 and 5; label 6 is left out.
        if (tipo[cualNombre].getText().equals("Serie")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        // Documental: answer TiposArray[2], distractors 1, 0, 3, 4 and 5; label 6 is left out.
        if (tipo[cualNombre].getText().equals("Documental")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        // Informativo: answer TiposArray[3], distractors 0, 2, 6, 4 and 5; label 1 is left out.
        if (tipo[cualNombre].getText().equals("Informativo")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[6]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        // Concurso: answer TiposArray[4], distractors 0, 2, 3, 1 and 5; label 6 is left out.
        if (tipo[cualNombre].getText().equals("Concurso")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        // Reality: answer TiposArray[5], distractors 0, 2, 3, 4 and 6; label 1 is left out.
        if (tipo[cualNombre].getText().equals("Reality")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[5]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[6]);
        }
        // Deportes: answer TiposArray[6], distractors 1 to 5; label 0 is left out. These branches
        // are separate ifs, but only one can match, because a slot shows a single label.
        if (tipo[cualNombre].getText().equals("Deportes")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[6]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
    }

    /**
     * Question "what type is on at hour X". It keys the same label layout as Pregunta3 on the slot
     * whose hour is asked, and each per-type branch below places the labels exactly as the branch
     * of the same type in Pregunta3 does.
     */
    public void Pregunta4(){
        System.out.println("ENTRO Pregunta4");
        numPregunta = 4;
        Random rnd = new Random();
        // Every slot has a distinct hour, so the asked hour points to exactly one slot and one
        // type.
        int cualNombre = rnd.nextInt(12);
        tvPa.setText("Que tipo de programa echan a las " + hora[cualNombre].getText() + " ?");

        // Película again takes TiposArray[0] at PreguntaOrden[0]; onClickP handlers judge it with
        // the single-answer rule, as numPregunta is 4.
        if (tipo[cualNombre].getText().equals("Película")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        if (tipo[cualNombre].getText().equals("Serie")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        if (tipo[cualNombre].getText().equals("Documental")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        if (tipo[cualNombre].getText().equals("Informativo")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[6]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        if (tipo[cualNombre].getText().equals("Concurso")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        if (tipo[cualNombre].getText().equals("Reality")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[5]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[0]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[6]);
        }
        if (tipo[cualNombre].getText().equals("Deportes")){
            botones[PreguntaOrden.get(0)].setText(TiposArray[6]);
            botones[PreguntaOrden.get(1)].setText(TiposArray[1]);
            botones[PreguntaOrden.get(2)].setText(TiposArray[2]);
            botones[PreguntaOrden.get(3)].setText(TiposArray[3]);
            botones[PreguntaOrden.get(4)].setText(TiposArray[4]);
            botones[PreguntaOrden.get(5)].setText(TiposArray[5]);
        }
        System.out.println("SALGO Pregunta4");
    }

    /**
     * Question "which programmes are of type X", with one to three correct buttons. A random slot
     * is picked only to choose the type, so the type always has at least one slot. The names of
     * all slots of that type go on PreguntaOrden[0] to [n-1], distractors from other types fill
     * the rest, and numRespuestas and numRespuestas2 are both set to n for the click handlers.
     */
    public void Pregunta5(){
        numPregunta = 5;
        Random rnd = new Random();
        int cualTipo = rnd.nextInt(12);
        // The type is taken from a real slot, so its count tipoN is 1 to 3 and one of the count
        // branches below always applies once the label literal matches.
        tvPa.setText("Que programas son de tipo " + tipo[cualTipo].getText() + " ?");

        if (tipo[cualTipo].getText().equals("Película")){
            // numTipo is the 1-based type, one above the index used by prepararTipos.
            numTipo = 1;
            System.out.println("entro pelicula");
            Random random = new Random();
            // Needs five slots of other types. At most three slots share a type, so at least nine
            // remain and the loop ends.
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo1.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            if (tipo1 == 1){
                System.out.println("tipo 1 == 1");
                System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
                System.out.println("guardaTipo1 " + guardaTipo1.size());
                System.out.println("nombre[guardaTipo1.get(0)].getText() " + nombre[guardaTipo1.get(0)].getText());
                // One correct answer: the single Película name goes to PreguntaOrden[0], and
                // OtrasRespuestas entries 0 to 4 supply the five distractors.
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo1.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                // Both counters start at the number of correct buttons. The click handlers test
                // numRespuestas to know which PreguntaOrden entries are correct, and count
                // numRespuestas2 down to zero to end the round.
                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo1 == 2){
                System.out.println("tipo 1 == 2");
                System.out.println("guardaTipo1 " + guardaTipo1.size());
                System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
                System.out.println("guardaTipo1 1" + String.valueOf(guardaTipo1.get(1)));
                System.out.println("nombre[guardaTipo1.get(0)].getText() " + nombre[guardaTipo1.get(0)].getText());
                System.out.println("nombre[guardaTipo1.get(1)].getText() " + nombre[guardaTipo1.get(1)].getText());

                // Two correct answers on PreguntaOrden[0] and [1]. Distractors start at
                // OtrasRespuestas entry 1, so four of the five drawn slots are used and entry 0 is
                // ignored.
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo1.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo1.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo1 == 3){
                System.out.println("tipo 1 == 3");
                System.out.println("guardaTipo1 " + guardaTipo1.size());
                System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
                System.out.println("guardaTipo1 1" + String.valueOf(guardaTipo1.get(1)));
                System.out.println("guardaTipo1 2" + String.valueOf(guardaTipo1.get(2)));
                System.out.println("nombre[guardaTipo1.get(0)].getText() " + nombre[guardaTipo1.get(0)].getText());
                System.out.println("nombre[guardaTipo1.get(1)].getText() " + nombre[guardaTipo1.get(1)].getText());
                System.out.println("nombre[guardaTipo1.get(2)].getText() " + nombre[guardaTipo1.get(2)].getText());

                // Three correct answers fill PreguntaOrden[0] to [2], and OtrasRespuestas entries
                // 2 to 4 fill the remaining three buttons.
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo1.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo1.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo1.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        } else if (tipo[cualTipo].getText().equals("Serie")){
            numTipo = 2;
            Random random = new Random();
            // Serie uses guardaTipo2 and tipo2 with the same layout: distractors come only from
            // slots that are not Serie.
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo2.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro serie");
            if (tipo2 == 1){
                System.out.println("tipo 2 == 1");
                System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
                System.out.println("guardaTipo2 " + guardaTipo2.size());
                System.out.println("nombre[guardaTipo2.get(0)].getText() " + nombre[guardaTipo2.get(0)].getText());
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo2.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo2 == 2){
                System.out.println("tipo 2 == 2");
                System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
                System.out.println("guardaTipo2 1" + String.valueOf(guardaTipo2.get(1)));
                System.out.println("guardaTipo2 " + guardaTipo2.size());
                System.out.println("nombre[guardaTipo2.get(0)].getText() " + nombre[guardaTipo2.get(0)].getText());
                System.out.println("nombre[guardaTipo2.get(1)].getText() " + nombre[guardaTipo2.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo2.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo2.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo2 == 3){
                System.out.println("tipo 2 == 3");
                System.out.println("guardaTipo2 " + guardaTipo2.size());
                System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
                System.out.println("guardaTipo2 1" + String.valueOf(guardaTipo2.get(1)));
                System.out.println("guardaTipo2 2" + String.valueOf(guardaTipo2.get(2)));
                System.out.println("nombre[guardaTipo2.get(0)].getText() " + nombre[guardaTipo2.get(0)].getText());
                System.out.println("nombre[guardaTipo2.get(1)].getText() " + nombre[guardaTipo2.get(1)].getText());
                System.out.println("nombre[guardaTipo2.get(2)].getText() " + nombre[guardaTipo2.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo2.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo2.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo2.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Documental uses guardaTipo3 and tipo3 with the same layout, and numTipo becomes 3.
        if (tipo[cualTipo].getText().equals("Documental")){
            numTipo = 3;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo3.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro documental ");
            if (tipo3 == 1){
                System.out.println("tipo 3 == 1");
                System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
                System.out.println("guardaTipo3 " + guardaTipo3.size());
                System.out.println("nombre[guardaTipo3.get(0)].getText() " + nombre[guardaTipo3.get(0)].getText());
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo3.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo3 == 2){
                System.out.println("tipo 3 == 2");
                System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
                System.out.println("guardaTipo3 1" + String.valueOf(guardaTipo3.get(1)));
                System.out.println("guardaTipo3 " + guardaTipo3.size());
                System.out.println("nombre[guardaTipo3.get(0)].getText() " + nombre[guardaTipo3.get(0)].getText());
                System.out.println("nombre[guardaTipo3.get(1)].getText() " + nombre[guardaTipo3.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo3.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo3.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo3 == 3){
                System.out.println("tipo 3 == 3");
                System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
                System.out.println("guardaTipo3 1" + String.valueOf(guardaTipo3.get(1)));
                System.out.println("guardaTipo3 2" + String.valueOf(guardaTipo3.get(2)));
                System.out.println("guardaTipo3 " + guardaTipo3.size());
                System.out.println("nombre[guardaTipo3.get(0)].getText() " + nombre[guardaTipo3.get(0)].getText());
                System.out.println("nombre[guardaTipo3.get(1)].getText() " + nombre[guardaTipo3.get(1)].getText());
                System.out.println("nombre[guardaTipo3.get(2)].getText() " + nombre[guardaTipo3.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo3.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo3.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo3.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Informativo uses guardaTipo4 and tipo4 with the same layout, and numTipo becomes 4.
        if (tipo[cualTipo].getText().equals("Informativo")){
            numTipo = 4;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo4.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro informativo");
            if (tipo4 == 1){
                System.out.println("tipo 4 == 1");
                System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
                System.out.println("guardaTipo4 " + guardaTipo4.size());
                System.out.println("nombre[guardaTipo4.get(0)].getText() " + nombre[guardaTipo4.get(0)].getText());
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo4.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo4 == 2){
                System.out.println("tipo 4 == 2");
                System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
                System.out.println("guardaTipo4 1" + String.valueOf(guardaTipo4.get(1)));
                System.out.println("guardaTipo4 " + guardaTipo4.size());
                System.out.println("nombre[guardaTipo4.get(0)].getText() " + nombre[guardaTipo4.get(0)].getText());
                System.out.println("nombre[guardaTipo4.get(1)].getText() " + nombre[guardaTipo4.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo4.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo4.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo4 == 3){
                System.out.println("tipo 4 == 3");
                System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
                System.out.println("guardaTipo4 1" + String.valueOf(guardaTipo4.get(1)));
                System.out.println("guardaTipo4 2" + String.valueOf(guardaTipo4.get(2)));
                System.out.println("guardaTipo4 " + guardaTipo4.size());
                System.out.println("nombre[guardaTipo4.get(0)].getText() " + nombre[guardaTipo4.get(0)].getText());
                System.out.println("nombre[guardaTipo4.get(1)].getText() " + nombre[guardaTipo4.get(1)].getText());
                System.out.println("nombre[guardaTipo4.get(2)].getText() " + nombre[guardaTipo4.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo4.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo4.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo4.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Concurso uses guardaTipo5 and tipo5 with the same layout, and numTipo becomes 5.
        if (tipo[cualTipo].getText().equals("Concurso")){
            numTipo = 5;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo5.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro concurso");
            if (tipo5 == 1){
                System.out.println("tipo 5 == 1");
                System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
                System.out.println("guardaTipo5 " + guardaTipo5.size());
                System.out.println("nombre[guardaTipo5.get(0)].getText() " + nombre[guardaTipo5.get(0)].getText());
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo5.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo5 == 2){
                System.out.println("tipo 5 == 2");
                System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
                System.out.println("guardaTipo5 1" + String.valueOf(guardaTipo5.get(1)));
                System.out.println("guardaTipo5 " + guardaTipo5.size());
                System.out.println("nombre[guardaTipo5.get(0)].getText() " + nombre[guardaTipo5.get(0)].getText());
                System.out.println("nombre[guardaTipo5.get(1)].getText() " + nombre[guardaTipo5.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo5.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo5.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo5 == 3){
                System.out.println("tipo 5 == 3");
                System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
                System.out.println("guardaTipo5 1" + String.valueOf(guardaTipo5.get(1)));
                System.out.println("guardaTipo5 2" + String.valueOf(guardaTipo5.get(2)));
                System.out.println("guardaTipo5 " + guardaTipo5.size());
                System.out.println("nombre[guardaTipo5.get(0)].getText() " + nombre[guardaTipo5.get(0)].getText());
                System.out.println("nombre[guardaTipo5.get(1)].getText() " + nombre[guardaTipo5.get(1)].getText());
                System.out.println("nombre[guardaTipo5.get(2)].getText() " + nombre[guardaTipo5.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo5.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo5.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo5.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Reality uses guardaTipo6 and tipo6 with the same layout, and numTipo becomes 6.
        if (tipo[cualTipo].getText().equals("Reality")){
            numTipo = 6;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo6.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro reality");
            if (tipo6 == 1){
                System.out.println("tipo 6 == 1");
                System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
                System.out.println("guardaTipo6 " + guardaTipo6.size());
                System.out.println("nombre[guardaTipo6.get(0)].getText() " + nombre[guardaTipo6.get(0)].getText());
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo6.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo6 == 2){
                System.out.println("tipo 6 == 2");
                System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
                System.out.println("guardaTipo6 1" + String.valueOf(guardaTipo6.get(1)));
                System.out.println("guardaTipo6 " + guardaTipo6.size());
                System.out.println("nombre[guardaTipo6.get(0)].getText() " + nombre[guardaTipo6.get(0)].getText());
                System.out.println("nombre[guardaTipo6.get(1)].getText() " + nombre[guardaTipo6.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo6.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo6.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo6 == 3){
                System.out.println("tipo 6 == 3");
                System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
                System.out.println("guardaTipo6 1" + String.valueOf(guardaTipo6.get(1)));
                System.out.println("guardaTipo6 2" + String.valueOf(guardaTipo6.get(2)));
                System.out.println("guardaTipo6 " + guardaTipo6.size());
                System.out.println("nombre[guardaTipo6.get(0)].getText() " + nombre[guardaTipo6.get(0)].getText());
                System.out.println("nombre[guardaTipo6.get(1)].getText() " + nombre[guardaTipo6.get(1)].getText());
                System.out.println("nombre[guardaTipo6.get(2)].getText() " + nombre[guardaTipo6.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo6.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo6.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo6.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Deportes uses guardaTipo7 and tipo7 with the same layout, and numTipo becomes 7.
        if (tipo[cualTipo].getText().equals("Deportes")){
            numTipo = 7;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo7.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro deportes");
            if (tipo7 == 1){
                System.out.println("tipo 7 == 1");
                System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
                System.out.println("guardaTipo7 " + guardaTipo7.size());
                System.out.println("nombre[guardaTipo7.get(0)].getText() " + nombre[guardaTipo7.get(0)].getText());
                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo7.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo7 == 2){
                System.out.println("tipo 7 == 2");
                System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
                System.out.println("guardaTipo7 1" + String.valueOf(guardaTipo7.get(1)));
                System.out.println("guardaTipo7 " + guardaTipo7.size());
                System.out.println("nombre[guardaTipo7.get(0)].getText() " + nombre[guardaTipo7.get(0)].getText());
                System.out.println("nombre[guardaTipo7.get(1)].getText() " + nombre[guardaTipo7.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo7.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo7.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo7 == 3){
                System.out.println("tipo 7 == 3");
                System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
                System.out.println("guardaTipo7 1" + String.valueOf(guardaTipo7.get(1)));
                System.out.println("guardaTipo7 2" + String.valueOf(guardaTipo7.get(2)));
                System.out.println("guardaTipo7 " + guardaTipo7.size());
                System.out.println("nombre[guardaTipo7.get(0)].getText() " + nombre[guardaTipo7.get(0)].getText());
                System.out.println("nombre[guardaTipo7.get(1)].getText() " + nombre[guardaTipo7.get(1)].getText());
                System.out.println("nombre[guardaTipo7.get(2)].getText() " + nombre[guardaTipo7.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo7.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo7.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo7.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
    }


    /**
     * Question "at which hours is this type on". The selection is the same as in Pregunta5, but
     * the buttons show the hour texts of slots instead of their names, so the correct buttons are
     * the hours of every slot of the asked type. Hour texts are unique, so no distractor can look
     * like a correct hour.
     */
    public void Pregunta6(){
        numPregunta = 6;
        Random rnd = new Random();
        int cualHora = rnd.nextInt(12);
        tvPa.setText("A que horas echan este tipo '" + tipo[cualHora].getText() + "' ?");

        if (tipo[cualHora].getText().equals("Película")){
            numTipo = 1;
            System.out.println("entro pelicula");
            Random random = new Random();
            // As in Pregunta5, at most three slots share a type, so five distractor slots of other
            // types are always available.
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo1.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            if (tipo1 == 1){
                System.out.println("tipo 1 == 1");
                System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
                System.out.println("guardaTipo1 " + guardaTipo1.size());
                System.out.println("hora[guardaTipo1.get(0)].getText() " + hora[guardaTipo1.get(0)].getText());
                // One Película slot: its hour goes to PreguntaOrden[0], and the five distractor
                // hours fill the rest.
                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo1.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo1 == 2){
                System.out.println("tipo 1 == 2");
                System.out.println("guardaTipo1 " + guardaTipo1.size());
                System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
                System.out.println("guardaTipo1 1" + String.valueOf(guardaTipo1.get(1)));
                System.out.println("hora[guardaTipo1.get(0)].getText() " + hora[guardaTipo1.get(0)].getText());
                System.out.println("hora[guardaTipo1.get(1)].getText() " + hora[guardaTipo1.get(1)].getText());

                // Two Película slots: their hours go to PreguntaOrden[0] and [1], and distractors
                // start at OtrasRespuestas entry 1.
                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo1.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo1.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo1 == 3){
                System.out.println("tipo 1 == 3");
                System.out.println("guardaTipo1 " + guardaTipo1.size());
                System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
                System.out.println("guardaTipo1 1" + String.valueOf(guardaTipo1.get(1)));
                System.out.println("guardaTipo1 2" + String.valueOf(guardaTipo1.get(2)));
                System.out.println("hora[guardaTipo1.get(0)].getText() " + hora[guardaTipo1.get(0)].getText());
                System.out.println("hora[guardaTipo1.get(1)].getText() " + hora[guardaTipo1.get(1)].getText());
                System.out.println("hora[guardaTipo1.get(2)].getText() " + hora[guardaTipo1.get(2)].getText());

                // Three Película slots fill PreguntaOrden[0] to [2]; OtrasRespuestas entries 2 to
                // 4 fill the rest.
                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo1.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo1.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[guardaTipo1.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        } else if (tipo[cualHora].getText().equals("Serie")){
            // Serie: same hour layout keyed on guardaTipo2, with numRespuestas taken from tipo2.
            numTipo = 2;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo2.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro serie");
            if (tipo2 == 1){
                System.out.println("tipo 2 == 1");
                System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
                System.out.println("guardaTipo2 " + guardaTipo2.size());
                System.out.println("hora[guardaTipo2.get(0)].getText() " + hora[guardaTipo2.get(0)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo2.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo2 == 2){
                System.out.println("tipo 2 == 2");
                System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
                System.out.println("guardaTipo2 1" + String.valueOf(guardaTipo2.get(1)));
                System.out.println("guardaTipo2 " + guardaTipo2.size());
                System.out.println("hora[guardaTipo2.get(0)].getText() " + hora[guardaTipo2.get(0)].getText());
                System.out.println("hora[guardaTipo2.get(1)].getText() " + hora[guardaTipo2.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo2.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo2.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());


                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo2 == 3){
                System.out.println("tipo 2 == 3");
                System.out.println("guardaTipo2 " + guardaTipo2.size());
                System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
                System.out.println("guardaTipo2 1" + String.valueOf(guardaTipo2.get(1)));
                System.out.println("guardaTipo2 2" + String.valueOf(guardaTipo2.get(2)));
                System.out.println("hora[guardaTipo2.get(0)].getText() " + hora[guardaTipo2.get(0)].getText());
                System.out.println("hora[guardaTipo2.get(1)].getText() " + hora[guardaTipo2.get(1)].getText());
                System.out.println("hora[guardaTipo2.get(2)].getText() " + hora[guardaTipo2.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo2.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo2.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[guardaTipo2.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Documental: same hour layout keyed on guardaTipo3, with numRespuestas taken from tipo3.
        if (tipo[cualHora].getText().equals("Documental")){
            numTipo = 3;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo3.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro documental ");
            if (tipo3 == 1){
                System.out.println("tipo 3 == 1");
                System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
                System.out.println("guardaTipo3 " + guardaTipo3.size());
                System.out.println("hora[guardaTipo3.get(0)].getText() " + hora[guardaTipo3.get(0)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo3.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo3 == 2){
                System.out.println("tipo 3 == 2");
                System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
                System.out.println("guardaTipo3 1" + String.valueOf(guardaTipo3.get(1)));
                System.out.println("guardaTipo3 " + guardaTipo3.size());
                System.out.println("hora[guardaTipo3.get(0)].getText() " + hora[guardaTipo3.get(0)].getText());
                System.out.println("hora[guardaTipo3.get(1)].getText() " + hora[guardaTipo3.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo3.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo3.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo3 == 3){
                System.out.println("tipo 3 == 3");
                System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
                System.out.println("guardaTipo3 1" + String.valueOf(guardaTipo3.get(1)));
                System.out.println("guardaTipo3 2" + String.valueOf(guardaTipo3.get(2)));
                System.out.println("guardaTipo3 " + guardaTipo3.size());
                System.out.println("hora[guardaTipo3.get(0)].getText() " + hora[guardaTipo3.get(0)].getText());
                System.out.println("hora[guardaTipo3.get(1)].getText() " + hora[guardaTipo3.get(1)].getText());
                System.out.println("hora[guardaTipo3.get(2)].getText() " + hora[guardaTipo3.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo3.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo3.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[guardaTipo3.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Informativo: same hour layout keyed on guardaTipo4, with numRespuestas taken from tipo4.
        if (tipo[cualHora].getText().equals("Informativo")){
            numTipo = 4;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo4.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro informativo");
            if (tipo4 == 1){
                System.out.println("tipo 4 == 1");
                System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
                System.out.println("guardaTipo4 " + guardaTipo4.size());
                System.out.println("hora[guardaTipo4.get(0)].getText() " + hora[guardaTipo4.get(0)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo4.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo4 == 2){
                System.out.println("tipo 4 == 2");
                System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
                System.out.println("guardaTipo4 1" + String.valueOf(guardaTipo4.get(1)));
                System.out.println("guardaTipo4 " + guardaTipo4.size());
                System.out.println("hora[guardaTipo4.get(0)].getText() " + hora[guardaTipo4.get(0)].getText());
                System.out.println("hora[guardaTipo4.get(1)].getText() " + hora[guardaTipo4.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo4.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo4.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo4 == 3){
                System.out.println("tipo 4 == 3");
                System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
                System.out.println("guardaTipo4 1" + String.valueOf(guardaTipo4.get(1)));
                System.out.println("guardaTipo4 2" + String.valueOf(guardaTipo4.get(2)));
                System.out.println("guardaTipo4 " + guardaTipo4.size());
                System.out.println("hora[guardaTipo4.get(0)].getText() " + hora[guardaTipo4.get(0)].getText());
                System.out.println("hora[guardaTipo4.get(1)].getText() " + hora[guardaTipo4.get(1)].getText());
                System.out.println("hora[guardaTipo4.get(2)].getText() " + hora[guardaTipo4.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo4.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo4.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[guardaTipo4.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Concurso: same hour layout keyed on guardaTipo5, with numRespuestas taken from tipo5.
        if (tipo[cualHora].getText().equals("Concurso")){
            numTipo = 5;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo5.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro concurso");

            if (tipo5 == 1){
                System.out.println("tipo 5 == 1");
                System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
                System.out.println("guardaTipo5 " + guardaTipo5.size());
                System.out.println("hora[guardaTipo5.get(0)].getText() " + hora[guardaTipo5.get(0)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo5.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo5 == 2){
                System.out.println("tipo 5 == 2");
                System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
                System.out.println("guardaTipo5 1" + String.valueOf(guardaTipo5.get(1)));
                System.out.println("guardaTipo5 " + guardaTipo5.size());
                System.out.println("hora[guardaTipo5.get(0)].getText() " + hora[guardaTipo5.get(0)].getText());
                System.out.println("hora[guardaTipo5.get(1)].getText() " + hora[guardaTipo5.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo5.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo5.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo5 == 3){
                System.out.println("tipo 5 == 3");
                System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
                System.out.println("guardaTipo5 1" + String.valueOf(guardaTipo5.get(1)));
                System.out.println("guardaTipo5 2" + String.valueOf(guardaTipo5.get(2)));
                System.out.println("guardaTipo5 " + guardaTipo5.size());
                System.out.println("hora[guardaTipo5.get(0)].getText() " + hora[guardaTipo5.get(0)].getText());
                System.out.println("hora[guardaTipo5.get(1)].getText() " + hora[guardaTipo5.get(1)].getText());
                System.out.println("hora[guardaTipo5.get(2)].getText() " + hora[guardaTipo5.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo5.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo5.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[guardaTipo5.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Reality: same hour layout keyed on guardaTipo6, with numRespuestas taken from tipo6.
        if (tipo[cualHora].getText().equals("Reality")){
            numTipo = 6;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo6.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro reality");

            if (tipo6 == 1){
                System.out.println("tipo 6 == 1");
                System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
                System.out.println("guardaTipo6 " + guardaTipo6.size());
                System.out.println("hora[guardaTipo6.get(0)].getText() " + hora[guardaTipo6.get(0)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo6.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo6 == 2){
                System.out.println("tipo 6 == 2");
                System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
                System.out.println("guardaTipo6 1" + String.valueOf(guardaTipo6.get(1)));
                System.out.println("guardaTipo6 " + guardaTipo6.size());
                System.out.println("hora[guardaTipo6.get(0)].getText() " + hora[guardaTipo6.get(0)].getText());
                System.out.println("hora[guardaTipo6.get(1)].getText() " + hora[guardaTipo6.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo6.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo6.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo6 == 3){
                System.out.println("tipo 6 == 3");
                System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
                System.out.println("guardaTipo6 1" + String.valueOf(guardaTipo6.get(1)));
                System.out.println("guardaTipo6 2" + String.valueOf(guardaTipo6.get(2)));
                System.out.println("guardaTipo6 " + guardaTipo6.size());
                System.out.println("hora[guardaTipo6.get(0)].getText() " + hora[guardaTipo6.get(0)].getText());
                System.out.println("hora[guardaTipo6.get(1)].getText() " + hora[guardaTipo6.get(1)].getText());
                System.out.println("hora[guardaTipo6.get(2)].getText() " + hora[guardaTipo6.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo6.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo6.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[guardaTipo6.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
        // Deportes: same hour layout keyed on guardaTipo7, with numRespuestas taken from tipo7.
        if (tipo[cualHora].getText().equals("Deportes")){
            numTipo = 7;
            Random random = new Random();
            while (OtrasRespuestas.size() < 5) {
                int current = random.nextInt(12);
                if(!OtrasRespuestas.contains(current) && !guardaTipo7.contains(current)){
                    OtrasRespuestas.add(current);
                }
            }
            System.out.println("entro deportes");

            if (tipo7 == 1){
                System.out.println("tipo 7 == 1");
                System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
                System.out.println("guardaTipo7 " + guardaTipo7.size());
                System.out.println("hora[guardaTipo7.get(0)].getText() " + hora[guardaTipo7.get(0)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo7.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 1;
                numRespuestas2 = 1;
                System.out.println("numRespuestas 1");
            } else if (tipo7 == 2){
                System.out.println("tipo 7 == 2");
                System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
                System.out.println("guardaTipo7 1" + String.valueOf(guardaTipo7.get(1)));
                System.out.println("guardaTipo7 " + guardaTipo7.size());
                System.out.println("hora[guardaTipo7.get(0)].getText() " + hora[guardaTipo7.get(0)].getText());
                System.out.println("hora[guardaTipo7.get(1)].getText() " + hora[guardaTipo7.get(1)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo7.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo7.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 2;
                numRespuestas2 = 2;
                System.out.println("numRespuestas 2");
            } else if (tipo7 == 3){
                System.out.println("tipo 7 == 3");
                System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
                System.out.println("guardaTipo7 1" + String.valueOf(guardaTipo7.get(1)));
                System.out.println("guardaTipo7 2" + String.valueOf(guardaTipo7.get(2)));
                System.out.println("guardaTipo7 " + guardaTipo7.size());
                System.out.println("hora[guardaTipo7.get(0)].getText() " + hora[guardaTipo7.get(0)].getText());
                System.out.println("hora[guardaTipo7.get(1)].getText() " + hora[guardaTipo7.get(1)].getText());
                System.out.println("hora[guardaTipo7.get(2)].getText() " + hora[guardaTipo7.get(2)].getText());

                botones[PreguntaOrden.get(0)].setText(hora[guardaTipo7.get(0)].getText());
                botones[PreguntaOrden.get(1)].setText(hora[guardaTipo7.get(1)].getText());
                botones[PreguntaOrden.get(2)].setText(hora[guardaTipo7.get(2)].getText());
                botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
                botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
                botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

                numRespuestas = 3;
                numRespuestas2 = 3;
                System.out.println("numRespuestas 3");
            }
        }
    }

    /**
     * Judges a tap on tvP1, button index 0. For kinds 5 and 6, the button is correct when 0 is
     * among the first numRespuestas entries of PreguntaOrden; each correct tap disables only this
     * button and counts numRespuestas2 down, ending the round at zero. For kinds 1 to 4, only
     * PreguntaOrden[0] is correct, and a right tap disables all six buttons before the round ends.
     * A wrong tap marks and disables only this button, so the player can keep trying.
     */
    public void onClickP1(View v) {
        // Any answer tap counts as activity and delays the pause.
        actividad();
        System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

        // numRespuestas is read only for kinds 5 and 6, which are the kinds that set it, so a
        // value left from an earlier round does not matter here.
        if (numPregunta == 5 || numPregunta == 6){
            if (numRespuestas == 1){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));

                // Single correct answer: the first right tap ends the round. The other buttons are
                // still enabled, but finJuego hides them straight away.
                if (PreguntaOrden.get(0) == 0){
                    tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP1.setEnabled(false);
                    bienHecho();
                    finJuego();
                } else {
                    tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP1.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 2){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));

                // Example: with PreguntaOrden [2,0,…] and two correct answers, tvP3 and tvP1 are
                // right. Tapping tvP1 matches PreguntaOrden.get(1) == 0, numRespuestas2 drops from
                // 2 to 1, and the round goes on until tvP3 is tapped too.
                if (PreguntaOrden.get(0) == 0 || PreguntaOrden.get(1) == 0){
                    tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP1.setEnabled(false);
                    bienHecho();
                    // The tapped button is disabled, so the same correct button cannot be counted
                    // twice toward zero.
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP1.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 3){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

                // With three correct answers, the first three entries of PreguntaOrden name the
                // right buttons; three right taps bring numRespuestas2 from 3 to 0.
                if (PreguntaOrden.get(0) == 0 || PreguntaOrden.get(1) == 0 || PreguntaOrden.get(2) == 0){
                    tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP1.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP1.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            }
        } else {

            // Kinds 1 to 4 have one correct button. Disabling all six keeps any further tap from
            // being scored before finJuego hides them.
            if (PreguntaOrden.get(0) == 0){
                tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
                tvP1.setEnabled(false);
                tvP2.setEnabled(false);
                tvP3.setEnabled(false);
                tvP4.setEnabled(false);
                tvP5.setEnabled(false);
                tvP6.setEnabled(false);
                bienHecho();
                finJuego();
            } else {
                // A wrong tap disables only this button, so a round with one correct button allows
                // at most five wrong taps.
                tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
                tvP1.setEnabled(false);
                ++malPausa;
                malHecho();
            }
        }
    }

    /**
     * Same rules as onClickP1 for tvP2, button index 1. It is correct when 1 is among the first
     * numRespuestas entries of PreguntaOrden for kinds 5 and 6, or is entry 0 for kinds 1 to 4.
     */
    public void onClickP2(View v) {
        actividad();
        System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

        if (numPregunta == 5 || numPregunta == 6){
            if (numRespuestas == 1){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));

                if (PreguntaOrden.get(0) == 1){
                    tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP2.setEnabled(false);
                    bienHecho();
                    finJuego();
                } else {
                    tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP2.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 2){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));

                // For example, PreguntaOrden [1,4,…] with two correct answers makes tvP2 and tvP5
                // the right buttons.
                if (PreguntaOrden.get(0) == 1 || PreguntaOrden.get(1) == 1){
                    tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP2.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP2.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 3){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

                if (PreguntaOrden.get(0) == 1 || PreguntaOrden.get(1) == 1 || PreguntaOrden.get(2) == 1){
                    tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP2.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP2.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            }
        } else {
            // Right answer to a single-answer question: all six buttons are disabled, with tvP2
            // shown as correct, before the round ends.
            if (PreguntaOrden.get(0) == 1){
                tvP1.setEnabled(false);
                tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
                tvP2.setEnabled(false);
                tvP3.setEnabled(false);
                tvP4.setEnabled(false);
                tvP5.setEnabled(false);
                tvP6.setEnabled(false);
                bienHecho();
                finJuego();
            } else {
                tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
                tvP2.setEnabled(false);
                ++malPausa;
                malHecho();
            }
        }
    }

    /**
     * Same rules as onClickP1 for tvP3, button index 2, judged against the entries of
     * PreguntaOrden.
     */
    public void onClickP3(View v) {
        actividad();
        System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

        if (numPregunta == 5 || numPregunta == 6){
            if (numRespuestas == 1){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));

                if (PreguntaOrden.get(0) == 2){
                    tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP3.setEnabled(false);
                    bienHecho();
                    finJuego();
                } else {
                    tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP3.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 2){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));

                // tvP3 is correct for two answers when 2 is in PreguntaOrden[0] or [1]; otherwise
                // the tap counts as wrong.
                if (PreguntaOrden.get(0) == 2 || PreguntaOrden.get(1) == 2){
                    tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP3.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP3.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 3){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

                if (PreguntaOrden.get(0) == 2 || PreguntaOrden.get(1) == 2 || PreguntaOrden.get(2) == 2){
                    tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP3.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP3.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            }
        } else {
            // Single-answer case: tvP3 is right only when it holds position 0 of PreguntaOrden.
            if (PreguntaOrden.get(0) == 2){
                tvP1.setEnabled(false);
                tvP2.setEnabled(false);
                tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
                tvP3.setEnabled(false);
                tvP4.setEnabled(false);
                tvP5.setEnabled(false);
                tvP6.setEnabled(false);
                bienHecho();
                finJuego();
            } else {
                tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
                tvP3.setEnabled(false);
                ++malPausa;
                malHecho();
            }
        }
    }

    /**
     * Same rules as onClickP1 for tvP4, button index 3, judged against the entries of
     * PreguntaOrden.
     */
    public void onClickP4(View v) {
        actividad();
        System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

        if (numPregunta == 5 || numPregunta == 6){
            if (numRespuestas == 1){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));

                if (PreguntaOrden.get(0) == 3){
                    tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP4.setEnabled(false);
                    bienHecho();
                    finJuego();
                } else {
                    tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP4.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 2){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));

                // For example, PreguntaOrden [0,3,…] with two correct answers makes tvP1 and tvP4
                // right; tapping tvP4 matches PreguntaOrden.get(1).
                if (PreguntaOrden.get(0) == 3 || PreguntaOrden.get(1) == 3){
                    tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP4.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP4.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 3){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

                if (PreguntaOrden.get(0) == 3 || PreguntaOrden.get(1) == 3 || PreguntaOrden.get(2) == 3){
                    tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP4.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP4.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            }
        } else {
            if (PreguntaOrden.get(0) == 3){
                tvP1.setEnabled(false);
                tvP2.setEnabled(false);
                tvP3.setEnabled(false);
                tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
                tvP4.setEnabled(false);
                tvP5.setEnabled(false);
                tvP6.setEnabled(false);
                bienHecho();
                finJuego();
            } else {
                tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
                tvP4.setEnabled(false);
                ++malPausa;
                malHecho();
            }
        }
    }

    /**
     * Same rules as onClickP1 for tvP5, button index 4, judged against the entries of
     * PreguntaOrden.
     */
    public void onClickP5(View v) {
        actividad();
        System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

        if (numPregunta == 5 || numPregunta == 6){
            if (numRespuestas == 1){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));

                if (PreguntaOrden.get(0) == 4){
                    tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP5.setEnabled(false);
                    bienHecho();
                    finJuego();
                } else {
                    tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP5.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 2){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));

                if (PreguntaOrden.get(0) == 4 || PreguntaOrden.get(1) == 4){
                    tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP5.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP5.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 3){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

                // With three correct answers, tvP5 is right when 4 appears anywhere in
                // PreguntaOrden[0] to [2].
                if (PreguntaOrden.get(0) == 4 || PreguntaOrden.get(1) == 4 || PreguntaOrden.get(2) == 4){
                    tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP5.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP5.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            }
        } else {
            if (PreguntaOrden.get(0) == 4){
                tvP1.setEnabled(false);
                tvP2.setEnabled(false);
                tvP3.setEnabled(false);
                tvP4.setEnabled(false);
                tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
                tvP5.setEnabled(false);
                tvP6.setEnabled(false);
                bienHecho();
                finJuego();
            } else {
                tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
                tvP5.setEnabled(false);
                ++malPausa;
                malHecho();
            }
        }
    }

    /**
     * Same rules as onClickP1 for tvP6, button index 5, judged against the entries of
     * PreguntaOrden.
     */
    public void onClickP6(View v) {
        actividad();
        System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

        if (numPregunta == 5 || numPregunta == 6){
            if (numRespuestas == 1){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));

                if (PreguntaOrden.get(0) == 5){
                    tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP6.setEnabled(false);
                    bienHecho();
                    finJuego();
                } else {
                    tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP6.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 2){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));

                if (PreguntaOrden.get(0) == 5 || PreguntaOrden.get(1) == 5){
                    tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP6.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP6.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            } else if (numRespuestas == 3){
                System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

                if (PreguntaOrden.get(0) == 5 || PreguntaOrden.get(1) == 5 || PreguntaOrden.get(2) == 5){
                    tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
                    tvP6.setEnabled(false);
                    bienHecho();
                    --numRespuestas2;

                    if (numRespuestas2 == 0){
                        finJuego();
                    }
                } else {
                    tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
                    tvP6.setEnabled(false);
                    ++malPausa;
                    malHecho();
                }
            }
        } else {
            // Single-answer case: tvP6 is right only when PreguntaOrden starts with 5.
            if (PreguntaOrden.get(0) == 5){
                tvP1.setEnabled(false);
                tvP2.setEnabled(false);
                tvP3.setEnabled(false);
                tvP4.setEnabled(false);
                tvP5.setEnabled(false);
                tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
                tvP6.setEnabled(false);
                bienHecho();
                finJuego();
            } else {
                tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
                tvP6.setEnabled(false);
                ++malPausa;
                malHecho();
            }
        }
    }

    /**
     * Switches between the schedule table and the question with its buttons, using visible as the
     * state and relabelling tvVerTabla. The tap also rearms the pause timeout, so studying the
     * table counts as activity.
     */
    public void onClickVerTabla(View v) {
        actividad();
        if (visible == 0){
            tabla1.setVisibility(View.VISIBLE);
            tvPa.setVisibility(View.INVISIBLE);
            tvP1.setVisibility(View.INVISIBLE);
            tvP2.setVisibility(View.INVISIBLE);
            tvP3.setVisibility(View.INVISIBLE);
            tvP4.setVisibility(View.INVISIBLE);
            tvP5.setVisibility(View.INVISIBLE);
            tvP6.setVisibility(View.INVISIBLE);
            // While the table is showing, the toggle offers the way back to the question.
            tvVerTabla.setText("Ver pregunta");
            visible = 1;
        } else {
            tabla1.setVisibility(View.INVISIBLE);
            tvPa.setVisibility(View.VISIBLE);
            tvP1.setVisibility(View.VISIBLE);
            tvP2.setVisibility(View.VISIBLE);
            tvP3.setVisibility(View.VISIBLE);
            tvP4.setVisibility(View.VISIBLE);
            tvP5.setVisibility(View.VISIBLE);
            tvP6.setVisibility(View.VISIBLE);
            // Back on the question, the toggle offers the table again.
            tvVerTabla.setText("Ver programa");
            visible = 0;
        }
    }

    /**
     * Ends a round. It banks the running stretch and stops the clock, cancels the pause timeout,
     * hides a resume prompt if one is up, hides the question, buttons, toggle and table, and shows
     * preguntaFinal. Tapping preguntaFinal then starts the next round through PrecargaPrograma,
     * which brings these views back.
     */
    public void finJuego(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // With the timeout cancelled, no pause is pending while the banner waits. Taps on the main
        // layout rearm it, and rActividad then returns early because preguntaFinal is visible.
        handlerActividad.removeCallbacks(rActividad);

        if (preguntaReanudar.getVisibility() == View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }

        tvPa.setVisibility(View.INVISIBLE);
        tvP1.setVisibility(View.INVISIBLE);
        tvP2.setVisibility(View.INVISIBLE);
        tvP3.setVisibility(View.INVISIBLE);
        tvP4.setVisibility(View.INVISIBLE);
        tvP5.setVisibility(View.INVISIBLE);
        tvP6.setVisibility(View.INVISIBLE);
        tvVerTabla.setVisibility(View.INVISIBLE);
        tabla1.setVisibility(View.INVISIBLE);
        preguntaFinal.setVisibility(View.VISIBLE);
    }

    /**
     * Scores a correct tap unless the round already has five wrong taps. In that case the caller
     * still ends or continues the round, but nothing is added to bien and no Round is stored.
     * Example: a single-answer question after five wrong taps has only its correct button left;
     * cuentaMal is 5, so that tap scores nothing. With two or three correct answers, at most four
     * wrong buttons exist, so cuentaMal never reaches 5 there.
     */
    private void bienHecho(){
        if (cuentaMal != 5){
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);

        }
    }

    /**
     * Counts a wrong tap for the round (cuentaMal) and overall (mal), updates tvMal and stores a
     * miss. Unlike bienHecho it has no cap, so every wrong tap is recorded.
     */
    private void malHecho(){
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Clock tick. It measures the current stretch from uptime, adds the banked time and shows the
     * total as mm:ss, then posts itself again with no delay, so it runs on every pass of the main
     * looper until a pause removes it. Example: 65432 ms gives secs 65, then mins 1, secs 5 and
     * milliseconds 432, shown as 01:05.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {

            // uptimeMillis does not advance during deep sleep, so that time never reaches the
            // clock.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Minutes are not wrapped at 60, so after an hour the display reads 60:00 and keeps
            // counting.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // A delay of 0 queues the next tick behind the other pending messages; only
            // removeCallbacks on customHandler stops the loop.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Panic button: leaves the level at once through ReturnToDescription, returning the scores
     * reached so far.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed(){
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the level. It stores the clock text in tiempoTotal, banks the
     * stretch, stops both handlers and finishes, so the activity is not kept around to resume this
     * round.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    /**
     * Rounds stored during this visit, each carrying the id returned by the repository.
     */
    List<Round> roundList = new ArrayList<Round>();
    /**
     * Stores one answer as a Round: user and level ids, a timestamp, a hit flag, a clue flag of 0
     * and the seconds since the previous stored answer. The duration uses the clock fields from
     * the last timer tick, and LastTime then moves forward so the next answer is measured from
     * this one.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();

        Calendar calendar = Calendar.getInstance();
        // The timestamp is the device's local time as fourteen digits, yyyyMMddHHmmss; the time
        // part 14:05:09 becomes 140509.
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMddHHmmss");
        mdformat.setTimeZone(calendar.getTimeZone());
        String currentDateTimeString = mdformat.format(calendar.getTime()).toString();

        // Rebuilds the clock in seconds: mins 1, secs 5 and milliseconds 432 give (65 × 1000 +
        // 432) / 1000 = 65.432.
        timeFroga = ((float)((mins*60) + secs)*1000 + milliseconds)/1000;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        // The Level extra must have been parsed in onCreate, because its id is read here for every
        // answer.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(currentDateTimeString);
        // Duration of this answer: if the previous answer was at 60.0 s, this one took 65.432 −
        // 60.0 = 5.432 s. The first answer of the visit is measured from 0, and time spent paused
        // or on the round-end banner is not on the clock, so it is never part of a duration.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The id returned by the repository is kept on the Round, narrowed to int.
        long roundID = app.roundRepository.InsertRound(round);
        round.SetidRound((int)roundID);
        roundList.add(round);
    }

    /**
     * Checks connectivity in the background by timing an HTTP GET. It sends message 1 to handler
     * if the request completes within timeout milliseconds, and 0 otherwise. The calling thread is
     * never blocked; the answer arrives on the handler's thread.
     */
    public void IsNetworkAvailable(final Handler handler,
                                   final int timeout) {
        // sends message '0' (not connected) or '1' (connected) on 'handler'
        // within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile because the request thread writes this flag while the polling thread reads
            // it.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.gamesite.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception leaves responded false, which reports 0; the
                            // connection manager is shut down in either case.
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };

                t.start();

                try {
                    int waited = 0;
                    // Checks every 100ms whether the request has answered
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // This runs even when the sleep is interrupted, so the handler receives
                    // exactly one message. A response that arrives after the timeout changes
                    // nothing, because the message has already been sent.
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
     * Ends the level and hands control back to the caller. It stops the clock, sets RESULT_OK with
     * the correct and wrong counts and the Game and Level as JSON, and finishes. The rounds
     * themselves were already stored one by one, so the result carries only the totals.
     */
    public void ReturnToDescription(){
        // The stretch is banked so the counters reflect the final time, even though the activity
        // finishes right after.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent myIntent = new Intent();
        myIntent.putExtra("buenas", bien);
        myIntent.putExtra("malas", mal);
        myIntent.putExtra("Game", new Gson().toJson(game));
        myIntent.putExtra("Level", new Gson().toJson(level));
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, myIntent);
        finish();
    }

    /**
     * Required by View.OnClickListener and left empty; answer taps reach onClickP1 to onClickP6
     * instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Only asks the runtime for a garbage collection. The clock and the pause timeout keep running
     * until onStop stops them.
     */
    @Override
    protected void onPause(){
        super.onPause();
        System.gc();
    }
}
