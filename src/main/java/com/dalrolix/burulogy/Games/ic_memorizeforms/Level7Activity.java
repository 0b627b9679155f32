/*
 * Runs a memory game one question at a time. A 12-cell grid of shape images from a resource array
 * is shown for 15 seconds. Then four answer grids appear: exactly one is an exact copy, and each
 * of the other three has two cells swapped for images that are not in the shown grid. Taps on a
 * grid are scored by bienHecho or malHecho, and each scored tap is stored as a Round through the
 * application's round repository, together with the seconds since the previous stored round. A
 * single clock, made of milliseconds banked in timeSwapBuff plus the span since startTime, drives
 * the time display and the countdown bar, and stops on pause, at the end of a question and when
 * the screen is left. An inactivity timer, re-armed by actividad on each tap, pauses play after
 * three minutes; back, the panic handler and onStop all end the activity, and the first two return
 * hit and miss totals to the caller.
 */
package com.dalrolix.burulogy.Games.ic_memorizeforms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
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
import android.widget.RelativeLayout;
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
import java.util.List;
import java.util.Random;

public class Level7Activity extends Activity
{
	/**
	 * Application object. Its GetSharedPreferencesName names the preferences read in onCreate, and
	 * its roundRepository stores every scored tap in InsertRoundIntoSQLite.
	 */
	Aplicacion app;

	/**
	 * Clock parts written by each tick of updateTimerThread and read back by
	 * InsertRoundIntoSQLite, so a stored round takes the time of the last tick before the tap, not
	 * the exact moment of the tap.
	 */
	int milliseconds;
	int secs;
	int mins;

	int count =1;
	int minute=0;
	int countdown=30;
	/**
	 * Clock second at which the countdown bar next steps down. It follows the session clock, not
	 * the time since the current question began, and it wraps to 0 after second 59 so the step at
	 * the top of the next minute still happens.
	 */
	int segVida=1;

	/**
	 * Misses in the current question, reset by preEmpezar. With four grids and one right answer, 3
	 * means every wrong grid has been tapped, and bienHecho then stops scoring.
	 */
	int cuentaMal=0;
	/**
	 * Copied into ronda1f by malHecho at the first miss of the session.
	 */
	int rondas=0;

	Handler handler= new Handler();

	ProgressBar mProgressBar;

	/**
	 * Session totals of hits and misses. They carry across questions, are shown in tvBien and
	 * tvMal, and are returned to the caller by ReturnToDescription.
	 */
	int bien=0;
	int mal=0;
	long lasIdRound;

	/**
	 * Current value of the countdown bar. preEmpezar sets it and the bar maximum to 15, and each
	 * clock second that reaches segVida removes one step.
	 */
	int bari=15;
	/**
	 * Inactivity delay for rActividad in milliseconds: 180000 ms is three minutes.
	 */
	int tiempo=180000;
	/**
	 * Carries only rActividad, so removing callbacks here cancels the pending pause without
	 * touching the clock or the reveal posts on handler.
	 */
	Handler handlerActividad= new Handler();

	/**
	 * Twelve distinct indices into Imagenes for the grid to memorize. Cell i of TextViewRes and of
	 * every answer grid starts from entry i, so a position means the same cell in all five grids.
	 */
	ArrayList<Integer> Pregunta = new ArrayList<Integer>();
	ArrayList<Integer> PreguntaMalas = new ArrayList<Integer>();
	/**
	 * Two distinct cell positions, 0 to 11, for each wrong answer grid, in the order the wrong
	 * grids are filled. nuevaPregunta rejects a pair whose two cells both repeat an earlier pair.
	 */
	ArrayList<Integer> Posmal1 = new ArrayList<Integer>();
	ArrayList<Integer> Posmal2 = new ArrayList<Integer>();
	ArrayList<Integer> Posmal3 = new ArrayList<Integer>();
	/**
	 * Two distinct Imagenes indices for each wrong grid, all absent from Pregunta. The three lists
	 * are drawn independently, so two wrong grids may share a replacement image.
	 */
	ArrayList<Integer> Mala1 = new ArrayList<Integer>();
	ArrayList<Integer> Mala2 = new ArrayList<Integer>();
	ArrayList<Integer> Mala3 = new ArrayList<Integer>();

	/**
	 * Cells of answer grids tabla1 to tabla4, indexed 0 to 11 in the order of the A to L view ids.
	 * The game logic reaches cells only through these arrays.
	 */
	TextView[] TextView1 = new TextView[12];
	TextView[] TextView2 = new TextView[12];
	TextView[] TextView3 = new TextView[12];
	TextView[] TextView4 = new TextView[12];

	/**
	 * Cells of tablaRes, the grid shown for memorizing, in the same A to L order as the answer
	 * grids.
	 */
	TextView[] TextViewRes=new TextView[12];

	private Button btPanico;
	/**
	 * Clock text captured at the first miss of the session (tiempo1f) and when the screen stops
	 * (tiempoTotal).
	 */
	String tiempo1f, tiempoTotal;
	int ronda1f;

	/**
	 * Index 0 to 3 of the answer grid that matches the memorized grid. Each grid's click listener
	 * compares its own index with this value.
	 */
	int resBuena=0;

	/**
	 * Carries updateTimerThread; removing that runnable from this handler is what stops the clock.
	 */
	private Handler customHandler = new Handler();

	/**
	 * Clock state. startTime is the uptime when the clock last started, timeInMilliseconds is the
	 * span since then, timeSwapBuff holds milliseconds banked at each stop, and updatedTime is the
	 * sum that is displayed. SystemClock.uptimeMillis does not advance during deep sleep.
	 */
	private long startTime = 0L;
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;

	/**
	 * Total clock seconds at the previous stored round and at the current one. Their difference
	 * becomes a round's TimeSeg.
	 */
	float LastTime=0;
	float timeFroga=0;

	TextView tvStream, tvMal, tvBien, textFinal, text_memoriza, text_A,text_B, text_C, text_D;
	LinearLayout lyMal, primerLayout;
	Game game;
	Level level;

	/**
	 * SDK level, checked in onWindowFocusChanged before the immersive flags are applied again.
	 */
	private int currentApiVersion;

	/**
	 * Resume prompt shown by rActividad; tapping it hides the prompt and restarts the clock.
	 */
	TextView preguntaReanudar;

