/*
 * Argument-less callback signalling that loading has completed.
 */
package com.dorvador.ofdview.interfaces;

public interface OnLoadCompleteListener {
    void loadComplete();
}
