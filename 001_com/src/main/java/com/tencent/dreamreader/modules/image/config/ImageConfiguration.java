/*
 * Assembles an image-loading configuration from an image cache manager, a one-thread task executor
 * and two job queues, one for remote and one for local image work. Instances come only from
 * Builder: the Builder takes a Context, and build() fills each component still null with a default
 * before returning the config. Only the executor and cache manager are exposed through getters.
 */
package com.tencent.dreamreader.modules.image.config;

import android.content.Context;

import com.tencent.common.util.DeviceCpuInfo;
import com.tencent.dreamreader.modules.scheduler.SystemInfoUtil;
import com.tencent.dreamreader.modules.image.cache.ImageCacheManager;
import com.tencent.dreamreader.modules.job.JobQueue;
import com.tencent.dreamreader.modules.job.config.JobConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageConfiguration {

    /**
     * Evaluated once at class load: 4 on devices DeviceCpuInfo reports as high memory, otherwise
     * 2; it caps the remote job queue.
     */
    public static final int THREAD_COUNT = (DeviceCpuInfo.isHighMemory() ? 4 : 2);

    private ExecutorService taskDistributor;

    private JobQueue remoteJobQueue;

    private JobQueue localJobQueue;

    private ImageCacheManager imageLoader;

    private String configName = "default_image_cofig";

    /**
     * Private so that every instance is created and filled by Builder.
     */
    private ImageConfiguration()
    {
    }

    public ExecutorService getTaskDistributor()
    {
        return taskDistributor;
    }

    public ImageCacheManager getImageLoader()
    {
        return imageLoader;
    }

    public static final class Builder
    {

        private Context appContext;

        private ImageConfiguration config;

        public Builder(Context context)
        {
            // Keeps the application context rather than the caller's, so the cache manager built
            // from it does not hold on to an Activity.
            this.appContext = context.getApplicationContext();
            // The config is created up front and shared by every build() call on this Builder, so
            // calling build() twice returns the same object.
            config = new ImageConfiguration();
        }

        public ImageConfiguration build()
        {
            initDefaults();
            return config;
        }

        /**
         * Each component is created only while its field is null, so components already present
         * survive repeated builds.
         */
        private void initDefaults()
        {
            if (config.imageLoader == null)
            {
                config.imageLoader = new ImageCacheManager(appContext);
            }

            if (config.taskDistributor == null)
            {
                // One worker thread, so submitted tasks run one at a time in submission order; the
                // thread gets a tag built from the class and field names.
                config.taskDistributor = Executors
                        .newFixedThreadPool(1, new ThreadFactory()
                        {

                            @Override
                            public Thread newThread(Runnable runnable)
                            {
                                return new Thread(runnable, SystemInfoUtil
                                        .formatTag("ImageConfiguration", "taskDistributor"));
                            }

                        });
            }

            // The outer test skips all work once both queues exist; the inner tests then create
            // only the queue that is missing.
            if (config.remoteJobQueue == null || config.localJobQueue == null)
            {
                if(config.remoteJobQueue == null)
                {
                    // Remote queue: core size 0 and at most THREAD_COUNT (2 or 4); local queue
                    // below uses the same settings but a fixed maximum of 2.
                    config.remoteJobQueue = new JobQueue(new JobConfig.Builder()
                            .setCoreSize(0)
                            .setMaxSize(THREAD_COUNT)
                            .setPriority(3)
                            .setTimeout(120)
                            .setName("imageRemote")
                            .build());
                }

                if (config.localJobQueue == null)
                {
                    config.localJobQueue = new JobQueue(new JobConfig.Builder()
                            .setCoreSize(0)
                            .setMaxSize(2)
                            .setPriority(3)
                            .setTimeout(120)
                            .setName("imageLocal")
                            .build());
                }

            }
        }
    }

}
