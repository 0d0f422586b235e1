/*
 * Encodes text or bytes as single-line Base64, and reads a stream fully into bytes so that a
 * file's content can be encoded.
 */
package com.melletro.app.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Base64 as the server expects it (passwords and pictures), without line breaks. */
public class Base64Utils {

    public static String encode(String text) {
        // A null text gives "" and not an exception. Other text is encoded from its UTF-8 bytes,
        // so "é" becomes two bytes before encoding.
        return text == null ? "" : encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] input2byte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads in 8 KB chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // The stream is closed here, so the caller cannot read from it afterwards.
        in.close();
        return out.toByteArray();
    }
}
