/*
 * Starts the channel list screen from an intent with a channel id and a tab id. It checks that the
 * page stays open, that its list begins with the channel's first two articles in the stub's order,
 * and that the list request named that channel.
 */
package com.tencent.dreamreader.components.ChannelPage.UI;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.tencent.dreamreader.StartedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The channel list screen, which nothing in the app starts, runs when its intent starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class ChannelListActivityTest {

    @Test
    public void theChannelListsItsArticles() throws Exception {
        // The list rows load images, so it waits until the pipeline is ready.
        StartedApplication.awaitImagePipeline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)
                .putExtra("key_channel_id", "dr_casual").putExtra("tab_id", "tab_excellent");
        ChannelListActivity page = Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        // startsWith checks both the titles and their order, and allows more rows after them.
        assertTrue(until(() -> listed(page).startsWith("猫咪的午后|外婆的红烧肉|")));
        // The list already shows, so the request has been made and a one second wait is enough.
        assertEquals("dr_casual", StartedApplication.server.awaitRequest("v1/article_listen/lists", 1000).param("channel"));
    }
}
