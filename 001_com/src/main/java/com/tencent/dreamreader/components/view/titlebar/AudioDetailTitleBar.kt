/*
 * A title bar for the audio detail page, built on the immersive title bar base. It supplies its
 * own layout and, when XML attributes are given, reads CommonTitleBar to set up the right icon,
 * the left back button and the title. After that, the background is set to white. Public setters
 * change listeners, text and icons later, and each one looks up its child by id in that layout.
 * The left back button and the left text are shown one at a time: turning either one on hides the
 * other.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R

/**
 * 语音详情页titlebar容器接口
 */
open class AudioDetailTitleBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsImmersiveTitleBar(context, attrs, defStyleAttr) {
    init {
        // When the view is built in code without attributes, the icon and title setup is skipped
        // and only the background is applied.
        attrs?.let {
            val a = context.obtainStyledAttributes(it, AppIds.Styleable.CommonTitleBar)
            try {
                // 获取属性
                val hasRightIcon = a.getBoolean(0, true)
                val hasLeftIcon = a.getBoolean(2, true)
                // A missing title gives 0, which setTitle ignores, so no title text is set.
                val titleRes = a.getResourceId(3, 0)

                // Index 1 holds the right icon resource; 0 makes setHasRightIcon fall back to the
                // gray share icon.
                setHasRightIcon(hasRightIcon, a.getResourceId(1, 0))
                setHasLeftIcon(hasLeftIcon)
                setTitle(titleRes)
            } finally {
                // Recycling in finally returns the TypedArray even when one of the setters throws.
                a.recycle()
            }
        }
        // 设置默认背景色
        setBackgroundResource(R.color.white)
    }

    override fun getLayoutResId(): Int {
        return R.layout.audio_detail_titlebar_layout
    }

    /**
     * 设置左端文字事件点击监听
     */
    fun setLeftTextClickListener(listener: View.OnClickListener?) {
        findViewById<TextView>(AppIds.Ids.leftText).setOnClickListener(listener)
    }

    /**
     * 设置左端返回按钮点击监听
     */
    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(AppIds.Ids.leftBtn).setOnClickListener(listener)
    }

    /**
     * 设置右端分享按钮点击监听事件
     */
    fun setRightBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(AppIds.Ids.rightBtn).setOnClickListener(listener)
    }

    /**
     * 设置标题
     */
    fun setTitle(titleRes: Int) {
        // Only positive resource ids are used, so passing 0 leaves the current title alone.
        if (titleRes > 0) {
            findViewById<TextView>(AppIds.Ids.titleTextView).setText(resources.getString(titleRes))
        }
    }

    fun setTitle(title: String?) {
        // Passing null leaves the title text view empty.
        findViewById<TextView>(AppIds.Ids.titleTextView).setText(title)
    }

    /**
     * 设置标题右端icon可点击入口
     */
    fun setHasRightIcon(hasIcon: Boolean) {
        setHasRightIcon(hasIcon, 0)
    }

    fun setHasRightIcon(hasIcon: Boolean, iconRes: Int) {
        if (!hasIcon) {
            // INVISIBLE keeps the button's space, so the title layout does not shift when the
            // share icon is hidden.
            findViewById<ImageButton>(AppIds.Ids.rightBtn).visibility = View.INVISIBLE
        } else {
            findViewById<ImageButton>(AppIds.Ids.rightBtn).visibility = View.VISIBLE
            // For example, setHasRightIcon(true) passes 0 and shows the gray share icon, while a
            // positive id shows that drawable instead.
            if (iconRes > 0) {
                findViewById<ImageButton>(AppIds.Ids.rightBtn).setImageResource(iconRes)
            } else {
                findViewById<ImageButton>(AppIds.Ids.rightBtn).setImageResource(R.drawable.gray_share_icon)
            }
        }
    }

    /**
     * 设置标题栏左端是否要显示返回按钮
     */
    fun setHasLeftIcon(hasIcon: Boolean) {
        setHasLeftIcon(hasIcon, 0)
    }

    fun setHasLeftIcon(hasIcon: Boolean, leftIconRes: Int) {
        if (!hasIcon) {
            // GONE removes the back button from layout, so the left text can take its place.
            findViewById<ImageButton>(AppIds.Ids.leftBtn).visibility = View.GONE
        } else {
            findViewById<ImageButton>(AppIds.Ids.leftBtn).visibility = View.VISIBLE
            if (leftIconRes > 0) {
                findViewById<ImageButton>(AppIds.Ids.leftBtn).setImageResource(leftIconRes)
            } else {
                findViewById<ImageButton>(AppIds.Ids.leftBtn).setImageResource(R.drawable.gray_left_back_icon)
            }
        }
        // Showing the back button hides the left text. Hiding the button leaves the text's
        // visibility as it is.
        if (hasIcon) {
            findViewById<TextView>(AppIds.Ids.leftText).visibility = View.GONE
        }
    }

    /**
     * 设置标题栏左端是否要显示文字
     */
    fun setHasLeftText(hasText: Boolean) {
        setHasLeftText(hasText, "")
    }

    fun setHasLeftText(hasText: Boolean, text: String) {
        if (!hasText) {
            findViewById<TextView>(AppIds.Ids.leftText).visibility = View.GONE
        } else {
            findViewById<TextView>(AppIds.Ids.leftText).visibility = View.VISIBLE
            // An empty string keeps the text the view already shows, so setHasLeftText(true) only
            // changes visibility.
            if (text.length > 0) {
                findViewById<TextView>(AppIds.Ids.leftText).text = text
            }
        }
        // Showing the left text hides the back button, the mirror image of the rule in
        // setHasLeftIcon.
        if (hasText) {
            findViewById<ImageButton>(AppIds.Ids.leftBtn).visibility = View.GONE
        }
    }
}
