/*
 * Runs a memory game: six different icons from one of five randomly chosen sets are each placed on
 * two of twelve shuffled tiles and shown for 15 seconds. The tiles are then blanked, and the
 * player must tap the two tiles that held the sample icon shown in textPre. onCreate restores the
 * user from shared preferences and Game and Level from the intent extras, wires the tiles, then
 * calls PreEmpezar, which resets the board state and calls nuevaPregunta to deal a board. Each tap
 * stores a Round through the application's round repository and updates the hit and miss counters;
 * two hits call finJuego, and tapping preguntaFinal deals another board. A running clock and a
 * 120-second inactivity pause run on main-looper Handlers, and every exit path stops both before
 * finishing.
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

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The click listeners and Handler Runnables all read and write the fields below. Each Handler is
 * built with the default constructor while the activity is constructed, so their Runnables run on
 * the main looper alongside the listeners.
 */
public class Level7Activity extends Activity{

	/**
	 * Set in onCreate and used by onWindowFocusChanged to re-apply the immersive flags only on
	 * KitKat and later.
	 */
	private int currentApiVersion;
	int count = 1;
	int minute = 0;
	int countdown = 30;
	/**
	 * The next clock second at which the progress bar loses one step. updateTimerThread advances
	 * it and wraps it to 0 after second 59.
	 */
	int segVida = 1;

	AppUser appUser;
	Responsable responsable;
	Game game;
	Level level;
	Aplicacion app;
	private Button btPanico;
	int rondas = 0;
	/**
	 * Progress-bar value. PreEmpezar resets it to 15, which is also the bar's max, and
	 * updateTimerThread takes off one per elapsed second.
	 */
	int bari = 15;
	Handler handler = new Handler();
	/**
	 * bien and mal total hits and misses over the activity's whole life and are returned by
	 * ReturnToDescription. cuentaMal counts misses on the current board only and is reset by
	 * PreEmpezar.
	 */
	int bien = 0, mal = 0, cuentaMal= 0;
	TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12;
	/**
	 * Holds the same twelve TextViews as text1..text12, in order, so cuadros[i] is the tile whose
	 * listener checks RespuestaSitios for index i.
	 */
	TextView[] cuadros = new TextView[12];
	LinearLayout primerLayout, lyMal;

	TextView tvStream, preguntaReanudar, textPregunta, textPre, textIconos, textIconosRestantes, textFinal, preguntaFinal;
	TextView tvBien, tvMal, textContadorRestantes;
	TableLayout tabla;
	ProgressBar mProgressBar;

	/**
	 * Inactivity delay in milliseconds for actividad: 120000 ms is two minutes without a tap
	 * before rActividad pauses the game.
	 */
	int tiempo = 120000;
	Handler handlerActividad = new Handler();

	/**
	 * Six distinct indexes into the chosen icon list, one for each icon pair on the board.
	 */
	ArrayList<Integer> Pregunta = new ArrayList<Integer> ();
	/**
	 * A random ordering of tile indexes 0..11; entries 2k and 2k+1 are the two tiles that show the
	 * icon at Pregunta.get(k).
	 */
	ArrayList<Integer> PreguntaOrden = new ArrayList<Integer> ();
	/**
	 * The two tile indexes that hold the sought icon. The *Pregunta methods fill it, PreEmpezar
	 * clears it, and every tile listener tests it.
	 */
	ArrayList<Integer> RespuestaSitios = new ArrayList<Integer> ();

	/**
	 * These five lists are filled in onCreate with 12, 9, 10, 8 and 8 drawables. Each needs at
	 * least six entries, or the distinct-pick loop in its *Pregunta method can never finish.
	 */
	ArrayList<Integer> CarasIconos = new ArrayList<Integer> ();
	ArrayList<Integer> ManosIconos = new ArrayList<Integer> ();
	ArrayList<Integer> AniIconos = new ArrayList<Integer> ();
	ArrayList<Integer> FormasIconos = new ArrayList<Integer> ();
	ArrayList<Integer> FlechasIconos = new ArrayList<Integer> ();

	/**
	 * Which of the six pairs, 0..5, is the target on the current board.
	 */
	int preguntaElegida;
	int numAleatorio = 0, numPregunta = 0;
	/**
	 * Hits still needed on the current board. It starts at 2, one for each copy of the target
	 * icon.
	 */
	int restantes = 2, ronda1f;
	String media = "-";

	/**
	 * The target's drawable resource id, stored as a decimal string; tile listeners turn it back
	 * into an int with Integer.parseInt to paint a found tile.
	 */
	String ejemplo;
	/**
	 * Clock reading in seconds at the most recent recorded tap.
	 */
	float timeFroga = 0;

	/**
	 * uptimeMillis value when the clock last (re)started. Pauses and ends add the time since then
	 * to timeSwapBuff, so the shown clock is the banked time plus the current stretch.
	 */
	private long startTime = 0L;
	long lasIdRound;
	/**
	 * timeInMilliseconds is the current stretch since startTime; updatedTime is timeSwapBuff plus
	 * that stretch.
	 */
	long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;

	/**
	 * Runs only updateTimerThread, so removeCallbacks on it stops the clock without touching the
	 * inactivity timer.
	 */
	private Handler customHandler = new Handler();

