/*
 * Finger strokes are collected into an offscreen ARGB bitmap, which is created on the first
 * positive size and then kept. Each MOVE or UP event draws one line from the previous touch point,
 * sized by how far the finger moved. The event also grows bounds to cover that line and
 * invalidates the view, and onDraw then copies the bitmap to the screen. save reads the same
 * bitmap and bounds.
 */
package com.garretec.handwrite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garretec.handwrite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Signature pad: finger strokes are drawn onto a bitmap (faster strokes thinner, between
 * paintMinWidth and paintMaxWidth) and saved as a PNG.
 */
public class HandWriteView extends View {

    /**
     * Shared by every segment; its stroke width is set again before each line, so one segment's
     * width never carries into the next.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxWidth;
    private final float minWidth;
    /**
     * Null until onSizeChanged first sees a positive size; touch handling and save both check for
     * that.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /** Bounds of all strokes drawn so far. */
    private final RectF bounds = new RectF();
    private float lastX, lastY;
    private boolean isSign;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandWriteView, defStyleAttr, 0);
        paint.setColor(a.getColor(R.styleable.HandWriteView_paintColor, Color.BLACK));
        maxWidth = a.getDimension(R.styleable.HandWriteView_paintMaxWidth, 6 * density);
        minWidth = a.getDimension(R.styleable.HandWriteView_paintMinWidth, 2 * density);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** True once something has been written. */
    public boolean isSign() {
        return isSign;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first positive size creates the bitmap, so a later size change keeps the
        // existing bitmap and its strokes.
        if (w > 0 && h > 0 && bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Returning true for DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (canvas == null) return true;
                float distance = (float) Math.hypot(x - lastX, y - lastY);
                // Longer jumps between events draw thinner. With density 2 (max 12 px, min 4 px),
                // a 100 px move gives 12 − 5 = 7 px, and a 200 px move gives 2 px, which is
                // clamped up to 4.
                float width = Math.max(minWidth, maxWidth - distance / 20);
                paint.setStrokeWidth(width);
                // A tap with no movement gives distance 0 and the maximum width, and the round cap
                // draws that zero-length line as a dot.
                canvas.drawLine(lastX, lastY, x, y, paint);
                RectF segment = new RectF(Math.min(lastX, x), Math.min(lastY, y), Math.max(lastX, x), Math.max(lastY, y));
                // Growing by the full width on each side covers the round caps, which reach half
                // the width beyond the end points.
                segment.inset(-width, -width);
                // The first segment replaces whatever bounds held; later ones extend it.
                if (isSign) bounds.union(segment); else bounds.set(segment);
                isSign = true;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Writes the signature to path as a PNG.
     *
     * @param clearBlank      crop to the strokes, keeping {@code blank} pixels around them
     * @param whiteBackground white under the strokes, else transparent
     */
    public void save(String path, boolean clearBlank, int blank, boolean whiteBackground) throws IOException {
        if (bitmap == null) throw new IOException("the pad has no size yet");
        Bitmap out = bitmap;
        if (clearBlank && isSign) {
            // Example: bounds.left 30.7 and blank 10 give left 20; the max and min calls clamp the
            // crop to the bitmap's edges.
            int left = Math.max(0, (int) bounds.left - blank), top = Math.max(0, (int) bounds.top - blank);
            int right = Math.min(bitmap.getWidth(), (int) bounds.right + blank);
            int bottom = Math.min(bitmap.getHeight(), (int) bounds.bottom + blank);
            out = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
        if (whiteBackground) {
            // Transparent pixels would stay transparent in the PNG, so the strokes are drawn over
            // a fresh bitmap filled with white.
            Bitmap white = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(white);
            c.drawColor(Color.WHITE);
            c.drawBitmap(out, 0, 0, null);
            out = white;
        }
        File file = new File(path);
        // getParentFile is null for a bare file name; otherwise missing folders are created first.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
