// Stand-in for the resource download SDK (com.tencent.tndownload), which no registry serves: the
// file a download fetches, by its url and size in bytes.
package com.tencent.tndownload;

public class DownloadInfo {
    public String url;
    public long size;

    public DownloadInfo(String url, long size) {
        this.url = url;
        this.size = size;
    }
}
