/*
 * Shows a seek bar with elapsed and total time for one audio item and keeps it in step with the
 * global player. setItem stores the item and provider id and fills the bar straight away, either
 * from the player's live position or from zero. While attached, the view is registered with
 * TNPlayer, and position events reach onPositionChanged, which runs its own progress update only
 * when this item and provider are the ones the global manager is playing. Touch gestures raise a
 * scroll-intercept flag, and seek tracking from the bar is forwarded to onSeekListener.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.view.AudioProgressHost
import com.tencent.dreamreader.player.view.CustomerSeekBar
import com.tencent.dreamreader.pojo.Item
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.play.callback.PlayerEventListener

class DetailSeekBarWithTime @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), AudioProgressHost, PlayerEventListener {

    /**
     * Each child is looked up once, on first access; the cast throws if the id is missing, so
     * these must not be read before init has inflated the layout.
     */
    private val seekBarLazy = lazy { findViewById(R.id.detailSeekBar) as DetailPlayerSeekBar }
    private val timeElapseLazy = lazy { findViewById(R.id.timeElapse) as TextView }
    private val timeTotalLazy = lazy { findViewById(R.id.timeTotal) as TextView }

    override var hasTouchAudioProgressBar: Boolean = false
    override val mSeekBar: CustomerSeekBar
        get() = seekBarLazy.value
    override val mTimeElapse: TextView
        get() = timeElapseLazy.value
    override val mTimeTotal: TextView
        get() = timeTotalLazy.value

    /**
     * Empty until setItem runs, and the check in onPositionChanged rejects an empty id, so no
     * event can move the bar before an item is set.
     */
    private var providerId: String = ""
    /**
     * Receives true when a touch starts and false when it ends, is cancelled or arrives as null.
     */
    private var onInterceptScrollListener: ((Boolean) -> Unit)? = null
    /**
     * Called on each tracked progress change with the position and whether the user caused it.
     */
    var onSeekListener: ((position: Long, byUser: Boolean) -> Unit)? = null
    private var item: Item? = null

    init {
        // Inflation must come before bindSeekBar, because the lazy child lookups need the inflated
        // views.
        LayoutInflater.from(context).inflate(R.layout.ha, this, true)
        bindSeekBar()
    }

    override fun onAttachedToWindow() {
        // Loads the player's current state before listening, so a re-attached view does not keep
        // old values until the next event; the item and provider check in onPositionChanged still
        // applies.
        onPositionChanged(GlobalPlayManager.getInstance().getCurrentPosition(), GlobalPlayManager.getInstance().getDuration())
        // Paired with removePlayerListener in onDetachedFromWindow, so events reach this view only
        // while it is attached.
        TNPlayer.getInstance().addPlayerListener(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TNPlayer.getInstance().removePlayerListener(this)
    }

    override fun onTrackingProgress(progress: Long, fromUser: Boolean) {
        // The host's default handling runs first, then the external listener sees the same
        // progress and flag.
        super.onTrackingProgress(progress, fromUser)
        onSeekListener?.invoke(progress, fromUser)
    }

    override fun onPositionChanged(currPosition: Long, duration: Long) {
        super.onPositionChanged(currPosition, duration)
        runOnWorker {
            // All three checks must pass: for example, with item A set under provider P while the
            // manager plays item B, or plays A under another provider, this update is skipped.
            if (isCurrentItemPlaying() && providerId.isNotEmpty() && providerId == GlobalPlayManager.getProviderId()) {
                updateProgress(currPosition, duration)
            }
        }
    }

    /**
     * Compares with Item's equals, not identity, against the manager's current voice info.
     */
    private fun isCurrentItemPlaying() = item != null && GlobalPlayManager.getInstance ().getCurrentVoiceInfo() == item

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event still clears the intercept flag, so a gesture cannot leave it stuck at
        // true.
        if (ev == null) {
            onInterceptScrollListener?.invoke(false)
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            // Down signals true so the owner can hold off its own scrolling while the bar is
            // dragged.
            MotionEvent.ACTION_DOWN -> {
                onInterceptScrollListener?.invoke(true)
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onInterceptScrollListener?.invoke(false)
                return super.dispatchTouchEvent(ev)
            }
        }
        // Moves and other actions pass through without changing the flag.
        return super.dispatchTouchEvent(ev)
    }

    fun setItem(item: Item, providerId: String) {
        this.item = item
        this.providerId = providerId
        // Live values are shown only when both the provider and the item match what is playing
        // now.
        if (providerId == GlobalPlayManager.getProviderId() && item == GlobalPlayManager.getInstance().getCurrentVoiceInfo()) {
            updateProgress(GlobalPlayManager.getInstance().getCurrentPosition(), GlobalPlayManager.getInstance().getDuration())
        } else {
            // Not playing: the bar starts at 0 and the total is audioDuration scaled by 1000, so
            // 90 shows a total of 90000, the same scale as getDuration above.
            updateProgress(0, item.audioDuration * 1000)
        }
    }

    fun setOnInterceptScrollListener(callback: (Boolean) -> Unit) {
        this.onInterceptScrollListener = callback
    }

}
