// Stand-in for the X5 web view SDK (com.tencent.smtt.export.external.interfaces.JsPromptResult), not
// taken from a registry: the answer to a page's prompt(); the stand-in WebView hands it on to
// android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult {

    void confirm(String result);
}
