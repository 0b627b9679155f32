/*
 * Runs a colour-memory round: nine squares show random colours from a typed array for 20 seconds,
 * then turn blank, and the player taps each square to cycle through three candidate colours before
 * confirming. The candidate lists, per-square counters and tapped flags are shared between the
 * board setup in nuevaPregunta, the square click handlers and the confirm check. Each confirmed
 * board is scored, stored as a Round through the application's repository and counted as a hit or
 * a miss. A self-reposting runnable keeps a play clock that is banked on pause, result and exit,
 * while an inactivity runnable pauses the board after a long idle spell. Leaving by back or the
 * panic action returns the hit and miss counts with the received Game and Level.
 */
package com.dalrolix.burulogy.Games.ic_memorizecolors;

import android.app.Activity;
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

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Expects the Game and Level as JSON strings in the launching intent's extras, and hands them
 * back, together with the counts, in the result intent.
 */
public class Level5Activity extends Activity {
	
	LinearLayout primerLayout, lyMal;
	TextView preguntaFinal, preguntaReanudar, tvStream, text1,text2,text3,text4,text5,text6,text7,text8,text9,text_memoriza, textFinal, tvBien, tvMal;
	ProgressBar mProgressBar;
	/**
	 * segVida is the clock second at which the progress bar drops its next step; it wraps from 59
	 * back to 0 so that it keeps matching the displayed seconds.
	 */
	int count = 1, minute=0, countdown = 30, segVida = 1, rondas=0;
	Button botonConfirmar;
	Handler handler = new Handler();
	/**
	 * bari is the value shown on mProgressBar, reset to 20 for each board so it drains one step
	 * per second through the 20 s memorise phase; bien and mal are the hit and miss totals shown
	 * on screen and returned to the caller.
	 */
	int bien = 0, mal=0, mins, secs, milliseconds, bari = 20,ronda1f;
	/**
	 * tiempo is the idle delay in ms before rActividad pauses the board; colorN is the index into
	 * PreguntaN of the colour the next tap on square N will show.
	 */
	int tiempo = 90000, color1,color2,color3,color4,color5,color6,color7,color8,color9;
	Handler handlerActividad = new Handler();
	TypedArray Imagenes;
	/**
	 * cuadros[i] is the same view as text(i+1), so the board can be painted by index.
	 */
	TextView[] cuadros = new TextView[9];
	/**
	 * tocados[i] turns true once square i+1 has been tapped on the current board; nuevaPregunta
	 * replaces it with a fresh all-false array.
	 */
	boolean[] tocados = new boolean[9];
	/**
	 * Nine indices into Imagenes for one board; squares take them in the order 0,2,1,4,3,6,5,8,7,
	 * so this list is not in square order.
	 */
	ArrayList<Integer> Pregunta = new ArrayList<Integer>();
	/**
	 * Each PreguntaN holds three distinct candidate indices for square N, and entry 0 is always
	 * the colour that square showed while memorising.
	 */
	ArrayList<Integer> Pregunta1 = new ArrayList<Integer>();
	ArrayList<Integer> Pregunta2 = new ArrayList<Integer>();
	ArrayList<Integer> Pregunta3 = new ArrayList<Integer>();
	ArrayList<Integer> Pregunta4 = new ArrayList<Integer>();
	ArrayList<Integer> Pregunta5 = new ArrayList<Integer>();
	ArrayList<Integer> Pregunta6 = new ArrayList<Integer>();
	ArrayList<Integer> Pregunta7 = new ArrayList<Integer>();
	ArrayList<Integer> Pregunta8 = new ArrayList<Integer>();
	ArrayList<Integer> Pregunta9 = new ArrayList<Integer>();
	/**
	 * Holds the one colour index allowed to appear twice on the board.
	 */
	ArrayList<Integer> PreguntaRepetidas = new ArrayList<Integer>();
	ArrayList<Integer> ColoresUsados = new ArrayList<Integer>();
	int numAleatorio = 0, numPregunta=0;
	TableLayout tabla;
    String tiempoTotal, media="-", tiempo1f;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private Handler customHandler = new Handler();
    /**
     * startTime is the uptime at which the current timed stretch began; timeSwapBuff holds the ms
     * of stretches already ended, so a pause or a new board continues the total instead of
     * restarting it.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * LastTime is the total play time in seconds when the previous round was stored, so each round
     * records only its own share; timeFroga is the total at the latest store.
     */
    float LastTime=0, timeFroga=0;


