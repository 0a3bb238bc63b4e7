/*
 * Builds a title bar with a title, an optional left button and a right-hand text, on top of
 * AbsImmersiveTitleBar, which gets its layout from getLayoutResId. The constructor reads the XML
 * attributes once and passes them through the same public setters that callers use later. Each
 * setter finds its child with findViewById on every call, so the layout must contain leftBtn,
 * rightText and titleTextView.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.StyleableIds
import com.tencent.dreamreader.ResourceIds.ViewIds

/**
 * 带标题和右侧文字的标题栏
 */
open class RightTextTitleBar : AbsImmersiveTitleBar {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // Attributes are read only when the view is inflated from XML; a bar built in code keeps
        // what the layout shows. A missing text attribute comes back as 0, which setRightText and
        // setTitle ignore, so the layout's own text stays.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, StyleableIds.CommonTitleBar)
            try {
                val hasLeftIcon = ta.getBoolean(2, true)
                val titleText = ta.getResourceId(3, 0)
                val rightText = ta.getResourceId(4, 0)
                setRightText(rightText)
                setHasLeftIcon(hasLeftIcon)
                setTitle(titleText)
            } finally {
                // Recycling in finally returns the TypedArray even if a setter throws.
                ta.recycle()
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fy

    /**
     * The look the layout attributes give by default: the left icon shown.
     */
    fun applyDefaultStyle() {
        setHasLeftIcon(true)
    }

    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(ViewIds.leftBtn).setOnClickListener(listener)
    }

    fun setRightBtnClickListener(listener: View.OnClickListener?) {
        findViewById<TextView>(ViewIds.rightText).setOnClickListener(listener)
    }

    fun setTitle(id: Int) {
        // An id of 0 or below is skipped, so the current title stays instead of the string lookup
        // failing.
        if (id > 0) {
            findViewById<TextView>(ViewIds.titleTextView).text = resources.getString(id)
        }
    }

    fun setTitle(text: String?) {
        findViewById<TextView>(ViewIds.titleTextView).text = text
    }

    fun setRightText(id: Int) {
        if (id > 0) {
            findViewById<TextView>(ViewIds.rightText).setText(id)
        }
    }

    fun setRightText(text: String) {
        findViewById<TextView>(ViewIds.rightText).text = text
    }


    fun getRightText(): CharSequence = findViewById<TextView>(ViewIds.rightText).text


    fun setRightTextColor(color: Int) =
            findViewById<TextView>(ViewIds.rightText).setTextColor(color)

    fun setRightTextVisibility(visibility: Int) =
            findViewById<TextView>(ViewIds.rightText).setVisibility(visibility)

    fun setRightTextVisibility(visibility: Boolean) {
        // false gives GONE, so the bar lays out as if the text were absent; pass View.INVISIBLE to
        // the Int overload to keep its space.
        findViewById<TextView>(ViewIds.rightText).visibility = if (visibility) View.VISIBLE else View.GONE
    }


    fun setRightTextSize(size: Float) =
            findViewById<TextView>(ViewIds.rightText).setTextSize(size)

    /**
     * 设置左边的icon是否显示
     */
    fun setHasLeftIcon(hasLeftIcon: Boolean) {
        if (!hasLeftIcon) {
            findViewById<ImageButton>(ViewIds.leftBtn).visibility = View.GONE
        } else {
            findViewById<ImageButton>(ViewIds.leftBtn).visibility = View.VISIBLE
        }
    }

    /**
     * Clamps the value to 0..1: 1.5 gives 1, -0.2 gives 0, and 0.4 is kept.
     */
    fun setTitleAlpha(alpha: Float) {
        if (alpha > 1) {
            findViewById<TextView>(ViewIds.titleTextView).alpha = 1f
        } else if (alpha < 0) {
            findViewById<TextView>(ViewIds.titleTextView).alpha = 0f
        } else {
            findViewById<TextView>(ViewIds.titleTextView).alpha = alpha
        }
    }
}
