package com.tencent.dreamreader.components.Discover.view

/**
 * Discover 用于控制Item卡片之间的切换
 */
interface SwipeCallback {
    /**
     * 最大滑动距离
     */
    val maxMove: Int

    /**
     * 切换卡片的临界点
     */
    val threshold: Int

    /**
     * 控制当前卡片的位置
     *
     * @param ratio 控制比例
     */
    fun onScroll(ratio: Float)

    /**
     * 是否允许卡片切换
     */
    fun setSlidable(slidable: Boolean)
}
