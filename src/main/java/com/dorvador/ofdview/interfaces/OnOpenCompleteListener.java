/*
 * Receives the opened Document; DocumentLoadTask calls it on success.
 */
package com.dorvador.ofdview.interfaces;

import com.dorvador.ofdview.document.Document;

public interface OnOpenCompleteListener {
    void openComplete(Document document);
}
