/*
 * Annotation record mapped to and from JSON by Gson, with each persisted field bound to a key
 * through SerializedName. The page and the RectF boundary are transient, so neither Gson, which
 * skips transient fields by default, nor Java serialization stores them. The boundary is persisted
 * instead as boundaryF, a four-float array of left, top, width and height. getBoundary rebuilds
 * the RectF from that array, and setBoundary writes the array from a RectF, so the two forms are
 * kept in step only through these accessors. The remaining fields are plain flags, strings, a
 * parameter map and a list of graphic units.
 */
package com.dorvador.ofdview.models;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;
import com.dorvador.ofdview.models.graphic.GraphicUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 功能: OFD注释信息
 */
public class OFDAnnotation implements Serializable {

    /**
     * Not persisted, so after deserialization it is 0 until setPage is called again.
     */
    private transient int page;  //注释页码 - 注释所属的页面页码

    /**
     * Values intended for the type field; setType stores any string and does not check it against
     * these.
     */
    public static final String TYPE_UNKNOWN = "Unknown";
    public static final String TYPE_HIGHLIGHT = "Highlight";
    public static final String TYPE_UNDERLINE = "Underline";
    public static final String TYPE_STRIKEOUT = "Strikeout";
    public static final String TYPE_SQUIGGLY = "Squiggly";
    public static final String TYPE_SIGNATRUEPEN = "SignaturePen";
    public static final String TYPE_PENCIL = "Pencil";
    public static final String TYPE_WATERMARK = "Watermark";
    public static final String TYPE_LINK = "Link";
    public static final String TYPE_STAMP = "Stamp";
    public static final String TYPE_SEAL = "Seal";
    public static final String TYPE_PATH = "Path";
    public static final String TYPE_PRESEAL = "Presal";

    /*矩形*/
    public static final String SHAPE_RECTANGLE = "0";
    /*椭圆*/
    public static final String SHAPE_OVAL = "1";
    /*线*/
    public static final String SHAPE_LINE = "2";
    /*箭头*/
    public static final String SHAPE_ARROW = "3";
    public static final String SHAPE_INSERT = "4";

    /*修订文件历史*/
    public static final String REVISETION_ADD = "AddRevisions";
    /**
     * Revision kinds as string constants; nothing in this class reads or checks them.
     */
    public static final String REVISETION_DEL = "DelRevisions";
    public static final String REVISETION_REPLACE = "Replace";
    public static final String REVISETION_INSERT = "InsertLine";
    public static final String REVISETION_MOVE_OUT = "Movedout";
    public static final String REVISETION_MOVE_IN = "MovedIn";


    /**
     * Type : 注释类型，取值为如下枚举之一：
     * Link 超链接
     * Highlight 高亮
     * Underline 下划线
     * Squiggly 波浪线
     * Strikeout 删除线
     * Stamp 普通签章
     * Watermark 水印
     * Path 轨迹
     * Seal 电子印章
     * Unknown 未知类型
     * Pencil 铅笔
     * SignaturePen 签名笔
     */
    @SerializedName("Type")
    private String type;

    /**
     * Subtype:
     * None 普通注释
     * Purpose 用途注释
     */
    public static final String SUBTYPE_NONE = "None";
    public static final String SUBTYPE_PURPOSE = "Purpose";

    public static final String SUBTYPE_RECTANGLE = "Rectangle";
    public static final String SUBTYPE_OVAL = "Oval";

    /**
     * Gson builds this class through its implicit no-arg constructor, so the initializers run;
     * JSON without a Subtype key leaves this at SUBTYPE_NONE.
     */
    @SerializedName("Subtype")
    private String subtype = SUBTYPE_NONE;

    /**
     * Id : 注释的标识
     */
    @SerializedName("Id")
    private long id;

    @SerializedName("Creator")
    private String creator;
    @SerializedName("ModDate")
    private String lastModDate;

    //可见
    @SerializedName(value = "Visible")
    private boolean visible = true;

    //是否打印
    @SerializedName(value = "Print")
    private boolean print = true;

    //跟随缩放
    @SerializedName(value = "Zoom")
    private boolean zoom = true;
    //跟随旋转
    @SerializedName(value = "Rotate")
    private boolean rotate;
    //只读
    @SerializedName(value = "ReadOnly")
    private boolean readOnly;
    @SerializedName(value = "RunTime")
    private boolean runTime;

    /**
     * Boundary : 注释矩形区域
     */
    private transient RectF boundary;
    /**
     * boundaryF  == [left,top,width,height]
     */
    @SerializedName("Boundary")
    private float[] boundaryF;

    @SerializedName("AnnotParameters")
    private HashMap<String, String> parameters;

    @SerializedName("Appearance")
    private ArrayList<GraphicUnit> appearance;

    /**
     * Refills the cached RectF from boundaryF on every call, so the array wins over any edits made
     * directly to an earlier returned RectF. When boundaryF is null, it returns the cache
     * unchanged, which may itself be null. boundaryF must hold at least four values.
     */
    public RectF getBoundary() {
        if (boundaryF != null) {
            if (boundary == null)
                boundary = new RectF();
            boundary.left = boundaryF[0];
            boundary.top = boundaryF[1];
            boundary.right = boundaryF[0] + boundaryF[2];
            boundary.bottom = boundaryF[1] + boundaryF[3];
        }
        return boundary;
    }

    /**
     * The argument must not be null, since its edges are read straight away. The array is reused
     * when present; for example, RectF(10, 20, 110, 70) writes [10, 20, 100, 50].
     */
    public void setBoundary(RectF boundary) {
        this.boundary = boundary;
        if (boundaryF == null)
            boundaryF = new float[]{boundary.left, boundary.top, boundary.width(), boundary.height()};
        else {
            boundaryF[0] = boundary.left;
            boundaryF[1] = boundary.top;
            boundaryF[2] = boundary.width();
            boundaryF[3] = boundary.height();
        }
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no Appearance key.
     */
    public List<GraphicUnit> getAppearance() {
        return appearance;
    }

    public void setAppearance(ArrayList<GraphicUnit> appearance) {
        this.appearance = appearance;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getLastModDate() {
        return lastModDate;
    }

    public void setLastModDate(String lastModDate) {
        this.lastModDate = lastModDate;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public boolean isZoom() {
        return zoom;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public boolean isRotate() {
        return rotate;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isRunTime() {
        return runTime;
    }

    public void setRunTime(boolean runTime) {
        this.runTime = runTime;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    /**
     * boundary prints the cache, which is null until getBoundary or setBoundary has run, while
     * boundaryF prints the persisted array.
     */
    @Override
    public String toString() {
        return "OFDAnnotation{" +
                "page=" + page +
                ", type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", id=" + id +
                ", creator='" + creator + '\'' +
                ", lastModDate='" + lastModDate + '\'' +
                ", visible=" + visible +
                ", print=" + print +
                ", zoom=" + zoom +
                ", rotate=" + rotate +
                ", readOnly=" + readOnly +
                ", runTime=" + runTime +
                ", boundary=" + boundary +
                ", boundaryF=" + Arrays.toString(boundaryF) +
                ", parameters=" + parameters +
                ", appearance=" + appearance +
                '}';
    }
}
