/*
 * Writes one INFO log line for a connection attempt: the requested URL, the URL of the connection,
 * the code, the error, and header and body durations.
 */
package com.tencent.renews.network.support;

import android.util.Log;

import com.tencent.renews.network.http.request.HttpRequest;
import com.tencent.renews.network.util.NetLog;

import java.net.HttpURLConnection;

/**
 * 记录一次连接的结果与耗时（写入网络日志）
 */
public class KpiReporter {

    public static void report(HttpRequest request, HttpURLConnection connection, int code, String error,
                              long startTime, long responseTime, long endTime, int retryCount) {
        // A duration is -1 unless both of its timestamps are positive. start 100, response 340 and
        // end 400 give header=240 and body=60.
        NetLog.log(Log.INFO, "KpiReporter", "url=%s connectedTo=%s code=%s error=%s header=%sms body=%sms retryLeft=%s",
                request == null ? null : request.getUrl(), connection == null ? null : connection.getURL(), code, error,
                responseTime > 0 && startTime > 0 ? responseTime - startTime : -1,
                endTime > 0 && responseTime > 0 ? endTime - responseTime : -1, retryCount);
    }
}
