/*
 * Drives MyFollowFansActivity through its companion starter and then builds the activity from the
 * intent Robolectric recorded as started. It opens the fans tab (index 1) for u1001, then the
 * follow tab (index 0) for u2001, and checks the rows against what the stub server recorded. To
 * unfollow, it climbs from a name's text view up to its ListenListItemView row and clicks that
 * row's listen button. It then checks the server's follow set and reopens the list, which sends a
 * fresh list request. Sign-in state lives in the application, so every test ends with a logout.
 */
package com.tencent.dreamreader.components.MyFollowFans;

import static com.tencent.dreamreader.components.ListTestSupport.listed;
import static com.tencent.dreamreader.components.ListTestSupport.nextStarted;
import static com.tencent.dreamreader.components.ListTestSupport.until;
import static com.tencent.dreamreader.components.ListTestSupport.withText;
import static com.tencent.dreamreader.components.ListTestSupport.click;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.MyFollowFans.Follow.View.ListenListItemView;
import com.tencent.dreamreader.system.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Who I follow (v1/listener/lists) and who follows a creator (v1/follower/lists); unfollowing from my list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class FollowListsTest {

    /**
     * Runs after every test so that the next test starts signed out. The lambda only has to return
     * Unit because logout takes a Kotlin callback.
     */
    @org.junit.After
    public void signOut() {
        com.tencent.dreamreader.components.login.module.LoginManager.LoginBinder.logout(() -> kotlin.Unit.INSTANCE);
    }

    /**
     * Starts the page the same way the app does. The index picks the tab: 0 gives the follow list
     * and 1 gives the fans list, as the calls below show.
     */
    private static MyFollowFansActivity open(String userId, int index) {
        MyFollowFansActivity.Companion.start(Application.getInstance(), userId, null, index, "my");
        return Robolectric.buildActivity(MyFollowFansActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void theFansListShowsTheFollowerAndAnUnfollowLeavesMyFollowList() throws Exception {
        signIn("code-ming");
        MyFollowFansActivity fans = open("u1001", 1);
        assertTrue(until(() -> listed(fans).contains("听众阿明")));
        // awaitRequest waits up to 5000 ms for the list call, so the test can check which anchor
        // the fans list asked about.
        assertEquals("u1001", StartedApplication.server.awaitRequest("v1/follower/lists", 5000).param("anchor_id"));

        MyFollowFansActivity follows = open("u2001", 0);
        View root = follows.getWindow().getDecorView();
        // Waits for both the adapter's listing (which holds the user_name field) and the row's
        // view, since the data can arrive before the row is laid out.
        assertTrue(until(() -> listed(follows).contains("user_name=林小声, ") && withText(root, "林小声") != null));
        View row = withText(root, "林小声");
        while (!(row instanceof ListenListItemView)) row = (View) row.getParent();
        click(row.findViewById(R.id.listenBtn));
        assertEquals("u1001", StartedApplication.server.awaitRequest("v1/anchor/unlisten", 5000).param("anchor_id"));
        // The request alone does not prove the unfollow. The server's follow set for u2001 must
        // also drop u1001 before the list is reloaded.
        assertTrue(until(() -> !StartedApplication.server.data().follows.get("u2001").contains("u1001")));

        // Counting the earlier list requests lets the wait below see the reopened page's own
        // request rather than an older one.
        int asked = StartedApplication.server.requests("v1/listener/lists").size();
        MyFollowFansActivity again = open("u2001", 0);
        assertTrue(until(() -> StartedApplication.server.requests("v1/listener/lists").size() > asked));
        // The sleep lets the background response arrive, and idleMainLooper then runs the UI
        // update it posted, so the listing reflects the reloaded data.
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(listed(again).contains("林小声"));
    }
}
