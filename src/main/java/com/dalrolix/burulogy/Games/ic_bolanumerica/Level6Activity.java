/*
 * Runs a repeating tap game on a 3x3 grid. Each round picks a rule (shape and color, color only,
 * shape only, size, rotation direction, or number order), shows a Spanish instruction for it, and
 * builds nine tiles, some of them generated to match. startGame clears the board,
 * selectAndShowCriterion sets the rule and text, prepareNextRound draws the round's numbers, and
 * spawnObjects posts tile creation through createObject. Taps go to handleObjectTap, which scores
 * through bienHecho or malHecho, stores a Round per scored tap, and starts a new round once every
 * target is hit. A handler-driven chronometer runs alongside and is paused in onPause, and
 * ReturnToDescription hands back the hit and miss counts with the Game and Level JSON.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class Level6Activity extends Activity {

    /**
     * Read once in onCreate so onWindowFocusChanged can skip the immersive flags on older
     * platforms.
     */
    private int currentApiVersion;
    Aplicacion app;
    Responsable responsable;
    /**
     * bien and mal count scored hits and misses for the whole activity, not per round, and are
     * shown with a leading space. rondas is only read, into ronda1f on the first miss.
     */
    int rondas = 0;
    int bien = 0;
    int mal = 0;
    /**
     * ronda1f and tiempo1f are written once, by the first call to malHecho; tiempo1f keeps the
     * "mm:ss" label shown at that moment.
     */
    int ronda1f;

    String tiempo1f;
    String tiempoTotal;

    TextView tvBien;
    TextView tvMal;
    TextView tvStream;
    /**
     * Divisor applied to the canvas width and height to place every drawn shape's center; 12 keeps
     * the shape near the canvas origin.
     */
    private final int scaleFactor = 12;

    /**
     * One constant is drawn uniformly per round. isObjectCorrect judges the first three by the
     * tile's color and shape tags and the others by the flag stored at creation, while SEQUENCE
     * taps are scored by the number path in handleObjectTap.
     */
    private enum Criterion {
        COLOR_SHAPE,   // Forma y color específicos
        ANY_COLOR,     // Color específico, cualquier forma
        ANY_SHAPE,     // Forma específica, cualquier color
        SEQUENCE,    // Secuencia en orden
        ROTATION,      // Rotación
        SIZE// Tamaño específico
    }
    private TextView instructionText;
    private FrameLayout gameArea;
    private Handler handler;


    /**
     * Written per round by selectAndShowCriterion and read later by createObject, isObjectCorrect
     * and handleObjectTap, so they must not change while a round's tiles are live.
     */
    private Criterion currentCriterion;
    private String selectedColor, selectedShape;
    /**
     * Only assigned when the round is SEQUENCE; in other rounds it keeps a stale value that
     * nothing reads.
     */
    private boolean isAscendingOrder;
    /**
     * Has two roles: selectAndShowCriterion stores the planned number of matching tiles (2 to 6),
     * then the spawn replaces it with how many built tiles isObjectCorrect accepts.
     * correctObjectsTapped is compared against that recount.
     */
    private int correctObjectsNeeded;
    private int correctObjectsTapped;
    /**
     * The round's nine distinct numbers, sorted ascending; tile i shows sequenceNumbers.get(i).
     */
    private List<Integer> sequenceNumbers = new ArrayList<>();
    /**
     * One-based count of the next number the player must tap; it goes past the list size once all
     * nine are done.
     */
    private int currentSequenceNumber = 1;


    private List<String> usedCorrectColors = new ArrayList<>();
    private List<String> usedCorrectShapes = new ArrayList<>();
    /**
     * Tiles in creation order, so for SEQUENCE a tile's index here matches the index of its number
     * in sequenceNumbers.
     */
    private List<View> objects = new ArrayList<>();
    /**
     * Every rotation started this round, kept so cancelRotations can stop them before the tiles
     * are removed.
     */
    private List<ObjectAnimator> rotationAnimators = new ArrayList<>();
    private String[] colors = {"azul", "verde_oscuro","rojo_oscuro", "amarillo", "naranja", "rosa", "turquesa", "gris", "morado_claro"};
    private String[] shapes = {"triangulo", "cuadrado", "redondel", "rombo", "pentagono", "estrella", "hexagono", "trapecio", "flecha", "corazon", "cruz"};
    Vibrator vh;

    /**
     * Blocks a second spawnObjects while a spawn is posted but not finished; objectsCleanup and
     * the layout retry clear it.
     */
    private boolean isSpawningObjects = false;
    private Random random = new Random();


    AppUser appUser;
    Game game;
    Level level;
    String media = "-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());


    /**
     * Created during field initialisation, so it is tied to the looper of the thread that builds
     * the activity, the main thread, and may touch views.
     */
    private Handler customHandler = new Handler();


    /**
     * Chronometer state: startTime is the uptime base of the current running stretch,
     * timeInMilliseconds is that stretch's length, timeSwapBuff sums earlier stretches, and
     * updatedTime is their total.
     */
    long timeInMilliseconds = 0L;
    long startTime = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    int secs;
    int mins;
    int milliseconds;
    /**
     * timeFroga is the elapsed time in seconds at the latest scored tap, and LastTime is the
     * previous one, so their difference is the time a round took.
     */
    float LastTime = 0;
    float timeFroga = 0;

    /**
     * Re-posts itself with zero delay, so the label is refreshed on each pass of the main looper
     * until removeCallbacks runs in onPause, onStop, ReturnToDescription or onDestroy. It also
     * refreshes mins, secs and milliseconds, which InsertRoundIntoSQLite reads.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            // Displayed time is the stored total plus the time since startTime. Example: 125430 ms
            // shows 02:05, with milliseconds = 430.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d",mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };


    /**
     * Keeps every Round inserted by this activity, in tap order, with the id returned by the
     * repository.
     */
    List<Round> roundList = new ArrayList<Round>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_caleidoscopio);
