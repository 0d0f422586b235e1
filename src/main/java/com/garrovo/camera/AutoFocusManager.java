package com.garrovo.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps a previewing camera in focus: in auto or macro focus mode it asks for a focus at once and
 * again 2 s after each one ends, until stop(). Other modes focus by themselves.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final long INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable focus = this::focus;
    private boolean stopped;

    AutoFocusManager(Camera camera) {
        this.camera = camera;
        String mode = camera.getParameters().getFocusMode();
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        focus();
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        if (!stopped) handler.postDelayed(focus, INTERVAL_MS);
    }

    private synchronized void focus() {
        if (!stopped && useAutoFocus) camera.autoFocus(this);
    }

    synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focus);
        if (useAutoFocus) camera.cancelAutoFocus();
    }
}
