/*
 * Sends a native result back to the page by loading a javascript: URL. The URL calls
 * callbackName.javascriptBridgeCallBack with the stored id and the results as JSON arguments.
 */
package com.tencent.dreamreader.components.webview.jsbridge;

import android.webkit.WebView;

import com.google.gson.Gson;

/**
 * Native回调JS并返回数据
 */
public class JsCallback {

	private String callbackName;
	private int callbackId;
	private WebView webView;

	public JsCallback(WebView webView, String callbackName, int callbackId) {
		this.webView = webView;
		this.callbackName = callbackName;
		this.callbackId = callbackId;
	}

	public void sendResult(Object... results) {
		StringBuilder sb = new StringBuilder();
		int size = results.length;
		int currentIndex = 0;
		Gson gson = new Gson();
		// Each result is serialised by Gson and joined by commas, so sendResult("a", 2) yields the
		// argument list "a",2, and a null result becomes null.
		for (Object result : results) {
			sb.append(gson.toJson(result));
			if (currentIndex < size - 1) {
				sb.append(",");
			}
			currentIndex++;

		}
		if (webView != null) {
			String url = String.format("javascript:%s.javascriptBridgeCallBack(%d, %s);",
					callbackName, callbackId, sb.toString());
			webView.loadUrl(url);

		}
	}
}
