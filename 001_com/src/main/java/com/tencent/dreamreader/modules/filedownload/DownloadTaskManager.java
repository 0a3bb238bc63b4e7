/*
 * Keeps a single shared instance, created under a class lock, holding a concurrent map of FDInfo
 * by task id and a list of pending task ids.
 */
package com.tencent.dreamreader.modules.filedownload;

import com.tencent.dreamreader.modules.filedownload.info.FDInfo;
import com.tencent.dreamreader.modules.filedownload.listener.ProgressListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskManager implements ProgressListener {

    private static DownloadTaskManager instance;
    private ConcurrentHashMap<String, FDInfo> downloadInfos = new ConcurrentHashMap<>();
    private Runnable pendingTask = null;
    private List<String> pendingIds;

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    @Override
    public void onProgress(String taskId, int state, long current, long total) {
        if (state == 772) {
            FDInfo info = downloadInfos.get(taskId);
        }
    }

    /**
     * Pauses each pending id through DownloadManager2 and then empties the list; when pendingIds
     * is null, nothing happens.
     */
    public void cancelPending() {
        if (pendingIds != null) {
            for (String id :
                    pendingIds) {
                DownloadManager2.getInstance().pauseTask(id);
            }
            pendingIds.clear();
        }
    }

}
