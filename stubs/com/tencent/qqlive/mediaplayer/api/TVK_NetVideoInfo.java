package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * Stand-in for the video SDK's description of a video fetched from its servers
 * (TVK_NetVideoInfo). This stand-in fetches nothing, so the values stay as constructed.
 */
public class TVK_NetVideoInfo {

    private int mExem;
    private long fileSize;
    private String mTitle;
    private int prePlayTime;
    private ArrayList<DefnInfo> definitionList = new ArrayList<>();
    private DefnInfo curDefinition;

    public int getmExem() {
        return mExem;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getmTitle() {
        return mTitle;
    }

    public int getPrePlayTime() {
        return prePlayTime;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public static class DefnInfo {
        private String mDefn;

        public String getmDefn() {
            return mDefn;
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
