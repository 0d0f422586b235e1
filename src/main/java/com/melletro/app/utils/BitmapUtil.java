package com.melletro.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Pictures for upload: ID photos, hand signatures. */
public class BitmapUtil {

    /** The picture at path as JPEG bytes of the given quality (0-100). */
    public static InputStream compressImage(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Rewrites the PNG at path scaled down by inSampleSize (1 keeps its size), in place. */
    public static void compressImagePng(String path, int inSampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The file's bytes in Base64, or "" when it cannot be read. */
    public static String imageToBase64(String path) {
        try (InputStream in = new java.io.FileInputStream(path)) {
            return Base64Utils.encode(Base64Utils.input2byte(in));
        } catch (IOException | NullPointerException e) {
            return "";
        }
    }
}
