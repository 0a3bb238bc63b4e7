package com.tencent.news.utils

import com.tencent.news.utils.view.DimenUtils

object DensityUtil {
    fun dip2px(dp: Int): Int = DimenUtils.dpToPixelSize(dp)
}
