package com.dalrolix.burulogy.Games.ic_memorizecolors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static android.view.View.INVISIBLE;
import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.VISIBLE;

/**
 * Memory round. The board shows nine colors for 20 seconds and then blanks them. The player taps
 * each cell to cycle through the colors drawn, then confirms. Each confirm stores one round and
 * counts a hit or a miss.
 */
public class Level5Activity_old extends Activity {
    /**
     * Repositorio utilizado para realizar transaccciones de acceso a datos en las diferentes BD
     */
    Aplicacion app;
    /**
     * Instancia del jugador actual
     */
    AppUser appUser;
    /**
     * Textview que se utiliza para actualizar el tiempo de la interfaz grafica
     */
    TextView tvStream;
    /**
     * Textview que se utiliza para contar las jugadas buenas realizadas
     */
    TextView tvBien;
    /**
     * Textview que se utiliza para contar las jugadas malas realizadas
     */
    TextView tvMal;

    int count = 1;
    int secs;
    int mins;
    int minute = 0;
    int countdown = 30;
    /**
     * The next value of secs at which the progress bar loses one step. It runs from 1 to 59 and
     * then 0, following the seconds field of the clock.
     */
    int segVida = 1;
    int milliseconds;
    int rondas = 0;
    Handler handler = new Handler();
    int bien=0, mal=0;
    /**
     * Steps left on the progress bar. It is reset to 20 each round and lowered once per clock
     * second.
     */
    int bari=20;
    /** Índice del color actual de cada cuadro dentro de los colores usados */
    int color1 = 0, color2 = 0,color3 = 0,color4 = 0,color5 = 0,color6 = 0,color7 = 0,color8 = 0, color9 = 0;
    int pri1 = -1, pri2 = -1, pri3 = -1, pri4 = -1, pri5 = -1, pri6 = -1, pri7 = -1, pri8 = -1, pri9 = -1;
    ProgressBar mProgressBar;
    private Button btPanico;
    /**
     * Cuadros que se utilizan para el usuario coloque su respuesta
     */
    TextView text1,text2,text3,text4,text5,text6,text7,text8,text9;
    /**
     * Arreglo donde se almacenan los cuadros
     */
    TextView[] cuadros = new TextView[9];
    /**
     * Boton para confirmar la respuesta
     */
    Button botonConfirmar;

    TextView text_memoriza;
    TextView textFinal, preguntaFinal;
    Responsable responsable;
    LinearLayout lyMal;
    TypedArray Imagenes;
    /** Pregunta aleatoria que se muestra en el cuadro */
    ArrayList<Integer> Pregunta= new ArrayList<Integer>();
    /** Colores repetidos de la pregunta */
    ArrayList<Integer> PreguntaRepetidas= new ArrayList<Integer>();
    /** Colores distintos usados en la pregunta */
    ArrayList<Integer> ColoresUsados = new ArrayList<Integer>();
    /** Número aleatorio utilizado para el random u0_u */
    int numAleatorio = 0;
    /** Número aleatorio utilizado para los números de la pregunta sin formar ninguna figura */
    int numPregunta = 0;


    String tiempoTotal;
    String media= "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    //Variables para el cronómetro
    private Handler customHandler = new Handler();
    private long startTime=0L;
    long timeInMilliseconds=0L;
    /**
     * Milliseconds banked when the clock stops, added to the running span.
     */
    long timeSwapBuff=0L;
    long updatedTime=0L;
    /**
     * Total seconds at the last stored round.
     */
    float LastTime=0;
    float timeFroga = 0;
    long lasIdRound;
    String tiempo1f;
    int ronda1f;

    Game game;
    Level level;
    TableLayout tabla;

    private int currentApiVersion;

    /**
     * Se implementa el método onCreate, para mostrar la interfaz gráfica y obtener los parámetros con los que el usuario ingresa al nivel,
     * defino mi usuario y todo lo de la interfaz gráfica
     *
     * @param savedInstanceState Parámetros para mostrar la interfaz gráfica
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_memorizecolors_level5);
        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(),
                Context.MODE_PRIVATE);

        String jsonAppUser = preferences.getString("AppUser", "");
        appUser = gson.fromJson(jsonAppUser, AppUser.class);

        //si no existe, se crea uno
        if (appUser == null) {
            //se creó el nuevo appUser.
            appUser = new AppUser();

            //  OBTENEMOS USUARIO RESPONSABLE (PADRE)
            String jsonTutor = preferences.getString("Responsable","");
            responsable = gson.fromJson(jsonTutor, Responsable.class);
            // Without a stored player, the id is the responsible user's id negated, so 12 becomes
            // -12. It is 0 when neither is stored.
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }else {
                appUser.SetidAppUser(0);    //si ocurrira un error gordillo
            }
        }


/** Parámetros obtenidos desde la actividad anterior */
        String jsonGame = null, jsonLevel = null;
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            //RECUPERAMOS LOS DATOS:
            jsonGame = bundle.getString("Game");
            jsonLevel = bundle.getString("Level");
        }
