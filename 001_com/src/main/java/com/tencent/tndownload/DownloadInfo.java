package com.tencent.tndownload;

/**
 * One resource as the download callbacks see it: its id, version, url, size, md5, where it lies
 * and the status code of the last failure (0 when none).
 */
public class DownloadInfo {

    private final String id;
    private final int version;
    private final String url;
    private final long size;
    private final String md5;
    private String path;
    private int status;

    public DownloadInfo(String id, int version, String url, long size, String md5) {
        this.id = id;
        this.version = version;
        this.url = url;
        this.size = size;
        this.md5 = md5;
    }

    public String getPluginId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
