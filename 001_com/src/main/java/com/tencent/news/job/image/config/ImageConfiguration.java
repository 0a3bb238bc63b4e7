/*
 * Holds the image-loading setup and is assembled through its Builder. build fills in whichever of
 * the cache manager, dispatcher executor and two job queues are still null, then returns the same
 * object. The executor is one named thread. The remote queue runs 0 to defaultThreadCount
 * consumers and the local queue 0 to 2, both with load factor 3 and keep-alive 60 * 2.
 */
package com.tencent.news.job.image.config;

import android.content.Context;

import com.tencent.news.job.image.cache.ImageCacheManager;
import com.tencent.news.job.jobqueue.JobManager;
import com.tencent.news.job.jobqueue.config.Configuration;
import com.tencent.news.threadpool.ThreadNameHelper;
import com.tencent.news.utils.platform.DeviceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageConfiguration {

    private String configName = "default_image_cofig";
    private ImageCacheManager cacheManager;
    private JobManager remoteQueue;
    private JobManager localQueue;
    private ExecutorService executor;

    /**
     * Read once at class load, this is 4 on high-end devices and otherwise 2; it caps consumers on
     * the remote queue.
     */
    public static final int defaultThreadCount = DeviceUtil.isHighEnd() ? 4 : 2;

    /**
     * Private, so instances come only from Builder.
     */
    private ImageConfiguration() {
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    public ImageCacheManager getCacheManager() {
        return cacheManager;
    }

    public static final class Builder {
        private Context appContext;
        private ImageConfiguration config;

        public Builder(Context context) {
            // Only the application context is kept, so the cache manager built later never holds
            // the caller's own context.
            this.appContext = context.getApplicationContext();
            this.config = new ImageConfiguration();
        }

        /**
         * A second call returns the same instance, and defaults already set are not replaced.
         */
        public ImageConfiguration build() {
            initDefaults();
            return config;
        }

        private void initDefaults() {
            if (config.cacheManager == null) {
                config.cacheManager = new ImageCacheManager(appContext);
            }
            if (config.executor == null) {
                config.executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, ThreadNameHelper.buildName("ImageConfiguration", "taskDistributor"));
                    }
                });
            }
            // Each queue is checked on its own, so a missing one is filled without touching the
            // other; imageQueue only holds whichever is being built.
            if (config.remoteQueue == null || config.localQueue == null) {
                JobManager imageQueue = null;
                if (config.remoteQueue == null) {

                    Configuration queueConfig = new Configuration.Builder()
                            .minConsumerCount(0).maxConsumerCount(defaultThreadCount).loadFactor(3).consumerKeepAlive(60 * 2)
                            .id("imageRemote").build();
                    imageQueue = new JobManager(queueConfig);
                    config.remoteQueue = imageQueue;
                }
                if (config.localQueue == null) {
                    Configuration queueConfig = new Configuration.Builder()
                            .minConsumerCount(0).maxConsumerCount(2).loadFactor(3).consumerKeepAlive(60 * 2)
                            .id("imageLocal").build();
                    imageQueue = new JobManager(queueConfig);
                    config.localQueue = imageQueue;
                }
            }
        }
    }
}
