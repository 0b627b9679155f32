/*
 * Runs a phrase-guessing game on a board of five attempt rows with five cells each. A phrase is
 * drawn at random from a string array and laid out as blank cells. Each submitted five-letter
 * guess reveals every position of each letter that occurs anywhere in the phrase. onCreate
 * restores the user, game and level from shared preferences and intent extras, builds the keyboard
 * map and starts the first phrase. After that, the submit button alternates between checkGuess
 * and, after endGame, a handler that starts the next phrase. Each won or lost phrase updates the
 * hit and miss counters and stores Round records through the application's round repository, timed
 * by an mm:ss clock that keeps its total across pause and resume.
 */
package com.dalrolix.burulogy.Games.ic_lingo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint("NewApi")
public class Level1Activity extends Activity  {
    Aplicacion app;
    Game game;
    Level level;
    /**
     * Falls back to a placeholder built in onCreate when no AppUser is stored; its id is copied
     * into every stored Round.
     */
    AppUser appUser;
    Responsable responsable;
    List<Round> roundList = new ArrayList<>();
    Vibrator vh;
    TextView tvStream;
    TextView tvBien;
    TextView tvMal;
    int mins;
    int secs;
    int milliseconds;
    int rondas = 0;
    /**
     * Multiplier for a solved phrase: bienHecho adds this many hits and inserts this many rounds
     * for each solved phrase.
     */
    int vuelta = 6;
    /**
     * Hit and miss totals, shown in tvBien and tvMal and returned to the caller by
     * ReturnToDescription.
     */
    int bien = 0;
    int mal = 0;
    /**
     * Set only on the first miss: the round counter and the clock text at that moment.
     */
    int ronda1f;
    String tiempo1f;
    /**
     * Clock text saved when the activity stops.
     */
    String tiempoTotal;

    // UI Elements
    private TextView messageTextView;
    private TextView messageText;
    private Button submitButton;

    // Game Elements
    private Map<Character, Button> keyButtons = new HashMap<>();
    /**
     * Phrase uppercased and trimmed; the copy without spaces is what guesses are matched against,
     * and its indices equal the Integer tags of the letter cells in phraseGrid.
     */
    private String phraseToGuess;
    private String phraseToGuessNoSpaces;
    private List<String> phraseList;
    /**
     * Indexes of phraseList already played; cleared once every phrase has been used, so no phrase
     * repeats until the list is exhausted.
     */
    private List<Integer> usedIndexes = new ArrayList<>();
    /**
     * One slot per letter of phraseToGuessNoSpaces, holding '_' while hidden; the phrase is solved
     * when no '_' is left.
     */
    private char[] revealedLetters;
    /**
     * Row of attemptsGrid being typed into, counting from 0; reaching maxAttempts ends the phrase
     * and blocks further input.
     */
    private int currentAttempt = 0;
    private final int maxAttempts = 5;
    private StringBuilder currentInput = new StringBuilder();

    private GridLayout phraseGrid;
    private GridLayout attemptsGrid;
    /**
     * Width of the widest phraseGrid row in characters, with spaces between words counted; shorter
     * rows are padded to this width.
     */
    private int gridCols = 0;

    private List<List<Integer>> phraseLetterPositionsPerRow = new ArrayList<>();

    private int currentApiVersion;
    private Handler handler;
    private FrameLayout container;
    private int ballsInAnimation = 0;
    private int errors;
    private int score;
    private boolean isEvenRound;
    String media="-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private Handler customHandler = new Handler();

