/*
 * Keeps a local SQLite table of cognitive functions (id, name, photo) and refreshes it from a
 * server JSON list. Every static method and the nested task share one static database handle,
 * which the constructor sets, so a repository must be built before any static call. Server data
 * goes through PHPUpdateCognitiveFunctions: a POST request, the response read as text, then a
 * decode step that upserts each JSON object through UpdateCognitiveFunctions inside a single
 * transaction. The task also moves a shared progress dialog from 30 to 40 around the download.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Navigation.MainActivity;
import com.dalrolix.burulogy.beans.CognitiveFunctions;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CognitiveFunctionsRepository {

    /**
     * Static and shared by all instances, the nested task and the static methods; each constructor
     * call replaces it, so the most recently constructed repository decides which database every
     * later call writes to.
     */
    private static SQLiteDatabase db;
    public CognitiveFunctionsRepository(SQLiteDatabase database) {
        db = database;
    }


    //region Constantes tabla CognitiveFunctions
    public static final String TABLE_NAME = "CognitiveFunctions";
    public static final String COLUMN_NAME_ID_COGNITIVE_FUNCTIONS = "idCognitiveFunctions";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_COGNITIVE_FUNCTIONS_PHOTO = "CognitiveFunctionsPhoto";

    //endregion

    String[] columns = {COLUMN_NAME_ID_COGNITIVE_FUNCTIONS,
            COLUMN_NAME_NAME,
            COLUMN_NAME_COGNITIVE_FUNCTIONS_PHOTO};

    //region Metodos Estandar

    public static long InsertCognitiveFunctions(CognitiveFunctions cognitiveFunctions) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, cognitiveFunctions.GetidCognitiveFunctions());
        values.put(COLUMN_NAME_NAME, cognitiveFunctions.GetName());
        values.put(COLUMN_NAME_COGNITIVE_FUNCTIONS_PHOTO, cognitiveFunctions.GetCognitiveFunctionsPhoto());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE_NAME, null, values);
    }

    private void DeleteAllCognitiveFunctions() {
        db.delete(TABLE_NAME, null, null);
    }

    public static void UpdateCognitiveFunctions(CognitiveFunctions cognitiveFunctions) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, cognitiveFunctions.GetidCognitiveFunctions());
        values.put(COLUMN_NAME_NAME, cognitiveFunctions.GetName());
        values.put(COLUMN_NAME_COGNITIVE_FUNCTIONS_PHOTO, cognitiveFunctions.GetCognitiveFunctionsPhoto());

        // The id is concatenated straight into the WHERE text rather than bound as an argument;
        // for id 5 the clause becomes "idCognitiveFunctions = 5".
        String where=COLUMN_NAME_ID_COGNITIVE_FUNCTIONS + " = "+cognitiveFunctions.GetidCognitiveFunctions();

        int rowsAffected = db.update(TABLE_NAME, values, where, null);

        // Upsert rule: if no row has this id, nothing is updated and the object is inserted
        // instead. For example, updating id 7 in an empty table affects 0 rows and leads to one
        // insert of id 7.
        if (rowsAffected <= 0) {
            InsertCognitiveFunctions(cognitiveFunctions);
        }
    }
    //endregion

    //region Metodos propios

    public CognitiveFunctions SelectCognitiveFunctionByid(int cognitiveFunctionsId) {


        String where = "idCognitiveFunctions =? ";
        String[] valueswhere = {String.valueOf(cognitiveFunctionsId)};
        // The column order comes from the columns array, which is why the cursor reads below use
        // fixed indexes 0, 1 and 2.
        Cursor cursor = db.query(TABLE_NAME, columns, where, valueswhere, null, null, null);

        CognitiveFunctions cognitiveFunctions = new CognitiveFunctions();

        try {
            // When no row matches, the freshly constructed bean is returned with its default field
            // values, never null. If several rows match, each pass overwrites the same bean, so
            // the last row wins.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst())
                    do {
                        cognitiveFunctions.SetidCognitiveFunctions(cursor.getInt(0));
                        cognitiveFunctions.SetName(cursor.getString( 1));
                        cognitiveFunctions.SetCognitiveFunctionsPhoto(cursor.getString( 2));
                    } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when a getter throws.
            cursor.close();
        }
        return cognitiveFunctions;
    }

    public static int DecodeUpdatedCognitiveFunctionsOT(String JsonCognitiveFunctionsList){
        // One transaction spans the whole list, so a batch of rows is written together instead of
        // committing row by row.
        db.beginTransaction();
        CognitiveFunctions cognitiveFunctions;
        try{
            JSONArray jsonArray=new JSONArray(String.valueOf(JsonCognitiveFunctionsList));
            for(int i = 0; i< jsonArray.length(); i++){
                JSONObject jsonObjectCognitiveFunctions  = jsonArray.getJSONObject(i);
                cognitiveFunctions = new CognitiveFunctions();


                // getInt and getString throw JSONException when a key is missing, which ends the
                // loop and lands in the catch below.
                cognitiveFunctions.SetidCognitiveFunctions(jsonObjectCognitiveFunctions.getInt("idCognitiveFunctions"));
                cognitiveFunctions.SetName(jsonObjectCognitiveFunctions.getString("Name"));
                cognitiveFunctions.SetCognitiveFunctionsPhoto(jsonObjectCognitiveFunctions.getString("CognitiveFunctionsPhoto"));

                UpdateCognitiveFunctions(cognitiveFunctions);
            }
            db.setTransactionSuccessful();
            // Returns 1 only after every object was parsed and upserted and the transaction was
            // marked successful.
            return 1;
        }catch (JSONException E){
            return 0;
        }finally {
            // endTransaction commits only if setTransactionSuccessful ran. For example, with three
            // objects where the third lacks "Name", the first two upserts are rolled back and the
            // method returns 0.
            db.endTransaction();
        }
    }



    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the UI thread, while doInBackground
     * runs the network call and the database writes off it.
     */
    public static class PHPUpdateCognitiveFunctions extends AsyncTask {

        List<CognitiveFunctions> cognitiveFunctionList;
        ProgressDialog progressDialog;
        MainActivity mainActivity;

        public PHPUpdateCognitiveFunctions(MainActivity activity, ProgressDialog progressDialog) {
            this.cognitiveFunctionList = new ArrayList<>();
            this.progressDialog = progressDialog;
            this.mainActivity=activity;

        }


        @Override
        protected Object doInBackground(Object[] objects) {
            connectCognitiveFunctions();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs after the download and decode finish, whether or not they succeeded, so the
            // dialog reaches 40 in both cases.
            progressDialog.setProgress(40);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the background work starts, giving the 30 then 40 sequence on the shared
            // dialog.
            progressDialog.setProgress(30);
        }

        private void connectCognitiveFunctions() {
            InputStream inputStream = null;
            String result = null;
            HttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.app-backend.example/Php/Basics/updateCognitiveFunctionsList.php");
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
            } catch (Exception e) {
                // On failure inputStream stays null; the read block below then throws, and the
                // error is logged there, so no decode takes place.
                Log.e("log_tag", "Error when updating Cognitive Functions from php " + e.toString());
            }
            try {
                // The body is decoded as ISO-8859-1 with an 8-character buffer, and lines are
                // joined without separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();

                // The table is updated before the raw JSON is logged; a decode failure makes this
                // method return 0 and leaves the table as it was.
                DecodeUpdatedCognitiveFunctions(result);

                Log.i("log_tag", "json" + result);


            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (httpclient != null) {
                    // Shutting down the connection manager releases the connection after each run,
                    // because a new client is built per call.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }

        /**
         * Uses the same transaction and upsert logic as DecodeUpdatedCognitiveFunctionsOT; this
         * instance copy is the one the download path calls.
         */
        public int DecodeUpdatedCognitiveFunctions(String JsonCognitiveFunctionsList) {
            db.beginTransaction();
            CognitiveFunctions cognitiveFunctions;
            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(JsonCognitiveFunctionsList));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectCognitiveFunctions = jsonArray.getJSONObject(i);
                    cognitiveFunctions = new CognitiveFunctions();


                    cognitiveFunctions.SetidCognitiveFunctions(jsonObjectCognitiveFunctions.getInt("idCognitiveFunctions"));
                    cognitiveFunctions.SetName(jsonObjectCognitiveFunctions.getString("Name"));
                    cognitiveFunctions.SetCognitiveFunctionsPhoto(jsonObjectCognitiveFunctions.getString("CognitiveFunctionsPhoto"));


                    UpdateCognitiveFunctions(cognitiveFunctions);
                }
                db.setTransactionSuccessful();
                return 1;
            } catch (JSONException E) {
                return 0;
            } finally {
                db.endTransaction();
            }
        }
    }
    //endregion


}
