package com.tencent.ads.service;

import android.os.SystemClock;

import com.tencent.ads.utility.SLog;

import java.io.Serializable;

/**
 * Stand-in for the ad SDK's landing-page quality record (AdQuality): when the ad was shown and
 * how long the landing page took to load. There is no ad server, so exit() writes the record to
 * the log.
 */
public class AdQuality implements Serializable {

    public int index;
    public String reqId;
    private long adDidShownTime;
    private long loadStart;
    private long loadDuration = -1;

    public void setAdDidShownTime(long time) {
        adDidShownTime = time;
    }

    public void startLoadLp() {
        loadStart = SystemClock.elapsedRealtime();
    }

    public void endLoadLp() {
        if (loadStart > 0 && loadDuration < 0) {
            loadDuration = SystemClock.elapsedRealtime() - loadStart;
        }
    }

    public void exit() {
        SLog.d("AdQuality", "reqId:" + reqId + " index:" + index + " shown:" + adDidShownTime + " lpLoad:" + loadDuration);
    }
}
