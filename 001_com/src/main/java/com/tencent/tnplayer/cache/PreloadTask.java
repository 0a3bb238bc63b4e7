/*
 * Caches the first part of an audio file ahead of playback, through a PreloadFileItem that the
 * constructor opens from CacheManager. preload returns true at once if the item already holds at
 * least 204800 bytes, or holds as many bytes as CacheStore records for the whole file. Otherwise
 * it requests the file from byte zero, discards the bytes already held, and appends new data until
 * 204800 or more bytes have been added in this call. The result is whether the item is still open
 * after writing; failures give false.
 */
package com.tencent.tnplayer.cache;

import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestBuilder;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.tnplayer.proxy.cache.CacheManager;
import com.tencent.tnplayer.proxy.cache.CacheStore;
import com.tencent.tnplayer.proxy.cache.PreloadFileItem;
import com.tencent.tnplayer.proxy2.AudioLogger;
import com.tencent.tnplayer.proxy2.ProxyUtils;
import com.tencent.tnplayer.report.AudioReporter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class PreloadTask {
    private CacheStore cache = CacheStore.getInstance();
    private String url;
    /**
     * Opened with a false flag in the constructor and passed to closeItem at the end of every
     * preload call.
     */
    private PreloadFileItem info;

    public PreloadTask(String url) {
        this.url = url;
        info = CacheManager.openItem(URI.create(url), false);
    }

    public boolean preload() {
        int MAX_DOWNLOAD_SIZE = 1024 * 200;
        InputStream data = null;
        // the item is closed exactly once, in finally
        try {
            // Returning here still runs the finally block, so the unopened item is also passed to
            // closeItem.
            if (!info.isOpen()) {
                AudioLogger.logInfo("TTPreLoadTask", "preload disable");
                return false;
            }
            // Example: with 204800 bytes held, this returns true. With 50000 held and a recorded
            // total of 50000, the file is fully cached and the check below returns true.
            if (info.getSize() >= MAX_DOWNLOAD_SIZE) {
                return true;
            } else {
                System.out.println(info.getSize() + " " + cache.getCachedSize(info.getFileName()));
                if (info.getSize() == cache.getCachedSize(info.getFileName())) {
                    return true;
                }
            }
            AudioLogger.log("TTPreLoadTask", "开始缓存 [" + info.getFileName() + "]");
            RequestBuilder builder = new RequestCommand.GetRequestBuilder<>(url).setDirect(true).setDelayed(true).setSynchronous(false);
            // Asks for bytes 0 through 204800, but only a 200 status is accepted below.
            builder.putHeader("Range", "bytes=0-" + MAX_DOWNLOAD_SIZE);
            RequestResult result = builder.newCommand().execute();
            if (result != null && result.getCode() == HttpCode.STATUS_OK) {
                int contentLength = ProxyUtils.getContentLength(result);
                if (contentLength > 0) {
                    // Stores the total length, which the full-file check above compares against on
                    // later calls.
                    cache.updateSize(info.getFileName(), contentLength);
                }
                data = result.getStream();
            } else {
                AudioLogger.logInfo("TTPreLoadTask", "get error:" + (result == null ? "null" : result.getCode()));
                return false;
            }
            if (data == null) {
                AudioLogger.logInfo("TTPreLoadTask", "data is null");
                return false;
            }
            byte[] buffer = new byte[MAX_DOWNLOAD_SIZE];
            // The response starts at offset zero, so the bytes already cached are passed over.
            long toSkip = info.getSize();
            while (toSkip > 0) {
                // Example: with 50000 bytes held, the first read asks for min(204800, 50000) =
                // 50000; shorter reads repeat until the count reaches zero or the stream ends.
                int skipped = data.read(buffer, 0, (int) Math.min(buffer.length, toSkip));
                if (skipped == -1) {
                    break;
                }
                toSkip -= skipped;
            }
            long startTime = System.currentTimeMillis();
            int totalRead = 0;

            while (info.isOpen()) {
                int num = data.read(buffer, 0, buffer.length);
                if (num == -1) {
                    break;
                }
                info.writeBytes(buffer, num);
                totalRead += num;
                // A single read can return up to 204800 bytes, so after earlier reads the total
                // can pass the limit before this break is reached.
                if (totalRead >= MAX_DOWNLOAD_SIZE) {
                    break;
                }
            }
            long cost = (System.currentTimeMillis() - startTime);
            String ratio = "Max";
            if (cost > 0) {
                long bytesPerMs = totalRead / cost;
                ratio = String.valueOf(bytesPerMs);
                AudioReporter.INSTANCE.reportNetworkPerformance("preload", cost, bytesPerMs, url);
            }
            AudioLogger.logInfo("TTPreLoadTask", "缓存成功 [" + info.getFileName() + "]" + "，长度：" + totalRead
                    + " b，耗时：" + cost + " ms，速率：" + ratio + " kb/s");
            // False here means the item was closed during the write, even though bytes may have
            // been written.
            return info.isOpen();
        } catch (IOException e) {
            AudioLogger.logInfo("TTPreLoadTask", "缓存异常 [" + info.getFileName() + "] " + e.getMessage());
        } finally {
            CacheManager.closeItem(info, false);
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after an IOException, so every I/O failure reads as false.
        return false;
    }
}
