/*
 * Callback whose single method, setClearMode, takes no arguments.
 */
package com.dorvador.ofdview.interfaces;

public interface OnModeListener {
    void setClearMode();
}
