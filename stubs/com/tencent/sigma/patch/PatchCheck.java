package com.tencent.sigma.patch;

import android.content.Context;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the patch check that the SDK's init starts. It
 * takes the host's version and targetSdkVersion, reads the patch server setting (HttpRequest2.loadServerUrls,
 * sp_hotpatch_server) and asks for this version's patch (HotPatchManager.requestPatch); its listener writes each step
 * to the log.
 */
public class PatchCheck {

    public static void start(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            PatchConfig.appVersion = versionName == null ? "" : versionName;
        } catch (Exception e) {
            Logger.error("PatchCheck", "no package info", e);
        }
        PatchConfig.targetSdk = context.getApplicationInfo().targetSdkVersion;
        NetStatusReceiver.context = context.getApplicationContext();
        HttpRequest2.loadServerUrls(context);
        new HotPatchManager(context).requestPatch(new HotPatchManager.PatchListener() {
            @Override
            public void onPatchReady(PatchInfo p) {
                Logger.info("PatchCheck", "patch ready " + p.patchVersion);
            }

            @Override
            public void onPatchError(PatchInfo p, int code, String msg) {
                Logger.info("PatchCheck", "patch error " + code + " " + msg);
            }

            @Override
            public void onPatchFailed(PatchInfo p, int code, String msg) {
                Logger.info("PatchCheck", "patch failed " + code + " " + msg);
            }

            @Override
            public void onEvent(PatchInfo p, int code, String msg) {
                Logger.info("PatchCheck", "event " + code);
            }

            @Override
            public void onTimeEvent(PatchInfo p, int code, long time) {
                Logger.info("PatchCheck", "time " + code + " " + time);
            }
        });
    }
}
