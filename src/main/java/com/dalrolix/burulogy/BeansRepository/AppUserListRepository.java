/*
 * Mirrors server-side user lists into a local SQLite table and drives a one-shot sync for a
 * schedule screen. A caller starts the sync through RunUploadAppUserList, which runs an AsyncTask.
 * The task shows a progress dialog, POSTs a responsable or app-user id over HTTPS, and receives
 * one JSON array holding five inner arrays. It stores the first inner array here in a transaction
 * and hands the other four to the link, schedule and schedule-game repositories in a fixed order.
 * When it finishes, it asks the fragment to reload its view. All reads and writes go through one
 * static database handle that the constructor sets.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.Navigation.ScheduleFragment;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.AppUserList;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Responsable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUserListRepository {

    public static final String TABLE_NAME = "AppUserList";
    public static final String COLUMN_NAME_ID_APPUSER_LIST = "idAppUserList";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_ID_RESPONSABLE = "idResponsable";
    public static final String COLUMN_NAME_COMMENTS = "Comments";
    public static final String COLUMN_NAME_IS_PRIVATE = "isPrivate";


    String[] columns = {
            COLUMN_NAME_ID_APPUSER_LIST,
            COLUMN_NAME_NAME,
            COLUMN_NAME_ID_RESPONSABLE,
            COLUMN_NAME_COMMENTS,
            COLUMN_NAME_IS_PRIVATE
    };

    /**
     * Shared by the static helpers and the nested task, so one repository must be constructed
     * before any sync runs. Each new instance replaces the handle for all of them.
     */
    private static SQLiteDatabase db;

    public AppUserListRepository(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The company id is matched against the idResponsable column. The cursor columns come back in
     * the order of the columns array, which is why positions 0 to 4 map to id, name, responsable,
     * comments and private flag. No match gives an empty list, and the finally block closes the
     * cursor even if a getter throws.
     */
    public List<AppUserList> SelectAppUserListListFromDBByCompany(Company company) {

        String[] fromCompanySelection = {String.valueOf(company.GetidCompany())};
        Cursor cursor = db.query(
                TABLE_NAME,  // The table to query
                columns,            // The array of columns to return (pass null to get all)
                COLUMN_NAME_ID_RESPONSABLE + " =? ",             // The columns for the WHERE clause
                fromCompanySelection,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        List<AppUserList> appuserLists = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    AppUserList appUserList = new AppUserList();

                    appUserList.setIdAppUserList(cursor.getInt(0));
                    appUserList.setName(cursor.getString(1));
                    appUserList.setIdResponsable(cursor.getInt(2));
                    appUserList.setComments(cursor.getString(3));
                    appUserList.setIsPrivate(cursor.getInt(4));

                    appuserLists.add(appUserList);

                }while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return appuserLists;
    }

    /**
     * Every column comes from the bean, including the id, so the row keeps the server's id rather
     * than one chosen by SQLite. The method returns the new row id, or -1 on failure.
     */
    public static long InsertAppUserList(AppUserList appUserList) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_APPUSER_LIST, appUserList.getIdAppUserList()); //These Fields should be your String values of actual column names
        values.put(COLUMN_NAME_NAME, appUserList.getName());
        values.put(COLUMN_NAME_ID_RESPONSABLE, appUserList.getIdResponsable());
        values.put(COLUMN_NAME_COMMENTS, appUserList.getComments());
        values.put(COLUMN_NAME_IS_PRIVATE, appUserList.getIsPrivate());

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Upsert keyed on idAppUserList. For list 12 the filter becomes "idAppUserList = 12". If no
     * row has that id, update reports 0 and the full row is inserted instead.
     */
    public static void UpdateAppUserList(AppUserList appUserList) {
        ContentValues newValues = new ContentValues();
        newValues.put(COLUMN_NAME_ID_APPUSER_LIST, appUserList.getIdAppUserList()); //These Fields should be your String values of actual column names
        newValues.put(COLUMN_NAME_NAME, appUserList.getName());
        newValues.put(COLUMN_NAME_ID_RESPONSABLE, appUserList.getIdResponsable());
        newValues.put(COLUMN_NAME_COMMENTS, appUserList.getComments());
        newValues.put(COLUMN_NAME_IS_PRIVATE, appUserList.getIsPrivate());

        // The id is an int concatenated into the clause, so no selection arguments are passed.
        String whereClause = COLUMN_NAME_ID_APPUSER_LIST + " = " + appUserList.getIdAppUserList();
        int numero = db.update(TABLE_NAME, newValues, whereClause, null);
        if (numero == 0) {
            InsertAppUserList(appUserList);
        }
    }

    /**
     * Each call builds a new task, because an AsyncTask instance can be executed only once.
     */
    public void RunUploadAppUserList(AppUser iappUser, ScheduleFragment ischeduleFragment) {
        new PhpUpdateAppUserList(iappUser, ischeduleFragment).execute();
    }

    public void RunUploadAppUserList(Responsable iresponsable, ScheduleFragment ischeduleFragment) {
        new PhpUpdateAppUserList(iresponsable, ischeduleFragment).execute();
    }

    /**
     * The fragment must be attached when execute is called, since onPreExecute builds the dialog
     * from its context and string resources. Only one owner is set, depending on the constructor.
     */
    public static class PhpUpdateAppUserList extends AsyncTask {

        Responsable responsable;
        AppUser appUser;

        ScheduleFragment scheduleFragment;
        ProgressDialog progressDialog;

        public PhpUpdateAppUserList(AppUser iappUser, ScheduleFragment scheduleFragment) {
            appUser = iappUser;
            this.scheduleFragment = scheduleFragment;
        }

        public PhpUpdateAppUserList(Responsable iresponsable, ScheduleFragment scheduleFragment) {
            responsable = iresponsable;
            this.scheduleFragment = scheduleFragment;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            connect();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here rather than in a constructor because this callback runs
            // on the UI thread. It starts at 50 and can be dismissed by the user.
            progressDialog = new ProgressDialog(scheduleFragment.getContext());

            progressDialog.setCancelable(true);
            progressDialog.setProgress(50);
            progressDialog.setMessage(scheduleFragment.getString(R.string.session_updating));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    // show a progress bar
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            Log.d("PhpUpdateAppUserList", "onPostExecute iniciado");
            progressDialog.setProgress(90);

            // Verificación de seguridad explícita antes de usar scheduleFragment
            if (scheduleFragment != null && scheduleFragment.isAdded()) {
                Log.d("PhpUpdateAppUserList", "LLAMANDO A LOADVIEW");
                scheduleFragment.LoadView();
            } else {
                Log.e("PhpUpdateAppUserList", "NO SE PUDO LLAMAR A LOADVIEW: Fragment nulo o no añadido");
            }

            // Cerrar diálogo con protección
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // Protección contra excepciones en dismiss
            }
        }

        /**
         * Changes process-wide HttpsURLConnection defaults, so every HTTPS connection opened
         * afterwards in the app uses this socket factory and hostname rule. Server certificates
         * are checked by the platform's default trust manager, taken from a factory initialised
         * with a null KeyStore. If setup throws, the error is only logged and the connection uses
         * whatever defaults were already in place.
         */
        private void setupBurulogySSL() {
            try {
                // Configuración específica para los dominios del servidor
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                final X509TrustManager defaultTrustManager =
                        (X509TrustManager) tmf.getTrustManagers()[0];

                X509TrustManager customTrustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                        defaultTrustManager.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                        try {
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        } catch (CertificateException e) {
                            // Rethrowing keeps the default manager's rejection, so any chain the
                            // platform refuses aborts the handshake.
                            throw e;
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return defaultTrustManager.getAcceptedIssuers();
                    }
                };

                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{customTrustManager}, new SecureRandom());

                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

                // Verificación de hostname específica
                HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> {
                    // Permitir solo el dominio del servidor, con y sin www
                    return hostname.equals("www.sample-host.example") || hostname.equals("sample-host.example");
                });
            } catch (Exception e) {
                Log.e("SSL_ERROR", "Error configurando SSL", e);
            }
        }

        /**
         * Runs on the background thread. The SSL defaults are reinstalled before each request, and
         * the script is chosen by which owner is set. The body is read as ISO-8859-1 with line
         * breaks dropped, then split and stored. All failures, including timeouts of 10 s to
         * connect and 15 s to read, are logged and caught, so the task always reaches
         * onPostExecute.
         */
        private void connect() {
            InputStream is = null;
            BufferedReader reader;

            try {
                // 1. Configuración SSL global
                setupBurulogySSL();

                // 2. Configurar la URL y la conexión
                String urlString = responsable != null ?
                        "https://www.sample-host.example/Php/Schedule/SelectScheduleResponsable.php" :
                        "https://www.sample-host.example/Php/Schedule/SelectScheduleAppUser.php";

                URL url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000); // 10 segundos
                conn.setReadTimeout(15000);    // 15 segundos

                // 3. Construir los parámetros POST (formato simple key=value)
                StringBuilder params = new StringBuilder();
                if (responsable != null) {
                    params.append("idResponsable=")
                            .append(URLEncoder.encode(String.valueOf(responsable.GetidResponsable()), "UTF-8"));
                }
                if (appUser != null) {
                    // The separator is added only when a responsable field came first. This
                    // produces idResponsable=5, idAppUser=9, or both joined by &.
                    if (params.length() > 0) params.append("&");
                    params.append("idAppUser=")
                            .append(URLEncoder.encode(String.valueOf(appUser.GetidAppUser()), "UTF-8"));
                }

                // Escribir los datos en el cuerpo del request
                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = params.toString().getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                // Registrar la respuesta completa
                String resultJson = sb.toString();
                Log.d("DebugResult", "Respuesta: " + resultJson);

                // Si la respuesta está vacía
                if (resultJson == null || resultJson.isEmpty()) {
                    // An empty reply ends the sync without touching the database; onPostExecute
                    // still runs afterwards.
                    return;
                }
                // 4. Procesamiento JSON
                JSONArray jsonArray = new JSONArray(resultJson);

                // All five inner arrays are extracted before any decoding starts. If the reply has
                // fewer than five, getJSONArray throws and nothing is written. The positions must
                // match the server's order: lists, list-user links, list-schedule links,
                // schedules, schedule-game links.
                String sAppUserList = jsonArray.getJSONArray(0).toString();
                String sAppUserListHasAppUser = jsonArray.getJSONArray(1).toString();
                String sAppUserListHasSchedule = jsonArray.getJSONArray(2).toString();
                String sSchedule = jsonArray.getJSONArray(3).toString();
                String sScheduleHasGame = jsonArray.getJSONArray(4).toString();

                // Each decoder runs on its own, so if a later one fails, the earlier ones have
                // still committed their rows.
                DecodeSelectAppUserListByResponsable(sAppUserList);
                AppUserListHasAppUserRepository.DecodeSelectAppUserListHasAppUserByResponsableOT2(sAppUserListHasAppUser);
                AppUserListHasScheduleRepository.DecodeSelectAppUserListHasScheduleOT2(sAppUserListHasSchedule);
                ScheduleRepository.DecodeUpdatedScheduleOT2(sSchedule);
                ScheduleHasGameRepository.DecodeUpdatedScheduleHasGameOT(sScheduleHasGame);

                Log.i("log_tag-1", "json UpdateScheduleByidResponsable/AppUser" + resultJson);

            } catch (Exception e) {
                String operation = responsable != null ?
                        "SelectAppUserListByResponsable" : "SelectAppUserListByAppUser2";
                Log.e("log_tag", "Error when updating appUserList from php " + operation, e);
                e.printStackTrace();

            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // Ignorar
                    }
                }
            }
        }

        /**
         * Wraps every upsert in one transaction, which is marked successful only after the last
         * element. For three objects where the third lacks "Comments", the JSONException skips
         * setTransactionSuccessful. endTransaction then rolls back the first two rows as well, and
         * the method returns 0.
         */
        public int DecodeSelectAppUserListByResponsable(String appuserlist) {
            db.beginTransaction();
            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(appuserlist));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    AppUserList appUserList = new AppUserList();

                    appUserList.setIdAppUserList(object.getInt("idAppUserList"));
                    appUserList.setName(object.getString("Name"));
                    appUserList.setIdResponsable(object.getInt("idResponsable"));
                    appUserList.setComments(object.getString("Comments"));
                    // isPrivate is read as an int, and getInt throws when the value is neither a
                    // number nor numeric text.
                    appUserList.setIsPrivate(object.getInt("isPrivate"));

                    UpdateAppUserList(appUserList);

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
