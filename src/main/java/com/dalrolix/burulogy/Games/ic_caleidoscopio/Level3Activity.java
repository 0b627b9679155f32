/*
 * Runs a tapping game on a 4 x 4 grid of tiles. startGame clears the previous tiles and animators
 * and picks a random Criterion, colour, shape, size and spin direction. It then spawns 16 tiles,
 * posted to gameArea so its size is known, each tagged with what isObjectCorrect needs, and writes
 * the instruction to match how many tiles are correct. handleObjectTap judges each tile once,
 * either by the criterion or by the number order, and marks it green or red. bienHecho and
 * malHecho count the result and store a Round timed from the running clock. Once every correct
 * tile or every number has been tapped, the next round starts one second later. updateTimerThread
 * drives the clock shown in tvStream; the lifecycle methods and ReturnToDescription stop it.
 */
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Level 3: the same game as Level2Activity on a 4 x 4 grid, so every round has 16 pieces and a
 * number sequence of 16.
 */
public class Level3Activity extends Activity {

	/**
	 * The target colour and shape chosen for the current round.
	 */
	private String selectedColor;
	private String selectedShape;
	/**
	 * Either "grande" or "pequeño"; it decides the sizes drawn for SIZE and the adjective in its
	 * instruction.
	 */
	private String size;
	/**
	 * Drawn again only when the criterion is ROTATION.
	 */
	private boolean rotationShouldBeClockwise;

	/**
	 * Decides how tiles are built, how taps are judged and how the instruction is worded.
	 */
	private Criterion currentCriterion;
	private TextView instructionText;
	private FrameLayout gameArea;
	/**
	 * draw divides the canvas width and height by this value to place the shape's centre. A 240 x
	 * 360 canvas gives cx 20, cy 30 and a radius of 10 times the size multiplier.
	 */
	private final int scaleFactor = 12;
	/**
	 * Sixteen distinct values from 1 to 99 in ascending order. The k-th tile created shows the
	 * k-th value.
	 */
	private List<Integer> sequenceNumbers = new ArrayList<>();
	/**
	 * The 1-based count of the next number expected. Ascending order expects index current - 1;
	 * descending order expects index size - current.
	 */
	private int currentSequenceNumber = 1;
	/**
	 * The tiles of the current round in creation order; cleared by objectsCleanup and by each
	 * spawn.
	 */
	private List<View> objects = new ArrayList<>();
	/**
	 * Kept so each endless spin can be cancelled on cleanup and on destroy.
	 */
	private List<ObjectAnimator> rotationAnimators = new ArrayList<>();
	/**
	 * Colour names shown in the instruction; getColorFromString turns them into colours.
	 */
	private String[] colors = { "azul", "verde_oscuro", "rojo", "amarillo", "naranja",
								"rosa", "turquesa", "gris", "morado_claro" };
	private String[] shapes = { "triangulo", "cuadrado", "redondel", "rombo", "pentagono",
								"estrella", "hexagono", "trapecio", "flecha", "corazon",
								"cruz" };
	/**
	 * Stops a second spawn from starting while one is still posted.
	 */
	private boolean isSpawningObjects = false;
	private Random random = new Random();
	/**
	 * Set when the SEQUENCE instruction is written, so it must be set before any number tap is
	 * judged.
	 */
	private boolean isAscendingOrder;
	private int currentApiVersion;

	/**
	 * Counted while tiles are added. A round ends when correctObjectsTapped reaches this value.
	 */
	private int correctObjectsNeeded;
	private int correctObjectsTapped;

	/**
	 * The grammatical gender of each shape, used for articles and adjectives. A shape not in the
	 * map is treated as "el".
	 */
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

