/*
 * Runs a card-matching memory game in an Android activity. Each round it builds eight flip cards
 * in a two-column grid, assigns each card one of four letters from a shuffled permutation so that
 * every letter appears twice, and flips them all for a timed memorization phase before taps are
 * enabled. onClick collects two picks, compares their letters, and schedules delayed visual
 * feedback on the main thread; bienHecho and malHecho update the score and store one Round per
 * attempt through the application's round repository. The on-screen clock lives in
 * updateTimerThread on customHandler: it is paused between rounds and banked in timeSwapBuff, and
 * in the "3 Vidas" level it also drives a countdown bar that costs a life when it runs out.
 * ReturnToDescription stops the clock and hands hits, misses, Game and Level back to the caller as
 * the activity result.
 */
package com.dalrolix.burulogy.Games.ic_memorizecards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RelativeLayout;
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
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Every card face registers this activity as its click listener, so all taps arrive in onClick and
 * are told apart by the id of the cell layout two levels up.
 */
public class ic_memorizecards_menu extends Activity implements View.OnClickListener {


	/**
	 * Flip views for card indexes 0 to 7; index k sits in cell llk and shows the letter
	 * PareakArray[numbers.get(k)].
	 */
	G8FlipView fv,fv1,fv2,fv3,fv4,fv5,fv6,fv7;


	String tiempoTotal ;
	Aplicacion app;
	AppUser appUser;
	Level level;
	Game game;
	LinearLayout ll,ll1,ll2,ll3,ll4,ll5,ll6,ll7;
	LinearLayout lyVida,lyMal;
	ProgressBar mProgressBar;
	String tituloTxt;

	/**
	 * Selection state for one attempt: zenbatklik counts picks (0, 1 or 2), and ll_aukeratuta
	 * holds the index of the card tapped last. The starting values 10, 11 and 12 lie outside 0..7,
	 * so they never equal a real card index; 11 in lehen_zenbakia means no first card has been
	 * picked yet.
	 */
	int zenbatklik = 0;
	int ll_aukeratuta = 10;
	int lehen_zenbakia = 11;
	int bigarren_zenbakia = 12;
	/**
	 * Pairs matched in the current round; reaching 4 ends the round.
	 */
	int zenbat_bukatuta = 0;

	/**
	 * Per-card flags, set to 1 by the delayed runnable that paints that card as matched.
	 */
	int lehena_bukatuta = 0;
	int bigarrena_bukatuta = 0;
	int hirugarrena_bukatuta = 0;
	int laugarrena_bukatuta = 0;
	int bostgarrena_bukatuta = 0;
	int seigarrena_bukatuta = 0;
	int zazpigarrena_bukatuta = 0;
	int zortzigarrena_bukatuta = 0;


	RelativeLayout bf,bf1,bf2,bf3,bf4,bf5,bf6,bf7;
	RelativeLayout ff,ff1,ff2,ff3,ff4,ff5,ff6,ff7;
	ArrayList<Integer> numbers;
	TextView bukatuta,tvVida,tvBien,tvMal,tvStream;
	int count2;
	int milliseconds,secs,mins;
	/**
	 * Four letters, each listed twice, so a permutation of the indexes 0..7 into this array always
	 * yields exactly four pairs.
	 */
	String[] PareakArray = { "A", "B", "C", "D","A", "B", "C", "D", };

	int count = 1;
	int minute = 0;
	/**
	 * segVida is the next clock second at which bari drops by one. bari is the countdown shown on
	 * the progress bar, reset to 20 at the start of every round.
	 */
	int segVida = 1;
	int bari = 20;
	/**
	 * ritmoMemoriza is the length of the memorization phase in milliseconds, chosen from the level
	 * name in onCreate.
	 */
	int vida = 3; int rondas = 0; int bien = 0; int mal = 0; String media="-";int ritmoMemoriza;
	String izena; int ronda1f; String tiempo1f; String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	/**
	 * Runs updateTimerThread and the delayed restarts of the clock. onStop clears every callback
	 * on this handler; the local Handlers used for card animations are separate.
	 */
	private Handler customHandler = new Handler();

