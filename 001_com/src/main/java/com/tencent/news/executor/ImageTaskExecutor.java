/*
 * Process-wide holder for image work, created lazily through double-checked locking on a volatile
 * field. The constructor configures a JobQueue named imageRemote, allowing one up to THREAD_COUNT
 * consumers. getExecutor hands out a separate fixed pool of two threads, whose size does not
 * depend on THREAD_COUNT.
 */
package com.tencent.news.executor;

import com.tencent.dreamreader.modules.job.JobQueue;
import com.tencent.dreamreader.modules.job.config.JobConfig;
import com.tencent.news.utils.platform.DeviceUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageTaskExecutor {

    private final JobQueue jobQueue;
    private final Executor executor;

    /**
     * Four on devices that DeviceUtils reports as high end, otherwise two.
     */
    public static final int THREAD_COUNT = DeviceUtils.isHighEndDevice() ? 4 : 2;

    private static volatile ImageTaskExecutor instance;

    public static ImageTaskExecutor getInstance() {
        if (null == instance) {
            synchronized (ImageTaskExecutor.class) {
                if (null == instance) {
                    instance = new ImageTaskExecutor();
                }
            }
        }
        return instance;
    }

    private ImageTaskExecutor() {
        JobConfig config = new JobConfig.Builder()
                .setMinConsumerCount(1)
                .setMaxConsumerCount(THREAD_COUNT)
                .setLoadFactor(1)
                .setKeepAlive(120)
                .setId("imageRemote")
                .build();
        this.jobQueue = new JobQueue(config);
        this.executor = Executors.newFixedThreadPool(2);
    }

    public Executor getExecutor() {
        return this.executor;
    }
}
