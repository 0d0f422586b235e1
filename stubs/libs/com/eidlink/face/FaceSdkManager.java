// Stand-in for the eidlink face check SDK (com.eidlink.face), written for this project. There is no
// camera liveness check: every check passes.
package com.eidlink.face;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eidlink.face.inter.OnGetResultListener;

import java.util.UUID;

public class FaceSdkManager {

    /** Answers onSuccess with a fresh token id (32 hex digits), posted to the main thread. */
    public static void start(Activity activity, final OnGetResultListener listener) {
        final String tokenId = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(tokenId);
            }
        });
    }
}
