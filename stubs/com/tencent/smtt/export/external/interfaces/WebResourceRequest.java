// Stand-in for the X5 web view SDK (com.tencent.smtt.export.external.interfaces.WebResourceRequest), not
// taken from a registry: a request the page makes, read from the android.webkit.WebResourceRequest that
// the stand-in WebView receives.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
