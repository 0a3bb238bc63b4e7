/*
 * Wraps one content view in a FrameLayout and draws a thin bottom-aligned line over it, whose
 * color resource, margins and height can be changed later. The line is added during construction,
 * and setContentView swaps content in beneath it. setUnLine and refreshTheme re-apply the color
 * only when the color or the ThemeManager theme mode has changed since the last apply, with
 * lastThemeId holding that last mode.
 */
package com.tencent.dreamreader.components.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.b.a.theme.ThemeManager

open class ListItemUnderline @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    internal val UNLINE_HEIGHT = 1
    /**
     * Subclasses may override this to change the line height used at construction and by the
     * three-argument setUnLine.
     */
    open fun getUnderLineHeight(): Int{
        return UNLINE_HEIGHT
    }
    val mInitLineColor = R.color.cn
    val mUnLine = View(getContext())
    internal var mLineColor = mInitLineColor
    private var lastThemeId = -1
    private var contentView: View? = null
    /**
     * Placed after the field initializers, so mUnLine and mLineColor already exist when
     * setupUnLineView runs.
     */
    init {
        init()
    }

    protected open fun init() {
        setupUnLineView()
    }

    private fun setupUnLineView() {
        mUnLine.setId(R.id.a1)
        val unLineParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getUnderLineHeight())
        unLineParams.gravity = Gravity.BOTTOM
        addView(mUnLine, unLineParams)
        mUnLine.setBackgroundResource(mLineColor)
    }

    fun setContentView(contentView: View?) {
        if (contentView == null) {
            return
        }
        if (this.contentView != null) {
            try {
                removeView(this.contentView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A view can have only one parent, so addView below would throw if the new view were still
        // attached elsewhere.
        if (contentView.parent != null) {
            (contentView.parent as ViewGroup).removeView(contentView)
        }
        this.contentView = contentView
        this.addView(contentView)
        // Content added after the line would otherwise be drawn on top of it.
        mUnLine.bringToFront()
        this.tag = contentView.tag
    }

    fun setUnLine(color: Int, marginLeft: Int, marginRight: Int, height: Int) {
        // Color 0 means the initial color: after a custom color, a call with 0 restores
        // mInitLineColor and resets lastThemeId, so refreshTheme re-applies the background even
        // without a theme change.
        if (color != 0 && color != mLineColor) {
            mLineColor = color
            lastThemeId = -1
        } else if (color == 0 && mInitLineColor != mLineColor) {
            mLineColor = mInitLineColor
            lastThemeId = -1
        }
        refreshTheme()

        var unLineParams = mUnLine.getLayoutParams() as FrameLayout.LayoutParams
        var requestLayout = false
        // Layout is requested only when a margin or the height differs, so repeated calls with the
        // same values cost no layout pass.
        if (unLineParams.leftMargin != marginLeft || unLineParams.rightMargin != marginRight || unLineParams.height != height) {
            unLineParams.leftMargin = marginLeft
            unLineParams.rightMargin = marginRight
            unLineParams.height = height
            requestLayout = true
        }
        if (requestLayout) {
            mUnLine.requestLayout()
        }
    }

    fun setUnLineVisible(visible: Int) {
        mUnLine.setVisibility(visible)
    }

    fun setUnLine(lineColor: Int, marginLeft: Int, marginRight: Int) {
        setUnLine(lineColor, marginLeft, marginRight, getUnderLineHeight())
    }

    fun refreshTheme() {
        if (ThemeManager.getInstance().getThemeMode() != lastThemeId) {
            mUnLine.setBackgroundResource(mLineColor)
            lastThemeId = ThemeManager.getInstance().getThemeMode()
        }
    }

    fun getContentView(): View? {
        return contentView
    }
}
