/*
 * Maps the Level table of a local SQLite database to Level objects and keeps it in step with a
 * level list fetched from a server. A single static database handle, set by the constructor, backs
 * every method, including the static ones. A LevelRepository must therefore be constructed before
 * InsertLevel, UpdateLevel or either decoder is called. The PHPUpdateLevels task posts to the
 * server in the background and reads the whole reply as one string. It parses the reply as a JSON
 * array and upserts each entry through UpdateLevel inside one transaction, moving a shared
 * progress dialog from 70 to 80. DecodeUpdatedLevelsOT runs the same parse and upsert without a
 * task.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.beans.Level;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelRepository {
    /**
     * Static, so every instance and every static method share the database passed to the most
     * recent constructor call; it stays null until a repository is constructed.
     */
    private static SQLiteDatabase db;
    public static final String TABLE_NAME = "Level";
    public static final String COLUMN_NAME_ID_LEVEL = "idLevel";
    public static final String COLUMN_NAME_ID_GAME = "idGame";
    public static final String COLUMN_NAME_LEVEL_NAME = "LevelName";
    public static final String COLUMN_NAME_LEVEL_NUMBER = "LevelNumber";
    public static final String COLUMN_NAME_LEVEL_UP_RATE = "LevelUpRate";
    public static final String COLUMN_NAME_LEVEL_DOWN_RATE = "LevelDownRate";
    public static final String COLUMN_NAME_MAX_CLUE = "MaxClue";
    public static final String COLUMN_NAME_MIN_ROUND = "MinRound";

    /**
     * The order of this array fixes the cursor indexes 0 to 7 read in both select methods;
     * reordering it means changing those positional getInt, getFloat and getString calls as well.
     */
    String[] columns = {
            COLUMN_NAME_ID_LEVEL,
            COLUMN_NAME_ID_GAME,
            COLUMN_NAME_LEVEL_NAME,
            COLUMN_NAME_LEVEL_NUMBER,
            COLUMN_NAME_LEVEL_UP_RATE,
            COLUMN_NAME_LEVEL_DOWN_RATE,
            COLUMN_NAME_MAX_CLUE,
            COLUMN_NAME_MIN_ROUND,
    };


    public LevelRepository(SQLiteDatabase database)
    {
        db = database;
    }

    /**
     * Writes all eight fields, the id included, as a new row and returns the row id from
     * SQLiteDatabase.insert, or -1 when SQLite reports an error.
     */
    public static long InsertLevel(Level newLevel)
    {
        ContentValues values = new ContentValues();
        values.put("idLevel", newLevel.GetidLevel());
        values.put("idGame", newLevel.GetidGame());
        values.put("LevelName", newLevel.GetLevelName());
        values.put("LevelNumber", newLevel.GetLevelNumber());
        values.put("LevelUpRate", newLevel.GetLevelUpRate());
        values.put("LevelDownRate", newLevel.GetLevelDownRate());
        values.put("MaxClue", newLevel.GetMaxClue());
        values.put("MinRound", newLevel.GetMinRound());
        return db.insert(LevelRepository.TABLE_NAME, null, values);
    }

    /**
     * Upserts by idLevel: update returns the number of rows changed, and the level is inserted as
     * a new row only when that number is zero.
     */
    public static void UpdateLevel(Level existingLevel)
    {
        ContentValues values = new ContentValues();
        values.put("idLevel", existingLevel.GetidLevel());
        values.put("idGame", existingLevel.GetidGame());
        values.put("LevelName", existingLevel.GetLevelName());
        values.put("LevelNumber", existingLevel.GetLevelNumber());
        values.put("LevelUpRate", existingLevel.GetLevelUpRate());
        values.put("LevelDownRate", existingLevel.GetLevelDownRate());
        values.put("MaxClue", existingLevel.GetMaxClue());
        values.put("MinRound", existingLevel.GetMinRound());
        // The id is written into the SQL text as a number, so a level with id 12 gives the clause
        // idLevel = 12 and needs no bound arguments.
        String where = "idLevel = " + existingLevel.GetidLevel();
        long result = db.update(LevelRepository.TABLE_NAME, values, where, null);
        if(result == 0){
            InsertLevel(existingLevel);
        }
    }


    /**
     * Reads the row with the given idLevel into a fresh Level. With no match, the Level is
     * returned as its no-argument constructor left it, not null. If several rows matched, each
     * overwrites the same object and the last one read wins.
     */
    public Level SelectLevelById(int id)
    {
        Level level = new Level();
        String where = "idLevel =?";
        String[] whereArgs = {String.valueOf(id)};
        Cursor cursor = db.query(
                LevelRepository.TABLE_NAME,  // The table to query
                columns,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        try {
            if (cursor.moveToFirst()) {
                do {

                    level.SetidLevel(cursor.getInt(0));
                    level.SetidGame(cursor.getInt(1));
                    level.SetLevelName(cursor.getString(2));
                    level.SetLevelNumber(cursor.getFloat(3));
                    level.SetLevelUpRate(cursor.getFloat(4));
                    level.SetLevelDownRate(cursor.getFloat(5));
                    level.SetMaxClue(cursor.getInt(6));
                    level.SetMinRound(cursor.getInt(7));

                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when one of the getters throws.
            cursor.close();
        }
        return level;
    }



    /**
     * Returns every level of one game as a new list, in whatever order the query yields them
     * because no sort order is given; an unknown game gives an empty list.
     */
    public List<Level> SelectLevelByGameId(int idGame)
    {
        List<Level> levelList = new ArrayList<>();
        String where = "idGame =?";
        String[] whereArgs = {String.valueOf(idGame)};
        Cursor cursor = db.query(
                LevelRepository.TABLE_NAME,  // The table to query
                columns,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        try {
            if (cursor.moveToFirst()) {
                do {
                    // A new Level per row is needed here, unlike in SelectLevelById; otherwise the
                    // list would hold the same object several times, all carrying the last row's
                    // values.
                    Level level = new Level();
                    level.SetidLevel(cursor.getInt(0));
                    level.SetidGame(cursor.getInt(1));
                    level.SetLevelName(cursor.getString(2));
                    level.SetLevelNumber(cursor.getFloat(3));
                    level.SetLevelUpRate(cursor.getFloat(4));
                    level.SetLevelDownRate(cursor.getFloat(5));
                    level.SetMaxClue(cursor.getInt(6));
                    level.SetMinRound(cursor.getInt(7));

                    levelList.add(level);

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return levelList;
    }


    /**
     * Static nested AsyncTask, so it can reach only the outer static db, which a constructed
     * LevelRepository must already have set.
     */
    public static class PHPUpdateLevels extends AsyncTask
    {
        ProgressDialog progressDialog;
        List<Level> levelList = new ArrayList<>();
        MainActivity mainActivity;

        public PHPUpdateLevels(MainActivity mainActivity, ProgressDialog progressDialog)
        {
            this.progressDialog = progressDialog;
            this.mainActivity = mainActivity;
        }

        /**
         * Runs on a worker thread, so both the network call and the database writes in connect
         * happen off the UI thread.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            connect();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread once doInBackground returns, whether or not the download and
            // upsert worked, since connect logs its own exceptions and the task returns null
            // either way.
            progressDialog.setProgress(80);
        }
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so 70 is shown before any network work
            // starts.
            progressDialog.setProgress(70);
        }

        private void connect()
        {
            // Declared outside both try blocks so the finally can close the stream and shut down
            // the client.
            InputStream is = null;
            DefaultHttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(
                        "https://www.app-server.example/Php/Basics/updateLevelList.php");
                is = httpclient.execute(httppost).getEntity().getContent();

            } catch (Exception e) {
                // When the request fails, is stays null, so building the reader below throws and
                // the second catch logs that instead of decoding anything.
                Log.e("log_tag", "Error when updating Cognitive Functions from php " + e.toString());
            }
            try {
                // Reads the reply as ISO-8859-1; the first line is appended before the loop and
                // the rest are concatenated with no separator, so the decoder gets the reply with
                // its line breaks removed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String json = sb.toString();
                // Parsing and storing come before the log call, so an exception escaping
                // DecodeUpdatedLevels skips the json log line.
                DecodeUpdatedLevels(json);
                Log.i("log_tag", "json" + json);
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (httpclient != null) {
                    // Shutting down the connection manager releases the client's connections
                    // whether or not the request worked.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }


        /**
         * Returns 1 when the whole array is parsed and stored and 0 when any entry fails to parse.
         * Each entry must carry all eight keys, and a missing key or non-numeric value throws
         * JSONException. That skips setTransactionSuccessful, so endTransaction rolls back every
         * row already written in the loop.
         */
        public int DecodeUpdatedLevels(String result) {
            try {
                // String.valueOf turns a null reply into the text null, which is not a JSON array
                // and so ends on the path that returns 0.
                JSONArray jArray = new JSONArray(String.valueOf(result));
                db.beginTransaction(); // Iniciar una transacción
                try {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        Level level = new Level();
                        level.SetidLevel(json_data.getInt("idLevel"));
                        level.SetidGame(json_data.getInt("idGame"));
                        level.SetLevelName(json_data.getString("LevelName"));
                        // BigDecimal.valueOf goes through the double's shortest decimal text, so
                        // 1.5 from the server becomes BigDecimal 1.5 and then 1.5f.
                        level.SetLevelNumber(BigDecimal.valueOf(json_data.getDouble("LevelNumber")).floatValue());
                        level.SetLevelUpRate(BigDecimal.valueOf(json_data.getDouble("LevelUpRate")).floatValue());
                        level.SetLevelDownRate(BigDecimal.valueOf(json_data.getDouble("LevelDownRate")).floatValue());
                        level.SetMaxClue(json_data.getInt("MaxClue"));
                        level.SetMinRound(json_data.getInt("MinRound"));
                        // Each entry is upserted, so levels already on the device are overwritten
                        // and new ones are added; local rows absent from the reply are left
                        // untouched.
                        UpdateLevel(level);
                    }
                    db.setTransactionSuccessful(); // Marcar la transacción como exitosa
                } finally {
                    db.endTransaction(); // Finalizar la transacción
                }
                Log.d("LevelRepository", "Updated " + jArray.length() + " levels in batch transaction");
                return 1;
            } catch (JSONException e) {
                Log.e("LevelRepository", "Error decoding levels", e);
                return 0;
            }
        }

    }

    /**
     * Same parse and transactional upsert as PHPUpdateLevels.DecodeUpdatedLevels, callable
     * statically on a JSON string obtained elsewhere. It returns 1 or 0 by the same rules and
     * differs only in its log messages.
     */
    public static int DecodeUpdatedLevelsOT(String result) {
        try {
            JSONArray jArray = new JSONArray(String.valueOf(result));
            db.beginTransaction();
            try {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    Level level = new Level();
                    level.SetidLevel(json_data.getInt("idLevel"));
                    level.SetidGame(json_data.getInt("idGame"));
                    level.SetLevelName(json_data.getString("LevelName"));
                    level.SetLevelNumber(BigDecimal.valueOf(json_data.getDouble("LevelNumber")).floatValue());
                    level.SetLevelUpRate(BigDecimal.valueOf(json_data.getDouble("LevelUpRate")).floatValue());
                    level.SetLevelDownRate(BigDecimal.valueOf(json_data.getDouble("LevelDownRate")).floatValue());
                    level.SetMaxClue(json_data.getInt("MaxClue"));
                    level.SetMinRound(json_data.getInt("MinRound"));
                    UpdateLevel(level);
                }
                db.setTransactionSuccessful(); // Marcar la transacción como exitosa
            } finally {
                db.endTransaction(); // Finalizar la transacción
            }
            Log.d("LevelRepository", "Updated " + jArray.length() + " levels in batch transaction (OT)");
            return 1;
        } catch (JSONException e) {
            Log.e("LevelRepository", "Error decoding levels (OT)", e);
            return 0;
        }
    }


}
