package com.tencent.qqvideo.proxy.uniform.api;

import android.content.Context;

/**
 * Stand-in for the video SDK's live-play proxy contract (IPlayLiveManager), as
 * PlayLiveManagerImp and PlayLiveManagerWrapper implement it.
 */
public interface IPlayLiveManager {

    int init(Context appContext, String cacheDir);

    void setUtils(IUtils utils);

    String buildPlayURLMP4(int playerHandle);

    void setCookie(String cookie);

    int startLivePlay(String platformId, String streamId, String p2pLiveParam, String userGuid);

    void stopLivePlay(int playerHandle);

    void deinit();

    void setIsVip(boolean isVip);

    void appToBack();

    void appToFront();

    void setRemainTime(int remainTime, int hc);

    void setNetWorkState(int state);

    String getProxyVersion();

    String getPlayInfo(int playerHandle, String strKey);

    void setPlatform(int platformId);
}
