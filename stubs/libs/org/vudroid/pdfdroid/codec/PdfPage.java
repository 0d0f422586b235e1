// Stand-in for the VuDroid PDF codec (org.vudroid.pdfdroid.codec), written for this project. No
// rendering: pages come out blank white.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

public class PdfPage {
    private final int width, height;

    PdfPage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A white bitmap of width x height scaled by the page part pageSliceBounds selects (0..1 on each axis). */
    public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
        int w = Math.max(1, Math.round(width * (pageSliceBounds == null ? 1 : pageSliceBounds.width())));
        int h = Math.max(1, Math.round(height * (pageSliceBounds == null ? 1 : pageSliceBounds.height())));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
