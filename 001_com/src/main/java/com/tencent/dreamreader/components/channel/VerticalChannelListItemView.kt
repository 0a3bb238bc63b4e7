/*
 * List row for a column page's audio articles, built on AbsSingleAudioListArticleView with the
 * bottom bar disabled. setData installs a play-status listener that forwards the item to the
 * adapter's callback only when playback starts. It also installs a click listener that posts a
 * PageInfo on RxBus for the view with id a28. It then sets the context type and hands the item and
 * the playlist to setItem. The overrides report user and verify elements as not visible, follow as
 * disabled, user info as shown and the page as anchorPage.
 */
package com.tencent.dreamreader.components.channel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.CpHomePage.Model.PageInfo
import com.tencent.dreamreader.components.view.AbsSingleAudioListArticleView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.event.bus.RxBus

/**
 * 专栏页文章列表item
 */
class VerticalChannelListItemView: AbsSingleAudioListArticleView {


    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        enableBottomBar = false
    }

    fun setData(item: Item, playItemCallback: ((Item) -> Unit)?, userId: String, userName:String?, dataController: VoicePlaylist<*>) {
        // Both listeners are reassigned on every bind, so a recycled row reports only the item it
        // was bound to last.
        playStatusListener = { isPlaying: Boolean ->
            if(isPlaying){
                playItemCallback?.invoke(item)
            }
        }

        clickListener = View.OnClickListener {
            when(it.id){
                R.id.a28 ->{
                    RxBus.getDefault().post(PageInfo(context.toString(), 1))
                }
                else ->{}
            }
        }

        contextType = "audioList"
        // Listeners and context type are set before setItem, so they are in place when the item is
        // applied.
        setItem(item, dataController)
    }

    override val fromPage: String
        get() = "anchorPage"

    override fun isUserVisible(): Boolean {
        return false
    }

    override fun isVerifyVisible(): Boolean {
        return false
    }

    override fun isFollowEnabled(): Boolean {
        return false
    }

    override fun isUserInfoShown(): Boolean {
        return true
    }
}
