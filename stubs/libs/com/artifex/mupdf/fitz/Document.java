// Stand-in for the vendor-customised MuPDF (com.artifex.mupdf.fitz), written for this project: it
// hands on to the served PDF package PDFBox to draw a note on a PDF and to render a page (PDFBox
// draws with java.awt, so this runs on the JVM, as under Robolectric, not on a device). No real
// signing or verification: see each method.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Static calls; 0 means success. Error codes: 1 no such file, 2 not a PDF, 3 I/O error. */
public class Document {
    public static final int ERR_NO_FILE = 1, ERR_NOT_PDF = 2, ERR_IO = 3;

    /**
     * Annotates the PDF at path in place: writes text centred on each page in color (#rrggbb), in a font
     * sized so that the text spans scale times the page's width (SimSun, from ofdrw's fonts, for the
     * Chinese), and keeps xml in the document information under "NoteXml". Signer and flag are not used
     * (no signing).
     */
    public static int deriveByModify(String signer, String path, String text, String xml, String color, float scale, int flag) {
        if (path == null || !new File(path).isFile()) return ERR_NO_FILE;
        try {
            byte[] pdf = readAll(new File(path));
            if (!isPdf(pdf)) return ERR_NOT_PDF;
            try (PDDocument doc = PDDocument.load(pdf); InputStream ttf = Document.class.getResourceAsStream("/fonts/simsun.ttf")) {
                PDType0Font font = PDType0Font.load(doc, ttf);
                for (PDPage page : doc.getPages()) {
                    PDRectangle box = page.getCropBox();
                    float size = scale * box.getWidth() * 1000 / font.getStringWidth(text);
                    try (PDPageContentStream s = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                        s.beginText();
                        s.setFont(font, size);
                        s.setNonStrokingColor(Color.decode(color));
                        s.newLineAtOffset(box.getLowerLeftX() + box.getWidth() * (1 - scale) / 2, box.getLowerLeftY() + (box.getHeight() - size) / 2);
                        s.showText(text);
                        s.endText();
                    }
                }
                doc.getDocumentInformation().setCustomMetadataValue("NoteXml", xml);
                doc.save(path);
            }
            return 0;
        } catch (IOException e) {
            return ERR_IO;
        }
    }

    /** 0 when the file exists and starts with "%PDF". */
    public static int deriveByVerify(String path) {
        if (path == null || !new File(path).isFile()) return ERR_NO_FILE;
        try {
            return isPdf(readAll(new File(path))) ? 0 : ERR_NOT_PDF;
        } catch (IOException e) {
            return ERR_IO;
        }
    }

    /** Renders the page at zoom percent (100: 72 dpi) into a PNG at pngPath; rotate (0 from the callers) is not applied. */
    public static int getImage(byte[] pdf, int pageIndex, int rotate, int zoom, String pngPath) {
        if (pdf == null || !isPdf(pdf)) return ERR_NOT_PDF;
        File file = new File(pngPath);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (PDDocument doc = PDDocument.load(pdf)) {
            return ImageIO.write(new PDFRenderer(doc).renderImage(pageIndex, (zoom > 0 ? zoom : 100) / 100f), "png", file) ? 0 : ERR_IO;
        } catch (IOException e) {
            return ERR_IO;
        }
    }

    private static boolean isPdf(byte[] data) {
        return data.length >= 4 && data[0] == '%' && data[1] == 'P' && data[2] == 'D' && data[3] == 'F';
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
