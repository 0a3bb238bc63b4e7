/*
 * Base64 encoding and decoding through Android's Base64 with NO_WRAP, so encoded text carries no
 * line breaks.
 */
package jalmerex.sdk.internal;

import android.util.Base64;

public class Base64Codec {

    public static byte[] decode(String encoded) {
        return Base64.decode(encoded, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
