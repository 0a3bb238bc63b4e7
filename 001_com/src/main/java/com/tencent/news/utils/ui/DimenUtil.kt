/*
 * Forwards dimension resource ids and dp values to DimenUtils for their pixel sizes.
 */
package com.tencent.news.utils.ui

import com.tencent.news.utils.view.DimenUtils

object DimenUtil {
    fun getDimensionPixelSize(dimenId: Int): Int = DimenUtils.resToPixelSize(dimenId)

    fun dp2px(dp: Int): Int = DimenUtils.dpToPixelSize(dp)
}
