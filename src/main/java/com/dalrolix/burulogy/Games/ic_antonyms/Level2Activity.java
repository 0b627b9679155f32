/*
 * Runs a multiple-choice antonym quiz: each round shows a word from PalArray with its antonym from
 * BienArray and three wrong choices from the MalArray arrays, all at one shared index, in four
 * shuffled slots. A tap on a slot calls bienHecho or malHecho, which keep the hit and miss counts,
 * save a Round through the application's round repository, and after a correct answer load the
 * next round 400 ms later. A clock on tvStream adds banked time (timeSwapBuff) to the current run.
 * After 90 s without a tap, rActividad hides the board and stops that clock until the resume
 * prompt is tapped. Leaving by the panic button or Back returns the counts, Game and Level as the
 * activity result.
 */
package com.dalrolix.burulogy.Games.ic_antonyms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

//Vuelta = Ronda
@SuppressLint("SimpleDateFormat")
public class Level2Activity extends Activity implements OnClickListener {

  AppUser appUser;
  Responsable responsable;
  String[] PalArray;
  int secs;
  String tiempo1f;
  String[] BienArray;
  int count2;

  String tiempoTotal;
  Aplicacion app;
  LinearLayout MainLayout;
  LinearLayout lyMal, lyVida;

  /**
   * Progress value reset to 4 at each round; the progress bar itself is hidden in onCreate.
   */
  int bari;

  private int currentApiVersion;
  private Button btPanico;
  TextView tvPa, tvP1, tvP2, tvP3, tvP4, tvVida, tvMal, tvBien, tvStream;
  ProgressBar mProgressBar;
  int numArray;
  /**
   * Indices already asked in the current cycle, so that no word repeats until every entry of
   * BienArray has been shown once.
   */
  List<Integer> numbers = new ArrayList<Integer>();
  /**
   * Wrong taps in the current round; cargaPrograma resets it to zero.
   */
  int malPausa;
  int count = 1;
  int minute = 0;
  String[] MalArray1, MalArray2, MalArray3;
  int countdown = 30;
  int posicion;
  int rondas = 0;
  Game game;
  Level level;
  Handler handler = new Handler();
  int bien = 0, mal = 0;
  /**
   * Inactivity delay in milliseconds (90 s) before rActividad pauses the game.
   */
  int tiempo = 90000;
  TextView preguntaReanudar;
  long lasIdRound;
  Handler handlerActividad = new Handler();
  /**
   * Holds the same value as posicion: the slot index of the correct answer.
   */
  int cualBien;

  int ronda1f;
  String media = "-";
  /**
   * Formatted once, when the activity object is built; it is only written to the log.
   */
  String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

  private Handler customHandler = new Handler();
  private long startTime = 0L;
  long timeInMilliseconds = 0L;
  /**
   * Milliseconds played before the last pause; the clock adds the current run to it.
   */
  long timeSwapBuff = 0L;
  long updatedTime = 0L;


  int mins;

  int milliseconds;
  /**
   * Total seconds played at the previous saved round, so each Round's time is the gap since the
   * one before.
   */
  float LastTime = 0;
  float timeFroga = 0;


  /**
   * Pause on inactivity: the played time is banked before the ticker is removed, so the resume
   * handler can restart startTime without losing or double-counting time.
   */
  private Runnable rActividad = new Runnable() {
    public void run() {
      preguntaReanudar.setVisibility(View.VISIBLE);
      MainLayout.setVisibility(View.INVISIBLE);
      timeSwapBuff += timeInMilliseconds;
      customHandler.removeCallbacks(updateTimerThread);
    }
  };

  private Runnable updateTimerThread = new Runnable() {
    public void run() {

      // The total is banked time plus the current run. For example, 125430 ms gives 125 s, shown
      // as "02:05" with 430 ms kept in milliseconds.
      timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
      updatedTime = timeSwapBuff + timeInMilliseconds;
      secs = (int) (updatedTime / 1000);
      mins = secs / 60;
      secs = secs % 60;

      milliseconds = (int) (updatedTime % 1000);
      tvStream.setText(String.format("%02d", mins) + ":"
          + String.format("%02d", secs));
      // Reposts itself with no delay, so the clock text is recomputed on every pass of the main
      // looper until removeCallbacks is called.
      customHandler.postDelayed(this, 0);
    }

  };

