package com.tencent.tnplayer.download;

public interface DownloadListener2 {
    /**
     * 下载监听
     */
    void onStart(String url);         //开始下载

    void onProgress(String url, long pos);      //下载中

    void onFinish(String url, String fileName);     //下载完成

    void onSizeKnown(String url, long size);  //获取文件长度
}