	/**
	 * The same views held in TextView1 to TextView4; the game logic uses the arrays, which index
	 * cells by position.
	 */
	TextView text1A,text1B,text1C,text1D,text1E,text1F,text1G,text1H,text1I,text1J,text1K,text1L,
			text2A,text2B,text2C,text2D,text2E,text2F,text2G,text2H,text2I,text2J,text2K,text2L,
			text3A,text3B,text3C,text3D,text3E,text3F,text3G,text3H,text3I,text3J,text3K,text3L,
			text4A,text4B,text4C,text4D,text4E,text4F,text4G,text4H,text4I,text4J,text4K,text4L;

	/**
	 * The four answer grids, each clickable as a whole, and tablaRes, the grid to memorize.
	 */
	TableLayout tabla1,tabla2,tabla3,tabla4,tablaRes;

	TextView textARes,textBRes,textCRes,textDRes,textERes,textFRes,textGRes,textHRes,textIRes,textJRes,textKRes,
			textLRes;



	/**
	 * Typed array of shape drawables from R.array.ic_memorizeforms, addressed by index through
	 * getResourceId. It is recycled in onDestroy and must not be read after that.
	 */
	TypedArray Imagenes;

	/**
	 * Owner of the stored rounds, rebuilt in onCreate from the JSON in the shared preferences.
	 */
	AppUser appUser;
	Responsable responsable;

	// Pauses the game after a period of inactivity
	private Runnable rActividad = new Runnable()
	{
		@Override
		public void run() {
			// With the end prompt up the clock is already banked and stopped, so the prompt stays.
			if (textFinal.getVisibility()==View.VISIBLE){
				return;
			}
			// Hiding primerLayout keeps the game view covered until the prompt is tapped.
			preguntaReanudar.setVisibility(View.VISIBLE);
			primerLayout.setVisibility(View.INVISIBLE);
			// Banking timeInMilliseconds before removing the tick keeps the time already played.
			// The resume tap then sets a new startTime, so the paused span is not counted.
			timeSwapBuff += timeInMilliseconds;
			customHandler.removeCallbacks(updateTimerThread);
		}
	};

