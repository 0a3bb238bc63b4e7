/*
 * Sends analytics events to the StatConfig/StatEventReporter SDK and to BeaconReport, always from
 * a background Job submitted to TaskExecutor. The SDK is configured once, in the private
 * constructor of a lazily created singleton. Each static entry point goes through getInstance, so
 * the first report triggers that setup. Before an event reaches StatEventReporter,
 * addCommonProperties merges shared app, device and page fields into its Properties. BeaconReport
 * gets the caller's own reference, which holds those fields only when a PropertiesSafeWrapper was
 * passed in and filled in place. Failures are rethrown in debug mode and sent to CrashHandler
 * otherwise.
 */
package com.tencent.dreamreader.report.boss;

import android.content.Context;
import android.os.Build;

import com.tencent.base.AppContext;
import com.tencent.common.util.StartupTracker;
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.components.BossReport.BossReporter;
import com.tencent.dreamreader.components.BossReport.events.BossAppUseEvent;
import com.tencent.dreamreader.components.login.module.LoginSession;
import com.tencent.dreamreader.report.beacon.BeaconReport;
import com.tencent.dreamreader.reportparams.ReportParams;
import com.tencent.dreamreader.system.Application;
import com.tencent.dreamreader.system.CrashHandler;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.news.utils.platform.DeviceUtils;
import com.tencent.odk.StatConfig;
import com.tencent.odk.StatEventReporter;

import java.util.Properties;

public class Boss {

    //测试环境
    private static final String APP_KEY_TEST = "YOUR_TEST_APP_KEY";
    //正式环境
    private static final String APP_KEY_RELEASE = "YOUR_RELEASE_APP_KEY";


    /**
     * Holder idiom: the JVM runs this class's initializer, and so creates Boss, only on the first
     * getInstance call, and runs it once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final Boss INSTANCE = new Boss();
    }

    public static Boss getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @SuppressWarnings("unused")
    private void initialize(Context context) {
        initSdk();
    }

    private void initSdk() {
        try {
            DeviceInfoUtils.getImei();
            // 配置 odk 统计 SDK
            if (Application.getInstance().isTestEnv()) {
                StatConfig.setAppKey(APP_KEY_TEST);
            } else {
                StatConfig.setAppKey(APP_KEY_RELEASE);
            }
            // The SDK batches reports up to 10 events at a time. It stores at most 10000 events
            // and retries a failed send at most 10 times.
            StatConfig.setMaxBatchReportCount(10);
            StatConfig.setEnableCache(true);
            // In debug builds events are still cached but not sent.
            if (DebugUtils.isDebugMode()) {
                StatConfig.setEnableSend(false);
            }
            StatConfig.setDebugEnabled(DebugUtils.isDebugMode());
            StatConfig.setEnableCache(true);
            StatConfig.setMtaEnabled(true);
            StatConfig.setInstallChannel(AppContext.getChannel());

            StatConfig.setMaxStoreEventCount(10000);
            StatConfig.setMaxParallelTimmingEvents(4096);
            StatConfig.setMaxSendRetryCount(10);

            CrashHandler.setLogEnabled(true);
            StartupTracker.getInstance().record(StartupTracker.BOOT_STARTUP_KEY, "Boss init finished");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Boss() {
        initialize(Application.getInstance());
    }

    @SuppressWarnings("unchecked")
    public static Properties addCommonProperties(Context context, Properties properties, String eventName) {
        if (properties == null) {
            properties = new PropertiesSafeWrapper();
        } else if (!(properties instanceof PropertiesSafeWrapper)) {
            properties = new PropertiesSafeWrapper(properties);
        }
        try {
            properties.putAll(ReportParams.getExtendedParams());
            properties.put("idfa", "");
            properties.put("os_ver", "Android" + Build.VERSION.RELEASE);
            properties.put("app_ver", AppContext.getCachedVersionName());
            properties.put("app_channel_id", AppContext.getChannel());
            properties.put("android_id", DeviceUtils.getAndroidId(context));
            // For a context whose toString is "com.example.ReaderActivity@1a2b", the page id is
            // "ReaderActivity". A name without "@" makes substring throw, which reaches
            // handleException.
            properties.put("page_id", getPageId(context));
            if (!properties.containsKey("ref_page_id")) {
                properties.put("ref_page_id", "");
            }
            if (!properties.containsKey("is_auto")) {
                properties.put("is_auto", "1");
            }

            properties.put("key_manufacturer", DeviceUtils.getManufacturer());
            properties.put("key_device_model", Build.MODEL);
            properties.put("key_device_os_version", Build.VERSION.RELEASE);
            properties.put("key_app_version", AppContext.getCachedVersionName());
        } catch (Exception e) {
            handleException(e);
        }
        return properties;
    }

    public static String getUserId() {
        // Returns the user id only when the login type is 1 and a user info exists. Every other
        // case yields "".
        if (LoginSession.instance.getLoginType() == 1) {
            return LoginSession.instance.getUserInfo() == null ? "" : LoginSession.instance.getUserInfo().getId();
        } else {
            return "";
        }
    }

    public static String getGuestUserId() {
        // Returns the id when the login type is 0, which getUserId treats as the guest
        // counterpart. Otherwise it returns "".
        if (LoginSession.instance.getLoginType() == 0) {
            return LoginSession.instance.getUserInfo() == null ? "" : LoginSession.instance.getUserInfo().getId();
        } else {
            return "";
        }
    }

    private static String getPageId(Context context) {
        String name = context.toString();
        return name.substring(name.lastIndexOf(".") + 1, name.indexOf("@"));
    }

    private void trackCustomEventImpl(final Context context, final String eventName, final Properties properties, final boolean addCommon) {
        // Runs on a TaskExecutor job, so callers return at once and addCommonProperties runs on
        // that job's thread. A null context makes the job do nothing.
        TaskExecutor.execute(new Job("Boss#trackCustomEventImpl", 1) {
            @Override
            public void run() {
                try {
                    if (context != null) {
                        StatEventReporter.trackCustomEvent(context.getApplicationContext(), eventName, addCommon ? addCommonProperties(context, properties, eventName) : properties);
                        BeaconReport.getInstance().trackEvent(eventName, properties);
                    }
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    /**
     * added extended params
     */
    @SuppressWarnings("unchecked")
    public static void trackCustomEvent(Context context, String eventName) {
        Boss.getInstance().trackCustomEventImpl(context, eventName, null, true);
    }