	TextView tvStream, tvBien, tvMal;
	Responsable responsable;
	Game game;
	Level level;
	int rondas = 0;
	int bien = 0;
	int mal = 0;
	int mins, secs, milliseconds;
	int ronda1f = 0;
	String tiempoTotal, tiempo1f;
	private long startTime = 0L;
	/**
	 * timeSwapBuff holds the milliseconds from earlier stretches before a pause.
	 * timeInMilliseconds holds the current stretch.
	 */
	long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
	private Handler customHandler = new Handler();
	Vibrator vh;
	/**
	 * The clock in seconds at the previous Round and at the current Round; their difference is
	 * each Round's time.
	 */
	float LastTime=0,timeFroga=0;

	Aplicacion app;
	AppUser appUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_caleidoscopio);

		app = ((Aplicacion) this.getApplication());

		Gson gson = new Gson();

		SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(),
															Context.MODE_PRIVATE);

		appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);
		// With no stored AppUser, the id becomes the stored Responsable's id negated, or 0 when
		// that is missing too.
		if (appUser == null) {
			appUser = new AppUser();
			responsable = gson.fromJson(sharedPref.getString("Responsable", ""), Responsable.class);
			if (responsable != null) {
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

		// level must be present before the first tap, because InsertRoundIntoSQLite reads its id.
		if (levelJson != null) {
			level = new Gson().fromJson(levelJson, Level.class);
		}

		currentApiVersion = android.os.Build.VERSION.SDK_INT;
		final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				  View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		// Full-screen immersive mode with the navigation bar hidden.
		getWindow().getDecorView().setSystemUiVisibility(flags);
		final View decorView = getWindow().getDecorView();

		decorView.setOnSystemUiVisibilityChangeListener(
			new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// When the system bars come back (the FULLSCREEN bit is cleared), the same
					// flags are set again.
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

		// The first round is built before the clock starts.
		startGame();

		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive mode is applied again whenever the window regains focus.
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Cleanup comes first. It removes old tiles and animators and clears isSpawningObjects, which
	 * spawnObjects would otherwise treat as a spawn still running.
	 */
	private void startGame() {
		objectsCleanup();
		selectAndShowCriterion();
		enableAllObjects();
	}

	private void enableAllObjects() {
		for (View obj : objects) {
			obj.setClickable(true);
			obj.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void selectAndShowCriterion() {
		// Each choice is uniform over its list: 6 criteria, 9 colours and 11 shapes.
		currentCriterion = Criterion.values()[new Random().nextInt(Criterion.values().length)];
		selectedColor = colors[new Random().nextInt(colors.length)];
		selectedShape = shapes[new Random().nextInt(shapes.length)];
		size = new Random().nextBoolean() ? "grande" : "pequeño";
		if (currentCriterion == Criterion.ROTATION) {
			rotationShouldBeClockwise = new Random().nextBoolean();
		}

		// The numbers must be ready before spawning, because createObject reads sequenceNumbers
		// for SEQUENCE tiles.
		prepareNextRound();

		spawnObjects();
	}

	/**
	 * Called only after every tile is added, because the wording depends on correctObjectsNeeded.
	 * For example, 1 gives "Toca la estrella de color rojo" and 3 gives "Toca todas las estrellas
	 * de color rojo".
	 */
	private void updateInstructionText() {
		switch (currentCriterion) {
			case COLOR_SHAPE:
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
			case ANY_COLOR:
				instructionText.setText("Toca " +
										(correctObjectsNeeded == 1 ? "la forma" :
											"todas las formas") +
										" de color " +
										selectedColor);
				break;
			case ANY_SHAPE:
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
			case SEQUENCE:
				isAscendingOrder = new Random().nextBoolean();
				String orderText = isAscendingOrder ? "ascendente" : "descendente";
				instructionText.setText("Toca los números en orden " + orderText);
				break;
			case ROTATION:
				String direction = rotationShouldBeClockwise ? "derecha" : "izquierda";
				instructionText.setText("Toca " +
										(correctObjectsNeeded > 1 ? "los objetos" : "el objeto") +
										" que " +
										(correctObjectsNeeded > 1 ? "estén" : "esté") +
										" girando a la " +
										direction);
				break;
			case SIZE:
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
	 * Spanish plurals with their accents. Any other name just takes an added "s".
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

	/**
	 * The gender from SHAPE_GENDER and the quantity pick the article. For example, "flecha" with 2
	 * gives "las" and "rombo" with 1 gives "el".
	 */
	private String getArticle(String shape, int quantity) {
		String gender = SHAPE_GENDER.containsKey(shape) ? SHAPE_GENDER.get(shape) : "el";
		return quantity > 1 ? (gender.equals("el") ? "los" : "las") : (gender.equals("el") ? "el" :
																		 "la");
	}

	private String getTodos(String shape, int quantity) {
		String gender = SHAPE_GENDER.containsKey(shape) ? SHAPE_GENDER.get(shape) : "el";
		return quantity > 1 ? (gender.equals("el") ? "todos los" : "todas las") :
							  (gender.equals("el") ? "el" : "la");
	}

	/**
	 * "grande" has the same form for both genders. "pequeño" agrees with the gender, so "estrella"
	 * with 2 gives "pequeñas".
	 */
	private String getAdjective(String shape, int quantity) {
		boolean isMasculine = (SHAPE_GENDER.containsKey(shape) ? SHAPE_GENDER.get(shape) :
									 "el").equals("el");
		if (size.equals("grande")) {
			return quantity > 1 ? "grandes" : "grande";
		} else {
			return isMasculine ? (quantity > 1 ? "pequeños" : "pequeño") :
								 (quantity > 1 ? "pequeñas" : "pequeña");
		}
	}

	/**
	 * Shuffles 1 to 99, keeps the first 16 and sorts them, which gives 16 distinct ascending
	 * values.
	 */
	private void prepareNextRound() {
		sequenceNumbers.clear();
		List<Integer> numbersSmallRange = new ArrayList<>();
		for (int i = 1; i <= 99; i++) {
			numbersSmallRange.add(i);
		}
		Collections.shuffle(numbersSmallRange);
		sequenceNumbers.addAll(numbersSmallRange.subList(0, 16));
		Collections.sort(sequenceNumbers);
		currentSequenceNumber = 1;
	}

	/**
	 * Builds all 16 tiles for the current criterion: first the correct ones, then distractors in
	 * every cell left.
	 */
	private void spawnObjects() {
		if (isSpawningObjects) {
			Log.d("GameDebug", "Attempted to spawn objects while already spawning. Ignoring.");
			return;
		}
		isSpawningObjects = true;

		// Posted so the body runs after layout, when gameArea has a real width and height.
		gameArea.post(() -> {
			gameArea.removeAllViews();
			objects.clear();

			int columns = 4;
			int rows = 4;
			// Each cell is a quarter of the area minus 10 px. An area 800 px wide gives cells 190
			// px wide.
			int objectWidth = gameArea.getWidth() / columns - 10;
			int objectHeight = gameArea.getHeight() / rows - 10;

			// Before layout the size is 0. The guard is cleared first so the retry 100 ms later is
			// not ignored.
			if (objectWidth > 0 && objectHeight > 0) {
				correctObjectsNeeded = 0;
				correctObjectsTapped = 0;

				List<Integer> allPositions = new ArrayList<>();
				for (int i = 0; i < columns * rows; i++) {
					allPositions.add(i);
				}
				Collections.shuffle(allPositions);

				// COLOR_SHAPE gets 1 + nextInt(5), that is 1 to 5, correct tiles. The other
				// criteria get 1 + (1 to 5), that is 2 to 6. The remaining cells become
				// distractors, so all 16 cells are used.
				if (currentCriterion == Criterion.COLOR_SHAPE) {
					int correctPosition1 = allPositions.remove(0);
					createAndAddObject(true, correctPosition1, objectWidth, objectHeight);

					int additionalCorrectObjects = random.nextInt(5);
					for (int i = 0; i < additionalCorrectObjects && !allPositions.isEmpty(); i++) {
						int correctPosition = allPositions.remove(0);
						createAndAddObject(true, correctPosition, objectWidth, objectHeight);
					}
				} else {
					int correctPosition = allPositions.remove(0);
					createAndAddObject(true, correctPosition, objectWidth, objectHeight);

					int cantDeCorrectos = random.nextInt(5) + 1;
					for (int i = 0; i < cantDeCorrectos && !allPositions.isEmpty(); i++) {
						int correctoPosicion = allPositions.remove(0);
						createAndAddObject(true, correctoPosicion, objectWidth, objectHeight);
					}
				}

				while (!allPositions.isEmpty()) {
					int incorrectPosition = allPositions.remove(0);
					createAndAddObject(false, incorrectPosition, objectWidth, objectHeight);
				}

				updateInstructionText();

				// Correct tiles spin the chosen way and every other tile spins the opposite way,
				// so direction alone tells them apart.
				if (currentCriterion == Criterion.ROTATION) {
					for (View obj : objects) {
						boolean objShouldRotateClockwise = isObjectCorrect(obj) ?
							rotationShouldBeClockwise : !rotationShouldBeClockwise;
						rotateObject(obj, objShouldRotateClockwise);
					}
				}

				// Cleared only once every tile and the instruction are in place.
				isSpawningObjects = false;
			} else {
				isSpawningObjects = false;
				gameArea.postDelayed(this::spawnObjects, 100);
			}
		});
	}

	/**
	 * Positions 0 to 15 run row by row. Position 6 gives row 1 and column 2, so x = 2w + 10 and y
	 * = h + 5, with a 5 px gap between cells.
	 */
	private void createAndAddObject(
		boolean isCorrect, int position, int objectWidth, int objectHeight) {
		int row = position / 4;
		int col = position % 4;
		int x = col * objectWidth + col * 5;
		int y = row * objectHeight + row * 5;
		View object = createObject(isCorrect, x, y, objectWidth, objectHeight);
		object.setClickable(true);
		gameArea.addView(object);
		objects.add(object);
		// The count uses the same test that judges taps, so the end of the round matches what can
		// be scored.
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

	/**
	 * Each tile is a FrameLayout placed by its margins. Its tags hold what isObjectCorrect,
	 * handleObjectTap and rotateObject read later.
	 */
	private View createObject(boolean isCorrect, int x, int y, int objectWidth, int objectHeight) {
		FrameLayout container = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(objectWidth, objectHeight);
		params.setMargins(x, y, 0, 0);
		container.setLayoutParams(params);
		container.setTag(R.id.tag_is_correct, isCorrect);

		if (currentCriterion == Criterion.SEQUENCE) {
			TextView numberObject = new TextView(this);
			FrameLayout.LayoutParams numberParams =
				new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			numberObject.setLayoutParams(numberParams);
			// objects.size() is the index this tile is about to take, because it is added only
			// after this method returns. Positions are shuffled, so the numbers land in random
			// cells.
			int number = sequenceNumbers.get(objects.size());
			numberObject.setText(String.valueOf(number));
			numberObject.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			numberObject.setGravity(Gravity.CENTER);
			numberObject.setTextColor(Color.BLACK);
			numberObject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			container.addView(numberObject);
			container.setTag(R.id.tag_is_number, true);
		} else {
			String shapeToUse, colorToUse;
			if (currentCriterion == Criterion.COLOR_SHAPE) {
				// A COLOR_SHAPE distractor may share either the colour or the shape, but not both.
				if (!isCorrect) {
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
				if (isCorrect) {
					colorToUse = selectedColor;
					shapeToUse = shapes[random.nextInt(shapes.length)];
				} else {
					do {
						colorToUse = colors[random.nextInt(colors.length)];
					} while (colorToUse.equals(selectedColor));
					shapeToUse = shapes[random.nextInt(shapes.length)];
				}
			} else if (currentCriterion == Criterion.ANY_SHAPE) {
				if (isCorrect) {
					shapeToUse = selectedShape;
					colorToUse = colors[random.nextInt(colors.length)];
				} else {
					do {
						shapeToUse = shapes[random.nextInt(shapes.length)];
					} while (shapeToUse.equals(selectedShape));
					colorToUse = colors[random.nextInt(colors.length)];
				}
			} else if (currentCriterion == Criterion.ROTATION) {
				shapeToUse = shapes[random.nextInt(shapes.length)];
				colorToUse = colors[random.nextInt(colors.length)];
			} else {
				if (isCorrect) {
					if (random.nextBoolean()) {
						colorToUse = selectedColor;
					} else {
						do {
							colorToUse = colors[random.nextInt(colors.length)];
						} while (colorToUse.equals(selectedColor));
					}
					shapeToUse = selectedShape;
				} else {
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

			// This local shadows the size field, which is read below as this.size.
			float size;
			if (currentCriterion == Criterion.SIZE) {
				if (isCorrect) {
					// The correct tile is 1.5 or 0.5, while distractors are 0.6 to 1.0 or 1.0 to
					// 1.4. The correct tile is therefore always strictly the largest or the
					// smallest.
					size = this.size.equals("grande") ? 1.5f : 0.5f;
				} else {
					float[] possibleSizes =
						this.size.equals("grande") ? new float[] { 0.6f, 0.8f, 1.0f } :
													 new float[] { 1.0f, 1.2f, 1.4f };
					size = possibleSizes[random.nextInt(possibleSizes.length)];
				}
			} else {
				float[] sizeOptions = { 0.7f, 0.9f, 1.1f, 1.3f };
				size = sizeOptions[random.nextInt(sizeOptions.length)];
			}

			shapeObject.setBackground(getDrawableShape(shapeToUse, colorToUse, size));
			container.addView(shapeObject);
			container.setTag(R.id.tag_is_number, false);
			container.setTag(R.id.tag_shape, shapeToUse);
			container.setTag(R.id.tag_color, colorToUse);
			container.setTag(R.id.tag_size, size);
			// The inner shape view is stored so rotateObject spins the shape, not the container
			// that shows the green or red highlight.
			container.setTag(R.id.tag_shape_view, shapeObject);
		}

		container.setClickable(true);
		container.setOnClickListener(v -> handleObjectTap(container));

		return container;
	}

	private void handleObjectTap(View obj) {
		// A tile is judged only once: the first tap makes it unclickable.
		if (!obj.isClickable()) {
			return;
		}
		obj.setClickable(false);

		Boolean isNumberObject = (Boolean) obj.getTag(R.id.tag_is_number);
		if (isNumberObject != null && isNumberObject) {
			TextView numberText = (TextView) ((FrameLayout) obj).getChildAt(0);
			int number = Integer.parseInt(numberText.getText().toString());
			// For the values [5, 12, …, 90], the first tap expects 5 in ascending order, or
			// sequenceNumbers.get(15) = 90 in descending order.
			if ((isAscendingOrder &&
				 number ==
					 sequenceNumbers.get(currentSequenceNumber - 1)) ||
				(!isAscendingOrder &&
				 number ==
					 sequenceNumbers.get(
						 sequenceNumbers.size() - currentSequenceNumber))) {
				obj.setBackgroundColor(Color.GREEN);
				currentSequenceNumber++;
				bienHecho();
				// After a right number, tiles marked red are cleared and made tappable again,
				// since a number tapped too early may be needed later.
				for (View otherObj : objects) {
					if (otherObj != obj && otherObj.getBackground() instanceof ColorDrawable &&
						((ColorDrawable) otherObj.getBackground()).getColor() == Color.RED) {
						otherObj.setBackgroundColor(Color.TRANSPARENT);
						otherObj.setClickable(true);
					}
				}
				// After all 16 numbers, the next round starts one second later.
				if (currentSequenceNumber > sequenceNumbers.size()) {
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
				// Wrong taps stay red and disabled, and only correct taps count toward ending the
				// round.
				if (correctObjectsTapped == correctObjectsNeeded) {
					new Handler().postDelayed(this::startGame, 1000);
				}
			} else {
				obj.setBackgroundColor(Color.RED);
				malHecho();
			}
		}
	}

	/**
	 * One full turn every 6 s at constant speed, repeated forever. The animator is kept so
	 * objectsCleanup and onDestroy can cancel it.
	 */
	private void rotateObject(View obj, boolean clockwise) {
		View shapeObject = (View) obj.getTag(R.id.tag_shape_view);
		if (shapeObject != null) {
			ObjectAnimator rotation = ObjectAnimator.ofFloat(
				shapeObject,
				"rotation",
				0f,
				clockwise ? 360f : -360f
			);
			rotation.setDuration(6000);
			rotation.setRepeatCount(ObjectAnimator.INFINITE);
			rotation.setInterpolator(
				new LinearInterpolator());
			rotationAnimators.add(rotation);
			rotation.start();
		}
	}

	/**
	 * Cancels the spins, removes the tiles and clears the spawn guard before a new round.
	 */
	private void objectsCleanup() {
		for (ObjectAnimator animator : rotationAnimators) {
			animator.cancel();
		}
		rotationAnimators.clear();
		gameArea.removeAllViews();
		objects.clear();
		isSpawningObjects = false;
	}

	/**
	 * The shape is drawn at paint time from the canvas size; the 150 px intrinsic size is only its
	 * default measurement.
	 */
	private ShapeDrawable getDrawableShape(String shape, String colorName, float sizeMultiplier) {
		final int color = getColorFromString(colorName);
		ShapeDrawable shapeDrawable =
			new ShapeDrawable(new Shape() {
				@Override
				public void draw(Canvas canvas, Paint paint) {
					paint.setColor(color);
					paint.setStyle(Paint.Style.FILL);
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
		shapeDrawable.setIntrinsicWidth(150);
		shapeDrawable.setIntrinsicHeight(150);
		return shapeDrawable;
	}

	/**
	 * Named colours map to fixed values. Any other string is parsed as a colour, with black when
	 * parsing fails.
	 */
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
					return Color.parseColor(color);
				} catch (IllegalArgumentException e) {
					return Color.BLACK;
				}
		}
	}

	/**
	 * The apex sits at the top and the base spans 2 * radius at cy + radius.
	 */
	private void drawTriangle(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		path.moveTo(cx, cy - radius);
		path.lineTo(cx - radius, cy + radius);
		path.lineTo(cx + radius, cy + radius);
		path.close();
		canvas.drawPath(path, paint);
	}

	private void drawRhombus(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		path.moveTo(cx, cy - radius);
		path.lineTo(cx - radius, cy);
		path.lineTo(cx, cy + radius);
		path.lineTo(cx + radius, cy);
		path.close();
		canvas.drawPath(path, paint);
	}

	private void drawPentagon(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		for (int i = 0; i < 5; i++) {
			// Steps of 72° starting at -90°, so one vertex points straight up.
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

	private void drawStar(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		for (int i = 0; i < 10; i++) {
			// Ten points 36° apart that alternate between the full radius and half of it, starting
			// at the top.
			double angle = Math.PI * i / 5 - Math.PI / 2;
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

	private void drawHexagon(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		for (int i = 0; i < 6; i++) {
			// Steps of 60° starting at 0°, so one vertex points right.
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

	private void drawTrapezoid(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		// The top edge is half as wide as the bottom, and the shape is radius tall around cy.
		float topWidth = radius / 2;
		float bottomWidth = radius;
		float height = radius;

		path.moveTo(cx - bottomWidth, cy + height / 2);

		path.lineTo(cx - topWidth, cy - height / 2);
		path.lineTo(cx + topWidth, cy - height / 2);

		path.lineTo(cx + bottomWidth, cy + height / 2);

		path.close();

		canvas.drawPath(path, paint);
	}

	private void drawArrow(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();

		// A head from the top point down to cy, then a shaft radius / 2 wide down to cy + radius.
		float arrowHeadHeight = radius / 2;
		float arrowTailWidth = radius / 4;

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

	private void drawHeart(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		Path path = new Path();
		float yOffset = radius / 4;

		// Two cubic curves from the notch at cy + radius / 4 meet at the point at cy + radius.
		path.moveTo(cx, cy + yOffset);
		path.cubicTo(
			cx - radius,
			cy - 3 * radius / 4,
			cx - radius,
			cy + yOffset,
			cx,
			cy + radius);
		path.cubicTo(
			cx + radius,
			cy + yOffset,
			cx + radius,
			cy - 3 * radius / 4,
			cx,
			cy + yOffset);

		canvas.drawPath(path, paint);
	}

	private void drawCross(Canvas canvas, Paint paint, float cx, float cy, float radius) {
		// Two overlapping bars, each 2 * radius long and radius / 3 thick.
		float lineWidth = radius / 3;

		canvas.drawRect(
			cx - lineWidth / 2, cy - radius, cx + lineWidth / 2, cy + radius, paint);
		canvas.drawRect(
			cx - radius,
			cy - lineWidth / 2,
			cx + radius,
			cy + lineWidth / 2,
			paint);
	}

	/**
	 * Each hit is counted on screen and stored as its own Round.
	 */
	private void bienHecho() {
		bien++;
		tvBien.setText(" " + bien);
		InsertRoundIntoSQLite(true);
	}

	private void malHecho() {

		mal++;
		tvMal.setText(" " + mal);

		Log.d("VIBRA", "VIBRA" + mal);

		// On the first miss, the clock text and the round count at that moment are kept.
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

	/**
	 * Keeps the final clock text, stops vibration and the clock, then finishes, so a stopped level
	 * is never resumed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("log-tag", "MYonStop is called");
		tiempoTotal = tvStream.getText().toString();

		vh.cancel();

		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);

		finish();
	}

	public void InsertRoundIntoSQLite(Boolean hit) {

		Round round = new Round();
		Calendar calendar;
		String startDate;

		calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(calendar.getTimeZone());
		startDate = sdf.format(calendar.getTime()).toString();

		// The elapsed seconds from the latest clock tick. 1 min 5 s 250 ms gives 65.25.
		timeFroga = ((mins * 60) + secs) * 1000 + milliseconds;
		timeFroga = timeFroga / 1000;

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

		// The id returned by the repository is narrowed to int. Each stored Round is also kept in
		// roundList.
		int generatedId = (int) app.roundRepository.InsertRound(round);
		round.SetidRound(generatedId);
		roundList.add(round);
	}

	private Runnable updateTimerThread = new Runnable() {

		@Override
		public void run() {

			// The total is earlier stretches plus the current one. 125,340 ms shows "02:05" and
			// leaves milliseconds at 340.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			milliseconds = (int) (updatedTime % 1000);
			tvStream.setText("" + String.format("%02d", mins) + ":" +
							 String.format("%02d", secs));
			// Reposted with no delay, so it runs again on each pass of the main loop until
			// removeCallbacks is called.
			customHandler.postDelayed(this, 0);
		}
	};

	List<Round> roundList = new ArrayList<>();

	public void ReturnToDescription() {
		// Stops the clock and vibration, then returns bien, mal, Game and Level to the caller as
		// RESULT_OK.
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
		// onCreate has already posted the clock, so removing it first keeps a single copy running.
		// The stretch restarts now, while timeSwapBuff keeps the earlier total.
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
		// The current stretch is folded into timeSwapBuff and zeroed, so it is not added twice
		// later.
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

	/**
	 * Each value changes how tiles are built in createObject, judged in isObjectCorrect and worded
	 * in updateInstructionText.
	 */
	private enum Criterion { COLOR_SHAPE, ANY_COLOR, ANY_SHAPE, SEQUENCE, ROTATION, SIZE }
}
