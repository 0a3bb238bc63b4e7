/*
 * Until setClient is called, it holds a default OkHttpClient. The field is volatile, so a client
 * set on one thread is seen by threads that call getClient later.
 */
package com.tencent.renews.network.core;

import okhttp3.OkHttpClient;

/**
 * 全局共用的 OkHttpClient；NetSystem.init 换上带拦截器与超时的实例
 */
public class HttpClientHolder {

    private static volatile OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }
}
