/*
 * Holds player settings that only the nested Builder can write, since the fields are private and
 * the class has no setters. Getters return the raw fields, so unset strings come back null and
 * unset flags come back false, except the three switches that start true. The builder fills one
 * instance in place, and build returns that same object.
 */
package com.tencent.dreamreader.pojo;

/**
 * What the player is asked to open: the video's ids, whether it is live, and the switches for
 * ads, danmu and recommendations. Built with {@link Builder}; danmu and recommendations are
 * allowed and ads are on unless the builder turns them off.
 */
public class VideoParams {
    private String cid;
    private String vid;
    private String pid;
    private boolean isLive;
    private String url;
    private String title;
    private CpInfo cpInfo;
    private String pvCount;
    private String zanCount;
    private String matchId;
    private String fixedDefinition;
    private boolean supportVR;
    private boolean isAdOn = true;
    private boolean allowDanmu = true;
    private boolean allowRecommend = true;

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }

    public String getPid() {
        return pid;
    }

    public boolean getIsLive() {
        return isLive;
    }

    public String getTitle() {
        return title;
    }

    public CpInfo getCpInfo() {
        return cpInfo;
    }

    public String getPvCount() {
        return pvCount;
    }

    public String getZanCount() {
        return zanCount;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getFixedDefinition() {
        return fixedDefinition;
    }

    public boolean getSupportVR() {
        return supportVR;
    }

    public boolean getIsAdOn() {
        return isAdOn;
    }

    public boolean getAllowDanmu() {
        return allowDanmu;
    }

    public boolean getAllowRecommend() {
        return allowRecommend;
    }

    public static class Builder {
        /**
         * The builder writes straight into one instance, so calling build twice returns the same
         * object, and later builder calls change params that were already handed out.
         */
        private final VideoParams params = new VideoParams();

        /**
         * Sets the ids, the live flag and the url in one call; pid is set separately through
         * withPid.
         */
        public Builder withBasics(String cid, String vid, boolean isLive, String url) {
            params.cid = cid;
            params.vid = vid;
            params.isLive = isLive;
            params.url = url;
            return this;
        }

        public Builder withPid(String pid) {
            params.pid = pid;
            return this;
        }

        public Builder withAdOn(boolean isAdOn) {
            params.isAdOn = isAdOn;
            return this;
        }

        /**
         * Takes the inverse sense: disableDanmu(true) stores allowDanmu as false, and
         * disableDanmu(false) turns danmu back on.
         */
        public Builder disableDanmu(boolean disable) {
            params.allowDanmu = !disable;
            return this;
        }

        /**
         * Works the same way: disableRecommend(true) stores allowRecommend as false.
         */
        public Builder disableRecommend(boolean disable) {
            params.allowRecommend = !disable;
            return this;
        }

        public VideoParams build() {
            return params;
        }
    }
}
