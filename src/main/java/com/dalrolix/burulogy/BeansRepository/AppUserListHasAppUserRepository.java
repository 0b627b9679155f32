/*
 * Keeps a local SQLite link table between user lists and users in step with rows sent by a PHP
 * backend. Rows arrive as a JSON array of objects, each holding idAppUserList and idAppUser, and
 * each row is written with update-or-insert so that repeated syncs add no duplicates. Two
 * AsyncTask classes do the work off the main thread. One decodes a JSON string it is given; the
 * other posts a Responsable or AppUser id, decodes the reply and, for a Responsable, passes on to
 * ScheduleFragment's schedule update while advancing a progress dialog. Every static write uses
 * the database from the most recent constructor call, so a repository must be constructed before
 * any of them runs.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Navigation.ScheduleFragment;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.AppUserListHasAppUser;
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

public class AppUserListHasAppUserRepository {
    public static final String TABLE_NAME = "AppUserList_has_AppUser";
    public static final String COLUMN_NAME_ID_APPUSER_LIST = "idAppUserList";
    public static final String COLUMN_NAME_ID_APPUSER = "idAppUser";

    String[] columns = {COLUMN_NAME_ID_APPUSER_LIST, COLUMN_NAME_ID_APPUSER};
    /**
     * Static, so each new repository replaces the database used by every static method. Calling
     * those methods before any constructor has run leaves it null.
     */
    private static SQLiteDatabase db;

    public AppUserListHasAppUserRepository(SQLiteDatabase database) {
        db = database;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
     */
    public static long InsertAppUserListHasAppUser(AppUserListHasAppUser HasAppUser){

        ContentValues content= new ContentValues();
        content.put(COLUMN_NAME_ID_APPUSER_LIST, HasAppUser.getIdAppUserList());
        content.put(COLUMN_NAME_ID_APPUSER, HasAppUser.getIdAppUser());

        return db.insert(TABLE_NAME, null,content);
    }

    public static void UpdateAppUserListHasAppUser(AppUserListHasAppUser HasAppUser){
        ContentValues content= new ContentValues();

        content.put(COLUMN_NAME_ID_APPUSER_LIST, HasAppUser.getIdAppUserList());
        content.put(COLUMN_NAME_ID_APPUSER, HasAppUser.getIdAppUser());

        //Update the matching row so no duplicates are created
        String[] whereArgs = {String.valueOf(HasAppUser.getIdAppUserList()), String.valueOf(HasAppUser.getIdAppUser())};
        int updated;
        // The update sets the same two values it matches on, so it never changes the row; its
        // count only shows whether the pair already exists. Example: with pair (3, 7) stored,
        // updated is 1 and nothing is inserted; without that pair, updated is 0 and the row is
        // inserted.
        updated = db.update(TABLE_NAME,content, COLUMN_NAME_ID_APPUSER_LIST +" =? AND " + COLUMN_NAME_ID_APPUSER +" =? " ,whereArgs);

        //If no row was updated, insert it instead
        if (updated==0)
            InsertAppUserListHasAppUser(HasAppUser);
    }

    /**
     * Returns 1 when the whole array is parsed and 0 on a JSON error. Rows written before the bad
     * element stay in the table. An empty array returns 1 and writes nothing.
     */
    public static int DecodeSelectAppUserListHasAppUserByResponsableOT2(String response2){
        Log.d("02-1hola?", "am i here?");
        Log.d("02-2hola?", "am i here? " + response2);
        try {
            JSONArray jArray= new JSONArray(String.valueOf(response2));

            for (int i=0; i< jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                AppUserListHasAppUser HasAppUser=new AppUserListHasAppUser();
                // getInt throws JSONException when a key is missing or its value is not numeric,
                // which ends the loop and makes the method return 0.
                HasAppUser.setIdAppUserList(json_data.getInt("idAppUserList"));
                HasAppUser.setIdAppUser(json_data.getInt("idAppUser"));
                Log.d("02-3hola?", "am i here? " + json_data.getInt("idAppUser"));

                UpdateAppUserListHasAppUser(HasAppUser);
            }
            return 1;
        } catch (JSONException ex) {
            return 0;
        }
    }
    /**
     * Takes an already fetched JSON string and runs the decode and the database writes on the
     * AsyncTask's background thread. onPostExecute is empty, so the caller gets no signal when the
     * writes finish.
     */
    public static class PhpUpdateAppUserListHasAppUserOT extends AsyncTask {
        String jsonResponse;
        public PhpUpdateAppUserListHasAppUserOT(String s) {
            this.jsonResponse=s;
        }

        protected Object doInBackground(Object... arg0) {
            connect(jsonResponse);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
        }

        private void connect(String s) {
            Log.d("02GRAN FROGA: ", jsonResponse);
            // Decodes the string stored by the constructor.
            DecodeSelectAppUserListHasAppUserByResponsableOT(jsonResponse);
        }

        /**
         * Parses the array and returns 1 or 0 the same way as the static decode above.
         */
        public int DecodeSelectAppUserListHasAppUserByResponsableOT(String response2){
            Log.d("02-1hola?", "am i here?");
            Log.d("02-2hola?", "am i here? " + response2);
            try {
                JSONArray jArray= new JSONArray(String.valueOf(response2));

                for (int i=0; i< jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    AppUserListHasAppUser HasAppUser=new AppUserListHasAppUser();
                    HasAppUser.setIdAppUserList(json_data.getInt("idAppUserList"));
                    HasAppUser.setIdAppUser(json_data.getInt("idAppUser"));
                    Log.d("02-3hola?", "am i here? " + json_data.getInt("idAppUser"));

                    UpdateAppUserListHasAppUser(HasAppUser);
                }
                return 1;
            } catch (JSONException ex) {
                return 0;
            }
        }

    }
    /**
     * Fetches the link rows for one Responsable or one AppUser from the backend and stores them
     * locally. Each constructor sets only one of the two, leaving the other null. That choice
     * picks the form field, the endpoint and whether a follow-up step runs.
     */
    public static class PhpUpdateAppUserListHasAppUser extends AsyncTask {
        Responsable responsable;
        AppUser appUser;
        ScheduleFragment scheduleFragment;
        ProgressDialog progressDialog;

        public PhpUpdateAppUserListHasAppUser(ProgressDialog p, AppUser a, ScheduleFragment s){
            appUser=a;
            scheduleFragment=s;
            progressDialog=p;
        }
        public PhpUpdateAppUserListHasAppUser(ProgressDialog p, Responsable r, ScheduleFragment s){
            responsable=r;
            scheduleFragment=s;
            progressDialog=p;
        }

        protected Object doInBackground(Object... arg0) {

            connect();

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the request and moves the shared dialog to 30.
            progressDialog.setProgress(30);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Moves the dialog to 40. Only the Responsable path continues to the schedule update,
            // which receives the same dialog.
            progressDialog.setProgress(40);
            if(responsable != null) {
                scheduleFragment.UpdateAppUserListHasSchedule(progressDialog,this.responsable,scheduleFragment);
            }
        }
        /**
         * Posts the chosen id as a form field, reads the whole reply into one string, then decodes
         * it into the table.
         */
        private void connect() {
            // http post
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            //Send the id of the Responsable and/or the AppUser, whichever is set
            if ( responsable != null )
                nameValuePairs.add(new BasicNameValuePair("idResponsable", String.valueOf(responsable.GetidResponsable()) ) );
            if (appUser != null)
                nameValuePairs.add(new BasicNameValuePair("idAppUser", String.valueOf(appUser.GetidAppUser())));

            InputStream is = null;
            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = null;
                // The endpoint follows whichever id was given. If neither is set, httppost stays
                // null and no request is sent.
                if ( responsable != null ) {
                    httppost = new HttpPost("https://www.app-backend.example/Php/Schedule/SelectAppUserListHasApUserByResponsable.php");
                }
                if(appUser != null) {
                    httppost = new HttpPost("https://www.app-backend.example/Php/Schedule/SelectAppUserListHasApUserByAppUser.php");
                }
                if(httppost != null) {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();

                    is = entity.getContent();
                }
            }
            catch(Exception e) {
                // A failed request leaves is null, so the read below also fails; its handler logs
                // the error and nothing is decoded.
                if ( responsable != null ) {//Responsable
                    Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListByResponsable" + e.toString());
                }
                if(appUser != null) {//AppUser
                    Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListByAppUser" + e.toString());
                }
            }


            try
            {
                // Reads the reply as ISO-8859-1 with an 8-character buffer. The first line is
                // appended before the loop, and the following lines are joined without separators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                String response2 = sb.toString();

                // The table writes happen here on the background thread, before onPostExecute
                // advances the progress dialog.
                DecodeSelectAppUserListHasAppUserByResponsable(response2);

                Log.i("log_tag-2","json UpdateScheduleByidResponsable/AppUser" + response2);
            }
            catch(Exception e)
            {
                Log.e("log_tag", "Error converting result UpdateScheduleByidResponsable" + e.toString());
            }
            finally
            {
                // The stream is closed whether or not reading succeeded, and errors from close are
                // ignored.
                if (is != null) {
                    try { is.close(); } catch (Exception e) { }
                }
            }
        }

        /**
         * Returns 1 or 0 in the same way as the static decode; connect ignores the result.
         */
        public int DecodeSelectAppUserListHasAppUserByResponsable(String response2){
            try {
                JSONArray jArray= new JSONArray(String.valueOf(response2));

                for (int i=0; i< jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    AppUserListHasAppUser HasAppUser=new AppUserListHasAppUser();
                    HasAppUser.setIdAppUserList(json_data.getInt("idAppUserList"));
                    HasAppUser.setIdAppUser(json_data.getInt("idAppUser"));

                    UpdateAppUserListHasAppUser(HasAppUser);
                }
                return 1;
            } catch (JSONException ex) {
                return 0;
            }
        }

    }



}
