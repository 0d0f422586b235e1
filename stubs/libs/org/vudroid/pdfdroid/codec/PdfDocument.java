// Stand-in for the VuDroid PDF codec (org.vudroid.pdfdroid.codec), written for this project. No
// rendering: pages come out blank white.
package org.vudroid.pdfdroid.codec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Page sizes come from the /MediaBox entries of the file's page objects (A4, 595x842, when none is found). */
public class PdfDocument {
    private final List<int[]> pageSizes = new ArrayList<>();

    PdfDocument(String fileName) {
        String text;
        try {
            text = new String(readAll(new File(fileName)), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot open " + fileName, e);
        }
        if (!text.startsWith("%PDF")) throw new IllegalArgumentException("not a PDF: " + fileName);
        Pattern box = Pattern.compile("/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
        // Pages are counted by finding "/Type /Page" in the raw file text, so page objects kept
        // inside compressed object streams are not found here and such a file gets the single
        // fallback page; the real codec reads the page tree through its native library.
        Matcher page = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
        Matcher any = box.matcher(text);
        int[] fallback = any.find() ? size(any) : new int[]{595, 842};
        while (page.find()) {
            int end = text.indexOf("endobj", page.end());
            int start = text.lastIndexOf(" obj", page.start());
            Matcher m = box.matcher(text.substring(Math.max(0, start), end < 0 ? text.length() : end));
            pageSizes.add(m.find() ? size(m) : fallback);
        }
        if (pageSizes.isEmpty()) pageSizes.add(fallback);
    }

    public int getPageCount() {
        return pageSizes.size();
    }

    public PdfPage getPage(int pageNumber) {
        int[] s = pageSizes.get(pageNumber);
        return new PdfPage(s[0], s[1]);
    }

    private static int[] size(Matcher m) {
        float x0 = Float.parseFloat(m.group(1)), y0 = Float.parseFloat(m.group(2));
        float x1 = Float.parseFloat(m.group(3)), y1 = Float.parseFloat(m.group(4));
        return new int[]{Math.max(1, Math.round(Math.abs(x1 - x0))), Math.max(1, Math.round(Math.abs(y1 - y0)))};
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
