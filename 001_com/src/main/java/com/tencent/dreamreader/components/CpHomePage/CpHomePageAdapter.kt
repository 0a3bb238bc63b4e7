/*
 * Binds each Item into a CpHomePageListItemView. It passes the click handler, the item's user id,
 * the first voice's user name and the shared playlist, so a row can play from it. It also sends
 * one audio exposure report per article id for as long as the adapter lives.
 */
package com.tencent.dreamreader.components.CpHomePage

import android.view.ViewGroup
import com.tencent.dreamreader.components.CpHomePage.View.CpHomePageListItemView
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class CpHomePageAdapter(private val cpVoiceDataProvider: VoicePlaylist<*>) : HeaderFooterAdapter<Item>() {
    private var onItemClick: ((item: Item) -> Unit)? = null
    /**
     * Article ids already reported. The list only grows and is never cleared, so rebinding a row
     * or scrolling back does not resend a report.
     */
    private val exposedArticleIds = ArrayList<String>()
    override fun createItemView(parent: ViewGroup?, viewType: Int): CpHomePageListItemView {
        return CpHomePageListItemView(getContext())
    }

    /**
     * Every row uses the same single view type.
     */
    override fun getItemType(position: Int): Int = 0

    override fun bindItem(holder: ItemViewHolder?, item: Item?, index: Int) {
        item?.let {
            (holder?.itemView as? CpHomePageListItemView)?.setData(
                it, onItemClick,
                it.userId,
                it.getFirstVoiceInfo()?.user_name,
                cpVoiceDataProvider
            )

            // 每篇文章只上报一次曝光
            if (!exposedArticleIds.contains(it.article_id)) {
                exposedArticleIds.add(it.article_id)
                BossReportBuilder("dop_listen_action")
                    .withReportData(it)
                    .withFromPage("anchorPage")
                    .withSubType("audioExposure")
                    .send()
            }
        }

    }
}
