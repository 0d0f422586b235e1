package com.dorvador.ofdview.interfaces;

/** The document offsets (px) changed. */
public interface OffsetChangeListener {
    void onOffsetChanged(float xOffset, float yOffset);
}
