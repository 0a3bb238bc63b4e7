package jalmerex.sdk.internal;

/**
 * Hex text to bytes, e.g. "0aff" to {0x0a, (byte) 0xff}.
 */
public class CryptoUtils {

    public static byte[] toBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
