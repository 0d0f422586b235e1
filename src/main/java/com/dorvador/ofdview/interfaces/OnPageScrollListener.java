package com.dorvador.ofdview.interfaces;

/** The view scrolled: the page at its middle and how far the document is scrolled (0..1). */
public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
