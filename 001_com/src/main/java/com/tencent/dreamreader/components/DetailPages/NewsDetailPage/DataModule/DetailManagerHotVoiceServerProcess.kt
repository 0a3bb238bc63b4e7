/*
 * Builds a HotVoiceServerProcess over the manager's page data, with a new HotVoiceRequestCallback
 * constructed around this function object.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

internal class DetailManagerHotVoiceServerProcess(private val o: NewsDetailDataManager)
    : () -> HotVoiceServerProcess {
    override fun invoke(): HotVoiceServerProcess {
        return HotVoiceServerProcess(o.pageData, HotVoiceRequestCallback(this))
    }
}
