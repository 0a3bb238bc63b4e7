/*
 * Starts FollowCollectionActivity, builds it from the recorded start intent, and checks that it
 * requests v1/channel/lists and then shows the channel title 随便听听.
 */
package com.tencent.dreamreader.components.FollowCollect;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import com.tencent.dreamreader.StartedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The follow collection page, as the follow bar's 管理关注 button and its empty view start it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class FollowCollectionActivityTest {

    @Test
    public void opensAndListsTheChannels() throws Exception {
        StartedApplication.awaitImagePipeline();
        FollowCollectionActivity.Companion.start(RuntimeEnvironment.getApplication());
        FollowCollectionActivity page = Robolectric.buildActivity(FollowCollectionActivity.class, nextStarted()).setup().get();
        // Up to 5000 ms are allowed for the channel list request; null there fails the test.
        assertNotNull(StartedApplication.server.awaitRequest("v1/channel/lists", 5000));
        // hasText only counts TextViews that are shown, so a title inside a hidden view does not
        // pass.
        assertTrue(until(() -> hasText(page.getWindow().getDecorView(), "随便听听")));
    }
}
