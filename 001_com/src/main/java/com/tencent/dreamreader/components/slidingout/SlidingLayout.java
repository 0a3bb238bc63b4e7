/*
 * checkGesture judges each touch gesture once, and only then are its moves fed to a
 * ViewDragHelper, whose DragCallback moves the last child horizontally. Every position change
 * turns the panel's left edge into slideOffset. That value drives the mask view, the listener, the
 * fade and shadow drawn in dispatchDraw, and the re-offset in onLayout. A release settles the
 * panel at 0 or at the full width, frame by frame through computeScroll. The idle state then sets
 * open and reports opened or closed.
 */
package com.tencent.dreamreader.components.slidingout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.common.util.TipsToast;

/**
 * 侧滑关闭容器.
 * Holds the activity's content (the panel). Dragging the panel to the right reveals the mask view
 * behind it; released past the drag offset or flung fast enough, the panel opens fully, which the
 * listener takes as closing the page. Otherwise it slides back.
 */
public class SlidingLayout extends FrameLayout {

    /**
     * 侧滑事件监听
     */
    public interface PanelSlideListener {
        /**
         * @param slideOffset 0 (closed) ~ 1 (fully opened)
         */
        void onPanelSlide(View panel, float slideOffset);

        /**
         * Fires when the helper goes idle with slideOffset at 1 or more; open is already true by
         * then.
         */
        void onPanelOpened(View panel);

        /**
         * Fires on idle with slideOffset at 0 or below, as after a short drag that slid back.
         */
        void onPanelClosed(View panel);
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;

    private PanelSlideListener panelSlideListener;
    private Drawable shadowDrawable;
    private int sliderFadeColor;
    private DimMaskView maskView;

    /**
     * Either flag, like a missing panel, blocks capture, interception and opening on release; see
     * isSlideBlocked.
     */
    private boolean slidingDisabled;
    private boolean unSlideMode;
    /**
     * These are kept here as well as on the mask, so a mask set later still gets the current
     * choice.
     */
    private boolean cloneEnabled = true;
    private boolean needDimMaskView = true;
    private boolean showVelocity;
    private int minVelocity = SlidingDimens.maxSlideDistance;
    private float dragOffsetPercent = SlidingDimens.slideRatio;
    private float slideAngle = 0.6f;

    /** 0 ~ 1 */
    private float slideOffset;
    /**
     * Only set when the drag helper goes idle, so it keeps its old value while a drag or settle
     * runs.
     */
    private boolean open;

    /** 手指移动超过此距离才开始判断侧滑 (px), 不小于系统 touch slop */
    private int slideThreshold;
    /** 大于 0 时只有从左边缘此宽度内按下才能侧滑 (px) */
    private int edgeWidth;

    private float downX;
    private float downY;
    /** 本次手势已判定为向右的侧滑 */
    private boolean gestureAccepted;
    /** 本次手势不是向右的侧滑 */
    private boolean gestureRejected;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    /**
     * 露出区域上的渐变颜色, 0 为不画.
     */
    public void setSliderFadeColor(int color) {
        sliderFadeColor = color;
    }

    /**
     * 画在面板左侧的阴影, 宽度取其 intrinsic width.
     */
    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    public void setMaskView(DimMaskView view) {
        maskView = view;
        // Hands the current clone and dim flags to the new mask at once, so the order of the
        // setters doesn't matter.
        if (maskView != null) {
            maskView.setCloneEnabled(cloneEnabled);
            maskView.setDimEnabled(needDimMaskView);
        }
    }

    public void setCloneEnabled(boolean enabled) {
        cloneEnabled = enabled;
        if (maskView != null) {
            maskView.setCloneEnabled(enabled);
        }
    }

    public void setNeedDimMaskView(boolean need) {
        needDimMaskView = need;
        if (maskView != null) {
            maskView.setDimEnabled(need);
        }
    }

    public void setSlidingDisabled(boolean disabled) {
        slidingDisabled = disabled;
    }

    public boolean isSlidingDisabled() {
        return slidingDisabled;
    }

    /**
     * 不可侧滑模式: the panel can no longer be dragged open, and a drag in progress slides back.
     */
    public void setUnSlideMode(boolean enable) {
        unSlideMode = enable;
        if (enable) {
            closePanel();
        }
    }

