/*
 * Starts screens directly from hand-built intents and checks them against the test server. The two
 * discover-column tests share storyColumn for their intent and use listed to read the row titles.
 * authorOf finds a row's author label. The author test removes an article's voices from the
 * server's data, pulls the list down by hand to reload it, and then expects the rebound row to
 * show no author.
 */
package com.tencent.dreamreader.components;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.activity.DiscoverChannelListActivity;
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.view.DiscoverChannelListItemView;
import com.tencent.dreamreader.components.RandomListen.RandomListenActivity;

import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screens that nothing in the app starts: each runs when its intent starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class UnstartedScreensTest {

    @Test
    public void theDiscoverColumnListsItsArticles() throws Exception {
        // The image pipeline is awaited before building a page that shows images.
        StartedApplication.awaitImagePipeline();
        DiscoverChannelListActivity page = Robolectric.buildActivity(DiscoverChannelListActivity.class, storyColumn()).setup().get();
        // The titles are compared by prefix, so more rows may follow the first three, which must
        // come in this order.
        assertTrue(until(() -> listed(page).startsWith("一杯茶的时间|猫咪的午后|外婆的红烧肉|")));
        // A 1 s timeout is enough here because the rows have already been shown, so the request
        // has already been made.
        assertEquals("col_story", StartedApplication.server.awaitRequest("v1/discovery/list", 1000).param("column_id"));
    }

    @Test
    public void randomListenOpensOnItsLoadingState() throws Exception {
        RandomListenActivity page = Robolectric.buildActivity(RandomListenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RandomListenActivity.class)).setup().get();
        assertFalse(page.isFinishing());
        // until polls because the title bar shows only after setup has returned.
        assertTrue(until(() -> page.findViewById(com.tencent.dreamreader.R.id.mRandomTitleBar).isShown()));
    }

    /** A row bound again to an article that has lost its voices shows no author from before. */
    @Test
    public void aColumnRowReloadedWithoutVoicesKeepsNoAuthor() throws Exception {
        StartedApplication.awaitImagePipeline();
        // visible() attaches the window, so the list is laid out and can take touch events.
        DiscoverChannelListActivity page = Robolectric.buildActivity(DiscoverChannelListActivity.class, storyColumn()).setup().visible().get();
        assertTrue(until(() -> listed(page).startsWith("一杯茶的时间|")));
        assertFalse(authorOf(page, "一杯茶的时间").isEmpty());

        // Removing every voice of article a004 leaves that article with none on the next load; the
        // requests are cleared so the wait below sees only the reload.
        StartedApplication.server.data().voices.values().removeIf(v -> "a004".equals(v.articleId));
        StartedApplication.server.clearRequests();
        AbsPullRefreshRecyclerView list = page.findViewById(R.id.mListView);
        // A pull-down refreshes only when the list's first row is at the top.
        assertTrue(until(() -> list.isFirstViewTop()));
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to 460, in five 100 px moves over 500 ms, pulls the list down to start
        // a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 460; y += 100) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 460, 0));
        assertEquals("col_story", StartedApplication.server.awaitRequest("v1/discovery/list", 5000).param("column_id"));
        // The row bound to the reloaded article must now show an empty author label.
        assertTrue(until(() -> authorOf(page, "一杯茶的时间").isEmpty()));
    }

    private static String authorOf(DiscoverChannelListActivity page, String title) {
        // Walks up the parents from the title's text view to the enclosing
        // DiscoverChannelListItemView, then reads that row's user name label.
        View row = withText(page.getWindow().getDecorView(), title);
        while (!(row instanceof DiscoverChannelListItemView)) row = (View) row.getParent();
        return ((TextView) row.findViewById(R.id.tvUserNameLittle)).getText().toString();
    }

    /** The 故事 column's list, as the square's column entry starts it. */
    private static Intent storyColumn() {
        // The page reads column_id col_story, which the server request must echo back; the share
        // URL is an empty string.
        return new Intent(RuntimeEnvironment.getApplication(), DiscoverChannelListActivity.class)
                .putExtra("tab_id", "discover").putExtra("column_id", "col_story").putExtra("column_name", "故事")
                .putExtra("column_share_url", "").putExtra("jump_from", "test");
    }
}
