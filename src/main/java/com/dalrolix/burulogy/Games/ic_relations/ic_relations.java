package com.dalrolix.burulogy.Games.ic_relations;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ic_relations extends Activity implements View.OnClickListener {

    TextView tvP1,tvP2,tvPa,tvStream;
    List<Integer> numbers = new ArrayList<Integer>();
    TextView tvBien,tvMal,tvVida,preguntaReanudar;
    LinearLayout lyVida,lyMal,primerLayout;
    ProgressBar mProgressBar;
    private Button btPanico;
    /**
     * rondas counts the questions loaded. ronda1f and tiempo1f hold the round number and the timer
     * text at the first miss.
     */
    int count = 1,minute=0,ronda1f,countdown=30,rondas=0,bari; //Contar las rondas y el tiempo
    private int currentApiVersion;
    Handler handler = new Handler();
    /**
     * tiempo is the inactivity limit in milliseconds. cualBien mirrors posicion (1 means tvP1
     * holds the correct answer). malPausa is 1 once the current question has had a miss.
     */
    int count2,bien=0,mal=0,cualBien,tiempo=90000,posicion,numArray,malPausa; //Contador de respuestas correctas
    Handler handlerActividad = new Handler();
    /**
     * fechita is formatted once when the activity is created and is only logged.
     */
    String tiempo1f,media="-",fechita= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    int mins;

    //region jsongson
    Game game;
    Level level;
    Responsable responsable;
    AppUser appUser;
    Aplicacion app;
    //endregion

    long lasIdRound; //Para conoce el ultimo id round del level actual

    //region Cronometro
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs;
    int milliseconds;
    String tiempoTotal;
    //endregion

    //region progamacion actividad
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // Runs after tiempo ms with no interaction. It banks the elapsed time in timeSwapBuff
            // and stops the timer so the idle period is not counted.
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Se añade al chronometro el tiempo actualizado
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Displayed time = time banked from earlier running spells + time since the last
            // start. 125,430 ms gives secs 125, mins 2, secs 5, millis 430, shown as "02:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposting with zero delay keeps this running on every pass of the main loop until
            // removeCallbacks is called.
            customHandler.postDelayed(this, 0);
        }

    };
    /**
     * Every recorded answer is kept here together with the id returned by the repository.
     */
    List<Round> roundList = new ArrayList<>();
    float LastTime = 0,timeFroga = 0;
    String[]PalArray;
    String[]BienArray;
    String[]MalArray;
    //endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g29activity_main);
        app = (Aplicacion)this.getApplication();

        // ------------------------------obtenemos la información de la clase justo anterior------------------------------
        //region GetSharedPreferences: obtenemos la información del responsable y paciente actuales
        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE); //accedo al punto de persistencia
        String currentAppUserJSON = preferences.getString("AppUser", ""); //obtengo el currentAppUser
        appUser = gson.fromJson(currentAppUserJSON, AppUser.class);

        // Fallback when no AppUser is stored. The negative of the responsable id marks the player
        // as a responsable, and 0 is used when neither is stored.
        if(appUser == null){
            appUser = new AppUser();
            String responsableJSON = preferences.getString("Responsable", ""); //obtengo el objeto responsable de las PreferencesShared
            responsable = gson.fromJson(responsableJSON, Responsable.class); //Transformo String Json a objeto

            if(responsable != null){
                //El -1 es para marcar que los miembros con las ids que comiencen por - es responsable y no paciente
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }else {
                appUser.SetidAppUser(0);
            }
        }
        //endregion

        //region Recibo de la activity previa los parametros
        //Recibo de la activity previa los parametros
        Bundle extras = getIntent().getExtras();
        String gameActual = null;
        String levelActual = null;

        if (extras != null) {
            gameActual = extras.getString("Game");
            levelActual = extras.getString("Level");
        }

        if(gameActual != null){
            gson = new Gson();
            game = gson.fromJson(gameActual, Game.class);
        }

        if(levelActual != null){
            gson = new Gson();
            level = gson.fromJson(levelActual, Level.class);
        }
        //endregion

        //Esto hace que los botones del movil (HOME, menu, volver) no estén visibles
        //solo deja la plicacion visible en pantalla completa
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-apply the immersive flags whenever the system clears fullscreen, for example
                // after the user swipes the bars into view.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar= (TextView) findViewById(R.id.preguntaReanudar);

        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);

        mProgressBar=(ProgressBar)findViewById(R.id.progressbar);

        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);

        tvBien.setText(" "+bien);
        tvPa = (TextView) findViewById(R.id.tvPa);
        tvP1 = (TextView) findViewById(R.id.tvP1);
        tvP2 = (TextView) findViewById(R.id.tvP2);
        PalArray=getResources().getStringArray(R.array.G29HoraArray);
        BienArray=getResources().getStringArray(R.array.G29Fila1);
        MalArray=getResources().getStringArray(R.array.G29Fila2);

        //En el nivel 1 se ocultan la vida y la barra de progreso
        if (level.GetLevelName().equals("Nivel 1")){
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            tvMal.setText(" "+mal);
        }
        //FUNCIONALIDAD DEL PROGRAMA
        cargaPrograma();
        //Iniciar contador tiempo (Crono)
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        //region Programacion actividad
        //Una vez tengamos el layout completo creado, crearemos los Handler de la actividad usaremos el rActividad, para contra la inactividad
        //Pondremos un listener, que cuando se pulse se reinicie el Handler, se muestre el otro layout y cmienze a contar el tiempo
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // Restarting from a fresh startTime means the paused interval is not added. Only
                // timeSwapBuff carries the earlier time forward.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
        //endregion
    }

    @Override
    public void onClick(View view) {

    }

    //Esto hace que los botones del movil (HOME, menu, volver) no estén visibles
    // solo deja la plicacion visible en pantalla completa
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is regained after dialogs and app switches. Immersive sticky mode only exists from
        // KitKat on.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    //region Creacion del Handler o cronometro actividad
    public void actividad(){
        // Removing first keeps at most one inactivity callback pending. Each call restarts the
        // full 90,000 ms countdown.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }
    //endregion

    //region Funcionalidad del juego
    private void cargaPrograma() {
        actividad();
        rondas++;
        // Each new question starts without a miss, and the progress bar is reset to 4.
        malPausa = 0;
        bari = 4;
        mProgressBar.setProgress(4);

        tvP1.setBackgroundResource(R.drawable.g11buttonback);
        tvP2.setBackgroundResource(R.drawable.g11buttonback);
        tvP1.setEnabled(true);
        tvP2.setEnabled(true);

        //Se guardan los índices ya usados para no repetir pregunta hasta haberlas mostrado todas
        Random random = new Random();
        // Pick exactly one index not yet in numbers. The loop only ends once the list has grown by
        // one, so it needs at least one unused index. The clear below guarantees that on every
        // call.
        int targetSize = numbers.size()+1;
        while (numbers.size()<targetSize)
        {
            int random1= random.nextInt(BienArray.length);
            if(!numbers.contains(random1))
            {
                numbers.add(random1);
                numArray=random1;
            }
        }
        // Once every index of BienArray has been shown, forget them all so the next cycle starts
        // fresh. PalArray and MalArray are read with the same index, so they need at least as many
        // entries as BienArray.
        if(numbers.size()==BienArray.length)
        {
            numbers.clear();
        }
        //Obtenemos la posicion del boton correcto
        posicion = new Random().nextInt(2);
            Log.w("myApp", "1.Posicion:" + posicion);
            Log.w("myApp", "2.NumArray:"+numArray);
        Log.w("myApp", "0000.fecha: "+fechita);

        tvPa.setText(""+PalArray[numArray]);

        //FUNCIONALIDAD CALENDAR

        Calendar c = Calendar.getInstance();
        //region primer boton alineado a la derecha si acierta
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK); //Obtiene el dia semanal correcto  (LUNES 2 ; DOMINGO 1)
        int month = c.get(Calendar.MONTH); //Obtiene el mes correcto (Ene 0 ; Dic 11)
        int year = c.get(Calendar.YEAR); //Obtiene el año (año actual)
            Log.w("001122A", "DAY: " + dayOfWeek + " Month: "+month+" year: "+year);
        //endregion

        //region segundo boton alineado a la izquierda si acierta

        int prevDayOfWeek = c.get(Calendar.DAY_OF_WEEK)-1; //los dias empiezan por LUNES 2 DOMINGO 1 por eso hay q restar 1 (para ir atras)
        int prevMonth = c.get(Calendar.MONTH)-1; //Meses empiezan en 0-11
        int prevYear = c.get(Calendar.YEAR)-1; //agg le restamo 1 porq va ir atras
            Log.w("001122B", "DAY: " + prevDayOfWeek + " Month: "+prevMonth+" year: "+prevYear);
        //endregion

        //region tercer y cuarto boton (todo igual que el primer y segundo pero en vez de restar 1 sumamos 1)
        int nextDayOfWeek = c.get(Calendar.DAY_OF_WEEK)+1;
        int nextMonth = c.get(Calendar.MONTH)+1;
        int nextYear = c.get(Calendar.YEAR)+1;
            Log.w("001122C", "DAY: " + nextDayOfWeek + " Month: "+nextMonth+" year: "+nextYear);
        //endregion
        // Se ponen estos condicionales para evitar que de un error cuando hay anterior o siguiente de Diciembre y Enero



        if(nextMonth==12){
            nextMonth=0;
        }if(prevMonth==-1){
            prevMonth=11;
        }
        if(nextDayOfWeek==8){
            nextDayOfWeek=1;
        }if(prevDayOfWeek==0){
            prevDayOfWeek=7;
        }
        //ESTA FUNCIONALIDAD COMENZARA A CALCULAR QUE DIA,MES,AÑO ES
        String weekLunes = null;
        if (2 == dayOfWeek) {
            weekLunes = "Lunes";

        }else if (3 == dayOfWeek) {
            weekLunes = "Martes";

        }else if (4 == dayOfWeek) {
            weekLunes = "Miercoles";

        }else if (5 == dayOfWeek) {
            weekLunes = "Jueves";

        }else if (6 == dayOfWeek) {
            weekLunes = "Viernes";

        }else if (7 == dayOfWeek) {
            weekLunes = "Sabado";

        }else if (1 == dayOfWeek) {
            weekLunes = "Domingo";

        }
        String weekLunesMenos1 = null;
        if (2 == prevDayOfWeek) {
            weekLunesMenos1 = "Lunes";

        }else if (3 == prevDayOfWeek) {
            weekLunesMenos1 = "Martes";

        }else if (4 == prevDayOfWeek) {
            weekLunesMenos1 = "Miercoles";

        }else if (5 == prevDayOfWeek) {
            weekLunesMenos1 = "Jueves";

        }else if (6 == prevDayOfWeek) {
            weekLunesMenos1 = "Viernes";

        }else if (7 == prevDayOfWeek) {
            weekLunesMenos1 = "Sabado";

        }else if (1 == prevDayOfWeek) {
            weekLunesMenos1 = "Domingo";

        }
        String weekLunesPrimerMasUno = null;
        if (2 == nextDayOfWeek) {
            weekLunesPrimerMasUno = "Lunes";

        }else if (3 == nextDayOfWeek) {
            weekLunesPrimerMasUno = "Martes";

        }else if (4 == nextDayOfWeek) {
            weekLunesPrimerMasUno = "Miercoles";

        }else if (5 == nextDayOfWeek) {
            weekLunesPrimerMasUno = "Jueves";

        }else if (6 == nextDayOfWeek) {
            weekLunesPrimerMasUno = "Viernes";

        }else if (7 == nextDayOfWeek) {
            weekLunesPrimerMasUno = "Sabado";

        }else if (1 == nextDayOfWeek) {
            weekLunesPrimerMasUno = "Domingo";

        }
        //Para obtener el dia que va dos dias despues del actual
        int weekLunesBis = (dayOfWeek + 1) % 7 + 1;
        String weekLunesBisBis = null;
        if (1 == weekLunesBis) {
            weekLunesBisBis = "Domingo";
        } else if (2 == weekLunesBis) {
            weekLunesBisBis = "Lunes";
        } else if (3 == weekLunesBis) {
            weekLunesBisBis = "Martes";
        } else if (4 == weekLunesBis) {
            weekLunesBisBis = "Miércoles";
        } else if (5 == weekLunesBis) {
            weekLunesBisBis = "Jueves";
        } else if (6 == weekLunesBis) {
            weekLunesBisBis = "Viernes";
        } else if (7 == weekLunesBis) {
            weekLunesBisBis = "Sábado";
        }
        //Para obtener el dia que va dos dias antes del actual
        int weekDayResta = (dayOfWeek + 5) % 7; // El resto 0 corresponde al sábado, que es el 7
        if (weekDayResta == 0) {
            weekDayResta = 7;
        }
        String weekDayName = "Lunes";
        if (2 == weekDayResta) {
            weekDayName = "Lunes";
        } else if (3 == weekDayResta) {
            weekDayName = "Martes";
        } else if (4 == weekDayResta) {
            weekDayName = "Miércoles";
        } else if (5 == weekDayResta) {
            weekDayName = "Jueves";
        } else if (6 == weekDayResta) {
            weekDayName = "Viernes";
        } else if (7 == weekDayResta) {
            weekDayName = "Sábado";
        } else if (1 == weekDayResta) {
            weekDayName = "Domingo";
        }
        //declaramos los meses
        String[] meses = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        String mes = "";
        //Mes anterior; si el mes es el primero devuelve el ultimo mes (diciembre)
            if (month == 0) {mes = meses[11];}else {mes = meses[month - 1];}
            Log.w("myApp", "1.Mes q devuelve:7");
        Log.w("numArray", "numArray:" + numArray);

        //region Distribucion de los textos con sus posiciones
        //BOTON BIEN-ALINEADO A LA DERECHA=1
        if(posicion==1){
            tvP1.setText(""+BienArray[numArray]);
            tvP2.setText(""+MalArray[numArray]);
            cualBien=1;
            if(numArray==0){
                tvP1.setText(""+weekLunes);
                tvP2.setText(""+weekLunesPrimerMasUno);
            }else if(numArray==1){
                tvP1.setText(""+meses[month]);
                tvP2.setText(""+meses[prevMonth]);
            }
            else if(numArray==2){
                tvP1.setText(""+year);
                tvP2.setText(""+nextYear);
            }
            else if (numArray==3) {
                tvP1.setText("" + weekLunesMenos1);
                tvP2.setText("" + weekLunes);
            }else if (numArray==4) {
                tvP1.setText("" + weekLunesPrimerMasUno);
                tvP2.setText("" + weekLunes);
            }else if (numArray==5) {
                tvP1.setText("" + meses[prevMonth]);
                tvP2.setText("" + meses[month]);
            }else if (numArray==6) {
                tvP1.setText("" + meses[nextMonth]);
                tvP2.setText("" + meses[month]);
            }else if (numArray==7) {
                tvP1.setText("" + prevYear);
                tvP2.setText("" + year);
            }else if (numArray==8) {
                tvP1.setText("" + nextYear);
                tvP2.setText("" + year);
            } else if (numArray==9) {
                tvP1.setText(weekLunesBisBis);
                tvP2.setText(weekLunesPrimerMasUno);
            }else if (numArray==10) {
                tvP1.setText(weekDayName);
                tvP2.setText(weekLunesMenos1);
            }else if (numArray==11) {

                // nextMonth is next month's 0-based index, so +1 gives its calendar number. In
                // June (5) it is 6 + 1 = 7, which is odd.
                tvP1.setText("" + ((nextMonth +1 ) % 2 == 0? "Par" : "Impar"));
                tvP2.setText("" + ((nextMonth +1 ) % 2 == 0? "Impar" : "Par"));
            }else if (numArray==12) {
                tvP1.setText("" + (c.get(Calendar.DAY_OF_MONTH) == 2? "Sí" : "No"));
                tvP2.setText("" + (c.get(Calendar.DAY_OF_MONTH) == 2? "No" : "Sí"));
            }else if (numArray==13) {

                tvP1.setText("" + (c.get(Calendar.DAY_OF_MONTH) ==  c.getActualMaximum(Calendar.DAY_OF_MONTH)? "Sí" : "No"));
                tvP2.setText("" + (c.get(Calendar.DAY_OF_MONTH) ==  c.getActualMaximum(Calendar.DAY_OF_MONTH)? "No" : "Sí"));
            }else if (numArray==14) {
                tvP1.setText("" + (isLeapYear(nextYear) ? "Sí" : "No"));
                tvP2.setText("" + (isLeapYear(nextYear) ? "No" : "Sí"));
            }else if (numArray==15) {

                tvP1.setText("" + (isLeapYear(prevYear) ? "Sí" : "No"));
                tvP2.setText("" + (isLeapYear(prevYear) ? "No" : "Sí"));
            }else if (numArray==16) {

                tvP1.setText("" + (isLeapYear(year) ? "Sí" : "No"));
                tvP2.setText("" + (isLeapYear(year) ? "No" : "Sí"));
            }else if (numArray==17) {
                // Días que faltan hasta el próximo domingo
                int dayOfPrevWeek = 1 - dayOfWeek;
                if (dayOfPrevWeek <= 0) {
                    dayOfPrevWeek = 8 - dayOfWeek;
                }
                tvP1.setText("" + (dayOfPrevWeek));
                tvP2.setText("" + ((dayOfPrevWeek + 1) % 7 + 1));
            }else if (numArray==18) {
                // Months 0-2 are quarter 1 and months 9-11 are quarter 4. The next quarter wraps
                // from 4 back to 1, so May (4) gives 2 and 3.
                int quarter1 = month / 3 + 1; // Obtenemos el trimestre actual
                int quarter2 = (quarter1 % 4) + 1; // Obtenemos el trimestre siguiente
                tvP1.setText("" + (quarter1 ));
                tvP2.setText("" + (quarter2));
            }else if (numArray==19) {

                int dayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                tvP1.setText("" + (dayOfMonth));
                // The distractor is 31 for 30-day months and 30 otherwise, so February shows 28 or
                // 29 against 30.
                tvP2.setText("" + ((dayOfMonth == 30) ? 31 : 30));
            }else if (numArray==20) {
                // A separate Calendar is used so that c stays on the current month for the later
                // branches of this chain.
                Calendar next = Calendar.getInstance();
                next.add(Calendar.MONTH, 1); // Movemos el mes de la fecha actual para obtener el mes siguiente
                tvP1.setText("" + ((next.getActualMaximum(Calendar.DAY_OF_MONTH) % 2 == 0) ? "Par" : "Impar"));
                tvP2.setText("" + ((next.getActualMaximum(Calendar.DAY_OF_MONTH) % 2 == 0) ? "Impar" : "Par"));

            }else if (numArray==21) {

                String season1 = null;
                String season2 = null;

                // Season limits by 0-based month and day: spring from 20 March, summer from 21
                // June, autumn from 23 September, winter from 21 December. The next season in the
                // list wraps from Invierno back to Primavera.
                if (month < 2 || (month == 2 && c.get(Calendar.DAY_OF_MONTH) < 20)) {
                    season1 = "Invierno";
                } else if (month < 5 || (month == 5 && c.get(Calendar.DAY_OF_MONTH) < 21)) {
                    season1 = "Primavera";
                } else if (month < 8 || (month == 8 && c.get(Calendar.DAY_OF_MONTH) < 23)) {
                    season1 = "Verano";
                } else if (month < 11 || (month == 11 && c.get(Calendar.DAY_OF_MONTH) < 21)) {
                    season1 = "Otoño";
                } else {
                    season1 = "Invierno";
                }

                String[] seasons = {"Primavera", "Verano", "Otoño", "Invierno"};
                List<String> seasonList = Arrays.asList(seasons);
                int season1Index = seasonList.indexOf(season1);
                int season2Index = (season1Index + 1) % seasons.length;

                season1 = seasons[season1Index];
                season2 = seasons[season2Index];

                tvP1.setText("" + (season1));
                tvP2.setText("" + (season2));
            }else if (numArray==22) {
                // Read this month's length before c.add moves c one month ahead. January 31
                // against February 28 gives "menos días". Equal lengths give "los mismos días"
                // with "más días" as the distractor.
                int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                String days1 = null;

                c.add(Calendar.MONTH, 1);

                int nextMonthDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (nextMonthDaysInMonth > daysInMonth) {
                    days1 = "más días";
                } else if (nextMonthDaysInMonth < daysInMonth) {
                    days1 = "menos días";
                } else {
                    days1 = "los mismos días";
                }

                tvP1.setText("" + (days1));
                tvP2.setText("" + (days1.equals("más días") ? "menos días" : "más días"));
            }else if (numArray==23) {
                String type1 = (c.get(Calendar.MONTH) < 6) ? "primera mitad" : "segunda mitad";
                tvP1.setText("" + (type1));
                tvP2.setText("" + (type1.equals("primera mitad") ? "segunda mitad" : "primera mitad"));
            }else if (numArray==24) {
                Calendar current = Calendar.getInstance();
                String parity1 = (current.get(Calendar.YEAR) % 2 == 0) ? "par" : "impar";
                tvP1.setText("" + (parity1));
                tvP2.setText("" + (parity1.equals("par") ? "impar" : "par"));
            }else if (numArray==25) {
                int weekDay1 = c.get(Calendar.DAY_OF_WEEK);

                // Días que faltan para el sábado (0 si hoy es sábado o domingo)
                int daysToAdd;
                // Days until Saturday for weekdays Monday (2) to Friday (6) are 5 down to 1, and 0
                // on the weekend. The distractor maps 0 to 1, 1 to 2 and anything else to d - 1,
                // so it always differs from the answer.
                if (weekDay1 != Calendar.SATURDAY && weekDay1 != Calendar.SUNDAY) {
                    daysToAdd = (Calendar.SATURDAY - weekDay1);
                    if (daysToAdd <= 0) {
                        daysToAdd = 14 - weekDay1;
                    }
                } else {
                    daysToAdd = 0;
                }

                tvP1.setText("" + (String.valueOf(daysToAdd)));
                tvP2.setText("" + (String.valueOf((daysToAdd == 0) ? 1 : (daysToAdd == 1) ? 2 : daysToAdd - 1)));
            }
        //BOTON BIEN-ALINEADO A LA IZQUIERDA=0
        }else if(posicion==0){

            tvP1.setText(""+MalArray[numArray]);
            tvP2.setText(""+BienArray[numArray]);
            cualBien=0;
            if(numArray==0){
                tvP1.setText(""+weekLunesMenos1);
                tvP2.setText(""+weekLunes);
            }else if(numArray==1){
                tvP1.setText(""+meses[prevMonth]);
                tvP2.setText(""+meses[month]);
            }else if(numArray==2){
                tvP1.setText(""+prevYear);
                tvP2.setText(""+year);
            }
            else if (numArray==3) {
                tvP1.setText("" + weekLunesPrimerMasUno);
                tvP2.setText("" + weekLunesMenos1);
            }else if (numArray==4) {
                tvP1.setText("" + weekLunesMenos1);
                tvP2.setText("" + weekLunesPrimerMasUno);
            }else if (numArray==5) {
                tvP1.setText("" + meses[nextMonth]);
                tvP2.setText("" + meses[prevMonth]);
            }else if (numArray==6) {
                tvP1.setText("" + meses[prevMonth]);
                tvP2.setText("" + meses[nextMonth]);
            }else if (numArray==7) {
                tvP1.setText("" + (year - 2));
                tvP2.setText("" + prevYear);
            }else if (numArray==8) {
                tvP1.setText("" + (year + 2));
                tvP2.setText("" + nextYear);
            } else if (numArray==9) {
                tvP1.setText(weekLunesMenos1);
                tvP2.setText(weekLunesBisBis);
            }else if (numArray==10) {
                tvP1.setText(weekLunesMenos1);
                tvP2.setText(weekDayName);
            }else if (numArray==11) {
                tvP1.setText("" + ((nextMonth +1 ) % 2 == 0? "Impar" : "Par"));
                tvP2.setText("" + ((nextMonth +1 ) % 2 == 0? "Par" : "Impar"));
            }else if (numArray==12) {
                tvP1.setText("" + (c.get(Calendar.DAY_OF_MONTH) == 2? "No" : "Sí"));
                tvP2.setText("" + (c.get(Calendar.DAY_OF_MONTH) == 2? "Sí" : "No"));
            }else if (numArray==13) {
                tvP1.setText("" + (c.get(Calendar.DAY_OF_MONTH) ==  c.getActualMaximum(Calendar.DAY_OF_MONTH)? "No" : "Sí"));
                tvP2.setText("" + (c.get(Calendar.DAY_OF_MONTH) ==  c.getActualMaximum(Calendar.DAY_OF_MONTH)? "Sí" : "No"));
            }else if (numArray==14) {
                tvP1.setText("" + (isLeapYear(nextYear) ? "No" : "Sí"));
                tvP2.setText("" + (isLeapYear(nextYear) ? "Sí" : "No"));
            }else if (numArray==15) {
                tvP1.setText("" + (isLeapYear(prevYear) ? "No" : "Sí"));
                tvP2.setText("" + (isLeapYear(prevYear) ? "Sí" : "No"));
            }else if (numArray==16) {
                tvP1.setText("" + (isLeapYear(year) ? "No" : "Sí"));
                tvP2.setText("" + (isLeapYear(year) ? "Sí" : "No"));
            }else if (numArray==17) {
                // Días que faltan hasta el próximo domingo
                int dayOfPrevWeek2 = 1 - dayOfWeek;
                if (dayOfPrevWeek2 <= 0) {
                    dayOfPrevWeek2 = 8 - dayOfWeek;
                }
                tvP1.setText("" + ((dayOfPrevWeek2 + 1) % 7 + 1));
                tvP2.setText("" + (dayOfPrevWeek2));
            }else if (numArray==18) {
                int quarter2 = month / 3 + 1; // Obtenemos el trimestre actual
                int quarter3 = (quarter2 % 4) + 1; // Obtenemos el trimestre siguiente
                tvP1.setText("" + (quarter3));
                tvP2.setText("" + (quarter2 ));
            }else if (numArray==19) {
                int dayOfMonth2 = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                tvP1.setText("" + ((dayOfMonth2 == 30) ? 31 : 30));
                tvP2.setText("" + (dayOfMonth2));
            }else if (numArray==20) {
                Calendar next = Calendar.getInstance();
                next.add(Calendar.MONTH, 1); // Movemos el mes de la fecha actual para obtener el mes siguiente
                tvP1.setText("" + ((next.getActualMaximum(Calendar.DAY_OF_MONTH) % 2 == 0) ? "Impar" : "Par"));
                tvP2.setText("" + ((next.getActualMaximum(Calendar.DAY_OF_MONTH) % 2 == 0) ? "Par" : "Impar"));
            }else if (numArray==21) {
                //La estación correcta va a la derecha y la siguiente a la izquierda

                String season3 = null;
                String season4 = null;

                //Enero, febrero y marzo hasta el día 20
                if (month < 2 || (month == 2 && c.get(Calendar.DAY_OF_MONTH) < 20)) {
                    season3 = "Invierno";
                    //Hasta el 21 de junio
                } else if (month < 5 || (month == 5 && c.get(Calendar.DAY_OF_MONTH) < 21)) {
                    season3 = "Primavera";
                    //Hasta el 23 de septiembre
                } else if (month < 8 || (month == 8 && c.get(Calendar.DAY_OF_MONTH) < 23)) {
                    season3 = "Verano";
                    //Hasta el 21 de diciembre
                } else if (month < 11 || (month == 11 && c.get(Calendar.DAY_OF_MONTH) < 21)) {
                    season3 = "Otoño";
                } else {
                    season3 = "Invierno";

                }
                //Creamos el array con las estaciones
                String[] seasons = {"Primavera", "Verano", "Otoño", "Invierno"};
                //convertimos el array en una lista
                List<String> seasonList = Arrays.asList(seasons);
                //Obtenemos la posicion de la estacion actual en la lista
                int season3Index = seasonList.indexOf(season3);
                //Posicion de la estacion siguiente (tras invierno vuelve a primavera)
                int  season4Index = (season3Index + 1) % seasons.length;
                //Obtenemos la estacion siguiente
                season4 = seasons[season4Index ];
                //Ponemos la estacion actual en la derecha
                tvP2.setText("" + (season3));
                //Ponemos la estacion siguiente en la izquierda
                tvP1.setText("" + (season4));
            }else if (numArray==22) {
                // Same rule as the posicion 1 branch. The month length must be taken before c.add
                // moves c one month ahead.
                int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                String days2 = null;

                c.add(Calendar.MONTH, 1);

                int nextMonthDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (nextMonthDaysInMonth > daysInMonth) {
                    days2 = "más días";
                } else if (nextMonthDaysInMonth < daysInMonth) {
                    days2 = "menos días";
                } else {
                    days2 = "los mismos días";
                }
                tvP2.setText("" + (days2));
                tvP1.setText("" + (days2.equals("más días") ? "menos días" : "más días"));
            }else if (numArray==23) {
                String type2 = (c.get(Calendar.MONTH) < 6) ? "primera mitad" : "segunda mitad";
                tvP2.setText("" + (type2));
                tvP1.setText("" + (type2.equals("primera mitad") ? "segunda mitad" : "primera mitad"));
            }else if (numArray==24) {
                Calendar current = Calendar.getInstance();
                String parity2 = (current.get(Calendar.YEAR) % 2 == 0) ? "par" : "impar";
                tvP2.setText("" + (parity2));
                tvP1.setText("" + (parity2.equals("par") ? "impar" : "par"));
            }else if (numArray==25) {
                int currentDay = c.get(Calendar.DAY_OF_WEEK);
                int day;

                // Same computation as in the other branch. The correct count goes to tvP2 and a
                // different number to tvP1.
                if (currentDay == Calendar.SATURDAY || currentDay == Calendar.SUNDAY) {
                    // si hoy es sábado o domingo, devuelve 0
                    day = 0;
                } else {
                    // de lo contrario, días que faltan para el sábado
                    day = Calendar.SATURDAY - currentDay;
                    if (day <= 0) {
                        day = 14 - currentDay;
                    }
                }

                tvP2.setText("" + (String.valueOf(day)));
                tvP1.setText("" + (String.valueOf((day == 0) ? 1 : (day == 1) ? 2 : day - 1)));
            }
        }
        Log.d("log-tag","NumArray: "+numArray);
        Log.d("log-tag","Dia: "+weekLunes);
        Log.d("log-tag","MesBien: "+meses[month]);
        Log.d("log-tag","MesMal: "+mes);
        Log.d("log-tag","Ano: "+year);
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    private boolean isLeapYear(int num)
    {
        //Bisiesto si es divisible por 4 y no por 100, o si es divisible por 400
        return (num%4==0 && (num%100!=0 || num%400==0)) ? true : false;
    }
    //region Obtener si ha acertado el primer elemento
    public void onClickP1(View view) {
        actividad();
        // A correct press locks both buttons until the next question loads. A wrong press locks
        // only the pressed one, so the player can still choose the other. malPausa records that
        // this question already had a miss.
        if (posicion == 1){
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
    //endregion
    //region Obtener si ha acertado el segundo elemento
    public void onClickP2(View view) {
        actividad();
        if (posicion == 0) {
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
    //endregion
    //region Funcion cuando se ha obtenido una respuesta buena
    private void bienHecho(){
        //Para cuando no se pulsa un fallo obtenemos el siguiente par de preguntas
        if(malPausa==0){
            InsertRoundIntoSQLite(true);
            bien++;
            tvBien.setText(" "+bien);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma();
                }
            }, 400);
        }else{
            cargaPrograma();
        }
    }
    //endregion
    //region Funcion cuando se ha obtenido una respuesta errotena
    private void malHecho(){
        // Every wrong press is recorded and counted, including a second wrong press on the same
        // question.
        InsertRoundIntoSQLite(false);
        mal++;
        tvMal.setText(" "+mal);
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100); //vibra 100 milisegundos
        // Only the first miss of the session stores the round number and the timer text shown at
        // that moment.
        if(mal==1){
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }
    }

    //region Botón pánico
    public void panico(View view) {
        // The panic button and back both go through ReturnToDescription, so the score is always
        // returned to the caller.
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");

        // The activity is finished as soon as it stops, so leaving the screen ends the session.
        // The running time is banked and the timer is stopped first.
        tiempoTotal=tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    //endregion
    //region Función para insertar la "ronda" en la tabla correspondiente de la bbdd SQLite
    public void InsertRoundIntoSQLite(Boolean hit){
        Round round = new Round();

        //obtengo los valores para la fecha de inicio de la ronda
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String dfStartDateGame = df.format(c.getTime()).toString(); //formateo la fecha en tipo String y le digo que siga el patrón yyyyMMddHHmmss

        // Elapsed seconds at the time of this answer, built from the values the timer runnable
        // last computed. 2 min 5 s 430 ms gives 125.43. TimeSeg is the gap since the previous
        // recorded answer: 125.43 - 118.00 = 7.43 s. Each answer then becomes the new LastTime.
        timeFroga=((mins*60+secs)*1000+milliseconds)/1000f;
        Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);
        // appUser and level must be set before any answer is recorded. A responsable is stored
        // with a negative id, and 0 is stored when there is neither a user nor a responsable.
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(dfStartDateGame);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        if(hit){
            round.SetHit(1);
        }else{
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The id returned by the repository is narrowed to int before it is stored in the round
        // kept in roundList.
        long roundId = app.roundRepository.InsertRound(round);
        round.SetidRound((int)roundId);

        //Guardo en mi array de roundList el objeto round.
        roundList.add(round);
    }
    //endregion

    //region Comprobamos que la red se encuentra disponible
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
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
                            // Any exception leaves responded false, so a failed request is
                            // reported as not connected.
                            client.execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    // Poll every 100 ms until the probe thread answers or the timeout runs out. A
                    // timeout of 1000 allows about ten checks. waited grows only while there is no
                    // response.
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // Exactly one message is always sent: 1 if the request completed in time,
                    // otherwise 0. The same happens after an interruption, using whatever state
                    // was reached by then.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();

    }
    //endregion

    //region Vuelve a description, devolviendo los puntos
    public void ReturnToDescription() {

        // Se añade al chronometro el tiempo actualizado
        timeSwapBuff += timeInMilliseconds;

        customHandler.removeCallbacks(updateTimerThread);
        //Devuelvo los valores en el intent de resultado
        Intent returnLevel1 = new Intent();
        // The caller reads the result under the keys "buenas", "malas", "Game" and "Level". Game
        // and Level are sent back as JSON.
        returnLevel1.putExtra("buenas", bien);
        returnLevel1.putExtra("malas", mal);

        returnLevel1.putExtra("Game", new Gson().toJson(game));
        returnLevel1.putExtra("Level", new Gson().toJson(level));

        returnLevel1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnLevel1);
        finish();
    }
    //endregion
}
