/*
 * Runs a shopping exercise: eight distinct products get distinct random prices, a budget is made
 * by summing the prices of five to eight of them, and the player moves items onto a ticket until
 * their prices add up to exactly that budget. A stopwatch driven by updateTimerThread banks
 * elapsed time in timeSwapBuff across pauses, stops and the inactivity timeout rActividad, which
 * actividad re-arms on every touch. Each purchase attempt is stored as a Round holding the seconds
 * since the previous attempt. A correct total ends the question, and tapping preguntaFinal starts
 * another. Back or panico returns the hit and miss counts with the Game and Level JSON to the
 * caller.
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

public class Level4Activity extends Activity {

    Aplicacion app;
    AppUser appUser;
    Game game;
    Level level;
    Responsable responsable;
    //Menu del juego
    private Handler customHandler = new Handler();
    /**
     * Uptime at which the current running stretch began; it is reset on every start or resume so
     * timeInMilliseconds covers only that stretch.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Time banked from earlier stretches; updateTimerThread adds it to timeInMilliseconds, so the
     * clock keeps its total across pauses.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs;
    int mins;
    private Button btPanico;
    int milliseconds;
    private int currentApiVersion;
    /**
     * Clock total in seconds at the previous recorded attempt, so each Round stores only the
     * interval since then.
     */
    float LastTime = 0;
    float timeFroga = 0;
    //Arrays de vistas
    TextView[] text_pre= new TextView[8];
    /**
     * Parallel to text_pre: slot i of text_pre is a product on the shelf and slot i of text_res is
     * the same product on the ticket. After preguntaNueva only one of each pair is visible, and a
     * tap swaps them.
     */
    TextView[] text_res= new TextView[8];
    //Vistas utilizadas
    TextView tvBien;
    TextView tvMal;
    TextView pregunta;
    TextView preguntaFinal;
    TextView preguntaReanudar;
    TextView text_ticket;
    ImageView boton_comprar;
    TextView tvStream;
    LinearLayout linearImagenTicket;
    LinearLayout primerLayout;

    /**
     * Inactivity timeout of 300000 ms (five minutes) used by actividad.
     */
    int tiempo = 1000 * 60 * 5;
    Handler handlerActividad = new Handler();

    /**
     * Product names; there must be at least eight, or the distinct-index loop in preguntaNueva
     * never ends.
     */
    String[] articulos;
    int bien = 0;
    int mal = 0;
    /**
     * Budget for the current question, compared exactly against the ticket total.
     */
    int dinero_pregunta = 0;

    /**
     * Indices into articulos; Precios holds the price for the same slot, and Dinero holds the slot
     * numbers (0 to 7) whose prices make up the budget.
     */
    ArrayList<Integer> Preguntas = new ArrayList<Integer>();
    ArrayList<Integer> Precios = new ArrayList<Integer>();
    ArrayList<Integer> Dinero = new ArrayList<Integer>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_shopping);

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences sharedPreferences = this.getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        //Obtenemos el AppUser
        appUser = gson.fromJson(sharedPreferences.getString("AppUser", ""), AppUser.class);
        // When no AppUser can be read, the user id becomes the stored Responsable's id negated, or
        // 0 when neither is stored.
        if(appUser == null){
            appUser = new AppUser();
            //Obtenemos el responsable
            responsable = gson.fromJson(sharedPreferences.getString("Responsable", ""), Responsable.class);
            if(responsable != null){
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        Bundle extrasB = getIntent().getExtras();
        if (extrasB != null) {
            String auxGame = extrasB.getString("Game");
            String auxLevel = extrasB.getString("Level");
            if (auxGame != null) {
                game = gson.fromJson(auxGame, Game.class);
            }
            if (auxLevel != null) {
                level = gson.fromJson(auxLevel, Level.class);
            }
        }

        setupImmersiveMode();

        // Views must be bound before preguntaNueva writes to them, and articulos must be loaded
        // first as well.
        vistasInit();

        articulos = getResources().getStringArray(R.array.ic_shopping_products);

        preguntaNueva();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        setupClickListeners();


    }

    private void vistasInit(){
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

        tvBien.setText("" + bien);
        tvMal.setText("" + mal);
    }

    private void setupClickListeners() {
        // Any tap on the main layout counts as activity and restarts the inactivity countdown.
        primerLayout.setOnClickListener(view -> actividad());

        // Resume after the inactivity timeout: the clock restarts from now while the banked time
        // in timeSwapBuff is kept.
        preguntaReanudar.setOnClickListener(view -> {
            preguntaReanudar.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.VISIBLE);
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            actividad();
        });

        for (int i = 0; i < 8; i++) {
            final int index = i;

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

        // The button is disabled at once. It is re-enabled only on a wrong total; after a right
        // one, limpiar re-enables it for the next question.
        boton_comprar.setOnClickListener(view -> {
            view.setEnabled(false);
            actividad();

            // Only ticket slots that are visible count. For example, "A por 12€" and "B por 30€"
            // on the ticket give suma 42.
            int suma = 0;
            for (int i = 0; i < 8; i++) {
                if (text_res[i].getVisibility() == View.VISIBLE) {
                    suma += extraerPrecioDeCadena(text_res[i].getText().toString());
                }
            }

            // Any total that is over or under the budget counts as a miss.
            if (suma == dinero_pregunta) {
                bienHecho();
            } else {
                view.setEnabled(true);
                malHecho();
            }
        });

        preguntaFinal.setOnClickListener(view -> {
            actividad();
            desbloqueo();
            limpiar();
            preguntaNueva();
        });
    }

    /**
     * Takes the last space-separated token and strips the euro sign, so "A por 45€" gives "45€"
     * and then 45. Text that cannot be parsed yields 0 rather than throwing.
     */
    private int extraerPrecioDeCadena(String texto) {
        try {
            String[] partes = texto.split(" ");
            String precio = partes[partes.length - 1];
            return Integer.parseInt(precio.replace("€", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void preguntaNueva(){
        actividad();
        // Starts a new stretch of the stopwatch from now.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        Preguntas.clear();
        Precios.clear();
        Dinero.clear();
        dinero_pregunta = 0;

        Random rand = new Random();

        // Generar productos únicos para la pregunta
        while (Preguntas.size() < 8) {
            // Draws again until there are eight distinct product indices.
            int index = rand.nextInt(articulos.length);
            if (!Preguntas.contains(index)) {
                Preguntas.add(index);
            }
        }

        // Generar precios aleatorios
        while (Precios.size() < 8) {
            // Prices run from 1 to 99 inclusive, and every price is distinct.
            int precio = rand.nextInt(99) + 1;
            if (!Precios.contains(precio)) {
                Precios.add(precio);
            }
        }

        for (int i = 0; i < 8; i++){
            text_pre[i].setText(articulos[Preguntas.get(i)] + " por " + String.valueOf(Precios.get(i)) + "€");
            text_pre[i].setVisibility(View.VISIBLE);
            text_res[i].setVisibility(View.INVISIBLE);
        }

        // Seleccionar la cantidad de dinero disponible
        int numArticulosAComprar = rand.nextInt(4) + 5;
        // nextInt(4) + 5 gives 5 to 8 items. For example, slots priced 10, 4, 25, 8 and 50 give a
        // budget of 97. Any other subset with the same sum also passes, because only totals are
        // compared.
        while (Dinero.size() < numArticulosAComprar) {
            int index = rand.nextInt(8);
            if (!Dinero.contains(index)) {
                Dinero.add(index);
                dinero_pregunta += Precios.get(index);
            }
        }

        pregunta.setText("Dispones de " + dinero_pregunta + "€ para hacer la compra.");

    }

    /**
     * The round is recorded at once, while FinJuego runs 1.5 s later. Input stays locked until the
     * question is replaced.
     */
    public void bienHecho(){
        bien++;
        tvBien.setText(" " + bien);
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_bien2);
        Handler handler = new Handler();
        handler.postDelayed(() -> FinJuego(), 1500);
        InsertRoundIntoSQLite(true);
    }
    /**
     * After 1.5 s input is unlocked and the plain ticket comes back. The ticket selection is left
     * as it is, so the player can adjust it.
     */
    public void malHecho(){
        mal++;
        tvMal.setText(mal + "");
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_mal2);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            desbloqueo();
            linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket2);
        }, 1500);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Banks elapsed time and stops both the clock and the inactivity timer, then hides the
     * question and shows preguntaFinal.
     */
    public void FinJuego(){
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        preguntaFinal.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.INVISIBLE);
        text_ticket.setVisibility(View.INVISIBLE);
        for (int i = 0; i < 8; i++){
            text_pre[i].setVisibility(View.INVISIBLE);
            text_res[i].setVisibility(View.INVISIBLE);
        }
        linearImagenTicket.setVisibility(View.INVISIBLE);
        boton_comprar.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the views hidden by FinJuego. The visibility of each item slot is set afterwards by
     * preguntaNueva.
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

    public void bloqueo() {
        for (int i = 0; i < 8; i++) {
            text_pre[i].setEnabled(false);
            text_res[i].setEnabled(false);
        }
        boton_comprar.setEnabled(false);
    }

    public void desbloqueo() {
        for (int i = 0; i < 8; i++) {
            text_pre[i].setEnabled(true);
            text_res[i].setEnabled(true);
        }
        boton_comprar.setEnabled(true);
    }

    /**
     * Removing before posting keeps at most one timeout pending, measured from the latest touch.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad,tiempo);
    }
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // With preguntaFinal up the clock is already banked and stopped, so nothing is paused.
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Time is banked before the clock stops, so resuming continues from the same total.
            timeSwapBuff += timeInMilliseconds;
            timeInMilliseconds = 0L;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    public void InsertRoundIntoSQLite(Boolean acierto){
        Round round = new Round();
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String formattedDate = df.format(c.getTime());

        // Clock total in seconds from the last tick's fields: mins 1, secs 5 and milliseconds 250
        // give 65.25. If LastTime was 40.0, TimeSeg becomes 25.25.
        timeFroga = (float) ((((mins * 60) + secs) * 1000) + milliseconds) / 1000;
        round.SetidAppUser(appUser.GetidAppUser());
        // Needs the Level extra to have been present in the launch Intent.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(acierto ? 1 : 0);
        round.SetisClue(0);

        // The returned row id is set on the Round, which is not kept after this method returns.
        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int) idRound);
    }
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // An updatedTime of 65250 ms gives mins 1, secs 5 and milliseconds 250, shown as
            // "01:05".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

            // Reposts itself with no delay, so the display refreshes on every pass of the message
            // loop until the callbacks are removed.
            customHandler.postDelayed(this, 0);
        }
    };


    /**
     * Same exit as the back button.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Banks the time, cancels both handlers and hands the counts back through setResult.
     * ic_shopping relays them on to its own caller.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        Gson gson = new Gson();
        intent.putExtra("Game", gson.toJson(game));
        intent.putExtra("Level", gson.toJson(level));

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sticky immersive mode: the status and navigation bars are hidden, appear on a swipe and then
     * hide again.
     */
    private void setupImmersiveMode() {
        currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The clock is banked and stopped while the activity is not visible.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the clock only if neither the final screen nor the resume prompt is showing,
        // because in those states it is meant to stay stopped.
        if (preguntaFinal.getVisibility() != View.VISIBLE
                && preguntaReanudar.getVisibility() != View.VISIBLE) {
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
        }
    }


}
