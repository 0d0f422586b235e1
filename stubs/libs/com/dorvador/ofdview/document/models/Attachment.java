/* Stand-in for the OFD engine's attachment record (see ../Document.java), written for this project. */
package com.dorvador.ofdview.document.models;

public class Attachment {
    private final String name;
    private final String file;

    public Attachment(String name, String file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }
}
