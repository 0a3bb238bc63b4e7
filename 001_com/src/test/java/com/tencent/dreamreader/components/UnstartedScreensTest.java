package com.tencent.dreamreader.components;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.tencent.dreamreader.StartedApplication;
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.activity.DiscoverChannelListActivity;
import com.tencent.dreamreader.components.RandomListen.RandomListenActivity;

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
        StartedApplication.awaitImagePipeline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverChannelListActivity.class)
                .putExtra("tab_id", "discover").putExtra("column_id", "col_story").putExtra("column_name", "故事")
                .putExtra("column_share_url", "").putExtra("jump_from", "test");
        DiscoverChannelListActivity page = Robolectric.buildActivity(DiscoverChannelListActivity.class, intent).setup().get();
        assertTrue(until(() -> listed(page).startsWith("一杯茶的时间|猫咪的午后|外婆的红烧肉|")));
        assertEquals("col_story", StartedApplication.server.awaitRequest("v1/discovery/list", 1000).param("column_id"));
    }

    @Test
    public void randomListenOpensOnItsLoadingState() throws Exception {
        RandomListenActivity page = Robolectric.buildActivity(RandomListenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RandomListenActivity.class)).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(until(() -> page.findViewById(com.tencent.dreamreader.R.id.mRandomTitleBar).isShown()));
    }
}
