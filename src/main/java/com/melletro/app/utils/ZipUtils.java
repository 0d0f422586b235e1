package com.melletro.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs files into a zip. */
public class ZipUtils {

    /** Writes the files (each under its own name, without folders) into a new zip at zipPath; false on an I/O error. */
    public static boolean zipFiles(List<String> files, String zipPath) {
        new File(zipPath).getParentFile().mkdirs();
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                out.putNextEntry(new ZipEntry(new File(path).getName()));
                try (InputStream in = new FileInputStream(path)) {
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
