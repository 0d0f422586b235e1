/*
 * Stand-in for the GM code encoder (com.garrovo.encoder.GM_Encoder, a binding of the native library
 * GM_EncoderJNI, which cannot load on the JVM), written for this project: the members QrcodeUtil
 * calls, drawing the code as a QR code with zxing (com.google.zxing:core).
 */
package com.garrovo.encoder;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.Map;

public class GM_Encoder {
    private int ecl = 1, ver, moduleSize = 1, qz, dpi = 72;
    private int width, height;
    private int[] pixels;

    public int create() {
        pixels = null;
        return 0;
    }

    public void destroy() {
        pixels = null;
    }

    /** 1..4: L, M, Q, H. */
    public int set_min_ecl(int nECL) {
        ecl = nECL;
        return 0;
    }

    /** 0: the smallest version that holds the data. */
    public int set_encode_ver(int nVer) {
        ver = nVer;
        return 0;
    }

    /** Pixels per module. */
    public int set_module_size(int nModSize) {
        moduleSize = nModSize;
        return 0;
    }

    public int set_dpi(int nDPI) {
        dpi = nDPI;
        return 0;
    }

    /** Quiet zone on each side, in pixels. */
    public int set_qz_size(int nQZSize) {
        qz = nQZSize;
        return 0;
    }

    /** The code of data (UTF-8) as a black-on-white bitmap; null if it does not fit. */
    public Bitmap encode(String data) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.values()[Math.max(0, Math.min(3, ecl - 1))]);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        if (ver > 0) hints.put(EncodeHintType.QR_VERSION, ver);
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        width = m.getWidth() * moduleSize + 2 * qz;
        height = m.getHeight() * moduleSize + 2 * qz;
        pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = (x - qz) / moduleSize, my = (y - qz) / moduleSize;
                boolean dark = x >= qz && y >= qz && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
                pixels[y * width + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Writes the last code as a 24-bit BMP; 0, or -1 if there is none or the file cannot be written. */
    public int save_bmp(String szFileName) {
        if (pixels == null) return -1;
        int row = (width * 3 + 3) & ~3, ppm = dpi * 10000 / 254;
        ByteBuffer b = ByteBuffer.allocate(54 + row * height).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(54)
                .putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(row * height).putInt(ppm).putInt(ppm).putInt(0).putInt(0);
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                b.put((byte) c).put((byte) (c >> 8)).put((byte) (c >> 16));
            }
            b.position(b.position() + row - width * 3);
        }
        try (FileOutputStream out = new FileOutputStream(szFileName)) {
            out.write(b.array());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
