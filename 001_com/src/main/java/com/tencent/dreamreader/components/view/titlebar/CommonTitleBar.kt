/*
 * Standard title bar with left and right image buttons, a title and a right play-status view. The
 * right button uses a different hide mode from the left. After the base class inflates the layout,
 * init reads four XML attributes and applies them through the same public setters callers use,
 * then sets the background. Every setter finds its child by id at call time, so the layout from
 * getLayoutResId must contain those ids.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.LottieView.TitleBarPlayStatusRightView

/**
 * Matches the default given to getResourceId, so an absent attribute and an explicit "no icon" are
 * handled the same way by the > 0 checks.
 */
private const val NO_RES_ID = 0

open class CommonTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsImmersiveTitleBar(context, attrs, defStyleAttr) {
    override fun getLayoutResId(): Int =
        R.layout.bo

    init {
        if (attrs != null) {
            var childAttr: TypedArray? = null
            try {
                childAttr = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.CommonTitleBar)
                // Attribute indices: 0 shows the right button (default true), 1 is the right icon,
                // 2 shows the left button (default true), 3 is the title.
                val isShowRightBtn = childAttr.getBoolean(0, true)
                val isShowLeftBtn = childAttr.getBoolean(2, true)
                val titleRid = childAttr.getResourceId(3, NO_RES_ID)
                val rightIconRid = childAttr.getResourceId(1, NO_RES_ID)
                setHasRightIcon(isShowRightBtn, rightIconRid)
                setHasLeftIcon(isShowLeftBtn)
                setTitle(titleRid)
            } finally {
                childAttr?.recycle()
            }
        }
        setBackgroundResource(R.color.f6)
    }


    fun setLeftBtnClickListener(onClickListener: OnClickListener?) {
        findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setOnClickListener(onClickListener)
    }

	fun setRightBtnClickListener(onClickListener: OnClickListener?) {
        findViewById<ImageButton>(ResourceIds.ViewIds.rightBtn).setOnClickListener(onClickListener)
    }

    fun setTitle(titleResId: Int) {
        if (titleResId > 0) {
            findViewById<TextView>(ResourceIds.ViewIds.titleTextView).text = resources.getString(titleResId)
        }
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(ResourceIds.ViewIds.titleTextView).text = title
    }

    fun setHasRightIcon(hasRightIcon: Boolean) {
        setHasRightIcon(hasRightIcon, NO_RES_ID)
    }

    fun setHasRightIcon(hasRightIcon: Boolean, rightIconId: Int) {
        if (!hasRightIcon) {
            // INVISIBLE keeps the right button's layout space, unlike the left button, which
            // becomes GONE.
            findViewById<ImageButton>(ResourceIds.ViewIds.rightBtn).visibility = View.INVISIBLE
        } else {
            findViewById<ImageButton>(ResourceIds.ViewIds.rightBtn).visibility = View.VISIBLE
            // Ids of 0 or less fall back to the default right drawable, so showing the button
            // always sets some image.
            if (rightIconId > 0) {
                findViewById<ImageButton>(ResourceIds.ViewIds.rightBtn).setImageResource(rightIconId)
            } else {
                findViewById<ImageButton>(ResourceIds.ViewIds.rightBtn).setImageResource(R.drawable.k0)
            }
        }
    }

    fun setHasLeftIcon(hasLeftIcon: Boolean) {
        setHasLeftIcon(hasLeftIcon, NO_RES_ID)
    }

    fun setHasLeftIcon(hasLeftIcon: Boolean, leftIconId: Int) {
        if (!hasLeftIcon) {
            findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).visibility = View.GONE
        } else {
            findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).visibility = View.VISIBLE
            if (leftIconId > 0) {
                findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setImageResource(leftIconId)
            } else {
                findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setImageResource(R.drawable.jz)
            }
        }
    }

    /**
     * Looked up on every access. The getter's type is non-null, so reading it fails if the
     * inflated layout has no view with this id.
     */
    val rightPlayView: TitleBarPlayStatusRightView
        get() {
           return findViewById<TitleBarPlayStatusRightView>(ResourceIds.ViewIds.titleBarRightPlayView)
        }

}
