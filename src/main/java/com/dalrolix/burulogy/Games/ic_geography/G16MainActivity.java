/*
 * Runs a timed map quiz. A country name is drawn at random from a string-array resource, and the
 * player taps the map. The colour of the pixel under the tap, read from the map view's drawing
 * cache, selects which country was touched. onCreate loads the player and the Game and Level
 * extras, binds the views, starts a self-rescheduling clock and draws the first name. The touch
 * listener compares the touched country with textPais, updates the bien and mal counters, saves a
 * Round through InsertRoundIntoSQLite and calls preguntaNueva for the next name. preguntaNueva
 * also rearms a 90-second inactivity runnable that pauses the clock until the resume text is
 * tapped, and ends the game through ReturnToDescription once no names are left.
 */
package com.dalrolix.burulogy.Games.ic_geography;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * Handler runnables, click and touch listeners all run on the main looper, so they read and write
 * shared fields such as bien, mal, contadorPaises and the timer values without locking. Only
 * IsNetworkAvailable uses other threads, and those threads touch just their own locals and the
 * handler passed in.
 */
public class G16MainActivity extends Activity {

    // Variables generales
    private int currentApiVersion;
    /**
     * Read only when no AppUser is stored; its id, negated, becomes the player id.
     */
    Responsable responsable;
    /**
     * Player whose id is stamped on every saved Round. It is never null after onCreate, because a
     * fresh AppUser is built when none can be read from preferences.
     */
    AppUser appUser;
    Aplicacion app;
    /**
     * Built from the "Game" intent extra and serialized back unchanged in ReturnToDescription.
     */
    Game game;
    /**
     * Built from the "Level" extra. It must be present before the first answer, because
     * InsertRoundIntoSQLite reads its id for every Round.
     */
    Level level;
    /**
     * Every Round saved in this session, in answer order, each holding the id the repository
     * returned for it.
     */
    List<Round> roundList = new ArrayList<>();

    // Objetos
    TextView textPais, textContadorBien, textContadorMal, tvStream, preguntaReanudar;
    /**
     * Overlays drawn above the map. Each "Bien" view receives its country's highlighted drawable
     * once that country is found. irudiaMal briefly shows the country that was touched by mistake.
     */
    ImageView irudiaMal, EspañaBien, ReinoUnidoBien, FranciaBien, AlemaniaBien,
            IrlandaBien, PoloniaBien, SueciaBien, NoruegaBien, FinlandiaBien, UcraniaBien,
            RumaniaBien, GreciaBien, TurquiaBien, RusiaBien, BielorrusiaBien, HungriaBien,
            BulgariaBien, AustriaBien, PortugalBien, SuizaBien, ItaliaBien, IslandiaBien,
            HolandaBien, DinamarcaBien, RepublicaChecaBien, LituaniaBien, EstoniaBien, LetoniaBien,
            EslovaquiaBien, MoldaviaBien, SerbiaBien, BosniaBien, EsloveniaBien, AlbaniaBien, BelgicaBien,
            CroaciaBien;
    /**
     * Game area. rActividad hides it on inactivity and the resume click shows it again; clicks on
     * it rearm the inactivity countdown.
     */
    RelativeLayout primerLayout;

    /**
     * Posts the delayed hide of irudiaMal and the delayed end of the game. It is created in
     * onCreate, so it is bound to the main looper.
     */
    Handler handler;

    // Variables
    int rondas = 0;
    /**
     * rondas is set to the 1-based round of the first mistake (bien + 1) and later overwritten in
     * onStop with bien + mal.
     */
    int count = 1;
    /**
     * Written on each tick of updateTimerThread. InsertRoundIntoSQLite turns mins, secs and
     * milliseconds back into seconds.
     */
    int milliseconds, mins, minute;
    /**
     * fechita is formatted once, when the activity object is constructed, so it holds that moment
     * and not the time of any answer. media starts as "-".
     */
    String izena, nivel, tiempoTotal, tiempo1f, tituloTxt, media = "-",
            fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * Country names from the G16paises array. Each name has to equal a label tested in the touch
     * switch exactly, accents and spaces included, for that country to be scorable.
     */
    String[] paisesArray;
    /**
     * Element of paisesArray currently asked. It stays the array's own String object, so
     * preguntaNueva can recognise a repeat by identity.
     */
    String paisrandom;
    /**
     * contadorPaises counts the countries still to be found: it starts at paisesArray.length and
     * drops by one per correct answer. numAleatorio is the index of the current question, and the
     * correct branches append that element to paisesArrayUsados. ronda1f keeps the round of the
     * first mistake.
     */
    int contadorPaises, numAleatorio, ronda1f, count2;
    /**
     * Countries already answered correctly, stored as the same String objects held in paisesArray.
     */
    ArrayList<String> paisesArrayUsados = new ArrayList<String>();
    /**
     * repe is a flag inside preguntaNueva: 2 means no repeat was found, 1 means the drawn name is
     * already used. tiempo is the inactivity limit, 1000 * 90 = 90 000 ms.
     */
    int repe = 0, bien = 0, mal = 0, tiempo = 1000 * 90;
    /**
     * Used only for rActividad, so removeCallbacks on it cancels the inactivity pause and nothing
     * else.
     */
    Handler handlerActividad = new Handler();
    /**
     * One flag per country, 0 until that country is answered correctly and 1 afterwards. The touch
     * switch ignores taps on a country whose flag is 1, so a found country neither scores again
     * nor counts as a mistake.
     */
    int espana,reinounido, francia, alemania, irlanda, polonia,suecia, noruega, finlandia, ucrania, rumania, grecia,
            turquia, rusia, bielorrusia, hungria, bulgaria, austria, portugal, suiza, italia,
            islandia, holanda, dinamarca, republicacheca, lituania, estonia, letonia, eslovaquia,
            moldavia, serbia, bosnia, eslovenia, albania, belgica, croacia;