	/**
	 * startTime marks when the clock last resumed, and timeSwapBuff banks the time from earlier
	 * rounds, so the displayed time accumulates across rounds.
	 */
	private long startTime = 0L;
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	long lasIdRound;
	/**
	 * Elapsed seconds at the previously recorded attempt; InsertRoundIntoSQLite subtracts it to
	 * get the time spent on each attempt.
	 */
	float LastTime=0f;
	float timeFroga=0f;
	Responsable responsable;
	private int currentApiVersion;
	/**
	 * Every Round inserted during this session, in order.
	 */
	List<Round> roundList = new ArrayList<Round>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.g8activity_main);


		app = (Aplicacion) getApplication();
		Gson gson = new Gson();
		// Restores the signed-in AppUser from shared preferences. When none is stored, it builds
		// one whose id is the negated id of a stored Responsable (for example, id 5 becomes -5),
		// or 0 when neither is stored.
		SharedPreferences mSharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
		String json = mSharedPreferences.getString("AppUser", "");
		appUser = gson.fromJson(json, AppUser.class);
		if (appUser != null) {
		} else {
			appUser = new AppUser();
			json = mSharedPreferences.getString("Responsable", "");
			responsable = gson.fromJson(json,Responsable.class);
			if (responsable !=null){
				appUser.SetidAppUser(responsable.GetidResponsable()*-1);
			}
			else
				appUser.SetidAppUser(0);
		}
		String json2 = null;
		String json3 = null;
		// Game and Level arrive as JSON extras. Level must be present, because the switch on the
		// level name below and the timer both dereference it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			json2 = bundle.getString("Game");
			json3 = bundle.getString("Level");
		}
		if (json2 != null) {
			game = new Gson().fromJson(json2, Game.class);
		}
		if (json3 != null) {
			level = new Gson().fromJson(json3, Level.class);
		}


		currentApiVersion = Build.VERSION.SDK_INT;

		// Hides the status and navigation bars. The listener puts them back into hiding whenever
		// the fullscreen bit is cleared, for example after the user swipes the bars into view.
		final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		getWindow().getDecorView().setSystemUiVisibility(flags);
		final View decorView = getWindow().getDecorView();
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
							decorView.setSystemUiVisibility(flags);
						}
					}
				});

		tvStream=(TextView)findViewById(R.id.tvStream);
		mProgressBar = ( ProgressBar ) findViewById( R.id.progressbar );
		Log.w("myApp", "#hasi(0):");
		lyVida = (LinearLayout) findViewById(R.id.lyVida);
		lyMal = (LinearLayout) findViewById(R.id.lyMal);
		tvBien = (TextView) findViewById(R.id.tvBien);
		tvMal = (TextView) findViewById(R.id.tvMal);
		tvVida = (TextView) findViewById(R.id.tvVida);
		tvBien.setText(" " + bien);
		bukatuta = (TextView) findViewById(R.id.bukatuta);

		ll = (LinearLayout) findViewById(R.id.linearlayout1);
		ll1 = (LinearLayout) findViewById(R.id.linearlayout2);
		ll2 = (LinearLayout) findViewById(R.id.linearlayout3);
		ll3 = (LinearLayout) findViewById(R.id.linearlayout4);
		ll4 = (LinearLayout) findViewById(R.id.linearlayout5);
		ll5 = (LinearLayout) findViewById(R.id.linearlayout6);
		ll6 = (LinearLayout) findViewById(R.id.linearlayout7);
		ll7 = (LinearLayout) findViewById(R.id.linearlayout8);

		// Each cell is a square with a side of one fifth of the screen height, arranged in two
		// columns around the horizontal centre. For a 1920x1080 screen the side is 216, the left
		// column starts at x=724 and the right at x=960, which leaves a 20 px gap, and the rows
		// sit at y=30, 256, 482 and 708, which leaves 10 px between rows.
		int tamx = getResources().getDisplayMetrics().widthPixels;
		int tamy = getResources().getDisplayMetrics().heightPixels;


		ll.setLayoutParams(new FrameLayout.LayoutParams(tamy / 5, tamy / 5));
		ll1.setLayoutParams(new FrameLayout.LayoutParams(tamy / 5, tamy / 5));
		ll2.setLayoutParams(new FrameLayout.LayoutParams(tamy / 5, tamy / 5));
		ll3.setLayoutParams(new FrameLayout.LayoutParams(tamy / 5, tamy / 5));
		ll4.setLayoutParams(new FrameLayout.LayoutParams(tamy / 5, tamy / 5));
		ll5.setLayoutParams(new FrameLayout.LayoutParams(tamy / 5, tamy / 5));
		ll6.setLayoutParams(new FrameLayout.LayoutParams(tamy / 5, tamy / 5));
		ll7.setLayoutParams(new FrameLayout.LayoutParams(tamy / 5, tamy / 5));
		tamx = tamx / 2;


		ll.setX(tamx - tamy / 5 - 20);
		ll2.setX(tamx - tamy / 5 - 20);
		ll4.setX(tamx - tamy / 5 - 20);
		ll6.setX(tamx - tamy / 5 - 20);


		ll1.setX(tamx);
		ll3.setX(tamx);
		ll5.setX(tamx);
		ll7.setX(tamx);


		ll.setY(30);
		ll2.setY(tamy / 5 + 40);
		ll4.setY(tamy / 5 * 2 + 50);
		ll6.setY(tamy / 5 * 3 + 60);

		ll1.setY(30);
		ll3.setY(tamy / 5 + 40);
		ll5.setY(tamy / 5 * 2 + 50);
		ll7.setY(tamy / 5 * 3 + 60);


		tvStream.setText("00:00");


		// The level name selects the mode. "3 Vidas" shows lives and the countdown bar and hides
		// the miss counter. Every other name shows the miss counter and hides lives and the bar;
		// "4 Parejas (Lento)" also lengthens memorization from 3500 ms to 8500 ms.
		switch (level.GetLevelName()){
			case "Normal":
				lyVida.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				tvMal.setText(" " + mal);
				ritmoMemoriza = 3500;
				break;
			case "3 Vidas":
				lyMal.setVisibility(View.GONE);
				tvVida.setText(" " + vida);
				ritmoMemoriza = 3500;
				break;
			case "4 Parejas (Lento)":
				lyVida.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				tvMal.setText(" " + mal);
				ritmoMemoriza = 8500;
				break;
			default:
				lyVida.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				tvMal.setText(" " + mal);
				ritmoMemoriza = 3500;
				break;
		}


		// The clock starts only after the memorization delay, so time spent looking at the
		// revealed cards is never counted.
		cargaPrograma();

		customHandler.postDelayed(new Runnable() {
			public void run() {
				startTime = SystemClock.uptimeMillis();
				customHandler.postDelayed(updateTimerThread, 0);
			}
		}, ritmoMemoriza);

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Re-apply immersive mode when the window regains focus
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}
	///////////////////  PROZEDURAK  ////////////////////

	private void cargaPrograma(){

		// Starts a new round. rondas is the round number recorded when the first miss happens, and
		// the countdown bar is refilled.
		rondas=rondas+1;
		bari=20;
		mProgressBar.setProgress(bari);

		bukatuta.setVisibility(View.INVISIBLE);

		// Detaches the previous round's flip views from the cells before new ones are created.
		ll.removeView(fv);
		ll1.removeView(fv1);
		ll2.removeView(fv2);
		ll3.removeView(fv3);
		ll4.removeView(fv4);
		ll5.removeView(fv5);
		ll6.removeView(fv6);
		ll7.removeView(fv7);

		// Builds a random permutation of 0..7 by drawing repeatedly and rejecting duplicates until
		// all eight values are present.
		numbers = new ArrayList<Integer>();
		Random random = new Random();
		while (numbers.size() < 8){
			int random_int = random.nextInt(8);
			if (!numbers.contains(random_int))
				numbers.add(random_int);
		}
		Log.w("myApp", "numbers(0):" + String.valueOf(numbers.get(0)));
		Log.w("myApp", "numbers(1):" + String.valueOf(numbers.get(1)));
		Log.w("myApp", "numbers(2):" + String.valueOf(numbers.get(2)));





		// For each card, the front and back faces are inflated and scaled to 80%, then wrapped in
		// a flip view that is placed in its cell. onClick depends on each face sitting directly
		// inside its flip view, which sits directly inside the cell layout.
		ff = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
		bf = (RelativeLayout)View.inflate(ic_memorizecards_menu.this, R.layout.g8back_face, null);
		bf.setScaleY(0.8f);
		bf.setScaleX(0.8f);
		ff.setScaleY(0.8f);
		ff.setScaleX(0.8f);

		fv = new G8FlipView(this, ff,bf);
		fv.setAnimationDuration(800);
		fv.setDirection(1);
		fv.setPivot(1);

		ll.addView(fv);

		// Child 1 of the back face is the label that receives this card's letter.
		TextView t = (TextView)bf.getChildAt(1);
		t.setText(PareakArray[numbers.get(0)]);
		ff.setOnClickListener(this);
		bf.setOnClickListener(this);

		ff1 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
		bf1 = (RelativeLayout)View.inflate(ic_memorizecards_menu.this, R.layout.g8back_face, null);
		bf1.setScaleY(0.8f);
		bf1.setScaleX(0.8f);
		ff1.setScaleY(0.8f);
		ff1.setScaleX(0.8f);
		fv1 = new G8FlipView(this, ff1,bf1);
		fv1.setAnimationDuration(800);
		fv1.setDirection(1);
		fv1.setPivot(1);

		ll1.addView(fv1);

		t = (TextView)bf1.getChildAt(1);
		t.setText(PareakArray[numbers.get(1)]);
		ff1.setOnClickListener(this);
		bf1.setOnClickListener(this);

		ff2 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
		bf2 = (RelativeLayout)View.inflate(ic_memorizecards_menu.this, R.layout.g8back_face, null);
		bf2.setScaleY(0.8f);
		bf2.setScaleX(0.8f);
		ff2.setScaleY(0.8f);
		ff2.setScaleX(0.8f);
		fv2 = new G8FlipView(this, ff2,bf2);
		fv2.setAnimationDuration(800);
		fv2.setDirection(1);
		fv2.setPivot(1);

		ll2.addView(fv2);

		t = (TextView)bf2.getChildAt(1);
		t.setText(PareakArray[numbers.get(2)]);
		ff2.setOnClickListener(this);
		bf2.setOnClickListener(this);


		ff3 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
		bf3 =(RelativeLayout)View.inflate(ic_memorizecards_menu.this, R.layout.g8back_face, null);
		bf3.setScaleY(0.8f);
		bf3.setScaleX(0.8f);
		ff3.setScaleY(0.8f);
		ff3.setScaleX(0.8f);
		fv3 = new G8FlipView(this, ff3,bf3);
		fv3.setAnimationDuration(800);
		fv3.setDirection(1);
		fv3.setPivot(1);

		ll3.addView(fv3);

		t = (TextView)bf3.getChildAt(1);
		t.setText(PareakArray[numbers.get(3)]);
		ff3.setOnClickListener(this);
		bf3.setOnClickListener(this);

		ff4 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
		bf4 =(RelativeLayout)View.inflate(ic_memorizecards_menu.this, R.layout.g8back_face, null);
		bf4.setScaleY(0.8f);
		bf4.setScaleX(0.8f);
		ff4.setScaleY(0.8f);
		ff4.setScaleX(0.8f);
		fv4 = new G8FlipView(this, ff4,bf4);
		fv4.setAnimationDuration(800);
		fv4.setDirection(1);
		fv4.setPivot(1);

		ll4.addView(fv4);

		t = (TextView)bf4.getChildAt(1);
		t.setText(PareakArray[numbers.get(4)]);
		ff4.setOnClickListener(this);
		bf4.setOnClickListener(this);

		ff5 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
		bf5 =(RelativeLayout)View.inflate(ic_memorizecards_menu.this, R.layout.g8back_face, null);
		bf5.setScaleY(0.8f);
		bf5.setScaleX(0.8f);
		ff5.setScaleY(0.8f);
		ff5.setScaleX(0.8f);
		fv5 = new G8FlipView(this, ff5,bf5);
		fv5.setAnimationDuration(800);
		fv5.setDirection(1);
		fv5.setPivot(1);

		ll5.addView(fv5);


		t = (TextView)bf5.getChildAt(1);
		t.setText(PareakArray[numbers.get(5)]);
		ff5.setOnClickListener(this);
		bf5.setOnClickListener(this);

		ff6 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
		bf6 =(RelativeLayout)View.inflate(ic_memorizecards_menu.this, R.layout.g8back_face, null);
		bf6.setScaleY(0.8f);
		bf6.setScaleX(0.8f);
		ff6.setScaleY(0.8f);
		ff6.setScaleX(0.8f);
		fv6 = new G8FlipView(this, ff6,bf6);
		fv6.setAnimationDuration(800);
		fv6.setDirection(1);
		fv6.setPivot(1);

		ll6.addView(fv6);


		t = (TextView)bf6.getChildAt(1);
		t.setText(PareakArray[numbers.get(6)]);
		ff6.setOnClickListener(this);
		bf6.setOnClickListener(this);


		ff7 = (RelativeLayout) View.inflate(this, R.layout.g8front_face, null);
		bf7 =(RelativeLayout)View.inflate(ic_memorizecards_menu.this, R.layout.g8back_face, null);
		bf7.setScaleY(0.8f);
		bf7.setScaleX(0.8f);
		ff7.setScaleY(0.8f);
		ff7.setScaleX(0.8f);
		fv7 = new G8FlipView(this, ff7,bf7);
		fv7.setAnimationDuration(800);
		fv7.setDirection(1);
		fv7.setPivot(1);

		ll7.addView(fv7);

		t = (TextView)bf7.getChildAt(1);
		t.setText(PareakArray[numbers.get(7)]);
		ff7.setOnClickListener(this);
		bf7.setOnClickListener(this);

		// Memorization sequence: it shortens the flip to 300 ms, disables every face and flips all
		// eight cards. After ritmoMemoriza it restores the 800 ms duration and flips them back,
		// and taps are enabled only 800 ms later, once that flip has finished. In Normal mode, for
		// example, cards turn back at 3.5 s and become tappable at 4.3 s.
		fv.setAnimationDuration(300);
		fv1.setAnimationDuration(300);
		fv2.setAnimationDuration(300);
		fv3.setAnimationDuration(300);
		fv4.setAnimationDuration(300);
		fv5.setAnimationDuration(300);
		fv6.setAnimationDuration(300);
		fv7.setAnimationDuration(300);

		ff.setEnabled(false);
		ff1.setEnabled(false);
		ff2.setEnabled(false);
		ff3.setEnabled(false);
		ff4.setEnabled(false);
		ff5.setEnabled(false);
		ff6.setEnabled(false);
		ff7.setEnabled(false);
		bf.setEnabled(false);
		bf1.setEnabled(false);
		bf2.setEnabled(false);
		bf3.setEnabled(false);
		bf4.setEnabled(false);
		bf5.setEnabled(false);
		bf6.setEnabled(false);
		bf7.setEnabled(false);
		fv.flip();
		fv1.flip();
		fv2.flip();
		fv3.flip();
		fv4.flip();
		fv5.flip();
		fv6.flip();
		fv7.flip();

		Toast toast = Toast.makeText(ic_memorizecards_menu.this, "MEMORIZALAS!", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();


		Handler handler1 = new Handler();

		handler1.postDelayed(new Runnable() {
			public void run() {
				fv.setAnimationDuration(800);
				fv1.setAnimationDuration(800);
				fv2.setAnimationDuration(800);
				fv3.setAnimationDuration(800);
				fv4.setAnimationDuration(800);
				fv5.setAnimationDuration(800);
				fv6.setAnimationDuration(800);
				fv7.setAnimationDuration(800);
				fv.flip();
				fv1.flip();
				fv2.flip();
				fv3.flip();
				fv4.flip();
				fv5.flip();
				fv6.flip();
				fv7.flip();
			}
		}, ritmoMemoriza);


		// Enables input only after the flip-back animation, so a tap cannot land while the cards
		// are still moving.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {

				ff.setEnabled(true);
				ff1.setEnabled(true);
				ff2.setEnabled(true);
				ff3.setEnabled(true);
				ff4.setEnabled(true);
				ff5.setEnabled(true);
				ff6.setEnabled(true);
				ff7.setEnabled(true);
				bf.setEnabled(true);
				bf1.setEnabled(true);
				bf2.setEnabled(true);
				bf3.setEnabled(true);
				bf4.setEnabled(true);
				bf5.setEnabled(true);
				bf6.setEnabled(true);
				bf7.setEnabled(true);
			}
		}, ritmoMemoriza + 800);


	}
	@Override
	public void onClick(View view) {
		// The grandparent of the tapped face is the cell layout, and its id identifies the card
		// from linearlayout1 (index 0) to linearlayout8 (index 7).
		int i = ((View) view.getParent().getParent()).getId();
		// Each case flips the tapped card, records its index, disables its back face and recolours
		// that face's label. The label's background must be a ColorDrawable, or the cast throws.
		if (zenbatklik < 2) {
			switch (i) {
				case R.id.linearlayout1:
					fv.flip();
					ll_aukeratuta = 0;

					bf.setEnabled(false);
					ColorDrawable colorDrawable = (ColorDrawable) bf.getChildAt(1).getBackground();
					colorDrawable.setColor(getResources().getColor(R.color.notselected));
					break;
				case R.id.linearlayout2:
					fv1.flip();
					ll_aukeratuta = 1;

					bf1.setEnabled(false);
					ColorDrawable colorDrawable1 = (ColorDrawable) bf1.getChildAt(1).getBackground();
					colorDrawable1.setColor(getResources().getColor(R.color.notselected));
					break;
				case R.id.linearlayout3:
					fv2.flip();
					ll_aukeratuta = 2;
					bf2.setEnabled(false);
					ColorDrawable colorDrawable2 = (ColorDrawable) bf2.getChildAt(1).getBackground();
					colorDrawable2.setColor(getResources().getColor(R.color.notselected));
					break;
				case R.id.linearlayout4:
					fv3.flip();
					ll_aukeratuta = 3;
					bf3.setEnabled(false);
					ColorDrawable colorDrawable3 = (ColorDrawable) bf3.getChildAt(1).getBackground();
					colorDrawable3.setColor(getResources().getColor(R.color.notselected));
					break;
				case R.id.linearlayout5:
					fv4.flip();
					ll_aukeratuta = 4;
					bf4.setEnabled(false);
					ColorDrawable colorDrawable4 = (ColorDrawable) bf4.getChildAt(1).getBackground();
					colorDrawable4.setColor(getResources().getColor(R.color.notselected));
					break;
				case R.id.linearlayout6:
					fv5.flip();
					ll_aukeratuta = 5;
					bf5.setEnabled(false);
					ColorDrawable colorDrawable5 = (ColorDrawable) bf5.getChildAt(1).getBackground();
					colorDrawable5.setColor(getResources().getColor(R.color.notselected));
					break;
				case R.id.linearlayout7:
					fv6.flip();
					ll_aukeratuta = 6;

					bf6.setEnabled(false);
					ColorDrawable colorDrawable6 = (ColorDrawable) bf6.getChildAt(1).getBackground();
					colorDrawable6.setColor(getResources().getColor(R.color.notselected));
					break;
				case R.id.linearlayout8:
					fv7.flip();
					ll_aukeratuta = 7;
					bf7.setEnabled(false);
					ColorDrawable colorDrawable7 = (ColorDrawable) bf7.getChildAt(1).getBackground();
					colorDrawable7.setColor(getResources().getColor(R.color.notselected));
					break;
			}
		}

		Log.w("myApp", "lehen zenbakia:" + lehen_zenbakia + "bigarren zenbakia:" + ll_aukeratuta);

		// A tap on the card already held as the first pick is not counted. Example: tapping card 3
		// sets zenbatklik to 1 and lehen_zenbakia to 3; tapping card 5 then sets bigarren_zenbakia
		// to 5 and evaluates the pair.
		if (lehen_zenbakia != ll_aukeratuta) {
			zenbatklik++;
			Log.w("myApp", "kaixo");
			if (zenbatklik == 1)
				lehen_zenbakia = ll_aukeratuta;

			Log.w("myApp", "lehen zenbakia:" + lehen_zenbakia + "bigarren zenbakia:" + ll_aukeratuta);
			if (zenbatklik == 2) {

				bigarren_zenbakia = ll_aukeratuta;

				// Both picked cards stay disabled while their outcome animates; a match leaves
				// them disabled for the rest of the round.
				if (lehen_zenbakia == 0 || bigarren_zenbakia == 0) {
					ff.setEnabled(false);
					bf.setEnabled(false);
				}

				if (lehen_zenbakia == 1 || bigarren_zenbakia == 1) {
					ff1.setEnabled(false);
					bf1.setEnabled(false);
				}
				if (lehen_zenbakia == 2 || bigarren_zenbakia == 2) {
					ff2.setEnabled(false);
					bf2.setEnabled(false);

				}
				if (lehen_zenbakia == 3 || bigarren_zenbakia == 3) {
					ff3.setEnabled(false);
					bf3.setEnabled(false);
				}
				if (lehen_zenbakia == 4 || bigarren_zenbakia == 4) {
					ff4.setEnabled(false);
					bf4.setEnabled(false);
				}
				if (lehen_zenbakia == 5 || bigarren_zenbakia == 5) {
					ff5.setEnabled(false);
					bf5.setEnabled(false);
				}
				if (lehen_zenbakia == 6 || bigarren_zenbakia == 6) {
					ff6.setEnabled(false);
					bf6.setEnabled(false);
				}
				if (lehen_zenbakia == 7 || bigarren_zenbakia == 7) {
					ff7.setEnabled(false);
					bf7.setEnabled(false);
				}

				//////////////// BIEN ///////////////////
				if (PareakArray[numbers.get(lehen_zenbakia)].equals(PareakArray[numbers.get(bigarren_zenbakia)])) {
					zenbat_bukatuta = zenbat_bukatuta + 1;

					// One second after a match, each of the two cards is painted with the
					// right-answer drawable and colour.
					if (lehen_zenbakia == 0 || bigarren_zenbakia == 0) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								lehena_bukatuta = 1;
								bf.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
								bf.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));
							}
						}, 1000);
					}
					if (lehen_zenbakia == 1 || bigarren_zenbakia == 1) {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								bigarrena_bukatuta = 1;
								bf1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
								bf1.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));

							}
						}, 1000);
					}
					if (lehen_zenbakia == 2 || bigarren_zenbakia == 2) {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								hirugarrena_bukatuta = 1;
								bf2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
								bf2.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));

							}
						}, 1000);
					}
					if (lehen_zenbakia == 3 || bigarren_zenbakia == 3) {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								laugarrena_bukatuta = 1;
								bf3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
								bf3.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));

							}
						}, 1000);
					}
					if (lehen_zenbakia == 4 || bigarren_zenbakia == 4) {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								bostgarrena_bukatuta = 1;
								bf4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
								bf4.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));

							}
						}, 1000);
					}
					if (lehen_zenbakia == 5 || bigarren_zenbakia == 5) {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								seigarrena_bukatuta = 1;
								bf5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
								bf5.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));

							}
						}, 1000);
					}
					if (lehen_zenbakia == 6 || bigarren_zenbakia == 6) {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								zazpigarrena_bukatuta = 1;
								bf6.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
								bf6.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));

							}
						}, 1000);
					}

					if (lehen_zenbakia == 7 || bigarren_zenbakia == 7) {
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								zortzigarrena_bukatuta = 1;
								bf7.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_right));
								bf7.getChildAt(1).setBackground(getResources().getDrawable(R.color.ondo));

							}
						}, 1000);
					}

					// The fourth pair ends the round: it banks the elapsed time and stops the
					// clock. One second later it shows the bukatuta view, whose tap starts the
					// next round and restarts the clock after the memorization delay. The listener
					// is replaced every round.
					if (zenbat_bukatuta == 4) {

						Toast toast = Toast.makeText(getApplicationContext(),
								R.string.muybien, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 120);
						toast.show();
						timeSwapBuff += timeInMilliseconds;
						customHandler.removeCallbacks(updateTimerThread);
						count2 = count;
						count = count2;
						zenbat_bukatuta = 0;
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							public void run() {
								bukatuta.setVisibility(View.VISIBLE);
								zenbat_bukatuta = 0;
								bukatuta.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {

										cargaPrograma();
										customHandler.postDelayed(new Runnable() {
											public void run() {
												startTime = SystemClock.uptimeMillis();
												customHandler.postDelayed(updateTimerThread, 0);
											}
										}, ritmoMemoriza);
									}
								});
							}
						}, 1000);

					}

					// Every match is recorded as a hit, including the one that ends the round.
					bienHecho();
				}
				//////////////// MAL ///////////////////
				else {

					// On a miss, each picked card is flipped back and marked wrong after 1 s. At
					// 1.8 s, once the 800 ms flip has finished, it is re-enabled and its normal
					// appearance is restored.
					if (lehen_zenbakia == 0 || bigarren_zenbakia == 0) {
						Handler handler0 = new Handler();
						handler0.postDelayed(new Runnable() {
							public void run() {
								fv.flip();
								bf.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
								bf.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
							}
						}, 1000);

						Handler handler10 = new Handler();
						handler10.postDelayed(new Runnable() {
							public void run() {
								ff.setEnabled(true);
								bf.setEnabled(true);
								bf.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
								bf.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
							}
						}, 1800);

					}

					if (lehen_zenbakia == 1 || bigarren_zenbakia == 1) {
						Handler handler10 = new Handler();
						handler10.postDelayed(new Runnable() {
							public void run() {
								fv1.flip();
								bf1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
								bf1.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
							}
						}, 1000);
						Handler handler5 = new Handler();
						handler5.postDelayed(new Runnable() {
							public void run() {
								ff1.setEnabled(true);
								bf1.setEnabled(true);
								bf1.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
								bf1.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
							}
						}, 1800);
					}
					if (lehen_zenbakia == 2 || bigarren_zenbakia == 2) {
						Handler handler10 = new Handler();
						handler10.postDelayed(new Runnable() {
							public void run() {
								fv2.flip();
								bf2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
								bf2.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
							}
						}, 1000);

						Handler handler5 = new Handler();
						handler5.postDelayed(new Runnable() {
							public void run() {
								ff2.setEnabled(true);
								bf2.setEnabled(true);
								bf2.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
								bf2.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
							}
						}, 1800);
					}

					if (lehen_zenbakia == 3 || bigarren_zenbakia == 3) {

						Handler handler10 = new Handler();
						handler10.postDelayed(new Runnable() {
							public void run() {
								fv3.flip();
								bf3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
								bf3.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
							}
						}, 1000);

						Handler handler5 = new Handler();
						handler5.postDelayed(new Runnable() {
							public void run() {
								ff3.setEnabled(true);
								bf3.setEnabled(true);
								bf3.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
								bf3.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
							}
						}, 1800);
					}

					if (lehen_zenbakia == 4 || bigarren_zenbakia == 4) {

						Handler handler10 = new Handler();
						handler10.postDelayed(new Runnable() {
							public void run() {
								fv4.flip();
								bf4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
								bf4.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
							}
						}, 1000);

						Handler handler5 = new Handler();
						handler5.postDelayed(new Runnable() {
							public void run() {
								ff4.setEnabled(true);
								bf4.setEnabled(true);
								bf4.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
								bf4.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
							}
						}, 1800);
					}

					if (lehen_zenbakia == 5 || bigarren_zenbakia == 5) {
						Handler handler10 = new Handler();
						handler10.postDelayed(new Runnable() {
							public void run() {
								fv5.flip();
								bf5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
								bf5.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
							}
						}, 1000);
						Handler handler5 = new Handler();
						handler5.postDelayed(new Runnable() {
							public void run() {
								ff5.setEnabled(true);
								bf5.setEnabled(true);
								bf5.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
								bf5.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
							}
						}, 1800);
					}

					if (lehen_zenbakia == 6 || bigarren_zenbakia == 6) {

						Handler handler10 = new Handler();
						handler10.postDelayed(new Runnable() {
							public void run() {
								fv6.flip();
								bf6.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
								bf6.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));
							}
						}, 1000);


						Handler handler5 = new Handler();
						handler5.postDelayed(new Runnable() {
							public void run() {
								ff6.setEnabled(true);
								bf6.setEnabled(true);
								bf6.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
								bf6.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));
							}
						}, 1800);
					}

					if (lehen_zenbakia == 7 || bigarren_zenbakia == 7) {
						Handler handler10 = new Handler();
						handler10.postDelayed(new Runnable() {
							public void run() {
								fv7.flip();
								bf7.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle_wrong));
								bf7.getChildAt(1).setBackground(getResources().getDrawable(R.color.gaizki));

							}
						}, 1000);
						Handler handler5 = new Handler();
						handler5.postDelayed(new Runnable() {
							public void run() {
								ff7.setEnabled(true);
								bf7.setEnabled(true);
								bf7.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.g8rectangle));
								bf7.getChildAt(1).setBackground(getResources().getDrawable(R.color.notselected));

							}
						}, 1800);
					}
					malHecho();
				}
				// The pick state resets at once, so other cards can be chosen while the delayed
				// runnables for this pair are still pending.
				zenbatklik = 0;
				lehen_zenbakia = 11;
			}
		}
	}

	/**
	 * Counts a hit, refreshes its label and stores a hit Round.
	 */
	private void bienHecho(){
		bien++;
		tvBien.setText(" " + bien);
		InsertRoundIntoSQLite(true);
	}


	/**
	 * Counts a miss from either a wrong pair or, in "3 Vidas", an expired countdown. The vibrator
	 * service is used for a 100 ms pulse.
	 */
	private void malHecho(){
		mal++;
		tvMal.setText(" " + mal);
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(100);
		// The round number and clock text of the first miss are kept.
		if (mal == 1){
			ronda1f=rondas; tiempo1f = tvStream.getText().toString();
		}
		// Only "3 Vidas" loses a life, and the game ends when lives reach 0. A timeout refills the
		// bar to 12 rather than 20, which also stops the timer from calling this method again on
		// the next tick; the toast appears only if a life remains.
		switch (level.GetLevelName()){
			case "3 Vidas":
				vida--;
				tvVida.setText(" " + vida);
				if (vida==0) {
					ReturnToDescription();
				}
				if (bari==0){
					Toast toast = Toast.makeText(getApplicationContext(),
							"OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 120);
					if (vida > 0) {
						toast.show();
					}
					bari = 12;
				}
				break;
		}
		// Every miss, timeouts included, is stored as a Round with hit 0.
		InsertRoundIntoSQLite(false);
	}


	/**
	 * Takes a View so it can act as a click callback; it leaves the game the same way as the back
	 * button.
	 */
	public void panico(View v){
		ReturnToDescription();
	}

	@Override
	public void onBackPressed() {
		// Back leaves through ReturnToDescription, so the caller still receives the score.
		ReturnToDescription();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("log-tag", "MYonStop is called");
		// Captures the clock text and banks the running time, drops every pending callback on
		// customHandler and closes the activity.
		tiempoTotal = tvStream.getText().toString();
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacksAndMessages(null);
		finish();
	}


	/**
	 * Reposts itself with no delay, so it runs on every main-loop pass. Elapsed time is the banked
	 * timeSwapBuff plus the time since startTime. For example, 75300 ms shows "01:15" with
	 * milliseconds = 300.
	 */
	private Runnable updateTimerThread = new Runnable() {

		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;

			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			milliseconds = (int) (updatedTime % 1000);

			// bari drops once each time the clock's seconds reach segVida. At second 59, segVida
			// wraps to 0 so the count carries into the next minute. segVida is never reset between
			// rounds, so it follows the cumulative clock while bari restarts at 20.
			if (segVida == secs) {
				bari = bari-1;
				segVida = segVida+1;
				if (secs==59){
					segVida=0;
				}
			}


			// Only "3 Vidas" updates the bar and turns an empty bar into a miss.
			switch (level.GetLevelName()) {
				case "3 Vidas":
					Log.d("Bari: " , "" + bari);
					mProgressBar.setProgress(bari);
					if (bari==0){
						malHecho();
					}
					break;
			}

			tvStream.setText("" + String.format("%02d", mins) + ":"
					+ String.format("%02d", secs) );
			customHandler.postDelayed(this, 0);
		}


	};

	//////// INSERT DATA /////


	public void InsertRoundIntoSQLite(Boolean hit) {
		// Builds one Round per attempt, timestamped as yyyyMMddHHmmss in the device's time zone.
		Round round = new Round();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		simpleDateFormat.setTimeZone(calendar.getTimeZone());
		String roundStartDate = simpleDateFormat.format(calendar.getTime()).toString();

		// Elapsed seconds come from the last timer tick. For example, 1 min 15 s 300 ms gives
		// 75.3, and if the previous attempt was at 70.0 the stored time is 5.3.
		timeFroga = (((mins*60)+secs)*1000+milliseconds)/1000f;
		round.SetidAppUser(appUser.GetidAppUser());
		round.SetidLevel(level.GetidLevel());

		round.SetRoundStartDate(roundStartDate);
		round.SetTimeSeg(timeFroga-LastTime);
		LastTime=timeFroga;
		if (hit)round.SetHit(1); else round.SetHit(0);
		round.SetisClue(0);
		// The repository returns the new row id, which is written back into the Round before it is
		// added to roundList.
		long idRound = app.roundRepository.InsertRound(round);
		round.SetidRound((int)idRound);
		roundList.add(round);
	}





	/**
	 * Reports connectivity asynchronously: an outer thread launches an inner thread that issues an
	 * HTTP GET, while the outer thread waits for it.
	 */
	public void IsNetworkAvailable(final Handler handler, final int timeout) {
		// ask fo message '0' (not connected) or '1' (connected) on 'handler'
		// the answer must be send before before within the 'timeout' (in milliseconds)
		new Thread() {
			// Volatile because the inner thread writes the flag and the outer thread polls it.
			private volatile boolean responded = false;
			@Override
			public void run() {
				// set 'responded' to TRUE if is able to connect with google
				new Thread() {
					@Override
					public void run() {
						// Any exception leaves responded false, and the connection manager is shut
						// down either way.
						HttpGet requestForTest = new HttpGet("http://www.google.es");
						DefaultHttpClient client = new DefaultHttpClient();
						try {
							client.execute(requestForTest); // can last...
							responded = true;
						} catch (Exception e) {
						} finally {
							client.getConnectionManager().shutdown();
						}
					}
				}.start();

				try {
					int waited = 0;
					// Polls every 100 ms until a response arrives or the wait reaches timeout. For
					// example, a timeout of 3000 allows up to 30 polls, and a timeout of 0 does
					// not wait at all.
					while(!responded && (waited < timeout)) {
						sleep(100);
						if(!responded ) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {} // do nothing
				finally {
					// Exactly one message is sent, even if the wait is interrupted: 1 when the
					// request completed, otherwise 0.
					if (responded) {  handler.sendEmptyMessage(1); }
					else { handler.sendEmptyMessage(0); }
				}
			}
		}.start();
	};

	public  void ReturnToDescription() {
		// Stops the clock before building the result, so the banked time includes the current
		// round.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);

		Intent returnIntent = new Intent();


		// The caller receives the hit and miss counts plus the Game and Level serialised back to
		// JSON, under the same keys they were read from.
		returnIntent.putExtra("buenas", bien);
		returnIntent.putExtra("malas", mal);

		Gson gson = new Gson();
		String myJson = gson.toJson(game);
		returnIntent.putExtra("Game", myJson);

		myJson = gson.toJson(level);
		returnIntent.putExtra("Level", myJson);
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

}
