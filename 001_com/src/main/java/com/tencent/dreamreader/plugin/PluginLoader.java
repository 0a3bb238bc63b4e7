/*
 * Fetches plugins by id through DownloadManager2, installs the downloaded file with RePlugin and
 * relays download events to callbacks that callers register per id. One listener per id turns
 * manager events into named notifications, and notifyCallbacks posts each one to the Application
 * and dispatches it by method name. After a terminal onSuccess or onFail, the id's callback list
 * is dropped. When download() returns true, the id is marked loading, its callbacks get onSuccess
 * right away, and later events for that id are no longer forwarded. All of this state is static
 * and shared by every caller.
 */
package com.tencent.dreamreader.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.dreamreader.SharePreference.CommonPrefs;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.dlplugin.EventReporter;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils;
import com.tencent.tndownload.DownloadInfo;
import com.tencent.tndownload.DownloadManager2;
import com.tencent.tndownload.ResConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PluginLoader {

    /**
     * Adds the terminal onSuccess and onFail to the download callback methods; once either is
     * dispatched, the callback is no longer registered.
     */
    public abstract static class PluginLoadCallback extends DownloadManager2.DefaultDownloadCallback {
        public abstract void onSuccess();
        public abstract void onFail(String msg);
    }

    private static AtomicBoolean started = new AtomicBoolean(false);

    private static HashMap<String, Integer> pluginVersions = new HashMap<>();

    /**
     * Holds the id it was created for and routes every event to that id's callbacks. Failure-type
     * events send their specific event first, then onFail with a reason code.
     */
    private static class PluginDownloadListener implements DownloadManager2.DownloadCallback {

        private String pluginId;

        public PluginDownloadListener(String pluginId) {
            this.pluginId = pluginId;
        }

        @Override
        public void onVersionUpgrade(DownloadInfo downloadInfo) {
        }

        @Override
        public void onDownloadSuccess(final DownloadInfo downloadInfo) {

            // Installing runs as a TaskExecutor job, so the file is not installed on the thread
            // that delivered the event. An install exception is only logged, and the outcome is
            // decided by the check that follows.
            TaskExecutor.execute(new Job() {
                @Override
                public void run() {
                    LogUploader.logDebug("Replugin.news", "\u4e0b\u8f7d\u6210\u529f\uff1a" + downloadInfo.getPluginId());
                    EventReporter.pushEvent("download_success", downloadInfo.getPluginId(), String.valueOf(downloadInfo.getVersion()));
                    try {
                        RePlugin.install(downloadInfo.getFilePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUploader.logDebug("Replugin.news", "install exception" + LogUploader.stackTraceToString(e));
                    }

                    // Success is judged only by whether RePlugin knows the id after installing. So
                    // an install exception still reports onSuccess if a plugin with that id was
                    // already present, and INSTALL_FAIL otherwise.
                    Application.getInstance().runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            // 校验插件是否已安装成功
                            if (RePlugin.getPluginInfo(downloadInfo.getPluginId()) != null) {
                                notifyCallbacks(pluginId, "onSuccess");
                            } else {
                                notifyCallbacks(pluginId, "onFail", "INSTALL_FAIL");
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onDownloadFail(DownloadInfo downloadInfo, Throwable throwable) {
            // The specific event is posted before onFail, because dispatching onFail removes the
            // id's callbacks.
            notifyCallbacks(pluginId, "onDownloadFail", downloadInfo, throwable);
            notifyCallbacks(pluginId, "onFail", "DOWNLOAD_FAIL");
        }

        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo) {
            notifyCallbacks(pluginId, "onDownloadCancel", downloadInfo);
            notifyCallbacks(pluginId, "onFail", "DOWNLOAD_CANCEL");
        }

        @Override
        public void onFetchConfigStart() {
            notifyCallbacks(pluginId, "onFetchConfigStart");
        }

        @Override
        public void onFetchConfigSuccess(ResConfig resConfig) {
            // The ResConfig is not passed along; callbacks receive null in its place.
            notifyCallbacks(pluginId, "onFetchConfigSuccess");
        }

        @Override
        public void onFetchConfigFail() {
            notifyCallbacks(pluginId, "onFetchConfigFail");
            notifyCallbacks(pluginId, "onFail", "CONFIG_FAIL");
        }

        /**
         * Uninstalls the plugin in a TaskExecutor job and notifies no callback.
         */
        @Override
        public void onResClose(final DownloadInfo downloadInfo) {
            // 卸载插件
            TaskExecutor.execute(new Job() {
                @Override
                public void run() {
                    RePlugin.uninstall(downloadInfo.getPluginId());
                }
            });
        }

        @Override
        public void onNoEnoughSpace(final DownloadInfo downloadInfo) {
            notifyCallbacks(pluginId, "onNoEnoughSpace", downloadInfo);
            notifyCallbacks(pluginId, "onFail", "NO_ENOUGH_SPACE");
        }

        @Override
        public void onDownloadConfirm(DownloadInfo downloadInfo) {
            notifyCallbacks(pluginId, "onDownloadConfirm", downloadInfo);
            // A download that needs the user's confirmation is reported to callers as a failure
            // with NEED_CONFIRM.
            notifyCallbacks(pluginId, "onFail", "NEED_CONFIRM");
        }

        @Override
        public void onDownloadStart(DownloadInfo downloadInfo) {
            notifyCallbacks(pluginId, "onDownloadStart", downloadInfo);
        }

        @Override
        public void onDownloading(long current, DownloadInfo downloadInfo) {
            notifyCallbacks(pluginId, "onDownloading", current, downloadInfo);
        }
    }

    /**
     * Stored lists are replaced rather than changed in place (see addCallback), so a dispatch loop
     * works over a list that later registrations do not alter.
     */
    private static ConcurrentHashMap<String, ArrayList<PluginLoadCallback>> callbacks = new ConcurrentHashMap<>();
    /**
     * Written only by loadPluginWithOptions: true when download() accepted the request at once,
     * false otherwise; a missing key reads as false.
     */
    private static ConcurrentHashMap<String, Boolean> loading = new ConcurrentHashMap<>();
    /**
     * One listener per id, created on first load and kept in the map from then on.
     */
    private static ConcurrentHashMap<String, PluginDownloadListener> downloadListeners = new ConcurrentHashMap<>();

    private static void notifyCallbacks(final String pluginId, final String method, final Object... args) {
        // Dispatch is deferred, so the loading check and the callback lookup use the state at the
        // time the Runnable runs, not when the event arrived.
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Once an id is marked loading, its callbacks have already had onSuccess, so
                // events are swallowed; a terminal one still clears any callbacks registered
                // since.
                if (isLoading(pluginId)) {
                    // 已直接加载成功的插件不再分发事件，终结事件时只清理Callbacks
                    if (isTerminalEvent(method)) {
                        removeCallbacks(pluginId);
                    }
                    return;
                }
                ArrayList<PluginLoadCallback> list = getCallbacks(pluginId);

                // With no callbacks registered, nothing is dispatched, but a terminal event still
                // reaches the cleanup below.
                if (!CollectionUtils.isEmpty(list)) {
                    for (PluginLoadCallback x : list) {
                        if (x == null) {
                            continue;
                        }
                        if ("onSuccess".equals(method)) {
                            x.onSuccess();
                        } else if ("onFail".equals(method)) {
                            LogUploader.logDebug("Replugin.news", "OnFail\uff1a" + pluginId + " " + String.valueOf(args[0]));
                            // A reason that is not a String is passed on as "".
                            x.onFail(args[0] instanceof String ? (String) args[0] : "");
                        } else if ("onDownloadStart".equals(method)) {
                            x.onDownloadStart(args[0] instanceof DownloadInfo ? (DownloadInfo) args[0] : null);
                        } else if ("onDownloadFail".equals(method)) {
                            // The Throwable from the manager is not forwarded; callbacks receive
                            // null.
                            x.onDownloadFail(args[0] instanceof DownloadInfo ? (DownloadInfo) args[0] : null, null);
                        } else if ("onDownloadCancel".equals(method)) {
                            x.onDownloadCancel(args[0] instanceof DownloadInfo ? (DownloadInfo) args[0] : null);
                        } else if ("onFetchConfigStart".equals(method)) {
                            x.onFetchConfigStart();
                        } else if ("onFetchConfigSuccess".equals(method)) {
                            x.onFetchConfigSuccess(null);
                        } else if ("onFetchConfigFail".equals(method)) {
                            x.onFetchConfigFail();
                        } else if ("onNoEnoughSpace".equals(method)) {
                            x.onNoEnoughSpace(args[0] instanceof DownloadInfo ? (DownloadInfo) args[0] : null);
                        } else if ("onDownloadConfirm".equals(method)) {
                            x.onDownloadConfirm(args[0] instanceof DownloadInfo ? (DownloadInfo) args[0] : null);
                        } else if ("onDownloading".equals(method)) {
                            // onDownloading boxes its long into a Long, so current 2048 arrives
                            // here as 2048; anything else gives 0.
                            long progress = args[0] instanceof Long ? (long)args[0] : 0;
                            DownloadInfo info = args[1] instanceof DownloadInfo ? (DownloadInfo) args[1] : null;
                            x.onDownloading(progress, info);
                        }
                    }
                }

                // 如果是终结事件，则要删除Callbacks
                if (isTerminalEvent(method)) {
                    removeCallbacks(pluginId);
                }
            }
        });
    }

    private static boolean isTerminalEvent(String method) {
        return "onSuccess".equals(method) || "onFail".equals(method);
    }

    private static void removeCallbacks(String pluginId) {
        callbacks.remove(pluginId);
    }

    /**
     * Synchronized so that two threads cannot each create a listener for the same id.
     */
    private static synchronized PluginDownloadListener getOrCreateListener(String key) {
        if (!downloadListeners.containsKey(key)) {
            PluginDownloadListener listener2 = new PluginDownloadListener(key);
            downloadListeners.put(key, listener2);
        }

        return downloadListeners.get(key);
    }

    /**
     * A null callback, or one already in the list by equals, is ignored. An existing list is
     * copied, extended and put back.
     */
    private static synchronized void addCallback(String key, PluginLoadCallback callback) {
        ArrayList<PluginLoadCallback> list = getCallbacks(key);
        list = list == null ? new ArrayList<PluginLoadCallback>() : new ArrayList<>(list);

        if (callback == null || list.contains(callback)) {
            return;
        }

        list.add(callback);
        // Putting a new list, instead of adding to the stored one, leaves any dispatch already
        // looping over the old list unaffected.
        callbacks.put(key, list);
    }

    private static ArrayList<PluginLoadCallback> getCallbacks(String key) {
        return callbacks.get(key);
    }

    private static void setLoading(String key, boolean value) {
        loading.put(key, value);
    }

    private static boolean isLoading(String key) {
        return loading.get(key) == null ? false : loading.get(key);
    }

    /**
     * Defaults: no Activity, skip the confirmation dialog on Wi-Fi, and show tips when space runs
     * out.
     */
    public static boolean loadPlugin(String id, PluginLoadCallback callback) {
        return loadPluginWithOptions(id, callback, null, true, true);
    }

    public static boolean loadPluginWithOptions(final String pluginId, final PluginLoadCallback callback, Activity activity, boolean noConfirmOnWifi, boolean showTipsOnNoSpace) {
        // A null or empty id fails at once, on the calling thread, without registering the
        // callback.
        if (TextUtils.isEmpty(pluginId)) {
            if (callback != null) {
                callback.onFail("INVALID_ID");
            }
            return false;
        }

        // 保存一份，防止重复由外界进来
        addCallback(pluginId, callback);

        CommonPrefs.markBooleanTrue(pluginId);

        PluginInfo pluginInfo = RePlugin.getPluginInfo(pluginId);
        // Passes -1 as the version when RePlugin has no info for the id.
        int version = pluginInfo != null ? pluginInfo.getVersion() : -1;

        // 使用Builder模式
        DownloadManager2 manager2 = DownloadManager2.create(new DownloadManager2.Builder(pluginId, activity)
                .setCallback(getOrCreateListener(pluginId))
                .setSkipConfirmDialog(noConfirmOnWifi)
                .setNotifyOnNoSpace(showTipsOnNoSpace)
                .setVersion(version));
        if (manager2.download()) {
            setLoading(pluginId, true);
            // 返回true就先主动返回一波
            Application.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The callbacks registered when this runs get onSuccess directly, and the list
                    // is then removed. Because loading is already true, later listener events for
                    // this id will not reach them again.
                    ArrayList<PluginLoadCallback> list = getCallbacks(pluginId);
                    if (!CollectionUtils.isEmpty(list)) {
                        for (PluginLoadCallback x : list) {
                            if (x == null) {
                                continue;
                            }
                            x.onSuccess();
                        }
                    }
                    // 这里可以删除了，防止重复回调
                    removeCallbacks(pluginId);
                }
            });
            return true;
        } else {
            // On false, the id is not marked loading, so the outcome reaches the callbacks only
            // through the listener's events.
            setLoading(pluginId, false);
        }
        return false;
    }
}
