package com.tencent.ads.service;

/**
 * Stand-in for the ad SDK's app-download helper (AdDownloader): the switch that chooses the
 * app-store downloader SDK. This build carries no downloader SDK, so the switch starts off.
 */
public class AdDownloader {

    private static boolean useDownloaderSDK;

    public static boolean getUserDownloaderSDK() {
        return useDownloaderSDK;
    }

    public static void setUseDownloaderSDK(boolean use) {
        useDownloaderSDK = use;
    }
}
