/*
 * Posts a user's version name to a server on a background thread. Each call to
 * DoPhpUpdateGradleVersion builds a new task and executes it. The response is closed without being
 * read, and failures are only logged.
 */
package com.dalrolix.burulogy.BeansRepository;

import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogy.BurulogyOkHttp;
import com.dalrolix.burulogy.beans.GradleVersion;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GradleVersionRepository {

    public void DoPhpUpdateGradleVersion(GradleVersion gradleVersion) {
        PHPConnUpdateGradleVersion connUpdateGradleVersion = new PHPConnUpdateGradleVersion(gradleVersion);
        connUpdateGradleVersion.execute();
    }

    /**
     * A raw, non-static inner AsyncTask, so it keeps a reference to its repository while it runs.
     */
    private class PHPConnUpdateGradleVersion extends AsyncTask {

        GradleVersion gradleVersion;

        public PHPConnUpdateGradleVersion(GradleVersion gradleVersion) {
            this.gradleVersion = gradleVersion;
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            connect();
            return null;
        }

        private void connect() {
            try {
                OkHttpClient client = BurulogyOkHttp.getClient();

                // Form fields: idPavo carries the user id and idVersion carries the version name,
                // both converted to strings.
                FormBody formBody = new FormBody.Builder()
                        .add("idPavo", gradleVersion.GetidUser() + "")
                        .add("idVersion", String.valueOf(gradleVersion.GetversionName()))
                        .build();

                Request request = new Request.Builder()
                        .url("https://www.gamesite.example/Php/Basics/updateVersionName.php")
                        .post(formBody)
                        .build();

                // Runs synchronously on the worker thread. close() releases the connection, and
                // the status code is not checked.
                client.newCall(request).execute().close();
            } catch (Exception e) {
                Log.e("GradleVersionRepo", "Error in http connection " + e.toString());
            }
        }

        /**
         * Nothing happens on completion, so callers get no result.
         */
        @Override
        protected void onPostExecute(Object o) {
        }
    }
}
