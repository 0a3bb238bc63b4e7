package com.tencent.renews.network.http.network.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 打开 HttpURLConnection
 */
public class ConnectionFactory {

    public static HttpURLConnection open(URL url, Proxy proxy) throws IOException {
        return (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
    }

    /**
     * Stock OkHttp 3.12 carries no HttpURLConnection bridge (that is okhttp-urlconnection, not on the
     * class path), so the interceptors cannot be put under this connection: it opens like open().
     */
    public static HttpURLConnection openWithInterceptors(URL url, Proxy proxy, List<Interceptor> interceptors) throws IOException {
        return open(url, proxy);
    }
}
