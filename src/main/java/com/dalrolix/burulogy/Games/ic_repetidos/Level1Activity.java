package com.dalrolix.burulogy.Games.ic_repetidos;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Memory game. Four numbers are shown for 7 s, then four new ones with at least one carried over,
 * and the player taps the repeats. Every tap is stored as its own round.
 */
public class Level1Activity extends AppCompatActivity {

	// Constantes del juego
	private static final int GRID_SIZE = 4;
	/**
	 * The range 0..49 holds 50 values. It must hold at least 4, or the distinct-number loop in
	 * generateRandomNumbers never ends.
	 */
	private static final int MIN_VALUE = 0;
	private static final int MAX_VALUE = 49;

	Aplicacion app;
	AppUser appUser;
	Game game;
	Level level;
	Responsable responsable;
	private int currentApiVersion;

	int rondas = 0, bien = 0, mal = 0, ronda1f;

	/**
	 * Counts the answer cells also shown in the memorization grid, between 1 and 4. The round ends
	 * when correctClickCount reaches it.
	 */
	private int numberOfRepeatedNumbers; // Número de repetidos en cada pregunta
	/**
	 * Sorted numbers from the latest memorization grid. The answer phase needs exactly 4 entries
	 * here.
	 */
	private ArrayList<Integer> previousNumbers = new ArrayList<>(); // Memorizar
	private int correctClickCount = 0; // Contador de clics correctos
	private boolean isMemorizingPhase = false;
	private boolean roundCompleted = false;

	String media = "-", tiempoTotal, tiempo1f, fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	int secs, mins, milliseconds;

	private Handler customHandler = new Handler();
	private Handler gameHandler = new Handler();

	// UI Elements
	TextView tvStream, tvBien, tvMal, instructionText;
	ProgressBar progressBar;
	private GridLayout gridLayout;
	private Vibrator vh;
	private int buttonWidth;
	private float textSize;
	private CountDownTimer progressBarTimer;
	private Runnable nextPhaseRunnable; // Para manejar el cambio de fase

// --- Variables para timestamps ---
	private long startTime = 0L; // timestamp de inicio del juego

	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	float LastTime = 0;
	float timeFroga = 0;

	/**
	 * Set only by cleanupResources and never cleared, so once the screen stops or closes this
	 * instance runs no more timers or rounds.
	 */
	private volatile boolean isActivityDestroyed = false;

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private final Random random = new Random();

	// Thread para actualizar el cronómetro
	private Runnable updateTimerThread = new Runnable() {
		public void run() {
			// Verificar si la actividad está siendo destruida
			if (isActivityDestroyed) {
				return;
			}

			// Example: 125300 ms elapsed gives 2 min, 5 s and 300 ms, shown as "02:05". Minutes
			// are not capped, so past 99 they take three digits.
			timeInMilliseconds = (SystemClock.uptimeMillis() - startTime);
			updatedTime = timeSwapBuff + timeInMilliseconds;

			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			milliseconds = (int) (updatedTime % 1000);

			tvStream.setText(String.format("%02d:%02d", mins, secs));

			customHandler.postDelayed(this, 100); // Actualizar cada 100ms
		}
	};

