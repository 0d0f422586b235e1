// Stand-in for the outside library com.android.libs.http (HttpRequestManager), written for this project.
package com.android.libs.http.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Holds the shared OkHttpClient of HttpRequestFactory. */
public final class HttpRequestManager {

    private static volatile OkHttpClient client;

    private HttpRequestManager() {
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpRequestManager.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(120, TimeUnit.SECONDS)
                            .writeTimeout(120, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /** Replaces the client (e.g. for other timeouts or TLS settings). */
    public static void setClient(OkHttpClient c) {
        client = c;
    }

    /** Cancels every running or queued request. Cancelled requests call no callback. */
    public static void doCancelHttpTask() {
        getClient().dispatcher().cancelAll();
    }
}
