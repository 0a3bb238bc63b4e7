/*
 * Audio player header for a detail page. It inflates its layout, and setData wires the seek bar,
 * the play, next and previous buttons, and the speed, play-type, playlist and sleep-timer controls
 * to one item and its playlist. Most clicks and seeks also send a DetailReporter event. The
 * PlayControlView overrides supply the child views and add reporting around the interface's own
 * speed handling. The TimerListener callbacks keep the timer text and timer button in step with
 * SleepTimer. setData must run before the playlist button is tapped, because the lazy list helper
 * captures provider on first use.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.AudioListPage.list.ListParams
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header.event.PlayControlView
import com.tencent.dreamreader.components.DetailPages.helper.DetailReporter
import com.tencent.dreamreader.components.Excellent.SlideAudio.TimerDialog
import com.tencent.dreamreader.components.FloatList.FloatListPresenter as PlayerListHelper
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.speed.PlaybackSpeedController
import com.tencent.dreamreader.player.timer.SleepTimer
import com.tencent.dreamreader.player.timer.TimerListener
import com.tencent.dreamreader.player.view.BasePlayNextButton
import com.tencent.dreamreader.player.view.BasePlayPreviousButton
import com.tencent.dreamreader.player.voice.AudioEventListener
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item

class DetailPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayControlView, TimerListener {
    private var item: Item? = null
    private var provider: VoicePlaylist<*>? = null
    // Position at the start of a user seek, used to tell forward from backward seeks
    private var currentPosition: Long = 0L
    /**
     * Report labels indexed by PlaybackSpeedController's speed index. An index outside 0..3 makes
     * refreshSpeedText report an empty string.
     */
    private val speedOptions = arrayListOf("halfSpeedClick",
            "normalSpeedClick",
            "onePointFiveSpeedClick",
            "twoTimesSpeedClick")

    init {
        // Attaches the inflated layout to this view, so every findViewById below finds a child of
        // that layout.
        LayoutInflater.from(context).inflate(R.layout.h_, this, true)
    }

    override fun getSpeedSettingView(): TextView = findViewById(R.id.speedSetting)

    override fun getSpeedSettingContainerView(): View = findViewById(R.id.speedSettingContainer)

    override fun getPlayTypeView(): View = findViewById(R.id.playTypeSetting)

    override fun showPlayerControls() {
        findViewById<ImageView>(R.id.playTypeSetting).setImageResource(R.drawable.k7)
    }

    override fun showTtsControls() {
        findViewById<ImageView>(R.id.playTypeSetting).setImageResource(R.drawable.k8)
    }

    fun setOnInterceptScrollListener(callback: (Boolean) -> Unit) {
        findViewById<DetailSeekBarWithTime>(R.id.seekBar).setOnInterceptScrollListener(callback)
    }

    /**
     * May be called again for another item: the fields and child bindings are replaced, but the
     * playlist helper keeps whichever provider it saw first.
     */
    fun setData(item: Item, provider: VoicePlaylist<*>, listener: AudioEventListener?) {
        this.item = item
        this.provider = provider
        findViewById<DetailSeekBarWithTime>(R.id.seekBar).setItem(item, provider.album)
        // Updates not made by the user are compared with the position recorded at the last user
        // seek. For example, recorded 30000 then 45000 reports a forward seek; recorded 30000 then
        // 20000, or an equal value, reports a backward seek.
        findViewById<DetailSeekBarWithTime>(R.id.seekBar).onSeekListener = { position, fromUser ->
            if (fromUser) {
                currentPosition = position
            } else {
                if (position > currentPosition) {
                    DetailReporter.getInstance().reportSpeed(item, this@DetailPlayerView.provider?.coverUrl ?: "")
                } else {
                    DetailReporter.getInstance().reportBack(item, this@DetailPlayerView.provider?.coverUrl ?: "")
                }
            }
        }
        // setData requires item to implement IVoiceInfo; otherwise this cast throws
        // ClassCastException.
        val info = item as IVoiceInfo
        findViewById<DetailVoicePlayView>(R.id.playBtn).bind(info, provider.album)
        findViewById<DetailVoicePlayView>(R.id.playBtn).setOnClickListener {
            // The label is read before playItem runs, so a click made while audio is playing is
            // reported as "pause".
            DetailReporter.getInstance().reportAudioClick(item, this@DetailPlayerView.provider?.coverUrl ?: "", if (GlobalPlayManager.isPlaying()) {
                "pause"
            } else {
                "play"
            })
            GlobalPlayManager.getInstance().playItem(item, provider, listener, ListParams(provider))
        }
        findViewById<BasePlayNextButton>(R.id.nextBtn).setData(info, provider)
        // The next and previous listeners only send report events; the buttons get the item and
        // playlist through setData on the line above.
        findViewById<BasePlayNextButton>(R.id.nextBtn).setSwitchClickButton(NextClickListener)
        findViewById<BasePlayPreviousButton>(R.id.preBtn).setData(info, provider)
        findViewById<BasePlayPreviousButton>(R.id.preBtn).setSwitchClickButton(PreviousClickListener)
        // Each setup step reads current state; setupTimer also registers this view with
        // SleepTimer.
        setupSpeedSetting()
        setupPlayType()
        setupPlayList()
        setupTimer()
    }

    /**
     * Built on first access, which happens in the playlist click handler, using provider as it is
     * at that moment; later setData calls do not rebuild it.
     */
    private val mPlayerListHelper: PlayerListHelper by lazy {
        PlayerListHelper(provider)
    }


    /**
     * Runs the interface's default handling first, then reports showing speed settings as the
     * "tts" audio type; hideSpeedSetting reports "abstract". Nothing is reported before setData
     * sets item.
     */
    override fun showSpeedSetting() {
        super.showSpeedSetting()
        item?.apply {
            DetailReporter.getInstance().reportAudioType(this, "tts")
        }
    }

    override fun hideSpeedSetting() {
        super.hideSpeedSetting()
        item?.apply {
            DetailReporter.getInstance().reportAudioType(this, "abstract")
        }
    }

    override fun refreshSpeedText() {
        super.refreshSpeedText()
        item?.apply {
            // Maps the current speed index to its label in speedOptions, with an empty string when
            // no label exists.
            DetailReporter.getInstance().reportRate(this, speedOptions.getOrNull(PlaybackSpeedController.getInstance().getSpeedIndex())
                    ?: "")
        }
    }

    private fun setupTimer() {
        findViewById<FrameLayout>(R.id.timerSettingContainer).setThrottledClickListener(View.OnClickListener {
            TimerDialog.show(context)
            DetailReporter.getInstance().reportTimer()
        })
        // Syncs the timer text and visibility with SleepTimer's current state at once, before the
        // first tick arrives.
        onTimerTick()
        SleepTimer.getInstance().addListener(this)
    }

    private fun setupPlayList() {
        findViewById<ImageView>(R.id.playListBtn).setThrottledClickListener(View.OnClickListener {
            mPlayerListHelper.show(context)
            DetailReporter.getInstance().reportPlaylist()
        })
    }

    /**
     * Runs on each tick and once during setup: visibility is settled first, then the formatted
     * time is written.
     */
    override fun onTimerTick() {
        updateTimerView()
        findViewById<TextView>(R.id.timerText).text = SleepTimer.getInstance().getFormattedTime()
    }

    /**
     * success is ignored; either outcome only rechecks isRunning to choose which view to show.
     */
    override fun onTimerFinished(success: Boolean) {
        updateTimerView()
    }

    /**
     * A running timer shows the countdown text in place of the timer-setting icon; a stopped one
     * shows the reverse.
     */
    private fun updateTimerView() {
        if (SleepTimer.getInstance().isRunning()) {
            showTimerText()
        } else {
            showTimerSetting()
        }
    }

    private fun showTimerSetting() {
        with(findViewById<TextView>(R.id.timerText)) {
            // Visibility is written only when it differs, since this path runs on every tick.
            if (visibility != View.GONE) visibility = View.GONE
        }
        with(findViewById<View>(R.id.timerSetting)) {
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
        }
    }

    private fun showTimerText() {
        with(findViewById<TextView>(R.id.timerText)) {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        with(findViewById<View>(R.id.timerSetting)) {
            if (visibility != View.GONE) visibility = View.GONE
        }
    }

}
