/*
 * Puts 11 more copies of u1001's first message in the backend inbox, opens MyMessageActivity, and
 * drives its AbsPullRefreshRecyclerView. Scrolling to the end loads page 2. A synthetic drag down
 * from the top reloads page 1, which replaces both pages. The test expects 10 items on the first
 * page and 12 after both, and reads the pn parameter of the 2nd and 3rd inbox requests.
 */
package com.tencent.news.pullrefreshrecyclerview;

import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.google.gson.JsonObject;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.MyMessage.MyMessageActivity;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pull-to-refresh list as the messages page uses it: the end of the list loads the next page, a pull down reloads the first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class PullRefreshListTest {

    @Test
    public void reachingTheEndLoadsMoreAndPullingDownRefreshes() throws Exception {
        signIn("code-lin");
        List<JsonObject> inbox = StartedApplication.server.data().messages.get("u1001");
        for (int i = 0; i < 11; i++) {
            // A deep copy with a new msg_id makes each added message a separate, distinct item.
            JsonObject copy = inbox.get(0).deepCopy();
            copy.addProperty("msg_id", "more-" + i);
            inbox.add(copy);
        }
        // The test builds the activity from the intent that launch started, so it gets the extras
        // launch set.
        MyMessageActivity.Launcher.launch(Application.getInstance(), 0);
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class,
                shadowOf(Application.getInstance()).getNextStartedActivity()).setup().visible().get();
        AbsPullRefreshRecyclerView list = find(activity.getWindow().getDecorView());
        HeaderFooterAdapter<?> adapter = (HeaderFooterAdapter<?>) list.getAdapter();
        // The data count leaves out the adapter's header and footer rows; getItemCount includes
        // them.
        assertTrue(until(() -> adapter.getDataCount() == 10));

        // Scrolling to the adapter's last item, past the data, must start loading the next page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(until(() -> adapter.getDataCount() == 12));
        // Request 0 is the first page and request 1 must ask for page 2.
        assertEquals("2", StartedApplication.server.requests("v1/inbox/message/list").get(1).param("pn"));

        long t = SystemClock.uptimeMillis();
        list.scrollToPosition(0);
        // The pull is only taken as a refresh once the first view is at the top.
        assertTrue(until(() -> list.isFirstViewTop()));
        // Down at y=10, five moves from 60 to 460 in steps of 100, then up at 460: a 450-pixel
        // drag with event times offset from t.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 460; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 460, 0));
        // the first page again replaces the two pages shown
        assertTrue(until(() -> adapter.getDataCount() == 10));
        // Request 2 is the refresh and must ask for page 1 again.
        assertEquals("1", StartedApplication.server.requests("v1/inbox/message/list").get(2).param("pn"));
    }

    /**
     * Depth-first search that returns the first shown AbsPullRefreshRecyclerView, so hidden lists
     * are skipped. It returns null when none is found.
     */
    private static AbsPullRefreshRecyclerView find(View view) {
        if (view instanceof AbsPullRefreshRecyclerView && view.isShown()) return (AbsPullRefreshRecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsPullRefreshRecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
