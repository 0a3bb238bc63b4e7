package com.tencent.tnplayer.proxy2;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.renews.network.base.command.RequestBuilder;
import com.tencent.renews.network.base.command.RequestCommand;
import com.tencent.tnplayer.cache.ProxyTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class LocalProxyServer implements Runnable {
    private Thread proxyThread;
    private ServerSocket serverSocket;
    private HandlerThread handlerThread;
    /**
     * Starts at 0, so init lets the system pick a free port and then stores the port actually
     * bound.
     */
    private int port;
    /**
     * Volatile because stop writes it on the caller's thread while run reads it on the proxy
     * thread.
     */
    private volatile boolean running;

    public void init() {
        try {
            serverSocket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[]{127, 0, 0 ,1}));
            // The five-second accept timeout lets run wake up and re-check running, since
            // interrupting the thread does not unblock accept.
            serverSocket.setSoTimeout(5000);
            port = serverSocket.getLocalPort();
            Log2.info("MediaPlayerProxy", "port " + port + " obtained");
            handlerThread = new HandlerThread("MediaPlayerProxy");
            handlerThread.start();
        } catch (UnknownHostException e) {
            Log2.e("MediaPlayerProxy", "Error initializing server", e);
        } catch (IOException e) {
            Log2.e("MediaPlayerProxy", "Error initializing server", e);
        }
    }

    public void start() {
        // If init failed, debug builds fail fast and release builds return without starting.
        if (serverSocket == null) {
            if (DebugUtils.isDebug()) {
                throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
            }
            return;
        }

        running = true;
        proxyThread = new Thread(this, "MediaPlayerProxy");
        proxyThread.start();
    }

    public void stop() {
        running = false;
        // Calling stop before start throws; otherwise the loop exits at the next accept timeout,
        // up to five seconds later.
        if (proxyThread == null) {
            throw new IllegalStateException("Cannot stop proxy; it has not been started.");
        }
        proxyThread.interrupt();
        if (handlerThread != null) {
            handlerThread.quit();
        }
        Log2.info("MediaPlayerProxy", "stop");
    }

    public String getProxyUrl(String url) {
        return String.format(Locale.CHINA, "http://127.0.0.1:%d/%s", port, url);
    }

    @Override
    public void run() {
        Log2.info("MediaPlayerProxy", "running");
        while (running) {
            Socket socket = null;
            try {
                socket = serverSocket.accept();
                if (socket == null || !running) {
                    continue;
                }

                Log2.info("MediaPlayerProxy", "client connected");
                RequestBuilder requestBuilder = readRequest(socket);
                if (requestBuilder != null) {
                    // Ownership of the socket passes to ProxyTask here; this loop closes only
                    // rejected requests.
                    new ProxyTask(requestBuilder, socket, handlerThread).start();
                }
                else {
                    socket.close();
                }
            }
            catch(SocketTimeoutException e) {
                // A timeout is the normal idle path: accept threw, so socket is still null and the
                // loop re-checks running.
                try {
                    if (socket != null) socket.close();
                }
                catch(IOException e11) {}
                continue;
            }
            catch (IOException e) {
                try {
                    if (socket != null) socket.close();
                }
                catch (IOException e1) {

                }
                Log2.e("MediaPlayerProxy", "Error connecting to client", e);
            }
        }
        Log2.w("MediaPlayerProxy", "Proxy interrupted. Shutting down.");
    }

    /**
     * Returns null when reading fails, when nothing was read, when the request line lacks a URL,
     * or when the URL is empty.
     */
    private RequestBuilder readRequest(Socket client) {
        RequestBuilder requestBuilder = null;
        byte[] buffer = new byte[1024];
        StringBuilder request = new StringBuilder();
        try {
            while (true) {
                int len = client.getInputStream().read(buffer);
                if (len == -1) { //已读取到最后一个Header

                    break;
                }
                byte[] tmp = new byte[len];
                System.arraycopy(buffer, 0, tmp, 0, len);
                String header = new String(tmp, Charset.forName("UTF-8"));
                Log2.verbose("MediaPlayerProxy", " Header-> " + header);
                request.append(header);

                if (request.toString().contains("GET")) {   //已经拿到了GET（这里有可能与其他url关键字相冲突）
                    // Reading stops once the text holds "GET" and the blank line "\r\n\r\n" that
                    // ends the headers, or at end of stream.
                    if (request.toString().contains("\r\n\r\n")){    //已经到达大的边界位置（所有Request Header的边界）
                        break;
                    }
                }
            }
        }
        catch (IOException e) {      //获取Request Header异常
            Log2.e("MediaPlayerProxy", "获取Request Header异常", e);
            return null;
        }

        if(request.length() <= 0) {
            Log2.e("MediaPlayerProxy","请求头为空，获取异常");
            return null;
        }
        String[] requestStartLineAndHeaders = request.toString().split("\r\n");     //拆分Request Header

        String requestURL;
        try {
            // For "GET /x.mp3 HTTP/1.1" the method token is skipped and "/x.mp3" becomes the URL.
            StringTokenizer st = new StringTokenizer(requestStartLineAndHeaders[0]);
            st.nextToken();
            requestURL = st.nextToken();
        }
        catch(NoSuchElementException e) {
            // URL was missing, so not possible to serve this request.
            Log2.e("MediaPlayerProxy","请求头异常");
            return null;
        }

        if(TextUtils.isEmpty(requestURL)) {
            Log2.e("MediaPlayerProxy", "url 为空");
            return null;
        }
        Log2.info("MediaPlayerProxy URL-> ", requestURL);
        requestBuilder = new RequestCommand.GetRequestBuilder<>(requestURL.substring(1)).setDirect(true).setDelayed(true).setSynchronous(false);

        String headLine;
        for (int i = 1; i < requestStartLineAndHeaders.length; ++i) {
            headLine = requestStartLineAndHeaders[i];
            // Splits at the first colon, so "Range: bytes=100-" yields key "Range" and value
            // "bytes=100-"; lines without a colon are skipped.
            int sepIndex = headLine.indexOf(":");
            if (sepIndex < 0) {
                continue;
            }
            String key = headLine.substring(0, sepIndex).trim();
            String val = headLine.substring(sepIndex + 1).trim();
            // The client's Host names this loopback proxy, not the upstream server, so it is not
            // forwarded.
            if (!key.equals("Host")) {
                requestBuilder.putHeader(key, val);
            }
        }
        // Without a Range from the client, "bytes=0-" is added so the upstream request always asks
        // for a range starting at byte zero.
        if (TextUtils.isEmpty(requestBuilder.getHeader("Range"))) {
            requestBuilder.putHeader("Range", "bytes=0-");
        }

        return requestBuilder;
    }
}
