package com.dorvador.ofdview.annotation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.pen.AnnoPath;
import com.dorvador.ofdview.task.RenderingTask;
import com.dorvador.ofdview.util.CacheManager;
import com.dorvador.ofdview.util.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The viewer core of OFDView: page layout (sizes in mm, laid out one after another, vertically or
 * horizontally, fitted to the view at zoom 1), scrolling and zoom by touch and by call, rendering
 * of the visible pages in the background and their drawing, and the annotation parts
 * (AnnotationTouchHandler, AnnotationRenderer) that OFDView hands on to.
 * <p>
 * Coordinates: "document" coordinates are view pixels of the laid-out document at the current
 * zoom, with (0,0) at the top left of the first page's slot; a view point is the document point
 * plus the content origin and the current offsets (0 or below while scrolled).
 */
public class OFDViewController implements View.OnTouchListener {
    private static final float MID_ZOOM = 2f;
    private static final float MAX_ZOOM = 4f;

    private final OFDView ofdView;
    private final AnnotationTouchHandler touchHandler;
    private final AnnotationRenderer renderer;
    private final CacheManager cacheManager = new CacheManager();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    /** Space between pages, in px at zoom 1. */
    public int divider;

    private Document document;
    private int pageCount;
    private final Map<Integer, float[]> pagesWH = new HashMap<>();
    private final Map<Integer, float[]> optimalPagesWH = new HashMap<>();
    private final RectF contentRect = new RectF();
    private float xOffset, yOffset;
    private float zoom = 1f, minZoom = 1f;
    private int currentPage = -1;
    private int defaultPage;
    private boolean swipeVertical = true;
    private boolean doubleTapEnabled = true;
    private boolean scaleEnabled = true;
    private boolean scaling, scrolling;
    private boolean configurationChanged;
    private float realX, realY;
    private int realPage = -1;

    private PagePart updatePagePart;
    private RectF updatePageBounds;
    private int pageBackgroundColor = Color.WHITE;
    private boolean protectEye;
    private int protectEyeColor;
    private boolean enabledMagnifier;
    private MagnifierModel magnifierModel;
    /** Where a finger touches the view while the magnifier is on, else null. */
    private PointF magnifierPoint;

    private int mode;
    private final Map<Integer, Integer> paintColors = new HashMap<>();
    private final Map<Integer, Float> paintWidths = new HashMap<>();
    private final Map<Integer, Boolean> annotViewVisible = new HashMap<>();
    private int boxColor = Color.RED;
    private boolean readOnlyMode;
    private boolean enabledClickAnnot = true;
    private boolean annotationRendering;
    private AnnotationModel annotationModel;
    private RotateDegreeModel rotateDegreeModel;
    private List<AnnoPath> penPaths = new ArrayList<>();
    private float moveX = Float.NaN, moveY = Float.NaN;
    private int eraserWidth = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();

    public OFDViewController(OFDView ofdView) {
        this.ofdView = ofdView;
        divider = ViewHelper.dpToPx(ofdView.getContext(), 4);
        touchHandler = new AnnotationTouchHandler(ofdView);
        renderer = new AnnotationRenderer(ofdView);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setColor(Color.GRAY);
        gestureDetector = new GestureDetector(ofdView.getContext(), new Gestures());
        scaleDetector = new ScaleGestureDetector(ofdView.getContext(), new Gestures());
        ofdView.setOnTouchListener(this);
    }

    // ===== lifecycle and rendering =====

