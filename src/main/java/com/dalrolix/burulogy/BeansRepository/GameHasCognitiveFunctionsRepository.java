/*
 * Mirrors a GameHasCognitiveFunctions table that links a game id and a cognitive-function id with
 * a percentage value, reading it locally and refreshing it from a server. The database handle is a
 * static field set by the constructor. The static insert, update and decode methods therefore use
 * the handle of the most recently constructed repository and need one to have been created first.
 * The PHPUpdateGameHasCognitiveFunctions task posts to the server on a background thread, reads
 * the JSON array reply and upserts each element inside one transaction, moving a progress dialog
 * from 50 to 60 around the work.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.beans.GameHasCognitiveFunctions;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHasCognitiveFunctionsRepository {
    public static final String TABLE_NAME = "GameHasCognitiveFunctions";
    public static final String COLUMN_NAME_ID_GAME = "idGame";
    public static final String COLUMN_NAME_ID_COGNITIVE_FUNCTIONS = "idCognitiveFunctions";
    public static final String COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE = "CognitiveFunctionValuePercentage";
    /**
     * Static, so it is shared by every instance and by the static nested task; each new repository
     * replaces it.
     */
    private static SQLiteDatabase db;

    String[] columns = {
            COLUMN_NAME_ID_GAME,
            COLUMN_NAME_ID_COGNITIVE_FUNCTIONS,
            COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE
    };

    public GameHasCognitiveFunctionsRepository(SQLiteDatabase db ){
        GameHasCognitiveFunctionsRepository.db = db;
    }

    /**
     * Returns every row, in whatever order SQLite yields since no sort order is given; an empty
     * table gives an empty list.
     */
    public List<GameHasCognitiveFunctions> SelectAllGameHasCognitiveFunctionsList(){

        List<GameHasCognitiveFunctions> gameHasCognitiveFunctionsList = new ArrayList<>();

        Cursor cursor = db.query(
                GameHasCognitiveFunctionsRepository.TABLE_NAME,   // La tabla a consultar
                columns,             // Las columnas a devolver
                null,              // Las columnas para el WHERE
                null,          // Los valores para el WHERE
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        try {
            // Cursor values are read by position in columns: 0 is idGame, 1 is
            // idCognitiveFunctions and 2 is the percentage.
            if (cursor.moveToFirst()) {
                do {
                    GameHasCognitiveFunctions gameHasCognitiveFunctions = new GameHasCognitiveFunctions();
                    gameHasCognitiveFunctions.SetidGame(cursor.getInt(0));
                    gameHasCognitiveFunctions.SetidCognitiveFunctions(cursor.getInt(1)) ;
                    gameHasCognitiveFunctions.SetCognitiveFunctionValuePercentage(cursor.getInt(2)) ;
                    gameHasCognitiveFunctionsList.add(gameHasCognitiveFunctions);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return gameHasCognitiveFunctionsList;
    }

    /**
     * Returns the rows for one game; for example, idGame 3 returns every cognitive function linked
     * to game 3. The id is bound through the "?" placeholder.
     */
    public List<GameHasCognitiveFunctions> SelectConcreteGameHasCognitiveFunctionsList(int idGame){

        List<GameHasCognitiveFunctions> gameHasCognitiveFunctionsList = new ArrayList<>();
        String[] args  = new String[] {String.valueOf(idGame)};


        Cursor cursor = db.query(
                GameHasCognitiveFunctionsRepository.TABLE_NAME,   // La tabla a consultar
                columns,             // Las columnas a devolver
                GameHasCognitiveFunctionsRepository.COLUMN_NAME_ID_GAME + " =?",              // Las columnas para el WHERE
                args,          // Los valores para el WHERE
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        try {
            if (cursor.moveToFirst()) {
                do {
                    GameHasCognitiveFunctions gameHasCognitiveFunctions = new GameHasCognitiveFunctions();
                    gameHasCognitiveFunctions.SetidGame(cursor.getInt(0));
                    gameHasCognitiveFunctions.SetidCognitiveFunctions(cursor.getInt(1)) ;
                    gameHasCognitiveFunctions.SetCognitiveFunctionValuePercentage(cursor.getInt(2)) ;
                    gameHasCognitiveFunctionsList.add(gameHasCognitiveFunctions);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return gameHasCognitiveFunctionsList;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public static long InsertGameHasCognitiveFunctions(GameHasCognitiveFunctions gameHasCognitiveFunctions) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_GAME, gameHasCognitiveFunctions.GetidGame());
        values.put(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, gameHasCognitiveFunctions.GetidCognitiveFunctions());
        values.put(COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE, gameHasCognitiveFunctions.GetCognitiveFunctionValuePercentage());
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Removes every row of the table, since both the selection and its arguments are null.
     */
    private void DeleteAllGameHasCognitiveFunctions(){
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Upsert keyed on the pair idGame and idCognitiveFunctions: it updates the row with that pair
     * and, if no row is touched, inserts a new one. The two ids are written straight into the
     * WHERE text rather than passed as bound arguments.
     */
    public static void UpdateGameHasCognitiveFunctions(GameHasCognitiveFunctions gameHasCognitiveFunctions){

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_GAME, gameHasCognitiveFunctions.GetidGame());
        values.put(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, gameHasCognitiveFunctions.GetidCognitiveFunctions());
        values.put(COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE, gameHasCognitiveFunctions.GetCognitiveFunctionValuePercentage());

        String selection = GameHasCognitiveFunctionsRepository.COLUMN_NAME_ID_GAME + " = " + gameHasCognitiveFunctions.GetidGame()
                + " AND " + GameHasCognitiveFunctionsRepository.COLUMN_NAME_ID_COGNITIVE_FUNCTIONS + " = " + gameHasCognitiveFunctions.GetidCognitiveFunctions();
        int affected = db.update(TABLE_NAME, values, selection, null);

        // No existing row: insert it instead
        if (affected <= 0)
        {
            InsertGameHasCognitiveFunctions(gameHasCognitiveFunctions);
        }
    }

    /**
     * Static decode path that parses a JSON array of objects with idGame, idCognitiveFunctions and
     * the percentage, and upserts each one. Returns 1 when all were applied and 0 on a parse
     * error.
     */
    public static int DecodeUpdatedGameHasCognitiveFunctionsOT(String json){

        int Result = 0;

        // One transaction around the whole array makes it all-or-nothing. With three elements
        // where the third lacks a key, the first two upserts are rolled back at endTransaction and
        // the result is 0.
        db.beginTransaction();
        try {
                // String.valueOf turns a null json into the text "null", which is not an array, so
                // parsing fails with JSONException and the method returns 0.
                JSONArray jArray = new JSONArray(String.valueOf(json));

                for(int i=0;i<jArray.length();i++){
                    JSONObject json_data = jArray.getJSONObject(i);
                    GameHasCognitiveFunctions gameHasCognitiveFunctions = new GameHasCognitiveFunctions();
                    gameHasCognitiveFunctions.SetidGame(json_data.getInt(COLUMN_NAME_ID_GAME) );
                    gameHasCognitiveFunctions.SetidCognitiveFunctions(json_data.getInt(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS)) ;
                    gameHasCognitiveFunctions.SetCognitiveFunctionValuePercentage(json_data.getInt(COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE)) ;
                    UpdateGameHasCognitiveFunctions(gameHasCognitiveFunctions);
                }
                db.setTransactionSuccessful();
                Result = 1;
            } catch(JSONException  e){
                Result = 0;
            } finally {
                db.endTransaction();
            }
            return Result;
    }

    /**
     * Static nested task, so it can reach only the static db and static methods of the outer
     * class.
     */
    public static class  PHPUpdateGameHasCognitiveFunctions extends AsyncTask {

        List<GameHasCognitiveFunctions> gameHasCognitiveFunctionsList;
        ProgressDialog progressDialog;
        MainActivity mainActivity;

        public PHPUpdateGameHasCognitiveFunctions(MainActivity MainActivity, ProgressDialog progressDialog) {
            this.gameHasCognitiveFunctionsList = new ArrayList<GameHasCognitiveFunctions>();
            this.progressDialog = progressDialog;
            this.mainActivity= MainActivity;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            connectGameHasCognitiveFunctions();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after the download and sets 60 whether or not anything was
            // stored.
            progressDialog.setProgress(60);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setProgress(50);
        }

        /**
         * Posts with no body, collects the reply text and hands it to
         * DecodeUpdatedGameHasCognitiveFunctions. The request and the reading sit in separate try
         * blocks. If the request fails, is stays null, so the reading step fails as well and lands
         * in the second catch, and no rows change.
         */
        private void connectGameHasCognitiveFunctions(){
            String result = null;
            InputStream is = null;
            StringBuilder sb;

            try{
                HttpClient hc = new DefaultHttpClient();
                HttpPost hPost = new HttpPost("https://www.app-server.example/Php/Basics/updateGameHasCognitiveFunctionsList.php");
                HttpResponse response = hc.execute(hPost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            }catch(Exception e){
                Log.e("log_tag", "Error when updating Game from php "+e.toString());
            }

            //Convert the answer into string
            try{
                // The reply is decoded as ISO-8859-1 and its lines are joined with no separator.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
                sb = new StringBuilder();
                sb.append(reader.readLine());
                String line=null;
                while((line = reader.readLine())!=null){
                    sb.append(line);
                }

                result=sb.toString();
                DecodeUpdatedGameHasCognitiveFunctions(result);
                Log.i("log_tag", "json"+result);
            }catch(Exception e){
                Log.e("log_tag", "Error converting result "+e.toString());
            } finally {
                // The stream is closed in finally on both success and failure; an error while
                // closing is only logged.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.e("log_tag", "Error closing stream "+e.toString());
                    }
                }
            }
        }

        /**
         * Same parsing and all-or-nothing transaction as DecodeUpdatedGameHasCognitiveFunctionsOT;
         * this is the copy the background task calls, so a change to the JSON keys has to be made
         * in both.
         */
        public int DecodeUpdatedGameHasCognitiveFunctions(String json){
            int Result = 0 ;
            db.beginTransaction();
            try {
                JSONArray jArray = new JSONArray(String.valueOf(json));
                for(int i=0;i<jArray.length();i++){
                    JSONObject json_data = jArray.getJSONObject(i);
                    GameHasCognitiveFunctions gameHasCognitiveFunctions = new GameHasCognitiveFunctions();
                    gameHasCognitiveFunctions.SetidGame(json_data.getInt(COLUMN_NAME_ID_GAME) );
                    gameHasCognitiveFunctions.SetidCognitiveFunctions(json_data.getInt(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS)) ;
                    gameHasCognitiveFunctions.SetCognitiveFunctionValuePercentage(json_data.getInt(COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE)) ;
                    UpdateGameHasCognitiveFunctions(gameHasCognitiveFunctions);
                }
                db.setTransactionSuccessful();
                Result = 1;
            } catch(JSONException  e){
                Result = 0;
            } finally {
                db.endTransaction();
            }
            return Result;

        }
    }
}
