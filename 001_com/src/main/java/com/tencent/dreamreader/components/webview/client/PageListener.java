/*
 * Receives page start and finish events forwarded by ContentWebViewClient.
 */
package com.tencent.dreamreader.components.webview.client;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface PageListener {
    void onPageStarted(WebView webView, String url, Bitmap bmp);

    void onPageFinished(WebView webView, String url);
}
