/*
 * Type and length come straight from the wrapped body. writeTo puts a ForwardingSink between the
 * body and OkHttp's sink, and it counts the bytes of each write. After each write it passes the
 * running total and the length to CacheConfig.
 */
package com.tencent.renews.network.base.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 转发原请求体，写出时把已写字节数告诉 CacheConfig
 */
public class RequestBodyWrapper extends RequestBody {

    private final RequestBody body;
    private final CacheConfig config;

    public RequestBodyWrapper(RequestBody body, CacheConfig config) {
        this.body = body;
        this.config = config;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing. By OkHttp's default it is -1 when the body does not know its
        // length.
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long total;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                total += byteCount;
                config.onWritten(total, length);
            }
        });
        body.writeTo(counting);
        // The counting sink has its own buffer, so bytes reach the ForwardingSink in chunks. This
        // flush pushes the rest through and fires the last callback.
        counting.flush();
    }
}
