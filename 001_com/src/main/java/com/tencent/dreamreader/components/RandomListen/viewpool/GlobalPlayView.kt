/*
 * A floating play/pause icon that the user can drag up and down or tap. It starts hidden, shows
 * the pause image while the player reports playing, and sends taps to GlobalPlayClickListener. A
 * drag moves the icon by rewriting its top margin within a band of screen height. The total
 * vertical travel of the gesture decides whether the release counts as a click.
 */
package com.tencent.dreamreader.components.RandomListen.viewpool

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.RandomListen.GlobalPlayerManager
import com.tencent.news.utils.ScreenUtil

class GlobalPlayView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr:Int = 0) : ImageView(context, attributeSet, defStyleAttr) {
    private val iconWidth = ScreenUtil.getDimensionPixelSize(R.dimen.D50)
    private val iconHeight = ScreenUtil.getDimensionPixelSize(R.dimen.D45)
    /**
     * The drag band runs from 15% to 80% of screen height; on a 2000 px screen that is 300 to
     * 1600.
     */
    private val topLimit = (ScreenUtil.getScreenHeight() * 0.15).toInt()
    private val bottomLimit = (ScreenUtil.getScreenHeight() * 0.8).toInt()

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * 点击和滑动事件区分
     */
    private var moveDistance = 0f
    /**
     * Vertical travel in pixels below which a release still counts as a tap.
     */
    private val clickThreshold = 10

    init {
        layoutParams = FrameLayout.LayoutParams(iconWidth, iconHeight)
        top = (ScreenUtil.getScreenHeight() * 0.7).toInt()
        setImageResource(R.drawable.global_view_play_icon)
        visibility = View.GONE
        setOnClickListener(GlobalPlayClickListener(this))
    }

    fun refreshPlayState() {
        setPlayingState(GlobalPlayerManager.getInstance().isPlaying())
    }

    fun setPlayingState(isPlaying : Boolean) {
        // Playing can reveal the view, but stopping never hides it; hiding is done through
        // setPlayViewVisible.
        if (visibility != View.VISIBLE && isPlaying) {
            visibility = View.VISIBLE
        }

        if (isPlaying) {
            setImageResource(R.drawable.global_view_pause_icon)
        } else {
            setImageResource((R.drawable.global_view_play_icon))
        }
    }

    fun setPlayViewVisible(isPlaying : Boolean) {
        visibility = if (isPlaying) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setTopMargin(top : Int) {
        val params = layoutParams as FrameLayout.LayoutParams
        params.topMargin = top
        layoutParams = params
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            val x = event.rawX
            val y = event.rawY
            // DOWN falls through to the superclass, so it sees the start of the gesture and can
            // perform the click on release.
            if (event.action == MotionEvent.ACTION_DOWN) {
                moveDistance = 0f
                lastTouchX = x
                lastTouchY = y
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val dy = y - lastTouchY
                moveDistance += Math.abs(dy)

                val newTop = top + dy
                // A step applies only when topLimit < newTop < bottomLimit; a rejected step keeps
                // the old anchor, so the next dy is measured from the last accepted point. For
                // example, top 1000 with dy 20 sets the margin to 1020.
                if (newTop.toInt() in topLimit + 1 until bottomLimit) {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = (newTop).toInt()
                    layoutParams = params
                    lastTouchX = x
                    lastTouchY = y
                }
                return true
            } else if (event.action == MotionEvent.ACTION_UP) {
                return if (moveDistance < clickThreshold) {
                    super.onTouchEvent(event)
                } else {
                    true
                }
            }
        }
        return super.onTouchEvent(event)
    }


}
