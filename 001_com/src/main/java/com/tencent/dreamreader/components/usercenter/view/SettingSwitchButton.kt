/*
 * A Switch subclass with a second listener, hooked into performClick (the method a tap runs),
 * alongside the normal checked-change listener.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/**
 * 设置项开关。只有用户点击切换时才通知 OnSwitchListener，代码里设置 isChecked 不通知。
 */
class SettingSwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Switch(context, attrs) {

    interface OnSwitchListener {
        fun onSwitchChanged(buttonView: SettingSwitchButton, isChecked: Boolean)
    }

    private var manualListener: OnSwitchListener? = null

    fun setOnManualCheckedChangeListener(listener: OnSwitchListener?) {
        manualListener = listener
    }

    override fun performClick(): Boolean {
        val handled = super.performClick()
        // Reads isChecked after super has toggled it, so the listener gets the new state, e.g.
        // true after a tap on an unchecked switch.
        manualListener?.onSwitchChanged(this, isChecked)
        return handled
    }
}
