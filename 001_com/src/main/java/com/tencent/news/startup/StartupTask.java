/*
 * AsyncTask base for startup work that holds a context and a TaskCallback. Subclasses return a
 * Boolean from the background step. onPostExecute, which runs on the main thread, turns that
 * Boolean into onTaskSuccess(0, result) or onTaskFailure(-1, result).
 */
package com.tencent.news.startup;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 启动时候的异步任务
 *
 */
abstract class StartupTask extends AsyncTask {

    protected Context context;
    protected TaskCallback callback;

    @Override
    protected void onPostExecute(Object result) {
        // The result must be a non-null Boolean; anything else throws, either in the cast or in
        // booleanValue.
        this.notifyResult((Boolean) result);
    }

    StartupTask(Context context, TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected void notifyResult(Boolean res) {
        // With no callback, the outcome is dropped.
        if (this.callback != null) {
            if (res.booleanValue()) {
                this.callback.onTaskSuccess(0, res);
            }
            else {
                this.callback.onTaskFailure(-1, res);
            }
        }
    }
}
