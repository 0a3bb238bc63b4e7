package com.tencent.tndownload;

/**
 * When resources may be downloaded without being asked for, read from the app's switches. A
 * JalmeRex (free data) user may always download over the mobile network.
 */
public class DownloadPolicy {

    static final String FLAG_AUTO_DOWNLOAD = "tndownload_auto_download";
    static final String FLAG_MOBILE_DOWNLOAD = "tndownload_mobile_download";
    static final String FLAG_PRELOAD = "tndownload_preload_";

    private final DownloadEnvCallback callback;

    DownloadPolicy(DownloadEnvCallback callback) {
        this.callback = callback;
    }

    public boolean isAutoDownloadEnabled() {
        return callback != null && callback.isFlagEnabled(FLAG_AUTO_DOWNLOAD);
    }

    public boolean isPreloadAllowed(String resId) {
        return callback != null && callback.isFlagEnabled(FLAG_PRELOAD + resId);
    }

    public boolean isMobileAllowed() {
        return callback != null && (callback.isJalmeRexUser() || callback.isFlagEnabled(FLAG_MOBILE_DOWNLOAD));
    }
}
