package com.dalrolix.burulogy.Games.ic_visualperception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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

public class G32Level2Activity extends Activity {

    int rondas=0;

    RelativeLayout primerLayout;

    Handler handler = new Handler();
    Handler handlerActividad = new Handler();
    //Timer
    int secs;
    int mins;
    Aplicacion app;
    private int currentApiVersion;
    int count = 1;
    long lasIdRound;
    int minute = 0;
    int countdown = 30;
    int milliseconds;
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    float LastTime=0;
    float timeFroga=0;

    int bien = 0;
    int mal = 0;
    int cuentaMal=0;
    /**
     * In milliseconds: 90000 is 90 seconds without a touch.
     */
    int tiempo = 90000;//tiempo para alerta de inactividad
    TextView tvBien,tvMal;
    TextView tvStream;
    TextView textFinal;//el texto cuando se acaba el juego
    TextView textPregunta;
    ImageButton boton1,boton2,boton3,boton4,boton5,boton6;
    ImageButton botonMuestra;
    /**
     * Index 0..3 maps to boton1..boton4, and muestraRandom picks one of these indexes.
     */
    ImageButton[] buttonsArray = new ImageButton[4];

    AppUser appUser ;
    Responsable responsable ;
    Game game;
    Level level;

    ArrayList<Integer> Pregunta=new ArrayList<>();
    String media="-";
    String fechita = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss").format(new Date());


