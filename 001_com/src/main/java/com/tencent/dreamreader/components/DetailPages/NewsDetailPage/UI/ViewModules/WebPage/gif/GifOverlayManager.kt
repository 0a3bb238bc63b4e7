/*
 * Overlays native GIF player views on a DetailWebView at positions the page reports as JSON. All
 * of them sit in one MyAbsoluteLayout that is added to the web view's parent. showGifFromJson adds
 * or moves a view keyed by gif URL and creates the layout on first use. scrollLayoutTo keeps the
 * overlay in step with page scrolling. removeGif detaches a view and hands it back to the pool.
 * Both showGifFromJson and removeGif post their work to the application handler, and only that
 * posted code changes gifViews.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.gif

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.tencent.b.a.theme.ThemeManager
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.DetailWebLayout
import com.tencent.dreamreader.components.webview.DetailWebView
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.platform.ScreenUtils
import org.json.JSONObject
import java.util.HashMap

class GifOverlayManager(private val context: Context?, private val webView: DetailWebView) {
    /**
     * Maps each gif URL to its view. A URL already present is repositioned instead of getting a
     * second view.
     */
    private val gifViews = HashMap<String, View>()
    private var gifViewFactory: ViewPool? = null
    private var layout: MyAbsoluteLayout? = null
    /**
     * Read from webView.contentHeight only once, when the layout is first created.
     */
    private var contentHeight = 0

    val lightBgColor = Color.parseColor("#f3f3f3")
    val darkBgColor = Color.parseColor("#1E2024")
    val transparentColor = Color.parseColor("#00000000")

    /**
     * Expects the string keys gifUrl, src, x, y, w and h, with numbers in dp. A missing key or a
     * non-numeric value throws, is caught below, and nothing is shown.
     */
    public fun showGifFromJson(jsonStr: String) {
        Application.getInstance().post {
            try {
                if (null == webView) {
                    return@post
                }
                val json = JSONObject(jsonStr)
                val gifUrl: String = json.getString("gifUrl")
                val imgUrl: String = json.getString("src")
                // The player gets src without its query string as a second URL.
                val aniUrl: String = stripQuery(imgUrl)
                val x: Float = ScreenUtils.dpToPx(json.getString("x").toFloat())
                // The vertical position is shifted down by DetailWebLayout.bottomMargin after the
                // conversion to pixels.
                val y: Float = ScreenUtils.dpToPx(json.getString("y").toFloat()) + DetailWebLayout.bottomMargin
                val w: Float = ScreenUtils.dpToPx(json.getString("w").toFloat())
                val h: Float = ScreenUtils.dpToPx(json.getString("h").toFloat())

                if (null == gifViewFactory) {
                    gifViewFactory = ViewRecycler(context)
                }
                if (gifViews.containsKey(gifUrl)) {
                    val itemView: View? = gifViews[gifUrl]
                    val lp = MyAbsoluteLayout.LayoutParams(w.toInt(), h.toInt(), x.toInt(), y.toInt())
                    itemView?.layoutParams = lp
                } else {
                    // View type 0 is the same type that removeGif passes back to recycleView.
                    val itemView: View = gifViewFactory?.obtainView(0, w.toInt(), h.toInt())!!
                    itemView.isClickable = false
                    gifViews.put(gifUrl, itemView)
                    if (null == layout) {
                        layout = MyAbsoluteLayout(context)
                        layout?.isClickable = false
                        val pp: ViewGroup.LayoutParams? = layout?.layoutParams
                        contentHeight = webView.contentHeight
                        // The page height is converted to pixels and rounded up, so a result of
                        // 1500.2 gives a layout 1501 pixels tall.
                        val height: Int = Math.ceil(ScreenUtils.dpToPx(contentHeight.toFloat()).toDouble()).toInt()
                        if (null == pp) {
                            layout?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                        } else {
                            pp.height = height
                            layout?.layoutParams = pp

                        }
                        // Removing first keeps the layout from being added twice to the same
                        // parent. Adding last places it after the web view, so it draws on top.
                        moveToWebViewParent(layout as ViewGroup)
                    }
                    val lp = MyAbsoluteLayout.LayoutParams(w.toInt(), h.toInt(), x.toInt(), y.toInt())
                    layout?.addView(itemView, lp)
                    if (itemView is FloatGifPlayerView) {
                        itemView.setUrl(gifUrl, aniUrl, true)
                    }

                    // After 2000 ms the view gets a day or night background. This happens only if
                    // its URL is still registered, so views removed in the meantime are skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Application.getInstance().postDelayed({
                            if (gifViews.containsKey(gifUrl)) {
                                if (ThemeManager.getInstance().isDayTheme()) {
                                    itemView.setBackgroundColor(lightBgColor)
                                } else {
                                    itemView.setBackgroundColor(darkBgColor)
                                }
                            }
                        }, 2000)
                    }
                }
                // Matches the overlay to the web view's current scroll on every call.
                layout?.scrollTo(0, webView.scrollY)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun stripQuery(url: String): String {
        var result = url
        if (TextUtils.isEmpty(url)) {
            return result
        }
        val index = url.indexOf("?")
        // The index must be above zero, so "a.gif?x=1" becomes "a.gif" while a string starting
        // with "?" is returned unchanged.
        if (index > 0) {
            result = url.substring(0, index)
        }
        return result
    }

    private fun moveToWebViewParent(view: ViewGroup) {
        if (webView.parent != null && webView.parent is ViewGroup) {
            (webView.parent as ViewGroup).removeView(view)
            (webView.parent as ViewGroup).addView(view)
        }

    }

    /**
     * Does nothing until the first GIF has created the layout.
     */
    public fun scrollLayoutTo(x: Int, y: Int) {
        layout?.scrollTo(x, y)
        layout?.invalidate()
    }

    public fun removeGif(gifUrl: String?) {
        Application.getInstance().post {
            if (webView == null) {
                return@post
            }

            val itemView = gifViews[gifUrl]
            if (null != itemView && null != gifViewFactory) {
                // Clears the theme background so a pooled view does not bring the old colour to
                // its next use.
                itemView?.setBackgroundColor(transparentColor) //set background to transparent
                gifViews.remove(gifUrl)
                layout?.removeView(itemView)
                gifViewFactory?.recycleView(itemView, 0)
            }

        }

    }
}
