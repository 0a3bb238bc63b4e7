/*
 * The back key's release goes to the listener in onKeyPreIme; a true result consumes it, while
 * false or no listener leaves it to the default handling.
 */
package com.tencent.dreamreader.common.View

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent

/**
 * An input box that offers the back key to its listener before the soft keyboard takes it.
 */
class PublishEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
        AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * onBackPreIme returns true to swallow the back release.
     */
    interface OnBackPreImeListener {
        fun onBackPreIme(): Boolean
    }

    private var onBackPreImeListener: OnBackPreImeListener? = null

    fun setOnBackPreImeListener(listener: OnBackPreImeListener?) {
        onBackPreImeListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the ACTION_UP of back is offered; its ACTION_DOWN always goes to super, so the
        // listener runs once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            onBackPreImeListener?.let { if (it.onBackPreIme()) return true }
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
