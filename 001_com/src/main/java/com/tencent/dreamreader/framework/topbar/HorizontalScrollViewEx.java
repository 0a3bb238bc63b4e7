package com.tencent.dreamreader.framework.topbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The channel bar's scroller; it can bring one tab fully into view.
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {

    public HorizontalScrollViewEx(Context context) {
        super(context);
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scrolls just far enough that the given descendant is fully on screen.
     */
    public void scrollToChild(View child) {
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(child, rect);
        int delta = computeScrollDeltaToGetChildRectOnScreen(rect);
        if (delta != 0) {
            smoothScrollBy(delta, 0);
        }
    }
}
