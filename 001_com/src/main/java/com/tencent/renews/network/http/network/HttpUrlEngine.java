/*
 * Runs one HTTP request over HttpURLConnection, choosing each attempt between a no-proxy route and
 * a proxy route, optionally swapping the host for an IP from DnsManager, and finally falling back
 * to a predefined IP. execute drives doRequest in a loop. Each doRequest opens a connection
 * (setupConnection, then openConnection), lets the subclass prepareRequest, adds headers, reads
 * the status in handleResponse and the body in readBody, and sends any Throwable to onError, which
 * classifies and reports it and flips the route. The static sSavedKeepAlive and sDirectIpActive
 * share, across every engine, the route of the first success, so later engines start on it until
 * resetFaultTolerance clears it. Per-attempt state (connection, host, ipItem, responseCode,
 * response) lives in instance fields that each doRequest overwrites.
 */
package com.tencent.renews.network.http.network;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.news.push.utils.PropertiesSafeWrapper;
import com.tencent.news.framework.base.common.AppContext;
import com.tencent.news.framework.base.common.LogUtil;
import com.tencent.news.framework.base.common.Reporter;
import com.tencent.news.utils.AppUtil;
import com.tencent.news.utils.GzipUtil;
import com.tencent.news.utils.text.StringUtil;
import com.tencent.renews.network.NetConstants;
import com.tencent.renews.network.base.command.HttpCode;
import com.tencent.renews.network.NetEnv;
import com.tencent.renews.network.chuck.http.ChuckInterceptor;
import com.tencent.renews.network.http.common.NetStatusReceiver;
import com.tencent.renews.network.http.config.DirectIpConfig;
import com.tencent.renews.network.http.config.ProxyConfig;
import com.tencent.renews.network.http.debug.TraceLog;
import com.tencent.renews.network.http.debug.tracer.ConnectionTracer;
import com.tencent.renews.network.http.dns.DnsManager;
import com.tencent.renews.network.http.dns.IpItem;
import com.tencent.renews.network.http.intercept.DomainInterceptor;
import com.tencent.renews.network.http.model.HttpResponse;
import com.tencent.renews.network.http.network.connection.ConnectionFactory;
import com.tencent.renews.network.http.request.DataRequest;
import com.tencent.renews.network.http.request.ExternalRequest;
import com.tencent.renews.network.http.request.HttpRequest;
import com.tencent.renews.network.support.BufferPool;
import com.tencent.renews.network.support.ExceptionUtil;
import com.tencent.renews.network.support.KpiReporter;
import com.tencent.renews.network.support.NetConfig;
import com.tencent.renews.network.support.NetSettings;
import com.tencent.renews.network.support.ResponseDumper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 使用HttpUrlConnection进行网络连接的分支，相同接口，不同的连接机制
 */
public abstract class HttpUrlEngine {

    /**
     * Tag passed to every LogUtil call made by this class.
     */
    protected String logTag = "HttpUrlEngine";

    // 网络请求返回码
    protected int responseCode = Integer.valueOf("-1");

    /**
     * Error category sent by reportUnifiedError: bossTag becomes the "errType" property and
     * errName the "errorName" property. onError sets it directly for OutOfMemoryError,
     * UnknownHostException, SocketTimeoutException and non-IO throwables, and classifyError sets
     * it for the remaining IOExceptions.
     */
    private enum NetErrType {

        UnknownHostException(1, "UnknownHostException"),

        SocketTimeoutException(2, "SocketTimeoutException"),

        OutOfMemoryError(3, "OutOfMemoryError"),

        OtherError(4, "OtherError"),

        IOException(5, "IOException"),

        SSLHandshakeException(6, "SSLHandshakeException"),

        ProtocolException(7, "ProtocolException"),

        SSLException(8, "SSLException"),

        ConnectException(9, "ConnectException"),

        SocketException(10, "SocketException");

        public int bossTag;
        public String errName;

        NetErrType(int bossTag, String errName){
            this.bossTag = bossTag;
            this.errName = errName;
        }
    }

    /** 标记保存可用的连接模式 */
    protected static boolean sSavedKeepAlive = true;

    /** 标记是否已保存连接模式，默认是 false */
    protected static Boolean sDirectIpActive = false;

    /** 请求结果 */
    protected HttpResponse response;

    /** 请求代码 */
    protected HttpCode httpCode;

    /** http request */
    protected HttpRequest request;

    /** 正在进行网络请求的{@link HttpURLConnection}对象 */
    protected HttpURLConnection connection;

    /**
     * 为true时不经过代理直接连接，失败时与代理模式交替切换
     */
    protected boolean useDefaultConnection = true;

    /**
     * Wall-clock start of the current attempt in milliseconds, passed to KpiReporter and copied
     * into traceLog by printTrace.
     */
    protected long startTime;

