/*
 * Runs a memory quiz over a randomly built twelve-row daily schedule. Each row gets its own hour
 * from 8 to 19 plus a random quarter-hour, one of seven program types (at most three rows per
 * type) and a name drawn without repeats from that type's string array. cargaPrograma builds the
 * rows, then one of six question builders fills six answer views, putting the right answers on the
 * button indices listed first in the shuffled PreguntaOrden; the onClickP handlers compare against
 * those same entries. Each press updates the hit and miss counters and stores a Round through the
 * application's repository, with the game-clock seconds since the previous press. A chronometer
 * ticks on the main thread through customHandler, and a 90 s inactivity runnable pauses it and
 * hides the board until the resume view is tapped. finJuego ends a round and shows the final view,
 * whose tap starts the next one; back or the panic button returns the hit and miss totals with the
 * Game and Level as the activity result.
 */
package com.dalrolix.burulogy.Games.ic_programacion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
 * The activity implements OnClickListener only through the empty onClick at the end. The answer
 * views are handled by the named methods onClickP1 to onClickP6, and the other views get anonymous
 * listeners in onCreate. The suppressed warning covers the SimpleDateFormat instances built
 * without a locale.
 */
@SuppressLint("SimpleDateFormat")
public class Level5Activity extends Activity implements OnClickListener
{
	/**
	 * Player whose id is stamped on every stored Round. onCreate loads it from shared preferences
	 * and builds a fallback when none is saved, so it is never null after onCreate.
	 */
	AppUser appUser;
	Responsable responsable;

	private Button btPanico;
	long lasIdRound;
	/**
	 * Application object. Its roundRepository receives every answer in InsertRoundIntoSQLite, and
	 * it also supplies the shared-preferences file name read in onCreate.
	 */
	Aplicacion app;
	/**
	 * Game and Level arrive as JSON extras and are sent back as JSON in the activity result. The
	 * level's id goes into every stored Round, so level must be set before the first answer.
	 */
	Game game;
	Level level;

	List<Integer> numbers = new ArrayList<Integer>();

	int count = 1;
	int minute = 0;
	int countdown = 30;
	int rondas = 0;

	Handler handler = new Handler();

	/**
	 * bien and mal count hits and misses across every round played in this activity; nothing
	 * resets them. They are shown in tvBien and tvMal and returned as the buenas and malas extras.
	 */
	int bien = 0;
	/**
	 * Holds 1 while the schedule table has been opened and not closed, and 0 otherwise. The resume
	 * tap reads it to decide whether the table comes back with the board after a pause.
	 */
	int visible = 0;
	int mal = 0;
	/**
	 * Misses in the current round. cargaPrograma sets it back to 0, and every wrong press in the
	 * six click handlers adds one.
	 */
	int malPausa;

	/**
	 * The six answer views tvP1 to tvP6, indexed 0 to 5. PreguntaOrden values index this array,
	 * and each onClickP handler checks for its own index: tvP1 is 0 and tvP6 is 5.
	 */
	TextView[] botones = new TextView[6];
	/**
	 * Columns of the twelve schedule rows: row i shows hora[i], tipo[i] and nombre[i]. The
	 * question builders read these views' current texts back as answer texts, so the rows must be
	 * filled before any builder runs.
	 */
	TextView[] hora =  new TextView[12];
	TextView[] tipo =  new TextView[12];
	TextView[] nombre =  new TextView[12];

	int bari;
	int cualBien;
	int numArray;
	/**
	 * Misses in the current round, reset by PrecargaPrograma. bienHecho skips scoring a hit when
	 * it equals exactly 5.
	 */
	int cuentaMal;
	/**
	 * Which builder, 1 to 6, made the current question. The click handlers treat 5 and 6 as
	 * questions with several right buttons and the rest as questions with one.
	 */
	int numPregunta;
	int numTipo;
	/**
	 * numRespuestas is how many buttons are correct for a question from Pregunta5 or Pregunta6 (1
	 * to 3). numRespuestas2 starts equal to it and counts down on each hit, and finJuego runs when
	 * it reaches 0.
	 */
	int numRespuestas2;
	int numRespuestas;

	int posicion;
	int count2;

	/**
	 * A random permutation of 0 to 5: entry j names the button that receives the j-th answer, and
	 * the correct answers are always written to the first entries. For example, order
	 * [4,1,0,5,2,3] puts the first correct answer on tvP5.
	 */
	ArrayList<Integer> PreguntaOrden = new ArrayList<Integer>();
	/**
	 * Row indices used as wrong answers. The builders add only while it holds fewer than five
	 * entries, so it must be empty when a question is built; cargaPrograma clears it.
	 */
	ArrayList<Integer> OtrasRespuestas = new ArrayList<Integer>();
	/**
	 * preparaHoras holds the minute code 0 to 3 drawn for each row. preparaTipos holds each row's
	 * type index 0 to 6, and prepararNombres reads it to pick the name array.
	 */
	ArrayList<Integer> preparaHoras = new ArrayList<Integer>();
	ArrayList<Integer> preparaTipos = new ArrayList<Integer>();
	ArrayList<Integer> preparaNombres = new ArrayList<Integer>();

	ArrayList<Integer> tiposTabla = new ArrayList<Integer>();

	/**
	 * guardaTipoN lists, in ascending order, the rows whose type index is N-1; the matching
	 * counter tipoN is its size. Pregunta5 and Pregunta6 take the correct rows from here.
	 */
	ArrayList<Integer> guardaTipo1 = new ArrayList<Integer>();
	ArrayList<Integer> guardaTipo2 = new ArrayList<Integer>();
	ArrayList<Integer> guardaTipo3 = new ArrayList<Integer>();
	ArrayList<Integer> guardaTipo4 = new ArrayList<Integer>();
	ArrayList<Integer> guardaTipo5 = new ArrayList<Integer>();
	ArrayList<Integer> guardaTipo6 = new ArrayList<Integer>();
	ArrayList<Integer> guardaTipo7 = new ArrayList<Integer>();

	/**
	 * Indices already drawn from each type's name array in the current prepararNombres call. They
	 * keep a name from appearing twice within one type.
	 */
	ArrayList<Integer> peliculasUsadas = new ArrayList<Integer>();
	ArrayList<Integer> seriesUsadas = new ArrayList<Integer>();
	ArrayList<Integer> documentalesUsadas = new ArrayList<Integer>();
	ArrayList<Integer> informativosUsadas = new ArrayList<Integer>();
	ArrayList<Integer> concursosUsadas = new ArrayList<Integer>();
	ArrayList<Integer> realitysUsadas = new ArrayList<Integer>();
	ArrayList<Integer> deportesUsadas = new ArrayList<Integer>();

	/**
	 * Rows per type in the current schedule, each 0 to 3. prepararTipos resets them, uses them for
	 * the cap of three, and the multi-answer builders use them as the count of correct buttons.
	 */
	int tipo1 = 0;
	int tipo2 = 0;
	int tipo3 = 0;
	int tipo4 = 0;
	int tipo5 = 0;
	int tipo6 = 0;
	int tipo7 = 0;

	/**
	 * Inactivity delay in milliseconds (90 s) before rActividad pauses the game.
	 */
	int tiempo = 90000;

	/**
	 * Carries only rActividad. actividad() removes and re-posts it on every user action, so at
	 * most one copy is pending.
	 */
	Handler handlerActividad = new Handler();

	/**
	 * Name lists per type and the seven type labels, loaded from resources in onCreate. The type
	 * index drawn in prepararTipos selects both the label in tiposArray and the name array used
	 * for that row.
	 */
	String[] realitysArray;
	String[] seriesArray;
	String[] pelisArray;
	String[] deportesArray;
	String[] documentalesArray;
	String[] informativosArray;
	String[] concursosArray;
	String[] tiposArray;
	String media = "-";
	String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	/**
	 * Clock text captured when the activity stops.
	 */
	String tiempoTotal;

	ProgressBar mProgressBar; LinearLayout lyVida, lyMal; TextView tvVida, tvBien, tvMal;
	TableLayout tabla1;
	LinearLayout MainLayout;
	TextView tvP1, tvP2, tvP3, tvP4, tvP5, tvP6, textB1, textB2, textB3, textC1, textC2, textC3, textD1, textD2, textD3,
	textE1, textE2, textE3, textF1, textF2, textF3, textG1, textG2, textG3, textH1, textH2, textH3, 
	textI1, textI2, textI3, textJ1, textJ2, textJ3, textK1, textK2, textK3, textL1, textL2, textL3, textM1, textM2, textM3,
	tvPa, tvVerTabla, tvVerTabla2;
	/**
	 * preguntaReanudar is shown while the game is paused and resumes it on tap. preguntaFinal is
	 * shown after a round ends and starts the next round on tap.
	 */
	TextView preguntaReanudar, preguntaFinal;

	String tiempo1f;
	int ronda1f = 0;

	/**
	 * SDK level read in onCreate. onWindowFocusChanged reapplies the immersive flags only from
	 * KitKat up.
	 */
	private int currentApiVersion;
	TextView tvStream;
	/**
	 * Runs updateTimerThread on the main thread, so the clock fields need no synchronisation with
	 * the click handlers.
	 */
	private Handler customHandler = new Handler();
	/**
	 * Chronometer state: startTime is the uptime when the current running segment began, and
	 * timeInMilliseconds is that segment's length. timeSwapBuff totals the finished segments, and
	 * updatedTime is their sum with the running one.
	 */
	private long startTime = 0L;
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	/**
	 * LastTime is the clock reading in seconds at the previous stored answer, and timeFroga is the
	 * reading at the current one. Each Round stores the difference.
	 */
	float LastTime = 0;
	float timeFroga = 0;
	/**
	 * Last clock split written by updateTimerThread. InsertRoundIntoSQLite reads these instead of
	 * the clock itself, so a stored time lags the true clock by at most one tick.
	 */
	int secs, mins, milliseconds = 0;
	/**
	 * Every Round stored by this activity, each carrying the id the repository returned.
	 */
	List<Round> roundList = new ArrayList<>();

	/**
	 * Fires after tiempo ms with no user action. It shows the resume view, hides the board and the
	 * table, banks the running segment into timeSwapBuff and stops the tick, so paused time is not
	 * counted.
	 */
	private Runnable rActividad = new Runnable()
	{
		public void run() {
			// With preguntaFinal up the clock is already banked and stopped, so nothing pauses.
			if (preguntaFinal.getVisibility() == View.VISIBLE) {
				return;
			}
			// Pausa la partida tras un periodo sin actividad
			preguntaReanudar.setVisibility(View.VISIBLE);
			// Hiding MainLayout keeps the answers out of sight and untouchable until the resume
			// view is tapped.
			MainLayout.setVisibility(View.INVISIBLE);
			tabla1.setVisibility(View.INVISIBLE);
			// Banking the segment and then zeroing it means a later banking step, for example in
			// onStop, adds nothing for the stopped period.
			timeSwapBuff += timeInMilliseconds;
			timeInMilliseconds = 0L;
			customHandler.removeCallbacks(updateTimerThread);

		}
	};

	/**
	 * Shown time is timeSwapBuff (finished segments) plus the time since startTime. Example:
	 * updatedTime 65 250 gives mins 1, secs 5, milliseconds 250, shown as "01:05". Minutes
	 * never wrap, so 3 725 s shows "62:05". uptimeMillis does not advance while the device is in
	 * deep sleep.
	 */
	private Runnable updateTimerThread = new Runnable()
	{
		public void run() {
			// startTime is reset each time the clock starts or resumes, so this difference covers
			// only the current running segment.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			milliseconds = (int) (updatedTime % 1000);
			tvStream.setText("" + String.format("%02d", mins) + ":"
			+ String.format("%02d", secs));
			// A delay of 0 re-queues the runnable at once, so the text refreshes on every pass of
			// the main looper while the clock runs. removeCallbacks is the only thing that stops
			// it.
			customHandler.postDelayed(this, 0);
		}
	};

