/*
 * Moves and fades a page's content view and its companion views during a vertical drag, then
 * either animates the page off screen or springs it back to a rest position. updateProgress places
 * the views for a given drag offset, while slideOut and springBack each build a fresh AnimatorSet
 * stored in animatorSet. Both return early while the previous set is still running, so two of
 * these sets never overlap. The mask tied to host is refreshed on each drag step and bound to each
 * animation through MaskViewUtils. Top and bottom views are held weakly and may be gone by the
 * time they are used.
 */
package com.tencent.dreamreader.components.slidingout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.tencent.news.utils.platform.ScreenUtils;
import com.tencent.news.utils.view.ViewHelper;

import java.lang.ref.WeakReference;

/**
 * 侧滑退出 - 动画执行器
 */
public class SlidingOutAnimator {

    /**
     * Used to quit the page when slideOut ends and to reach the window decor view in springBack;
     * each use first checks its type (SlidingBaseActivity or Activity) and does nothing otherwise.
     */
    private Context context;
    /**
     * Handed to MaskViewUtils so the mask is refreshed on drag steps and follows the running
     * animations.
     */
    private MaskViewBindable host;
    private View contentView;
    private View sideView;
    private View overlayView;
    private View backgroundView;

    /**
     * Weak references, so these two views can be collected; the animation methods read get() each
     * time and skip a null result.
     */
    private WeakReference<View> topViewRef;
    private WeakReference<View> bottomViewRef;

    /**
     * Last set built by slideOut or springBack; isAnimating reads it to refuse starting a second
     * animation on top of a running one.
     */
    private AnimatorSet animatorSet;

    /**
     * The last two parameters are wrapped in weak references at once, while the other four views
     * are held strongly for the animator's lifetime.
     */
    public SlidingOutAnimator(Context context, MaskViewBindable host, View contentView, View sideView, View overlayView, View backgroundView, View topViewRef, View bottomViewRef) {
        this.context = context;
        this.host = host;
        this.contentView = contentView;
        this.sideView = sideView;
        this.overlayView = overlayView;
        this.backgroundView = backgroundView;

        this.topViewRef = new WeakReference<>(topViewRef);
        this.bottomViewRef = new WeakReference<>(bottomViewRef);
    }

    /**
     * 根据进度更新各组件位置与透明度
     */
    public void updateProgress(float baseY, float offsetY, boolean slideScreen) {
        // 让内容视图跟着手势移动
        ViewHelper.setViewY(contentView, baseY + offsetY);
        // 同时刷新遮盖视图
        MaskViewUtils.refreshMaskView(host);

        // 透明度（slideScreen 时直接为 0）
        float alpha = 0f;
        if (!slideScreen) {
            // Alpha falls linearly with drag distance in either direction: offset 0 gives 1,
            // offset -120 gives 1 - 0.5 = 0.5, and any offset of 240 or more clamps to 0.
            float progress = Math.abs(offsetY) / 240f;
            alpha = Math.max(0, 1 - progress);
        }
        // 将透明度设于关键view上
        ViewHelper.setViewAlpha(sideView, alpha);
        ViewHelper.setViewAlpha(topViewRef.get(), alpha);
        ViewHelper.setViewAlpha(bottomViewRef.get(), alpha);

        // 阴影的透明度控制
        ViewHelper.setViewAlpha(overlayView, alpha);
    }

