package com.tencent.renews.network.http.request;

/**
 * 外部地址的请求（不带本应用的 Referer 与 User-Agent）
 */
public class ExternalRequest extends HttpRequest {

    public ExternalRequest(String url) {
        super(url);
    }
}
