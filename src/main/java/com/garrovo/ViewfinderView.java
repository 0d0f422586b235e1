/*
 * Draws the scanning overlay: a dark mask outside the decode rectangle, four corner brackets, and
 * a scan line that sweeps down while scanning is on. Nothing is drawn until setDecodeRect supplies
 * the rectangle in camera-image pixels, which onDraw rescales to the canvas on every pass.
 * startScan and stopScan only set a flag that decides whether the line advances. Each onDraw posts
 * its own delayed redraw, so the animation keeps itself going.
 */
package com.garrovo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melletro.app.R;

public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 40L;
	private static final int POINT_SIZE = 6;
	private static final int CORNER_RATIO = 10;
	/**
	 * Half opacity on a 0 to 255 scale for the corner and scan lines.
	 */
	private static final int scannerAlpha = 128;

	private final Paint paint;
	private final int maskColor;
	private final int laserColor;
	/**
	 * Scan line position as a percent of the frame height, kept from 1 to 100.
	 */
	private int scanLinePos;
	private int scan;

	private Rect decRect;
	private Point imageRes;
	private Rect frame;
	
	public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        
        scanLinePos = 50;
        scan = 0;
    }
	
	/**
	 * Copies both arguments, so later changes to the caller's objects do not move the overlay.
	 */
	public void setDecodeRect(Rect rect, Point res){
    	decRect = new Rect(rect);
    	imageRes = new Point(res);
    	frame = new Rect();
    }
	
	public void startScan(){
		scan = 1;
	}
	
	public void stopScan(){
		scan = 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Guards draws that happen before setDecodeRect is called.
		if(decRect==null || imageRes==null || frame==null)
			return;
		
		int w = canvas.getWidth();
		int h = canvas.getHeight();	
		
		// Maps image pixels to canvas pixels by proportion; for example, left 320 in a 1280-wide
		// image on a 1080-wide canvas gives 320*1080/1280 = 270.
		frame.left = decRect.left * w / imageRes.x;
		frame.right = decRect.right * w / imageRes.x;
		frame.top = decRect.top * h / imageRes.y;
		frame.bottom = decRect.bottom * h / imageRes.y;
		
		// 36 floats hold 9 segments of four coordinates each: two strokes per corner plus the scan
		// line in slots 32 to 35.
		if(linePoints == null)
			linePoints = new float[36];
		// Each bracket arm is 10% of the frame width, so a 600 px frame gets 60 px arms.
		int corner_len = frame.width()*CORNER_RATIO/100;
		linePoints[0] = frame.left;
		linePoints[1] = frame.top;
		linePoints[2] = frame.left + corner_len;
		linePoints[3] = frame.top;
		linePoints[4] = frame.left;
		linePoints[5] = frame.top;
		linePoints[6] = frame.left;
		linePoints[7] = frame.top + corner_len;

		linePoints[8] = frame.left;
		linePoints[9] = frame.bottom;
		linePoints[10] = frame.left;
		linePoints[11] = frame.bottom - corner_len;
		linePoints[12] = frame.left;
		linePoints[13] = frame.bottom;
		linePoints[14] = frame.left + corner_len;
		linePoints[15] = frame.bottom;

		linePoints[16] = frame.right;
		linePoints[17] = frame.top;
		linePoints[18] = frame.right - corner_len;
		linePoints[19] = frame.top;
		linePoints[20] = frame.right;
		linePoints[21] = frame.top;
		linePoints[22] = frame.right;
		linePoints[23] = frame.top + corner_len;

		linePoints[24] = frame.right;
		linePoints[25] = frame.bottom;
		linePoints[26] = frame.right - corner_len;
		linePoints[27] = frame.bottom;
		linePoints[28] = frame.right;
		linePoints[29] = frame.bottom;
		linePoints[30] = frame.right;
		linePoints[31] = frame.bottom - corner_len;

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, w, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, w, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, w, h, paint);

		{
			paint.setColor(laserColor);
			paint.setAlpha(scannerAlpha);
			paint.setStrokeWidth(10);

			// While stopped, the scan line keeps its last coordinates and is drawn frozen there.
			// While running, it advances 1% per frame and wraps from 101 back to 1.
			if (scan > 0) {
				if (++scanLinePos > 100) {
					scanLinePos -= 100;
				}
				linePoints[32] = frame.left;
				linePoints[33] = frame.top + (frame.height()) * scanLinePos / 100;
				linePoints[34] = frame.right;
				linePoints[35] = frame.top + (frame.height()) * scanLinePos / 100;
			}
			canvas.drawLines(linePoints, paint);
		}

		
		// Request another update at the animation interval, repainting only the framing rect area.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE, frame.bottom + POINT_SIZE);
	}
	
	private float[] linePoints;
}
