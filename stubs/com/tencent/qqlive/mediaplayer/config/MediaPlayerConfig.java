package com.tencent.qqlive.mediaplayer.config;

/**
 * Stand-in for the video SDK's global configuration (MediaPlayerConfig): the player and ad
 * player settings the callers read and write, with fixed starting values.
 */
public class MediaPlayerConfig {

    public static class PlayerConfig {

        /** Whether a stream's sample aspect ratio widens the displayed video. */
        public static boolean use_ratio = true;
    }

    public static class AdPlayerConfig {

        public static AdPlayerConfig globalConfig = new AdPlayerConfig();

        public int statusBarHeight;
    }
}
