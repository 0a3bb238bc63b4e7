package com.tencent.tndownload;

import android.content.Context;

import java.util.Properties;

/**
 * What the app tells the download module: reports, switches and download settings.
 */
public interface DownloadEnvCallback {

    void onReport(Context ctx, String event, Properties args);

    boolean isJalmeRexUser();

    long getStartTime();

    boolean isFlagEnabled(String flag);

    int getThreadCount();

    int getMaxRetry();

    boolean isResumeSupported();

    int getPriority(String url);
}
