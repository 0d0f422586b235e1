/*
 * Callback receiving the Throwable that reports an error.
 */
package com.dorvador.ofdview.interfaces;

public interface OnErrorListener {
    void onError(Throwable t);
}
