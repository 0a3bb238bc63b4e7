/*
 * Slides a bottom view between an upper and a lower spot by animating its translationY from 0 to a
 * distance taken from the list view's height minus a dimension resource. Both 400 ms animators are
 * built lazily and share the animating flag, so a start call made while either one runs is
 * dropped. When an animation ends, it records currentPosition and reports it to the optional
 * listener.
 */
package com.tencent.dreamreader.components.ChallengePage

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.tencent.dreamreader.R
import android.animation.AnimatorListenerAdapter as SimpleAnimatorListener
import com.tencent.news.utils.view.DimenUtils

class ChallengeBottomAnimator(private val bottomView: View, private val rvChallengeList: View) {

    /**
     * Worked out once, on the first start call, and then cached. The list should therefore be laid
     * out before that call, and later height changes are not picked up.
     */
    private val animDistance by lazy {
        rvChallengeList.height.toFloat() - DimenUtils.resToPixelSize(R.dimen.ay)
    }

    /**
     * Values passed to listener and stored in currentPosition. Hide ends at bottomPosition and
     * show ends at topPosition.
     */
    val bottomPosition = 0x02
    val topPosition = 0x01
    var currentPosition = topPosition
    var listener: ((position: Int) -> Unit)? = null

    private val showAnim by lazy {
        ObjectAnimator.ofFloat(bottomView, "translationY", animDistance, 0f).apply {
            duration = 400
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    animating = false
                    currentPosition = topPosition
                    listener?.invoke(topPosition)
                }
            })
        }
    }

    private val hideAnim by lazy {
        ObjectAnimator.ofFloat(bottomView, "translationY", 0f, animDistance).apply {
            duration = 400
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    animating = false
                    currentPosition = bottomPosition
                    listener?.invoke(bottomPosition)
                }
            })
        }
    }

    /**
     * Cleared only in the onAnimationEnd callbacks, so a show and a hide never overlap.
     */
    private var animating = false
    fun startShowAnimation() {
        if (animating) return
        animating = true
        showAnim.start()
    }

    fun startHideAnimation() {
        if (animating) return
        animating = true
        hideAnim.start()
    }
}
