/*
 * Base FrameLayout that inflates a subclass-chosen layout into itself during construction;
 * getLayoutResId runs from this init, before subclass properties are initialized, so it must not
 * depend on them.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

abstract class RippleButton(mContext: Context, attr: AttributeSet) : FrameLayout(mContext, attr) {
    init {
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true)
    }

    /**
     * 获取子类的布局资源id
     */
    abstract fun getLayoutResId(): Int

    /**
     * 获取子类在点击时显示Ripple的区域
     */
    abstract fun getRippleViewId(): IntArray
}
