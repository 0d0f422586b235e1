/*
 * Writes an OFD and a PDF licence file, then drives PdfViewActivity on each through the shared
 * licence choice that choose() sets; that call must come before each activity is built. run()
 * moves the OFD view by call and by touch, hands over to edit() for pen, eraser, seal, save and
 * display calls on a fresh activity, and prints each result. The static helpers writeOfd, choose
 * and await are shared with the screen tests. main() picks one of the two graphics-mode methods by
 * CPU architecture and turns the JUnit result into the exit code.
 */
package com.melletro.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.melletro.app.bean.Db3025;
import com.melletro.app.manager.CardInfoManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.ofdrw.layout.OFDDoc;
import org.ofdrw.layout.PageLayout;
import org.ofdrw.layout.VirtualPage;
import org.ofdrw.layout.element.Div;
import org.ofdrw.layout.element.Position;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The document viewer example (not a test: no *Test name): writes a small OFD licence file (two
 * pages, 100 x 60 mm with a red box and 80 x 120 mm with a blue one, made with ofdrw's writer) and
 * a one-page PDF, opens PdfViewActivity on each as the licence screens do (SanxinConstant.pdfUrl +
 * licence code), moves the OFD by call and by touch (a drag), then edits it (pen, eraser, undo/redo, selection,
 * seal, watermarks, save, export, display modes), prints what it sees and, where Robolectric's
 * native graphics loads (x86), saves PNGs of the screen in target/ofd-example/.
 * Run: mvn -q test-compile exec:exec@ofd-example
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfdExample {

    /** Writes the two-page OFD file, with a text attachment. */
    public static void writeOfd(File file) throws Exception {
        // The attachment's source is written beside the OFD, so file needs a parent folder; calls
        // into the same folder overwrite it.
        File note = new File(file.getParentFile(), "note.txt");
        java.nio.file.Files.write(note.toPath(), "证照附件".getBytes("UTF-8"));
        // ofdrw writes the package when the doc closes at the end of this block, so the file is
        // complete only after it.
        try (OFDDoc doc = new OFDDoc(file.toPath())) {
            // A 100 x 60 mm page with a 40 x 20 mm red box whose corner sits 10 mm from the left
            // and top.
            doc.addVPage(page(100, 60, 10, 10, 40, 20, 255, 0, 0));
            // A 80 x 120 mm page with a 20 x 20 mm blue box 5 mm from the left and top.
            doc.addVPage(page(80, 120, 5, 5, 20, 20, 0, 0, 255));
            // The name given here is the one exportAttachment looks up later.
            doc.addAttachment(new org.ofdrw.layout.edit.Attachment("note.txt", note.toPath()));
        }
    }

    /**
     * Sizes and positions are in mm: w x h is the page, bw x bh the box placed at (x, y), filled
     * with colour r, g, b.
     */
    private static VirtualPage page(double w, double h, double x, double y, double bw, double bh, int r, int g, int b) {
        VirtualPage page = new VirtualPage(new PageLayout(w, h));
        Div box = new Div(bw, bh);
        box.setBackgroundColor(r, g, b);
        // Absolute positioning lets setX and setY place the box on the page instead of letting the
        // layout flow it.
        box.setPosition(Position.Absolute);
        box.setX(x);
        box.setY(y);
        page.add(box);
        return page;
    }

    /** Writes a one-page PDF (A6) with a green box. */
    public static void writePdf(File file) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            // A6 in PDF points; PDF space has its origin at the bottom left, so the 100 x 60 pt
            // box below sits 20 pt from the left and bottom edges.
            PDPage page = new PDPage(PDRectangle.A6);
            doc.addPage(page);
            try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                s.setNonStrokingColor(0f, 0.6f, 0f);
                s.addRect(20, 20, 100, 60);
                s.fill();
            }
            doc.save(file);
        }
    }

    /** Makes the licence with that code the chosen one and its files the ones shown from dir. */
    public static void choose(File dir, String licenceCode) {
        // The trailing separator lets the folder be joined straight to the licence code; every
        // caller here sets this before building PdfViewActivity.
        SanxinConstant.pdfUrl = dir.getAbsolutePath() + File.separator;
        Db3025 licence = new Db3025();
        // Only the licence code is set on the chosen record.
        licence.setLicenceCode(licenceCode);
        CardInfoManager.instance().setChoose3025(licence);
    }

    /** A point in mm on a page to view coordinates. */
    public static float[] viewXY(OFDView v, int page, float x, float y) {
        // The page point at the current zoom, shifted by the content rectangle's corner and the
        // current scroll offsets, so the result follows any zoom or drag done before.
        float[] d = v.getZoomXYPage(page, x, y);
        return new float[]{d[0] + v.getContentRect().left + v.getCurrentXOffset(), d[1] + v.getContentRect().top + v.getCurrentYOffset()};
    }

    /** Lets the main thread and the background work run until done (at most 60 s). */
    public static void await(BooleanSupplier done) {
        // 600 steps, each moving the main looper's clock on 50 ms and sleeping 50 ms of real time.
        await(done, 600);
    }

    public static void await(BooleanSupplier done, int steps) {
        // done is tested before each step, so a condition already true costs nothing; when steps
        // run out it returns without failing, and with done always false it is a fixed wait of
        // steps x 50 ms.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            // idleFor runs main-thread work due within 50 ms of app time; the sleep gives
            // rendering threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nativeGraphics() throws Exception {
        // Only native graphics draw real pixels, so PNGs are saved in this mode alone.
        run(true);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void legacyGraphics() throws Exception {
        run(false);
    }

    private void run(boolean png) throws Exception {
        // The example.out property overrides the output folder; made absolute so printed paths are
        // whole.
        File out = new File(System.getProperty("example.out", "target/ofd-example")).getAbsoluteFile();
        File dir = new File(out, "files");
        dir.mkdirs();
        // The file names are the licence codes chosen below plus their extensions.
        writeOfd(new File(dir, "LIC-OFD-1.ofd"));
        writePdf(new File(dir, "LIC-PDF-1.pdf"));

        choose(dir, "LIC-OFD-1");
        ActivityController<PdfViewActivity> c = Robolectric.buildActivity(PdfViewActivity.class).setup();
        OFDView ofd = c.get().findViewById(R.id.ofdview);
        // Waits for the parsed document and at least one rendered page part before reading sizes
        // and state.
        await(() -> ofd.getDocument() != null && ofd.getCacheManager().getPageParts().size() >= 1);
        System.out.println("OFD: " + ofd.getPageCount() + " pages, sizes (mm) " + mm(ofd, 0) + ", " + mm(ofd, 1)
                + "; OFD view shown: " + (ofd.getVisibility() == View.VISIBLE) + ", page " + ofd.getCurrentPage()
                + ", zoom " + ofd.getZoom() + ", pages rendered " + ofd.getCacheManager().getPageParts().size());
        if (png) png(c.get(), out, "1-ofd.png");
        // Page index 1 is the second page; the wait is for its rendered part.
        ofd.jumpTo(1, false);
        await(() -> ofd.getCacheManager().getPagePart(1) != null);
        System.out.println("jumpTo(1): page " + ofd.getCurrentPage() + ", y offset " + ofd.getCurrentYOffset());
        if (png) png(c.get(), out, "2-ofd-page2.png");
        ofd.zoomCenteredTo(2f, new android.graphics.PointF(ofd.getWidth() / 2f, ofd.getHeight() / 2f), 1);
        // Asks for pages again at the new zoom, then waits for page index 1's scaled part.
        ofd.loadPages();
        await(() -> ofd.getCacheManager().getScaledPart(1) != null);
        System.out.println("zoomCenteredTo(2): zoom " + ofd.getZoom() + ", offsets " + ofd.getCurrentXOffset() + ", " + ofd.getCurrentYOffset());
        if (png) png(c.get(), out, "3-ofd-zoomed.png");
        long t = android.os.SystemClock.uptimeMillis();
        // Down at (400, 300), then ten moves 100 ms apart, each 20 px left and 30 px down,
        // reaching (200, 600) at 1000 ms: the 200 px left, 300 px down in the printout.
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 300, 0));
        for (int i = 1; i <= 10; i++) {
            ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100 * i, android.view.MotionEvent.ACTION_MOVE, 400 - 20 * i, 300 + 30 * i, 0));
        }
        // Repeating the end point 500 ms later leaves Android's velocity tracking no recent
        // movement at the release.
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_MOVE, 200, 600, 0));
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, 200, 600, 0));
        // Dragging down brings the first page, index 0, back into view; the wait is for its scaled
        // part.
        await(() -> ofd.getCacheManager().getScaledPart(0) != null);
        System.out.println("drag by touch (200 px left, 300 px down): page " + ofd.getCurrentPage() + ", offsets "
                + ofd.getCurrentXOffset() + ", " + ofd.getCurrentYOffset());
        if (png) png(c.get(), out, "4-ofd-dragged.png");
        // The screen is closed before edit() opens a new one on the same file.
        c.pause().stop().destroy();
        edit(dir, out, png);

        choose(dir, "LIC-PDF-1");
        ActivityController<PdfViewActivity> p = Robolectric.buildActivity(PdfViewActivity.class).setup();
        com.github.barteksc.pdfviewer.PDFView pdf = p.get().findViewById(R.id.pdfView);
        await(() -> pdf.getPageCount() > 0);
        // A fixed 1 s (20 steps) after pages are counted, for the PDF view to draw before it is
        // read and captured.
        await(() -> false, 20);
        System.out.println("PDF: PDF view shown: " + (pdf.getVisibility() == View.VISIBLE) + ", pages " + pdf.getPageCount());
        if (png) png(p.get(), out, "5-pdf.png");
        p.pause().stop().destroy();
    }

    /** A one-finger stroke through points in mm on a page, then a frame drawn. */
    private static void stroke(OFDView v, int page, float... mm) {
        // Values come in mm pairs (x, y), so an odd count fails on mm[i + 1]; action 0 is down, 2
        // move, 1 up, with events 40 ms apart per point and the up 10 ms after the last one.
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < mm.length; i += 2) {
            float[] p = viewXY(v, page, mm[i], mm[i + 1]);
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, i == 0 ? 0 : 2, p[0], p[1], 0));
            if (i == mm.length - 2) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20 + 10, 1, p[0], p[1], 0));
        }
        // One draw into an off-screen bitmap the size of the view runs its drawing code after the
        // stroke.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The editing calls: pen, eraser, undo/redo, selection and delete, seal, watermarks, save, export, display modes. */
    private static void edit(File dir, File out, boolean png) throws Exception {
        choose(dir, "LIC-OFD-1");
        ActivityController<PdfViewActivity> c = Robolectric.buildActivity(PdfViewActivity.class).setup();
        OFDView ofd = c.get().findViewById(R.id.ofdview);
        // Waits for page index 0's part, since the strokes below are mapped onto that page.
        await(() -> ofd.getDocument() != null && ofd.getCacheManager().getPagePart(0) != null);
        ofd.setOnRecoveryChangeListener((u, r) -> System.out.println("  undo empty " + u + ", redo empty " + r));
        ofd.setOnClickSealListener((i, s) -> System.out.println("  seal tapped: signature " + i + " (" + s.getSignType() + ")"));
        ofd.setMode(OFDView.MODE_PEN);
        ofd.setPaintColor(OFDView.MODE_PEN, android.graphics.Color.BLUE);
        ofd.setPaintWidth(OFDView.MODE_PEN, 8);
        // A zigzag from (15, 40) to (60, 50) mm on the first page; it passes (35, 50), where the
        // tap below lands.
        stroke(ofd, 0, 15, 40, 25, 45, 35, 50, 45, 52, 55, 50, 60, 50);
        // A straight stroke along y = 57 mm from x = 15 to 50.
        stroke(ofd, 0, 15, 57, 30, 57, 45, 57, 50, 57);
        System.out.println("pen: " + ofd.getPenPaths().size() + " strokes, modified " + ofd.isModify());
        ofd.zoomTo(2);
        ofd.zoomTo(1);
        ofd.setMode(OFDView.MODE_ERASER);
        ofd.setEraserWidth(20);
        // The eraser runs down x = 20 mm from y = 55 to 60, crossing the second stroke at y = 57;
        // the first stroke passes x = 20 near y = 42.5, outside that span.
        stroke(ofd, 0, 20, 55, 20, 57, 20, 59, 20, 60);
        System.out.println("eraser across the second stroke: " + ofd.getPenPaths().size() + " stroke left");
        ofd.undo();
        System.out.println("undo: " + ofd.getPenPaths().size() + " strokes");
        ofd.redo();
        System.out.println("redo: " + ofd.getPenPaths().size() + " stroke");
        ofd.handWriteDone();
        // Page index 0 is read back after handWriteDone, with its first annotation's boundary.
        System.out.println("handWriteDone: annotations on page 1: " + ofd.getOFDAnnotationCount(0) + ", boundary (mm) "
                + ofd.getOFDAnnotationByIndex(0, 0).getBoundary());
        ofd.setMode(OFDView.MODE_NONE);
        // A seal built from a 40 x 40 red square, centred by the arguments at (75, 35) mm on page
        // index 0, where the tap below aims.
        ofd.addSealPictureUI(0, null, 75, 35, square(android.graphics.Color.RED), "Dorvador_OES", "seal-1", "123456");
        ofd.saveAnnotationModel();
        System.out.println("seal signed: " + ofd.getSignaturesCount() + " signature at (mm) "
                + ofd.getSignaturesInfo().get(0).getSignStampList().get(0).getRectF() + ", verify " + ofd.signatureVerify(null));
        // A green square picture on page index 1 inside (10, 40)-(70, 100) mm, within that page's
        // 80 x 120 mm.
        ofd.addPictureUI(1, null, 40, 60, 200, new android.graphics.RectF(10, 40, 70, 100), square(android.graphics.Color.GREEN));
        ofd.saveAnnotationModel();
        ofd.addWaterMark("宋体", "样本", 0, 12, 10, 100, "#808080", java.util.Collections.singletonList(1));
        System.out.println("watermarks: annotations on page 2: " + ofd.getOFDAnnotationCount(1));
        ofd.updaterPage();
        // updaterPage drops the rendered parts; both pages must render again before the capture.
        await(() -> ofd.getCacheManager().getPagePart(0) != null && ofd.getCacheManager().getPagePart(1) != null);
        if (png) png(c.get(), out, "6-ofd-edited.png");
        float[] seal = viewXY(ofd, 0, 75, 35);
        long t = android.os.SystemClock.uptimeMillis();
        // A tap, down then up 50 ms apart, on the seal's point, followed by 400 ms (8 steps) of
        // running.
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, seal[0], seal[1], 0));
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 1, seal[0], seal[1], 0));
        await(() -> false, 8);
        float[] ink = viewXY(ofd, 0, 35, 50);
        // Starts 400 ms after the first tap, past Android's default 300 ms double-tap timeout, so
        // the two taps stay separate.
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 400, t + 400, 0, ink[0], ink[1], 0));
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 400, t + 450, 1, ink[0], ink[1], 0));
        await(() -> false, 8);
        // A drawn frame lets the selection and its menu appear before they are checked.
        ofd.draw(new Canvas(Bitmap.createBitmap(ofd.getWidth(), ofd.getHeight(), Bitmap.Config.ARGB_8888)));
        System.out.println("tap on the handwriting: selected " + (ofd.getAnnotationModel() != null) + ", menu shown "
                + (ofd.findViewById(R.id.delete) != null));
        if (png) png(c.get(), out, "7-ofd-selected.png");
        File saved = new File(out, "LIC-OFD-1-edited.ofd");
        // ofdrw's own reader opens the saved copy, and the annotation counts of all its entities
        // are summed.
        System.out.println("saveAs: " + ofd.saveAs(saved.getPath()) + ", modified " + ofd.isModify() + "; annotations in the file: "
                + new org.ofdrw.reader.OFDReader(saved.toPath()).getAnnotationEntities().stream().mapToInt(e -> e.getAnnots().size()).sum());
        System.out.println("exportPictuare: " + ofd.exportPictuare(out.getPath(), "LIC-OFD-1.png", "PNG", null, false, 150, 100, 0, 0)
                + " -> " + new File(out, "LIC-OFD-1.png"));
        System.out.println("attachments: " + ofd.getAttachmentCount() + ", export note.txt: "
                + ofd.exportAttachment("note.txt", new File(out, "note-out.txt").getPath()) + "; metadata " + ofd.getAllMetadata());
        ofd.setPageBackgroundColor(android.graphics.Color.LTGRAY);
        ofd.setProtectEye(true, android.graphics.Color.argb(60, 255, 200, 0));
        ofd.openRevise(true);
        ofd.setEnabledMagnifier(true);
        float[] finger = viewXY(ofd, 0, 35, 50);
        // The finger stays down while the display settings are printed and captured, and lifts 100
        // ms later.
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 800, t + 800, 0, finger[0], finger[1], 0));
        System.out.println("display: eye protection " + ofd.isProtectEye() + ", revision mode " + ofd.isOpenRevise()
                + ", revision width " + ofd.getReviseWidth() + ", magnifier over the finger at page 1 (35, 50) mm");
        if (png) png(c.get(), out, "8-ofd-display.png");
        ofd.dispatchTouchEvent(android.view.MotionEvent.obtain(t + 800, t + 900, 1, finger[0], finger[1], 0));
        await(() -> false, 8);
        c.pause().stop().destroy();
        Document reopened = Document.open(saved, null);
        // Page 1 is 100 x 60 mm at 150 dpi: 100 x 150 / 25.4 = 590.55, rounded to 591, and 60 mm
        // gives 354.33, rounded to 354.
        int w = Math.round(100 * 150 / 25.4f), h = Math.round(60 * 150 / 25.4f);
        System.out.println("saved file reopened: " + reopened.getPageCount() + " pages, annotations listed on pages 1 and 2: "
                + reopened.getOFDAnnotationCount(0) + ", " + reopened.getOFDAnnotationCount(1) + ", seals " + reopened.getSignaturesCount()
                + "; its page 1 rendered with them " + w + "x" + h);
        if (png) {
            try (OutputStream os = new FileOutputStream(new File(out, "9-saved-page1.png"))) {
                reopened.renderPage(0, null, w, h).compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("  png: " + new File(out, "9-saved-page1.png"));
        }
        // The reopened document is closed only after its page is rendered.
        reopened.close();
    }

    /**
     * A 40 x 40 bitmap of one colour, used as the seal and picture images.
     */
    private static Bitmap square(int color) {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static String mm(OFDView v, int page) {
        // Each entry holds a page's width and height, indexed from 0.
        float[] wh = v.getMapPagesWH().get(page);
        return wh[0] + " x " + wh[1];
    }

    /**
     * Draws the whole window, decor view included, into a bitmap of its size and saves it as a
     * PNG.
     */
    private static void png(android.app.Activity a, File dir, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream(new File(dir, name))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  png: " + new File(dir, name));
    }

    public static void main(String[] args) {
        String arch = System.getProperty("os.arch");
        // Only x86 64-bit hosts get native graphics; all others run the legacy mode without PNGs.
        String mode = arch.equals("amd64") || arch.equals("x86_64") ? "nativeGraphics" : "legacyGraphics";
        Result r = new JUnitCore().run(Request.method(OfdExample.class, mode));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Exit 0 needs a success with exactly one test run, so a mode name that matches nothing
        // still exits 1.
        System.exit(r.wasSuccessful() && r.getRunCount() == 1 ? 0 : 1);
    }
}
