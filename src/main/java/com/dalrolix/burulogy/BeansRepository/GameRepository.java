/*
 * Keeps game rows in a local SQLite table and refreshes them from a server. The constructor sets
 * the static database handle that every method here uses, static or not. So an instance must be
 * built before the static insert, update and delete methods or the nested task run. Queries map
 * cursor columns by position into Game objects, ordered by name with localized collation. Some
 * queries join UserHasGame or GameHasCognitiveFunctions to filter by a user's favorites or
 * visibility, or by cognitive function. PHPUpdateGame downloads an array of per-table JSON arrays,
 * stores the games in one transaction, hands the other arrays to other repositories, and then
 * passes its progress dialog to the activity for the upload step.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.BurulogyOkHttp;
import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GameRepository {


    /**
     * Log tag shared by the repository and its nested task.
     */
    private static final String TAG = "GameRepository";

    /**
     * These column names also equal the JSON keys that DecodeUpdatedGame reads, except the photo
     * column, whose key is also "GamePhoto".
     */
    public static final String TABLE_NAME = "Game";
    public static final String COLUMN_NAME_GAME_ID = "idGame";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_GAME_DESCRIPTION = "GameDescription";
    public static final String COLUMN_NAME_GAME_PHOTO = "GamePhoto";
    public static final String COLUMN_NAME_GAME_BACKGROUND = "GameBackground";
    public static final String COLUMN_NAME_GAME_ICON = "GameIcon";
    public static final String COLUMN_NAME_MINUTE_VALUE_PERCENTAGE = "MinuteValuePercentage";

    /**
     * Static, so every instance and every static method share one handle, and each new constructor
     * call replaces it for all of them.
     */
    private static SQLiteDatabase db;

    public GameRepository(SQLiteDatabase database) {
        db = database;
    }
    /**
     * Delegates to the app's shared OkHttp client, so the task does not build its own connection
     * pool.
     */
    private static OkHttpClient getHttpClient() {
        return BurulogyOkHttp.getClient();
    }

    /**
     * The order of this projection fixes the cursor indexes 0 to 6 that the Select methods read,
     * so reordering it shifts every getInt and getString below.
     */
    String[] columns = new String[]{
            COLUMN_NAME_GAME_ID,
            COLUMN_NAME_NAME,
            COLUMN_NAME_GAME_DESCRIPTION,
            COLUMN_NAME_GAME_PHOTO,
            COLUMN_NAME_GAME_BACKGROUND,
            COLUMN_NAME_GAME_ICON,
            COLUMN_NAME_MINUTE_VALUE_PERCENTAGE
    };

    /**
     * With CONFLICT_REPLACE, a row that clashes with an existing one on a unique or primary key
     * constraint replaces that row instead of failing. Returns the new row id, or -1 on error.
     */
    public static long InsertGame(Game calledGame) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_GAME_ID, calledGame.GetidGame());
        values.put(COLUMN_NAME_NAME, calledGame.GetName());
        values.put(COLUMN_NAME_GAME_DESCRIPTION, calledGame.GetGameDescription());
        values.put(COLUMN_NAME_GAME_PHOTO, calledGame.GetPhoto());
        values.put(COLUMN_NAME_GAME_BACKGROUND, calledGame.GetGameBackground());
        values.put(COLUMN_NAME_GAME_ICON, calledGame.GetGameIcon());
        values.put(COLUMN_NAME_MINUTE_VALUE_PERCENTAGE, calledGame.GetMinuteValuePercentage());
        return db.insertWithOnConflict(
                TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void DeleteAllGames() {
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Removes rows whose idGame is 37, passed as a bound argument. Any exception is logged and not
     * rethrown.
     */
    public static void DeleteidGame37() {
        try {
            db.delete(TABLE_NAME, COLUMN_NAME_GAME_ID + " = ?", new String[]{"37"});
        } catch (Exception e) {
            Log.e(TAG, "Error borrando juego 37", e);
        }
    }

    /**
     * Update first, insert as fallback. db.update returns the number of rows changed, so for a
     * game with id 12 and no row 12 it returns 0, and InsertGame adds the row.
     */
    public static void UpdateGame(Game calledGame) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_GAME_ID, calledGame.GetidGame());
        values.put(COLUMN_NAME_NAME, calledGame.GetName());
        values.put(COLUMN_NAME_GAME_DESCRIPTION, calledGame.GetGameDescription());
        values.put(COLUMN_NAME_GAME_PHOTO, calledGame.GetPhoto());
        values.put(COLUMN_NAME_GAME_BACKGROUND, calledGame.GetGameBackground());
        values.put(COLUMN_NAME_GAME_ICON, calledGame.GetGameIcon());
        values.put(COLUMN_NAME_MINUTE_VALUE_PERCENTAGE, calledGame.GetMinuteValuePercentage());

        // The integer id is concatenated into the where clause, which is why the update passes no
        // selection arguments.
        String where = COLUMN_NAME_GAME_ID + " = " + calledGame.GetidGame();

        int updateStatus = db.update(
                TABLE_NAME,
                values,
                where,
                null
        );

        if (updateStatus == 0) InsertGame(calledGame);
    }

    /**
     * A null or empty list does nothing. All inserts share one transaction. If an exception
     * escapes, setTransactionSuccessful is skipped and endTransaction rolls back the whole batch,
     * and the error is logged instead of thrown.
     */
    public static void UpdateGameList(List<Game> calledGameList) {
        if (calledGameList != null && !calledGameList.isEmpty()) {
            // Iniciamos una transacción para agrupar todas las inserciones
            db.beginTransaction();
            try {
                for (Game row : calledGameList) {
                    InsertGame(row);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Error en transacción de juegos", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    /*****************************/
    /*          SELECT Estamento
    /*****************************/
    public Game SelectGameById(int idGame) {
        // A Game is returned even when no row matches, with only its default field values. If
        // several rows matched, the loop would overwrite the same object, so the last row wins.
        Game returnedGame = new Game();

        String[] selectionArgs = new String[]{idGame + ""};
        String where = COLUMN_NAME_GAME_ID + " =?";
        Cursor c = db.query(
                TABLE_NAME,
                columns,
                where,
                selectionArgs,
                null,
                null,
                null
        );

        // moveToFirst returns false on an empty cursor, so the mapping is skipped.
        if (c.moveToFirst()) {
            do {
                returnedGame.SetidGame(c.getInt(0));
                returnedGame.SetName(c.getString(1));
                returnedGame.SetGameDescription(c.getString(2));
                returnedGame.SetGamePhoto(c.getString(3));
                returnedGame.SetGameGameBackground(c.getString(4));
                returnedGame.SetGameIcon(c.getString(5));
                returnedGame.SetMinuteValuePercentage(c.getInt(6));

            } while (c.moveToNext());
        }
        // The cursor is closed before returning, because the Game holds copies of the values.
        c.close();

        return returnedGame;
    }

    /**
     * Returns every game sorted by Name with Android's LOCALIZED collation, which follows the
     * device locale. An empty table gives an empty list.
     */
    public List<Game> SelectAllGames() {
        Game returnedGame;

        List<Game> gamesList = new ArrayList<>();

        Cursor c = db.query(
                TABLE_NAME,
                columns,
                null,
                null,
                null,
                null,
                COLUMN_NAME_NAME + " COLLATE LOCALIZED ASC"
        );

        if (c.moveToFirst()) {
            do {
                // A fresh Game per row, so each list entry is its own object.
                returnedGame = new Game();
                returnedGame.SetidGame(c.getInt(0));
                returnedGame.SetName(c.getString(1));
                returnedGame.SetGameDescription(c.getString(2));
                returnedGame.SetGamePhoto(c.getString(3));
                returnedGame.SetGameGameBackground(c.getString(4));
                returnedGame.SetGameIcon(c.getString(5));
                returnedGame.SetMinuteValuePercentage(c.getInt(6));

                gamesList.add(returnedGame);
            } while (c.moveToNext());
        }
        c.close();

        return gamesList;
    }

    /**
     * Returns the games the user marked Favorite = 1, joined through UserHasGame and sorted by
     * name.
     */
    public List<Game> SelectAllFavoriteGames(int idAppUser) {
        Game returnedGame;
        List<Game> gamesList = new ArrayList<>();

        String[] selectionArgs = new String[]{idAppUser + ""};
        // The SELECT list keeps the same column order as the projection array, so indexes 0 to 6
        // map the same way as in the other queries.
        String query = "SELECT " +
                "G.idGame, " +
                "G.Name, " +
                "G.GameDescription, " +
                "G.GamePhoto, " +
                "G.GameBackground, " +
                "G.GameIcon, " +
                "G.MinuteValuePercentage " +
                "FROM Game G " +
                "inner join UserHasGame U on G.idGame = U.idGame " +
                "WHERE U.Favorite = 1 AND U.idAppUser = ? " +
                "ORDER BY G.Name COLLATE LOCALIZED ASC";

        Cursor c = db.rawQuery(query, selectionArgs);

        if (c.moveToFirst()) {
            do {
                returnedGame = new Game();
                returnedGame.SetidGame(c.getInt(0));
                returnedGame.SetName(c.getString(1));
                returnedGame.SetGameDescription(c.getString(2));
                returnedGame.SetGamePhoto(c.getString(3));
                returnedGame.SetGameGameBackground(c.getString(4));
                returnedGame.SetGameIcon(c.getString(5));
                returnedGame.SetMinuteValuePercentage(c.getInt(6));
                gamesList.add(returnedGame);
            } while (c.moveToNext());
        }
        c.close();

        return gamesList;
    }

    /**
     * Selects games linked to the given cognitive function through the subquery. Only five columns
     * are read, so MinuteValuePercentage sits at index 4, and background and icon keep the Game
     * defaults.
     */
    public List<Game> SelectGamesByCognitiveFunctions(int idCognitiveFunction) {
        Game returnedGame;
        List<Game> gamesList = new ArrayList<>();
        String[] selectionArgs = new String[]{idCognitiveFunction + ""};
        String query = "SELECT " +
                "Game.idGame, " +
                "Game.Name, " +
                "Game.GameDescription, " +
                "Game.GamePhoto, " +
                "Game.MinuteValuePercentage " +
                "FROM Game " +
                "WHERE Game.idGame IN " +
                "(Select GameHasCognitiveFunctions.idGame " +
                "FROM GameHasCognitiveFunctions " +
                "WHERE GameHasCognitiveFunctions.idCognitiveFunctions = ?) " +
                "ORDER BY Game.Name COLLATE LOCALIZED ASC";
        Cursor c = db.rawQuery(query, selectionArgs);

        if (c.moveToFirst()) {
            do {
                returnedGame = new Game();
                returnedGame.SetidGame(c.getInt(0));
                returnedGame.SetName(c.getString(1));
                returnedGame.SetGameDescription(c.getString(2));
                returnedGame.SetGamePhoto(c.getString(3));
                returnedGame.SetMinuteValuePercentage(c.getInt(4));
                gamesList.add(returnedGame);
            } while (c.moveToNext());
        }
        c.close();

        return gamesList;
    }

    /**
     * The IN subquery keeps games the user has with Visibility = 1. The inner join yields one row
     * per UserHasGame link, and DISTINCT collapses these. For example, a game linked to three
     * users gives three joined rows but one result.
     */
    public List<Game> SelectAllGamesByAppUserIfVisible(AppUser calledAppUser) {
        Game returnedGame;

        List<Game> gamesAppUser = new ArrayList<>();

        // calledAppUser must not be null, because its id is read here.
        String[] selectionArgs = new String[]{calledAppUser.GetidAppUser() + ""};

        String query = "SELECT DISTINCT " +
                "Game.idGame, " +
                "Game.Name, " +
                "Game.GameDescription, " +
                "Game.GamePhoto, " +
                "Game.GameBackground, " +
                "Game.GameIcon, " +
                "Game.MinuteValuePercentage " +
                "FROM Game " +
                "INNER JOIN UserHasGame " +
                "ON Game.idGame = UserHasGame.idGame " +
                "WHERE Game.idGame IN (SELECT UserHasGame.idGame FROM UserHasGame WHERE UserHasGame.Visibility = 1 AND UserHasGame.idAppUser = ?) " +
                "ORDER BY Game.Name COLLATE LOCALIZED ASC";

        Cursor c = db.rawQuery(query, selectionArgs);

        if (c.moveToFirst()) {
            do {
                returnedGame = new Game();
                returnedGame.SetidGame(c.getInt(0));
                returnedGame.SetName(c.getString(1));
                returnedGame.SetGameDescription(c.getString(2));
                returnedGame.SetGamePhoto(c.getString(3));
                returnedGame.SetGameGameBackground(c.getString(4));
                returnedGame.SetGameIcon(c.getString(5));
                returnedGame.SetMinuteValuePercentage(c.getInt(6));
                gamesAppUser.add(returnedGame);
            } while (c.moveToNext());
        }
        c.close();

        return gamesAppUser;
    }

    /**
     * Applies both filters: visible to the user and linked to the cognitive function. The two
     * placeholders are bound in order, the user id first and then the function id.
     */
    public List<Game> SelectGamesByCognitiveFunctionsIfVisible(AppUser calledAppUser, int idCognitiveFunctions) {
        Game returnedGame;

        List<Game> gamesAppUser = new ArrayList<>();

        String[] selectionArgs = new String[]{calledAppUser.GetidAppUser() + "", idCognitiveFunctions + ""};

        String query = "SELECT DISTINCT " +
                "Game.idGame, " +
                "Game.Name, " +
                "Game.GameDescription, " +
                "Game.GamePhoto, " +
                "Game.MinuteValuePercentage " +
                "FROM Game " +
                "INNER JOIN UserHasGame " +
                "ON Game.idGame = UserHasGame.idGame " +
                "WHERE Game.idGame IN (SELECT UserHasGame.idGame FROM UserHasGame WHERE UserHasGame.Visibility = 1 AND UserHasGame.idAppUser = ?) " +
                "AND Game.idGame IN " +
                "(SELECT GameHasCognitiveFunctions.idGame FROM GameHasCognitiveFunctions WHERE GameHasCognitiveFunctions.idCognitiveFunctions = ?) " +
                "ORDER BY Game.Name COLLATE LOCALIZED ASC";

        Cursor c = db.rawQuery(query, selectionArgs);

        if (c.moveToFirst()) {
            do {
                returnedGame = new Game();
                returnedGame.SetidGame(c.getInt(0));
                returnedGame.SetName(c.getString(1));
                returnedGame.SetGameDescription(c.getString(2));
                returnedGame.SetGamePhoto(c.getString(3));
                // This query also selects five columns, so the percentage is at index 4 here.
                returnedGame.SetMinuteValuePercentage(c.getInt(4));
                gamesAppUser.add(returnedGame);
            } while (c.moveToNext());
        }
        c.close();

        return gamesAppUser;
    }

    /*****************************/
    /*          PUT / UPDATE METHODS
     * /*****************************/
    public static class PHPUpdateGame extends AsyncTask<Void, Void, Boolean> {
        /**
         * Task that shows a dialog, downloads and stores the update, then hands the dialog to
         * MainActivity. The dialog is created in onPreExecute and kept for that handoff.
         */
        private android.app.ProgressDialog progressDialog;
        /**
         * A weak reference keeps the task from holding the activity alive. Each UI step checks it
         * for null and for isFinishing.
         */
        private java.lang.ref.WeakReference<MainActivity> activityReference;

        public PHPUpdateGame(MainActivity activity) {
            this.activityReference = new java.lang.ref.WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                progressDialog = new android.app.ProgressDialog(activity);
                progressDialog.setCancelable(true);
                // Cancelling the dialog cancels the task with interruption. AsyncTask then calls
                // onCancelled instead of onPostExecute, so the handoff never runs.
                progressDialog.setOnCancelListener(dialog -> cancel(true));
                progressDialog.setMessage(activity.getString(R.string.updating));
                progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
                // Fixed progress values mark stages: 40 here and 70 once the download is done.
                progressDialog.setProgress(40);
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A plain GET with no parameters, run synchronously on the background thread.
            OkHttpClient client = getHttpClient();
            Request request = new Request.Builder()
                    .url("https://www.gamesite.example/Php/Basics/updateMain.php")
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // A non-2xx status closes the response and reports failure.
                if (!response.isSuccessful()) {
                    response.close();
                    return false;
                }

                // string() reads the whole body and closes it. An empty body counts as failure.
                String resText = response.body().string();
                if (resText.isEmpty()) return false;

                // The top-level array holds one JSON array per table: index 0 for games, and 1 to
                // 3 for cognitive functions, their links to games, and levels.
                org.json.JSONArray allTablesArray = new org.json.JSONArray(resText);

                // Siempre Game es el dato JSON en la posición 0
                DecodeUpdatedGame(allTablesArray.getJSONArray(0).toString());

                // A separate try, so a failure in the dependent tables is only logged. The games
                // are already stored and the task still returns true.
                try {
                    // Las posiciones 1, 2 y 3 son las que nos arroja la API PHP
                    CognitiveFunctionsRepository.DecodeUpdatedCognitiveFunctionsOT(allTablesArray.getJSONArray(1).toString());
                    GameHasCognitiveFunctionsRepository.DecodeUpdatedGameHasCognitiveFunctionsOT(allTablesArray.getJSONArray(2).toString());
                    LevelRepository.DecodeUpdatedLevelsOT(allTablesArray.getJSONArray(3).toString());
                } catch (Exception e) {
                    Log.e(TAG, "Error decodificando dependencias", e);
                }

                return true;

            } catch (Exception e) {
                // Network errors, a non-array body, or a missing index 0 all end here and return
                // false.
                Log.e(TAG, "Error downloading games", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The success flag is not read. The handoff happens whenever the activity is alive and
            // the dialog is still showing, so a failed download still leads to the upload step.
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                // The activity takes over the dialog for the next stage.
                progressDialog.setProgress(70);
                activity.UploadUserHasGameListToServer(activity, progressDialog);
            }
        }

        /**
         * Maps each JSON object to a Game. getInt and getString throw on a missing key, which
         * jumps to the catch before UpdateGameList runs, so one bad object discards the whole
         * batch.
         */
        public void DecodeUpdatedGame(String gameJSONstring) {

            try {
                org.json.JSONArray gameJArray = new org.json.JSONArray(gameJSONstring);

                List<Game> calledGameList = new ArrayList<>();
                for (int i = 0; i < gameJArray.length(); i++) {
                    org.json.JSONObject json_data = gameJArray.getJSONObject(i);

                    Game returnedGame = new Game();
                    returnedGame.SetidGame(json_data.getInt("idGame"));
                    returnedGame.SetName(json_data.getString("Name"));
                    returnedGame.SetGamePhoto(json_data.getString("GamePhoto"));
                    returnedGame.SetGameGameBackground(json_data.getString("GameBackground"));
                    returnedGame.SetGameIcon(json_data.getString("GameIcon"));
                    returnedGame.SetGameDescription(json_data.getString("GameDescription"));
                    returnedGame.SetMinuteValuePercentage(json_data.getInt("MinuteValuePercentage"));
                    calledGameList.add(returnedGame);
                }
                // Stored only after every object has parsed, in a single transaction.
                UpdateGameList(calledGameList);
            } catch (org.json.JSONException e) {
                Log.e(TAG, "JSON Error", e);
            }
        }
    }

}
