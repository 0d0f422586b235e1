/*
 * Robolectric tests that drive the licence screen's OFD view by touches and calls, and check ink,
 * erasing, undo and redo, selection, pictures, seals, watermarks, saving and display overlays. The
 * view, the file and the temp folder come from OfdScreenTestBase. The helpers turn page positions
 * in millimetres into view touches through OfdExample.viewXY, and draw frames onto throwaway
 * bitmaps. Some tests pass Canvas subclasses to draw() to record what the view paints.
 */
package com.dorvador.ofdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.models.OFDAnnotation;
import com.dorvador.ofdview.pen.AnnoPath;
import com.melletro.app.OfdExample;
import com.melletro.app.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * OFDView's editing calls on the OFD licence file PdfViewActivity shows (pages 100 x 60 mm and 80 x 120 mm).
 */
public class OFDEditTest extends OfdScreenTestBase {

    /** A one-finger stroke through the view points (x, y mm on a page). */
    private void stroke(int page, float... mm) {
        // All events of one stroke share this down time. Each later point is 40 ms after the one
        // before it, because the time is i * 20 and i steps by 2.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < mm.length; i += 2) {
            float[] v = OfdExample.viewXY(ofd, page, mm[i], mm[i + 1]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            ofd.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, v[0], v[1], 0));
            // The last pair is sent twice: first as a move (or as the down, if there is only one
            // pair) and then as the up, 10 ms later at the same spot. So stroke(0, 70, 40) is only
            // a down and an up, which is a tap.
            if (i == mm.length - 2) ofd.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, v[0], v[1], 0));
        }
        frame();
    }

    /** Draws the view, as the screen does after each change. */
    private void frame() {
        ofd.draw(new Canvas(Bitmap.createBitmap(ofd.getWidth(), ofd.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void tap(int page, float x, float y) {
        // Unlike stroke, a tap takes a single page position and sends a down and an up 50 ms apart
        // at that spot.
        float[] v = OfdExample.viewXY(ofd, page, x, y);
        long t = SystemClock.uptimeMillis();
        ofd.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v[0], v[1], 0));
        ofd.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v[0], v[1], 0));
        // The condition is never true, so only the second argument ends the wait, which gives work
        // queued by the tap time to run.
        OfdExample.await(() -> false, 8);
    }

    @Test
    public void handwritingBecomesAnAnnotationAndSurvivesZoom() {
        ofd.setMode(OFDView.MODE_PEN);
        ofd.setPaintColor(OFDView.MODE_PEN, Color.BLUE);
        ofd.setPaintWidth(OFDView.MODE_PEN, 6);
        // Samples at (20,20), (30,25), (40,30) and (50,35) mm on the first page.
        stroke(0, 20, 20, 30, 25, 40, 30, 50, 35);
        assertEquals(1, ofd.getPenPaths().size());
        assertTrue(ofd.isModify());
        PointF first = ofd.getPenPaths().get(0).getPoints().get(0);
        // Gives the first point's position in page millimetres before the zoom, to compare with
        // the same point afterwards.
        float[] mm = ofd.getRealXYPage(first.x, first.y);
        ofd.zoomTo(2);
        first = ofd.getPenPaths().get(0).getPoints().get(0);
        float[] zoomed = ofd.getRealXYPage(first.x, first.y);
        // The stored points change with the zoom, but they must still map to the same millimetres,
        // within 0.5 mm.
        assertEquals(mm[0], zoomed[0], 0.5f);
        assertEquals(mm[1], zoomed[1], 0.5f);
        ofd.zoomTo(1);

        // a tap with the pen leaves a stroke without points, which the zoom carries along too
        stroke(0, 70, 40);
        ofd.zoomTo(2);
        ofd.zoomTo(1);

        // Turns the pending pen strokes into one annotation and empties the list of strokes. The
        // point-less tap stroke adds no second annotation, so the count stays at 1.
        ofd.handWriteDone();
        assertTrue(ofd.getPenPaths().isEmpty());
        List<OFDAnnotation> annots = ofd.getOFDAnnotationByPage(0);
        assertEquals(1, annots.size());
        assertEquals("Stamp", annots.get(0).getType());
        RectF b = annots.get(0).getBoundary();
        // the outline round the samples (the last one only ends the stroke), in mm on the page
        assertEquals(new RectF(20, 20, 40, 30).toString(), new RectF(Math.round(b.left), Math.round(b.top),
                Math.round(b.right), Math.round(b.bottom)).toString());
    }

    @Test
    public void eraserRemovesTheStrokesItCrossesAndUndoRedoBringsThemBack() {
        List<String> changes = new ArrayList<>();
        // Records the undoEmpty/redoEmpty pair after each change to the history, so "false/true"
        // means there is something to undo and nothing to redo.
        ofd.setOnRecoveryChangeListener((undoEmpty, redoEmpty) -> changes.add(undoEmpty + "/" + redoEmpty));
        ofd.setMode(OFDView.MODE_PEN);
        stroke(0, 20, 20, 40, 20, 60, 20);
        stroke(0, 20, 45, 40, 45, 60, 45);
        assertEquals(2, ofd.getPenPaths().size());
        assertEquals("false/true", changes.get(changes.size() - 1));
        ofd.setMode(OFDView.MODE_ERASER);
        ofd.setEraserWidth(20);
        // A vertical eraser pass at x = 39 mm from y 12 to 27 crosses the stroke at y = 20 and
        // stays clear of the one at y = 45.
        stroke(0, 39, 12, 39, 15, 39, 18, 39, 21, 39, 24, 39, 27);
        assertEquals(1, ofd.getPenPaths().size());
        // The remaining stroke is the lower one: its first point maps to about 45 mm.
        assertEquals(45, ofd.getRealXYPage(0, ofd.getPenPaths().get(0).getPoints().get(0).y)[1], 1);
        // The history holds three steps (two strokes, then the erase). Undo first brings the
        // erased stroke back and fills redo.
        ofd.undo();
        assertEquals(2, ofd.getPenPaths().size());
        assertFalse(ofd.isRedoEmpty());
        ofd.undo();
        ofd.undo();
        assertEquals(0, ofd.getPenPaths().size());
        assertTrue(ofd.isUndoEmpty());
        // Redo replays the first stroke only, so afterwards both undo and redo hold steps.
        ofd.redo();
        assertEquals(1, ofd.getPenPaths().size());
        assertEquals("false/false", changes.get(changes.size() - 1));
    }

    @Test
    public void annotationsAreSelectedByTouchAndDeletedFromTheirMenuUnlessReadOnly() {
        ofd.setMode(OFDView.MODE_PEN);
        // The stroke runs along y = 20 + (x - 20) / 2, so the tap at (30, 25) lands on the ink.
        stroke(0, 20, 20, 40, 30, 60, 40);
        ofd.handWriteDone();
        ofd.setMode(OFDView.MODE_NONE);
        // In read-only mode the same tap selects nothing.
        ofd.setReadOnlyMode(true);
        tap(0, 30, 25);
        assertNull(ofd.getAnnotationModel());
        ofd.setReadOnlyMode(false);
        tap(0, 30, 25);
        assertNotNull(ofd.getAnnotationModel());
        // The menu is checked only after a frame has been drawn, as it would be on screen.
        frame();
        View menu = ofd.findViewById(R.id.delete);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        assertTrue(ofd.getOFDAnnotationByPage(0).isEmpty());
        assertNull(ofd.getAnnotationModel());
        // Deleting is a step in the history, so undo restores the annotation and redo removes it
        // again.
        ofd.undo();
        assertEquals(1, ofd.getOFDAnnotationCount(0));
        ofd.redo();
        assertEquals(0, ofd.getOFDAnnotationCount(0));
    }

    @Test
    public void aLinkOnThePageLeavesTheAnnotationsAfterItSelectable() throws Exception {
        // the licence file with a link over its first page, put there by the one who now annotates it
        File linked = new File(tmp.getRoot(), "linked.ofd");
        // Reads the licence file and writes a copy with a Link annotation on its first page (ofdrw
        // counts pages from 1). It covers 5..95 by 5..55 mm, which includes the later tap. The
        // copy is written when the try block closes.
        try (org.ofdrw.reader.OFDReader r = new org.ofdrw.reader.OFDReader(file.toPath());
             org.ofdrw.layout.OFDDoc doc = new org.ofdrw.layout.OFDDoc(r, linked.toPath())) {
            doc.addAnnotation(1, new org.ofdrw.layout.edit.Annotation(5, 5, 90, 50,
                    org.ofdrw.core.annotation.pageannot.AnnotType.Link, ctx -> { }).setCreator("张三"));
        }
        // The user name matches the link's creator.
        ofd.setUserName("张三");
        ofd.fromFile(linked, null).load();
        OfdExample.await(() -> ofd.getDocument() != null);
        assertEquals("Link", ofd.getOFDAnnotationByPage(0).get(0).getType());
        ofd.setMode(OFDView.MODE_PEN);
        stroke(0, 20, 20, 40, 30, 60, 40);
        ofd.handWriteDone();
        ofd.setMode(OFDView.MODE_NONE);
        // The tap hits both the link and the new ink; the test expects the ink (Stamp) to be
        // selected, not the link.
        tap(0, 30, 25);
        assertNotNull(ofd.getAnnotationModel());
        assertEquals("Stamp", ofd.getAnnotationModel().getType());
    }

    @Test
    public void strokesDrawnAfterAPictureBlendAsBefore() {
        // Commits a green picture annotation before any ink is drawn.
        ofd.addPictureUI(0, null, 50, 30, 255, new RectF(60, 10, 90, 40), picture(Color.GREEN));
        frame();
        ofd.saveAnnotationModel();
        ofd.setMode(OFDView.MODE_PEN);
        stroke(0, 20, 20, 40, 30, 60, 40);
        List<android.graphics.Xfermode> modes = new ArrayList<>();
        // The canvas records the transfer mode of the paint used in each drawPath call.
        ofd.draw(new Canvas(Bitmap.createBitmap(ofd.getWidth(), ofd.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(android.graphics.Path path, android.graphics.Paint paint) {
                modes.add(paint.getXfermode());
                super.drawPath(path, paint);
            }
        });
        assertFalse(modes.isEmpty());
        // A null Xfermode means plain source-over drawing, so no stroke may carry a blend mode
        // left behind by the picture.
        for (android.graphics.Xfermode mode : modes) assertNull(mode);
    }

    private Bitmap picture(int color) {
        // A solid 40 x 40 bitmap, used as picture or seal image content.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void aSealIsPlacedMovedAndSignedAndATapOnItIsReported() {
        List<String> taps = new ArrayList<>();
        // Records the index and sign type reported for each tap on a seal.
        ofd.setOnClickSealListener((index, signature) -> taps.add(index + " " + signature.getSignType()));
        ofd.addSealPictureUI(0, null, 50, 30, picture(Color.RED), "Dorvador_OES", "seal-1", "123456");
        // Placing a seal opens it for editing in MODE_SIGN_PIC, so the stroke below drags it
        // instead of drawing.
        assertEquals(OFDView.MODE_SIGN_PIC, ofd.getAnnotationModel().getMode());
        frame();
        // Drags the seal 15 mm to the right, from x 50 to 65.
        stroke(0, 50, 30, 55, 30, 60, 30, 65, 30);
        ofd.saveAnnotationModel();
        assertEquals(1, ofd.getSignaturesCount());
        RectF r = ofd.getSignaturesInfo().get(0).getSignStampList().get(0).getRectF();
        // After the save, the left edge has moved by the drag: 30 + 15 = 45 mm, within 1 mm.
        assertEquals(30 + 15, r.left, 1f);
        assertTrue(ofd.signatureVerify(null));
        tap(0, r.centerX(), r.centerY());
        // The test expects the first signature to be reported with index 1 and type Seal.
        assertEquals("[1 Seal]", taps.toString());
    }

    @Test
    public void watermarksAreSavedExportedAndTheFileKeepsThem() throws Exception {
        ofd.addPictureUI(0, null, 50, 30, 255, new RectF(60, 10, 90, 40), picture(Color.GREEN));
        ofd.saveAnnotationModel();
        ofd.addWaterMark("宋体", "样本", 0, 12, 10, 45, "#808080", null);
        // One picture plus a watermark on each of the two pages gives 3, so a null page list
        // places the watermark on both pages.
        assertEquals(3, ofd.getOFDAnnotationCount(0) + ofd.getOFDAnnotationCount(1));
        assertTrue(ofd.isModify());
        File out = new File(tmp.getRoot(), "copy.ofd");
        // saveAs writes a copy and clears the modified flag.
        assertTrue(ofd.saveAs(out.getPath()));
        assertFalse(ofd.isModify());
        try (org.ofdrw.reader.OFDReader r = new org.ofdrw.reader.OFDReader(out.toPath())) {
            // The copy, read back with ofdrw, holds the same 3 annotations summed over its pages.
            assertEquals(3, r.getAnnotationEntities().stream().mapToInt(e -> e.getAnnots().size()).sum());
        }
        assertTrue(ofd.exportPictuare(tmp.getRoot().getPath(), "L-1.png", "PNG", null, false, 150, 100, 0, 0));
        assertTrue(new File(tmp.getRoot(), "L-1.png").length() > 0);
        // The licence file comes with one attachment; it is exported and read back as UTF-8 text.
        assertEquals(1, ofd.getAttachmentCount());
        File note = new File(tmp.getRoot(), "out.txt");
        assertTrue(ofd.exportAttachment("note.txt", note.getPath()));
        assertEquals("证照附件", new String(java.nio.file.Files.readAllBytes(note.toPath()), "UTF-8"));
    }

    /** The file keeps mm to three decimals. */
    private static void assertNear(RectF expected, RectF actual) {
        assertEquals(expected.left, actual.left, 0.001f);
        assertEquals(expected.top, actual.top, 0.001f);
        assertEquals(expected.right, actual.right, 0.001f);
        assertEquals(expected.bottom, actual.bottom, 0.001f);
    }

    @Test
    public void editsSavedInTheFileAreListedAgainWhenItIsOpenedAgain() {
        ofd.setMode(OFDView.MODE_PEN);
        ofd.setPaintColor(OFDView.MODE_PEN, Color.BLUE);
        stroke(0, 20, 20, 40, 30, 60, 40);
        ofd.handWriteDone();
        ofd.setMode(OFDView.MODE_NONE);
        // The seal goes onto the same page as the ink, and the watermark only onto the second page
        // (index 1).
        ofd.addSealPictureUI(0, null, 80, 40, picture(Color.RED), "Dorvador_OES", "seal-1", "123456");
        ofd.saveAnnotationModel();
        ofd.addWaterMark("宋体", "样本", 0, 12, 10, 45, "#808080", java.util.Collections.singletonList(1));
        // Keeps the ink boundary and seal rectangle as they were before saving, to compare after
        // reopening.
        RectF ink = ofd.getOFDAnnotationByPage(0).get(0).getBoundary();
        RectF seal = ofd.getSignaturesInfo().get(0).getSignStampList().get(0).getRectF();
        assertTrue(ofd.save());
        // Closes the screen so that a fresh activity opens the saved file from scratch.
        close();
        activity = org.robolectric.Robolectric.buildActivity(com.melletro.app.PdfViewActivity.class).setup();
        ofd = activity.get().findViewById(R.id.ofdview);
        OfdExample.await(() -> ofd.getDocument() != null);

        // A freshly opened file counts as unchanged.
        assertFalse(ofd.isModify());
        OFDAnnotation again = ofd.getOFDAnnotationByPage(0).get(0);
        assertNear(ink, again.getBoundary());
        // The ink is read back as a path in the annotation's appearance, with the pen colour as
        // its fill.
        com.dorvador.ofdview.models.graphic.OFDPath path = (com.dorvador.ofdview.models.graphic.OFDPath) again.getAppearance().get(0);
        assertEquals(Color.BLUE, path.getFillColor().getColor());
        assertEquals("样本", ofd.getOFDAnnotationByPage(1).get(0).getParameters().get("content"));
        assertEquals(1, ofd.getSignaturesCount());
        assertNear(seal, ofd.getSignaturesInfo().get(0).getSignStampList().get(0).getRectF());
        List<String> taps = new ArrayList<>();
        ofd.setOnClickSealListener((index, signature) -> taps.add(index + " " + signature.getSignType()));
        // The reopened seal must still answer a tap.
        tap(0, seal.centerX(), seal.centerY());
        assertEquals("[1 Seal]", taps.toString());
        // deleted, saved and opened again: gone from the file
        ofd.deleteAnnotation(0, again.getId());
        assertTrue(ofd.save());
        // Opens the file directly, without the view, so the counts come from what was written: no
        // ink left on page 0, and the watermark still on page 1.
        Document saved = Document.open(file, null);
        assertEquals(0, saved.getOFDAnnotationCount(0));
        assertEquals(1, saved.getOFDAnnotationCount(1));
        saved.close();
    }

    @Test
    public void displayModesDrawOverThePages() {
        // Waits until page 0 has been rendered, so that the draws below include it.
        OfdExample.await(() -> ofd.getCacheManager().getPagePart(0) != null);
        ofd.setPageBackgroundColor(Color.YELLOW);
        ofd.setProtectEye(true, Color.argb(80, 0, 255, 0));
        ofd.openRevise(true);
        // Revise mode takes a quarter of the view's width.
        assertEquals(ofd.getWidth() / 4f, ofd.getReviseWidth(), 0);
        List<Integer> fills = fillsDrawn();
        assertTrue(fills.contains(Color.YELLOW));
        assertTrue(fills.contains(Color.argb(80, 0, 255, 0)));
        // the magnifier draws the pages once more while a finger is down, and not after
        ofd.setEnabledMagnifier(true);
        long t = SystemClock.uptimeMillis();
        // One finger goes down in the middle of the view and stays there until the up below.
        ofd.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ofd.getWidth() / 2f, ofd.getHeight() / 2f, 0));
        // While the finger is down, every recorded fill appears twice.
        assertEquals(2 * fills.size(), fillsDrawn().size());
        ofd.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, ofd.getWidth() / 2f, ofd.getHeight() / 2f, 0));
        assertEquals(fills.size(), fillsDrawn().size());
    }

    /** The colours of the rectangles drawn over the pages in one frame. */
    private List<Integer> fillsDrawn() {
        // Only drawRect(RectF, Paint) calls are recorded; any other drawRect form is not counted.
        List<Integer> fills = new ArrayList<>();
        ofd.draw(new Canvas(Bitmap.createBitmap(ofd.getWidth(), ofd.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, android.graphics.Paint paint) {
                fills.add(paint.getColor());
                super.drawRect(rect, paint);
            }
        });
        return fills;
    }
}
