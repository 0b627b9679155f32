/*
 * Runs one antonym-choice level. It shows a word from PalArray with its right and wrong answer on
 * two buttons in random order, counts hits and misses, stores each scored tap as a Round in SQLite
 * and returns the totals to its caller. A clock on customHandler measures play time. An inactivity
 * timer on handlerActividad pauses that clock after 90 s without a tap, until preguntaReanudar is
 * tapped. cargaPrograma sets up each word, and onClickP1 and onClickP2 route to bienHecho or
 * malHecho, which call InsertRoundIntoSQLite.
 */
package com.dalrolix.burulogy.Games.ic_antonyms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Level 1: as Level2Activity, but with two options (the antonym and MalArray1) instead of four.
 */
public class Level1Activity extends Activity {

  /**
   * The session user. When no AppUser is stored, onCreate builds one from the stored Responsable.
   */
  AppUser appUser;
  Responsable responsable;
  Aplicacion app;
  Game game;
  /**
   * Must arrive in the "Level" extra, because InsertRoundIntoSQLite reads its id on every recorded
   * tap; a missing extra leaves it null.
   */
  Level level;
  String[] PalArray, BienArray, MalArray1;
  /** The word, right-answer and wrong-answer arrays (ic_synonyms' Level 1 sets its own). */
  protected int palArray = R.array.G28PalArray, bienArray = R.array.G28BienArray, malArray1 = R.array.G28MalArray1;
  LinearLayout MainLayout, lyMal, lyVida;
  TextView tvPa, tvP1, tvP2, tvVida, tvMal, tvBien, tvStream, preguntaReanudar;
  ProgressBar mProgressBar;
  /**
   * Word indices already used in the current cycle.
   */
  List<Integer> numbers = new ArrayList<Integer>();
  /**
   * posicion says which button holds the right answer for the current word. malPausa counts wrong
   * taps on that word and is reset by cargaPrograma. bien and mal are the running totals returned
   * to the caller.
   */
  int numArray, posicion, malPausa, bien = 0, mal = 0;
  /**
   * Inactivity limit in ms, where 90000 is 90 s.
   */
  int tiempo = 90000;
  Handler handler = new Handler();
  Handler handlerActividad = new Handler();

  private Handler customHandler = new Handler();
  /**
   * startTime marks the last start or resume of the clock, and timeSwapBuff holds the ms gathered
   * before that, so paused time is not counted.
   */
  private long startTime = 0L;
  long timeInMilliseconds = 0L;
  long timeSwapBuff = 0L;
  long updatedTime = 0L;
  int mins, secs, milliseconds;
  /**
   * Elapsed seconds at the previous recorded round, so each Round's TimeSeg is the time since the
   * last hit or miss.
   */
  float LastTime = 0;
  float timeFroga = 0;

  /**
   * Fires after tiempo ms without a tap. It hides the board, shows the resume prompt and folds the
   * running segment into timeSwapBuff before stopping the clock, so resuming continues from the
   * same total.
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
      // Example: timeSwapBuff 60000 plus 15300 ms since startTime gives updatedTime 75300, so secs
      // 75 becomes mins 1 and secs 15, milliseconds is 300, and the display reads 01:15.
      timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
      updatedTime = timeSwapBuff + timeInMilliseconds;
      secs = (int) (updatedTime / 1000);
      mins = secs / 60;
      secs = secs % 60;
      milliseconds = (int) (updatedTime % 1000);
      tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
      customHandler.postDelayed(this, 0);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.g27activity_level1);

    app = (Aplicacion) getApplication();
    Gson gson = new Gson();
    SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
    // An empty stored string parses to null, which is taken as no AppUser session.
    appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
    if (appUser == null) {
      appUser = new AppUser();
      responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
      // Without an AppUser, rounds are stored under the Responsable's id negated, so Responsable 7
      // becomes -7. When neither is stored, they go under 0.
      appUser.SetidAppUser(responsable != null ? responsable.GetidResponsable() * -1 : 0);
    }

    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.getString("Game") != null) {
      game = gson.fromJson(extras.getString("Game"), Game.class);
    }
    if (extras != null && extras.getString("Level") != null) {
      level = gson.fromJson(extras.getString("Level"), Level.class);
    }

    tvStream = (TextView) findViewById(R.id.tvStream);
    mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    lyVida = (LinearLayout) findViewById(R.id.lyVida);
    lyMal = (LinearLayout) findViewById(R.id.lyMal);
    tvBien = (TextView) findViewById(R.id.tvBien);
    tvMal = (TextView) findViewById(R.id.tvMal);
    tvVida = (TextView) findViewById(R.id.tvVida);
    tvPa = (TextView) findViewById(R.id.tvPa);
    tvP1 = (TextView) findViewById(R.id.tvP1);
    tvP2 = (TextView) findViewById(R.id.tvP2);
    MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
    preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);

    // PalArray and MalArray1 must have at least as many entries as BienArray, whose length bounds
    // the random index.
    PalArray = getResources().getStringArray(palArray);
    BienArray = getResources().getStringArray(bienArray);
    MalArray1 = getResources().getStringArray(malArray1);

    lyVida.setVisibility(View.GONE);
    mProgressBar.setVisibility(View.GONE);
    tvBien.setText(" " + bien);
    tvMal.setText(" " + mal);

    cargaPrograma();

    // The clock starts only after the first word is loaded; cargaPrograma has already started the
    // inactivity timer.
    startTime = SystemClock.uptimeMillis();
    customHandler.postDelayed(updateTimerThread, 0);

    MainLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        actividad();
      }
    });
    preguntaReanudar.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        preguntaReanudar.setVisibility(View.INVISIBLE);
        MainLayout.setVisibility(View.VISIBLE);
        // Resuming starts a new segment from now; the time before the pause is already in
        // timeSwapBuff.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
        actividad();
      }
    });
  }

  /**
   * Restarts the inactivity countdown, and every tap and every new round calls it.
   */
  public void actividad() {
    handlerActividad.removeCallbacks(rActividad);
    handlerActividad.postDelayed(rActividad, tiempo);
  }

