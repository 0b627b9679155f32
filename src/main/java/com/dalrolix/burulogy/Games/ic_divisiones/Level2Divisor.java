/*
 * Runs a long-division practice game: each division draws a divisor from 1 to 99 and a dividend
 * below 10000 that is at least the divisor, lays the dividend's digits across row 0 of a 7×7 grid
 * of text views and has the player tap the quotient digits in order. Each tap goes through
 * comprobacion, which scores it and stores a Round through the application's repository; on a
 * correct digit, procesarDigitoCorrecto writes the next partial remainder row. After the last
 * integer digit, a nonzero remainder asks for one decimal digit before the final remainder is
 * drawn. A stopwatch runnable and a 90-second inactivity runnable share the timing fields, and the
 * inactivity runnable pauses play until the resume prompt is tapped. The back key and the panic
 * button return the hit and miss counts with the Game and Level JSON.
 */
package com.dalrolix.burulogy.Games.ic_divisiones;

import android.app.Activity;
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
import android.widget.ProgressBar;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * Holds one division at a time; all of its progress lives in the fields below and is reset by
 * cargaPrograma, while scores and the stopwatch carry on across divisions.
 */
public class Level2Divisor extends Activity implements View.OnClickListener {

    /**
     * Application object, the source of the preferences name and of roundRepository.
     */
    Aplicacion app;

    /**
     * Resume prompt shown in place of MainLayout after a stretch of inactivity.
     */
    TextView preguntaReanudar;

    LinearLayout MainLayout;

    Timer T;

    int posicion, ronda1f, milliseconds;
    String izena;
    String tiempo1f;

    int count = 1,
            count2,
            minute = 0,
            numArray,
            numQdivide,
            botonPulsado,
            cualBien,
            numEntero,
            numVariable,
            resultado, resultadoDecimal,
            countdown = 30, rondas = 0;

    Handler handler = new Handler();

    TextView  tvPzati,  tvR1, tvOtra,
            tvBien, tvMal, tvVida;
    /**
     * Row 0 holds the dividend; each accepted quotient digit writes one more row below it for the
     * next partial remainder.
     */
    TextView[][] tvP = new TextView[7][7]; // [0] es fila y [1] es columna
    /**
     * Index i is the button for digit i, so botonPulsado doubles as the array index when a wrong
     * press is marked.
     */
    TextView[] bt = new TextView[10];

    int bien = 0, mal = 0;

    /**
     * Milliseconds without taps before rActividad pauses the game; 90000 is 90 seconds.
     */
    int tiempo = 90000;
    /**
     * Drives only the inactivity pause, while customHandler drives only the stopwatch, so each can
     * be cancelled without touching the other.
     */
    Handler handlerActividad = new Handler();

    String tituloTxt, media = "-",
            fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
            nivel, tiempoTotal;
    int mins, secs;

    private int currentApiVersion;

    private Button btPanico;

    private Handler customHandler = new Handler();
    /**
     * startTime marks the latest start or resume, and timeSwapBuff adds up the time played before
     * each pause, so updatedTime = timeSwapBuff + timeInMilliseconds survives pauses.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    TextView tvStream;

    int bari, malPausa;

    /**
     * LastTime is the stopwatch reading in seconds at the previous stored Round, so each Round's
     * time is the gap since the one before.
     */
    float LastTime = 0, timeFroga=0;

    LinearLayout lyMal, lyVida;
    ProgressBar mProgressBar;

    int vida = 3;

    int completo = 0;

    Game game;
    Level level;
    AppUser appUser;
    Responsable responsable;

