/*
 * Supplies the challenge page's playlist for one article. Adding a listener starts an article
 * detail request, and the voice infos from that detail seed voiceList. The outcome is then posted
 * sticky on the RxBus as a type-0 ChallengeLoadResult before callbacks are notified. Removing a
 * listener asks VoiceListLoader for the next voice page, and the loader posts type-1 results on
 * the same bus. The refreshing flag is set before the request and checked first, so later
 * addListener calls skip the request while it stays set.
 */
package com.tencent.dreamreader.components.ChallengePage.Data

import android.os.Bundle
import android.text.TextUtils
import com.tencent.dreamreader.components.BaseDataModule.AbsDataManager
import com.tencent.dreamreader.components.BaseDataModule.BasePageParams
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.player.PageKeys
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.renews.network.base.command.ResponseParser

class ChallengeListDataModule(private val articleId: String) : AbsDataManager<BasePageParams, VoiceInfo>() {
    private var detail: SimpleNewsDetail? = null
    private val logTag = "ChallengeListDataManger"

    private object DetailParser : ResponseParser<SimpleNewsDetail> {
        override fun parse(str: String): SimpleNewsDetail? = SimpleNewsDetail.parseDetail(str, null)
    }

    /**
     * Created on first use, and it posts to this manager's own bus.
     */
    private val voiceListDataManager: VoiceListLoader by lazy {
        VoiceListLoader(articleId, obtainRxBus())
    }

    fun addVoiceInfos(list: ArrayList<VoiceInfo>?) {
        // A null or empty list leaves voiceList unchanged.
        if (list.isNullOrEmpty()) return
        voiceList.addAll(list)
    }

    /**
     * Null data or data of any other type goes to onDataError("empty").
     */
    override fun onDataLoaded(data: Any?) {
        super.onDataLoaded(data)
        (data as? SimpleNewsDetail)?.let {
            detail = it
            addVoiceInfos(it.voiceinfo)
            obtainRxBus().postSticky(ChallengeLoadResult(0,it))
            notifyCallbacksRefresh()
        } ?: onDataError("empty")
    }

    /**
     * Posts a type-0 result with no detail, so sticky subscribers still receive an outcome.
     */
    override fun onDataError(error: String?) {
        super.onDataError(error)
        obtainRxBus().postSticky(ChallengeLoadResult(0))
        notifyError(error.orEmpty())
    }

    override fun parseParams(bundle: Bundle): BasePageParams = BasePageParams(bundle)

    override fun addListener(listener: VoicePlaylist.VoiceListener?) {
        super.addListener(listener)
        if (refreshing) return
        if (!TextUtils.isEmpty(articleId)) {
            refreshing = true
            RequestFactory.get("v1/article/detail")
                    .parser(DetailParser)
                    .param("article_id", articleId)
                    .callback {
                        onSuccess { onDataLoaded(it)}
                        onError { _, message -> onDataError(message)}
                        onComplete { onDataError("canceled")}
                    }
                    .execute()
        }
    }

    override fun removeListener(listener: VoicePlaylist.VoiceListener?) {
        super.removeListener(listener)
        voiceListDataManager.loadNextPage()
    }

    override fun getPrevious(currentInfo: IVoiceInfo): IVoiceInfo? {
        val item = super.getPrevious(currentInfo)
        // Wraps the previous voice in the item converted from detail, with voiceinfo holding only
        // that voice. The result is null when there is no detail or the previous item is not a
        // VoiceInfo.
        return if (item is VoiceInfo) detail?.convertItem().also { it?.voiceinfo = arrayListOf(item) } else null
    }

    override fun toVoiceInfo(item: VoiceInfo): VoiceInfo = item

    override fun getId() = "challengeList"

    override fun getAuthor() = "challenge_list"

    override fun getCoverUrl() = "challenge_channel_list"

    override fun getSource() = "挑战页"

    override fun getAlbum() = PageKeys.invoke(detail?.article_id)

    override fun getVoices() = voiceList

    /**
     * Always reports non-empty, whatever voiceList holds.
     */
    override fun isEmpty2(): Boolean = false
}
