/*
 * Routes touch events on an OFDView into annotation selection and dragging, freehand pen strokes,
 * shape drawing, erasing, seal hit tests, and placement of watermark and seal images. The public
 * entry methods (onWriteTouch, onAnnotationTouch, onSealTouch, onEraserTouch, onPenTouch,
 * startOperation) first refresh the scroll-derived origin. They then dispatch either on the view's
 * mode or on the operating flag. Fields carry gesture state from DOWN through MOVE to UP: the
 * current page, the last point, the active handle index, the edit mode and the accumulated
 * overshoot. startOperation must run on the press so that operating, activeHandle, editMode and
 * scale are set before handleAnnotationDrag consumes the following MOVE and UP events. Pen strokes
 * build up as AnnoPath entries in penPaths, which is pushed to the view after each change and
 * later grouped by page and saved as filled "Stamp" annotations.
 */
package com.dorvador.ofdview.annotation;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.R;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.OFDAnnotation;
import com.dorvador.ofdview.models.OFDColor;
import com.dorvador.ofdview.models.OFDSignature;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.graphic.OFDPath;
import com.dorvador.ofdview.pen.AnnoPath;
import com.dorvador.ofdview.pen.PenPoint;
import com.dorvador.ofdview.util.AnnotationPathUtils;
import com.dorvador.ofdview.util.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 触控事件处理器。
 * <p>
 * 处理批注选择与编辑、笔迹绘制、形状绘制及橡皮擦等触控事件。
 * </p>
 */
class AnnotationTouchHandler {

    /**
     * Owning view; every coordinate conversion, page-geometry lookup, model hand-off and redraw
     * request in this class goes through it.
     */
    private OFDView ofdView;
    /**
     * Offsets that turn a screen touch into scrolled document space: originX = contentLeft −
     * xOffset, so event.getX() − contentLeft + originX equals event.getX() − xOffset.
     */
    private float originX, originY;
    /**
     * Previous drag point in document space, compared against on each MOVE to get the drag delta;
     * set on press and after each applied resize or move.
     */
    private float lastX, lastY;
    /**
     * Page-unit start corner of the shape being drawn, captured on DOWN and reset to 0 on UP.
     */
    private float startX, startY;
    /**
     * Shape model under construction; it is created on a DOWN that lands on a page, and MOVE and
     * UP return early while it is null.
     */
    private AnnotationModel drawingModel;
    /**
     * Page index of the active gesture, or -1 when none; pen and eraser moves compare against it
     * to detect leaving the page.
     */
    private int currentPage = -1;

    // 批注编辑状态
    private int activeHandle = -1;
    /**
     * Movement swallowed while a resize or move was blocked by the minimum size or a page edge;
     * adjustBoundary pays it back before letting the box move the other way, so the box stays
     * under the finger.
     */
    private float accumulatedDx, accumulatedDy;
    /**
     * Set in startOperation and reset to 0 on UP; branches that test for 2 skip the minimum-size
     * checks and the drag geometry.
     */
    private int editMode = 0;  // 1 = 普通批注, 3 = Stamp 类型批注
    /**
     * Screen pixels per page unit at the current zoom, computed in startOperation; MOVE divides
     * screen deltas by it, so 30 px at scale 1.5 becomes 20 page units.
     */
    private float scale;

    // 笔迹/橡皮擦
    private List<AnnoPath> penPaths = new ArrayList<>();
    /**
     * Incremented once per new stroke; continuation paths created when a stroke is split reuse the
     * same id, which lets the eraser remove a whole stroke at once.
     */
    private long pathIdCounter;
    /**
     * Raised when a pen or eraser point leaves the gesture's page; the next on-page pen move
     * starts a fresh stroke instead of joining across the gap.
     */
    boolean pendingNewPath;
    /**
     * Cap on points per AnnoPath; once reached, continuePenStroke ends the current path and opens
     * another with the same id.
     */
    private int maxPointsPerPath = 500;
    /**
     * Points added to the newest path, compared against maxPointsPerPath.
     */
    private int pointsInPath = 0;
    /**
     * Last accepted pen point; null means no stroke is in progress and MOVE events are ignored.
     */
    private PenPoint lastPenPoint;
    /**
     * True after convertPathsToReal; convertPathsToZoomed runs only while it is true, so paths are
     * not converted back twice.
     */
    private boolean penPathsHidden = false;

    /** 当前是否正在操作某个批注（移动/缩放/旋转） */
    public boolean operating;

    public AnnotationTouchHandler(OFDView ofdView) {
        this.ofdView = ofdView;
    }

    /**
     * Recomputes the origin from the view's current scroll offsets; if the view throws, the
     * previous origin is kept.
     */
    private void updateOrigin() {
        try {
            // Example: content left 20 and x offset −100 give originX = 120, so a touch at screen
            // x 300 maps to 300 − 20 + 120 = 400.
            originX = -(ofdView.getCurrentXOffset() - ofdView.getContentRect().left);
            originY = -(ofdView.getCurrentYOffset() - ofdView.getContentRect().top);
        } catch (Exception e) { }
    }

    // ===== 橡皮擦 =====

    private void startErase(MotionEvent event) {
        // A fresh eraser gesture starts with an empty point count.
        pointsInPath = 0;
        // pathType false gives the eraser a fixed radius of half the eraser width, with no
        // pressure or speed scaling.
        PenPoint p = toPenPoint(event, 0, 0, ofdView.getEraserWidth(), false);
        currentPage = toPageIndex(p.x, p.y);
        // Tells the view where the eraser cursor is; UP passes NaN to clear it.
        ofdView.setMoveXY(p.x, p.y);
    }

    /**
     * Finger input is dropped unless finger writing is enabled, while stylus, mouse and eraser
     * tools pass; the unmasked action is switched on, so secondary-pointer actions match no case.
     */
    private void handleEraserEvent(MotionEvent event) {
        int toolType = event.getToolType(0);
        if (toolType == MotionEvent.TOOL_TYPE_FINGER && !ofdView.isFingerWriteTouch()) return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startErase(event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveErase(event);
                break;
            case MotionEvent.ACTION_UP:
                ofdView.setMoveXY(Float.NaN, Float.NaN);
                ofdView.redraw();
                break;
        }
    }

    /**
     * Erasing happens on every move, even off the press page; only the cursor update depends on
     * staying on currentPage.
     */
    private void moveErase(MotionEvent event) {
        PenPoint p = toPenPoint(event, 0, 0, ofdView.getEraserWidth(), false);
        eraseIntersectingPaths(p);
        if (currentPage != -1 && currentPage == toPageIndex(p.x, p.y)) {
            ofdView.setMoveXY(p.x, p.y);
        } else {
            // Leaving the page sets the flag that is shared with pen drawing, so a pen stroke
            // resumed afterwards starts as a new path.
            pendingNewPath = true;
        }
    }

    // ===== 批注编辑 =====

