package jalmerex.sdk.internal;

import android.os.Handler;

/**
 * Tells when the SDK's adapter is loaded. The adapter is built in, so it counts as loaded at once:
 * a registered listener is told on the SDK's looper.
 */
public class LoadManager {

    public interface LoadListener {
        void onLoadFinish();
    }

    private static LoadListener listener;

    public static synchronized void registerListener(final LoadListener loadListener) {
        listener = loadListener;
        new Handler(LooperProvider.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadListener current;
                synchronized (LoadManager.class) {
                    current = listener;
                }
                if (current == loadListener) {
                    loadListener.onLoadFinish();
                }
            }
        });
    }

    public static synchronized void unregisterListener() {
        listener = null;
    }
}
