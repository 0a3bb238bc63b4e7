// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.DownloadListener), not taken from a registry:
// told when the page starts a download; it is an android.webkit.DownloadListener, so the stand-in WebView
// takes it as one.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
