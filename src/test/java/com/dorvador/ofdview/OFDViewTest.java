/*
 * Robolectric tests of the licence screen's OFD view covering viewing: loading, page layout,
 * coordinate mapping, background rendering, touch scrolling and flinging, pinch and double-tap
 * zoom, and zooming and moving by call. The two pages differ in size, so the expected numbers are
 * worked from the content rectangle, the page ratio and the divider. Touches are built as real
 * multi-pointer MotionEvents and sent through dispatchTouchEvent. Work that happens off the test
 * thread is waited on with OfdExample.await.
 */
package com.dorvador.ofdview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorvador.ofdview.models.PagePart;
import com.melletro.app.OfdExample;
import com.melletro.app.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** OFDView's viewing calls, on the OFD licence file PdfViewActivity shows (two pages: 100 x 60 mm and 80 x 120 mm). */
public class OFDViewTest extends OfdScreenTestBase {

    private void rendered(int page) {
        // Polls until the cache holds a rendered part for the page, because pages are rendered in
        // the background.
        OfdExample.await(() -> ofd.getCacheManager().getPagePart(page) != null);
    }

    @Test
    public void opensFromBytesOrReportsABadFile() throws Exception {
        List<String> calls = new ArrayList<>();
        ofd.fromFile(Files.readAllBytes(file.toPath()), null).onLoad(() -> calls.add("loaded"))
                .onError(t -> calls.add("error")).load();
        // The listeners fire later, so the test waits for the first one before checking.
        OfdExample.await(() -> !calls.isEmpty());
        assertEquals("[loaded]", calls.toString());
        assertEquals(2, ofd.getPageCount());
        ofd.fromFile("not an OFD file".getBytes(), null).onLoad(() -> calls.add("loaded"))
                .onError(t -> calls.add("error")).load();
        OfdExample.await(() -> calls.size() > 1);
        assertEquals("[loaded, error]", calls.toString());
        // A failed load leaves no document.
        assertEquals(null, ofd.getDocument());
    }

    @Test
    public void laysPagesOutAtTheirSizeVerticallyOrHorizontally() {
        float w = ofd.getContentRect().width();
        // Page sizes in millimetres, as stored in the file.
        assertArrayEquals(new float[]{100, 60}, ofd.getMapPagesWH().get(0), 0);
        assertArrayEquals(new float[]{80, 120}, ofd.getMapPagesWH().get(1), 0);
        // vertical: the widest page fills the width, the other is centred, one below the other
        assertArrayEquals(new float[]{w, w * 0.6f}, ofd.getMapOptimalPagesWH().get(0), 0.01f);
        assertEquals(w / 100, ofd.getPageRadio(1), 0.001f);
        // Page 1 uses the same ratio w/100, so it is 0.8w wide; centring leaves (w - 0.8w) / 2 =
        // 0.1w on each side.
        assertEquals(w * 0.1f, ofd.calculateGabW(1, true), 0.01f);
        assertEquals(w * 0.6f + ofd.getDivider(), ofd.getVerticalPageTop(1), 0.01f);

        // After this reload the pages sit side by side, as the horizontal getters below show.
        ofd.reload(0, false, true);
        float h = ofd.getContentRect().height();
        // The scale fits both the widest page (100 mm) into the width and the tallest page (120
        // mm) into the height.
        float ratio = Math.min(w / 100, h / 120);
        assertEquals(ratio, ofd.getPageRadio(0), 0.001f);
        assertEquals(100 * ratio + ofd.getDivider(), ofd.getHorizontalPageLeft(1), 0.01f);
        // Page 0 is 60 mm tall against a band 120 mm tall, so it is centred with (120 - 60) / 2 =
        // 30 mm above it.
        assertEquals(30 * ratio, ofd.calculateGabW(0, false), 0.01f);
        ofd.jumpTo(1, false);
        assertEquals(1, ofd.getCurrentPage());
        assertTrue(ofd.getCurrentXOffset() < 0);
        // A jump to page 1 scrolls left (a negative x offset) and centres that page vertically.
        assertEquals((h - 120 * ratio) / 2, ofd.getCurrentYOffset(), 0.01f);
    }

    @Test
    public void mapsMillimetresToTheViewAndBack() {
        // Document coordinates of the point (10, 20) mm on page 1. Mapping them back gives the
        // millimetres together with the page index.
        float[] doc = ofd.getZoomXYPage(1, 10, 20);
        float[] real = ofd.getRealXYPage(doc[0], doc[1]);
        assertArrayEquals(new float[]{10, 20, 1}, real, 0.01f);
        // View coordinates are document coordinates plus the current offsets.
        float[] view = {doc[0] + ofd.getCurrentXOffset(), doc[1] + ofd.getCurrentYOffset()};
        assertArrayEquals(new float[]{10, 20, 1}, ofd.getDocXYPage(view[0], view[1]), 0.01f);
        float[] mapped = {10, 20};
        // getMatrix must carry millimetres on page 1 to the same document point as getZoomXYPage.
        ofd.getMatrix(1).mapPoints(mapped);
        assertArrayEquals(doc, mapped, 0.01f);
        // beside page 2 (in its centring gap): within its band, not on the page
        float beside = ofd.calculateGabW(1, true) / 2;
        // With false, a point counts for the page whose band it lies in; with true, it must lie on
        // the page itself, so -1 is returned here.
        assertEquals(1, ofd.getXYPage(beside, doc[1], false));
        assertEquals(-1, ofd.getXYPage(beside, doc[1], true));
        // The test expects 0 for page 5, which does not exist in this two-page file.
        assertEquals(0, ofd.getPagePivotY(5));
    }

