/*
 * Holds the download module's environment in static fields that setup fills from a Builder. Every
 * getter returns null until setup has run, and each setup call replaces all values. setup also
 * makes a new DownloadPolicy from the callback. postToMain queues a Runnable on the main thread
 * and returns without waiting for it.
 */
package com.tencent.tndownload;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The download module's environment, set up once by the app: its context, callbacks and HTTP
 * downloader.
 */
public class DownloadEnv {

    /**
     * volatile lets values written by setup on one thread be seen by readers on others.
     */
    private static volatile Context context;
    private static volatile DownloadEnvCallback callback;
    private static volatile HttpDownloader downloader;
    private static volatile DownloadPolicy policy;
    /**
     * Bound to the main looper when the class loads, so postToMain works from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setup(Builder builder) {
        context = builder.application;
        callback = builder.callback;
        downloader = builder.downloader;
        // The policy is made from the builder's callback even when that callback is null.
        policy = new DownloadPolicy(builder.callback);
    }

    public static Context getContext() {
        return context;
    }

    public static DownloadEnvCallback getCallback() {
        return callback;
    }

    public static HttpDownloader getDownloader() {
        return downloader;
    }

    public static DownloadPolicy getPolicy() {
        return policy;
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class Builder {
        private final Application application;
        private DownloadEnvCallback callback;
        private HttpDownloader downloader;

        /**
         * The Application becomes the module context, so it outlives any Activity.
         */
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
}
