/*
 * Runs one level of a color-memory game: five distinct random color indices are picked, four are
 * shown on a 2x2 grid for eight seconds, then the squares go blank and the player taps each one to
 * cycle through the five colors and rebuild the layout. Confirming compares each square's chosen
 * index with the shown one, updates the hit or miss counter and stores a Round through the
 * application's round repository. A self-reposting runnable on the main thread drives the clock
 * text and drains the progress bar once per second. Leaving through ReturnToDescription or onStop
 * stops that runnable and finishes the activity.
 */
package com.dalrolix.burulogy.Games.ic_memorizecolors;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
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
 * All game state lives in fields on this activity and is changed only from the main thread, by
 * click listeners, delayed runnables and the timer runnable.
 */
public class Level3Activity extends Activity {
    private int currentApiVersion;
    private Button btPanico;

    /**
     * Elapsed time split by the timer runnable; InsertRoundIntoSQLite reads these to compute how
     * long a round took.
     */
    int milliseconds, mins, secs;
    Aplicacion app;
    Responsable responsable;
    AppUser appUser;
    Game game;
    Level level;
    long lasIdRound;


    TextView tvStream, tvBien, tvMal, text_memoriza,textFinal, preguntaFinal, text1, text2, text3, text4;
    Button botonConfirmar;
    LinearLayout lyMal;

    //Temporizador:
    private long startTime = 0L;
    /**
     * Runs updateTimerThread on the main thread, so the timer can touch views directly.
     */
    private Handler customHandler = new Handler();
    /**
     * timeInMilliseconds is the time since startTime, timeSwapBuff is time added to it when the
     * timer stops, and updatedTime is their sum, used for display.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Total seconds at the previous stored round, so each Round gets only the time since the last
     * one.
     */
    float LastTime = 0;
    float timeFroga = 0;

    int count = 1;
    int minute = 0;
    /**
     * segVida is the clock second at which the progress bar next loses a step.
     */
    int countdown = 30;
    int segVida = 1;
    ProgressBar mProgressBar;
    int rondas = 0;
    Handler handler = new Handler();

    int bien=0;
    int mal =0;
    /**
     * Remaining steps on the progress bar; nuevaPregunta resets it to 8 to match the 8000 ms
     * memorize delay.
     */
    int bari = 8;


    //Índice del siguiente color que muestra cada cuadro al pulsarlo
    int color1 = 0;
    int color2 = 0;
    int color3 = 0;
    int color4 = 0;


    //Variables para pintar los cuadros
    int pri1 = -1;
    int pri2 = -1;
    int pri3 = -1;
    int pri4 = -1;
    TextView [] cuadros = new TextView[4];

    TypedArray Imagenes;
    /**
     * Pregunta holds the five distinct color indices of the current round, with only the first
     * four shown; ColoresUsados gets the same five in the same order and is the list the squares
     * cycle through.
     */
    ArrayList<Integer> Pregunta = new ArrayList<Integer>();
    ArrayList<Integer> PreguntaRepetidas = new ArrayList<Integer>();
    ArrayList<Integer> ColoresUsados = new ArrayList<Integer>();

    TableLayout tabla;
    int numAleatorio = 0;
    int numPregunta = 0;
    String media = "-";
    String tiempoTotal;

    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    int ronda1f;
    String tiempo1f;

