/*
 * Sets up Bugly crash reporting once per process and forwards caught exceptions to it. The single
 * instance is built on the first getInstance call. The constructor gathers the version, channel
 * and user id, and initBugly then builds a UserStrategy from them and starts CrashReport with the
 * app id chosen for the current process.
 */
package com.tencent.dreamreader.report.bugly;

import com.tencent.base.AppContext;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.dreamreader.SharePreference.SystemPrefs;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;

public class BuglyReporter {
    private final String appIdPrimary = "YOUR_BUGLY_APP_ID";
    private final String uuidAppKey = "YOUR_BUGLY_APP_KEY";
    private final String appIdSecondary = "YOUR_BUGLY_PUSH_APP_ID";
    private String appChannel;
    private String appVersion;
    private boolean debugMode;
    private long reportDelay;
    private String userId;

    /**
     * Any failure during setup is swallowed, so getInstance still returns an instance even when
     * Bugly was not started.
     */
    private BuglyReporter() {
        this.reportDelay = 1000L;
        try {
            this.debugMode = DebugUtils.isDebug();
            // The version is "4000", or "4000_debug" in debug builds.
            this.appVersion = String.valueOf(4000);
            if (this.debugMode) {
                this.appVersion += "_debug";
            }
            this.appChannel = AppContext.getChannel();
            // The user id joins the two device values with an underscore, and initBugly passes it
            // to CrashReport.setUserId.
            this.userId = DeviceInfoUtils.getImei() + "_" + DeviceInfoUtils.getImsi();
            initBugly();
        } catch (Throwable e) {
        }
    }

    private void initBugly() {
        boolean nativeMonitorOff = true;
        // Native crash monitoring is on when the preference is non-zero or the build is debug; it
        // is off only when the preference is 0 in a release build.
        if (SystemPrefs.getOpenBuglyNativeCrashReport() != 0 || DebugUtils.isDebug()) {
            nativeMonitorOff = false;
        }
        CrashReport.UserStrategy buildStrategy = buildStrategy();
        buildStrategy.setEnableNativeCrashMonitor(nativeMonitorOff ? false : true);
        // The push process reports to its own Bugly app
        String appId = "YOUR_BUGLY_APP_ID";
        if (Application.getInstance().isPushProcess()) {
            appId = "YOUR_BUGLY_PUSH_APP_ID";
        }
        CrashReport.initCrashReport(Application.getInstance(), appId, this.debugMode, buildStrategy);
        CrashReport.setUserId(this.userId);
    }

    private CrashReport.UserStrategy buildStrategy() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(Application.getInstance());
        userStrategy.setAppChannel(this.appChannel);
        userStrategy.setAppVersion(this.appVersion);
        // Passes on the 1000 ms delay set in the constructor.
        userStrategy.setAppReportDelay(this.reportDelay);
        // With this callback, native crashes and ANRs handled by Bugly also reach the local log.
        userStrategy.setCrashHandleCallback(new CrashLogCallback());
        return userStrategy;
    }

    public static BuglyReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * JVM class initialisation runs the private constructor once, when getInstance first touches
     * this holder.
     */
    private static class InstanceHolder {
        public static final BuglyReporter instance = new BuglyReporter();
    }

    /**
     * Errors thrown by Bugly while posting are ignored, so reporting never throws back to the
     * caller.
     */
    public void reportException(Throwable e) {
        try {
            CrashReport.postCatchedException(e);
        } catch (Throwable e1) {
        }
    }
}
