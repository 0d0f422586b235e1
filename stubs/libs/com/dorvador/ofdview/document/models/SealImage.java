/* Stand-in for the OFD engine's seal picture (see ../Document.java), written for this project. */
package com.dorvador.ofdview.document.models;

/** A seal's picture size in mm. */
public class SealImage {
    private final float imageWidth;
    private final float imageHeight;

    public SealImage(float imageWidth, float imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }
}
