/*
 * Stand-in for pdfium-android's binding (com.shockwave.pdfium.PdfiumCore), written for this project:
 * the real one calls a native pdfium that cannot load on the JVM. It hands on to the served PDF
 * package PDFBox to open a document (with its password), give its page count, page sizes and links,
 * and render a part of a page into the Bitmap the view asks for (PDFBox draws with java.awt, so this
 * runs on the JVM, as under Robolectric, not on a device). Only the members AndroidPdfViewer calls
 * on its way from opening a file to drawing its pages and following a tapped link.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    /** Page sizes are given in pixels at the screen's density, as pdfium gives them. */
    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return newDocument(in.readAllBytes(), password);
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(PDDocument.load(data, password == null ? "" : password));
    }

    public synchronized int getPageCount(PdfDocument doc) {
        return doc.pd.getNumberOfPages();
    }

    /** PDFBox reads a page when it is drawn: the handle is the page's index. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public synchronized Size getPageSize(PdfDocument doc, int index) {
        float[] wh = points(doc.pd.getPage(index));
        return new Size(Math.round(wh[0] * dpi / 72), Math.round(wh[1] * dpi / 72));
    }

    /**
     * Draws the page, scaled to drawSizeX x drawSizeY px with its top-left at (startX, startY), on white,
     * into the bitmap: PDFBox renders it to a BufferedImage of the bitmap's size, whose pixels become the bitmap's.
     */
    public synchronized void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                              int drawSizeX, int drawSizeY, boolean renderAnnot) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] wh = points(doc.pd.getPage(pageIndex));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.WHITE);
        g.clearRect(0, 0, w, h);
        g.translate(startX, startY);
        doc.renderer.setAnnotationsFilter(a -> renderAnnot);
        try {
            doc.renderer.renderPageToGraphics(pageIndex, g, drawSizeX / wh[0], drawSizeY / wh[1]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        g.dispose();
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
    }

    /** The page's links (go-to or URI), with their bounds in page coordinates (top above bottom). */
    public synchronized List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        try {
            for (PDAnnotation a : doc.pd.getPage(pageIndex).getAnnotations()) {
                if (!(a instanceof PDAnnotationLink)) continue;
                PDAnnotationLink link = (PDAnnotationLink) a;
                PDDestination dest = link.getAction() instanceof PDActionGoTo ? ((PDActionGoTo) link.getAction()).getDestination() : link.getDestination();
                if (dest instanceof PDNamedDestination) dest = doc.pd.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                int page = dest instanceof PDPageDestination ? ((PDPageDestination) dest).retrievePageNumber() : -1;
                PDRectangle r = link.getRectangle();
                links.add(new PdfDocument.Link(new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY()),
                        page < 0 ? null : page, link.getAction() instanceof PDActionURI ? ((PDActionURI) link.getAction()).getURI() : null));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return links;
    }

    /** Maps a rectangle in page coordinates to the device, the page drawn as in renderPageBitmap and turned rotate quarters more. */
    public synchronized RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                              int rotate, RectF coords) {
        PDPage page = doc.pd.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        int turn = (page.getRotation() + 90 * rotate) % 360;
        float[] a = toDevice((coords.left - box.getLowerLeftX()) / box.getWidth(), (coords.top - box.getLowerLeftY()) / box.getHeight(), turn);
        float[] b = toDevice((coords.right - box.getLowerLeftX()) / box.getWidth(), (coords.bottom - box.getLowerLeftY()) / box.getHeight(), turn);
        return new RectF(startX + a[0] * sizeX, startY + a[1] * sizeY, startX + b[0] * sizeX, startY + b[1] * sizeY);
    }

    /** A point of the page (fractions of its width and height, from the bottom left) on the page turned clockwise (from the top left). */
    private static float[] toDevice(float u, float v, int turn) {
        switch (turn) {
            case 90: return new float[]{v, u};
            case 180: return new float[]{1 - u, v};
            case 270: return new float[]{1 - v, 1 - u};
            default: return new float[]{u, 1 - v};
        }
    }

    /** The page's size in points as it is shown (turned by its rotation). */
    private static float[] points(PDPage page) {
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? new float[]{box.getWidth(), box.getHeight()} : new float[]{box.getHeight(), box.getWidth()};
    }

    public synchronized void closeDocument(PdfDocument doc) {
        try {
            doc.pd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
