/*
 * Serves one media request from the player on its own thread, answering the player's socket from
 * the local cache file and the network. run binds a Handler to the shared HandlerThread and opens
 * the file as the playing item through CacheManager. handleRequest then chooses a path. A fully
 * cached file is written straight to the socket. Otherwise the Range header is moved to the end of
 * the cached bytes, the response header and cached bytes are posted, and the network body is piped
 * after them while being appended to the cache. All deferred socket work is posted to the same
 * Handler, so it runs in posting order, and nothing runs once the HandlerThread has died.
 */
package com.tencent.tnplayer.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.news.utils.format.Md5Utils;
import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.base.command.RequestBuilder;
import com.tencent.renews.network.base.command.RequestResult;
import com.tencent.tnplayer.TNPlayer;
import com.tencent.tnplayer.proxy.cache.CacheManager;
import com.tencent.tnplayer.proxy.cache.CacheStore;
import com.tencent.tnplayer.proxy.cache.PreloadFileItem;
import com.tencent.tnplayer.proxy2.AudioLogger;
import com.tencent.tnplayer.proxy2.ProxyUtils;
import com.tencent.tnplayer.report.AudioReporter;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;

public class ProxyTask extends Thread {
    /**
     * Cache file for this request's URL, opened as the playing item in run; it stays null if run
     * finds the HandlerThread dead.
     */
    private PreloadFileItem cacheItem;

    private RequestBuilder request;
    private Socket socket;
    /**
     * Start byte the player asked for, taken from its Range header; 0 when there is none.
     */
    private int rangeStart;
    private CacheStore cacheStore;
    /**
     * Position in the cache file where the network body begins: the cached size when the request
     * was moved past the cache, otherwise rangeStart. pipeStream appends to the cache only when
     * this equals the file size.
     */
    private long offset;
    /**
     * Bound to handlerThread's Looper, so every posted socket job runs there in the order it was
     * posted.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    public ProxyTask(RequestBuilder request, Socket socket, HandlerThread handlerThread) {
        this.request = request;
        this.socket = socket;
        this.cacheStore = CacheStore.getInstance();
        this.handlerThread = handlerThread;
    }

    @Override
    public void run() {
        try {
            // A dead HandlerThread has no Looper to post to, so nothing is served and the socket
            // is not closed here.
            if(handlerThread.isAlive()){
                handler = new Handler(handlerThread.getLooper());
                // isPlay true makes this the playing item, which closes the previous playing item
                // and any preload of the same file name.
                cacheItem = CacheManager.openItem(URI.create(request.getTag()), true);
                handleRequest(request, socket);
            }else{
                logError("player is release", null);
            }
        } catch (IllegalStateException e) {
            logError("run exception", e);
        } catch (Exception e) {
            logError("run exception", e);
        }
    }
    
    /**
     * Reads the number between "bytes=" and the first "-", so "bytes=1000-" gives 1000; a missing
     * or empty header gives 0. A non-numeric start throws NumberFormatException, which
     * handleRequest catches, and it then closes the socket.
     */
    private int parseRangeStart(RequestBuilder request) {
        String rs = request.getHeader("Range");
        if (!TextUtils.isEmpty(rs)) {
            return Integer.valueOf(rs.substring(rs.indexOf("bytes=") + 6, rs.indexOf("-")));
        } else {
            return 0;
        }
    }