    public void onOpenComplete(Document document) {
        this.document = document;
        pageCount = document.getPageCount();
        for (int i = 0; i < pageCount; i++) pagesWH.put(i, document.getPageWH(i));
        zoom = minZoom;
        if (!contentRect.isEmpty()) {
            calculateOptimalWidthAndHeight();
            jumpTo(defaultPage, false);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        contentRect.set(ofdView.getPaddingLeft(), ofdView.getPaddingTop(), w - ofdView.getPaddingRight(),
                h - ofdView.getPaddingBottom());
        if (document == null) return;
        calculateOptimalWidthAndHeight();
        cacheManager.clear();
        if (configurationChanged && realPage >= 0) {
            float[] xy = getZoomXYPage(realPage, realX, realY);
            configurationChanged = false;
            moveTo(-xy[0], -xy[1], false);
        } else if (currentPage < 0) {
            jumpTo(defaultPage, false);
        } else {
            moveTo(xOffset, yOffset, false);
        }
        loadPages();
    }

    /** Asks for renders of the visible pages that have none: whole pages, and the visible regions when zoomed in. */
    public void loadPages() {
        RenderingTask task = ofdView.getRenderingAsyncTask();
        if (document == null || task == null || contentRect.isEmpty() || annotationRendering) return;
        List<Integer> visible = ViewHelper.getVisiblePageIndices(ofdView);
        task.stopRendering();
        cacheManager.clearPending();
        cacheManager.retainPages(visible);
        float quality = ofdView.isBestQuality() ? 2 : 1;
        for (int page : visible) {
            float[] opt = optimalPagesWH.get(page);
            int w = Math.round(opt[0] * quality), h = Math.round(opt[1] * quality);
            if (cacheManager.getPagePart(page) == null && cacheManager.request(key(page, null, w, 1))) {
                task.addRenderingTask(page, null, w, h, 1);
            }
            if (zoom <= quality) continue;
            float[] mm = pagesWH.get(page);
            RectF region = ViewHelper.getVisiblePageRect(ofdView, new RectF(0, 0, mm[0], mm[1]), page);
            PagePart scaled = cacheManager.getScaledPart(page);
            if (region == null || region.isEmpty() || (scaled != null && scaled.getZoom() == zoom
                    && scaled.getPageRelativeBounds().contains(region))) continue;
            float radio = getPageRadio(page);
            int rw = Math.max(1, Math.round(region.width() * radio)), rh = Math.max(1, Math.round(region.height() * radio));
            if (cacheManager.request(key(page, region, rw, zoom))) task.addRenderingTask(page, region, rw, rh, zoom);
        }
    }

    private static String key(int page, RectF region, int width, float zoom) {
        return page + "/" + region + "/" + width + "/" + zoom;
    }

    public void onBitmapRendered(PagePart part) {
        if (document == null || (part.isScaled() && part.getZoom() != zoom)) return;
        cacheManager.put(key(part.getPage(), part.isScaled() ? part.getPageRelativeBounds() : null, part.getWidth(),
                part.getZoom()), part);
        if (updatePagePart != null && !part.isScaled() && part.getPage() == updatePagePart.getPage()) {
            clearUpdatePagePart();
        }
        ofdView.redraw();
    }

    public void draw(Canvas canvas) {
        if (document == null) return;
        drawContent(canvas);
        if (enabledMagnifier && magnifierPoint != null) drawMagnifier(canvas);
    }

    /** The magnifier: what lies under the finger, twice as large, in a circle above it. */
    private void drawMagnifier(Canvas canvas) {
        float r = ofdView.getWidth() / 6f;
        float cx = magnifierPoint.x, cy = Math.max(r, magnifierPoint.y - 2 * r);
        Path circle = new Path();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawColor(Color.LTGRAY);
        canvas.translate(cx, cy);
        canvas.scale(2, 2);
        canvas.translate(-magnifierPoint.x, -magnifierPoint.y);
        drawContent(canvas);
        canvas.restore();
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, ring);
    }

