/*
 * Stores and reads rows that link a schedule id to a game id with an integer time, in a local
 * SQLite table, and merges server JSON into that table. The database handle lives in a static
 * field that the constructor sets, so the static methods and nested tasks work only after an
 * instance has been built. The select methods query by schedule id and read the three columns by
 * position. UpdateScheduleHasGame acts as an update-or-insert keyed on schedule and game id. The
 * nested tasks and the static decoder parse a JSON array and apply each element through it inside
 * one transaction.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Navigation.ScheduleFragment;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.Schedule;
import com.dalrolix.burulogy.beans.ScheduleHasGame;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleHasGameRepository {
    /**
     * Shared by every instance, static method and nested task; each construction replaces it, so
     * the database passed most recently is the one used everywhere.
     */
    private static SQLiteDatabase db;

    public static final String TABLE_NAME = "Schedule_has_Game";
    public static final String COLUMN_NAME_ID_SCHEDULE = "idSchedule";
    public static final String COLUMN_NAME_ID_GAME = "idGame";
    public static final String COLUMN_NAME_TIME = "Time";

    /**
     * This order fixes the cursor indexes 0, 1 and 2 read by the select methods; reordering the
     * array requires changing those getInt indexes too.
     */
    String[] columns = new String[]{
            COLUMN_NAME_ID_SCHEDULE, COLUMN_NAME_ID_GAME, COLUMN_NAME_TIME
    };

    public ScheduleHasGameRepository(SQLiteDatabase database){
        this.db = database;
    }

    /**
     * Returns every row whose schedule id matches, in the order SQLite yields them since no
     * ordering is given; an empty list when none match.
     */
    public List<ScheduleHasGame> SelectScheduleHasGameListByidSchedule(Schedule schedule){
        List<ScheduleHasGame> scheduleHasGameList;
        String[] args = new String[]{String.valueOf(schedule.getIdSchedule())};
        Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_NAME_ID_SCHEDULE + " =? ",  args, null, null, null);
        scheduleHasGameList = new ArrayList<ScheduleHasGame>();
        try {
            // On an empty cursor moveToFirst would also return false, so either guard leaves the
            // list empty.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ScheduleHasGame scheduleHasGame = new ScheduleHasGame();
                        //get columns
                        scheduleHasGame.setIdSchedule(cursor.getInt(0));
                        scheduleHasGame.setIdGame(cursor.getInt(1));
                        scheduleHasGame.setTime(cursor.getInt(2));

                        scheduleHasGameList.add(scheduleHasGame);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // Closing in finally releases the cursor even if a getInt call throws.
            cursor.close();
        }
        return scheduleHasGameList;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public static long InsertScheduleHasGame(ScheduleHasGame scheduleHasGame) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_NAME_ID_SCHEDULE, scheduleHasGame.getIdSchedule());
        initialValues.put(COLUMN_NAME_ID_GAME, scheduleHasGame.getIdGame());
        initialValues.put(COLUMN_NAME_TIME, scheduleHasGame.getTime());

        return db.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * Writes all three columns over rows that match both ids; when update reports zero affected
     * rows it inserts instead. Example: (3, 7, 45) with no row for schedule 3 and game 7 is
     * inserted, and a later call with (3, 7, 60) overwrites 45 with 60.
     */
    public static void UpdateScheduleHasGame(ScheduleHasGame scheduleHasGame) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_NAME_ID_SCHEDULE, scheduleHasGame.getIdSchedule());
        initialValues.put(COLUMN_NAME_ID_GAME, scheduleHasGame.getIdGame());
        initialValues.put(COLUMN_NAME_TIME, scheduleHasGame.getTime());

        // Both ids are ints, so the clause reads like "idSchedule = 3 AND idGame = 7" and needs no
        // argument array, which is why null is passed below.
        String whereClause = COLUMN_NAME_ID_SCHEDULE + " = " + scheduleHasGame.getIdSchedule()
                + " AND " + COLUMN_NAME_ID_GAME + " = " + scheduleHasGame.getIdGame();

        if(db.update(TABLE_NAME, initialValues, whereClause, null) == 0) {
            InsertScheduleHasGame(scheduleHasGame);
        }
    }

    /**
     * Removes every game link for the schedule; when none exist nothing changes.
     */
    public void DeleteScheduleHasGameBySchedule(Schedule schedule){
        String[] whereArgs = new String[]{String.valueOf(schedule.getIdSchedule())};
        db.delete(TABLE_NAME, COLUMN_NAME_ID_SCHEDULE + " =?", whereArgs);
    }

    /**
     * Sums Time over the schedule's rows: times 30, 45 and 15 give 90, and no rows give 0. The int
     * addition wraps if the sum passes Integer.MAX_VALUE.
     */
    public int SelectTotalTimeBySchedule(Schedule schedule) {
        int totalTime = 0;
        List<ScheduleHasGame> scheduleHasGameList;
        String[] args = new String[]{String.valueOf(schedule.getIdSchedule())};
        Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_NAME_ID_SCHEDULE + " =? ",  args, null, null, null);
        scheduleHasGameList = new ArrayList<ScheduleHasGame>();
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ScheduleHasGame scheduleHasGame = new ScheduleHasGame();
                        //get columns
                        scheduleHasGame.setIdSchedule(cursor.getInt(0));
                        scheduleHasGame.setIdGame(cursor.getInt(1));
                        scheduleHasGame.setTime(cursor.getInt(2));

                        scheduleHasGameList.add(scheduleHasGame);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            cursor.close();
        }

        for (int i=0;i<scheduleHasGameList.size();i++) {
            totalTime = totalTime + scheduleHasGameList.get(i).getTime();
        }
        return totalTime;
    }

    /**
     * Fetches links for one user or responsable and merges them locally. Each constructor sets
     * only one of mAppUser or mResponsable, and the one that is non-null decides the request
     * parameter and URL.
     */
    public static class PhpUpdateScheduleHasGame extends AsyncTask {

        List<Schedule> scheduleList = new ArrayList<Schedule>();
        AppUser mAppUser;
        Responsable mResponsable;
        ScheduleFragment mScheduleFragment;
        ProgressDialog mProgressDialog;

        public PhpUpdateScheduleHasGame(ProgressDialog progressDialog, AppUser appUser, ScheduleFragment scheduleFragment) {
            this.mAppUser = appUser;
            this.mScheduleFragment = scheduleFragment;
            this.mProgressDialog = progressDialog;
        }

        public PhpUpdateScheduleHasGame(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment) {
            this.mResponsable = responsable;
            this.mScheduleFragment = scheduleFragment;
            this.mProgressDialog = progressDialog;
        }

        /**
         * Runs the request and database writes off the UI thread; it returns null, which
         * onPostExecute receives.
         */
        @Override
        protected Object doInBackground(Object... args) {

            connect();

            return null;
        }

        /**
         * Runs on the UI thread before doInBackground, so timed-out schedules are deleted before
         * new rows are merged.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //first we delete the old data in the database
            mScheduleFragment.app.scheduleRepository.DeleteTimedOutSchedules();
            mProgressDialog.setProgress(80);
        }

        /**
         * Runs even when the request or parsing failed, because connect catches its own
         * exceptions; the view is then reloaded from whatever the local table holds.
         */
        @Override
        protected void onPostExecute(Object result) {
            mProgressDialog.setProgress(90);
            mScheduleFragment.LoadView();
            mProgressDialog.dismiss();
        }

        private void connect() {

            // request parameters: appUser or responsable id
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            if(mAppUser != null) nameValuePairs.add(new BasicNameValuePair("idAppUser",String.valueOf(mAppUser.GetidAppUser())));
            if(mResponsable != null) nameValuePairs.add(new BasicNameValuePair("idResponsable",String.valueOf(mResponsable.GetidResponsable())));
            InputStream is = null;
            String url = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                if(mAppUser != null) url = "https://www.server.example/Php/Schedule/SelectScheduleHasGameByAppUser.php";
                if(mResponsable != null) url = "https://www.server.example/Php/Schedule/SelectScheduleHasGameByResponsable.php";
                // url stays null only when neither object is set; then no request is made and is
                // stays null.
                if (url != null) {
                    HttpPost httppost = new HttpPost(url);

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                }
            } catch (Exception e) {
                // After a failed request is may still be null, which the next block must handle.
                if(mAppUser != null) Log.e("log_tag", "Error when updating game from php UpdatedScheduleHasGameByidAppUser" + e.toString());
                if(mResponsable != null) Log.e("log_tag", "Error when updating game from php UpdatedScheduleHasGameByidResponsable" + e.toString());
            }
            try {
                // Decodes the body as ISO-8859-1; a null stream makes the InputStreamReader
                // constructor throw NullPointerException, which is caught below and logged, so
                // nothing is decoded.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators; on an empty body readLine returns null and
                // "null" is appended, which then fails JSON parsing and leaves the table
                // unchanged.
                sb.append(reader.readLine());
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String result = sb.toString();
                // The 0 or 1 result is ignored here, so a failed parse shows only as unchanged
                // rows.
                DecodeUpdatedScheduleHasGame(result);
                Log.i("log_tag", "json UpdatedScheduleHasGame" + result);
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result UpdatedScheduleHasGame" + e.toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.e("log_tag", "Error closing stream UpdatedScheduleHasGame" + e.toString());
                    }
                }
            }
        }

        /**
         * All upserts share one transaction. setTransactionSuccessful commits, and it returns 1.
         * Any JSONException returns 0, such as malformed text, a missing key or a non-integer
         * value, and endTransaction then rolls back every row written in this call. Example: in a
         * three-element array whose third object lacks "Time", the first two upserts are undone.
         */
        public int DecodeUpdatedScheduleHasGame(String result) {
            db.beginTransaction();
            try {
                // String.valueOf turns a null argument into "null", so a null result ends in a
                // JSONException rather than a NullPointerException.
                JSONArray jArray = new JSONArray(String.valueOf(result));
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    ScheduleHasGame scheduleHasGame = new ScheduleHasGame();
                    //get columns
                    scheduleHasGame.setIdSchedule(json_data.getInt(COLUMN_NAME_ID_SCHEDULE));
                    scheduleHasGame.setIdGame(json_data.getInt(COLUMN_NAME_ID_GAME));
                    scheduleHasGame.setTime(json_data.getInt(COLUMN_NAME_TIME));
                    UpdateScheduleHasGame(scheduleHasGame);
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                return 0;
            } finally {
                db.endTransaction();
            }
            return 1;
        }

    }

    /**
     * Merges an already fetched JSON array string in the background, with no UI work before or
     * after.
     */
    public static class PhpUpdateScheduleHasGameOT extends AsyncTask {

        String jsonResponse;

        public PhpUpdateScheduleHasGameOT(String jsonResponse) {
            this.jsonResponse = jsonResponse;
        }

        @Override
        protected Object doInBackground(Object... args) {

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

        private void connect(String jsonResponse) {
            Log.d("05GRAN FROGA: ", jsonResponse);
            DecodeUpdatedScheduleHasGameOT(jsonResponse);
        }

        /**
         * Same transaction and 0/1 contract as DecodeUpdatedScheduleHasGame, with debug logging of
         * the input and of each game id.
         */
        public int DecodeUpdatedScheduleHasGameOT(String result) {
            Log.d("05-1hola?", "am i here?");
            Log.d("05-2hola?", "am i here? " + String.valueOf(result));
            db.beginTransaction();
            try {
                JSONArray jArray = new JSONArray(String.valueOf(result));
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    ScheduleHasGame scheduleHasGame = new ScheduleHasGame();
                    //get columns
                    scheduleHasGame.setIdSchedule(json_data.getInt(COLUMN_NAME_ID_SCHEDULE));
                    scheduleHasGame.setIdGame(json_data.getInt(COLUMN_NAME_ID_GAME));
                    scheduleHasGame.setTime(json_data.getInt(COLUMN_NAME_TIME));
                    Log.d("05-3hola?", "am i here? " + json_data.getInt(COLUMN_NAME_ID_GAME));
                    UpdateScheduleHasGame(scheduleHasGame);
                }
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                return 0;
            } finally {
                db.endTransaction();
            }
            return 1;
        }

    }

    /**
     * Static counterpart usable without a task. It runs on the caller's thread, so the parsing and
     * database writes happen there, and it needs db to have been set by an earlier construction.
     */
    public static int DecodeUpdatedScheduleHasGameOT(String result) {
        Log.d("05-1hola?", "am i here?");
        Log.d("05-2hola?", "am i here? " + String.valueOf(result));
        db.beginTransaction();
        try {
            JSONArray jArray = new JSONArray(String.valueOf(result));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                ScheduleHasGame scheduleHasGame = new ScheduleHasGame();
                //get columns
                scheduleHasGame.setIdSchedule(json_data.getInt(COLUMN_NAME_ID_SCHEDULE));
                scheduleHasGame.setIdGame(json_data.getInt(COLUMN_NAME_ID_GAME));
                scheduleHasGame.setTime(json_data.getInt(COLUMN_NAME_TIME));
                Log.d("05-3hola?", "am i here? " + json_data.getInt(COLUMN_NAME_ID_GAME));
                UpdateScheduleHasGame(scheduleHasGame);
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            return 0;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

}
