package com.tencent.ads.data;

/**
 * Stand-in for the ad SDK's share description of an ad page (data.AdShareInfo).
 */
public class AdShareInfo {

    private final String logo;
    private final String title;
    private final String subtitle;
    private final String url;

    public AdShareInfo(String logo, String title, String subtitle, String url) {
        this.logo = logo;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }
}
