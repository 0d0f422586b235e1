/*
 * Converts between what is drawn on the view and OFD annotation data. buildPathData turns pen
 * strokes into a path string and its bounds in page millimetres, and buildGraphicUnits turns the
 * edit model's shape into an OFDPath appearance. fillModel goes the other way, reading an
 * annotation's subtype, theta parameter, first path's colour and width, and boundary into the
 * model. Widths are divided by the model's radio on the way out and multiplied by it on the way
 * back.
 */
package com.dorvador.ofdview.util;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.OFDAnnotation;
import com.dorvador.ofdview.models.OFDColor;
import com.dorvador.ofdview.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.graphic.OFDPath;
import com.dorvador.ofdview.pen.AnnoPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Geometry to OFD path data (AbbreviatedData, mm) and annotations to the edit model and back. */
public class AnnotationPathUtils {

    /**
     * The outlines of pen strokes (view coordinates of the document) as AbbreviatedData in mm,
     * relative to their bounds on the page, which go to outBounds.
     */
    public static String buildPathData(int page, List<AnnoPath> paths, OFDView ofdView, RectF outBounds) {
        // This is the page's top-left corner in view coordinates. Subtracting it and dividing by
        // radio maps a view point to mm: with origin (100,50) and radio 2, point (120,70) becomes
        // (10,10).
        float[] origin = ofdView.getZoomXYPage(page, 0, 0);
        float radio = ofdView.getPageRadio(page);
        List<List<PointF>> strokes = new ArrayList<>();
        RectF bounds = null;
        for (AnnoPath path : paths) {
            List<PointF> stroke = new ArrayList<>();
            for (PointF p : path.getPoints()) {
                PointF mm = new PointF((p.x - origin[0]) / radio, (p.y - origin[1]) / radio);
                stroke.add(mm);
                // The first point seeds the bounds and each later one grows them, so the bounds
                // form the tight box around every point of every stroke.
                if (bounds == null) bounds = new RectF(mm.x, mm.y, mm.x, mm.y);
                else bounds.union(mm.x, mm.y);
            }
            // Strokes with no points are dropped so they emit no bare C.
            if (!stroke.isEmpty()) strokes.add(stroke);
        }
        // With no points at all, outBounds becomes an empty rectangle at 0,0 and the returned
        // string is empty.
        if (bounds == null) bounds = new RectF();
        outBounds.set(bounds);
        StringBuilder sb = new StringBuilder();
        for (List<PointF> stroke : strokes) {
            for (int i = 0; i < stroke.size(); i++) {
                // Each stroke starts with M, continues with L and closes with C. Coordinates are
                // made local to the bounds, so with bounds left 10, x 12.5 is written as 2.500.
                sb.append(i == 0 ? "M " : "L ").append(format(stroke.get(i).x - bounds.left)).append(' ')
                        .append(format(stroke.get(i).y - bounds.top)).append(' ');
            }
            sb.append("C ");
        }
        return sb.toString().trim();
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale.
     */
    private static String format(float v) {
        return String.format(Locale.US, "%.3f", v);
    }

    /** Fills the edit model from an annotation: shape mode, angle, colour and line width. */
    public static void fillModel(OFDView ofdView, OFDAnnotation annotation, AnnotationModel model) {
        // Any other subtype leaves the model's mode unchanged.
        if (OFDAnnotation.SUBTYPE_RECTANGLE.equals(annotation.getSubtype())) model.setMode(OFDView.MODE_RECTANGLE);
        else if (OFDAnnotation.SUBTYPE_OVAL.equals(annotation.getSubtype())) model.setMode(OFDView.MODE_OVAL);
        Map<String, String> params = annotation.getParameters();
        if (params != null) model.setTheta(ViewHelper.parseFloatOrDefault(params.get("theta"), 0));
        if (annotation.getAppearance() != null && !annotation.getAppearance().isEmpty()
                && annotation.getAppearance().get(0) instanceof OFDPath) {
            OFDPath path = (OFDPath) annotation.getAppearance().get(0);
            if (path.getStrokeColor() != null) model.setColor(path.getStrokeColor().getColor());
            // Only a first appearance unit that is a path is read. Multiplying by radio undoes the
            // division done in buildGraphicUnits.
            model.setWidth(path.getLineWidth() * model.getRadio());
        }
        RectF b = annotation.getBoundary();
        if (b != null) {
            // The boundary's centre, mapped through getZoomXYPage on the annotation's page,
            // becomes the rotate centre.
            float[] center = ofdView.getZoomXYPage(annotation.getPage(), b.centerX(), b.centerY());
            model.setRotateCenterX(center[0]);
            model.setRotateCenterY(center[1]);
        }
    }

    /** The appearance of a shape: one path (rectangle, or oval for mode 9) in its own box, in mm. */
    public static List<GraphicUnit> buildGraphicUnits(AnnotationModel model) {
        RectF b = model.getBoundary();
        float w = b.width(), h = b.height();
        String data;
        if (model.getMode() == OFDView.MODE_OVAL) {
            // 0.5523 is the standard cubic Bézier factor for a quarter ellipse. Four B segments
            // run from the top middle; with w 20 and h 10 the path starts at (10,0) and passes
            // (20,5), (10,10) and (0,5).
            float k = 0.5523f, rx = w / 2, ry = h / 2;
            data = "M " + rx + " 0 B " + (rx + rx * k) + " 0 " + w + " " + (ry - ry * k) + " " + w + " " + ry
                    + " B " + w + " " + (ry + ry * k) + " " + (rx + rx * k) + " " + h + " " + rx + " " + h
                    + " B " + (rx - rx * k) + " " + h + " 0 " + (ry + ry * k) + " 0 " + ry
                    + " B 0 " + (ry - ry * k) + " " + (rx - rx * k) + " 0 " + rx + " 0 C";
        } else {
            // Every mode other than oval gets this closed rectangle.
            data = "M 0 0 L " + w + " 0 L " + w + " " + h + " L 0 " + h + " C";
        }
        OFDPath path = new OFDPath();
        // The box starts at 0,0, so the model boundary's left and top are not used here, only its
        // size.
        path.setBoundary(new RectF(0, 0, w, h));
        path.setPathData(data);
        OFDColor color = new OFDColor();
        color.setColor(model.getColor());
        path.setStrokeColor(color);
        path.setLineWidth(model.getWidth() / model.getRadio());
        path.setFill(model.isFill());
        // A filled shape reuses the stroke colour as its fill.
        if (model.isFill()) path.setFillColor(color);
        ArrayList<GraphicUnit> units = new ArrayList<>();
        units.add(path);
        return units;
    }
}
