package com.tencent.qqlive.mediaplayer.config;

/**
 * Stand-in for the video SDK's global configuration (MediaPlayerConfig): the ad player
 * settings the app writes before each open.
 */
public class MediaPlayerConfig {

    public static class AdPlayerConfig {

        public static AdPlayerConfig globalConfig = new AdPlayerConfig();

        public int statusBarHeight;
    }
}
