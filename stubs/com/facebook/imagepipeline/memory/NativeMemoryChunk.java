// Stands in for Fresco 1.9.0's NativeMemoryChunk, whose memory lives in libimagepipeline.so: that library is built
// for Android ABIs only and can't load on this machine's JVM. The same members over a Java array, so that a fetched
// image's bytes reach the pipeline's disk cache and decoder. Built ahead of the AAR's class of the same name.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;

public class NativeMemoryChunk implements Closeable {
    private final byte[] bytes;
    private boolean closed;

    public NativeMemoryChunk(int size) {
        bytes = new byte[size];
    }

    public NativeMemoryChunk() {
        bytes = new byte[0];
        closed = true;
    }

    public synchronized void close() {
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public int getSize() {
        return bytes.length;
    }

    public synchronized int write(int offset, byte[] source, int sourceOffset, int count) {
        int n = Math.min(Math.max(0, bytes.length - offset), count);
        System.arraycopy(source, sourceOffset, bytes, offset, n);
        return n;
    }

    public synchronized int read(int offset, byte[] target, int targetOffset, int count) {
        int n = Math.min(Math.max(0, bytes.length - offset), count);
        System.arraycopy(bytes, offset, target, targetOffset, n);
        return n;
    }

    public synchronized byte read(int offset) {
        return bytes[offset];
    }

    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        other.write(otherOffset, bytes, offset, Math.min(count, bytes.length - offset));
    }

    public long getNativePtr() {
        return System.identityHashCode(this);
    }
}
