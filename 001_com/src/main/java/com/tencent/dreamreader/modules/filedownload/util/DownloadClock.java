/*
 * Main-thread timer that calls onStart at once and onTick every 30 minutes (1,800,000 ms),
 * re-posting itself each time. periodStart is static, so every instance resets the one period that
 * elapsedMillis measures.
 */
package com.tencent.dreamreader.modules.filedownload.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 下载调度时钟：创建时开始计时，每满30分钟回调一次onTick并重新计时
 */
public class DownloadClock {

    private static final long TICK_MILLIS = 30 * 60 * 1000L;

    private static volatile long periodStart = SystemClock.elapsedRealtime();

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            periodStart = SystemClock.elapsedRealtime();
            callback.onTick();
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public DownloadClock(Context context, Callback callback) {
        this.callback = callback;
        periodStart = SystemClock.elapsedRealtime();
        callback.onStart();
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * 本周期已经过的毫秒数
     */
    public static long elapsedMillis() {
        // periodStart uses elapsedRealtime, but postDelayed counts uptime, which stops in deep
        // sleep, so this value can exceed TICK_MILLIS before the tick runs.
        return SystemClock.elapsedRealtime() - periodStart;
    }

    public interface Callback {
        void onTick();

        void onStart();
    }
}
