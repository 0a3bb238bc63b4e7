package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import java.util.ArrayList;

/**
 * Stand-in for the video SDK's parsed video-info reply (vodcgi.VideoInfo): plain values as the
 * SDK's info request would fill them, plus the TVK_NetVideoInfo attached for the app.
 */
public class VideoInfo {

    private String vid;
    private TVK_NetVideoInfo.DefnInfo curDefinition;
    private ArrayList<TVK_NetVideoInfo.DefnInfo> definitionList = new ArrayList<>();
    private int danmuState;
    private String lnk;
    private String title;
    private int chargeState;
    private int plType;
    private int state;
    private long duration;
    private long fileSize;
    private String plString;
    private int prePlayTime;
    private int freeDuration;
    private int cgiCode;
    private TVK_NetVideoInfo netVideoInfo;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public TVK_NetVideoInfo.DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public ArrayList<TVK_NetVideoInfo.DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public int getDanmuState() {
        return danmuState;
    }

    public String getLnk() {
        return lnk;
    }

    public String getTitle() {
        return title;
    }

    public int getChargeState() {
        return chargeState;
    }

    public int getPLType() {
        return plType;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getPLString() {
        return plString;
    }

    public int getPrePlayTime() {
        return prePlayTime;
    }

    public int getFreeDuration() {
        return freeDuration;
    }

    public int getCgiCode() {
        return cgiCode;
    }

    public TVK_NetVideoInfo getNetVideoInfo() {
        return netVideoInfo;
    }

    public void setNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {
        this.netVideoInfo = netVideoInfo;
    }
}
