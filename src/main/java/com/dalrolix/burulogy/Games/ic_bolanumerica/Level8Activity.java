/*
 * Runs a timed tap-the-right-object game. Each round picks a random criterion (colour and shape,
 * colour, shape, number order, spin direction or size), shows a Spanish instruction and lays out
 * 12 objects on a 3×4 grid inside gameArea. Every tap goes through handleObjectTap, which checks
 * the object's view tags or the next expected number, paints it green or red, bumps the hit or
 * miss counter and stores a Round whose time is the seconds since the previous stored round. A new
 * round starts one second after the last target is tapped. A Handler runnable drives the mm:ss
 * clock, which is paused and resumed with the lifecycle, and back or the panic button returns the
 * counts plus the Game and Level JSON as the result.
 */
package com.dalrolix.burulogy.Games.ic_bolanumerica;

import android.animation.ObjectAnimator;
import android.app.Activity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Level8Activity extends Activity {

    Responsable responsable;
    private int currentApiVersion;
    List<Round> roundList = new ArrayList<>();
    Game game;
    Level level;
    Aplicacion app;
    AppUser appUser;
    TextView tvStream, tvBien, tvMal;
    int mins;
    int secs;
    String tiempoTotal;
    int rondas = 0;
    int bien = 0, mal = 0;
    /**
     * Round counter copied when the first miss happens; rondas is not changed anywhere in this
     * class.
     */
    int ronda1f ;
    String tiempo1f;

    Vibrator vh;

    private TextView instructionText;
    private FrameLayout gameArea;
    /**
     * Divisor for the canvas size in getDrawableShape, which sets both the shape's centre and its
     * radius.
     */
    private final int scaleFactor = 12;
    private Criterion currentCriterion;
    private List<Integer> sequenceNumbers = new ArrayList<>();
    /**
     * One-based position of the next number to tap in SEQUENCE rounds; the round is over once it
     * passes sequenceNumbers.size().
     */
    private int currentSequenceNumber = 1;
    private String selectedColor;
    private String selectedShape;
    private List<String> usedCorrectColors = new ArrayList<>();
    private List<String> usedCorrectShapes = new ArrayList<>();
    /**
     * Counted in spawnObjects by asking isObjectCorrect about each new object, so it can be lower
     * than the number of objects created as correct.
     */
    private int correctObjectsNeeded;
    private int correctObjectsTapped;
    private boolean isAscendingOrder;
    private List<View> objects = new ArrayList<>();
    private List<ObjectAnimator> rotationAnimators = new ArrayList<>();
    int milliseconds;

    private String[] colors = {"azul", "verde_oscuro", "rojo_oscuro", "amarillo", "naranja", "rosa", "turquesa", "gris", "morado_claro"};
    private String[] shapes = {"triangulo", "cuadrado", "redondel", "rombo", "pentagono", "estrella", "hexagono", "trapecio", "flecha", "corazon", "cruz"};

    /**
     * Set while a spawn is pending on gameArea, so a second spawnObjects call in that window is
     * ignored.
     */
    private boolean isSpawningObjects = false;
    private Random random = new Random();

    String media="-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());


    private Handler customHandler = new Handler();
    private long startTime = 0;
    long timeInMilliseconds = 0L;
    /**
     * Running time saved before pauses or exits; the clock adds the time since startTime to it.
     */
    long timeSwapBuff = 0L;

    long updatedTime = 0L;
    /**
     * Timestamp in seconds of the last stored Round; each new Round records its gap from this
     * value.
     */
    float LastTime = 0;
    float timeFroga = 0;


    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            // Elapsed time is timeSwapBuff plus uptime since startTime. At 125430 ms the display
            // shows "02:05" and milliseconds is 430.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposting with no delay runs the update on every pass of the main thread's message
            // loop until a removeCallbacks call stops it.
            customHandler.postDelayed(this, 0);
        }
    };

    /**
     * Chooses how a round is built in createObject and judged in isObjectCorrect or
     * handleObjectTap.
     */
    private enum Criterion {
        COLOR_SHAPE,
        ANY_COLOR,
        ANY_SHAPE,
        SEQUENCE,
        ROTATION,
        SIZE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ic_caleidoscopio);


        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences sharedPref = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);

        // With no stored AppUser, Gson returns null for an empty string, so a placeholder user is
        // made. It takes the negated Responsable id (7 becomes -7), or 0 if there is none.
        appUser = gson.fromJson(sharedPref.getString("AppUser", ""), AppUser.class);

        if (appUser == null) {
            appUser = new AppUser();

            responsable=null ;
            responsable= gson.fromJson(sharedPref.getString("Responsable",""), Responsable.class);
            if(responsable != null) {
                appUser.SetidAppUser( responsable.GetidResponsable()*-1);
            }else
                appUser.SetidAppUser(0);
        }


        // Obtener información del Juego y del Nivel
        String jsonMyObject=null, jsonLevelObject=null;
        Bundle extras = getIntent().getExtras();

        // Game and Level arrive as JSON extras. If an extra is missing the field stays null, and
        // InsertRoundIntoSQLite and ReturnToDescription read level and game.
        if (extras != null) {
            jsonMyObject = extras.getString("Game");
            jsonLevelObject = extras.getString("Level");
        }

        if(jsonMyObject != null)
            game = new Gson().fromJson(jsonMyObject, Game.class);

        if(jsonLevelObject != null)
            level = new Gson().fromJson(jsonLevelObject, Level.class);


        //Desaparece la barra de estado y de navegación bar
        currentApiVersion = Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Code below is to handle presses of Volume up or Volume down.
        // Without this, after pressing volume buttons, the navigation bar will
        // show up and won't hide
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // If the bars come back, shown by the fullscreen flag being cleared, the
                        // same immersive flags are set again.
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
                            decorView.setSystemUiVisibility(flags);
                        }
                    }
                });

        //MOSTRAR TIEMPOS
        tvStream = (TextView) findViewById(R.id.tvStream);
        tvBien= (TextView) findViewById(R.id.tvBien);
        tvBien.setText(" "+ bien);
        tvMal= (TextView) findViewById(R.id.tvMal);
        tvMal.setText(" "+ mal);


        vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);





        instructionText = findViewById(R.id.instructionText);
        gameArea = findViewById(R.id.gameArea);

        // The game starts before the clock, so the clock begins at zero while the first grid is
        // still waiting for layout.
        startGame();


        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

    }

    //Ocultar la BarraNavegación
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window gains focus, hide the system UI.


        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }


    /**
     * Starts each round. Cleanup cancels the spin animators and empties gameArea and objects, then
     * a new criterion is picked and the spawn is queued.
     */
    private void startGame() {
        objectsCleanup();
        selectAndShowCriterion();
        // Aseguramos que todos los objetos sean interactivos al inicio de cada ronda.
        enableAllObjects();
    }

    private void enableAllObjects() {
        for (View objectView : objects) {
            objectView.setClickable(true);
            // Resetear el color de fondo a transparente al inicio de la ronda.
            objectView.setBackgroundColor(Color.TRANSPARENT);
        }
    }





    /**
     * Choosing the criterion, colour, shape, direction and size all happen here. The direction and
     * size exist only as words in the instruction text, which createObject and spawnObjects later
     * read back with contains.
     */
    private void selectAndShowCriterion() {
        currentCriterion = Criterion.values()[new Random().nextInt(Criterion.values().length)];
        selectedColor = colors[new Random().nextInt(colors.length)];
        selectedShape = shapes[new Random().nextInt(shapes.length)];
        // Only the ROTATION case assigns isRight; the choice survives only as "derecha" or
        // "izquierda" in the text.
        boolean isRight;
        boolean isBigger = new Random().nextBoolean();
        String sizeText = isBigger ? "grande" : "pequeño";

        // Mostrar las instrucciones del criterio
        switch (currentCriterion) {
            // correctObjectsNeeded still holds the previous round's count here, so this wording is
            // provisional until updateInstructionPlural runs after the spawn.
            case COLOR_SHAPE:
                instructionText.setText("Toca " + (correctObjectsNeeded <= 1 ? "el " : "todos los ") + selectedShape + (correctObjectsNeeded <= 1 ? "" : "s") + " de color " + selectedColor);
                break;
            case ANY_COLOR:
                instructionText.setText("Toca " + (correctObjectsNeeded > 1 ? "todas las formas" : "la forma") + " de color " + selectedColor);
                break;
            case ANY_SHAPE:
                instructionText.setText("Toca " + (correctObjectsNeeded <= 1 ? "el " : "todos los ") + selectedShape + (correctObjectsNeeded <= 1 ? "" : "s") + " de cualquier color");
                break;
            case SEQUENCE:
                isAscendingOrder = new Random().nextBoolean();
                String orden = isAscendingOrder ? "ascendente" : "descendente";
                instructionText.setText("Toca los números en orden " + orden);
                break;
            case ROTATION:
                isRight = new Random().nextBoolean();
                instructionText.setText("Toca " + (correctObjectsNeeded > 1 ? "los objetos" : "el objeto") + " que " + (correctObjectsNeeded > 1 ? "estén" : "esté") + " girando a la " + (isRight ? "derecha" : "izquierda"));
                break;
            case SIZE:
                instructionText.setText("Toca " + (correctObjectsNeeded > 1 ? "los " : "el ") + selectedShape + (correctObjectsNeeded > 1 ? "s" : "") + " más " + sizeText + (correctObjectsNeeded > 1 ? "s" : ""));
                break;
        }

        // Must run before spawnObjects, because SEQUENCE objects read their numbers from
        // sequenceNumbers while they are created.
        prepareNextRound();
        spawnObjects();
    }


    /**
     * Rewrites the instruction once correctObjectsNeeded is known, keeping the direction and size
     * already shown.
     */
    private void updateInstructionPlural() {
        // Direction and size are not kept in fields, so they are recovered from the current text
        // before it is replaced. SEQUENCE falls to default and keeps its wording.
        String text = instructionText.getText().toString();
        boolean many = correctObjectsNeeded > 1;
        switch (currentCriterion) {
            case COLOR_SHAPE:
                instructionText.setText("Toca " + (many ? "todos los " : "el ") + selectedShape + (many ? "s" : "") + " de color " + selectedColor);
                break;
            case ANY_COLOR:
                instructionText.setText("Toca " + (many ? "todas las formas" : "la forma") + " de color " + selectedColor);
                break;
            case ANY_SHAPE:
                instructionText.setText("Toca " + (many ? "todos los " : "el ") + selectedShape + (many ? "s" : "") + " de cualquier color");
                break;
            case ROTATION:
                instructionText.setText("Toca " + (many ? "los objetos" : "el objeto") + " que " + (many ? "estén" : "esté") + " girando a la " + (text.contains("derecha") ? "derecha" : "izquierda"));
                break;
            case SIZE:
                instructionText.setText("Toca " + (many ? "los " : "el ") + selectedShape + (many ? "s" : "") + " más " + (text.contains("grande") ? "grande" : "pequeño") + (many ? "s" : ""));
                break;
            default:
                break;
        }
    }

    /**
     * Shuffles 1..99 and keeps the first 12 in ascending order. The numbers are unique, and
     * sorting lets handleObjectTap find the expected one by index; for example [3, 17, …, 88]
     * makes 3 first in ascending order and 88 first in descending order.
     */
    private void prepareNextRound() {
        // Limpiar secuencia de números y garantizar que los números sean únicos.
        sequenceNumbers.clear();
        List<Integer> numbers = new ArrayList<>();
        for (int i = 1; i <= 99; i++) {
            numbers.add(i);
        }
        Collections.shuffle(numbers);
        // Tomamos 12 números únicos para el criterio de secuencia y los ordenamos.
        sequenceNumbers.addAll(numbers.subList(0, 12));
        Collections.sort(sequenceNumbers);
        currentSequenceNumber = 1;
        usedCorrectColors.clear();
        usedCorrectShapes.clear();
    }

    private void spawnObjects() {
        // Guarda de control para evitar llamadas recursivas.
        if (isSpawningObjects) {
            Log.d("GameDebug", "Attempted to spawn objects while already spawning. Ignoring.");
            return;
        }
        isSpawningObjects = true;

        // Runs after layout so that getWidth and getHeight are real. The size is read again each
        // time the spawn runs.
        gameArea.post(() -> {
            gameArea.removeAllViews();
            objects.clear();

            // One cell of the 3×4 grid minus a 10px margin. For an 800×600 area each cell is
            // 190×190.
            int rowHeight = (gameArea.getHeight() / 3) - 10;
            int columnWidth = (gameArea.getWidth() / 4) - 10;

            // Before the first layout the size is 0. The flag is released and the spawn tries
            // again in 100 ms rather than making cells with no size.
            if (columnWidth <= 0 || rowHeight <= 0) {
                // Si las dimensiones aún no son válidas, reintenta en un momento.
                isSpawningObjects = false;
                gameArea.postDelayed(this::spawnObjects, 100);
                return;
            }

            // The first correctCount loop indexes are made as correct. Because positions is
            // shuffled, they land in random cells.
            int correctCount = random.nextInt(5) + 2; // Entre 2 y 6 correctos
            correctObjectsNeeded = 0;
            correctObjectsTapped = 0;

            List<Integer> positions = new ArrayList<>();
            for(int i = 0; i < 12; i++) positions.add(i);
            Collections.shuffle(positions);

            for (int i = 0; i < 12; i++) {
                boolean isCorrect = (i < correctCount);
                int positionIndex = positions.get(i);
                // Index 6 gives row 1, col 2, so with 190px cells the object sits at x = 2·190 +
                // 10 = 390 and y = 190 + 5 = 195.
                int row = positionIndex / 4;
                int col = positionIndex % 4;

                View objectView = createObject(isCorrect, col * columnWidth + col * 5, row * rowHeight + row * 5, columnWidth, rowHeight);
                objectView.setClickable(true); // Confirmamos que el objeto es clickable al crearse.
                gameArea.addView(objectView);
                objects.add(objectView);

                // Counts by the actual tags rather than isCorrect, since a COLOR_SHAPE object made
                // as correct may have been given another colour.
                if (isObjectCorrect(objectView)) {
                    correctObjectsNeeded++;
                }

                if (currentCriterion == Criterion.ROTATION) {
                    // Correct objects spin the way the instruction names and the others spin the
                    // opposite way. For "izquierda", a correct object gives true == false, which
                    // is false, so it spins left.
                    boolean rotateRight = isCorrect == instructionText.getText().toString().contains("derecha");
                    rotateObject(objectView, rotateRight);
                }
            }

            updateInstructionPlural();
            // Al finalizar la creación, liberamos el flag.
            isSpawningObjects = false;
        });
    }


    /**
     * Judges a non-number object from the tags createObject set. Colour and shape criteria compare
     * strings; the other criteria use the stored tag_is_correct flag.
     */
    private boolean isObjectCorrect(View objectView) {
        boolean isCorrect = false;

        switch (currentCriterion) {
            case COLOR_SHAPE:
                isCorrect = objectView.getTag(R.id.tag_color).equals(selectedColor) &&
                        objectView.getTag(R.id.tag_shape).equals(selectedShape);
                break;
            case ANY_COLOR:
                isCorrect = objectView.getTag(R.id.tag_color).equals(selectedColor);
                break;
            case ANY_SHAPE:
                isCorrect = objectView.getTag(R.id.tag_shape).equals(selectedShape);
                break;
            case SEQUENCE:
                // La validación de secuencia se hace en handleObjectTap directamente
                isCorrect = (boolean) objectView.getTag(R.id.tag_is_correct);
                break;
            case ROTATION:
                // El sentido de giro correcto se fija al crear el objeto y queda en tag_is_correct.
                isCorrect = (boolean) objectView.getTag(R.id.tag_is_correct);
                break;
            case SIZE:
                isCorrect = (boolean) objectView.getTag(R.id.tag_is_correct);
                break;
        }

        return isCorrect;
    }

    /**
     * Builds one cell as a FrameLayout placed by its top-left margins. Its tags hold correctness,
     * number or shape flag, shape, colour, scale and the inner view that ROTATION spins.
     */
    private View createObject(boolean isCorrect, int xOffset, int yOffset, int w, int h) {
        FrameLayout objectLayout = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.setMargins(xOffset, yOffset, 0, 0);
        objectLayout.setLayoutParams(params);
        objectLayout.setTag(R.id.tag_is_correct, isCorrect);

        View shapeView;

        if (currentCriterion == Criterion.SEQUENCE) {
            TextView numberTextView = new TextView(this);
            numberTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Se usa el índice actual de la lista de objetos para asignar un número
            numberTextView.setText(String.valueOf(sequenceNumbers.get(objects.size())));
            numberTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberTextView.setGravity(android.view.Gravity.CENTER);
            numberTextView.setTextColor(Color.BLACK);
            numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            objectLayout.addView(numberTextView);
            objectLayout.setTag(R.id.tag_is_number, true);
        } else {
            String shapeText;
            String colorText;

            // SIZE gives every object the target shape, so only the scale set below tells them
            // apart.
            if (currentCriterion == Criterion.SIZE) {
                shapeText = selectedShape;
                colorText = colors[random.nextInt(colors.length)];
            } else if (currentCriterion == Criterion.ANY_COLOR) {
                if (isCorrect) {
                    colorText = selectedColor;
                    shapeText = shapes[random.nextInt(shapes.length)];
                } else {
                    // Colours are redrawn until they differ from the target, so a wrong object can
                    // never match the ANY_COLOR check.
                    do {
                        colorText = colors[random.nextInt(colors.length)];
                    } while (colorText.equals(selectedColor));
                    shapeText = shapes[random.nextInt(shapes.length)];
                }
            } else if (currentCriterion == Criterion.ANY_SHAPE) {
                if (isCorrect) {
                    shapeText = selectedShape;
                    colorText = colors[random.nextInt(colors.length)];
                } else {
                    do {
                        shapeText = shapes[random.nextInt(shapes.length)];
                    } while (shapeText.equals(selectedShape));
                    colorText = colors[random.nextInt(colors.length)];
                }
            } else if (currentCriterion == Criterion.ROTATION) { // Lógica para el criterio de rotación
                // For ROTATION only the spin direction counts, so correct objects take any shape
                // and colour, and wrong ones avoid the selected shape and colour.
                if(isCorrect) {
                    shapeText = shapes[random.nextInt(shapes.length)];
                    colorText = colors[random.nextInt(colors.length)];
                } else {
                    do {
                        shapeText = shapes[random.nextInt(shapes.length)];
                    } while (shapeText.equals(selectedShape));
                    do {
                        colorText = colors[random.nextInt(colors.length)];
                    } while (colorText.equals(selectedColor));
                }
            } else {
                // This branch handles COLOR_SHAPE. A "correct" object matches the target shape but
                // keeps the target colour only half the time (always for the first one), so the
                // tag check decides what counts.
                if (isCorrect) {
                    // objects is still empty while the first object is built, so the first correct
                    // object always matches both. This keeps correctObjectsNeeded at 1 or more for
                    // COLOR_SHAPE.
                    if (objects.isEmpty() || random.nextBoolean()) {
                        colorText = selectedColor;
                        shapeText = selectedShape;
                    } else {
                        // Si el color no es correcto, pero la forma sí lo es, damos un color aleatorio
                        do {
                            colorText = colors[random.nextInt(colors.length)];
                        } while (colorText.equals(selectedColor));
                        shapeText = selectedShape;
                    }
                } else {
                    // Si ni color ni forma son correctos, generamos objetos incorrectos
                    do {
                        colorText = colors[random.nextInt(colors.length)];
                    } while (colorText.equals(selectedColor));
                    do {
                        shapeText = shapes[random.nextInt(shapes.length)];
                    } while (shapeText.equals(selectedShape));
                }
            }

            shapeView = new View(this);
            shapeView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            float scaleFactor1 = 1.0f;
            if (currentCriterion == Criterion.SIZE) {
                if (isCorrect) {
                    // Para los correctos, solo hay una opción
                    scaleFactor1 = instructionText.getText().toString().contains("grande") ? 1.5f : 0.5f;
                } else {
                    // Para los incorrectos, aseguramos que sean diferentes a la opción correcta
                    float[] possibleScales;
                    if (instructionText.getText().toString().contains("grande")) {
                        // Si el objetivo es grande, los incorrectos deben ser de tamaño normal o pequeño
                        possibleScales = new float[]{0.6f, 0.8f, 1.0f};
                    } else {
                        // Si el objetivo es pequeño, los incorrectos deben ser de tamaño normal o grande
                        possibleScales = new float[]{1.0f, 1.2f, 1.4f};
                    }
                    scaleFactor1 = possibleScales[random.nextInt(possibleScales.length)];
                }
            } else {
                // Other criteria give random sizes, so size can't be used to spot the answer.
                float[] possibleScales = {0.7f, 0.9f, 1.1f, 1.3f};
                scaleFactor1 = possibleScales[random.nextInt(possibleScales.length)];
            }

            shapeView.setBackground(getDrawableShape(shapeText, colorText, scaleFactor1));
            objectLayout.addView(shapeView);

            objectLayout.setTag(R.id.tag_is_number, false);
            objectLayout.setTag(R.id.tag_shape, shapeText);
            objectLayout.setTag(R.id.tag_color, colorText);
            objectLayout.setTag(R.id.tag_size, scaleFactor1);
            objectLayout.setTag(R.id.tag_shape_view, shapeView); // Se añade la referencia a la vista de la forma
        }

        objectLayout.setClickable(true);
        // The listener is given the outer layout, which carries the tags, not the inner shape
        // view.
        objectLayout.setOnClickListener(v -> handleObjectTap(objectLayout));
        return objectLayout;
    }

    /**
     * The clickable flag is also the per-tap state. An object that has been judged stops
     * responding, so it can't count twice.
     */
    private void handleObjectTap(View object) {
        // Deshabilitamos el clic después de la primera interacción para evitar múltiples llamadas.
        if (!object.isClickable()) {
            return;
        }
        object.setClickable(false);

        Boolean isNumber = (Boolean) object.getTag(R.id.tag_is_number);

        if (isNumber != null && isNumber) {
            // The number is read back from the TextView that createObject put in as child 0.
            int tappedNumber = Integer.parseInt(((TextView) ((FrameLayout) object).getChildAt(0)).getText().toString());
            // Ascending rounds take index current-1 and descending rounds take size-current. With
            // current 1 and 12 numbers, descending expects index 11, the largest.
            int expectedNumber = (isAscendingOrder ? sequenceNumbers.get(currentSequenceNumber - 1) : sequenceNumbers.get(sequenceNumbers.size() - currentSequenceNumber));

            if (tappedNumber == expectedNumber) {
                object.setBackgroundColor(Color.GREEN);
                currentSequenceNumber++;
                bienHecho();

                // Re-habilitar objetos que se hayan marcado incorrectamente previamente.
                for (View obj : objects) {
                    if (obj != object && obj.getBackground() instanceof ColorDrawable && ((ColorDrawable) obj.getBackground()).getColor() == Color.RED) {
                        obj.setBackgroundColor(Color.TRANSPARENT);
                        obj.setClickable(true);
                    }
                }

                // After the 12th correct number currentSequenceNumber becomes 13, and the next
                // round starts one second later.
                if (currentSequenceNumber > sequenceNumbers.size()) {
                    new android.os.Handler().postDelayed(this::startGame, 1000);
                }
            } else {
                // Si el número es incorrecto, lo marcamos en rojo; se vuelve a habilitar tras el siguiente acierto.
                object.setBackgroundColor(Color.RED);
                malHecho();
            }
        } else {
            boolean isCorrect = isObjectCorrect(object);
            handleCorrectness(object, isCorrect);
        }
    }

    /**
     * A red object stays disabled for the rest of the round, because nothing outside SEQUENCE
     * enables it again.
     */
    private void handleCorrectness(View object, boolean isCorrect) {
        if (isCorrect) {
            object.setBackgroundColor(Color.GREEN);
            bienHecho();
            correctObjectsTapped++;
            // The round ends only on an exact match. Other objects can still be tapped during the
            // one-second delay before startGame.
            if (correctObjectsTapped == correctObjectsNeeded) {
                new android.os.Handler().postDelayed(this::startGame, 1000);
            }
        } else {
            object.setBackgroundColor(Color.RED);
            malHecho();
        }
    }

    /**
     * Spins only the inner shape view, found through tag_shape_view, one turn every 2 s in a loop.
     * The animator is kept so that cancelRotations can stop it.
     */
    private void rotateObject(View objectLayout, boolean right) {
        View shapeView = (View) objectLayout.getTag(R.id.tag_shape_view);
        if (shapeView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(shapeView, "rotation", 0f, right ? 360f : -360f);
            animator.setDuration(2000);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            rotationAnimators.add(animator);
        }
    }

    private void objectsCleanup() {
        cancelRotations();
        gameArea.removeAllViews();
        objects.clear();
        isSpawningObjects = false;
    }

    /**
     * Animators repeat forever, so they must be cancelled before views are dropped or the activity
     * is destroyed.
     */
    private void cancelRotations() {
        for (ObjectAnimator animator : rotationAnimators) {
            animator.cancel();
        }
        rotationAnimators.clear();
    }

    /**
     * Draws into whatever bounds the view gives. The centre is the size divided by scaleFactor,
     * not half of it, so for a 240×180 view the centre is (20, 15) and the base radius is 90/12 =
     * 7.5, times sizeMultiplier.
     */
    private ShapeDrawable getDrawableShape(String shape, String color, float sizeMultiplier) {
        int colorInt = getColorFromString(color);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(colorInt);
                paint.setStyle(Paint.Style.FILL);
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                float centerX = width / (float) scaleFactor;
                float centerY = height / (float) scaleFactor;
                float radius = Math.min(width, height) / 2f / scaleFactor;

                radius = radius * sizeMultiplier;

                switch (shape) {
                    case "cuadrado":
                        canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, paint);
                        break;
                    case "triangulo":
                        drawTriangle(canvas, paint, centerX, centerY, radius);
                        break;
                    case "redondel":
                        canvas.drawCircle(centerX, centerY, radius, paint);
                        break;
                    case "rombo":
                        drawRhombus(canvas, paint, centerX, centerY, radius);
                        break;
                    case "pentagono":
                        drawPentagon(canvas, paint, centerX, centerY, radius);
                        break;
                    case "estrella":
                        drawStar(canvas, paint, centerX, centerY, radius);
                        break;
                    case "hexagono":
                        drawHexagon(canvas, paint, centerX, centerY, radius);
                        break;
                    case "trapecio":
                        drawTrapezoid(canvas, paint, centerX, centerY, radius);
                        break;
                    case "flecha":
                        drawArrow(canvas, paint, centerX, centerY, radius);
                        break;
                    case "corazon":
                        drawHeart(canvas, paint, centerX, centerY, radius);
                        break;
                    case "cruz":
                        drawCross(canvas, paint, centerX, centerY, radius);
                        break;
                    // Names not in the list are drawn as circles.
                    default:
                        canvas.drawCircle(centerX, centerY, radius, paint);
                        break;
                }
            }
        });
        shapeDrawable.setIntrinsicWidth(150);
        shapeDrawable.setIntrinsicHeight(150);
        return shapeDrawable;
    }

    private int getColorFromString(String colorName) {
        switch (colorName) {
            case "azul": return Color.BLUE;
            case "rojo_oscuro": return Color.parseColor("#Cf1020");
            case "verde_oscuro": return Color.parseColor("#006400");
            case "morado_claro": return Color.parseColor("#9370DB");
            case "amarillo": return Color.YELLOW;
            case "naranja": return Color.parseColor("#FFA500");
            case "rosa": return Color.parseColor("#FFC0CB");
            case "turquesa": return Color.parseColor("#40E0D0");
            case "gris": return Color.GRAY;
            // Names not in the list are tried as colour strings that Color.parseColor accepts, and
            // anything else becomes black.
            default:
                try {
                    return Color.parseColor(colorName);
                } catch (IllegalArgumentException e) {
                    return Color.BLACK;
                }
        }
    }

    private void drawTriangle(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        path.moveTo(centerX, centerY - radius);
        path.lineTo(centerX - radius, centerY + radius);
        path.lineTo(centerX + radius, centerY + radius);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawRhombus(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        path.moveTo(centerX, centerY - radius);
        path.lineTo(centerX - radius, centerY);
        path.lineTo(centerX, centerY + radius);
        path.lineTo(centerX + radius, centerY);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawPentagon(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        for (int i = 0; i < 5; i++) {
            // Starting at -π/2 puts the first vertex straight above the centre, with the next ones
            // 72° apart.
            double angle = Math.PI * 2 * i / 5 - Math.PI / 2;
            float x = (float) (centerX + radius * Math.cos(angle));
            float y = (float) (centerY + radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawStar(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            // Ten points 36° apart, alternating between the full radius and half of it, give a
            // five-point star that starts at the top.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float r = (i % 2 == 0) ? radius : radius / 2f;
            float x = (float) (centerX + r * Math.cos(angle));
            float y = (float) (centerY + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawHexagon(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        for (int i = 0; i < 6; i++) {
            // Starts at angle 0, so one vertex points right and the edges at top and bottom are
            // flat.
            double angle = 2 * Math.PI * i / 6;
            float x = (float) (centerX + radius * Math.cos(angle));
            float y = (float) (centerY + radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTrapezoid(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        path.moveTo(centerX - radius, centerY + radius / 2);
        path.lineTo(centerX - radius / 2, centerY - radius / 2);
        path.lineTo(centerX + radius / 2, centerY - radius / 2);
        path.lineTo(centerX + radius, centerY + radius / 2);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawArrow(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        path.moveTo(centerX, centerY - radius);
        path.lineTo(centerX + radius / 2, centerY);
        path.lineTo(centerX + radius / 4, centerY);
        path.lineTo(centerX + radius / 4, centerY + radius);
        path.lineTo(centerX - radius / 4, centerY + radius);
        path.lineTo(centerX - radius / 4, centerY);
        path.lineTo(centerX - radius / 2, centerY);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawHeart(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        // Two cubic curves run from the notch at centerY + r/4 down to the tip at centerY + r and
        // back, one on each side.
        path.moveTo(centerX, centerY + radius / 4);
        path.cubicTo(centerX - radius, centerY - 3 * radius / 4, centerX - radius, centerY + radius / 4, centerX, centerY + radius);
        path.cubicTo(centerX + radius, centerY + radius / 4, centerX + radius, centerY - 3 * radius / 4, centerX, centerY + radius / 4);
        canvas.drawPath(path, paint);
    }

    private void drawCross(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        // Two bars with half-thickness radius/6, so each bar is a third of the radius wide.
        float halfLine = radius / 6;
        canvas.drawRect(centerX - halfLine, centerY - radius, centerX + halfLine, centerY + radius, paint);
        canvas.drawRect(centerX - radius, centerY - halfLine, centerX + radius, centerY + halfLine, paint);
    }

    /**
     * Each hit updates the on-screen count and stores one Round.
     */
    private void bienHecho() {
        bien++;
        tvBien.setText(" "+ bien);
        InsertRoundIntoSQLite(true);
    }

    private void malHecho() {
        mal++;
        tvMal.setText(" "+ mal);
        Log.d("VIBRA", "VIBRA"+ mal);

        // El Primer Error
        if (mal==1){
            ronda1f = rondas;
            tiempo1f=tvStream.getText().toString();
        }
        InsertRoundIntoSQLite(false);
    }


    public void panico(View view) {
        ReturnToDescription();
    }

    //ENLACES BURULOGY///////////////////////////////////////////////////////


    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    //–––––––––––––––––––––––––//–––––––––––––––––––––––––//–––––––––––––––––––––––––//

    //LO QUE HAY QUE HACER CUANDO SALIMOS DEL JUEGO//////////////////////////
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("log-tag", "MYonStop" + " is called");
        tiempoTotal = tvStream.getText().toString();

        vh.cancel();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();


    }

    //–[PLAYAR]–––––––––––––––––––––––//–––––––––––––––––––––––//–––––––––––––––––––––––//

    //ROUNDS INTO SQL
    public void InsertRoundIntoSQLite(Boolean hit){

        Round round = new Round();

        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        formatter.setTimeZone(now.getTimeZone());
        String currentDate = formatter.format(now.getTime()).toString();

        // Rebuilds elapsed milliseconds from the fields the clock runnable last wrote. For 0:12
        // and 345 ms this gives 12345, so timeFroga is 12.345 s.
        float total =  ((mins*60)+secs)*1000 + milliseconds ;

        timeFroga = total/1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(currentDate);

        // The time stored is the gap since the previous Round. Rounds at 12.345 s and 15.0 s store
        // 12.345 and 2.655.
        round.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;

        if (hit)
            round.SetHit(1);
        else
            round.SetHit(0);

        round.SetisClue(0);

        // The repository returns the new row id, which is narrowed to int and kept on the Round.
        int idRound = (int)app.roundRepository.InsertRound(round);

        round.SetidRound(idRound);

        roundList.add(round);

    }

    /**
     * Reports connectivity to handler as message 1 (reached) or 0 (not reached). One thread sends
     * a test GET while another polls its flag every 100 ms until the timeout, so a timeout of 1000
     * allows up to 10 polls.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {

        // ask fo message '0' (not connected) or '1' (connected) on 'handler'

        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {

            // volatile because the inner request thread writes it and the outer polling thread
            // reads it.
            private volatile boolean responded = false;

            @Override

            public void run() {

                // set 'responded' to TRUE if is able to connect with google mobile (responds fast)

                new Thread() {

                    @Override

                    public void run() {

                        HttpGet requestForTest = new HttpGet("http://www.google.es");

                        DefaultHttpClient client = new DefaultHttpClient();

                        try {

                            client.execute(requestForTest); // can last...

                            responded = true;

                        }

                        catch (Exception e) {
                        }

                        finally {
                            client.getConnectionManager().shutdown();
                        }

                    }

                }.start();

                try {

                    int waited = 0;

                    while(!responded && (waited < timeout)) {

                        sleep(100);

                        if(!responded ) {

                            waited += 100;

                        }

                    }

                }

                catch(InterruptedException e) {} // do nothing

                finally {

                    // Sent from finally, so the handler gets exactly one answer even if the wait
                    // is interrupted.
                    if (responded) { handler.sendEmptyMessage(1); }

                    else { handler.sendEmptyMessage(0); }

                }

            }

        }.start();

    }
    //–[PLAYAR]–––––––––––––––––––––––//–––––––––––––––––––––––//–––––––––––––––––––––––//

    //CANCELAR EL JUEGO////////////////////////////////
    public void ReturnToDescription() {
        // Saves the running time and stops the clock before the result is built.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        vh.cancel();

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);

        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));

        // The caller gets the hit and miss counts and the same Game and Level it sent, as JSON,
        // with RESULT_OK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }

    //–[CANCELAR]–––––––––––––––––––––//–––––––––––––––––––––//–––––––––––––––––––––//

    @Override
    protected void onPause() {
        super.onPause();


        if (vh != null) {
            vh.cancel();
        }
        // Moves the current stretch into timeSwapBuff and zeroes it, so later saves in onStop add
        // nothing again.
        timeSwapBuff += timeInMilliseconds;
        timeInMilliseconds = 0L;
        customHandler.removeCallbacks(updateTimerThread);

        // Imprime un registro para verificar que se está ejecutando el código de pausa.
        Log.d("DebugApp", "onPause: Iniciando.");

        Log.d("DebugApp", "onPause: Finalizado.");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new stretch from now. The runnable adds timeSwapBuff, so the clock goes on from
        // where onPause left it.
        startTime = SystemClock.uptimeMillis();
        // Removing any pending post first keeps a single copy of the runnable in the queue.
        customHandler.removeCallbacks(updateTimerThread);
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vh.cancel();
        cancelRotations();
        customHandler.removeCallbacks(updateTimerThread);
    }

}
