/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text. Errors are thrown to the
 * caller.
 */
package com.tencent.news.utils.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密
 */
public class RsaUtils {

    /**
     * publicKey 为 base64 编码的 X.509 公钥
     */
    public static byte[] encrypt(byte[] data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        // PKCS#1 padding uses 11 bytes, so a 2048-bit key can encrypt at most 256 - 11 = 245 bytes
        // per call; longer data throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
