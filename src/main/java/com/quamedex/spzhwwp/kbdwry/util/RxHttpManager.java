/*
 * Holds one shared OkHttpClient with connect, read and write timeouts of 10 seconds each. init
 * must run before getClient, which returns null until init has run.
 */
package com.quamedex.spzhwwp.kbdwry.util;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the app's requests.
 */
public class RxHttpManager {

    private static OkHttpClient client;

    public static void init(Application context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
