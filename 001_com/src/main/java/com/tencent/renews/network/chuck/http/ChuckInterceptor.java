/*
 * An OkHttp interceptor that times chain.proceed with System.nanoTime and logs the result at debug
 * level. It returns the response unchanged.
 */
package com.tencent.renews.network.chuck.http;

import android.content.Context;
import android.util.Log;

import com.tencent.renews.network.util.NetLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 调试用：把每个请求与响应（方法、地址、状态码、耗时）记入网络日志
 */
public class ChuckInterceptor implements Interceptor {

    private final Context context;

    public ChuckInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The time covers everything after this interceptor up to the returned response, but not
        // reading the body. If proceed throws, nothing is logged.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Integer division truncates, so 1,999,999 ns logs as 1 ms.
        NetLog.log(Log.DEBUG, "Chuck", "%s %s -> %s in %s ms", request.method(), request.url(), response.code(),
                (System.nanoTime() - start) / 1000000);
        return response;
    }
}
