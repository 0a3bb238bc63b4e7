package com.tencent.ads.js;

import android.app.Activity;
import android.content.Context;

import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdServiceListener;
import com.tencent.ads.view.AdWebView;

import java.io.InputStream;

/**
 * Stand-in for the ad SDK's MRAID JavaScript bridge (AdJsBridge). This build carries no MRAID
 * engine: the bridge answers no JavaScript call itself (each is marked for the outer client),
 * serves no script, never reports MRAID or the page as ready and offers no share data.
 */
public class AdJsBridge {

    private final String name;
    private final boolean loadUrl;
    private final Handler handler;
    private final AdServiceHandler serviceHandler;
    private AdWebView webView;

    public AdJsBridge(String name, boolean loadUrl, Handler handler, AdServiceHandler serviceHandler) {
        this.name = name;
        this.loadUrl = loadUrl;
        this.handler = handler;
        this.serviceHandler = serviceHandler;
    }

    public void setWebView(AdWebView webView) {
        this.webView = webView;
    }

    /** interceptFlag[0] = 1 hands the call to the outer client. */
    public String invokeJavascriptInterface(String message, int[] interceptFlag) {
        if (interceptFlag != null && interceptFlag.length > 0) {
            interceptFlag[0] = 1;
        }
        return "";
    }

    public InputStream handleInterceptRequest(String url) {
        return null;
    }

    public boolean isMraidReady() {
        return false;
    }

    public boolean isPageReady() {
        return false;
    }

    public void fireSetAppContext(Context context) {
    }

    public void fireReadyEvent() {
    }

    public int getShareType() {
        return -1;
    }

    public String getShareData() {
        return null;
    }

    public String getInjectShareScript() {
        return "";
    }

    public void showSharePanel(String title, String subtitle, String url, String logo, boolean fromButton, String callback) {
    }

    public void destory() {
        webView = null;
    }

    public interface Handler {
        String getUserKey();

        Activity getActivity();

        void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareType type);

        void updateLoginCookie(String cookie);

        void setObjectViewable(int uiNumber, boolean viewable);

        void viewMore(String url);

        boolean handleIntentUri(String uri);

        void notifyPageReady();

        String getParams();
    }
}
