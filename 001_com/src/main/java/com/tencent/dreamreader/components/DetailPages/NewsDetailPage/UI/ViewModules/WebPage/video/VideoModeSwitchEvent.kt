/*
 * RxBus event that tells the web-page video presenter whether to show full screen.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video

data class VideoModeSwitchEvent(val isFullScreen:Boolean)
