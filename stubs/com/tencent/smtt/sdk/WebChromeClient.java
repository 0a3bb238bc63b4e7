// Stand-in for the X5 web view SDK (com.tencent.smtt.sdk.WebChromeClient), not taken from a registry. The
// stand-in WebView sets an android.webkit.WebChromeClient that calls these methods, so an app's overrides
// run; these bodies are what it does without them.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient {

    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    /** False leaves the prompt to the web view. */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    /** False: no chooser is shown and the page gets no file. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /** How the page asks for a file; no caller reads it. */
    public static class FileChooserParams {
    }
}
