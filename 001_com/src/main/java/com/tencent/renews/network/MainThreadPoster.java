/*
 * Runs tasks on an executor obtained from NetSystem, or on the Android main thread through one
 * static Handler bound to the main looper.
 */
package com.tencent.renews.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

/**
 * mainthread poster
 * 这里主要处理线程间调度
 */
public class MainThreadPoster {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Asks the provider for a new executor on each call, with the given parallelism, and returns
     * null when no provider is available.
     */
    public static Future submitTask(Runnable task, int parallel){
        if  (NetSystem.getExecutorProvider() != null) {
            return NetSystem.getExecutorProvider().newExecutor(parallel).submit(task);
        }
        return  null;
    }

    public static void postToMain(Runnable task){
        mainHandler.post(task);
    }
    public static void postToMainDelayed(Runnable task, long delay){
        mainHandler.postDelayed(task, delay);
    }
    public static void removeFromMain(Runnable task){
        mainHandler.removeCallbacks(task);
    }

}
