/*
 * Gives screen and dimension sizes in pixels through ScreenUtils and DimenUtils. statusBarHeight
 * is computed on each read from the application context.
 */
package com.tencent.news.utils

import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils

object ScreenUtil {
    val statusBarHeight: Int
        get() = ScreenUtils.getStatusBarHeight(ContextUtils.getContext())

    fun getDimensionPixelSize(dimenId: Int): Int = DimenUtils.resToPixelSize(dimenId)

    fun getScreenHeight(): Int = ScreenUtils.getScreenHeight()
}
