/*
 * Colors the text by the playback state of one bound voice item, using three colors that
 * subclasses supply. The playing color wins when the global player's current item equals the bound
 * item; otherwise the item's read flag picks the read or unread color. While attached, the view
 * listens to player events, and it recolors on bind, on attach and on selected player events.
 */
package com.tencent.dreamreader.components.view.readtext

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener

abstract class BaseReadColorTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr), PlayerEventListener {
    abstract val playingColor: Int
        get
    abstract val unreadColor: Int
        get
    abstract val readColor: Int
        get

    private var voiceInfo: IVoiceInfo? = null

    /**
     * Recolors at once so the text matches the new item without waiting for a player event.
     */
    fun setData(item: IVoiceInfo) {
        voiceInfo = item
        refreshColor()
    }

    private fun refreshColor() {
        // Compares with ==, which is equals; a null or unset isRead falls through to the unread
        // color.
        if (GlobalPlayManager.getInstance().getCurrentVoiceInfo() == voiceInfo) {
            setTextColor(playingColor)
        } else {
            if (voiceInfo?.isRead == true) {
                setTextColor(readColor)
            } else {
                setTextColor(unreadColor)
            }
        }
    }

    override fun onAudioSelected(index: Int, info: IAudioInfo?) {
        super.onAudioSelected(index, info)
        // Only indexes 2 and 3 cause a recolor; every other index is ignored.
        if (2 == index || 3 == index) {
            refreshColor()
        }
    }

    override fun onAttachedToWindow() {
        // Paired with removal on detach, so the player keeps no listener for a detached view.
        TNPlayer.getInstance().addPlayerListener(this)
        // Events that arrived while detached were missed, so the color is recomputed here.
        refreshColor()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        TNPlayer.getInstance().removePlayerListener(this)
        super.onDetachedFromWindow()
    }

}
