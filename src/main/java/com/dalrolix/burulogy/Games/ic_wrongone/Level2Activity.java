/*
 * Runs one level of a quiz where the player must pick the odd option out of four: each round puts
 * three entries from answer arrays and one from MalArray, all at the same row, into four text
 * views, and only a tap on the MalArray entry scores. cargaPrograma sets up a round, the onClickP1
 * to onClickP4 handlers judge a tap and pass to bienHecho or malHecho, and each judged tap is
 * stored as a Round through the application's round repository. A self-reposting runnable shows
 * elapsed play time, while a 90-second idle timer, restarted by taps, pauses that clock and shows
 * a resume prompt. The player id comes from a stored AppUser or is derived from a stored
 * Responsable, and Game and Level arrive as JSON intent extras. Leaving by the panic button or the
 * back key hands hit and miss counts back to the caller.
 */
package com.dalrolix.burulogy.Games.ic_wrongone;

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

public class Level2Activity extends Activity implements View.OnClickListener {


    LinearLayout MainLayout,lyVida,lyMal;
    Aplicacion app;
    String[] BienArray1,BienArray2,BienArray3,MalArray;
    /**
     * numArray is the row shared by MalArray and the three answer arrays for the current round;
     * posicion (0 to 3) decides which view gets the MalArray text, and cualBien keeps a copy of
     * it.
     */
    int numArray,posicion,cualBien;
    /**
     * Rows of MalArray already asked since the last reset, so a row is not asked twice until every
     * row has been used.
     */
    List<Integer> numbers = new ArrayList<Integer>();
    /**
     * Three distinct values from 0 to 4, each choosing which answer array fills one of the three
     * non-MalArray views.
     */
    List<Integer> respuestasArray = new ArrayList<Integer>();
    int count = 1;
    int minute = 0;
    int count2;
    int countdown = 30;
    int rondas=0;
    Handler handler=new Handler();
    TextView tvStream,tvBien,tvMal,tvP1,tvVida,tvP2,tvP3,tvP4,preguntaReanudar;
    private Button btPanico;
    int bien=0;
    int mal=0;
    /**
     * Idle timeout in milliseconds used by actividad: 90000 is 90 seconds without a tap before the
     * level pauses.
     */
    int tiempo=90000;
    Handler handlerActividad = new Handler();
    String media = "-";
    /**
     * Wrong taps in the current round; cargaPrograma resets it and bienHecho checks it.
     */
    int malPausa;
    /**
     * Formatted once when the activity object is built and only written to the log.
     */
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * mins, secs and milliseconds are written by the timer runnable and read by
     * InsertRoundIntoSQLite; ronda1f and tiempo1f keep the round number and clock text at the
     * first mistake.
     */
    int mins, secs, milliseconds,ronda1f;
    String tiempoTotal,tiempo1f;
    private Handler customHandler = new Handler();  //Variable que toma el manejo de la recursividad usada para contar el tiempo de entrenamiento

    /**
     * startTime marks when timing last resumed, timeInMilliseconds is time since then,
     * timeSwapBuff banks earlier stretches, and updatedTime is their sum.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    long lasIdRound;

    /**
     * Clock reading in seconds at the previous stored round, so each Round gets the seconds since
     * the one before.
     */
    float LastTime = 0;
    float timeFroga = 0;

    //------ Información relativa al nivel y usuario actual ------
    Level level;
    Game game;
    AppUser appUser;

    private int currentApiVersion;
    Responsable responsable;

