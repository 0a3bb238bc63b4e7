// Stand-in for the Bugly crash report SDK (com.tencent.bugly.crashreport.CrashReport), not taken from a
// registry. Nothing is reported anywhere: initialisation, the user id and caught exceptions are taken and
// dropped, and the crash callback is never called.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static void setUserId(String userId) {
    }

    public static void postCatchedException(Throwable throwable) {
    }

    /** What the app tells the crash reporter about itself, as plain data. */
    public static class UserStrategy {

        private final Context context;

        private String appChannel;

        private String appVersion;

        private long appReportDelay;

        private boolean enableNativeCrashMonitor = true;

        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }

        public void setEnableNativeCrashMonitor(boolean enableNativeCrashMonitor) {
            this.enableNativeCrashMonitor = enableNativeCrashMonitor;
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            this.crashHandleCallback = crashHandleCallback;
        }
    }

    /** Told of a crash before it is reported; what it returns is added to the report. */
    public static class CrashHandleCallback {

        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
