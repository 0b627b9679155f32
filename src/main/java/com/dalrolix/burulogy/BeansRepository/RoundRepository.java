/*
 * Keeps game rounds in a local SQLite table and uploads them to a remote PHP service, deleting
 * local rows only once the server accepts them. The local query, insert and delete methods work
 * directly on the shared database handle. DoPhpInsertRound sends one round as form fields on an
 * AsyncTask. DoPhpInsertRounds sends a list as JSON in chunks of up to 5000, trying each chunk up
 * to three times. Both background tasks call back into the outer repository's database to delete
 * what was sent, matching rows by idRound.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.BurulogyOkHttp;
import com.dalrolix.burulogy.beans.Round;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoundRepository {

    /**
     * Round table and column names
     */
    public static final String TABLE_NAME = "Round";
    public static final String COLUMN_NAME_ID_ROUND = "idRound";
    public static final String COLUMN_NAME_ID_APP_USER = "idAppUser";
    public static final String COLUMN_NAME_ID_LEVEL = "idLevel";
    public static final String COLUMN_NAME_ROUND_START_DATE = "RoundStartDate";
    public static final String COLUMN_NAME_TIME_SEG = "TimeSeg";
    public static final String COLUMN_NAME_HIT = "Hit";
    public static final String COLUMN_NAME_IS_CLUE = "isClue";

    /**
     * The order here fixes the cursor indexes 0 to 6 read in SelectAllRounds, so reordering this
     * array means changing those getInt/getString indexes too.
     */
    String[] columns = {RoundRepository.COLUMN_NAME_ID_ROUND, RoundRepository.COLUMN_NAME_ID_APP_USER, RoundRepository.COLUMN_NAME_ID_LEVEL,
            RoundRepository.COLUMN_NAME_ROUND_START_DATE, RoundRepository.COLUMN_NAME_TIME_SEG,
    RoundRepository.COLUMN_NAME_HIT, RoundRepository.COLUMN_NAME_IS_CLUE};

    //Variables
    private SQLiteDatabase db;
    /**
     * Reset to 0 by DeleteAllRound.
     */
    int mecagoento=0;

    /**
     * The handle is stored as given and used later from AsyncTask background threads, so it has to
     * stay open until any upload started here has finished.
     */
    public RoundRepository(SQLiteDatabase database) {
        db=database;
    }//RoundRepository

    /**
     * Only the id column is requested because getCount() needs no other data; an empty table gives
     * 0.
     */
    public int SelectRoundsCount() {
        String[] col = {COLUMN_NAME_ID_ROUND};

        Cursor c = db.query(
                TABLE_NAME,  // The table to query
                col,               // The columns to return
                null,                // The columns for the WHERE clause
                null,            // The values for the WHERE clause
                null,                // don't group the rows
                null,                // don't filter by row groups
                null            // The sort order
        );

        int resultado=c.getCount();
        c.close();
        return resultado;
    }//SelectRoundsCount

    public List<Round> SelectAllRounds() {
        List<Round> rounds=new ArrayList<>();

        Cursor cursor = db.query(
                TABLE_NAME,  // The table to query
                columns,               // The columns to return
                null,                // The columns for the WHERE clause
                null,            // The values for the WHERE clause
                null,                // don't group the rows
                null,                // don't filter by row groups
                null            // The sort order
        );

        // moveToFirst returns false on an empty table, so the result is then an empty list, never
        // null.
        if (cursor.moveToFirst()) {
            do {
                Round round =new Round();
                round.SetidRound(cursor.getInt(0));
                round.SetidAppUser(cursor.getInt(1));
                round.SetidLevel(cursor.getInt(2));
                round.SetRoundStartDate(cursor.getString(3));
                round.SetTimeSeg(cursor.getFloat(4));
                round.SetHit(cursor.getInt(5));
                round.SetisClue(cursor.getInt(6));
                rounds.add(round);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return rounds;
    }//SelectAllRounds

    /**
     * idRound is not written, so the row's id comes from the table itself; the return value is the
     * new row id, or -1 if SQLite reports an error.
     */
    public long InsertRound(Round round) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_ID_APP_USER, round.GetidAppUser());
        values.put(COLUMN_NAME_ID_LEVEL, round.GetidLevel());
        values.put(COLUMN_NAME_ROUND_START_DATE, round.GetRoundStartDate());
        values.put(COLUMN_NAME_TIME_SEG,round.GetTimeSeg());
        values.put(COLUMN_NAME_HIT,round.GetHit());
        values.put(COLUMN_NAME_IS_CLUE,round.GetisClue());

        // Insert the new row, returning the primary key value of the new row
        return db.insert(
                RoundRepository.TABLE_NAME,
                null,
                values);

    }//InsertRound

    /**
     * Matches on idRound alone; a round whose id matches no row deletes nothing and raises no
     * error.
     */
    public void DeleteRound(Round round) {
        String selection = COLUMN_NAME_ID_ROUND + " =?";
        String[] selectionArgs = { String.valueOf(round.GetidRound()) };
        db.delete(TABLE_NAME, selection, selectionArgs);
    }//DeleteRound

    /**
     * Passing null for both the where clause and its arguments removes every row in the table.
     */
    private void DeleteAllRound(){
        db.delete(TABLE_NAME, null, null);
        mecagoento = 0;
    }//DeleteAllRound

    public void DoPhpInsertRound(Round Round) {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new PHPConnInsertRound(Round).execute();
    }//DoPhpInsertRound

    public void DoPhpInsertRounds(List<Round> Rounds) {
        new PHPConnInsertRounds(Rounds).execute();
    }//DoPhpInsertRounds

    private class PHPConnInsertRound extends AsyncTask {

        Round round;

        public PHPConnInsertRound(Round R) { round=R; }//PHPConnInsertRound

        @Override
        protected Object doInBackground(Object[] objects) {
            connect();

            return null;
        }//doInBackground

        @Override
        protected void onPostExecute(Object o) {
        }//onPostExecute

        /**
         * Sends one round as form fields; the local row is removed only after a 2xx reply, so a
         * failed or thrown call leaves it in place to be sent again.
         */
        private void connect() {

            try {
                OkHttpClient client = BurulogyOkHttp.getClient();

                //Setup the request
                FormBody.Builder formBuilder = new FormBody.Builder()
                        .add("idAppUser",String.valueOf(round.GetidAppUser()))
                        .add("idLevel",String.valueOf(round.GetidLevel()))
                        .add("RoundStartDate",String.valueOf(round.GetRoundStartDate()))
                        .add("TimeSeg",String.valueOf(round.GetTimeSeg()))
                        .add("Hit",String.valueOf(round.GetHit()))
                        .add("isClue",String.valueOf(round.GetisClue()));

                RequestBody formBody = formBuilder.build();
                Request request = new Request.Builder()
                        .url("https://www.quizserver.example/Php/Score/insertRound.php")
                        .post(formBody)
                        .build();

                //Start to do the connection and read the stream
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    DeleteRound(round);
                }
                // Closing the response frees the connection back to the shared client; the catch
                // below logs and swallows every failure.
                response.close();

            } catch (Exception e) {
                Log.e("RoundRepository", "Error in http connection "+e.toString());
            }
        }//connect
    }//PHPConnInsertRound

    /**
     * Uploads rounds in chunks, deleting each chunk locally right after the server confirms it;
     * the Boolean result reports whether every chunk got through.
     */
    private class PHPConnInsertRounds extends AsyncTask<Void, Integer, Boolean> {

        OkHttpClient client;
        List<Round> rounds;
        int totalDeleted = 0;

        // Registros por lote
        private static final int CHUNK_SIZE = 5000;

        public PHPConnInsertRounds(List<Round> rounds) {
            this.rounds = rounds;
            // A long-timeout client is used because one request may carry up to 5000 rounds.
            this.client = BurulogyOkHttp.getLongTimeoutClient();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            int totalRecords = rounds.size();

            Log.d("PHPConnInsertRounds", "=== Iniciando envío de " + totalRecords + " registros ===");

            // With 12000 rounds the loop makes chunks [0,5000), [5000,10000) and [10000,12000), so
            // chunkNum runs 1 to 3 and totalChunks is ceil(2.4) = 3.
            for (int i = 0; i < totalRecords; i += CHUNK_SIZE) {

                int end = Math.min(i + CHUNK_SIZE, totalRecords);
                // subList is a view backed by rounds, so the list must not be structurally changed
                // while the task runs.
                List<Round> chunk = rounds.subList(i, end);
                int chunkNum = (i / CHUNK_SIZE) + 1;
                int totalChunks = (int) Math.ceil(totalRecords / (double) CHUNK_SIZE);

                Log.d("PHPConnInsertRounds", "Enviando chunk " + chunkNum + "/" + totalChunks +
                        " (" + chunk.size() + " registros)");

                // Reintentos
                boolean sent = false;
                // After a 503 the loop waits 5 s following attempt 1 and 10 s following attempt 2;
                // other failures wait 2 s; nothing waits after attempt 3.
                for (int intento = 1; intento <= 3 && !sent; intento++) {

                    SendResult result = sendChunk(chunk);

                    if (result.success) {

                        // Borrar en transacción
                        DeleteRoundBatch(i, end);
                        totalDeleted += chunk.size();
                        sent = true;

                        publishProgress(totalDeleted, totalRecords);

                    } else if (result.serverBusy && intento < 3) {
                        int wait = 5000 * intento;
                        Log.w("PHPConnInsertRounds", "Servidor ocupado. Esperando " + (wait/1000) + "s...");
                        // An interruption only cuts the wait short; the next attempt still runs.
                        try { Thread.sleep(wait); } catch (InterruptedException e) {}

                    } else if (intento < 3) {
                        Log.w("PHPConnInsertRounds", "Reintentando chunk " + chunkNum + "... (intento " + intento + ")");
                        try { Thread.sleep(2000); } catch (InterruptedException e) {}
                    }
                }

                // Returning here stops at the first failed chunk: earlier chunks are already
                // deleted locally, while this one and all later ones stay in the table.
                if (!sent) {
                    Log.e("PHPConnInsertRounds", "✗ Falló chunk " + chunkNum + " después de 3 intentos");
                    return false;
                }
            }

            Log.d("PHPConnInsertRounds", "=== ✓ Completado: " + totalDeleted + " registros ===");
            return true;
        }

        /**
         * Wraps the chunk as {"datos": [...]} and sets success only when the server confirms the
         * whole chunk; serverBusy is set only for a 503.
         */
        private SendResult sendChunk(List<Round> chunk) {
            SendResult result = new SendResult();

            try {
                // JSON
                JSONArray jsonArray = new JSONArray();
                for (Round round : chunk) {
                    JSONObject json = new JSONObject();
                    json.put("idAppUser", round.GetidAppUser());
                    json.put("idLevel", round.GetidLevel());
                    json.put("RoundStartDate", round.GetRoundStartDate());
                    json.put("TimeSeg", round.GetTimeSeg());
                    json.put("Hit", round.GetHit());
                    json.put("isClue", round.GetisClue());
                    jsonArray.put(json);
                }

                JSONObject jsonData = new JSONObject();
                jsonData.put("datos", jsonArray);

                RequestBody body = RequestBody.create(
                        jsonData.toString(),
                        MediaType.parse("application/json; charset=utf-8")
                );

                Request request = new Request.Builder()
                        .url("https://www.quizserver.example/Php/Score/insertRoundsNew2025.php")
                        .post(body)
                        .build();

                Response response = null;
                try {
                    response = client.newCall(request).execute();

                    // Checked before isSuccessful so that a busy server gets the longer back-off
                    // in the retry loop instead of the generic 2 s wait.
                    if (response.code() == 503) {
                        result.serverBusy = true;
                        Log.w("PHPConnInsertRounds", "Servidor ocupado (503)");
                        return result;
                    }

                    if (response.isSuccessful()) {
                        String responseBody = response.body().string();
                        Log.d("PHPConnInsertRounds", "Respuesta: " + responseBody);

                        try {
                            JSONObject jsonResponse = new JSONObject(responseBody);
                            boolean serverSuccess = jsonResponse.optBoolean("success", false);
                            int serverInserted = jsonResponse.optInt("inserted", 0);
                            int serverTotal = jsonResponse.optInt("total", 0);

                            // SOLO éxito si servidor confirma TODOS
                            if (serverSuccess && serverInserted == chunk.size() && serverInserted == serverTotal) {
                                result.success = true;
                                Log.d("PHPConnInsertRounds", "✓ Confirmado: " + serverInserted + " registros");
                            } else {
                                Log.e("PHPConnInsertRounds", "✗ Inserción parcial: " + serverInserted + "/" + chunk.size());
                            }

                        } catch (JSONException e) {
                            // If the body is not JSON, a reply containing this fixed phrase is
                            // still taken as full success.
                            if (responseBody.contains("Inserción completada con éxito")) {
                                result.success = true;
                            } else {
                                Log.e("PHPConnInsertRounds", "✗ Respuesta no válida", e);
                            }
                        }
                    } else {
                        Log.e("PHPConnInsertRounds", "✗ HTTP " + response.code() + ": " + response.message());
                    }
                } finally {
                    // The finally block also closes the response on the early 503 return.
                    if (response != null) response.close();
                }

            } catch (SSLHandshakeException e) {
                Log.e("PHPConnInsertRounds", "✗ Error SSL", e);
            } catch (IOException e) {
                Log.e("PHPConnInsertRounds", "✗ Error de red", e);
            } catch (Exception e) {
                Log.e("PHPConnInsertRounds", "✗ Error general", e);
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int current = values[0];
            int total = values[1];
            // Integer division rounds down: 10000 of 12000 gives 83. total is never 0 here because
            // progress is published only after a chunk has been sent.
            int percent = (current * 100) / total;
            Log.d("PHPConnInsertRounds", "Progreso: " + percent + "% (" + current + "/" + total + ")");
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only logs the outcome; rows from chunks that failed are already kept in the table by
            // the early return.
            if (success) {
                Log.d("PHPConnInsertRounds", "✓✓✓ Sincronización COMPLETADA ✓✓✓");
            } else {
                Log.e("PHPConnInsertRounds", "✗✗✗ Error - Datos conservados localmente ✗✗✗");
            }
        }

        // Clases auxiliares
        private class SendResult {
            /**
             * Both flags false means a generic failure, which the retry loop answers with the 2 s
             * wait.
             */
            boolean success = false;
            boolean serverBusy = false;
        }

        // Transacción de borrado
        private void DeleteRoundBatch(int start, int end) {
            // The deletes for one chunk commit together; if one throws, endTransaction without
            // setTransactionSuccessful rolls them all back.
            db.beginTransaction();
            try {
                // The extra bound against rounds.size() keeps get(i) in range even if end passes
                // the list size.
                for (int i = start; i < end && i < rounds.size(); i++) {
                    Round round = rounds.get(i);
                    String selection = COLUMN_NAME_ID_ROUND + " = ?";
                    String[] selectionArgs = {String.valueOf(round.GetidRound())};
                    db.delete(TABLE_NAME, selection, selectionArgs);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void DeleteRounds(List<Round> rounds) {
        // Sin implementar: los registros se borran tras la confirmación del servidor en PHPConnInsertRounds
    }

}//RoundRepository
