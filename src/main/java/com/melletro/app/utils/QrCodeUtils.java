/*
 * Holds a QR image helper that returns null for every url and size.
 */
package com.melletro.app.utils;

import android.graphics.Bitmap;

public class QrCodeUtils {
    public static Bitmap createQRImage(String url, final int width, final int height) {
        return null;
    }
}
