/*
 * Each invoke builds a fresh AnimatorSet on the helper's successAnimView2: the view scales up from
 * zero and fades in over 250 ms, then fades out after a delay. All four animators start together
 * under one interpolator. The start and end listeners are handed to AnimatorStartAction and
 * AnimatorEndAction together with the helper.
 */
package com.tencent.dreamreader.components.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import com.tencent.c.LambdaAnimatorListener

/**
 * 成功提示动画Factory：缩放、淡入，随后延时淡出
 */
class SuccessAnimatorFactory(private val ballotView: ArticleBallotHelper) : () -> AnimatorSet {

    override fun invoke(): AnimatorSet {
        val successAnim1Scale = ObjectAnimator.ofFloat(ballotView.successAnimView2, "scaleX", 0.0f, 1.0f)
        successAnim1Scale.duration = 250

        val success2Scale = ObjectAnimator.ofFloat(ballotView.successAnimView2, "scaleY", 0.0f, 1.0f)
        success2Scale.duration = 250

        val success1Alpha = ObjectAnimator.ofFloat(ballotView.successAnimView2, "alpha", 0.0f, 1.0f)
        success1Alpha.duration = 250

        val successAnimDiss = ObjectAnimator.ofFloat(ballotView.successAnimView2, "alpha", 1.0f, 0.0f)
        successAnimDiss.duration = 250
        // All animators start at once, so only this delay orders the fade-out. The view is fully
        // visible from 250 to 1250 ms and gone at 1500 ms.
        successAnimDiss.startDelay = 1250

        val anim = AnimatorSet()
        // Setting the interpolator on the set applies it to each child animator.
        anim.interpolator = DecelerateInterpolator()
        anim.play(successAnim1Scale)
                .with(success2Scale).with(success1Alpha)
                .with(successAnimDiss)

        anim.addListener(LambdaAnimatorListener().apply {
            onStartListener = AnimatorStartAction(ballotView)
            onEndListener = AnimatorEndAction(ballotView)
        })
        return anim
    }

}
