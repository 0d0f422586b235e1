/*
 * Previews the licence file of the card chosen in CardInfoManager, read from the folder held in
 * SanxinConstant.pdfUrl. onCreate makes the back button finish the screen. It then loads the
 * licence code plus .pdf into the PDF viewer if that file exists. If the same code plus .ofd also
 * exists, the PDF viewer is hidden and the OFD viewer shows that file instead, so OFD wins when
 * both are present. The page-change, load and page-error callbacks do nothing.
 */
package com.melletro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.dorvador.ofdview.OFDView;
import com.melletro.app.manager.CardInfoManager;

import java.io.File;

public class PdfViewActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, com.joanzapata.pdfview.listener.OnPageChangeListener {
    ImageView iv_back;
    TextView tv_title;
    private PDFView pdfView;
    private OFDView ofdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("证照预览");

        pdfView = findViewById(R.id.pdfView);


        // The path is pdfUrl, then the chosen licence code, then the extension, so pdfUrl must end
        // with a separator. If no such file exists, the PDF viewer is left empty.
        if (FileUtils.isFileExists(SanxinConstant.pdfUrl + CardInfoManager.instance().getChoose3025().getLicenceCode() + ".pdf")) {
            displayFromFile(new File(SanxinConstant.pdfUrl + CardInfoManager.instance().getChoose3025().getLicenceCode() + ".pdf"));
        }
        ofdview = findViewById(R.id.ofdview);
        // an OFD file, if present, is shown instead of the PDF
        if (FileUtils.isFileExists(SanxinConstant.pdfUrl + CardInfoManager.instance().getChoose3025().getLicenceCode() + ".ofd")) {
            pdfView.setVisibility(View.GONE);
            ofdview.setVisibility(View.VISIBLE);
            ofdview.fromFile(new File(SanxinConstant.pdfUrl + CardInfoManager.instance().getChoose3025().getLicenceCode() + ".ofd"),null)
                    .defaultPage(0)
                    .swipeVertical(true)
                    .enabledScale(true)
                    .load();
        }
    }


    /**
     * Configures the PDF viewer for one file and starts loading it.
     */
    private void displayFromFile(File file) {

        // Page swiping is off, and pages sit 10 dp apart with a scroll handle. Annotations are
        // rendered. This activity receives the page-change, load and error callbacks.
        pdfView.fromFile(file)
                .defaultPage(0)
                .onPageChange(this)
                .enableSwipe(false)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .load();
    }

    @Override
    public void onPageChanged(int i, int i1) {

    }

    @Override
    public void loadComplete(int i) {

    }

    @Override
    public void onPageError(int i, Throwable throwable) {

    }
}