    /**
     * startTime is the uptime at the last start or resume; timeSwapBuff banks the milliseconds
     * elapsed before each pause, so the shown time is their sum plus the time since startTime.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L; // Tiempo actual en milisegundos
    /**
     * LastTime holds the clock reading in seconds at the previously stored round, so each Round
     * stores only the seconds since then.
     */
    float  LastTime =0.0f , timeFroga = 0.0f;// Último tiempo registrado

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.ic_lingo2);
        
        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        // Preferences file named by the application, holding the signed-in user or responsable as
        // JSON.
        SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(),Context.MODE_PRIVATE);

        String jsonAppUser = sharedPreferences.getString("AppUser","");
        appUser = gson.fromJson(jsonAppUser,AppUser.class);
        // With no stored AppUser, a placeholder is built so rounds still carry an owner id: the
        // negated responsable id when one is stored, otherwise 0. For example, responsable 7 gives
        // user id -7.
        if(appUser == null) {
            appUser = new AppUser();
            String jsonResponsable = sharedPreferences.getString("Responsable","");
            responsable = gson.fromJson(jsonResponsable,Responsable.class);
            if(responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // Game and Level arrive as JSON strings in the intent extras; either stays null when
        // missing, and level must be set before any round is stored.
        Bundle extras = getIntent().getExtras();
        String jsonGame = null;
        String jsonLevel = null;
        if (extras != null) {
            jsonGame = extras.getString("Game");
            jsonLevel = extras.getString("Level");
        }
        if(jsonGame != null)
            game = new Gson().fromJson(jsonGame,Game.class);
        if(jsonLevel != null)
            level = new Gson().fromJson(jsonLevel,Level.class);

        currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // Hides the status and navigation bars; the listener below reapplies the same flags
        // whenever the system makes the bars visible again, so the game stays full screen.
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        // Counters start at zero; the leading space matches the format used on every later update.
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        vh = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);


        // Initialize UI
        messageText = findViewById(R.id.messageText);
        submitButton = findViewById(R.id.submitButton);
        phraseGrid = findViewById(R.id.phraseGrid);
        attemptsGrid = findViewById(R.id.attemptsGrid);
        // Initialize Keyboard Buttons (mapping)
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


        // Cargar las frases desde el archivo de arrays
        phraseList = Arrays.asList(getResources().getStringArray(R.array.ic_lingo_frases));

        // Start the first game
        startNewGame();

        // The submit button starts in guess mode; endGame later swaps this listener, and the
        // next-phrase handler restores it.
        submitButton.setOnClickListener(v -> checkGuess());

        // The clock starts here; onResume, which follows onCreate, removes this callback and posts
        // it again, so only one timer callback is ever pending.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }

    /**
     * Elapsed time is timeSwapBuff plus the time since startTime, shown as mm:ss. For example,
     * 125300 ms shows "02:05", with milliseconds = 300.
     */
    private Runnable updateTimerThread = new Runnable() {

        // Reposts itself with no delay, so the display refreshes on each pass of the main thread's
        // message queue until the callback is removed.
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            //ACA MUESTRA EL TIEMPO; TextView
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            // Kept for InsertRoundIntoSQLite, which rebuilds the elapsed seconds from mins, secs
            // and milliseconds.
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs) );
            customHandler.postDelayed(this, 0);
        }
    };

    //si ponemos immersive mode todo el sistema manda
    //exe a esta aplicacion a fullscreen total.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the full-screen flags each time the window regains focus, on KitKat or newer.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Picks an unused phrase and resets all per-phrase state: revealed letters, attempt row, typed
     * input, both grids and the keyboard. phraseList must not be empty, because Random.nextInt
     * throws on a bound of zero.
     */
    private void startNewGame() {
        // Reset game state
        if (usedIndexes.size() == phraseList.size()) {
            usedIndexes.clear();
        }
        Random random = new Random();
        int newIndex;
        // Redraws until an unused index comes up. With 10 phrases and 9 already used, each draw
        // succeeds with probability 1 in 10.
        do {
            newIndex = random.nextInt(phraseList.size());
        } while (usedIndexes.contains(newIndex));
        usedIndexes.add(newIndex);

        phraseToGuess = phraseList.get(newIndex).toUpperCase().trim();
        // Dropping spaces makes letter positions count continuously across words, which matches
        // the global cell tags set in setupPhraseGrid.
        phraseToGuessNoSpaces = phraseToGuess.replace(" ", "");
        revealedLetters = new char[phraseToGuessNoSpaces.length()];
        Arrays.fill(revealedLetters, '_');
        currentAttempt = 0;
        currentInput.setLength(0);

        // Both grids are rebuilt from scratch, so the views and tags from the previous phrase are
        // discarded.
        setupPhraseGrid();      // Tu nuevo método para crear las celdas
        setupAttemptsGrid();

        resetKeyboard();

        messageText.setText("Adivina la frase");
        submitButton.setText("Enviar"); // SIEMPRE "Enviar"
        submitButton.setBackgroundColor(Color.parseColor("#6666FF")); // O tu color por defecto
        submitButton.setEnabled(true);

    }

    /**
     * Greedy word wrap: a word joins the current row while the row's length plus one separating
     * space still fits in maxCharsPorFila; otherwise the row is closed and the word opens a new
     * one. For example, HOLA MUNDO FELIZ with a limit of 12 gives HOLA MUNDO (4+1+5=10), then
     * FELIZ, because 10+1+5=16 exceeds 12. A word longer than the limit is still placed, alone, in
     * a row wider than the limit.
     */
    private List<List<String>> dividirEnFilas(String frase, int maxCharsPorFila) {
        String[] palabras = frase.split(" ");
        List<List<String>> filas = new ArrayList<>();
        List<String> filaActual = new ArrayList<>();
        int charsActuales = 0;

        for (String palabra : palabras) {
            int len = palabra.length();
            int extra = filaActual.isEmpty() ? 0 : 1; // espacio si ya hay palabras
            if (charsActuales + len + extra <= maxCharsPorFila) {
                filaActual.add(palabra);
                charsActuales += len + extra;
            } else {
                // cerrar fila actual
                filas.add(new ArrayList<>(filaActual));
                filaActual.clear();
                filaActual.add(palabra);
                charsActuales = len;
            }
        }

        // The last row is never closed inside the loop, so it is added here.
        if (!filaActual.isEmpty()) {
            filas.add(filaActual);
        }

        return filas;
    }

    /**
     * Lays the phrase out as a grid with one 90-pixel cell per letter, a narrower blank cell
     * between words, and blank padding cells so that every row has gridCols columns. Letter cells
     * carry an Integer tag that counts letters across all rows; updatePhraseGrid and revealPhrase
     * use it to find the cell for each index of phraseToGuessNoSpaces. Space and padding cells
     * carry no tag.
     */
    private void setupPhraseGrid() {
        phraseGrid.removeAllViews();
        phraseLetterPositionsPerRow.clear();

        int maxCharsPorFila = 12; // puedes ajustar

        List<List<String>> filas = dividirEnFilas(phraseToGuess, maxCharsPorFila);

        // calcula el máximo ancho de fila
        gridCols = 0;
        for (List<String> fila : filas) {
            int totalCharsFila = 0;
            for (String palabra : fila) {
                totalCharsFila += palabra.length();
            }
            totalCharsFila += (fila.size() - 1); // contar espacios entre palabras
            if (totalCharsFila > gridCols) {
                gridCols = totalCharsFila;
            }
        }

        phraseGrid.setRowCount(filas.size());
        phraseGrid.setColumnCount(gridCols);

        int letterIndex = 0;

        for (List<String> fila : filas) {
            List<Integer> indicesEnFila = new ArrayList<>();

            int charsUsadosFila = 0;

            for (int i = 0; i < fila.size(); i++) {
                String palabra = fila.get(i);

                for (int j = 0; j < palabra.length(); j++) {
                    TextView cell = new TextView(this);
                    cell.setWidth(90);
                    cell.setHeight(90);
                    cell.setGravity(android.view.Gravity.CENTER);
                    cell.setTextSize(22);
                    cell.setTypeface(Typeface.DEFAULT_BOLD);
                    cell.setBackgroundColor(Color.parseColor("#232323"));
                    cell.setTextColor(0xFFFFFFFF);
                    cell.setText("_");

                    // The tag equals this letter's index in phraseToGuessNoSpaces, because letters
                    // are visited in phrase order with spaces skipped.
                    cell.setTag(letterIndex); // importante: tag global de letra

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    // A 2 dp margin converted to pixels using the screen density.
                    int margin = (int)(2 * getResources().getDisplayMetrics().density);
                    params.setMargins(margin, margin, margin, margin);
                    cell.setLayoutParams(params);

                    phraseGrid.addView(cell);

                    indicesEnFila.add(letterIndex);
                    letterIndex++;
                    charsUsadosFila++;
                }

                // espacio entre palabras si no es la última palabra
                if (i < fila.size() - 1) {
                    TextView spaceCell = new TextView(this);
                    spaceCell.setWidth(35);
                    spaceCell.setHeight(90);
                    spaceCell.setText("");
                    phraseGrid.addView(spaceCell);
                    // The space cell fills one column, so it counts toward charsUsadosFila like a
                    // letter does.
                    charsUsadosFila++;
                }
            }

            // rellena el resto de la fila con vacíos (para alinear)
            while (charsUsadosFila < gridCols) {
                TextView emptyCell = new TextView(this);
                emptyCell.setWidth(90);
                emptyCell.setHeight(90);
                emptyCell.setText("");
                phraseGrid.addView(emptyCell);
                charsUsadosFila++;
            }

            // guarda la posición de las letras de esta fila
            phraseLetterPositionsPerRow.add(indicesEnFila);
        }
    }

    /**
     * Builds maxAttempts rows of five empty cells, tagged attempt_0 to attempt_24 in reading
     * order, so the cell at row r, column c has tag attempt_(r*5+c).
     */
    private void setupAttemptsGrid() {
        attemptsGrid.removeAllViews();

        int rows = maxAttempts;
        int cols = 5;

        // tamaño de las celdas (ajústalo si quieres)
        int cellWidth = 90;
        int cellHeight = 90;

        attemptsGrid.setRowCount(rows);
        attemptsGrid.setColumnCount(cols);

        // margen, si quieres el mismo estilo que tu tablero principal
        int margin = (int)(2 * getResources().getDisplayMetrics().density);

        for (int i = 0; i < rows * cols; i++) {
            TextView cell = new TextView(this);
            cell.setWidth(cellWidth);
            cell.setHeight(cellHeight);
            cell.setGravity(android.view.Gravity.CENTER);
            cell.setTextSize(22);
            cell.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            cell.setBackgroundColor(Color.parseColor("#232323"));
            cell.setTextColor(0xFFFFFFFF);
            cell.setText(""); // vacío al inicio
            cell.setTag("attempt_" + i); // tag único para cada celda

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.setMargins(margin, margin, margin, margin);
            cell.setLayoutParams(params);

            attemptsGrid.addView(cell);
        }
    }

    /**
     * Appends the first character of the pressed key's label to the current row; ignored once five
     * letters are typed or all attempts are used.
     */
    public void onKeyClick(View view) {
        if (currentInput.length() < 5 && currentAttempt < maxAttempts) {
            String letterStr = ((Button) view).getText().toString();
            char letter = letterStr.charAt(0);
            currentInput.append(letter);
            updateCurrentAttemptRow();
        }
    }

    /**
     * Removes the last typed letter, under the same attempt limit as onKeyClick.
     */
    public void onDeleteClick(View view) {
        if (currentInput.length() > 0 && currentAttempt < maxAttempts) {
            currentInput.deleteCharAt(currentInput.length() - 1);
            updateCurrentAttemptRow();
        }
    }

    /**
     * Redraws the five cells of row currentAttempt from currentInput, blanking cells past its
     * length so a deleted letter disappears. For example, row 2 starts at tag attempt_10.
     */
    private void updateCurrentAttemptRow() {
        int rowStartIndex = currentAttempt * 5;
        for (int i = 0; i < 5; i++) {
            TextView cell = attemptsGrid.findViewWithTag("attempt_" + (rowStartIndex + i));
            if (i < currentInput.length()) {
                cell.setText(String.valueOf(currentInput.charAt(i)));
            } else {
                cell.setText("");
            }
            cell.setBackgroundColor(Color.parseColor("#232323")); // mantener fondo consistente
        }
    }

    /**
     * Scores the typed row against the whole phrase without regard to position: a letter found
     * anywhere turns its cell green and reveals every occurrence, and any other letter turns grey.
     * For example, guessing CASAS against HOLA MUNDO marks only the two A cells green and reveals
     * the A of HOLA. The phrase is won when no hidden letter remains; otherwise the next row
     * opens, and after the fifth attempt without a win the phrase is shown and counted as lost.
     */
    private void checkGuess() {
        if (currentAttempt >= maxAttempts) return;

        String guess = currentInput.toString().toUpperCase();
        // A short row keeps the attempt open, so the player can keep typing or delete.
        if (guess.length() != 5) {
            messageText.setText("Escribe una palabra de 5 letras.");

            return;
        }

        int offset = currentAttempt * 5;
        boolean[] validLetters = new boolean[5];

        for (int i = 0; i < 5; i++) {
            char guessedLetter = guess.charAt(i);
            TextView cell = attemptsGrid.findViewWithTag("attempt_" + (offset + i));

            // The search covers the whole phrase, so a letter repeated in the guess turns green in
            // every position where it appears.
            if (phraseToGuessNoSpaces.contains(String.valueOf(guessedLetter))) {
                validLetters[i] = true;
                cell.setBackgroundColor(Color.parseColor("#32BE49"));

                for (int j = 0; j < phraseToGuessNoSpaces.length(); j++) {
                    if (phraseToGuessNoSpaces.charAt(j) == guessedLetter) {
                        revealedLetters[j] = guessedLetter;
                    }
                }
            } else {
                validLetters[i] = false;
                cell.setBackgroundColor(Color.parseColor("#333A40"));
            }
        }

        // The grid and keyboard are updated before the win check, so the last revealed letters are
        // visible when the phrase ends.
        updatePhraseGrid();
        updateKeyboard(guess, validLetters);

        if (isPhraseComplete()) {
            messageText.setText("¡Enhorabuena, acertaste! Pulsa el boton para continuar.");
            // Counters and stored rounds are updated before endGame switches the button's role.
            bienHecho();
            endGame();
        } else {
            currentAttempt++;
            if (currentAttempt >= maxAttempts) {
                messageText.setText("Oh no! La frase era:\n" + phraseToGuess + "\nToca el boton para otra ronda.");
                revealPhrase();
                malHecho();
                endGame();
            } else {
                // Cleared only when another attempt follows; after a win or a loss the input
                // stays, and endGame changes what the button does.
                currentInput.setLength(0); // reset input para la siguiente línea
            }
        }
    }

    /**
     * Copies revealedLetters into the letter cells, found by their Integer tags; letters still
     * hidden keep '_' on the default background.
     */
    private void updatePhraseGrid() {
        for (int i = 0; i < phraseToGuessNoSpaces.length(); i++) {
            TextView cell = phraseGrid.findViewWithTag(i);
            if (cell != null) {
                char revealed = revealedLetters[i];
                if (revealed != '_') {
                    cell.setText(String.valueOf(revealed));
                    cell.setBackgroundColor(Color.parseColor("#32BE49"));
                } else {
                    cell.setText("_");
                    cell.setBackgroundColor(Color.parseColor("#232323"));
                }

            }
        }
    }

    /**
     * Colours each guessed key: green for letters in the phrase, and grey and disabled for absent
     * ones, so they cannot be typed again until resetKeyboard runs.
     */
    private void updateKeyboard(String guess, boolean[] validLetters) {
        for (int i = 0; i < 5; i++) {
            char letter = guess.charAt(i);
            Button key = keyButtons.get(letter);
            if (key != null) {
                if (validLetters[i]) {
                    key.setBackgroundColor(Color.parseColor("#32BE49")); // verde
                } else {
                    key.setEnabled(false);
                    key.setBackgroundColor(Color.parseColor("#333A40"));
                }
            }
        }
    }

    private boolean isPhraseComplete() {
        for (char c : revealedLetters) {
            if (c == '_') return false;
        }
        return true;
    }

    /**
     * Shows every letter on a red background after a lost phrase, regardless of what had been
     * revealed.
     */
    private void revealPhrase() {
        for (int i = 0; i < phraseToGuessNoSpaces.length(); i++) {
            TextView cell = phraseGrid.findViewWithTag(i);
            if (cell != null) {
                cell.setText(String.valueOf(phraseToGuessNoSpaces.charAt(i)));
                cell.setBackgroundColor(Color.RED);
            }
        }
    }

    /**
     * Re-enables the keys that updateKeyboard disabled and restores their default colour.
     */
    private void resetKeyboard() {
        for (Button key : keyButtons.values()) {
            key.setEnabled(true);
            key.setBackgroundColor(Color.parseColor("#444950"));
        }
    }

    /**
     * Turns the submit button into a next-phrase button. Its click starts a new phrase and then
     * restores checkGuess as the listener, so the button alternates between the two roles.
     */
    private void endGame() {
        submitButton.setText("Siguiente frase");
        submitButton.setBackgroundColor(Color.parseColor("#B11117"));
        submitButton.setEnabled(true);
        submitButton.setOnClickListener(v -> {
            startNewGame();
            // Volver a asignar el listener original
            submitButton.setOnClickListener(v2 -> checkGuess());
        });

    }
    /**
     * Counts one miss, records the round counter and clock text at the first miss, and stores one
     * failed Round.
     */
    private void malHecho()
    {
        mal++;
        tvMal.setText(" " + mal);
        Log.d("VIBRA","VIBRA"+mal);
        if(mal==1)
        {
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * A solved phrase counts as vuelta hits (six as set) and stores one successful Round per hit.
     * Only the first of those rounds carries elapsed seconds; the others store zero, because
     * LastTime already equals the unchanged clock reading.
     */
    private void bienHecho()
    {
        for(int i=0;i<vuelta;i++)
        {
            bien++;
            InsertRoundIntoSQLite(true);
        }
        tvBien.setText(" " + bien);
    }

    /**
     * Panic-button handler; it leaves the game the same way the back button does.
     */
    public void panico(View view)
    {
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
        tiempoTotal= tvStream.getText().toString();
        vh.cancel();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    /**
     * Stores one Round for the current level and user, with a local yyyyMMddHHmmss start stamp and
     * the seconds since the previous stored round. The Round is then kept in roundList with the id
     * returned by the repository. level must have been set from the intent extras.
     */
    public void InsertRoundIntoSQLite(Boolean success) {
        Round round = new Round();

        Calendar calendario = Calendar.getInstance();
        SimpleDateFormat formateador = new SimpleDateFormat("yyyyMMddHHmmss");
        formateador.setTimeZone(calendario.getTimeZone());
        String fechaYHora = formateador.format(calendario.getTime()).toString();
        // Rebuilds the clock in seconds from the last timer tick: 2 min 5 s 300 ms gives
        // (125*1000+300)/1000 = 125.3.
        timeFroga = ((mins * 60 + secs) * 1000 + milliseconds) / 1000.0f;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(fechaYHora);
        // Per-round duration: with LastTime at 100.0 and timeFroga at 125.3, the round stores 25.3
        // seconds and LastTime moves to 125.3.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime= timeFroga;
        if(success)
            round.SetHit(1);
        else
            round.SetHit(0);
        round.SetisClue(0);
        long idRound = app.roundRepository.InsertRound(round);
        round.SetidRound((int)idRound);
        roundList.add(round);
    }

    /**
     * Probes connectivity with an HTTP GET on a child thread, while the outer thread polls every
     * 100 ms for up to timeout milliseconds. It then sends message 1 to handler if a response
     * arrived and 0 otherwise. The responded flag is volatile because the child thread writes it
     * and the polling thread reads it.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {

        new Thread() {
            private volatile boolean responded = false;

            @Override
            public void run() {

                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForChild = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            client.execute(requestForChild);
                            responded = true;
                        } catch (Exception e) { }
                        finally { client.getConnectionManager().shutdown(); }
                    }
                }.start();

                try {
                    int waited = 0;
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) { }
                finally {
                    // Sent from the finally block, so the handler gets exactly one message even
                    // when the wait is interrupted.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Stops the clock and vibration, returns the hit and miss counts plus the game and level JSON
     * as an OK result, then finishes.
     */
    public void ReturnToDescription()
    {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        vh.cancel();

        Intent data = new Intent();
        data.putExtra("buenas", bien);
        data.putExtra("malas", mal);
        data.putExtra("Game", new Gson().toJson(game));
        data.putExtra("Level", new Gson().toJson(level));
        data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, data);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Removing the callback before posting keeps a single timer callback pending; startTime
        // restarts from now, while the time before the pause is already in timeSwapBuff.
        customHandler.removeCallbacks(updateTimerThread);
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }
    @Override
    protected void onPause() {
        super.onPause();

        if (vh != null) {
            vh.cancel();

        }

        // Banks the elapsed time and zeroes the live part, so later additions of
        // timeInMilliseconds, as in onStop, add nothing twice.
        customHandler.removeCallbacks(updateTimerThread);
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        Log.d("DebugApp", "onPause: Iniciando.");

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            Log.d("DebugApp", "Handler cancelado.");

        }
        Log.d("DebugApp", "onPause: Actividad en pausa, animaciones y handler detenidos.");

        Log.d("DebugApp", "onPause: Finalizado.");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops vibration and the timer when the activity is destroyed by any path.
        vh.cancel();
        customHandler.removeCallbacks(updateTimerThread);
    }
}
