package com.melletro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorvador.ofdview.OFDView;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class PdfViewActivityTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheLicenceOfdInTheOfdViewEvenBesideAPdf() throws Exception {
        OfdExample.writeOfd(new File(tmp.getRoot(), "L-1.ofd"));
        OfdExample.writePdf(new File(tmp.getRoot(), "L-1.pdf"));
        OfdExample.choose(tmp.getRoot(), "L-1");
        ActivityController<PdfViewActivity> c = Robolectric.buildActivity(PdfViewActivity.class).setup();
        PdfViewActivity a = c.get();
        OFDView ofd = a.findViewById(R.id.ofdview);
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

    /** The PDF view is the served library; its native pdfium cannot load on the JVM, so it shows no pages here. */
    @Test
    public void showsTheLicencePdfInThePdfView() throws Exception {
        OfdExample.writePdf(new File(tmp.getRoot(), "L-2.pdf"));
        OfdExample.choose(tmp.getRoot(), "L-2");
        ActivityController<PdfViewActivity> c = Robolectric.buildActivity(PdfViewActivity.class).setup();
        PdfViewActivity a = c.get();
        settle();
        PDFView pdf = a.findViewById(R.id.pdfView);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ofdview).getVisibility());
        assertEquals(0, pdf.getPageCount());
        assertTrue(!a.isFinishing());
        c.pause().stop().destroy();
    }
}
