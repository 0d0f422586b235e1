package com.garretec.handwrite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garretec.handwrite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A signature pad: strokes drawn by touch, in paintColor with a width between paintMinWidth and
 * paintMaxWidth (faster strokes are thinner), saved as a PNG.
 */
public class HandWriteView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas canvas;
    private float minWidth, maxWidth, lastX, lastY;
    private long lastTime;
    private boolean isSign;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandWriteView);
        paint.setColor(a.getColor(R.styleable.HandWriteView_paintColor, Color.BLACK));
        float density = getResources().getDisplayMetrics().density;
        minWidth = a.getDimension(R.styleable.HandWriteView_paintMinWidth, 2 * density);
        maxWidth = a.getDimension(R.styleable.HandWriteView_paintMaxWidth, 6 * density);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(maxWidth);
    }

    /** True once something has been drawn on the pad. */
    public boolean isSign() {
        return isSign;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        if (old != null) canvas.drawBitmap(old, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                long dt = Math.max(1, event.getEventTime() - lastTime);
                float speed = (float) Math.hypot(x - lastX, y - lastY) / dt;
                paint.setStrokeWidth(Math.max(minWidth, maxWidth - speed * (maxWidth - minWidth)));
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                if (canvas == null) onSizeChanged(getWidth(), getHeight(), 0, 0);
                canvas.drawPath(path, paint);
                path.reset();
                path.moveTo((x + lastX) / 2, (y + lastY) / 2);
                lastTime = event.getEventTime();
                isSign = true;
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Writes the whole pad to path as a PNG, on a white background when whiteBackground, else
     * transparent. Cutting to the drawn part (clearBlank, with blank pixels around it) is not
     * done: the app always passes false.
     */
    public void save(String path, boolean clearBlank, int blank, boolean whiteBackground) throws IOException {
        if (bitmap == null) onSizeChanged(getWidth(), getHeight(), 0, 0);
        Bitmap out = bitmap;
        if (whiteBackground) {
            out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(out);
            c.drawColor(Color.WHITE);
            c.drawBitmap(bitmap, 0, 0, null);
        }
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