    /** 结束读取数据时，记录时间 */
    protected long endTime;

    /**
     * Wall-clock time at which a 200/206 status was read in handleResponse; it stays at its
     * previous value when the status is an error.
     */
    protected long responseTime;

    /**
     * 执行网络连接时，IP直连服务用到的IP组件
     */
    private IpItem ipItem;
    /**
     * Sampled from DirectIpConfig in resolveDirectIp outside fault tolerance; it gates every
     * DnsManager markSuccess, markFailed and report call. The fault-tolerance branch leaves it at
     * its earlier value.
     */
    private boolean useDirectIp;

    /** 网络输入流 */
    protected InputStream inputStream;

    /** 剩余的请求次数 */
    protected int retryCount;

    /** 为true时不上报KPI数据 */
    protected boolean skipReport;

    /**
     * Rebuilt for every connection in openConnection; readBody takes its stream from it, and
     * disableCache and handleResponse notify it before and after connecting.
     */
    protected ConnectionTracer trace;

    /** 读取数据的进度回调 */
    protected ProgressListener progressListener;

    /**
     * Re-parsed from the request URL at the start of each doRequest; it drives the Host header,
     * the IP replacement and the DnsManager calls.
     */
    private String host;

    /**
     * Set once retryOnError starts its attempt; from then on openConnection takes the system
     * HttpURLConnection branch and reportNetStatus records nothing.
     */
    protected boolean retried = false;

    /**
     * Cleared when a gzip body fails to unzip, so later attempts on this engine send
     * "Accept-Encoding: identity".
     */
    protected boolean gzipValid = true;

    /**
     * Once set by faultTolerantRetry it stays set for this engine, and every later resolveDirectIp
     * swaps the host for the predefined IP instead of asking DnsManager.
     */
    private boolean inFaultTolerance = false;

    /**
     * Accumulates the URL, host, exception and any IP used, and is printed by printTrace after
     * each failed attempt.
     */
    private TraceLog traceLog = new TraceLog();

    // 正在进行http连接的host是否需要改走http
    private boolean isHttpOnlyHost;
    /**
     * True when ProxyConfig reports a WAP proxy; in default mode it selects buildProxyUrl, and it
     * adds the X-Online-Host header.
     */
    protected boolean isOnlineHost;

    /**
     * Stays null until onError or classifyError assigns it, and reportUnifiedError reads it.
     */
    private NetErrType netErrType;

    /**
     * 备份记录系统错误的类和堆栈,一旦成功就可以上报他们的信息
     */
    private ErrorInfo errorInfo;

    /**
     * Snapshot of the last recordable failure, kept so that reportSystemSuccess can send it if the
     * final retryOnError attempt succeeds.
     */
    private class ErrorInfo {
        String errorType;
        String errorMsg;
        String url;
        String networkMsg;

        void report() {
        }
    }

    /**
     * initRequest is an abstract call made from this constructor, so a subclass override runs
     * before the subclass's own field initializers.
     */
    public HttpUrlEngine(HttpRequest request) {
        this.request = request;
        initRequest();
    }

    /**
     * Called once from the constructor, before any attempt.
     */
    protected abstract void initRequest();

    /**
     * 设置连接参数（请求方法、超时、请求体等），由子类实现
     */
    protected abstract void prepareRequest() throws Exception;