    /**
     * added extended params
     */
    public static void trackCustomEvent(Context context, String eventName, Properties properties) {
        Boss.getInstance().trackCustomEventImpl(context, eventName, properties, true);
    }

    private void trackBeginKVEventImpl(final Context context, final String eventName, final Properties properties) {
        // There is no null check here, so a null context throws inside the job and is routed to
        // handleException.
        TaskExecutor.execute(new Job("Boss#trackCustomBeginKVEventImpl", 1) {
            @Override
            public void run() {
                try {
                    StatEventReporter.trackBeginKVEvent(context.getApplicationContext(), eventName, addCommonProperties(context, properties, eventName));
                    BeaconReport.getInstance().trackEvent(eventName, properties);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }

    public static void trackBeginKVEvent(Context context, String event, Properties arguments) {
        Boss.getInstance().trackBeginKVEventImpl(context, event, arguments);
    }

    public static void trackEndKVEvent(Context context, String event) {
        // Even with no arguments, the SDK call still gets the common fields, because
        // addCommonProperties turns null into a new wrapper. Beacon receives null.
        Boss.getInstance().trackEndKVEventImpl(context, event, null);
    }

    public static void trackEndKVEvent(Context context, String event, Properties arguments) {
        Boss.getInstance().trackEndKVEventImpl(context, event, arguments);
    }

    private void trackEndKVEventImpl(final Context context, final String event, final Properties arguments) {
        TaskExecutor.execute(new Job("Boss#trackCustomEndKVEventImpl", 1) {
            @Override
            public void run() {
                try {
                    StatEventReporter.trackEndKVEvent(context.getApplicationContext(), event, addCommonProperties(context, arguments, event));
                    BeaconReport.getInstance().trackEvent(event, arguments);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        });
    }


    /**
     * Reports the app's exit as an app-use event of type terminate.
     */
    public static void onApplicationTerminate() {
        BossReporter.getInstance().reportAppUse(new BossAppUseEvent(BossAppUseEvent.TypeEnum.TYPE_TERMINATE));
    }

    /**
     * In debug mode the exception is rethrown as a RuntimeException from inside the calling job.
     * In release mode it is only reported.
     */
    private static void handleException(Exception e) {
        e.printStackTrace();
        if (DebugUtils.isDebugMode()) {
            throw new RuntimeException(e);
        } else {
            CrashHandler.reportCrash(e, null);
        }
    }

}
