package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.tencent.qqlive.mediaplayer.qq.taf.jce.JceStruct;

import java.util.Map;

/**
 * Stand-in for part of the video SDK (bullet.protocol.JceRequest): one bullet-comment protocol request with its address, body,
 * headers and response callback.
 */
public class JceRequest {

    private final HttpClientHolder clientHolder;
    private final ServerAddressProvider.ServerAddress address;
    private final int requestId;
    private int type;
    private int flag;
    private JceStruct body;
    private ResponseCallback responseCallback;
    private Map<String, String> headers;
    private volatile boolean canceled;

    public JceRequest(HttpClientHolder clientHolder, ServerAddressProvider.ServerAddress address, int requestId) {
        this.clientHolder = clientHolder;
        this.address = address;
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setBody(JceStruct body) {
        this.body = body;
    }

    public JceStruct getBody() {
        return body;
    }

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public ResponseCallback getResponseCallback() {
        return responseCallback;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
