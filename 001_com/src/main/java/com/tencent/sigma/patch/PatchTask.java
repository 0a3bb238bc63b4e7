/*
 * Base for one background step: run calls doInBackground, turns any Throwable into a failure that
 * carries its message, and, unless the task is sync, sends a report and invokes the callback. A
 * sync task gets neither from run, so its caller has to call notifyCallback afterwards.
 */
package com.tencent.sigma.patch;

import android.content.Context;

import java.util.HashMap;

abstract class PatchTask<Result> implements Runnable {
    final String tag;
    boolean sync;
    TaskCallback<Result> callback;
    /**
     * Set from doInBackground; a thrown Throwable leaves errorCode as it was, 0 by default.
     */
    boolean success;
    Result result;
    int errorCode;
    String errorMsg;
    Context context;

    PatchTask(final Context context, final boolean sync, final TaskCallback taskCallback) {
        this.tag = this.getClass().getSimpleName();
        this.context = context;
        this.sync = sync;
        this.callback = taskCallback;
    }

    PatchTask(final Context context, final TaskCallback taskCallback) {
        this(context, false, taskCallback);
    }

    @Override
    public final void run() {
        try {
            this.success = this.doInBackground();
        }
        catch (Throwable t) {
            this.success = false;
            this.errorMsg = t.getMessage();
            Logger.error(this.tag, t.getMessage(), t);
        }
        finally {
            if (!this.sync) {
                this.notifyCallback();
            }
        }
    }

    /**
     * The report is sent before the null check, so it goes out even without a callback. onStart
     * runs after onSuccess or onError and does nothing unless overridden.
     */
    final void notifyCallback() {
        this.reportResult();
        if (this.callback == null) {
            return;
        }
        if (this.success) {
            this.callback.onSuccess(this.result);
        }
        else {
            this.callback.onError(this.errorCode, this.errorMsg);
        }
        this.callback.onStart();
    }

    private void reportResult() {
        // Any failure while reporting is swallowed, so it cannot change the step's outcome.
        try {
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("key_error_msg", this.getResultMsg());
            hashMap.put("key_error_code", this.success ? "1" : "0");
            ReportHelper.report(this.context, "id_hotpatch_taskresult", hashMap);
        }
        catch (Throwable t) {}
    }

    abstract String getResultMsg();

    abstract boolean doInBackground() throws Throwable;

    /**
     * onStart has an empty default, so subclasses only have to implement the two outcome methods.
     */
    abstract static class TaskCallback<Result> {
        abstract void onSuccess(final Result result);

        abstract void onError(final int code, final String msg);

        void onStart() {
        }
    }
}
