package com.dalrolix.burulogy.Games.ic_ordeninverso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Level2Activity extends Activity {

    Aplicacion app;

    AppUser appUser;
    Responsable responsable;
    List<Round> roundList;

    Level level;
    Game game;

    long lasIdRound;

    int rondas = 0;
    int bien = 0;
    int mal = 0;
    int ronda1f;

    private int currentApiVersion;
    String tiempo1f;
    String tiempoTotal;
    private TextView tvNumber, tvMessage;
    private RadioGroup rgOptions;
    private RadioButton[] rbOptions;
    private int generatedNumber;
    private int correctOptionIndex;
    private boolean ignoreCheckEvent = false;
    TextView tvStream, tvBien, tvMal;
    String media = "-";
    ProgressBar progressBar;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0l;
    private long startTime = 0l;
    long timeSwapBuff = 0l;
    long updatedTime = 0l;
    int secs;
    int mins;
    int milliseconds;
    float LastTime = 0;
    float timeFroga = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_ordeninverso);
        app = (Aplicacion) this.getApplication();
        roundList = new ArrayList<Round>();

        ///////////////CARGAR USUARIO ////////////////////
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        // Gson returns null for the empty default string, so this branch runs whenever no AppUser
        // has been saved.
        if (appUser == null) {//si no hay usuario, se usa el responsable
            appUser = new AppUser();
            String json_responsable = prefs.getString("Responsable", "");
            responsable = gson.fromJson(json_responsable, Responsable.class);

            if (responsable != null) {
                // A responsable's id is stored negated as the user id; 0 is used when neither an
                // AppUser nor a Responsable is saved.
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1));
            } else {
                appUser.SetidAppUser(0);
            }
        }
        //////////CARGAR JUEGO Y NIVEL////////////////////
        String json_game = null;
        String json_level = null;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            json_game = extras.getString("Game");
            json_level = extras.getString("Level");
        }

        if (json_game != null) {
            Gson gjson = new Gson();
            game = gjson.fromJson(json_game, Game.class);
        }

        if (json_level != null) {
            Gson gjson = new Gson();
            level = gjson.fromJson(json_level, Level.class);
        }
        //////////BARRA DE ESTADO /////////////////
        //***CONFIGURACION
        //definimos la version de la api que estamos usando
        currentApiVersion = Build.VERSION.SDK_INT;
        //hacer fullscreen mediante el método hideSystemBars
        hideSystemBars();
        //instanciamos el getWindow().getDecorView para utilizar el setOnSystemUiVisibilityChangeListener y capturar los cambios de visibilidad en la interfaz
        final View decorView = getWindow().getDecorView();
        //Establecemos el escuchador del cambio de visibilidad
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            // When the status bar comes back, fullscreen is reapplied.
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //el flag comprueba si la barra de estado volvió a mostrarse
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    //debemos poner nuevamente el fullscreen
                    hideSystemBars();
                }
            }
        });
        //////////////////////////////////////////////////
        /////BARRITA STREAM////////////
        tvStream = (TextView) findViewById(R.id.tvStream);
        //barra de tiempo
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        //aciertos errores
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);

        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);

        //tiempo por pregunta
        progressBar.setMax(5000);

        //////////HASTA AQUI//////////////////

        tvNumber = findViewById(R.id.tv_number);
        rgOptions = findViewById(R.id.rg_options);
        tvMessage = findViewById(R.id.tv_message);
        rbOptions = new RadioButton[4];
        rbOptions[0] = findViewById(R.id.rb_option1);
        rbOptions[1] = findViewById(R.id.rb_option2);
        rbOptions[2] = findViewById(R.id.rb_option3);
        rbOptions[3] = findViewById(R.id.rb_option4);

        // Ajustar el tamaño de texto según la pantalla
        adjustTextSizeBasedOnScreen();

        generateRandomNumber();
        updateOptions();

        // Ocultar el número tras el tiempo de visibilidad
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvNumber.setVisibility(View.GONE);
            }
        }, 5000); // 5 segundos de visibilidad

        rgOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() fires this listener with checkedId -1, and findViewById(-1) finds
                // no button, so that event must be dropped before the lookup.
                if (ignoreCheckEvent) return; // No procesar eventos si se está limpiando el RadioGroup
                RadioButton selectedRadioButton = findViewById(checkedId);
                // The index is the button's position inside the RadioGroup, so the four buttons
                // must be direct children in the same order as rbOptions for it to match
                // correctOptionIndex.
                int selectedIndex = rgOptions.indexOfChild(selectedRadioButton);

                if (selectedIndex == correctOptionIndex) {
                    selectedRadioButton.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    bienHecho();
                    tvMessage.setText("Muy bien, siguiente?"); // Actualizar mensaje con botón de continuar

                    // Establecer listener para el botón de continuar
                    tvMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (RadioButton rb : rbOptions) {
                                rb.setVisibility(View.INVISIBLE);
                            }
                            generateRandomNumber();
                            updateOptions();
                            tvNumber.setVisibility(View.VISIBLE);
                            startProgressBar();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvNumber.setVisibility(View.GONE);
                                    for (RadioButton rb : rbOptions) {
                                        rb.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 5000); // 5 segundos de visibilidad

                            // Limpiar la selección del RadioGroup
                            ignoreCheckEvent = true; // Ignorar el evento de cambio temporalmente
                            // clearCheck() calls the listener synchronously, so the flag is still
                            // true when the cleared event arrives.
                            rgOptions.clearCheck();
                            ignoreCheckEvent = false; // Volver a habilitar los eventos de cambio

                            tvMessage.setText(""); // Limpiar el mensaje
                        }
                    });
                } else {
                    selectedRadioButton.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    malHecho();
                }
            }
        });
        //iniciar el timer
        startProgressBar();
        //Thread Task
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //Capturar y manejar eventos de focalización al alejarse y regresar a la interfaz de usuario
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            hideSystemBars();
        }
    }

    //función que define la experiencia de inmersión del usuario ocultando las barras del sistema
    private void hideSystemBars() {
        final View decorView = getWindow().getDecorView();
        //se define el UI flag para que los elementos estables de la UI no cambien de tamaño y la UI ocupe toda la pantalla
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // se utiliza el flag SYSTEM_UI_FLAG_HIDE_NAVIGATION para ocultar la barra de navegación
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // se utiliza el flag SYSTEM_UI_FLAG_FULLSCREEN para ocultar la barra de estado
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // finalmente se agrego el flag SYSTEM_UI_FLAG_IMMERSIVE_STICKY para hacer que el modo de pantalla completa sea persistente durante la interacción del usuario con el dispositivo
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void adjustTextSizeBasedOnScreen() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;

        float textSize;

        // The limits apply to the raw pixel height. A 1080 px screen gets 48 and a 1920 px screen
        // gets 60; setTextSize(float) takes sp.
        if (screenHeight < 1200) {
            // Pantallas pequeñas
            textSize = 48;
        } else if (screenHeight < 2000) {
            // Pantallas medianas
            textSize = 60;
        } else {
            // Pantallas grandes
            textSize = 72;
        }

        tvNumber.setTextSize(textSize);
        for (RadioButton rb : rbOptions) {
            rb.setTextSize(textSize);
        }
    }

    private void generateRandomNumber() {
        Random random = new Random();
        // The range is 100000..999999, so the number always has six digits. The reversal can start
        // with zeros, e.g. 120300 gives "003021".
        generatedNumber = random.nextInt(900000) + 100000; // Genera un número de 6 dígitos
        tvNumber.setText(String.valueOf(generatedNumber));
    }

    private void updateOptions() {
        // Ocultar todas las opciones antes de actualizarlas
        for (RadioButton rb : rbOptions) {
            rb.setVisibility(View.INVISIBLE);
        }

        Random random = new Random();
        // The position of the correct answer, 0 to 3.
        correctOptionIndex = random.nextInt(4);
        String numberStr = String.valueOf(generatedNumber);
        String reversedNumber = new StringBuilder(numberStr).reverse().toString();
        Set<String> uniqueOptions = new HashSet<>();

        for (int i = 0; i < 4; i++) {
            String option;
            if (i == correctOptionIndex) {
                option = reversedNumber;
                rbOptions[i].setText(option);
                uniqueOptions.add(option);
            } else {
                do {
                    option = generateSimilarNumber(reversedNumber, random.nextInt(900000) + 100000, 4, 4);
                } while (option.equals(reversedNumber) || uniqueOptions.contains(option));
                rbOptions[i].setText(option);
                uniqueOptions.add(option);
            }
            rbOptions[i].setTextColor(getResources().getColor(android.R.color.black)); // Restaurar color original
        }

        // Restaurar la visibilidad de las opciones después de actualizarlas
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (RadioButton rb : rbOptions) {
                    rb.setVisibility(View.VISIBLE);
                }
            }
        }, 5000); // 5 segundos de visibilidad
    }

    private void startProgressBar() {
        progressBar.setProgress(5000);
        // Ticks every 50 ms, so the bar drops about 50 of its 5000 units per tick and reaches 0 on
        // finish.
        new CountDownTimer(5000, 50) {
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress((int) millisUntilFinished);
            }

            public void onFinish() {
                progressBar.setProgress(0);
            }
        }.start();
    }

    // Copia entre minMatching y maxMatching dígitos del objetivo en posiciones al azar y rellena el resto con dígitos aleatorios
    private String generateSimilarNumber(String target, int refNumber, int minMatching, int maxMatching) {
        char[] targetArray = target.toCharArray();
        char[] refArray = String.valueOf(refNumber).toCharArray();
        Random random = new Random();
        // Requires maxMatching >= minMatching. With 4 and 4, matching is always 4, so a six-digit
        // target gets differences = 2.
        int matching = minMatching + random.nextInt(maxMatching - minMatching + 1);
        int differences = targetArray.length - matching;
        List<Integer> indices = new ArrayList<>();

        // indices is a permutation of every position, and the two loops below overwrite all of
        // them. refNumber only sets the length, and it must have as many digits as target or the
        // writes go out of bounds.
        for (int i = 0; i < targetArray.length; i++) {
            indices.add(i);
        }

        Collections.shuffle(indices);
        for (int i = 0; i < differences; i++) {
            refArray[indices.get(i)] = (char) ('0' + random.nextInt(10));
        }
        for (int i = differences; i < targetArray.length; i++) {
            refArray[indices.get(i)] = targetArray[indices.get(i)];
        }

        return new String(refArray);
    }

    private void bienHecho() {
        bien++;
        tvBien.setText(" " + bien);
        InsertRoundIntoSQLite(true);
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" " + mal);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 ms on each wrong answer.
        vibrator.vibrate(100);
        // The round and clock text are captured only on the first miss.
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    // Metodo para ir a panico
    public void panico(View view) {
        ReturnToDescription();
    }


    //tarea que actualiza el cronómetro del juego
    private Runnable updateTimerThread = new Runnable() {
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            // timeSwapBuff holds time already banked before a stop, so the clock continues instead
            // of restarting.
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);

            mins = secs / 60;
            secs = secs % 60;
            // These millis are kept only for the round duration computed in InsertRoundIntoSQLite.
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(
                    String.format("%02d", mins) + ":" + String.format("%02d", secs));

            // The task reposts itself with no delay, so it runs on every pass of the main loop
            // until it is removed in onStop or ReturnToDescription.
            customHandler.postDelayed(this, 0);
        }

    };


    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        // The elapsed time is banked before the timer task is removed, so the total survives the
        // stop.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // Leaving the screen ends the game; the activity is not kept for resuming.
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        // The timestamp has 14 digits in the device's local time zone.
        String RoundStartDate = df.format(c.getTime()).toString();

        // The clock fields from the last tick are turned into seconds. For example, 1 min 5 s 250
        // ms gives 65.25.
        timeFroga = ((((mins*60)+secs)*1000)+milliseconds)/(float)1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(RoundStartDate);
        // Round time is the difference from the previous round. LastTime starts at 0, so the first
        // round counts from the start of the game.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime = timeFroga;
        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository's id is written back so the in-memory round matches the stored row.
        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int)idRound);
        roundList.add(round);
    }


        public void IsNetworkAvailable(final Handler handler, final int timeout) {
            // ask fo message '0' (not connected) or '1' (connected) on 'handler'
            // the answer must be sent within the 'timeout' (in milliseconds)
            new Thread() {
                private volatile boolean responded = false;
                @Override
                public void run() {
                    // set 'responded' to TRUE if is able to connect with google
                    new Thread() {
                        @Override
                        public void run() {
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
                        // Polls every 100 ms. For example, a timeout of 3000 allows at most 30
                        // waits.
                        while (!responded && (waited < timeout)) {
                            sleep(100);
                            if (!responded) {
                                waited += 100;
                            }
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    } finally {
                        if (!responded) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }.start();
        }


        //metodo para volver a la activiad desde la que fue llamada
        public void ReturnToDescription() {
            // The timer is stopped and banked before returning, as in onStop.
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
            Intent resultIntent = new Intent ();
            // Returns the hit and miss counts plus the game and level JSON to the calling
            // activity.
            resultIntent.putExtra("buenas", bien);
            resultIntent.putExtra("malas", mal);
            resultIntent.putExtra("Game", new Gson().toJson(game));
            resultIntent.putExtra("Level", new Gson().toJson(level));
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
}