    private void drawContent(Canvas canvas) {
        canvas.save();
        canvas.translate(contentRect.left + xOffset, contentRect.top + yOffset);
        List<Integer> visible = ViewHelper.getVisiblePageIndices(ofdView);
        fillPaint.setColor(pageBackgroundColor);
        for (int page : visible) canvas.drawRect(pageRect(page), fillPaint);
        for (PagePart part : cacheManager.getPageParts()) renderer.drawVisiblePageContent(canvas, part);
        for (PagePart part : cacheManager.getScaledParts()) {
            if (part.getZoom() == zoom) renderer.drawScaledPageContent(canvas, part);
        }
        if (updatePagePart != null) {
            canvas.save();
            if (updatePageBounds != null) {
                float[] lt = getZoomXYPage(updatePagePart.getPage(), updatePageBounds.left, updatePageBounds.top);
                float radio = getPageRadio(updatePagePart.getPage());
                canvas.clipRect(lt[0], lt[1], lt[0] + updatePageBounds.width() * radio, lt[1] + updatePageBounds.height() * radio);
            }
            if (updatePagePart.isScaled()) renderer.drawScaledPageContent(canvas, updatePagePart);
            else renderer.drawVisiblePageContent(canvas, updatePagePart);
            canvas.restore();
        }
        if (protectEye) {
            fillPaint.setColor(protectEyeColor);
            for (int page : visible) canvas.drawRect(pageRect(page), fillPaint);
        }
        renderer.drawErasePaths(canvas, penPaths, moveX, moveY);
        renderer.drawAnnotation(canvas, annotationModel);
        if (rotateDegreeModel != null) renderer.drawRotateDial(canvas, rotateDegreeModel);
        canvas.restore();
    }

    /** A page's rectangle in document coordinates. */
    private RectF pageRect(int page) {
        float[] lt = getZoomXYPage(page, 0, 0);
        float[] opt = optimalPagesWH.get(page);
        return new RectF(lt[0], lt[1], lt[0] + toCurrentScale(opt[0]), lt[1] + toCurrentScale(opt[1]));
    }

    /** Closes the document and forgets its layout and renders (OFDView.recycle, before a new load). */
    public void recycle() {
        cacheManager.clear();
        clearUpdatePagePart();
        if (document != null) document.close();
        document = null;
        pageCount = 0;
        pagesWH.clear();
        optimalPagesWH.clear();
        xOffset = yOffset = 0;
        zoom = minZoom;
        currentPage = -1;
    }

    public void release() {
        clear();
        rotateDegreeModel = null;
    }

    /** Lays the pages out again (after a change of direction or default page) and shows the default page. */
    public void reload() {
        if (document == null || contentRect.isEmpty()) return;
        calculateOptimalWidthAndHeight();
        cacheManager.clear();
        zoom = minZoom;
        jumpTo(defaultPage, false);
    }

    public Document getDocument() {
        return document;
    }

    public void clear() {
        touchHandler.clearPenPaths();
        penPaths = new ArrayList<>();
        annotationModel = null;
        clearUpdatePagePart();
        ofdView.redraw();
    }

    public void clearPath() {
        touchHandler.clearPenPaths();
        penPaths = new ArrayList<>();
        ofdView.redraw();
    }

    public void clearUpdatePagePart() {
        updatePagePart = null;
        updatePageBounds = null;
    }

    /** A part drawn over the page (within pageBounds, in mm, when given) until the page is rendered again. */
    public void setUpdatePagePart(PagePart pagePart, boolean needUpdate, RectF pageBounds) {
        updatePagePart = needUpdate ? pagePart : null;
        updatePageBounds = needUpdate ? pageBounds : null;
        ofdView.redraw();
    }

    /**
     * The content within boundary (mm) on a page changed: the page is rendered again; with
     * isToTemporary its old picture stays shown until then.
     */
    public void updateBoundary(RectF boundary, int page, boolean isToTemporary) {
        float[] mm = pagesWH.get(page);
        if (mm == null || boundary == null || !RectF.intersects(boundary, new RectF(0, 0, mm[0], mm[1]))) return;
        PagePart old = cacheManager.getPagePart(page);
        cacheManager.removePage(page);
        if (isToTemporary && old != null) setUpdatePagePart(old, true, null);
        loadPages();
    }

