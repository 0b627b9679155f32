/*
 * Keeps a local SQLite link table that pairs user-list ids with schedule ids in step with a JSON
 * array the server returns, using one shared database handle. A static upsert turns each array
 * element into an update keyed on both ids, or an insert when no row matches. Decoders parse the
 * array and call that upsert, and two AsyncTasks run the decode off the UI thread. One task
 * decodes JSON it was given, and the other first POSTs a responsable or app-user id to a PHP
 * script and then decodes the reply. The constructor must run before any static method, because
 * they all read the handle it stores.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Navigation.ScheduleFragment;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.AppUserListHasSchedule;
import com.dalrolix.burulogy.beans.Responsable;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUserListHasScheduleRepository {
    public static final String TABLE_NAME = "AppUserList_has_Schedule";
    public static final String COLUMN_NAME_ID_APPUSER_LIST = "idAppUserList";
    public static final String COLUMN_NAME_ID_SCHEDULE = "idSchedule";

    String[] columns = {
            COLUMN_NAME_ID_APPUSER_LIST,
            COLUMN_NAME_ID_SCHEDULE
    };

    /**
     * Static, so every instance and every static method of this class writes through whichever
     * handle the most recent constructor stored; it is null until one instance has been created.
     */
    private static SQLiteDatabase db;

    /**
     * Assigning to the static field through this means building a second repository switches the
     * database for all earlier users too.
     */
    public AppUserListHasScheduleRepository(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails, for example
     * on a constraint violation.
     */
    public static long InsertAppUserList(AppUserListHasSchedule appUserListHasSchedule) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_APPUSER_LIST, appUserListHasSchedule.getIdAppUserList()); //These Fields should be your String values of actual column names
        values.put(COLUMN_NAME_ID_SCHEDULE, appUserListHasSchedule.getIdSchedule());

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Works as insert-if-absent for the pair: the SET values equal the WHERE values, so an
     * existing row is rewritten unchanged. For the pair (3, 7), if a row exists then update
     * reports 1 and nothing is inserted. If no row exists, update reports 0 and the insert adds
     * it. Repeating the same pair never creates a duplicate through this path.
     */
    public static void UpdateAppUserListHasSchedule(AppUserListHasSchedule appUserListHasSchedule) {
        ContentValues newValues = new ContentValues();
        newValues.put(COLUMN_NAME_ID_APPUSER_LIST, appUserListHasSchedule.getIdAppUserList()); //These Fields should be your String values of actual column names
        newValues.put(COLUMN_NAME_ID_SCHEDULE, appUserListHasSchedule.getIdSchedule());

        String[] selectionArgs = {String.valueOf(appUserListHasSchedule.getIdAppUserList()), String.valueOf(appUserListHasSchedule.getIdSchedule())};
        // Both ids are bound as ? arguments in the same order as the two placeholders, list id
        // first and schedule id second.
        int numero = db.update(TABLE_NAME, newValues, COLUMN_NAME_ID_APPUSER_LIST + " =? AND " + COLUMN_NAME_ID_SCHEDULE + " =? ", selectionArgs);
        if (numero == 0) {
            InsertAppUserList(appUserListHasSchedule);
        }
    }

    /**
     * Returns 1 when every element was stored, and also for an empty array "[]", which writes
     * nothing. It returns 0 on any parse error. No transaction wraps the loop, so elements stored
     * before a bad one stay in the table.
     */
    public static int DecodeSelectAppUserListHasScheduleOT2(String appuserlisthasschedule) {
        try {
            Log.d("03-1hola?", "am i here?");
            Log.d("03-2hola?", "am i here? " + appuserlisthasschedule);
            // A null argument passes through String.valueOf as the text "null", which is not a
            // JSON array, so the constructor throws and the method returns 0.
            JSONArray jsonArray = new JSONArray(String.valueOf(appuserlisthasschedule));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                AppUserListHasSchedule appUserListHasSchedule = new AppUserListHasSchedule();

                // getInt throws when the key is missing or its value cannot be read as a number,
                // which ends the whole loop through the catch below.
                appUserListHasSchedule.setIdAppUserList(object.getInt("idAppUserList"));
                appUserListHasSchedule.setIdSchedule(object.getInt("idSchedule"));
                Log.d("03-3hola?", "am i here? " + object.getInt("idSchedule"));
                UpdateAppUserListHasSchedule(appUserListHasSchedule);
            }

        } catch (JSONException e) {
            return 0;
        }
        return 1;
    }

    /**
     * Runs the decode off the UI thread for a response string that was already fetched elsewhere;
     * both onPreExecute and onPostExecute leave the UI unchanged.
     */
    public static class PhpUpdateAppUserListHasScheduleOT extends AsyncTask {

        String jsonResponse;


        public PhpUpdateAppUserListHasScheduleOT(String jsonResponse) {
            this.jsonResponse = jsonResponse;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            connect(jsonResponse);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Object o) {

        }

        private void connect(String jsonResponse) {
            Log.d("03GRAN FROGA: ", jsonResponse);
            DecodeSelectAppUserListHasScheduleOT(jsonResponse);
        }

        /**
         * Same parse-and-upsert loop as the static OT2 decoder, with the same return values and
         * partial-write behaviour, but reached only through this task.
         */
        public int DecodeSelectAppUserListHasScheduleOT(String appuserlisthasschedule) {
            try {
                Log.d("03-1hola?", "am i here?");
                Log.d("03-2hola?", "am i here? " + appuserlisthasschedule);
                JSONArray jsonArray = new JSONArray(String.valueOf(appuserlisthasschedule));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    AppUserListHasSchedule appUserListHasSchedule = new AppUserListHasSchedule();

                    appUserListHasSchedule.setIdAppUserList(object.getInt("idAppUserList"));
                    appUserListHasSchedule.setIdSchedule(object.getInt("idSchedule"));
                    Log.d("03-3hola?", "am i here? " + object.getInt("idSchedule"));
                    UpdateAppUserListHasSchedule(appUserListHasSchedule);
                }

            } catch (JSONException e) {
                return 0;
            }
            return 1;
        }
    }


    /**
     * Fetches the link rows for one responsable or one app user and stores them. Exactly one of
     * the two ids is set, depending on which constructor was used. The caller must pass a non-null
     * progress dialog, because the callbacks use it without a check.
     */
    public static class PhpUpdateAppUserListHasSchedule extends AsyncTask {

        Responsable responsable;
        AppUser appUser;
        ScheduleFragment scheduleFragment;
        ProgressDialog progressDialog;

        public PhpUpdateAppUserListHasSchedule(ProgressDialog progressDialog, AppUser iappUser, ScheduleFragment scheduleFragment) {
            appUser = iappUser;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        public PhpUpdateAppUserListHasSchedule(ProgressDialog progressDialog, Responsable iresponsable, ScheduleFragment scheduleFragment) {
            responsable = iresponsable;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            connect();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog shows 50 while the
            // request is in flight.
            progressDialog.setProgress(50);
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.setProgress(60);

            // Only the responsable path continues the chain into the fragment's schedule refresh,
            // handing over the same dialog. The app-user path stops here with the bar at 60.
            if (responsable != null)
                scheduleFragment.UpdateScheduleByResponsable(progressDialog, responsable, scheduleFragment);
        }


        /**
         * Two separate try blocks let a failed request be logged and then fall into the read step.
         * With the stream still null, the InputStreamReader constructor throws, that error is
         * logged as a conversion error, and the table is left untouched.
         */
        private void connect() {

            HttpClient httpclient = null;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Only the id of the populated owner is sent, as a form field named to match that
            // owner's script.
            if (responsable != null) nameValuePairs.add(new BasicNameValuePair("idResponsable", String.valueOf(responsable.GetidResponsable())));
            if (appUser != null) nameValuePairs.add(new BasicNameValuePair("idAppUser", String.valueOf(appUser.GetidAppUser())));
            InputStream is = null;
            try {
                httpclient = new DefaultHttpClient();
                HttpPost httpPost = null;
                if (responsable != null) httpPost = new HttpPost("https://www.sample-host.example/Php/Schedule/SelectAppUserListHasScheduleByResponsable.php");
                // If both owners were set, this later assignment would pick the app-user script.
                // With neither set, httpPost stays null and no request is sent.
                if (appUser != null) httpPost = new HttpPost("https://www.sample-host.example/Php/Schedule/SelectAppUserListHasScheduleByAppUser.php");

                if (httpPost != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpclient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                }

            } catch (Exception e) {
                if (responsable != null) Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListHasScheduleByResponsable" + e.toString());
                if (appUser != null) Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListHasScheduleByAppUser" + e.toString());
            }

            try {
                // The body is decoded as ISO-8859-1 through an 8-character buffer, and readLine
                // drops line breaks, so the JSON is rebuilt as one string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // The first line is appended without a null check. An empty body therefore becomes
                // the text "null", which the decoder rejects with 0.
                sb.append(reader.readLine());
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String result = sb.toString();

                DecodeSelectAppUserListHasSchedule(result);

                Log.i("log_tag-3", "json UpdateScheduleByidResponsable/AppUser" + result);
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result SelectAppUserListHasSchedule" + e.toString());
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    Log.e("log_tag", "Error closing stream SelectAppUserListHasSchedule" + e.toString());
                }
                // The client's connection manager is shut down after every run, so a client is
                // never reused across calls.
                if (httpclient != null) httpclient.getConnectionManager().shutdown();
            }
        }

        /**
         * Same loop and return values as the other decoders. It writes through the outer class's
         * static handle, so a repository instance must already exist.
         */
        public int DecodeSelectAppUserListHasSchedule(String appuserlisthasschedule) {
            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(appuserlisthasschedule));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    AppUserListHasSchedule appUserListHasSchedule = new AppUserListHasSchedule();

                    appUserListHasSchedule.setIdAppUserList(object.getInt("idAppUserList"));
                    appUserListHasSchedule.setIdSchedule(object.getInt("idSchedule"));
                    UpdateAppUserListHasSchedule(appUserListHasSchedule);
                }
            } catch (JSONException e) {
                return 0;
            }
            return 1;
        }
    }
}