    static { // configure HTTP KeepAlive
        // Sets a process-wide system property, so below FROYO keep-alive is off for every
        // HttpURLConnection in the app, not just this engine's.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * 获取该引擎使用链接
     * 
     * @return String 链接
     */
    public String getUrl() {
        return request.getUrl();
    }

    /**
     * 执行网络请求
     * 
     * @return {@link HttpResponse}
     */
    public HttpResponse execute() {
        // The retry budget is 2 attempts when retry is enabled and 1 otherwise; its current value
        // is also what KpiReporter receives. With retry enabled the loop gives up to 2 attempts,
        // and faultTolerantRetry and retryOnError can each add one, so at most 4 requests in all.
        retryCount = request.isRetryEnabled() ? 2 : 1;
        HttpResponse response = new HttpResponse();
        // An invalid request returns checkValid's code straight away and never touches the
        // network.
        HttpCode httpCode = request.checkValid();
        if (httpCode == HttpCode.STATUS_OK) {
            // Starts on the route saved by the first success of any engine (true, meaning no
            // proxy, if none is saved yet).
            restoreDefaultConnection();
            for (int i = 0; retryCount > 0 && !request.isCancelled(); i++) {
                // Passing true for every pass after the first lets doRequest call prepareRetry
                // before the repeat.
                response = doRequest(i > 0);
                if ((response != null) && (response.getCode() == HttpCode.STATUS_OK)) {
                    break;
                }
                retryCount--;
            }
            // Both extra steps run only with retry enabled, and each returns the response
            // unchanged when it is already STATUS_OK, the request is cancelled or the network is
            // down.
            if (request.isRetryEnabled()) {
                response = faultTolerantRetry(response);
                response = retryOnError(response);
            }
        }
        else {
            response.setCode(httpCode);
        }
        return response;
    }

    /*
     * 数据请求失败，再尝试请求一次
     */
    protected HttpResponse retryOnError(HttpResponse response) {
        // This is the last attempt; it runs only on failure, with the request not cancelled and
        // the network reported available.
        if (response.getCode() != HttpCode.STATUS_OK
            && !request.isCancelled()
            && NetStatusReceiver.isAvailable()) {
            // 最后一次请求，不做重连
            retried = true;
            // retried is set before the call so this attempt uses the system connection branch of
            // openConnection and records no new errorInfo.
            response = doRequest(true);
            if (response.getCode() == HttpCode.STATUS_OK) {
                // A success right after a recorded failure sends the stored error details; with
                // nothing stored, reportSystemSuccess does nothing.
                reportSystemSuccess();
            }
        }
        return response;
    }

    /**
     * 请求失败，改用预定义IP重新请求
     */
    private HttpResponse faultTolerantRetry(HttpResponse response) {
        // Runs only for hosts FaultTolerance supports, and only when the earlier attempts failed,
        // the request is live and the network is available.
        if (FaultTolerance.isSupported(host)
            && response.getCode() != HttpCode.STATUS_OK
            && !request.isCancelled()
            && NetStatusReceiver.isAvailable()) {

            // 网络请求失败,开始走预定义IP策略
            inFaultTolerance = true;

            // preRet keeps the last status seen. responseCode is reset so that if the
            // predefined-IP attempt throws before reading a status, the reported ret is -1.
            final int preRet = responseCode;
            responseCode = Integer.valueOf("-1");
            traceLog.usePreDefinedIp = FaultTolerance.getPreDefinedIp();

            // inFaultTolerance, now true, makes resolveDirectIp put the predefined IP in place of
            // the host for this attempt.
            response = doRequest(true);

            reportFaultTolerance(responseCode, preRet);

            // FaultTolerance.onFailed is called only while the network is still available, so
            // failures caused by losing the connection are not counted against the predefined IP.
            if (response.getCode() != HttpCode.STATUS_OK && NetStatusReceiver.isAvailable()) {
                FaultTolerance.onFailed();
                logFaultTolerance(responseCode);
            }
        }
        return response;
    }

    protected HttpResponse doRequest(boolean retryOnError) {
        // isRetryPrepared keeps prepareRetry to at most one call per request, however many repeats
        // follow.
        if (retryOnError && !request.isRetryPrepared()) {
            request.prepareRetry();
        }
        // A fresh response per attempt; handleResponse, readBody and onError all write into this
        // field, and doRequest returns it.
        response = new HttpResponse();
        host = Uri.parse(request.getUrl()).getHost();

        // 网络请求的host是否需要改走http
        checkHttpOnlyHost();
        // Order matters: setupConnection creates the connection that prepareRequest and
        // addRequestHeaders configure, and handleResponse's getResponseCode sends the request, so
        // every setting has to be applied before it.
        try {
            setupConnection();
            // 设置连接参数
            prepareRequest();
            // 加入header头
            addRequestHeaders();
            // skipReport is cleared at the start of every attempt, so only code running between
            // here and the KPI check below can suppress the report.
            startTime = System.currentTimeMillis();
            skipReport = false;
            // 记录请求时打点
            request.stats.requestStartTime = SystemClock.elapsedRealtime();
            request.stats.netStartTime = SystemClock.elapsedRealtime();

            // 记录连接URL
            request.stats.url = getUrl();


            // 连接前通知trace
            disableCache();
            // 处理返回数据
            handleResponse();
            // For an error status the body is not read. The DNS IP is marked failed, and
            // handleResponse has already sent the KPI report for this status.
            if (response.getCode() != HttpCode.STATUS_OK) {
                // DNS IP服务上报
                releaseDnsIp();
                connection.disconnect();
                return response;
            }

            // 读取返回body
            readBody();

            // The direct IP is marked good only after the whole body was read without throwing.
            recordDnsIp();

            if (!skipReport) {
                KpiReporter.report(request, connection,
                        responseCode, "", startTime,
                        responseTime, endTime, retryCount);
            }
        }
        catch (final Throwable e) {
            // 记录问题堆栈
            traceLog.exception = e;
            // onError sets the response code, switches the route and sends the error reports.
            onError(e);
        }
        finally {
            // The stream is closed on success, error and cancel alike. On success the connection
            // itself is not disconnected here.
            closeStream();
        }
        // Any non-OK outcome, including USER_CANCELLED or a failed unzip, prints the trace log.
        if (response.getCode() != HttpCode.STATUS_OK) {
            printTrace();
        }
        return response;
    }

    private void printTrace() {
        // Fills in the fields known only at the end of the attempt before printing.
        traceLog.url = request.getUrl();
        traceLog.host = host;
        traceLog.strTime = startTime;
        traceLog.responseCode = responseCode;
        traceLog.isDataRequest = (request instanceof DataRequest);
        traceLog.print();
    }

    /**
     * 关闭数据流
     */
    protected void closeStream() {
        try {
            if (null != inputStream) {
                inputStream.close();
            }
        }
        catch (final IOException e) {
        }
    }

    /**
     * 请求异常处理
     */
    public void onError(Throwable e) {
        // 切换直连还是代理连接
        toggleConnection();

        // DNS IP服务上报
        releaseDnsIp();

        // http请求失败。将请求失败以及网络请求的错误保存
        String errUrl = "unknow";

        // 当IOException时，在实现断开重连和switch网络模式的同时，将errorStream中的内容数据读完
        if (e instanceof IOException) {
            // Draining works in 4096-byte chunks that are thrown away until read returns 0 or -1.
            // Any failure while draining is ignored, and classifyError sits in the finally block,
            // so netErrType is set for every IOException even when draining throws.
            InputStream in = null;
            try {
                in = connection.getErrorStream();
                if (null != in) {
                    byte[] response = new byte[4096];
                    while (in.read(response) > 0) {
                        // do nothing.
                    }
                }
            }
            catch (final Exception ex) {
                // do nothing.
            }
            finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (final IOException ee) {
                        // do nothing.
                    }
                }
                // For UnknownHostException and SocketTimeoutException, which are IOExceptions, the
                // type set here is overwritten by the branches below.
                classifyError(e);
            }
        }
        try {
            // errUrl stays "unknow" when the connection URL cannot be read.
            errUrl = connection.getURL().toString();
        }
        catch (Exception e2) {

        }
        // The checks run from most specific to least. For example, a SocketTimeoutException gets
        // IOException from classifyError, then SocketTimeoutException and ERROR_NET_TIMEOUT here.
        if (e instanceof java.lang.OutOfMemoryError) {
            PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
            properties.put("errorMsg", e.toString());
            properties.put("url", connection.getURL().toString());
            Reporter.report(AppContext.get(), "boss_error_access_net_OOM", properties);
            LogUtil.error(logTag, e.toString() + " url: " + connection.getURL(), e);

            netErrType = NetErrType.OutOfMemoryError;
            httpCode = HttpCode.ERROR_NET_ACCESS;
        }
        else if (e instanceof java.net.UnknownHostException) {
            httpCode = HttpCode.ERROR_UNKNOWN_HOST;

            netErrType = NetErrType.UnknownHostException;
        }
        else if (e instanceof java.net.SocketTimeoutException) {
            httpCode = HttpCode.ERROR_NET_TIMEOUT;

            netErrType = NetErrType.SocketTimeoutException;
            PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
            properties.put("errorMsg", e.toString());
            properties.put("url", errUrl);
            Reporter.report(AppContext.get(), "boss_error_net_timeout", properties);
        }
        else {
            // Other IOExceptions keep the type classifyError gave them, and any other Throwable
            // becomes OtherError. Both map to ERROR_NET_ACCESS.
            if (!(e instanceof IOException)) {
                netErrType = NetErrType.OtherError;
            }
            httpCode = HttpCode.ERROR_NET_ACCESS;
        }

