/*
 * Static helpers that OFDView and its pen annotations share: converting stroke paths and points
 * between page and view coordinates, working out which pages and page areas are on screen,
 * building pen-stroke outlines, converting and saving bitmaps, checking annotation ownership,
 * measuring views, rotating geometry and parsing values. No state is held, so every method works
 * only on its arguments and the OFDView passed in. toZoomedPath and toRealPagePath change an
 * AnnoPath in place and convert in opposite directions, so each stroke must be converted the right
 * number of times in each direction. getVisiblePageRect relies on rectsIntersect, and
 * addJoinPoints relies on pointOnCircle.
 */
package com.dorvador.ofdview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.models.OFDAnnotation;
import com.dorvador.ofdview.pen.AnnoPath;
import com.dorvador.ofdview.pen.PenPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * View操作辅助类
 */
public class ViewHelper {
    /**
     * @param event 事件
     * @param rect  矩形
     * @return 事件e是否在矩形内部
     */
    public static boolean isEventInRect(MotionEvent event, RectF rect) {
        // The edges count as inside, so an event exactly on rect.left or rect.bottom still returns
        // true.
        if (event.getX() < rect.left) return false;
        if (event.getX() > rect.right) return false;
        if (event.getY() < rect.top) return false;
        if (event.getY() > rect.bottom) return false;
        return true;
    }

    /**
     * 将页面坐标下的路径和点转换为当前缩放下的视图坐标
     */
    public static void toZoomedPath(OFDView ofdView, AnnoPath path) {
        // The path is mapped by the page matrix from OFDView, while each point is mapped by
        // getZoomXYPage, so the two conversions must agree for the outline and its points to line
        // up.
        Path pathn = path.getPath();
        int page = path.getPage();
        final Matrix pageMatrix = ofdView.getMatrix(page);
        // Both the path (once drawn; a stroke without points has none) and its points are changed
        // in place. toRealPagePath undoes this.
        if (pathn != null) pathn.transform(pageMatrix);
        path.setPath(pathn);
        final List<PointF> originals = path.getPoints();
        if (originals == null) {
            return;
        }
        // Each PointF is overwritten rather than replaced, so anyone holding these point objects
        // sees view coordinates afterwards, and calling this twice zooms the stroke twice.
        for (int i = 0; i < originals.size(); i++) {
            final PointF es = originals.get(i);
            final float[] ps = ofdView.getZoomXYPage(page, es.x, es.y);
            es.x = ps[0];
            es.y = ps[1];
        }
    }

