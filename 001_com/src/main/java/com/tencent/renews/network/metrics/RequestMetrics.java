/*
 * A mutable record of one request. The constructor stamps startTime, callers fill the public
 * fields as the request goes on, and report derives the remaining times and passes the record to
 * the listener. That listener is a single static volatile shared by every instance, set with
 * setListener. Every time is SystemClock.elapsedRealtime milliseconds since boot, so differences
 * between them are valid but the values are not wall-clock times. onError is part of the
 * interface, but report calls only onReport.
 */
package com.tencent.renews.network.metrics;

import android.os.SystemClock;

import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Route;

/**
 * 一次请求的耗时与结果记录；report() 把记录交给注册的 Listener
 */
public class RequestMetrics {

    public interface Listener {
        void onError(Route route, Exception e, long timestamp);

        void onReport(RequestMetrics metrics);
    }

    /**
     * 请求过程中的一个事件，type 为 1 表示连接失败
     */
    public static class Record {
        public int type;
        public long time;
        public String message;

        public Record(int type, long time, String message) {
            this.type = type;
            this.time = time;
            this.message = message;
        }
    }

    /**
     * One listener serves all instances; setListener replaces it, and null turns reporting off.
     */
    private static volatile Listener listener;

    public final RequestCommand request;
    public final int priority;
    public HttpUrl url;
    public int reportCode;
    public HttpCode code;
    public Throwable exception;
    public String body;
    public String errorMessage;
    public String socketAddress;
    public String reportContent;
    public boolean retried;
    public boolean isRetry;
    public boolean isSample;
    public boolean isIpv6;
    public boolean canceled;
    public boolean autoTime = true;
    public Map<String, String> signHeaders;
    public final List<Record> records = new ArrayList<Record>();

    public long startTime;
    public long initialEndTime;
    public long networkStart;
    public long dnsTime;
    public long tcpTime;
    public long tlsTime;
    public long firstPacketStart;
    public long firstPacketEnd;
    public long transferEnd;
    public long requestStart;
    public long requestEnd;
    public long requestDuration;
    public long requestTime;
    public long jsonParseTime;
    public long endTime;
    public long contentLength;

    public RequestMetrics(RequestCommand request, int priority) {
        this.request = request;
        this.priority = priority;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public static void setListener(Listener metricsListener) {
        listener = metricsListener;
    }

    /**
     * Null is ignored, so callers need not check first.
     */
    public static void markCanceled(RequestMetrics metrics) {
        if (metrics != null) {
            metrics.canceled = true;
        }
    }

    /**
     * Each call stamps endTime again and reports once more.
     */
    public void report() {
        endTime = SystemClock.elapsedRealtime();
        if (initialEndTime == 0) {
            // When no one set initialEndTime, it takes networkStart, or startTime if the network
            // phase never began.
            initialEndTime = networkStart == 0 ? startTime : networkStart;
        }
        // With startTime 1000, networkStart 1200 and endTime 1750, requestTime is 550. With
        // networkStart 0 it is 750.
        requestTime = endTime - (networkStart == 0 ? startTime : networkStart);
        jsonParseTime = requestDuration;
        isRetry = retried;
        if (body != null) {
            // Counts the characters of the body string, not bytes.
            contentLength = body.length();
        }
        // The listener is read once into a local, so a setListener(null) from another thread
        // between the check and the call cannot cause a null call.
        Listener current = listener;
        if (current != null) {
            current.onReport(this);
        }
    }

    @Override
    public String toString() {
        // totalTime is meaningful only after report has set endTime.
        return "RequestMetrics{url=" + url + ", priority=" + priority + ", reportCode=" + reportCode + ", code=" + code
                + ", exception=" + exception + ", errorMessage=" + errorMessage + ", socketAddress=" + socketAddress
                + ", retried=" + retried + ", requestTime=" + requestTime + ", totalTime=" + (endTime - startTime) + "}";
    }
}
