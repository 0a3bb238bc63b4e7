/*
 * Static helpers for the SDK's HTTP traffic: httpGetXml GETs ad XML with retries, doPing sends a
 * report event either as a JSON POST or as a GET built by createUrl, and getXmlConfig POSTs JSON
 * and keeps the returned config XML only when its MD5 matches a response header. createUrl is the
 * shared step that appends map parameters and optional encoded user data to a URL. Each method
 * catches its own errors and reports them as null or false rather than throwing.
 */
package com.tencent.ads.network;

import android.text.TextUtils;

import com.tencent.ads.data.AdHttpRequest;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.ReportEvent;
import com.tencent.ads.utility.AdIO;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class InternetService {

	private InternetService() {

	}

	/**
	 * 以GET方式请求xml数据，目前用于请求广告数据
	 */
	public static Document httpGetXml(AdHttpRequest request) {
		if (request == null)
			return null;
		String url = request.getUrl();
		String ua = request.getUa();
		boolean isNeedRetryParam = request.isNeedRetryParam();
		Document document = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		// Timeout in ms is the request's own value when positive, else the configured seconds
		// times 1000, doubled on 3G; e.g. 2.5 gives 2500, or 5000 on 3G.
		int timeout = -1;
		if (request.getTimeout() > 0) {
			timeout = request.getTimeout();
		} else {
			timeout = (int) (AdConfig.getInstance().getPerTimeout() * 1000);
			// 3G为两倍的时间
			if (SystemUtil.is3G()) {
				timeout *= 2;
			}
		}
		url = createUrl(url, request.getDataMap(),
				request.isNeedEncryptData(), request.getReqId());
		SLog.d("InternetService", "httpGetXml url: " + url);
		boolean doRetry = true;
		int retryCount = 0;
		try {
			URL connURL = new URL(url);
			// At most four attempts, the first plus three retries; each failure closes that
			// attempt's stream and connection first. From the second attempt the URL carries the
			// retry number, e.g. "&rt=1".
			while (doRetry) {
				try {
					if (retryCount > 0 && isNeedRetryParam) {
						// add rt param
						connURL = new URL(url + "&rt=" + retryCount);
					}
					conn = (HttpURLConnection) connURL.openConnection();
					conn.setInstanceFollowRedirects(true);
					if (!TextUtils.isEmpty(ua)) {
						conn.setRequestProperty("User-Agent",
								System.getProperty("http.agent") + ua);
					}
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept", "application/xml");
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					in = conn.getInputStream();
					doRetry = false;
				} catch (Throwable e) {
					// 失败后关闭连接并重试，最多重试3次
					AdIO.close(in);
					AdIO.closeConn(conn);
					if (retryCount < 3) {
						retryCount += 1;
						doRetry = true;
					} else {
						doRetry = false;
					}
				}
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// in stays null when every attempt failed, so null is returned without parsing.
			if (in != null) {
				document = builder.parse(in);
			}
		} catch (Throwable e) {
			SLog.e(e.getMessage());
		} finally {
			AdIO.close(in);
			AdIO.closeConn(conn);
		}
		return document;
	}

	/**
	 * 发送请求
	 */
	public static boolean doPing(ReportEvent event) {
		if (event == null) {
			return false;
		}
		SLog.d("InternetService", "start ping, url:" + event.getUrl());
		// A non-empty JSON body is POSTed to the event URL as is, without createUrl.
		if (!TextUtils.isEmpty(event.getJson())) {
			// json请求
			return doPostPing(event.getUrl(), event.getJson());
		}
		String url = createUrl(event.getUrl(), event.getData(),
				event.isNeedEncryptData(), event.reqId);
		// On failure the event keeps the fully built URL in place of its original one.
		if (!doGetPing(url)) {
			event.setUrl(url);
			return false;
		}
		return true;
	}

	/**
	 * 以GET方式请求，用于InternetService的doPing
	 */
	public static boolean doGetPing(String url) {
		if (!SystemUtil.isNetworkAvailable())
			return false;
		boolean succeed = false;
		HttpURLConnection conn = null;
		try {
			URL connURL = new URL(url);
			conn = (HttpURLConnection) connURL.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Success is a status from 0 to 399; getResponseCode gives -1 for a response that is
			// not valid HTTP, which fails here like 4xx, 5xx or any exception.
			int status = conn.getResponseCode();
			if (status > -1 && status < 400) {
				succeed = true;
				SLog.d("InternetService", "ping succeed: " + url);
			} else {
				SLog.d("InternetService", "ping failed: " + url);
				succeed = false;
			}
		} catch (Throwable e) {
			succeed = false;
			SLog.e(e.getMessage());
			SLog.d("InternetService", "ping " + url + " failed");
		} finally {
			AdIO.closeConn(conn);
		}
		return succeed;
	}

	/**
	 * 以POST方式请求，用于InternetService的doPing
	 */
	public static boolean doPostPing(String url, String json) {
		SLog.d("InternetService", "doPostPing: " + json);
		if (!SystemUtil.isNetworkAvailable())
			return false;
		boolean succeed = false;
		HttpURLConnection conn = null;
		DataOutputStream outBuf = null;
		try {
			URL connURL = new URL(url);
			conn = (HttpURLConnection) connURL.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			outBuf = new DataOutputStream(conn.getOutputStream());
			// A null json throws here inside the try, so the method returns false.
			outBuf.write(json.getBytes("UTF-8"));
			conn.connect();
			int status = conn.getResponseCode();
			if (status > -1 && status < 400) {
				succeed = true;
				SLog.d("InternetService", "ping " + url + json + " succeed");
			} else {
				SLog.d("InternetService", "ping " + url + json + " failed");
				succeed = false;
			}
		} catch (Throwable e) {
			succeed = false;
			SLog.e(e.getMessage());
			SLog.d("InternetService", "ping " + url + json + " failed");
		} finally {
			AdIO.closeConn(conn);
			AdIO.close(outBuf);
		}
		return succeed;
	}

	/**
	 * 创建url地址与广告参数，形如: http://xxxxxx?aaa=111&bbb=222&data=xxx
	 */
	public static String createUrl(String url, Map<String, String> dataMap,
			boolean isEncryptData, String reqId) {
		// A null url or map returns url as given, with no separators or data added.
		if (url == null || dataMap == null)
			return url;
		// 直播地址去掉ty参数
		if (dataMap != null) {
			// This removes the key from the caller's own map.
			if (url != null && url.contains("stream.example")
					&& dataMap.containsKey("ty")) {
				dataMap.remove("ty");
			}
		}
		if (!url.contains("?"))
			url += "?";
		if (!url.endsWith("?") && !url.endsWith("&"))
			url += "&";
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : dataMap.entrySet()) {
				if (entry == null)
					continue;
				String key = entry.getKey();
				String value = "";
				try {
					if (entry.getValue() == null) {
						value = "";
					} else {
						// Values are UTF-8 encoded with "+" turned into "%20"; null values, or
						// values whose encoding fails, become empty, while keys are appended as
						// given.
						value = URLEncoder.encode(entry.getValue(), "UTF-8")
								.replace("+", "%20");
					}
				} catch (Exception e) {
				}
				if (url.contains("&" + key + "=")
						|| url.contains("?" + key + "="))
					continue;
				builder.append(key).append("=");
				builder.append(value).append("&");
			}
		} catch (Exception e) {
		}
		url += builder.toString();
		// data always follows a "?" or "&", since the URL and every appended pair end with one.
		if (isEncryptData) {
			String data = "";
			try {
				data = URLEncoder
						.encode(Utils.getUserData(reqId), "UTF-8")
						.replace("+", "%20");
			} catch (Exception e) {
			}
			url += "data=" + data;
		}
		SLog.v("InternetService", "createUrl-->" + url);
		if (url.endsWith("&"))
			return url.substring(0, url.length() - 1);
		else
			return url;
	}

	/**
	 * 以POST方式获取xml配置文件
	 */
	public static Document getXmlConfig(String url, String json) {
		String soid = "";
		Document document = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		DataOutputStream outBuf = null;
		try {
			SLog.d("InternetService", "configurl: " + url);
			URL connURL = new URL(url);
			conn = (HttpURLConnection) connURL.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			outBuf = new DataOutputStream(conn.getOutputStream());
			outBuf.write(json.getBytes("UTF-8"));
			conn.connect();

			// Headers are read before the body; soid and version go into AdConfig even when the
			// body later fails the check.
			String xmlMd5 = conn.getHeaderField("sdk-xml-check");
			soid = conn.getHeaderField("soid");
			AdConfig.getInstance().setSoid(soid);
			String version = conn.getHeaderField("sdk-xml-id-version");
			AdConfig.getInstance().setVersion(version);

			is = conn.getInputStream();
			// The body is read fully into a string so it can be hashed, then re-wrapped as a
			// stream for the parser.
			String xmlResult = AdIO.inputStream2String(is);
			SLog.d("InternetService", "config xml: " + xmlResult);
			// A missing check header also fails here, since equalsIgnoreCase(null) is false.
			if (!Utils.toMd5(xmlResult).equalsIgnoreCase(xmlMd5)) {
				// 数据校验未通过
				AdPing.doFeedbackPing(soid, 401);
				return null;
			}
			is = AdIO.string2InputStream(xmlResult);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (is != null) {
				SLog.d("InternetService", "get config xml succeed.");
				document = builder.parse(is);
			}
		} catch (SocketTimeoutException e) {
			// 获取配置文件超时
			AdPing.doFeedbackPing(soid, 403);
		} catch (Throwable e) {
			// 其他错误
			AdPing.doFeedbackPing(soid, 402);
		} finally {
			AdIO.close(is);
			AdIO.close(outBuf);
		}
		return document;
	}
}
