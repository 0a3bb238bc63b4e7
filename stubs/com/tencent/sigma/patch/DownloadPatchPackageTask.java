package com.tencent.sigma.patch;

import android.content.Context;
import java.io.File;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the task that downloads a patch package
 * to patch.p in the patch directory and checks its md5 (HttpRequest2.downloadFile); it reports when the
 * download ends.
 */
class DownloadPatchPackageTask extends PatchTask<String> {

    private final File patchDir;
    private final String url;
    private final String md5;

    DownloadPatchPackageTask(Context context, File patchDir, String url, String md5, TaskCallback<String> callback) {
        super(context, true, callback);
        this.patchDir = patchDir;
        this.url = url;
        this.md5 = md5;
    }

    @Override
    String getResultMsg() {
        return errorMsg;
    }

    @Override
    boolean doInBackground() {
        new HttpRequest2().downloadFile(context, url, md5, new File(patchDir, "patch.p"), new HttpRequest2.ResponseCallback() {
            public void onSuccess(String path) {
                success = true;
                result = path;
                notifyCallback();
            }

            public void onError(int code, String msg) {
                success = false;
                errorCode = code;
                errorMsg = msg;
                notifyCallback();
            }
        });
        return true;
    }
}
