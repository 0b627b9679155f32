/*
 * A two-tile color memory game level. Each question draws three different color indices from a
 * typed-array resource and paints two of them on the tiles; after four seconds the tiles go blank
 * and the player taps each one to cycle through the three drawn colors, then confirms. onCreate
 * loads the user from shared preferences, reads the Game and Level JSON extras, wires the
 * listeners, starts the first question through PreEmpezar and starts a clock runnable that also
 * drains the progress bar. Each confirm stores a hit or miss round through the application's round
 * repository, and tapping the final prompt starts another question. Back or the panic action
 * returns the hit and miss counts with the Game and Level JSON.
 */
package com.dalrolix.burulogy.Games.ic_memorizecolors;

import android.app.Activity;
import android.content.Context;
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

public class Level1Activity extends Activity {

    int count = 1;
    int minute = 0;
    int countdown = 30;
    /**
     * The next value of the clock's seconds at which the progress bar drops one step.
     */
    int segVida = 1;
    int rondas=0;
    Handler handler = new Handler();
    /**
     * bari is the progress value, reset to 4 for each question; color1 and color2 are the next
     * ColoresUsados positions each tile will show; pri1 and pri2 hold the color index on each
     * tile, or -1 before any tap.
     */
    int bien = 0, mal = 0, bari=4, color1=0, color2=0, pri1=-1, pri2=-1;
    TextView textFinal, text1, text2,preguntaFinal, text_memoriza;
    Button botonConfirmar;
    TableLayout tabla;
    LinearLayout lyMal;
    ProgressBar mProgressBar;
    TextView[] cuadros = new TextView[2];
    /**
     * Three distinct indices into Imagenes for the current question. Index 1 goes on the left tile
     * and index 0 on the right, while index 2 is only offered as a choice.
     */
    ArrayList<Integer> Pregunta = new ArrayList<Integer>();
    ArrayList<Integer> PreguntaRepetidas = new ArrayList<Integer>();
    /**
     * Holds the same indices in the same order as Pregunta and is the list the tiles cycle through
     * when tapped.
     */
    ArrayList<Integer> ColoresUsados = new ArrayList<Integer>();
    int numAleatorio=0, numPregunta=0;
    TypedArray Imagenes;
    String media = "-";
    private int currentApiVersion;

