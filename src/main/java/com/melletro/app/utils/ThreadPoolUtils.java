package com.melletro.app.utils;

import android.os.Handler;
import android.os.Looper;

/** Hands work back to the main thread. */
public class ThreadPoolUtils {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
