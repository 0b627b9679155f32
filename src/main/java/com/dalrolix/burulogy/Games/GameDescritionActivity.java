/*
 * Shows the description screen for one game, received as JSON in the "Game" intent extra, for the
 * user restored from shared preferences. onCreate binds the views, hides every cognitive-function
 * badge and then reveals only those linked to the game, and fills the title, description, images,
 * favourite icon and current level through InitializeGameDescriptionValues. The field userHasGame
 * is the user-game record that the favourite button, the level dialog and the start listener all
 * read and write back through the application's repository. Starting a game opens its activity for
 * a result, and onActivityResult hands that result to this screen's caller and finishes. onStop
 * drops the two header images and onRestart loads them again.
 */
package com.dalrolix.burulogy.Games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.BeansRepository.UserHasGameRepository;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.GameHasCognitiveFunctions;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.UserHasGame;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * State lives in fields because the listeners created in onCreate read and change the game, user,
 * record and chosen level long after onCreate has returned.
 */
public class GameDescritionActivity extends AppCompatActivity {

    ImageView ImageViewIcon, ImageViewBackground;

    /**
     * Link between the user and this game. It stays null when there is no user, when the lookup
     * finds nothing or when the lookup throws, and the favourite button then shows a snackbar
     * instead of toggling.
     */
    UserHasGame userHasGame;
    /**
     * Rebuilt from the "AppUser" preference JSON. When no user can be rebuilt the screen still
     * works, but favourites and level saving are skipped.
     */
    AppUser appUser;
    TextView TextViewTittle, TextViewDescription, levelText;
    Button LevelButton, StartGame, tv_salir;
    CoordinatorLayout clGameDescActivityScrolling;

    LinearLayout llcognitivefunctions, iv_ic_perception, iv_ic_numeric, iv_ic_memory, iv_ic_agility, iv_ic_concentration, iv_ic_deduction, iv_ic_lenguage, iv_ic_orientation;
    NestedScrollView llDescriptionScrolling;
    /**
     * Stays null when the intent carries no "Game" extra. Badge loading and the description setup
     * are then skipped.
     */
    Game game = null;
    /**
     * Chosen level: the one saved in the record, else the first level of the game, else whatever
     * the dialog picked. It is sent to the game as JSON and stored in the record when the game
     * starts.
     */
    Level actualLevel;
    Aplicacion app;

    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout has to be set before any findViewById call, or every lookup below returns
        // null.
        setContentView(R.layout.game_descrription_activity_scrolling);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The application object holds the repositories, the shared-preferences name and the async
        // task list used across this screen.
        app = (Aplicacion) getApplicationContext();
        //Items
        ImageViewIcon = (ImageView) findViewById(R.id.iv_game_desc_icon);
        ImageViewBackground = (ImageView) findViewById(R.id.bgheader);
        TextViewTittle = (TextView) findViewById(R.id.tittle);
        TextViewDescription = (TextView) findViewById(R.id.game_description);
        levelText = (TextView) findViewById(R.id.ic_level_text);

        LevelButton = (Button) findViewById(R.id.cardbuttonlevel);
        StartGame = (Button) findViewById(R.id.startGame);
        tv_salir = (Button) findViewById(R.id.tv_salir);

        iv_ic_perception = (LinearLayout) findViewById(R.id.l_perception);
        iv_ic_numeric = (LinearLayout) findViewById(R.id.l_numeric);
        iv_ic_memory = (LinearLayout) findViewById(R.id.l_memory);
        iv_ic_agility = (LinearLayout) findViewById(R.id.l_agility);
        iv_ic_concentration = (LinearLayout) findViewById(R.id.l_concentration);
        iv_ic_deduction = (LinearLayout) findViewById(R.id.l_deduction);
        iv_ic_lenguage = (LinearLayout) findViewById(R.id.l_lenguage);
        iv_ic_orientation = (LinearLayout) findViewById(R.id.l_orientation);
        llcognitivefunctions = (LinearLayout) findViewById(R.id.llcognitivefunctions);

