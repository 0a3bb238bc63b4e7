/*
 * Adds only a constructor that forwards the URL; HttpRequest holds all the state.
 */
package com.tencent.renews.network.http.request;

/**
 * 接口数据请求
 */
public class DataRequest extends HttpRequest {

    public DataRequest(String url) {
        super(url);
    }
}
