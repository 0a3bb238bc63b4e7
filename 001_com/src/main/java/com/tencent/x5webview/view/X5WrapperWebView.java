/*
 * A plain system WebView subclass whose constructors only pass their arguments up to WebView;
 * isX5Enabled records that the engine is the system one.
 */
package com.tencent.x5webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 包装系统WebView，BaseWebView在其上加入触摸、滚动的外部监听
 */
public class X5WrapperWebView extends WebView {

    /** 这里包装的是系统内核，不是X5内核 */
    public static final boolean isX5Enabled = false;

    public X5WrapperWebView(Context context) {
        super(context);
    }

    public X5WrapperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WrapperWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This form passes privateBrowsing on to the matching WebView constructor.
     */
    public X5WrapperWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }
}
