// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.DownloadListener), which the owner's rule keeps
// out of the build: told when the page starts a download; it is an android.webkit.DownloadListener, so
// the stand-in WebView takes it as one.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
