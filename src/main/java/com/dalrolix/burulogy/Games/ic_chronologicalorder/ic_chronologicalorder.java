/*
 * Runs a four-button ordering game in an Android activity. Each round takes one row index, not yet
 * used in the current cycle, from four parallel string arrays and shows the four entries on
 * randomly placed buttons; the player must tap them in array order (fila1 first, fila4 last).
 * Correct taps go through bienHecho and wrong taps through malHecho, and both store a Round
 * through app.roundRepository with the seconds since the previous tap. A Handler-driven stopwatch
 * writes mm:ss into tvStream, and an inactivity timer pauses it after 90 s without taps.
 * ReturnToDescription stops the clock and finishes with the hit and miss counts.
 */
package com.dalrolix.burulogy.Games.ic_chronologicalorder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ic_chronologicalorder extends Activity implements View.OnClickListener {
    LinearLayout primerLayout;
    private int currentApiVersion;

    Aplicacion app;
    Game game;
    Level level;
    Responsable responsable;
    TextView tvBien;
    TextView tvMal;
    TextView tvVida;
    TextView tvStream;
    TextView preguntaReanudar;
    ProgressBar mProgressBar;
    LinearLayout lyVida;
    LinearLayout lyMal;
    AppUser appUser;

    /**
     * Each Round stored by InsertRoundIntoSQLite is also appended here, in tap order.
     */
    List<Round> roundList = new ArrayList<>();

    /**
     * Parallel arrays: the entries at index numArray in fila1..fila4 form one round, and the
     * correct tap order is fila1, fila2, fila3, fila4; fila2..fila4 must be at least as long as
     * fila1, since the index is drawn from fila1.length.
     */
    String[] fila1;
    String[] fila2;
    String[] fila3;
    String[] fila4;
    int numArray;
    /**
     * Set to 12 at the start of each round and pushed to the hidden progress bar; malHecho shows
     * its out-of-time toast only when this is 0.
     */
    int bari;


    Button[] buttons = new Button[4];
    /**
     * positionArray[k] is the index of the button showing the entry from fila(k+1). It is shuffled
     * in place, so each round starts from the previous round's permutation.
     */
    int[] positionArray = {0, 1, 2, 3};


    /**
     * Row indices already played in the current cycle; cargaPrograma clears it once every index of
     * fila1 has been used.
     */
    List<Integer> numbers = new ArrayList<Integer>();
    int count = 1;
    int minute = 0;
    int countdown = 30;

    /**
     * Correct position (1-4) of the tapped button is compared with cuantasVoy + 1; the
     * estoypulsado flags mark buttons already tapped correctly this round so bienHecho leaves
     * their green background alone.
     */
    int cualBien;
    int estoypulsado0;
    int estoypulsado1;
    int estoypulsado2;
    int estoypulsado3;

    /**
     * Wrong taps since the last correct tap; reset to 0 by each correct tap and by each new round.
     */
    int cuentaMal = 0;
    /**
     * Starts at 3 and drops by one per correct tap. bienHecho withholds the point only when
     * cuentaMal equals it exactly. Example: before the second tap it is 2, so two misses cost the
     * point but three misses do not; on the fourth tap it is 0 and the point always counts.
     */
    int respuestaMaxima = 3;
    /**
     * Lives; only decremented for the level named "3 Vidas", and reaching 0 ends the game.
     */
    int vida = 3;
    int rondas = 0;
    Handler handler = new Handler();
    int bien = 0;
    /**
     * Correct taps so far this round, 0 to 4; the next correct button is the one whose position is
     * cuantasVoy + 1.
     */
    int cuantasVoy = 0;
    int mal = 0;
    /**
     * Inactivity delay in milliseconds (90 s) before rActividad pauses the game.
     */
    int tiempo = 90000;
    Handler handlerActividad = new Handler();
    int malPausa;
    String tituloTxt;
    String media = "-";

    /**
     * Formatted once, when the activity instance is constructed.
     */
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    String izena;
    /**
     * Written by updateTimerThread on each tick and read by InsertRoundIntoSQLite to rebuild
     * elapsed seconds.
     */
    int milliseconds, mins, secs, count2;
    private Handler customHandler = new Handler();
    /**
     * Stopwatch state: startTime is the uptime at the last (re)start, timeInMilliseconds the time
     * since then, timeSwapBuff the total of earlier running periods, and updatedTime their sum
     * shown on screen.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;


    /**
     * Round number and clock text captured at the first miss of the game.
     */
    int ronda1f;
    String tiempo1f;
    String tiempoTotal;

    /**
     * Elapsed seconds at the previous recorded tap, so each Round's TimeSeg is the gap between
     * taps.
     */
    float LastTime = 0;


    float timeFroga = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g18activity_main);
        app = (Aplicacion) this.getApplication();
        Gson gson = new Gson();
        // The user is read from JSON in shared preferences. Without one, the id falls back to the
        // negated responsable id (id 7 gives -7), or 0 when neither is stored.
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(-1 * responsable.GetidResponsable());
            } else {
                appUser.SetidAppUser(0);
            }
        }

        String itemJson = null;
        String itemJson2 = null;


        Bundle extras = getIntent().getExtras();
        // Game and Level arrive as JSON extras. level is dereferenced later by malHecho and
        // InsertRoundIntoSQLite, so it must be supplied.
        if (extras != null) {
            itemJson = extras.getString("Game");
            itemJson2 = extras.getString("Level");
        }

        if (itemJson != null) {
            game = new Gson().fromJson(itemJson, Game.class);
        }
        if (itemJson2 != null) {
            level = new Gson().fromJson(itemJson2, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // flags is an instance field, so it is already initialized here even though it is declared
        // further down.
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Hide the system bars again whenever they become visible
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Re-hides the bars whenever the fullscreen bit is cleared, such as after
                        // a swipe from the edge.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvBien.setText(" " + bien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        buttons[0] = (Button) findViewById(R.id.tvP1);
        buttons[1] = (Button) findViewById(R.id.tvP2);
        buttons[2] = (Button) findViewById(R.id.tvP3);
        buttons[3] = (Button) findViewById(R.id.tvP4);
        fila1 = getResources().getStringArray(R.array.G18fila1);
        fila2 = getResources().getStringArray(R.array.G18fila2);
        fila3 = getResources().getStringArray(R.array.G18fila3);
        fila4 = getResources().getStringArray(R.array.G18fila4);


        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        tvMal.setText(" " + mal);
        // Starts the first round; cargaPrograma also arms the inactivity timer.
        cargaPrograma();


        // Starts the stopwatch; the runnable reposts itself on the main looper from then on.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        ///ACTIVIDAD //


        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the board restarts the 90 s inactivity countdown.
                actividad();
            }
        });


        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming sets a fresh startTime, so the paused period is not counted; the
                // earlier running time is already banked in timeSwapBuff by rActividad.
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can restore the system bars, so immersive mode is reapplied on KitKat and
        // later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

    }

    ////ACTIVIDAD
    private Runnable rActividad = new Runnable() {
        // Fires after tiempo ms with no call to actividad: hides the board, shows the resume
        // prompt, banks the elapsed time and stops the stopwatch.
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Debounce: any pending pause is cancelled and rescheduled, so the pause only fires after a
     * full quiet period following the most recent call.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    @Override
    public void onClick(View v) {

    }

    @SuppressWarnings("deprecation")
    private void cargaPrograma(){

        actividad();

        cuentaMal=0;
        respuestaMaxima = 3;
        rondas++;
        malPausa = 0;
        cuantasVoy = 0;
        bari = 12;
        mProgressBar.setProgress(bari);
        buttons[0].setBackgroundResource(R.drawable.g11buttonback);
        buttons[1].setBackgroundResource(R.drawable.g11buttonback);
        buttons[2].setBackgroundResource(R.drawable.g11buttonback);
        buttons[3].setBackgroundResource(R.drawable.g11buttonback);


        estoypulsado0 = 0;
        estoypulsado1 = 0;
        estoypulsado2 = 0;
        estoypulsado3 = 0;

        buttons[0].setEnabled(true);
        buttons[1].setEnabled(true);
        buttons[2].setEnabled(true);
        buttons[3].setEnabled(true);

        Random rand = new Random();
        // The loop draws random indices until exactly one new, unused index is added; fila1 must
        // be non-empty, or nextInt throws.
        int totalCount = numbers.size() + 1;

        while (numbers.size() < totalCount) {
            int random = rand.nextInt(fila1.length);
            if (!numbers.contains(random)) {
                numbers.add(random);
                numArray = random;
            }
        }
        // When all indices have been used the cycle restarts. Example: with 10 rows, the list is
        // cleared after the tenth round, which also keeps the loop above from running with no
        // unused index left.
        if (numbers.size() == fila1.length) {
            numbers.clear();
        }
        // Besides permuting positions, shuffleArray calls botonera, which writes the round's texts
        // onto the buttons.
        shuffleArray(positionArray);
    }

    // Implementing Fisher–Yates shuffle
    void shuffleArray(int[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }

        botonera();
    }

    /**
     * Puts fila(k+1)[numArray] on buttons[positionArray[k]]. Example: positionArray {2,0,3,1} puts
     * the fila1 entry on buttons[2], fila2 on buttons[0], fila3 on buttons[3] and fila4 on
     * buttons[1].
     */
    public void botonera() {
        buttons[positionArray[0]].setText("" + fila1[numArray]);
        button1Index = positionArray[0];
        buttons[positionArray[1]].setText("" + fila2[numArray]);
        button2Index = positionArray[1];
        buttons[positionArray[2]].setText("" + fila3[numArray]);
        button3Index = positionArray[2];
        buttons[positionArray[3]].setText("" + fila4[numArray]);
        button4Index = positionArray[3];
        Log.d("log-tag", "pa0: " + positionArray[0] + " pa1: " + positionArray[1] + " pa2: " + positionArray[2] + " pa3: " + positionArray[3]);
    }

    int button1Index;
    int button2Index;
    int button3Index;
    int button4Index;

    int posicion;
    int posicionbt1;
    int posicionbt2;
    int posicionbt3;
    int posicionbt4;

    @SuppressWarnings("deprecation")
    public void onClickP1(View v) {
        actividad();

        if (buttons[0].getText().toString().equals(fila1[numArray])) {
            posicionbt1 = 1;
        } else if (buttons[0].getText().toString().equals(fila2[numArray])) {
            posicionbt1 = 2;
        } else if (buttons[0].getText().toString().equals(fila3[numArray])) {
            posicionbt1 = 3;
        } else if (buttons[0].getText().toString().equals(fila4[numArray])) {
            posicionbt1 = 4;
        }
        // A tap is correct only when its position equals cuantasVoy + 1; a correct button is
        // disabled so it cannot be counted twice.
        if (cuantasVoy == 0 && posicionbt1 == 1) {
            buttons[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[0].setEnabled(false);
            estoypulsado0 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 1 && posicionbt1 == 2) {
            buttons[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[0].setEnabled(false);
            estoypulsado0 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 2 && posicionbt1 == 3) {
            buttons[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[0].setEnabled(false);
            estoypulsado0 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 3 && posicionbt1 == 4) {
            buttons[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[0].setEnabled(false);
            estoypulsado0 = 1;
            cuantasVoy++;
            bienHecho();
        } else {
            // The red background stays until the next correct tap, when bienHecho resets every
            // button not yet tapped correctly.
            buttons[0].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }

    }

    @SuppressWarnings("deprecation")
    public void onClickP2(View v) {
        actividad();

        if (buttons[1].getText().toString().equals(fila1[numArray])) {
            posicionbt2 = 1;
        } else if (buttons[1].getText().toString().equals(fila2[numArray])) {
            posicionbt2 = 2;
        } else if (buttons[1].getText().toString().equals(fila3[numArray])) {
            posicionbt2 = 3;
        } else if (buttons[1].getText().toString().equals(fila4[numArray])) {
            posicionbt2 = 4;
        }
        if (cuantasVoy == 0 && posicionbt2 == 1) {
            buttons[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[1].setEnabled(false);
            estoypulsado1 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 1 && posicionbt2 == 2) {
            buttons[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[1].setEnabled(false);
            estoypulsado1 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 2 && posicionbt2 == 3) {
            buttons[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[1].setEnabled(false);
            estoypulsado1 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 3 && posicionbt2 == 4) {
            buttons[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[1].setEnabled(false);
            estoypulsado1 = 1;
            cuantasVoy++;
            bienHecho();
        } else {
            buttons[1].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }
    }

    @SuppressWarnings("deprecation")
    public void onClickP3(View v) {
        actividad();

        if (buttons[2].getText().toString().equals(fila1[numArray])) {
            posicionbt3 = 1;
        } else if (buttons[2].getText().toString().equals(fila2[numArray])) {
            posicionbt3 = 2;
        } else if (buttons[2].getText().toString().equals(fila3[numArray])) {
            posicionbt3 = 3;
        } else if (buttons[2].getText().toString().equals(fila4[numArray])) {
            posicionbt3 = 4;
        }

        if (cuantasVoy == 0 && posicionbt3 == 1) {
            buttons[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[2].setEnabled(false);
            estoypulsado2 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 1 && posicionbt3 == 2) {
            buttons[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[2].setEnabled(false);
            estoypulsado2 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 2 && posicionbt3 == 3) {
            buttons[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[2].setEnabled(false);
            estoypulsado2 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 3 && posicionbt3 == 4) {
            buttons[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[2].setEnabled(false);
            estoypulsado2 = 1;
            cuantasVoy++;
            bienHecho();
        } else {
            buttons[2].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }
    }

    @SuppressWarnings("deprecation")
    public void onClickP4(View v) {
        actividad();

        if (buttons[3].getText().toString().equals(fila1[numArray])) {
            posicionbt4 = 1;
        } else if (buttons[3].getText().toString().equals(fila2[numArray])) {
            posicionbt4 = 2;
        } else if (buttons[3].getText().toString().equals(fila3[numArray])) {
            posicionbt4 = 3;
        } else if (buttons[3].getText().toString().equals(fila4[numArray])) {
            posicionbt4 = 4;
        }


        if (cuantasVoy == 0 && posicionbt4 == 1) {
            buttons[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[3].setEnabled(false);
            estoypulsado3 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 1 && posicionbt4 == 2) {
            buttons[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[3].setEnabled(false);
            estoypulsado3 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 2 && posicionbt4 == 3) {
            buttons[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[3].setEnabled(false);
            estoypulsado3 = 1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy == 3 && posicionbt4 == 4) {
            buttons[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            buttons[3].setEnabled(false);
            estoypulsado3 = 1;
            cuantasVoy++;
            bienHecho();
        } else {
            buttons[3].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }
    }

    @SuppressWarnings("deprecation")
    private void bienHecho() {
        if (cuentaMal != respuestaMaxima || respuestaMaxima==0) {
            bien++;
            tvBien.setText(" " + bien);
        }
        System.out.println(cuentaMal + " cuenta");
        System.out.println(respuestaMaxima + " respuestamax");

        // Resetting here means the miss limit is judged per step, not for the whole round.
        cuentaMal=0;

        respuestaMaxima--;

        if (estoypulsado0 == 0) {
            buttons[0].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado1 == 0) {
            buttons[1].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado2 == 0) {
            buttons[2].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado3 == 0) {
            buttons[3].setBackgroundResource(R.drawable.g11buttonback);
        }
        // After the fourth correct tap the next round loads 1 s later; onDestroy removes this
        // pending callback.
        if (cuantasVoy == 4) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    cargaPrograma();
                }
            }, 1000);
        }
        InsertRoundIntoSQLite(true);
    }

    @SuppressWarnings("deprecation")
    private void malHecho() {
        cuentaMal++;
        System.out.println("suma mal "+cuentaMal);
        mal++;
        tvMal.setText(" " + mal);
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100); //vibrador
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        // Only the "3 Vidas" level costs a life; any other level name applies no penalty beyond
        // the counters.
        switch (level.GetLevelName()) {

            case "3 Vidas":
                vida--;
                tvVida.setText(" " + vida);
                // The game ends at 0 lives; the miss is still recorded below, since finishing does
                // not stop this method.
                if (vida == 0) {
                    ReturnToDescription();
                }
                if (bari == 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), "OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
                    toast.show();
                }
                break;
        }
        InsertRoundIntoSQLite(false);
    }

    ///hide bar
    final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


    /**
     * Lets a view end the game at once with the current score.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        // Any stop, such as leaving the app, banks the time, stops the clock and finishes the
        // activity, so a game cannot be resumed after it goes to the background.
        super.onStop();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending pause and the delayed next round so neither touches views after
        // destruction.
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Runnable updateTimerThread = new Runnable() {

        // Example: updatedTime 125430 ms gives secs 125, mins 2, secs 5, milliseconds 430, shown
        // as "02:05".
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;

            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Zero delay reposts the tick on every pass of the main loop, so the display is
            // refreshed continuously while running.
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Stores one Round per tap with user, level, start timestamp (yyyyMMddHHmmss in the device
     * zone), hit flag and no clue; the id returned by the repository is cast to int.
     */
    public void InsertRoundIntoSQLite(Boolean Hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime()).toString();

        // Rebuilds elapsed seconds from the last tick. Example: 2 min 5 s 430 ms gives 125.43;
        // with LastTime 120.0, TimeSeg is 5.43.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000.0F;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDate);
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (Hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }

        round.SetisClue(0);

        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);


    }

    /**
     * An inner thread performs an HTTP GET while the outer thread polls the responded flag every
     * 100 ms up to timeout ms (3000 allows 30 polls). The outer thread then sends message 1 if a
     * response arrived and 0 otherwise; an interruption ends the wait early and reports the
     * current state.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        Thread t = new Thread() {
            private volatile boolean responded = false;

            @Override
            public void run() {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            HttpResponse response = client.execute(requestForTest);
                            responded = true;
                            EntityUtils.consumeQuietly(response.getEntity());
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };
                thread.start();
                try {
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
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Banks the time, stops the clock, returns hit and miss counts plus the Game and Level JSON as
     * the result, and finishes.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent i = new Intent();
        i.putExtra("buenas", bien);
        i.putExtra("malas", mal);
        i.putExtra("Game", new Gson().toJson(game));
        i.putExtra("Level", new Gson().toJson(level));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, i);
        this.finish();
    }
}
