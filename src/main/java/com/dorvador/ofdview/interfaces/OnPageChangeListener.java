package com.dorvador.ofdview.interfaces;

/** The page shown at the middle of the view changed (0-based page). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
