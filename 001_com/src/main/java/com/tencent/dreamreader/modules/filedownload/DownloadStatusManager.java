/*
 * Listens to download progress for tasks in downloadingTasks and remembers each task's last state.
 * It forwards throttled updates to DownloadNotifier, starts installing a finished APK, and shows a
 * toast for several state codes. The single instance is created lazily under a class lock, and it
 * loads an AppIdInfo from a file in the market directory when created.
 */
package com.tencent.dreamreader.modules.filedownload;

import com.tencent.common.util.TipsToast;
import com.tencent.storage.FilePaths;
import com.tencent.dreamreader.modules.filedownload.info.AppIdInfo;
import com.tencent.dreamreader.modules.filedownload.listener.ProgressListener;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.news.utils.file.FileUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadStatusManager implements ProgressListener {

    public static class Category {
        String name;

        public String getName() {
            return name;
        }
    }
    public class DownloadTaskInfo {
        String taskId;
        String url;
        String localPath;

        public String getTaskId() {
            return taskId;
        }

        public String getUrl() {
            return url;
        }

        public String getLocalPath() {
            return localPath;
        }

        Category category;

        public Category getCategory() {
            return category;
        }
    }

    /**
     * onProgress acts only on tasks in downloadingTasks; completedTasks is read only by
     * getTaskInfo.
     */
    private final HashMap<String, DownloadTaskInfo> downloadingTasks = new HashMap<>();
    private final HashMap<String, DownloadTaskInfo> completedTasks = new HashMap<>();
    private HashMap<String, String> appIdMap = new HashMap<>();
    private volatile static DownloadStatusManager instance = null;
    /**
     * The last state seen per task id, used to detect a state change.
     */
    private final HashMap<String, Integer> lastStates = new HashMap<>();
    private int lastNum = 100;
    private int confVersion = Integer.parseInt("2013131408");
    private final String confPath = FilePaths.marketDir + "download.conf";
    /**
     * One timestamp is shared by all tasks, so a refresh for one task can hold back the throttled
     * refresh of another.
     */
    private long lastProgressTime = 0;

    /**
     * Double-checked creation on a volatile field; loadConfig runs inside the lock right after
     * construction.
     */
    public static DownloadStatusManager getInstance() {
        if (instance == null) {
            synchronized (DownloadStatusManager.class) {
                if (instance == null) {
                    instance = new DownloadStatusManager();
                    instance.loadConfig();
                }
            }
        }
        return instance;
    }

    private DownloadStatusManager() {
    }

    @Override
    public void onProgress(String taskId, int state, long current, long total) {
        int progress = DownloadFileHelper.calcProgressPercent(current, total);
        DownloadTaskInfo taskInfo = downloadingTasks.get(taskId);
        // Unknown task ids get no notification, install or toast, and their state is not recorded.
        if (taskInfo == null) {
            return;
        }
        final int lastState;
        if (lastStates.containsKey(taskId)) {
            lastState = lastStates.get(taskId);
        } else {
            // The first callback for a task is compared against 769, so any other state counts as
            // a change and refreshes at once.
            lastState = 769;
        }
        lastStates.put(taskId, state);
        String tid = taskInfo.getTaskId();
        String url = taskInfo.getUrl();
        String localPath = taskInfo.getLocalPath();
        // Example with the same state throughout: calls at t, t+300 and t+800 ms refresh at t,
        // skip t+300, and refresh at t+800, since 800 > 700.
        long pc = System.currentTimeMillis();
        // 状态变化时立即刷新，否则最多每700ms刷新一次
        if (state != lastState || pc - lastProgressTime > 700) {
            lastProgressTime = pc;
            DownloadNotifier.getInstance().update(taskId, tid, url, localPath, state, 0, current, total);
            if (state == 772) {
                // Install is attempted only on a refreshing call; when no APK file is found, an
                // empty path is passed.
                File file = DownloadFileHelper.findExistingApkFile(tid, url);
                DownloadFileHelper.installApkIfPackageMatches(file == null ? "" : file.getAbsolutePath(), tid);
            }
        }
        // Toasts are requested on every callback, without the throttle, so repeated callbacks in
        // one state ask for the same toast again.
        if (state == 776) {
            TipsToast.getInstance().showTipsIfEnabled("下载出错");
        } else if (state == 777) {
            TipsToast.getInstance().showTipsIfEnabled("开始下载");
        } else if (state == 770) {
            TipsToast.getInstance().showTipsIfEnabled("暂停下载");
        } else if (state == 772) {
            TipsToast.getInstance().showTipsIfEnabled("下载完成");
        } else if (state == 775) {
            TipsToast.getInstance().showTipsIfEnabled("等待下载");
        }
    }

    /**
     * If the file is missing or holds another type, the defaults stay: an empty map and lastNum
     * 100.
     */
    public void loadConfig() {
        Object info = FileUtils.readObject(new File(this.confPath));
        if (info instanceof AppIdInfo) {
            AppIdInfo tmpInfo = (AppIdInfo) info;
            this.appIdMap = tmpInfo.getMapAppId();
            this.lastNum = tmpInfo.getLastNum();
        }
    }

    /**
     * Only completedTasks is searched, so a task that is still downloading returns null.
     */
    public DownloadTaskInfo getTaskInfo(String taskId) {
        return completedTasks.get(taskId);
    }
}
