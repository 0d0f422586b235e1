/*
 * Mutable model of one annotation being drawn or edited on a page. It holds the pen mode, color,
 * width, radio value, opacity, boundary rectangle, anchor point, zoom, rotation center and angle,
 * dash pattern, fill flag, a rendered bitmap, a page range and an attached View. Every field is
 * reached through a plain getter/setter pair except the operation-area list, which is created once
 * and exposed only by its getter, so callers fill it in place. A held bitmap is released through
 * free.
 */
package com.dorvador.ofdview.models;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnnotationModel {
    private int page; //注释所属的页码
    private long Id; //注释id
    private String Type; //注释类型
    /**
     * Starts as editable; only setModify changes it.
     */
    private boolean modify = true; //是否可编辑
    private String sealId; //签章标识
    private String oesName; //签章名字
    private String password; //签章密码
    /**
     * Starts true, so a new model is drawn unless setDrawAnnot(false) is called.
     */
    private boolean drawAnnot = true; //是否绘制注释
    private int mode; //绘制笔类型
    private int color;
    private float width;
    private float radio;
    /**
     * Starts at 100; setOpacity stores any value it is given without clamping or checking it.
     */
    private int opacity = 100; //不透明度
    private boolean drawBox; //是否有矩形框
    private boolean changeBoundary;
    private RectF boundary; //矩形
    private float pointX; //注释x坐标
    private float pointY; //注释y坐标
    private float zoom; //实际缩放倍数
    private float rotateCenterX;//旋转中心x坐标
    private float rotateCenterY;//旋转中心y坐标
    private double theta;//旋转角度
    private float[] dashPath; //虚线样式
    private boolean isFill; //是否填充
    private Bitmap bitmap;
    private List<Integer> pages; //页码范围
    private View mView;
    /**
     * Created empty with the object and never replaced, since there is no setter; callers add or
     * clear rectangles on the list that getListOperationPoints returns.
     */
    private List<RectF> listOperationPoints=new ArrayList<>(); //注释的操作区域


    /**
     * Sets only page, pen mode, color, width and radio. Every other field keeps its declared
     * default: null, zero or false, except that modify and drawAnnot are true and opacity is 100.
     */
    public AnnotationModel(int page, int mode, int color, float width, float radio) {
        this.page = page;
        this.mode = mode;
        this.color = color;
        this.width = width;
        this.radio = radio;
    }

    public float getRotateCenterX() {
        return rotateCenterX;
    }

    public void setRotateCenterX(float rotateCenterX) {
        this.rotateCenterX = rotateCenterX;
    }

    public float getRotateCenterY() {
        return rotateCenterY;
    }

    public void setRotateCenterY(float rotateCenterY) {
        this.rotateCenterY = rotateCenterY;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    /**
     * Returns the live list itself, so rectangles the caller adds are seen by later calls.
     */
    public List<RectF> getListOperationPoints() {
        return listOperationPoints;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public View getView() {
        return mView;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getOesName() {
        return oesName;
    }

    public void setOesName(String oesName) {
        this.oesName = oesName;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getRadio() {
        return radio;
    }

    public void setRadio(float radio) {
        this.radio = radio;
    }

    public boolean isFill() {
        return isFill;
    }

    public void setFill(boolean fill) {
        isFill = fill;
    }

    public boolean isDrawBox() {
        return drawBox;
    }

    public void setDrawBox(boolean drawBox) {
        this.drawBox = drawBox;
    }

    public boolean isChangeBoundary() {
        return changeBoundary;
    }

    public void setChangeBoundary(boolean changeBoundary) {
        this.changeBoundary = changeBoundary;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public float[] getDashPath() {
        return dashPath;
    }

    public void setDashPath(float[] dashPath) {
        this.dashPath = dashPath;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    /**
     * Recycles the bitmap only when one is held and not yet recycled, then drops the reference so
     * getBitmap returns null. Calling it with no bitmap does nothing.
     */
    public void free() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Replaces the reference without recycling the bitmap held before; call free first if that one
     * must be released.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isDrawAnnot() {
        return drawAnnot;
    }

    public void setDrawAnnot(boolean drawAnnot) {
        this.drawAnnot = drawAnnot;
    }

    public int getPage() {
        return page;
    }

    public RectF getBoundary() {
        return boundary;
    }

    /**
     * Keeps the caller's RectF instance, so later edits to that rectangle change this model's
     * boundary too.
     */
    public void setBoundary(RectF boundary) {
        this.boundary = boundary;
    }

    public String getSealId() {
        return sealId;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
