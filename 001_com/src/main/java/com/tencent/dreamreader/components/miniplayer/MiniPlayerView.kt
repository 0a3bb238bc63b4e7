/*
 * Keeps a bottom bar in step with the global player's current voice item, showing its title,
 * author, play and next controls, progress and a playlist entry. While attached it listens to
 * TNPlayer: state changes rerun syncPlaying and progress ticks run updateProgress, both through
 * runOnWorker. syncPlaying reads the current item from GlobalPlayManager, sets visibility from the
 * enabled flag and the optional matcher, and rebinds every click handler. show, hide and
 * setIdentifier change that state and then refresh at once.
 */
package com.tencent.dreamreader.components.miniplayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.View.ScrollTextView
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.DetailPages.helper.ItemNavigator
import com.tencent.dreamreader.components.DetailPages.helper.ParamRequester
import com.tencent.dreamreader.components.FloatList.FloatListPresenter as PlayerListHelper
import com.tencent.dreamreader.components.miniplayer.matcher.ArticleMatcher
import com.tencent.dreamreader.components.miniplayer.matcher.BaseMatcher
import com.tencent.dreamreader.components.miniplayer.helper.MiniPlayerReporter
import com.tencent.dreamreader.components.miniplayer.view.MiniNextButton
import com.tencent.dreamreader.components.miniplayer.view.MiniPlayerSeekBar
import com.tencent.dreamreader.components.miniplayer.view.MiniPlayerVoicePlayView
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.framework.fragment.PageSource
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.view.AudioProgressHost
import com.tencent.dreamreader.player.view.CustomerSeekBar
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.TouchDelegateUtils
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener

class MiniPlayerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr), AudioProgressHost, PlayerEventListener {

    companion object {
        /**
         * Pixel size read from a dimen resource; PlaybackCallbackHolder uses it as the bar's
         * height when adding it to the content frame.
         */
        @JvmStatic
        val HEIGHT = DimenUtils.resToPixelSize(R.dimen.cd)
        /**
         * Returns null for any context that is not a BaseActivity. Otherwise it looks the bar up
         * by id in that activity, which can also give null.
         */
        fun findMiniPlayer(context: Context): MiniPlayerView? {
            return if (context !is BaseActivity) {
                null
            } else {
                context.findViewById<MiniPlayerView>(R.id.a4)
            }
        }
    }

    /**
     * Lazy, so the lookup runs only after init has inflated the layout. AudioProgressHost expects
     * a CustomerSeekBar, and a MiniPlayerSeekBar is what gets returned.
     */
    override val mSeekBar: CustomerSeekBar by lazy { findViewById<MiniPlayerSeekBar>(ViewIds.miniPlayerProgressBar) }
    private var timeElapse: TextView? = null
    private var timeTotal: TextView? = null
    override val mTimeElapse: TextView? get() = timeElapse
    override val mTimeTotal: TextView? get() = timeTotal
    override var hasTouchAudioProgressBar: Boolean = false

    /**
     * Optional matcher checked by shouldShow and by the title click; it is read again at each
     * call, not cached.
     */
    private var identifier: BaseMatcher? = null
    /**
     * Set only by show and hide; while false the bar stays GONE even when something is playing.
     */
    private var enabled = true
    /**
     * The presenter is created with a null argument on its first use, from the playlist button or
     * refreshPlayList.
     */
    private val mPlayListPanelHelper: PlayerListHelper by lazy { PlayerListHelper(null) }

    fun setIdentifier(identifier: BaseMatcher) {
        this.identifier = identifier
        // Resyncs at once so visibility and the title click take the new matcher into account.
        syncPlaying()
    }

    private fun updateVisibility(voiceInfo: IVoiceInfo?) {
        // The view is shown only while shouldShow() is true
        if (voiceInfo != null && shouldShow()) {
            // Comparing first avoids calling the overridden setVisibility with an unchanged value.
            if (this.visibility != View.VISIBLE) {
                this.visibility = View.VISIBLE
            }
            return
        }
        if (this.visibility != View.GONE) {
            this.visibility = View.GONE
        }
    }

