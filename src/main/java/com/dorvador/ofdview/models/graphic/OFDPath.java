/*
 * Holds one PathObject appearance that Gson serialises under OFD field names. The constructor tags
 * it "PathObject" through GraphicUnit. AnnotationPathUtils fills it through the setters when
 * building a shape and reads it back through the getters. Without setters it is stroked, unfilled
 * and has line width 0.353.
 */
package com.dorvador.ofdview.models.graphic;

import android.graphics.RectF;

import com.dorvador.ofdview.models.OFDColor;
import com.google.gson.annotations.SerializedName;

/** An OFD PathObject: boundary (mm), AbbreviatedData, fill and stroke. */
public class OFDPath extends GraphicUnit {
    @SerializedName("Boundary")
    private float[] boundary;
    @SerializedName("AbbreviatedData")
    private String pathData;
    @SerializedName("Fill")
    private boolean fill;
    @SerializedName("FillColor")
    private OFDColor fillColor;
    @SerializedName("Stroke")
    private boolean stroke = true;
    @SerializedName("StrokeColor")
    private OFDColor strokeColor;
    @SerializedName("LineWidth")
    private float lineWidth = 0.353f;

    public OFDPath() {
        super("PathObject");
    }

    /**
     * Stores left, top, width and height rather than the right and bottom edges, so (2,3,12,8)
     * becomes [2,3,10,5].
     */
    public void setBoundary(RectF r) {
        boundary = new float[]{r.left, r.top, r.width(), r.height()};
    }

    public void setPathData(String pathData) {
        this.pathData = pathData;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setFillColor(OFDColor fillColor) {
        this.fillColor = fillColor;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public void setStrokeColor(OFDColor strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public String getPathData() {
        return pathData;
    }

    public boolean isFill() {
        return fill;
    }

    public OFDColor getFillColor() {
        return fillColor;
    }

    public OFDColor getStrokeColor() {
        return strokeColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
