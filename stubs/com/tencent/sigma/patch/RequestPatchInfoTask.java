package com.tencent.sigma.patch;

import android.content.Context;
import java.io.File;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the task that asks the patch server for the patch of this app version. This build carries no hot-patch engine and no patch server,
 * so the task fails at once and the callback gets the error.
 */
class RequestPatchInfoTask extends PatchTask<PatchInfo> {

    RequestPatchInfoTask(Context context, String url, File tempDir, TaskCallback<PatchInfo> callback) {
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
