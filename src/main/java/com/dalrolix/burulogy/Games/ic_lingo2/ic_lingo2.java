package com.dalrolix.burulogy.Games.ic_lingo2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ic_lingo2 extends Activity {
	Aplicacion app;

	AppUser appUser;

	Responsable responsable;

	Game game;

	Level level;

	int milliseconds;

	int mins;

	int secs;

	int rondas = 0;

	int ronda1f;

	int vuelta = 5;

	String tiempo1f;

	String tiempoTotal;

	TextView tvBien, tvMal;

	TextView tvStream;

	int bien = 0;

	int mal = 0;

	private TextView messageText;

	private Button submitButton;

	private Handler handler;

	private GridLayout phraseGrid;

	private GridLayout attemptsGrid;

	// Mapa para los botones del teclado
	private Map<Character, Button> keyButtons = new HashMap<>();

	// Frases del juego
	private List<String> phraseList;

	private List<Integer> usedIndexes = new ArrayList<>();

	private String phraseToGuess;

	private String phraseToGuessNoSpaces;

	// Estado del juego
	private int currentAttempt = 0;

	private final int maxAttempts = 5;

	private char[] revealedLetters;

	private StringBuilder currentInput = new StringBuilder();

	private int score;

	private int errors;

	private int gridCols = 0;

	private List<List<Integer>> phraseLetterPositionsPerRow = new ArrayList<>();

	private int ballsInAnimation = 0;

	private int currentApiVersion;

	String media = "-";

	String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

			.format(new java.util.Date());

	private FrameLayout container;

	private Handler customHandler = new Handler();

	Vibrator vh;

	private long startTime = 0L;

	long timeInMilliseconds = 0L;

	long timeSwapBuff = 0L;

	long updatedTime = 0L;

	float LastTime = 0;

	float timeFroga = 0; // seconds

	private boolean isEvenRound;

	// Método llamado cuando la ventana obtiene o pierde el foco
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Aplica el modo inmersivo en la API 19 o superior
		if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_lingo2);
		app = (Aplicacion) getApplication();
		Gson gson = new Gson();
		SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);

		String json = prefs.getString("AppUser", "");

		appUser = gson.fromJson(json, AppUser.class);

		// When no AppUser is stored, rounds are saved under the negated Responsable id, or under 0
		// if there is no Responsable either.
		if (appUser == null) {
			appUser = new AppUser();
			json = prefs.getString("Responsable", "");
			responsable = gson.fromJson(json, Responsable.class);

			if (responsable != null)
				appUser.SetidAppUser(responsable.GetidResponsable() * -1);
			else
				appUser.SetidAppUser(0);
		}
		String game_json = null;
		String level_json = null;
		Bundle b = getIntent().getExtras();
		if (b != null) {
			game_json = b.getString("Game");
			level_json = b.getString("Level");
		}

		if (game_json != null) {

			game = new Gson().fromJson(game_json, Game.class);
		}

		if (level_json != null) {

			level = new Gson().fromJson(level_json, Level.class);
		}

		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |

		View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |

		View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |

		View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar

		View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar

		View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(flags);

		final View decorView = getWindow().getDecorView();

		decorView.setOnSystemUiVisibilityChangeListener
		(new View.OnSystemUiVisibilityChangeListener() { @Override
		public void onSystemUiVisibilityChange(int visibility) { if (
					(visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
				decorView.setSystemUiVisibility(flags);
			}
		}


		});

		tvStream = (TextView) findViewById(R.id.tvStream);

		tvBien = (TextView) findViewById(R.id.tvBien);

		tvMal = (TextView) findViewById(R.id.tvMal);

		tvBien.setText(" " + bien);

		tvMal.setText(" " + mal);

		vh = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Inicializar vistas
		messageText = findViewById(R.id.messageText);
		submitButton = findViewById(R.id.submitButton);
		phraseGrid = findViewById(R.id.phraseGrid);
		attemptsGrid = findViewById(R.id.attemptsGrid);

		// Conectar los botones del teclado con sus letras
		keyButtons.put('Q', (Button) findViewById(R.id.keyQ));
		keyButtons.put('W', (Button) findViewById(R.id.keyW));
		keyButtons.put('E', (Button) findViewById(R.id.keyE));
		keyButtons.put('R', (Button) findViewById(R.id.keyR));
		keyButtons.put('T', (Button) findViewById(R.id.keyT));
		keyButtons.put('Y', (Button) findViewById(R.id.keyY));
		keyButtons.put('U', (Button) findViewById(R.id.keyU));
		keyButtons.put('I', (Button) findViewById(R.id.keyI));
		keyButtons.put('O', (Button) findViewById(R.id.keyO));
		keyButtons.put('P', (Button) findViewById(R.id.keyP));
		keyButtons.put('A', (Button) findViewById(R.id.keyA));
		keyButtons.put('S', (Button) findViewById(R.id.keyS));
		keyButtons.put('D', (Button) findViewById(R.id.keyD));
		keyButtons.put('F', (Button) findViewById(R.id.keyF));
		keyButtons.put('G', (Button) findViewById(R.id.keyG));
		keyButtons.put('H', (Button) findViewById(R.id.keyH));
		keyButtons.put('J', (Button) findViewById(R.id.keyJ));
		keyButtons.put('K', (Button) findViewById(R.id.keyK));
		keyButtons.put('L', (Button) findViewById(R.id.keyL));
		keyButtons.put('Ñ', (Button) findViewById(R.id.keyÑ));
		keyButtons.put('Z', (Button) findViewById(R.id.keyZ));
		keyButtons.put('X', (Button) findViewById(R.id.keyX));
		keyButtons.put('C', (Button) findViewById(R.id.keyC));
		keyButtons.put('V', (Button) findViewById(R.id.keyV));
		keyButtons.put('B', (Button) findViewById(R.id.keyB));
		keyButtons.put('N', (Button) findViewById(R.id.keyN));
		keyButtons.put('M', (Button) findViewById(R.id.keyM));


		// Cargar todas las frases
		String[] allPhrases = getResources().getStringArray(R.array.ic_lingo_frases);
		phraseList = Arrays.asList(allPhrases);

		// Iniciar nueva ronda/frase
		startNewGame();

		// Configurar botón de envío
		submitButton.setOnClickListener(v -> checkGuess());

		// Iniciar la actualización periódica del tiempo
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}

	// Método para empezar una nueva ronda o juego
	private void startNewGame() {



		// Verifica si todas las frases han sido usadas
		if (usedIndexes.size() == phraseList.size()) {
			usedIndexes.clear(); // Reinicia el contador si ya se usaron todas
		}

		// Selecciona una frase que no haya sido usada antes
		Random rand = new Random();
		// The loop always ends because the reset above leaves at least one unused index. An empty
		// phrase array makes nextInt throw here.
		int index;
		do {
			index = rand.nextInt(phraseList.size());
		} while (usedIndexes.contains(index)); // Asegúrate de que la frase no esté en la lista de frases usadas

		usedIndexes.add(index); // Añade el índice a la lista de frases usadas

		// Selecciona la frase usando el índice
		phraseToGuess = phraseList.get(index).toUpperCase().trim();

		// Eliminar espacios de la frase para jugar
		phraseToGuessNoSpaces = phraseToGuess.replace(" ", "");

		// Inicializar el array de letras reveladas
		revealedLetters = new char[phraseToGuessNoSpaces.length()];
		// revealedLetters is indexed like phraseToGuessNoSpaces. Index i here is the same i used
		// as the Integer tag of the i-th letter cell in phraseGrid.
		Arrays.fill(revealedLetters, '_');

		currentAttempt = 0;
		currentInput.setLength(0);

		// Configurar el recuadro de la frase
		setupPhraseGrid();

		// Configurar el recuadro de los intentos
		setupAttemptsGrid();

		// Limpiar y resetear teclado
		resetKeyboard();

		messageText.setText("Escribe una palabra de 5 letras.");
		// vuelta starts at 6 and drops by one on each submitted guess. bienHecho then records
		// vuelta hits: a phrase solved on the first guess gives 5, and one solved on the fifth
		// guess gives 1.
		vuelta = 6;
		submitButton.setText("Enviar");
		submitButton.setBackgroundColor(Color.parseColor("#6666FF"));
		// Asegúrate de que el botón esté habilitado al inicio de cada nueva ronda
		submitButton.setEnabled(true);
	}




	/**
	 * Divide el texto en filas para que cada fila no exceda el ancho máximo definido en caracteres.
	 * No se cortan palabras.
	 */
	private List<List<String>> dividirEnFilas(String texto, int anchoGrid) {
		String[] palabras = texto.split(" ");
		List<List<String>> filas = new ArrayList<>();
		List<String> filaActual = new ArrayList<>();
		int anchoFila = 0;

		for (String palabra : palabras) {
			int longPalabra = palabra.length();
			int espacio = (filaActual.isEmpty()) ? 0 : 1;
			// Packing is greedy and never splits a word. With width 12, "HOLA QUE TAL" fits on one
			// row: 4 + (1 + 3) + (1 + 3) = 12.
			if (anchoFila + longPalabra + espacio <= anchoGrid) {
				filaActual.add(palabra);
				anchoFila += longPalabra + espacio;
			} else {
				filas.add(new ArrayList<>(filaActual));
				filaActual.clear();
				filaActual.add(palabra);
				anchoFila = longPalabra;
			}
		}
		if (!filaActual.isEmpty()) {
			filas.add(filaActual);
		}
		return filas;
	}

	// Método para configurar el GridLayout de la frase
	private void setupPhraseGrid() {
		phraseGrid.removeAllViews();
		phraseLetterPositionsPerRow.clear();

		int anchoGrid = 12;
		List<List<String>> filas = dividirEnFilas(phraseToGuess, anchoGrid);

		gridCols = 0;
		for (List<String> fila : filas) {
			int anchoColsFila = 0;
			for (String palabra : fila) {
				anchoColsFila += palabra.length();
			}
			// A row's width is its letters plus one column per gap between words. The widest row
			// sets gridCols, and the narrow spacer cells still use a whole column each.
			anchoColsFila += fila.size() - 1;

			if (anchoColsFila > gridCols) {
				gridCols = anchoColsFila;
			}
		}

		phraseGrid.setRowCount(filas.size());
		phraseGrid.setColumnCount(gridCols);

		float paddingPixels = 4 * getResources().getDisplayMetrics().density;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Each column reserves 4dp of padding from the screen width, and the result is capped at
		// 60 px. For example, at 1080 px wide, density 3 and 12 columns: (1080 - 144) / 12 = 78,
		// capped to 60. gridCols must be above zero, so the phrase needs at least one letter.
		int cellSize = (screenWidth - (int) (paddingPixels * gridCols)) / gridCols;
		cellSize = Math.min(60, cellSize);

		// globalIndex counts letters only, so spaces take no index. Spacer and filler cells get no
		// tag, so findViewWithTag(i) only ever finds letter cells.
		int globalIndex = 0;

		for (List<String> fila : filas) {
			List<Integer> celdasPalabrasFila = new ArrayList<>();
			int celdasLlenas = 0;

			for (int w = 0; w < fila.size(); w++) {
				String palabra = fila.get(w);
				for (int i = 0; i < palabra.length(); i++) {
					TextView cell = new TextView(this);
					cell.setWidth(cellSize);
					cell.setHeight(cellSize);
					cell.setGravity(Gravity.CENTER);
					cell.setTextSize(16);
					cell.setTypeface(Typeface.DEFAULT_BOLD);
					cell.setBackgroundColor(Color.parseColor("#222222"));
					cell.setTextColor(Color.WHITE);
					cell.setText("_");

					// **IMPORTANTE**: Asignar tag con índice global para revelar letras
					cell.setTag(globalIndex);

					GridLayout.LayoutParams params = new GridLayout.LayoutParams();
					int margin = (int) (1 * getResources().getDisplayMetrics().density);
					params.setMargins(margin, margin, margin, margin);
					cell.setLayoutParams(params);

					phraseGrid.addView(cell);

					celdasPalabrasFila.add(globalIndex);
					globalIndex++;
					celdasLlenas++;
				}
				if (w < fila.size() - 1) {
					TextView espacio = new TextView(this);
					espacio.setWidth(cellSize / 3);
					espacio.setHeight(cellSize);
					espacio.setText("");
					phraseGrid.addView(espacio);
					celdasLlenas++;
				}
			}
			// Each row is padded to gridCols cells. GridLayout fills cells in row-major order, and
			// the padding is what makes each phrase row start on a new grid row.
			for (int missing = celdasLlenas; missing < gridCols; missing++) {
				TextView relleno = new TextView(this);
				relleno.setWidth(cellSize);
				relleno.setHeight(cellSize);
				relleno.setText("");
				phraseGrid.addView(relleno);
			}
			phraseLetterPositionsPerRow.add(celdasPalabrasFila);
		}
	}



	// Método para configurar el GridLayout de intentos
	private void setupAttemptsGrid() {
		attemptsGrid.removeAllViews();
		attemptsGrid.setRowCount(maxAttempts);
		attemptsGrid.setColumnCount(5);

		float paddingPixels = 4 * getResources().getDisplayMetrics().density;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int cellSize = (screenWidth - (int) (paddingPixels * 5)) / 5;
		cellSize = Math.min(70, cellSize);

		for (int i = 0; i < maxAttempts * 5; i++) {
			TextView cell = new TextView(this);
			cell.setWidth(cellSize);
			cell.setHeight(cellSize);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(18);
			cell.setTypeface(Typeface.DEFAULT_BOLD);
			cell.setBackgroundColor(Color.parseColor("#222222"));
			cell.setTextColor(Color.WHITE);
			cell.setText("");
			cell.setTag("attempt_" + i);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			int margin = (int) (1 * getResources().getDisplayMetrics().density);
			params.setMargins(margin, margin, margin, margin);
			cell.setLayoutParams(params);
			attemptsGrid.addView(cell);
		}
	}

	// Método cuando se hace clic en un botón del teclado en pantalla
	public void onKeyClick(View view) {
		if (currentInput.length() < 5 && currentAttempt < maxAttempts) {
			// The letter is the first character of the button's label, so each key's label must
			// start with its letter.
			char letter = ((Button) view).getText().toString().charAt(0);
			currentInput.append(letter);
			updateCurrentAttemptRow();
		}
	}

	public void onDeleteClick(View view) {
		if (currentInput.length() > 0 && currentAttempt < maxAttempts) {
			currentInput.deleteCharAt(currentInput.length() - 1);
			updateCurrentAttemptRow();
		}
	}

	// Actualiza el GridLayout de intentos para mostrar las letras ingresadas
	private void updateCurrentAttemptRow() {
		// Attempt cells are tagged "attempt_" + (attempt * 5 + column). For example, attempt 2,
		// column 3 is "attempt_13".
		int startCell = currentAttempt * 5;
		for (int i = 0; i < 5; i++) {
			TextView cell = attemptsGrid.findViewWithTag("attempt_" + (startCell + i));
			if (i < currentInput.length()) {
				cell.setText(String.valueOf(currentInput.charAt(i)));
			} else {
				cell.setText("");
			}
			// Restablecer el color a negro cuando se actualiza el intento en progreso
			cell.setBackgroundColor(Color.parseColor("#222222"));
		}
	}

	// Método para verificar el intento
	private void checkGuess() {
		if (currentAttempt >= maxAttempts) {
			return; // Ronda terminada, no se permiten más intentos
		}

		String guess = currentInput.toString().toUpperCase();
		if (guess.length() != 5) {
			messageText.setText("Escribe una palabra de 5 letras.");
			return;
		}

		int startCell = currentAttempt * 5;
		boolean[] correctLetterPositions = new boolean[5];

		// A letter counts as correct if it appears anywhere in the phrase, whatever its position.
		// A letter typed twice is coloured green both times.
		for (int i = 0; i < 5; i++) {
			char letter = guess.charAt(i);
			TextView cell = attemptsGrid.findViewWithTag("attempt_" + (startCell + i));
			if (phraseToGuessNoSpaces.contains(String.valueOf(letter))) {
				correctLetterPositions[i] = true;
				// Si la letra está presente, el intento se pone verde
				cell.setBackgroundColor(Color.parseColor("#32BE49")); // Verde

				// Revelar todas las instancias de la letra en la frase completa
				for (int k = 0; k < phraseToGuessNoSpaces.length(); k++) {
					if (phraseToGuessNoSpaces.charAt(k) == letter) {
						revealedLetters[k] = letter; // Actualiza todas las posiciones donde está la letra
					}
				}
			} else {
				correctLetterPositions[i] = false;
				// Si la letra no está presente, el intento se pone gris
				cell.setBackgroundColor(Color.parseColor("#333A40")); // Gris
			}
		}

		// Actualizar la frase con todas las letras correctas reveladas
		updatePhraseGrid();

		// Actualizar el teclado para reflejar las letras correctas e incorrectas
		updateKeyboard(guess, correctLetterPositions);

		vuelta--;
		Log.d("00vue:", "" + vuelta);

		if (isPhraseComplete()) {
			messageText.setText("¡Enhorabuena, acertaste! Pulsa el boton para continuar.");
			bienHecho();
			endGame();
		} else {
			// currentAttempt only advances on a failed guess. Once it reaches maxAttempts, key
			// input and checkGuess stop accepting anything until startNewGame resets it.
			currentAttempt++;
			// Comprobación crítica: el juego debe pasar a nueva frase después del 5º intento
			if (currentAttempt >= maxAttempts) {
				messageText.setText("Oh no! La frase era:\n" + phraseToGuess + "\nToca el boton para otra ronda.");
				revealPhrase();
				malHecho();
				endGame();
			} else {
				currentInput.setLength(0);
			}
		}
	}





	// Actualizar el GridLayout de la frase para mostrar las letras reveladas
	private void updatePhraseGrid() {

		for (int i = 0; i < phraseToGuessNoSpaces.length(); i++) {
			TextView cell = phraseGrid.findViewWithTag(i); // Usar los tags correctos sin alterar
			if (cell != null) {
				if (revealedLetters[i] != '_') {
					cell.setText(String.valueOf(revealedLetters[i]));
					cell.setBackgroundColor(Color.parseColor("#32BE49")); // Fondo verde para la letra correcta
				} else {
					cell.setText("_");
					cell.setBackgroundColor(Color.parseColor("#232323")); // Fondo por defecto
				}
			}
		}
	}







	// Actualizar el teclado para reflejar las letras correctas e incorrectas
	private void updateKeyboard(String guess, boolean[] correctLetterPositions) {
		for (int i = 0; i < guess.length(); i++) {
			char letter = guess.charAt(i);
			Button keyButton = keyButtons.get(letter);
			if (keyButton != null) {
				// Only absent letters disable their key. Present letters stay enabled so they can
				// be typed again in later guesses.
				if (correctLetterPositions[i]) {
					keyButton.setBackgroundColor(Color.parseColor("#32BE49")); // Verde para letras correctas
				} else {
					keyButton.setEnabled(false);
					keyButton.setBackgroundColor(Color.parseColor("#333A40")); // Gris para letras incorrectas
				}
			}
		}
	}

	// Verificar si la frase ha sido completada
	private boolean isPhraseComplete() {
		for (char c : revealedLetters) {
			if (c == '_') {
				return false;
			}
		}
		return true; // Si no quedan guiones bajos, la frase está completa
	}

	// Revelar toda la frase cuando se pierde
	private void revealPhrase() {
		for (int i = 0; i < phraseToGuessNoSpaces.length(); i++) {
			TextView cell = phraseGrid.findViewWithTag(i);
			if (cell != null) {
				cell.setText(String.valueOf(phraseToGuessNoSpaces.charAt(i)));
				cell.setBackgroundColor(Color.RED); // Fondo rojo
			}
		}
	}

	// Resetear el teclado a su estado inicial
	private void resetKeyboard() {
		for (Button key : keyButtons.values()) {
			key.setEnabled(true);
			key.setBackgroundColor(Color.parseColor("#DDDDDD")); // Reset del color de fondo
		}
	}

	// Fin del juego
	private void endGame() {
		// After a round ends, the next tap on the button starts a new phrase and puts checkGuess
		// back as the click action. checkGuess is never called from the finished round.
		submitButton.setText("Siguiente frase");
		submitButton.setBackgroundColor(Color.parseColor("#B11117"));
		submitButton.setEnabled(true);
		// Al pulsar se inicia una nueva frase y el botón vuelve a enviar intentos
		submitButton.setOnClickListener(v -> {
			startNewGame();
			submitButton.setOnClickListener(v1 -> checkGuess());
		});
	}

	// Incrementar contador de bien hecho
	private void bienHecho() {
		// Después de asegurar que la palabra fue acertada, registra el número de intentos realizados
		for (int i = 0; i < vuelta; i++) {
			bien++;
			InsertRoundIntoSQLite(true);
		}
		tvBien.setText(" " + bien);
	}

	// Incrementar contador de mal hecho
	private void malHecho() {
		// Si se terminaron los intentos, se asegura de registrar que no acertó la palabra
		mal++;
		tvMal.setText(" " + mal);
		Log.d("VIBRA", "VIBRA" + mal);
		// ronda1f and tiempo1f are taken at the first miss only. tiempo1f holds the "mm:ss" text
		// shown at that moment.
		if (mal == 1) {
			ronda1f = rondas;
			tiempo1f = tvStream.getText().toString(); // "00:35"
		}
		InsertRoundIntoSQLite(false);
	}

	// Evento de panico (para volver a la descripción del juego)
	public void panico(View v) {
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
		// The elapsed time is banked into timeSwapBuff before the timer callback is removed. The
		// activity finishes on stop, so it never resumes from the background.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
		finish();
	}

	public void InsertRoundIntoSQLite(Boolean Valor) {

		Round ronda = new Round();

		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		df.setTimeZone(c.getTimeZone());

		String RoundStartDate = df.format(c.getTime()).toString();

		// Inicializar tiempo
		int totalMilliseconds = (mins * 60 + secs) * 1000 + milliseconds;
		// The elapsed time comes from the timer fields set by updateTimerThread. For example, 1
		// min, 5 s and 300 ms give 65.3 s.
		timeFroga = totalMilliseconds;
		timeFroga /= 1000;// secs

		ronda.SetidAppUser(appUser.GetidAppUser());

		// level is only set when the "Level" extra was supplied, and it must be non-null here.
		ronda.SetidLevel(level.GetidLevel());

		ronda.SetRoundStartDate(RoundStartDate);

		// Only the time since the previous saved round is stored. With LastTime at 40.0 and
		// timeFroga at 65.3, this saves 25.3. Extra inserts made in the same bienHecho loop save
		// 0, because the timer fields cannot change during the loop.
		ronda.SetTimeSeg(timeFroga - LastTime);

		LastTime = timeFroga;

		if (Valor) {// Hit
			ronda.SetHit(1);
		} else {// Miss
			ronda.SetHit(0);
		}

		ronda.SetisClue(0);

		long idRound = app.roundRepository.InsertRound(ronda);
		ronda.SetidRound((int) idRound);

		roundList.add(ronda);

	}

	// Method for if network is available Returning true and false to a handler
	// declared in function that calls this method
	public void IsNetworkAvailable(final Handler handler, final int timeout) {
		// deliver the result to the handler
		new Thread() {

			// This field is written by netThread and polled by the outer thread.
			private volatile boolean responded = false;

			@Override
			public void run() {
				// start thread to test network that will change responded to
				// true if
				// thread comes back
				Thread netThread = new Thread() {
					@Override
					public void run() {
						HttpGet httpget = new HttpGet("http://www.google.es");
						DefaultHttpClient httpClient = new DefaultHttpClient();
						try {
							httpClient.execute(httpget);

							responded = true;
						} catch (Exception e) {
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
					}
				};
				netThread.start();

				// now loop looking for a response for a qualified timeout until
				// one
				// is found or timeout is reached
				int counter = 0;
				try {
					// The request is polled every 100 ms until it responds or about timeout ms
					// have passed. A timeout of 0 or less reports 0 right away.
					while (!responded && counter < timeout) {
						sleep(100);
						if (!responded) {
							counter += 100;
						}
					}
				} catch (InterruptedException e) {
				} finally {
					// The handler always gets exactly one message: 1 if the request completed, or
					// 0 on timeout, interruption or a failed request. It is sent from this
					// background thread.
					if (!responded) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();

	}

	public void ReturnToDescription() {
		// Cancelar el timer y vibración
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
		vh.cancel();

		// Crear intent para volver con resultados
		Intent returnIntent = new Intent();
		// The caller gets the hit and miss counts and receives back the same Game and Level it
		// passed in, as JSON.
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
		// Detener vibración
		if (vh != null) vh.cancel();
		// Detener Handler
		customHandler.removeCallbacks(updateTimerThread);
		timeSwapBuff += timeInMilliseconds;
		timeInMilliseconds = 0L;
		Log.d("DebugApp", "onPause: Iniciando.");

		// Reiniciar o detener handlers si se requiere
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			Log.d("DebugApp", "Handler cancelado.");
		}

		Log.d("DebugApp", "onPause: Actividad en pausa, animaciones y handler detenidos.");
		Log.d("DebugApp", "onPause: Finalizado.");
	}

	@Override
	protected void onResume() {
		super.onResume();
		customHandler.removeCallbacks(updateTimerThread);
		startTime = SystemClock.uptimeMillis();
		customHandler.post(updateTimerThread);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vh.cancel();
		customHandler.removeCallbacks(updateTimerThread);
	}

	List<Round> roundList = new ArrayList<Round>();

	// Actualizar el tiempo
	private Runnable updateTimerThread = new Runnable() {

		public void run() {
			// The displayed time is the banked time plus uptime since startTime. Uptime does not
			// advance while the device sleeps.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			milliseconds = (int) (updatedTime % 1000);

			// Minutes do not wrap, so 125000 ms shows as "02:05".
			tvStream.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));

			// With a delay of 0, the timer reposts itself on every turn of the main message loop.
			customHandler.postDelayed(this, 0);

		}

	};
}
