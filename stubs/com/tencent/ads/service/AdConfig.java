package com.tencent.ads.service;

/**
 * Stand-in for the ad SDK's server-driven configuration (AdConfig). No ad server feeds it in
 * this build, so update() changes nothing and every value stays at its starting value.
 */
public class AdConfig {

    private static final AdConfig instance = new AdConfig();

    private String soid;
    private String version;
    private int vidPlayInterval;
    private int liveVidPlayInterval;
    private int perTimeout;
    private int trueViewCountLimit;
    private boolean enableAutoshare;
    private boolean showCountDown;

    public static AdConfig getInstance() {
        return instance;
    }

    public void update() {
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVidPlayInterval() {
        return vidPlayInterval;
    }

    public int getLiveVidPlayInterval() {
        return liveVidPlayInterval;
    }

    public int getPerTimeout() {
        return perTimeout;
    }

    public int getTrueViewCountLimit() {
        return trueViewCountLimit;
    }

    public boolean isEnableAutoshare() {
        return enableAutoshare;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }
}
