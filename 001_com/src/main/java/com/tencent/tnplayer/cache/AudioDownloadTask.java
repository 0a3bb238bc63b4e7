/*
 * Downloads a whole audio file and writes it through a DownloadFileItem named after the source URL
 * with a .daudio extension. It reports the size, progress, completion or error to an optional
 * listener, tagged with the task id. run sends one GET and, when the length is known, records it
 * in the shared CacheStore. It then copies the body in 1024-byte chunks until the stream ends or
 * the session is no longer open. Every exit path, early returns included, closes the stream and
 * the session in finally.
 */
package com.tencent.tnplayer.cache;

import android.webkit.MimeTypeMap;

import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.tnplayer.download.DownloadListener2;
import com.tencent.tnplayer.proxy.cache.CacheManager;
import com.tencent.tnplayer.proxy.cache.CacheStore;
import com.tencent.tnplayer.proxy.cache.DownloadFileItem;
import com.tencent.tnplayer.proxy2.AudioLogger;
import com.tencent.tnplayer.proxy2.ProxyUtils;
import com.tencent.tnplayer.report.AudioReporter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class AudioDownloadTask implements Runnable {
    private String sourceUrl;
    private String taskId;
    /**
     * May be null; each report helper checks for null before calling it, so a task with no
     * listener still downloads.
     */
    private DownloadListener2 listener;
    /**
     * Built anew at the start of each run rather than in the constructor.
     */
    private DownloadFileItem downloadSession;
    private CacheStore cache = CacheStore.getInstance();

    public AudioDownloadTask(String taskId, String url, DownloadListener2 listener) {
        sourceUrl = url;
        this.listener = listener;
        this.taskId = taskId;
    }

    /**
     * Example: a cache name of "abc.mp3" gives extension "mp3" and becomes "abc.daudio"; a name
     * with no extension, where MimeTypeMap returns an empty string, gets ".daudio" appended
     * instead.
     */
    public static String convertToDaudioUrl(String url) {
        String cacheName = CacheManager.getFileName(URI.create(url));
        String extension = MimeTypeMap.getFileExtensionFromUrl(cacheName);
        return extension.isEmpty() ? cacheName + ".daudio" : cacheName.replace(extension, "daudio");
    }

    @Override
    public void run() {
        // Created before the try, so the catch and finally blocks can call getFileName and close
        // on it without a null check.
        downloadSession = new DownloadFileItem(convertToDaudioUrl(sourceUrl));
        InputStream data = null;
        try {
            AudioLogger.log("TTDownloadTask", "开始下载 [" + downloadSession.getFileName() + "]");
            downloadSession.reset();
            RequestResult result = new RequestCommand.GetRequestBuilder<>(sourceUrl).setDirect(true).setDelayed(true).setSynchronous(false).newCommand().execute();
            // Only a 200 response goes on; a null result or any other code is reported as an
            // error, and the finally block still closes the session.
            if (result != null && result.getCode() == HttpCode.STATUS_OK) {
                int contentLength = ProxyUtils.getContentLength(result);
                // A length of zero or less leaves the cached size untouched but is still passed to
                // onSizeKnown as it is.
                if (contentLength > 0) {
                    cache.updateSize(downloadSession.getFileName(), contentLength);
                }
                reportTotalSize(contentLength);
                data = result.getStream();
            } else {
                AudioLogger.logInfo("TTDownloadTask", "get error:" + (result == null ? "null" : result.getCode()));
                reportError("get error:" + (result == null ? "null" : result.getCode()));
                return;
            }
            // This return calls neither onComplete nor onError, so the listener hears nothing
            // beyond the size.
            if (data == null) {
                AudioLogger.logInfo("TTDownloadTask", "data is null");
                return;
            }
            byte[] buffer = new byte[1024];
            long startTime = System.currentTimeMillis();
            long prevTime = startTime;
            int totalRead = 0;

            // The loop also ends when the session closes from elsewhere, and that path still
            // reaches reportComplete.
            while (downloadSession.isOpen()) {
                int num = data.read(buffer, 0, buffer.length);
                if (num == -1) {
                    break;
                }
                downloadSession.writeBytes(buffer, num);
                totalRead += num;
                // Progress is sent at most once every two seconds, so bytes read after the last
                // report are only covered by the completion call.
                if ((System.currentTimeMillis() - prevTime) > 2000) { // 2s回报一次进度
                    reportProgress(totalRead);
                    prevTime = System.currentTimeMillis();
                }
            }
            long cost = (System.currentTimeMillis() - startTime);
            String ratio = "Max";
            // When the copy takes under a millisecond, the rate stays "Max" and nothing is
            // reported. Otherwise it is integer bytes per millisecond: 500000 bytes in 2000 ms
            // gives 250.
            if (cost > 0) {
                long bytesPerMs = totalRead / cost;
                ratio = String.valueOf(bytesPerMs);
                AudioReporter.INSTANCE.reportNetworkPerformance("audio_manual_download", cost, bytesPerMs, sourceUrl);
            }
            reportComplete();
            AudioLogger.logInfo("TTDownloadTask", "下载成功 [" + downloadSession.getFileName() + "]" + "，长度：" + totalRead
                    + " b，耗时：" + cost + " ms，速率：" + ratio + " kb/s");
        } catch (IOException e) {
            AudioLogger.logInfo("TTDownloadTask", "下载异常 [" + downloadSession.getFileName() + "] " + e.getMessage());
            reportError("get error:" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AudioLogger.logInfo("TTDownloadTask", "下载异常 [" + downloadSession.getFileName() + "] " + e.getMessage());
            reportError("get error:" + e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            AudioLogger.logInfo("TTDownloadTask", "下载异常 [" + downloadSession.getFileName() + "] " + e.getMessage());
            reportError("get error:" + e.getMessage());
        } finally {
            // A failure to close the stream is ignored so that the session below is still closed.
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                }
            }
            downloadSession.close();
        }
    }

    private void reportTotalSize(long totalSize) {
        if (listener != null) {
            listener.onSizeKnown(taskId, totalSize);
        }
    }

    private void reportProgress(long totalRead) {
        if (listener != null) {
            listener.onProgress(taskId, totalRead);
        }
    }

    private void reportComplete() {
        if (listener != null) {
            listener.onComplete(taskId);
        }
    }

    private void reportError(String reason) {
        if (listener != null) {
            listener.onError(taskId, reason);
        }
    }
}
