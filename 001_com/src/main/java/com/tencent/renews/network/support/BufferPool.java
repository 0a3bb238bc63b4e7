/*
 * A static pool of at most four 4096-byte arrays and four ByteArrayBuffers, with every method
 * synchronized on the class. obtain returns a pooled object or a new one, and recycle gives it
 * back. A recycled object must not be used again, since a later obtain can hand it to someone
 * else.
 */
package com.tencent.renews.network.support;

import org.apache.http.util.ByteArrayBuffer;

import java.util.ArrayDeque;

/**
 * 读取响应时复用的缓冲区
 */
public class BufferPool {

    private static final int SIZE = 4096;
    private static final int MAX_POOLED = 4;
    private static final ArrayDeque<byte[]> bytes = new ArrayDeque<byte[]>();
    private static final ArrayDeque<ByteArrayBuffer> buffers = new ArrayDeque<ByteArrayBuffer>();

    /**
     * push and poll both work at the head of the deque, so the pool is last-in, first-out.
     */
    public static synchronized byte[] obtainBytes() {
        byte[] b = bytes.poll();
        return b != null ? b : new byte[SIZE];
    }

    public static synchronized void recycleBytes(byte[] b) {
        // Only arrays of exactly SIZE are kept, so obtainBytes always returns 4096-byte arrays.
        // Other sizes, and anything past the fourth, are left to the garbage collector.
        if (b != null && b.length == SIZE && bytes.size() < MAX_POOLED) {
            bytes.push(b);
        }
    }

    public static synchronized ByteArrayBuffer obtainByteArrayBuffer() {
        ByteArrayBuffer b = buffers.poll();
        return b != null ? b : new ByteArrayBuffer(SIZE);
    }

    public static synchronized void recycleBuffer(ByteArrayBuffer b) {
        if (b != null && buffers.size() < MAX_POOLED) {
            // clear only resets the length to zero. A buffer that grew past SIZE is pooled at its
            // larger capacity.
            b.clear();
            buffers.push(b);
        }
    }
}
