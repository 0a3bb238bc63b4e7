/*
 * Holds app-wide services in one instance that init creates from an AppBuilder, and exposes them
 * through static getters. init must run before any getter that reads sBase, since those getters
 * dereference it directly. A missing Logger or ExceptionListener is replaced by a no-op object
 * that is stored; a missing ReportConfig is replaced on each call by defaults; a missing Reporter
 * makes getBaseConfig throw. Static caches add version, channel and build-meta values, which
 * getBuildInfo combines into one label, alongside window and thread helpers.
 */
package com.tencent.base;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.report.Reporter;
import com.tencent.diag.ExceptionListener;
import com.tencent.diag.Logger;
import com.tencent.diag.ReportConfig;
import com.tencent.news.utils.ContextUtils;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.format.DateUtils;
import com.tencent.news.utils.file.FileUtils;

/**
 * 基础模块上下文
 *
 */
public class AppContext {

    /**
     * Volatile so that the double-checked locking in init publishes a fully built instance.
     */
    private static volatile AppContext sBase;
    private Application mApplication;
    private Logger mLogger;
    private ReportConfig mSystemInfo;
    private ExceptionListener mErrorHandler;

    private Handler mainHandler;

    private Reporter mBaseConfig;

    /**
     * 初始化
     *
     * @param builder 初始化参数
     */
    public static void init(AppBuilder builder) {
        // Only the first successful call builds the instance; later builders are ignored, even
        // when they carry different values.
        if (sBase == null) {
            synchronized (AppContext.class) {
                if (sBase == null) {
                    sBase = new AppContext(builder);
                }
            }
        }
    }

    private AppContext(AppBuilder builder) {
        // A null builder fails fast, and sBase then stays null.
        if (builder == null) {
            throw new RuntimeException("Base builder cannot be null!!!");
        }

        mApplication = builder.application;
        mLogger = builder.logger;
        mSystemInfo = builder.systemInfo;
        mErrorHandler = builder.errorHandler;
        mBaseConfig = builder.baseConfig;

        // Bound to the main looper, so work posted to it runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AppContext getInstance() {
        return sBase;
    }

    /**
     * No setting in this app turns the tips off.
     */
    public boolean isTipsDisabled() {
        return false;
    }

    public static Application getApplication() {
        return sBase.mApplication;
    }

    public static ReportConfig getSystemInfo() {
        // The no-op is returned but not stored, so getCurrentTime, getVersionCode and
        // getVersionName keep their own defaults.
        if (sBase.mSystemInfo == null) {
            return new NoopSystemInfo();
        }
        return sBase.mSystemInfo;
    }

    public static Logger getLogger() {
        if (sBase.mLogger == null) {
            // Stored, so every later call returns this same no-op logger.
            sBase.mLogger = new NoopLogger();
        }
        return sBase.mLogger;
    }

    public static long getCurrentTime() {
        // Falls back to the system clock while no ReportConfig has been set.
        if (sBase.mSystemInfo == null) {
            return System.currentTimeMillis();
        }
        return sBase.mSystemInfo.getTimeoutMillis();
    }

    public static int getVersionCode() {
        // The default of 1 is non-zero, so getCachedVersionCode caches it instead of reading it
        // again on each call.
        if (sBase.mSystemInfo == null) {
            return 1;
        }
        return sBase.mSystemInfo.getMaxCacheSize();
    }

    public static String getVersionName() {
        if (sBase.mSystemInfo == null) {
            return "1.0";
        }
        return sBase.mSystemInfo.getUploadUrl();
    }

    public static Drawable getScaledDrawable(int drawableId, int width, int height) {
        final Drawable drawable = ContextUtils.getContext().getResources()
                .getDrawable(drawableId);
        if (drawable == null) {
            return null;
        }
        // width and height are dimension resource ids, converted here to pixel sizes for the
        // bounds.
        drawable.setBounds(0, 0,
                ContextUtils.getContext().getResources().getDimensionPixelOffset(width),
                ContextUtils.getContext().getResources().getDimensionPixelOffset(height));
        return drawable;
    }

    public static ExceptionListener getErrorHandler() {
        if (sBase.mErrorHandler == null) {
            sBase.mErrorHandler = new NoopErrorHandler();
        }
        return sBase.mErrorHandler;
    }

    public static Reporter getBaseConfig() {
        // There is no fallback here, so isTestMode and getBuildMeta also throw when no Reporter
        // was given.
        if (sBase.mBaseConfig == null) {
            throw new RuntimeException("Cannot obtain IBase");
        }
        return sBase.mBaseConfig;
    }

    /**
     * Returned by getSystemInfo when none is set, answering zero, false, or an empty URL.
     */
    private static class NoopSystemInfo implements ReportConfig {

        @Override
        public long getTimeoutMillis() {
            return 0;
        }

        @Override
        public int getMaxCacheSize() {
            return 0;
        }

        @Override
        public String getUploadUrl() {
            return "";
        }

        @Override
        public boolean isUploadEnabled() {
            return false;
        }

        @Override
        public boolean isDebugMode() {
            return false;
        }
    }

    /**
     * Discards every message, so logging has no effect when no Logger is configured.
     */
    private static class NoopLogger implements Logger {
        @Override
        public void debug(String tag, String msg) {

        }

