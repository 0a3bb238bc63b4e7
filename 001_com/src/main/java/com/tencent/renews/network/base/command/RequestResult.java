package com.tencent.renews.network.base.command;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.t;

/**
 * A live view over its ResultBuilder; later changes to the builder show through.
 */
public class RequestResult<R> {

    private ResultBuilder<R> builder;

    public RequestResult(ResultBuilder<R> builder) {
        this.builder = builder;
    }

    public HttpCode getCode() {
        return builder.code;
    }

    public ResultBuilder<R> getBuilder() {
        return builder;
    }

    public String getBody() {
        return builder.body;
    }

    public InputStream getStream() {
        // Null when there is no response or no body.
        return builder.response == null || builder.response.ˈ() == null ? null : builder.response.ˈ().ʾ();
    }

    void parseBody() throws IOException {
        builder.parseBody();
    }

    public R getData() {
        return builder.data;
    }

    public String getMessage() {
        return builder.message;
    }

    public RequestCommand getCommand() {
        return builder.command;
    }

    public String getHeader(String key) {
        return builder.response == null ? null : builder.response.ʻ(key);
    }

    public long getContentLength() {
        // 0 when there is no response or no body.
        return builder.response == null || builder.response.ˈ() == null ? 0 : builder.response.ˈ().ʼ();
    }

    public Throwable getException() {
        return builder.exception;
    }

    public int getStatusCode() {
        // -1 when there is no response. ResultBuilder maps a -1 response code to USER_CANCELLED.
        return builder.response == null ? -1 : builder.response.ʽ();
    }

    public t getContentType() {
        return builder.response == null || builder.response.ˈ() == null ? null : builder.response.ˈ().ʻ();
    }

    public void close() {
        // A no-op when there is no response.
        if (builder.response != null) {
            builder.response.close();
        }
    }
}
