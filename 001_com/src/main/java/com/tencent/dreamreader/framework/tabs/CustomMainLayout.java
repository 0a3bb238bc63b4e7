/*
 * Stacks children vertically by their layout_gravity. TOP and CENTER children stack down from the
 * top, and BOTTOM children stack up from the bottom. Children with gravity 0 or FILL sit at their
 * top margin and ignore the docked ones. onMeasure stores each child's top and bottom edges in its
 * LayoutParams, and onLayout only reads them, so layout depends on a prior measure. Horizontally,
 * each child spans the full width less its left and right margins.
 */
package com.tencent.dreamreader.framework.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomMainLayout extends ViewGroup {
    /**
     * Sizes from the last onMeasure specs. onLayout uses layoutWidth for each child's right edge.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    // Children in measuring order: top/bottom docked first, then centered, then filling views.
    private ArrayList<View> orderedChildren = new ArrayList<>();

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Only layout_gravity is read from XML, at index 0 of this array; it stays 0 when absent.
         */
        private static final int[] LAYOUT_ATTRS = new int[]{android.R.attr.layout_gravity};
        int gravity = 0;
        /**
         * Child edges in pixels, written by onMeasure and read by onLayout. Both are 0 until the
         * child is first measured.
         */
        int positionBottom = 0;
        int positionTop = 0;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray array = c.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
            this.gravity = array.getInt(0, 0);
            array.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Only this copy keeps gravity; the other copying constructors leave it at 0, which means
         * fill.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public CustomMainLayout(Context context) {
        super(context);
    }

    public CustomMainLayout(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public CustomMainLayout(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Params of any other class fail this check, so the framework converts them through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return (layoutParams instanceof LayoutParams) && super.checkLayoutParams(layoutParams);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source has them; otherwise only width and height carry over.
        // Gravity survives only from this class's own params.
        return p instanceof LayoutParams ? new LayoutParams((LayoutParams) p) : p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Turns a layout size into a child spec.
     */
    private int makeChildMeasureSpec(int layoutSize, int maxSize) {
        int resultSize = 0;
        int resultMode = 0;
        switch (layoutSize) {
            case LayoutParams.WRAP_CONTENT:
                resultMode = MeasureSpec.AT_MOST;
                resultSize = layoutSize;
                break;
            case LayoutParams.MATCH_PARENT:
                resultMode = MeasureSpec.EXACTLY;
                // MATCH_PARENT takes the space offered, exactly. When none is left (0 or less),
                // the child gets exactly 0.
                if (maxSize <= 0) {
                    resultSize = 0;
                    break;
                } else {
                    resultSize = maxSize;
                    break;
                }
            // A fixed size is used exactly even when it exceeds maxSize: a 300px child offered
            // 200px is still measured at 300.
            default:
                resultMode = MeasureSpec.EXACTLY;
                resultSize = layoutSize;
                break;
        }
        return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    private void sortChildren() {
        int childCount = getChildCount();
        // The cached order is rebuilt only when the child count changes. A gravity change, or a
        // swapped child, that leaves the count the same keeps the old order.
        if (this.orderedChildren.size() != childCount) {
            this.orderedChildren.clear();
            ArrayList<View> fillViews = new ArrayList<>();
            ArrayList<View> centerViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
                // FILL and no gravity (0) go last, and CENTER comes before them. Docked children,
                // such as TOP and BOTTOM, keep child order at the front.
                if (gravity == Gravity.FILL || gravity == 0) {
                    fillViews.add(child);
                } else if (gravity == Gravity.CENTER) {
                    centerViews.add(child);
                } else {
                    this.orderedChildren.add(child);
                }
            }
            this.orderedChildren.addAll(centerViews);
            this.orderedChildren.addAll(fillViews);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Vertical edges come from onMeasure. The horizontal span is the full width less the
        // margins, whatever width the child measured.
        Iterator<View> it = this.orderedChildren.iterator();
        while (it.hasNext()) {
            View child = it.next();
            LayoutParams childLp = (LayoutParams) child.getLayoutParams();
            child.layout(childLp.leftMargin, childLp.positionTop, this.layoutWidth - childLp.rightMargin, childLp.positionBottom);
        }
    }

    /**
     * MATCH_PARENT both ways with gravity 0, so a child added without params fills the layout.
     */
    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever their mode, and setMeasuredDimension reports them
        // unchanged, so this layout always takes all the space offered.
        this.layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
        sortChildren();
        int childCount = getChildCount();
        int usedHeight = 0;
        // usedHeight grows down from the top and usedHeightBottom shrinks up from the bottom.
        // Later TOP, CENTER and BOTTOM children get only the band between the two.
        int usedHeightBottom = this.layoutHeight;
        for (int i = 0; i < childCount; i++) {
            View child = this.orderedChildren.get(i);
            if (child.getVisibility() != View.GONE) {
                LayoutParams childLp = (LayoutParams) child.getLayoutParams();
                int childHeight = childLp.height;
                int childWidth = childLp.width;
                int gravity = childLp.gravity;
                if (gravity == 0) {
                    child.measure(makeChildMeasureSpec(childWidth, (this.layoutWidth - childLp.leftMargin) - childLp.rightMargin), makeChildMeasureSpec(childHeight, (this.layoutHeight - childLp.topMargin) - childLp.bottomMargin));
                    childLp.positionTop = childLp.topMargin;
                    childLp.positionBottom = childLp.positionTop + child.getMeasuredHeight();
                } else if (gravity == Gravity.CENTER || gravity == Gravity.TOP) {
                    child.measure(makeChildMeasureSpec(childWidth, (this.layoutWidth - childLp.leftMargin) - childLp.rightMargin), makeChildMeasureSpec(childHeight, ((usedHeightBottom - usedHeight) - childLp.topMargin) - childLp.bottomMargin));
                    childLp.positionTop = childLp.topMargin + usedHeight;
                    childLp.positionBottom = childLp.positionTop + child.getMeasuredHeight();
                    usedHeight = childLp.positionBottom + childLp.bottomMargin;
                } else if (gravity == Gravity.BOTTOM) {
                    child.measure(makeChildMeasureSpec(childWidth, (this.layoutWidth - childLp.leftMargin) - childLp.rightMargin), makeChildMeasureSpec(childHeight, ((usedHeightBottom - usedHeight) - childLp.topMargin) - childLp.bottomMargin));
                    // Anchored at the current bottom edge less its margin. usedHeightBottom then
                    // moves up to just above its top margin.
                    childLp.positionBottom = usedHeightBottom - childLp.bottomMargin;
                    childLp.positionTop = childLp.positionBottom - child.getMeasuredHeight();
                    usedHeightBottom = childLp.positionTop - childLp.topMargin;
                } else if (gravity == Gravity.FILL) {
                    // FILL passes this layout's own specs straight through, so neither margins nor
                    // docked bands shrink it; only its top edge moves down by topMargin.
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                    childLp.positionTop = childLp.topMargin;
                    childLp.positionBottom = childLp.positionTop + child.getMeasuredHeight();
                }
            }
        }
        setMeasuredDimension(this.layoutWidth, this.layoutHeight);
    }
}
