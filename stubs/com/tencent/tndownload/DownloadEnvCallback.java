// Stand-in for the resource download SDK (com.tencent.tndownload), which no registry serves: what
// the app tells the SDK about its environment and settings.
package com.tencent.tndownload;

import android.content.Context;

import java.util.Properties;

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
