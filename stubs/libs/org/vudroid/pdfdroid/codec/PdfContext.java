// Stand-in for the VuDroid PDF codec (org.vudroid.pdfdroid.codec), written for this project. No
// rendering: pages come out blank white.
package org.vudroid.pdfdroid.codec;

public class PdfContext {

    /** Throws IllegalArgumentException when the file is missing or does not start with "%PDF". */
    public PdfDocument openDocument(String fileName) {
        return new PdfDocument(fileName);
    }
}
