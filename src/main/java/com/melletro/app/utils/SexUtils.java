/*
 * Returns "F" when the 17th character of an 18-character ID is even, otherwise "M"; empty or
 * other-length input gives "M".
 */
package com.melletro.app.utils;

import android.text.TextUtils;

public class SexUtils {


    public static String isSex(String cardNo) {
        if (TextUtils.isEmpty(cardNo) || cardNo.length() != 18) {
            return "M";
        }
        // 身份证第17位为性别位，偶数为女
        String idStr = cardNo.substring(16, 17);
        // A non-digit at that position throws NumberFormatException.
        int id = Integer.parseInt(idStr);
        if (id % 2 == 0) {
            return "F";
        } else {
            return "M";
        }
    }
}
