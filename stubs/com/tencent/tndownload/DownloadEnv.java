// Stand-in for the resource download SDK (com.tencent.tndownload), which no registry serves: the
// environment the app sets up once (context, its callbacks and its downloader).
package com.tencent.tndownload;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DownloadEnv {

    private static Application application;
    private static DownloadEnvCallback callback;
    private static HttpDownloader downloader;

    public static class Builder {
        private final Application application;
        private DownloadEnvCallback callback;
        private HttpDownloader downloader;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setEnvironment(DownloadEnvCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setDownloader(HttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }
    }

    public static void setup(Builder builder) {
        application = builder.application;
        callback = builder.callback;
        downloader = builder.downloader;
    }

    public static Context getContext() {
        return application;
    }

    public static DownloadEnvCallback getCallback() {
        return callback;
    }

    public static HttpDownloader getDownloader() {
        return downloader;
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
