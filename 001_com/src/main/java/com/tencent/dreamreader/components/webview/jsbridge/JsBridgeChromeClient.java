/*
 * Carries JavaScript-to-Java calls over prompt(): the prompt message goes to a MethodDispatcher
 * bound to the target. Its JSON reply becomes prompt's return value in the page.
 */
package com.tencent.dreamreader.components.webview.jsbridge;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.tencent.dreamreader.components.webview.client.FileChooserClient;

/**
 * 捕获JS调用Java的WebChrome<br>
 */
public class JsBridgeChromeClient extends FileChooserClient {

	protected MethodDispatcher invoker;

	public JsBridgeChromeClient(Object target) {
		invoker = new MethodDispatcher(target);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// Confirming and returning true keeps the native prompt dialog from showing.
		result.confirm(invoker.dispatch(view, message, url));
		return true;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {
		if (message != null) {
			return super.onConsoleMessage(message);
		}

		return false;
	}

}
