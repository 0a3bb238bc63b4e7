/*
 * Hands a Job to the shared TaskExecutor so that Java callers can reach it through a static
 * method.
 */
package com.tencent.dreamreader.modules.thread

import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor

object ThreadUtils {
    @JvmStatic
    fun execute(job: Job) = TaskExecutor.execute(job)
}
