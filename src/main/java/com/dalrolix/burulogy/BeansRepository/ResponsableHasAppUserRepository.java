/*
 * Keeps the local Responsable_has_AppUser link table, which ties a responsable and an app user to
 * a company, and reads app users through it. The ConnectionResponsableHasAppUser task posts one
 * id, either a responsable's or an app user's, to a server script. It parses the returned JSON
 * array and writes every link through UpdateResponsableHasAppUserList in one transaction. The
 * RunConnection overloads start that task and record it in the app's task list. The login path
 * reuses the caller's progress dialog and then calls LoadWithoutInternetConnection. The schedule
 * path opens its own dialog and, for a responsable, passes it on to UpdateScheduleByResponsable.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.BurulogyOkHttp;
import com.dalrolix.burulogy.Login.LoginManager;
import com.dalrolix.burulogy.Navigation.ScheduleFragment;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Responsable;
import com.dalrolix.burulogy.beans.ResponsableHasAppUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsableHasAppUserRepository {
    /**
     * Instance field, unlike in LevelRepository; the task is a non-static inner class, so it
     * writes through the db of the repository that created it.
     */
    private SQLiteDatabase db;
    public static final String TABLE_NAME = "Responsable_has_AppUser";
    public static final String COLUMN_NAME_ID_RESPONSABLE = "idResponsable";
    public static final String COLUMN_NAME_ID_APPUSER = "idAppUser";
    public static final String COLUMN_NAME_ID_COMPANY = "idCompany";

    String[] columns = {
            COLUMN_NAME_ID_RESPONSABLE,
            COLUMN_NAME_ID_APPUSER,
            COLUMN_NAME_ID_COMPANY,
    };
    private static final String TAG = "ResponsableHasAppUser";

    public ResponsableHasAppUserRepository(SQLiteDatabase database)
    {
        db = database;
    }

    /**
     * Adds one link row with all three ids and returns the new row id, or -1 when SQLite reports
     * an error.
     */
    public long InsertResponsableHasAppUser(ResponsableHasAppUser newResponsableHasAppUser)
    {
        ContentValues values = new ContentValues();
        values.put("idResponsable", newResponsableHasAppUser.GetidResponsable());
        values.put("idAppUser", newResponsableHasAppUser.GetidAppUser());
        values.put("idCompany", newResponsableHasAppUser.getIdCompany());
        return db.insert(TABLE_NAME, null, values);
    }

    // Updates the company of the link, inserting the link when it does not exist yet
    public void UpdateCompanyResponsableHasAppUser(ResponsableHasAppUser existingResponsableHasAppUser)
    {
        ContentValues values = new ContentValues();
        values.put("idCompany", existingResponsableHasAppUser.getIdCompany());

        // A link is identified by its app user and responsable pair; only idCompany is changed,
        // and the two ids are bound as arguments rather than written into the SQL.
        String whereClause = COLUMN_NAME_ID_APPUSER + " =? AND " + COLUMN_NAME_ID_RESPONSABLE + " =?";
        
        String[] whereArgs = {
            String.valueOf(existingResponsableHasAppUser.GetidAppUser()),
            String.valueOf(existingResponsableHasAppUser.GetidResponsable())
        };

        long result = db.update(TABLE_NAME, values, whereClause, whereArgs);
        // Zero rows changed means no link exists for that pair, so the full link is inserted
        // instead.
        if(result == 0){
            InsertResponsableHasAppUser(existingResponsableHasAppUser);
        }
    }

    // Same as above for a whole list, inside one transaction
    public void UpdateResponsableHasAppUserList(List<ResponsableHasAppUser> responsableHasAppUserList)
    {
        // A null or empty list returns before any transaction is opened.
        if (responsableHasAppUserList == null || responsableHasAppUserList.isEmpty()) {
            return;
        }

        // One transaction covers the whole list. Any exception in the loop skips
        // setTransactionSuccessful, so endTransaction rolls back every row already written and
        // nothing from the batch is kept.
        db.beginTransaction();
        try {
            for (ResponsableHasAppUser responsableHasAppUser : responsableHasAppUserList) {
                ContentValues values = new ContentValues();
                values.put("idCompany", responsableHasAppUser.getIdCompany());
                
                // Unlike in the single-record update, the two ids are concatenated into the
                // clause, giving for example idAppUser = 7 AND idResponsable = 3.
                String where = "idAppUser = " + responsableHasAppUser.GetidAppUser() + 
                             " AND idResponsable = " + responsableHasAppUser.GetidResponsable();
                
                long result = db.update(TABLE_NAME, values, where, null);
                if(result == 0){
                    InsertResponsableHasAppUser(responsableHasAppUser);
                }
            }
            db.setTransactionSuccessful();
            Log.d(TAG, "UpdateResponsableHasAppUserList: Successfully updated " + responsableHasAppUserList.size() + " records");
        } catch (Exception e) {
            // The exception is logged and not rethrown, so callers cannot tell a rolled-back batch
            // from a stored one.
            Log.e(TAG, "UpdateResponsableHasAppUserList: Error in transaction", e);
        } finally {
            db.endTransaction();
        }
    }



    /**
     * Returns the app users linked to the given responsable within the given company, or an empty
     * list when none match. The subquery picks idAppUser values from the link table by responsable
     * and company, and the outer query loads those rows from AppUser.
     */
    public List<AppUser> SelectAppUsersFromCompanyAndResponable(Company existingCompany, Responsable existingResponsable) {

        //SELECT TABLE1 FOR EACH ROW IN TABLE1 WHERE COLUMN1 IN (SELECT COLUMN1 FROM TABLE2)


        String sql = "SELECT * " +
                "FROM AppUser " +
                "WHERE idAppUser IN " +
                "(SELECT idAppUser FROM Responsable_has_AppUser WHERE idResponsable = ? AND idCompany = ?) ;";

        String[] whereArgs = {
                String.valueOf(existingResponsable.GetidResponsable()),
                String.valueOf(existingCompany.GetidCompany())
        };

        Cursor cursor = db.rawQuery(sql, whereArgs);
        List<AppUser> appUserList = new ArrayList<>();
        if ( cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    AppUser appUser = new AppUser();
                    // SELECT * ties these indexes to the AppUser table's column order: 0 id, 1
                    // nickname, 2 password, 3 expiration date, 4 register date, 5 photo, 6
                    // activated.
                    appUser.SetidAppUser(cursor.getInt(0));
                    appUser.SetNickname(cursor.getString(1));
                    appUser.SetAppPassword(cursor.getString(2));
                    appUser.SetSubscriptionExpirationDate(cursor.getInt(3));
                    appUser.SetRegisterDate(cursor.getInt(4));
                    appUser.SetAppUserPhoto(cursor.getString(5));
                    appUser.SetActivated(cursor.getInt(6));
                    appUserList.add(appUser);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return appUserList;
    }

    /**
     * Login path for a responsable: the task is started and then added to the app's task list,
     * reached through loginManager.
     */
    public void RunConnectionResponsableHasAppUser(ProgressDialog progressDialog, Responsable responsable, LoginManager loginManager){
        ConnectionResponsableHasAppUser connectionResponsableHasAppUser = new ConnectionResponsableHasAppUser(progressDialog, responsable,loginManager );
        connectionResponsableHasAppUser.execute();
        loginManager.app.asyncTasksList.add(connectionResponsableHasAppUser);
    }

    public void RunConnectionResponsableHasAppUser(ProgressDialog progressDialog, AppUser appUser, LoginManager loginManager){
        ConnectionResponsableHasAppUser connectionResponsableHasAppUser = new ConnectionResponsableHasAppUser(progressDialog, appUser,loginManager );
        connectionResponsableHasAppUser.execute();
        loginManager.app.asyncTasksList.add(connectionResponsableHasAppUser);
    }

    /**
     * Schedule path: no dialog is passed because the task builds its own in onPreExecute from the
     * fragment's context.
     */
    public void RunConnectionResponsableHasAppUser(Responsable responsable, ScheduleFragment scheduleFragment){
        ConnectionResponsableHasAppUser connectionResponsableHasAppUser = new ConnectionResponsableHasAppUser(responsable, scheduleFragment);
        connectionResponsableHasAppUser.execute();
        scheduleFragment.app.asyncTasksList.add(connectionResponsableHasAppUser);
    }

	public void RunConnectionResponsableHasAppUser(AppUser appUser, ScheduleFragment scheduleFragment){
		ConnectionResponsableHasAppUser connectionResponsableHasAppUser = new ConnectionResponsableHasAppUser(appUser, scheduleFragment);
		connectionResponsableHasAppUser.execute();
		scheduleFragment.app.asyncTasksList.add(connectionResponsableHasAppUser);
	}

    /**
     * Each constructor sets exactly one of responsable or appUser and exactly one of loginManager
     * or scheduleFragment; both callbacks branch on which fields are non-null.
     */
    public class ConnectionResponsableHasAppUser extends AsyncTask{
        LoginManager loginManager;
        ScheduleFragment scheduleFragment;
        Responsable responsable;
        AppUser appUser;
        ProgressDialog progressDialog;
        /**
         * Holds the raw reply from doInBackground, which is an empty string after a server error
         * status or an IOException.
         */
        String result;
        private long startTime;

        public ConnectionResponsableHasAppUser(ProgressDialog progressDialog, Responsable responsable, LoginManager loginManager)
        {
            this.responsable = responsable;
            this.loginManager =loginManager;
            this.progressDialog = progressDialog;
        }

        public ConnectionResponsableHasAppUser(ProgressDialog progressDialog, AppUser appUser, LoginManager loginManager)
        {
            this.appUser = appUser;
            this.loginManager =loginManager;
            this.progressDialog = progressDialog;
        }

        public ConnectionResponsableHasAppUser(Responsable responsable, ScheduleFragment scheduleFragment) {
            this.responsable = responsable;
            this.scheduleFragment = scheduleFragment;
        }

        public ConnectionResponsableHasAppUser(AppUser appUser, ScheduleFragment scheduleFragment) {
            this.appUser = appUser;
            this.scheduleFragment = scheduleFragment;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Start time for the duration logged in onPostExecute.
            startTime = System.currentTimeMillis();
            Log.d(TAG, "ConnectionResponsableHasAppUser: Starting");
            // Both checks run, but no constructor sets both fields, so each task makes exactly one
            // request.
            if(responsable != null) {
                result = GetResponsableHasAppUserFromPHP(responsable);
            }
            if(appUser != null) {
                result = GetResponsableHasAppUserFromPHP(appUser);

            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The login path reuses the dialog passed in by the caller and only advances it to 90.
            if(loginManager != null){
                this.progressDialog.setProgress(90);
            }
            if(scheduleFragment != null) {
                // The schedule path creates its own cancelable horizontal dialog at 10, since its
                // constructors take no dialog; onPostExecute later dismisses it or hands it on.
                progressDialog = new ProgressDialog(scheduleFragment.getContext());
                progressDialog.setCancelable(true);
                progressDialog.setMessage(scheduleFragment.getString(R.string.downloading_sessions));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(10);
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "ConnectionResponsableHasAppUser: Completed in " + (endTime - startTime) + "ms");
            if(loginManager != null){
                // The login path ends here once doInBackground returns, whether the links were
                // stored or a network, server or JSON error was logged.
                progressDialog.dismiss();
                loginManager.LoadWithoutInternetConnection();
            }
            if(scheduleFragment != null){
                // For an app user the schedule dialog is simply closed; for a responsable it stays
                // open and is passed to UpdateScheduleByResponsable.
                if(responsable == null) {
                    progressDialog.dismiss();
                }
                if(responsable != null) {
                    scheduleFragment.UpdateScheduleByResponsable(progressDialog, responsable, scheduleFragment);

                }
            }
        }





// region Network related

        private String GetResponsableHasAppUserFromPHP(AppUser appUser) {
            // Posts idAppUser as a form field, stores the returned links and returns the reply
            // body. A non-2xx status or an IOException yields an empty string and stores nothing.
            String result = "";
            OkHttpClient client = BurulogyOkHttp.getClient();
            
            FormBody body = new FormBody.Builder()
                    .add("idAppUser", String.valueOf(appUser.GetidAppUser()))
                    .build();
            
            Request request = new Request.Builder()
                    .url("https://www.app-server.example/Php/Login/GetResponsableHasAppUserByidAppUser.php")
                    .post(body)
                    .build();
                    
            try {
                Response response = client.newCall(request).execute();
                
                // A failed response is closed here because its body is never read; on success,
                // body().string() reads the body and closes it.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "Server error: " + response.code());
                    response.close();
                    return "";
                }
                
                result = response.body().string();
                // Decoding and storing run on this worker thread, so the database writes stay off
                // the UI thread.
                int recordsProcessed = DecodeGetResponsableHasAppUser(result);
                Log.d(TAG, "GetResponsableHasAppUserFromPHP (AppUser): Processed " + recordsProcessed + " records");
                
            } catch (IOException e) {
                Log.e(TAG, "GetResponsableHasAppUserFromPHP (AppUser): Network error", e);
            }
            
            return result;
        }
        /**
         * Same as the app-user overload, but it posts idResponsable to the responsable script.
         */
        private String GetResponsableHasAppUserFromPHP(Responsable responsable) {
            String result = "";
            OkHttpClient client = BurulogyOkHttp.getClient();
            
            FormBody body = new FormBody.Builder()
                    .add("idResponsable", String.valueOf(responsable.GetidResponsable()))
                    .build();
            
            Request request = new Request.Builder()
                    .url("https://www.app-server.example/Php/Login/GetResponsableHasAppUserByidResponsable.php")
                    .post(body)
                    .build();
                    
            try {
                Response response = client.newCall(request).execute();
                
                if (!response.isSuccessful()) {
                    Log.e(TAG, "Server error: " + response.code());
                    response.close();
                    return "";
                }
                
                result = response.body().string();
                int recordsProcessed = DecodeGetResponsableHasAppUser(result);
                Log.d(TAG, "GetResponsableHasAppUserFromPHP (Responsable): Processed " + recordsProcessed + " records");
                
            } catch (IOException e) {
                Log.e(TAG, "GetResponsableHasAppUserFromPHP (Responsable): Network error", e);
            }
            
            return result;
        }

        /**
         * Parses every entry into a link and then writes them all in one batch. It returns the
         * number parsed, not a count confirmed stored, because a rolled-back batch is only logged.
         * A malformed array or entry returns 0 and writes nothing, since the list is stored only
         * after the loop completes.
         */
        private int DecodeGetResponsableHasAppUser(String result) {

            try {
                JSONArray jArray = new JSONArray(result);
                List<ResponsableHasAppUser> responsableHasAppUserList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    ResponsableHasAppUser responsableHasAppUser= new ResponsableHasAppUser();
                    // Each entry needs integer idAppUser, idResponsable and idCompany values; a
                    // missing one throws JSONException before anything is written.
                    responsableHasAppUser.SetidAppUser(json_data.getInt("idAppUser"));
                    responsableHasAppUser.SetidResponsable(json_data.getInt("idResponsable"));
                    responsableHasAppUser.setIdCompany(json_data.getInt("idCompany"));

                    responsableHasAppUserList.add(responsableHasAppUser);
                }
                UpdateResponsableHasAppUserList(responsableHasAppUserList);
                return responsableHasAppUserList.size();

            } catch (JSONException e) {
                Log.e(TAG, "DecodeGetResponsableHasAppUser: JSON error", e);
                return 0;
            }
        }
    }

// endregion
}
