/*
 * Implements a selectable item for the home title bar. It inflates its own layout, reads a title
 * and two icons from XML, and switches the text colour and icon between a selected pair and a
 * normal pair. select and deselect set hasSelected together with the look, so the flag matches
 * whichever of them ran last.
 */
package com.tencent.dreamreader.components.view.titlebar.View

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.StyleableIds
import com.tencent.dreamreader.ResourceIds.ViewIds

/**
 * 首页标题栏中可选中的选项view
 */
open class HomeTitleBarItemView : FrameLayout {
    var hasSelected: Boolean = false
    /**
     * Both drawables stay null when there are no XML attributes, and select or deselect then
     * clears the image.
     */
    private  var selectedDrawable:Drawable? = null
    private  var normalDrawable:Drawable? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflation has to come before setText in the attribute block, because setText looks up
        // tabText.
        LayoutInflater.from(context).inflate(R.layout.da, this, true)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleableIds.HomeTitleBarItemView)
            try {
                val  title = a.getString(0)
                selectedDrawable = a.getDrawable(1)
                normalDrawable = a.getDrawable(2)
                setText(title ?: "")
            } finally {
                a.recycle()
            }
        }
    }



    fun setText(text: String) {
        // An empty title, including a missing attribute passed in as "", keeps the text from the
        // layout.
        if (text.length == 0) {
            return
        }
        findViewById<TextView>(ViewIds.tabText).text = text
    }

    fun setRedDotVisibility(visible: Boolean) {
        findViewById<View>(ViewIds.title_channel_new_icon).visibility = (if (visible) View.VISIBLE else View.INVISIBLE)//小红点消失，但仍然占用空间
    }

    fun select() {
        hasSelected = true
        findViewById<TextView>(ViewIds.tabText).setTextColor(resources.getColor(R.color.ao))
        findViewById<ImageView>(ViewIds.tabImage).setImageDrawable(selectedDrawable)
    }

    fun deselect() {
        hasSelected = false
        findViewById<TextView>(ViewIds.tabText).setTextColor(resources.getColor(R.color.ay))
        findViewById<ImageView>(ViewIds.tabImage).setImageDrawable(normalDrawable)
    }
}
