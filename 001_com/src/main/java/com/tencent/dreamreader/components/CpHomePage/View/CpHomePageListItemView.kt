/*
 * Binds one audio article Item into a list row built on AbsSingleAudioListArticleView and wires
 * its play-state and click callbacks. setData must run before the row is used. It replaces both
 * listeners, sets contextType, then hands the item and playlist to setItem. Clicks on three view
 * IDs either post a PageInfo event plus a Praise report, or send a play or pause report. Every
 * report is tagged with fromPage. The boolean overrides answer the base class with fixed values.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.PageInfo
import com.tencent.dreamreader.components.view.AbsSingleAudioListArticleView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus

class CpHomePageListItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AbsSingleAudioListArticleView(context, attributeSet, defStyleAttr) {

    fun setData(item: Item, playItemCallback: ((Item) -> Unit)?, userId: String, extraInfo: String?, dataController: VoicePlaylist<*>) {
        // Fires only when playback starts (isPlaying true) and passes the bound item; a null
        // playItemCallback makes it a no-op.
        playStatusListener = { isPlaying: Boolean ->
            if (isPlaying) {
                playItemCallback?.invoke(item)
            }
        }
        // Both listeners are replaced on every setData call, so a recycled row reports the item it
        // was bound to last.
        clickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.a28 -> {
                    // Posts on RxBus a PageInfo built from the context's string form and 1, then
                    // sends an interest report with action_type "Praise".
                    RxBus.getDefault().post(PageInfo(context.toString(), 1))
                    BossReportBuilder("dop_reoport_interest")
                            .withReportData(item)
                            .withFromPage(fromPage)
                            .put2("action_type", "Praise")
                            .send()
                }
                R.id.a37 -> reportPlayEvent(item, "audioPicClick", "dop_pic_action")
                R.id.a3_ -> reportPlayEvent(item, "audioTitleClick", "dop_title_action")
            }
        }
        // Assigned before setItem, so the value is already in place while the base class binds the
        // item.
        contextType = "audioList"
        setItem(item, dataController)
    }

    private fun reportPlayEvent(item: Item, subType: String, eventId: String) {
        // Reports "pause" when audio is currently active, otherwise "play"
        val isActive = GlobalPlayManager.isPlaying() || GlobalPlayManager.isLoading()
        // The state is read at click time; for example, while a track is still loading the type is
        // "pause".
        BossReportBuilder(eventId).withFromPage(fromPage).put2("type", if (isActive) "pause" else "play").withReportData(item).withSubType(subType).send()
    }

    /**
     * Every report sent from this row carries "anchorPage" as its source page.
     */
    override val fromPage: String
        get() = "anchorPage"

    override fun isFollowEnabled(): Boolean {
        return false
    }

    override fun isUserVisible(): Boolean {
        return false
    }

    override fun isVerifyVisible(): Boolean {
        return false
    }

    override fun isUserInfoShown(): Boolean {
        return true
    }
}
