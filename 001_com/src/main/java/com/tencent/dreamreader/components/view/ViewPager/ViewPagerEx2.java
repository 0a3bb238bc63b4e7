package com.tencent.dreamreader.components.view.ViewPager;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.TouchEventDispatcher;

/**
 * ViewPagerEx that remembers the page view now shown, for the image preview.
 */
public class ViewPagerEx2 extends ViewPagerEx {
    private TouchEventDispatcher currentView;

    public ViewPagerEx2(Context context) {
        super(context);
    }

    public ViewPagerEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventDispatcher getCurrentView() {
        return currentView;
    }

    public void setCurrentView(TouchEventDispatcher currentView) {
        this.currentView = currentView;
    }
}
