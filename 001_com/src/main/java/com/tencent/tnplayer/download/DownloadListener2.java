/*
 * Per-URL download callbacks: the size once known, the progress position, then completion or an
 * error message.
 */
package com.tencent.tnplayer.download;

public interface DownloadListener2 {
    /**
     * 下载监听
     */
    void onComplete(String url);         //下载完成

    void onProgress(String url, long pos);      //下载中

    void onError(String url, String errorMsg);     //下载失败

    void onSizeKnown(String url, long size);  //获取文件长度
}