    AppUser appUser;
    Responsable responsable;
    Level level;
    Game game;
    long lasIdRound;
    private Button btPanico;
    private int currentApiVersion;
    List<Round> roundList = new ArrayList<>();
    Aplicacion app;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.ic_memorizecolors_level5);

        // The application object supplies the shared preferences name and the round repository
        // used when rounds are stored.
        app = (Aplicacion)getApplication();


        Gson gson = new Gson();
        SharedPreferences settings=getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String jsonAppUser = settings.getString("AppUser", "");
        // Recuperar usuario desde el jsonAppUser shared preferences
        appUser = gson.fromJson(jsonAppUser, AppUser.class);
        // With no stored user, rounds are tagged with the negated id of the stored Responsable, or
        // 0 when neither is stored.
        if(appUser == null) {
            appUser = new AppUser();
            String jsonResponsable = settings.getString("Responsable", "");
            responsable = gson.fromJson(jsonResponsable, Responsable.class);
            if(responsable != null) {
                //Obtiene el idResponsable con un valor negativo
                appUser.SetidAppUser(responsable.GetidResponsable()*-1);
            }
            else
                appUser.SetidAppUser(0);
        }


        // Game and Level stay null when their extras are missing; level is dereferenced each time
        // a round is stored.
        Bundle bundle = this.getIntent().getExtras();
        String serializedGame = null;
        String serializedLevel = null;
        if (bundle != null) {
            serializedGame = bundle.getString("Game");
            serializedLevel = bundle.getString("Level");
        }
        if(serializedGame != null)
            game = new Gson().fromJson(serializedGame, Game.class);
        if(serializedLevel != null )
            level = new Gson().fromJson(serializedLevel, Level.class);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // This work only for android 4.4+
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        // Re-apply the immersive flags whenever the system bars become visible again
        final View decorView = getWindow().getDecorView();decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(newUiOptions);
                }
            }
        });

		primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar= (TextView) findViewById(R.id.preguntaReanudar);
		tvStream = (TextView) findViewById(R.id.tvStream);
        btPanico = (Button) findViewById(R.id.btPanico);
		mProgressBar= (ProgressBar) findViewById(R.id.progressbar);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
		tvBien = (TextView) findViewById(R.id.tvBien);
    	tvMal = (TextView) findViewById(R.id.tvMal);
        tvBien.setText(" "+bien);
        tvMal.setText(" "+mal);
		
		botonConfirmar = (Button) findViewById(R.id.botonConfirmar);
		textFinal = (TextView) findViewById(R.id.textFinal);
		text_memoriza = (TextView) findViewById(R.id.text_memoriza);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
		text7 = (TextView) findViewById(R.id.text7);
		text8 = (TextView) findViewById(R.id.text8);
		text9 = (TextView) findViewById(R.id.text9);cuadros[0] = (TextView)findViewById(R.id.text1);
        cuadros[1] = (TextView)findViewById(R.id.text2);
   		cuadros[2] = (TextView)findViewById(R.id.text3);
   		cuadros[3] = (TextView)findViewById(R.id.text4);
   		cuadros[4] = (TextView)findViewById(R.id.text5);
   		cuadros[5] = (TextView)findViewById(R.id.text6);
   		cuadros[6] = (TextView)findViewById(R.id.text7);
   		cuadros[7] = (TextView)findViewById(R.id.text8);
   		cuadros[8] = (TextView)findViewById(R.id.text9);
		// Colour drawables indexed by the values in the Pregunta lists; the array is recycled in
		// onDestroy.
		Imagenes = getResources().obtainTypedArray(R.array.ic_memorizecolors);
		preguntaFinal = (TextView) findViewById(R.id.preguntaFinal);
		tabla = (TableLayout) findViewById(R.id.tabla);

		// Must run after every view and Imagenes are bound, because it paints the board and starts
		// the clock.
		PreEmpezar();

		// A tap on the board area only restarts the idle countdown.
		primerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
			}
		});
		
		// Resuming starts a new timed stretch; the time before the pause was already banked into
		// timeSwapBuff by rActividad.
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
		
		text1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every tap first restarts the idle countdown.
				actividad();
				// The square shows candidate color1 and then advances color1 cyclically 0→1→2→0.
				// Example: with color1 at 2 the tap shows Pregunta1.get(2) and resets to 0; the
				// next tap shows entry 0, the memorised colour, and leaves color1 at 1.
				if(color1==2){
					text1.setBackgroundResource(Imagenes.getResourceId(Pregunta1.get(color1),0));
					color1=0;
				}
				else{
					text1.setBackgroundResource(Imagenes.getResourceId(Pregunta1.get(color1),0));
					color1++;
				}
				System.out.println("c1 "+color1);
				tocados[0] = true;
				// Prints the colour the next tap will show, not the one now on screen.
				System.out.println("PREGUNTA COLOR "+ Pregunta1.get(color1));
			
			}
		});
		
		// Squares 2 to 9 repeat the same cycle, each with its own candidate list and counter; the
		// tocados index is the square number minus one.
		text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				if(color2==2){
					text2.setBackgroundResource(Imagenes.getResourceId(Pregunta2.get(color2),0));
					color2=0;
				}
				else{
					text2.setBackgroundResource(Imagenes.getResourceId(Pregunta2.get(color2),0));
					color2++;
				}
				System.out.println("c2 "+color2);
				tocados[1] = true;
			}
		});
		
		text3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				if(color3==2){
					text3.setBackgroundResource(Imagenes.getResourceId(Pregunta3.get(color3),0));
					color3=0;
				}
				else{
					text3.setBackgroundResource(Imagenes.getResourceId(Pregunta3.get(color3),0));
					color3++;
				}
				System.out.println("c3 "+color3);
				tocados[2] = true;
			}
		});
		
		text4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				if(color4==2){
					text4.setBackgroundResource(Imagenes.getResourceId(Pregunta4.get(color4),0));
					color4=0;
				}
				else{
					text4.setBackgroundResource(Imagenes.getResourceId(Pregunta4.get(color4),0));
					color4++;
				}
				System.out.println("c4 "+color4);
				tocados[3] = true;
			}
		});
		
		text5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				if(color5==2){
					text5.setBackgroundResource(Imagenes.getResourceId(Pregunta5.get(color5),0));
					color5=0;
				}
				else{
					text5.setBackgroundResource(Imagenes.getResourceId(Pregunta5.get(color5),0));
					color5++;
				}
				System.out.println("c5 "+color5);
				tocados[4] = true;
			}
		});
		
		text6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				if(color6==2){
					text6.setBackgroundResource(Imagenes.getResourceId(Pregunta6.get(color6),0));
					color6=0;
				}
				else{
					text6.setBackgroundResource(Imagenes.getResourceId(Pregunta6.get(color6),0));
					color6++;
				}
				System.out.println("c6 "+color6);
				tocados[5] = true;
			}
		});
		
		text7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				if(color7==2){
					text7.setBackgroundResource(Imagenes.getResourceId(Pregunta7.get(color7),0));
					color7=0;
				}
				else{
					text7.setBackgroundResource(Imagenes.getResourceId(Pregunta7.get(color7),0));
					color7++;
				}
				System.out.println("c7 "+color7);
				tocados[6] = true;
			}
		});
		
		text8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				if(color8==2){
					text8.setBackgroundResource(Imagenes.getResourceId(Pregunta8.get(color8),0));
					color8=0;
				}
				else{
					text8.setBackgroundResource(Imagenes.getResourceId(Pregunta8.get(color8),0));
					color8++;
				}
				System.out.println("c8 "+color8);
				tocados[7] = true;
			}
		});
		
		text9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				if(color9==2){
					text9.setBackgroundResource(Imagenes.getResourceId(Pregunta9.get(color9),0));
					color9=0;
				}
				else{
					text9.setBackgroundResource(Imagenes.getResourceId(Pregunta9.get(color9),0));
					color9++;
				}
				System.out.println("c9 "+color9);
				tocados[8] = true;
			}
		});
		
		botonConfirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				// Each counter is logged next to the colour memorised for its square, so the
				// Pregunta indices follow the swapped board order.
				System.out.println("c1 "+color1+"p1 "+Pregunta.get(0));
				System.out.println("c2 "+color2+"p2 "+Pregunta.get(2));
				System.out.println("c3 "+color3+"p3 "+Pregunta.get(1));
				System.out.println("c4 "+color4+"p4 "+Pregunta.get(4));
				System.out.println("c5 "+color5+"p5 "+Pregunta.get(3));
				System.out.println("c6 "+color6+"p6 "+Pregunta.get(6));
				System.out.println("c7 "+color7+"p7 "+Pregunta.get(5));
				System.out.println("c8 "+color8+"p8 "+Pregunta.get(8));
				System.out.println("c9 "+color9+"p9 "+Pregunta.get(7));

				// After a tap, colorN is 1 only when the colour just shown was entry 0 of
				// PreguntaN, the colour memorised for that square. All nine must be so for a hit.
				// A square never tapped keeps its random start value, which may already be 1, so
				// every square must also have been tapped.
				if(tocados[0] && tocados[1] && tocados[2] && tocados[3] && tocados[4] && tocados[5] && tocados[6] && tocados[7] && tocados[8] && color1==1 && color2==1 && color3==1 && color4==1 && color5==1 && color6==1 && color7==1 && color8==1 && color9==1){
					// The round is stored before finJuego banks the clock, so its time comes from
					// the last timer tick.
					bienHecho();
					preguntaFinal.setText(R.string.bienotra);
					finJuego();
				}
				else{
					malHecho();
					preguntaFinal.setText(R.string.malotra);
					finJuego();
				}
			}
		});
		
		// Tapping the result prompt deals a new board; the hit and miss totals carry over.
		preguntaFinal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actividad();
				PreEmpezar();
			}});
		
        
	}


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs or app switches, so the immersive flags are set again on API
        // 19 and above.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT  && hasFocus) {
            final int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }

	/**
	 * Removing the pending rActividad before reposting means only the latest interaction counts:
	 * the board pauses tiempo ms (90 s) after the last tap.
	 */
	public void actividad(){
		 handlerActividad.removeCallbacks(rActividad);
    	 handlerActividad.postDelayed(rActividad, tiempo);
	}
	
	/**
	 * Fires after tiempo ms without interaction. During a round it hides the board, shows the
	 * resume prompt and stops the clock.
	 */
	private Runnable rActividad = new Runnable() {
	           public void run() {
	        		// With the result prompt up the clock is already banked and stopped, so it stays.
	        		if(preguntaFinal.getVisibility()==View.VISIBLE){
	        			return;
	        		}
	        		// Hides the board and offers the resume prompt, whose handler restarts the
	        		// clock.
	        		preguntaReanudar.setVisibility(View.VISIBLE);
	        		primerLayout.setVisibility(View.INVISIBLE);
                    // Banks the current stretch before the tick stops, so resuming does not lose
                    // it.
                    timeSwapBuff += timeInMilliseconds;
                    customHandler.removeCallbacks(updateTimerThread);

	             }};
	
	/**
	 * Resets all per-board lists so the fill loops in nuevaPregunta start from empty; otherwise
	 * they would find full lists and add nothing. The squares are disabled so taps during the
	 * memorise phase cannot move the counters.
	 */
	public void PreEmpezar(){
		Pregunta.clear();
		PreguntaRepetidas.clear();
		ColoresUsados.clear();
		Pregunta1.clear();
		Pregunta2.clear();
		Pregunta3.clear();
		Pregunta4.clear();
		Pregunta5.clear();
		Pregunta6.clear();
		Pregunta7.clear();
		Pregunta8.clear();
		Pregunta9.clear();
		text1.setEnabled(false);
		text2.setEnabled(false);
		text3.setEnabled(false);
		text4.setEnabled(false);
		text5.setEnabled(false);
		text6.setEnabled(false);
		text7.setEnabled(false);
		text8.setEnabled(false);
		text9.setEnabled(false);
		botonConfirmar.setVisibility(View.VISIBLE);
		preguntaFinal.setVisibility(View.INVISIBLE);tabla.setVisibility(View.VISIBLE);
		text_memoriza.setText("¡Memoriza los colores!");
		text_memoriza.setVisibility(View.VISIBLE);
		botonConfirmar.setVisibility(View.INVISIBLE);
		nuevaPregunta();
	}
	
	public void nuevaPregunta(){
		actividad();
        // A new timed stretch starts here; earlier time is already banked.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
		 // The bar restarts full at 20 steps, matching the 20 s memorise delay below.
		 bari = 20;
		 mProgressBar.setVisibility(View.VISIBLE);
		 mProgressBar.setProgress(bari);
		 mProgressBar.setMax(bari);
		Random randomGenerator = new Random();
			// This local count shadows the field and tracks how many duplicate colours were
			// accepted.
			int count=0;
			// Nine colours for the board; at most one of them may appear twice
			while(Pregunta.size()<9){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (!Pregunta.contains(index)){
					Pregunta.add(index);
					ColoresUsados.add(index);

				}
				else{
					// Only one duplicate is accepted; later repeats are discarded and drawing
					// continues until nine entries exist. Example: draws 3,5,3,7,3 give 3, 5, then
					// 3 again as the single duplicate, then 7, and the last 3 is dropped.
					if(count !=1)
						if (!PreguntaRepetidas.contains(index)){
							PreguntaRepetidas.add(index);
							Pregunta.add(index);
							count++;
						}
				}
			}
			// Square i takes the colour at its swapped position in Pregunta, the same position
			// later copied into entry 0 of its candidate list.
			cuadros[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0),0)); cuadros[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2),0)); cuadros[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1),0)); cuadros[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4),0)); cuadros[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3),0)); cuadros[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6),0)); cuadros[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5),0)); cuadros[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8),0)); cuadros[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7),0));

			// Entry 0 is the memorised colour; two more distinct random indices are added, which
			// may match colours of other squares.
			Pregunta1.add(Pregunta.get(0));   System.out.println("PREGUNTA "+Pregunta.get(0));
			while (Pregunta1.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta1.contains(index)){
				}
				else{
					Pregunta1.add(index);

				}
			}
			
			// Square 2 showed Pregunta.get(2), so its list starts from that entry; the same
			// pairing holds for every square below.
			Pregunta2.add(Pregunta.get(2));
			while (Pregunta2.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta2.contains(index)){
				}
				else{
					Pregunta2.add(index);
				}
			}
			
			Pregunta3.add(Pregunta.get(1));
			while (Pregunta3.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta3.contains(index)){
				}
				else{
					Pregunta3.add(index);
				}
			}
			
			Pregunta4.add(Pregunta.get(4));
			while (Pregunta4.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta4.contains(index)){
				}
				else{
					Pregunta4.add(index);
				}
			}
			
			Pregunta5.add(Pregunta.get(3));
			while (Pregunta5.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta5.contains(index)){
				}
				else{
					Pregunta5.add(index);
				}
			}
			
			Pregunta6.add(Pregunta.get(6));
			while (Pregunta6.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta6.contains(index)){
				}
				else{
					Pregunta6.add(index);
				}
			}
			
			Pregunta7.add(Pregunta.get(5));
			while (Pregunta7.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta7.contains(index)){
				}
				else{
					Pregunta7.add(index);
				}
			}
			
			Pregunta8.add(Pregunta.get(8));
			while (Pregunta8.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta8.contains(index)){
				}
				else{
					Pregunta8.add(index);
				}
			}
			
			Pregunta9.add(Pregunta.get(7));
			while (Pregunta9.size()<3){
				int index = randomGenerator.nextInt(Imagenes.length());
				if (Pregunta9.contains(index)){
				}
				else{
					Pregunta9.add(index);
				}
			}
			
			// Each counter starts at a random candidate, so the first tap on a square shows an
			// unpredictable colour from its three.
			color1=randomGenerator.nextInt(3);
			color2=randomGenerator.nextInt(3);
			color3=randomGenerator.nextInt(3);
			color4=randomGenerator.nextInt(3);
			color5=randomGenerator.nextInt(3);
			color6=randomGenerator.nextInt(3);
			color7=randomGenerator.nextInt(3);
			color8=randomGenerator.nextInt(3);
			color9=randomGenerator.nextInt(3);
			// Clears the tapped flags so the confirm check demands a tap on every square of this
			// board.
			tocados = new boolean[9];


			// After 20000 ms, when the bar has drained, the squares go blank, become tappable and
			// the confirm button appears.
			handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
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
		     		botonConfirmar.setVisibility(View.VISIBLE);

              } 
         }, 20000);

	}
	
	/**
	 * Ends a board: banks the running stretch, stops the tick and idle countdown, hides the board
	 * and shows the result prompt.
	 */
	public void finJuego(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // With the result prompt showing, no pause is needed until a new board starts.
        handlerActividad.removeCallbacks(rActividad);
        tabla.setVisibility(View.INVISIBLE);
        botonConfirmar.setVisibility(View.INVISIBLE);
        text_memoriza.setVisibility(View.INVISIBLE);
        preguntaFinal.setVisibility(View.VISIBLE);
	}
	
	private void bienHecho(){
		bien++;
		tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);
	}
	
	private void malHecho(){
		mal++;
		tvMal.setText(" "+mal);
        InsertRoundIntoSQLite(false);

	}

	/**
	 * Takes the same exit as the back button.
	 */
	public void panico(View view){
        ReturnToDescription();
	}

    /**
     * Overrides the default back action, so going back always returns the counts as a result.
     */
    public void onBackPressed() {
        ReturnToDescription();
    }
	@Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        // Drops a pending memorise-phase callback on the current handler so it cannot touch views
        // after finish.
        handler.removeCallbacksAndMessages(null);
        this.finish();
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {

            // Length of the current stretch, measured from the uptime clock.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            // Total play time is the banked time of earlier stretches plus the current one.
            // Example: 40 000 ms banked and 5 500 ms since startTime give 45 500 ms, shown as
            // 00:45 with 500 in milliseconds.
            updatedTime = timeSwapBuff + timeInMilliseconds;

            // mins is total minutes and is not wrapped, while secs becomes the seconds within the
            // minute.
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            // Drops the bar one step when the displayed second reaches segVida. Example: at secs
            // 59 bari drops and segVida becomes 60, then is set to 0 so that the next second, 00,
            // matches again.
            if(segVida==secs) {
                bari--;
                segVida++;
                mProgressBar.setProgress(bari);
                Log.d("000000 SegVida: ", segVida + " secs: " + secs);
                if (secs == 59)
                    segVida = 0;
            }
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // A zero delay reposts the tick at once, so it runs repeatedly on the main thread
            // until removeCallbacks stops it.
            customHandler.postDelayed(this, 0);

        }

    };


    /**
     * Builds and stores one Round for the user and level, then keeps it in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit)
    {
        Round round  = new Round();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(calendar.getTimeZone());
        // The round is stamped, in the device's time zone, with the moment it is stored.
        String roundstartdate = sdf.format(calendar.getTime()).toString();

        // Total play time in seconds from the last tick's fields. Example: mins 1, secs 5,
        // milliseconds 250 give (1000*65+250)/1000f = 65.25.
        timeFroga= (1000*(mins*60+secs)+milliseconds)/1000f;
        Log.d("LastTime?: ",LastTime +" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);
        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundstartdate);
        // Stores time since the previous round, then moves the mark. Example: LastTime 40.0 and
        // timeFroga 65.25 store 25.25 and set LastTime to 65.25.
        round.SetTimeSeg(timeFroga-LastTime);LastTime = timeFroga;
        if(hit == true)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        // The id the repository returns is set on the round before it is kept in roundList.
        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int)idRound);
        roundList.add(round);

    }

    /**
     * Starts a worker thread that issues an HTTP GET on a second thread and polls for its success;
     * the handler receives exactly one empty message, 1 if the request finished within timeout ms,
     * else 0.
     */
    public void IsNetworkAvailable (final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile because the request thread writes this flag while the polling thread reads
            // it.
            private volatile boolean responded = false;
            @Override
            public void run() {

                // set 'responded' to TRUE if the test page can be reached
                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://connectivity-check.example/test.html");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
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
                    // Polls every 100 ms. Example: a timeout of 3000 allows up to 30 polls before
                    // reporting 0.
                    while(!responded && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {} // do nothing
                finally {
                    // Being in finally, the answer is sent even when the wait is interrupted.
                    if (!responded) { handler.sendEmptyMessage(0);}
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Stops all timers and pending callbacks, then finishes with RESULT_OK and an intent carrying
     * the counts and the JSON of game and level.
     */
    public void ReturnToDescription(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        handler.removeCallbacksAndMessages(null);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The typed array from obtainTypedArray is released here, once the activity is destroyed.
        Imagenes.recycle();
    }
}