	/**
	 * Fires after tiempo ms with no call to actividad. It pauses play by showing preguntaReanudar,
	 * hiding the board and stopping the clock; the preguntaReanudar listener undoes this.
	 */
	private Runnable rActividad = new Runnable() {
		public void run() {
			// With preguntaFinal up the clock is already banked and stopped, so nothing is paused.
			if (preguntaFinal.getVisibility()==View.VISIBLE){
				return;
			}
			preguntaReanudar.setVisibility(View.VISIBLE);		
			primerLayout.setVisibility(View.INVISIBLE);
			textIconos.setVisibility(View.INVISIBLE);
			textIconosRestantes.setVisibility(View.INVISIBLE);
			// Banks the current stretch before stopping. Resuming resets startTime, so without
			// this step the clock would lose the time played before the pause; e.g. 40 s banked
			// plus 20 s played resumes at 01:00.
			timeSwapBuff += timeInMilliseconds;
			customHandler.removeCallbacks(updateTimerThread);
		}
	};
	/**
	 * The last values computed by updateTimerThread. InsertRoundIntoSQLite reads them to time each
	 * tap, so they must stay in step with the shown clock.
	 */
	int secs;
	int mins;
	int milliseconds;
	/**
	 * Posts itself with 0 delay, so it runs on every main-looper pass until removeCallbacks. Shown
	 * time is timeSwapBuff plus the time since startTime; e.g. 75250 ms gives mins 1, secs 15,
	 * milliseconds 250, shown as "01:15".
	 */
	private Runnable updateTimerThread = new Runnable() {

		public void run() {
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			milliseconds = (int) (updatedTime % 1000);	
			// The Runnable runs many times per second, but secs equals segVida only during one
			// second, and segVida moves on at once. The bar therefore drops once per second; e.g.
			// at secs 1, bari goes 15 to 14 and segVida becomes 2.
			if (segVida == secs) {
				bari--;
				segVida++;
				mProgressBar.setProgress(bari);
				Log.d("000000 SegVida: ", segVida +" secs: "+secs);
				// At second 59, segVida wraps to 0 so that second 0 of the next minute matches and
				// the countdown keeps going across minutes.
				if (secs == 59) {
					segVida = 0;
				}
			}
			tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
			customHandler.postDelayed(this, 0);
		}
	};

	String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	String tiempo1f;
	/**
	 * timeFroga at the previous recorded round, so each Round stores the seconds since the tap
	 * before it.
	 */
	float LastTime = 0;
	/**
	 * Every Round inserted during this activity, with the id the repository gave it.
	 */
	List<Round> roundList = new ArrayList<Round>();

