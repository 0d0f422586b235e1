/* Stand-in for the OFD engine's seal record of the seal store (see ../Document.java), written for this project. */
package com.dorvador.ofdview.document.models;

public class Seal {
    private final String sealId;
    private final String name;

    public Seal(String sealId, String name) {
        this.sealId = sealId;
        this.name = name;
    }

    public String getSealId() {
        return sealId;
    }

    public String getName() {
        return name;
    }
}
