/*
 * Draws what sits behind a sliding page. While the drag offset is above zero, it either paints the
 * previous activity's content view, shifted and shrunk less as the drag grows, over a black fill
 * with a fading dim layer on top, or it paints only the dim layer; at zero it draws as an ordinary
 * FrameLayout. The previous activity and its content view are held only through weak references
 * set by setPreActivityInfo, so holding them here does not stop them being collected.
 * setDragOffset supplies the 0 to 1 progress that both the clone transform and the dim alpha read.
 */
package com.tencent.dreamreader.components.slidingout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.dreamreader.R;

import java.lang.ref.WeakReference;

public class DimMaskView extends FrameLayout {

    /** 左右各缩放 2% */
    private static float dimRatio = 0.04f;
    /** 是否启用克隆 */
    boolean cloneEnabled = true;
    /** 是否启用变暗 */
    boolean dimEnabled = true;
    /** 0~1 */
    float dragOffset;
    /** 克隆视图的引用 */
    WeakReference<View> cloneViewRef;
    /** 前一个activity的引用 */
    WeakReference<SlidingBaseActivity> preActivityRef;

    public DimMaskView(Context context) {
        super(context);
    }

    public DimMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DimMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置克隆视图
     */
    private void setCloneView(View v) {
        // The same referent keeps its existing reference object and returns early; any other view,
        // including null, clears the old reference and is wrapped anew.
        if (cloneViewRef != null && cloneViewRef.get() != null) {
            if (cloneViewRef.get() == v) {
                return;
            }
        }
        if (cloneViewRef != null) {
            cloneViewRef.clear();
        }
        cloneViewRef = new WeakReference<View>(v);
    }

    /**
     * 设置需要克隆的activity
     */
    public void setPreActivityInfo(SlidingBaseActivity activity) {
        // Passing the same activity again keeps the activity reference but looks its content view
        // up afresh, so the clone follows whatever view currently sits under android.R.id.content.
        if (preActivityRef != null) {
            SlidingBaseActivity referedActivity = preActivityRef.get();
            if (referedActivity != null && referedActivity == activity) {
                setCloneView(findContentView(referedActivity));
                return;
            }
        }
        if (preActivityRef != null) {
            preActivityRef.clear();
        }
        preActivityRef = new WeakReference<SlidingBaseActivity>(activity);
        // A null activity leaves an empty activity reference but does not touch the clone view
        // reference.
        if (activity != null) {
            setCloneView(findContentView(activity));
        }
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * 设置是否启用克隆功能
     */
    public void setCloneEnabled(boolean enabled) {
        cloneEnabled = enabled;
    }

    /**
     * 设置是否启用变暗功能
     */
    public void setDimEnabled(boolean enabled) {
        dimEnabled = enabled;
    }

    /**
     * 设置滑动比率
     */
    public void setDragOffset(float offset) {
        // Redraws only when the offset crosses the 0.01 threshold upward. For example, 0 to 0.2
        // invalidates, while 0.2 to 0.5 or 0.5 to 0 does not.
        boolean shouldInvalidate = dragOffset - 0f < 0.01f && offset - 0f >= 0.01f;
        dragOffset = offset;
        if (shouldInvalidate) {
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clone mode draws the dim layer whether or not a clone is available. With cloning off,
        // dimEnabled decides between the dim layer and normal drawing.
        if (dragOffset > 0) {
            if (cloneEnabled) {
                View cloneView = null;
                if (cloneViewRef != null) {
                    View referedView = cloneViewRef.get();
                    // A previous activity that is finishing is treated like a missing clone, so
                    // only the dim layer is drawn.
                    if (referedView != null && !isPreActivityFinishing()) {
                        cloneView = referedView;
                    }
                }
                if (cloneView != null) {
                    drawCloneView(cloneView, canvas);
                    drawDimBackground(canvas);
                }
                else {
                    drawDimBackground(canvas);
                }
            }
            else if (dimEnabled) {
                drawDimBackground(canvas);
            }
            else {
                super.draw(canvas);
            }
        }
        else {
            super.draw(canvas);
        }

    }

    /**
     * False when no activity was set or it has been collected.
     */
    private boolean isPreActivityFinishing() {
        Activity activity = null;
        if (preActivityRef != null) {
            activity = preActivityRef.get();
        }
        return activity != null && activity.isFinishing();
    }

    /**
     * 复制并做平移缩放 Draw proxy view.
     *
     * @param canvas the canvas
     */
    private void drawCloneView(View cloneView, Canvas canvas) {
        if (cloneView == null || canvas == null) {
            return;
        }
        // 画克隆视图
        // 背景画成黑的
        canvas.drawColor(Color.BLACK);
        int width = getWidth();
        int height = getHeight();
        // With width 1080, 1080 × 0.04 / 2 = 21.6 truncates to dx = 21. At dragOffset 0.5 the
        // canvas moves 10.5 and scales by 1 − 0.04 × 0.5 = 0.98; at 1 it is unmoved at full size.
        int dx = (int) (width * dimRatio / 2);
        int dy = (int) (height * dimRatio / 2);
        canvas.translate(dx * (1 - dragOffset), dy * (1 - dragOffset));
        canvas.scale(1 - dimRatio * (1 - dragOffset), 1 - dimRatio * (1 - dragOffset));
        cloneView.draw(canvas);
        // Asks for another frame from inside draw, so the clone keeps repainting while the offset
        // stays positive.
        invalidate();
    }

    /**
     * 画暗背景
     */
    private void drawDimBackground(Canvas canvas) {
        // 画暗背景
        Drawable maskDrawable = getContext().getResources().getDrawable(R.color.ei);
        // Fades out as the drag grows: dragOffset 0.25 gives (int)(0.75 × 255) = 191, and 1 gives
        // 0.
        maskDrawable.setAlpha((int) ((1 - dragOffset) * 255));
        int width = getWidth();
        int height = getHeight();
        maskDrawable.setBounds(0, 0, width, height);
        if (canvas != null) {
            maskDrawable.draw(canvas);
        } else {
            // Without a canvas, the mask is installed as this view's background instead of being
            // drawn.
            setBackgroundDrawable(maskDrawable);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the clone reference is cleared; the previous activity reference stays until
        // setPreActivityInfo replaces it.
        clearCloneViewRef();
    }

    private void clearCloneViewRef() {
        if (cloneViewRef != null) {
            cloneViewRef.clear();
        }
    }

    public Activity getPreActivity() {
        return preActivityRef != null ? preActivityRef.get() : null;
    }
}
