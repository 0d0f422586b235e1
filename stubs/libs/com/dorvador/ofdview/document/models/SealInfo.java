/* Stand-in for the OFD engine's seal details (see ../Document.java), written for this project. */
package com.dorvador.ofdview.document.models;

public class SealInfo {
    private final String sealId;
    private final String type;

    public SealInfo(String sealId, String type) {
        this.sealId = sealId;
        this.type = type;
    }

    public String getSealId() {
        return sealId;
    }

    public String getType() {
        return type;
    }
}