	// Handles clock
	private Runnable updateTimerThread = new Runnable()
	{
		public void run()
		{
			// Example: timeSwapBuff 62000 plus 3500 ms since startTime gives 65500 ms. That is
			// shown as 01:05, with milliseconds at 500.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			milliseconds = (int) (updatedTime % 1000);
			// Steps the bar once per clock second. With segVida at 1, the bar drops when secs
			// first reads 1 and segVida becomes 2, then it drops at 2, and so on.
			if(segVida==secs)
			{
				bari--;
				segVida++;
				mProgressBar.setProgress(bari);
				Log.d("000000 SegVida: ", segVida + " secs: " + secs);
				// After second 59, segVida would be 60, which secs never reaches. Resetting it to
				// 0 lets the bar step again at second 0 of the next minute.
				if(secs==59)
				{
					segVida=0;
				}
			}
			tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
			// Reposting with no delay makes the tick run again on every pass of the main loop
			// until removeCallbacks on customHandler stops it.
			customHandler.postDelayed(this, 0);
		}
	};
	/**
	 * Rounds inserted during this activity, appended by InsertRoundIntoSQLite in the order they
	 * are stored.
	 */
	List<Round> roundList = new ArrayList<Round>();

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_memorizeforms_level7);

		app = (Aplicacion) getApplication();
		Gson gson = new Gson();

		SharedPreferences prefs;
		String json;

		// Preferences hold AppUser and Responsable as JSON strings; a missing key yields the empty
		// default, which Gson turns into null.
		prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

		json = prefs.getString("AppUser", "");
		this.appUser = gson.fromJson(json, AppUser.class);
		if (appUser==null)
		{
			appUser=new AppUser();
			json = prefs.getString("Responsable", "");
			this.responsable=gson.fromJson(json, Responsable.class);
			if(this.responsable!=null)
			{
				// With no stored AppUser, a responsable's id is stored negated, so responsable 5
				// plays as user -5. With neither stored, the user id is 0.
				this.appUser.SetidAppUser(responsable.GetidResponsable()*-1);
			}
			else
			{
				this.appUser.SetidAppUser(0);
			}
		}

		// Game and Level arrive as JSON strings. ReturnToDescription sends them back unchanged,
		// and InsertRoundIntoSQLite reads the level id, so the Level extra must be present before
		// any tap is scored.
		Bundle extras=this.getIntent().getExtras();
		String json1 = null, json2= null;
		if (extras !=null)
		{
			json1 = extras.getString("Game");
			json2 = extras.getString("Level");
		}
		if (json1 !=null)
		{
			this.game=new Gson().fromJson(json1, Game.class);
		}
		if (json2 !=null)
		{
			this.level=new Gson().fromJson(json2, Level.class);
		}

		currentApiVersion = android.os.Build.VERSION.SDK_INT;

		// Immersive sticky fullscreen: the status and navigation bars stay hidden and show only
		// briefly after a swipe from the edge.
		final int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(flags);

		// Re-applies the immersive flags whenever the system bars come back
		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// The fullscreen bit is cleared when the system has brought the bars back, so the
				// flags are applied again only then.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(flags);
				}
			}
		});
		primerLayout=(LinearLayout) findViewById(R.id.primerLayout);
		preguntaReanudar=(TextView)findViewById(R.id.preguntaReanudar);
		mProgressBar = (ProgressBar)findViewById(R.id.progressbar);

		tvStream = (TextView) findViewById(R.id.tvStream);
		this.btPanico=(Button) findViewById(R.id.btPanico);
		lyMal = (LinearLayout) findViewById(R.id.lyMal);
		tvBien = (TextView) findViewById(R.id.tvBien);
		tvMal = (TextView) findViewById(R.id.tvMal);
		tvBien.setText(" " + bien);
		tvMal.setText(" " + mal);
		textFinal =(TextView) findViewById(R.id.preguntaFinal);

		text1A =(TextView) findViewById(R.id.text1A);
		text1B =(TextView) findViewById(R.id.text1B);
		text1C =(TextView) findViewById(R.id.text1C);
		text1D =(TextView) findViewById(R.id.text1D);
		text1E =(TextView) findViewById(R.id.text1E);
		text1F =(TextView) findViewById(R.id.text1F);
		text1G =(TextView) findViewById(R.id.text1G);
		text1H =(TextView) findViewById(R.id.text1H);
		text1I =(TextView) findViewById(R.id.text1I);
		text1J =(TextView) findViewById(R.id.text1J);
		text1K =(TextView) findViewById(R.id.text1K);
		text1L =(TextView) findViewById(R.id.text1L);

		text2A =(TextView) findViewById(R.id.text2A);
		text2B =(TextView) findViewById(R.id.text2B);
		text2C =(TextView) findViewById(R.id.text2C);
		text2D =(TextView) findViewById(R.id.text2D);
		text2E =(TextView) findViewById(R.id.text2E);
		text2F =(TextView) findViewById(R.id.text2F);
		text2G =(TextView) findViewById(R.id.text2G);
		text2H =(TextView) findViewById(R.id.text2H);
		text2I =(TextView) findViewById(R.id.text2I);
		text2J =(TextView) findViewById(R.id.text2J);
		text2K =(TextView) findViewById(R.id.text2K);
		text2L =(TextView) findViewById(R.id.text2L);

		text3A =(TextView) findViewById(R.id.text3A);
		text3B =(TextView) findViewById(R.id.text3B);
		text3C =(TextView) findViewById(R.id.text3C);
		text3D =(TextView) findViewById(R.id.text3D);
		text3E =(TextView) findViewById(R.id.text3E);
		text3F =(TextView) findViewById(R.id.text3F);
		text3G =(TextView) findViewById(R.id.text3G);
		text3H =(TextView) findViewById(R.id.text3H);
		text3I =(TextView) findViewById(R.id.text3I);
		text3J =(TextView) findViewById(R.id.text3J);
		text3K =(TextView) findViewById(R.id.text3K);
		text3L =(TextView) findViewById(R.id.text3L);

		text4A =(TextView) findViewById(R.id.text4A);
		text4B =(TextView) findViewById(R.id.text4B);
		text4C =(TextView) findViewById(R.id.text4C);
		text4D =(TextView) findViewById(R.id.text4D);
		text4E =(TextView) findViewById(R.id.text4E);
		text4F =(TextView) findViewById(R.id.text4F);
		text4G =(TextView) findViewById(R.id.text4G);
		text4H =(TextView) findViewById(R.id.text4H);
		text4I =(TextView) findViewById(R.id.text4I);
		text4J =(TextView) findViewById(R.id.text4J);
		text4K =(TextView) findViewById(R.id.text4K);
		text4L =(TextView) findViewById(R.id.text4L);

		textARes =(TextView) findViewById(R.id.textARes);
		textBRes =(TextView) findViewById(R.id.textBRes);
		textCRes =(TextView) findViewById(R.id.textCRes);
		textDRes =(TextView) findViewById(R.id.textDRes);
		textERes =(TextView) findViewById(R.id.textERes);
		textFRes =(TextView) findViewById(R.id.textFRes);
		textGRes =(TextView) findViewById(R.id.textGRes);
		textHRes =(TextView) findViewById(R.id.textHRes);
		textIRes =(TextView) findViewById(R.id.textIRes);
		textJRes =(TextView) findViewById(R.id.textJRes);
		textKRes =(TextView) findViewById(R.id.textKRes);
		textLRes =(TextView) findViewById(R.id.textLRes);

		// Looks up the same ids as the named fields above and collects them into arrays, so
		// nuevaPregunta and the click listeners can address a cell by its position.
		TextView1[0]=(TextView) findViewById(R.id.text1A);
		TextView1[1]=(TextView) findViewById(R.id.text1B);
		TextView1[2]=(TextView) findViewById(R.id.text1C);
		TextView1[3]=(TextView) findViewById(R.id.text1D);
		TextView1[4]=(TextView) findViewById(R.id.text1E);
		TextView1[5]=(TextView) findViewById(R.id.text1F);
		TextView1[6]=(TextView) findViewById(R.id.text1G);
		TextView1[7]=(TextView) findViewById(R.id.text1H);
		TextView1[8]=(TextView) findViewById(R.id.text1I);
		TextView1[9]=(TextView) findViewById(R.id.text1J);
		TextView1[10]=(TextView) findViewById(R.id.text1K);
		TextView1[11]=(TextView) findViewById(R.id.text1L);

		TextView2[0]=(TextView) findViewById(R.id.text2A);
		TextView2[1]=(TextView) findViewById(R.id.text2B);
		TextView2[2]=(TextView) findViewById(R.id.text2C);
		TextView2[3]=(TextView) findViewById(R.id.text2D);
		TextView2[4]=(TextView) findViewById(R.id.text2E);
		TextView2[5]=(TextView) findViewById(R.id.text2F);
		TextView2[6]=(TextView) findViewById(R.id.text2G);
		TextView2[7]=(TextView) findViewById(R.id.text2H);
		TextView2[8]=(TextView) findViewById(R.id.text2I);
		TextView2[9]=(TextView) findViewById(R.id.text2J);
		TextView2[10]=(TextView) findViewById(R.id.text2K);
		TextView2[11]=(TextView) findViewById(R.id.text2L);

		TextView3[0]=(TextView) findViewById(R.id.text3A);
		TextView3[1]=(TextView) findViewById(R.id.text3B);
		TextView3[2]=(TextView) findViewById(R.id.text3C);
		TextView3[3]=(TextView) findViewById(R.id.text3D);
		TextView3[4]=(TextView) findViewById(R.id.text3E);
		TextView3[5]=(TextView) findViewById(R.id.text3F);
		TextView3[6]=(TextView) findViewById(R.id.text3G);
		TextView3[7]=(TextView) findViewById(R.id.text3H);
		TextView3[8]=(TextView) findViewById(R.id.text3I);
		TextView3[9]=(TextView) findViewById(R.id.text3J);
		TextView3[10]=(TextView) findViewById(R.id.text3K);
		TextView3[11]=(TextView) findViewById(R.id.text3L);

		TextView4[0]=(TextView) findViewById(R.id.text4A);
		TextView4[1]=(TextView) findViewById(R.id.text4B);
		TextView4[2]=(TextView) findViewById(R.id.text4C);
		TextView4[3]=(TextView) findViewById(R.id.text4D);
		TextView4[4]=(TextView) findViewById(R.id.text4E);
		TextView4[5]=(TextView) findViewById(R.id.text4F);
		TextView4[6]=(TextView) findViewById(R.id.text4G);
		TextView4[7]=(TextView) findViewById(R.id.text4H);
		TextView4[8]=(TextView) findViewById(R.id.text4I);
		TextView4[9]=(TextView) findViewById(R.id.text4J);
		TextView4[10]=(TextView) findViewById(R.id.text4K);
		TextView4[11]=(TextView) findViewById(R.id.text4L);

		TextViewRes[0]=(TextView) findViewById(R.id.textARes);
		TextViewRes[1]=(TextView) findViewById(R.id.textBRes);
		TextViewRes[2]=(TextView) findViewById(R.id.textCRes);
		TextViewRes[3]=(TextView) findViewById(R.id.textDRes);
		TextViewRes[4]=(TextView) findViewById(R.id.textERes);
		TextViewRes[5]=(TextView) findViewById(R.id.textFRes);
		TextViewRes[6]=(TextView) findViewById(R.id.textGRes);
		TextViewRes[7]=(TextView) findViewById(R.id.textHRes);
		TextViewRes[8]=(TextView) findViewById(R.id.textIRes);
		TextViewRes[9]=(TextView) findViewById(R.id.textJRes);
		TextViewRes[10]=(TextView) findViewById(R.id.textKRes);
		TextViewRes[11]=(TextView) findViewById(R.id.textLRes);

		tabla1=(TableLayout) findViewById(R.id.tabla1);
		tabla2=(TableLayout)findViewById(R.id.tabla2);
		tabla3=(TableLayout)findViewById(R.id.tabla3);
		tabla4=(TableLayout)findViewById(R.id.tabla4);
		tablaRes=(TableLayout)findViewById(R.id.tablaRes);

		text_A =(TextView) findViewById(R.id.text_A);
		text_B =(TextView) findViewById(R.id.text_B);
		text_C =(TextView) findViewById(R.id.text_C);
		text_D =(TextView) findViewById(R.id.text_D);
		text_memoriza=(TextView) findViewById(R.id.text_memoriza);

		Imagenes = getResources().obtainTypedArray(R.array.ic_memorizeforms);

		// Example with a 1080 by 1920 screen: tablaRes becomes a 1080 pixel square placed at x 216
		// and y 480.
		int screenWidth=this.getResources().getDisplayMetrics().widthPixels;
		int screenHeight=this.getResources().getDisplayMetrics().heightPixels;

		tablaRes.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,screenWidth));
		tablaRes.setX(screenWidth/5);
		tablaRes.setY(screenHeight/(2*2));

		// Runs only after every view and Imagenes are assigned, because it touches the bar, the
		// grids and the image array.
		preEmpezar();

		// Any tap on the main layout counts as activity and moves the pause three minutes past
		// that tap.
		primerLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				actividad();
			}
		});

		// Resume: a new startTime lets the clock continue from the banked timeSwapBuff, and
		// actividad re-arms the inactivity pause.
		preguntaReanudar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				preguntaReanudar.setVisibility(View.INVISIBLE);
				primerLayout.setVisibility(View.VISIBLE);
				startTime = SystemClock.uptimeMillis();
				customHandler.postDelayed(updateTimerThread, 0);
				actividad();
			}
		});

		// The four grid listeners differ only in the index they compare with resBuena. A hit is
		// scored and ends the question; a miss is scored, every cell of the grid is painted with
		// the wrong marker, and the grid is disabled.
		tabla1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				actividad();
				if(resBuena==0)
				{
					bienHecho();
					finJuego();
				}
				else
				{
					malHecho();
					TextView1[0].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[1].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[2].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[3].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[4].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[5].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[6].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[7].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[8].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[9].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[10].setBackgroundResource(R.drawable.formas1_mal);
					TextView1[11].setBackgroundResource(R.drawable.formas1_mal);

					// A disabled view still takes the touch but does not call its click listener,
					// so a second tap on the same wrong grid is not counted again. preEmpezar
					// enables all four grids for the next question.
					tabla1.setEnabled(false);

				}
			}
		});

		// Same as tabla1, with this grid matching when resBuena is 1.
		tabla2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				actividad();
				if(resBuena==1)
				{
					bienHecho();
					finJuego();
				}
				else
				{
					malHecho();
					TextView2[0].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[1].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[2].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[3].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[4].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[5].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[6].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[7].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[8].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[9].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[10].setBackgroundResource(R.drawable.formas1_mal);
					TextView2[11].setBackgroundResource(R.drawable.formas1_mal);
					tabla2.setEnabled(false);
				}
			}
		});

		// Same as tabla1, with this grid matching when resBuena is 2.
		tabla3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				actividad();
				if(resBuena==2)
				{
					bienHecho();
					finJuego();
				}
				else
				{
					malHecho();
					TextView3[0].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[1].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[2].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[3].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[4].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[5].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[6].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[7].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[8].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[9].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[10].setBackgroundResource(R.drawable.formas1_mal);
					TextView3[11].setBackgroundResource(R.drawable.formas1_mal);
					tabla3.setEnabled(false);
				}
			}
		});

		// Same as tabla1, with this grid matching when resBuena is 3.
		tabla4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				actividad();
				if(resBuena==3)
				{
					bienHecho();
					finJuego();
				}
				else
				{
					malHecho();
					TextView4[0].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[1].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[2].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[3].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[4].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[5].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[6].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[7].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[8].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[9].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[10].setBackgroundResource(R.drawable.formas1_mal);
					TextView4[11].setBackgroundResource(R.drawable.formas1_mal);
					tabla4.setEnabled(false);
				}
			}
		});

		// Tapping the end prompt starts the next question; bien, mal and the clock's banked time
		// carry over.
		textFinal.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				actividad();
				preEmpezar();
			}
		});
	}

	/**
	 * When the window regains focus on KitKat or later, applies the same immersive flags as
	 * onCreate, because the bars can be showing after focus returns.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Restarts the inactivity countdown. Removing the pending rActividad first keeps at most one
	 * pause queued, so the pause fires tiempo ms after the latest call.
	 */
	public void actividad()
	{
		handlerActividad.removeCallbacks(rActividad);

		handlerActividad.postDelayed(rActividad, tiempo);
	}

	/**
	 * Resets the state of one question, hides the answer grids, empties the picking lists and then
	 * builds the question. Session totals and the clock carry on across questions.
	 */
	public void preEmpezar()
	{
		cuentaMal=0;
		bari=15;
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(bari);
		// With both values at 15 the bar starts full, and it empties over the 15 clock seconds
		// before the memorized grid is hidden.
		mProgressBar.setMax(bari);

		text_memoriza.setVisibility(View.VISIBLE);
		tablaRes.setVisibility(View.VISIBLE);

		textFinal.setVisibility(View.INVISIBLE);

		tabla1.setEnabled(true);
		tabla2.setEnabled(true);
		tabla3.setEnabled(true);
		tabla4.setEnabled(true);

		// The answer grids stay invisible until the 16000 ms post in nuevaPregunta. Invisible
		// views get no touches, so nothing can be tapped while the grid to memorize is shown.
		tabla1.setVisibility(View.INVISIBLE);
		tabla2.setVisibility(View.INVISIBLE);
		tabla3.setVisibility(View.INVISIBLE);
		tabla4.setVisibility(View.INVISIBLE);

		text_A.setVisibility(View.INVISIBLE);
		text_B.setVisibility(View.INVISIBLE);
		text_C.setVisibility(View.INVISIBLE);
		text_D.setVisibility(View.INVISIBLE);

		// Every picking loop in nuevaPregunta runs until its list reaches a target size, so
		// entries left from the last question would end those loops at once.
		Pregunta.clear();
		Posmal1.clear();
		Posmal2.clear();
		Posmal3.clear();
		Mala1.clear();
		Mala2.clear();
		Mala3.clear();
		nuevaPregunta();
	}

	/**
	 * Starts the clock and the inactivity timer, draws the question and its three wrong variants
	 * into the cells, then schedules the hide and reveal steps. preEmpezar must clear the lists
	 * before each call.
	 */
	public void nuevaPregunta() {
		actividad();
		// Only startTime is reset, while timeSwapBuff keeps the time banked so far. The display
		// therefore shows total session time, not the time of this question.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);

		// Draws until 12 distinct indices are held, redrawing any repeat. Imagenes must hold at
		// least 12 entries for the loop to finish.
		while (Pregunta.size() != 12)
			// CONSIGUE 12 RANDOM
		{
			Random r = new Random();
			int valor = r.nextInt(Imagenes.length());

			if (Pregunta.contains(valor))
			{
				do
				{
					valor = r.nextInt(Imagenes.length());
				}
				while (Pregunta.contains(valor));
			}

			Pregunta.add(valor);
		}

		// The grid to memorize shows the drawn images in drawn order, cell i taking Pregunta entry
		// i.
		TextViewRes[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
		TextViewRes[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
		TextViewRes[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
		TextViewRes[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
		TextViewRes[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
		TextViewRes[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
		TextViewRes[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
		TextViewRes[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
		TextViewRes[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
		TextViewRes[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
		TextViewRes[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
		TextViewRes[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

		// Chooses the matching grid, 0 to 3, at random. The four branches below differ only in
		// which grid receives the exact copy and which wrong pair goes to each of the other grids.
		resBuena = new Random().nextInt(4);
		System.out.println("LENGTH -  " + TextView1.length);
		// First grid is the copy; grids 2, 3 and 4 receive the first, second and third wrong
		// pairs.
		if (resBuena == 0)
		{
			System.out.println("Resbuena -  " + resBuena);
			TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView1[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView1[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView1[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView1[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView2[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView2[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView2[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView2[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			// Two distinct cells of the first wrong grid to change, redrawing a repeated position.
			while (Posmal1.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random p = new Random();
				int valor = p.nextInt(TextView1.length);

				if (Posmal1.contains(valor))
				{
					do
					{
						valor = p.nextInt(TextView1.length);
					}
					while (Posmal1.contains(valor));
				}
				Posmal1.add(valor);
			}

			// Replacements must not be in Pregunta, so a changed cell never shows an index from
			// the memorized grid. They must also differ from each other, which needs at least 14
			// entries in Imagenes.
			while (Mala1.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random p = new Random();
				int valor = p.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala1.contains(valor))
				{
					do
					{
						valor = p.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala1.contains(valor));
				}
				Mala1.add(valor);
			}

			System.out.println("Posmal1-0 - " + Posmal1.get(0));
			System.out.println("Posmal1-1 - " + Posmal1.get(1));
			System.out.println("Mala1-0 - " + Mala1.get(0));
			System.out.println("Mala1-1 - " + Mala1.get(1));

			// Example: Posmal1 {3, 8} with Mala1 {20, 31} sets cells 3 and 8 of grid 2 to entries
			// 20 and 31, and its other ten cells stay equal to the memorized grid.
			TextView2[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
			TextView2[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

			TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView3[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView3[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView3[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView3[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			// A second pair is dropped when both of its cells are in the first pair. Example: with
			// Posmal1 {3, 8}, a draw of {8, 3} clears the list and draws again, while {3, 5} is
			// kept because it changes a different cell.
			while (Posmal2.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random s = new Random();
				int valor=s.nextInt(TextView1.length);
				if (Posmal2.contains(valor))
				{
					do
					{
						valor = s.nextInt(TextView1.length);
					}
					while (Posmal2.contains(valor));
				}
				Posmal2.add(valor);
				if (Posmal2.size()==2)
				{
					if (Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1)))
					{
						Posmal2.clear();
					}
				}
			}

			while (Mala2.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random s = new Random();
				int valor=s.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala2.contains(valor))
				{
					do
					{
						valor = s.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala2.contains(valor));
				}
				Mala2.add(valor);
			}

			System.out.println("Posmal2-0 - " + Posmal2.get(0));
			System.out.println("Posmal2-1 - " + Posmal2.get(1));
			System.out.println("Mala2-0 - " + Mala2.get(0));
			System.out.println("Mala2-1 - " + Mala2.get(1));

			TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
			TextView3[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

			TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView4[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView4[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView4[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView4[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			// The third pair must differ as a pair from both earlier pairs. A pair that shares
			// only one cell with either of them is accepted.
			while (Posmal3.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random q = new Random();
				int valor=q.nextInt(TextView1.length);
				if (Posmal3.contains(valor))
				{
					do
					{
						valor = q.nextInt(TextView1.length);
					}
					while (Posmal3.contains(valor));
				}
				Posmal3.add(valor);
				if (Posmal3.size()==2)
				{
					if (Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1)))
					{
						Posmal3.clear();
					}
					else if (Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1)))
					{
						Posmal3.clear();
					}
				}
			}

			while (Mala3.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random q = new Random();
				int valor=q.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala3.contains(valor))
				{
					do
					{
						valor = q.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala3.contains(valor));
				}
				Mala3.add(valor);
			}

			System.out.println("Posmal3-0 - " + Posmal3.get(0));
			System.out.println("Posmal3-1 - " + Posmal3.get(1));
			System.out.println("Mala3-0 - " + Mala3.get(0));
			System.out.println("Mala3-1 - " + Mala3.get(1));

			TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
			TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));
		}//*********************************************FIN CASO 1
		else if (resBuena == 1)
		{
			// Second grid is the copy; grids 1, 3 and 4 take the first, second and third wrong
			// pairs, drawn with the same rules as in the first branch.
			System.out.println("Resbuena -  " + resBuena);
			TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView2[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView2[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView2[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView2[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView1[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView1[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView1[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView1[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal1.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random p = new Random();
				int valor= p.nextInt(TextView1.length);
				if (Posmal1.contains(valor))
				{
					do
					{
						valor = p.nextInt(TextView1.length);
					}
					while (Posmal1.contains(valor));
				}
				Posmal1.add(valor);
			}

			while (Mala1.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random p = new Random();
				int valor= p.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala1.contains(valor))
				{
					do
					{
						valor = p.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala1.contains(valor));
				}
				Mala1.add(valor);
			}

			System.out.println("Posmal1-0 - " + Posmal1.get(0));
			System.out.println("Posmal1-1 - " + Posmal1.get(1));
			System.out.println("Mala1-0 - " + Mala1.get(0));
			System.out.println("Mala1-1 - " + Mala1.get(1));

			// The first wrong pair goes into grid 1, because grid 2 holds the copy in this branch.
			TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
			TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

			TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView3[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView3[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView3[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView3[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal2.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random s = new Random();
				int valor = s.nextInt(TextView1.length);
				if (Posmal2.contains(valor))
				{
					do
					{
						valor = s.nextInt(TextView1.length);
					}
					while (Posmal2.contains(valor));
				}
				Posmal2.add(valor);
				if (Posmal2.size() == 2)
				{
					if (Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1)))
					{
						Posmal2.clear();
					}
				}
			}

			while (Mala2.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random s = new Random();
				int valor= s.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala2.contains(valor))
				{
					do
					{
						valor = s.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala2.contains(valor));
				}
				Mala2.add(valor);
			}

			System.out.println("Posmal2-0 - " + Posmal2.get(0));
			System.out.println("Posmal2-1 - " + Posmal2.get(1));
			System.out.println("Mala2-0 - " + Mala2.get(0));
			System.out.println("Mala2-1 - " + Mala2.get(1));

			TextView3[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
			TextView3[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

			TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView4[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView4[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView4[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView4[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal3.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random q = new Random();
				int valor= q.nextInt(TextView1.length);
				if (Posmal3.contains(valor))
				{
					do
					{
						valor = q.nextInt(TextView1.length);
					}
					while (Posmal3.contains(valor));
				}
				Posmal3.add(valor);
				if (Posmal3.size() == 2)
				{
					if (Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1)))
					{
						Posmal3.clear();
					}
					else if (Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1)))
					{
						Posmal3.clear();
					}
				}
			}

			while (Mala3.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random q = new Random();
				int valor= q.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala3.contains(valor))
				{
					do
					{
						valor = q.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala3.contains(valor));
				}
				Mala3.add(valor);
			}

			System.out.println("Posmal3-0 - " + Posmal3.get(0));
			System.out.println("Posmal3-1 - " + Posmal3.get(1));
			System.out.println("Mala3-0 - " + Mala3.get(0));
			System.out.println("Mala3-1 - " + Mala3.get(1));

			TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
			TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));
		}//********************************************FIN CASO 2
		else if (resBuena == 2)
		{
			// Third grid is the copy; grids 1, 2 and 4 take the first, second and third wrong
			// pairs, drawn with the same rules.
			System.out.println("Resbuena -  " + resBuena);
			TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView3[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView3[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView3[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView3[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView1[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView1[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView1[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView1[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal1.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random r = new Random();
				int valor= r.nextInt(TextView1.length);
				if (Posmal1.contains(valor))
				{
					do
					{
						valor = r.nextInt(TextView1.length);
					}
					while (Posmal1.contains(valor));
				}
				Posmal1.add(valor);
			}

			while (Mala1.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random r = new Random();
				int valor=r.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala1.contains(valor))
				{
					do
					{
						valor = r.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala1.contains(valor));
				}
				Mala1.add(valor);
			}

			System.out.println("Posmal1-0 - " + Posmal1.get(0));
			System.out.println("Posmal1-1 - " + Posmal1.get(1));
			System.out.println("Mala1-0 - " + Mala1.get(0));
			System.out.println("Mala1-1 - " + Mala1.get(1));

			TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
			TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

			TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView2[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView2[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView2[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView2[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal2.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random s = new Random();

				int valor= s.nextInt(TextView1.length);
				if (Posmal2.contains(valor))
				{
					do
					{
						valor = s.nextInt(TextView1.length);
					}
					while (Posmal2.contains(valor));
				}
				Posmal2.add(valor);
				if (Posmal2.size() == 2)
				{
					if (Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1)))
					{
						Posmal2.clear();
					}
				}
			}

			while (Mala2.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random s = new Random();
				int valor=s.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala2.contains(valor))
				{
					do
					{
						valor = s.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala2.contains(valor));
				}
				Mala2.add(valor);
			}

			System.out.println("Posmal2-0 - " + Posmal2.get(0));
			System.out.println("Posmal2-1 - " + Posmal2.get(1));
			System.out.println("Mala2-0 - " + Mala2.get(0));
			System.out.println("Mala2-1 - " + Mala2.get(1));

			// The second wrong pair goes into grid 2 here, since grid 3 is the copy.
			TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
			TextView2[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

			TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView4[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView4[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView4[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView4[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal3.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random q = new Random();
				int valor= q.nextInt(TextView1.length);
				if (Posmal3.contains(valor))
				{
					do
					{
						valor = q.nextInt(TextView1.length);
					}
					while (Posmal3.contains(valor));
				}
				Posmal3.add(valor);
				if (Posmal3.size() == 2)
				{
					if (Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1)))
					{
						Posmal3.clear();
					}
					else if (Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1)))
					{
						Posmal3.clear();
					}
				}
			}

			while (Mala3.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random q = new Random();
				int valor=q.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala3.contains(valor))
				{
					do
					{
						valor = q.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala3.contains(valor));
				}
				Mala3.add(valor);
			}

			System.out.println("Posmal3-0 - " + Posmal3.get(0));
			System.out.println("Posmal3-1 - " + Posmal3.get(1));
			System.out.println("Mala3-0 - " + Mala3.get(0));
			System.out.println("Mala3-1 - " + Mala3.get(1));

			TextView4[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
			TextView4[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));
		}//********************************************FIN CASO 3
		else if (resBuena == 3)
		{
			// Fourth grid is the copy; grids 1, 2 and 3 take the first, second and third wrong
			// pairs, drawn with the same rules.
			System.out.println("Resbuena -  " + resBuena);
			TextView4[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView4[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView4[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView4[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView4[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView4[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView4[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView4[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView4[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView4[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView4[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView4[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			TextView1[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView1[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView1[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView1[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView1[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView1[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView1[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView1[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView1[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView1[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView1[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView1[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal1.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random r = new Random();
				int valor=r.nextInt(TextView1.length);
				if (Posmal1.contains(valor))
				{
					do
					{
						valor = r.nextInt(TextView1.length);
					}
					while (Posmal1.contains(valor));
				}
				Posmal1.add(valor);
			}

			while (Mala1.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random r = new Random();
				int valor=r.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala1.contains(valor))
				{
					do
					{
						valor = r.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala1.contains(valor));
				}
				Mala1.add(valor);
			}

			System.out.println("Posmal1-0 - " + Posmal1.get(0));
			System.out.println("Posmal1-1 - " + Posmal1.get(1));
			System.out.println("Mala1-0 - " + Mala1.get(0));
			System.out.println("Mala1-1 - " + Mala1.get(1));

			TextView1[Posmal1.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(0), 0));
			TextView1[Posmal1.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala1.get(1), 0));

			TextView2[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView2[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView2[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView2[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView2[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView2[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView2[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView2[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView2[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView2[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView2[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView2[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal2.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random s = new Random();
				int valor= s.nextInt(TextView1.length);
				if (Posmal2.contains(valor))
				{
					do
					{
						valor = s.nextInt(TextView1.length);
					}
					while (Posmal2.contains(valor));
				}
				Posmal2.add(valor);
				if (Posmal2.size() == 2)
				{
					if (Posmal1.contains(Posmal2.get(0)) && Posmal1.contains(Posmal2.get(1)))
					{
						Posmal2.clear();
					}
				}
			}

			while (Mala2.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random s = new Random();
				int valor= s.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala2.contains(valor))
				{
					do
					{
						valor = s.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala2.contains(valor));
				}
				Mala2.add(valor);
			}

			System.out.println("Posmal2-0 - " + Posmal2.get(0));
			System.out.println("Posmal2-1 - " + Posmal2.get(1));
			System.out.println("Mala2-0 - " + Mala2.get(0));
			System.out.println("Mala2-1 - " + Mala2.get(1));

			TextView2[Posmal2.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(0), 0));
			TextView2[Posmal2.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala2.get(1), 0));

			TextView3[0].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(0), 0));
			TextView3[1].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(1), 0));
			TextView3[2].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(2), 0));
			TextView3[3].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(3), 0));
			TextView3[4].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(4), 0));
			TextView3[5].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(5), 0));
			TextView3[6].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(6), 0));
			TextView3[7].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(7), 0));
			TextView3[8].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(8), 0));
			TextView3[9].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(9), 0));
			TextView3[10].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(10), 0));
			TextView3[11].setBackgroundResource(Imagenes.getResourceId(Pregunta.get(11), 0));

			while (Posmal3.size() != 2) // CONSIGUE 2 POSICIONES PARA LAS 2 MALAS
			{
				Random q = new Random();
				int valor= q.nextInt(TextView1.length);
				if (Posmal3.contains(valor))
				{
					do
					{
						valor = q.nextInt(TextView1.length);
					}
					while (Posmal3.contains(valor));
				}
				Posmal3.add(valor);
				if (Posmal3.size() == 2)
				{
					if (Posmal1.contains(Posmal3.get(0)) && Posmal1.contains(Posmal3.get(1)))
					{
						Posmal3.clear();
					}
					else if (Posmal2.contains(Posmal3.get(0)) && Posmal2.contains(Posmal3.get(1)))
					{
						Posmal3.clear();
					}
				}
			}

			while (Mala3.size() != 2) // CONSIGUE 2 IMAGENES ALEATORIAS QUE NO ESTEN YA
			{
				Random q = new Random();
				int valor= q.nextInt(Imagenes.length());
				if (Pregunta.contains(valor) || Mala3.contains(valor))
				{
					do
					{
						valor = q.nextInt(Imagenes.length());
					}
					while (Pregunta.contains(valor) || Mala3.contains(valor));
				}
				Mala3.add(valor);
			}

			System.out.println("Posmal3-0 - " + Posmal3.get(0));
			System.out.println("Posmal3-1 - " + Posmal3.get(1));
			System.out.println("Mala3-0 - " + Mala3.get(0));
			System.out.println("Mala3-1 - " + Mala3.get(1));

			// The third wrong pair lands in grid 3, because grid 4 is the copy in this branch.
			TextView3[Posmal3.get(0)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(0), 0));
			TextView3[Posmal3.get(1)].setBackgroundResource(Imagenes.getResourceId(Mala3.get(1), 0));
		}//********************************************FIN CASO 4

		// Hide the shapes to memorize, then show the four options
		handler.postDelayed
		(
				new Runnable()
				{
					@Override
					public void run()
					{
						// Runs 15000 ms after the question is built, when bari has taken its 15
						// steps. Both delayed posts fire on schedule even if the game was paused
						// or finished in the meantime, and are removed when the screen is left.
						mProgressBar.setVisibility(View.INVISIBLE);
						tablaRes.setVisibility(View.INVISIBLE);
						text_memoriza.setVisibility(View.INVISIBLE);
					}
				}
				,15000

		);
		// One second after the memorized grid is hidden, all four answer grids and their A to D
		// labels appear. From this point the grid listeners can receive taps.
		handler.postDelayed
		(
				new Runnable()
				{
					@Override
					public void run()
					{
						tabla1.setVisibility(View.VISIBLE);
						tabla2.setVisibility(View.VISIBLE);
						tabla3.setVisibility(View.VISIBLE);
						tabla4.setVisibility(View.VISIBLE);
						text_A.setVisibility(View.VISIBLE);
						text_B.setVisibility(View.VISIBLE);
						text_C.setVisibility(View.VISIBLE);
						text_D.setVisibility(View.VISIBLE);
					}
				}
				,16000
		);
	}

	// Finish the game
	public void finJuego(){
		// Banking the span and removing the tick freezes the clock until the next nuevaPregunta
		// sets a new startTime.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);

		// Cancelling the pending pause keeps rActividad from running over the end prompt;
		// rActividad also checks for the prompt itself.
		handlerActividad.removeCallbacks(rActividad);

		if (preguntaReanudar.getVisibility() == View.VISIBLE)
		{
			preguntaReanudar.setVisibility(View.INVISIBLE);
		}
		// textFinal is the only way to continue: its tap calls preEmpezar for the next question.
		textFinal.setVisibility(View.VISIBLE);
		text_A.setVisibility(View.INVISIBLE);
		text_B.setVisibility(View.INVISIBLE);
		text_C.setVisibility(View.INVISIBLE);
		text_D.setVisibility(View.INVISIBLE);

		tabla1.setVisibility(View.INVISIBLE);
		tabla2.setVisibility(View.INVISIBLE);
		tabla3.setVisibility(View.INVISIBLE);
		tabla4.setVisibility(View.INVISIBLE);
	}

	// Count Bien
	private void bienHecho()
	{
		// After three misses the only grid left is the matching one. Tapping it ends the question
		// through finJuego but adds no hit and stores no round. Example: misses on grids 1, 2 and
		// 4 give cuentaMal 3, and the later tap on grid 3 is not scored.
		if (cuentaMal != 3)
		{
			bien++;
			tvBien.setText(" "+bien);
			InsertRoundIntoSQLite(true);
		}
	}

	// Count Mal
	private void malHecho()
	{
		// cuentaMal drives the three-miss rule in bienHecho for this question, while mal is the
		// session total shown on screen.
		cuentaMal++;
		mal++;
		tvMal.setText(" "+mal);
		// Vibrates for 100 ms on every miss as tactile feedback.
		Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibe.vibrate(100);
		// Only the miss that brings mal to 1, the first of the session, records the round counter
		// and the clock text.
		if(mal==1){
			ronda1f=rondas;
			tiempo1f=tvStream.getText().toString();
		}
		// Every miss is stored, so a question with three misses writes three rows and none for the
		// final unscored tap.
		InsertRoundIntoSQLite(false);
	}

	/**
	 * Takes a View, the signature a layout onClick handler needs, and leaves the game the same way
	 * back does.
	 */
	public void panico(View view)
	{
		this.ReturnToDescription();
	}

	// Back returns to the description
	@Override
	public void onBackPressed()
	{
		// Back leaves through ReturnToDescription, so the caller still receives the hit and miss
		// totals.
		this.ReturnToDescription();
	}

	@Override
	protected void onStop()
	{
		// Leaving the screen for any reason stops the clock, drops the pause and both reveal
		// posts, and finishes the activity, so a session cannot be resumed after onStop.
		super.onStop();
		Log.d("log-tag", "MYonStop is called");
		// Read before any other step, so it holds the last time the clock displayed.
		tiempoTotal=tvStream.getText().toString();
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
		handlerActividad.removeCallbacks(rActividad);
		handler.removeCallbacksAndMessages(null);
		this.finish();
	}


	/**
	 * Builds a Round for the current user and level, timestamps it, stores it through
	 * app.roundRepository and keeps it in roundList. bienHecho and malHecho call it once for each
	 * scored tap.
	 */
	public void InsertRoundIntoSQLite(Boolean hit)
	{
		Round round = new Round();
		Calendar cal = Calendar.getInstance();
		// Start date is the wall clock at insertion, formatted as a 14-digit yyyyMMddHHmmss string
		// in the time zone of Calendar.getInstance.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(cal.getTimeZone());
		String RoundStartDate = sdf.format(cal.getTime()).toString();
		// Seconds of total clock time, taken from the fields set by the last clock tick. Example:
		// mins 1, secs 5 and milliseconds 250 give 65.25.
		timeFroga=(float) (((mins * 60)+secs)*1000+milliseconds) / 1000F;
		Log.d("LastTime?: ", LastTime+" TimeFroga: "+timeFroga+" diferencia: "+(timeFroga-LastTime)+" TIEMPO REAL JUGADO: "+mins+":"+secs);
		round.SetidAppUser(this.appUser.GetidAppUser());
		round.SetidLevel(this.level.GetidLevel());
		round.SetRoundStartDate(RoundStartDate);
		// TimeSeg is the time since the previous stored round, hit or miss. Example: LastTime 40.0
		// and timeFroga 65.25 store 25.25, and LastTime becomes 65.25 for the next round.
		round.SetTimeSeg(timeFroga-LastTime);
		LastTime=timeFroga;
		if(hit)
		{
			round.SetHit(1);
		}else
		{
			round.SetHit(0);
		}
		round.SetisClue(0);
		// The repository returns a long id, which is narrowed to int before it is written back on
		// the round.
		round.SetidRound((int)app.roundRepository.InsertRound(round));
		this.roundList.add(round);
	}

	/**
	 * Reports reachability on the given handler from a background thread. An inner thread makes
	 * one HTTP GET while the outer thread polls for its result, then sends 1 if the request
	 * completed or 0 if it did not complete within timeout.
	 */
	public void IsNetworkAvailable(final Handler handler, final int timeout)
	{
		// ask fo message '0' (not connected) or '1' (connected) on 'handler'
		// the answer must be send before within the 'timeout' (in milliseconds)

		new Thread()
		{
			// volatile, so the polling thread sees the write made by the request thread.
			private volatile boolean responded = false;
			@Override
			public void run()
			{
				// set 'responded' to TRUE if the test page can be reached
				new Thread()
				{
					@Override
					public void run()
					{
						HttpGet requestForTest = new HttpGet("http://www.memory-app.example/test.html");
						try
						{
							DefaultHttpClient client = new DefaultHttpClient();
							try
							{
								// Any completed response counts as an answer, whatever its status.
								// An exception skips the assignment and is swallowed below, so
								// responded stays false.
								client.execute(requestForTest); // can last...
								responded = true;
							}
							finally
							{
								// Shuts down the connection manager whether execute returned or
								// threw.
								client.getConnectionManager().shutdown();
							}
						}
						catch (Exception e)
						{
						}
					}
				}.start();

				try
				{
					// Polls every 100 ms, and waited grows only while no answer has arrived.
					// Example: a timeout of 3000 allows at most 30 polls, about three seconds.
					int waited = 0;
					while (!responded && (waited < timeout))
					{
						sleep(100);
						if(!responded )
						{
							waited += 100;
						}
					}
				}
				catch(InterruptedException e)
				{
				}
				finally
				{
					// The finally block sends a reply even when the poll is interrupted, so each
					// call posts exactly one message, 0 or 1, to handler.
					if (!responded)
					{
						// No answer from the server
						handler.sendEmptyMessage(0);
					}
					else
					{
						// The server answered
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	/**
	 * Stops the clock, the inactivity timer and the reveal posts, then returns the hit and miss
	 * totals with the Game and Level JSON as a RESULT_OK result before finishing.
	 */
	public void ReturnToDescription()
	{
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
		handlerActividad.removeCallbacks(rActividad);
		handler.removeCallbacksAndMessages(null);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("buenas", bien);
		returnIntent.putExtra("malas", mal);
		returnIntent.putExtra("Game",new Gson().toJson(this.game));
		returnIntent.putExtra("Level",new Gson().toJson(this.level));
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(RESULT_OK,returnIntent);
		this.finish();
	}

	@Override
	protected void onPause()
	{
		// Asks for garbage collection on each pause. The clock keeps running until onStop.
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the typed array, after which Imagenes cannot be read. onStop has already
		// removed every pending post on the three handlers.
		Imagenes.recycle();
	}
}