        @Override
        public void debug(String tag, String msg, Throwable exception) {

        }

        @Override
        public void debug(String tag, String format, Object... args) {

        }

        @Override
        public void verbose(String tag, String msg) {

        }

        @Override
        public void info(String tag, String msg) {

        }

        @Override
        public void warn(String tag, String msg) {

        }

        @Override
        public void error(String tag, String msg) {

        }

        @Override
        public void error(String tag, String msg, Throwable tr) {

        }
    }

    /**
     * Drops every exception it is given.
     */
    private static class NoopErrorHandler implements ExceptionListener {

        @Override
        public void onException(Throwable e) {

        }
    }

    /**
     * Only the Application is set at construction; the other fields are optional and are read
     * directly by the private constructor.
     */
    public static final class AppBuilder {
        Application application;
        Logger logger;
        ReportConfig systemInfo;
        ExceptionListener errorHandler;

        public AppBuilder(Application application) {
            this.application = application;
        }

        public AppBuilder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public AppBuilder setSystemInfo(ReportConfig systemInfo) {
            this.systemInfo = systemInfo;
            return this;
        }

        public AppBuilder setErrorHandler(ExceptionListener errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        Reporter baseConfig;

        public AppBuilder setBaseConfig(Reporter baseConfig) {
            this.baseConfig = baseConfig;
            return this;
        }
    }

    public static boolean isTestMode() {
        return getBaseConfig().isEnabled();
    }

    public static boolean shouldReport() {
        // True only in debug mode with uploads off; without a ReportConfig the no-op reports
        // uploads off, so debug mode alone decides.
        return DebugUtils.isDebugMode() && !getSystemInfo().isUploadEnabled();
    }

    public static long getTimestamp() {
        return getCurrentTime();
    }

    /**
     * Lazily filled caches shared by the static helpers below; channel and defaultChannel are
     * filled separately from the same source.
     */
    private static String versionName;
    private static int versionCode;
    private static String channel;
    private static String defaultChannel;
    private static String buildMeta;

    public static int getCachedVersionCode() {
        // Zero means not cached yet; if getVersionCode itself returns 0, each call reads it again.
        if (versionCode == 0) {
            cacheVersionInfo();
        }
        return versionCode;
    }

    public static String getCachedVersionName() {
        if (versionName == null) {
            cacheVersionInfo();
        }
        return versionName;
    }

    public static void cacheVersionInfo() {
        // Refreshes both values together, so a call from either cached getter also refreshes the
        // other.
        versionCode = getVersionCode();
        versionName = getVersionName();
    }

    public static void keepScreenOn(Activity activity){
        // Any exception, such as one from a null activity, is printed and swallowed, so callers
        // see no error.
        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void allowScreenOff(Activity activity){
        try {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static boolean isOnMainThread(){
        // A thread without a looper gets null here and therefore counts as off the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static synchronized String getChannel(){
        // The cached value is returned once it is non-empty; an empty result is read again on the
        // next call.
        if(channel != null && channel.length() > 0) {
            return channel;
        }
        String debugChannel = "";
        if (!TextUtils.isEmpty(debugChannel)){
            channel = debugChannel;
            return channel;
        }
        channel = FileUtils.getString("channel").trim();
        return channel;
    }

    public static synchronized String getDefaultChannel() {
        if (!TextUtils.isEmpty(defaultChannel)) {
            return defaultChannel;
        }
        // Cached apart from channel, though it is read from the same entry.
        defaultChannel = FileUtils.getString("channel").trim();
        return defaultChannel;
    }

    public static String getBuildInfo(){
        String channel = getChannel();
        final StringBuilder builder = new StringBuilder();
        // For example, version 1.0, channel abc and build meta x give V1.0 Buildabc_x, followed by
        // two MMddHH stamps and a fixed suffix.
        builder.append("V" + AppContext.getCachedVersionName());
        builder.append(" Build");
        if (channel != null) {
            builder.append(channel);
            String buildMeta = getBuildMeta();
            if (buildMeta != null && !buildMeta.equals("")) {
                builder.append("_" + buildMeta);
            }
        }
        // The first stamp uses getCurrentTime, which may come from the ReportConfig; the second
        // uses the server time.
        builder.append("_" + DateUtils.formatWithPattern("MMddHH", getTimestamp()));
        builder.append("_" + DateUtils.formatWithPattern("MMddHH", DebugUtils.getServerTime()));
        builder.append(" Tencent_news");
        return builder.toString();
    }


    public static String getBuildMeta() {
        // Once set, even to an empty string, the value is never recomputed.
        if (buildMeta != null) {
            return buildMeta;
        }
        String metaStr = getBaseConfig().getChannel();
        if (metaStr != null && metaStr.length() > 0) {
            // The text after the first equals sign, up to any second one, is kept: a=b gives b,
            // a=b=c also gives b, and a string without an equals sign leaves the meta empty.
            String[] parsedChannel = metaStr.split("=");
            if (parsedChannel.length >= 2) {
                buildMeta = parsedChannel[1];
            }
        }
        if (buildMeta == null) {
            buildMeta = "";
        }
        return buildMeta;
    }
}
