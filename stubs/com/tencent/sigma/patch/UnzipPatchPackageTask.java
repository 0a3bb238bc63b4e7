package com.tencent.sigma.patch;

import android.content.Context;
import java.io.File;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the task that unpacks a patch package. This build carries no hot-patch engine and no patch server,
 * so the task fails at once and the callback gets the error.
 */
class UnzipPatchPackageTask extends PatchTask<Object> {

    UnzipPatchPackageTask(Context context, File patchFile, File patchDir, TaskCallback<Object> callback) {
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