        clGameDescActivityScrolling = (CoordinatorLayout) findViewById(R.id.clGameDescActivityScrolling);
        LayoutInflater mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.game_description_content_scrolling, null);
        llDescriptionScrolling = (NestedScrollView) view.findViewById(R.id.llDescriptionScrolling);

        // All eight badges start hidden, so only the functions that loadCognitiveFunctionsIcons
        // finds for the game become visible. A game with no linked functions shows none.
        iv_ic_perception.setVisibility(View.GONE);
        iv_ic_numeric.setVisibility(View.GONE);
        iv_ic_memory.setVisibility(View.GONE);
        iv_ic_agility.setVisibility(View.GONE);
        iv_ic_concentration.setVisibility(View.GONE);
        iv_ic_deduction.setVisibility(View.GONE);
        iv_ic_lenguage.setVisibility(View.GONE);
        iv_ic_orientation.setVisibility(View.GONE);

        //USER
        Gson gson = new Gson();
        // The user is stored as one JSON string under "AppUser", and the default is used when the
        // key is absent.
        SharedPreferences sp = getSharedPreferences(app.GetSharedPreferencesName(), MODE_PRIVATE);
        String GsonAppUser = sp.getString("AppUser", "");
        appUser = gson.fromJson(GsonAppUser, AppUser.class);

        //DIALOGO NIVEL
        LevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLevelDialogOnClick();
            }
        });
        levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLevelDialogOnClick();
            }
        });

        //Obtengo el juego que me llega en el intent
        final Bundle bundle = getIntent().getExtras();
        String GSONgame = null;
        // Without extras, or without a "Game" string, game stays null and the JSON parse is not
        // attempted.
        if (bundle != null) GSONgame = bundle.getString("Game");
        if (GSONgame != null) game = gson.fromJson(GSONgame, Game.class);


        // With both a user and a game, the local record is looked up. If there is none, an async
        // task is started for those ids; otherwise the earlier data of this game is uploaded. An
        // exception here is only logged.
        if (appUser != null && game != null) {
            llcognitivefunctions.setVisibility(View.VISIBLE);

            try {
                userHasGame = app.userHasGameRepository.SelectUserHasGame(appUser, game);
                if (userHasGame == null) {
                    UpdateUserHasGame(appUser.GetidAppUser(), game.GetidGame());
                }else{
                    /*SUBIMOS AL SERVIDOR LOS DATOS PREVIOS DE ESTE JUEGO*/
                    UploadPreviusDataToServer(userHasGame);
                }
            } catch (Exception e) {
                Log.e("GameDescription", "Error loading userHasGame", e);
            }

        } else {
            //Pongo visibles las funciones cognitivas
            llcognitivefunctions.setVisibility(View.VISIBLE);
        }

        // The button is looked up even without a game because its click listener is attached in
        // every case.
        fab = findViewById(R.id.fabdescriptionview);
        // Both calls read the game's id and fields, so they run only when a game was parsed.
        if (game != null) {

            // iconos de las funciones cognitivas del juego
            loadCognitiveFunctionsIcons();

            // valores de la descripcion del juego
            InitializeGameDescriptionValues();
        }


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is read again before toggling, so the flip starts from the stored
                // value. For example, a stored favourite of 0 becomes 1, the heart is filled and
                // the change is saved.
                if (userHasGame != null) {
                    //Existe en la relacion por lo que tocara modificarlo en caso de ser favorito o no,para ello cambiamos su icono.
                    userHasGame = app.userHasGameRepository.SelectUserHasGame(appUser, game);
                    if (userHasGame.GetFavorite() == 0) {
                        //Si no es favorito se le pone el corazon lleno
                        fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_white_24dp, getApplicationContext().getTheme()));
                        //se hace favorito
                        userHasGame.SetFavorite(1);
                        //Se actualiza la relacion
                        app.userHasGameRepository.UpdateUserHasGame(userHasGame);
                        //Se lanza el aviso emergente
                        Snackbar.make(view, "A\u00f1adido a favoritos", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        //Si es favorito se le pone el corazon vacio
                        fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_border_white_24dp, getApplicationContext().getTheme()));
                        //se deja de hacer favorito
                        userHasGame.SetFavorite(0);
                        //Se actualiza la relacion
                        app.userHasGameRepository.UpdateUserHasGame(userHasGame);
                        //Se lanza el aviso emergente
                        Snackbar.make(view, "Eliminado de favoritos", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }else {
                    // With no record, the message depends on the user: no user gets the note that
                    // guardians cannot add favourites, and a user whose record has not arrived is
                    // asked to try later.
                    if( appUser == null){
                        Snackbar.make(view, "Los responsables no pueden a\u00f1adir favoritos a su lista.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }else{
                        //Aviso al usuario de error al tratar favoritos
                        Snackbar.make(view, "Algunos datos no se han descargado aun, vuelve a intenarlo mas adelante.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }

            }
        });


        // One listener serves both the header image and the start button, so tapping either starts
        // the game in the same way.
        View.OnClickListener startClickListener =new View.OnClickListener() {

                    @Override
                    public void onClick (View view){
                        Class<?> classGame;
                        Intent intent;
                        // Nothing refers to the game activity at compile time, so it is looked up
                        // by name. A Photo value of "Foo" resolves to
                        // com.dalrolix.burulogy.Games.Foo.Foo. A name with no matching class ends in
                        // the "no disponible" snackbar, not a crash.
                        try {

                            // The chosen level is stored before launching, so the next visit to
                            // this screen preselects it. With no levels, actualLevel is null and
                            // the record keeps its level.
                            if (userHasGame != null && actualLevel != null) {
                                userHasGame.SetidLevel(actualLevel.GetidLevel());
                                app.userHasGameRepository.UpdateUserHasGame(userHasGame);
                            }
                            // La actividad del juego se busca por el nombre guardado en Photo
                            classGame = Class.forName("com.dalrolix.burulogy.Games." + game.GetPhoto() + "." + game.GetPhoto());
                            intent = new Intent(GameDescritionActivity.this, classGame);
                            // Game and level travel as JSON under "Game" and "Level". A null level
                            // is written by Gson as the JSON literal null.
                            intent.putExtra("Game", new Gson().toJson(game));
                            intent.putExtra("Level", new Gson().toJson(actualLevel));
                            // Request code 1; the finished game's answer arrives in
                            // onActivityResult.
                            startActivityForResult(intent, 1);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            Snackbar.make(view, "El juego no est\u00e1 disponible. Espera unos d\u00edas.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Snackbar.make(view, "Error al iniciar el juego.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }

                };


        ImageViewBackground.setOnClickListener(startClickListener);

        StartGame.setOnClickListener(startClickListener);

        //Salir
        tv_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        final CollapsingToolbarLayout collapsingToolbar =
                findViewById(R.id.toolbar_layout);
        // A single-space title keeps text off the collapsing header; the game name is shown in the
        // description card instead.
        collapsingToolbar.setTitle(" ");

        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.toolbar_back_arrow));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.toolbar_back_arrow));


    }

    public void LoadView() {
    }


    /**
     * Starts an async task that sends the stored record's round data. The task is also added to
     * the application's asyncTasksList, which outlives this activity.
     */
    public void UploadPreviusDataToServer(UserHasGame userHasGame) {
        UserHasGameRepository.PHPConnInsertRound task = new UserHasGameRepository.PHPConnInsertRound(userHasGame, GameDescritionActivity.this);
        task.execute();
        app.asyncTasksList.add(task);
    }

    /**
     * Used when no local record exists for this user and game: an async task works with the server
     * using only the two ids.
     */
    public void UpdateUserHasGame(int appUserId, int gameId) {
        UserHasGameRepository.PHPUpdateUserHasGameByAppUserGame task = new UserHasGameRepository.PHPUpdateUserHasGameByAppUserGame(GameDescritionActivity.this, appUserId, gameId);
        task.execute();
        app.asyncTasksList.add(task);
    }

    /**
     * Maps each cognitive-function id linked to the game onto its badge: 1 numeric, 2
     * concentration, 3 perception, 4 memory, 5 deduction, 6 agility, 7 language, 8 orientation.
     * For example, ids [3, 4] show perception and memory. Unknown ids are ignored, and a repeated
     * id just shows the same badge again.
     */
    private void loadCognitiveFunctionsIcons() {

        Log.i("00000000000000000. ","Entro? ");

        List<GameHasCognitiveFunctions> ghcf =
                app.gameHasCognitiveFunctionsRepository.SelectConcreteGameHasCognitiveFunctionsList(game.GetidGame());

        // A null list leaves every badge hidden.
        if (ghcf == null) return;

        Log.i("00000000000000001. ","SIZE? "+ ghcf.size());


        for (int i = 0; i < ghcf.size(); i++) {
            int PK_cognitive_functions = ghcf.get(i).GetidCognitiveFunctions();
            Log.d("guardo esto: ", PK_cognitive_functions + "");
            switch (PK_cognitive_functions) {
                case 1:
                    iv_ic_numeric.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    iv_ic_concentration.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    iv_ic_perception.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    iv_ic_memory.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    iv_ic_deduction.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    iv_ic_agility.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    iv_ic_lenguage.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    iv_ic_orientation.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }


    /**
     * Only RESULT_OK results with extras are passed on. The game, the level and the "buenas" and
     * "malas" counts are copied into a new intent, which becomes this screen's result, and the
     * screen then closes so the user returns straight to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (resultCode == Activity.RESULT_OK || requestCode == 1) {
                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    String GSONgame = bundle.getString("Game");
                    String GSONlevel = bundle.getString("Level");
                    // getInt gives 0 for a missing count, so a game that reports nothing is passed
                    // on as 0 correct and 0 wrong.
                    int buenas = bundle.getInt("buenas");
                    int malas = bundle.getInt("malas");
                    Game game = null;
                    Level level = null;
                    if (GSONgame != null) game = new Gson().fromJson(GSONgame, Game.class);
                    if (GSONlevel != null) level = new Gson().fromJson(GSONlevel, Level.class);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("buenas", buenas);
                    returnIntent.putExtra("malas", malas);
                    // Game and level are parsed and then written back to JSON, so a missing value
                    // is passed on as the JSON literal null.
                    returnIntent.putExtra("Game", new Gson().toJson(game));
                    returnIntent.putExtra("Level", new Gson().toJson(level));
                    returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    setResult(Activity.RESULT_OK, returnIntent);

                    finish();
                }

            }
        }
    }

    //Estas funciones inician los valores de la view
    private void InitializeGameDescriptionValues() {
        // getIdentifier returns 0 when no drawable has that name, and each image below is set only
        // for a non-zero id.
        int backgroundResource = getResources().getIdentifier(game.GetGameBackground(), "drawable", getPackageName());
        int iconResource = getResources().getIdentifier(game.GetGameIcon(), "drawable", getPackageName());

        if (backgroundResource != 0) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backgroundResource);
                if (bitmap != null) {
                    Palette.from(bitmap)
                            .generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette p) {
                                }
                            });
                }
            } catch (Exception e) {
                Log.e("Palette", "Error generating palette", e);
            }
        }

        try {
            if (iconResource != 0) {
                ImageViewIcon.setImageDrawable(getResources().getDrawable(iconResource));
            }
            if (backgroundResource != 0) {
                ImageViewBackground.setImageDrawable(getResources().getDrawable(backgroundResource));
            }

            // Translate game name and description if locale is Basque
            String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            String gameName = game.GetName();

            // In Basque, the two known game names get fixed Basque text and any other game shows a
            // coming-soon text. Other languages show the game's own name and description.
            if (lang.equals("eu")) {
                switch (gameName) {
                    case "Adivina la palabra":
                        TextViewTittle.setText("Hitza asmatu");
                        TextViewDescription.setText("Ordenatu letrak hitza asmatzeko.");
                        break;
                    case "Euskal Herria":
                        TextViewTittle.setText("Euskal Herria");
                        TextViewDescription.setText("Euskal Herriari buruz zenbat dakizu? Zure ezaguera froga ezazu.");
                        break;
                    default:
                        TextViewTittle.setText("Laster ikusgai");
                        TextViewDescription.setText("Laster ikusgai...");
                        break;
                }
            } else {
                TextViewTittle.setText(game.GetName());
                TextViewDescription.setText(game.GetGameDescription());
            }
        } catch (Exception e) {
            Log.i("Excepcion background", e.toString());
        }




        //Si hay usuario y se ha recuperado round del juego ,para ese usuario, se activa el fav o no del mismo.
        if (appUser!=null) {
            try {
                // This lookup replaces the record loaded in onCreate, and the level search below
                // relies on its level id.
                userHasGame = app.userHasGameRepository.SelectLevelByAppUserAndGame(appUser, game);
                int iconLoveID = R.mipmap.ic_favorite_border_white_24dp;
                if (userHasGame != null){
                    if (userHasGame.GetFavorite() == 1){
                        iconLoveID = R.mipmap.ic_favorite_white_24dp;
                    }
                fab.setImageDrawable(getResources().getDrawable(iconLoveID, getApplicationContext().getTheme()));
                }else{
                    fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_border_white_24dp, getApplicationContext().getTheme()));
                }
            } catch (Exception e) {
                Log.e("GameDescription", "Error config FAB", e);
            }
        }

        List<Level> levels = app.levelRepository.SelectLevelByGameId(game.GetidGame());

        // A null or empty level list leaves actualLevel null and the button shows the single-level
        // label.
        if (levels != null && !levels.isEmpty()) {
             String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
             boolean found = false;
             
             // Picks the saved level by id. For example, with level ids [4, 5, 6] and a record
             // level of 5, the second entry is chosen. With no user, no record or no match, the
             // first level is used.
             if (appUser != null && userHasGame != null) {
                 for (int i = 0; i < levels.size(); i++) {
                     if (levels.get(i).GetidLevel() == userHasGame.GetidLevel()) {
                         actualLevel = levels.get(i);
                         found = true;
                         break;
                     }
                 }
             }
             
             if (!found) {
                 actualLevel = levels.get(0);
             }

             String levelName = actualLevel.GetLevelName();
             // In Basque only "Normal" is translated, to "Normala"; every other level name is
             // shown as stored.
             if (lang.equals("eu")) {
                 if (levelName.equals("Normal")) {
                     LevelButton.setText("Normala");
                 } else {
                     LevelButton.setText(levelName);
                 }
             } else {
                 LevelButton.setText(levelName);
             }
        } else {
             LevelButton.setText("Nivel \u00fanico");
        }
    }

    /**
     * Lists the game's levels in a dialog. A pick becomes actualLevel, updates the button and, for
     * a signed-in user, is saved to the record.
     */
    public void ShowLevelDialogOnClick() {

        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        final List<Level> levels = app.levelRepository.SelectLevelByGameId(game.GetidGame());
        final List<String> arrayString = new ArrayList<>();
        final List<String> arrayStringDisplay = new ArrayList<>();

        // Both name lists are built in the same order as levels, so a dialog index maps straight
        // onto a level.
        for (int i = 0; i < levels.size(); i++) {
            arrayString.add(levels.get(i).GetLevelName());
            String levelName = levels.get(i).GetLevelName();
            if (levelName.equals("Normal")) {
                arrayStringDisplay.add("Normala");
            } else {
                arrayStringDisplay.add(levelName);
            }
        }

        CharSequence[] items;
        // The Basque list differs only in showing "Normala" for "Normal"; both arrays have one
        // entry per level.
        if (lang.equals("eu")) {
            items = arrayStringDisplay.toArray(new CharSequence[arrayString.size()]);
        } else {
            items = arrayString.toArray(new CharSequence[arrayString.size()]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.what_level);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int selectedLevel) {
                // the user clicked on arrayString[selectedLevel]
                actualLevel = levels.get(selectedLevel);
                String selectedLevelName = actualLevel.GetLevelName();
                LevelButton.setText(selectedLevelName);


                if (appUser != null) {
                    try {
                        // The record is looked up only if none is held yet. If none exists, a new
                        // one is built with the user, the game and the level, and visibility 1.
                        if (userHasGame == null) {
                            userHasGame = app.userHasGameRepository.SelectUserHasGame(appUser, game);
                        }

                        if (userHasGame == null) {
                            userHasGame = new UserHasGame();
                            userHasGame.SetidAppUser(appUser.GetidAppUser());
                            userHasGame.SetidGame(actualLevel.GetidGame());
                            userHasGame.SetidLevel(actualLevel.GetidLevel());
                            userHasGame.SetVisibility(1);
                        } else {
                            userHasGame.SetidLevel(actualLevel.GetidLevel());
                        }

                        // The new or changed record is stored through the repository in either
                        // case.
                        app.userHasGameRepository.UpdateUserHasGame(userHasGame);
                    } catch (Exception e) {
                        Log.e("GameDescription", "Error saving level", e);
                    }
                }
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Back only closes the screen. No result is set, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {
        // Images are released whenever the screen stops. onCreate or onRestart loads them again.
        super.onStop();
        unbindDrawables(ImageViewIcon);
        unbindDrawables(ImageViewBackground);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the same two drawables that InitializeGameDescriptionValues sets, after onStop
        // cleared them. With no game there is nothing to load.
        if (game != null) {
            int backgroundResource = getResources().getIdentifier(game.GetGameBackground(), "drawable", getPackageName());
            int iconResource = getResources().getIdentifier(game.GetGameIcon(), "drawable", getPackageName());
            if (iconResource != 0) {
                ImageViewIcon.setImageDrawable(getResources().getDrawable(iconResource));
            }
            if (backgroundResource != 0) {
                ImageViewBackground.setImageDrawable(getResources().getDrawable(backgroundResource));
            }
        }
    }

    /**
     * Walks a view tree and detaches drawable callbacks so drawables no longer point back at their
     * views. Image views also lose their drawable, and view groups are handled child by child
     * before being emptied.
     */
    public static void unbindDrawables(View view ) {
        if (view == null) return;

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
                imageView.setImageDrawable(null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                // AdapterView rejects removeAllViews with an exception, so its adapter is cleared
                // instead. Any exception while emptying a group is ignored, since the clearing is
                // best effort.
                if (view instanceof AdapterView) {
                    ((AdapterView) view).setAdapter(null);
                } else {
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {
                // Ignored
            }
        }
    }
}
