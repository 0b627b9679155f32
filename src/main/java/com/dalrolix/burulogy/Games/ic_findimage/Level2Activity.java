/*
 * Runs a timed memory round: three icons from one randomly chosen set are shown in three boxes for
 * 6000 ms, then the boxes go blank and the player taps the box that held the icon shown in
 * textPre. Each scored tap is stored as a Round through the application's roundRepository. A clock
 * driven by updateTimerThread keeps counting across rounds by banking elapsed time into
 * timeSwapBuff whenever it stops. An inactivity timer, rearmed by actividad() on every
 * interaction, pauses the clock behind a resume prompt. Back, the panic button and onStop all end
 * the activity, and the first two return the hit and miss counts to the caller.
 */
package com.dalrolix.burulogy.Games.ic_findimage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Holds all game state in fields shared by the click listeners, the Handler callbacks and the
 * repository call, so every piece runs on the UI thread except the network probe.
 */
public class Level2Activity extends Activity {
    Aplicacion app;

    /**
     * Player id written into each Round; when no AppUser is stored it holds the Responsable id
     * negated, or 0 when neither is stored.
     */
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_findimage_level_2);
        app = ((Aplicacion)getApplication());
        Gson gson = new Gson();
        String game_str = null, level_str = null;
        // Both the user and the responsible person are read as Gson JSON from the same preferences
        // file; a missing key yields an empty string, which Gson turns into null.
        SharedPreferences sp = this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String json = sp.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);
        if (appUser == null)
        {
            appUser = new AppUser();
            json = sp.getString("Responsable", "");
            responsable = gson.fromJson(json, Responsable.class);
            if (responsable != null)
            {
                // A negative id marks rounds played under the Responsable's account; an id of 7
                // becomes -7.
                appUser.SetidAppUser(responsable.GetidResponsable()*(-1));
            }
            else
            {
                appUser.SetidAppUser(0);
            }
        }
        // Game and Level arrive as JSON strings and are parsed back into objects; level must be
        // present, because InsertRoundIntoSQLite reads its id on every scored tap.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            game_str = extras.getString("Game");
            level_str = extras.getString("Level");
        }
        if (game_str != null)
        {
            Gson gsonG = new Gson();
            game = gsonG.fromJson(game_str, Game.class);
        }
        if (level_str != null)
        {
            Gson gsonL = new Gson();
            level = gsonL.fromJson(level_str, Level.class);
        }

        //ESTO ES PARA PONER FULL SCREEN PERO TIENE QUE HABER UN TRUCO..,
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Hides the status and navigation bars, and sticky immersive mode lets a swipe show them
        // only briefly.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        // Whenever the system clears the fullscreen bit, the same flag set is applied again so the
        // game stays fullscreen.
        decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
        tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        textFinal = (TextView) findViewById(R.id.textFinal);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        // cuadros holds the same three views as text1..text3, so box index 0, 1 or 2 in
        // RespuestaSitios matches the index that each text listener checks.
        cuadros[0] = (TextView) findViewById(R.id.text1);
        cuadros[1] = (TextView) findViewById(R.id.text2);
        cuadros[2] = (TextView) findViewById(R.id.text3);
        // Icon sets hold drawable resource ids: 12 faces, 9 hands, 10 animals and 8 each of shapes
        // and arrows. Each set needs at least three entries, or the distinct-pick loops in the
        // *Pregunta methods would never finish.
        CarasIconos.add(R.drawable.e1);
        CarasIconos.add(R.drawable.e2);
        CarasIconos.add(R.drawable.e3);
        CarasIconos.add(R.drawable.e4);
        CarasIconos.add(R.drawable.e5);
        CarasIconos.add(R.drawable.e6);
        CarasIconos.add(R.drawable.e7);
        CarasIconos.add(R.drawable.e8);
        CarasIconos.add(R.drawable.e9);
        CarasIconos.add(R.drawable.e10);
        CarasIconos.add(R.drawable.e11);
        CarasIconos.add(R.drawable.e12);
        ManosIconos.add(R.drawable.m1);
        ManosIconos.add(R.drawable.m2);
        ManosIconos.add(R.drawable.m3);
        ManosIconos.add(R.drawable.m4);
        ManosIconos.add(R.drawable.m5);
        ManosIconos.add(R.drawable.m6);
        ManosIconos.add(R.drawable.m7);
        ManosIconos.add(R.drawable.m8);
        ManosIconos.add(R.drawable.m9);
        AniIconos.add(R.drawable.a1);
        AniIconos.add(R.drawable.a2);
        AniIconos.add(R.drawable.a3);
        AniIconos.add(R.drawable.a4);
        AniIconos.add(R.drawable.a5);
        AniIconos.add(R.drawable.a6);
        AniIconos.add(R.drawable.a7);
        AniIconos.add(R.drawable.a8);
        AniIconos.add(R.drawable.a9);
        AniIconos.add(R.drawable.a10);
        FormasIconos.add(R.drawable.i1);
        FormasIconos.add(R.drawable.i2);
        FormasIconos.add(R.drawable.i3);
        FormasIconos.add(R.drawable.i4);
        FormasIconos.add(R.drawable.i5);
        FormasIconos.add(R.drawable.i6);
        FormasIconos.add(R.drawable.i7);
        FormasIconos.add(R.drawable.i8);
        FlechasIconos.add(R.drawable.f1);
        FlechasIconos.add(R.drawable.f2);
        FlechasIconos.add(R.drawable.f3);
        FlechasIconos.add(R.drawable.f4);
        FlechasIconos.add(R.drawable.f5);
        FlechasIconos.add(R.drawable.f6);
        FlechasIconos.add(R.drawable.f7);
        FlechasIconos.add(R.drawable.f8);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        textPregunta = (TextView) findViewById(R.id.textPregunta);
        textPre = (TextView) findViewById(R.id.textPre);
        textIconos = (TextView) findViewById(R.id.textIconos);
        textIconosRestantes = (TextView) findViewById(R.id.textIconosRestantes);
        preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
        tabla = (TableLayout) findViewById(R.id.tabla);
        // Must come after all views are bound and all icon lists are filled, because it starts the
        // clock and immediately lays out the first question.
        PreEmpezar();




        /*LA PRIMERa PANTALLITA que da paso al juego*/
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Taps on the background only rearm the inactivity timer.
            actividad();
            }
});


        /*LA pulsa para volver a jugar despues de pausar*/
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming restarts the clock from a fresh startTime; the time banked in
                // timeSwapBuff when the pause fired is kept, so the displayed time carries on from
                // where it stopped.
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);

                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        actividad();
        // RespuestaSitios holds the single box index of the answer for the current round.
        if (RespuestaSitios.contains(0))
        {
            text1.setEnabled(false);
            // A right tap disables the box, scores it, reveals the target icon in it and ends the
            // round.
            bienHecho();
            // ejemplo stores the target icon's resource id as a decimal string, parsed back here
            // to draw it.
            text1.setBackgroundResource(Integer.parseInt(ejemplo));
            finJuego();
        } else {
            // A wrong tap marks and disables that box but leaves the round open, so the player
            // keeps trying until the answer box is tapped.
            text1.setBackgroundResource(R.drawable.find_image_mal);
            text1.setEnabled(false);
            malHecho();
        }
    }
});


        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        actividad();
        if (RespuestaSitios.contains(1))
        {
            text2.setEnabled(false);
            bienHecho();
            text2.setBackgroundResource(Integer.parseInt(ejemplo));
            finJuego();
        } else {
            text2.setBackgroundResource(R.drawable.find_image_mal);
            text2.setEnabled(false);
            malHecho();
        }
    }
});


        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        actividad();
        if (RespuestaSitios.contains(2))
        {
            text3.setEnabled(false);
            bienHecho();
            text3.setBackgroundResource(Integer.parseInt(ejemplo));
            finJuego();
        } else {
            text3.setBackgroundResource(R.drawable.find_image_mal);
            text3.setEnabled(false);
            malHecho();
        }
    }});


        // The end prompt starts the next round; PreEmpezar clears the previous answer lists first.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                PreEmpezar();
            }
        });
    }



    int currentApiVersion;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags when the window regains focus, for example after a dialog
        // closes, on API 19 and above.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    String tiempoTotal;
    String tiempo1f;
    int ronda1f;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    int count = 1, minute = 0;
    private Button btPanico;
    /**
     * bari is the number of life steps left on the progress bar; segVida is the next clock second
     * at which one step is removed.
     */
    int countdown = 30, segVida = 1, rondas = 0, bari=6;
    Handler handler = new Handler();

    TextView tvStream, preguntaFinal, preguntaReanudar, textIconos, textFinal, textIconosRestantes;
    TextView text1, text2, text3;
    /**
     * cuentaMal counts wrong taps in the current round and is reset by PreEmpezar; bien and mal
     * are totals for the whole activity.
     */
    int bien = 0, mal = 0, cuentaMal = 0;
    LinearLayout primerLayout, lyMal;
    TextView tvBien, tvMal;
    TableLayout tabla;
    TextView[] cuadros = new TextView[3];


    private void bienHecho()
    {
        // After two misses only the answer box is left, so tapping it still ends the round but is
        // neither counted nor stored.
        if (cuentaMal != 2)
        {
            bien = bien + 1;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    /**
     * Every miss is counted and stored as a Round with hit 0.
     */
    private void malHecho()
    {
        cuentaMal = cuentaMal + 1;
        mal = mal + 1;
        tvMal.setText(" " + mal);
        InsertRoundIntoSQLite(false);

    }

    /**
     * Inactivity delay in milliseconds: 120000 ms is two minutes without a call to actividad().
     */
    int tiempo = 120000;
    //delay para comprobar actividad
    Handler handlerActividad = new Handler();
    /*ms que han de pasar de INACTIVIDAD para que aparezca el pantallaso de reanudar*/
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            // With preguntaFinal up the clock is already banked and stopped, so nothing is paused.
            if (preguntaFinal.getVisibility() == View.VISIBLE) {
                return;
            }
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Banks the time elapsed since startTime and stops the clock, so that after resuming
            // the clock continues without counting the idle time.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    public void actividad() {
        // Removing the pending callback before posting keeps at most one inactivity timeout
        // queued, counted from the latest interaction.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }


    /**
     * Pregunta holds three distinct indices into the chosen icon set, PreguntaOrden is a
     * permutation of boxes 0..2, and RespuestaSitios holds the answer box.
     */
    ArrayList<Integer> Pregunta = new ArrayList<>();
    ArrayList<Integer> PreguntaOrden = new ArrayList<>();
    ArrayList<Integer> RespuestaSitios = new ArrayList<>();
    ArrayList<Integer> CarasIconos = new ArrayList<>();
    ArrayList<Integer> ManosIconos = new ArrayList<>();
    ArrayList<Integer> AniIconos = new ArrayList<>();
    ArrayList<Integer> FormasIconos = new ArrayList<>();
    ArrayList<Integer> FlechasIconos = new ArrayList<>();
    int preguntaElegida, numAleatorio = 0, numPregunta = 0;
    String ejemplo;

    /*PUNTOS DE VIDA Y BARRA DE ROLLO ESPACIADOR*/
    ProgressBar mProgressBar;



    /*Preparasion juego*/
    public void PreEmpezar() {
        // Starts a round: rearms inactivity, restarts the clock segment, refills the life bar and
        // disables the boxes so taps during memorization do nothing.
        actividad();
        // The clock restarts from now while timeSwapBuff keeps earlier rounds, so the displayed
        // time is cumulative across rounds.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        cuentaMal = 0;
        bari = 6;
        mProgressBar.setVisibility(View.VISIBLE);
        // Progress and max are both set to 6 so the bar starts full; the clock removes one step
        // per second during the 6000 ms memorization delay.
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);
        text1.setEnabled(false);
        text2.setEnabled(false);
        text3.setEnabled(false);
        // The lists must be cleared before nuevaPregunta runs. If they were not, the size-3 loops
        // would reuse the old picks and RespuestaSitios would hold two answers.
        RespuestaSitios.clear();
        Pregunta.clear();
        PreguntaOrden.clear();
        textPre.setVisibility(View.INVISIBLE);
        preguntaFinal.setVisibility(View.INVISIBLE);
        tabla.setVisibility(View.VISIBLE);
        textPregunta.setVisibility(View.VISIBLE);
        textPregunta.setText("Memoriza los símbolos");
        nuevaPregunta();
    }

        /*Cargar una nueva pregunta a lo loko*/
        public void nuevaPregunta() {
        rondas = rondas + 1;
        Random rand = new Random();
        // nextInt(5) + 1 gives 1 to 5, one value per icon set.
        int n = rand.nextInt(5) + 1;
        numPregunta = n;
        switch (n) {
            case 1:
                CarasPregunta();
                break;
            case 2:
                ManosPregunta();
                break;
            case 3:
                AnimalesPregunta();
                break;
            case 4:
                FormasPregunta();
                break;
            case 5:
                FlechasPregunta();
                break;
            default:
                System.out.println("Enter a valid value.");
        }
    }

        /*Cargar una nueva pregunta a lo loko*/
        public void CarasPregunta() {
        Random rndPre = new Random();
        // Rejection sampling picks three distinct icon indices: a repeated index is drawn again.
        while (Pregunta.size() < 3) {
            int next = rndPre.nextInt(CarasIconos.size());

            if (Pregunta.contains(next)) {
                continue;
            }
            Pregunta.add(next);
        }
        Random rndPreOrden = new Random();
        // Same technique over 0..2, which yields a random order of the three boxes.
        while (PreguntaOrden.size() < 3) {
            int next = rndPreOrden.nextInt(3);

            if (PreguntaOrden.contains(next)) {
                continue;
            }
            PreguntaOrden.add(next);
        }
        /*Recogida de los 3 sitios donde van*/
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(CarasIconos.get(Pregunta.get(0)));
        // Icon Pregunta[i] goes into box PreguntaOrden[i]. For example, Pregunta=[7,2,10] and
        // PreguntaOrden=[2,0,1] put icon 7 in box 2, icon 2 in box 0 and icon 10 in box 1.
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(CarasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(CarasIconos.get(Pregunta.get(2)));
        /*Recogida del cual tengo que cojer y donde va*/
        preguntaElegida = new Random().nextInt(3);
        // textPre is given the target icon now but stays hidden until MuestraPregunta shows it.
        textPre.setBackgroundResource(CarasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(CarasIconos.get(Pregunta.get(preguntaElegida)));
        /*Recojo el lugar donde va la respuesta (en modo 0,1,2)*/
        if (preguntaElegida == 0) {
            // The answer box is the box that received the chosen icon. Continuing the example,
            // preguntaElegida=1 picks icon 2, so the answer box is 0.
            RespuestaSitios.add(PreguntaOrden.get(0));
        } else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        } else if (preguntaElegida == 2) {
            RespuestaSitios.add(PreguntaOrden.get(2));
        }
        /*Empiezo en 6 segundos*/
        Handler handler = new Handler();
        // After the 6000 ms memorization period the boxes are blanked and become tappable.
        handler.postDelayed(new Runnable() {
            public void run() {
                MuestraPregunta();
            }
        }, 6000);
    }

        /*Cargar una nueva pregunta a lo loko*/
        public void ManosPregunta() {
        // Same steps as CarasPregunta, drawing from the hand icons.
        Random rndPre = new Random();
        while (Pregunta.size() < 3) {
            int next = rndPre.nextInt(ManosIconos.size());

            if (Pregunta.contains(next)) {
                continue;
            }
            Pregunta.add(next);
        }
        Random rndPreOrden = new Random();
        while (PreguntaOrden.size() < 3) {
            int next = rndPreOrden.nextInt(3);

            if (PreguntaOrden.contains(next)) {
                continue;
            }
            PreguntaOrden.add(next);
        }
        /*Recogida de los 3 sitios donde van*/
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(ManosIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(ManosIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(ManosIconos.get(Pregunta.get(2)));
        /*Recogida del cual tengo que cojer y donde va*/
        preguntaElegida = new Random().nextInt(3);
        textPre.setBackgroundResource(ManosIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(ManosIconos.get(Pregunta.get(preguntaElegida)));
        /*Recojo el lugar donde va la respuesta (en modo 0,1,2)*/
        if (preguntaElegida == 0) {
            RespuestaSitios.add(PreguntaOrden.get(0));
        } else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        } else if (preguntaElegida == 2) {
            RespuestaSitios.add(PreguntaOrden.get(2));
        }
            /*Empiezo en 6 segundos*/
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                MuestraPregunta();
            }
        }, 6000);
    }

        /*Cargar una nueva pregunta a lo loko*/
        public void AnimalesPregunta() {
        // Same steps as CarasPregunta, drawing from the animal icons.
        Random rndPre = new Random();
        while (Pregunta.size() < 3) {
            int next = rndPre.nextInt(AniIconos.size());

            if (Pregunta.contains(next)) {
                continue;
            }
            Pregunta.add(next);
        }
        Random rndPreOrden = new Random();
        while (PreguntaOrden.size() < 3) {
            int next = rndPreOrden.nextInt(3);

            if (PreguntaOrden.contains(next)) {
                continue;
            }
            PreguntaOrden.add(next);
        }
        /*Recogida de los 3 sitios donde van*/
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(AniIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(AniIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(AniIconos.get(Pregunta.get(2)));
        /*Recogida del cual tengo que cojer y donde va*/
        preguntaElegida = new Random().nextInt(3);
        textPre.setBackgroundResource(AniIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(AniIconos.get(Pregunta.get(preguntaElegida)));
        /*Recojo el lugar donde va la respuesta (en modo 0,1,2)*/
        if (preguntaElegida == 0) {
            RespuestaSitios.add(PreguntaOrden.get(0));
        } else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        } else if (preguntaElegida == 2) {
            RespuestaSitios.add(PreguntaOrden.get(2));
        }
        /*Empiezo en 6 segundos*/
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                MuestraPregunta();
            }
        }, 6000);
    }

        /*Cargar una nueva pregunta a lo loko*/
        public void FormasPregunta() {
        // Same steps as CarasPregunta, drawing from the shape icons.
        Random rndPre = new Random();
        while (Pregunta.size() < 3) {
            int next = rndPre.nextInt(FormasIconos.size());

            if (Pregunta.contains(next)) {
                continue;
            }
            Pregunta.add(next);
        }
        Random rndPreOrden = new Random();
        while (PreguntaOrden.size() < 3) {
            int next = rndPreOrden.nextInt(3);

            if (PreguntaOrden.contains(next)) {
                continue;
            }
            PreguntaOrden.add(next);
        }
        /*Recogida de los 3 sitios donde van*/
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(FormasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(FormasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(FormasIconos.get(Pregunta.get(2)));
        /*Recogida del cual tengo que cojer y donde va*/
        preguntaElegida = new Random().nextInt(3);
        textPre.setBackgroundResource(FormasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(FormasIconos.get(Pregunta.get(preguntaElegida)));
        /*Recojo el lugar donde va la respuesta (en modo 0,1,2)*/
        if (preguntaElegida == 0) {
            RespuestaSitios.add(PreguntaOrden.get(0));
        } else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        } else if (preguntaElegida == 2) {
            RespuestaSitios.add(PreguntaOrden.get(2));
        }
        /*Empiezo en 6 segundos*/
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                MuestraPregunta();
            }
        }, 6000);
    }

        /*Cargar una nueva pregunta a lo loko*/
        public void FlechasPregunta() {
        // Same steps as CarasPregunta, drawing from the arrow icons.
        Random rndPre = new Random();
        while (Pregunta.size() < 3) {
            int next = rndPre.nextInt(FlechasIconos.size());

            if (Pregunta.contains(next)) {
                continue;
            }
            Pregunta.add(next);
        }
        Random rndPreOrden = new Random();
        while (PreguntaOrden.size() < 3) {
            int next = rndPreOrden.nextInt(3);

            if (PreguntaOrden.contains(next)) {
                continue;
            }
            PreguntaOrden.add(next);
        }
        /*Recogida de los 3 sitios donde van*/
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(FlechasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(FlechasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(FlechasIconos.get(Pregunta.get(2)));
        /*Recogida del cual tengo que cojer y donde va*/
        preguntaElegida = new Random().nextInt(3);
        textPre.setBackgroundResource(FlechasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(FlechasIconos.get(Pregunta.get(preguntaElegida)));
        /*Recojo el lugar donde va la respuesta (en modo 0,1,2)*/
        if (preguntaElegida == 0) {
            RespuestaSitios.add(PreguntaOrden.get(0));
        } else if (preguntaElegida == 1) {
            RespuestaSitios.add(PreguntaOrden.get(1));
        } else if (preguntaElegida == 2) {
            RespuestaSitios.add(PreguntaOrden.get(2));
        }
        /*Empiezo en 6 segundos*/
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                MuestraPregunta();
            }
        }, 6000);
    }

    /*Muestra la pregunta con las casillas en blanco.*/
    public void MuestraPregunta() {
        // Blanking all three boxes hides where the icons were. Enabling them is the only step that
        // lets a tap be handled, since PreEmpezar disabled them.
        cuadros[0].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[1].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[2].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[0].setEnabled(true);
        cuadros[1].setEnabled(true);
        cuadros[2].setEnabled(true);
        textPre.setVisibility(View.VISIBLE);
        textPregunta.setVisibility(View.VISIBLE);
        textPregunta.setText("Donde estaba este?");
    }

    /*Se acabo el juego*/
    public void finJuego() {
        // Ends a round: the clock segment is banked and stopped, and the inactivity timer is
        // cancelled so no resume prompt appears over the end prompt.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if (preguntaReanudar.getVisibility() == View.VISIBLE) {
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        textPre.setVisibility(View.INVISIBLE);
        textPregunta.setVisibility(View.INVISIBLE);
        tabla.setVisibility(View.INVISIBLE);
        // Only the end prompt is left on screen, and tapping it starts the next round.
        preguntaFinal.setVisibility(View.VISIBLE);
    }

    /*RELOJ DEL TIEMPOO*/
    TextView textPregunta, textPre;
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs, mins, milliseconds;

    /**
     * Recomputes and shows the clock on every pass and reposts itself with no delay, so it runs
     * until its callbacks are removed.
     */
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is the banked total plus the current segment. For example, 75430 ms
            // gives mins 1, secs 15 and milliseconds 430.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // Removes one life step each time the seconds field reaches segVida, which makes it
            // one step per displayed second.
            if (segVida == secs) {
                bari = bari - 1;
                segVida = segVida + 1;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);

                // After second 59 segVida becomes 0, so the next match happens when the seconds
                // field wraps to 00.
                if (secs == 59) {
                    segVida = 0;
                }
            }

            // Shows the clock as mm:ss, for example 01:15.
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Takes a View parameter so it can be used as a click handler; it leaves the game exactly as
     * the back button does.
     */
    public void panico(View v){
        ReturnToDescription();
    }


    @Override
    public void onBackPressed() {

        // Back returns the result through ReturnToDescription.
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        // Saves the displayed mm:ss before the clock stops; the activity then finishes, so leaving
        // it never resumes a game.
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    long lasIdRound;
    /**
     * Builds and stores one Round per scored tap, with its time taken from the clock fields last
     * written by updateTimerThread.
     */
    public void InsertRoundIntoSQLite(Boolean isHit)
    {
        Round round = new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        formatter.setTimeZone(calendar.getTimeZone());
        String strFecha = formatter.format(calendar.getTime()).toString();


        // Clock value in seconds. With 1 min, 15 s and 430 ms: ((60+15)*1000+430)/1000 = 75.43.
        timeFroga = ( ( ( (mins *60) + secs)  *1000)  +  milliseconds )/1000.0f;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga+ " diferencia: " + (timeFroga-LastTime) + " TIEMPO REAL JUGADO: " + mins+ ":" + secs);

    round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(strFecha);
        // TimeSeg is the time since the previous stored answer. If LastTime was 70.2 and the clock
        // now reads 75.43, it is 5.23 seconds.
        round.SetTimeSeg(timeFroga-LastTime); //EL TIEMPO TRANCURIDO DESDE LA ANTERIO PREGUNTA
        LastTime = timeFroga;
        if (isHit) {
            round.SetHit(1);
        }
        else{
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository returns the new row id as a long, which is narrowed to int for the Round.
        long idround = app.roundRepository.InsertRound(round);
        round.SetidRound((int) idround);
        roundList.add(round);
    }
    List<Round> roundList = new ArrayList<>();

    float LastTime=0.0f, timeFroga=0.0f;


    /**
     * Reports reachability asynchronously: an empty message 1 is sent to handler if the test
     * request succeeds within timeout milliseconds, otherwise 0.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so that the polling thread sees the write made by the request thread.
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if the test page can be reached
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.testhost.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest);
                            // Any response that execute returns without throwing counts as
                            // reachable; an exception leaves responded false.
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls in 100 ms steps, so a timeout of 3000 allows at most 30 sleeps before
                    // giving up.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded ) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // In finally, so exactly one message is sent even if the wait is interrupted.
                    if (!responded) { handler.sendEmptyMessage(0); } else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }


    public void ReturnToDescription()
    {

        // Stops the clock before leaving so that no timer callback runs on a finishing activity.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent returnIntent = new Intent();
        // Returns the activity-wide hit and miss totals, with Game and Level re-serialized as JSON
        // in the form they arrived in.
        returnIntent.putExtra("buenas",bien);
        returnIntent.putExtra("malas",mal);
        Gson gson = new Gson();
        returnIntent.putExtra("Game",gson.toJson(game));
        gson = new Gson();
        returnIntent.putExtra("Level",gson.toJson(level));
        // CLEAR_TOP is set on the result intent, which is then delivered through setResult with
        // RESULT_OK.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the VM to run garbage collection each time the activity pauses.
        System.gc();

    }

}
