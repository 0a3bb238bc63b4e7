/*
 * Animates a ProgressBar's progress property to show a simulated load. Each call cancels the
 * running animation, so only one animation moves the bar at a time.
 */
package com.tencent.dreamreader.components.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

/**
 * Shows a simulated load on a progress bar: it creeps towards 90% while loading and runs to the
 * end, then hides, once loading is finished.
 */
class ProgressBarAnimator(private val progressBar: ProgressBar) {
    private var animator: ObjectAnimator? = null

    fun startLoading() {
        // Cancelling first matters: a cancelled finish animation still runs its end listener and
        // hides the bar, which the next line then undoes.
        animator?.cancel()
        progressBar.visibility = View.VISIBLE
        progressBar.progress = 0
        // With a max of 100, this creeps to 90 over three seconds, slowing as it goes.
        animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progressBar.max * 9 / 10).apply {
            duration = 3000
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    fun finishLoading() {
        animator?.cancel()
        animator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, progressBar.max).apply {
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    progressBar.visibility = View.GONE
                }
            })
            start()
        }
    }
}
