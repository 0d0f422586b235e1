// Stand-in for the outside library OkGo 3 (com.lzy.okgo.convert.FileConvert), written for this project.
package com.lzy.okgo.convert;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

/** Writes a reply body to a file, reporting progress. */
public class FileConvert {

    /** Receives progress snapshots (on the writing thread). */
    public interface Listener {
        void onProgress(Progress progress);
    }

    private final String folder;
    private final String fileName;

    public FileConvert(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    /**
     * Writes the body into a temporary file in the folder, then renames it to its final name
     * (replacing an older file of that name). If {@code progress} is given it is filled in and
     * watched: its status set to {@link Progress#PAUSE} stops the transfer with an IOException.
     */
    public File convert(okhttp3.Response response, Listener listener, Progress progress) throws IOException {
        String dir = folder == null || folder.isEmpty() ? OkGo.getInstance().getDefaultFolder() : folder;
        String name = fileName == null || fileName.isEmpty() ? netFileName(response) : fileName;
        File dirFile = new File(dir);
        if (!dirFile.isDirectory() && !dirFile.mkdirs()) throw new IOException("cannot create folder " + dir);
        File target = new File(dirFile, name);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty reply body");

        Progress p = progress != null ? progress : new Progress();
        p.url = response.request().url().toString();
        p.folder = dirFile.getAbsolutePath() + File.separator;
        p.fileName = name;
        p.filePath = target.getAbsolutePath();
        p.totalSize = body.contentLength();
        p.currentSize = 0;
        p.fraction = 0;
        if (p.status != Progress.PAUSE) p.status = Progress.LOADING;

        // Writes into a temporary ".part" file in the target folder and renames it only after the
        // whole body is read, so a failed or paused transfer leaves any older file of that name in
        // place; OkGo 3 instead deletes the target first and writes straight into it.
        File tmp = File.createTempFile("okgo", ".part", dirFile);
        long lastTime = 0, lastSize = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (p.status == Progress.PAUSE) throw new IOException("paused");
                out.write(buf, 0, n);
                p.currentSize += n;
                long now = System.currentTimeMillis();
                if (now - lastTime >= Progress.REFRESH_TIME) {
                    p.speed = lastTime == 0 ? 0 : (p.currentSize - lastSize) * 1000 / Math.max(1, now - lastTime);
                    p.fraction = p.totalSize > 0 ? (float) p.currentSize / p.totalSize : 0;
                    lastTime = now;
                    lastSize = p.currentSize;
                    if (listener != null) listener.onProgress(p.copy());
                }
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        }
        if (target.exists() && !target.delete()) {
            tmp.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot rename to " + target);
        }
        if (p.totalSize <= 0) p.totalSize = p.currentSize;
        p.fraction = 1f;
        p.status = Progress.FINISH;
        if (listener != null) listener.onProgress(p.copy());
        return target;
    }

    /** File name from Content-Disposition's filename=, else the last URL path segment, else a generated one. */
    public static String netFileName(okhttp3.Response response) {
        String cd = response.header("Content-Disposition");
        if (cd != null) {
            for (String part : cd.split(";")) {
                String s = part.trim();
                String lower = s.toLowerCase();
                String v = null;
                if (lower.startsWith("filename*=")) {
                    v = s.substring(10);
                    int i = v.indexOf("''");
                    if (i >= 0) v = v.substring(i + 2);
                } else if (lower.startsWith("filename=")) {
                    v = s.substring(9);
                }
                if (v != null) {
                    v = v.trim();
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                    try {
                        v = URLDecoder.decode(v, "UTF-8");
                    } catch (Exception ignored) {
                        // keep it as it is
                    }
                    v = new File(v).getName();
                    if (!v.isEmpty()) return v;
                }
            }
        }
        java.util.List<String> segs = response.request().url().pathSegments();
        for (int i = segs.size() - 1; i >= 0; i--) {
            if (!segs.get(i).isEmpty()) return segs.get(i);
        }
        return "nofilename_" + System.currentTimeMillis();
    }
}