    List<Integer> formaRepe= new ArrayList<Integer>();//las formas ya usadas
    List<Integer> position= new ArrayList<Integer>();//las posiciones
    int formaRandom, positionInt,muestra,muestraRandom,tipoForma, ronda1f,elegido;
    TypedArray forma1,forma2,forma3,forma4,forma5,forma6;//los arrays de las formas
    String tiempo1f;
    TextView preguntaReanudar;
    String tiempoTotal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g32activity_level2);
        /* INICIO DEFINICION Y CARGA DEL ID DEL USUARIO/RESPONSABLE *************************************************************************************************************************************/
        app=(Aplicacion)getApplication();

        Gson gson = new Gson();
        SharedPreferences sharedPrefs = getSharedPreferences(app.GetSharedPreferencesName(), getApplicationContext().MODE_PRIVATE);
        appUser = gson.fromJson(sharedPrefs.getString("AppUser", ""), AppUser.class);
        if (appUser == null)
        {
            //** Se está usando un responsable, por lo tanto se debe utilizar su id para simular un usuario **\\
            appUser = new AppUser();

            //Si hay un responsable en la sesion se usa su id
            responsable = gson.fromJson(sharedPrefs.getString("Responsable", ""), Responsable.class);
            if(responsable != null) {
                // Rounds played by a responsable carry the negated responsable id; with neither
                // user nor responsable in preferences the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);//OJO!, se multiplica por -1
            }
            else{
                appUser.SetidAppUser(0);
            }

        }
        /* FIN DEFINICION Y CARGA DEL ID DEL USUARIO/RESPONSABLE *****************************************************************************************************************************************/


        /////////recuperamos el juego y el nivel
        Bundle extras = getIntent().getExtras();
        String myJsonGame = null, myJsonLevel = null;
        if (extras != null) {
            myJsonGame = extras.getString("Game");
            myJsonLevel= extras.getString("Level");
        }
        if (myJsonGame != null) {//si no es nulo, metelo
            game = new Gson().fromJson(myJsonGame, Game.class);

        }
        if (myJsonLevel != null) {
            level = new Gson().fromJson(myJsonLevel, Level.class);

        }


        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Volvemos a ocultar las barras del sistema cuando reaparecen
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Reapplies the immersive flags whenever the system bars come back, e.g.
                        // after a swipe from the edge.
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        primerLayout=(RelativeLayout)findViewById(R.id.primerLayout);
        preguntaReanudar=(TextView)findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien=(TextView) findViewById(R.id.tvBien);
        tvMal=(TextView) findViewById(R.id.tvMal);
        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);
        textFinal=(TextView)findViewById(R.id.textFinal);
        textPregunta=(TextView)findViewById(R.id.textPregunta);

        boton1=(ImageButton)findViewById(R.id.boton1);
        boton2=(ImageButton)findViewById(R.id.boton2);
        boton3=(ImageButton)findViewById(R.id.boton3);
        boton4=(ImageButton)findViewById(R.id.boton4);
        botonMuestra=(ImageButton)findViewById(R.id.botonMuestra);


        //ponemos los botones en el array
        buttonsArray[0] = (ImageButton) findViewById(R.id.boton1);
        buttonsArray[1] = (ImageButton) findViewById(R.id.boton2);
        buttonsArray[2] = (ImageButton) findViewById(R.id.boton3);
        buttonsArray[3] = (ImageButton) findViewById(R.id.boton4);


        //asignamos los tamaños a los botones
        int widthArea=getResources().getDisplayMetrics().widthPixels;
        int heightArea=getResources().getDisplayMetrics().heightPixels;
        // Buttons are squares one fifth of the screen height; the width is cut into sixths to
        // place two columns.
        int cinco=heightArea/5;//lo dividimos entre cinco para tener la altura
        int seis=widthArea/6;//lo dividimos entre seis para tener los cuadrantes en anchura

        //AHORA TODAS LAS FICHAS
        boton1.setLayoutParams(new RelativeLayout.LayoutParams(cinco,cinco));
        boton2.setLayoutParams(new RelativeLayout.LayoutParams(cinco,cinco));
        boton3.setLayoutParams(new RelativeLayout.LayoutParams(cinco,cinco));
        boton4.setLayoutParams(new RelativeLayout.LayoutParams(cinco,cinco));

        botonMuestra.setLayoutParams(new RelativeLayout.LayoutParams(cinco,cinco));

        //bajamos y centramos la muestra
        botonMuestra.setX(widthArea/2-cinco/2);//centrada en la anchura
        botonMuestra.setY(cinco);//la bajamos una quinta parte de la altura
        textPregunta.setY(cinco);//la pregunta a la misma altura

        //VAMOS A por las fichas
        boton1.setX(seis*2-cinco/2);
        boton2.setX(seis*4-cinco/2);

        boton3.setX(seis*2-cinco/2);
        boton4.setX(seis*4-cinco/2);

        //las dejamos alineadas por y
        boton1.setY(cinco*3-cinco/2);
        boton2.setY(cinco*3-cinco/2);
        boton3.setY(cinco*4-cinco/2);
        boton4.setY(cinco*4-cinco/2);




        //asignamos los arrays con las formas
        forma1 = getResources().obtainTypedArray(R.array.forma1);
        forma2 = getResources().obtainTypedArray(R.array.forma2);
        forma3 = getResources().obtainTypedArray(R.array.forma3);
        forma4 = getResources().obtainTypedArray(R.array.forma4);
        forma5 = getResources().obtainTypedArray(R.array.forma5);
        forma6 = getResources().obtainTypedArray(R.array.forma6);
        botonMuestra.setEnabled(false);//no se puede hacer click muestra

        //asignamos la nueva pregunta
        nuevaPregunta();//empezamos con la primera pregunta
        //asignamos boton PULSAR JUEGO COMPLETO
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();//iniciamos el runnable
                nuevaPregunta();
            }
        });
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();

            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // Restarts the stretch from now; the banked time in timeSwapBuff keeps the clock
                // from jumping back to zero.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }


    //Si no hay actividad en un tiempo, salta un mensaje preguntando si quiere reanudar el juego.
    private Runnable rActividad = new Runnable() {
        public void run() {
            // A finished question has its clock already stopped and banked, so nothing is paused.
            if(textFinal.getVisibility() == View.VISIBLE){
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Banks the elapsed stretch before stopping the clock, so resuming with a new
            // startTime continues from the same total.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };


    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds =  SystemClock.uptimeMillis() - startTime;
            // Shown time is the time banked before earlier pauses plus the current stretch since
            // startTime, e.g. 40000 banked plus 25432 shows 01:05.
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins)
                    + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };




    //ponemos si se puede el fullscreen
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode only exists from KitKat on, so older versions keep the default
        // bars.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {

            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
        }
    }

    List<Round> roundList = new ArrayList<Round>();

    /******************************************************************************************************************************
     ************** METODOS GENERALES *********************************************************************************************
     *****************************************************************************************************************************/

    //Utilizaremos el timer para manejar los mensajes por inactividad
    public void actividad() {
        // Removing first keeps at most one pending inactivity callback, so each touch restarts the
        // full 'tiempo' window.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);// el mensaje de inactividad salta tras 'tiempo' milisegundos
    }




    public void nuevaPregunta() {
        actividad();//iniciamos el runnable

        // cuentaMal counts misses for the current question only, while mal keeps the session
        // total.
        cuentaMal=0;//REiniciamos la cuenta de mal

        //****************COSAS DEL COUNTDOWN DE LOS SEGUNDOS
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        textFinal.setVisibility(View.INVISIBLE);
        buttonsArray[0].setVisibility(View.VISIBLE);
        buttonsArray[0].setEnabled(true);//habilitamos los botones
        buttonsArray[1].setVisibility(View.VISIBLE);
        buttonsArray[1].setEnabled(true);
        buttonsArray[2].setVisibility(View.VISIBLE);
        buttonsArray[2].setEnabled(true);
        buttonsArray[3].setVisibility(View.VISIBLE);
        buttonsArray[3].setEnabled(true);
        botonMuestra.setVisibility(View.VISIBLE);
        textPregunta.setVisibility(View.VISIBLE);

        Random randomFormaGenerator = new Random();//recuperamos el random
        // Adds exactly one shape index not used yet; the loop ends as soon as the list has grown
        // by one.
        int num=formaRepe.size()+1;//buscamos una forma nueva que no se haya usado
        while (formaRepe.size()<num){
            // All six forma arrays are indexed with this value, so each must have at least as many
            // entries as forma1; an empty forma1 makes nextInt throw.
            formaRandom = randomFormaGenerator.nextInt(forma1.length());//comprobamos la forma
            if(!formaRepe.contains(formaRandom)){
                formaRepe.add(formaRandom);
            }
        }
        // Once every shape has been used, the list is emptied so the next question can draw from
        // all shapes again; with 5 shapes, the 6th question starts a new cycle.
        if(formaRepe.size()==forma1.length()){
            formaRepe.clear();
        }

        position.clear();//limpiamos las posiciones
        Random positionGenerator = new Random();//recuperamos el random
        // Builds a random order of the six variant indexes 0..5 with no repeats; only the first
        // four are shown, so the four buttons always get four different variants of the same
        // shape.
        while (position.size()<6){

            positionInt = positionGenerator.nextInt(6);//comprobamos las posiciones
            if(!position.contains(positionInt)){
                position.add(positionInt);
                Log.d("0000.","cantidad de numeracos?"+positionInt);
            }

        }

        Random muestraGenerator = new Random();//recuperamos el random
        muestraRandom=muestraGenerator.nextInt(4);
        List<Integer> formas=new ArrayList<>();
        formas.add(forma1.getResourceId(formaRandom, 0));
        formas.add(forma2.getResourceId(formaRandom, 0));
        formas.add(forma3.getResourceId(formaRandom, 0));
        formas.add(forma4.getResourceId(formaRandom, 0));
        formas.add(forma5.getResourceId(formaRandom, 0));
        formas.add(forma6.getResourceId(formaRandom, 0));

        //ENSEÑAMOS LAS CUATRO FORMAS EN POSICION RANDOM


        buttonsArray[0].setBackgroundResource(formas.get(position.get(0)));//pegamos los fondos con las positions
        buttonsArray[0].setTag( formas.get(position.get(0)));
        buttonsArray[1].setBackgroundResource(formas.get(position.get(1)));
        buttonsArray[1].setTag( formas.get(position.get(1)));
        buttonsArray[2].setBackgroundResource(formas.get(position.get(2)));
        buttonsArray[2].setTag( formas.get(position.get(2)));
        buttonsArray[3].setBackgroundResource(formas.get(position.get(3)));
        buttonsArray[3].setTag( formas.get(position.get(3)));

        // The sample is read back from the tag of one of the four shown buttons, so it always
        // matches exactly one of them.
        int muestra=(Integer)buttonsArray[muestraRandom].getTag();
        botonMuestra.setBackgroundResource(muestra);
        Log.d("0001","Muestra: "+muestraRandom);

    }

    /******************************************************************************************************************************
     ************** METODOS El MAIN :  clicks en los botones *********************************************************************************************
     *****************************************************************************************************************************/

    public void comprobacion(View vista){
        actividad();//iniciamos el runnable

        switch (vista.getId()){
            case R.id.boton1:
                // Buttons have distinct ids, so this holds only when the pressed index equals
                // muestraRandom, which is the button whose drawable was copied to the sample.
                if(buttonsArray[0].getId()==buttonsArray[muestraRandom].getId()) {
                    bienHecho();//si el boton que clickamos coincide con la id del muestraRandom
                }else{
                    boton1.setBackgroundResource(R.drawable.fichamal);
                    // The wrong button is disabled so the same miss cannot be counted twice.
                    boton1.setEnabled(false);
                    malHecho();
                }
                break;
            case R.id.boton2:
                if(buttonsArray[1].getId()==buttonsArray[muestraRandom].getId()) {
                    bienHecho();
                }else{
                    boton2.setBackgroundResource(R.drawable.fichamal);
                    boton2.setEnabled(false);
                    malHecho();
                }
                break;
            case R.id.boton3:
                if(buttonsArray[2].getId()==buttonsArray[muestraRandom].getId()) {
                    bienHecho();
                }else{
                    boton3.setBackgroundResource(R.drawable.fichamal);
                    boton3.setEnabled(false);
                    malHecho();
                }
                break;
            case R.id.boton4:
                if(buttonsArray[3].getId()==buttonsArray[muestraRandom].getId()) {
                    bienHecho();
                }else{
                    boton4.setBackgroundResource(R.drawable.fichamal);
                    boton4.setEnabled(false);
                    malHecho();
                }
                break;
        }
    }

    public void finJuego(){
        // Banks the time and stops both the clock and the inactivity check; a tap on textFinal
        // starts the next question.
        timeSwapBuff += timeInMilliseconds;//hacemos un swap del tiempo cada vez que se sale
        customHandler.removeCallbacks(updateTimerThread);//quitamos el thread del timer
        handlerActividad.removeCallbacks(rActividad);//dejamos de contabilizar la actividad

        if(preguntaReanudar.getVisibility() == View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        textFinal.setVisibility(View.VISIBLE);
        buttonsArray[0].setVisibility(View.INVISIBLE);
        buttonsArray[1].setVisibility(View.INVISIBLE);
        buttonsArray[2].setVisibility(View.INVISIBLE);
        buttonsArray[3].setVisibility(View.INVISIBLE);
        botonMuestra.setVisibility(View.INVISIBLE);
        textPregunta.setVisibility(View.INVISIBLE);
    }

    /******************************************************************************************************************************
     ************** METODOS SECUNDARIOS : bienHecho, malHecho *********************************************************************************************
     *****************************************************************************************************************************/
    private void bienHecho(){
        // Four buttons and three wrong presses leave only the right one, so after three misses the
        // hit is neither counted nor recorded; the question still ends.
        if(cuentaMal!=3){//si no ha fallado los tres intentos contamos uno mas
            bien++;
            tvBien.setText(" "+bien);
            InsertRoundIntoSQLite(true);//registramos el acierto en la tabla round
        }

        finJuego();

    }


    private void malHecho(){

        cuentaMal++;
        mal++;
        tvMal.setText(" "+mal);
        Vibrator vibrator = (android.os.Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        // Keeps the clock text at the first miss of the session.
        if(mal==1){
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);//registramos el fallo en la tabla round

    }







    /******************************************************************************************************************************
     ************** METODOS La GESTION DE SALIDAS: panico, back, stop y el de volver  *********************************************************************************************
     *****************************************************************************************************************************/

    public void panico (View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed(){
        ReturnToDescription();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");

        tiempoTotal=tvStream.getText().toString();



        timeSwapBuff += timeInMilliseconds;//hacemos un swap del tiempo cada vez que se sale
        customHandler.removeCallbacks(updateTimerThread);//quitamos el thread del timer
        handlerActividad.removeCallbacks(rActividad);

        // Leaving the screen ends the activity, so a return always starts a new session.
        finish();


    }

    public void ReturnToDescription() {
        // Stops the clock before returning; the caller gets the hit and miss counts plus Game and
        // Level serialised back to JSON.
        timeSwapBuff += timeInMilliseconds;//hacemos un swap del tiempo cada vez que se sale
        customHandler.removeCallbacks(updateTimerThread);//quitamos el thread del timer

        Intent intent = new Intent();
        intent.putExtra("buenas",bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }

    //SQLite MANAGEMENT ***************************************************************************************************************************
    //En esta funcionalidad se genera un nuevo round en la bbdd de SQLite acorde al avance del juego.
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String startDate = df.format(c.getTime()).toString();


        //Convertimos todo el tiempo en segundos con milisegundos
        int total=(((mins*60)+secs)*1000+milliseconds);//el total de segundos pero en milisegundos,
        timeFroga=(float)total/1000;

        Log.d("LastTime?: ",LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);

        round.SetidAppUser(appUser.GetidAppUser());
        // Needs level from the "Level" extra to be present.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        // Stores the seconds since the previous recorded press, e.g. a miss at 4.2 s and a hit at
        // 9.7 s give rounds of 4.2 and 5.5.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;//reafirmamos el last time

        if (hit == true) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);//esto indica si es un ronda de pista (1) o no (0)

        //Guardamos el round y recuperamos su id
        long idRound= app.roundRepository.InsertRound(round);
        // The repository returns the new row id, which is narrowed to int for the round.
        round.SetidRound((int)idRound);

        roundList.add(round);//lo metemos en la roundlist

    }



    /**
     * Posts message 1 on handler if the test page is fetched within timeout milliseconds,
     * otherwise 0.
     */
    public void  IsNetworkAvailable(final Handler handler,
                                    final int timeout) { //Esta función comprueba si hay conexión


        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)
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
                        } catch (Exception e) {} finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls every 100 ms, so a timeout of 3000 allows up to 30 checks before
                    // giving up.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded ) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {} // do nothing
                finally {
                    // Runs even after an interrupt, so the handler always gets exactly one answer.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        System.gc();
    }



}
