package com.tencent.sigma.patch;

import android.content.Context;
import java.io.File;
import org.json.JSONObject;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the task that asks the patch server
 * (PatchConfig.readBaseUrl, the backend stand-in in tests) for the patch of this app version. Data without
 * a download URL means no patch: the result stays null.
 */
class RequestPatchInfoTask extends PatchTask<PatchInfo> {

    private final String url;

    RequestPatchInfoTask(Context context, String url, File tempDir, TaskCallback<PatchInfo> callback) {
        super(context, callback);
        this.url = url;
    }

    @Override
    String getResultMsg() {
        return errorMsg;
    }

    @Override
    boolean doInBackground() {
        new HttpRequest2().requestSync(context, url, new HttpRequest2.ResponseCallback() {
            public void onSuccess(String body) {
                try {
                    JSONObject data = new JSONObject(body).optJSONObject("data");
                    if (data != null && data.has("downloadUrl")) {
                        PatchInfo info = new PatchInfo();
                        info.patchVersion = data.optInt("patchVersion");
                        info.patchVersionName = data.optString("patchVersionName");
                        info.md5 = data.optString("md5");
                        info.downloadUrl = data.optString("downloadUrl");
                        result = info;
                    }
                    success = true;
                } catch (Exception e) {
                    errorCode = -1;
                    errorMsg = e.getMessage();
                }
            }

            public void onError(int code, String msg) {
                errorCode = code;
                errorMsg = msg;
            }
        });
        return success;
    }
}