	/**
	 * Sets up the user, the Game and Level, immersive full screen, the view references and
	 * resource arrays, builds the first round and installs the listeners for the final, board and
	 * resume views.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_programacion);

		app = (Aplicacion) getApplication();

		Gson gson = new Gson();
		// The user is stored as Gson JSON under the AppUser key. A missing key gives an empty
		// string, for which Gson returns null, and that leads to the fallback below.
		SharedPreferences pref = getSharedPreferences(app.GetSharedPreferencesName(),
			Context.MODE_PRIVATE);
		appUser = gson.fromJson(pref.getString("AppUser", ""), AppUser.class);
		// Without a saved user, the id comes from a saved Responsable, negated. For example,
		// responsable id 12 gives user id -12; with neither saved, the id is 0.
		if (appUser == null)
		{
			appUser = new AppUser();
			responsable = gson.fromJson(pref.getString("Responsable", ""),
				Responsable.class);
			if (responsable != null) appUser.SetidAppUser(responsable.GetidResponsable() * -1);
			else appUser.SetidAppUser(0);
		}

		// Game and Level come as JSON extras, and either stays null when its extra is absent.
		// level must be present before the first answer is stored.
		String gameJson = null;
		String levelJson = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			gameJson = extras.getString("Game");
			levelJson = extras.getString("Level");
		}

		// A fresh Gson is built for each parse; it holds no state, so this matches using the one
		// created above.
		if (gameJson != null) this.game = new Gson().fromJson(gameJson, Game.class);
		if (levelJson != null) this.level = new Gson().fromJson(levelJson, Level.class);

		currentApiVersion = Build.VERSION.SDK_INT;

		// Immersive sticky full screen: the status and navigation bars are hidden, and the content
		// is laid out beneath them so it does not jump when they appear.
		final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(flags);
		final View decorView = getWindow().getDecorView();
		// When the system shows the bars again, the FULLSCREEN bit is cleared in the reported
		// visibility, and the same flags are applied again so the game returns to full screen.
		decorView
			.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Vuelve a ocultar las barras del sistema cuando reaparecen
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(flags);
				}

			}
		});

		// Binds the views. Several are also collected into the botones, hora, tipo and nombre
		// arrays below, so the builders can index them by button or row number.
		tvStream = (TextView) findViewById(R.id.tvStream);
		btPanico = (Button)findViewById(R.id.btPanico);

		mProgressBar = ((ProgressBar) findViewById(R.id.progressbar));
		mProgressBar.setVisibility(View.INVISIBLE);
		lyVida = (LinearLayout)findViewById(R.id.lyVida);
		lyMal = (LinearLayout)findViewById(R.id.lyMal);
		tvBien = (TextView)findViewById(R.id.tvBien);
		tvMal = (TextView)findViewById(R.id.tvMal);
		tvVida = (TextView)findViewById(R.id.tvVida);
		tvBien.setText(" " + bien);
		tvPa= (TextView)findViewById(R.id.tvPa);
		tvP1 = (TextView)findViewById(R.id.tvP1);
		tvP2 = (TextView)findViewById(R.id.tvP2);
		tvP3 = (TextView)findViewById(R.id.tvP3);
		tvP4 = (TextView)findViewById(R.id.tvP4);
		tvP5 = (TextView)findViewById(R.id.tvP5);
		tvP6 = (TextView)findViewById(R.id.tvP6);

		tvVerTabla = (TextView)findViewById(R.id.tvVerTabla);
		tvVerTabla2 = (TextView)findViewById(R.id.tvVerTabla2);

		textB1 = (TextView)findViewById(R.id.textB1);
		textB2 = (TextView)findViewById(R.id.textB2);
		textB3 = (TextView)findViewById(R.id.textB3);
		textC1 = (TextView)findViewById(R.id.textC1);
		textC2 = (TextView)findViewById(R.id.textC2);
		textC3 = (TextView)findViewById(R.id.textC3);
		textD1 = (TextView)findViewById(R.id.textD1);
		textD2 = (TextView)findViewById(R.id.textD2);
		textD3 = (TextView)findViewById(R.id.textD3);
		textE1 = (TextView)findViewById(R.id.textE1);
		textE2 = (TextView)findViewById(R.id.textE2);
		textE3 = (TextView)findViewById(R.id.textE3);
		textF1 = (TextView)findViewById(R.id.textF1);
		textF2 = (TextView)findViewById(R.id.textF2);
		textF3 = (TextView)findViewById(R.id.textF3);
		textG1 = (TextView)findViewById(R.id.textG1);
		textG2 = (TextView)findViewById(R.id.textG2);
		textG3 = (TextView)findViewById(R.id.textG3);
		textH1 = (TextView)findViewById(R.id.textH1);
		textH2 = (TextView)findViewById(R.id.textH2);
		textH3 = (TextView)findViewById(R.id.textH3);
		textI1 = (TextView)findViewById(R.id.textI1);
		textI2 = (TextView)findViewById(R.id.textI2);
		textI3 = (TextView)findViewById(R.id.textI3);
		textJ1 = (TextView)findViewById(R.id.textJ1);
		textJ2 = (TextView)findViewById(R.id.textJ2);
		textJ3 = (TextView)findViewById(R.id.textJ3);
		textK1 = (TextView)findViewById(R.id.textK1);
		textK2 = (TextView)findViewById(R.id.textK2);
		textK3 = (TextView)findViewById(R.id.textK3);
		textL1 = (TextView)findViewById(R.id.textL1);
		textL2 = (TextView)findViewById(R.id.textL2);
		textL3 = (TextView)findViewById(R.id.textL3);
		textM1 = (TextView)findViewById(R.id.textM1);
		textM2 = (TextView)findViewById(R.id.textM2);
		textM3= (TextView)findViewById(R.id.textM3);

		// The same six views as tvP1 to tvP6. The click handlers use the named fields and the
		// question builders use the array.
		botones [0]= (TextView)findViewById(R.id.tvP1);
		botones [1]= (TextView)findViewById(R.id.tvP2);
		botones [2]= (TextView)findViewById(R.id.tvP3);
		botones [3]= (TextView)findViewById(R.id.tvP4);
		botones [4]= (TextView)findViewById(R.id.tvP5);
		botones [5]= (TextView)findViewById(R.id.tvP6);
		// Rows run from B at the top to M at the bottom. Column 1 holds the time, column 2 the
		// type label and column 3 the name.
		hora [0]= (TextView)findViewById(R.id.textB1);
		hora [1]= (TextView)findViewById(R.id.textC1);
		hora [2]= (TextView)findViewById(R.id.textD1);
		hora [3]= (TextView)findViewById(R.id.textE1);
		hora [4]= (TextView)findViewById(R.id.textF1);
		hora [5]= (TextView)findViewById(R.id.textG1);
		hora [6]= (TextView)findViewById(R.id.textH1);
		hora [7]= (TextView)findViewById(R.id.textI1);
		hora [8]= (TextView)findViewById(R.id.textJ1);
		hora [9]= (TextView)findViewById(R.id.textK1);
		hora [10]= (TextView)findViewById(R.id.textL1);
		hora [11]= (TextView)findViewById(R.id.textM1);
		tipo [0]= (TextView)findViewById(R.id.textB2);
		tipo [1]= (TextView)findViewById(R.id.textC2);
		tipo [2]= (TextView)findViewById(R.id.textD2);
		tipo [3]= (TextView)findViewById(R.id.textE2);
		tipo [4]= (TextView)findViewById(R.id.textF2);
		tipo [5]= (TextView)findViewById(R.id.textG2);
		tipo [6]= (TextView)findViewById(R.id.textH2);
		tipo [7]= (TextView)findViewById(R.id.textI2);
		tipo [8]= (TextView)findViewById(R.id.textJ2);
		tipo [9]= (TextView)findViewById(R.id.textK2);
		tipo [10]= (TextView)findViewById(R.id.textL2);
		tipo [11]= (TextView)findViewById(R.id.textM2);
		nombre [0]= (TextView)findViewById(R.id.textB3);
		nombre [1]= (TextView)findViewById(R.id.textC3);
		nombre [2]= (TextView)findViewById(R.id.textD3);
		nombre [3]= (TextView)findViewById(R.id.textE3);
		nombre [4]= (TextView)findViewById(R.id.textF3);
		nombre [5]= (TextView)findViewById(R.id.textG3);
		nombre [6]= (TextView)findViewById(R.id.textH3);
		nombre [7]= (TextView)findViewById(R.id.textI3);
		nombre [8]= (TextView)findViewById(R.id.textJ3);
		nombre [9]= (TextView)findViewById(R.id.textK3);
		nombre [10]= (TextView)findViewById(R.id.textL3);
		nombre [11]= (TextView)findViewById(R.id.textM3);


		tabla1 = (TableLayout)findViewById(R.id.tabla1);
		MainLayout = (LinearLayout) findViewById(R.id.MainLayout);

		// Both overlays are looked up here, and their tap listeners are installed at the end of
		// onCreate.
		preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);
		preguntaFinal = (TextView)findViewById(R.id.preguntaFinal);
		// Each type's names come from its own array resource. prepararNombres needs each array to
		// hold at least three entries, because a type can fill three rows and the draw repeats
		// until it finds an unused index.
		pelisArray = this.getResources().getStringArray(R.array.ic_programacion_peliculas);
		seriesArray = this.getResources().getStringArray(R.array.ic_programacion_series);
		documentalesArray = this.getResources().getStringArray(R.array.ic_programacion_documentales);
		informativosArray = this.getResources().getStringArray(R.array.ic_programacion_informativos);
		concursosArray = this.getResources().getStringArray(R.array.ic_programacion_concurso);
		realitysArray = this.getResources().getStringArray(R.array.ic_programacion_reality);
		deportesArray = this.getResources().getStringArray(R.array.ic_programacion_deportes);
		// Type labels, indexed by the type index 0 to 6 drawn for each row.
		tiposArray = this.getResources().getStringArray(R.array.ic_programacion_tipos);

		// The life row and the progress bar stay hidden in this level.
		lyVida.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);

		tvMal.setText(" " + mal);
		// Places the open-table control at one third of the screen width and half its height, in
		// pixels. For example, a 1080 x 1920 display puts it at x 360, y 960.
		int anchopantalla = getResources().getDisplayMetrics().widthPixels;
		int altopantalla = getResources().getDisplayMetrics().heightPixels;

		tvVerTabla2.setX(anchopantalla/3);
		tvVerTabla2.setY(altopantalla/2);

		// Builds the first round: resets the views, starts the clock and the inactivity countdown,
		// then fills the schedule and asks a question.
		PrecargaPrograma();

		// Tapping the end-of-round view re-arms the inactivity countdown, hides itself and builds
		// a fresh round, which also restarts the clock.
		preguntaFinal.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				actividad();
				preguntaFinal.setVisibility(View.INVISIBLE);
				PrecargaPrograma();

			}
		});

		// Any tap on the board counts as activity and pushes the pause back by another tiempo ms.
		MainLayout.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				actividad();
			}
		});
		
		// Resume: restores the board, and also the table if it was open when the pause fired. It
		// then starts a new clock segment from now and re-arms the inactivity countdown.
		preguntaReanudar.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				preguntaReanudar.setVisibility(View.INVISIBLE);

				if (visible == 0) {
					MainLayout.setVisibility(View.VISIBLE);
				} else {
					tabla1.setVisibility(View.VISIBLE);
					MainLayout.setVisibility(View.VISIBLE);
				}

				// startTime is taken afresh rather than kept, so the paused span, already banked
				// by rActividad, is left out of the clock.
				startTime = SystemClock.uptimeMillis();
				customHandler.postDelayed(updateTimerThread, 0);
				actividad();
			}
		});

	}

	/**
	 * Focus can return after something else has brought the bars back, so the immersive flags are
	 * set again on each regained focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
		{
			getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Cancels any pending rActividad and posts it again, so the pause fires only after tiempo ms
	 * with no further call here. Every touch handler in this activity calls it first.
	 */
	public void actividad() {
		handlerActividad.removeCallbacks(rActividad); handlerActividad.postDelayed(rActividad,
			tiempo); 
	}

