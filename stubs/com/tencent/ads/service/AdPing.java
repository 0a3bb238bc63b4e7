package com.tencent.ads.service;

import com.tencent.ads.utility.SLog;

/**
 * Stand-in for the ad SDK's report pings (AdPing). There is no ad server in this build, so a
 * ping is only written to the log.
 */
public class AdPing {

    public static void doFeedbackPing(String soid, int code) {
        SLog.d("AdPing", "feedback ping soid:" + soid + " code:" + code);
    }

    public static void doMindPing(String oid, String actionId) {
        SLog.d("AdPing", "mind ping oid:" + oid + " action:" + actionId);
    }
}
