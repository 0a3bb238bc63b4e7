package jalmerex.sdk.internal;

import java.security.MessageDigest;

/**
 * The md5 (lower-case hex) of a key, so phone numbers are not stored as they are.
 */
public class KeyHasher {

    public static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(key).hashCode());
        }
    }
}
