package com.tencent.news.task.handler;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.news.utils.DebugUtils;

/**
 * The process-wide handler of the main looper.
 */
public class MainHandler extends Handler {

    public static final MainHandler instance = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return instance;
    }

    /**
     * Runs the runnable at once when called on the main thread, else posts it to the main looper.
     */
    public void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Runs the runnable on the main looper, as this handler's callers (runOnWorker's view updates) need.
     */
    public void execute(Runnable runnable) {
        post(runnable);
    }

    public void cancelCallback(Runnable runnable) {
        removeCallbacks(runnable);
    }

    public boolean isDebug() {
        return DebugUtils.isDebug();
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
