/*
 * Encodes bytes as standard Base64 on a single line; NO_WRAP leaves out line breaks.
 */
package com.tencent.news.utils.crypto;

import android.util.Base64;

/**
 * base64 编码
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
