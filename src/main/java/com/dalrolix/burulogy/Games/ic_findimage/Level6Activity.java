/*
 * Runs a memory round of a find-the-image game. Eight squares show four random icons from one of
 * ten categories, each icon on two squares, for 12 seconds; then they go blank and the player must
 * tap the two squares that held the icon shown as the prompt. PreEmpezar resets state and calls
 * nuevaPregunta, which picks a category method. That method fills Pregunta, PreguntaOrden and
 * RespuestaSitios and schedules MuestraPregunta. The square click handlers check each tap against
 * RespuestaSitios, update the counters through bienHecho or malHecho, and store every answer as a
 * Round through InsertRoundIntoSQLite. A self-reposting updateTimerThread keeps an elapsed clock
 * that is banked in timeSwapBuff whenever it stops; rActividad pauses play after two minutes
 * without a tap, and ReturnToDescription hands the hit and miss totals plus Game and Level back as
 * the activity result.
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
 * Keeps all game state in fields shared by the click listeners and the runnables. The Handler
 * fields are created while the activity is built on the main thread, so every runnable they post
 * runs on the UI thread and can change views directly.
 */
public class Level6Activity extends Activity{
    Aplicacion app;
    Game game;
    Level level;
    Responsable responsable;
    AppUser appUser;

    long lasIdRound;

    private int currentApiVersion;
    TextView text1,text2,text3,text4, tvBien,text5,text6,text7,text8, tvStream, textPregunta, textPre, textFinal, textContadorRestantes, preguntaReanudar, preguntaFinal, textIconosRestantes, textIconos;
    /**
     * bari is the progress bar's current value and segVida is the next clock second at which
     * updateTimerThread lowers it by one step; the two together drive the on-screen countdown.
     */
    int count=1,minute=0,countdown = 30, segVida = 1, rondas = 0,bari = 12;
    LinearLayout primerLayout, lyMal;
    Handler handler = new Handler();
    /**
     * cuentaMal counts wrong taps since the last PreEmpezar and decides whether bienHecho still
     * counts hits. bien and mal are running totals for the whole activity, and ReturnToDescription
     * sends them back to the caller.
     */
    int bien = 0, mal =0, cuentaMal = 0; TextView tvMal;
    /**
     * Holds the same eight views as text1 to text8, in that order. An index from 0 to 7 here
     * therefore matches the square positions kept in PreguntaOrden and RespuestaSitios, and the
     * index each click listener checks.
     */
    TextView[] cuadros = new TextView[8];
    private Button btPanico;
    ProgressBar mProgressBar;
    /**
     * Inactivity delay in milliseconds for rActividad. At 120000 ms, two minutes with no call to
     * actividad pauses the game.
     */
    int tiempo = 120000;
    Handler handlerActividad = new Handler();
    /**
     * Four distinct indices into the chosen category list; the icon at each of them is placed on
     * two squares.
     */
    ArrayList<Integer> Pregunta = new ArrayList<Integer>();
    /**
     * A random ordering of the square indices 0 to 7. Positions 2k and 2k+1 of this list are the
     * two squares that show icon k of Pregunta.
     */
    ArrayList<Integer> PreguntaOrden = new ArrayList<Integer>();
    /**
     * The two square indices that hold the prompted icon; a tap is correct only when its square's
     * index is in this list.
     */
    ArrayList<Integer> RespuestaSitios = new ArrayList<Integer>();
    TableLayout tabla;
    /**
     * Drawable resource ids for each of the ten icon categories. They are filled once in onCreate
     * and only read afterwards, and each list needs at least four entries because four distinct
     * icons are drawn from one list.
     */
    ArrayList<Integer> CarasIconos = new ArrayList<Integer>();
    ArrayList<Integer> ZodiIconos = new ArrayList<Integer>();
    ArrayList<Integer> ManosIconos = new ArrayList<Integer>();
    ArrayList<Integer> AniIconos = new ArrayList<Integer>();
    ArrayList<Integer> FormasIconos = new ArrayList<Integer>();
    ArrayList<Integer> FlechasIconos = new ArrayList<Integer>();
    ArrayList<Integer> FichasIconos = new ArrayList<Integer>();
    ArrayList<Integer> PajarosIconos = new ArrayList<Integer>();
    ArrayList<Integer> GorrosIconos = new ArrayList<Integer>();
    ArrayList<Integer> RelojesIconos = new ArrayList<Integer>();
    int numAleatorio = 0;
    /**
     * Category number from 1 to 10, chosen by nuevaPregunta to pick which category method builds
     * the round.
     */
    int numPregunta = 0;
    /**
     * preguntaElegida is which of the four picked icons is prompted, from 0 to 3. ejemplo holds
     * that icon's drawable id as decimal text, so a correct tap can show the same icon again
     * through Integer.parseInt.
     */
    int preguntaElegida; String ejemplo;
    /**
     * Matching squares still to be found in the current round. It starts at 2 because each icon
     * sits on exactly two squares, and finJuego runs when it reaches 0.
     */
    int restantes=2;
    /**
     * Parts of the elapsed clock. updateTimerThread writes them on every tick, and
     * InsertRoundIntoSQLite reads them back to time each answer.
     */
    int mins,secs,milliseconds;
    String tiempoTotal;
    String media="-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * Uptime at which the current timing stretch began. PreEmpezar and the resume handler reset
     * it, so time spent while the clock is stopped is never counted.
     */
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    /**
     * timeInMilliseconds is the length of the current stretch. timeSwapBuff adds up the finished
     * stretches, so updatedTime is the total across pauses and rounds.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * LastTime holds the elapsed seconds at the previous recorded answer and timeFroga the value
     * at the current one. Their difference becomes each Round's duration.
     */
    float LastTime=0, timeFroga=0;
    String tiempo1f;
    int ronda1f;
    /**
     * Every Round stored during this activity, in answer order, each carrying the id the
     * repository returned.
     */
    List<Round> roundList = new ArrayList<>();

