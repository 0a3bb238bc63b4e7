package com.tencent.sigma.patch;

import android.content.Context;
import java.io.File;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the task that optimizes the merged dex. This build carries no hot-patch engine,
 * so the task fails at once and the callback gets the error.
 */
class DexOptTask extends PatchTask<Object> {

    DexOptTask(Context context, File odexDir, File dexFile, File optimizedDir, TaskCallback callback) {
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
