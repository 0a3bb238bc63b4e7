/*
 * Shows one effect tile that plays its bound file on tap, with an animation and a mask visible
 * while it plays. The audio player is built lazily on the first play at volume 0.7, and stopEffect
 * releases it later. All tiles share SpecialEffectDialog.playing: playEffect sets it, and
 * resetViews or stopEffect clear it, so only one effect runs at a time.
 */
package com.tencent.dreamreader.components.Record.view

import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.Record.player.RecordAudioPlayer
import com.tencent.news.utils.UiThreadUtils

class SpecialEffectDialogItemView : FrameLayout, MediaPlayer.OnCompletionListener {
    private var fileName = ""
    var playListener: ((String) -> Unit)? = null
    private val specialPlayerDelegate = lazy {
        RecordAudioPlayer(true).also { it.setVolume(0.7f) }
    }
    private val specialAudioPlayer: RecordAudioPlayer by specialPlayerDelegate

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context) : this(context, null, 0) {

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.c5, this, true)
        findViewById<ImageView>(ResourceIds.specialImg).setOnClickListener { playEffect() }
        findViewById<RecordDialogPlayStatusView>(ResourceIds.specialAnim).setScale(0.2f)
        // The tile starts with the animation and mask hidden and the shared flag cleared.
        resetViews()
    }

    fun bind(resId: Int, tip: String, specialFileName: String) {
        findViewById<ImageView>(ResourceIds.specialImg).setImageResource(resId)
        findViewById<TextView>(ResourceIds.specialName).text = tip
        // An empty name is allowed; playEffect then skips playback but still shows the playing
        // state.
        this.fileName = specialFileName
    }

    private fun playEffect() {
        if (!SpecialEffectDialog.playing) {
            // The listener is told before playback starts, even when fileName is empty.
            playListener?.invoke(fileName)
            try {
                SpecialEffectDialog.playing = true
                if (!TextUtils.isEmpty(fileName)) {
                    // This tile is the completion listener, so onCompletion hides the playing
                    // state when the file ends.
                    specialAudioPlayer.playSpecial(fileName, this)
                }
                findViewById<RecordDialogPlayStatusView>(ResourceIds.specialAnim).visibility = View.VISIBLE
                findViewById<ImageView>(ResourceIds.maskView).visibility = View.VISIBLE
                findViewById<RecordDialogPlayStatusView>(ResourceIds.specialAnim).startAnim()
            } catch (e: Exception) {
                e.printStackTrace()
                // Clears the shared flag again so that other tiles are not blocked after a
                // failure.
                resetViews()
            }
        }
    }

    fun stopEffect() {
        playListener = null
        SpecialEffectDialog.playing = false
        findViewById<RecordDialogPlayStatusView>(ResourceIds.specialAnim).stopAnim()
        // The release runs 2000 ms later through UiThreadUtils, and the mask and animation
        // visibility are left as they are.
        UiThreadUtils.postDelayed({ releasePlayer() }, 2000)
    }

    override fun onCompletion(player: MediaPlayer?) {
        resetViews()
    }

    private fun resetViews() {
        SpecialEffectDialog.playing = false
        findViewById<RecordDialogPlayStatusView>(ResourceIds.specialAnim).visibility = View.GONE
        findViewById<ImageView>(ResourceIds.maskView).visibility = View.GONE
        findViewById<RecordDialogPlayStatusView>(ResourceIds.specialAnim).stopAnim()
    }

    private fun releasePlayer() {
        // Only release when the player was actually created
        if (specialPlayerDelegate.isInitialized()) {
            specialAudioPlayer.release()
        }
    }
}
