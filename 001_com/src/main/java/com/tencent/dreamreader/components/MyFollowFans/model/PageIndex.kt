package com.tencent.dreamreader.components.MyFollowFans.model

/**
 * 页面索引
 */
class PageIndex @JvmOverloads constructor(val index: Int = 0)
