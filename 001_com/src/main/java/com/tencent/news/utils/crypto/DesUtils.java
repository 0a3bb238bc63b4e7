/*
 * Encrypts UTF-8 text with DES under a key built from a string's UTF-8 bytes, in the mode and
 * padding the caller names.
 */
package com.tencent.news.utils.crypto;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密
 */
public class DesUtils {

    /**
     * 加密失败时返回 null
     */
    public static byte[] encrypt(String key, String text, String transformation) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(utf8))));
            return cipher.doFinal(text.getBytes(utf8));
        } catch (Exception e) {
            return null;
        }
    }
}
