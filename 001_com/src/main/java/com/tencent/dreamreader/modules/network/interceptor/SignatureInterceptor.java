/*
 * Adds a request id and a signature as query parameters to outgoing OkHttp requests. The signature
 * is built from the URL's last path segment plus the appver and devid values from ReportParams. A
 * TaggedValue tag is unwrapped so later stages see its inner value as the tag, and its flag can
 * turn signing off. The added pairs are also stored on a RequestMetrics tag when one is attached.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import com.tencent.dreamreader.common.Utils.DeviceInfoUtils;
import com.tencent.dreamreader.reportparams.ReportParams;
import com.tencent.news.model.pojo.TaggedValue;
import com.tencent.news.utils.format.Md5Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.tencent.renews.network.metrics.RequestMetrics;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        boolean passHeaders = true;
        Request request = chain.request();
        // A set flag skips signing; either way the request is rebuilt with the wrapped value as
        // its tag.
        if (request.tag() instanceof TaggedValue) {
            TaggedValue tag = (TaggedValue) request.tag();
            passHeaders = !tag.isFlag();
            request = request.newBuilder().tag(tag.getValue()).build();
        }
        if (passHeaders) {
            HttpUrl url = request.url();
            if (url.pathSize() != 0) {
                // Only the last segment is signed; for /api/news/list that is "list".
                String path = (String) url.pathSegments().get(url.pathSize() - 1);
                Map<String, String> heads = buildSignHeaders(path);
                if (!heads.isEmpty()) {
                    HttpUrl.Builder urlBuilder = request.url().newBuilder();
                    for (Map.Entry<String, String> entry : heads.entrySet()) {
                        // setQueryParameter replaces any existing values with the same name rather
                        // than appending another.
                        urlBuilder.setQueryParameter(entry.getKey(), entry.getValue());
                    }
                    RequestMetrics metrics = request.tag(RequestMetrics.class);
                    if (metrics != null) metrics.signHeaders = heads;
                    request = request.newBuilder().url(urlBuilder.build()).build();
                }
            }
        }
        return chain.proceed(request);
    }

    /**
     * Returns exactly the qn-rid and qn-sig pairs; the same rid is both sent and fed into the
     * signature, so both must come from one call.
     */
    private static Map<String, String> buildSignHeaders(String path) {
        Map<String, String> heads = new HashMap<>();
        String rid = generateRequestId();
        heads.put("qn-rid", rid);
        Map<String, String> params = ReportParams.getBaseParams();
        heads.put("qn-sig", Md5Utils.signRequest(path, params.get("appver"), params.get("devid"), rid));
        return heads;
    }

    /**
     * If UUID generation throws, a string of time, IMEI, Md5Utils.nextId() and a random number
     * joined by underscores is used instead.
     */
    private static String generateRequestId() {
        try {
            return UUID.randomUUID().toString();
        } catch (Throwable th) {
            return System.currentTimeMillis() + "_" + DeviceInfoUtils.getImei() + "_" + Md5Utils.nextId() + "_" + Math.random();
        }
    }
}