  List<Round> roundList = new ArrayList<Round>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.g27activity_level2);

    app = (Aplicacion) getApplication();
    Gson gson = new Gson();
    //SharedPreferences
    SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

    // recupera el AppUser almacenado en shared preferences con la clave "AppUser"
    appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
    // With no stored AppUser, the id comes from a stored Responsable, negated (id 7 becomes -7),
    // or is 0 when neither is stored.
    if (appUser == null) {
      appUser = new AppUser();
      responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
      //Asigna el usuario
      if (responsable != null) {
        appUser.SetidAppUser(responsable.GetidResponsable() * -1);
      } else {
        appUser.SetidAppUser(0);
      }
    }


    Bundle extras = getIntent().getExtras();
    String game_json = null;
    String level_json = null;
    if (extras != null) {
      game_json = extras.getString("Game");
      level_json = extras.getString("Level");
    }
    //Recibe Game 
    if (game_json != null) {
      game = new Gson().fromJson(game_json, Game.class);
    }
    //Recibe Level
    if (level_json != null) {
      level = new Gson().fromJson(level_json, Level.class);
    }

    //Anula acciones físicas
    currentApiVersion = android.os.Build.VERSION.SDK_INT;
    // The immersive flags are set here and set again by the listener below and by
    // onWindowFocusChanged, so the system bars hide again after the user reveals them.
    final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    getWindow().getDecorView().setSystemUiVisibility(flags);
    // Hides the system bars again whenever they become visible
    final View decorView = getWindow().getDecorView();
    decorView
        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

          @Override
          public void onSystemUiVisibilityChange(int visibility) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
              decorView.setSystemUiVisibility(flags);
            }
          }
        });
    //Termina Anula acciones físicas

    tvStream = (TextView) findViewById(R.id.tvStream);

    btPanico = (Button) findViewById(R.id.btPanico);

    mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    mProgressBar.setVisibility(View.INVISIBLE);

    lyVida = (LinearLayout) findViewById(R.id.lyVida);
    lyMal = (LinearLayout) findViewById(R.id.lyMal);
    tvBien = (TextView) findViewById(R.id.tvBien);
    tvMal = (TextView) findViewById(R.id.tvMal);
    tvVida = (TextView) findViewById(R.id.tvVida);
    tvBien.setText(" " + bien);
    tvPa = (TextView) findViewById(R.id.tvPa);
    tvP1 = (TextView) findViewById(R.id.tvP1);
    tvP2 = (TextView) findViewById(R.id.tvP2);
    tvP3 = (TextView) findViewById(R.id.tvP3);
    tvP4 = (TextView) findViewById(R.id.tvP4);
    MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
    preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

    PalArray = getResources().getStringArray(R.array.G28PalArray);
    BienArray = getResources().getStringArray(R.array.G28BienArray);
    MalArray1 = getResources().getStringArray(R.array.G28MalArray1);
    MalArray2 = getResources().getStringArray(R.array.G28MalArray2);
    MalArray3 = getResources().getStringArray(R.array.G28MalArray3);

    lyVida.setVisibility(View.GONE);
    mProgressBar.setVisibility(View.GONE);
    tvMal.setText(" " + mal);

    // The first round is loaded before the clock starts; cargaPrograma also starts the inactivity
    // timer.
    cargaPrograma();


    startTime = SystemClock.uptimeMillis();
    customHandler.postDelayed(updateTimerThread, 0);

    // Any tap on the board re-arms the inactivity timer.
    MainLayout.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        actividad();
      }
    });

    preguntaReanudar.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        preguntaReanudar.setVisibility(View.INVISIBLE);
        MainLayout.setVisibility(View.VISIBLE);

        // A new startTime means the paused time is not counted, because the time from before the
        // pause is already in timeSwapBuff.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        actividad();
      }
    });

  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {

      final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
          | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      getWindow().getDecorView().setSystemUiVisibility(flags);
    }
  }

  /**
   * Restarts the inactivity countdown: it removes any pending pause and posts rActividad again
   * after tiempo ms. Each answer tap and each new round calls it.
   */
  public void actividad() {
    handlerActividad.removeCallbacks(rActividad);
    handlerActividad.postDelayed(rActividad, tiempo);
  }

  private void cargaPrograma() {

    actividad();
    rondas++;
    malPausa = 0;
    bari = 4;
    mProgressBar.setProgress(bari);
    tvP1.setBackgroundResource(R.drawable.g11buttonback);
    tvP2.setBackgroundResource(R.drawable.g11buttonback);
    tvP3.setBackgroundResource(R.drawable.g11buttonback);
    tvP4.setBackgroundResource(R.drawable.g11buttonback);

    tvP1.setEnabled(true);
    tvP2.setEnabled(true);
    tvP3.setEnabled(true);
    tvP4.setEnabled(true);

    Random rand = new Random();

    // Draws random indices until one not yet in numbers is found. With BienArray of length 3,
    // rounds 1 to 3 use three different indices; after the third one the list is cleared and a new
    // cycle starts.
    int siguiente = numbers.size() + 1;
    while (numbers.size() < siguiente) {
      int nextInt = rand.nextInt(BienArray.length);
      if (!numbers.contains(nextInt)) {
        numbers.add(nextInt);
        numArray = nextInt;
      }
    }

    // Clearing only after the list holds every index keeps the while loop above from spinning
    // forever, since it would find no free index.
    if (numbers.size() == BienArray.length) {
      numbers.clear();
    }

    Random rand2 = new Random();
    // Chooses the correct answer's slot. posicion 0 puts it in tvP2 and 1 in tvP1, while 2 and 3
    // use tvP3 and tvP4; the onClickP handlers test the same mapping.
    posicion = rand2.nextInt(4);
    Log.w("myApp", "1.Posicion:" + posicion);
    Log.w("myApp", "2.NumArray:" + numArray);
    Log.w("myApp", "0000.fecha: " + fechita);
    // All five arrays are read at the same index, so they must have the same length and matching
    // order.
    tvPa.setText("" + PalArray[numArray]);

    if (posicion == 1) {
      tvP1.setText("" + BienArray[numArray]);
      tvP2.setText("" + MalArray1[numArray]);
      tvP3.setText("" + MalArray2[numArray]);
      tvP4.setText("" + MalArray3[numArray]);
      cualBien = 1;
    } else if (posicion == 0) {
      tvP1.setText("" + MalArray1[numArray]);
      tvP2.setText("" + BienArray[numArray]);
      tvP3.setText("" + MalArray2[numArray]);
      tvP4.setText("" + MalArray3[numArray]);
      cualBien = 0;
    } else if (posicion == 2) {
      tvP1.setText("" + MalArray1[numArray]);
      tvP2.setText("" + MalArray2[numArray]);
      tvP3.setText("" + BienArray[numArray]);
      tvP4.setText("" + MalArray3[numArray]);
      cualBien = 2;
    } else if (posicion == 3) {
      tvP1.setText("" + MalArray1[numArray]);
      tvP2.setText("" + MalArray2[numArray]);
      tvP3.setText("" + MalArray3[numArray]);
      tvP4.setText("" + BienArray[numArray]);
      cualBien = 3;
    }
  }

  /**
   * A correct tap disables all four slots so no second tap can score. A wrong tap disables only
   * the slot tapped, so the player can keep trying in the same round.
   */
  public void onClickP1(View v) {
    actividad();

    if (posicion == 1) {
      tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
      tvP1.setEnabled(false);
      tvP2.setEnabled(false);
      tvP3.setEnabled(false);
      tvP4.setEnabled(false);

      bienHecho();
    } else {
      tvP1.setBackgroundResource(R.drawable.g11buttonback_mal);
      tvP1.setEnabled(false);
      malPausa++;
      malHecho();

    }
  }

  public void onClickP2(View v) {
    actividad();
    if (posicion == 0) {

      tvP1.setEnabled(false);
      tvP2.setBackgroundResource(R.drawable.g11buttonback_bien);
      tvP2.setEnabled(false);
      tvP3.setEnabled(false);
      tvP4.setEnabled(false);

      bienHecho();
    } else {
      tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
      tvP2.setEnabled(false);
      malPausa++;
      malHecho();

    }
  }

  public void onClickP3(View v) {
    actividad();
    if (posicion == 2) {
      tvP1.setEnabled(false);
      tvP2.setEnabled(false);
      tvP3.setBackgroundResource(R.drawable.g11buttonback_bien);
      tvP3.setEnabled(false);
      tvP4.setEnabled(false);

      bienHecho();
    } else {
      tvP3.setBackgroundResource(R.drawable.g11buttonback_mal);
      tvP3.setEnabled(false);
      malPausa++;
      malHecho();

    }
  }

  public void onClickP4(View v) {
    actividad();
    if (posicion == 3) {
      tvP1.setEnabled(false);
      tvP2.setEnabled(false);
      tvP3.setEnabled(false);
      tvP4.setBackgroundResource(R.drawable.g11buttonback_bien);
      tvP4.setEnabled(false);

      bienHecho();
    } else {
      tvP4.setBackgroundResource(R.drawable.g11buttonback_mal);
      tvP4.setEnabled(false);
      malPausa++;
      malHecho();
    }
  }

  @Override
  public void onClick(View v) {
  }

  /**
   * When malPausa is 3, three of the four slots are already disabled and only the correct one is
   * left. That tap then adds no hit and saves no Round, and the next round loads at once, without
   * the 400 ms pause.
   */
  private void bienHecho() {
    if (malPausa != 3) {
      bien++;
      tvBien.setText(" " + bien);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Next round after 400 ms
          cargaPrograma();
        }
      }, 400);
      // Saved now, while the next round waits 400 ms, so the Round gets the clock values of the
      // moment of the answer.
      InsertRoundIntoSQLite(true);
    } else {
      cargaPrograma();
    }
  }

  private void malHecho() {
    mal++;
    tvMal.setText(" " + mal);
    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    vibrator.vibrate(100);
    // For the first miss only, it keeps the round number and the clock text shown at that moment.
    if (mal == 1) {
      ronda1f = rondas;
      tiempo1f = tvStream.getText().toString();
    }
    // Every wrong tap is saved as a missed Round, even when it is in the same round as an earlier
    // miss.
    InsertRoundIntoSQLite(false);
  }

  public void panico(View v) {
    ReturnToDescription();
  }

  @Override
  public void onBackPressed() {
    ReturnToDescription();
  }

  /**
   * Stops the clock, the pause timer and any pending next round, then finishes the activity, so
   * leaving the screen ends the game instead of pausing it.
   */
  @Override
  protected void onStop() {
    super.onStop();
    Log.d("log-tag", "MYonStop is called");
    tiempoTotal = tvStream.getText().toString();
    timeSwapBuff += timeInMilliseconds;
    customHandler.removeCallbacks(updateTimerThread);
    handlerActividad.removeCallbacks(rActividad);
    handler.removeCallbacksAndMessages(null);
    finish();

  }

  //Metodo que recibe un parametro boolean si el usuario acierta la ronda
  public void InsertRoundIntoSQLite(Boolean hit) {

    //Inicializo un objeto Round
    Round round = new Round();

    //Obtengo el tiempo del teléfono
    Calendar c = Calendar.getInstance();
    // The start date is the device's current time as a 14-digit yyyyMMddHHmmss string.
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
    df.setTimeZone(c.getTimeZone());
    String startDate = df.format(c.getTime()).toString();

    // Total seconds played, from the values of the last clock tick. For example 1 min, 5 s and 430
    // ms give 65.43; if LastTime was 60.0, the Round is saved with 5.43 s.
    timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000.0f;
    Log.d("LastTime?: ",
        LastTime + " TimeFroga: " + timeFroga + " diferencia: " + (timeFroga - LastTime) + " TIEMPO REAL JUGADO: " + mins + ":" + secs);


    //Llena Round
    round.SetidAppUser(appUser.GetidAppUser());
    // Expects level to have come from the Level extra of the launching Intent.
    round.SetidLevel(level.GetidLevel());
    round.SetRoundStartDate(startDate);
    round.SetTimeSeg(timeFroga - LastTime);
    LastTime = timeFroga;
    if (hit) {
      round.SetHit(1);
    } else {
      round.SetHit(0);
    }
    round.SetisClue(0);


    // The id returned by the repository insert is narrowed to int and stored on the Round before
    // it is added to roundList.
    round.SetidRound((int) app.roundRepository.InsertRound(round));

    roundList.add(round);
  }


  /**
   * Sends message 0 or 1 to the given handler: 1 if a test HTTP GET finishes within timeout ms, 0
   * otherwise. An inner thread makes the request while the outer thread polls the volatile flag.
   */
  public void IsNetworkAvailable(final Handler handler, final int timeout) {
    // ask fo message '0' (not connected) or '1' (connected) on 'handler'
    // the answer must be sent within the 'timeout' (in milliseconds)
    new Thread() {
      private volatile boolean responded = false;

      @Override
      public void run() {
        // set 'responded' to TRUE if the test page answers
        new Thread() {
          @Override
          public void run() {
            // The request's result is ignored; only finishing without an exception sets responded.
            HttpGet requestForTest = new HttpGet("http://www.test-host.example/test.html");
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
          // Polls every 100 ms. With a timeout of 1000 there are at most 10 sleeps before giving
          // up.
          while (!responded && (waited < timeout)) {
            sleep(100);
            if (!responded) {
              waited += 100;
            }
          }
        } catch (InterruptedException e) {
        } // do nothing
        finally {
          // The reply is sent from finally, so an interrupted wait still sends a message.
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
   * The panic button and Back both end here: the same timers as in onStop are stopped, and the hit
   * and miss counts with the Game and Level, as JSON, are returned with RESULT_OK before
   * finishing.
   */
  public void ReturnToDescription() {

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
    setResult(Activity.RESULT_OK, returnIntent);
    finish();
  }

}
