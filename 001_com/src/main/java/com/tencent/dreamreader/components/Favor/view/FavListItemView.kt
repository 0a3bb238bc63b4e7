/*
 * Favourites-list article row built on AbsSingleAudioListArticleView. It turns on user info and
 * following, hides verification and reports its page as collectPage. It shows the user only when
 * the remote config flag for users in history is enabled.
 */
package com.tencent.dreamreader.components.Favor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.PageInfo
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.view.AbsSingleAudioListArticleView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.event.bus.RxBus

/**
 * 收藏列表中视图
 */
class FavListItemView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsSingleAudioListArticleView(context, attr, defStyleAttr) {

    override fun setItem(item: Item, dataProvider: VoicePlaylist<*>) {
        // The listener is assigned before super.setItem, so it is already set when the base class
        // binds the item. Only clicks on R.id.a28 post a PageInfo, built from this context's
        // string form and 1, on the default RxBus. Clicks on other ids do nothing here.
        clickListener = View.OnClickListener {
            when(it.id) {
                R.id.a28 -> {
                    RxBus.getDefault().post(PageInfo(context.toString(), 1))
                }
            }
        }
        super.setItem(item, dataProvider)
    }

    override fun isUserInfoShown(): Boolean = true

    override fun isFollowEnabled() = true

    override fun isVerifyVisible() = false

    override val fromPage: String get() = "collectPage"

    override fun isUserVisible(): Boolean {
        return RemoteConfigHelper.getInstance().isUserInHistoryEnabled()
    }
}
