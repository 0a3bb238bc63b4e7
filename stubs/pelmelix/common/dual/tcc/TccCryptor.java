// Stand-in for the King Card SDK's native cipher (TCC), which no registry serves: AES with a key
// made from the md5 of the given key bytes (or of the SDK's own key when none is given).
package pelmelix.common.dual.tcc;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TccCryptor {

    private static final byte[] SDK_KEY = "pelmelix.common.dual.tcc".getBytes();

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key != null ? key : SDK_KEY);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("tcc cipher failed", e);
        }
    }
}
