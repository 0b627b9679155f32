/*
 * A timed matching game screen: each round shows two six-character strings that are either
 * identical or differ in at most one position, and the player taps one of two answer views to say
 * whether they match. onCreate restores the user and the game and level from preferences and
 * intent extras, sizes the text, builds the first pair with cargaPrograma and starts a clock
 * runnable that keeps rewriting tvStream. Each answer goes through onClick1 or onClick2 into
 * bienHecho or malHecho. Those update the counters and save a Round through InsertRoundIntoSQLite,
 * which reads the clock fields to get the elapsed time. ReturnToDescription stops the clock and
 * returns the hit and miss counts as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_comparados;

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
import android.util.DisplayMetrics;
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

public class Level1Activity extends Activity implements View.OnClickListener {

    // immersive sticky full screen with hidden navigation bar
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    Responsable responsable;
    AppUser appUser;
    TextView preguntaReanudar, tvPa, tvs1, tvs2, tvr1, tvr2, tvMal, tvBien;
    LinearLayout lyMal, lyVida;
    String randomString1, randomString2;
    Random rnd;
    private Button btPanico;
    /**
     * bien and mal count right and wrong taps. malPausa is 1 once the current pair has had a wrong
     * tap, so a later correct tap on that pair is not scored.
     */
    int bien, mal, count2,  minute, countdown, rondas, count, numArray, randomNum, cualBien, malPausa;
    String caracteres;
    int posicion;
    String tiempoTotal, media;
    int secs;
    int mins;
    int milliseconds;

    String tiempo1f;
    int ronda1f;

    long lasIdRound;

    String fechita;

    List<Round> roundList;

    Handler handler;
    private Handler customHandler = new Handler();
    TextView tvStream;
    /**
     * startTime is the uptime base of the running clock segment. timeSwapBuff holds time carried
     * over from earlier segments.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * LastTime is the clock reading in seconds at the last saved round, so each Round stores only
     * the time since the previous one.
     */
    float LastTime =0.0f;
    float timeFroga =0.0f;

    Game game;
    Level level;
    Aplicacion app;

    private int currentApiVersion;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_comparados);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        count = 1;
        minute = 0;
        countdown = 30;

        rondas = 0;

        handler = new Handler();

        bien = 0;
        mal = 0;
        media = "-";
        fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // Pool the random strings are drawn from; lowercase 'l' is not in it.
        caracteres = "abcdefghijkmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*()_+-=[]{}|;':,./<>?";

        rnd = new Random();

        roundList = new ArrayList<Round>();


        app = (Aplicacion)getApplication();
        Gson g = new Gson();
        SharedPreferences prefs = getSharedPreferences(
                app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        String jsonAppUser = prefs.getString("AppUser", "");
        appUser = g.fromJson(jsonAppUser, AppUser.class);

        // With no stored AppUser, the id comes from the stored Responsable, negated. For example,
        // Responsable id 7 gives -7, and with neither stored the id is 0.
        if(appUser == null){
            appUser = new AppUser();

            String jsonResponsable = prefs.getString("Responsable", "");
            responsable = g.fromJson(jsonResponsable, Responsable.class);
            if(responsable != null){
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }
            else{
                appUser.SetidAppUser(0);
            }
        }

        Bundle extras = getIntent().getExtras();
        String gameJSON = null;
        String levelJSON = null;
        if(extras != null) {
            gameJSON = extras.getString("Game");
            levelJSON = extras.getString("Level");
        }

        // level must be present before any answer, because InsertRoundIntoSQLite reads its id for
        // every saved round.
        if(gameJSON != null){
            game = new Gson().fromJson(gameJSON, Game.class);
        }
        if(levelJSON != null){
            level = new Gson().fromJson(levelJSON, Level.class);
        }

        getWindow().getDecorView().setSystemUiVisibility(HIDE_NAVIGATION);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
                {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility)
                    {
                        // Whenever the system bars come back (the fullscreen flag is cleared), the
                        // immersive flags are applied again.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        {
                            decorView.setSystemUiVisibility(HIDE_NAVIGATION);
                        }
                    }
                });

        preguntaReanudar = findViewById(R.id.preguntaReanudar);
        tvStream = findViewById(R.id.tvStream);
        btPanico = findViewById(R.id.btPanico);
        lyMal = findViewById(R.id.lyMal);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        tvBien.setText(" "+bien);
        tvPa = findViewById(R.id.tvPa);
        tvs1 = findViewById(R.id.tvs1);
        tvs2 = findViewById(R.id.tvs2);
        tvr1 = findViewById(R.id.tvres1);
        tvr2 = findViewById(R.id.tvres2);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height= metrics.heightPixels;
        float density = metrics.density;
        // Text size is the screen width in dp divided by ten. A 360 dp wide screen gives 36,
        // passed to setTextSize in its default unit.
        float tamano = (float)metrics.widthPixels/metrics.density;
        tamano=tamano/10;
        tvs1.setTextSize(tamano);
        tvs2.setTextSize(tamano);
        tvMal.setText(" "+mal);
        cargaPrograma();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(HIDE_NAVIGATION);
        }
    }

    /**
     * Resets the per-pair state (pause flag, both answer backgrounds and their enabled state)
     * before building a new pair.
     */
    private void cargaPrograma() {
        malPausa = 0;
        tvr1.setBackgroundResource(R.drawable.g11buttonback);
        tvr2.setBackgroundResource(R.drawable.g11buttonback);
        tvr1.setEnabled(true);
        tvr2.setEnabled(true);
        int len = 6;
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( caracteres.charAt( rnd.nextInt(caracteres.length()) ) );
        randomString1 = sb.toString();
        StringBuilder sb2 = new StringBuilder(sb.toString());
        // Overwrites one random position with a random character. That character can equal the old
        // one, so the second string may still match the first.
        sb2.setCharAt(rnd.nextInt(len),caracteres.charAt( rnd.nextInt(caracteres.length()) ));
        randomString2 = sb2.toString();
        // randomNum 0 shows the possibly altered pair and 1 shows the same string twice. The
        // answer handlers compare the displayed texts, not randomNum, so the result is right
        // either way.
        randomNum = new Random().nextInt(2);
        if (randomNum==0){
            tvs1.setText(randomString1);
            tvs2.setText(randomString2);
        } else {
            tvs1.setText(randomString1);
            tvs2.setText(randomString1);
        }
        Log.d("0000A1","Random: "+randomString1);
        Log.d("0000A2","Random: "+tvs1.getText());
        Log.d("0000B1","Random: "+randomString2);
        Log.d("0000B2","Random: "+tvs2.getText());
        Log.d("0000C1","Random: "+randomNum);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Answer scored as correct when both strings are equal. On a wrong tap only tvr1 is disabled,
     * so the player can still press tvr2 for the same pair.
     */
    public void onClick1(View v) {
        Log.d("0000C2","Random: "+randomNum);
        if (tvs1.getText().equals(tvs2.getText())){
            tvr1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr2.setEnabled(false);
            bienHecho();
        } else {
            tvr1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr1.setEnabled(false);
            malPausa = 1;
            malHecho();
        }
    }

    /**
     * Mirror of onClick1: correct when the strings differ. On a wrong tap only tvr2 is disabled.
     */
    public void onClick2(View v) {
        if (!tvs1.getText().equals(tvs2.getText())){
            tvr2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvr1.setEnabled(false);
            tvr2.setEnabled(false);
            bienHecho();
        } else {
            tvr2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvr2.setEnabled(false);
            malPausa =1;
            malHecho();
        }
    }

    /**
     * A first-try correct answer is counted and saved as a hit, and the next pair loads after 500
     * ms so the green background stays visible. After an earlier miss on this pair, the next pair
     * loads at once with no score and no saved round.
     */
    private void bienHecho() {
        if (malPausa == 0) {
            bien++;
            tvBien.setText(" "+bien);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma();
                }
            }, 500);
            InsertRoundIntoSQLite(true);
        }else {
            cargaPrograma();
        }
    }

    /**
     * Every wrong tap is counted, vibrates for 100 ms and is saved as a miss. The first miss of
     * the game also stores rondas and the clock text in ronda1f and tiempo1f.
     */
    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vi.vibrate(100);
        if(mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the game: the clock is stopped and folded into timeSwapBuff, and the
     * activity finishes.
     */
    @Override
    protected void onStop(){
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String roundStartDate = df.format(c.getTime()).toString();

        // Clock reading in seconds, from fields set by updateTimerThread on the same main thread.
        // For example, mins 1, secs 5 and milliseconds 250 give 65250 / 1000 = 65.25.
        timeFroga = (((mins*60) + secs)*1000 + milliseconds)/1000.f;

        Log.d("LastTime?: ", +LastTime + " TimeFroga: "+ timeFroga+" diferencia: "+ (timeFroga-LastTime) +" TIEMPO REAL JUGADO: "+ mins +":"+ secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundStartDate);
        // Round duration is the time since the previous saved round. For example, LastTime 65.25
        // and timeFroga 70.0 give 4.75.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if(hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        // The repository insert returns a long id, which is cast to int and stored on the round
        // before it is added to roundList.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);
    }

    /**
     * The outer thread polls every 100 ms while an inner thread tries the request. waited only
     * grows while there is no response, so a timeout of 1000 allows about ten polls. The finally
     * block sends a message even if the sleep is interrupted.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer is sent within the 'timeout' (in milliseconds)

        new Thread() {
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.testsite.example/test.html");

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
                    while(!responded&&(waited<timeout)) {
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

    /**
     * Folds the running segment into timeSwapBuff and stops the clock. It then returns the counts
     * and the game and level, serialized again to JSON, to the calling activity.
     */
    public void ReturnToDescription(){

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent in = new Intent();
        in.putExtra("buenas", bien);
        in.putExtra("malas", mal);
        in.putExtra("Game", new Gson().toJson(game));
        in.putExtra("Level", new Gson().toJson(level));
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, in);
        finish();
    }

    /**
     * Elapsed time is the carried-over time plus the time since startTime. For example, 125340 ms
     * gives secs 125, mins 2, secs 5 and milliseconds 340, so the display shows "02:05".
     */
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposts itself with no delay, so it runs on every pass of the main loop until onStop
            // or ReturnToDescription removes it.
            customHandler.postDelayed(this, 0);
        }
    };
}
