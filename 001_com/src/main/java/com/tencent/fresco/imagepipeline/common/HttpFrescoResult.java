/*
 * Mutable holder pairing a response body stream with its total length; both can be replaced after
 * construction through the setters.
 */
package com.tencent.fresco.imagepipeline.common;

import java.io.InputStream;

public class HttpFrescoResult {
    private InputStream entityStream;
    /**
     * Stored as an int, so a length above Integer.MAX_VALUE cannot be held.
     */
    private int totalLength;

    public HttpFrescoResult(InputStream entityStream, int totalLength) {
        this.entityStream = entityStream;
        this.totalLength = totalLength;
    }

    public InputStream getEntityStream() {
        return entityStream;
    }


    public void setEntityStream(InputStream entityStream) {
        this.entityStream = entityStream;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }
}
