package com.tencent.sigma.patch;

import android.content.Context;
import java.util.List;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the task that merges the patched dex files. This build carries no hot-patch engine,
 * so the task fails at once and the callback gets the error.
 */
class MergeDexTask extends PatchTask<Object> {

    MergeDexTask(Context context, PathManager pathManager, List<String> dexPaths, TaskCallback callback) {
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
