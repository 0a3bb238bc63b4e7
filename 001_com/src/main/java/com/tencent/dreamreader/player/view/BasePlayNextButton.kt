/*
 * Next-track button. Its target is the voice after the current one. It is disabled when there is
 * no playlist, when the list is empty, or when the current voice is last.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

open class BasePlayNextButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0
): BaseSwitchPlayButton(context, attrs, defStyleAttr) {

    override fun computeTargetIndex(indexOf: Int?): Int {
        // A null index counts as 0, giving target 1. A voice missing from the list gives -1 + 1 =
        // 0, the first voice.
        return (indexOf ?: 0) + 1
    }

    override fun isDisabled(): Boolean {
        if (mProvider != null && mProvider?.getVoices()?.size != 0) {
            val indexOf = mProvider?.getVoices()?.indexOf(mItem) ?: 0
            // Example: with 5 voices and the item at index 4, 4 + 1 equals 5, so the button is
            // disabled. A missing item gives 0, which never equals a non-zero size.
            return (indexOf + 1) == mProvider?.getVoices()?.size
        } else {
            return true
        }
    }



    override fun getDisableImage(): Int {
        return R.drawable.k9
    }

    override fun getNormalImage(): Int {
        return R.drawable.k_
    }

    override fun getPressedImage(): Int {
        return R.drawable.k_
    }

}