    /**
     * @param velocity 松手时超过此速度 (px/s) 即打开
     */
    public void setMinVelocity(int velocity) {
        minVelocity = velocity;
    }

    /**
     * @param percent 松手时超过此拖动比例即打开
     */
    public void setDragOffsetPercent(float percent) {
        dragOffsetPercent = percent;
    }

    public void setShowVelocity(boolean show) {
        showVelocity = show;
    }

    /**
     * @param tan 手势纵向/横向位移之比的上限
     */
    public void setSlideAngle(float tan) {
        slideAngle = tan;
    }

    public void setSlideThreshold(int threshold) {
        slideThreshold = threshold;
    }

    public void setEdgeWidth(int width) {
        edgeWidth = width;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isSliding() {
        return dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    /**
     * Called by the activity once the mask view holds the previous page.
     *
     * @param reinit the mask takes the current drag offset again
     */
    public void onMaskViewBound(boolean reinit) {
        // With reinit the mask jumps to the panel's current offset, e.g. 0.25 when the panel's
        // left edge is a quarter of the width in.
        if (reinit && maskView != null) {
            maskView.setDragOffset(slideOffset);
        }
    }

    private View getPanel() {
        // The panel is the last-added child; with no children nothing can slide.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private boolean isSlideBlocked() {
        return slidingDisabled || unSlideMode || getPanel() == null;
    }

    private void closePanel() {
        View panel = getPanel();
        // Skips a panel already at 0 and one already settling. smoothSlideViewTo returns false
        // when there is no distance to cover, and then no frame is scheduled.
        if (panel != null && panel.getLeft() > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_SETTLING
                && dragHelper.smoothSlideViewTo(panel, 0, panel.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Decides once per gesture, after the slide threshold, whether it is a rightward slide within
     * the slide angle, started inside the edge width, that no child would scroll instead.
     */
    private void checkGesture(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts undecided, except that a down right of a set edge width is
                // rejected at once, e.g. edgeWidth 40 and downX 100.
                downX = ev.getX();
                downY = ev.getY();
                gestureAccepted = false;
                gestureRejected = edgeWidth > 0 && downX > edgeWidth;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!gestureAccepted && !gestureRejected) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // E.g. touch slop 16 with slideThreshold 0 gives 16, and slideThreshold 40
                    // gives 40; nothing is decided until either axis passes it.
                    int threshold = Math.max(touchSlop, slideThreshold);
                    if (Math.abs(dx) > threshold || Math.abs(dy) > threshold) {
                        // Rejected when dx is zero or negative, or when the move is too steep
                        // (slideAngle 0.6, dx 20: dy 12 passes, dy 13 fails), or when content
                        // under the down point can still scroll.
                        gestureRejected = dx <= 0 || Math.abs(dy) > dx * slideAngle
                                || canScrollRight(getPanel(), (int) downX, (int) downY);
                        gestureAccepted = !gestureRejected;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Whether a view under the point can still scroll its content towards the left edge.
     */
    private boolean canScrollRight(View view, int x, int y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        // Direction -1 asks whether the view is scrolled away from its left edge; a rightward drag
        // would scroll it back, so it keeps the gesture.
        if (view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Moves the point into the group's content coordinates, which its children's bounds
            // use: x 300, left 0 and scrollX 100 give 400.
            int localX = x + view.getScrollX() - view.getLeft();
            int localY = y + view.getScrollY() - view.getTop();
            // Checks from the last child to the first; any child under the point that can scroll
            // claims the gesture.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (localX >= child.getLeft() && localX < child.getRight() && localY >= child.getTop()
                        && localY < child.getBottom() && canScrollRight(child, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The drag helper sees every event of a gesture but the moves before it is accepted.
     */
    private boolean shouldPassToHelper(MotionEvent ev) {
        checkGesture(ev);
        // Downs, ups and cancels always go through, but a move goes through only after acceptance,
        // so the helper's first move is already past the threshold.
        return ev.getActionMasked() != MotionEvent.ACTION_MOVE || gestureAccepted;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSlideBlocked()) {
            // Drops the helper's state for this gesture so it can't capture the panel later.
            dragHelper.cancel();
            return false;
        }
        if (!shouldPassToHelper(ev)) {
            // A rejected gesture also clears the helper's down state; an undecided one keeps it
            // for when the gesture is accepted.
            if (gestureRejected) {
                dragHelper.cancel();
            }
            return false;
        }
        // From here the helper decides; once it captures the panel this returns true and the
        // children receive a cancel.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSlideBlocked()) {
            // Slides back a panel left partly open before the block was set.
            closePanel();
            return false;
        }
        // The down event already reached the helper in onInterceptTouchEvent; given again here,
        // the helper would capture the panel before the gesture is judged.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && shouldPassToHelper(ev)) {
            dragHelper.processTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle by one frame; it returns true while the panel still moves, so
        // another frame is requested.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout puts the panel back at 0; keep it where it was slid to.
        View panel = getPanel();
        if (panel != null && slideOffset > 0) {
            // E.g. width 1080 and slideOffset 0.5 shift the panel 540 px right again.
            panel.offsetLeftAndRight((int) (slideOffset * getWidth()));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View panel = getPanel();
        if (panel == null || slideOffset <= 0) {
            return;
        }
        int panelLeft = panel.getLeft();
        if (sliderFadeColor != 0) {
            // The fade thins as the panel opens: alpha 153 at offset 0.25 gives 114, and alpha 0
            // at offset 1.
            int alpha = (int) (Color.alpha(sliderFadeColor) * (1 - slideOffset));
            canvas.save();
            canvas.clipRect(0, 0, panelLeft, getHeight());
            canvas.drawColor((alpha << 24) | (sliderFadeColor & 0xFFFFFF));
            canvas.restore();
        }
        if (shadowDrawable != null) {
            // Draws a band as wide as the drawable, ending at the panel's left edge and as tall as
            // the panel.
            shadowDrawable.setBounds(panelLeft - shadowDrawable.getIntrinsicWidth(), panel.getTop(), panelLeft,
                    panel.getBottom());
            shadowDrawable.draw(canvas);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getPanel() && !isSlideBlocked();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets ViewDragHelper count horizontal motion toward its slop for this
            // child.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Holds the left edge between 0 and the full width, so the panel never moves left of
            // its resting place.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only a host context that is a MaskViewBindable gets this call; other hosts slide
            // without binding.
            if (state == ViewDragHelper.STATE_DRAGGING && getContext() instanceof MaskViewBindable) {
                // 拖动开始时绑定上一个界面的快照
                ((MaskViewBindable) getContext()).bindWithMaskView(false);
            } else if (state == ViewDragHelper.STATE_IDLE) {
                View panel = getPanel();
                // A settle that stops strictly between 0 and 1 leaves open and the listener alone.
                if (slideOffset >= 1) {
                    open = true;
                    if (panelSlideListener != null) {
                        panelSlideListener.onPanelOpened(panel);
                    }
                } else if (slideOffset <= 0) {
                    open = false;
                    if (panelSlideListener != null) {
                        panelSlideListener.onPanelClosed(panel);
                    }
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // E.g. left 270 in a 1080-wide layout gives 0.25; a zero width gives 0 instead of a
            // division.
            slideOffset = getWidth() > 0 ? (float) left / getWidth() : 0;
            if (maskView != null) {
                maskView.setDragOffset(slideOffset);
            }
            if (panelSlideListener != null) {
                panelSlideListener.onPanelSlide(changedView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (showVelocity) {
                TipsToast.getInstance().showTips("velocity: " + (int) xvel + " / " + minVelocity);
            }
            // Opens on a rightward release faster than minVelocity at any offset, or on a still or
            // rightward release past dragOffsetPercent. E.g. with ratio 0.3, offset 0.4 and xvel
            // -50 the panel slides back. A block set during the drag always slides it back.
            boolean toOpen = !isSlideBlocked() && (xvel > minVelocity || (xvel >= 0 && slideOffset > dragOffsetPercent));
            dragHelper.settleCapturedViewAt(toOpen ? getWidth() : 0, releasedChild.getTop());
            invalidate();
        }
    }
}