    /**
     * ByteBuffer defaults to big-endian, so each run of 4 bytes becomes one int read by setPixels
     * as A,R,G,B. The int count is bytes/4, and 1 to 3 trailing bytes are dropped. The array must
     * hold at least width*height*4 bytes, so a 2x2 bitmap needs 16.
     */
    public static Bitmap bitmapFromPixels(byte[] pixels, int width, int height) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(pixels, 0, pixels.length);
        int[] intArray = new int[byteBuffer.remaining() * 8 / 32];
        byteBuffer.asIntBuffer().get(intArray);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(intArray, 0, bitmap.getWidth(),
                0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at density
     * 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5F);
    }

    /**
     * @param visibleViewRect 可视区域
     * @param pageIndex       页号
     * @return 可视区域内显示的一个页面的可见区域。
     * For example, 一个页面没有全部出现在可视区域里，因为另外一个页面也显示在了部分可视区域。
     * 本方法负责计算该页面出现在可视区域内的矩形。
     */
    public static RectF getVisiblePageRect(OFDView ofdView, RectF visibleViewRect, int pageIndex) {
        // The result is in unscaled page units because every offset is divided by zoomRatio. Null
        // is returned when the page size is unknown, when the visible rect is null, or when the
        // page area does not meet the visible rect.
        float[] optimalWHPage = ofdView.getMapOptimalPagesWH().get(pageIndex);
        float[] pageWH = ofdView.getMapPagesWH().get(pageIndex);
        if (pageWH == null) {
            return null;
        }
        if (visibleViewRect == null) {
            return null;
        }
        // When the visible area is at most a tenth of the page area, the same visibleViewRect
        // object is returned without clipping: 100x100 against a 600x800 page gives 10000/480000,
        // about 0.02.
        float sum_vr = visibleViewRect.width() * visibleViewRect.height();
        float sum_p = pageWH[0] * pageWH[1];
        if (sum_vr / sum_p <= 0.1) {
            return visibleViewRect;
        }
        // zoomRatio is the page's displayed width at the current scale divided by its real width.
        // Dividing a view distance by it gives page units: a 600-wide page shown 1200 wide has
        // ratio 2, so an offset of 300 becomes 150.
        float zoomRatio = ofdView.toCurrentScale(optimalWHPage[0]) / pageWH[0];
        float widthVR = ofdView.getContentRect().width();
        float heightVR = ofdView.getContentRect().height();
        float left_possible_vr;
        float top_possible_vr;
        float right_possible_vr;
        float bottom_possible_vr;
        // 未除以缩放比例的左、上偏移，用于计算右边和下边
        float left_offset;
        float top_offset;
        // In vertical mode a negative pageTop means the page starts above the content top, and
        // -pageTop is the part hidden above it. The left offset is the horizontal scroll and is
        // not clamped.
        if (ofdView.isSwipeVertical()) {
            float pageTop = ofdView.getVerticalPageTop(pageIndex) +
                    (ofdView.getCurrentYOffset() - ofdView.getContentRect().top);
            left_offset = -(ofdView.getCurrentXOffset() - ofdView.getContentRect().left);

            left_possible_vr = left_offset / zoomRatio;
            top_offset = pageTop > 0 ? 0 : -pageTop;
            top_possible_vr = top_offset / zoomRatio;
        } else {
            // In horizontal mode the page's left edge includes its horizontal gap. The top offset
            // counts only the scroll that has moved past the vertical gap.
            float pageLeft = ofdView.getHorizontalPageLeft(pageIndex) +
                    ofdView.calculateGabW(pageIndex, true) +
                    (ofdView.getCurrentXOffset() - ofdView.getContentRect().left);
            if ((ofdView.getCurrentYOffset() - ofdView.getContentRect().top) +
                    ofdView.calculateGabW(pageIndex, false) < 0) {
                top_offset = -(ofdView.calculateGabW(pageIndex, false) +
                        (ofdView.getCurrentYOffset() - ofdView.getContentRect().top));
            } else {
                top_offset = 0;
            }
            top_possible_vr = top_offset / zoomRatio;
            left_offset = pageLeft > 0 ? 0 : -pageLeft;
            left_possible_vr = left_offset / zoomRatio;
        }
        // The visible span is cut at the page's scaled end. With the page shown 1000 tall,
        // top_offset 800 and content height 500, the sum 1300 exceeds 1000, so bottom is
        // 1000/zoomRatio.
        if (top_offset + heightVR > ofdView.toCurrentScale(optimalWHPage[1])) {
            bottom_possible_vr = ofdView.toCurrentScale(optimalWHPage[1]) / zoomRatio;
        } else {
            bottom_possible_vr = (top_offset + heightVR) / zoomRatio;
        }
        if (left_offset + widthVR > ofdView.toCurrentScale(optimalWHPage[0])) {
            right_possible_vr =
                    ofdView.toCurrentScale(optimalWHPage[0]) / zoomRatio;
        } else {
            right_possible_vr = (left_offset + widthVR) / zoomRatio;
        }
        RectF rectF_res = new RectF(left_possible_vr, top_possible_vr, right_possible_vr, bottom_possible_vr);
        // Each edge of the page rect that lies outside visibleViewRect is replaced by that rect's
        // edge, giving the overlap of the two.
        if (rectsIntersect(rectF_res, visibleViewRect)) {
            float left = rectF_res.left < visibleViewRect.left ? visibleViewRect.left : left_possible_vr;
            float top = rectF_res.top < visibleViewRect.top ? visibleViewRect.top : top_possible_vr;
            float right = rectF_res.right > visibleViewRect.right ? visibleViewRect.right : right_possible_vr;
            float bottom = rectF_res.bottom > visibleViewRect.bottom ? visibleViewRect.bottom : bottom_possible_vr;
            return new RectF(left, top, right, bottom);
        } else {
            return null;
        }
    }

    /**
     * The comparisons are strict, so rects that only share an edge or a corner count as
     * intersecting.
     */
    public static boolean rectsIntersect(RectF r1, RectF r2) {
        return !(r1.right < r2.left || r2.right < r1.left ||
                r1.bottom < r2.top || r2.bottom < r1.top);
    }

    /**
     * The content rect's edges are shifted by the current scroll offsets before they are passed to
     * getPagePivotY or getPagePivotX. Every page from the one at the leading edge through the one
     * at the trailing edge is listed. When the two pivots are equal or reversed, only p1 is
     * returned.
     */
    public static List<Integer> getVisiblePageIndices(OFDView ofdView) {
        List<Integer> indices = new ArrayList<>();
        if (ofdView.isSwipeVertical()) {
            int p1 = ofdView.getPagePivotY(ofdView.getContentRect().top - ofdView.getCurrentYOffset());
            int p2 = ofdView.getPagePivotY(ofdView.getContentRect().bottom - ofdView.getCurrentYOffset());
            if (p1 < p2) {
                for (int idx = p1; idx <= p2; idx++) {
                    indices.add(idx);
                }
            } else {
                indices.add(p1);
            }
        } else {
            int p1 = ofdView.getPagePivotX(ofdView.getContentRect().left - ofdView.getCurrentXOffset());
            int p2 = ofdView.getPagePivotX(ofdView.getContentRect().right - ofdView.getCurrentXOffset());
            // Horizontal mode widens the range by one page on each side, kept within
            // 0..pageCount-1. With pivots 3 and 4 of 10 pages, the result is 2, 3, 4 and 5.
            p1 = p1 > 0 ? p1 - 1 : p1;
            p2 = p2 < ofdView.getPageCount() - 1 ? p2 + 1 : p2;
            if (p1 < p2) {
                for (int idx = p1; idx <= p2; idx++) {
                    indices.add(idx);
                }
            } else {
                indices.add(p1);
            }
        }
        return indices;
    }

    public static double calculateDecayScale(double scale, double speedX, double speedY, double deltaFactor) {
        // Equals scale × (2·deltaFactor)^-(0.6·speedX + 0.4·speedY). With deltaFactor 1, speedX 1 and speedY 0
        // this gives scale × 2^-0.6 ≈ 0.66·scale. A deltaFactor of 0.5 leaves scale unchanged, and
        // below 0.5 it grows.
        return scale * Math.exp(Math.log(deltaFactor * 2) * -(speedX * 0.6 + speedY * 0.4));
    }

    /**
     * @param workPoints 原笔画集
     * @param lastPoint  上一笔端点
     * @param point      当前笔端点
     *                   功能：在最后一个笔画点集的中间插入两个切点，使得进出连接处更顺滑；
     *                   两圆内含或重合时，若点数不足4个则在端点周围补一个小方形
     */
    public static void addJoinPoints(List<AnnoPath> workPoints, PenPoint lastPoint, PenPoint point) {
        // When one pen circle lies inside the other, or the centres coincide, there is no outer
        // tangent: acos would get a value outside [-1, 1] or a division by zero. So no tangent
        // points are added. Instead, a last stroke with fewer than 4 points gets a 2x2 square
        // around lastPoint, added in the order top-left, top-right, bottom-right, bottom-left so
        // the outline goes round it. The list workPoints must not be empty.
        double betweenDis = Math.hypot(lastPoint.x - point.x, lastPoint.y - point.y);
        if (betweenDis < Math.abs(lastPoint.radius - point.radius)
                || betweenDis == 0
                || betweenDis == Math.abs(lastPoint.radius - point.radius)) {
            if (workPoints.get(workPoints.size() - 1).getPoints().size() < 4) {
                PointF p0 = new PointF(lastPoint.x - 1, lastPoint.y - 1);
                PointF p1 = new PointF(lastPoint.x + 1, lastPoint.y - 1);
                PointF p2 = new PointF(lastPoint.x - 1, lastPoint.y + 1);
                PointF p3 = new PointF(lastPoint.x + 1, lastPoint.y + 1);
                workPoints.get(workPoints.size() - 1).getPoints().add(p0);
                workPoints.get(workPoints.size() - 1).getPoints().add(p1);
                workPoints.get(workPoints.size() - 1).getPoints().add(p3);
                workPoints.get(workPoints.size() - 1).getPoints().add(p2);
            }
            return;
        }
        // rotateHead is the direction of travel. w = acos((r1 - r2)/d) is the angle between that
        // direction and the radius to each outer tangent point; equal radii give w = π/2, so the
        // points sit at right angles to the movement. Both are inserted at size/2, so with 6
        // points they become entries 3 and 4.
        double rotateHead = Math.atan2(point.y - lastPoint.y, point.x - lastPoint.x);
        double w = Math.acos((lastPoint.radius - point.radius) / betweenDis);
        PointF pRotate1 = pointOnCircle(lastPoint, rotateHead + w);
        PointF pRotate2 = pointOnCircle(lastPoint, rotateHead - w);
        int index = workPoints.get(workPoints.size() - 1).getPoints().size() / 2;
        workPoints.get(workPoints.size() - 1).getPoints().add(index, pRotate1);
        workPoints.get(workPoints.size() - 1).getPoints().add(index + 1, pRotate2);
    }

    /**
     * The angle is in radians from the +x axis. With y pointing down on screen, a growing angle
     * moves clockwise.
     */
    private static PointF pointOnCircle(PenPoint center, double angle) {
        return new PointF(
                (float) (center.x + center.radius * Math.cos(angle)),
                (float) (center.y + center.radius * Math.sin(angle))
        );
    }

    /**
     * Above API 21 the drawable is drawn at its intrinsic size onto a new ARGB_8888 bitmap.
     * Bitmap.createBitmap throws when that size is 0 or negative, which some drawables report. At
     * API 21 and below the resource is decoded by BitmapFactory instead.
     */
    public static Bitmap drawableToBitmap(Context context, int resId) {
        Bitmap bitmap;
        if (android.os.Build.VERSION.SDK_INT > 21) {
            Drawable drawable = context.getDrawable(resId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    /**
     * 保存bitmap文件
     */
    public static String saveBitmapToFile(String path, Bitmap bitmap) {
        // Missing parent folders and the file are created first. The PNG is written and its
        // absolute path returned. Any IOException is printed, and null is returned. PNG is
        // lossless, so the quality value 100 has no effect.
        File file;
        FileOutputStream fos;
        try {
            file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * With a parameter map, the creator name, the user id and the dataTag must all match the
     * viewer's. The id is read from "userinfo.userid", or from "userID" when that key is empty.
     * Without a map, only the creator name is compared. Null and empty count as equal, so an
     * annotation with no id matches a viewer with no id.
     */
    public static boolean isAnnotationOwnedByUser(OFDAnnotation annotation, OFDView ofdView) {
        Map<String, String> parameters = annotation.getParameters();
        String userName = annotation.getCreator();
        String currentUserName = ofdView.getUserName();
        if (parameters != null) {
            String userId = parameters.get("userinfo.userid");
            if (TextUtils.isEmpty(userId)) {
                userId = parameters.get("userID");
            }
            String dataTag = parameters.get("dataTag");
            String currentUserId = ofdView.getUserID();
            String currentDataTag = ofdView.getDataTag();
            if (!isSameOrBothEmpty(userName, currentUserName)) {
                return false;
            }
            if (!isSameOrBothEmpty(userId, currentUserId)) {
                return false;
            }
            if (!isSameOrBothEmpty(dataTag, currentDataTag)) {
                return false;
            }
            return true;
        }
        return isSameOrBothEmpty(userName, currentUserName);
    }

    /**
     * A null and an empty string are treated as the same value, while a non-empty string matches
     * only an equal string, so "a" against null gives false.
     */
    public static boolean isSameOrBothEmpty(String str1, String str2) {
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return true;
        }
        if (!TextUtils.isEmpty(str1)) {
            return str1.equals(str2);
        }
        if (!TextUtils.isEmpty(str2)) {
            return str2.equals(str1);
        }
        return false;
    }

    /**
     * 测量view大小：布局参数有确定宽高时按EXACTLY测量，否则按UNSPECIFIED测量。
     */
    public static void measureWrapContent(View view) {
        // Only positive sizes are measured EXACTLY. MATCH_PARENT, WRAP_CONTENT, 0 and missing
        // params all become UNSPECIFIED, so the view reports its natural size through
        // getMeasuredWidth and getMeasuredHeight.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec;
        if (params.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
    }

    /**
     * This is the standard rotation about center, with the angle in radians. (1,0) about the
     * origin by π/2 gives about (0,1), which appears clockwise on a y-down screen.
     */
    public static PointF rotatePoint(PointF p, PointF center, double angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float x = (p.x - center.x);
        float y = (p.y - center.y);
        float x0 = x * cos - y * sin + center.x;
        float y0 = x * sin + y * cos + center.y;
        return new PointF(x0, y0);
    }

    /**
     * This returns the axis-aligned box around the rect after turning it about its centre. A 2x2
     * square at π/4 becomes a square about 2.83 wide, with the same centre.
     */
    public static RectF rotateRect(RectF rect, double angle) {
        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomLeft = new PointF(rect.left, rect.bottom);
        PointF bottomRight = new PointF(rect.right, rect.bottom);
        PointF center = new PointF(rect.centerX(), rect.centerY());
        PointF rotateTL = rotatePoint(topLeft, center, angle);
        PointF rotateTR = rotatePoint(topRight, center, angle);
        PointF rotateBL = rotatePoint(bottomLeft, center, angle);
        PointF rotateBR = rotatePoint(bottomRight, center, angle);
        float left = Math.min(Math.min(rotateTL.x, rotateTR.x), Math.min(rotateBL.x, rotateBR.x));
        float top = Math.min(Math.min(rotateTL.y, rotateTR.y), Math.min(rotateBL.y, rotateBR.y));
        float bottom = Math.max(Math.max(rotateTL.y, rotateTR.y), Math.max(rotateBL.y, rotateBR.y));
        float right = Math.max(Math.max(rotateTL.x, rotateTR.x), Math.max(rotateBL.x, rotateBR.x));
        return new RectF(left, top, right, bottom);
    }

    public static String toHexColor(int intColor) {
        // Alpha is dropped, e.g. 0xFF112233 gives "#112233", and 0xFF0000FF gives "#0000ff".
        int r = (intColor & 0xff0000);
        int g = (intColor & 0xff00);
        int b = (intColor & 0xff);
        return String.format("#%06x", b | (r | g));
    }

    /**
     * Numbers are converted directly. Other values are parsed from their trimmed string, so " 1.5
     * " gives 1.5. Float.valueOf also accepts forms such as "1.5f" or "NaN". Anything unparsable,
     * such as "abc", returns defaultValue.
     */
    public static float parseFloatOrDefault(Object val, float defaultValue) {
        if (val == null) return defaultValue;

        if (val instanceof Number) {
            return ((Number) val).floatValue();
        }
        try {
            return Float.valueOf(String.valueOf(val).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 将当前视图坐标下的路径和点转换回页面实际坐标
     */
    public static void toRealPagePath(OFDView ofdView, AnnoPath path) {
        // Nothing is changed when either page size is unknown.
        Path pathn = path.getPath();
        int page = path.getPage();
        float[] optimalWHPage = ofdView.getMapOptimalPagesWH().get(page);
        float[] pageWH = ofdView.getMapPagesWH().get(page);
        if (optimalWHPage == null || pageWH == null) {
            return;
        }
        // Because of preTranslate, the page origin is subtracted before scaling by 1/zoomRatio. In
        // vertical mode, with a gap of 20, a page top of 1000 and a ratio of 2, (120, 1100)
        // becomes (100, 100) and then (50, 50). The current scroll offset is not used.
        final Matrix pageXY = new Matrix();
        float zoomRatio = ofdView.toCurrentScale(optimalWHPage[0]) / pageWH[0];
        float inverse = 1 / zoomRatio;
        pageXY.setScale(inverse, inverse);
        if (ofdView.isSwipeVertical()) {
            pageXY.preTranslate(-ofdView.calculateGabW(page, true), -ofdView.getVerticalPageTop(page));
        } else {
            pageXY.preTranslate(
                    -(ofdView.getHorizontalPageLeft(page) +
                            ofdView.calculateGabW(page, true)),
                    -ofdView.calculateGabW(page, false)
            );
        }
        // The path is transformed in place, once drawn (a stroke without points has none). The
        // point list is converted separately and is left alone when null.
        if (pathn != null) pathn.transform(pageXY);
        path.setPath(pathn);
        List<PointF> originals = path.getPoints();
        if (originals == null) {
            return;
        }
        // Points go through getRealXYPage, which receives no page index, so they are not converted
        // by the matrix that is applied to the path.
        for (int i = 0; i < originals.size(); i++) {
            final PointF es = originals.get(i);
            final float[] ps = ofdView.getRealXYPage(es.x, es.y);
            es.x = ps[0];
            es.y = ps[1];
        }
    }
}
