/*
 * Static helpers that forward to a MaskViewBindable only when it, and any animator passed in, is
 * not null, so callers need no checks of their own. bindRefreshToAnimator makes each animation
 * frame call refreshMaskViewDragOffset. bindDragOffsetToAnimator pins the drag offset to 1 or 0
 * once the animation ends.
 */
package com.tencent.dreamreader.components.slidingout;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * 快照的一些操作.
 */
public class MaskViewUtils {

    /**
     * 绑定上一个界面的快照,以便在拖动时显示上一个界面的截图.
     *
     * @param bindable 目标类
     * @param shouldUpdate 指是否要强制重新绑定上一个界面的快照
     */
    public static void bindMaskView(MaskViewBindable bindable, boolean shouldUpdate){
        if(bindable != null){
            bindable.bindWithMaskView(shouldUpdate);
        }
    }

    /**
     * refresh快照
     *
     * @param bindable 目标类
     */
    public static void refreshMaskView(MaskViewBindable bindable){
        if(bindable != null){
            bindable.refreshMaskViewDragOffset();
        }
    }

    /**
     * refresh快照函数绑定到指定的动画
     *
     * @param bindable 目标类
     * @param animator 动画
     */
    public static void bindRefreshToAnimator(final MaskViewBindable bindable, ValueAnimator animator){
        if(bindable != null && animator != null){
            // Each call adds a new listener, so binding the same animator twice refreshes twice
            // per frame.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bindable.refreshMaskViewDragOffset();
                }
            });
        }

    }

    /**
     * The end flag picks the final offset: true sets 1 and false sets 0. Start, cancel and repeat
     * do nothing, though a cancelled Android animator still reaches onAnimationEnd, so the offset
     * is pinned then too.
     */
    public static void bindDragOffsetToAnimator(final MaskViewBindable bindable, Animator animator, final boolean end){
        if(bindable != null && animator != null){
            animator.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                }

                @Override public void onAnimationEnd(Animator animation) {
                    bindable.setMaskViewDragOffset(end ? 1 : 0);
                }

                @Override public void onAnimationCancel(Animator animation) {
                }

                @Override public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

}
