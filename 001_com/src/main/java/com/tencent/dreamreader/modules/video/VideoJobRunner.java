/*
 * Forwards the video SDK's job requests onto the app's task system. The pool and IO-pool requests
 * are each wrapped in a Job and handed to TaskExecutor, while the delayed request is wrapped
 * through Job.of and posted through MainThreadPoster.
 */
package com.tencent.dreamreader.modules.video;

import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.renews.network.MainThreadPoster;

/**
 * 描述：视频内任务转发接口 网络&工作线程的转发
 */
public class VideoJobRunner implements TVK_SDKMgr.VideoJobAdapter {

    /**
     * 向工作线程推送任务
     */
    @Override
    public void startRunnableRequestInPool(Runnable runnable, String traceId) {
        // The trace id goes into the Job constructor so the submitted job carries it; run only
        // forwards to the caller's runnable.
        Job job = new Job(traceId) {
            @Override
            public void run() {
                runnable.run();
            }
        };
        TaskExecutor.runInPool(job);
    }

    /**
     * 向IO线程推送任务
     */
    @Override
    public void startRunnableRequestInIOPool(Runnable runnable, String traceId) {
        Job job = new Job() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        TaskExecutor.runInIOPool(job);
    }

    /**
     * 向网络线程推送任务
     */
    @Override
    public void startRunnableRequestInHttpPool(Runnable runnable, int delayMills) {
        // Every request shares the fixed job name, and the delay is passed through unchanged.
        MainThreadPoster.submitTask(Job.of("video-job", runnable), delayMills);
    }


}
