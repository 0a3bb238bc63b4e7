/*
 * Small string helpers: MD5 hashing to lowercase hex, full-width to half-width conversion, and
 * null-to-empty handling.
 */
package com.tencent.news.push.utils;

import com.tencent.news.push.log.Logger;

import java.security.MessageDigest;

public class Md5Util {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Hashes the string's bytes in the platform default charset; null and empty strings both give
     * an empty string.
     */
    public static String md5(String string) {
        return string != null ? md5(string.getBytes()) : "";
    }

    public static String md5(byte[] data) {

        if (data == null || data.length == 0) {
            return "";
        }
        try {

            // Any failure here, including an unavailable MD5 algorithm, is logged and returns the
            // literal string "error" instead of a 32-character hash.
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");

            messagedigest.reset();

            messagedigest.update(data);

            byte[] byteDigest = messagedigest.digest();

            return toHex(byteDigest);

        } catch (Throwable e) {
            Logger.error("Md5 encode failed!", e.getMessage());

            return "error";

        }
    }

    public static String toHex(byte[] bytedata) {
        int datalen = bytedata.length;
        StringBuilder strbuff = new StringBuilder(datalen * 2);
        int k;
        for (int i = 0; i < datalen; i++) {
            // The unsigned shift on the sign-extended int, plus the mask, keeps only the high
            // nibble. For example, byte 0xAB (-85) gives 0xA and then 0xB, appended as "ab".
            k = ((bytedata[i] >>> 4) & 0xF);
            strbuff.append(HEX_DIGITS[k]);
            k = (bytedata[i] & 0xF);
            strbuff.append(HEX_DIGITS[k]);
        }
        return strbuff.toString();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    // 全角转半角
    public static String toHalfWidth(String str) {
        if (isEmpty(str))
            return "";
        char[] c = str.toCharArray();
        // Maps U+FF01 to U+FF5E onto ASCII 33 to 126 by subtracting 65248; for example, 65281
        // becomes 33, which is '!'.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) // 全角空格
                c[i] = (char) 32;
            else if (c[i] > 65280 && c[i] < 65375) // 其他全角字符
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
