/*
 * Callback given an index and the OFDSignature of a seal.
 */
package com.dorvador.ofdview.interfaces;

import com.dorvador.ofdview.models.OFDSignature;

public interface OnClickSealListener {
    void onClickSeal(int index, OFDSignature signature);
}