    /**
     * Order matters here: the views and string arrays must be found before cargaPrograma fills
     * them, and the clock starts only after the first round is on screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_wrongone_level2);
        app = (Aplicacion) getApplication();
        //-- variables relativas al nivel y usuario actual
        Gson gsonRead = new Gson();
        SharedPreferences sharedPrefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String appUserToRead = sharedPrefs.getString("AppUser", "");
        appUser = gsonRead.fromJson(appUserToRead, AppUser.class);
        // With no usable stored AppUser a new one is made, and its id is derived from a stored
        // Responsable when there is one.
        if (appUser == null){
            //-- creamos el usuario de la aplicación
            appUser = new AppUser();
            String resposableToRead = sharedPrefs.getString("Responsable", "");
            responsable = gsonRead.fromJson(resposableToRead, Responsable.class);
            if (responsable!=null){
                int idResponsableToAppUser = responsable.GetidResponsable()*-1;  // Los id positivos son los Responsables y los negativos sus "Participantes"
                appUser.SetidAppUser(idResponsableToAppUser);
            } else {
                // Neither an AppUser nor a Responsable is stored, so the player id is 0.
                appUser.SetidAppUser(0);
            }
        }
        //------ obtención información relativa al nivel jugado ------
        String jsonGame = null;
        String jsonLevel = null;
        Bundle extras = getIntent().getExtras();
        // Without extras game and level stay null.
        if(extras !=null)
        {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }
        if (jsonGame != null) {
            Gson gson = new Gson();
            game = gson.fromJson(jsonGame, Game.class);
        }
        if (jsonLevel != null) {
            Gson gson = new Gson();
            level = gson.fromJson(jsonLevel, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Hides status and navigation bars; the sticky immersive flag lets bars show briefly on a
        // swipe and hide again.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    public void onSystemUiVisibilityChange(int visibility) {
                        // Note that system bars will only be "visible" if none of the
                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            // Bars became visible, so the same flags are set again to return to
                            // full screen.
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" " + bien);
        tvP1 = (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);
        tvP3 = (TextView) findViewById(R.id.tvP3);
        tvP4 = (TextView) findViewById(R.id.tvP4);
        BienArray1 = getResources().getStringArray(R.array.ic_wrongone_bien1);
        BienArray2 = getResources().getStringArray(R.array.ic_wrongone_bien2);
        BienArray3 = getResources().getStringArray(R.array.ic_wrongone_bien3);
        MalArray = getResources().getStringArray(R.array.ic_wrongone_mal);
        lyVida.setVisibility(View.GONE);
        tvMal.setText(" " + mal);
        // cargaPrograma also starts the idle timer through actividad.
        cargaPrograma();

        //------ Inicio del contador de tiempo de trabajo sobre el nivel ------
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        //------ Pulsado sobre la pantalla del Nivel ------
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
                //------ Se reactiva el contador de tiempo de trabajo sobre el nivel ------
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus on API 19 and later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }


    /**
     * Cancels any pending pause and posts a new one, so rActividad runs only after tiempo ms with
     * no call in between; with taps at 0 s and 60 s it fires at 150 s.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad,tiempo);
    }

    private Runnable rActividad=new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            //------ Pausa sobre el contador de tiempo de trabajo sobre el nivel ------
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }

    };

    /**
     * Builds one round: restarts the idle timer, counts the round, clears the wrong-tap count,
     * resets and enables the four views, then picks a row and a position and fills the texts.
     */
    private void cargaPrograma() {
        actividad();
        rondas++;
        malPausa = 0;
        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP3.setBackgroundResource(R.drawable.g11buttonback);
        tvP4.setBackgroundResource(R.drawable.g11buttonback);
        tvP1.setEnabled(true);
        tvP2.setEnabled(true);
        tvP3.setEnabled(true);
        tvP4.setEnabled(true);

        //pregunta que no se repita
        Random rand = new Random();
        int z = 0;
        // Loops until exactly one new row is added; with ten rows and nine used, it redraws until
        // the random number hits the one unused row.
        int preguntaNueva = numbers.size() + 1;
        while (numbers.size() < preguntaNueva) {
            z = rand.nextInt(MalArray.length);
            if (!numbers.contains(z)) {
                numbers.add(z);
                numArray = z;
            }
        }
        // Once every row has been asked the list is emptied, so the next round draws from all rows
        // again, including the one just asked.
        if (numbers.size() == MalArray.length) {
            numbers.clear();
        }
        //Fin de la pregunta

        //POSICIÓN POSIBLE
        Random rand2 = new Random();
        posicion = rand2.nextInt(4);
        Log.w("myApp","1.Posicion:"+posicion);
        Log.w("myApp","2.NumArray:"+numArray);
        Log.w("myApp","0000.fecha: "+fechita);



        //Sacar tres array aleatorios de respuesta diferentes entre 1 y 5
        Random rand3 = new Random();
        int q = 0;
        // The loop only adds while fewer than three values are held, and the list is not emptied,
        // so the three picks from the first round are reused in later rounds.
        while (respuestasArray.size() < 3) {
            q = rand3.nextInt(5);
            if (!respuestasArray.contains(q)) {
                respuestasArray.add(q);
            }
        }
        // Maps 0 to bien5 and 1 to 4 to bien1 to bien4; each chosen array is read at numArray, so
        // each needs at least as many entries as MalArray.
        if (respuestasArray.get(0)==0){
            BienArray1 = getResources().getStringArray(R.array.ic_wrongone_bien5);
        } else if (respuestasArray.get(0)==1) {
            BienArray1 = getResources().getStringArray(R.array.ic_wrongone_bien1);
        } else if (respuestasArray.get(0)==2) {
            BienArray1 = getResources().getStringArray(R.array.ic_wrongone_bien2);
        } else if (respuestasArray.get(0)==3) {
            BienArray1 = getResources().getStringArray(R.array.ic_wrongone_bien3);
        } else if (respuestasArray.get(0)==4) {
            BienArray1 = getResources().getStringArray(R.array.ic_wrongone_bien4);
        }

        if (respuestasArray.get(1)==0){
            BienArray2 = getResources().getStringArray(R.array.ic_wrongone_bien5);
        } else if (respuestasArray.get(1)==1) {
            BienArray2 = getResources().getStringArray(R.array.ic_wrongone_bien1);
        } else if (respuestasArray.get(1)==2) {
            BienArray2 = getResources().getStringArray(R.array.ic_wrongone_bien2);
        } else if (respuestasArray.get(1)==3) {
            BienArray2 = getResources().getStringArray(R.array.ic_wrongone_bien3);
        } else if (respuestasArray.get(1)==4) {
            BienArray2 = getResources().getStringArray(R.array.ic_wrongone_bien4);
        }

        if (respuestasArray.get(2)==0){
            BienArray3 = getResources().getStringArray(R.array.ic_wrongone_bien5);
        } else if (respuestasArray.get(2)==1) {
            BienArray3 = getResources().getStringArray(R.array.ic_wrongone_bien1);
        } else if (respuestasArray.get(2)==2) {
            BienArray3 = getResources().getStringArray(R.array.ic_wrongone_bien2);
        } else if (respuestasArray.get(2)==3) {
            BienArray3 = getResources().getStringArray(R.array.ic_wrongone_bien3);
        } else if (respuestasArray.get(2)==4) {
            BienArray3 = getResources().getStringArray(R.array.ic_wrongone_bien4);
        }



            // The MalArray text goes to tvP1 when posicion is 1, tvP2 when 0, tvP3 when 2 and tvP4
            // when 3; each onClickP handler tests the same value for its view.
            if (posicion==1){
                tvP1.setText(""+MalArray[numArray]);
                tvP2.setText(""+BienArray1[numArray]);
                tvP3.setText(""+BienArray2[numArray]);
                tvP4.setText(""+BienArray3[numArray]);
                cualBien =1;
            } else if (posicion==0){
                tvP1.setText(""+BienArray1[numArray]);
                tvP2.setText(""+MalArray[numArray]);
                tvP3.setText(""+BienArray2[numArray]);
                tvP4.setText(""+BienArray3[numArray]);
                cualBien =0;
            } else if (posicion==2){
                tvP1.setText(""+BienArray1[numArray]);
                tvP2.setText(""+BienArray2[numArray]);
                tvP3.setText(""+MalArray[numArray]);
                tvP4.setText(""+BienArray3[numArray]);
                cualBien =2;
            } else if (posicion==3){
                tvP1.setText(""+BienArray1[numArray]);
                tvP2.setText(""+BienArray2[numArray]);
                tvP3.setText(""+BienArray3[numArray]);
                tvP4.setText(""+MalArray[numArray]);
                cualBien =3;
            }

    }