	/**
	 * Resets the per-round state and gives the six answer views their normal background, enabled
	 * but hidden. It shows the question area and the open-table control, then builds the round.
	 */
	private void PrecargaPrograma()
	{
		System.out.println("ENTRO PrecargaPrograma");
		// Only per-round values are reset here; the running totals bien and mal carry over from
		// earlier rounds.
		cuentaMal = 0;
		visible = 0;

		// Backgrounds and enabled states are reset because the previous round's presses left
		// buttons coloured and disabled.
		tvP1.setBackgroundResource(R.drawable.g11buttonback);
		tvP2.setBackgroundResource(R.drawable.g11buttonback);
		tvP3.setBackgroundResource(R.drawable.g11buttonback);
		tvP4.setBackgroundResource(R.drawable.g11buttonback);
		tvP5.setBackgroundResource(R.drawable.g11buttonback);
		tvP6.setBackgroundResource(R.drawable.g11buttonback); 

		tvP1.setEnabled(true);
		tvP2.setEnabled(true);
		tvP3.setEnabled(true);
		tvP4.setEnabled(true);
		tvP5.setEnabled(true);
		tvP6.setEnabled(true);

		// The buttons stay hidden until the player has opened the table and closed it again
		// through onClickVerTabla.
		tabla1.setVisibility(View.INVISIBLE);
		tvPa.setVisibility(View.VISIBLE);
		tvP1.setVisibility(View.INVISIBLE);
		tvP2.setVisibility(View.INVISIBLE);
		tvP3.setVisibility(View.INVISIBLE);
		tvP4.setVisibility(View.INVISIBLE);
		tvP5.setVisibility(View.INVISIBLE);
		tvP6.setVisibility(View.INVISIBLE);
		tvVerTabla.setVisibility(View.INVISIBLE);
		// The open-table control becomes visible again only here; onClickVerTabla2 hides it after
		// use.
		tvVerTabla2.setVisibility(View.VISIBLE);
		tvVerTabla.setText("Ver respuestas");
		System.out.println("SALGO PrecargaPrograma");

		cargaPrograma();

	}

	/**
	 * Clears the answer lists, starts a new clock segment and inactivity countdown, and counts the
	 * round. It then writes the twelve hour labels, shuffles the button order, fills the schedule
	 * and finally picks one of the six question builders at random.
	 */
	private void cargaPrograma(){

		System.out.println("ENTRO cargaPrograma");

		// Both lists must start empty: the shuffle adds only while PreguntaOrden has fewer than
		// six entries, and the builders add only while OtrasRespuestas has fewer than five.
		PreguntaOrden.clear();
		OtrasRespuestas.clear();

		// timeSwapBuff is not reset, so the clock keeps counting across rounds from the total
		// banked by finJuego.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);

		// Re-arms the inactivity pause that finJuego cancelled at the end of the previous round.
		actividad();

		// Counts rounds built in this activity, including the first one from onCreate.
		rondas++;

		// Sets the round's miss count and the hidden bar's level back to their starting values.
		malPausa = 0;
		bari = 4;
		mProgressBar.setProgress(4);

		// Hour prefixes are rewritten each round before prepararHoras, which appends the minutes
		// to whatever text is already there.
		hora [0].setText("8:");
		hora [1].setText("9:");
		hora [2].setText("10:");
		hora [3].setText("11:");
		hora [4].setText("12:");
		hora [5].setText("13:");
		hora [6].setText("14:");
		hora [7].setText("15:");
		hora [8].setText("16:");
		hora [9].setText("17:");
		hora [10].setText("18:");
		hora [11].setText("19:");

		// Orden aleatorio de los seis botones de respuesta
		Random rand = new Random();
		// Rejection sampling: it draws 0 to 5 and keeps only unseen values until all six are in,
		// which gives a permutation. For example, the draws 2,2,5,0,1,5,3,4 yield [2,5,0,1,3,4].
		while(PreguntaOrden.size()<6)
		{
			int n= rand.nextInt(6);
			if (PreguntaOrden.contains(n))
			{

			}
			else
			{
				PreguntaOrden.add(n);
			}
		}

		// Order matters: prepararNombres reads preparaTipos, which prepararTipos fills, and the
		// builders read the texts all three write.
		prepararHoras();
		prepararTipos();
		prepararNombres();

		// Each of the six builders is equally likely: draw k calls builder k+1.
		Random rand2 = new Random();
		int azar2 = rand2.nextInt(6);

		System.out.println("SALGO cargaPrograma");


		// The builders are called last, after every row view holds its text, because they copy
		// those texts onto the buttons.
		switch (azar2) {
			case 0:
				Pregunta1();
				break;
			case 1:
				Pregunta2();
				break;
			case 2:
				Pregunta3();
				break;
			case 3:
				Pregunta4();
				break;
			case 4:
				Pregunta5();
				break;
			case 5:
				Pregunta6();
				break;
		}
	}


	/**
	 * Draws a minute code 0 to 3 for each of the twelve rows and appends 00, 15, 30 or 45 to the
	 * hour prefix. For example, row 3 ("11:") with code 2 becomes 11:30. Every row has a different
	 * hour, so all twelve times differ, and Pregunta2 never shows two equal times.
	 */
	public void prepararHoras(){
		
		System.out.println("ENTRO prepararHoras");
		// Cleared so that exactly twelve fresh codes are drawn; get(i) below reads row i.
		preparaHoras.clear();

		Random rand = new Random();
		while(preparaHoras.size()<12)
		{
			int n= rand.nextInt(4);
			preparaHoras.add(n);
		}

		// Appends to the existing text, which is why cargaPrograma must reset the prefixes first.
		for(int i = 0; i < 12; i++){

			if(preparaHoras.get(i)==0){
				hora[i].setText(hora[i].getText() + "00");
			} else if(preparaHoras.get(i)==1) {
				hora[i].setText(hora[i].getText() + "15");
			} else if (preparaHoras.get(i)==2) {
				hora[i].setText(hora[i].getText() + "30");
			} else if (preparaHoras.get(i)==3) {
				hora[i].setText(hora[i].getText() + "45");
			}
		}

		System.out.println("SALGO prepararHoras");


	}

	/**
	 * Fills preparaTipos with twelve type indices from 0 to 6 and rejects any draw whose type
	 * already has three rows. Seven types of three rows give 21 slots, more than 12, so the loop
	 * always finishes. Row labels are then copied from tiposArray.
	 */
	public void prepararTipos(){
		
		System.out.println("ENTRO prepararTipos");

		preparaTipos.clear();

		// The lists and the counters are reset each round; otherwise the cap of three and the
		// answer rows would carry over from the last schedule.
		guardaTipo1.clear();
		guardaTipo2.clear();
		guardaTipo3.clear();
		guardaTipo4.clear();
		guardaTipo5.clear();
		guardaTipo6.clear();
		guardaTipo7.clear();

		tipo1 = 0;
		tipo2 = 0;
		tipo3 = 0;
		tipo4 = 0;
		tipo5 = 0;
		tipo6 = 0;
		tipo7 = 0;

		// Como mucho tres programas de cada tipo
		Random rand = new Random();
		// Before each add, the current size is the index of the row being filled. For example,
		// draws 4, 1, 4, 4, 4 make rows 0, 2 and 3 type 4 (guardaTipo5 [0, 2, 3], tipo5 3) and row
		// 1 type 1 (guardaTipo2 [1]), and the last 4 is rejected.
		while(preparaTipos.size()<12)
		{
			int n= rand.nextInt(7);
			System.out.println("preparatipos size " + preparaTipos.size());

			// An empty if body means a rejected draw: the loop runs again with no row added.
			if(n==0){
				if(tipo1 == 3) {

				}	else {
				guardaTipo1.add(preparaTipos.size());
				preparaTipos.add(n);
				tipo1++;}
			} else if(n==1) {
				if(tipo2 == 3) {
                    
				}	else {
				guardaTipo2.add(preparaTipos.size());
				preparaTipos.add(n);
				tipo2++;}
			} else if (n==2) {
				if(tipo3 == 3) {

				}	else {
				guardaTipo3.add(preparaTipos.size());
				preparaTipos.add(n);
				tipo3++;}
			} else if (n==3) {
				if(tipo4 == 3) {

				}	else {
				guardaTipo4.add(preparaTipos.size());
				preparaTipos.add(n);
				tipo4++;}
			} else if (n==4) {
				if(tipo5 == 3) {

				}	else {
				guardaTipo5.add(preparaTipos.size());
				preparaTipos.add(n);
				tipo5++;}
			} else if (n==5) {
				if(tipo6 == 3) {

				}	else {
				guardaTipo6.add(preparaTipos.size());
				preparaTipos.add(n);
				tipo6++;}
			} else if (n==6) {
				if(tipo7 == 3) {
				
				}	else {
				guardaTipo7.add(preparaTipos.size());
				preparaTipos.add(n);
				tipo7++;}
			}
		}

		System.out.println("TAMAÑO prepararTipos" + preparaTipos.size());
		System.out.println("TAMAÑO TiposArray" + tiposArray.length);
		System.out.println("preparatipos 0 " + String.valueOf(preparaTipos.get(0)));
		System.out.println("preparatipos 1 " + String.valueOf(preparaTipos.get(1)));
		System.out.println("preparatipos 2 " + String.valueOf(preparaTipos.get(2)));
		System.out.println("preparatipos 3 " + String.valueOf(preparaTipos.get(3)));
		System.out.println("preparatipos 4 " + String.valueOf(preparaTipos.get(4)));
		System.out.println("preparatipos 5 " + String.valueOf(preparaTipos.get(5)));
		System.out.println("preparatipos 6 " + String.valueOf(preparaTipos.get(6)));
		System.out.println("preparatipos 7 " + String.valueOf(preparaTipos.get(7)));
		System.out.println("preparatipos 8 " + String.valueOf(preparaTipos.get(8)));
		System.out.println("preparatipos 9 " + String.valueOf(preparaTipos.get(9)));
		System.out.println("preparatipos 10 " + String.valueOf(preparaTipos.get(10)));
		System.out.println("preparatipos 11 " + String.valueOf(preparaTipos.get(11)));

		System.out.println("tipo6 " + tiposArray[6]);

		// Writes each row's type label. Pregunta3 to Pregunta6 later compare this text with fixed
		// type words to pick their branch.
		for(int i = 0; i < 12; i++){
			if(preparaTipos.get(i)==0){
				tipo[i].setText(tiposArray[0]);
			} else if(preparaTipos.get(i)==1) {
				tipo[i].setText(tiposArray[1]);
			} else if (preparaTipos.get(i)==2) {
				tipo[i].setText(tiposArray[2]);
			} else if (preparaTipos.get(i)==3) {
				tipo[i].setText(tiposArray[3]);
			} else if (preparaTipos.get(i)==4) {
				tipo[i].setText(tiposArray[4]);
			} else if (preparaTipos.get(i)==5) {
				tipo[i].setText(tiposArray[5]);
			} else if (preparaTipos.get(i)==6) {
				tipo[i].setText(tiposArray[6]);
			}
		}
		System.out.println("SALGO prepararTipos");
	}

