package com.dalrolix.burulogy.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrolix.burulogy.Login.LoginManager;
import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.Responsable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repositorio para gestionar objetos Responsable.
 */
public class ResponsableRepository {

    // Constantes
    private static final String TAG = "ResponsableRepository";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    // Nombres de tabla y columnas
    public static final String TABLE_NAME = "Responsable";
    public static final String COLUMN_NAME_RESPONSABLE_ID = "idResponsable";
    public static final String COLUMN_NAME_RESPONSABLE_NAME = "ResponsableName";
    public static final String COLUMN_NAME_NICKNAME = "Nickname";
    public static final String COLUMN_NAME_RESPONSABLE_EMAIL = "ResponsableEmail";
    public static final String COLUMN_NAME_RESPONSABLE_PHONE = "ResponsablePhone";
    public static final String COLUMN_NAME_APP_PASSWORD = "AppPassword";
    public static final String COLUMN_NAME_RESPONSABLE_PHOTO = "ResponsablePhoto";
    public static final String COLUMN_NAME_ACTIVATED = "Activated";

    // Base URL
    private static final String BASE_URL = "https://www.quizserver.example/Php/Login/";

    // Executor y Database
    private final SQLiteDatabase db;
    private final Handler mainHandler;
    private final ExecutorService executor;

    // Columnas de consulta
    String[] columns = {
            COLUMN_NAME_RESPONSABLE_ID, COLUMN_NAME_RESPONSABLE_NAME, COLUMN_NAME_NICKNAME,
            COLUMN_NAME_RESPONSABLE_EMAIL, COLUMN_NAME_RESPONSABLE_PHONE, COLUMN_NAME_APP_PASSWORD,
            COLUMN_NAME_RESPONSABLE_PHOTO, COLUMN_NAME_ACTIVATED
    };

    /**
     * Constructor del repositorio.
     * Recibe la base de datos como dependencia.
     */
    public ResponsableRepository(SQLiteDatabase database) {
        this.db = database;
        this.executor = Executors.newFixedThreadPool(2);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Inserta un responsable en la base de datos.
     *
     * @param Responsable El responsable a insertar
     * @return ID del responsable insertado o -1 si hubo un error
     */
    public long InsertReponsable(Responsable Responsable) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_RESPONSABLE_ID, Responsable.GetidResponsable());
        values.put(COLUMN_NAME_RESPONSABLE_NAME, Responsable.GetResponsableName());
        values.put(COLUMN_NAME_RESPONSABLE_EMAIL, Responsable.GetResponsableEmail());
        values.put(COLUMN_NAME_RESPONSABLE_PHONE, Responsable.GetResponsablePhone());
        values.put(COLUMN_NAME_NICKNAME, Responsable.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, Responsable.GetAppPassword());
        values.put(COLUMN_NAME_RESPONSABLE_PHOTO, Responsable.GetResponsablePhoto());
        values.put(COLUMN_NAME_ACTIVATED, Responsable.GetActivated());

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Elimina un responsable de la base de datos.
     *
     * @param Responsable El responsable a eliminar
     */
    public void DeleteReponsable(Responsable Responsable) {
        String selection = COLUMN_NAME_RESPONSABLE_ID + " = ?";
        String[] selectionArgs = {String.valueOf(Responsable.GetidResponsable())};
        db.delete(TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Actualiza un responsable en la base de datos.
     * Si el responsable no existe, lo inserta.
     *
     * @param resp El responsable a actualizar
     */
    public void UpdateReponsable(Responsable resp) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_RESPONSABLE_ID, resp.GetidResponsable());
        values.put(COLUMN_NAME_RESPONSABLE_NAME, resp.GetResponsableName());
        values.put(COLUMN_NAME_RESPONSABLE_EMAIL, resp.GetResponsableEmail());
        values.put(COLUMN_NAME_RESPONSABLE_PHONE, resp.GetResponsablePhone());
        values.put(COLUMN_NAME_NICKNAME, resp.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, resp.GetAppPassword());
        values.put(COLUMN_NAME_RESPONSABLE_PHOTO, resp.GetResponsablePhoto());
        values.put(COLUMN_NAME_ACTIVATED, resp.GetActivated());

        String selection = COLUMN_NAME_RESPONSABLE_ID + " = ?";
        String[] selectionArgs = {String.valueOf(resp.GetidResponsable())};

        int count = db.update(TABLE_NAME, values, selection, selectionArgs);

        if (count == 0) {
            InsertReponsable(resp);
        }
    }

