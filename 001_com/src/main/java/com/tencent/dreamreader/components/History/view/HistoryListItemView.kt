/*
 * HistoryListItemView adapts the single-audio article row to the history page. setItem installs a
 * click listener and then calls the base setItem. Tapping the view with id a28 posts a PageInfo
 * event on the RxBus, keyed by the context's string form. Tapping a37 reports a play-button click
 * for the history manager page. The overrides show user info, enable follow and hide verification,
 * and they show the user only when remote config allows it.
 */
package com.tencent.dreamreader.components.History.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.ModuleEnum
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.enums.TargetEnum
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.CpHomePage.Model.PageInfo
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.view.AbsSingleAudioListArticleView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.event.bus.RxBus

class HistoryListItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
)
    : AbsSingleAudioListArticleView(context, attrs, defStyleAttr) {

    override fun setItem(item: Item, dataProvider: VoicePlaylist<*>) {
        // Assigned before super.setItem on every bind, replacing the listener from any earlier
        // bind.
        clickListener = View.OnClickListener {
            when (it.id) {
                R.id.a28 -> RxBus.getDefault().post(PageInfo(context.toString(), 1))
                R.id.a37 ->
                    BossReporter.getInstance().reportClick(
                            BossClickEvent(
                                    PageEnum.PAGE_HISTORY_MANAGER,
                                    ModuleEnum.MODULE_TABLE_CONTENT,
                                    TargetEnum.TARGET_PLAY_BTN

                            )

                    )
            }
        }
        super.setItem(item, dataProvider)
    }

    /**
     * Read from remote config on each call, so a config change applies at the next check.
     */
    override fun isUserVisible() = RemoteConfigHelper.getInstance().isUserInHistoryEnabled()
    override fun isVerifyVisible() = false
    override fun isFollowEnabled() = true
    override fun isUserInfoShown() = true
    /**
     * A fixed identifier of the history page.
     */
    override val fromPage: String get() = "historyPage"
}
