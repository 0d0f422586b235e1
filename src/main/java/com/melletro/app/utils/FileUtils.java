package com.melletro.app.utils;

import android.content.Context;
import android.net.Uri;

import com.melletro.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's folders and file look-ups. Licence files are named by licence code, with the file type
 * (pdf or ofd) as extension once known.
 */
public class FileUtils {

    private static final String root = rootDir();

    /** Original licences (encrypted). */
    public static String downZhengbenPdfPath = root + "zbpdf/";
    /** Annotated copies. */
    public static String notePath = root + "note/";
    public static String tmp = root + "tmp/";
    public static String tmp2 = root + "tmp2/";
    /** First-page pictures of the licence on show. */
    public static String img = root + "img/";
    public static String leaveNotePath = root + "leavenote/";
    public static String leaveNotePathImg = root + "leavenoteimg/";
    public static String upload = root + "upload/";
    public static String txt = root + "txt/";
    public static String signPath = root + "sign/";
    public static String authPath = root + "auth/";

    /** The folder downloads of licence files go to. */
    public static String downUrl = downZhengbenPdfPath;

    /** True while the local files are those of the account last logged in on this device. */
    public static boolean isSyncFiles = false;

    private static String rootDir() {
        Context context = App.Companion.getCONTEXT();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getAbsolutePath() + "/sanxin/";
    }

    private static String[] dataDirs() {
        return new String[]{downZhengbenPdfPath, notePath, tmp, tmp2, img, leaveNotePath, leaveNotePathImg, upload, txt, signPath, authPath};
    }

    public static String getDownUrl() {
        return downUrl;
    }

    public static void setDownUrl(String url) {
        downUrl = url;
    }

    public static void mkdirAll() {
        for (String dir : dataDirs()) {
            new File(dir).mkdirs();
        }
    }

    /** Removes every file of the last account (the folders stay). */
    public static void clearAll() {
        for (String dir : dataDirs()) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Paths of the files in dir whose name is code or starts with code + ".". */
    public static List<String> getFilesNameByCode(String dir, String code) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null || code == null) {
            return names;
        }
        for (File file : files) {
            if (file.getName().equals(code) || file.getName().startsWith(code + ".")) {
                names.add(file.getAbsolutePath());
            }
        }
        return names;
    }

    /** Deletes the file at path, if there is one. */
    public static void kill(String path) {
        new File(path).delete();
    }

    public static boolean contaninFile(String dir, String code) {
        return !getFilesNameByCode(dir, code).isEmpty();
    }

    /** Paths of all files in dir. */
    public static List<String> getFilesAllName(String dir) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getAbsolutePath());
                }
            }
        }
        return names;
    }

    /** Names of the files in dir, or null when dir cannot be listed. */
    public static List<String> getAllFileName(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /** Replaces the content of the file at path with text (UTF-8). */
    public static void writeTxtToFile(String text, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The text (UTF-8) of the file at path; "" when it cannot be read. */
    public static String ReadTxtFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The type of the licence file for code in dir: its extension, or for a file saved without one
     * what its content says ("%PDF" is pdf, anything else ofd).
     */
    public static String getFileTypeByname(String dir, String code) {
        for (String path : getFilesNameByCode(dir, code)) {
            String name = new File(path).getName();
            if (name.contains(".")) {
                return name.substring(name.lastIndexOf('.') + 1);
            }
            byte[] head = new byte[4];
            try (InputStream in = new FileInputStream(path)) {
                int n = in.read(head);
                return n == 4 && new String(head, "ISO-8859-1").equals("%PDF") ? "pdf" : "ofd";
            } catch (IOException e) {
                return "";
            }
        }
        return "";
    }

    /** A local path for the picture behind uri: the file itself, or a copy in the cache. */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "uri_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    /** The SM3 digest of the file at path; null when it cannot be read. */
    public static byte[] genDataWithFile(String path) {
        org.bouncycastle.crypto.digests.SM3Digest sm3 = new org.bouncycastle.crypto.digests.SM3Digest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                sm3.update(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        byte[] out = new byte[sm3.getDigestSize()];
        sm3.doFinal(out, 0);
        return out;
    }
}