	/**
	 * Order matters: every findViewById and every icon-list fill must come before PreEmpezar,
	 * which at once reads the tiles, the progress bar and tabla, and deals a board from the icon
	 * lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_findimage_level_7_8);	

		app = (Aplicacion) getApplication();

		Gson gson = new Gson();
		SharedPreferences mPrefs = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
		// If no usable AppUser is stored, the branch below builds one from the stored Responsable.
		// Its id is the responsible's id negated, e.g. 42 gives -42, and 0 when neither is stored.
		String json = mPrefs.getString("AppUser", "");
		// This local shadows the appUser field until it is copied over after the fallback.
		AppUser appUser = gson.fromJson(json, AppUser.class);

		if (appUser == null) {
			appUser = new AppUser();
			String jsonResponsable = mPrefs.getString("Responsable", "");
			Responsable responsable = gson.fromJson(jsonResponsable, Responsable.class);
			this.responsable = responsable;
			if (responsable != null) {
				appUser.SetidAppUser(responsable.GetidResponsable()*-1);
			} else {
				appUser.SetidAppUser(0);
			}
		}
		this.appUser = appUser;

		String jsonGame = null;
		String jsonLevel = null;

		// Game and Level arrive as JSON extras and stay null when absent. level must be set before
		// the first tap, because InsertRoundIntoSQLite reads level.GetidLevel().
		Bundle extras = getIntent().getExtras();
		if (extras != null) {				
			jsonGame = extras.getString("Game");
			jsonLevel = extras.getString("Level");
		}

		if (jsonGame != null) {
			game = new Gson().fromJson(jsonGame,
					Game.class);
		}

		if (jsonLevel != null) {
			level = new Gson().fromJson(jsonLevel,
					Level.class);
		}

		currentApiVersion = Build.VERSION.SDK_INT;

		// Hides the status and navigation bars and lays the content out beneath them; sticky
		// immersive lets a swipe reveal the bars only for a moment.
		final int flags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		// immersive mode
		getWindow().getDecorView().setSystemUiVisibility(flags);

		final View decorView = getWindow().getDecorView();
		// When the fullscreen bit is cleared, for example after the bars come back, the flags are
		// set again so the board stays full screen.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(flags);
				}
			}
		});

		tvStream = (TextView) findViewById(R.id.tvStream);
		btPanico = (Button) findViewById(R.id.btPanico);

		lyMal = (LinearLayout) findViewById(R.id.lyMal);
		tvBien = (TextView) findViewById(R.id.tvBien);
		tvMal = (TextView) findViewById(R.id.tvMal);

		tvBien.setText(" "+bien);
		tvMal.setText(" "+mal);
		primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
		preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
		textFinal = (TextView) findViewById(R.id.textFinal);

		// This looks up the same id as textIconosRestantes, so both fields refer to a single view.
		textContadorRestantes = (TextView) findViewById(R.id.textIconosRestantes);
		restantes = 2;
		textContadorRestantes.setText(""+restantes);

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
		text7 = (TextView) findViewById(R.id.text7);
		text8 = (TextView) findViewById(R.id.text8);
		text9 = (TextView) findViewById(R.id.text9);
		text10 = (TextView) findViewById(R.id.text10);
		text11 = (TextView) findViewById(R.id.text11);
		text12 = (TextView) findViewById(R.id.text12);

		// The same views as text1..text12, gathered in an array so the *Pregunta methods and
		// MuestraPregunta can reach a tile by index.
		cuadros[0] = (TextView) findViewById(R.id.text1);
		cuadros[1] = (TextView) findViewById(R.id.text2);
		cuadros[2] = (TextView) findViewById(R.id.text3);
		cuadros[3] = (TextView) findViewById(R.id.text4);
		cuadros[4] = (TextView) findViewById(R.id.text5);
		cuadros[5] = (TextView) findViewById(R.id.text6);
		cuadros[6] = (TextView) findViewById(R.id.text7);
		cuadros[7] = (TextView) findViewById(R.id.text8);
		cuadros[8] = (TextView) findViewById(R.id.text9);
		cuadros[9] = (TextView) findViewById(R.id.text10);
		cuadros[10] = (TextView) findViewById(R.id.text11);
		cuadros[11] = (TextView) findViewById(R.id.text12);

		// tarjetas de imagenes el primero son las caras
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

		// imagenes manos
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
		// Deals the first board straight away; this starts both the clock and the 15-second
		// memorize delay.
		PreEmpezar();

		// Any tap on the outer layout counts as activity and restarts the two-minute inactivity
		// countdown.
		primerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				actividad();
			}
		});

		// Resumes after an inactivity pause. Resetting startTime leaves the paused interval out of
		// the clock, which continues from timeSwapBuff; the pending tile and memorize state is
		// left as it was.
		preguntaReanudar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				preguntaReanudar.setVisibility(View.INVISIBLE);
				primerLayout.setVisibility(View.VISIBLE);
				textIconos.setVisibility(View.VISIBLE);
				textIconosRestantes.setVisibility(View.VISIBLE);	
				startTime = SystemClock.uptimeMillis();
				customHandler.postDelayed(updateTimerThread, 0);
				actividad();
			}
		});

		// The twelve tile listeners are the same except for the index tested: text(n) checks n-1.
		// Each restarts the idle timer. A target tile is disabled, counts a hit and shows the
		// icon. Any other tile shows the miss image and counts a miss. Either way the tile is
		// disabled, so each tile scores at most once per board.
		text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(0)) {
					text1.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text1.setBackgroundResource(Integer.parseInt(ejemplo));
					// Two target tiles exist, so restantes goes 2 to 1 to 0 and the second correct
					// tap ends the board.
					if (restantes == 0) {
						finJuego();
					}
				}else{		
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
				// Same as text1's listener, for tile index 1.
				if (RespuestaSitios.contains(1)) {
					text2.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text2.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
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
				if (RespuestaSitios.contains(2)) {
					text3.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text3.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text3.setBackgroundResource(R.drawable.find_image_mal);
					text3.setEnabled(false);
					malHecho();
				}
			}
		});
		text4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(3)) {
					text4.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text4.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text4.setBackgroundResource(R.drawable.find_image_mal);
					text4.setEnabled(false);
					malHecho();
				}
			}
		});
		text5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(4)) {
					text5.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text5.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text5.setBackgroundResource(R.drawable.find_image_mal);
					text5.setEnabled(false);
					malHecho();
				}
			}
		});
		text6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(5)) {
					text6.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text6.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text6.setBackgroundResource(R.drawable.find_image_mal);
					text6.setEnabled(false);
					malHecho();
				}
			}
		});
		text7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(6)) {
					text7.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text7.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text7.setBackgroundResource(R.drawable.find_image_mal);
					text7.setEnabled(false);
					malHecho();
				}
			}
		});
		text8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(7)) {
					text8.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text8.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text8.setBackgroundResource(R.drawable.find_image_mal);
					text8.setEnabled(false);
					malHecho();
				}
			}
		});
		text9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(8)) {
					text9.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text9.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text9.setBackgroundResource(R.drawable.find_image_mal);
					text9.setEnabled(false);
					malHecho();
				}
			}
		});				
		text10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(9)) {
					text10.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text10.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text10.setBackgroundResource(R.drawable.find_image_mal);
					text10.setEnabled(false);
					malHecho();
				}
			}
		});
		text11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(10)) {
					text11.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text11.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text11.setBackgroundResource(R.drawable.find_image_mal);
					text11.setEnabled(false);
					malHecho();
				}
			}
		});						
		// Same as text1's listener, for tile index 11, the last entry in cuadros.
		text12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				actividad();
				if (RespuestaSitios.contains(11)) {
					text12.setEnabled(false);
					restantes--;
					textIconosRestantes.setText(""+restantes);
					bienHecho();
					text12.setBackgroundResource(Integer.parseInt(ejemplo));
					if (restantes == 0) {
						finJuego();
					}
				}else{		
					text12.setBackgroundResource(R.drawable.find_image_mal);
					text12.setEnabled(false);
					malHecho();
				}
			}
		});
		// Shown only after finJuego. A tap deals a fresh board; PreEmpezar resets restantes,
		// cuentaMal and the progress bar but keeps the bien and mal totals.
		preguntaFinal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				actividad();
				PreEmpezar();
			}
		});

	}

	/**
	 * Re-applies the immersive flags whenever the window regains focus on API 19 or later, since
	 * dialogs or switching apps can bring the system bars back.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {

			final int flags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	/**
	 * Restarts the inactivity countdown. Removing the pending callback first keeps only one
	 * rActividad scheduled, so a pause happens only after a full tiempo with no call here.
	 */
	public void actividad(){
		handlerActividad.removeCallbacks(rActividad);
		handlerActividad.postDelayed(rActividad,tiempo);
	}

