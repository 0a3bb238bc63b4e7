package com.tencent.ads.utility;

/**
 * Stand-in for the ad SDK's host settings (AdSetting). No host sets them in this build: no
 * popup animation style (0) and no channel id.
 */
public class AdSetting {

    private static int popAnimation;
    private static String chid = "";

    public static int getPopAnimation() {
        return popAnimation;
    }

    public static String getChid() {
        return chid;
    }
}
