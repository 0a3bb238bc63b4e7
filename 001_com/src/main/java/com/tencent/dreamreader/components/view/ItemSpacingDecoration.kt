/*
 * Helpers for subclasses that shrink a spacing offset by one or two multiples of the k9 dimension
 * in pixels.
 */
package com.tencent.dreamreader.components.view

import android.support.v7.widget.RecyclerView
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

open class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    fun doubleInsetStart(offset: Int): Int {
        return subtractDoublePadding(offset)
    }

    fun doubleInsetEnd(offset: Int): Int {
        return subtractDoublePadding(offset)
    }

    fun insetStart(offset: Int): Int {
        return subtractPadding(offset)
    }

    fun insetEnd(offset: Int): Int {
        return subtractPadding(offset)
    }

    /**
     * Example: an offset of 30 with k9 at 8px gives 22, and subtractDoublePadding gives 14.
     * Results may go negative.
     */
    fun subtractPadding(offset: Int): Int {
        return offset - DimenUtils.resToPixelSize(R.dimen.k9)
    }

    fun subtractDoublePadding(offset: Int): Int {
        return offset - 2 * DimenUtils.resToPixelSize(R.dimen.k9)
    }
}
