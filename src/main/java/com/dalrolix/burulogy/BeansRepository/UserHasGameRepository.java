/*
 * Keeps a local SQLite table of per-user, per-game rows (user id, game id, level id, visibility,
 * favorite) in step with a remote server. The table is reached through one static database handle
 * that the constructor sets, so an instance must be built before any static method runs. The
 * download tasks read a JSON array from a server script, turn each object into a UserHasGame and
 * upsert the whole list through UpdateUserHasGameList. PHPConnInsertRound posts local rows upward,
 * either as one batch or one at a time. When it finishes on the main activity path, it starts
 * PHPUpdateUserHasGame to pull the rows back and re-select the main activity's current item.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.BurulogyOkHttp;
import com.dalrolix.burulogy.Games.GameDescritionActivity;
import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Game;
import com.dalrolix.burulogy.beans.Level;
import com.dalrolix.burulogy.beans.UserHasGame;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHasGameRepository {
    private static final String TAG = "UserHasGameRepo";

    public static final String TABLE_NAME = "UserHasGame";
    public static final String COLUMN_NAME_USER_HAS_GAME_ID_APPUSER = "idAppUser";
    public static final String COLUMN_NAME_USER_HAS_GAME_ID_GAME = "idGame";
    public static final String COLUMN_NAME_USER_HAS_GAME_ID_LEVEL = "idLevel";
    public static final String COLUMN_NAME_USER_HAS_GAME_VISIBILITY = "Visibility";
    public static final String COLUMN_NAME_USER_HAS_GAME_FAVORITE = "Favorite";

    /**
     * The order here fixes the cursor indexes used by every select method: 0 user id, 1 game id, 2
     * level id, 3 visibility, 4 favorite. Reordering it would silently swap fields.
     */
    String[] columns = {COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, COLUMN_NAME_USER_HAS_GAME_ID_GAME, COLUMN_NAME_USER_HAS_GAME_ID_LEVEL,
            COLUMN_NAME_USER_HAS_GAME_VISIBILITY, COLUMN_NAME_USER_HAS_GAME_FAVORITE};

    /**
     * Shared by every instance and by the static methods and nested tasks. Whatever handle the
     * most recently built repository passed in is the one used. Until a constructor has run, the
     * field is null and the static methods throw on their first db call.
     */
    private static SQLiteDatabase db;

    /**
     * Replaces the shared static handle for all instances, not just this one.
     */
    public UserHasGameRepository(SQLiteDatabase database) {
        db = database;
    }

    private static OkHttpClient getHttpClient() {
        return BurulogyOkHttp.getClient();
    }

    /**
     * Writes all five columns and returns SQLiteDatabase.insert's result: the new row id, or -1 if
     * the insert failed.
     */
    public static long InsertUserHasGame(UserHasGame w) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, w.GetidAppUser());
        values.put(COLUMN_NAME_USER_HAS_GAME_ID_GAME, w.GetidGame());
        values.put(COLUMN_NAME_USER_HAS_GAME_ID_LEVEL, w.GetidLevel());
        values.put(COLUMN_NAME_USER_HAS_GAME_VISIBILITY, w.GetVisibility());
        values.put(COLUMN_NAME_USER_HAS_GAME_FAVORITE, w.GetFavorite());
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Upsert for one pair. Only the level, visibility and favorite columns are updated, and the
     * key columns pick the row. If no row matched, the row is inserted with all five columns.
     */
    public static void UpdateUserHasGame(UserHasGame w) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_USER_HAS_GAME_ID_LEVEL, w.GetidLevel());
        values.put(COLUMN_NAME_USER_HAS_GAME_VISIBILITY, w.GetVisibility());
        values.put(COLUMN_NAME_USER_HAS_GAME_FAVORITE, w.GetFavorite());

        // The ids are concatenated into the WHERE text instead of being bound. For example, user 7
        // and game 3 give "idAppUser = 7 and idGame = 3".
        String selection = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " = " + w.GetidAppUser() + " and " +
                COLUMN_NAME_USER_HAS_GAME_ID_GAME + " = " + w.GetidGame();
        int Count = db.update(TABLE_NAME, values, selection, null);
        if (Count == 0) {
            InsertUserHasGame(w);
        }
    }

    /**
     * Batch version of the upsert, run inside one transaction. A null or empty list returns before
     * a transaction is opened.
     */
    public static void UpdateUserHasGameList(List<UserHasGame> list) {
        if (list == null || list.isEmpty()) return;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (UserHasGame w : list) {
                // The same ContentValues is reused for every row. Without clearing it, the id
                // columns added on a previous insert would stay in the SET list of the next
                // update.
                values.clear();
                values.put(COLUMN_NAME_USER_HAS_GAME_ID_LEVEL, w.GetidLevel());
                values.put(COLUMN_NAME_USER_HAS_GAME_VISIBILITY, w.GetVisibility());
                values.put(COLUMN_NAME_USER_HAS_GAME_FAVORITE, w.GetFavorite());

                // Unlike UpdateUserHasGame, the ids are bound as arguments, in the order user id
                // then game id to match args.
                String selection = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + "=? AND " +
                        COLUMN_NAME_USER_HAS_GAME_ID_GAME + "=?";

                String[] args = new String[]{
                        String.valueOf(w.GetidAppUser()),
                        String.valueOf(w.GetidGame())
                };
                int Count = db.update(TABLE_NAME, values, selection, args);
                if (Count == 0) {
                    // The key columns are added only on the insert path, so the update above never
                    // rewrites the identifying columns.
                    values.put(COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, w.GetidAppUser());
                    values.put(COLUMN_NAME_USER_HAS_GAME_ID_GAME, w.GetidGame());
                    db.insert(TABLE_NAME, null, values);
                }
            }
            // If any row throws, this call is skipped. endTransaction then rolls back every row of
            // the batch, and the exception is only logged.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Transaction Error", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every stored row for the user, in whatever order the query yields. The list is
     * empty, never null, when the user has no rows.
     */
    public List<UserHasGame> SelectAllUserHasGameByidAppUser(AppUser au) {
        List<UserHasGame> list = new ArrayList<>();

        String selection = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + "=?";
        String[] selectionArgs = {String.valueOf(au.GetidAppUser())};
        Cursor cursor = db.query(
                TABLE_NAME,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            do {
                UserHasGame uhg = new UserHasGame();
                uhg.SetidAppUser(cursor.getInt(0));
                uhg.SetidGame(cursor.getInt(1));
                uhg.SetidLevel(cursor.getInt(2));
                uhg.SetVisibility(cursor.getInt(3));
                uhg.SetFavorite(cursor.getInt(4));

                list.add(uhg);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when no row matches. If several rows match, the loop overwrites the same
     * object, so the last row read wins.
     */
    public UserHasGame SelectUserHasGame(AppUser au, Game ga) {
        UserHasGame uhg = new UserHasGame();
        String selection = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " =? AND " +
                COLUMN_NAME_USER_HAS_GAME_ID_GAME + "  =? ";
        String[] selectArgs = new String[]{String.valueOf(au.GetidAppUser()), String.valueOf(ga.GetidGame())};
        Cursor cursor = db.query(
                TABLE_NAME,   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        // The count check decides between a filled object and null. Both branches close the cursor
        // before returning.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    uhg.SetidAppUser(cursor.getInt(0));
                    uhg.SetidGame(cursor.getInt(1));
                    uhg.SetidLevel(cursor.getInt(2));
                    uhg.SetVisibility(cursor.getInt(3));
                    uhg.SetFavorite(cursor.getInt(4));
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else {
            cursor.close();
            uhg = null;
        }
        return uhg;
    }

    /**
     * Same lookup as SelectUserHasGame, but the object is created only after moveToFirst succeeds.
     * Otherwise it stays null, and the cursor is closed once on every path.
     */
    public UserHasGame SelectLevelByAppUserAndGame(AppUser au, Game ga) {
        UserHasGame uhg = null;
        String selection = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " = ? and " +
                COLUMN_NAME_USER_HAS_GAME_ID_GAME + " = ?";
        String[] selectArgs = new String[]{String.valueOf(au.GetidAppUser()), String.valueOf(ga.GetidGame())};
        Cursor cursor = db.query(
                TABLE_NAME,
                columns,
                selection,
                selectArgs,
                null,
                null,
                null
        );

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                uhg = new UserHasGame();
                do {
                    uhg.SetidAppUser(cursor.getInt(0));
                    uhg.SetidGame(cursor.getInt(1));
                    uhg.SetidLevel(cursor.getInt(2));
                    uhg.SetVisibility(cursor.getInt(3));
                    uhg.SetFavorite(cursor.getInt(4));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return uhg;
    }

    /**
     * Resolves the stored level id into a Level through LevelRepository on the same shared handle.
     * Returns null if either argument is null or the pair has no row.
     */
    public Level GetUsersActualLevel(AppUser au, Game ga) {
        Level l = null;
        LevelRepository lr = new LevelRepository(db);
        if (au != null && ga != null) {
            UserHasGame uhg = SelectLevelByAppUserAndGame(au, ga);
            if (uhg != null) {
                l = lr.SelectLevelById(uhg.GetidLevel());
            }
        }
        return l;
    }


    // --- Async: update by app user or single user+game ---
    public static class PHPUpdateUserHasGame extends AsyncTask<Void, Void, Integer> {
        /**
         * Weak references let the task finish without keeping a closed activity in memory. The
         * callbacks re-check the referent before use.
         */
        WeakReference<MainActivity> mainActivityRef;
        AppUser au;
        ProgressDialog progressDialog;

        public PHPUpdateUserHasGame(MainActivity mainActivity, AppUser au, ProgressDialog progressDialog) {
            this.mainActivityRef = new WeakReference<>(mainActivity);
            this.au = au;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // A user id above 0 posts idAppUser to the V2 script. A null user or an id of 0 or
            // less sends a plain request with no body to the other script. Either way the reply is
            // parsed as a JSON array.
            try {
                Request.Builder reqBuilder = new Request.Builder();
                if (au != null && au.GetidAppUser() > 0) {
                    RequestBody body = new FormBody.Builder()
                            .add("idAppUser", String.valueOf(au.GetidAppUser()))
                            .build();
                    reqBuilder.url("https://www.appserver.example/Php/Basics/updateUserHasGameListV2.php").post(body);
                } else {
                    reqBuilder.url("https://www.appserver.example/Php/Basics/updateUserHasGameList.php");
                }

                Response response = getHttpClient().newCall(reqBuilder.build()).execute();
                // Each object must carry all five column names as integer keys. A missing key or a
                // non-array reply throws, is logged below, and gives 0, so nothing is stored from
                // that reply.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    JSONArray array = new JSONArray(json);
                    List<UserHasGame> list = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        UserHasGame uhg = new UserHasGame();
                        uhg.SetidAppUser(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_APPUSER));
                        uhg.SetidGame(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_GAME));
                        uhg.SetidLevel(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_LEVEL));
                        uhg.SetVisibility(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_VISIBILITY));
                        uhg.SetFavorite(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_FAVORITE));
                        list.add(uhg);
                    }
                    // Runs on the background thread against the shared static handle. The returned
                    // count is the number of rows received, not the number changed.
                    UserHasGameRepository.UpdateUserHasGameList(list);
                    return list.size();
                }
                // Reached only for a non-success status, which returns 0 after closing the
                // response. On success, reading the body string closes it.
                response.close();
            } catch (Exception e) {
                Log.e(TAG, "Error update", e);
            }
            return 0;
        }

        /**
         * Runs on the UI thread. If the activity is gone or finishing, it returns before touching
         * the dialog or the fragment.
         */
        @Override
        protected void onPostExecute(Integer result) {
            MainActivity main = mainActivityRef.get();
            if (main == null || main.isFinishing()) return;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Re-selects the activity's current item once the download has finished, whatever the
            // count was.
            main.selectFragment(main.selectedItem);
        }
    }

    /**
     * Downloads and upserts the rows for one user and game pair. Each constructor sets only one of
     * the two weak references and leaves the other null, which onPostExecute checks.
     */
    public static class PHPUpdateUserHasGameByAppUserGame extends AsyncTask<Void, Void, Integer> {
        WeakReference<MainActivity> mainActivityRef;
        WeakReference<GameDescritionActivity> gameActRef;
        int appUserId, gameId;

        public PHPUpdateUserHasGameByAppUserGame(MainActivity ma, AppUser au, Game ga) {
            this.mainActivityRef = new WeakReference<>(ma);
            // Null arguments become 0, and that 0 is sent to the server as the id.
            this.appUserId = au != null ? au.GetidAppUser() : 0;
            this.gameId = ga != null ? ga.GetidGame() : 0;
        }

        public PHPUpdateUserHasGameByAppUserGame(GameDescritionActivity game, int idAu, int idGa) {
            this.gameActRef = new WeakReference<>(game);
            this.appUserId = idAu;
            this.gameId = idGa;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The request always posts both ids as form fields named after the column constants.
            // The reply handling is the same as in PHPUpdateUserHasGame.
            OkHttpClient client = getHttpClient();

            RequestBody body = new FormBody.Builder()
                    .add(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, String.valueOf(appUserId))
                    .add(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_GAME, String.valueOf(gameId))
                    .build();

            Request request = new Request.Builder()
                    .url("https://www.appserver.example/Php/Basics/updateUserHasGameListByAppUserGame.php")
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    JSONArray array = new JSONArray(json);
                    List<UserHasGame> list = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        UserHasGame uhg = new UserHasGame();
                        uhg.SetidAppUser(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_APPUSER));
                        uhg.SetidGame(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_GAME));
                        uhg.SetidLevel(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_LEVEL));
                        uhg.SetVisibility(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_VISIBILITY));
                        uhg.SetFavorite(obj.getInt(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_FAVORITE));
                        list.add(uhg);
                    }
                    // Rows come back in the same JSON shape and go through the same transactional
                    // upsert. Any failure before this point returns 0 after logging.
                    UserHasGameRepository.UpdateUserHasGameList(list);
                    return list.size();
                }
                response.close();
            } catch (Exception e) {
                Log.e(TAG, "Error single update", e);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            GameDescritionActivity game = (gameActRef != null) ? gameActRef.get() : null;
            if (game != null && !game.isFinishing()) {
            }

            // Only a task built with the main-activity constructor re-selects the current item
            // here.
            MainActivity main = (mainActivityRef != null) ? mainActivityRef.get() : null;
            if (main != null && !main.isFinishing()) {
                main.selectFragment(main.selectedItem);
            }
        }
    }

    // --- Async: connection insert (Batch or Single) ---
    public static class PHPConnInsertRound extends AsyncTask<Void, Void, Boolean> {
        WeakReference<MainActivity> mainActivityRef;
        WeakReference<GameDescritionActivity> gameActRef;
        ProgressDialog progressDialog;

        /**
         * The batch constructor fills list, and the single-row constructor fills singleUHG. The
         * unused one stays null.
         */
        List<UserHasGame> list;
        UserHasGame singleUHG;

        public PHPConnInsertRound(List<UserHasGame> uhg, MainActivity ma, ProgressDialog progressDialog) {
            this.list = uhg;
            this.mainActivityRef = new WeakReference<>(ma);
            this.progressDialog = progressDialog;
        }

        public PHPConnInsertRound(UserHasGame singleUHG, GameDescritionActivity game) {
            this.singleUHG = singleUHG;
            this.gameActRef = new WeakReference<>(game);
        }

        /**
         * A non-empty list takes priority over the single row. When neither is set, the task
         * returns true without any network call.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean success = true;

            if (list != null && !list.isEmpty()) {
                success = connectBatch(list);
            } else if (singleUHG != null) {
                success = connectSingle(singleUHG);
            }
            return success;
        }

        /**
         * Sends all rows as one JSON array string in the "data" form field. A non-success status
         * returns false with no retry. Any exception, while building the JSON or during the call,
         * falls back to posting each row on its own.
         */
        private boolean connectBatch(List<UserHasGame> items) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (UserHasGame w : items) {
                    JSONObject obj = new JSONObject();
                    obj.put(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, w.GetidAppUser());
                    obj.put(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_GAME, w.GetidGame());
                    obj.put(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_LEVEL, w.GetidLevel());
                    obj.put(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_VISIBILITY, w.GetVisibility());
                    obj.put(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_FAVORITE, w.GetFavorite());
                    jsonArray.put(obj);
                }

                RequestBody body = new FormBody.Builder()
                        .add("data", jsonArray.toString())
                        .build();

                Request req = new Request.Builder()
                        .url("https://www.appserver.example/Php/Basics/insertUserHasGameListBatch.php")
                        .post(body)
                        .build();

                Response res = getHttpClient().newCall(req).execute();
                boolean ok = res.isSuccessful();
                res.close();
                return ok;
            } catch (Exception e) {
                // The fallback tries every row even after one fails. It returns true only if each
                // single post succeeded; for example, 3 rows with one failure give false.
                boolean allOk = true;
                Iterator<UserHasGame> iterator = items.iterator();
                while (iterator.hasNext()) {
                    UserHasGame w = iterator.next();
                    boolean oneOk = connectSingle(w);
                    if (!oneOk) allOk = false;
                }
                return allOk;
            }
        }

        /**
         * Posts one row as five form fields. Any exception, such as a network error, yields false,
         * and the status decides the result otherwise.
         */
        private boolean connectSingle(UserHasGame w) {
            try {
                RequestBody body = new FormBody.Builder()
                        .add(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, String.valueOf(w.GetidAppUser()))
                        .add(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_GAME, String.valueOf(w.GetidGame()))
                        .add(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_ID_LEVEL, String.valueOf(w.GetidLevel()))
                        .add(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_VISIBILITY, String.valueOf(w.GetVisibility()))
                        .add(UserHasGameRepository.COLUMN_NAME_USER_HAS_GAME_FAVORITE, String.valueOf(w.GetFavorite()))
                        .build();

                Request req = new Request.Builder()
                        .url("https://www.appserver.example/Php/Basics/insertUserHasGameList.php")
                        .post(body)
                        .build();

                Response res = getHttpClient().newCall(req).execute();
                boolean ok = res.isSuccessful();
                res.close();
                return ok;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * The post result is not checked, so the follow-up download runs after success and failure
         * alike. With a batch, the user id of the first row selects the user for that download.
         * With no list, au stays null and the download takes its no-user branch.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            MainActivity main = (mainActivityRef != null) ? mainActivityRef.get() : null;
            if (main != null && !main.isFinishing()) {
                AppUser au = null;
                if (list != null && !list.isEmpty()) {
                    au = new AppUser();
                    au.SetidAppUser(list.get(0).GetidAppUser());
                }

                // Execute the other Async task
                PHPUpdateUserHasGame updateTask = new PHPUpdateUserHasGame(main, au, progressDialog);
                // Runs on the thread pool instead of the default serial executor, so it does not
                // queue behind other AsyncTasks. It is also registered in the app's task list.
                updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                main.app.asyncTasksList.add(updateTask);
            }

            // The game-activity path dismisses the dialog if one is set, then asks the activity to
            // refresh using the single row's user and game ids.
            GameDescritionActivity game = (gameActRef != null) ? gameActRef.get() : null;
            if (game != null && !game.isFinishing()) {
                if (progressDialog != null) progressDialog.dismiss();
                game.UpdateUserHasGame(singleUHG.GetidAppUser(), singleUHG.GetidGame());
            }
        }
    }
}
