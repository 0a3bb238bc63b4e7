package com.tencent.ads.service;

/**
 * Stand-in for the ad SDK's host-app ad configuration (AppAdConfig): which landing-page URLs
 * the host intercepts. No host registers any in this build.
 */
public class AppAdConfig {

    public static boolean isIntercepted(String url) {
        return false;
    }
}
