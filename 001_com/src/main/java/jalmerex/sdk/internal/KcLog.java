package jalmerex.sdk.internal;

import android.util.Log;

/**
 * The SDK's plain log: debug and error lines to logcat.
 */
public class KcLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