    /*Datos para el time*/
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    String tiempoTotal;
    TextView tvStream, tvBien, tvMal;
    private Handler customHandler = new Handler();
    private long startTime = 0L,timeInMilliseconds = 0L,timeSwapBuff = 0L,updatedTime = 0L;
    int secs;
    int mins;
    int milliseconds;
    private Button btPanico;
    /**
     * Elapsed seconds of the clock when the last round was stored, so each round records only the
     * time since the previous one.
     */
    float LastTime = 0, timeFroga = 0;
    int ronda1f;
    String tiempo1f;
    long lasIdRound;
    AppUser appUser;
    Responsable responsable;
    Aplicacion app;
    Level level;
    Game game;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizecolors_level1);



        app = ((Aplicacion)getApplication());
        Gson gson = new Gson();

        SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        // When no AppUser is stored, a user is built from the stored Responsable, or given id 0 if
        // neither exists.
        appUser = gson.fromJson(sharedPreferences.getString("AppUser",""),AppUser.class);
        if(appUser == null){
            appUser = new AppUser();

            responsable = gson.fromJson(sharedPreferences.getString("Responsable",""),Responsable.class);






            if(responsable!= null){
                // The responsable id is stored negated, so id 7 becomes -7 and these ids differ in
                // sign from ordinary user ids.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }else{
                appUser.SetidAppUser(0);
            }
        }
        String GameJson = null;
        String LevelJson = null;
        // Without extras, game and level stay null, but InsertRoundIntoSQLite reads level, so a
        // Level extra is needed before the first confirm.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            GameJson = extras.getString("Game");
            LevelJson = extras.getString("Level");

        }
        if(GameJson != null){
            game = new Gson().fromJson(GameJson,Game.class);
        }

        if(LevelJson != null){
            level = new Gson().fromJson(LevelJson,Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Immersive sticky full screen hides both the status and navigation bars, and they return
        // only briefly after a swipe.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Hide the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button)findViewById(R.id.btPanico);

        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);

        lyMal = (LinearLayout)findViewById(R.id.lyMal);

        tvBien= (TextView) findViewById(R.id.tvBien);
        tvMal= (TextView) findViewById(R.id.tvMal);

        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);

        botonConfirmar = (Button)findViewById(R.id.botonConfirmar);
        textFinal = (TextView)findViewById(R.id.textFinal);


         text_memoriza = (TextView)findViewById(R.id.text_memoriza);
         text1 = (TextView)findViewById(R.id.text1);
         text2 = (TextView)findViewById(R.id.text2);



        // These are the same two views as text1 and text2, used by nuevaPregunta to paint the
        // colors to memorize.
        cuadros[0] = (TextView)findViewById(R.id.text1);
        cuadros[1] = (TextView)findViewById(R.id.text2);

        // Typed array of drawables; every color index in this class is a position in it. It is
        // recycled in onDestroy.
        Imagenes =getResources().obtainTypedArray(R.array.ic_memorizecolors_facil);
         preguntaFinal = (TextView)findViewById(R.id.preguntaFinal);
        tabla = (TableLayout)findViewById(R.id.tabla);
        // Must run after every view lookup above, because it touches the tiles, button, table and
        // prompt.
        PreEmpezar();

        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows the color at color1, records it in pri1 and advances color1,
                // wrapping to 0 after the last entry. With three colors and color1 at 2, the tap
                // shows entry 2 and color1 becomes 0.
                if(color1==ColoresUsados.size()-1) {

                    pri1 = ColoresUsados.get(color1);
                    text1.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color1), 0));
                    color1 = 0;
                }else {
                    text1.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color1), 0));
                    pri1 = ColoresUsados.get(color1);
                    color1++;
                }
                System.out.println("c1 "+pri1);
                // Debug output only; index 1 is the color the left tile should hold.
                System.out.println("pregunta1 "+String.valueOf(Pregunta.get(1)));
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cycling as the left tile, using its own position color2 and result pri2.
                if(color2==ColoresUsados.size()-1) {

                    pri2 = ColoresUsados.get(color2);
                    text2.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color2), 0));
                    color2 = 0;
                }else {
                    text2.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color2), 0));
                    pri2 = ColoresUsados.get(color2);
                    color2++;
                }
                System.out.println("c2 "+pri2);
                System.out.println("pregunta2 "+String.valueOf(Pregunta.get(0)));


            }
        });

        botonConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                System.out.println("c1 "+ pri1 +"p1 "+String.valueOf(Pregunta.get(0)));
                System.out.println("c2 "+pri2+"p2 "+String.valueOf(Pregunta.get(2)));
                // Correct only when the left tile shows Pregunta[1] and the right shows
                // Pregunta[0]; an untapped tile still holds -1 and fails. Either way the round is
                // stored and the board is hidden.
                if(pri1==Pregunta.get(1) && pri2==Pregunta.get(0)){
                    bienHecho();

                    preguntaFinal.setText(R.string.bienotra);
                    finJuego();


                }else{
                    malHecho();

                    preguntaFinal.setText(R.string.malotra);
                    finJuego();


                }
            }
        });

        // The prompt is only visible after a confirm, so this starts the next question.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreEmpezar();



            }
        });



        // The clock starts once here; PreEmpezar never resets it, so the time keeps running across
        // questions.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window gains focus, hide the system UI.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Clears the previous question and choices, disables the tiles during the memorize phase and
     * keeps the confirm button hidden until nuevaPregunta's delayed step shows it.
     */
    public void PreEmpezar(){
        Pregunta.clear();
        PreguntaRepetidas.clear();
        ColoresUsados.clear();
        pri1=-1;
        pri2=-1;
        text1.setEnabled(false);
        text2.setEnabled(false);
        botonConfirmar.setVisibility(View.VISIBLE);
        preguntaFinal.setVisibility(View.INVISIBLE);
        tabla.setVisibility(View.VISIBLE);
        botonConfirmar.setVisibility(View.INVISIBLE);
        text_memoriza.setText("¡Memoriza los colores!");
        text_memoriza.setVisibility(View.VISIBLE);

        nuevaPregunta();

    }


    public void nuevaPregunta(){
        // The bar is reset to 4 of 4 here, but the per-second drain keeps following the overall
        // clock through segVida.
        bari=4;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);
        Random generador = new Random();
        // Draws until three distinct indices are found, so Imagenes needs at least three entries
        // for this loop to end.
        while (Pregunta.size()< 3){
            int num=generador.nextInt(Imagenes.length());
            if (!Pregunta.contains(num)) {
                Pregunta.add(num);
                ColoresUsados.add(num);
            }
        }

            cuadros[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1),0));
            cuadros[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0),0));


            // Both tiles start their cycle at the same random position, so the first tap on either
            // tile shows the same one of the three colors.
            color1 = color2 = generador.nextInt(ColoresUsados.size());
        Handler handler = new Handler();

        // After 4 seconds hide the colors and let the player place them
        handler.postDelayed(new Runnable() {
            public void run() {
                text1.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text2.setBackgroundResource(R.drawable.memorize_colors_blanco);
                text1.setEnabled(true);
                text2.setEnabled(true);
                text_memoriza.setText("¡Coloca los colores!");


                botonConfirmar.setVisibility(View.VISIBLE);
            }
        }, 4000);
    }




    /**
     * Hides the board and shows the result prompt that leads to the next question.
     */
    public void finJuego(){
        tabla.setVisibility(View.INVISIBLE);
        botonConfirmar.setVisibility(View.INVISIBLE);
        text_memoriza.setVisibility(View.INVISIBLE);

        preguntaFinal.setVisibility(View.VISIBLE);

    }

    /**
     * Counts a correct answer on screen and stores it as a hit round.
     */
    private void bienHecho(){
        bien++;
        tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);

    }

    /**
     * Counts a wrong answer on screen and stores it as a miss round.
     */
    private void malHecho(){
        mal++;
        tvMal.setText(" "+mal);

     InsertRoundIntoSQLite(false);
    }


    /**
     * Leaves the level the same way the back button does.
     */
    public void panico(View v){

        ReturnToDescription();

    }

    @Override
    public void onBackPressed() {

        ReturnToDescription();
    }
    /**
     * Any stop, such as switching apps, stops the clock and ends the activity.
     */
    @Override
    protected void onStop() {

        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        finish();
    }

    /**
     * Reposts itself with no delay, so it runs on every pass of the main loop. Elapsed time is
     * uptime since startTime plus timeSwapBuff, split into minutes, seconds and milliseconds.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // When the seconds reach segVida the bar drops one step. At second 1 bari goes from 4
            // to 3 and segVida becomes 2. After second 59, segVida becomes 0 so the match
            // continues when the seconds wrap.
            if (segVida == secs ) {
                bari = bari-1;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: "+secs);
                if( secs == 59 ){
                    segVida=0;
                }
            }
            // Shown as mm:ss, for example 01:05.
            tvStream.setText(""+String.format("%02d",mins)+ ":"+String.format("%02d",secs));
            customHandler.postDelayed(this, 0);
        }
    };


    /**
     * Rounds stored during this activity, with the ids the repository returned.
     */
    List<Round> roundList = new ArrayList<Round>();
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new  Round();
        Calendar now = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//formatear la fecha
        df.setTimeZone(now.getTimeZone());//optencion de la zona horaria
        String roundDate = df.format(now.getTime()).toString();//String para la fecha.

        // Rebuilds the elapsed time in milliseconds from the last clock tick. At 1:05.250 it gives
        // 65250 ms, timeFroga is 65.25, and with LastTime at 40.0 the round stores 25.25 seconds.
        int etime = ( (mins * 60)+secs) * 1000 + milliseconds;

        timeFroga = (float)etime/1000;

        Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga - LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(this.level.GetidLevel());
        round.SetRoundStartDate(roundDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if(hit){
            round.SetHit(1);
        }else{
            round.SetHit(0);
        }
        round.SetisClue(0);


        // The repository's insert id becomes the round id, narrowed to int.
        long insertId = this.app.roundRepository.InsertRound(round);
        round.SetidRound((int)insertId);
        roundList.add(round);


    }

    /**
     * Reports connectivity through handler as message 1 if the test page answers within timeout
     * milliseconds, otherwise 0. An inner thread makes the request while the outer one polls every
     * 100 ms, so a timeout of 3000 allows about 30 polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {

        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // Volatile so the polling thread sees the write made by the request thread.
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page answers

                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.test-server.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();

                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            // Connections are released whether the request succeeded or threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // An error, an interrupt or a timeout all lead to message 0, because responded
                    // stays false.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Stops the clock and returns this session's hit and miss counts plus the Game and Level JSON
     * as the result before finishing.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas",bien);
        returnIntent.putExtra("malas",mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }
    @Override
    protected void onDestroy() {
        // The typed array is released here because it was obtained once in onCreate and is used
        // until the activity ends.
        if (Imagenes != null) {
            Imagenes.recycle();
        }
        super.onDestroy();
    }
}
