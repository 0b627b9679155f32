/*
 * Runs a timed mental-arithmetic level. The player starts from a random number and, on each turn,
 * picks which of three buttons shows the running total after adding or subtracting the number
 * displayed. onCreate restores the user, game and level, wires the buttons and shows the starting
 * number. The start button launches a chronometer driven by a self-reposting Runnable, and each
 * correct pick chains preguntaNueva into sumar or restar/restar2; these write three candidate
 * totals and then reset all three respuesta fields to the correct one. Each pick stores a Round
 * through the application's repository, and 90 seconds without activity pause the clock behind a
 * resume prompt.
 */
package com.dalrolix.burulogy.Games.ic_count;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import java.util.List;
import java.util.Random;

public class Level4Activity extends Activity {
    //------------------------Propiedades mias----------------------------------

    private int currentApiVersion;
    /**
     * tiempo is the inactivity delay in milliseconds used by actividad. rangoNumeros and
     * rangoNumerosResta are exclusive bounds for Random.nextInt, so once zero is redrawn, addends
     * fall in 1..49 and subtrahends in 1..39. respuesta1..3 carry the running total between
     * questions. random0 is the slot (0, 1 or 2) of the correct button, contadorMal counts wrong
     * taps on the current question, and comprobador flags a subtraction whose result would drop
     * below 1.
     */
    int bien, mal, secs, mins, milliseconds, tiempo = 90000, rangoNumeros = 50,rangoNumerosResta = 40,operacion,respuesta1,respuesta2,respuesta3,numInicial, contadorMal, random1, random2,random, random0,comprobador;
    TextView tvBien,tvMal,pregunta,signo,numero,botonEmpezar,res1,res2,res3;
    /**
     * Runs rActividad on the main thread; actividad keeps at most one pending copy of it.
     */
    Handler handlerActividad = new Handler();
    //--------------props
    TextView tvStream;
    /**
     * The chronometer keeps startTime as the uptime at the latest start or resume,
     * timeInMilliseconds as the length of the running segment, and timeSwapBuff as the sum of
     * finished segments; updatedTime is their total.
     */
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L,lasIdRound ;
    /**
     * Chronometer seconds at the previous recorded round and at the current one; their difference
     * becomes each Round's duration.
     */
    float LastTime = 0 , timeFroga=0;
    String tiempoTotal;
    Game game;
    Level level;
    AppUser appUser;
    Responsable responsable;
    /**
     * Every Round inserted during this level, in order, each carrying the id returned by the
     * repository.
     */
    List<Round> roundList = new ArrayList<Round>();
    Aplicacion app;
    private Button btPanico;
    TextView preguntaReanudar;
    LinearLayout primerLayout;

