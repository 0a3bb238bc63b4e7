/*
 * ViewPagerEx subclass with the two standard view constructors and no added state.
 */
package com.tencent.dreamreader.framework.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx;

public class HomeContentViewPager extends ViewPagerEx {

    public HomeContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeContentViewPager(Context context) {
        super(context);
    }

    /**
     * Only forwards to the superclass, so layout behaviour is unchanged.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