    /**
     * Obtiene un responsable por su apodo y contraseña.
     *
     * @param nickname Apodo del responsable
     * @param password Contraseña del responsable
     * @return El responsable encontrado o un objeto vacío si no existe
     */
    public Responsable SelectIdResponsableFromDBByNickName(String nickname, String password) {
        String selection = COLUMN_NAME_NICKNAME + " = ? AND " + COLUMN_NAME_APP_PASSWORD + " = ?";
        String[] selectionArgs = {nickname, password};

        Cursor cursor = null;
        Responsable Responsable = new Responsable();

        try {
            cursor = db.query(
                    TABLE_NAME,            // Tabla
                    columns,               // Columnas
                    selection,             // Selection
                    selectionArgs,         // Selection args
                    null,                  // Don't group
                    null,                  // Don't filter
                    null                   // Don't order
            );

            if (cursor != null && cursor.moveToFirst()) {
                Responsable = cursorToResponsable(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return Responsable;
    }

    /**
     * Obtiene todos los responsables de la base de datos.
     *
     * @return Lista de responsables
     */
    public List<Responsable> SelectAllResponsables() {
        List<Responsable> responsables = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.query(
                    TABLE_NAME,      // Tabla
                    columns,         // Columnas
                    null,            // Selection
                    null,            // Selection args
                    null,            // Group by
                    null,            // Having
                    null             // Order by
            );

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Responsable Responsable = cursorToResponsable(cursor);
                    responsables.add(Responsable);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return responsables;
    }

    /**
     * Convierte un cursor a un objeto Responsable.
     *
     * @param cursor Cursor con los datos
     * @return Objeto Responsable
     */
    private Responsable cursorToResponsable(Cursor cursor) {
        Responsable Responsable = new Responsable();

        Responsable.SetidResponsable(cursor.getInt(0));
        Responsable.SetResponsableName(cursor.getString(1));
        Responsable.SetNickname(cursor.getString(2));
        Responsable.SetResponsableEmail(cursor.getString(3));
        Responsable.SetResponsablePhone(cursor.getString(4));
        Responsable.SetAppPassword(cursor.getString(5));
        Responsable.SetResponsablePhoto(cursor.getString(6));
        Responsable.SetActivated(cursor.getInt(7));

        return Responsable;
    }

    /**
     * Ejecuta la conexión para obtener y actualizar un responsable.
     *
     * @param nickName Apodo del responsable
     * @param appPassword Contraseña del responsable
     * @param loginManager Activity para mostrar diálogos
     */
    public void RunConnectionResponsable(String nickName, String appPassword, LoginManager loginManager) {
        // Mostrar diálogo en el thread principal
        mainHandler.post(() -> {
            ProgressDialog pd = new ProgressDialog(loginManager);
            pd.setCancelable(false);
            pd.setMessage(loginManager.getString(R.string.updating_your_data));
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setProgress(10);
            pd.show();

            // Ejecutar la tarea en segundo plano
            executor.execute(() -> {
                // Obtener datos del servidor
                Responsable Responsable = fetchResponsableFromServer(nickName, appPassword);

                if (Responsable != null && Responsable.GetidResponsable() > 0) {
                    // Si se obtuvo un responsable válido, actualizarlo en la BD
                    UpdateReponsable(Responsable);
                }

                // Notificar al LoginManager que debe continuar
                mainHandler.post(() -> loginManager.DownloadCompanies(pd));
            });
        });
    }

    /**
     * Obtiene un responsable del servidor.
     *
     * @param nickName Apodo del responsable
     * @param appPassword Contraseña del responsable
     * @return Objeto Responsable o null si hay error
     */
    private Responsable fetchResponsableFromServer(String nickName, String appPassword) {
        HttpURLConnection connection = null;

        try {
            // Crear conexión HTTP
            URL url = new URL(BASE_URL + "IsResponsableCorrect.php");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Preparar datos para enviar
            String postData = "Nickname=" + URLEncoder.encode(nickName, "UTF-8") +
                    "&AppPassword=" + URLEncoder.encode(appPassword, "UTF-8");

            // Enviar datos
            try (OutputStream os = connection.getOutputStream()) {
                os.write(postData.getBytes(StandardCharsets.UTF_8));
            }

            // Verificar respuesta
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Leer respuesta
                String responseStr = readInputStream(connection.getInputStream());
                return parseResponsableFromJson(responseStr);
            } else {
                Log.e(TAG, "HTTP Error: " + responseCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error fetching Responsable: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * Lee un InputStream y lo convierte a String.
     *
     * @param inputStream El stream a leer
     * @return String con el contenido
     * @throws IOException Si hay error de lectura
     */
    private String readInputStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }

        return sb.toString();
    }

    /**
     * Convierte un string JSON a un objeto Responsable.
     *
     * @param jsonStr String JSON
     * @return Objeto Responsable o null si hay error
     */
    private Responsable parseResponsableFromJson(String jsonStr) {
        try {
            JSONArray jsonResponse = new JSONArray(jsonStr);

            if (jsonResponse.length() > 0) {
                JSONObject jsonObject = jsonResponse.getJSONObject(0);
                return jsonToResponsable(jsonObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing Responsable JSON: " + e.getMessage());
        }

        return null;
    }

    /**
     * Convierte un JSONObject a un objeto Responsable.
     *
     * @param jsonObject Objeto JSON
     * @return Objeto Responsable
     * @throws JSONException Si hay error de parseo
     */
    private Responsable jsonToResponsable(JSONObject jsonObject) throws JSONException {
        Responsable Responsable = new Responsable();

        Responsable.SetidResponsable(jsonObject.getInt(COLUMN_NAME_RESPONSABLE_ID));
        Responsable.SetResponsableName(jsonObject.getString(COLUMN_NAME_RESPONSABLE_NAME));
        Responsable.SetNickname(jsonObject.getString(COLUMN_NAME_NICKNAME));
        Responsable.SetResponsableEmail(jsonObject.getString(COLUMN_NAME_RESPONSABLE_EMAIL));
        Responsable.SetResponsablePhone(jsonObject.getString(COLUMN_NAME_RESPONSABLE_PHONE));
        Responsable.SetAppPassword(jsonObject.getString(COLUMN_NAME_APP_PASSWORD));
        Responsable.SetResponsablePhoto(jsonObject.getString(COLUMN_NAME_RESPONSABLE_PHOTO));
        Responsable.SetActivated(jsonObject.getInt(COLUMN_NAME_ACTIVATED));

        return Responsable;
    }

    /**
     * Cierra el ExecutorService cuando ya no se necesita.
     */
    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}//ResponsableRepository
