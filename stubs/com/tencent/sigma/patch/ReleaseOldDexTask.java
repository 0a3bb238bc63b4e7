package com.tencent.sigma.patch;

import android.content.Context;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the task that releases the app's old dex files. This build carries no hot-patch engine,
 * so the task fails at once and the callback gets the error.
 */
class ReleaseOldDexTask extends PatchTask<Object> {

    ReleaseOldDexTask(Context context, PathManager pathManager, PatchInfo patchInfo, TaskCallback callback) {
        super(context, callback);
    }

    @Override
    String getResultMsg() {
        return errorMsg;
    }

    @Override
    boolean doInBackground() {
        errorCode = -1;
        errorMsg = "no hot-patch engine in this build";
        return false;
    }
}