        response.setCode(httpCode);
        // Timeouts were already reported under their own event above, so the generic exception
        // event skips them.
        if (httpCode != HttpCode.ERROR_NET_TIMEOUT) {
            PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
            properties.put("errorMsg", e.toString());
            properties.put("url", errUrl);
            Reporter.report(AppContext.get(), "boss_error_access_net_exception", properties);
        }

        // 上报网络信息
        reportNetStatus(e);

        // KPI reporting on errors covers only DNS and timeout failures, and it sends httpCode's
        // ordinal where a successful attempt sends the HTTP status.
        if (!skipReport && (e instanceof java.net.UnknownHostException || e instanceof ConnectTimeoutException
                || e instanceof java.net.SocketTimeoutException)) {
            KpiReporter.report(request, connection, httpCode.ordinal(), e.toString(),
                                                         startTime, responseTime, endTime, retryCount);
        }
        LogUtil.error(logTag, e.toString() + " url: " + errUrl, e);

        // Sent for every error, after netErrType has been decided above.
        reportUnifiedError(e);
    }

    private void reportNetStatus(Throwable e) {
        // Nothing is recorded while offline, after the final retry has started, or for DNS,
        // connect, socket and timeout errors. SSL, protocol and other failures are what get
        // stored.
        if (!NetStatusReceiver.isAvailable()) {
            return;
        }
        // 已经重试过一次了，不再记录错误
        if (retried) {
            return;
        }

        // 如果是以下的异常，则不再记录
        if (e instanceof UnknownHostException
                || e instanceof ConnectException
                || e instanceof SocketException
                || e instanceof SocketTimeoutException) {
            return;
        }

        // Each qualifying failure replaces the previous snapshot, so the latest one is what
        // reportSystemSuccess sends.
        errorInfo = new ErrorInfo();
        errorInfo.errorType = e.getClass().getSimpleName();
        errorInfo.url = connection.getURL().toString();
        errorInfo.errorMsg = ExceptionUtil.describe(e);
        NetStatusReceiver.getInstance();
        errorInfo.networkMsg = NetStatusReceiver.getNetInfo();

        if (AppUtil.isDebug()) {
            errorInfo.report();
        }
    }

    private void reportSystemSuccess() {
        // No recorded failure means there is nothing to pair with this success.
        if (errorInfo == null) {
            return;
        }
        try {
            PropertiesSafeWrapper wrapper = new PropertiesSafeWrapper();
            wrapper.put("key_error_type", errorInfo.errorType);
            wrapper.put("key_error_msg", errorInfo.errorMsg);
            wrapper.put("key_url", errorInfo.url);
            wrapper.put("key_network_msg", errorInfo.networkMsg);
            Reporter.report(AppContext.get(), "okhttp_error_system_success", wrapper);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 启动Http连接worker
     *
     * @throws Exception HttpURLConnection
     */
    private HttpURLConnection openConnection(URL url, Proxy proxy) throws Exception {
        // Returns an unconnected connection. The system branch is used when settings ask for it or
        // after retryOnError has started, and ConnectionFactory is used otherwise. Both branches
        // end with the same redirect, cache and input settings and a new tracer.
        HttpURLConnection urlConnection;

        if (NetSettings.useSystemConnection() || retried) {
            if (isHttpOnlyHost) {
                // 该host的请求改走http
                url = new URL(url.toString().replaceFirst("https", "http"));
            }

            if (proxy != null) {
                urlConnection = (HttpURLConnection) url.openConnection(proxy);
            }
            else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }
            // 15 s to connect and 30 s per read; these timeouts are set only on this branch.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(30000);

            // The default SSL socket factory and a strict hostname check apply only to the system
            // branch; the factory branch is configured by ConnectionFactory.
            if ("https".equals(url.getProtocol())) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) SSLSocketFactory
                                                                                 .getDefault());
                // 普通https下，设置一个严格的HostnameVerifier
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(new StrictHostnameVerifier());
            }
        }
        else {
            // The interceptors are added only in debug builds with the matching settings on; with
            // none, the plain ConnectionFactory.open path is used.
            ArrayList<Interceptor> interceptors = new ArrayList<Interceptor>();
            if (AppUtil.isDebug() && NetSettings.isChuckEnabled()) {
                interceptors.add(new ChuckInterceptor(AppContext.get().getApplicationContext()));
            }
            if (AppUtil.isDebug() && NetSettings.isDomainInterceptEnabled()
                    && !StringUtil.isEmpty(NetSettings.getInterceptDomains())) {
                DomainInterceptor domainInterceptor = new DomainInterceptor();
                String domain = NetSettings.getInterceptDomains();
                // The setting holds either one domain or several joined by NetConstants.SEPARATOR,
                // and each one is registered with the DomainInterceptor.
                if (domain.contains(NetConstants.SEPARATOR)) {
                    String domains[] = domain.split(NetConstants.SEPARATOR);
                    for (String d : domains) {
                        domainInterceptor.addDomain(d);
                    }
                } else {
                    domainInterceptor.addDomain(domain);
                }
                interceptors.add(domainInterceptor);
            }

            // 获取urlConnection
            if (interceptors.size() > 0) {
                urlConnection = ConnectionFactory.openWithInterceptors(url, proxy, interceptors);
            } else {
                urlConnection = ConnectionFactory.open(url, proxy);
            }
        }
        // These settings are shared by both branches: redirects are followed, caching is off and
        // the connection is set up to read a response.
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);

        // The tracer wraps this connection only; readBody reads through it rather than through the
        // connection directly.
        trace = new ConnectionTracer(urlConnection);
        return urlConnection;
    }

    /**
     * Route table: in default mode a WAP network rewrites the URL to the proxy host via
     * buildProxyUrl, and otherwise the direct-IP URL is used with no proxy. In proxy mode the
     * direct-IP URL goes through ProxyConfig's proxy, or no proxy when it returns null.
     */
    protected void setupConnection() throws Exception {
        isOnlineHost = ProxyConfig.isWapProxy(AppContext.get());
        if (useDefaultConnection) {
            String url = isOnlineHost ? buildProxyUrl() : resolveDirectIp(request.getUrl());
            connection = openConnection(new URL(url), null);
        } else {
            String url = resolveDirectIp(request.getUrl());
            URL targetUrl = new URL(url);
            // 获取代理
            Proxy proxy = ProxyConfig.getProxy(AppContext.get());
            if (proxy != null) {
                connection = openConnection(targetUrl, proxy);
            } else {
                connection = openConnection(targetUrl, null);
            }
        }
    }

    /**
     * 重构URL
     * 使用代理host直接访问
     * @throws Exception
     */
    protected String buildProxyUrl() throws Exception {
        String originalUrl = request.getUrl();
        String url = null;

        String proxyHost = ProxyConfig.getProxyHost(AppContext.get());
        if (proxyHost != null && proxyHost.length() > 0) {
            String head = "";
            if (originalUrl.startsWith("https")) {
                head = "https://";
            }
            else if (originalUrl.startsWith("http")) {
                head = "http://";
            }
            int index = originalUrl.indexOf('/', head.length());
            String path = "";
            if (index >= 0) {
                path = originalUrl.substring(index);
            }
            url = head + proxyHost + path;
        }
        else {
            // With no proxy host configured, the direct-IP URL is used, so default mode still
            // works.
            url = resolveDirectIp(request.getUrl());
        }

        return url;
    }

    private void reportFaultTolerance(int ret, int preRet) {
        // Compares the predefined-IP attempt (ret, -1 if it threw before a status) with the status
        // before it (preRet).
        PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
        properties.put("host", host);
        properties.put("preDefinedIp", FaultTolerance.getPreDefinedIp());
        properties.put("ret", ret);
        properties.put("preRet", preRet);
        Reporter.report(AppContext.get(), "fault_tolerance_status", properties);
    }

    private void logFaultTolerance(int responseCode) {
        if (request != null) {
            LogUtil.info(logTag, "[FaultTolerance] Error. responseCode = " + responseCode
                    + " url = " + request.getUrl() + " preDefined ip = " + FaultTolerance.getPreDefinedIp());
        }
    }

    /**
     * Everything is wrapped so that a reporting failure never reaches the caller. serverIp comes
     * from a fresh name lookup of the connection's host, which returns the address itself when the
     * host is already an IP literal.
     */
    private void reportUnifiedError(Throwable e) {
        try {
            PropertiesSafeWrapper properties = new PropertiesSafeWrapper();
            properties.put("errorMsg", LogUtil.stackTraceOf(e));
            properties.put("errorName", netErrType.errName);
            properties.put("curUrl", connection.getURL().toString());
            properties.put("originalUrl", request.getUrl());
            properties.put("errType", netErrType.bossTag);
            properties.put("netInfo", NetStatusReceiver.getNetInfo());
            properties.put("serverCode", responseCode);
            properties.put("clientIp", NetStatusReceiver.getClientIp());
            try {
                InetAddress[] addressList = InetAddress.getAllByName(connection.getURL().getHost());
                properties.put("serverIp", addressList[0].getHostAddress());
            } catch (Exception e2) {

            }
            Reporter.report(AppContext.get(), "boss_unified_net_error", properties);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void classifyError(Throwable e) {
        // Subclasses are tested before their parents: SSLHandshakeException extends SSLException
        // and ConnectException extends SocketException, so changing the order would merge them.
        if (e instanceof SSLHandshakeException) {
            netErrType = NetErrType.SSLHandshakeException;
        }else if (e instanceof ProtocolException) {
            netErrType = NetErrType.ProtocolException;
        }else if (e instanceof ConnectException) {
            netErrType = NetErrType.ConnectException;
        }else if (e instanceof SocketException) {
            netErrType = NetErrType.SocketException;
        }else if (e instanceof SSLException) {
            netErrType = NetErrType.SSLException;
        }else {
            netErrType = NetErrType.IOException;
        }
    }

    /**
     * 请求header头信息
     */
    protected void addRequestHeaders() {
        // The Host header always carries the original host, even when the URL points at an IP or a
        // proxy host, so the server still sees the intended name.
        connection.setRequestProperty("Host", host);
        if (isOnlineHost) {
            connection.setRequestProperty("X-Online-Host", host);
        }

        // 请求支持gzip时声明可接受gzip
        if (request.isGzip() && gzipValid) {
            // gzip is requested only while the request wants it and no unzip has failed on this
            // engine; handleResponse also resets request's gzip flag from the server's
            // Content-Encoding, which affects the next attempt.
            connection.addRequestProperty("Accept-Encoding", "gzip,deflate");
        }
        else {
            connection.addRequestProperty("Accept-Encoding", "identity");
        }

        // 普通请求，加入Referer和User-Agent
        if (!(request instanceof ExternalRequest)) {
            // 设置一个referer字段
            connection.addRequestProperty("Referer", "http://referer.example/mobile/client");
            // Non-external requests always get the fixed Referer and the app's User-Agent.
            connection.setRequestProperty("User-Agent", NetEnv.USER_AGENT);
        }
        else {
            // 检查host是否属于配置的域名
            if (host != null) {
                // External requests get a Referer only when the host ends with one of the
                // configured suffixes, or when no suffixes are configured; a null host gets none.
                Set<String> hpss = NetConfig.getRefererHosts();
                if ((hpss != null) && (hpss.size() > 0)) {
                    for (String hps : hpss) {
                        if (host.endsWith(hps)) {
                            connection.addRequestProperty("Referer", "http://referer.example/mobile/client");
                            break;
                        }
                    }
                }
                else {
                    // 没有配置域名，默认加入Referer
                    connection.addRequestProperty("Referer", "http://referer.example/mobile/client");
                }
            }
        }

        // Caller headers are added last with addRequestProperty, which appends values next to any
        // set above for the same key instead of replacing them.
        if (request.getHeaders() != null) {
            for (String key : request.getHeaders().keySet()) {
                String value = request.getHeaders().get(key);
                connection.addRequestProperty(key, value);
            }
        }
    }

    /*
     * 检查访问host是否需要改走http
     */
    protected void checkHttpOnlyHost() {
        // Exact, case-insensitive match against a single host; every other host keeps its scheme.
        if ("wise.example".equalsIgnoreCase(host)) {
            isHttpOnlyHost = true;
        }
        else {
            isHttpOnlyHost = false;
        }
    }

    /**
     * 执行网络连接前，准备工作
     * <ul>
     * <li>IP直连服务获取host对应IP，完成IP直连</li>
     * </ul>
     * 
     * @param url {@link String} 当前请求的URL
     * @return 返回替换后的URL
     */
    private String resolveDirectIp(String url) {
        if (!inFaultTolerance) {
            ipItem = null;
            useDirectIp = DirectIpConfig.isEnabled();
            if (useDirectIp) {
                try {
                    ipItem = DnsManager.getInstance().resolve(host);
                    if ((host != null) && !host.equals("") && !host.equals(ipItem.getIp())) {
                        url = url.replaceFirst(host, ipItem.getIp());
                        traceLog.directIp = ipItem.getIp();
                    }
                }
                catch (Exception e) {
                    // Any failure here, including a missing ipItem, leaves the URL unchanged and
                    // ipItem null.
                    ipItem = null;
                }
            }
        } else {
            // The fault-tolerance branch does not touch ipItem or useDirectIp, and leaves the URL
            // unchanged when either the host or the predefined IP is empty.
            final String preDefinedIp = FaultTolerance.getPreDefinedIp();
            if (!StringUtil.isEmpty(host) && !StringUtil.isEmpty(preDefinedIp)) {
                url = url.replaceFirst(host, preDefinedIp);
            }
        }
        return url;
    }

    /**
     * 发送IP直连上报地址。用于上报IP直连的返回数据
     */
    public void reportDirectIp() {
        // Only that one host is reported, and only when the current attempt used direct IP.
        if (useDirectIp && "wise.example".equalsIgnoreCase(host)) {
            DnsManager.getInstance().report(host, ipItem);
        }
    }

    /**
     * 用完IP直连，释放对应的ip
     */
    private void releaseDnsIp() {
        if (useDirectIp) {
            // Called on an error status and from onError, so DnsManager learns that this IP failed
            // for this host.
            DnsManager.getInstance().markFailed(host, ipItem);
        }
    }

    /**
     * 成功后，记录上次IP可用
     */
    private void recordDnsIp() {
        if (useDirectIp) {
            // Called only after a full body read in doRequest.
            DnsManager.getInstance().markSuccess(host, ipItem);
        }
    }

    /**
     * 处理返回并获取Body
     * 
     * @throws Exception
     */
    protected void handleResponse() throws Exception {
        // getResponseCode sends the request and reads the status line, so a network failure
        // surfaces here as an exception handled by onError.
        responseCode = connection.getResponseCode();
        if (trace != null) {
            trace.postConnect();
        }
        // Both 200 and 206 (partial content) count as success.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            httpCode = HttpCode.STATUS_OK;

            response.setCode(httpCode);
            // 第一次请求成功，记录keepalive状态
            saveKeepAlive();

            // The flag is reset and then set only when the server declares gzip, so readBody
            // unzips only declared gzip bodies.
            request.setGzip(false);
            if ("gzip".equals(connection.getContentEncoding())) {
                request.setGzip(true);
            }

            if (connection.getContentType() != null) {
                // For example, "text/html; charset=utf-8" splits into "text/html" and "
                // charset=utf-8", and the text after '=' gives "utf-8". If several parts mention
                // charset, the last one wins.
                String[] splits = connection.getContentType().split(";");
                for (String split : splits) {
                    if (split.contains("charset")) {
                        int index = split.indexOf('=');
                        response.setCharset(split.substring(index + 1));
                    }
                }
            }
            // 请求获取头部成功时打点
            responseTime = System.currentTimeMillis();
            request.stats.headerTime = SystemClock.elapsedRealtime();
            request.stats.responseCode = String.valueOf(responseCode);
        }
        else {
            // http请求错误
            httpCode = HttpCode.ERROR_SERVICE_ACCESS;
            response.setCode(httpCode);
            LogUtil.warn(logTag, "HTTP error response code:" + responseCode + " \nURL:"
                                                                                + connection.getURL());
            // Error statuses are reported with zero timings; doRequest's later success-path report
            // is skipped because it returns first.
            KpiReporter.report(request, connection, connection.getResponseCode(), "", 0L, 0L, 0L, retryCount);
        }

    }

    /**
     * Reads until end of stream or cancellation and stores the body in response, unzipping it when
     * request's gzip flag is set.
     */
    protected void readBody() throws Exception {
        byte[] responseBody;
        byte[] buffer = BufferPool.obtainBytes();
        ByteArrayBuffer bos = BufferPool.obtainByteArrayBuffer();

        inputStream = trace.getInputStream();
        // getContentLength returns -1 when the length is unknown, and then no progress callbacks
        // are made.
        int total = connection.getContentLength();
        int count = 0;
        // 循环读取数据
        while (!request.isCancelled()) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                bos.append(buffer, 0, read);
                count += read;
                if ((progressListener != null) && (total > 0)) {
                    progressListener.onProgress(total, count);
                }
                continue;
            }

            // 获取body（最后一个数据包时）打点
            endTime = System.currentTimeMillis();

            // toByteArray returns a new array, so responseBody stays valid after bos goes back to
            // the pool below.
            responseBody = bos.toByteArray();
            if (responseBody != null) {
                request.stats.bodyTime = SystemClock.elapsedRealtime();
                request.stats.contentLength = String.valueOf(responseBody.length);
                // 记录连接用的IP
                request.stats.serverHost = connection.getURL() != null ? connection.getURL().getHost() : "";
            }
            BufferPool.recycleBytes(buffer);
            BufferPool.recycleBuffer(bos);

            if (request.isGzip()) {
                byte[] result = GzipUtil.unGzip(responseBody);
                // A failed unzip marks the attempt failed and clears gzipValid, so the next
                // attempt asks for identity encoding; the raw body is dumped for inspection.
                if (result == null || result.length <= 0) {
                    gzipValid = false;
                    response.setCode(HttpCode.ERROR_NET_ACCESS);
                    Reporter.reportEvent(AppContext.get(), "boss_error_ungzip");
                    ResponseDumper.dump(request.getUrl(), responseBody);
                }

                // Dump mode 1 also dumps every gzip body, successful or not.
                int type = NetConfig.getDumpMode();
                if (type == 1) {
                    ResponseDumper.dump(request.getUrl(), responseBody);
                }
                response.setBody(result);
            }
            else {
                response.setBody(responseBody);
            }
            return;
        }

        // 已经取消，不再读了
        response.setCode(HttpCode.USER_CANCELLED);
        // On cancel the partial data is dropped and nothing is stored as the body.
        bos.clear();
    }

    /**
     * 连接前通知trace，不带请求body
     */
    protected void disableCache() throws IOException {
        // The tracer is notified before connecting, with no request body.
        if (trace != null) {
            trace.preConnect((byte[]) null);
        }
    }

    /**
     * 交叉切换直连和代理这两种模式
     */
    protected void toggleConnection() {
        // The route flips on each failure only while no successful route has been saved; once one
        // is saved, failures no longer flip it.
        synchronized (HttpUrlEngine.class) {
            if (!sDirectIpActive) {
                useDefaultConnection = !useDefaultConnection;
            }
        }
    }

    /**
     * 保存前一次可用的keepalive状态
     */
    private void saveKeepAlive() {
        // Only the first success across all engines records its route; later successes leave the
        // saved value alone until resetFaultTolerance.
        synchronized (HttpUrlEngine.class) {
            if (!sDirectIpActive) {
                sDirectIpActive = true;
                sSavedKeepAlive = useDefaultConnection;
            }
        }
    }

    /**
     * 第一次网络请求时，恢复之前的connection模式
     */
    private void restoreDefaultConnection() {
        // Read without the lock and on every execute, so each request starts on the saved route,
        // or on the default of true when none is saved yet.
        useDefaultConnection = sSavedKeepAlive;
    }

    /**
     * 清除已保存连接模式的标记，下次请求成功时重新记录
     */
    public static void resetFaultTolerance() {
        // Clearing the flag lets toggleConnection flip routes again and lets the next success save
        // a new route; sSavedKeepAlive keeps its old value until then.
        synchronized (HttpUrlEngine.class) {
            if (sDirectIpActive) {
                sDirectIpActive = false;
            }
        }
    }

}
