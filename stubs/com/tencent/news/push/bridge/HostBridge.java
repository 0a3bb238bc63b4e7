// Stand-in for the push library's host bridge (com.tencent.news.push), which no registry serves:
// what the library asks of the app (context, main thread, tasks, logs, reports), kept as the app hands it over.
package com.tencent.news.push.bridge;

import android.app.Application;

import java.util.Properties;

public class HostBridge {

    public interface HostProvider {
        Application getApplication();

        boolean isForeground();

        long getTimestamp();

        void registerRebootReceiver();

        void disableSigma();

        void removeCallbacks(Runnable task);

        void postDelayed(Runnable task, long delayMillis);

        void post(Runnable task);

        void runTask(String taskName, Runnable task);

        void printLog(int priority, String tag, String msg, Throwable throwable);

        void writeLog(int priority, String tag, String msg, Throwable throwable);

        void onEvent(String key);

        void showToast(String msg);

        void reportEvent(String event, Properties properties);
    }

    private static HostProvider provider;

    public static void setHostProvider(HostProvider hostProvider) {
        provider = hostProvider;
    }
}
