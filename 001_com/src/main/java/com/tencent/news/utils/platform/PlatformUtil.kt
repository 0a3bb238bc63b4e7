package com.tencent.news.utils.platform

object PlatformUtil {
    @JvmStatic
    fun getScreenWidth(): Int = ScreenUtils.getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = ScreenUtils.getScreenHeight()
}
