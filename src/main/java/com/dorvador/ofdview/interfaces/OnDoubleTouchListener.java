/*
 * Callback receiving the MotionEvent of a double touch.
 */
package com.dorvador.ofdview.interfaces;

import android.view.MotionEvent;

public interface OnDoubleTouchListener {
    void onDoubleTouch(MotionEvent e);
}
