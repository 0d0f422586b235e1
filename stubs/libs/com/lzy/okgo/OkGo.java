// Stand-in for the outside library OkGo 3 (com.lzy.okgo), written for this project.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Entry point: builds requests and holds the shared OkHttpClient, the app context and the main-thread handler. */
public final class OkGo {

    public static final long DEFAULT_MILLISECONDS = 60000;

    private static final OkGo INSTANCE = new OkGo();

    private volatile Context context;
    private volatile OkHttpClient okHttpClient;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Keeps the application context (used for the default download folder). */
    public OkGo init(Application app) {
        context = app;
        return this;
    }

    /** The context given to init, else the current Application found through ActivityThread, else null. */
    public Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Throwable ignored) {
                // no application in this process
            }
        }
        return context;
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** Main-thread handler all callbacks are posted to. */
    public Handler getDelivery() {
        return delivery;
    }

    /** Default download folder: "download" under the app's external files dir, else its cache dir, else the temp dir. */
    public String getDefaultFolder() {
        Context c = getContext();
        File root = null;
        if (c != null) {
            root = c.getExternalFilesDir(null);
            if (root == null) root = c.getCacheDir();
        }
        if (root == null) root = new File(System.getProperty("java.io.tmpdir"));
        return new File(root, "download").getAbsolutePath() + File.separator;
    }

    /** Cancels every running or queued request. */
    public void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }
}