    /**
     * Every Round stored while this activity is open, in the order played.
     */
    List<Round> roundList = new ArrayList<Round>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizecolors_level3);
        app = (Aplicacion)getApplication();
        Gson gson = new Gson();

        SharedPreferences prefs = this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String appUserjSon = prefs.getString("AppUser", "");
        appUser = gson.fromJson(appUserjSon, AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            String responsablejSon = prefs.getString("Responsable", "");
            responsable = gson.fromJson(responsablejSon, Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        Bundle extras = getIntent().getExtras();
        String gameSerialized = null;
        String levelSerialized = null;

        if (extras != null) {
            gameSerialized = extras.getString("Game");
            levelSerialized = extras.getString("Level");
        }

        // Game and Level come in as JSON extras and are sent back unchanged in
        // ReturnToDescription; level is also needed by InsertRoundIntoSQLite.
        if (gameSerialized != null)
            game = new Gson().fromJson(gameSerialized, Game.class);
        if (levelSerialized != null)
            level = new Gson().fromJson(levelSerialized, Level.class);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Immersive sticky fullscreen hides both system bars; the listener below sets the flags
        // again whenever the fullscreen flag is cleared, for example after the user swipes the
        // bars in.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Note that system bars will only be "visible" if none of the
                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    }
                });


        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);

        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);

        botonConfirmar = (Button) findViewById(R.id.botonConfirmar);
        textFinal = (TextView) findViewById(R.id.textFinal);

        text_memoriza = (TextView) findViewById(R.id.text_memoriza);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);

        // cuadros holds the same four views as text1 to text4, so nuevaPregunta can paint the grid
        // by position.
        cuadros[0] = (TextView) findViewById(R.id.text1);
        cuadros[1] = (TextView) findViewById(R.id.text2);
        cuadros[2] = (TextView) findViewById(R.id.text3);
        cuadros[3] = (TextView) findViewById(R.id.text4);

        // Imagenes maps a color index to a drawable; every index in Pregunta and ColoresUsados is
        // a position in this array, and it is recycled in onDestroy.
        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizecolors_facil);

        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        tabla = (TableLayout) findViewById(R.id.tabla);


        // Starts the first round right away; the squares stay disabled until the memorize delay
        // ends.
        PreEmpezar();


        // Each tap shows ColoresUsados[color1], records it as the placed color, and moves on
        // cyclically: with five colors and color1 at 4, the tap shows entry 4 and sets color1 back
        // to 0.
        text1.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View view) {
                if (color1 == ColoresUsados.size()-1) {
                    pri1 = ColoresUsados.get(color1);
                    text1.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color1), 0));
                    color1 = 0;
                }else{
                    text1.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color1), 0));
                    pri1 = ColoresUsados.get(color1);
                    color1++;

                }
                System.out.println("c1 " + pri1);
                System.out.println("pregunta1 "+ String.valueOf(Pregunta.get(0)));

            }
        });


        // Square two displays Pregunta.get(2) in nuevaPregunta, so its answer is checked against
        // index 2, not 1.
        text2.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View view) {
                if (color2 == ColoresUsados.size()-1) {
                    pri2 = ColoresUsados.get(color2);
                    text2.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color2), 0));
                    color2 = 0;
                }else{
                    text2.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color2), 0));
                    pri2 = ColoresUsados.get(color2);
                    color2++;
                }
                System.out.println("c2 " + pri2);
                System.out.println("pregunta2 "+ String.valueOf(Pregunta.get(2)));

            }
        });


        // Square three displays Pregunta.get(1), so it is checked against index 1; squares two and
        // three swap positions in Pregunta.
        text3.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View view) {
                if (color3 == ColoresUsados.size()-1) {
                    pri3 = ColoresUsados.get(color3);
                    text3.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color3), 0));
                    color3 = 0;
                }else{
                    text3.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color3), 0));
                    pri3 = ColoresUsados.get(color3);
                    color3++;
                }
                System.out.println("c3 " + pri3);
                System.out.println("pregunta3 "+ String.valueOf(Pregunta.get(1)));


            }
        });

        text4.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View view) {
                if (color4 == ColoresUsados.size()-1) {
                    pri4 = ColoresUsados.get(color4);
                    text4.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color4), 0));
                    color4 = 0;
                }else{
                    text4.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color4), 0));
                    pri4 = ColoresUsados.get(color4);
                    color4++;
                }
                System.out.println("c4 " + pri4);
                System.out.println("pregunta4 "+ String.valueOf(Pregunta.get(3)));

            }
        });

        // A round scores a hit only if all four squares match the indices painted on them in
        // nuevaPregunta; either way the result screen replaces the grid until preguntaFinal is
        // tapped.
        botonConfirmar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                System.out.println("c1 " +pri1 +"p1 "+ String.valueOf(Pregunta.get(0)));
                System.out.println("c2 " +pri2 +"p2 "+ String.valueOf(Pregunta.get(2)));
                System.out.println("c3 " +pri3 +"p3 "+ String.valueOf(Pregunta.get(1)));
                System.out.println("c4 " +pri4 +"p4 "+ String.valueOf(Pregunta.get(3)));


                if (pri1 == Pregunta.get(0) && pri2 == Pregunta.get(2) && pri3 == Pregunta.get(1) && pri4 == Pregunta.get(3)){
                    bienHecho();
                    preguntaFinal.setText(R.string.bienotra);
                    finJuego();

                }
                else{
                    malHecho();
                    preguntaFinal.setText(R.string.malotra);
                    finJuego();

                }

            }
        });

        // Tapping the result text starts a new round with fresh colors.
        preguntaFinal.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View view) {
                PreEmpezar();
            }

        });

        // The timer starts once per activity and keeps running across rounds, so round times come
        // from differences in InsertRoundIntoSQLite.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On KitKat and later, fullscreen flags are applied again whenever the window gets focus
        // back, since dialogs or app switches can clear them.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT  && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    /**
     * Resets the round state, clearing the color lists and marking every square as unplaced, then
     * hands off to nuevaPregunta.
     */
    public void PreEmpezar(){

        Pregunta.clear();
        PreguntaRepetidas.clear();
        ColoresUsados.clear();

        pri1 = -1;
        pri2 = -1;
        pri3 = -1;
        pri4 = -1;

        text1.setEnabled(false);
        text2.setEnabled(false);
        text3.setEnabled(false);
        text4.setEnabled(false);
        botonConfirmar.setVisibility(View.VISIBLE);
        preguntaFinal.setVisibility(View.INVISIBLE);
        tabla.setVisibility(View.VISIBLE);
        // The confirm button ends up hidden here; only the runnable in nuevaPregunta shows it,
        // after the colors have been hidden.
        botonConfirmar.setVisibility(View.INVISIBLE);
        text_memoriza.setText("¡Memoriza los colores!");
        text_memoriza.setVisibility(View.VISIBLE);


        nuevaPregunta();
    }


    /**
     * Fills the round with five distinct random indices, paints four of them, then after 8000 ms
     * blanks and enables the squares so the player can answer.
     */
    public void nuevaPregunta(){
        bari = 8;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);
        Random r = new Random();

        // Repeated draws are thrown away, so this loop finishes only when Imagenes has at least
        // five entries.
        while (Pregunta.size()<5){

            int num = r.nextInt(Imagenes.length());

            if(!(Pregunta.contains(num))) {
                Pregunta.add(num);
                ColoresUsados.add(num);
            }
        }


        cuadros[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
        cuadros[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
        cuadros[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
        cuadros[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));

        // All four squares start cycling from the same random position in ColoresUsados, so a
        // first tap does not simply reveal the shown order.
        int aleatorio = r.nextInt(ColoresUsados.size());
        color1 = aleatorio;
        color2 = aleatorio;
        color3 = aleatorio;
        color4 = aleatorio;

        //Aqui el tiempo acaba en 8000
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                text1.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text2.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text3.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text4.setBackgroundResource(R.drawable.memorize_colors_blanco);

                text1.setEnabled(true);
                text2.setEnabled(true);
                text3.setEnabled(true);
                text4.setEnabled(true);
                text_memoriza.setText("¡Coloca los colores!");
                botonConfirmar.setVisibility(View.VISIBLE);

            }
        }, 8000);

    }


    /**
     * Shows the result text in place of the grid and hides the confirm button and the instruction
     * text.
     */
    public void finJuego(){
        tabla.setVisibility(View.INVISIBLE);
        preguntaFinal.setVisibility(View.VISIBLE);
        botonConfirmar.setVisibility(View.INVISIBLE);
        text_memoriza.setVisibility(View.INVISIBLE);

    }



    /**
     * bienHecho and malHecho update the visible counter first, then store the round with its hit
     * flag.
     */
    private void bienHecho() {
        bien++;
        tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);

    }

    private void malHecho() {
        mal++;
        tvMal.setText(" "+mal);
        InsertRoundIntoSQLite(false);
    }

    public void panico(View v){
        ReturnToDescription();


    }


    /**
     * Runs on every main-thread loop (delay 0), recomputing minutes and seconds from uptime; the
     * bar loses one step each time the clock second equals segVida.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins  = secs / 60;
            secs  = secs % 60;

            milliseconds = (int) (updatedTime % 1000);

            // Trace: at secs 1 bari goes from 8 to 7 and segVida becomes 2; at secs 59 segVida
            // would be 60, so it is reset to 0 to catch the next minute's first second.
            if (segVida == secs) {
                bari--;

                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);
                if(secs == 59){
                    segVida = 0;
                }

            }

            // Shown as mm:ss; onStop copies this text into tiempoTotal.
            tvStream.setText( String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };
    // Cuando termina una ronda
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime());
        formattedDate.toString();

        // Total elapsed seconds with a fraction, e.g. mins 1, secs 5, milliseconds 250 gives
        // 65.25; the round time is this minus LastTime, so the first round counts from when the
        // activity was created.
        timeFroga = (float) (((mins*60) + secs )* 1000 + milliseconds)/1000;
        Log.d("LastTime?: ",LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga-LastTime) + " TIEMPO REAL JUGADO: " + mins +":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) round.SetHit(1);
        else round.SetHit(0);

        round.SetisClue(0);
        // The id returned by the repository is narrowed to int for the Round bean.
        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int)idRound);

        roundList.add(round);
    }


    /**
     * Reports connectivity to the caller's handler as message 1 if a test page answers in time,
     * else 0. An inner thread makes the request while the outer thread checks every 100 ms, so
     * with a timeout of 1000 it waits at most about ten checks.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page answers
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.gamesite.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();

                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Runs even when interrupted, so the handler always gets exactly one reply.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }


    /**
     * Adds the elapsed time to timeSwapBuff and stops the timer, then returns the hit and miss
     * counts and the serialized Game and Level to the launching activity as an OK result.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent i = new Intent();
        i.putExtra("buenas", bien);
        i.putExtra("malas", mal);
        i.putExtra("Game", new Gson().toJson(game));
        i.putExtra("Level", new Gson().toJson(level));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(RESULT_OK, i);

        finish();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        // Stopping the activity also ends it: the timer is cancelled and finish() is called, so a
        // game in progress is not resumed.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        finish();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The TypedArray from obtainTypedArray must be recycled once; the null check covers a
        // destroy before onCreate set it.
        if (Imagenes != null) {
            Imagenes.recycle();
        }
    }


}
