package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.event

/**
 * Description: 听文模式改变了
 */
data class PlayTypeChangedEvent(val isTTS: Boolean)