	/**
	 * For each row, draws a random index into the name array of the row's type, drawing again
	 * while that index was already used for the same type this round, and shows the name in column
	 * 3. The used lists only guard within one type; names from different arrays are not compared.
	 */
	public void prepararNombres() {
		
		System.out.println("ENTRO prepararNombres");
		
		preparaNombres.clear();

		// Each round may reuse names from earlier rounds; only repeats inside one schedule are
		// avoided.
		peliculasUsadas.clear();
		seriesUsadas.clear();
		documentalesUsadas.clear();
		informativosUsadas.clear();
		concursosUsadas.clear();
		realitysUsadas.clear();
		deportesUsadas.clear();

		Random rand2 = new Random();

		for(int i = 0; i < 12; i++){

			// The type index selects one of seven identical blocks that differ only in the name
			// array and used list.
			if(preparaTipos.get(i)==0){

				int n= rand2.nextInt(pelisArray.length);

				if (peliculasUsadas.contains(n))
				{
					while(peliculasUsadas.contains(n))
					{
						n = rand2.nextInt(pelisArray.length);
					}
				}

				// Recording the index before the next row is drawn is what keeps a second row of
				// the same type from getting the same name.
				peliculasUsadas.add(n);
				System.out.println("Meto peli " + pelisArray[n]);
				nombre[i].setText(pelisArray[n]);

			} else if(preparaTipos.get(i)==1) {

				int n= rand2.nextInt(seriesArray.length);

				if (seriesUsadas.contains(n))
				{
					while(seriesUsadas.contains(n))
					{
						n = rand2.nextInt(seriesArray.length);
					}
				}

				seriesUsadas.add(n);
				System.out.println("Meto serie " + seriesArray[n]);
				nombre[i].setText(seriesArray[n]);

			} else if (preparaTipos.get(i)==2) {

				int n= rand2.nextInt(documentalesArray.length);

				if (documentalesUsadas.contains(n))
				{
					while(documentalesUsadas.contains(n))
					{
						n = rand2.nextInt(documentalesArray.length);
					}
				}

				documentalesUsadas.add(n);
				System.out.println("Meto documental " + documentalesArray[n]);
				nombre[i].setText(documentalesArray[n]);
			} else if (preparaTipos.get(i)==3) {

				int n= rand2.nextInt(informativosArray.length);

				if (informativosUsadas.contains(n))
				{
					while(informativosUsadas.contains(n))
					{
						n = rand2.nextInt(informativosArray.length);
					}
				}

				informativosUsadas.add(n);

				System.out.println("Meto informativo " + informativosArray[n]);
				nombre[i].setText(informativosArray[n]);

			} else if (preparaTipos.get(i)==4) {

				int n= rand2.nextInt(concursosArray.length);

				if (concursosUsadas.contains(n))
				{
					while(concursosUsadas.contains(n))
					{
						n = rand2.nextInt(concursosArray.length);
					}
				}

				concursosUsadas.add(n);
				System.out.println("Meto concurso " + concursosArray[n]);
				nombre[i].setText(concursosArray[n]);
			} else if (preparaTipos.get(i)==5) {

				int n= rand2.nextInt(realitysArray.length);

				if (realitysUsadas.contains(n))
				{
					while(realitysUsadas.contains(n))
					{
						n = rand2.nextInt(realitysArray.length);
					}
				}

				realitysUsadas.add(n);
				System.out.println("Meto reality " + realitysArray[n]);
				nombre[i].setText(realitysArray[n]);
			} else if (preparaTipos.get(i)==6) {

				int n= rand2.nextInt(deportesArray.length);

				if (deportesUsadas.contains(n))
				{
					while(deportesUsadas.contains(n))
					{
						n = rand2.nextInt(deportesArray.length);
					}
				}

				deportesUsadas.add(n);
				System.out.println("Meto deportes " + deportesArray[n]);
				nombre[i].setText(deportesArray[n]);
			}
		}
		System.out.println("SALGO prepararNombres");
	}

