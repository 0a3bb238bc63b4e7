/*
 * A vertical or horizontal LinearLayoutManager whose canScrollVertically always returns false, so
 * touch drags never scroll the list vertically.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

class NonScrollingLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
