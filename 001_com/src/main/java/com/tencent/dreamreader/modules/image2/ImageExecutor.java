/*
 * A lazily created singleton for image work. getExecutor returns a fixed pool of two threads.
 * Separately, a JobManager queue is configured with between one and threadCount consumers, a load
 * factor of 1 and a keep-alive of 120.
 */
package com.tencent.dreamreader.modules.image2;

import com.tencent.common.util.DeviceCpuInfo;
import com.tencent.dreamreader.modules.job.JobManager;
import com.tencent.dreamreader.modules.job.config.JobConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片线程池
 */
public class ImageExecutor {
    private final JobManager jobQueue;
    private final Executor executor;
    private static volatile ImageExecutor instance;
    /**
     * 4 when DeviceCpuInfo reports a high-memory device, otherwise 2. The queue uses it as its
     * maximum consumer count.
     */
    public static final int threadCount = DeviceCpuInfo.isHighMemory() ? 4 : 2;

    public static ImageExecutor getInstance() {
        if (null == instance) {
            synchronized (ImageExecutor.class) {
                if (null == instance) {
                    instance = new ImageExecutor();
                }
            }
        }

        return instance;
    }

    private ImageExecutor() {
        JobConfig config = new JobConfig.Builder()
                .setMinConsumerCount(1)
                .setMaxConsumerCount(threadCount)
                .setLoadFactor(1)
                .setKeepAlive(120)
                .setId("imageRemote").build();

        jobQueue = new JobManager(config);
        executor = Executors.newFixedThreadPool(2);
    }

    public Executor getExecutor() {
        return executor;
    }


}