    //-------------------------LOS METODOS PARA TEMPORIZADOR-------------------------------
    private Runnable rActividad = new Runnable() {
        // Fires once tiempo ms pass without actividad being called again: it swaps the game layout
        // for the resume prompt and pauses the chronometer.
        @Override
        public void run() {
            //Accion
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // The running segment is folded into timeSwapBuff before the ticks stop, so the resume
            // click, which resets startTime, continues from the paused value instead of from zero.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }

    };
    //-------------------------------------------------------------

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Elapsed time is the paused total plus the current segment. Example: timeSwapBuff
            // 60000 plus a 65430 ms segment gives updatedTime 125430, hence secs 125, mins 2, secs
            // 5, milliseconds 430, shown as 02:05.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            String tiempoEnMostrar = (String.format("%02d", mins) + ":" + String.format("%02d", secs));
            tvStream.setText(tiempoEnMostrar);


            // Reposting with no delay runs the tick again on the next pass of the main looper, so
            // the display and the mins/secs/milliseconds fields read by InsertRoundIntoSQLite stay
            // current until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_count);

        app = (Aplicacion) getApplication();

        //Creo también el usuario del juego -> appUser
        Gson gson = new Gson();
        SharedPreferences sharedPref = this.getSharedPreferences(
                app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // The stored user is JSON; when none can be read, appUser stays null and the fallback
        // below builds one.
        String jsonAppUser = sharedPref.getString("AppUser", "");
        appUser = gson.fromJson(jsonAppUser, AppUser.class);

        //Si no existe el appUser pero si existe un responsable (por tanto de tipo player No registrado)
        if (appUser == null) {

            appUser = new AppUser();

            String jsonResponsable = sharedPref.getString("Responsable", "");
            responsable = gson.fromJson(jsonResponsable, Responsable.class);
            // With a stored Responsable the user id is the negated responsable id (7 becomes -7);
            // with neither stored it is 0.
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);

            else {
                appUser.SetidAppUser(0);//No logeado
            }
        }

        //Recogo también el juego y el nivel que se está jugando
        String jsonGame = null;
        String jsonLevel = null;

        // Game and Level arrive as JSON extras. A missing one leaves its field null, yet level is
        // dereferenced by InsertRoundIntoSQLite and both are serialized by ReturnToDescription.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }
        if (jsonGame != null) {
            Gson g = new Gson();
            game = g.fromJson(jsonGame, Game.class);
        }
        if (jsonLevel != null) {
            Gson g = new Gson();
            level = g.fromJson(jsonLevel, Level.class);
        }

        // Pone en modo pantalla completa y oculta la barra de navegación (botones home, atrás, ...)
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY//bars hide again unless interact
                ;

        this.getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Restores the immersive flags whenever the system reports the fullscreen
                        // bit cleared, for instance after the user swipes the bars in.
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
        //--------

        //---------------------METODOS MIOS--------------------
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);
        tvBien = (TextView)findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        pregunta = (TextView)findViewById(R.id.pregunta);
        signo = (TextView)findViewById(R.id.signo);
        numero = (TextView)findViewById(R.id.numero);
        botonEmpezar = (TextView)findViewById(R.id.botonEmpezar);
        res1= (TextView)findViewById(R.id.res1);
        res2= (TextView)findViewById(R.id.res2);
        res3= (TextView)findViewById(R.id.res3);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);

        bien = 0;
        mal = 0;
        tvBien.setText(bien+"");
        tvMal.setText(mal+"");

        //--------------------------------------------------------------------------------------
        primeraPregunta();
        //---------------------Al pulsar preguntaReanudar se reanuda la partida----------------------------------
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);

                // A fresh startTime opens a new segment while timeSwapBuff already holds the time
                // before the pause; actividad then re-arms the inactivity timeout.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();

            }
        });

        //--------------------Al pulsar botonEmpezar empieza la partida---------------------------------
        botonEmpezar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //-------------------Para los minutos
                startTime = SystemClock.uptimeMillis();
                 // The chronometer starts only on this click, so time spent on the start screen is
                 // not counted.
                 customHandler.postDelayed(updateTimerThread, 0);

                pregunta.setVisibility(View.INVISIBLE);
                botonEmpezar.setVisibility(View.INVISIBLE);
                res1.setVisibility(View.VISIBLE);
                res2.setVisibility(View.VISIBLE);
                res3.setVisibility(View.VISIBLE);
                signo.setVisibility(View.VISIBLE);
                // The first operation is applied to the starting number already stored in all
                // three respuesta fields.
                preguntaNueva();
            }
        });
     // Each answer button compares its slot with random0. A match counts the hit, resets the
     // buttons and draws the next question. A miss turns the button red and disables it so it
     // can't be tapped again, records a miss and bumps contadorMal.
     res1.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             actividad();
             if (random0==0){
                 bienHecho();
                 limpiar();
                 preguntaNueva();
             } else {
                 res1.setTextColor(Color.parseColor("#F44336"));
                 res1.setEnabled(false);
                 malHecho();
                 contadorMal ++;
             }
         }
     });
        // Same rule for slot 1.
        res2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (random0==1){
                    bienHecho();
                    limpiar();
                    preguntaNueva();
                } else {
                    res2.setTextColor(Color.parseColor("#F44336"));
                    res2.setEnabled(false);
                    malHecho();
                    contadorMal ++;
                }
            }
        });
        // Same rule for slot 2.
        res3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (random0==2){
                    bienHecho();
                    limpiar();
                    preguntaNueva();
                } else {
                    res3.setTextColor(Color.parseColor("#F44336"));
                    res3.setEnabled(false);
                    malHecho();
                    contadorMal ++;
                }
            }
        });

        // Taps on empty parts of the game layout count as activity and postpone the inactivity
        // pause.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus the immersive flags are re-applied, only on API 19 and up, where
        // IMMERSIVE_STICKY exists.
        super.onWindowFocusChanged(hasFocus);
        // Al volver a la actividad se vuelve a ocultar la barra de navegación.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    }
    //------------------METODOS MIOS-----------------------------
    public void actividad (){
        // Removing before posting keeps a single pending timeout, so each call restarts the
        // 90-second countdown rather than adding another.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }



    //------------------------EL JUEGO--------------------------------

    public void primeraPregunta(){
        //-------para la pregunta de la pantalla de INICIO-----------
        Random random = new Random();
        // nextInt(50) gives 0..49 and zero is redrawn, so the starting number is 1..49.
        numInicial = random.nextInt(rangoNumeros);

        while (numInicial==0){
            numInicial = random.nextInt(rangoNumeros);
        }
        // All three slots start from the same total; each question changes every slot and then
        // resets them all to the correct result.
        respuesta1=numInicial;
        respuesta2=numInicial;
        respuesta3=numInicial;

        numero.setText(numInicial+"");

    }

    public void preguntaNueva(){
        actividad();
        // Resetting contadorMal here is what lets bienHecho tell whether both wrong buttons were
        // tapped on this question.
        contadorMal = 0;

        Random random = new Random();
        int q = random.nextInt(2);//para saber si la pregunta es de sumar o restar
        // comprobador must be cleared before restar, which only ever sets it to 1.
        comprobador = 0;
        if (q == 0){
            sumar();
        }else {
            restar();
        }


    }

    public void sumar(){
        Random n = new Random();
        // The addend is 1..49 and replaces the starting number in numero, so from here on numero
        // shows only the operand.
        int numeroAleatorio = n.nextInt(rangoNumeros);
        while (numeroAleatorio==0){
            numeroAleatorio = n.nextInt(rangoNumeros);
        }
        signo.setText("+");
        numero.setText(numeroAleatorio+"");

        //------------Para que la respuesta correcta esté en diferentes lugares------------
        Random r = new Random();
        // random0 chooses which button receives the correct sum; the other two get the
        // distractors.
        random0 = r.nextInt(3);

        //-----Para los números falsos
        Random a = new Random();
        int falsoValor1 = a.nextInt(rangoNumeros);
        while (falsoValor1==0){
            falsoValor1 = n.nextInt(rangoNumeros);
        }
        int falsoValor2 = a.nextInt(rangoNumeros);
        while (falsoValor2==0){
            falsoValor2 = a.nextInt(rangoNumeros);
        }
        // falsoValor1 is redrawn, skipping zero, until it differs from the addend and from
        // falsoValor2. The next loop does the same for falsoValor2 against the now fixed
        // falsoValor1, so the three operands end up distinct and each button shows a different
        // total.
        if (falsoValor1==numeroAleatorio||falsoValor1==falsoValor2){
            while (falsoValor1==numeroAleatorio||falsoValor1==falsoValor2){
                falsoValor1 = a.nextInt(rangoNumeros);
                while (falsoValor1==0){
                    falsoValor1 = n.nextInt(rangoNumeros);
                }
            }
        }
        if (falsoValor2==numeroAleatorio||falsoValor2==falsoValor1){
            while (falsoValor2==numeroAleatorio||falsoValor2==falsoValor1){
                falsoValor2 = a.nextInt(rangoNumeros);
                while (falsoValor2==0){
                    falsoValor2 = a.nextInt(rangoNumeros);
                }
            }
        }

        System.out.println("num suma pregunta " + numeroAleatorio);
        System.out.println("num suma 1falso " + falsoValor1);
        System.out.println("num suma 2falso " + falsoValor2);

        // Example: total 12, addend 7, distractors 3 and 20, random0 0. res1 shows 19, res2 15 and
        // res3 32, then all three respuesta fields become 19.
        if (random0 == 0) {

            respuesta1 = respuesta1+numeroAleatorio;
            res1.setText(respuesta1+"");

            respuesta2=respuesta2+falsoValor1;
            res2.setText(respuesta2+"");

            respuesta3=respuesta3+falsoValor2;
            res3.setText(respuesta3+"");

            // Copying the correct total over the wrong slots keeps the three fields equal;
            // otherwise they would drift away from the real running total on the next question.
            respuesta3=respuesta2=respuesta1;

        } else if (random0 == 1) {

            respuesta1=respuesta1+falsoValor1;
            res1.setText(respuesta1+"");

            respuesta2=respuesta2+numeroAleatorio;
            res2.setText(respuesta2+"");

            respuesta3=respuesta3+falsoValor2;
            res3.setText(respuesta3+"");

            respuesta3=respuesta1=respuesta2;

        } else {

            respuesta1=respuesta1+falsoValor2;
            res1.setText(respuesta1+"");

            respuesta2=respuesta2+falsoValor1;
            res2.setText(respuesta2+"");

            respuesta3=respuesta3+numeroAleatorio;
            res3.setText(respuesta3+"");

            respuesta2=respuesta1=respuesta3;
        }
    }

    public void restar(){

        //--------número a restar----------
        Random n = new Random();
        // The subtrahend is 1..39. If it is not smaller than the total, the result would fall
        // below 1 and comprobador is set.
        random = n.nextInt(rangoNumerosResta);
        while (random==0){
            random = n.nextInt(rangoNumerosResta);
        }
        if ((respuesta1-random)<1){
            comprobador = 1;
        }

        signo.setText("-");
        numero.setText(random+"");

        //------------Para que la respuesta correcta esté en diferentes lugares------------
        Random r = new Random();
        random0 = r.nextInt(3);

        //-----------los numeros falsos------------

        Random a = new Random();
        // Distractors come from the same 1..39 range, and the zero redraws use n over that same
        // range; the loops below make all three distinct as in sumar.
        random1 = a.nextInt(rangoNumerosResta);
        while (random1==0){
            random1 = n.nextInt(rangoNumerosResta);
        }
        Random y = new Random();
        random2 = y.nextInt(rangoNumerosResta);
        while (random2==0){
            random2 = n.nextInt(rangoNumerosResta);
        }
        //----------comprobador de los números
        if (random1==random||random1==random2){
            while (random1==random||random1==random2){
                random1 = a.nextInt(rangoNumerosResta);
                while (random1==0){
                    random1 = n.nextInt(rangoNumerosResta);
                }
            }
        }
        if (random2==random||random2==random1){
            while (random2==random||random2==random1){
                random2 = a.nextInt(rangoNumerosResta);
                while (random2==0){
                    random2 = a.nextInt(rangoNumerosResta);
                }
            }
        }

        // A distractor that would leave a total below 1 also flags the question, so the buttons
        // only show totals of at least 1.
        if ((respuesta1-random1)<1||(respuesta1-random2)<1){
            comprobador = 1;
        }
        System.out.println("operacion " + operacion);
        System.out.println("num resta NUMERO " + respuesta1);
        System.out.println("num resta pregunta " + random);
        System.out.println("num resta 1falso " + random1);
        System.out.println("num resta 2falso " + random2);

        // Example: total 10 and subtrahend 12 give -2, so comprobador is 1 and sumar redraws the
        // question as an addition, overwriting the '-' sign and number set above and picking a new
        // random0.
        if (comprobador == 0) {
            restar2();
        } else {
            sumar();
        }

    }

    public void restar2(){
        // Runs only when all three differences are at least 1. Example: total 30, subtrahend 8,
        // distractors 5 and 14, random0 2. res1 shows 16, res2 25 and res3 22, and all fields
        // become 22.
        if (random0 == 0) {

            respuesta1 = respuesta1-random;
            res1.setText(respuesta1+"");

            respuesta2=respuesta2-random1;
            res2.setText(respuesta2+"");

            respuesta3=respuesta3-random2;
            res3.setText(respuesta3+"");

            respuesta3=respuesta2=respuesta1;

        } else if (random0 == 1) {

            respuesta1=respuesta1-random1;
            res1.setText(respuesta1+"");

            respuesta2=respuesta2-random;
            res2.setText(respuesta2+"");

            respuesta3=respuesta3-random2;
            res3.setText(respuesta3+"");

            respuesta3=respuesta1=respuesta2;

        } else {

            respuesta1=respuesta1-random2;
            res1.setText(respuesta1+"");

            respuesta2=respuesta2-random1;
            res2.setText(respuesta2+"");

            respuesta3=respuesta3-random;
            res3.setText(respuesta3+"");

            respuesta2=respuesta1=respuesta3;

        }
    }

    public void limpiar(){
        // Undoes the red text and disabling that wrong taps applied, before the next question is
        // drawn.
        res1.setEnabled(true);
        res2.setEnabled(true);
        res3.setEnabled(true);
        res1.setTextColor(Color.parseColor("#000000"));
        res2.setTextColor(Color.parseColor("#000000"));
        res3.setTextColor(Color.parseColor("#000000"));
    }

    public void bienHecho(){
        // After two misses only the correct button is left, so picking it is neither counted nor
        // recorded as a hit; the question still advances.
        if(contadorMal != 2){
            bien = bien +1;
            tvBien.setText(" "+bien);
            InsertRoundIntoSQLite(true);
        }
    }
    public void malHecho(){
        mal = mal +1;
        tvMal.setText(mal+"");
        // Every wrong tap is recorded, so one question can produce up to two miss rounds.
        InsertRoundIntoSQLite(false);

    }

    /**
     * Takes a View so it can serve as a click handler; it leaves the level exactly as the back
     * button does.
     */
    public void panico (View view){
        ReturnToDescription();
    }


    //-------------------- PARA QUE AL PULSAR EL BOTON VUELVA ATRÁS--------------------
    @Override
    public void onBackPressed() {
        // Back returns the scores through ReturnToDescription instead of only closing the screen.
        ReturnToDescription();
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // The last displayed time is kept in tiempoTotal before the tick is stopped.
        tiempoTotal = tvStream.getText().toString();

        //Para los minutos
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // Both callbacks are removed so no tick or pause fires on a stopped activity; finish then
        // ends the level whenever the screen stops, including when another app comes to the front.
        handlerActividad.removeCallbacks(rActividad);


        finish();
    }


    //=============================================
    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();
        //formato de fecha actual en forma de string
        Calendar c = Calendar.getInstance();
        // The start date is the current local time as a 14-digit yyyyMMddHHmmss string.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String fecha = df.format(c.getTime()).toString();

        // Rebuilds the chronometer reading in seconds from the last tick's fields: 2 min, 5 s and
        // 430 ms give (125*1000+430)/1000 = 125.43.
        timeFroga = (((mins*60)+secs)*1000+milliseconds)/1000F;

        Log.d("LastTime?: " , LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga-LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        // level must have arrived through the Level extra.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fecha);
        // Duration is the time since the previous recorded round, or since zero for the first; for
        // example, 125.43 - 118.0 gives 7.43 s. LastTime then advances so the next round measures
        // from here.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;

        if(hit){
            round.SetHit(1);
        }else {
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The id returned by the repository is narrowed from long to int and set on the round
        // before it joins roundList.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);

    }

    /**
     * Reports connectivity asynchronously. An outer thread starts an inner thread that tries an
     * HTTP GET, then polls every 100 ms until the request succeeds or timeout ms of waiting pass,
     * and finally sends message 1 or 0 to the handler. For example, a timeout of 1000 allows about
     * ten polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)

        new Thread() {
            // Written by the inner thread and read by the polling loop; volatile makes that write
            // visible across the two threads.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be fetched
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.app-server.example/test.html");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any completed request counts as connected, whatever its status code;
                            // any exception leaves responded false.
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            // Shutting down the connection manager releases the client's
                            // connections whether or not the request succeeded.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        // waited grows only while no answer has come, so the loop exits on success
                        // or after the timeout rounded up to 100 ms steps.
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // The finally block sends exactly one message even if the sleep is
                    // interrupted, reporting whatever responded holds at that moment.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }


    public void ReturnToDescription(){
        //CERRAR CONTADOR DE LA PARTIDA
        timeSwapBuff += timeInMilliseconds;
        // As in the pause, the running segment is folded into timeSwapBuff and the tick stops
        // before the scores are sent back.
        customHandler.removeCallbacks(updateTimerThread);

        // The caller receives the hit and miss counts, plus Game and Level re-serialized as JSON
        // in the same form in which they came in.
        Intent mIntent = new Intent();
        //Añadimos datos  que creamos necesarios
        mIntent.putExtra("buenas", bien);
        mIntent.putExtra("malas", mal);
        mIntent.putExtra("Game", new Gson().toJson(game));
        mIntent.putExtra("Level",new Gson().toJson(level));
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //con esto cerramos la actividad y devolvemos los datos a la actividad que la lanzó
        setResult(RESULT_OK, mIntent);
        // The result set just before is delivered to the launching activity when this one
        // finishes.
        finish();
    }

}