    /** Records the bitmaps draw() puts on the canvas and where. */
    private static class Recorder extends Canvas {
        /**
         * Records only drawBitmap(Bitmap, Rect, RectF, Paint) calls and never calls super, so
         * nothing is drawn; the 10 x 10 backing bitmap only gives the canvas a target.
         */
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<RectF> places = new ArrayList<>();

        Recorder() {
            super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            bitmaps.add(bitmap);
            places.add(new RectF(dst));
        }
    }

    @Test
    public void rendersVisiblePagesInTheBackgroundForDraw() {
        rendered(0);
        rendered(1);
        PagePart first = ofd.getCacheManager().getPagePart(0);
        Bitmap bitmap = first.getContentBitmap();
        float[] opt = ofd.getMapOptimalPagesWH().get(0);
        // The page bitmap is as wide as the page's optimal width, rounded to pixels.
        assertEquals(Math.round(opt[0]), bitmap.getWidth());
        // the red box of page 1 is at 10..50 x 10..30 mm
        float radio = ofd.getPageRadio(0);
        // Red inside the box at (20, 15) mm and white outside it at (70, 40) mm, both scaled to
        // pixels by the page ratio.
        assertEquals(0xFFFF0000, bitmap.getPixel((int) (20 * radio), (int) (15 * radio)));
        assertEquals(0xFFFFFFFF, bitmap.getPixel((int) (70 * radio), (int) (40 * radio)));
        Recorder canvas = new Recorder();
        ofd.draw(canvas);
        assertTrue(canvas.bitmaps.contains(bitmap));
        // At zoom 1 with no offset, draw() places the cached bitmap at the page's origin and at
        // its optimal size.
        assertEquals(new RectF(0, 0, Math.round(opt[0]), Math.round(opt[1])), canvas.places.get(canvas.bitmaps.indexOf(bitmap)));

        // zoomed in, the visible region of a page is rendered at the zoom, in mm
        ofd.zoomTo(3);
        // The zoom alone is not enough, so the test calls loadPages to ask for new parts at this
        // zoom.
        ofd.loadPages();
        OfdExample.await(() -> ofd.getCacheManager().getScaledPart(0) != null);
        PagePart region = ofd.getCacheManager().getScaledPart(0);
        RectF mm = region.getPageRelativeBounds();
        assertEquals(3f, region.getZoom(), 0);
        // The region's pixel width matches its width in millimetres times the page ratio, within 1
        // pixel.
        assertEquals(Math.round(mm.width() * ofd.getPageRadio(0)), region.getContentBitmap().getWidth(), 1);
        assertEquals(0, mm.left, 0.01f);
        // The region starts at the page's left edge and spans one content width, converted to
        // millimetres.
        assertEquals(ofd.getContentRect().width() / ofd.getPageRadio(0), mm.width(), 0.1f);
        canvas = new Recorder();
        ofd.draw(canvas);
        assertTrue(canvas.bitmaps.contains(region.getContentBitmap()));
    }