    // ==================== MATEMÁTICAS PROPIAS (sin Math.floor/ceil) ====================
    LinkedList<Integer> digitosDividendo;
    /**
     * Quotient digits, most significant first; entry indiceDigitoActual is the one the player must
     * tap next during the integer phase.
     */
    LinkedList<Integer> digitosResultado;
    int indiceDigitoActual = 0;
    /**
     * Number currently being divided in the written layout: first the leading chunk of the
     * dividend, then each difference with the next dividend digit brought down.
     */
    int restoParcial = 0;
    /**
     * Position in digitosDividendo of the next digit to bring down.
     */
    int indiceSiguienteDigito = 0;
    /**
     * Grid row of the last written partial remainder; row 0 is the dividend.
     */
    int filaActual = 0;
    /**
     * Rightmost column of the current partial remainder, used to right-align whatever is written
     * below it.
     */
    int columnaActual = 0;
    /**
     * True once the integer quotient is done and a nonzero remainder calls for one decimal digit.
     */
    boolean enFaseDecimal = false;
    int restoParaDecimal = 0;

    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            MainLayout.setVisibility(View.INVISIBLE);
            // Banks the time played so far before stopping the ticker, so the resume handler can
            // restart from a fresh startTime without losing it.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Example: updatedTime 125400 ms gives secs 125, then mins 2, secs 5 and
            // milliseconds 400, shown as "02:05".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Reposting with no delay makes the runnable run again on the next pass of the main
            // looper; only removeCallbacks stops it.
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * Every Round stored in this session, in tap order.
     */
    List<Round> roundList = new ArrayList<Round>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_divisiones);

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        // Gson returns null for the empty default, so a missing AppUser falls through to the
        // fallback below.
        SharedPreferences settings2 = this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);

        String appUserJSON = settings2.getString("AppUser", "");
        appUser = gson.fromJson(appUserJSON, AppUser.class);

        if (appUser == null) {
            appUser = new AppUser();

            String responsableJSON = settings2.getString("Responsable", "");
            responsable = gson.fromJson(responsableJSON, Responsable.class);

            if (responsable != null) {
                // A responsible person without an AppUser is stored under the negated id, so
                // responsable 7 becomes AppUser -7; with neither, the id is 0.
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON extras; level must be present, because every stored Round
        // reads its id.
        Bundle b = getIntent().getExtras();
        String gameJSON = null, levelJSON = null;

        if (b != null) {
            gameJSON = b.getString("Game");
            levelJSON = b.getString("Level");
        }

        if (gameJSON != null) {
            gson = new Gson();
            game = gson.fromJson(gameJSON, Game.class);
        }

        if (levelJSON != null) {
            gson = new Gson();
            level = gson.fromJson(levelJSON, Level.class);
        }

        currentApiVersion = Build.VERSION.SDK_INT;

        // Immersive sticky fullscreen; the listener below reapplies it whenever the system clears
        // the fullscreen flag.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibilidad) {
                if ((visibilidad & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        MainLayout = (LinearLayout)findViewById(R.id.primerLayout);

        preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);

        tvStream = (TextView)findViewById(R.id.tvStream);

        btPanico = (Button) findViewById(R.id.btPanico);

        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);

        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);

        tvBien.setText(" " + bien);

        mProgressBar.setVisibility(View.GONE);
        tvMal.setText("" + mal);

        tvOtra = (TextView) findViewById(R.id.tvOtra);

        tvP[0][0] = (TextView) findViewById(R.id.tvPn1);
        tvP[0][1] = (TextView) findViewById(R.id.tvPn2);
        tvP[0][2] = (TextView) findViewById(R.id.tvPn3);
        tvP[0][3] = (TextView) findViewById(R.id.tvPn4);
        tvP[0][4] = (TextView) findViewById(R.id.tvPn5);
        tvP[0][5] = (TextView) findViewById(R.id.tvPn6);
        tvP[0][6] = (TextView) findViewById(R.id.tvPn7);

        tvPzati = (TextView)findViewById(R.id.tvPzati);

        tvR1 = (TextView) findViewById(R.id.tvR1);

        tvP[1][0] = (TextView) findViewById(R.id.tvP11);
        tvP[1][1] = (TextView) findViewById(R.id.tvP12);
        tvP[1][2] = (TextView) findViewById(R.id.tvP13);
        tvP[1][3] = (TextView) findViewById(R.id.tvP14);
        tvP[1][4] = (TextView) findViewById(R.id.tvP15);
        tvP[1][5] = (TextView) findViewById(R.id.tvP16);
        tvP[1][6] = (TextView) findViewById(R.id.tvP17);

        tvP[2][0] = (TextView) findViewById(R.id.tvP21);
        tvP[2][1] = (TextView) findViewById(R.id.tvP22);
        tvP[2][2] = (TextView) findViewById(R.id.tvP23);
        tvP[2][3] = (TextView) findViewById(R.id.tvP24);
        tvP[2][4] = (TextView) findViewById(R.id.tvP25);
        tvP[2][5] = (TextView) findViewById(R.id.tvP26);
        tvP[2][6] = (TextView) findViewById(R.id.tvP27);

        tvP[3][0] = (TextView) findViewById(R.id.tvP31);
        tvP[3][1] = (TextView) findViewById(R.id.tvP32);
        tvP[3][2] = (TextView) findViewById(R.id.tvP33);
        tvP[3][3] = (TextView) findViewById(R.id.tvP34);
        tvP[3][4] = (TextView) findViewById(R.id.tvP35);
        tvP[3][5] = (TextView) findViewById(R.id.tvP36);
        tvP[3][6] = (TextView) findViewById(R.id.tvP37);

        tvP[4][0] = (TextView) findViewById(R.id.tvP41);
        tvP[4][1] = (TextView) findViewById(R.id.tvP42);
        tvP[4][2] = (TextView) findViewById(R.id.tvP43);
        tvP[4][3] = (TextView) findViewById(R.id.tvP44);
        tvP[4][4] = (TextView) findViewById(R.id.tvP45);
        tvP[4][5] = (TextView) findViewById(R.id.tvP46);
        tvP[4][6] = (TextView) findViewById(R.id.tvP47);

        tvP[5][0] = (TextView) findViewById(R.id.tvP51);
        tvP[5][1] = (TextView) findViewById(R.id.tvP52);
        tvP[5][2] = (TextView) findViewById(R.id.tvP53);
        tvP[5][3] = (TextView) findViewById(R.id.tvP54);
        tvP[5][4] = (TextView) findViewById(R.id.tvP55);
        tvP[5][5] = (TextView) findViewById(R.id.tvP56);
        tvP[5][6] = (TextView) findViewById(R.id.tvP57);

        tvP[6][0] = (TextView) findViewById(R.id.tvP61);
        tvP[6][1] = (TextView) findViewById(R.id.tvP62);
        tvP[6][2] = (TextView) findViewById(R.id.tvP63);
        tvP[6][3] = (TextView) findViewById(R.id.tvP64);
        tvP[6][4] = (TextView) findViewById(R.id.tvP65);
        tvP[6][5] = (TextView) findViewById(R.id.tvP66);
        tvP[6][6] = (TextView) findViewById(R.id.tvP67);

        bt[0] = (TextView) findViewById(R.id.bt0);
        bt[1] = (TextView) findViewById(R.id.bt1);
        bt[2] = (TextView) findViewById(R.id.bt2);
        bt[3] = (TextView) findViewById(R.id.bt3);
        bt[4] = (TextView) findViewById(R.id.bt4);
        bt[5] = (TextView) findViewById(R.id.bt5);
        bt[6] = (TextView) findViewById(R.id.bt6);
        bt[7] = (TextView) findViewById(R.id.bt7);
        bt[8] = (TextView) findViewById(R.id.bt8);
        bt[9] = (TextView) findViewById(R.id.bt9);


        // cargaPrograma writes to tvP, bt, tvPzati, tvR1 and tvOtra, so it has to run after all
        // the lookups above.
        cargaPrograma();

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // The inactivity countdown is armed by these taps and by digit presses; nothing in onCreate starts it.
        MainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resuming restarts startTime, because rActividad already banked the earlier time in
        // timeSwapBuff, and re-arms the inactivity countdown.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                MainLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Reapplies the same flags whenever the window regains focus, on KitKat or newer.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * Restarts the inactivity countdown; removing the pending rActividad first keeps at most one
     * queued, so the pause fires tiempo ms after the latest call.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    // ==================== FUNCIONES MATEMÁTICAS ====================

    /**
     * Separa un número en sus dígitos usando LinkedList Stack
     * 1537 → [1, 5, 3, 7]
     */
    private LinkedList<Integer> separarDigitos(int numero) {
        LinkedList<Integer> resultado = new LinkedList<Integer>();
        // 0 needs its own case because the loop below never runs for it; a negative number gets no
        // case and returns an empty list.
        if (numero == 0) {
            resultado.add(0);
            return resultado;
        }

        // Pushing the last digit first leaves the most significant digit on top, so popping yields
        // left-to-right order.
        LinkedList<Integer> pila = new LinkedList<Integer>();
        while (numero > 0) {
            pila.push(numero % 10);
            numero /= 10;
        }

        while (!pila.isEmpty()) {
            resultado.add(pila.pop());
        }
        return resultado;
    }

    /**
     * Cuenta cuántos dígitos tiene un número
     */
    private int contarDigitos(int numero) {
        // Counts by dividing by 10 until zero, so 1537 takes four divisions; a negative number
        // returns 0.
        if (numero == 0) return 1;
        int digitos = 0;
        while (numero > 0) {
            digitos++;
            numero /= 10;
        }
        return digitos;
    }

    /**
     * Escribe un número completo en una fila (para restos parciales)
     * Rellena hacia la izquierda desde la columna indicada
     */
    private void escribirNumeroEnFila(int fila, int numero, int columnaFin) {
        // Rows outside the 7-row grid are ignored, so nothing is drawn for them.
        if (fila < 0 || fila >= 7) return;
        LinkedList<Integer> digitos = separarDigitos(numero);
        int numDigitos = digitos.size();

        // Right-aligns at columnaFin: 17 ending at column 1 fills columns 0 and 1, and digits that
        // would fall outside columns 0 to 6 are dropped.
        int colInicio = columnaFin - numDigitos + 1;

        for (int i = 0; i < numDigitos; i++) {
            int col = colInicio + i;
            if (col >= 0 && col < 7) {
                tvP[fila][col].setText(String.valueOf(digitos.get(i)));
            }
        }
    }

    /**
     * Escribe el resto final con guiones: "-09-"
     * El número va rodeado por guiones
     */
    private void escribirRestoFinal(int fila, int numero, int columnaBajada) {
        if (fila < 0 || fila >= 7) return;

        LinkedList<Integer> digitos = separarDigitos(numero);
        int numDigitos = digitos.size();

        // The number sits between two dashes and ends at columnaBajada: remainder 2 with
        // columnaBajada 2 puts "-" in column 1, "2" in column 2 and "-" in column 3.
        int posTraza = columnaBajada - numDigitos;
        int posTrazaFinal = columnaBajada + 1;

        if (posTraza >= 0 && posTraza < 7) {
            tvP[fila][posTraza].setText("-");
        }

        for (int i = 0; i < numDigitos; i++) {
            int col = posTraza + 1 + i;
            if (col >= 0 && col < 7) {
                tvP[fila][col].setText(String.valueOf(digitos.get(i)));
            }
        }

        if (posTrazaFinal >= 0 && posTrazaFinal < 7) {
            tvP[fila][posTrazaFinal].setText("-");
        }
    }

    /**
     * Blanks every grid cell with a space and clears the typed quotient; the null check skips any
     * cell whose id findViewById did not find.
     */
    private void limpiarPantalla() {
        for (int f = 0; f < 7; f++) {
            for (int c = 0; c < 7; c++) {
                if (tvP[f][c] != null) {
                    tvP[f][c].setText(" ");
                }
            }
        }
        tvR1.setText("");
    }

    private void cargaPrograma()
    {
        // Resets the walk through the division; with filaActual at 0, the first partial remainder
        // goes to row 1.
        indiceDigitoActual = 0;
        restoParcial = 0;
        indiceSiguienteDigito = 0;
        filaActual = 0;
        enFaseDecimal = false;
        restoParaDecimal = 0;

        // Counts divisions shown, including the first.
        rondas++;

        limpiarPantalla();

        tvOtra.setVisibility(View.INVISIBLE);
        tvOtra.setEnabled(false);

        // Re-enables the digit pad that acabado disabled and clears any wrong-press marks.
        for (int i = 0; i < 10; i++)
        {
            bt[i].setEnabled(true);
            bt[i].setBackgroundResource(R.drawable.g11buttonback);
        }

        // ========== GENERACIÓN DE NÚMEROS ==========
        Random r = new Random();

        // Divisor from 1 to 99.
        numQdivide = r.nextInt(99) + 1;

        // Redraws from 0 to 9999 until the dividend is at least the divisor, so the quotient is at
        // least 1 and its digit list never starts with 0.
        do {
            numEntero = r.nextInt(10000);
        } while (numEntero < numQdivide);

        // ========== CÁLCULOS MATEMÁTICOS ==========
        resultado = numEntero / numQdivide;                    // División entera
        // Only the first decimal digit is asked for: 97 ÷ 8 gives resultado 12, resto 1 and
        // resultadoDecimal 10 / 8 = 1.
        int resto = numEntero % numQdivide;                    // Resto
        resultadoDecimal = (resto * 10) / numQdivide;          // Primer decimal

        Log.d("DIVISION", "========== NUEVA DIVISIÓN (Nivel 2) ==========");
        Log.d("DIVISION", "Dividendo: " + numEntero + " ÷ Divisor: " + numQdivide + " = " + resultado);
        Log.d("DIVISION", "Resto entero: " + resto + ", Decimal: " + resultadoDecimal);

        // ========== SEPARACIÓN DE DÍGITOS ==========
        digitosDividendo = separarDigitos(numEntero);
        digitosResultado = separarDigitos(resultado);

        Log.d("DIVISION", "Dígitos dividendo: " + digitosDividendo.toString());
        Log.d("DIVISION", "Dígitos resultado: " + digitosResultado.toString());

        // Mostrar divisor
        tvPzati.setText(String.valueOf(numQdivide));

        // Escribir dividendo en fila 0
        int longitudDividendo = digitosDividendo.size();
        // Dividend digits fill row 0 from column 0; a dividend has at most 4 digits, so they fit
        // the 7 columns.
        for (int i = 0; i < longitudDividendo; i++) {
            tvP[0][i].setText(String.valueOf(digitosDividendo.get(i)));
        }

        columnaActual = longitudDividendo - 1;

        // Sets restoParcial, indiceSiguienteDigito and columnaActual to the first chunk.
        calcularPrimerRestoParcial();

        Log.d("DIVISION", "Primer resto parcial: " + restoParcial);
        Log.d("DIVISION", "Columna actual: " + columnaActual);
    }

    private void calcularPrimerRestoParcial() {
        restoParcial = 0;
        indiceSiguienteDigito = 0;

        // Takes leading digits until the chunk reaches the divisor: for 1537 ÷ 12 it takes 1, then
        // 15, and stops with indiceSiguienteDigito 2 and columnaActual 1. Since the dividend is at
        // least the divisor, the digits never run out first.
        while (indiceSiguienteDigito < digitosDividendo.size() && restoParcial < numQdivide) {
            restoParcial = restoParcial * 10 + digitosDividendo.get(indiceSiguienteDigito);
            indiceSiguienteDigito++;
        }
        columnaActual = indiceSiguienteDigito - 1;
    }

    /**
     * After a correct tap, shows the quotient so far and subtracts divisor × digit. It then brings
     * down the next dividend digit, enters the decimal phase, or draws the final remainder. For 97
     * ÷ 8 the chunk is 9: tap 1 leaves 1 and brings down 7, writing 17 in row 1; tap 2 leaves 1,
     * so 10 goes in row 2 and the decimal phase starts; tap 1 leaves 2, drawn as -2- in row 3.
     */
    private void procesarDigitoCorrecto() {
        int digitoResultadoEsperado;

        if (enFaseDecimal) {
            digitoResultadoEsperado = resultadoDecimal;
        } else {
            digitoResultadoEsperado = digitosResultado.get(indiceDigitoActual);
        }

        Log.d("DIVISION", "--- Procesando dígito " + (enFaseDecimal ? "DECIMAL" : indiceDigitoActual) + ": " + digitoResultadoEsperado + " ---");
        Log.d("DIVISION", "Resto parcial antes: " + restoParcial);

        if (enFaseDecimal) {
            // In the decimal phase the whole answer is shown with a comma, such as 12,1.
            tvR1.setText(resultado + "," + resultadoDecimal);
        } else {
            StringBuilder resultadoActual = new StringBuilder();
            for (int i = 0; i <= indiceDigitoActual; i++) {
                resultadoActual.append(digitosResultado.get(i));
            }
            tvR1.setText(resultadoActual.toString());
        }

        int multiplicacion = numQdivide * digitoResultadoEsperado;
        int restoTrasResta = restoParcial - multiplicacion;

        Log.d("DIVISION", "Multiplicación: " + numQdivide + " × " + digitoResultadoEsperado + " = " + multiplicacion);
        Log.d("DIVISION", "Resta: " + restoParcial + " - " + multiplicacion + " = " + restoTrasResta);

        // Each accepted digit moves one row down, so the grid holds one row per subtraction.
        filaActual++;

        if (enFaseDecimal) {
            Log.d("DIVISION", "TERMINADO (después de decimal) - Resto final: " + restoTrasResta);
            escribirRestoFinal(filaActual, restoTrasResta, columnaActual);
            acabado();
            return;
        }

        // Last integer digit: an exact division ends here; otherwise the remainder times ten
        // becomes the chunk for the single decimal digit, written one column to the right.
        if (indiceDigitoActual >= digitosResultado.size() - 1) {
            if (restoTrasResta == 0) {
                Log.d("DIVISION", "TERMINADO (exacta) - Resto: 0");
                escribirRestoFinal(filaActual, 0, columnaActual);
                acabado();
                return;
            } else {
                Log.d("DIVISION", "Pasando a fase decimal, resto: " + restoTrasResta);

                restoParaDecimal = restoTrasResta;
                restoParcial = restoParaDecimal * 10;
                columnaActual++;

                escribirNumeroEnFila(filaActual, restoParcial, columnaActual);
                tvR1.setText(resultado + ",");

                enFaseDecimal = true;
                return;
            }
        }

        // Brings down the next dividend digit beside the difference: difference 1 and digit 7 give
        // 17, which ends in that digit's column.
        if (indiceSiguienteDigito < digitosDividendo.size()) {
            int digitoDividendoAcarrear = digitosDividendo.get(indiceSiguienteDigito);
            restoParcial = restoTrasResta * 10 + digitoDividendoAcarrear;
            columnaActual = indiceSiguienteDigito;
            indiceSiguienteDigito++;

            Log.d("DIVISION", "Bajando dígito: " + digitoDividendoAcarrear);
            Log.d("DIVISION", "Nuevo resto parcial: " + restoParcial);

            escribirNumeroEnFila(filaActual, restoParcial, columnaActual);
        } else {
            // With no dividend digits left, the difference itself stays as the chunk and is
            // written only when nonzero.
            restoParcial = restoTrasResta;
            if (restoParcial > 0) {
                escribirNumeroEnFila(filaActual, restoParcial, columnaActual);
            }
        }

        // Moves to the next quotient digit only in the integer phase; the earlier returns leave it
        // on the last digit.
        indiceDigitoActual++;
    }

    /**
     * Compares botonPulsado with the expected digit: the next quotient digit, or resultadoDecimal
     * in the decimal phase. Any press first re-arms the inactivity countdown. A right digit clears
     * all red marks, counts a hit and advances; a wrong one turns that button red and counts a
     * miss, leaving the position unchanged for a retry.
     */
    private void comprobacion()
    {
        actividad();
        int digitoEsperado;

        if (enFaseDecimal) {
            digitoEsperado = resultadoDecimal;
        } else {
            // Stops a read past the end of the quotient once all integer digits are used and no
            // decimal phase was entered.
            if (indiceDigitoActual >= digitosResultado.size()) {
                return;
            }
            digitoEsperado = digitosResultado.get(indiceDigitoActual);
        }

        Log.d("DIVISION", "Botón pulsado: " + botonPulsado + ", Esperado: " + digitoEsperado + (enFaseDecimal ? " (decimal)" : ""));

        if (botonPulsado == digitoEsperado)
        {
            for (int i = 0; i < 10; i++) {
                bt[i].setBackgroundResource(R.drawable.g11buttonback);
            }
            // The hit is scored and stored before the grid advances.
            bienHecho();
            procesarDigitoCorrecto();
        }
        else
        {
            bt[botonPulsado].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }
    }

    /**
     * Shows tvOtra to start another division and disables the digit pad, so no further taps reach
     * comprobacion.
     */
    private void acabado()
    {
        tvOtra.setVisibility(View.VISIBLE);
        tvOtra.setEnabled(true);

        for (int i = 0; i < 10; i++) {
            bt[i].setEnabled(false);
        }
    }

    /**
     * Starts a new division; bien, mal and the stopwatch carry on unchanged.
     */
    public void otraZatiketa(View v)
    {
        cargaPrograma();
    }

    /**
     * Each onClickbtN stores its digit in botonPulsado for comprobacion to read.
     */
    public void onClickbt0(View v)
    {
        botonPulsado = 0;
        comprobacion();
    }

    public void onClickbt1(View v)
    {
        botonPulsado = 1;
        comprobacion();
    }

    public void onClickbt2(View v)
    {
        botonPulsado = 2;
        comprobacion();
    }

    public void onClickbt3(View v)
    {
        botonPulsado = 3;
        comprobacion();
    }

    public void onClickbt4(View v)
    {
        botonPulsado = 4;
        comprobacion();
    }

    public void onClickbt5(View v)
    {
        botonPulsado = 5;
        comprobacion();
    }

    public void onClickbt6(View v)
    {
        botonPulsado = 6;
        comprobacion();
    }

    public void onClickbt7(View v)
    {
        botonPulsado = 7;
        comprobacion();
    }

    public void onClickbt8(View v)
    {
        botonPulsado = 8;
        comprobacion();
    }

    public void onClickbt9(View v)
    {
        botonPulsado = 9;
        comprobacion();
    }

    private void bienHecho()
    {
        bien++;
        tvBien.setText(" " + bien);
        InsertRoundIntoSQLite(true);
    }

    private void malHecho()
    {
        // malPausa and mal both count misses, but only mal is shown.
        malPausa++;
        mal++;
        tvMal.setText(" " + mal);

        Vibrator v = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(100);
        }

        // The first miss records which division it happened in and the stopwatch text at that
        // moment.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The panic button and the back key both leave through ReturnToDescription.
     */
    public void panico(View view)
    {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        // Leaving the screen for any reason ends the game: the stopwatch text is kept in
        // tiempoTotal, both handlers are cleared so neither runnable runs again, and finish closes
        // the activity.
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        finish();
    }

    /**
     * Banks the elapsed time, stops the stopwatch and returns RESULT_OK with the hit count as
     * buenas, the miss count as malas, and Game and Level serialised back to JSON.
     */
    public void ReturnToDescription()
    {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);

        Gson gson = new Gson();
        returnIntent.putExtra("Game", gson.toJson(game));
        returnIntent.putExtra("Level", gson.toJson(level));

        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    /**
     * Stores one Round per tap with the user and level ids, a yyyyMMddHHmmss timestamp in the
     * device time zone, the hit flag, no clue, and the seconds since the previous Round. The id
     * from roundRepository.InsertRound is cast to int and set on the Round, which is then appended
     * to roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String formattedDate = sdf.format(cal.getTime()).toString();

        // Reads the stopwatch fields last set by updateTimerThread: 2:05 with 400 ms gives 125.4
        // s, and with LastTime at 120.0 the Round gets 5.4 s.
        timeFroga = (((mins * 60) + secs) * 1000 + milliseconds) / 1000.0F;

        Log.d("LastTime?: ", LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDate);
        round.SetTimeSeg(timeFroga - LastTime);
        // Updated after use, so the next Round measures from this one.
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);
    }

    /**
     * Sends message 1 to handler if a GET to the test page completes within timeout milliseconds,
     * and message 0 otherwise.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        Thread t = new Thread() {

            // Written by the request thread and read by the polling loop, hence volatile.
            private volatile boolean responded = false;

            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.testhost.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest);
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // The connection manager is shut down whether the request succeeded or
                            // threw.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int counter = 0;
                    // Polls every 100 ms and adds to counter only while there is no response, so a
                    // timeout of 1000 allows about ten waits.
                    while (!responded && (counter < timeout)) {
                        sleep(100);
                        if (!responded)
                            counter += 100;
                    }
                } catch (InterruptedException e) {
                } finally {
                    // This runs in finally, so a message is sent even if the sleep is interrupted;
                    // an interrupt before any response gives 0.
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
}
