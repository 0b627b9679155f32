/*
 * An Android activity that runs a shopping arithmetic game. Four products get distinct random
 * prices from 1 to 30 €, and the budget is the sum of the prices of two to four of them. The
 * player taps items to move them onto a ticket, and the buy button checks whether the visible
 * ticket entries add up to that budget. Each check counts a hit or a miss and stores a Round
 * through app.roundRepository, using the time since the previous check. A self-reposting Handler
 * drives a stopwatch that banks earlier spans in timeSwapBuff, and a 180-second inactivity timer
 * pauses it behind a resume prompt.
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

public class Level1Activity extends Activity {
    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    TextView pregunta, preguntaFinal;
    TextView tvStream, tvBien, tvMal, preguntaReanudar, text_ticket;
    ImageView boton_comprar;
    String articulos[];
    LinearLayout linearImagenTicket, primerLayout;
    private int currentApiVersion;

    private Handler customHandler = new Handler();
    /**
     * Uptime at which the current running span of the stopwatch began; it is reset whenever the
     * clock is started or resumed.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds banked from earlier spans, added to at each pause, end or exit, so the display
     * shows total play time across pauses.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs, mins, milliseconds;
    /**
     * Total play time in seconds at the previous stored round, used to turn the running total into
     * a per-attempt duration.
     */
    float LastTime = 0;
    float timeFroga = 0;

    /**
     * Index i of text_pre (product list) and text_res (ticket) refer to the same product slot; the
     * click handlers rely on this pairing.
     */
    TextView[] text_pre = new TextView[4];
    TextView[] text_res = new TextView[4];

    /**
     * Inactivity delay in milliseconds (three minutes) before rActividad pauses the game.
     */
    int tiempo = 180000;
    Handler handlerActividad = new Handler();
    int bien = 0;
    int mal = 0;
    /**
     * Budget for the current question, the sum of Precios at the indices held in Dinero.
     */
    int dinero_pregunta = 0;

    ArrayList<Integer> Preguntas = new ArrayList<Integer>();
    ArrayList<Integer> Precios = new ArrayList<Integer>();
    ArrayList<Integer> Dinero = new ArrayList<Integer>();
    private Button btPanico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_shopping);
        app = (Aplicacion) getApplication();

        // Inicializar datos de usuario
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        String appUserValue = prefs.getString("AppUser", "");
        appUser = gson.fromJson(appUserValue, AppUser.class);

        // When no user could be read from preferences, a user is built whose id is the negated
        // Responsable id, or 0 if neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            String responsableValue = prefs.getString("Responsable", "");
            responsable = gson.fromJson(responsableValue, Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String gameString = extras.getString("Game");
            String levelString = extras.getString("Level");
            if (gameString != null) {
                game = new Gson().fromJson(gameString, Game.class);
            }
            if (levelString != null) {
                level = new Gson().fromJson(levelString, Level.class);
            }
        }

        setupImmersiveMode();
        vistasInit();
        ocultarElementosNoUsados();

        articulos = getResources().getStringArray(R.array.ic_shopping_products);
        // articulos must be loaded before preguntaNueva, which draws product indices from it.
        preguntaNueva();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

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

        // Productos a preguntar
        text_pre[0] = findViewById(R.id.text_pre1);
        text_pre[1] = findViewById(R.id.text_pre3);
        text_pre[2] = findViewById(R.id.text_pre5);
        text_pre[3] = findViewById(R.id.text_pre7);

        // Productos para hacer la compra
        text_res[0] = findViewById(R.id.text_res1);
        text_res[1] = findViewById(R.id.text_res3);
        text_res[2] = findViewById(R.id.text_res5);
        text_res[3] = findViewById(R.id.text_res7);

        tvBien.setText("" + bien);
        tvMal.setText("" + mal);
    }

    /**
     * Only the odd-numbered product and ticket slots are bound in vistasInit; the even-numbered
     * ones are hidden so they never show or take taps.
     */
    private void ocultarElementosNoUsados() {
        findViewById(R.id.text_pre2).setVisibility(View.GONE);
        findViewById(R.id.text_pre4).setVisibility(View.GONE);
        findViewById(R.id.text_pre6).setVisibility(View.GONE);
        findViewById(R.id.text_pre8).setVisibility(View.GONE);
        findViewById(R.id.text_res2).setVisibility(View.GONE);
        findViewById(R.id.text_res4).setVisibility(View.GONE);
        findViewById(R.id.text_res6).setVisibility(View.GONE);
        findViewById(R.id.text_res8).setVisibility(View.GONE);
    }

    private void setupClickListeners() {
        primerLayout.setOnClickListener(view -> actividad());

        // Resuming starts a new span from now, so the paused interval is not counted; earlier time
        // is already in timeSwapBuff.
        preguntaReanudar.setOnClickListener(view -> {
            preguntaReanudar.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.VISIBLE);

            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            actividad();
        });

        for (int i = 0; i < 4; i++) {
            final int index = i;
            // Tapping a product copies its text into the matching ticket slot and swaps which of
            // the two is visible; tapping the ticket entry swaps them back without clearing its
            // text.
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

        boton_comprar.setOnClickListener(view -> {
            // The button is disabled at once so a second tap cannot score the same ticket twice;
            // it is re-enabled on a mismatch here, and by limpiar after a correct answer.
            view.setEnabled(false);
            actividad();

            // Only visible ticket entries count, because removed items keep their text while
            // hidden.
            int dinero_personaje = 0;
            for (int i = 0; i < 4; i++) {
                if (text_res[i].getVisibility() == View.VISIBLE) {
                    dinero_personaje += extraerPrecioDeCadena(text_res[i].getText().toString());
                }
            }

            // The check compares totals only, so any selection whose prices sum to the budget is
            // accepted, not just the items picked in preguntaNueva.
            if (dinero_personaje == dinero_pregunta) {
                bienHecho();
            } else {
                view.setEnabled(true);
                malHecho();
            }
        });

        // The end screen's tap unlocks the controls, restores the ticket views and deals a new
        // question.
        preguntaFinal.setOnClickListener(view -> {
            actividad();
            desbloqueo();
            limpiar();
            preguntaNueva();
        });
    }

    /**
     * Takes the last space-separated token and strips the euro sign, so "X por 12€" gives 12; any
     * parse failure counts as 0.
     */
    private int extraerPrecioDeCadena(String s) {
        try {
            String[] partes = s.split(" ");
            return Integer.parseInt(partes[partes.length - 1].replace("€", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void preguntaNueva() {
        actividad();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        Preguntas.clear();
        Precios.clear();
        Dinero.clear();
        dinero_pregunta = 0;

        Random r = new Random();
        int num;

        // Draws four distinct product indices; the loop can only finish if articulos has at least
        // four entries.
        while (Preguntas.size() < 4) {
            num = r.nextInt(articulos.length);
            if (!Preguntas.contains(num)) {
                Preguntas.add(num);
            }
        }

        // Four distinct prices in 1..30, one per product slot.
        while (Precios.size() < 4) {
            num = r.nextInt(30) + 1;
            if (!Precios.contains(num)) {
                Precios.add(num);
            }
        }

        for (int i = 0; i < 4; i++) {
            text_pre[i].setText(articulos[Preguntas.get(i)] + " por " + String.valueOf(Precios.get(i)) + "€");
            text_pre[i].setVisibility(View.VISIBLE);
            text_res[i].setVisibility(View.INVISIBLE);
        }

        int maximo = 4;
        int minimo = 2;
        // nextInt(3) + 2 gives 2, 3 or 4 items that make up the budget.
        int num_objetos = r.nextInt(maximo - minimo + 1) + minimo;

        // Picks distinct slot indices and adds their prices; e.g. prices 5, 12, 3, 20 with slots 1
        // and 3 picked give a budget of 32 €.
        while (Dinero.size() < num_objetos) {
            num = r.nextInt(4);
            if (!Dinero.contains(num)) {
                Dinero.add(num);
                dinero_pregunta = dinero_pregunta + Precios.get(num);
            }
        }

        pregunta.setText("Dispones de " + dinero_pregunta + "€ para hacer la compra.");
    }

    /**
     * On a correct ticket the controls stay locked, the success ticket shows, and the end screen
     * follows after 1.5 s.
     */
    public void bienHecho() {
        bien++;
        tvBien.setText(" " + bien);
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_bien2);
        new Handler().postDelayed(this::FinJuego, 1500);
        // The round is stored at once, timed from the last stopwatch tick.
        InsertRoundIntoSQLite(true);
    }

    public void malHecho() {
        mal++;
        tvMal.setText("" + mal);
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_mal2);

        // After 1.5 s the controls unlock and the plain ticket background returns, so the player
        // can adjust and retry the same question.
        new Handler().postDelayed(() -> {
            desbloqueo();
            linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket2);
        }, 1500);

        InsertRoundIntoSQLite(false);
    }

    public void FinJuego() {
        // Banks the current span before stopping the clock, so the next question's stopwatch
        // continues from the total.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        preguntaFinal.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.INVISIBLE);
        text_ticket.setVisibility(View.INVISIBLE);

        for (int i = 0; i < 4; i++) {
            text_pre[i].setVisibility(View.INVISIBLE);
            text_res[i].setVisibility(View.INVISIBLE);
        }

        linearImagenTicket.setVisibility(View.INVISIBLE);
        boton_comprar.setVisibility(View.INVISIBLE);
    }

    public void limpiar() {
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket2);
        pregunta.setVisibility(View.VISIBLE);
        text_ticket.setVisibility(View.VISIBLE);
        preguntaFinal.setVisibility(View.INVISIBLE);
        linearImagenTicket.setVisibility(View.VISIBLE);
        boton_comprar.setVisibility(View.VISIBLE);
        boton_comprar.setEnabled(true);
    }

    public void bloqueo() {
        for (int i = 0; i < 4; i++) {
            text_pre[i].setEnabled(false);
            text_res[i].setEnabled(false);
        }
        boton_comprar.setEnabled(false);
    }

    public void desbloqueo() {
        for (int i = 0; i < 4; i++) {
            text_pre[i].setEnabled(true);
            text_res[i].setEnabled(true);
        }
        boton_comprar.setEnabled(true);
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
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Restarts the inactivity countdown: any pending pause is dropped and a new one is scheduled
     * tiempo ms from now, so every user action pushes the pause back.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    // Actualiza el texto del cronómetro con el tiempo transcurrido
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Example: timeSwapBuff 120000 plus 5300 ms since startTime gives 125300 ms, shown as
            // 02:05, with 300 in milliseconds.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":" +
                    String.format("%02d", secs));
            // Reposting with zero delay makes the stopwatch refresh on every pass of the main
            // thread's queue until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round aux_round = new Round();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
        String date_string = date.format(cal.getTime());
        // Rebuilds total seconds from the last tick's fields; e.g. 2 min 5 s 300 ms gives 125.3,
        // and with LastTime 118.0 the round lasts 7.3 s.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000F;

        aux_round.SetidAppUser(appUser.GetidAppUser());
        aux_round.SetidLevel(level.GetidLevel());
        aux_round.SetRoundStartDate(date_string);
        aux_round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        aux_round.SetHit(hit ? 1 : 0);
        aux_round.SetisClue(0);
        // The id returned by the repository is stored on the Round object as an int.
        aux_round.SetidRound((int) app.roundRepository.InsertRound(aux_round));
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Banks elapsed time and removes both pending runnables so neither fires after finish; the
     * result carries hit and miss counts plus the game and level as JSON.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setupImmersiveMode() {
        currentApiVersion = Build.VERSION.SDK_INT;
        // These flags hide the status and navigation bars in sticky immersive mode, where
        // swiped-in bars hide again on their own.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gain reapplies the flags, since dialogs or system bars can clear them.
        if (hasFocus) {
            setupImmersiveMode();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adds the elapsed time to timeSwapBuff and stops the clock and the inactivity countdown
        // while the activity is not visible.
        if (relojEnMarcha()) {
            // Banking happens only while the clock runs, because a pause or the end screen has
            // already banked its span.
            timeSwapBuff += timeInMilliseconds;
            // Zeroing keeps a later exit that banks timeInMilliseconds from adding this span a
            // second time.
            timeInMilliseconds = 0L;
        }
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the clock and the inactivity countdown only if the game was running when
        // stopped; a paused or finished game stays as it was.
        if (relojEnMarcha()) {
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            actividad();
        }
    }

    /**
     * The clock is running exactly when neither the resume prompt nor the end screen is showing.
     */
    private boolean relojEnMarcha() {
        return preguntaReanudar.getVisibility() != View.VISIBLE
                && preguntaFinal.getVisibility() != View.VISIBLE;
    }
}
