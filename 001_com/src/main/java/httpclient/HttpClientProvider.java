package httpclient;

import com.tencent.renews.network.core.HttpClientHolder;

import okhttp3.OkHttpClient;

/**
 * 请求执行时取用的 OkHttpClient，即 HttpClientHolder 中由 NetSystem 配好的那个
 */
public class HttpClientProvider {

    public static OkHttpClient getInstance() {
        return HttpClientHolder.getClient();
    }
}
