package com.dalrolix.burulogy.Games.ic_memorizenumbers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import java.util.List;
import java.util.Random;

/**
 * Nivel 3 plays as Level4Activity with four cells instead of six: a model table of numbers is
 * shown for a while and hidden, then the player taps, among four tables, the one identical to it.
 * Each wrong table has two cells changed to numbers that are not in the model. The cells are read
 * from the rows of each table, so Level1Activity and Level7Activity only set another layout,
 * memorising time and number of changed cells.
 */
public class Level3Activity extends Activity {

    int layout = R.layout.ic_memorizeforms_level3;
    /**
     * Seconds the model stays on screen, one step of the progress bar each.
     */
    int segundos = 8;
    /**
     * Cells changed in each wrong table.
     */
    int cambios = 2;
    /**
     * Inactivity limit in ms: 180000 is 3 minutes.
     */
    int tiempo = 180000;

    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Game game;
    Level level;

    LinearLayout primerLayout;
    TableLayout tablaRes;
    TableLayout[] tablas;
    TextView[] letras;
    TextView[] TextViewRes;
    TextView[][] celdas;
    TextView tvStream, tvBien, tvMal, textFinal, text_memoriza, preguntaReanudar;
    ProgressBar mProgressBar;
    TypedArray Imagenes;

    /**
     * Pregunta holds one distinct picture index per cell of the model.
     */
    ArrayList<Integer> Pregunta = new ArrayList<>();
    int resBuena, cuentaMal, bien, mal, bari, segVida = 1, rondas, ronda1f;
    String tiempo1f, tiempoTotal;

