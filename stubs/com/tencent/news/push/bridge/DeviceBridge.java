// Stand-in for the push library's device bridge (com.tencent.news.push), which no registry serves:
// what the library reads about the device and the user's push switch, kept as the app hands it over.
package com.tencent.news.push.bridge;

public class DeviceBridge {

    public interface DeviceInfoProvider {
        boolean isPushDisabledByHost();

        boolean isBadgeEnabled();

        boolean isThirdPartyPushOnly();

        boolean isNetworkAvailable();

        boolean isWifi();

        void refreshNetworkStatus();

        boolean isPushEnabled();

        String getOmgId();

        String getDeviceId();

        boolean is3G();

        boolean is2G();

        boolean isRooted();

        String getImei();

        boolean is4G();

        boolean isProxyActive();

        int getVersionCode();

        boolean isDebug();

        String getAppVersion();

        String getAppChannel();
    }

    private static DeviceInfoProvider provider;

    public static void setDeviceInfoProvider(DeviceInfoProvider deviceInfoProvider) {
        provider = deviceInfoProvider;
    }
}