    /**
     * Restores the user plus the Game and Level passed by the caller, sets up immersive mode, and
     * looks up the views and the ten icon lists. It then starts the first round through PreEmpezar
     * and only afterwards attaches the listeners. The squares start disabled, so no tap can reach
     * them before the icons are hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_findimage_level_5_6);
        app= (Aplicacion)getApplication();

        Gson gson= new Gson();
        SharedPreferences prefs =
                this.getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        // Reads the stored AppUser JSON. For the empty default string Gson returns null, which
        // sends control into the fallback below.
        appUser=gson.fromJson( prefs.getString("AppUser", ""), AppUser.class);
        // Without a stored AppUser, a placeholder user is made whose id is the negated Responsable
        // id, or 0 when neither is stored. For example, a stored Responsable with id 7 gives user
        // id -7.
        if (appUser == null){
            appUser=new AppUser();
            responsable=gson.fromJson( prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null)
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            else
                appUser.SetidAppUser(0);
        }

        String mGame=null,mLevel=null;
        // Game and Level arrive as JSON strings in the intent extras, and either stays null when
        // its extra is missing. level must be set before the first answer, because
        // InsertRoundIntoSQLite reads its id.
        Bundle extras=getIntent().getExtras();
        if (extras != null) {
            mGame=extras.getString("Game");
            mLevel=extras.getString("Level");
        }
        if (mGame !=null){
            Gson gsonGame=new Gson();
            game=gsonGame.fromJson( mGame,Game.class);
        }
        if (mLevel !=null){
            Gson gsonLevel=new Gson();
            level=gsonLevel.fromJson (mLevel, Level.class);
        }

        // Saved for onWindowFocusChanged, which reapplies the immersive flags only on KitKat and
        // later.
        currentApiVersion = Build.VERSION.SDK_INT;

        //Modo inmersivo
        final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // Hides both the status and navigation bars and lays the content out behind them. The
        // sticky immersive flag lets a swipe show the bars only briefly.
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Re-apply immersive mode whenever the system bars become visible again
        final View decorView = getWindow().getDecorView();
        // The listener is needed because the system clears these flags whenever the bars are
        // revealed; without it, the bars would stay on screen after a swipe.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The fullscreen bit clears whenever the bars become visible again, so
                        // testing that one bit is enough to decide when to restore the whole set
                        // of flags.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        tvStream=(TextView)findViewById(R.id.tvStream);
        btPanico=(Button) findViewById(R.id.btPanico);

        lyMal=(LinearLayout)findViewById(R.id.lyMal);
        tvBien=(TextView)findViewById(R.id.tvBien);
        tvMal=(TextView)findViewById(R.id.tvMal);
        // Both counters start at 0 and are shown with a leading space, the same format bienHecho
        // and malHecho use later.
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        primerLayout = findViewById(R.id.primerLayout);
        preguntaReanudar=findViewById(R.id.preguntaReanudar);
        textFinal = findViewById(R.id.textFinal);

        // This field and textIconosRestantes are looked up from the same id, so both refer to one
        // view and either one can update the remaining count.
        textContadorRestantes=(TextView)findViewById(R.id.textIconosRestantes);
        restantes = 2;
        textContadorRestantes.setText("" + restantes);

        text1=(TextView)findViewById(R.id.text1);
        text2=(TextView)findViewById(R.id.text2);
        text3=(TextView)findViewById(R.id.text3);
        text4=(TextView)findViewById(R.id.text4);
        text5=(TextView)findViewById(R.id.text5);
        text6=(TextView)findViewById(R.id.text6);
        text7=(TextView)findViewById(R.id.text7);
        text8=(TextView)findViewById(R.id.text8);

        // The array entries repeat the text1 to text8 lookups in order, so cuadros[i] and the view
        // behind listener i+1 are the same object.
        cuadros[0] = (TextView)findViewById(R.id.text1);
        cuadros[1] = (TextView)findViewById(R.id.text2);
        cuadros[2] = (TextView)findViewById(R.id.text3);
        cuadros[3] = (TextView)findViewById(R.id.text4);
        cuadros[4] = (TextView)findViewById(R.id.text5);
        cuadros[5] = (TextView)findViewById(R.id.text6);
        cuadros[6] = (TextView)findViewById(R.id.text7);
        cuadros[7] = (TextView)findViewById(R.id.text8);

        // The category lists hold 12, 12, 9, 10, 8, 8, 10, 8, 10 and 13 ids in the order written
        // here, all at least the four the category methods need.
        CarasIconos.add(R.drawable.e1);     CarasIconos.add(R.drawable.e2);     CarasIconos.add(R.drawable.e3); CarasIconos.add(R.drawable.e4); CarasIconos.add(R.drawable.e5); CarasIconos.add(R.drawable.e6); CarasIconos.add(R.drawable.e7); CarasIconos.add(R.drawable.e8); CarasIconos.add(R.drawable.e9); CarasIconos.add(R.drawable.e10); CarasIconos.add(R.drawable.e11); CarasIconos.add(R.drawable.e12);
        ZodiIconos.add(R.drawable.z1);      ZodiIconos.add(R.drawable.z2);      ZodiIconos.add(R.drawable.z3); ZodiIconos.add(R.drawable.z4); ZodiIconos.add(R.drawable.z5); ZodiIconos.add(R.drawable.z6); ZodiIconos.add(R.drawable.z7); ZodiIconos.add(R.drawable.z8); ZodiIconos.add(R.drawable.z9); ZodiIconos.add(R.drawable.z10); ZodiIconos.add(R.drawable.z11); ZodiIconos.add(R.drawable.z12);
        ManosIconos.add(R.drawable.m1);     ManosIconos.add(R.drawable.m2);     ManosIconos.add(R.drawable.m3); ManosIconos.add(R.drawable.m4); ManosIconos.add(R.drawable.m5); ManosIconos.add(R.drawable.m6); ManosIconos.add(R.drawable.m7); ManosIconos.add(R.drawable.m8); ManosIconos.add(R.drawable.m9);
        AniIconos.add(R.drawable.a1);       AniIconos.add(R.drawable.a2);       AniIconos.add(R.drawable.a3); AniIconos.add(R.drawable.a4); AniIconos.add(R.drawable.a5); AniIconos.add(R.drawable.a6); AniIconos.add(R.drawable.a7); AniIconos.add(R.drawable.a8); AniIconos.add(R.drawable.a9); AniIconos.add(R.drawable.a10);
        FormasIconos.add(R.drawable.i1);    FormasIconos.add(R.drawable.i2);    FormasIconos.add(R.drawable.i3); FormasIconos.add(R.drawable.i4); FormasIconos.add(R.drawable.i5); FormasIconos.add(R.drawable.i6); FormasIconos.add(R.drawable.i7); FormasIconos.add(R.drawable.i8);
        FlechasIconos.add(R.drawable.f1);   FlechasIconos.add(R.drawable.f2);   FlechasIconos.add(R.drawable.f3); FlechasIconos.add(R.drawable.f4); FlechasIconos.add(R.drawable.f5); FlechasIconos.add(R.drawable.f6); FlechasIconos.add(R.drawable.f7); FlechasIconos.add(R.drawable.f8);
        FichasIconos.add(R.drawable.ficha1);    FichasIconos.add(R.drawable.ficha2);    FichasIconos.add(R.drawable.ficha3); FichasIconos.add(R.drawable.ficha4); FichasIconos.add(R.drawable.ficha5); FichasIconos.add(R.drawable.ficha6); FichasIconos.add(R.drawable.ficha7); FichasIconos.add(R.drawable.ficha8); FichasIconos.add(R.drawable.ficha9); FichasIconos.add(R.drawable.ficha10);
        PajarosIconos.add(R.drawable.p1);   PajarosIconos.add(R.drawable.p2);   PajarosIconos.add(R.drawable.p3); PajarosIconos.add(R.drawable.p4); PajarosIconos.add(R.drawable.p5); PajarosIconos.add(R.drawable.p6); PajarosIconos.add(R.drawable.p7); PajarosIconos.add(R.drawable.p8);
        GorrosIconos.add(R.drawable.s1);    GorrosIconos.add(R.drawable.s2);    GorrosIconos.add(R.drawable.s3); GorrosIconos.add(R.drawable.s4); GorrosIconos.add(R.drawable.s5); GorrosIconos.add(R.drawable.s6); GorrosIconos.add(R.drawable.s7); GorrosIconos.add(R.drawable.s8); GorrosIconos.add(R.drawable.s9); GorrosIconos.add(R.drawable.s10);
        RelojesIconos.add(R.drawable.r1);   RelojesIconos.add(R.drawable.r2);   RelojesIconos.add(R.drawable.r3); RelojesIconos.add(R.drawable.r4); RelojesIconos.add(R.drawable.r5); RelojesIconos.add(R.drawable.r6); RelojesIconos.add(R.drawable.r7); RelojesIconos.add(R.drawable.r8); RelojesIconos.add(R.drawable.r9); RelojesIconos.add(R.drawable.r10); RelojesIconos.add(R.drawable.r11); RelojesIconos.add(R.drawable.r12); RelojesIconos.add(R.drawable.r13);

        mProgressBar=(ProgressBar)findViewById(R.id.progressbar);
        textPregunta=(TextView)findViewById(R.id.textPregunta);
        textPre=(TextView)findViewById(R.id.textPre);
        textIconos=(TextView)findViewById(R.id.textIconos);
        textIconosRestantes=(TextView)findViewById(R.id.textIconosRestantes);

        preguntaFinal=(TextView)findViewById(R.id.preguntaFinal);
        tabla = (TableLayout)findViewById(R.id.tabla);

        // Starts the clock, the inactivity timer and the first round before any listener is
        // attached. The squares are disabled inside PreEmpezar and stay so until MuestraPregunta
        // enables them.
        PreEmpezar();

        // Any tap on the main layout counts as activity and pushes the inactivity pause back by
        // another full tiempo.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        // Resumes after an inactivity pause by restoring the board and the remaining counter.
        // rActividad has already banked the earlier time, so a fresh startTime starts a new
        // stretch and the paused period is left out of the clock.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                textIconos.setVisibility(View.VISIBLE);
                textIconosRestantes.setVisibility(View.VISIBLE);
                // Must be set before the timer restarts. Otherwise the first tick would measure
                // from the old start, and the stretch already banked in timeSwapBuff would be
                // counted twice.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        // All eight square handlers follow one pattern. The tap restarts the inactivity timer,
        // then the square's index is looked up in RespuestaSitios. A hit disables the square,
        // lowers restantes, records the hit and reveals the target icon. A miss shows the
        // wrong-answer image and disables the square, so each square can be answered only once per
        // round.
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                // For example, if RespuestaSitios is [7, 0], only this first square (index 0) and
                // the eighth (index 7) are correct.
                if(RespuestaSitios.contains(0)){
                    text1.setEnabled(false);
                    restantes--;
                    textIconosRestantes.setText(""+restantes);
                    bienHecho();
                    // ejemplo holds the target's drawable id as decimal text, so parsing it yields
                    // the same resource that textPre shows as the prompt.
                    text1.setBackgroundResource(Integer.parseInt(ejemplo));
                    // With restantes reset to 2 each round, the second correct tap brings it to 0
                    // and ends the round here.
                    if(restantes==0)
                        finJuego();
                }
                else{
                    text1.setBackgroundResource(R.drawable.find_image_mal);
                    text1.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Second square, index 1 in cuadros and RespuestaSitios; it follows the same flow as the
        // first square.
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(RespuestaSitios.contains(1)){
                    text2.setEnabled(false);
                    restantes--;
                    textIconosRestantes.setText(""+restantes);
                    bienHecho();
                    text2.setBackgroundResource(Integer.parseInt(ejemplo));
                    if(restantes==0)
                        finJuego();
                }
                else{
                    text2.setBackgroundResource(R.drawable.find_image_mal);
                    text2.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Third square, index 2; a hit or a miss is handled exactly as for the first square.
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(RespuestaSitios.contains(2)){
                    text3.setEnabled(false);
                    restantes--;
                    textIconosRestantes.setText(""+restantes);
                    bienHecho();
                    text3.setBackgroundResource(Integer.parseInt(ejemplo));
                    if(restantes==0)
                        finJuego();
                }
                else{
                    text3.setBackgroundResource(R.drawable.find_image_mal);
                    text3.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Fourth square, index 3; the index checked must stay in step with its position in
        // cuadros.
        text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(RespuestaSitios.contains(3)){
                    text4.setEnabled(false);
                    restantes--;
                    textIconosRestantes.setText(""+restantes);
                    bienHecho();
                    text4.setBackgroundResource(Integer.parseInt(ejemplo));
                    if(restantes==0)
                        finJuego();
                }
                else{
                    text4.setBackgroundResource(R.drawable.find_image_mal);
                    text4.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Fifth square, index 4; same hit, miss and end-of-round flow as the others.
        text5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(RespuestaSitios.contains(4)){
                    text5.setEnabled(false);
                    restantes--;
                    textIconosRestantes.setText(""+restantes);
                    bienHecho();
                    text5.setBackgroundResource(Integer.parseInt(ejemplo));
                    if(restantes==0)
                        finJuego();
                }
                else{
                    text5.setBackgroundResource(R.drawable.find_image_mal);
                    text5.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Sixth square, index 5; disabling it after either outcome stops repeat taps from counting
        // twice.
        text6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(RespuestaSitios.contains(5)){
                    text6.setEnabled(false);
                    restantes--;
                    textIconosRestantes.setText(""+restantes);
                    bienHecho();
                    text6.setBackgroundResource(Integer.parseInt(ejemplo));
                    if(restantes==0)
                        finJuego();
                }
                else{
                    text6.setBackgroundResource(R.drawable.find_image_mal);
                    text6.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Seventh square, index 6; same flow, with finJuego reached only on the second hit.
        text7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(RespuestaSitios.contains(6)){
                    text7.setEnabled(false);
                    restantes--;
                    textIconosRestantes.setText(""+restantes);
                    bienHecho();
                    text7.setBackgroundResource(Integer.parseInt(ejemplo));
                    if(restantes==0)
                        finJuego();
                }
                else{
                    text7.setBackgroundResource(R.drawable.find_image_mal);
                    text7.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Eighth square, index 7, the last slot of cuadros and the highest index PreguntaOrden can
        // hold.
        text8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(RespuestaSitios.contains(7)){
                    text8.setEnabled(false);
                    restantes--;
                    textIconosRestantes.setText(""+restantes);
                    bienHecho();
                    text8.setBackgroundResource(Integer.parseInt(ejemplo));
                    if(restantes==0)
                        finJuego();
                }
                else{
                    text8.setBackgroundResource(R.drawable.find_image_mal);
                    text8.setEnabled(false);
                    malHecho();
                }
            }
        });
        // Once a round has ended, tapping the final prompt starts the next one. timeSwapBuff keeps
        // its banked total, so elapsed time carries over from round to round.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                PreEmpezar();
            }
        });
    }

    //Ocultar botones modo inmersivo
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus, for example after a dialog or a notification shade closes, can leave
        // the bars showing, so the immersive flags are set again here.
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * Restarts the inactivity countdown. Removing the pending rActividad first keeps at most one
     * queued, so each call moves the pause a full tiempo into the future.
     */
    public void actividad(){
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Runs after tiempo ms without activity. It shows the resume prompt, hides the board and
     * counters, banks the current stretch and stops the clock, so paused time is left out of the
     * totals.
     */
    private Runnable rActividad= new Runnable() {
        @Override
        public void run() {
            // With preguntaFinal up the clock is already banked and stopped, so nothing is paused.
            if(preguntaFinal.getVisibility()==View.VISIBLE)return;
            preguntaReanudar.setVisibility(View.VISIBLE);
            if(preguntaFinal.getVisibility()==View.VISIBLE)preguntaFinal.setVisibility(View.INVISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            textIconos.setVisibility(View.INVISIBLE);
            textIconosRestantes.setVisibility(View.INVISIBLE);
            // The banking has to come before the next startTime is set. timeInMilliseconds still
            // holds the stretch measured at the last tick, and the resume handler starts a new
            // stretch from now.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Resets everything for a new round. It rearms the inactivity timer, starts a fresh timing
     * stretch and refills the progress bar, then clears the three lists that the category methods
     * fill only up to their target sizes. The squares stay disabled until MuestraPregunta, and
     * restantes goes back to 2.
     */
    public void PreEmpezar(){
        actividad();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        cuentaMal = 0;
        bari=12;
        mProgressBar.setVisibility(mProgressBar.VISIBLE);
        mProgressBar.setProgress(bari);
        // The bar's maximum and its starting value are both 12, matching the 12-second
        // memorisation delay. updateTimerThread lowers it by one each clock second, so it empties
        // as the icons disappear.
        mProgressBar.setMax(bari);

        text1.setEnabled(false);text2.setEnabled(false);text3.setEnabled(false);text4.setEnabled(false);text5.setEnabled(false);text6.setEnabled(false);text7.setEnabled(false);text8.setEnabled(false);
        // These lists must be empty before nuevaPregunta runs. Each category method loops only
        // until a list reaches its size, then appends the target squares, so stale entries would
        // reuse the old layout and add extra correct squares.
        RespuestaSitios.clear();
        Pregunta.clear();
        PreguntaOrden.clear();
        restantes = 2;
        textPre.setVisibility(textPre.INVISIBLE);
        textIconos.setVisibility(textIconos.INVISIBLE);
        textIconosRestantes.setVisibility(textIconosRestantes.INVISIBLE);
        preguntaFinal.setVisibility(preguntaFinal.INVISIBLE);
        tabla.setVisibility(tabla.VISIBLE);
        textIconosRestantes.setText("2");
        textPregunta.setVisibility(textPregunta.VISIBLE);
        textPregunta.setText("Memoriza los símbolos");

        // Must come last, after the lists are cleared and restantes is reset, because the category
        // method fills them and schedules the reveal.
        nuevaPregunta();
    }

    /**
     * rondas counts the rounds started in this activity. nextInt(10)+1 gives 1 to 10, so every
     * case is reachable and the default branch is never taken.
     */
    public void nuevaPregunta(){
        rondas++;
        numPregunta = new Random().nextInt(10)+1;
        switch(numPregunta) {
            case 1:
                CarasPregunta();
                break;
            case 2:
                ZodiacosPregunta();
                break;
            case 3:
                ManosPregunta();
                break;
            case 4:
                AnimalesPregunta();
                break;
            case 5:
                FormasPregunta();
                break;
            case 6:
                FlechasPregunta();
                break;
            case 7:
                FichasPregunta();
                break;
            case 8:
                PajarosPregunta();
                break;
            case 9:
                GorrosPregunta();
                break;
            case 10:
                RelojesPregunta();
                break;
            default:
                System.out.println("Enter a valid value.");
        }
    }

    /**
     * Builds a round from the 12 face icons. It draws four distinct icon indices by retrying
     * duplicates, then a random order of the eight squares the same way, so every square gets
     * exactly one icon and each of the four icons appears twice.
     */
    public void CarasPregunta(){
        //Generamos 4 numeros aleatorios...
        Random random = new Random();
        // Rejection sampling: a repeated number is discarded and redrawn, so the loop ends once
        // four different indices exist. It can finish only because the list holds at least four
        // ids.
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(CarasIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        // The same retry draw over 0 to 7. Since all eight values must appear before the loop
        // stops, it ends with a full permutation of the square indices.
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        //Situamos los 4 iconos
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(CarasIconos.get(Pregunta.get(0)));
        // Pairs of PreguntaOrden positions share an icon: positions 0 and 1 get the first picked
        // icon, positions 2 and 3 the second, and so on up to positions 6 and 7.
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(CarasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(CarasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(CarasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(CarasIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(CarasIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(CarasIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(CarasIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        // textPre gets the prompt icon now, but it stays invisible until MuestraPregunta reveals
        // it after the memorisation delay.
        textPre.setBackgroundResource(CarasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(CarasIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            // The two squares holding the chosen icon become the answers. For example,
            // PreguntaOrden [5,2,7,0,1,6,3,4] with preguntaElegida 1 gives RespuestaSitios [7,0],
            // so text8 and text1 are correct.
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        // Hides the icons after 12000 ms by calling MuestraPregunta. This handler is made here
        // rather than taken from a field, and finJuego, onStop and rActividad remove callbacks
        // only from the field handlers.
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
        , 12000);
    }

    /**
     * Same round construction as CarasPregunta, drawing four of the 12 zodiac icon ids.
     */
    public void ZodiacosPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(ZodiIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(ZodiIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(ZodiIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(ZodiIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(ZodiIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(ZodiIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(ZodiIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(ZodiIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(ZodiIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        // Prompt icon from the zodiac list; it must come from the same list used to fill the
        // squares, or the revealed icon would not match.
        textPre.setBackgroundResource(ZodiIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(ZodiIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        // The same 12-second delay before the squares are blanked and the prompt is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Same round construction, drawing four of the 9 hand icon ids.
     */
    public void ManosPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(ManosIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(ManosIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(ManosIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(ManosIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(ManosIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(ManosIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(ManosIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(ManosIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(ManosIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        // The index into ManosIconos is the same picked value that filled the two answer squares,
        // so prompt and squares always match.
        textPre.setBackgroundResource(ManosIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(ManosIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        // Reveal after 12000 ms, which matches the progress bar's 12 one-second steps.
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Same round construction, drawing four of the 10 animal icon ids.
     */
    public void AnimalesPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(AniIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(AniIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(AniIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(AniIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(AniIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(AniIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(AniIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(AniIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(AniIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        textPre.setBackgroundResource(AniIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(AniIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Same round construction, drawing four of the 8 shape icon ids, so half the list appears in
     * each round.
     */
    public void FormasPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(FormasIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(FormasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(FormasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(FormasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(FormasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(FormasIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(FormasIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(FormasIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(FormasIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        textPre.setBackgroundResource(FormasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(FormasIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Same round construction, drawing four of the 8 arrow icon ids.
     */
    public void FlechasPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(FlechasIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(FlechasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(FlechasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(FlechasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(FlechasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(FlechasIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(FlechasIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(FlechasIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(FlechasIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        textPre.setBackgroundResource(FlechasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(FlechasIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Same round construction, drawing four of the 10 token icon ids.
     */
    public void FichasPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(FichasIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(FichasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(FichasIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(FichasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(FichasIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(FichasIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(FichasIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(FichasIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(FichasIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        textPre.setBackgroundResource(FichasIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(FichasIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Same round construction, drawing four of the 8 bird icon ids.
     */
    public void PajarosPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(PajarosIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(PajarosIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(PajarosIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(PajarosIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(PajarosIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(PajarosIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(PajarosIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(PajarosIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(PajarosIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        textPre.setBackgroundResource(PajarosIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(PajarosIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Same round construction, drawing four of the 10 hat icon ids.
     */
    public void GorrosPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(GorrosIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(GorrosIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(GorrosIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(GorrosIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(GorrosIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(GorrosIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(GorrosIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(GorrosIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(GorrosIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        textPre.setBackgroundResource(GorrosIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(GorrosIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Same round construction, drawing four of the 13 clock icon ids, the largest category.
     */
    public void RelojesPregunta(){
        Random random = new Random();
        while (Pregunta.size() < 4) {
            int numero = random.nextInt(RelojesIconos.size());
            if (!Pregunta.contains(numero)) {
                Pregunta.add(numero);
            }
        }
        Random random1 = new Random();
        while (PreguntaOrden.size() < 8) {
            int numero = random1.nextInt(8);
            if (!PreguntaOrden.contains(numero)) {
                PreguntaOrden.add(numero);
            }
        }
        cuadros[PreguntaOrden.get(0)].setBackgroundResource(RelojesIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(1)].setBackgroundResource(RelojesIconos.get(Pregunta.get(0)));
        cuadros[PreguntaOrden.get(2)].setBackgroundResource(RelojesIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(3)].setBackgroundResource(RelojesIconos.get(Pregunta.get(1)));
        cuadros[PreguntaOrden.get(4)].setBackgroundResource(RelojesIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(5)].setBackgroundResource(RelojesIconos.get(Pregunta.get(2)));
        cuadros[PreguntaOrden.get(6)].setBackgroundResource(RelojesIconos.get(Pregunta.get(3)));
        cuadros[PreguntaOrden.get(7)].setBackgroundResource(RelojesIconos.get(Pregunta.get(3)));
        //Elegimos uno de los aleatorios
        preguntaElegida = new Random().nextInt(4);
        textPre.setBackgroundResource(RelojesIconos.get(Pregunta.get(preguntaElegida)));
        ejemplo = String.valueOf(RelojesIconos.get(Pregunta.get(preguntaElegida)));
        //Posicion de la picture elegida...
        if(preguntaElegida == 0){
            RespuestaSitios.add(PreguntaOrden.get(0));
            RespuestaSitios.add(PreguntaOrden.get(1));
        }
        else if(preguntaElegida == 1){
            RespuestaSitios.add(PreguntaOrden.get(2));
            RespuestaSitios.add(PreguntaOrden.get(3));
        }
        else if(preguntaElegida == 2){
            RespuestaSitios.add(PreguntaOrden.get(4));
            RespuestaSitios.add(PreguntaOrden.get(5));
        }
        else if(preguntaElegida == 3){
            RespuestaSitios.add(PreguntaOrden.get(6));
            RespuestaSitios.add(PreguntaOrden.get(7));
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {MuestraPregunta();}}
                , 12000);
    }

    /**
     * Ends memorisation. It blanks all eight squares, enables them for tapping, and shows the
     * prompt icon in textPre with the question text plus the remaining counter.
     */
    public void MuestraPregunta(){
        cuadros[0].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[1].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[2].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[3].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[4].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[5].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[6].setBackgroundResource(R.drawable.find_image_blanco);
        cuadros[7].setBackgroundResource(R.drawable.find_image_blanco);
        // The squares are enabled only here. PreEmpezar disabled them, and disabled views do not
        // deliver clicks, so taps during the 12 seconds have no effect.
        cuadros[0].setEnabled(true);
        cuadros[1].setEnabled(true);
        cuadros[2].setEnabled(true);
        cuadros[3].setEnabled(true);
        cuadros[4].setEnabled(true);
        cuadros[5].setEnabled(true);
        cuadros[6].setEnabled(true);
        cuadros[7].setEnabled(true);
        // The prompt becomes visible only now, so the player cannot know the target while the
        // icons are on show.
        textPre.setVisibility(textPre.VISIBLE);
        textPregunta.setVisibility(textPregunta.VISIBLE);
        textIconos.setVisibility(textIconos.VISIBLE);
        textIconosRestantes.setVisibility(textIconosRestantes.VISIBLE);
        textPregunta.setText("Donde estaba este?");
    }

    /**
     * Ends a round after both matches are found. It banks the current stretch, stops the clock and
     * the inactivity timer, hides the board and shows the final prompt that starts the next round.
     */
    public void finJuego(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        // A pending resume prompt is hidden, so only the final prompt is left on screen.
        if(preguntaReanudar.getVisibility()==View.VISIBLE)preguntaReanudar.setVisibility(preguntaReanudar.INVISIBLE);
        textPre.setVisibility(textPre.INVISIBLE);
        textPregunta.setVisibility(textPregunta.INVISIBLE);
        tabla.setVisibility(tabla.INVISIBLE);
        textIconos.setVisibility(textIconos.INVISIBLE);
        textIconosRestantes.setVisibility(textIconosRestantes.INVISIBLE);
        preguntaFinal.setVisibility(preguntaFinal.VISIBLE);
    }

    /**
     * Counts and stores a hit only while cuentaMal differs from 6. With 8 squares and 2 correct
     * ones there are 6 wrong ones, so after all six misses the remaining correct taps still
     * advance the round through restantes but are neither counted nor stored.
     */
    private void bienHecho() {
        if(cuentaMal!=6){
            bien++;
            tvBien.setText(" "+bien);
            InsertRoundIntoSQLite(true);
        }
    }
    /**
     * Each miss raises both the per-round cuentaMal and the overall mal, then stores a Round with
     * hit 0.
     */
    private void malHecho() {
        cuentaMal++;
        mal++;
        tvMal.setText(" "+mal);
        InsertRoundIntoSQLite(false);
    }

    /**
     * Recomputes the total elapsed time and reposts itself with no delay, so it runs again as soon
     * as the main queue allows. It stops only when a removeCallbacks call on customHandler cancels
     * it.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // updatedTime is split into minutes, seconds within the minute and leftover
            // milliseconds. For example, 75,250 ms gives mins 1, secs 15 and milliseconds 250.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // The bar drops one step each time the clock's seconds reach segVida. Starting from
            // segVida 1, secs 1 gives bari 11 and segVida 2. At secs 59, segVida would become 60,
            // which secs never reaches, so it is reset to 0 to catch the next minute's first
            // second.
            if(segVida == secs){
                bari--; segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ",""+segVida+" secs: "+secs);
                if(secs==59){
                    segVida=0;
                }
            }

            // Shows minutes and seconds padded to two digits, for example 01:05. Minutes are not
            // wrapped, so 75 minutes shows as 75.
            tvStream.setText("" + String.format("%02d", mins) + ":" +String.format("%02d", secs));
            // Rescheduling from inside run keeps the chain alive; posting through customHandler
            // lets every stopping path cancel it with one removeCallbacks call.
            customHandler.postDelayed(this, 0);
        }
    };

    //Botón de volver
    public void panico(View v){
        // The View parameter is not used; the method takes the same exit path as the back key,
        // returning the current totals.
        ReturnToDescription();
    }

    /**
     * Replaces the default back behaviour, so a result with the hit and miss totals is always set
     * before the activity finishes.
     */
    @Override
    public void onBackPressed(){
        ReturnToDescription();
    }

    /**
     * Leaving the screen finishes the activity, so a round is never resumed later. The clock and
     * inactivity runnables are cancelled so neither runs after the screen is gone.
     */
    @Override
    protected void onStop(){
        super.onStop();
        Log.d("log-tag", "MYonStop is called");

        // Captures the last clock text shown before the timer is stopped.
        tiempoTotal=tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        this.finish();
    }

    /**
     * Builds a Round for one answer. It holds the user id, the level id, the current local time as
     * yyyyMMddHHmmss digits, the seconds since the previous answer, the hit flag and a clue flag
     * of 0. The Round is inserted through app.roundRepository, given the returned id, and kept in
     * roundList.
     */
    public void InsertRoundIntoSQLite(Boolean acierto){
        final Round round=new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        // Uses the calendar's own time zone, so the stamp is written in device local time.
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime());
        // Elapsed play time in seconds as a float, rebuilt from the display fields. For example,
        // mins 1, secs 15 and milliseconds 250 give (75*1000+250)/1000 = 75.25.
        timeFroga=(((mins*60)+secs)*1000+milliseconds)/1000f;
        Log.d("LastTime?: ",""+LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);
        round.SetidAppUser(appUser.GetidAppUser());
        // level must be non-null here, which holds only when the Level extra was supplied when the
        // activity started.
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(formattedDate);
        // Duration since the previous answer: with LastTime 75.25 and an answer at 80.5, the Round
        // gets 5.25 s. LastTime starts at 0, so the first answer is timed from the start of the
        // clock.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        if (acierto){
            round.SetHit(1);
        }else{
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository's insert result is narrowed to int before being stored as the Round's id.
        round.SetidRound((int)app.roundRepository.InsertRound(round));
        roundList.add(round);
    }

    /**
     * Reports connectivity asynchronously through handler messages. An inner thread tries to fetch
     * a fixed test page and sets responded on success, while the outer thread checks every 100 ms
     * until an answer arrives or the timeout passes. For example, a timeout of 1000 gives at most
     * ten checks before message 0 is sent.
     */
    public void IsNetworkAvailable(final android.os.Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // Declared volatile so the polling thread sees the fetch thread's write without any
            // other synchronisation.
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page can be fetched
                new Thread(){ @Override public void run(){
                    final HttpGet httpget=new HttpGet("http://www.gamesite.example/test.html");
                    final DefaultHttpClient httpclient= new DefaultHttpClient();
                    // Any exception, including a failed connection, leaves responded false. The
                    // connection manager is shut down in either case.
                    try { httpclient.execute(httpget); responded = true;}
                    catch (Exception e) { }
                    finally { httpclient.getConnectionManager().shutdown(); }
                }}.start();

                try {
                    int waited = 0;
                    // waited grows only while no answer has arrived, and checks happen in 100 ms
                    // steps. A success is therefore noticed up to 100 ms late, and a fetch that
                    // finishes after the timeout still yields 0.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Sent from finally so that a message goes out even when the wait is
                    // interrupted; an interrupted wait with no answer yet reports 0.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1);}
                }
            }
        }.start();
    }

    /**
     * Banks the current stretch and stops the clock, then returns bien and mal as buenas and malas
     * plus Game and Level re-encoded as JSON with RESULT_OK before finishing.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        // The counts sent back are totals for the whole activity, not just the last round, since
        // bien and mal are never reset.
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        Gson gson=new Gson();
        intent.putExtra("Game",gson.toJson(game));
        intent.putExtra("Level",gson.toJson(level));
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause requests a garbage collection; the runtime may run it or ignore it.
        System.gc();
    }
}
