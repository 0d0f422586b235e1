package com.dorvador.ofdview.models;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A rendered piece of a page. A whole page has bounds (0,0,1,1) relative to the page and is drawn
 * by AnnotationRenderer.drawVisiblePageContent; a scaled part (a region rendered at a zoom) has
 * bounds in mm and is drawn by drawScaledPageContent.
 */
public class PagePart {
    private final int page;
    private final Bitmap contentBitmap;
    private final RectF pageRelativeBounds;
    private final boolean scaled;
    private final float zoom;
    private final int width, height;

    public PagePart(int page, Bitmap contentBitmap, RectF pageRelativeBounds, boolean scaled, float zoom, int width, int height) {
        this.page = page;
        this.contentBitmap = contentBitmap;
        this.pageRelativeBounds = pageRelativeBounds;
        this.scaled = scaled;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    public int getPage() {
        return page;
    }

    public Bitmap getContentBitmap() {
        return contentBitmap;
    }

    public RectF getPageRelativeBounds() {
        return pageRelativeBounds;
    }

    public boolean isScaled() {
        return scaled;
    }

    public float getZoom() {
        return zoom;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
