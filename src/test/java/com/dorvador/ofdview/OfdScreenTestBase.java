package com.dorvador.ofdview;

import com.melletro.app.AppTestBase;
import com.melletro.app.OfdExample;
import com.melletro.app.PdfViewActivity;
import com.melletro.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** The OFD licence file (two pages: 100 x 60 mm and 80 x 120 mm) open in PdfViewActivity, as the licence screens open it. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class OfdScreenTestBase extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File file;
    protected ActivityController<PdfViewActivity> activity;
    protected OFDView ofd;

    @Before
    public void openLicence() throws Exception {
        file = new File(tmp.getRoot(), "L-1.ofd");
        OfdExample.writeOfd(file);
        OfdExample.choose(tmp.getRoot(), "L-1");
        activity = Robolectric.buildActivity(PdfViewActivity.class).setup();
        ofd = activity.get().findViewById(R.id.ofdview);
        OfdExample.await(() -> ofd.getDocument() != null);
    }

    /** Closing the screen stops the view's background work. */
    @After
    public void close() {
        activity.pause().stop().destroy();
    }
}
