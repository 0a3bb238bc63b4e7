/*
 * Declares the callbacks that a host of the user centre web view implements, with the parameter
 * lists of the WebViewClient, WebChromeClient and DownloadListener methods of the same names: page
 * start, finish, title and history, progress, errors including SSL ones, fullscreen custom views,
 * JavaScript alerts, url overrides and download starts.
 */
package jalmerex.sdk.internal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The events of the user centre's web view, with its downloads.
 */
public interface DownloadWebClient {

    void onHideCustomView();

    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback);

    void onProgressChanged(WebView webView, int newProgress);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void doUpdateVisitedHistory(WebView webView, String url, boolean isReload);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    /**
     * As in WebViewClient, returning true tells the web view that the host handled the url itself.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult);

    void onPageFinished(WebView webView, String url);

    void onReceivedTitle(WebView webView, String title);
}
