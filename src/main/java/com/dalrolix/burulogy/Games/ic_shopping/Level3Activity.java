package com.dalrolix.burulogy.Games.ic_shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Level3Activity extends Activity {

    Aplicacion app;

    // Variables para guardar Identificadores necesario para la App
    Game game;
    Level level;

    // VARIABLES PARA CALCULAR LAS METADATAS
    float timeFroga;
    float LastTime;
    Responsable responsable;
    AppUser appUser;

    // Variables para el thread que nos calcule el tiempo de resolucion de los problemas
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs;
    int mins;
    int milliseconds;

    // VARIABLES PARA PODER HACER LAS MODIFICACIONES
    String[] articulos; // Vector que contendra el nombre de todos los articulos
    TextView[] text_pre = new TextView[8];   // Vector que contendra los articulos disponibles
    TextView[] text_res = new TextView[8];   // Vector que contendra los articulos seleccionados
    ArrayList<Integer> Preguntas = new ArrayList<>(); // Articulos que aparecen en pantalla
    ArrayList<Integer> Precios = new ArrayList<>(); // Precios que aparecen en pantalla
    ArrayList<Integer> Dinero = new ArrayList<>(); // Precios que aparecen en el dinero final

    // VARIABLES PARA HACER LA ACTIVIDAD
    int tiempo = 1000 * 60 * 5; // 5 minutos
    Handler handlerActividad = new Handler();

    int dinero_pregunta;


     // Creamos todos los elementos a modificar
    TextView tvBien;
    TextView tvMal;
    TextView pregunta;
    TextView preguntaFinal;
    TextView text_ticket;
    TextView tvStream;

    private Button btPanico;
    TextView preguntaReanudar;
    LinearLayout primerLayout;

    ImageView boton_comprar;
    LinearLayout linearImagenTicket;

    String tiempoTotal;

    private int currentApiVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_shopping);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        //Recuperamos appUser
        String appUserJson = prefs.getString("AppUser","");
        appUser = gson.fromJson(appUserJson, AppUser.class);

        // Without a stored user, the id becomes the negated responsable id, or 0 when neither is
        // stored.
        if(appUser == null){
            appUser = new AppUser();

            String responsableJson = prefs.getString("Responsable","");
            responsable = gson.fromJson(responsableJson, Responsable.class);
            if(responsable != null){
                appUser.SetidAppUser(-1 * responsable.GetidResponsable());
            }
            else{
                appUser.SetidAppUser(0);
            }
        }

        // Recuperar game y level de la actividad anterior
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            String gameJson = extras.getString("Game");
            String levelJson = extras.getString("Level");

            if (gameJson != null)
                game = new Gson().fromJson(gameJson, Game.class);

            if (levelJson != null)
                level = new Gson().fromJson(levelJson, Level.class);
        }

        //Launch full screen
        setupImmersiveMode();

        // Views must be bound before preguntaNueva, which writes into text_pre and text_res.
        vistasInit();

        // Leemos todos los articulos que hay
        articulos = getResources().getStringArray(R.array.ic_shopping_products);
        preguntaNueva();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        setupClickListeners();
    }

    private void vistasInit(){

        tvStream = findViewById(R.id.tvStream);

        // Boton de panico
        btPanico = findViewById(R.id.btPanico);

        // Cargar la actividad
        primerLayout = findViewById(R.id.primerLayout);
        preguntaReanudar = findViewById(R.id.preguntaReanudar);

        // Para saber cuantas preguntas lleva
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);

        // Enunciado de la pregunta
        pregunta = findViewById(R.id.pregunta);
        preguntaFinal = findViewById(R.id.preguntaFinal);

        // Seleccion de productos
        text_ticket = findViewById(R.id.text_ticket);
        boton_comprar = findViewById(R.id.botonComprar);
        linearImagenTicket = findViewById(R.id.linearImagenTicket);
        text_pre[0] = findViewById(R.id.text_pre1);
        text_pre[1] = findViewById(R.id.text_pre2);
        text_pre[2] = findViewById(R.id.text_pre3);
        text_pre[3] = findViewById(R.id.text_pre4);
        text_pre[4] = findViewById(R.id.text_pre5);
        text_pre[5] = findViewById(R.id.text_pre6);
        text_pre[6] = findViewById(R.id.text_pre7);
        text_pre[7] = findViewById(R.id.text_pre8);
        text_res[0] = findViewById(R.id.text_res1);
        text_res[1] = findViewById(R.id.text_res2);
        text_res[2] = findViewById(R.id.text_res3);
        text_res[3] = findViewById(R.id.text_res4);
        text_res[4] = findViewById(R.id.text_res5);
        text_res[5] = findViewById(R.id.text_res6);
        text_res[6] = findViewById(R.id.text_res7);
        text_res[7] = findViewById(R.id.text_res8);

        tvBien.setText("" +bien);
        tvMal.setText( mal +"");
    }

    private void setupClickListeners() {
        primerLayout.setOnClickListener(v -> actividad());

        // Resuming resets startTime so the paused span is not counted.
        preguntaReanudar.setOnClickListener(v -> {
            preguntaReanudar.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.VISIBLE);
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            actividad();
        });

        // Cambios de lugar cuando tocamos sobre uno
        for (int i = 0; i < 8; i++) {
            final int index = i;
            // text_pre[i] and text_res[i] always hold the same item: picking one hides it in the
            // list and shows it on the ticket, and tapping the ticket entry undoes that.
            text_pre[i].setOnClickListener(v -> {
                actividad();
                text_res[index].setText(text_pre[index].getText());
                text_pre[index].setVisibility(View.INVISIBLE);
                text_res[index].setVisibility(View.VISIBLE);
            });
            text_res[i].setOnClickListener(v -> {
                actividad();
                text_pre[index].setVisibility(View.VISIBLE);
                text_res[index].setVisibility(View.INVISIBLE);
            });
        }

        boton_comprar.setOnClickListener(v -> {
            // Disabled at once so repeated taps cannot score the same purchase twice; re-enabled
            // only after a wrong answer.
            v.setEnabled(false);
            actividad();
            int dinero_juego = 0;
            for (int i = 0; i < 8; i++) {
                if (text_res[i].getVisibility() == View.VISIBLE)
                    dinero_juego += extraerPrecioDeCadena(text_res[i].getText().toString());
            }
            // Only an exact total counts; spending less than the budget is also wrong.
            if (dinero_juego == dinero_pregunta)
                bienHecho();
            else {
                malHecho();
            }
        });

        preguntaFinal.setOnClickListener(v -> {
            actividad();
            // Undoes the lock applied by bloqueo in bienHecho; limpiar then restores the views
            // that FinJuego hid before a new question is drawn.
            desbloqueo();
            limpiar();
            preguntaNueva();
        });
    }

    /**
     * Reads the price from the last space-separated token, e.g. "Pan por 12€" gives 12, so names
     * with spaces still parse. Returns 0 if the text cannot be parsed.
     */
    private int extraerPrecioDeCadena(String texto) {
        try {
            String[] partes = texto.split(" ");
            String precioStr = partes[partes.length - 1].replace("€", "").trim();
            return Integer.parseInt(precioStr);
        } catch (Exception e) {
            Log.e("ErrorPrecio", "No se pudo parsear: " + texto);
            return 0;
        }
    }

    // Creacion de una pregunta
    public void preguntaNueva(){
        actividad();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        Preguntas.clear();
        Precios.clear();
        Dinero.clear();
        dinero_pregunta = 0;

        Random rand = new Random();
        //Generar ocho numeros aletarios para los articulos
        while(Preguntas.size() < 8){
            int num = rand.nextInt(articulos.length);
            if(!Preguntas.contains(num))
                Preguntas.add(num);
        }

        //Generar ocho numeros aletarios para los precios
        while(Precios.size() < 8){
            int num = rand.nextInt(60);
            num += 1;
            if(!Precios.contains(num))
                Precios.add(num);
        }

        //Nos fijamos a que elementos del vector se corresponde cada uno
        for(int i = 0; i < 8; i++){
            text_pre[i].setText(articulos[Preguntas.get(i)] + " por " + String.valueOf(Precios.get(i)) + "€"); // Los ponemos en el layout
            text_pre[i].setVisibility(View.VISIBLE); // Ponemos el articulo visible
            text_res[i].setVisibility(View.INVISIBLE);   // Ponemos el articulo oculto
        }

        // Metemos una cantidad de artisculos para el dinero
        int cantidad = rand.nextInt(5);
        cantidad += 4;
        while(Dinero.size() < cantidad){
            int num = rand.nextInt(8);
            if(!Dinero.contains(num)){
                Dinero.add(num);
                dinero_pregunta += Precios.get(num);
            }
        }

        //Ponemos el mensaje de la pregunta con los datos
        pregunta.setText("Dispones de " + dinero_pregunta + "€ para hacer la compra.");
    }

    private Runnable rActividad = new Runnable(){
        @Override
        public void run() {
            // With preguntaFinal up the clock is already banked and stopped, so nothing is paused.
            if(preguntaFinal.getVisibility() == View.VISIBLE)
                return;
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);

            // Pausing folds the current span into timeSwapBuff before the timer stops, so the next
            // resume, which resets startTime, adds to the banked time instead of losing it.
            timeSwapBuff += timeInMilliseconds;
            timeInMilliseconds = 0L;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    int bien = 0, mal = 0;

    // Vamos a tener la variable dinero comprobada
    public void bienHecho(){
        bien++;
        tvBien.setText(" " + bien);
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_bien2);

        Handler handlerActivity = new Handler();
        // The round is stored immediately with the current timer values; the end screen appears
        // 1.5 s later so the coloured ticket can be seen.
        handlerActivity.postDelayed(this::FinJuego, 1500);
        InsertRoundIntoSQLite(true);
    }

    public void malHecho(){
        mal++;
        tvMal.setText(mal + "");
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_mal2);

        Handler handlerActivity = new Handler();
        // After 1.5 s the items unlock and the ticket goes back to its plain background so the
        // player can try again.
        handlerActivity.postDelayed(() -> {

            desbloqueo();
            // Pasar a un primer plano en la que el dinero desaparezca
            linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket2); // Imagen de fondo limpia
        }, 1500);

        InsertRoundIntoSQLite(false);
    }

    // Fin de la ronda: se muestra el aviso para lanzar una pregunta diferente
    public void FinJuego(){
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);

        // Ocultar los elementos de la parte de abajo
        handlerActividad.removeCallbacks(rActividad); // El thread para anotar el tiempo de actividad se borra, pues ya no existe
        preguntaFinal.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.INVISIBLE);
        text_ticket.setVisibility(View.INVISIBLE);
        for (int i = 0; i < 8; i++) {
            text_pre[i].setVisibility(View.INVISIBLE);
            text_res[i].setVisibility(View.INVISIBLE);
        }
        linearImagenTicket.setVisibility(View.INVISIBLE);
        boton_comprar.setVisibility(View.INVISIBLE);
    }

    public void limpiar(){
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket2);
        pregunta.setVisibility(View.VISIBLE);
        text_ticket.setVisibility(View.VISIBLE);
        preguntaFinal.setVisibility(View.INVISIBLE);
        linearImagenTicket.setVisibility(View.VISIBLE);
        boton_comprar.setVisibility(View.VISIBLE);
        boton_comprar.setEnabled(true);
    }

    public void bloqueo(){
        for(int i = 0; i < 8; i++){
            text_pre[i].setEnabled(false);
            text_res[i].setEnabled(false);
        }
        boton_comprar.setEnabled(false);
    }
    public void desbloqueo(){
        for(int i = 0; i < 8; i++){
            text_pre[i].setEnabled(true);
            text_res[i].setEnabled(true);
        }
        boton_comprar.setEnabled(true);
    }

    /**
     * Every user action restarts the 5 minute inactivity countdown; when it runs out, rActividad
     * pauses the timer and shows the resume prompt.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    public void InsertRoundIntoSQLite(Boolean hit)
    {
        Round round = new Round();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String StartDate = df.format(c.getTime());

        // Converts the timer fields to seconds, e.g. mins 1, secs 30, milliseconds 500 give
        // 90.5.
        timeFroga = 1.f*(mins*60+secs)*1000+milliseconds;
        timeFroga=timeFroga/1000;

        round.SetidAppUser(appUser.GetidAppUser());
        // level comes only from the "Level" extra, so it must have been passed in for a round to
        // be saved.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(StartDate);
        // Stores only the seconds since the previous recorded round, e.g. 90.5 - 60.0 = 30.5;
        // LastTime starts at 0, so the first round stores the full time.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;

        boolean isHit = false;
        if(hit == true){
            isHit = true;
        }

        round.SetHit((isHit) ? 1 : 0);
        round.SetisClue(0);

        long id = app.roundRepository.InsertRound(round);
        round.SetidRound((int) id);
    }

    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        this.ReturnToDescription();
    }

    public void ReturnToDescription() {
        //Paramos los threads
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        // Hands the hit and miss counts and the same Game and Level back to the caller.
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        setResult(RESULT_OK, intent);
        finish();
    }
    /*********************************************************************************************** Temporizador */
    private Runnable updateTimerThread = new Runnable()
    {
        public void run()
        {
            // Total elapsed time is the time banked in timeSwapBuff by earlier pauses plus the
            // span since the last resume in startTime.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Splits the total into display parts, e.g. 125300 ms gives secs 125, then mins 2,
            // secs 5 and milliseconds 300, shown as "02:05".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            String textoMostrar=String.format("%02d", mins)+":"+String.format("%02d", secs);
            tvStream.setText(textoMostrar);
            // Reposts itself with no delay, so it keeps running on the main thread until
            // removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    /*********************************************************************************************** Modo Inmersivo */
    private void setupImmersiveMode() {
        currentApiVersion = Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        // Puts the full-screen flags back whenever the system bars are shown again.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(flags);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can drop immersive mode, so it is applied again on every gain.
        if(hasFocus) {
            setupImmersiveMode();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Leaving the screen pauses the timer, banking the time so far, and during play shows the
        // resume prompt so the timer starts again when the player returns.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if (primerLayout.getVisibility() == View.VISIBLE && preguntaFinal.getVisibility() != View.VISIBLE)
            rActividad.run();
    }

}
