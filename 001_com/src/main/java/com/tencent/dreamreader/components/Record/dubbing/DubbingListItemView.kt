/*
 * Shows one dubbing track in a list row and lets the user start or stop it. setData fills the row
 * and records the item that getPlayUrl and togglePlay later use. Play state is synchronised across
 * rows through RxBus DubbingText events: tapping a row posts the URL it is about to play, or an
 * empty string when stopping. Every row subscribed to those events then compares the posted text
 * with its own URL and shows either the pause or the play icon.
 */
package com.tencent.dreamreader.components.Record.dubbing

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Record.player.AudioPlayerManager
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.event.bus.RxBus
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.format.Md5Utils
import com.trello.rxlifecycle.android.ActivityEvent
import kotlinx.android.synthetic.main.dt.view.*

class DubbingListItemView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    // The subscription only exists when the context is a BaseActivity, and it is dropped when that
    // activity is destroyed.
    init {
        LayoutInflater.from(context).inflate(R.layout.dt, this, true)
        playContainer.setOnClickListener {
            togglePlay()
        }
        val activity = context as? BaseActivity
        if (activity != null) {
            // Exactly one row matches a posted URL; posting an empty string puts every row back
            // into the play state.
            RxBus.getDefault().toObservable(DubbingText::class.java).compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribe {
                setPlayView(this.getPlayUrl() == it.text)
            }
        }
    }

    private var currentItem: DubbingItem? = null
    // A null item leaves the previous currentItem and views untouched; only the translation is
    // reset.
    fun setData(item: DubbingItem?) {
        if (item != null) {
            currentItem = item
            // A local file shows its embedded cover art, or the bundled drawable if it has none,
            // and its name is cut at the first dot, e.g. "song.mp3" becomes "song".
            if (item.isLocal()) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(item.local_url)
                    retriever.embeddedPicture?.let {
                        imgView.setBitmapWithResetUrl(BitmapFactory.decodeByteArray(it, 0, it.size))
                    }
                    if (retriever.embeddedPicture == null) {
                        imgView.setBitmapWithResetUrl(BitmapFactory.decodeResource(context.resources, R.drawable.l0))
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                } finally {
                    retriever.release()
                }
                nameView.text = item.name?.substringBefore('.')
                localMarkText.run {
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                    }
                }
            } else {
                imgView.setUrl(item.img, ImageType.LIST_IMAGE, R.drawable.ci)
                nameView.text = item.name
                localMarkText.run {
                    if (visibility != View.GONE) {
                        visibility = View.GONE
                    }
                }
            }
            // time_len is taken as seconds, so "90" becomes 90000 ms for formatting; a missing or
            // non-numeric value shows a duration of 0.
            var timeLen = 0L
            item.time_len?.let {
                try {
                    timeLen = it.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            timeView.text = Md5Utils.formatDuration(timeLen * 1000)
            // Restores the pause icon when this row's track is already playing, so the row is
            // right even before any bus event arrives.
            setPlayView(this.getPlayUrl() == AudioPlayerManager.getInstance().getCurrentUrl())
            dubbingStateView.setData(item)
        }
        // Clears any horizontal offset left on bgmContent, whether or not an item was given.
        bgmContent.translationX = 0f
    }

    private fun setPlayView(isPlaying: Boolean) {
        if (isPlaying) {
            playView.showPauseState()
        } else {
            playView.showPlayState()
        }
    }

    // If this row's URL is the one playing, playback stops; otherwise the event is posted first so
    // that other rows switch back to play before the new URL starts.
    private fun togglePlay() {
        if (AudioPlayerManager.getInstance().getCurrentUrl() == getPlayUrl()) {
            AudioPlayerManager.getInstance().stopAll()
            RxBus.getDefault().post(DubbingText(""))
        } else {
            RxBus.getDefault().post(DubbingText(getPlayUrl()))
            AudioPlayerManager.getInstance().playUrl(getPlayUrl() ?: "")
        }
    }

    // Prefers the downloaded file when it exists on disk and otherwise falls back to the remote
    // url; for a local item downloadUrl is local_url itself.
    private fun getPlayUrl(): String? {
        return if(FileUtils.exists(currentItem?.downloadUrl)) currentItem?.downloadUrl else currentItem?.url
    }

    fun isLocal(): Boolean {
        return currentItem?.isLocal() ?: false
    }
}
