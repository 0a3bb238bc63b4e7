package com.tencent.dreamreader.components.webview;

import com.tencent.dreamreader.system.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Serves several files or assets as one stream, in list order. An entry that cannot be opened is
 * skipped.
 */
public class FileListInputStream extends InputStream {
    ArrayList<String> paths = null;
    int index = 0;
    InputStream currentStream;
    long startTime = -1;
    boolean fromAssets;

    public FileListInputStream(ArrayList<String> paths) {
        this.paths = paths;
    }

    public FileListInputStream(ArrayList<String> paths, boolean fromAssets) {
        this(paths);
        this.fromAssets = fromAssets;
    }

    @Override
    public int read() throws IOException {
        return readInternal(null, 0, 0, true);
    }

    @Override
    public int read(byte[] b) throws IOException {
        return readInternal(b, 0, b.length, false);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return readInternal(b, off, len, false);
    }

    @Override
    public long skip(long n) throws IOException {
        return super.skip(n);
    }

    @Override
    public int available() throws IOException {
        return currentStream == null ? 0 : currentStream.available();
    }

    @Override
    public void close() throws IOException {
        if (currentStream != null) {
            currentStream.close();
        }
        currentStream = null;
        openNext();
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
    }

    /**
     * Once the current stream is exhausted, the next entry opens and the read is retried
     * recursively, one level per finished entry. Returns -1 only after all entries are used up.
     */
    private int readInternal(byte[] b, int off, int len, boolean single) throws IOException {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        if (currentStream == null) {
            openNext();
        }
        if (currentStream == null) {
            return -1;
        }
        int number = 0;
        if (single) {
            number = currentStream.read();
        } else {
            number = currentStream.read(b, off, len);
        }
        // Both -1 and 0 count as the end of the current entry, so a call with len 0 walks through
        // every entry.
        if (number <= 0) {
            // current file exhausted, continue with the next one
            index++;
            currentStream.close();
            currentStream = null;
            return readInternal(b, off, len, single);
        }
        return number;
    }

    /**
     * Advances index past entries that fail to open. When the list runs out, it leaves
     * currentStream null. fromAssets selects the app's assets instead of the file system.
     */
    protected void openNext() {
        if (paths == null) {
            return;
        }

        while (currentStream == null && index < paths.size()) {
            try {
                String path = paths.get(index);
                if (fromAssets) {
                    currentStream = Application.getInstance().getAssets().open(path);
                } else {
                    File file = new File(paths.get(index));
                    currentStream = new FileInputStream(file);
                }
            } catch (IOException e) {
                index++;
                currentStream = null;
            }
        }
    }
}
