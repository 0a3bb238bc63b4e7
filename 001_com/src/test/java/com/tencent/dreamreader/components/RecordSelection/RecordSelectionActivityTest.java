package com.tencent.dreamreader.components.RecordSelection;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import com.tencent.dreamreader.ResourceIds;
import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.view.PullToRefresh.PullToRefreshRecyclerFrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Picking an article to record: the tabs come from v1/playpage/config, the first tab's rows from its list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class RecordSelectionActivityTest {

    @Test
    public void tabsAndRowsComeFromTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordSelectionActivity.Companion.start(app, "mine");
        Intent intent = shadowOf(app).getNextStartedActivity();
        RecordSelectionActivity activity = Robolectric.buildActivity(RecordSelectionActivity.class, intent).setup().get();

        RecyclerView list = null;
        for (int i = 0; i < 250 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            PullToRefreshRecyclerFrameLayout layout = activity.findViewById(ResourceIds.ViewIds.mListToRecordPullRefreshLayout);
            list = layout == null ? null : layout.getPullRefreshRecyclerView();
        }
        assertNotNull(StartedApplication.server.awaitRequest("v1/playpage/config", 100));
        assertNotNull(StartedApplication.server.awaitRequest("v1/article_broadcast/lists", 100));
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
