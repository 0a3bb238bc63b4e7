package com.tencent.ads.data;

import java.util.Map;

/**
 * Stand-in for the ad SDK's ad request description (data.AdHttpRequest): the URL, headers and
 * parameters InternetService sends.
 */
public class AdHttpRequest {

    private String url;
    private String ua;
    private boolean needRetryParam;
    private int timeout;
    private Map<String, String> dataMap;
    private boolean needEncryptData;
    private String reqId;

    public String getUrl() {
        return url;
    }

    public String getUa() {
        return ua;
    }

    public boolean isNeedRetryParam() {
        return needRetryParam;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public boolean isNeedEncryptData() {
        return needEncryptData;
    }

    public String getReqId() {
        return reqId;
    }
}
