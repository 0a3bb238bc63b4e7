/*
 * Declares the operations of a download proxy for video playback: opening online or local video,
 * preparing URLs, controlling and querying download tasks, and managing the cache. Most operations
 * are keyed by an integer task id. Callers register a PlayerCallback through setListener to hear
 * about video info and progress for those tasks. ProxyApiFactory supplies the ProxyApiImpl
 * implementation.
 */
package com.tencent.httpproxy.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.Map;

public interface ProxyApi {

    void setEnabled(boolean b);

    boolean checkPlayable(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playInfo, String cookie);

    void start();

    boolean isRunning();

    void setListener(PlayerCallback cb);

    int getPort();

    void setProxyHost(String s);

    void setCachePath(String s);

    void setVideoInfo(String vid, String lid, String pid, String cid);

    void setExtraParams(Map<String, Object> params);

    /**
     * Declared to throw a checked Exception, so every caller must handle or rethrow it.
     */
    String resolveUrl(String url) throws Exception;

    String getUrl(int taskId, boolean b);

    void selectTrack(int track);

    /**
     * Declared to throw Throwable, so a catch of Exception alone does not compile at call sites.
     */
    int openVideo(Context context, int taskId, String url, String sourceType, String cookie, boolean b, boolean b2, int fLag, Map<String, String> map) throws Throwable;

    int openLocalVideo(Context context, String localUrl, String sourceUrl, boolean b, boolean b2, long fileSize, long duration);

    int prepareUrl(String videoUrl, String cacheDir, String id, int hash, String cookie);

    void stopTask(int taskId);

    void pauseTask(int taskId);

    void resumeTask(int taskId);

    long getDownloadedBytes(int taskId);

    boolean isComplete(int taskId);

    boolean isCached(int taskId);

    boolean isSameVideo(String fileId, String fileUrl);

    String[] getSegmentUrls(int taskId);

    void clearCache();

    String getFileUrl(int taskId, boolean local);

    long getFileSize(int taskId);

    String getVersion();

    String getProxyUrl();

    TVK_NetVideoInfo getNetVideoInfo(int taskId);

    int getIntParam(String id, String key);

    int getPlayState();

    int startProxy(int b, int playIndex, int defaultValue2, String strDomain, String strIP, int nAdType, boolean isAuth, String vinfoUrl, int nProxyType, int nCDNType, String cookie);

    int getDownloadState(int taskID);

    int queryRange(int taskId, int fromTime);

}
