// Stand-in for pdfium-android's document handle (com.shockwave.pdfium.PdfDocument), written for this
// project: it holds the PDFBox document that PdfiumCore opened (see there).
package com.shockwave.pdfium;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {
    final PDDocument pd;
    final PDFRenderer renderer;

    PdfDocument(PDDocument pd) {
        this.pd = pd;
        renderer = new PDFRenderer(pd);
    }

    /** A link on a page: its bounds in page coordinates, and the page it goes to or its URI. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