    /**
     * 在工作线程发送响应头和已缓存数据
     */
    private void sendResponseHeader(final Socket socket, final int start, final int end, final int len, final PreloadFileItem fileItem) {
        // Posted rather than written directly, so it runs ahead of the pipeStream job posted later
        // on the same Handler and the header, cached bytes and network bytes reach the player in
        // that order.
        if(handlerThread.isAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    byte[] header = ProxyUtils.buildPartialHeader(start, end, len).getBytes();
                    try {
                        socket.getOutputStream().write(header, 0, header.length);
                        if (fileItem.isOpen() && fileItem.getSize() > start) {
                            sendCache(socket, start, fileItem);
                        }
                    } catch (IOException e) {
                        logError("send cache exception", e);
                    }
                }
            });

        }
    }

    /**
     * Writes the file from start in 100 KB reads until a read comes back empty. For example, size
     * 250000 and start 0 give reads of 102400, 102400 and 45200 bytes, after which the offset
     * 307200 passes the size.
     */
    private void sendCache(Socket socket, int start, PreloadFileItem fileItem) throws IOException {
        int eachSize = 1024 * 100;
        int eachOffset = start;
        int total = fileItem.getSize();
        while (total >= eachOffset) {
            byte[] read = fileItem.readBytes(eachOffset, eachSize);
            if (read != null && read.length > 0) {
                socket.getOutputStream().write(read, 0, read.length);
            } else {
                break;
            }
            eachOffset += eachSize;
        }
    }

    /**
     * 发送响应头和缓存数据
     *
     * @return 是否发送成功
     */
    private boolean sendLocalHeaderAndCache(Socket socket, int start, int end, int len, PreloadFileItem fileItem) {
        // Runs on the calling thread, unlike sendResponseHeader; it is used only for a fully
        // cached file, where no network data follows.
        byte[] header = ProxyUtils.buildPartialHeader(start, end, len).getBytes();
        try {
            socket.getOutputStream().write(header, 0, header.length);
            sendCache(socket, start, fileItem);
            return true;
        } catch (IOException e) {
            logError("sendLocalHeaderAndAllCache", e);
            return false;
        }
    }

    private void handleRequest(RequestBuilder request, Socket socket) throws IllegalStateException, IOException {
        try {
            rangeStart = parseRangeStart(request);
            RequestResult result = null;

            // Total content length stored for this file name from an earlier network response; 0
            // or less sends the task to the network below to learn it.
            int len = cacheStore.getCachedLength(cacheItem.getFileName());

            AudioLogger.log("TTDownloadTask", Md5Utils.format("[%s] 原始请求Range起始值: %d，本地缓存长度: %d/%d",
                    cacheItem.getFileName(), rangeStart, cacheItem.getSize(), len));

            // Fully cached means the file holds at least the stored total length. For example, len
            // 500000 with size 500000 sends a header for rangeStart to 499999 of 500000, then the
            // cached bytes from rangeStart. If that send fails, the code falls through to the
            // network path.
            if (cacheItem.isOpen() && (len > 0) && (cacheItem.getSize() >= len)) {
                if (sendLocalHeaderAndCache(socket, rangeStart, len - 1, len, cacheItem)) {
                    AudioLogger.log("TTDownloadTask", Md5Utils.format("[%s] 已完整缓存，直接返回，长度：%d", cacheItem.getFileName(), len));
                    closeSocket(socket);
                    return;
                }
            }

            // The player starts inside the cached part, so only the missing tail is fetched: size
            // 300000 and rangeStart 100000 rewrite Range to bytes=300000-. A closed item reports
            // size -1, so it takes the else branch.
            if (cacheItem.isOpen() && rangeStart < cacheItem.getSize()) {
                // exist cache
                offset = cacheItem.getSize();
                request.putHeader("Range", "bytes=" + offset + "-");
            } else {
                offset = rangeStart;
            }
            //发起网络请求的条件：没有缓存
            if (len <= 0) {// request network header
                AudioLogger.log("TTDownloadTask", "无缓存，直接发起网络请求");
                result = request.newCommand().execute();
                if(result == null || result.getCode() != HttpCode.STATUS_OK){
                    String status;
                    if(result == null){
                        status = "null";
                    }else {
                        status = result.getCode().getNativeInt() + "";
                    }
                    logError("get error:" + status, null);
                    AudioReporter.INSTANCE.reportError(status, TNPlayer.getInstance().getCurrentAudio());
                    closeSocket(socket);
                    return;
                }
                len = ProxyUtils.getContentLength(result);
                // A length of 0 or less is not stored, so the next request for this file goes to
                // the network first again.
                if (len > 0) {
                    cacheStore.saveCachedLength(cacheItem.getFileName(), len);
                }
            }

            // Queued before any network body, so the player gets the header and any cached prefix
            // first.
            sendResponseHeader(socket, rangeStart, len - 1, len, cacheItem);// 发送响应头和已缓存数据

            // result is still null only when the length came from CacheStore. The request,
            // possibly narrowed to the tail, is made now, after the header is queued.
            if (result == null) {
                //request again
                AudioLogger.log("TTDownloadTask", Md5Utils.format("缓存不足，发送请求，Range:%s", request.getHeader("Range")));
                result = request.newCommand().execute();
                if(result == null || result.getCode() != HttpCode.STATUS_OK){
                    String status;
                    if(result == null){
                        status = "null";
                    }else {
                        status = result.getCode().getNativeInt() + "";
                    }
                    logError("get error:" + status, null);
                    AudioReporter.INSTANCE.reportError(status, TNPlayer.getInstance().getCurrentAudio());
                    closeSocket(socket);
                    return;
                }
            }
            AudioLogger.log("TTDownloadTask", "开始接收ResponseContent，大小：" + len);

            InputStream is = result.getStream();
            if(is != null) {
                // The copy runs as a posted job; the closeSocket below is posted after it, so on
                // the same Looper it runs only once the copy job has finished.
                pipeStream(socket, is, len);
            } else {
                logError("data is null", null);
            }

            closeSocket(socket);

        } catch (Exception e) {
            // Any failure, including a bad Range header, is logged and the socket is closed
            // through the Handler.
            logError(e.getMessage(), e);
            closeSocket(socket);
        }
    }

    private void closeSocket(final Socket socket){
        // Closing on the HandlerThread keeps the close behind any writes posted earlier; nothing
        // happens if the HandlerThread is dead.
        if(handlerThread.isAlive()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void pipeStream(final Socket socket, final InputStream is, final int len){
        if(handlerThread.isAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Copies the stream in 40 KB chunks until it ends, forwarding each chunk
                        // to the player before it is cached.
                        byte[] datas = new byte[1024 * 40];
                        int count = 0;
                        long start = System.currentTimeMillis();

                        long totalDownloadLength = 0;
                        // Decided once, before the loop: only a body that starts exactly at the
                        // file's end can be appended without a gap. Size 300000 with offset 300000
                        // appends, while offset 500000 after a seek past the cache forwards
                        // without caching.
                        boolean appendToCache = cacheItem.isOpen() && cacheItem.getSize() == offset;
                        while ((count = is.read(datas, 0, datas.length)) != -1) {
                            socket.getOutputStream().write(datas, 0, count);
                            // When the network data starts where the cache ends, each chunk is
                            // appended to the cache as it is forwarded, so the file grows in offset order.
                            if (appendToCache && cacheItem.isOpen()) {
                                // isOpen is checked again for each chunk because
                                // CacheManager.openItem closes this item when another request
                                // opens a playing item.
                                cacheItem.writeBytes(datas, count);
                            }
                            totalDownloadLength += count;
                        }
                        // The rate is bytes per millisecond, close to KB/s: 400000 bytes in 2000
                        // ms gives 200. A zero duration keeps "Max" and skips the report.
                        long cost = System.currentTimeMillis() - start;
                        String rate = "Max";
                        if (cost > 0) {
                            long r = totalDownloadLength / cost;
                            rate = String.valueOf(r);
                            AudioReporter.INSTANCE.reportNetworkPerformance("audio_download", cost, r, request.getTag());
                        }
                        AudioLogger.logInfo("TTDownloadTask", Md5Utils.format("下载长度：%d b，耗时：%d ms，速率：%s kb/s", totalDownloadLength, cost, rate));
                    } catch (SocketException e) {
                        logError("socket error", e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        logError("io error", e);
                        e.printStackTrace();
                    } finally {
                        try {
                            // The socket is closed here whatever the outcome; the closeSocket job
                            // posted later then closes it again.
                            socket.close();
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * Adds the exception message when one is given and logs at info level under the download task
     * tag.
     */
    private void logError(String msg, Exception e){
        if(e != null){
            msg += ", errMsg:" + e.getMessage();
        }
        AudioLogger.logInfo("TTDownloadTask", msg);
    }


}
