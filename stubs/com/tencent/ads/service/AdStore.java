package com.tencent.ads.service;

/**
 * Stand-in for the ad SDK's store of host values (AdStore): the login cookie the host hands
 * over. No host sets one in this build.
 */
public class AdStore {

    private static final AdStore instance = new AdStore();

    private String loginCookie;

    public static AdStore getInstance() {
        return instance;
    }

    public String getLoginCookie() {
        return loginCookie;
    }
}
