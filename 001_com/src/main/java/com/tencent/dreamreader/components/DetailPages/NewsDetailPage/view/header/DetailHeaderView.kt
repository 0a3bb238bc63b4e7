/*
 * Header for the news detail page: it inflates a layout holding a title view, a player view and
 * the secondary navigation view, then forwards calls to them by view id. Because it is a
 * (DetailNaviTabInfo) -> Unit, it can be passed directly as a callback that adds a tab to the
 * navigation bar. Call releaseNaviSubscription when the header is discarded, so the navigation
 * view stops receiving tab selection events.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo
import com.tencent.dreamreader.player.voice.AudioEventListener
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item

class DetailHeaderView : LinearLayout, (DetailNaviTabInfo) -> Unit {

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attributeSet, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.h8, this, true)
    }

    /**
     * Each call looks the navigation view up again by id instead of caching it.
     */
    override fun invoke(tabInfo: DetailNaviTabInfo) {
        findViewById<DetailNaviView>(ResourceIds.ViewIds.naviBar).showTabInfo(tabInfo)
    }

    fun getPositionFixedView(): DetailNaviView {
        return findViewById<DetailNaviView>(ResourceIds.ViewIds.naviBar)
    }

    fun setOnNaviTabClickListener(listener: FollowDataCallback) {
        findViewById<DetailNaviView>(ResourceIds.ViewIds.naviBar).setOnTabClickListener(listener)
    }

    fun releaseNaviSubscription() {
        findViewById<DetailNaviView>(ResourceIds.ViewIds.naviBar).releaseSubscription()
    }

    /**
     * The title view gets only the item; the player view also gets the playlist and the optional
     * audio listener.
     */
    fun setData(item: Item, provider: VoicePlaylist<*>, listener: AudioEventListener?) {
        findViewById<DetailTitleView>(ResourceIds.ViewIds.detailTitleView).setData(item)
        findViewById<DetailPlayerView>(ResourceIds.ViewIds.detailPlayerView).setData(item, provider, listener)
    }

    /**
     * The callback is handed straight to the player view, which decides when to invoke it with
     * true or false.
     */
    fun setOnInterceptScrollListener(callback: (Boolean) -> Unit) {
        findViewById<DetailPlayerView>(ResourceIds.ViewIds.detailPlayerView)
                .setOnInterceptScrollListener(callback)
    }

}
