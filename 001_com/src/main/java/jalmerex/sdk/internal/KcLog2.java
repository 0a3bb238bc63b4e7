/*
 * Writes SDK log lines through android.util.Log, with one process-wide switch deciding whether the
 * debug and info levels are written; throwables are logged as their full stack trace text.
 */
package jalmerex.sdk.internal;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's switchable log: debug and info lines only while enabled (setPELMELIXLogEnable);
 * errors always.
 */
public class KcLog2 {

    /**
     * Volatile, so a setEnabled on one thread is seen by logging calls on other threads without
     * locking; it stays false until set.
     */
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, getStackTrace(throwable));
    }

    /**
     * Returns an empty string for null, and otherwise the text that printStackTrace writes.
     */
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
