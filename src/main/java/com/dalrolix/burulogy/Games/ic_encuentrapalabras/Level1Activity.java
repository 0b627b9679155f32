/*
 * Runs a word game round by round: two words, one from each of two string-array resources, are
 * shown, and the player types both into two fields. The check button compares the typed pair with
 * the shown pair. Each answer adds to the hit or miss counters and records a Round through the
 * application's round repository, with the seconds spent since the previous answer. A
 * handler-driven clock shows elapsed play time. A second handler pauses that clock after a stretch
 * with no taps. Leaving by back, the panic button or ReturnToDescription sends the counters and
 * the Game and Level JSON back as an OK result under "buenas", "malas", "Game" and "Level".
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
import java.util.Set;

public class Level1Activity extends Activity implements View.OnClickListener {
    //Declaración de variables
    TextView textView1, textView2, textView3, textView4, textView5, textView6;
    int count = 1, minute = 0, countdown = 30;
    Aplicacion app; AppUser appUser;  Responsable responsable;  Game game;  Level level;
    int rondas = 0;  Handler handler = new Handler(), handlerActividad = new Handler();
    String[] pal1, pal2;  EditText editText1, editText2;  Button comprobar;  TextView temporal;
    LinearLayout lyMal;  int bien = 0, mal = 0;  List<Integer> numbers = new ArrayList<>();  List<Integer> numbers2 = new ArrayList<>();
    /**
     * tiempo is the idle time in milliseconds (190000, a little over three minutes) after which
     * rActividad pauses the game; actividad restarts this countdown.
     */
    int numArray, numArray2;  TextView tvBien, tvMal, preguntaReanudar;  int tiempo = 190000, posicion, bari;
    LinearLayoutCompat nivel2LL, nivel3LL;
    String media = "-", fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), tiempoTotal; int secs,mins,ronda1f,malPausa; String tiempo1f;
    private int currentApiVersion; TextView tvStream; RelativeLayout principal;
    LinearLayout primerLayout; int count2; Button btPanico;

    //Cronometro
    private Handler customHandler = new Handler();	private long startTime = 0;
    /**
     * timeSwapBuff holds play time from earlier running spells; each pause adds the current spell
     * to it, so updatedTime is the total without the paused gaps.
     */
    long timeInMilliseconds = 0; long timeSwapBuff = 0; long updatedTime = 0; int milliseconds;
    /**
     * LastTime is the clock reading, in seconds, at the previous recorded answer;
     * InsertRoundIntoSQLite subtracts it to get each round's duration.
     */
    float LastTime = 0, timeFroga = 0; long lasIdRound;

    /**
     * Fires after tiempo ms without a tap: it shows the resume prompt, hides the board, banks the
     * current spell into timeSwapBuff and stops the clock.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Rebuilds the display from the total. For example, updatedTime 75300 gives secs 75, mins 1,
     * secs 15, milliseconds 300, shown as "01:15". mins, secs and milliseconds are also what
     * InsertRoundIntoSQLite reads.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format ("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposts itself with no delay, so the clock is refreshed on every pass of the main
            // thread's message queue until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Every Round recorded in this screen, both hits and misses, in the order answers were
     * checked.
     */
    List<Round> roundList = new ArrayList<>();

    //Programa principal
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_encuentrapalabras);
        app = (Aplicacion)getApplication();
        //Cargo el usuario
        Gson gson = new Gson();
        // When no AppUser is stored, the player id falls back to the stored Responsable's id
        // negated, or to 0 if neither is stored. For example, Responsable id 7 gives idAppUser -7.
        SharedPreferences prefs= getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String AppUserFromPrefs = prefs.getString("AppUser", "");
        appUser = gson.fromJson(AppUserFromPrefs, AppUser.class);
        if(appUser==null){
            appUser = new AppUser();
            String ResponsableFromPrefs = prefs.getString("Responsable", "");
            responsable = gson.fromJson(ResponsableFromPrefs, Responsable.class);
            if(responsable!=null){
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }
            else{
                appUser.SetidAppUser(0);
            }
        }
        //Carga los elementos de juego
        Bundle extras = getIntent().getExtras();
        String myGame = null;
        String myLevel = null;
        if (extras != null) {
            myGame = extras.getString("Game");
            myLevel = extras.getString("Level");
        }
        if(myGame!=null){
            gson = new Gson();
            game = gson.fromJson(myGame, Game.class);
        }
        if(myLevel!=null){
            gson = new Gson();
            level = gson.fromJson(myLevel, Level.class);
        }
        //Esconde las barras del sistema
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Immersive-sticky full screen hides both the status bar and the navigation bar; the
        // listener below reapplies these flags whenever the system brings the bars back.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        //Vuelve a ocultar las barras cuando el sistema las muestra
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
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
        tvBien.setText(" " + String.valueOf(bien));
        tvMal.setText(" " + String.valueOf(mal));
        textView1 = findViewById(R.id.palabra1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView1, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView2 = findViewById(R.id.palabra2);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView2, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView3 = findViewById(R.id.palabra3);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView3, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView4 = findViewById(R.id.palabra4);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView4, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView5 = findViewById(R.id.palabra5);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView5, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView6 = findViewById(R.id.palabra6);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView6, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        temporal = findViewById(R.id.temporal);
        pal1 = getResources().getStringArray(R.array.encuentrapal1);
        pal2 = getResources().getStringArray(R.array.encuentrapal2);

        editText1 = findViewById(R.id.editTextText1);
        editText2 = findViewById(R.id.editTextText2);
        comprobar = findViewById(R.id.comprobar);

        // Only the first two word slots are used on this level; the other slots and extra rows
        // stay hidden.
        nivel2LL.setVisibility(View.GONE);
        nivel3LL.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        textView5.setVisibility(View.GONE);
        textView6.setVisibility(View.GONE);
        temporal.setText("");

        //Carga las palabras de la ronda
        cargaPrograma();

        //Inicia el temporizador
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        //Inicia el sistema de bloqueos..
        primerLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick (View v) {
                actividad();
            }
        });

        // Resuming resets startTime so the paused gap is not counted; the time before the pause is
        // already held in timeSwapBuff.
        preguntaReanudar.setOnClickListener(new View.OnClickListener(){

            public void onClick (View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        //Programa el clic en comprobar
        comprobar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both sides are stripped of accents and put into sets, so word order does not
                // matter. For example, shown "árbol" and "casa" match typed "casa" and "arbol".
                // Letter case must still match, and because sets drop duplicates, typing the same
                // word twice matches only if both shown words are that word.
                String[] arraycomprobado = new String[2];
                String word1 = String.valueOf(editText1.getText());
                String word2 = String.valueOf(editText2.getText());
                String wordyo1 = String.valueOf(textView1.getText());
                String wordyo2 = String.valueOf(textView2.getText());

                arraycomprobado[0] = quitaDiacriticos(word1);
                arraycomprobado[1] = quitaDiacriticos(word2);
                String[] arrayyo = {quitaDiacriticos(wordyo1), quitaDiacriticos(wordyo2)};
                Set<String> comprobado = new HashSet<String>(Arrays.asList(arraycomprobado));
                Set<String> yo = new HashSet<String>(Arrays.asList(arrayyo));
                if(comprobado.equals(yo)){
                    temporal.setText("BIEN HECHO");
                    principal.setBackgroundColor(Color.parseColor("#00FF00"));
                    bienHecho();
                }else{
                    temporal.setText("OPS, algo no esta bien.");
                    principal.setBackgroundColor(Color.parseColor("#FF0000"));
                    malHecho();
                }
            }
        });
    }

    //Retirar los acentos de una palabra
    public static String quitaDiacriticos(String palabra) {
        // NFD splits each accented letter into a base letter plus a combining mark, and the regex
        // removes the marks. For example, "canción" becomes "cancion".
        return Normalizer.normalize(palabra, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    //Ocultar barras del sistema
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flags are reapplied each time the window regains focus, because dialogs or leaving
        // the app can bring the system bars back.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    //Gestionador de tiempo
    public void actividad(){
        // Removing the pending pause before posting it again keeps at most one pause scheduled, so
        // the idle countdown always restarts from the latest tap.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    @Override
    public void onClick(View v) {

    }

    //Cargar el programa
    private void cargaPrograma() {
        // Resets the board for a new round: it clears the colour and inputs, re-enables checking,
        // restarts the idle countdown and draws one random index per word list.
        principal.setBackgroundResource(0);
        editText1.setText("");
        editText2.setText("");
        temporal.setText("");
        comprobar.setEnabled(true);
        actividad();
        rondas++;
        malPausa = 0;
        Random rand = new Random();
        // The loop draws until one index not already in numbers is added, so a word is not
        // repeated until all of pal1 has been shown. The list needs at least one entry, because
        // nextInt(0) throws.
        int count = numbers.size() + 1;
        while (numbers.size() < count) {
            int index1 = rand.nextInt(pal1.length);
            if (!numbers.contains(index1)) {
                numbers.add(index1);
                numArray = index1;
            }
        }
        // Once every index has been used, for example after 3 rounds with 3 words, the history is
        // cleared and the next round may draw any word again.
        if (numbers.size() == pal1.length) {
            numbers.clear();
        }
        Random rand2 = new Random();
        int count2 = numbers2.size() + 1;
        while (numbers2.size() < count2) {
            int index2 = rand2.nextInt(pal2.length);
            if (!numbers2.contains(index2)) {
                numbers2.add(index2);
                numArray2 = index2;
            }
        }
        if (numbers2.size() == pal2.length) {
            numbers2.clear();
        }
        textView1.setText(""+ pal1[numArray]);
        textView2.setText(""+ pal2[numArray2]);

    }

    private void blank() {
        principal.setBackgroundResource(0);
    }

    //Acción correcta
    private void bienHecho() {
        // A correct pair is worth 2 points. Disabling the button stops repeat scoring during the
        // 1-second delay before cargaPrograma loads the next pair.
        bien = bien + 2;
        comprobar.setEnabled(false);
        tvBien.setText(" " + String.valueOf(bien));
        Runnable r = new Runnable() {
            public void run() {
                cargaPrograma();
            }
        };
        handler.postDelayed(r, 1000);
        InsertRoundIntoSQLite(true);
    }

    //Acción fallida
    private void malHecho() {
        // A miss adds 1 and vibrates for 100 ms. The same pair stays on screen and the button
        // stays enabled, so the player can retry; only the red background is cleared after 1
        // second.
        mal++;
        tvMal.setText(" " + String.valueOf(mal));
        Vibrator vibr = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibr.vibrate(100);
        // The round number and clock text at the first miss are kept in ronda1f and tiempo1f.
        if(mal==1){
            ronda1f = rondas; tiempo1f=tvStream.getText().toString();
        }
        Runnable r = new Runnable() {
            public void run() {
                blank();
            }
        };
        handler.postDelayed(r, 1000);
        InsertRoundIntoSQLite(false);
    }

    //Boton pánico
    public void panico(View v){
        ReturnToDescription();
    }

    //Boton atras
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag","MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean result){
        // Builds one Round per checked answer, with the user and level ids, a yyyyMMddHHmmss local
        // timestamp, the hit flag and isClue 0, and stores it through app.roundRepository.
        Round newRound = new Round();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(cal.getTimeZone());
        String fecha = dateFormat.format(cal.getTime()).toString();

        // The time comes from the clock values at the last refresh, which can lag the actual
        // moment of the click by one refresh.
        int segundos = mins*60 + secs;
        int milisegundos = segundos*1000 + milliseconds;
        timeFroga = (float)milisegundos / 1000;
        Log.d("LastTime?: ", LastTime + " TimeFroga: "+timeFroga +" diferencia: "+(timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        newRound.SetidAppUser(appUser.GetidAppUser());
        newRound.SetidLevel(level.GetidLevel());
        newRound.SetRoundStartDate(fecha);
        // The round duration is the difference from the previous answer. For example, answers at
        // 12.5 s and 20.0 s give 12.5 and then 7.5.
        newRound.SetTimeSeg(timeFroga - LastTime);

        LastTime = timeFroga;

        if(result){
            newRound.SetHit(1);
        }
        else{
            newRound.SetHit(0);
        }
        newRound.SetisClue(0);
        // The id returned by the repository insert is narrowed to int and kept on the Round held
        // in roundList.
        newRound.SetidRound((int) app.roundRepository.InsertRound(newRound));
        roundList.add(newRound);
    }

    //Compruebo conectividad activa
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask for message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be sent within the 'timeout' (in milliseconds)
        new Thread() {
            // responded is written by the request thread and polled by the waiting thread;
            // volatile makes the write visible to the poller.
            private volatile boolean responded = false;
            @Override
            public void run() {
                new Thread() { // thread for sending a message
                    @Override
                    public void run() {
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            HttpGet requestForTest = new HttpGet("http://www.testhost.example/test.html");
                            // Only a completed execute sets responded; any exception leaves it
                            // false, and the connection manager is shut down either way.
                            client.execute(requestForTest); // can last...
                              responded = true;
                        } catch(Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();
                try {
                    int waited = 0;
                    // Polls every 100 ms until a response arrives or the timeout passes. For
                    // example, timeout 1000 allows at most 10 waits, after which message 0 is sent
                    // while the request thread may still be running.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                } catch(InterruptedException e) {} finally {
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    //Retorno a la descripción
    public void ReturnToDescription(){
        // The current spell is banked and the clock stopped before the result is built, matching
        // what a pause does.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent Return = new Intent();
        Return.putExtra("buenas",bien);
        Return.putExtra("malas",mal);
        Return.putExtra("Game", new Gson().toJson(game));
        Return.putExtra("Level", new Gson().toJson(level));
        // The result uses the same extra keys the ic_elcajero relay reads in its onActivityResult:
        // "buenas" is the points total, which rises by 2 per hit, and "malas" is the miss count.
        Return.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, Return);
        finish();
    }
}
