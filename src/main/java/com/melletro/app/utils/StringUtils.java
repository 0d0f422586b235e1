package com.melletro.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** Input rules of the login and account screens. */
public class StringUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isTel(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** A mobile number, or a login name (letters, digits and underscores, not all digits). */
    public static boolean isTelV2(String text) {
        return isTel(text) || (text != null && text.matches("[A-Za-z0-9_]{2,20}") && !isNumeric(text));
    }

    /** At least eight characters with an upper-case letter, a lower-case letter and a digit. */
    public static boolean isPwd(String text) {
        return text != null && text.length() >= 8 && text.matches(".*[A-Z].*")
                && text.matches(".*[a-z].*") && text.matches(".*\\d.*");
    }

    public static boolean isPwdEquals(String first, String second) {
        return first != null && first.equals(second);
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The first n characters of text (all of it when shorter); "" for null. */
    public static String left(String text, int n) {
        return text == null ? "" : text.substring(0, Math.min(n, text.length()));
    }

    /** A licence number with its middle masked: the first 3 and last 4 characters around "***"; shorter ones as they are. */
    public static String fotmatString(String text) {
        if (text == null || text.length() < 8) return text == null ? "" : text;
        return text.substring(0, 3) + "***" + text.substring(text.length() - 4);
    }

    /** The name of a licence attribute code: 01 个人证照, 02 法人证照, 04 数字凭证. */
    public static String getLicenceAttrName(String licenceAttr) {
        if ("01".equals(licenceAttr)) {
            return "个人证照";
        } else if ("02".equals(licenceAttr)) {
            return "法人证照";
        } else if ("04".equals(licenceAttr)) {
            return "数字凭证";
        }
        return "";
    }

    /** Lower-case hex of the bytes; "" for null. */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
        }
        return sb.toString();
    }

    /** The amount in the DecimalFormat pattern (e.g. "###,##0.00"), with "¥" in front if asked. */
    public static String toCurrency(String amount, String pattern, boolean withSymbol) {
        String text = new DecimalFormat(pattern).format(new BigDecimal(amount));
        return withSymbol ? "¥" + text : text;
    }

}
