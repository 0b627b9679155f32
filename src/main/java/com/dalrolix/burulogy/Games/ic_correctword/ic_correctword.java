/*
 * Runs a two-choice word game in which each round shows one entry of G14BienArray and the entry at
 * the same index of G14MalArray in random order, and the player taps the correct one. Taps go
 * through onClickP1 and onClickP2 into bienHecho or malHecho, which update the hit and miss counts
 * and record each answer as a Round through the application's round repository. Two handler loops
 * share the timing fields: updateTimerThread keeps the elapsed clock and the per-round bar, and
 * rActividad pauses the game after a minute without input. The level name selects a plain mode or
 * a three-lives mode. The game ends through ReturnToDescription, which sends the counts back as
 * the result.
 */
package com.dalrolix.burulogy.Games.ic_correctword;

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
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class ic_correctword extends Activity implements View.OnClickListener{

    TextView tvBien,tvMal,tvVida;
    TextView tvP1,tvP2;
    /**
     * tiempo1f and ronda1f hold the clock text and round number captured at the first miss;
     * tiempoTotal holds the clock text captured in onStop.
     */
    String tiempo1f;
    String tiempoTotal;
    /**
     * The running clock split into minutes, seconds within the minute and milliseconds, written by
     * updateTimerThread and read by InsertRoundIntoSQLite.
     */
    int mins,secs,milliseconds;
    int ronda1f =0;
    /**
     * posicion is 1 when the correct word is on tvP1 and 0 when it is on tvP2; the tap handlers
     * test it to decide between hit and miss.
     */
    int posicion;
    String izena,tituloTxt;
    ProgressBar mProgressBar;
    String[] BienArray,MalArray;
    /**
     * numArray is the index shown this round. malPausa becomes 1 once the player misses in the
     * current round, which stops a later correct tap from scoring.
     */
    int numArray,cualBien,malPausa,count2;
    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Level level;
    Game game;


    /**
     * Indexes already shown since the last reset, so words do not repeat until every index has
     * been used.
     */
    List<Integer> numbers = new ArrayList<>();
    int count=1;
    int minute=0;
    int countdown=30;
    /**
     * segVida is the clock second at which the bar loses its next step. bari is the number of bar
     * steps left, refilled to 4 each round, and vida is the lives left in three-lives mode.
     */
    int segVida=1;
    int bari=4;
    int vida=3;
    int rondas=0;
    Handler handler=new Handler();
    /**
     * Idle time in milliseconds (60,000, one minute) before rActividad pauses the game.
     */
    int tiempo=60*1000;
    Handler handlerActividad=new Handler();
    int bien=0;
    int mal=0;
    String media = "-";
    /**
     * Formatted once when the activity object is built and only written to the log.
     */
    String fechita= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /*** variables Handler***/
    private Handler customHandler = new Handler();
    LinearLayout lyVida,lyMal,primerLayout;
    TextView preguntaReanudar;
    /**
     * startTime marks the last start or resume on the uptime clock, and timeSwapBuff holds the
     * time banked before pauses, so the clock shown is timeSwapBuff plus the time since startTime.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;

    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * The clock reading in seconds at the previous recorded answer, used to give each Round its
     * own duration.
     */
    float LastTime = 0;
    float timeFroga = 0;
    List<Round> roundList=new ArrayList<Round>();
    private int currentApiVersion;
    TextView tvStream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g14activity_main);
        app = (Aplicacion) this.getApplication();
        Gson gson = new Gson();
        SharedPreferences preferences=getSharedPreferences(app.GetSharedPreferencesName(),MODE_PRIVATE);
        String AppUserJson=preferences.getString("AppUser", "");
        appUser=gson.fromJson(AppUserJson, AppUser.class);
        // With no stored AppUser, a new one gets the negated id of the stored Responsable (for
        // example 7 becomes -7), or 0 when no Responsable is stored.
        if (appUser==null){
            appUser=new AppUser();
            String ResponsableJson=preferences.getString("Responsable", "");
            responsable=gson.fromJson(ResponsableJson, Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }else{
                appUser.SetidAppUser(0);
            }
        }
        Bundle b = getIntent().getExtras();
        String GameSerialize=null;
        String LevelSerialize=null;
        if (b != null) {
            GameSerialize = b.getString("Game");
            LevelSerialize = b.getString("Level");
        }
        if (GameSerialize != null) {
            game = new Gson().fromJson(GameSerialize, Game.class);
        }
        if (LevelSerialize != null) {
            level = new Gson().fromJson(LevelSerialize, Level.class);
        }
        currentApiVersion = Build.VERSION.SDK_INT;

        // Hides the status and navigation bars in sticky immersive mode; the listener below
        // reapplies the flags whenever the system shows the bars again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    }
                });



        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar=(ProgressBar)findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);
        primerLayout=(LinearLayout)findViewById(R.id.primerLayout);
        preguntaReanudar=(TextView)findViewById(R.id.preguntaReanudar);
        lyVida=(LinearLayout)findViewById(R.id.lyVida);
        lyMal=(LinearLayout)findViewById(R.id.lyMal);

        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);

        tvP1 = (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);


        BienArray = this.getResources().getStringArray(R.array.G14BienArray);
        MalArray = this.getResources().getStringArray(R.array.G14MalArray);


        // "Nivel 1" hides the lives row and the bar and shows the miss count. "3 Vidas" hides the
        // miss row and shows the lives. Any other name leaves every row visible.
        switch (level.GetLevelName()) {
            case "Nivel 1":
                lyVida.setVisibility( View.GONE );
                mProgressBar.setVisibility(View.GONE );
                tvMal.setText(" " + mal);
                break;
            case "3 Vidas":
                lyMal.setVisibility( View.GONE );
                tvVida.setText(" " + vida);
                break;
        };


        // The first round is loaded before the clock starts, and the clock runnable is posted with
        // no delay.
        cargaPrograma();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the play area restarts the idle countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        // Resuming restarts the clock from a new startTime while keeping the time banked in
        // timeSwapBuff, and restarts the idle countdown.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode when focus returns, on KitKat and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); //hide navigation bar
        }
    }

    /**
     * Removing before posting keeps at most one idle callback pending, so each call restarts the
     * full 60-second window.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad,tiempo);
    }



    /***PROGRAMA***/
    private void cargaPrograma(){
        // Loads a round: restarts the idle window, counts the round, clears the miss mark, refills
        // the bar to 4 and re-enables both word buttons.
        actividad();
        rondas=rondas+1;
        malPausa=0;

        bari=4;
        mProgressBar.setProgress(4);

        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP1.setEnabled(true);
        tvP2.setEnabled(true);

        // Draws random indexes until one not yet in numbers is added. count2 is one more than the
        // current size, so the loop adds exactly one index. This needs a non-empty BienArray, and
        // MalArray at least as long.
        Random ran = new Random();
        int count2 = numbers.size() + 1;
        int a;
        while (numbers.size() < count2) {

            a = ran.nextInt(BienArray.length) ;
            if (!numbers.contains(a)) {
                numbers.add(a);

                numArray=a;

            }

        }

        // Once the last unused index is taken (for example the fifth of five), the history is
        // cleared so the next round may draw any index again.
        if(numbers.size()==BienArray.length){
            numbers.clear();
        }

        Random random = new Random();
        posicion=random.nextInt(2);

        Log.w("myApp","1.Posicion:"+posicion);
        Log.w("myApp","2.NumArray:"+numArray);
        Log.w("myApp","0000.fecha: "+fechita);
        // posicion 1 puts the correct word on tvP1 and 0 puts it on tvP2; cualBien mirrors that
        // choice.
        if(posicion==1){
            tvP1.setText(""+BienArray[numArray]);
            tvP2.setText(""+MalArray[numArray]);
            cualBien=1;
        }else if(posicion==0){
            tvP1.setText(""+MalArray[numArray]);
            tvP2.setText(""+BienArray[numArray]);
            cualBien=0;

        }


    }

    /***BIEN / MAL***/
    public void onClickP1(View v){
        // A correct tap disables both buttons and scores. A wrong tap only marks and disables
        // tvP1, so the player can still tap tvP2, which then advances the round without scoring.
        actividad();

        if(posicion==1){
            tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);

            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            bienHecho();
        }else{
            tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP1.setEnabled(false);
            malPausa=1;
            malHecho();
        }

    }
    public void onClickP2(View v){
        // Mirrors onClickP1 for tvP2, which is correct when posicion is 0.
        actividad();

        if(posicion==0){
            tvP1.setEnabled(false);
            tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP2.setEnabled(false);
            bienHecho();
        }else{
            tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP2.setEnabled(false);
            malPausa=1;
            malHecho();
        }
    }



    /***CUANDO ACIERTA***/
    private void bienHecho(){
        // A hit counts only if no miss happened in this round, and the next round then loads after
        // 400 ms. After an earlier miss in the round, the next round loads at once.
        if(malPausa==0){
            bien=bien+1;
            InsertRoundIntoSQLite(true);

            tvBien.setText(" "+bien);
            handler.postDelayed(new Runnable() {

                public void run() {
                    cargaPrograma();

                }
            }, 400);
        }else{
            cargaPrograma();
        }

    }

    /***CUANDO FALLA***/
    private void malHecho(){
        // Each miss is counted and recorded and vibrates for 100 ms. The first miss of the game
        // also saves its round number and the clock text.
        mal=mal+1;
        InsertRoundIntoSQLite(false);
        tvMal.setText(" "+mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        if (mal==1) {
            ronda1f =rondas;
            tiempo1f=tvStream.getText().toString();
        }
        switch (level.GetLevelName()) {
            // In three-lives mode each miss costs a life, and losing the last life ends the game.
            // A miss caused by the bar running out keeps the same words on screen, shows a toast
            // only while lives remain, and refills the bar.
            case "3 Vidas":
                vida=vida-1;
                tvVida.setText(" "+vida);
                if(vida==0){
                    if (mal==1){
                        ronda1f =rondas;
                        tiempo1f=tvStream.getText().toString();
                    }
                    ReturnToDescription();
                }
                if(bari==0){
                    Toast toast= Toast.makeText(getApplicationContext(),"OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 120);
                    if(vida>0){
                        toast.show();
                    }

                    bari=4;
                }
                break;
            default:
        };

    }


    /**
     * The panic button handler and the back key both end the game the same way, returning the
     * counts.
     */
    public void panico(View v){
        ReturnToDescription();
    }
    public void onBackPressed() {
        ReturnToDescription();
    }


    @Override
    protected void onStop()
    {
        // Leaving the screen banks the clock, cancels all three handler loops, keeps the final
        // clock text and closes the activity.
        super.onStop();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        Log.d("log-tag", "MYonStop is called");

        tiempoTotal=tvStream.getText().toString();
        this.finish();

    }


    /**
     * Records one answer as a Round with a timestamp in yyyyMMddHHmmss form in the local zone, hit
     * as 1 or 0, no clue, and the seconds since the previous answer. For example, a clock of
     * 0:15.250 after a previous answer at 12.5 s gives 2.75. The id returned by the repository
     * insert is set on the round before it is added to roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round=new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String date_Time=simpleDateFormat.format(calendar.getTime()).toString();

        timeFroga=((mins*60)+secs)*1000+ milliseconds;;
        timeFroga = timeFroga/1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(date_Time);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);
        round.SetidRound((int)app.roundRepository.InsertRound(round));
        roundList.add(round);

    }

/***CLASE ACTIVIDAD***/
private Runnable rActividad = new Runnable() {
    // Fires at the end of the idle window: swaps the play area for the resume prompt, then freezes
    // the clock by banking the elapsed time and stopping updateTimerThread.
    @Override
    public void run() {
        preguntaReanudar.setVisibility(View.VISIBLE);
        primerLayout.setVisibility(View.INVISIBLE);
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);



    }
};

    /*** RUNNABLE FOR TIME ***/
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            // For example, 75,340 ms in total gives mins 1, secs 15 and milliseconds 340, shown as
            // 01:15.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // The bar loses one step each time the clock reaches a new second, and after second 59
            // the target wraps to 0 for the next minute. Seconds are counted on the game clock,
            // not from the start of the round.
            if(segVida==secs){
                bari=bari-1;
                segVida=segVida+1;
                if(secs==59){
                    segVida=0;
                }
            }

            // Only three-lives mode drives the bar, and an empty bar counts as a miss.
            switch (level.GetLevelName()) {
                case "3 Vidas":
                    Log.d("Bari: ",""+bari);
                    mProgressBar.setProgress(bari);
                    if(bari==0){
                    malHecho();
                    }

                    break;
                default:
            };
            tvStream.setText(""+String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            // Reposts itself with no delay, so the clock is refreshed on every pass of the main
            // looper until it is removed.
            customHandler.postDelayed(this, 0);
        }

    };




/**
 * Answers on handler from a background thread. An inner thread sends a GET to a fixed public web
 * address and sets responded on success, while the outer thread polls every 100 ms. Any failure of
 * the request leaves responded false, and an interrupt ends the wait and reports the state reached
 * so far.
 */
public void IsNetworkAvailable (final Handler handler, final int timeout) {
    // ask fo message '0' (not connected) or '1' (connected) on 'handler'
    // the answer must be send before within the 'timeout' (in milliseconds)

    new Thread() {
        // Volatile because the inner thread writes it and the outer thread reads it.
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
                    } catch (Exception e) {}
                    finally {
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
            } catch(InterruptedException e) {} // do nothing
            finally {
                if (!responded) { handler.sendEmptyMessage(0); }
                else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
}


    public void onClick(View v){
    }

    /**
     * Banks and stops the clock, then closes with RESULT_OK, returning the hit and miss counts
     * under "buenas" and "malas" along with the Game and Level as JSON.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent intent=new Intent();

        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
