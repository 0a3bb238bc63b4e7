/*
 * Passes every request on unchanged. When the host equals a configured domain or ends in one of
 * its subdomains, it logs the method, URL, status code and response headers at debug level, once
 * per request.
 */
package com.tencent.renews.network.http.intercept;

import android.util.Log;

import com.tencent.renews.network.util.NetLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 调试用：记录发往所配置域名（含其子域名）的请求及响应
 */
public class DomainInterceptor implements Interceptor {

    /**
     * This set is read without locking, so fill it before requests run through the interceptor.
     */
    private final Set<String> domains = new HashSet<String>();

    public void addDomain(String domain) {
        domains.add(domain);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The call proceeds first so the status code and headers are there to log. If proceed
        // throws, nothing is logged and the exception propagates.
        Response response = chain.proceed(request);
        String host = request.url().host();
        for (String domain : domains) {
            // With domain "qq.com", both "qq.com" and "news.qq.com" match. "notqq.com" does not,
            // because of the leading dot.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                NetLog.log(Log.DEBUG, "DomainInterceptor", "%s %s -> %s %s", request.method(), request.url(), response.code(),
                        response.headers());
                break;
            }
        }
        return response;
    }
}