    /**
     * Runs updateTimerThread; removing the callbacks from it is how the clock is paused.
     */
    private Handler customHandler = new Handler();
    /**
     * Seconds part of the clock after the minutes are taken out, 0 to 59 once a tick has finished.
     */
    int secs;
    /**
     * Uptime at the start of the current running segment. It is reset on resume so that paused
     * time is not counted.
     */
    private long startTime = 0L;
    /**
     * timeInMilliseconds is the length of the current segment, timeSwapBuff the sum of earlier
     * segments, and updatedTime their total.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * LastTime holds the total seconds at the previous saved round, so each Round stores only the
     * time since the previous answer. timeFroga is the total at the current answer.
     */
    float LastTime = 0, timeFroga = 0;
    /**
     * Shows total play time as mm:ss. Total = timeSwapBuff (segments banked before earlier pauses)
     * + time since startTime. Example: 30 000 ms banked and resumed 12 500 ms ago gives 42 500 ms,
     * shown as "00:42", with milliseconds = 500.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {

            // uptimeMillis does not advance during deep sleep, and startTime uses the same clock,
            // so the difference is consistent.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Example: updatedTime 125 300 ms gives 125 whole seconds, then mins 2 and secs 5, and
            // milliseconds 300, shown as "02:05".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            // %02d pads to at least two digits. Minutes are not wrapped, so 100 minutes shows as
            // "100:00".
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));


            // The runnable reschedules itself. Only removeCallbacks(updateTimerThread) in
            // rActividad, onStop or ReturnToDescription stops it. InsertRoundIntoSQLite reads
            // mins, secs and milliseconds, so those fields always hold the latest tick.
            customHandler.postDelayed(this, 0);
        }
    };


    /**
     * Draws the next country and rearms the inactivity countdown. With no countries left it
     * schedules ReturnToDescription 800 ms later instead of drawing. Otherwise it picks a random
     * index over the whole array, not just the unused names. If the pick is already in
     * paisesArrayUsados, it calls itself again until an unused name comes up. Example: with 10
     * names and 9 used, each draw hits the free one with chance 1/10, so about 10 calls are
     * expected.
     */
    public void preguntaNueva() {

        // Runs first, so every new question, including each retry, restarts the 90-second
        // inactivity countdown.
        actividad();

        // Reset to "not a repeat" before the scan; the scan can only lower it to 1.
        repe = 2;
        // Zero means every name was found. ReturnToDescription then runs 800 ms later, the same
        // delay used to hide irudiaMal, and no new name is drawn.
        if (contadorPaises == 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    ReturnToDescription();
                }
            }, 800);

        } else {

            Log.d("log-tag", "03.: " + paisesArrayUsados.size());
            // nextInt(length) yields 0 to length - 1. Because contadorPaises starts at the array
            // length, an empty array takes the branch above and never reaches this call.
            numAleatorio = new Random().nextInt(paisesArray.length);
            Log.d("log-tag", "01.: " + numAleatorio);

            paisrandom = paisesArray[numAleatorio];
            Log.d("log-tag", "02.: " + paisrandom);
            // Shown at once. On the first question the used list is empty, so this is the text
            // that stays.
            textPais.setText(paisrandom);

            Log.d("log-tag", "03.: " + paisesArrayUsados.size());

            // With an empty list any draw is accepted, which is always the case for the first
            // question.
            if (paisesArrayUsados.size() != 0) {
                for (int i = 0; i < paisesArrayUsados.size(); i++) {
                    // Reference comparison works here because the list holds the same String
                    // objects taken from paisesArray, so a name drawn again is the identical
                    // object.
                    if (paisrandom == paisesArrayUsados.get(i)) {
                        repe = 1;
                    }
                }
                if (repe == 2) {
                    textPais.setText(paisrandom);
                } else {
                    // Repeat found, so draw again. Each retry resets repe and rearms actividad.
                    preguntaNueva();
                }

            }
        }
    }

    /**
     * Returns the ARGB colour of the given view at (x, y) in view coordinates. It turns the view's
     * drawing cache on, builds a bitmap from the cache, turns the cache off again, and reads one
     * pixel. x and y must lie inside the view, and the touch listener checks this before calling.
     * Example: a tap on a pixel painted Color.RED returns 0xFFFF0000, which the switch matches in
     * its Color.RED case.
     */
    public int getHotspotColor(int hotspotId, int x, int y) {
        ImageView img = (ImageView) findViewById(hotspotId);
        img.setDrawingCacheEnabled(true);
        Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);
        return hotspots.getPixel(x, y);
    }

    /**
     * Compares two colours channel by channel and returns false as soon as red, green or blue
     * differ by more than tolerance; alpha is not compared. Example: (200, 10, 10) against (210,
     * 5, 10) with tolerance 25 gives differences of 10, 5 and 0, all within range, so it returns
     * true. With tolerance 8, the red difference of 10 returns false.
     */
    public boolean closeMatch(int color1, int color2, int tolerance) {
        if ((Math.abs(Color.red(color1) - Color.red(color2)) > tolerance))
            return false;
        if ((Math.abs(Color.green(color1) - Color.green(color2)) > tolerance))
            return false;
        if ((Math.abs(Color.blue(color1) - Color.blue(color2)) > tolerance))
            return false;
        return true;
    }

    /**
     * Fires after tiempo ms with no call to actividad. It shows the resume prompt, hides the game
     * area and pauses the clock.
     */
    private Runnable rActividad = new Runnable() {
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            // Banking the current segment keeps the time already played, because the resume click
            // resets startTime and counting then starts from zero again.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Restarts the inactivity countdown. removeCallbacks first drops any pending rActividad, so
     * only one is queued at a time, and then a fresh one is posted tiempo (90 000 ms) ahead.
     * Without the removal, older posts would still fire 90 s after earlier activity and pause a
     * player who is active.
     */
    public void actividad(){

        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the player and extras are read first, the views are bound, the
        // clock starts, the country list is loaded, and only then is the first question drawn.
        // preguntaNueva needs textPais, handler and paisesArray to be set already.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g16activity_main);

        // Objeto App
        app = ((Aplicacion) this.getApplication());

        // SharedPreferences
        Gson gson = new Gson();
        // The preferences file name comes from the application object. The "AppUser" and
        // "Responsable" entries hold Gson JSON.
        SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(sharedPreferences.getString("AppUser",""), AppUser.class);

        // No stored player, so one is built. A stored Responsable gives a negative id: for
        // example, responsable id 12 becomes player id -12. With neither entry, the id is 0.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(sharedPreferences.getString("Responsable",""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            }
            else {
                appUser.SetidAppUser(0);
            }
        }

        // Intent
        Bundle extras = getIntent().getExtras();
        String gameJson = null, levelJson = null;

        // Extras may be absent. game and level then stay null, and InsertRoundIntoSQLite
        // dereferences level on the first answer.
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }
        if (gameJson != null) {
            game = new Gson().fromJson(gameJson, Game.class);
        }
        if (levelJson != null) {
            level = new Gson().fromJson(levelJson, Level.class);
        }

        // Para ocultar la barra de opciones
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Fullscreen, hidden navigation and sticky immersive mode: bars swiped into view hide
        // again on their own. The layout flags lay the content out as if the bars were absent, so
        // the map does not shift when they appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Whenever the system reports the fullscreen flag cleared, the same set of
                        // flags is applied again so the game returns to fullscreen.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    }
                });

        // Captura objetos JAVA-XML
        // textView
        primerLayout = (RelativeLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView) findViewById(R.id.tvStream);
        // startTime is set just before the first tick is posted, so the first tick shows 00:00.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        textPais = (TextView) findViewById(R.id.textPais);
        textContadorBien = (TextView) findViewById(R.id.tvBien);
        textContadorMal = (TextView) findViewById(R.id.tvMal);

        // The counters are shown as strings. Concatenating with "" avoids setText(int), which
        // would treat the number as a string resource id.
        textContadorBien.setText("" + bien);
        textContadorMal.setText("" + mal);

        irudiaMal = (ImageView) findViewById(R.id.irudiaMal);
        // Hidden until a wrong tap; each wrong tap shows it for 800 ms.
        irudiaMal.setVisibility(View.GONE);

        // One overlay view per country. Each case in the touch switch sets its own overlay image
        // when that country is found.
        EspañaBien = (ImageView) findViewById(R.id.irudiaEspañaBien);
        ReinoUnidoBien = (ImageView) findViewById(R.id.irudiaReinoUnidoBien);
        FranciaBien = (ImageView) findViewById(R.id.irudiaFranciaBien);
        AlemaniaBien = (ImageView) findViewById(R.id.irudiaAlemaniaBien);
        IrlandaBien = (ImageView) findViewById(R.id.irudiaIrlandaBien);
        PoloniaBien = (ImageView) findViewById(R.id.irudiaPoloniaBien);
        SueciaBien = (ImageView) findViewById(R.id.irudiaSueciaBien);
        NoruegaBien = (ImageView) findViewById(R.id.irudiaNoruegaBien);
        FinlandiaBien = (ImageView) findViewById(R.id.irudiaFinlandiaBien);
        UcraniaBien = (ImageView) findViewById(R.id.irudiaUcraniaBien);
        RumaniaBien = (ImageView) findViewById(R.id.irudiaRumaniaBien);
        GreciaBien = (ImageView) findViewById(R.id.irudiaGreciaBien);
        TurquiaBien = (ImageView) findViewById(R.id.irudiaTurquiaBien);
        RusiaBien = (ImageView) findViewById(R.id.irudiaRusiaBien);
        BielorrusiaBien = (ImageView) findViewById(R.id.irudiaBielorrusiaBien);
        HungriaBien = (ImageView) findViewById(R.id.irudiaHungriaBien);
        BulgariaBien = (ImageView) findViewById(R.id.irudiaBulgariaBien);
        AustriaBien = (ImageView) findViewById(R.id.irudiaAustriaBien);
        PortugalBien = (ImageView) findViewById(R.id.irudiaPortugalBien);
        SuizaBien = (ImageView) findViewById(R.id.irudiaSuizaBien);
        ItaliaBien = (ImageView) findViewById(R.id.irudiaItaliaBien);
        IslandiaBien = (ImageView) findViewById(R.id.irudiaIslandiaBien);
        HolandaBien = (ImageView) findViewById(R.id.irudiaHolandaBien);
        DinamarcaBien = (ImageView) findViewById(R.id.irudiaDinamarcaBien);
        RepublicaChecaBien = (ImageView) findViewById(R.id.irudiaRepublicaChecaBien);
        LituaniaBien = (ImageView) findViewById(R.id.irudiaLituaniaBien);
        EstoniaBien = (ImageView) findViewById(R.id.irudiaEstoniaBien);
        LetoniaBien = (ImageView) findViewById(R.id.irudiaLetoniaBien);
        EslovaquiaBien = (ImageView) findViewById(R.id.irudiaEslovaquiaBien);
        MoldaviaBien = (ImageView) findViewById(R.id.irudiaMoldaviaBien);
        SerbiaBien = (ImageView) findViewById(R.id.irudiaSerbiaBien);
        BosniaBien = (ImageView) findViewById(R.id.irudiaBosniaBien);
        EsloveniaBien = (ImageView) findViewById(R.id.irudiaEsloveniaBien);
        AlbaniaBien = (ImageView) findViewById(R.id.irudiaAlbaniaBien);
        BelgicaBien = (ImageView) findViewById(R.id.irudiaBelgicaBien);
        CroaciaBien = (ImageView) findViewById(R.id.irudiaCroaciaBien);

        // Must exist before preguntaNueva, which can post the end-of-game runnable on it.
        handler = new Handler();

        // The remaining count starts at the array length. The game ends when correct answers bring
        // it to zero, so every name in the array has to be reachable through a case in the switch
        // below.
        paisesArray = getResources().getStringArray(R.array.G16paises);
        contadorPaises = paisesArray.length;

        // Draws the first question and starts the first inactivity countdown.
        preguntaNueva();

        // A click on the game area counts as activity and postpones the pause.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();

            }
        });

        // Resumes after an inactivity pause. It swaps the views back, starts a new timing segment
        // from now, restarts the tick loop and rearms the inactivity countdown. The paused gap is
        // left out because timeSwapBuff already holds the earlier play time.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();

            }
        });

        // The map image whose pixel colours identify the countries.
        ImageView irudiaImageView = (ImageView) findViewById(R.id.irudiaImageView);
        irudiaImageView.setOnTouchListener(new View.OnTouchListener() {
            // Only ACTION_UP inside the view's bounds is evaluated. Returning true for every
            // event, including ACTION_DOWN, keeps the later events of the gesture coming to this
            // listener, so the ACTION_UP arrives.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // XY koordinatuak atzitu ahal izateko.
                final int action = event.getAction();
                // Coordinates are truncated to whole pixels relative to the view.
                final int touchX = (int) event.getX();
                final int touchY = (int) event.getY();

                // The bounds test keeps getPixel inside the bitmap; a finger released outside the
                // view is ignored.
                if (action == MotionEvent.ACTION_UP
                        && touchX >= 0 && touchX < v.getWidth()
                        && touchY >= 0 && touchY < v.getHeight()) {
                    // Reads from the same view that received the touch, so the coordinates need no
                    // conversion.
                    final int touchColor = getHotspotColor(R.id.irudiaImageView, touchX, touchY);

                    Log.d("pulsado" , ": " + touchColor);

                    // Each country on the hotspot map is painted in its own colour
                    switch (touchColor) {
                        // Only an exact ARGB match selects a case. Any colour not listed falls
                        // through every case, and the tap changes nothing.
                        case Color.RED:
                            // Flag 0 means this country is still unanswered; once it is found,
                            // taps here are ignored.
                            if(reinounido == 0) {
                                // The question text decides correctness, and it has to equal this
                                // label exactly.
                                if (textPais.getText().toString().equals("Reino Unido")) {
                                    // Correct answer: the score is updated and the round is saved
                                    // before the next question is drawn, so InsertRoundIntoSQLite
                                    // reads the clock at this tap.
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    ReinoUnidoBien.setImageResource(R.drawable.reinounido_bien);
                                    // numAleatorio still indexes the question just answered,
                                    // because no new name has been drawn yet.
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    // One country fewer is left. At zero, preguntaNueva ends the
                                    // game instead of drawing.
                                    contadorPaises--;
                                    reinounido = 1;
                                    preguntaNueva();
                                } else {
                                    // Wrong answer: the mistake is counted and saved as a miss.
                                    // The asked name is not added to the used list, so it can be
                                    // drawn again later.
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    // Only the first mistake records these. With 3 correct answers
                                    // before it, rondas and ronda1f become 4, and tiempo1f takes
                                    // the clock text shown at that moment, for example "01:12".
                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();

                                    }
                                    // Shows the touched country, not the asked one, as the wrong
                                    // answer.
                                    irudiaMal.setImageResource(R.drawable.reinounido_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    // Each wrong tap posts its own hide, 800 ms after that tap.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                // After a wrong tap this draws a new question, so a mistake also
                                // moves the game on.
                                preguntaNueva();
                            }
                            break;
                        // Matched against the framework constant Color.BLUE (0xFF0000FF); the
                        // cases after this one use raw int literals.
                        case Color.BLUE:
                            if (francia == 0) {
                                if (textPais.getText().toString().equals("Francia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    FranciaBien.setImageResource(R.drawable.francia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    francia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.francia_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        // A colour whose alpha is 0xFF has its top bit set, so as a Java int it is
                        // negative; the literal is compared as is with the pixel value.
                        case -16727711:

                            if(croacia == 0) {
                                if (textPais.getText().toString().equals("Croacia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    CroaciaBien.setImageResource(R.drawable.croacia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    croacia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    // setImageDrawable(getResources().getDrawable(id)) shows the
                                    // same drawable that setImageResource(id) would. The cases use
                                    // one form or the other.
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.croacia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -32513:

                            // Once Finlandia is found, this colour stops responding, both for
                            // right and for wrong answers.
                            if(finlandia == 0) {
                                if (textPais.getText().toString().equals("Finlandia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    FinlandiaBien.setImageResource(R.drawable.finlandia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    finlandia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.finlandia_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -43691:

                            // EstoniaBien keeps its image for the rest of the game; nothing in the
                            // activity resets the Bien overlays.
                            if(estonia == 0) {
                                if (textPais.getText().toString().equals("Estonia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    EstoniaBien.setImageResource(R.drawable.estonia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    estonia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.estonia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -65281:

                            if(lituania == 0) {
                                // A correct tap here appends paisesArray[numAleatorio], which is
                                // "Lituania" at this point because textPais was set from that
                                // element.
                                if (textPais.getText().toString().equals("Lituania")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    LituaniaBien.setImageResource(R.drawable.lituania_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    lituania = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.lituania_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -65408:

                            if(holanda == 0) {
                                // String.equals is case- and accent-sensitive, so the array entry
                                // has to read exactly "Holanda".
                                if (textPais.getText().toString().equals("Holanda")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    HolandaBien.setImageResource(R.drawable.holanda_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    holanda = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.holanda_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -32768:

                            if(polonia == 0) {
                                if (textPais.getText().toString().equals("Polonia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    PoloniaBien.setImageResource(R.drawable.polonia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    polonia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    // A wrong tap here before any other mistake fixes ronda1f at
                                    // bien + 1, whatever country was asked.
                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.polonia_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -16760704:

                            // Every evaluated branch under a case saves exactly one Round, so
                            // roundList grows by one per tap that matches an unanswered country.
                            if(suecia == 0) {
                                if (textPais.getText().toString().equals("Suecia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    SueciaBien.setImageResource(R.drawable.suecia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    suecia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.suecia_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -8355840:

                            // Adding a country takes a new colour case, a flag field, an overlay
                            // view, and both a _bien and a _mal drawable, as this Noruega case
                            // uses.
                            if(noruega == 0) {
                                if (textPais.getText().toString().equals("Noruega")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    NoruegaBien.setImageResource(R.drawable.noruega_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    noruega = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.noruega_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -16744384:

                            if(ucrania == 0) {
                                if (textPais.getText().toString().equals("Ucrania")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    UcraniaBien.setImageResource(R.drawable.ucrania_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    // contadorPaises drops only once for Ucrania, because the flag
                                    // set next blocks this case from then on.
                                    contadorPaises--;
                                    ucrania = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.ucrania_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -16744320:

                            if(rumania == 0) {
                                if (textPais.getText().toString().equals("Rumania")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    RumaniaBien.setImageResource(R.drawable.rumania_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    // The flag is set before preguntaNueva runs, so Rumania is
                                    // already locked when the next question is drawn.
                                    rumania = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.rumania_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        // This colour and a later case both test the grecia flag and the label
                        // "Grecia", so finding Grecia through either one disables both areas.
                        case -5046273:

                            if(grecia == 0) {
                                if (textPais.getText().toString().equals("Grecia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    GreciaBien.setImageResource(R.drawable.grecia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    grecia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.grecia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case  -16721664:

                            // The Log.d calls here and in the España case show how far a tap gets:
                            // into the case, past the flag check, and past the label match.
                            Log.d("case TURQUIA" , ": ");
                            if(turquia == 0) {
                                Log.d("if1 TURQUIA" , ": ");
                                // The label carries an accent, "Turquía", and must match the array
                                // entry with it.
                                if (textPais.getText().toString().equals("Turquía")) {
                                    Log.d("if2 TURQUIA" , ": ");
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    TurquiaBien.setImageResource(R.drawable.turquia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    turquia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.turquia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -8355712:

                            // The Rusia case follows the same pattern, with rusia_bien on the
                            // overlay and rusia_mal on irudiaMal.
                            if(rusia == 0) {
                                if (textPais.getText().toString().equals("Rusia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    RusiaBien.setImageResource(R.drawable.rusia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    rusia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.rusia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -8372224:

                            if(austria == 0) {
                                // If Austria is asked and another country is tapped, the mistake
                                // is charged, but Austria stays unanswered and may be drawn again.
                                if (textPais.getText().toString().equals("Austria")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    AustriaBien.setImageResource(R.drawable.austria_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    austria = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.austria_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -4144960:

                            if(bielorrusia == 0) {
                                if (textPais.getText().toString().equals("Bielorrusia")) {
                                    // bienHecho runs before the overlay and list updates. The
                                    // stored round time is the gap since the previous saved round,
                                    // whether that one was a hit or a miss.
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    BielorrusiaBien.setImageResource(R.drawable.bielorrusia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    bielorrusia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.bielorrusia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -5007594:

                            if(eslovenia == 0) {
                                // Eslovenia and Eslovaquia have separate colours, flags and
                                // labels, so each case can score only its own name.
                                if (textPais.getText().toString().equals("Eslovenia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    EsloveniaBien.setImageResource(R.drawable.eslovenia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    eslovenia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.eslovenia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -8388480:

                            if(italia == 0) {
                                if (textPais.getText().toString().equals("Italia")) {
                                    // The save in bienHecho runs synchronously on the UI thread
                                    // before the next question appears.
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    ItaliaBien.setImageResource(R.drawable.italia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    italia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.italia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -16711808:

                            if(suiza == 0) {
                                if (textPais.getText().toString().equals("Suiza")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    // SuizaBien, like every other overlay, is set only in the
                                    // correct branch; wrong taps touch only irudiaMal.
                                    SuizaBien.setImageResource(R.drawable.suiza_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    suiza = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.suiza_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -5278861:

                            if(hungria == 0) {
                                // The label carries an accent, "Hungría".
                                if (textPais.getText().toString().equals("Hungría")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    HungriaBien.setImageResource(R.drawable.hungria_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    hungria = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.hungria_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -6406401:

                            if(bosnia == 0) {
                                // The label is just "Bosnia", and the array entry must read
                                // exactly that.
                                if (textPais.getText().toString().equals("Bosnia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    BosniaBien.setImageResource(R.drawable.bosnia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    bosnia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.bosnia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -9747388:

                            if(belgica == 0) {
                                // The label carries an accent, "Bélgica".
                                if (textPais.getText().toString().equals("Bélgica")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    BelgicaBien.setImageResource(R.drawable.belgica_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    belgica = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.belgica_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -10127788:

                            if(portugal == 0) {
                                if (textPais.getText().toString().equals("Portugal")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    PortugalBien.setImageResource(R.drawable.portugal_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    portugal = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    // In the wrong branch, malHecho saves the round before the
                                    // counter text is refreshed; both happen before the next
                                    // question is drawn.
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.portugal_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -10545374:

                            if(islandia == 0) {
                                // A correct Islandia answer stores the time since the previous
                                // saved round, whichever country that round was for.
                                if (textPais.getText().toString().equals("Islandia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    IslandiaBien.setImageResource(R.drawable.islandia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    islandia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.islandia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -12043166:

                            if(albania == 0) {
                                // A wrong tap on Albania saves a Round with hit 0 and shows
                                // albania_mal for 800 ms.
                                if (textPais.getText().toString().equals("Albania")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    AlbaniaBien.setImageResource(R.drawable.albania_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    albania = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.albania_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        // The whole ARGB value is compared, alpha included, with no tolerance.
                        case -128:

                            if(serbia == 0) {
                                if (textPais.getText().toString().equals("Serbia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    SerbiaBien.setImageResource(R.drawable.serbia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    serbia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.serbia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            // The break ends this case; without it the next case would run as
                            // well.
                            break;

                        case -256:

                            Log.d("case ESPAÑA" , ": ");
                            if(espana == 0) {
                                Log.d("if1 ESPAÑA" , ": ");
                                if (textPais.getText().toString().equals("España")) {
                                    Log.d("if2 ESPAÑA" , ": ");
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    // Identifiers such as EspañaBien may hold non-ASCII letters in
                                    // Java; the drawable names use plain ASCII.
                                    EspañaBien.setImageResource(R.drawable.espana_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    espana = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.espana_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -5905052:

                            if(irlanda == 0) {
                                // irlanda is set only here, in the correct branch, so a wrong
                                // answer on Irlanda leaves it tappable.
                                if (textPais.getText().toString().equals("Irlanda")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    IrlandaBien.setImageResource(R.drawable.irlanda_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    irlanda = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.irlanda_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        // Second colour tied to Grecia: it uses the same grecia flag, label and
                        // drawables as the earlier Grecia case.
                        case -8323073:

                            if(grecia == 0) {
                                if (textPais.getText().toString().equals("Grecia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    GreciaBien.setImageResource(R.drawable.grecia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    grecia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.grecia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -4365514:

                            if(letonia == 0) {
                                // Letonia follows the same pattern: its flag, the equals test, and
                                // letonia_bien or letonia_mal.
                                if (textPais.getText().toString().equals("Letonia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    LetoniaBien.setImageResource(R.drawable.letonia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    letonia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.letonia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -4210848:

                            if(moldavia == 0) {
                                // The Moldavia overlay is set only after the label matches, which
                                // is the same condition that decrements contadorPaises.
                                if (textPais.getText().toString().equals("Moldavia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    MoldaviaBien.setImageResource(R.drawable.moldavia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    moldavia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.moldavia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -4621737:

                            if(eslovaquia == 0) {
                                // The Eslovaquia label is distinct from "Eslovenia" in the case
                                // above, so a mix-up counts as a mistake.
                                if (textPais.getText().toString().equals("Eslovaquia")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    EslovaquiaBien.setImageResource(R.drawable.eslovaquia_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    eslovaquia = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.eslovaquia_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -7429267:

                            if(bulgaria == 0) {
                                // A correct tap adds Bulgaria to the used list, so preguntaNueva
                                // will reject it from then on.
                                if (textPais.getText().toString().equals("Bulgaria")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    BulgariaBien.setImageResource(R.drawable.bulgaria_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    bulgaria = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.bulgaria_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -8323119:

                            if(dinamarca == 0) {
                                // The Dinamarca case saves exactly one Round per tap, whether the
                                // answer is right or wrong.
                                if (textPais.getText().toString().equals("Dinamarca")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    DinamarcaBien.setImageResource(R.drawable.dinamarca_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    dinamarca = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.dinamarca_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -8355585:

                            if(alemania == 0) {
                                // Alemania uses setImageResource for both its images; the effect
                                // is the same as the getDrawable form.
                                if (textPais.getText().toString().equals("Alemania")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    AlemaniaBien.setImageResource(R.drawable.alemania_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    alemania = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageResource(R.drawable.alemania_mal);
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;

                        case -5724030:

                            if(republicacheca == 0) {
                                // The label holds both an accent and a space, "República Checa",
                                // and must match the array entry character for character.
                                if (textPais.getText().toString().equals("República Checa")) {
                                    bien++;
                                    textContadorBien.setText("" + bien);
                                    bienHecho();
                                    RepublicaChecaBien.setImageResource(R.drawable.republicacheca_bien);
                                    paisesArrayUsados.add(paisesArray[numAleatorio]);
                                    contadorPaises--;
                                    republicacheca = 1;
                                    preguntaNueva();
                                } else {
                                    mal++;
                                    malHecho();
                                    textContadorMal.setText("" + mal);

                                    if (mal == 1) {
                                        rondas = bien + 1;
                                        ronda1f = rondas;
                                        tiempo1f = tvStream.getText().toString();
                                    }
                                    irudiaMal.setImageDrawable(getResources().getDrawable(R.drawable.republicacheca_mal));
                                    irudiaMal.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            irudiaMal.setVisibility(View.GONE);
                                        }
                                    }, 800);
                                }
                                preguntaNueva();
                            }
                            break;
                    }
                }
                // Returned for every event, so the view never handles the touch itself.
                return true;
            }});
    }

    /**
     * Saves a hit for the current tap.
     */
    public void bienHecho(){
        InsertRoundIntoSQLite(true);
    }

    /**
     * Saves a miss for the current tap.
     */
    public void malHecho(){
        InsertRoundIntoSQLite(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Ends the game at once with the current counters, like the back key. The View parameter lets
     * it serve as a click callback.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        // Back returns the result through ReturnToDescription instead of only closing, so the
        // caller receives the buenas and malas counts.
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        // Leaving the screen stops the clock and the inactivity countdown, records the final clock
        // text and bien + mal, then finishes, so the session cannot be resumed after the activity
        // is hidden. Example: 12 correct and 3 wrong give rondas 15.
        super.onStop();

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);

        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        rondas = bien + mal;

        finish();
    }


    /**
     * Builds one Round for the current tap and saves it through the application's roundRepository.
     * The stored time is the seconds since the previous saved round: timeFroga rebuilds the total
     * seconds from the last clock tick, and LastTime then moves forward to it. Example: mins 1,
     * secs 5 and milliseconds 250 give (65 * 1000 + 250) / 1000f = 65.25; with LastTime 60.0 the
     * round stores 5.25, and LastTime becomes 65.25. appUser and level must be set.
     */
    public void InsertRoundIntoSQLite(Boolean res){

        Round round = new Round();

        // GET CURRENT DATE. Format: yyyyMMddHHmmss
        Calendar c = Calendar.getInstance();
        // Local time zone and digits only: 14 characters, ending in 140309 for a moment at
        // 14:03:09.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String date = df.format(c.getTime()).toString();

        // Milliseconds froga
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000f;
        // The arithmetic stays in int up to the division, and dividing by 1000f makes the result
        // fractional seconds.
        Log.d("LastTime?: ", LastTime + " TimeFroma: " + timeFroga);

        // INSERT Into SQLite
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(date);
        // The difference is taken before LastTime is updated. Because LastTime starts at 0, the
        // first round stores the whole time played so far.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        // Hit is stored as 1 or 0. This game always stores 0 for isClue.
        if (res) {
            round.SetHit(1);
        }
        else {
            round.SetHit(0);
        }
        round.SetisClue(0);

        // The repository's return value is narrowed to int and kept as the round id, so roundList
        // holds each round with its stored id.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);
    }

    /**
     * Checks reachability without blocking the caller. An outer thread starts an HTTP GET on an
     * inner thread, then polls every 100 ms until the request completes or timeout ms have passed.
     * It reports through handler: message what 1 if the request returned, 0 otherwise. Example: a
     * timeout of 3000 allows up to 30 polls, about 3 s, before 0 is sent.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        new Thread() {
            // volatile so that the inner thread's write is seen by the polling loop in the outer
            // thread.
            private volatile boolean responded = false;
            @Override
            public void run() {

                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requests = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // Any returned response counts as success, whatever its HTTP status;
                            // an exception leaves responded false.
                            client.execute(requests);
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // Runs on both success and failure, releasing the client's
                            // connections.
                            client.getConnectionManager().shutdown();
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        // waited grows only while no answer has come, so it measures the time
                        // spent waiting.
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } finally {
                    // The finally block sends exactly one message, even when the sleep is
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
     * Ends the game and returns to the caller. It banks the running segment and stops the clock,
     * then returns RESULT_OK with the "buenas" and "malas" counts and with Game and Level as JSON
     * serialized from the objects read in onCreate. Example: 20 correct and 4 wrong give buenas 20
     * and malas 4.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        setResult(Activity.RESULT_OK, intent);
        // finish leads on to onStop, which also cancels the pending inactivity runnable.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // System.gc() is only a request to the VM, which may ignore it.
        System.gc();
    }

}
