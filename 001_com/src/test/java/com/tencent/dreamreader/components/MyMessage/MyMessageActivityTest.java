/*
 * Signs in and starts MyMessageActivity through its Launcher with a tab index: 0 for messages, 1
 * for notices. It then builds the activity Robolectric recorded as started and waits for an
 * expected row text anywhere under the decor view. One test goes offline by clearing the shadow
 * ConnectivityManager's active network. It restores the saved value in a finally block.
 */
package com.tencent.dreamreader.components.MyMessage;

import static com.tencent.dreamreader.components.ListTestSupport.hasText;
import static com.tencent.dreamreader.components.ListTestSupport.signIn;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.ListTestSupport;
import com.tencent.dreamreader.system.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My messages: the message tab lists what v1/inbox/message/list holds for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class MyMessageActivityTest {

    @Test
    public void listsTheSignedInUsersMessages() throws Exception {
        signIn("code-lin");
        // Launcher only records a started intent. The activity is built from that intent on the
        // next line.
        MyMessageActivity.Launcher.launch(Application.getInstance(), 0);
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class,
                shadowOf(Application.getInstance()).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // the seed's follow message from u2001 shows as a row with the sender's name
        assertTrue(ListTestSupport.until(() -> hasText(root, "听众阿明")));
        // The row alone does not show where its data came from. This checks that the stub server
        // saw at least one list call.
        assertTrue(StartedApplication.server.requests("v1/inbox/message/list").size() > 0);
    }

    @Test
    public void offlineTheMessageTabShowsTheErrorViewWithItsRetryText() throws Exception {
        signIn("code-lin");
        ConnectivityManager network = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the finally block can put the original network back. A null active network is
        // how the shadow reports being offline.
        NetworkInfo before = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            MyMessageActivity.Launcher.launch(Application.getInstance(), 0);
            MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class,
                    shadowOf(Application.getInstance()).getNextStartedActivity()).setup().get();
            // the list's error view (ErrorStatusView) with its own tip
            assertTrue(ListTestSupport.until(() -> hasText(activity.getWindow().getDecorView(), "加载失败，点击重试")));
        } finally {
            // Restores the saved network whether or not the wait above passed.
            shadowOf(network).setActiveNetworkInfo(before);
        }
    }

    @Test
    public void theNoticeTabListsTheSignedInUsersNotices() throws Exception {
        signIn("code-lin");
        // Index 1 opens the notice tab instead of the message tab, so a different list and row
        // text are expected.
        MyMessageActivity.Launcher.launch(Application.getInstance(), 1);
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class,
                shadowOf(Application.getInstance()).getNextStartedActivity()).setup().get();
        // the seed's notice to u1001 (a "notify") shows as a row with its text
        assertTrue(ListTestSupport.until(() -> hasText(activity.getWindow().getDecorView(), "你的作品被推荐到首页")));
    }
}
