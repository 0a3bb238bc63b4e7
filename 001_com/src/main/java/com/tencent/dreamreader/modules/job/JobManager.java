package com.tencent.dreamreader.modules.job;

import com.tencent.dreamreader.modules.job.config.JobConfig;

/**
 * A job queue as configured; ImageExecutor creates the remote image queue.
 */
public class JobManager {
    private final JobConfig config;

    public JobManager(JobConfig config) {
        this.config = config;
    }
}
