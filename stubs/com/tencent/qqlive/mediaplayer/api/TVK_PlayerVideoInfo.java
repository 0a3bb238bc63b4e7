package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video SDK's play request (TVK_PlayerVideoInfo): the values the app sets
 * before opening a video, kept as plain fields.
 */
public class TVK_PlayerVideoInfo {

    private int playType;
    private String vid;
    private String pid;
    private String cid;
    private String playMode;
    private String reportExtraInfo;
    private Map<String, String> reportInfoMap;
    private boolean miniWindow;
    private final Map<String, String> adRequestParamMap = new HashMap<>();

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayType() {
        return playType;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setReportExtraInfo(String reportExtraInfo) {
        this.reportExtraInfo = reportExtraInfo;
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        this.reportInfoMap = reportInfoMap;
    }

    public void setMiniWindow(boolean miniWindow) {
        this.miniWindow = miniWindow;
    }

    public void addAdRequestParamMap(String key, String value) {
        adRequestParamMap.put(key, value);
    }
}
