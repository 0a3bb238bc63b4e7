/*
 * Runs one file download on a worker thread and reports its outcome to a DownloadCallback through
 * Application.getInstance().post. run locks on the object DownloadManager2 returns for the request
 * title and registers itself. It then either finds the file already usable, downloads it with a
 * FileDownloader, or reports an error when the network type is not allowed. cancel may run from
 * another thread at any point. The volatile flag lets run and the progress callback stop, and both
 * paths end in notifyFinished, which unregisters the task from DownloadManager2.
 */
package com.tencent.dreamreader.modules.filedownload.task;

import android.text.TextUtils;

import com.tencent.dreamreader.modules.filedownload.DownloadManager2;
import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.modules.filedownload.info.DownloadProgress;
import com.tencent.dreamreader.modules.filedownload.listener.DownloadCallback;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.file.FileUtils;

public class DownloadTask extends DownloadTask2 {
    private DownloadCallback listener;
    private volatile FileDownloader downloader;
    /**
     * request.title keys the lock in run and every DownloadManager2 entry this task adds or
     * removes.
     */
    private DownloadInfo request;

    /**
     * Volatile because cancel sets it from another thread while run reads it.
     */
    private volatile boolean cancelled = false;

    public DownloadTask(String name, int priority, DownloadInfo request, DownloadCallback listener) {
        this.name = name;
        this.priority = priority;
        this.request = request;
        this.listener = listener;
        this.deadline = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Tasks whose title maps to the same cache object run this block one at a time.
        synchronized (DownloadManager2.getInstance().getCache(this.request.title)) {
            // If the task was cancelled before it started, cancel has already reported the
            // result, so nothing is sent here.
            if (this.cancelled) {
                return;
            }
            // State 1 marks the task as running; notifyFinished later sets it to 2.
            this.state = 1;
            DownloadManager2.getInstance().putTempRunnable(this.request.title, this);
            // description is used as a local file path. When it is empty or no file exists there,
            // the md5 is passed in its place.
            String path = this.request.description;
            // a check result of 0 means nothing has to be downloaded
            if (DownloadFileHelper.verifyDownloadFile((TextUtils.isEmpty(path) || !FileUtils.exists(path)) ? this.request.md5 : path, this.request.fileName, this.request.silent, this.request.verified) == 0) {
                // Nothing has to be fetched, so success (state 0) is reported and onStart is never
                // posted.
                this.result = new DownloadProgress();
                this.result.setState(0);
            } else if (DownloadFileHelper.isDownloadAllowed(this.request.netType)) {
                this.downloader = new FileDownloader(this.request);
                // cancel may arrive while the downloader is being built. It has then already
                // reported a result, so run stops before the transfer starts.
                if (this.cancelled) {
                    return;
                }
                notifyStarted();
                FileDownloader.ProgressListener progressListener = createProgressCallback();
                this.downloader.setProgressListener(progressListener);
                // download() blocks this thread, and the progress it returns becomes the result
                // reported below.
                this.result = this.downloader.download();
            } else {
                // The current network type is not allowed, so an error (state 2) is reported
                // without starting a transfer.
                this.result = new DownloadProgress();
                this.result.setState(2);
            }
            // A cancelled task was already finished by cancel; reporting here would give the
            // listener a second result.
            if (!this.cancelled) {
                notifyFinished();
            }
        }
    }

    @Override
    public void cancel() {
        this.cancelled = true;
        // With a downloader present, the error result keeps the bytes reached so far, for example
        // 3 of 10 MB, before the transfer is stopped.
        if (this.downloader != null) {
            this.cancelled = true;
            this.result = new DownloadProgress();
            this.result.setDownloadedBytes(this.downloader.getCurSize());
            this.result.setTotalBytes(this.downloader.getTotalSize());
            this.result.setState(2);
            this.downloader.cancel();
        } else if (this.result == null) {
            this.result = new DownloadProgress();
            this.result.setState(2);
        }
        // The task reports and unregisters right away instead of waiting for run to return.
        notifyFinished();
    }

    private FileDownloader.ProgressListener createProgressCallback() {
        return new FileDownloader.ProgressListener() {
            @Override
            public void onProgress(final long downloadedBytes, final long totalBytes) {
                // New progress updates are skipped once the task is cancelled or when there is no
                // listener.
                if (DownloadTask.this.listener == null || DownloadTask.this.cancelled) {
                    return;
                }
                // The byte counts are captured as finals, so the posted runnable reports the
                // values of this update.
                Application.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadTask.this.listener.onProgress(DownloadTask.this.request, downloadedBytes, totalBytes);
                    }
                });
            }
        };
    }

    private void notifyStarted() {
        // Nothing is posted when there is no listener or no result has been set yet.
        if (this.listener == null || this.result == null) {
            return;
        }
        Application.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // autoInstall is set on the request inside the posted runnable, just before
                // onStart.
                DownloadTask.this.request.autoInstall = true;
                DownloadTask.this.listener.onStart(DownloadTask.this.request, DownloadTask.this.result);
            }
        });
    }

    /**
     * State 3 (no connection: the server refused the file) is reported as a failed download, like 1. Other
     * result states post no callback, but the cleanup below still runs.
     */
    private void notifyFinished() {
        if (this.listener != null && this.result != null) {
            Runnable runnable = null;
            if (this.result.getState() == 0) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        DownloadTask.this.listener.onSuccess(DownloadTask.this.request, DownloadTask.this.result);
                    }
                };
            } else if (this.result.getState() == 2) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        DownloadTask.this.listener.onError(DownloadTask.this.request, DownloadTask.this.result);
                    }
                };
            } else if (this.result.getState() == 1 || this.result.getState() == 3) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        DownloadTask.this.listener.onPause(DownloadTask.this.request, DownloadTask.this.result);
                    }
                };
            }
            if (runnable != null) {
                Application.getInstance().post(runnable);
            }
        }
        // Cleanup runs even without a listener: state 2 marks the task finished, and the manager
        // drops every entry kept under its title.
        this.state = 2;
        DownloadManager2.getInstance().removeRunnable(this.request.title);
        DownloadManager2.getInstance().removeTempRunnable(this.request.title);
        DownloadManager2.getInstance().cancelRunnable(this);
    }
}
