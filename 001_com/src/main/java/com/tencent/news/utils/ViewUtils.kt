package com.tencent.news.utils

import android.view.View
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.TouchDelegateUtils

object ViewUtils {
    fun dpToPx(dp: Float): Float = ScreenUtils.dpToPx(dp)

    fun dpToPx(dp: Int): Int = ScreenUtils.dpToPx(dp.toFloat()).toInt()

    /**
     * Grows the view's touch area by the given pixels on every side.
     */
    fun expandTouchArea(view: View, size: Int) = TouchDelegateUtils.expandTouchArea(view, size, size, size, size)
}