	List<com.dalrolix.burulogy.beans.Round> roundList = new ArrayList<>(); // Lista para guardar las rondas

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_repetidos);

		// Inicializar la aplicacion
		app = (Aplicacion) getApplication();

		// Recuperar usuario desde SharedPreferences
		Gson gson = new Gson();
		// A responsable-only session gets the negated responsable id, so stored rounds carry it.
		// If neither entry restores, the id is 0.
		SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
		String appUserJson = sharedPreferences.getString("AppUser", "");
		appUser = gson.fromJson(appUserJson, AppUser.class);
		if (appUser == null) {
			appUser = new AppUser();
			// Restaurar responsable desde JSON de Sharedpreferences.
			String responsableJSON = sharedPreferences.getString("Responsable", "");
			this.responsable = gson.fromJson(responsableJSON, Responsable.class);
			if (this.responsable != null) {
				appUser.SetidAppUser(this.responsable.GetidResponsable() * -1);
			} else appUser.SetidAppUser(0);
		}

		Intent intent = getIntent();
		String gameJSON = null, levelJSON = null;

		// Recoge los parametros enviados a la actividad.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			gameJSON = extras.getString("Game");
			levelJSON = extras.getString("Level");
		}

		// Si el objeto elegido no es nulo se crea el bean del tipo correspondiente.
		if (gameJSON != null) {
			gson = new Gson();
			game = gson.fromJson(gameJSON, Game.class);
		}
		if (levelJSON != null) {
			gson = new Gson();
			level = gson.fromJson(levelJSON, Level.class);
		}

		// Oculta ambas barras (estado y navegación) en modo inmersivo.
		currentApiVersion = Build.VERSION.SDK_INT;
		final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

		// Aplica los flags de pantalla completa inmersiva.
		getWindow().getDecorView().setSystemUiVisibility(flags);

		// Código para asegurarnos de que siga oculto si el usuario trata de mostrarlo.
		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Reapplies the flags whenever the system reveals the bars.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(flags);
				}
			}
		});

		// Initialize UI elements
		tvStream = findViewById(R.id.tvStream);
		progressBar = findViewById(R.id.progressBar);
		tvBien = findViewById(R.id.tvBien);
		tvMal = findViewById(R.id.tvMal);
		tvBien.setText(" " + bien);
		tvMal.setText(" " + mal);
		vh = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		instructionText = findViewById(R.id.instructionText);
		gridLayout = findViewById(R.id.gridLayout);

		// Make number cells bigger based on screen size
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);

		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		instructionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.05f);

		// Integer division runs before the float multiply. Width 1080 gives 360 * 0.9 = 324 px per
		// cell and 97.2 px text.
		buttonWidth = (int) (width / 3 * 0.9f);
		textSize = buttonWidth * 0.3f;

		// Inicializa la primera ronda
		startNewRound();