	/**
	 * Resets the per-board state and deals a new board. The clock restarts from a fresh startTime
	 * on top of whatever timeSwapBuff already holds, so time from earlier boards carries over.
	 */
	public void PreEmpezar(){
		actividad();
		//Inicializamos el tiempo
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
		cuentaMal=0;
		bari = 15;
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(bari);
		mProgressBar.setMax(bari);
		// Tiles stay disabled during the 15-second memorize phase so that early taps score
		// nothing; MuestraPregunta enables them.
		text1.setEnabled(false);
		text2.setEnabled(false);
		text3.setEnabled(false);
		text4.setEnabled(false);
		text5.setEnabled(false);
		text6.setEnabled(false);
		text7.setEnabled(false);
		text8.setEnabled(false);
		text9.setEnabled(false);
		text10.setEnabled(false);
		text11.setEnabled(false);
		text12.setEnabled(false);		

		// These must be cleared because the *Pregunta loops fill only until sizes 6 and 12.
		// Leftover entries would skip the fill and reuse the old board.
		RespuestaSitios.clear();
		Pregunta.clear();
		PreguntaOrden.clear();

		restantes = 2;

		textPre.setVisibility(View.INVISIBLE);
		textIconos.setVisibility(View.INVISIBLE);
		textIconosRestantes.setVisibility(View.INVISIBLE);
		preguntaFinal.setVisibility(View.INVISIBLE);
		tabla.setVisibility(View.VISIBLE);
		textIconosRestantes.setText("2");
		textPregunta.setVisibility(View.VISIBLE);
		textPregunta.setText("Memoriza los s\u00edmbolos");
		nuevaPregunta();
	} 

	/**
	 * rondas counts boards dealt. nextInt(5)+1 gives 1..5, one value for each icon set, so each
	 * set is equally likely.
	 */
	public void nuevaPregunta(){
		rondas++;		
		Random rand = new Random();
		numPregunta = rand.nextInt(5) +1;

		switch(numPregunta) {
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
			break;
		}
	}

