/*
 * Receives the Throwable DocumentLoadTask caught while opening a document.
 */
package com.dorvador.ofdview.interfaces;

public interface OnOpenErrorListener {
    void onError(Throwable t);
}
