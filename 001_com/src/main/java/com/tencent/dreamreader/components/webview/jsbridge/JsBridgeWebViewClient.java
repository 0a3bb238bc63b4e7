package com.tencent.dreamreader.components.webview.jsbridge;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import com.tencent.dreamreader.components.webview.jsapi.JsApiBridge;

/**
 * JsBridge使用的WebViewClient<br>
 * 主要功能:
 * <p>
 * 1.页面开始和结束加载时同步当前url
 * <p>
 * 2.在onLoadResource中解析JS传来的特定协议获取JS方法和参数
 */
public class JsBridgeWebViewClient extends WebViewClient {

	protected MethodDispatcher dispatcher;
	protected Object host;

	public JsBridgeWebViewClient(Object host) {
		this.host = host;
		dispatcher = new MethodDispatcher(host);
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// A host of any other type gets no URL tracking.
		if(host != null && host instanceof JsApiBridge){
			((JsApiBridge)host).setCurrentUrl(url);
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(host != null && host instanceof JsApiBridge){
			((JsApiBridge)host).setCurrentUrl(url);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String url) {

		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);

		if (url.startsWith("jsbridge://get_with_json_data")) {
			String json = null;
			try {
				Uri uri = Uri.parse(url);
				json = uri.getQueryParameter("json");
				// getQueryParameter already decodes once, so this is a second decode of the
				// payload; a missing parameter gives null, decode then throws, and the catch logs
				// it.
				json = URLDecoder.decode(json, "UTF-8");

				if (!TextUtils.isEmpty(json)) {
					dispatcher.dispatch(view, json, url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both overloads return the default WebViewClient answer, null, so the WebView fetches the
	 * resource itself. One covers the string form and the other the API 21 request form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WebResourceResponse interceptRequest(WebView view,
			String url) {
		return super
				.shouldInterceptRequest(view, url);
	}

	/**
	 * 兼容sdk21以上使用
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WebResourceResponse interceptRequest(WebView view,
			WebResourceRequest request) {
		return super.shouldInterceptRequest(view, request);
		
	}
	
	

}