    Handler handlerActividad = new Handler();
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int milliseconds, mins, secs;
    float LastTime = 0, timeFroga = 0;
    List<Round> roundList = new ArrayList<Round>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
        // With no stored AppUser, rounds are credited to the negated Responsable id, or to 0 when
        // neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(preferences.getString("Responsable", ""), Responsable.class);
            appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("Game") != null) game = gson.fromJson(bundle.getString("Game"), Game.class);
            if (bundle.getString("Level") != null) level = gson.fromJson(bundle.getString("Level"), Level.class);
        }

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        textFinal = (TextView) findViewById(R.id.preguntaFinal);
        text_memoriza = (TextView) findViewById(R.id.text_memoriza);
        tablaRes = (TableLayout) findViewById(R.id.tablaRes);
        TextViewRes = celdas(tablaRes);

        // A layout without tabla4 plays with three tables.
        tablas = new TableLayout[]{(TableLayout) findViewById(R.id.tabla1), (TableLayout) findViewById(R.id.tabla2),
                (TableLayout) findViewById(R.id.tabla3), (TableLayout) findViewById(R.id.tabla4)};
        letras = new TextView[]{(TextView) findViewById(R.id.text_A), (TextView) findViewById(R.id.text_B),
                (TextView) findViewById(R.id.text_C), (TextView) findViewById(R.id.text_D)};
        int n = tablas[3] == null ? 3 : 4;
        celdas = new TextView[n][];
        for (int t = 0; t < n; t++) {
            celdas[t] = celdas(tablas[t]);
            final int elegida = t;
            tablas[t].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actividad();
                    if (resBuena == elegida) {
                        bienHecho();
                        finJuego();
                    } else {
                        malHecho();
                        for (TextView celda : celdas[elegida]) celda.setBackgroundResource(R.drawable.formas1_mal);
                        // A table marked wrong is disabled, so a second tap on it adds no miss.
                        tablas[elegida].setEnabled(false);
                    }
                }
            });
        }

        // The picture indices drawn in nuevaPregunta are positions in this typed array.
        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizenumbers);

        preEmpezar();

        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // The time before the pause is already in timeSwapBuff.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
        // Tapping the result text starts a fresh question.
        textFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                preEmpezar();
            }
        });
    }

    /**
     * The cells of a table, row by row.
     */
    static TextView[] celdas(TableLayout tabla) {
        ArrayList<TextView> lista = new ArrayList<>();
        for (int f = 0; f < tabla.getChildCount(); f++) {
            TableRow fila = (TableRow) tabla.getChildAt(f);
            for (int c = 0; c < fila.getChildCount(); c++) lista.add((TextView) fila.getChildAt(c));
        }
        return lista.toArray(new TextView[0]);
    }

    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Fires after tiempo ms with no actividad() call: shows the resume prompt, hides the game,
     * banks the running time and stops the clock. While the result text is showing, the clock is
     * already stopped and it does nothing.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            if (textFinal.getVisibility() == View.VISIBLE) return;
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    public void preEmpezar() {
        cuentaMal = 0;
        text_memoriza.setVisibility(View.VISIBLE);
        tablaRes.setVisibility(View.VISIBLE);
        textFinal.setVisibility(View.INVISIBLE);
        for (int t = 0; t < celdas.length; t++) {
            tablas[t].setEnabled(true);
            tablas[t].setVisibility(View.INVISIBLE);
            letras[t].setVisibility(View.INVISIBLE);
        }
        Pregunta.clear();
        nuevaPregunta();
    }

    public void nuevaPregunta() {
        rondas++;
        actividad();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        bari = segundos;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setMax(bari);
        mProgressBar.setProgress(bari);

        Random r = new Random();
        while (Pregunta.size() < TextViewRes.length) {
            int valor = r.nextInt(Imagenes.length());
            if (!Pregunta.contains(valor)) Pregunta.add(valor);
        }
        for (int c = 0; c < TextViewRes.length; c++) {
            TextViewRes[c].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(c), 0));
        }

        // resBuena names the table that is an exact copy. Every other table gets cambios cells
        // changed to pictures outside the model and is drawn again while it equals the model or an
        // earlier wrong table, so exactly one table matches. The array needs at least as many
        // pictures as cells plus cambios, and one more than the wrong tables when there is a
        // single cell.
        resBuena = r.nextInt(celdas.length);
        List<List<Integer>> hechas = new ArrayList<>();
        hechas.add(Pregunta);
        for (int t = 0; t < celdas.length; t++) {
            List<Integer> tabla = Pregunta;
            if (t != resBuena) {
                do {
                    tabla = new ArrayList<>(Pregunta);
                    for (int k = 0; k < cambios; k++) {
                        int pos, valor;
                        do pos = r.nextInt(tabla.size()); while (!tabla.get(pos).equals(Pregunta.get(pos)));
                        do valor = r.nextInt(Imagenes.length()); while (Pregunta.contains(valor) || tabla.contains(valor));
                        tabla.set(pos, valor);
                    }
                } while (hechas.contains(tabla));
                hechas.add(tabla);
            }
            // The full refill also clears the formas1_mal marks of the previous question.
            for (int c = 0; c < tabla.size(); c++) {
                celdas[t][c].setBackgroundResource(Imagenes.getResourceId(tabla.get(c), 0));
            }
        }

        // The model stays for segundos, then the tables appear one second later.
        handlerActividad.postDelayed(new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                tablaRes.setVisibility(View.INVISIBLE);
                text_memoriza.setVisibility(View.INVISIBLE);
            }
        }, segundos * 1000);
        handlerActividad.postDelayed(new Runnable() {
            public void run() {
                for (int t = 0; t < celdas.length; t++) {
                    tablas[t].setVisibility(View.VISIBLE);
                    letras[t].setVisibility(View.VISIBLE);
                }
            }
        }, (segundos + 1) * 1000);
    }

    public void finJuego() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if (preguntaReanudar.getVisibility() == View.VISIBLE) preguntaReanudar.setVisibility(View.INVISIBLE);
        textFinal.setVisibility(View.VISIBLE);
        for (int t = 0; t < celdas.length; t++) {
            tablas[t].setVisibility(View.INVISIBLE);
            letras[t].setVisibility(View.INVISIBLE);
        }
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // One step off the bar each second; segVida wraps with secs after 59.
            if (segVida == secs) {
                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                if (secs == 59) segVida = 0;
            }
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    private void bienHecho() {
        // When every wrong table has been tapped, the right one is the only one left: it is
        // neither counted nor stored.
        if (cuentaMal != celdas.length - 1) {
            bien++;
            tvBien.setText(" " + bien);
            InsertRoundIntoSQLite(true);
        }
    }

    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" " + mal);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    public void panico(View v) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Imagenes.recycle();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        // The stored time is the gap since the previously stored round.
        timeFroga = (((mins * 60) + secs) * 1000 + milliseconds) / 1000.0f;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(sdf.format(cal.getTime()));
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        round.SetHit(hit ? 1 : 0);
        round.SetisClue(0);
        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
