/*
 * Wires the comment, like, share and playlist-entry buttons of a slider page found under rootView.
 * The constructor attaches the comment and playlist click listeners once, through bindButtons.
 * bindItem is called for each item: it stores currentItem and pushes the item into each button.
 * The click listeners read currentItem only when tapped, so bindItem must run before the first
 * tap, or the lateinit read throws. Each lookup returns a nullable view, so a button absent from
 * the layout is skipped.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.AudioListPage.provider.ProviderParams
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.Excellent.view.comment.CommentTextButton
import com.tencent.dreamreader.components.Excellent.view.like.SliderLikeButton
import com.tencent.dreamreader.components.Excellent.view.share.SliderShareTextButton
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.player.update.AudioPreloadManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.api_report.VoiceShareReporter
import com.tencent.dreamreader.report.boss.BossActionFactory
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.event.bus.RxBus

class SliderActionBar(
        private val rootView: View,
        private val tabId: String,
        private val channelId: String,
        private val fromPage: String,
        private val player: VoicePlaylist<*>?) {

    /**
     * Replaced by each bindItem call, so taps always act on the most recently bound item.
     */
    private lateinit var currentItem: Item

    init {
        bindButtons()
    }

    fun bindItem(item: Item) {
        currentItem = item

        findPlaylistEntry()?.apply {
            // For example, a tabId of "AudioDetailActivityX" hides the entry, and any tabId
            // without that text shows it.
            visibility = if (tabId.contains("AudioDetailActivity")) View.GONE else View.VISIBLE
        }
        findCommentButton()?.apply {
            setData(item)
        }
        findLikeButton()?.apply {
            setData(item, channelId)
        }
        findShareButton()?.apply {
            // On share, the voice share is reported first. The dialog is then built only inside
            // the preload callback, using the voiceInfo returned by AudioPreloadManager for the
            // item's first voice.
            setData(item) {
                VoiceShareReporter.shareVoice(item.firstVoiceId)
                AudioPreloadManager.obtainTask().preloadAudioInfo(item.getFirstVoiceInfo()) { voiceInfo ->

                    ShareBuilder.FACTORY.create(rootView.context)
                            .setItem(item)
                            .setFromPage(fromPage)
                            .setVoiceInfo(voiceInfo)
                            .setShowChannel(channelId)
                            .buildVoiceDialog()
                            .show()

                }
            }
        }
    }

    private fun bindButtons() {
        findCommentButton()?.apply {
            setThrottledClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val reportData: PageSource? = PageSource.PageSourceHelper.findPageSource(rootView)
                    // DetailActivity is opened only when a player was given, but the comment
                    // report below is sent either way.
                    player?.apply {
                        // This opens the item's detail page scrolled to comments, passes the
                        // player along and keeps the default transition.
                        DetailActivity.launch(currentItem, rootView.context, channelId, "SliderComment", this, overrideAnimator = false, jumpToComment = true)
                    }

                    BossActionFactory
                            .createCommentAction("commentButtonClick", currentItem)
                            .withPageSource(reportData)
                            .withChannelId(channelId)
                            .send()
                }
            })
        }
        findPlaylistEntry()?.apply {
            setThrottledClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Posts the player's album, or "" without a player, as ProviderParams for
                    // RxBus subscribers to handle.
                    RxBus.getDefault().post(ProviderParams(player?.album ?: ""))
                    BossReportBuilder("dop_playlist_entry_click", currentItem, channelId)
                            .send()
                }
            })
        }
    }

    /**
     * Each finder searches rootView again on every call, and no result is cached.
     */
    private fun findPlaylistEntry(): View? {
        return rootView.findViewById<View>(R.id.iv)
    }

    private fun findCommentButton(): CommentTextButton? {
        return rootView.findViewById<CommentTextButton>(R.id.iw)
    }

    private fun findShareButton(): SliderShareTextButton? {
        return rootView.findViewById<SliderShareTextButton>(R.id.iy)
    }

    private fun findLikeButton(): SliderLikeButton? {
        return rootView.findViewById<SliderLikeButton>(R.id.ix)
    }

}
