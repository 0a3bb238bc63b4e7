package com.tencent.news.utils.platform

object PlatformUtil {
    @JvmStatic
    fun getScreenWidth(): Int = ScreenUtils.getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = ScreenUtils.getScreenHeight()

    /** No platform in this build is treated apart: the code names none. */
    @JvmStatic
    fun isSpecialPlatform(): Boolean = false
}
