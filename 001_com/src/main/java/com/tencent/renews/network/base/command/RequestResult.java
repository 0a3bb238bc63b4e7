/*
 * Read-only view of a finished request, backed by a ResultBuilder whose fields it reads on every
 * call, so later changes to the builder show through. Getters that depend on the response fall
 * back to null, 0 or -1 when there is no response or body.
 */
package com.tencent.renews.network.base.command;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;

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
        // The okhttp body can be consumed only once, so reading it here and through parseBody are
        // not both possible.
        return builder.response == null || builder.response.body() == null ? null : builder.response.body().byteStream();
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
        return builder.response == null ? null : builder.response.header(key);
    }

    public long getContentLength() {
        // 0 when there is no response or body; okhttp itself reports -1 when the length is
        // unknown.
        return builder.response == null || builder.response.body() == null ? 0 : builder.response.body().contentLength();
    }

    public Throwable getException() {
        return builder.exception;
    }

    public int getStatusCode() {
        return builder.response == null ? -1 : builder.response.code();
    }

    public MediaType getContentType() {
        return builder.response == null || builder.response.body() == null ? null : builder.response.body().contentType();
    }

    public void close() {
        // Closes the okhttp response together with its body; does nothing when no response was
        // set.
        if (builder.response != null) {
            builder.response.close();
        }
    }
}
