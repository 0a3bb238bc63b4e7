/*
 * Plain mutable snapshot of one download's progress: a state code, bytes received so far, expected
 * total bytes and the RedirectNode task it belongs to. It stores values only and computes nothing.
 */
package com.tencent.dreamreader.modules.filedownload.info;

import com.tencent.dreamreader.modules.filedownload.task.RedirectNode;

public class DownloadProgress {
    private int state;
    private long downloadedBytes;
    /**
     * Stays 0 until set, so any ratio of downloadedBytes to this value needs a zero check.
     */
    private long totalBytes;
    private RedirectNode task;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }


    public void setTask(RedirectNode task)
    {
        this.task = task;
    }

    public RedirectNode getTask()
    {
        return task;
    }
}
