package com.dalrolix.burulogy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shared OkHttp clients for the repositories. Both share one connection pool and dispatcher.
 */
public class BurulogyOkHttp {

    /**
     * Same timeouts as the repositories that use HttpURLConnection: 10 s to connect, 15 s per read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * For the batch upload of rounds (up to 5,000 per request), which the server may take minutes
     * to store before it answers.
     */
    private static final OkHttpClient LONG_TIMEOUT_CLIENT = CLIENT.newBuilder()
            .readTimeout(3, TimeUnit.MINUTES)
            .writeTimeout(3, TimeUnit.MINUTES)
            .build();

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static OkHttpClient getLongTimeoutClient() {
        return LONG_TIMEOUT_CLIENT;
    }
}
