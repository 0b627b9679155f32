/*
 * Runs a five-letter Spanish word-guessing game with six rows of guesses, an on-screen keyboard
 * and a running clock, and stores each scored result as a Round. onCreate loads the user and the
 * Game and Level JSON, binds the views, picks a secret word and loads the dictionary asset. Letter
 * and delete taps edit currentInput and redraw the current grid row. The submit button calls
 * checkGuess, which colours the row, greys absent keys, and then continues, wins or loses. Wins
 * and losses update the counters through bienHecho or malHecho, which insert rounds, and endGame
 * turns the submit button into a restart button. Leaving by back or panico returns the counts and
 * the JSON to the caller as the result.
 */
package com.dalrolix.burulogy.Games.ic_lingo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Level2Activity extends Activity {
    /**
     * Number of grid rows one game allows; checkGuess ends the game as lost once currentAttempt
     * reaches it.
     */
    private final int maxAttempts = 6;  // Máximo de intentos permitidos
    /**
     * Zero-based row of the guess being typed. Each cell's grid index is currentAttempt * 5 +
     * column, so row 2, column 0 is child 10.
     */
    private int currentAttempt = 0;

    private TextView messageText;
    private TextView messageTextView;
    private Button submitButton;
    private GridLayout wordGrid;

    private String wordToGuess;
    private List<String> wordList;
    /**
     * Letters typed for the current row, at most five. It is cleared after each counted guess and
     * on restart.
     */
    private StringBuilder currentInput = new StringBuilder();

    /**
     * Maps an upper-case letter to its keyboard button, so updateKeyboard and resetKeyboard can
     * change keys by letter.
     */
    private Map<Character, Button> keyButtons = new HashMap<>();

    private FrameLayout container;
    private int ballsInAnimation = 0;
    private Handler handler;

    private Set<String> diccionario;


    int rondas = 0;
    /**
     * Hit score still available in the current game. startNewGame sets it to 7 and each counted
     * guess takes one off, so a win on guess n leaves 7 - n.
     */
    int vuelta = 6;
    /**
     * Running totals shown in tvBien and tvMal and returned to the caller as buenas and malas.
     * bien grows by the remaining vuelta on a win, and mal grows by one per loss.
     */
    int bien = 0;
    int mal = 0;
    TextView tvStream, tvBien, tvMal;
    Vibrator vh;

    Aplicacion app;
    int ronda1f;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private int score;
    private int errors;

    // tiempo transcurrido con enfoque en la app
    private Handler customHandler = new Handler();
    /**
     * Timer state in milliseconds. startTime is the uptime when the current foreground period
     * began, timeSwapBuff holds the time banked from earlier periods, and updatedTime is their sum
     * with timeInMilliseconds.
     */
    private long startTime = 0L, timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * Elapsed seconds at the previously stored round, used to give each Round the time since the
     * one before it.
     */
    float LastTime = 0;
    float timeFroga = 0;

    private int currentApiVersion;

    Level level;
    Game game;
    AppUser appUser;
    Responsable responsable;
    List<Round> roundList = new ArrayList<Round>();
    String tiempo1f;
    String tiempoTotal;

    int mins;
    int secs;
    int milliseconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_lingo);

        app = (Aplicacion) this.getApplication();
        String json = "";
        String jsonRes = "";
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                app.GetSharedPreferencesName(), MODE_PRIVATE);

        json = sharedPreferences.getString("AppUser", "");
        appUser = gson.fromJson(json, AppUser.class);
        // With no stored AppUser, a new AppUser is built. A stored Responsable gives the negated
        // id (7 becomes -7); with neither stored, the id is 0.
        if (appUser == null) {
            appUser = new AppUser();
            jsonRes = sharedPreferences.getString("Responsable", "");
            responsable = gson.fromJson(jsonRes, Responsable.class);
            if (responsable != null) {
                int idApp = responsable.GetidResponsable() * -1;
                appUser.SetidAppUser((idApp));
            } else {
                appUser.SetidAppUser(0);
            }
        }
        final Bundle bundle = getIntent().getExtras();
        String sGame = "";
        String sLevel = "";
        // Game and Level arrive as JSON strings, and without extras both stay null.
        // InsertRoundIntoSQLite reads level, so it must be set before any round is stored.
        if (bundle != null) {
            sGame = bundle.getString("Game");
            sLevel = bundle.getString("Level");
        }
        if (sGame != null) {
            Gson gson2 = new Gson();
            game = gson2.fromJson(sGame, Game.class);
        }
        if (sLevel != null) {
            Gson gson2 = new Gson();
            level = gson2.fromJson(sLevel, Level.class);
        }

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the system clears the fullscreen flag, the full set of immersive flags
                // is applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        tvStream = (TextView) findViewById(R.id.tvStream);

        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        // Counters are shown with a leading space, the same format bienHecho and malHecho use.
        String muestrabien = " " + bien;
        String muestramal = " " + mal;
        tvBien.setText(muestrabien);
        tvMal.setText(muestramal);

        vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Views must be bound before startNewGame, which reads wordList, the grid and the keyboard
        // map. The dictionary is only needed once a guess is submitted.
        initializeViews();
        startNewGame();
        cargarDiccionario();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkGuess();
            }
        });

        // Starts the clock. onResume removes pending timer callbacks before posting again, so only
        // one chain of callbacks runs.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void cargarDiccionario() {
        // Loads the asset one word per line, trimmed and upper-cased, so checkGuess can look up
        // the upper-cased guess. If reading fails, the set keeps only the words read before the
        // error, possibly none, and every other guess is rejected.
        diccionario = new HashSet<>();
        try {
            InputStream is = getAssets().open("palabras_5_letras_espanol.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String linea;
            while ((linea = reader.readLine()) != null) {
                diccionario.add(linea.trim().toUpperCase()); // Almacena todo en mayúsculas
            }
            reader.close();
            Log.d("Diccionario", "Palabras cargadas: " + diccionario.size());
        } catch (IOException e) {
            Log.e("Diccionario", "Error al cargar diccionario", e);
            e.printStackTrace();
        }
    }

    // Reaplica el modo inmersivo al recuperar el foco
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again only when focus returns and the device runs KitKat or
        // newer.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void initializeViews() {
        messageText = findViewById(R.id.messageText);
        submitButton = findViewById(R.id.submitButton);
        wordGrid = findViewById(R.id.wordGrid);
        // Cargar palabras desde el recurso array
        String[] words = getResources().getStringArray(R.array.ic_lingo);
        // Secret words come from the ic_lingo string array. The list is fixed-size and backed by
        // that array.
        wordList = Arrays.asList(words);

        // Asocia los botones del teclado
        keyButtons.put('Q', findViewById(R.id.keyQ));
        keyButtons.put('W', findViewById(R.id.keyW));
        keyButtons.put('E', findViewById(R.id.keyE));
        keyButtons.put('R', findViewById(R.id.keyR));
        keyButtons.put('T', findViewById(R.id.keyT));
        keyButtons.put('Y', findViewById(R.id.keyY));
        keyButtons.put('U', findViewById(R.id.keyU));
        keyButtons.put('I', findViewById(R.id.keyI));
        keyButtons.put('O', findViewById(R.id.keyO));
        keyButtons.put('P', findViewById(R.id.keyP));
        keyButtons.put('A', findViewById(R.id.keyA));
        keyButtons.put('S', findViewById(R.id.keyS));
        keyButtons.put('D', findViewById(R.id.keyD));
        keyButtons.put('F', findViewById(R.id.keyF));
        keyButtons.put('G', findViewById(R.id.keyG));
        keyButtons.put('H', findViewById(R.id.keyH));
        keyButtons.put('J', findViewById(R.id.keyJ));
        keyButtons.put('K', findViewById(R.id.keyK));
        keyButtons.put('L', findViewById(R.id.keyL));
        keyButtons.put('Ñ', findViewById(R.id.keyÑ));
        keyButtons.put('Z', findViewById(R.id.keyZ));
        keyButtons.put('X', findViewById(R.id.keyX));
        keyButtons.put('C', findViewById(R.id.keyC));
        keyButtons.put('V', findViewById(R.id.keyV));
        keyButtons.put('B', findViewById(R.id.keyB));
        keyButtons.put('N', findViewById(R.id.keyN));
        keyButtons.put('M', findViewById(R.id.keyM));
    }

    private void startNewGame() {
        // Picks a random word from wordList, which must not be empty because nextInt rejects a
        // bound of 0. It then resets the row, the input, the grid and the keyboard.
        Random random = new Random();
        wordToGuess = wordList.get(random.nextInt(wordList.size()));
        currentAttempt = 0;
        currentInput.setLength(0);
        clearGrid();
        resetKeyboard();
        messageText.setText("Introduce una palabra de 5 letras");
        // With 7 here, a win on the sixth guess leaves vuelta at 1 and a win on the first guess
        // leaves 6.
        vuelta = 7;
        Log.d("00pal: ", wordToGuess);
    }

    public void onKeyClick(View view) {
        Button button = (Button) view;
        // Takes the first character of the tapped button's label. Taps beyond five letters are
        // ignored, and the row is redrawn from the whole buffer.
        char letter = button.getText().toString().charAt(0);
        if (currentInput.length() < 5) { // Limita la entrada a 5 letras
            currentInput.append(letter);
            updateGridWithInput(currentInput.toString());
        }
    }

    public void onDeleteClick(View view) {
        // Removes the last letter, if any, and redraws the row. On an empty buffer the tap does
        // nothing.
        if (currentInput.length() > 0) {
            currentInput.deleteCharAt(currentInput.length() - 1);
            updateGridWithInput(currentInput.toString());
        }
    }

    private void updateKeyboard(String currentInput) {
        // Desactiva las teclas de las letras que ya se usaron y no están en la palabra objetivo
        Map<Character, Integer> letrasObjetivo = new HashMap<>();
        for (char letter : wordToGuess.toCharArray()) {
            letrasObjetivo.put(letter, letrasObjetivo.getOrDefault(letter, 0) + 1);
        }

        for (char letter : currentInput.toCharArray()) {
            if (!letrasObjetivo.containsKey(letter)) {
                Button key = keyButtons.get(Character.toUpperCase(letter));
                if (key != null) {
                    key.setEnabled(false); // Desactiva el botón
                    key.setBackgroundColor(Color.DKGRAY); // Cambia el color a gris
                }
            }
        }
    }


    private void resetKeyboard() {
        // Re-enables every key and gives it the light grey background; this runs on each new game.
        for (Button key : keyButtons.values()) {
            key.setEnabled(true); // Reactiva todas las teclas
            key.setBackgroundColor(Color.LTGRAY); // Restablece el color original
        }
    }


    private void checkGuess() {
        // The guess is lower-cased before it is compared with wordToGuess, so a win and green
        // cells need the array words to be lower case. Only a full five-letter buffer is checked.
        String currentInputStr = currentInput.toString().toLowerCase();

        if (currentInputStr.length() != 5) return;

        // Validar contra el diccionario (ya está en mayúsculas)
        if (!diccionario.contains(currentInputStr.toUpperCase())) {
            messageText.setText("❌ Esa palabra no existe");
            Toast.makeText(this, "'" + currentInputStr.toUpperCase() + "' no está en el diccionario", Toast.LENGTH_SHORT).show();
            vh.vibrate(100); // Vibración corta para indicar error
            return; // No contar como intento ni continuar con el juego
        }

        // Colouring comes before currentAttempt++ because it writes to row currentAttempt. If the
        // increment came first, the guess would be drawn on the next row.
        updateGridWithColors(currentInputStr);
        updateKeyboard(currentInputStr);

        currentAttempt++;
        vuelta--;
        Log.d("00vue:", vuelta + "");

        // The win check comes before the attempt limit, so a right word on the sixth guess counts
        // as a win. Neither end branch clears currentInput; the restart handler in endGame does.
        if (currentInputStr.equals(wordToGuess)) {
            messageText.setText("¡Enhorabuena, has acertado!");
            bienHecho();
            endGame();
            animateButton();
        } else if (currentAttempt >= maxAttempts) {
            messageText.setText("Oh! era: " + wordToGuess.toUpperCase() + ", suerte para la siguiente!");
            malHecho();
            endGame();
            animateButton();
        } else {
            messageText.setText("Introduce una palabra de 5 letras");
            // Clearing the buffer moves typing to the next row, which currentAttempt now points
            // at.
            currentInput.setLength(0);
        }
    }



    private void updateGridWithColors(String input) {
        // Two passes handle repeated letters. Greens first use up the counts of their letters;
        // other letters turn yellow only while a count remains, and grey otherwise. With secret
        // perro and guess error, the r in column 2 is green and leaves one r. Then e, the r in
        // column 1 and o turn yellow, and the last r finds no r left and turns grey.
        Map<Character, Integer> letrasObjetivo = new HashMap<>();
        for (char letter : wordToGuess.toCharArray()) {
            letrasObjetivo.put(letter, letrasObjetivo.getOrDefault(letter, 0) + 1);
        }

        // Zero marks a cell not yet coloured. None of the three colours used is 0, so the second
        // pass can tell the greens apart.
        int[] colores = new int[5]; // Array para los colores de cada letra

        // Primera pasada: verdes
        for (int i = 0; i < input.length(); i++) {
            char letter = input.charAt(i);
            if (letter == wordToGuess.charAt(i)) {
                colores[i] = Color.parseColor("#4CAF50"); // Verde
                letrasObjetivo.put(letter, letrasObjetivo.get(letter) - 1);
            }
        }

        // Segunda pasada: amarillos
        for (int i = 0; i < input.length(); i++) {
            char letter = input.charAt(i);
            if (colores[i] == 0) { // si no tiene color verde
                if (letrasObjetivo.getOrDefault(letter, 0) > 0) {
                    colores[i] = Color.parseColor("#FFD580"); // Amarillo pastel
                    letrasObjetivo.put(letter, letrasObjetivo.get(letter) - 1);
                } else {
                    colores[i] = Color.GRAY; // Gris
                }
            }
        }

        // Actualiza la grilla
        for (int i = 0; i < input.length(); i++) {
            // Cells of row currentAttempt; indexes past the grid's child count are skipped.
            int viewIndex = currentAttempt * 5 + i;
            if (viewIndex < wordGrid.getChildCount()) {
                TextView letterView = (TextView) wordGrid.getChildAt(viewIndex);
                letterView.setText(String.valueOf(input.charAt(i)));
                letterView.setBackgroundColor(colores[i]);
            }
        }
    }


    private void updateGridWithInput(String input) {
        // Limpiar solo la fila actual
        for (int i = 0; i < 5; i++) {
            int viewIndex = currentAttempt * 5 + i;
            if (viewIndex < wordGrid.getChildCount()) {
                TextView letterView = (TextView) wordGrid.getChildAt(viewIndex);
                letterView.setText("");
            }
        }

        // Colocar las letras escritas en la fila actual
        for (int i = 0; i < input.length() && i < 5; i++) { // Limita a 5 letras
            int viewIndex = currentAttempt * 5 + i;
            if (viewIndex < wordGrid.getChildCount()) {
                TextView letterView = (TextView) wordGrid.getChildAt(viewIndex);
                letterView.setText(String.valueOf(input.charAt(i)));
            }
        }
    }

    private void endGame() {
        // Turns the submit button into a restart button. Its handler starts a new game and then
        // puts back a listener that calls checkGuess, so the button switches between the two roles
        // each game.
        submitButton.setText("Nuevo juego");
        submitButton.setBackgroundColor(Color.RED);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reiniciar el juego cuando se presione "Nuevo juego"
                startNewGame();
                submitButton.setText("Enviar");
                submitButton.setBackgroundColor(Color.parseColor("#6200EE")); // Color original del botón submit
                messageText.setText("Introduce una palabra de 5 letras");
                currentInput.setLength(0);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lógica para verificar la palabra
                        checkGuess();
                    }
                });
            }
        });

    }

    private void animateButton() {
        submitButton.setVisibility(View.VISIBLE);

        // Parpadeo manual cambiando alpha
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(submitButton, "alpha", 0.3f, 1f);
        fadeAnimator.setDuration(500); // Duración de cada parpadeo
        fadeAnimator.setRepeatMode(ObjectAnimator.REVERSE); // Parpadeo
        fadeAnimator.setRepeatCount(5); // Número de parpadeos
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                submitButton.setAlpha(1f); // Reinicia el alpha al final
            }
        });
        fadeAnimator.start();
    }


    /**
     * Single-pass colouring. Any letter found anywhere in the secret word turns yellow, without
     * the duplicate counting of updateGridWithColors, and it uses the standard green and yellow.
     */
    private void updateGrid(String input) {
        for (int i = 0; i < input.length(); i++) {
            int viewIndex = currentAttempt * 5 + i;
            if (viewIndex < wordGrid.getChildCount()) {
                TextView letterView = (TextView) wordGrid.getChildAt(viewIndex);
                char guessedLetter = input.charAt(i);

                letterView.setText(String.valueOf(guessedLetter));

                if (guessedLetter == wordToGuess.charAt(i)) {
                    letterView.setBackgroundColor(Color.GREEN);
                } else if (wordToGuess.contains(String.valueOf(guessedLetter))) {
                    letterView.setBackgroundColor(Color.YELLOW);
                } else {
                    letterView.setBackgroundColor(Color.GRAY);
                }
            }
        }
    }

    private void clearGrid() {
        // Blanks every cell in the grid and gives it the dark grey background.
        for (int i = 0; i < wordGrid.getChildCount(); i++) {
            TextView letterView = (TextView) wordGrid.getChildAt(i);
            letterView.setText("");
            letterView.setBackgroundColor(Color.DKGRAY);
        }
    }

    private void bienHecho() {
        // Adds vuelta points and stores one hit Round per point. A win on the second guess leaves
        // vuelta at 5, so bien grows by 5 and five rounds are inserted. The timer runs on the main
        // thread like this loop, so every round after the first in one call gets a time segment of
        // 0.
        for (int i = 0; i < vuelta; i++) {
            bien = bien + 1;
            InsertRoundIntoSQLite(true);
        }
        String muestrabien = " " + bien;
        tvBien.setText(muestrabien);
    }

    private void malHecho() {
        // One point and one miss Round per lost game. The first loss also saves rondas and the
        // clock text shown at that moment.
        mal = mal + 1;
        String muestramal = " " + mal;
        tvMal.setText(muestramal);
        Log.d("VIBRA", "VIBRA" + mal);
        if (mal == 1) {
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();
        }

        InsertRoundIntoSQLite(false);
    }

    public void panico(View view) {
        // Both the panic button handler and the back key leave through ReturnToDescription, so the
        // result carries the counts either way.
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        vh.cancel();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // Stopping always finishes the activity, so the game is never resumed from the background.
        finish();
    }


    public void InsertRoundIntoSQLite(Boolean hit) {
        // Builds a Round for the current user and level, stamped with the local time as
        // yyyyMMddHHmmss. It stores the Round through the application's round repository and keeps
        // it in roundList with the returned id cast to int.
        Round round = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String startDate = df.format(c.getTime()).toString();
        // Converts the clock to seconds: 2 min 5 s 340 ms gives (125 * 1000 + 340) / 1000 =
        // 125.34. The round's segment is that value minus LastTime, and LastTime then moves
        // forward.
        timeFroga = (((mins * 60 + secs) * 1000) + milliseconds) / (float) 1000;
        round.SetidAppUser(appUser.GetidAppUser());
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
        int idBurubegi = (int) app.roundRepository.InsertRound(round);
        round.SetidRound(idBurubegi);
        // add round to list
        roundList.add(round);
    }

    /**
     * Reports reachability through handler: message 1 if a GET to the site completes within
     * timeout ms, otherwise 0. An inner thread sends the request and sets the volatile flag, while
     * the outer thread polls every 100 ms, so a timeout of 1000 allows up to 10 checks. An
     * interrupt ends polling early, and the finally block still sends the message.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        Thread t = new Thread() {
            private volatile boolean responded = false;

            @Override
            public void run() {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        HttpGet httpGet = new HttpGet("http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(httpGet);
                            // Set only when execute returns without an exception; any failure
                            // leaves it false.
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            client.getConnectionManager().shutdown();
                        }
                    }
                };

                t.start();

                int ms = 0;
                try {
                    while (!responded && ms < timeout) {
                        sleep(100);
                        ms += 100;
                    }
                } catch (InterruptedException e) {
                } finally {
                    if (responded) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        t.start();
    }

    public void ReturnToDescription() {
        // Banks the current period and stops the clock and vibration before returning the result.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // we have to stop the vibration timer too
        vh.cancel();

        Intent intent = new Intent();
        // The keys buenas, malas, Game and Level are the ones ic_lingo reads in onActivityResult.
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        // add game and level
        Gson gson = new Gson();
        String sGame = gson.toJson(game);
        intent.putExtra("Game", sGame);
        String sLevel = gson.toJson(level);
        intent.putExtra("Level", sLevel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Recomputes the time from the banked total plus the current period. An updatedTime of
            // 125340 gives secs 125, then mins 2, secs 5 and milliseconds 340, shown as 02:05.
            // Posting again with no delay keeps it running until the callbacks are removed.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (vh != null) {
            vh.cancel(); // Detenemos cualquier acción relacionada con el Vibrator
        }

        customHandler.removeCallbacks(updateTimerThread); // Detenemos cualquier tarea o callback relacionado con customHandler
        // Banks the elapsed time and zeroes the current period, so the new startTime set in
        // onResume continues from the banked total.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;

        Log.d("DebugApp", "onPause: Iniciando.");

        // Detener el handler si también está vinculado a las animaciones
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);  // Eliminar cualquier callback pendiente
            Log.d("DebugApp", "Handler cancelado.");
        }

        Log.d("DebugApp", "onPause: Actividad en pausa, animaciones y handler detenidos.");
        Log.d("DebugApp", "onPause: Finalizado.");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Removing callbacks first keeps a single chain of timer callbacks. startTime restarts so
        // that time spent paused isn't counted.
        customHandler.removeCallbacks(updateTimerThread);
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vh.cancel();
        customHandler.removeCallbacks(updateTimerThread);
    }
}
