/*
 * Builds Apache HttpClient instances for the protocol layer. createHttpClient sets up a pooled,
 * thread-safe connection manager with HTTP and HTTPS schemes. It then applies a proxy chosen from
 * the active network, per-network timeouts, a retry policy and a keep-alive fallback to the client
 * it returns. applyProxy and applyTimeouts are public and work on any HttpClient, reading network
 * state at call time, so a client made earlier keeps its old settings until they are called on it
 * again. isTextResponse and getHeaderValue are standalone helpers for reading response headers.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.qqlive.mediaplayer.config.AppContextHolder;
import com.tencent.qqlive.mediaplayer.network.NetworkStateChecker;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpClientFactory {
	/**
	 * Attempt cap read by every retry handler this class installs. HttpClient passes
	 * executionCount as 1 on the first failure, so 3 allows retries after the first and second
	 * failures, up to three executions in all.
	 */
	private static int maxRetries = 3;
	public static DefaultHttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		// 线程连接管理器 ，最大线程数，路由最大线程数 ,设置连接获取超时，
		ConnManagerParams.setMaxTotalConnections(params, 100);
		// With 50 per route out of 100 in total, one host can hold at most half the pool.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(50));
		// Milliseconds to wait for a free pooled connection; once all 50 connections to a route
		// are busy, a request fails after 1 second.
		ConnManagerParams.setTimeout(params, 1000);
		// 禁用Expect-Continue协议
		HttpProtocolParams.setUseExpectContinue(params, false);
		// 禁用Stale Check功能
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Socket buffer size in bytes.
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		// Strict verification requires the certificate name to match the requested host, with a
		// wildcard covering exactly one label.
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		// 线程安全的连接管理
		final ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		final DefaultHttpClient ret = new DefaultHttpClient(clientConnectionManager, params);
		applyProxy(ret);
		applyTimeouts(ret);
		setRetryHandler(ret);
		try
		{
			// Any Throwable from installing the strategy is swallowed so the client is still
			// returned, just without the 30-second keep-alive fallback.
			setKeepAliveStrategy(ret);
		}
		catch (Throwable e)
		{
		}
		return ret;
	}

	/**
	 * Uses the system proxy only when the active network is mobile, and clears any proxy on other
	 * networks. If the ACCESS_NETWORK_STATE check is denied or throws, the method returns and
	 * leaves the client's proxy parameter as it was.
	 */
	public static void applyProxy(HttpClient client) {
		// 如果apn为net,就检测系统proxy
		int permission = -1;
		try {
			permission = AppContextHolder.getContext().checkCallingOrSelfPermission(
					"android.permission.ACCESS_NETWORK_STATE");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (permission != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		ConnectivityManager connManager = (ConnectivityManager) AppContextHolder
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network or a failed lookup the type stays TYPE_MOBILE, so the mobile
		// branch below runs.
		int type = ConnectivityManager.TYPE_MOBILE;
		try {
			NetworkInfo ni = connManager.getActiveNetworkInfo();
			if (ni != null) {
				type = ni.getType();
			}
		} catch (Throwable ex) {
		}

		// For example, on Wi-Fi the proxy parameter is set to null, so requests connect directly.
		if (type != ConnectivityManager.TYPE_MOBILE) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
			return;
		}

		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// A null host or a port of -1 means no system proxy is set, so the proxy is cleared rather
		// than built from partial values.
		if (host == null || port == -1) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
			return;
		}

		HttpHost proxy = new HttpHost(host, port);
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}

	/**
	 * Timeouts are in seconds, checked in the order Wi-Fi, 3G, then disconnected. Any other
	 * connected network keeps 20 s to connect and 30 s to read. When disconnected, only the
	 * connect timeout drops to 10 s and reading stays at 30 s.
	 */
	public static void applyTimeouts(HttpClient client) {
		int connectTimeout = 20;
		int socketTimeout = 30;

		if (NetworkStateChecker.isWifi()) {
			connectTimeout = 5;
			socketTimeout = 10;
		} else if (NetworkStateChecker.is3G()) {
			connectTimeout = 10;
			socketTimeout = 20;
		} else if (!NetworkStateChecker.isConnected()) {
			connectTimeout = 10;
		}

		// Scales seconds to the milliseconds HttpClient expects: on Wi-Fi this gives 5000 ms to
		// connect and 10000 ms to read.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				connectTimeout * 1000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout * 1000);
	}

	/**
	 * The prefix check is case-sensitive: "text/html; charset=utf-8" gives true, while
	 * "application/json", "Text/html" or no Content-Type header give false.
	 */
	public static boolean isTextResponse(HttpResponse response) {
		String ret = getHeaderValue(response, HTTP.CONTENT_TYPE);
		return ret != null && ret.startsWith("text");
	}

	/**
	 * Returns the value of the first header with this name. Later headers with the same name are
	 * ignored, and null means none is present.
	 */
	public static String getHeaderValue(HttpResponse response, String key) {
		Header[] headers = response.getHeaders(key);
		if (headers != null && headers.length > 0) {
			for (Header header : headers) {
				if (header.getName().equalsIgnoreCase(key)) {
					return header.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks run in a fixed order, so the attempt cap overrides every retry reason below it.
	 */
	private static void setRetryHandler(DefaultHttpClient client)
    {
        client.setHttpRequestRetryHandler(new HttpRequestRetryHandler()
        {
            @Override
            public boolean retryRequest(IOException exception, int executionCount,
                    HttpContext context)
            {
                // On the third failure executionCount is 3, so no further attempt is made.
                if (executionCount >= maxRetries)
                {
                    // Do not retry if over max retry count
                    return false;
                }
                if (exception instanceof NoHttpResponseException)
                {
                    // Retry if the server dropped connection on us
                    return true;
                }
                if (exception instanceof ClientProtocolException)
                {
                    // Retry on protocol errors
                    return true;
                }
                // Reads the request being executed from the context. A request that carries no
                // entity, such as GET, is retried on any other IOException, for example a socket
                // timeout. A POST or PUT with a body is not.
                HttpRequest request = (HttpRequest) context
                        .getAttribute(ExecutionContext.HTTP_REQUEST);
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                if (idempotent)
                {
                    // Retry if the request is considered idempotent
                    return true;
                }
                return false;
            }
        });
    }
	
	/**
	 * Gives connections a 30-second idle lifetime when the server does not state one.
	 */
	private static void setKeepAliveStrategy(DefaultHttpClient client)
    {
        client.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy()
        {
            @Override
            public long getKeepAliveDuration(HttpResponse response, HttpContext context)
            {
                // The parent reads the timeout from the Keep-Alive response header and returns -1
                // when there is none. "Keep-Alive: timeout=5" gives 5000 ms, which is used
                // unchanged.
                long duration = super.getKeepAliveDuration(response, context);
                if (duration == -1)
                {
                    duration = 30 * 1000;
                }
                return duration;
            }
        });
    }
}
