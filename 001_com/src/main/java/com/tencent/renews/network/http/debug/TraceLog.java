/*
 * Callers fill in the fields, and print writes them all as one WARN line of the network log.
 * Fields never set print as null, 0 or false.
 */
package com.tencent.renews.network.http.debug;

import android.util.Log;

import com.tencent.renews.network.util.NetLog;

/**
 * 一次失败请求的排查信息
 */
public class TraceLog {
    public String url;
    public String host;
    public String directIp;
    public String usePreDefinedIp;
    public long strTime;
    public int responseCode;
    public boolean isDataRequest;
    public Throwable exception;

    public void print() {
        NetLog.log(Log.WARN, "TraceLog", "url=%s host=%s directIp=%s preDefinedIp=%s start=%s code=%s data=%s exception=%s",
                url, host, directIp, usePreDefinedIp, strTime, responseCode, isDataRequest, exception);
    }
}
