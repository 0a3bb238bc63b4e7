/*
 * Supplies a process-wide Poster that queues Runnables on a Handler bound to the main looper.
 * getPoster creates the Handler-backed instance on first call and returns that same instance on
 * later calls.
 */
package com.tencent.news.recyclepager.b;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程消息发布器
 *
 */
public class MainThread {

    private static Poster poster;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Poster {

        void post(Runnable runnable);
    }

    /** 返回默认的分发器 */
    public static Poster getPoster() {
        if (poster == null) {
            poster = new HandlerPoster();
        }
        return poster;
    }

    /** Handler消息分发器 */
    private static class HandlerPoster implements Poster {

        @Override
        public void post(Runnable runnable) {
            // Queues the runnable instead of running it inline, even when the caller is already on
            // the main thread.
            mainHandler.post(runnable);
        }
    }
}