    private MotionEvent event(long down, long time, int action, float... xy) {
        // xy holds one x,y pair per pointer, and the pointer ids follow their order: 0, 1, and so
        // on.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Built with no meta state or buttons, a precision of 1, and device, edge flags, source
        // and flags all 0.
        return MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void touch(long down, long time, int action, float... xy) {
        ofd.dispatchTouchEvent(event(down, time, action, xy));
    }

    @Test
    public void scrollsAndFlingsByTouchTellingTheListeners() {
        List<String> pages = new ArrayList<>();
        List<Float> scrolled = new ArrayList<>();
        // Reloads the file with vertical swiping and scaling enabled, with listeners for page
        // changes and scroll offsets.
        ofd.fromFile(file, null).defaultPage(0).swipeVertical(true).enabledScale(true)
                .onPageChangeListener((page, count) -> pages.add(page + "/" + count))
                .onPageScroll((page, offset) -> scrolled.add(offset)).load();
        OfdExample.await(() -> ofd.getDocument() != null);
        // Zooming in first leaves room to scroll.
        ofd.zoomTo(2);
        float y0 = ofd.getCurrentYOffset();
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 360, 900);
        // Ten slow moves of 30 px each, 100 ms apart, move the content up by 300 px; the test
        // expects the offset to follow within half a pixel.
        for (int i = 1; i <= 10; i++) touch(t, t + i * 100, MotionEvent.ACTION_MOVE, 360, 900 - 30 * i);
        assertEquals(y0 - 300, ofd.getCurrentYOffset(), 0.5f);
        // The finger rests for 500 ms before it is lifted, so the release has no speed to fling
        // with.
        touch(t, t + 1500, MotionEvent.ACTION_MOVE, 360, 600);
        touch(t, t + 1500, MotionEvent.ACTION_UP, 360, 600);
        assertTrue(scrolled.get(scrolled.size() - 1) > 0);

        float y1 = ofd.getCurrentYOffset();
        t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 360, 900);
        // Five fast moves of 60 px each, 10 ms apart, lift the finger 300 px up after about 60 ms.
        for (int i = 1; i <= 5; i++) touch(t, t + i * 10, MotionEvent.ACTION_MOVE, 360, 900 - 60 * i);
        touch(t, t + 60, MotionEvent.ACTION_UP, 360, 600);
        OfdExample.await(() -> false, 40);
        // The content travels more than 400 px, beyond the 300 px dragged, so the fling carried it
        // further.
        assertTrue(ofd.getCurrentYOffset() < y1 - 400);
        assertTrue(pages.contains("0/2") && pages.contains("1/2"));
        assertEquals(1, ofd.getCurrentPage());
    }

    @Test
    public void zoomsByPinchAndDoubleTapAroundTheFingers() {
        // The document point under (360, 300), which is the midpoint between the two fingers.
        float[] before = ofd.getDocXYPage(360, 300);
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 180, 300);
        touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180, 300, 540, 300);
        // Each finger moves 20 px outward per step, so the midpoint stays at 360 while the spread
        // grows from 360 to 600 px.
        for (int i = 1; i <= 6; i++) touch(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 180 - 20 * i, 300, 540 + 20 * i, 300);
        touch(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 300, 660, 300);
        touch(t, t + 210, MotionEvent.ACTION_UP, 60, 300);
        assertTrue(ofd.getZoom() > 1.3f);
        // The zoom is centred on the fingers: the same document point stays under the midpoint,
        // within 0.5 px.
        assertArrayEquals(before, ofd.getDocXYPage(360, 300), 0.5f);

        ofd.zoomTo(1);
        ofd.moveTo(0, 0, false);
        before = ofd.getDocXYPage(200, 150);
        t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart at one spot make a double tap.
        touch(t, t, MotionEvent.ACTION_DOWN, 200, 150);
        touch(t, t + 50, MotionEvent.ACTION_UP, 200, 150);
        touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, 200, 150);
        touch(t + 150, t + 200, MotionEvent.ACTION_UP, 200, 150);
        OfdExample.await(() -> false, 20);
        // The double tap zooms to 2 and keeps the tapped point in place.
        assertEquals(2f, ofd.getZoom(), 0);
        assertArrayEquals(before, ofd.getDocXYPage(200, 150), 0.5f);
    }

    @Test
    public void zoomsAndMovesByCall() {
        ofd.zoomTo(3);
        assertEquals(3f, ofd.getZoom(), 0);
        assertTrue(ofd.isZoomed());
        // Moves the view to offset (-500, -500) before zooming about (300, 400).
        ofd.moveTo(-500, -500, false);
        float[] before = ofd.getDocXYPage(300, 400);
        // The point under (300, 400) must stay under it while the zoom changes from 3 to 2.
        ofd.zoomCenteredTo(2, new PointF(300, 400), 0);
        assertArrayEquals(before, ofd.getDocXYPage(300, 400), 0.01f);
        ofd.moveTo(500, 500, false);
        // A move past the top-left corner is held at offset 0.
        assertEquals(0, ofd.getCurrentXOffset(), 0);
        assertEquals(0, ofd.getCurrentYOffset(), 0);
        ofd.moveRelativeTo(-100, -50);
        assertEquals(-100, ofd.getCurrentXOffset(), 0);
        assertEquals(-50, ofd.getCurrentYOffset(), 0);
        ofd.resetZoomWithAnimation();
        // The animated reset needs time, so the test waits before checking the zoom.
        OfdExample.await(() -> false, 20);
        assertEquals(1f, ofd.getZoom(), 0);
        assertTrue(!ofd.isZoomed());
        ofd.jumpTo(1, true);
        OfdExample.await(() -> false, 20);
        assertEquals(1, ofd.getCurrentPage());
        // The animated jump to the last page stops with that page's bottom at the bottom of the
        // content: content height minus the page's top and height.
        assertEquals(ofd.getContentRect().height() - ofd.getVerticalPageTop(1) - ofd.getMapOptimalPagesWH().get(1)[1],
                ofd.getCurrentYOffset(), 0.5f);
    }
}
