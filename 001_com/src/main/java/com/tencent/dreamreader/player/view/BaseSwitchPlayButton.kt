/*
 * Adds playlist navigation to the switch buttons. setData stores the current voice and its
 * VoicePlaylist. A click maps the voice's index through the subclass's computeTargetIndex, then
 * asks GlobalPlayManager to play that voice from the same playlist. While attached, the button
 * listens to the playlist and refreshes its image on onFinished. Attach registers only with the
 * provider set at that moment, so setData must come first for the playlist listener to be added.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.DetailPages.helper.ItemNavigator
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist

abstract class BaseSwitchPlayButton @JvmOverloads constructor(context: Context,attrs:AttributeSet? = null, defStyleAttr:Int = 0
): AbsSwitchButton(context, attrs, defStyleAttr), VoicePlaylist.VoiceListener {



    private val logTag:String = "BaseSwitchPlayButton"
    protected var mProvider: VoicePlaylist<*>? = null
    protected var mItem: IVoiceInfo? = null
    private var switchClickListener: OnClickListener? = null
    init {
        setOnClickListener {
            // The extra listener runs on every click, even when the button is disabled or no
            // target is found.
            switchClickListener?.onClick(it)
            if (!isDisabled()) {
                val indexOf = mProvider?.getVoices()?.indexOf(mItem)
                var target: IVoiceInfo? = null
                mProvider?.getVoices()?.let { voices ->
                    val targetIndex = computeTargetIndex(indexOf)
                    // The bounds check drops out-of-range indices, such as -2 from the previous
                    // button or size from the next button, so no playback is requested.
                    if (!voices.isEmpty() && targetIndex < voices.size && targetIndex >= 0) {
                        target = voices[targetIndex]
                    }
                }
                if (target != null) {
                    mProvider?.let { provider ->
                        GlobalPlayManager.getInstance()
                            .playItem(target!!, provider, null, null, true)
                    }
                    // Navigation inside the detail page happens only after a target was found and
                    // playback was requested.
                    if (context is DetailActivity) {
                        ItemNavigator.getInstance().navigateCurrent(context, "NextButton")
                    }
                }
            }
        }
    }

    abstract fun computeTargetIndex(indexOf: Int?):Int

    fun setData(data: IVoiceInfo?, provider: VoicePlaylist<*>?) {
        mItem = data
        this.mProvider = provider
    }


    override fun onVoiceChanged(errorMsg: String) {
    }

    /**
     * Enabled state depends on the playlist's contents and the current voice's position, so it is
     * re-evaluated when the playlist reports it has finished.
     */
    override fun onFinished() {
        refreshImage()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mProvider != null) {
            mProvider?.addSwitchListener(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mProvider != null) {
            mProvider?.removeSwitchListener(this)
        }
    }

    fun setSwitchClickButton(listener: View.OnClickListener) {
        switchClickListener = listener
    }


}
