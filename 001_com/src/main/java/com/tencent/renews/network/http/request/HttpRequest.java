/*
 * Describes one request for the engine: a fixed URL, a mutable header map, a tag, gzip and cancel
 * flags, and per-attempt timing Stats. checkValid rejects unusable URLs before any work starts.
 * prepareRetry marks the request as retried and clears the response-side stats, so after a retry
 * they describe only the last attempt. The url and the two start times are kept, so durations
 * still count from the first attempt.
 */
package com.tencent.renews.network.http.request;

import android.text.TextUtils;

import com.tencent.renews.network.base.command.HttpCode;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * HttpUrlEngine 执行的请求
 */
public class HttpRequest {

    /**
     * 请求各阶段的打点
     */
    public static class Stats {
        public String url;
        public long requestStartTime;
        public long netStartTime;
        public long headerTime;
        public long bodyTime;
        public String responseCode;
        public String contentLength;
        public String serverHost;
    }

    /**
     * Stats fields are public and written directly. prepareRetry resets only the header, body,
     * code, length and server fields.
     */
    public final Stats stats = new Stats();

    private final String url;
    /**
     * getHeaders returns this live map, and callers add headers by changing it. LinkedHashMap
     * keeps the order in which they were added.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Object tag;
    /**
     * No setter exists here, so this stays true.
     */
    private boolean retryEnabled = true;
    private boolean gzip = true;
    /**
     * volatile lets a cancel() made on another thread be seen by isCancelled on the thread that
     * runs the request.
     */
    private volatile boolean cancelled;
    private boolean retryPrepared;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * 地址为空或无法解析时为 ERROR_ILLEGAL_URL
     */
    public HttpCode checkValid() {
        if (TextUtils.isEmpty(url) || HttpUrl.parse(url) == null) {
            return HttpCode.ERROR_ILLEGAL_URL;
        }
        return HttpCode.STATUS_OK;
    }

    public boolean isRetryPrepared() {
        return retryPrepared;
    }

    /**
     * 重试前清掉上一次的打点
     */
    public void prepareRetry() {
        // retryPrepared stays true from now on; nothing here sets it back.
        retryPrepared = true;
        stats.headerTime = 0;
        stats.bodyTime = 0;
        stats.responseCode = null;
        stats.contentLength = null;
        stats.serverHost = null;
    }
}
