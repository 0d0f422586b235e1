package com.dorvador.ofdview.revise;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorvador.ofdview.OFDView;

/** Revision mode: a margin at the right of the view where revisions are noted. */
public class ReviseManager {
    private final OFDView ofdView;
    private final Paint paint = new Paint();
    private boolean openRevise;

    public ReviseManager(OFDView ofdView) {
        this.ofdView = ofdView;
        paint.setColor(Color.argb(40, 0, 0, 255));
    }

    public void openRevise(boolean openRevise) {
        this.openRevise = openRevise;
        ofdView.redraw();
    }

    public boolean isOpenRevise() {
        return openRevise;
    }

    /** The margin's width: a quarter of the view while revision mode is open, else 0. */
    public float getReviseWidth() {
        return openRevise ? ofdView.getWidth() / 4f : 0;
    }

    public void draw(Canvas canvas) {
        if (openRevise) {
            canvas.drawRect(ofdView.getWidth() - getReviseWidth(), 0, ofdView.getWidth(), ofdView.getHeight(), paint);
        }
    }
}
