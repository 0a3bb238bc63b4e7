package com.tencent.dreamreader.modules.job;

import com.tencent.dreamreader.modules.job.config.JobConfig;

/**
 * A job queue as configured; ImageConfiguration creates its remote and local image queues.
 */
public class JobQueue {
    private final JobConfig config;

    public JobQueue(JobConfig config) {
        this.config = config;
    }
}
