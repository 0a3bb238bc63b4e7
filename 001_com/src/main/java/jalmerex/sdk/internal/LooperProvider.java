package jalmerex.sdk.internal;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's own background looper, started on first use.
 */
public class LooperProvider {

    private static HandlerThread thread;

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("kc_sdk_looper");
            thread.start();
        }
        return thread.getLooper();
    }
}
