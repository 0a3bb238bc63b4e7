/*
 * Holds an outcome as an HttpCode, the raw body bytes and a charset name. The setters store the
 * references they are given, so the caller still shares the body array.
 */
package com.tencent.renews.network.http.model;

import com.tencent.renews.network.base.command.HttpCode;

/**
 * HttpUrlEngine 的请求结果
 */
public class HttpResponse {
    private HttpCode code;
    private byte[] body;
    private String charset;

    public HttpCode getCode() {
        return code;
    }

    public void setCode(HttpCode code) {
        this.code = code;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
