package com.dorvador.ofdview.source;

import android.content.Context;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.interfaces.DocumentSource;

import java.io.File;
import java.io.FileOutputStream;

/** Bytes of an OFD file: written to a file in the cache folder, then opened from there. */
public class ByteArrayDocumentSource implements DocumentSource {
    private final byte[] data;
    private final String password;

    public ByteArrayDocumentSource(byte[] data, String password) {
        this.data = data;
        this.password = password;
    }

    @Override
    public Document createDocument(Context context) throws Exception {
        File file = File.createTempFile("doc", ".ofd", context.getCacheDir());
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return Document.open(file, password);
    }
}
