/*
 * An immutable snapshot of network state, made only through Builder. The builder collects
 * connectivity flags, a proxy, a status code and headers, and build copies them into a new object.
 * The headers are copied and wrapped as read-only, so later builder changes and outside callers
 * cannot alter a snapshot. Unset values default to false, 0 and Proxy.NO_PROXY.
 */
package com.tencent.renews.network.info;

import java.net.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 某一时刻的网络信息：是否连通、类型、代理，以及注入器写入的头部与状态码
 */
public class NetworkInfo2 {

    private final boolean valid;
    private final boolean wifi;
    private final boolean mobile;
    private final Proxy proxy;
    private final int statusCode;
    private final Map<String, String> headers;

    private NetworkInfo2(Builder builder) {
        this.valid = builder.valid;
        this.wifi = builder.wifi;
        this.mobile = builder.mobile;
        this.proxy = builder.proxy;
        this.statusCode = builder.statusCode;
        // The copy separates this snapshot from the builder. The unmodifiable wrapper makes put on
        // getHeaders() throw UnsupportedOperationException.
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.headers));
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isMobile() {
        return mobile;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private boolean valid;
        private boolean wifi;
        private boolean mobile;
        /**
         * getProxy is non-null unless someone calls setProxy(null).
         */
        private Proxy proxy = Proxy.NO_PROXY;
        private int statusCode;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Builder setValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder setWifi(boolean wifi) {
            this.wifi = wifi;
            return this;
        }

        public Builder setMobile(boolean mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setProxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * A repeated key replaces its value but keeps its first position in the order.
         */
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * Each call makes an independent snapshot, so the builder can be reused.
         */
        public NetworkInfo2 build() {
            return new NetworkInfo2(this);
        }
    }
}
