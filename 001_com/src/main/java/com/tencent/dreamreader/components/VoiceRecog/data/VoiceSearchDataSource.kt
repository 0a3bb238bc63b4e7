/*
 * Voice playlist source backed by search results. Attaching a listener with a non-empty query
 * restarts at page 0 and posts a search request. A successful response fills voiceList, notifies
 * callbacks and advances the page. Removing a listener requests the current page without resetting
 * it. Server and network errors reach listeners through notifyError.
 */
package com.tencent.dreamreader.components.VoiceRecog.data

import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider as VoiceDataSource
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo

class VoiceSearchDataSource(private val queryWord:String):VoiceDataSource<Item>() {

    /**
     * Next page to fetch. It advances only after a successful response, so a failed page is
     * requested again with the same number.
     */
    private var pageNumber = 0  // 当前页号


    override fun addListener(listener: VoicePlaylist.VoiceListener?) {
        super.addListener(listener)
        // With an empty query the listener stays registered, but no request is made.
        if (queryWord.isEmpty()) {
            LogUploader.logError(logTag, "Skip query for the empty of query word.")
            return
        }

        // Restart from page 0 so the response replaces the old list instead of adding to it.
        pageNumber = 0
        resetDataState()
    }

    override fun removeListener(listener: VoicePlaylist.VoiceListener?) {
        super.removeListener(listener)
        // pageNumber is kept here, so after page 0 has loaded this fetches page 1 and appends it
        // to voiceList.
        resetDataState()
    }


    private val logTag = "VoiceSearchDataManager"


    override fun getId() = "searchPage"
    override fun getSource() = queryWord
    override fun getCoverUrl() = getId()
    override fun getAlbum() = logTag
    override fun getAuthor() = logTag
    override fun getVoices() = voiceList
    override fun toVoiceInfo(item: Item): VoiceInfo? = item.ttsOrAbstractVoice
    override fun isEmpty2() = true
    override fun clear2() {

    }


    private fun resetDataState() {
        // Requests 10 items per page. Page 0 replaces voiceList; later pages are appended to it.
        RequestFactory.post("v1/article_listen/search")
                .responseType(ChannelListData::class.java)
                .setBooleanOption(true)
                .addParam("query", queryWord)
                .addParam("pn", pageNumber.toString())
                .addParam("rn", "10")
                .addObjectParam("originPage", getId())
                .configure {
                    setOnSuccess { data ->
                        if (data != null) {
                            if (data.errno == "0") {
                                if (pageNumber == 0) voiceList.clear()
                                voiceList.addAll(data.itemList)
                                notifyCallbacksRefresh()
                                // Incremented after notifying, so callbacks still see the number
                                // of the page just loaded.
                                pageNumber++
                            }
                            else {
                                // A non-zero errno reports the server's message, or a generic text
                                // when that message is null.
                                notifyError(data.errmsg ?: "服务器开小差了")
                            }
                        }
                        else {
                            notifyError("服务器开小差了")
                        }
                    }
                    setOnFailure {
                        notifyError("服务器开小差了")
                    }
                }
                .execute()
    }

}
