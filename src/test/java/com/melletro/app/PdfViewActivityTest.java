/*
 * Robolectric tests that PdfViewActivity shows a licence file chosen through OfdExample: the OFD
 * in the OFD view, even with a PDF of the same base name beside it, or else the PDF in the PDF
 * view. Each test writes the example files into a temporary folder and names the base name to
 * OfdExample.choose. It then builds the activity through setup, waits until the document has
 * loaded or drawn, checks which view shows, and ends the activity's lifecycle.
 */
package com.melletro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dorvador.ofdview.OFDView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.model.PagePart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class PdfViewActivityTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheLicenceOfdInTheOfdViewEvenBesideAPdf() throws Exception {
        // Both files share the base name L-1, so the activity has to prefer the OFD over the PDF.
        OfdExample.writeOfd(new File(tmp.getRoot(), "L-1.ofd"));
        OfdExample.writePdf(new File(tmp.getRoot(), "L-1.pdf"));
        OfdExample.choose(tmp.getRoot(), "L-1");
        ActivityController<PdfViewActivity> c = Robolectric.buildActivity(PdfViewActivity.class).setup();
        PdfViewActivity a = c.get();
        OFDView ofd = a.findViewById(R.id.ofdview);
        // The document loads asynchronously, so the test polls until it is set before it reads
        // page counts.
        OfdExample.await(() -> ofd.getDocument() != null);
        assertEquals("证照预览", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, ofd.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pdfView).getVisibility());
        assertEquals(2, ofd.getPageCount());
        assertEquals(0, ofd.getCurrentPage());
        assertTrue(ofd.isSwipeVertical());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void showsTheLicencePdfInThePdfView() throws Exception {
        OfdExample.writePdf(new File(tmp.getRoot(), "L-2.pdf"));
        OfdExample.choose(tmp.getRoot(), "L-2");
        ActivityController<PdfViewActivity> c = Robolectric.buildActivity(PdfViewActivity.class).setup();
        PdfViewActivity a = c.get();
        PDFView pdf = a.findViewById(R.id.pdfView);
        // The private cache manager is read by reflection, because it holds the bitmaps the view
        // has rendered for parts of the page.
        Object cache = ReflectionHelpers.getField(pdf, "cacheManager");
        // the page's green box, drawn in the view's parts of the page
        BooleanSupplier drawn = () -> ReflectionHelpers.<List<PagePart>>callInstanceMethod(cache, "getPageParts").stream()
                .map(PagePart::getRenderedBitmap).anyMatch(b -> {
                    int[] pixels = new int[b.getWidth() * b.getHeight()];
                    b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
                    // A pixel counts as green when its green value is above 120 and its red and
                    // blue values are below 40; for example, (20, 200, 20) passes.
                    return Arrays.stream(pixels).anyMatch(p -> Color.green(p) > 120 && Color.red(p) < 40 && Color.blue(p) < 40);
                });
        OfdExample.await(drawn);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ofdview).getVisibility());
        assertEquals(1, pdf.getPageCount());
        assertTrue(drawn.getAsBoolean());
        // Unlike the back tap in the OFD test, nothing here should finish the activity.
        assertTrue(!a.isFinishing());
        c.pause().stop().destroy();
    }
}
