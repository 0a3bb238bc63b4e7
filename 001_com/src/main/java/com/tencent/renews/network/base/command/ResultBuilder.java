/*
 * Accumulates the outcome of one request (response, result code, body text, parsed data, message
 * and exception) and wraps itself in a RequestResult through build(). setResponse derives the code
 * from the HTTP status and, on errors, adds a localized message from NetSystem's context.
 * parseBody later reads the body text of a successful response.
 */
package com.tencent.renews.network.base.command;

import com.tencent.news.resource.ResourceIds;
import com.tencent.renews.network.NetSystem;

import java.io.IOException;

import okhttp3.Response;

public class ResultBuilder<T> {

    protected Response response;
    protected String body;
    protected String message;
    protected Throwable exception;
    protected RequestCommand command;
    public T data;
    protected HttpCode code;
    protected String cacheKey;

    @Deprecated
    protected String legacyMessage;

    public ResultBuilder(RequestCommand requestCommand) {
        this.command = requestCommand;
    }

    public ResultBuilder() {
    }

    public ResultBuilder<T> setCode(HttpCode code) {
        this.code = code;
        return this;
    }

    public ResultBuilder<T> setResponse(Response response) {
        this.response = response;
        if (response != null) {
            // 200 and 206 count as success, and -1 is taken as a user cancel. Any other status,
            // such as 404, becomes ERROR_RESPONSE_ERROR with an IOException and the message
            // "okResponse.code 404".
            if (response.code() == 200 || response.code() == 206) {
                setCode(HttpCode.STATUS_OK);
            } else if (response.code() == -1) {
                setCode(HttpCode.USER_CANCELLED);
            } else {
                setCode(HttpCode.ERROR_RESPONSE_ERROR);
                setException(new IOException(NetSystem.getContext().getString(ResourceIds.StringIds.network_http_service_error)));
                setMessage("okResponse.code " + response.code());
                setLegacyMessage(NetSystem.getContext().getString(ResourceIds.StringIds.network_http_service_error));
            }
        } else {
            // A missing response counts as a network access error; unlike an error status, no
            // exception is set here.
            setCode(HttpCode.ERROR_NET_ACCESS);
            setMessage("okResponse process error");
            setLegacyMessage(NetSystem.getContext().getString(ResourceIds.StringIds.network_http_service_error));
        }
        return this;
    }

    void parseBody() throws IOException {
        // Reads the text once, only for STATUS_OK and only when no body was set before; string()
        // consumes the response body, so getStream yields no data afterwards.
        if (body == null && code == HttpCode.STATUS_OK) {
            this.body = this.response.body().string();
        }
    }

    public ResultBuilder<T> setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public ResultBuilder<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    @Deprecated
    public ResultBuilder<T> setLegacyMessage(String message) {
        this.legacyMessage = message;
        return this;
    }

    public ResultBuilder<T> setBody(String body) {
        this.body = body;
        return this;
    }

    public RequestResult<T> build() {
        return new RequestResult<T>(this);
    }

    public ResultBuilder<T> setData(T data) {
        this.data = data;
        return this;
    }

    public ResultBuilder<T> setException(Throwable throwable) {
        this.exception = throwable;
        return this;
    }
}
