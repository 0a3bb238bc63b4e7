/*
 * Shows a looping Lottie slide hint, with a count kept in CommonPrefs under one key that allows a
 * showing only while it is below 2. showTip raises the count at once, then posts a Runnable that
 * reveals and plays the view after 500 ms. The Runnable is held in a companion field so that
 * hideTip can cancel it before it runs. A tap on the shown view writes 2, which ends all future
 * showings, and restarts playback from 0.2 with a listener that hides the view.
 */
package com.tencent.dreamreader.common.View.TipView

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.view.AudioSlider.SlideTipLottieView

class SlideTipManager {
    companion object {
        /**
         * One field serves every call, so a second showTip before the first fires replaces the
         * reference, and hideTip can then cancel only the newest Runnable.
         */
        private var pendingShow: Runnable? = null

        fun shouldShowTip(): Boolean {
            // Counts 0 and 1 allow a showing; 2 is reached after two scheduled showings or at once
            // by a tap.
            return CommonPrefs.getInt("is_show_slide_up_tip_view", 0) < 2
        }

        // The tip is shown at most twice; the count is kept in preferences.
        fun showTip(slideView: SlideTipLottieView) {
            var count: Int = CommonPrefs.getInt("is_show_slide_up_tip_view", 0)
            if (count < 2) {
                // The count rises when a show is scheduled, not when it is displayed, so a show
                // cancelled by hideTip still counts: from 1 this writes 2, and later calls
                // schedule nothing.
                CommonPrefs.putInt("is_show_slide_up_tip_view", ++count)
                pendingShow = object : Runnable {
                    override fun run() {
                        // Cleared so hideTip no longer refers to a Runnable that has already run.
                        pendingShow = null
                        slideView.visibility = View.VISIBLE
                        playLottie(slideView)
                        slideView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                CommonPrefs.putInt("is_show_slide_up_tip_view", 2)
                                slideView.progress = 0.2F
                                slideView.addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                                    override fun onAnimationUpdate(animator: ValueAnimator) {
                                        // Every frame is checked, and the first with a fraction
                                        // under 0.05 stops playback and removes the view from
                                        // layout with GONE.
                                        if (animator.animatedFraction < 0.05F) {
                                            slideView.cancelAnimation()
                                            slideView.visibility = View.GONE
                                        }
                                    }
                                })
                                slideView.playAnimation()
                            }
                        })
                    }
                }
                slideView.postDelayed(pendingShow, 500)
            }
        }

        /**
         * The whole animation once, then 0.2 to 0.95 in a loop (the two segments the Lottie
         * add-on chained), on stock Lottie's progress range.
         */
        private fun playLottie(view: SlideTipLottieView) {
            view.setMinAndMaxProgress(0.0F, 1.0F)
            view.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    view.setMinAndMaxProgress(0.2F, 0.95F)
                    view.removeAnimatorListener(this)
                }
            })
            view.playAnimation()
        }

        fun hideTip(view: SlideTipLottieView?) {
            // A show that is still pending is dropped.
            view?.removeCallbacks(pendingShow)
            pendingShow = null
            // A view that is not animating keeps its current visibility; only the pending show is
            // dropped.
            if (view != null && view.isAnimating) {
                view.cancelAnimation()
                view.visibility = View.GONE
            }
        }
    }
}
