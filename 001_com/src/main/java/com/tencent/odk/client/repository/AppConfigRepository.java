package com.tencent.odk.client.repository;

/**
 * The app's key and install channel, as StatConfig sets them; every reported event carries both.
 */
public class AppConfigRepository {

    private static volatile String appKey;
    private static volatile String installChannel;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getInstallChannel() {
        return installChannel;
    }
}