    private void handleAnnotationDrag(MotionEvent event) {
        // The drag acts on whatever model the view currently has selected; with no selection the
        // event is ignored.
        AnnotationModel model = ofdView.getAnnotationModel();
        if (model == null) return;
        if (editMode == 1 || editMode == 3) {
            // Modes 1 and 3 take the page from the model, overriding the page found at the press
            // point.
            currentPage = model.getPage();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (ofdView.getParent() != null) {
                    // Keeps scrolling parents from stealing the gesture while an annotation is
                    // dragged; UP releases this.
                    ofdView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The re-centring runs only for a whole-box move (-1) or the rotation handle (10);
                // resize handles keep the stored centre.
                if (editMode != 2 && (activeHandle == -1 || activeHandle == 10)) {
                    // Before a move or rotate starts, the box centre is rotated around the stored
                    // rotation centre. The offset is divided by the page ratio to get page units
                    // and taken off all four edges, and the rotated point becomes the new centre.
                    RectF boundary = model.getBoundary();
                    float[] boxCenter = ofdView.getZoomXYPage(currentPage, boundary.centerX(), boundary.centerY());
                    float rotateCenterX = model.getRotateCenterX();
                    float rotateCenterY = model.getRotateCenterY();
                    PointF center = new PointF(rotateCenterX, rotateCenterY);
                    PointF point = new PointF(boxCenter[0], boxCenter[1]);
                    PointF rotatedPoint = ViewHelper.rotatePoint(point, center, model.getTheta());
                    // The view-to-page ratio converts the rotation offset back to page units; for
                    // example, a 20 px shift at ratio 2 moves each edge by 10 units.
                    float radio = ofdView.getPageRadio(currentPage);
                    float rx = (boxCenter[0] - rotatedPoint.x) / radio;
                    float ry = (boxCenter[1] - rotatedPoint.y) / radio;
                    boundary.left -= rx;
                    boundary.top -= ry;
                    boundary.right -= rx;
                    boundary.bottom -= ry;
                    model.setRotateCenterX(rotatedPoint.x);
                    model.setRotateCenterY(rotatedPoint.y);

                    // For a rotation, the view receives the page, the new centre and the current
                    // angle, and UP clears it again.
                    if (activeHandle == 10) {
                        RotateDegreeModel degreeModel = new RotateDegreeModel(
                                currentPage, rotatedPoint.x, rotatedPoint.y, model.getTheta());
                        ofdView.setRotateDegreeModel(degreeModel);
                    }
                }
                // The press point is recorded in the same document space as startOperation uses,
                // so the first MOVE delta starts from here.
                lastX = event.getX() - ofdView.getContentRect().left + originX;
                lastY = event.getY() - ofdView.getContentRect().top + originY;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Marks the boundary as changing for the whole drag; UP clears the mark.
                model.setChangeBoundary(true);
                RectF rect = model.getBoundary();
                float x = event.getX() - ofdView.getContentRect().left + originX;
                float y = event.getY() - ofdView.getContentRect().top + originY;
                // The screen delta is converted to page units by the zoom scale captured in
                // startOperation.
                float dx = (x - lastX) / scale;
                float dy = (y - lastY) / scale;

                if (editMode != 2) {
                    if (activeHandle == 10) {
                        // pxy holds page x, page y and page index; the angle changes only while
                        // the finger is over the annotation's own page.
                        float[] pxy = ofdView.getRealXYPage(
                                x - ofdView.getContentRect().left,
                                y - ofdView.getContentRect().top);
                        if (pxy[2] == currentPage) {
                            float centerX = rect.centerX();
                            float centerY = rect.centerY();
                            float offsetX = pxy[0] - centerX;
                            float offsetY = pxy[1] - centerY;
                            double theta = 0;
                            // The angle is measured from straight above the box centre and grows
                            // clockwise in screen coordinates, giving [0, 2π); for example, a
                            // finger 10 right and 10 above gives atan(10/−10) = −π/4, so theta =
                            // π/4 (45°), and a finger straight below gives π.
                            if (pxy[1] < centerY) {
                                if (pxy[0] < centerX) {
                                    theta = 2 * Math.PI - Math.atan(offsetX / offsetY);
                                } else {
                                    theta = -1 * Math.atan(offsetX / offsetY);
                                }
                            } else if (pxy[1] >= centerY) {
                                theta = Math.PI - Math.atan(offsetX / offsetY);
                            }
                            // Angles whose degree value truncates to 0 (for example 0.8°) snap to
                            // exactly 0, so a nearly upright box becomes upright.
                            if ((int) Math.toDegrees(theta) == 0) {
                                theta = 0;
                            }
                            model.setTheta(theta);
                            RotateDegreeModel degreeModel = new RotateDegreeModel(
                                    currentPage, model.getRotateCenterX(), model.getRotateCenterY(), model.getTheta());
                            ofdView.setRotateDegreeModel(degreeModel);
                        }
                    } else {
                        RectF newRect;
                        // A whole-box move shifts the boundary, and the rotation centre follows
                        // the new box centre in zoomed coordinates.
                        if (activeHandle == -1) {
                            newRect = adjustBoundary(rect, dx, dy, 0, model.getTheta());
                            float[] newCenter = ofdView.getZoomXYPage(currentPage, newRect.centerX(), newRect.centerY());
                            model.setRotateCenterX(newCenter[0]);
                            model.setRotateCenterY(newCenter[1]);
                        } else {
                            // For a resize handle, the current and previous finger positions are
                            // both rotated back by 2π − θ about the rotation centre, so the delta
                            // is measured along the box's own unrotated axes before adjustBoundary
                            // applies it.
                            PointF center = new PointF(model.getRotateCenterX(), model.getRotateCenterY());
                            float cx = event.getX() - ofdView.getContentRect().left - ofdView.getCurrentXOffset();
                            float cy = event.getY() - ofdView.getContentRect().top - ofdView.getCurrentYOffset();
                            float[] pxy = ofdView.getRealXYPage(cx, cy);
                            PointF point = new PointF(pxy[0], pxy[1]);
                            pxy = ofdView.getRealXYPage(
                                    lastX - ofdView.getContentRect().left,
                                    lastY - ofdView.getContentRect().top);
                            PointF prev = new PointF(pxy[0], pxy[1]);
                            PointF nPoint = ViewHelper.rotatePoint(point, center, 2 * Math.PI - model.getTheta());
                            PointF nPrev = ViewHelper.rotatePoint(prev, center, 2 * Math.PI - model.getTheta());
                            newRect = adjustBoundary(rect, nPoint.x - nPrev.x, nPoint.y - nPrev.y, 0, model.getTheta());
                        }
                        model.setBoundary(newRect);
                        // lastX/lastY advance only after a move or resize; rotation keeps
                        // measuring the angle from the absolute finger position instead.
                        lastX = x;
                        lastY = y;
                    }
                }
                ofdView.redraw();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Clears the angle indicator and repeats the DOWN re-centring, so the stored
                // boundary and rotation centre agree after any resize.
                ofdView.setRotateDegreeModel(null);
                if (ofdView.getParent() != null) {
                    ofdView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                RectF rectf = model.getBoundary();
                float[] boxCenter = ofdView.getZoomXYPage(currentPage, rectf.centerX(), rectf.centerY());
                float rotateCenterX = model.getRotateCenterX();
                float rotateCenterY = model.getRotateCenterY();
                PointF center = new PointF(rotateCenterX, rotateCenterY);
                PointF point = new PointF(boxCenter[0], boxCenter[1]);
                PointF pt = ViewHelper.rotatePoint(point, center, model.getTheta());
                float radio = ofdView.getPageRadio(currentPage);
                float rx = (boxCenter[0] - pt.x) / radio;
                float ry = (boxCenter[1] - pt.y) / radio;
                rectf.left -= rx;
                rectf.top -= ry;
                rectf.right -= rx;
                rectf.bottom -= ry;
                model.setRotateCenterX(pt.x);
                model.setRotateCenterY(pt.y);
                // Resets all gesture state so the next touch is dispatched by mode rather than
                // treated as a drag, and turns annotation rendering back off.
                currentPage = -1;
                operating = false;
                activeHandle = -1;
                editMode = 0;
                ofdView.enableAnnotationRendering(false);
                model.setChangeBoundary(false);
                ofdView.redraw();
                break;
            }
        }
    }

    // ===== 形状绘制 =====

    private boolean handleShapeDraw(MotionEvent event) {
        // Returns false once DOWN, MOVE or UP has been handled, and true only when a MOVE or UP
        // arrives with no model or with an unknown page size; onWriteTouch passes this result on.
        ofdView.requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        float y = event.getY();
        // xy holds page x, page y and page index; a null result leaves the event unconsumed.
        float[] xy = ofdView.getDocXYPage(x, y);
        if (xy == null) return false;

        int page = (int) xy[2];
        int annotType = ofdView.getMode();
        int color = ofdView.getPaintColor(annotType);
        float width = ofdView.getPaintWidth(annotType);
        // The page ratio is stored on the new model; this local hides the drag scale field.
        float scale = ofdView.getPageRadio(page);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN outside any page leaves drawingModel as it was.
                if (page != -1) {
                    startX = xy[0];
                    startY = xy[1];
                    drawingModel = new AnnotationModel(page, annotType, color, width, scale);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (drawingModel == null) return true;
                // Only the moving corner is clamped to the page size, so the shape cannot extend
                // past the page edges; the start corner already came from a page hit.
                PointF clamped = clampToPage(page, xy[0], xy[1]);
                if (clamped == null) return true;
                RectF boundary = new RectF(startX, startY, clamped.x, clamped.y);
                // 除 10、11 模式外，自动处理矩形方向
                if (annotType != OFDView.MODE_LINE && annotType != OFDView.MODE_ARROW) {
                    boundary = normalizeRect(boundary);
                }
                drawingModel.setBoundary(boundary);
                // Handing the model to the view on each move lets it draw a live preview.
                ofdView.setAnnotationModel(drawingModel);
                break;

            case MotionEvent.ACTION_UP:
                if (drawingModel == null) return true;
                startX = 0;
                startY = 0;
                // The view saves the finished shape; with auto-clean on, the mode returns to none
                // and the listener is told to clear its mode UI.
                ofdView.saveAnnotationModel();
                if (ofdView.isAutoCleanAnnotMode()) {
                    ofdView.setMode(OFDView.MODE_NONE);
                    if (ofdView.getOnModeListener() != null) {
                        ofdView.getOnModeListener().setClearMode();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Returns a copy with its edges swapped so that left ≤ right and top ≤ bottom; for example,
     * (50, 80, 10, 20) becomes (10, 20, 50, 80), and the input is not modified.
     */
    private RectF normalizeRect(RectF boundary) {
        RectF result = new RectF(boundary.left, boundary.top, boundary.right, boundary.bottom);
        if (boundary.width() < 0) {
            result.left = boundary.right;
            result.right = boundary.left;
        }
        if (boundary.height() < 0) {
            result.top = boundary.bottom;
            result.bottom = boundary.top;
        }
        return result;
    }

    // ===== 笔迹处理 =====

    public void removeLastPath() {
        // Undo removes the newest path entry; a stroke split at maxPointsPerPath loses only its
        // last segment. An empty list is a no-op.
        if (penPaths.size() > 0) {
            penPaths.remove(penPaths.size() - 1);
            ofdView.setPenPaths(penPaths);
        }
    }

    /**
     * Pen entry that bypasses the mode switch in onWriteTouch.
     */
    public void onPenTouch(MotionEvent event) {
        updateOrigin();
        handlePenEvent(event);
    }

    /**
     * Every entry sharing an id with an intersecting path is removed, so all split segments of a
     * stroke go together; each removal is recorded with code 2 (new strokes use 1), and the list
     * is pushed to the view even when nothing matched.
     */
    public void eraseIntersectingPaths(PenPoint penPoint) {
        List<AnnoPath> pathList = findPathsNear(penPaths, penPoint);
        for (int i = 0; i < pathList.size(); i++) {
            for (Iterator<AnnoPath> iterator = penPaths.iterator(); iterator.hasNext(); ) {
                AnnoPath noteInfo = iterator.next();
                if (noteInfo.getPathId() == pathList.get(i).getPathId()) {
                    iterator.remove();
                    ofdView.mRecoverManager.addRecord(noteInfo, 2);
                }
            }
        }
        ofdView.setPenPaths(penPaths);
    }

    /**
     * Uses a bounding-box test only: a path matches when its bounds touch the square around the
     * eraser point, even if the stroke itself passes farther away.
     */
    private List<AnnoPath> findPathsNear(List<AnnoPath> penPaths, PenPoint pp) {
        List<AnnoPath> matchingPaths = new ArrayList<>();
        // Edges are truncated to int; for example, a point at (100, 50) with radius 8 gives the
        // square (92, 42, 108, 58).
        Rect eraserRect = new Rect((int) (pp.x - pp.radius), (int) (pp.y - pp.radius),
                (int) (pp.x + pp.radius), (int) (pp.y + pp.radius));
        RectF rectF = new RectF();
        for (int i = 0; i < penPaths.size(); i++) {
            Path path = penPaths.get(i).getPath();
            if (path == null) continue;
            path.computeBounds(rectF, true);
            if (rectsIntersect(rectF, eraserRect)) {
                matchingPaths.add(penPaths.get(i));
            }
        }
        return matchingPaths;
    }

    /**
     * Each path is converted in place by ViewHelper.toRealPagePath, and the same objects are
     * re-added to the same list that the view holds; the recover manager is told so it can convert
     * its records.
     */
    public void convertPathsToReal() {
        penPathsHidden = true;
        List<AnnoPath> nodeInfos = new ArrayList<>();
        for (int i = 0; i < penPaths.size(); i++) {
            AnnoPath noteInfo = penPaths.get(i);
            ViewHelper.toRealPagePath(ofdView, noteInfo);
            nodeInfos.add(noteInfo);
        }
        penPaths.clear();
        penPaths.addAll(nodeInfos);
        ofdView.setPenPaths(penPaths);
        ofdView.mRecoverManager.onPathsToReal();
    }

    /**
     * Mirror of convertPathsToReal, converting back with toZoomedPath; it is skipped unless a
     * real-page conversion is pending.
     */
    public void convertPathsToZoomed() {
        if (!penPathsHidden) return;
        List<AnnoPath> pInfos = new ArrayList<>();
        for (int i = 0; i < penPaths.size(); i++) {
            AnnoPath pathInfo = penPaths.get(i);
            ViewHelper.toZoomedPath(ofdView, pathInfo);
            pInfos.add(pathInfo);
        }
        penPaths.clear();
        penPaths.addAll(pInfos);
        ofdView.setPenPaths(penPaths);
        ofdView.mRecoverManager.onPathsToZoomed();
        penPathsHidden = false;
    }

    /**
     * Groups paths by page in list order and saves one stamp annotation per page. HashMap
     * iteration leaves the page order unspecified. Afterwards the pen list and its undo history
     * are emptied.
     */
    public void savePenPaths() {
        Map<Integer, List<AnnoPath>> paths = new HashMap<>();
        for (int i = 0; i < penPaths.size(); i++) {
            AnnoPath noteInfo = penPaths.get(i);
            int page = noteInfo.getPage();
            if (paths.containsKey(page)) {
                List<AnnoPath> list = paths.get(page);
                list.add(noteInfo);
            } else {
                List<AnnoPath> pathList = new ArrayList<>();
                pathList.add(noteInfo);
                paths.put(page, pathList);
            }
        }
        for (int page : paths.keySet()) {
            savePathsAsStamp(page, paths.get(page));
        }
        penPaths.clear();
        ofdView.mRecoverManager.clear();
    }

    /**
     * Edges that only touch count as intersecting; for example, rectF.right equal to rect.left
     * returns true.
     */
    private boolean rectsIntersect(RectF rectF, Rect rect) {
        return !(rectF.left > rect.right || rectF.right < rect.left
                || rectF.top > rect.bottom || rectF.bottom < rect.top);
    }

    // ===== 笔迹绘制 =====

    private void startPenStroke(MotionEvent event) {
        // The id is taken before the page check, so a press off every page consumes an id without
        // creating a path and leaves lastPenPoint unchanged.
        pathIdCounter++;
        pointsInPath = 0;
        PenPoint p = toPenPoint(event, 0, 0, ofdView.getPaintWidth(OFDView.MODE_PEN), true);
        currentPage = toPageIndex(p.x, p.y);
        if (currentPage == -1) return;
        lastPenPoint = new PenPoint(p.x, p.y, p.radius);
        AnnoPath pathInfo = new AnnoPath();
        pathInfo.setPathId(pathIdCounter);
        pathInfo.setPage(currentPage);
        penPaths.add(pathInfo);
        // Recorded with code 1 so the recover manager can undo the stroke's creation.
        ofdView.mRecoverManager.addRecord(pathInfo, 1);
        // The path starts empty; the press point only becomes the start of the first segment that
        // addJoinPoints draws on the next move.
        pointsInPath++;
        ofdView.setPenPaths(penPaths);
    }

    /**
     * A stylus needs pen writing enabled and a finger needs finger writing enabled, while other
     * tool types pass; the masked action is used so that second-pointer events are seen.
     */
    private void handlePenEvent(MotionEvent event) {
        int toolType = event.getToolType(0);
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS && !ofdView.isPenWriteTouch()) return;
        if (toolType == MotionEvent.TOOL_TYPE_FINGER && !ofdView.isFingerWriteTouch()) return;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (penPaths.size() > 0) {
                    // Marks the newest path as finished before the view redraws it.
                    penPaths.get(penPaths.size() - 1).setEnd(true);
                    ofdView.setPenPaths(penPaths);
                }
                lastPenPoint = null;
                ofdView.redraw();
                break;
            case MotionEvent.ACTION_DOWN:
                startPenStroke(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastPenPoint == null) break;
                continuePenStroke(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger going down or up ends continuation; later moves are ignored
                // until a new DOWN.
                lastPenPoint = null;
                break;
        }
    }

    private void continuePenStroke(MotionEvent event) {
        if (lastPenPoint == null) return;

        // Document-space point without removing the content rect, which matches the page edges
        // below, since those include the content rect offsets.
        float eventX = event.getX() + originX;
        float eventY = event.getY() + originY;
        // Speed is 0.02 × the distance moved; for example, 50 px gives 1.0. It feeds the soft-pen
        // width decay in toPenPoint.
        double speed = 0.02f * Math.hypot(eventX - lastPenPoint.x, eventY - lastPenPoint.y);

        // The page rectangle is built from the optimal page size at the current scale, using the
        // vertical or horizontal layout as needed.
        float[] pageWH = ofdView.getMapOptimalPagesWH().get(currentPage);
        float pageTop, pageBottom, pageLeft, pageRight;
        if (ofdView.isSwipeVertical()) {
            pageTop = ofdView.getVerticalPageTop(currentPage) + ofdView.getContentRect().top;
            pageBottom = pageTop + ofdView.toCurrentScale(pageWH[1]);
            pageLeft = ofdView.calculateGabW(currentPage, true) + ofdView.getContentRect().left;
            pageRight = pageLeft + ofdView.toCurrentScale(pageWH[0]);
        } else {
            pageLeft = ofdView.getHorizontalPageLeft(currentPage) + ofdView.calculateGabW(currentPage, true) + ofdView.getContentRect().left;
            pageTop = ofdView.calculateGabW(currentPage, false) + ofdView.getContentRect().top;
            pageBottom = pageTop + ofdView.toCurrentScale(pageWH[1]);
            pageRight = pageLeft + ofdView.toCurrentScale(pageWH[0]) + ofdView.calculateGabW(currentPage, true);
        }

        // The raw screen point is pinned to the page edges by converting each edge back to screen
        // space; for example, pageRight 800, origin 120 and eventX 850 give mx = 680, which maps
        // back to 800.
        float mx = event.getX(), my = event.getY();
        if (eventX >= pageRight) mx = pageRight - originX;
        else if (eventX <= pageLeft) mx = pageLeft - originX;
        if (eventY <= pageTop) my = pageTop - originY;
        else if (eventY >= pageBottom) my = pageBottom - originY;

        // A synthetic MOVE carrying the clamped coordinates, so toPenPoint reads the pinned
        // position.
        MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                MotionEvent.ACTION_MOVE, mx, my, event.getMetaState());
        PenPoint p = toPenPoint(me, speed, speed, ofdView.getPaintWidth(OFDView.MODE_PEN), true);

        // The pen point is re-mapped to a page; a mismatch with the press page raises
        // pendingNewPath instead of drawing.
        if (currentPage != -1 && currentPage == toPageIndex(p.x, p.y)) {
            // After the stroke has left and re-entered the page, a new path with a new id starts
            // from the re-entry point, leaving no line across the gap.
            if (pendingNewPath) {
                startPenStroke(me);
                pendingNewPath = false;
            } else {
                // A full path is closed and a new one with the same id continues the stroke,
                // keeping each AnnoPath within 500 points.
                if (pointsInPath >= maxPointsPerPath) {
                    penPaths.get(penPaths.size() - 1).setEnd(true);
                    pointsInPath = 0;
                    AnnoPath pathInfo = new AnnoPath();
                    pathInfo.setPathId(pathIdCounter);
                    pathInfo.setPage(currentPage);
                    penPaths.add(pathInfo);
                    ofdView.mRecoverManager.addRecord(pathInfo, 1);
                }
                // ViewHelper joins the previous and new points into the newest path.
                ViewHelper.addJoinPoints(penPaths, lastPenPoint, p);
                pointsInPath++;
                lastPenPoint = new PenPoint(p.x, p.y, p.radius);
                ofdView.setPenPaths(penPaths);
            }
        } else {
            pendingNewPath = true;
        }
    }

    // ===== 触控事件入口 =====

    /**
     * 触控任务处理。
     *
     * @return true 表示事件已消费
     */
    public boolean onAnnotationTouch(MotionEvent event) {
        // 只读模式不响应批注交互
        if (ofdView.isReadOnlyMode()) return false;

        // The origin is refreshed first because later steps depend on the current scroll position.
        updateOrigin();
        float[] xy = ofdView.getDocXYPage(event.getX(), event.getY());
        if (xy == null) return false;

        int page = (int) xy[2];
        PointF eventP = new PointF(xy[0], xy[1]);

        // When this call returns true, the tap is consumed without any hit test.
        if (ofdView.disappearAnnotationOperation()) return true;

        if (page != -1) {
            List<OFDAnnotation> list = ofdView.getOFDAnnotationByPage(page);
            // Hit-tests only the annotations on the touched page.
            return hitTestAnnotations(eventP, list, page);
        }
        return false;
    }

    /**
     * 签章点击检测。
     *
     * @return true 表示签章区域已处理
     */
    public boolean onSealTouch(MotionEvent event) {
        // Returns true for a hit inside any seal's rectangle, whether or not a click listener is
        // set.
        updateOrigin();
        float[] pagePos = ofdView.getDocXYPage(event.getX(), event.getY());
        if (pagePos == null) return false;

        List<OFDSignature> signatures = ofdView.getSignaturesInfo();
        for (int i = 0; i < signatures.size(); i++) {
            OFDSignature signature = signatures.get(i);
            if (signature == null) continue;
            // Only signatures of sign type "Seal" are tested.
            if (!"Seal".equals(signature.getSignType())) continue;
            List<OFDSignature.PageInfo> pageInfos = signature.getSignStampList();
            for (int j = 0; j < pageInfos.size(); j++) {
                OFDSignature.PageInfo pageInfo = pageInfos.get(j);
                RectF rectF = pageInfo.getRectF();
                // Stamp pages are 1-based and touch pages 0-based; for example, stamp page 3
                // compares against index 2.
                int sealPage = pageInfo.getPage() - 1;
                if (pagePos[2] != sealPage || rectF == null) continue;
                if (rectF.contains(pagePos[0], pagePos[1])) {
                    if (ofdView.getOnClickSealListener() != null) {
                        // The listener receives the 1-based position of the signature in the list.
                        ofdView.getOnClickSealListener().onClickSeal(i + 1, signature);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 橡皮擦事件处理。
     */
    public void onEraserTouch(MotionEvent event) {
        updateOrigin();
        handleEraserEvent(event);
    }

    /**
     * 书写任务处理（批注编辑/笔迹/形状绘制/橡皮擦）。
     *
     * @return false 表示事件未被消费
     */
    public boolean onWriteTouch(MotionEvent event) {
        // An active annotation drag takes priority over every drawing mode.
        updateOrigin();
        if (operating) {
            // 编辑操作事件
            handleAnnotationDrag(event);
            return true;
        }
        // Text-markup modes return false so the caller can handle them; pen, eraser and modes not
        // listed return true, and shapes return handleShapeDraw's result.
        switch (ofdView.getMode()) {
            case OFDView.MODE_HIGH_LIGHT:
            case OFDView.MODE_UNDER_LINE:
            case OFDView.MODE_DELETE_LINE:
            case OFDView.MODE_WAVE_LINE:
                return false;
            case OFDView.MODE_PEN:
                // 笔迹处理
                handlePenEvent(event);
                break;
            case OFDView.MODE_RECTANGLE:
            case OFDView.MODE_OVAL:
            case OFDView.MODE_LINE:
            case OFDView.MODE_ARROW:
                // 形状绘制
                return handleShapeDraw(event);
            case OFDView.MODE_ERASER:
                // 橡皮擦
                handleEraserEvent(event);
                break;
        }
        return true;
    }

    // ===== 坐标转换 =====

    /**
     * 点坐标转换为笔迹点坐标。
     *
     * @param event    触摸事件
     * @param speedX   X方向速度
     * @param speedY   Y方向速度
     * @param size     画笔大小
     * @param pathType 是否为笔迹路径
     * @return 笔迹点坐标
     */
    public PenPoint toPenPoint(MotionEvent event, double speedX, double speedY, float size, boolean pathType) {
        // Converts the touch to document space and picks a radius: a soft pen uses 0.8 × size on
        // DOWN and a speed-decayed size afterwards; a stylus scales by pressure; anything else
        // uses half the size. For example, a stylus at pressure 0.5 with size 10 gets radius 2.5.
        PenPoint point = new PenPoint();
        point.x = event.getX() - ofdView.getContentRect().left + originX;
        point.y = event.getY() - ofdView.getContentRect().top + originY;
        if (pathType) {
            if (ofdView.isSoftPen()) {
                float vs;
                // The unmasked action is compared, so only a primary-pointer DOWN gets the fixed
                // 80% width.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vs = (float) (size * 0.8);
                } else {
                    vs = (float) ViewHelper.calculateDecayScale(size, speedX, speedY, 1.5);
                }
                point.radius = vs / 2;
            } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                    || (!ofdView.isEableEraser() && event.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER)) {
                point.radius = event.getPressure() * size / 2;
            } else {
                point.radius = size / 2;
            }
        } else {
            // Non-pen points such as the eraser use a fixed radius.
            point.radius = size / 2;
        }
        return point;
    }

    // ===== 辅助方法 =====

    private PointF clampToPage(int page, float x, float y) {
        float[] pageWH = ofdView.getPageWH(page);
        if (pageWH == null) return null;
        PointF result = new PointF();
        float width = pageWH[0];
        float height = pageWH[1];
        float clampedX = x < 0 ? 0 : x;
        clampedX = clampedX > width ? width : clampedX;
        float clampedY = y < 0 ? 0 : y;
        clampedY = clampedY > height ? height : clampedY;
        result.x = clampedX;
        result.y = clampedY;
        return result;
    }

    /**
     * buildPathData fills bounds with the strokes' extent; the appearance path sits at (0,
     * 0)–(width, height) inside that boundary, filled with the pen colour and not stroked, and the
     * parameters carry the user id and data tag.
     */
    private void savePathsAsStamp(int page, List<AnnoPath> annoPaths) {
        RectF bounds = new RectF();
        String pathData = AnnotationPathUtils.buildPathData(page, annoPaths, ofdView, bounds);

        OFDAnnotation annotation = new OFDAnnotation();
        annotation.setType("Stamp");
        annotation.setBoundary(bounds);
        annotation.setPage(page);
        annotation.setCreator(ofdView.getUserName());
        // The timestamp uses the default locale and time zone.
        annotation.setLastModDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis())));
        HashMap<String, String> map = new HashMap<>();
        map.put("userinfo.userid", ofdView.getUserID());
        map.put("dataTag", ofdView.getDataTag());
        annotation.setParameters(map);
        ArrayList<GraphicUnit> appearanceList = new ArrayList<>();
        OFDPath ofdPath = new OFDPath();
        RectF rectF = new RectF(0, 0, bounds.width(), bounds.height());
        ofdPath.setBoundary(rectF);
        ofdPath.setPathData(pathData);
        ofdPath.setFill(true);
        int paintColor = ofdView.getPaintColor(OFDView.MODE_PEN);
        OFDColor fillColor = new OFDColor();
        fillColor.setColor(paintColor);
        ofdPath.setFillColor(fillColor);
        ofdPath.setStroke(false);
        ofdPath.setStrokeColor(fillColor);
        appearanceList.add(ofdPath);
        annotation.setAppearance(appearanceList);

        // Logs addAnnotation's result and then has the view refresh the annotation's page region.
        Log.i("AnnotationManager", "savePageAnnotation: " + ofdView.addAnnotation(page, annotation));
        ofdView.updateBoundary(bounds, page, true);
    }

    /**
     * Only the local list and page are reset; the view and the recover manager are not updated
     * here.
     */
    public void clearPenPaths() {
        penPaths.clear();
        currentPage = -1;
    }

    // ===== 触控测试：命中检测 =====

    private boolean hitTestAnnotations(PointF point, List<OFDAnnotation> list, int page) {
        // Scans in list order and selects the first hit; any exception, such as a missing or
        // non-numeric line coordinate, ends the scan and returns false.
        try {
            for (int i = 0; i < list.size(); i++) {
                OFDAnnotation annotation = list.get(i);
                if ("SignName".equals(annotation.getSubtype())) {
                    Map<String, String> params = annotation.getParameters();
                    // A SignName annotation whose "confirm" parameter is "1" can no longer be
                    // selected.
                    if (params != null && "1".equals(params.get("confirm"))) continue;
                }
                if (!ViewHelper.isAnnotationOwnedByUser(annotation, ofdView)) continue;

                AnnotationModel annotModel = toAnnotationModel(annotation);
                // A Link has no model and cannot be selected.
                if (annotModel == null) continue;
                int mode = annotModel.getMode();
                boolean hit;
                // Lines and arrows are hit-tested against a band around their stored endpoints
                // rather than their bounding box, so a diagonal line is not selected by taps in
                // the empty corners.
                if (mode == OFDView.MODE_LINE || mode == OFDView.MODE_ARROW) {
                    Map<String, String> parameters = annotation.getParameters();
                    if (parameters == null) continue;
                    hit = hitTestLine(
                            Float.valueOf(parameters.get("sX")),
                            Float.valueOf(parameters.get("sY")),
                            Float.valueOf(parameters.get("eX")),
                            Float.valueOf(parameters.get("eY")),
                            point);
                } else {
                    hit = annotModel.getBoundary().contains(point.x, point.y);
                }
                if (hit) {
                    // A hit attaches the operation view to the model and hands both to the view as
                    // the current selection.
                    View operationView = createOperationView(annotModel, page);
                    annotModel.setView(operationView);
                    ofdView.setAnnotationModel(annotModel);
                    ofdView.setOperateView(operationView);
                    return true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a quadrilateral 10 units either side of the segment, perpendicular to its direction;
     * for example, (0,0)–(100,0) gives corners (0,−10), (0,10), (100,10), (100,−10), so (50,5)
     * hits. Coordinates are truncated to int for the Region test.
     */
    private boolean hitTestLine(float sx, float sy, float ex, float ey, PointF point) {
        Path path = new Path();
        path.moveTo(sx, sy);
        path.lineTo(ex, ey);
        PathMeasure measure = new PathMeasure(path, false);
        float[] tan = new float[2];
        float[] pos = new float[2];
        measure.getPosTan(measure.getLength(), pos, tan);

        Path curvePath = new Path();
        double angle = Math.atan2(tan[1], tan[0]);
        float fw = 10f;
        float f1_x = (float) (fw * Math.sin(angle));
        float f1_y = (float) (fw * Math.cos(angle));
        curvePath.moveTo(sx + f1_x, sy - f1_y);
        curvePath.lineTo(sx - f1_x, sy + f1_y);
        curvePath.lineTo(ex - f1_x, ey + f1_y);
        curvePath.lineTo(ex + f1_x, ey - f1_y);
        curvePath.close();

        RectF rectF = new RectF();
        curvePath.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(curvePath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains((int) point.x, (int) point.y);
    }

    /**
     * Maps the annotation's type string to a number. Link returns null. Watermarks get the purpose
     * or watermark mode by subtype, Stamp and SignaturePen keep MODE_PEN, and all others get
     * MODE_NONE, which decides whether createOperationView shows delete.
     */
    private AnnotationModel toAnnotationModel(OFDAnnotation annotation) {
        String type = annotation.getType();
        String subtype = annotation.getSubtype();
        int page = annotation.getPage();
        int mode = OFDView.MODE_PEN;
        int annotationType;
        switch (type) {
            case "Stamp": annotationType = 1; break;
            case "Watermark": annotationType = 2; break;
            case "Highlight": annotationType = 10; break;
            case "Underline": annotationType = 3; break;
            case "Strikeout": annotationType = 4; break;
            case "Squiggly": annotationType = 5; break;
            case "Presal": annotationType = 6; break;
            case "Seal": annotationType = 7; break;
            case "Link": annotationType = 0; break;
            case "Pencil": annotationType = 9; break;
            case "SignaturePen": annotationType = 8; break;
            case "Path": annotationType = 11; break;
            default: annotationType = -1; break;
        }
        if (annotationType == 0) return null;
        if (annotationType == 2) {
            mode = "Purpose".equals(subtype) ? OFDView.MODE_PURPOSE : OFDView.MODE_WATER_MARK;
        } else if (annotationType != 1 && annotationType != 8) {
            mode = OFDView.MODE_NONE;
        }
        float radio = ofdView.getPageRadio(page);
        RectF boundary = annotation.getBoundary();
        // The model starts with colour and width 0; fillModel fills in the rest, and the fields
        // set afterwards, including the stored boundary, override whatever it set.
        AnnotationModel annotModel = new AnnotationModel(page, mode, 0, 0, radio);
        AnnotationPathUtils.fillModel(ofdView, annotation, annotModel);
        annotModel.setId(annotation.getId());
        annotModel.setType(type);
        annotModel.setPage(page);
        annotModel.setModify(false);
        annotModel.setBoundary(boundary);
        annotModel.setDrawAnnot(false);
        annotModel.setDrawBox(true);
        return annotModel;
    }

    // ===== 页面定位 =====

    private int toPageIndex(float x, float y) {
        float relX = x - ofdView.getContentRect().left;
        float relY = y - ofdView.getContentRect().top;
        return ofdView.getXYPage(relX, relY, false);
    }

    // ===== 视图创建 =====

    private View createOperationView(AnnotationModel annotModel, int page) {
        // A view supplied by the host takes precedence; otherwise the default operation layout is
        // inflated.
        View operationView = ofdView.getAnnotOperationView(annotModel, page);
        if (operationView != null) return operationView;

        operationView = LayoutInflater.from(ofdView.getContext())
                .inflate(R.layout.operation, null);
        TextView tvDelete = operationView.findViewById(R.id.delete);
        TextView tvShare = operationView.findViewById(R.id.share);
        TextView tvFacade = operationView.findViewById(R.id.facade);
        TextView tvCopy = operationView.findViewById(R.id.copy);
        TextView tvMask = operationView.findViewById(R.id.mask);
        TextView tvEdit = operationView.findViewById(R.id.edit);
        TextView tvLook = operationView.findViewById(R.id.look);
        // All seven buttons share one listener; only delete acts, and any click then asks the view
        // to dismiss the operation UI.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RectF rectF = annotModel != null ? annotModel.getBoundary() : null;
                if (rectF == null) return;
                if (view.getId() == R.id.delete) {
                    // A model that is still being drawn is simply deselected; a saved annotation
                    // is deleted from its page and its region is refreshed.
                    if (annotModel.isDrawAnnot()) {
                        ofdView.setAnnotationModel(null);
                    } else {
                        ofdView.deleteAnnotation(page, annotModel.getId());
                        ofdView.updateBoundary(annotModel.getBoundary(), page, false);
                    }
                }
                ofdView.disappearAnnotationOperation();
            }
        };
        tvDelete.setOnClickListener(clickListener);
        tvShare.setOnClickListener(clickListener);
        tvFacade.setOnClickListener(clickListener);
        tvCopy.setOnClickListener(clickListener);
        tvMask.setOnClickListener(clickListener);
        tvEdit.setOnClickListener(clickListener);
        tvLook.setOnClickListener(clickListener);

        // Delete is made visible only for these modes; other buttons keep the visibility set in
        // the layout.
        int type = annotModel.getMode();
        switch (type) {
            case OFDView.MODE_PEN:
            case OFDView.MODE_INSERT_PIC:
            case OFDView.MODE_WATER_MARK:
            case OFDView.MODE_PURPOSE:
                tvDelete.setVisibility(View.VISIBLE);
                break;
        }
        return operationView;
    }

    /**
     * 调整旋转后批注的位置/边界，考虑连续拖动的累积偏移。
     *
     * @param rectF 原始边界
     * @param sx   X方向增量
     * @param sy   Y方向增量
     * @param strokeWidth 线宽，其一半作为与页面边缘的最小距离
     * @param theta       旋转角度（暂未用）
     * @return 调整后的边界
     */
    private RectF adjustBoundary(RectF rectF, float sx, float sy, float strokeWidth, double theta) {
        // Pays back overshoot before moving: with accumulatedDx −15 and sx +10, the sum becomes −5
        // and sx 0 (the box stays still); a further +10 makes the sum 5, and only those 5 are
        // applied.
        if (accumulatedDx < 0 && sx > 0) {
            accumulatedDx += sx;
            sx = accumulatedDx > 0 ? accumulatedDx : 0;
        } else if (accumulatedDx > 0 && sx < 0) {
            accumulatedDx += sx;
            sx = accumulatedDx < 0 ? accumulatedDx : 0;
        }
        if (accumulatedDy < 0 && sy > 0) {
            accumulatedDy += sy;
            sy = accumulatedDy > 0 ? accumulatedDy : 0;
        } else if (accumulatedDy > 0 && sy < 0) {
            accumulatedDy += sy;
            sy = accumulatedDy < 0 ? accumulatedDy : 0;
        }

        RectF newRect = new RectF();
        float ratioX = 0;
        float ratioY = 0;
        // With no handle, the box is translated as a whole, keeping its size.
        if (activeHandle == -1) {
            // 整体平移
            newRect.left = rectF.left + sx;
            newRect.top = rectF.top + sy;
            newRect.right = rectF.right + sx;
            newRect.bottom = rectF.bottom + sy;
        } else if (editMode == 3) {
            // Stamp 类型（角点保持宽高比）
            switch (activeHandle) {
                // Handles map to edges by what they change: 0 top-left, 1 top, 2 top-right, 3
                // left, 4 right, 5 bottom-left, 6 bottom, 7 bottom-right. Corners keep the aspect
                // ratio: for 200×100 (ratioX 2), sy 10 moves left by 20 and top by 10, giving
                // 180×90.
                case 0:
                    ratioX = rectF.width() / rectF.height();
                    if (rectF.width() - sy * ratioX <= AnnotationRenderer.lineWidth || rectF.height() - sy <= AnnotationRenderer.lineWidth) {
                        accumulatedDx += sx;
                        accumulatedDy += sy;
                        return rectF;
                    }
                    // A blocked step returns the old rect and banks the delta, so the box resumes
                    // only after the finger comes back.
                    newRect.left = rectF.left + sy * ratioX;
                    newRect.top = rectF.top + sy;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom;
                    break;
                case 1:
                    if (rectF.height() - sy <= AnnotationRenderer.lineWidth) {
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top + sy;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom;
                    break;
                case 2:
                    ratioX = rectF.width() / rectF.height();
                    if (rectF.width() - sy * ratioX <= AnnotationRenderer.lineWidth || rectF.height() - sy <= AnnotationRenderer.lineWidth) {
                        accumulatedDx += sx;
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top + sy;
                    // The top-right corner is driven by the vertical delta: dragging down by sy
                    // shrinks the width by sy × ratioX from the right.
                    newRect.right = rectF.right - sy * ratioX;
                    newRect.bottom = rectF.bottom;
                    break;
                case 3:
                    if (rectF.width() - sx <= AnnotationRenderer.lineWidth) {
                        accumulatedDx += sx;
                        return rectF;
                    }
                    newRect.left = rectF.left + sx;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom;
                    break;
                case 4:
                    if (rectF.width() + sx <= AnnotationRenderer.lineWidth) {
                        accumulatedDx += sx;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right + sx;
                    newRect.bottom = rectF.bottom;
                    break;
                case 5:
                    // The bottom-left corner is driven by the horizontal delta, with the height
                    // following via ratioY = height / width.
                    ratioY = rectF.height() / rectF.width();
                    if (rectF.width() - sx <= AnnotationRenderer.lineWidth || rectF.height() - sx * ratioY <= AnnotationRenderer.lineWidth) {
                        accumulatedDx += sx;
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left + sx;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom - sx * ratioY;
                    break;
                case 6:
                    if (rectF.height() + sy <= AnnotationRenderer.lineWidth) {
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom + sy;
                    break;
                case 7:
                    ratioX = rectF.width() / rectF.height();
                    if (rectF.width() + sy * ratioX <= AnnotationRenderer.lineWidth || rectF.height() + sy <= AnnotationRenderer.lineWidth) {
                        accumulatedDx += sx;
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right + sy * ratioX;
                    newRect.bottom = rectF.bottom + sy;
                    break;
            }
            // 检查边界是否在页面内
            float[] pageWH = ofdView.getMapPagesWH().get(currentPage);
            if (newRect.left < 0 || newRect.top < 0 || newRect.right > pageWH[0] || newRect.bottom > pageWH[1]) {
                accumulatedDx += sx;
                accumulatedDy += sy;
                return rectF;
            }
        } else {
            // 其他批注（自由缩放）
            switch (activeHandle) {
                // Free resize moves each edge independently; the minimum-size guard is skipped
                // when editMode is 2.
                case 0:
                    if (editMode != 2 && (rectF.width() - sx <= AnnotationRenderer.lineWidth || rectF.height() - sy <= AnnotationRenderer.lineWidth)) {
                        accumulatedDx += sx;
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left + sx;
                    newRect.top = rectF.top + sy;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom;
                    break;
                case 1:
                    if (editMode != 2 && rectF.height() - sy <= AnnotationRenderer.lineWidth) {
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top + sy;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom;
                    break;
                case 2:
                    if (editMode != 2 && (rectF.width() + sx <= AnnotationRenderer.lineWidth || rectF.height() - sy <= AnnotationRenderer.lineWidth)) {
                        accumulatedDx += sx;
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top + sy;
                    newRect.right = rectF.right + sx;
                    newRect.bottom = rectF.bottom;
                    break;
                case 3:
                    if (editMode != 2 && rectF.width() - sx <= AnnotationRenderer.lineWidth) {
                        accumulatedDx += sx;
                        return rectF;
                    }
                    newRect.left = rectF.left + sx;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom;
                    break;
                case 4:
                    if (editMode != 2 && rectF.width() + sx <= AnnotationRenderer.lineWidth) {
                        accumulatedDx += sx;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right + sx;
                    newRect.bottom = rectF.bottom;
                    break;
                case 5:
                    if (editMode != 2 && (rectF.width() - sx <= AnnotationRenderer.lineWidth || rectF.height() + sy <= AnnotationRenderer.lineWidth)) {
                        accumulatedDx += sx;
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left + sx;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom + sy;
                    break;
                case 6:
                    if (editMode != 2 && rectF.height() + sy <= AnnotationRenderer.lineWidth) {
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right;
                    newRect.bottom = rectF.bottom + sy;
                    break;
                case 7:
                    if (editMode != 2 && (rectF.width() + sx <= AnnotationRenderer.lineWidth || rectF.height() + sy <= AnnotationRenderer.lineWidth)) {
                        accumulatedDx += sx;
                        accumulatedDy += sy;
                        return rectF;
                    }
                    newRect.left = rectF.left;
                    newRect.top = rectF.top;
                    newRect.right = rectF.right + sx;
                    newRect.bottom = rectF.bottom + sy;
                    break;
            }
        }

        // 边界裁剪，防止越出页面
        float[] pageWH = ofdView.getMapPagesWH().get(currentPage);
        // Half of strokeWidth is kept as a margin from every page edge. Both callers in this class pass
        // 0, so the margin there is 0.
        float margin = strokeWidth / 2;
        // A move shifts the opposite edge to keep the size, while a resize only pins the crossing
        // edge. For example, on a 600-wide page, a box spanning 590–650 becomes 540–600 and banks
        // 50 in accumulatedDx.
        if (newRect.left < margin) {
            float width = newRect.width();
            accumulatedDx += newRect.left - margin;
            newRect.left = margin;
            if (activeHandle == -1) newRect.right = width + margin;
        }
        if (newRect.top < margin) {
            float height = newRect.height();
            accumulatedDy += newRect.top - margin;
            newRect.top = margin;
            if (activeHandle == -1) newRect.bottom = height + margin;
        }
        if (newRect.right > pageWH[0] - margin) {
            float width = newRect.width();
            accumulatedDx += newRect.right - (pageWH[0] - margin);
            newRect.right = pageWH[0] - margin;
            if (activeHandle == -1) newRect.left = pageWH[0] - margin - width;
        }
        if (newRect.bottom > pageWH[1] - margin) {
            float height = newRect.height();
            accumulatedDy += newRect.bottom - (pageWH[1] - margin);
            newRect.bottom = pageWH[1] - margin;
            if (activeHandle == -1) newRect.top = pageWH[1] - margin - height;
        }
        return newRect;
    }

    /**
     * 按下时判断是否命中当前批注的控制点或区域，命中则进入编辑操作。
     */
    public void startOperation(MotionEvent event) {
        // Sets the state a drag needs: cleared overshoot, the press point in document space, the
        // page, and the zoom scale.
        updateOrigin();
        accumulatedDy = 0;
        accumulatedDx = 0;
        float x = event.getX() - ofdView.getContentRect().left + originX;
        lastX = x;
        float y = event.getY() - ofdView.getContentRect().top + originY;
        lastY = y;
        currentPage = toPageIndex(x, y);
        float[] pageWH = ofdView.getMapPagesWH().get(currentPage);
        float[] optimalPageWH = ofdView.getMapOptimalPagesWH().get(currentPage);
        if (optimalPageWH == null) return;
        // Scale is the on-screen width over the page width; for example, 900 px shown for a page
        // 300 units wide gives 3.
        scale = ofdView.toCurrentScale(optimalPageWH[0]) / pageWH[0];
        AnnotationModel model = ofdView.getAnnotationModel();
        if ("Stamp".equals(model.getType())) {
            // Stamps use the aspect-preserving corner rules in adjustBoundary, and other types
            // resize freely.
            editMode = 3;
        } else {
            editMode = 1;
        }
        int mode = model.getMode();
        List<RectF> operationPoints = model.getListOperationPoints();
        // 优先检测旋转控制点
        if (operationPoints.size() >= 11) {
            RectF rotatePoint = operationPoints.get(10);
            if (rotatePoint != null && rotatePoint.contains(x, y)) {
                operating = true;
                ofdView.enableAnnotationRendering(true);
                // indexOf uses RectF value equality, so two identical handle rects both resolve to
                // the first index.
                activeHandle = operationPoints.indexOf(rotatePoint);
                return;
            }
        }
        for (RectF operationPoint : operationPoints) {
            if (operationPoint != null && operationPoint.contains(x, y)) {
                operating = true;
                ofdView.enableAnnotationRendering(true);
                activeHandle = operationPoints.indexOf(operationPoint);
                return;
            }
        }
        RectF boundary = model.getBoundary();
        // The boundary is mapped through the page matrix and its axis-aligned bounds are used for
        // the body test.
        Path path = new Path();
        path.addRect(boundary, Path.Direction.CCW);
        path.transform(ofdView.getMatrix(currentPage));
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Only a sign picture or watermark that has not been saved yet can be dragged by its body;
        // activeHandle stays −1, so the drag moves the whole box.
        if (bounds.contains(x, y) && (mode == OFDView.MODE_SIGN_PIC || mode == OFDView.MODE_WATER_MARK) && model.isDrawAnnot()) {
            operating = true;
            ofdView.enableAnnotationRendering(true);
        }
    }

    /**
     * Fits the bitmap into canvasRectF by aspect ratio, fills one axis and positions it along the
     * other, centred on the tap and kept inside. For example, a 600×800 canvas with a 400×200
     * bitmap gives 600×300; a tap at y 400 gives top 250, and a tap at y 700 gives 500.
     */
    public void placeWatermark(int watermarkType, List<Integer> pageIndexs, float x, float y, int alpha, RectF canvasRectF, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        // A null or empty page list selects every page.
        if (pageIndexs == null || pageIndexs.size() == 0) {
            pageIndexs = new ArrayList<>();
            for (int i = 0; i < ofdView.getPageCount(); i++) {
                pageIndexs.add(i);
            }
        }
        float radio, bmpRatio, width, height;
        RectF rectF;
        // 水印
        float[] lefttop = new float[3];
        // Only MODE_WATER_MARK is handled; other types place nothing.
        switch (watermarkType) {
            case OFDView.MODE_WATER_MARK:
                radio = canvasRectF.width() / canvasRectF.height();
                bmpRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                if (bmpRatio > radio) {
                    width = canvasRectF.width();
                    height = width / bmpRatio;
                    lefttop[0] = canvasRectF.left;
                    lefttop[1] = canvasRectF.top;
                    float hh = height / 2;
                    if (y <= canvasRectF.top + hh) {
                        lefttop[1] = canvasRectF.top;
                    } else if (y > canvasRectF.top + hh && y < canvasRectF.bottom - hh) {
                        lefttop[1] = y - hh;
                    } else {
                        lefttop[1] = canvasRectF.bottom - height;
                    }
                } else if (bmpRatio == radio) {
                    width = canvasRectF.width();
                    height = canvasRectF.height();
                    lefttop[0] = canvasRectF.left;
                    lefttop[1] = canvasRectF.top;
                } else if (bmpRatio < radio) {
                    height = canvasRectF.height();
                    width = height * bmpRatio;
                    lefttop[1] = canvasRectF.top;
                    float ww = width / 2;
                    if (x <= canvasRectF.left + ww) {
                        lefttop[0] = canvasRectF.left;
                    } else if (x > canvasRectF.left + ww && x < canvasRectF.right - ww) {
                        lefttop[0] = x - ww;
                    } else {
                        lefttop[0] = canvasRectF.right - width;
                    }
                } else {
                    width = 0;
                    height = 0;
                }
                rectF = new RectF(lefttop[0], lefttop[1], lefttop[0] + width, lefttop[1] + height);
                // The model is anchored to the first listed page, and the full list is stored on
                // it.
                int page = pageIndexs.get(0);
                radio = ofdView.getPageRadio(page);
                AnnotationModel model = new AnnotationModel(page, watermarkType, 0, 0, radio);
                model.setBitmap(bitmap);
                model.setType("Watermark");
                model.setPointX(x);
                model.setPointY(y);
                model.setPages(pageIndexs);
                model.setBoundary(rectF);
                // The rotation centre is the box centre converted to zoomed coordinates, as the
                // drag code expects.
                lefttop = ofdView.getZoomXYPage(page, rectF.centerX(), rectF.centerY());
                model.setRotateCenterX(lefttop[0]);
                model.setRotateCenterY(lefttop[1]);
                model.setOpacity(alpha);
                model.setDrawBox(true);
                View view = createOperationView(model, page);
                model.setView(view);
                ofdView.setAnnotationModel(model);
                ofdView.setOperateView(view);
                break;
        }
    }

    /**
     * The bitmap and all three seal strings are required. The rect takes the seal image's own size
     * and is centred on the tap without clamping: a tap at (300, 400) with a 100×80 image gives
     * (250, 360, 350, 440).
     */
    public void placeSeal(int sealType, List<Integer> pageIndexs, float x, float y, Bitmap bitmap,
                          String oesName, String sealId, String sealPwd) {
        if (bitmap == null || bitmap.isRecycled()
                || TextUtils.isEmpty(oesName) || TextUtils.isEmpty(sealId) || TextUtils.isEmpty(sealPwd)) return;
        if (pageIndexs == null || pageIndexs.size() == 0) {
            pageIndexs = new ArrayList<>();
            for (int i = 0; i < ofdView.getPageCount(); i++) {
                pageIndexs.add(i);
            }
        }
        // The image size comes from the document's seal lookup, not from the bitmap passed in.
        SealImage sealImage = ofdView.getDocument().getSealImage(oesName, sealId, sealPwd);
        float width = sealImage.getImageWidth();
        float height = sealImage.getImageHeight();
        float[] lefttop = new float[3];
        // Only MODE_SIGN_PIC is handled; other seal types place nothing.
        switch (sealType) {
            case OFDView.MODE_SIGN_PIC:
                lefttop[0] = x - width / 2;
                lefttop[1] = y - height / 2;
                RectF rectF = new RectF(lefttop[0], lefttop[1], lefttop[0] + width, lefttop[1] + height);
                int page = pageIndexs.get(0);
                float radio = ofdView.getPageRadio(page);
                AnnotationModel model = new AnnotationModel(page, sealType, 0, 0, radio);
                model.setBitmap(bitmap);
                model.setType("Stamp");
                model.setPointX(x);
                model.setPointY(y);
                model.setPages(pageIndexs);
                model.setOesName(oesName);
                model.setSealId(sealId);
                model.setPassword(sealPwd);
                model.setBoundary(rectF);
                lefttop = ofdView.getZoomXYPage(page, rectF.centerX(), rectF.centerY());
                model.setRotateCenterX(lefttop[0]);
                model.setRotateCenterY(lefttop[1]);
                model.setDrawBox(true);
                View view = createOperationView(model, page);
                model.setView(view);
                ofdView.setAnnotationModel(model);
                ofdView.setOperateView(view);
                break;
        }
    }
}
