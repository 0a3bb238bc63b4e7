/*
 * Sets up and wraps a web view used to show ads and run script injected from a JavaScript bridge.
 * Every constructor calls init, which applies version-dependent settings and caches the engine's
 * Chrome major version in a static field that all instances share. A destroyed flag, set by
 * destroy, makes later loadUrl and setBackgroundColor calls do nothing. On API 19 and above, URLs
 * starting with "javascript:" go to evaluateJavascript rather than being loaded. injectJavaScript
 * builds such a URL and posts it to the UI thread, so it also takes that route.
 */
package com.tencent.ads.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.js.AdJsWebChromeClient;
import com.tencent.ads.js.IAdvertJSInjectable;
import com.tencent.ads.utility.AdTaskPool;
import com.tencent.ads.utility.SLog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdWebView extends WebView implements IAdvertJSInjectable {

    private final String TAG = "AdJs" + "." + AdWebView.class.getSimpleName();

    /**
     * Set to true once in destroy and never reset; loadUrl and setBackgroundColor check it and
     * skip the superclass call afterwards.
     */
    private boolean mHasDistroy = false;
    /**
     * Static, so one parse serves every instance; 0 means it has not been parsed yet or the parse
     * found no match.
     */
    private static int sChromeVersion = 0;

    /**
     * Captures the digits right after "Chrome/"; for a user agent containing
     * "Chrome/47.0.2526.100" group 1 is "47", because \d+ stops at the dot.
     */
    private static final Pattern sChromeVersionPattern = Pattern.compile("Chrome/(\\d+)");


    public AdWebView(Context context) {
        super(context);
        init();
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // HONEYCOMB is 11 and JELLY_BEAN_MR1 is 17, so only API levels 12 to 16 remove the
        // interface.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fixWebView();
        }
        initChromeVersion();
        getSettings().setUseWideViewPort(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media start without a user gesture.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(3);
        }
        getSettings().setGeolocationEnabled(true);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        removeJavascriptInterface("searchBoxJavaBridge_");
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void evaluateJavascript(String script,
            ValueCallback<String> resultCallback) {
        // Below API 19 the script is silently dropped and resultCallback is never called.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, resultCallback);
        }
    }
    
    @Override
    public void loadUrl(String url) {
        // The whole URL, "javascript:" prefix included, is passed to evaluateJavascript;
        // JavaScript parses the prefix as a statement label, so the script still runs.
        if(url != null && url.startsWith("javascript:") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 19以上处理js代码，异常后重新执行
            try {
                evaluateJavascript(url, null);
            } catch(Throwable t) {
                // Falls back to a normal load only while the view has not been destroyed.
                if(!mHasDistroy) {
                    try {
                        super.loadUrl(url);
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Covers non-script URLs and any URL on API levels below 19; a null URL also comes
            // here.
            if(!mHasDistroy) {
                try {
                    super.loadUrl(url);
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public void setBackgroundColor(int bgColor) {
        if(!mHasDistroy) {
            super.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void destroy() {
        try {
            // Set before the calls that can throw, so later loads stay blocked even if
            // super.destroy fails.
            mHasDistroy = true;
            // Detaches the view from its parent before the engine is destroyed; an Exception from
            // either step is printed and swallowed.
            fixMemoryLeakOnAndroid51();
            super.destroy();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁前从父容器中移除
     */
    private void fixMemoryLeakOnAndroid51() {

        ViewGroup parent = (ViewGroup) this.getParent();
        // getParent returns null when the view is not attached, and then nothing is removed.
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private void initChromeVersion() {
        // Parses only while the shared value is still 0, so a user agent with no match leaves 0
        // and the next instance tries again.
        if(sChromeVersion == 0) {
            Matcher matcher = sChromeVersionPattern.matcher(getSettings().getUserAgentString());
            if(matcher.find()) {
                try {
                    // A parse failure, such as a digit run too long for an int, is logged and the
                    // value stays 0.
                    sChromeVersion = Integer.parseInt(matcher.group(1));
                } catch(Exception e) {
                    SLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Returns 0 when the version is unknown.
     */
    public int getChromeVersion() {
        return sChromeVersion;
    }

    @Override
    public void onPause() {
        // When the engine reports Chrome 46 or 47, pause and resume are skipped entirely.
        if(sChromeVersion != 47 && sChromeVersion != 46) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if(sChromeVersion != 47 && sChromeVersion != 46) {
            super.onResume();
        }
    }

    /**
     * Enables JavaScript and storage and ties the bridge to this view; a client passed in takes
     * precedence over the bridge's default one.
     */
    public void setJsWebChromeClient(AdJsBridge adJsBridge, WebChromeClient webChromeClient) {
        try {
            // A failure here is only logged, and the storage setup still runs.
            getSettings().setJavaScriptEnabled(true);
        } catch(Exception e) {
            SLog.e(TAG, e.getMessage());
        }

        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // Builds the path from the package name, for example "/data/data/a.b/databases/" for
            // package "a.b".
            String databasePath = "/data/data/" + getContext().getPackageName()
                    + "/databases/";
            getSettings().setDatabasePath(databasePath);
        }
        if(webChromeClient != null) {
            setWebChromeClient(webChromeClient);
        }
        if(adJsBridge != null) {
            if(webChromeClient == null) {
                // The bridge's own chrome client is installed only when the caller supplied none.
                setWebChromeClient(new AdJsWebChromeClient(adJsBridge));
            }
            // The bridge gets this view whether or not a client was given.
            adJsBridge.setWebView(this);
        }
    }

    @Override
    public void injectJavaScript(final String script) {
        final String s = "javascript:" + script;
        // Runs on the UI thread, and through loadUrl, so on API 19 and above the script is
        // evaluated rather than loaded.
        AdTaskPool.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                try {
                    loadUrl(s);
                    SLog.i(TAG, "injectScript:" + s);
                } catch(Throwable t) {
                    // Errors are logged at info level and not rethrown.
                    SLog.i(TAG, "injectScript with error:" + t);
                }
            }
        });
    }
}
