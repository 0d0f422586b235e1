// Stand-in for the vendor-customised MuPDF (com.artifex.mupdf.fitz), written for this project.
// No real signing, verification or rendering: see each method.
package com.artifex.mupdf.fitz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Static calls; 0 means success. Error codes: 1 no such file, 2 not a PDF, 3 I/O error. */
public class Document {
    public static final int ERR_NO_FILE = 1, ERR_NOT_PDF = 2, ERR_IO = 3;

    /**
     * "Annotates" the PDF at path: appends PDF comment lines carrying the signer, text, xml and colour
     * (text and xml Base64), then repeats the file's last startxref and %%EOF, so the file stays a
     * valid PDF with unchanged content.
     */
    public static int deriveByModify(String signer, String path, String text, String xml, String color, float scale, int flag) {
        if (path == null || !new File(path).isFile()) return ERR_NO_FILE;
        try {
            byte[] pdf = readAll(new File(path));
            if (!isPdf(pdf)) return ERR_NOT_PDF;
            Matcher m = Pattern.compile("startxref\\s+(\\d+)").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
            String startxref = null;
            while (m.find()) startxref = m.group(1);
            StringBuilder sb = new StringBuilder("\n%MELLETRO-NOTE signer=").append(b64(signer))
                    .append(" color=").append(b64(color)).append(" scale=").append(scale).append(" flag=").append(flag)
                    .append("\n%MELLETRO-NOTE-TEXT ").append(b64(text))
                    .append("\n%MELLETRO-NOTE-XML ").append(b64(xml)).append('\n');
            if (startxref != null) sb.append("startxref\n").append(startxref).append('\n');
            sb.append("%%EOF\n");
            try (OutputStream out = new FileOutputStream(path, true)) {
                out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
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

    /**
     * Writes a placeholder page image to pngPath: a white A4-shaped PNG, 210x297 px at zoom 100,
     * with a grey frame and the page count. Non-zero when pdf is not a PDF.
     */
    public static int getImage(byte[] pdf, int pageIndex, int rotate, int zoom, String pngPath) {
        if (pdf == null || !isPdf(pdf)) return ERR_NOT_PDF;
        float z = (zoom > 0 ? zoom : 100) / 100f;
        int w = Math.max(1, Math.round(210 * z)), h = Math.max(1, Math.round(297 * z));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(1, 1, w - 1, h - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * z);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("PDF " + (pageIndex + 1) + "/" + Math.max(1, pageCount(pdf)), w / 2f, h / 2f, paint);
        File file = new File(pngPath);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return 0;
        } catch (IOException e) {
            return ERR_IO;
        } finally {
            bitmap.recycle();
        }
    }

    private static boolean isPdf(byte[] data) {
        return data.length >= 4 && data[0] == '%' && data[1] == 'P' && data[2] == 'D' && data[3] == 'F';
    }

    /** Counts "/Type /Page" objects (not /Pages). */
    private static int pageCount(byte[] pdf) {
        Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    private static String b64(String s) {
        return s == null ? "" : Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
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
