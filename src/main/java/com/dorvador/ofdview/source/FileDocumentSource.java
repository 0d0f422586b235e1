/*
 * Opens an OFD file already on disk with its password; the Context is not used.
 */
package com.dorvador.ofdview.source;

import android.content.Context;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.interfaces.DocumentSource;

import java.io.File;

public class FileDocumentSource implements DocumentSource {
    private final File file;
    private final String password;

    public FileDocumentSource(File file, String password) {
        this.file = file;
        this.password = password;
    }

    @Override
    public Document createDocument(Context context) {
        return Document.open(file, password);
    }
}
