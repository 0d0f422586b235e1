package com.dorvador.ofdview.interfaces;

import android.content.Context;

import com.dorvador.ofdview.document.Document;

/** Where a document comes from: opens it (in the background, from DocumentLoadTask). */
public interface DocumentSource {
    Document createDocument(Context context) throws Exception;
}
