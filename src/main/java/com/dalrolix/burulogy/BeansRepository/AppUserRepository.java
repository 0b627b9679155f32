/*
 * Keeps app user rows in a local SQLite table and refreshes them from a remote login service over
 * HTTPS. Each instance owns a two-thread executor for server calls and posts results back to the
 * main looper. On the main thread it shows progress dialogs and calls the next step: the company
 * repository after a login, or the customer repository after a company is chosen. Fetched users
 * are stored through updateAppUser, which inserts when no row has that id. The constructor also
 * installs process-wide HTTPS defaults once, and cursorToAppUser relies on the column order kept
 * in the columns array.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrolix.burulogy.Aplicacion;
import com.dalrolix.burulogy.Login.CompanyChooser;
import com.dalrolix.burulogy.Login.LoginManager;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Company;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an open SQLiteDatabase for every local method; call shutdown once server work is no longer
 * wanted.
 */
public class AppUserRepository {

    // Database table name
    public static final String TABLE_NAME = "AppUser";

    // Column names
    public static final String COLUMN_NAME_ID_APPUSER = "idAppUser";
    public static final String COLUMN_NAME_NICKNAME = "Nickname";
    public static final String COLUMN_NAME_APP_PASSWORD = "AppPassword";
    public static final String COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE = "SubscriptionExpirationDate";
    public static final String COLUMN_NAME_REGISTER_DATE = "RegisterDate";
    public static final String COLUMN_NAME_APPUSER_PHOTO = "AppUserPhoto";
    public static final String COLUMN_NAME_ACTIVATED = "Activated";

    // Progress Dialog
    public static ProgressDialog progressDialog;

    // Database access
    private final SQLiteDatabase db;
    /**
     * Fixed at two worker threads, so at most two server requests of one instance run at the same
     * time and later tasks wait in the queue.
     */
    private final ExecutorService executor;
    /**
     * Bound to the main looper, so dialog work and follow-up calls posted here run on the UI
     * thread whatever thread queued them.
     */
    private final Handler mainHandler;

    // Servidor
    private static final String TAG = "AppUserRepository";
    private static final String BASE_URL = "https://www.login-server.example/Php/Login/";
    /**
     * Static, so the HTTPS defaults are installed once per process. It turns true only after setup
     * succeeds, so a failed attempt is tried again by the next constructor.
     */
    private static boolean sslConfigured = false;
    private static final int CONNECT_TIMEOUT = 10000; // 10 segundos
    private static final int READ_TIMEOUT = 15000;    // 15 segundos

    // Columns to retrieve
    String[] columns = {
            COLUMN_NAME_ID_APPUSER,
            COLUMN_NAME_NICKNAME,
            COLUMN_NAME_APP_PASSWORD,
            COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE,
            COLUMN_NAME_REGISTER_DATE,
            COLUMN_NAME_APPUSER_PHOTO,
            COLUMN_NAME_ACTIVATED
    };

    /**
     * Builds the executor and handler before any request can be queued. It then installs SSL
     * defaults that apply to every HttpsURLConnection in the process, not only to this class.
     */
    public AppUserRepository(SQLiteDatabase db) {
        this.db = db;
        executor = Executors.newFixedThreadPool(2);
        mainHandler = new Handler(Looper.getMainLooper());
        setupBurulogySSL();
    }

    // =========================================================================
    // CONFIGURACIÓN SSL/TLS
    // =========================================================================

