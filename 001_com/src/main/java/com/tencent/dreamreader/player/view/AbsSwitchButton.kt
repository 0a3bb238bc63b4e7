/*
 * Base for image buttons that show one of three drawables supplied by subclasses: normal, pressed
 * or disabled. Touch events choose the image, and a disabled button keeps its disabled image while
 * still handing the event to ImageView. Between attach and detach the button listens to TNPlayer.
 * Every audio state change passes refreshImage to runOnWorker, which picks the resting image from
 * isDisabled. The three progress callbacks only forward to the listener defaults.
 */
package com.tencent.dreamreader.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.PlayerEventListener

abstract class AbsSwitchButton @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr:Int = 0) : ImageView(context, attrs, defStyleAttr),
        PlayerEventListener {
    override fun onProgressUpdated(position: Long, duration: Long, buffered: Long) {
        super.onProgressUpdated(position, duration, buffered)
    }

    override fun onAudioSwitched(curIndex: Int, curAudioInfo: IAudioInfo, index: Int, info: IAudioInfo?) {
        super.onAudioSwitched(curIndex, curAudioInfo, index, info)
    }

    override fun onPositionChanged(position: Long, duration: Long) {
        super.onPositionChanged(position, duration)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Disabled is checked first on every event, so a button that becomes disabled mid-press
        // shows the disabled image rather than the pressed one.
        if (isDisabled()) {
            showDisabledImage()
            return super.onTouchEvent(event)
        }
        // A null event has no action to classify, so the button falls back to its normal image.
        if (event == null) {
            showNormalImage()
            return super.onTouchEvent(event)
        }
        // Other actions, such as ACTION_MOVE, leave the current image unchanged.
        when(event.action) {
            MotionEvent.ACTION_UP -> {
                showNormalImage()
            }
            MotionEvent.ACTION_DOWN -> {
                showPressedImage()
            }
            MotionEvent.ACTION_CANCEL -> {
                showNormalImage()
            }
        }
        return super.onTouchEvent(event)
    }

    abstract fun getNormalImage(): Int

    abstract fun getDisableImage(): Int

    abstract fun getPressedImage(): Int
    abstract fun isDisabled(): Boolean
    open fun showNormalImage() {
        setImageResource(getNormalImage())
    }

    open fun showDisabledImage() {
        setImageResource(getDisableImage())
    }

    open fun showPressedImage() {
        setImageResource(getPressedImage())
    }

    override fun onAttachedToWindow() {
        // The image is set before registering, so the button starts in the right state even if no
        // state change ever arrives.
        refreshImage()
        TNPlayer.getInstance().addPlayerListener(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        TNPlayer.getInstance().removePlayerListener(this)
        super.onDetachedFromWindow()
    }

    override fun onAudioStateChange(state: Int, info: IAudioInfo?) {
        super.onAudioStateChange(state, info)
        runOnWorker { refreshImage() }
    }

    /**
     * This only chooses between the disabled and normal images. The pressed image is set solely by
     * touch handling.
     */
    protected fun refreshImage(){
        if (isDisabled()) {
            showDisabledImage()
        } else {
            showNormalImage()
        }
    }




}
