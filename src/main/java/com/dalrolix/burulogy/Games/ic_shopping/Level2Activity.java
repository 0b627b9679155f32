/*
 * Runs a shopping exercise. Six random products with distinct prices from 1 to 60 euros are
 * listed, and the player moves items onto a ticket until their prices add up exactly to the budget
 * shown. Each buy attempt is stored as a Round through the application's repository. A correct
 * attempt ends the exercise with a prompt that starts a new one. One Handler drives an
 * elapsed-time clock, and a second Handler pauses that clock after five minutes in which no
 * listener called actividad. Leaving through back or the panic action returns the hit and miss
 * counts, plus the game and level, as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_shopping;

import android.app.Activity;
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

public class Level2Activity extends Activity
{
    /**
     * Supplies the shared-preferences name and the roundRepository that receives each stored
     * attempt.
     */
    Aplicacion app;
    /**
     * Owner id written into every Round; when no AppUser is stored, onCreate builds a placeholder.
     */
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;

    private int currentApiVersion;
    LinearLayout primerLayout;
    TextView preguntaReanudar;
    private Handler customHandler = new Handler();
    private Button btPanico;
    /**
     * Clock state: startTime is the uptime when the clock last started, timeInMilliseconds is the
     * time elapsed since then, and timeSwapBuff banks time from earlier runs so that pauses do not
     * reset the total.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    TextView tvStream;
    /**
     * Written by the clock runnable and read by InsertRoundIntoSQLite, so stored times match the
     * last value shown.
     */
    int mins, secs, milliseconds;
    /**
     * LastTime is the total in seconds at the previously stored round, and timeFroga is the
     * current total.
     */
    float LastTime = 0, timeFroga = 0;
    /**
     * Refreshes the on-screen clock from the elapsed uptime plus time banked in timeSwapBuff. For
     * example, updatedTime = 125300 gives mins = 2, secs = 5, milliseconds = 300 and shows
     * "02:05".
     */
    private Runnable updateTimerThread = new Runnable()
    {
        public void run()
        {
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
     * Product names from a resource array, indexed by Preguntas.
     */
    String[] articulos;

    //Preguntas
    String tiempoTotal;

    TextView pregunta, preguntaFinal, text_ticket;
    ImageView boton_comprar;
    LinearLayout linearImagenTicket;

    /**
     * Slot i pairs a shelf entry in text_pre with its ticket entry in text_res; while a question
     * is active, only one of the two is visible.
     */
    TextView[] text_pre = new TextView[6];
    TextView[] text_res = new TextView[6];

    TextView tvBien, tvMal;

    /**
     * Five minutes of inactivity before rActividad pauses the clock.
     */
    int tiempo = 300000; //Referencia milisegundos
    Handler handlerActividad = new Handler();


    //CONTADORES
    int bien = 0, mal = 0;

    //VARIABLES
    int dinero_pregunta = 0;
    /**
     * Preguntas holds product indices and Precios holds prices, both by slot 0 to 5; Dinero holds
     * the slots that make up the budget.
     */
    ArrayList<Integer> Preguntas = new ArrayList<>();
    ArrayList<Integer> Precios = new ArrayList<>();
    ArrayList<Integer> Dinero = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_shopping);

        // Relies on the application class being Aplicacion.
        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String sAppUser = prefs.getString("AppUser", "");
        appUser = gson.fromJson(sAppUser, AppUser.class);
        // Without a stored AppUser, rounds are attributed to a stored Responsable's negated id (id
        // 7 gives -7), or to 0 if there is none.
        if (appUser == null)
        {
            appUser = new AppUser();
            String sResponsable = prefs.getString("Responsable", "");
            responsable = gson.fromJson(sResponsable, Responsable.class);
            if (responsable != null)
            {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }
            else
            {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON extras; level is read by every InsertRoundIntoSQLite call
        // and is returned on exit.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String sGame = bundle.getString("Game");
            String sLevel = bundle.getString("Level");
            if (sGame != null)
            {
                gson = new Gson();
                game = gson.fromJson(sGame, Game.class);
            }
            if (sLevel != null)
            {
                gson = new Gson();
                level = gson.fromJson(sLevel, Level.class);
            }
        }

        setupImmersiveMode();
        vistasInit();
        // Must load before preguntaNueva, whose distinct-product loop only ends if the array has
        // at least six entries.
        articulos = getResources().getStringArray(R.array.ic_shopping_products);
        preguntaNueva();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        // Listeners are attached last, after the views they use have been found and the first
        // question has been filled in.
        setupClickListeners();
    }

    private void vistasInit()
    {
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        pregunta = (TextView) findViewById(R.id.pregunta);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        text_ticket = (TextView) findViewById(R.id.text_ticket);
        boton_comprar = (ImageView) findViewById(R.id.botonComprar);
        linearImagenTicket = (LinearLayout) findViewById(R.id.linearImagenTicket);

        // The ids text_pre2 to text_pre7 map to slots 0 to 5, in the same order as the text_res
        // ids, so each index pairs the same item.
        text_pre[0] = (TextView) findViewById(R.id.text_pre2);
        text_pre[1] = (TextView) findViewById(R.id.text_pre3);
        text_pre[2] = (TextView) findViewById(R.id.text_pre4);
        text_pre[3] = (TextView) findViewById(R.id.text_pre5);
        text_pre[4] = (TextView) findViewById(R.id.text_pre6);
        text_pre[5] = (TextView) findViewById(R.id.text_pre7);

        text_res[0] = (TextView) findViewById(R.id.text_res2);
        text_res[1] = (TextView) findViewById(R.id.text_res3);
        text_res[2] = (TextView) findViewById(R.id.text_res4);
        text_res[3] = (TextView) findViewById(R.id.text_res5);
        text_res[4] = (TextView) findViewById(R.id.text_res6);
        text_res[5] = (TextView) findViewById(R.id.text_res7);

        tvBien.setText(bien + "");
        tvMal.setText(mal + "");
    }

    private void setupClickListeners()
    {
        // Tapping the background only restarts the inactivity countdown.
        primerLayout.setOnClickListener(view -> actividad());

        // Resumes after an inactivity pause: the clock restarts from the current uptime, and time
        // banked in timeSwapBuff keeps the earlier total.
        preguntaReanudar.setOnClickListener(view ->
        {
            preguntaReanudar.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.VISIBLE);
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            actividad();
        });

        for (int i = 0; i < 6; i++)
        {
            // Copied into a local variable because the lambdas need an effectively final slot
            // number.
            int index = i;
            // Moving an item to the ticket copies its text, because the buy check reads prices
            // only from text_res.
            text_pre[i].setOnClickListener(view ->
            {
                actividad();
                text_res[index].setText(text_pre[index].getText());
                text_pre[index].setVisibility(View.INVISIBLE);
                text_res[index].setVisibility(View.VISIBLE);
            });

            // Returning an item to the shelf leaves its text in text_res but hides it, and hidden
            // entries are skipped by the total.
            text_res[i].setOnClickListener(view ->
            {
                actividad();
                text_pre[index].setVisibility(View.VISIBLE);
                text_res[index].setVisibility(View.INVISIBLE);
            });
        }

        // Sums the visible ticket entries and compares them with the budget. For example, with a
        // budget of 47, ticket items at 12€ and 35€ make 47 and call bienHecho, while 12€ and 30€
        // make 42 and call malHecho.
        boton_comprar.setOnClickListener(view ->
        {
            view.setEnabled(false);
            actividad();
            int dineroTotal = 0;
            for (int j = 0; j < 6; j++)
            {
                if (text_res[j].getVisibility() == View.VISIBLE)
                {
                    dineroTotal += extraerPrecioDeCadena(text_res[j].getText().toString());
                }
            }
            if (dineroTotal == dinero_pregunta)
            {
                bienHecho();
            }
            else
            {
                view.setEnabled(true);
                malHecho();
            }
        });

        // The continue prompt unlocks the items, restores the layout hidden by FinJuego and deals
        // a new question.
        preguntaFinal.setOnClickListener(view ->
        {
            actividad();
            desbloqueo();
            limpiar();
            preguntaNueva();
        });
    }

    // Método auxiliar para extraer el precio de la cadena
    private int extraerPrecioDeCadena(String cadena)
    {
        try
        {
            // Takes the last space-separated token and drops the euro sign: "X por 12€" gives
            // "12€", then 12. Any failure to parse counts as 0.
            String[] partes = cadena.split(" ");
            String precioStr = partes[partes.length - 1].replace("\u20ac", "").trim();
            return Integer.parseInt(precioStr);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public void preguntaNueva()
    {
        actividad();
        // Restarts the clock from the current uptime without clearing timeSwapBuff, so the display
        // continues from the banked total.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        Preguntas.clear();
        Precios.clear();
        Dinero.clear();
        dinero_pregunta = 0;

        Random rand = new Random();

        // Elegir 6 articulos distintos
        while (Preguntas.size() < 6)
        {
            // Draws until six distinct product indices are held.
            int random = rand.nextInt(articulos.length);
            if (!Preguntas.contains(random))
            {
                Preguntas.add(random);
            }
        }

        // Elegir 6 precios
        while (Precios.size() < 6)
        {
            // Prices are distinct values from 1 to 60.
            int precio = 1 + rand.nextInt(60);
            if (!Precios.contains(precio))
            {
                Precios.add(precio);
            }
        }

        // Mostrar articulos y precios
        for (int i = 0; i < 6; i++)
        {
            // Builds the "name por N€" text whose last token extraerPrecioDeCadena parses back.
            String textoCompleto = articulos[Preguntas.get(i)] + " por " + Precios.get(i) + "\u20ac";
            text_pre[i].setText(textoCompleto);
            text_pre[i].setVisibility(View.VISIBLE);
            text_res[i].setVisibility(View.INVISIBLE);
        }

        // Elegir cantidad a comprar
        int numArticulosAComprar = 3 + rand.nextInt(4);

        // Seleccionar productos aleatorios para el ticket
        while (Dinero.size() < numArticulosAComprar)
        {
            // Distinct slots keep each price from being counted twice. For example, slots 1, 4 and
            // 5 priced 8, 20 and 33 give a budget of 61.
            int producto = rand.nextInt(6);
            if (!Dinero.contains(producto))
            {
                Dinero.add(producto);
                dinero_pregunta = dinero_pregunta + Precios.get(producto);
            }
        }

        // Only the total is shown, and the buy check compares totals, so any subset with the same
        // sum is accepted.
        pregunta.setText("Dispones de " + dinero_pregunta + "\u20ac para hacer la compra.");
    }

    public void bienHecho()
    {
        bien++;
        tvBien.setText(" " + bien);
        // Locks every item and the buy button; the round is stored at once, and FinJuego follows
        // 1.5 s later.
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_bien2);
        new Handler().postDelayed(this::FinJuego, 1500);
        InsertRoundIntoSQLite(true);
    }

    public void malHecho()
    {
        mal++;
        tvMal.setText(mal + "");
        bloqueo();
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket_mal2);
        // After 1.5 s the items unlock and the neutral ticket background returns, leaving the
        // ticket contents in place for another try.
        new Handler().postDelayed(() ->
        {
            desbloqueo();
            linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket2);
        }, 1500);
        InsertRoundIntoSQLite(false);
    }

    public void FinJuego()
    {
        // Banks the elapsed time, then stops both the clock and the inactivity timer before
        // showing the continue prompt.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        preguntaFinal.setVisibility(View.VISIBLE);
        pregunta.setVisibility(View.INVISIBLE);
        text_ticket.setVisibility(View.INVISIBLE);
        for (int i = 0; i < 6; i++)
        {
            text_pre[i].setVisibility(View.INVISIBLE);
            text_res[i].setVisibility(View.INVISIBLE);
        }
        linearImagenTicket.setVisibility(View.INVISIBLE);
        boton_comprar.setVisibility(View.INVISIBLE);
    }

    public void limpiar()
    {
        // Restores the views hidden by FinJuego; preguntaNueva resets the visibility of the shelf
        // and ticket pairs.
        linearImagenTicket.setBackgroundResource(R.drawable.ic_shopping_ticket2);
        pregunta.setVisibility(View.VISIBLE);
        text_ticket.setVisibility(View.VISIBLE);
        preguntaFinal.setVisibility(View.INVISIBLE);
        linearImagenTicket.setVisibility(View.VISIBLE);
        boton_comprar.setVisibility(View.VISIBLE);
        boton_comprar.setEnabled(true);
    }

    public void bloqueo()
    {
        // Disables every shelf and ticket entry and the buy button, so no attempt can change while
        // feedback is on screen.
        for (int i = 0; i < 6; i++)
        {
            text_pre[i].setEnabled(false);
            text_res[i].setEnabled(false);
        }
        boton_comprar.setEnabled(false);
    }

    public void desbloqueo()
    {
        for (int i = 0; i < 6; i++)
        {
            text_pre[i].setEnabled(true);
            text_res[i].setEnabled(true);
        }
        boton_comprar.setEnabled(true);
    }

    public void actividad()
    {
        // Removing before posting keeps at most one pending pause and restarts the five-minute
        // window.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private Runnable rActividad = new Runnable()
    {
        @Override
        public void run()
        {
            // With preguntaFinal up the clock is already banked and stopped, so nothing is paused.
            if (preguntaFinal.getVisibility() == View.VISIBLE)
            {
                return;
            }
            // Shows the resume prompt and banks the elapsed time, so the resume listener can
            // continue from the same total.
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            timeInMilliseconds = 0L;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Stores one attempt. TimeSeg is the time since the previously stored attempt: mins = 2, secs
     * = 5, milliseconds = 300 gives 125.3 s, and with LastTime = 100.0 that stores 25.3.
     */
    public void InsertRoundIntoSQLite(Boolean hit)
    {
        Round round = new Round();

        Calendar c = Calendar.getInstance();
        // Start date stored as a compact local timestamp such as 20240131153045.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        String sRoundStartDate = sdf1.format(c.getTime());

        timeFroga = (float) (((mins * 60 + secs) * 1000) + milliseconds) / 1000;

        round.SetidAppUser(appUser.GetidAppUser());
        // Requires level to have been passed in the Level extra.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(sRoundStartDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        // The repository's returned id is narrowed to int and set on the round.
        int idRound = (int) app.roundRepository.InsertRound(round);
        round.SetidRound(idRound);
    }

    /**
     * Takes the same exit route as the back button.
     */
    public void panico(View view)
    {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed()
    {
        ReturnToDescription();
    }

    public void ReturnToDescription()
    {
        // Stops both handlers before finishing, so neither posts to this activity afterwards.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        Gson gson = new Gson();
        Intent intentdata = new Intent();
        // The caller receives the counters and re-serialized Game and Level.
        intentdata.putExtra("buenas", bien);
        intentdata.putExtra("malas", mal);
        intentdata.putExtra("Game", gson.toJson(game));
        intentdata.putExtra("Level", gson.toJson(level));
        setResult(Activity.RESULT_OK, intentdata);
        finish();
    }

    private void setupImmersiveMode()
    {
        currentApiVersion = Build.VERSION.SDK_INT;
        // Hides the status and navigation bars; with the sticky flag they slide back out after a
        // swipe.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Reapplied whenever focus returns, because the bars can be shown again while focus is
        // elsewhere.
        if (hasFocus)
        {
            setupImmersiveMode();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Banks elapsed time and stops the clock while the activity is not visible.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        timeInMilliseconds = 0L;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Resumes the clock only if neither the continue prompt nor the resume prompt is showing;
        // otherwise the clock waits for that prompt to be tapped.
        if (preguntaFinal.getVisibility() != View.VISIBLE && preguntaReanudar.getVisibility() != View.VISIBLE)
        {
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
        }
    }
}
