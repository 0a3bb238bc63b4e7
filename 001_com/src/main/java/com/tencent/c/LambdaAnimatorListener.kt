/*
 * Forwards each Animator callback to an optional lambda stored in a field, and does nothing while
 * that lambda is null. Only the start and end lambdas can be set from outside.
 */
package com.tencent.c

import android.animation.Animator

internal class LambdaAnimatorListener : Animator.AnimatorListener {
    private var startListener: ((Animator?) -> Unit)? = null
    private var endListener: ((Animator?) -> Unit)? = null
    private var cancelListener: ((Animator?) -> Unit)? = null
    private var repeatListener: ((Animator?) -> Unit)? = null

    override fun onAnimationRepeat(animation: Animator?) {
        repeatListener?.invoke(animation)
    }

    override fun onAnimationEnd(animation: Animator?) {
        endListener?.invoke(animation)
    }

    override fun onAnimationCancel(animation: Animator?) {
        cancelListener?.invoke(animation)
    }

    override fun onAnimationStart(animation: Animator?) {
        startListener?.invoke(animation)
    }

    /**
     * This replaces any earlier end lambda. Android also calls onAnimationEnd after
     * onAnimationCancel, so this lambda runs after a cancel too.
     */
    fun setOnEndListener(listener: ((Animator?) -> Unit)) {
        endListener = listener
    }

    fun setOnStartListener(listener: ((Animator?) -> Unit)) {
        startListener = listener
    }
}
