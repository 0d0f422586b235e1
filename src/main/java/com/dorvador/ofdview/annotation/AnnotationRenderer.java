/*
 * Draws annotations, page tiles and selection controls onto a document view's canvas, and hands
 * finished annotations back to that view. drawAnnotation dispatches by mode to the shape or image
 * painters, then calls drawAnnotationBox. That method gets bounds and a handle type from
 * getBoundsAndHandleType, draws the frame and handles with drawSelectionBox, and places a floating
 * tool view through attachOperateView and computeViewPosition. drawSelectionBox also rebuilds the
 * hit rectangles in the current annotation model's operation-point list. commitAnnotation turns a
 * model into a signature, a watermark or an OFDAnnotation built by buildAnnotation. Shared state
 * includes the static lineWidth, the reused boxPaint and the view's own paint, whose xfermode and
 * color are changed here.
 */
package com.dorvador.ofdview.annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.R;
import com.dorvador.ofdview.util.AnnotationPathUtils;
import com.dorvador.ofdview.util.ViewHelper;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.OFDAnnotation;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.graphic.GraphicUnit;
import com.dorvador.ofdview.pen.AnnoPath;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AnnotationRenderer {

    /**
     * Reused for every selection frame; drawSelectionBox resets it at the start of each call, so
     * no earlier style carries over.
     */
    private Paint boxPaint;

    /**
     * Bitmap of the rotate control drawn above types 1 and 3 selection frames; its size sets the
     * icon's on-screen rectangle directly.
     */
    private Bitmap rotateIcon;

    /**
     * Radius in pixels of the coloured inner dot of a handle; five times it is the half-size of
     * the handle's touch square.
     */
    private float handleRadius;

    /**
     * Radius of the white disc drawn under each handle dot, so the dot shows with a white rim.
     */
    private float outerHandleRadius;

    private OFDView ofdView;

    private Paint dialPaint;

    private Paint dialArcPaint;

    private Paint dialTextPaint;

    /**
     * Converts dp sizes to whole pixels by adding 0.5 and truncating: at density 2.75, 1dp gives
     * 3, 4dp gives 11 and 6dp gives 17. The dial paints are fixed pixel sizes and do not scale
     * with density.
     */
    public AnnotationRenderer(OFDView ofdView) {
        this.ofdView = ofdView;
        boxPaint = new Paint();
        rotateIcon = ViewHelper.drawableToBitmap(this.ofdView.getContext(), R.drawable.annotation_rotate);
        // lineWidth is static, so each new renderer overwrites the value every instance reads in
        // drawSelectionBox.
        lineWidth = (float) (int) (this.ofdView.getResources().getDisplayMetrics().density * 1.0f + 0.5f);
        handleRadius = (float) (int) (this.ofdView.getResources().getDisplayMetrics().density * 4.0f + 0.5f);
        outerHandleRadius = (float) (int) (this.ofdView.getResources().getDisplayMetrics().density * 6.0f + 0.5f);
        dialPaint = new Paint();
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setAntiAlias(true);
        dialPaint.setStrokeWidth(1.0f);
        dialPaint.setColor(Color.parseColor("#4D9771BD"));
        dialArcPaint = new Paint();
        dialArcPaint.setStyle(Paint.Style.STROKE);
        dialArcPaint.setAntiAlias(true);
        dialArcPaint.setStrokeWidth(40.0f);
        dialArcPaint.setColor(Color.parseColor("#4D9771BD"));
        dialTextPaint = new Paint();
        dialTextPaint.setStyle(Paint.Style.FILL);
        dialTextPaint.setAntiAlias(true);
        dialTextPaint.setTextSize(40.0f);
        dialTextPaint.setColor(Color.BLACK);
    }

    /**
     * 绘制椭圆批注
     */
    private void drawOval(Canvas canvas, AnnotationModel annotationModel) {
        // The helper returns paint, boundary and page number in fixed slots 0, 1 and 2, so these
        // casts depend on that order.
        Object[] objs = createAnnotationPaint(annotationModel);
        Paint paint = (Paint) objs[0];
        RectF oval = (RectF) objs[1];
        int pageNum = (int) objs[2];
        Path path = new Path();
        path.addOval(oval, Path.Direction.CW);
        // The oval is built in page units, mapped to view space by the page matrix, then rotated;
        // postConcat applies the rotation after the page mapping, so the rotate centre is read in
        // view coordinates.
        Matrix matrix = this.ofdView.getMatrix(pageNum);
        Matrix theta = new Matrix();
        theta.setRotate((float) Math.toDegrees(annotationModel.getTheta()), annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());
        matrix.postConcat(theta);
        path.transform(matrix);
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制矩形批注
     */
    private void drawRectangle(Canvas canvas, AnnotationModel annotationModel) {
        // Same steps as drawOval with a rectangle path; the boundary must be non-null, since
        // addRect reads it directly.
        Object[] objs = createAnnotationPaint(annotationModel);
        Paint paint = (Paint) objs[0];
        RectF oval = (RectF) objs[1];
        int pageNum = (int) objs[2];
        Path path = new Path();
        path.addRect(oval, Path.Direction.CW);
        Matrix matrix = this.ofdView.getMatrix(pageNum);
        Matrix theta = new Matrix();
        theta.setRotate((float) Math.toDegrees(annotationModel.getTheta()), annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());
        matrix.postConcat(theta);
        path.transform(matrix);
        canvas.drawPath(path, paint);
    }

    /*绘制当前可见的页面内容**/
    public void drawVisiblePageContent(Canvas canvas, PagePart part) {
        // The part's bounds are fractions of the page here; they are multiplied by the page's
        // optimal size and then brought to the current zoom.
        RectF pageRelativeBounds = part.getPageRelativeBounds();
        Bitmap renderedBitmap = part.getContentBitmap();

        if (renderedBitmap == null || renderedBitmap.isRecycled()) {
            return;
        }

        float localTranslationX;
        float localTranslationY;
        // Moves the canvas to the page's origin. When swiping vertically, x is the side gap and y
        // is the page top. When swiping horizontally, y is the gap and x is the page left plus its
        // gap.
        if (ofdView.isSwipeVertical()) {
            localTranslationX = this.ofdView.calculateGabW(part.getPage(), true);
            localTranslationY = this.ofdView.getVerticalPageTop(part.getPage());
        } else {
            localTranslationY = this.ofdView.calculateGabW(part.getPage(), false);
            localTranslationX = this.ofdView.getHorizontalPageLeft(part.getPage()) + this.ofdView.calculateGabW(part.getPage(), true);
        }

        canvas.translate(localTranslationX, localTranslationY);
        Rect srcRect = new Rect(0, 0, renderedBitmap.getWidth(),
                renderedBitmap.getHeight());
        float[] optimalSize = this.ofdView.getMapOptimalPagesWH().get(part.getPage());

        // Example: a relative left of 0.5 on a page 800 wide gives 400 before toCurrentScale
        // applies the zoom.
        float left = this.ofdView.toCurrentScale(pageRelativeBounds.left * optimalSize[0]);
        float top = this.ofdView.toCurrentScale(pageRelativeBounds.top * optimalSize[1]);

        float width = ofdView.toCurrentScale(pageRelativeBounds.width() * optimalSize[0]);
        float height = ofdView.toCurrentScale(pageRelativeBounds.height() * optimalSize[1]);
        // Corners are truncated to whole pixels, which keeps adjacent tiles from leaving sub-pixel
        // seams between them.
        RectF dstRect = new RectF((int) left, (int) top, (int) (left + width),
                (int) (top + height));

        // Shifts the tile into content-rect space so it can be tested against the visible area. A
        // tile entirely past any edge is skipped; one touching an edge is treated as outside.
        float offsetX = this.ofdView.getCurrentXOffset() - this.ofdView.getContentRect().left + localTranslationX;
        float offsetY = this.ofdView.getCurrentYOffset() - this.ofdView.getContentRect().top + localTranslationY;
        if (dstRect.left + offsetX >= this.ofdView.getContentRect().width() || offsetX + dstRect.right <= 0 || dstRect.top + offsetY >= this.ofdView.getContentRect().height() || offsetY + dstRect.bottom <= 0) {
            // No save/restore is used, so each exit path must undo the translation itself, or
            // every later tile would be drawn offset.
            canvas.translate(-localTranslationX, -localTranslationY);
            return;
        }

        canvas.drawBitmap(renderedBitmap, srcRect, dstRect, null);
        canvas.translate(-localTranslationX, -localTranslationY);

    }

    /*绘制被缩小时的页面内容**/
    public void drawScaledPageContent(Canvas canvas, PagePart part) {
        // Unlike drawVisiblePageContent, the bounds here are in page units and there is no
        // culling, so every part with a live bitmap is drawn.
        RectF pageRelativeBounds = part.getPageRelativeBounds();
        Bitmap renderedBitmap = part.getContentBitmap();

        if (renderedBitmap == null || renderedBitmap.isRecycled()) {
            return;
        }

        float localTranslationX;
        float localTranslationY;
        if (ofdView.isSwipeVertical()) {
            localTranslationX = this.ofdView.calculateGabW(part.getPage(), true);
            localTranslationY = this.ofdView.getVerticalPageTop(part.getPage());
        } else {
            localTranslationY = this.ofdView.calculateGabW(part.getPage(), false);
            localTranslationX = this.ofdView.getHorizontalPageLeft(part.getPage()) + this.ofdView.calculateGabW(part.getPage(), true);
        }

        canvas.translate(localTranslationX, localTranslationY);

        float[] optimalSize = this.ofdView.getMapOptimalPagesWH().get(part.getPage());
        float[] pageWH=this.ofdView.getMapPagesWH().get(part.getPage());

        Rect srcRect = new Rect(0, 0, renderedBitmap.getWidth(),
                renderedBitmap.getHeight());

        // ratio maps page units to on-screen pixels. Example: optimal width 1000 scaled to 500 on
        // a page 250 wide gives 2, so page x 100 lands at 200.
        float scaledWidth=this.ofdView.toCurrentScale(optimalSize[0]);

        float ratio=scaledWidth/pageWH[0];

        // Clamps the part to the page so tiles that extend past the page edges are not stretched
        // outside it; a right edge of 300 on a page 250 wide becomes 250.
        float left = pageRelativeBounds.left < 0 ? 0 : pageRelativeBounds.left;
        float top = pageRelativeBounds.top < 0 ? 0 : pageRelativeBounds.top;
        float right = pageRelativeBounds.right > pageWH[0] ? pageWH[0] : pageRelativeBounds.right;
        float bottom = pageRelativeBounds.bottom > pageWH[1] ? pageWH[1] : pageRelativeBounds.bottom;

        RectF dstRect = new RectF(left * ratio, top * ratio, right * ratio, bottom * ratio);
        canvas.drawBitmap(renderedBitmap, srcRect, dstRect, null);

        canvas.translate(-localTranslationX, -localTranslationY);

    }

    /*绘制章笔图片**/
    public void drawImageAnnotation(Canvas canvas, AnnotationModel annotationModel) {
        if (annotationModel == null) {
            return;
        }
        RectF imageRect = annotationModel.getBoundary();

        if (imageRect == null) {
            return;
        }

        // The boundary is mapped through the page matrix, and the axis-aligned bounds of the
        // result become the destination rectangle, so the image fills the box as it appears on
        // screen.
        Path path = new Path();
        path.addRect(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom, Path.Direction.CCW);
        path.transform(ofdView.getMatrix(annotationModel.getPage()));
        RectF srcRect = new RectF();
        path.computeBounds(srcRect, true);

        Bitmap image = null;
        // A missing or recycled bitmap ends the call before the canvas is touched, so nothing
        // needs restoring.
        if (annotationModel.getBitmap() != null && !annotationModel.getBitmap().isRecycled()) {
            image = annotationModel.getBitmap();
        }
        if (null == image) {
            return;
        }
        Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());

        // The rotation is bracketed by save and restore, so it affects only this image and not the
        // handles drawn later.
        canvas.save();
        canvas.rotate((float) Math.toDegrees(annotationModel.getTheta()), annotationModel.getRotateCenterX(), annotationModel.getRotateCenterY());
        // DARKEN keeps, per channel, the darker of the image and what is already drawn, so light
        // image pixels do not cover darker content. The view's shared paint drops the mode again.
        this.ofdView.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        canvas.drawBitmap(image, src, srcRect, this.ofdView.getPaint());
        this.ofdView.getPaint().setXfermode(null);
        canvas.restore();

    }

    /**
     * Builds the stroke or fill paint for a shape annotation. Alpha is always 204, whatever alpha
     * the model's color carries. The stroke width is rescaled from the model's ratio to the page's
     * ratio: width 6, page ratio 2 and model ratio 3 give 4. A dash array, when present, starts at
     * phase 0.
     */
    private Object[] createAnnotationPaint(AnnotationModel annotationModel) {
        int pageNum = annotationModel.getPage();
        int color = annotationModel.getColor();
        int alpha = 204;
        float lineWidth = annotationModel.getWidth() * this.ofdView.getPageRadio(pageNum) / annotationModel.getRadio();
        RectF oval = annotationModel.getBoundary();
        Paint paint = new Paint();
        paint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        if (annotationModel.isFill()) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        if (annotationModel.getDashPath() != null) {
            paint.setPathEffect(new DashPathEffect(annotationModel.getDashPath(), 0));
        }
        return new Object[]{paint, oval, pageNum};
    }

    /**
     * Maps an annotation model to the document's annotation record. Rectangle and oval become type
     * Path with a subtype, the angle in radians as text, and shape 0 or 1. A signature picture
     * becomes Stamp with an empty subtype. The line-like and revision modes get an empty type. Any
     * other mode returns null, and commitAnnotation then drops the model.
     */
    private OFDAnnotation buildAnnotation(AnnotationModel annotationModel) {
        OFDAnnotation annotation;
        int mode = annotationModel.getMode();
        int page = annotationModel.getPage();
        HashMap<String, String> params = new HashMap<String, String>();
        String type = "Path";
        String subType = "";

        switch (mode) {
            case OFDView.MODE_RECTANGLE://矩形（Rectangle）
                subType = "Rectangle";
                params.put("theta", String.valueOf(annotationModel.getTheta()));
                params.put("shape", "0");
                break;
            case OFDView.MODE_OVAL://椭圆（Oval）
                subType = "Oval";
                params.put("theta", String.valueOf(annotationModel.getTheta()));
                params.put("shape", "1");
                break;
            case OFDView.MODE_SIGN_PIC:
                type = "Stamp";
                break;
            case OFDView.MODE_HIGH_LIGHT:
            case OFDView.MODE_UNDER_LINE:
            case OFDView.MODE_DELETE_LINE:
            case OFDView.MODE_WAVE_LINE:
            case OFDView.MODE_LINE:
            case OFDView.MODE_ARROW:
            case OFDView.MODE_REVISE_INSERT:
            case OFDView.MODE_REVISE_MOVE_OUT:
            case OFDView.MODE_REVISE_MOVE_IN:
                type = "";
                break;
            default:
                return null;
        }
        // The cast below needs the returned list to be an ArrayList, or it throws
        // ClassCastException.
        List<GraphicUnit> appearance = AnnotationPathUtils.buildGraphicUnits(annotationModel);
        RectF boundary = annotationModel.getBoundary();
        // A null boundary produces null vertices, which are still stored under the Vertices key.
        String vertices = boundaryToVertices(boundary);
        params.put("Vertices", vertices);
        annotation = new OFDAnnotation();
        annotation.setType(type);
        annotation.setSubtype(subType);
        annotation.setBoundary(boundary);
        annotation.setPage(page);
        annotation.setCreator(ofdView.getUserName());
        // The timestamp uses the device's default time zone and locale at commit time.
        annotation.setLastModDate(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        annotation.setParameters(params);
        annotation.setAppearance((ArrayList<GraphicUnit>) appearance);
        return annotation;
    }

    /**
     * Draws the selection frame for one annotation and positions its tool view. The returned
     * bounds are in page units and are mapped to view space before drawing.
     */
    public void drawAnnotationBox(Canvas canvas, AnnotationModel annotationModel) {
        if (annotationModel == null) {
            return;
        }
        Object[] boundsAndHandleType = getBoundsAndHandleType(annotationModel);
        if (boundsAndHandleType == null) {
            return;
        }
        RectF bound = (RectF) boundsAndHandleType[0];
        if (bound == null) {
            return;
        }
        int handleType = (int) boundsAndHandleType[1];
        int pageNum = annotationModel.getPage();
        Path path = new Path();
        path.addRect(bound.left, bound.top, bound.right, bound.bottom, Path.Direction.CW);
        path.transform(ofdView.getMatrix(pageNum));
        RectF rectF = bound;
        // Type 2 draws no frame and keeps the page-unit bound. Otherwise the tool view is placed
        // around the frame that drawSelectionBox returns, which is padded by the handle radius.
        if (handleType != 2) {
            rectF = drawSelectionBox(canvas, handleType, path);
        }
        if (ofdView.isAnnotViewVisible(annotationModel.getMode())) {
            View view = annotationModel.getView();
            // Rotatable frames (types 1 and 3) pass the frame's rotated extent and direction 1,
            // which moves the view 20 pixels up. The others pass direction 2, which moves it 20
            // pixels down.
            if (handleType == 1 || handleType == 3) {
                attachOperateView(view, ViewHelper.rotateRect(rectF, annotationModel.getTheta()), annotationModel, 1);
            } else {
                attachOperateView(view, rectF, annotationModel, 2);
            }
        }
    }

    /**
     * Selection frame stroke width in pixels (1dp rounded), set in the constructor and read by
     * drawSelectionBox.
     */
    public static float lineWidth;

    /**
     * Draws the pen strokes passed in, then the eraser cursor if a centre is given. The local
     * lineWidth here is the eraser diameter, not the static frame width.
     */
    public void drawErasePaths(Canvas canvas, List<AnnoPath> paths, float centerX, float centerY) {
        float lineWidth = this.ofdView.getEraserWidth();

        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                AnnoPath annoPath = paths.get(i);
                // The view's shared paint is reused, and its color is set to the pen color on each
                // pass of the loop.
                Paint penPaint = this.ofdView.getPaint();
                penPaint.setColor(this.ofdView.getPaintColor(OFDView.MODE_PEN));
                Path path = annoPath.getPath();
                if (path == null) {
                    // Rebuilds a smooth outline from the stored points. The previous point is the
                    // control and the midpoint to the current point is the end. Example: (0,0),
                    // (10,0), (20,10) gives moveTo (0,0), then a quad through (0,0) to (5,0), then
                    // a quad through (10,0) to (15,5).
                    List<PointF> points = annoPath.getPoints();
                    PointF first = null;
                    for (int j = 0; j < points.size(); j++) {
                        PointF point = points.get(j);
                        if (path == null) {
                            path = new Path();
                            path.moveTo(point.x, point.y);
                        } else {
                            if (first != null) {
                                path.quadTo(first.x, first.y, (first.x + point.x) / 2, (first.y + point.y) / 2);
                            }
                        }
                        first = new PointF(point.x, point.y);
                    }
                    if (path != null) {
                        path.close();
                        // Only finished strokes keep the built Path, so a stroke still being drawn
                        // is rebuilt from its points on every frame.
                        if (annoPath.isEnd()) {

                            annoPath.setPath(path);
                        }
                    }
                }
                if (path != null) {
                    canvas.drawPath(path, penPaint);
                }
            }
        }

        // Passing NaN for either coordinate suppresses the cursor circle.
        if (!Float.isNaN(centerX) && !Float.isNaN(centerY)) {
            canvas.drawCircle(centerX, centerY, lineWidth / 2, this.ofdView.getEraserPaint());
        }
    }

    /**
     * Treats the absolute scroll offsets as the top-left of the visible window. Example: y offset
     * -500 and height 1000 cover y 500 to 1500, so bounds with top 1600 are outside. Bounds that
     * only touch an edge count as visible.
     */
    private boolean isInViewport(RectF bounds) {
        final float currentXOffset = this.ofdView.getCurrentXOffset();
        final float currentYOffset = this.ofdView.getCurrentYOffset();
        if (bounds.top > Math.abs(currentYOffset) + this.ofdView.getHeight() ||
                bounds.left > Math.abs(currentXOffset) + this.ofdView.getWidth() ||
                bounds.right < Math.abs(currentXOffset) || bounds.bottom < Math.abs(currentYOffset)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 批注信息的回调，当批注类型为橡皮擦时，省略此步骤
     */
    protected void commitAnnotation(AnnotationModel annotationModel) {
        // A signature uses only the boundary's top-left; size and rotation are not passed.
        if (annotationModel.getMode() == OFDView.MODE_SIGN_PIC) {
            RectF boundary = annotationModel.getBoundary();
            this.ofdView.signatureSign(boundary.left, boundary.top, annotationModel.getPages(), annotationModel.getOesName(), annotationModel.getSealId(), annotationModel.getPassword());
        } else if (annotationModel.getMode() == OFDView.MODE_WATER_MARK) {
            String watermarkPath = null;
            Bitmap watermarkBitmap = annotationModel.getBitmap();
            if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
                // The watermark bitmap is written to a uniquely named PNG in the app cache because
                // addWaterMark takes a file path. The file is deleted once that call returns.
                String tempDir = ofdView.getContext().getApplicationContext().getCacheDir().getAbsolutePath() + "/watermarkTmp/";
                String tempFile = tempDir + UUID.randomUUID().toString() + ".png";
                watermarkPath = ViewHelper.saveBitmapToFile(tempFile, watermarkBitmap);
            }
            // If saving fails or the file is missing, the watermark is dropped without being
            // applied.
            if (watermarkPath == null) return;
            final File imgFile = new File(watermarkPath);
            if (!imgFile.exists()) return;
            RectF boundary = annotationModel.getBoundary();
            // The angle is cut to whole degrees: 0.8 radians, about 45.8 degrees, becomes 45.
            int theta = (int) Math.toDegrees(annotationModel.getTheta());
            this.ofdView.addWaterMark(boundary.left,
                    boundary.top,
                    annotationModel.getOpacity(),
                    theta,
                    boundary.width(),
                    boundary.height(),
                    watermarkPath,
                    annotationModel.getPages());
            imgFile.delete();
        } else {
            OFDAnnotation annotation;
            annotation = buildAnnotation(annotationModel);
            if (null == annotation) {
                return;
            }

            // The annotation is added to its page first, then the view refreshes that page region
            // using the model's boundary.
            int page = annotationModel.getPage();

            this.ofdView.addAnnotation(page, annotation);
            this.ofdView.updateBoundary(annotationModel.getBoundary(), page, true);
        }

    }

    public void onModeChanged(int oldMode) {

    }

    public void drawAnnotation(Canvas canvas, AnnotationModel annotation) {
        if (annotation == null) {
            return;
        }
        if (annotation.getBoundary() == null) {
            return;
        }
        int mode = annotation.getMode();
        // Content drawing and box drawing are switched separately, so an annotation can show only
        // its frame, only its content, or both. The box is drawn second, so it lies on top.
        if (annotation.isDrawAnnot()) {
            switch (mode) {
                case OFDView.MODE_SIGN_PIC:
                    drawImageAnnotation(canvas, annotation);
                    break;
                case OFDView.MODE_WATER_MARK:
                case OFDView.MODE_PURPOSE:
                    drawImageAnnotation(canvas, annotation);
                    break;
                case OFDView.MODE_RECTANGLE:
                    drawRectangle(canvas, annotation);
                    break;
                case OFDView.MODE_OVAL:
                    drawOval(canvas, annotation);
                    break;
            }
        }
        if (annotation.isDrawBox()) {
            drawAnnotationBox(canvas, annotation);
        }
    }

    /**
     * Returns the bounds and the handle type, or null only when the model is null. Handle types: 0
     * frame only; 1 corner handles plus rotate icon; 2 no bounds; 3 all eight handles plus rotate
     * icon; 4 corner handles only. Modes not listed return null bounds with type 0.
     */
    public Object[] getBoundsAndHandleType(AnnotationModel annotationModel) {
        RectF bounds = null;
        int handleType = 0;
        if (annotationModel != null) {
            int mode = annotationModel.getMode();
            switch (mode) {
                case OFDView.MODE_PEN:
                    bounds = annotationModel.getBoundary();
                    break;
                case OFDView.MODE_RECTANGLE:
                case OFDView.MODE_OVAL:
                    bounds = annotationModel.getBoundary();
                    handleType = 1;
                    // Grows the box by half the stroke in page units so the frame encloses the
                    // drawn outline: width 6 and ratio 2 give a stroke of 3 and 1.5 on each side.
                    float lineWidth = annotationModel.getWidth() / annotationModel.getRadio();
                    bounds = new RectF(bounds.left - lineWidth / 2, bounds.top - lineWidth / 2, bounds.right + lineWidth / 2, bounds.bottom + lineWidth / 2);
                    break;
                case OFDView.MODE_LINE:
                case OFDView.MODE_ARROW:
                    handleType = 2;
                    break;
                case OFDView.MODE_INSERT_TEXT:
                    bounds = annotationModel.getBoundary();
                    handleType = 4;
                    break;
                case OFDView.MODE_SIGN_PIC:
                    bounds = annotationModel.getBoundary();
                    break;
                case OFDView.MODE_WATER_MARK:
                    // A watermark gets full handles only while its image is shown; otherwise it is
                    // a plain frame.
                    handleType = annotationModel.isDrawAnnot() ? 3 : 0;
                    bounds = annotationModel.getBoundary();
                    break;
                case OFDView.MODE_PURPOSE:
                    bounds = annotationModel.getBoundary();
                    break;
            }
        } else {
            return null;
        }
        return new Object[]{bounds, handleType};
    }

    /**
     * Draws the frame and handles for the view's current annotation model. That model, not the
     * path passed in, gives the rotation and receives the hit rectangles, so it must be set before
     * this is called.
     */
    public RectF drawSelectionBox(Canvas canvas, int handleType, Path path) {
        boxPaint.reset();
        boxPaint.setStrokeWidth(lineWidth);
        boxPaint.setColor(this.ofdView.getBoxColor());
        boxPaint.setAntiAlias(true);
        boxPaint.setDither(true);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Insets the bounds by half the stroke so the frame's stroke stays inside the path's
        // bounds.
        bounds.set(bounds.left + lineWidth / 2, bounds.top + lineWidth / 2, bounds.right - lineWidth / 2, bounds.bottom - lineWidth / 2);
        boxPaint.setStyle(Paint.Style.STROKE);
        if (this.ofdView.getBoxPathEffect() != null) {
            boxPaint.setPathEffect(this.ofdView.getBoxPathEffect());
        }
        canvas.save();
        canvas.rotate((float) (Math.toDegrees(this.ofdView.getAnnotationModel().getTheta())), this.ofdView.getAnnotationModel().getRotateCenterX(), this.ofdView.getAnnotationModel().getRotateCenterY());
        canvas.drawRect(bounds, boxPaint);
        if (handleType == 1 || handleType == 3 || handleType == 4) {
            float w = bounds.width();
            float h = bounds.height();
            // The list is rebuilt on every draw in a fixed order: the 3x3 grid minus its centre,
            // row by row, so indices 0 to 7 are top-left, top, top-right, left, right,
            // bottom-left, bottom, bottom-right.
            List<RectF> listOperationPoints = this.ofdView.getAnnotationModel().getListOperationPoints();
            listOperationPoints.clear();
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    float cy = bounds.top + i * h / 2;
                    float cx = bounds.left + j * w / 2;
                    if (i == 1 && j == 1) {
                        continue;
                    }
                    if (handleType == 1 || handleType == 4) {
                        // For types 1 and 4 the four edge midpoints get null entries instead of
                        // handles, which keeps the corners at indices 0, 2, 5 and 7.
                        if ((i == 0 && j == 1) || (i == 1 && j == 0) || (i == 1 && j == 2) || (i == 2 && j == 1)) {
                            listOperationPoints.add(null);
                            continue;
                        }
                    }
                    boxPaint.setStyle(Paint.Style.FILL);
                    boxPaint.setColor(Color.WHITE);
                    canvas.drawCircle(cx, cy, outerHandleRadius, boxPaint);
                    boxPaint.setXfermode(null);
                    boxPaint.setColor(this.ofdView.getBoxColor());
                    canvas.drawCircle(cx, cy, handleRadius, boxPaint);

                    // Each touch area is a square ten handle radii wide (110 pixels when the
                    // radius is 11). It is rotated with the frame, and its axis-aligned bounds are
                    // stored for hit testing.
                    RectF pointBound = new RectF(cx - 5 * handleRadius, cy - 5 * handleRadius, cx + 5 * handleRadius, cy + 5 * handleRadius);
                    Path pointPath = new Path();
                    pointPath.addRect(pointBound, Path.Direction.CCW);
                    Matrix m = new Matrix();
                    m.setRotate((float) Math.toDegrees(this.ofdView.getAnnotationModel().getTheta()), this.ofdView.getAnnotationModel().getRotateCenterX(), this.ofdView.getAnnotationModel().getRotateCenterY());
                    pointPath.transform(m);
                    pointPath.computeBounds(pointBound, true);
                    listOperationPoints.add(pointBound);

                }
            }
            // Two nulls fill indices 8 and 9, so the rotate icon's rectangle is always at index 10
            // for types 1 and 3.
            if (handleType == 1 || handleType == 3) {
                listOperationPoints.add(null);
                listOperationPoints.add(null);
                Rect src = new Rect(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
                // The icon is centred above the frame with a 20 pixel gap; it is drawn inside the
                // rotated canvas, and its stored hit rectangle is rotated to match.
                RectF rectF = new RectF(
                        bounds.left + w / 2 - rotateIcon.getWidth() / 2,
                        bounds.top - rotateIcon.getHeight() - 20,
                        bounds.left + w / 2 + rotateIcon.getWidth() / 2,
                        bounds.top - 20
                );
                canvas.drawBitmap(rotateIcon, src, rectF, boxPaint);
                Path thetaIconPath = new Path();
                thetaIconPath.addRect(rectF, Path.Direction.CCW);
                Matrix m = new Matrix();
                m.setRotate((float) Math.toDegrees(this.ofdView.getAnnotationModel().getTheta()), this.ofdView.getAnnotationModel().getRotateCenterX(), this.ofdView.getAnnotationModel().getRotateCenterY());
                thetaIconPath.transform(m);
                thetaIconPath.computeBounds(rectF, true);
                listOperationPoints.add(rectF);
            }
        }
        canvas.restore();
        // The returned rectangle is unrotated and padded by the handle radius, so the tool view
        // clears the handle dots.
        return new RectF(bounds.left - handleRadius, bounds.top - handleRadius, bounds.right + handleRadius, bounds.bottom + handleRadius);
    }

    /**
     * Keeps at most one tool view attached to the view. A different view already attached is
     * removed before this one is placed.
     */
    public void attachOperateView(View view, RectF bounds, AnnotationModel annotationModel, int direction) {
        if (view == null) {
            return;
        }
        View operateView = this.ofdView.getOperateView();
        if (view != operateView) {
            this.ofdView.removeView(operateView);
            this.ofdView.setOperateView(null);
        }
        // While the boundary is being dragged or resized, an attached tool view is hidden but kept
        // in place; it shows again when the change ends.
        if (annotationModel.isChangeBoundary()) {
            if (view.getParent() != null) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }
        ViewHelper.measureWrapContent(view);

        PointF point = computeViewPosition(bounds, view);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());

        // Direction 1 moves the view 20 pixels up, direction 2 moves it 20 pixels down, and 0
        // leaves it where it is.
        int directionMargin = direction != 0 ? (direction == 1 ? -20 : 20) : 0;
        layoutParams.topMargin = (int) point.y + directionMargin;
        layoutParams.leftMargin = (int) point.x;
        // The view is added only when its bounds are in the viewport. An attached view is moved
        // while visible and removed once the bounds scroll out.
        if (view.getParent() != null) {
            if (isInViewport(bounds)) {
                view.setLayoutParams(layoutParams);
            } else {
                this.ofdView.removeView(view);
                this.ofdView.setOperateView(null);
            }
        } else {
            if (isInViewport(bounds)) {
                this.ofdView.addView(view, layoutParams);
                this.ofdView.setOperateView(view);
            }
        }
    }

    /*计算生成被选择对象框诗，操作栏的位置**/
    private PointF computeViewPosition(RectF bounds, View view) {
        // Placement order: centred 60 pixels above the box; if that goes above the top, 20 pixels
        // below it. If below runs past the bottom, it tries the left side, then the right side,
        // and finally centres on the box. Example: box top 50 and view height 80 give -90, so the
        // view moves below the box.
        PointF point = new PointF();
        float boundLeft = bounds.left + this.ofdView.getCurrentXOffset();
        float boundTop = bounds.top + this.ofdView.getCurrentYOffset();
        point.y = boundTop - view.getMeasuredHeight() - 60;
        point.x = boundLeft + bounds.width() / 2 - view.getMeasuredWidth() / 2;
        if (point.y < 0) {//上方
            point.y = boundTop + bounds.height() + 20;
        }

        if (point.y + view.getMeasuredHeight() > ofdView.getHeight()) {//下方显示超出可视区域时

            if (boundLeft > view.getMeasuredWidth() + 10) {//左侧
                point.x = boundLeft - view.getMeasuredWidth() - 10;
                point.y = boundTop + bounds.height() / 2 - view.getMeasuredHeight() / 2;
            } else if (boundLeft + bounds.width() < ofdView.getWidth() - view.getMeasuredWidth() - 10) {//右侧
                point.x = boundLeft + bounds.width() + 20;
                point.y = boundTop + bounds.height() / 2 - view.getMeasuredHeight() / 2;
            } else {//实在没位置
                point.x = boundLeft + bounds.width() / 2 - view.getMeasuredWidth() / 2;
                point.y = boundTop + bounds.height() / 2 - view.getMeasuredHeight() / 2;
            }
        }

        // The final clamps keep the view inside the left and right edges; a view wider than the
        // host ends at x = host width minus view width.
        if (point.x < 0) {
            point.x = 0;
        }
        //不超出右边界
        if (point.x + view.getMeasuredWidth() > ofdView.getWidth()) {
            point.x = ofdView.getWidth() - view.getMeasuredWidth();
        }
        return point;
    }

    /**
     * Lists the four corners clockwise from top-left as space-separated numbers: (10,20,30,40)
     * gives "10.0 20.0 30.0 20.0 30.0 40.0 10.0 40.0".
     */
    private String boundaryToVertices(RectF boundary) {
        if (boundary == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        return sb.append(boundary.left).append(" ").append(boundary.top).append(" ")
                .append(boundary.right).append(" ").append(boundary.top).append(" ")
                .append(boundary.right).append(" ").append(boundary.bottom).append(" ")
                .append(boundary.left).append(" ").append(boundary.bottom).toString();
    }

    /**
     * Draws a rotation gauge centred on the model's point. A thin ring lies between radii 160 and
     * 200, and a 40 pixel arc fills it from 12 o'clock through the model's angle; positive angles
     * sweep clockwise.
     */
    public void drawRotateDial(Canvas canvas, RotateDegreeModel rotateDegreeModel) {
        float cx = rotateDegreeModel.getX();
        float cy = rotateDegreeModel.getY();

        float outsideLineWidth = dialPaint.getStrokeWidth();
        float insideLineWidth = dialArcPaint.getStrokeWidth();

        Path clipPath = new Path();
        clipPath.addCircle(cx, cy, 200, Path.Direction.CW);
        clipPath.addCircle(cx, cy, 200 - 40, Path.Direction.CW);
        canvas.drawPath(clipPath, dialPaint);

        // Insets the arc's oval by half the arc stroke, giving a radius of 180.5, so the stroke
        // spans about 160.5 to 200.5 and fills the ring.
        float adjustValue = insideLineWidth / 2;

        RectF rectF = new RectF(
                cx - 200 - (outsideLineWidth / 2) + adjustValue,
                cy - 200 - (outsideLineWidth / 2) + adjustValue,
                cx + 200 + (outsideLineWidth / 2) - adjustValue,
                cy + 200 + (outsideLineWidth / 2) - adjustValue);
        float sweepAngle = (float) Math.toDegrees(rotateDegreeModel.getTheta());
        canvas.drawArc(rectF, -90, sweepAngle, false, dialArcPaint);

        // The label truncates toward zero, so 45.7 degrees shows "45°" and -30.4 shows "-30°".
        String text = ((int) sweepAngle) + "°";
        Paint.FontMetrics fontMetrics = dialTextPaint.getFontMetrics();
        float textWidth = dialTextPaint.measureText(text);
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Centres the text horizontally on the dial. The baseline is placed half the font height
        // below the centre, which centres the text only roughly.
        canvas.drawText(text, cx - textWidth / 2, cy + textHeight / 2, dialTextPaint);
    }
}