    private fun shouldShow(): Boolean {
        // A null identifier counts as no match; a match hides the bar.
        return enabled && !(identifier?.matches() ?: false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Syncs before registering so the bar is correct even if no player event follows.
        syncPlaying()
        TNPlayer.getInstance().addPlayerListener(this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters before super so no callback reaches a detached view.
        TNPlayer.getInstance().removePlayerListener(this)
        super.onDetachedFromWindow()
    }


    override fun onAudioStateChange(state: Int, info: IAudioInfo?) {
        super.onAudioStateChange(state, info)
        runOnWorker {
            syncPlaying()
        }
    }

    override fun onProgress(currPosition: Long, duration: Long) {
        super.onProgress(currPosition, duration)
        runOnWorker {
            updateProgress(currPosition, duration)
        }
    }

    /**
     * A null item still passes through updateVisibility, which hides the bar, before the early
     * return. Without a data provider it also returns, leaving the previous click listeners in
     * place. Each call installs new listeners that capture this call's playItem and voicePlayer.
     */
    private fun syncPlaying() {
        val playItem = GlobalPlayManager.getInstance().getCurrentVoiceInfo()

        updateVisibility(playItem)
        if (playItem == null) return
        val voicePlayer = GlobalPlayManager.getDataProvider() ?: return
        findViewById<LinearLayout>(ViewIds.titleContainer).setThrottledClickListener(View.OnClickListener {
            if (playItem is Item) {
                // In a DetailActivity with an ArticleMatcher, a matching page scrolls back to the
                // top. Otherwise the item opens with clear-top set, and no title click is
                // reported.
                if (context is DetailActivity && identifier is ArticleMatcher) {
                    if (identifier?.matches() == true) {
                        (context as DetailActivity).scrollToTop()
                    } else {
                        ItemNavigator.getInstance().navigate(context, playItem, object : ParamRequester {
                            override fun getChannel(): String = playItem.channel
                            override fun getPlayer(): VoicePlaylist<*> = voicePlayer
                            override fun getFrom(): String = "miniPlayer title"
                            override fun isAutoPlay(): Boolean = true
                            override fun isClearTop(): Boolean = true
                        })
                    }
                    return@OnClickListener
                }
                // On any other page the item opens without clear-top and the click is reported. A
                // missing page source is reported as an empty string.
                ItemNavigator.getInstance().navigate(context, playItem, object : ParamRequester {
                    override fun getChannel(): String = playItem.channel
                    override fun getPlayer(): VoicePlaylist<*> = voicePlayer
                    override fun getFrom(): String = "miniPlayer title"
                    override fun isAutoPlay(): Boolean = true
                    override fun isClearTop(): Boolean = false
                })
                MiniPlayerReporter.getInstance().reportTitleClick(playItem, voicePlayer.coverUrl, PageSource.PageSourceHelper.findPageSource(this)?.fromPage ?: "")
            }
        })
        findViewById<ScrollTextView>(ViewIds.miniPlayerTitle).text = getTitleText(playItem)
        // The title scrolls only while the player reports playing.
        if (GlobalPlayManager.isPlaying()) {
            findViewById<ScrollTextView>(ViewIds.miniPlayerTitle).setScroll(true)
        } else {
            findViewById<ScrollTextView>(ViewIds.miniPlayerTitle).setScroll(false)
        }
        findViewById<TextView>(ViewIds.miniPlayerAuthor).text = getAuthorName(playItem)
        findViewById<MiniPlayerVoicePlayView>(ViewIds.playBtn).bind(playItem, voicePlayer.album)
        // The reported action is the state before the tap: "pause" if playing, else "play". Only
        // Item values are reported, but playItem is called for any item.
        findViewById<MiniPlayerVoicePlayView>(ViewIds.playBtn).setThrottledClickListener(View.OnClickListener {
            (playItem as? Item)?.let {
                MiniPlayerReporter.getInstance().reportPlayControlClick(it, voicePlayer.coverUrl, PageSource.PageSourceHelper.findPageSource(this)?.fromPage
                        ?: "", if (GlobalPlayManager.isPlaying()) "pause" else "play")
            }
            GlobalPlayManager.getInstance().playItem(playItem, voicePlayer, null, null)
        })
        // Reads the current item again rather than using the captured playItem.
        findViewById<MiniNextButton>(ViewIds.nextBtn).setData(GlobalPlayManager.getInstance().getCurrentVoiceInfo(), GlobalPlayManager.getDataProvider())
        findViewById<MiniNextButton>(ViewIds.nextBtn).setSwitchClickButton(SwitchClickListener)
        // Pulls position and duration directly so the progress bar is right before the next
        // onProgress arrives.
        runOnWorker {
            val player = GlobalPlayManager.getInstance()
            updateProgress(player.getCurrentPosition(), player.getDuration())
        }
    }

    private fun getTitleText(playItem: IVoiceInfo?): String {
        // An Item shows its title; a VoiceInfo shows its user_name; anything else, or null, gives
        // "".
        return when (playItem) {
            is Item -> (playItem).title ?: ""
            is VoiceInfo -> (playItem).user_name ?: ""
            else -> ""
        }
    }

    private fun getAuthorName(playItem: IVoiceInfo?): String {
        // Only an Item has an author, namely the user_name of its first voice info; every other
        // case gives "".
        return when (playItem) {
            is Item -> playItem.getFirstVoiceInfo()?.user_name ?: ""
            else -> ""
        }
    }


    fun show() {
        enabled = true
        updateVisibility(GlobalPlayManager.getInstance().getCurrentVoiceInfo())
    }

    fun hide() {
        enabled = false
        updateVisibility(GlobalPlayManager.getInstance().getCurrentVoiceInfo())
    }

    /**
     * Reading the lazy property creates the presenter if it was never shown.
     */
    fun refreshPlayList() {
        mPlayListPanelHelper?.release()
    }

    override fun setVisibility(visibility: Int) {
        // Reports only on a change into VISIBLE. For example, GONE to VISIBLE reports, but VISIBLE
        // to VISIBLE does not.
        if (this.visibility != View.VISIBLE && visibility == View.VISIBLE) {
            MiniPlayerReporter.getInstance().reportPlayButtonExposure()
        }
        super.setVisibility(visibility)
    }

    init {
        // The layout must be inflated first, because every findViewById below depends on it.
        LayoutInflater.from(context).inflate(R.layout.ho, this, true)
        // Each touch area grows by a dimen-sized amount. The title uses the same dimen as HEIGHT.
        TouchDelegateUtils.expandTouchAreaLater(findViewById<LinearLayout>(ViewIds.titleContainer), DimenUtils.resToPixelSize(R.dimen.cd))
        TouchDelegateUtils.expandTouchAreaLater(findViewById<MiniPlayerVoicePlayView>(ViewIds.playBtn), DimenUtils.resToPixelSize(R.dimen.`as`))
        TouchDelegateUtils.expandTouchAreaLater(findViewById<MiniNextButton>(ViewIds.nextBtn), DimenUtils.resToPixelSize(R.dimen.bk))
        TouchDelegateUtils.expandTouchAreaLater(findViewById<ImageView>(ViewIds.playListBtn), DimenUtils.resToPixelSize(R.dimen.bk))
        // A click listener makes the bar clickable, so taps on its empty areas are consumed
        // instead of falling through to views beneath.
        setOnClickListener(NoOpClickListener)
        findViewById<ImageView>(ViewIds.playListBtn).setThrottledClickListener(View.OnClickListener {
            mPlayListPanelHelper.show(context)
            MiniPlayerReporter.getInstance().reportPlaylistEntryClick()
        })
        // Gives the next button its first data; syncPlaying replaces it later.
        findViewById<MiniNextButton>(ViewIds.nextBtn).setData(GlobalPlayManager.getInstance().getCurrentVoiceInfo(), GlobalPlayManager.getDataProvider())
    }
}
