/*
 * Abstract full-screen overlay that inflates a layout chosen by a subclass as its content, stacks
 * it above an icon view, and fades itself out and detaches from its parent when dismissed. The
 * constructor runs initView and then initListeners, so subclass overrides can rely on contentView
 * and icon already existing, and a touch on the overlay calls dismiss. dismiss does nothing unless
 * visible is true. Otherwise it starts the fade-out and cancels any held Rx subscription, and the
 * last fade-out frame removes the view and clears visible. Subclasses report user choices through
 * the shared dislikeListener.
 */
package com.tencent.dreamreader.common.View.ListItem.dislikereson;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.dreamreader.R;
import com.tencent.news.utils.view.DimenUtils;
import com.tencent.news.utils.view.ViewHelper;

import rx.Subscription;

public abstract class BaseFullScreenDislikeView extends FrameLayout{

    /**
     * Sixteen dp converted to pixels once, when the class is loaded.
     */
    public static final int DEFAULT_PADDING = DimenUtils.dpToPixelSize(16);
    private ViewGroup.LayoutParams defaultLayoutParams;
    protected Context context;
    protected View contentView;
    protected boolean visible;
    protected Subscription subscription;
    protected ImageView icon;
    protected ValueAnimator fadeInAnimator;
    protected ValueAnimator fadeOutAnimator;
    /**
     * Milliseconds for both fades. It is read only when initAnimators first builds them, so
     * changing it later does not affect animators that already exist.
     */
    protected int animationDuration = 150;
    protected OnDislikeListener dislikeListener;

    public BaseFullScreenDislikeView(Context context) {
        this(context,null);
    }
    public BaseFullScreenDislikeView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Both overridable init steps run inside this superclass constructor, so subclass overrides
     * execute before the subclass's own field initializers. initView must come first because
     * initListeners attaches to contentView.
     */
    public BaseFullScreenDislikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListeners();
    }

    protected void initView(Context context) {
        this.context = context;
        // Inflated with this as parent for layout params but not attached, so it is added
        // explicitly on the next line.
        contentView = LayoutInflater.from(context).inflate(getDislikeViewLayout(),this,false);
        ViewHelper.addViewSafe(this,contentView);

        icon = new ImageView(context);
        icon.setId(R.id.q);
        addView(icon,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        // The icon was added after the content, so without this it would draw on top of it.
        contentView.bringToFront();
    }

    protected abstract int getDislikeViewLayout();

    protected void initListeners() {
        // Touches outside the content view dismiss this view.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.equals(contentView)) {return false;}
                dismiss();
                return true;
            }
        });
        // Consumes clicks on the content so they are not treated as outside touches.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds one match-parent params object lazily and returns that same instance on every later
     * call.
     */
    public ViewGroup.LayoutParams getDefaultLayoutParams() {
        if (defaultLayoutParams == null) {
            defaultLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return defaultLayoutParams;
    }

    public void dismiss() {
        if (!visible) {
            return;
        }
        startHideAnimation();
        unsubscribe();
    }


    /**
     * Each animator is built once and then reused. Both drive this view's alpha, easing in when
     * appearing and easing out when fading away.
     */
    protected void initAnimators() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(animationDuration);
            fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setAlpha((float) animation.getAnimatedValue());
                }
            });
            fadeInAnimator.setInterpolator(new AccelerateInterpolator());
        }
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(animationDuration);
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setAlpha((float) animation.getAnimatedValue());
                    // On the final frame the overlay detaches itself and is marked hidden, so a
                    // later dismiss returns early.
                    if (animation.getAnimatedFraction() >= 1) {
                        removeSelf();
                        visible = false;
                    }
                }
            });
            fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
        }
    }

    protected boolean isAnimating() {
        return fadeInAnimator != null && fadeInAnimator.isRunning() || fadeOutAnimator != null && fadeOutAnimator.isRunning();
    }

    protected void startHideAnimation() {
        initAnimators();
        // If either fade is already running, the fade-out is not started by this call.
        if (!isAnimating())
            fadeOutAnimator.start();
    }

    protected void removeSelf() {
        if(getParent()!=null)
        ((ViewGroup)getParent()).removeView(this);
    }


    public void setOnDislikeListener(OnDislikeListener listener){
        this.dislikeListener = listener;
    }

    /**
     * Clearing the field makes repeated calls no-ops.
     */
    protected void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
