package com.dorvador.ofdview.interfaces;

/** A single tap that no annotation or seal took: the caller may toggle full screen. */
public interface OnFullscreenListener {
    void onFullscreen();
}
