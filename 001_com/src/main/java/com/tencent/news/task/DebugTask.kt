package com.tencent.news.task

/**
 * A background job of the debug and edit pages, named after the work it does.
 */
abstract class DebugTask(threadName: String) : Job(threadName)
