/*
 * Runs the third level of a word-matching game. Each round draws one word from each of six
 * string-array resources, shows them, and waits for the player to type them into six fields.
 * Pressing the check button compares both groups of words, ignoring accents and order. A correct
 * answer adds 6 points and loads new words after a second. A wrong answer counts a miss and
 * vibrates. Every check is stored as a Round through the application's round repository. A
 * stopwatch runnable keeps tvStream updated, and an inactivity runnable pauses it behind a resume
 * prompt. Leaving by back or the panic button returns the hit and miss totals plus the JSON game
 * and level to the caller.
 */
package com.dalrolix.burulogy.Games.ic_encuentrapalabras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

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

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class Level3Activity extends Activity implements View.OnClickListener {

    int count2, bari;
    LinearLayout primerLayout;
    LinearLayoutCompat nivel2LL,nivel3LL;
    private int currentApiVersion;
    private Button btPanico;
    TextView tvStream,preguntaReanudar;

    int count = 1;
    int minute = 0;
    int countdown = 30;
    /**
     * Incremented once per call to cargaPrograma, so the first set of words loaded in onCreate is
     * round 1.
     */
    int rondas = 0;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    Handler handler = new Handler();
    TextView tvBien;
    /**
     * Total of correct words; each correct check adds 6, one per word row.
     */
    int bien = 0;
    Aplicacion app;
    Responsable responsable;
    AppUser appUser;
    Level level;
    Game game;
    /**
     * Indices already shown from each of the six word arrays. A list is emptied once it holds
     * every index of its array, so a word repeats only after all of its array has been used.
     */
    List<Integer> numbers = new ArrayList<Integer>();
    List<Integer> numbers2 = new ArrayList<Integer>();
    List<Integer> numbers3 = new ArrayList<Integer>();
    List<Integer> numbers4 = new ArrayList<Integer>();
    List<Integer> numbers5 = new ArrayList<Integer>();
    List<Integer> numbers6 = new ArrayList<Integer>();
    /**
     * numArray to numArray6 hold the index drawn last for each array. secs, mins and milliseconds
     * are written by the stopwatch runnable and read back when a round is recorded.
     */
    int numArray,numArray2, numArray3, numArray4, numArray5, numArray6,malPausa,secs,mins,milliseconds;
    long lasIdRound;
    /**
     * Round number and stopwatch text captured at the first miss only.
     */
    int ronda1f;
    String tiempo1f,tiempoTotal;

    TextView temporal, textView1, textView2, textView3, textView4, textView5, textView6;
    String[] pal1, pal2, pal3, pal4, pal5, pal6;

    EditText editText1, editText2, editText3, editText4, editText5, editText6;
    Button comprobar;
    RelativeLayout principal;
    LinearLayout lyMal;
    TextView tvMal;
    /**
     * Number of failed checks; each failed check adds one regardless of how many words were wrong.
     */
    int mal = 0;
    int posicion;
    /**
     * Inactivity delay in milliseconds: 190000 ms is 3 min 10 s without a tap on the game layout
     * before the resume prompt appears.
     */
    int tiempo = 190000;
    Handler handlerActividad = new Handler();
    String media = "-";

    /**
     * Stopwatch state: startTime is the uptime when timing began or resumed, timeInMilliseconds is
     * the time since then, timeSwapBuff is the time banked before the last pause, and updatedTime
     * is their sum.
     */
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex removes
     * the marks, so "canción" becomes "cancion". Case is kept, so "Sol" and "sol" still differ.
     */
    public static String quitaDiacriticos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    /**
     * timeFroga is the stopwatch reading in seconds at the latest check, and LastTime is the
     * reading at the check before, so their difference is the time spent on one answer.
     */
    float LastTime = 0,timeFroga=0;
    /**
     * Fires after tiempo ms without activity: it swaps the game for the resume prompt, banks the
     * elapsed time into timeSwapBuff and stops the stopwatch, so paused time is not counted.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);

        }
    };

    /**
     * Reposts itself with zero delay, so it runs again whenever the main looper is free. Example:
     * updatedTime 75340 gives secs 75, then mins 1, secs 15 and milliseconds 340, shown as
     * "01:15".
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs) + "");

            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Every Round inserted during this session, in the order the checks happened.
     */
    List<Round> roundList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_encuentrapalabras);
        app = (Aplicacion) getApplication();
        final Gson gson = new Gson();
        SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String sAppUser = sharedPreferences.getString("AppUser","");
        // The stored AppUser is used when present. Otherwise a stored Responsable id is negated
        // (12 becomes -12), and 0 is used when neither exists.
        appUser = gson.fromJson(sAppUser,AppUser.class);

        if(appUser==null) {
            appUser = new AppUser();
            String sResponsable = sharedPreferences.getString("Responsable","");
            responsable = gson.fromJson(sResponsable,Responsable.class);
            if(responsable!=null)
                appUser.SetidAppUser(responsable.GetidResponsable() *-1);
            else
                appUser.SetidAppUser(0);
        }

        // Game and Level arrive as JSON strings. level must be present, because every recorded
        // round reads its id.
        Bundle extras = getIntent().getExtras();
        String sGame = null, sLevel = null;
        if (extras != null) {
            sGame = extras.getString("Game");
            sLevel = extras.getString("Level");
        }

        if (sGame != null){
            game = new Gson().fromJson(sGame,Game.class);
        }
        if (sLevel != null){
            level = new Gson().fromJson(sLevel,Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        // Hides the status and navigation bars. The listener below reapplies the flags whenever
        // the fullscreen flag gets cleared, for example after the user swipes the bars into view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });

        primerLayout = findViewById(R.id.primerLayout);
        preguntaReanudar = findViewById(R.id.preguntaReanudar);
        tvStream = findViewById(R.id.tvStream);
        btPanico = findViewById(R.id.btPanico);
        lyMal = findViewById(R.id.lyMal);
        nivel2LL = findViewById(R.id.nivel2LL);
        nivel3LL = findViewById(R.id.nivel3LL);

        principal = findViewById(R.id.principal);
        tvBien = findViewById(R.id.tvBien);
        tvMal = findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        textView1 = (TextView) findViewById(R.id.palabra1);
        // Uniform auto-sizing makes long words shrink to fit their view.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView1, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView2 = (TextView) findViewById(R.id.palabra2);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView2, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView3 = (TextView) findViewById(R.id.palabra3);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView3, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView4 = (TextView) findViewById(R.id.palabra4);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView4, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView5 = (TextView) findViewById(R.id.palabra5);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView5, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView6 = (TextView) findViewById(R.id.palabra6);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView6, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);


        temporal = (TextView) findViewById(R.id.temporal);
        // Each of the six rows draws only from its own array, so row n always shows a word from
        // array n.
        pal1 = getResources().getStringArray(R.array.encuentrapal1lv3);
        pal2 = getResources().getStringArray(R.array.encuentrapal2lv3);
        pal3 = getResources().getStringArray(R.array.encuentrapal3lv3);
        pal4 = getResources().getStringArray(R.array.encuentrapal4lv3);
        pal5 = getResources().getStringArray(R.array.encuentrapal5lv3);
        pal6 = getResources().getStringArray(R.array.encuentrapal6lv3);


        editText1 = (EditText) findViewById(R.id.editTextText1);

        editText2 = (EditText) findViewById(R.id.editTextText2);
        editText3 = (EditText) findViewById(R.id.editTextText3);
        editText4 = (EditText) findViewById(R.id.editTextText4);
        editText5 = (EditText) findViewById(R.id.editTextText5);
        editText6 = (EditText) findViewById(R.id.editTextText6);
        comprobar = (Button) findViewById(R.id.comprobar);

        temporal.setText("");

        // Words are loaded first and the stopwatch starts afterwards. cargaPrograma also arms the
        // inactivity countdown.
        cargaPrograma();
        startTime = SystemClock.uptimeMillis();

        customHandler.postDelayed(updateTimerThread, 0);


        primerLayout.setOnClickListener(new View.OnClickListener() { // Cada toque reinicia la cuenta para mostrar el mensaje de que se debe reanudar el juego.
            @Override
            public void onClick(View view) {
                actividad(); // Esta función reinicia el temporizador de inactividad.
            }
        });


        // Resetting startTime means time spent on the prompt is skipped, while timeSwapBuff still
        // holds everything played before the pause.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() { // Este listener se inicia cuando se sale del programa y se llama a "reanudar"
            @Override
            public void onClick(View view) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);

                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();


            }
        });

        comprobar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed words and shown words both lose their accents and are compared as sets, so
                // any field may hold any word. Example: shown "árbol" is matched by "arbol" typed
                // in the sixth field. Repeated words collapse into one set entry.
                String[] myArr = {quitaDiacriticos(String.valueOf(editText1.getText())), quitaDiacriticos(String.valueOf(editText2.getText())),
                        quitaDiacriticos(String.valueOf(editText3.getText())),quitaDiacriticos(String.valueOf(editText4.getText())),
                        quitaDiacriticos(String.valueOf(editText5.getText())),quitaDiacriticos(String.valueOf(editText6.getText()))};

                String text1 = String.valueOf(textView1.getText());
                String text2 = String.valueOf(textView2.getText());
                String text3 = String.valueOf(textView3.getText());
                String text4 = String.valueOf(textView4.getText());
                String text5 = String.valueOf(textView5.getText());
                String text6 = String.valueOf(textView6.getText());

                String[] myArr2 = {quitaDiacriticos(String.valueOf(text1)),quitaDiacriticos(String.valueOf(text2)),
                quitaDiacriticos(String.valueOf(text3)),quitaDiacriticos(String.valueOf(text4)),
                        quitaDiacriticos(String.valueOf(text5)),quitaDiacriticos(String.valueOf(text6))}; // crea un array para comprobar que la respuesta es correcta

                // Compruebo que los dos arrays son iguales
                Boolean iguales = new HashSet<>(Arrays.asList(myArr)).equals(new HashSet<>(Arrays.asList(myArr2)));
                if (iguales == true){ // Si el resultado es correcto ...
                    // Keeping the button disabled until the next words load prevents a second tap
                    // from scoring the same words twice.
                    comprobar.setEnabled(false);
                    temporal.setText("BIEN HECHO");
                    principal.setBackgroundColor(Color.parseColor("#00FF00")); // Cambio el color de fondo a verde.
                    bienHecho();
                } else { // Si el resultado es incorrecto
                    temporal.setText("OPS, algo no esta bien.");
                    principal.setBackgroundColor(Color.parseColor("#FF0000")); // cambio a color fondo rojo.
                    malHecho();
                }

            }
        });




    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reapplies immersive mode each time the window regains focus, from KitKat onward.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Removing the pending callback first keeps at most one inactivity timeout queued, so each
     * call restarts the full tiempo delay.
     */
    public void actividad() {

        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private void cargaPrograma() { // Este método carga una combinación aleatoria de palabras de las que tengo.


        principal.setBackgroundResource(0);// Inicializo el color de fondo de la pantalla, se devuelve a su estado inicial.

        editText1.setText("");
        editText2.setText("");
        editText3.setText("");
        editText4.setText("");
        editText5.setText("");
        editText6.setText("");
        temporal.setText("");

        actividad(); // lanzo esta función para que se inicie el contador que a los X segundos, pregunta si se está interactuando con el programa.

        rondas++; // Cumplo con cada vuelta del programa.

        malPausa = 0;

        // Inicializo el selector random y elijo 6 números aleatorios.
        Random rand1 = new Random();
        // Draws until one index not yet in the list is added. Example: pal1 has 5 words and
        // numbers holds {0,3}; draws repeat until 1, 2 or 4 comes up.
        int desiredNumber = numbers.size() + 1;
        while (numbers.size() < desiredNumber) {
            int number1 = rand1.nextInt(pal1.length);
            if (!numbers.contains(number1)) {
                numbers.add(number1);
                numArray = number1;
            }
        }

        // After the last unused index is taken, the list is emptied, so the next round may again
        // pick any word, including the one just shown.
        if (numbers.size() == pal1.length) {
            numbers.clear();
        }
        // The same draw without repeats follows for arrays two to six, each with its own history
        // list.
        Random rand2 = new Random();
        int desiredNumber2 = numbers2.size() + 1;
        while (numbers2.size() < desiredNumber2) {
            int number2 = rand2.nextInt(pal2.length);
            if (!numbers2.contains(number2)) {
                numbers2.add(number2);
                numArray2 = number2;
            }
        }

        if (numbers2.size() == pal2.length) {
            numbers2.clear();
        }

        Random rand3 = new Random();
        int desiredNumber3 = numbers3.size() + 1;
        while (numbers3.size() < desiredNumber3) {
            int number3 = rand3.nextInt(pal3.length);
            if (!numbers3.contains(number3)) {
                numbers3.add(number3);
                numArray3 = number3;
            }
        }

        if (numbers3.size() == pal3.length) {
            numbers3.clear();
        }

        Random rand4 = new Random();
        int desiredNumber4 = numbers4.size() + 1;
        while (numbers4.size() < desiredNumber4) {
            int number4 = rand4.nextInt(pal4.length);
            if (!numbers4.contains(number4)) {
                numbers4.add(number4);
                numArray4 = number4;
            }
        }

        if (numbers4.size() == pal4.length) {
            numbers4.clear();
        }

        Random rand5 = new Random();
        int desiredNumber5 = numbers5.size() + 1;
        while (numbers5.size() < desiredNumber5) {
            int number5 = rand5.nextInt(pal5.length);
            if (!numbers5.contains(number5)) {
                numbers5.add(number5);
                numArray5 = number5;
            }
        }

        if (numbers5.size() == pal5.length) {
            numbers5.clear();
        }

        Random rand6 = new Random();
        int desiredNumber6 = numbers6.size() + 1;
        while (numbers6.size() < desiredNumber6) {
            int number6 = rand6.nextInt(pal6.length);
            if (!numbers6.contains(number6)) {
                numbers6.add(number6);
                numArray6 = number6;
            }
        }

        if (numbers6.size() == pal6.length) {
            numbers6.clear();
        }


        // Shows the drawn word of each array; these texts are what the check button compares
        // against.
        textView1.setText(""+pal1[numArray]);
        textView2.setText(""+pal2[numArray2]);
        textView3.setText(""+pal3[numArray3]);
        textView4.setText(""+pal4[numArray4]);
        textView5.setText(""+pal5[numArray5]);
        textView6.setText(""+pal6[numArray6]);


    }

    /**
     * Resets the background that a check coloured green or red.
     */
    private void blank() {
        principal.setBackgroundResource(0);
    }

    /**
     * Scores one point per word row. The round is recorded right away, so its time is measured
     * before the next words load a second later.
     */
    private void bienHecho() {

        bien = bien + 6;
        tvBien.setText(" " + bien);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                cargaPrograma();
                comprobar.setEnabled(true);
            }
        }, 1000);


        InsertRoundIntoSQLite(true);


    }

    /**
     * Counts a miss and gives a 100 ms vibration.
     */
    private void malHecho() {

        mal ++;
        tvMal.setText(" " + mal);

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);

        if (mal == 1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        // Only the red background is cleared. The words and the typed text stay, so the player can
        // correct the answer.
        handler.postDelayed(new Runnable() {
            public void run() {

                blank();


            }
        }, 1000);

        InsertRoundIntoSQLite(false);

    }


    /**
     * Leaves the level the same way as the back button.
     */
    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Captures the final time, stops the stopwatch, the inactivity timeout and any delayed reload,
     * then finishes. Unless ReturnToDescription already set a result, the caller receives the
     * default RESULT_CANCELED.
     */
    @Override
    protected void onStop() {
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
     * Builds a Round from the user, the level, a local timestamp in yyyyMMddHHmmss and the hit
     * flag. It stores the Round and keeps it with the id the repository returns, narrowed to int.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();

        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String fechita = df.format(c.getTime()).toString();


        // Rebuilds the stopwatch reading in seconds: 1:15 with 340 ms gives 75.34. If LastTime was
        // 60.0, this round took 15.34 s.
        timeFroga = (float) ((((mins*60)+secs)*1000)+milliseconds)/1000;


        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga- LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fechita);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        round.SetidRound((int)app.roundRepository.InsertRound(round));

        roundList.add(round);
    }

    /**
     * Reports connectivity as message 0 or 1 on the given handler. An inner thread tries an HTTP
     * GET; the outer thread polls every 100 ms until the request succeeds or about timeout ms have
     * passed.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so that the outer polling thread sees the success flag set by the inner
            // request thread.
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if is able to connect with the test page
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.test-host.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();

                        try {
                            // Any exception leaves responded false, so the handler receives 0.
                            client.execute(requestForTest); // can last...
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Example: with a timeout of 1000, the loop sleeps at most ten times before
                    // reporting.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Banks the elapsed time and stops the stopwatch, then hands the hit and miss totals and the
     * JSON game and level to the caller as RESULT_OK before finishing.
     */
    public void ReturnToDescription(){

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
