/*
 * Configures a web view for detail pages and reports its scroll and redraw activity to registered
 * listeners. Each constructor applies the same setup: background colour, web settings, scroll bar
 * and overscroll style, and a software layer on old API levels. Scroll changes go to an interface
 * callback and a Kotlin function. Touch events pass through a wrapper that turns exceptions into
 * unhandled events. Every invalidate posts a task that refreshes the cached content height and
 * notifies invalidate listeners, and destroy() clears the attached flag so that later posted work
 * stops.
 */
package com.tencent.dreamreader.components.webview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import com.tencent.base.AppContext
import com.tencent.dreamreader.R
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.utils.view.ViewHelper
import com.tencent.x5webview.view.BaseWebView
import java.util.LinkedList

class DetailWebView : BaseWebView {

    var contentHeightEx: Int = 0

    val mContext: Context = context

    /**
     * Cleared by destroy() and read through initialize(), so posted tasks can skip a destroyed
     * view.
     */
    private var attached = true


    /**
     * A failure in any settings call skips the settings after it. The nested try stops a
     * JavaScript-enabling failure from skipping the rest.
     */
    constructor(context: Context) :super(context){
        setBackgroundColor(resources.getColor(R.color.f5))
        try {
            settings.defaultTextEncodingName = "UTF-8"
            settings.setSupportZoom(true)
            settings.supportMultipleWindows()
            try {
                settings.setJavaScriptEnabled(true)
            } catch (e: Exception) {
            }

            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            // Appends a space, the app tag, a slash and the cached version name to the default
            // agent string.
            settings.setUserAgentString(settings.userAgentString + " DreamReader/" + AppContext.getCachedVersionName())
        } catch (e: Exception) {
        }
        clearFocus()
        clearView()
        try {
            // Only an Error is caught here, and it is logged rather than rethrown, so construction
            // carries on.
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        } catch (e: Error) {
            LogUploader.logInfo2("NewsWebView", "setScrollBarStyle error:" + e.message)
        }

        ViewHelper.setOverScrollModeSafe(this, View.OVER_SCROLL_NEVER)

        // Below API 17 the view draws with a software layer; on newer levels the layer type is
        // left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }
    /**
     * Repeats the first constructor's setup for views inflated from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet):super(context,attrs){
        setBackgroundColor(resources.getColor(R.color.f5))
        try {
            settings.defaultTextEncodingName = "UTF-8"
            settings.setSupportZoom(true)
            settings.supportMultipleWindows()
            try {
                settings.setJavaScriptEnabled(true)
            } catch (e: Exception) {
            }

            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            settings.setUserAgentString(settings.userAgentString + " DreamReader/" + AppContext.getCachedVersionName())
        } catch (e: Exception) {
        }
        clearFocus()
        clearView()
        try {
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        } catch (e: Error) {
            LogUploader.logInfo2("NewsWebView", "setScrollBarStyle error:" + e.message)
        }

        ViewHelper.setOverScrollModeSafe(this, View.OVER_SCROLL_NEVER)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

    }
    /**
     * Same setup again, for callers passing a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundColor(resources.getColor(R.color.f5))
        try {
            settings.defaultTextEncodingName = "UTF-8"
            settings.setSupportZoom(true)
            settings.supportMultipleWindows()
            try {
                settings.setJavaScriptEnabled(true)
            } catch (e: Exception) {
            }

            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            settings.setUserAgentString(settings.userAgentString + " DreamReader/" + AppContext.getCachedVersionName())
        } catch (e: Exception) {
        }
        clearFocus()
        clearView()
        try {
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        } catch (e: Error) {
            LogUploader.logInfo2("NewsWebView", "setScrollBarStyle error:" + e.message)
        }

        ViewHelper.setOverScrollModeSafe(this, View.OVER_SCROLL_NEVER)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    /**
     * The flag is cleared before the base destroy, so any invalidate task already posted finds
     * initialize() false and does nothing.
     */
    override fun destroy() {
        attached = false
        super.destroy()
    }

    /**
     * Refreshed from getContentHeight() in each posted invalidate task while the view is still
     * attached.
     */
    private var contentHeight: Int = 0

    /**
     * Every action, including ones not listed, takes the same path through onTouchEventSafe.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN ->
                onTouchEventSafe(event)
            MotionEvent.ACTION_UP ->
                onTouchEventSafe(event)
            MotionEvent.ACTION_MOVE ->
                onTouchEventSafe(event)
            else ->
                onTouchEventSafe(event)
        }
    }

    /**
     * Returns false, meaning the event was not consumed, when the base class throws an Exception.
     */
    private fun onTouchEventSafe(event: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(event)
        } catch (exception: Exception) {
            false
        }

    }

    /**
     * Only one callback and one function are held at a time; setting either again replaces the
     * previous one.
     */
    private var scrollChangedCallback: DetailWebView.OnScrollChangedCallback? = null
    private var scrollChangedFunction:((l:Int, t:Int) -> Unit)? = null
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // Returns early when neither listener is set. Otherwise the callback runs before the
        // function, and both get the new horizontal and vertical offsets.
        if (scrollChangedCallback == null && scrollChangedFunction == null) return
        scrollChangedCallback?.onScrolled(l, t)
        scrollChangedFunction?.invoke(l,t)


    }

    fun setOnScrollChangedCallback(onScrollChangedCallback: OnScrollChangedCallback) {

        this.scrollChangedCallback = onScrollChangedCallback
    }

    fun setOnScrollChangedFun(callback:(l:Int, t:Int) -> Unit){
        this.scrollChangedFunction = callback
    }

    interface OnScrollChangedCallback {
        fun onScrolled(scrollX: Int, scrollY: Int)
    }


    /**
     * Kept in registration order, without nulls or duplicates.
     */
    private val invalidateListeners= LinkedList< InvalidateListener>()

    // Public so that DetailWebLayout can read the scroll figures of the web view it holds.
    public override fun computeVerticalScrollExtent(): Int = super.computeVerticalScrollExtent()

    public override fun computeVerticalScrollOffset(): Int = super.computeVerticalScrollOffset()

    public override fun computeVerticalScrollRange(): Int = super.computeVerticalScrollRange()

    // true until destroy() has been called
    fun initialize(): Boolean {
        return attached
    }

    /**
     * Null listeners and ones already held are ignored, so registering twice still gives one
     * notification per invalidate.
     */
    fun addInvalidateListener(listener: InvalidateListener?) {
        if (listener != null && !invalidateListeners.contains(listener)) {
            invalidateListeners.add(listener)
        }
    }

    interface InvalidateListener {
        fun onInvalidated()
    }

    /**
     * The listener work is posted, so it runs after this call returns. If destroy() runs in
     * between, the task skips both the height read and the notifications. Each invalidate posts
     * its own task, so several quick calls notify listeners several times.
     */
    override fun invalidate() {
        super.invalidate()
        post {
            if (initialize()) {
                contentHeight = getContentHeight()
                invalidateListeners.forEach {
                    it.onInvalidated()
                }
            }
        }
    }
}
