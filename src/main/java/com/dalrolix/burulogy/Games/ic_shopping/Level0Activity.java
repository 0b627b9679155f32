/*
 * A timed shopping quiz. Each round shows three distinct products with distinct prices from 1 to 9
 * euros, and a budget equal to the sum of two or three of those prices. Tapping a product moves it
 * onto the ticket, and the buy button compares the sum of the ticket prices with the budget. A hit
 * is stored as a Round, then stops the clock and shows the end panel. A miss is also stored, and
 * the controls unlock again after 1.5 seconds. A stopwatch Runnable shows the elapsed time, which
 * is banked into timeSwapBuff each time it stops. A 180-second inactivity timer, reset by
 * actividad on every interaction, hides the game behind a resume prompt. Leaving returns both
 * counts and the Game and Level as JSON.
 */
package com.dalrolix.burulogy.Games.ic_shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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

public class Level0Activity extends Activity {

    Game game;
    Level level;
    Responsable responsable;
    AppUser appUser;


    private int currentApiVersion;
    private Handler customHandler = new Handler(); //TIEMPO JUEGO
    /**
     * Uptime at which the current running segment of the stopwatch began; it is reset on each
     * start or resume.
     */
    private long startTime = 0L;

    /**
     * timeInMilliseconds is the length of the running segment, timeSwapBuff is the sum of earlier
     * stopped segments, and updatedTime is their total.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Elapsed seconds at the previous stored answer, so each Round stores only the time since the
     * last answer.
     */
    float LastTime = 0;

    float timeFroga;

    TextView tvStream;
    private Button btPanico;



    LinearLayout primerLayout;
    TextView preguntaReanudar, preguntaFinal;


    TextView tvBien, tvMal, text_ticket;
    TextView pregunta;

    /**
     * Index i of text_pre is a product on offer and index i of text_res is its copy on the ticket.
     * While playing, only one of each pair is visible.
     */
    TextView text_pre[] = new TextView[3];
    TextView text_res[] = new TextView[3];

    LinearLayout linearImagenTicket;

    ImageView boton_comprar;

    /**
     * Inactivity delay in milliseconds before the resume prompt appears.
     */
    int tiempo = 180000;  //180 SEGUNDOS
    Handler handlerActividad = new Handler();

    /**
     * dinero_pregunta is the current budget in euros, which the ticket total must equal exactly.
     */
    int bien = 0, mal = 0, dinero_pregunta = 0;

    /**
     * Product names from a resource array. The uniqueness loop in preguntaNueva needs at least
     * three entries to finish.
     */
    String articulos[];

    /**
     * Preguntas holds product indices, Precios holds the price of each of the three slots, and
     * Dinero holds the slot indices whose prices make up the budget.
     */
    ArrayList<Integer> Preguntas = new ArrayList<>();
    ArrayList<Integer> Precios = new ArrayList<>();
    ArrayList<Integer> Dinero = new ArrayList<>();



    Aplicacion app;

