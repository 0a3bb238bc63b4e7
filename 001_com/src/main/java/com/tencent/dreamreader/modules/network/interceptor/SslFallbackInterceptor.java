/*
 * OkHttp network interceptor that adjusts https requests to fit the connection that was actually
 * chosen. If the route's address has no SSL socket factory, as with addresses built by
 * FilteredConnectionFactory.withoutSsl, the URL is rewritten to http. If the route's IP appears in
 * okhttp3.a.a_2.ʻ and the host is not already the gateway, the URL host becomes the gateway and
 * the original host is sent in an omghost header. All other requests pass through unchanged.
 */
package com.tencent.dreamreader.modules.network.interceptor;

import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

import com.tencent.renews.network.util.NetLog;

import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * ssl降级策略，判断是否要进行降级将https请求改为http请求
 */
public class SslFallbackInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // chain.connection() returns null outside network interceptors, and a null connection
        // sends the request down the pass-through branch.
        Connection connection = chain.connection();
        Request request = chain.request();
        HttpUrl url = request.url();
        // 判断是否是ssl链接
        if (connection != null && request.isHttps()) {
            Route route = connection.route();
            // 判断是否明文发送
            if (route.address().sslSocketFactory() == null) {
                NetLog.log(Log.INFO, "Request", "request fall back %s to http", request.url());
                // This returns immediately, so the gateway rewrite below is never applied to a
                // downgraded request.
                HttpUrl httpUrl = url.newBuilder().scheme("http").build();
                return chain.proceed(request.newBuilder().url(httpUrl).build());
            }
            // https请求替换为统一的目标域名
            if (Arrays.binarySearch(okhttp3.a.a_2.ʻ, route.socketAddress().getAddress().getHostAddress()) > -1 && request.isHttps() && !"gateway.example".equals(url.host())) {
                NetLog.log(Log.INFO, "Request", "request replace host %s to gateway", request.url());
                String host = url.host();
                HttpUrl httpUrl = url.newBuilder().host("gateway.example").build();
                // header() replaces any existing host header, while addHeader appends omghost
                // carrying the original host name.
                request = request.newBuilder().url(httpUrl).header("host", "gateway.example").addHeader("omghost", host).build();
            }
            return chain.proceed(request);
        } else {
            return chain.proceed(chain.request());
        }
    }
}