	/**
	 * Deals a board from CarasIconos in four steps: pick six distinct icons, shuffle the tile
	 * order, paint each icon on two tiles, then choose the target pair and record its two tiles.
	 * The other four *Pregunta methods repeat this with their own lists.
	 */
	public void CarasPregunta(){
		// rellenamos Pregunta con 6 numeros sin repetir
		Random adivinaPregunta = new Random();

		// Rejection sampling: it draws until six distinct indexes are collected, which is possible
		// only because the list has at least six entries.
		while(Pregunta.size()<6){
			int num=adivinaPregunta.nextInt(CarasIconos.size());			
			if (!Pregunta.contains(num)){
				Pregunta.add(num);
			}
		}

		// rellenamos sitios para que queden desordenados
		Random adivinaSitios = new Random();
		// Draws 0..11 until all twelve are present, which yields a random order of the tile
		// indexes.
		while(PreguntaOrden.size()<12){
			int num=adivinaSitios.nextInt(12);
			if (!PreguntaOrden.contains(num)){
				PreguntaOrden.add(num);
			}	
		}

		// pone en cada cuadro su imagen correspondiente
		cuadros[PreguntaOrden.get(0)].setBackgroundResource(CarasIconos.get(Pregunta.get(0)));
		// Pair k goes on tiles PreguntaOrden.get(2k) and get(2k+1); e.g. if PreguntaOrden starts
		// [7, 2] and Pregunta starts [3], text8 and text3 both show CarasIconos.get(3).
		cuadros[PreguntaOrden.get(1)].setBackgroundResource(CarasIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(2)].setBackgroundResource(CarasIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(3)].setBackgroundResource(CarasIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(4)].setBackgroundResource(CarasIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(5)].setBackgroundResource(CarasIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(6)].setBackgroundResource(CarasIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(7)].setBackgroundResource(CarasIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(8)].setBackgroundResource(CarasIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(9)].setBackgroundResource(CarasIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(10)].setBackgroundResource(CarasIconos.get(Pregunta.get(5)));
		cuadros[PreguntaOrden.get(11)].setBackgroundResource(CarasIconos.get(Pregunta.get(5)));

		// de entre ellos pondra uno para buscar
		Random pregunta = new Random();		
		// Picks the target pair 0..5 among the six placed icons.
		preguntaElegida = pregunta.nextInt(6);		

		// la imagen elegida se pone en el textpre
		textPre.setBackgroundResource(CarasIconos.get(Pregunta.get(preguntaElegida)));

		// Stored as a string; tile listeners parse it back to paint a correctly found tile.
		ejemplo = String.valueOf(CarasIconos.get(Pregunta.get(preguntaElegida)));

		// Adds the positions 2k and 2k+1 for k = preguntaElegida; e.g. preguntaElegida 2 adds
		// PreguntaOrden.get(4) and get(5), the two tiles showing Pregunta.get(2).
		if (preguntaElegida==0){
			RespuestaSitios.add(PreguntaOrden.get(0));
			RespuestaSitios.add(PreguntaOrden.get(1));
		} else if (preguntaElegida==1){
			RespuestaSitios.add(PreguntaOrden.get(2));
			RespuestaSitios.add(PreguntaOrden.get(3));
		} else if (preguntaElegida==2){
			RespuestaSitios.add(PreguntaOrden.get(4));
			RespuestaSitios.add(PreguntaOrden.get(5));
		} else if (preguntaElegida==3){
			RespuestaSitios.add(PreguntaOrden.get(6));
			RespuestaSitios.add(PreguntaOrden.get(7));
		} else if (preguntaElegida==4){
			RespuestaSitios.add(PreguntaOrden.get(8));
			RespuestaSitios.add(PreguntaOrden.get(9));
		} else if (preguntaElegida==5){
			RespuestaSitios.add(PreguntaOrden.get(10));
			RespuestaSitios.add(PreguntaOrden.get(11));
		}

		// After 15000 ms the icons are hidden and the tiles become tappable. No shown code cancels
		// this post, so it still runs if the game is paused, ended or left during those 15 s.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() { 
				MuestraPregunta();
			}
		}, 15000);
	}

	/**
	 * Same steps as CarasPregunta, drawing from the nine ManosIconos entries.
	 */
	public void ManosPregunta(){
		// rellenamos Pregunta con 6 numeros sin repetir
		Random adivinaPregunta = new Random();

		while(Pregunta.size()<6){
			int num=adivinaPregunta.nextInt(ManosIconos.size());			
			if (!Pregunta.contains(num)){
				Pregunta.add(num);
			}
		}

		// rellenamos sitios para que queden desordenados
		Random adivinaSitios = new Random();
		while(PreguntaOrden.size()<12){
			int num=adivinaSitios.nextInt(12);
			if (!PreguntaOrden.contains(num)){
				PreguntaOrden.add(num);
			}	
		}

		// pone en cada cuadro su imagen correspondiente
		cuadros[PreguntaOrden.get(0)].setBackgroundResource(ManosIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(1)].setBackgroundResource(ManosIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(2)].setBackgroundResource(ManosIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(3)].setBackgroundResource(ManosIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(4)].setBackgroundResource(ManosIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(5)].setBackgroundResource(ManosIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(6)].setBackgroundResource(ManosIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(7)].setBackgroundResource(ManosIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(8)].setBackgroundResource(ManosIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(9)].setBackgroundResource(ManosIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(10)].setBackgroundResource(ManosIconos.get(Pregunta.get(5)));
		cuadros[PreguntaOrden.get(11)].setBackgroundResource(ManosIconos.get(Pregunta.get(5)));

		// de entre ellos pondra uno para buscar
		Random pregunta = new Random();		
		preguntaElegida = pregunta.nextInt(6);		

		// la imagen elegida se pone en el textpre
		textPre.setBackgroundResource(ManosIconos.get(Pregunta.get(preguntaElegida)));

		ejemplo = String.valueOf(ManosIconos.get(Pregunta.get(preguntaElegida)));

		if (preguntaElegida==0){
			RespuestaSitios.add(PreguntaOrden.get(0));
			RespuestaSitios.add(PreguntaOrden.get(1));
		} else if (preguntaElegida==1){
			RespuestaSitios.add(PreguntaOrden.get(2));
			RespuestaSitios.add(PreguntaOrden.get(3));
		} else if (preguntaElegida==2){
			RespuestaSitios.add(PreguntaOrden.get(4));
			RespuestaSitios.add(PreguntaOrden.get(5));
		} else if (preguntaElegida==3){
			RespuestaSitios.add(PreguntaOrden.get(6));
			RespuestaSitios.add(PreguntaOrden.get(7));
		} else if (preguntaElegida==4){
			RespuestaSitios.add(PreguntaOrden.get(8));
			RespuestaSitios.add(PreguntaOrden.get(9));
		} else if (preguntaElegida==5){
			RespuestaSitios.add(PreguntaOrden.get(10));
			RespuestaSitios.add(PreguntaOrden.get(11));
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() { 
				MuestraPregunta();
			}
		}, 15000);
	}

	/**
	 * Same steps as CarasPregunta, drawing from the ten AniIconos entries.
	 */
	public void AnimalesPregunta(){
		// rellenamos Pregunta con 6 numeros sin repetir
		Random adivinaPregunta = new Random();

		while(Pregunta.size()<6){
			int num=adivinaPregunta.nextInt(AniIconos.size());			
			if (!Pregunta.contains(num)){
				Pregunta.add(num);
			}
		}

		// rellenamos sitios para que queden desordenados
		Random adivinaSitios = new Random();
		while(PreguntaOrden.size()<12){
			int num=adivinaSitios.nextInt(12);
			if (!PreguntaOrden.contains(num)){
				PreguntaOrden.add(num);
			}	
		}

		// pone en cada cuadro su imagen correspondiente
		cuadros[PreguntaOrden.get(0)].setBackgroundResource(AniIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(1)].setBackgroundResource(AniIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(2)].setBackgroundResource(AniIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(3)].setBackgroundResource(AniIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(4)].setBackgroundResource(AniIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(5)].setBackgroundResource(AniIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(6)].setBackgroundResource(AniIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(7)].setBackgroundResource(AniIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(8)].setBackgroundResource(AniIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(9)].setBackgroundResource(AniIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(10)].setBackgroundResource(AniIconos.get(Pregunta.get(5)));
		cuadros[PreguntaOrden.get(11)].setBackgroundResource(AniIconos.get(Pregunta.get(5)));

		// de entre ellos pondra uno para buscar
		Random pregunta = new Random();		
		preguntaElegida = pregunta.nextInt(6);		

		// la imagen elegida se pone en el textpre
		textPre.setBackgroundResource(AniIconos.get(Pregunta.get(preguntaElegida)));

		ejemplo = String.valueOf(AniIconos.get(Pregunta.get(preguntaElegida)));

		if (preguntaElegida==0){
			RespuestaSitios.add(PreguntaOrden.get(0));
			RespuestaSitios.add(PreguntaOrden.get(1));
		} else if (preguntaElegida==1){
			RespuestaSitios.add(PreguntaOrden.get(2));
			RespuestaSitios.add(PreguntaOrden.get(3));
		} else if (preguntaElegida==2){
			RespuestaSitios.add(PreguntaOrden.get(4));
			RespuestaSitios.add(PreguntaOrden.get(5));
		} else if (preguntaElegida==3){
			RespuestaSitios.add(PreguntaOrden.get(6));
			RespuestaSitios.add(PreguntaOrden.get(7));
		} else if (preguntaElegida==4){
			RespuestaSitios.add(PreguntaOrden.get(8));
			RespuestaSitios.add(PreguntaOrden.get(9));
		} else if (preguntaElegida==5){
			RespuestaSitios.add(PreguntaOrden.get(10));
			RespuestaSitios.add(PreguntaOrden.get(11));
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() { 
				MuestraPregunta();
			}
		}, 15000);
	}

	/**
	 * Same steps as CarasPregunta, drawing from the eight FormasIconos entries.
	 */
	public void FormasPregunta(){
		// rellenamos Pregunta con 6 numeros sin repetir
		Random adivinaPregunta = new Random();

		while(Pregunta.size()<6){
			int num=adivinaPregunta.nextInt(FormasIconos.size());			
			if (!Pregunta.contains(num)){
				Pregunta.add(num);
			}
		}

		// rellenamos sitios para que queden desordenados
		Random adivinaSitios = new Random();
		while(PreguntaOrden.size()<12){
			int num=adivinaSitios.nextInt(12);
			if (!PreguntaOrden.contains(num)){
				PreguntaOrden.add(num);
			}	
		}

		// pone en cada cuadro su imagen correspondiente
		cuadros[PreguntaOrden.get(0)].setBackgroundResource(FormasIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(1)].setBackgroundResource(FormasIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(2)].setBackgroundResource(FormasIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(3)].setBackgroundResource(FormasIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(4)].setBackgroundResource(FormasIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(5)].setBackgroundResource(FormasIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(6)].setBackgroundResource(FormasIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(7)].setBackgroundResource(FormasIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(8)].setBackgroundResource(FormasIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(9)].setBackgroundResource(FormasIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(10)].setBackgroundResource(FormasIconos.get(Pregunta.get(5)));
		cuadros[PreguntaOrden.get(11)].setBackgroundResource(FormasIconos.get(Pregunta.get(5)));

		// de entre ellos pondra uno para buscar
		Random pregunta = new Random();		
		preguntaElegida = pregunta.nextInt(6);		

		// la imagen elegida se pone en el textpre
		textPre.setBackgroundResource(FormasIconos.get(Pregunta.get(preguntaElegida)));

		ejemplo = String.valueOf(FormasIconos.get(Pregunta.get(preguntaElegida)));

		if (preguntaElegida==0){
			RespuestaSitios.add(PreguntaOrden.get(0));
			RespuestaSitios.add(PreguntaOrden.get(1));
		} else if (preguntaElegida==1){
			RespuestaSitios.add(PreguntaOrden.get(2));
			RespuestaSitios.add(PreguntaOrden.get(3));
		} else if (preguntaElegida==2){
			RespuestaSitios.add(PreguntaOrden.get(4));
			RespuestaSitios.add(PreguntaOrden.get(5));
		} else if (preguntaElegida==3){
			RespuestaSitios.add(PreguntaOrden.get(6));
			RespuestaSitios.add(PreguntaOrden.get(7));
		} else if (preguntaElegida==4){
			RespuestaSitios.add(PreguntaOrden.get(8));
			RespuestaSitios.add(PreguntaOrden.get(9));
		} else if (preguntaElegida==5){
			RespuestaSitios.add(PreguntaOrden.get(10));
			RespuestaSitios.add(PreguntaOrden.get(11));
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() { 
				MuestraPregunta();
			}
		}, 15000);
	}

	/**
	 * Same steps as CarasPregunta, drawing from the eight FlechasIconos entries.
	 */
	public void FlechasPregunta(){
		// rellenamos Pregunta con 6 numeros sin repetir
		Random adivinaPregunta = new Random();

		while(Pregunta.size()<6){
			int num=adivinaPregunta.nextInt(FlechasIconos.size());			
			if (!Pregunta.contains(num)){
				Pregunta.add(num);
			}
		}

		// rellenamos sitios para que queden desordenados
		Random adivinaSitios = new Random();
		while(PreguntaOrden.size()<12){
			int num=adivinaSitios.nextInt(12);
			if (!PreguntaOrden.contains(num)){
				PreguntaOrden.add(num);
			}	
		}

		// pone en cada cuadro su imagen correspondiente
		cuadros[PreguntaOrden.get(0)].setBackgroundResource(FlechasIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(1)].setBackgroundResource(FlechasIconos.get(Pregunta.get(0)));
		cuadros[PreguntaOrden.get(2)].setBackgroundResource(FlechasIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(3)].setBackgroundResource(FlechasIconos.get(Pregunta.get(1)));
		cuadros[PreguntaOrden.get(4)].setBackgroundResource(FlechasIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(5)].setBackgroundResource(FlechasIconos.get(Pregunta.get(2)));
		cuadros[PreguntaOrden.get(6)].setBackgroundResource(FlechasIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(7)].setBackgroundResource(FlechasIconos.get(Pregunta.get(3)));
		cuadros[PreguntaOrden.get(8)].setBackgroundResource(FlechasIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(9)].setBackgroundResource(FlechasIconos.get(Pregunta.get(4)));
		cuadros[PreguntaOrden.get(10)].setBackgroundResource(FlechasIconos.get(Pregunta.get(5)));
		cuadros[PreguntaOrden.get(11)].setBackgroundResource(FlechasIconos.get(Pregunta.get(5)));

		// de entre ellos pondra uno para buscar
		Random pregunta = new Random();		
		preguntaElegida = pregunta.nextInt(6);		

		// la imagen elegida se pone en el textpre
		textPre.setBackgroundResource(FlechasIconos.get(Pregunta.get(preguntaElegida)));

		ejemplo = String.valueOf(FlechasIconos.get(Pregunta.get(preguntaElegida)));

		if (preguntaElegida==0){
			RespuestaSitios.add(PreguntaOrden.get(0));
			RespuestaSitios.add(PreguntaOrden.get(1));
		} else if (preguntaElegida==1){
			RespuestaSitios.add(PreguntaOrden.get(2));
			RespuestaSitios.add(PreguntaOrden.get(3));
		} else if (preguntaElegida==2){
			RespuestaSitios.add(PreguntaOrden.get(4));
			RespuestaSitios.add(PreguntaOrden.get(5));
		} else if (preguntaElegida==3){
			RespuestaSitios.add(PreguntaOrden.get(6));
			RespuestaSitios.add(PreguntaOrden.get(7));
		} else if (preguntaElegida==4){
			RespuestaSitios.add(PreguntaOrden.get(8));
			RespuestaSitios.add(PreguntaOrden.get(9));
		} else if (preguntaElegida==5){
			RespuestaSitios.add(PreguntaOrden.get(10));
			RespuestaSitios.add(PreguntaOrden.get(11));
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() { 
				MuestraPregunta();
			}
		}, 15000);
	}

	/**
	 * Ends the memorize phase. It blanks all twelve tiles, enables them for tapping, and shows the
	 * target icon in textPre with the remaining count.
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
		cuadros[8].setBackgroundResource(R.drawable.find_image_blanco);
		cuadros[9].setBackgroundResource(R.drawable.find_image_blanco);
		cuadros[10].setBackgroundResource(R.drawable.find_image_blanco);
		cuadros[11].setBackgroundResource(R.drawable.find_image_blanco);

		// This is what lets taps through; PreEmpezar disabled the tiles and the listeners disable
		// each one again after it is tapped.
		cuadros[0].setEnabled(true);
		cuadros[1].setEnabled(true);
		cuadros[2].setEnabled(true);
		cuadros[3].setEnabled(true);
		cuadros[4].setEnabled(true);
		cuadros[5].setEnabled(true);
		cuadros[6].setEnabled(true);
		cuadros[7].setEnabled(true);
		cuadros[8].setEnabled(true);
		cuadros[9].setEnabled(true);
		cuadros[10].setEnabled(true);
		cuadros[11].setEnabled(true);

		textPre.setVisibility(View.VISIBLE);
		textPregunta.setVisibility(View.VISIBLE);
		textIconos.setVisibility(View.VISIBLE);
		textIconosRestantes.setVisibility(View.VISIBLE);
		textPregunta.setText("Donde estaba este?");
	}

	/**
	 * Ends the current board: banks the clock, stops it and the idle timer, hides the board and
	 * shows preguntaFinal. rActividad checks preguntaFinal's visibility to avoid pausing an ended
	 * board.
	 */
	public void finJuego() {
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
		handlerActividad.removeCallbacks(rActividad);
		// Hides a pause prompt in case the board ends while it is still showing.
		if (preguntaReanudar.getVisibility()==View.VISIBLE){
			preguntaReanudar.setVisibility(View.INVISIBLE);
		}
		textPre.setVisibility(View.INVISIBLE);
		textPregunta.setVisibility(View.INVISIBLE);
		tabla.setVisibility(View.INVISIBLE);
		textIconos.setVisibility(View.INVISIBLE);
		textIconosRestantes.setVisibility(View.INVISIBLE);
		//aqui lo que haremos sera dejar al chaval jugar otra vez en vez de ir a description.
		preguntaFinal.setVisibility(View.VISIBLE);
	}



	/**
	 * A board has ten non-target tiles, so cuentaMal reaches 10 only after every wrong tile was
	 * tapped. Hits after that are neither counted nor stored, although the listener still lowers
	 * restantes and can end the board.
	 */
	private void bienHecho () {
		if (cuentaMal!=10) {
			bien++;
			tvBien.setText(" "+bien);
			InsertRoundIntoSQLite(true);
		}
	}


	/**
	 * Every miss is counted and stored, with no cap.
	 */
	private void malHecho () {
		cuentaMal++;
		mal++;
		tvMal.setText(" "+mal);
		InsertRoundIntoSQLite(false);
	}




	/**
	 * Same exit as the back button.
	 */
	public void panico(View view) {
		ReturnToDescription();
	}

	@Override
	public void onBackPressed() {
		ReturnToDescription();
	}	

	/**
	 * Leaving the screen saves the shown clock text, stops both timers and finishes the activity,
	 * so it never resumes. Unlike ReturnToDescription, it sets no result before finishing.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("log-tag","MYonStop is called");
		tiempoTotal = tvStream.getText().toString();
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
		handlerActividad.removeCallbacks(rActividad);
		finish();
	}

	/**
	 * The "mm:ss" clock text captured in onStop.
	 */
	String tiempoTotal;
	/**
	 * Builds and stores one Round per tile tap. TimeSeg is the clock minus the clock at the
	 * previous tap; e.g. a previous tap at 12.5 s and a tap now at 1:15.250 give timeFroga 75.25
	 * and TimeSeg 62.75.
	 */
	public void InsertRoundIntoSQLite(Boolean hit){
		Round round = new Round();
		Calendar calendar = Calendar.getInstance();
		// The round start stamp is the current time in the calendar's time zone, formatted as
		// yyyyMMddHHmmss with no separators.
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMddHHmmss");
		mdformat.setTimeZone(calendar.getTimeZone());

		String roundStartDate = mdformat.format(calendar.getTime()).toString();

		// Uses the mins, secs and milliseconds from the latest updateTimerThread pass rather than
		// reading the clock again, so it matches the shown time.
		timeFroga = (((mins*60+secs)*1000+(milliseconds)))/1000f;
		Log.d("LastTime?: ", LastTime + " TimeFroga: "+timeFroga +" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);
		round.SetidAppUser(appUser.GetidAppUser());
		round.SetidLevel(level.GetidLevel());
		round.SetRoundStartDate(roundStartDate);
		round.SetTimeSeg((timeFroga-LastTime));
		// Must follow SetTimeSeg, or the next round's delta would be measured from the wrong tap.
		LastTime = timeFroga;

		if (hit) {
			round.SetHit(1);
		} else{
			round.SetHit(0);
		}
		// No hint is given in this level, so every round is stored with isClue 0.
		round.SetisClue(0);

		// The repository returns a long id, which is narrowed to int for the Round and kept in
		// roundList.
		long idInsertedRound = app.roundRepository.InsertRound(round);
		round.SetidRound((int)idInsertedRound);
		roundList.add(round);
	}

	/**
	 * Reports connectivity on handler with an empty message: what 1 if a GET to the test page
	 * returns within timeout ms, otherwise 0. An outer thread starts the request on an inner
	 * thread and polls the shared flag every 100 ms; the reply is sent from finally, so exactly
	 * one message always goes out.
	 */
	public void IsNetworkAvailable(final Handler handler, final int timeout) {
		// ask for message '0' (not connected) or '1' (connected) on 'handler'
		// the answer must be sent within the 'timeout' (in milliseconds)

		new Thread() {
			// Volatile so the polling thread sees the inner request thread's write without other
			// synchronization.
			private volatile boolean responded = false;

			@Override
			public void run() {
				// set 'responded' to TRUE if able to connect with the test page
				new Thread() {
					public void run() {
						HttpGet requestForTest = new HttpGet("http://www.testhost.example/test.html");

						DefaultHttpClient client = new DefaultHttpClient();
						try {
							// Set as soon as execute returns, so any HTTP status counts as
							// connected; only an exception leaves it false.
							HttpResponse response = client.execute(requestForTest); // can last...
							responded = true;
							EntityUtils.consume(response.getEntity());
						}
						catch (Exception e) {}
						finally {
							// Runs even when execute fails, so the client's connections are always
							// released.
							client.getConnectionManager().shutdown();
						}
					}
				}.start();

				try {
					int waited = 0;
					// waited grows only while there is no reply, in 100 ms steps, so the wait
					// rounds up; e.g. a timeout of 250 stops after three sleeps, at 300 ms.
					while(!responded && (waited < timeout)) {
						sleep(100);
						if(!responded ) {
							waited += 100;
						}
					}
				}
				catch(InterruptedException e) {} // do nothing
				finally {
					// Reached after a reply, a timeout or an interrupt, so the handler always gets
					// one answer.
					if (!responded) { handler.sendEmptyMessage(0); }
					else { handler.sendEmptyMessage(1); }
				}
			}
		}.start();
	}



	/**
	 * Exit path for back and panico: stops the timer and returns the hit and miss counts, plus
	 * Game and Level as JSON.
	 */
	public void ReturnToDescription() {
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
		handlerActividad.removeCallbacks(rActividad);
		Intent data = new Intent();
		// These are lifetime totals across every board played, not the counts for the current
		// board.
		data.putExtra("buenas", bien);
		data.putExtra("malas", mal);
		data.putExtra("Game", new Gson().toJson(game));
		data.putExtra("Level", new Gson().toJson(level));
		data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Only asks for garbage collection. Timers keep running here and are stopped in onStop.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
}
