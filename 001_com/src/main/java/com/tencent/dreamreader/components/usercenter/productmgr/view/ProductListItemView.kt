/*
 * Audio list article view set up for the product manager page. It turns on topic spans, shows user
 * info and hides the follow, verify and user elements. It reports "audioManagePage" as its source
 * page, the same value as ProductListDataModule.FROM_PAGE.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.view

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
import com.tencent.dreamreader.components.view.AbsSingleAudioListArticleView
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus

class ProductListItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) :
        AbsSingleAudioListArticleView(context, attrs, defStyleAttr) {

    init {
        enableTopicSpan = true
    }

    override fun setItem(item: Item, dataProvider: VoicePlaylist<*>) {
        // A new listener replaces the old one on every bind, before the base class binds the item
        // and playlist.
        clickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.a28 -> {
                        // Posts a PageInfo keyed by this view's context string with the value 1 to
                        // the default RxBus.
                        RxBus.getDefault().post(PageInfo(context.toString(), 1))
                    }
                    R.id.a37 -> {
                        // Reports a play-button click for the product manager page's table-content
                        // module.
                        val event = BossClickEvent(PageEnum.PAGE_PRODUCT_MANAGER, ModuleEnum.MODULE_TABLE_CONTENT,
                                TargetEnum.TARGET_PLAY_BTN)
                        BossReporter.getInstance().reportClick(event)
                    }
                }
            }

        }
        super.setItem(item, dataProvider)
    }

    override fun isUserInfoShown(): Boolean {
        return true
    }

    override fun isFollowEnabled(): Boolean {
        return false
    }

    override fun isVerifyVisible(): Boolean {
        return false
    }

    override fun isUserVisible(): Boolean {
        return false
    }

    override val fromPage: String
        get() = "audioManagePage"
}
