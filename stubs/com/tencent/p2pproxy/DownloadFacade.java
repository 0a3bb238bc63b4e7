// Stand-in for the video P2P download proxy (com.tencent.p2pproxy), a native engine that no registry
// serves. Its native library is not here, so it reports itself not loaded (isLoadSucess is false),
// init and playback fail (-1) and it hands out no play url, info or version.
package com.tencent.p2pproxy;

import java.util.Map;

public class DownloadFacade {

    private static final DownloadFacade instance = new DownloadFacade();

    public static DownloadFacade instance() {
        return instance;
    }

    public static boolean isLoadSucess() {
        return false;
    }

    public int init(String dataDir, String cacheDir, String config, Object extra) {
        return -1;
    }

    public void deinit() {
    }

    public byte[] buildPlayURLMP4(int playerHandle, boolean flag) {
        return null;
    }

    public void setCookie(String cookie) {
    }

    public int startLivePlay(String platformId, String streamId, String p2pLiveParam, int timeout, String userGuid) {
        return -1;
    }

    public void stopLivePlay(int playerHandle) {
    }

    public void setUserData(Map<String, Object> data) {
    }

    public void setUserDataInt(String key, int value) {
    }

    public void pushEvent(int event) {
    }

    public void setRemainTime(int remainTime, int hc) {
    }

    public String getVersion() {
        return null;
    }

    public byte[] getPlayInfo(int playerHandle, String key) {
        return null;
    }
}
