/*
 * An Android game activity in which the player rebuilds place names from split halves. Each name
 * in a fixed list is cut once into a head and a tail. Each set shows four heads in a left column
 * and their tails shuffled in a right column, and the player taps one of each to pair them.
 * onCreate loads the user and the level, builds the split arrays, loads the first set and starts a
 * self-reposting timer. onClick compares the two tapped name indexes and scores through bienHecho
 * or malHecho, each of which stores a Round. Four matches load a new set, and time-out, zero
 * lives, back or panico return the results.
 */
package com.dalrolix.burulogy.Games.ic_locations;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Level1Activity  extends Activity implements View.OnClickListener {
    // Modo inmersivo a pantalla completa
    private static final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * level is read right away in onCreate, on every timer tick and in malHecho, so the Level
     * extra must be present. Its name ("Nivel 1", "3 Vidas", "30 Segundos") selects the mode.
     */
    Game game;
    Level level;
    Responsable responsable;
    /**
     * Built from preferences in onCreate, or created with a derived id when no stored user exists.
     */
    AppUser appUser;

    Aplicacion app;

    LinearLayout primerLayout;
    /**
     * Shown by rActividad when the player has been idle too long; tapping it resumes the game.
     */
    TextView preguntaReanudar;

    private int currentApiVersion;
    ProgressBar mProgressBar;
    LinearLayout lyVida,lyMal;
    TextView tvStream, tvBien, tvMal,tvVida,bukatuta, tvFelicitacion;

    /**
     * Screen slots 0..3: TVHasiArray holds the heads in the order of numbers, and TVBukatuArray
     * holds the tails in the shuffled order of numbers1.
     */
    TextView TVHasiArray[] = new TextView[4];
    TextView TVBukatuArray[] = new TextView[4];
    Handler handler = new Handler();
    /**
     * hasi_zen and buka_zen hold the tapped slot (0..3). 170/171 and 180/181 mean nothing is
     * selected. zenbat_bukatuta counts the pairs matched in the current set.
     */
    int hasi_zen = 170, buka_zen = 171, zenbat_bukatuta = 0;
    /**
     * numbers holds the four villes indexes of the current set, numbers1 is a permutation of 0..3
     * for the right column, and numbers2 collects the indexes already used in earlier sets.
     */
    ArrayList<Integer> numbers;
    ArrayList<Integer> numbers1;
    List<Integer> numbers2=new ArrayList<>();

    /**
     * countdown is the seconds left in "30 Segundos". segVida is the next second at which bari
     * drops. bari is the progress bar value. vida is the lives left. rondas counts loaded sets.
     * tiempo is the idle delay in ms (90 s).
     */
    int countdown=30;
    int segVida=1;
    int bari=14,vida=3;
    int rondas=0;
    int tiempo=90*1000;
    Handler handlerActividad = new Handler();

    /**
     * zenbatklik counts taps in the current pairing attempt and returns to 0 after the second tap.
     */
    int zenbatklik=0, bien=0, mal=0;

    String[] mensajesFelicitacion = {
            "¡MUY BIEN!",
            "¡EXCELENTE!",
            "¡FANTÁSTICO!",
            "¡GENIAL!",
            "¡PERFECTO!",
            "¡COMPLETADO!",
            "¡INCREÍBLE!",
            "¡BIEN HECHO!"
    };

    /**
     * The clock is timeSwapBuff (ms from earlier running spans) plus the uptime since startTime.
     * This lets a pause stop it without losing time already counted.
     */
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * lehenengo_zenbakia and bigarren_zenbakia are the villes indexes of the tapped head and tail,
     * with 180/181 meaning unset. ronda1f and tiempo1f record the set and clock text at the first
     * error.
     */
    int mins, secs, milliseconds, ronda1f, lehenengo_zenbakia, bigarren_zenbakia;
    /**
     * LastTime is the elapsed seconds at the last stored Round, so each Round gets only its own
     * duration.
     */
    float LastTime=0, timeFroga=0;
    String tiempo1f, tiempoTotal;

    List<Round> roundList = new ArrayList();

    /**
     * Example: timeSwapBuff 5000 and 12345 ms since startTime give updatedTime 17345, so secs 17,
     * mins 0, milliseconds 345 and countdown 13.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            countdown=30-secs;

            // Each time the clock reaches second segVida, the bar loses one step and the target
            // moves one second ahead. Because secs wraps at 60, the target wraps from 59 to 0 as
            // well.
            if(segVida==secs){bari--;segVida++;if(secs==59)segVida=0;}

            if(level.GetLevelName().equals("30 Segundos")){
                tvStream.setText("0:"+(countdown<10?"0":"")+ countdown);
                // The return skips the repost, so the timer stops once time runs out.
                if(countdown==0){finTiempo();return;}
            } else {
                // In "3 Vidas" an empty bar counts as a miss. malHecho refills it to 8, so the
                // next tick does not fire again.
                if(level.GetLevelName().equals("3 Vidas")) {mProgressBar.setProgress(bari); if(bari==0) malHecho();}
                tvStream.setText(String.format("%02d:%02d", mins, secs));
            }

            // A zero delay reposts the runnable on every pass of the message loop. Only
            // removeCallbacks in rActividad, onStop or ReturnToDescription stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Runs tiempo ms after the last tap. It adds the running span to timeSwapBuff before removing
     * the timer, so the clock resumes from the same value.
     */
    private Runnable rActividad = () -> {
        preguntaReanudar.setVisibility(View.VISIBLE);
        primerLayout.setVisibility(View.INVISIBLE);

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
    };
    /**
     * The index into this array identifies a name everywhere else: numbers, numbers2, the split
     * arrays and the selection fields.
     */
    String villes[] = {"Gasteiz","Aramaio","Armiñon","Elciego","Labastida",
                "Legutiano","Samaniego","Zambrana","Amurrio","Laguardia",
                "Bernedo","Lantziego","Donostia","Hernani","Eibar",
                "Zarautz","Bergara","Oiartzun","Usurbil","Andoain",
                "Idiazabal","Elgoibar","Deba","Antzuola","Arrasate",
                "Zumaia","Aretxabaleta","Azkoitia","Azpeitia","Beasain",
                "Elgeta","Getaria","Hondarribia","Lasarte","Lazkao",
                "Legazpi","Mendaro","Mutriku","Ordizia","Tolosa",
                "Soraluze","Irun","Errenteria","Pasaia","Oñati",
                "Urnieta","Astigarraga","Lezo","Villabona","Orio",
                "Zestoa","Aia","Eskoriatza","Ibarra","Anoeta",
                "Zizurkil","Segura","Zegama","Urretxu","Zumarraga",
                "Ataun","Errezil","Irura","Mutiloa","Bilbo",
                "Mallabia","Durango","Gernika","Mundaka","Bermeo",
                "Markina","Ondarroa","Amorebieta","Zaldibar","Berriz",
                "Barakaldo","Basauri","Erandio","Galdakao","Getxo",
                "Portugalete","Santurtzi","Sestao","Sopelana","Bakio",
                "Elorrio","Lekeitio","Muskiz","Mungia","Zalla",
                "Abadiño","Arrigorriaga","Artea","Atxondo","Aulesti",
                "Balmaseda","Berango","Elantxobe","Gatika","Gorliz",
                "Ibarrangelu","Iurreta","Lemoa","Lemoiz","Lezama",
                "Ortuella","Otxandio","Trapagaran","Zeanuri","Zeberio",
                "Zierbena","Etxebarri","Orduña","Plentzia","Derio",
                "Sondika","Loiu","Zamudio","Urduliz","Gueñes",
                "Gordexola","Berriatua","Larrabetzu","Mañaria","Sopuerta",
        "Altsasu"};

    /**
     * For every i, HasieraArray[i] + BukaeraArray[i] gives back villes[i].
     */
    String[] HasieraArray;
    String[] BukaeraArray;

    /**
     * Must run after villesSet is filled, because esCorteValido looks candidate words up in it;
     * onCreate keeps that order.
     */
    private void generarArraysDivididos() {
        HasieraArray    = new String[villes.length];
        BukaeraArray    = new String[villes.length];
        for (int i = 0; i < villes.length; i++) {
            String actual = villes[i];

            // Buscar el mejor punto de corte
            int mejorCorte = encontrarMejorCorte(actual, i);

            HasieraArray[i]   = actual.substring(0, mejorCorte);
            BukaeraArray[i]   = actual.substring(mejorCorte);

            Log.d("Corte", actual + " -> " + HasieraArray[i] + " + " + BukaeraArray[i]);
        }
    }

    /**
     * For each offset the three candidates are mid, mid - offset and mid + offset, so offset 0
     * tries mid three times. For offset 1 the order is mid, mid-1, mid+1. For "Gasteiz" (length 7,
     * mid 3) the first candidate is "Gas" + "teiz".
     */
    private int encontrarMejorCorte(String word, int currentIndex) {
        int len = word.length();
        int mid = len / 2;

        // Ir buscando desde el medio hacia afuera
        for (int offset = 0; offset <= mid; offset++) {
            // Probar primero el medio, luego a la izquierda y luego a la derecha
            int[] offsets = {0, -1, 1};

            for (int off : offsets) {
                int corte = mid + (offset * off);

                // Verificar que el corte sea válido
                if (corte < 2 || corte > len - 2) continue;

                String h   = word.substring(0, corte);
                String b   = word.substring(corte);

                // Verificar sin compuestos
                if (esCorteValido(h, b, currentIndex)) {
                    return corte;
                }
            }
        }
        // Si no encuentra ninguno válido, usar el punto medio y loguear una advertencia
        Log.w("Corte", "No se encontró corte válido para " + word + ", usando punto medio");
        return mid;
    }

    /**
     * Rejects a cut if the head joined to any suffix of another name, or any prefix of another
     * name joined to the tail, spells a listed name other than this one. Suffixes and prefixes
     * keep at least two letters on each side of their own cut. Each check tries roughly names ×
     * name length joins, and it runs only while the arrays are built in onCreate.
     */
    private boolean esCorteValido(String h, String b,
                                  int currentIndex) {
        // 1️⃣ la cabeza tuya + sufijo de otro
        for (int i=0;i<villes.length;i++) {
            if (i==currentIndex) continue;
            String otro=villes[i];
            for (int pos=2;pos<=otro.length()-2;pos++) {
                String suf=otro.substring(pos);
                String compuesto= h + suf;
                // villesSet holds lowercase names, so the lookup is case-insensitive.
                // equalsIgnoreCase skips the case where the join rebuilds this same word.
                if (villesSet.contains(compuesto.toLowerCase()) && !compuesto.equalsIgnoreCase(villes[currentIndex])) {
                    Log.d("Corte", "✗ Rechazado: " +h+" + "+suf+" = "+compuesto);
                    return false;
                }
            }
        }

        // 2️⃣ prefijo de otro + cola tuya
        for (int i=0;i<villes.length;i++) {
            if (i==currentIndex) continue;
            String otro=villes[i];
            for (int pos=2;pos<=otro.length()-2;pos++) {
                String pre=otro.substring(0,pos);
                String compuesto= pre+b;
                if (villesSet.contains(compuesto.toLowerCase()) && !compuesto.equalsIgnoreCase(villes[currentIndex])) {
                    Log.d("Corte", "✗ Rechazado: " +pre+" + "+b+" = "+compuesto);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Filled in onCreate with lowercase copies of villes; the field initializer has already run by
     * then.
     */
    Set<String> villesSet = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.g7activity_main);
        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        // With no stored AppUser, a temporary user is created whose id is the negated Responsable
        // id, for example 7 becomes -7, or 0 when neither is stored.
        SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(),MODE_PRIVATE);
        String json = sharedPreferences.getString("AppUser", "");
        appUser = gson.fromJson(json,AppUser.class);
        if(appUser==null) {
            appUser=new AppUser();
            json = sharedPreferences.getString("Responsable","");
            responsable=gson.fromJson(json,Responsable.class);
            if(responsable!=null) appUser.SetidAppUser(0-responsable.GetidResponsable());
            else appUser.SetidAppUser(0);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            game = new Gson().fromJson(extras.getString("Game"),Game.class);
            level = new Gson().fromJson(extras.getString("Level"),Level.class);

        }
        primerLayout=findViewById(R.id.primerLayout);
        preguntaReanudar=findViewById(R.id.preguntaReanudar);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(visibility -> {
                    if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(flags);
                    }
                });

        tvStream = findViewById(R.id.tvStream);
        mProgressBar = findViewById(R.id.progressbar);
        lyVida = findViewById(R.id.lyVida);
        lyMal= findViewById(R.id.lyMal);
        tvBien=findViewById(R.id.tvBien);
        tvMal=findViewById(R.id.tvMal);
        tvVida=findViewById(R.id.tvVida);
        tvBien.setText(" "+bien);
        TVHasiArray[0]=findViewById(R.id.hasi1);
        TVHasiArray[1]=findViewById(R.id.hasi2);
        TVHasiArray[2]=findViewById(R.id.hasi3);
        TVHasiArray[3]=findViewById(R.id.hasi4);
        TVBukatuArray[0]=findViewById(R.id.bukatu1);
        TVBukatuArray[1]=findViewById(R.id.bukatu2);
        TVBukatuArray[2]=findViewById(R.id.bukatu3);
        TVBukatuArray[3]=findViewById(R.id.bukatu4);
        tvFelicitacion = findViewById(R.id.tvFelicitacion);

        // 180/181 are the "nothing tapped" markers that onClick tests for.
        lehenengo_zenbakia=180;bigarren_zenbakia=181;

        // "Nivel 1" and "30 Segundos" show the error counter. "3 Vidas" shows lives and the
        // progress bar instead.
        if(level.GetLevelName().equals("Nivel 1")) {
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            tvMal.setText(" "+mal);
        }  else if(level.GetLevelName().equals("3 Vidas")) {
            lyMal.setVisibility(View.GONE);
            tvVida.setText(" "+vida);
        } else if(level.GetLevelName().equals("30 Segundos")) {
            tvStream.setText("0:30");
            lyVida.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            tvMal.setText(" "+mal);
        }

        // Convertir array de villes a Set para búsqueda rápida
        for (String ville : villes) {
            villesSet.add(ville.toLowerCase());
        }
        generarArraysDivididos();

        // Loads the first set, which also arms the idle timer, before the clock starts.
        cargaPrograma();


        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // A tap on the background only restarts the idle countdown.
        primerLayout.setOnClickListener(view -> {
            actividad();
        });

        preguntaReanudar.setOnClickListener(view -> {
            preguntaReanudar.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.VISIBLE);
            // Restarting from fresh uptime leaves the paused span out of the clock; earlier spans
            // are still in timeSwapBuff.
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            actividad();
        });

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returning, for example after a dialog or app switch, brings the bars back on API
        // 19+, so the flags are set again.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT  && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
    /**
     * Cancels any pending idle pause and schedules a new one tiempo ms from now. It is called on
     * every tap and on each new set.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Resets the bar to 14, clears colours, re-enables all eight slots, picks four names, shuffles
     * the right column and places both columns.
     */
    private void cargaPrograma() {
        actividad();
        bari=14;mProgressBar.setProgress(bari);
        rondas++;
        // These markers differ from resetSeleccion's 180/181, but both are at least 5, which
        // onClick's slot checks rely on.
        hasi_zen = 170; buka_zen = 171;
        for(int i=0;i<4;i++){
            TVHasiArray[i].setBackgroundResource(R.drawable.back_guess_word);
            ((GradientDrawable) TVHasiArray[i].getBackground()).setColor(getResources().getColor(R.color.notselected));
            TVHasiArray[i].setEnabled(true);

            TVBukatuArray[i].setBackgroundResource(R.drawable.back_guess_word);
            ((GradientDrawable) TVBukatuArray[i].getBackground()).setColor(getResources().getColor(R.color.notselected));
            TVBukatuArray[i].setEnabled(true);
        }
        numbers = seleccionar4Municipios();

        // Crear orden aleatorio de (0,1,2,3)
        numbers1 = new ArrayList<>();
        // Draws until the list holds all of 0..3 once each. Right slot i shows the tail of left
        // slot numbers1.get(i); for example [2,0,3,1] puts left slot 2's tail in right slot 0.
        Random random1 = new Random();

        while (numbers1.size() < 4) {
            int idx1 = random1.nextInt(4);
            if (!numbers1.contains(idx1)) {
                numbers1.add(idx1);
            }
        }

        // Asignar a los TextViews de Hasiera (orden original 1,2,3,4) y de Bukatu (orden aleatorio)
        for(int i = 0; i < 4; i++) {
            TVHasiArray[i].setText(HasieraArray[numbers.get(i)]);
            TVHasiArray[i].setOnClickListener(this);

            TVBukatuArray[i].setText(BukaeraArray[numbers.get(numbers1.get(i))]);
            TVBukatuArray[i].setOnClickListener(this);
        }
        bukatuta=findViewById(R.id.bukatuta);
        bukatuta.setVisibility(View.GONE);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Example: a width of 1080 puts the right column at 705 px, and a height of 1200 gives
        // rows 100 px high.
        int col2Left = (screenWidth / 3 * 2) - 15;

        int rowHeight = screenHeight / 12;

        for(int i = 0; i < 4; i++) {
            // Posicionar columna izquierda (Hasiera)
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) TVHasiArray[i].getLayoutParams();
            params1.leftMargin = 10;
            // Slots sit on odd twelfths of the height. With rowHeight 100 the tops are 100, 300,
            // 500 and 700.
            int calculatedTopMargin = rowHeight * (i * 2 + 1);
            params1.topMargin = calculatedTopMargin;
            TVHasiArray[i].setLayoutParams(params1);

            // Posicionar columna derecha (Bukatu) - alineado con el TextView
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) TVBukatuArray[i].getLayoutParams();
            params2.leftMargin = col2Left;
            params2.topMargin= calculatedTopMargin;
            TVBukatuArray[i].setLayoutParams(params2);

            // Zero-duration animators set the translation at once. getLeft and getTop report the
            // last layout pass, not the margins just set, so on the first call from onCreate they
            // read 0.
            ObjectAnimator mover = ObjectAnimator.ofFloat(TVBukatuArray[i], "translationX",
                    0, (TVHasiArray[i].getLeft() - 1));
            mover.setDuration(0).start();

            ObjectAnimator moverY = ObjectAnimator.ofFloat(TVBukatuArray[i], "translationY",
                    0, TVHasiArray[i].getTop() - TVBukatuArray[i].getTop());
            moverY.setDuration(0).start();
        }
    }

    /**
     * Returns four distinct indexes not yet in numbers2. If fewer than four unused names remain,
     * numbers2 is cleared first so the draw loop can finish.
     */
    private ArrayList<Integer> seleccionar4Municipios() {
        ArrayList<Integer> selected = new ArrayList<>();
        Random random = new Random();

        // Si quedan pocos índices disponibles, reiniciar numbers2 para evitar bucle infinito
        if (numbers2.size() > villes.length - 4) {
            numbers2.clear();
            Log.w("myApp", "Reiniciando lista para evitar bucle infinito");
        }

        while (selected.size() < 4) {
            int idx = random.nextInt(villes.length);
            if (!numbers2.contains(idx) && !selected.contains(idx)) {
                selected.add(idx);
            }
        }

        // Records the picks so later sets avoid them until the list is cleared.
        numbers2.addAll(selected);

        // Si todos los municipios ya se han usado, reiniciar
        if (numbers2.size() >= villes.length) {
            Log.w("myApp", "Array agotado, reiniciando");
            numbers2.clear();
        }

        return selected;
    }

    /**
     * The first tap of an attempt stores one side. The second tap decides between same-column,
     * match and mismatch, and then the selection is reset.
     */
    @Override
    public void onClick(View v) {
        actividad();
        // Ignorar si el TextView está deshabilitado
        if (!v.isEnabled()) {
            Log.w("DEBUG", "Click en TextView deshabilitado, ignorando");
            return;
        }
        zenbatklik++;

        // At the start of a new attempt, leftover selected or red colours on the still-open slots
        // go back to neutral.
        if (zenbatklik == 1) {
            for (int i = 0; i < 4; i++) {
                if(TVHasiArray[i].isEnabled())
                    ((GradientDrawable) TVHasiArray[i].getBackground()).setColor(getResources().getColor(R.color.notselected));
                if(TVBukatuArray[i].isEnabled())
                    ((GradientDrawable) TVBukatuArray[i].getBackground()).setColor(getResources().getColor(R.color.notselected));
            }
        }

        switch(v.getId()) {
            case R.id.hasi1: setSelected(0, true); break;
            case R.id.hasi2: setSelected(1, true); break;
            case R.id.hasi3: setSelected(2, true); break;
            case R.id.hasi4: setSelected(3, true); break;
            case R.id.bukatu1: setSelected(0, false); break;
            case R.id.bukatu2: setSelected(1, false); break;
            case R.id.bukatu3: setSelected(2, false); break;
            case R.id.bukatu4: setSelected(3, false); break;
        }

        // Two taps in the same column leave the other side's marker in place. Only the last tapped
        // view is uncoloured, and no score changes.
        if (zenbatklik == 2 && (lehenengo_zenbakia == 180 || bigarren_zenbakia == 181)) {
            if (lehenengo_zenbakia == 180)
                ((GradientDrawable) TVBukatuArray[buka_zen].getBackground()).setColor(getResources().getColor(R.color.notselected));
            else
                ((GradientDrawable) TVHasiArray[hasi_zen].getBackground()).setColor(getResources().getColor(R.color.notselected));
            resetSeleccion();

        } else if (zenbatklik == 2 && lehenengo_zenbakia == bigarren_zenbakia) {
            zenbat_bukatuta++;

            ObjectAnimator mover = ObjectAnimator.ofFloat(TVBukatuArray[buka_zen], "translationX",
                    0,TVHasiArray[hasi_zen].getRight() - TVBukatuArray[buka_zen].getLeft());
            mover.setDuration(1000).start();

            ObjectAnimator moverY = ObjectAnimator.ofFloat(TVBukatuArray[buka_zen], "translationY",
                    0, TVHasiArray[hasi_zen].getTop() - TVBukatuArray[buka_zen].getTop());
            moverY.setDuration(1000).start();

            ((GradientDrawable) TVHasiArray[hasi_zen].getBackground()).setColor(getResources().getColor(R.color.ondo));
            ((GradientDrawable) TVBukatuArray[buka_zen].getBackground()).setColor(getResources().getColor(R.color.ondo));

            TVHasiArray[hasi_zen].setEnabled(false);
            TVBukatuArray[buka_zen].setEnabled(false);
            resetSeleccion();
            bienHecho();
        } else if (zenbatklik == 2) {
            if (hasi_zen < 5) ((GradientDrawable) TVHasiArray[hasi_zen].getBackground()).setColor(getResources().getColor(R.color.gaizki));
            if (buka_zen < 5) ((GradientDrawable) TVBukatuArray[buka_zen].getBackground()).setColor(getResources().getColor(R.color.gaizki));
            malHecho();
            resetSeleccion();
        }

        // After the fourth match the next set loads 1200 ms later, the same length as the message
        // animation. onStop clears this pending load.
        if (zenbat_bukatuta == 4) {
            zenbat_bukatuta = 0;
            mostrarFelicitacion();
            handler.postDelayed(() -> cargaPrograma(), 1200); // 1200ms después
        }
    }
    /**
     * A left slot maps straight to numbers, and a right slot goes through the permutation. With
     * numbers [10,42,7,99] and numbers1 [2,0,3,1], bukatu1 gives numbers.get(2) = 7, which equals
     * hasi3's value, so those two match.
     */
    private void setSelected(int index, boolean esHasiera) {
        if (esHasiera) {
            ((GradientDrawable) TVHasiArray[index].getBackground()).setColor(getResources().getColor(R.color.selected));
            lehenengo_zenbakia = numbers.get(index);
            hasi_zen = index;
        } else {
            ((GradientDrawable) TVBukatuArray[index].getBackground()).setColor(getResources().getColor(R.color.selected));
            bigarren_zenbakia = numbers.get(numbers1.get(index));
            buka_zen = index;
        }
    }

    /**
     * Resets the tap count and puts the markers back so the next tap starts a new attempt.
     */
    private void resetSeleccion() {
        zenbatklik = 0;
        lehenengo_zenbakia = 180;
        bigarren_zenbakia = 181;
        hasi_zen = 180;
        buka_zen = 181;
    }

    /**
     * Grows to 1.2 and fades in over 300 ms, settles to 1 over 200 ms, holds 400 ms and fades out
     * over 300 ms, 1200 ms in total.
     */
    private void mostrarFelicitacion() {
        Random random = new Random();
        int index = random.nextInt(mensajesFelicitacion.length);

        tvFelicitacion.setText(mensajesFelicitacion[index]);
        tvFelicitacion.setVisibility(View.VISIBLE);

        // Animación de entrada (escala y fade in)
        tvFelicitacion.setScaleX(0f);
        tvFelicitacion.setScaleY(0f);
        tvFelicitacion.setAlpha(0f);

        tvFelicitacion.animate()
                .scaleX(1.2f).scaleY(1.2f).alpha(1f)
                .setDuration(300)
                .withEndAction(() -> {
                    // Efecto "pop"
                    tvFelicitacion.animate().scaleX(1f).scaleY(1f)
                            .setDuration(200)
                            .withEndAction(() -> {
                                // Mantener visible un momento, luego fade out
                                handler.postDelayed(() -> {
                                    tvFelicitacion.animate().alpha(0f).setDuration(300)
                                            .withEndAction(() -> tvFelicitacion.setVisibility(View.GONE))
                                            .start();
                                }, 400);
                            })
                            .start();
                })
                .start();
    }

    /**
     * Stores a hit Round, timed since the previous stored Round.
     */
    private void bienHecho() {
        bien++;tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);
    }

    /**
     * Counts the miss and vibrates for 100 ms, and the first miss records the set and clock text.
     * In "3 Vidas" a life is lost, zero lives ends the game, and an empty bar shows a toast (while
     * lives remain) and refills the bar to 8. It then stores a miss Round.
     */
    private void malHecho() {
        mal++;tvMal.setText(" "+mal);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        if(mal==1 ) {ronda1f=rondas;tiempo1f=tvStream.getText().toString();}
        if(level.GetLevelName().equals("3 Vidas")) {
            vida=vida-1;tvVida.setText(" "+vida);
            if(vida==0)ReturnToDescription();
            if(bari==0) {
                Toast toast=Toast.makeText(getApplicationContext(),"OPS! se acabo el tiempo",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
                if(vida>0) toast.show();
                bari=8;
            }
        }
        InsertRoundIntoSQLite(false);
    }
    private void finTiempo() {
        ReturnToDescription();
    }
    /**
     * Ends the game with the same results as back or time-out.
     */
    public void panico(View v){
        ReturnToDescription();
    }
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }
    /**
     * Saves the clock text, removes every pending callback so nothing runs after leaving, and
     * finishes the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        tiempoTotal=tvStream.getText().toString();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);

        finish();
    }

    /**
     * The timestamp uses the local zone in yyyyMMddHHmmss form. The Round's duration is the clock
     * in seconds minus LastTime; for example LastTime 12.5 and a clock of 0:20.250 store 7.75. The
     * id returned by app.roundRepository is cast to int.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String date = sdf.format(cal.getTime()).toString();
        timeFroga=((mins*60+secs)*1000+milliseconds)/1000f;
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(date);
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        round.SetHit(hit?1:0);
        round.SetisClue(0);

        round.SetidRound((int) app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**
     * An outer thread starts an inner thread that sends an HTTP GET. The outer one polls every 100
     * ms until a response arrives or timeout ms pass, for example up to 30 polls for 3000, and
     * then posts 1 or 0 to handler.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        new Thread() {
            // volatile lets the polling thread see the flag set by the request thread.
            private volatile boolean responded = false;
            @Override
            public void run() {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForTest);
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                        finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };
                t.start();
                try {
                    int waited = 0;
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Sent in finally, so handler gets an answer even if the wait is interrupted.
                    handler.sendEmptyMessage(responded?1:0);
                }
            }
        }.start();
    }

    /**
     * Stops the clock and idle timer, then returns the hit and miss counts with Game and Level as
     * JSON under RESULT_OK.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game",new Gson().toJson(game));
        returnIntent.putExtra("Level",new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
