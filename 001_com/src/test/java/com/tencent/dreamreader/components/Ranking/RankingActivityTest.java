/*
 * Starts RankingActivity through its companion starter with a tab index and checks the list, the
 * share button and the tabs. The first test waits for the day list and checks the request's type
 * parameter. It then clicks a visible row, expects FragmentWrapperActivity to start, switches the
 * ViewPager to tab 1, and compares the leading name of each tab. ranked reads names from a tab's
 * adapter data. shownRow finds a visible row by a depth-first walk of the view tree. The second
 * test only checks that starting with index 1 opens the pager on that tab.
 */
package com.tencent.dreamreader.components.Ranking;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dreamreader.ResourceIds;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Ranking.data.RankingItemInfo;
import com.tencent.dreamreader.components.Ranking.fragment.RankingFragment;
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter;
import com.tencent.dreamreader.framework.fragment.FragmentWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class RankingActivityTest {

    @Test
    public void listsTheAnchorsAndOpensOne() throws Exception {
        // Waits for StartedApplication's image pipeline before the page starts.
        StartedApplication.awaitImagePipeline();
        RankingActivity.Companion.start(RuntimeEnvironment.getApplication(), 0);
        RankingActivity page = Robolectric.buildActivity(RankingActivity.class, nextStarted()).setup().get();
        assertTrue(until(() -> listed(page).contains("林小声")));
        // The list is already shown, so its request has been made; the short wait only fetches it.
        // Tab 0 asks with type day.
        assertEquals("day", StartedApplication.server.awaitRequest("v1/anchor/ranklist", 1000).param("type"));
        View share = page.findViewById(ResourceIds.ViewIds.rankTitleBar).findViewById(ResourceIds.ViewIds.rightBtn);
        // The title bar's right button is checked only once it turns visible, hence the wait
        // instead of a direct read.
        assertTrue(until(() -> share.getVisibility() == View.VISIBLE));
        // Clicks the first shown row root found in depth-first order. Rows of the page that is not
        // in view are skipped.
        shownRow(page.getWindow().getDecorView()).performClick();
        assertEquals(FragmentWrapperActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The day's ranking goes by the day's listens, the overall one by all listens.
        ViewPager pager = page.findViewById(ResourceIds.ViewIds.rankViewPager);
        RankingPagerAdapter tabs = (RankingPagerAdapter) pager.getAdapter();
        // false turns off the scroll animation, so the page switch happens at once.
        pager.setCurrentItem(1, false);
        // Tab 1 loads its own list, so the test waits for its first name. Tab 0 has already loaded
        // and is read directly on the next line.
        assertTrue(until(() -> ranked(tabs.getFragment(1)).startsWith("老周说书|")));
        assertTrue(ranked(tabs.getFragment(0)).startsWith("林小声|"));
    }

    @Test
    public void startedForTheOverallRankingOpensOnIt() throws Exception {
        RankingActivity.Companion.start(RuntimeEnvironment.getApplication(), 1);
        RankingActivity page = Robolectric.buildActivity(RankingActivity.class, nextStarted()).setup().get();
        assertEquals(1, ((ViewPager) page.findViewById(ResourceIds.ViewIds.rankViewPager)).getCurrentItem());
    }

    /** The anchors a tab lists, in order, each followed by '|'. */
    private static String ranked(RankingFragment tab) {
        StringBuilder names = new StringBuilder();
        // A tab whose view is not created yet gives no list and so an empty string, which makes
        // until keep retrying.
        RecyclerView list = tab.getView() == null ? null : find(tab.getView(), RecyclerView.class);
        if (list != null && list.getAdapter() instanceof HeaderFooterAdapter) {
            // Only RankingItemInfo entries count. Each name is followed by '|', so a list of A
            // then B reads "A|B|", and startsWith("A|") matches a whole first name rather than a
            // prefix of one.
            for (Object o : ((HeaderFooterAdapter<?>) list.getAdapter()).getDataCopy()) {
                if (o instanceof RankingItemInfo) names.append(((RankingItemInfo) o).getUser_name()).append('|');
            }
        }
        return names.toString();
    }

    private static View shownRow(View view) {
        // A view counts only if it is a ranking row root and isShown is true, meaning it and every
        // ancestor is visible.
        if (view.getId() == ResourceIds.ViewIds.rankingRootView && view.isShown()) return view;
        // Depth-first over the children in order. A view that is not a ViewGroup ends the loop at
        // once. The first match is returned, or null when none is shown.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = shownRow(((ViewGroup) view).getChildAt(i));
            if (row != null) return row;
        }
        return null;
    }
}
