/*
 * Describes one monitoring ping: its URL, optional JSON body, retry count and flag. It turns these
 * into a single string and back, so PingService can store failed pings in preferences and rebuild
 * them.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.Utils;

import java.util.Map;

public class ReportEvent {

    private String url;
    private int repeatCount;
    private boolean livep;
    private Map<String, String> data;
    public String reqId;
    private String json;
    private String failKey;

    private boolean needEncryptData;

    public String getUrl() {
        return url;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getFailKey() {
        return failKey;
    }

    public void setFailKey(String failKey) {
        this.failKey = failKey;
    }

    public void addRepeatCount() {
        repeatCount++;
    }

    public boolean isLivep() {
        return livep;
    }

    public void setLivep(boolean livep) {
        this.livep = livep;
    }

    /**
     * Joins the count, URL, flag and JSON with a fixed separator; e.g. count 2, URL u, flag true
     * and no JSON give "2", separator, "u", separator, "true", separator. data, reqId and
     * needEncryptData are not written, so recovered events lack them.
     */
    public String persistence() {
        StringBuilder sb = new StringBuilder();
        sb.append(repeatCount);
        sb.append("tencent_ads_reportevent");
        sb.append(url);
        sb.append("tencent_ads_reportevent");
        sb.append(livep);
        sb.append("tencent_ads_reportevent");
        if (!TextUtils.isEmpty(json)) {
            sb.append(json);
        }
        return sb.toString();
    }

    public static ReportEvent recovery(String fromString) {
        if (TextUtils.isEmpty(fromString)) {
            return null;
        }
        // split drops trailing empty strings, so a record with no JSON yields three parts; fewer
        // than three means the string is not a stored event.
        String[] parts = fromString.split("tencent_ads_reportevent");
        if (parts.length < 3) {
            return null;
        }
        ReportEvent event = new ReportEvent();
        // A non-numeric first part leaves the count at 0 rather than throwing.
        if (Utils.isNumeric(parts[0])) {
            event.repeatCount = Integer.parseInt(parts[0]);
        }
        event.url = parts[1];
        // Only the exact text "true" restores the flag; anything else gives false.
        event.livep = "true".equals(parts[2]);
        if (parts.length > 3) {
            event.json = parts[3];
        }
        return event;
    }

    public boolean isNeedEncryptData() {
        return needEncryptData;
    }

    public void setNeedEncryptData(boolean needEncryptData) {
        this.needEncryptData = needEncryptData;
    }
}
