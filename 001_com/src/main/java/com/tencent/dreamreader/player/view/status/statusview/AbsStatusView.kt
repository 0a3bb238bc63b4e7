/*
 * Base status panel that inflates its layout into itself during construction and shows an image
 * view inside a container plus a tip text. setImage and setTips hide either part on null, zero or
 * empty input. Subclasses call them from init blocks that run after this inflation.
 */
package com.tencent.dreamreader.player.view.status.statusview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

/**
 * 状态面板的基类，默认由一个图片和tips组成，可以扩展成只需要有图片的状态面板等。
 */
abstract class AbsStatusView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), StatusDisplay {

    /**
     * This is read from the superclass init block before any subclass property is initialized, so
     * an override must compute the id without subclass fields.
     */
    open val statusViewResId: Int
        get() = R.layout.gf

    init {
        LayoutInflater.from(context).inflate(statusViewResId, this, true)
    }

    fun setImage(view: View?) {
        // Clearing first keeps at most one image in the container, and a null view then hides the
        // container instead of leaving a gap.
        findViewById<FrameLayout>(ResourceIds.ViewIds.imageContainer).removeAllViews()
        if (view == null) {
            val container = findViewById<FrameLayout>(ResourceIds.ViewIds.imageContainer)
            if (container.visibility != View.GONE) {
                container.visibility = View.GONE
            }
        } else {
            val container = findViewById<FrameLayout>(ResourceIds.ViewIds.imageContainer)
            if (container.visibility != View.VISIBLE) {
                container.visibility = View.VISIBLE
            }
            findViewById<FrameLayout>(ResourceIds.ViewIds.imageContainer).addView(view)
        }
    }

    fun setImage(resId: Int) {
        // Zero is treated as no image, since Android never assigns zero as a resource id.
        if (resId == 0) {
            setImage(null)
        } else {
            setImage(ImageView(context).apply { setImageResource(resId) })
        }
    }

    override fun setTips(word: String) {
        if (word.isEmpty()) {
            val tips = findViewById<TextView>(ResourceIds.ViewIds.statusTips)
            if (tips.visibility != View.GONE) {
                tips.visibility = View.GONE
            }
        } else {
            val tips = findViewById<TextView>(ResourceIds.ViewIds.statusTips)
            if (tips.visibility != View.VISIBLE) {
                tips.visibility = View.VISIBLE
            }
            findViewById<TextView>(ResourceIds.ViewIds.statusTips).text = word
        }
    }
}
