/*
 * Base application class that publishes itself as the process-wide instance, drives an optional
 * startup delegate and gives RePlugin its callbacks and config. attachBaseContext creates the
 * delegate only when plugins are enabled outside the init process, and onCreate then runs its
 * initModules and onCreate. The remaining plugin methods forward to the delegate or return -1 when
 * it is absent. Runnables go through a Handler made at construction, and the plugin callbacks
 * report install results through EventReporter and register or unregister plugin services on that
 * handler's thread. block and unblock toggle a static flag tied to sLock.
 */
package com.tencent.dreamreader.system;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.base.AppContext;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.news.dlplugin.EventReporter;
import com.tencent.news.dlplugin.ServiceManager;
import com.tencent.news.dlplugin.StaticServiceProvider;
import com.tencent.news.dlplugin.plugin_interface.internal.IPluginCommunicateService;
import com.tencent.news.dlplugin.plugin_interface.internal.IPluginExportViewService;
import com.tencent.news.dlplugin.plugin_interface.internal.IPluginRuntimeService;
import com.tencent.news.startup.ResourceAliases;
import com.tencent.news.startup.StartupApplication;
import com.tencent.news.startup.StartupHelper;
import com.tencent.news.startup.StartupMarker;
import com.tencent.news.task.handler.MainHandler;

import java.io.File;
import java.util.HashMap;

public abstract class Application extends StartupApplication {
    /**
     * Set by block and cleared by unblock; volatile so other threads see the change without
     * holding sLock.
     */
    public static volatile boolean blocked = false;
    private static Application sInstance;
    private final long startTime;
    /**
     * True on API level 16 and below.
     */
    public static final boolean isLowApi = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN;
    /**
     * unblock notifies on this object after clearing blocked, waking any thread that waits on it.
     */
    public static final Object sLock = new Object();
    /**
     * Bound to the looper of the thread that constructs the Application; post, postDelayed,
     * removeCallbacks and runOnUiThread all use it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Created once in attachBaseContext and never reassigned in this class.
     */
    private AppLifecycleListener startupDelegate;
    public volatile boolean isReady = true;
    /**
     * Set by ApplicationProxy when the app enters the foreground or the background.
     */
    public volatile boolean foreground = false;
    /**
     * When true, the tip asking to turn on push is not shown after plays.
     */
    public volatile boolean pushTipDisabled = false;

    public Application() {
        // The instance is published from the constructor, so getInstance returns null only before
        // the Application object exists.
        sInstance = this;
        StartupHelper.application = this;
        ResourceAliases.repeatBg = R.drawable.eu;
        // Construction time in milliseconds, returned by prepareInitProcess.
        this.startTime = System.currentTimeMillis();
    }

    public long prepareInitProcess() {
        return this.startTime;
    }

    public static Application getInstance() {
        return sInstance;
    }

