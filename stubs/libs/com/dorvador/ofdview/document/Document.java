/*
 * Stand-in for the OFD engine's binding (com.dorvador.ofdview.document.Document), written for this
 * project: the real engine is a native renderer that cannot be had here. It hands on to the served
 * OFD package org.ofdrw for parsing, page sizes (mm) and rendering a page (ofdrw draws with
 * java.awt, so this runs on the JVM, as under Robolectric, not on a device). It records signatures
 * in the package and keeps the annotations, watermarks and signatures made on the open document in
 * memory (those the file already holds are read in on open), draws them over the rendered pages and
 * writes them into the file on save (ofdrw's layout annotations, in place of the file's own, on a copy
 * of the file as it was opened); the seal store (OES plug-in) is a plain stand-in. A text signature
 * (signatureSign with a text) is written into the file at once: the text into each page's content
 * (ofdrw's writer) and a record of it under Doc_0/Signs/.
 */
package com.dorvador.ofdview.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import android.graphics.RectF;

import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.models.OFDAnnotation;
import com.dorvador.ofdview.models.OFDColor;
import com.dorvador.ofdview.models.OFDSignature;
import com.dorvador.ofdview.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.graphic.OFDPath;

import org.ofdrw.converter.ImageMaker;
import org.ofdrw.core.attachment.CT_Attachment;
import org.ofdrw.core.basicStructure.ofd.docInfo.CT_DocInfo;
import org.ofdrw.core.basicStructure.ofd.docInfo.CustomData;
import org.ofdrw.core.basicType.ST_Box;
import org.ofdrw.core.annotation.pageannot.Annot;
import org.ofdrw.core.annotation.pageannot.AnnotType;
import org.ofdrw.core.basicStructure.pageObj.layer.PageBlockType;
import org.ofdrw.core.basicStructure.pageObj.layer.block.ImageObject;
import org.ofdrw.core.basicStructure.pageObj.layer.block.PathObject;
import org.ofdrw.core.pageDescription.color.color.CT_Color;
import org.ofdrw.core.pageDescription.drawParam.CT_DrawParam;
import org.ofdrw.font.Font;
import org.ofdrw.layout.OFDDoc;
import org.ofdrw.layout.edit.Annotation;
import org.ofdrw.layout.element.Paragraph;
import org.ofdrw.layout.element.Position;
import org.ofdrw.layout.element.Span;
import org.ofdrw.layout.element.canvas.DrawContext;
import org.ofdrw.reader.OFDReader;
import org.ofdrw.reader.model.AnnotionEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Document {

    private static final String OES = "Dorvador_OES";
    /** SimSun (宋体) as ofdrw's writer measures it: a Chinese glyph one em wide, printable ASCII half an em. */
    private static final Font SIMSUN = new Font("宋体", "宋体", null, halfEms());

    private final File file;
    /** The file as it was opened: the pages rendered, and the base the edits are written on. */
    private final File base;
    private final OFDReader reader;
    private final Map<Long, byte[]> pictures = new LinkedHashMap<>();
    private final float[][] pageWH;
    private final Map<Integer, List<OFDAnnotation>> annotations = new LinkedHashMap<>();
    private final List<OFDSignature> signatures = new ArrayList<>();
    private long lastId;
    private boolean modify;

    private Document(File file, File base, OFDReader reader) {
        this.file = file;
        this.base = base;
        this.reader = reader;
        pageWH = new float[reader.getNumberOfPages()][];
        for (int i = 0; i < pageWH.length; i++) {
            ST_Box box = reader.getPageSize(i + 1);
            pageWH[i] = new float[]{box.getWidth().floatValue(), box.getHeight().floatValue()};
        }
    }

    /** Opens an OFD file; an unreadable file or one that is not an OFD package fails. */
    public static Document open(File file, String password) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
            if (in.getNextEntry() == null) {
                throw new IllegalArgumentException("not an OFD package: " + file);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot open " + file, e);
        }
        OFDReader reader = null;
        try {
            File base = File.createTempFile("ofd-base", ".ofd");
            base.deleteOnExit();
            Files.copy(file.toPath(), base.toPath(), StandardCopyOption.REPLACE_EXISTING);
            reader = new OFDReader(base.toPath()) {
                /** The annotations are drawn from the document's own lists (drawEdits), so ofdrw leaves them out. */
                @Override
                public List<AnnotionEntity> getAnnotationEntities() {
                    return new ArrayList<>();
                }
            };
            Document document = new Document(file, base, reader);
            document.load();
            return document;
        } catch (Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            throw new IllegalArgumentException("not an OFD package: " + file, e);
        }
    }

    /** Reads the annotations and seals the file holds into the document's lists. */
    private void load() throws IOException {
        try (OFDReader r = new OFDReader(base.toPath())) {
            Map<String, Integer> pages = new HashMap<>();
            for (int i = 0; i < pageWH.length; i++) pages.put(r.getPageObjectId(i + 1).toString(), i);
            for (AnnotionEntity entity : r.getAnnotationEntities()) {
                Integer page = pages.get(entity.getPageId());
                if (page == null) continue;
                for (Annot annot : entity.getAnnots()) {
                    ST_Box box = annot.getAppearance().getBoundary();
                    RectF rect = new RectF(box.getTopLeftX().floatValue(), box.getTopLeftY().floatValue(),
                            (float) (box.getTopLeftX() + box.getWidth()), (float) (box.getTopLeftY() + box.getHeight()));
                    if ("Seal".equals(annot.getSubtype())) {
                        OFDSignature signature = new OFDSignature("Seal");
                        signature.getSignStampList().add(new OFDSignature.PageInfo(page + 1, rect));
                        signatures.add(signature);
                        continue;
                    }
                    OFDAnnotation a = new OFDAnnotation();
                    a.setType(annot.getType().toString());
                    a.setSubtype(annot.getSubtype());
                    a.setCreator(annot.attributeValue("Creator"));
                    a.setBoundary(rect);
                    a.setParameters(new HashMap<>(annot.getParameters()));
                    ArrayList<GraphicUnit> units = new ArrayList<>();
                    byte[] picture = null;
                    for (PageBlockType block : annot.getAppearance().getPageBlocks()) {
                        if (block instanceof ImageObject) {
                            picture = r.getResMgt().getImageByteArray(((ImageObject) block).getResourceID().toString());
                        } else if (block instanceof PathObject) {
                            units.add(path((PathObject) block, r.getResMgt().superDrawParam((PathObject) block)));
                        }
                    }
                    a.setAppearance(units);
                    addAnnotation(page, a);
                    if (picture != null) pictures.put(a.getId(), picture);
                }
            }
        }
        modify = false;
    }

    /** A saved path object as the viewer's path (its own colours and width, else its drawing parameters'). */
    private static OFDPath path(PathObject object, CT_DrawParam param) {
        OFDPath p = new OFDPath();
        p.setPathData(object.getAbbreviatedData());
        p.setFill(Boolean.TRUE.equals(object.getFill()));
        p.setStroke(!Boolean.FALSE.equals(object.getStroke()));
        Double width = object.getLineWidth() != null ? object.getLineWidth() : param == null ? null : param.getLineWidth();
        p.setLineWidth(width == null ? 0.353f : width.floatValue());
        p.setStrokeColor(color(object.getStrokeColor() != null ? object.getStrokeColor() : param == null ? null : param.getStrokeColor()));
        p.setFillColor(color(object.getFillColor() != null ? object.getFillColor() : param == null ? null : param.getFillColor()));
        return p;
    }

    private static OFDColor color(CT_Color c) {
        OFDColor color = new OFDColor();
        String[] rgb = c == null || c.getValue() == null ? new String[]{"0", "0", "0"} : c.getValue().toString().trim().split("\\s+");
        color.setColor(Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
        return color;
    }

    public synchronized void close() {
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getPageCount() {
        return pageWH.length;
    }

    /** Page size [width, height] in mm. */
    public float[] getPageWH(int page) {
        return pageWH[page].clone();
    }

    /**
     * Renders a page (region null) or a region of it in mm to a width x height bitmap: ofdrw draws
     * the page to a BufferedImage, whose pixels become the bitmap.
     */
    public synchronized Bitmap renderPage(int page, RectF region, int width, int height) {
        RectF r = region == null ? new RectF(0, 0, pageWH[page][0], pageWH[page][1]) : region;
        double ppm = width / (double) r.width();
        BufferedImage image = new ImageMaker(reader, ppm).makePage(page);
        int x = Math.min((int) Math.round(r.left * ppm), image.getWidth() - 1);
        int y = Math.min((int) Math.round(r.top * ppm), image.getHeight() - 1);
        int w = Math.max(1, Math.min(width, image.getWidth() - x));
        int h = Math.max(1, Math.min(height, image.getHeight() - y));
        int[] pixels = image.getRGB(x, y, w, h, null, 0, w);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) ppm, (float) ppm);
        canvas.translate(-x / (float) ppm, -y / (float) ppm);
        drawEdits(canvas, page);
        return bitmap;
    }

    /** Draws the annotations, watermarks and seals made on a page (canvas in mm). */
    private void drawEdits(Canvas canvas, int page) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (OFDAnnotation a : getOFDAnnotationByPage(page)) {
            RectF b = a.getBoundary();
            canvas.save();
            canvas.translate(b.left, b.top);
            byte[] picture = pictures.get(a.getId());
            String text = a.getParameters() == null ? null : a.getParameters().get("content");
            if (picture != null) {
                paint.setAlpha(a.getParameters().containsKey("alpha") ? Integer.parseInt(a.getParameters().get("alpha")) : 255);
                canvas.drawBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length), null,
                        new RectF(0, 0, b.width(), b.height()), paint);
                paint.setAlpha(255);
            } else if ("Watermark".equals(a.getType()) && text != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(96, 128, 128, 128));
                paint.setTextSize(Math.min(b.height(), 10));
                canvas.drawText(text, 0, Math.min(b.height(), 10), paint);
            }
            for (Object unit : a.getAppearance() == null ? new ArrayList<>() : a.getAppearance()) {
                if (!(unit instanceof OFDPath)) continue;
                OFDPath p = (OFDPath) unit;
                paint.setStyle(p.isFill() ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(p.getLineWidth());
                paint.setColor((p.isFill() ? p.getFillColor() : p.getStrokeColor()).getColor());
                canvas.drawPath(path(p.getPathData()), paint);
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        for (OFDSignature s : signatures) {
            for (OFDSignature.PageInfo info : s.getSignStampList()) {
                if (info.getPage() != page + 1) continue;
                RectF r = info.getRectF();
                paint.setStrokeWidth(r.width() / 20);
                canvas.drawOval(r.left + r.width() / 20, r.top + r.height() / 20, r.right - r.width() / 20,
                        r.bottom - r.height() / 20, paint);
            }
        }
    }

    /** OFD AbbreviatedData (M, L, Q, B, C) as a Path. */
    private static Path path(String data) {
        Path path = new Path();
        String[] t = data.trim().split("\\s+");
        for (int i = 0; i < t.length; ) {
            switch (t[i++]) {
                case "M": path.moveTo(f(t[i++]), f(t[i++])); break;
                case "L": path.lineTo(f(t[i++]), f(t[i++])); break;
                case "Q": path.quadTo(f(t[i++]), f(t[i++]), f(t[i++]), f(t[i++])); break;
                case "B": path.cubicTo(f(t[i++]), f(t[i++]), f(t[i++]), f(t[i++]), f(t[i++]), f(t[i++])); break;
                case "C": path.close(); break;
                default: break;
            }
        }
        return path;
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    // ===== annotations (kept in memory) =====

    public List<OFDAnnotation> getOFDAnnotationByPage(int page) {
        List<OFDAnnotation> list = annotations.get(page);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<OFDAnnotation> getOFDAnnotationByPages(List<Integer> pages) {
        List<OFDAnnotation> list = new ArrayList<>();
        for (int page : pages) list.addAll(getOFDAnnotationByPage(page));
        return list;
    }

    public int getOFDAnnotationCount(int page) {
        return getOFDAnnotationByPage(page).size();
    }

    public OFDAnnotation getOFDAnnotationByIndex(int page, int index) {
        return getOFDAnnotationByPage(page).get(index);
    }

    public OFDAnnotation getOFDAnnotationByID(int page, long id) {
        for (OFDAnnotation a : getOFDAnnotationByPage(page)) {
            if (a.getId() == id) return a;
        }
        return null;
    }

    /** Adds an annotation to a page and gives it a new id, which is returned. */
    public long addAnnotation(int page, OFDAnnotation annotation) {
        annotation.setId(++lastId);
        annotation.setPage(page);
        List<OFDAnnotation> list = annotations.get(page);
        if (list == null) annotations.put(page, list = new ArrayList<>());
        list.add(annotation);
        modify = true;
        return lastId;
    }

    public boolean deleteAnnotation(int page, long id) {
        OFDAnnotation a = getOFDAnnotationByID(page, id);
        if (a == null) return false;
        annotations.get(page).remove(a);
        modify = true;
        return true;
    }

    public List<String> getPurposeAnnots() {
        List<String> ids = new ArrayList<>();
        for (List<OFDAnnotation> list : annotations.values()) {
            for (OFDAnnotation a : list) {
                if ("Purpose".equals(a.getSubtype())) ids.add(String.valueOf(a.getId()));
            }
        }
        return ids;
    }

    /** A picture watermark: x, y, width and height in mm, the rotation in degrees, the picture's path. */
    public boolean addWaterMark(float x, float y, int alpha, int rotate, float width, float height, String imagePath,
                                List<Integer> pages) {
        return addWatermarks(pages, new RectF(x, y, x + width, y + height), imagePath, alpha);
    }

    /**
     * In this stub, fontName, pageIndex and color are ignored: the text is stored as a Watermark
     * annotation and drawn in a fixed translucent grey, and its box is estimated as text.length()
     * × fontSize × 0.353 mm wide.
     */
    public boolean addWaterMark(String fontName, String text, int pageIndex, int fontSize, float x, float y, String color,
                                List<Integer> pages) {
        return addWatermarks(pages, new RectF(x, y, x + text.length() * fontSize * 0.353f, y + fontSize * 0.353f), text, 255);
    }

    /**
     * In this stub, every layout argument (font, size, autoBreak, rowCharNum, layout, pageWMNum,
     * color) is ignored, and the text is drawn once at the top-left of a page-sized box.
     */
    public boolean addWaterMark(String fontName, String text, int pageIndex, int fontSize, boolean autoBreak, int rowCharNum,
                                boolean layout, int pageWMNum, String color, List<Integer> pages) {
        return addWatermarks(pages, null, text, 255);
    }

    /**
     * In this stub, x, y, autoBreak, rowCharNum, weave and rowWMNum are ignored; the picture is
     * stretched over the whole page instead of being tiled or placed.
     */
    public boolean addWaterMark(float x, float y, int alpha, int pageIndex, boolean autoBreak, int rowCharNum,
                                boolean weave, int rowWMNum, String imagePath, List<Integer> pages) {
        return addWatermarks(pages, null, imagePath, alpha);
    }

    /**
     * One Watermark annotation a page (all pages when none are given); a null box covers the page.
     * The content is a picture's path (the picture is kept) or a text.
     */
    private boolean addWatermarks(List<Integer> pages, RectF box, String content, int alpha) {
        byte[] picture = null;
        try {
            if (new File(content).isFile()) picture = Files.readAllBytes(new File(content).toPath());
        } catch (IOException e) {
            return false;
        }
        for (int page : pages == null || pages.isEmpty() ? allPages() : pages) {
            OFDAnnotation a = new OFDAnnotation();
            a.setType("Watermark");
            a.setBoundary(box != null ? box : new RectF(0, 0, pageWH[page][0], pageWH[page][1]));
            java.util.HashMap<String, String> params = new java.util.HashMap<>();
            params.put("content", content);
            params.put("alpha", String.valueOf(alpha));
            a.setParameters(params);
            addAnnotation(page, a);
            if (picture != null) pictures.put(a.getId(), picture);
        }
        return true;
    }

    private static double[] halfEms() {
        double[] widths = new double[95];
        java.util.Arrays.fill(widths, 0.5);
        return widths;
    }

    private List<Integer> allPages() {
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < pageWH.length; i++) pages.add(i);
        return pages;
    }

    // ===== attachments and metadata (read by ofdrw) =====

    public int getAttachmentCount() {
        return reader.getAttachmentList().size();
    }

    public List<Attachment> getAttachmentInfo(String path) {
        List<Attachment> list = new ArrayList<>();
        for (CT_Attachment a : reader.getAttachmentList()) {
            list.add(new Attachment(a.getAttachmentName(), String.valueOf(a.getFileLoc())));
        }
        return list;
    }

    public boolean exportAttachment(String name, String path) {
        try {
            Files.copy(reader.getAttachmentFile(name), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private CT_DocInfo docInfo() {
        try {
            return reader.getOFDDir().getOfd().getDocBody().getDocInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public String getOriginalInfo() {
        CT_DocInfo info = docInfo();
        return info == null ? null : info.getDocID();
    }

    public Map<String, Object> getStandardMetadata() {
        Map<String, Object> map = new LinkedHashMap<>();
        CT_DocInfo info = docInfo();
        if (info == null) return map;
        putIfSet(map, "DocID", info.getDocID());
        putIfSet(map, "Title", info.getTile());
        putIfSet(map, "Author", info.getAuthor());
        putIfSet(map, "Subject", info.getSubject());
        putIfSet(map, "Creator", info.getCreator());
        putIfSet(map, "CreationDate", info.getCreationDate());
        putIfSet(map, "ModDate", info.getModDate());
        return map;
    }

    public Map<String, Object> getCustomMetadata() {
        Map<String, Object> map = new LinkedHashMap<>();
        CT_DocInfo info = docInfo();
        if (info != null && info.getCustomDatas() != null) {
            for (CustomData d : info.getCustomDatas().getCustomDatas()) map.put(d.getDataName(), d.getValue());
        }
        return map;
    }

    public Map<String, Object> getAllMetadata() {
        Map<String, Object> map = getStandardMetadata();
        map.putAll(getCustomMetadata());
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    // ===== saving =====

    public boolean isModify() {
        return modify;
    }

    public boolean save() {
        return saveAs(file.getPath());
    }

    /**
     * Writes the file as opened plus the annotations, watermarks and seals made on it, as OFD
     * annotations drawn by ofdrw (their type, boundary in mm, and paths, pictures and seal rings).
     */
    public synchronized boolean saveAs(String path) {
        File out = new File(path + ".saving");
        try (OFDReader baseReader = new OFDReader(base.toPath())) {
            // the file's own annotations are in the lists, so they are written from there
            baseReader.getOFDDir().obtainDocDefault().getDocument().removeOFDElemByNames("Annotations");
            write(baseReader, out);
        } catch (Exception e) {
            e.printStackTrace();
            out.delete();
            return false;
        }
        try {
            Files.move(out.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            modify = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void write(OFDReader baseReader, File out) throws Exception {
        try (OFDDoc doc = new OFDDoc(baseReader, out.toPath())) {
            for (int page = 0; page < pageWH.length; page++) {
                for (OFDAnnotation a : getOFDAnnotationByPage(page)) {
                    RectF b = a.getBoundary();
                    Annotation annot = new Annotation(b.left, b.top, Math.max(b.width(), 0.1), Math.max(b.height(), 0.1),
                            "Watermark".equals(a.getType()) ? AnnotType.Watermark : AnnotType.Stamp, ctx -> write(ctx, a));
                    if (a.getCreator() != null) annot.setCreator(a.getCreator());
                    if (a.getSubtype() != null) annot.setSubtype(a.getSubtype());
                    if (a.getParameters() != null) a.getParameters().forEach(annot::addParameter);
                    doc.addAnnotation(page + 1, annot);
                }
                for (OFDSignature s : signatures) {
                    for (OFDSignature.PageInfo info : s.getSignStampList()) {
                        if (info.getPage() != page + 1) continue;
                        RectF r = info.getRectF();
                        doc.addAnnotation(page + 1, new Annotation(r.left, r.top, r.width(), r.height(), AnnotType.Stamp, ctx -> {
                            ctx.setStrokeColor(255, 0, 0).setLineWidth(r.width() / 20);
                            ctx.beginPath().arc(r.width() / 2, r.height() / 2, r.width() * 0.45, 0, 360).stroke();
                        }).setSubtype("Seal"));
                    }
                }
            }
        }
    }

    /** Draws an annotation's picture or paths in its box (mm). */
    private void write(DrawContext ctx, OFDAnnotation a) throws IOException {
        byte[] picture = pictures.get(a.getId());
        RectF b = a.getBoundary();
        if (picture != null) {
            File png = File.createTempFile("ofd-picture", ".png");
            png.deleteOnExit();
            Files.write(png.toPath(), picture);
            ctx.drawImage(png.toPath(), 0, 0, b.width(), b.height());
        }
        for (Object unit : a.getAppearance() == null ? new ArrayList<>() : a.getAppearance()) {
            if (!(unit instanceof OFDPath)) continue;
            OFDPath p = (OFDPath) unit;
            int color = (p.isFill() ? p.getFillColor() : p.getStrokeColor()).getColor();
            String[] t = p.getPathData().trim().split("\\s+");
            ctx.beginPath();
            for (int i = 0; i < t.length; ) {
                switch (t[i++]) {
                    case "M": ctx.moveTo(f(t[i++]), f(t[i++])); break;
                    case "L": ctx.lineTo(f(t[i++]), f(t[i++])); break;
                    case "Q": ctx.quadraticCurveTo(f(t[i++]), f(t[i++]), f(t[i++]), f(t[i++])); break;
                    case "B": ctx.bezierCurveTo(f(t[i++]), f(t[i++]), f(t[i++]), f(t[i++]), f(t[i++]), f(t[i++])); break;
                    case "C": ctx.closePath(); break;
                    default: break;
                }
            }
            if (p.isFill()) ctx.setFillColor(Color.red(color), Color.green(color), Color.blue(color)).fill();
            else ctx.setStrokeColor(Color.red(color), Color.green(color), Color.blue(color)).setLineWidth(p.getLineWidth()).stroke();
        }
    }

    /**
     * originalInfo is ignored in this stub, so this behaves exactly as saveAs(path).
     */
    public boolean saveAs(String originalInfo, String path) {
        return saveAs(path);
    }

    // ===== seal store (OES plug-in): a plain stand-in with one seal =====

    public List<String> getOESPlugins() {
        return Collections.singletonList(OES);
    }

    /**
     * In this stub, type is ignored and the store holds one fixed seal, returned only for the name
     * that getOESPlugins gives.
     */
    public List<Seal> getSealList(String oesName, String type) {
        return OES.equals(oesName) ? Collections.singletonList(new Seal("seal-1", "电子印章")) : new ArrayList<>();
    }

    /**
     * In this stub, every argument is ignored and the image is always 40 by 40, with no picture
     * data checked against a password.
     */
    public SealImage getSealImage(String oesName, String sealId, String password) {
        return new SealImage(40, 40);
    }

    public SealInfo getSealInfo(String oesName, String signType, String sealId) {
        return new SealInfo(sealId, signType);
    }

    // ===== signatures =====

    public List<OFDSignature> getSignaturesInfo() {
        return new ArrayList<>(signatures);
    }

    public int getSignaturesCount() {
        return signatures.size();
    }

    /** True when the package carries a signature record (one written by signatureSign or its own). */
    public boolean signatureVerify(String sealId) {
        if (!signatures.isEmpty() || reader.hasSignature()) return true;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (e.getName().startsWith("Doc_0/Signs/")) return true;
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    public boolean signatureSign(String x, String y, String text, int page, String color, int size,
                                 String data, String oes, String key, String password) {
        return signatureSign(x, y, text, Collections.singletonList(page), color, size, data, oes, key, password);
    }

    /** A seal with a certificate, centred at (x, y) mm on a page. */
    public boolean signatureSign(float x, float y, String sealId, int page, String field, int type, String certId,
                                 String certContent, String timeStampValue, String timeStampInfo) {
        return signatureSign(x, y, Collections.singletonList(page), sealId, certId, timeStampValue);
    }

    public boolean signatureSign(float x, float y, int page, String sealId, String certId, String date) {
        return signatureSign(x, y, Collections.singletonList(page), sealId, certId, date);
    }

    /** Places the seal's picture with its top-left at (x, y) mm on each page. */
    public boolean signatureSign(float x, float y, List<Integer> pages, String sealId, String certId, String date) {
        OFDSignature signature = new OFDSignature("Seal");
        SealImage image = getSealImage(OES, sealId, null);
        for (int page : pages == null || pages.isEmpty() ? allPages() : pages) {
            signature.getSignStampList().add(new OFDSignature.PageInfo(page + 1,
                    new RectF(x, y, x + image.getImageWidth(), y + image.getImageHeight())));
        }
        signatures.add(signature);
        modify = true;
        return true;
    }

    /**
     * Writes the text on each page (all when none are given) at (x, y) mm, or centred where x or y is
     * "Center", in color (#rrggbb) at size points, as a text object in the page's content (ofdrw's
     * writer sets each glyph's place); then adds a signature record (text, position, seal data) to
     * the package; true when written.
     */
    public boolean signatureSign(String x, String y, String text, List<Integer> pages, String color, int size,
                                 String data, String oes, String key, String password) {
        String record = "<Signature x=\"" + x + "\" y=\"" + y + "\" color=\"" + color + "\" size=\"" + size
                + "\" provider=\"" + oes + "\"><Text>" + text + "</Text><Data>" + data + "</Data></Signature>";
        File noted = new File(file.getPath() + ".noting");
        try (OFDReader r = new OFDReader(file.toPath()); OFDDoc doc = new OFDDoc(r, noted.toPath())) {
            int c = Color.parseColor(color);
            double mm = size * 0.353;
            for (int page : pages == null || pages.isEmpty() ? allPages() : pages) {
                Span span = new Span(SIMSUN, mm, text).setColor(Color.red(c), Color.green(c), Color.blue(c));
                double w = span.blockSize().getWidth();
                Paragraph p = new Paragraph().add(span).setPosition(Position.Absolute).setWidth(w)
                        .setX("Center".equals(x) ? (pageWH[page][0] - w) / 2 : Double.parseDouble(x))
                        .setY("Center".equals(y) ? (pageWH[page][1] - mm) / 2 : Double.parseDouble(y));
                doc.getAVPage(page + 1).add(p);
            }
        } catch (Exception e) {
            noted.delete();
            return false;
        }
        File out = new File(file.getPath() + ".signing");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(noted));
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            int signs = 0;
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                if (e.getName().startsWith("Doc_0/Signs/Sign_")) signs++;
                zip.putNextEntry(new ZipEntry(e.getName()));
                int n;
                while ((n = in.read(buf)) > 0) zip.write(buf, 0, n);
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("Doc_0/Signs/Sign_" + signs + ".xml"));
            zip.write(record.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            out.delete();
            return false;
        } finally {
            noted.delete();
        }
        try {
            Files.move(out.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes a picture of the first page at dpi to dir/name. */
    public boolean exportPictuare(String dir, String name, String format, String pages, boolean all,
                                  float dpi, float quality, int from, int to) {
        int w = Math.round(pageWH[0][0] * dpi / 25.4f), h = Math.round(pageWH[0][1] * dpi / 25.4f);
        Bitmap bitmap = renderPage(0, null, w, h);
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, Math.round(quality), out);
        } catch (IOException e) {
            return false;
        }
    }
}
