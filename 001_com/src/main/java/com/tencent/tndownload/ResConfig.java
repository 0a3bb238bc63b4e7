package com.tencent.tndownload;

import android.text.TextUtils;

/**
 * A resource's config as the server sends it (read with Gson), plus where the resource lies here
 * and the figures of its last download, which ResConfigStore keeps.
 */
public class ResConfig {

    public String id;
    public int version;
    public String downloadUrl;
    public String md5;
    public long size;
    public String description;
    /** 1: the server has closed the resource; the local copy is deleted. */
    public int close;
    /** 1: downloaded without asking the user. */
    public int autoDownload;
    /** 1: may be downloaded over a mobile network. */
    public int mobileDownload;
    /** 1: not downloaded over a mobile network even where the policy allows it. */
    public int forbidDownload;

    /** The downloaded file, or the temp file while a download runs. */
    public String local;
    public int threadCount;
    public long beginDownloadTime;
    public long endDownloadTime;

    private transient DownloadInfo downloadInfo;

    public boolean isAvailable() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(downloadUrl) && version > 0;
    }

    public boolean needClose() {
        return close == 1;
    }

    public boolean isAutoDownload() {
        return autoDownload == 1;
    }

    public boolean canDownloadInMobile() {
        return mobileDownload == 1;
    }

    public boolean forbidDownload() {
        return forbidDownload == 1;
    }

    /**
     * The same DownloadInfo on every call, so a status set on it stays; its path follows local.
     */
    public synchronized DownloadInfo toDownloadInfo() {
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo(id, version, downloadUrl, size, md5);
        }
        downloadInfo.setPath(local);
        return downloadInfo;
    }
}
