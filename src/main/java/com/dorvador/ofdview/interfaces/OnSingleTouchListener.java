package com.dorvador.ofdview.interfaces;

import android.view.MotionEvent;

/** A single tap that no annotation or seal took. */
public interface OnSingleTouchListener {
    void onSingleTouch(MotionEvent e);
}
