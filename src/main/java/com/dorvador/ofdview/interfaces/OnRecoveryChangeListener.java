package com.dorvador.ofdview.interfaces;

/** Undo or redo became (un)available. */
public interface OnRecoveryChangeListener {
    void onRecoveryChange(boolean undoEmpty, boolean redoEmpty);
}
