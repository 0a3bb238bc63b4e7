package com.tencent.dreamreader.components.topic;

import static com.tencent.dreamreader.components.ListTestSupport.*;
import static org.junit.Assert.*;

import com.tencent.dreamreader.StartedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class TopicListActivityTest {

    @Test
    public void listsTheTopics() throws Exception {
        start();
        TopicListActivity.Companion.start(RuntimeEnvironment.getApplication());
        TopicListActivity page = Robolectric.buildActivity(TopicListActivity.class, nextStarted()).setup().get();
        boolean ok = until(() -> listed(page).contains("一个人的旅行"));
        if (!ok) System.out.println("DBG listed " + listed(page));
        assertTrue(ok);
        assertNotNull(StartedApplication.server.awaitRequest("v1/topic/article", 1000));
    }
}
