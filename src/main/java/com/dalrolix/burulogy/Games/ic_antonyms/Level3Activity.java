/*
 * Runs one timed antonym-style quiz level: each round shows a word from PalArray and six choices,
 * with one from BienArray and five from MalArray1–5 at the same index, and the player taps until
 * the right one is hit. cargaPrograma picks an unused index and a random slot. The onClickP
 * handlers compare the tapped slot with posicion and hand off to bienHecho or malHecho, which
 * update the counters and store a Round. A hit reloads the next round after 400 ms. A stopwatch
 * Runnable keeps tvStream current, and an inactivity Runnable, rearmed by actividad on every
 * interaction, pauses the stopwatch after 90 s and shows a resume prompt. Back and the panic
 * button stop all handlers and return the hit and miss counts with the Game and Level JSON; onStop
 * stops them and finishes without a result.
 */
package com.dalrolix.burulogy.Games.ic_antonyms;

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

public class Level3Activity extends Activity implements View.OnClickListener {

    /**
     * Index shared by PalArray, BienArray and all five MalArrays for the current round, so every
     * array must be at least as long as BienArray.
     */
    int numArray;
    String[] PalArray;
    String[] BienArray;
    String[] MalArray1;
    String[] MalArray2;
    String[] MalArray3;
    String[] MalArray4;
    String[] MalArray5;
    /**
     * Slot of the correct answer, 0 to 5; slot 1 means tvP1, slot 0 means tvP2, and from 2 upward
     * slot n means tvP(n+1).
     */
    int posicion;
    int cualBien;
    /**
     * Indices already shown in the current cycle, so no word repeats until every index of
     * BienArray has been used.
     */
    List<Integer> numbers = new ArrayList<Integer>();
    int count = 1;
    int minute = 0;
    int countdown = 30;
    int rondas = 0;
    /**
     * Round number at the first miss of the session, set once in malHecho together with tiempo1f,
     * the clock text at that moment.
     */
    int ronda1f;

    LinearLayout MainLayout ;
    TextView preguntaReanudar;

    String tiempo1f;
    Handler handler = new Handler();
    /**
     * Hits and misses for the whole session; both go back to the caller in ReturnToDescription.
     */
    int bien = 0;
    int mal = 0;
    private Button btPanico;

    int tiempo = 90000;  //tiempo de inactividad en milisegundos (90 segundos)
    Handler handlerActividad= new Handler();

    String media = "-";
    /**
     * Formatted once when the activity object is built and only logged afterwards.
     */
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private int currentApiVersion;

    TextView tvStream, tvP1, tvP2, tvP3,tvP4,tvP5, tvP6, tvPa, tvVida, tvMal, tvBien;
    LinearLayout lyVida, lyMal;
    private Handler customHandler = new Handler();
    /**
     * Uptime at which the current running stretch of the stopwatch began; reset on resume so the
     * paused time is not counted.
     */
    private long startTime = 0L;
    ProgressBar mProgressBar;
    int bari;

    //variables para el cronometro
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds from stretches that have already ended; updatedTime is this plus the current
     * stretch, i.e. total play time.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int mins,secs,milliseconds;
    /**
     * Elapsed seconds at the last stored Round, so each Round records only the time since the
     * previous one.
     */
    float LastTime = 0;
    String tiempoTotal;

    float timeFroga = 0;
    int count2;



    /**
     * Misses in the current round, reset by cargaPrograma; five means every wrong choice was
     * tapped before the right one.
     */
    int malPausa;

    Aplicacion app;

    Level level;
    Game game;
    AppUser appUser;
    Responsable responsable;

