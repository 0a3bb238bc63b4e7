/*
 * Checks that a vertical channel lists every article exactly once after it is paged to its end.
 * Nine new articles, each copied from a012 with a matching voice copied from v0121, are added to
 * the backend. The expected title string is built alongside them. The home is opened and the
 * fourth child of R.id.jt is clicked. A poll then scrolls the shown vertical list to its end until
 * the last new title appears. rows and shownList find the list on screen and read its titles, so a
 * title repeated or out of order makes the final comparison fail.
 */
package com.tencent.dreamreader.components.channel;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.backendstub.Backend;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.components.Splash.MainActivity;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter;
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A vertical channel (show type 6) on the home lists its articles page by page, each once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class VerticalChannelFragmentTest {

    @Test
    public void aVerticalChannelPagedToItsEndListsEachArticleOnce() throws Exception {
        // 随便听听 gets nine more articles: thirteen, two pages of ten.
        Backend data = StartedApplication.server.data();
        // Starts with the four titles the channel already lists, in the order the final comparison
        // requires.
        StringBuilder expected = new StringBuilder("猫咪的午后|外婆的红烧肉|一个人的旅行|星空下的露营|");
        synchronized (data) {
            Backend.Article model = data.articles.get("a012");
            Backend.Voice voice = data.voices.get("v0121");
            // i runs from 5 to 13, which gives nine articles titled 小文章5 to 小文章13, added to
            // expected in that order.
            for (int i = 5; i <= 13; i++) {
                Backend.Article a = new Backend.Article();
                // Ids "a9" + i give a95 to a99 and then a910 to a913, which are all distinct. put
                // would replace any existing article with the same key.
                a.id = "a9" + i;
                // Copying a012's channel puts every new article into the same channel as a012.
                a.channel = model.channel;
                a.title = "小文章" + i;
                a.text = model.text;
                a.summary = model.summary;
                a.publishTime = model.publishTime;
                a.articleType = model.articleType;
                a.srcfrom = model.srcfrom;
                a.commentId = "c9" + i;
                data.articles.put(a.id, a);
                Backend.Voice v = new Backend.Voice();
                v.id = "v9" + i;
                // Each voice points at its own new article, and the rest of its fields are copied
                // from v0121.
                v.articleId = a.id;
                v.userId = voice.userId;
                v.timelen = voice.timelen;
                v.publishTime = voice.publishTime;
                v.toneHz = voice.toneHz;
                data.voices.put(v.id, v);
                expected.append(a.title).append('|');
            }
        }

        MainActivity activity = ListTestSupport.home(new Intent());
        ViewGroup bar = activity.findViewById(R.id.jt);
        // The group must reach four children before the fourth, at index 3, is clicked.
        assertTrue(until(() -> bar.getChildCount() == 4));
        bar.getChildAt(3).performClick();
        assertTrue(until(() -> ((ViewPager) activity.findViewById(R.id.subViewPager)).getCurrentItem() == 3));

        // Its end in view (scrolled there, as a user scrolls), the list asks for the next page, until nothing more is
        // left.
        assertTrue(rows(activity), until(() -> {
            // The list may not be on screen yet, and a null list just makes this poll fail and try
            // again.
            AbsPullRefreshRecyclerView list = shownList(activity.getWindow().getDecorView());
            // Scrolling to the last adapter position brings the footer into view, which is what
            // makes the list ask for its next page.
            if (list != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rows(activity).contains("小文章13|");
        }));
        // Runs the main looper for one more second of its clock, so any late page append is in the
        // list before the full comparison.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(expected.toString(), rows(activity));
    }

    /** The titles the shown vertical list holds, each followed by '|'. */
    private static String rows(MainActivity activity) {
        StringBuilder titles = new StringBuilder();
        AbsPullRefreshRecyclerView list = shownList(activity.getWindow().getDecorView());
        // Returns an empty string when no vertical list is shown, so a poll on it keeps waiting.
        if (list == null || !(list.getAdapter() instanceof VerticalChannelListAdapter)) return "";
        // Each data row is cast to Item, and its title is appended with a '|' after it.
        for (Object o : ((HeaderFooterAdapter<?>) list.getAdapter()).getDataCopy()) titles.append(((Item) o).getTitle()).append('|');
        return titles.toString();
    }

    private static AbsPullRefreshRecyclerView shownList(View view) {
        // The pager's pages on either side are laid out off the screen.
        if (view instanceof AbsPullRefreshRecyclerView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((AbsPullRefreshRecyclerView) view).getAdapter() instanceof VerticalChannelListAdapter) {
            return (AbsPullRefreshRecyclerView) view;
        }
        // The ViewGroup check is part of the loop condition, so a leaf view ends the search at
        // once and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsPullRefreshRecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
