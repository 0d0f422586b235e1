// Compile-only placeholder for the project's own com/garrovo/QrcodeUtil.java, which stays in the
// pom's exclude list until the messages issue brings it in with its encoder: delete this file then.
// Until then no code picture is drawn.
package com.garrovo;

import android.graphics.Bitmap;

public class QrcodeUtil {
    public static Bitmap getQrcode(String data) {
        return null;
    }
}