    /**
     * Configura SSL por defecto para HttpsURLConnection, usando la validación estándar de la plataforma
     */
    private synchronized void setupBurulogySSL() {
        // Later instances skip the work, since the defaults are already global.
        if (sslConfigured) {
            return;
        }

        try {
            // 1. Obtener el TrustManager POR DEFECTO de Android
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            // Takes the first manager and casts it. A ClassCastException is caught below and
            // leaves sslConfigured false.
            final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];

            // 2. TrustManager personalizado que delega en el de por defecto
            TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            defaultTrustManager.checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            // Every check is passed on unchanged, so a server chain is accepted
                            // exactly when the platform would accept it. An untrusted chain throws
                            // CertificateException and the handshake fails.
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return defaultTrustManager.getAcceptedIssuers();
                        }
                    }
            };

            // 3. Crear SSLContext con TLS
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            // Replaces the process-wide default socket factory, so connections opened afterwards,
            // including those in the fetch methods, use this context.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            // 4. HostnameVerifier que solo acepta nuestro dominio
            final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // Accepts a host only if it is one of the two listed names and the platform verifier
            // also accepts the session's certificate for it. Any other host fails verification for
            // every default HttpsURLConnection in the process.
            HostnameVerifier allHostsValid = (hostname, session) -> {
                return (hostname.equals("www.login-server.example") ||
                        hostname.equals("login-server.example")) &&
                        platformHostnameVerifier.verify(hostname, session);
            };
            HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);

            // Set last, so it is true only after both defaults have been replaced.
            sslConfigured = true;
            Log.d(TAG, "SSL configurado correctamente");

        } catch (Exception e) {
            // Errors are only logged. Construction still completes and requests run with whatever
            // defaults are in place.
            Log.e(TAG, "Error configurando SSL", e);
        }
    }

    // =========================================================================
    // OPERACIONES LOCALES (SQLite)
    // =========================================================================

    /**
     * Prepara los valores del AppUser pero no inserta nada; siempre devuelve -1
     */
    public static long InsertAppUser(AppUser e) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_APPUSER, e.GetidAppUser());
        values.put(COLUMN_NAME_NICKNAME, e.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, e.GetAppPassword());
        values.put(COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE, e.GetSubscriptionExpirationDate());
        values.put(COLUMN_NAME_REGISTER_DATE, e.GetRegisterDate());
        values.put(COLUMN_NAME_APPUSER_PHOTO, e.GetAppUserPhoto());
        values.put(COLUMN_NAME_ACTIVATED, e.GetActivated());

        return -1;
    }

    /**
     * Inserta AppUser usando la conexión interna
     */
    public long insertAppUser(AppUser e) {
        ContentValues values = new ContentValues();
        // The id is written explicitly, so the local row keeps the server's id rather than one
        // chosen by SQLite.
        values.put(COLUMN_NAME_ID_APPUSER, e.GetidAppUser());
        values.put(COLUMN_NAME_NICKNAME, e.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, e.GetAppPassword());
        values.put(COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE, e.GetSubscriptionExpirationDate());
        values.put(COLUMN_NAME_REGISTER_DATE, e.GetRegisterDate());
        values.put(COLUMN_NAME_APPUSER_PHOTO, e.GetAppUserPhoto());
        values.put(COLUMN_NAME_ACTIVATED, e.GetActivated());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // on a constraint conflict.
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Actualiza AppUser - intenta actualizar, si no existe lo inserta
     */
    public void updateAppUser(AppUser appUser) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_APPUSER, appUser.GetidAppUser());
        values.put(COLUMN_NAME_NICKNAME, appUser.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, appUser.GetAppPassword());
        values.put(COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE, appUser.GetSubscriptionExpirationDate());
        values.put(COLUMN_NAME_REGISTER_DATE, appUser.GetRegisterDate());
        values.put(COLUMN_NAME_APPUSER_PHOTO, appUser.GetAppUserPhoto());
        values.put(COLUMN_NAME_ACTIVATED, appUser.GetActivated());

        // Matches on id only. Because the id is also in values, the matched row's key is rewritten
        // with the same number.
        String where = COLUMN_NAME_ID_APPUSER + " = ?";
        String[] whereArgs = {String.valueOf(appUser.GetidAppUser())};

        // update returns the number of rows changed. Zero means no row has this id.
        int rowsUpdated = db.update(TABLE_NAME, values, where, whereArgs);

        // Si no se actualizó ningún registro, lo insertamos
        if (rowsUpdated == 0) {
            // Acts as an upsert. Nothing is returned, so callers cannot tell whether this updated,
            // inserted or did neither.
            insertAppUser(appUser);
        }
    }

    // No hace nada
    public static void UpdateAppUser(AppUser appUser) {
    }

    /**
     * Busca AppUser por ID
     */
    public AppUser SelectAppUserByid(int idAppUser) {
        // Starts from a default AppUser, so callers get a non-null object even when no row
        // matches. They must check its fields to spot a miss.
        AppUser appUser = new AppUser();
        Cursor cursor = null;

        try {
            String selection = COLUMN_NAME_ID_APPUSER + " = ?";
            String[] selectionArgs = {String.valueOf(idAppUser)};

            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);

            // moveToFirst is false when nothing matches. Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                appUser = cursorToAppUser(cursor);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return appUser;
    }

    /**
     * Verifica nickname y contraseña localmente
     */
    public AppUser SelectIdAppUserFromDBByNickName(String Nickname, String AppPassword) {
        AppUser appUser = new AppUser();
        Cursor cursor = null;

        try {
            // Nickname and password must both equal the stored strings. They are bound as
            // arguments rather than joined into the SQL.
            String selection = COLUMN_NAME_NICKNAME + " = ? AND " +
                    COLUMN_NAME_APP_PASSWORD + " = ?";
            String[] selectionArgs = {Nickname, AppPassword};

            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);

            // With no match the default AppUser from above is returned, as in SelectAppUserByid.
            if (cursor != null && cursor.moveToFirst()) {
                appUser = cursorToAppUser(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appUser;
    }

    /**
     * Obtiene todos los AppUsers
     */
    public List<AppUser> SelectAllAppUsers() {
        List<AppUser> appUsers = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);

            // On an empty table moveToFirst is false and the list stays empty. Otherwise each row
            // is mapped in query order.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    appUsers.add(cursorToAppUser(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appUsers;
    }

    /**
     * Obtiene de SQLite los AppUsers de una Company con suscripción vigente, ordenados por Nickname
     */
    public List<AppUser> SelectIdAppUsersByidCompany(Company company) {
        List<AppUser> appUsers = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Dates are compared as yyyymmdd integers, which sort in calendar order. So >= today
            // keeps subscriptions that end today or later, and rows whose value is 0 are kept as
            // well.
            int today = getTodayAsInt();
            String[] selectionArgs = {String.valueOf(company.GetidCompany()), String.valueOf(today)};

            // SELECT A.* yields the table's own column order, which cursorToAppUser reads by
            // position. DISTINCT merges duplicate rows when a user is linked to the same company
            // by several Responsable_has_AppUser rows.
            cursor = db.rawQuery(
                    "SELECT DISTINCT A.* FROM " + TABLE_NAME + " A " +
                            "INNER JOIN Responsable_has_AppUser R " +
                            "ON A." + COLUMN_NAME_ID_APPUSER + " = R.idAppUser " +
                            "WHERE R.idCompany = ? " +
                            "AND (A." + COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE + " >= ? OR A." + COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE + " = 0) " +
                            "ORDER BY A." + COLUMN_NAME_NICKNAME + " COLLATE NOCASE ASC",
                    selectionArgs
            );

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    appUsers.add(cursorToAppUser(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appUsers;
    }

    // =========================================================================
    // OPERACIONES REMOTAS (Servidor)
    // =========================================================================

    /**
     * Ejecuta conexión de AppUser con el servidor
     */
    public void RunConnectionAppuser(final Aplicacion application,
                                     final String AppUserNickname,
                                     final String AppPassword,
                                     final LoginManager loginManager) {

        // The whole flow starts on the main thread because the dialog must be created and shown
        // there, whatever thread the caller is on.
        mainHandler.post(() -> {
            // A local dialog, separate from the static progressDialog field used by the company
            // flow.
            final ProgressDialog progressDialog = new ProgressDialog(loginManager);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(loginManager.getString(R.string.cargando_tus_datos));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(10);
            progressDialog.show();

            // The network call and the SQLite write run off the UI thread.
            executor.execute(() -> {
                AppUser appUser = fetchAppUserFromServer(AppUserNickname, AppPassword);

                // Actualizar localmente si se encontró
                if (appUser != null && appUser.GetidAppUser() > 0) {
                    // Only a user with a positive id is written locally.
                    updateAppUser(appUser);
                }

                mainHandler.post(() -> {
                    // Null covers a non-200 response, a network exception, bad JSON and an empty
                    // result array. In each case the dialog is closed and
                    // LoginManager.SQLiteConnAppUser runs. On success the still-open dialog is
                    // handed to the company repository instead.
                    if (appUser == null || appUser.GetidAppUser() <= 0) {
                        progressDialog.dismiss();
                        loginManager.SQLiteConnAppUser();
                    } else {
                        // Ejecutar conexión de Company
                        application.companyRepository.RunConnectionCompany(
                                progressDialog,
                                appUser,
                                loginManager
                        );
                    }
                });
            });
        });
    }

    // Sincroniza con el servidor y luego continúa con customerRepository
    public void RunConnectionAppUserByidCompany(Company company, CompanyChooser companyChooser) {
        // Ejecutar en hilo principal solo para UI
        mainHandler.post(() -> {
            // Closes any dialog still held in the shared static field before replacing it.
            if (progressDialog != null) progressDialog.dismiss();
            // The local copy is what gets passed on later. If another call replaces the static
            // field meanwhile, this flow still hands over its own dialog.
            final ProgressDialog dialog = progressDialog = new ProgressDialog(companyChooser);
            // Unlike the login flow, the user can cancel this dialog.
            progressDialog.setCancelable(true);
            progressDialog.setMessage(companyChooser.getString(R.string.loading_your_user_data));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(10);
            progressDialog.show();

            // Ejecutar en hilo de fondo
            executor.execute(() -> {
                // 1. CARGAR desde servidor
                List<AppUser> appUsers = fetchAppUsersByCompanyFromServer(company);

                // Sincronizar con SQLite local
                for (AppUser appUser : appUsers) {
                    // On a network or parse failure the list is empty and nothing is written. The
                    // flow still moves on to the customer step.
                    updateAppUser(appUser);
                }

                // 2. CONTINUAR CON CUSTOMER
                mainHandler.post(() -> {
                    // Runs on the main thread after every row has been written, so the customer
                    // step sees the refreshed table. The open dialog is passed along to it.
                    companyChooser.app.customerRepository.RunConnectionAppUserByidCompany(
                            dialog,
                            company,
                            companyChooser
                    );
                });
            });
        });
    }

    /**
     * Version que no bloquea la UI
     */
    public void RunConnectionAppuser2(final String AppUserNickname,
                                      final String AppPassword) {

        // No dialog and no callback. The outcome shows only in the local table and the debug log.
        executor.execute(() -> {
            AppUser appUser = fetchAppUserFromServer(AppUserNickname, AppPassword);

            if (appUser != null && appUser.GetidAppUser() > 0) {
                updateAppUser(appUser);
                Log.d(TAG, "AppUser actualizado: " + appUser.GetNickname());
            }
        });
    }

    /**
     * Método para cargar AppUsers por idCompany desde servidor
     */
    private List<AppUser> fetchAppUsersByCompanyFromServer(Company company) {
        List<AppUser> appUsers = new ArrayList<>();
        HttpURLConnection conn = null;

        try {
            // Both server calls build their URL from BASE_URL plus a script name.
            URL url = new URL(BASE_URL + "GetAppUsersByidCompany.php");
            conn = (HttpURLConnection) url.openConnection();

            // Configuración
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Parámetros
            String params = "idCompany=" + URLEncoder.encode(String.valueOf(company.GetidCompany()), "UTF-8");

            // Enviar datos
            try (OutputStream os = conn.getOutputStream()) {
                // Closing the stream in try-with-resources ends the body before getResponseCode
                // sends the request.
                os.write(params.getBytes(StandardCharsets.UTF_8));
            }

            int responseCode = conn.getResponseCode();
            // Any status other than 200 returns the empty list without a log entry.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                String jsonResponse = readInputStream(inputStream);
                appUsers = parseAppUsersListFromJson(jsonResponse);
            }

        } catch (Exception e) {
            // The caller gets an empty list, the same result as a company with no users.
            Log.e(TAG, "Error fetching AppUsers by Company: " + e.getMessage());
        } finally {
            if (conn != null) {
                // Runs on every path, including after an exception.
                conn.disconnect();
            }
        }

        return appUsers;
    }

    /**
     * Método para parsear lista de AppUsers desde JSON
     */
    private List<AppUser> parseAppUsersListFromJson(String jsonResponse) {
        List<AppUser> appUsers = new ArrayList<>();

        try {
            // A top-level JSON array is required. An object or an empty body throws JSONException
            // and gives an empty list.
            JSONArray jsonArray = new JSONArray(jsonResponse);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // jsonToAppUser throws on a missing or mistyped key. The catch is outside the
                // loop, so one bad element stops parsing and the users read so far are returned.
                appUsers.add(jsonToAppUser(jsonObject));
            }

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing AppUsers list JSON: " + e.getMessage());
        }

        return appUsers;
    }

    // =========================================================================
    // MÉTODOS PRIVADOS PARA COMUNICACIÓN REMOTA
    // =========================================================================

    /**
     * Obtiene AppUser desde servidor via HTTPS
     */
    private AppUser fetchAppUserFromServer(String nickname, String appPassword) {
        AppUser appUser = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(BASE_URL + "IsUserPassCorrect.php");
            conn = (HttpURLConnection) url.openConnection();

            // Configuración
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Truncar contraseña a 32 caracteres si es necesario
            String truncatedPassword = appPassword.length() > 32 ?
                    appPassword.substring(0, 32) : appPassword;

            // Parámetros
            String params = "Nickname=" + URLEncoder.encode(nickname, "UTF-8") +
                    "&AppPassword=" + URLEncoder.encode(truncatedPassword, "UTF-8");

            // Enviar datos
            try (OutputStream os = conn.getOutputStream()) {
                // The body carries at most the first 32 characters of the password. For example, a
                // 40-character password reaches the server as its first 32.
                os.write(params.getBytes(StandardCharsets.UTF_8));
            }

            int responseCode = conn.getResponseCode();
            // Only 200 is parsed. Other codes are logged and leave appUser null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                String jsonResponse = readInputStream(inputStream);
                appUser = parseAppUserFromJson(jsonResponse);
            } else {
                Log.e(TAG, "HTTP Error: " + responseCode);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error fetching AppUser: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return appUser;
    }

    /**
     * Lee el InputStream y devuelve el contenido como String
     */
    private String readInputStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a body of "a" and "b" on two lines becomes "ab".
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Parsea JSON a objeto AppUser
     */
    private AppUser parseAppUserFromJson(String jsonResponse) {
        AppUser appUser = null;

        try {
            JSONArray jsonArray = new JSONArray(jsonResponse);

            // An empty array means no matching user and leaves the result null.
            if (jsonArray.length() > 0) {
                // Only the first element is used, even if the server returns several.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                appUser = jsonToAppUser(jsonObject);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing AppUser JSON: " + e.getMessage());
        }

        return appUser;
    }

    /**
     * Convierte JSONObject a AppUser
     */
    private AppUser jsonToAppUser(JSONObject jsonObject) throws JSONException {
        AppUser appUser = new AppUser();
        // getInt and getString throw JSONException when a key is absent or cannot be converted,
        // and that aborts the whole conversion.
        appUser.SetidAppUser(jsonObject.getInt("idAppUser"));
        appUser.SetNickname(jsonObject.getString("Nickname"));
        appUser.SetAppPassword(jsonObject.getString("AppPassword"));
        appUser.SetSubscriptionExpirationDate(jsonObject.getInt("SubscriptionExpirationDate"));
        appUser.SetRegisterDate(jsonObject.getInt("RegisterDate"));
        appUser.SetAppUserPhoto(jsonObject.getString("AppUserPhoto"));
        appUser.SetActivated(jsonObject.getInt("Activated"));

        return appUser;
    }

    /**
     * Convierte Cursor a AppUser
     */
    private AppUser cursorToAppUser(Cursor cursor) {
        AppUser appUser = new AppUser();
        // Reads positions 0 to 6, so the cursor's columns must come in the order of the columns
        // array. The raw join query depends on the table's own column order matching it.
        appUser.SetidAppUser(cursor.getInt(0));
        appUser.SetNickname(cursor.getString(1));
        appUser.SetAppPassword(cursor.getString(2));
        appUser.SetSubscriptionExpirationDate(cursor.getInt(3));
        appUser.SetRegisterDate(cursor.getInt(4));
        appUser.SetAppUserPhoto(cursor.getString(5));
        appUser.SetActivated(cursor.getInt(6));
        return appUser;
    }

    /**
     * Obtiene la fecha de hoy como entero (yyyymmdd)
     */
    private int getTodayAsInt() {
        // Uses the device's default time zone, so "today" follows the local clock.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // Example: year Y, month 3, day 5 gives Y*10000 + 300 + 5, which ends in 0305.
        return year * 10000 + month * 100 + day;
    }

    /**
     * Limpia recursos (llamar al cerrar la app)
     */
    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            // Queued and running tasks still finish, but new ones are rejected. Later server calls
            // on this instance then throw RejectedExecutionException from the default pool policy.
            executor.shutdown();
        }
    }
}