    /**
     * A startup delegate is created only when pluginEnabled is set and this is not the init
     * process. In every other case it stays null, which is why each forwarding method below checks
     * for null.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (pluginEnabled && !isInitProcess()) {
            this.startupDelegate = createStartupDelegate();
        }
    }

    public abstract AppLifecycleListener createStartupDelegate();

    @Override
    public void onCreate() {
        super.onCreate();
        // The delegate's modules are set up before its onCreate is called.
        if (pluginEnabled && this.startupDelegate != null) {
            this.startupDelegate.initModules();
            this.startupDelegate.onCreate();
        }
    }

    public void post(Runnable r) {
        this.mainHandler.post(r);
    }

    @Override
    public void reportError(String tag, String msg, Throwable cause) {
        LogUploader.logError(tag, msg, cause);
    }

    /**
     * Runs r at once when called on the main thread, otherwise posts it there.
     */
    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            this.mainHandler.post(r);
        }
    }

    /**
     * The app's label; log files are named after it.
     */
    public String getAppName() {
        return getString(R.string.app_name);
    }

    public String getDefaultChannel() {
        return AppContext.getChannel();
    }

    /**
     * Posts to the shared MainHandler instance rather than to mainHandler.
     */
    public void runOnBackground(Runnable r) {
        MainHandler.getInstance().post(r);
    }

    public void postDelayed(Runnable r, long delay) {
        this.mainHandler.postDelayed(r, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        this.mainHandler.removeCallbacks(runnable);
    }

    /**
     * Sets the flag without locking or notifying; only unblock wakes waiters.
     */
    public static void block() {
        blocked = true;
    }

    public static void unblock() {
        synchronized (sLock) {
            // The flag is cleared inside the lock before notifyAll, so a woken waiter that
            // re-checks it sees false.
            blocked = false;
            sLock.notifyAll();
        }
    }

    /**
     * True when the debug settings point the app at the test server.
     */
    public boolean isTestEnv() {
        return com.tencent.dreamreader.debug.DebugConfig.isTestServer();
    }

    @Override
    public boolean shouldReportCrash() {
        return true;
    }

    public void stopPluginRuntime() {
        if (this.startupDelegate != null) {
            // Forwards to the delegate's onEnterBackground, and does nothing when there is no
            // delegate.
            this.startupDelegate.onEnterBackground();
        }
    }

    public void stopPluginExport() {
        if (this.startupDelegate != null) {
            // Forwards to the delegate's onEnterForeground.
            this.startupDelegate.onEnterForeground();
        }
    }

    public void updateStartup(boolean allPluginsInitialized, boolean isRE) {
        if (this.startupDelegate != null) {
            this.startupDelegate.onWillEnterForeground(allPluginsInitialized, isRE);
        }
    }

    /**
     * Synchronized on this Application, so concurrent calls reach exitIfIdle one at a time.
     */
    public synchronized void onPluginsReady() {
        if (this.startupDelegate != null) {
            this.startupDelegate.exitIfIdle();
        }
    }

    public int getPluginStartCount() {
        if (this.startupDelegate == null) {
            // -1 means there is no delegate; ReBootBroadcastReceiver compares this value with
            // getPluginInstallCount.
            return -1;
        }
        // The value comes from the delegate's getSigmaMajorVersion.
        return this.startupDelegate.getSigmaMajorVersion();
    }

    public int getPluginInstallCount() {
        if (this.startupDelegate == null) {
            return -1;
        }
        // The value comes from the delegate's getSigmaMinorVersion, or is -1 when there is no
        // delegate.
        return this.startupDelegate.getSigmaMinorVersion();
    }

    public boolean isReady() {
        return this.isReady;
    }

    @Override
    protected boolean isPluginEnabled() {
        return pluginEnabled;
    }

    @Override
    protected RePluginEventCallbacks createPluginCallbacks() {
        return new RePluginEventCallbacks(this) {
            @Override
            public void ʻ(String path, InstallResult result) {
                // Reports an install_fail event with the plugin name and version parsed from the
                // file path, and with the result's name as errorCode, which is empty when the
                // result is null.
                super.ʻ(path, result);
                String errorCode = "";
                if (result != null) {
                    errorCode = result.name();
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("errorCode", errorCode);
                EventReporter.pushEvent("install_fail", Application.this.extractPluginName(path), Application.this.extractPluginVersion(path), map);
            }

            @Override
            public void ʼ(final PluginInfo pluginInfo) {
                // Register the plugin's exported services on the main thread
                Application.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the service name and the service class must be non-empty before
                        // anything is registered under that name.
                        String serviceName = pluginInfo.getServiceName();
                        String packageName = pluginInfo.getPackageName();
                        String serviceClass = pluginInfo.getServiceClass();
                        if (!TextUtils.isEmpty(serviceName) && !TextUtils.isEmpty(serviceClass)) {
                            // A service name starting with TNCommunicate_ is registered as
                            // IPluginCommunicateService; any other name is registered as
                            // IPluginRuntimeService.
                            if (serviceName.startsWith("TNCommunicate_")) {
                                new StaticServiceProvider<>(packageName, serviceName, serviceClass, IPluginCommunicateService.class).register(serviceName);
                            } else {
                                new StaticServiceProvider<>(packageName, serviceName, serviceClass, IPluginRuntimeService.class).register(serviceName);
                            }
                        }
                        String viewServiceName = pluginInfo.getViewServiceName();
                        String viewServiceClass = pluginInfo.getViewServiceClass();
                        // The view service is checked on its own, so a plugin can export a view
                        // service, a runtime service, both or neither.
                        if (!TextUtils.isEmpty(viewServiceName) && !TextUtils.isEmpty(viewServiceClass)) {
                            new StaticServiceProvider<>(packageName, viewServiceName, viewServiceClass, IPluginExportViewService.class).register(viewServiceName);
                        }
                    }
                });
            }

            @Override
            public void ʽ(final PluginInfo pluginInfo) {
                // Unregister the plugin's exported services on the main thread
                Application.this.post(new Runnable() {
                    @Override
                    public void run() {
                        String serviceName = pluginInfo.getServiceName();
                        String serviceClass = pluginInfo.getServiceClass();
                        // Uses the same non-empty checks as registration, so only names that could
                        // have been registered are unregistered.
                        if (!TextUtils.isEmpty(serviceName) && !TextUtils.isEmpty(serviceClass)) {
                            ServiceManager.getInstance().unregister(serviceName);
                        }
                        String viewServiceName = pluginInfo.getViewServiceName();
                        String viewServiceClass = pluginInfo.getViewServiceClass();
                        if (!TextUtils.isEmpty(viewServiceName) && !TextUtils.isEmpty(viewServiceClass)) {
                            ServiceManager.getInstance().unregister(viewServiceName);
                        }
                    }
                });
            }

            @Override
            public void ʻ(PluginInfo info) {
                super.ʻ(info);
                // Reports install_success with the plugin's own name and version instead of
                // parsing a path.
                EventReporter.pushEvent("install_success", info.getName(), String.valueOf(info.getVersion()));
            }
        };
    }

    @Override
    protected RePluginConfig createPluginConfig() {
        RePluginConfig conf = new RePluginConfig();
        conf.setVerifySign(false);
        return conf;
    }

    // Plugin file names look like ".../<name>_<version>.qqnews"
    private String extractPluginName(String path) {
        String pluginName = "";
        // Example: "/data/p/video_12.qqnews" gives "video", the text between the last separator
        // and the last underscore. A path without an underscore makes substring throw, and the
        // name falls back to empty.
        if (!TextUtils.isEmpty(path) && path.endsWith(".qqnews")) {
            try {
                pluginName = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("_"));
            } catch (Exception e) {
                e.printStackTrace();
                pluginName = "";
            }
        }
        return pluginName;
    }

    private String extractPluginVersion(String path) {
        String version = "";
        if (!TextUtils.isEmpty(path) && path.endsWith(".qqnews")) {
            try {
                // Example: "/data/p/video_12.qqnews" gives "12". Any path that does not end in
                // .qqnews gives an empty version.
                version = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf(".qqnews"));
            } catch (Exception e) {
                e.printStackTrace();
                version = "";
            }
        }
        return version;
    }

    @Override
    public boolean reportCrashLog(String logContent, boolean isJavaCrash, StartupMarker lastStartupMarker) {
        // Returns false for every log, whatever its type or marker.
        return false;
    }

    @Override
    public void onInitProgress(int progress, int downloaded) {
    }
}
