/*
 * Previous-track button. Its target is the voice before the current one, floored at index 0. It is
 * disabled when there is no playlist or when the current voice is first or missing.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

open class BasePlayPreviousButton @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr:Int = 0)
    : BaseSwitchPlayButton(context, attrs, defStyleAttr) {

    override fun computeTargetIndex(indexOf: Int?): Int {
        val position: Int
        // Null and 0 both map to 0. A missing item's -1 becomes -2, which the click handler's
        // bounds check rejects.
        if (indexOf == null || indexOf == 0) {
            position = 0
        } else {
            position = indexOf - 1
        }
        return position
    }

    override fun isDisabled(): Boolean {
        if (mProvider == null) {
            return true
        } else {
            val index = mProvider?.getVoices()?.indexOf(mItem) ?: 0
            // Index 0 disables the button. A voice not in the list gives -1, which disables it as
            // well.
            return index < 1
        }
    }

    override fun getDisableImage(): Int {
        return R.drawable.ka
    }

    override fun getNormalImage(): Int {
        return R.drawable.kb
    }

    override fun getPressedImage(): Int {
        return R.drawable.kb
    }


}
