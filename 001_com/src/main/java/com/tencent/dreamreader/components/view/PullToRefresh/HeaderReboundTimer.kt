/*
 * Animates a pull-list header's height from its initial height toward that height minus a
 * distance, using a cubic ease-out curve that a CountDownTimer samples every 15 ms. Start it with
 * startAnimation, not start, so that elapsed time is measured from the right origin. setState
 * decides whether ticks mirror negative heights and whether finishing resets the header to idle.
 */
package com.tencent.dreamreader.components.view.PullToRefresh

import android.os.CountDownTimer
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import com.tencent.dreamreader.components.view.PullToRefresh.headview.AbsPullListHeadView
import kotlin.math.abs

class HeaderReboundTimer<T : View>(millisInFuture: Long, private val headView: AbsPullListHeadView<T>) :
        CountDownTimer(abs(millisInFuture), TICK_INTERVAL_MS) {

    private var state = STATE_NORMAL
    /**
     * Reciprocal of the duration, so elapsed milliseconds times this gives the animation fraction:
     * 300 ms gives about 0.00333, so 150 ms elapsed maps to 0.5.
     */
    private val inverseDuration: Float
    private val interpolator: Interpolator = CubicOutInterpolator
    private var startTimeMillis: Long = 0


    companion object {
        val STATE_NORMAL = 1
        val STATE_REBOUND = 2
        val STATE_HOLD = 3
        private const val TICK_INTERVAL_MS: Long = 15
        private val TAG = AbsPullListHeadView.getTagName()
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun startAnimation() {
        // Recorded before start() so the first onTick already has an origin for elapsed time.
        startTimeMillis = AnimationUtils.currentAnimationTimeMillis()
        start()
    }

    override fun onFinish() {
        // In the rebound state, finishing leaves the height and state as the last tick set them.
        if (state != STATE_REBOUND) {
            // Listeners are notified only when the state actually changes to idle, so repeated
            // finishes send no duplicate notification.
            if (headView.mNextState != AbsPullListHeadView.getStateIdleProp()) {
                headView.mNextState = AbsPullListHeadView.getStateIdleProp()
                headView.notifyStateListener()
            }
            // Snaps to the end height, because the last tick can land before the full distance has
            // been applied.
            headView.setHeaderHeight(headView.mInitHeight - headView.mDistance
            )
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // With a 300 ms duration and 150 ms elapsed, the input is 0.5 and the ease-out gives
        // 0.875.
        val percent = interpolator.getInterpolation(
                (AnimationUtils.currentAnimationTimeMillis() - startTimeMillis).toInt() * inverseDuration)
        var height = headView.mInitHeight - headView.mDistance * percent
        // Rebound mirrors negative results: an initial height of 100 and a distance of 150 at
        // percent 1 give -50, which is set as 50.
        height = if (state == STATE_REBOUND) abs(height) else height
        headView.setHeaderHeight(height.toInt())
    }

    private object CubicOutInterpolator : Interpolator {
        override fun getInterpolation(t: Float): Float {
            // Ease-out: the curve rises fast at first and flattens near t = 1, where it returns
            // exactly 1.
            val f = t - 1.0f
            return f * f * f + 1.0f
        }
    }

    init {
        inverseDuration = 1.0f / abs(millisInFuture)
    }
}
