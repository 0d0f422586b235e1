package com.dorvador.ofdview.task;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.models.PagePart;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * The render worker: takes requests (a page, or a region of it in mm, at a size in px), renders
 * them with the document in the background and hands each PagePart to OFDView.onBitmapRendered on
 * the main thread, in the order asked.
 */
public class RenderingTask extends AsyncTask<Void, PagePart, Void> {
    private final OFDView ofdView;
    private final LinkedBlockingDeque<PagePart> queue = new LinkedBlockingDeque<>();

    public RenderingTask(OFDView ofdView) {
        this.ofdView = ofdView;
    }

    /** Queues a render: region null means the whole page, with bounds (0,0,1,1) relative to it. */
    public void addRenderingTask(int page, RectF region, int width, int height, float zoom) {
        queue.addLast(new PagePart(page, null, region == null ? new RectF(0, 0, 1, 1) : region,
                region != null, zoom, width, height));
    }

    /** Drops the requests not rendered yet. */
    public void stopRendering() {
        queue.clear();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        while (!isCancelled()) {
            PagePart request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                return null;
            }
            Document document = ofdView.getDocument();
            if (document == null) continue;
            try {
                Bitmap bitmap = document.renderPage(request.getPage(), request.isScaled() ? request.getPageRelativeBounds() : null,
                        request.getWidth(), request.getHeight());
                publishProgress(new PagePart(request.getPage(), bitmap, request.getPageRelativeBounds(),
                        request.isScaled(), request.getZoom(), request.getWidth(), request.getHeight()));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(PagePart... parts) {
        if (!isCancelled()) {
            ofdView.onBitmapRendered(parts[0]);
        }
    }
}
