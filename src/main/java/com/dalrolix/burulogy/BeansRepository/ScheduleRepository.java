/*
 * Keeps the local SQLite Schedule table in step with a remote server and answers the schedule
 * lookups used by the screens. Every method works through one static database handle that the
 * constructor sets, so a ScheduleRepository must be built before any static method runs. Server
 * rows arrive as JSON and are merged through UpdateSchedule, which updates a row or inserts it,
 * while rows hidden locally are skipped. PHPConnInsertSchedule posts one schedule and its games as
 * a form. The two filtered selects join schedules to user lists and owners and share a date filter
 * whose cut-offs line up with the deletes in DeleteTimedOutSchedules.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.Assistant.SessionAssistantStepper;
import com.dalrolix.burulogy.BurulogyOkHttp;
import com.dalrolix.burulogy.Navigation.ScheduleFragment;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.Schedule;
import com.dalrolix.burulogy.beans.ScheduleHasGame;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleRepository {
    public static final String TABLE_NAME = "Schedule";
    public static final String COLUMN_NAME_ID_SCHEDULE = "idSchedule";
    public static final String COLUMN_NAME_ID_RESPONSABLE = "idResponsable";
    public static final String COLUMN_NAME_START_DATE = "StartDate";
    public static final String COLUMN_NAME_START_TIME = "StartTime";
    public static final String COLUMN_NAME_ACTIVATED = "Activated";
    public static final String COLUMN_NAME_VISIBLE = "Visible";
    /**
     * Order matters: SelectScheduleList reads cursor positions 0 to 5 in exactly this order, so a
     * new column must be appended here and read at the next index.
     */
    String[] columns = {
            COLUMN_NAME_ID_SCHEDULE,
            COLUMN_NAME_ID_RESPONSABLE,
            COLUMN_NAME_START_DATE,
            COLUMN_NAME_START_TIME,
            COLUMN_NAME_ACTIVATED,
            COLUMN_NAME_VISIBLE
    };

    /**
     * Static, so every instance and every static method share the handle from the most recent
     * constructor call; a static method called before any construction dereferences null and
     * throws.
     */
    private static SQLiteDatabase db;

    public ScheduleRepository(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Writes the bean's own idSchedule, so a server id is kept as is; UpdateSchedule relies on
     * this when an id is not yet stored locally. Returns the row id from SQLiteDatabase.insert, or
     * -1 when the insert fails.
     */
    public static long InsertSchedule(Schedule schedule){
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_ID_SCHEDULE, schedule.getIdSchedule());
            values.put(COLUMN_NAME_ID_RESPONSABLE, schedule.getIdResponsable());
            values.put(COLUMN_NAME_START_DATE, schedule.getDate());
            values.put(COLUMN_NAME_START_TIME, schedule.getTime());
            values.put(COLUMN_NAME_ACTIVATED, schedule.getActivated());
            values.put(COLUMN_NAME_VISIBLE, schedule.getVisible());
            return db.insert(
                    ScheduleRepository.TABLE_NAME,
                    null,
                    values
            );
    }

    /**
     * Same as InsertSchedule but leaves idSchedule out, so that column gets whatever the table
     * definition supplies rather than the bean's value; returns the insert's row id, or -1 on
     * failure.
     */
    public static long InsertNewSchedule(Schedule schedule){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_RESPONSABLE, schedule.getIdResponsable());
        values.put(COLUMN_NAME_START_DATE, schedule.getDate());
        values.put(COLUMN_NAME_START_TIME, schedule.getTime());
        values.put(COLUMN_NAME_ACTIVATED, schedule.getActivated());
        values.put(COLUMN_NAME_VISIBLE, schedule.getVisible());
        return db.insert(
                ScheduleRepository.TABLE_NAME,
                null,
                values
        );
    }

    public void DeleteServerSchdule(Schedule schedule){
    //TODO add function
    };

    /**
     * Deletes the row by id with a bound argument, then removes the schedule's game links through
     * a ScheduleHasGameRepository on the same handle.
     */
    public void DeleteSchedule(Schedule schedule){
        String[] whereArgs = {String.valueOf(schedule.getIdSchedule())};
        db.delete(TABLE_NAME, COLUMN_NAME_ID_SCHEDULE +" =?",whereArgs);
        // The two deletes are not in one transaction, so if this second call throws, the schedule
        // row is already gone while its links remain.
        new ScheduleHasGameRepository(db).DeleteScheduleHasGameBySchedule(schedule);
    }

    /**
     * Soft delete: rewrites the row with Visible 0. Both filtered selects require Visible = 1, and
     * the JSON merge skips any locally hidden row, so a later server sync does not bring it back.
     * An absent id matches no row and nothing is written; unlike UpdateSchedule, this never
     * inserts.
     */
    public void SetInvisibleSchedule(Schedule schedule){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_SCHEDULE, schedule.getIdSchedule());
        values.put(COLUMN_NAME_ID_RESPONSABLE, schedule.getIdResponsable());
        values.put(COLUMN_NAME_START_DATE, schedule.getDate());
        values.put(COLUMN_NAME_START_TIME, schedule.getTime());
        values.put(COLUMN_NAME_ACTIVATED, schedule.getActivated());
        values.put(COLUMN_NAME_VISIBLE, 0);
        String selection = COLUMN_NAME_ID_SCHEDULE + " = " + schedule.getIdSchedule();
        db.update(
                TABLE_NAME,
                values,
                selection,
                null);
    }

    /**
     * Returns every row, hidden or not, with no filter or order; an empty table gives an empty
     * list, never null.
     */
    public List<Schedule> SelectScheduleList(){
        Cursor cursor = db.query(
                TABLE_NAME,   // The table to query
                columns,             // The array of columns to return
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        List<Schedule> scheduleList = new ArrayList<>();
        // The count check together with moveToFirst means the do-while body only runs when there
        // is a first row to read.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Schedule schedule = new Schedule();
                    schedule.setIdSchedule(cursor.getInt(0));
                    schedule.setIdResponsable(cursor.getInt(1));
                    schedule.setDate(cursor.getString(2));
                    schedule.setTime(cursor.getString(3));
                    schedule.setActivated(cursor.getInt(4));
                    schedule.setVisible(cursor.getInt(5));
                    scheduleList.add(schedule);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return scheduleList;
    }

    /**
     * Upsert keyed on idSchedule: it first updates, and only when no row matched does it insert
     * the same values with the id kept. Example: id 9 absent locally gives count 0, so
     * InsertSchedule adds row 9; id 7 present gives count 1 and no insert. The decode methods call
     * this inside their transaction, so these writes commit or roll back with the whole batch.
     */
    public static void UpdateSchedule(Schedule schedule){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_SCHEDULE, schedule.getIdSchedule());
        values.put(COLUMN_NAME_ID_RESPONSABLE, schedule.getIdResponsable());
        values.put(COLUMN_NAME_START_DATE, schedule.getDate());
        values.put(COLUMN_NAME_START_TIME, schedule.getTime());
        values.put(COLUMN_NAME_ACTIVATED, schedule.getActivated());
        values.put(COLUMN_NAME_VISIBLE, schedule.getVisible());

        String selection = COLUMN_NAME_ID_SCHEDULE + " = " + schedule.getIdSchedule();

        int count = db.update(
                TABLE_NAME,
                values,
                selection,
                null);
        // A count of 0 covers only the missing-row case; an update that matched a row counts it
        // even when nothing changed.
        if (count == 0){
            InsertSchedule(schedule);
        }

    }


    /**
     * Elimina los schedules caducados: los puntuales (Activated = 1) con fecha anterior a hoy
     * y los semanales (Activated 2 y 3) cuya semana ya ha terminado.
     */
    public static void DeleteTimedOutSchedules(){
        // Any exception from either statement is logged and swallowed. The two statements run
        // without a transaction, so the first delete stands if the second throws.
        try {
            // 1. Borrar puntuales antiguos
            String sql1 = "DELETE FROM " + TABLE_NAME +
                          " WHERE Activated = 1 AND StartDate < strftime('%Y%m%d', date('now', 'localtime'));";
            // StartDate is compared with today's local date formatted as eight digits, year then
            // month then day. A one-time schedule dated today survives and one dated yesterday is
            // removed. Rows with Activated 0 match neither statement and are never removed here.
            db.execSQL(sql1);

            // 2. Borrar semanales antiguos
            String sql2 = "DELETE FROM " + TABLE_NAME +
                          " WHERE Activated IN (2,3) AND " +
                          "strftime('%Y%m%d', date('now', 'localtime')) > " +
                          "strftime('%Y%m%d', date(substr(StartDate,1,4)||'-'||substr(StartDate,5,2)||'-'||substr(StartDate,7,2), " +
                          "'-'||((strftime('%w',substr(StartDate,1,4)||'-'||substr(StartDate,5,2)||'-'||substr(StartDate,7,2))+6)%7)||' days', '+6 days'));";
            // Rebuilds StartDate as YYYY-MM-DD, reaches the Monday of its week by subtracting (%w
            // + 6) % 7 days, then adds 6 days to get that week's Sunday. Example: a Wednesday has
            // %w 3, so (3+6)%7 = 2 days back reaches Monday, plus 6 reaches Sunday, and the row is
            // deleted from the following Monday on. A Sunday has %w 0, which gives 6 days back.
            db.execSQL(sql2);

            Log.d("ScheduleRepository", "Limpieza de schedules antiguos completada.");
        } catch (Exception e) {
            Log.e("ScheduleRepository", "Error en DeleteTimedOutSchedules: " + e.getMessage());
        }
    }
    /**
     * WHERE fragment that expects Schedule under the alias S, so any query using it must keep that
     * alias. One-time schedules (Activated 1) pass from their date onward, today included. Weekly
     * ones (2 or 3) pass only while today lies between the Monday and the Sunday of StartDate's
     * week, both ends included, using the same Monday arithmetic as the delete. A weekly schedule
     * dated next week therefore stays out until that Monday. Activated 0 never passes.
     */
    private final static String DATE_FILTER_SQL =
             "(" +
             "  (S.Activated = 1 AND S.StartDate >= strftime('%Y%m%d', date('now', 'localtime')))" +
             "  OR " +
             "  (S.Activated IN (2,3) AND " +
             "    strftime('%Y%m%d', date('now', 'localtime')) >= " +
             "      strftime('%Y%m%d', date(substr(S.StartDate,1,4)||'-'||substr(S.StartDate,5,2)||'-'||substr(S.StartDate,7,2), '-'||((strftime('%w',substr(S.StartDate,1,4)||'-'||substr(S.StartDate,5,2)||'-'||substr(S.StartDate,7,2))+6)%7)||' days')) " +
             "    AND " +

             "    strftime('%Y%m%d', date('now', 'localtime')) <= " +

             "      strftime('%Y%m%d', date(substr(S.StartDate,1,4)||'-'||substr(S.StartDate,5,2)||'-'||substr(S.StartDate,7,2), '-'||((strftime('%w',substr(S.StartDate,1,4)||'-'||substr(S.StartDate,5,2)||'-'||substr(S.StartDate,7,2))+6)%7)||' days', '+6 days')) " +
             "  )" +
             ")";

    /**
     * Returns visible, current schedules the given responsable may see. A schedule qualifies
     * through any of its AppUserList_has_Schedule links: a link to list -1 when its owner shares a
     * company with the responsable, a link to a private list owned by the responsable, or a link
     * to a non-private list when its owner shares a company. The inner join leaves out schedules
     * that have no link row at all.
     */
    public List<Schedule> SelectScheduleListByidResponsable(Responsable selectedResponsable){
        String idResponsable = String.valueOf(selectedResponsable.GetidResponsable());
        // The three placeholders are bound in order of appearance, one per branch, and all take
        // the same id.
        String[] selectionArgs = { idResponsable, idResponsable, idResponsable };

        // DISTINCT collapses the repeated rows produced when one schedule has several passing
        // links. The left join keeps links that have no matching AppUserList row; their AUL
        // columns are null, so only the -1 branch can accept them.
        String query = "Select DISTINCT S.* FROM Schedule S " +
                " inner join AppUserList_has_Schedule AHS on S.idSchedule = AHS.idSchedule " +
                "left join AppUserList AUL on AHS.idAppUserList=AUL.idAppUserList " + " \n" +
                "WHERE S.Visible = 1 AND " + DATE_FILTER_SQL + " AND (\n" +
                "(\n" +
                "    AHS.idAppUserList = -1 AND S.idResponsable IN " +
                "(SELECT Distinct(idResponsable) FROM Responsable_has_AppUser WHERE idCompany IN " +
                "(Select Distinct(idCompany) FROM Responsable_has_AppUser WHERE idResponsable = ?))\n" +
                ")\n" +
                "OR \n" +
                "(\n" +
                "   AUL.isPrivate = 1 AND AUL.idResponsable = ?\n" +
                ")\n" +
                "OR \n" +
                "(\n" +
                "   AUL.isPrivate = 0 AND S.idResponsable IN " +
                "(SELECT Distinct(idResponsable) FROM Responsable_has_AppUser WHERE idCompany IN " +
                "(Select Distinct(idCompany) FROM Responsable_has_AppUser WHERE idResponsable = ?))\n" +
                ")); ";

        // S.* is read by position, so the indices 0 to 5 below only match if the table's declared
        // column order follows the constants above.
        Cursor cursor = db.rawQuery(query,selectionArgs);
        List<Schedule> scheduleList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Schedule schedule = new Schedule();
                    schedule.setIdSchedule(cursor.getInt(0));
                    schedule.setIdResponsable(cursor.getInt(1));
                    schedule.setDate(cursor.getString(2));
                    schedule.setTime(cursor.getString(3));
                    schedule.setActivated(cursor.getInt(4));
                    schedule.setVisible(cursor.getInt(5));
                    scheduleList.add(schedule);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return scheduleList;
    }

    /**
     * Returns visible, current schedules whose owner is tied to the given app user in
     * Responsable_has_AppUser, whatever list links them; schedules with no
     * AppUserList_has_Schedule row are dropped by the inner join.
     */
    public List<Schedule> SelectScheduleListByAppUser(AppUser selectedAppUser){
        String idAppUser = String.valueOf(selectedAppUser.GetidAppUser());
        // Two placeholders, bound in order of appearance, both with the app user's id.
        String[] selectionArgs = { idAppUser, idAppUser};

        String query = "Select DISTINCT S.* FROM Schedule S " +
                " inner join AppUserList_has_Schedule AHS on S.idSchedule = AHS.idSchedule " +
                "left join AppUserList AUL on AHS.idAppUserList=AUL.idAppUserList " + " \n" +
                "WHERE  S.Visible = 1 AND " + DATE_FILTER_SQL + " AND (" +
                "( S.idResponsable IN ( " +
                "Select Distinct(idResponsable) FROM Responsable_has_AppUser WHERE idAppUser = ?" +
                " ) OR" +
                "( AHS.idAppUserList = -1 AND S.idResponsable IN " +
                "(SELECT Distinct(idResponsable) FROM Responsable_has_AppUser WHERE idAppUser = ?)))" +
                ");";

        Cursor cursor = db.rawQuery(query,selectionArgs);
        List<Schedule> scheduleList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Schedule schedule = new Schedule();
                    schedule.setIdSchedule(cursor.getInt(0));
                    schedule.setIdResponsable(cursor.getInt(1));
                    schedule.setDate(cursor.getString(2));
                    schedule.setTime(cursor.getString(3));
                    schedule.setActivated(cursor.getInt(4));
                    schedule.setVisible(cursor.getInt(5));
                    scheduleList.add(schedule);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return scheduleList;
    }

    /**
     * Starts the background post and returns at once; no result or error reaches the caller.
     * AsyncTask.execute has to be called from the main thread.
     */
    public void UploadScheduleListToServer(Schedule schedule, List<ScheduleHasGame> scheduleHasGameList, Aplicacion app, SessionAssistantStepper sessionAssistantStepper){
        new PHPConnInsertSchedule(schedule, scheduleHasGameList, app, sessionAssistantStepper).execute();
    }

    // Merges the schedules received as JSON into the local table; schedules hidden locally are left untouched
    public static int DecodeUpdatedScheduleOT2(String json){
        // Snapshot of every local row, taken before the transaction starts, supplies the local
        // Visible and Activated flags that the merge checks for each server row.
        Cursor cursor = db.rawQuery("SELECT * FROM Schedule;", null);
        List<Schedule> scheduleList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Schedule schedule = new Schedule();
                    schedule.setIdSchedule(cursor.getInt(0));
                    schedule.setIdResponsable(cursor.getInt(1));
                    schedule.setDate(cursor.getString(2));
                    schedule.setTime(cursor.getString(3));
                    schedule.setActivated(cursor.getInt(4));
                    schedule.setVisible(cursor.getInt(5));
                    scheduleList.add(schedule);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // One transaction covers the whole array. A parse error partway through leaves
        // setTransactionSuccessful uncalled, so endTransaction rolls back every upsert already
        // made in this call.
        db.beginTransaction();

        try {
            // String.valueOf turns a null json into the text null, which is not an array, so null
            // input goes down the JSONException path and returns 0.
            JSONArray jsonArray = new JSONArray(String.valueOf(json));
            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Schedule schedule = new Schedule();
                // A missing key in any object also throws JSONException and rolls back the whole
                // batch.
                schedule.setIdSchedule(object.getInt(COLUMN_NAME_ID_SCHEDULE));
                schedule.setIdResponsable(object.getInt(COLUMN_NAME_ID_RESPONSABLE));

                schedule.setDate(object.getString(COLUMN_NAME_START_DATE));
                schedule.setTime(object.getString(COLUMN_NAME_START_TIME));
                schedule.setActivated(object.getInt(COLUMN_NAME_ACTIVATED)); // 0, 1, 2, 3
                // Server rows start visible; the local scan below may override this value and
                // Activated.
                schedule.setVisible(1);

                boolean hiddenLocally = false;
                // Rules for a matching local row: if it is hidden, the server row is not written
                // at all; if its Activated is 0, the stored row gets Activated 0 and Visible 1 in
                // place of the server values; any other Activated keeps the server's values.
                // Example: local id 7 with Activated 0 and server Activated 2 is stored as
                // Activated 0, Visible 1; local id 8 with Visible 0 is skipped; id 9 absent
                // locally is inserted by UpdateSchedule.
                for (int j = 0; j< scheduleList.size(); j++){
                    if (scheduleList.get(j).getIdSchedule() == schedule.getIdSchedule()){

                        if (scheduleList.get(j).getVisible() == 0){
                            schedule.setVisible(0);
                            schedule.setActivated(0);
                            hiddenLocally = true;
                            break;
                        }
                        if (scheduleList.get(j).getActivated() != 0){
                            // Keeps scanning; with unique ids no further match is found, so the
                            // server's Activated and Visible 1 are written.
                            continue;
                        }
                        schedule.setVisible(1);
                        schedule.setActivated(0);
                        break;
                    }
                }
                if (!hiddenLocally) {
                    UpdateSchedule(schedule);
                }
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            // Only JSON errors return 0. Other exceptions, such as SQLite errors, reach the caller
            // after the finally block has ended and rolled back the transaction.
            return 0;
        } finally {
            db.endTransaction();
        }
        // Returned after a committed merge, including for an empty array.
        return 1;
    }

    /**
     * Background task that posts one schedule with its game list to the server on a worker thread
     * and does nothing with the reply.
     */
    private static class PHPConnInsertSchedule extends AsyncTask {
         SessionAssistantStepper sessionAssistantStepper;
         Schedule schedule;
         List<ScheduleHasGame> scheduleHasGameList;
         Aplicacion app;

        public PHPConnInsertSchedule(Schedule schedule, List<ScheduleHasGame> scheduleHasGameList, Aplicacion app, SessionAssistantStepper sessionAssistantStepper) {
            this.sessionAssistantStepper = sessionAssistantStepper;
            this.schedule = schedule;
            this.scheduleHasGameList = scheduleHasGameList;
            this.app = app;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            connect(schedule, scheduleHasGameList);
            return null;
        }

        @Override
        protected void onPreExecute() {
        super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Object o) {

        }

        /**
         * Form layout: every schedule field except Visible, then gameNumber with the list size,
         * then one idGame and Time pair per game, suffixed with its index. Example: two games give
         * gameNumber 2, idGame0, Time0, idGame1, Time1. String.valueOf writes a null date or time
         * as the text null.
         */
        private void connect(Schedule schedule, List<ScheduleHasGame> scheduleHasGameList) {
            try {
                OkHttpClient client = BurulogyOkHttp.getClient();
                FormBody.Builder formBuilder = new FormBody.Builder()
                        .add(COLUMN_NAME_ID_SCHEDULE, String.valueOf(schedule.getIdSchedule()))
                        .add(COLUMN_NAME_ID_RESPONSABLE, String.valueOf(schedule.getIdResponsable()))
                        .add(COLUMN_NAME_START_DATE, String.valueOf(schedule.getDate()))
                        .add(COLUMN_NAME_START_TIME, String.valueOf(schedule.getTime()))
                        .add(COLUMN_NAME_ACTIVATED, String.valueOf(schedule.getActivated()))
                        .add("gameNumber", String.valueOf(scheduleHasGameList.size()));

                // Indices start at 0 and stop before gameNumber, so the receiver can read pairs 0
                // to gameNumber-1.
                for (int i = 0; i < scheduleHasGameList.size(); i++) {
                    formBuilder.add("idGame"+i, String.valueOf(scheduleHasGameList.get(i).getIdGame()));
                    formBuilder.add("Time"+i, String.valueOf(scheduleHasGameList.get(i).getTime()));
                }

                FormBody formBody = formBuilder
                        .build();

                Request request = new Request.Builder()
                        .url("https://www.schedule-host.example/Php/Basics/insertScheduleList.php")
                        .post(formBody)
                        .build();

                // Runs synchronously on the worker thread. The status code is not read, and the
                // response is closed to release the connection. Any failure, including a null game
                // list, ends in the catch below and is only logged.
                Response response = client.newCall(request).execute();
                response.close();
            } catch (Exception e){
                Log.e("ScheduleRepository", "Error in http connection " + e.toString());
            }
        }
    }

    public static class PhpUpdateScheduleOT extends AsyncTask {
       String jsonResponse;

        public PhpUpdateScheduleOT(String jsonResponse) {
            this.jsonResponse = jsonResponse;
        }

        @Override
        protected Object doInBackground(Object[] params) {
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

        private void connect(String json) {
            DecodeUpdatedScheduleOT(json);
        }

        public List<Schedule> SelectScheduleList(){
            return new ArrayList<>();
        }

        public int DecodeUpdatedScheduleOT(String json){return 1;}

    }

    /**
     * Drives one step of a progress dialog: it sets 70 before the background work and 80 after it.
     * Only when built with a responsable does it then pass the same dialog and responsable to the
     * fragment's UpdateScheduleHasGameByResponsable for the next step.
     */
    public static class PhpUpdateSchedule extends AsyncTask {
        ProgressDialog progressDialog;
        List<Schedule> scheduleList;
        Responsable responsable;
        AppUser appUser;
        ScheduleFragment scheduleFragment;

        /**
         * Either constructor sets only one of appUser and responsable, and that choice decides
         * whether onPostExecute starts the follow-up step.
         */
        public PhpUpdateSchedule(ProgressDialog progressDialog, AppUser appUser, ScheduleFragment scheduleFragment) {
            this.scheduleList = new ArrayList<>();
            this.appUser = appUser;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        public PhpUpdateSchedule(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment) {
            this.scheduleList = new ArrayList<>();
            this.responsable = responsable;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            connect();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute and onPostExecute run on the main thread, which is where the dialog and
            // fragment may be touched.
            progressDialog.setProgress(70);
        }
        @Override
        protected void onPostExecute(Object o) {
            progressDialog.setProgress(80);
            if (responsable!=null) {
                scheduleFragment.UpdateScheduleHasGameByResponsable(progressDialog, responsable, scheduleFragment );

            }
        }

        private void connect() {

        }

        public List<Schedule> SelectScheduleList(){
            return new ArrayList<>();
        }

        public int DecodeUpdatedSchedule(String json){return 1;}

    }

    /**
     * Fetches the schedule rows for one app user or one responsable from the server and merges
     * them into the local table on the worker thread. The progress and follow-up steps are the
     * same as in PhpUpdateSchedule.
     */
    public static class PhpUpdateScheduleOLD extends AsyncTask {
        ProgressDialog progressDialog;
        List<Schedule> scheduleList;
        Responsable responsable;
        AppUser appUser;
        ScheduleFragment scheduleFragment;

        public PhpUpdateScheduleOLD(ProgressDialog progressDialog, AppUser appUser, ScheduleFragment scheduleFragment) {
            this.scheduleList = new ArrayList<>();
            this.appUser = appUser;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        public PhpUpdateScheduleOLD(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment) {
            this.scheduleList = new ArrayList<>();
            this.responsable = responsable;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            connect();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setProgress(70);
        }
        @Override
        protected void onPostExecute(Object o) {
            progressDialog.setProgress(80);
            if (responsable!=null) {
                scheduleFragment.UpdateScheduleHasGameByResponsable(progressDialog, responsable, scheduleFragment );

            }
        }

        private void connect() {
            try {
                OkHttpClient client = BurulogyOkHttp.getClient();

                FormBody.Builder formBuilder = new FormBody.Builder();

                // Posts whichever id was given, under idAppUser or idResponsable.
                if (appUser!=null) {
                    formBuilder.add("idAppUser", String.valueOf(appUser.GetidAppUser()));
                }
                if (responsable!=null) {
                    formBuilder.add(COLUMN_NAME_ID_RESPONSABLE, String.valueOf(responsable.GetidResponsable()));
                }

                FormBody formBody = formBuilder
                        .build();

                // The endpoint is chosen the same way; the responsable check comes last, so it
                // would win if both were set. With neither set, url stays null and no request is
                // made.
                String url = null;
                if (appUser!=null) {
                    url = "https://www.schedule-host.example/Php/Schedule/SelectScheduleByAppUser.php";
                }
                if (responsable!=null){
                    url = "https://www.schedule-host.example/Php/Schedule/SelectScheduleByResponsable.php";
                }
                if (url!=null) {
                    Request request = new Request.Builder()
                            .url(url)
                            .post(formBody)
                            .build();

                    // Only a successful status is decoded. body().string() reads the whole body; a
                    // body that is not a JSON array makes DecodeUpdatedSchedule return 0, and that
                    // value is not used here.
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        DecodeUpdatedSchedule(json);
                        Log.i("ScheduleRepository", "json UpdateSchedule: " + json);
                    }
                    response.close();
                }
            } catch (Exception e){
                Log.e("ScheduleRepository", "Error in http connection " + e.toString());
            }
        }
        /**
         * Same positional mapping as the outer SelectScheduleList, but through a raw SELECT *, so
         * it depends on the table's declared column order.
         */
        public List<Schedule> SelectScheduleList(){
            Cursor cursor = db.rawQuery("SELECT * FROM Schedule;", null);
            List<Schedule> scheduleList = new ArrayList<>();
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Schedule schedule = new Schedule();
                        schedule.setIdSchedule(cursor.getInt(0));
                        schedule.setIdResponsable(cursor.getInt(1));
                        schedule.setDate(cursor.getString(2));
                        schedule.setTime(cursor.getString(3));
                        schedule.setActivated(cursor.getInt(4));
                        schedule.setVisible(cursor.getInt(5));
                        scheduleList.add(schedule);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            return scheduleList;
        }

        /**
         * Same merge as DecodeUpdatedScheduleOT2, run from connect on the worker thread against
         * the shared static handle. Writes go through the outer static UpdateSchedule, so server
         * ids are updated or inserted, and locally hidden rows are left alone.
         */
        public int DecodeUpdatedSchedule(String json){

            // The local snapshot is read before the transaction begins, so it reflects the rows as
            // they were before this batch.
            List<Schedule> scheduleList = SelectScheduleList();
            db.beginTransaction();

            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(json));
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Schedule schedule = new Schedule();
                    schedule.setIdSchedule(object.getInt(COLUMN_NAME_ID_SCHEDULE));
                    schedule.setIdResponsable(object.getInt(COLUMN_NAME_ID_RESPONSABLE));

                    schedule.setDate(object.getString(COLUMN_NAME_START_DATE));
                    schedule.setTime(object.getString(COLUMN_NAME_START_TIME));
                    schedule.setActivated(object.getInt(COLUMN_NAME_ACTIVATED)); // 0, 1, 2, 3
                    schedule.setVisible(1);

                    boolean hiddenLocally = false;
                    for (int j = 0; j< scheduleList.size(); j++){
                        if (scheduleList.get(j).getIdSchedule() == schedule.getIdSchedule()){

                            if (scheduleList.get(j).getVisible() == 0){
                                schedule.setVisible(0);
                                schedule.setActivated(0);
                                hiddenLocally = true;
                                break;
                            }
                            if (scheduleList.get(j).getActivated() != 0){
                                continue;
                            }
                            schedule.setVisible(1);
                            schedule.setActivated(0);
                            break;
                        }
                    }
                    if (!hiddenLocally) {
                        ScheduleRepository.UpdateSchedule(schedule);
                    }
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

}
