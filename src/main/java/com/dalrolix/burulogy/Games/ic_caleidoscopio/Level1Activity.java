/*
 * Runs a tap-to-match game screen. On creation it restores the user, reads the Game and Level JSON
 * from the intent, switches to immersive fullscreen, starts a round and starts a running clock.
 * Each round picks a random criterion, colour, shape and size, then fills a 3x3 grid with nine
 * tappable views. At least one view is correct, and the instruction is worded from the number of
 * correct views actually built. Taps turn views green or red, update the hit and miss counters,
 * and store a Round through the application's round repository. When every correct view, or all
 * nine numbers, has been tapped, a new round starts one second later. The clock banks elapsed time
 * in timeSwapBuff across pauses, and leaving the screen returns the counters with Game and Level
 * as the result.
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

public class Level1Activity extends Activity{
    Aplicacion app;
    AppUser appUser;
    Responsable responsable;
    Level level;
    Game game;
    /**
     * Takes the value of rondas at the moment of the first miss; set only in malHecho.
     */
    int ronda1f;
    TextView tvStream;
    TextView tvMal;
    TextView tvBien;
    Vibrator vh;
    /**
     * mins, secs and milliseconds are written by the timer runnable and read by
     * InsertRoundIntoSQLite to work out the clock time of each stored round.
     */
    int mins;
    int secs;
    int milliseconds;
    private int currentApiVersion;
    private Handler handler;
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    /**
     * Clock time in seconds when the previous round was stored; InsertRoundIntoSQLite subtracts it
     * to get the time spent on each tap.
     */
    float LastTime;
    float timeFroga;
    /**
     * Clock text, as mm:ss, captured on the first miss.
     */
    String tiempo1f;
    List<Round> roundList = new ArrayList<>();
    /**
     * Milliseconds since startTime in the current running stretch; onPause, onStop and
     * ReturnToDescription add it to timeSwapBuff.
     */
    long timeInMilliseconds;
    int rondas = 0;
    int bien = 0;
    int mal = 0;
    /**
     * Time banked from earlier running stretches, so the clock continues from where it stopped
     * after a pause instead of restarting at zero.
     */
    long timeSwapBuff;
    long updatedTime;

    //para poner el juego
    private final int scaleFactor=12;
    /**
     * Nine distinct numbers between 1 and 99, sorted ascending, rebuilt each round by
     * prepareNextRound; createObject gives the n-th created view the n-th entry.
     */
    private List<Integer> sequenceNumbers = new ArrayList<>();
    // Variables para numeros
    private int currentSequenceNumber = 1;
    private List<String> usedCorrectColors = new ArrayList<>();
    private List<String> usedCorrectShapes = new ArrayList<>();
    /**
     * Grid views in creation order; its size doubles as the index of the next sequence number in
     * createObject.
     */
    private List<View> objects = new ArrayList<>();
    /**
     * Kept so that objectsCleanup and onDestroy can cancel the endless rotations.
     */
    private List<ObjectAnimator> rotationAnimators = new ArrayList<>();
    /**
     * Each name must have a case in getColorFromString, or it is drawn through that method's
     * fallback.
     */
    private String[] colors = {"azul", "verde_oscuro", "rojo", "amarillo", "naranja", "rosa", "turquesa", "gris", "morado_claro"};
    /**
     * Each name should also appear in the drawing switch, pluralShape and SHAPE_GENDER; otherwise
     * it falls back to a circle, an added "s" and the masculine article.
     */
    private String[] shapes = {"triangulo", "cuadrado", "redondel", "rombo", "pentagono", "estrella", "hexagono", "trapecio", "flecha", "corazon", "cruz"};
    /**
     * Guard that stops a second spawn from being queued while one is still pending on gameArea.
     */
    private boolean isSpawningObjects = false;
    // Enum para los diferentes criterios del juego
    private enum Criterion {
        COLOR_SHAPE,    // Color + forma
        ANY_COLOR,      // Color específico, cualquier forma
        ANY_SHAPE,      // Forma específica, cualquier color
        SEQUENCE,       // Números secuenciales
        ROTATION,       // Objetos en rotación específica
        SIZE            // Objetos por tamaño
    }

    /**
     * Shared generator used while building the grid; the selection step creates fresh Random
     * instances instead.
     */
    private Random random = new Random();
    String media = "-";
    // Variables para el control del juego
    private Criterion currentCriterion;
    private String selectedColor;
    private String selectedShape;
    /**
     * Chosen in updateInstructionText rather than at selection time, so it is set only once the
     * SEQUENCE grid has been built.
     */
    private boolean isAscendingOrder; // Para secuencias
    private boolean rotationShouldBeClockwise; // Para rotaciones
    // Para tamaños
    private String size; // Tamaño pedido: "grande" o "pequeño"
    /**
     * Counted while the grid is built, from isObjectCorrect on every created view, so it matches
     * what is on screen rather than the planned count.
     */
    private int correctObjectsNeeded; // Contador de objetos correctos necesarios
    private int correctObjectsTapped; // Contador de objetos tocados correctamente
    private FrameLayout gameArea;
    private TextView instructionText;
    /**
     * Uptime base of the current running stretch; reset in onCreate and onResume.
     */
    private long startTime = 0;
    /**
     * Created on the main thread, so the timer and the round restarts posted through it run on the
     * UI thread.
     */
    private Handler customHandler = new Handler();

    /**
     * Rebuilds the mm:ss display from the time since startTime plus time banked in timeSwapBuff.
     * For 125,300 ms, secs is 125, mins is 2, secs becomes 5 and milliseconds 300, giving
     * "02:05".
     */
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            // Uses uptimeMillis, which does not advance while the device is in deep sleep.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            secs = (int) (updatedTime / 1000);
            mins = secs / 60;

            secs = secs % 60;
            // The milliseconds are not shown but are kept for InsertRoundIntoSQLite.
            milliseconds = (int) (updatedTime % 1000);

            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));

                // Reposting with zero delay keeps the runnable queued continuously. It stops only
                // when removeCallbacks runs in onPause, onStop, onDestroy or ReturnToDescription.
                customHandler.postDelayed(this, 0);

        }
    };
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ic_caleidoscopio);
        app = (Aplicacion) getApplication();
        String json;
        Gson gson = new Gson();
        // When no AppUser can be restored, a fallback user is built. Its id is the stored
        // responsable id negated, for example 12 becomes -12, or 0 when neither object is stored.
        SharedPreferences sharedPreferences = getSharedPreferences(app.GetSharedPreferencesName(),Context.MODE_PRIVATE);
        json = sharedPreferences.getString("AppUser","");
        appUser=gson.fromJson(json,AppUser.class);
        if (appUser==null){
            appUser = new AppUser();
            json = sharedPreferences.getString("Responsable","");
            responsable = gson.fromJson(json,Responsable.class);
            if (responsable!=null) appUser.SetidAppUser((responsable.GetidResponsable()*-1));
            else appUser.SetidAppUser(0);
        }
        String gameJson = null;
        String levelJson = null;
        // Without the extras, game and level stay null. InsertRoundIntoSQLite reads level on the
        // first tap, so the Level extra has to be supplied.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameJson = extras.getString("Game");
            levelJson = extras.getString("Level");
        }
        if (gameJson != null) {
            gson = new Gson();
            game = gson.fromJson(gameJson,Game.class);
        }
        if (levelJson != null) {
            gson = new Gson();
            level = gson.fromJson(levelJson,Level.class);
        }
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Immersive sticky fullscreen: the status and navigation bars are hidden and come back
        // only briefly on a swipe.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Whenever the system clears the fullscreen flag, the same flags are applied again so the
        // bars hide once more.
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
        tvBien.setText(" " + bien);
        tvMal.setText(" " + mal);
        vh = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Both views must be found before startGame, which clears and fills gameArea and writes
        // instructionText.
        instructionText = findViewById(R.id.instructionText);
        gameArea = findViewById(R.id.gameArea);
        // Iniciamos el juego
        startGame();
        // The clock starts after the first round is set up. onResume, which follows onCreate,
        // resets startTime again.
        startTime = SystemClock.uptimeMillis();

        customHandler.postDelayed(updateTimerThread, 0);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, on API 19 and later.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }



    /**
     * Reinicia el juego seleccionando un nuevo criterio.
     */
    private void startGame() {
        // Cancels the previous round's animators and removes its views before a new criterion is
        // chosen.
        objectsCleanup();
        selectAndShowCriterion();
        enableAllObjects(); // Asegurarse de que todos los objetos sean clickeables
    }

    private void enableAllObjects() {
        for (View objectView : objects) {
            objectView.setClickable(true);
            objectView.setBackgroundColor(Color.TRANSPARENT); // Limpiar color de fondo al iniciar nueva ronda
        }
    }

    /**
     * Selecciona un criterio aleatorio, actualiza el texto de instrucción
     * y genera los objetos correspondientes en el área de juego.
     */
    private void selectAndShowCriterion() {
        // Selecciona el criterio del juego de forma aleatoria
        currentCriterion = Criterion.values()[new Random().nextInt(Criterion.values().length)];
        //Selecciona el color y la forma a enfatizar
        selectedColor = colors[new Random().nextInt(colors.length)];
        // Colour, shape and size are drawn every round whatever the criterion; each criterion uses
        // only the ones it needs.
        selectedShape = shapes[new Random().nextInt(shapes.length)];
        size = new Random().nextBoolean() ? "grande" : "pequeño";

        // The direction is drawn only for ROTATION; otherwise the value from an earlier round
        // stays unused.
        if (currentCriterion == Criterion.ROTATION) {
            rotationShouldBeClockwise = new Random().nextBoolean();
        }

        // Must run before spawnObjects, because createObject reads sequenceNumbers for SEQUENCE
        // rounds.
        prepareNextRound();

        // Spawning is posted to gameArea, so the instruction text is written later, inside that
        // posted task.
        spawnObjects();
    }



    /**
     * Builds the Spanish instruction from correctObjectsNeeded, which gives the singular or plural
     * wording. Example: COLOR_SHAPE with "estrella", "rojo" and 3 needed gives "Toca todas las
     * estrellas de color rojo".
     */
    private void updateInstructionText() {
        switch (currentCriterion) {
            case COLOR_SHAPE:
                if (correctObjectsNeeded == 1) {
                    instructionText.setText("Toca " + getArticle(selectedShape, 1) + " " + selectedShape + " de color " + selectedColor);
                } else {
                    instructionText.setText("Toca " + getTodos(selectedShape, correctObjectsNeeded) + " " + pluralShape(selectedShape) + " de color " + selectedColor);
                }
                break;

            case ANY_COLOR:
                instructionText.setText("Toca " + (correctObjectsNeeded == 1 ? "la forma" : "todas las formas") + " de color " + selectedColor);
                break;

            case ANY_SHAPE:
                if (correctObjectsNeeded == 1) {
                    instructionText.setText("Toca " + getArticle(selectedShape, 1) + " " + selectedShape + " de cualquier color");
                } else {
                    instructionText.setText("Toca " + getTodos(selectedShape, correctObjectsNeeded) + " " + pluralShape(selectedShape) + " de cualquier color");
                }
                break;

            case SEQUENCE:
                // This runs in the same main-thread task that adds the number views, so the
                // direction is set before any tap on them can be handled.
                isAscendingOrder = new Random().nextBoolean();
                String order = isAscendingOrder ? "ascendente" : "descendente";
                instructionText.setText("Toca los números en orden " + order);
                break;

            case ROTATION:
                String rotation = rotationShouldBeClockwise ? "derecha" : "izquierda";
                instructionText.setText("Toca " + (correctObjectsNeeded > 1 ? "los objetos" : "el objeto") + " que " + (correctObjectsNeeded > 1 ? "estén" : "esté") + " girando a la " + rotation);
                break;

            case SIZE:
                if (correctObjectsNeeded == 1) {
                    instructionText.setText("Toca " + getArticle(selectedShape, 1) + " " + selectedShape + " más " + getAdjective(selectedShape, 1));
                } else {
                    // For example "cuadrado", "pequeño" and 2 needed gives "Toca los cuadrados más
                    // pequeños".
                    instructionText.setText("Toca " + getArticle(selectedShape, correctObjectsNeeded) + " " + pluralShape(selectedShape) + " más " + getAdjective(selectedShape, correctObjectsNeeded));
                }
                break;
        }
    }


    /**
     * Irregular plurals and accents are listed by hand; any other name just gets an "s" appended.
     */
    private String pluralShape(String shape) {
        switch (shape) {
            case "triangulo":
                return "triángulos";
            case "cuadrado":
                return "cuadrados";
            case "redondel":
                return "redondeles";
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
     * Maps each shape to the Spanish article of its grammatical gender. Shapes not listed are
     * treated as masculine by the helpers below.
     */
    private static final Map<String, String> SHAPE_GENDER = new HashMap<String, String>() {{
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
        put("corazon", "el"); // "corazon" es masculino aquí
    }};

    /**
     * Returns "los" or "las" for counts above 1, else "el" or "la"; a count of 0 or less also
     * gives the singular form.
     */
    private String getArticle(String shape, int count) {
        String gender = SHAPE_GENDER.getOrDefault(shape, "el"); // Predeterminado masculino si no se encuentra el género
        if (count > 1) {
            return gender.equals("el") ? "los" : "las";
        } else {
            return gender.equals("el") ? "el" : "la";
        }
    }

    private String getTodos(String shape, int count) {
        String gender = SHAPE_GENDER.getOrDefault(shape, "el"); // Predeterminado masculino si no se encuentra el género
        if (count > 1) {
            return gender.equals("el") ? "todos los" : "todas las";
        } else {
            return gender.equals("el") ? "el" : "la";
        }
    }
    /**
     * "grande" is the same for both genders. Only the small forms vary, for example "estrella"
     * with count 2 gives "pequeñas" and "rombo" with count 1 gives "pequeño".
     */
    private String getAdjective(String shape, int count) {
        String gender = SHAPE_GENDER.getOrDefault(shape, "el");
        if (size.equals("grande")) {
            return count > 1 ? "grandes" : "grande";
        } else {
            return gender.equals("el") ? (count > 1 ? "pequeños" : "pequeño") : (count > 1 ? "pequeñas" : "pequeña");
        }
    }

    private void prepareNextRound() {
        // Genera una nueva lista de números aleatorios en cada ronda
        sequenceNumbers.clear();
        // Shuffling 1 to 99 and taking the first nine gives nine distinct values; sorting puts the
        // smallest at index 0, for example 7, 15, 22 and so on up to 93.
        List<Integer> tempList = new ArrayList<>();
        for (int i = 1; i <= 99; i++) {
            tempList.add(i);
        }
        Collections.shuffle(tempList);
        sequenceNumbers.addAll(tempList.subList(0, 9));
        Collections.sort(sequenceNumbers);
        // One-based: it counts the numbers already tapped plus one, and is turned into an index in
        // handleObjectTap.
        currentSequenceNumber = 1;

        // Reiniciar las variables usadas para los colores y formas correctas
        usedCorrectColors.clear();
        usedCorrectShapes.clear();
    }

    private void spawnObjects() {
        // Prevents queuing a second build while one is pending, which would otherwise add views
        // twice.
        if (isSpawningObjects) {
            Log.d("GameDebug", "Attempted to spawn objects while already spawning. Ignoring.");
            return;
        }

        isSpawningObjects = true;

        // Posting defers the build until gameArea has been laid out, so its width and height are
        // known.
        gameArea.post(() -> {
            gameArea.removeAllViews();
            objects.clear();

            // Each cell is a third of the area minus 10 px; for example a 930 px wide area gives
            // 300 px cells.
            int objectWidth = gameArea.getWidth() / 3 - 10;
            int objectHeight = gameArea.getHeight() / 3 - 10;

            // Before layout the size is 0. The flag is cleared so that the retry 100 ms later
            // passes the guard above.
            if (objectWidth <= 0 || objectHeight <= 0) {
                // Intentar nuevamente después de un breve retraso
                isSpawningObjects = false;
                gameArea.postDelayed(this::spawnObjects, 100);
                return;
            }

            // Reset here because createAndAddObject increments correctObjectsNeeded as each view
            // is built.
            correctObjectsNeeded = 0;
            correctObjectsTapped = 0;

            // The nine cells are shuffled, so removing from the front places correct views in
            // random cells.
            List<Integer> availablePositions = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                availablePositions.add(i);
            }
            Collections.shuffle(availablePositions);

            // Generar objetos correctos y piezas
            if (currentCriterion == Criterion.COLOR_SHAPE) {
                // Siempre hay al menos 1 objeto correcto
                int correctPos = availablePositions.remove(0);
                // COLOR_SHAPE gets 1 to 5 correct views in total.
                createAndAddObject(true, correctPos, objectWidth, objectHeight);

                // Objetos correctos adicionales aleatorios
                int extraCorrect = random.nextInt(5); // 0 a 4 adicionales
                // Stops early if the nine cells run out.
                for (int k = 0; k < extraCorrect && !availablePositions.isEmpty(); k++) {
                    int pos = availablePositions.remove(0);
                    createAndAddObject(true, pos, objectWidth, objectHeight);
                }
            } else {
                // Para otros criterios, asegurarse de que haya al menos un objeto correcto
                int correctPos = availablePositions.remove(0);
                createAndAddObject(true, correctPos, objectWidth, objectHeight);

                // Generar aleatoriamente piezas adicionales correctas
                int extraCorrect = random.nextInt(5) + 1; // 1 a 5 adicionales
                // Other criteria get 2 to 6 correct views in total, this fixed one plus 1 to 5
                // extra.
                for (int k = 0; k < extraCorrect && !availablePositions.isEmpty(); k++) {
                    int pos = availablePositions.remove(0);
                    createAndAddObject(true, pos, objectWidth, objectHeight);
                }
            }

            // Generar piezas incorrectas (pistas) en las posiciones restantes
            for (Integer pos : availablePositions) {
                // The remaining cells get views built as wrong. Each criterion's branch in
                // createObject keeps them from matching what isObjectCorrect checks.
                createAndAddObject(false, pos, objectWidth, objectHeight);
            }

            // Actualizar el texto de la instrucción basado en el número real de objetos correctos
            updateInstructionText();

            // Correct views spin in the requested direction and all others spin the opposite way,
            // so direction alone tells them apart.
            if (currentCriterion == Criterion.ROTATION) {
                for (View objectView : objects) {
                    boolean isClockwise = isObjectCorrect(objectView) ? rotationShouldBeClockwise : !rotationShouldBeClockwise;
                    rotateObject(objectView, isClockwise);
                }
            }

            // Cleared only when the build finishes; objectsCleanup also clears it.
            isSpawningObjects = false;
        });
    }

    /**
     * Converts a cell index from 0 to 8 into a row and column with a 5 px gap per step. For
     * example position 7 gives row 2 and column 1, so x is 300+5 with 300 px cells and y is
     * 2*height+10.
     */
    private void createAndAddObject(boolean isCorrect, int position, int objectWidth, int objectHeight) {
        int row = position / 3;
        int col = position % 3;
        int xPos = col * objectWidth + (col * 5);
        int yPos = row * objectHeight + (row * 5);

        View objectView = createObject(isCorrect, xPos, yPos, objectWidth, objectHeight);
        objectView.setClickable(true);
        gameArea.addView(objectView);
        objects.add(objectView);

        // Counts by the real tags rather than by isCorrect, so the instruction count matches the
        // views on screen.
        if (isObjectCorrect(objectView)) {
            correctObjectsNeeded++;
        }
    }

    /**
     * The three colour and shape criteria compare the stored tags with the selection. SEQUENCE,
     * ROTATION and SIZE fall to the default branch and read the tag_is_correct flag set in
     * createObject.
     */
    private boolean isObjectCorrect(View objectView) {
        switch (currentCriterion) {
            case COLOR_SHAPE:
                return objectView.getTag(R.id.tag_color).equals(selectedColor) &&
                        objectView.getTag(R.id.tag_shape).equals(selectedShape);
            case ANY_COLOR:
                return objectView.getTag(R.id.tag_color).equals(selectedColor);
            case ANY_SHAPE:
                return objectView.getTag(R.id.tag_shape).equals(selectedShape);
            default:
                return (boolean) objectView.getTag(R.id.tag_is_correct);
        }
    }
    private View createObject(boolean isCorrect, int startX, int startY, int width, int height) {
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(width, height);
        containerParams.setMargins(startX, startY, 0, 0);
        container.setLayoutParams(containerParams);
        // Set on every container; it is the only correctness signal for SEQUENCE, ROTATION and
        // SIZE.
        container.setTag(R.id.tag_is_correct, isCorrect);

        if (currentCriterion == Criterion.SEQUENCE) {
            TextView numberView = new TextView(this);
            numberView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            // objects.size() is the number of views already created, so creation order decides
            // which sorted number appears, while the shuffled cells scatter them on screen.
            numberView.setText(String.valueOf(sequenceNumbers.get(objects.size())));
            numberView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberView.setGravity(Gravity.CENTER);
            numberView.setTextColor(Color.BLACK);
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            container.addView(numberView);
            container.setTag(R.id.tag_is_number, true);
        } else {
            // Asignar forma y color de manera aleatoria o según la lógica para objetos correctos/incorrectos
            String shape;
            String color;

            // Wrong views are redrawn until they do not match both colour and shape; they may
            // still share one of the two.
            if (currentCriterion == Criterion.COLOR_SHAPE) {
                if (!isCorrect) {
                    do {
                        shape = shapes[random.nextInt(shapes.length)];
                        color = colors[random.nextInt(colors.length)];
                    } while (shape.equals(selectedShape) && color.equals(selectedColor));
                } else {
                    shape = selectedShape;
                    color = selectedColor;
                }
            } else if (currentCriterion == Criterion.SIZE) {
                // In SIZE rounds every view has the selected shape, so only the scale chosen below
                // separates correct from wrong.
                shape = selectedShape;
                color = colors[random.nextInt(colors.length)];
            } else if (currentCriterion == Criterion.ANY_COLOR) {
                // In ANY_COLOR, correct views have any shape in the selected colour, and wrong
                // views never use that colour.
                if (isCorrect) {
                    shape = shapes[random.nextInt(shapes.length)];
                    color = selectedColor;
                } else {
                    do {
                        color = colors[random.nextInt(colors.length)];
                    } while (color.equals(selectedColor));
                    shape = shapes[random.nextInt(shapes.length)];
                }
            } else if (currentCriterion == Criterion.ANY_SHAPE) {
                // In ANY_SHAPE, correct views have the selected shape in any colour, and wrong
                // views never use that shape.
                if (isCorrect) {
                    shape = selectedShape;
                    color = colors[random.nextInt(colors.length)];
                } else {
                    do {
                        shape = shapes[random.nextInt(shapes.length)];
                    } while (shape.equals(selectedShape));
                    color = colors[random.nextInt(colors.length)];
                }
            } else if (currentCriterion == Criterion.ROTATION) {
                // Correct ROTATION views are fully random. Wrong ones avoid both the selected
                // shape and colour; the rotation direction set later is what decides.
                if (isCorrect) {
                    shape = shapes[random.nextInt(shapes.length)];
                    color = colors[random.nextInt(colors.length)];
                } else {
                    do {
                        shape = shapes[random.nextInt(shapes.length)];
                    } while (shape.equals(selectedShape));
                    do {
                        color = colors[random.nextInt(colors.length)];
                    } while (color.equals(selectedColor));
                }
            } else {
                if (isCorrect) {
                    if (random.nextBoolean()) {
                        color = selectedColor;
                    } else {
                        do {
                            color = colors[random.nextInt(colors.length)];
                        } while (color.equals(selectedColor));
                    }
                    shape = selectedShape;
                } else {
                    do {
                        color = colors[random.nextInt(colors.length)];
                    } while (color.equals(selectedColor));
                    do {
                        shape = shapes[random.nextInt(shapes.length)];
                    } while (shape.equals(selectedShape));
                }
            }

            View shapeView = new View(this);
            shapeView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));

            // Ajustar el tamaño según el criterio o aleatoriedad
            float sizeScale;
            // The gap is kept clear: a big target at 1.5 faces wrong views of at most 1.0, and a
            // small target at 0.5 faces wrong views of at least 1.0.
            if (currentCriterion == Criterion.SIZE) {
                if (isCorrect) {
                    sizeScale = size.equals("grande") ? 1.5f : 0.5f; // Asegurar una diferencia notable
                } else {
                    sizeScale = size.equals("grande") ? new float[]{0.6f, 0.8f, 1.0f}[random.nextInt(3)] : new float[]{1.0f, 1.2f, 1.4f}[random.nextInt(3)];
                }
            } else {
                // Outside SIZE rounds the scale is just visual variety from four values.
                sizeScale = new float[]{0.7f, 0.9f, 1.1f, 1.3f}[random.nextInt(4)];
            }

            shapeView.setBackground(getDrawableShape(shape, color, sizeScale));
            container.addView(shapeView);
            container.setTag(R.id.tag_is_number, false);
            container.setTag(R.id.tag_shape, shape);
            container.setTag(R.id.tag_color, color);
            // Stored for reference alongside the other tags.
            container.setTag(R.id.tag_size, sizeScale); // Guarda el tamaño para futuras referencias
            // rotateObject finds the inner view here, so only the shape turns while the container
            // and its background stay still.
            container.setTag(R.id.tag_shape_view, shapeView); // Guarda la referencia a la vista de la forma
        }

        container.setClickable(true);
        // The listener gets the container, which holds all the tags, rather than the inner view.
        container.setOnClickListener((view) -> handleObjectTap(container));
        return container;
    }

    // Handle object tap: Ensure the object can only be tapped once
    private void handleObjectTap(View objectView) {
        // Each view is disabled after its first tap, so repeated taps are ignored until something
        // enables it again.
        if (!objectView.isClickable()) {
            // Ignorar toques adicionales en el mismo objeto
            return;
        }
        objectView.setClickable(false); // Desactivar el objeto después del primer toque

        Boolean isNumber = (Boolean) objectView.getTag(R.id.tag_is_number);
        if (isNumber != null && isNumber) {
            // Lógica para números
            TextView textView = (TextView) ((FrameLayout) objectView).getChildAt(0);
            int tappedNumber = Integer.parseInt(textView.getText().toString());
            // Ascending uses index currentSequenceNumber-1. Descending counts from the end: with
            // nine numbers and currentSequenceNumber 1, index 8, the largest, is expected.
            int expectedNumber = isAscendingOrder ? sequenceNumbers.get(currentSequenceNumber - 1) : sequenceNumbers.get(sequenceNumbers.size() - currentSequenceNumber);

            if (tappedNumber == expectedNumber) {
                objectView.setBackgroundColor(Color.GREEN);
                currentSequenceNumber++;
                bienHecho();
                // Reactivar los números marcados en rojo por un fallo
                for (View otherObject : objects) {
                    if (otherObject != objectView && otherObject.getBackground() instanceof ColorDrawable) {
                        if (((ColorDrawable) otherObject.getBackground()).getColor() == Color.RED) {
                            otherObject.setBackgroundColor(Color.TRANSPARENT);
                            otherObject.setClickable(true);
                        }
                    }
                }
                // After the ninth correct number currentSequenceNumber is 10, above the list size,
                // so a new round starts one second later.
                if (currentSequenceNumber > sequenceNumbers.size()) {
                    new Handler().postDelayed(this::startGame, 1000);
                }
            } else {
                // A wrong number stays disabled and red until the next correct tap re-enables it.
                objectView.setBackgroundColor(Color.RED);
                malHecho();
            }
        } else {
            // Lógica para criterios no numéricos
            if (isObjectCorrect(objectView)) {
                objectView.setBackgroundColor(Color.GREEN);
                bienHecho();
                correctObjectsTapped++;
                if (correctObjectsTapped == correctObjectsNeeded) {
                    // The round ends when the count of correct taps reaches the number of correct
                    // views built; the one-second delay leaves the green marks visible.
                    new Handler().postDelayed(this::startGame, 1000);
                }
            } else {
                objectView.setBackgroundColor(Color.RED);
                malHecho();
            }
        }
    }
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

    private void rotateObject(View objectView, boolean clockwise) {
        // Obtener la vista que contiene la forma
        View shapeView = (View) objectView.getTag(R.id.tag_shape_view);
        if (shapeView != null) {
            // Rotación de 360 grados para una rotación completa en la vista de la forma
            float startRotation = 0f;
            // One full turn every 6 s at constant speed, repeated without end, clockwise for
            // positive angles.
            float endRotation = clockwise ? 360f : -360f;

            // Crear y configurar la animación para la vista de la forma
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shapeView, "rotation", startRotation, endRotation);
            objectAnimator.setDuration(6000);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE); // Repetir indefinidamente
            objectAnimator.setInterpolator(new LinearInterpolator());
            // Kept so the animator can be cancelled; otherwise it would keep running after its
            // view is removed.
            rotationAnimators.add(objectAnimator);
            objectAnimator.start();
        }
    }

    /**
     * Cancelling the animators before the views are removed stops the endless rotations of the old
     * round.
     */
    private void objectsCleanup() {
        for (ObjectAnimator animator : rotationAnimators) {
            animator.cancel();
        }
        rotationAnimators.clear();
        gameArea.removeAllViews();
        objects.clear();
        isSpawningObjects = false; // Asegurarse de que se reinicie el flag si es necesario
    }

    // ------------------------------------ Helper Methods for Shapes ---------------------------------------

    private ShapeDrawable getDrawableShape(String shape, String color, float sizeScale) {
        int colorInt = getColorFromString(color);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(colorInt);
                paint.setStyle(Paint.Style.FILL);

                // cx and cy are the canvas width and height divided by scaleFactor, and radius is
                // half the smaller of them times sizeScale. For example a 1080x1920 canvas gives
                // cx 90 and cy 160, and at scale 1.5 a radius of 67.5.
                float cx = canvas.getWidth() / (float) scaleFactor;
                float cy = canvas.getHeight() / (float) scaleFactor;
                float radius = Math.min(cx, cy) / 2 * sizeScale;

                // Any name without a case is drawn as a circle.
                switch (shape) {
                    case "triangulo":
                        drawTriangle(canvas, paint, cx, cy, radius);
                        break;
                    case "cuadrado":
                        canvas.drawRect(cx - radius, cy - radius, cx + radius, cy + radius, paint);
                        break;
                    case "redondel":
                        canvas.drawCircle(cx, cy, radius, paint);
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

        // A fixed intrinsic size of 150 px; the drawing itself uses the canvas dimensions.
        shapeDrawable.setIntrinsicWidth(150);
        shapeDrawable.setIntrinsicHeight(150);
        return shapeDrawable;
    }

    /**
     * Turns a colour name from the colors array into an int. Unknown names are tried as a colour
     * string, and black is returned when they cannot be parsed.
     */
    private int getColorFromString(String colorString) {
        switch (colorString) {
            case "azul":
                return Color.BLUE;
            case "verde_oscuro":
                return Color.parseColor("#006400");
            case "rojo":
                return Color.parseColor("#Cf1020");
            case "amarillo":
                return Color.YELLOW;
            case "naranja":
                return Color.parseColor("#FFA500");
            case "rosa":
                return Color.parseColor("#FFC0CB");
            case "turquesa":
                return Color.parseColor("#40E0D0");
            case "gris":
                return Color.GRAY;
            case "morado_claro":
                return Color.parseColor("#9370DB");
            default:
                try {
                    return Color.parseColor(colorString);
                } catch (IllegalArgumentException e) {
                    return Color.BLACK; // Color por defecto en caso de error
                }
        }
    }


    // Drawing Methods for Shapes
    private void drawTriangle(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        // Apex above the centre and the base at cy+radius, so the triangle spans 2*radius in both
        // width and height.
        Path path = new Path();
        path.moveTo(cx, cy - radius);
        path.lineTo(cx - radius, cy + radius);
        path.lineTo(cx + radius, cy + radius);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Vertices at the four compass points radius away from the centre.
     */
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
        int sides = 5;
        for (int i = 0; i < sides; i++) {
            // Subtracting pi/2 puts the first vertex straight above the centre; the other four
            // follow at 72-degree steps.
            double angle = 2 * Math.PI * i / (double) sides - Math.PI / 2;
            float x = (float) (cx + Math.cos(angle) * radius);
            float y = (float) (cy + Math.sin(angle) * radius);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawStar(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        Path path = new Path();
        int points = 5;
        // The step is pi/5, and ten vertices alternate between radius and radius/2, giving five
        // outer points starting at the top.
        double angle = Math.PI / points;
        for (int i = 0; i < 2 * points; i++) {
            double r = (i % 2 == 0) ? radius : radius / 2;
            float x = (float) (cx + Math.cos(i * angle - Math.PI / 2) * r);
            float y = (float) (cy + Math.sin(i * angle - Math.PI / 2) * r);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawHexagon(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        Path path = new Path();
        int sides = 6;
        for (int i = 0; i < sides; i++) {
            // With no offset the first vertex lies to the right of the centre, at 60-degree steps.
            double angle = 2 * Math.PI * i / sides;
            float x = (float) (cx + Math.cos(angle) * radius);
            float y = (float) (cy + Math.sin(angle) * radius);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTrapezoid(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        Path path = new Path();
        // The bottom edge is 2*radius wide and the top edge radius wide, with a height of radius.
        float shortWidth = radius / 2;
        path.moveTo(cx - radius, cy + shortWidth);
        path.lineTo(cx - shortWidth, cy - shortWidth);
        path.lineTo(cx + shortWidth, cy - shortWidth);
        path.lineTo(cx + radius, cy + shortWidth);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawArrow(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        Path path = new Path();
        // The tip is at the top. The head spans radius/2 on each side of the centre, and the
        // shaft, radius/2 wide, runs down to cy+radius.
        path.moveTo(cx, cy - radius);
        path.lineTo(cx + radius / 2, cy);
        path.lineTo(cx + radius / 4, cy);
        path.lineTo(cx + radius / 4, cy + radius);
        path.lineTo(cx - radius / 4, cy + radius);
        path.lineTo(cx - radius / 4, cy);
        path.lineTo(cx - radius / 2, cy);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawHeart(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        Path path = new Path();
        // Two cubic curves run from the notch at cy+radius/4 down to the point at cy+radius and
        // back, one on each side, so the heart points downward.
        path.moveTo(cx, cy + radius / 4);
        path.cubicTo(cx - radius, cy - 3 * radius / 4, cx - radius, cy + radius / 4, cx, cy + radius);
        path.cubicTo(cx + radius, cy + radius / 4, cx + radius, cy - 3 * radius / 4, cx, cy + radius / 4);
        canvas.drawPath(path, paint);
    }

    private void drawCross(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        // Two overlapping bars, each radius/3 thick and 2*radius long.
        float arm = radius / 6;
        canvas.drawRect(cx - arm, cy - radius, cx + arm, cy + radius, paint); // Vertical
        canvas.drawRect(cx - radius, cy - arm, cx + radius, cy + arm, paint); // Horizontal
    }

    /**
     * Each hit updates the on-screen counter and stores a Round marked as a hit.
     */
    private void bienHecho() {
        bien += 1;

        tvBien.setText(" " + bien);  //poner el lector de estado a cada movimiento


        InsertRoundIntoSQLite(true);
    }


    private void malHecho() {
        mal += 1;
        tvMal.setText(" " + mal);
        Log.d("VIBRA", "VIBRA" + mal);
        // Only the first miss records the round counter and the clock text.
        if (mal==1) {
            ronda1f = rondas;
            tiempo1f = (tvStream.getText().toString());
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Does the same as the back button.
     */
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
        // Captures the last displayed clock text as the total time.
        tiempoTotal = (tvStream.getText().toString());
        vh.cancel();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        finish();
    }

    String tiempoTotal;

    /**
     * Stores one Round per tap. Its time is the clock reading in seconds minus the reading at the
     * previous stored tap.
     */
    public void InsertRoundIntoSQLite(Boolean Hit){
        Round r;
        r = new Round();
        Calendar cal = Calendar.getInstance();
        // The round's start date is taken from the device clock in its own time zone, formatted as
        // yyyyMMddHHmmss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(cal.getTimeZone());
        String roundStartDate = (sdf.format(cal.getTime())).toString();
        // Uses the last timer tick: 1 min, 5 s and 250 ms gives 65.25 s. If the previous tap was
        // at 60.0, the round time stored is 5.25 s.
        timeFroga = (((mins) * 60 + secs) * 1000 + milliseconds) / 1000f;
        r.SetidAppUser(appUser.GetidAppUser());
        r.SetidLevel(level.GetidLevel());
        r.SetRoundStartDate((roundStartDate));
        r.SetTimeSeg((timeFroga-LastTime));
        LastTime = timeFroga;
        if(Hit) r.SetHit(1); else r.SetHit(0);
        // Stored rounds are never marked as clues.
        r.SetisClue(0);
        // The id returned by the repository is narrowed from long to int before being kept on the
        // Round.
        r.SetidRound((int)app.roundRepository.InsertRound(r));
        roundList.add(r);
    }

    /**
     * A watcher thread starts a probe thread that makes one HTTP GET. It checks every 100 ms until
     * the probe succeeds or timeout milliseconds have passed, then sends message 1 for a response
     * or 0 otherwise to the handler. For example a timeout of 3000 allows up to 30 checks.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        Thread t = new Thread() {
            // volatile so the watcher thread sees the flag written by the probe thread.
            private volatile boolean responded = false;
            @Override
            public void run() {
                //thread to hear if responds.
                Thread checkConnectivity = new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        DefaultHttpClient client = new DefaultHttpClient();
                        try {
                            // The response body is consumed so its connection is released before
                            // shutdown.
                            EntityUtils.consume(client.execute(requestForTest).getEntity());
                            responded = true;
                        } catch (Exception e) {
                        } finally {
                            // Runs whether the request succeeded or failed.
                            client.getConnectionManager().shutdown();
                        }
                    }
                };
                checkConnectivity.start();
                int waited = 0;
                try {
                    while(!(responded) && (waited < timeout)) {
                        sleep(100);
                        if(!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch(InterruptedException e) {}
                finally{
                    // The finally block makes sure the handler gets exactly one message, even if
                    // the wait is interrupted.
                    if(responded) {
                        handler.sendEmptyMessage(1);
                    }
                    else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        t.start();
    }

    public void ReturnToDescription() {
        // Banks the elapsed time and stops the clock before the result is built.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        vh.cancel();
        Intent returnIntent = new Intent();
        // The caller receives the hit and miss counts together with Game and Level serialised back
        // to JSON.
        returnIntent.putExtra("buenas",bien);
        returnIntent.putExtra("malas",mal);
        Gson gson = new Gson();
        returnIntent.putExtra("Game",gson.toJson(game));
        gson = new Gson();
        returnIntent.putExtra("Level",gson.toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the runnable first avoids queuing it twice. A new running stretch starts from
        // now, on top of the banked timeSwapBuff.
        customHandler.removeCallbacks(updateTimerThread);
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Liberamos recursos cuando la actividad se pausa
        if(vh != null) vh.cancel();
        // The stretch is banked and then zeroed, so the later additions in onStop or
        // ReturnToDescription do not count it a second time.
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
        // The rotation animators repeat forever, so they are cancelled here along with the clock.
        for (ObjectAnimator animator : rotationAnimators) {
            animator.cancel();
        }
        rotationAnimators.clear();
        customHandler.removeCallbacks(updateTimerThread);
    }
}
