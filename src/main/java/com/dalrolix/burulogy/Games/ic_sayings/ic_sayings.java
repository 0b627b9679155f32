/*
 * Runs a timed two-choice quiz. Each round shows a prompt and, in random order, a right and a
 * wrong answer taken from three parallel string arrays. Taps are counted as hits and misses, and
 * each counted answer is stored as a Round through the application's round repository. onCreate
 * loads the user, the Game and Level extras and the views, then starts a chronometer runnable and
 * an inactivity timer. cargaPrograma loads each round, and onClickP1/onClickP2 judge the tap
 * through bienHecho or malHecho. The chronometer banks elapsed time in timeSwapBuff whenever it
 * pauses, and ReturnToDescription hands the counts back as the result.
 */
package com.dalrolix.burulogy.Games.ic_sayings;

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

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ic_sayings extends Activity implements View.OnClickListener {

    Game game;
    Level level;
    AppUser appUser;
    Responsable responsable;
    LinearLayout lyVida;
    int countdown = 30;
    ProgressBar mProgressBar;
    int bari;
    TextView tvStream;
    private Button btPanico;
    int rondas = 0;

    /**
     * Indices already shown in the current cycle. It is cleared once every index has been used, so
     * the picking loop can always find an unused one.
     */
    List<Integer> numbers = new ArrayList<Integer>();
    /**
     * Parallel arrays: one index gives the prompt, the correct answer and the wrong answer.
     * Indices are drawn from BienArray's length, so the other two must be at least as long.
     */
    String[] PalArray;
    String[] BienArray;
    String[] MalArray;
    LinearLayout primerLayout;
    TextView preguntaReanudar;
    Aplicacion app;
    /**
     * 1 puts the correct answer on tvP1 and 0 puts it on tvP2.
     */
    int posicion;
    /**
     * Set to 1 after a wrong tap in the current round. A later correct tap then advances without
     * scoring or recording.
     */
    int malPausa;
    int numArray;
    LinearLayout lyMal;
    TextView tvBien;
    TextView tvMal;
    TextView tvVida;
    int bien = 0;
    int mal = 0;
    int cualBien;
    TextView tvP1;
    TextView tvP2;
    TextView tvPa;
    Handler handler = new Handler();

    /**
     * Milliseconds without a tap before rActividad pauses the game and asks to resume.
     */
    int tiempo = 90000;
    Handler handlerActividad = new Handler();
    /**
     * The round number and chronometer text at the moment of the first miss.
     */
    int ronda1f;
    String tiempo1f;
    private int currentApiVersion;

    int count2=0;

    String media = "-";
    /**
     * Formatted once when the activity is constructed and only written to the log.
     */
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_sayings);

        app = (Aplicacion) getApplication();
        //SharedPreferences
        Gson gsonPref = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String jsonString = prefs.getString("AppUser", "");
        appUser = gsonPref.fromJson(jsonString, AppUser.class);
        // When no AppUser is stored, a placeholder user is built. Its id is the responsible's id
        // negated (id 7 gives -7), or 0 when no responsible is stored either.
        if (appUser==null){
            appUser = new AppUser();
            String jsonStringResponsable = prefs.getString("Responsable", "");
            responsable= gsonPref.fromJson(jsonStringResponsable, Responsable.class);
            if (responsable!=null){
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }else{
                appUser.SetidAppUser(0);
            }
        }


        Bundle extras = getIntent().getExtras();
        String gameJson = null;
        String levelJson = null;
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }
        if (gameJson != null) {
            Gson gson = new Gson();
            game = gson.fromJson(gameJson, Game.class);
        }
        if (levelJson != null) {
            Gson gson = new Gson();
            level = gson.fromJson(levelJson, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Re-apply the immersive flags whenever the system bars become visible again
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-applies the flags only when the fullscreen bit has been cleared, that is,
                // when the bars were shown.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        primerLayout = findViewById(R.id.primerLayout);
        preguntaReanudar = findViewById(R.id.preguntaReanudar);

        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView)findViewById(R.id.tvMal);
        tvVida = (TextView)findViewById(R.id.tvVida);
        tvBien.setText(" "+bien);

        tvPa= (TextView) findViewById(R.id.tvPa);
        tvP1= (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);
        PalArray = getResources().getStringArray(R.array.ic_sayingsPal);
        BienArray = getResources().getStringArray(R.array.ic_sayingsBien);
        MalArray = getResources().getStringArray(R.array.ic_sayingsMal);

        // Level 1 hides the lives row and progress bar and shows the miss count. Other levels
        // leave tvMal untouched here.
        if (level.GetLevelName().equals("Nivel 1")) {
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            tvMal.setText(" "+mal);
        }

        // Must follow the view lookups and array loads, because it writes to those views and also
        // arms the inactivity timer.
        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the main layout pushes the inactivity deadline back.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad();
            }
        });



        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // Resetting startTime makes the display continue from the time banked in
                // timeSwapBuff at the pause.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });



    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are only re-applied on KitKat and later, and only when the window gains
        // focus.
        if(currentApiVersion < Build.VERSION_CODES.KITKAT){
            return;
        }else{
            if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }


    public void actividad(){
        // Removing before posting keeps at most one pending pause, so each call moves the deadline
        // to 90 s from now.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }


    private void cargaPrograma() {
        actividad();
        rondas++;
        malPausa = 0;
        bari = 4;
        mProgressBar.setProgress(4);
        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP1.setEnabled(true);
        tvP2.setEnabled(true);



        Random rand = new Random();
        int size = numbers.size();


        // Draws until exactly one new index is added. With 5 entries and 4 already used, draws
        // repeat until the single remaining index comes up.
        while (numbers.size() < size+1){
            int randomNum = rand.nextInt((BienArray.length));
            if(!numbers.contains(randomNum)){
                numbers.add(randomNum);
                numArray = randomNum;
                }

        }
        // After the last unused index is taken, the cycle restarts. The index just shown may then
        // be drawn again straight away.
        if (numbers.size()==BienArray.length){
            numbers.clear();
        }

        Random rand2 = new Random();
        // Yields 0 or 1, which selects the button that holds the correct answer.
        posicion = rand2.nextInt(2); //nextInt is normally exclusive of the top value,

        Log.w("myApp", "1.Posicion:" +posicion);
        Log.w("myApp", "2.NumArray:" +numArray);
        Log.w("myApp", "0000.fecha: " +fechita);

        tvPa.setText(""+PalArray[numArray]);
        if (posicion==1){
            tvP1.setText(""+BienArray[numArray]);
            tvP2.setText(""+MalArray[numArray]);
            cualBien=1;
        }else if(posicion==0){
            tvP1.setText(""+MalArray[numArray]);
            tvP2.setText(""+BienArray[numArray]);
            cualBien=0;
        }

    }





    public void onClickP1(View view) {
        actividad();
        // A hit locks both buttons. A miss locks only the tapped one, so the correct button can
        // still be tapped.
        if (posicion==1) {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            bienHecho();
        }else{
            tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP1.setEnabled(false);
            malPausa = 1;
            malHecho();
        }
    }



    public void onClickP2(View view) {
        actividad();
        // Mirrors onClickP1: here posicion 0 means tvP2 holds the correct answer.
        if (posicion==0) {
            tvP1.setEnabled(false);
            tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP2.setEnabled(false);
            bienHecho();
        }else{
            tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP2.setEnabled(false);
            malPausa = 1;
            malHecho();
        }
    }



    /**
     * A first-try hit is counted and recorded, and the next round loads after 400 ms so the green
     * background stays visible. After a miss, the next round loads at once with no score.
     */
    private void bienHecho(){
        if (malPausa==0){
            bien++;
            tvBien.setText(" "+bien);
            handler.postDelayed(new Runnable() {
                public void run() {
                    cargaPrograma();
                }
            }, 400);
            InsertRoundIntoSQLite(true);
        }else{
            cargaPrograma();
        }

    }


    /**
     * Because only the wrong button gets locked, at most one miss is counted and recorded per
     * round. The device vibrates for 100 ms.
     */
    private void malHecho(){
        mal++;
        tvMal.setText(" "+mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        if (mal == 1){
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }



    /**
     * Ends the game early, returning the current counts.
     */
    public void panico(View view) {
        ReturnToDescription();
    }


    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }



    /**
     * Leaving the screen ends the game. It banks the running segment, cancels the ticking, any
     * delayed round reload and the inactivity pause, then finishes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");

        // Captures the final displayed time before the ticking is cancelled.
        tiempoTotal = tvStream.getText().toString();

        this.timeSwapBuff += this.timeInMilliseconds;
        this.customHandler.removeCallbacks(this.updateTimerThread);
        handler.removeCallbacksAndMessages(null);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }


    String tiempoTotal;


    private long startTime = 0L;
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    int count=1;
    int minute = 0;
    float LastTime=0;
    float timeFroga=0;
    long lasIdRound;

    // Pauses the chronometer and asks to resume after a period of inactivity
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };




    int secs;
    int mins;
    int milliseconds;
    /**
     * Total time is timeSwapBuff plus time since startTime. For example, 75,250 ms gives mins 1,
     * secs 15 and milliseconds 250, shown as "01:15". It reposts itself with zero delay, so it
     * runs again on every pass of the message loop.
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
     * Stores one answer as a Round with a local start date formatted yyyyMMddHHmmss. TimeSeg is
     * the time since the previous recorded answer, taken from the last timer tick: answers at 12.5
     * s and 20.0 s give 7.5. LastTime starts at 0, so the first round is measured from the start.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round r = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String startDate = df.format(c.getTime()).toString();

        timeFroga = (milliseconds + (mins * 60 + secs) * 1000) / 1000.0f;
        Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga - LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);


        r.SetidAppUser(appUser.GetidAppUser());
        r.SetidLevel(level.GetidLevel());
        r.SetRoundStartDate(startDate);
        r.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit)r.SetHit(1);else r.SetHit(0);
        r.SetisClue(0);
        // The id returned by the repository is narrowed to int and stored before the round is kept
        // in roundList.
        r.SetidRound((int) app.roundRepository.InsertRound(r));
        roundList.add(r);
    }



    List<Round> roundList = new ArrayList<>();



    /**
     * The outer thread starts a second thread that sends an HTTP GET and sets the shared volatile
     * flag on success. Any exception leaves the flag false. The outer thread polls every 100 ms,
     * so a timeout of 250 waits through 100, 200 and 300 ms before answering. An interrupt ends
     * the wait early, and an answer is still sent.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
    // ask fo message '0' (not connected) or '1' (connected) on 'handler'
    // the answer must be send before before within the 'timeout' (in milliseconds)

    new Thread() {
        private volatile boolean responded = false;
        @Override
        public void run() {
            // set 'responded' to TRUE is network is available
            Thread t0 = new Thread() {
                public void run() {
                    HttpGet httpGet = new HttpGet("http://www.games-check.example/test.html");
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        httpClient.execute(httpGet);
                        responded = true;
                    } catch (Exception e) {
                    } finally {
                        // The connection manager is shut down whether or not the request
                        // succeeded.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            };

            t0.start();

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
                if (!responded) { handler.sendEmptyMessage(0); }
                else { handler.sendEmptyMessage(1); }
            }
        }
    }.start();
}

    public void onClick(View v) {

    }


    /**
     * Banks the running segment and stops the ticking before returning. The result is always
     * RESULT_OK, carrying the "buenas" and "malas" counts and re-serialized Game and Level.
     */
    public void ReturnToDescription() {

        this.timeSwapBuff += this.timeInMilliseconds;
        this.customHandler.removeCallbacks(this.updateTimerThread);

        //Retorno con los resultados y terminamos la ejecución de este activity...
        Intent data = new Intent();
        data.putExtra("buenas", bien);
        data.putExtra("malas", mal);
        String gameString = (new Gson()).toJson(game);
        data.putExtra("Game", gameString);
        String levelString = (new Gson()).toJson(level);
        data.putExtra("Level", levelString);
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, data);
        finish();
    }
}