    /**
     * False before any animation has been built, and again once the last set has ended or been
     * cancelled.
     */
    public boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    /**
     * 退出动画
     */
    public void slideOut(final boolean isSlidingUp) {
        if (isAnimating()) {
            return;
        }

        // 关闭页面时，各关键view顺路退出
        int closeOffset;
        float from;

        // The content target is one screen height past an edge: with a 1920-pixel screen it ends
        // at y -1920 when sliding up and at y 1920 when sliding down.
        int screenHeight = ScreenUtils.getScreenHeight();
        float startY = contentView.getY();
        if (isSlidingUp) {
            // 往上走，离开屏幕
            from = screenHeight;
            closeOffset = -screenHeight;
        } else {
            from = closeOffset = screenHeight;
        }

        // Starts from the current y so the exit continues from where the drag left the content
        // rather than from its rest position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "y", startY, closeOffset);
        // Setting the duration on the set makes every child animator in it last 300 ms as well.
        animatorSet = new AnimatorSet().setDuration(300);
        AnimatorSet.Builder builder = animatorSet.play(animator);

        // Only the views on the exit side move: sliding down carries the side and bottom views to
        // the same off-screen y as the content, sliding up moves only the top view.
        if (!isSlidingUp) {
            // 往下走
            if (sideView != null) {
                ObjectAnimator sideAnimator = ObjectAnimator.ofFloat(sideView, "y", sideView.getY(), from);
                builder.with(sideAnimator);
            }

            View bottomView = bottomViewRef.get();
            if (bottomView != null) {
                ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "y", bottomView.getY(), from);
                builder.with(bottomAnimator);
            }
        } else {
            // 往上走
            View topView = topViewRef.get();
            if (topView != null) {
                // Ending at minus its own height puts the top view's bottom edge exactly at the
                // top of the screen.
                ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "y", topView.getY(), - topView.getHeight());
                builder.with(topAnimator);
            }
        }

        // The mask refresh is tied to the content animator alone, while the drag-offset binding
        // receives the whole set, with true here and false in springBack.
        MaskViewUtils.bindRefreshToAnimator(host, animator);
        MaskViewUtils.bindDragOffsetToAnimator(host, animatorSet, true);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Runs once the set finishes, and also after a cancel, because Animator calls
            // onAnimationEnd after onAnimationCancel; the page quits only when context is a
            // SlidingBaseActivity.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 退出页面
                if (context instanceof SlidingBaseActivity) {
                    ((SlidingBaseActivity) context).quitActivity(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * 复位动画
     *
     * <p>
     *     避免中途点击时造成多个动画同时存在
     * </p>
     *
     * @param resetY    复位位置
     */
    public void springBack(float resetY) {
        if (isAnimating()) {
            return;
        }

        // 阴影的动画需要单独设置
        ViewHelper.setViewAlpha(overlayView, 1);

        // The capital "Y" still resolves to setY, because ObjectAnimator capitalises the property
        // name when it looks up the setter.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "Y", contentView.getY(), resetY);
        animatorSet = new AnimatorSet().setDuration(260);
        // The overshoot carries the content slightly past resetY before it settles on that
        // position.
        animatorSet.setInterpolator(new OvershootInterpolator());
        AnimatorSet.Builder builder = animatorSet.play(animator);

        // 恢复窗口透明度
        if (context instanceof Activity) {
            final ViewGroup container = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(container, "alpha",
                    container.getAlpha(), 1);
            builder.with(alphaAnimator);
        }

        // 恢复其它关键视图的透明度
        if (sideView != null) {
            ObjectAnimator sideAlphaAnimator = ObjectAnimator.ofFloat(sideView, "alpha", sideView.getAlpha(), 1);
            builder.with(sideAlphaAnimator);
        }

        View topView = topViewRef.get();
        if (topView != null) {
            ObjectAnimator topAlphaAnimator = ObjectAnimator.ofFloat(topView, "alpha", topView.getAlpha(), 1);
            builder.with(topAlphaAnimator);
        }

        View bottomView = bottomViewRef.get();
        if (bottomView != null) {
            ObjectAnimator bottomAlphaAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", bottomView.getAlpha(), 1);
            builder.with(bottomAlphaAnimator);
        }
        animatorSet.start();

        MaskViewUtils.bindRefreshToAnimator(host, animator);
        MaskViewUtils.bindDragOffsetToAnimator(host, animatorSet, false);

        // 复原背景色
        fadeBackground(backgroundView, 260);
    }

    /**
     * 背景色渐变还原
     *
     * @param view          背景颜色有透明的视图
     * @param animateDuration   渐变时长
     */
    private void fadeBackground(final View view, long animateDuration) {
        // Only a ColorDrawable background is animated; a null view, a null background or any other
        // drawable type leaves the background unchanged.
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof ColorDrawable) {
                int start = ((ColorDrawable) drawable).getColor();
                int end = toOpaque(start);
                // Tweens from the current color to the same RGB at full alpha, for example
                // 0x80336699 to 0xFF336699, with ArgbEvaluator interpolating each channel.
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
                animator.setDuration(animateDuration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Keeps the red, green and blue channels and forces the alpha byte to 0xff.
     */
    private int toOpaque(int color) {
        return Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color));
    }

}
