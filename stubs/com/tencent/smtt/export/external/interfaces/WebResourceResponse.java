// Stand-in for the X5 web view SDK (com.tencent.smtt.export.external.interfaces.WebResourceResponse), not
// taken from a registry: an answer the app gives the page in place of the network's. It is an
// android.webkit.WebResourceResponse, so the stand-in WebView hands it on as it is.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
