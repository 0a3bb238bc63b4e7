/*
 * Type and length pass through to the wrapped body. source() wraps the body's source in a
 * ForwardingSource that adds up the bytes of each read and reports them with the body's length.
 */
package com.tencent.renews.network.base.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 转发原响应体，每读一段就把已读字节数告诉 ResponseInterceptor
 */
public class ResponseBodyWrapper extends ResponseBody {

    private final ResponseBody body;
    private final ResponseInterceptor interceptor;
    /**
     * Built on the first call and then reused, so every reader shares one buffer and one running
     * total.
     */
    private BufferedSource source;

    public ResponseBodyWrapper(ResponseBody body, ResponseInterceptor interceptor) {
        this.body = body;
        this.interceptor = interceptor;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                private long total;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // Returns -1 at the end of the stream, which is not added, but the callback
                    // still fires with the total unchanged.
                    long read = super.read(sink, byteCount);
                    if (read != -1) {
                        total += read;
                    }
                    // For a 2048-byte body read as 1024 and 1024, the calls are (1024, 2048),
                    // (2048, 2048), then (2048, 2048) again at the end of the stream.
                    interceptor.onProgress(total, body.contentLength());
                    return read;
                }
            });
        }
        return source;
    }
}