  private void cargaPrograma() {
    actividad();
    malPausa = 0;
    tvP1.setBackgroundResource(R.drawable.g11buttonback);
    tvP2.setBackgroundResource(R.drawable.g11buttonback);
    tvP1.setEnabled(true);
    tvP2.setEnabled(true);

    // One index not yet used in this cycle; the cycle restarts once all have been shown.
    Random rand = new Random();
    // Loops until one new index is added. Example: with 3 words and numbers [0, 2], draws repeat
    // until 1 comes up, then numbers reaches size 3 and is cleared for the next cycle. An empty
    // BienArray makes nextInt throw.
    int siguiente = numbers.size() + 1;
    while (numbers.size() < siguiente) {
      int nextInt = rand.nextInt(BienArray.length);
      if (!numbers.contains(nextInt)) {
        numbers.add(nextInt);
        numArray = nextInt;
      }
    }
    if (numbers.size() == BienArray.length) {
      numbers.clear();
    }

    // posicion 1 puts the right answer on tvP1 and posicion 0 puts it on tvP2, as in Level2Activity.
    posicion = new Random().nextInt(2);
    tvPa.setText("" + PalArray[numArray]);
    if (posicion == 1) {
      tvP1.setText("" + BienArray[numArray]);
      tvP2.setText("" + MalArray1[numArray]);
    } else {
      tvP1.setText("" + MalArray1[numArray]);
      tvP2.setText("" + BienArray[numArray]);
    }
  }

  public void onClickP1(View v) {
    actividad();
    // A wrong tap disables only the tapped button, so the other one, the right answer, stays
    // available to finish the word.
    if (posicion == 1) {
      tvP1.setBackgroundResource(R.drawable.g11buttonback_bien);
      tvP1.setEnabled(false);
      tvP2.setEnabled(false);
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
      bienHecho();
    } else {
      tvP2.setBackgroundResource(R.drawable.g11buttonback_mal);
      tvP2.setEnabled(false);
      malPausa++;
      malHecho();
    }
  }

  private void bienHecho() {
    // After the one wrong option the right one is the only one left: that tap scores nothing.
    if (malPausa != 1) {
      bien++;
      tvBien.setText(" " + bien);
      handler.postDelayed(new Runnable() {
        public void run() {
          cargaPrograma();
        }
      }, 400);
      // The hit is recorded at once, while the next word appears 400 ms later through handler,
      // which ReturnToDescription and onStop clear.
      InsertRoundIntoSQLite(true);
    } else {
      // This unscored tap writes no Round and loads the next word without delay.
      cargaPrograma();
    }
  }

  private void malHecho() {
    // Each wrong tap is counted, stores a missed Round and vibrates for 100 ms, but the same word
    // stays on screen.
    mal++;
    tvMal.setText(" " + mal);
    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    InsertRoundIntoSQLite(false);
  }

  public void panico(View v) {
    ReturnToDescription();
  }

  @Override
  public void onBackPressed() {
    ReturnToDescription();
  }

  @Override
  protected void onStop() {
    // Leaving the screen ends the level: the clock and all pending callbacks stop. Unless
    // ReturnToDescription set a result first, the caller receives RESULT_CANCELED.
    super.onStop();
    timeSwapBuff += timeInMilliseconds;
    customHandler.removeCallbacks(updateTimerThread);
    handler.removeCallbacksAndMessages(null);
    handlerActividad.removeCallbacks(rActividad);
    finish();
  }

  public void InsertRoundIntoSQLite(Boolean hit) {
    Round round = new Round();
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
    df.setTimeZone(c.getTimeZone());
    // Uses the fields the clock set last. For example, 1 min 15 s 300 ms gives 75.3, and with
    // LastTime 70.0 the round's TimeSeg is 5.3 s.
    timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000.0f;
    round.SetidAppUser(appUser.GetidAppUser());
    round.SetidLevel(level.GetidLevel());
    // The start date is the current local time as yyyyMMddHHmmss text.
    round.SetRoundStartDate(df.format(c.getTime()));
    round.SetTimeSeg(timeFroga - LastTime);
    LastTime = timeFroga;
    round.SetHit(hit ? 1 : 0);
    round.SetisClue(0);
    // InsertRound's returned row id becomes the round id, cast to int.
    round.SetidRound((int) app.roundRepository.InsertRound(round));
  }

  /**
   * Both the panic button and Back end here, sending the totals and the Game and Level JSON back
   * with RESULT_OK.
   */
  public void ReturnToDescription() {
    timeSwapBuff += timeInMilliseconds;
    customHandler.removeCallbacks(updateTimerThread);
    handler.removeCallbacksAndMessages(null);
    handlerActividad.removeCallbacks(rActividad);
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
