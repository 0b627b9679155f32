package com.dalrolix.burulogy.Games.ic_caleidoscopio;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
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
import cz.msebera.android.httpclient.util.EntityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Level2Activity extends Activity {

	private String selectedColor;
	private String selectedShape;
	private String size;
	private boolean rotationShouldBeClockwise;

	private Criterion currentCriterion; // Definir el criterio actual (ahora es un enum Criterion)
	private TextView instructionText; // Definir el texto de instrucción
	private FrameLayout gameArea; // Definir el área de juego
	private final int scaleFactor = 12; // Definir el factor de escala para las formas
	private List<Integer> sequenceNumbers = new ArrayList<>(); // Secuencia de números para ser encontrada
	private int currentSequenceNumber = 1; // Número actual en la secuencia que se busca
	private List<String> usedCorrectColors = new ArrayList<>(); // Colores correctos usados
																// en la ronda
																// actual
	private List<String> usedCorrectShapes = new ArrayList<>(); // Formas correctas
																// usadas en la
																// ronda actual
	private List<View> objects = new ArrayList<>(); // Lista de objetos en la ronda
													// actual
	private List<ObjectAnimator> rotationAnimators = new ArrayList<>();
	private String[] colors = { "azul", "verde_oscuro", "rojo", "amarillo", "naranja",
								"rosa", "turquesa", "gris", "morado_claro" }; // Colores
																				// disponibles
	private String[] shapes = { "triangulo", "cuadrado", "redondel", "rombo", "pentagono",
								"estrella", "hexagono", "trapecio", "flecha", "corazon",
								"cruz" }; // Formas disponibles
	private boolean isSpawningObjects = false; // Bandera para evitar generación simultánea de objetos
	private Random random = new Random(); // Generador de números aleatorios
	private boolean isAscendingOrder; // Orden de la secuencia en la ronda actual
	private int currentApiVersion; // Versión de la API de Android en la que se esta ejecutando el juego

	private Handler handler;
	private int correctObjectsNeeded; // Número de objetos correctos necesarios en la ronda actual
	private int correctObjectsTapped; // Número de objetos correctos tocados en la ronda actual

	// Correcciones para mostrar los géneros correctos de las formas
	private static final Map<String, String> SHAPE_GENDER = new HashMap<String, String>() {
		{
			put("triangulo", "el");
			put("cuadrado", "el");
			put("redondel", "el");
			put("rombo", "el");
			put("pentagono", "el");
			put("hexagono", "el");
			put("trapecio", "el");
			put("flecha", "la");
			put("estrella", "la");
			put("cruz", "la");
			put("corazon", "el");
		}
	};

	// Información de la ronda
	TextView tvStream, tvBien, tvMal;
	Responsable responsable;
	Game game;
	Level level;
	int rondas = 0;
	int bien = 0;
	int mal = 0;
	String media = "-";
	String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	int mins, secs, milliseconds;
	int ronda1f = 0;
	String tiempoTotal, tiempo1f;
	private long startTime = 0L;
	long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
	private Handler customHandler = new Handler();
	Vibrator vh; //Vibracion del movil
	float LastTime=0,timeFroga=0; // tiempo en la ronda y la anterior

	Aplicacion app;
	AppUser appUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_caleidoscopio);

		// Recuperamos aplicacion con datos
		app = ((Aplicacion) this.getApplication());

		// Creamos el gson para pasar clases
		Gson gson = new Gson();

		//Obtenemos sharePreferences
		SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(),
															Context.MODE_PRIVATE);

		//Comprobamos si el usuario ya existe en nuestra sharedPreferences de la app, sino lo
		// creamos en negativo para jugar en modo demo
		// si estamos en modo aplicacion pasa a continuar con la configuracion del usuario
		appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
		// Gson returns null for an empty stored string, so a missing user falls back to demo mode.
		if (appUser == null) {
			appUser = new AppUser();
			responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
			if (responsable != null) { //No es modo aplicacion
				// A stored responsable gives a negative user id, for example 7 becomes -7. With
				// neither stored, the id is 0.
				appUser.SetidAppUser(responsable.GetidResponsable() * -1);
			} else {
				appUser.SetidAppUser(0);
			}
		}

		Bundle extras = getIntent().getExtras();

		String gameJson = null;
		String levelJson = null;

		if (extras != null) {
			gameJson = extras.getString("Game");
			levelJson = extras.getString("Level");
		}

		if (gameJson != null) {
			game = new Gson().fromJson(gameJson, Game.class);
		}

		if (levelJson != null) {
			level = new Gson().fromJson(levelJson, Level.class);
		}

		//Deshabilitamos la visibilidad de los botones del sistema
		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				  View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(flags);
		final View decorView = getWindow().getDecorView();

		decorView.setOnSystemUiVisibilityChangeListener(
			new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Reapplies the immersive flags whenever the system clears the fullscreen bit,
					// for example after the bars are swiped in.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(flags);
					}
				}
			});

		tvStream = (TextView) findViewById(R.id.tvStream);
		tvBien = (TextView) findViewById(R.id.tvBien);
		tvMal = (TextView) findViewById(R.id.tvMal);
		tvBien.setText(" " + bien);
		tvMal.setText(" " + mal);

		vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		instructionText = findViewById(R.id.instructionText);
		gameArea = findViewById(R.id.gameArea);

		// Builds the first round before the clock starts. The objects themselves appear only after
		// layout.
		startGame(); // Iniciar el juego generando la primera ronda

		//Inicializamos el Cronometro
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	// Iniciar el juego generando la primera ronda
	private void startGame() {
		// Also clears isSpawningObjects, so the next spawnObjects call is not rejected by a
		// leftover flag.
		objectsCleanup();
		selectAndShowCriterion();
		enableAllObjects();
	}

	private void enableAllObjects() {
		for (View obj : objects) {
			obj.setClickable(true);
			obj.setBackgroundColor(Color.TRANSPARENT); // Restaurar color de fondo original
		}
	}

	// Seleccionar un criterio aleatorio y mostrarlo en la instrucción
	private void selectAndShowCriterion() {
		currentCriterion = Criterion.values()[new Random().nextInt(Criterion.values().length)];
		selectedColor = colors[new Random().nextInt(colors.length)];
		selectedShape = shapes[new Random().nextInt(shapes.length)];
		size = new Random().nextBoolean() ? "grande" : "pequeño";
		// A direction is drawn only for ROTATION rounds.
		if (currentCriterion == Criterion.ROTATION) {
			// Establecer una dirección de rotación aleatoria
			rotationShouldBeClockwise = new Random().nextBoolean();
		}

		// Preparar secuencia de números y forma/color correcto utilizado en esta ronda
		prepareNextRound();

		// Generar nuevos objetos en el área de juego
		spawnObjects();
	}

	// Actualizar el texto de instrucción según el criterio actual
	private void updateInstructionText() {
		switch (currentCriterion) {
			case COLOR_SHAPE: // Criterio de color y forma
				if (correctObjectsNeeded == 1) {
					instructionText.setText("Toca " +
											getArticle(selectedShape, 1) +
											" " +
											selectedShape +
											" de color " +
											selectedColor);
				} else {
					instructionText.setText("Toca " +
											getTodos(selectedShape, correctObjectsNeeded) +
											" " +
											pluralShape(selectedShape) +
											" de color " +
											selectedColor);
				}
				break;
			case ANY_COLOR: // Criterio de color independiente de la forma
				instructionText.setText("Toca " +
										(correctObjectsNeeded == 1 ? "la forma" :
											"todas las formas") +
										" de color " +
										selectedColor);
				break;
			case ANY_SHAPE: // Criterio de forma independiente del color
				if (correctObjectsNeeded == 1) {
					instructionText.setText("Toca " +
											getArticle(selectedShape, 1) +
											" " +
											selectedShape +
											" de cualquier color");
				} else {
					instructionText.setText("Toca " +
											getTodos(selectedShape, correctObjectsNeeded) +
											" " +
											pluralShape(selectedShape) +
											" de cualquier color");
				}
				break;
			case SEQUENCE: // Criterio de secuencia de números
				// For SEQUENCE, the order is drawn here, when the text is written, so the text and
				// the tap check always agree for the round.
				isAscendingOrder = new Random().nextBoolean(); // Determinar orden aleatoriamente
				String orderText = isAscendingOrder ? "ascendente" : "descendente";
				instructionText.setText("Toca los números en orden " + orderText);
				break;
			case ROTATION: // Criterio de dirección de giro
				String direction = rotationShouldBeClockwise ? "derecha" : "izquierda";
				instructionText.setText("Toca " +
										(correctObjectsNeeded > 1 ? "los objetos" : "el objeto") +
										" que " +
										(correctObjectsNeeded > 1 ? "estén" : "esté") +
										" girando a la " +
										direction);
				break;
			case SIZE: // Criterio de tamaño
				if (correctObjectsNeeded == 1) {
					instructionText.setText("Toca " +
											getArticle(selectedShape, 1) +
											" " +
											selectedShape +
											" más " +
											getAdjective(selectedShape, 1));
				} else {
					instructionText.setText("Toca " +
											getArticle(selectedShape, correctObjectsNeeded) +
											" " +
											pluralShape(selectedShape) +
											" más " +
											getAdjective(selectedShape, correctObjectsNeeded));
				}
				break;
		}
	}

	/**
	 * Adds the accents and irregular endings. An unknown shape just gets an "s" appended.
	 */
	private String pluralShape(String shape) {
		switch (shape) {
			case "redondel":
				return "redondeles";
			case "triangulo":
				return "triángulos";
			case "cuadrado":
				return "cuadrados";
			case "rombo":
				return "rombos";
			case "pentagono":
				return "pentágonos";
			case "estrella":
				return "estrellas";
			case "hexagono":
				return "hexágonos";
			case "trapecio":
				return "trapecios";
			case "flecha":
				return "flechas";
			case "corazon":
				return "corazones";
			case "cruz":
				return "cruces";
			default:
				return shape + "s";
		}
	}

	// Obtener el artículo según el género de la forma y la cantidad
	private String getArticle(String shape, int quantity) {
		// A shape missing from SHAPE_GENDER is treated as masculine.
		String gender = SHAPE_GENDER.containsKey(shape) ? SHAPE_GENDER.get(shape) : "el";
		return quantity > 1 ? (gender.equals("el") ? "los" : "las") : (gender.equals("el") ? "el" :
																		 "la");
	}

	// Obtener "todos los"/"todas las" (o el artículo en singular) según el género de la forma y la cantidad
	private String getTodos(String shape, int quantity) {
		String gender = SHAPE_GENDER.containsKey(shape) ? SHAPE_GENDER.get(shape) : "el";
		return quantity > 1 ? (gender.equals("el") ? "todos los" : "todas las") :
							  (gender.equals("el") ? "el" : "la");
	}

	// Obtener el adjetivo adecuado para el género y cantidad de formas
	private String getAdjective(String shape, int quantity) {
		// "grande" has the same form for both genders, while "pequeño" changes with gender and
		// number. The result depends on the size field, which must be "grande" or "pequeño".
		boolean isMasculine = (SHAPE_GENDER.containsKey(shape) ? SHAPE_GENDER.get(shape) :
									 "el").equals("el");
		if (size.equals("grande")) {
			return quantity > 1 ? "grandes" : "grande";
		} else {
			return isMasculine ? (quantity > 1 ? "pequeños" : "pequeño") :
								 (quantity > 1 ? "pequeñas" : "pequeña");
		}
	}

	// Preparar números de secuencia y determinación de color/forma correctos para la ronda
	private void prepareNextRound() {
		// Draws 12 distinct numbers from 1..99 and sorts them ascending, one per grid cell. Both
		// tap orders index into this sorted list.
		sequenceNumbers.clear();
		List<Integer> numbersSmallRange = new ArrayList<>();
		for (int i = 1; i <= 99; i++) {
			numbersSmallRange.add(i);
		}
		Collections.shuffle(numbersSmallRange);
		// The 12 must be at least the number of cells, because createObject reads
		// sequenceNumbers.get(objects.size()) for every cell.
		sequenceNumbers.addAll(numbersSmallRange.subList(0, 12));
		Collections.sort(sequenceNumbers); // Ordenar para asegurar la secuencia base
		currentSequenceNumber = 1; // Reset current number to find
		usedCorrectColors.clear();
		usedCorrectShapes.clear();
	}

	// Generar objetos en el área de juego
	private void spawnObjects() {
		// Reentry guard. The flag is cleared once the posted spawn has built a full grid, just
		// before a retry runs, or by objectsCleanup, so a second call while a retry is pending
		// does nothing.
		if (isSpawningObjects) {
			Log.d("GameDebug", "Attempted to spawn objects while already spawning. Ignoring.");
			return;
		}
		isSpawningObjects = true;

		// Runs after layout because the game area reports width and height of 0 before it is
		// measured; while either computed cell size is 0 or less, the spawn is retried every 100
		// ms.
		gameArea.post(() -> {
			gameArea.removeAllViews();
			objects.clear();

			int columns = 4;
			int rows = 3;
			// A 4x3 grid with 10 px taken off each cell. For a 1000x600 area, cells are 240x190.
			int objectWidth = gameArea.getWidth() / columns - 10;
			int objectHeight = gameArea.getHeight() / rows - 10;

			if (objectWidth > 0 && objectHeight > 0) {
				// Both counters are reset before any object is created, because createAndAddObject
				// increments correctObjectsNeeded.
				correctObjectsNeeded = 0;
				correctObjectsTapped = 0;

				List<Integer> allPositions = new ArrayList<>();
				for (int i = 0; i < columns * rows; i++) {
					allPositions.add(i);
				}
				Collections.shuffle(allPositions);

				if (currentCriterion == Criterion.COLOR_SHAPE) {
					// Añadir siempre al menos un objeto correcto para el criterio COLOR_SHAPE
					int correctPosition1 = allPositions.remove(0);
					createAndAddObject(true, correctPosition1, objectWidth, objectHeight);

					// Añadir objetos correctos adicionales en posiciones aleatorias
					int additionalCorrectObjects = random.nextInt(5); // De 0 a 4
					for (int i = 0; i < additionalCorrectObjects && !allPositions.isEmpty(); i++) {
						int correctPosition = allPositions.remove(0);
						createAndAddObject(true, correctPosition, objectWidth, objectHeight);
					}
				} else {
					// Añadir objetos correctos en posiciones aleatorias
					int correctPosition = allPositions.remove(0);
					createAndAddObject(true, correctPosition, objectWidth, objectHeight);

					// The other criteria get one correct object plus 1 to 5 more, so 2 to 6
					// correct flags in total.
					int cantDeCorrectos = random.nextInt(5) + 1; // De 1 a 5 objetos correctos
					for (int i = 0; i < cantDeCorrectos && !allPositions.isEmpty(); i++) {
						int correctoPosicion = allPositions.remove(0);
						createAndAddObject(true, correctoPosicion, objectWidth, objectHeight);
					}
				}

				// Añadir objetos incorrectos a las posiciones restantes
				while (!allPositions.isEmpty()) {
					int incorrectPosition = allPositions.remove(0);
					createAndAddObject(false, incorrectPosition, objectWidth, objectHeight);
				}

				// Must follow object creation: the singular or plural wording depends on
				// correctObjectsNeeded, which is only final here.
				updateInstructionText();

				// Rotation starts only after all objects exist. Wrong objects spin the opposite
				// way, so direction is the only distinguishing feature.
				if (currentCriterion == Criterion.ROTATION) {
					// Aplicar rotación a todos los objetos, invirtiendo la dirección para incorrectos
					for (View obj : objects) {
						boolean objShouldRotateClockwise = isObjectCorrect(obj) ?
							rotationShouldBeClockwise : !rotationShouldBeClockwise;
						rotateObject(obj, objShouldRotateClockwise);
					}
				}

				isSpawningObjects = false;
			} else {
				// Reagendar la generación si el tamaño no es válido
				gameArea.postDelayed(() -> {
					isSpawningObjects = false;
					spawnObjects();
				}, 100);
			}
		});
	}

	private void createAndAddObject(
		boolean isCorrect, int position, int objectWidth, int objectHeight) {
		// Maps a cell index 0..11 to row and column with a 5 px gap. Position 6 with 240x190 cells
		// gives row 1, col 2, x = 490, y = 195.
		int row = position / 4;
		int col = position % 4;
		int x = col * objectWidth + col * 5;
		int y = row * objectHeight + row * 5;
		View object = createObject(isCorrect, x, y, objectWidth, objectHeight);
		object.setClickable(true);
		gameArea.addView(object);
		objects.add(object);
		// The required count uses isObjectCorrect rather than the isCorrect flag. The tags it
		// reads are set inside createObject, so the object must be created before this check.
		if (isObjectCorrect(object)) {
			correctObjectsNeeded++;
		}
	}

	private boolean isObjectCorrect(View obj) {
		switch (currentCriterion) {
			case COLOR_SHAPE:
				return obj.getTag(R.id.tag_color).equals(selectedColor) &&
					   obj.getTag(R.id.tag_shape).equals(selectedShape);
			case ANY_COLOR:
				return obj.getTag(R.id.tag_color).equals(selectedColor);
			case ANY_SHAPE:
				return obj.getTag(R.id.tag_shape).equals(selectedShape);
			case SEQUENCE:
			case ROTATION:
			case SIZE:
			default:
				return (boolean) obj.getTag(R.id.tag_is_correct);
		}
	}

	// Crear un objeto con posición y tipo (correcto o incorrecto)
	private View createObject(boolean isCorrect, int x, int y, int objectWidth, int objectHeight) {
		FrameLayout container = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(objectWidth, objectHeight);
		params.setMargins(x, y, 0, 0);
		container.setLayoutParams(params);
		// Stored for every criterion. isObjectCorrect reads it for SEQUENCE, ROTATION and SIZE.
		container.setTag(R.id.tag_is_correct, isCorrect);

		if (currentCriterion == Criterion.SEQUENCE) {
			// Criterio de secuencia de números
			TextView numberObject = new TextView(this);
			FrameLayout.LayoutParams numberParams =
				new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			numberObject.setLayoutParams(numberParams);
			// objects.size() is the count before this object is added. The n-th created object
			// gets the n-th smallest number, and because positions are shuffled, numbers land in
			// random cells.
			int number = sequenceNumbers.get(objects.size()); // Obtener el siguiente número en la
																// secuencia
			numberObject.setText(String.valueOf(number));
			numberObject.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			numberObject.setGravity(Gravity.CENTER);
			numberObject.setTextColor(Color.BLACK);
			numberObject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			container.addView(numberObject);
			container.setTag(R.id.tag_is_number, true);
		} else {
			// Añadir la forma al contenedor
			String shapeToUse, colorToUse;
			if (currentCriterion == Criterion.COLOR_SHAPE) {
				// Criterio de color y forma
				if (!isCorrect) {
					// Asegurarse de que el objeto incorrecto no tenga a la vez la forma y el color seleccionados
					do {
						shapeToUse = shapes[random.nextInt(shapes.length)];
						colorToUse = colors[random.nextInt(colors.length)];
					} while (shapeToUse.equals(selectedShape) && colorToUse.equals(selectedColor));
				} else {
					shapeToUse = selectedShape;
					colorToUse = selectedColor;
				}
			} else if (currentCriterion == Criterion.SIZE) {
				shapeToUse = selectedShape;
				colorToUse = colors[random.nextInt(colors.length)];
			} else if (currentCriterion == Criterion.ANY_COLOR) {
				// Los objetos correctos llevan siempre el color seleccionado
				if (isCorrect) {
					colorToUse = selectedColor; // Usar el color seleccionado para objetos correctos
					shapeToUse = shapes[random.nextInt(shapes.length)];
				} else {
					// Para objetos incorrectos, asegurarse de que el color no sea el seleccionado
					do {
						// Wrong objects never carry the selected color. The loop ends because
						// there is more than one color.
						colorToUse = colors[random.nextInt(colors.length)];
					} while (colorToUse.equals(selectedColor));
					shapeToUse = shapes[random.nextInt(shapes.length)];
				}
			} else if (currentCriterion == Criterion.ANY_SHAPE) {
				// Los objetos correctos llevan siempre la forma seleccionada
				if (isCorrect) {
					shapeToUse = selectedShape; // Usar la forma seleccionada para objetos correctos
					colorToUse = colors[random.nextInt(colors.length)];
				} else {
					// Para objetos incorrectos, asegurarse de que la forma no sea la seleccionada
					do {
						// Wrong objects never carry the selected shape. Their color is free.
						shapeToUse = shapes[random.nextInt(shapes.length)];
					} while (shapeToUse.equals(selectedShape));
					colorToUse = colors[random.nextInt(colors.length)];
				}
			} else if (currentCriterion == Criterion.ROTATION) {
				shapeToUse = shapes[random.nextInt(shapes.length)];
				colorToUse = colors[random.nextInt(colors.length)];
			} else {
				// Otros criterios de forma/color
				if (isCorrect) {
					// El objeto correcto tiene la forma seleccionada y, a veces, el color seleccionado
					if (random.nextBoolean()) {
						colorToUse = selectedColor; // Usar el color seleccionado
					} else {
						do {
							colorToUse = colors[random.nextInt(colors.length)];
						} while (colorToUse.equals(selectedColor));
					}
					shapeToUse = selectedShape; // Usar la forma seleccionada
				} else {
					// Asegurarse de que el objeto incorrecto no tenga ni el color ni la forma
					// seleccionados
					do {
						colorToUse = colors[random.nextInt(colors.length)];
					} while (colorToUse.equals(selectedColor));
					do {
						shapeToUse = shapes[random.nextInt(shapes.length)];
					} while (shapeToUse.equals(selectedShape));
				}
			}

			View shapeObject = new View(this);
			FrameLayout.LayoutParams shapeParams =
				new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			shapeObject.setLayoutParams(shapeParams);

			float size;
			// Correct objects sit at an extreme size. For "grande", correct is 1.5 and wrong is at
			// most 1.0. For "pequeño", correct is 0.5 and wrong is at least 1.0.
			if (currentCriterion == Criterion.SIZE) {
				if (isCorrect) {
					size = this.size.equals("grande") ? 1.5f : 0.5f;
				} else {
					float[] possibleSizes =
						this.size.equals("grande") ? new float[] { 0.6f, 0.8f, 1.0f } :
													 new float[] { 1.0f, 1.2f, 1.4f };
					size = possibleSizes[random.nextInt(possibleSizes.length)];
				}
			} else {
				// For other criteria, use random size
				float[] sizeOptions = { 0.7f, 0.9f, 1.1f, 1.3f };
				size = sizeOptions[random.nextInt(sizeOptions.length)];
			}

			// Create the shape with the correct size
			shapeObject.setBackground(getDrawableShape(shapeToUse, colorToUse, size));
			container.addView(shapeObject);
			container.setTag(R.id.tag_is_number, false);
			container.setTag(R.id.tag_shape, shapeToUse);
			container.setTag(R.id.tag_color, colorToUse);
			container.setTag(R.id.tag_size, size);
			container.setTag(R.id.tag_shape_view, shapeObject);
		}

		container.setClickable(true);
		container.setOnClickListener(v -> handleObjectTap(container));

		return container;
	}

	// Manejar el toque en un objeto
	private void handleObjectTap(View obj) {
		// Disabled objects still receive the listener call, so they must be filtered out here.
		if (!obj.isClickable()) {
			return; // Ignorar TAPs en objetos deshabilitados
		}
		// The object is disabled before scoring, so a quick double tap cannot score twice.
		obj.setClickable(false); // Deshabilitar el objeto para evitar TAPs repetidos

		Boolean isNumberObject = (Boolean) obj.getTag(R.id.tag_is_number);
		if (isNumberObject != null && isNumberObject) {
			// Obtener el número del TextView
			TextView numberText = (TextView) ((FrameLayout) obj).getChildAt(0);
			int number = Integer.parseInt(numberText.getText().toString());
			// Verificar si es el número siguiente en la secuencia
			if ((isAscendingOrder &&
				 number ==
					 sequenceNumbers.get(currentSequenceNumber - 1)) || // Orden ascendente
				(!isAscendingOrder &&
				 number ==
					 sequenceNumbers.get(
						 sequenceNumbers.size() - currentSequenceNumber))) { // Orden descendente
				obj.setBackgroundColor(Color.GREEN);
				currentSequenceNumber++;
				bienHecho();
				// After a correct tap, objects marked red by a wrong tap are cleared and made
				// tappable again. Until then a wrong object stays locked.
				for (View otherObj : objects) {
					if (otherObj != obj && otherObj.getBackground() instanceof ColorDrawable &&
						((ColorDrawable) otherObj.getBackground()).getColor() == Color.RED) {
						otherObj.setBackgroundColor(Color.TRANSPARENT); // Restaurar color de
																		// fondo original
						otherObj.setClickable(true);
					}
				}
				// All 12 numbers have been found. A new round starts after 1 s.
				if (currentSequenceNumber > sequenceNumbers.size()) {
					// Comenzar nueva secuencia y generar nuevos objetos
					new Handler().postDelayed(this::startGame, 1000);
				}
			} else {
				obj.setBackgroundColor(Color.RED);
				malHecho();
			}
		} else {
			if (isObjectCorrect(obj)) {
				obj.setBackgroundColor(Color.GREEN);
				bienHecho();
				correctObjectsTapped++;
				// The round ends when the tapped count reaches the count taken at spawn. A new
				// round starts after 1 s.
				if (correctObjectsTapped == correctObjectsNeeded) {
					// Todos los objetos correctos han sido tocados, iniciar nueva ronda
					new Handler().postDelayed(this::startGame, 1000);
				}
			} else {
				obj.setBackgroundColor(Color.RED);
				malHecho();
			}
		}
	}

	// Rotar un objeto
	private void rotateObject(View obj, boolean clockwise) {
		View shapeObject = (View) obj.getTag(R.id.tag_shape_view);
		if (shapeObject != null) {
			ObjectAnimator rotation = ObjectAnimator.ofFloat(
				shapeObject,
				"rotation",
				0f,
				clockwise ? 360f : -360f // Rotar horario o antihorario
			);
			// One full turn every 6 s, repeated without end at constant speed.
			rotation.setDuration(6000); // Una vuelta cada 6 segundos
			rotation.setRepeatCount(ObjectAnimator.INFINITE);
			rotation.setInterpolator(
				new LinearInterpolator()); // Velocidad de giro constante
			rotationAnimators.add(rotation);
			rotation.start();
		}
	}

	// Limpiar objetos del área de juego
	private void objectsCleanup() {
		for (ObjectAnimator animator : rotationAnimators) {
			animator.cancel();
		}
		rotationAnimators.clear();
		gameArea.removeAllViews();
		objects.clear();
		isSpawningObjects = false;
	}

	// Obtener un drawable de forma para los objetos con tamaño ajustado
	private ShapeDrawable getDrawableShape(String shape, String colorName, float sizeMultiplier) {
		final int color = getColorFromString(colorName);
		ShapeDrawable shapeDrawable =
			new ShapeDrawable(new Shape() {
				@Override
				public void draw(Canvas canvas, Paint paint) {
					paint.setColor(color);
					paint.setStyle(Paint.Style.FILL);
					// Shape centre is a twelfth of the canvas size. On a 240x180 canvas with
					// multiplier 1.0, cx = 20, cy = 15 and radius = 7.5.
					float cx = canvas.getWidth() / (float) scaleFactor;
					float cy = canvas.getHeight() / (float) scaleFactor;
					float radius = Math.min(cx, cy) / 2 * sizeMultiplier;

					switch (shape) {
						case "redondel":
							canvas.drawCircle(cx, cy, radius, paint);
							break;
						case "triangulo":
							drawTriangle(canvas, paint, cx, cy, radius);
							break;
						case "cuadrado":
							canvas.drawRect(
								cx - radius, cy - radius, cx + radius, cy + radius, paint);
							break;
						case "rombo":
							drawRhombus(canvas, paint, cx, cy, radius);
							break;
						case "pentagono":
							drawPentagon(canvas, paint, cx, cy, radius);
							break;
						case "estrella":
							drawStar(canvas, paint, cx, cy, radius);
							break;
						case "hexagono":
							drawHexagon(canvas, paint, cx, cy, radius);
							break;
						case "trapecio":
							drawTrapezoid(canvas, paint, cx, cy, radius);
							break;
						case "flecha":
							drawArrow(canvas, paint, cx, cy, radius);
							break;
						case "corazon":
							drawHeart(canvas, paint, cx, cy, radius);
							break;
						case "cruz":
							drawCross(canvas, paint, cx, cy, radius);
							break;
						default:
							canvas.drawCircle(cx, cy, radius, paint);
							break;
					}
				}
			});
		// Intrinsic size 150x150. The view is stretched to its cell anyway.
		shapeDrawable.setIntrinsicWidth(150);
		shapeDrawable.setIntrinsicHeight(150);
		return shapeDrawable;
	}

	// Convertir string de color a entero de color
	private int getColorFromString(String color) {
		switch (color) {
			case "azul":
				return Color.BLUE;
			case "rojo":
				return Color.parseColor("#Cf1020");
			case "verde_oscuro":
				return Color.parseColor("#006400");
			case "amarillo":
				return Color.YELLOW;
			case "naranja":
				return Color.parseColor("#FFA500");
			case "morado_claro":
				return Color.parseColor("#9370DB");
			case "rosa":
				return Color.parseColor("#FFC0CB");
			case "turquesa":
				return Color.parseColor("#40E0D0");
			case "gris":
				return Color.GRAY;
			default:
				try {
					// Names outside the list go to Color.parseColor, which accepts "#RRGGBB" style
					// strings. Anything it rejects with IllegalArgumentException is drawn black.
					return Color.parseColor(color);
				} catch (IllegalArgumentException e) {
					return Color.BLACK;
				}
		}
	}

	// Dibujar triángulo
	private void drawTriangle(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		path.moveTo(cx, cy - radius);
		path.lineTo(cx - radius, cy + radius);
		path.lineTo(cx + radius, cy + radius);
		path.close();
		canvas.drawPath(path, paint);
	}

	// Dibujar rombo
	private void drawRhombus(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		path.moveTo(cx, cy - radius);
		path.lineTo(cx - radius, cy);
		path.lineTo(cx, cy + radius);
		path.lineTo(cx + radius, cy);
		path.close();
		canvas.drawPath(path, paint);
	}

	// Dibujar pentágono
	private void drawPentagon(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		for (int i = 0; i < 5; i++) {
			// The start angle of -π/2 puts the first vertex straight up. The others follow every
			// 72°.
			double angle = 2 * Math.PI * i / 5 - Math.PI / 2;
			float x = (float) (cx + radius * Math.cos(angle));
			float y = (float) (cy + radius * Math.sin(angle));
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.close();
		canvas.drawPath(path, paint);
	}

	// Dibujar estrella
	private void drawStar(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI * i / 5 - Math.PI / 2;
			// Ten points 36° apart, alternating between the full radius and half of it, give five
			// tips.
			double r = (i % 2 == 0) ? radius : radius / 2;
			float x = (float) (cx + r * Math.cos(angle));
			float y = (float) (cy + r * Math.sin(angle));
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.close();
		canvas.drawPath(path, paint);
	}

	// Dibujar hexágono
	private void drawHexagon(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		for (int i = 0; i < 6; i++) {
			// Starts at angle 0, so the first vertex lies to the right of the centre. The others
			// follow every 60°.
			double angle = Math.PI / 3 * i;
			float x = (float) (cx + radius * Math.cos(angle));
			float y = (float) (cy + radius * Math.sin(angle));
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.close();
		canvas.drawPath(path, paint);
	}

	// Dibujar trapecio
	private void drawTrapezoid(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		float topWidth = radius / 2; // Medio ancho del lado superior
		float bottomWidth = radius; // Medio ancho del lado inferior
		float height = radius; // Altura del trapecio

		// Punto más bajo a la izquierda
		path.moveTo(cx - bottomWidth, cy + height / 2);

		// Superior izquierda a superior derecha
		path.lineTo(cx - topWidth, cy - height / 2);
		path.lineTo(cx + topWidth, cy - height / 2);

		// Punto más bajo a la derecha
		path.lineTo(cx + bottomWidth, cy + height / 2);

		// Cerrar el path
		path.close();

		// Dibujar el trapecio
		canvas.drawPath(path, paint);
	}

	// Dibujar flecha
	private void drawArrow(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();

		float arrowHeadHeight = radius / 2;
		float arrowTailWidth = radius / 4;

		// Definir el segmento de la cabeza de la flecha
		path.moveTo(cx, cy - radius);
		path.lineTo(cx + arrowHeadHeight, cy);
		path.lineTo(cx + arrowTailWidth, cy);
		path.lineTo(cx + arrowTailWidth, cy + radius);
		path.lineTo(cx - arrowTailWidth, cy + radius);
		path.lineTo(cx - arrowTailWidth, cy);
		path.lineTo(cx - arrowHeadHeight, cy);
		path.close();

		canvas.drawPath(path, paint);
	}

	// dibujar corazón
	private void drawHeart(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		// Both curves start and end at cy + radius/4, which is the notch at the top, and meet at
		// the bottom tip, cy + radius.
		float yOffset = radius / 4;

		// Define the heart shape
		path.moveTo(cx, cy + yOffset);
		// Left side of the heart
		path.cubicTo(
			cx - radius,
			cy - 3 * radius / 4,
			cx - radius,
			cy + yOffset,
			cx,
			cy + radius);
		// Right side of the heart
		path.cubicTo(
			cx + radius,
			cy + yOffset,
			cx + radius,
			cy - 3 * radius / 4,
			cx,
			cy + yOffset);

		canvas.drawPath(path, paint);
	}

	// Dibujar cruz
	private void drawCross(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		// Arm thickness is a third of the radius. Both arms span the full 2*radius.
		float lineWidth = radius / 3;

		// Brazo vertical
		canvas.drawRect(
			cx - lineWidth / 2, cy - radius, cx + lineWidth / 2, cy + radius, paint);
		// Brazo horizontal
		canvas.drawRect(
			cx - radius,
			cy - lineWidth / 2,
			cx + radius,
			cy + lineWidth / 2,
			paint);
	}

	// Actualizar el contador de aciertos cuando se toca el objeto correcto
	private void bienHecho() {
		bien++;
		tvBien.setText(" " + bien);
		// Every tap, hit or miss, is stored as its own round row and kept in roundList.
		InsertRoundIntoSQLite(true);
	}

	// Función para actualizar el contador de fallos cuando se toca el objeto incorrecto
	private void malHecho() {

		mal++;
		tvMal.setText(" " + mal);

		Log.d("VIBRA", "VIBRA" + mal);

		// Only the first failure records the round and the clock text at that moment.
		if (mal == 1) {
			ronda1f = rondas;
			tiempo1f = tvStream.getText().toString();
		}

		InsertRoundIntoSQLite(false);
	}

	public void panico(View view) {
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
		// The clock text is captured before the activity finishes. Leaving the screen always ends
		// the activity.
		tiempoTotal = tvStream.getText().toString();

		vh.cancel();

		// Adds the running time to the accumulated total before the timer callback is removed.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);

		finish();
	}

	public void InsertRoundIntoSQLite(Boolean hit) {

		Round round = new Round();
		Calendar calendar;
		String startDate;

		calendar = Calendar.getInstance(); // creates calendar
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); // the time-format used on
																	   // the sqlite
		sdf.setTimeZone(calendar.getTimeZone());
		startDate = sdf.format(calendar.getTime()).toString();

		// Converts the clock fields to seconds. 1 min, 5 s and 250 ms give 65.25. The round time
		// is the difference from the previous tap.
		timeFroga = ((mins * 60) + secs) * 1000 + milliseconds;
		timeFroga = timeFroga / 1000; //Convertir a segundos

		round.SetidAppUser(appUser.GetidAppUser());
		round.SetidLevel(level.GetidLevel());
		round.SetRoundStartDate(startDate);
		// LastTime must be updated after the difference is taken, so each row holds only the time
		// since the last tap.
		round.SetTimeSeg(timeFroga - LastTime);
		LastTime = timeFroga;

		if (hit) {
			round.SetHit(1);
		} else {
			round.SetHit(0);
		}
		round.SetisClue(0);

		int generatedId = (int) app.roundRepository.InsertRound(round);
		round.SetidRound(generatedId);
		roundList.add(round);
	}

	/**
	 * Sends 0 or 1 to the handler. The outer thread polls every 100 ms, and a timeout of 3000
	 * allows up to 30 polls.
	 */
	public void IsNetworkAvailable(final Handler handler, final int timeout) {
		// sends message '0' (not connected) or '1' (connected) to 'handler'
		// once connected or after 'timeout' (in milliseconds)

		new Thread() {
			private volatile boolean responded = false;

			@Override
			public void run() {
				// set 'responded' to TRUE if able to connect with google

				new Thread() {
					@Override
					public void run() {
						HttpGet httpGet = new HttpGet("http://www.google.es");
						DefaultHttpClient client = new DefaultHttpClient();
						try {
							EntityUtils.consume(client.execute(httpGet).getEntity());
							responded = true;
						} catch (Exception e) {
						} finally {
							client.getConnectionManager().shutdown();
						}
					}
				}.start();

				try {
					int waited = 0;
					// waited advances only while there is no reply, so the loop ends on a reply or
					// when the timeout is reached.
					while (!responded && (waited < timeout)) {
						sleep(100);
						if (!responded) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// The result is sent from finally, so the handler gets a message even when the
					// wait is interrupted.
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
	 * Reposts itself with no delay, so it runs continuously until removed. An updatedTime of
	 * 125300 ms shows "02:05".
	 */
	private Runnable updateTimerThread = new Runnable() {

		@Override
		public void run() {

			// Actualizar el cronómetro
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			// timeSwapBuff holds time accumulated before a stop, so the display continues from it.
			updatedTime = timeSwapBuff + timeInMilliseconds;
			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			milliseconds = (int) (updatedTime % 1000);
			tvStream.setText("" + String.format("%02d", mins) + ":" +
							 String.format("%02d", secs));
			customHandler.postDelayed(this, 0);
		}
	};

	// Lista de rondas
	List<Round> roundList = new ArrayList<>();

	/**
	 * Returns the hit and miss counts and sends Game and Level back as JSON.
	 */
	public void ReturnToDescription() {
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);

		vh.cancel();

		Intent returnIntent = new Intent();
		returnIntent.putExtra("buenas", bien);
		returnIntent.putExtra("malas", mal);
		returnIntent.putExtra("Game", new Gson().toJson(game));
		returnIntent.putExtra("Level", new Gson().toJson(level));
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(RESULT_OK, returnIntent);

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = SystemClock.uptimeMillis();
		customHandler.removeCallbacks(updateTimerThread);
		customHandler.postDelayed(updateTimerThread, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (vh != null) {
			vh.cancel();
		}
		timeSwapBuff += timeInMilliseconds;
		timeInMilliseconds = 0L;
		customHandler.removeCallbacks(updateTimerThread);

		Log.d("DebugApp", "onPause: Iniciando.");

		Log.d("DebugApp", "onPause: Finalizado.");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vh.cancel();
		for (ObjectAnimator animator : rotationAnimators) {
			animator.cancel();
		}
		rotationAnimators.clear();
		customHandler.removeCallbacks(updateTimerThread);
	}

	// Criterios disponibles
	private enum Criterion { COLOR_SHAPE, ANY_COLOR, ANY_SHAPE, SEQUENCE, ROTATION, SIZE }
}