app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        // The preferences file name comes from the application object, so app must be assigned
        // before this line.
        SharedPreferences shared = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);

        String appUserJson = shared.getString("AppUser", "");
        this.appUser = gson.fromJson(appUserJson, AppUser.class);


        // With no stored AppUser, a placeholder user is built: a stored Responsable with id 7
        // gives user id -7, and with neither stored the id is 0.
        if (this.appUser == null) {
            this.appUser = new AppUser();
            String responsableJson = shared.getString("Responsable", "");
            this.responsable = gson.fromJson(responsableJson, Responsable.class);

            if (this.responsable != null) {
                this.appUser.SetidAppUser(this.responsable.GetidResponsable() * -1);
            } else {
                this.appUser.SetidAppUser(0);
            }
        }


        // game and level stay null when the extras or keys are absent; InsertRoundIntoSQLite and
        // ReturnToDescription read them later.
        Bundle extras = this.getIntent().getExtras();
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
        currentApiVersion = Build.VERSION.SDK_INT;

        // Hides both system bars and lays content out behind them. IMMERSIVE_STICKY lets a swipe
        // show the bars only briefly.
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;


        getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = getWindow().getDecorView();
        // Clearing of the FULLSCREEN bit means the bars came back, so the same flags are applied
        // again.
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Detecta la visibilidad del sistema y vuelve a ocultar las barras si volvieron a ser visibles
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
        // The vibrator is kept so onStop, onPause, ReturnToDescription and onDestroy can cancel
        // it.
        vh = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        instructionText = findViewById(R.id.instructionText);
        gameArea = findViewById(R.id.gameArea);
        // Must follow the findViewById calls above, since the first round writes to
        // instructionText and posts work on gameArea. The chronometer starts only after the first
        // round is set up.
        startGame();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The sticky immersive flag is not available below KitKat, so nothing is re-applied there.
        if (currentApiVersion < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // Focus returns after dialogs or task switches, which can bring the bars back, so the
        // flags are set again.
        if (hasFocus) {
            final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(flags);

        }
    }



    /**
     * Order matters: old tiles and rotations are removed before a new rule is chosen, and the rule
     * must be set before spawnObjects builds tiles for it.
     */
    private void startGame() {
        objectsCleanup();
        selectAndShowCriterion();
        enableAllObjects();
    }

    /**
     * Acts on the tiles present in objects at call time, making each tappable and removing any
     * green or red mark.
     */
    private void enableAllObjects() {
        for (View objectView : objects) {
            objectView.setClickable(true);
            objectView.setBackgroundColor(Color.TRANSPARENT);
        }
    }



    /**
     * Chooses the round's rule, target color, target shape, size direction and planned match
     * count, turns them into the instruction text, then sets up the round and asks for tiles. The
     * instruction text later carries the size and rotation direction to tile creation.
     */
    private void selectAndShowCriterion() {
        // Seleccionar un criterio aleatorio
        currentCriterion = Criterion.values()[new Random().nextInt(Criterion.values().length)];
        selectedColor = colors[new Random().nextInt(colors.length)];
        selectedShape = shapes[new Random().nextInt(shapes.length)];
        boolean isLargeSize = new Random().nextBoolean(); // Grande o pequeño
        // nextInt(5) yields 0 to 4, so the planned count is 2 to 6, and every branch below uses
        // its plural wording.
        correctObjectsNeeded = random.nextInt(5) + 2; // Entre 2 y 6 objetos correctos

        String instruction = "";
        // The chosen size is only kept inside the instruction text; createObject looks for
        // "grande" in it to size tiles.
        String sizeDescription = isLargeSize ? "grande" : "pequeño";

        // Configurar la instrucción según el criterio
        switch (currentCriterion) {
            case COLOR_SHAPE:
                // correctObjectsNeeded holds the count planned for this round. The posted spawn
                // creates that many correct objects and recounts them.
                instruction += "Toca " + (correctObjectsNeeded <= 1 ? "el " : "todos los ");
                instruction += selectedShape + (correctObjectsNeeded <= 1 ? "" : "s");
                instruction += " de color " + selectedColor;
                break;
            case ANY_COLOR:
                instruction += "Toca " + (correctObjectsNeeded > 1 ? "todas las formas" : "la forma");
                instruction += " de color " + selectedColor;
                break;
            case ANY_SHAPE:
                instruction += "Toca " + (correctObjectsNeeded <= 1 ? "el " : "todos los ");
                instruction += selectedShape + (correctObjectsNeeded <= 1 ? "" : "s") + " de cualquier color";
                break;
            // Example: shape "cuadrado", three targets and a large size give "Toca los cuadrados
            // más grandes".
            case SIZE:
                instruction += "Toca " + (correctObjectsNeeded > 1 ? "los " : "el ");
                instruction += selectedShape + (correctObjectsNeeded > 1 ? "s" : "") + " más " + sizeDescription + (correctObjectsNeeded > 1 ? "s" : "");
                break;
            case SEQUENCE:
                // Stored in a field because handleObjectTap needs the direction to pick the
                // expected number.
                isAscendingOrder = new Random().nextBoolean();
                String orderDescription = isAscendingOrder ? "ascendente" : "descendente";
                instruction = "Toca los números en orden " + orderDescription;
                break;
            case ROTATION:
                // The direction is not stored in any field. spawnObjects reads it back by checking
                // the instruction for "derecha".
                boolean rotateClockwise = new Random().nextBoolean();
                String direction = rotateClockwise ? "derecha" : "izquierda";
                instruction += "Toca " + (correctObjectsNeeded > 1 ? "los objetos" : "el objeto");
                instruction += " que " + (correctObjectsNeeded > 1 ? "estén" : "esté") + " girando a la " + direction;
                break;
        }

        instructionText.setText(instruction);
        // Must run before spawnObjects, since createObject reads sequenceNumbers by index when the
        // round is SEQUENCE.
        prepareNextRound();

        // Cargar objetos y configurar el layout según el criterio seleccionado
        spawnObjects();  // Generar objetos (automáticamente configurará los números entre 1-99 si es SEQUENCE)
    }

    /**
     * Resets all per-round sequence state. It runs every round, whatever the rule, so
     * sequenceNumbers always holds nine sorted values before tiles are built.
     */
    private void prepareNextRound() {
        sequenceNumbers.clear(); // Limpiar la lista de números previos

        // Generar 9 números únicos entre 1 y 99
        List<Integer> numberPool = new ArrayList<>();
        for (int i = 1; i <= 99; i++) {
            numberPool.add(i);
        }
        Collections.shuffle(numberPool); // Mezclar la lista para asignar aleatoriamente
        sequenceNumbers.addAll(numberPool.subList(0, 9)); // Seleccionar los primeros 9 números

        // Ordenar los números una vez para identificar el orden correcto
        Collections.sort(sequenceNumbers);

        currentSequenceNumber = 1; // Reiniciar el índice para trabajar con sequenceNumbers

        usedCorrectColors.clear(); // Reinicia los colores usados para la siguiente ronda
        usedCorrectShapes.clear(); // Reinicia las formas usadas para la siguiente ronda
    }



    /**
     * Builds the nine tiles of a round on the main thread. Tile i goes to a shuffled cell, the
     * first planned-count tiles are generated as matches, and the target count is recounted from
     * the tiles actually built.
     */
    private void spawnObjects() {
        // A second request during a pending spawn is dropped, so one round never gets two sets of
        // tiles.
        if (isSpawningObjects) {
            Log.d("GameDebug", "Attempted to spawn objects while already spawning. Ignoring.");
            return;
        }

        isSpawningObjects = true;

        // Ejecutar en el hilo de interfaz de usuario
        gameArea.post(() -> {
            gameArea.removeAllViews(); // Limpiar objetos anteriores
            objects.clear(); // Asegúrate de vaciar la lista de objetos

            // Establecer un padding entre los cuadrantes
            int cellPadding = 10;
            int gridWidth = 3;
            int gridHeight = 3;

            // Example: a 900x1200 area gives cellWidth 900/3 - 10 = 290 and cellHeight 1200/3 - 10
            // = 390.
            int cellWidth = gameArea.getWidth() / gridWidth - cellPadding;
            int cellHeight = gameArea.getHeight() / gridHeight - cellPadding;

            // Validar que los cuadrantes tienen tamaño válido
            if (cellWidth <= 0 || cellHeight <= 0) {
                // Liberar el flag para que el reintento pueda generar los objetos
                isSpawningObjects = false;
                // Retries every 100 ms until the area has a usable size; each retry passes through
                // the guard again, which is why the flag was just cleared.
                gameArea.postDelayed(this::spawnObjects, 100);
                return;
            }

            // Generar posiciones aleatorias únicas para los objetos
            int correctObjectCount = correctObjectsNeeded; // Entre 2 y 6 objetos correctos
            correctObjectsNeeded = 0; // Reiniciar el contador de objetos correctos para esta ronda
            correctObjectsTapped = 0;



            List<Integer> positions = new ArrayList<>();
            for (int i = 0; i < (gridWidth * gridHeight); i++) {
                positions.add(i);
            }
            // Shuffling the nine cell indices gives each tile its own cell, so tiles never
            // overlap.
            Collections.shuffle(positions); // Mezclar las posiciones para asignarlas al azar

            // Generar objetos con las posiciones mezcladas
            for (int i = 0; i < (gridWidth * gridHeight); i++) {
                // Matching tiles are created first. createObject relies on this, since it treats
                // objects.size() below 2 as the first two tiles.
                boolean isCorrect = i < correctObjectCount; // Primeros objetos son correctos
                int position = positions.get(i); // Obtener una posición única
                int row = position / gridWidth; // Fila del cuadrante
                int col = position % gridWidth; // Columna del cuadrante

                // Calcular posición con la separación entre cuadrantes
                int x = col * cellWidth + col * (cellPadding / 2);
                int y = row * cellHeight + row * (cellPadding / 2);

                // Crear y configurar el objeto
                View objectView = createObject(isCorrect, x, y, cellWidth, cellHeight);
                objectView.setClickable(true);
                gameArea.addView(objectView);
                objects.add(objectView);

                // Actualizar el contador de respuestas esperadas
                if (isObjectCorrect(objectView)) {
                    correctObjectsNeeded++;
                }

                // Si el criterio es ROTACIÓN, girar el objeto según la instrucción
                if (currentCriterion == Criterion.ROTATION) {
                    boolean rotateClockwise = instructionText.getText().toString().contains("derecha");
                    // Correct tiles always spin the stated way and the others the opposite way.
                    // With "derecha", true == true gives clockwise for correct tiles and false ==
                    // true gives counter-clockwise for the rest; with "izquierda", true == false
                    // gives counter-clockwise for correct tiles.
                    boolean rotateObject = isCorrect == rotateClockwise; // Determinar rotación
                    rotateObject(objectView, rotateObject);
                }
            }

            // Liberar el flag después de completar
            isSpawningObjects = false;
        });
    }

    // Método auxiliar para verificar si un objeto es correcto según el criterio
    private boolean isObjectCorrect(View objectView) {
        // For the first three rules the answer is recomputed from the color and shape tags, so a
        // tile created as correct can still be judged wrong. SIZE and ROTATION use the
        // tag_is_correct flag set in createObject.
        switch (this.currentCriterion) {
            case COLOR_SHAPE:
                return objectView.getTag(R.id.tag_color).equals(selectedColor) &&
                        objectView.getTag(R.id.tag_shape).equals(selectedShape);
            case ANY_COLOR:
                return objectView.getTag(R.id.tag_color).equals(selectedColor);
            case ANY_SHAPE:
                return objectView.getTag(R.id.tag_shape).equals(selectedShape);
            default:
                return (Boolean) objectView.getTag(R.id.tag_is_correct);
        }
    }

    /**
     * Returns a FrameLayout cell at margin (x, y) with the given size, holding either a number
     * label or a full-size child view whose background is the drawn shape. The content depends on
     * currentCriterion, and the tags set here are what isObjectCorrect, handleObjectTap and
     * rotateObject read later.
     */
    private View createObject(boolean isCorrect, int x, int y, int width, int height) {
        FrameLayout objectView = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        objectView.setLayoutParams(params);
        // Always set, so the default branch of isObjectCorrect can unbox it for any tile.
        objectView.setTag(R.id.tag_is_correct, isCorrect); // Marcar como correcto o incorrecto

        if (currentCriterion == Criterion.SEQUENCE) {
            TextView numberText = new TextView(this);
            numberText.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            // The tile is added to objects only after this method returns, so its size equals this
            // tile's own index, 0 through 8.
            int index = objects.size(); // Obtener el índice correcto
            int number = sequenceNumbers.get(index); // Obtener el número correcto
            numberText.setText(String.valueOf(number)); // Asignar el número al TextView

            int textColor = Color.BLACK; // Color del texto
            numberText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberText.setGravity(Gravity.CENTER);

            numberText.setTextColor(textColor);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24); // Tamaño del texto
            objectView.addView(numberText);
            objectView.setTag(R.id.tag_is_number, true); // Marcar como numérico
        } else if (currentCriterion == Criterion.SIZE) {
            // Crear objeto con la forma seleccionada y el tamaño según la instrucción
            String shape = this.selectedShape;
            // In SIZE rounds every tile has the target shape and a random color, so only the scale
            // tells them apart.
            String color = this.colors[random.nextInt(colors.length)];
            // Large target: matches use 1.5 and the others 0.6, 0.8 or 1.0. Small target: matches
            // use 0.5 and the others 1.0, 1.2 or 1.4. Either way no other tile equals the target
            // scale.
            float size = isCorrect ? (instructionText.getText().toString().contains("grande") ? 1.5f : 0.5f)
                    : (instructionText.getText().toString().contains("grande") ? new float[]{0.6f, 0.8f, 1.0f}[random.nextInt(3)]
                    : new float[]{1.0f, 1.2f, 1.4f}[random.nextInt(3)]);

            View shapeView = new View(this);
            FrameLayout.LayoutParams shapeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );

            shapeView.setLayoutParams(shapeParams);
            shapeView.setBackground(getDrawableShape(shape, color, size));
            objectView.addView(shapeView);

            objectView.setTag(R.id.tag_is_number, false);
            objectView.setTag(R.id.tag_shape, shape);
            objectView.setTag(R.id.tag_color, color);
            objectView.setTag(R.id.tag_size, size); // Guardar el tamaño
            objectView.setTag(R.id.tag_shape_view, shapeView); // Guardar referencia al View en el tag
        }
        else {
            String shape, color;

            float size;
            // Non-matching tiles loop until they draw a color other than the target. This ends
            // because there are nine colors.
            if (currentCriterion == Criterion.ANY_COLOR) {
                // Siempre usar el color seleccionado, elegir formas al azar
                if (isCorrect) {
                    color = this.selectedColor; // Color obligatorio
                    shape = this.shapes[random.nextInt(shapes.length)]; // Formas aleatorias
                } else {
                    do {
                        color = this.colors[random.nextInt(colors.length)]; // Colores aleatorios
                    } while (color.equals(selectedColor)); // Evitar el color seleccionado
                    shape = shapes[random.nextInt(shapes.length)]; // Formas cualquiera
                }
            } else if (currentCriterion == Criterion.ANY_SHAPE) {
                // Mantener la forma seleccionada, elegir colores al azar
                if (isCorrect) {
                    shape = this.selectedShape; // Forma obligatoria
                    color = this.colors[random.nextInt(colors.length)]; // Colores aleatorios
                } else {
                    do {
                        shape = this.shapes[random.nextInt(shapes.length)]; // Formas aleatorias
                    } while (shape.equals(selectedShape)); // Evitar la forma seleccionada
                    color = this.colors[random.nextInt(colors.length)]; // Colores cualquiera
                }
            } else if (currentCriterion == Criterion.ROTATION) {
                // Elegir forma y color al azar, girando en sentido específico
                if (isCorrect) {
                    shape = shapes[random.nextInt(shapes.length)]; // Forma aleatoria
                    color = colors[random.nextInt(colors.length)]; // Color aleatorio
                } else {
                    do {
                        shape = shapes[random.nextInt(shapes.length)];
                    } while (shape.equals(selectedShape)); // Forma diferente
                    do {
                        color = colors[random.nextInt(colors.length)];
                    } while (color.equals(selectedColor)); // Color diferente
                }
            } else {
                // Otros escenarios: mantener la forma seleccionada en los correctos
                if (isCorrect) {
                    // The first two objects are always correct, so at least two match shape and color.
                    if (objects.size() < 2 || random.nextBoolean()) {
                        // Example with a planned count of 4: tiles 0 and 1 get the target color,
                        // and tiles 2 and 3 each get it with even odds, so the recount ends
                        // between 2 and 4.
                        color = this.selectedColor;
                    } else {
                        do {
                            color = colors[random.nextInt(colors.length)];
                        } while (color.equals(selectedColor));
                    }
                    shape = this.selectedShape;
                } else {
                    // Non-matching tiles differ in both color and shape, so none of them can pass
                    // the color-and-shape check.
                    do {
                        color = colors[random.nextInt(colors.length)];
                    } while (color.equals(selectedColor));
                    do {
                        shape = shapes[random.nextInt(shapes.length)];
                    } while (shape.equals(this.selectedShape));
                }
            }

            // Crear el objeto con las propiedades seleccionadas
            View shapeView = new View(this);
            FrameLayout.LayoutParams shapeParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            shapeView.setLayoutParams(shapeParams);

            // Drawn at random for every tile of these rules, so size carries no meaning outside
            // SIZE rounds.
            float[] sizes = {0.7f, 0.9f, 1.1f, 1.3f}; // Tamaños relativos
            size = sizes[random.nextInt(sizes.length)];

            // Asignar el drawable para la forma
            shapeView.setBackground(getDrawableShape(shape, color, size));

            objectView.addView(shapeView);

            objectView.setTag(R.id.tag_is_number, false);
            objectView.setTag(R.id.tag_shape, shape);
            objectView.setTag(R.id.tag_color, color);
            objectView.setTag(R.id.tag_size, size); // Guardar el tamaño
            objectView.setTag(R.id.tag_shape_view, shapeView); // Guardar referencia al View en el tag
        }

        // Configurar el listener de clic
        objectView.setClickable(true);
        // The listener captures the FrameLayout itself, so taps on the child shape or label reach
        // handleObjectTap with the tile.
        objectView.setOnClickListener(v -> handleObjectTap(objectView));
        return objectView;
    }


    /**
     * Scores one tap. Each tile is disabled on its first tap, so it counts once. Number tiles are
     * checked against the next value in the chosen order, and other tiles go through
     * isObjectCorrect. A finished round schedules startGame after one second.
     */
    private void handleObjectTap(View objectView) {

        if (!objectView.isClickable()) {
            return;
        }
        // Disabled whether the tap is right or wrong. In SEQUENCE rounds a wrong tile is enabled
        // again after the next correct tap, and in other rounds a wrong tile stays disabled.
        objectView.setClickable(false);

        Boolean isNumber = (Boolean) objectView.getTag(R.id.tag_is_number);
        if (isNumber != null && isNumber) {
            // The number label is the tile's only child, added in createObject.
            TextView numberText = (TextView) ((FrameLayout) objectView).getChildAt(0);
            int userInput = Integer.parseInt(numberText.getText().toString());

            // Example: with currentSequenceNumber 1, ascending order expects index 0 (the
            // smallest), and descending order expects index 9 - 1 = 8 (the largest).
            int currentIndex = this.isAscendingOrder ? this.currentSequenceNumber - 1 : this.sequenceNumbers.size() - this.currentSequenceNumber;
            int expectedNumber = this.sequenceNumbers.get(currentIndex);

            if (userInput == expectedNumber) {
                objectView.setBackgroundColor(Color.GREEN);
                this.currentSequenceNumber++;
                bienHecho();
                for (View obj : this.objects) {
                    // Red tiles are the wrong taps since the last correct one; they are reset so
                    // the player can tap them again when their turn comes.
                    if (obj != objectView && obj.getBackground() instanceof ColorDrawable && ((ColorDrawable) obj.getBackground()).getColor() == Color.RED) {
                        obj.setBackgroundColor(Color.TRANSPARENT);
                        obj.setClickable(true);
                    }
                }
                // After the ninth correct number currentSequenceNumber is 10, which exceeds the
                // list size of 9.
                if (this.currentSequenceNumber > this.sequenceNumbers.size()) {
                    new Handler().postDelayed(this::startGame, 1000);
                }
            } else {
                objectView.setBackgroundColor(Color.RED);
                malHecho();
            }

            return;
        }

        // Validación según el criterio
        boolean isCorrect = isObjectCorrect(objectView);

        if (isCorrect) {
            objectView.setBackgroundColor(Color.GREEN);
            bienHecho();
            correctObjectsTapped++;

            // Uses == against the recount from spawnObjects. Example: with 3 accepted tiles, the
            // third correct tap schedules the next round.
            if (correctObjectsTapped == correctObjectsNeeded) {
                new Handler().postDelayed(this::startGame, 1000);
            }
        } else {
            objectView.setBackgroundColor(Color.RED);
            malHecho();
        }
    }


    /**
     * Applies the same scoring as the non-number branch of handleObjectTap to a verdict supplied
     * by the caller, without checking or changing the tile's clickable state.
     */
    private void handleCorrectness(View objectView, boolean isCorrect) {
        if (isCorrect) {
            objectView.setBackgroundColor(Color.GREEN);
            bienHecho();
            correctObjectsTapped++;

            if (correctObjectsTapped == correctObjectsNeeded) {
                new Handler().postDelayed(this::startGame, 1000);
            }
        } else {
            objectView.setBackgroundColor(Color.RED);
            malHecho();
        }
    }

    /**
     * Spins the tile's inner shape view, not the cell, so the tap area stays fixed while the
     * drawing turns. Tiles without a tag_shape_view, such as number tiles, are left still.
     */
    private void rotateObject(View objectView, boolean rotateClockwise) {

        View shapeView = (View) objectView.getTag(R.id.tag_shape_view);
        if (shapeView != null) {
            float startRotation = 0f;
            // One full turn every 2000 ms, repeated without end at a constant speed; a negative
            // angle turns counter-clockwise.
            float endRotation = rotateClockwise ? 360f : -360f;

            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(shapeView, "rotation", startRotation, endRotation);
            rotationAnimator.setDuration(2000); // Duración de una rotación
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.start();
            rotationAnimators.add(rotationAnimator);
        }
    }



    /**
     * Stops animations before the views are removed and clears the spawn guard, so the next
     * spawnObjects is not blocked by a spawn that never finished.
     */
    private void objectsCleanup() {
        cancelRotations();
        gameArea.removeAllViews();
        objects.clear();
        isSpawningObjects = false; // Resetea el flag al limpiar los objetos
    }

    private void cancelRotations() {
        for (ObjectAnimator animator : rotationAnimators) {
            animator.cancel();
        }
        rotationAnimators.clear();
    }


    /**
     * Wraps an anonymous Shape that fills the named figure in the named color, scaled by
     * sizeMultiplier. The color is resolved once here rather than on every draw.
     */
    private ShapeDrawable getDrawableShape(String shape, String color, final float sizeMultiplier) {
        final int shapeColor = getColorFromString(color); // Convertir el string a un valor int

        ShapeDrawable shapeDrawable = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(shapeColor);
                paint.setStyle(Paint.Style.FILL);

                // centerX and centerY are the shape's center point: the canvas
                // dimensions divided by scaleFactor. Example: a 1200x1800 canvas gives center
                // (100, 150), and with sizeMultiplier 1.5 the radius is 50 * 1.5 = 75.
                float centerX = canvas.getWidth() / (float) scaleFactor;
                float centerY = canvas.getHeight() / (float) scaleFactor;
                // Half the smaller center coordinate times the multiplier, so small-size tiles
                // (0.5) draw at a third of the size of large ones (1.5).
                float radius = Math.min(centerX, centerY) / 2 * sizeMultiplier;


                // Any name not listed, including "redondel", falls through to a circle.
                switch (shape) {
                    case "triangulo":
                        drawTriangle(canvas, paint, centerX, centerY, radius);
                        break;
                    case "cuadrado":
                        canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, paint);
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
                    default: // Redondel por defecto
                        canvas.drawCircle(centerX, centerY, radius, paint);
                        break;
                }
            }
        });

        // Declares a 150x150 natural size, which applies only where the drawable is shown at its
        // intrinsic size.
        shapeDrawable.setIntrinsicWidth(150);
        shapeDrawable.setIntrinsicHeight(150);

        return shapeDrawable;
    }

    /**
     * Maps the game's color names to ARGB values. Any other string is tried as a color string such
     * as "#RRGGBB", and if parsing fails the result is black.
     */
    private int getColorFromString(String color) {
        switch (color) {
            case "azul":
                return Color.BLUE;
            case "verde_oscuro":
                return Color.parseColor("#006400"); // Verde oscuro
            case "rojo_oscuro":
                return Color.parseColor("#Cf1020"); // Rojo oscuro
            case "amarillo":
                return Color.YELLOW;
            case "naranja":
                return Color.parseColor("#FFA500"); // Naranja
            case "rosa":
                return Color.parseColor("#FFC0CB"); // Rosa
            case "turquesa":
                return Color.parseColor("#40E0D0"); // Turquesa
            case "gris":
                return Color.GRAY;
            case "morado_claro" :
                return Color.parseColor("#9370DB"); // Morado claro
            default:
                try {
                    return Color.parseColor(color); // Intenta analizar el color si es un formato hexadecimal válido
                } catch (IllegalArgumentException e) {
                    return Color.BLACK; // Si falla, usa negro como fallback
                }
        }
    }


    // Métodos para dibujar formas específicas:

    private void drawTriangle(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        // An isosceles triangle with apex at the top, base 2*radius and height 2*radius.
        Path path = new Path();
        path.moveTo(centerX, centerY - radius); // Vértice superior
        path.lineTo(centerX - radius, centerY + radius); // Vértice inferior izquierdo
        path.lineTo(centerX + radius, centerY + radius); // Vértice inferior derecho
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawRhombus(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        path.moveTo(centerX, centerY - radius); // Vértice superior
        path.lineTo(centerX - radius, centerY); // Vértice izquierdo
        path.lineTo(centerX, centerY + radius); // Vértice inferior
        path.lineTo(centerX + radius, centerY); // Vértice derecho
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawPentagon(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();
        int sides = 5;
        for (int i = 0; i < sides; i++) {
            // Vertices are 72 degrees apart, and the -PI/2 offset puts the first vertex straight
            // above the center.
            double angle = (2 * Math.PI * i / sides) - Math.PI / 2; // Comienza desde la parte superior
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
        int points = 5;
        // Ten vertices at 36-degree steps alternate between full radius (the tips) and half radius
        // (the inner corners), starting at the top tip.
        double angle = Math.PI / points;
        for (int i = 0; i < 2 * points; i++) {
            double r = (i % 2 == 0) ? radius : radius / 2; // Alternar entre puntas y valles
            float x = (float) (centerX + r * Math.cos(i * angle - Math.PI / 2));
            float y = (float) (centerY + r * Math.sin(i * angle - Math.PI / 2));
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
        int sides = 6;
        for (int i = 0; i < sides; i++) {
            // Starting at angle 0 puts a vertex to the right of the center, giving flat top and
            // bottom edges.
            double angle = i * 2 * Math.PI / sides;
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
        // The bottom edge spans 2*radius and the top edge spans radius, and the figure is radius
        // tall, centered on centerY.
        path.moveTo(centerX - radius, centerY + radius / 2);  // Inicio inferior izquierdo
        path.lineTo(centerX - radius / 2, centerY - radius / 2); // Lado izquierdo superior
        path.lineTo(centerX + radius / 2, centerY - radius / 2); // Lado superior
        path.lineTo(centerX + radius, centerY + radius / 2);  // Lado derecho inferior
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawArrow(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        // The head runs from the tip at centerY - radius to wings at plus or minus radius/2 on
        // centerY, and the shaft is radius/2 wide from centerY down to centerY + radius.
        Path path = new Path();

        // Punta de la flecha (vértice superior)
        path.moveTo(centerX, centerY - radius); // Vértice superior

        // Alas laterales (puntas de la flecha hacia la izquierda y derecha)
        path.lineTo(centerX + radius / 2, centerY); // Extremo derecho del ala
        path.lineTo(centerX + radius / 4, centerY); // Inicio del cuerpo derecho

        // Cuerpo de la flecha
        path.lineTo(centerX + radius / 4, centerY + radius); // Base derecha del rectángulo
        path.lineTo(centerX - radius / 4, centerY + radius); // Base izquierda del rectángulo
        path.lineTo(centerX - radius / 4, centerY); // Inicio del cuerpo izquierdo

        // Ala lateral izquierda
        path.lineTo(centerX - radius / 2, centerY); // Extremo izquierdo del ala

        path.close(); // Cerrar el path
        canvas.drawPath(path, paint); // Dibujar la flecha
    }


    private void drawHeart(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        Path path = new Path();

        // Two cubic curves meet at the bottom point. Both start and end at startY just below the
        // center, and lobeY pulls the upper control points above it to form the lobes.
        float controlOffsetX = radius; // Control lateral en X
        float startY = centerY + radius / 4; // Punto de unión superior de los lóbulos
        float lobeY = centerY - 3 * radius / 4; // Altura de control de los lóbulos

        path.moveTo(centerX, startY);

        // Lóbulo izquierdo hasta la punta inferior
        path.cubicTo(
                centerX - controlOffsetX, lobeY, // Primer punto de control
                centerX - controlOffsetX, startY, // Segundo punto de control
                centerX, centerY + radius // Punta inferior del corazón
        );

        // Lóbulo derecho de vuelta al punto de partida
        path.cubicTo(
                centerX + controlOffsetX, startY, // Primer punto de control
                centerX + controlOffsetX, lobeY, // Segundo punto de control
                centerX, startY // Regreso al punto de partida
        );

        // Dibuja el corazón
        canvas.drawPath(path, paint);
    }


    /**
     * Two overlapping bars, each 2*radius long and radius/3 thick, crossing at the center.
     */
    private void drawCross(Canvas canvas, Paint paint, float centerX, float centerY, float radius) {
        // Calcular el tamaño del grosor vertical y horizontal
        float thickness = radius / 6; // Ajustar según el tamaño

        // Dibujar intersección vertical
        canvas.drawRect(
                centerX - thickness, // Izquierda
                centerY - radius,  // Arriba
                centerX + thickness, // Derecha
                centerY + radius,  // Abajo
                paint
        );

        // Dibujar intersección horizontal
        canvas.drawRect(
                centerX - radius, // Izquierda
                centerY - thickness, // Arriba
                centerX + radius,  // Derecha
                centerY + thickness, // Abajo
                paint
        );
    }

    /**
     * Counts a hit, updates the hit label and stores one Round marked as a hit.
     */
    private void bienHecho(){
        bien++;
        tvBien.setText(" "+bien);
        InsertRoundIntoSQLite(true);
    }

    /**
     * Counts a miss and stores one Round marked as a miss. On the first miss it also records the
     * round and time shown at that moment.
     */
    private void malHecho(){
        mal++;
        tvMal.setText(" "+ mal);
        Log.d("VIBRA", "VIBRA" + mal);
        if (mal==1){
            ronda1f = rondas;
            tiempo1f = tvStream.getText().toString();

        }
        InsertRoundIntoSQLite(false);
    }


    /**
     * Takes a View, so it can serve as a click handler, and leaves exactly like the back key.
     */
    public void panico(View v){
        ReturnToDescription();

    }

    public void onBackPressed() {
        ReturnToDescription();
    }

    /**
     * Leaving the screen ends the activity: the shown time is kept, the timer and vibration stop,
     * and finish is called, so a session does not resume later.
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
    /**
     * Builds a Round for the current user and level with a local timestamp, the hit flag and the
     * seconds since the previous scored tap, inserts it through the application's round
     * repository, and keeps it in roundList. It relies on level having been read from the intent.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {
        Round round = new Round();
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        format1.setTimeZone(mCalendar.getTimeZone());
        String Intime = format1.format(mCalendar.getTime()).toString();


        // Example: at 01:05 with 250 ms, (1*60 + 5)*1000 + 250 = 65250 ms, which becomes 65.25 s.
        timeFroga = (mins * 60 + secs) * 1000 + milliseconds;
        timeFroga = timeFroga / 1000;



        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(Intime);
        // Example: with the previous tap at 60.0 s and this one at 65.25 s, the round time is
        // 5.25; the first tap measures from 0.
        round.SetTimeSeg(timeFroga-LastTime);

        LastTime = timeFroga;


        if (hit) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);

        // The value returned by the repository is narrowed to int and used as the round's id.
        round.SetidRound((int) app.roundRepository.InsertRound(round));

        roundList.add(round);

    }
    /**
     * Starts a worker that makes an HTTP GET on one thread and polls for its success on another.
     * It sends message 1 to the given handler if the request completes within about timeout
     * milliseconds, and 0 if it fails, times out or is interrupted.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // Comprueba la conectividad y envía 1 al handler si hay respuesta, 0 si no
        new Thread() {
            // volatile because the request thread writes it and the polling thread reads it.
            private volatile boolean responded = false;

            @Override
            public void run() {

                // Try to open the given HttpUrl
                Thread t = new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {

                            client.execute(requestForTest); // can last...

                            responded = true;


                        } catch (Exception e) {


                        } finally {
                            // Shuts down the client's connection manager whether the request
                            // succeeded or threw.
                            client.getConnectionManager().shutdown();
                        }


                    }
                };
                t.start();

                // Polls in 100 ms steps, so a timeout of 3000 allows about 30 checks before giving
                // up.
                int waited = 0;
                try {
                    while (!(responded)&&(waited<timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch (InterruptedException e) {
                }
                finally{
                    // The message is sent from finally, so the handler gets an answer even when
                    // the wait is interrupted.
                    if(responded) {
                        handler.sendEmptyMessage(1);
                    }
                    else {
                        handler.sendEmptyMessage(0); }}		// return responded

            }
        }.start();
    }


    /**
     * Stops the timer and vibration, then returns the hit and miss counts plus the Game and Level
     * objects re-encoded as JSON to the caller as RESULT_OK, and closes the screen.
     */
    public void ReturnToDescription(){

        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        vh.cancel();

        Intent intent = new Intent();
        Gson gson = new Gson();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", gson.toJson(game));
        intent.putExtra("Level", gson.toJson(level));

        // The flag is set on the result Intent handed to setResult, not on an Intent used to start
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds the running stretch to the stored total and zeroes it, so the time before the pause is
     * kept and nothing counts while the screen is hidden.
     */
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
    /**
     * Removing the callback first leaves only one copy of the timer posted, since onCreate has
     * already posted one. Resetting startTime leaves the paused interval out of the displayed
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        customHandler.removeCallbacks(updateTimerThread);
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * Stops vibration, any remaining rotations and the timer, so no animator or callback outlives
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        vh.cancel();
        cancelRotations();
        customHandler.removeCallbacks(updateTimerThread);
    }

}
