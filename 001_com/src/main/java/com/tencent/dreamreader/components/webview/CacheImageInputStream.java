/*
 * Feeds an image to a WebView as an InputStream whose bytes come either from a file already in the
 * image cache or from a download started on the first read. The first read calls openSource, which
 * either opens the cached file at once or asks ImageLoader2 to download url to disk. In the
 * download case the reading thread blocks on lock until a loader callback sets stream and
 * downloadDone and calls notifyAll. After that, reads and most other stream calls delegate to the
 * file stream. cancel and close release the download task, and cancel also wakes a blocked reader
 * so it returns -1.
 */
package com.tencent.dreamreader.components.webview;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.image.ImageCacheUtil;
import com.tencent.dreamreader.modules.image.ImageLoader2;
import com.tencent.dreamreader.modules.image.ImageTaskController;
import com.tencent.dreamreader.modules.job.JobPriority;
import com.tencent.dreamreader.pojo.Image;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.platform.PlatformUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CacheImageInputStream extends InputStream {
    /**
     * Download URL passed to ImageLoader2 when no cached copy is found; also included in log
     * messages.
     */
    private String url;

    /**
     * Supplies the URLs used to look for an already cached file; when null, the cache lookup is
     * skipped and the download starts directly.
     */
    private Image image;

    /**
     * Real source of bytes once known. It is set either in openSource from a cached file or inside
     * the loader callback under lock, and stays null until then or if both fail.
     */
    private InputStream stream;

    /**
     * Monitor that a reader waits on until the download callback or cancel signals it.
     */
    private final Object lock = new Object();

    private ImageLoader2.ImageResult downloadTask;

    /**
     * Set once openSource has run, so later reads do not start a second lookup or download.
     */
    private boolean requestStarted;

    /**
     * Volatile because cancel can be called from a thread other than the reader; it is checked at
     * the start of every read and before waiting.
     */
    private volatile boolean cancelled;

    /**
     * Set by both the success and error callbacks, so a reader stops waiting even when no stream
     * could be opened.
     */
    private boolean downloadDone;

    public CacheImageInputStream(String url, Image image) {
        this.url = url;
        this.image = image;
    }

    /**
     * Blocks the reading thread until a stream exists, the download finishes, or cancel is called.
     * The condition is checked under lock, so a callback that already ran is not waited for.
     */
    private void waitInputStream() {
        if (cancelled) {
            return;
        }
        synchronized (lock) {
            if (stream == null && !cancelled && !downloadDone) {
                try {
                    // Waits once; after waking, readInternal checks stream again and returns -1 if
                    // it is still null.
                    lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the caller then sees a null stream and ends the
                    // body with -1.
                    LogUploader.logError("CacheImageInputStream", "waitInputStream, url:" + url + " ThreadId:" + Thread.currentThread().getId() + " error:" + e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public int read() throws IOException {
        // The single flag makes readInternal call the one-byte read, so the null buffer and zero
        // offsets are ignored.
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

    /**
     * Shared by all read overloads: the first call starts the lookup or download, then blocks if
     * needed until a stream exists. Returns -1 once cancelled or when no stream could be opened,
     * which ends the response body.
     */
    private int readInternal(byte[] b, int off, int len, boolean single) throws IOException {
        if (cancelled) {
            return -1;
        }
        if (!requestStarted) {
            openSource();
        }
        if (stream == null) {
            waitInputStream();
        }
        if (stream != null) {
            if (single) {
                return stream.read();
            }
            return stream.read(b, off, len);
        } else {
            LogUploader.logError("CacheImageInputStream", "read, inputStream is null, close, return -1, url:" + url);
        }
        return -1;
    }

    /**
     * The download task is released whether or not a stream exists or closing it throws.
     */
    @Override
    public void close() throws IOException {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogUploader.logError("CacheImageInputStream", "close, url:" + url + " error:" + e.getMessage(), e);
            }
        }
        if (downloadTask != null) {
            downloadTask.release();
        }
    }

    /**
     * Like the other stream calls below, this falls back to InputStream's defaults until a stream
     * exists: mark does nothing, available returns 0 and markSupported is false.
     */
    @Override
    public void mark(int readlimit) {
        if (stream != null) {
            stream.mark(readlimit);
        } else {
            super.mark(readlimit);
        }
    }

    @Override
    public long skip(long n) throws IOException {
        if (stream != null) {
            return stream.skip(n);
        } else {
            // InputStream.skip reads through this class's read methods, so skipping before the
            // source is open starts the lookup or download and may block.
            return super.skip(n);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        // Without a stream, reset does nothing instead of throwing as InputStream's default does.
        if (stream != null) {
            stream.reset();
        }
    }

    @Override
    public int available() throws IOException {
        if (stream != null) {
            return stream.available();
        } else {
            return super.available();
        }
    }

    @Override
    public boolean markSupported() {
        if (stream != null) {
            return stream.markSupported();
        }
        return super.markSupported();
    }

    /**
     * Picks a cache lookup URL from image and opens the cached file if present, otherwise starts
     * the download of url. Only the cached-file path returns early.
     */
    private void openSource() {
        if (image != null) {
            String inUrl = "";

            // GIFs use getUrl() and other images prefer getOrigUrl(). For example, a non-GIF with
            // an empty orig URL and a url of a.jpg ends with inUrl = a.jpg through the fallback
            // below.
            if ("1".equals(image.getIsGif())) {
                if (image.getUrl() != null && image.getUrl().length() > 0) {
                    inUrl = image.getUrl();
                }
            } else {
                if (image.getOrigUrl() != null && image.getOrigUrl().length() > 0) {
                    inUrl = image.getOrigUrl();
                }
            }

            if (inUrl.isEmpty() && image.getUrl() != null && image.getUrl().length() > 0) {
                inUrl = image.getUrl();
            }
            if (inUrl.length() > 0) {
                String path = ImageCacheUtil.getImagePath(inUrl);
                File file = new File(path);

                // A cache hit sets stream here, so readInternal never waits for a callback.
                if (file.exists()) {
                    try {
                        stream = new FileInputStream(file);
                        requestStarted = true;
                        return;
                    } catch (FileNotFoundException e) {
                        // fall back to downloading the image
                    }
                }
            }
        }

        // Downloads url, not the cache lookup URL chosen above. The callbacks may run on another
        // thread and hand over the result under lock.
        downloadTask = ImageLoader2.getInstance().downloadToDiskChecked(url, ImageRequest.CacheChoice.DEFAULT, null, new ImageTaskController() {
            @Override
            public void onImageReady(ImageLoader2.ImageResult result) {
                synchronized (lock) {
                    String filePath = result.getFilePath();
                    // A path starting with /null is rebuilt under the app's image cache directory:
                    // its first six characters are dropped and the rest is appended to the root,
                    // data and image directories.
                    if (filePath.startsWith("/null")) {
                        filePath = PlatformUtils.getRootDir() + ImageCacheUtil.DATA_DIR + ImageCacheUtil.NEWS_IMAGE_DIR + filePath.substring(6);
                    }
                    File file = new File(filePath);
                    // If the file is missing or cannot be opened, stream stays null and the woken
                    // reader returns -1.
                    if (file.exists()) {
                        if (DebugUtils.isDebugBuild()) {
                            LogUploader.logVerbose("CacheImageInputStream", "downloadImage success, file:" + file.getAbsolutePath() + " file size:" + file.length() + " url:" + url);
                        }
                        try {
                            // Stock Fresco fetches no SharpP (animated SharpP files were not opened).
                            stream = new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            LogUploader.logError("CacheImageInputStream", "downloadImage, onResponse FileNotFoundException, filePath:" + filePath + " ThreadId:" + Thread.currentThread().getId() + " mUrl:" + url);
                        }
                    } else {
                        LogUploader.logError("CacheImageInputStream", "downloadImage, onResponse fileNot exist, filePath:" + filePath + " ThreadId:" + Thread.currentThread().getId() + " mUrl:" + url);
                    }
                    // Marked done and notified on success or a missing file, so waitInputStream
                    // does not stay blocked on this download.
                    downloadDone = true;
                    lock.notifyAll();
                }
            }

            @Override
            public void onImageProgress(ImageLoader2.ImageResult i, int width, int height) {
            }

            // Treated as the failure path. No stream is set; the download is marked done and waiting readers are woken.
            @Override
            public void onImageError(ImageLoader2.ImageResult i) {
                LogUploader.logError("CacheImageInputStream", "downloadImage onError ThreadId:" + Thread.currentThread().getId() + " mUrl:" + url);
                synchronized (lock) {
                    downloadDone = true;
                    lock.notifyAll();
                }
            }

        }, false, null, false, JobPriority.NORMAL);
        requestStarted = true;
    }

    /**
     * Sets the flag first so that later reads and waits return at once. It then releases the
     * download and wakes any reader blocked in waitInputStream.
     */
    public void cancel() {
        cancelled = true;
        if (downloadTask != null) {
            downloadTask.release();
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