    /**
     * A right tap turns the view green and locks all four; a wrong tap turns only this view red
     * and disables it, so the player can keep trying the others.
     */
    public void onClickP1(View v)
    {
        actividad();
        if (posicion==1){
            tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP1.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }

    }

    /**
     * Same as onClickP1 for the second view, which holds the MalArray text when posicion is 0.
     */
    public void onClickP2(View v)
    {
        actividad();
        if (posicion==0){
            tvP1.setEnabled(false);
            tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP2.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }

    }

    /**
     * Same as onClickP1 for the third view, right when posicion is 2.
     */
    public void onClickP3(View v)
    {
        actividad();
        if (posicion==2){
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP3.setEnabled(false);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP3.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }

    }

    /**
     * Same as onClickP1 for the fourth view, right when posicion is 3.
     */
    public void onClickP4(View v)
    {
        actividad();
        if (posicion==3){
            tvP1.setEnabled(false);
            tvP2.setEnabled(false);
            tvP3.setEnabled(false);
            tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
            tvP4.setEnabled(false);
            bienHecho();
        } else {
            tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
            tvP4.setEnabled(false);
            malPausa = malPausa + 1;
            malHecho();
        }

    }




    /**
     * After three wrong taps the only enabled view is the right one, so tapping it goes straight
     * to the next round with no hit counted or stored; otherwise the hit is counted and stored at
     * once and the next round follows after 400 ms, leaving the green background visible.
     */
    private void bienHecho() {
        if (malPausa!=3) {
            bien++;
            tvBien.setText(" " + bien);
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

    /**
     * Every wrong tap counts one miss, vibrates for 100 ms and stores a miss; on the first miss of
     * the level the round number and clock text are kept.
     */
    private void malHecho() {
            mal++;
                tvMal.setText(" " + mal);
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            if (mal==1){
                ronda1f=rondas;
                tiempo1f=tvStream.getText().toString();
            }
        InsertRoundIntoSQLite(false);

    }




    //------ Información de tiempo de entrenamiento ------
    public void panico(View v)
    {
        ReturnToDescription();
    }
    /**
     * The back key leaves the same way as the panic button, so the result carries the hit and miss
     * counts.
     */
    public void onBackPressed(){
        ReturnToDescription();
    }

    @Override
    protected void onStop()
    {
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
     * Runs again on every pass of the main loop (delay 0). Shown time = banked time + time since
     * startTime, e.g. 125340 ms shows 02:05 with 340 left in milliseconds.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            // Milliseconds are not shown but are kept for the per-round time in
            // InsertRoundIntoSQLite.
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            //Aquí se pueden establecer datos como tvStream.setText(); y así actualizar cadenas de texto (TextViews)
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Each stored Round with its id, in the order inserted.
     */
    List<com.dalrolix.burulogy.beans.Round> roundList = new ArrayList<>();
    /**
     * Reads the clock values from the latest timer tick; with the clock at 2:05 and 340 ms,
     * timeFroga is 125.34 s, and with LastTime at 120.0 the round gets 5.34 s before LastTime
     * moves to 125.34.
     */
    public void InsertRoundIntoSQLite(Boolean hit)
    {
        com.dalrolix.burulogy.beans.Round round = new com.dalrolix.burulogy.beans.Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        // Local time as 14 digits, year down to second.
        String startDate = df.format(c.getTime()).toString();

        timeFroga = (float)(((mins * 60) + secs) * 1000 + milliseconds)/1000 ;
        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga-LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;
        if (hit==true) round.SetHit(1);
        else round.SetHit(0);
        round.SetisClue(0);
        // The repository returns a long id, which is cast to int for the Round.
        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int)idRound);
        roundList.add(round);
    }

    /**
     * Sends message 1 to the handler if the test request finishes within timeout ms and 0
     * otherwise; with a timeout of 1000 the polling thread sleeps in 100 ms steps, about ten at
     * most.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // Volatile so the polling thread sees the write made by the request thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be reached
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.test-host.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // Releases the client's connections whether the request succeeded or
                            // threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        // waited grows only while no answer has come, so the loop ends on either
                        // an answer or the timeout.
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // Runs even after an interruption, so the handler gets exactly one message.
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
     * Banks the running time and stops the clock, then returns hits, misses and the Game and Level
     * JSON as RESULT_OK and finishes.
     */
    public void ReturnToDescription()
    {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent data = new Intent();
        data.putExtra("buenas", bien);
        data.putExtra("malas", mal);
        data.putExtra("Game", new Gson().toJson(game));
        data.putExtra("Level", new Gson().toJson(level));
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}
