/*
 * A single article row for the download page. Each time setItem binds an item, it first installs a
 * click listener that reports title, picture and praise clicks through AudioDownloadReportHelper,
 * then lets the base view bind the item. The praise click also posts a PageInfo on RxBus. The
 * overrides turn on user info and follow, hide verification, leave user visibility to remote
 * config, and take fromPage from the data provider's id.
 */
package com.tencent.dreamreader.components.audiodownload.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.PageInfo
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.audiodownload.AudioDownloadReportHelper
import com.tencent.dreamreader.components.view.AbsSingleAudioListArticleView
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.event.bus.RxBus

class MyDownLoadSingleListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsSingleAudioListArticleView(context, attrs, defStyleAttr) {

    override fun setItem(item: Item, dataProvider: VoicePlaylist<*>) {
        // The listener captures the item passed in, so every rebind replaces it with one that
        // reports the new item.
        clickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.a3_ -> {
                    AudioDownloadReportHelper.getInstance().reportAudioTitleClick()
                }
                R.id.a37 -> {
                    AudioDownloadReportHelper.getInstance().reportAudioPicClick()
                }
                R.id.a28 -> {
                    AudioDownloadReportHelper.getInstance().reportPraise(item)
                    // The PageInfo is keyed by this view's context string together with the value
                    // 1.
                    RxBus.getDefault().post(PageInfo(context.toString(), 1))
                }
            }
        }
        super.setItem(item, dataProvider)
    }


    override fun isUserInfoShown(): Boolean {
        return true
    }

    override fun isFollowEnabled(): Boolean {
        return true
    }

    override fun isVerifyVisible(): Boolean {
        return false
    }

    override fun isUserVisible(): Boolean {
        // The setting is read from the remote config accessor on every call.
        return RemoteConfigHelper.Companion.getAccessor().isUserInHistoryEnabled()
    }

    /**
     * 表示从哪个页面进入的item对应的详情页面
     */
    override val fromPage: String
        get() = mDataProvider?.getId() ?: ""
}
