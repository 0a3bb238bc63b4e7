/*
 * Extends X5WrapperWebView with pluggable listeners and guards. Each constructor runs init, which
 * allows mixed content, detects the engine major version from the user agent and pins text zoom at
 * 100. Touch events go first to an optional handler that may consume them, and computeScroll and
 * overScrollBy also notify their handlers. After destroy, loads and background changes are
 * ignored. Pause and resume are skipped for detected versions 46 and 47.
 */
package com.tencent.x5webview.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.tencent.news.utils.Log2;
import com.tencent.news.utils.view.ViewHelper;
import com.tencent.x5webview.handler.ComputeScrollListener;
import com.tencent.x5webview.handler.OverScrollListener;
import com.tencent.x5webview.handler.TouchEventListener;
import com.tencent.x5webview.prefs.ChromePrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 封装了WebView，主要是在dispatchTouchEvent中加入touchHandler以供外部使用
 */
@SuppressWarnings("JavadocReference")
public class BaseWebView extends X5WrapperWebView {

    /**
     * Set at the start of destroy and never cleared; loadUrl and setBackgroundColor check it, so
     * calls made after teardown are ignored.
     */
    private boolean destroyed = false;

    protected TouchEventListener touchHandler;

    protected ComputeScrollListener computeScrollHandler;

    protected OverScrollListener overScrollHandler;

    /**
     * Static, so all instances share one value; 0 means not yet detected, and detection retries on
     * each construction until a version is found.
     */
    private static int chromeVersion;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init();
    }

    public void setOverScrollHandler(OverScrollListener overScrollHandler) {
        this.overScrollHandler = overScrollHandler;
        // Installing a handler also requests OVER_SCROLL_NEVER through
        // ViewHelper.setOverScrollModeSafe; the handler is then notified from overScrollBy.
        ViewHelper.setOverScrollModeSafe(this, OVER_SCROLL_NEVER);
    }

    private void init() {
        configureMixedContent();
        detectChromeVersion();

        WebSettings webSettings = getSettings();
        if (webSettings != null) {
            Log2.debug("x5 before: getTextZoom:" + webSettings.getTextZoom());
            // Text zoom is forced to 100 percent whatever zoom the settings held before, so page
            // text is not rescaled.
            webSettings.setTextZoom(100);
            Log2.debug("x5 after: getTextZoom:" + webSettings.getTextZoom());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Below KitKat the call does nothing and resultCallback is never invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, resultCallback);
        }
    }

    @Override
    public void loadUrl(final String url) {

        // On KitKat and later, "javascript:" URLs run through evaluateJavascript with no callback;
        // if that throws and the view is still alive, super.loadUrl is tried instead. Every other
        // URL, including "javascript:" ones on older versions, loads only while not destroyed and
        // then updates the url tips.
        if (url != null && url.startsWith("javascript:") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            /*
             * 因为loadUrl有可能由于网页已无效而带来异常
             */
            try {
                evaluateJavascript(url, null);
            } catch (Throwable throwable) {
                if (!destroyed) {
                    try {
                        super.loadUrl(url);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            if (!destroyed) {
                try {
                    super.loadUrl(url);

                    setUrlTips(url);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    private void setUrlTips(String url) {
        // Only a parent OverScrollView is told, and it gets the URL's host part rather than the
        // full URL.
        if (!TextUtils.isEmpty(url) && getParent() != null && (getParent() instanceof OverScrollView)) {
            final Uri uri = Uri.parse(url);
            if (uri != null) {
                final String host = uri.getHost();
                ((OverScrollView) getParent()).setUrlTips(host);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Direction 0 is answered false directly instead of being passed to the superclass.
        if (direction == 0) {
            return false;
        }

        return super.canScrollHorizontally(direction);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (!destroyed) {
            super.setBackgroundColor(color);
        }
    }

    @Override
    public void destroy() {
        try {
            // The flag is set before the view detaches and is destroyed, so calls made during
            // teardown are already ignored; any exception from teardown is printed and swallowed.
            destroyed = true;
            removeFromParent();
            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * 检测到是当前的系统版本高于lollipop的话，设置混合模式，否则默认的情况下不能显示从http下来的图片
     */
    private void configureMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = getSettings();
            if (webSettings != null) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                Log2.v("BaseWebView getMixedContentMode" + webSettings.getMixedContentMode());
            }
        }
    }

    private void detectChromeVersion() {
        if (chromeVersion == 0) {
            String uaString = getSettings().getUserAgentString();
            // eg: Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.101 Safari/537.36
            String pattern = "Chrome/(\\d+)";
            Pattern depatternVersion = Pattern.compile(pattern);
            Matcher matcher = depatternVersion.matcher(uaString);
            // Group 1 captures only the digits right after "Chrome/", so "Chrome/45.0.2454.101"
            // gives 45.
            if (matcher.find()) {
                try {
                    chromeVersion = Integer.parseInt(matcher.group(1));
                } catch (Exception e) {
                    Log2.e("BaseWebView", e.getMessage(), e);
                }
            }
        }

        // Runs on every construction once a version is known, so the stored value is rewritten
        // each time a view is created.
        if (chromeVersion > 0) {
            ChromePrefs.saveChromeVersion(chromeVersion);
        }
    }

    public static int getChromeVersion() {
        return chromeVersion;
    }

    @Override
    public void onPause() {
        // Detected versions 46 and 47 skip the superclass pause; onResume applies the same test,
        // so the two calls stay paired.
        boolean isCrashChrome = (chromeVersion == 46 || chromeVersion == 47);
        if (!isCrashChrome) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        boolean isCrashChrome = (chromeVersion == 46 || chromeVersion == 47);
        if (!isCrashChrome) {
            super.onResume();
        }
    }

    /**
     * True for a web view whose every request must go through the client's local handlers,
     * whatever the API level; a plain BaseWebView leaves that to the client.
     */
    public boolean shouldInterceptAlways() {
        return false;
    }

    public void setTouchEventHandler(TouchEventListener touchHandler) {
        this.touchHandler = touchHandler;
    }

    public void setComputeScrollHandler(ComputeScrollListener computeScrollHandler) {
        this.computeScrollHandler = computeScrollHandler;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchHandler != null) {
            // A scroll offset of 0 or less counts as the top; when the handler returns true, the
            // event is intercepted without asking the superclass.
            boolean onTop = this.getScrollY() <= 0;
            if (touchHandler.onInterceptTouch(ev, onTop)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (touchHandler != null) {
            boolean onTop = this.getScrollY() <= 0;
            // A handler returning true consumes the event before the web view sees it.
            if (touchHandler.onDispatchTouch(e, onTop)) {
                return true;
            }
        }
        // An exception from the superclass dispatch is swallowed, and the event is reported as
        // consumed.
        try {
            return super.dispatchTouchEvent(e);
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    public void computeScroll() {
        if (computeScrollHandler != null) {
            // Runs before the superclass step on each computeScroll.
            computeScrollHandler.onComputeScroll();
        }
        super.computeScroll();
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent) {

        // The superclass applies the scroll first; the handler then receives the same arguments,
        // and the returned result stays the superclass's.
        final boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX,
                maxOverScrollY,
                isTouchEvent);

        if (overScrollHandler != null) {
            overScrollHandler.onOverScrolled(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY,
                    isTouchEvent);
        }
        return result;
    }

    @Override
    public void setOverScrollMode(int mode) {
        /**
         * 此处进行重载overscroll的设定
         */
        try {
            // Exceptions from the superclass are printed and swallowed, so setting the mode never
            // fails the caller.
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