    /** Renders the visible pages again. */
    public void updatePage() {
        cacheManager.clear();
        loadPages();
        ofdView.redraw();
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setConfigurationChanged(boolean configurationChanged) {
        this.configurationChanged = configurationChanged;
    }

    /** The point (mm on a page) to show at the top left after the next size change. */
    public void setDefalutRealXYPage(float x, float y, int page) {
        realX = x;
        realY = y;
        realPage = page;
    }

    // ===== scroll and zoom =====

    private float documentWidth() {
        float w = 0;
        for (int i = 0; i < pageCount; i++) {
            w = swipeVertical ? Math.max(w, optimalPagesWH.get(i)[0]) : w + optimalPagesWH.get(i)[0] + (i > 0 ? divider : 0);
        }
        return toCurrentScale(w);
    }

    private float documentHeight() {
        float h = 0;
        for (int i = 0; i < pageCount; i++) {
            h = swipeVertical ? h + optimalPagesWH.get(i)[1] + (i > 0 ? divider : 0) : Math.max(h, optimalPagesWH.get(i)[1]);
        }
        return toCurrentScale(h);
    }

    /**
     * Moves the document to the offsets (kept within the document; a document smaller than the
     * view is centred). moveHandle: tell the page scroll listener.
     */
    public void moveTo(float x, float y, boolean moveHandle) {
        if (document == null || optimalPagesWH.isEmpty()) return;
        float docW = documentWidth(), docH = documentHeight(), cw = contentRect.width(), ch = contentRect.height();
        xOffset = docW < cw ? (cw - docW) / 2 : Math.max(cw - docW, Math.min(0, x));
        yOffset = docH < ch ? (ch - docH) / 2 : Math.max(ch - docH, Math.min(0, y));
        // the page at the middle of the view; the first one at the start, the last one at the end
        float range = swipeVertical ? docH - ch : docW - cw;
        float offset = range <= 0 ? 0 : -(swipeVertical ? yOffset : xOffset) / range;
        int page = offset <= 0 ? 0 : offset >= 1 ? pageCount - 1
                : swipeVertical ? getPagePivotY(ch / 2 - yOffset) : getPagePivotX(cw / 2 - xOffset);
        if (page != currentPage) {
            currentPage = page;
            if (ofdView.getOnPageChangeListener() != null) {
                ofdView.getOnPageChangeListener().onPageChanged(page, pageCount);
            }
        }
        if (ofdView.getOffsetChangeListener() != null) {
            ofdView.getOffsetChangeListener().onOffsetChanged(xOffset, yOffset);
        }
        if (moveHandle && ofdView.getOnPageScrollListener() != null) {
            ofdView.getOnPageScrollListener().onPageScrolled(currentPage, offset);
        }
        ofdView.redraw();
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(xOffset + dx, yOffset + dy, true);
    }

    /** Sets the zoom; the pen strokes on screen follow it. */
    public void zoomTo(float zoom) {
        boolean strokes = !penPaths.isEmpty();
        if (strokes) touchHandler.convertPathsToReal();
        this.zoom = zoom;
        if (strokes) touchHandler.convertPathsToZoomed();
    }

    /**
     * Zooms keeping the view point pivot in place. The whole layout (pages and dividers) scales with
     * the zoom, so the pivot alone fixes the move; pageIndex is the page under it, kept current.
     */
    public void zoomCenteredTo(float zoom, PointF pivot, int pageIndex) {
        float ratio = zoom / this.zoom;
        float px = pivot.x - contentRect.left, py = pivot.y - contentRect.top;
        zoomTo(zoom);
        moveTo(px - (px - xOffset) * ratio, py - (py - yOffset) * ratio, false);
    }

    public void zoomCenteredRelativeTo(float dzoom, PointF pivot) {
        zoomCenteredTo(zoom * dzoom, pivot, currentPage);
    }

    public float getCurrentXOffset() {
        return xOffset;
    }

    public float getCurrentYOffset() {
        return yOffset;
    }

    public int getCurrentPage() {
        return Math.max(currentPage, 0);
    }

    public int getPageCount() {
        return pageCount;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    public void setSwipeVertical(boolean swipeVertical) {
        this.swipeVertical = swipeVertical;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public void enableDoubleTap(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void enabledScale(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public boolean isZoomed() {
        return zoom != minZoom;
    }

    public void resetZoomWithAnimation() {
        ofdView.startZoomAnimation(contentRect.width() / 2, contentRect.height() / 2, minZoom);
    }

    /** After a pinch: a zoom beyond the limits goes back to them; the pages are rendered for the new zoom. */
    public void rectifyScalePage() {
        if (zoom < minZoom || zoom > MAX_ZOOM) {
            ofdView.startZoomAnimation(contentRect.width() / 2, contentRect.height() / 2, zoom < minZoom ? minZoom : MAX_ZOOM);
        } else {
            loadPages();
        }
    }

    /** Moves the offset along one direction (0: x, else y) to value and loads the pages then in view. */
    public void rectifyScrollPage(float value, int direct) {
        if (direct == 0) moveTo(value, yOffset, true);
        else moveTo(xOffset, value, true);
        loadPages();
    }

    public void jumpTo(int page, boolean withAnimation) {
        if (document == null || optimalPagesWH.isEmpty()) return;
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (swipeVertical) {
            float y = -getVerticalPageTop(page);
            if (withAnimation) ofdView.startYAnimation(yOffset, y);
            else moveTo(xOffset, y, true);
        } else {
            float x = -getHorizontalPageLeft(page);
            if (withAnimation) ofdView.startXAnimation(xOffset, x);
            else moveTo(x, yOffset, true);
        }
        loadPages();
    }

    public RectF getContentRect() {
        return contentRect;
    }

    // ===== geometry: mm and document coordinates =====

    public float toCurrentScale(float size) {
        return size * zoom;
    }

    /** Page sizes in mm. */
    public Map<Integer, float[]> getMapPagesWH() {
        return pagesWH;
    }

    /** Page sizes in px at zoom 1. */
    public Map<Integer, float[]> getMapOptimalPagesWH() {
        return optimalPagesWH;
    }

    /** Fits the widest page to the view's width (vertical) or the pages into the view (horizontal). */
    public void calculateOptimalWidthAndHeight() {
        float maxW = 0, maxH = 0;
        for (float[] wh : pagesWH.values()) {
            maxW = Math.max(maxW, wh[0]);
            maxH = Math.max(maxH, wh[1]);
        }
        if (maxW == 0 || maxH == 0) return;
        float ratio = contentRect.width() / maxW;
        if (!swipeVertical) ratio = Math.min(ratio, contentRect.height() / maxH);
        optimalPagesWH.clear();
        for (Map.Entry<Integer, float[]> e : pagesWH.entrySet()) {
            optimalPagesWH.put(e.getKey(), new float[]{e.getValue()[0] * ratio, e.getValue()[1] * ratio});
        }
    }

    /** The left of a page's slot in a horizontal layout. */
    public float getHorizontalPageLeft(int page) {
        float left = 0;
        for (int i = 0; i < page; i++) left += optimalPagesWH.get(i)[0] + divider;
        return toCurrentScale(left);
    }

    /** Pages are not rotated here: the angle changes nothing. */
    public float getHorizontalPageLeft(int page, float pageAngle) {
        return getHorizontalPageLeft(page);
    }

    /** The top of a page in a vertical layout. */
    public float getVerticalPageTop(int page) {
        float top = 0;
        for (int i = 0; i < page; i++) top += optimalPagesWH.get(i)[1] + divider;
        return toCurrentScale(top);
    }

    public float getVerticalPageTop(int page, float pageAngle) {
        return getVerticalPageTop(page);
    }

    /** A point in mm on a page to document coordinates. */
    public float[] getZoomXYPage(int page, float pointX, float pointY) {
        float radio = getPageRadio(page);
        float left = swipeVertical ? calculateGabW(page, true) : getHorizontalPageLeft(page) + calculateGabW(page, true);
        float top = swipeVertical ? getVerticalPageTop(page) : calculateGabW(page, false);
        return new float[]{left + pointX * radio, top + pointY * radio};
    }

    /** A point in document coordinates to {x mm, y mm, page}: the page under it, or -1 beside the pages. */
    public float[] getRealXYPage(float pointX, float pointY) {
        int page = swipeVertical ? getPagePivotY(pointY) : getPagePivotX(pointX);
        float[] origin = getZoomXYPage(page, 0, 0);
        float radio = getPageRadio(page);
        return new float[]{(pointX - origin[0]) / radio, (pointY - origin[1]) / radio, getXYPage(pointX, pointY, true)};
    }

    /** The page whose slot holds x (document coordinates) in a horizontal layout. */
    public int getPagePivotX(float x) {
        int page = 0;
        for (int i = 1; i < pageCount && getHorizontalPageLeft(i) <= x; i++) page = i;
        return page;
    }

    /** The page whose slot holds y (document coordinates) in a vertical layout. */
    public int getPagePivotY(float y) {
        int page = 0;
        for (int i = 1; i < pageCount && getVerticalPageTop(i) <= y; i++) page = i;
        return page;
    }

    public int getPagePivotX(float x, float angle) {
        return getPagePivotX(x);
    }

    public int getPagePivotY(float y, float angle) {
        return getPagePivotY(y);
    }

    /**
     * The page at a point (document coordinates), or -1: pdfRect, within the page itself; else
     * within its band across the layout (its rows in a vertical layout, its columns in a horizontal one).
     */
    public int getXYPage(float pointX, float pointY, boolean pdfRect) {
        if (optimalPagesWH.isEmpty()) return -1;
        int page = swipeVertical ? getPagePivotY(pointY) : getPagePivotX(pointX);
        RectF r = pageRect(page);
        boolean inBand = swipeVertical ? pointY >= r.top && pointY <= r.bottom : pointX >= r.left && pointX <= r.right;
        return inBand && (!pdfRect || r.contains(pointX, pointY)) ? page : -1;
    }

    /** View pixels per mm on a page at the current zoom. */
    public float getPageRadio(int page) {
        float[] opt = optimalPagesWH.get(page), mm = pagesWH.get(page);
        return opt == null || mm == null ? 0 : toCurrentScale(opt[0]) / mm[0];
    }

    /** mm on a page to document coordinates. */
    public Matrix getMatrix(int page) {
        float[] origin = getZoomXYPage(page, 0, 0);
        float radio = getPageRadio(page);
        Matrix m = new Matrix();
        m.setScale(radio, radio);
        m.postTranslate(origin[0], origin[1]);
        return m;
    }

    /**
     * The gap that centres a page in its slot: across (isMaxHeight) the layout's width in a
     * vertical layout, or along the layout's height in a horizontal one; else 0.
     */
    public float calculateGabW(int page, boolean isMaxHeight) {
        float[] opt = optimalPagesWH.get(page);
        if (opt == null || isMaxHeight != swipeVertical) return 0;
        float max = 0;
        for (float[] wh : optimalPagesWH.values()) max = Math.max(max, wh[swipeVertical ? 0 : 1]);
        return toCurrentScale((max - opt[swipeVertical ? 0 : 1]) / 2);
    }

    public float calculateGabW(int page, float pageAngle, boolean isMaxHeight) {
        return calculateGabW(page, isMaxHeight);
    }

    // ===== touch =====

    private boolean isWriteMode() {
        return mode == OFDView.MODE_PEN || (mode >= OFDView.MODE_RECTANGLE && mode <= OFDView.MODE_ERASER);
    }

    /** Pen, shapes and eraser go to the touch handler; the rest scrolls, flings and zooms. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (document == null) return false;
        if (enabledMagnifier) {
            int action = event.getActionMasked();
            boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            magnifierPoint = up ? null : new PointF(event.getX(), event.getY());
            ofdView.redraw();
        }
        if (!readOnlyMode) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && annotationModel != null) {
                touchHandler.startOperation(event);
            }
            if ((touchHandler.operating || isWriteMode()) && touchHandler.onWriteTouch(event)) return true;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            loadPages();
        }
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            ofdView.stopFling();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (enabledClickAnnot && touchHandler.onAnnotationTouch(e)) {
                ofdView.redraw();
                return true;
            }
            if (touchHandler.onSealTouch(e)) return true;
            if (ofdView.getOnSingleTouchListener() != null) ofdView.getOnSingleTouchListener().onSingleTouch(e);
            if (ofdView.getOnFullscreenListener() != null) ofdView.getOnFullscreenListener().onFullscreen();
            return true;
        }

        /** Double tap zooms in steps (to 2, to 4, back to the minimum) around the tap. */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!doubleTapEnabled) return false;
            if (ofdView.isDoubleTabScale()) {
                if (zoom < MID_ZOOM) ofdView.startZoomAnimation(e.getX(), e.getY(), MID_ZOOM);
                else if (zoom < MAX_ZOOM) ofdView.startZoomAnimation(e.getX(), e.getY(), MAX_ZOOM);
                else resetZoomWithAnimation();
            }
            if (ofdView.getOnDoubleTouchListener() != null) ofdView.getOnDoubleTouchListener().onDoubleTouch(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaling) return false;
            scrolling = true;
            moveRelativeTo(-distanceX, -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (scaling) return false;
            scrolling = false;
            int minX = (int) Math.min(xOffset, contentRect.width() - documentWidth());
            int minY = (int) Math.min(yOffset, contentRect.height() - documentHeight());
            ofdView.startFlingAnimation((int) xOffset, (int) yOffset, minX, (int) Math.max(xOffset, 0),
                    minY, (int) Math.max(yOffset, 0), (int) velocityX, (int) velocityY);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!scaleEnabled) return false;
            scaling = true;
            ofdView.stopAll();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float target = Math.max(minZoom, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            zoomCenteredTo(target, new PointF(detector.getFocusX(), detector.getFocusY()), currentPage);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            rectifyScalePage();
        }
    }

    // ===== annotations, pen and seals =====

    public void setMode(int mode) {
        int old = this.mode;
        this.mode = mode;
        renderer.onModeChanged(old);
        ofdView.redraw();
    }

    public int getMode() {
        return mode;
    }

    public void setPaintColor(int mode, int color) {
        paintColors.put(mode, color);
    }

    public int getPaintColor(int mode) {
        Integer color = paintColors.get(mode);
        return color == null ? Color.RED : color;
    }

    public void setPaintWidth(int mode, float width) {
        paintWidths.put(mode, width);
    }

    public float getPaintWidth(int mode) {
        Float width = paintWidths.get(mode);
        return width == null ? 6f : width;
    }

    public void setBoxColor(int boxColor) {
        this.boxColor = boxColor;
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    public void enabledClickAnnot(boolean enabled) {
        enabledClickAnnot = enabled;
    }

    public boolean isEnabledClickAnnot() {
        return enabledClickAnnot;
    }

    /** While an annotation is being moved or turned, the pages are not rendered again; after it, they are. */
    public void enableAnnotationRendering(boolean enabled) {
        annotationRendering = enabled;
        if (!enabled) loadPages();
    }

    /** Whether the operation view of an annotation of that mode shows. */
    public boolean isAnnotViewVisible(int mode) {
        Boolean visible = annotViewVisible.get(mode);
        return visible == null || visible;
    }

    public void setAnnotViewVisible(int mode, boolean visible) {
        annotViewVisible.put(mode, visible);
    }

    /** True while the operation view of the current mode is hidden. */
    public boolean isHideAnnotation() {
        return !isAnnotViewVisible(mode);
    }

    public AnnotationModel getAnnotationModel() {
        return annotationModel;
    }

    public void setAnnotationModel(AnnotationModel annotationModel) {
        this.annotationModel = annotationModel;
        ofdView.redraw();
    }

    public void commitAnnotationModify() {
        if (annotationModel != null) renderer.commitAnnotation(annotationModel);
    }

    public void setCurrentAnnotRotate(float degree) {
        if (annotationModel != null) {
            annotationModel.setTheta(Math.toRadians(degree));
            annotationModel.setModify(true);
            ofdView.redraw();
        }
    }

    public void setRotateDegreeModel(RotateDegreeModel rotateDegreeModel) {
        this.rotateDegreeModel = rotateDegreeModel;
        ofdView.redraw();
    }

    /** The eraser's place (NaN: none). */
    public void setMoveXY(float x, float y) {
        moveX = x;
        moveY = y;
        ofdView.redraw();
    }

    public void setEraserWidth(int eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    public int getEraserWidth() {
        return eraserWidth;
    }

    public Paint getPaint() {
        return paint;
    }

    public Paint getEraserPaint() {
        return eraserPaint;
    }

    public List<AnnoPath> getPenPaths() {
        return penPaths;
    }

    public void setPenPaths(List<AnnoPath> penPaths) {
        this.penPaths = penPaths;
        ofdView.redraw();
    }

    /** The strokes drawn become an annotation on their pages. */
    public void handWriteDone() {
        touchHandler.savePenPaths();
        penPaths = new ArrayList<>();
        ofdView.redraw();
    }

    public boolean isPenNoSave() {
        return !penPaths.isEmpty();
    }

    public void addPictureUI(int pageIndex, List<Integer> pageRange, float x, float y, int alpha, RectF rectF, String path) {
        addPictureUI(pageIndex, pageRange, x, y, alpha, rectF, BitmapFactory.decodeFile(path));
    }

    /** Places a picture watermark (fitted in rectF, mm) for the user to move, then commit. */
    public void addPictureUI(int pageIndex, List<Integer> pageRange, float x, float y, int alpha, RectF rectF, Bitmap bitmap) {
        touchHandler.placeWatermark(OFDView.MODE_WATER_MARK, pages(pageIndex, pageRange), x, y, alpha, rectF, bitmap);
    }

    /** Places a seal's picture centred at (x, y) mm for the user to move, then commit. */
    public void addSealPictureUI(int pageIndex, List<Integer> pageRange, float x, float y, Bitmap bitmap, String oesName,
                                 String sealId, String password) {
        touchHandler.placeSeal(OFDView.MODE_SIGN_PIC, pages(pageIndex, pageRange), x, y, bitmap, oesName, sealId, password);
    }

    private static List<Integer> pages(int pageIndex, List<Integer> pageRange) {
        return pageRange != null && !pageRange.isEmpty() ? pageRange : new ArrayList<>(Collections.singletonList(pageIndex));
    }

    // ===== display =====

    public void setEnabledMagnifier(boolean enabled) {
        enabledMagnifier = enabled;
    }

    public void setMagnifierModel(MagnifierModel magnifierModel) {
        this.magnifierModel = magnifierModel;
    }

    /** Eye protection: a colour laid over the pages. */
    public void setProtectEye(boolean protectEye, int color) {
        this.protectEye = protectEye;
        protectEyeColor = color;
        ofdView.redraw();
    }

    public boolean isProtectEye() {
        return protectEye;
    }

    public void setPageBackgroundColor(int color) {
        pageBackgroundColor = color;
        ofdView.redraw();
    }
}