    /**
     * Last values worked out by the stopwatch, read by InsertRoundIntoSQLite when an answer is
     * stored.
     */
    int mins, secs, milliseconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_shopping);



        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences preferencias = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // If no stored user can be decoded, a placeholder user is built from the stored
        // responsible person.
        appUser = gson.fromJson(preferencias.getString("AppUser", ""), AppUser.class);

        if(appUser == null){
            appUser = new AppUser();
            responsable = gson.fromJson(preferencias.getString("Responsable", ""), Responsable.class);
            if(responsable != null){
                // The responsible person's id is stored negated, so these rounds carry a negative
                // user id; with neither record stored, the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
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
            game = gson.fromJson(gameJson, Game.class);
        }
        if (levelJson != null) {
            level = gson.fromJson(levelJson, Level.class);
        }


        setupImmersiveMode();

           // Views must be found before they are hidden, filled by preguntaNueva or given
           // listeners below.
           vistasInit();

        ocultarElementosNoUsados();

        // Loaded before preguntaNueva, which picks random indices into it.
        articulos = this.getResources().getStringArray(R.array.ic_shopping_products);


        // Also starts the stopwatch and the inactivity timer for the first round.
        preguntaNueva();

        setupClickListeners();

    }


    private void vistasInit() {
        tvStream = findViewById(R.id.tvStream);
        btPanico = findViewById(R.id.btPanico);

        primerLayout = findViewById(R.id.primerLayout);
        preguntaReanudar = findViewById(R.id.preguntaReanudar);

        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        pregunta = findViewById(R.id.pregunta);
        preguntaFinal = findViewById(R.id.preguntaFinal);
        text_ticket = findViewById(R.id.text_ticket);
        boton_comprar = findViewById(R.id.botonComprar);
        linearImagenTicket = findViewById(R.id.linearImagenTicket);


        text_pre[0] = findViewById(R.id.text_pre2);
        text_pre[1] = findViewById(R.id.text_pre4);
        text_pre[2] = findViewById(R.id.text_pre6);


        text_res[0] = findViewById(R.id.text_res2);
        text_res[1] = findViewById(R.id.text_res4);
        text_res[2] = findViewById(R.id.text_res6);


        tvBien.setText("" + bien);
        tvMal.setText("" + mal);
    }

    /**
     * The layout has eight slot pairs; only slots 2, 4 and 6 are used, so the other ten views are
     * removed from layout.
     */
    private void ocultarElementosNoUsados() {
        int[] hiddenIds = {
                R.id.text_pre1, R.id.text_pre3, R.id.text_pre5, R.id.text_pre7, R.id.text_pre8,
                R.id.text_res1, R.id.text_res3, R.id.text_res5, R.id.text_res7, R.id.text_res8
        };

        for (int id : hiddenIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }


    }

    private void setupClickListeners() {
        // Tapping the background only resets the inactivity timer.
        primerLayout.setOnClickListener(view -> actividad());

        // Resumes after inactivity. Earlier time was already banked by rActividad, so a fresh
        // startTime begins a new segment.
        preguntaReanudar.setOnClickListener(view -> {
            preguntaReanudar.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.VISIBLE);
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            actividad();
        });

        for (int i = 0; i < 3; i++) {
            final int index = i;

            // Moves the product onto the ticket by copying its text, which includes the price that
            // the buy check parses.
            text_pre[i].setOnClickListener(view -> {
                actividad();
                text_res[index].setText(text_pre[index].getText());
                text_pre[index].setVisibility(View.INVISIBLE);
                text_res[index].setVisibility(View.VISIBLE);
            });

            text_res[i].setOnClickListener(view -> {
                actividad();
                text_pre[index].setVisibility(View.VISIBLE);
                text_res[index].setVisibility(View.INVISIBLE);
            });
        }

        // Disabled at once to block double taps. On a miss it is enabled again here, but
        // malHecho's bloqueo disables it at once, so it stays off for 1.5 seconds.
        boton_comprar.setOnClickListener(view -> {
            view.setEnabled(false);
            actividad();
            int calcularDinero = 0;

            // Example: prices 3, 5 and 7 with slots 0 and 1 chosen give a budget of 8. A ticket
            // with the 3 and 5 items totals 8 and is a hit; with all three it totals 15 and is a
            // miss.
            for (int i = 0; i < 3; i++) {
                if (text_res[i].getVisibility() == View.VISIBLE) {
                    calcularDinero += extraerPrecioDeCadena(text_res[i].getText().toString());
                }
            }

            // Only the sum is compared, so any ticket that adds up to the budget counts as a hit.
            // With prices 1, 2 and 3, the single 3 item matches a budget built from 1 + 2.
            if (calcularDinero == dinero_pregunta) {
                bienHecho();
            } else {
                view.setEnabled(true);
                malHecho();
            }
        });

        // The end panel starts the next round: controls unlocked, visuals reset, new products.
        preguntaFinal.setOnClickListener(view -> {
            actividad();
            desbloqueo();
            limpiar();
            preguntaNueva();
        });


    }

    /**
     * Takes the last space-separated word and strips the euro sign, so "Leche por 7€" gives 7. Any
     * text that fails to parse counts as 0.
     */
    private int extraerPrecioDeCadena(String text) {
        try {
            String[] parts = text.split(" ");
            String priceStr = parts[parts.length - 1].replace("€", "").trim();
            return Integer.parseInt(priceStr);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * timeSwapBuff is not reset here, so the displayed time keeps adding up across rounds.
     */
    public void preguntaNueva() {
        actividad();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        Preguntas.clear();
        Precios.clear();
        Dinero.clear();
        dinero_pregunta = 0;

        Random random = new Random();

        // Generar 3 preguntas únicas
        while (Preguntas.size() < 3) {
            int randomIndex = random.nextInt(articulos.length);
            if (!Preguntas.contains(randomIndex)) {
                Preguntas.add(randomIndex);
            }
        }

        // Generar precios únicos
        while (Precios.size() < 3) {
            // There are nine possible values, so three distinct prices can always be found.
            int precio = random.nextInt(9) + 1; // Precios de 1 a 9 euros
            if (!Precios.contains(precio)) {
                Precios.add(precio);
            }
        }

        // Asignar los artículos a los TextViews
        for (int i = 0; i < 3; i++) {
            text_pre[i].setText(articulos[Preguntas.get(i)] + " por " + String.valueOf(Precios.get(i)) + "€");
            text_pre[i].setVisibility(View.VISIBLE); // Solo activar la visibilidad
            text_res[i].setVisibility(View.INVISIBLE); // Asegurarse de que los de respuesta estén ocultos
        }

        // Elegir monto de dinero para la pregunta
        int numArticulosAComprar = random.nextInt(2) + 2; // 2 o 3 artículos
        while (Dinero.size() < numArticulosAComprar) {
            int index = random.nextInt(3);
            if (!Dinero.contains(index)) {
                Dinero.add(index); // Añadir al conjunto de "compras posibles"
                dinero_pregunta += Precios.get(index); // Sumar el precio correspondiente
            }
        }

        // Mostrar el enunciado de la pregunta
        pregunta.setText("Dispones de " + dinero_pregunta + "€ para hacer la compra.");
    }



    /**
     * The round is stored at once, using the stopwatch values from its last tick; the end panel
     * appears 1.5 seconds later.
     */
    public void bienHecho(){
        bien++;
        tvBien.setText(" "+bien);
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_bien2);
        new Handler().postDelayed(this::FinJuego, 1500);
        InsertRoundIntoSQLite(true);
    }

    public void malHecho(){
        mal++;
        tvMal.setText(""+mal);
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_mal2);
        // After the red ticket has shown for 1.5 seconds, the controls and the plain ticket image
        // come back.
        new Handler().postDelayed(() -> {
            desbloqueo();
            linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket2);
        }, 1500);
        InsertRoundIntoSQLite(false);
    }


    /**
     * Banks the segment and stops both timers, so the inactivity prompt cannot cover the end
     * panel.
     */
    public void FinJuego(){
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        preguntaFinal.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.INVISIBLE);
        text_ticket.setVisibility(View.INVISIBLE);
        for(int i=0; i<3; i++){
            text_pre[i].setVisibility(View.INVISIBLE);
            text_res[i].setVisibility(View.INVISIBLE);
        }
        linearImagenTicket.setVisibility(View.INVISIBLE);
        boton_comprar.setVisibility(View.INVISIBLE);

    }

    /**
     * Undoes FinJuego's hiding and the hit-colored ticket image.
     */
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
        for(int i=0; i<3; i++){
            text_pre[i].setEnabled(false);
            text_res[i].setEnabled(false);
        }
        boton_comprar.setEnabled(false);
    }

    public void desbloqueo(){
        for(int i=0; i<3; i++){
            text_pre[i].setEnabled(true);
            text_res[i].setEnabled(true);
        }
        boton_comprar.setEnabled(true);
    }


    /**
     * Reposts itself with no delay, so it updates the display on every pass of the main looper
     * until it is removed. Example: updatedTime 125430 gives secs 125, then mins 2, secs 5 and
     * milliseconds 430, shown as "02:05".
     */
    private Runnable updateTimerThread = new Runnable() //CORAZONCITO DEL TIEMPO
    {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);


            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Pushes the inactivity deadline back to 180 seconds from now by cancelling the pending post
     * first.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private Runnable rActividad = new Runnable(){
        @Override
        public void run() {
            // With preguntaFinal up the clock is already banked and stopped, so nothing is paused.
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            // Hides the game, shows the resume prompt, then banks the running segment and stops
            // the stopwatch.
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            timeInMilliseconds = 0L;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    public void InsertRoundIntoSQLite(Boolean hit){

        Round round = new Round();

        // Round start date is local time written as yyyyMMddHHmmss.
        Calendar roundDate = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = simpleDate.format(roundDate.getTime());

        // Example: 2:05.430 gives 125.43 seconds; taking away LastTime leaves the seconds since
        // the previous answer.
        timeFroga = (float) (((mins * 60) + secs) * 1000 + milliseconds) / 1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(strDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if(hit){
            round.SetHit(1);
        }else{
            round.SetHit(0);
        }

        round.SetisClue(0);



        // The repository's returned id is narrowed to int and set on the round.
        int idRound =(int) app.roundRepository.InsertRound(round);


        round.SetidRound(idRound);

    }

    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Banks time and stops both timers before sending RESULT_OK with the counts, so nothing is
     * left posted after finish.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Hides the status and navigation bars; a swipe shows them only for a short time.
     */
    private void setupImmersiveMode() {
        currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Only the stopwatch stops here; the inactivity timer stays posted.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only during play. The end panel and the resume prompt both mean the clock must
        // stay stopped until the player taps.
        if (preguntaFinal.getVisibility() != View.VISIBLE
                && preguntaReanudar.getVisibility() != View.VISIBLE) {
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
        }
    }

}
