/*
 * Reports network request timings to Boss for a fixed set of foreground API paths.
 * registerNetworkListener installs a RequestMetrics listener; each report is logged in debug
 * builds and then passed to reportPerformance. reportPerformance builds the path table on first
 * use, drops reports that shouldReport rejects, and fills a PropertiesSafeWrapper. A result code
 * of 1 adds the timing breakdown; other codes are logged as errors. It then adds the shared fields
 * and sends them as one "dop_network_performance" event.
 */
package com.tencent.dreamreader.netperf;

import android.text.TextUtils;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.report.boss.Boss;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.renews.network.metrics.RequestMetrics;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Route;

/**
 * 负责网络请求的数据上报
 */
public class NetPerfReporter {
    public static void registerNetworkListener() {
        RequestMetrics.setListener(new RequestMetrics.Listener() {
            @Override
            public void onError(Route resp, Exception e, long timestamp) {

            }

            @Override
            public void onReport(RequestMetrics metric) {
                // Only foreground requests are logged here; reporting below applies its own
                // filters.
                if (DebugUtils.isDebug() && !metric.request.isBackground()) {
                    LogUploader.logDebug("net-performance", metric.toString());
                }
                reportPerformance(metric);
            }

        });
    }

    /**
     * Maps each reported API path to an integer level; only the presence of a key is checked in
     * this class.
     */
    private static Map<String, Integer> sampledApis;

    /**
     * Synchronized with a null check, so concurrent first calls build the table only once.
     */
    private static synchronized void buildSampledApis() {
        if (sampledApis != null) {
            return;
        }
        sampledApis = new HashMap<>();
        sampledApis.put("v1/channel/lists", 1);
        sampledApis.put("v1/dolphin_account/lists", 1);
        sampledApis.put("v1/article/concern/lists", 1);
        sampledApis.put("v1/article_listen/lists", 1);
        sampledApis.put("v1/article_listen/search", 1);
        sampledApis.put("v1/discovery/list", 1);
        sampledApis.put("v1/discoverypage", 1);
        sampledApis.put("v1/image/upload", 3);
        sampledApis.put("v1/anchor/original/upload", 3);
        sampledApis.put("v1/anchor/original_article/save", 3);
        sampledApis.put("v1/product/upload", 3);
        sampledApis.put("v1/article/comment", 1);
        sampledApis.put("v1/article/comments/list", 1);
        sampledApis.put("v1/article/interest_tag/list", 1);
        sampledApis.put("v1/article/record/list", 1);
        sampledApis.put("v1/search", 1); // 搜索
        sampledApis.put("v1/anchor/like/product/list", 1);
        sampledApis.put("v1/userinfo/get", 1);
        sampledApis.put("v1/user/status", 1);
        sampledApis.put("v1/voice/mget", 1);
        sampledApis.put("v1/anchor/product/lists", 1);
        sampledApis.put("v1/anchor/ranklist", 1);
        sampledApis.put("v1/inbox/message/list", 1);
        sampledApis.put("v1/activity/list", 1);

        sampledApis.put("v1/article/detail", 2);
    }

    /**
     * The table must exist before shouldReport, which calls containsKey on it.
     */
    private static void reportPerformance(RequestMetrics metric) {
        buildSampledApis();
        if (!shouldReport(metric)) {
            return;
        }
        // In debug builds, any reported code other than 1 is logged and shown as a toast with the
        // code.
        if (DebugUtils.isDebug() && metric.reportCode != 1 && metric.reportCode != 10000) {
            LogUploader.logError("[reportCode]", metric.toString());
            TipsToast.getInstance().showTips("错误码:" + metric.reportCode);
        }

        PropertiesSafeWrapper pro = new PropertiesSafeWrapper();
        // A code of -1 gets an extra debug log line before the general error log below.
        if (metric.reportCode == -1) {
            if (DebugUtils.isDebug()) {
                LogUploader.logError("[reportCode]", "error report" + metric.toString());
            }
        }

        if (metric.reportCode != 1) {
            LogUploader.logError("[reportCode]", metric.toString());
        } else {
            // Durations are differences between metric timestamps, in the same units as those
            // fields; for example a startTime of 1000 and an endTime of 1450 give a totalTime of
            // 450.
            pro.put("totalTime", metric.endTime - metric.startTime);
            pro.put("requestTime", metric.requestTime);
            pro.put("initialTime", metric.initialEndTime - metric.startTime);
            pro.put("dnsTime", metric.dnsTime);
            pro.put("tcpTime", metric.tcpTime);
            pro.put("tlsTime", metric.tlsTime);
            pro.put("firstPacketTime", metric.firstPacketEnd - metric.firstPacketStart);
            // Transfer is measured from the end of the first packet, so it does not include
            // firstPacketTime.
            pro.put("transferTime", metric.transferEnd - metric.firstPacketEnd);
            pro.put("jsonParseTime", metric.jsonParseTime);
            pro.put("contentLength", metric.contentLength);
        }
        // The code and the fields that follow are sent for failures too, so failed requests are
        // reported without timings.
        pro.put("key_report_code", metric.reportCode);

        if (metric.isSample) {
            pro.put("key_is_sample", 1);
        } else {
            pro.put("key_is_sample", 0);
        }

        pro.put("cgi_name", getCgiName(metric));
        if (metric.isRetry) {
            pro.put("key_is_retry", 1);
        } else {
            pro.put("key_is_retry", 0);
        }

        if (!TextUtils.isEmpty(metric.socketAddress)) {
            pro.put("key_socket_address", metric.socketAddress);
        }

        if (!TextUtils.isEmpty(metric.reportContent)) {
            pro.put("key_report_content", metric.reportContent);
        }

        // 上报给BOSS
        pro.put("key_is_ipv6", metric.isIpv6 ? 1 : 0);
        // Sent with the application instance as context.
        Boss.trackCustomEvent(Application.getInstance(), "dop_network_performance", pro);
    }

    private static boolean shouldReport(RequestMetrics metric) {
        // Codes 1001 and 10000 are never reported.
        if (metric.reportCode == 1001 || metric.reportCode == 10000) {
            return false;
        }
        if (metric.request.isBackground()) {
            return false;
        }
        String cgi = getCgiName(metric);
        // Paths missing from the table, including any path that differs by a slash, are not
        // reported.
        if (!sampledApis.containsKey(cgi)) {
            return false;
        }
        return true;
    }

    private static String getCgiName(RequestMetrics metric) {
        // The encoded URL path is stripped of "/" and then matched against table keys, which are
        // written without a leading slash.
        return Md5Utils.strip(metric.request.getHttpUrl().encodedPath(), "/", true);
    }
}
