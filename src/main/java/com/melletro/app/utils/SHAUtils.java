/*
 * Holds SHA-1, SHA-256 and SHA-512 digest helpers that return lowercase hex strings. encode and
 * shaEnc256/512 hash the text in the platform default charset, while shaEncode uses UTF-8. So for
 * non-ASCII input the two SHA-1 methods can give different strings. main prints the digests and
 * their lengths for a sample string.
 */
package com.melletro.app.utils;

import com.vondear.rxfeature.module.alipay.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAUtils {
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Writes each byte as two hex characters. For byte 0xAB (-85), bytes[j] >> 4 is -6, and & 15
     * turns it into 10, which gives "a". The low nibble 11 gives "b", so the pair is "ab".
     */
    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);

        for (int j = 0; j < len; ++j) {
            buf.append(hexDigits[bytes[j] >> 4 & 15]);
            buf.append(hexDigits[bytes[j] & 15]);
        }

        return buf.toString();
    }

    public static String encode(String str) {
        // A null input returns null here instead of throwing.
        if (str == null) {
            return null;
        } else {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                messageDigest.update(str.getBytes());
                return getFormattedText(messageDigest.digest());
            } catch (Exception e) {
                // Any failure, including an unknown "SHA1" name, comes back as an unchecked
                // RuntimeException.
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * sha加密
     */
    public static String shaEncode(String inStr) throws Exception {
        MessageDigest sha = null;
        try {
            // If "SHA" is unavailable, the method prints the error and returns an empty string
            // instead of throwing.
            sha = MessageDigest.getInstance("SHA");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = inStr.getBytes(StandardCharsets.UTF_8);
        byte[] shaBytes = sha.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < shaBytes.length; i++) {
            int val = shaBytes[i] & 0xff;
            // toHexString drops the leading zero, so 0x0A would print as "a"; padding keeps every
            // byte at two characters and the result at 40.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }


    /**
     * sha256加密
     */
    public static String shaEnc256(String text) {
        MessageDigest md;
        String outStr = null;
        try {
            // The output is 64 hex characters; a null text throws NullPointerException.
            md = MessageDigest.getInstance("SHA-256");
            byte[] byteText = text.getBytes();
            md.update(byteText);
            outStr = bytes2Hex(md.digest()); //16进制;
        } catch (NoSuchAlgorithmException e) {
            // 算法不可用时返回 null
        }

        return outStr;
    }

    /**
     * 转换为十六进制字符串
     */
    public static String bytes2Hex(byte[] bytes) {
        String result = "";
        String temp;
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps negative bytes out of sign-extended form, so -1 becomes "ff" rather
            // than "ffffffff".
            temp = Integer.toHexString(0xFF & bytes[i]);
            // A single-digit result such as "a" is padded to "0a", so the output length is always
            // twice the byte count.
            if (temp.length() == 1) {
                result += "0";
            }
            result += temp;
        }
        return result;
    }


    /**
     * sha512加密
     */
    public static String shaEnc512(String text) {
        MessageDigest md;
        String outStr = null;
        try {
            // SHA-512 output is 128 hex characters.
            md = MessageDigest.getInstance("SHA-512");
            byte[] bytes = text.getBytes();
            md.update(bytes);
            outStr = bytes2Hex(md.digest()); //16进制
        } catch (NoSuchAlgorithmException e) {
            // 算法不可用时返回 null
        }
        return outStr;
    }


    public static void main(String[] args) throws Exception {
        String a = "1234abcdA";
        System.out.println("原始：" + a);

        System.out.println("SHA模式1：" + encode(a));
        // 40位

        String shaStr = SHAUtils.shaEncode(a);
        System.out.println("SHA模式2：" + shaStr);
        System.out.println("长度：" + shaStr.length());
        // 40位


        String encStr = SHAUtils.shaEnc256(a);
        System.out.println(encStr);
        System.out.println("长度：" + encStr.length());
        // 128位
        encStr = SHAUtils.shaEnc512(a);
        System.out.println(encStr);
        System.out.println("长度：" + encStr.length());

        // Base64 编码
        String encode = Base64.encode(encStr.getBytes());
        System.out.println(encode);
    }
}
