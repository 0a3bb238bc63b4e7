/*
 * Places each child at a fixed x,y offset given in its LayoutParams, measured from the top-left
 * padding corner. onMeasure sizes the layout to the farthest right and bottom child edge plus
 * padding, and onLayout positions children at their offsets and then notifies the optional layout
 * listener. Children must carry MyAbsoluteLayout.LayoutParams; other param types are converted,
 * with x and y at 0.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class MyAbsoluteLayout extends ViewGroup {
    private OnLayoutEventListener layoutListener;

    public void setOnLayoutEventListener(OnLayoutEventListener listener) {
        this.layoutListener = listener;
    }

    /**
     * Creates a new empty MyAbsoluteLayout.
     */
    public MyAbsoluteLayout(Context context) {
        super(context);
    }

    /**
     * Constructor used when this widget is created from a layout file.
     */
    public MyAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Children must be measured first, because the loop below reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are ignored in both measuring and layout, while INVISIBLE ones still
            // take space.
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childRight = lp.x + child.getMeasuredWidth();
                int childBottom = lp.y + child.getMeasuredHeight();
                maxWidth = Math.max(maxWidth, childRight);
                maxHeight = Math.max(maxHeight, childBottom);
            }
        }

        // Example: children at x=10 width 50 and x=100 width 20 give maxWidth 120; with 8 px
        // padding on each side the width is 136, and resolveSize then takes the exact size from an
        // EXACTLY spec or caps it at an AT_MOST limit.
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        int height = maxHeight + getPaddingTop() + getPaddingBottom();

        height = Math.max(height, getSuggestedMinimumHeight());
        width = Math.max(width, getSuggestedMinimumWidth());

        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);

    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params are sized to wrap content and placed at 0,0.
        return new MyAbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Example: with 8 px left padding and lp.x 30, the child's left edge is at 38.
            int childLeft = paddingLeft + lp.x;
            int childTop = paddingTop + lp.y;
            child.layout(childLeft, childTop,
                    childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }

        // Runs after every layout pass, once all children are placed, so positions read in the
        // callback are current.
        if (layoutListener != null) {
            layoutListener.onLayoutEvent();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MyAbsoluteLayout.LayoutParams(getContext(), attrs);
    }

    // Override to allow type-checking of LayoutParams.
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MyAbsoluteLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params get x and y of 0, so a child added with foreign params appears at the
        // top-left.
        return new LayoutParams(p);
    }

    /**
     * Per-child layout information associated with MyAbsoluteLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Offsets in pixels from the padded content origin.
         */
        public int x;
        public int y;

        public LayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            // Only width and height are read from XML; x and y stay 0.
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public interface OnLayoutEventListener {
        public void onLayoutEvent();
    }
}