    long lasIdRound;
    /**
     * Rounds stored in this session, each carrying the id the repository gave back.
     */
    List<Round> roundList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g27activity_level3);


        // Player id: the stored AppUser if there is one, otherwise the stored Responsable id made
        // negative (id 7 gives -7), otherwise 0.
        app = ((Aplicacion) this.getApplication());
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                app.GetSharedPreferencesName(), MODE_PRIVATE);
        String json;
        Gson gson = new Gson();
        json = sharedPreferences.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);
        if(appUser == null){
            appUser = new AppUser();
            json = sharedPreferences.getString("Responsable", "");
            responsable = gson.fromJson(json, Responsable.class);
            if(responsable != null){
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            }else{
                appUser.SetidAppUser(0);
            }
        }

        Bundle bundle = getIntent().getExtras();
        String jsonGame = null;
        String jsonLevel = null;
        if (bundle != null) {
            jsonGame = bundle.getString("Game");
            jsonLevel = bundle.getString("Level");
        }
        // Game and Level stay null when the extras are missing; Level must be passed in, because
        // InsertRoundIntoSQLite reads its id.
        if (jsonGame != null) game = new Gson().fromJson(jsonGame, Game.class);
        if (jsonLevel != null) level = new Gson().fromJson(jsonLevel, Level.class);

        currentApiVersion = Build.VERSION.SDK_INT;

        //Modo pantalla en forma inmersiva
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        // If the system bars come back (the fullscreen flag cleared), the immersive flags are
        // applied again.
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
        btPanico = (Button)findViewById(R.id.btPanico);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);

        // Idenficamos texviews vida y mal
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);

        //Id textview
        tvPa = (TextView) findViewById(R.id.tvPa);
        tvP1 = (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);
        tvP3 = (TextView) findViewById(R.id.tvP3);
        tvP4 = (TextView) findViewById(R.id.tvP4);
        tvP5 = (TextView) findViewById(R.id.tvP5);
        tvP6 = (TextView) findViewById(R.id.tvP6);

        MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

        //String de las cartas elegidas
        PalArray = getResources().getStringArray(R.array.G28PalArray);
        BienArray = getResources().getStringArray(R.array.G28BienArray);

        MalArray1 = getResources().getStringArray(R.array.G28MalArray1);
        MalArray2 = getResources().getStringArray(R.array.G28MalArray2);
        MalArray3 = getResources().getStringArray(R.array.G28MalArray3);
        MalArray4 = getResources().getStringArray(R.array.G28MalArray4);
        MalArray5 = getResources().getStringArray(R.array.G28MalArray5);

        // The lives row and the progress bar are not used in this level, so both stay hidden.
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        tvMal.setText(" " + mal);

        //cargamos la primera ronda
        cargaPrograma();

        //iniciamos crono
        startTime = SystemClock.uptimeMillis();
        // A delay of 0 starts the stopwatch on the next main-loop pass.
        customHandler.postDelayed(updateTimerThread, 0);

        // Taps on the background count as activity, so they push back the inactivity pause.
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
                // startTime is reset because the time before the pause is already in timeSwapBuff;
                // only the new stretch is measured from here.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the immersive flags, only on KitKat and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    @Override
    public void onClick(View v) {

    }


    ///////////**RELOJ///////////
    //DETECTOR DE ACTINIDAD REAL

    public void actividad() {

        // Removing before posting keeps only one pending check, so each call pushes the 90 s
        // deadline forward from now.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);// se reinicia con cada interaccion
    }

    // Tras el tiempo de inactividad pausa el cronometro y pide reanudar
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {

            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            // The running stretch is added to timeSwapBuff before the stopwatch stops, so the
            // total survives the pause.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);

        }
    };

    //Cronometro que lee el tiempo en real
    private Runnable updateTimerThread = new Runnable() {
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            // Example: 65000 ms saved plus a 2500 ms stretch gives 67500 ms, so 67 s, shown as
            // 01:07, with milliseconds 500.
            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;

            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d" ,mins) + ":"
                    + String.format("%02d", secs));

            // With a delay of 0 the runnable reposts itself on every main-loop pass. It runs until
            // removeCallbacks is called, and mins, secs and milliseconds always hold the
            // latest tick.
            customHandler.postDelayed(this, 0);
        }
    };

    //////////**RELOJ**/////////

    private void cargaPrograma() {

        //reiniciamos el detector de inactividad
        actividad();
        // Counts every round loaded, the first included; malHecho reads it into ronda1f.
        rondas++;
        malPausa = 0;
        bari = 4;
        mProgressBar.setProgress(bari);

        // Resets the colours and re-enables all six choices after the previous round marked and
        // disabled them.
        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP3.setBackgroundResource(R.drawable.g11buttonback);
        tvP4.setBackgroundResource(R.drawable.g11buttonback);
        tvP5.setBackgroundResource(R.drawable.g11buttonback);
        tvP6.setBackgroundResource(R.drawable.g11buttonback);

        tvP1.setEnabled(true);
        tvP2.setEnabled(true);
        tvP3.setEnabled(true);
        tvP4.setEnabled(true);
        tvP5.setEnabled(true);
        tvP6.setEnabled(true);

        Random rand = new Random();

        //Generamos numeros al azar para cada vez que cargue el objeto model
        for (int i = numbers.size()+1; numbers.size() < i; ) {
            int NumeroRandom = rand.nextInt(BienArray.length);
            if (!numbers.contains(NumeroRandom)) {
                numbers.add(NumeroRandom);
                numArray = NumeroRandom;
            }
        }
        //SI el numero de el tamaño de la lista es igual al tamaño del array limpiamos la lista para que genere nuevos numero al azar
        if (numbers.size() == BienArray.length) {
            numbers.clear();
        }

        // Random slot 0 to 5 for the correct answer; the wrong choices fill the other five slots
        // in MalArray1 to MalArray5 order.
        posicion = new Random().nextInt(6);
        Log.w("myApp", "1.Posicion:" + posicion);
        Log.w("myApp", "2.NumArray:" + numArray);

        Log.w("myApp", "0000.fecha: " + fechita);

        tvPa.setText(""+PalArray[numArray]);

        // Slots 0 and 1 are swapped relative to the views: posicion 1 puts the answer in tvP1, and
        // posicion 0 puts it in tvP2.
        if(posicion == 1){

            tvP1.setText(""+BienArray[numArray]);
            tvP2.setText(""+MalArray1[numArray]);
            tvP3.setText(""+MalArray2[numArray]);
            tvP4.setText(""+MalArray3[numArray]);
            tvP5.setText(""+MalArray4[numArray]);
            tvP6.setText(""+MalArray5[numArray]);
            cualBien = 1;

        }else if(posicion == 0){

            tvP1.setText(""+MalArray1[numArray]);
            tvP2.setText(""+BienArray[numArray]);
            tvP3.setText(""+MalArray2[numArray]);
            tvP4.setText(""+MalArray3[numArray]);
            tvP5.setText(""+MalArray4[numArray]);
            tvP6.setText(""+MalArray5[numArray]);
            cualBien = 0;

        }else if(posicion == 2){

            tvP1.setText(""+MalArray1[numArray]);
            tvP2.setText(""+MalArray2[numArray]);
            tvP3.setText(""+BienArray[numArray]);
            tvP4.setText(""+MalArray3[numArray]);
            tvP5.setText(""+MalArray4[numArray]);
            tvP6.setText(""+MalArray5[numArray]);
            cualBien = 2;

        }else if(posicion == 3){

            tvP1.setText(""+MalArray1[numArray]);
            tvP2.setText(""+MalArray2[numArray]);
            tvP3.setText(""+MalArray3[numArray]);
            tvP4.setText(""+BienArray[numArray]);
            tvP5.setText(""+MalArray4[numArray]);
            tvP6.setText(""+MalArray5[numArray]);
            cualBien = 3;

        }else if(posicion == 4){

            tvP1.setText(""+MalArray1[numArray]);
            tvP2.setText(""+MalArray2[numArray]);
            tvP3.setText(""+MalArray3[numArray]);
            tvP4.setText(""+MalArray4[numArray]);
            tvP5.setText(""+BienArray[numArray]);
            tvP6.setText(""+MalArray5[numArray]);
            cualBien = 4;

        }else if(posicion == 5){

            tvP1.setText(""+MalArray1[numArray]);
            tvP2.setText(""+MalArray2[numArray]);
            tvP3.setText(""+MalArray3[numArray]);
            tvP4.setText(""+MalArray4[numArray]);
            tvP5.setText(""+MalArray5[numArray]);
            tvP6.setText(""+BienArray[numArray]);
            cualBien = 5;

        }



    }

    //Click en P1
    public void onClickP1(View view) {

        //reiniciamos el detector de inactividad
        actividad();

        // A hit disables all six choices so no tap is counted during the 400 ms before the next
        // round loads.
        if(posicion == 1){
            tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);

            bienHecho();

        }else{
            // A miss disables only the tapped choice, so it can't be counted twice; the other
            // choices stay open.
            tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP1.setEnabled(false);
            malPausa++;
            malHecho();

        }

    }

    //Click en P2
    public void onClickP2(View view) {

        //reiniciamos el detector de inactividad
        actividad();

        // tvP2 is correct for posicion 0, matching the slot layout in cargaPrograma.
        if(posicion == 0){
            tvP1.setEnabled(false);
            tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);

            bienHecho();

        }else{
            tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP2.setEnabled(false);
            malPausa++;
            malHecho();

        }

    }

    //Click en P3
    public void onClickP3(View view) {

        //reiniciamos el detector de inactividad
        actividad();

        // From slot 2 upward, posicion n is correct for tvP(n+1).
        if(posicion == 2){
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);

            bienHecho();

        }else{
            tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP3.setEnabled(false);
            malPausa++;
            malHecho();

        }

    }

    //Click en P4
    public void onClickP4(View view) {

        //reiniciamos el detector de inactividad
        actividad();

        if(posicion == 3){
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);

            bienHecho();

        }else{
            tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP4.setEnabled(false);
            malPausa++;
            malHecho();

        }

    }

    //Click en P5
    public void onClickP5(View view) {

        //reiniciamos el detector de inactividad
        actividad();

        if(posicion == 4){
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP5.setEnabled(false);
            tvP6.setEnabled(false);

            bienHecho();

        }else{
            tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP5.setEnabled(false);
            malPausa++;
            malHecho();

        }

    }

    //Click en P6
    public void onClickP6(View view) {

        //reiniciamos el detector de inactividad
        actividad();

        if(posicion == 5){
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            tvP5.setEnabled(false);
            tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP6.setEnabled(false);

            bienHecho();

        }else{
            tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP6.setEnabled(false);
            malPausa++;
            malHecho();

        }

    }

    private void bienHecho(){
        // With all five wrong choices already tapped, the hit is not counted, no Round is stored
        // and the next round loads at once.
        if(malPausa != 5){
            bien = bien +1;
            tvBien.setText(" " + bien);

            // The 400 ms delay leaves the correct choice marked before cargaPrograma resets the
            // board.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma();
                }
            }, 400);

            // The Round is stored right away, before the delayed reload, so its time reflects the
            // moment of the tap.
            InsertRoundIntoSQLite(true);
        }else{
            cargaPrograma();

        }
    }

    private void malHecho(){

        // Every wrong tap counts, even several in one round.
        mal = mal +1;
        tvMal.setText(" " + mal);

        //VIBRAR
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100); // Milliseconds

        // Only the first miss of the session records the round and the clock text.
        if(mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);

    }



    //PANIC BUTTON
    public void panico(View view) {
        ReturnToDescription();
    }

    //BACK BUTTON
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    //OnStop
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // Captures the clock text shown when the activity stops.
        tiempoTotal = tvStream.getText().toString();


        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        // A null token removes every pending message, including a next-round load still waiting on
        // its 400 ms.
        handler.removeCallbacksAndMessages(null);

        // Stopping always ends the level here, without setting a result, so leaving the app ends
        // the game.
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        // Local timestamp of the round in yyyyMMddHHmmss form.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime()).toString();

        // Elapsed seconds from the latest stopwatch tick: 01:07 with 500 ms gives 67.5.
        timeFroga = (((mins * 60) + secs) * 1000 + milliseconds);
        timeFroga = timeFroga /1000;
        Log.d("LastTime?: ",LastTime + " TimeFroga: " + timeFroga + " diferencia: " +
                (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " +mins+":"+secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDate);
        // Stores only the time since the previous Round: with LastTime 60.0 and now 67.5, the
        // round takes 7.5 s.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) round.SetHit(1);
        else round.SetHit(0);
        round.SetisClue(0);
        // The repository returns the new row id, narrowed to int for the Round.
        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int)idRound);
        roundList.add(round);
    }

    /**
     * One thread runs the request and sets the volatile flag; the outer thread polls it every 100
     * ms until it is set or the timeout passes. It then always sends exactly one message, 1 or 0,
     * even if interrupted. For example, a 3000 ms timeout allows at most 30 polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before within the 'timeout' (in milliseconds)
        new Thread() {
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with the test page
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.testhost.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch(Exception ex) {
                        }
                        finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                // wait a timeout to receive a response to next question
                try {
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                } catch(InterruptedException ex) {
                } finally { // if 'responded' return true else false
                    if (responded) handler.sendEmptyMessage(1);
                    else handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }



    public void ReturnToDescription(){
        // Stops the stopwatch, the inactivity check and any pending round load before leaving, as
        // onStop does.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        // The caller receives the hit and miss counts plus the Game and Level JSON it sent in.
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
