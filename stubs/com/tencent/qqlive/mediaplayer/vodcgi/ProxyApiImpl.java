package com.tencent.qqlive.mediaplayer.vodcgi;

import android.content.Context;

import com.tencent.httpproxy.api.PlayerCallback;
import com.tencent.httpproxy.api.ProxyApi;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.Map;

/**
 * Stand-in for the video SDK's download proxy (ProxyApiImpl). It keeps the settings it is
 * given, but runs no proxy and fetches nothing: no task opens (-1), nothing is cached or
 * downloaded, and no URL is resolved through it.
 */
public class ProxyApiImpl implements ProxyApi {

    private boolean enabled;
    private PlayerCallback listener;
    private String proxyHost;
    private String cachePath;
    private Map<String, Object> extraParams;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean checkPlayable(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo playInfo, String cookie) {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getPort() {
        return -1;
    }

    @Override
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    @Override
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    @Override
    public void setVideoInfo(String vid, String lid, String pid, String cid) {
    }

    @Override
    public void setExtraParams(Map<String, Object> params) {
        extraParams = params;
    }

    @Override
    public String resolveUrl(String url) throws Exception {
        return url;
    }

    @Override
    public String getUrl(int taskId, boolean b) {
        return null;
    }

    @Override
    public void selectTrack(int track) {
    }

    @Override
    public int openVideo(Context context, int taskId, String url, String sourceType, String cookie, boolean b, boolean b2, int fLag, Map<String, String> map) throws Throwable {
        return -1;
    }

    @Override
    public int openLocalVideo(Context context, String localUrl, String sourceUrl, boolean b, boolean b2, long fileSize, long duration) {
        return -1;
    }

    @Override
    public int prepareUrl(String videoUrl, String cacheDir, String id, int hash, String cookie) {
        return -1;
    }

    @Override
    public void stopTask(int taskId) {
    }

    @Override
    public void pauseTask(int taskId) {
    }

    @Override
    public void resumeTask(int taskId) {
    }

    @Override
    public long getDownloadedBytes(int taskId) {
        return 0;
    }

    @Override
    public boolean isComplete(int taskId) {
        return false;
    }

    @Override
    public boolean isCached(int taskId) {
        return false;
    }

    @Override
    public boolean isSameVideo(String fileId, String fileUrl) {
        return false;
    }

    @Override
    public String[] getSegmentUrls(int taskId) {
        return new String[0];
    }

    @Override
    public void clearCache() {
    }

    @Override
    public String getFileUrl(int taskId, boolean local) {
        return null;
    }

    @Override
    public long getFileSize(int taskId) {
        return 0;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getProxyUrl() {
        return null;
    }

    @Override
    public TVK_NetVideoInfo getNetVideoInfo(int taskId) {
        return null;
    }

    @Override
    public int getIntParam(String id, String key) {
        return -1;
    }

    @Override
    public int getPlayState() {
        return 0;
    }

    @Override
    public int startProxy(int b, int playIndex, int defaultValue2, String strDomain, String strIP, int nAdType, boolean isAuth, String vinfoUrl, int nProxyType, int nCDNType, String cookie) {
        return -1;
    }

    @Override
    public int getDownloadState(int taskID) {
        return 0;
    }

    @Override
    public int queryRange(int taskId, int fromTime) {
        return -1;
    }
}
