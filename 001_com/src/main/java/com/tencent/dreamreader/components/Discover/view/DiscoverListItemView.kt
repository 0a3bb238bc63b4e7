/*
 * Shows one audio article on the Discover page and reports taps on its parts. setData first
 * installs a click listener that picks a report by the tapped view's id, then passes the item and
 * the adapter's dataManager to the base view. Its overrides fix the report page to
 * "activitiesPage", show user and verify info, and turn off following.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.PageInfo
import com.tencent.dreamreader.components.Discover.adapter.DiscoverMultiAdapter
import com.tencent.dreamreader.components.view.AbsSingleAudioListArticleView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus

class DiscoverListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsSingleAudioListArticleView(context, attrs, defStyleAttr) {
    fun setData(item: Item, adapter: DiscoverMultiAdapter) {
        // The listener captures this item, so each setData call replaces it with one bound to the
        // new item.
        clickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.a37 -> {
                    reportAudioAction(item, "audioPicClick", "dop_pic_action")
                }

                R.id.a3_ -> {
                    reportAudioAction(item, "audioTitleClick", "dop_title_action")
                }

                R.id.a28 -> {
                    // Posts PageInfo keyed by this context's string form with value 1 on RxBus,
                    // then logs the action as a Praise.
                    RxBus.getDefault().post(PageInfo(context.toString(), 1))
                    BossReportBuilder("dop_reoport_interest")
                            .withReportData(item)
                            .withFromPage(fromPage)
                            .withColumnId(item.show_channel)
                            .put2("action_type", "Praise")
                            .send()
                }

                R.id.a3c -> {
                    BossReportBuilder("dop_anchor_click")
                            .put2("columnId", item.show_channel)
                            .withReportData(item)
                            .put2("fromPage", fromPage)
                            .send()
                }
            }

        }
        setItem(item, adapter.dataManager)
    }

    /**
     * The type reflects state at tap time. If audio is playing or loading, the tap is logged as
     * "pause", else as "play".
     */
    private fun reportAudioAction(item: Item, subType: String, eventId: String) {
        val isPlaying = GlobalPlayManager.isPlaying() || GlobalPlayManager.isLoading()
        BossReportBuilder(eventId)
                .withFromPage(fromPage)
                .withColumnId(item.show_channel)
                .put2("type", if (isPlaying) "pause" else "play")
                .withReportData(item)
                .withSubType(subType)
                .send()

    }


    override fun isUserVisible() = true

    override val fromPage get() = "activitiesPage"

    override fun isFollowEnabled() = false

    override fun isUserInfoShown() = true

    override fun isVerifyVisible() = true
}
