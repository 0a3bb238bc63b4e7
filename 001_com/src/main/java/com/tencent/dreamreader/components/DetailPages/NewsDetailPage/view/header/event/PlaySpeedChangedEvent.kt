package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.event

/**
 * Description: 播放速度改变
 */
data class PlaySpeedChangedEvent(val speed: String)
