/*
 * Expected order: preConnect records a time and writes any body, then the caller connects, calls
 * postConnect, and reads getInputStream. The times come from elapsedRealtime, so their difference
 * is not affected by wall-clock changes.
 */
package com.tencent.renews.network.http.debug.tracer;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 跟踪一个 HttpURLConnection：连接前写出请求体，记录连接前后的时刻
 */
public class ConnectionTracer {

    private final HttpURLConnection connection;
    public long preConnectTime;
    public long postConnectTime;

    public ConnectionTracer(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void preConnect(byte[] body) throws IOException {
        preConnectTime = SystemClock.elapsedRealtime();
        if (body != null) {
            // Must come before getOutputStream, which HttpURLConnection refuses when output is not
            // enabled. A null body writes nothing.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                // Closed even if the write throws.
                out.close();
            }
        }
    }

    public void postConnect() {
        postConnectTime = SystemClock.elapsedRealtime();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }
}
