/*
 * Stand-in for the OFD engine's binding (com.dorvador.ofdview.document.Document), written for this
 * project: the real engine is a native renderer that cannot be had here. It opens an OFD package
 * (a zip), records signatures in it, and exports a plain picture of the page.
 */
package com.dorvador.ofdview.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Document {

    private final File file;

    private Document(File file) {
        this.file = file;
    }

    /** Opens an OFD file; an unreadable file or one that is not a zip package fails. */
    public static Document open(File file, String password) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
            if (in.getNextEntry() == null) {
                throw new IllegalArgumentException("not an OFD package: " + file);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot open " + file, e);
        }
        return new Document(file);
    }

    /** Adds a signature record (text, position, seal data) to the package; true when written. */
    public boolean signatureSign(String x, String y, String text, List<Integer> pages, String color, int size,
                                 String data, String oes, String key, String password) {
        String record = "<Signature x=\"" + x + "\" y=\"" + y + "\" color=\"" + color + "\" size=\"" + size
                + "\" provider=\"" + oes + "\"><Text>" + text + "</Text><Data>" + data + "</Data></Signature>";
        File out = new File(file.getPath() + ".signing");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file));
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            int signs = 0;
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                if (e.getName().startsWith("Doc_0/Signs/")) signs++;
                zip.putNextEntry(new ZipEntry(e.getName()));
                int n;
                while ((n = in.read(buf)) > 0) zip.write(buf, 0, n);
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("Doc_0/Signs/Sign_" + signs + ".xml"));
            zip.write(record.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            out.delete();
            return false;
        }
        try {
            Files.move(out.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes a picture of the first page (a plain white A4 page, as no renderer is here) to dir/name. */
    public boolean exportPictuare(String dir, String name, String format, String pages, boolean all,
                                  float dpi, float quality, int from, int to) {
        int w = Math.round(210 * dpi / 25.4f), h = Math.round(297 * dpi / 25.4f);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.GRAY);
        canvas.drawRect(0, 0, w - 1, h - 1, border);
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, Math.round(quality), out);
        } catch (IOException e) {
            return false;
        }
    }
}
