/*
 * Runs an alphabetical-ordering exercise in which five distinct words drawn at random from a
 * string resource appear on five buttons, and the player must tap them in Spanish collation order.
 * Each tap goes through comprobar, which compares the button's text with the sorted list at index
 * cuantasVoy. Hits and misses update on-screen counters, and every tap is stored as a Round with
 * the seconds elapsed since the previous tap. A self-reposting runnable keeps a mm:ss stopwatch
 * running from SystemClock uptime, and its values feed that per-tap timing. After five hits a new
 * set loads one second later; the back key or panico returns the hit and miss totals with the Game
 * and Level JSON as an OK result.
 */
package com.dalrolix.burulogy.Games.ic_ordenalfabetico;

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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Level1Activity extends Activity implements View.OnClickListener  {
    int posicion;

    /**
     * Spanish collation orders accented letters by their base letter, so "árbol" sorts before
     * "arco"; plain String comparison would put "árbol" after every unaccented word, because 'á'
     * has a higher char code than 'z'.
     */
    Collator collator = Collator.getInstance(new Locale("es", "ES"));

    int posicionbt1;
    int posicionbt2;
    int posicionbt3;
    int posicionbt4;
    int estoypulsado0;
    int estoypulsado1;
    int estoypulsado2;
    int estoypulsado3;
    int estoypulsado4;
    int cualBien;

    LinearLayout primerLayout;
    TextView preguntaReanudar;
    String tiempo1f;

    /**
     * Holds the current five words in ascending collation order; the next correct tap must match
     * the entry at index cuantasVoy.
     */
    ArrayList<String> ordenado;
    /**
     * Word pool loaded from resources in onCreate; it must hold at least five distinct entries, or
     * the drawing loop in cargaPrograma never ends.
     */
    String[] palabras;

    TextView tvStream,tvBien,tvMal,tvVida;
    String tituloTxt;
    String izena;
    int numArray;
    int ronda1f;
    Button button5,button1,button2,button3,button4;
    List<Integer> numbers = new ArrayList<Integer>();
    int count = 1,count2, minute = 0,countdown = 30;
    private int currentApiVersion;
    int cuentaMal = 0;
    int respuestaMaxima = 3;
    int secs,mins;

    String tiempoTotal;

    int rondas = 0;
    Handler handler = new Handler();
    /**
     * bien and mal count hits and misses across every word set and are never reset, while
     * cuantasVoy counts correct taps in the current set (0 to 5) and is reset by cargaPrograma.
     */
    int bien = 0,cuantasVoy = 0, mal = 0, malPausa;
    Level level;
    Game game;
    Responsable responsable;
    AppUser appUser;
    List<Round> roundList = new ArrayList<Round>();

    /**
     * Index i is the button handled by onClickP(i+1), which calls comprobar(i).
     */
    Button[] answerButtons1 = new Button[5];

    int tiempo = 90000;
    Handler handlerActividad = new Handler();
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_ordenalfabetico);

        Gson gson = new Gson();
        // appUser falls back to a fresh AppUser when no stored user parses: a stored Responsable
        // with id 7 gives idAppUser -7, and with neither stored the id is 0.
        app = ((Aplicacion) getApplication());
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

        String appUserString = prefs.getString("AppUser", "");

        //Transform JSON to appuser
        appUser = gson.fromJson(appUserString, AppUser.class);
        if (appUser==null){
            appUser = new AppUser();
            appUserString = prefs.getString("Responsable", "");
            responsable = gson.fromJson(appUserString, Responsable.class);
            if(responsable!=null){
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }
            else
            {
                appUser.SetidAppUser(0);
            }
        }

        Bundle gIBundle = getIntent().getExtras();
        String gameJson=null;
        String levelJson=null;
        if(gIBundle!=null){
            gameJson = gIBundle.getString("Game");
            levelJson = gIBundle.getString("Level");
        }
        if (gameJson!=null){
            Gson myGson = new Gson();
            game = myGson.fromJson(gameJson, Game.class);
        }
        if (levelJson!=null){
            Gson myGson = new Gson();
            level = myGson.fromJson(levelJson, Level.class);
        }
        // Kept for onWindowFocusChanged, which reapplies immersive mode only from KitKat on.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
        // Hide the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        // Whenever the system bars reappear (the fullscreen bit is cleared), the same hiding flags
        // are set again, keeping the game fullscreen.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
                {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        primerLayout = (LinearLayout)findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);
        tvStream = (TextView)findViewById(R.id.tvStream);
        tvBien = (TextView)findViewById(R.id.tvBien);
        tvMal = (TextView)findViewById(R.id.tvMal);
        tvVida = (TextView)findViewById(R.id.tvVida);

        tvBien.setText(" " + bien);
        answerButtons1[0] = (Button) findViewById(R.id.tvP1);
        answerButtons1[1] = (Button) findViewById(R.id.tvP2);
        answerButtons1[2] = (Button) findViewById(R.id.tvP3);
        answerButtons1[3] = (Button) findViewById(R.id.tvP4);
        answerButtons1[4] = (Button) findViewById(R.id.tvP5);
        tvMal.setText(" " + mal);
        // Must be loaded before cargaPrograma, which draws from it.
        palabras = getResources().getStringArray(R.array.ic_ordenalfabetico);
        cargaPrograma();

        // The clock starts after the first words are placed; the runnable then reposts itself
        // until removeCallbacks stops it.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Deals a new set: it clears the progress counter, draws five distinct words, shows them in
     * drawn order, sorts them for checking, and re-enables all five buttons with the neutral
     * background.
     */
    private void cargaPrograma() {
        cuantasVoy = 0;
        estoypulsado0 = 0;
        estoypulsado1 = 0;
        estoypulsado2 = 0;
        estoypulsado3 = 0;
        estoypulsado4 = 0;

        ArrayList<String> noRepetidos = new ArrayList<String>(); //hacemos una nuevo array list para guardar los 5 valores sin repetar
        Random r = new Random();
        // The contains check rejects duplicates, so draws repeat until five different strings are
        // collected.
        while (noRepetidos.size() < 5) { //mientras tu array tenga menos de 5
            int ranom = r.nextInt(palabras.length);//hacemos un random en el rango de palabras, que es el tamaño del array
            if (!noRepetidos.contains(palabras[ranom])) { //si el array que vas a introducir todavia no esta guardado
                noRepetidos.add(palabras[ranom]);
            }
        }
        Log.d("ordenadoA", "1: " + noRepetidos.get(0));
        Log.d("ordenadoA", "2: " + noRepetidos.get(1));
        Log.d("ordenadoA", "3: " + noRepetidos.get(2));
        Log.d("ordenadoA", "4: " + noRepetidos.get(3));
        Log.d("ordenadoA", "5: " + noRepetidos.get(4));
        // Texts are set before sorting, so the buttons show the random order while the list below
        // gets sorted.
        answerButtons1[0].setText(noRepetidos.get(0));
        answerButtons1[1].setText(noRepetidos.get(1));
        answerButtons1[2].setText(noRepetidos.get(2));
        answerButtons1[3].setText(noRepetidos.get(3));
        answerButtons1[4].setText(noRepetidos.get(4));
        // ordenado is the same list object as noRepetidos, so the sort on the next line also
        // leaves ordenado in alphabetical order.
        ordenado=noRepetidos;
        Collections.sort(noRepetidos, collator);
        Log.d("ordenado", "1: " + noRepetidos.get(0));
        Log.d("ordenado", "2: " + noRepetidos.get(1));
        Log.d("ordenado", "3: " + noRepetidos.get(2));
        Log.d("ordenado", "4: " + noRepetidos.get(3));
        Log.d("ordenado", "5: " + noRepetidos.get(4));
        answerButtons1[0].setBackgroundResource(R.drawable.g11buttonback);
        answerButtons1[1].setBackgroundResource(R.drawable.g11buttonback);
        answerButtons1[2].setBackgroundResource(R.drawable.g11buttonback);
        answerButtons1[3].setBackgroundResource(R.drawable.g11buttonback);
        answerButtons1[4].setBackgroundResource(R.drawable.g11buttonback);
        answerButtons1[0].setEnabled(true);
        answerButtons1[1].setEnabled(true);
        answerButtons1[2].setEnabled(true);
        answerButtons1[3].setEnabled(true);
        answerButtons1[4].setEnabled(true);

    }

    //al clicar sobre una de la palabras se comprueba que sea la siguiente de la fila
    public void onClickP1(View view) {
        comprobar(0);
    }

    public void onClickP2(View view) {
        comprobar(1);
    }

    public void onClickP3(View view) {
        comprobar(2);
    }

    public void onClickP4(View view) {
        comprobar(3);
    }

    public void onClickP5(View view) {
        comprobar(4);
    }

    /**
     * Compares the tapped button's text with ordenado at position cuantasVoy; the five cases
     * differ only in that index. Once cuantasVoy reaches 5, no case matches and a tap changes
     * nothing.
     */
    public void comprobar(int i) {
        String elegir = String.valueOf(answerButtons1[i].getText());
        switch (cuantasVoy) {
            case 0://el primer caso es que seleccionemos la primera palabra, y luego mandamos la puntuacion a bienHecho();
                if (elegir.equals(ordenado.get(0))) { //el ordenado.get se pone cuando ya la secuencia se ha ordenado alfabeticamente
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_bien);
                    // Disabling a found word stops it from being counted twice, and bienHecho
                    // relies on the enabled state to tell found words from unfound ones.
                    answerButtons1[i].setEnabled(false);
                    cuantasVoy++;
                    bienHecho();
                } else {
                    // A wrong word stays enabled and keeps its red background until the next hit
                    // clears it.
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_mal);
                    malHecho();
                }
                break;
            case 1://la acertar algunas de ordenadas sale un caso u otro, y los resultados se mandan a malhecho o bienHecho
                if (elegir.equals(ordenado.get(1))) {
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_bien);
                    answerButtons1[i].setEnabled(false);
                    cuantasVoy++;
                    bienHecho();
                } else {
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_mal);
                    malHecho();
                }
                break;
            case 2:
                if (elegir.equals(ordenado.get(2))) {
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_bien);
                    answerButtons1[i].setEnabled(false);
                    cuantasVoy++;
                    bienHecho();
                } else {
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_mal);
                    malHecho();
                }
                break;
            case 3:
                if (elegir.equals(ordenado.get(3))) {
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_bien);
                    answerButtons1[i].setEnabled(false);
                    cuantasVoy++;
                    bienHecho();
                } else {
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_mal);
                    malHecho();
                }
                break;
            case 4:
                if (elegir.equals(ordenado.get(4))) {
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_bien);
                    answerButtons1[i].setEnabled(false);
                    cuantasVoy++;
                    bienHecho();
                } else {
                    answerButtons1[i].setBackgroundResource(R.drawable.g11buttonback_mal);
                    malHecho();
                }
                break;

        }
    }

    private void bienHecho() { //esto se ejecuta siempre que se acierta, y si se a ordenado se reinicia el programa despues de un segundo mediante el handler
        bien++;
        tvBien.setText(" " + bien);
        // Clears red marks only from still-enabled buttons, so words already found keep their
        // green background.
        if (answerButtons1[0].isEnabled()){
            answerButtons1[0].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (answerButtons1[1].isEnabled()){
            answerButtons1[1].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (answerButtons1[2].isEnabled()){
            answerButtons1[2].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (answerButtons1[3].isEnabled()){
            answerButtons1[3].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (answerButtons1[4].isEnabled()){
            answerButtons1[4].setBackgroundResource(R.drawable.g11buttonback);
        }
        // The fifth hit schedules a new set one second later, leaving the finished order visible
        // meanwhile; cargaPrograma then resets cuantasVoy to 0.
        if (cuantasVoy==5){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma();
                }
            }, 1000);
        }
        // Every hit, including the fifth, is stored as a round before the delayed reload runs.
        InsertRoundIntoSQLite(true);
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // A 100 ms vibration signals the wrong tap.
        v.vibrate(100);
        // Only on the first miss of the activity, ronda1f and tiempo1f record the round counter
        // and the clock text at that moment.
        if (mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Same exit as the back key.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onClick(View view) {
    }
    /**
     * Back returns the counts as an OK result instead of the default finish, which would leave the
     * caller with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    private Handler customHandler = new Handler();

    private long startTime = 0;
    long timeInMilliseconds = 0L;
    /**
     * Milliseconds banked when the clock is stopped; updatedTime adds the live span since
     * startTime to it.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int milliseconds;
    /**
     * Elapsed seconds at the previous recorded tap, so each Round stores only the time since the
     * last tap.
     */
    float LastTime = 0;
    float timeFroga=0;

    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);

            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);

        }
    };

    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Example: updatedTime 125430 gives secs 125, mins 2, secs 5 after the modulo,
            // milliseconds 430, and the text "02:05".
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs %= 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d",mins) + ":"+ String.format("%02d",secs));
            // A zero delay reposts the runnable on every main-thread pass, so the display stays
            // current until removeCallbacks cancels it.
            customHandler.postDelayed(this, 0);

        }

    };

    /**
     * Leaving the screen banks the elapsed time, stops the clock, keeps the final clock text in
     * tiempoTotal and finishes the activity. Unless ReturnToDescription set a result first, the
     * caller then receives RESULT_CANCELED.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        finish();
    }

    Aplicacion app;
    /**
     * Builds a Round for one tap with the user id, the level id, a local yyyyMMddHHmmss timestamp,
     * the seconds since the previous tap and a hit flag of 1 or 0. It stores the Round through the
     * application's round repository and keeps it in roundList. level must have been supplied in
     * the launching Intent.
     */
    public void InsertRoundIntoSQLite(Boolean isHit){
        com.dalrolix.burulogy.beans.Round round = new com.dalrolix.burulogy.beans.Round();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime()).toString();

        // Uses the values the timer last computed: mins 2, secs 5 and milliseconds 430 give 125.43
        // seconds.
        timeFroga = (((mins*60)+secs)*1000+milliseconds)/(float)1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDate);
        // With LastTime 120.0, this round's time is 5.43 seconds; LastTime then becomes 125.43 for
        // the next tap.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        if(isHit) {
            round.SetHit(1);
        } else{
            round.SetHit(0);
        }
        round.SetisClue(0);

        // The id returned by the repository insert is narrowed to int and stored on the round.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);
    }

    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {

            // Volatile so the polling thread sees the write made by the probe thread.
            private volatile boolean responded = false;

            @Override
            public void run() {

                // set 'responded' to TRUE if is able to connect with google mobile (responds fast)
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any exception is swallowed, so a failed request simply leaves
                            // responded false.
                            HttpResponse response = client.execute(requestForTest); // can last...
                            responded = true;
                            EntityUtils.consume(response.getEntity());
                        } catch (Exception e) {
                        } finally {
                            // The connection manager is shut down whether or not the request
                            // succeeded.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Checks every 100 ms, and waited grows only in whole 100 ms steps, so a
                    // timeout of 250 gives up after three sleeps (about 300 ms).
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // The finally block guarantees exactly one message, even when the sleep is
                    // interrupted.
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
     * Stops the timer and returns the hit and miss counts with the Game and Level JSON, under the
     * same keys the ic_ordenalfabetico router reads.
     */
    public void ReturnToDescription() {
        // Banks the live span and stops the runnable, so the clock halts before the result is
        // sent.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent mainIntent;
        mainIntent = new Intent();
        mainIntent.putExtra("buenas", bien);
        mainIntent.putExtra("malas", mal);
        mainIntent.putExtra("Game", new Gson().toJson(game));
        mainIntent.putExtra("Level", new Gson().toJson(level));
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, mainIntent);
        finish();
    }
}