//Inicializamos los tiempos de cronometros y timestamps
		startTime = SystemClock.uptimeMillis();
		// The clock starts after the first round is laid out, so it counts from 0.
		customHandler.postDelayed(updateTimerThread, 0);
	}

	// Evento para volver a ocultar por completo en cada cambio de enfoque.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
			// Esta línea se asegura de que las barras se vuelvan a ocultar si se han quedado visibles.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	// Genera una nueva ronda
	private void startNewRound() {
		if (isActivityDestroyed) return;

		correctClickCount = 0;
		roundCompleted = false;
		isMemorizingPhase = true;
		// previousNumbers se maneja en generateRandomNumbers
		instructionText.setText("¡Memoriza!");
		instructionText.setOnClickListener(null); // Limpia cualquier listener previo
		instructionText.setClickable(false); // Hazlo no clickeable durante memorización
		// Must run before startAnswerPhase, which reads previousNumbers filled here.
		generateRandomNumbers(true); // true para indicar fase de memorización
		progressBar.setVisibility(View.VISIBLE);
		startProgressBar();
		// Define la acción para cambiar a la fase de selección de repetidos después de 7 segundos
		nextPhaseRunnable = () -> {
			if (!isActivityDestroyed)
				startAnswerPhase();
		};
		// Matches the 7000 ms CountDownTimer in startProgressBar, so the bar empties as the answer
		// phase begins.
		gameHandler.postDelayed(nextPhaseRunnable, 7000);
	}

	// Prepara la fase de selección de repetidos
	private void startAnswerPhase() {
		if (isActivityDestroyed) return;
		isMemorizingPhase = false;
		instructionText.setText("Toca los repetidos");
		instructionText.setOnClickListener(null); // Limpia el listener de "¡Muy bien!"
		instructionText.setClickable(false); // (No es clickeable en esta fase)
		generateRandomNumbers(false); // false para indicar que no es fase de memorización
		progressBar.setVisibility(View.INVISIBLE);
	}

	// Genera 4 números random y los muestra en la cuadrícula
	private void generateRandomNumbers(boolean isMemorizationPhase) {
		if (isActivityDestroyed) return;
		gridLayout.removeAllViews();

		ArrayList<Integer> numbers;

		// Genera 4 números distintos y los ordena
		Set<Integer> numberSet = new HashSet<>();
		while (numberSet.size() < 4) {
			numberSet.add(random.nextInt(MAX_VALUE - MIN_VALUE + 1) + MIN_VALUE);
		}
		numbers = new ArrayList<>(numberSet);
		Collections.sort(numbers);

		if (!isMemorizationPhase) {
			// --- FASE DE RESPUESTA ---

			// 1. Seleccionar un número aleatorio para repetir desde la secuencia anterior
			int numberToRepeat = previousNumbers.get(random.nextInt(4));

			// 2. Quitar un número al azar de la nueva secuencia para dejar sitio al repetido
			int numberToRemove = numbers.get(random.nextInt(4));
			// The set now holds 3 numbers, so at least one of the 4 previous numbers is missing
			// and the loop below always adds one. If numberToRemove equals numberToRepeat, the
			// else branch puts it back.
			numberSet.remove(numberToRemove);

			// Si el numberToRepeat ya está en el conjunto, buscar otro de la secuencia anterior
			if (numberSet.contains(numberToRepeat)) {
				for (Integer prevNum : previousNumbers) {
					if (!numberSet.contains(prevNum)) {
						numberSet.add(prevNum);
						break;
					}
				}
			} else {
				numberSet.add(numberToRepeat);
			}

			// Convertir a lista y ordenar para la visualización
			numbers = new ArrayList<>(numberSet);
			Collections.sort(numbers);

			// 3. Calcular y guardar cuántos repetidos hay en esta ronda (para la lógica de clic)
			numberOfRepeatedNumbers = 0;
			for (int num : numbers) {
				if (previousNumbers.contains(num)) {
					numberOfRepeatedNumbers++;
				}
			}
		}

		// Parte de la etiqueta
		for (int number : numbers) {
			TextView numberTextView = new TextView(this);
			numberTextView.setText(String.valueOf(number));
			numberTextView.setGravity(android.view.Gravity.CENTER);
			numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			numberTextView.setPadding(20, 20, 20, 20);
			numberTextView.setBackgroundResource(android.R.drawable.btn_default);

			GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
			layoutParams.width = buttonWidth;
			layoutParams.height = buttonWidth;

			FrameLayout frameLayout = new FrameLayout(this);
			frameLayout.setLayoutParams(layoutParams);
			frameLayout.setPadding(20, 20, 20, 20);
			frameLayout.addView(numberTextView);

			// Add animation
			ObjectAnimator animator = ObjectAnimator.ofFloat(numberTextView, "rotationY", 0f, 360f);
			animator.setDuration(2000);
			animator.start();

			// Set click listener
			if (!isMemorizationPhase) {
				// Make clickable only in answer phase
				numberTextView.setOnClickListener(view -> handleNumberClick(view, number));
			}

			// Añade la celda al GridLayout
			gridLayout.addView(frameLayout);
		}

		// Guardar los números mostrados si es fase de memorización *para la PRÓXIMA ronda*
		if (isMemorizationPhase) {
			// Only the memorization phase replaces these. The answer phase keeps comparing against
			// them.
			previousNumbers.clear(); // Limpiar los anteriores
			previousNumbers.addAll(numbers); // Guardar la secuencia ordenada
		}
	}

	// Maneja el clic en un número
	private void handleNumberClick(View textView, int clickedNumber) {
		if (isActivityDestroyed || isMemorizingPhase || roundCompleted) return;
		// Comprobar si existe repetido
		if (previousNumbers.contains(clickedNumber)) {
			textView.setBackgroundColor(Color.GREEN);
			// Removing the listener makes each cell count once, whether right or wrong.
			textView.setOnClickListener(null); // Deshabilitar clic en este número
			bienHecho();
			correctClickCount++;
			// Wrong taps do not block completion; only the count of correct ones matters.
			if (correctClickCount == numberOfRepeatedNumbers) {
				// Ronda completada
				roundCompleted = true;
				instructionText.setText("¡Muy bien! Pulsa AQUÍ para seguir");
				instructionText.setClickable(true);
				instructionText.setOnClickListener(v -> {
					if (roundCompleted && !isActivityDestroyed) {
						startNewRound();
					}
				});
				// Configurar listeners en todas las celdas
				for (int i = 0; i < gridLayout.getChildCount(); i++) {
					// The listener goes on each FrameLayout and on the number view inside it, so a
					// tap anywhere in a cell starts the next round.
					View cell = gridLayout.getChildAt(i);
					View.OnClickListener next = v -> {
						if (roundCompleted && !isActivityDestroyed) startNewRound();
					};
					cell.setOnClickListener(next);
					((FrameLayout) cell).getChildAt(0).setOnClickListener(next);
				}
			}
		} else {
			textView.setBackgroundColor(Color.RED);
			textView.setOnClickListener(null);
			malHecho();
		}
	}

	private void startProgressBar() {
		progressBar.setProgress(7000); // Inicializar al máximo
		if (progressBarTimer != null) progressBarTimer.cancel();
		// Cuenta atrás gradual
		progressBarTimer = new CountDownTimer(7000, 100) { // Actualizar cada 100ms
			@Override
			public void onTick(long millisUntilFinished) {
				if (!isActivityDestroyed) {
					progressBar.setProgress((int) millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				if (!isActivityDestroyed) {
					progressBar.setProgress(0);
				}
			}
		}.start();
	}

	// Si la respuesta es buena, se cambia el número de buenas.
	private void bienHecho() {
		if (isActivityDestroyed) return;

		bien += 1;
		tvBien.setText(" " + bien);
		// Each correct tap is saved as a separate round, so bien counts taps, not rounds.
		InsertRoundIntoSQLite(true);
	}

	// Si la respuesta es mala, se cambia el número de malas y se hace vibrar el teléfono.
	private void malHecho() {
		if (isActivityDestroyed) return;

		mal += 1;
		tvMal.setText(" " + mal);
		if (vh != null) {
			vh.vibrate(100);
		}
		// Only the first mistake records the round counter and clock text.
		if (mal == 1) {
			ronda1f = rondas;
			tiempo1f = tvStream.getText().toString();
		}
		InsertRoundIntoSQLite(false);
	}

	public void panico(View view) {
		cleanupResources();
		ReturnToDescription();
	}

	@Override
	public void onBackPressed() {
		cleanupResources();
		ReturnToDescription();
	}

	// Al detenerse, guarda el tiempo total, limpia los recursos y cierra la actividad.
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("log-tag", "onStop is called");
		// Read the clock text before cleanup stops the timer.
		tiempoTotal = tvStream.getText().toString();
		cleanupResources();
		// Finishing without setResult gives the caller RESULT_CANCELED, unless ReturnToDescription
		// already set a result.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanupResources();
	}

	/**
	 * Can be called repeatedly. Stop, destroy, back and return all call it.
	 */
	private void cleanupResources() {
		isActivityDestroyed = true;

		// Detener todos los handlers
		if (customHandler != null) {
			customHandler.removeCallbacksAndMessages(null);
		}
		if (gameHandler != null) {
			gameHandler.removeCallbacksAndMessages(null);
		}

		// Cancelar timer de progreso
		if (progressBarTimer != null) {
			progressBarTimer.cancel();
			progressBarTimer = null;
		}

		// Cancelar vibración
		if (vh != null) {
			vh.cancel();
		}
	}

	// Inserta la ronda en SQLite
	public void InsertRoundIntoSQLite(Boolean hit) {
		// Nothing is saved once cleanup has run.
		if (isActivityDestroyed) return;
		// Calculate actual elapsed time since last save
		Round round = new Round();

		Calendar calendar = Calendar.getInstance();
		dateFormat.setTimeZone(calendar.getTimeZone());
		String currentTime = dateFormat.format(calendar.getTime());

		// Uses the fields last written by the timer thread, so it may lag by up to 100 ms.
		// Example: 1 min, 5 s, 300 ms gives 65300 ms, which is 65.3 s.
		int currentTimeMs = (mins * 60 + secs) * 1000 + milliseconds;
		timeFroga = currentTimeMs / 1000.0f;
		round.SetidAppUser(appUser.GetidAppUser());
		round.SetidLevel(level.GetidLevel());
		round.SetRoundStartDate(currentTime);
		// Seconds since the previous saved tap; the first save is measured from 0.
		round.SetTimeSeg(timeFroga - LastTime);
		LastTime = timeFroga;
		round.SetHit(hit ? 1 : 0);
		round.SetisClue(0);
		// The id from the repository is narrowed to int.
		int lastId = (int) app.roundRepository.InsertRound(round);
		round.SetidRound(lastId);

		// Guarda la ronda en la lista
		roundList.add(round);
	}

	public void ReturnToDescription() {
		cleanupResources();
		timeSwapBuff += timeInMilliseconds;
		Intent returnIntent = new Intent();

		returnIntent.putExtra("buenas", bien);
		returnIntent.putExtra("malas", mal);
		returnIntent.putExtra("Game", new Gson().toJson(game));
		returnIntent.putExtra("Level", new Gson().toJson(level));

		// Agrega estas líneas para limpiar la pila de actividades
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

}
