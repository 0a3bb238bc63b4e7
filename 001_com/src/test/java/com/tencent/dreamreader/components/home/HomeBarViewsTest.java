/*
 * Builds two kinds of home view directly on a plain Activity and checks them. A HomeFindScrollView
 * is given a scroll contract whose maximum distance is 100. After one touch it must be exactly 100
 * taller than its parent. BriefTitleBar and HomeTitleBar each get a two-tab list and then a
 * three-tab list. After one tab is selected, both must hold 5 children.
 */
package com.tencent.dreamreader.components.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.home.find.view.HomeFindScrollView;
import com.tencent.dreamreader.components.home.view.BriefTitleBar;
import com.tencent.dreamreader.components.home.view.HomeTitleBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home views that no screen builds yet: the find page's scrolling container and the tab bars. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class HomeBarViewsTest {

    /** Laid out before any touch, the container grows by the contract's scroll distance once a touch reads it. */
    @Test
    public void theFindContainerIsTallEnoughToScrollByItsMaximum() {
        // visible() attaches the window, so the view is laid out and both heights are real.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        HomeFindScrollView view = new HomeFindScrollView(activity);
        // Only getMaxScrollDistance affects the result here. The other methods return fixed
        // values: at the top, and a header size of 0.
        view.setMScrollContract(new HomeFindScrollView.ScrollContract() {
            @Override public void onScrollChanged(int scrollX, int scrollY) { }
            @Override public float getMaxScrollDistance() { return 100f; }
            @Override public boolean isAtTop() { return true; }
            @Override public int getHeaderSize() { return 0; }
        });
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs the first layout before the touch, so any growth measured afterwards comes from the
        // touch.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (50, 50) with meta state 0, using the same down time and event
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Runs the layout pass that the touch started.
        shadowOf(Looper.getMainLooper()).idle();
        // For example, a parent 800 high requires the view to be 900 high.
        assertEquals(((View) view.getParent()).getHeight() + 100, view.getHeight());
    }

    /** In both tab bars, tabs set a second time replace the first ones, and a tab can then be selected. */
    @Test
    public void theBriefTitleBarShowsOnlyTheTabsSetLast() {
        // These bars are never attached to a window, so only their child counts are checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BriefTitleBar bar = new BriefTitleBar(activity, Robolectric.buildAttributeSet().build());
        bar.setItemList(new ArrayList<>(Arrays.asList("推荐", "热点")));
        bar.setItemList(new ArrayList<>(Arrays.asList("推荐", "热点", "故事")));
        // Index 1 lies within the three-tab list that was set last.
        bar.setCurrentItem(1);
        assertEquals(5, bar.getChildCount());

        HomeTitleBar homeBar = new HomeTitleBar(activity, Robolectric.buildAttributeSet().build());
        homeBar.setItemList(new ArrayList<>(Arrays.asList("推荐", "热点")));
        homeBar.setItemList(new ArrayList<>(Arrays.asList("推荐", "热点", "故事")));
        homeBar.setCurrentItem(1);
        // HomeTitleBar must end with the same count of 5 as BriefTitleBar.
        assertEquals(5, homeBar.getChildCount());
    }
}