/** se recupera el juego respecto al parámetro anterior */
        if (null != jsonGame) {
            game = new Gson().fromJson(jsonGame, Game.class);
        }
/** se recupere el nivel respecto al parámetro anterior */
        if (null != jsonLevel) {
            level= new Gson().fromJson(jsonLevel, Level.class);
        }
        /** Se recuperan los parámetros de la versión de Android */
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

            final int flags = SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_FULLSCREEN
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the bars come back the fullscreen bit is cleared, so the same flags
                        // are applied again.
                        if ((visibility & SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        /** Textview, ProgressBar, LinearLayout y buttons de la interfaz */
        tvStream = (TextView)findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);
        botonConfirmar = (Button) findViewById(R.id.botonConfirmar);
        textFinal = (TextView)findViewById(R.id.textFinal);
        text_memoriza = (TextView)findViewById(R.id.text_memoriza);
        text1 = (TextView)findViewById(R.id.text1);
        text2 = (TextView)findViewById(R.id.text2);
        text3 = (TextView)findViewById(R.id.text3);
        text4 = (TextView)findViewById(R.id.text4);
        text5 = (TextView)findViewById(R.id.text5);
        text6 = (TextView)findViewById(R.id.text6);
        text7 = (TextView)findViewById(R.id.text7);
        text8 = (TextView)findViewById(R.id.text8);
        text9 = (TextView)findViewById(R.id.text9);
        // cuadros holds the same views as text1 to text9. It is used to reveal the colors, while
        // text1 to text9 are used to blank them and take the answer.
        cuadros[0]=(TextView)findViewById(R.id.text1);
        cuadros[1]=(TextView)findViewById(R.id.text2);
        cuadros[2]=(TextView)findViewById(R.id.text3);
        cuadros[3]=(TextView)findViewById(R.id.text4);
        cuadros[4]=(TextView)findViewById(R.id.text5);
        cuadros[5]=(TextView)findViewById(R.id.text6);
        cuadros[6]=(TextView)findViewById(R.id.text7);
        cuadros[7]=(TextView)findViewById(R.id.text8);
        cuadros[8]=(TextView)findViewById(R.id.text9);
        Imagenes = getResources().obtainTypedArray(R.array.ic_memorizecolors);
        preguntaFinal =(TextView) findViewById(R.id.preguntaFinal);
        tabla = (TableLayout)findViewById(R.id.tabla);

        // Needs every view above and Imagenes to be looked up already. The cells stay disabled
        // until the memorize delay ends, so the listeners set below cannot fire before then.
        PreEmpezar();




        /** Cuadro 1 */
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
                /** Implementación del evento onClick */
                public void onClick(View v) {
                // color1 is the index in ColoresUsados to show on the next tap, and it wraps to 0
                // after the last one. With nine colors and a start of 4, the taps show entries 4,
                // 5, 6, 7, 8, 0, 1 and so on. pri1 keeps the color index last shown. The other
                // eight cells follow the same rule with their own fields.
                if (color1 == ColoresUsados.size()-1){
                    pri1 = ColoresUsados.get(color1);
                    text1.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color1),0));
                    color1=0;
                }
                else {
                    text1.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color1),0));
                    pri1=ColoresUsados.get(color1);
                    color1++;
                }

                System.out.println("c1 "+pri1);
                System.out.println("pregunta1 " + String.valueOf(Pregunta.get(0)));
            }
        });
            /** Cuadro 2 */
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
                /** Implementación del evento onClick */
                public void onClick(View v) {
                    if (color2 == ColoresUsados.size()-1){
                        pri2 = ColoresUsados.get(color2);
                        text2.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color2),0));
                        color2=0;
                    }else {
                        text2.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color2),0));
                        pri2=ColoresUsados.get(color2);
                        color2++;
                    }
                System.out.println("c2 "+pri2);
                System.out.println("pregunta2 " + String.valueOf(Pregunta.get(2)));
            }
        });
        /** Cuadro 3 */
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
                /** Implementación del evento onClick */
                public void onClick(View v) {
                    if (color3 == ColoresUsados.size()-1){
                        pri3=ColoresUsados.get(color3);
                        text3.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color3),0));
                        color3=0;
                    }else {
                        text3.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color3),0));
                        pri3=ColoresUsados.get(color3);
                        color3++;
                    }
                System.out.println("c3 "+pri3);
                System.out.println("pregunta3 " + String.valueOf(Pregunta.get(1)));
            }
        });
        /** Cuadro 4 */
        text4.setOnClickListener(new View.OnClickListener() {
            @Override
                /** Implementación del evento onClick */
                public void onClick(View v) {
                    if (color4 == ColoresUsados.size()-1){
                        pri4=ColoresUsados.get(color4);
                        text4.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color4),0));
                        color4=0;
                    }else {
                        text4.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color4),0));
                        pri4=ColoresUsados.get(color4);
                        color4++;
                    }
                System.out.println("c4 "+pri4);
                System.out.println("pregunta4 " + String.valueOf(Pregunta.get(4)));
            }
        });
        /** Cuadro 5 */
        text5.setOnClickListener(new View.OnClickListener() {
            @Override
                /** Implementación del evento onClick */
                public void onClick(View v) {
                    if (color5 == ColoresUsados.size()-1){
                        pri5=ColoresUsados.get(color5);
                        text5.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color5),0));
                        color5=0;
                    }else {
                        text5.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color5),0));
                        pri5=ColoresUsados.get(color5);
                        color5++;
                    }
                System.out.println("c5 "+pri5);
                System.out.println("pregunta5 " + String.valueOf(Pregunta.get(3)));
            }
        });
        /** Cuadro 6 */
        text6.setOnClickListener(new View.OnClickListener() {
            @Override
            /** Implementación del evento onClick */
            public void onClick(View v) {
                if (color6 == ColoresUsados.size()-1){
                    pri6=ColoresUsados.get(color6);
                    text6.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color6),0));
                    color6=0;
                }else {
                    text6.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color6),0));
                    pri6=ColoresUsados.get(color6);
                    color6++;
                }
            System.out.println("c6 "+pri6);
            System.out.println("pregunta6 " + String.valueOf(Pregunta.get(6)));
        }
    });
        /** Cuadro 7 */
        text7.setOnClickListener(new View.OnClickListener() {
            @Override
            /** Implementación del evento onClick */
            public void onClick(View v) {
                if (color7 == ColoresUsados.size()-1){
                    pri7=ColoresUsados.get(color7);
                    text7.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color7),0));
                    color7=0;
                }else {
                    text7.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color7),0));
                    pri7=ColoresUsados.get(color7);
                    color7++;
                }
            System.out.println("c7 "+pri7);
            System.out.println("pregunta7 " + String.valueOf(Pregunta.get(5)));
        }
    });
        /** Cuadro 8 */
        text8.setOnClickListener(new View.OnClickListener() {
            @Override
            /** Implementación del evento onClick */
            public void onClick(View v) {
                if (color8 == ColoresUsados.size()-1){
                    pri8=ColoresUsados.get(color8);
                    text8.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color8),0));
                    color8=0;
                }else {
                    text8.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color8),0));
                    pri8=ColoresUsados.get(color8);
                    color8++;
                }
            System.out.println("c8 "+pri8);
            System.out.println("pregunta8 " + String.valueOf(Pregunta.get(8)));
        }
    });
        /** Cuadro 9 */
        text9.setOnClickListener(new View.OnClickListener() {
            @Override
            /** Implementación del evento onClick */
            public void onClick(View v) {
                if (color9 == ColoresUsados.size()-1){
                    pri9=ColoresUsados.get(color9);
                    text9.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color9),0));
                    color9=0;
                }else {
                    text9.setBackgroundResource(Imagenes.getResourceId(ColoresUsados.get(color9),0));
                    pri9=ColoresUsados.get(color9);
                    color9++;
                }
            System.out.println("c9 "+pri9);
            System.out.println("pregunta9 " + String.valueOf(Pregunta.get(7)));
        }
    });
        /** Boton Confirmar */
        botonConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            /** Implementación del evento onClick */
            public void onClick(View v) {
                System.out.println("c1 " + String.valueOf(pri1) + "p1 " + String.valueOf(Pregunta.get(0)));
                System.out.println("c2 " + String.valueOf(pri2) + "p2 " + String.valueOf(Pregunta.get(2)));
                System.out.println("c3 " + String.valueOf(pri3) + "p3 " + String.valueOf(Pregunta.get(1)));
                System.out.println("c4 " + String.valueOf(pri4) + "p4 " + String.valueOf(Pregunta.get(4)));
                System.out.println("c5 " + String.valueOf(pri5) + "p5 " + String.valueOf(Pregunta.get(3)));
                System.out.println("c6 " + String.valueOf(pri6) + "p6 " + String.valueOf(Pregunta.get(6)));
                System.out.println("c7 " + String.valueOf(pri7) + "p7 " + String.valueOf(Pregunta.get(5)));
                System.out.println("c8 "+String.valueOf(pri8) + "p8 " + String.valueOf(Pregunta.get(8)));
                System.out.println("c9 "+String.valueOf(pri9) + "p9 " + String.valueOf(Pregunta.get(7)));
               // Cells pair with Pregunta in the order 0, 2, 1, 4, 3, 6, 5, 8, 7: cell 1 to index
               // 0, cell 2 to index 2, cell 3 to index 1, and so on. This is the same order used
               // to paint the board in nuevaPregunta, and the click handlers log the same indexes.
               // All three places must change together. Pregunta[9] is never shown or checked.
               // Because pri is an int, each Integer is unboxed and compared by value; if pri
               // became Integer, == would compare references.
               if ((( (pri1 == Pregunta.get(0)) && (pri2 == Pregunta.get(2)) && (pri3 == Pregunta.get(1)) ) &&
            (( (pri4  == Pregunta.get(4)) && (pri5 == Pregunta.get(3)) && (pri6 == Pregunta.get(6)) ) &&
                        ( (pri7  == Pregunta.get(5)) && (pri8 == Pregunta.get(8)) &&  (pri9 == Pregunta.get(7)) )  ) ))

            {

                    // The round is stored before the board is hidden. A new round starts only when
                    // preguntaFinal is tapped.
                    bienHecho();
                   preguntaFinal.setText(R.string.bienotra);
                   finJuego();


            }else
            {

                    malHecho();
                   preguntaFinal.setText(R.string.malotra);
                   finJuego();

            }

            }
        });
        /** Boton inferior para continuar una vez finalizado el juego */

        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            /** Implementación del evento onClick */
            public void onClick(View v) {
                PreEmpezar();
            }
        });

        // The clock starts after the first board is drawn and keeps running across rounds. It
        // stops only in onStop or ReturnToDescription.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies fullscreen on regaining focus. IMMERSIVE_STICKY needs KitKat (API 19) or
        // later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_FULLSCREEN
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }


    }

    /**
     * M&eacute;todo que prepara todo para empezar el juego.
     */
    public void PreEmpezar(){
        // The lists must be cleared first. nuevaPregunta only adds while Pregunta holds fewer than
        // ten entries, so stale entries would end its loop at once and reuse the old board.
        Pregunta.clear();
        PreguntaRepetidas.clear();
        ColoresUsados.clear();
        // -1 marks every cell as unanswered. It never equals a drawn index, which runs from 0 to
        // Imagenes.length() - 1, so a cell left untouched always fails the check.
        pri1 = -1;
        pri2 = -1;
        pri3 = -1;
        pri4 = -1;
        pri5 = -1;
        pri6 = -1;
        pri7 = -1;
        pri8 = -1;
        pri9 = -1;
        // Cells stay disabled while the colors are shown; the delayed runnable in nuevaPregunta
        // enables them.
        text1.setEnabled(false);
        text2.setEnabled(false);
        text3.setEnabled(false);
        text4.setEnabled(false);
        text5.setEnabled(false);
        text6.setEnabled(false);
        text7.setEnabled(false);
        text8.setEnabled(false);
        text9.setEnabled(false);
        botonConfirmar.setVisibility(VISIBLE);
        preguntaFinal.setVisibility(INVISIBLE);
        tabla.setVisibility(VISIBLE);
        text_memoriza.setText("¡Memoriza los colores!");
        text_memoriza.setVisibility(VISIBLE);
        botonConfirmar.setVisibility(INVISIBLE);
        nuevaPregunta();
    }
    /**
     * Cacha su pregunta
     */
    public void nuevaPregunta(){

        bari=20;
        mProgressBar.setVisibility(VISIBLE);
        mProgressBar.setProgress(bari);
        mProgressBar.setMax(bari);
        Random r = new Random();
        boolean  siguiente = false;
        int contador = 0;
        // Draws colors until Pregunta holds ten entries. A color not yet drawn goes into both
        // Pregunta and ColoresUsados. A color already drawn is added a second time at most once
        // per round, since contador stops at 1. So Pregunta ends with ten distinct colors, or nine
        // plus one repeat. Imagenes therefore needs at least nine entries; with fewer, Pregunta
        // can never reach ten and this loop does not end.
        while (siguiente == false) {
            if (Pregunta.size() < 10) {

                    int numAleatorio = r.nextInt(Imagenes.length());
                    if (Pregunta.contains(numAleatorio)) {      //Si el numero esta en el catalogo de catalogo escogidos
                        if (contador != 1) {                   //Solo agrega un numero repetido
                            if (!PreguntaRepetidas.contains(numAleatorio)) {       //Si el número no esta en el catalogo de numeros repetidos
                                PreguntaRepetidas.add(numAleatorio);
                                Pregunta.add(numAleatorio);
                                contador++;
                            }

                        }
                    } else {
                        Pregunta.add(numAleatorio);
                        ColoresUsados.add(numAleatorio);
                    }

            } else {
                siguiente = true;
            }
        }



        // Only the first nine entries are painted, in the swapped pair order checked on confirm.
        cuadros[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0),0));
        cuadros[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2),0));
        cuadros[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1),0));
        cuadros[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4),0));
        cuadros[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3),0));
        cuadros[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6),0));
        cuadros[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5),0));
        cuadros[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8),0));
        cuadros[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7),0));
        // Every cell starts its cycle at the same random entry of ColoresUsados. ColoresUsados may
        // also hold a color that appears only at Pregunta[9], so the cycle can offer a color that
        // is not on the board.
        int numAleatorio = r.nextInt(ColoresUsados.size());
        color1=numAleatorio;
        color2=numAleatorio;
        color3=numAleatorio;
        color4=numAleatorio;
        color5=numAleatorio;
        color6=numAleatorio;
        color7=numAleatorio;
        color8=numAleatorio;
        color9=numAleatorio;
        // After 20000 ms the colors are hidden, the cells are enabled and confirm is shown. This
        // matches the 20 steps of the progress bar, which loses one step per second.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
            text1.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text2.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text3.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text4.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text5.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text6.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text7.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text8.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text9.setBackgroundResource(R.drawable.memorize_colors_blanco);
            text1.setEnabled(true);
            text2.setEnabled(true);
            text3.setEnabled(true);
            text4.setEnabled(true);
            text5.setEnabled(true);
            text6.setEnabled(true);
            text7.setEnabled(true);
            text8.setEnabled(true);
            text9.setEnabled(true);
            text_memoriza.setText("¡Coloca los colores!");
            botonConfirmar.setVisibility(VISIBLE);
            }
        }, 20000);

    }
    /**
     * El juego termina y aqu&iacute; se oculta el tablero y se muestra el boton para continuar
     */
    public void finJuego(){
        tabla.setVisibility(INVISIBLE);
        botonConfirmar.setVisibility(INVISIBLE);
        text_memoriza.setVisibility(INVISIBLE);
        preguntaFinal.setVisibility(VISIBLE);
    }

    /**
     * Acumula el acumulador de bien un uno para indicar que fue bien realizada la acci&oacute;n.
     */
    private void bienHecho() {
        bien=bien+1;
        tvBien.setText(" "+bien);

        InsertRoundIntoSQLite(true);
    }
    /**
     * Acumula el acumulador de mal un uno para indicar que fue mal realizada la operaci&oacute;n.
     */
    private void malHecho() {
        mal=mal+1;
        tvMal.setText(" "+mal);
        InsertRoundIntoSQLite(false);
    }
    /**
     * Regresa a la descripci&oacute;n del juego
     */
    public void panico(View v){
        ReturnToDescription();
    }
    /**
     * Se implementa el m&eacute;todo onBackPressed para realizar lo mismo que al dar clic en el boton del p&aacute;nico
     */
    @Override
    public void onBackPressed() {
        // Does the same as the panic button: ends the level with the current totals.
        ReturnToDescription();
    }
    /**
     * Override al m&eacute;todo onStop para detener todo lo necesario del juego
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        // Banks the elapsed time and stops the clock loop before finish(). Leaving the screen ends
        // the level rather than pausing it.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }
    /**
     * Thread para el cron&oacute;metro que lleva el contador del juego que va marcando las milesimas, segundos y minutos del juego que
     * se organizan para ser presentados con dos digitos cada uno de estas unidades
     */
    private Runnable updateTimerThread = new Runnable()
    {
        /**
         * Herencia del M&eacute;todo run, para realizar lo del cron&oacute;metro.
         */
        public void run()
        {

            // Example: an updatedTime of 75340 ms gives secs 75, then mins 1, secs 15 and millis
            // 340, shown as 01:15.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // Lowers the bar one step when secs reaches segVida. At 59, segVida wraps to 0, so the
            // next step comes at :00 of the following minute. If a whole second passes without a
            // run, no step is taken until secs comes round to segVida again.
            if (segVida == secs){
                bari=bari-1;
                segVida=segVida+1;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ",segVida+" secs: "+secs);
                if (secs==59){
                    segVida=0;
                }
            }
            tvStream.setText("" + String.format("%02d",mins) + ":" + String.format("%02d", secs));
            // Reposted with no delay, so this runs as often as the main thread allows. The
            // one-step-per-second pace comes from segVida, not from the posting interval.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     *  Guarda la informacion que se acaba de obtener en el objeto dentro de la BD SQLite del smartphone.
     */
    List<Round> roundList = new ArrayList<Round>();//lista para guardar lo rounds de cuentas

    public void InsertRoundIntoSQLite (Boolean hit){
        Round round=new Round();


        //obtenemos la hora del dispositivo
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        String startDate = simpleDateFormat.format(calendar.getTime());

        //tiempo total jugado en segundos

        timeFroga = ((mins*60)+secs)*1000+milliseconds;
        // Total seconds as a float. Example: 1 min 15 s 340 ms gives 75340 / 1000 = 75.34.
        timeFroga = timeFroga/1000;

        Log.d("LastTime?: ",LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);

        round.SetidAppUser(appUser.GetidAppUser());
        // level comes only from the "Level" extra and is null when that extra was not passed.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(startDate);
        //calculamos el tiempo parcial descontando lo que tardó el ejercicio anterior
        round.SetTimeSeg(timeFroga-LastTime);
        // LastTime is updated only after SetTimeSeg, so each round stores the time since the
        // previous stored round. Example: 75.34 - 40.0 = 35.34 s. The first round counts from the
        // start of the clock. The figure includes the memorize phase and any time spent on the
        // result screen.
        LastTime=timeFroga;

        //Nótese que aqui estamos saturando el atributo "hit" indicando si el ejercicio lo hizo bien o mal.
        if(hit){
            round.SetHit(1);
        }else
        {
            round.SetHit(0);
        }
        round.SetisClue(0);


        //aqui insertamos el round para la tabla userVersion (stats en local)
        int roundId= (int)app.roundRepository.InsertRound(round);
        round.SetidRound(roundId);
        //se agrega el round en la lista de rounds locales
        roundList.add(round);

    }
    /**
     * Valida si hay conexion a internet o no.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            private volatile boolean responded = false;
            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with the test page
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.juegos-memoria.example/test.html");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any response counts as connected, whatever its status code. Any
                            // exception leaves responded false.
                            HttpResponse response = client.execute(requestForTest); // can last...
                            responded = true;
                            EntityUtils.consume(response.getEntity());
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
                    // Waits in 100 ms steps, so the limit is rounded up to a multiple of 100. A
                    // timeout of 250 waits up to 300 ms.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Exactly one message is sent, even when the wait is interrupted: 1 if the
                    // test page answered in time, otherwise 0. A reply that arrives after the
                    // limit changes nothing.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Termina el nivel actual
     */
    public void ReturnToDescription(){
        // Same stop sequence as onStop. The result carries the hit and miss totals and the game
        // and level as JSON.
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
    /**
     * Se implementa el m&eacute;todo onPause, se realiza el llamado al Garbage Collector
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Imagenes != null) {
            Imagenes.recycle();
        }
    }
}
