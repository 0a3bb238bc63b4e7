/*
 * Opens the screen for an item. Topic items go to TopicDetailActivity, and every other item goes
 * to DetailActivity with options read from a ParamRequester. navigateFrom and navigateCurrent each
 * build a requester for a common case and then call navigate.
 */
package com.tencent.dreamreader.components.DetailPages.helper

import android.content.Context
import android.content.Intent
import com.tencent.dreamreader.components.ChannelPage.DataModule.ChannelDataModule
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.topic.TopicDetailActivity
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item

class ItemNavigator private constructor() {

    fun navigate(
        context: Context,
        item: Item,
        paramRequester: ParamRequester,
    ): Unit = with(paramRequester) {

        // Article type "3" opens the topic screen, and none of the requester's values are read for
        // it.
        when(item.article_type) {
            "3" -> {
                TopicDetailActivity.LAUNCHER.start(context, item)
            }
            else -> {
                DetailActivity.launch(
                    item, context, getChannel(), getFrom(), getPlayer(),
                    isAutoPlay(), isResumeRequired(),
                    if (isClearTop()) Intent.FLAG_ACTIVITY_CLEAR_TOP else 0
                )
            }
        }
    }

    /**
     * Uses the item's own channel and a new audio list for that channel, while the other options
     * keep the interface defaults of false.
     */
    fun navigateFrom(context: Context, item: Item, from: String) {
        navigate(context, item, object : ParamRequester {
            override fun getChannel(): String = item.channel
            override fun getFrom(): String = from
            override fun getPlayer(): VoicePlaylist<*>? = ChannelDataModule.createAudioList(getChannel())

        })
    }

    /**
     * Opens the item that is playing now, reusing the global data provider as the playlist. It
     * returns without doing anything if the current voice info is not an Item or if there is no
     * provider.
     */
    fun navigateCurrent(context: Context, from: String) {
        GlobalPlayManager.getInstance().getCurrentVoiceInfo().let {
            if (it !is Item) {
                return
            }
            val playlist = GlobalPlayManager.getDataProvider() ?: return
            navigate(context, it, object : ParamRequester {
                override fun getChannel(): String = ""
                override fun getFrom(): String = from
                override fun isAutoPlay(): Boolean = true
                override fun isClearTop(): Boolean = true
                override fun getPlayer(): VoicePlaylist<*>? = playlist
            })
        }
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy(::ItemNavigator)
        fun getInstance(): ItemNavigator =
            instance
    }

}