	/**
	 * Asks what airs at a random row's time. The row's name goes on button PreguntaOrden[0], and
	 * the names of five other rows fill the remaining buttons in PreguntaOrden order.
	 */
	public void Pregunta1(){

		numPregunta = 1;

		Random rand2 = new Random();
		// The correct row is any of the twelve with equal chance.
		int numCorrecta = rand2.nextInt(12);

		// The prompt shows the row's time, for example 15:45.
		tvPa.setText("Que emiten a las " + hora[numCorrecta].getText() + " ?");

		Random rand = new Random();
		// Rejection loop over rows 0 to 11 that skips the correct row and rows already taken.
		// Eleven candidates remain, so five distinct wrong rows are always found.
		while(OtrasRespuestas.size()<5)
		{
			int n= rand.nextInt(12);
			if (OtrasRespuestas.contains(n) || n == numCorrecta)
			{
				
			}
			else
			{
				OtrasRespuestas.add(n); 
			}
		}

		// La respuesta correcta siempre va en el boton PreguntaOrden.get(0)
		botones[PreguntaOrden.get(0)].setText(nombre[numCorrecta].getText());
		// The five wrong names follow the order in which OtrasRespuestas drew them.
		botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
		botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
		botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
		botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
		botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());


	}

	/**
	 * Mirror of Pregunta1: it shows a random row's name and offers its time plus the times of five
	 * other rows. Since each row has its own hour, no wrong time equals the right one.
	 */
	public void Pregunta2(){

		numPregunta = 2;

		Random rand2 = new Random();
		int numCorrecta = rand2.nextInt(12);

		// The name is quoted in the prompt; the answers are times.
		tvPa.setText("A que hora emiten '" + nombre[numCorrecta].getText() + "' ?");

		Random rand = new Random();
		// The same rejection loop as in Pregunta1 yields five distinct rows other than the asked
		// one.
		while(OtrasRespuestas.size()<5)
		{
			int n= rand.nextInt(12);
			if (OtrasRespuestas.contains(n) || n == numCorrecta)
			{
				
			}
			else
			{
				OtrasRespuestas.add(n); 
			}
		}

		// The right time goes on PreguntaOrden[0]; the click handlers check exactly that entry for
		// questions 1 to 4.
		botones[PreguntaOrden.get(0)].setText(hora[numCorrecta].getText());
		botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
		botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
		botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
		botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
		botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());
		
	}

	/**
	 * Asks the type of a random row's name. The branch whose word equals the row's type label
	 * writes six labels: the row's own type on PreguntaOrden[0] and five other type labels on the
	 * rest. OtrasRespuestas is not used, since the wrong answers are fixed type labels.
	 */
	public void Pregunta3(){

		numPregunta = 3;

		Random rand2 = new Random();
		// Despite its name, hhora is a row index 0 to 11.
		int hhora = rand2.nextInt(12);

		tvPa.setText("Que tipo de programa es '" + nombre[hhora].getText() + "' ?");

		System.out.println("tipos array 0 " + tiposArray[0]);
		System.out.println("tipo hhora " + tipo[hhora].getText());
		System.out.println("hhora " + hhora);

		// The branches are separate ifs, not else-ifs; at most one can match because the seven
		// words differ.
		if(tipo[hhora].getText().equals("Película")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Serie")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Documental")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		// Each branch shows six of the seven labels. This branch and the Reality one leave out
		// tiposArray[1], the Deportes one leaves out tiposArray[0], and the others leave out
		// tiposArray[6].
		if(tipo[hhora].getText().equals("Informativo")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[6]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Concurso")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Reality")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[5]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[6]);
		}

		// The correct label is tiposArray[6] here, and tiposArray[1] to [5] are the wrong ones.
		if(tipo[hhora].getText().equals("Deportes")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[6]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

	}

	/**
	 * Same button layout as Pregunta3, but the prompt shows a row's time instead of its name; the
	 * correct label is still that row's type.
	 */
	public void Pregunta4(){
		
		System.out.println("ENTRO Pregunta4");

		numPregunta = 4;

		Random rand2 = new Random();
		int hhora = rand2.nextInt(12);

		tvPa.setText("Que tipo de programa echan a las " + hora[hhora].getText() + " ?");

		// The branches match those in Pregunta3 one for one, so each type always has the same five
		// wrong labels.
		if(tipo[hhora].getText().equals("Película")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Serie")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Documental")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Informativo")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[6]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Concurso")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}

		if(tipo[hhora].getText().equals("Reality")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[5]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[0]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[6]);
		}

		if(tipo[hhora].getText().equals("Deportes")) {
			botones[PreguntaOrden.get(0)].setText(tiposArray[6]);
			botones[PreguntaOrden.get(1)].setText(tiposArray[1]);
			botones[PreguntaOrden.get(2)].setText(tiposArray[2]);
			botones[PreguntaOrden.get(3)].setText(tiposArray[3]);
			botones[PreguntaOrden.get(4)].setText(tiposArray[4]);
			botones[PreguntaOrden.get(5)].setText(tiposArray[5]);
		}
		
		System.out.println("SALGO Pregunta4");

	}

	/**
	 * Asks which programs have a given type, chosen as the type of a random row, so that type has
	 * one to three rows. All rows of that type are correct: their names go on buttons
	 * PreguntaOrden[0] onward, numRespuestas and numRespuestas2 are set to their count, and
	 * numTipo records the type number 1 to 7. Five rows of other types are drawn as wrong answers.
	 */
	public void Pregunta5(){

		numPregunta = 5;

		Random rand2 = new Random();
		// Choosing a row rather than a type guarantees that the asked type appears at least once
		// in the schedule.
		int hhora = rand2.nextInt(12);

		tvPa.setText("Que programas son de tipo " + tipo[hhora].getText() + " ?");

		// Each type has its own branch that reads its own guardaTipo list and tipo counter; the
		// seven branches differ only in those names.
		if(tipo[hhora].getText().equals("Película")) {

			// numTipo records the type number 1 to 7 of the question; the click handlers do not
			// read it.
			numTipo = 1;
			System.out.println("entro pelicula");

			Random rand = new Random();
			// Only rows of a different type qualify. With at most three rows of this type, at
			// least nine candidates remain, so five are always found.
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo1.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			// tipo1 is 1, 2 or 3 here, because the chosen row itself has this type, so exactly one
			// of the three branches runs.
			if (tipo1 == 1) {

				System.out.println("tipo 1 == 1");

				System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
				System.out.println("guardaTipo1 " + guardaTipo1.size());
				System.out.println("nombre[guardaTipo1.get(0)].getText() " + nombre[guardaTipo1.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo1.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				// numRespuestas tells the click handlers how many leading PreguntaOrden entries to
				// accept; only numRespuestas2 is decremented as hits come in.
				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo1 == 2) {

				System.out.println("tipo 1 == 2");

				System.out.println("guardaTipo1 " + guardaTipo1.size());
				System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
				System.out.println("guardaTipo1 1" + String.valueOf(guardaTipo1.get(1)));
				System.out.println("nombre[guardaTipo1.get(0)].getText() " + nombre[guardaTipo1.get(0)].getText());
				System.out.println("nombre[guardaTipo1.get(1)].getText() " + nombre[guardaTipo1.get(1)].getText());

				// Example with tipo1 2, guardaTipo1 [3, 8] and order [5,0,2,1,4,3]: the names of
				// rows 3 and 8 go on tvP6 and tvP1, and OtrasRespuestas entries 1 to 4 fill tvP3,
				// tvP2, tvP5 and tvP4. tvP6 and tvP1 are then the two buttons the handlers accept.
				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo1.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo1.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;

				System.out.println("numRespuestas 2");

			} else if (tipo1 == 3) {

				System.out.println("tipo 1 == 3");

				System.out.println("guardaTipo1 " + guardaTipo1.size());
				System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
				System.out.println("guardaTipo1 1" + String.valueOf(guardaTipo1.get(1)));
				System.out.println("guardaTipo1 2" + String.valueOf(guardaTipo1.get(2)));
				System.out.println("nombre[guardaTipo1.get(0)].getText() " + nombre[guardaTipo1.get(0)].getText());
				System.out.println("nombre[guardaTipo1.get(1)].getText() " + nombre[guardaTipo1.get(1)].getText());
				System.out.println("nombre[guardaTipo1.get(2)].getText() " + nombre[guardaTipo1.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo1.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo1.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo1.get(2)].getText());
				// With three correct rows, OtrasRespuestas entries 2 to 4 are shown; entries 0 and
				// 1 are drawn but not displayed.
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;

				System.out.println("numRespuestas 3");
			}
		}

		// Serie branch: the same steps using guardaTipo2 and tipo2, with type number 2.
		if(tipo[hhora].getText().equals("Serie")) {

			numTipo = 2;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo2.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro serie");

			if (tipo2 == 1) {

				System.out.println("tipo 2 == 1");

				System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
				System.out.println("guardaTipo2 " + guardaTipo2.size());
				System.out.println("nombre[guardaTipo2.get(0)].getText() " + nombre[guardaTipo2.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo2.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo2 == 2) {

				System.out.println("tipo 2 == 2");

				System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
				System.out.println("guardaTipo2 1" + String.valueOf(guardaTipo2.get(1)));
				System.out.println("guardaTipo2 " + guardaTipo2.size());
				System.out.println("nombre[guardaTipo2.get(0)].getText() " + nombre[guardaTipo2.get(0)].getText());
				System.out.println("nombre[guardaTipo2.get(1)].getText() " + nombre[guardaTipo2.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo2.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo2.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo2 == 3) {

				System.out.println("tipo 2 == 3");

				System.out.println("guardaTipo2 " + guardaTipo2.size());
				System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
				System.out.println("guardaTipo2 1" + String.valueOf(guardaTipo2.get(1)));
				System.out.println("guardaTipo2 2" + String.valueOf(guardaTipo2.get(2)));
				System.out.println("nombre[guardaTipo2.get(0)].getText() " + nombre[guardaTipo2.get(0)].getText());
				System.out.println("nombre[guardaTipo2.get(1)].getText() " + nombre[guardaTipo2.get(1)].getText());
				System.out.println("nombre[guardaTipo2.get(2)].getText() " + nombre[guardaTipo2.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo2.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo2.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo2.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Documental branch: the same steps using guardaTipo3 and tipo3, with type number 3.
		if(tipo[hhora].getText().equals("Documental")) {

			numTipo = 3;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo3.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro documental " );

			if (tipo3 == 1) {

				System.out.println("tipo 3 == 1");

				System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
				System.out.println("guardaTipo3 " + guardaTipo3.size());
				System.out.println("nombre[guardaTipo3.get(0)].getText() " + nombre[guardaTipo3.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo3.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo3 == 2) {

				System.out.println("tipo 3 == 2");

				System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
				System.out.println("guardaTipo3 1" + String.valueOf(guardaTipo3.get(1)));
				System.out.println("guardaTipo3 " + guardaTipo3.size());
				System.out.println("nombre[guardaTipo3.get(0)].getText() " + nombre[guardaTipo3.get(0)].getText());
				System.out.println("nombre[guardaTipo3.get(1)].getText() " + nombre[guardaTipo3.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo3.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo3.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo3 == 3) {

				System.out.println("tipo 3 == 3");

				System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
				System.out.println("guardaTipo3 1" + String.valueOf(guardaTipo3.get(1)));
				System.out.println("guardaTipo3 2" + String.valueOf(guardaTipo3.get(2)));
				System.out.println("guardaTipo3 " + guardaTipo3.size());
				System.out.println("nombre[guardaTipo3.get(0)].getText() " + nombre[guardaTipo3.get(0)].getText());
				System.out.println("nombre[guardaTipo3.get(1)].getText() " + nombre[guardaTipo3.get(1)].getText());
				System.out.println("nombre[guardaTipo3.get(2)].getText() " + nombre[guardaTipo3.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo3.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo3.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo3.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Informativo branch: the same steps using guardaTipo4 and tipo4, with type number 4.
		if(tipo[hhora].getText().equals("Informativo")) {
			numTipo = 4;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo4.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

 			System.out.println("entro informativo");

			if (tipo4 == 1) {

				System.out.println("tipo 4 == 1");

				System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
				System.out.println("guardaTipo4 " + guardaTipo4.size());
				System.out.println("nombre[guardaTipo4.get(0)].getText() " + nombre[guardaTipo4.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo4.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo4 == 2) {

				System.out.println("tipo 4 == 2");

				System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
				System.out.println("guardaTipo4 1" + String.valueOf(guardaTipo4.get(1)));
				System.out.println("guardaTipo4 " + guardaTipo4.size());
				System.out.println("nombre[guardaTipo4.get(0)].getText() " + nombre[guardaTipo4.get(0)].getText());
				System.out.println("nombre[guardaTipo4.get(1)].getText() " + nombre[guardaTipo4.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo4.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo4.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo4 == 3) {

				System.out.println("tipo 4 == 3");

				System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
				System.out.println("guardaTipo4 1" + String.valueOf(guardaTipo4.get(1)));
				System.out.println("guardaTipo4 2" + String.valueOf(guardaTipo4.get(2)));
				System.out.println("guardaTipo4 " + guardaTipo4.size());
				System.out.println("nombre[guardaTipo4.get(0)].getText() " + nombre[guardaTipo4.get(0)].getText());
				System.out.println("nombre[guardaTipo4.get(1)].getText() " + nombre[guardaTipo4.get(1)].getText());
				System.out.println("nombre[guardaTipo4.get(2)].getText() " + nombre[guardaTipo4.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo4.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo4.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo4.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Concurso branch: the same steps using guardaTipo5 and tipo5, with type number 5.
		if(tipo[hhora].getText().equals("Concurso")) {
			numTipo = 5;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo5.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro concurso");

			if (tipo5 == 1) {

				System.out.println("tipo 5 == 1");

				System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
				System.out.println("guardaTipo5 " + guardaTipo5.size());
				System.out.println("nombre[guardaTipo5.get(0)].getText() " + nombre[guardaTipo5.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo5.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo5 == 2) {

				System.out.println("tipo 5 == 2");

				System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
				System.out.println("guardaTipo5 1" + String.valueOf(guardaTipo5.get(1)));
				System.out.println("guardaTipo5 " + guardaTipo5.size());
				System.out.println("nombre[guardaTipo5.get(0)].getText() " + nombre[guardaTipo5.get(0)].getText());
				System.out.println("nombre[guardaTipo5.get(1)].getText() " + nombre[guardaTipo5.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo5.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo5.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo5 == 3) {

				System.out.println("tipo 5 == 3");

				System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
				System.out.println("guardaTipo5 1" + String.valueOf(guardaTipo5.get(1)));
				System.out.println("guardaTipo5 2" + String.valueOf(guardaTipo5.get(2)));
				System.out.println("guardaTipo5 " + guardaTipo5.size());
				System.out.println("nombre[guardaTipo5.get(0)].getText() " + nombre[guardaTipo5.get(0)].getText());
				System.out.println("nombre[guardaTipo5.get(1)].getText() " + nombre[guardaTipo5.get(1)].getText());
				System.out.println("nombre[guardaTipo5.get(2)].getText() " + nombre[guardaTipo5.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo5.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo5.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo5.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Reality branch: the same steps using guardaTipo6 and tipo6, with type number 6.
		if(tipo[hhora].getText().equals("Reality")) {
			numTipo = 6;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo6.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro reality");

			if (tipo6 == 1) {

				System.out.println("tipo 6 == 1");

				System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
				System.out.println("guardaTipo6 " + guardaTipo6.size());
				System.out.println("nombre[guardaTipo6.get(0)].getText() " + nombre[guardaTipo6.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo6.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo6 == 2) {

				System.out.println("tipo 6 == 2");


				System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
				System.out.println("guardaTipo6 1" + String.valueOf(guardaTipo6.get(1)));
				System.out.println("guardaTipo6 " + guardaTipo6.size());
				System.out.println("nombre[guardaTipo6.get(0)].getText() " + nombre[guardaTipo6.get(0)].getText());
				System.out.println("nombre[guardaTipo6.get(1)].getText() " + nombre[guardaTipo6.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo6.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo6.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo6 == 3) {

				System.out.println("tipo 6 == 3");

				System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
				System.out.println("guardaTipo6 1" + String.valueOf(guardaTipo6.get(1)));
				System.out.println("guardaTipo6 2" + String.valueOf(guardaTipo6.get(2)));
				System.out.println("guardaTipo6 " + guardaTipo6.size());
				System.out.println("nombre[guardaTipo6.get(0)].getText() " + nombre[guardaTipo6.get(0)].getText());
				System.out.println("nombre[guardaTipo6.get(1)].getText() " + nombre[guardaTipo6.get(1)].getText());
				System.out.println("nombre[guardaTipo6.get(2)].getText() " + nombre[guardaTipo6.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo6.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo6.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo6.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Deportes branch: the same steps using guardaTipo7 and tipo7, with type number 7.
		if(tipo[hhora].getText().equals("Deportes")) {

			numTipo = 7;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo7.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro deportes");

			if (tipo7 == 1) {

				System.out.println("tipo 7 == 1");

				System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
				System.out.println("guardaTipo7 " + guardaTipo7.size());
				System.out.println("nombre[guardaTipo7.get(0)].getText() " + nombre[guardaTipo7.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo7.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo7 == 2) {

				System.out.println("tipo 7 == 2");

				System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
				System.out.println("guardaTipo7 1" + String.valueOf(guardaTipo7.get(1)));
				System.out.println("guardaTipo7 " + guardaTipo7.size());
				System.out.println("nombre[guardaTipo7.get(0)].getText() " + nombre[guardaTipo7.get(0)].getText());
				System.out.println("nombre[guardaTipo7.get(1)].getText() " + nombre[guardaTipo7.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo7.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo7.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;

				System.out.println("numRespuestas 2");

			} else if (tipo7 == 3) {
				System.out.println("tipo 7 == 3");

				System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
				System.out.println("guardaTipo7 1" + String.valueOf(guardaTipo7.get(1)));
				System.out.println("guardaTipo7 2" + String.valueOf(guardaTipo7.get(2)));
				System.out.println("guardaTipo7 " + guardaTipo7.size());
				System.out.println("nombre[guardaTipo7.get(0)].getText() " + nombre[guardaTipo7.get(0)].getText());
				System.out.println("nombre[guardaTipo7.get(1)].getText() " + nombre[guardaTipo7.get(1)].getText());
				System.out.println("nombre[guardaTipo7.get(2)].getText() " + nombre[guardaTipo7.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(nombre[guardaTipo7.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(nombre[guardaTipo7.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(nombre[guardaTipo7.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(nombre[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(nombre[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(nombre[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");

			}

		}

	}

	/**
	 * Same selection as Pregunta5, but the buttons show times instead of names. The times of all
	 * rows of the chosen type are correct, and five rows of other types supply the wrong times;
	 * with k correct rows, the last 6 − k of those are shown.
	 */
	public void Pregunta6(){

		numPregunta = 6;

		Random rand2 = new Random();
		int hhora = rand2.nextInt(12);

		// The prompt names the type, taken from the random row's label.
		tvPa.setText("A que horas echan este tipo '" + tipo[hhora].getText() + "' ?");

		// The branch layout, counters and numRespuestas settings mirror Pregunta5 exactly; only
		// the texts come from hora instead of nombre.
		if(tipo[hhora].getText().equals("Película")) {

			numTipo = 1;
			System.out.println("entro pelicula");
			Random rand = new Random();
			// Wrong rows are taken only from other types, so no shown wrong time belongs to the
			// asked type.
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo1.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			// With a single film row, that row's time is the only accepted button, and the click
			// handlers end the round on the first hit.
			if (tipo1 == 1) {

				System.out.println("tipo 1 == 1");

				System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
				System.out.println("guardaTipo1 " + guardaTipo1.size());
				System.out.println("hora[guardaTipo1.get(0)].getText() " + hora[guardaTipo1.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo1.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo1 == 2) {

				System.out.println("tipo 1 == 2");

				System.out.println("guardaTipo1 " + guardaTipo1.size());
				System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
				System.out.println("guardaTipo1 1" + String.valueOf(guardaTipo1.get(1)));
				System.out.println("hora[guardaTipo1.get(0)].getText() " + hora[guardaTipo1.get(0)].getText());
				System.out.println("hora[guardaTipo1.get(1)].getText() " + hora[guardaTipo1.get(1)].getText());

				// Example: guardaTipo1 [0, 11] with prefixes 8 and 19 gives two correct buttons,
				// such as 8:15 and 19:00; both must be pressed before finJuego runs.
				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo1.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo1.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;

				System.out.println("numRespuestas 2");

			} else if (tipo1 == 3) {

				System.out.println("tipo 1 == 3");

				System.out.println("guardaTipo1 " + guardaTipo1.size());
				System.out.println("guardaTipo1 0" + String.valueOf(guardaTipo1.get(0)));
				System.out.println("guardaTipo1 1" + String.valueOf(guardaTipo1.get(1)));
				System.out.println("guardaTipo1 2" + String.valueOf(guardaTipo1.get(2)));
				System.out.println("hora[guardaTipo1.get(0)].getText() " + hora[guardaTipo1.get(0)].getText());
				System.out.println("hora[guardaTipo1.get(1)].getText() " + hora[guardaTipo1.get(1)].getText());
				System.out.println("hora[guardaTipo1.get(2)].getText() " + hora[guardaTipo1.get(2)].getText());

				// Three correct rows fill PreguntaOrden entries 0 to 2, the most that either
				// multi-answer builder uses.
				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo1.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo1.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[guardaTipo1.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Serie branch, using guardaTipo2 and tipo2.
		if(tipo[hhora].getText().equals("Serie")) {

			numTipo = 2;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo2.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro serie");

			if (tipo2 == 1) {

				System.out.println("tipo 2 == 1");

				System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
				System.out.println("guardaTipo2 " + guardaTipo2.size());
				System.out.println("hora[guardaTipo2.get(0)].getText() " + hora[guardaTipo2.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo2.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo2 == 2) {

				System.out.println("tipo 2 == 2");

				System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
				System.out.println("guardaTipo2 1" + String.valueOf(guardaTipo2.get(1)));
				System.out.println("guardaTipo2 " + guardaTipo2.size());
				System.out.println("hora[guardaTipo2.get(0)].getText() " + hora[guardaTipo2.get(0)].getText());
				System.out.println("hora[guardaTipo2.get(1)].getText() " + hora[guardaTipo2.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo2.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo2.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo2 == 3) {

				System.out.println("tipo 2 == 3");

				System.out.println("guardaTipo2 " + guardaTipo2.size());
				System.out.println("guardaTipo2 0" + String.valueOf(guardaTipo2.get(0)));
				System.out.println("guardaTipo2 1" + String.valueOf(guardaTipo2.get(1)));
				System.out.println("guardaTipo2 2" + String.valueOf(guardaTipo2.get(2)));
				System.out.println("hora[guardaTipo2.get(0)].getText() " + hora[guardaTipo2.get(0)].getText());
				System.out.println("hora[guardaTipo2.get(1)].getText() " + hora[guardaTipo2.get(1)].getText());
				System.out.println("hora[guardaTipo2.get(2)].getText() " + hora[guardaTipo2.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo2.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo2.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[guardaTipo2.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Documental branch, using guardaTipo3 and tipo3.
		if(tipo[hhora].getText().equals("Documental")) {

			numTipo = 3;

			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo3.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro documental ");

			if (tipo3 == 1) {

				System.out.println("tipo 3 == 1");

				System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
				System.out.println("guardaTipo3 " + guardaTipo3.size());
				System.out.println("hora[guardaTipo3.get(0)].getText() " + hora[guardaTipo3.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo3.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo3 == 2) {

				System.out.println("tipo 3 == 2");

				System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
				System.out.println("guardaTipo3 1" + String.valueOf(guardaTipo3.get(1)));
				System.out.println("guardaTipo3 " + guardaTipo3.size());
				System.out.println("hora[guardaTipo3.get(0)].getText() " + hora[guardaTipo3.get(0)].getText());
				System.out.println("hora[guardaTipo3.get(1)].getText() " + hora[guardaTipo3.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo3.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo3.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo3 == 3) {

				System.out.println("tipo 3 == 3");

				System.out.println("guardaTipo3 0" + String.valueOf(guardaTipo3.get(0)));
				System.out.println("guardaTipo3 1" + String.valueOf(guardaTipo3.get(1)));
				System.out.println("guardaTipo3 2" + String.valueOf(guardaTipo3.get(2)));
				System.out.println("guardaTipo3 " + guardaTipo3.size());
				System.out.println("hora[guardaTipo3.get(0)].getText() " + hora[guardaTipo3.get(0)].getText());
				System.out.println("hora[guardaTipo3.get(1)].getText() " + hora[guardaTipo3.get(1)].getText());
				System.out.println("hora[guardaTipo3.get(2)].getText() " + hora[guardaTipo3.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo3.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo3.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[guardaTipo3.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Informativo branch, using guardaTipo4 and tipo4.
		if(tipo[hhora].getText().equals("Informativo")) {
			numTipo = 4;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo4.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro informativo");

			if (tipo4 == 1) {

				System.out.println("tipo 4 == 1");

				System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
				System.out.println("guardaTipo4 " + guardaTipo4.size());
				System.out.println("hora[guardaTipo4.get(0)].getText() " + hora[guardaTipo4.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo4.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo4 == 2) {

				System.out.println("tipo 4 == 2");

				System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
				System.out.println("guardaTipo4 1" + String.valueOf(guardaTipo4.get(1)));
				System.out.println("guardaTipo4 " + guardaTipo4.size());
				System.out.println("hora[guardaTipo4.get(0)].getText() " + hora[guardaTipo4.get(0)].getText());
				System.out.println("hora[guardaTipo4.get(1)].getText() " + hora[guardaTipo4.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo4.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo4.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo4 == 3) {

				System.out.println("tipo 4 == 3");

				System.out.println("guardaTipo4 0" + String.valueOf(guardaTipo4.get(0)));
				System.out.println("guardaTipo4 1" + String.valueOf(guardaTipo4.get(1)));
				System.out.println("guardaTipo4 2" + String.valueOf(guardaTipo4.get(2)));
				System.out.println("guardaTipo4 " + guardaTipo4.size());
				System.out.println("hora[guardaTipo4.get(0)].getText() " + hora[guardaTipo4.get(0)].getText());
				System.out.println("hora[guardaTipo4.get(1)].getText() " + hora[guardaTipo4.get(1)].getText());
				System.out.println("hora[guardaTipo4.get(2)].getText() " + hora[guardaTipo4.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo4.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo4.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[guardaTipo4.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Concurso branch, using guardaTipo5 and tipo5.
		if(tipo[hhora].getText().equals("Concurso")) {
			numTipo = 5;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo5.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro concurso");

			if (tipo5 == 1) {

				System.out.println("tipo 5 == 1");

				System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
				System.out.println("guardaTipo5 " + guardaTipo5.size());
				System.out.println("hora[guardaTipo5.get(0)].getText() " + hora[guardaTipo5.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo5.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo5 == 2) {

				System.out.println("tipo 5 == 2");

				System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
				System.out.println("guardaTipo5 1" + String.valueOf(guardaTipo5.get(1)));
				System.out.println("guardaTipo5 " + guardaTipo5.size());
				System.out.println("hora[guardaTipo5.get(0)].getText() " + hora[guardaTipo5.get(0)].getText());
				System.out.println("hora[guardaTipo5.get(1)].getText() " + hora[guardaTipo5.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo5.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo5.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo5 == 3) {

				System.out.println("tipo 5 == 3");

				System.out.println("guardaTipo5 0" + String.valueOf(guardaTipo5.get(0)));
				System.out.println("guardaTipo5 1" + String.valueOf(guardaTipo5.get(1)));
				System.out.println("guardaTipo5 2" + String.valueOf(guardaTipo5.get(2)));
				System.out.println("guardaTipo5 " + guardaTipo5.size());
				System.out.println("hora[guardaTipo5.get(0)].getText() " + hora[guardaTipo5.get(0)].getText());
				System.out.println("hora[guardaTipo5.get(1)].getText() " + hora[guardaTipo5.get(1)].getText());
				System.out.println("hora[guardaTipo5.get(2)].getText() " + hora[guardaTipo5.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo5.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo5.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[guardaTipo5.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Reality branch, using guardaTipo6 and tipo6.
		if(tipo[hhora].getText().equals("Reality")) {
			numTipo = 6;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n) || guardaTipo6.contains(n))
				{
					
				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro reality");

			if (tipo6 == 1) {

				System.out.println("tipo 6 == 1");
				System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
				System.out.println("guardaTipo6 " + guardaTipo6.size());
				System.out.println("hora[guardaTipo6.get(0)].getText() " + hora[guardaTipo6.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo6.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo6 == 2) {

				System.out.println("tipo 6 == 2");

				System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
				System.out.println("guardaTipo6 1" + String.valueOf(guardaTipo6.get(1)));
				System.out.println("guardaTipo6 " + guardaTipo6.size());
				System.out.println("hora[guardaTipo6.get(0)].getText() " + hora[guardaTipo6.get(0)].getText());
				System.out.println("hora[guardaTipo6.get(1)].getText() " + hora[guardaTipo6.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo6.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo6.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo6 == 3) {

				System.out.println("tipo 6 == 3");

				System.out.println("guardaTipo6 0" + String.valueOf(guardaTipo6.get(0)));
				System.out.println("guardaTipo6 1" + String.valueOf(guardaTipo6.get(1)));
				System.out.println("guardaTipo6 2" + String.valueOf(guardaTipo6.get(2)));
				System.out.println("guardaTipo6 " + guardaTipo6.size());
				System.out.println("hora[guardaTipo6.get(0)].getText() " + hora[guardaTipo6.get(0)].getText());
				System.out.println("hora[guardaTipo6.get(1)].getText() " + hora[guardaTipo6.get(1)].getText());
				System.out.println("hora[guardaTipo6.get(2)].getText() " + hora[guardaTipo6.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo6.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo6.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[guardaTipo6.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");
			}

		}

		// Deportes branch, using guardaTipo7 and tipo7.
		if(tipo[hhora].getText().equals("Deportes")) {

			numTipo = 7;
			Random rand = new Random();
			while(OtrasRespuestas.size()<5)
			{
				int n= rand.nextInt(12);
				if (OtrasRespuestas.contains(n)|| guardaTipo7.contains(n))
				{

				}
				else
				{
					OtrasRespuestas.add(n);
				}
			}

			System.out.println("entro deportes");

			if (tipo7 == 1) {

				System.out.println("tipo 7 == 1");

				System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
				System.out.println("guardaTipo7 " + guardaTipo7.size());
				System.out.println("hora[guardaTipo7.get(0)].getText() " + hora[guardaTipo7.get(0)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo7.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[OtrasRespuestas.get(0)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 1;
				numRespuestas2 = 1;
				System.out.println("numRespuestas 1");

			} else if (tipo7 == 2) {

				System.out.println("tipo 7 == 2");

				System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
				System.out.println("guardaTipo7 1" + String.valueOf(guardaTipo7.get(1)));
				System.out.println("guardaTipo7 " + guardaTipo7.size());
				System.out.println("hora[guardaTipo7.get(0)].getText() " + hora[guardaTipo7.get(0)].getText());
				System.out.println("hora[guardaTipo7.get(1)].getText() " + hora[guardaTipo7.get(1)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo7.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo7.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[OtrasRespuestas.get(1)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 2;
				numRespuestas2 = 2;
				System.out.println("numRespuestas 2");

			} else if (tipo7 == 3) {

				System.out.println("tipo 7 == 3");

				System.out.println("guardaTipo7 0" + String.valueOf(guardaTipo7.get(0)));
				System.out.println("guardaTipo7 1" + String.valueOf(guardaTipo7.get(1)));
				System.out.println("guardaTipo7 2" + String.valueOf(guardaTipo7.get(2)));
				System.out.println("guardaTipo7 " + guardaTipo7.size());
				System.out.println("hora[guardaTipo7.get(0)].getText() " + hora[guardaTipo7.get(0)].getText());
				System.out.println("hora[guardaTipo7.get(1)].getText() " + hora[guardaTipo7.get(1)].getText());
				System.out.println("hora[guardaTipo7.get(2)].getText() " + hora[guardaTipo7.get(2)].getText());

				botones[PreguntaOrden.get(0)].setText(hora[guardaTipo7.get(0)].getText());
				botones[PreguntaOrden.get(1)].setText(hora[guardaTipo7.get(1)].getText());
				botones[PreguntaOrden.get(2)].setText(hora[guardaTipo7.get(2)].getText());
				botones[PreguntaOrden.get(3)].setText(hora[OtrasRespuestas.get(2)].getText());
				botones[PreguntaOrden.get(4)].setText(hora[OtrasRespuestas.get(3)].getText());
				botones[PreguntaOrden.get(5)].setText(hora[OtrasRespuestas.get(4)].getText());

				numRespuestas = 3;
				numRespuestas2 = 3;
				System.out.println("numRespuestas 3");

			}

		}


	}

	/**
	 * Handler for tvP1, button index 0. For questions 5 and 6 it is a hit when 0 is among the
	 * first numRespuestas entries of PreguntaOrden; each hit lowers numRespuestas2, and the round
	 * ends at 0. For the other questions it is a hit only when PreguntaOrden[0] is 0, and a hit
	 * disables all six buttons and ends the round. A miss disables only this button, so each
	 * button is scored at most once per round.
	 */
	public void onClickP1(View view)
	{
		// Called first, so any press, right or wrong, pushes the inactivity pause back.
		actividad();

		System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));
		
		// Questions from Pregunta5 and Pregunta6 can have up to three right buttons, so they take
		// the multi-answer path.
		if(numPregunta == 5 || numPregunta == 6) { 
			
			// numRespuestas was set by the last Pregunta5 or Pregunta6 call, and it is consulted
			// only inside this multi-answer path.
			if(numRespuestas==1){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));


				// With one correct row, a hit ends the round at once without touching
				// numRespuestas2.
				if(PreguntaOrden.get(0)==0){
					tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP1.setEnabled(false);
					bienHecho();
					finJuego();
				}
				else
				{
					tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP1.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==2){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));


				// Trace: order [3,0,5,1,2,4] with two correct rows. PreguntaOrden[1] is 0, so tvP1
				// is a hit and numRespuestas2 drops from 2 to 1; a later hit on tvP4
				// (PreguntaOrden[0] is 3) brings it to 0 and calls finJuego.
				if(PreguntaOrden.get(0)==0 || PreguntaOrden.get(1)==0){
					tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP1.setEnabled(false);
					bienHecho();

					// Other buttons stay enabled after a hit here, so the player can go on to find
					// the remaining right ones.
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP1.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==3){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));


				// With three correct rows, entries 0 to 2 of PreguntaOrden hold the right buttons.
				if(PreguntaOrden.get(0)==0 || PreguntaOrden.get(1)==0 || PreguntaOrden.get(2)==0){
					tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP1.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP1.setEnabled(false);
					malPausa++;
					malHecho();
				}

			}

		}else{



			// Questions 1 to 4 have a single right answer, and it is only on button
			// PreguntaOrden[0].
			if(PreguntaOrden.get(0)==0){
				tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
				// All six are disabled before finJuego hides them, so no further press is scored
				// in this round.
				tvP1.setEnabled(false);
				tvP2.setEnabled(false);
				tvP3.setEnabled(false);
				tvP4.setEnabled(false);
				tvP5.setEnabled(false);
				tvP6.setEnabled(false);
				bienHecho();
				finJuego();

			}
			else
			{
				tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
				tvP1.setEnabled(false);
				// malPausa and malHecho both count the miss; malHecho also stores it as a Round
				// with hit 0.
				malPausa++;
				malHecho();
			}



		}

	}

	/**
	 * Same logic as onClickP1 for tvP2, button index 1: it is a hit when 1 is among the accepted
	 * leading entries of PreguntaOrden.
	 */
	public void onClickP2(View view)
	{
		actividad();

		System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

		// Multi-answer path for questions 5 and 6; accepted entries are the first numRespuestas of
		// PreguntaOrden.
		if(numPregunta == 5 || numPregunta == 6) {
			
			if(numRespuestas==1){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));


				if(PreguntaOrden.get(0)==1){
					tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP2.setEnabled(false);
					bienHecho();
					finJuego();
				}
				else
				{
					tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP2.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==2){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));


				// Example: order [2,1,0,3,4,5] with two correct rows accepts tvP3 and tvP2.
				if(PreguntaOrden.get(0)==1 || PreguntaOrden.get(1)==1){
					tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP2.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP2.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==3){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));


				if(PreguntaOrden.get(0)==1 || PreguntaOrden.get(1)==1 || PreguntaOrden.get(2)==1){
					tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP2.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP2.setEnabled(false);
					malPausa++;
					malHecho();
				}

			}

		}else{



			// Single-answer path: a hit here requires PreguntaOrden[0] to be 1.
			if(PreguntaOrden.get(0)==1){
				tvP1.setEnabled(false);
				tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
				tvP2.setEnabled(false);
				tvP3.setEnabled(false);
				tvP4.setEnabled(false);
				tvP5.setEnabled(false);
				tvP6.setEnabled(false);
				bienHecho();
				finJuego();

			}
			else
			{
				tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
				tvP2.setEnabled(false);
				malPausa++;
				malHecho();
			}



		}

	}

	/**
	 * Same logic as onClickP1 for tvP3, button index 2.
	 */
	public void onClickP3(View view)
	{
		actividad();

		System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

		if(numPregunta == 5 || numPregunta == 6) {
			
			if(numRespuestas==1){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));


				if(PreguntaOrden.get(0)==2){
					tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP3.setEnabled(false);
					bienHecho();
					finJuego();
				}
				else
				{
					tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP3.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==2){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));


				// Example: order [2,5,...] with two correct rows makes tvP3 the first-listed right
				// button, which this check accepts.
				if(PreguntaOrden.get(0)==2 || PreguntaOrden.get(1)==2){
					tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP3.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP3.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==3){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));


				if(PreguntaOrden.get(0)==2 || PreguntaOrden.get(1)==2 || PreguntaOrden.get(2)==2){
					tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP3.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP3.setEnabled(false);
					malPausa++;
					malHecho();
				}

			}

		}else{



			// Single-answer path: PreguntaOrden[0] equal to 2 means the right answer was written
			// to tvP3.
			if(PreguntaOrden.get(0)==2){
				tvP1.setEnabled(false);
				tvP2.setEnabled(false);
				tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
				tvP3.setEnabled(false);
				tvP4.setEnabled(false);
				tvP5.setEnabled(false);
				tvP6.setEnabled(false);
				bienHecho();
				finJuego();

			}
			else
			{
				tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
				tvP3.setEnabled(false);
				malPausa++;
				malHecho();
			}



		}

	}

	/**
	 * Same logic as onClickP1 for tvP4, button index 3.
	 */
	public void onClickP4(View view)
	{
		actividad();

		System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

		if(numPregunta == 5 || numPregunta == 6) {
			
			if(numRespuestas==1){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));


				if(PreguntaOrden.get(0)==3){
					tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP4.setEnabled(false);
					bienHecho();
					finJuego();
				}
				else
				{
					tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP4.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==2){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));


				// Example: order [0,3,...] with two correct rows accepts tvP4 through
				// PreguntaOrden[1].
				if(PreguntaOrden.get(0)==3 || PreguntaOrden.get(1)==3){
					tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP4.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP4.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==3){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));


				if(PreguntaOrden.get(0)==3 || PreguntaOrden.get(1)==3 || PreguntaOrden.get(2)==3){
					tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP4.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP4.setEnabled(false);
					malPausa++;
					malHecho();
				}

			}

		}else{



			// Single-answer path: a hit when PreguntaOrden[0] is 3; all buttons are disabled
			// before the round ends.
			if(PreguntaOrden.get(0)==3){
				tvP1.setEnabled(false);
				tvP2.setEnabled(false);
				tvP3.setEnabled(false);
				tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
				tvP4.setEnabled(false);
				tvP5.setEnabled(false);
				tvP6.setEnabled(false);
				bienHecho();
				finJuego();

			}
			else
			{
				tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
				tvP4.setEnabled(false);
				malPausa++;
				malHecho();
			}



		}

	}

	/**
	 * Same logic as onClickP1 for tvP5, button index 4.
	 */
	public void onClickP5(View view)
	{
		actividad();

		System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

		if(numPregunta == 5 || numPregunta == 6) {
			
			if(numRespuestas==1){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));


				if(PreguntaOrden.get(0)==4){
					tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP5.setEnabled(false);
					bienHecho();
					finJuego();
				}
				else
				{
					tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP5.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==2){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));


				// Example: order [4,2,...] with two correct rows accepts tvP5 first-listed and
				// tvP3 second.
				if(PreguntaOrden.get(0)==4 || PreguntaOrden.get(1)==4){
					tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP5.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP5.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==3){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));


				if(PreguntaOrden.get(0)==4 || PreguntaOrden.get(1)==4 || PreguntaOrden.get(2)==4){
					tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP5.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP5.setEnabled(false);
					malPausa++;
					malHecho();
				}

			}

		}else{



			// Single-answer path for tvP5: a hit when PreguntaOrden[0] is 4.
			if(PreguntaOrden.get(0)==4){
				tvP1.setEnabled(false);
				tvP2.setEnabled(false);
				tvP3.setEnabled(false);
				tvP4.setEnabled(false);
				tvP5.setBackgroundResource(R.drawable.g11buttonback_bien);
				tvP5.setEnabled(false);
				tvP6.setEnabled(false);
				bienHecho();
				finJuego();

			}
			else
			{
				tvP5.setBackgroundResource(R.drawable.g11buttonback_mal);
				tvP5.setEnabled(false);
				malPausa++;
				malHecho();
			}



		}

	}

	/**
	 * Same logic as onClickP1 for tvP6, button index 5.
	 */
	public void onClickP6(View view)
	{
		actividad();

		System.out.println("EEEEEEE PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));

		if(numPregunta == 5 || numPregunta == 6) {
			
			if(numRespuestas==1){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)));


				if(PreguntaOrden.get(0)==5){
					tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP6.setEnabled(false);
					bienHecho();
					finJuego();
				}
				else
				{
					tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP6.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==2){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)));


				// Example: order [1,5,...] with two correct rows accepts tvP2 and tvP6.
				if(PreguntaOrden.get(0)==5 || PreguntaOrden.get(1)==5){
					tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP6.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP6.setEnabled(false);
					malPausa++;
					malHecho();
				}

			} else if(numRespuestas==3){

				System.out.println("OOOOOOOO PreguntaOrden.get(0) " + String.valueOf(PreguntaOrden.get(0)) + " PreguntaOrden.get(1) " + String.valueOf(PreguntaOrden.get(1)) + " PreguntaOrden.get(2) " + String.valueOf(PreguntaOrden.get(2)));


				if(PreguntaOrden.get(0)==5 || PreguntaOrden.get(1)==5 || PreguntaOrden.get(2)==5){
					tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
					tvP6.setEnabled(false);
					bienHecho();
					numRespuestas2 = numRespuestas2 -1;

					if(numRespuestas2 == 0)
					{
						finJuego();
					}

				}
				else
				{
					tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
					tvP6.setEnabled(false);
					malPausa++;
					malHecho();
				}

			}

		}else{



			// Single-answer path for tvP6: a hit when PreguntaOrden[0] is 5.
			if(PreguntaOrden.get(0)==5){
				tvP1.setEnabled(false);
				tvP2.setEnabled(false);
				tvP3.setEnabled(false);
				tvP4.setEnabled(false);
				tvP5.setEnabled(false);
				tvP6.setBackgroundResource(R.drawable.g11buttonback_bien);
				tvP6.setEnabled(false);
				bienHecho();
				finJuego();

			}
			else
			{
				tvP6.setBackgroundResource(R.drawable.g11buttonback_mal);
				tvP6.setEnabled(false);
				malPausa++;
				malHecho();
			}



		}

	}

	/**
	 * Closes the table and shows the six answer buttons and the question. tvVerTabla2 stays
	 * hidden, and only PrecargaPrograma shows it again, so the table is not reopened from here
	 * within the round.
	 */
	public void onClickVerTabla(View view) 
	{
		actividad();

		tabla1.setVisibility(View.INVISIBLE);
		visible = 0;
		tvP1.setVisibility(View.VISIBLE);
		tvP2.setVisibility(View.VISIBLE);
		tvP3.setVisibility(View.VISIBLE);
		tvP4.setVisibility(View.VISIBLE);
		tvP5.setVisibility(View.VISIBLE);
		tvP6.setVisibility(View.VISIBLE);
		// visible is already 0 at this point, so a pause taken while answering restores only the
		// board.
		tvVerTabla.setVisibility(View.INVISIBLE);
		tvPa.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the schedule table over the board, hides the question and this open control, and shows
	 * tvVerTabla to close the table again.
	 */
	public void onClickVerTabla2(View view) 
	{
		actividad();

		tabla1.setVisibility(View.VISIBLE);
		// visible 1 lets the resume tap bring the table back with the board after a pause.
		visible = 1;
		tvPa.setVisibility(View.INVISIBLE);
		tvVerTabla.setVisibility(View.VISIBLE);
		tvVerTabla2.setVisibility(View.INVISIBLE);


	}

	/**
	 * Ends the round: it banks the running segment, stops the tick, cancels the inactivity pause,
	 * hides the question, buttons, close control and table, and shows preguntaFinal. The clock
	 * stands still until the final view is tapped and cargaPrograma starts a new segment.
	 */
	public void finJuego()
	{
		// timeInMilliseconds is left as is; after the restart, the next tick recomputes it from
		// the new startTime.
		timeSwapBuff += timeInMilliseconds;customHandler.removeCallbacks(updateTimerThread);
		handlerActividad.removeCallbacks(rActividad);

		// Hides the resume view if it is showing, so the final view is the only overlay.
		if(preguntaReanudar.getVisibility() == View.VISIBLE)
		{
			preguntaReanudar.setVisibility(View.INVISIBLE);

		}

		tvPa.setVisibility(View.INVISIBLE);

		tvP1.setVisibility(View.INVISIBLE);
		tvP2.setVisibility(View.INVISIBLE);
		tvP3.setVisibility(View.INVISIBLE);
		tvP4.setVisibility(View.INVISIBLE);
		tvP5.setVisibility(View.INVISIBLE);
		tvP6.setVisibility(View.INVISIBLE);
		tvVerTabla.setVisibility(View.INVISIBLE);
		tabla1.setVisibility(View.INVISIBLE);

		// Its tap listener from onCreate builds the next round.
		preguntaFinal.setVisibility(View.VISIBLE); 

	}

	/**
	 * Counts and stores a hit unless this round already has exactly five misses. With six buttons
	 * at most five can be wrong, so a hit reached only after every wrong button was pressed is
	 * neither counted nor stored. Example: five misses and then the right button leave cuentaMal
	 * at 5, so bien stays the same and no Round is written.
	 */
	private void bienHecho()
	{
		// Only single-answer rounds and one-answer questions from Pregunta5 or Pregunta6 can reach
		// five misses; with two or three right buttons at most four exist.
		if (cuentaMal != 5) {
			bien = bien + 1;
			tvBien.setText(" " + bien);
			InsertRoundIntoSQLite(true);
		}

	}

	/**
	 * Every miss is counted in the round (cuentaMal) and overall (mal), shown, and stored as a
	 * Round with hit 0.
	 */
	private void malHecho()
	{
		cuentaMal++;
		mal = mal + 1;
		tvMal.setText(" " + mal);

		// Misses are stored unconditionally, unlike hits in bienHecho.
		InsertRoundIntoSQLite(false);

	}
	/**
	 * Panic-button handler: it leaves the level in the same way as the back key.
	 */
	public void panico(View view)
	{

		ReturnToDescription();

	}
	/**
	 * Replaces the default back behaviour so the hit and miss totals are set as the result before
	 * finishing.
	 */
	@Override
	public void onBackPressed()
	{
		ReturnToDescription();

	}

	/**
	 * Leaving the foreground ends the activity: the clock text is kept in tiempoTotal, the running
	 * segment is banked, both runnables are removed so nothing fires after the activity is gone,
	 * and finish() closes it.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d("log-tag", "MYonStop is called");
		// Read before the tick is removed, so it holds the last displayed time.
		tiempoTotal = tvStream.getText().toString();
		timeSwapBuff += timeInMilliseconds; customHandler.removeCallbacks(updateTimerThread);
		handlerActividad.removeCallbacks(rActividad);

		finish();
	}

	/**
	 * Builds a Round for the current user and level with a local timestamp, the seconds of game
	 * clock since the previous stored answer and a hit flag. It inserts the Round through
	 * app.roundRepository and keeps it, with its new id, in roundList.
	 */
	public void InsertRoundIntoSQLite(Boolean bueno)
	{
		Round round = new Round();

		Calendar cal = Calendar.getInstance();
		// Uses the calendar's time zone, so the start date is in local time, formatted with no
		// separators.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(cal.getTimeZone());
		String newRoundStartDate = sdf.format(cal.getTime()).toString();

		// Example: mins 1, secs 5, milliseconds 250 gives 65.25 s. With LastTime at 60.0, the
		// row gets 5.25 s.
		timeFroga = ((mins*60 + secs) * 1000 + milliseconds)/1000.0f;
		// Debug log of the previous reading, the current one and their difference.
		Log.d("LastTime?: ", "" + LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga-LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs );

		// appUser is never null after onCreate; level must have come in as an extra.
		round.SetidAppUser(appUser.GetidAppUser());
		round.SetidLevel(level.GetidLevel());
		round.SetRoundStartDate(newRoundStartDate);
		round.SetTimeSeg(timeFroga-LastTime);
		// Advancing LastTime after each row makes consecutive TimeSeg values add up to the clock
		// reading at the latest answer, pauses excluded. For the first answer LastTime is 0, so
		// TimeSeg is the whole reading.
		LastTime = timeFroga;
		if(bueno) round.SetHit(1);
		else round.SetHit(0);
		// isClue is set to 0 for every round stored here.
		round.SetisClue(0);

		// The repository's returned id is narrowed to int and saved on the round.
		int idRound = (int)app.roundRepository.InsertRound(round);
		round.SetidRound(idRound);

		// The list keeps every inserted round for the life of the activity.
		roundList.add(round);

	}

	/**
	 * The outer thread starts an inner one that sends the request and sets responded, then checks
	 * that flag every 100 ms. waited grows only while no response has come, so a timeout of 1000
	 * allows at most ten sleeps, about one second, before reporting 0.
	 */
	public void IsNetworkAvailable(final Handler handler, final int timeout) {
		// Envia el mensaje '0' (sin conexion) o '1' (conectado) a 'handler'
		// en cuanto hay respuesta o al agotarse 'timeout' (en milisegundos)

		new Thread() {
			// volatile so the polling thread sees the write made by the request thread.
			private volatile boolean responded = false;
			@Override
			public void run() {
				// 'responded' pasa a true si el servidor de prueba contesta
				new Thread() {
					@Override
					public void run() {
						// Sends a GET for a fixed test page; the response body is never read.
						HttpGet requestForTest = new HttpGet("http://www.servidor-pruebas.example/test.html");

						DefaultHttpClient client = new DefaultHttpClient();
						try {
							// Any completed request counts as connected, whatever its status code.
							// Any exception leaves responded false.
							client.execute(requestForTest); // can last...
							responded = true;
						}
						catch (Exception e) {
						}
						finally {
							// Releases the client's connections whether the request succeeded or
							// failed.
							client.getConnectionManager().shutdown();
						}
					}
				}.start();

				try {
					// Counts only time spent waiting without a response, in steps of 100 ms.
					int waited = 0;
					while(!responded && (waited < timeout)) {
						sleep(100);
						// The flag is checked again after each sleep, so a response that arrives
						// during a sleep does not add another step.
						if(!responded ) {
							waited += 100;
						}
					}
				}
				catch(InterruptedException e) {} // do nothing
				finally {
					// finally reports on every exit, interruption included: 0 when no response
					// arrived in time and 1 otherwise. The message is delivered on the handler's
					// own looper thread, not this one.
					if (!responded) { handler.sendEmptyMessage(0);}
					else { handler.sendEmptyMessage(1);}}}}.start();}


	/**
	 * Stops the clock and the inactivity pause, then finishes with RESULT_OK and an intent holding
	 * the total hits (buenas), misses (malas), and the Game and Level serialised back to JSON for
	 * the caller.
	 */
	public void ReturnToDescription()
	{
		// Banking the segment keeps the clock state consistent even though the activity is about
		// to finish.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
		handlerActividad.removeCallbacks(rActividad);

		Intent intent = new Intent();
		intent.putExtra("buenas", bien);
		intent.putExtra("malas", mal);
		// Gson serialises a null Game or Level as the text null, so these extras are set even when
		// no JSON came in.
		intent.putExtra("Game", new Gson().toJson(game));
		intent.putExtra("Level",  new Gson().toJson(level));
		// The flag is set on the result intent, which is handed back through setResult rather than
		// used to start an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(RESULT_OK, intent);
		finish();

	}


	/**
	 * Empty: the views given listeners in onCreate use anonymous ones, and the answer views use
	 * their named handlers, so a click routed here has no effect.
	 */
	@Override
	public void onClick(View p1) {
	}
}
