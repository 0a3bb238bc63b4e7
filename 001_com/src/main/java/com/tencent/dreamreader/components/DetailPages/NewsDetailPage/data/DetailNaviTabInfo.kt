package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data

/**
 * 文章详情页Tabs的信息封装
 */
data class DetailNaviTabInfo(val id: String, val name: String, val index: Int)
