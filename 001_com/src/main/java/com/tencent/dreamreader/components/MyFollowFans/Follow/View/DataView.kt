package com.tencent.dreamreader.components.MyFollowFans.Follow.View

/**
 * 数据视图接口
 */
interface DataView<T> {
    /**
     * 设置数据
     */
    fun setData(data: T)
}
