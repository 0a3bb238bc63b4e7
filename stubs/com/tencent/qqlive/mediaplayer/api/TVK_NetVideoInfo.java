package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * Stand-in for the video SDK's description of a video fetched from its servers
 * (TVK_NetVideoInfo): plain values, set from the SDK's info reply.
 */
public class TVK_NetVideoInfo {

    private int mExem;
    private long fileSize;
    private String mTitle;
    private String mLnk;
    private int prePlayTime;
    private int freeDuration;
    private int duration;
    private int danmuState;
    private int chargeState;
    private int mPLType;
    private String mPLString;
    private int state;
    private int cgiCode;
    private ArrayList<DefnInfo> definitionList = new ArrayList<>();
    private DefnInfo curDefinition;

    public int getmExem() {
        return mExem;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        this.mTitle = title;
    }

    public void setmLnk(String lnk) {
        this.mLnk = lnk;
    }

    public int getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(int prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDanmuState(int danmuState) {
        this.danmuState = danmuState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    public void setmPLType(int plType) {
        this.mPLType = plType;
    }

    public void setmPLString(String plString) {
        this.mPLString = plString;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCgiCode(int cgiCode) {
        this.cgiCode = cgiCode;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public void addDefinition(DefnInfo defnInfo) {
        definitionList.add(defnInfo);
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    public static class DefnInfo {
        private String mDefn;
        private String mDefnName;

        public String getmDefn() {
            return mDefn;
        }

        public void setmDefn(String defn) {
            this.mDefn = defn;
        }

        public String getmDefnName() {
            return mDefnName;
        }

        public void setmDefnName(String defnName) {
            this.mDefnName = defnName;
        }
    }

    public static class RecommadInfo {
        private String mVid;
        private String mCid;

        public String getmVid() {
            return mVid;
        }

        public String getmCid() {
            return mCid;
        }
    }
}
